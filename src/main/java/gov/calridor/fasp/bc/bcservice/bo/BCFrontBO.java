/*
 * Routes general-ledger voucher saves, actions and deletions through an optional process bean tied
 * to each voucher's business type, then hands them to BcServiceBO. When a business type names a
 * bean, the bean turns each incoming voucher into derived vouchers, and only those that
 * bctypeBO.matchLinkBctype accepts are saved, acted on or deleted; with no bean the vouchers go
 * straight through. Actions also chain across business types: undoNextBcType deletes the next
 * step's voucher before an undo-audit runs, and doNextBcType builds and saves a voucher for the
 * next step after an audit or back-bill. saveGLVoucher, doActionProcess and deleteGLVoucher2 call
 * one another recursively along this chain. When perf debugging is on, timings add up in a static
 * counter in PerformanceTest.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IBCProcess;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 控制业务前处理的类
 */
public class BCFrontBO implements IBCFront {
	/**
	 * Does the actual save and action work, and supplies the dictionary service, the ledger
	 * service and the account-sequence lookup that undoNextBcType uses.
	 */
	private BcServiceBO bcServiceBO;
	
	private BctypeBO bctypeBO;

	private LinkBcTypeBO linkBcTypeBO;

	/**
	 * Used only by doNextBcType to find the next business type.
	 */
	private IAcctSeqTPLBO acctSeqTPLBO;

	/**
	 * The first voucher picks the process bean and the audit flag for the whole batch. An empty
	 * list (e.g. no voucher with an account node) saves nothing.
	 */
	public List saveGLVoucher(List vouchers) throws AppException {
		if (CollectionUtils.isEmpty(vouchers))
			return vouchers;
		// The first voucher's business type decides the bean for the whole list, so vouchers of
		// other types in the same list also go through that bean.
		VoucherDTO voucher0 = (VoucherDTO) vouchers.get(0);
		IBCProcess bcprocess = getProcessBean(voucher0.getBctypeid());
		if (bcprocess == null) {
			doSave(vouchers);
			
			// 含终审的处理。
			if (voucher0.getAccountnodeEx().isAudit())
				return doActionProcess(vouchers, vouchers);
			return vouchers;
		}

		// Errors from all vouchers are gathered so that every failure is reported together, and
		// nothing is saved unless every voucher passes onSave.
		StringBuffer buffer = new StringBuffer();
		List arr = new ArrayList();
		int vouchersSize = vouchers.size();
		for (int i = 0; i < vouchersSize; i++) {
			VoucherDTO voucher = (VoucherDTO) vouchers.get(i);
			try {
				// onSave returns the derived vouchers; an empty result means this voucher adds
				// nothing to the batch.
				List bcVchList = bcprocess.onSave(voucher);
				int bcVchListSize = bcVchList.size();
				if (bcVchListSize <= 0)
					continue;
				for (int j = 0; j < bcVchListSize; j++) {
					BcVoucherDTO pVch = (BcVoucherDTO) bcVchList.get(j);
					VoucherDTO voucher2 = pVch.getVoucher();

					// 判断proVchs中下一个业务交易令ID是否存在
					BctypeDTO bcType = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
					// The derived voucher is matched against the source voucher's business type; a
					// derived voucher that does not match is dropped without an error.
					if (bctypeBO.matchLinkBctype(bcType, voucher2)) {
						if (Globals.DEBUG)
							DTOLogger.debug(voucher2, BcServiceBPO.class, "[前处理之后]BcServiceBO.saveGLVoucher()");
						arr.add(voucher2);
					}
				}
			} catch (AppException e) {
				e.printStackTrace();
				// Messages are joined by newlines: two failures "A" and "B" give "A\nB", thrown as
				// one AppException with code "0".
				if (buffer.length() > 0)
					buffer.append("\n");
				buffer.append(e.getMessageNoCode());
			}
		}
		if (buffer.length() > 0)
			throw new AppException("0", buffer.toString());
		// Only the derived vouchers are saved, and the input list is returned unchanged.
		doSave(arr);
		
		// 含终审的处理。
		if (voucher0.getAccountnodeEx().isAudit()) {
			DTOLogger.log(
					"BC",
					new StringBuffer().append("信息：保存时有一步终审。billids=").append(
							voucher0.getBillids()).toString(), this);
			// The audit flag is read from the first input voucher, not from the derived ones, and
			// the action result is not returned here.
			doActionProcess(arr, arr);
		}
		
		return vouchers;
	}

