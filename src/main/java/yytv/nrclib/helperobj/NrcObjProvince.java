/*
 * Named, numbered record with the table name "Provinces" and no fields of its own.
 */
package yytv.nrclib.helperobj;

public class NrcObjProvince extends NrcBaseObjWithNameId {
	public final static String TBLNAME = "Provinces";
	
	public NrcObjProvince() {
	}

	public NrcObjProvince(long id, String name) {
		super(id, name);
	}

	@Override
	public String getTableName() {
		return NrcObjProvince.TBLNAME;
	}

}
