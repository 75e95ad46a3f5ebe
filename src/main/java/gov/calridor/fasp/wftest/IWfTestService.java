/*
 * Declares the service contract for exercising workflow on test vouchers: listing voucher types,
 * running actions on one bill or a batch, querying current and historic steps by bill, workflow or
 * date range, recording field changes per action, and moving jumped test data to a step. Every
 * method may throw AppException. Most results are raw Lists whose element types the signatures
 * leave open.
 */
package gov.calridor.fasp.wftest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * WfTestServiceBO 的服务接口
 */
public interface IWfTestService {

	public List findVchTypeList() throws AppException;

	/**
	 * Runs one action for a user over a list of test records of a voucher type, while doActionOnly
	 * below targets a single bill given by voucher type and bill id.
	 */
	public List doAction(int action, int accuser, List testWfDataList,int vchtypeid)throws AppException;

	public List doActionOnly(int action, int accuser, int vouchertype, int billid) throws AppException;

	public List doActionWF(int workflow, int action, int accuser, VoucherDTO input) throws AppException;

	public List doActions(List voucherList, int action, int accuser) throws AppException;

	public List findProcess(int voucherTypeId, int menuid, int actionid, int user, List queryList) throws AppException;

	public List findVoucherByAction(int vchtypeid, int action, int user) throws AppException;

	public List findAction(int workflow, int user, VoucherDTO input) throws AppException;

	public List findActionByStep(int step, int user) throws AppException;

	public void deleteAll(int workflow) throws AppException;

	public boolean changeState(int workflow, byte state) throws AppException;

	public List findCurrentStepInfo(Date startdate, Date enddate) throws AppException;

	public List findHistoryStepInfo(Date startdate, Date enddate) throws AppException;

	public List findHistoryStep(int workflow) throws AppException;

	public List getJumbpedStep(int stepid,int userid) throws AppException;

	public List findJumpedVoucher(int menuid, int stepdescid, int actiondescid) throws AppException;

	public void transferSteptoCurrentStep(List testWfDataList, int stepdescid, int actionid) throws AppException;

	/**
	 * The two saveModifyRecord overloads differ in scope. This one takes one bill id with a
	 * HashMap of columns and returns a List. The next takes a list of new vouchers and returns
	 * nothing.
	 */
	public List saveModifyRecord(int actionid, int billid, HashMap column) throws AppException;

	public void saveModifyRecord(int actionid, List newVoucherList) throws AppException;

	public void saveAllRecord(int actionid, List newVoucherList) throws AppException;

	public WfDescDTO findRunWfDescByBilltype(int type) throws AppException;

	public List findStepdescByUser(int wfdescid, int userid) throws AppException;

	public List findModifyRecord(int billid, int actionid, int stepid) throws AppException;

	public List findStepByBill(int billid) throws AppException;

	public List findCurrentStepByBill(int billid) throws AppException;

	public List findHistoricStepByBill(int billid) throws AppException;

	/**
	 * Takes a whole SQL text rather than typed criteria. getStartStepTestData below also takes SQL
	 * text, together with a voucher type id.
	 */
	public List getTestData(String sql) throws AppException;

	public List getStartStepTestData(int vchtypeid,String sql) throws AppException;

	public List updateTestData(List wfContextList) throws AppException;

	public List findStartAction(int stepid, int userid) throws AppException;

	public List findCancelAction(int stepid, int userid) throws AppException;

}
