/*
 * Base business object for finance vouchers, wired with its services through setters. init
 * prepares a voucher before saving. Without a workflow context it delegates to initNoWF. Otherwise
 * it records the creator and the accounting date for new and modified vouchers, copies the
 * workflow status, account node and control level onto the voucher and its details, and sets the
 * accounting type from the voucher type. doCommLog writes per-step copies of vouchers to backup
 * tables through VouDAO, and findLogList reads them back. The remaining methods run set-value and
 * bank-account rules and fill bank names and account codes from the dictionary.
 */
package gov.calridor.fasp.ifmis.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 财政业务单据BO的基类：单据初始化（带/不带工作流）、作废/终审判断、
 * 入账判断、定值规则与银行账户规则计算、银行账户信息回填。
 */
public class VouBO {

	/** 应用服务辅助类（查询条件） */
	protected AppUtil appUtil;

	/** 核算服务 */
	protected IBcService bcService;

	/** 数据权限 */
	protected IDataRightBPO dataRightBPO;

	/** 代码平台 */
	protected IDictionaryService dicService;

	/** 预算体系组件 */
	protected IPaService paService;

	/** 银行账户规则 */
	protected IBankAccCalRuBPO bankAccCalRuBPO;

	/** 系统参数 */
	protected ISystemSetService sysSetService;

	/** 单据DAO */
	protected VouDAO vouDAO;

	/** 工作流 */
	protected IWfBPO wfService;

	/**
	 * 不带工作流的单据初始化：设置核算类型，主单与明细都初始化核算信息
	 * 
	 * @param initType 初始类型
	 * @param vouDTO 单据
	 */
	public void initNoWF(int initType, VouDTO vouDTO) throws AppException {
		VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(String.valueOf(vouDTO.getVchtypeid()));
		// The accounting type comes from the voucher type found by vchtypeid. A type with no
		// accounting type gives 0.
		int bctypeid = vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO.getBctype().getBctypeid();
		vouDTO.setBctypeid(bctypeid);
		initBcInfo(vouDTO);
		List arrVou = vouDTO.getDetails();
		if (arrVou == null || arrVou.size() == 0) {
			return;
		}
		// The main voucher is initialised first. Each detail then gets the main voucher's
		// accounting type and voucher type id before its own initBcInfo runs.
		for (int i = 0; i < arrVou.size(); i++) {
			VouDTO subDTO = (VouDTO) arrVou.get(i);
			subDTO.setBctypeid(bctypeid);
			subDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
			initBcInfo(subDTO);
		}
		vouDTO.setDetails(arrVou);
	}

	/**
	 * 带工作流的单据初始化
	 * 
	 * @param wfContextList 工作流上下文
	 * @return 处理后的上下文
	 */
	public List initWf(List wfContextList) throws AppException {
		return wfService.doProcess(wfContextList);
	}

