/*
 * Handles refund-information vouchers. It picks source payment vouchers whose ledger balance is
 * still positive, turns chosen bills into refund DTOs checked against the stored amount, and
 * creates, audits and deletes refund vouchers inside workflow contexts. It also fills in
 * bank-account details from dictionary data. doAuditRefundInform and deleteRefund load vouchers
 * from comma-separated ids and timestamps and pass them to wfService.doAction2. The create, audit
 * and delete methods take WfContextDTO lists, run initWf first and then write through refundDAO.
 * refundDAO and voucherTypeBo are set through setters and must be in place before the methods that
 * use them run.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.dao.RefundInformDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.IPayVCH;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RefundInformBO extends VouBO {
	/**
	 * 退款信息表
	 */
	private static final String refurnInformTableName = "t_refundinform";

	/**
	 * Stays null until setRefundDAO runs; most query, create, audit and delete paths dereference
	 * it.
	 */
	private RefundInformDAO refundDAO = null;

	private IVoucherTypeBPO voucherTypeBo;

	/**
	 * 主单据类型的凭证编码
	 */
	public static final String dirVou = "3002";
	/**
	 * Paired with the t_paysub balance check in the findCtrlForCreate methods, while dirVou is
	 * paired with the t_payapp check.
	 */
	public static final String accrVou = "3003";

	/**
	 * 退款信息处理
	 *
	 * @param refundInformList
	 * @return
	 * @throws AppException
	 */
	public List findOldVoucherByBillid(List refundInformList)
			throws AppException {
		// Output order follows the input list, with one stored DTO per input entry, re-read by
		// billid so the amount is checked against persisted data rather than the caller's copy.
		List voucherList = new ArrayList();
		RefundInformDTO newRefundDTO = null;
		for (int i = 0; i < refundInformList.size(); i++) {
			RefundInformDTO refundInformDTO = (RefundInformDTO) refundInformList
					.get(i);
			String billid = String.valueOf(refundInformDTO.getBillid());
			newRefundDTO = refundDAO.findRefundInformByBillcode(billid);
			// Only a larger amount is rejected. With 100 stored, 120 throws, while 100 or 80
			// passes and the returned DTO carries the requested amount.
			if (refundInformDTO.getAmt().compareTo(newRefundDTO.getAmt()) > 0)
				throw new AppException("0", "退款金额超过凭证可用金额，请检查!");
			newRefundDTO.setAmt(refundInformDTO.getAmt());
			newRefundDTO.setText5(refundInformDTO.getText5());
			newRefundDTO.setInditext5(refundInformDTO.getInditext5());
			newRefundDTO.setInditext1(refundInformDTO.getInditext1());
			newRefundDTO.setGenerateflag(0);
			// The source bill id is kept as frombillcode so the refund can be traced back to the
			// voucher it came from.
			newRefundDTO.setFrombillcode(billid);
			// A null or empty inditext8 from the caller keeps the stored value instead of blanking
			// it.
			if (null != refundInformDTO.getInditext8()
					&& !"".equals(refundInformDTO.getInditext8())) {
				newRefundDTO.setInditext8(refundInformDTO.getInditext8());
			}

			voucherList.add(newRefundDTO);
		}
		return voucherList;
	}

	/**
	 * 增加退款信息凭证信息包
	 *
	 * @param vouList
	 * @return List
	 * @throws Exception
	 */
	public List createRefundInformVou(List vouList) throws Exception {
		// 设置工作流上下文信息，运行前值，加上个人id，菜单id，部门id，前docapp；运行后值，后docApp，保留字段等信息
		vouList = this.initWf(vouList);

		// Collects the bare vouchers from the workflow contexts so they can be inserted in one DAO
		// call after each has its ids set.
		List list = new ArrayList();
		RefundInformDTO refundInfromDTO = null;

		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			refundInfromDTO = (RefundInformDTO) wfContextDTO.getVoucher();
			/**
			 * 初始化工作流 填充操作人和操作类型同时修改主表业务单据工作流相关信息
			 */
			super.init(1, wfContextDTO, refundInfromDTO);
			// 单据BILLID
			refundInfromDTO.setBillid(refundDAO.getSequence(refundInfromDTO
					.getTableName()));
			// 单据序时簿号
			refundInfromDTO.setBillcode(paService
					.getVchSerialRuleID(refundInfromDTO));
			// The owner is the session user, whatever the incoming DTO carried.
			refundInfromDTO.setUserid(SecureUtil.getCurrentUser().getUserid());

			// Generateflag here is the dictionary id for code 0 of GENERATEFLAG, looked up once
			// per voucher.
			int flag = dicService.getIDByCode("GENERATEFLAG", "0");
			refundInfromDTO.setGenerateflag(flag);

			list.add(refundInfromDTO);
		}
		// The DAO result replaces list but is not returned. The caller gets the context list,
		// whose vouchers are the same objects filled in above.
		list = this.refundDAO.insertRefundVou(list);
		// 向"t_commlog"中插入日志
		super.doCommLog(vouList, new String[] { refurnInformTableName }, 1,
				false);

		return vouList;
	}

	/**
	 * 审核退款信息凭证信息包
	 *
	 * @param vouList
	 * @return List
	 * @throws Exception
	 */
	public List auditRefundInformVou(List vouList) throws Exception {
		boolean isFinish = false;
		boolean isCancel = false;
		String lastAuditDate = "";

		// 初始化WORKFLOW
		vouList = this.initWf(vouList);

		// Nothing to audit after initWf, so the checks and log write are skipped.
		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}
		// 运行前值
		if (super.checkCancel(new ArrayList(vouList))) {
			// On a reverse action the contexts are swapped for what refundDAO.findLog returns, and
			// the finish check below is skipped.
			isCancel = true;// 是否逆操作标志
			vouList = this.refundDAO.findLog(vouList);
		}

		// 运行后值，逆操作时不做结单判断
		if (!isCancel && super.checkFinish(new ArrayList(vouList))) {
			isFinish = true;// 结单操作标志
			// A finishing step stamps every voucher with the system accounting date read from the
			// acctdate setting.
			lastAuditDate = sysSetService.findSystemSetByCode("acctdate")
					.getParamdata();
		}

		List list = new ArrayList();
		try {
			Iterator it = vouList.iterator();
			while (it.hasNext()) {
				WfContextDTO wfContextDTO = (WfContextDTO) it.next();
				RefundInformDTO vouDTO = (RefundInformDTO) wfContextDTO
						.getVoucher();
				// The table name is forced so modifyVou always targets t_refundinform, whatever
				// the voucher carried.
				vouDTO.setTableName(refurnInformTableName);

				if (isFinish) {
					vouDTO.setLastauditdate(lastAuditDate);
				} else {
					// Non-finishing steps, including every reverse action, clear the last audit
					// date.
					vouDTO.setLastauditdate("");
				}

				/**
				 * 设置个人信息 审核操作日期
				 */
				super.init(7, wfContextDTO, vouDTO);

				list.add(vouDTO);
			}
		} catch (AppException e) {
			// Any AppException from init is rethrown with code 0 and the original exception's text
			// as the message.
			throw new AppException("0", e.toString());
		}

		// All vouchers are updated in one DAO call only after every context was prepared. A
		// failure in the loop writes nothing.
		list = this.refundDAO.modifyVou(list);

		// 向"t_commlog"中插入日志
		super.doCommLog(vouList, new String[] { refurnInformTableName }, 1,
				false);

		return vouList;
	}

	/**
	 * 查询退款信息凭证
	 *
	 * @param menuid
	 * @param stepidList
	 * @param page
	 * @param sqlWhere
	 * @param sortCondition
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findRefundInformByCondition(int menuid,
			List stepidList, PaginationDTO page, String sqlWhere,
			String sortCondition) throws AppException {
		// 创建拼接查询语句
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere,
				refurnInformTableName);
		// 退款信息表数据
		page = refundDAO.findRefundInform(query, page, sortCondition);
		// appUtil.createAllWhere merges the menu, the step ids and the caller's filter for
		// t_refundinform. The DAO fills and returns the given page, with sortCondition passed
		// through as is.
		return page;
	}

	/**
	 * 查询退款信息凭证
	 *
	 * @param menuid
	 * @param stepidList
	 * @param page
	 * @param sqlWhere
	 * @param sortCondition
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findRefundInformByConditionNew(int menuid,
			List stepidList, PaginationDTO page, String sqlWhere,
			String sortCondition) throws AppException {
		// 创建拼接查询语句
		String query = appUtil.createAllWhere(menuid, stepidList, sqlWhere,
				refurnInformTableName);
		// 退款信息表数据
		page = refundDAO.findRefundInformNew(query, page, sortCondition);
		// Builds the same filter as findRefundInformByCondition but reads through
		// findRefundInformNew.
		return page;
	}

	/**
	 * 审核退款信息凭证
	 *
	 * @param billids
	 * @param lastupdatetimes
	 * @param auditInfo
	 * @param operateTypeDTO
	 * @return
	 * @throws AppException
	 */
	public HashMap doAuditRefundInform(String billids, String lastupdatetimes,
			String auditInfo, OperatTypeDTO operateTypeDTO)
			throws AppException {
		// 1根据单据id和最后一次时间戳查询vouList
		List vouList = this.findRefundInformByIds(billids, lastupdatetimes);

		// 2 将审核意见设置到单据对象中
		for (int i = 0; i < vouList.size(); i++) {
			// The same audit opinion is set on each loaded voucher before the workflow action
			// runs, acting as the authenticated user's accuserid.
			RefundInformDTO vouDTO = (RefundInformDTO) vouList.get(i);
			vouDTO.setAuditOpinion(auditInfo);
		}
		// 3调用工作流
		return wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), vouList);
	}

	/**
	 * 根据单据id和最后一次时间戳查询vouList
	 *
	 * @param billids
	 * @param lastupdatetimes
	 * @return
	 * @throws AppException
	 */
	public List findRefundInformByIds(String billids, String lastupdatetimes)
			throws AppException {
		// Ids and timestamps pair by position. Billids 5,9 with timestamps 100,200 give bill 5 the
		// time 100 and bill 9 the time 200.
		String[] billid = billids.split(",");
		if (lastupdatetimes == null)
			throw new AppException("0", "billid与lastupdatetimes个数不一致！");
		String[] lastupdatetimeStrings = lastupdatetimes.split(",");
		List result = new ArrayList();
		for (int index = 0; index < billid.length; index++) {
			RefundInformDTO refundInformDTO = refundDAO
					.findRefundInformByBillid(billid[index]);
			// The caller's timestamp is put on the voucher that was just read, so the workflow
			// works with the version the caller saw.
			refundInformDTO.setLastupdatetime(new Long(
					lastupdatetimeStrings[index]));
			result.add(refundInformDTO);
		}
		return result;
	}

	public void setBankAcctInformation(List refundInformList)
			throws AppException {
		// A null or empty list is a no-op. Otherwise each element is treated as a VouDTO.
		if ((refundInformList == null) || (refundInformList.size() <= 0)) {
			return;
		}
		for (int i = 0; i < refundInformList.size(); i++)
			setBankAcctInfo((VouDTO) refundInformList.get(i));
	}

	/**
	 * 设置银行属性及户主信息
	 *
	 * @param vouDTO
	 * @throws AppException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setBankAcctInfo(VouDTO vouDTO) throws AppException {
		// The dictionary ids of BANKACCTTYPE codes 6 and 7 are turned into strings to compare with
		// the account row's type field.
		String financeAcctId = dicService
				.getIDByCode("BANKACCTTYPE", "6")
				+ "";
		String agencyAcctId = dicService
				.getIDByCode("BANKACCTTYPE", "7")
				+ "";
		// Without a payment account code there is nothing to look up, so the DTO is left
		// unchanged.
		if ("".equalsIgnoreCase(vouDTO.getPaymentbankacctcode())
				|| vouDTO.getPaymentbankacctcode() == null) {
			return;
		}
		// Single quotes in the code are doubled so it stays one SQL string literal, so a'b becomes
		// a''b.
		List listBankAccount = dicService.findElementCodeByElement(
				"bankaccount",
				new StringBuffer().append(" code = '")
						.append(vouDTO.getPaymentbankacctcode().replace("'", "''"))
						.append("'")
						.toString());
		// If no account matches, the DTO keeps its values. If several match, only the first row is
		// used.
		if ((listBankAccount != null) && (listBankAccount.size() > 0)) {
			HashMap hmBankAccount = (HashMap) listBankAccount.get(0);

			vouDTO.setAgentbank(Integer.parseInt(hmBankAccount.get("agentbank")
					.toString()));// 开户银行

			// The bank name is read from the bank element whose itemid equals the account's
			// agentbank.
			List listBank = dicService.findElementCodeByElement("bank",
					new StringBuffer().append(" itemid = ")
							.append(hmBankAccount.get("agentbank")).toString());

			vouDTO.setPaymentbankname(((HashMap) listBank.get(0)).get("name")
					.toString());// 开户银行
			vouDTO.setPaymentbankacctname(hmBankAccount.get("wholename")
					.toString());// 银行帐务用户户名
			// The account code is rewritten with the dictionary row's code.
			vouDTO.setPaymentbankacctcode(hmBankAccount.get("code").toString());// 银行帐务用户帐号
			String acctType = hmBankAccount.get("type").toString();
			// A code-7 account sets paytype 1076 and, when present, the budget agency. A code-6
			// account sets 1075. Any other type leaves paytype as it was.
			if (acctType.equalsIgnoreCase(agencyAcctId)) {
				vouDTO.setPaytype(1076);
				String object = (String) hmBankAccount.get("bdgagency");
				if (null != object && !"".equals(object)) {
					vouDTO.setBdgagency(Integer.parseInt(object));
				}
			}
			if (acctType.equalsIgnoreCase(financeAcctId)) {
				vouDTO.setPaytype(1075);
			}
			// Province and city are copied only when the account row has them, so existing values
			// are not cleared.
			if (hmBankAccount.get("province") != null) {
				vouDTO.setPaymentbankprovince((String) hmBankAccount
						.get("province"));
			}
			if (hmBankAccount.get("city") != null) {
				vouDTO.setPaymentbankcity((String) hmBankAccount.get("city"));
			}
		}
	}

	public RefundInformDAO getRefundDAO() {
		return refundDAO;
	}

	public void setRefundDAO(RefundInformDAO refundDAO) {
		this.refundDAO = refundDAO;
	}

	/**
	 * 创建主单据：查询出单据后在BO处理，通过后返回，到需要退款的数据
	 *
	 * @param menuid
	 * @param conditions
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public List findCtrlForCreate(int menuid, String conditions,
			PaginationDTO page) throws AppException {
		// 获取写死的typeid
		VoucherTypeDTO dirVouch = voucherTypeBo.findVchTypeByVchCode(dirVou);
		// Both type lookups use the fixed codes above. The filter keeps vouchers of either type
		// only while their ledger row has curbal above zero.
		VoucherTypeDTO accrVouch = voucherTypeBo.findVchTypeByVchCode(accrVou);

		// 直接支付信息表
		String query = new StringBuffer()
				.append(" ((vchtypeid='")
				.append(dirVouch.getVchtypeid())
				.append("' and ")
				.append("  (exists (select * from t_payapp a where a.payvchid=t.billid and a.curbal>0)))")// 台账余额大于0
				.append("or (vchtypeid='").append(accrVouch.getVchtypeid())
				.append("' and ")
				.append("  (exists (select * from t_paysub a where a.payvchid=t.billid and a.curbal>0))))")
				.toString();

		// Extra conditions are joined after the closing parenthesis, so the AND applies to the
		// whole OR group.
		if (conditions != null && !"".equals(conditions)) {
			query = new StringBuffer().append(query).append(" and ")
					.append(conditions).toString();
		}
		// An empty step list is passed, so only the menu and the balance filter limit the search.
		String sqlWhere = appUtil.createAllWhere(menuid, new ArrayList(),
				query, refurnInformTableName);
		page = this.refundDAO.findVouMainRef(sqlWhere, page);
		// Only the page's result rows are returned, not the paging data.
		return page.getResult();
	}

	/**
	 * 创建主单据：查询出单据后在BO处理，通过后返回，到需要退款的数据
	 *
	 * @param menuid
	 * @param conditions
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public List findCtrlForCreateNew(int menuid, String conditions,
			PaginationDTO page) throws AppException {
		// 获取写死的typeid 3002,3003,5008
		VoucherTypeDTO dirVouch = voucherTypeBo.findVchTypeByVchCode(dirVou);
		VoucherTypeDTO accrVouch = voucherTypeBo.findVchTypeByVchCode(accrVou);
		// Type 5008 is checked against t_payapp together with dirVou. Since AND binds before OR,
		// each type group keeps its own balance test.
		VoucherTypeDTO cardVouch = voucherTypeBo.findVchTypeByVchCode("5008");

		// 直接支付信息表
		String query = new StringBuffer()
				.append(" ((vchtypeid in('").append(dirVouch.getVchtypeid())
				.append("','").append(cardVouch.getVchtypeid()).append("')) and ")
				.append("  (exists (select * from t_payapp a where a.payvchid=t.billid and a.curbal>0))")// 台账余额大于0
				.append("or (vchtypeid='").append(accrVouch.getVchtypeid())
				.append("' and ")// 权责发生
				.append("  (exists (select * from t_paysub a where a.payvchid=t.billid and a.curbal>0))))")
				.toString();

		// As in findCtrlForCreate, caller conditions limit the whole OR group.
		if (conditions != null && !"".equals(conditions)) {
			query = new StringBuffer().append(query).append(" and ")
					.append(conditions).toString();
		}
		String sqlWhere = appUtil.createAllWhere(menuid, new ArrayList(),
				query, refurnInformTableName);

		page = this.refundDAO.findVouMainRefNew(sqlWhere, page);
		return page.getResult();
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public HashMap doCreatRefund(List refundInfromList,
			OperatTypeDTO operatTypeDTO) throws AppException {
		// Creation is delegated to the IPayVCH service from BcommonServiceFactory, and its map is
		// returned unchanged.
		IPayVCH ipayvch = BcommonServiceFactory.getIPayVCH();
		return ipayvch.createRefundInform(refundInfromList,
				operatTypeDTO);
	}

	/**
	 * Works like doAuditRefundInform without an audit opinion: vouchers are loaded by id and
	 * timestamp and passed to the workflow action.
	 */
	public HashMap deleteRefund(String billids, String lastupdatetimes,
			OperatTypeDTO operateTypeDTO) throws AppException {
		// 1根据单据id和最后一次时间戳查询vouList
		List vouList = this.findRefundInformByIds(billids, lastupdatetimes);
		// 调用工作流
		return wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), vouList);
	}

	public List deleteRefundInformVou(List refundInformList) throws AppException {
		// 设置工作流上下文信息，运行前值，加上个人id，菜单id，部门id，前docapp；运行后值，后docApp，保留字段等信息
		refundInformList = this.initWf(refundInformList);
		// Only the bare vouchers are handed to the DAO. Unlike create and audit, no common-log
		// entry is written here.
		List list = new ArrayList();
		Iterator it = refundInformList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			RefundInformDTO refundInformDTO = (RefundInformDTO) wfContextDTO
					.getVoucher();
			list.add(refundInformDTO);
		}
		// All vouchers are deleted in one call, and the workflow contexts are returned to the
		// caller.
		refundDAO.deleteRefundInformVouu(list);

		return refundInformList;
	}
}
