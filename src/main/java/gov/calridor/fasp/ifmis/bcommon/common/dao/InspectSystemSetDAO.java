/*
 * Reads and writes single settings in t_pubsystemset, where each row is picked by a fixed
 * paramcode and holds its value in paramdata. Each find method returns the executeQuery rows for
 * one code. Each save method overwrites that code's paramdata through executeUpdate, and it
 * changes nothing if no row for the code exists. findWfdescid instead looks up workflow
 * description ids in t_wfdesc for one voucher type.
 */
package gov.calridor.fasp.ifmis.bcommon.common.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
import java.util.List;

public class InspectSystemSetDAO extends VouDAO {
	
	/**
	 * 查询调度监控启动停止状态
	 */
	public List findMonitorStart() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select paramdata from t_pubsystemset")
				.append(" where  paramcode ='ltinspect_start' ");
		// The SQL has no placeholders, so an empty parameter list is passed.
		return super.executeQuery(sb.toString(), new ArrayList());
	}
	
	/**
	 * 根据单据类型查询工作流定义id
	 * @param vchtypeid
	 */
	public List findWfdescid(String vchtypeid){
		List list = new ArrayList();
		StringBuffer sb = new StringBuffer();
		// Only definitions with state 2 are returned; the voucher type is bound to the single
		// placeholder.
		sb.append(" select wfdescid from t_wfdesc where state = 2 and vouchertype = ?");
		// A null or empty vchtypeid returns the empty list without any query.
		if(vchtypeid != null && !"".equals(vchtypeid)){
			List params = new ArrayList();
			params.add(vchtypeid);
			list = super.executeQuery(sb.toString(), params);
		}
		
		return list;
	}
	
	/**
	 * 保存调度监控启动停止状态
	 */	
	public void saveMonitorStart(String isStart) {
		StringBuffer sb = new StringBuffer();
		// String.valueOf turns null into the text "null"; doubling single quotes keeps the value
		// inside the quoted literal, so it's becomes it''s.
		sb.append(" update t_pubsystemset set paramdata = '").append(String.valueOf(isStart).replace("'", "''")).append("'")
				.append(" where  paramcode ='ltinspect_start' ");
		// The value is already inlined in the SQL, so no parameters are bound.
		super.executeUpdate(sb.toString(), new ArrayList());
	}
	
	/**
	 * 查询对象处理方式
	 */
	public List findDealType() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select paramdata from t_pubsystemset")
				.append(" where  paramcode ='ltinspect_dealtype' ");
		return super.executeQuery(sb.toString(), new ArrayList());
	}

	/**
	 * 保存对象处理方式
	 */
	public void saveDealType(String dealtype) {
		StringBuffer sb = new StringBuffer();
		// Same quoting as saveMonitorStart, applied to the handling-mode value.
		sb.append(" update t_pubsystemset set paramdata = '").append(String.valueOf(dealtype).replace("'", "''")).append("'")
				.append(" where  paramcode ='ltinspect_dealtype' ");
		super.executeUpdate(sb.toString(), new ArrayList());
	}
	
	/**
	 * 查询前台查询监控链接
	 */
	public List findFrontMonitorLink() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select paramdata from t_pubsystemset")
				.append(" where  paramcode = 'ltinspect_monitorlink_front' ");
		return super.executeQuery(sb.toString(), new ArrayList());
	}
	
	/**
	 * 查询单据流转监控链接
	 */
	public List findFlowMonitorLink() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select paramdata from t_pubsystemset")
				.append(" where  paramcode = 'ltinspect_monitorlink_flow' ");
		return super.executeQuery(sb.toString(), new ArrayList());
	}

	/**
	 * 查询处理意见回传
	 */
	public List findDealFeedback() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select paramdata from t_pubsystemset")
				.append(" where  paramcode = 'ltinspect_dealfeedback' ");
		return super.executeQuery(sb.toString(), new ArrayList());
	}
	
	/**
	 * 保存前台查询监控链接
	 */
	public void saveFrontMonitorLink(String monitorlink) {
		StringBuffer sb = new StringBuffer();
		// Same quoting as saveMonitorStart; a link containing quotes is stored with them intact.
		sb.append(" update t_pubsystemset set paramdata = '").append(String.valueOf(monitorlink).replace("'", "''")).append("'")
				.append(" where  paramcode ='ltinspect_monitorlink_front' ");
		super.executeUpdate(sb.toString(), new ArrayList());
	}
	
	/**
	 * 保存单据流转监控链接
	 */
	public void saveFlowMonitorLink(String monitorlink) {
		StringBuffer sb = new StringBuffer();
		sb.append(" update t_pubsystemset set paramdata = '").append(String.valueOf(monitorlink).replace("'", "''")).append("'")
				.append(" where  paramcode ='ltinspect_monitorlink_flow' ");
		super.executeUpdate(sb.toString(), new ArrayList());
	}
	
	/**
	 * 保存处理意见回传
	 */
	public void saveDealFeedback(String monitorlink) {
		StringBuffer sb = new StringBuffer();
		// Same quoting again; the parameter is named monitorlink but its value goes to the
		// ltinspect_dealfeedback row.
		sb.append(" update t_pubsystemset set paramdata = '").append(String.valueOf(monitorlink).replace("'", "''")).append("'")
				.append(" where  paramcode ='ltinspect_dealfeedback' ");
		super.executeUpdate(sb.toString(), new ArrayList());
	}
}