	/**
	 * 带/不带工作流的单据初始化：1、2 为新增/修改（设置制单人、制单日期），
	 * 其他类型只处理工作流状态、核算节点、控制级次和核算类型
	 * 
	 * @param initType 初始类型
	 * @param wfContextDTO 工作流上下文，为空时按不带工作流初始化
	 * @param vouDTO 单据
	 */
	public void init(int initType, WfContextDTO wfContextDTO, VouDTO vouDTO) throws AppException {
		// No context means no workflow. The voucher is set up as in initNoWF, and none of the
		// workflow fields below are touched.
		if (wfContextDTO == null) {
			initNoWF(initType, vouDTO);
			return;
		}
		switch (initType) {
		case 1:
		case 2:
			// The creator is the accountable user when one is set (non-zero), otherwise the
			// context owner, while realcreater is always the owner. For example, owner 12 with
			// accuser 0 gives creater 12, and accuser 30 gives creater 30.
			if (wfContextDTO.getAccuser() == 0) {
				vouDTO.setCreater(wfContextDTO.getOwner());
			} else {
				vouDTO.setCreater(wfContextDTO.getAccuser());
			}
			vouDTO.setRealcreater(wfContextDTO.getOwner());
			// The creation time is the system parameter acctdate, not the current clock.
			vouDTO.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			break;
		}
		// 处理wfstatus
		vouDTO.setWfstatus(wfContextDTO.getStatus());
		// A null bill status is stored as 0.
		vouDTO.setBillstatus(wfContextDTO.getBillstatus() == null ? 0 : wfContextDTO.getBillstatus().intValue());

		// 对核算节点和控制级次信息进行处理
		EnumItemDTO accEnumDTO = findElementInfo("ACCOUNTNODE", wfContextDTO.getKeepacct());
		// Both enum values are null when the context has no id or the dictionary has no match. The
		// null is then written onto the voucher and every detail.
		vouDTO.setAccountnode(accEnumDTO);
		EnumItemDTO ctrlLevelEnumDTO = findElementInfo("CTRLLEVEL", wfContextDTO.getCtrllevel());
		vouDTO.setCtrlLevel(ctrlLevelEnumDTO);
		VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(String.valueOf(vouDTO.getVchtypeid()));
		int bctypeid = vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO.getBctype().getBctypeid();
		vouDTO.setBctypeid(bctypeid);
		// Here initBcInfo runs only on the main voucher. The details get the shared node, level
		// and type values in the loop below.
		initBcInfo(vouDTO);
		List arrVou = vouDTO.getDetails();
		if (arrVou == null || arrVou.size() == 0) {
			return;
		}
		for (int i = 0; i < arrVou.size(); i++) {
			VouDTO subDTO = (VouDTO) arrVou.get(i);
			subDTO.setAccountnode(accEnumDTO);
			subDTO.setCtrlLevel(ctrlLevelEnumDTO);
			subDTO.setBctypeid(bctypeid);
			subDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
		}
		vouDTO.setDetails(arrVou);
	}

	/**
	 * 初始化核算信息，子类按业务重写：主单有来源控制记录时为来源，明细为目标（总账分录按明细的单据号关联）
	 * 
	 * @param vouDTO 单据
	 */
	protected void initBcInfo(VouDTO vouDTO) throws AppException {
		// A voucher is a source only when it refers to a control record (fromctrlid non-zero).
		// Every detail is marked as a target and not as a source.
		vouDTO.setFrom(vouDTO.getFromctrlid() != 0);
		List list = vouDTO.getDetails();
		for (int i = 0; list != null && i < list.size(); i++) {
			VouDTO sub = (VouDTO) list.get(i);
			sub.setFrom(false);
			sub.setTo(true);
			if (sub.getBillid() != 0) {
				sub.getBillidsValid();
			}
		}
	}

	/**
	 * 调用代码平台找到核算节点或控制级次；itemID 为空时返回 null
	 */
	protected EnumItemDTO findElementInfo(String code, Integer itemID) throws AppException {
		// Returns null both for a null id and for an id the dictionary cannot find.
		if (itemID == null) {
			return null;
		}
		CommonElementDTO commElementDTO = dicService.findElementInfo(code, itemID.intValue());
		if (commElementDTO == null) {
			return null;
		}
		EnumItemDTO enumDTO = new EnumItemDTO();
		// The code and item id are copied through toString, so the dictionary's itemid must parse
		// as an integer or NumberFormatException is thrown.
		enumDTO.setCode(commElementDTO.getCode().toString());
		enumDTO.setItemid(new Integer(commElementDTO.getItemid().toString()));
		enumDTO.setName(commElementDTO.getName());
		return enumDTO;
	}

	/**
	 * 单据是否入账（设置了核算节点）
	 */
	public boolean checkAcctNode(VouDTO vouDTO) {
		return vouDTO.hasAcctNode();
	}

	/**
	 * 检查流程是否为作废
	 */
	protected boolean checkCancel(ArrayList wfContexts) {
		// Only the first context decides. A null or empty list counts as not cancelled.
		if (wfContexts == null || wfContexts.isEmpty()) {
			return false;
		}
		return ((WfContextDTO) wfContexts.get(0)).isCancel();
	}

