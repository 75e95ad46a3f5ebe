/*
 * Manages wage-total plan vouchers of one fixed voucher type: querying them, saving edits,
 * deleting them, and moving them through the workflow (audit, send back, and cancelling either).
 * Importing rows from the wage system matches each row to budget control records. divideRule then
 * splits the row's amount across those records in the configured fund-source order. When bundled
 * control is on, a pre-allocation voucher is created and issued to cover any shortfall. The
 * instance fields fixCtrlList and islessindi carry state from one import row to the next, so each
 * import loop resets fixCtrlList first. The system parameter plan_bdgsalplanistogetherpost decides
 * whether saves and deletes go through the workflow or are finished in one step: ledger voucher,
 * table insert and plan records.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.wageplan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfgCommonImpl;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.ifmis.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 工资总额计划录入：属于来源凭证
 */
public class WagePlanBo extends VouBO{
	/**
	 * Used to log rows whose control-record matching throws, and to log the collected error lists
	 * before an import fails.
	 */
	private static Log log = LogFactory.getLog(WagePlanBo.class);
	
	/** 工资总额计划生成来源指标暂使用2005  */
	private static final String voucherTypeCode = "2005";
	/** 工资总额计划生成来源指标凭证类型取自凭证类型表 */
	private static final int voucherTypeid = 2191;
	/** 工资总额计划录入生成暂使用的来源指标的控制类型为1 */
	private static final int fromctrltype = 1;
	/** 进入工资总额计划录入界面，只查询工资总额计划录入单 */
	private static final String sqlConditon = " vchtypeid = 2191";
	/**
	 * Reads the system parameters plan_bdgsalplanistogetherpost, plan_2005_salisover,
	 * wage_fundsourcetype and acctdate; a missing or failing lookup aborts the calling method.
	 */
	private ISystemSetService systemSetService;
	/**
	 * Hands the list straight to the DAO with no conversion, matching or workflow step.
	 */
	public void saveImport(List vouList) throws Exception {
		planDAO.insertImport(vouList);		
	}
	PlanDAO planDAO = null;
	PlanBO planBO = null;
	IVoucherTypeBPO  voucherTypeBo = null;
	IBcService bcService = null;
	private IWfBPO iwfBPO = null;
	/**
	 * Control records used for the previous import row, with their curbal already reduced by
	 * earlier splits; compareCtrlID decides whether the next row reuses this list so that balances
	 * carry over between rows.
	 */
	private List fixCtrlList = null;
	private IAcctSeqTPLBO acctSeqTPLBO;
	private BctypeBO theBctypeBO;
	private GLServiceDepend glDepend;
	/**
	 * Cached result of isLessIndi; divideRule sets it back to null on every call, so it is
	 * recomputed for each row.
	 */
	private Boolean islessindi = null;
	private MatchRuleBo matchRuleBo;
	
	/**
	 * 查询出录入操作时的计划数据
	 */
 public PaginationDTO queryPlan(int menuid, List stepidList,PaginationDTO page,String sqlWhere)  throws AppException{
	
	 // Restricts any caller filter to this page's voucher type; a null, empty or blank filter is
	 // replaced by that condition alone. Example: "agency=1" becomes "agency=1 and  vchtypeid =
	 // 2191".
	 if (sqlWhere != null && !sqlWhere.trim().equals("")){
		 sqlWhere = sqlWhere + " and " + sqlConditon;
	 }
	 else{
		 sqlWhere = sqlConditon;
	 }
	 // findSelfVou applies the menu and workflow step ids to the combined filter and fills the
	 // given page.
	 return planBO.findSelfVou(menuid,stepidList,page,sqlWhere);	
 }


