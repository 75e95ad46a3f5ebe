/*
 * Implements IAccreditBPO by forwarding each call to the injected AccreditBO, so setAccreditBO
 * must be called before any other method. It writes a log entry before most lookups and before the
 * batch reclaim. Create, update and delete, their batch forms, the two date-driven state updates
 * and findUserBeAccreditedRoleId pass straight through, and single create, update and delete are
 * logged inside AccreditBO.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class AccreditBPO implements IAccreditBPO {
	private AccreditBO accreditBO;
	public AccreditBO getAccreditBO() {
		return accreditBO;
	}
	public void setAccreditBO(AccreditBO accreditBO) {
		this.accreditBO = accreditBO;
	}
	public AccreditDTO find(int id) {
		LogHelper.log("ca","查找ID="+id+"的授权"); 
		return accreditBO.find(id);
	}

	/**
	 * AccreditBO.create logs the new accredit itself, so no entry is written here.
	 */
	public AccreditDTO create(AccreditDTO entity) throws AppException {
		return accreditBO.create(entity);
	}

	public void delete(AccreditDTO entity) throws AppException {
		accreditBO.delete(entity);
	}

	public AccreditDTO update(AccreditDTO entity) throws AppException {
		return accreditBO.update(entity);
	}

	public List findAll() {
		LogHelper.log("ca","查找所有授权"); 
		return accreditBO.findAll();
	}
	public List findAllRight(int accreditid,int userid,int roleid) { 
		LogHelper.log("ca","查找授权的数据权限和功能权限accreditid="+accreditid); 
		return accreditBO.findAllRight(accreditid,userid,roleid);
	}
	public List findAllDataRight(int accreditid,int userid,int roleid) { 
		LogHelper.log("ca","查找授权的数据权限accreditid="+accreditid); 
		return accreditBO.findAllDataRight(accreditid,userid,roleid);
	}
	public List findAllFuncRight(int accreditid,int userid,int roleid) { 
		LogHelper.log("ca","查找授权的功能权限accreditid="+accreditid); 
		return accreditBO.findAllFuncRight(accreditid,userid,roleid);
	}
	/**
	 * Batch reclaim of expired accredits, delegated to updateforReclaimAccredit with no log here.
	 */
	public void updateforReclaim() {
		accreditBO.updateforReclaimAccredit();
	}
	
	/**
	 * Batch activation of state-3 accredits whose start has been reached.
	 */
	public void updateStateByDate(){
		accreditBO.updateStateByDate();
	}
	/**
	 * Each item goes through AccreditBO.create, which logs it. The batch itself is not logged.
	 */
	public List createAll(List list) throws AppException {
		return accreditBO.createAll(list);
	}

	public List updateAll(List list) throws AppException {
		return accreditBO.updateAll(list);
	}

	public void deleteAll(List list) throws AppException {
		accreditBO.deleteAll(list);
	}

	/**
	 * Logs once for the whole batch. AccreditBO.reclaimAccredit writes no log of its own.
	 */
	public List reclaimAccreditAll(List list) {
		LogHelper.log("ca","批量回收授权"); 
		return accreditBO.reclaimAccreditAll(list);
	}

	public List fineAllByUser(int userid) throws AppException {
		LogHelper.log("ca","查找userid="+userid+"的被授权信息");
		return accreditBO.fineAllByUser(userid);
	}

	public List findAllByManager(int managerid) throws AppException {
		LogHelper.log("ca","查找userid="+managerid+"的所有授权");
		return accreditBO.findAllByManager(managerid);
	}
	public List findAccManagerByUser(int userid) throws AppException {
		LogHelper.log("ca","查找授权给userid="+userid+"用户的所有授权用户"); 
		return accreditBO.findAccManagerByUser(userid);
	}

	public List findAwareAccreditByManager(int managerid) throws AppException {
		LogHelper.log("ca","查找管理用户"+managerid+"的下级用户的所有授权"); 
		return accreditBO.findAwareAccreditByManager(managerid);
	}

	public List findUserBeAccreditedInfo(int userid) throws AppException {
		LogHelper.log("ca","查找用户userid="+userid+"被授权信息"); 
		return accreditBO.findUserBeAccreditedInfo(userid);
	}

	/**
	 * The only lookup passed through without a log entry.
	 */
	public List findUserBeAccreditedRoleId(int accmanager, int userid)
			throws AppException {
		return accreditBO.findUserBeAccreditedRoleId(accmanager, userid);
	}

}
