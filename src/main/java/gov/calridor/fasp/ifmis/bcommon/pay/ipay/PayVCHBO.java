/*
 * Moves batches of payment vouchers, refund notices, clearing vouchers, plans and wage
 * applications through the workflow service. Most methods end in one or more calls to
 * iwfBPO.doAction2(action, cancel, accuser, list). Callers read the returned map under the keys
 * "wfcontext" (a list of WfContextDTO) and "errorinfo". Callbacks from the monitoring system
 * reload each stored voucher by billid, copy in the audit opinion, run a workflow action and then
 * stamp a status flag through initFlag. Clearing merges vouchers into clearing vouchers, creates
 * them and may audit them, depending on a system parameter. receiveLTInspectData switches the
 * login to a configured auditor user, submits the passed and rejected records, and restores the
 * caller's login afterwards.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.ipay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.bo.BankBo;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.bo.RefundInformBO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.dao.RefundInformDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.bo.AccreditVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.dao.AccreditVouDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.refundvou.dao.RefundVouDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.bo.WageBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.notice.bo.PlanNoticeBo;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.epay.common.bo.EPayVoucherBO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExchangeClientBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.ifmis.pay.common.action.PayLtInspectUtil;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.template.TemplateBo;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.StepDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collaborators are injected through the setters below. The only static state is the four constant
 * flag values handed to initFlag.
 */
public class PayVCHBO extends VouBO implements IPayVCH, IInspectExchangeClientBPO{
	private static Log log = LogFactory.getLog(PayVCHBO.class);
	// 凭证状态标志
	private static int doubtflag = 1;

	/**
	 * Flag stamped after the return actions in returnVoucherFromCheck and
	 * returnVoucherFromCheckOld.
	 */
	private static int returnflag = 2;

	/**
	 * Flag stamped after both workflow batches in sendVoucherFromCheck.
	 */
	private static int sendflag = 3;

	/**
	 * Flag stamped after doubtSendVoucherFromCheck.
	 */
	private static int doubtsendflag = 4;

	/**
	 * payClear compares this value with the trimmed parameter xm_payclear_type_control, ignoring
	 * case. Only this value triggers the automatic audit. Any other value, including "1", returns
	 * the creation result unchanged.
	 */
	private static final String PAYCLEAR_OTHER_SYSTEMPARAMVALUE = "0"; // 直接清算支付生成划款凭证后自动审核

	private static final String PAYCLEAR_XM_SYSTEMPARAMVALUE = "1"; // 确认支付生成划款凭证

	
	/**
	 * 模板邦定
	 */
	private TemplateBo templateBo = null;
	/**
	 * 工资的虚拟人员业务凭证
	 */
	private WageBO wageBO = null;
	/**
	 * 工作流
	 */
	private IWfBPO iwfBPO;
	/**
	 * Loads stored vouchers by billid or print info; getVchByBillid, getVchBySumBillid,
	 * getDirVchBySumBillid and receiveLTInspectData read through it.
	 */
	private PayVoucherBO payVoucherBO;
	
	ICaService icaService = null;

	/**
	 * Pages plan notice vouchers for planAccrdidoAction.
	 */
	PlanNoticeBo planNoticeBo = null;

	/**
	 * Resolves voucher type codes such as "3060" or "3001" to type DTOs. returnVoucherFromCheck
	 * and sendVoucherFromCheck fetch their own local instance by bean name instead of using this
	 * field.
	 */
	IVoucherTypeBPO voucherTypeBo = null;

	/**
	 * Target of the doCreateIndi, doCreatePlan and doCreateIndiNew delegations.
	 */
	private IndiPayBO indiPayBO = null;

	/**
	 * Reloads existing refund notices and fills bank account data for new ones in
	 * createRefundInform.
	 */
	private RefundInformBO refundInformBo = null;

	/**
	 * Reads refund notices by billid, runs the direct indinumber2 update in paySure and sets the
	 * generated flag in auditRefundInform.
	 */
	private RefundInformDAO refundDAO = null;
	
	/**
	 * Finds the source payment voucher of a refund and writes the reduced detail balances in
	 * createRefundVch.
	 */
	private RefundVouDAO refundVouDAO = null;
	
	/**
	 * Looks up applications for receiveLTInspectData, answers queryDoPayApps, and through its DAO
	 * decides the base-account flag in doCreateApplyForWage.
	 */
	private PayApplyBO payApplyBO = null;
	
	/**
	 * Finds users by code so that receiveLTInspectData can log in as the auditor and back as the
	 * original user.
	 */
	private IUserBPO caUserBPO;
	
	/**
	 * Performs the logins used to switch identity in receiveLTInspectData.
	 */
	private IUserIdentityService userService;
	
	/**
	 * Supplies the JDBC template for the step queries and merges print info after combined confirm
	 * or return.
	 */
	private AccreditVouDAO accreditVouDAO;
	
	/**
	 * Builds the batch for workflow action 53 from each input voucher's billid. Vouchers whose
	 * stored status is in either listed group are dropped without error. Each voucher that comes
	 * back in "wfcontext" gets doubtflag. Errors are only logged, so the caller cannot see them.
	 */
	public void doubtVoucherFromCheck(List list) throws AppException {
		List saveList = new ArrayList();
		// Starts as an empty map, not null, so the size check and the final log still work when
		// every voucher was filtered out.
		HashMap rstMap = new HashMap();

		for (int i = 0; i < list.size(); i++) {
			PayVoucherDTO payVch = (PayVoucherDTO) list.get(i);
			String billid = String.valueOf(payVch.getBillid());
			String auditOpinion = payVch.getAuditOpinion();
			payVch.setDigest(auditOpinion);
			// The voucher is reloaded from storage, and only the reloaded copy goes to the
			// workflow. A billid of 0 throws and aborts the whole batch before any workflow call.
			PayVoucherDTO storedVoucher = this.getVchByBillid(billid);
			// 先设置审核意见之类
			if (auditOpinion != null) {
				// Stored opinions are capped at 50 characters. An 80-character opinion keeps its
				// first 50; a null opinion leaves the stored one unchanged.
				if (auditOpinion.length() > 50) {
					storedVoucher.setAuditOpinion(auditOpinion.substring(0, 50));
				} else {
					storedVoucher.setAuditOpinion(auditOpinion);
				}
			}
			//已支付过的不能重复存疑
			if(!(storedVoucher.getBillstatus() == 7739 || storedVoucher.getBillstatus() == 7740 || storedVoucher.getBillstatus() == 7741 || storedVoucher.getBillstatus() == 7742 || storedVoucher.getBillstatus() == 7743)){
				if(!(storedVoucher.getBillstatus() == 7780 || storedVoucher.getBillstatus() == 7781 || storedVoucher.getBillstatus() == 7782 || storedVoucher.getBillstatus() == 7783 || storedVoucher.getBillstatus() == 7784)){
					saveList.add(storedVoucher);
				}
			}
		}
		if (saveList.size() > 0) {
			// Not a cancel, and accuser 0; the action code alone selects the workflow transition.
			rstMap = iwfBPO.doAction2(53, false, 0, saveList);
		}

		if (rstMap.size() > 0) {
			// Only the vouchers the workflow returned get the flag, so failed ones keep their
			// previous flag.
			this.initFlag(doubtflag, (List) rstMap.get("wfcontext"));
		}
		// Whatever is under "errorinfo" is logged, including null when nothing was sent.
		log.info("通过监控存疑错误："+rstMap.get("errorinfo"));
	}

	/**
	 * 从监控系统返回存疑发送的业务凭证
	 * 
	 * @param list
	 *            从监控系统返回的业务凭证集合
	 */
	public void doubtSendVoucherFromCheck(List list) throws AppException {

		// Same reload-and-truncate pattern as doubtVoucherFromCheck, but there is no status
		// filter: every loaded voucher goes to action 52 and those returned get doubtsendflag.
		List saveList = new ArrayList();
		HashMap rstMap = new HashMap();
		log.info("调用PayVCHBO   doubtSendVoucherFromCheck方法开始");

		for (int i = 0; i < list.size(); i++) {
			PayVoucherDTO payVch = (PayVoucherDTO) list.get(i);
			String billid = String.valueOf(payVch.getBillid());
			String auditOpinion = payVch.getAuditOpinion();
			payVch.setDigest(auditOpinion);
			PayVoucherDTO storedVoucher = this.getVchByBillid(billid);
			// 先设置审核意见之类
			if (auditOpinion != null) {
				if (auditOpinion.length() > 50) {
					storedVoucher.setAuditOpinion(auditOpinion.substring(0, 50));
				} else {
					storedVoucher.setAuditOpinion(auditOpinion);
				}
			}
			saveList.add(storedVoucher);
		}
		if (saveList.size() > 0) {
			// Logs a timestamp before the workflow call so its duration can be read from the logs.
			log.info("调用工作流方法开始 time  ="+System.currentTimeMillis());
			rstMap = iwfBPO.doAction2(52, false, 0, saveList);
		}

		if (rstMap.size() > 0) {
			this.initFlag(doubtsendflag, (List) rstMap.get("wfcontext"));
		}
		// Errors are only logged here as well; the method never reports them to the caller.
		log.info("通过监控系统存疑发送错误："+rstMap.get("errorinfo"));
	}