 public PaginationDTO getIndiList(int menuid,List querylist,List stepidList ,PaginationDTO page,String sqlWhere) throws AppException {
	 // Searches control records for the fixed source voucher code, so the selection list offers
	 // only records usable for this plan type.
	 return planBO.findCtrl(voucherTypeCode,menuid ,querylist,stepidList,page,sqlWhere);
 }
 
 
 /**
  * 录入计划时所选择的指标
  */
 public PlanDTO getfindCtrl(int ctrlId,int ctrlType) throws AppException{
	 // Loads the header data of the chosen control record by id and control type.
	 return planBO.findCtrl(ctrlId,ctrlType);
 }
 
 
 /**
  * 界面点击录入后的编辑时，所要显示的数据
  * @param ctrlId
  * @param ctrlType
  * @param billid
  * @param m
  * @return
  * @throws AppException
  */
 public PlanDTO  getIndiCtrl(int ctrlId,int ctrlType,int billid, HashMap m) throws AppException{
	// 将指标对应的表头信息设置到planDTO中	
	 PlanDTO planDTO = planBO.findCtrl(ctrlId,ctrlType);

	// The stored voucher is looked up by billid; an empty result means another user changed or
	// removed it since the page was loaded.
	List planList = planBO.findOldVou(Integer.toString(billid), m);
	if (planList != null && planList.size()>0) {
		PlanDTO oldPlanDTO = (PlanDTO) planList.get(0);
		// 对象属性复制
		try {
			// Properties of the stored voucher are copied over the header built from the control
			// record, so stored values take precedence.
			PropertyUtils.copyProperties(planDTO, oldPlanDTO);
		} catch (Exception e) {
			e.printStackTrace();
			// Reflection errors during the copy are reported to the caller as an application error
			// with the cause text.
			throw new AppException("0", "对象属性复制错误：" + e.getMessage());
		} 

	} else {
		throw new AppException("0", "请刷新页面，该记录已被更新！");
	}
	return planDTO;
 }
 /**
  * 保存录入的计划数据到凭证表和凭证明细表中
  * @param page 当前编辑的凭证页
  * @param plansList 当前凭证页对应的凭证列表
  * @param editFormElement
  * @throws AppException
  */
 @SuppressWarnings("unchecked")
public HashMap savePlan(PaginationDTO page,List plansList,ConfigElement editFormElement) throws AppException{
	 	// Only the cancel flag of this fresh OperatTypeDTO is used, so the workflow call below is
	 	// never a cancel.
	 	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List saveList = new ArrayList();	
		PlanDTO planDTO = new PlanDTO();
		IViewCommand copyCtril = new ViewCommand();
		HashMap rstMap = null;
		// Rows with opertype 1 (new) or 3 (modify) are prepared for saving; rows with any other
		// opertype are skipped and are not sent to the workflow.
		for(int i=0;i<plansList.size();++i){
			planDTO = (PlanDTO)plansList.get(i);
			if(planDTO.getOpertype() == 1){// 新增
				//编辑凭证是要根据指标信息查询固定信息设置到凭证对象中
				CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(planDTO.getCtrlid(), 1);
				// Fixed fields of the chosen control record are copied onto the new row according
				// to the edit form's configuration.
				planDTO = (PlanDTO)copyCtril.copyCtrilToApp(recodeDTO, planDTO, editFormElement);
				//更新凭证信息
				planDTO.setModify(true);//不为空的属性才修改
				//赋值来源指标，指标类型为1
				planDTO.setVchtypeid(voucherTypeid);//这里生成该页面的凭证为HR的计划录入单，
				// A new row's own control id becomes its source control id, with source control
				// type fromctrltype.
				planDTO.setFromctrlid(planDTO.getCtrlid());
				planDTO.setFromctrltype(fromctrltype);
				planDTO.setTo(true);
				planDTO.setOpertype(1);//操作方式
				saveList.add(planDTO);
			}else if(planDTO.getOpertype() == 3){//修改
				//在t_planmain表中查找对应的旧凭证
				page = planDAO.findAllVouPage("t_planmain","billid ='"+planDTO.getBillid()+"'", page,null);
				// The first row of the page result is taken as the stored voucher; if the billid
				// matches no row, get(0) throws.
				List oldList = page.getResult();
				PlanDTO oldPlanDTO = (PlanDTO)oldList.get(0);
				// Values of the stored voucher are merged into the edited row under the edit
				// form's configuration before it is saved again.
				planDTO = (PlanDTO)copyCtril.copyFromSrcVoucher(oldPlanDTO, planDTO, editFormElement);
				planDTO.setVchtypeid(voucherTypeid);//这里生成该页面的凭证为HR的计划录入单，
				planDTO.setFromctrltype(fromctrltype);
				planDTO.setOpertype(3);
				planDTO.setModify(true);//不为空的属性才修改
				planDTO.setTo(true);
				saveList.add(planDTO);
			}	
		}
		// The whole list is sent under the opertype of the last row handled, so a list mixing new
		// and modified rows goes through one action.
		rstMap = iwfBPO.doAction2(planDTO.getOpertype(), operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(), saveList);			
		return rstMap;
	}

	

/**
 * * 克隆对象函数，克隆后的对象为新的对象
	 * 
	 * @param obj
	 *            源对象
	 * @return 克隆后的新对象
	 * @throws Exception
	 */
	private Object cloneObject(Object obj) throws Exception {
		// 声明字节输出流
		ByteArrayOutputStream byteOut =new ByteArrayOutputStream();
		// 对象输出流，把声明的字节输出流交给它管理
		ObjectOutputStream out =new ObjectOutputStream(byteOut);
		// 利用对象输出流将对象写到字节输出流中
		out.writeObject(obj);
		// 获取新的字节数组创建字节输入流
		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		// 对象输入流，并把字节输入流交给它管理
		ObjectInputStream in = new ObjectInputStream(byteIn);
		// 读取对象的克隆拷贝
		return in.readObject();
	}
	/**
	 * 删除凭证信息
	 * 将按标志判断删除，不走审批流程
	 * @throws AppException
	 */
	public HashMap deletePlan(List planDTOList) throws AppException {
		// Any failure while reading the parameter, including a missing entry, aborts the delete
		// before any voucher is touched.
		String flag = "0";//是否一步终审标志
		try {
			flag = systemSetService.findSystemSetByCode("plan_bdgsalplanistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_bdgsalplanistogetherpost");
		}
		//删除凭证走审批流程
		if ("0".equals(flag)) {
			// With the parameter at "0", deletion is a workflow action: each row is marked with
			// the current user and opertype 2, then all rows are sent together.
			HashMap rstMap = null;
			OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
			Iterator it = planDTOList.iterator();
			while (it.hasNext()) {
				PlanDTO main = (PlanDTO) it.next();
				main.setUserid(SecureUtil.getAuthUser().getUser().getUserid());
				main.setOpertype(2);
				main.setModify(true);
				main.setTo(true);
			}
			// Action 2 is passed explicitly, matching the opertype set on each row just above.
			rstMap = iwfBPO.doAction2(2, operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
			return rstMap;
		}
		//删除凭证不走审批流程
		planBO.createApp(planDTOList, true);
		// Collects the billids as a comma list, e.g. ids 11, 12 and 13 give "11,12,13", for one IN
		// condition on t_planmain.
		StringBuffer sf = new StringBuffer();
		int j = planDTOList.size();
		for(int i = 0;i<j;i++){
			PlanDTO planDTO = (PlanDTO)planDTOList.get(i);
			sf.append(planDTO.getBillid());
			if(i<j-1){
				sf.append(",");
			}
			// Each voucher is marked with accounting node "2" before its ledger voucher is
			// deleted.
			planDTO.setAccountnodeEx("2");
			//调用删除凭证的接口
			bcService.deleteGLVoucher(planDTO);
		}
		//核算门户删除
		String sql = CommonTools.buildDataForIN(sf.toString(), "billid");
		// The plan vouchers themselves are removed from t_planmain only after every ledger delete
		// has returned.
		planDAO.deleteOldPrintVou("t_planmain", sql);
		
		// The one-step path has no workflow result to return, so an empty map is returned.
		return new HashMap();
	}
	/**
	 * Same flow as deletePlan, except that the one-step path skips planBO.createApp and only
	 * deletes the ledger vouchers and the t_planmain rows.
	 */
	public HashMap delAccWagePlan(List planDTOList) throws AppException {
		String flag = "0";//是否一步终审标志
		try {
			flag = systemSetService.findSystemSetByCode("plan_bdgsalplanistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_bdgsalplanistogetherpost");
		}
		//删除凭证走审批流程
		if ("0".equals(flag)) {
			HashMap rstMap = null;
			OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
			Iterator it = planDTOList.iterator();
			while (it.hasNext()) {
				PlanDTO main = (PlanDTO) it.next();
				main.setUserid(SecureUtil.getAuthUser().getUser().getUserid());
				main.setOpertype(2);
				main.setModify(true);
				main.setTo(true);
			}
			rstMap = iwfBPO.doAction2(2, operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
			return rstMap;
		}
		//删除凭证不走审批流程
		StringBuffer sf = new StringBuffer();
		int j = planDTOList.size();
		for(int i = 0;i<j;i++){
			PlanDTO planDTO = (PlanDTO)planDTOList.get(i);
			sf.append(planDTO.getBillid());
			if(i<j-1){
				sf.append(",");
			}
			planDTO.setAccountnodeEx("2");
			//调用删除凭证的接口
			bcService.deleteGLVoucher(planDTO);
		}
		//核算门户删除
		String sql = CommonTools.buildDataForIN(sf.toString(), "billid");
		planDAO.deleteOldPrintVou("t_planmain", sql);
		
		return new HashMap();
	}
	
	/**
	 * 计划录入审核
	 * @param planDTOList
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public HashMap auditPlan(List planDTOList) throws AppException {
		// Audit is workflow action 7, sent with the cancel flag left as constructed, so it moves
		// the vouchers forward.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(7);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO
						.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
	}
	
	/**
	 * 计划录入取消审核
	 * @throws AppException 
	 */
	public HashMap cancelAuditPlan(List planDTOList) throws AppException {

		// Cancelling an audit needs the same parameter as deletion; failing to read it stops the
		// call.
		String flag = "0";//是否一步终审标志
		try {
			flag = systemSetService.findSystemSetByCode("plan_bdgsalplanistogetherpost").getParamdata();
		} catch (Exception e) {
			throw new AppException("0","请配置系统参数plan_bdgsalplanistogetherpost");
		}
		// Vouchers finished in one step never passed through the workflow, so undoing an audit is
		// refused and the user is told to delete instead.
		if("1".equals(flag)){//当为一步终审时处理
			throw new AppException("0", "工资计划生成为一步终审，请直接执行删除操作!");
		}
			
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Undoing an audit reuses action 7 with the cancel flag set to true.
		operateTypeDTO.setOperattype(7);
		operateTypeDTO.setCancel(true);
		return iwfBPO.doAction2(operateTypeDTO
				.getOperattype(), operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
	}
	
	/**
	 * 计划录入退回
	 * @param planDTOList
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public HashMap sendBackPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Send-back is workflow action 13, sent without the cancel flag.
		operateTypeDTO.setOperattype(13);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO
				.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
	}
	
	/**
	 * 计划录入取消退回
	 * @param planDTOList
     * @throws AppException 
	 */
	public HashMap cancelSendBackPlan(List planDTOList) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Cancelling a send-back reuses action 13 with the cancel flag set to true.
		operateTypeDTO.setOperattype(13);
		operateTypeDTO.setCancel(true);
		return iwfBPO.doAction2(operateTypeDTO
											.getOperattype(), operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(),planDTOList);
	}
	/**
	 * Loads stored plan vouchers for the given billid string through planBO.
	 */
	public List findVou(String billids,HashMap m) throws AppException{
		return planBO.findOldVou(billids, m);
	}
	
	/**
	 * 在打开编辑界面
	 * @param billids
	 * @param planDTOs
	 * @return
	 * @throws AppException
	 */
	public List findVou(List billids,List planDTOs)throws AppException{
		// Loads stored vouchers for the given billid list together with the plan rows, for the
		// edit screen.
		return planBO.findOldVou(billids, planDTOs);
	}
	/**
	 * 从工资接入的工资总额计划录入：按指标匹配方式导入
	 * @return 空列表
	 */
   public List importWagePlan(List planList) throws AppException{  
	   // Rows that fail matching or splitting are collected here and given a marker ctrlid, but
	   // only the message buffers decide whether the import fails.
	   List wrongData = new ArrayList();
	   List planDTOList = new ArrayList();
	   PlanDTO planDTO=null;
	   PlanDTO clonePlanDTO = null;
	   CtrlRecordDTO ctrlRecordDTO = null;
	   //业务类型放在了上层业务单据的凭证类型表
	   int bcTypeId = paService.findVchTypeByID(String.valueOf(voucherTypeid)).getBctype().getBctypeid();
		List flexDetails = null;
        HashMap dividesMap=null;
		String key=null;
		BigDecimal Amt=null;
		// A fresh list ensures the first row never reuses control records or balances left over
		// from an earlier call.
		this.fixCtrlList = new ArrayList();//把公共变量的内存地址指向一个新的地址
		StringBuffer canNotFindBdg = new StringBuffer("");//找不到指标情况
		StringBuffer amtNotEnougth = new StringBuffer("");//指标不足的情况
		//先按单位排序,再按功能分类排序
		SpComparator comparator = new SpComparator("bdgagency", 1);
		Collections.sort(planList, comparator);
		comparator = new SpComparator("expfunc", 1);
		Collections.sort(planList, comparator);
		for (int i = 0; i < planList.size(); i++) {
			planDTO = (PlanDTO)planList.get(i);
			// 判断是否在编制工资总额计划的指标控制表中
			// 因在传统的指标匹配时要求支付类型必须为代发工资，所以在这里要把支付类型重新回值
			int issalary = planDTO.getElement03();// 保存原值
			planDTO.setElement03(dicService.getIDByCode("ISSALARY", "1"));
			try {
				// Records are matched under the system setting "wage_match_budget"; a matching
				// error is logged and handled like no match.
				flexDetails = bcService.findMatchCtrlRecordBySysSet(
						bcTypeId, "wage_match_budget", planDTO);// 找到指标对应的来源指标
			} catch (AppException e) {
				flexDetails = null;
				if(log.isErrorEnabled()){
				log.error(e);
				}
			}
			planDTO.setElement03(issalary);// 回复原值
			if (flexDetails == null || flexDetails.size() == 0) {
				// ctrlid 1 marks the row as having no matching control record.
				planDTO.setCtrlid(1);
				wrongData.add(planDTO);
				CommonElementDTO countrybursecode = dicService.findElementInfo("BDGAGENCY",planDTO.getBdgagency());
				Map dataMap = countrybursecode.getDataMap();
				String name = (String) dataMap.get("name");
				String code = (String) dataMap.get("code");
				// Each message gives the 1-based row, the agency code and name from the
				// dictionary, and the amount, e.g. row 3 → "第3行，[单位=001-X;金额=500];".
				canNotFindBdg.append("第" + (i+1) + "行，[单位=" + code  + "-" + name+ ";金额="+planDTO.getAmt()+"];\n\r");
				continue;
			} else {
				/** 分配到各个来源指标 * */
				//先判断与上一行匹配的指标是否相同
				if (compareCtrlID(flexDetails)){//如果相同
					// When the matched ids equal the previous row's, the previous list is used
					// instead, so its already reduced curbal values limit this row's split.
					flexDetails = fixCtrlList;
				}	
				try {
					// divideRule returns a map from control id (as text) to the amount drawn from
					// that record, and throws when the amount cannot be covered.
					dividesMap = (HashMap) divideRule(flexDetails, planDTO);
				} catch (AppException e) {
					//报错，指标不够
					planDTO.setCtrlid(2);
					wrongData.add(planDTO);
					amtNotEnougth.append("第" + (i+1) + "行，[单位=" + planDTO.getBdgagency()  + "金额="+planDTO.getAmt()+"];\n\r");
					continue;
				}
				// 根据分配到的各个来源指标，将其生成为计划数据
				Iterator it = dividesMap.keySet().iterator();
				while (it.hasNext()) {
					key = (String) it.next();
					Amt = (BigDecimal) dividesMap.get(key);
					try {
						// Each output row starts as a property copy of the input row, so fields
						// not overwritten below keep the wage-system values.
						clonePlanDTO = (PlanDTO) BeanUtils.cloneBean(planDTO);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						throw new AppException("0","接入工资数据出错,克隆计划数据出错！");
					} catch (InstantiationException e) {
						e.printStackTrace();
						throw new AppException("0","接入工资数据出错,克隆计划数据出错！");
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						throw new AppException("0","接入工资数据出错,克隆计划数据出错！");
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
						throw new AppException("0","接入工资数据出错,克隆计划数据出错！");
					}
					//分配金额
					clonePlanDTO.setAmt(Amt);
					//按单位导入的肯定种类是直接支付
					clonePlanDTO.setPaytype(1075);
					// The record is reloaded by id; element01 and element04 to element30 are
					// copied from it, while element03 keeps the row's restored payment type.
					ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key), 1);
					clonePlanDTO.setElement01(ctrlRecordDTO.getElement01());
					clonePlanDTO.setElement02(ctrlRecordDTO.getElement02());
					clonePlanDTO.setElement04(ctrlRecordDTO.getElement04());
					clonePlanDTO.setElement05(ctrlRecordDTO.getElement05());
					clonePlanDTO.setElement06(ctrlRecordDTO.getElement06());
					clonePlanDTO.setElement07(ctrlRecordDTO.getElement07());
					clonePlanDTO.setElement08(ctrlRecordDTO.getElement08());
					clonePlanDTO.setElement09(ctrlRecordDTO.getElement09());
					clonePlanDTO.setElement10(ctrlRecordDTO.getElement10());
					clonePlanDTO.setElement11(ctrlRecordDTO.getElement11());
					clonePlanDTO.setElement12(ctrlRecordDTO.getElement12());
					clonePlanDTO.setElement13(ctrlRecordDTO.getElement13());
					clonePlanDTO.setElement14(ctrlRecordDTO.getElement14());
					clonePlanDTO.setElement15(ctrlRecordDTO.getElement15());
					clonePlanDTO.setElement16(ctrlRecordDTO.getElement16());
					clonePlanDTO.setElement17(ctrlRecordDTO.getElement17());
					clonePlanDTO.setElement18(ctrlRecordDTO.getElement18());
					clonePlanDTO.setElement19(ctrlRecordDTO.getElement19());
					clonePlanDTO.setElement20(ctrlRecordDTO.getElement20());
					clonePlanDTO.setElement21(ctrlRecordDTO.getElement21());
					clonePlanDTO.setElement22(ctrlRecordDTO.getElement22());
					clonePlanDTO.setElement23(ctrlRecordDTO.getElement23());
					clonePlanDTO.setElement24(ctrlRecordDTO.getElement24());
					clonePlanDTO.setElement25(ctrlRecordDTO.getElement25());
					clonePlanDTO.setElement26(ctrlRecordDTO.getElement26());
					clonePlanDTO.setElement27(ctrlRecordDTO.getElement27());
					clonePlanDTO.setElement28(ctrlRecordDTO.getElement28());
					clonePlanDTO.setElement29(ctrlRecordDTO.getElement29());
					clonePlanDTO.setElement30(ctrlRecordDTO.getElement30());
					clonePlanDTO.setText1(ctrlRecordDTO.getText1());
					clonePlanDTO.setText2(ctrlRecordDTO.getText2());
					clonePlanDTO.setText3(ctrlRecordDTO.getText3());
					clonePlanDTO.setText4(ctrlRecordDTO.getText4());
					clonePlanDTO.setText5(ctrlRecordDTO.getText5());
					clonePlanDTO.setText6(ctrlRecordDTO.getText6());
					clonePlanDTO.setText7(ctrlRecordDTO.getText7());
					clonePlanDTO.setText8(ctrlRecordDTO.getText8());
					clonePlanDTO.setText9(ctrlRecordDTO.getText9());
					clonePlanDTO.setText10(ctrlRecordDTO.getText10());
					clonePlanDTO.setText11(ctrlRecordDTO.getText11());
					clonePlanDTO.setText12(ctrlRecordDTO.getText12());
					clonePlanDTO.setText13(ctrlRecordDTO.getText13());
					clonePlanDTO.setText14(ctrlRecordDTO.getText14());
					clonePlanDTO.setText15(ctrlRecordDTO.getText15());
					clonePlanDTO.setText16(ctrlRecordDTO.getText16());
					clonePlanDTO.setText17(ctrlRecordDTO.getText17());
					clonePlanDTO.setText18(ctrlRecordDTO.getText18());
					clonePlanDTO.setText19(ctrlRecordDTO.getText19());
					clonePlanDTO.setText20(ctrlRecordDTO.getText20());
                    clonePlanDTO.setExpbyincflag(ctrlRecordDTO.getExpbyincflag());
                    clonePlanDTO.setAcctsystype(ctrlRecordDTO.getAcctsystype());
					clonePlanDTO.setBdgversion(ctrlRecordDTO.getBdgversion());
					clonePlanDTO.setExecutemethod(ctrlRecordDTO.getExecutemethod());
					clonePlanDTO.setBdgversion(ctrlRecordDTO.getBdgversion());
					
					clonePlanDTO.setFundtype(ctrlRecordDTO.getFundtype());
					// Profund is filled from the record's element13, not from a separate getter.
					clonePlanDTO.setProfund(ctrlRecordDTO.getElement13());
					clonePlanDTO.setProgram(ctrlRecordDTO.getProgram());
					clonePlanDTO.setProgramtype(ctrlRecordDTO.getProgramtype());
					clonePlanDTO.setBdgdocno(ctrlRecordDTO.getBdgdocno());
					clonePlanDTO.setDepartmentdivision(ctrlRecordDTO.getDepartmentdivision());
					//指标上的资金来源需要同步到业务单据的指标来源和资金来源
					clonePlanDTO.setIndsource(ctrlRecordDTO.getFundsource());
					clonePlanDTO.setFundsource(ctrlRecordDTO.getFundsource());
					clonePlanDTO.setBdglevel(ctrlRecordDTO.getBdglevel());
					
					//来源指标
		    		clonePlanDTO.setFromctrltype(1);
		    		clonePlanDTO.setFromctrlid(Integer.parseInt(key));
		    		// The owner is the current user, and every output row is forced to this page's
		    		// voucher type and business type.
		    		clonePlanDTO.setUserid(SecureUtil.getCurrentUser().getUserid());
		    		clonePlanDTO.setVchtypeid(voucherTypeid);//这里生成该页面的凭证为HR的计划录入单，
		    		clonePlanDTO.setBctypeid(bcTypeId);
		    		clonePlanDTO.setIncomeexpmanage(ctrlRecordDTO.getIncomeexpmanage());
		    		clonePlanDTO.setBdgmanagedivision(ctrlRecordDTO.getBdgmanagedivision());
					planDTOList.add(clonePlanDTO);
				}

			}
		}
		// 如果找不到指标
		if (canNotFindBdg.length() > 0) {
			if (log.isErrorEnabled()) {
				log.error(canNotFindBdg.append("这些计划找不到匹配的指标！").toString());
			}
		}
		// 如果指标不足
		if (amtNotEnougth.length() > 0) {
			if (log.isErrorEnabled()) {
				log.error(amtNotEnougth.append("这些计划对应的指标的金额不够！").toString());
			}
		}
		// A single failing row aborts the whole import: nothing is sent to the workflow, and the
		// thrown message lists every failed row.
		if ( canNotFindBdg.length() > 0 || amtNotEnougth.length() > 0) {
			throw new AppException("0", canNotFindBdg.toString()+amtNotEnougth.toString());
		} else {
			HashMap rsMap = new HashMap();
			try {
				// All output rows go to the workflow in one action 1 call; its result map is not
				// used.
				rsMap = wfService.doAction2(1, false,
						SecureUtil.getAuthUser().getAccuserid(), planDTOList);
			} catch (AppException e) {
				throw new AppException("0",e.getMessage()); 
			}
		}
		// On success an empty list is always returned; callers learn about failures only through
		// the exception.
		return new ArrayList();
   }

