/*
 * Stores seal-signature check configurations and checks whether business bills carry the seals
 * those configurations require. Configuration saves and updates go through the DAO, each tied to a
 * scope rule saved in RuScopeBO. checkSign and checkSignForSend load the bills, read the switches
 * pub_signcheckctrl and pub_signcheckrule, and build per-bill maps of recorded seal names and
 * required seal names. compareList then judges each bill by count or by name. The two checks
 * differ only in how requirements are found: by bill status and scope, or by voucher type.
 */
package gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.ruscope.RuScopeBO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dao.SignatureCheckDAO;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.dto.SignatureCheckMainDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its collaborators are injected through setters and must be set before use: signatureCheckDAO for
 * every query, ruScopeBO for saving, deleting and scope matching, voucherTypeBo for the checks and
 * findSelSign, and wfDescBPO for queryWfdesc.
 */
public class SignatureCheckBO  extends VouBO{

	private static Log log = LogFactory.getLog(SignatureCheckBO.class);
	private SignatureCheckDAO signatureCheckDAO;
	private IWfDescBPO wfDescBPO;
	private VoucherTypeBPO voucherTypeBo;
	private RuScopeBO ruScopeBO;
	/**
	 * CHECKCTRL and UNCHECKCTRL are the two accepted values of pub_signcheckctrl, compared as
	 * strings in checkSign and checkSignForSend.
	 */
	private static final String CHECKCTRL = "1"; //启用签章检查
	private static final String UNCHECKCTRL = "0"; //不启用签章检查
	/**
	 * CHECKEDBYNAME and CHECKBYNUM are the accepted values of pub_signcheckrule and are also
	 * passed to compareList as its type argument.
	 */
	private static final String CHECKEDBYNAME = "1"; //按名称配置检查签章
	private static final String CHECKBYNUM = "0"; //按数量检查签章