	/**
	 * Sends each reloaded voucher to workflow action 51 and passes the result to checkError. It
	 * then discards the matching electronic vouchers for paper-flagged direct and authorized
	 * payments, and finally stamps returnflag. The discards and the flag only run when the batch
	 * is non-empty.
	 */
	@SuppressWarnings("unchecked")
	public void returnVoucherFromCheck(List list) throws AppException {

		StringBuffer directBillcodesf = new StringBuffer("");
		StringBuffer accreditBillcodesf = new StringBuffer("");
		// Local lookup by bean name that hides the injected voucherTypeBo field inside this
		// method.
		VoucherTypeBPO voucherTypeBo = (VoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		// 直接支付
		VoucherTypeDTO directvchType = voucherTypeBo
				.findVchTypeByVchCode("3002");
		// 授权支付
		VoucherTypeDTO accretvchType = voucherTypeBo
				.findVchTypeByVchCode("3003");
		EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();

		List saveList = new ArrayList();
		HashMap rstMap = null;
		log.info("调用PayVCHBO   returnVoucherFromCheck方法开始");
		 //是否纸质
		 int flag = dicService.getIDByCode("ISPAPER","0");

		for (int i = 0; i < list.size(); i++) {
			PayVoucherDTO payVch = (PayVoucherDTO) list.get(i);
			String billid = String.valueOf(payVch.getBillid());
			String auditOpinion = payVch.getAuditOpinion();
			payVch.setDigest(auditOpinion);
			PayVoucherDTO storedVoucher = this.getVchByBillid(billid);
			// 先设置审核意见之类
			if (auditOpinion != null) {
				if (auditOpinion.length() > 50) {
					storedVoucher.setAuditOpinion(auditOpinion.substring(0, 50));
				} else {
					storedVoucher.setAuditOpinion(auditOpinion);
				}
			}
			
			// Vouchers that fail this test still go to the workflow; they just contribute no
			// billcode to discard.
			if(flag==storedVoucher.getIndinumber1()){
				//直接支付生成退回文件
				if (directvchType.getVchtypeid() == storedVoucher.getVchtypeid()) {
					// Each code is prefixed with a comma, so billcodes A1 and A2 give ",A1,A2",
					// and the substring from index 1 below passes "A1,A2".
					directBillcodesf.append(",").append(
							storedVoucher.getBillcode());
				}
				//授权支付生成退回文件
				if (accretvchType.getVchtypeid() == storedVoucher.getVchtypeid()) {
					accreditBillcodesf.append(",").append(
							storedVoucher.getBillcode());
				}
			}
			saveList.add(storedVoucher);
		}
		if (saveList.size() > 0) {
			// Action 51 runs before any discard, so a voucher is only discarded after the workflow
			// call and checkError have returned.
			rstMap = iwfBPO.doAction2(51, false, 0, saveList);
			ePayVoucherBO.checkError(rstMap);
			// 废弃5201凭证
			if(directBillcodesf.length() > 0)
				ePayVoucherBO.ePayDiscardVoucher("0","5201",directBillcodesf.substring(1, directBillcodesf.length())); 
			// 废弃8202凭证
			if(accreditBillcodesf.length() > 0)
				ePayVoucherBO.ePayDiscardVoucher("0","8202",accreditBillcodesf.substring(1,accreditBillcodesf.length())); 
			// Reached only when the batch is non-empty, so rstMap is never null here.
			this.initFlag(returnflag, (List) rstMap.get("wfcontext"));
		}
	}

	/**
	 * Older variant of the return callback: it uses workflow action 13, does no paper check or
	 * electronic discard, and only logs errors.
	 */
	public void returnVoucherFromCheckOld(List list) throws AppException {

		List saveList = new ArrayList();
		HashMap rstMap = null;
		log.info("调用PayVCHBO   returnVoucherFromCheck方法开始");
		for (int i = 0; i < list.size(); i++) {
			PayVoucherDTO payVch = (PayVoucherDTO) list.get(i);
			String billid = String.valueOf(payVch.getBillid());
			String auditOpinion = payVch.getAuditOpinion();
			payVch.setDigest(auditOpinion);
			PayVoucherDTO storedVoucher = this.getVchByBillid(billid);
			// 先设置审核意见之类
			if (auditOpinion != null) {
				if (auditOpinion.length() > 50) {
					storedVoucher.setAuditOpinion(auditOpinion.substring(0, 50));
				} else {
					storedVoucher.setAuditOpinion(auditOpinion);
				}
			}
			saveList.add(storedVoucher);
		}
		if (saveList.size() > 0) {
			// rstMap stays null unless at least one voucher was loaded.
			rstMap = iwfBPO.doAction2(13, false, 0, saveList);
			
		}
		if (rstMap.size() > 0) {
			this.initFlag(returnflag, (List) rstMap.get("wfcontext"));
		}
		log.info("通过监控系统退回错误："+rstMap.get("errorinfo"));
	}
	
	/**
	 * 从监控系统返回已审核的业务凭证
	 * 
	 * @param list
	 *            从监控系统返回的业务凭证集合
	 */
	@SuppressWarnings("unchecked")
	public void sendVoucherFromCheck(List list) throws AppException {
		// Collects billids, not billcodes, of paper-flagged vouchers of types 3002, 3003 and 5008
		// while splitting the batch by workflow status. Vouchers at status "121" go to action 52
		// and all others to action 50. Both groups get sendflag, and afterwards each collected
		// billid list goes to the electronic voucher library.
		StringBuffer directBillidsf = new StringBuffer("");
		StringBuffer accreditBillidsf = new StringBuffer("");
		StringBuffer cardBillidsf = new StringBuffer("");
		// Local lookup by bean name, hiding the injected field as in returnVoucherFromCheck.
		VoucherTypeBPO voucherTypeBo = (VoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		// 直接支付
		VoucherTypeDTO directvchType = voucherTypeBo
				.findVchTypeByVchCode("3002");
		// 授权支付
		VoucherTypeDTO accretvchType = voucherTypeBo
				.findVchTypeByVchCode("3003");
		// 额度
		VoucherTypeDTO cardvchType = voucherTypeBo
				.findVchTypeByVchCode("5008");
		EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
		List saveList1 = new ArrayList();
		List saveList2 = new ArrayList();
		HashMap rstMap = null;

		//是否纸质
		 int flag = dicService.getIDByCode("ISPAPER","0");
		for (int i = 0; i < list.size(); i++) {
			PayVoucherDTO payVch = (PayVoucherDTO) list.get(i);
			String billid = String.valueOf(payVch.getBillid());
			String auditOpinion = payVch.getAuditOpinion();
			payVch.setDigest(auditOpinion);
			PayVoucherDTO storedVoucher = this.getVchByBillid(billid);
			// 先设置审核意见之类
			if (auditOpinion != null) {
				if (auditOpinion.length() > 50) {
					storedVoucher.setAuditOpinion(auditOpinion.substring(0, 50));
				} else {
					storedVoucher.setAuditOpinion(auditOpinion);
				}
			}
		if(flag==storedVoucher.getIndinumber1()){
			//直接支付
			if (directvchType.getVchtypeid() == storedVoucher.getVchtypeid()) {
				// These lists keep their leading comma; they are passed on through toString(),
				// without the substring used in the return path.
				directBillidsf.append(",").append(
						storedVoucher.getBillid());
			}
			//授权支付
			if (accretvchType.getVchtypeid() == storedVoucher.getVchtypeid()) {
				accreditBillidsf.append(",").append(
						storedVoucher.getBillid());
			}
			//额度
			if (cardvchType.getVchtypeid() == storedVoucher.getVchtypeid()) {
				cardBillidsf.append(",").append(
						storedVoucher.getBillid());
			}
		}
			//工作流状态为121的单独处理
			if(storedVoucher.getWfstatus().equals("121")){
				saveList2.add(storedVoucher);
			}
			//其他的都是正常的保存即可
			else {
				saveList1.add(storedVoucher);
			}
		}
		//处理正常的保存数据
		if (saveList1.size() > 0) {
			// Normal vouchers are processed first, then the status-121 group, each followed by its
			// own checkError and flag update.
			rstMap = iwfBPO.doAction2(50, false, 0, saveList1);
			ePayVoucherBO.checkError(rstMap);
			
			this.initFlag(sendflag, (List) rstMap.get("wfcontext"));
		}
		//处理状态为121的数据
		if (saveList2.size() > 0) {
			// rstMap is overwritten here, so only the second batch's map is in scope afterwards.
			rstMap = iwfBPO.doAction2(52, false, 0, saveList2);
			ePayVoucherBO.checkError(rstMap);
			this.initFlag(sendflag, (List) rstMap.get("wfcontext"));
		}
		
		
		
		// 发送电子凭证库
		if(directBillidsf.length() > 0)
			sendVouToEPaySys(directBillidsf.toString(), "3002");
		if(accreditBillidsf.length() > 0)
			sendVouToEPaySys(accreditBillidsf.toString(),"3003"); // 授权支付
		if(cardBillidsf.length() > 0)
			sendVouToEPaySys(cardBillidsf.toString(),"5008"); // 生成额度文件
	}
	
	/**
	 * 根据billid获取业务凭证
	 * 
	 * @param billid
	 *            业务凭证的billid
	 */
	public PayVoucherDTO getVchByBillid(String billid) throws AppException {
		// Guards the lookup: null or "0" throws before any storage access, so callers that loop
		// over many ids abort on the first bad one.
		if (billid == null || billid.equals("0")) {
			throw new AppException("EIpayvch", "凭证的billid为空或者为0，不能查询");
		}
		
		// Returns whatever findOriDTO yields for the id; no null check is made here.
		return payVoucherBO.findOriDTO(billid);
	}

	/**
	 * 单位接收
	 */
	public HashMap receive(List vouList, boolean cancel, int accuser)
			throws AppException {
		// An empty batch is reported as an AppException rather than an empty result.
		if (vouList == null || vouList.isEmpty()) {
			throw new AppException("0", "已接收的记录数为0");
		}
		List returnList = new ArrayList();
		//数据流向
		HashMap returnMap = iwfBPO.doAction2(7, cancel, accuser,
				vouList);
		// 获得保存后的记录列表
		List wfContextDTOs = (ArrayList) returnMap.get("wfcontext");
		// returnList is never filled in this method, so the merge below adds nothing but still
		// guarantees a non-null "wfcontext".
		if (wfContextDTOs == null || wfContextDTOs.isEmpty()) {
			returnMap.put("wfcontext", returnList);
		} else {
			wfContextDTOs.addAll(returnList);
		}
		return returnMap;
	}

	/**
	 * 支付确认
	 */
	public HashMap paySure(List vouList, boolean cancel, int accuser)
			throws AppException {
		// Vouchers of types 3070 and 3071 are checked before the workflow runs. One already marked
		// confirmed (indinumber2 == 1) throws. One with distmark -1 bypasses the workflow: it gets
		// a hand-built WfContextDTO, is marked confirmed in t_payvch and is removed from vouList.
		// The rest go to action 8.
		if (vouList != null && !vouList.isEmpty()) {
			// 直接支付
			VoucherTypeDTO directVchtype = this.voucherTypeBo.findVchTypeByVchCode("3070");
			// 授权支付
			VoucherTypeDTO accreditVchtype = this.voucherTypeBo.findVchTypeByVchCode("3071");
			List returnList = new ArrayList();
			//判断是那个单位的，如果在总科代理单位支付退款通知单登记本登记了，则更改到总科代理里
			for (int i = 0; i < vouList.size(); i++) {
				PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(i);
				if(payVoucherDTO.getVchtypeid() == directVchtype.getVchtypeid() || payVoucherDTO.getVchtypeid() == accreditVchtype.getVchtypeid()){
					//判断是否总科代理单位退款通知单登记已确认支付
					if(payVoucherDTO.getIndinumber2() == 1){
						// A second confirmation of the same voucher lands here, because the update
						// below sets indinumber2 to 1.
						throw new AppException("0", "单据【" + payVoucherDTO.getBillcode() + "】已确认支付");
					}
					//判断是否总科代理单位支付退款通知单
					if(payVoucherDTO.getDistmark() == -1){
						//工作流先不往下走
						WfContextDTO wfContextDTO = new WfContextDTO();
						// The hand-made context carries the voucher and a step ended now, so
						// callers can read it like a workflow result.
						wfContextDTO.setVoucher(payVoucherDTO);
						StepDTO stepDTO = new StepDTO();
						stepDTO.setEnddate(new Date());
						wfContextDTO.setStep(stepDTO);
						returnList.add(wfContextDTO);
						//已确认支付
						refundDAO.executeUpdate("update t_payvch set indinumber2=1 where billid=" + payVoucherDTO.getBillid(), null);
						//移除处理
						vouList.remove(i);
						i--;
					}
				}
			}
			
			// Only the vouchers that were not bypassed reach workflow action 8.
			HashMap returnMap = iwfBPO.doAction2(8,
					cancel, accuser, vouList);
			List wfContextDTOs = (ArrayList) returnMap.get("wfcontext");
			// Hand-built contexts are appended to the workflow's contexts, or become "wfcontext"
			// on their own when the workflow returned none.
			if (wfContextDTOs == null || wfContextDTOs.isEmpty()) {
				returnMap.put("wfcontext", returnList);
			} else {
				wfContextDTOs.addAll(returnList);
			}
			return returnMap;
		} else {
			throw new AppException("0", "需要需确认支付的记录数为0");
		}
	}
	
	/**
	 * 直接清算支付进行划款凭证的生成
	 */
	@SuppressWarnings("unchecked")
	public HashMap payClear(List list, boolean cancel, int accuser)
			throws AppException {
		//取相应的直接清算支付生成划款凭证参数值--根据系统参数xm_payclear_type_control
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		// Read on every call, so a change to xm_payclear_type_control takes effect without a
		// restart.
		SystemSetDTO SystemSetDTO1 = systemSetService.findSystemSetByCode("xm_payclear_type_control");
		String systemValue = SystemSetDTO1.getParamdata();
		
		// Voucher type 3008 is used as both the source and target type when merging vouchers into
		// clearing vouchers.
		VoucherTypeDTO vchtype = this.paService
				.findVchTypeByVchCode("3008");
		List newclearList = getUnitVouchersByList(list, vchtype.getVchtypeid());
		//------------------------------------生成划款凭证----------------------------------------------
		HashMap createPayclearVch  = createClearVch(newclearList, accuser);
		HashMap retruninfo = createPayclearVch;
		// Creation returning no contexts throws with the creation map's errorinfo in the message,
		// before any audit is attempted.
		if (createPayclearVch.get("wfcontext") == null
				|| ((ArrayList) createPayclearVch.get("wfcontext")).isEmpty()) {
			throw new AppException("生成划款凭证失败，info="+createPayclearVch.get("errorinfo"));
		}else{
			//------------------------------------自动审核生成划款凭证----------------------------------------------
			if(PAYCLEAR_OTHER_SYSTEMPARAMVALUE.equalsIgnoreCase(systemValue.trim())){
				// Reloads each newly created clearing voucher with its details and sets opertype
				// 32 before the automatic audit.
				List app  =convertToauditVch((List) createPayclearVch.get("wfcontext"));
				HashMap createPayclearVchinfo  = this.ClearVch(app, false, accuser);
				if (createPayclearVchinfo.get("wfcontext") == null
						|| ((ArrayList) createPayclearVchinfo.get("wfcontext"))
						.isEmpty()) {
					retruninfo = createPayclearVchinfo;
					// All error messages are joined with a CRLF before each one, so errors "e1"
					// and "e2" become "\r\ne1\r\ne2" in the thrown message.
					HashMap warninfo =(HashMap) createPayclearVchinfo.get("errorinfo");
					String warnmsg = "";
					if(warninfo != null && warninfo.size()>0){
						Set entries = warninfo.entrySet(); 
						Iterator iter = entries.iterator();
						while (iter.hasNext()) 
						{ 
							Map.Entry entry = (Map.Entry)iter.next(); 
							warnmsg = warnmsg+"\r\n"+(String) entry.getValue();
						}
					}
					throw new AppException("0", warnmsg);
				}else{
					// On a successful audit the audit map, not the creation map, is returned to
					// the caller.
					retruninfo = createPayclearVchinfo;
				}
			}
			// 该参数值下生成划款凭证后不再自动审核
			else if(PAYCLEAR_XM_SYSTEMPARAMVALUE.equalsIgnoreCase(systemValue.trim())){
			}
			return retruninfo;
		}
	}
		
	@SuppressWarnings("unchecked")
	private List getUnitVouchersByList(List negativeSourceList,int vchTypeId) throws AppException {
		List resultList = new ArrayList();
		if (negativeSourceList.size() > 0) {
			List lendList = new ArrayList();
			List borList = new ArrayList();
			for (int i = 0; i < negativeSourceList.size(); i++) {
				PayVoucherDTO vouDTO = (PayVoucherDTO) negativeSourceList.get(i);
				// Strictly positive amounts go to borList; zero and negative ones go to lendList.
				// So 100 goes to the first list, while 0 and -50 go to the second.
				if (vouDTO.getAmt().compareTo(new BigDecimal(0)) > 0) {
					borList.add(vouDTO);
				} else {
					lendList.add(vouDTO);
				}
			}
			List unitResultBor = paService.unitVouchers(borList,vchTypeId, vchTypeId,PayClearDTO.class);
			List unitResultLend = paService.unitVouchers(lendList,vchTypeId, vchTypeId,PayClearDTO.class);
			// The merge result must be a two-element list: merged vouchers at index 0 and, at
			// index 1, a detail list for each of them at the same position. Any other shape
			// contributes nothing.
			if (unitResultBor != null && unitResultBor.size() == 2) {
				List unitVouchers = (List) unitResultBor.get(0);
				for (int i = 0; i < unitVouchers.size(); i++) {
					PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
					payClearDTO.setVchtypeid(vchTypeId);
					// Details are matched to the merged voucher by position, so the two inner
					// lists must stay in the same order.
					payClearDTO.setDetails((List) ((List) unitResultBor.get(1)).get(i));
					resultList.add(payClearDTO);
				}
			}
			if (unitResultLend != null && unitResultLend.size() == 2) {
				List unitVouchers = (List) unitResultLend.get(0);
				for (int i = 0; i < unitVouchers.size(); i++) {
					PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
					payClearDTO.setVchtypeid(vchTypeId);
					payClearDTO.setDetails((List) ((List) unitResultLend.get(1)).get(i));
					resultList.add(payClearDTO);
				}
			}
		}
		
		if(resultList!=null&&resultList.size()>0){
			// Account rules are applied only when something was merged; the returned list replaces
			// resultList.
			resultList = calBankAccRule(resultList);//根据本方银行账户规则推算银行账户
		}
		
		setBankAccInfo(resultList);
		for(int i=0;i<resultList.size();i++){
			PayClearDTO payClearDTO = (PayClearDTO) resultList.get(i);
			//收款银行账户为空时取付款银行账户
			if(payClearDTO.getGatheringbankaccount()==0){
				 payClearDTO.setGatheringbankaccount(payClearDTO.getPaymentbankaccount());
				 payClearDTO.setGatheringbankacctcode(payClearDTO.getPaymentbankacctcode());
				 payClearDTO.setGatheringbankacctname(payClearDTO.getPaymentbankacctname());
				 payClearDTO.setGatheringbankname(payClearDTO.getPaymentbankname());
			}
			 // After this step the payment side of every clearing voucher is its clearing account.
			 payClearDTO.setPaymentbankaccount(payClearDTO.getClearbankaccount());
			 payClearDTO.setPaymentbankacctcode(payClearDTO.getClearbankacctcode());
			 payClearDTO.setPaymentbankacctname(payClearDTO.getClearbankacctname());
			 payClearDTO.setPaymentbankname(payClearDTO.getClearbankname());
		}
		return resultList;
	}
	
	/**
	 * 生成划款凭证
	 */
	@SuppressWarnings("unchecked")
	public HashMap createClearVch(List list, int accuser) throws AppException {
		// Marks each clearing voucher with opertype 1 and keeps its detail list in tempdetail
		// before workflow action 1 creates them under the given accuser. The returned map is what
		// payClear inspects.
		List payVchs = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			PayClearDTO payClear = (PayClearDTO) list.get(i);
			payClear.setOpertype(1);
			payClear.setTempdetail(payClear.getDetails());
			payVchs.add(payClear);
		}
		// 将拆单好的进行生成划款凭证
		return iwfBPO.doAction2(1, false, accuser,
				payVchs);
	}
	/**
	 * 支付清算
	 */
	public HashMap ClearVch(List list, boolean cancel, int accuser) throws AppException {
		// Runs workflow action 32 on already created clearing vouchers; payClear calls it for the
		// automatic audit.
		HashMap createPayclearVchinfo = iwfBPO.doAction2(
				32, cancel, accuser, list);
		return createPayclearVchinfo;
	}
	/**
	 * 审核划款凭证
	 */
	public HashMap auditClearVch(List list, boolean cancel, int accuser) throws AppException {
		// Runs the same workflow action 32 with the same arguments as ClearVch.
		HashMap createPayclearVchinfo = iwfBPO.doAction2(
				32, cancel, accuser, list);
		return createPayclearVchinfo;
	}
	
	/**
	 * 转化生成划款凭证的PayCleardto到实现隶属与APPLYDTO
	 * @param wfContextDTOs
	 * @return
	 * @throws AppException
	 */
	public List convertToauditVch(List wfContextDTOs) throws AppException {
		// Builds the audit input for action 32 from the contexts returned by creation. For each
		// voucher it reloads the printed clearing row by billid and attaches the payment vouchers
		// linked to that clearing voucher as details.
		List apps = new ArrayList();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		//打印支付凭证
		BankBo bankBO = BcommonServiceFactory.getBankBO();
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			// Empty slots in the context list are skipped rather than failing the whole
			// conversion.
			if ((WfContextDTO) wfContextDTOs.get(i)==null) {
				continue;
			}
			PayClearDTO payClearDTO = (PayClearDTO) ((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
			// The same page object is reused, so each query replaces the previous result.
			page = bankBO.queryPrintPayVchIbank("billid = " + payClearDTO.getBillid(), page);
			List list = page.getResult();
			
			List vchArr = bankBO.queryPayVchByClearVoucherId(payClearDTO.getBillid());
			List details = new ArrayList();
			if(vchArr!=null){
				// A null lookup gives an empty detail list, so the audit never receives null
				// details.
				details=vchArr;
			}
			PayClearDTO payClear=new PayClearDTO();
			// Takes the first row of the query result; the object created on the previous line is
			// discarded.
			payClear = (PayClearDTO) list.get(0);
			payClear.setOpertype(32);
			payClear.setDetails(details);
			apps.add(payClear);
		}
		return apps;
	}
	
	/**
	 *预算月度计划通知解冻资金
	 *@param billList 月度计划通知的billid
	 *@param operateTypeDTO 操作类型
	 *@return HashMap 返回该业务记录的错误信息、状态等
	 */
	public HashMap planAccrdidoAction(List billList, OperatTypeDTO operateTypeDTO) throws AppException{
		// Builds a billcode IN filter from the keys of the first map in billList and restricts it
		// to the workflow status held in bankinterface_inform_param. It pages the matching
		// type-2007 plan notices and sends them to the operation type requested by the caller with
		// accuser 0. Maps after the first one are not read.
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO SystemSetDTO1 = systemSetService.findSystemSetByCode("bankinterface_inform_param");
		String systemValue = SystemSetDTO1.getParamdata();
		StringBuffer sf = new StringBuffer(" billcode in (");
		Map resultMap = (Map)billList.get(0);
		Set billSet = resultMap.keySet();
		for(Iterator iter = billSet.iterator(); iter.hasNext();){	
			// Quotes inside a billcode are doubled before it is wrapped in quotes, so O'K becomes
			// 'O''K'.
			sf.append("'").append(String.valueOf(iter.next()).replace("'", "''")).append("'").append(",");
		}
		// The final '0' closes the list after the trailing comma: keys A and B give " billcode in
		// ('A','B','0') and t.wfstatus=<param> ".
		sf.append("'0')");
		sf.append(" and t.wfstatus=");
		// The parameter value is appended as it is stored.
		sf.append(systemValue).append(" ");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		// The table code of voucher type 2007 names the table that is paged.
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode("2007");
		page = planNoticeBo.findVouMainSubPage(vouchertype.getTable().getTablecode(), sf.toString(),"printid" ,page);
		List list = page.getResult();
		for (int i = 0; i < list.size(); i++) {
			PlanDTO planDTO = (PlanDTO) list.get(i);
			// Each plan is tagged with the requested operation type before the workflow call.
			planDTO.setOpertype(operateTypeDTO.getOperattype());
		}
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), 0, list);
    }
	
