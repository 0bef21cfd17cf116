/*
 * Singleton that gathers the choices for manual learning: a selected province, prefecture, TV
 * operator, brand and model string, plus lists fetched from NrcServerStub. Provinces and brands
 * are cached here, while each Province caches its prefectures and each Prefecture its operators,
 * filled lazily by the get methods or all at once by initializeOperators. The add methods post a
 * new record through genericAddRecord and, on a nonzero id, append the new object to the matching
 * cached list. Index lookups and getters map between list positions and objects.
 */
package yytv.nrclib.helperobj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import yytv.nrclib.helper.NrcServerStub;

public class NrcManualLearnData {
	
	/**
	 * Created eagerly; with the private constructor, getInstance is the only way in, so all
	 * callers share the caches and the selection fields.
	 */
	private static final NrcManualLearnData theInstance = new NrcManualLearnData();
	private List<Province> provinces = null;
	private List<NrcDevBrand> brands = null;
	private final NrcServerStub nss = NrcServerStub.getInstance();
	
	private Province province = null;
	private Prefecture prefecture = null;
	private NrcObjTvOperator operator = null;
	private NrcDevBrand brand = null;
	private String model = null;
	
	private NrcManualLearnData() {}
	
	public static NrcManualLearnData getInstance() {
		return theInstance;
	}
	
	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public Prefecture getPrefecture() {
		return prefecture;
	}

	public void setPrefecture(Prefecture prefecture) {
		this.prefecture = prefecture;
	}

	public NrcObjTvOperator getOperator() {
		return operator;
	}

	public void setOperator(NrcObjTvOperator operator) {
		this.operator = operator;
	}

	public NrcDevBrand getBrand() {
		return brand;
	}

	public void setBrand(NrcDevBrand brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}


	/**
	 * After a successful fetch the cached list is returned without asking the server again; if the
	 * server returns null the cache stays null and the next call retries.
	 */
	public List<Province> getProvinces() {
		if ( provinces == null ) {
			List<NrcObjProvince> _provinces = nss.getProvinces();
			if ( _provinces != null ) {
				provinces = new ArrayList<Province>();
				for ( int i = 0; i < _provinces.size(); i++ ) {
					NrcObjProvince innerProvince = _provinces.get(i);
					Province province = new Province(innerProvince);
					provinces.add(province);
				}
			}
		}
		return provinces;
	}
	
	public List<Prefecture> getPrefectures(Province province) {
		if ( province == null )
			return null;
		else if ( province.prefectures == null ) {
			// Prefectures are looked up by the province name, not its id.
			List<NrcObjPrefecture> innerPrefectures = nss.getPrefectures(province.province.getName());
			if ( innerPrefectures != null ) {
				List<Prefecture> prefectures = new ArrayList<Prefecture>();
				for ( int j = 0; j < innerPrefectures.size(); j++ ) {
					NrcObjPrefecture innerPrefecture = innerPrefectures.get(j);
					Prefecture prefecture = new Prefecture(innerPrefecture);
					prefectures.add(prefecture);
				}
				province.prefectures = prefectures;
			}
		}
		return province.prefectures;
	}

	public List<NrcObjTvOperator> getOperators(Prefecture prefecture) {
		if ( prefecture == null )
			return null;
		else {
			// Whatever the server returns is stored, so a null result leaves the field null and
			// the next call asks again.
			if ( prefecture.operators == null ) {
				List<NrcObjTvOperator> operators = nss.getTvOperators(prefecture.prefecture.getName());
				prefecture.operators = operators;
			}
		}
		return prefecture.operators;
	}
	
