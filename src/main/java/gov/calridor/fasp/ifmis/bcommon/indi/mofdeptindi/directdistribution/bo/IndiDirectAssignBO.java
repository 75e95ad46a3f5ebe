/*
 * Builds direct-payment application vouchers from main vouchers and pushes them through workflow.
 * assemblDirectDistribution collects the detail bill ids and loads the matching
 * T_BDGDIRECTDISTRIBUTION rows. It groups those rows into one main voucher per source bill through
 * getMainVou, then hands them to doFormBDG. doFormBDG applies defaults, runs the checks and
 * workflow operation 1, and audits only when bdg_t2faudit is "1". The audit step (doAuditOrCancel)
 * sends once, then repeats operation 7 until checkSrcStep reports no voucher outside the type-4
 * step. iwfBPO, wfService and appVouDAO come in through setters and must be set before these
 * methods run.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dao.AppVouDAO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao.DirectVouDAO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 细担直接支付申请生成创建
 */
public class IndiDirectAssignBO {

	// log
	private static Log log = LogFactory
			.getLog(IndiDirectAssignBO.class);
	

	// 直接支付相关bo
	private IWfBPO iwfBPO;
	/**
	 * Used only for the send step (action 12) in doAuditOrCancel; every other workflow action goes
	 * through iwfBPO in doWorkFlow.
	 */
	protected IWfBPO wfService = null;
	// 公用dao
	private AppVouDAO appVouDAO= null;

	/**
	 * 根据数据创建直接分配申请单
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void assemblDirectDistribution(List list) throws AppException {
		// 数据验证未做

		List detailList = new ArrayList();
		// Flattens the details of every main voucher into one list, so each detail bill is looked
		// up individually below.
		int mainCount = list.size();
		for (int i = 0; i < mainCount; i++) {
			MainVouDTO mainVouDTO = (MainVouDTO) list.get(i);
			detailList.addAll(mainVouDTO.getDetails());

		}
		StringBuffer sb = new StringBuffer("");
		Map fromCtrlidMap = new HashMap();
		int detailCount = detailList.size();
		// Builds a comma-separated list of detail bill ids and maps each id to its toctrlid, both
		// as strings; a duplicate id keeps the last toctrlid.
		for (int i = 0; i < detailCount; i++) {
			SubVouDTO subVouDTO = (SubVouDTO) detailList.get(i);
			sb.append(subVouDTO.getBillid()).append(",");
			fromCtrlidMap.put(subVouDTO.getBillid() + "", subVouDTO
					.getToctrlid()
					+ "");
		}
		// Closes the trailing comma, so ids 5 and 7 give "5,7,-1"; the string is passed with
		// column indinumber1 to build the query.
		sb.append("-1");
		String sql = DirectVouDAO.buildDataForIN(sb.toString(),
				"indinumber1");
		// Loads the matching rows as SubVouDTO objects; when nothing matches, the method returns
		// without creating any voucher.
		PaginationDTO page = appVouDAO
				.findPageBySql(null,sql, new PaginationDTO(), "T_BDGDIRECTDISTRIBUTION",
						null, SubVouDTO.class);
		List subVouList = page.getResult();
		if (subVouList.size() < 1)
			return;

		Map mainMap = new HashMap();
		int subVouCount = subVouList.size();
		for (int i = 0; i < subVouCount; i++) {
			SubVouDTO subVouDTO = (SubVouDTO) subVouList.get(i);
			// The row's indinumber1 is the bill id it came from, so the source detail's toctrlid
			// becomes this row's fromctrlid, with fromctrltype 1.
			subVouDTO.setFromctrlid(Integer.parseInt(fromCtrlidMap.get(
					subVouDTO.getIndinumber1() + "").toString()));
			subVouDTO.setFromctrltype(1);
			// Groups rows by indinumber1, so each source bill yields one main voucher; HashMap
			// iteration leaves the order of mainVouList unspecified.
			if (mainMap.containsKey(subVouDTO.getIndinumber1() + "")) {
				List lists = (List) mainMap.get(subVouDTO.getIndinumber1() + "");
				lists.add(subVouDTO);
			} else {
				List tempList = new ArrayList();
				tempList.add(subVouDTO);
				mainMap.put(subVouDTO.getIndinumber1() + "", tempList);
			}

		}
		List mainVouList = new ArrayList();
		for (Iterator it = mainMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			MainVouDTO mainVouDTO = getMainVou((List) entry.getValue());
			mainVouList.add(mainVouDTO);
		}

		doFormBDG(mainVouList);
	}

	/**
	 * 获取管理单据
	 * 
	 * @param detailList
	 * @return MainVouDTO
	 */
	public MainVouDTO getMainVou(List detailList) throws AppException {
		// 根据明细单据，生成管理单据，汇总金额
		IViewCommand copyControl = new ViewCommand();

		// Marks every detail as modified with opertype 1 and sums the amounts, so details of
		// 100.00 and 50.50 give a header amount of 150.50.
		BigDecimal amt = new BigDecimal("0.0");
		for (int i = 0; i < detailList.size(); i++) {
			SubVouDTO detailVou = (SubVouDTO) detailList.get(i);
			detailVou.setModify(true);
			detailVou.setOpertype(1);
			amt = amt.add(detailVou.getAmt());
		}
		ConfigElement editFormElement = new ConfigElement();

		// 生成单据模板
		MainVouDTO voucherTemp = new MainVouDTO();
		// Header fields are copied from the first detail with an empty ConfigElement, so the list
		// must be non-empty; assemblDirectDistribution only passes groups holding at least one
		// row.
		voucherTemp = (MainVouDTO) copyControl.copyFromSrcVoucher(
				(SubVouDTO) detailList.get(0), voucherTemp, editFormElement);
		voucherTemp.setAmt(amt);
		voucherTemp.setDetails(detailList);
		return voucherTemp;
	}

