/*
 * Switches the control amount of an audited voucher on the official budget version onto matching
 * initial-year control records, then books the difference. afterAction runs the switch on the
 * header and on each detail. Every hook then returns the voucher through convertToList. For a
 * voucher that qualifies, switchBdg posts a charge-off voucher that moves the source control onto
 * each matched record. It then compares the voucher amount with the matched original balances and
 * creates pay-type vouchers for a surplus or call-back vouchers for a shortfall, split across
 * sub-records in proportion to their original balances.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 对审核的“正式指标”凭证，将其控制数切换至匹配的年初控制数上，
 * 并按金额差额生成支付类型凭证或回冲凭证。
 */
@SuppressWarnings("unchecked")
public class ControlBdgSwitch extends BcProcessSub {

	private FrameworkDepend frameworkDepend;

	private GLServiceDepend glDepend;

	private DicDepend dicDepend;

	private IAcctSeqTPLBO acctSeqTPLBO;

	private BcServiceBPO bcServiceBPO;

	private ICtrlService ctrlService;

	private GLCommonUtils glUtils;

	private IBCFront bcFront;

	private BcProcessBO bcprocessBO;

	/**
	 * 年初控制数切换功能配置编号
	 */
	public static final String CTRLBDG_BJ = "CONTROLBDGSWITCH";

	/**
	 * 年初控制数回冲配置编号
	 */
	public static final String CTRLBDG_BJ_BACK = "CONTROLBDGSWITCH_BACK";

	/**
	 * 年初控制数循环释放时，业务类型配置编号
	 */
	public static final String PAYTYPE = "AUTOCREATEPAYTYPE";