	/**
	 * 检查业务流程是否已终审（办结）
	 */
	protected boolean checkFinish(ArrayList wfContexts) {
		// Same rule as checkCancel, applied to the business-state flag.
		if (wfContexts == null || wfContexts.isEmpty()) {
			return false;
		}
		return ((WfContextDTO) wfContexts.get(0)).isBussistate();
	}

	/**
	 * 定值规则计算（规则值写回单据）
	 * 
	 * @param vouList 单据列表
	 */
	public List calRuleVal(List vouList) throws AppException {
		// A null list is returned as is. Otherwise the rule service changes each voucher in place,
		// and the same list object comes back.
		if (vouList == null) {
			return vouList;
		}
		for (int i = 0; i < vouList.size(); i++) {
			paService.calculateSetValRule((VouDTO) vouList.get(i));
		}
		return vouList;
	}

	/**
	 * 记录日志：各上下文的单据（及明细）以当前流程步为备份号存入"表名log"
	 * 
	 * @param wfContexts 日志对应的上下文
	 * @param tableName [0]为主表名，[1]为子表名
	 * @param doType 1 新增、2 修改、3 删除
	 * @param isSub 是否对明细记日志
	 */
	public void doCommLog(List wfContexts, String[] tableName, int doType, boolean isSub) throws AppException {
		// Each context must carry a step and a voucher. tableName needs a second entry whenever
		// isSub is true.
		for (int i = 0; i < wfContexts.size(); i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			// The backup number is the current step id, so each workflow step keeps its own copy
			// of a voucher, keyed by billid and logno.
			int logNo = wfContextDTO.getStep().getStepid();
			doLogBySql(logNo, (VouDTO) wfContextDTO.getVoucher(), tableName[0], doType);
			if (isSub) {
				List subVouList = wfContextDTO.getVoucher().getDetails();
				for (int j = 0; subVouList != null && j < subVouList.size(); j++) {
					doLogBySql(logNo, (VouDTO) subVouList.get(j), tableName[1], doType);
				}
			}
		}
	}

	private void doLogBySql(int logNo, VouDTO vouDTO, String tableName, int doType) throws AppException {
		HashMap hmVou = new HashMap();
		vouDTO.toHashMap(hmVou);
		// Any doType other than 1, 2 or 3 writes nothing.
		switch (doType) {
		case 1:
			vouDAO.createVouLogBySql(logNo, hmVou, tableName);
			break;
		case 2:
			vouDAO.updateVouLogBySql(logNo, hmVou, tableName);
			break;
		case 3:
			vouDAO.deleteVouLogBySql(logNo, hmVou, tableName);
			break;
		}
	}

	/**
	 * 按各上下文的上一流程步查找日志，替换上下文中的单据（及明细），版本号保持当前值
	 * 
	 * @param wfContexts 上下文
	 * @param tableName [0]为主表名，[1]为子表名
	 * @param isSub 是否同时替换明细
	 * @return 上下文
	 */
	public List findLogList(List wfContexts, String[] tableName, boolean isSub) throws AppException {
		for (int i = 0; i < wfContexts.size(); i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			// Restores the copy saved under the previous step id. If that backup is missing,
			// findVouLog throws and the remaining contexts are left unchanged.
			int logNo = wfContextDTO.getPrestepid();
			VouDTO current = (VouDTO) wfContextDTO.getVoucher();
			VouDTO logVou = (VouDTO) vouDAO.findVouLog(logNo, current.getBillid(), tableName[0], current.getClass());
			// The backup's version is replaced with the voucher's current version, so only the
			// other fields revert.
			logVou.setVersion(current.getVersion());
			if (isSub && current.getDetails() != null) {
				List details = new ArrayList();
				for (int j = 0; j < current.getDetails().size(); j++) {
					VouDTO sub = (VouDTO) current.getDetails().get(j);
					details.add(vouDAO.findVouLog(logNo, sub.getBillid(), tableName[1], sub.getClass()));
				}
				logVou.setDetails(details);
			} else {
				logVou.setDetails(current.getDetails());
			}
			wfContextDTO.setVoucher(logVou);
		}
		return wfContexts;
	}

