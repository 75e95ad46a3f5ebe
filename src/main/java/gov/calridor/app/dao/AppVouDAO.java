/*
 * Keeps backup copies of a bill's rows in a table named after the bill table plus "log", with each
 * copy tagged by a backup number, and finds, updates and deletes those copies. The int-based
 * methods build SQL strings and run them through executeUpdate and executeQuery inherited from
 * CommonHibernateDAOSupport. The BySql methods instead stamp the backup table name and logno into
 * the caller's map and hand it to the injected VouFrameDAO, so setVouFrameDao must be called
 * first. The insert statement is built from the table's column list in Oracle's user_tab_columns
 * and cached in a static map shared by every instance. Query rows come back as HashMaps and are
 * copied onto DTOs with BeanUtils.populate.
 */
package gov.calridor.app.dao;

import gov.calridor.app.Messages;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.vouframe.dao.VouFrameDAO;
import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class AppVouDAO extends CommonHibernateDAOSupport implements IAppVouDAO {

	/**
	 * Cache of insert statements keyed by bill table name, guarded by synchronizing on the map
	 * itself; entries are never removed, so a statement built once is reused for the life of the
	 * class.
	 */
	private static HashMap hmTab_Column = new HashMap();
	
	/**
	 * Null until setVouFrameDao runs; only the three BySql methods use it.
	 */
	VouFrameDAO vouFrameDao = null;
	/**
	 * 说明：将本单保存到备份表中
	 * 
	 * @param billId -
	 *                本单id
	 * @param tableName -
	 *                保存本单的表名，用这个表名加上log为备份表名
	 * 
	 * @throws AppException
	 *  
	 */
	public void createVouLog(int logNo, int billId, String tableName) throws AppException {
		// The list carries no names, so its order, logNo then billId, must follow the order of
		// :logNo and :BillId in the cached insert statement.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		paramsList.add(new Integer(billId));
		// Copies the live rows whose BillId equals billId into the backup table, with LOGNO set to
		// logNo.
		executeUpdate(getInsertSql(tableName), paramsList);
	}

	public void createVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
		// The caller's map is changed in place: its table entry now names the backup table, e.g.
		// "Voucher" becomes "VoucherLog".
		hmVou.put(VouFrameDAO.table, new StringBuffer().append(tableName).append("Log").toString());
		// The backup number is stored as text, e.g. 7 becomes "7".
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		vouFrameDao.insertData(hmVou);
	}

	public void updateVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {
		// billid and logno together pick the backup row, so hmVou must already hold billid.
		String[] pkcolumn = {
			"billid", "logno"};
		hmVou.put(VouFrameDAO.table, new StringBuffer().append(tableName).append("Log").toString());
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		vouFrameDao.updateData(hmVou, pkcolumn);
	}

	/**
	 * 说明： 更新本单备份
	 * 
	 * @param logNo -
	 *                备份编码
	 * @param billId -
	 *                本单id
	 * @throws AppException
	 *  
	 */
	public void updateVouLog(int logNo, int billId, String tableName) throws AppException {

        List paramsList = new ArrayList();
        paramsList.add(new Integer(logNo));
        paramsList.add(new Integer(billId));
        // The update is a delete followed by a fresh copy from the live row, and both statements
        // reuse the same parameter list because each takes logNo then billId.
        executeUpdate(new StringBuffer(" delete ").append(tableName).append("log where logNo=:logNo and billId=:billId")
                .toString(), paramsList);
        
        executeUpdate(getInsertSql(tableName), paramsList);
	}

	public void deleteVouLogBySql(int logNo, HashMap hmVou, String tableName) throws AppException {

		String[] pkcolumn = {
			"billid", "logno"};
		hmVou.put(VouFrameDAO.table, new StringBuffer().append(tableName).append("Log").toString());
		hmVou.put("logno", new StringBuffer().append(logNo).toString());
		// As with the update, the row is matched on billid and logno.
		vouFrameDao.deleteData(hmVou, pkcolumn);
	}

	/**
	 * 说明： 删除本单备份
	 * 
	 * @param logNo -
	 *                备份编码
	 * @param billId -
	 *                本单id
	 *  
	 */
	public void deleteVouLog(int logNo, int billId, String tableName) {
        // Only the backup with this logNo and billId is removed.
        List paramsList = new ArrayList();
        paramsList.add(new Integer(logNo));
        paramsList.add(new Integer(billId));
        executeUpdate(new StringBuffer(" delete ").append(tableName).append("log where logNo=:logNo and billId=:billId").toString(), paramsList);
	}

	/**
	 * 说明： 查询出某笔的备份信息
	 * 
	 * @param logNo -
	 *                备份编码
	 * @param billId -
	 *                本单id
	 * @param tableName -
	 *                本单表名
	 * @return -备份单据信息
	 * @throws AppException
	 *  
	 */
	public Object findVouLog(int logNo, int billId, String tableName, Class vouCls) throws AppException {

		List vouList;
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		paramsList.add(new Integer(billId));

		vouList = executeQuery(new StringBuffer(" select t.* from ").append(tableName).append(
				"log t where t.logNo=:logNo and t.billId=:billId ").toString(), paramsList);

		// Only the first row is used; with a null vouCls the raw row map is returned, so callers
		// get either a HashMap or an AppVouDTO.
		HashMap hm = (HashMap)vouList.get(0);
		if (vouCls == null) return hm;

		try {
			// vouCls must be an AppVouDTO subclass with a public no-arg constructor; any failure
			// to create, cast or fill it becomes AppException 100801.
			AppVouDTO appVouDTO = (AppVouDTO)vouCls.newInstance();
			BeanUtils.populate(appVouDTO, hm);
			return appVouDTO;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}

	}

	/**
	 * 说明：查询出某备份编码的全部备份信息
	 * 
	 * @param logNo
	 * @param tableName
	 * @param vouCls
	 * @return
	 * @throws AppException
	 *  
	 */
	public List findVouLogList(int logNo, String tableName, Class vouCls) throws AppException {
		List vouList;
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		// Selects every backup row with this logNo, whatever its billId.
		vouList = executeQuery(new StringBuffer(" select t.* from ").append(tableName).append(
				"log t where t.logNo=:logNo").toString(), paramsList);
		try {
			// A null or empty result is returned as it came back.
			if ((vouList != null) && (vouList.size() > 0)) {
				int loop = vouList.size();
				for (int i = 0; i < loop; i++) {
					AppVouDTO appVouDTO = (AppVouDTO)vouCls.newInstance();
					HashMap hm = (HashMap)vouList.get(i);
					//hm中存放的是小写的key值，应该转换为大写吗？
					BeanUtils.populate(appVouDTO, hm);
					// The query's own list is overwritten slot by slot, so the returned list holds
					// DTOs in place of maps, and vouCls is needed whenever rows are found.
					vouList.set(i, appVouDTO);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}
		return vouList;
	}

	/**
	 * 说明： 查询出实体单据id为BillId的主表记录对应的DTO对象。
	 * 
	 * @param appVouDTO -
	 *                工作流实体单据
	 * @return
	 *  
	 */
	public AppVouDTO findOriDTO(AppVouDTO appVouDTO, String tableName) throws AppException {

		List vouList;
		List paramsList = new ArrayList();
		paramsList.add(new Integer(appVouDTO.getBillid()));
		// Reads the live table, with no log suffix, by the DTO's billid.
		vouList = executeQuery(new StringBuffer(" select t.* from ").append(tableName).append(
				" t where  t.billId=:billId ").toString(), paramsList);

		try {
			HashMap hm = (HashMap)vouList.get(0);
			// The result has the same runtime class as the DTO passed in.
			AppVouDTO oriVouDTO = (AppVouDTO)appVouDTO.getClass().newInstance();
			BeanUtils.populate(oriVouDTO, hm);
			return oriVouDTO;

		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}

	}

	/**
	 * 说明： 查询表tableName 实体单据的字段
	 * 
	 * @return
	 * @throws AppException
	 *  
	 */
	private String getColumn(String tableName) throws AppException {
		StringBuffer strSql = new StringBuffer("");
		List paramsList = new ArrayList();
		// Oracle keeps unquoted table names in upper case in its data dictionary, so "voucher" is
		// looked up as "VOUCHER".
		paramsList.add(tableName.toUpperCase());
		List colList = executeQuery(
				" select column_name from sys.user_tab_columns where table_name = :table_name ",
				paramsList);
		if ((colList != null) && (colList.size() > 0)) {
			int loop = colList.size();
			for (int i = 0; i < loop; i++) {
				HashMap hm = (HashMap)colList.get(i);
				// Builds a comma-ended list, e.g. "BILLID,AMT,".
				strSql.append(new StringBuffer().append((String)hm.get("column_name")).append(",")
						.toString());
			}

		} else {
			HashMap hmErr = new HashMap();
			hmErr.put("<tablename>", tableName);
			// A table with no columns found raises 220003, with the name filled into <tablename>.
			throw new AppException("220003", hmErr, "");
		}

		// Drops the trailing comma: "BILLID,AMT," becomes "BILLID,AMT".
		return strSql.toString().substring(0, strSql.length() - 1);
	}

	/**
	 * 说明： 将本单保存到备份表中,加入hmTab_Column
	 * 
	 * @param tableName -
	 *                保存本单的表名，用这个表名加上log为备份表名
	 * 
	 *  
	 */
	private String getInsertSql(String tableName) throws AppException {
		String sql = "";
		// The lookup and the build happen under one lock, so two threads cannot build the same
		// entry at once, but other tables wait while a dictionary query runs.
		synchronized (hmTab_Column) {
		if (hmTab_Column.containsKey(tableName)) {

			sql = hmTab_Column.get(tableName).toString();
		} else {
			StringBuffer sb = new StringBuffer();
			String strColumn = getColumn(tableName);
			sb.append("insert into ");
			sb.append(tableName);
			sb.append("log (LOGNO,");
			sb.append(strColumn);
			sb.append(")");
			// For table T with columns BILLID,AMT this yields "insert into Tlog (LOGNO,BILLID,AMT)
			// (select :logNo logNo,BILLID,AMT from T where BillId=:BillId)", so the backup table
			// needs LOGNO plus the live table's columns.
			sb.append(" (select :logNo logNo,");
			sb.append(strColumn);
			sb.append(" from ");
			sb.append(tableName);
			sb.append(" where BillId=:BillId) ");
			// Keyed by the name exactly as passed, so "t" and "T" get separate entries.
			hmTab_Column.put(tableName, sb.toString());
			sql = sb.toString();
		}
		}
		return sql;
	}

	/**
	 * 说明 ：将rs 的数据装入 arr 中，结果集的字段大写字母全部替换为小写字母
	 * 
	 * @param rs -
	 *                数据集
	 * @param obj -
	 *                目标类型
	 * @return
	 * @throws AppException
	 *  
	 */
	public ArrayList GetDataRs(ResultSet rs, Class obj) throws AppException {

		ArrayList arr = new ArrayList();
		String[] strColumn = null;
		int intLoop = 0;
		try {
			while (rs.next()) {
				HashMap hm = new HashMap();
				// Column names are read once, on the first row; the array starts at index 1 to
				// match JDBC column numbers, leaving slot 0 unused.
				if (strColumn == null) {
					intLoop = rs.getMetaData().getColumnCount();
					strColumn = new String[intLoop + 1];
					for (int i = 1; i <= intLoop; i++) {
						strColumn[i] = rs.getMetaData().getColumnName(i).toLowerCase();
					}
				}

				for (int i = 1; i <= intLoop; i++) {
					// Every value is read as a string; BeanUtils converts it to each property's
					// type during populate.
					hm.put(strColumn[i], rs.getString(i));
				}
				Object object = obj.newInstance();
				BeanUtils.populate(object, hm);
				arr.add(object);
			}
		} catch (Exception ex) {
			// Any failure, SQL or conversion, discards the rows gathered so far and raises
			// 1001000004 with the cause's message appended.
			throw new AppException(
					"1001000004",
					Messages.getString("1001000004"),
					new StringBuffer().append(
							Messages.getString("1001000004"))
							.append(ex.getLocalizedMessage()).toString());
		}
		return arr;

	}
	
	public void setVouFrameDao(VouFrameDAO vouFrameDao) {
		this.vouFrameDao = vouFrameDao;
	}
}