	private void doSave(List vouchers) throws AppException {
		long start = debugPerfTestStart();
		bcServiceBO.saveGLVoucher(vouchers);
		debugPerfTestFinish(start, "saveGLVouche保存总帐凭证");
	}

	/**
	 * Returns null when the business type is not found, has no process, or its process has no bean
	 * id; every caller treats null as no pre-processing.
	 */
	private IBCProcess getProcessBean(int bctypeid) {
		IBCProcess procBean = null;
		BctypeDTO bctype = bctypeBO.findBcTypeDTO(bctypeid);
		if (bctype != null) {
			BcProcessDTO process = bctype.getBcprocess();
			if (process != null && process.getBeanid() != null) {
				procBean = (IBCProcess) DBUtil
						.getBeanByName(process.getBeanid());
			}
		}
		return procBean;
	}

	/**
	 * Saves one voucher on its own and returns the list BcServiceBO reports as saved;
	 * doActionProcess uses it for action type 2.
	 */
	private List save(VoucherDTO voucher) throws AppException {
		long start = debugPerfTestStart();
		List list = new ArrayList();
		list.add(voucher);
		List doneList = bcServiceBO.saveGLVoucher(list);
		debugPerfTestFinish(start, "saveGLVouche保存总帐凭证");
		return doneList;
	}
	
	/**
	 * A return of 0 means timing is off, and debugPerfTestFinish then skips its work.
	 */
	private static long debugPerfTestStart() {
		long start = 0L;
		if (PerformanceTest.Debug_PerfTest > 0) {
			start = System.currentTimeMillis();
		}
		return start;
	}
	
	/**
	 * exceBcTime is a running total across all timed calls. It is printed only at level 2.
	 */
	private static void debugPerfTestFinish(long start, String msg) {
		if (start == 0)
			return;
		long exceTime = System.currentTimeMillis() - start;
		PerformanceTest.exceBcTime += (double) (exceTime);
		if (PerformanceTest.Debug_PerfTest == 2)
			System.out.println( ">>>>>>交易令处理：BcServiceBPO." + msg + "="
							+ PerformanceTest.exceBcTime + "(毫秒)");
	}