	/**
	 *月度月计划退回
	 *@param vouList
	 *@param operateTypeDTO
	 *@return
	 *@throws AppException
	 */
	public HashMap turnBillBackForBank(List vouList, OperatTypeDTO operateTypeDTO) throws AppException{
		// Passes the batch unchanged to the workflow under the caller's operation type, with
		// accuser 0.
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}
	
	@SuppressWarnings("unchecked")
	public HashMap createRefundInform(List refundInfromList, OperatTypeDTO operatTypeDTO) throws AppException {
		List noBillidList = new ArrayList();
		List existBillidList = new ArrayList();
		List regroupRefundInformList = new ArrayList();
		HashMap returnMap = null;
		for(int i = 0;i<refundInfromList.size();i++){
			RefundInformDTO refundInfromDTO = (RefundInformDTO) refundInfromList.get(i);
			String billid = String.valueOf(refundInfromDTO.getBillid());
			//单中billid为空，说明需要新生成的单
			if(null != billid && !"".equals(billid) && !"0".equals(billid)){
				existBillidList.add(refundInfromDTO);
			}else{
				noBillidList.add(refundInfromDTO);
			}
		}
		if(existBillidList.size() !=0){
			//根据billid重新组装refundInformList
			regroupRefundInformList = refundInformBo.findOldVoucherByBillid(existBillidList);
		}
		
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode("3060");
		int vchtypeid = vouchertype.getVchtypeid();
		String refundInformTableName = vouchertype.getTable().getTablecode();
		// Type id and table name are stamped on both groups before either workflow call.
		this.initData(vchtypeid, refundInformTableName, regroupRefundInformList);
		this.initData(vchtypeid, refundInformTableName, noBillidList);
		
		if (regroupRefundInformList.size() > 0) {
			returnMap = iwfBPO.doAction2(operatTypeDTO.getOperattype(),operatTypeDTO.isCancel(), 0, regroupRefundInformList);
		}
		if(noBillidList.size() > 0){
			// Bank account data is filled in only for new notices.
			refundInformBo.setBankAcctInformation(noBillidList);
			HashMap noBillidMap = iwfBPO.doAction2(operatTypeDTO.getOperattype(),operatTypeDTO.isCancel(), 0, noBillidList);
			// With no existing notices, the new notices' map is returned as it is.
			if (returnMap == null) {
				returnMap = noBillidMap;
			} else if (noBillidMap != null) {
				List wfcontexts = new ArrayList();
				if (returnMap.get("wfcontext") != null) {
					wfcontexts.addAll((List) returnMap.get("wfcontext"));
				}
				if (noBillidMap.get("wfcontext") != null) {
					wfcontexts.addAll((List) noBillidMap.get("wfcontext"));
				}
				returnMap.put("wfcontext", wfcontexts);
				if (noBillidMap.get("errorinfo") != null) {
					HashMap errorinfo = new HashMap();
					if (returnMap.get("errorinfo") != null) {
						errorinfo.putAll((Map) returnMap.get("errorinfo"));
					}
					// The new notices' errors are added last, so on a shared key they replace the
					// existing notices' message.
					errorinfo.putAll((Map) noBillidMap.get("errorinfo"));
					returnMap.put("errorinfo", errorinfo);
				}
			}
		}
		return returnMap;
	}
	/**
	 * 生成退款通知单的退款凭证
	 * @param refundInfromList
	 * @return
	 * @throws AppException
	 */
	public HashMap auditRefundVch(List refundInfromList) throws AppException{
		// Loads each refund notice by the "billid" entry of its map and sends them all to workflow
		// action 7 with accuser 0.
		List data =new ArrayList();
		for (int i = 0; i < refundInfromList.size(); i++) {
			Map map = (Map)refundInfromList.get(i);
			RefundInformDTO refundInformDTO = refundDAO.findRefundInformByBillid(map.get("billid").toString());
			data.add(refundInformDTO);
		}
		return iwfBPO.doAction2(7, false,
				0, data);
	}
	@SuppressWarnings("unchecked")
	public HashMap createRefundVch(List refundInfromList,String vouchTypeCode,OperatTypeDTO operateTypeDTO) throws AppException{
		PaginationDTO page = new PaginationDTO();
		List saveList = new ArrayList();
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		for(int j =0;j<refundInfromList.size();j++){
			Map map = (Map)refundInfromList.get(j);
			// Finds the source payment voucher through its inditext4 link to the notice billid;
			// the page object is reused for each notice.
			page = refundVouDAO.findVouMainSubPageForRefundNew("v_tpaysub","  inditext4=" + map.get("billid"),"payvchid",page);
			List result = page.getResult();
			if(result == null || result.size()<1){
				throw new AppException("0","视图v_tpayvch中未找到对应的退款通知单inditext4="+map.get("billid")+"，请检查!");
			}
			PayVoucherDTO oldpayVchDTO = (PayVoucherDTO) result.get(0);
			// A fresh copy is loaded for creation, while oldpayVchDTO keeps the values that are
			// copied over below.
			PayVoucherDTO payVchDTO = refundVouDAO.findOriDTOBybillidForCreate(oldpayVchDTO.getBillid());			
			//保存通知单号inditext12，用于判断明细关联对应,退款编号存放地
			payVchDTO.setText5(oldpayVchDTO.getText5());
			payVchDTO.setFromvchid(oldpayVchDTO.getBillid());
			payVchDTO.setInditext12(oldpayVchDTO.getBillcode());
			// Fields set just above (text5, fromvchid, inditext12) are not among those cleared, so
			// they survive the reset; vchtypeid is cleared and set again later.
			this.setDefaultValueForVch(payVchDTO);		
			
			// The refund amount is positive from here on; the sign is applied per detail line.
			BigDecimal redunceamt = oldpayVchDTO.getAmt().abs();
				//取退款的明细数据,并做退款处理
				List oldvousub = payVchDTO.getDetails();
				List newvousub=new ArrayList();
				if(oldvousub ==null || oldvousub.size()<1){
						throw new AppException("0","未找到对应的 被退款凭证"+payVchDTO.getBillcode()+"的明细数据，请检查!");
				}
				BigDecimal toalAmt = new BigDecimal(0);
				//项目类只扣减对应的凭证明细金额退款生成退款通知单,从刚刚传入的map中取到明细
				if(map.get("payno")!=null){
					// "payno" must parse as an integer detail billid, otherwise Integer.parseInt
					// throws.
					int subbillid =Integer.parseInt(map.get("payno").toString());
					for(int i=0;i<oldvousub.size();i++){
						PayApplyDTO oldPayApp = (PayApplyDTO) oldvousub.get(i);
						// Computed for every line but used only for the line whose billid matches.
						BigDecimal curbal = oldPayApp.getCurbal().subtract(redunceamt);
						if(subbillid==oldPayApp.getBillid()){
							// With a line balance of 60 and a refund of 100 the result is -40, so
							// the whole batch throws.
							if(curbal.compareTo(new BigDecimal(0))<0){
								throw new AppException("0","退款金额超出凭证明细"+oldPayApp.getBillid()+"可用金额"+curbal.abs()+"，请检查!");
							}
							this.setDefaultValueForApp(oldPayApp);
							oldPayApp.setCurbal(curbal);
							oldPayApp.setAmt(redunceamt);
							// From and to control ids are swapped, so the refund line points back
							// from the original target to the original source; the old target is
							// saved before it is overwritten.
							int fromCtrlid = oldPayApp.getToctrlid();
							oldPayApp.setVchtypeid(vouchertype.getVchtypeid());
							oldPayApp.setFromappid(oldPayApp.getBillid());
							oldPayApp.setToctrlid(oldPayApp.getFromctrlid());
							oldPayApp.setToctrltype(1);
							oldPayApp.setFromctrlid(fromCtrlid);
							oldPayApp.setFromctrltype(1);
							// The line amount is made negative, and the start amount follows it.
							oldPayApp.setAmt(oldPayApp.getAmt().abs().negate());
							oldPayApp.setStartamt(oldPayApp.getAmt());
							toalAmt=toalAmt.add(oldPayApp.getAmt().abs().negate());
							newvousub.add(oldPayApp);
							// Setting the remainder to zero marks that the named line was found
							// and fully used.
							redunceamt=new BigDecimal(0);
							break;
						}
					}
					// A non-zero remainder here means no detail line had the billid given in
					// "payno".
					if(redunceamt.compareTo(new BigDecimal(0))!=0){
						throw new AppException("0","未找到对应的凭证明细数据billid="+map.get("payno")+"，请检查!");
					}
				}else{
					//如果没有参数，从上往下扣
					for(int i=0;i<oldvousub.size();i++){
						PayApplyDTO oldPayApp = (PayApplyDTO) oldvousub.get(i);
						// Lines with zero or negative balance are skipped.
						if(oldPayApp.getCurbal().compareTo(new BigDecimal(0))>0){
							this.setDefaultValueForApp(oldPayApp);
							BigDecimal curbal = oldPayApp.getCurbal().subtract(redunceamt);
							// The remaining 150 over balances 100 and 80 gives the first line
							// amount 100 and balance 0 with 50 left; the second line then gets
							// amount 50 and balance 30, and the loop stops.
							if(curbal.compareTo(new BigDecimal(0))<0){
								oldPayApp.setAmt(oldPayApp.getCurbal());
								oldPayApp.setCurbal(new BigDecimal(0));
								redunceamt = curbal.negate();
							}else{
								oldPayApp.setAmt(redunceamt);
								oldPayApp.setCurbal(curbal);
								redunceamt = new BigDecimal(0);
							}
							int fromCtrlid = oldPayApp.getToctrlid();
							oldPayApp.setVchtypeid(vouchertype.getVchtypeid());
							oldPayApp.setFromappid(oldPayApp.getBillid());
							oldPayApp.setToctrlid(oldPayApp.getFromctrlid());
							oldPayApp.setToctrltype(1);
							oldPayApp.setFromctrlid(fromCtrlid);
							oldPayApp.setFromctrltype(1);
							oldPayApp.setAmt(oldPayApp.getAmt().abs().negate());
							oldPayApp.setStartamt(oldPayApp.getAmt());
							toalAmt=toalAmt.add(oldPayApp.getAmt().abs().negate());
							newvousub.add(oldPayApp);
						}
						// Stops as soon as the remainder is fully taken, leaving later lines
						// untouched.
						if(redunceamt.compareTo(new BigDecimal(0))==0){
							break;
						}
					}
				}
				// A positive remainder means all lines with positive balance together could not
				// cover the refund.
				if(redunceamt.compareTo(new BigDecimal(0))>0){
					throw new AppException("0","退款金额超过凭证可用金额"+redunceamt+"，请检查!");
				}
				payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
				// The total is the sum of the negated line amounts; the example above gives -150.
				payVchDTO.setAmt(toalAmt);
				payVchDTO.setStartamt(toalAmt);
				// Stores the notice billid so the refund voucher can be found from the notice.
				payVchDTO.setInditext4(map.get("billid")+"");
				payVchDTO.setDetails(newvousub);
				saveList.add(payVchDTO);
		}
		// Reduced balances of every refund voucher in the batch are handed to updateCurbal before
		// the workflow call.
		refundVouDAO.updateCurbal(saveList);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
	
	/**
	 * Clears print, clearing, posting, sending, export and control fields plus some indi fields on
	 * a voucher copied for reuse. inditext3, text5, fromvchid and inditext12 are not touched.
	 */
	public void setDefaultValueForVch(PayVoucherDTO oldDto){
		oldDto.setVchtypeid(0);
		oldDto.setBctypeid(0);
		oldDto.setToctrlid(0);
		oldDto.setToctrltype(0);
		oldDto.setFromctrlid(0);
		oldDto.setFromctrltype(0);
		oldDto.setPayclearid(0);
		oldDto.setPayclearcode("");
		oldDto.setPrintclearid("");
		oldDto.setPrintcleartag(0);
		oldDto.setPrinttag(0);
		oldDto.setPrinttime("");
		oldDto.setCleartag(0);
		oldDto.setPrintenteraccttag(0);
		oldDto.setPoster(0);
		oldDto.setPosttime("");
		oldDto.setAgenceposter(0);
		oldDto.setAgenceposttime("");
		oldDto.setSendtime("");
		oldDto.setSender(0);
		oldDto.setInditext1("");
		oldDto.setInditext2("");
		
		oldDto.setInditext4("");
		oldDto.setInditext5("");
		oldDto.setExppayfiletag(0);
		oldDto.setExppayfiletime("");
		oldDto.setExporttag(0);
		oldDto.setExporttime("");
		oldDto.setPaycleardate("");
		oldDto.setPaysuredate("");
		oldDto.setText14("");
		oldDto.setPrintenteracctid("");
		oldDto.setPrintenteracctdate("");
		oldDto.setIndinumber2(0);
		oldDto.setIndinumber4(0);
		oldDto.setIndinumber5(0);
		oldDto.setIndinumber6(0);
	}
	
	/**
	 * Clears a smaller set of fields on a detail line. The from and to control ids are kept, which
	 * createRefundVch relies on when it swaps them.
	 */
	public void setDefaultValueForApp(PayApplyDTO oldDto){
		oldDto.setVchtypeid(0);
		oldDto.setBctypeid(0);
		
		oldDto.setPayclearid(0);
		oldDto.setPayclearcode("");
		
		oldDto.setPrinttag(0);
		oldDto.setPrinttime("");
		oldDto.setCleartag(0);
		oldDto.setPrintenteraccttag(0);
		oldDto.setPoster(0);
		oldDto.setPosttime("");
		oldDto.setInditext1("");
		oldDto.setInditext2("");
		
		oldDto.setInditext4("");
		oldDto.setInditext5("");
		oldDto.setPaycleardate("");
		
		oldDto.setIndinumber2(0);
	}
	// ===========================get and set===================================

	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}

	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}

	public ICaService getIcaService() {
		return icaService;
	}

	public void setIcaService(ICaService icaService) {
		this.icaService = icaService;
	}

	public PlanNoticeBo getPlanNoticeBo() {
		return planNoticeBo;
	}

	public void setPlanNoticeBo(PlanNoticeBo planNoticeBo) {
		this.planNoticeBo = planNoticeBo;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public PayApplyBO getPayApplyBO() {
		return payApplyBO;
	}

	public void setPayApplyBO(PayApplyBO payApplyBO) {
		this.payApplyBO = payApplyBO;
	}

	/**
	 * 设置凭证的交易凭证类型和表名
	 * @param vchtypeid
	 * @param tableName
	 * @param datas
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void initData(int vchtypeid, String tableName, List datas) throws AppException {
		// Stamps the same voucher type id and table name on every element; null or empty lists are
		// a no-op. Each element must be a VouDTO.
		if (datas != null && datas.size() > 0) {
			VouDTO vdto = null;
			for (int i = 0; i < datas.size(); i++) {
				vdto = (VouDTO) datas.get(i);
				vdto.setVchtypeid(vchtypeid);
				vdto.setTableName(tableName);
			}
		}
	}

	/**
	 * 修改单据状态
	 * 
	 * @param flag
	 *            状态标志
	 * @param datas
	 *            DTO
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void initFlag(int flag, List datas) throws AppException {
		// Unwraps the vouchers from the workflow contexts and sets the flag on all of them with
		// one updateVouById call. A null or empty context list does nothing. Each context must
		// hold a PayVoucherDTO.
		List list = new ArrayList();
		if (datas != null && datas.size() > 0) {
			AccreditVouBO accreditVouBO = BcommonServiceFactory.getAccreditVouBO();
			Iterator it = datas.iterator();
			while (it.hasNext()) {
				WfContextDTO wfContextDTO = (WfContextDTO) it.next();
				PayVoucherDTO vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
				list.add(vouDTO);
			}
			accreditVouBO.updateVouById(flag, list); // 批量设置状态标志
		}
	}

	public RefundInformBO getRefundInformBo() {
		return refundInformBo;
	}

	public void setRefundInformBo(RefundInformBO refundInformBo) {
		this.refundInformBo = refundInformBo;
	}

	public TemplateBo getTemplateBo() {
		return templateBo;
	}

	public void setTemplateBo(TemplateBo templateBo) {
		this.templateBo = templateBo;
	}

	public void autoVerifyWageData(List wageDTOList) throws AppException {
		// The id of voucher type 3033 is passed as a string; a non-empty result from addWageApply
		// is only logged.
		VoucherTypeDTO vchtypeDTO = paService.findVchTypeByVchCode("3033");
		String result = wageBO.addWageApply(wageDTOList, String.valueOf(vchtypeDTO.getVchtypeid()));
		
		if(!"".equals(result)) {
			log.info(result);
		}
	}

	public WageBO getWageBO() {
		return wageBO;
	}

	public void setWageBO(WageBO wageBO) {
		this.wageBO = wageBO;
	}

	/**
	 * 
	 * 审核通过
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void auditRefundInform(List billidList,OperatTypeDTO operateType,String auditOpinion) throws AppException {
		// Each map in billidList pairs refund notice billids with target voucher ids. Every notice
		// is loaded, given its target id and the shared opinion, and sent to the workflow under
		// the current user. If the workflow reports any error, the method throws before the
		// generated flag is set.
		List voucherList = new ArrayList();
		RefundInformDTO newRefundDTO = null;
		// Collects every key of every map; these are the rows whose generated flag is set at the
		// end.
		List billids = new ArrayList();//用于更新表的生成标志
		for (int i = 0; i < billidList.size(); i++) {
			Map transMap = (Map) billidList.get(i);
			Set keySet = transMap.keySet();
			//用于更新生成标志
			billids.addAll(keySet);
			//装载退款通知单
			for (Iterator it = keySet.iterator(); it.hasNext();) {
				String refundInforBillid = (String) it.next();
				String tovchid = (String) transMap.get(refundInforBillid);
				newRefundDTO = refundDAO.findRefundInformByBillid(refundInforBillid);
				// The target id string must be numeric, otherwise Integer.parseInt throws.
				newRefundDTO.setTovchid(Integer.parseInt(tovchid));
				//设置审核意见
				newRefundDTO.setAuditOpinion(auditOpinion);
				voucherList.add(newRefundDTO);
			}
		}
		HashMap result = iwfBPO.doAction2(operateType.getOperattype(),
				operateType.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				voucherList);
		Map errorlist = (HashMap) result.get("errorinfo");
		if(errorlist!=null&&errorlist.keySet()!=null&&errorlist.keySet().size()>0){
			String error = "";
			for (Iterator it = errorlist.keySet().iterator(); it
					.hasNext();) {
				String key = (String) it.next();
				error = error + errorlist.get(key) + "\n";
			}
			// Messages are joined with newlines and thrown as RuntimeException rather than
			// AppException, so the generated-flag update below never runs after a workflow error.
			throw new RuntimeException(error);
		}
		
		//退款通知单审核通过时更改标志“已生成”
		int flag = dicService.getIDByCode("GENERATEFLAG", "1");
		refundDAO.updateRefundInformByBillid(flag,billids);
	}
	


	public RefundInformDAO getRefundDAO() {
		return refundDAO;
	}

	public void setRefundDAO(RefundInformDAO refundDAO) {
		this.refundDAO = refundDAO;
	}
	
	
	public List queryDoPayApps(String query) throws AppException {
		return this.payApplyBO.queryDoPayApps(query);
	}

	/**
	 * This and the neighbouring delegations pass their arguments straight to indiPayBO or
	 * payApplyBO.
	 */
	public void doCreateIndi(List list, boolean isonestepend)
			throws AppException {
		this.indiPayBO.doCreateIndi(list, isonestepend);
	}

	public void doCreatePlan(List list, boolean isonestepend)
			throws AppException {
		this.indiPayBO.doCreatePlan(list, isonestepend);
	}

	public IndiPayBO getIndiPayBO() {
		return indiPayBO;
	}

	public void setIndiPayBO(IndiPayBO indiPayBO) {
		this.indiPayBO = indiPayBO;
	}
	
	public HashMap doCreateIndiNew(List list, boolean isonestepend)
	throws AppException {
		return this.indiPayBO.doCreateIndiNew(list, isonestepend);
	}
	

	/**
	 * This and the next four methods have the same body: operation type and cancel flag come from
	 * operateTypeDTO, and accuser is 0.
	 */
	@SuppressWarnings("unchecked")
	public HashMap alreadyPaid(List vouList,OperatTypeDTO operateTypeDTO) throws AppException{
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}

	@SuppressWarnings("unchecked")
	public HashMap reveiceBackBillApp(List vouList, OperatTypeDTO operateTypeDTO) throws AppException {
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}

	@SuppressWarnings("unchecked")
	public HashMap saveVou(List vouList, OperatTypeDTO operateTypeDTO) throws AppException {
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}

	@SuppressWarnings("unchecked")
	public HashMap invalidVou(List vouList, OperatTypeDTO operateTypeDTO) throws AppException {
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}

	@SuppressWarnings("unchecked")
	public HashMap saveAmt(List vouList, OperatTypeDTO operateTypeDTO) throws AppException {
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 0, vouList);
	}
	
	/**
	 * 接收粮油监控系统返回数据
	 * param1 接收粮油监控系统返回的数据
	 * param2 是否为自动执行（定时任务）
	 * */
	@SuppressWarnings("unchecked")
	public boolean receiveLTInspectData(List ltInspectData, boolean isAuto) throws AppException {
		
		// Processes inspection results. It remembers the logged-in user unless running
		// automatically and logs in as the user named in ltinspect_autoauditor. It sorts billids
		// into pass and back lists through the code map, then loads the records of the object type
		// given by the first entry. Inspection fields are copied onto them before both groups are
		// submitted. Workflow statuses are written back, and the original login is restored in the
		// finally block.
		String curentUserCode = "";
		int accuserid = 0;		
		//非自动执行时记下当前登录用户
		if (!isAuto) {
			// Without an authenticated user the code stays empty, and the finally block then skips
			// the re-login.
			if(SecureUtil.getAuthUser() != null){
				curentUserCode = SecureUtil.getAuthUser().getUser().getCode();
				accuserid = SecureUtil.getAuthUser().getAccuserid();
			}
		}
		
		//系统参数ltinspect_autoauditor配置的自动审核用户
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("ltinspect_autoauditor");
		//规则解析
		Map compareMap = PayLtInspectUtil.parseLtInspectCodeCompare();
		
		String userCode = systemSetDTO.getParamdata();
		UserDTO user = caUserBPO.findByCode(userCode);
		// The identity switch happens before the try, so the restoring finally block covers only
		// the steps after this login.
		userService.login(user.getCode(), user.getPassword(), MultiDataSource.getCurrentDSName());
		try {
		List backList = new ArrayList(); // 粮油返回的数据，判定standard值为不通过
		List passList = new ArrayList(); // 粮油返回的数据，判定standard值为通过
		List billids = new ArrayList(); // 通过数据的billid
		List backBillids = new ArrayList(); // 不通过数据的billid
		// Any failure while sorting or loading is wrapped into an AppException carrying the
		// original message.
		try {
			if(ltInspectData!=null && ltInspectData.size()>0){
				for (int i = 0; i < ltInspectData.size(); i++) {
					InspectFlowCacheDTO vouDTO = (InspectFlowCacheDTO) ltInspectData.get(i);
					//stand为0
					if("0".equals(compareMap.get(vouDTO.getControltypecode()))){
						billids.add(String.valueOf(vouDTO.getBillid()));
					}else if("1".equals(compareMap.get(vouDTO.getControltypecode()))){//stand为1
						backBillids.add(String.valueOf(vouDTO.getBillid()));
					}
				}
				
				//--------------------------------将粮油返回数据保存到页面字段中 ---------------------------------
				
				//项目储备
				String objectcode = ((InspectFlowCacheDTO)ltInspectData.get(0)).getObjectcodecode();
				
				if(objectcode.equals("012")){
					IndiBO indiBO = BcommonServiceFactory.getIndiBO();
					if(billids!= null && billids.size()>0){ //通过的数据
						int size = billids.size();
						StringBuffer billidBuffer = new StringBuffer();
						for(int i=0;i<size;i++){//通过数据的billid
							// Ids are joined with commas and closed by a trailing 0, so ids 5 and
							// 9 give "5,9,0" before buildDataForIN builds the condition.
							billidBuffer.append(billids.get(i).toString()+",");
						}
						billidBuffer.append("0");
						PaginationDTO page = new PaginationDTO();
						page.setAllflag(1);
						passList = indiBO.findVouMain(page,CommonTools.buildDataForIN(billidBuffer.toString(),"billid")).getResult();
					}
					if(backBillids!= null && backBillids.size()>0){ //未通过的数据
						int size = backBillids.size();
						StringBuffer billidBuffer = new StringBuffer();
						for(int i=0;i<size;i++){//未通过数据的billid
							billidBuffer.append(backBillids.get(i).toString()+",");
						}
						billidBuffer.append("0");
						PaginationDTO page = new PaginationDTO();
						page.setAllflag(1);
						backList = indiBO.findVouMain(page,CommonTools.buildDataForIN(billidBuffer.toString(),"billid")).getResult();
					}
				}
				
				//粮油月度计划通知列表项目
				if(objectcode.equals("013")){
					PlanBO planBO = BcommonServiceFactory.getPlanBo();
					if(billids!= null && billids.size()>0){ //通过的数据
						passList =planBO.findPlanByIds(billids);
					}
					if(backBillids!= null && backBillids.size()>0){ //未通过的数据
						backList = planBO.findPlanByIds(backBillids);
					}
				}
				
				//粮油直接支付申请
				if(objectcode.equals("014")){
					if(billids!= null && billids.size()>0){ //通过的数据
						passList = this.payApplyBO.findApply(billids);
					}
					if(backBillids!= null && backBillids.size()>0){ //未通过的数据
						backList =  this.payApplyBO.findApply(backBillids);
					}
				}
				
				//粮油授权支付申请
				if(objectcode.equals("015")){
					if(billids!= null && billids.size()>0){ //通过的数据
						passList = this.payApplyBO.findApply(billids);
					}
					if(backBillids!= null && backBillids.size()>0){ //未通过的数据
						backList =  this.payApplyBO.findApply(backBillids);
					}
				}
				
				//粮油授权、直接支付交易凭证
				if(objectcode.equals("016")){
					if(billids!= null && billids.size()>0){ //通过的数据
						StringBuffer query = new StringBuffer();
						for (Iterator it = billids.iterator(); it.hasNext();) {
							// Each id is parsed to an int and quoted, so ids 5 and 9 give
							// "'5','9'"; a non-numeric id throws and is wrapped by the catch
							// below.
							String id =  it.next().toString();
							int billid = Integer.parseInt(id);
							query.append("'" + billid + "'");
							if (it.hasNext())
								query.append(","); // 如果不是最后一条记录，就拼','
						};
						passList =  this.payVoucherBO.findPayVchListByIds(query.toString()); 
					}
					if(backBillids!= null && backBillids.size()>0){ //未通过的数据
						StringBuffer query = new StringBuffer();
						for (Iterator it = backBillids.iterator(); it.hasNext();) {
							String id =  it.next().toString();
							int billid = Integer.parseInt(id);
							query.append("'" + billid + "'");
							if (it.hasNext())
								query.append(","); // 如果不是最后一条记录，就拼','
						};
						backList =  this.payVoucherBO.findPayVchListByIds(query.toString()); 
					}
				}
				
				//-------------------------------将粮油返回数据保存到页面字段中 结束----------------------------------
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "加载监控返回数据失败：" + e.getMessage());
		}

		//给需要审核通过的交易凭证(passList)保存检查的数据
		if(passList!=null && passList.size()>0){
			// Every inspection entry is compared with every loaded record, and matches are found
			// by billid.
			for(int i=0;i<ltInspectData.size();i++){  //循环数据集流
				for (int j = 0; j < passList.size(); j++) {//循环监控返回数据为通过的数据
					//传入的数据
					InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)ltInspectData.get(i);
					
					String objectcode = ((InspectFlowCacheDTO)ltInspectData.get(0)).getObjectcodecode();
					if(objectcode.equals("012") || objectcode.equals("013") || objectcode.equals("014") || objectcode.equals("015")){
						IndiPayVouDTO vouDto = (IndiPayVouDTO) passList.get(j);
						if (inspectDTO.getBillid() == vouDto.getBillid()) {
							this.setPayApplyDTOFromInspectDTO(inspectDTO, vouDto);
							break;
						}
					}else if (objectcode.equals("016")) {
						PayVoucherDTO vouDto = (PayVoucherDTO) passList.get(j);
						if (inspectDTO.getBillid() == vouDto.getBillid()) {
							
							this.setPayVoucherDTOFromInspectDTO(inspectDTO, vouDto);
							// For object code 016 the status is cleared on matched records, so the
							// write-back below skips them unless the workflow call sets a
							// non-empty status.
							vouDto.setWfstatus("");
							break;
						}
					}
				}
			}
		}
		//给需要审核退回的交易凭证(backList)保存检查的数据
		if(backList!=null && backList.size()>0){
			for(int i=0;i<ltInspectData.size();i++){  //循环数据集流
				for (int j = 0; j < backList.size(); j++) {//循环监控返回数据为不通过的数据
					//传入的数据
					InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)ltInspectData.get(i);
					String objectcode = ((InspectFlowCacheDTO)ltInspectData.get(0)).getObjectcodecode();
					if(objectcode.equals("012") || objectcode.equals("013") || objectcode.equals("014") || objectcode.equals("015")){
						IndiPayVouDTO vouDto = (IndiPayVouDTO) backList.get(j);
						if (inspectDTO.getBillid() == vouDto.getBillid()) {
							this.setPayApplyDTOFromInspectDTO(inspectDTO, vouDto);
							break;
						}
					}else if (objectcode.equals("016")) {
						PayVoucherDTO vouDto = (PayVoucherDTO) backList.get(j);
						if (inspectDTO.getBillid() == vouDto.getBillid()) {
							this.setPayVoucherDTOFromInspectDTO(inspectDTO, vouDto);
							break;
						}
					}
				}
			}
		}
		// A missing pay_ltinspect_autooperattype parameter is logged and treated as "0".
		String isSetDefflag = "0";
		try{
			// 配置系统参数，评审后的提交下阶段操作
			SystemSetDTO operattypeDTO = sysSetService.findSystemSetByCode("pay_ltinspect_autooperattype");
			isSetDefflag = operattypeDTO.getParamdata();
		}catch(Exception e){
			log.error("系统参数pay_ltinspect_autooperattype不存在。");
			isSetDefflag = "0"; 
		}
		
		// A non-null value other than "0" is parsed as the operation type, for example "50" gives
		// action 50; "0" uses action 7. A non-numeric value makes Integer.parseInt throw.
		if((isSetDefflag != null) && (isSetDefflag == null || !isSetDefflag.equals("0"))) //pay_ltinspect_autooperattype 配置了操作类型时按该操作类型提交
		{
			if (passList != null && passList.size() > 0) {
				iwfBPO.doAction2(Integer.parseInt(isSetDefflag), false,
						SecureUtil.getAuthUser().getAccuserid(),
						passList);
			}
		}
		else
		{
			//审核通过的交易凭证(passList)
			if (passList != null && passList.size() > 0) {
				iwfBPO.doAction2(7, false,
						SecureUtil.getAuthUser().getAccuserid(),
						passList);
			}
		}
		
		//审核不通过的交易凭证(backList)
		if(backList!=null && backList.size()>0){
			// The first rejected record's wfid decides for the whole list: action 2 when
			// checkIsFromStart is true, otherwise action 13.
			IndiPayVouDTO wfDTO = (IndiPayVouDTO)backList.get(0);
			if(!this.checkIsFromStart(wfDTO.getWfid())){
				iwfBPO.doAction2(13, false,
						SecureUtil.getAuthUser().getAccuserid(),
						backList);
			}else{
				iwfBPO.doAction2(2, false,
						SecureUtil.getAuthUser().getAccuserid(),
						backList);
			}
		}
		
		/**------------------------------------- 流程提交结束 --------------------------------**/
		

		//回写工作流状态到监控数据
		for(int i=0;i<passList.size();i++){
			IndiPayVouDTO vouDTO = (IndiPayVouDTO)passList.get(i);
			for(int j=0;j<ltInspectData.size();j++){
				InspectFlowCacheDTO inspectFlowCacheDTO = (InspectFlowCacheDTO)ltInspectData.get(j);
				if(vouDTO.getBillid() == inspectFlowCacheDTO.getBillid()){
					if(vouDTO.getWfstatus() != null && !vouDTO.getWfstatus().equals("")){
						inspectFlowCacheDTO.setWfstatus(vouDTO.getWfstatus());
					}
				}
			}
		}
		for(int i=0;i<backList.size();i++){
			IndiPayVouDTO vouDTO = (IndiPayVouDTO)backList.get(i);
			for(int j=0;j<ltInspectData.size();j++){
				InspectFlowCacheDTO inspectFlowCacheDTO = (InspectFlowCacheDTO)ltInspectData.get(j);
				if(vouDTO.getBillid() == inspectFlowCacheDTO.getBillid()){
					if(vouDTO.getWfstatus() != null && !vouDTO.getWfstatus().equals("")){
						inspectFlowCacheDTO.setWfstatus(vouDTO.getWfstatus());
					}
				}
			}
		}
		
		} finally {
		//非自动执行时切换回原登录用户
		if (!isAuto) {
			// Logs the original user back in and then restores the accuser id saved at the start.
			if(!"".equals(curentUserCode)){
				user = caUserBPO.findByCode(curentUserCode);
				userService.login(user.getCode(), user.getPassword(), MultiDataSource.getCurrentDSName());
				
				//切换登录
				SecureUtil.getAuthUser().setAccuserid(accuserid);
			}
		}
		}
		// Returns true whenever no exception escaped; failures are reported only by exceptions.
		return true;	
	}

	/**
	 * 方法：用于监控系统返回手动返回退回规则
	 * 参数1：传入监控返回退回规则的数据集反转list
	 * param2：操作类型
	 * 返回值获取时候，需要获取oldVoucher中 dto，且每个dto需要强制类型转换
	 */
	@SuppressWarnings("unchecked")
	public HashMap docencel2ForLTInspectData(List cancelList,int operattype) throws AppException {
		//执行撤销
		List reList = new ArrayList();
		// Unwraps each context's voucher, which must be an IndiPayVouDTO, and runs the given
		// operation type as a cancel under the current user's accuser.
		for (int i = 0; i < cancelList.size(); i++) {
			reList.add((IndiPayVouDTO)(((WfContextDTO)cancelList.get(i)).getVoucher()));
		}
		return iwfBPO.doAction2(operattype, true,
				SecureUtil.getAuthUser().getAccuserid(), reList);
	}

	/** 检测操作类型是否是监控操作类型
	 * 参数1：wfid工作流主表ID
	 * param2：stepid操作时数据主时对应的stepid
	 * param3：iscancel是否撤销操作
	 */
	public List checkActionDescIsmonitoractions(int wfid,int stepid,boolean iscancel) {
		// Returns rows whose column actionidoperattype joins the action descriptor id and function
		// id with a hyphen, such as "12-50". Only done, non-cancelled steps with the given stepid
		// and wfid are included, limited to descriptors of type 0 whose function id is outside the
		// listed set.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("select distinct(t.actiondescid||'-'||f.funcid) as  actionidoperattype from t_wfstep t ,t_wfactiondesc f ");
		sBuffer.append(" where t.actiondescid = f.actiondescid and f.type= 0 and f.funcid not in(1,2,3,4,5,9,11,13,17,51)");
		sBuffer.append(" and t.cancelflag = 0 and t.done = 1 and t.stepid = " + stepid + " and t.wfid = " + wfid);
		List paramsList = this.getAccreditVouDAO().getJdbcTemplate().queryForList(sBuffer.toString());
		return paramsList;
	}

	/**
	 * 方  法：用于判断当前步骤是否为流程的起始步骤
	 * 参数一：本业务数据wfid
	 * 返回值： true表示从起始步骤走的，否则返回false
	 *          
	 * */
	public boolean checkIsFromStart(int wfid){
		
		// Counts action descriptors with a positive action code whose source step descriptor is of
		// type 3 and belongs to the latest done step of the workflow. Exactly one match gives
		// true; a count of 0 or 2 gives false.
		String sql = "select count(actiondescid) from t_wfactiondesc t left join t_wfstepdesc m  on t.srcstepid = m.stepdescid left join t_wfstep n on m.stepdescid = n.stepdescid where m.type=3 and t.actioncode > 0 and ( n.stepid = (select max(stepid) from t_wfstep where wfid = ? and done = 1 ))" ;
		int i = this.getAccreditVouDAO().getJdbcTemplate().queryForInt(sql, new Object[]{new Integer(wfid)});
		return i==1;
	}
	

	
	/**
	 * 将粮油返回的数据应用到页面字段上(需要转换的字段在数据库有对应的字段,在此进行更新)
	 * param1 监控返回的数据
	 * param2 要转换字段的dto
	 * */
	private void setPayApplyDTOFromInspectDTO(InspectFlowCacheDTO inspectDTO,IndiPayVouDTO vouDto){
		// Copies six inspection fields onto the record and puts an empty string where the source
		// is null. The result remark becomes the audit opinion.
		if(inspectDTO.getInspectresult() != null){
			vouDto.setInspectresult(inspectDTO.getInspectresult());
		}else{
			vouDto.setInspectresult("");
		}
		if(inspectDTO.getControltypecode() != null){
			vouDto.setControltypecode(inspectDTO.getControltypecode());
		}else{
			vouDto.setControltypecode("");
		}
		if(inspectDTO.getRulearray() != null){
			vouDto.setRulearray(inspectDTO.getRulearray());
		}else{
			vouDto.setRulearray("");
		}
		if(inspectDTO.getLinkname() != null){
			vouDto.setLinkname(inspectDTO.getLinkname());
		}else{
			vouDto.setLinkname("");
		}
		
		if(inspectDTO.getLinktel() != null){
			vouDto.setLinktel(inspectDTO.getLinktel());
		}else{
			vouDto.setLinktel("");
		}
		
		if(inspectDTO.getResultremark() != null){
			vouDto.setAuditOpinion(inspectDTO.getResultremark());
		}else{
			vouDto.setAuditOpinion("");
		}
	}
	
	/**
	 * 将粮油返回的数据应用到页面字段上(需要转换的字段在数据库有对应的字段,在此进行更新)
	 * param1 监控返回的数据
	 * param2 要转换字段的dto
	 * */
	private void setPayVoucherDTOFromInspectDTO(InspectFlowCacheDTO inspectDTO,PayVoucherDTO vouDto){
		// Same copy as setPayApplyDTOFromInspectDTO, but the target is a PayVoucherDTO.
		if(inspectDTO.getInspectresult() != null){
			vouDto.setInspectresult(inspectDTO.getInspectresult());
		}else{
			vouDto.setInspectresult("");
		}
		if(inspectDTO.getControltypecode() != null){
			vouDto.setControltypecode(inspectDTO.getControltypecode());
		}else{
			vouDto.setControltypecode("");
		}
		if(inspectDTO.getRulearray() != null){
			vouDto.setRulearray(inspectDTO.getRulearray());
		}else{
			vouDto.setRulearray("");
		}
		if(inspectDTO.getLinkname() != null){
			vouDto.setLinkname(inspectDTO.getLinkname());
		}else{
			vouDto.setLinkname("");
		}
		
		if(inspectDTO.getLinktel() != null){
			vouDto.setLinktel(inspectDTO.getLinktel());
		}else{
			vouDto.setLinktel("");
		}
		
		if(inspectDTO.getResultremark() != null){
			vouDto.setAuditOpinion(inspectDTO.getResultremark());
		}else{
			vouDto.setAuditOpinion("");
		}
	}