   /**
	 * 指标方案：将指标按一定的规则进行拆分
	 * @return
	 * 需要涉及如下的规则：
	 * 指标挂接标志
	 * 指标包含公务员指标
	 * 津补贴顺序，津补贴指标的计算公式
	 * 原则：按单位+功能分类的进行合计
	 */
   public Map divideRule(List ctrlRecList,PlanDTO planDTO) throws AppException{
	   // Result map: control id as text → amount drawn from that record. If the same id appears
	   // twice in the list, the later put replaces the earlier amount.
	   HashMap map = new HashMap();
	   // Setting the cache to null just before the null check means isLessIndi is queried on every
	   // call.
	   this.islessindi = null;//保持这个值，用来做第一笔处理
	   if (this.islessindi == null){
	   this.islessindi = isLessIndi();
	   }
		SpComparator comparator = new SpComparator("curbal", 1);
		// wage_fundsourcetype holds a comma list of fund source values in priority order; e.g.
		// "3,1" draws on records with fund source 3 before those with fund source 1.
		SystemSetDTO fundsourceList = systemSetService.findSystemSetByCode("wage_fundsourcetype");
		String[] fundsource = fundsourceList.getParamdata().split(",");
		// Records are ordered by curbal using SpComparator with flag 1, so within one fund source
		// they are drawn in that order.
		Collections.sort(ctrlRecList, comparator);//按指标可用余额排序
		// amtRemain is what is still to be covered; the outer loop stops once it reaches zero.
		BigDecimal amtRemain = planDTO.getAmt();
		CtrlRecordDTO ctrlRec = null;
		if (fundsource == null || fundsource.length <= 0) {
			throw new AppException("0", "没有配置系统参数[wage_fundsourcetype]，即无指标来源！");
		} else {
			for (int j = 0; j < fundsource.length; j++) {
				if (amtRemain.signum() == 0) {// 拆分完毕
					break;
				}
				for (int i = 0; i < ctrlRecList.size(); i++) {
					ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
					// Fund sources are compared as text, so the parameter values must match the
					// records' fund source values written out as strings.
					if (fundsource[j].equals(ctrlRec.getFundsource() + "")) {
						BigDecimal ctrlCurbal = ctrlRec.getCurbal();
						BigDecimal thisAmt = null;
						// Records with zero or negative balance are skipped. Example: amount 1000
						// against records A (600) and B (800) gives A→600, then B→400, leaving B
						// with 400.
						if (ctrlCurbal.signum() > 0) {// 指标可用余额大于0
							// 判断本次拆分金额
							if (ctrlCurbal.compareTo(amtRemain) < 0) {
								thisAmt = ctrlCurbal;
							} else {
								thisAmt = amtRemain;
							}
							amtRemain = amtRemain.subtract(thisAmt);// 本次拆分后剩余金额
							// curbal is reduced on the record objects themselves, so a later row
							// that reuses this list through fixCtrlList sees the lower balance.
							ctrlRec.setCurbal(ctrlCurbal.subtract(thisAmt));// 指标可用余额减去本次拆分金额
							
							map.put(ctrlRec.getCtrlid() + "", thisAmt);//返回的Map<指标id,金额>
							if (amtRemain.signum() == 0) {// 拆分完毕
								break;
							}
						}
					}
				}
			}
			// Any remainder is a shortfall: without bundled control it fails the row, and with it
			// the remainder is covered by a newly issued pre-allocation record.
			if (amtRemain.doubleValue() > 0) {
				if(!islessindi){
					throw new AppException("0",
							"无法对打捆指标进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
				}
				String preypayctrlid = generatePreypayIndi(amtRemain,planDTO);
				// The remainder is mapped to the id of the record created by generatePreypayIndi.
				map.put(preypayctrlid+"", amtRemain);
				CtrlRecordDTO preypayCtrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(preypayctrlid), 1);
				// The new record is appended so that later rows reusing this list can also draw on
				// it.
				ctrlRecList.add(preypayCtrlRecordDTO);
			}
		}
		//记录本次所计算的指标，供下一条记录比较
		this.fixCtrlList = ctrlRecList;
	   return map;
   }
   /**
	 * 生成指标预拨单并下达指标
	 */
	private String generatePreypayIndi(BigDecimal amtRemain,PlanDTO planDTO) throws AppException {
		
		// Holds the single pre-allocation voucher first, then the voucher versions returned by
		// each workflow step.
		List wfList = new ArrayList();
		try {
			// 构造预拨单
			List details = null;
			// 通过凭证类型编码查到预拨单的凭证类型
			int vchtypeid = voucherTypeBo.findVchTypeByVchCode("1008").getVchtypeid();
			// 设置基本信息用于构造预拨单
			HashMap hm = new HashMap();
			// 设置基本信息
			hm.put("billid", "0");
			// The voucher type is found by its code, so the id does not have to be fixed in this
			// code.
			hm.put("vchtypeid", String.valueOf(vchtypeid));
			
			// Dictionary items are looked up by code, and their ids are stored as text so
			// BeanUtils.populate can convert them to the DTO property types.
			Object itemid = dicService.findElementInfoByCode("BDGVERSION", "2").getItemid();
			hm.put("bdgversion",String.valueOf(itemid));//预算版本 2预算
			// The budget level is a fixed item id for the HR-controlled level.
			hm.put("bdglevel","40001");//HR控制
			hm.put("bdgagency",String.valueOf(planDTO.getBdgagency()));//单位
			hm.put("fundtype",String.valueOf(planDTO.getFundtype()));//资金类型
			hm.put("bdgmanagedivision",String.valueOf(planDTO.getBdgmanagedivision()));// 所属预算单位
			hm.put("expfunc",String.valueOf(planDTO.getExpfunc()));//功能分类
			// A failed lookup here is only printed, so the voucher is still built with those keys
			// left unset.
			try {
				//设置一些其他信息 
				hm.put("executemethod",String.valueOf(dicService.findElementInfoByCode(
								"EXECUTEMETHOD", "0").getItemid()));// 执行方式
				hm.put("element03",String.valueOf(planDTO.getElement03()));// 支付类型
				hm.put("element04",String.valueOf(dicService.findElementInfoByCode("ISSTOCKS", "0").getItemid()));// 是否股权投资
				hm.put("element11",String.valueOf(dicService.findElementInfoByCode("ISGOVPUR", "0").getItemid()));// 是否政府采购
				hm.put("element12",String.valueOf(dicService.findElementInfoByCode("SPECACCTTAG", "1").getItemid()));// 是否地方专项
				hm.put("element13",String.valueOf(dicService.findElementInfoByCode("PROFUND", "00").getItemid()));// 无对应的项目来源基金类型
			} catch (Exception e) {
				e.printStackTrace();
			}
			hm.put("text5", "工资统发指标预拨");// 备注
			hm.put("program",String.valueOf(planDTO.getProgram()));//项目
			// The remainder is stored as a BigDecimal and becomes the amount of both the header
			// and its detail.
			hm.put("amt",amtRemain);//剩拆金额
			hm.put("incomeexpmanage",String.valueOf(planDTO.getIncomeexpmanage()));//收支管理
			
			
			//构造业务单据对应的DTO
			MainVouDTO mainVouDTO = new MainVouDTO();
			// The detail list is attached before populate so the header sent to the workflow
			// already holds it.
			details = new ArrayList();
			mainVouDTO.setDetails(details);
			wfList.add(mainVouDTO);
			BeanUtils.populate(mainVouDTO, hm);
			mainVouDTO.setOpertype(1);
			//增加指标下达子表记录
			SubVouDTO sub = new SubVouDTO();
			// The detail is filled from the same map as the header, so both carry the same
			// elements and amount.
			BeanUtils.populate(sub, hm);
			sub.setOpertype(1);
			details.add(sub);
		} catch (Exception e) {
			e.printStackTrace();
			// Any error while building the voucher, including from populate, stops the import row
			// with a build error.
			throw new AppException("0", "构造指标预拨单出错：" + e.getMessage());
		}
		// 调用工作流进行指标下达的操作
		HashMap result = wfService.doAction2(
				1, false,
				SecureUtil.getAuthUser().getAccuserid(), wfList);
		// The workflow returns context entries; their vouchers replace the originals so later
		// actions use the saved versions.
		List resultList = (List) result.get("wfcontext");

		wfList.clear();
		for (Iterator it = resultList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			wfList.add(wfContextDTO.getVoucher());
		}
		// isSendAudit ensures the action-12 step is tried once; whether it succeeds or fails, the
		// loop then only repeats action 7.
		boolean isFinish = false;
		boolean isSendAudit = false;
		// Action 7 is repeated until the result's errorinfo has an entry or the workflow throws,
		// so the voucher is audited as far as the workflow lets it go.
		while (!isFinish) {
			try {
				if(!isSendAudit) {
					try {
						wfService.doAction2(12, 
								false,SecureUtil.getAuthUser().getAccuserid(), wfList);
						isSendAudit = true;
					} catch ( AppException e) {
						//预拨单送审不通过，下次循环就执行审核
						System.err.println("指标导入 送审失败");
						isSendAudit = true;
					}
				} 
				result = wfService.doAction2(7,
						false, SecureUtil.getAuthUser().getAccuserid(), wfList);
				// A non-empty errorinfo ends the loop; otherwise wfList is refreshed with the
				// returned vouchers for the next round.
				Map errorinfo = (Map)result.get("errorinfo");
				//有错误信息时结束审核
				Iterator errorinfoIt = errorinfo.entrySet().iterator();
				if (errorinfoIt.hasNext()) {
					isFinish = true;
				} else {
					resultList = (List) result.get("wfcontext");
					wfList.clear();
					for (Iterator it = resultList.iterator(); it.hasNext();) {
						WfContextDTO wfContextDTO = (WfContextDTO) it.next();
						wfList.add(wfContextDTO.getVoucher());
					}
					
				}
			} catch (AppException e) {
				// A workflow exception also ends the loop; the voucher is used as it stands after
				// the last successful step.
				isFinish = true;
			}
		}
		// Returns, as text, the target control id of the first detail of the first voucher;
		// divideRule loads that record and books the remainder against it.
		return ((VouDTO)((VouDTO)wfList.get(0)).getDetails().get(0)).getToctrlid()+"";
	}
	