	public IWfDescBPO getWfDescBPO() {
		return wfDescBPO;
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	public VoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(VoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public SignatureCheckDAO getSignatureCheckDAO() {
		return signatureCheckDAO;
	}

	public void setSignatureCheckDAO(SignatureCheckDAO signatureCheckDAO) {
		this.signatureCheckDAO = signatureCheckDAO;
	}
	
	/**
	 * 查询主表所有封装成PaginationDTO
	 */
	public PaginationDTO queryAll(String tableName, String condition, PaginationDTO page) {
		return signatureCheckDAO.queryAll(tableName, condition, page);
	}

	/**
	 * 查询印章名称
	 */
	public List querySealName() {
		return signatureCheckDAO.queryAllSealName();
	}

	/**
	 * 保存签章配置
	 * 
	 * @param saveList
	 * @param rulejson 作用域规则
	 */
	public List insert(List saveList, String rulejson) throws Exception {

		// The scope rule is saved first with type 50, and the new id is passed along to be stored
		// with the rows.
		int scoperuleid = ruScopeBO.saveRuScope(rulejson, RuScopeBO.RULETYPE_INDIPAY);
		return signatureCheckDAO.insert(saveList, scoperuleid);
	}

	/**
	 * 删除签章配置
	 */
	public void delete(int[] itemid) throws AppException {
		// DTOs are collected rather than ids because the DAO's delete takes the list of loaded
		// DTOs; an empty itemid array deletes no scope rule and passes an empty list.
		List vouList = new ArrayList();
		for (int i = 0; i < itemid.length; i++) {
			SignatureCheckMainDTO dto = signatureCheckDAO.findOriDTO(itemid[i]);
			// Each item's scope rule is removed before the rows themselves are deleted in one call
			// at the end.
			ruScopeBO.deleteRuScope(dto.getScoperuleid());
			vouList.add(dto);
		}
		signatureCheckDAO.delete(vouList);
	}

	/**
	 * 查询签章配置
	 * 
	 * @return SignatureCheckMainDTO
	 */
	public SignatureCheckMainDTO findOriDTO(int itemid) {
		return signatureCheckDAO.findOriDTO(itemid);
	}

	/**
	 * 修改签章配置方案 
	 */
	public List update(List vouList, String rulejson) throws Exception {
		// A scope rule is saved on every update, and its id is passed along with the rows.
		int scoperuleid = ruScopeBO.saveRuScope(rulejson, RuScopeBO.RULETYPE_INDIPAY);
		return signatureCheckDAO.update(vouList, scoperuleid);
	}
	
	/**
	 * 查询所有工作流，以单据类型区分
	 */
	public HashMap queryWfdesc() throws AppException {

		// Keys are "vch_" plus the voucher type, e.g. two workflows of type 12 share one key
		// "vch_12" holding a list of two entry maps.
		HashMap reMap = new HashMap();
		List wfdescList = wfDescBPO.findAll();
		if (wfdescList != null && wfdescList.size() > 0) {
			for (int i = 0; i < wfdescList.size(); i++) {
				WfDescDTO wfDescDTO = (WfDescDTO) wfdescList.get(i);
				// Both branches build the same entry map; the first appends it to the list already
				// stored under the key, the second starts a new list.
				if (reMap.containsKey("vch_" + wfDescDTO.getVouchertype())) {
					List list = (List) reMap.get("vch_" + wfDescDTO.getVouchertype());
					HashMap tempMap = new HashMap();
					tempMap.put("wfdescid", String.valueOf(wfDescDTO.getWfdescid()));
					tempMap.put("wfdescid_name", wfDescDTO.getName());
					tempMap.put("vchtypeid", String.valueOf(wfDescDTO.getVouchertype()));
					// State 1 and state 2 each get their own label, and every other state value
					// falls to the third label.
					if (wfDescDTO.getState() == 1) {
						tempMap.put("status", "有效");
					} else if (wfDescDTO.getState() == 2) {
						tempMap.put("status", "运行");
					} else {
						tempMap.put("status", "过期");
					}
					list.add(tempMap);
					reMap.put("vch_" + wfDescDTO.getVouchertype(), list);
				} else {
					List wfdeList = new ArrayList();
					HashMap tempMap = new HashMap();
					tempMap.put("wfdescid", String.valueOf(wfDescDTO.getWfdescid()));
					tempMap.put("wfdescid_name", wfDescDTO.getName());
					tempMap.put("vchtypeid", String.valueOf(wfDescDTO.getVouchertype()));
					if (wfDescDTO.getState() == 1) {
						tempMap.put("status", "有效");
					} else if (wfDescDTO.getState() == 2) {
						tempMap.put("status", "运行");
					} else {
						tempMap.put("status", "过期");
					}
					wfdeList.add(tempMap);
					reMap.put("vch_" + wfDescDTO.getVouchertype(), wfdeList);
				}
			}
		}
		// An empty map comes back when findAll returns null or an empty list.
		return reMap;
	}
	
	/**
	 * 签章检查
	 * @param billids  业务单据主键id拼成的串
	 * @param vchtypeids  单据类型id拼成的串
	 * @throws AppException
	 */
	public boolean checkSign(String billids, String vchtypeids) throws AppException {

		// flag stays true when checking is off or every bill passes; it becomes false only from
		// compareList.
		boolean flag = true;
		// Only the first voucher type chooses the table, so all billids are read from that one
		// table.
		String standVchtypeid = (vchtypeids.split(","))[0];
		VoucherTypeDTO vouTypeDTO = voucherTypeBo.findVchTypeByID(standVchtypeid);
		// The table code of the first voucher type's table is the table getBussinessDate reads the
		// bills from.
		String tableName = vouTypeDTO.getTable().getTablecode();

		//根据billid取出一组单据
		String billidStr = getSplitStrings(billids, "billid");
		// Bills are read before the switch is checked, so this query runs even when checking is
		// turned off.
		List bussList = signatureCheckDAO.getBussinessDate(tableName, billidStr); 
		//参数配置：是否启用签章配置（pub_signcheckctrl）0:不启用，1：启用
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		// This DTO is replaced by each findSystemSetByCode result, so its initial contents are
		// never read.
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		// Every AppException raised inside, including those rethrown by the inner catch, passes
		// through the outer catch; one with a null or empty message is replaced by the missing
		// pub_signcheckctrl message.
		try {
			systemSetDTO = systemSetService.findSystemSetByCode("pub_signcheckctrl");
			// pub_signcheckctrl must be "1" to check or "0" to skip; null, empty or any other
			// value throws.
			if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
				throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckctrl的参数给默认值！");
			}
			if (CHECKCTRL.equals(systemSetDTO.getParamdata())) {
				//参数配置：如何检查单据（pub_signcheckrule）0:按单据要求的数量检查，1：按单据要求的名称检查
				try {
					// The rule parameter is read only when checking is switched on.
					systemSetDTO = systemSetService.findSystemSetByCode("pub_signcheckrule");
					if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
						throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckrule的参数给默认值！");
					}
					//封装单据的签名记录，单据ID为key，对应的签名名称list为对应的value
					Map signRecordMap = buildSignRecordMap(bussList, billidStr, vchtypeids);
					//封装单据状态要求的签名配置，单据ID为key，对应的签名名称list为对应的value
					Map configMap = buildConfigMap(bussList);
					// pub_signcheckrule "0" checks counts and "1" checks names; any other value
					// throws. The first failing bill returns false at once, and the remaining
					// bills are not checked.
					if (CHECKBYNUM.equals(systemSetDTO.getParamdata())) { //按单据要求的数量检查
						for (int i = 0; i < bussList.size(); i++) {
							VouDTO vdo = (VouDTO) bussList.get(i);
							//单据ID在单据要求签名配置列表中不含有，直接按通过处理，进入下一条
							if (configMap.get(String.valueOf(vdo.getBillid())) == null) {
								continue;
							}
							//取单据状态要求的签名名称列表
							List configList = (List) configMap.get(String.valueOf(vdo.getBillid()));
							//取单据对应实际配置的签名名称列表
							List recordList = (List) signRecordMap.get(String.valueOf(vdo.getBillid()));
							// recordList is never null here, since buildSignRecordMap adds an
							// entry for each bill in bussList.
							log.info("单据billid为【" + vdo.getBillid() + "】的单据配置的签章名称为【" + configList.toString()
									+ "】，在签章记录表中的签章名称为【" + recordList.toString() + "】");
							// Count mode: required [A,B] against recorded [A] returns false, and
							// the method returns false at once.
							flag = compareList(CHECKBYNUM, recordList, configList); //对比两组数据
							if (!flag) { //实际数量和要求数量对比
								return flag;
							}
						}
					} else if (CHECKEDBYNAME.equals(systemSetDTO.getParamdata())) { //按名称配置检查签章
						for (int i = 0; i < bussList.size(); i++) {
							VouDTO vdo = (VouDTO) bussList.get(i);
							//单据ID在单据要求签名配置列表中不含有，直接按通过处理，进入下一条
							if (configMap.get(String.valueOf(vdo.getBillid())) == null) {
								continue;
							}
							//取单据状态要求的签名名称列表
							List configList = (List) configMap.get(String.valueOf(vdo.getBillid()));
							//取单据对应实际配置的签名名称列表
							List recordList = (List) signRecordMap.get(String.valueOf(vdo.getBillid()));
							log.info("单据billid为【" + vdo.getBillid() + "】的单据配置的签章名称为【" + configList.toString()
									+ "】，在签章记录表中的签章名称为【" + recordList.toString() + "】");
							// Name mode: required [A,B] against recorded [B,A,C] passes; required
							// [A,D] fails because D has no record.
							flag = compareList(CHECKEDBYNAME, recordList, configList); //对比两组数据
							if (!flag) { //存在没有实际取到的印章
								return flag;
							}
						}
					} else {
						throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckrule的参数参考remark字段给出正确的默认值！");
					}
				} catch (AppException ex) {
					// Messages thrown inside this block are non-empty and rethrown as they are;
					// only an exception from the lookup with no message is replaced.
					if(ex.getMessage()==null || "".equals(ex.getMessage())){
						throw new AppException("0", "缺少系统参数配置pub_signcheckrule，请联系管理员");
					}else{
						throw ex;
					}
				}	
			} else if (UNCHECKCTRL.equals(systemSetDTO.getParamdata())) {
				// With checking off the result is true without comparing, even though the bills
				// were already read.
				flag = true;
			} else {
				throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckctrl的参数参考remark字段给出正确的默认值！");
			}
			
		} catch (AppException ex) {
			if(ex.getMessage()==null || "".equals(ex.getMessage())){
				throw new AppException("0", "缺少系统参数配置pub_signcheckctrl，请联系管理员");
			}else{
				throw ex;
			}
		}
		return flag;
	}
	