/**
 * 根据sumbillid获取业务凭证
 * 
 * @param billid
 *            业务凭证的billid
 */
public List getVchBySumBillid(String billid) throws AppException {
	// Same guard as getVchByBillid; the id is looked up through print info and may match several
	// vouchers.
	if (billid == null || billid.equals("0")) {
		throw new AppException("EIpayvch", "凭证的billid为空或者为0，不能查询");
	}
	
	return payVoucherBO.findOriDTOByPrintInfo(billid);
}

/**
 * 合并支付确认
 */
@SuppressWarnings("unchecked")
public HashMap paySumSure(List vouList, boolean cancel, int accuser) throws AppException {
	
	// Runs workflow action 8. Print info is merged only when errorinfo is absent or empty, so a
	// single error in the batch skips the merge for all vouchers.
	if (vouList == null || vouList.isEmpty()) {
		throw new AppException("0", "需要需确认支付的记录数为0");
	}
	HashMap returnMap = iwfBPO.doAction2(8, cancel, accuser, vouList);
	HashMap errorlist = (HashMap) returnMap.get("errorinfo");
	if(errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0){
		this.accreditVouDAO.mergePrintInfo(returnMap);//支付确认后合并打印
	}
	return returnMap;
	
}

/**
 * 合并交易退回
 */