	/**
	 * In the bean branch, oldVouchers and newVouchers are paired by index and need the same
	 * length; the first new voucher selects the bean.
	 */
	private List doActionProcess(List oldVouchers, List newVouchers)
			throws AppException {
		if (CollectionUtils.isEmpty(newVouchers))
			return newVouchers;
		List returnList = new ArrayList();
		VoucherDTO newVoucher = (VoucherDTO) newVouchers.get(0);
		VoucherDTO oldVoucher = new VoucherDTO();
		IBCProcess bcprocess = getProcessBean(newVoucher.getBctypeid());
		if (bcprocess == null) {
			// undoNext必须放在第一步操作
			undoNextBcType(newVoucher);;
			// Without a bean, the next step is undone first, then the action runs, then the next
			// step is triggered from the new vouchers.
			returnList = action(oldVouchers, newVouchers);
			doNextBcType(newVouchers);
		} else {
			// Derived vouchers with a plain action type are gathered here so they run as one batch
			// after the loop.
			List actionVouchers = new ArrayList();
			for (int i = 0; i < oldVouchers.size(); i++) {
				newVoucher = (VoucherDTO) newVouchers.get(i);
				oldVoucher = (VoucherDTO) oldVouchers.get(i);
				List bcvlist = bcprocess.onAction(oldVoucher, newVoucher);

				if (CollectionUtils.isNotEmpty(bcvlist)) {
					Iterator it = bcvlist.iterator();
					while (it.hasNext()) {
						BcVoucherDTO bcv = (BcVoucherDTO) it.next();
						VoucherDTO voucher = bcv.getVoucher();

						// 判断proVchs中下一个业务交易令ID是否存在
						BctypeDTO bcType = bctypeBO
								.findBcTypeDTO(newVoucher.getBctypeid());
						// Matching uses the new voucher's business type.
						if (!bctypeBO.matchLinkBctype(bcType, voucher))
							continue;
						if (Globals.DEBUG) {
							DTOLogger.debug(voucher, BcServiceBPO.class,
									new StringBuffer()
											.append(
													"[前处理之后]BCFrontBO.doActionProcess()[actionType=")
											.append(bcv.getActionType())
											.append("]").toString());
						}

						// 2: 保存, 1: 删除, 其他: 执行
						if (bcv.getActionType() == 2) {
							// Type 2 saves the derived voucher alone, and if its node is audit,
							// runs the action on it with the same list as old and new; no next
							// step is triggered on this path.
							List savedVouchers = save(voucher);
							if (CollectionUtils.isNotEmpty(savedVouchers)) {
								returnList.addAll(savedVouchers);
							}

							// 本步含终审的处理。
							if (voucher.getAccountnodeEx().isAudit()) {
								List vouchers = new ArrayList();
								vouchers.add(voucher);
								action(vouchers, vouchers);
							}
						} else if (bcv.getActionType() == 1) {
							// 本步含终审的处理。
							if (voucher.getAccountnodeEx().isAudit()) {
								voucher.setAccountnodeEx("1");
							}

							List list = new ArrayList();
							list.add(voucher);
							// Type 1 deletes through deleteGLVoucher, which sends the voucher
							// through its own bean again.
							deleteGLVoucher(list);
						} else {
							// undoNext必须放在第一步操作
							undoNextBcType(voucher);
							// Each deferred voucher has had its next step undone before the batch
							// action runs.
							actionVouchers.add(voucher);
						}
					}
				}
			}

			// The batch action and next-step chaining run only if at least one voucher was
			// deferred.
			if(!actionVouchers.isEmpty()){
				action(actionVouchers, actionVouchers);
				doNextBcType(actionVouchers);
			}
			
			// afterAction runs for every input pair once all derived work is done, including pairs
			// whose onAction returned nothing.
			for (int i = 0; i < newVouchers.size(); i++) {
				newVoucher = (VoucherDTO) newVouchers.get(i);
				oldVoucher = (VoucherDTO) oldVouchers.get(i);
				bcprocess.afterAction(oldVoucher, newVoucher);
			}
		}
		return returnList;

	}

	private static void rejectIfVoucherIsNull(VoucherDTO oldVoucher,
			VoucherDTO newVoucher) throws AppException {
		// Throws AppException with code 30013 if either voucher is null.
		if (oldVoucher == null || newVoucher == null) {
			throw new AppException("30013");
		}
	}