	/**
	 * 将DEFVALUESET中的缺省值定义转换为Map
	 * 
	 * @param configElement
	 * @return
	 */
	protected Map convertDefValue(ConfigElement configElement) {

		// 取缺省值定义
		String defValueSet = ((ConfigElement) configElement.get("DEFVALUESET")).toString();

		// Parses text such as "a=1;b=2" into {a=1, b=2}; each value must be integer text, and each
		// entry needs an "=".
		Map map = new HashMap();

		if (defValueSet != null) {
			String[] defValue = defValueSet.split(";");
			for (int i = 0; i < defValue.length; i++) {
				String[] col_value = defValue[i].split("=");
				map.put(col_value[0], new Integer(col_value[1]));
			}
		}
		return map;
	}

	/**
	 * 细担直接支付申请生成
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void doFormBDG(List list) throws AppException {
		// A null or empty list, or any element that is not a MainVouDTO, is rejected with
		// AppException before any workflow call.
		if (list == null || list.size() == 0) {
			throw new AppException("0","\u6ca1\u6709\u4f20\u5165\u53ef\u64cd\u4f5c\u7684\u6570\u636e\uff01");
		}

		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			if (!(object instanceof MainVouDTO)) {
				throw new AppException("0", "\u8bf7\u4f20\u5165\u89c4\u5b9a\u683c\u5f0f\u7684DTO\u5bf9\u8c61\uff01");
			}
		}

		// Defaults go in before checkDatas, so properties filled from bdg_t2fsetdefalutvalue pass
		// the required-property checks.
		setDefaultValueForBDG(list);

		// 检查数据正确性
		List reList = checkDatas(list);
		if (reList.size() > 0) {
			throw new AppException("0", reList.toString());
		}

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		// Operation type 1 creates the vouchers in workflow; any entries under "errorinfo" are
		// joined with newlines and thrown as an unchecked RuntimeException.
		HashMap reMap = doWorkFlow(operateTypeDTO, list);
		Map errorlist = (HashMap) reMap.get("errorinfo");
		if (errorlist != null && errorlist.keySet() != null
				&& errorlist.keySet().size() > 0) {
			String error = "";
			Iterator ir = errorlist.keySet().iterator();
			while (ir.hasNext()) {
				String str = (String) ir.next();
				error = error + errorlist.get(str) + "\n";
			}
			throw new RuntimeException(error);
		}
		// 判断一下是否需要审核
		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		try {
			// Any failure while reading bdg_t2faudit becomes an AppException with a fixed message.
			systemSetDTO = systemSetService.findSystemSetByCode("bdg_t2faudit");
		} catch (Exception ex) {
			throw new AppException("0",
					"\u7f3a\u5c11\u7cfb\u7edf\u53c2\u6570\u914d\u7f6ebdg_t2faudit\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
		}

		// Only the exact value "1" triggers the audit as operation 7; any other value logs and
		// returns after creation.
		if (null != systemSetDTO.getParamdata()
				&& "1".equals(systemSetDTO.getParamdata())) {
			// 审核操作
			OperatTypeDTO op = new OperatTypeDTO();
			op.setOperattype(7);
			if (!doAuditOrCancel(list, true, op)) {
				throw new AppException("0", "\u5ba1\u6838\u5931\u8d25");
			}
		} else {
			log.info("\u672a\u8bbe\u7f6e\u5ba1\u6838\u64cd\u4f5c\uff0c\u6b64\u5904\u53ea\u662f\u751f\u6210\u76f4\u63a5\u652f\u4ed8\u7533\u8bf7");
			return;

		}

	}

	/**
	 * 创建设置默认值方法
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void setDefaultValueForBDG(List list) throws AppException {
		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		try {
			systemSetDTO = systemSetService
					.findSystemSetByCode("bdg_t2fsetdefalutvalue");
		} catch (Exception ex) {
			throw new AppException("0",
					"\u7f3a\u5c11\u7cfb\u7edf\u53c2\u6570\u914d\u7f6ebdg_t2fsetdefalutvalue\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
		}

		String defValue = systemSetDTO.getParamdata();
		if (defValue == null || "".equals(defValue)) {
			return;
		}

		// 系统参数中的缺省值定义，格式为 属性=值,属性=值
		String[] temp = defValue.split(",");

		for (int i = 0; i < list.size(); i++) {
			MainVouDTO p = (MainVouDTO) list.get(i);
			for (int j = 0; j < temp.length; j++) {
				String[] val = temp[j].split("=");
				try {
					HashMap hm=new HashMap();
					hm.put(val[0], val[1]);
					BeanUtils.populate(p,hm);
				} catch (IllegalAccessException ex) {
					log.info("\u9ed8\u8ba4\u914d\u7f6e" + val[0]
							+ "\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
					throw new AppException("0", ex.getMessage());
				} catch (InvocationTargetException ex) {
					throw new AppException("0", ex.getMessage());
				}
			}
		}

	}

	/**
	 * 用来判断数据的合理性数据库必须有值的字段进行判断
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List checkDatas(List list) throws AppException {
		List reList = new ArrayList();

		ISystemSetService systemSetService = (ISystemSetService) DBUtil
				.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		try {
			systemSetDTO = systemSetService
					.findSystemSetByCode("bdg_t2fcheckdatas");
		} catch (Exception ex) {
			throw new AppException("0",
					"\u7f3a\u5c11\u7cfb\u7edf\u53c2\u6570\u914d\u7f6ebdg_t2fcheckdatas\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
		}

		String checkData = systemSetDTO.getParamdata();

		// With no bdg_t2fcheckdatas value no extra properties are checked, but the amount,
		// fromctrlid and vchtypeid checks below still run.
		String[] temp = new String[0];
		if (checkData != null && !"".equals(checkData)) {
			// 系统参数中需要检查的属性名，逗号分隔
			temp = checkData.split(",");
		}

		// A null or non-positive amount adds one message and stops the loop, so later vouchers are
		// not checked at all.
		for (int i = 0; i < list.size(); i++) {
			MainVouDTO p = (MainVouDTO) list.get(i);
			if (p.getAmt() == null
					|| p.getAmt().compareTo(new BigDecimal(0.00d)) <= 0) {
				reList.add("\u91d1\u989d\u4e3a"
						+ p.getAmt() + "\u7684\u5355\u636e\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01");
				break;
			}
			// 重要属性进行判断
			if (p.getFromctrlid() <= 0) {
				reList.add("\u91d1\u989d\u4e3a"
						+ p.getAmt() + "\u7684\u5355\u636e\uff0c\u5c5e\u6027fromctrlid\u6709\u8bef\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01\n\t");
			}
			if (p.getVchtypeid() == 0) {
				reList.add("\u91d1\u989d\u4e3a"
						+ p.getAmt() + "\u7684\u5355\u636e\uff0c\u5c5e\u6027vchtypeid\u6709\u8bef\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01\n\t");
			}
			// Each configured property is read by name; null, an empty string, or a value whose
			// string form is "0" is reported. A property the bean lacks throws AppException
			// instead.
			for (int j = 0; j < temp.length; j++) {
				Object o = new Object();
				try {
					o = PropertyUtils.getProperty(p, temp[j]);
				} catch (NoSuchMethodException ex) {
					throw new AppException("0", ex.getMessage());
				} catch (IllegalAccessException ex) {
					log.info("\u9ed8\u8ba4\u914d\u7f6e" + temp[j]
							+ "\u6709\u8bef\uff0c\u8bf7\u68c0\u67e5\u914d\u7f6e\uff01");
					throw new AppException("0", ex.getMessage());
				} catch (InvocationTargetException ex) {
					throw new AppException("0", ex.getMessage());
				}
				if (o == null || "".equals(o)) {
					reList.add("\u91d1\u989d\u4e3a"
							+ p.getAmt()
							+ "\u7684\u5355\u636e\uff0c\u5c5e\u6027" + temp[j]
							+ "\u4e3a\u7a7a\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01\n\t");
				} else {
					String str = o.toString();
					if ("0".equals(str)) {
						reList.add("\u91d1\u989d\u4e3a"
								+ p.getAmt()
								+ "\u7684\u5355\u636e\uff0c\u5c5e\u6027" + temp[j]
								+ "\u4e3a\u7a7a\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01\n\t");

					}
				}
			}
		}

		return reList;
	}

	/**
	 * 工作流调用
	 * 
	 * @param operateTypeDTO
	 * @param saveList
	 * @return
	 * @throws AppException
	 */
	public HashMap doWorkFlow(OperatTypeDTO operateTypeDTO, List saveList)
			throws AppException {
		// Passes the operation type, its cancel flag and the current user's account id, and
		// returns the workflow's result map, including "errorinfo".
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO
				.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}