   /**
    * 灵活字段导入功能：按导入格式组装匹配字段，匹配指标后调用工作流新增
	 * @return
	 */
   public Collection importFlexCtrl(ImportFormatDTO importFormatDTO,
			int userId, List importList) throws AppException {
		// Matched rows from matchRuleBo are sent to the workflow as new vouchers; any row that
		// fails matching aborts the whole import.
		List planDTOList = new ArrayList();
		ConfigElement configElement = new ConfigElement();
		// 将Excel文件中的列集装配到提供给匹配策略的是参数中
		for (int i = 0; i < importFormatDTO.getItems().size(); i++) {
			// Each column of the import format becomes a key in configElement, telling the
			// matching strategy which fields to use.
			ColumnDTO columnDTO = ((ImportFormatItemDTO) importFormatDTO
					.getItems().get(i)).getColumndto();
			configElement.put(columnDTO.getColumncode(), new ConfigElement());
		}
		// Default values are read as a comma list of name=value pairs, and only each upper-cased
		// name is added as a key, e.g. "fundtype=3" adds "FUNDTYPE". An entry without "=" makes
		// substring throw.
		String defvalue = importFormatDTO.getDefaultvalue();
		if (defvalue != null && !defvalue.equals("")) {
			String[] strArr = defvalue.split(",");
			for (int i = 0; i < strArr.length; i++) {
				String columnStr = strArr[i].substring(0, strArr[i].indexOf("="));
				configElement.put(columnStr.toUpperCase(), new ConfigElement());
			}
		}
		List savaList = new ArrayList();
		// Each imported map becomes a PlanDTO tagged with the format's target voucher type.
		for (int i = 0; i < importList.size(); i++) {
			HashMap remap = (HashMap) importList.get(i);
			PlanDTO planDTO = (PlanDTO) DTOUtil.HashMap2Object(remap,PlanDTO.class);
			planDTO.setVchtypeid(importFormatDTO.getTovchtypeid());
			savaList.add(planDTO);
		}
		SpComparator comparator = new SpComparator("bdgagency", 1);
		Collections.sort(importList, comparator);
		comparator = new SpComparator("expfunc", 1);
		Collections.sort(importList, comparator);
		Map reMap = new HashMap();
		try {
			// Matching errors are rethrown without their code.
			reMap = matchRuleBo.matchData(importFormatDTO.getTovchtypeid(), savaList, configElement);
		} catch (AppException e) {
			e.printStackTrace();
			throw new AppException("0", e.getMessageNoCode());
		}
		// passData holds the rows that matched; exceptionData holds text for the rows that did
		// not.
		planDTOList = (List) reMap.get("passData");
		String exceptionData = (String) reMap.get("exceptionData");
		// A non-empty exceptionData stops the import before anything reaches the workflow.
		if (exceptionData.length() > 0) {
			throw new AppException("0", exceptionData);
		}
		return doWFAction(planDTOList);
	}
	