	/**
	 * Acts only on an undo-audit node; otherwise it returns at once.
	 */
	private void undoNextBcType(VoucherDTO voucher) throws AppException {
		if (false == voucher.getAccountnodeEx().isUndoAudit()) {
			return;
		}
		// 找下一步交易令ID
		int nextBcTypeId = bcServiceBO.getAcctSeqTPLBO().findNextBcTypeId(
				voucher);
		// A next id of zero or less means there is no later step to undo.
		if (nextBcTypeId <= 0) {
			return;
		}

		DTOLogger.log(
				"BC",
				new StringBuffer()
						.append("信息：撤销后续交易令的处理。[nextBcTypeId=").append(
								nextBcTypeId).append(",billids=").append(
								voucher.getBillids()).append("]").toString(),
				this);
		// The next step's voucher is built from a clone re-initialised for nextBcTypeId.
		VoucherDTO cloneVoucher = (VoucherDTO) voucher.clone();
		cloneVoucher.initMutilStep(nextBcTypeId);
		// 本步含终审的处理。
		AccountNode acctNode = cloneVoucher.getAccountnodeEx();
		// The undo-audit check is repeated on the clone after initMutilStep, and the clone is
		// deleted only if it still holds.
		if (acctNode.isUndoAudit()) {
			// Gives the clone the ACCOUNTNODE dictionary item with code "2", its id looked up by
			// that code.
			int itemid = bcServiceBO.getDicService().getIDByCode(
					"ACCOUNTNODE", "2");
			EnumItemDTO enumItem = new EnumItemDTO();
			enumItem.setItemid(itemid);
			enumItem.setCode("2");
			cloneVoucher.setAccountnode(enumItem);

			List list = new ArrayList();
			list.add(cloneVoucher);
			deleteGLVoucher(list);
		}
	}

	/**
	 * Runs doBdgAction, timing it, and returns its vouchers, or an empty list if it returns null.
	 */
	private List action(List oldVouchers, List newVouchers) throws AppException {
		List returnList = new ArrayList();
		List bdgVouchers = null;
		List fundVouchers = null;

		long start = debugPerfTestStart();
		bdgVouchers = bcServiceBO.doBdgAction(oldVouchers, newVouchers);
		debugPerfTestFinish(start, "doAction执行总帐处理");

		if (bdgVouchers != null) {
			returnList.addAll(bdgVouchers);
		}
		if (fundVouchers != null) {
			returnList.addAll(fundVouchers);
		}
		return returnList;
	}

	private void doNextBcType(List vouchers) throws AppException {
		VoucherDTO voucher = null;
		for (int i = 0; i < vouchers.size(); i++) {
			voucher = (VoucherDTO) vouchers.get(i);
			AccountNode accountnodeEx = voucher.getAccountnodeEx();
			// Only vouchers whose node is audit or back-bill go on to a next step.
			if (!accountnodeEx.isAudit() && !accountnodeEx.isBackBill()) {
				continue;
			}
			// 找下一步交易令ID
			int nextBcTypeId = acctSeqTPLBO.findNextBcTypeId(voucher);

			if (nextBcTypeId > 0) {
				if (Globals.DEBUG)
					DTOLogger.log("BC", new StringBuffer().append("信息：执行下一个交易令。[nextBcTypeId=").append(nextBcTypeId).append(",billids=")
									.append(voucher.getBillids()).append("]").toString(), this);

				// The clone takes the next business type, and if its node is audit it gets
				// ACCOUNTNODE code "2" and goes through saveGLVoucher.
				VoucherDTO cloneVoucher = (VoucherDTO) voucher.clone();
				cloneVoucher.initMutilStep(nextBcTypeId);

				// 本步含终审的处理。
				AccountNode acctNode = cloneVoucher.getAccountnodeEx();
				if (acctNode.isAudit()) {
					int itemid = bcServiceBO.getDicService().getIDByCode("ACCOUNTNODE", "2");
					EnumItemDTO enumItem = new EnumItemDTO();
					enumItem.setItemid(itemid);
					enumItem.setCode("2");
					cloneVoucher.setAccountnode(enumItem);

					List list = new ArrayList();
					list.add(cloneVoucher);
					// saveGLVoucher can reach doActionProcess and then doNextBcType again, so
					// steps keep chaining until findNextBcTypeId returns zero or less.
					saveGLVoucher(list);
				}
			}
		}
	}