@SuppressWarnings("unchecked")
public HashMap paySumBack(List vouList, boolean cancel, int accuser) throws AppException {
	
	if (vouList == null || vouList.isEmpty()) {
		throw new AppException("0", "需要需确认支付的记录数为0");
	}
	// Runs workflow action 13 with the same merge rule as paySumSure; an empty list throws the
	// same message.
	HashMap returnMap = iwfBPO.doAction2(13, cancel, accuser, vouList);
	HashMap errorlist = (HashMap) returnMap.get("errorinfo");
	if(errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0){
		this.accreditVouDAO.mergePrintInfo(returnMap);//退回后合并打印
	}
	return returnMap;
}
/**
 * This and the next two methods forward to the workflow with the caller's accuser and the
 * operation type and cancel flag from operateTypeDTO.
 */
@SuppressWarnings("unchecked")
public HashMap doCreateVou(List vouList,OperatTypeDTO operateTypeDTO,int accuser) throws AppException {
	return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(),accuser,vouList);
}

@SuppressWarnings("unchecked")
public HashMap auditVou(List vouList,OperatTypeDTO operateTypeDTO,int accuser) throws AppException {
	return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(),accuser,vouList);
}

@SuppressWarnings("unchecked")
public HashMap doDelTrustColl(List vouList,OperatTypeDTO operateTypeDTO,int accuser) throws AppException {
	return iwfBPO.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(),accuser,vouList);
}