	   /**
	    * 是否是打捆总额
		 * @return
		 * @throws AppException 
		 */
   private boolean isLessIndi() throws AppException{
	   //判断是否是指标打捆
	   BctypeDTO bcTypeDTO =  paService.findVchTypeByID(String.valueOf(voucherTypeid)).getBctype();
	 	// Only the first control rule of the plan voucher's business type is checked; an empty
	 	// rule collection throws when next() is called.
	 	Collection ruleList = bcTypeDTO.getControlrulelist();
		BcControlRuleDTO bcControlRuleDTO = (BcControlRuleDTO) ruleList.iterator().next();
		Integer ctrllevel = bcControlRuleDTO.getCtrllevel();
		// Returns true only when that rule's ctrllevel is 48; a null ctrllevel fails on unboxing.
		if (ctrllevel.intValue() == 48){
			return true;
		}
		return false;
   }
   /**
    * Matches and splits each row like importWagePlan, but uses the wage matching parameters in
    * this class. Instead of throwing, it returns a map of passData, noindiData, notenoughiData and
    * exceptionData so the caller decides what to do with failures.
    */
   @SuppressWarnings("unchecked")
public Map matchIndi(List importList, ConfigElement configElement) throws AppException {
	 //获取业务类型
   	int bcTypeId = paService.findVchTypeByID(String.valueOf(voucherTypeid)).getBctype().getBctypeid();
	List planDTOList = new ArrayList();
	List noindiList = new ArrayList();
	List notenoughList = new ArrayList();
	// Reset so the first row never reuses control records from an earlier call on this instance.
	this.fixCtrlList = new ArrayList();
	StringBuffer canNotFindBdg = new StringBuffer("");// 找不到指标情况
	StringBuffer amtNotEnougth = new StringBuffer("");// 指标不足的情况
	PlanDTO planDTO=null;
	List flexDetails = null;
    HashMap dividesMap=null;
	String key=null;
	BigDecimal Amt=null;
	//克隆计划
	PlanDTO oPlanDTO = null;
	CtrlRecordDTO ctrlRecordDTO = null;
	// 匹配指标
	for (int i = 0; i < importList.size(); i++) {
		// Rows may arrive as maps or as PlanDTOs; maps are converted by property name.
		if (Map.class.isAssignableFrom(importList.get(i).getClass())) {
			HashMap remap = (HashMap) importList.get(i);
			planDTO = (PlanDTO) DTOUtil.HashMap2Object(remap,PlanDTO.class);
		} else {
			planDTO = (PlanDTO) importList.get(i);
		}
		// 判断是否在编制工资总额计划的指标控制表中
		// 因在传统的指标匹配时要求支付类型必须为代发工资，所以在这里要把支付类型重新回值
		int issalary = planDTO.getElement03();// 保存原值
		// As in importWagePlan, the payment type is set to the ISSALARY code "1" only while
		// matching, then restored.
		planDTO.setElement03(dicService.getIDByCode("ISSALARY", "1"));
		try {
			// Uses this class's findMatchCtrlRecordBySysSet, driven by t_ifmiswagematchparam; an
			// error is logged and handled like no match.
			flexDetails = findMatchCtrlRecordBySysSet(bcTypeId, planDTO);
		} catch (AppException e) {
			flexDetails = null;
			if(log.isErrorEnabled()){
			log.error(e);
			}
		}
		planDTO.setElement03(issalary);// 回值
		if (flexDetails == null || flexDetails.size() == 0) {
			 //没有匹配指标
            planDTO.setCtrlid(1);
            // The agency code and name are looked up only to build the error text.
            CommonElementDTO countrybursecode = dicService.findElementInfo("BDGAGENCY",planDTO.getBdgagency());
			Map dataMap = countrybursecode.getDataMap();
			String name = (String) dataMap.get("name");
			String code = (String) dataMap.get("code");
            noindiList.add(planDTO);
            // Row numbers are 1-based positions in importList, which this method does not sort.
            canNotFindBdg.append("第" + (i+1)  + "行，[单位=" + code + "-" + name+ "金额="+planDTO.getAmt()+"]，无指标;\n\r");
            continue;
		} else{
			//先判断与上一行匹配的指标是否相同
			if (compareCtrlID(flexDetails))
				flexDetails = this.fixCtrlList;
			try {
				dividesMap = (HashMap) divideRule(flexDetails, planDTO);
			} catch (AppException e) {
				e.printStackTrace();
				//报错，指标不够
				planDTO.setCtrlid(2);
				// On a shortfall the row goes to notenoughList with ctrlid 2, and the loop moves
				// on to the next row.
				CommonElementDTO countrybursecode = dicService.findElementInfo("BDGAGENCY",planDTO.getBdgagency());
				Map dataMap = countrybursecode.getDataMap();
				String name = (String) dataMap.get("name");
				String code = (String) dataMap.get("code");
				notenoughList.add(planDTO);
				amtNotEnougth.append("第" + (i+1) + "行，[单位=" + code + "-" + name + "金额="+planDTO.getAmt()+"]"+",指标不足;\n\r");
				continue;
			}
			// 根据分配到的各个来源指标，将其生成为计划数据
			Iterator it = dividesMap.keySet().iterator();
			while (it.hasNext()) {
                key = (String) it.next();
                Amt = (BigDecimal) dividesMap.get(key);
                // The record is reloaded for each key so its fields can be copied onto the output
                // row.
                ctrlRecordDTO = bcService.findCtrlRecord(Integer.parseInt(key), 1);
				try {
					// 克隆
					oPlanDTO = (PlanDTO) cloneObject(planDTO);
					// 赋值-指标系列
					oPlanDTO.setFromctrlid(ctrlRecordDTO.getCtrlid());
					// Each output row draws exactly the split amount from one record, with source
					// control type 1.
					oPlanDTO.setFromctrltype(1);
					oPlanDTO.setAmt(Amt);
					// 复制前端公共方法
					IViewCommand viewCommand = new ViewCommand();
					// Record fields are copied onto the row under the caller's configElement.
					viewCommand.copyCtrilToApp(ctrlRecordDTO,oPlanDTO,configElement);
					planDTOList.add(oPlanDTO);
                } catch (Exception e) {
                    // An error while cloning or copying any row aborts the whole call and drops
                    // rows already matched.
                    throw new AppException("复制对象出错");
				}
			}
		}
	}
	// Failed rows are returned rather than thrown, so callers must check exceptionData before
	// using passData.
	Map reMap = new HashMap();
	reMap.put("passData", planDTOList);
	reMap.put("noindiData", noindiList);
	reMap.put("notenoughiData", notenoughList);
	// 差错信息处理
    reMap.put("exceptionData", canNotFindBdg.toString() + amtNotEnougth.toString());
    // exceptionData is an empty string when every row matched and was split.
    return reMap;
}
   /**
    * 流程引擎
	 * @param planDTOList
	 * @throws AppException 
	 * @return List
	 */
@SuppressWarnings("unchecked")
   public List doWFAction(List planDTOList) throws AppException {
        // Sends all rows to the workflow as one action 1 call and returns its wfcontext list;
        // errors are rethrown without their code.
        HashMap rsMap = new HashMap();
        try {
                rsMap = wfService.doAction2(1, false,
                        SecureUtil.getAuthUser().getAccuserid(),planDTOList);
    } catch (AppException e) {	
            throw new AppException("0",e.getMessageNoCode()); 
        }
    return (List)rsMap.get("wfcontext");
   }
   /**
    * 一键接收处理: 匹配指标后，按系统参数决定走审批流还是一步终审入库
	 * @param importList
	 * @param configElement
	 * @return List
	 * @throws AppException
	 */
@SuppressWarnings("unchecked")
   public List saveWagePlan(List importList, ConfigElement configElement)
		throws AppException {
	// Builds PlanDTOs from maps or takes them as given, matches them with matchRuleBo, and hands
	// the rows that pass to doWFFinishAction.
	List planDTOList = new ArrayList();
	// 匹配指标
	for (int i = 0; i < importList.size(); i++) {
		PlanDTO planDTO= new PlanDTO();
		// Map rows are converted by property name; PlanDTO rows are used as given.
		if (Map.class.isAssignableFrom(importList.get(i).getClass())) {
			HashMap remap = (HashMap) importList.get(i);
			planDTO = (PlanDTO) DTOUtil.HashMap2Object(remap,PlanDTO.class);
		} else {
			planDTO = (PlanDTO) importList.get(i);
		}
		planDTOList.add(planDTO);
	}
	Map reMap = new HashMap();
	//设置控制字段为空：vchtypeid
	configElement.put("vchtypeid", "");
	//首先读取系统参数，查看是否启用超编
	String superFlag = systemSetService.findSystemSetByCode("plan_2005_salisover").getParamdata();
	// plan_2005_salisover set to "1" (after trim) selects matchDataSuper, and any other value
	// selects matchDataPlan; a null parameter value fails here.
	if(superFlag.trim().equals("1")){
		//超编匹配
		reMap = matchRuleBo.matchDataSuper(voucherTypeid, planDTOList, configElement);
	}else{
		//普通匹配
		reMap = matchRuleBo.matchDataPlan(voucherTypeid, planDTOList, configElement);
	}
	// Any non-empty exceptionData aborts the whole save before any voucher is written.
	planDTOList = (List) reMap.get("passData");
	String exceptionData = (String) reMap.get("exceptionData");
	if (exceptionData.length() > 0) {
		throw new AppException("0", exceptionData);
	}
	//匹配结果为Map时转换为PlanDTO
    try {
        // Only the first element's type is checked; the whole list is then treated the same way.
        // An empty passData makes get(0) throw.
        if(Map.class.isAssignableFrom(planDTOList.get(0).getClass())){							
              List list = new ArrayList();
              for(int i=0;i<planDTOList.size();i++){
                      Map map = (Map) planDTOList.get(i);
                      // The property names of an empty PlanDTO act as a whitelist: map keys that
                      // are not PlanDTO properties are skipped.
                      Map temp = DTOUtil.Object2HashMap(new PlanDTO());
                      List tempList = new ArrayList();
                      PlanDTO planDTO = new PlanDTO();
                      Iterator it = map.keySet().iterator();
                      while (it.hasNext()) {
                              String key = (String) it.next();
                              if (!temp.containsKey(key)) {                                           
                                      tempList.add(key);
                                      continue;
                              }
                              try {
                                      // A value that fails to set is printed and skipped, and the
                                      // row is still saved without it.
                                      DTOUtil.setValue(planDTO, key, map.get(key));									
                              } catch (Exception e) {
                                      System.out.println("属性" + key+ "反射异常");
                              }
                      }
                      list.add(planDTO);
              }
              return doWFFinishAction(list);
        }
  	} catch (AppException e){
  		throw new AppException("0",e.getMessageNoCode());
  	}
  	return doWFFinishAction(planDTOList) ;
}
	
