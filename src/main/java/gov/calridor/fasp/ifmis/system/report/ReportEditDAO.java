/*
 * Maps report, parameter and report type maintenance onto three tables through insert, update,
 * delete and query helpers inherited from VouDAO. Each map-based method writes the target table
 * name into the caller's map under "tableName". Inserts also write a new key from getSequence for
 * that table, so the same map is changed and handed back carrying its assigned id. Updates and
 * deletes match rows on that key column alone. AppException failures are rethrown wrapped in
 * RuntimeException, and a null map is returned without a database call.
 */
package gov.calridor.fasp.ifmis.system.report;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 利用spring的JdbcDaoSupport类封装访问数据库的操作
 */

public class ReportEditDAO extends VouDAO {
	/**
	 * Table names paired below with their key columns; each table's key column is the one used for
	 * sequence ids and row matching.
	 */
	private String tab_rptmanager = "t_rptmanager";
	private String tab_rptparameter = "t_rptparameter";
	private String tab_rpttype = "t_rpttype";
	private String key_rpttype = "reporttypeid";
	private String key_rptmanager = "reportid";
	private String key_rptparameter = "parameterid";
	/**
	 * Shared map key under which every map-based method stores the target table before calling an
	 * inherited helper.
	 */
	public static String table = "tableName";

