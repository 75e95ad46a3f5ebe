/*
 * Matches imported trust-collection rows against ledger control records and turns them into
 * payment vouchers. matchData walks each row, loads its match rules by agency and collection type,
 * runs each rule's SQL against the ledger, and picks one record per row through compareCtrlID,
 * which tracks the amount used per ctrlid in matchCtrlMap. matchAccreditData instead splits each
 * row's amount across several records with divideRule, carrying the reduced balances from row to
 * row in fixCtrlList, and builds a main voucher with one sub-row per record used. createVou,
 * deleteVou and abolishVou wrap ApplyBO and switch the source row's status in
 * T_PAYCOLLECTIONRECORD through the billid kept in inditext9. Match state lives in instance fields
 * that each match method resets on entry, so concurrent calls on one instance share that state.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.directapply.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.ApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.directapply.dao.TrustCollPayApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.importTrustColl.dto.TrustCollDTO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.struts.bo.BaseBusinessBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.dto.DynamicMainDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TrustCollPayApplyBO extends BaseBusinessBO {
	private TrustCollPayApplyDAO trustCollPayApplyDAO = null;
	private static Log logger = LogFactory.getLog(TrustCollPayApplyBO.class);
	private ApplyBO applyBO;

	public void setApplyBO(ApplyBO applyBO) {
		this.applyBO = applyBO;
	}
	
	/**
	 * 对帐匹配结果集管理MAP
	 */
	public Map matchCtrlMap = new HashMap();
	/**
	 * 当前项目帐务对象全局变量
	 */
	public CtrlRecordDTO matchctrlRec;
	protected IPaService paService = null;//凭证接口
	protected IBcService bcService = null;//账务接口
	protected IDictionaryService dicService = null;//数字字典
	protected ISystemSetService sysSetService = null;//系统参数维护接口
	/**
	 * 固定当前项目账务数据，同项目账务数据放入此集合
	 */
	private List fixCtrlList = null;
	/**
	 * Workflow service that doWorkFlow calls; it is injected through setIwfBPO and is a separate
	 * field from wfService.
	 */
	private IWfBPO iwfBPO;
	
	protected IWfBPO wfService = null;
	   /**
	    * 获取 wfService<br>
	    * 返回类型: IWfBPO<br>
	    */
	public IWfBPO getWfService() {
		return wfService;
	}
	   /**
	    * 设置 wfService<br>
	    * 输入参数: @param wfService<br>
	    * 返回类型: void<br>
	    */
	public void setWfService(IWfBPO wfService) {
		this.wfService = wfService;
	}

	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public TrustCollPayApplyDAO getTrustCollPayApplyDAO() {
		return trustCollPayApplyDAO;
	}

	public void setTrustCollPayApplyDAO(TrustCollPayApplyDAO trustCollPayApplyDAO) {
		this.trustCollPayApplyDAO = trustCollPayApplyDAO;
	}

	/**
	 * 初始化结算方式为【转账】，用于生成直接支付申请单
	 * 
	 * @return int 返回为【转账】结算方式的PKID
	 * @throws AppException
	 *             当【转账】结算方式不存在时抛出
	 */
	public int findSettlemodeId() throws AppException {
		// The DAO returns the id as a string; null means no matching settle mode exists, and a
		// non-numeric value makes parseInt throw NumberFormatException.
		String settlemodeId = trustCollPayApplyDAO.findSettlemodeId();
		if (settlemodeId == null)
			throw new AppException("0", "结算方式'转账'不存在");
		return Integer.parseInt(settlemodeId);
	}

	/**
	 * Hook that createVou runs before ApplyBO saves; it returns the list unchanged.
	 */
	public List createVouSaveBefore(List voulist)
			throws AppException {

		return voulist;
	}
	/**
	 * Runs after ApplyBO has created the vouchers and marks each linked collection record with
	 * status code "1". inditext9 carries the collection billid (matchAccreditData sets it), so
	 * vouchers with a null or empty inditext9 are skipped.
	 */
	public List createVouSaveAfter(List voulist)
			throws AppException {
		Iterator it = voulist.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayApplyDTO vouDTO =(PayApplyDTO)wfContextDTO.getVoucher();
			if(vouDTO.getInditext9()==null||vouDTO.getInditext9().toString().equals("")){
				continue;
			}else{
//				更改计划状态为生成凭证
				updateColieStatus(vouDTO.getInditext9().toString(),"1");
			}
		}
	    return voulist;
	}
	/**
	 * Looks up the COLLESTATUS dictionary item for the given code and writes its itemid into the
	 * status column of the row with that billid.
	 */
	private void updateColieStatus(String billid,String code) throws AppException{
		CommonElementDTO elementDTO=FramestrutsFactory.getVoucherUtilBO().getDicService()
		.findElementInfoByCode("COLLESTATUS",code);
		// The billid is trimmed and parsed to a long before it is appended, so only a numeric
		// value reaches the statement; a non-numeric one throws NumberFormatException.
		String sql =new StringBuffer().append("update T_PAYCOLLECTIONRECORD set status=")
		.append(elementDTO.getItemid())
		.append(" where billid=").append(Long.parseLong(billid.trim())).toString();
		trustCollPayApplyDAO.getDtoManager().executeUpdate(sql, null);
	}
	/**
	 * Counterpart of createVouSaveAfter: before a delete or abolish, it sets each linked
	 * collection record back to status code "0".
	 */
	public List deleteOrAbolishBefore(List voulist)
			throws AppException {
		Iterator it = voulist.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayApplyDTO vouDTO =(PayApplyDTO)wfContextDTO.getVoucher();
			if(vouDTO.getInditext9()==null||vouDTO.getInditext9().toString().equals("")){
				continue;
			}else{
//				恢复计划状态为未生成
				updateColieStatus(vouDTO.getInditext9().toString(),"0");
			}
		}
	    return voulist;
	}
	/**
	 * Order matters: the status update runs on the list that ApplyBO returns, so the vouchers have
	 * already been created when the collection rows are marked.
	 */
	public List createVou(List vouList)
			throws Exception {
		vouList = createVouSaveBefore(vouList);
		vouList = applyBO.createVou(vouList);
		vouList = createVouSaveAfter(vouList);
		return vouList;
	}

	public List deleteVou(List vouList)
			throws AppException {
		// The status reset runs before ApplyBO deletes. Its return value is not needed because it
		// returns the same list it received.
		deleteOrAbolishBefore(vouList);
		vouList = applyBO.deleteVou(vouList);
		return vouList;
	}

	public List abolishVou(List vouList  ) throws AppException {
		deleteOrAbolishBefore(vouList);
		// An AppException from ApplyBO is rethrown unchanged; any other exception is wrapped into
		// an AppException with code "0" and the original message.
		try {
			vouList = applyBO.abolishVou(vouList);
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof AppException) {
				throw (AppException) e;
			}
			throw new AppException("0", e.getMessage());
		}
		return vouList;
	}
	/**
	 * 导入账户匹配
	 * 
	 * @param trustCollList
	 *            导入数据list
	 * @param vchTypeDTO
	 *            凭证类型
	 * @return Map 返回Map格式{key=passData/exceptionData,value=放行数据集/异常信息集}
	 * @throws AppException
	 */
	public Map matchData(List trustCollList,
			VoucherTypeDTO vchTypeDTO) throws AppException {
		// Reset on every call, so amounts matched in an earlier run do not count against the
		// ledger records in this one.
		matchCtrlMap = new HashMap();
		Map passMap = new HashMap();	// 放行list
		StringBuffer canNotFindBdg = new StringBuffer("");
		StringBuffer amtNotEnougth = new StringBuffer("");
		List matchDetails = null;
		for (int i = 0; i < trustCollList.size(); i++) {
			TrustCollDTO trustCollDTO = (TrustCollDTO) trustCollList.get(i);
			CommonElementDTO bdgagency = dicService.findElementInfo(
					"BDGAGENCY", trustCollDTO.getBdgagency());
			// inditext2 holds the collection type id as text; a non-numeric value makes new
			// Integer throw NumberFormatException.
			CommonElementDTO colType = dicService.findElementInfo(
					"TRUSTCOLTYPE", new Integer(trustCollDTO.getInditext2()));
			// The default prefix is the 1-based row number, e.g. the third row gives "第3行,". It is
			// replaced by agency and type codes when the agency is found in the dictionary.
			String errorInfo = new StringBuffer().append("第").append(i + 1).append(
							"行,").toString();
			if (bdgagency != null) {
				 errorInfo = new StringBuffer().append("单位:").append(bdgagency.getCode())
				.append("-")
				.append(bdgagency.getName())
				.append(",匹配类型：")
				.append(colType.getCode())
				.append("-")
				.append(colType.getName())
				.append(",").toString();
			}

			// 查询匹配规则
			try {
				//根据单位和托收类型查询相关的匹配规则
				List matchRulelist = findMatchRule(trustCollDTO);
				// A row without rules is only reported, and the loop moves on to the next row.
				if (matchRulelist == null || matchRulelist.size() == 0) {
					canNotFindBdg.append(
							new StringBuffer().append(errorInfo).append("无匹配规则;\n\r").toString());
				} else {
					//[某个未设字段已被设置为必填时，添加校验]
					checkIsrequiredelement(matchRulelist,errorInfo);
					//根据匹配规则在账务查找对应的帐务数据
					matchDetails = findMatchCtrlRecordBySysSet(matchRulelist, trustCollDTO.getAmt(),
							vchTypeDTO);
					// The query only returns records whose curbal exceeds this row's amount, so an
					// empty result means no single record can cover it.
					if (matchDetails == null || matchDetails.size() == 0) {
						canNotFindBdg.append(new StringBuffer().append(errorInfo)
								.append("[金额=").append(trustCollDTO.getAmt())
								.append("]，无匹配数据;\n\r").toString());
					} else {
						// 账务匹配---对账
						// 1、若尚未匹配过帐务，则取第一条帐务
						// 2、否则取一笔未使用或累计金额仍小于余额的帐务，若没有则返回异常
						boolean match = compareCtrlID(matchDetails, trustCollDTO
								.getAmt());
						// The key is the billid as a string and the value is the record that
						// compareCtrlID just stored in matchctrlRec; a repeated billid overwrites
						// the earlier entry.
						if (match) {
							passMap.put(new StringBuffer().append(trustCollDTO
									.getBillid()).append("").toString(),
									matchctrlRec);
						} else {
							amtNotEnougth.append(new StringBuffer().append(errorInfo)
									.append("[金额=").append(trustCollDTO.getAmt())
									.append("]，匹配金额不足;\n\r").toString());

						}
					}
				}
			} catch (AppException e) {
				// Any AppException aborts the whole run with code "0", so no partial passData is
				// returned.
				if (logger.isErrorEnabled()) {
					logger.error(e);
				}
				throw new AppException("0", e.getMessage());
			}

		}
		Map reMap = new HashMap();
		reMap.put("passData", passMap); // 返回放行数据信息
		// All "no rule" and "no data" messages come first, then all shortfall messages, whatever
		// the row order.
		reMap.put("exceptionData", new StringBuffer().append(
				canNotFindBdg.toString()).append(amtNotEnougth.toString())
				.toString()); // 返回失败信息
		return reMap;
	}
	/**
	 * 直接支付时账务数据对照方法
	 * 
	 * @param ctrlRecList
	 *            核对账务DTO
	 * @param amt
	 *            对账金额
	 * @return boolean
	 */
	private boolean compareCtrlID(List ctrlRecList, BigDecimal amt) {
		// With no record used yet in this run, the first candidate is taken directly; the query
		// has already ensured its curbal exceeds amt.
		if (matchCtrlMap != null && matchCtrlMap.size() > 0) {
			boolean match = false;
			// Candidates are checked in query order. The first ctrlid not yet used wins; otherwise
			// the first used one whose accumulated amount plus amt stays strictly below curbal.
			for (int i = 0; i < ctrlRecList.size(); i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
				if (!matchCtrlMap.containsKey(new StringBuffer().append(
						ctrlRec.getCtrlid()).append("").toString())) {
					matchCtrlMap.put(new StringBuffer().append(ctrlRec.getCtrlid())
							.append("").toString(), amt);
					matchctrlRec = ctrlRec;
					match = true;
					break;
				} else {
					String ctrlAmt = matchCtrlMap.get(
							new StringBuffer().append(ctrlRec.getCtrlid()).append("")
									.toString()).toString();
					// The stored running total is read back through its string form.
					BigDecimal ctrlamt = new BigDecimal(ctrlAmt);
					// The comparison rounds to two places, half up. Example: curbal 100.00, used
					// 60.00, amt 40.00 gives 100.00 < 100.00, false, so no match; amt 39.99 gives
					// 99.99 < 100.00, true, and 99.99 is stored. curbal is the queried balance and
					// is never reduced here.
					if (this.setAmtScale2Up(ctrlamt).add(
							this.setAmtScale2Up(amt)).compareTo(
							this.setAmtScale2Up(ctrlRec.getCurbal())) < 0) {
						matchCtrlMap.put(new StringBuffer().append(ctrlRec.getCtrlid())
								.append("").toString(), ctrlamt.add(amt));
						matchctrlRec = ctrlRec;
						match = true;
						break;
					}
				}
			}

			// false means every candidate is used up for this amount; matchctrlRec then keeps its
			// previous value, and matchData only reads it on true.
			return match;
		} else {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(0);
			matchCtrlMap.put(new StringBuffer().append(ctrlRec.getCtrlid()).append(
					"").toString(), amt);
			matchctrlRec = ctrlRec;
			return true;
		}

	}

	/**
	 * 将传入金额采用四舍五入方式设置为小数点后两位
	 * 
	 * @param amt
	 * @return BigDecimal
	 */
	public BigDecimal setAmtScale2Up(BigDecimal amt) {
		// Example: 1.005 becomes 1.01 and 1.004 becomes 1.00.
		return amt.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * 查询匹配数据--查询导入数据与匹配表记录的匹配信息
	 * 
	 * @param trustCollDTO
	 *            导入数据
	 * @return 返回匹配表原始数据
	 */
	public List findMatchRule(TrustCollDTO trustCollDTO) {
		// Filters rules by agency and by type id (taken from inditext2) in ascending priid order,
		// which sets the order in which each rule's ledger results are appended.
		String condition = new StringBuffer().append(
				"bdgagency = '").append(quoteLiteral(trustCollDTO.getBdgagency())).append(
				"' and typeid = '").append(quoteLiteral(trustCollDTO.getInditext2())).append(
				"' order by priid asc").toString();
		//查询匹配规则
		List matchRulelist = trustCollPayApplyDAO.findMatchRuleData(condition);
		return matchRulelist;
	}

	/**
	 * 将值转换为SQL字符串常量内容（单引号加倍）
	 * 
	 * @param value
	 * @return String
	 */
	private static String quoteLiteral(Object value) {
		// Example: a'b becomes a''b. A null value becomes the text "null" through String.valueOf.
		return String.valueOf(value).replaceAll("'", "''");
	}
	/**
	 * 
	 * @param matchRulelist 匹配规则
	 * @param amt 支付金额
	 * @param vchTypeDTO 凭证类型
	 * @return
	 */
	public List findMatchCtrlRecordBySysSet(List matchRulelist,
			BigDecimal amt, VoucherTypeDTO vchTypeDTO) throws AppException {
		// The checks below reject a voucher type whose bctype is missing or incomplete, each with
		// its own coded AppException; only a missing bctype is also written to the gl log.
		List matchGlbdgctrllist = new ArrayList();
		if (vchTypeDTO.getBctype() == null) {
			DTOLogger.log("gl",
					new StringBuffer().append(
							"(30004)找不到对应的交易令。[vouchertypecode=").append(
							vchTypeDTO.getVchcode()).append("]").toString(),
					BcServiceBO.class);
			throw new AppException("30004");

		} else if (vchTypeDTO.getBctype().getBctypeid() <= 0) {
			throw new AppException("30014");
		} else if (vchTypeDTO.getBctype().getCtrl() == null) {
			throw new AppException("30024");
		} else if (vchTypeDTO.getBctype().getCtrlTypeId() == 0) {
			throw new AppException("30022");
		}
		// The same pagination settings are reused for every rule's query.
		PaginationDTO tempPage = new PaginationDTO();
		tempPage.setAllflag(1);
		for (int i = 0; i < matchRulelist.size(); i++) {
			Map map = (Map) matchRulelist.get(i);
			// Each rule row supplies a sqltext condition, which is extended with an and-clause.
			// Example: amt 250.00 appends " and curbal>250.00"; amt 0 keeps only records with a
			// positive balance.
			String sql = (map).get("sqltext").toString();
			//查询还有余额的账务,curbal（余额）
			sql = new StringBuffer().append(sql).append(
					" and curbal>").append(amt).toString();
			//根据sql查询帐务数据
			PaginationDTO page = bcService.findCtrlRecords(
					vchTypeDTO.getBctype().getBctypeid(), sql, tempPage, null);
			List result = page.getResult();
			// The first result list is adopted as it is and later rules' rows are appended to it;
			// a record returned by two rules appears twice.
			if (matchGlbdgctrllist.size() == 0) {
				matchGlbdgctrllist = result;
			} else {
				for (int j = 0; j < result.size(); j++) {
					matchGlbdgctrllist.add(matchGlbdgctrllist.size(), result
							.get(j));
				}
			}
		}
		return matchGlbdgctrllist;
	}
	/**
	 * 生成直接支付凭证
	 * 
	 * @param list
	 *            直接支付数据集List
	 * @param vchtypeid
	 *            支付凭证类型PK
	 * @throws AppException
	 */
	public void doPayApps(List list, int vchtypeid) throws AppException {

		// Every element is type-checked before any default is set or the workflow runs, so a bad
		// element changes nothing.
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入可生成直接支付申请单的数据！");
		}
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			if (!(object instanceof PayApplyDTO)) {
				throw new AppException("0", "请传入规定格式的DTO对象！");
			}
		}
		//生成默认值
		setDefaultValueForApply(list, vchtypeid);

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Operation type 1 is sent to the workflow without a cancel flag change, under the current
		// user's accuserid.
		operateTypeDTO.setOperattype(1);
		HashMap reMap = doWorkFlow(operateTypeDTO, list);
		// Workflow errors are joined one per line and thrown as a RuntimeException rather than an
		// AppException.
		Map errorlist = (HashMap) reMap.get("errorinfo");
		if (errorlist != null && errorlist.keySet() != null
				&& errorlist.keySet().size() > 0) {
			String error = "";
			Iterator ir = errorlist.keySet().iterator();
			while (ir.hasNext()) {
				String key = (String) ir.next();
				error = error + errorlist.get(key) + "\n";
			}
			throw new RuntimeException(error);
		}
	}
	/**
	 * 直接支付申请单默认值生成
	 * 
	 * @param list
	 *            DTO集合
	 * @param vchtypeid
	 *            直接支付凭证类型PK
	 * @throws AppException
	 */
	public void setDefaultValueForApply(List list, int vchtypeid)
			throws AppException {
		//获取业务参数
		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		try {
			// Any failure reading the parameter becomes an AppException that names the missing
			// parameter.
			systemSetDTO = systemSetService
					.findSystemSetByCode("pay_p2a_setdefalutvalue");
		} catch (Exception ex) {
			throw new AppException("0", "缺少系统参数配置pay_p2a_setdefalutvalue，请联系管理员");
		}
		String defValue = systemSetDTO.getParamdata();
		List planList = new ArrayList();
		if (defValue == null || "".equals(defValue)) {
			logger.info("系统未设置系统参数pay_p2a_setdefalutvalue");
			throw new AppException("0", "系统参数pay_p2a_setdefalutvalue中缺少直接支付申请vchtypeid的配置，请联系管理员");

		} else {
			//跳过按逗号拆分后的第一段，其余转换成Map
			String[] temp = defValue.split(",");
			for (int i = 1; i < temp.length; i++) {
				planList.add(temp[i]);
			}
		}
		if (planList.size() > 0) {
			HashMap configMap = planListToMap(planList);
			// The configuration is chosen by the first DTO's vchtypeid and then applied to every
			// DTO in the list.
			PayApplyDTO p = (PayApplyDTO) list.get(0);
			//判断是否有此交易凭证类型PK配置
			if (configMap.get(String.valueOf(p.getVchtypeid())) != null
					&& !"".equals(configMap.get(String.valueOf(p.getVchtypeid())))) {
				String[] temp1 = ((String) configMap.get(String.valueOf(p.getVchtypeid())))
						.split(";");
				for (int i = 0; i < list.size(); i++) {
					PayApplyDTO p1 = (PayApplyDTO) list.get(i);
					for (int j = 0; j < temp1.length; j++) {
						// Each "name=value" pair is populated together with vchtypeid, so every
						// DTO's vchtypeid ends up as the parameter value. A pair without "="
						// throws ArrayIndexOutOfBoundsException, which is not caught here.
						String[] val = temp1[j].split("=");
						try {
							HashMap hm = new HashMap();
							hm.put(val[0], val[1]);
							//set原单据的凭证类型PK
							hm.put("vchtypeid", new StringBuffer().append(vchtypeid).append(
									"").toString());
							BeanUtils.populate(p1, (Map) hm);
						} catch (IllegalAccessException ex) {
							logger.info(new StringBuffer().append("默认配置").append(val[0])
									.append("有误，请检查配置！").toString());
							throw new AppException("0", ex.getMessage());
						} catch (InvocationTargetException ex) {
							throw new AppException("0", ex.getMessage());
						}
					}
				}
			} else {
				// With no configuration for this voucher type, the DTOs are left unchanged and
				// only a log line is written.
				logger.info(new StringBuffer().append("系统中没有为交易凭证为").append(
						p.getVchtypeid()).append("的单据配置默认值").toString());
			}
		}
	}

	/**
	 * 将列表转换成hashmap
	 * 
	 * @param list
	 * @return
	 */
	public HashMap planListToMap(List list) {
		// Each entry is split on "-". The key drops the first character of the left part and the
		// value drops the last character of the right part. Example: "(12-a=1;b=2)" maps "12" to
		// "a=1;b=2". Text after a second hyphen is lost.
		HashMap map = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			String tmp = (String) list.get(i);
			String[] arr = tmp.split("-");
			map.put(arr[0].substring(1, arr[0].length()), arr[1].substring(0, arr[1]
					.length() - 1));
		}
		return map;
	}

	public HashMap doWorkFlow(OperatTypeDTO operateTypeDTO, List saveList)
			throws AppException {
		// The operation type, the cancel flag and the logged-in user's accuserid are passed
		// through to doAction2 together with the list.
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO
				.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
	   /**
	    * 设置 paService<br>
	    * 输入参数: @param paService<br>
	    * 返回类型: void<br>
	    */
	  
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}
	   /**
	    * 设置 bcService<br>
	    * 输入参数: @param bcService<br>
	    * 返回类型: void<br>
	    */
	  
	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}
	   /**
	    * 设置 dicService<br>
	    * 输入参数: @param dicService<br>
	    * 返回类型: void<br>
	    */
	  
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	   /**
	    * 设置 sysSetService<br>
	    * 输入参数: @param sysSetService<br>
	    * 返回类型: void<br>
	    */
	  
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	/**
	 * 授权支付账务数据对照方法
	 * 
	 * @param vchtypeID
	 *            凭证类型PK
	 * @param trustCollList
	 *            导入确认数据集合
	 * @param configElement
	 *            平台传入配置参数对象.
	 * @return Map 返回结果集合
	 * @throws AppException
	 */
	public Map matchAccreditData(int vchtypeID, List trustCollList, ConfigElement configElement)
			throws AppException {
		// The voucher type drives both the ledger queries and the type=3 rule lookup in
		// divideRule.
		VoucherTypeDTO vchTypeDTO= paService.findVchTypeByID(String.valueOf(vchtypeID));
		List vouDTOList = new ArrayList();
		// Starts empty rather than null, so the first row's ledger list never counts as a repeat
		// in compareAccreditCtrlID.
		fixCtrlList = new ArrayList();
		StringBuffer canNotFindBdg = new StringBuffer("");
		StringBuffer amtNotEnougth = new StringBuffer("");
		List flexDetails = null;
		HashMap dividesMap = null;
		String key = null;
		BigDecimal Amt = null;
		CtrlRecordDTO ctrlRecordDTO = null;
		List result = new ArrayList();
		StringBuffer errorMsg = null;
		List billCodeList = null;
		String billCode = null;
		for (int i = 0; i < trustCollList.size(); i++) {
			TrustCollDTO trustCollDTO = (TrustCollDTO) trustCollList.get(i);
			// First pass: any row whose status is not the "0" item of COLLESTATUS fails the whole
			// call before any matching happens.
			if(trustCollDTO.getStatus() != dicService.getIDByCode("COLLESTATUS", "0") ){
				if( errorMsg == null ){
					errorMsg = new StringBuffer("只有状态为【未生成】的单据才能执行生成授权支付凭证操作，该数据的支付凭证已经生成，凭证号为: ");
				}
				billCodeList = trustCollPayApplyDAO.findBillCode( trustCollDTO.getBillid() );
				if( billCodeList != null && billCodeList.size() >	0 ){
					billCode = (String)((Map)billCodeList.get(0)).get("billcode");
					errorMsg.append( billCode );
					// Codes are joined with ", ", and " 。" is added only when the last row is
					// itself an offender. Example: rows 1 and 3 of 3 with codes A and B give "A, B
					// 。请核查!". A row without a bill code adds nothing.
					if( i == trustCollList.size() -1 ){
						errorMsg.append( " 。" );
					}else{
						errorMsg.append( ", ");
					}
					
				}
			}
		}
		if( errorMsg != null ){
			errorMsg.append( "请核查!" );
			throw new AppException( "0", errorMsg.toString());
		}
		for (int i = 0; i < trustCollList.size(); i++) {
			TrustCollDTO trustCollDTO = (TrustCollDTO) trustCollList.get(i);
			// 每行单独匹配账务并生成子表
			flexDetails = null;
			// The sub-row list is rebuilt for each row, so each voucher carries only its own
			// allocations.
			vouDTOList = new ArrayList();
			// Main voucher entity settings for T_PAYVCH; they are reapplied after the later
			// property copies overwrite the DTO.
			DynamicMainDTO vouDTO = new DynamicMainDTO();
			vouDTO.setGeneralledger(true);
			vouDTO.setEntityOrderby("billid");
			vouDTO.setEntityPKColumns("billid");
			vouDTO.setEntityTablename("T_PAYVCH");
			vouDTO.setEntitySequencename("s_payapp");
			vouDTO.setEntityMainColumn("payvchid");
			try {
				//多对象属性复制
				PropertyUtils.copyProperties(vouDTO, trustCollDTO);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0",new StringBuffer().append("对象属性复制错误：").append(e.getMessage()).toString());
			}
			vouDTO.setVchtypeid(vchtypeID);
			CommonElementDTO bdgagency = dicService.findElementInfo(
					"BDGAGENCY", trustCollDTO.getBdgagency());
			CommonElementDTO colType = dicService.findElementInfo(
					"TRUSTCOLTYPE", new Integer(trustCollDTO.getInditext2()));
			String errorInfo = new StringBuffer().append("第").append(i + 1).append(
							"行,").toString();
			if (bdgagency != null) {
				errorInfo = new StringBuffer().append("单位:").append(bdgagency.getCode())
						.append("-")
						.append(bdgagency.getName())
						.append(",匹配类型：")
						.append(colType.getCode())
						.append("-")
						.append(colType.getName())
						.append(",").toString();
			}
			//查询匹配规则
			try {
				List matchRulelist = findMatchRule(trustCollDTO);
				if (matchRulelist == null || matchRulelist.size() == 0) {
					canNotFindBdg.append(new StringBuffer().append(errorInfo).append("无匹配规则;\n\r").toString());
				} else {
					checkIsrequiredelement(matchRulelist,errorInfo);
					// 金额传0，查询所有余额大于0的账务
					flexDetails = findMatchCtrlRecordBySysSet(matchRulelist, new BigDecimal(0),
							vchTypeDTO);
				}
			} catch (AppException e) {
				if (logger.isErrorEnabled()) {
					logger.error(e);
				}
				// Unlike matchData, the AppException is rethrown unchanged, so it keeps its
				// original code.
				throw e;
			}
			// 资金分配--拆分帐务匹配
			if (flexDetails == null || flexDetails.size() == 0) {
				canNotFindBdg.append(new StringBuffer().append(errorInfo).append("[金额=").
						append(trustCollDTO.getAmt()).append("]，无匹配数据;\n\r").toString());
			} else {
				//查到的账务与上次相同时，沿用上次分单后的账务余额
				if (compareAccreditCtrlID(flexDetails)) {
					// fixCtrlList holds the same records with balances already reduced by earlier
					// rows, so two rows cannot both spend the same balance.
					flexDetails = fixCtrlList;
				}
				try {
					// With superFlag false, divideRule throws before changing any balance when the
					// positive balances cannot cover the amount; the row is then reported as a
					// shortfall and skipped.
					dividesMap = (HashMap) this.divideRule(flexDetails, vouDTO, vchTypeDTO,
							false); // 对账分单
				} catch (AppException e) {
					e.printStackTrace();
					amtNotEnougth.append(new StringBuffer().append(errorInfo).append("[金额=").
							append(trustCollDTO.getAmt()).append("],匹配数据余额不足;\n\r").toString());
					continue;
				}
				// One sub-row is built per allocated ctrlid. HashMap iteration order sets the
				// sub-row order, not the allocation order.
				Iterator it = dividesMap.keySet().iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					Amt = (BigDecimal) dividesMap.get(key);
					//查询对应的帐务记录
					ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key), 1);

					//复制单据子表，注意这里是一个循环
					DynamicMainDTO oVouDTO = (DynamicMainDTO)vouDTO.clone();

					IViewCommand viewCommand = new ViewCommand();
					// Fills the sub-row from the ledger record according to configElement.
					viewCommand.copyCtrilToApp(ctrlRecordDTO, oVouDTO, configElement);

					oVouDTO.setGeneralledger(true);
					oVouDTO.setEntityOrderby("billid");
					oVouDTO.setEntityPKColumns("billid");
					oVouDTO.setEntityTablename("T_PAYSUB");
					oVouDTO.setEntitySequencename("s_payapp");
					oVouDTO.setEntityMainColumn("payvchid");
					// Links the sub-row to its source record; amt and curbal both hold the amount
					// allocated from that record.
					oVouDTO.setFromctrlid(ctrlRecordDTO.getCtrlid());
					oVouDTO.setFromctrltype(1);
					oVouDTO.setAmt(Amt);
					oVouDTO.setCurbal(Amt);
					oVouDTO.setOpertype(1);
					// Example: digest x and inditext3 y give "x,y"; a null part appears as "null".
					oVouDTO.setText10(new StringBuffer().append(trustCollDTO.getDigest()).append(
							",").append(trustCollDTO.getInditext3()).toString());
					oVouDTO.setText11(oVouDTO.getGatheringbankacctcode());
					oVouDTO.setText12(oVouDTO.getGatheringbankacctname());
					oVouDTO.setText13(oVouDTO.getGatheringbankname());
					oVouDTO.setText6(new StringBuffer().append(SecureUtil.getAuthUser().getAccuserid())
							.append("").toString());// 经办人PK
					oVouDTO.setText7("");

					// The dynamic fields hold the dictionary ids of the "0" items of ISPAPER and
					// ISBASER as strings.
					int isPaperId = dicService.getIDByCode("ISPAPER", "0");
					oVouDTO.put("indinumber1", String.valueOf(isPaperId));
					int isbaserId = dicService.getIDByCode("ISBASER", "0");
					oVouDTO.put("indinumber2", String.valueOf(isbaserId));
					vouDTOList.add(oVouDTO);
				}
				try {
					//复制单据主表
					PropertyUtils.copyProperties(vouDTO, (DynamicMainDTO) vouDTOList.get(0));
					PropertyUtils.copyProperties(vouDTO, trustCollDTO);
				} catch (Exception e) {
					e.printStackTrace();
					throw new AppException("0",new StringBuffer().append("对象属性复制错误：")
							 					.append(e.getMessage())
							 					.toString());
				}
				vouDTO.setGeneralledger(true);
				vouDTO.setEntityOrderby("billid");
				vouDTO.setEntityPKColumns("billid");
				vouDTO.setEntityTablename("T_PAYVCH");
				vouDTO.setEntitySequencename("s_payapp");
				vouDTO.setEntityMainColumn("payvchid");
				// createVouSaveAfter and deleteOrAbolishBefore read this billid to update the
				// collection record's status.
				vouDTO.put("inditext9", new StringBuffer().append(trustCollDTO.getBillid())
						.append("").toString());

				// The import row's gathering bank fields are restored and mirrored into text11 to
				// text13, replacing values taken from the first sub-row.
				vouDTO.setGatheringbankacctcode(trustCollDTO.getGatheringbankacctcode());
				vouDTO.setGatheringbankacctname(trustCollDTO.getGatheringbankacctname());
				vouDTO.setGatheringbankname(trustCollDTO.getGatheringbankname());

				vouDTO.setText11(vouDTO.getGatheringbankacctcode());
				vouDTO.setText12(vouDTO.getGatheringbankacctname());
				vouDTO.setText13(vouDTO.getGatheringbankname());

				vouDTO.setDetails(vouDTOList);
				result.add(vouDTO);
			}
		}
		Map reMap = new HashMap();
		// Unlike matchData, passData here is a list of complete DynamicMainDTO vouchers with
		// details, not a map of ledger records.
		reMap.put("passData", result); // 返回放行数据信息
		reMap.put("exceptionData", new StringBuffer().append(
				canNotFindBdg.toString()).append(amtNotEnougth.toString())
				.toString()); // 返回失败信息
		return reMap;
	}

	/**
	 * 按匹配规则中的数据项对导入数据排序
	 * @param matchMainDTO MatchMainDTO
	 * @param vchTypeDTO VoucherTypeDTO
	 * @param importList List
	 * @throws AppException
	 */
	public void orderByList(MatchMainDTO matchMainDTO, VoucherTypeDTO vchTypeDTO,
			List importList) throws AppException {
		//根据属性对importList排序
		List params = matchMainDTO.getDetails();
		// For each rule detail, the element code is resolved to a T_GLBDGCTRL column; an unknown
		// code aborts the sort with an AppException.
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				MatchSubDTO matchSubDTO = (MatchSubDTO) params.get(i);
				int type = matchSubDTO.getType();
				String elementCode = matchSubDTO.getElementcode();
				ColumnDTO column = dicService.findColumnBySourceElement(
						"T_GLBDGCTRL", elementCode);
				if (column == null) {
					throw new AppException(new StringBuffer().append("非法的数据项CODE:").append(
							elementCode).toString());
				} else if (type == 1) {
					SpComparator comparator = new SpComparator(
							column.getColumncode(), 1);
					// Collections.sort is stable, so with several type-1 details the last one
					// decides the final order and earlier keys only order ties.
					Collections.sort(importList, comparator);
				}
			}
		}
	}


	/**
	 * 授权账务数据对照方法,判断查到的多条账务数据是否相同
	 * 
	 * @param ctrlRecList
	 *            核对账务DTO
	 * @return boolean
	 */
	private boolean compareAccreditCtrlID(List ctrlRecList) {
		// Returns true only when the new list has the same size as fixCtrlList and every ctrlid in
		// it appears there; otherwise the new list replaces fixCtrlList and false is returned.
		CtrlRecordDTO fixctrlRec = new CtrlRecordDTO();
		if (ctrlRecList == null || ctrlRecList.size() < 1)
			return false;
		if (fixCtrlList == null) {
			fixCtrlList = ctrlRecList;
			return false;
		} else {
			if (ctrlRecList.size() == fixCtrlList.size()) {
				for (int i = 0; i < ctrlRecList.size(); i++) {
					CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
					boolean flag = false;
					for (int j = 0; j < fixCtrlList.size(); j++) {
						try {
							fixctrlRec = (CtrlRecordDTO) fixCtrlList.get(j);
							if (ctrlRec.getCtrlid() == fixctrlRec.getCtrlid()) {
								flag = true;
								break;
							} else if(j == fixCtrlList.size()-1 && !flag){
								fixCtrlList = ctrlRecList;
								return false;
							}
						} catch (Exception e) {
							fixCtrlList = ctrlRecList;
							return false;
						}
					}
					if (!flag) {
						fixCtrlList = ctrlRecList;
						return false;
					}
				}
				ctrlRecList = fixCtrlList;
				return true;
			} else {
				fixCtrlList = ctrlRecList;
				return false;
			}

		}
	}

	/**
	 * 分单算法
	 * 
	 * @param ctrlRecList
	 * @param vouDTO
	 * @param vchTypeDTO
	 * @param superFlag
	 *            是否分单后会出现负数
	 * @return
	 */
	public Map divideRule(List ctrlRecList, DynamicMainDTO vouDTO,
			VoucherTypeDTO vchTypeDTO, boolean superFlag)
			throws AppException {
		HashMap map = new HashMap();
		SpComparator comparator = new SpComparator("curbal",
				1);

		// 对账务按余额升序排列
		Collections.sort(ctrlRecList,new MySort());
		// Loads the type=3 rule rows for this voucher type. They are handled in descending itemid
		// order, so the lowest itemid sorts last and decides the final order.
		String sqlstring=new StringBuffer().append("select tb.* from T_PAYMATCHRULEMAIN ta ")
		.append("left join T_PAYMATCHRULESUB tb on ta.itemid=tb.mainid where type=3 and ta.vchtypeid= ")
		.append(vchTypeDTO.getVchtypeid())
		.append(" order by tb.itemid desc").toString();
		List params = trustCollPayApplyDAO.getDtoManager().executeQuery(sqlstring, null);

		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				Map reMap = (Map)params.get(i);
				// Rule rows without an admmatchset list do not affect the order.
				if(reMap.get("admmatchset")==null||
						reMap.get("admmatchset").toString().trim().equals("")){
					continue;
				}
				String elementCode = (String) reMap.get("elementcode");
				ColumnDTO column = dicService.findColumnBySourceElement(
						"T_GLBDGCTRL", elementCode);
				if (column == null) {
					throw new AppException(new StringBuffer().append("非法的数据项CODE:").append(
							elementCode).toString());
				}
				String admmatchset=reMap.get("admmatchset").toString();
				String[] admmatchsetArr=admmatchset.split(",");
				Map admmatchsetMap=new HashMap();
				// Ranks the listed values 100, 101 and so on by position. Example: "A,B" gives
				// A=100, B=101, and any other value gets 999.
				for(int j=0;j<admmatchsetArr.length;j++){
					int mathFlag=j+100;
					admmatchsetMap.put(admmatchsetArr[j], mathFlag+"");
				}
				for(int j=0;j<ctrlRecList.size();j++){
					CtrlRecordDTO ctrlRec=(CtrlRecordDTO)ctrlRecList.get(j);
					String val=getValue(ctrlRec,column.getColumncode());
					if(!admmatchsetMap.containsKey(val)){
						// The rank is written into each record's userid, overwriting what it held,
						// and the stable sort by userid keeps ascending balance order within each
						// rank.
						ctrlRec.setUserid(999);
					}else{
						ctrlRec.setUserid(Integer.parseInt(admmatchsetMap.get(val).toString()));
					}
				}
				comparator = new SpComparator("userid",1);
				Collections.sort(ctrlRecList, comparator);
			}
		}

		// 按单分配顺序分单
		BigDecimal amtRemain = vouDTO.getAmt();
		if (superFlag) {
			for (int i = 0; i < ctrlRecList.size(); i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
				BigDecimal ctrlCurbal = ctrlRec.getCurbal(); // 当前帐务的余额
				BigDecimal thisAmt = new BigDecimal("0.00"); // 当前帐务所使用的金额
				// A record already negative takes the entire remainder and ends the loop.
				if (ctrlCurbal.signum() < 0) // 之前有人分配出现负值
				{
					thisAmt = amtRemain;
					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt));
					map.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
							thisAmt);
					break;
				} else if (ctrlCurbal.signum() > 0) // 当前帐务余额>0
				{
					// 根据本次分配金额和帐务余额大小来确定使用金额
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
					amtRemain = amtRemain.subtract(thisAmt);
					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt)); // 重新计算余额，将帐务对象DTO传出
					map.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
							thisAmt); // 将帐务ctrlid和分配金额放入map
					if (amtRemain.signum() == 0) {
						break;
					}
				}
				// The last record absorbs whatever is left and may go negative. Example: balances
				// 30 and 50 with amount 100 give 30 from the first record and 50+20=70 from the
				// second, leaving the second at -20.
				if (i == ctrlRecList.size() - 1 && amtRemain.signum() > 0) {
					ctrlRec.setCurbal(ctrlRec.getCurbal().subtract(amtRemain));
					map.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
							thisAmt.add(amtRemain));

				}
			}
		} else {
			// Only positive balances count, and the check runs before any record changes, so a
			// failure here leaves the balances intact.
			BigDecimal totalCurbal = new BigDecimal("0.00");
			for (int i = 0; i < ctrlRecList.size(); i++) {
				BigDecimal curbal = ((CtrlRecordDTO) ctrlRecList.get(i)).getCurbal();
				if (curbal.signum() > 0) {
					totalCurbal = totalCurbal.add(curbal);
				}
			}
			if (totalCurbal.compareTo(amtRemain) < 0) {
				throw new AppException(
						"0",
						"无法对打捆来源进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
			}
			// Example: balances 40 and 70 with amount 100 give {first:40, second:60} and leave 0
			// and 10.
			for (int i = 0; i < ctrlRecList.size(); i++) {
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
				BigDecimal ctrlCurbal = ctrlRec.getCurbal(); // 当前帐务的余额
				BigDecimal thisAmt = null; // 当前帐务所使用的金额
				if (ctrlCurbal.signum() > 0) {
					// 根据本次分配金额和帐务余额大小来确定使用金额
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
					amtRemain = amtRemain.subtract(thisAmt);
					ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt)); // 重新计算余额，将帐务对象DTO传出
					map.put(new StringBuffer().append(ctrlRec.getCtrlid()).append("").toString(),
							thisAmt); // 将帐务ctrlid和分配金额放入map
					if (amtRemain.signum() == 0) {
						break;
					}
				}
			}

			if (amtRemain.doubleValue() > 0) {
				throw new AppException(
						"0",
						"无法对打捆来源进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
			}
		}
		// Keeps the reduced balances for the next row, which compareAccreditCtrlID and
		// matchAccreditData reuse when the same records come back.
		fixCtrlList = ctrlRecList;
		return map;
	}

	/**
	 * 根据对象名字获取属性值
	 * @param dto Object
	 * @param field String
	 * @throws AppException
	 * @return String
	 */
	private String getValue(Object dto, String field) throws AppException {
		String s = null;
		try {
			// The column code is lowercased to form the bean property name; each reflection
			// failure maps to its own coded AppException.
			s = BeanUtils.getProperty(dto, field.toLowerCase());
			return s;
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");
		}
	}
	/**
	 * Orders ledger records by curbal ascending; equal balances compare as 0, so a stable sort
	 * keeps their order.
	 */
	class MySort implements Comparator{
        public int compare(Object o1,Object o2)
        {
        	CtrlRecordDTO c1 =(CtrlRecordDTO)o1;
        	CtrlRecordDTO c2 =(CtrlRecordDTO)o2;
            //按余额升序
            	if(c1.getCurbal().compareTo(c2.getCurbal())<0){
            		return -1;
            	}else if(c1.getCurbal().compareTo(c2.getCurbal())==0){
                	return 0;
            	}else{
                    return 1;
                }
            }
	 }
	/**
	 * 校验匹配规则中系统参数pay_3230_requiredelement配置的必填项
	 * @param matchRulelist List
	 * @param errorInfo String
	 * @throws AppException
	 */
	private void  checkIsrequiredelement(List matchRulelist,String errorInfo) throws AppException{
		//[某个未设字段已被设置为必填时，添加校验]
		ISystemSetService sysSetService = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
		// The local variable shadows the sysSetService field, and the bean is looked up on every
		// call.
		SystemSetDTO systemSetDTO2 = sysSetService.findSystemSetByCode("pay_3230_requiredelement");
		//获取必填项code
		String requiredelement = systemSetDTO2.getParamdata();
		if (null != requiredelement && !"".equals(requiredelement)) {
			//拆分必填项code
			String[] elements = requiredelement.split(",");
			// Every rule row must hold each listed key with a value that is not null, empty or
			// "0". The first gap throws with the row's prefix, which aborts the caller's whole
			// run. A non-String value causes a ClassCastException.
			for(int i=0;i<matchRulelist.size();i++){
				Map map = (Map)matchRulelist.get(i);
				for(int j=0;j<elements.length;j++){
					//获取匹配数据中的某个必填字段的值，并进行校验判断
					String value = (String)map.get(elements[j]);
					if(null == value || "".equals(value) || "0".equals(value)){
						throw new AppException("0", errorInfo+"【匹配规则中，必填项不能为空】，请检查;\n\r");
					}
				}
			}
		}
	}
}