	//封装单据的签名记录，单据ID为key，对应的签名名称list为对应的value
	public Map buildSignRecordMap(List bussList, String billidStr, String vchtypeids) {
		// An empty bussList only logs, and the returned map is then empty.
		if (bussList.size() < 1) {
			log.info("没有业务单据信息");
		}
		Map innerMap = new HashMap();
		// The record query is filtered by all voucher type ids given, not only the first one used
		// to choose the table.
		String vchStr = getSplitStrings(vchtypeids, "vchtypeid");
		//取出所有单据签名记录，billid和vchtypeid在这些单据中的才取出来
		List ausignList = signatureCheckDAO.getSignRecordDate(billidStr, vchStr);
		if (ausignList.size() < 1) {
			log.info("没有业务单据签章信息");
		}
		// Each bill scans the whole record list, so the cost grows as bills times records; rows
		// must be HashMap instances for the cast.
		for (int i = 0; i < bussList.size(); i++) {
			VouDTO vdo = (VouDTO) bussList.get(i);
			List sealNameList = new ArrayList();
			for (int j = 0; j < ausignList.size(); j++) {
				Map tmp = (HashMap) ausignList.get(j);
				// The record's billid must be a String to match. Every bill gets an entry, which
				// is empty when it has no records, so no bill from bussList maps to null.
				if (String.valueOf(vdo.getBillid()).equals(tmp.get("billid"))) {
					sealNameList.add(tmp.get("sealname")); //本循环相同的签名放在一个list里
				}
			}
			innerMap.put(String.valueOf(vdo.getBillid()), sealNameList); //单据ID为key，对应的签名名称list为对应的value
		}
		return innerMap;
	}
	