public HashMap checkinAccount(String billids) throws AppException {
	// Runs three workflow stages on comma-separated refund voucher billids: action 8 confirms
	// payment, action 1 creates clearing vouchers from doCompareClearByBank, and action 32 clears
	// them with today's date. After each stage doErrorMessage throws on any error, so later stages
	// run only after a clean one. The last stage's map is returned.
	if(billids == null || "".equals(billids)){
		throw new AppException("0", "没有传入退款凭证数据！");	
	}
	// Each piece must name a stored voucher; "11,12" loads two vouchers and a "0" among them
	// throws.
	String[] billidStr = billids.split(",");
	List saveList = new ArrayList();
	PayVoucherDTO payVoucherDTO = null;
	for(int i=0,j=billidStr.length;i<j;i++){
		payVoucherDTO = getVchByBillid(billidStr[i]);
		saveList.add(payVoucherDTO);
	}
	HashMap returnMap =null;
	//系统确认支付进行清算
	if (saveList.size() > 0) {
		returnMap = iwfBPO.doAction2(8, false, SecureUtil.getAuthUser().getAccuserid(), saveList);
		//检查是否符合规则
		this.doErrorMessage(returnMap);
		//从返回的map中取出符合规则的退款凭证对象
		List payclearList=new ArrayList();
		List wfContextDTOs = (ArrayList)returnMap.get("wfcontext");
		// Only the vouchers the confirmation stage returned are passed to the bank comparison.
		for(int i=0,j=wfContextDTOs.size();i<j;i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
			payclearList.add(vouDTO);
		}
		//生成划款凭证
		BankBo bankBO = (BankBo) BcommonServiceFactory.getBean("ifmis.pay.bank.bo.BankBo");
		List resultList = bankBO.doCompareClearByBank(payclearList);
		returnMap = iwfBPO.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), resultList);
		//检查是否符合规则
		this.doErrorMessage(returnMap);
		//清算
		resultList.clear();
		wfContextDTOs = (ArrayList)returnMap.get("wfcontext");
		String currentDate = DataHelp.getCurrentDate().toString();
		for(int i=0,j=wfContextDTOs.size();i<j;i++){
			PayClearDTO vouDTO = (PayClearDTO) ((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
			vouDTO.setOpertype(32);
			vouDTO.setPaycleardate(currentDate);
			resultList.add(vouDTO);
		}
		//进行清算
		returnMap = iwfBPO.doAction2(32, false, SecureUtil.getAuthUser().getAccuserid(), resultList);
		//检查是否符合规则
		this.doErrorMessage(returnMap);
	}else{
		// Reached when splitting yields no pieces, for example billids "," splits to an empty
		// array.
		throw new AppException("0", "没有查询到退款凭证数据！");	
	}
	
	return returnMap;
}