	/**
	 * 审核操作
	 * 
	 * @param list
	 * @param audit
	 * @param operateTypeDTO
	 * @return
	 */
	public boolean doAuditOrCancel(List list, boolean audit,
			OperatTypeDTO operateTypeDTO) throws AppException {
		boolean isFinish = false;
		boolean reflag = true;
		HashMap result = new HashMap();
		List checkList = new ArrayList();
		boolean isSendAudit = false;
		try {
			// The send step (wfService action 12) runs once; its AppException is swallowed, and
			// isSendAudit stays true so it is not retried.
			while (!isFinish) {
				if (!isSendAudit) {
					try {
						// 送审
						wfService.doAction2(12, false,
								SecureUtil.getAuthUser().getAccuserid(), list);
						isSendAudit = true;
					} catch (AppException e) {
						// 屏蔽送审时的异常
						isSendAudit = true;
					}
				}
				
				result = doWorkFlow(operateTypeDTO, list);
				Map errorlist = (HashMap) result.get("errorinfo");
				if (errorlist != null && errorlist.keySet() != null
						&& errorlist.keySet().size() > 0) {
					String error = "";
					Iterator ir = errorlist.keySet().iterator();
					while (ir.hasNext()) {
						String str = (String) ir.next();
						error = error + errorlist.get(str) + "\n";
					}
					// Workflow errors leave as RuntimeException, which the AppException handler
					// below does not catch, so they reach the caller instead of yielding false.
					throw new RuntimeException(error);
				}

				// With audit true, the operation repeats until checkSrcStep finds every voucher at
				// the final department step.
				if (audit) {
					checkList = checkSrcStep(list);
					if (checkList.size() <= 0) {
						isFinish = true;// 部门审核已经审核完毕
					}
				}
			}

		} catch (AppException ex) {
			log.info("\u6267\u884c\u5de5\u4f5c\u6d41\u8fc7\u7a0b\u4e2d\u51fa\u9519\uff0c\u4fe1\u606f\u4e3a"+  ex.getMessage());
			reflag = false;
		}
		return reflag;
	}

