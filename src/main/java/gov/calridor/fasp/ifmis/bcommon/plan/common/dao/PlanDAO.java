/*
 * Reads and writes plan vouchers, their workflow log rows, accreditation print rows, import rows
 * and reserve amounts, on top of the table helpers inherited from VouDAO and a Spring
 * JdbcTemplate. Most writes turn each DTO into a HashMap with DTOUtil.Object2HashMap and pass it
 * to insertData, updateData or deleteData, keyed on billid or logno. Batch updates instead build a
 * single UPDATE and bind every row through putValue inside a ConnectionCallback. Queries assemble
 * SQL text and delegate to findPageBySql or executeQuery. findVouMainSubPage also groups
 * t_planmain rows by a chosen column and attaches them as details to each row of the page.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ListOrderedMap;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class PlanDAO extends VouDAO {
	
	/**
	 * Returns the next value of the database sequence whose name is derived from the table name,
	 * read as a single row from dual.
	 */
	public int getSequence(String tableName){
		// Payment application and payment voucher ids share the clearing table's sequence, so
		// their numbers line up with the clearing detail rows.
		if (tableName.toLowerCase().equals("t_payapp")||tableName.toLowerCase().equals("t_payvch")) {//付款申请单需要含有清算表的明细，所以序号统一
			tableName = "t_payclear";
		}
		// replaceFirst treats "t" as a regex and replaces the first 't' anywhere in the name, so
		// names are expected to start with "t_". For example, "t_bdgimport" becomes "s_bdgimport",
		// and "t_payapp" becomes "s_payclear" by way of the branch above.
		tableName = tableName.toLowerCase().replaceFirst("t", "s");
		List list=this.getJdbcTemplate().queryForList(
				" select "+tableName+".nextval sequence from dual"
		);
		ListOrderedMap hm = (ListOrderedMap)list.get(0);
		// The value is parsed as an int, so a sequence value beyond the int range throws
		// NumberFormatException.
		return Integer.parseInt(hm.get("sequence").toString());
	}
	
	/**
	 * 保存（批量）
	 * @param saveList
	 * @return
	 * @throws Exception 
	 */
	public List insertVou(List saveList) throws Exception {
			List planList = new ArrayList();
		for(int i=0;i<saveList.size();i++){
            VouDTO vouDTO = (VouDTO)saveList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            planList.add(hmVou);
            saveList.set(i,vouDTO);
        }
		if(planList.size()>0){
            // The target table is read from the first map's tableName, so every voucher in the
            // list must belong to the same table. An empty list inserts nothing.
            batchInsertData(planList,((HashMap)planList.get(0)).get("tableName").toString());
        }
		return saveList;
	}
	/**
	 * 修改（批量）
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List modifyVou(List vouList) throws AppException {
		// Each voucher is updated on its own by billid, with one updateData call per row rather
		// than a JDBC batch.
		String[] pkcolumn = {"billid"};
		for(int i=0;i<vouList.size();i++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            updateData(hmVou,pkcolumn);
            vouList.set(i,vouDTO);
        }
		return vouList;
	}
	
	/**
	 * 审核（批量）
	 * @param vouList
	 * @param tablename
	 * @return
	 * @throws AppException
	 */
	public List auditVouBatch(final List vouList, String tablename) throws AppException {
		// These are the only columns an audit writes. The array order fixes the placeholder order,
		// because putValue binds values by position in this array.
		final String[] column = {"toctrlid","toctrltype","wfstatus","billstatus","lastupdatetime","lastauditdate","userid","auditamt","inditext12","inditext17"};
		// Gives " update <table> set toctrlid=?,...,inditext17=? where billid=?", which has ten
		// set placeholders followed by the billid placeholder.
		final String sql = getUpdateColumnSqlPlan(column,tablename)+" where billid=?";
		final String[] pkColumn = {"billid"};
		getJdbcTemplate().execute(new ConnectionCallback() {
        	public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
        		PreparedStatement ps = conn.prepareStatement(sql);
        		try {
                for (int i = 0; i < vouList.size(); i++) {
                	Map hmVoucher = DTOUtil.Object2HashMap(vouList.get(i));
                	// In single-data-source mode, govid and acctyear are taken from
                	// MultiDataSource and written into each row map as strings.
                	if(!Globals.isMultiDataSourceDeployMode())//如果是单数据源部署模式，需要把govid，acctyear从全局变量中取出来
                	{
                		int govid = MultiDataSource.getGovid();
                		int acctyear = MultiDataSource.getAcctyear();
                		hmVoucher.put("govid",govid+"");
                		hmVoucher.put("acctyear",acctyear+"");
                	}
                    putValue(ps, hmVoucher, column, 0);
                    // Passing column.length as the offset places billid after the ten set values,
                    // so it lines up with the trailing "where billid=?".
                    putValue(ps, hmVoucher,pkColumn,column.length);		
                    ps.addBatch();
                }
                // All rows run in one batch. The finally block closes the statement even when the
                // batch fails.
                ps.executeBatch();
        		} finally {
                ps.close();
        		}
				return null;
        	}
		});
		return vouList;
	}
	
	public List modifyVouBatch(final List vouList) throws AppException {
		VouDTO vouDTO = (VouDTO)vouList.get(0);
		HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
		// The table name and the column list come only from the first voucher, using the key held
		// by the inherited table field. Every row is then updated with all of that table's insert
		// columns.
		final String[] column = getInsertColumn(hmVou.get(table)+"");
		final String sql = getUpdateColumnSqlPlan(column,hmVou.get(table)+"")+" where billid=?";
		final String[] pkColumn = {"billid"};
		getJdbcTemplate().execute(new ConnectionCallback() {
        	public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
        		PreparedStatement ps = conn.prepareStatement(sql);
                for (int i = 0; i < vouList.size(); i++) {
                	Map hmVoucher = DTOUtil.Object2HashMap(vouList.get(i));
                	if(!Globals.isMultiDataSourceDeployMode())//如果是单数据源部署模式，需要把govid，acctyear从全局变量中取出来
                	{
                		int govid = MultiDataSource.getGovid();
                		int acctyear = MultiDataSource.getAcctyear();
                		hmVoucher.put("govid",govid+"");
                		hmVoucher.put("acctyear",acctyear+"");
                	}
                    putValue(ps, hmVoucher, column, 0);
                    putValue(ps, hmVoucher,pkColumn,column.length);		
                    ps.addBatch();
                }
                ps.executeBatch();
                ps.close();
				return null;
        	}
		});
		return vouList;
	}
	
	/**
	 * Builds " update <table> set c1=?,c2=?" from the column array and returns null when the array
	 * is null or empty. For example, {"a","b"} with "t_x" gives " update t_x set a=?,b=?".
	 */
	private String getUpdateColumnSqlPlan(String[] column,String tableName){
		String strRtn = " update "+tableName + " set ";
    	if(column !=null && column.length !=0){
			int loopJ = column.length;
			for(int i=0;i<loopJ;i++){
				strRtn = strRtn+column[i]+"=?,";
			}
			// Drops the trailing comma left by the loop.
			strRtn = strRtn.substring(0,strRtn.length()-1);
		}else{
			return null;
		}
    	return strRtn;
	}
	
	
	/**
	 * 删除（批量）
	 * @param vouList
	 * @throws AppException
	 */
	public void deleteVou(List vouList) throws AppException {
		// Removes each voucher's row by billid, one deleteData call per voucher.
		String[] pkcolumn = {"billid"};
		for(int i=0;i<vouList.size();i++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            deleteData(hmVou,pkcolumn);
        }
	}
	
	/**
	 * For each workflow context, inserts a snapshot of its PlanDTO into t_planmainlog, using the
	 * current step id as logno.
	 */
	public void createLog(List mainList) throws AppException{
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
            PlanDTO vouDTO = (PlanDTO)wfDTO.getVoucher();
            vouDTO.setTableName("t_planmainlog");
            // The map is taken while the DTO points at the log table, so insertData writes to
            // t_planmainlog.
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            hmVou.put("logno",wfDTO.getStep().getStepid()+"");
            insertData(hmVou);
            // The DTO belongs to the caller's workflow context. Resetting it to t_planmain keeps
            // later writes of the same DTO on the main table.
            vouDTO.setTableName("t_planmain");
        }
		
	}
	
	/**
	 * Updates log rows by logno, taking the logno value from each voucher's billstatus. The
	 * returned DTOs keep t_planmainlog as their table name.
	 */
	public List modifyLog(List vouList) throws AppException {
		String[] pkcolumn = {"logno"};
		for(int i=0;i<vouList.size();i++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            vouDTO.setTableName("t_planmainlog");
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            hmVou.put("logno",vouDTO.getBillstatus()+"");
            updateData(hmVou,pkcolumn);
            vouList.set(i,vouDTO);
        }
		return vouList;
	}
	
	/**
	 * Deletes the log rows of each voucher by billid. The voucher's table name stays set to
	 * t_planmainlog afterwards.
	 */
	public void deleteLog(List mainList) throws AppException{
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
            PlanDTO vouDTO = (PlanDTO)wfDTO.getVoucher();
            vouDTO.setTableName("t_planmainlog");
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            String[] pkcolumn = {"billid"};
            deleteData(hmVou,pkcolumn);
        }
		
	}
	
	/**
	 * 保存（批量）
	 * @param saveList
	 * @return
	 * @throws Exception 
	 */
	public List insertPrintVou(List saveList) throws Exception {
		// Unlike insertVou, this inserts row by row through insertData, so each voucher may name
		// its own table.
		for(int i=0;i<saveList.size();i++){
            VouDTO vouDTO = (VouDTO)saveList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            insertData(hmVou);
            saveList.set(i,vouDTO);
        }
		return saveList;
	}
	/**
	 * 修改（批量）
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List modifyPrintVou(List vouList) throws AppException {
		String[] pkcolumn = {"billid"};
		for(int i=0;i<vouList.size();i++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            updateData(hmVou,pkcolumn);
            vouList.set(i,vouDTO);
        }
		return vouList;
	}
	
	/**
	 * 删除（批量）
	 * @param vouList
	 * @throws AppException
	 */
	public void deletePrintVou(List vouList) throws AppException {
		String[] pkcolumn = {"billid"};
		for(int i=0;i<vouList.size();i++){
            VouDTO vouDTO = (VouDTO)vouList.get(i);
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            deleteData(hmVou,pkcolumn);
        }
	}
	
	/**
	 * 按条件删除表中的数据
	 * @param tablename
	 * @param sqlwhere
	 * @throws AppException
	 */
	public void deleteOldPrintVou(String tablename,String sqlwhere) throws AppException {
		
		// The condition is appended after "where 1=1 and", so sqlwhere must be a non-empty SQL
		// condition. An empty one yields invalid SQL.
		String sql = " delete from "+tablename+" where 1=1 and "+sqlwhere;
        this.getJdbcTemplate().execute(sql);
	
	}
	
	/**
	 * Same log pattern as createLog, but on t_planaccredilog, resetting the DTO to t_planaccredi
	 * afterwards.
	 */
	public void createPrintLog(List mainList) throws AppException{
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
            PlanDTO vouDTO = (PlanDTO)wfDTO.getVoucher();
            vouDTO.setTableName("t_planaccredilog");
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            hmVou.put("logno",wfDTO.getStep().getStepid()+"");
            insertData(hmVou);
            vouDTO.setTableName("t_planaccredi");
        }
	}
	
	/**
	 * Deletes accreditation log rows by billid and leaves the DTO pointing at t_planaccredilog.
	 */
	public void deletePrintLog(List mainList) throws AppException{
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
            PlanDTO vouDTO = (PlanDTO)wfDTO.getVoucher();
            vouDTO.setTableName("t_planaccredilog");
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            String[] pkcolumn = {"billid"};
            deleteData(hmVou,pkcolumn);
        }
		
	}
	
	/**
	 * 检查后修改主表
	 * @param mainList
	 * @return
	 * @throws AppException
	 */
	public List modifyPlan(List mainList) throws AppException{
		
		for(int i =0;i<mainList.size();i++ ){
			
			HashMap hmVou = (HashMap)mainList.get(i);
			
			// The array holds every key except tableName and billid (matched case-insensitively),
			// so each map must contain exactly one of each. If either is missing, the last key
			// overflows the array.
			String[] elementKeys = new String[hmVou.keySet().size()-2];
			
			int keyIndex = 0;
			
			// billid is concatenated without quotes. For example, {tableName, billid=5, printid=9}
			// gives elementKeys {printid} and condition " ( billid =5 )".
			String condition = " ( billid ="+hmVou.get("billid")+" )";
			
			Iterator keys = hmVou.keySet().iterator();
			
			while(keys.hasNext()){
				
				String keyname = (String)keys.next();
				
				if(!keyname.equalsIgnoreCase("tablename") && !keyname.equalsIgnoreCase("billid"))
				elementKeys[keyIndex++] = keyname;			
			}
			
			updateData(elementKeys,hmVou,condition,(String)hmVou.get("tableName"));
			
			mainList.set(i,hmVou);
		}
		
		return mainList;
		
	}
	
	/**
	 * 更新主表的printid，仅更新printid为空的数据，未更新到则说明已被操作
	 * @param mainList
	 * @return
	 */
	public List modifyPlanNewForNotice(List mainList) throws AppException{
		// Sets printid only where it is still null, so the update doubles as a check that no one
		// else has already printed the row.
		for(int i =0;i<mainList.size();i++ ){
			HashMap hmVou = (HashMap)mainList.get(i);
			StringBuffer sb = new StringBuffer();
			sb.append(" update "+hmVou.get("tableName")+" set printid = ? ");
			sb.append(" where billid = ? and printid is null");
			// Both values are cast to String, so a printid or billid stored as another type throws
			// ClassCastException.
			int num = getJdbcTemplate().update(sb.toString(),new Object[]{(String)hmVou.get("printid"),(String)hmVou.get("billid")});
			// Zero affected rows means the row was already given a printid (or the billid matched
			// nothing). An AppException is thrown, and rows earlier in the list have already been
			// updated.
			if(num ==0){
				throw new AppException("0", "所选数据已被操作，请检查。");
			}
			mainList.set(i,hmVou);
		}
		return mainList;
	}
	
	/**
	 * 直接拼update语句，放弃公用方法。使用更新条件做验证
	 * @param mainList
	 * @return
	 * @throws AppException
	 */
	public List modifyPlanNewForAccrediClear(List mainList) throws AppException{
		// Same guarded update as modifyPlanNewForNotice, applied to printclearid.
		for(int i =0;i<mainList.size();i++ ){
			HashMap hmVou = (HashMap)mainList.get(i);
			StringBuffer sb = new StringBuffer();
			sb.append(" update "+hmVou.get("tableName")+" set printclearid = ? ");
			sb.append(" where billid = ? and printclearid is null");
			int num = getJdbcTemplate().update(sb.toString(),new Object[]{(String)hmVou.get("printclearid"),(String)hmVou.get("billid")});
			if(num ==0){
				throw new AppException("0", "所选数据已被操作，请检查。");
			}
			mainList.set(i,hmVou);
		}
		return mainList;
	}
	
	
	public List insertImport(List saveList) throws Exception{
		for(int i=0;i<saveList.size();i++){
            // Each DTO is changed in place: it is retargeted to t_bdgimport and given a fresh
            // billid from s_bdgimport through getSequence before being inserted.
            PlanDTO vouDTO = (PlanDTO)saveList.get(i);
            vouDTO.setTableName("t_bdgimport");
            vouDTO.setBillid(getSequence("t_bdgimport"));
            HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            insertData(hmVou);
            saveList.set(i,vouDTO);
        }
		return saveList;
	}
	
	/**
	 * 根据工作流DTO查询原始单据DTO
	 * @param mainVouDTO
	 * @return
	 */
	public PlanDTO findOriDTO(PlanDTO mainVouDTO){
		// Never returns null. When no t_planmain row has the billid, an empty PlanDTO is returned.
		PlanDTO mainVou = new PlanDTO();
		String mainSql = "select * from t_planmain where billid=:billid";
		List mainParams = new ArrayList();
		// Binds the :billid named parameter from the list position.
		mainParams.add(new Integer(mainVouDTO.getBillid()));
		List mainList = executeQuery(mainSql,mainParams, new PlanDTO());
		if(mainList!=null && mainList.size()>0){
			mainVou = (PlanDTO)mainList.get(0);
		}
		return mainVou;
	}
	
	public List findPlanMain(String sqlString) throws AppException{
		return executeQuery(sqlString, null, new PlanDTO());
	}
	
	/**
	 * 根据工作流DTO查询日志DTO
	 * @param mainList
	 * @return
	 */
	public List findLog(List mainList) throws AppException{
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
			// Builds "logno =A or logno =B or " from each context's previous step id.
			strLogNo =strLogNo + "logno ="+wfDTO.getPrestepid() +" or ";
		}
		// Removes the last three characters ("or ") and wraps the rest, giving "( logno =A or
		// logno =B  ) ". An empty mainList makes substring throw StringIndexOutOfBoundsException.
		strLogNo = "( "+strLogNo.substring(0,strLogNo.length()-3)+" ) ";
		page = super.findPageBySql(null, strLogNo, page, "t_planmainlog", "", PlanDTO.class);
		List vouList = page.getResult();
		if (vouList == null || vouList.size() == 0) {
			return page.getResult();
		}else{
			List tempList = page.getResult();
			List rtnList = new ArrayList();
			for(int i=0;i<mainList.size();i++){
				WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
				// Keeps the caller's lastupdatetime, so the log voucher that replaces the workflow
				// voucher carries the current timestamp.
				long lastUpdateTime = ((VouDTO)wfDTO.getVoucher()).getLastupdatetime();
				for(int j=0;j<tempList.size();j++){
					PlanDTO main = (PlanDTO)tempList.get(j);
					if(wfDTO.getVoucher().getBillid()==main.getBillid()){
						main.setLastupdatetime(lastUpdateTime);
						wfDTO.setVoucher(main);
						// A matched log row is removed, so it is attached to at most one context.
						// A context with no match keeps its original voucher.
						tempList.remove(j);
						break;
					}
				}
				rtnList.add(wfDTO);
			}
			return rtnList;
		}
			
	}
	
	/**
	 * 根据工作流DTO查询日志DTO
	 * @param mainList
	 * @return
	 */
	public List findPrintLog(List mainList) throws AppException{
		// Same lookup as findLog, but against t_planaccredilog.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
			strLogNo =strLogNo + "logno ="+wfDTO.getPrestepid() +" or ";
		}
		strLogNo = "( "+strLogNo.substring(0,strLogNo.length()-3)+" ) ";
		page = super.findPageBySql(null, strLogNo, page, "t_planaccredilog", "", PlanDTO.class);
		List vouList = page.getResult();
		if (vouList == null || vouList.size() == 0) {
			return page.getResult();
		}else{
			List tempList = page.getResult();
			List rtnList = new ArrayList();
			for(int i=0;i<mainList.size();i++){
				WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
				long lastUpdateTime = ((VouDTO)wfDTO.getVoucher()).getLastupdatetime();
				for(int j=0;j<tempList.size();j++){
					PlanDTO main = (PlanDTO)tempList.get(j);
					if(wfDTO.getVoucher().getBillid()==main.getBillid()){
						main.setLastupdatetime(lastUpdateTime);
						wfDTO.setVoucher(main);
						tempList.remove(j);
						break;
					}
				}
				rtnList.add(wfDTO);
			}
			return rtnList;
		}
			
	}
	
	/**
	 * 批量查询List单据（只查主表，不查子表）
	 * @param query 查询字符串
	 * @param page 分页对象
	 * @return 分页对象
	 */
	public PaginationDTO findAuthPrintPage(String query, String tableName,PaginationDTO page) {
		// Builds an inline view that sums amt per agency, month, fund type, bank and print fields.
		// The caller's query becomes its where clause.
		String sqlString = " (select t.bdgagency,t.month,t.fundtype ,t.printtag,t.printdate,t.agentbank,printid,sum(t.amt) amt from "+tableName+" t ";
		if (query != null && query.trim().length() > 0) {
			sqlString = sqlString + " where " + query ;
		}
		// Grouping also on sign(t.amt) sums positive and negative amounts into separate rows.
		// Results are paged in printdate order.
		sqlString = sqlString +" group by t.bdgagency,t.month,t.fundtype,t.printtag,t.printdate,t.agentbank,printid,sign(t.amt)) t ";
		page = super.findPageBySql(null, null, page, sqlString, "printdate", PlanDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}
		return page;
	}
	
	
	/**
	 * 批量查询List单据（只查主表，不查子表）
	 * @param query 查询字符串
	 * @param page 分页对象
	 * @return 分页对象
	 */
	public PaginationDTO findAuthExportPage(String query, String tableName,PaginationDTO page) {
		// Same kind of inline view as findAuthPrintPage, grouped on export fields, with positive
		// and negative amounts kept apart and results ordered by exporttime.
		String sqlString = " (select t.bdgagency,t.month,t.fundtype,t.agentbank,sum(t.amt) amt,element07,exporttag,exporttime  from "+tableName+" t ";
		if (query != null && query.trim().length() > 0) {
			sqlString = sqlString + " where " + query ;
		}
		sqlString = sqlString +" group by t.bdgagency,t.month,t.fundtype,t.agentbank,element07,exporttag,exporttime ,sign(t.amt)) t ";
		page = super.findPageBySql(null, null, page, sqlString, "exporttime", PlanDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}
		return page;
	}
	
	public PaginationDTO findAuthPrintPageBank(String query, String tableName,PaginationDTO page) {
		// The payment bank account columns are not grouped, so max() picks one value for each
		// group.
		String sqlString = " (select t.bdgagency,t.month,t.fundtype ,t.agentbank,printbankid,sum(t.amt) amt,bankprinttag,bankprintdate,max(t.paymentbankaccount) paymentbankaccount,max(t.paymentbankacctname) paymentbankacctname,max(t.paymentbankacctcode) paymentbankacctcode,max(t.paymentbankname) paymentbankname from "+tableName+" t ";
		if (query != null && query.trim().length() > 0) {
			sqlString = sqlString + " where " + query ;
		}
		sqlString = sqlString +" group by t.bdgagency,t.month,t.fundtype,t.BANKPRINTDATE,t.agentbank,bankprinttag,printbankid ,sign(t.amt)) t ";
		page = super.findPageBySql(null, null, page, sqlString, "BANKPRINTDATE", PlanDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}
		return page;
	}
	
	public PaginationDTO find(String tableName, String hqlWhere,PaginationDTO page) throws AppException {
	    // Pages the given table with hqlWhere as the condition, ordered by billcode.
	    page = super.findPageBySql(null, hqlWhere, page, tableName, "billcode", PlanDTO.class);
        return page;
    }
	
	/**
	 * 工作流带入主子表查询
	 * @param tableName
	 * @param query
	 * @param maintype
	 * @param page
	 * @return
	 */
	public PaginationDTO findVouMainSubPage(String tableName,String query,final String maintype,PaginationDTO page) {
		// Reads one page of rows from tableName ordered by billid, then loads the t_planmain rows
		// whose maintype column holds one of those rows' billcodes.
		page = super.findPageBySql(null, query, page, tableName, "billid", PlanDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}
		final String mainid = getMainIdList( mainList, maintype);
		List listSub = executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
    			// Ordering by maintype keeps the detail rows of each group in that order within
    			// their list.
    			String querySql = "select  t.* from  t_planmain t where " + mainid +" order by t."+maintype;
        		PreparedStatement queryPs = conn.prepareStatement(querySql);
                List result = new ArrayList();
                try {
                ResultSet rs = queryPs.executeQuery();
                try {
    			HashMap hm = GetDataRsToSubDTO( rs, maintype);
    			// The grouped map is the single element of the result list. combMainSub reads it
    			// at index 0.
    			result.add(0,hm);
                } finally {
    			rs.close();
                }
                } finally {
                queryPs.close();
                }
                return result;    			
            }
    	});
		// combMainSub changes the page's own DTOs in place, so the returned page already carries
		// the details.
		mainList = combMainSub(mainList,listSub);
		return page;
	}
	
	/**
	 * Builds an OR of IN lists with up to 500 billcodes each, keeping every list well under
	 * Oracle's 1000-expression IN limit.
	 */
	private String getMainIdList(List mainList,String maintype){
		int groupcount = 500;
		// The '0' seeds keep the condition and every IN list non-empty. For example, codes A, B, C
		// give " t.m='0' or t.m in ('0','A','B','C')".
		StringBuffer mainidSQL = new StringBuffer(" t."+maintype+"='0'");
		int loop = mainList.size();
		// Runs size/500+1 groups. For example, exactly 1000 rows give three groups, and the last
		// group contains only '0'.
		for (int group = 1; group <= (loop / groupcount + 1); group++) {
			StringBuffer mainid = new StringBuffer("'0'"); 
			for (int i = (group - 1) * groupcount; i < (group * groupcount) && i < loop; i++) {
				PlanDTO mainVouDTO = (PlanDTO) mainList.get(i);
				mainid.append(",'").append(mainVouDTO.getBillcode()).append("'");
			}
			mainidSQL.append(" or t."+maintype+" in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}
		
		return mainidSQL.toString();
	}
	
	/**
	 * Maps each result row to a PlanDTO and groups the DTOs into lists keyed by the row's maintype
	 * value, in the order the rows arrive.
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs,String maintype) {
		HashMap hm = new HashMap();
		PlanDTO subVouDTO = null;
		String combi = "";
		List temp = null;
		try {
			while (rs.next()) {
				subVouDTO = new PlanDTO();
				subVouDTO = (PlanDTO)getObjByReS(rs,createInstance(PlanDTO.class));
				temp = new ArrayList();
				combi = rs.getString(maintype);
				if (hm.containsKey(combi)) {
					if(hm.get(combi) == null) {
						temp.add(subVouDTO);
						hm.put(combi, temp);						
					} else {
						temp = (List)hm.get(combi);
						temp.add(subVouDTO);
						hm.put(combi, temp);
					}
				} else {
					temp.add(subVouDTO);
					hm.put(combi, temp);
				}
			}
			return hm;
		} catch (SQLException e) {
			// SQLException is converted through DBUtil.convertException into an unchecked
			// exception.
			throw DBUtil.convertException(e);
		}
	}
	
	private List combMainSub(List mainList,List subList) {
		if(subList == null || subList.size() == 0){
    		return mainList;
    	}
    	PlanDTO mainVouDTO = null;
    	List tmpSubList = null;
    	HashMap hm = (HashMap)subList.get(0);
    	int loopJ = mainList.size();
    	for (int i = 0; i < loopJ; i++) {
    		mainVouDTO = (PlanDTO)mainList.get(i);
    		// Each main row is matched by its billcode. A row with no group gets null details.
    		tmpSubList = (List)hm.get(mainVouDTO.getBillcode());
    		mainVouDTO.setDetails(tmpSubList);
    		mainList.set(i, mainVouDTO);
		}
		return mainList;
	}
	
	
	/**
	 * 批量查询List单据（只查主表，不查子表）
	 * @param query 查询字符串
	 * @param page 分页对象
	 * @return 分页对象
	 */
	public PaginationDTO findVouPage(String columns, String tableName, String query, PaginationDTO page,String orderstring) {
		// Passes the column list and order string through unchanged and uses query as the where
		// condition.
		page = super.findPageBySql(columns, null, query, page, tableName, orderstring, PlanDTO.class);
		List mainList = page.getResult();
		if (mainList == null || mainList.size() == 0) {
			return page;
		}
		return page;
	}
	
	public PaginationDTO findAllVouPage(String tableName, String query, PaginationDTO page,String orderstring) {
		return findVouPage("*",tableName,query,page,orderstring);
    }
	
	public PaginationDTO findMainVouPage(String tableName, String query, PaginationDTO page,String orderstring) {
		// The column list comes from AppUtil's UI list configuration under "MainList".
		String columns = AppUtil.getUIListColumns("MainList");
		return findVouPage(columns,tableName,query,page,orderstring);
	}
	
	public PaginationDTO findDetailVouPage(String tableName, String query, PaginationDTO page,String orderstring) {
		// The column list comes from AppUtil's UI list configuration under "DetailList".
		String columns = AppUtil.getUIListColumns("DetailList");
		return findVouPage(columns,tableName,query,page,orderstring);
	}
	
	public Map findPrintInfo(){
		Map m = new HashMap();
		// Keeps the rows whose printtime equals the latest printtime of some billnum, then maps
		// billnum to billcodes.
		String strSQL = "select * from t_vouprintlog t where t.printtime in (select max(printtime) from t_vouprintlog group by billnum) ";
		List result = executeQuery(strSQL,null);
		if(result!=null && result.size()>0){
			Map ma = null;
			for(int i=0;i<result.size();i++){
				ma = (Map)result.get(i);
				// When a billnum appears in more than one row, the later row wins. A null billnum
				// or billcodes throws NullPointerException.
				m.put(ma.get("billnum").toString(), ma.get("billcodes").toString());
			}
		}
		return m;
	}
	
	public List findPrintInforForList(String billType){
		// The not-exists test keeps, for each billnum, only rows with no later print, filtered by
		// bill type.
		String querySql = "select * from t_vouprintlog t  where not exists ( select * from t_vouprintlog where billnum=t.billnum and printtime>t.printtime) and t.billtype=:billtype";
		List params = new ArrayList();
		params.add(billType);
		return executeQuery(querySql,params);
	}
	
	
	public String  findSendInforMonth(int planBillid) throws  AppException{
		// Finds the accreditation notice whose billcode equals the plan's printid and reads its
		// last audit date string.
		String querySql = " select t.lastauditdate from t_planaccredi t where t.billcode in (select d.printid from t_planmain d where d.billid ='"+planBillid+"')";
		String month = "";
		List result = executeQuery(querySql,null);
		if(result == null || result.size() == 0){
			// Thrown both when no notice exists and, below, when its audit date is empty.
			throw new AppException("0","授权额度通知单须终审才能导出");
		}
		Map resultMap = (Map)result.get(0);
		String sendTimeString = (String)resultMap.get("lastauditdate");
		if(sendTimeString == null || "".equals(sendTimeString)){
			throw new AppException("0","授权额度通知单须终审才能导出");
		}else{
			 // Characters five and six of the date are taken as the month. "03" becomes "3", while
			 // "10" is kept, since removing its zero would give "1".
			 month =  sendTimeString.substring(4, 6);
			 if(!"10".equalsIgnoreCase(month)){
				 month = month.replaceFirst("0","");
			 }
		}
		
		return month;
	}
	
	
	public List findAMTRULE(String vchcode){
		// Returns the amount rules for one voucher type code, ordered by RULETYPE.
		String querysql = " select * from t_planAmtrule where VCHTYPECODE = :vchtypecode order by RULETYPE";
		List params = new ArrayList();
		params.add(vchcode);

		return  executeQuery(querysql, params);
	}
	
	public PaginationDTO findBankAccountInfoByBdgagency(String condition,PaginationDTO page) {
		// The condition is appended directly after the join predicate, so it must be empty or
		// begin with "and". The (+) outer join keeps accounts that have no matching bank.
		page = super.findPageBySql(null, null, page,
				" (SELECT t.remark,t.itemid,t.code,t.name as wholename,a.name AS bankname FROM t_pubbankaccount t,t_pubbank a  WHERE t.agentbank = a.itemid(+) "
						+ condition + ")", "", null);
        return page;
    }
	
	public void callStoredProcedurePlan(final String selectedBillids ,final String replace){
		executeFind(new ConnectionCallback() {
	            public Object doInConnection(Connection con) throws SQLException, DataAccessException {
	                // Calls the stored procedure with the selected bill ids and the replace flag
	                // as strings. The finally block closes the statement even if the call fails.
	                String s  = "{call PKG_PLANREPLACE.replacePlanandPay(?,?)}";
	                CallableStatement cs = con.prepareCall(s);	
	                try {
	                cs.setString(1,selectedBillids);
	                cs.setString(2, replace);
	                cs.execute();
	                } finally {
	                cs.close();
	                }
	                return null;
	            }
	        });
	}
	
	/**
	 * 查出所有截位规则，按ordernum排序
	 * @return
	 */
	public List findTruncationRule(){
		String querysql = " select * from T_PLANTRUNCATIONRULE  order by ordernum";
		return executeQuery(querysql,null);
	}
	
	public BigDecimal getReserveAmt(int ctrlid){
		// Returns zero when no reserve row exists for ctrlid. Otherwise it returns the amt of the
		// first row.
		BigDecimal reserveAmt = new BigDecimal("0.00");
		String sql = "select AMT from T_PLANRESERVEAMT where CTRLID = '"+ctrlid+"'";

		List result = executeQuery(sql,null);
		if(result!=null&&result.size()>0){
			Map map = (Map)result.get(0);
			reserveAmt = new BigDecimal(map.get("amt").toString());
		}
		return reserveAmt;
	}
	
	/**
	 * 保存预留金额（取余额与预留金额中较小者）
	 * @param saveList
	 */
	public void saveReserveAmt(List saveList) {
		StringBuffer insertsql = new StringBuffer();
		StringBuffer deletesql = new StringBuffer();
		insertsql = insertsql.append("insert into T_PLANRESERVEAMT (ctrlid,amt) values(?,?)");
		deletesql = deletesql.append("delete T_PLANRESERVEAMT  where ctrlid=?") ;
		for (int i = 0; i < saveList.size(); i++) {
			PlanDTO plan = (PlanDTO) saveList.get(i);
			List paramlist = new ArrayList();	
			// The list first holds only the ctrl id for the delete. The amount is appended
			// afterwards for the insert, so this order of steps matters.
			paramlist.add(plan.getFromctrlid()+"");
			this.executeUpdate(deletesql.toString(),paramlist);
			// Saves the smaller of the balance and the reserve. For example, balance 500 with
			// reserve 300 saves 300, and balance 200 saves 200. Equal values take the balance. A
			// null amount throws NullPointerException.
			if(plan.getCurbal().compareTo(plan.getReserveamt())==1){
				paramlist.add(plan.getReserveamt());
			}else{
				paramlist.add(plan.getCurbal());
			}
				this.executeUpdate(insertsql.toString(),paramlist);				
			}
	}
	
	public  PaginationDTO findBankAccountInfoByBdgagency(int bctypeid,String query,PaginationDTO page) {
		String bcSql = "";
		// Selects control records whose agency exists and whose account belongs to a control
		// account of the given control type.
		String sql = "select t.* from T_GLBdgCtrl t,t_pubagency b  where t.bdgagency = b.itemid ";
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("(");
		sBuffer.append(sql);
		sBuffer.append(" and t.account in (select c.acctid from t_bcdatasource b,t_glctrlaccount c where b.bctypeid = '"+bctypeid+"' and b.ctrlaccountid = c.ctrlaccountid)");
		// An extra SQL fragment is read from the type's sql column. When it is non-empty, it is
		// ANDed in with the caller's query.
		List bcList = this.executeQuery("select a.sql from t_bctype a where a.bctypeid = '"+bctypeid+"'",null);
		if(bcList != null&&bcList.size()>0){
			bcSql = (String) ((HashMap)bcList.get(0)).get("sql");
		}
		if(bcSql != null&&!bcSql.equals("")){
			sBuffer.append(" and ");
			sBuffer.append(bcSql);
		}
		
		if(query != null&&!query.equals("")){
			sBuffer.append(" and ");
			sBuffer.append(query);
		}
		// Sorts numerically on the agency code alias. A non-numeric alias makes to_number fail.
		sBuffer.append(" order by to_number(b.codealias)");
		sBuffer.append(" )");
		page = super.findPageBySql(null, null, page, sBuffer.toString(), "", GLBdgCtrlDTO.class);
        return page;
    }
	
	/**
	 * 查询资金项目id对应的资金项目数据
	 * @param id
	 * @return
	 */
	public List findProgramInfoById(String id){
		// Returns the pay program rows whose itemid equals id.
		String querysql = " select * from T_t_pubpayprogram  where itemid = :itemid";
		List params = new ArrayList();
		params.add(id);
		return executeQuery(querysql,params);
	}
	
	/**
	 * 打印后更新打印数据
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public List modifyPlanPrintVou(List vouList) throws AppException {
		// Writes each printed PlanDTO back by billid, one update per voucher.
		String[] pkcolumn = {"billid"};
		for(int i=0;i<vouList.size();i++){
            PlanDTO vouDTO = (PlanDTO)vouList.get(i);
            	HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
            	updateData(hmVou,pkcolumn);
            	vouList.set(i,vouDTO);
        }
		return vouList;
	}
	
	/**
	 * 批量更新操作，每1000条提交一次批处理
	 * @param vouList
	 * @param sql
	 * @param column
	 * @throws AppException
	 */
	public void updateData(final List vouList,final String sql,final String[] column) throws AppException {
		getJdbcTemplate().execute(new ConnectionCallback() {
        	public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
        		PreparedStatement ps = conn.prepareStatement(sql);
        		try {
        		// The counter starts at 1 and is incremented before the check, so the first flush
        		// happens after 999 rows and then after every further 1000.
        		int i=1;
                int loopJ = vouList.size();
                for(int k=0;k<loopJ;k++){
                	i+=1;
                	Map hmVoucher = (Map)vouList.get(k);
                    // Only the given columns are bound, so sql must hold exactly those
                    // placeholders, in that order, including any key columns.
                    putValue(ps, hmVoucher, column, 0);
                    ps.addBatch();
                    if(i%1000==0){
                    	ps.executeBatch();
                        ps.clearBatch();	
                    }
                    
                }
                // Flushes the rows left after the last full chunk. An empty list runs an empty
                // batch.
                ps.executeBatch();
                ps.clearBatch();
        		} finally {
                ps.close();
        		}
				return null;
        	}
		});
	}
	
	/**
	 * 删除预算级次单据对应的附件
	 * @param vouList
	 * @throws AppException
	 */
	public void deletePlanFile(List vouList) throws AppException {
        String sql = "";
        StringBuffer queryConR = new StringBuffer("'0'");
        PlanDTO vouDTO=null;
        for(int i=0;i<vouList.size();i++){
        	vouDTO = (PlanDTO)vouList.get(i);
            // Only vouchers with indinumber4 greater than zero add their billid to the delete
            // list.
            if(vouDTO.getIndinumber4()>0)
            	queryConR.append(",'").append(vouDTO.getBillid()).append("'");
        }
        // When no voucher qualifies, no delete is run. Billids 7 and 9 give "delete ... in
        // ('0','7','9')".
        if(!"'0'".equals(queryConR.toString())){
        	sql = new StringBuffer("delete from t_planfiles t where t.indibillid in (")
        	.append(queryConR.toString()).append(")").toString();
            this.getJdbcTemplate().execute(sql);
        }
    }
	
	public List findOriDTOBySql(String conditionsql){
		String mainSql = "select * from t_planmain ";
		
		// A null or empty condition reads every t_planmain row.
		if(!"".equals(conditionsql)&&null!=conditionsql){
			mainSql = mainSql+" where "+conditionsql;
		}
		List mainList = executeQuery(mainSql,null,new PlanDTO());
		return mainList;
	}
	
}