	/**
	 * 新增一个报表
	 * 
	 * @param hpReportEditor
	 * @return
	 */
	public HashMap addReportEditor(HashMap hpReportEditor) {
		if (hpReportEditor != null) {
			hpReportEditor.put(table, tab_rptmanager);
			// The id is stored as a string, so a sequence value of 42 becomes "42", replacing any
			// reportid the caller supplied.
			hpReportEditor.put(key_rptmanager, "" + getSequence(tab_rptmanager));

			// 添加一条新的的记录
			try {
				insertData(hpReportEditor);
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportEditor;
	}

	/**
	 * 新增一个报表参数
	 * 
	 * @param hpReportPara
	 */
	public HashMap addReportPara(HashMap hpReportPara) {
		if (hpReportPara != null) {
			hpReportPara.put(table, tab_rptparameter);
			hpReportPara.put(key_rptparameter, "" + getSequence(tab_rptparameter));

			// 添加一条新的的记录
			try {
				insertData(hpReportPara);
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportPara;
	}

	/**
	 * 新增一组报表参数
	 * 
	 * @param reportParas
	 */
	public List addReportParas(List reportParas) {
		// A null list is returned as it is, with no database call.
		if (reportParas == null) {
			return reportParas;
		}
		int count = reportParas.size();
		HashMap hpReportPara = null;

		try {
			// Elements are inserted one by one. A failure stops the loop after the earlier
			// elements were already passed to insertData, and those elements keep their assigned
			// ids.
			for (int i = 0; i < count; i++) {
				// Each element must be a HashMap. Any other type throws ClassCastException, and a
				// null element throws NullPointerException.
				hpReportPara = (HashMap) reportParas.get(i);
				hpReportPara.put(table, tab_rptparameter);
				hpReportPara.put(key_rptparameter, "" + getSequence(tab_rptparameter));
				insertData(hpReportPara);
			}
		} catch (AppException e) {
			throw new RuntimeException(e);
		}
		return reportParas;
	}

	/**
	 * 新增一个报表类型
	 * 
	 * @param hpReportType
	 */
	public HashMap addReportType(HashMap hpReportType) {
		if (hpReportType != null) {
			hpReportType.put(table, tab_rpttype);
			hpReportType.put(key_rpttype, "" + getSequence(tab_rpttype));

			// 添加一条新的的记录
			try {
				insertData(hpReportType);
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportType;
	}

	/**
	 * 删除一个报表
	 * 
	 * @param hpReportEdit
	 * @return
	 */
	public HashMap deleteReportEditor(HashMap hpReportEdit) {
		if (hpReportEdit != null) {
			hpReportEdit.put(table, tab_rptmanager);

			try {
				// The row is matched on reportid alone, so the map must already carry it.
				deleteData(hpReportEdit, new String[] { key_rptmanager });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportEdit;
	}

	/**
	 * 删除一个报表参数
	 * 
	 * @param hpReportPara
	 */
	public HashMap deleteReportPara(HashMap hpReportPara) {
		if (hpReportPara != null) {
			hpReportPara.put(table, tab_rptparameter);

			try {
				deleteData(hpReportPara, new String[] { key_rptparameter });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportPara;
	}

	/**
	 * 删除一个报表类型
	 * 
	 * @param hpReportType
	 */
	public HashMap deleteReportType(HashMap hpReportType) {
		if (hpReportType != null) {
			hpReportType.put(table, tab_rpttype);

			try {
				deleteData(hpReportType, new String[] { key_rpttype });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportType;
	}

	/**
	 * 查找所有的报表
	 * 
	 * @return List: one hashmap for each row, with keys set to column names
	 */
	public List findReportEditors() {
		String strSQL = "select * from " + tab_rptmanager;
		// Returns one map per row, keyed by column name. An empty table gives an empty list.
		return getJdbcTemplate().queryForList(strSQL);
	}

	/**
	 * 查找指定ID的报表参数
	 * 
	 * @param reportid
	 * @return
	 */
	public List findReportParas(int reportid) {
		// The id is joined into the SQL as an int, so only digits and a minus sign can appear in
		// it.
		String strSQL = "select * from " + tab_rptparameter + " where reportid =" + reportid;
		return getJdbcTemplate().queryForList(strSQL);
	}

	/**
	 * 指定父报表类型ID查找所有的子报表类型
	 * 
	 * @param superid
	 * @return
	 */
	public List getReportTypeChilds(int superid) {
		// A superid of zero or below returns null instead of an empty list, so callers must check
		// for null.
		if (superid > 0) {
			String strSQL = "select * from " + tab_rpttype + " where superid = " + superid;
			return getJdbcTemplate().queryForList(strSQL);
		}
		return null;
	}

	/**
	 * 查找所有的报表类型
	 * 
	 * @return
	 */
	public List getReportTypes() {
		String strSQL = "select * from " + tab_rpttype;
		return getJdbcTemplate().queryForList(strSQL);
	}

	/**
	 * 更新报表的名称
	 * 
	 * @param hpReportEdit
	 * @return
	 */
	public HashMap updateReportEditor(HashMap hpReportEdit) {
		if (hpReportEdit != null) {
			hpReportEdit.put(table, tab_rptmanager);

			try {
				// The row is matched on reportid alone.
				updateData(hpReportEdit, new String[] { key_rptmanager });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportEdit;
	}

	/**
	 * 更新一个报表参数
	 * 
	 * @param hpReportPara
	 * @return
	 */
	public HashMap updateReportPara(HashMap hpReportPara) {
		if (hpReportPara != null) {
			hpReportPara.put(table, tab_rptparameter);
			try {
				updateData(hpReportPara, new String[] { key_rptparameter });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportPara;
	}

	/**
	 * 执行SQL来更新
	 * 
	 * @param sql
	 */
	public void updateReportPara(String sql) {
		// Runs the caller's SQL with no parameters, and nothing here limits it to the parameter
		// table.
		executeUpdate(sql, null);
	}

	/**
	 * 更新一个报表类型
	 * 
	 * @param hpReportType
	 * @return
	 */
	public HashMap updateReportType(HashMap hpReportType) {
		if (hpReportType != null) {
			hpReportType.put(table, tab_rpttype);

			try {
				// The row is matched on reporttypeid alone.
				updateData(hpReportType, new String[] { key_rpttype });
			} catch (AppException e) {
				throw new RuntimeException(e);
			}
		}
		return hpReportType;
	}
}
