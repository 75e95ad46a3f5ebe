/*
 * Service facade for control records, control types and control accounts. It implements
 * ICtrlService by forwarding each call to an injected GLControlBO, or to ControlColumnBO for GL
 * columns. Only getCtrlRecord and getCtrlRecords add timing: when PerformanceTest.Debug_PerfTest
 * is above zero, they time the delegated call and add the elapsed milliseconds to the static
 * running total PerformanceTest.exceGlTime, and at level 2 they also print that total. Both
 * setters must run before the methods that use their delegate.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.bo.GLControlBO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ControlBPO extends CommonBPO implements ICtrlService {

	/**
	 * Used by every query and update method except getGLColumns, including the type and account
	 * lookups, which go through its getters.
	 */
	private GLControlBO controlBO;

	/**
	 * Only getGLColumns reads this delegate.
	 */
	private ControlColumnBO ctrlColumnBO;

	public List getEnabledCtrlTypes() {
		return controlBO.getCtrlTypeBO().getEnabledControlTypes();
	}

	public CtrlTypeDTO getCtrlType(int acctID) {
		return controlBO.getCtrlTypeBO().getCtrlType(acctID);
	}

	public List getCtrlAccounts(int ctrlTypeId) {
		return controlBO.getCtrlAccountBO().getCtrlAccounts(ctrlTypeId);
	}
	public CtrlAccountDTO findCtrlAccountById(int id){
		return controlBO.getCtrlAccountBO().findCtrlAccountById(id);
	}
	/* non-Javadoc
	 * @see gov.calridor.fasp.gl.ICtrlService#getCtrlRecord(int, int, boolean)
	 */
	public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeID,
			boolean lock) throws AppException {
		// Both branches make the same delegated call and return its result; if controlBO throws,
		// no time is added.
		CtrlRecordDTO oCtrlRecordDTO = null;
		// Any positive level turns on timing; zero or below skips the clock calls entirely.
		if (PerformanceTest.Debug_PerfTest > 0) {
			long start = System.currentTimeMillis();
			oCtrlRecordDTO = controlBO.getCtrlRecord(ctrlId, ctrlTypeID,
					lock);
			long exceTime = System.currentTimeMillis() - start;
			// The total is shared by both timed methods and is never reset here, so a 15 ms call
			// after a 40 ms total leaves 55.0.
			PerformanceTest.exceGlTime = PerformanceTest.exceGlTime
					+ (double) exceTime;
			// Printing happens only at level 2, and it prints the cumulative total rather than
			// this call's time, e.g. 55.0 in the case above.
			if (PerformanceTest.Debug_PerfTest == 2) {
				System.out
						.println(">>>>>>总帐处理：ControlBPO.getCtrlRecord查询单条控制表记录="
								+ PerformanceTest.exceGlTime + "(毫秒)");
			}
		} else {
			oCtrlRecordDTO = controlBO.getCtrlRecord(ctrlId, ctrlTypeID,
					lock);
		}
		return oCtrlRecordDTO;
	}

	public PaginationDTO getCtrlRecords(int ctrlTypeID, String sFilter,
			PaginationDTO page, Collection sqlColl) throws AppException {
		PaginationDTO oPaginationDTO = null;
		// Same timing pattern as getCtrlRecord, adding to the same shared total.
		if (PerformanceTest.Debug_PerfTest > 0) {
			long start = System.currentTimeMillis();
			oPaginationDTO = controlBO.getCtrlRecords(ctrlTypeID, sFilter,
					page, sqlColl);
			long exceTime = System.currentTimeMillis() - start;
			PerformanceTest.exceGlTime = PerformanceTest.exceGlTime
					+ (double) exceTime;
			if (PerformanceTest.Debug_PerfTest == 2) {
				System.out
						.println(">>>>>>总帐处理：ControlBPO.getCtrlRecords查询批量控制表记录="
								+ PerformanceTest.exceGlTime + "(毫秒)");
			}
		} else {
			oPaginationDTO = controlBO.getCtrlRecords(ctrlTypeID, sFilter,
					page, sqlColl);
		}
		return oPaginationDTO;
	}

	public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
			String plusSql) throws AppException {
		return controlBO.findTargetCtrlRecordsByAccount(ctrlId, account,
				plusSql);
	}

	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSql) throws AppException {
		return controlBO.findSourceCtrlRecordsByAccount(ctrlId, account,
				plusSql);
	}

	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSql)
			throws AppException {
		return controlBO.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSql);
	}

	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSql) throws AppException {
		return controlBO.findTargetGlRecordsByVchType(ctrlId, vchtypeid,
				plusSql);
	}

	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSql) throws AppException {
		return controlBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid,
				plusSql);
	}

	/**
	 * This overload returns a List for one control id; the overload below, given a control type id
	 * as well, returns a Map.
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {
		return controlBO.findSourceAndTargetCtrlRecord(ctrlId);

	}

	/**
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @return
	 * @throws AppException
	 * @description: 返回source和target控制记录
	 */
	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException {
		return controlBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
	}

	/**
	 * Returns whatever controlBO hands back for the update, not the argument passed in.
	 */
	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		return controlBO.updateCtrlRecord(ctrlRecord);				
	}

	public List getGLColumns() {
		return ctrlColumnBO.findEnabledGLColumns();
	}

	public List findSubRecords(int ctrlId, int subAcctId) throws AppException {
		return controlBO.findSubRecords(ctrlId, subAcctId);
	}

	/**
	 * 按控制类型、附加条件和匹配规则分页查询控制记录
	 */
	public PaginationDTO findCtrlRecords(int ctrlTypeID, String plusSQL,
			PaginationDTO page, Collection matchColl, Collection sqlColl)
			throws AppException {
		// The match collection and extra SQL go to controlBO unchanged; any use of matchColl
		// happens there.
		return controlBO.findCtrlRecords(ctrlTypeID, plusSQL, page, matchColl,
				sqlColl);
	}

	/**
	 * This form returns nothing and passes page along, while the overload below returns a List for
	 * one ctrlId and takes no extra SQL or page.
	 */
	public void findStatDataOfCurMonth(String tableName, String hisVchTable,
			String hisRecTable, int currentMonth, int toMonth, String plusSQL,
			PaginationDTO page) throws AppException {
		controlBO.findStatDataOfCurMonth(tableName, hisVchTable, hisRecTable,
				currentMonth, toMonth, plusSQL, page);
	}

	public List findStatDataOfCurMonth(int ctrlId, String tableName,
			String hisVchTable, String hisRecTable, int currentMonth, int toMonth)
			throws AppException {
		return controlBO.findStatDataOfCurMonth(ctrlId, tableName,
				hisVchTable, hisRecTable, currentMonth, toMonth);
	}

	/**
	 * @param ctrlRecordDTO
	 * @param ctrlType
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO,
			CtrlTypeDTO ctrlType) {
		// Has no return value and, unlike most methods here, declares no AppException.
		controlBO.findCtrlRelationRecord(ctrlRecordDTO, ctrlType);
	}

	/**
	 * @param ctrlColumnBO
	 *            the ctrlColumnBO to set
	 */
	public void setCtrlColumnBO(ControlColumnBO ctrlColumnBO) {
		this.ctrlColumnBO = ctrlColumnBO;
	}

	/**
	 * @param controlBO
	 *            the controlBO to set
	 */
	public void setControlBO(GLControlBO controlBO) {
		this.controlBO = controlBO;
	}

	/**
	 * Unlike getCtrlType, this calls findCtrlTypeByCtrlTypeID on the type BO and can throw
	 * AppException.
	 */
	public CtrlTypeDTO findCtrltypeByID(int ctrltypeid) throws AppException {
		CtrlTypeDTO ctrltype = controlBO.getCtrlTypeBO()
				.findCtrlTypeByCtrlTypeID(ctrltypeid);
		return ctrltype;
	}

}
