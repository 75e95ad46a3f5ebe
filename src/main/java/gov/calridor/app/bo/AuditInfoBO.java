/*
 * Builds a voucher's audit trail from its workflow history. findAuditInfo walks the past steps in
 * order and looks up each step's voucher type to find the bill table. For consecutive steps of the
 * same type, it asks getModiInfo for the columns whose logged values differ between the two steps.
 * The upcoming steps follow with empty change lists. The workflow, voucher-type and log-access
 * components come in through the setters and must be set before use.
 */
package gov.calridor.app.bo;

import gov.calridor.app.dao.IAppVouDAO;
import gov.calridor.app.dto.AuditInfoDTO;
import gov.calridor.app.dto.ModiColumnDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AuditInfoBO {

	protected IWfBPO wfBPO;

	/** 预算体系组件 */
	protected IPaService paService = null;

	/** 应用凭证服务组件 */
	protected IAppVouDAO appVouDAO = null;

	/**
	 * Columns skipped when diffing two log rows; matching is on key.toString(), exact and
	 * case-sensitive.
	 */
	private static final List hideColumns = new ArrayList();
	static {
		hideColumns.add("logno");
		hideColumns.add("billid");
		hideColumns.add("billstatus");
		hideColumns.add("wfstatus");
		hideColumns.add("version");
		hideColumns.add("createtime");
		hideColumns.add("fromctrlid");
		hideColumns.add("fromctrltype");
		hideColumns.add("toctrlid");
		hideColumns.add("toctrltype");
		hideColumns.add("wfid"); 
	}

	public List findAuditInfo(VoucherDTO voucher) throws AppException {
		List result = new ArrayList();
		int wfID = voucher.getWfid();
		// A wfid of 0 yields an empty list without calling the workflow service.
		if (0 == wfID)
			return result;
		List contextlist = wfBPO.findHistoryStep(wfID);
		if (contextlist.isEmpty())
			return result;
		// 最后一步的动作功能号为2时无稽核信息
		if (((WfContextDTO) contextlist.get(contextlist.size() - 1)).getAction()
				.getFuncid().intValue() == 2)
			throw new AppException("210201");
		int lastStepID = 0;
		int lastVouTypeID = 0;
		for (Iterator iter = contextlist.iterator(); iter.hasNext();) {
			WfContextDTO wfContext = (WfContextDTO) iter.next();
			VoucherTypeDTO voucherTypeDTO = paService
					.findVchTypeByID(new StringBuffer(
							String.valueOf(wfContext.getVouchertype()))
							.toString());
			String tableCode = voucherTypeDTO.getTable().getDbtable();
			if (tableCode == null || tableCode.equals(""))
				tableCode = voucherTypeDTO.getTable().getTablecode();
			List listModiColumn;
			// A step gets a diff only when it follows a step of the same voucher type. For
			// example, steps 11 then 12 of one type give getModiInfo(11, 12, ...), while the first
			// step or a change of type gets an empty list.
			if (lastStepID != 0
					&& voucherTypeDTO.getVchtypeid() == lastVouTypeID)
				listModiColumn = getModiInfo(lastStepID, wfContext.getStep()
						.getStepid(), wfContext.getAction(),
						voucher.getBillid(), tableCode);
			else
				listModiColumn = new ArrayList();
			AuditInfoDTO mrContext = new AuditInfoDTO(wfContext,
					listModiColumn);
			result.add(mrContext);
			lastStepID = wfContext.getStep().getStepid();
			lastVouTypeID = voucherTypeDTO.getVchtypeid();
		}
		// Entries from getNextStepInfo are appended after the history, each with an empty change
		// list.
		List nextContextList = wfBPO.getNextStepInfo(voucher);
		for (Iterator iter1 = nextContextList.iterator(); iter1.hasNext();) {
			WfContextDTO wfContext = (WfContextDTO) iter1.next();
			List listModiColumn = new ArrayList();
			AuditInfoDTO mrContext = new AuditInfoDTO(wfContext,
					listModiColumn);
			result.add(mrContext);
		}
		return result;
	}

	/**
	 * Loads the log row stored under each step id as a raw map, since no class is passed, and
	 * reports every source column whose string value differs in the destination. Columns present
	 * only in the destination are never reported. Null counts as "", so null versus "" is no
	 * change, while amt 100 versus 120 gives one entry (amt, 100, 120).
	 */
	public List getModiInfo(int srcstepid, int deststepid,
			ActionDescDTO action, int billid, String tableName)
			throws AppException {
		List result = new ArrayList();
		HashMap hmSrc = (HashMap) appVouDAO.findVouLog(srcstepid, billid,
				tableName, null);
		HashMap hmDest = (HashMap) appVouDAO.findVouLog(deststepid, billid,
				tableName, null);
		Set setSrc = hmSrc.keySet();
		for (Iterator iter = setSrc.iterator(); iter.hasNext();) {
			Object key = iter.next();
			if (hideColumns.contains(key.toString()))
				continue;
			String oldValue = hmSrc.get(key) == null ? "" : hmSrc.get(key)
					.toString();
			String newValue = hmDest.get(key) == null ? "" : hmDest.get(key)
					.toString();
			if (!oldValue.equals(newValue)) {
				ModiColumnDTO modiColumn = new ModiColumnDTO();
				modiColumn.setColumncode(key.toString());
				modiColumn.setOldvalue(oldValue);
				modiColumn.setNewvalue(newValue);
				result.add(modiColumn);
			}
		}
		return result;
	}

	public IAppVouDAO getAppVouDAO() {
		return appVouDAO;
	}

	public void setAppVouDAO(IAppVouDAO appVouDAO) {
		this.appVouDAO = appVouDAO;
	}

	public IWfBPO getWfBPO() {
		return wfBPO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}
}
