/*
 * Device brand record with lazily fetched model lists and a static list of all brands. On first
 * use, each of the three model getters asks NrcServerStub for models by this brand's name and a
 * model type, then keeps the result on the instance. getAllBrands fetches the brands for device
 * type 1 once and caches them for every caller. A null result from either fetch is not cached, so
 * the next call fetches again.
 */
package yytv.nrclib.helperobj;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

import yytv.nrclib.helper.NrcServerStub;

public class NrcDevBrand extends NrcBaseObjWithNameId {
	public static final String TBLNAME = "DevBrand";
	private static List<NrcDevBrand> allBrands = null;

	/**
	 * description and altName are set only through their setters; fromJson reads just id, name and
	 * guid.
	 */
	private String description = null;
	private String altName = null;
	private List<NrcDevModel> xvdModels = null;
	private List<NrcDevModel> tvModels = null;
	private List<NrcDevModel> stbModels = null;
	
	public NrcDevBrand(){
		super();
	}
	
	public NrcDevBrand(long id, String name){
		super(id, name);
	}
	
	public String getAltName() {
		return altName;
	}

	public void setAltName(String altName) {
		this.altName = altName;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public List<NrcDevModel> getStbModels() {
		if (stbModels == null) stbModels = NrcServerStub.getInstance().getModels(name, NrcDevModel.TYPE_STB);
		return this.stbModels;
	}

	public List<NrcDevModel> getTvModels() {
		if (tvModels == null) tvModels = NrcServerStub.getInstance().getModels(name, NrcDevModel.TYPE_TV);
		return this.tvModels;
	}
	
	public List<NrcDevModel> getXvdModels() {
		if (xvdModels == null) xvdModels = NrcServerStub.getInstance().getModels(name, NrcDevModel.TYPE_XVD);
		return this.xvdModels;
	}
	
	@Override
	public String getTableName(){
		return TBLNAME;
	}
	
	public void fromJson(JSONObject jObj) {
		if (jObj != null) {
			super.fromJson(jObj);
		}
	}
	
	public static List<NrcDevBrand> getAllBrands(Context ctx) {
		if (allBrands == null) {
			// device type 1: set-top box
			NrcServerStub nss = NrcServerStub.getInstance(); 
			allBrands = nss.getBrands(1);
		}
		return allBrands;
	}

}
