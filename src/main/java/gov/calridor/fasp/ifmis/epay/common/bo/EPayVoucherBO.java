/*
 * Connects payment vouchers to an electronic voucher exchange platform. It signs or stamps voucher
 * data, cancels, discards and sends vouchers grouped by bank, and records each outcome as a sign
 * tag on the voucher's business table. Every platform call first applies the timeout system
 * setting, then turns any failure into an AppException with code "0". On the send path,
 * sendToEPaySys calls readyForSendToEPaySys, which loads vouchers and skips those
 * ePayCheckIsSuccess finds already stamped. It groups the rest by bank id, maps the ids to
 * platform bank codes and sends each group. The class also reads voucher views and builds the GBK
 * XML envelope with Base64-encoded voucher bodies that signing uses.
 */
package gov.calridor.fasp.ifmis.epay.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.epay.common.EPayVoucherService;
import gov.calridor.fasp.ifmis.epay.common.dao.EPayVoucherDAO;
import gov.calridor.fasp.ifmis.pay.common.Base64Util;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EPayVoucherBO {
	private static Log logger = LogFactory.getLog(EPayVoucherBO.class);
	protected EPayVoucherDAO epayvoucherdao;
	protected IDictionaryService dicService;
	protected EvoucherService evoucherService;
	protected EPayVoucherService ePayVoucherService;
	/**
	 * Must be injected before updateSignTagByVchcode or queryVouByBillids runs, since both resolve
	 * the business table name through it.
	 */
	IVoucherTypeBPO voucherTypeBo = null;

	public EPayVoucherService getePayVoucherService() {
		return ePayVoucherService;
	}

	public void setePayVoucherService(EPayVoucherService ePayVoucherService) {
		this.ePayVoucherService = ePayVoucherService;
	}

	public EPayVoucherDAO getEpayvoucherdao() {
		return epayvoucherdao;
	}

	public void setEpayvoucherdao(EPayVoucherDAO epayvoucherdao) {
		this.epayvoucherdao = epayvoucherdao;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public EvoucherService getEvoucherService() {
		return evoucherService;
	}

	public void setEvoucherService(EvoucherService evoucherService) {
		this.evoucherService = evoucherService;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	/**
	 * 功能：审核到电子票据交换平台，签名/签章入库成功标记为1，失败标记为2
	 */
	public void auditToEPaySys(String billids, String vtcode, String signdata, String certid, String signtype, String vchcode) throws Exception {
		// Only AppException is caught here, and ePaySignData wraps every platform failure in one,
		// so a failed sign is recorded as tag "2" and the caller gets no error; other exception
		// types still propagate.
		try {
			//1：调用科友签名入库接口
			ePaySignData(vtcode, signdata, certid, signtype);
			//更新签章标记
			updateSignTagByVchcode(billids, "1", vchcode);
		}catch(AppException appException){
			updateSignTagByVchcode(billids, "2", vchcode);
		}
	}

	/**
	 * 功能：取消审核到电子票据交换平台
	 */
	public void cancelAuditToEPaySys(String billids, String billcodestr, String certid, String vtcode) throws Exception {
		//1：调用科友撤销作废接口
		ePayCancelSignData(certid, vtcode, billcodestr);

	}

	/**
	 * 电子票据平台 签名/签章入库接口调用方法
	 * 
	 * @param vtcode
	 *            业务标识码
	 * @param signdata
	 *            签名/签章数据
	 * @param certid
	 *            证书id
	 * @param signtype
	 *            0为签名，其余为签章
	 */
	public void ePaySignData(String vtcode, String signdata, String certid, String signtype) throws AppException {
		long startTime = System.currentTimeMillis();
		// Integer.parseInt sits outside any try, so a non-numeric timeout setting raises
		// NumberFormatException unwrapped rather than an AppException.
		String timeOut = getSystemSetByCode("ifmis_evoucher_timeout");
		if (timeOut != null && !"".equals(timeOut)) {
			evoucherService.setTimeOut(Integer.parseInt(timeOut));
		}
		// Only the string "0" selects the signature call; any other value, including null, goes to
		// the stamp call.
		if ("0".equalsIgnoreCase(signtype)) {
			try {
				evoucherService.saveSignVoucher(certid, vtcode, signdata);
				logger.error("签名入库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友saveSignVoucher接口成功,参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + signdata + "】");
			} catch (Exception ex) {
				logger.error("签名入库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友saveSignVoucher接口失败" + ",异常信息:" + ex.getMessage() + "," + "参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + signdata + "】");
				throw new AppException("0","调用科友saveSignVoucher接口失败,异常信息:" + ex.getMessage());
			}
		} else {
			try {
				evoucherService.saveStampVoucher(certid, vtcode, signdata);
				logger.error("签章入库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友saveStampVoucher接口成功,参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + signdata + "】");
			} catch (Exception ex) {
				logger.error("签章入库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友saveStampVoucher接口失败" + ",异常信息:" + ex.getMessage() + "," + "参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + signdata + "】");
				throw new AppException("0","调用科友saveStampVoucher接口失败,异常信息:" + ex.getMessage());
			}
		}
	}

	/**
	 * 电子票据平台 签名/签章撤销接口调用方法
	 * 
	 * @param certid
	 *            证书id
	 * @param vtcode
	 *            业务标识码
	 * @param billcodeSf
	 *            票据号集合
	 */
	public void ePayCancelSignData(String certid, String vtcode, String billcodeSf) throws AppException {
		long startTime = System.currentTimeMillis();
		String timeOut = getSystemSetByCode("ifmis_evoucher_timeout");
		if (timeOut != null && !"".equals(timeOut)) {
			evoucherService.setTimeOut(Integer.parseInt(timeOut));
		}
		try {
			// The comma-separated bill codes become an array, e.g. "A1,A2" gives ["A1","A2"];
			// trailing empty entries are dropped by split, and a null string fails inside the try,
			// so it is reported as an AppException.
			evoucherService.cancelStamp(certid, vtcode, billcodeSf.split(","));
			logger.error("撤销凭证库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友cancelStamp接口成功,参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + billcodeSf + "】");
		} catch (Exception ex) {
			logger.error("撤销凭证库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友cancelStamp接口失败" + ",异常信息:" + ex.getMessage() + "," + "参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + billcodeSf + "】");
			throw new AppException("0","调用科友cancelStamp接口失败,异常信息:" + ex.getMessage());
		}

	}

	/**
	 * 电子票据平台 作废凭证接口调用方法
	 * 
	 * @param certid
	 *            证书id
	 * @param vtcode
	 *            业务标识码
	 * @param billcodeSf
	 *            票据号集合
	 */
	public void ePayDiscardVoucher(String certid, String vtcode, String billcodeSf) throws AppException {
		long startTime = System.currentTimeMillis();
		String timeOut = getSystemSetByCode("ifmis_evoucher_timeout");
		if (timeOut != null && !"".equals(timeOut)) {
			evoucherService.setTimeOut(Integer.parseInt(timeOut));
		}
		// Unlike the cancel method, the split happens before the try, so a null billcodeSf raises
		// NullPointerException directly.
		String[] voucherNo = billcodeSf.split(",");
		try {
			evoucherService.discardVoucher(certid, vtcode, voucherNo);
			logger.error("作废凭证库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友discardVoucher接口成功,参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + billcodeSf + "】");
		} catch (Exception ex) {
			logger.error("作废凭证库耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友discardVoucher接口失败" + ",异常信息:" + ex.getMessage() + "," + "参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【signdata=" + billcodeSf + "】");
			throw new AppException("0","调用科友cancelStamp接口,异常信息:" + ex.getMessage());
		}
	}

	/**
	 * 电子票据平台 发送接口调用方法，按银行分组发送票据
	 * 
	 * @param bankMap
	 *            银行id与票据号集合的对应
	 * @param bankids
	 *            银行id集合
	 * @param certid
	 *            证书id
	 * @param vtcode
	 *            业务标识码
	 * @param srcOrgType
	 *            机构类型
	 */
	public void ePaySendSignData(Map bankMap, String bankids, String certid, String vtcode, String srcOrgType) throws AppException {
		long startTime = System.currentTimeMillis();
		// Collects every group's codes only so the success or failure log can show what was sent.
		StringBuffer billcodesf = new StringBuffer();
		String timeOut = getSystemSetByCode("ifmis_evoucher_timeout");
		if (timeOut != null && !"".equals(timeOut)) {
			evoucherService.setTimeOut(Integer.parseInt(timeOut));
		}
		try {
			// Throws before anything is sent if any bank id lacks a platform code mapping.
			Map bankCodeMap = queryEVoucherBankCode(bankids, bankMap);
			// One sendVoucher call per platform bank code, e.g. {"B01":"V1,V2","B02":"V3"} gives
			// two calls; if a later call fails, earlier groups are already sent but the whole
			// batch is reported as failed.
			for (Iterator it = bankCodeMap.keySet().iterator(); it.hasNext();) {
				String str = (String) it.next();
				StringBuffer bankString = (StringBuffer) bankCodeMap.get(str);
				billcodesf.append(bankString + ",");
				String[] voucherNo = bankString.toString().split(",");
				evoucherService.sendVoucher(certid, srcOrgType, str, vtcode, voucherNo);
			}
			logger.error("发送凭证耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友sendVoucher接口成功,参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【billcode=" + billcodesf.toString() + "】");
		} catch (Exception ex) {
			logger.error("发送凭证耗时：" + (System.currentTimeMillis() - startTime) + "," + "调用科友sendVoucher接口失败" + ",异常信息:" + ex.getMessage() + "," + "参数：" + "【certid=" + certid + "】," + "【vtCode=" + vtcode + "】," + "【billcode=" + billcodesf.toString() + "】");
			throw new AppException("0","调用科友sendVoucher接口失败,异常信息:" + ex.getMessage());
		}
	}

	/**
	 * 功能：发送到电子票据交换平台 入参：billids 单据id，menuid 菜单id，certid 证书id vtcode 业务标识码，
	 * srcorgtype 机构类型，vchcode 业务处理Hander码
	 */
	public void sendToEPaySys(String billids, int menuid, String certid, String vtcode, String srcorgtype, String vchcode) throws Exception {
		// The returned ids cover both already-stamped and newly sent vouchers, and all of them get
		// tag "3".
		String billsstr = readyForSendToEPaySys(billids, menuid, certid, vtcode, srcorgtype, vchcode);
		updateSignTagByVchcode(billsstr, "3", vchcode);
	}

	/**
	 * 功能：发送单据到电子票据前置库
	 * 
	 * @return 返回:需更新标记的单据id
	 * 
	 */
	public String readyForSendToEPaySys(String billids, int menuid, String certid, String vtcode, String srcorgtype, String vchcode) throws Exception {
		List vouList = queryVouByBillids(billids, vchcode);
		Map bankMap = new HashMap();
		StringBuffer bankids = new StringBuffer();
		//已盖章的billid
		StringBuffer sucbillidsf = new StringBuffer("0");
		//未盖章的billid
		StringBuffer failbillidsf = new StringBuffer();
		// An empty organisation type falls back to the ifmis_institutionid setting, which may
		// itself be null.
		if (srcorgtype == null || "".equals(srcorgtype)) {
			srcorgtype = getSystemSetByCode("ifmis_institutionid");
		}
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO oldVouDto = (VouDTO) vouList.get(i);
			// With a negative menuid this check is always false, so every voucher is sent again.
			if (ePayCheckIsSuccess(certid, vtcode, oldVouDto.getBillcode(), menuid)) {
				sucbillidsf.append("," + oldVouDto.getBillid());
			} else {
				failbillidsf.append("," + oldVouDto.getBillid());
				//按银行分组票据号
				int element07 = 0;
				// Vouchers of type 5108 or 5106 are grouped by clearing bank; all other types by
				// element07.
				if (vtcode.equals("5108") || vtcode.equals("5106")) {
					element07 = oldVouDto.getClearbank();
				} else {
					element07 = oldVouDto.getElement07();
				}
				// Bank ids are string keys; the first voucher for a bank creates its buffer and
				// records the id with a trailing comma. E.g. banks 12, 15, 12 for codes B1, B2, B3
				// give {"12":"B1,B3","15":"B2"} and bankids "12,15,".
				if (bankMap.get(element07 + "") != null) {
					StringBuffer bankString = (StringBuffer) bankMap.get(element07 + "");
					bankString.append("," + oldVouDto.getBillcode());
					bankMap.put(element07 + "", bankString);
				} else {
					StringBuffer bankString = new StringBuffer();
					bankString.append(oldVouDto.getBillcode());
					bankMap.put(element07 + "", bankString);
					bankids.append(element07 + ",");
				}
			}
		}
		try {
			ePaySendSignData(bankMap, bankids.toString(), certid, vtcode, srcorgtype);
			// The success buffer starts with "0" and each id carries a leading comma. E.g. stamped
			// 101 plus sent 102 and 103 gives "0,101,102,103". On failure nothing is returned, so
			// the caller tags nothing.
			sucbillidsf.append(failbillidsf);
		} catch (AppException ex) {
			logger.info("入电子凭证库失败，请重新发送电子凭证库！");
			throw new AppException("0", "入电子凭证库失败，请重新发送电子凭证库！" + ex.getMessage());
		}
		return sucbillidsf.toString();
	}

	/**
	 * 功能：按业务类型更新单据的签章标记
	 */
	public void updateSignTagByVchcode(String billids, String tagvalue, String vchcode) throws Exception {
		//查询单据状态的名称
		CommonElementDTO findname = dicService.findElementInfoByCode("INDINUMBER15", tagvalue);
		List params = new ArrayList();
		params.add(findname.getItemid());
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		String tablename = vouchertype.getTablecode();
		// Empty update and condition SQL are passed, so the DAO applies only the item id parameter
		// to the given bill ids.
		epayvoucherdao.updateSignTag(tablename, billids, "", "", params);
	}

	/**
	 * 功能：记录当前用户使用的柜面配置
	 */
	public void insertBuffetCounterLog(String vtcode, String buffetcounterid) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		epayvoucherdao.insertBuffetCounterLog(userid, buffetcounterid, vtcode);
	}

	/**
	 * 功能：查询柜面/单位配置
	 */
	public List queryBuffetCounterConfig(String vtcode) throws Exception {
		List list = epayvoucherdao.queryBuffetCounterConfig(vtcode);
		// Fewer than two rows counts as missing configuration, so a single row also throws.
		if (list == null || list.size() < 2) {
			throw new AppException("0","未查询到" + vtcode + "业务类型对应电子柜面配置，请检查配置!");
		}
		return list;
	}

	/**
	 * 功能：查询当前用户常用柜面
	 */
	public Map queryUsuallyBuffetCounter(String vtcode) throws Exception {
		int userid = SecureUtil.getCurrentUser().getUserid();
		return epayvoucherdao.queryUsuallyBuffetCounter(vtcode, userid);
	}

	/**
	 * 功能：单据审核后更新之后的tag值
	 */
	public void updateSignTag(String tablename, String billids, String tagvalue, String updatesql, String conditionsql, List params) throws Exception {
		//查询单据状态的名称
		CommonElementDTO findname = dicService.findElementInfoByCode("INDINUMBER15", tagvalue);
		// When a list is supplied, the caller's list is changed: the item id is appended as its
		// last parameter.
		if (params == null) {
			params = new ArrayList();
		}
		params.add(findname.getItemid());
		epayvoucherdao.updateSignTag(tablename, billids, updatesql, "", params);
	}

	/**
	 * 功能：验证是否已经盖了签章 入参：certid 证书id vtcode 业务标识 billcode 票据号 menuid 菜单id
	 * 只要已盖签章位置中包含任一配置的签章位置即视为已盖章
	 * 
	 * @return 返回:是否盖章标识符
	 * 
	 */
	public boolean ePayCheckIsSuccess(String certid, String vtcode, String billcode, int menuid) throws Exception {
		// A negative menuid returns false without calling the platform.
		if (menuid < 0) {
			return false;
		}
		int userid = SecureUtil.getCurrentUser().getUserid();
		String timeOut = getSystemSetByCode("ifmis_evoucher_timeout");
		if (timeOut != null && !"".equals(timeOut)) {
			// The timeout goes to ePayVoucherService here, not to evoucherService as in the other
			// platform calls.
			ePayVoucherService.setTimeOut(Integer.parseInt(timeOut));
		}
		// The keys of the returned map are the stamp positions already applied to this bill code.
		Map retmap = ePayVoucherService.queryVoucherSignStampPositions(certid, vtcode, billcode);
		if (retmap != null && !retmap.isEmpty()) {
			List list = epayvoucherdao.querySignStampPositionConfig(userid, menuid);
			// True as soon as any configured position for this user and menu is already applied.
			// E.g. applied {"1","3"} and configured 2, 3 gives true at 3; a null or empty
			// configuration list gives false.
			for (int i = 0; list != null && i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// String concatenation turns a missing signposition into "null", which matches
				// only a key spelled that way.
				String stampposition = map.get("signposition") + "";
				if (retmap.containsKey(stampposition)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * 功能：查询银行对应的电子凭证银行代码 入参：bankIDs 银行id用逗号分隔的字符串，billcodeMap 银行id与票据号集合的对应
	 * 
	 * @return 返回:电子凭证银行代码与票据号集合的对应
	 * 
	 */
	public Map queryEVoucherBankCode(String bankIDs, Map billcodeMap) throws AppException {
		// Joins the bank comparison table to the bank table by code, restricted to the given bank
		// item ids.
		String queryString = "select a.evhbankcode,b.itemid from t_evcbankcompare a, t_pubbank b " + "where a.busbankcode = b.code and " + CommonTools.buildDataForIN(bankIDs, "itemid");
		List list = epayvoucherdao.getJdbcTemplate().queryForList(queryString);
		Map returnMap = new HashMap();
		if (list != null && list.size() > 0) {
			// Every bank id in billcodeMap must match an ITEMID row, or an AppException names the
			// missing id. The result is keyed by EVHBANKCODE, so two bank ids with the same code
			// leave only the later group.
			for (Iterator it = billcodeMap.keySet().iterator(); it.hasNext();) {
				String str = (String) it.next();
				boolean isEqual = false;
				for (int i = 0; i < list.size(); i++) {
					Map bankMap = (Map) list.get(i);
					String itemid = bankMap.get("ITEMID") + "";
					if (str.equals(itemid)) {
						returnMap.put(bankMap.get("EVHBANKCODE"), billcodeMap.get(str));
						isEqual = true;
						break;
					}
				}
				if (!isEqual) {
					throw new AppException("0","缺少itemid:【" + str + "】银行对照配置，请联系管理员!");
				}
			}
			return returnMap;
		} else {
			// No rows at all is reported as a missing bank mapping in general.
			throw new AppException("0","缺少银行对照配置，请联系管理员!");
		}
	}

	/**
	 * 功能：获得参数值
	 */
	public String getSystemSetByCode(String paramcode) {
		// The settings service is looked up by bean name on every call.
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode(paramcode);
		String paramdata = systemSetDTO.getParamdata();
		// An empty value is returned as null, so callers see null for both unset and empty
		// settings.
		if (paramdata != null && !"".equals(paramdata)) {
			return paramdata;
		} else {
			return null;
		}
	}

	/**
	 * 查询相关vtcode对应的正确业务流数据
	 * 
	 * @param billids
	 * @param vchcode
	 * @return
	 * @throws Exception
	 */
	public List queryVouByBillids(String billids, String vchcode) throws Exception {
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		String tablename = vouchertype.getTablecode();
		// Loads the rows of the voucher type's business table whose billid is in the given list.
		return epayvoucherdao.queryVouByBillids(tablename, billids, "billid");
	}

	/**
	 * 根据视图的联合主键查询视图条件 入参：批量主键，主表视图，明细表视图视图
	 * 
	 * @return 返回:list格式数据
	 */
	public List findEpayDataByView(String billids, String mainView, String subView) {
		//若主表视图为空，则返回null
		if (mainView == null || "".equals(mainView)) {
			return null;
		}
		//根据视图联合主键构建主表视图in条件
		String SQLWhereMain = CommonTools.buildDataForIN(billids, "\"Id\"");
		// The quoted "Id" identifier keeps its case in SQL, so the view column must be named
		// exactly Id.
		String SQLMain = "select * from " + mainView + " where " + SQLWhereMain;
		//查询主表视图内容
		List mainList = epayvoucherdao.getJdbcTemplate().queryForList(SQLMain);
		//若返回内容为空，则直接返回null
		if (mainList == null || mainList.size() == 0) {
			return null;
		}
		//设置主表视图内容 保留两位小数
		for (int i = 0; i < mainList.size(); i++) {
			Map map = (Map) mainList.get(i);
			Object amt = map.get("PayAmt");
			if (amt != null) {
				// "##0.00" turns amounts into two-decimal strings, e.g. 1234.5 becomes "1234.50"
				// and 0.456 becomes "0.46"; a non-numeric value makes DecimalFormat throw
				// IllegalArgumentException.
				String df = new DecimalFormat("##0.00").format(amt);
				map.put("PayAmt", df);
			}
			Object planAmt = map.get("PlanAmt");
			if (planAmt != null) {
				String df = new DecimalFormat("##0.00").format(planAmt);
				map.put("PlanAmt", df);
			}
		}
		//如果明细表视图为空，则此时直接返回主表视图内容
		if (subView == null || "".equals(subView)) {
			return mainList;
		}
		//根据视图联合主键构建明细表视图in条件
		String SQLWhereSub = CommonTools.buildDataForIN(billids, "\"VoucherBillId\"");
		//查询明细表视图内容
		String SQLSub = " select * from " + subView + " where " + SQLWhereSub;
		List subList = epayvoucherdao.getJdbcTemplate().queryForList(SQLSub);
		//若返回内容为空，则直接返回主表视图内容
		if (subList == null || subList.size() == 0) {
			return mainList;
		}
		//设置明细表视图内容 保留两位小数
		Map hm = new HashMap();
		// Detail rows are grouped by VoucherBillId as a string, and a null VoucherBillId fails on
		// toString.
		for (int i = 0; i < subList.size(); i++) {
			Map subMap = (Map) subList.get(i);
			Object amt = subMap.get("PayAmt");
			if (amt != null) {
				String df = new DecimalFormat("##0.00").format(amt);
				subMap.put("PayAmt", df);
			}
			Object planAmt = subMap.get("PlanAmt");
			if (planAmt != null) {
				String df = new DecimalFormat("##0.00").format(planAmt);
				subMap.put("PlanAmt", df);
			}
			//把以转化的明细数据装入Map
			String mainid = subMap.get("VoucherBillId").toString();
			if (hm.get(mainid) != null) {
				List subnList = (List) hm.get(mainid);
				subnList.add(subMap);
				hm.put(mainid, subnList);
			} else {
				List subnList = new ArrayList();
				subnList.add(subMap);
				hm.put(mainid, subnList);
			}

		}
		//将主表视图内容与明细表视图内容拼到一起
		for (int i = 0; i < mainList.size(); i++) {
			Map mainMap = (Map) mainList.get(i);
			// Main rows are matched on Id as a string. E.g. details for ids "7", "7", "9" give row
			// 7 two details and row 9 one, while row 8 gets details set to null.
			String billid = mainMap.get("Id").toString();
			List subnList = (List) hm.get(billid);
			mainMap.put("details", subnList);
		}
		return mainList;
	}

	//根据单位的userid，menuid，查询签章签名的信息，以<?xml  开头的xml串形式返回
	public String getSignatureStampNo(int menuid, int userid, int index) throws AppException {
		// The numeric ids are concatenated into the SQL; an index of -1 or lower drops the tab
		// filter and returns every tab's settings.
		String signSqlString = " select t.* from t_evcsignatureset t where t.menuid = " + menuid + " and t.userid = " + userid + "";
		if (index > -1) {
			signSqlString = signSqlString + " and t.tabindex = " + index;
		}
		List signList = epayvoucherdao.getJdbcTemplate().queryForList(signSqlString);
		if (signList == null || signList.size() == 0) {
			throw new AppException("0","未查询到签章/名配置,请检查!");
		}
		// E.g. one row with SIGNPOSITION 1 and SIGNID 55 gives the header followed by <Root><Stamp
		// No="1">55</Stamp></Root>.
		String stampNo = "<?xml version=\"1.0\" encoding=\"GBK\" ?><Root>";
		for (int i = 0; i < signList.size(); i++) {
			Map signMapStr = (Map) signList.get(i);
			stampNo = stampNo + "<Stamp No=\"" + signMapStr.get("SIGNPOSITION") + "\">" + signMapStr.get("SIGNID") + "</Stamp>";
		}
		stampNo = stampNo + "</Root>";
		return stampNo;
	}

	//根据单位的userid，menuid，查询签章签名的信息的签名/签章类型，以Map返回
	public Map getSignatureSet(int menuid, int userid) throws AppException {
		String signTypeSql = "select * from t_evcusersign t where t.menuid = " + menuid + " and t.userid = " + userid;
		List signTypeList = epayvoucherdao.getJdbcTemplate().queryForList(signTypeSql);
		if (signTypeList != null && signTypeList.size() != 0) {
			// When several rows match, only the first is returned.
			Map signTypeMap = (Map) signTypeList.get(0);
			return signTypeMap;
		}
		throw new AppException("没有配置用户签章设置表，请联系管理员!");
	}

	//组装签章单据串
	public String getSignaturevoucher(String admdivcode, String year, String vtcode, List vchList) throws AppException {
		StringBuffer voucherXml = new StringBuffer();

		voucherXml.append("<?xml version=\"1.0\" encoding=\"GBK\" ?>");
		voucherXml.append("<MOF>");
		voucherXml.append("<VoucherCount>");
		// The count is the list size, so a null list fails here with NullPointerException.
		voucherXml.append(vchList.size());
		voucherXml.append("</VoucherCount>");

		StringBuffer voucherBodyXml = new StringBuffer();
		for (int i = 0; i < vchList.size(); i++) {
			//body开头
			voucherBodyXml.append("<VoucherBody VoucherNo=\"");
			Map map = (Map) vchList.get(i);
			// Each voucher map is changed in place: admdivcode, styear and vtcode are added so
			// they appear as elements in the encoded body. The AdmDivCode attribute is always
			// written, and StringBuffer prints a null code as "null".
			if (admdivcode != null && !"".equals(admdivcode)) {
				map.put("admdivcode", admdivcode);
			}
			map.put("styear", year);
			map.put("vtcode", vtcode);
			//body属性
			voucherBodyXml.append(map.get("voucherno"));
			voucherBodyXml.append("\" AdmDivCode=\"").append(admdivcode);
			voucherBodyXml.append("\" StYear=\"").append(year);
			voucherBodyXml.append("\" VtCode=\"").append(vtcode);
			voucherBodyXml.append("\">");
			// Every body carries a fixed VoucherFlag of 0 and an empty Attach element.
			voucherBodyXml.append("<VoucherFlag>0</VoucherFlag><Attach></Attach>");
			//body内容
			voucherBodyXml.append("<Voucher>");
			// Any encoding failure is wrapped in an AppException with code "0". The encoder also
			// removes "details" from the caller's map.
			try {
				//base64编码
				voucherBodyXml.append(getBase64XmlString(map));
			} catch (Exception e) {
				throw new AppException("0",e.getMessage());
			}
			voucherBodyXml.append("</Voucher>");
			//body结束
			voucherBodyXml.append("</VoucherBody>");
		}
		voucherXml.append(voucherBodyXml);
		voucherXml.append("</MOF>");
		return voucherXml.toString();
	}

	// 遍历Map 将Map中的内容进行Xml拼接转BASE64
	private String getBase64XmlString(Map map) throws Exception {
		// Details are taken out before the header loop so the list is not written as a plain
		// element.
		List detailList = (List) map.get("details");
		String vtcode = "";
		map.remove("details");
		StringBuffer xml = new StringBuffer("");
		// 表头
		xml.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		xml.append("<Voucher>");
		// 循环Map遍历表头节点
		for (Iterator itr = map.keySet().iterator(); itr.hasNext();) {
			// The vtcode that getSignaturevoucher put into the map drives the detail rules below;
			// if it is absent the value is "null".
			vtcode = map.get("vtcode") + "";
			String keyVal = (String) itr.next();
			// Each key becomes an element name and its value is appended without escaping; a null
			// or empty value gives an empty element, and element order follows the map's key
			// order.
			xml.append("<").append(keyVal).append(">");
			if (map.get(keyVal) != null && !"".equals(map.get(keyVal))) {
				xml.append(map.get(keyVal));
			}
			xml.append("</").append(keyVal).append(">");
		}
		if (detailList != null && detailList.size() > 0) {
			xml.append("<DetailList>");
			for (int j = 0; j < detailList.size(); j++) {
				Map subMap = (Map) detailList.get(j);
				xml.append("<Detail>");
				for (Iterator it = subMap.keySet().iterator(); it.hasNext();) {
					String itKey = (String) it.next();
					// For VoucherBillId, type 5105 writes AgentBillId instead, types 5106 and 5108
					// omit it, and other types keep it unchanged.
					if (itKey.equals("VoucherBillId")) {
						if (vtcode.equals("5105")) {
							xml.append("<AgentBillId>");
							if (subMap.get(itKey) != null && !"".equals(subMap.get(itKey))) {
								xml.append(subMap.get(itKey));
							}
							xml.append("</AgentBillId>");
						} else if (vtcode.equals("5106") || vtcode.equals("5108")) {
							// 5106/5108 明细不输出VoucherBillId
						} else {
							xml.append("<").append(itKey).append(">");
							if (subMap.get(itKey) != null && !"".equals(subMap.get(itKey))) {
								xml.append(subMap.get(itKey));
							}
							xml.append("</").append(itKey).append(">");
						}

					} else if (itKey.equals("Id")) {
						if (vtcode.equals("5106") || vtcode.equals("5108")) {
							// 5106/5108 明细不输出Id
						} else {
							xml.append("<").append(itKey).append(">");
							if (subMap.get(itKey) != null && !"".equals(subMap.get(itKey))) {
								xml.append(subMap.get(itKey));
							}
							xml.append("</").append(itKey).append(">");
						}
					} else {
						xml.append("<").append(itKey).append(">");
						if (subMap.get(itKey) != null && !"".equals(subMap.get(itKey))) {
							xml.append(subMap.get(itKey));
						}
						xml.append("</").append(itKey).append(">");
					}

				}
				xml.append("</Detail>");
			}
			xml.append("</DetailList>");
		}
		xml.append("</Voucher>");
		// 将Xml串转BASE64编码
		return StringToBase(xml.toString());
	}

	//遍历MAP检查错误
	public void checkError(HashMap rstMap) {
		// The errorinfo value must be a HashMap or null, otherwise the cast throws
		// ClassCastException.
		Map errorlist = (HashMap) rstMap.get("errorinfo");
		if (errorlist != null && errorlist.keySet() != null && errorlist.keySet().size() > 0) {
			String error = "";
			// Messages are joined in key order, each followed by a newline, e.g. {a:"x", b:"y"}
			// can give "x\ny\n", and are thrown as an unchecked RuntimeException.
			for (Iterator ir = errorlist.keySet().iterator(); ir.hasNext();) {
				String str = (String) ir.next();
				error = error + errorlist.get(str) + "\n";
			}
			throw new RuntimeException(error);
		}
	}

	//将XML文件转成BASE64编码方法   
	private String StringToBase(String xml) throws UnsupportedEncodingException {
		// Removes every whitespace character, such as line breaks an encoder may insert, from the
		// Base64 text; Base64 itself uses no whitespace, so the encoded data is not altered.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		// GBK bytes are encoded so the content matches the encoding declared in the XML header.
		String str = new String(Base64Util.encode(xml.getBytes("GBK")));
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
