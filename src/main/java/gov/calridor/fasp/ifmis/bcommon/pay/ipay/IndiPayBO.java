/*
 * Builds budget-indicator vouchers (table t_bdgmain) and plan vouchers (table t_planmain) from
 * incoming DTOs and moves them through the workflow service held in iwfBPO. doCreateIndi and
 * doCreateIndiNew fill blank bean properties from the system parameter pay_i2pdefaultvalueforindi
 * and wrap each record as a main voucher with one detail. They submit the batch as workflow action
 * 1 and can then run send-for-audit (12) and audit (7) actions. createVou inserts vouchers through
 * appVouDAO, posts ledger data and writes a log; auditVou updates them the same way. On final
 * audit, auditVou runs direct distribution and may call doCreatePlan, depending on system
 * parameters read through getSystemSetParamValue. The injected iwfBPO, indiBO, planDAO and
 * appVouDAO must be set before any of these methods run.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.ipay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dao.AppVouDAO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo.IndiDirectAssignBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 指标财政同步服务单据操作BO
 */
public class IndiPayBO extends VouBO {
	private static Log log = LogFactory.getLog(IndiPayBO.class);

	/**
	 * createVou and auditVou assign this table name to every main voucher; createVou also uses it
	 * as the sequence name when it allocates bill ids.
	 */
	private static String vouIndiTable = "t_bdgmain";
	/**
	 * doCreatePlan queries this table when it reloads newly created plan vouchers by bill id.
	 */
	private static String vouPlanTable = "t_planmain";

	/**
	 * Workflow service; every doAction2 call in this class, for create, send-for-audit or audit,
	 * goes through it with the current user's account id.
	 */
	private IWfBPO iwfBPO;

	private IndiBO indiBO;

	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public IndiBO getIndiBO() {
		return indiBO;
	}

	public void setIndiBO(IndiBO indiBO) {
		this.indiBO = indiBO;
	}

	private PlanDAO planDAO = null;

