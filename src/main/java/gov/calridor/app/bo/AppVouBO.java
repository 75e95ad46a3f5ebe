/*
 * Base class for voucher business objects, with its services injected through setters. init
 * prepares a voucher either without a workflow context, through initNoWF, or from a workflow
 * context's creator, status, accounting-node and control-level data; in both paths the subclass
 * hook initBcInfo fills in accounting details. The log methods store and read voucher snapshots
 * through the DAO, keyed by workflow step id: writes use the current step and reads use the
 * previous step. Rule and paging helpers supply defaults that subclasses may override.
 */
package gov.calridor.app.bo;

import gov.calridor.app.dao.IAppVouDAO;
import gov.calridor.app.dto.AppVouDTO;
import gov.calridor.app.util.AppUtil;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 应用凭证基类
 */
public abstract class AppVouBO {
	/** 核算服务辅助类 */
	protected AppUtil appUtil;
	
	/** 预算体系组件 */
	protected IPaService paService = null;
	
	/** 获取已实现IBcService接口的本地子系统对象 */
	protected IBcService bcService;
	
	/** 域规则配置 */
	protected IScopeRuleCfgService scopeRuleCfgService = null;
	
	/** 域规则引擎 */
	protected IScopeRuleService valRuleCalService = null;
	
	/** 域规则查找 */
	protected ISetRuleBPO valRuleFindService = null;
	
	/** 域规则引擎（银行） */
	protected IBankAccCalRuBPO bankAccCalRuBPO = null;
	
	/** 代码平台组件 */
	protected IDictionaryService dicService = null;
	
	/** 系统参数服务组件 */
	protected ISystemSetService sysSetService = null;
	
	/** 应用凭证服务组件 */
	protected IAppVouDAO appVouDAO = null;

	public IDataRightBPO dataRightBPO = null;
	
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	protected IWfService wfService = null;
	/**
	 * 不带工作流的单据初始化
	 * 
	 * @param initType
	 *            初始类型
	 * @param appVouDTO
	 *            单据
	 * @throws AppException
	 */
	public void initNoWF(int initType, AppVouDTO appVouDTO) throws AppException{
		// The voucher type id is passed to the lookup as a string; a type with no bctype gives
		// bctypeid 0.
		VoucherTypeDTO vouTypeDTO = paService
				.findVchTypeByID(new StringBuffer(""
						+ appVouDTO.getVchtypeid()).toString());

		appVouDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO
				.getBctype().getBctypeid());

		// The main voucher is initialised first; each detail then gets the parent's bctypeid and
		// vchtypeid before its own initBcInfo call, so the hook sees those values already set.
		initBcInfo(appVouDTO);