/**
 * Joins every errorinfo message with a newline and throws AppException; a missing or empty map
 * returns quietly. Errors "a" and "b" give "a\nb\n" in some map order.
 */
private void doErrorMessage(HashMap rstMap) throws AppException{
	Map errorlist = (HashMap) rstMap.get("errorinfo");
	if(errorlist!=null&&errorlist.keySet()!=null&&errorlist.keySet().size()>0){
		String error = "";
		for (Iterator it = errorlist.keySet().iterator(); it
				.hasNext();) {
			String key = (String) it.next();
			error = error + errorlist.get(key) + "\n";
		}
		throw new AppException(error);
	}
}
public void setCaUserBPO(IUserBPO caUserBPO) {
	this.caUserBPO = caUserBPO;
}
public void setUserService(IUserIdentityService userService) {
	this.userService = userService;
}

public AccreditVouDAO getAccreditVouDAO() {
	return accreditVouDAO;
}

public void setAccreditVouDAO(AccreditVouDAO accreditVouDAO) {
	this.accreditVouDAO = accreditVouDAO;
}

/**
 * 创建工资性支出的直接支付申请
 */
@SuppressWarnings("unchecked")
public HashMap doCreateApplyForWage(List list,ConfigElement configelement) throws AppException {
	// Builds direct payment applications of type 3001 for wage spending and submits them all in
	// one workflow call under the current user. Each application takes its rules from its source
	// control record, keeps the caller's payment account when one was given and gets a
	// base-account flag. It is rejected if its gathering account is blacklisted.
	if(list==null || list.size()==0){
		throw new AppException("0","没有传入数据,请检查List的值！");
	}

	VoucherTypeDTO applyVchtype = this.voucherTypeBo.findVchTypeByVchCode("3001");
	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
	List saveList = new ArrayList();
	PayApplyDTO applyDTO = new PayApplyDTO();
	for(int i=0;i<list.size();i++){

		applyDTO = (PayApplyDTO) list.get(i);
		// The caller's payment account fields are saved before the rule copy below, because the
		// copy may overwrite them.
		int account = applyDTO.getPaymentbankaccount();
		String acctcode = applyDTO.getPaymentbankacctcode();
		String acctname = applyDTO.getPaymentbankacctname();
		String name = applyDTO.getPaymentbankname();
		applyDTO.setVchtypeid(applyVchtype.getVchtypeid());
		// 设置规则
		CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO()
				.findCtrlRecord(applyDTO.getFromctrlid(), 1);
		IViewCommand copyCtril = new ViewCommand();
		// The copy returns the object that is used from here on, which replaces applyDTO.
		applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO,configelement);
		// The saved payment account is put back only when the caller supplied one, meaning an id
		// above 0.
		if(account>0){
			applyDTO.setPaymentbankaccount(account);
			applyDTO.setPaymentbankacctcode(acctcode);
			applyDTO.setPaymentbankacctname(acctname);
			applyDTO.setPaymentbankname(name);
		}
		
		applyDTO.setIndinumber2(payApplyBO.getApplyDAO().acctIsBaser(applyDTO.getBdgagency() + "",
				applyDTO.getGatheringbankname(),
				applyDTO.getGatheringbankacctname(),
				applyDTO.getGatheringbankacctcode()));
		// A result of 0 from acctIsBaser is replaced by the dictionary id of code "0" under
		// ISBASER.
		if(applyDTO.getIndinumber2() == 0){
			int indinumber2 = dicService.getIDByCode("ISBASER", "0");
			applyDTO.setIndinumber2(indinumber2);
		}
		applyDTO.setModify(true);
		applyDTO.setOpertype(1);
		applyDTO.setFrom(true);
		applyDTO.setTo(true);
		IPPBO ippbo = (IPPBO) BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
		boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(), applyDTO.getGatheringbankacctname());
		// One blacklisted gathering account aborts the whole batch before the workflow call.
		if(isinblacklist){
			throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
		}
		
		saveList.add(applyDTO);
	}
	
	// The operation type comes from the last application, which is 1 for all of them. The cancel
	// flag is whatever a new OperatTypeDTO holds.
	return iwfBPO.doAction2(applyDTO.getOpertype(),operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),saveList);
}