	public PlanDAO getPlanDAO() {
		return planDAO;
	}

	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}

	private AppVouDAO appVouDAO = null;

	public AppVouDAO getAppVouDAO() {
		return appVouDAO;
	}

	public void setAppVouDAO(AppVouDAO appVouDAO) {
		this.appVouDAO = appVouDAO;
	}

	/**
	 * 通过从表数据生成主表数据
	 * 
	 * @param list
	 *            生成指标的数据源
	 * @param isonestepend
	 *            是否一步完成（包括审核）
	 * @exception AppException
	 */
	public void doCreateIndi(List list, boolean isonestepend) throws AppException {

		// Both validation passes finish before any record is changed, so one bad element rejects
		// the whole batch and no record is touched.
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入可生成指标的数据！");
		}
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			if (!(object instanceof MainVouDTO)) {
				throw new AppException("0", "请传入规定格式的DTO对象！");
			}
		}
		List saveList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			MainVouDTO main = null;
			SubVouDTO detail = null;
			List temp = new ArrayList();
			MainVouDTO details = (MainVouDTO) list.get(i);
			try {
				// The parameter is read again for each record. Its value is a comma-separated list
				// of name=value pairs, for example "fundtype=1,text1=abc".
				String defaultValue = getSystemSetParamValue("pay_i2pdefaultvalueforindi");
				if (defaultValue != null && !"".equals(defaultValue)) {
					String[] values = defaultValue.split(",");
					for (int k = 0; k < values.length; k++) {
						String[] inner = values[k].split("=");
						HashMap hm = new HashMap();
						BeanUtilsBean bub = BeanUtilsBean.getInstance();
						// A pair is applied only when the property is missing from the bean, null
						// or an empty string. An int property always reads back as a non-null
						// Integer, so this rule never overwrites it, not even when it is 0.
						if (bub.getPropertyUtils().getPropertyDescriptor(details, inner[0]) == null
								|| bub.getPropertyUtils().getProperty(details, inner[0]) == null
								|| "".equals(bub.getPropertyUtils().getProperty(details, inner[0]))) {
							hm.put(inner[0], inner[1]);
							BeanUtils.populate(details, hm);
						}
					}
					// main and detail are both copied from the same enriched bean, so each created
					// voucher has exactly one detail that mirrors the main fields.
					main = new MainVouDTO();
					detail = new SubVouDTO();
					BeanUtils.copyProperties(main, details);
					BeanUtils.copyProperties(detail, details);
					temp.add(detail);
					main.setDetails(temp);
				}
			} catch (IllegalAccessException e) {
				throw new AppException("0", e.getMessage());
			} catch (InvocationTargetException e) {
				throw new AppException("0", e.getMessage());
			} catch (NoSuchMethodException e) {
				throw new AppException("0", e.getMessage());
			}
			// When the parameter is empty, main stays null and the record is dropped. An empty
			// parameter therefore drops every record and leads to the exception below.
			if (main != null) {
				saveList.add(main);
			}
		}
		if (saveList.size() < 1) {
			throw new AppException("0", "pay_i2pdefaultvalueforindi配置有误，没有合法的数据导入");
		}
		@SuppressWarnings("unchecked")
		HashMap result = iwfBPO.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), saveList);
		Map errorlist = (HashMap) result.get("errorinfo");
		// All messages are joined with newlines and thrown as an unchecked RuntimeException, not
		// as AppException.
		if ((errorlist != null) && (errorlist.keySet() != null) && (errorlist.keySet().size() > 0)) {
			String error = "";
			Iterator ir = errorlist.keySet().iterator();
			while (ir.hasNext()) {
				String key = (String) ir.next();
				error += errorlist.get(key) + "\n";
			}
			throw new RuntimeException(error);
		}
		if (isonestepend) { // 如果要自动一步完成单据，则后续操作如下。
			List rstList = (List) result.get("wfcontext");
			String billids[] = new String[rstList.size()];
			for (int j = 0; j < rstList.size(); j++) {
				WfContextDTO wfContextDTO = (WfContextDTO) rstList.get(j);
				billids[j] = String.valueOf(wfContextDTO.getVoucher().getBillid());
			}
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// The created vouchers are reloaded with their details so that the later workflow
			// actions receive full main/sub DTOs.
			page = indiBO.findVouMainSubByBillids(page, billids);
			List wfList = page.getResult();

			// 循环执行审核动作，直至审核返回校验信息为止。
			boolean isFinish = false;
			boolean isSendAudit = false;
			// Send-for-audit is tried only on the first pass. Every pass then runs audit action 7,
			// and the loop ends as soon as action 7 returns any errorinfo entry. An AppException
			// from action 7 is rewrapped and ends the method.
			while (!isFinish) {
				// 送审，发送送审时，由于不知道当前单据是不是已经在送审状态，这个取决于前面是否自动
				// 送审过。如果未送审，此处需要将单据送审，如果已送审，在送审时会报单据当前状态不
				// 允许发送送审。两种情况，单据都会处在送审状态，那么接着往下走送终审动作。使用变
				// 量op标识当前处在哪种状态，以便后续判断错误处理。
				int op = 0;

				try {
					if (!isSendAudit) {
						try {
							iwfBPO.doAction2(12, false, SecureUtil.getAuthUser().getAccuserid(),
									wfList);
							op = 12;
							isSendAudit = true;
						} catch (AppException e) {
							isSendAudit = true;
						}
					}
					op = 7;
					result = iwfBPO.doAction2(7, false, SecureUtil.getAuthUser().getAccuserid(),
							wfList);
					Map errorinfo = (Map) result.get("errorinfo");
					Iterator errorinfoSet = errorinfo.entrySet().iterator();
					if (errorinfoSet.hasNext()) {
						isFinish = true;
					} else {
						rstList = (List) result.get("wfcontext");
						String wfBillids[] = new String[rstList.size()];
						for (int j = 0; j < rstList.size(); j++) {
							WfContextDTO wfContextDTO = (WfContextDTO) rstList.get(j);
							wfBillids[j] = String.valueOf(wfContextDTO.getVoucher().getBillid());
						}
						// The reload uses the billids gathered before the loop, so each pass
						// fetches the same set of vouchers.
						page = indiBO.findVouMainSubByBillids(page, billids);
						wfList = page.getResult();
					}
				} catch (AppException e) {
					if (op == 12) {
						isFinish = true;
					} else {
						throw new AppException("0", e.getMessage());
					}
				}
			}

		} else {
			log.info("未设置审核操作，此处只是生成指标数据");
		}

	}

	/**
	 * 通过从表数据生成计划数据
	 */
	public void doCreatePlan(List list, boolean isonestepend) throws AppException {
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入可生成计划的数据！");
		}

		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			// Plan creation accepts any VouDTO. The source records are the indicator details that
			// auditVou selects.
			if (!(object instanceof VouDTO)) {
				throw new AppException("0", "请传入规定格式的DTO对象！");
			}
		}

		for (int j = 0; j < list.size(); j++) {
			VouDTO subDto = (VouDTO) list.get(j);
			// A negative toctrlid rejects the whole batch before any plan is built; zero passes
			// this check.
			if (subDto.getToctrlid() < 0) {
				throw new AppException("0", "指标数据必须是终审数据才可以！");
			}
		}
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		List planList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			VouDTO subDto = (VouDTO) list.get(i);
			PlanDTO planDTO = new PlanDTO();
			// Base fields come from the source control record found by toctrlid with type 1; only
			// the amount is taken from the source DTO itself.
			CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(subDto.getToctrlid(),
					1);
			try {
				BeanUtils.copyProperties(planDTO, recodeDTO);
				planDTO.setAmt(subDto.getAmt());
				String defaultValue = getSystemSetParamValue("pay_i2pdefaultvalueforplan");
				// Because getSystemSetParamValue turns an unset value into "", checking against ""
				// is enough here.
				if ("".equals(defaultValue)) {
					log.info("没有为计划配置任何交易凭证，默认交易凭证号设置为15噢！");
					planDTO.setVchtypeid(15);
				} else {
					String[] values = defaultValue.split(",");
					for (int k = 0; k < values.length; k++) {
						String[] inner = values[k].split("=");
						HashMap hm = new HashMap();
						BeanUtilsBean bub = BeanUtilsBean.getInstance();
						// Each configured name must be a PlanDTO property, because its descriptor
						// is dereferenced directly to pick the rule by property type.
						String propertyType = bub.getPropertyUtils().getPropertyDescriptor(planDTO, inner[0])
								.getPropertyType().getName();
						if (propertyType.equals("java.lang.Integer") || propertyType.equals("int")) {
							// For int or Integer properties, a value containing '-' forces the
							// part before the first '-', whatever the current value. For example,
							// "vchtypeid=20-x" sets 20. Without '-', the value is applied only
							// when the property currently reads "0". Properties of other types are
							// ignored.
							String[] finInner = inner[1].split("-");
							if (finInner.length > 1) {
								hm.put(inner[0], finInner[0]);
								BeanUtils.populate(planDTO, hm);
							} else if (bub.getPropertyUtils().getProperty(planDTO, inner[0]).toString().equals("0")) {
								hm.put(inner[0], inner[1]);
								BeanUtils.populate(planDTO, hm);
							}
						} else if (propertyType.equals("java.lang.String")) {
							// String properties follow the same rule, except that an unforced
							// value fills only a null or empty property.
							String[] finInner = inner[1].split("-");
							if (finInner.length > 1) {
								hm.put(inner[0], finInner[0]);
								BeanUtils.populate(planDTO, hm);
							} else if (bub.getPropertyUtils().getProperty(planDTO, inner[0]) == null
									|| "".equals(bub.getPropertyUtils().getProperty(planDTO, inner[0]))) {
								hm.put(inner[0], inner[1]);
								BeanUtils.populate(planDTO, hm);
							}
						}
					}
				}
			} catch (IllegalAccessException e) {
				throw new AppException("0", e.getMessage());
			} catch (InvocationTargetException e) {
				throw new AppException("0", e.getMessage());
			} catch (NoSuchMethodException e) {
				throw new AppException("0", e.getMessage());
			}
			// After defaults are applied, a negative voucher type rejects the batch. This check
			// runs after copying from the control record, so a negative type copied from there
			// also fails.
			if (planDTO.getVchtypeid() < 0) {
				throw new AppException("0", "请在默认值处配置正确的交易凭证");
			}
			Calendar calendar = new GregorianCalendar();
			Date trialTime = new Date();
			calendar.setTime(trialTime);
			// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1. The plan month is the
			// current month, 1 to 12.
			int month = new Integer(calendar.get(Calendar.MONTH) + 1).intValue();
			// The plan points back to the source control record. ctrlid 0 marks it as new, and
			// fromctrltype 1 matches the type used in the lookup above.
			planDTO.setFromctrlid(recodeDTO.getCtrlid());
			planDTO.setCtrlid(0);
			planDTO.setFromctrltype(1);
			planDTO.setModify(true);
			planDTO.setTo(true);
			planDTO.setMonth(month);
			planDTO.setOpertype(1);
			planList.add(planDTO);
		}
		HashMap result = new HashMap();
		try {
			result = this.iwfBPO.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), planList);
			Map errorlist = (HashMap) result.get("errorinfo");
			if ((errorlist != null) && (errorlist.keySet() != null) && (errorlist.keySet().size() > 0)) {
				String error = "";
				Iterator ir = errorlist.keySet().iterator();
				while (ir.hasNext()) {
					String key = (String) ir.next();
					error += errorlist.get(key) + "\n";
				}
				throw new RuntimeException(error);
			}
		} catch (Exception ex) {
			throw new AppException("0", ex.getMessage());
		}
		try {
			if (isonestepend) { // 如果要自动一步完成单据，则后续操作如下。
				List rstList = (List) result.get("wfcontext");
				StringBuffer query = new StringBuffer("");
				for (Iterator it = rstList.iterator(); it.hasNext();) {
					WfContextDTO wfContextDTO = (WfContextDTO) it.next();
					query.append(wfContextDTO.getVoucher().getBillid()).append(",");
				}
				// The trailing "0" keeps the id list non-empty. For example, ids 101 and 102 give
				// "101,102,0", which then becomes a billid IN condition.
				query.append("0");
				PaginationDTO page = new PaginationDTO();
				page.setAllflag(1);
				page = planDAO.findAllVouPage(vouPlanTable,
						CommonTools.buildDataForIN(query.toString(), "billid"), page, "");
				List wfList = page.getResult();

				// 循环执行审核动作，直至审核返回校验信息为止。
				boolean isFinish = false;
				boolean isSendAudit = false;
				// Same send-for-audit and audit loop as for indicators, except that each pass
				// rebuilds the id list from the latest wfcontext before reloading.
				while (!isFinish) {
					// 送审，发送送审时，由于不知道当前单据是不是已经在送审状态，这个取决于前面是否自动
					// 送审过。如果未送审，此处需要将单据送审，如果已送审，在送审时会报单据当前状态不
					// 允许发送送审。两种情况，单据都会处在送审状态，那么接着往下走送终审动作。使用变
					// 量op标识当前处在哪种状态，以便后续判断错误处理。
					int op = 0;

					try {
						if (!isSendAudit) {
							try {
								iwfBPO.doAction2(12, false, SecureUtil.getAuthUser().getAccuserid(),
										wfList);
								op = 12;
								isSendAudit = true;
							} catch (AppException e) {
								isSendAudit = true;
							}
						}
						op = 7;
						result = iwfBPO.doAction2(7, false, SecureUtil.getAuthUser()
								.getAccuserid(), wfList);
						Map errorinfo = (Map) result.get("errorinfo");
						Iterator errorinfoSet = errorinfo.entrySet().iterator();
						if (errorinfoSet.hasNext()) {
							isFinish = true;
						} else {
							rstList = (List) result.get("wfcontext");
							StringBuffer billidBuffer = new StringBuffer("");
							for (Iterator it1 = rstList.iterator(); it1.hasNext();) {
								WfContextDTO wfContextDTO = (WfContextDTO) it1.next();
								billidBuffer.append(wfContextDTO.getVoucher().getBillid()).append(",");
							}
							billidBuffer.append("0");
							PaginationDTO page1 = new PaginationDTO();
							page1.setAllflag(1);
							page1 = planDAO.findAllVouPage(vouPlanTable, CommonTools.buildDataForIN(billidBuffer
									.toString(), "billid"), page1, "");
							wfList = page1.getResult();
						}
					} catch (AppException e) {
						if (op == 12) {
							isFinish = true;
						} else {
							throw new AppException("0", e.getMessage());
						}
					} catch (Exception ex) {
						throw new AppException("0", ex.getMessage());
					}
				}

			} else {
				log.info("未设置审核操作，此处只是生成计划");
			}
		} catch (AppException ex) {
			throw ex;
		} catch (Exception ax) {
			throw new AppException("0", ax.getMessage());
		}

	}

	/**
	 * 指标同步指标项单据内容发送（创建单据）
	 * 
	 * @param vouList
	 *            同步指标的数据源
	 * @exception AppException
	 * @return 发送成功的数据
	 */
	@SuppressWarnings("unchecked")
	public List createVou(List vouList) throws AppException {
		// initWf, from the parent class, turns the input into WfContextDTO objects whose vouchers
		// are cast to MainVouDTO below.
		vouList = initWf(vouList);

		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			vouDTO.setTableName(vouIndiTable);
			// The table name must be set before this call, because the sequence is chosen by table
			// name. The bill code is built after the bill id is known.
			vouDTO.setBillid(appVouDAO.getSequence(vouDTO.getTableName()));
			vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));

			// 初始化扩展字段
			indiBO.initText3(vouDTO);
			// The send-document time is copied into text9 on the main voucher and again on each
			// detail below.
			vouDTO.setText9(vouDTO.getSenddoctime());

			// 设置主单的来源指标
			setCtrlId(vouDTO);

			// 处理指标明细
			List listSub = vouDTO.getDetails();
			for (int j = 0, loopJ = listSub.size(); j < loopJ; j++) {
				SubVouDTO subVou = (SubVouDTO) listSub.get(j);
				indiBO.initSub(1, vouDTO, subVou);
				subVou.setText9(vouDTO.getSenddoctime());
				listSub.set(j, subVou);

			}
			list.add(vouDTO);
		}
		// All details are flattened into one list and combined with the mains, so the whole batch
		// is inserted in one insertVou call.
		List subList = new ArrayList();
		for (int i = 0, loopJ = list.size(); i < loopJ; i++) {
			subList.addAll(((MainVouDTO) list.get(i)).getDetails());
		}
		list = appVouDAO.combList(list, subList);
		list = appVouDAO.insertVou(list);

		// 处理财务数据
		for (Iterator it = list.iterator(); it.hasNext();) {
			VouDTO vouDTO = (VouDTO) it.next();
			// Each inserted voucher's billids is set to its own single id before it is posted to
			// the ledger one voucher at a time.
			vouDTO.setBillids(vouDTO.getBillid() + "");
			bcService.saveGLVoucher(vouDTO);
		}

		appVouDAO.createLog(vouList);
		// The method returns the workflow contexts passed in, not the inserted DTOs.
		return vouList;
	}

	/**
	 * 根据明细设置主单的来源指标
	 * 
	 * @param vouDTO
	 */
	private void setCtrlId(VouDTO vouDTO) {
		// Details are scanned in order, and the first detail that has a source decides. For
		// example, with details [{from 0, to 0}, {from 0, to 55, totype 2}], the main voucher gets
		// source 55 with type 2. With no matching detail, the main voucher's source is left as it
		// was.
		List list = vouDTO.getDetails();
		if (list != null && list.size() > 0) {
			for (int i = 0, loopJ = list.size(); i < loopJ; i++) {
				VouDTO appSub = (VouDTO) list.get(i);
				if (appSub.getFromctrlid() == 0 && appSub.getToctrlid() != 0) {
					vouDTO.setFromctrlid(appSub.getToctrlid());
					vouDTO.setFromctrltype(appSub.getToctrltype());
					break;
				} else if (appSub.getFromctrlid() != 0) {
					vouDTO.setFromctrlid(appSub.getFromctrlid());
					vouDTO.setFromctrltype(appSub.getFromctrltype());
					break;

				}
			}
		}
		vouDTO.setDetails(list);
	}

	/**
	 * 指标同步指标项单据内容发送（做过程操作，如审批）
	 * 
	 * @param vouList
	 *            同步指标的数据源
	 * @exception AppException
	 * @return 审批成功的数据
	 */
	@SuppressWarnings("unchecked")
	public List auditVou(List vouList) throws AppException {
		boolean isFinish = false;
		boolean isCancel = false;
		String lastAuditDate = "";

		vouList = initWf(vouList);
		// An empty batch returns at once, before any check, update or log.
		if (vouList == null || vouList.size() == 0) {
			return vouList;
		}
		// The checks receive copies, so they work on separate list objects. When the batch is a
		// cancel, the logged vouchers replace it and the final-audit check is skipped.
		if (super.checkCancel(new ArrayList(vouList))) {
			isCancel = true;
			vouList = appVouDAO.findLog(vouList);
		}
		if (!isCancel) {
			if (super.checkFinish(new ArrayList(vouList))) {
				isFinish = true;
				// 记账日期
				lastAuditDate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
			}
		}

		List list = new ArrayList();
		StringBuffer where = new StringBuffer("billid in (");
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
			vouDTO.setTableName(vouIndiTable);

			// 如果是终审，则主表填入最后一次审核日期
			if (isFinish) {
				vouDTO.setLastauditdate(lastAuditDate);
			} else {
				vouDTO.setLastauditdate("");
			}
			super.init(7, wfContextDTO, vouDTO);

			where.append(new StringBuffer().append("'").append(vouDTO.getBillid()).append("',").toString());
			setCtrlId(vouDTO);
			list.add(vouDTO);
		}
		where.append("'0')");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// This loads the currently stored versions of the same vouchers so they can be compared
		// with the updated ones.
		page = appVouDAO.findVouMainSubPage("", where.toString(), page);

		// Both lists are sorted by billid, so the old and new versions reach bcService.doAction2
		// in the same order before the update is written.
		SpComparator comparator = new SpComparator("billid", 2);
		Collections.sort(list, comparator);
		List oldList = page.getResult();
		Collections.sort(oldList, comparator);
		bcService.doAction2(oldList, list);
		list = appVouDAO.updateVou(list);
		try {
			if (isFinish) {
				IndiDirectAssignBO indiDirectAssignBO = (IndiDirectAssignBO) BcommonServiceFactory
						.getBean("ifmis.indi.indiDirectAssignBO");

				// 做直接经分处理
				indiDirectAssignBO.assemblDirectDistribution(list);

				// 如果系统参数设置终审之后要联动生成计划，则做此处理
				String isCreatPlan = getSystemSetParamValue("pay_i2piscreateplan");
				List planList = new ArrayList();
				List detailList = new ArrayList();
				if ("1".equals(isCreatPlan)) {
					// 如果系统参数设置了特定的资金性质要联动生成计划，则只有这些性质的数据联动生成；
					// 否则全部联动生成
					String fundTypes = getSystemSetParamValue("pay_i2pcreateplanfundtype");
					for (int i = 0; i < list.size(); i++) {
						MainVouDTO mainVouDTO = (MainVouDTO) list.get(i);
						detailList.addAll(mainVouDTO.getDetails());
					}
					// A non-empty list of fund types, for example "1,3", keeps only details whose
					// fundtype is listed. A non-numeric entry raises NumberFormatException, which
					// the outer catch wraps as AppException.
					if (fundTypes != null && !"".equals(fundTypes)) {
						String[] fundType = fundTypes.split(",");
						for (int j = 0; j < detailList.size(); j++) {
							SubVouDTO subDTO = (SubVouDTO) detailList.get(j);
							for (int k = 0; k < fundType.length; k++) {
								if (subDTO.getFundtype() == new Integer(fundType[k]).intValue()) {
									planList.add(subDTO);
								}
							}
						}
					} else {
						planList = detailList;
					}
					// 如果系统参数设置联动生成计划之后要把计划也审核了，则联动审核;
					// 否则只生成计划
					String isAuditPlan = getSystemSetParamValue("pay_i2pisauditplan");
					if (planList.size() > 0) {
						try {
							if ("1".equals(isAuditPlan)) {
								doCreatePlan(planList, true);

							} else {
								doCreatePlan(planList, false);

							}
						} catch (AppException ax) {
							throw ax;
						} catch (Exception ex) {
							throw new AppException("0", ex.getMessage());
						}
					}
				}
			}
		} catch (AppException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new AppException("0", ex.getMessage());
		}
		// The log is written only after the update and any plan creation succeed.
		appVouDAO.createLog(vouList);

		return vouList;

	}

	/**
	 * 读取系统参数
	 * 
	 * @param paramCode
	 *            参数代码
	 * @return String 参数值
	 * @exception AppException
	 */
	public String getSystemSetParamValue(String paramCode) throws AppException {
		// The service is looked up by bean name on every call.
		ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = new SystemSetDTO();
		String rstStr = "";
		try {
			systemSetDTO = systemSetService.findSystemSetByCode(paramCode);
		} catch (Exception ex) {
			throw new AppException("0", new StringBuffer().append("缺少系统参数配置").append(paramCode).append(",请联系管理员")
					.toString());
		}
		// A null or empty value is normalized to "" and logged, so callers compare only with "".
		if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
			systemSetDTO.setParamdata("");
			log.info(new StringBuffer().append("系统参数没有配置，请检查t_pubsystemset表中").append(paramCode).append(
					"设置,请联系管理员").toString());
		}
		rstStr = systemSetDTO.getParamdata();
		return rstStr;
	}

	/**
	 * 通过从表数据生成主表数据
	 * 
	 * @param list
	 *            生成指标的数据源
	 * @param isonestepend
	 *            是否一步完成（包括审核）
	 * @exception AppException
	 */
	@SuppressWarnings("unchecked")
	public HashMap doCreateIndiNew(List list, boolean isonestepend) throws AppException {

		// Works like doCreateIndi, but default values use the typed rules of doCreatePlan, and the
		// last workflow result is returned.
		if (list == null || list.size() == 0) {
			throw new AppException("0", "没有传入可生成指标的数据！");
		}
		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			if (!(object instanceof MainVouDTO)) {
				throw new AppException("0", "请传入规定格式的DTO对象！");
			}
		}
		List saveList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			MainVouDTO main = null;
			SubVouDTO detail = null;
			List temp = new ArrayList();
			MainVouDTO details = (MainVouDTO) list.get(i);
			try {
				String defaultValue = getSystemSetParamValue("pay_i2pdefaultvalueforindi");
				if (defaultValue != null && !"".equals(defaultValue)) {
					String[] values = defaultValue.split(",");
					for (int k = 0; k < values.length; k++) {
						String[] inner = values[k].split("=");
						HashMap hm = new HashMap();
						BeanUtilsBean bub = BeanUtilsBean.getInstance();
						String propertyType = bub.getPropertyUtils().getPropertyDescriptor(details, inner[0])
								.getPropertyType().getName();
						// Int properties use the forced-'-' or equals-"0" rule and String
						// properties use the forced-'-' or blank rule; properties of other types
						// are skipped.
						if (propertyType.equals("java.lang.Integer") || propertyType.equals("int")) {
							String[] finInner = inner[1].split("-");
							if (finInner.length > 1) {
								hm.put(inner[0], finInner[0]);
								BeanUtils.populate(details, hm);
							} else if (bub.getPropertyUtils().getProperty(details, inner[0]).toString()
									.equals("0")) {
								hm.put(inner[0], inner[1]);
								BeanUtils.populate(details, hm);
							}
						} else if (propertyType.equals("java.lang.String")) {
							String[] finInner = inner[1].split("-");
							if (finInner.length > 1) {
								hm.put(inner[0], finInner[0]);
								BeanUtils.populate(details, hm);
							} else if (bub.getPropertyUtils().getProperty(details, inner[0]) == null
									|| "".equals(bub.getPropertyUtils().getProperty(details, inner[0]))) {
								hm.put(inner[0], inner[1]);
								BeanUtils.populate(details, hm);
							}
						}
					}
					main = new MainVouDTO();
					detail = new SubVouDTO();
					BeanUtils.copyProperties(main, details);
					BeanUtils.copyProperties(detail, details);
					temp.add(detail);
					main.setDetails(temp);
				}
			} catch (IllegalAccessException e) {
				throw new AppException("0", e.getMessage());
			} catch (InvocationTargetException e) {
				throw new AppException("0", e.getMessage());
			} catch (NoSuchMethodException e) {
				throw new AppException("0", e.getMessage());
			}
			if (main != null) {
				saveList.add(main);
			}
		}
		if (saveList.size() < 1) {
			throw new AppException("0", "pay_i2pdefaultvalueforindi配置有误，没有合法的数据导入");
		}
		@SuppressWarnings("unchecked")
		HashMap result = iwfBPO.doAction2(1, false, SecureUtil.getAuthUser().getAccuserid(), saveList);
		Map errorlist = (HashMap) result.get("errorinfo");
		if ((errorlist != null) && (errorlist.keySet() != null) && (errorlist.keySet().size() > 0)) {
			String error = "";
			Iterator ir = errorlist.keySet().iterator();
			while (ir.hasNext()) {
				String key = (String) ir.next();
				error += errorlist.get(key) + "\n";
			}
			throw new RuntimeException(error);
		}
		if (isonestepend) { // 如果要自动一步完成单据，则后续操作如下。
			List rstList = (List) result.get("wfcontext");
			String billids[] = new String[rstList.size()];
			for (int j = 0; j < rstList.size(); j++) {
				WfContextDTO wfContextDTO = (WfContextDTO) rstList.get(j);
				billids[j] = String.valueOf(wfContextDTO.getVoucher().getBillid());
			}
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = indiBO.findVouMainSubByBillids(page, billids);
			List wfList = page.getResult();

			// 送审后执行审核动作，审核完成即结束。
			boolean isFinish = false;
			boolean isSendAudit = false;
			while (!isFinish) {
				// 送审，发送送审时，由于不知道当前单据是不是已经在送审状态，这个取决于前面是否自动
				// 送审过。如果未送审，此处需要将单据送审，如果已送审，在送审时会报单据当前状态不
				// 允许发送送审。两种情况，单据都会处在送审状态，那么接着往下走送终审动作。使用变
				// 量op标识当前处在哪种状态，以便后续判断错误处理。
				int op = 0;

				try {
					if (!isSendAudit) {
						try {
							iwfBPO.doAction2(12, false, SecureUtil.getAuthUser().getAccuserid(),
									wfList);
							op = 12;
							isSendAudit = true;
						} catch (AppException e) {
							isSendAudit = true;
						}
					}
					op = 7;
					result = iwfBPO.doAction2(7, false, SecureUtil.getAuthUser().getAccuserid(),
							wfList);
					Map errorinfo = (Map) result.get("errorinfo");
					// In every path that reaches here without an exception, the loop ends. The
					// audit action therefore runs once per call, whether or not it returns
					// messages.
					if (errorinfo.size() > 0) {
						Iterator errorinfoSet = errorinfo.entrySet().iterator();
						if (errorinfoSet.hasNext()) {
							isFinish = true;
						} else {
							rstList = (List) result.get("wfcontext");
							String wfBillids[] = new String[rstList.size()];
							for (int j = 0; j < rstList.size(); j++) {
								WfContextDTO wfContextDTO = (WfContextDTO) rstList.get(j);
								wfBillids[j] = String.valueOf(wfContextDTO.getVoucher().getBillid());
							}
							page = indiBO.findVouMainSubByBillids(page, billids);
							wfList = page.getResult();
						}
					} else {
						// 当没有校验信息时终止
						isFinish = true;
					}
				} catch (AppException e) {
					if (op == 12) {
						isFinish = true;
					} else {
						throw new AppException("0", e.getMessage());
					}
				}
			}

		} else {
			log.info("未设置审核操作，此处只是生成指标数据");
		}
		// The returned map comes from the last doAction2 call that set result: the audit action
		// when isonestepend is true, otherwise the creation action.
		return result;
	}

}