   /**
    * 系统参数plan_bdgsalplanistogetherpost为0时走审批流；
    * 否则作为一步终审处理：设置凭证信息，生成总账凭证，保存到凭证表，
    * 并通过PlanBO.createApp处理指标原始值记录。
	 * @param planDTOList
	 * @throws AppException
	 * @return List
	 */
@SuppressWarnings("unchecked")
   public List doWFFinishAction(List planDTOList) throws AppException{
	//首先读取系统参数，查看是否为一步终审
	String flag = "0";//是否将计划生成为一步终审
	try {
		// Read on every call, so changing the parameter takes effect on the next save.
		flag = systemSetService.findSystemSetByCode("plan_bdgsalplanistogetherpost").getParamdata();
	} catch (Exception e) {
		throw new AppException("0", "请配置系统参数plan_bdgsalplanistogetherpost");
	}
	// "0" sends all rows to the workflow as new vouchers (action 1); any other value finishes them
	// here without approval.
	if ("0".equals(flag)) {//计划生成非一步终审，调走审批
		HashMap rsMap = new HashMap();
		try {
			rsMap = wfService.doAction2(1, false,
					SecureUtil.getAuthUser().getAccuserid(), planDTOList);
		} catch (AppException e) {
			throw new AppException("0", e.getMessageNoCode());
		}
		return (List) rsMap.get("wfcontext");
	}
	//计划生成为一步终审，不走审批
	List list = new ArrayList();
	// Print, bank-print, clear-notice, export and general-print status all start at the dictionary
	// id for code "0".
	int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");
	int printtag = dicService.getIDByCode("printtag", "0");
	int bankprinttag = dicService.getIDByCode("bankprinttag", "0");
	int printclearnoticetag = dicService.getIDByCode("printclearnoticetag", "0");
	int exporttag = dicService.getIDByCode("exporttag", "0");
	//通过凭证类型id获取业务类型id
	VoucherTypeDTO vouchertype = null;
	try {
		// The voucher type, and so the business type, comes from the first row; every row gets
		// that same business type.
		vouchertype = voucherTypeBo.findVchTypeByID(((PlanDTO)planDTOList.get(0)).getVchtypeid()+"");
	} catch (AppException e1) {
		throw new AppException("0",e1.getMessageNoCode());
	}
	int bctypeid = vouchertype.getBctypeid();
	// The acctdate parameter is used as both creation time and last audit time.
	String acctdate = systemSetService.findSystemSetByCode("acctdate").getParamdata();
	//审核人和制单人为一键接入按钮的操作人(SecureUtil.getAuthUser().getAccuserid()，
    //如果这个值为0则为SecureUtil.getCurrentUser().getUserid())
	int creater = SecureUtil.getAuthUser().getAccuserid();
	// An account user id of 0 falls back to the current user's id, for both creator and auditor.
	if(creater == 0){
		creater = SecureUtil.getCurrentUser().getUserid();
	}
	int j = planDTOList.size();
	// Each row gets a new key from the t_planmain sequence, a code from the voucher type's serial
	// rule, and a start amount equal to its amount.
	for(int i = 0;i<j;i++){
		PlanDTO planDTO = (PlanDTO)planDTOList.get(i);
		planDTO.setTableName("t_planmain");//凭证表名
		planDTO.setStartamt(planDTO.getAmt());//原始金额
		planDTO.setBillid(planDAO.getSequence("t_planmain"));//凭证主键
		planDTO.setBillcode(paService.getVchSerialRuleID(planDTO));//按凭证类型的编码规则生成编码
		planDTO.setPrinttag(printtag);//复核标志
		planDTO.setBankprinttag(bankprinttag);//银行打印
		planDTO.setPrintclearnoticetag(printclearnoticetag);
		planDTO.setExporttag(exporttag);
		planDTO.setGeneralprintstatus(printStatus);//凭证核算门户状态
		planDTO.setWfstatus("10");//工作流状态，成功，表示已审批
		planDTO.setAcctsystype(2);//凭证账套类型
		planDTO.setAccountnodeEx("2");//业务发生时点：审核后
		planDTO.setBctypeid(bctypeid);
		planDTO.setCreatetime(acctdate);//制单时间
		planDTO.setLastauditdate(acctdate);///// 凭证表-最后审核时间
		planDTO.setCreater(creater);////制单人
		planDTO.setUserid(creater);////审核人
		list.add(planDTO);
	}
	//计算银行账户规则
	list = calBankAccRule(list);
	//设置开户银行
    setBankAccInfo(list);
    // Bank accounts are computed and set, and the bank flag is checked, before the ledger vouchers
    // are generated.
    planBO.checkBankFlag(list, true);
    //生成凭证
    bcService.saveGLVoucher2(list);
	try {
		// Rows are inserted only after the ledger vouchers are saved; an insert error is reported
		// as a failed insert with the exception text.
		list = planDAO.insertVou(list);//保存到凭证表
	} catch (Exception e) {//凭证入库异常时
		e.printStackTrace();
        throw new AppException("0", "插入计划业务单据失败！异常如下"+ e.toString());
        
	}
	// createApp runs with false once the rows are stored, the counterpart of deletePlan's true.
	planBO.createApp(list,false);

	return list;
}
   
/**
 * 新增导入时同步核算门户
 * @param importList
 * @param configElement
 * @return
 * @throws AppException
 */
@SuppressWarnings("unchecked")
public List saveAccWagePlan(List importList, ConfigElement configElement)throws AppException {
	// Same flow as saveWagePlan, ending in doAccWFFinishAction, which skips createApp in the
	// one-step case.
	List planDTOList = new ArrayList();
	// 匹配指标
	for (int i = 0; i < importList.size(); i++) {
		PlanDTO planDTO= new PlanDTO();
		if (Map.class.isAssignableFrom(importList.get(i).getClass())) {
			HashMap remap = (HashMap) importList.get(i);
			planDTO = (PlanDTO) DTOUtil.HashMap2Object(remap,PlanDTO.class);
		} else {
			planDTO = (PlanDTO) importList.get(i);
		}
		planDTOList.add(planDTO);
	}
	Map reMap = new HashMap();
	//设置控制字段为空：vchtypeid
	configElement.put("vchtypeid", "");
	//首先读取系统参数，查看是否启用超编
	String superFlag = systemSetService.findSystemSetByCode("plan_2005_salisover").getParamdata();
	// plan_2005_salisover set to "1" selects matchDataSuper, and anything else selects
	// matchDataPlan.
	if(superFlag.trim().equals("1")){
		//超编匹配
		reMap = matchRuleBo.matchDataSuper(voucherTypeid, planDTOList, configElement);
	}else{
		//普通匹配
		reMap = matchRuleBo.matchDataPlan(voucherTypeid, planDTOList, configElement);
	}
	planDTOList = (List) reMap.get("passData");
	String exceptionData = (String) reMap.get("exceptionData");
	// One unmatched row aborts the whole save.
	if (exceptionData.length() > 0) {
		throw new AppException("0", exceptionData);
	}
	//匹配结果为Map时转换为PlanDTO
    try {
        // Map results are converted to PlanDTOs using the PlanDTO property names as a whitelist.
        if(Map.class.isAssignableFrom(planDTOList.get(0).getClass())){							
              List list = new ArrayList();
              for(int i=0;i<planDTOList.size();i++){
                      Map map = (Map) planDTOList.get(i);
                      Map temp = DTOUtil.Object2HashMap(new PlanDTO());
                      List tempList = new ArrayList();
                      PlanDTO planDTO = new PlanDTO();
                      Iterator it = map.keySet().iterator();
                      while (it.hasNext()) {
                              String key = (String) it.next();
                              if (!temp.containsKey(key)) {                                           
                                      tempList.add(key);
                                      continue;
                              }
                              try {
                                      DTOUtil.setValue(planDTO, key, map.get(key));									
                              } catch (Exception e) {
                                      System.out.println("属性" + key+ "反射异常");
                              }
                      }
                      list.add(planDTO);
              }
              return doAccWFFinishAction(list);
        }
  	} catch (AppException e){
  		throw new AppException("0",e.getMessageNoCode());
  	}
  	return doAccWFFinishAction(planDTOList) ;
}
	