/**
 * 删除工资性支出的直接支付申请
 */
@SuppressWarnings("unchecked")
public HashMap deleteApplyForWage(List list) throws AppException {
	// An empty input returns an empty map. Every element must have a billid of at least 1 and
	// voucher type 3001, otherwise the method throws before any element reaches workflow action 2.
	HashMap result = new HashMap();
	if(list==null || list.size()==0){
		return result;
	}

	VoucherTypeDTO applyVchtype = this.voucherTypeBo.findVchTypeByVchCode("3001");
	for (Iterator itervou = list.iterator(); itervou.hasNext();) {
		PayApplyDTO payApplyDTO = (PayApplyDTO) itervou.next();
		if(payApplyDTO.getBillid()<1){
			throw new AppException("0","传入数据中billid不能为空,请检查!");
		}
		if(payApplyDTO.getVchtypeid()!=applyVchtype.getVchtypeid()){
			throw new AppException("0","传入数据中交易凭证不是直接支付申请的交易凭证,请检查!");
		}
	}
	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
	result =iwfBPO.doAction2(2,operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),list);
	return result;
}

//发送电子凭证库
public void sendVouToEPaySys(String billids,String vchcode) throws AppException {
	// Maps the source code to the target passed to sendToEPaySys: 3002 gives 5201, while 3003 and
	// 5008 both give 8202. Any other code sends nothing. All failures are rethrown as AppException
	// with the cause's message.
	try {
		EPayVoucherBO ePayVoucherBO = BcommonServiceFactory.getEPayVoucherBO();
		
		// 直接支付
		if("3002".equals(vchcode)){
			ePayVoucherBO.sendToEPaySys(billids, -1, "0","5201",null,"3002");
		}
		
		// 授权支付
		if("3003".equals(vchcode)){
			ePayVoucherBO.sendToEPaySys(billids, -1, "0","8202",null,"3003");
		}
		
		// 生成额度文件
		if("5008".equals(vchcode)){
			ePayVoucherBO.sendToEPaySys(billids, -1, "0","8202",null,"5008");
		}
	} catch (Exception e) {
		e.printStackTrace();
		throw new AppException("发送电子凭证库失败！" + e.getMessage());
	}
}
/**
 * 根据sumbillid获取直接支付业务凭证
 * 
 * @param billid
 *            业务凭证的billid
 */
public List getDirVchBySumBillid(String billid) throws AppException {
	// Same guard as getVchBySumBillid, but the lookup returns direct payment vouchers through
	// print info.
	if (billid == null || billid.equals("0")) {
		throw new AppException("EIpayvch", "凭证的billid为空或者为0，不能查询");
	}
	
	return payVoucherBO.findDirDTOByPrintInfo(billid);
}
public RefundVouDAO getRefundVouDAO() {
	return refundVouDAO;
}

public void setRefundVouDAO(RefundVouDAO refundVouDAO) {
	this.refundVouDAO = refundVouDAO;
}
}
