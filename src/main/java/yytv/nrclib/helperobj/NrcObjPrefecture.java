/*
 * Named, numbered record with the table name "Province" that adds a province id, which is zero by
 * default and has its own setter.
 */
package yytv.nrclib.helperobj;

public class NrcObjPrefecture extends NrcBaseObjWithNameId {
	public final static String TBLNAME = "Province";
	

	private long provinceId = 0;
	
	public NrcObjPrefecture() {
	}

	public NrcObjPrefecture(long id, String name) {
		super(id, name);
	}

	@Override
	public String getTableName() {
		return NrcObjPrefecture.TBLNAME;
	}


	public long getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(long provinceId) {
		this.provinceId = provinceId;
	}

	

}