   /**
    * 同时同步指标表和核算门户表
	 * @param planDTOList
	 * @throws AppException
	 * @return List
	 */
   @SuppressWarnings("unchecked")
   public List doAccWFFinishAction(List planDTOList) throws AppException{
	//首先读取系统参数，查看是否为一步终审
	String flag = "0";//是否将计划生成为一步终审
	try {
		// Read on every call; "0" means the rows go through the workflow.
		flag = systemSetService.findSystemSetByCode("plan_bdgsalplanistogetherpost").getParamdata();
	} catch (Exception e) {
		throw new AppException("0", "请配置系统参数plan_bdgsalplanistogetherpost");
	}
	if ("0".equals(flag)) {//计划生成非一步终审，调走审批
		HashMap rsMap = new HashMap();
		try {
			rsMap = wfService.doAction2(1, false,
					SecureUtil.getAuthUser().getAccuserid(), planDTOList);
		} catch (AppException e) {
			throw new AppException("0", e.getMessageNoCode());
		}
		return (List) rsMap.get("wfcontext");
	}
	//计划生成为一步终审，不走审批
	List list = new ArrayList();
	// The one-step path sets the same fields as doWFFinishAction, row by row.
	int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");
	int printtag = dicService.getIDByCode("printtag", "0");
	int bankprinttag = dicService.getIDByCode("bankprinttag", "0");
	int printclearnoticetag = dicService.getIDByCode("printclearnoticetag", "0");
	int exporttag = dicService.getIDByCode("exporttag", "0");
	//通过凭证类型id获取业务类型id
	VoucherTypeDTO vouchertype = null;
	try {
		vouchertype = voucherTypeBo.findVchTypeByID(((PlanDTO)planDTOList.get(0)).getVchtypeid()+"");
	} catch (AppException e1) {
		throw new AppException("0",e1.getMessageNoCode());
	}
	int bctypeid = vouchertype.getBctypeid();
	String acctdate = systemSetService.findSystemSetByCode("acctdate").getParamdata();
	//审核人和制单人为一键接入按钮的操作人(SecureUtil.getAuthUser().getAccuserid()，
    //如果这个值为0则为SecureUtil.getCurrentUser().getUserid())
	int creater = SecureUtil.getAuthUser().getAccuserid();
	if(creater == 0){
		creater = SecureUtil.getCurrentUser().getUserid();
	}
	int j = planDTOList.size();
	for(int i = 0;i<j;i++){
		PlanDTO planDTO = (PlanDTO)planDTOList.get(i);
		planDTO.setTableName("t_planmain");//凭证表名
		planDTO.setStartamt(planDTO.getAmt());//原始金额
		planDTO.setBillid(planDAO.getSequence("t_planmain"));//凭证主键
		planDTO.setBillcode(paService.getVchSerialRuleID(planDTO));//按凭证类型的编码规则生成编码
		planDTO.setPrinttag(printtag);//复核标志
		planDTO.setBankprinttag(bankprinttag);//银行打印
		planDTO.setPrintclearnoticetag(printclearnoticetag);
		planDTO.setExporttag(exporttag);
		planDTO.setGeneralprintstatus(printStatus);//凭证核算门户状态
		planDTO.setWfstatus("10");//工作流状态，成功，表示已审批
		planDTO.setAcctsystype(2);//凭证账套类型
		planDTO.setAccountnodeEx("2");//业务发生时点：审核后
		planDTO.setBctypeid(bctypeid);
		planDTO.setCreatetime(acctdate);//制单时间
		planDTO.setLastauditdate(acctdate);///// 凭证表-最后审核时间
		planDTO.setCreater(creater);////制单人
		planDTO.setUserid(creater);////审核人
		list.add(planDTO);
	}
	//计算银行账户规则
	list = calBankAccRule(list);
	//设置开户银行
    setBankAccInfo(list);
    // The bank flag is checked before the ledger vouchers are generated and the rows inserted.
    planBO.checkBankFlag(list, true);
    //生成凭证
    bcService.saveGLVoucher2(list);
	try {
		list = planDAO.insertVou(list);//保存到凭证表
		// Unlike doWFFinishAction, the inserted list is returned without calling planBO.createApp.
		return list ;
	} catch (Exception e) {//凭证入库异常时
		e.printStackTrace();
        throw new AppException("0", "插入计划业务单据失败！异常如下"+ e.toString());
	}
}

/**
 * Returns true only if fixCtrlList exists, has the same size as the new list, and holds every
 * ctrlid of the new list. Otherwise fixCtrlList is replaced by the new list, except for a null or
 * empty input, which returns false and leaves it alone. Example: previous ids [5,7] against new
 * [7,5] gives true; against [5,8] gives false, and [5,8] becomes fixCtrlList.
 */
@SuppressWarnings("unchecked")
private boolean compareCtrlID(List ctrlRecList)
   {
 		CtrlRecordDTO fixctrlRec = new CtrlRecordDTO();
	   if (ctrlRecList == null || ctrlRecList.size()<1){//如果要的列为空则false
			return false;
		} else if (this.fixCtrlList == null){//如果与上一笔的列表为空则false
			this.fixCtrlList = ctrlRecList;
			return false;
		} else if(ctrlRecList.size() != fixCtrlList.size()){
			//如果他们的大小不一致则false
			this.fixCtrlList = ctrlRecList;
			return false;
		}else {
			for(int i=0;i<ctrlRecList.size();i++){//如果大小相同依次比对
				CtrlRecordDTO ctrlRec = (CtrlRecordDTO)ctrlRecList.get(i);
				boolean flag = false;
				for (int j = 0 ;j < this.fixCtrlList.size();j++){
				try{
					fixctrlRec = (CtrlRecordDTO)this.fixCtrlList.get(j);
					if (ctrlRec.getCtrlid() == fixctrlRec.getCtrlid()){
						//如果ID相同则跳出循环程序对下一组
						flag = true;
						break;
					} else if ( j == (this.fixCtrlList.size()) - 1){
						if (!flag){
						//如果已经循环到了最后一个不相同还是false
						this.fixCtrlList = ctrlRecList;
						return false;
						}
					}
				} catch (Exception e){
					//不相同false
						this.fixCtrlList = ctrlRecList;
						return false;
				}
				}
				if (!flag){
					this.fixCtrlList = ctrlRecList;
					return false;
					
				}
			}
			ctrlRecList = this.fixCtrlList;
			// A true result leaves fixCtrlList unchanged, and the caller then uses it in place of
			// the new list.
			return true;
		}
   }

/**
* 根据参数设置分情况查找与凭证对应的指标记录
* @param bcTypeId
* @param voucher
* @return
* @throws AppException
*/
public List findMatchCtrlRecordBySysSet(int bcTypeId, VoucherDTO voucher)
		throws AppException {
	// Checks run in order: a non-positive id, an unknown business type, a missing control
	// definition and a zero control type each throw their own error code.
	if (bcTypeId <= 0)
		throw new AppException("30014");

	/** 查询指标的主条件及次条件 */
	BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
	if (bcTypeDTO == null) {
		DTOLogger.log("gl", "(30004)找不到对应的交易令。[bctypeid=" + bcTypeId + "]",
				BcServiceBO.class);
		throw new AppException("30004");
	}
	if (bcTypeDTO.getCtrl() == null) {
		throw new AppException("30024");
	}
	if (bcTypeDTO.getCtrlTypeId() == 0) {
		throw new AppException("30022");
	}

	ElementMatchingDTO matchVO = new ElementMatchingDTO();
	List columnList = new ArrayList();
		// getElementMatch fills columnList with the columns to match on, which
		// getMatchingCondition uses below.
		matchVO = getElementMatch(bcTypeDTO, columnList);
	
	//没有配置匹配参数时报错
	if(matchVO == null){
		// No rows in t_ifmiswagematchparam for this voucher code means there is nothing to match
		// on.
		throw new AppException("0", "参数据配置表t_ifmiswagematchparam，没有配置参数！");
 	}
	
	// The business type's own SQL gives the base filter for the control records.
	String sFilter = bcTypeDTO.generateSQL();
	/** 如果在配置时指定了一个分录有多个来源科目，
	 * 则按分录模板找到来源科目并加到过滤条件中，找不到时报错。
	 */
	List srcAcctList = bcTypeDTO.getSrcAccountList();
	// With more than one source account, the source account is resolved from the entry template
	// and added to the filter. A null accounting node on the voucher is set to "1" first, which
	// changes the caller's object.
	if (srcAcctList.size() > 1 && voucher != null) {
		if(null == voucher.getAccountnode()){
			voucher.setAccountnodeEx("1");
		}
		FmAccountDTO srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
		if (null == srcAcct) {
			throw new AppException(
					"0","无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
		} else {
			sFilter = sFilter + " AND ACCOUNT=" + srcAcct.getAcctid();
		}
	}
	// The match condition compares each configured column with the voucher's value for that
	// column.
	String matchSQL = getMatchingCondition(voucher, columnList);
	PaginationDTO page = glDepend.getElementMatchingBO().findCtrlRecords(matchVO, 
					sFilter, matchSQL);
	return page.getResult();
}
/**
 * 按t_ifmiswagematchparam中的配置构造指标匹配条件，没有配置时返回null
 */
public ElementMatchingDTO getElementMatch(BctypeDTO bcTypeDTO,List columnList) throws AppException {
	ElementMatchingDTO matchVO = new ElementMatchingDTO();
	MatchStrategyCfgCommonImpl msc = new MatchStrategyCfgCommonImpl();
	//查询参数是否有配置参数
	String sqlstring  = "select * from t_ifmiswagematchparam t where t.vchcode = '" + voucherTypeCode +"'";
	List params = planDAO.executeQuery(sqlstring, null);
	if(params != null && params.size() > 0){
		for(int i = 0; i < params.size() ; i++){
			Map reMap = (Map)params.get(i);
			String elementCode = (String)reMap.get("param");
			// Each param is resolved to a column of T_GLBDGCTRL; an unknown code stops the lookup
			// with an error naming it.
			ColumnDTO column = this.dicService.findColumnBySourceElement("T_GLBDGCTRL", elementCode);
			if(column == null){
				throw new AppException(new StringBuffer().append("非法的数据项CODE:").append(elementCode).toString());
			}
			columnList.add(column);
			// The match type of each column is registered under its lower-case column code; a
			// non-numeric matchtype throws NumberFormatException.
			msc.putSpecicalCase(column.getColumncode().toLowerCase(), Integer.parseInt((String)reMap.get("matchtype")));
		}
		matchVO.setMatchStrategycfg(msc);
		matchVO.setCtrlTypeid(bcTypeDTO.getCtrlTypeId());
		matchVO.setFindType(2);
		return matchVO;
	}
	// null, not an empty object, signals that no parameters are set up;
	// findMatchCtrlRecordBySysSet relies on this.
	return null;
}
/**
 * Builds column='value' terms joined by " and ", e.g. columns AGENCY and EXPFUNC with values 12
 * and 3 give AGENCY='12' and EXPFUNC='3'. A null value is appended as the text null inside the
 * quotes.
 */
public String getMatchingCondition(BaseDTO base, List columns) throws AppException {
	StringBuffer condition = new StringBuffer();
	String linkStr = "";
	for (Iterator it = columns.iterator(); it.hasNext();) {
		ColumnDTO column = (ColumnDTO) it.next();
		if (condition.length() > 0)
			linkStr = " and ";
		
		condition.append(linkStr).append(column.getColumncode()).
			append("='").append(escapeLiteral(getValue(base, column.getColumncode()))).append("'");
	}
	return condition.toString();
}
private String escapeLiteral(String value) {
	// Doubles each single quote so the value stays inside its SQL literal, e.g. O'Neil becomes
	// O''Neil.
	return value == null ? null : value.replace("'", "''");
}
private String getValue(Object dto, String field) throws AppException {
	String s = null;
	try {
			// Reads the bean property named by the lower-cased column code as a string; each
			// reflection failure maps to its own error code.
			s = BeanUtils.getProperty(dto, field.toLowerCase());
	} catch (IllegalAccessException e) {
		throw new AppException("90093");
	} catch (InvocationTargetException e) {
		throw new AppException("90094");
	} catch (NoSuchMethodException e) {
		throw new AppException("90095");
	}
	return s;
}
   public void preCheckPlan(List planDTOList,ConfigElement configElement) 
		   throws AppException{
	   // Uses the first row's voucher type when it is positive, otherwise the plan voucher type.
	   int vchtypeId = voucherTypeid;
	   if(planDTOList != null && planDTOList.size() > 0){
		   if(((VouDTO)planDTOList.get(0)).getVchtypeid() > 0){
			   vchtypeId = ((VouDTO)planDTOList.get(0)).getVchtypeid();
		   }
	   }
	   // Rows returned by checkErrorPlan are written to t_salary_indi with billid as key from
	   // sequence s_salary_indi; nothing goes to the workflow.
	   List list = this.matchRuleBo.checkErrorPlan(vchtypeId,planDTOList);
	   //存入临时库
	   this.planDAO.insertData(list, "t_salary_indi", null, "billid", "s_salary_indi");
	   
   }

	/**
	 * Collaborators are set through the setters below and are not null-checked by the business
	 * methods.
	 */
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	
	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}
	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}
	/**
	 * Empty override, so no business-control data is set up on the voucher.
	 */
	protected void initBcInfo(VouDTO vouDTO)  throws AppException {
        
	}

	public PlanDAO getPlanDAO() {
		return planDAO;
	}


	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}


	public IBcService getBcService() {
		return bcService;
	}


	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}


	public PlanBO getPlanBO() {
		return planBO;
	}


	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}


	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}


	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}


	public List getFixCtrlList() {
		return fixCtrlList;
	}


	/**
	 * Replacing this list changes which control records and balances the next imported row is
	 * compared with.
	 */
	public void setFixCtrlList(List fixCtrlList) {
		this.fixCtrlList = fixCtrlList;
	}


	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}


	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}


	public GLServiceDepend getGlDepend() {
		return glDepend;
	}


	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}


	public BctypeBO getTheBctypeBO() {
		return theBctypeBO;
	}


	public void setTheBctypeBO(BctypeBO theBctypeBO) {
		this.theBctypeBO = theBctypeBO;
	}
	public MatchRuleBo getMatchRuleBo() {
		return matchRuleBo;
	}
	public void setMatchRuleBo(MatchRuleBo matchRuleBo) {
		this.matchRuleBo = matchRuleBo;
	}
}