	/**
	 * 银行账户规则计算
	 * 
	 * @param vouList 单据列表
	 * @return 计算后的单据列表（每张单据一条）
	 */
	public List calBankAccRule(List vouList) throws AppException {
		// A null or empty list skips the rule service and is returned unchanged. Otherwise the
		// service's list replaces the input.
		if (vouList == null || vouList.isEmpty()) {
			return vouList;
		}
		return bankAccCalRuBPO.execBankAcctRule(vouList);
	}

	/**
	 * 按付款人、收款人、清算账户的id回填账号、户名、开户行
	 * 
	 * @param vouList 单据列表
	 */
	public void setBankAccInfo(List vouList) throws AppException {
		if (vouList == null) {
			return;
		}
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);
			// When the payer account is found, its bank name, account name and code are always
			// overwritten. Province and city change only when the dictionary has them, so existing
			// values survive a null.
			HashMap acct = findBankAccount(vouDTO.getPaymentbankaccount());
			if (acct != null) {
				vouDTO.setPaymentbankname((String) acct.get("bankname"));
				vouDTO.setPaymentbankacctname((String) acct.get("wholename"));
				vouDTO.setPaymentbankacctcode((String) acct.get("code"));
				if (acct.get("province") != null) {
					vouDTO.setPaymentbankprovince((String) acct.get("province"));
				}
				if (acct.get("city") != null) {
					vouDTO.setPaymentbankcity((String) acct.get("city"));
				}
			}
			// 已录入收款人账户时不覆盖
			if (vouDTO.getGatheringbankacctcode() == null && vouDTO.getGatheringbankacctname() == null
					&& vouDTO.getGatheringbankname() == null) {
				// The payee is looked up only when all three payee text fields are still null.
				acct = findBankAccount(vouDTO.getGatheringbankaccount());
				if (acct != null) {
					vouDTO.setGatheringbankname((String) acct.get("bankname"));
					vouDTO.setGatheringbankacctname((String) acct.get("wholename"));
					vouDTO.setGatheringbankacctcode((String) acct.get("code"));
					if (acct.get("province") != null) {
						vouDTO.setGatheringbankprovince((String) acct.get("province"));
					}
					if (acct.get("city") != null) {
						vouDTO.setGatheringbankcity((String) acct.get("city"));
					}
				}
			}
			// For the clearing account, clearbank takes the account's agentbank id, which must be
			// present and numeric or the parse throws. Province and city are not copied here.
			acct = findBankAccount(vouDTO.getClearbankaccount());
			if (acct != null) {
				vouDTO.setClearbank(Integer.parseInt(acct.get("agentbank").toString()));
				vouDTO.setClearbankname((String) acct.get("bankname"));
				vouDTO.setClearbankacctname((String) acct.get("wholename"));
				vouDTO.setClearbankacctcode((String) acct.get("code"));
			}
		}
	}

	/**
	 * 取银行账户（bankaccount 要素）及其开户行名称（bankname）；id 为 0 或找不到时返回 null
	 */
	private HashMap findBankAccount(int bankAccountId) throws AppException {
		// Id 0 means no account was chosen.
		if (bankAccountId == 0) {
			return null;
		}
		// The first matching bankaccount entry is used. Its agentbank id is then looked up in the
		// bank element to add bankname. If no bank is found, bankname stays absent, and callers
		// write null bank names.
		List listBankAccount = dicService.findElementCodeByElement("bankaccount", " itemid = " + bankAccountId);
		if (listBankAccount == null || listBankAccount.isEmpty()) {
			return null;
		}
		HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
		List listBank = dicService.findElementCodeByElement("bank", " itemid = " + hmBankAccount.get("agentbank"));
		if (listBank != null && !listBank.isEmpty()) {
			hmBankAccount.put("bankname", ((HashMap) listBank.get(0)).get("name"));
		}
		return hmBankAccount;
	}

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
		this.bankAccCalRuBPO = bankAccCalRuBPO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}

	public void setWfService(IWfBPO wfService) {
		this.wfService = wfService;
	}
}