	/**
	 * Needs a non-empty list, since the first voucher picks both the bean and the business type
	 * used for matching.
	 */
	public void deleteGLVoucher(List vouchers) throws AppException {
		VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
		IBCProcess bcprocess = getProcessBean(voucher.getBctypeid());
		BctypeDTO bcType = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
		if (bcprocess == null) {
			for (int i = 0; i < vouchers.size(); i++)
				deleteGLVoucher2((VoucherDTO) vouchers.get(i));
		} else {
			for (int i = 0; i < vouchers.size(); i++) {
				voucher = (VoucherDTO) vouchers.get(i);
				List glvList = bcprocess.onDelete(voucher);
				if (CollectionUtils.isNotEmpty(glvList)) {
					Iterator it = glvList.iterator();
					while (it.hasNext()) {
						BcVoucherDTO pVch = (BcVoucherDTO) it.next();
						// 判断proVchs中下一个业务交易令ID是否存在
						if (!bctypeBO.matchLinkBctype(bcType, pVch.getVoucher())) {
							continue;
						}
						if (Globals.DEBUG) {
							DTOLogger.debug(pVch.getVoucher(),
									BCFrontBO.class,
									"[前处理之后]BCFrontBO.deleteGLVoucher()");
						}
						deleteGLVoucher2(pVch.getVoucher());
						// afterDelete is called once for each matched derived voucher, always with
						// the source voucher.
						bcprocess.afterDelete(voucher);
					}
				}
			}
		}
	}

	/**
	 * As the log text says, an audit or undo-audit voucher first has its final audit cancelled
	 * through doActionProcess, and only then is deleted.
	 */
	private void deleteGLVoucher2(VoucherDTO voucher) throws AppException {
		if (voucher.getAccountnodeEx().isUndoAudit()
				|| voucher.getAccountnodeEx().isAudit()) {
			DTOLogger
					.log(
							"BC",
							new StringBuffer()
									.append(
											"信息：一步处理的业务，先取消终审，然后再删除。deleteGLVoucher() is call.[billids=")
									.append(voucher.getBillids()).append("]")
									.toString(), this);

			// An audit node is switched to ACCOUNTNODE code "-2" before the action runs.
			if (voucher.getAccountnodeEx().isAudit()) {
				int id = bcServiceBO.getDicService().getIDByCode(
						"ACCOUNTNODE", "-2");
				voucher.getAccountnode().setItemid(id);
				voucher.getAccountnode().setCode("-2");
			}

			List tempArr = new ArrayList();
			tempArr.add(voucher);
			doActionProcess(tempArr, tempArr);
		}
		// The ledger delete runs whether or not the audit-cancel step ran.
		bcServiceBO.getGlService().deleteGLVoucher(voucher, true);
	}

	/**
	 * For each index pair, billids are checked on both vouchers, the control level is applied to
	 * the new voucher, and its account node and control level are copied onto the old one before
	 * processing; the return value is always null.
	 */
	public List doAction(List oldVouchers, List newVouchers) throws AppException {
		VoucherDTO oldVoucher = new VoucherDTO();
		VoucherDTO newVoucher = new VoucherDTO();
		for (int x = 0; x < oldVouchers.size(); x++) {
			oldVoucher = (VoucherDTO) oldVouchers.get(x);
			newVoucher = (VoucherDTO) newVouchers.get(x);
			
			// 票据权限
			oldVoucher.validBillids();
			newVoucher.validBillids();
			
			// 小类
			bctypeBO.applyCtrlLevel(newVoucher);
			oldVoucher.setAccountnode(newVoucher.getAccountnode());
			oldVoucher.setCtrlLevel(newVoucher.getCtrlLevel());
		}
		doActionProcess(oldVouchers, newVouchers);
		return null;
	}

	// getXXX/setXXX
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	public LinkBcTypeBO getLinkBcTypeBO() {
		return linkBcTypeBO;
	}

	public void setLinkBcTypeBO(LinkBcTypeBO linkBcTypeBO) {
		this.linkBcTypeBO = linkBcTypeBO;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
}