		List arrVou = appVouDTO.getDetails();
		// A voucher with no details is complete once the main voucher is initialised.
		if (arrVou == null || arrVou.size() == 0) {
			return;
		}
		int loop = arrVou.size();
		for (int i = 0; i < loop; i++) {
			AppVouDTO appVouSubDTO = (AppVouDTO) arrVou.get(i);
			appVouSubDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0
					: vouTypeDTO.getBctype().getBctypeid());
			appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid());
			initBcInfo(appVouSubDTO);
			arrVou.set(i, appVouSubDTO);
		}

		appVouDTO.setDetails(arrVou);
	}

	/**
	 * 带工作流的单据初始化
	 * 
	 * @param wfContextList
	 * @return
	 * @throws AppException
	 */
	public List initWf(List wfContextList) throws AppException{
		return wfService.doProcess(wfContextList);
	}

	/**
	 * 带/不带工作流的单据初始化
	 * 
	 * @param initType
	 * @param wfContextDTO
	 * @param appVouDTO
	 * @throws AppException
	 */
	public void init(int initType, WfContextDTO wfContextDTO,
			AppVouDTO appVouDTO) throws AppException{
		// Without a workflow context, the no-workflow path is used and none of the workflow fields
		// below are set.
		if (wfContextDTO == null) {
			initNoWF(initType, appVouDTO);
			return;
		}
		// Types 1 and 2 run the same steps: the creator is the accepting user, or the owner when
		// the accepting user is 0; the real creator is always the owner; the create time comes
		// from the "acctdate" system setting. Any other type skips this block.
		switch (initType) {
		case 1:
			if (wfContextDTO.getAccuser() == 0) {
				appVouDTO.setCreater(wfContextDTO.getOwner());
			} else {
				appVouDTO.setCreater(wfContextDTO.getAccuser());
			}
			appVouDTO.setRealcreater(wfContextDTO.getOwner());
			appVouDTO.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			break;
		case 2:
			if (wfContextDTO.getAccuser() == 0) {
				appVouDTO.setCreater(wfContextDTO.getOwner());
			} else {
				appVouDTO.setCreater(wfContextDTO.getAccuser());
			}
			appVouDTO.setRealcreater(wfContextDTO.getOwner());
			appVouDTO.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata()); 
			break;
		}

		// 处理wfstatus
		appVouDTO.setWfstatus(wfContextDTO.getStatus());
		
		// A null bill status is stored as 0.
		appVouDTO.setBillstatus(wfContextDTO.getBillstatus()==null ? 
				0:wfContextDTO.getBillstatus().intValue());  
		
		// 对核算节点和控制级次信息进行处理
		EnumItemDTO accEnumDTO = findElementInfo("ACCOUNTNODE",
				wfContextDTO.getKeepacct());
		appVouDTO.setAccountnode(accEnumDTO);
		EnumItemDTO ctrlLevelEnumDTO = findElementInfo("CTRLLEVEL",
				wfContextDTO.getCtrllevel());
		appVouDTO.setCtrlLevel(ctrlLevelEnumDTO);
		VoucherTypeDTO vouTypeDTO = paService.findVchTypeByID(new StringBuffer(""
				+ appVouDTO.getVchtypeid()).toString());
		appVouDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0 : vouTypeDTO
				.getBctype().getBctypeid());
		// In this path initBcInfo runs only on the main voucher; details get the node, level and
		// type ids, but no initBcInfo call.
		initBcInfo(appVouDTO);
		List arrVou = appVouDTO.getDetails();
		if (arrVou == null || arrVou.size() == 0) {
			return;
		}
		int loop = arrVou.size();
		for (int i = 0; i < loop; i++) {
			AppVouDTO appVouSubDTO = (AppVouDTO) arrVou.get(i);
			appVouSubDTO.setAccountnode(accEnumDTO);
			appVouSubDTO.setCtrlLevel(ctrlLevelEnumDTO);
			if (vouTypeDTO == null) {
				vouTypeDTO = paService.findVchTypeByID(new StringBuffer(""
						+ appVouDTO.getVchtypeid()).toString());
			}
			appVouSubDTO.setBctypeid(vouTypeDTO.getBctype() == null ? 0
					: vouTypeDTO.getBctype().getBctypeid());
			appVouSubDTO.setVchtypeid(vouTypeDTO.getVchtypeid()); 
			arrVou.set(i, appVouSubDTO);
		}
		appVouDTO.setDetails(arrVou); 
	}

	/**
	 * 调用代码平台接口找到记录入账核算后的控制级次和核算节点代码
	 * 
	 * @param code
	 * @param itemID
	 * @return
	 * @throws AppException
	 */
	protected EnumItemDTO findElementInfo(String code, int itemID)
			throws AppException {
		// The dictionary element is copied field by field into an EnumItemDTO; the item id is
		// parsed from its string form, so an item id of 3 becomes "3" and then Integer 3. The code
		// and item id must not be null.
		CommonElementDTO commElementDTO = dicService.findElementInfo(code,
				itemID);
		EnumItemDTO accEnumDTO = new EnumItemDTO();
		accEnumDTO.setCode(commElementDTO.getCode().toString());
		accEnumDTO.setItemid(new Integer(commElementDTO.getItemid().toString()));
		accEnumDTO.setName(commElementDTO.getName());
		return accEnumDTO;
	}
 

	private void doLogByDB(int stepID, AppVouDTO appVouDTO, String tableName,
			int doType) throws AppException{
		// The step id is used as the log number; doType 1 creates, 2 updates and 3 deletes the log
		// row, and any other value does nothing.
		int logNo = stepID;
		switch (doType) {
		case 1:
			appVouDAO.createVouLog(logNo, appVouDTO.getBillid(), tableName);
			break;
		case 2:
			appVouDAO.updateVouLog(logNo, appVouDTO.getBillid(), tableName);
			break;
		case 3:
			appVouDAO.deleteVouLog(logNo, appVouDTO.getBillid(), tableName);
			break;
		}
	}

	/**
	 * 按给定单据的属性集合和表名写入日志
	 * 
	 * @param stepID
	 * @param hmVou
	 * @param tableName
	 * @param doType
	 * @throws AppException
	 */
	private void doLogBySql(int stepID, HashMap hmVou, String tableName,
			int doType) throws AppException{
		// Same dispatch as doLogByDB, but the DAO receives the voucher as a property map instead
		// of a DTO.
		int logNo = stepID;
		switch (doType) {
		case 1:
			appVouDAO.createVouLogBySql(logNo, hmVou, tableName);
			break;
		case 2:
			appVouDAO.updateVouLogBySql(logNo, hmVou, tableName);
			break;
		case 3:
			appVouDAO.deleteVouLogBySql(logNo, hmVou, tableName);
			break;
		}
	}

	/**
	 * 记录日志（该方法按一主一子的固定结构进行日志登记）
	 * 
	 * @param wfContexts
	 *            日志对应的上下文
	 * @param tableName
	 *            存储主子表名，[0]为主表名，[1]为子表名
	 * @param doType
	 *            操作类型，1代表新增、2代表修改、3代表删除
	 * @param isSub
	 *            是否需要对子表记日志，false=不记，true=记，对应参数中的子表名为不能空
	 * @throws AppException
	 */
	public void doCommLog(List wfContexts, String[] tableName, int doType,
			boolean isSub) throws AppException{
		// For each context, the voucher is logged to tableName[0] under the current step id; when
		// isSub is set, each detail is also logged to tableName[1]. For example, two contexts with
		// three details each make eight log calls.
		HashMap hmVou = null;
		int loop = wfContexts.size();
		for (int i = 0; i < loop; i++) {
			// 记录日志
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
			doLogBySql(wfContextDTO.getStep().getStepid(), hmVou, tableName[0],
					doType);
			if (isSub) {
				List subVouList = wfContextDTO.getVoucher()
						.getDetails();
				int loops = subVouList.size();
				for (int j = 0; j < loops; j++) {
					hmVou = DTOUtil.Object2HashMap(subVouList.get(j));
					doLogBySql(wfContextDTO.getStep().getStepid(), hmVou,
							tableName[1], doType);
				}
			}
		}
	}

	/**
	 * 通过传入stepID和单据进行日志查找操作（一个单据）
	 * 
	 * @param stepID
	 * @param appVouDTO
	 * @param tableName
	 * @param vouCls
	 * @return AppVouDTO
	 */
	public AppVouDTO findLog(int stepID, AppVouDTO appVouDTO, String tableName,
			Class vouCls) throws AppException{
		int logNo = stepID;
		// The logged voucher is looked up by step and billid and then given the version of the
		// voucher passed in, so the returned object carries the caller's version rather than the
		// logged one.
		AppVouDTO rtnAppVouDTO = (AppVouDTO) appVouDAO.findVouLog(logNo, appVouDTO
				.getBillid(), tableName, vouCls);
		rtnAppVouDTO.setVersion(appVouDTO.getVersion());
		return rtnAppVouDTO;
	}

	/**
	 * 通过传入stepID和单据进行日志查找操作（多个单据）
	 * 
	 * @param wfContextDTO
	 *            上下文，取值为上一流程步
	 * @param tableName
	 *            主表名
	 * @param vouCls
	 *            vo类型
	 * @return
	 * @throws AppException
	 */
	public List findLogList(WfContextDTO wfContextDTO, String tableName,
			Class vouCls) throws AppException{
		// Logs are read at the previous step, the step where the prior write happened.
		int logNo = wfContextDTO.getPrestepid();
		return appVouDAO.findVouLogList(logNo, tableName, vouCls);
	}

	/**
	 * 按各上下文的上一流程步查找日志，并替换上下文中的单据
	 * 
	 * @param wfContexts
	 * @param tableName
	 * @param vouCls
	 * @return
	 * @throws AppException
	 */
	public List findLogList(List wfContexts, String tableName, Class vouCls)
			throws AppException{
		WfContextDTO wfContextDTO = null;
		int loop = wfContexts.size();
		// Each context's voucher is replaced in place by its log at the previous step, using the
		// voucher's own runtime class; the same list is returned.
		for (int i = 0; i < loop; i++) {
			wfContextDTO = (WfContextDTO) wfContexts.get(i);
			wfContextDTO.setVoucher(findLog(wfContextDTO.getPrestepid(),
					(AppVouDTO) wfContextDTO.getVoucher(), tableName,
					wfContextDTO.getVoucher().getClass()));
		}
		return wfContexts;
	}

	/**
	 * 记录日志
	 * 
	 * @param wfContexts
	 *            日志对应的上下文
	 * @param tableName
	 *            存储主子表名，[0]为主表名，[1]为子表名
	 * @param doType
	 *            操作类型，1代表新增、2代表修改、3代表删除
	 * @param isSub
	 *            是否需要对子表记日志，false=不记，true=记，对应参数中的子表名为不能空
	 * @throws AppException
	 */
	protected void doCommLogByDB(List wfContexts, String[] tableName,
			int doType, boolean isSub) throws AppException{
		int loop = wfContexts.size();
		for (int i = 0; i < loop; i++) {
			// 记录日志
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			// Like doCommLog, but each voucher and detail is passed to the DAO as a DTO, which
			// keys the log by billid.
			doLogByDB(wfContextDTO.getStep().getStepid(),
					(AppVouDTO) wfContextDTO.getVoucher(), tableName[0], doType);
			if (isSub) {
				List subVouList = wfContextDTO.getVoucher()
						.getDetails();
				int loops = subVouList.size();
				for (int j = 0; j < loops; j++) {
					doLogByDB(wfContextDTO.getStep().getStepid(),
							(AppVouDTO) subVouList.get(j), tableName[1], doType);
				}
			}
		}
	}
 

	/**
	 * 查找原单据
	 * 
	 * @param appVouDTO
	 * @param tableName
	 * @return
	 * @throws AppException
	 */
	protected AppVouDTO findOriDTO(AppVouDTO appVouDTO, String tableName)
			throws AppException{
		AppVouDTO oriAppVouDTO = appVouDAO.findOriDTO(appVouDTO, tableName);
		return oriAppVouDTO;
	}
	
	/**
	 * 初始化核算信息
	 * 
	 * @param appVouDTO
	 * @throws AppException
	 */
	protected abstract void initBcInfo(AppVouDTO appVouDTO) throws AppException;

	/**
	 * 检察流程步是否为作废
	 * 
	 * @param wfContexts
	 * @return
	 */
	protected boolean checkCancel(List wfContexts) {
		// Only the first context is checked, so the list must not be empty.
		WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(0);
		return wfContextDTO.isCancel();
	}

	/**
	 * 注入应用服务辅助类
	 * 
	 * @param appUtil
	 *            AppUtil
	 */
	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	/**
	 * 凭证VO的拷贝，将后者拷贝给前者，拷贝属性应相同
	 * 
	 * @param appVouDTO
	 * @param oriAppVouDTO
	 */
	protected void copyProperties(AppVouDTO appVouDTO, AppVouDTO oriAppVouDTO) {
		try {
			// BeanUtils copies from the second argument into the first; copy failures are printed
			// and the target may be left partly filled.
			BeanUtils.copyProperties(appVouDTO, oriAppVouDTO);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注入域规则计算服务
	 * 
	 * @param valRuleCalService
	 */
	public void setValRuleCalService(IScopeRuleService valRuleCalService) {
		this.valRuleCalService = valRuleCalService;
	}

	/**
	 * 注入域规则查找服务
	 * 
	 * @param valRuleFindService
	 */
	public void setValRuleFindService(ISetRuleBPO valRuleFindService) {
		this.valRuleFindService = valRuleFindService;
	}

	public void setAppVouDAO(IAppVouDAO appVouDAO) {
		this.appVouDAO = appVouDAO;
	}

	/**
	 * 注入域规则配置服务
	 * 
	 * @param scopeRuleCfgService
	 */
	public void setScopeRuleCfgService(
			IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}

	/**
	 * 按规则调用定制的分页条件
	 * 
	 * @return
	 */
	protected PaginationDTO getPaginationDTO(){ 
		// Default paging is page 1 with 500 rows and the all flag set to 1.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page.setCurrpage(1);
		page.setRows(500); 
		return page;
	}
	/**
	 * 追加方法 按规则调用定制的分页条件
	 * @param rows 每页行数
	 * @param currPage 当前页
	 * @param allFlag 全部标志
	 * @return
	 */
	protected PaginationDTO getPaginationDTO(int rows,int currPage,boolean allFlag){
		PaginationDTO page = new PaginationDTO();
		// The boolean flag is stored as 1 or 0.
		page.setAllflag(allFlag == true ? 1 : 0);
		page.setCurrpage(currPage);
		page.setRows(rows);
		return page;
	}
	
	/**
	 * 域规则判断，默认原样返回单据列表
	 * 
	 * @param vouList
	 *            存放规则处理的单据列表
	 * @throws AppException 
	 */
	protected List calRuleVal(Collection vouList,int vouTypeId) throws AppException{ 
		// The default hook returns a new list with the same vouchers in the same order and does
		// not use vouTypeId; subclasses override it to apply scope rules.
		return new ArrayList<Object>(vouList);
	}
	

	/**
	 * 域规则判断（银行），默认原样返回单据列表
	 * 
	 * @param vouList
	 *            存放规则处理的单据列表
	 * @throws AppException 
	 */
	protected List calRuleBankAcc(Collection vouList,int vouTypeId) throws AppException{
		// Same pass-through default for the bank-account rule hook.
		return new ArrayList<Object>(vouList);
	}
	
	/**
	 * 设置预算体系组件
	 * @param paService
	 */
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}
	public void setBankAccCalRuBPO(IBankAccCalRuBPO bankAccCalRuBPO) {
		this.bankAccCalRuBPO = bankAccCalRuBPO;
	}
	public void setWfService(IWfService wfService) {
		this.wfService = wfService;
	} 

}