	/**
	 * Loads the full tree in one pass: one province request, one prefecture request per province
	 * and one operator request per prefecture. It does nothing once provinces are cached, even if
	 * getProvinces filled them without prefectures, and returns whether provinces are now cached.
	 */
	public boolean initializeOperators() {
		if ( provinces == null ) {
			List<NrcObjProvince> _provinces = nss.getProvinces();
			if ( _provinces != null ) {
				provinces = new ArrayList<NrcManualLearnData.Province>();
				for ( int i = 0; i < _provinces.size(); i++ ) {
					NrcObjProvince innerProvince = _provinces.get(i);
					Province province = new Province(innerProvince);
					provinces.add(province);
					List<NrcObjPrefecture> innerPrefectures = nss.getPrefectures(innerProvince.getName());
					if ( innerPrefectures != null ) {
						List<Prefecture> prefectures = new ArrayList<NrcManualLearnData.Prefecture>();
						for ( int j = 0; j < innerPrefectures.size(); j++ ) {
							NrcObjPrefecture innerPrefecture = innerPrefectures.get(j);
							Prefecture prefecture = new Prefecture(innerPrefecture);
							prefectures.add(prefecture);
							
							List<NrcObjTvOperator> operators = nss.getTvOperators(innerPrefecture.getName());
							prefecture.operators = operators;
						}
						province.prefectures = prefectures;
					}
				}
			}
		}
		return provinces != null;
	}
	
	/**
	 * After this call brands is never null, so the result is always true. Index 0 holds a fixed
	 * entry with id 0 ahead of the server brands, which start at index 1.
	 */
	public boolean initializeBrands() {
		if ( brands == null ) {
			brands = new ArrayList<NrcDevBrand>();
			
			NrcDevBrand br = new NrcDevBrand(0, "请选择品牌");
			brands.add(br);
			List<NrcDevBrand> _brands = nss.getBrands(1);
			if ( _brands != null ) {
				brands.addAll(_brands);
			}
		}
		return (brands != null);
	}
	
	public List<NrcDevBrand> getBrands() {
		return brands;
	}
	