	/**
	 * 检查单据是否处于已终审状态
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	private List checkSrcStep(List list) throws AppException {
		List reList = new ArrayList();

		// The first voucher's vchtypeid selects the workflow for the whole list, so all vouchers
		// are assumed to share one voucher type.
		int vchtypeid = ((MainVouDTO) list.get(0)).getVchtypeid();

		String sql = "select t.* from t_wfstepdesc t  where wfdescid =(SELECT a.wfdescid FROM t_wfdesc a WHERE a.vouchertype="
				+ vchtypeid + ") AND type=4";
		// 部门审批完成状态
		List stepList = getAppVouDAO().executeQuery(sql, null);
		// Takes the first step of type 4 in that workflow as the finished department-approval step
		// and reads its stepdescid.
		HashMap map = (HashMap) stepList.get(0);
		int stepdescid = Integer.parseInt(map.get("stepdescid").toString());

		// 指令单验证
		for (int i = 0; i < list.size(); i++) {
			MainVouDTO pd = (MainVouDTO) list.get(i);
			// Each voucher whose billstatus differs from that step adds one message, so an empty
			// result means every voucher has reached it.
			if (pd.getBillstatus() != stepdescid) {
				reList.add("\u5355\u53f7\u4e3a"
						+ pd.getBillid() + "\u7684\u5355\u636e\u4e0d\u5904\u4e8e\u3010\u5df2\u7ec8\u5ba1\u3011\u72b6\u6001\uff0c\u8bf7\u6838\u5bf9\u540e\u518d\u8bd5\uff01\n\t");
			}
		}
		return reList;
	}

	/**
	 * iwfBPO serves doWorkFlow for creation (operation 1) and for the repeated audit operation.
	 */
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}
	
	public IWfBPO getWfService() {
		return wfService;
	}

	public void setWfService(IWfBPO wfService) {
		this.wfService = wfService;
	}

	public AppVouDAO getAppVouDAO() {
		return appVouDAO;
	}

	public void setAppVouDAO(AppVouDAO appVouDAO) {
		this.appVouDAO = appVouDAO;
	}

}