	/**
	 * Cached item id of the official budget version; zero or below means not yet looked up, so the
	 * dictionary is queried on first use per instance.
	 */
	private int offcialBdgID = 0;

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// The header is switched before its details, each with the same rules.
		switchBdg(newVoucher);
		Iterator iter = newVoucher.getDetails().iterator();
		while (iter.hasNext()) {
			VoucherDTO detail = (VoucherDTO)iter.next();
			// copyParam runs before switchBdg so each detail carries the header's parameters when
			// it is checked and switched.
			copyParam(newVoucher, detail);
			switchBdg(detail);
		}
		// The returned list is built from the header after all switching and its side effects are
		// done.
		return convertToList(newVoucher);
	}

	private void switchBdg(VoucherDTO voucher) throws AppException {
		// Only to-side vouchers at an audit node whose budget version equals the official one are
		// switched; any other voucher returns without side effects.
		if (!checkOfficalBdg(voucher)) {
			return;
		}
		GLSourceAccountDTO acctCfg = this.bcprocessBO.getConfigBO().get(CTRLBDG_BJ);
		GLSourceAccountDTO acctCfgBack = this.bcprocessBO.getConfigBO().get(CTRLBDG_BJ_BACK);
		GLSourceAccountDTO acctCfgPaytype = this.bcprocessBO.getConfigBO().get(PAYTYPE);
		voucher.validBillids();
		// Finds the initial-year control records matching this voucher under the switch
		// configuration; an empty result only logs, skipping the charge-off, split and element
		// replacement.
		PaginationDTO page = this.bcprocessBO.find(new QueryTargetDTO(voucher, CTRLBDG_BJ, "gl_bdgswitch_matchelement"));
		if(CollectionUtils.isEmpty(page.getResult())){
			ExpLog.log("指定的正式指标找不到匹配的年初控制数。", this);
		}else{
			// The voucher's target control becomes the source for the switch; zero id and zero
			// type together mean no control, so nothing is switched.
			int fromctrlid = voucher.getToctrlid();
			int fromctrltype = voucher.getToctrltype();
			// 未指定控制数，不切换
			if (fromctrlid == 0 && fromctrltype == 0) {
				return;
			}
			CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
			// No.1: 明细切换功能，获取合并金额
			String sql = new StringBuffer().append(" linkctrlid = ").append(voucher.getToctrlid())
					.append(" AND account = ").append(acctCfg.getRefAccount()).toString();
			
			BigDecimal aAmt = this.glDepend.getGlService().findGlRecordAmount(sql); // 已支付+已用+可用 已使用的预算 <=A
			aAmt = new BigDecimal("0");

			// No.1.1 明细切换功能，回冲明细控制数
			VoucherDTO temp = new VoucherDTO();
			// The charge-off voucher reuses the bill ids with "_chgoff" appended and is neither
			// from-side nor to-side itself; each detail added below moves the source control onto
			// one matched record.
			temp.setBillids(new StringBuffer().append(voucher.getBillids()).append("_chgoff").toString());
			temp.setBillcode(voucher.getBillcode());
			temp.setBctypeid(acctCfg.getChargeOffBcTypeid());
			temp.setVchtypeid(voucher.getVchtypeid());
			temp.setFrom(false);
			temp.setTo(false);
			Iterator iter = page.getResult().iterator();
			while (iter.hasNext()) {
				CtrlRecordDTO ctrlRec2 = (CtrlRecordDTO) iter.next();
				// aAmt ends as the sum of originalbal over all matched records, the figure the
				// voucher amount is compared with below.
				aAmt = aAmt.add(ctrlRec2.getOriginalbal());
				VoucherDTO sub = new VoucherDTO();
				voucher.copyTo(sub);
				sub.setFromctrlid(fromctrlid);
				sub.setFromctrltype(fromctrltype);
				sub.setToctrlid(ctrlRec2.getCtrlid());
				sub.setToctrltype(ctrlRec2.getCtrltypeid());
				temp.getDetails().add(sub);
			}
			this.glUtils.switch2ActualBdg(temp, CTRLBDG_BJ, GLCommonUtils.GL_BDGSWITCH_REPLACEELEMENT);
			// The count of sub-records under the source control picks the split: more than one
			// shares the difference proportionally, exactly one takes it all, none only logs.
			List subCtrlList = ctrlService.findSubCtrlRecordBySuperId(ctrlRec.getCtrlid());
			int iCount = subCtrlList.size();
			BigDecimal cAmt = voucher.getAmt(); // 凭证帐存金额 正式指标总额
			BigDecimal endbal = ctrlRec.getEndbal();
			if (endbal == null) {
				endbal = new BigDecimal("0");
			}
			// bAmt is the voucher amount minus the source record's end balance, with a null end
			// balance counted as zero.
			BigDecimal bAmt = cAmt.subtract(endbal);	// 正式指标总额【调整前】

			// Example: cAmt 1000 and aAmt 800 give a surplus of 200 booked as pay-type vouchers;
			// cAmt 700 and aAmt 800 give 100 booked as call-backs.
			if (cAmt.compareTo(aAmt) == 0) {
				// 金额相等时，不做处理直接跳转
			} else if (cAmt.compareTo(aAmt) > 0) {
				// 凭证帐存金额大于已用金额（已使用的预算时，需要增补） 指定指标总额>（已支付+已用+可用）
				if (iCount > 1) {
					amtProcess(voucher, acctCfgPaytype, ctrlRec, aAmt, cAmt, subCtrlList);
				} else if (iCount == 1) {
					autoCreatePaytype(voucher,acctCfgPaytype, ctrlRec, (GLBdgCtrlDTO)subCtrlList.get(0),cAmt.subtract(aAmt), 0);
				} else {
					DTOLogger.log("BC","年初控制数切换时发现匹配到的年初数没有划分支付类型",ControlBdgSwitch.class);
				}
			} else { // 减少
				// 凭证帐存金额小于已用金额（已使用的预算时，需要减少） 指定指标总额<（已支付+已用+可用）
				if (iCount > 1) {
					BigDecimal sumAmt = new BigDecimal(0.0d);
					Iterator iter2 = subCtrlList.iterator();
					while(iter2.hasNext()){
						GLBdgCtrlDTO bdgCtrlDTO = 	(GLBdgCtrlDTO) iter2.next();
						sumAmt = sumAmt.add(bdgCtrlDTO.getOriginalbal());
					}
					BigDecimal balanceAmt = aAmt.subtract(cAmt);
					BigDecimal amt = balanceAmt;
					Iterator t = subCtrlList.iterator();
					while (t.hasNext()) {
						GLBdgCtrlDTO bdgCtrlDTO = 	(GLBdgCtrlDTO) t.next();
						// Each share is the difference times the sub-record's ratio of the summed
						// originalbal, rounded to two places; e.g. difference 300 and balances 60
						// and 40 give ratio 0.60 and share 180, and the last record takes the
						// remaining 120.
						BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal().divide(sumAmt,2,BigDecimal.ROUND_HALF_UP));
						// Once the remainder after this share would be below one (intValue
						// truncates), the current record takes the whole remainder and any later
						// ones get zero.
						if(t.hasNext() && balanceAmt.subtract(tempAmt).intValue() > 0){
							balanceAmt = balanceAmt.subtract(tempAmt);
							callBack(voucher,acctCfgBack,ctrlRec,tempAmt,bdgCtrlDTO);
						}else{
							tempAmt = balanceAmt;
							balanceAmt = balanceAmt.subtract(tempAmt);
							callBack(voucher,acctCfgBack,ctrlRec,tempAmt,bdgCtrlDTO);
						}
					}
				} else if (iCount == 1) {
					BigDecimal amtBack = aAmt.subtract(cAmt);
					GLBdgCtrlDTO bdgCtrl = ((GLBdgCtrlDTO) subCtrlList.get(0));
					callBack(voucher, acctCfgBack, ctrlRec, amtBack, bdgCtrl);
				} else {
					DTOLogger.log("BC","年初控制数切换时发现匹配到的年初数没有划分支付类型", ControlBdgSwitch.class);
				}
				
				// Since bAmt is cAmt minus endbal, this holds only when endbal is negative; the
				// target total control is then locked if the voucher carries both its id and type.
				if(cAmt.compareTo(bAmt) < 0){
					if(voucher.getToctrlid() > 0 && voucher.getToctrltype() > 0){
						//冻结当前总指标
						this.glDepend.getGlService().lock(
								voucher.getToctrlid(), voucher
										.getToctrltype());
					}else{
						DTOLogger.log("BC", "加载的新指标，没有返回toctrlid.",
								ControlBdgSwitch.class);
					}
				}
			}
			// 替换年初数
			glDepend.getGlService().replaceElement(voucher, ctrlRec, subCtrlList, GLCommonUtils.GL_BDGSWITCH_REPLACEELEMENT);
		}
	}

	/**
	 * 冲抵余额
	 * @param voucher
	 * @param acctCfgPaytype
	 * @param ctrlRec
	 * @param aAmt
	 * @param cAmt
	 * @param subCtrlList
	 * @return
	 * @throws AppException
	 */
	private List amtProcess(VoucherDTO voucher, GLSourceAccountDTO acctCfgPaytype,
			CtrlRecordDTO ctrlRec, BigDecimal aAmt,	BigDecimal cAmt, List subCtrlList) throws AppException {
		// Spreads the surplus cAmt minus aAmt over the sub-records in proportion to originalbal,
		// with the same rounding and remainder rule as the decrease branch of switchBdg, one
		// pay-type voucher per sub-record; a zero originalbal sum makes divide throw
		// ArithmeticException, and the method always returns null.
		BigDecimal sumAmt = new BigDecimal(0.0d);
		Iterator iter2 = subCtrlList.iterator();
		while(iter2.hasNext()){
			GLBdgCtrlDTO bdgCtrlDTO = 	(GLBdgCtrlDTO) iter2.next();
			sumAmt = sumAmt.add(bdgCtrlDTO.getOriginalbal());
		}
		BigDecimal balanceAmt = cAmt.subtract(aAmt);
		BigDecimal amt = balanceAmt;
		Iterator t = subCtrlList.iterator();
		// The position of each sub-record in the list becomes the index that keeps the generated
		// bill ids distinct.
		int createPayTypeIndex = 0;
		while (t.hasNext()) {
			GLBdgCtrlDTO bdgCtrlDTO = 	(GLBdgCtrlDTO) t.next();
			BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal().divide(sumAmt,2,BigDecimal.ROUND_HALF_UP));
			if(t.hasNext() && balanceAmt.subtract(tempAmt).intValue() > 0){
				balanceAmt = balanceAmt.subtract(tempAmt);
				autoCreatePaytype(voucher,acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			}else{
				tempAmt = balanceAmt;
				balanceAmt = balanceAmt.subtract(tempAmt);
				autoCreatePaytype(voucher,acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			}
			createPayTypeIndex ++;
		}
		return null;
	}

	/**
	 * @param voucher
	 * @param acctCfgBack
	 * @param ctrlRec
	 * @param amtBack
	 * @param bdgCtrl
	 * @throws AppException
	 */
	private void callBack(VoucherDTO voucher, GLSourceAccountDTO acctCfgBack,	CtrlRecordDTO ctrlRec, BigDecimal amtBack, GLBdgCtrlDTO bdgCtrl)
			throws AppException {
		// 回冲
		VoucherDTO vouBack = new VoucherDTO();
		// 把资金来源设置为转入侧
		vouBack.setFrom(true);
		// The call-back takes the sub-record as its from side and the source control record as its
		// to side.
		vouBack.setFromctrlid(bdgCtrl.getCtrlid());
		vouBack.setFromctrltype(bdgCtrl.getCtrltypeid());
		// 把资金去向设置为转出侧
		vouBack.setTo(true);
		vouBack.setToctrlid(ctrlRec.getCtrlid());
		vouBack.setToctrltype(ctrlRec.getCtrltypeid());
		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		// Bill ids join the charge-off type, the original bill ids, "_BACK_" and the sub-record
		// id, so each sub-record's call-back gets its own id.
		vouBack.setBillids(new StringBuffer().append(acctCfgBack.getChargeOffBcTypeid()).append("_").append(
				voucher.getBillids()).append("_BACK_").append(bdgCtrl.getCtrlid()).toString());
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		// The bill code is fixed at "1" rather than taken from the original voucher.
		vouBack.setBillcode("1");
		vouBack.setAmt(amtBack);
		bdgCtrl.copyTo(vouBack);
		callBcService(vouBack);
	}

	/**
	 * 按支付类型配置生成凭证并保存。
	 * 
	 * @param voucher
	 * @param acctCfgPaytype
	 * @param ctrlRec
	 * @param bdgCtrl
	 * @param Amt
	 * @param createPayTypeIndex
	 * @throws AppException
	 */
	private void autoCreatePaytype(VoucherDTO voucher, GLSourceAccountDTO acctCfgPaytype,
			CtrlRecordDTO ctrlRec, GLBdgCtrlDTO bdgCtrl,BigDecimal Amt,int createPayTypeIndex)
			throws AppException {
		VoucherDTO newVoucher = new VoucherDTO();
		newVoucher.setBctypeid(acctCfgPaytype.getChargeOffBcTypeid());
		newVoucher.setFrom(true);
		newVoucher.setFromctrlid(ctrlRec.getCtrlid());
		newVoucher.setFromctrltype(ctrlRec.getCtrltypeid());
		newVoucher.setTo(true);
		// To-side is set but with zero id and type, so the generated voucher names no target
		// control.
		newVoucher.setToctrlid(0);
		newVoucher.setToctrltype(0);
		// Index 0 adds nothing after the trailing underscore, e.g. "T_B1_", while index 2 gives
		// "T_B1_2".
		newVoucher.setBillids(new StringBuffer().append(newVoucher.getBctypeid()).append("_").append(voucher.getBillids())
			.append("_").append(createPayTypeIndex > 0 ?(new StringBuffer().append(createPayTypeIndex).append(""))
					.toString() : "").toString());
		newVoucher.setVchtypeid(voucher.getVchtypeid());
		newVoucher.setBillcode(voucher.getBillcode());
		newVoucher.setAmt(Amt);
		bdgCtrl.copyTo(newVoucher);
		newVoucher.setAccountnodeEx("2");
		List arr = new ArrayList();
		arr.add(newVoucher);
		// Each generated voucher is saved on its own through the front service as a one-element
		// list.
		bcFront.saveGLVoucher(arr);
	}

	private void callBcService(VoucherDTO voucher) throws AppException {
		// The voucher is saved at node "1" first and only then acted on at node "2", passing the
		// same object as both old and new voucher.
		voucher.setAccountnodeEx("1");
		bcServiceBPO.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		bcServiceBPO.doAction(voucher, voucher);
	}

	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
		return vou.isTo() && vou.getAccountnodeEx().isAudit() && isOfficalBdg(vou.getBdgversion());
	}

	private boolean isOfficalBdg(int itemid) throws AppException {
		// Looks up the item id of the "正式指标" alias in BDGVERSION once and keeps it for later
		// comparisons.
		if (offcialBdgID <= 0) {
			CommonElementDTO element = this.dicDepend.getDicService().findElementInfoByAlias("BDGVERSION", "正式指标");
			offcialBdgID = Integer.valueOf(element.getItemid().toString());
		}
		return offcialBdgID == itemid;
	}

	@Override
	public List convertToList(VoucherDTO voucher) {
		// The header is marked neither side while every detail is marked to-side, after which
		// header parameters are copied onto each detail.
		voucher.setFrom(false);
		voucher.setTo(false);
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO detail = (VoucherDTO) voucher.getDetails().get(i);
			detail.setFrom(false);
			detail.setTo(true);
			this.copyParam(voucher, detail);
		}
		ArrayList glvchs = new ArrayList();
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}
	
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// Save, delete and action hooks only convert the voucher; switching happens in afterAction
		// alone.
		return this.convertToList(newVoucher);
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return this.convertToList(newVoucher);
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return this.convertToList(newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return this.convertToList(newVoucher);
	}

	@Override
	public List onSave(VoucherDTO voucher) throws AppException {
		return this.convertToList(voucher);
	}

	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public DicDepend getDicDepend() {
		return dicDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * Collaborators are injected through these setters and must be set before afterAction runs, as
	 * the switch uses them without null checks.
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setGlUtils(GLCommonUtils glUtils) {
		this.glUtils = glUtils;
	}

	public void setBcFront(IBCFront bcFront) {
		this.bcFront = bcFront;
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

	public void setBcServiceBPO(BcServiceBPO bcServiceBPO) {
		this.bcServiceBPO = bcServiceBPO;
	}
	
}