	/**
	 * Returns null when the server gives no id; the new province joins the cached list only if
	 * that list has been loaded.
	 */
	public Province addProvince(String name) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", name));
		long id = genericAddRecord("Provinces", params);
		Province province = null;
		if ( id != 0 ) {
			NrcObjProvince p = new NrcObjProvince(id, name);
			province = new Province(p);
			if ( provinces != null ) {
				provinces.add(province);
			}
		}
		return province;
	}
	
	public Prefecture addPrefecture(Province province, String prefectureName) {
		Prefecture prefecture = null;
		if ( province == null || province.province == null ) return null;
		if ( prefectureName == null ) return null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", prefectureName));
		params.add(new BasicNameValuePair("province_id", String.valueOf(province.province.getId())));
		long id = genericAddRecord("Province", params);
		if ( id != 0 ) {
			NrcObjPrefecture p = new NrcObjPrefecture(id, prefectureName);
			prefecture = new Prefecture(p);
			p.setProvinceId(province.province.getId());
			// If this province had no prefectures cached, the list now holds just the new one and
			// getPrefectures will return it without fetching.
			province.addPrefecture(prefecture);
		}
		return prefecture;
	}

	public NrcObjTvOperator addTvOperator(Prefecture prefecture, String operatorName) {
		NrcObjTvOperator oper = null;
		if ( prefecture == null || prefecture.prefecture == null ) return null;
		if ( operatorName == null ) return null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", operatorName));
		params.add(new BasicNameValuePair("prefecture_id", String.valueOf(prefecture.prefecture.getId())));
		long id = genericAddRecord("TvOperator", params);
		if ( id != 0 ) {
			oper = new NrcObjTvOperator(id, operatorName);
			oper.setPrefectureId(prefecture.prefecture.getId());
			// Likewise, a prefecture with no cached operators gets a list holding only this one,
			// which getOperators then returns without a fetch.
			prefecture.addOperator(oper);
		}
		return oper;
	}
	
	public NrcDevBrand addBrand(String brandName) {
		NrcDevBrand brand = null;
		if ( brandName == null ) return null;
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", brandName));
		long id = genericAddRecord("DevBrand", params);
		if ( id != 0 ) {
			// Creates the list if initializeBrands has not run, so the fixed id-0 entry is then
			// absent and index 0 is the new brand.
			if ( brands == null ) {
				brands = new ArrayList<NrcDevBrand>();
			}
			brand = new NrcDevBrand(id, brandName);
			brands.add(brand);
		}
		return brand;
	}
	
	/**
	 * Matches with NrcDevBrand.equals; returns -1 for a null brand, an unloaded list or no match.
	 */
	public int getBrandIndex(NrcDevBrand b) {
		if ( b == null || brands == null ) return -1;
		
		for ( int i = 0; i < brands.size(); i++ ) {
			if ( b.equals(brands.get(i)) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Null for an unloaded list or an index outside 0 to size-1.
	 */
	public NrcDevBrand getBrand(int index) {
		return ( brands == null || index < 0 || index >= brands.size() )? null : brands.get(index);
	}
		
	/**
	 * Uses Province.equals(Province), so a match needs the same id and a name equal ignoring case.
	 */
	public int getProvinceIndex(Province province) {
		if ( province == null || provinces == null ) return -1;
		
		for ( int i = 0; i < provinces.size(); i++ ) {
			if ( province.equals(provinces.get(i)) ) {
				return i;
			}
		}
		return -1;
	}
	public Province getProvince(int index) {
		return ( provinces == null || index < 0 || index >= provinces.size() )? null : provinces.get(index);
	}
	
	/**
	 * Posts params to table + "/jadd" and reads the id at brief.id in the JSON reply. A null reply
	 * or a JSON error yields 0, which callers treat as failure.
	 */
	private long genericAddRecord(String table, List<NameValuePair> params) {
		long id = 0;
		String retStr = NrcServerStub.doPost(0, table + "/jadd", params, false);
		if ( retStr != null ) {
			JSONObject jbrief = null;
			try {
				jbrief = (new JSONObject(retStr)).getJSONObject("brief");
				if ( jbrief != null ) {
					id = jbrief.getLong("id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return id;
	}

	/**
	 * Wraps a prefecture and caches its operators, which stay null until fetched or added to.
	 */
	public class Prefecture {
		NrcObjPrefecture prefecture;
		List<NrcObjTvOperator> operators;
		
		public Prefecture(NrcObjPrefecture p){
			prefecture = p;
		}
		
		/**
		 * Overloads rather than overrides Object.equals, so only calls with a Prefecture-typed
		 * argument use it; ids must match and names must match ignoring case.
		 */
		public boolean equals(Prefecture p) {
			return p != null && p.prefecture != null && prefecture != null && p.prefecture.getId() == prefecture.getId() && p.prefecture.getName().equalsIgnoreCase(prefecture.getName());
		}
		
		public int getOperatorIndex(NrcObjTvOperator oper) {
			if ( oper == null || operators == null ) return -1;
			
			for ( int i = 0; i < operators.size(); i++ ) {
				if ( oper.equals(operators.get(i)) ) {
					return i;
				}
			}
			return -1;
		}

		public NrcObjTvOperator getOperator(int index) {
			return ( operators == null || index < 0 || index >= operators.size() )? null : operators.get(index);
		}
		
		public void addOperator(NrcObjTvOperator oper) {
			if ( operators == null ) {
				operators = new ArrayList<NrcObjTvOperator>();
			}
			operators.add(oper);
		}
		
		/**
		 * Delegates to the wrapped object's text, or null when none is wrapped.
		 */
		@Override
		public String toString() {
			return ( prefecture != null )? prefecture.toString() : null;
		}
	}
	
	
	
	/**
	 * Wraps a province and caches its Prefecture list, null until fetched or added to.
	 */
	public class Province {
		NrcObjProvince province = null;
		List<Prefecture> prefectures = null;
		
		public Province (NrcObjProvince province) {
			this.province = province;
		}

		public void addPrefecture(Prefecture prefecture) {
			if ( prefectures == null ) {
				prefectures = new ArrayList<NrcManualLearnData.Prefecture>();	
			}
			prefectures.add(prefecture);
		}
		
		/**
		 * Uses Prefecture.equals(Prefecture): same id and same name ignoring case.
		 */
		public int getPrefectureIndex(Prefecture pref) {
			if ( pref == null || prefectures == null ) return -1;
			
			for ( int i = 0; i < prefectures.size(); i++ ) {
				if ( pref.equals(prefectures.get(i)) ) {
					return i;
				}
			}
			return -1;
		}
		
		public Prefecture getPrefecture(int index) {
			return ( prefectures == null || index < 0 || index >= prefectures.size() )? null : prefectures.get(index);
		}
		
		public boolean equals(Province p) {
			return p != null && p.province != null && province != null && p.province.getId() == province.getId() && p.province.getName().equalsIgnoreCase(province.getName());
		}
		
		@Override
		public String toString() {
			return ( province != null )? province.toString() : null;
		}
	}
}
