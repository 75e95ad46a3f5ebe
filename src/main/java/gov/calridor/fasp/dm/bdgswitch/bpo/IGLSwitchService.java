/*
 * Declares the control-figure switch service: querying and charging year-start control records,
 * locking and unlocking them, reading and saving switch results, updating switch states, running
 * the account merge check and merge, matching control records, and applying voucher-driven
 * updates. Fourteen of its methods share name and signature with methods of GLSwitchResultBO,
 * GLSwitchStateBO, GLProcBO and GLSwitchLockDAO.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 控制数切换服务：年度控制调整、锁定、冲销、切换结果和合并控制
 */
public interface IGLSwitchService {
	public List findSwitchState(int bdgagency, int departmentdevistion, int state) throws AppException;

	public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page) throws AppException;

	public void chargeYearCtrl(List ctrlRecs) throws AppException;

	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException;

	/**
	 * getResult looks up a result by its own id, while getResultByYearCtrl uses the control
	 * record's ctrlid; PKG_APP_SWITCH deletes before it inserts, so it leaves at most one result
	 * row per old ctrlid.
	 */
	public GLSwitchResultDTO getResult(int id);

	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid);

	public void removeResult(int id);

	public void saveOrUpdateResult(GLSwitchResultDTO val);

	public void lockCtrlData(List datas) throws AppException;

	public void unlock(List datas) throws AppException;

	public void updateState(List stateList, int state) throws AppException;

	public Map findSwitchResult(String plusSQL) throws AppException;

	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql, PaginationDTO page) throws AppException;

	public int findComCtrl(int acctId);

	public void comCtrl(int acctId);

	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException;

	public Map findComctrlResult(int acctid, List sqldtos, PaginationDTO page) throws AppException;

	public List findComRuleItems(int acctid) throws AppException;

	public PaginationDTO findMatchCtrlRecordByParam(String type, BaseDTO ctrlRec) throws AppException;

	public void chargeOff(List ctrlRecs, String type) throws AppException;

	public void updateRecordByVou(VoucherDTO voucherDTO, List updateColumns, boolean checkBal, boolean cascade)
			throws AppException;

	public void switchSource(VoucherDTO voucherDTO, List updateColumns, boolean checkBal, boolean cascade)
			throws AppException;
}