	//封装单据状态要求的签名配置，单据ID为key，对应的签名名称list为对应的value
	public Map buildConfigMap(List bussList) throws NumberFormatException, AppException {
		if (bussList.size() < 1) {
			log.info("没有业务单据信息");
		}
		Map innerMap = new HashMap();
		//取出所有单据的签名配置表，找出这些单据对应的签名配置
		List configList = signatureCheckDAO.getSignConfigDate();
		if (configList.size() < 1) {
			log.info("没有业务单据签章信息");
		}
		for (int i = 0; i < bussList.size(); i++) {
			VouDTO vdo = (VouDTO) bussList.get(i);
			List sealNameList = new ArrayList();
			for (int j = 0; j < configList.size(); j++) {
				Map tmp = (HashMap) configList.get(j);
				// Rows match on billstatus through String.equals, so the DAO must return
				// billstatus as a String; a numeric value never matches.
				if (String.valueOf(vdo.getBillstatus()).equals(tmp.get("billstatus"))) {
					//把单据作用域取出来
					if (null==tmp.get("scoperuleid") || "0".equals(tmp.get("scoperuleid").toString())
					|| ruScopeBO.isMatchingEx(Integer.parseInt(tmp.get("scoperuleid").toString()), vdo, "T_GLBDGCTRL")) {
						// Example: rows {status 2, seal A, no rule} and {status 2, seal B, rule 7}
						// give a status-2 bill [A], or [A,B] when rule 7 matches it.
						sealNameList.add(tmp.get("sealname")); //本循环相同的签名放在一个list里
					}
				}
			}
			innerMap.put(String.valueOf(vdo.getBillid()), sealNameList); //单据ID为key，对应的签名名称list为对应的value
		}
		return innerMap;
	}
	
