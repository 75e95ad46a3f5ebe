/*
 * Reads and writes auto-audit settings and their run log through the VouDAO query and insert
 * helpers. Each query method appends the caller's where clause, when it is not null, to a fixed
 * select and binds the list values to it. Settings come back ordered by itemid and log rows newest
 * first by logno. creatExecLog gives a log DTO a new sequence number and rewrites its operatetime
 * from a start time into duration-and-timestamp text before inserting it.
 */
package gov.calridor.fasp.ifmis.bcommon.system.autoaudit.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditLogDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** 
 * 描述：数据访问对象：提供自动审核信息的各种数据库操作
 */

public class AutoAuditDAO extends VouDAO {
	/**
	 * 查询自动审核信息，参数：查询条件String，值List
	 * @return
	 */
	public List findAutoAuditSet(String sqlwhere, List params) {
		String sqlstr = " select * from T_PUBQRTZWFJOB ";
		// sqlwhere is raw SQL text and params must hold one value for each placeholder in it; null
		// selects every row.
		if (sqlwhere != null) {
			sqlstr += " where " + sqlwhere;
		}
		sqlstr += "  order by itemid ";
		return executeQuery(sqlstr, params, AutoAuditDTO.class);
	}
	
	
	/**
	 * 查询定时任务信息，参数：查询条件String，值List
	 * @return
	 */
	public List findqutzjob(String sqlwhere, List params) {
		// No order by and no DTO class here, so rows come back in whatever form the two-argument
		// executeQuery returns.
		String sqlstr = " select * from qrtz_job_details ";
		if (sqlwhere != null) {
			sqlstr += " where " + sqlwhere;
		}
		return executeQuery(sqlstr, params);
	}
	
	
	

	/**
	 * 查询全部自动审核设置，带关联的名称
	 * @return
	 */
	public List findAutoAuditSetAll(){
		// The (+) marks are Oracle outer joins, so a setting row is still returned when its
		// voucher type, workflow, step or action type has no match, with the matching *_name
		// column null; aliases d and e both join t_wfstepdesc, for the start step and the end
		// step.
		String sqlstr=" select a.itemid,a.vchtypeid vchtypeid,b.name vchtypeid_name,b.tablecode tablename, a.wfdescid wfdescid,c.name wfdescid_name,a.startstepid startstepid, " +
				"d.name startstepid_name,a.endstepid endstepid,e.name endstepid_name, a.operater,a.acctyear,a.remark,a.deffilter,a.subnum," +
				"a.actiontype actiontype,f.name actiontype_name " +
				" from T_PUBQRTZWFJOB a,t_pavouchertype b,t_wfdesc c,t_wfstepdesc d,t_wfstepdesc e,t_paoperattype f " +
				"Where a.vchtypeid=b.vchtypeid(+) And a.wfdescid=c.wfdescid(+) And a.startstepid=d.stepdescid(+) " +
				"And a.endstepid = e.stepdescid(+) And a.actiontype=f.operattype(+) order by b.vchCode";
			
		return executeQuery(sqlstr, null);
	}

	/**
	 * 创建自动审核日志
	 */
	public void creatExecLog(AutoAuditLogDTO autoAuditLogDTO) throws AppException {
		// The log number comes from the sequence keyed by the settings table name, not the log
		// table name.
		autoAuditLogDTO.setLogno(getSequence("T_PUBQRTZWFJOB"));
		Date now = new Date(System.currentTimeMillis()); 
		DateFormat d2 = DateFormat.getDateTimeInstance();
		String operatetimeString="";
		// On entry operatetime must hold the start time as epoch milliseconds in text; it is
		// replaced below with readable text.
		if(autoAuditLogDTO.getOperatetime()!=null){
			try {
				BigDecimal elapsedMillis=new BigDecimal((double)(System.currentTimeMillis()-Long.parseLong(autoAuditLogDTO.getOperatetime())));
				// Example: a start 12,345,678 ms ago gives 12345.678 s, rounded to 12345.68;
				// intValue drops the fraction to 12345, which formats as "12,345", giving
				// 耗时12,345秒;.
				double elapsedSeconds=elapsedMillis.divide(new BigDecimal(1000), 2,BigDecimal.ROUND_HALF_UP).intValue();
				DecimalFormat df=new DecimalFormat("###,###");
				operatetimeString ="耗时"+ df.format(elapsedSeconds)+"秒;";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			operatetimeString ="耗时0秒;";
		}
		// The timestamp uses the JVM default locale's date-time format.
		autoAuditLogDTO.setOperatetime(operatetimeString+d2.format(now));
		HashMap hmVoucher = DTOUtil.Object2HashMap(autoAuditLogDTO);		
		
		// The tableName entry names the log table for insertData, alongside the DTO properties
		// copied into the map.
		hmVoucher.put("tableName","T_PUBQRTZWFJOBLOG");	
		insertData(hmVoucher);
	}

	/**
	 * 查询自动审核日志，参数：查询条件String，值List
	 * @return
	 * @throws AppException
	 */
	public List queryExecLog(String sqlwhere, List params) throws AppException {
		String sqlstr = " select * from T_PUBQRTZWFJOBLOG ";
		if (sqlwhere != null) {
			sqlstr += " where " + sqlwhere;
		}
		sqlstr += " order by logno desc";
		return executeQuery(sqlstr, params, AutoAuditLogDTO.class);
	}
}
