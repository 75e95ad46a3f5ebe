/*
 * Serves as the bank-side entry point of the payment module: it takes maps, lists and DTOs from
 * the bank interface, checks them, and hands the work to one BankQueryFaceBo obtained in the
 * constructor. Queries resolve a vchname to a view, build a quoted WHERE clause, enrich rows with
 * details and log the query. Status write-backs (doVch, doVchStatus) validate every item and sort
 * it into per-action lists before any business call runs. Most create, void and audit methods
 * share one sequence: the bo returns a HashMap whose "errorinfo" entries become a single
 * AppException, and whose "wfcontext" entries yield the saved vouchers.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IncomeReceiveDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo.BankQueryFaceBo;
import gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.directapply.bo.TrustCollPayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.importTrustColl.dto.TrustCollDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.dto.WageDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.IBank;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.datasource.DatasourceBPO;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.StepDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds no state besides the bo reference, so each call depends only on its arguments and on what
 * the bo and its services read or write.
 */
public class BankQueryFace implements IBank {

	/**
	 * Shared by every method; all database work, status changes and workflow actions go through it
	 * or through the DAO and bank bo it exposes.
	 */
	private BankQueryFaceBo bankQueryFaceBo;

	public BankQueryFace() {
		// Fetched once per instance from the factory, so a new face object reuses whatever bo
		// instance the factory supplies.
		bankQueryFaceBo = BcommonServiceFactory.getBankQueryFaceBO();
	}

	
	/**
	 * 实拨凭证
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List finVch(Map params) throws AppException {
		// At most one of these flags becomes true, because vchname is compared with four distinct
		// view names; each process method below does nothing when its flag is false.
		boolean businessCard = false;
		boolean businessdirectSumVch = false;
		boolean businessAccAndDetail = false;
		boolean businessDirAndDetail = false;
		
		// The key set is a view of params, so removing "vchname" from it also deletes that entry
		// from the caller's map; that keeps vchname out of the WHERE clause.
		Set paramNames = params.keySet();
		String vchname = null;
		// An empty map is rejected before the vchname check, with its own message.
		if (params.isEmpty()) {
			throw new AppException("0", "查询参数错误！");
		} else {
			if (paramNames.contains("vchname")) {
				vchname = (String) params.get("vchname");
				if (vchname == null || "".equals(vchname)) {
					throw new AppException("0", "查询参数没有必须的vchname存在！");
				}
				// Comparison ignores case, so "V_BANK_CARD_VCH" selects the card branch just as
				// the lowercase name does.
				if("v_bank_card_vch".equalsIgnoreCase(vchname)){
					businessCard = true;
				}
				if("v_bank_pay_directsumvch".equalsIgnoreCase(vchname)){
					businessdirectSumVch = true;
				}
				if("v_bank_pay_accanddetail".equalsIgnoreCase(vchname)){
					businessAccAndDetail = true;
				}
				if("v_bank_pay_diranddetail".equalsIgnoreCase(vchname)){
					businessDirAndDetail = true;
				}
				
				// Must happen before the keys are copied, otherwise vchname would become a column
				// condition in the WHERE clause.
				paramNames.remove("vchname");
				Iterator iter = paramNames.iterator();
				List queryKeys = new ArrayList();
				while (iter.hasNext()) {
					Object paramKey = iter.next();
					queryKeys.add(paramKey);
				}
				// vchname is only a logical name; the bo maps it to the real table or view, and a
				// null or empty mapping stops the query.
				String tableName = bankQueryFaceBo.findTableName(vchname);
				if (null == tableName || "".equals(tableName)) {
					throw new AppException("0", "未定义与vchname相对应的视图！");
				}
				// Example: remaining keys agency="101" and month="3" give " agency='101' and
				// month='3'"; no remaining keys give "".
				String whereSql = getWhereSql(queryKeys, params);
				List queryResult = bankQueryFaceBo.findVch(tableName, whereSql);
				// Each of the four enrichers adds a "details" list to the rows, and only the one
				// whose flag is set does anything.
				processBusinessCard(businessCard, queryResult);
				processBusinessDirectSumVch(businessdirectSumVch, queryResult);
				processBusinessAccAndDetail(businessAccAndDetail, queryResult);
				processBusinessDirAndDetail(businessDirAndDetail,queryResult);
				// The full select text is built only for the log; the data itself was fetched with
				// table name and where clause passed separately.
				String querySql = getQueryString(tableName, whereSql);
				// The caller receives whatever createQueryLog returns for the rows, so logging and
				// the returned result come from the same call.
				return bankQueryFaceBo.createQueryLog(queryResult,vchname, whereSql, querySql);
			} else {
				throw new AppException("0", "查询参数里没有必须的vchname键值对");
			}
		}
	}

	/**
	 * 数据库状态回置
	 * */
	public List doVch(List returnList) throws AppException {
		// Passed unchanged to every commonModifyFlag call in this method, so each flag write here
		// uses true.
		boolean actionResultFlag = true;
		// One list per action type, named after its code, except list15, which gathers "31" items
		// and "04" items when bank_face_isclear is "1".
		List list01 = new ArrayList();
		List list02 = new ArrayList();
		List list04 = new ArrayList();
		List list03 = new ArrayList();
		List list05 = new ArrayList();
		List list07 = new ArrayList();
		List list08 = new ArrayList();
		List list09 = new ArrayList();
		List list10 = new ArrayList();
		List list11 = new ArrayList();
		List list12 = new ArrayList();
		List list13 = new ArrayList();
		List list14 = new ArrayList();
		List list15 = new ArrayList();
		// First pass: each item is checked and its status flag written right away, before any
		// business call runs; when a later item fails, earlier items have already gone through
		// commonModifyFlag.
		for (int i = 0; i < returnList.size(); i++) {
			// 从参数中检查logno必传与actiontype必传
			Map returnMap = (Map) returnList.get(i);
			// Runs before the reads below; logno is then parsed with Integer.parseInt, which
			// throws NumberFormatException for a non-numeric string.
			bankQueryFaceBo.checkInterfaceParam(returnMap);
			int logno = Integer.parseInt((String) returnMap.get("logno"));
			String actiontype = (String) returnMap.get("actiontype");
			String billid = (String) returnMap.get("billid");
			// billid is only checked for presence here; the item map itself is what gets passed
			// on.
			if (null == billid || "".equals(billid)) {
				throw new AppException("0", "billid不存在或者为空值！");
			}
			if (null == actiontype || "".equals(actiontype)) {
				throw new AppException("0", "没有传送操作类型,actionType必须有值且为规定的值！");
			}

			// 提前一次性修改状态
			if ("02".equals(actiontype)) {
				// The status field is named by constants not declared in this class; each action
				// code picks one or two of them.
				commonModifyFlag(actionResultFlag, logno, PAYDBFIELDNAME);
				list02.add(returnMap);
			} else if ("04".equals(actiontype)) {
				//検査
				SystemSetDTO checkSystemSetDTO = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("bank_face_isclear");
				// When the setting is "1", a "04" item is handled like "31": both the pay and
				// clear flags are set and it goes to list15, so paySure runs before payClear;
				// otherwise only the clear flag is set and only payClear runs.
				if(checkSystemSetDTO.getParamdata().equals("1")){
					commonModifyFlag(actionResultFlag, logno, PAYDBFIELDNAME);
					commonModifyFlag(actionResultFlag, logno, CLEARDBFIELDNAME);
					list15.add(returnMap);
				}else{
					commonModifyFlag(actionResultFlag, logno, CLEARDBFIELDNAME);
					list04.add(returnMap);
				
				}
			} else if ("01".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, RECEIVEDBFIELDNAME);
				list01.add(returnMap);
			} else if ("03".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, CANCELDBFIELDNAME);
				list03.add(returnMap);
			} else if ("05".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, BACKHOMEDBFIELDNAME);
				list05.add(returnMap);
			} else if ("06".equalsIgnoreCase(actiontype)) {
				// Code "06" is refused with a message pointing to the refund-notice method
				// (doRefundInform).
				throw new AppException("0", "此接口已废弃，请使用退款通知单接口处理银行退款！");
			} else if ("07".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, CANCELPAYDBFIELDNAME);
				list07.add(returnMap);
			} else if ("08".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, ALREADYPAIDDBFIELDNAME);
				list08.add(returnMap);
			} else if ("09".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, RECEIVEBACKMONEYDBFIELDNAME);
				list09.add(returnMap);
			} else if ("10".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, PAYSUMDBFIELDNAME);
				list10.add(returnMap);
			} else if ("11".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, BACKSUMDBFIELDNAME);
				list11.add(returnMap);
			} else if ("12".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, DIRPAYSUMDBFIELDNAME);
				list12.add(returnMap);
			} else if ("13".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, DIRCANCELDBFIELDNAME);
				list13.add(returnMap);
			} else if ("14".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, DIRCANCELPAYDBFIELDNAME);
				list14.add(returnMap);
			} else if ("31".equalsIgnoreCase(actiontype)) {
				commonModifyFlag(actionResultFlag, logno, PAYDBFIELDNAME);
				commonModifyFlag(actionResultFlag, logno, CLEARDBFIELDNAME);
				list15.add(returnMap);
			} else {
				// Any code outside 01–14 and 31 stops the whole batch, including items after this
				// one.
				throw new AppException("0", "未定义操作类型！");
			}
		}

		/**
		 * 操作开始
		 * */
		Map receiveResult = null;
		// Several action types share one result variable: paySureResult is set by 02 then 07,
		// payClearResult by 04 then 15, payBackResult by 03 then 13, paySumSureResult by 10, 12,
		// then 14, so a later branch that runs replaces the earlier value before dealReturnData
		// sees it.
		Map paySureResult = null;
		Map payClearResult = null;
		Map payBackResult = null;
		Map alreadyPaidBackResult = null;
		Map reveiceBackBillResult = null;
		Map paySumSureResult = null;
		Map paySumBackResult = null;

		/* 收款信息处理返回 */
		if (null != list01 && list01.size() != 0) {
			// Receive processing runs only when the pay_isuserecieve setting is "0"; otherwise the
			// flags written in the first pass stay set, and receiveResult remains null.
			SystemSetDTO checkSystemSetDTO =  FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("pay_isuserecieve"); 
			if(checkSystemSetDTO.getParamdata().equals("0")){
				receiveResult = bankQueryFaceBo.receive(list01, true);
				// The action code is written into a result map only when the map is non-empty, so
				// dealReturnData can tell which action produced it.
				if (receiveResult != null && receiveResult.size() != 0) {
					receiveResult.put("actiontype", "01");
				}
			}
		}

		/* 支付信息处理返回 */
		if (null != list02 && list02.size() != 0) {
			paySureResult = bankQueryFaceBo.paySure(list02, true);
			if (paySureResult != null && paySureResult.size() != 0) {
				paySureResult.put("actiontype", "02");
			}
		}
		
		/*支付维护接口*/
		if (null != list07 && list07.size() != 0) {
			// Same bo method as code 02 but with false as the second argument, and the result is
			// tagged "07".
			paySureResult = bankQueryFaceBo.paySure(list07, false);
			if (paySureResult != null && paySureResult.size() != 0) {
				paySureResult.put("actiontype", "07");
			}
		}

		/* 处理清算信息直接成功 */
		if (null != list04 && list04.size() != 0) {
			payClearResult = bankQueryFaceBo.payClear(list04, true);
			if (payClearResult != null && payClearResult.size() != 0) {
				payClearResult.put("actiontype", "04");
			}
		}

		/* 判断退票信息处理 */
		if (null != list03 && list03.size() != 0) {
			payBackResult = bankQueryFaceBo.payBackBill(list03, true);
			if (payBackResult != null && payBackResult.size() != 0) {
				payBackResult.put("actiontype", "03");
			}
		}

		/* 已实拨信息 list08 */
		if (null != list08 && list08.size() != 0) {
			alreadyPaidBackResult = bankQueryFaceBo.alreadyPaid(list08, true);
			if (alreadyPaidBackResult != null
					&& alreadyPaidBackResult.size() != 0) {
				alreadyPaidBackResult.put("actiontype", "08");
			}
		}

		/* 退票 */
		if (null != list09 && list09.size() != 0) {
			// Code 09 goes to reveiceBackBillApp, a different path from code 03's payBackBill.
			reveiceBackBillResult = bankQueryFaceBo.reveiceBackBillApp(list09,
					true);
			if (reveiceBackBillResult != null
					&& reveiceBackBillResult.size() != 0) {
				reveiceBackBillResult.put("actiontype", "09");
			}
		}

		/* list10 汇总确认 */
		if (null != list10 && list10.size() != 0) {
			paySumSureResult = bankQueryFaceBo.paySumSure(list10, true);
			if (paySumSureResult != null && paySumSureResult.size() != 0) {
				paySumSureResult.put("actiontype", "10");
			}
		}

		/* list11 汇总凭证退回 */
		if (null != list11 && list11.size() != 0) {
			paySumBackResult = bankQueryFaceBo.paySumBack(list11, true);
			if (paySumBackResult != null && paySumBackResult.size() != 0) {
				paySumBackResult.put("actiontype", "11");
			}
		}

		/* list12 批量汇总确认 */
		if (null != list12 && list12.size() != 0) {
			paySumSureResult = bankQueryFaceBo.dirPaySumSure(list12, true);
			if (paySumSureResult != null && paySumSureResult.size() != 0) {
				paySumSureResult.put("actiontype", "12");
			}
		}

		/* list13 单张退票 */
		if (null != list13 && list13.size() != 0) {
			// Single-bill return through DirPayBackBill; its result replaces any payBackResult set
			// by code 03.
			payBackResult = bankQueryFaceBo.DirPayBackBill(list13, true);
			if (payBackResult != null && payBackResult.size() != 0) {
				payBackResult.put("actiontype", "13");
			}
		}
		if(null != list14 && list14.size() != 0){
			paySumSureResult = bankQueryFaceBo.dirPaySumSure(list14, false);
			if (paySumSureResult != null && paySumSureResult.size() != 0) {
				paySumSureResult.put("actiontype", "14");
			}
		}
		
		/* list15 支付兼清算 */
		if(null != list15 && list15.size() != 0){
			// The paySure result is discarded; only the payClear result is kept, tagged "04", so
			// "31" items are reported under action type 04.
			bankQueryFaceBo.paySure(list15, true);
			payClearResult = bankQueryFaceBo.payClear(list15, true);
			if (payClearResult != null && payClearResult.size() != 0) {
				payClearResult.put("actiontype", "04");
			}
		}

		// All eight results, any of which may be null, are merged by the bo into the returned
		// list.
		return bankQueryFaceBo.dealReturnData(receiveResult,
				paySureResult, payClearResult, payBackResult,
				alreadyPaidBackResult, reveiceBackBillResult, paySumSureResult,
				paySumBackResult);
	}

	/**
	 * ibank方法， 处理看板数据flag处理
	 */
	public void commonModifyFlag(boolean flag, int logno, String actionNum) {
		// Used by doVch and doAccreditInform to set one status field on the log record identified
		// by logno.
		bankQueryFaceBo.commonModifyFlag(flag, logno, actionNum);
	}

	/**
	 * Every key must be a String naming a column; each value is quoted and the conditions are
	 * joined with " and ", after a leading space.
	 */
	public String getWhereSql(List keyList, Map params) {
		StringBuffer queryCondition = new StringBuffer(" ");

		// A null or empty key list returns "" rather than the single space, and getQueryString
		// then adds no where clause.
		if (keyList == null || keyList.size() == 0)
			return "";

		for (int i = 0; i < keyList.size(); i++) {
			String paramKey = (String) keyList.get(i);
			// Rejecting keys that are not bare identifiers matters because the key goes into the
			// SQL unquoted.
			if (!isColumnName(paramKey)) {
				throw new IllegalArgumentException("查询参数名不是合法的字段名：" + paramKey);
			}
			// A missing value stays null and is concatenated as the text null, giving key='null'.
			String paramValue = (String) params.get(paramKey);
			// 转义单引号，防止拼接SQL被注入
			paramValue = paramValue == null ? null : paramValue.replace("'", "''");
			queryCondition.append(paramKey);
			queryCondition.append("=");
			// The separator is added after every pair except the last, so three keys give "a='1'
			// and b='2' and c='3'".
			if (i != keyList.size() - 1) {
				queryCondition.append("'" + paramValue + "'" + " and ");
			} else {
				queryCondition.append("'" + paramValue + "'");
			}

		}
		return queryCondition.toString();
	}

	private static boolean isColumnName(String name) {
		// Letters, digits and underscore, not starting with a digit: "bill_id" passes, "1col" and
		// "a.b" throw.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	public String getQueryString(String tableName, String whereSql) {
		// With whereSql " a='1'" on view v_x this gives "select * from v_x where  a='1'", the
		// double space coming from getWhereSql's leading space.
		String queryString = "select * from " + tableName;
		if (whereSql != null && !"".equals(whereSql)) {
			queryString = queryString + " where " + whereSql;
		}
		return queryString;
	}

	/**
	 * Returns true only for "success" in any case; "fail", any other text, null and "" all throw,
	 * so false is never returned.
	 */
	public boolean doFlag(String result) throws AppException {
		if (!"".equals(result) && null != result) {
			if ("success".equalsIgnoreCase(result)) {
				// 回置成功
				return true;
			} else if ("fail".equalsIgnoreCase(result)) {
				// 回置失败
				throw new AppException("0", "一体化系统对操作失败的情况暂不列入处理流程内！");
			}
			// 否则没有匹配到对应的参数
			throw new AppException("0", "无法识别的动作结果标志，请核实！");
		} else {
			throw new AppException("0", "没有包含动作执行结果，传输过来的result没有值！");
		}
	}

	/**
	 * 处理公务卡数据
	 * */
	public void processBusinessCard(boolean card, List result) {
		// Only the first row receives "details", looked up by that row's billid and vchtypeid; the
		// other three enrichers loop over every row.
		if (card) {
			if(result==null||result.isEmpty())
				return ;
			Map resultMap = (Map) result.get(0);
			String billid = (String) resultMap.get("billid");
			String vchtypeid = (String) resultMap.get("vchtypeid");
			List list = bankQueryFaceBo.queryDetail(billid, vchtypeid);
			resultMap.put("details", list);
		}
	}
	
	/**
	 * Each row gets its own "details" list, keyed by that row's billid.
	 */
	public void processBusinessDirectSumVch(boolean directSumVch, List result) {
		if (directSumVch) {
			if(result==null||result.isEmpty())
				return ;
			for (int i = 0; i < result.size(); i++) {
				Map resultMap = (Map) result.get(i);
				String billid = (String) resultMap.get("billid");
				List list = bankQueryFaceBo.queryDirectSumVchDetail(billid);
				resultMap.put("details", list);
			}
		}
	}

	/**
	 * The boolean parameter keeps the name directSumVch here, but it carries the acc-and-detail
	 * flag passed in by finVch.
	 */
	public void processBusinessAccAndDetail(boolean directSumVch, List result) {
		if (directSumVch) {
			if(result==null||result.isEmpty())
				return ;
			for (int i = 0; i < result.size(); i++) {
				Map resultMap = (Map) result.get(i);
				String billid = (String) resultMap.get("billid");
				List list = bankQueryFaceBo.queryAccAndDetail(billid);
				resultMap.put("details", list);
			}
		}
	}
	
	/**
	 * Same per-row pattern, filling "details" from queryDirAndDetail.
	 */
	public void processBusinessDirAndDetail(boolean directSumVch, List result) {
		if (directSumVch) {
			if(result==null||result.isEmpty())
				return ;
			for (int i = 0; i < result.size(); i++) {
				Map resultMap = (Map) result.get(i);
				String billid = (String) resultMap.get("billid");
				List list = bankQueryFaceBo.queryDirAndDetail(billid);
				resultMap.put("details", list);
			}
		}
	}

	/**
	 * Logged under the name "businessCard", with the card number in the where-clause slot and an
	 * empty query string.
	 */
	public List findCardState(String cardNo) throws AppException {
		List queryResult = bankQueryFaceBo.finCardState(cardNo);
		return bankQueryFaceBo
				.createQueryLog(queryResult, "businessCard", cardNo, "");
	}

	/**
	 * Works only through side effects and returns null to the caller.
	 */
	public List doPrintInformation(List list) throws AppException {
		// 函数过程：找到传入单据，根据透传字段，判断是否要重新生成印刷序号
		Map incomeVoucherMap = bankQueryFaceBo.dealPrintVoucher(list);

		Map allExistVou = bankQueryFaceBo.findPrintInfo();
		// A billcodes value already present in the stored print info keeps its billnum; a new one
		// draws the next sequence value, so reprinting the same bills reuses the number.
		String billcodes = (String) incomeVoucherMap.get("billcodes");
		String billNum = "";
		if (allExistVou.containsKey(billcodes)) {
			billNum = (String) allExistVou.get(billcodes);
		} else {
			billNum = bankQueryFaceBo.getSequence();
		}
		incomeVoucherMap.put("billnum", billNum);
		bankQueryFaceBo.savePrintVoucher(incomeVoucherMap);
		return null;
	}

	public void doAccreditInform(Map map) throws AppException {
		boolean sureFlag = false;
		// One actiontype applies to every item in returnList; codes other than "01" and "03" flag
		// nothing and lead to no bo call.
		String actiontype = (String) map.get("actiontype");
		List returnList = (List) map.get("returnList");

		List sureList = new ArrayList();
		List cancelList = new ArrayList();

		Map sureMap = new HashMap();
		Map cancelMap = new HashMap();

		for (int i = 0; i < returnList.size(); i++) {
			Map returnMap = (Map) returnList.get(i);
			String billid = (String) returnMap.get("billid");

			// logno must parse as an int, or NumberFormatException ends the call after earlier
			// items were flagged.
			int logno = Integer.parseInt((String) returnMap.get("logno"));
			String operator = (String) returnMap.get("operator");

			if ("01".equals(actiontype)) { // 确认授权
				commonModifyFlag(true, logno, "status1");
				// The map is keyed by billid, so a repeated billid keeps the operator of its last
				// item.
				sureMap.put(billid, operator);
			} else if ("03".equals(actiontype)) { // 变更被授权人作废取消
				commonModifyFlag(true, logno, "status3");
				cancelMap.put(billid, operator);
			}
		}

		// Each list holds at most one map, billid to operator, so dealAccreditInform receives all
		// confirmations or all cancellations in one element.
		if (!sureMap.isEmpty()) {
			sureList.add(sureMap);
		}
		if (!cancelMap.isEmpty()) {
			cancelList.add(cancelMap);
		}

		// 确认授权
		if (null != sureList && sureList.size() != 0) {
			sureFlag = true;
			bankQueryFaceBo.dealAccreditInform(sureList, sureFlag);
		}
		// 变更被授权人/作废取消
		if (null != cancelList && cancelList.size() != 0) {
			sureFlag = false;
			bankQueryFaceBo.dealAccreditInform(cancelList, sureFlag);
		}
	}

	/**
	 * 退款通知单接口
	 * */
	public List doRefundInform(List list) throws AppException {
		if(list==null||list.size()==0){
			throw new AppException("0","没有传入退款通知单数据！");
		}
		// Every element is type-checked first, so a wrong element fails before any status change.
		for(int i=0;i<list.size();i++){
			Object object = list.get(i);
			if(!(object instanceof RefundInformDTO)){
				throw new AppException("0","请传入规定格式的DTO对象！");
			}
		}
		List saveList = new ArrayList();
		for(int i=0;i<list.size();i++){
			RefundInformDTO refundInfromDTO = (RefundInformDTO) list.get(i);
			HashMap map = new HashMap();
			// String.valueOf turns the id into text; an unset id of 0 becomes "0" and is left out
			// of the status update.
			String billid = String.valueOf(refundInfromDTO.getBillid());
			if (null != billid && !"".equals(billid) && !"0".equals(billid)) {
				map.put("billid", billid);
				map.put("reason", refundInfromDTO.getText5());
				map.put("operatetime", refundInfromDTO.getInditext8());
				saveList.add(map);
			}
				
		}
		// Original vouchers are updated only when at least one item carried a usable billid.
		if(saveList.size()>0){
			//修改原凭证为"已退款"状态
			bankQueryFaceBo.doCreateVchStatus(saveList,"6");
		}
		//生成退款通知单，并保存
		List resultList = new ArrayList();
		HashMap resultMap = bankQueryFaceBo.createRefundInform(list);
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			RefundInformDTO vouDTO = (RefundInformDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			StepDTO stepDTO=((WfContextDTO) wfContextDTOs.get(i)).getStep();
			// Each returned refund notice gets inditext4 from its workflow step's end date,
			// formatted by DataHelp.
			vouDTO.setInditext4(DataHelp.getCurrentDetailDate(stepDTO.getEnddate()));
			resultList.add(vouDTO);
		}
		return resultList;
	}
	

	/**
	 * 审核比对凭证
	 * */
	public void doubtVoucherFromCheck(List list) throws AppException {
		// Pure delegation; this and the next three check-related methods add no checks of their
		// own.
		bankQueryFaceBo.doubtVoucherFromCheck(list);
	}

	/** 补充接口 账单核对 */
	public void doubtSendVoucherFromCheck(List list) throws AppException {
		bankQueryFaceBo.doubtSendVoucherFromCheck(list);
	}

	/** 补充接口 退款发送是否执行成功 */
	public void returnVoucherFromCheck(List list) throws AppException {
		bankQueryFaceBo.returnVoucherFromCheck(list);
	}

	/** 补充接口 发送成功删除比对数据 */
	public void sendVoucherFromCheck(List list) throws AppException {
		bankQueryFaceBo.sendVoucherFromCheck(list);
	}

	/** 工资凭证自动匹配工资项 */
	public void autoVerifyWageData(List wageList) throws AppException {
		// A supplied list must give every WageDTO a nonzero itemid; a null or empty list means
		// pending wage data is loaded instead.
		if (null != wageList && wageList.size() != 0) {
			for (int i = 0; i < wageList.size(); i++) {
				WageDTO wageDTO = (WageDTO) wageList.get(i);
				int itemid = wageDTO.getItemid();
				if (itemid == 0) {
					throw new AppException("0", "工资itemid必须存在，请核对后再核销工资！");
				}
			}
		} else {
			wageList = bankQueryFaceBo.findWageDTOByConditon();
			// Loading is the only source of work in that case, so finding nothing is an error
			// rather than a no-op.
			if (null == wageList || wageList.size() == 0) {
				throw new AppException("0", "没有需要核销的工资数据！");
			}
		}
		// Runs on either the supplied or the loaded list.
		bankQueryFaceBo.autoVerifyWageData(wageList);
	}

	/** 生成退款凭证 */
	public List doCreateReturnVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// saveVou returns "errorinfo", a map of messages, and "wfcontext", the workflow contexts
		// of saved vouchers.
		HashMap resultMap = bankQueryFaceBo.saveVou(list);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		// Example: messages "A" and "B" produce "\r\nA\r\nB", and the thrown text is the failure
		// prefix followed by that string; HashMap order decides which comes first.
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg)
						.append("\r\n").append((String) entry.getValue())
						.toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException(
					"0",
					new StringBuffer().append("动作操作失败！失败原因")
							.append(warnmsg).toString());

		}
		// Reached only with no messages, so every voucher in the contexts is converted.
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				// describe turns the bean into a map of property names to string values.
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				// A failed conversion is only printed and an empty map is still added, so the
				// output has one element per workflow context.
				System.out.println(e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}

	/** 作废退款凭证 */
	public List invalidVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// Same error-then-convert sequence as doCreateReturnVch, with invalidVou doing the
		// voiding.
		HashMap resultMap = bankQueryFaceBo.invalidVou(list);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg)
						.append("\r\n").append((String) entry.getValue())
						.toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException(
					"0",
					new StringBuffer().append("动作操作失败！失败原因")
							.append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}

	public String buildExportVchs(String inditext10) throws AppException {
		// Delegates to the bank bo with the caller's key; the result string is returned unchanged.
		return bankQueryFaceBo.getBankBo().buildExportVchsForIbank(inditext10);
	}

	/** =============================================导入清算数据============================================== */

	public List doCompareClear(List list, String element07) throws AppException {
		List savelist = new ArrayList();
		HashMap resultMap = new HashMap();
		List returnList = new ArrayList();
		try {
			// Checks, builds the clearing rows for element07, then saves them as clearing
			// vouchers, in this order.
			bankQueryFaceBo.checkCompareClear(list);
			savelist = bankQueryFaceBo.getBankBo().doCompareClear(list,
					element07);
			// The catch around these calls only rethrows, so an AppException reaches the caller
			// unchanged.
			resultMap = bankQueryFaceBo.createClearVch(savelist);
		} catch (AppException e) {
			throw e;
		}

		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
						.append((String) entry.getValue()).toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException("0", new StringBuffer()
					.append("动作操作失败！失败原因").append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayClearDTO vouDTO = (PayClearDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				// Unlike the refund-voucher methods, a conversion failure here aborts the whole
				// call with an AppException.
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				throw new AppException("0", e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}

	public List doCompareClearByBank(String element07) throws AppException {
		List savelist = new ArrayList();
		HashMap resultMap = new HashMap();
		try {
			// Builds clearing rows from the bank's own data for element07, reshapes them, and
			// saves them as vouchers.
			savelist = bankQueryFaceBo.getBankBo()
					.doCompareClearByBank(element07);
			savelist = bankQueryFaceBo.getBankBo().rebulidListBeforeSave(
					savelist);
			resultMap = bankQueryFaceBo.createClearVch(savelist);
		} catch (AppException e) {
			throw e;
		}

		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
						.append((String) entry.getValue()).toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException("0", new StringBuffer()
					.append("动作操作失败！失败原因").append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		// The trailing "0)" closes the list after the last comma: ids 11 and 12 give "billid in
		// (11,12,0)", and no contexts give "billid in (0)".
		StringBuffer where = new StringBuffer("billid in (");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayClearDTO vouDTO = (PayClearDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			where.append(new StringBuffer().append(vouDTO.getBillid())
					.append(",").toString());
		}
		where.append("0)");
		// Rows are re-read from t_payclear, not taken from the in-memory DTOs.
		List clearList = bankQueryFaceBo.getDao().findVch("t_payclear",
				where.toString());
		VoucherUtil voucherUtil = ServiceFactory
				.getVoucherUtil();
		// Voucher type code 3008 is used for both the clearing rows and their details.
		List result = voucherUtil.appendVoucherExplain("3008",
				clearList);
		List payClearList = new ArrayList();
		for (int index = 0; index < result.size(); index++) {
			Map details = (Map) result.get(index);
			// Details are the t_payvch rows whose payclearid equals the clearing row's billid.
			List detailList = bankQueryFaceBo.getDao().findVch(
					"t_payvch",
					new StringBuffer().append("payclearid = ")
							.append((details).get("billid").toString())
							.toString());
			detailList = voucherUtil.appendVoucherExplain("3008",
					detailList);
			details.put("details", detailList);
			payClearList.add(details);
		}
		return payClearList;
	}

	public List doCreateRealPayReturnVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// Same error-then-convert sequence, saving through saveSAReturnVouForIbank; a conversion
		// failure throws.
		HashMap resultMap = bankQueryFaceBo.saveSAReturnVouForIbank(list);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
						.append((String) entry.getValue()).toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException("0", new StringBuffer()
					.append("动作操作失败！失败原因").append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				throw new AppException("0", e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}

	public void doDelCompareClear(List inditext10) throws AppException {
		// An empty list is rejected; the keys are handed as-is to the bo, which abolishes the
		// matching vouchers.
		if(inditext10.size()<1){
			throw new AppException("0","您传入的数据为空，请确认您的数据的正确性");
		}
		bankQueryFaceBo.absoListVchsForIbank(inditext10);
	}
	
	public void doDelCompareClearByCode(List inditext10) throws AppException {
		if(inditext10.size()<1){
			throw new AppException("0","您传入的数据为空，请确认您的数据的正确性");
		}
		// Same check, but the bo matches the list entries by code.
		bankQueryFaceBo.absoListVchsForIbankByCode(inditext10);
	}

	public void doDelRealPayReturnVch(List billidList) throws AppException {
		if (billidList == null || billidList.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// Error messages abort the call just as in the create methods; with no errors it ends
		// without returning data.
		HashMap resultMap = bankQueryFaceBo.abolishVouForSa(billidList);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
						.append((String) entry.getValue()).toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException("0", new StringBuffer()
					.append("动作操作失败！失败原因").append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			returnList.add(map);
		}
		return;
	}

	public List queryCardConsume(Map hm) throws AppException {
				return null;

	}

	public List queryClearVchs(String element07, List inditext10List)
			throws AppException {
		// Both an empty element07 and a null or empty list are rejected before the bank bo query.
		if ("".equals(element07) || (inditext10List == null
				|| inditext10List.size() < 1)) {
			throw new AppException("0", "您传入的数据为空，请确认您的数据的正确性");
		}
		return bankQueryFaceBo.getBankBo().queryClearVchsForIbank(element07,
				inditext10List);
	}

	public List auditClear(List list, String element07) throws AppException {
		if ("".equals(element07) || (list == null || list.size() < 1)) {
			throw new AppException("0", "您传入的数据为空，请确认您的数据的正确性");
		}
		// Every row must be a HashMap carrying billcode and amt; the bo is called only after all
		// rows pass.
		for (int i = 0; i < list.size(); i++) {
			HashMap hm = (HashMap) list.get(i);
			String billcode = hm.get("billcode").toString();
			if (billcode == null || billcode.equals("")) {
				throw new AppException("0", "您传入的划款单号为空，请确认您的数据的正确性");
			}
			String amtString = hm.get("amt").toString();
			if (amtString == null || amtString.equals("")) {
				throw new AppException("0", "您传入的金额为0或为空，请确认您的数据的正确性");
			}
			// amt must parse as a decimal, or NumberFormatException is thrown; "0.00" equals zero
			// by compareTo and is rejected, while a negative value passes.
			BigDecimal amt = new BigDecimal(hm.get("amt").toString());
			if (amt == null || amt.compareTo(new BigDecimal("0.0")) == 0) {
				throw new AppException("0", "您传入的金额为0或为空，请确认您的数据的正确性");
			}
		}

		List returnList = new ArrayList();
		// auditClear returns the same errorinfo/wfcontext shape, handled as in the create methods.
		HashMap resultMap = bankQueryFaceBo.auditClear(list, element07);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
						.append((String) entry.getValue()).toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException("0", new StringBuffer()
					.append("动作操作失败！失败原因").append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayClearDTO vouDTO = (PayClearDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				throw new AppException("0", e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}

	public boolean finVchisClear(String billid) throws AppException {
		if (billid == null || billid.equalsIgnoreCase("")) {
			throw new AppException("0", "您传入的数据为空，请确认您的数据的正确性");
		}
		// Any non-empty billid is passed on; the answer comes from the bo.
		return bankQueryFaceBo.finVchisClearForIBank(billid);
	}

	
	/**
	 * 生成委托代扣凭证 
	 * 
	 * */
	
	public List doCreateVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入委托款数据！");
		}
		// Builds "1,2,3" from the items' billids and a billid-to-remark map; a null remark is
		// first written back into the caller's map as "".
		StringBuffer billids = new StringBuffer("");
		Map remarkMap = new HashMap();
		for(int i=0;i<list.size();i++){
			Map trustCollMap = (HashMap) list.get(i);
			if(trustCollMap.get("remark")==null){
				trustCollMap.put("remark", "");
			}
			billids.append(trustCollMap.get("billid").toString());
			remarkMap.put(trustCollMap.get("billid").toString(), trustCollMap.get("remark").toString());
			if(i<list.size()-1){
				billids.append(",");
			}
		}
		// The joined ids become an IN condition on billid, which findTrustColl uses to load the
		// trust collection DTOs.
		String qString = CommonTools.buildDataForIN(billids.toString(), "billid");
		List trustCollList = bankQueryFaceBo.getDao().findTrustColl(qString);
		//为摘要赋值
		for(int i = 0;i<trustCollList.size();i++){
			TrustCollDTO trustCollDTO = (TrustCollDTO) trustCollList.get(i);
			// remarkMap keys are strings, so the int id is converted before lookup: a remark given
			// for billid "105" reaches the DTO with id 105.
			String digeString  = remarkMap.containsKey(Integer.toString(trustCollDTO.getBillid()))?remarkMap.get(Integer.toString(trustCollDTO.getBillid())).toString():"";
			// An empty remark leaves the DTO's existing digest untouched.
			if(digeString!=null&&!digeString.equals("")){
				trustCollDTO.setDigest(digeString);
			}
		}
		TrustCollPayApplyBO trustCollPayApplyBO=(TrustCollPayApplyBO)FramestrutsFactory.getBean("trustcollection.directapply.trustCollPayApplyBOTx");
		// Voucher type code 3012 supplies the vchtypeid that matchAccreditData needs.
		VoucherTypeDTO vouchertype = BcommonServiceFactory.getVoucherTypeBPO().findVchTypeByVchCode("3012");
		Map matchResultMap = new HashMap();
		try {
			// Any exception from matching is rewrapped with only its message.
			matchResultMap = trustCollPayApplyBO.matchAccreditData(vouchertype.getVchtypeid(), trustCollList, new ConfigElement());
		} catch (Exception e) {
			throw new AppException("0", e.getMessage());
		}
		// Non-empty exceptionData text aborts with that text; only the rows under "passData" are
		// turned into vouchers.
		String matchException = matchResultMap.get("exceptionData").toString();
		if(!matchException.equals("")&&matchException.length()!=0){
			throw new AppException("0", matchException);
		}
		List passData = (List) matchResultMap.get("passData");
		HashMap resultMap = bankQueryFaceBo.doCreateVou(passData);
		List returnList = new ArrayList();
		// The created vouchers come back as DynamicMainDTOs and are returned as they are, without
		// conversion to maps.
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			DynamicMainDTO vouDTO = (DynamicMainDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
			returnList.add(vouDTO);
		}
		return returnList;
	}
	
	
	
	/**
	 * 根据billid删除委托款数据
	 * 
	 * */
	
	public void doDelTrustColl(List trustCollList) throws AppException {
		if(trustCollList.size()<1){
			throw new AppException("0","您传入的数据为空，请确认您的数据的正确性");
		}
		// The given ids are joined with commas and matched against T_PAYVCH.inditext9 as an IN
		// condition.
		StringBuffer sb =new StringBuffer();
		for (int i = 0; i < trustCollList.size(); i++) {
			sb.append(trustCollList.get(i).toString());
			if(i<trustCollList.size()-1){
				sb.append(",");
			}
		}
		TrustCollPayApplyBO trustCollPayApplyBO=(TrustCollPayApplyBO)FramestrutsFactory.getBean("trustcollection.directapply.trustCollPayApplyBO");
		// Describes the table, key and ordering to the generic queryForList DAO call.
		DynamicMainDTO objectMainDTO=new DynamicMainDTO();
		objectMainDTO.setEntityOrderby("billid");
		objectMainDTO.setEntityPKColumns("billid");
		objectMainDTO.setEntityTablename("T_PAYVCH");
		List list=new ArrayList();
		try{
			list=trustCollPayApplyBO.getTrustCollPayApplyDAO().queryForList(objectMainDTO, CommonTools.buildStringDataForIN(sb.toString(), "inditext9")+" ");
			// A non-null empty result throws here, but the catch below catches Exception, so the
			// caller sees the generic query-error message instead.
			if(list!=null&&list.size()<1){
				throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
			}
			for(int i=0;i<list.size();i++){
				DynamicMainDTO mainDTO = (DynamicMainDTO) list.get(i);
				DynamicMainDTO objectSubDTO=new DynamicMainDTO();
				objectSubDTO.setEntityOrderby("billid");
				objectSubDTO.setEntityPKColumns("billid");
				objectSubDTO.setEntityTablename("T_PAYSUB");
				// Each voucher gets its T_PAYSUB rows, linked by payvchid, attached as details
				// before deletion.
				List details=trustCollPayApplyBO.getTrustCollPayApplyDAO().queryForList(objectSubDTO, " payvchid = "+mainDTO.getBillid());
				mainDTO.setDetails(details);
			}
		}catch(Exception e){
			throw new AppException("0", "查询委托凭证信息出错");
		}
		// The vouchers with their details go to the bo for deletion.
		bankQueryFaceBo.doDelTrustColl(list);
	}
	
	
	/**
	 * 根据传入的委托款数据状态联动修改看板
	 * 
	 * */
	public void doVchStatus(List returnList) throws AppException {
		// Unlike doVch, no status flags are written; each code only selects a list and later a
		// status value.
		List list01 = new ArrayList();
		List list02 = new ArrayList();
		List list04 = new ArrayList();
		List list07 = new ArrayList();
		List list08 = new ArrayList();
		List list09 = new ArrayList();
		List list10 = new ArrayList();
		List list11 = new ArrayList();
		List list12 = new ArrayList();
		for (int i = 0; i < returnList.size(); i++) {
			// 从参数中检查logno必传与actiontype必传
			Map returnMap = (Map) returnList.get(i);
			bankQueryFaceBo.checkInterfaceParam(returnMap);
			String actiontype = (String) returnMap.get("actiontype");
			String billid = (String) returnMap.get("billid");
			if (null == billid || "".equals(billid)) {
				throw new AppException("0", "billid不存在或者为空值！");
			}
			if (null == actiontype || "".equals(actiontype)) {
				throw new AppException("0", "没有传送操作类型,actionType必须有值且为规定的值！");
			}

			// Accepted codes are 01, 02, 04 and 32–37; the list names do not match the codes, e.g.
			// code 32 goes to list07.
			if ("02".equals(actiontype)) {
					list02.add(returnMap);
			} else if ("04".equals(actiontype)) {
					list04.add(returnMap);
			} else if ("01".equalsIgnoreCase(actiontype)) {
					list01.add(returnMap);
			} else if ("32".equalsIgnoreCase(actiontype)) {
					list07.add(returnMap);
			} else if ("33".equalsIgnoreCase(actiontype)) {
					list08.add(returnMap);
			} else if ("34".equalsIgnoreCase(actiontype)) {
					list09.add(returnMap);
			} else if ("35".equalsIgnoreCase(actiontype)) {
					list10.add(returnMap);
			} else if ("36".equalsIgnoreCase(actiontype)) {
					list11.add(returnMap);
			} else if ("37".equalsIgnoreCase(actiontype)) {
					list12.add(returnMap);
			} else {
				throw new AppException("0", "未定义操作类型！");
			}
		}

		/* 收款信息处理返回 */
		if (null != list01 && list01.size() != 0) {
			/*走一下支付业务流程*/
			bankQueryFaceBo.paySure(list01, true);
			// Code 01 runs paySure first and then sets status "1", whereas doVch sends 01 to
			// receive.
			bankQueryFaceBo.doCreateVchStatus(list01,"1");
		}

		/* 支付信息处理返回 */
		if (null != list02 && list02.size() != 0) {
			// Code 02 only sets status "2", with no bo business call.
			bankQueryFaceBo.doCreateVchStatus(list02,"2");
		}

		/* 处理清算信息直接成功 */
		if (null != list04 && list04.size() != 0) {
			/*走一下清算业务流程*/
			bankQueryFaceBo.payClear(list04, true);
			// Code 04 runs payClear before setting status "3".
			bankQueryFaceBo.doCreateVchStatus(list04,"3");
		}

		if (null != list07 && list07.size() != 0) {
			// Codes 32 to 37 map in order to status values 41, 42, 51, 52, 53 and 54, with no
			// other processing.
			bankQueryFaceBo.doCreateVchStatus(list07,"41");
		}

		if (null != list08 && list08.size() != 0) {
			bankQueryFaceBo.doCreateVchStatus(list08,"42");
		}

		if (null != list09 && list09.size() != 0) {
			bankQueryFaceBo.doCreateVchStatus(list09,"51");
		}

		if (null != list10 && list10.size() != 0) {
			bankQueryFaceBo.doCreateVchStatus(list10,"52");
		}

		if (null != list11 && list11.size() != 0) {
			bankQueryFaceBo.doCreateVchStatus(list11,"53");
		}

		if (null != list12 && list12.size() != 0) {
			bankQueryFaceBo.doCreateVchStatus(list12,"54");
		}

	}

	/** 生成并审核退款凭证 */
	public void doReturnVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		// All work, including auditing, happens in the bo.
		bankQueryFaceBo.createReturnVch(list);
	}

	public void login(String userName, String passWord, String year) throws AppException {
		///加载数据源
		IDatasourceService dataSourceService =  (DatasourceBPO) ServiceFactory.getBean("fasp.sec.dataSourceBPO");
		// Every configured data source is checked, so a year matching several sources logs in to
		// each, and a year matching none does nothing without error.
		List dataSources = dataSourceService.getAllDatasource();
		for(int i =0;i<dataSources.size();i++){
			Map map = (Map) dataSources.get(i);
			// String.equals is true only when acctyear is held as a String equal to year; a
			// numeric acctyear never matches.
			if(year.equals(map.get("acctyear"))){
				String sourceName = (String) map.get("all");
				// The value stored under "all" is what the bo receives as the source name.
				bankQueryFaceBo.login(userName, passWord,sourceName);
			}
		}
	}
	
	
	/**
	 * 委托代扣查询
	 * 
	 * */
	public List finPayCollectionRecord(List parList, Map defMap)
			throws AppException {
		if(parList==null||parList.size()==0){
			throw new AppException("0", "没有传入委托代扣查询数据！");
		}
		List returnList = new ArrayList();
		// Read once, so every row saved in this call carries the same chktime.
		String chktime = DataHelp.getCurrentDate();
		for(int i=0,j=parList.size();i<j;i++){
			Map params = (Map) parList.get(i);
			// Each map in parList is a separate query on v_paycollectionrecord.
			Set paramNames = params.keySet();
			List queryKeys = new ArrayList();
			Iterator iter = paramNames.iterator();
			while (iter.hasNext()) {
				// Keys listed in defMap are not query conditions; their values are copied into
				// every saved row instead.
				Object paramKey = iter.next();
				//删除自定义参数
				if(defMap!=null&&defMap.containsKey(paramKey)){
					continue;
				}
				queryKeys.add(paramKey);
			}
			// Example: params {agency:"101", batch:"7"} with batch in defMap gives "
			// agency='101'", and each row found then gets batch "7".
			String whereSql = getWhereSql(queryKeys, params);
			List queryResult = bankQueryFaceBo.findVch("v_paycollectionrecord", whereSql);
			//保存
			for(int k=0,l=queryResult.size();k<l;k++){
				// Rows must be HashMaps; each is filled in and inserted one at a time.
				HashMap map = (HashMap) queryResult.get(k);
				map.put("digest", map.get("checkoffname"));
				map.put("chktime",chktime);
				// Characters 4 and 5 of chktime are stored as both inditext3 and month.
				map.put("inditext3",chktime.substring(4,6));
				map.put("month",chktime.substring(4,6));
				if(defMap!=null){
					 Iterator iter1= defMap.keySet().iterator();
					 while (iter1.hasNext()) {
						Object paramKey = iter1.next();
						map.put(paramKey, params.get(paramKey));
					}
				}
				try {
					// An insert failure stops the call with a generic message; rows inserted
					// before it are already in the returned list's source.
					bankQueryFaceBo.insertData(map);

				} catch (Exception e) {
					throw new AppException("0", "保存委托代扣数据出错！");
				}
				returnList.add(map);
			}
		}
		// Returns every inserted row with its added fields.
		return returnList;
	}
	/**
	 * 公务卡退款通知单进凭证
	 * */
	
	public List doCardRefundVch(List list) throws AppException{
		if(list==null||list.size()==0){
			throw new AppException("0", "没有传入退款通知单数据！");
		}
		for(int i=0;i<list.size();i++){
			Map object = (Map) list.get(i);
			// Both payno and billid must be present and non-empty in every map before any voucher
			// is created.
			checkKeyColumn("payno", object);
			checkKeyColumn("billid", object);
		}
		// Voucher type code 3005 is passed; the method hands back the same list object it
		// received.
		bankQueryFaceBo.createRefundVch(list,"3005");
		return list;
	}
	
	
	private void checkKeyColumn(String key,Map datamap) throws AppException{
		// The value is tested through its string form, so a non-String value counts as empty only
		// when that form is ""; key "payno" produces the message 关键payno字段值为空！.
		if(datamap.get(key)==null||"".equals(new StringBuffer().append(datamap.get(key)).append("").toString())){
			throw new AppException("0", new StringBuffer().append("关键").append(key).append("字段值为空！").toString());
		}else{
			return;
		}
	}
	
	/**
	 * 生成并审核公务卡退款凭证 
	 * */
	public List doCardReturnVch(List list) throws AppException{
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// Same error-then-convert sequence, saving through saveCardVou; a conversion failure is
		// only printed.
		HashMap resultMap = bankQueryFaceBo.saveCardVou(list);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg)
						.append("\r\n").append((String) entry.getValue())
						.toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException(
					"0",
					new StringBuffer().append("动作操作失败！失败原因")
							.append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}
	
	
	/**
	 * 公务卡还款通知单进凭证
	 * */
	public void doCreateCardInfo(List list) throws AppException{
		if(list==null||list.size()==0){
			throw new AppException("0", "没有传入还款数据！");
		}
		// An empty or null list is rejected; the bo does all further work.
		bankQueryFaceBo.saveCardInfoForVch(list);
	}
	
	/**
	 * 查询归集银行当日的清算单及其明细
	 * @throws AppException
	 */
	public List queryCompareClearByBank(String element07) throws AppException {
		// null, "" and "0" are rejected, and the digits-only test below is required because
		// element07 goes into the where clause unquoted.
		if(element07==null||element07.equals("")||element07.equals("0")){
			throw new AppException("0","归集银行不存在或者为空值！");
		}
		if(!element07.matches("\\d+")){
			throw new AppException("0","归集银行编号格式不正确！");
		}
		// Only clearing rows whose createtime equals this date string are returned.
		String currentDate = DataHelp.getCurrentDate();
		StringBuffer where = new StringBuffer("");
		where.append(new StringBuffer().append(" element07 = ").append(element07).toString());
		where.append(new StringBuffer().append(" and createtime = '").append(currentDate).append("'").toString());
		List clearList = new ArrayList();
		try{
			clearList = bankQueryFaceBo.getDao().findVch("t_payclear",
				where.toString());
		}catch(Exception e){
			// Any query exception becomes one generic AppException.
			throw new AppException("0", "查询单据时错误查询单据时错误！");
		}
		VoucherUtil voucherUtil = ServiceFactory
				.getVoucherUtil();
		List result = voucherUtil.appendVoucherExplain("3008",
				clearList);
		List payClearList = new ArrayList();
		for (int index = 0; index < result.size(); index++) {
			Map payClear = (Map) result.get(index);
			// setScale(2) without a rounding mode: "12.5" becomes "12.50", but a value needing
			// rounding such as "1.234" throws ArithmeticException.
			BigDecimal tempAmt = new BigDecimal(payClear.get("amt").toString());
			BigDecimal tempstartAmt = new BigDecimal(payClear.get("startamt")
					.toString());
			payClear.put("amt", tempAmt.setScale(2).toString());
			payClear.put("startamt", tempstartAmt.setScale(2).toString());
			// Detail rows come from t_payvch linked by payclearid and get the same two-decimal
			// formatting.
			List detailList = bankQueryFaceBo.getDao().findVch(
					"t_payvch",
					new StringBuffer().append("payclearid = ").append(
							(payClear).get("billid").toString()).toString());
			Map detailmap = new HashMap();
			BigDecimal detailtempAmt = null;
			BigDecimal detailtempstartAmt = null;
			for(int i=0;i<detailList.size();i++){
				detailmap = (HashMap)detailList.get(i);
				detailtempAmt = new BigDecimal(detailmap.get("amt").toString());
				detailtempstartAmt = new BigDecimal(detailmap.get("startamt").toString());
				detailmap.put("amt",detailtempAmt.setScale(2).toString());
				detailmap.put("startamt",detailtempstartAmt.setScale(2).toString());
			}
			// Details are reformatted before appendVoucherExplain, while the clearing rows were
			// reformatted after it.
			detailList = voucherUtil.appendVoucherExplain("3008",
					detailList);
			payClear.put("details", detailList);
			payClearList.add(payClear);
		}
		return payClearList;
	}
	
	
	/**
	 * 保存指标文号附件
	 * @param list
	 * @throws AppException
	 */
	public void doSaveFileInfo(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入指标文号附件！");
		}
		try {
			// The catch only rethrows, so bo errors reach the caller unchanged.
			bankQueryFaceBo.saveFileInfo(list);
		} catch (AppException e) {
			throw e;
		}
		
	}

	/**
	 * 生成并审核退款凭证 
	 * */
	public List doCreateSumReturnVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入退款凭证数据！");
		}
		List returnList = new ArrayList();
		// Same error-then-convert sequence, saving through saveSumReturnVch; a conversion failure
		// is only printed.
		HashMap resultMap = bankQueryFaceBo.saveSumReturnVch(list);
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				warnmsg = new StringBuffer().append(warnmsg)
						.append("\r\n").append((String) entry.getValue())
						.toString();
			}
		}
		if (!"".equals(warnmsg)) {
			throw new AppException(
					"0",
					new StringBuffer().append("动作操作失败！失败原因")
							.append(warnmsg).toString());

		}
		List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
		for (int i = 0; i < wfContextDTOs.size(); i++) {
			PayVoucherDTO vouDTO = (PayVoucherDTO) ((WfContextDTO) wfContextDTOs
					.get(i)).getVoucher();
			Map map = new HashMap();
			try {
				map = BeanUtils.describe(vouDTO);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			returnList.add(map);
		}
		return returnList;
	}
	
	
	

	/**
	 * 将银行传入的基础数据编码转换为系统内码，无法匹配的记录打上错误标记
	 * */
	public List TranBank2Fasp(String tableName, List mainList) {
		try {
			IDictionaryService dicService = ServiceFactory.getDicService();
			// Column definitions for tableName decide which row fields are translated and against
			// which element.
			List columnList = dicService.findColumnByTableCode(tableName);

			// Rows are changed in place, and the same list is returned.
			for (int i=0;i<mainList.size();i++) {
				Map mainMap = (Map) mainList.get(i);
				boolean having = true;
				for (Iterator it = columnList.iterator(); it.hasNext();) {
					ColumnDTO colu = (ColumnDTO) it.next();
					//取消key大小写敏感验证
					if (mainMap.get(colu.getColumncode().toLowerCase()) == null) {
						continue;
					}
					// Only columns with both a source element and a source table are translated;
					// others are left as received.
					if (colu.getSourceelement() != null
							&& colu.getSourcetable() != null) {
						// The bank's code is matched as element code, with quotes doubled; the
						// first match's itemid replaces the value, e.g. code "101" becomes that
						// element's itemid.
						List elementResult = dicService
								.findElementCodeByElement(colu
										.getSourceelement(),
										new StringBuffer()
												.append(" code = '")
												.append(
														String.valueOf(mainMap.get(colu
																.getColumncode()
																.toLowerCase())).replace("'", "''"))
												.append("'").toString());
						if (elementResult != null && elementResult.size() > 0) {
							HashMap hmElement = (HashMap) elementResult.get(0);
							mainMap.put(colu.getColumncode().toLowerCase(),
									hmElement.get("itemid"));
						} else {
							// The first untranslatable column marks the row and stops checking its
							// remaining columns.
							having = false;
							break;
						}
					}
				}
				if (!having) {
					// Marked rows keep their other values; callers use errorcode to leave them out
					// of processing.
					mainMap.put("errorcode", "3001");
					mainMap.put("errormessage", "基础数据不存在，请核对");
				}
			}
			return mainList;
		} catch (Exception ex) {
			// Any exception is rethrown as an unchecked RuntimeException carrying only the
			// message.
			throw new RuntimeException(ex.getMessage());
		}
	}
 	
	public List doBusinessReduce(List list) throws AppException{
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入已收定支数据！");
		}
		List returnList = new ArrayList();
		List tranList = new ArrayList();
		
		//--对传入业务系统字段进行转化
		list = TranBank2Fasp("T_INCOMERECEIVE", list);
		// Collects "g1,g2," from the rows that translated; each row with errorcode is reported at
		// once with issucess "0".
		StringBuffer guids = new StringBuffer();
		for(int i=0;i<list.size();i++){
			Map map = (Map) list.get(i);
			// The empty append makes the guid a string; a missing guid becomes "null".
			String guid = new StringBuffer().append(map.get("guid")).append("")
					.toString();
			if(map.get("errorcode")!=null){
				Map rtnMap = new HashMap();
				rtnMap.put("guid", guid);
				rtnMap.put("issucess","0");
				rtnMap.put("errorcode",map.get("errorcode"));
				rtnMap.put("errormessage",map.get("errormessage"));
				returnList.add(rtnMap);
			}else{
				guids.append(map.get("guid")).append(",");
				tranList.add(map);
			}
		}
		
		//--检测中间表中是否存在
		String qString = CommonTools.buildStringDataForIN(guids.toString(),
				"guid");
		// Looks up rows already present in T_INCOMERECEIVE, so a guid sent again is reported as
		// success without a second voucher.
		List IncRecList = bankQueryFaceBo.getDao()
				.findVch("T_INCOMERECEIVE", qString);
		Map guidMap = new HashMap();
		if (IncRecList != null && IncRecList.size() > 0) {
			for(int i=0;i<IncRecList.size();i++){
				HashMap result = (HashMap) IncRecList.get(i);
				guidMap
				.put(result.get("guid"), result
						.get("guid"));
			}
		}
		
		//--查询凭证类型dto
		VoucherTypeDTO vouchertype = BcommonServiceFactory
				.getVoucherTypeBPO().findVchTypeByVchCode("1124");
		List wfList = new ArrayList();
		// The control-record type comes from voucher type code 1124 and limits the search to its
		// records.
		int bctypeid = vouchertype.getBctype().getBctypeid();
		IBcService bcService = ServiceFactory.getBcService();
		PaginationDTO page = new PaginationDTO();
		// One PaginationDTO with allflag 1 is reused for every row, and each query replaces its
		// result.
		page.setAllflag(1);
		int loopS = tranList.size();
		for(int i=0;i<loopS;i++){
			HashMap hm = (HashMap) tranList.get(i);
			String guid = new StringBuffer().append(hm.get("guid")).append("")
					.toString();
			
			if(guidMap.get(guid)!=null){
				Map rtnMap = new HashMap();
				rtnMap.put("guid", guid);
				rtnMap.put("issucess","1");
				rtnMap.put("errorcode","");
				rtnMap.put("errormessage","");
				returnList.add(rtnMap);
			} else {
				IncomeReceiveDTO mainVouDTO = new IncomeReceiveDTO();
				try {
					// Copies the map into the DTO by property name; any failure aborts the whole
					// batch.
					BeanUtils.populate(mainVouDTO, hm);
				} catch (Exception e) {
					throw new AppException("0", "数据转换报错！");
				}
				mainVouDTO.setVchtypeid(vouchertype.getVchtypeid());
				
				//查询可用额度的控制记录
				page = bcService.findCtrlRecords(bctypeid,
						new StringBuffer().append(" bdgagency=").append(
								mainVouDTO.getBdgagency()).append(" and curbal > ").append(
								mainVouDTO.getAmt()).toString(), page, null);
				// Only control records for the row's bdgagency with curbal above the row's amt
				// count; none gives error "3002" for that row.
				List ctrlList = page.getResult();
				if(ctrlList == null || ctrlList.size() == 0){
					Map rtnMap = new HashMap();
					rtnMap.put("guid", guid);
					rtnMap.put("issucess","0");
					rtnMap.put("errorcode","3002");
					rtnMap.put("errormessage","无法匹配非税数据额度，不能退付额度！");
					returnList.add(rtnMap);
				} else {
					// The first qualifying record supplies fromctrlid, with fromctrltype set to 1.
					CtrlRecordDTO gLBdgCtrlDTO = (CtrlRecordDTO) ctrlList.get(0);
					mainVouDTO.setFromctrltype(1);
					mainVouDTO.setFromctrlid(gLBdgCtrlDTO.getCtrlid());
					
					wfList.add(mainVouDTO);
				}
			}
		}
		
		//保存与流程
		if(wfList.size()>0){
			HashMap resultMap = bankQueryFaceBo.doCreateVou(wfList);
			// Only when vouchers were created is wfList replaced by the saved vouchers and sent to
			// auditVou; otherwise it still holds the unsaved DTOs.
			if(resultMap.get("wfcontext")!= null && ((ArrayList) resultMap.get("wfcontext")).size()>0)
			{
				wfList.clear();
				List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
				int loopS1 = wfContextDTOs.size();
				for (int i = 0; i < loopS1; i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) ((WfContextDTO) wfContextDTOs
							.get(i)).getVoucher();
					wfList.add(vouDTO);
				}
				resultMap =  bankQueryFaceBo.auditVou(wfList);
			}
			
			//为节点赋值
			if(resultMap.get("wfcontext")!= null && ((ArrayList) resultMap.get("wfcontext")).size()>0)
			{
				// Non-empty contexts in the last result mark every voucher in wfList as a success;
				// otherwise every one gets "3003".
				for (int i = 0; i < wfList.size(); i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) wfList.get(i);
					Map rtnMap = new HashMap();
					rtnMap.put("guid", vouDTO.getGuid());
					rtnMap.put("issucess","1");
					rtnMap.put("errorcode","");
					rtnMap.put("errormessage","");
					returnList.add(rtnMap);
				}
			} else {
				for (int i = 0; i < wfList.size(); i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) wfList.get(i);
					Map rtnMap = new HashMap();
					rtnMap.put("guid", vouDTO.getGuid());
					rtnMap.put("issucess","0");
					rtnMap.put("errorcode","3003");
					rtnMap.put("errormessage","业务流程执行失败!");
					returnList.add(rtnMap);
				}
			}
		}
		// Holds one entry per input row: a conversion error, a duplicate guid, a missing quota, or
		// the workflow outcome.
		return returnList;
	}
	
	
	
	/**
	 * 生成并审核非税收入确认凭证
	 * */
	
	public List doBusinessIncomeVch(List list) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入已收定支数据！");
		}
		List returnList = new ArrayList();
		List tranList = new ArrayList();
		//--对传入业务系统字段进行转化
		list = TranBank2Fasp("T_INCOMERECEIVE", list);
		// Same translation and split as doBusinessReduce, without the quota lookup.
		StringBuffer guids = new StringBuffer();
		for(int i=0;i<list.size();i++){
			Map map = (Map) list.get(i);
			String guid = new StringBuffer().append(map.get("guid")).append("")
					.toString();
			if(map.get("errorcode")!=null){
				Map rtnMap = new HashMap();
				rtnMap.put("guid", guid);
				rtnMap.put("issucess","0");
				rtnMap.put("errorcode",map.get("errorcode"));
				rtnMap.put("errormessage",map.get("errormessage"));
				returnList.add(rtnMap);
			}else{
				guids.append(map.get("guid")).append(",");
				tranList.add(map);
			}
		}
		//--检测中间表中是否存在
		String qString = CommonTools.buildStringDataForIN(guids.toString(),
				"guid");
		// Guids already in T_INCOMERECEIVE are reported as success and skipped.
		List IncRecList = bankQueryFaceBo.getDao()
				.findVch("T_INCOMERECEIVE", qString);
		Map guidMap = new HashMap();
		if (IncRecList != null && IncRecList.size() > 0) {
			for(int i=0;i<IncRecList.size();i++){
				HashMap result = (HashMap) IncRecList.get(i);
				guidMap
				.put(result.get("guid"), result
						.get("guid"));
			}
		}
		//--查询非税收入确认凭证类型dto
		VoucherTypeDTO vouchertype = BcommonServiceFactory
				.getVoucherTypeBPO().findVchTypeByVchCode("1104");
		// Vouchers here use type code 1104 and carry no control-record link.
		List wfList = new ArrayList();
		int loopS = tranList.size();
		for(int i=0;i<loopS;i++){
			HashMap hm = (HashMap) tranList.get(i);
			String guid = new StringBuffer().append(hm.get("guid")).append("")
					.toString();
			if(guidMap.get(guid)!=null){
				Map rtnMap = new HashMap();
				rtnMap.put("guid", guid);
				rtnMap.put("issucess","1");
				rtnMap.put("errorcode","");
				rtnMap.put("errormessage","");
				returnList.add(rtnMap);
			} else {
				// billid is forced to "0" in the map before populate, so the DTO starts with id 0
				// rather than any value the bank sent.
				hm.put("billid", "0");
				IncomeReceiveDTO mainVouDTO = new IncomeReceiveDTO();
				try {
					BeanUtils.populate(mainVouDTO, hm);
				} catch (Exception e) {
					throw new AppException("0", "非税数据转换报错，上传失败！");
				}
				mainVouDTO.setVchtypeid(vouchertype.getVchtypeid());
				wfList.add(mainVouDTO);
			}
		}
		
		if(wfList.size()>0){
			//生成第一次凭证
			HashMap resultMap = bankQueryFaceBo.doCreateVou(wfList);
			// Create then audit, as in doBusinessReduce; without created vouchers the audit is
			// skipped and every row is reported with "3003".
			if(resultMap.get("wfcontext")!= null && ((ArrayList) resultMap.get("wfcontext")).size()>0)
			{
				wfList.clear();
				List wfContextDTOs = (ArrayList) resultMap.get("wfcontext");
				int loopS1 = wfContextDTOs.size();
				for (int i = 0; i < loopS1; i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) ((WfContextDTO) wfContextDTOs
							.get(i)).getVoucher();
					wfList.add(vouDTO);
				}
				resultMap =  bankQueryFaceBo.auditVou(wfList);
			}
			//为节点赋值
			if(resultMap.get("wfcontext")!= null && ((ArrayList) resultMap.get("wfcontext")).size()>0)
			{
				for (int i = 0; i < wfList.size(); i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) wfList.get(i);
					Map rtnMap = new HashMap();
					rtnMap.put("guid", vouDTO.getGuid());
					rtnMap.put("issucess","1");
					rtnMap.put("errorcode","");
					rtnMap.put("errormessage","");
					returnList.add(rtnMap);
				}
			} else {
				for (int i = 0; i < wfList.size(); i++) {
					IncomeReceiveDTO vouDTO = (IncomeReceiveDTO) wfList.get(i);
					Map rtnMap = new HashMap();
					rtnMap.put("guid", vouDTO.getGuid());
					rtnMap.put("issucess","0");
					rtnMap.put("errorcode","3003");
					rtnMap.put("errormessage","业务流程执行失败!");
					returnList.add(rtnMap);
				}
			}
		}
		
		return returnList;
	}
	/**
	 * 更新支付凭证打印标志
	 * @throws AppException
	 */
	public void updatePayVchPrintTag(int bdgagency, String paycleardate) throws AppException {
		// Delegates with the unit and clearing date as given.
		bankQueryFaceBo.updatePayVchPrintTag(bdgagency,paycleardate);
	}
	
	
	/**
	 * 更新预算计划打印标志
	 * @param bdgagency 预算单位
	 * @param month 月份
	 * @throws AppException
	 */
	public void updatePlanPrintTag(int bdgagency, int month) throws AppException {
		// Delegates with the unit and month as given.
		bankQueryFaceBo.updatePlanPrintTag(bdgagency,month);
	}
	
	
	/**
	 * 根据传入的上移状态处理预算计划状态
	 * */
	public void modifyPlanStatus(List list)throws AppException {
		if(list.size()<1){
			throw new AppException("0","您传入的数据为空，请确认您的数据的正确性");
		}
		// Elements are joined by their string form: [3, 5, 8] gives "3,5,8", passed to the bo as
		// one string.
		StringBuffer sb =new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(new StringBuffer().append(list.get(i)).append("").toString());
			if(i<list.size()-1){
				sb.append(",");
			}
		}
		bankQueryFaceBo.modifyPlanStatus(sb.toString());
	}
	
	

}
