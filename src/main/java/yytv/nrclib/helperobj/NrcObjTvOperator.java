/*
 * Named, numbered record with the table name "TvOperator" that adds a prefecture id, zero by
 * default; the setter's parameter has a different name but sets prefectureId.
 */
package yytv.nrclib.helperobj;

public class NrcObjTvOperator extends NrcBaseObjWithNameId {
	public final static String TBLNAME = "TvOperator";

	private long prefectureId = 0;
	
	public NrcObjTvOperator() {
	}

	public NrcObjTvOperator(long id, String name) {
		super(id, name);
	}

	@Override
	public String getTableName() {
		return NrcObjTvOperator.TBLNAME;
	}

	public long getPrefectureId() {
		return prefectureId;
	}

	public void setPrefectureId(long provinceId) {
		this.prefectureId = provinceId;
	}

}
