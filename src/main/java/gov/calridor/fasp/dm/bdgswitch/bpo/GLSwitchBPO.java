/*
 * Service facade for budget switching that forwards each call unchanged to one of six business
 * objects: charging and charge-off, switch results, switch states, control locking, common-control
 * processing and matching. It keeps no state besides those injected references. It adds logic only
 * in the two voucher-driven updates, which run a common-control check before the change.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bo.GLMatchBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLProcBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchChargeBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchLockBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchResultBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchStateBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * Each business object arrives through a setter; calling a method whose object was never set
 * throws NullPointerException.
 */
public class GLSwitchBPO implements IGLSwitchService {

	private GLSwitchChargeBO glSwitchChargeBO;

	private GLSwitchResultBO glSwitchResultBO;

	private GLSwitchStateBO glSwitchStateBO;

	private GLSwitchLockBO glSwitchLockBO;

	private GLProcBO glProcBO;

	private GLMatchBO glMatchBO;

	public void setGlProcBO(GLProcBO glProcBO) {
		this.glProcBO = glProcBO;
	}

	public List findSwitchState(int bdgagency, int departmentdevistion, int state) throws AppException {
		return glSwitchStateBO.findSwitchState(bdgagency, departmentdevistion, state);
	}

	/**
	 * This query is served by the charge object, while the similar findYearCtrl4Lock is served by
	 * the lock object.
	 */
	public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page) throws AppException {
		return glSwitchChargeBO.findYearCtrl(sqlDTOs, page);
	}

	/**
	 * The charge object receives the record list unchanged, and any AppException it throws reaches
	 * the caller.
	 */
	public void chargeYearCtrl(List ctrlRecs) throws AppException {
		glSwitchChargeBO.chargeYearCtrl(ctrlRecs);
	}

	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException {
		return glSwitchLockBO.findYearCtrl4Lock(sqlDTOs, page);
	}

	public GLSwitchResultDTO getResult(int id) {
		return glSwitchResultBO.getResult(id);
	}

	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid) {
		return glSwitchResultBO.getResultByYearCtrl(ctrlid);
	}

	public void removeResult(int id) {
		glSwitchResultBO.removeResult(id);
	}

	public void saveOrUpdateResult(GLSwitchResultDTO val) {
		glSwitchResultBO.saveOrUpdateResult(val);
	}

	/**
	 * Each entry is a map with Integer ctrlid and ctrltypeid; the named record is locked, and its
	 * subrecords are locked only by configured account.
	 */
	public void lockCtrlData(List datas) throws AppException {
		glSwitchLockBO.lockCtrls(datas);
	}

	/**
	 * Resets every status-4 record in each named tree to 0 and reopens its locked vouchers.
	 */
	public void unlock(List datas) throws AppException {
		glSwitchLockBO.unLockCtrls(datas);
	}

	public void updateState(List stateList, int state) throws AppException {
		glSwitchStateBO.updateState(stateList, state);

	}

	public GLSwitchChargeBO getGlSwitchChargeBO() {
		return glSwitchChargeBO;
	}

	public void setGlSwitchChargeBO(GLSwitchChargeBO glSwitchChargeBO) {
		this.glSwitchChargeBO = glSwitchChargeBO;
	}

	public GLSwitchLockBO getGlSwitchLockBO() {
		return glSwitchLockBO;
	}

	public void setGlSwitchLockBO(GLSwitchLockBO glSwitchLockBO) {
		this.glSwitchLockBO = glSwitchLockBO;
	}

	public GLSwitchResultBO getGlSwitchResultBO() {
		return glSwitchResultBO;
	}

	public void setGlSwitchResultBO(GLSwitchResultBO glSwitchResultBO) {
		this.glSwitchResultBO = glSwitchResultBO;
	}

	public GLSwitchStateBO getGlSwitchStateBO() {
		return glSwitchStateBO;
	}

	public void setGlSwitchStateBO(GLSwitchStateBO glSwitchStateBO) {
		this.glSwitchStateBO = glSwitchStateBO;
	}

	/**
	 * The SQL fragment is passed through as given; no checking or escaping happens here.
	 */
	public Map findSwitchResult(String plusSQL) throws AppException {
		return glSwitchResultBO.findSwitchResult(plusSQL);
	}

	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultBO.findCtrlRecordBySwitch(type, plusSql, page);
	}

	/**
	 * Both common-control calls, the count lookup and the run, go to the processing object keyed
	 * by account id.
	 */
	public int findComCtrl(int acctId) {
		return glProcBO.findComCtrl(acctId);
	}

	public void comCtrl(int acctId) {
		glProcBO.comCtrl(acctId);
	}

	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultBO.findSwitchDetail(type, plusSql, page);
	}

	public Map findComctrlResult(int acctid, List sqldtos, PaginationDTO page) throws AppException {
		return glSwitchResultBO.findComctrlResult(acctid, sqldtos, page);
	}

	public List findComRuleItems(int acctid) throws AppException {
		return glSwitchResultBO.findComRuleItems(acctid);
	}

	/**
	 * Matching is the only call served by glMatchBO, which has a setter but no getter.
	 */
	public PaginationDTO findMatchCtrlRecordByParam(String type, BaseDTO ctrlRec) throws AppException {
		return glMatchBO.findMatchCtrlRecordByParam(type, ctrlRec);
	}

	public void setGlMatchBO(GLMatchBO glMatchBO) {
		this.glMatchBO = glMatchBO;
	}

	public void chargeOff(List ctrlRecs, String type) throws AppException {
		glSwitchChargeBO.chargeOff(ctrlRecs, type);
	}

	/**
	 * checkComCtrl runs first, so if it throws, the voucher-driven update never starts.
	 */
	public void updateRecordByVou(VoucherDTO voucherDTO, List updateColumns, boolean checkBal, boolean cascade)
			throws AppException {
		glSwitchChargeBO.checkComCtrl(voucherDTO);
		glSwitchChargeBO.updateRecordByVou(voucherDTO, updateColumns, checkBal, cascade);
	}

	/**
	 * Same order as updateRecordByVou: the common-control check must pass before the source switch
	 * runs.
	 */
	public void switchSource(VoucherDTO voucherDTO, List updateColumns, boolean checkBal, boolean cascade)
			throws AppException {
		glSwitchChargeBO.checkComCtrl(voucherDTO);
		glSwitchChargeBO.switchSource(voucherDTO, updateColumns, checkBal, cascade);
	}
}