	//参数配置：如何检查单据（pub_signcheckrule）0:按名称配置数量检查，1：按名称配置检查签章
	public boolean compareList(String type, List recordList, List configList) throws AppException {
		// flag starts false, so name mode with an empty recordList returns false, and any type
		// other than the two constants returns false when configList is non-empty.
		boolean flag = false;
		//页面没有配置检验规则，不检查
		if (configList.size() < 1) {
			// An empty requirement list passes in both modes, so a bill with no applicable
			// configuration always passes.
			flag = true;
			log.info("没有配置签章检查信息");
			return flag;
		}
		// Only sizes are compared, so duplicates count: recorded [A,A] satisfies required [A,B].
		if (CHECKBYNUM.equals(type)) { //如何检查单据（pub_signcheckrule）0:按名称配置数量检查
			//判断签章记录列表大小是否大于设定规则，大于等于则返回真，否则返回假
			if (recordList.size() < configList.size()) {
				flag = false;
			} else {
				flag = true;
			}
		}
		if (CHECKEDBYNAME.equals(type)) {//如何检查单据（pub_signcheckrule）1：按名称配置检查签章
			// A record may satisfy several required names: required [A,A] with recorded [A]
			// passes.
			for (int i = 0; i < configList.size(); i++) {
				//遍历要求的名称，找到对应的签名记录，所有的要求名称都要找到对应记录
				String nameStr = (String) configList.get(i);
				// With a non-empty recordList this loop always sets flag for the current name, so
				// a match found for an earlier name does not carry over.
				for (int j = 0; j < recordList.size(); j++) {
					if (nameStr.equals((String) recordList.get(j))) {
						flag = true; //找到有名字匹配跳出
						break;
					}
					flag = false; //遍历所有记录都没找到匹配配置的名称
				}
				if (!flag) {
					//所有名称循环中，有一个名称没有找到对应的记录，跳出
					return flag;
				}
			}
		}
		return flag;
	}

