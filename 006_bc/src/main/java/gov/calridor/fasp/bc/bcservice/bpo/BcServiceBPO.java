/*
 * Saves, deletes and re-processes general ledger vouchers by transaction type, and forwards many
 * control-record, statistics and lookup queries to BcServiceBO. For each write, the voucher's
 * transaction type is looked up first. If that type names a process bean, the bean's onSave,
 * onDelete or onAction hook turns the one voucher into a list of vouchers, and each of those is
 * handled in turn; otherwise the voucher goes straight to BcServiceBO or its GL service. If the
 * type has a linked transaction type and the voucher passes the type's rule (when one is set), a
 * clone re-typed to the linked type gets the same treatment next to the original. Timing helpers
 * add elapsed milliseconds to a shared static counter in PerformanceTest.
 */
package gov.calridor.fasp.bc.bcservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.IBCProcessService;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlIncExpSumInfoDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.IIncomeExpCtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.specialaccount.SpecialAccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BcServiceBPO implements IBcService{
	/**
	 * Target for saving, budget and fund actions and most queries; also supplies the bctype BO, GL
	 * service and control service used below.
	 */
	private BcServiceBO bcServiceBO;
	/**
	 * Used by the write paths to find the voucher's transaction type, its linked type and its
	 * process bean; it is a separate reference from bcServiceBO.getTheBctypeBO(), which
	 * getBcTypeDTO and getBcTypeList use.
	 */
	private BctypeBO bctypeBO;
	/**
	 * Read only by findIncExpenseSum; set through setIncExpService.
	 */
	private IIncomeExpCtrlService incExpService;
	/**
	 * Consulted only when a transaction type has a non-zero toruleid, to decide whether a linked
	 * clone is made.
	 */
	private RuleService ruleService;

	public BcServiceBPO() {
	}

	/**
	 * 获得总账服务业务对象
	 * @return the bcServiceBO
	 */
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	/**
	 * 设值总账服务业务对象
	 * @param bcServiceBO the bcServiceBO to set
	 */
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	/**
	 * 根据交易类型ID获得交易类型
	 * 
	 * @param bcTypeId
	 * @return 交易类型
	 */
	public BctypeDTO getBcTypeDTO(int bcTypeId) {
		// Goes through bcServiceBO's own bctype BO, not the bctypeBO field used by the write
		// paths.
		return bcServiceBO.getTheBctypeBO().findBcTypeDTO(bcTypeId);
	}

	/**
	 * 根据过滤条件获得交易类型列表
	 * 
	 * @return List 
	 */
	public List getBcTypeList(String plusSQL) {
		return bcServiceBO.getTheBctypeBO().getBcTypeList(plusSQL);
	}

	/**
	 * 完成对总账的登帐等处理，入库总账 过程：
	 * <pre>
	 * 	①前处理，一交易处理可能返回多个交易
	 * 	②对每个交易，调用saveGLVoucher保存
	 * </pre>
	 * 具体处理，在doSaveGLVoucher中
	 * 
	 * @param VoucherDTO
	 *            voucher
	 * @return 交易处理
	 */
	public List saveGLVoucher(VoucherDTO voucher) throws AppException {
		/**
		 * 实时记账时:
		 * 如果设了关联交易，如果设置了匹配组则在与上级交易的匹配组匹配后，则自动产生关联交易voucher
		 */
		voucher.validBillids();
		// The linked clone is built before the original is saved. It is saved after the original,
		// and only the original's result list is returned to the caller.
		VoucherDTO backvch = createBackedVoucher4LinkBctype(voucher);
		List clist = doSaveGLVoucher(voucher);
		if (backvch != null) {
			doSaveGLVoucher(backvch);
		}

		return clist;
	}

	/**
	 * 创建关联交易 
	 * 
	 * @param originVoucher
	 *            原始凭证
	 * @return 回退voucher
	 * @throws AppException
	 */
	private VoucherDTO createBackedVoucher4LinkBctype(VoucherDTO originVoucher)
			throws AppException {
		// Every save, delete and action passes through here, so a voucher whose bctypeid matches
		// no transaction type fails with AppException before anything is written.
		BctypeDTO mainBctype = bctypeBO.findBcTypeDTO(originVoucher
				.getBctypeid());
		if (mainBctype == null)
			throw new AppException("30004");

		Integer linkedBctypeid = mainBctype.getLinkbctype();
		// A type with no linked type produces no clone, and the caller then skips the second pass.
		if (mainBctype.getLinkbctype() == null) {
			return null;
		}
		Integer ruleId = mainBctype.getToruleid();
		// A null or zero rule id means the clone is always made; any other id must match the
		// voucher through ruleService.isMatchingEx, or no clone is made.
		if (ruleId != null && ruleId.intValue() != 0) {
			boolean isMatch = ruleService.isMatchingEx(originVoucher, ruleId
					.intValue());
			if (!isMatch) {
				return null;
			}
		}
		// The clone keeps the original's fields and changes only its type id and billids, so it
		// posts the same data under the linked type.
		VoucherDTO backed = (VoucherDTO) originVoucher.clone();
		backed.setBctypeid(linkedBctypeid);
		backed.validBillids();
		// billids后追加关联交易类型id
		backed.setBillids(new StringBuffer(String.valueOf(backed.getBillids())).append("_").append(backed.getBctypeid()).toString());
		List detailList = backed.getDetails();
		if (detailList == null || detailList.size() <= 0) {
			return backed;
		}
		// 明细的billids同样追加关联交易类型id
		for (int i = 0; i < detailList.size(); i++) {
			VoucherDTO tempVoucher = (VoucherDTO) detailList.get(i);
			tempVoucher.validBillids();
			// Each detail gets the same suffix, taken from the clone's type id, which is the
			// linked type set above.
			tempVoucher.setBillids(new StringBuffer(String.valueOf(tempVoucher.getBillids())).append("_").append(backed.getBctypeid()).toString());
		}
		return backed;
	}

	/**
	 * 前处理
	 * 
	 * @param voucher
	 * @return 未配置前处理时返回null
	 * @throws AppException
	 */
	private List saveVoucherWithPerProcess(VoucherDTO voucher)
			throws AppException {
		/**
		 * 处理前置 返回一个List 可能产生多条总账
		 */
		IBCProcessService bcprocess = getProcessBean(voucher.getBctypeid());
		// Null is returned only when no process bean is configured. A bean whose onSave gives an
		// empty list yields an empty, non-null list, and then doSaveGLVoucher does not fall back
		// to saving the original voucher.
		if (bcprocess != null) {
			List clist = new ArrayList(); // 返回的虚交易表
			List glvList = bcprocess.onSave(voucher);// 得到总账表
			Iterator iter = glvList.iterator();
			while (iter.hasNext()) {
				// Each element returned by onSave must be a BcVoucherDTO, or this cast throws
				// ClassCastException.
				BcVoucherDTO pVch = (BcVoucherDTO) iter.next();
				VoucherDTO v = pVch.getVoucher();
				Class logClass = BcServiceBPO.class;
				DTOLogger.debug(v,logClass, "[前处理之后]BcServiceBO.saveGLVoucher()");
				// Each produced voucher is saved on its own, and the result lists are joined in
				// the order the bean returned them.
				clist.addAll(save(pVch.getVoucher()));

			}
			return clist;
		} else
			return null;
	}

	/**
	 * 保存总账，有前处理时按前处理结果保存
	 * 
	 * @return List 保存结果
	 */
	private List doSaveGLVoucher(VoucherDTO voucher) throws AppException {
		List clist = null;
		clist = saveVoucherWithPerProcess(voucher);
		// Only a null result (no process bean) leads to a direct save of the unchanged voucher.
		if (clist != null) {
			return clist;
		}
		return save(voucher);
	}
	private List save(VoucherDTO v)throws AppException{
		// The timing brackets only the BO save call.
		long debugPerfTest0 = debugPerfTestStart();
		List clist=bcServiceBO.saveGLVoucher(v);
		debugPerfTestFinish(debugPerfTest0, "saveGLVouche保存总帐凭证");
		return clist;
	}

	/**
	 * 删除凭证
	 * 
	 * @param voucher
	 */
	private void doDeleteGLVoucher(VoucherDTO voucher) throws AppException {
		Class logClass = BcServiceBPO.class;
		DTOLogger.debug(voucher,logClass, "BcServiceBO.deleteGLVoucher()");
		IBCProcessService bcprocess = getProcessBean(voucher.getBctypeid());
		// With no process bean, the voucher itself is deleted directly through the GL service.
		if (bcprocess == null) {
			bcServiceBO.getGlService().deleteGLVoucher(voucher, true);
		} else {
			List glvList = bcprocess.onDelete(voucher);
			// If onDelete returns null or an empty list, nothing is deleted and afterDelete is
			// never called.
			if (CollectionUtils.isNotEmpty(glvList)) {
				// 可能产生多条凭证，做对应处理
				Iterator itr = glvList.iterator();
				while (itr.hasNext()) {
					BcVoucherDTO pVch = (BcVoucherDTO) itr.next();
					VoucherDTO v = pVch.getVoucher();
					Class deleteLogClass = BcServiceBPO.class;
					DTOLogger.debug(v,deleteLogClass, "[前处理之后]BcServiceBO.deleteGLVoucher()");
					bcServiceBO.getGlService()
							.deleteGLVoucher(pVch.getVoucher(), true);
					// afterDelete receives the original voucher, not the produced one, and runs
					// once after each produced voucher is deleted.
					bcprocess.afterDelete(voucher);
				}
			}
		}
	}

	/**
	 * deleteGLVoucher 删除凭证，有关联交易时同时删除关联凭证
	 * 
	 * @param VoucherDTO voucher
	 */
	public void deleteGLVoucher(VoucherDTO voucher) throws AppException {
		voucher.validBillids();
		// Unlike the save path, the original is deleted first, and the linked clone is built
		// afterwards from the same voucher.
		doDeleteGLVoucher(voucher);
		VoucherDTO backvch = createBackedVoucher4LinkBctype(voucher);
		if (backvch != null) {
			doDeleteGLVoucher(backvch);
		}
	}

	/**
	 * find 查找获得单条控制 CtrlRecordDTO
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @return 获得单条控制
	 */
	public CtrlRecordDTO findCtrlRecord(int ctrlId, int ctrlTypeId)
			throws AppException {
		CtrlRecordDTO oCtrlRecordDTO = null;
		long debugPerfTest0 = debugPerfTestStart();
		oCtrlRecordDTO = bcServiceBO.getCtrlService().getCtrlRecord(ctrlId,
				ctrlTypeId, false);
		debugPerfTestFinish(debugPerfTest0, "findCtrlRecord查询单条控制表记录");
		return oCtrlRecordDTO;
	}

	/**
	 * find 查找获得批控制表记录
	 * 
	 * @param String
	 *            plusSQL(过滤条件)
	 * @return 分页结果
	 */
	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl) throws AppException {
		// A null page is rejected before timing starts or the BO is called.
		rejectIfPageIsNull(page);
		PaginationDTO oPaginationDTO = null;
		long debugPerfTest0 = debugPerfTestStart();
		oPaginationDTO = bcServiceBO.getCtrlRecords(bcTypeId, plusSQL, page,
				sqlColl);
		debugPerfTestFinish(debugPerfTest0, "findCtrlRecords查询批控制表记录");
		return oPaginationDTO;
	}

	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl) throws AppException {
		rejectIfPageIsNull(page);
		// Forwards to the BO with all arguments unchanged, after the page check.
		return bcServiceBO.findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl);
	}

	public void findFlexCtrl(String sFilter, PaginationDTO page)
			throws AppException {
		rejectIfPageIsNull(page);
		// Results are placed into the given page object; nothing is returned.
		bcServiceBO.findFlexCtrl(sFilter, page);
	}

	public List findCtrlRecordByGroupId(int groupid) throws AppException {
		return bcServiceBO.findCtrlRecordByGroupId(groupid);
	}

	/**
	 * findCtrlRecordsByAccount 找控制科目(即帐户)的控制记录集合
	 * 
	 * @param account
	 * @param plusSQL
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public List findCtrlRecordsByAccount(int account, String plusSQL,
			PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		// Paged like the others, so a null page is rejected here.
		return bcServiceBO.findCtrlRecordsByAccount(account, plusSQL, page);
	}

	/**
	 * 通过单据号,凭证类型号来查找控制控制科目(即帐户)的List
	 */
	public List findCtrlRecordsByAccountAndBillId(int account, int billid,
			int vchtypid) throws AppException {
		// Single-bill lookup; the plural variant below takes a string of bill ids.
		return bcServiceBO.findCtrlRecordsByAccountAndBillId(account, billid,
				vchtypid);
	}

	/**
	 * 通过单据号,凭证类型号来查找控制控制科目(即帐户)的List
	 */
	public List findCtrlRecordsByAccountAndBillIds(int account, String billids,
			int vchtypid) throws AppException {
		return bcServiceBO.findCtrlRecordsByAccountAndBillIds(account, billids,
				vchtypid);

	}

	public List findCtrlRecordsByBillId(int billid, int vchtypid)
			throws AppException {
		return bcServiceBO.findCtrlRecordsByBillId(billid, vchtypid);
	}

	/**
	 * 根据单据号和凭证类型查找单据
	 */
	public List findCtrlRecordsByBillIds(String billids, int vchtypid)
			throws AppException {
		return bcServiceBO.findCtrlRecordsByBillIds(billids, vchtypid);
	}

	/**
	 * 找某个控制记录在某控制科目下的目标控制记录 CtrlRecordDTO的集合
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlId,
			int account, String plusSQL) throws AppException {
		return bcServiceBO.findTargetCtrlRecordsByAccount(ctrlId,
				account, plusSQL);
	}

	/**
	 * 找某个控制记录在某控制科目下的源控制记录 CtrlRecordDTO的集合
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException {
		return bcServiceBO.findSourceCtrlRecordsByAccount(ctrlId,
				account, plusSQL);
	}

	/**
	 * 某个控制表记录的源控制 CtrlRecordDTO的集合
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId,
			String plusSQL) throws AppException {
		return bcServiceBO.findSourceCtrlRecordsBySourceCtrl(ctrlId,
				plusSQL);
	}

	/**
	 * 按凭证类型找控制纪录的目标总账
	 */
	public List findTargetGlRecordsByVchType(int ctrlId,
			int vchtypeid, String plusSQL) throws AppException {
		return bcServiceBO.findTargetGlRecordsByVchType(ctrlId,
				vchtypeid, plusSQL);
	}

	/**
	 * 按凭证类型找控制纪录的源总账
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException {
		return bcServiceBO.findSourceGlRecordsByVchType(ctrlId, vchtypeid,
				plusSQL);
	}

	/**
	 * 获得控制记录的源及目标
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId)
			throws AppException {
		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId);
	}

	/**
	 * 按控制类型获得控制记录的源及目标
	 */
	public Map findSourceAndTargetCtrlRecord( int ctrlId, int ctrlTypeId) throws AppException {
		// Same name as the overload above, but it narrows by control type and returns a Map
		// instead of a List.
		return bcServiceBO.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
	}

	/**
	 * 根据新的过程删除总账,保存总账
	 * @param oldVoucher
	 * @param newVoucher
	 * @return
	 * @throws AppException
	 */
	public List doActionProcess(VoucherDTO oldVoucher,VoucherDTO newVoucher)throws AppException{
		Class logClass = BcServiceBPO.class;
		DTOLogger.debug(newVoucher,logClass, "[newVoucher]BcServiceBO.doAction()");
		Class oldLogClass = BcServiceBPO.class;
		DTOLogger.debug(oldVoucher,oldLogClass, "[oldVoucher]BcServiceBO.doAction()");
		// The null check runs only after both vouchers have been logged, and the process bean is
		// chosen from the new voucher's type.
		rejectIfVoucherIsNull(oldVoucher, newVoucher);
		List returnList=null;
		IBCProcessService bcprocess = getProcessBean(newVoucher.getBctypeid());
		if(bcprocess==null){
			// With no process bean, the old and new vouchers go straight to the budget and fund
			// actions.
			returnList=action(oldVoucher,newVoucher);
		}else{
			List bcvlist=bcprocess.onAction(oldVoucher,newVoucher);
			// A null or empty list from onAction leaves returnList null.
			if(CollectionUtils.isNotEmpty(bcvlist)){
				Iterator it=bcvlist.iterator();
				while(it.hasNext()){
				  Object obj=it.next();
				  BcVoucherDTO bcv=(BcVoucherDTO)obj;
				  
				  VoucherDTO voucher = bcv.getVoucher();
				  Class actionLogClass = BcServiceBPO.class;
				  DTOLogger.debug(voucher,actionLogClass, "[前处理之后]BcServiceBO.doAction()");
				  // 2: 保存，1: 删除，其他: 执行总账处理
				  if(bcv.getActionType()==2){
					 returnList=save(bcv.getVoucher());
				  }else if(bcv.getActionType()==1){
					 deleteGLVoucher(bcv.getVoucher());
				  }else{
				      // returnList keeps only the result of the last save or action in the loop;
				      // delete steps leave it unchanged.
				      returnList=action(oldVoucher,bcv.getVoucher());			      
				  }
				}
			}
		}
		return returnList;
	}
	/**
	 * 执行总账处理，有关联交易时同时处理关联凭证
	 * 
	 * @param oldVoucher
	 * @param newVoucher
	 * @return
	 * @throws AppException
	 */
	public List doAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		/**
		 * 在此处修改billids，不能在createBackedVoucher4LinkBctype(newVoucher)中
		 */
		oldVoucher.validBillids();
		newVoucher.validBillids();
		// Both clones are built before any processing. Only the new clone is checked for null, so
		// if the new voucher yields a clone but the old one does not, rejectIfVoucherIsNull raises
		// AppException in the second pass.
		VoucherDTO oldBackedVoucher = createBackedVoucher4LinkBctype(oldVoucher);
		VoucherDTO newBackedVoucher = createBackedVoucher4LinkBctype(newVoucher);
		// The result of the linked pass is not returned; only the original pass's list is.
		List returnList=doActionProcess(oldVoucher, newVoucher);
		if(newBackedVoucher!=null){
			doActionProcess(oldBackedVoucher, newBackedVoucher);
		}
		return returnList;
	}

	/**
	 * 执行预算及资金总账处理
	 * 
	 * @param oldVoucher
	 * @param newVoucher
	 * @return
	 * @throws AppException
	 */
	private List action(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		List returnList = new ArrayList();
		List bdgVouchers = null;
		List fundVouchers = null;

		long debugPerfTest0 = debugPerfTestStart();
		// 调用BcService录总账
		bdgVouchers = bcServiceBO.doBdgAction(oldVoucher, newVoucher);// 预算凭证
		fundVouchers = bcServiceBO.doFundAction(newVoucher);// 资金凭证
		debugPerfTestFinish(debugPerfTest0, "doAction执行总帐处理");
		// A null list from either action is skipped. Budget results come first, then fund results.
		if(bdgVouchers!=null){
			returnList.addAll(bdgVouchers);
		}
		if(fundVouchers!=null){
			returnList.addAll(fundVouchers);
		}
		return returnList;
	}

	/**
	 * 获得交易类型配置的处理bean，未配置时返回null
	 * 
	 * @param bctypeid
	 */
	private IBCProcessService getProcessBean(int bctypeid) {
		IBCProcessService procBean = null;
		// The process bean is found by name through DBUtil.getBeanByName using the type's
		// configured beanid. The result is null when the type, its process, or the beanid is
		// missing.
		BctypeDTO bctype = bctypeBO.findBcTypeDTO(bctypeid);
		if (bctype != null) {
			BcProcessDTO process = bctype.getBcprocess();
			if (process != null) {
				if (process.getBeanid() != null) {
					procBean = (IBCProcessService) DBUtil.getBeanByName(process
							.getBeanid());
				}
			}
		}
		return procBean;
	}

	/**
	 * 获得科目系统类型，当前为空实现
	 */
	public void getAcctsystype(List voucherList, int inAndExp)
			throws AppException {
	}

	/**
	 * 调用下层接口检查会计代码
	 */
	public String checkStdInfoCOA(int bcTypeId) throws AppException {
		/**
		 * 会计要素
		 */
		String glResult = bcServiceBO.checkGLElements(bcTypeId);
		// A non-empty message from the accounting-element check is returned at once, and the
		// chart-of-accounts check is skipped.
		if (glResult.length() > 0)
			return glResult;
		/**
		 * 科目系统
		 */
		return bcServiceBO.checkStdInfoCOA(bcTypeId);
	}

	/**
	 * 集中控制表加锁
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @throws AppException
	 */
	public void lock(int ctrlId, int ctrlTypeId) throws AppException {
		// Locking and unlocking both go through the GL service with the same control id and type
		// pair, so callers pair them on the same key.
		bcServiceBO.getGlService().lock(ctrlId, ctrlTypeId);
	}

	/**
	 * 集中控制表解锁
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @throws AppException
	 */
	public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
		bcServiceBO.getGlService().unlock(ctrlId, ctrlTypeId);
	}
	
	/**
	 * 查找控制记录的子记录
	 * 
	 * @param ctrlId
	 * @param subAcctId
	 * @return
	 * @throws AppException
	 */
	public List findSubCtrlRecords(int ctrlId, int subAcctId)
			throws AppException {
		return bcServiceBO.getCtrlService().findSubRecords(ctrlId, subAcctId);
	}

	public CtrlRecordDTO updateCtrlRecord(CtrlRecordDTO ctrlRecord)
			throws AppException {
		return bcServiceBO.getCtrlService().updateCtrlRecord(ctrlRecord);
	}

	public CtrlRecordDTO updateCtrlRecord(VoucherDTO voucherDTO)
			throws AppException {
		// The record is loaded by the voucher's target control id and type; null is returned when
		// no record is found.
		CtrlRecordDTO ctrlRecord = bcServiceBO.getCtrlService().getCtrlRecord(
				voucherDTO.getToctrlid(), voucherDTO.getToctrltype(), false);
		if (ctrlRecord == null)
			return null;
		// All ten text fields are copied from the voucher, overwriting the record's values even
		// when the voucher's value is null, and the record is then saved through the CtrlRecordDTO
		// overload.
		ctrlRecord.setText1(voucherDTO.getText1());
		ctrlRecord.setText2(voucherDTO.getText2());
		ctrlRecord.setText3(voucherDTO.getText3());
		ctrlRecord.setText4(voucherDTO.getText4());
		ctrlRecord.setText5(voucherDTO.getText5());
		ctrlRecord.setText6(voucherDTO.getText6());
		ctrlRecord.setText7(voucherDTO.getText7());
		ctrlRecord.setText8(voucherDTO.getText8());
		ctrlRecord.setText9(voucherDTO.getText9());
		ctrlRecord.setText10(voucherDTO.getText10());
		return updateCtrlRecord(ctrlRecord);
	}

	// Begin 统计表部分

	/**
	 * 找控制记录的统计数据
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId)
			throws AppException {
		// The statistics section below forwards each query to the BO unchanged.
		return bcServiceBO.findStatDataByIdAndType(ctrlId, ctrlTypeId);
	}

	/**
	 * 根据凭证类型id.单据id得到总帐集合
	 */
	public List findGlRecordByBillId(int vchTypeId, int billId)
			throws AppException {
		return bcServiceBO.findGlRecordByBillId(vchTypeId, billId);
	}

	/**
	 * 根据凭证类型id.多个单据id得到总帐集合
	 */
	public List findGlRecordByBillIds(int vchTypeId, String billIds)
			throws AppException {
		return bcServiceBO.findGlRecordByBillIds(vchTypeId, billIds);
	}

	public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias)
			throws AppException {
		return bcServiceBO.findCtrlTypeByCodeAlias(acctCodeAlias);
	}

	/**
	 * 根据控制科目ID找得所对应的控制类型
	 */
	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException {
		return bcServiceBO.findCtrlTypeByAcctId(acctId);
	}

	/**
	 * 某个交易类型的全部统计信息
	 * 
	 * @param bcTypeId 交易类型ID
	 * @return
	 */
	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
			PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		// A null page is rejected here, unlike the month-range overload further down.
		return bcServiceBO.findStatDataByBctype(bcTypeId, plusSQL, page);
	}

	public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId,
			String plusSQL, PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		return bcServiceBO.findCtrlRecordsByCtrlType(ctrlTypeId, plusSQL, page);
	}

	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection matchColl, Collection sqlColl)
			throws AppException {
		rejectIfPageIsNull(page);
		// Adds matchColl to the bcTypeId filter; the result page comes from the BO.
		return bcServiceBO.findCtrlRecords(bcTypeId, plusSQL, page, matchColl,
				sqlColl);
	}

	public GLFlexCtrlDTO findUniqueCtrlRecord(int bcTypeId, String plusSQL,
			Collection matchColl, Collection sqlColl) throws AppException {
		// Setting allflag to 1 and asking for page 1 is how every matching row is fetched, so the
		// size check below sees all matches.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		PaginationDTO rpage = findCtrlRecords(bcTypeId, plusSQL, page,
				matchColl, sqlColl);
		// Exactly one match is required. No page or no rows, and more than one row, raise
		// different error codes.
		if (rpage == null)
			throw new AppException("30040");
		else if (rpage.getResult() == null || rpage.getResult().isEmpty())
			throw new AppException("30040");
		else if (rpage.getResult().size() > 1)
			throw new AppException("30039");
		else
			return (GLFlexCtrlDTO) rpage.getResult().get(0);
	}

	/**
	 * 返回某一交易类型在某一时间段内(月)根据过滤条件统计的数据列表，page为空时返回全部
	 */
	public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth,
			int toMonth, String plusSQL, PaginationDTO page) throws AppException {
		// A null page is replaced by an all-rows page here instead of being rejected.
		if (page == null) {
			page = new PaginationDTO();
			page.setAllflag(1);
		}
		return bcServiceBO.findStatDataByBctype(bcTypeId, currentMonth, toMonth,
				plusSQL, page);
	}

	/**
	 * 返回某一时间段内(月)，某一控制Id对某控制类型的统计信息
	 * 
	 * @param ctrlId
	 *            控制id
	 * @param ctrlTypeId
	 *            控制类型id
	 * @param currentMonth
	 * @param toMonth
	 * @return List 返回某一控制Id对某控制类型的统计信息
	 * @throws AppException
	 */
	public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId,
			int currentMonth, int toMonth) throws AppException {
		return bcServiceBO.findStatDataByCtrlId(ctrlId, ctrlTypeId, currentMonth,
				toMonth);
	}

	// End 统计表部分

	private static long debugPerfTestStart() {
		long debugPerfTest0 = 0;
		// The start stamp stays 0 unless Debug_PerfTest is positive.
		if (PerformanceTest.Debug_PerfTest > 0) {
			debugPerfTest0 = System.currentTimeMillis();
		}
		return debugPerfTest0;
	}

	private static void debugPerfTestFinish(long debugPerfTest0, String methodName) {
		long exceTime = System.currentTimeMillis() - debugPerfTest0;
		// exceBcTime is a static running total shared by every timed call.
		PerformanceTest.exceBcTime = PerformanceTest.exceBcTime + exceTime;
		// Only at level 2 is the running total printed, and that total covers all timed calls so
		// far, not just this one.
		if (PerformanceTest.Debug_PerfTest == 2) {
			System.out.println(new StringBuffer(">>>>>>交易令处理：BcServiceBPO.").append(methodName).append("=").append(PerformanceTest.exceBcTime).append("(毫秒)").toString());
		}
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	/**
	 * Required before any save, delete or action, since createBackedVoucher4LinkBctype and
	 * getProcessBean read it.
	 */
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	private static void rejectIfVoucherIsNull(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Both vouchers must be non-null.
		if (oldVoucher == null || newVoucher == null) {
			throw new AppException("30013");
		}
	}

	/**
	 * Always returns null.
	 */
	public List findFlexCtrlByRule(VoucherDTO voucher) throws AppException {
		return null;
	}

	/**
	 * Always returns null.
	 */
	public List findStatDataByRule(VoucherDTO voucher) throws AppException {
		return null;
	}

	public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher)
			throws AppException {
		// Fails with NullPointerException if setIncExpService was never called.
		return incExpService.findIncExpenseSum(voucher);
	}

	public PaginationDTO findMatchedCtrlRecordAppendByMonth(int bcTypeId,
			String plusSql, VoucherDTO voucher, int month, PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		// The BO fills in the caller's page, and that same object is returned.
		bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, month, page);
		return page;
	}

	public PaginationDTO findMatchedCtrlRecord(int bcTypeId, String plusSql,
			VoucherDTO voucher, PaginationDTO page) throws AppException {
		rejectIfPageIsNull(page);
		// -1 is passed as the month for the variant without a month.
		bcServiceBO.findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1, page);
		return page;
	}

	private static void rejectIfPageIsNull(PaginationDTO page)
			throws AppException {
		// A null page aborts with AppException before any query runs.
		if (page == null)
			throw new AppException("page对象不能为空");
	}

	public void setIncExpService(IIncomeExpCtrlService incExpService) {
		this.incExpService = incExpService;
	}
	public HashMap divideRule(List ctrlRecList,BigDecimal curAmt,int ruleID )throws AppException{
		// Hands the records, the amount and the rule id to the BO unchanged.
		return bcServiceBO.divideRule(ctrlRecList, curAmt, ruleID);
	}

	/**
	 * 根据交易类型和控制记录查到控制记录的明细
	 */
	public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId)
			throws AppException {
		return bcServiceBO.findFlexCtrlDetail(bctypeId, ctrlId);
	}

	/**
	 * @param bctypeId
	 * @param ctrlId
	 * @param plusSQL
	 * @param isIncludeOpen
	 * @throws AppException
	 */
	public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL,
			boolean isIncludeOpen) throws AppException {
		// isIncludeOpen is passed through to the BO unchanged.
		return bcServiceBO.findSourceVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);
	}

	/**
	 * @param bctypeId
	 * @param ctrlId
	 * @param plusSQL
	 * @param isIncludeOpen
	 * @throws AppException
	 */
	public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL,
			boolean isIncludeOpen) throws AppException {
		// Mirrors findSourceVoucher, but for target vouchers.
		return bcServiceBO.findTargetVoucher(bctypeId, ctrlId, plusSQL, isIncludeOpen);
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

  public PaginationDTO findUnswitchControlBdg(int bdgversion)
      throws AppException {
    // Always returns null.
    return null;
  }
  public List lockControlBdg(int bdgversion)throws AppException {
  	// Always returns null and locks nothing.
  	return null;
  }
	/**
	 * 注释：通过系统参数规则参数名称来和凭证的相应数据项进行匹配查询出控制记录和控制类型
	 * 
	 * @param 	sysParamCode  系统参数名称
	 * @param 	voucher	    业务数据凭证
	 * @return 	PaginationDTO	返回分页dto
	 */

	public PaginationDTO findMatchCtrlRecordByParam(String sysParamCode,VoucherDTO voucher) throws AppException {
		// Matching of the parameter to voucher fields is done entirely by the BO.
		return bcServiceBO.findMatchCtrlRecordByParam(sysParamCode,voucher);
	}

	/**
	 * 查找指定账户的待冲账金额，当前返回null
	 */
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException {
		// Always returns null.
		return null;
	}
	/**
	 * 查询所有账务单位某一特设账户的余额，当前返回null
	 */
	public List findAllSpecAcctBal(int iBankAcctType)throws AppException {
		// Always returns null, whatever the account type.
		return null;
	}
	/**
	 * 查询期末余额，当前固定返回0
	 */
	public BigDecimal findTermEndBal( int acctSysID,int acctId,int term,BaseDTO element) throws AppException {
		// Always zero, whatever the arguments.
		return new BigDecimal(0.00);
	}
	
	/**
	 * 查询收入或支出规则，当前返回空列表
	 */
	public List findIncomeExpRule(int exptype) throws AppException {
		// A new empty list is returned on each call.
		return new ArrayList();
	}
	/**
	 * 查询某一收入或支出规则从 startdate 开始至 enddate 的余额，当前返回空列表
	 */
	public List findIncExpBal(String ruleCode,String startdate,String enddate,int group ) throws AppException {
		// A new empty list is returned on each call, whatever the rule code or date range.
		return new ArrayList();
	}
	

}