	//把逗号分隔的id拼成每组500个的in条件
	private String getSplitStrings(String ctrlids, String stand) {
		// Groups of 500 keep each IN list at 501 values at most, counting the leading 0.
		int groupcount = 500;
		// Ids are split on commas only; surrounding spaces are trimmed per id below.
		String[] tmp = ctrlids.split(",");
		// The fixed " billid= 0  " head lets every group be appended with " or "; ids "5,7" give "
		// billid= 0   or billid  in (0,5,7)".
		StringBuffer mainidSQL = new StringBuffer(" " + stand + "= 0  ");
		// There are loop / 500 + 1 groups. 1200 ids give 3 groups (indexes 0-499, 500-999,
		// 1000-1199). Exactly 500 ids give 2 groups, and the second is "in (0)".
		for (int group = 1, loop = tmp.length; group <= loop / groupcount + 1; group++) {
			// The leading 0 keeps each IN list non-empty even when a group holds no valid id.
			StringBuffer mainid = new StringBuffer("0");
			for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
				//只拼接数字id，防止SQL注入
				String id = tmp[i].trim();
				// Only an optional minus sign followed by digits passes, so "12a", " " or an empty
				// piece is dropped without error.
				if (id.matches("-?\\d+")) {
					mainid.append(",").append(id);
				}
			}
			mainidSQL.append(" or " + stand + "  in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}

		// The string is a condition fragment, with no WHERE keyword, that callers hand to the DAO.
		return mainidSQL.toString();
	}

	//封装单据类型要求的签名配置，单据类型ID为key，对应的签名名称list为对应的value 签章送审
	public Map buildConfigMapForSend(List bussList) {
		// Entries are keyed by voucher type id, so bills of the same type write the same list to
		// one key.
		if (bussList.size() < 1) {
			log.info("没有业务单据信息");
		}
		Map innerMap = new HashMap();
		//取出所有单据的签名配置表，找出这些单据对应的签名配置
		List configList = signatureCheckDAO.getSignConfigByVch();
		if (configList.size() < 1) {
			log.info("没有业务单据签章信息");
		}
		for (int i = 0; i < bussList.size(); i++) {
			VouDTO vdo = (VouDTO) bussList.get(i);

			List sealNameList = new ArrayList();
			// The voucher type id must come back from getSignConfigByVch as a String to match
			// through equals.
			for (int j = 0; j < configList.size(); j++) {
				Map tmp = (HashMap) configList.get(j);
				if (String.valueOf(vdo.getVchtypeid()).equals(tmp.get("vchtypeid"))) {
					sealNameList.add(tmp.get("sealname")); //本循环相同的签名放在一个list里
				}
			}
			innerMap.put(String.valueOf(vdo.getVchtypeid()), sealNameList); //单据类型ID为key，对应的签名名称list为对应的value
		}
		return innerMap;
	}

	/**
	 * 签章检查 签章送审
	 * @param billids  业务单据主键id拼成的串
	 * @param vchtypeids  单据类型id拼成的串
	 * @throws AppException
	 */
	public boolean checkSignForSend(String billids, String vchtypeids) throws AppException {

		// It follows checkSign step for step, except that required seals come from
		// buildConfigMapForSend by voucher type rather than from bill status and scope.
		boolean flag = true;
		String standVchtypeid = (vchtypeids.split(","))[0];
		VoucherTypeDTO vouTypeDTO = voucherTypeBo.findVchTypeByID(standVchtypeid);
		String tableName = vouTypeDTO.getTable().getTablecode();

		//根据billid取出一组单据
		String billidStr = getSplitStrings(billids, "billid");
		// Bills are again read from the first voucher type's table before the switch is checked.
		List bussList = signatureCheckDAO.getBussinessDate(tableName, billidStr); 
		//参数配置：是否启用签章配置（pub_signcheckctrl）0:不启用，1：启用
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		try {
			systemSetDTO = systemSetService.findSystemSetByCode("pub_signcheckctrl");
			if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
				throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckctrl的参数给默认值！");
			}
			if (CHECKCTRL.equals(systemSetDTO.getParamdata())) {
				//参数配置：如何检查单据（pub_signcheckrule）0:按单据要求的数量检查，1：按单据要求的名称检查
				try {
					systemSetDTO = systemSetService.findSystemSetByCode("pub_signcheckrule");
					if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
						throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckrule的参数给默认值！");
					}
					//封装单据的签名记录，单据ID为key，对应的签名名称list为对应的value
					Map signRecordMap = buildSignRecordMap(bussList, billidStr, vchtypeids);
					//封装单据类型要求的签名配置，单据类型ID为key，对应的签名名称list为对应的value
					Map configMap = buildConfigMapForSend(bussList);
					if (CHECKBYNUM.equals(systemSetDTO.getParamdata())) { //按单据要求的数量检查
						for (int i = 0; i < bussList.size(); i++) {
							VouDTO vdo = (VouDTO) bussList.get(i);
							//单据类型id在单据要求签名配置列表中不含有，直接按通过处理，进入下一条
							if (configMap.get(String.valueOf(vdo.getVchtypeid())) == null) {
								continue;
							}
							//取单据类型要求的签名名称列表
							List configList = (List) configMap.get(String.valueOf(vdo.getVchtypeid()));
							//取单据对应实际配置的签名名称列表
							List recordList = (List) signRecordMap.get(String.valueOf(vdo.getBillid()));
							log.info("单据billid为【" + vdo.getBillid() + "】的单据配置的签章名称为【" + configList.toString()
									+ "】，在签章记录表中的签章名称为【" + recordList.toString() + "】");
							// Count mode: a type requiring [A,B,C] fails a bill with recorded
							// [A,B].
							flag = compareList(CHECKBYNUM, recordList, configList); //对比两组数据
							if (!flag) { //实际数量和要求数量对比
								return flag;
							}
						}
					} else if (CHECKEDBYNAME.equals(systemSetDTO.getParamdata())) { //按名称配置检查签章
						for (int i = 0; i < bussList.size(); i++) {
							VouDTO vdo = (VouDTO) bussList.get(i);
							//单据类型id在单据要求签名配置列表中不含有，直接按通过处理，进入下一条
							if (configMap.get(String.valueOf(vdo.getVchtypeid())) == null) {
								continue;
							}
							//取单据类型要求的签名名称列表
							List configList = (List) configMap.get(String.valueOf(vdo.getVchtypeid()));
							//取单据对应实际配置的签名名称列表
							List recordList = (List) signRecordMap.get(String.valueOf(vdo.getBillid()));
							log.info("单据billid为【" + vdo.getBillid() + "】的单据配置的签章名称为【" + configList.toString()
									+ "】，在签章记录表中的签章名称为【" + recordList.toString() + "】");
							// Name mode: a type requiring [A] passes a bill with recorded [C,A].
							flag = compareList(CHECKEDBYNAME, recordList, configList); //对比两组数据
							if (!flag) { //存在没有实际取到的印章
								return flag;
							}
						}
					} else {
						throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckrule的参数参考remark字段给出正确的默认值！");
					}
				} catch (AppException ex) {
					if("".equals(ex.getMessage()) && ex.getMessage()==null) {
						throw new AppException("0", "缺少系统参数配置pub_signcheckrule，请联系管理员");
					}else{
						throw ex;
					}
				}	
			} else if (UNCHECKCTRL.equals(systemSetDTO.getParamdata())) {
				// With checking off the result is true and no comparison runs.
				flag = true;
			} else {
				throw new AppException("0", "请在t_pubsystemset表中对paramcode为pub_signcheckctrl的参数参考remark字段给出正确的默认值！");
			}
			
		} catch (AppException ex) {
			if("".equals(ex.getMessage()) && ex.getMessage()==null){
				throw new AppException("0", "缺少系统参数配置pub_signcheckctrl，请联系管理员");
			}else{
				throw ex;
			}
		}
		return flag;
	}
	
	
	/**
	 * 查询用户自选印章数据
	 * @param billids  业务单据主键id拼成的串
	 * @param vchtypeids  单据类型id拼成的串
	 */
	public JSONObject findSelSign(String billids, String vchtypeids,JSONObject json) throws AppException, JSONException {
		
		// As in the checks, only the first voucher type chooses the table the bills are read from.
		String standVchtypeid = (vchtypeids.split(","))[0];
		VoucherTypeDTO vouTypeDTO = voucherTypeBo.findVchTypeByID(standVchtypeid);
		String tableName = vouTypeDTO.getTable().getTablecode();

		//根据billid取出一组单据
		String billidStr = getSplitStrings(billids, "billid");
		// vouList order sets the order of the entries in the "vous" array.
		List vouList = signatureCheckDAO.getBussinessDate(tableName, billidStr); 
		JSONArray vous = new JSONArray();
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vdo = (VouDTO) vouList.get(i);
			JSONObject vou = new JSONObject();
			vou.put("billid", vdo.getBillid());
			// One DAO lookup runs per bill, keyed by billid as a string.
			Map selSignMap = signatureCheckDAO.getSelsignData(Integer.toString(vdo.getBillid()));
			// A missing map, a missing signdata key or an empty value all give "" for selSigndata.
			if(selSignMap!=null && selSignMap.containsKey("signdata")){
				String selSigndata = selSignMap.get("signdata").toString();
				if(selSigndata!=null && !selSigndata.equals("")){
					vou.put("selSigndata", selSigndata);
				}else{
					vou.put("selSigndata", "");
				}
			}else{
				vou.put("selSigndata", "");
			}
			
			vous.put(vou);
		}
		// The caller's json object is filled in and returned, not copied.
		json.put("vous", vous);
		return json;
	}
	public RuScopeBO getRuScopeBO() {
		return ruScopeBO;
	}

	/**
	 * ruScopeBO is used by insert, delete, update and buildConfigMap, so it must be set before any
	 * of them run.
	 */
	public void setRuScopeBO(RuScopeBO ruScopeBO) {
		this.ruScopeBO = ruScopeBO;
	}
}
