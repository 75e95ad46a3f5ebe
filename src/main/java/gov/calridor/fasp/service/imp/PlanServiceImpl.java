/*
 * Runs plan vouchers through the workflow with operation types 1, 2 and 3 for create, modify and
 * delete by way of ServiceBeans.doWfAction. Reads go to the plan main table: through the PlanDAO
 * bean for full or paged lists, or through ServiceBeans.findNextVoucher for the single next
 * voucher after a given id. redoPlan throws UnsupportedOperationException.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.service.PlanService;

import java.util.List;
import java.util.Map;

/**
 * 用款计划服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PlanServiceImpl）。
 * 计划的新增、修改、删除与平台界面相同，经工作流（操作类型 1、2、3）调用凭证类型配置的计划业务方法
 * （PlanBO.createVou、modifyVou、deleteVou），plans 为计划单据（PlanDTO）列表；
 * 查询为计划主表 t_planmain 上的 PlanDAO 查询。
 */
public class PlanServiceImpl implements PlanService {

	public static final String PLANDAO = "ifmis.plan.PlanDAO";

	/** 计划主表 */
	public static final String PLANMAIN = "t_planmain";

	public PlanServiceImpl() {
	}

	private PlanDAO getPlanDAO() {
		return (PlanDAO) ServiceBeans.getBean(PLANDAO);
	}

	public List addPlan(String userCode, List plans) throws Exception {
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_CREATE, plans);
	}

	public List updatePlan(String userCode, List plans) throws Exception {
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_MODIFY, plans);
	}

	public List deletePlan(String userCode, List plans) throws Exception {
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_DELETE, plans);
	}

	/**
	 * 全部计划单据（PlanDTO）
	 */
	public List findAllPlan(String userCode) throws Exception {
		// The condition 1=1 with getPage(0) returns every plan row, with no paging.
		return getPlanDAO().find(PLANMAIN, "1=1", ServiceBeans.getPage(0)).getResult();
	}

	public Map queryNextPlanVoucher(String userCode, long lastId) throws Exception {
		return ServiceBeans.findNextVoucher(PLANMAIN, lastId);
	}

	public List queryPlanVoucher(String userCode, long lastId, int count) throws Exception {
		// For example, lastId 100 and count 10 give the first page of at most 10 plans with billid
		// over 100. A count of 0 returns them all.
		return getPlanDAO().find(PLANMAIN, "billid > " + lastId, ServiceBeans.getPage(count)).getResult();
	}

	public List queryPlanVoucher(String userCode, long lastId) throws Exception {
		// Passing count 0 returns every plan after lastId.
		return queryPlanVoucher(userCode, lastId, 0);
	}

	/**
	 * 平台的计划业务对象没有重做的服务
	 */
	public List redoPlan(String userCode, List plans) throws Exception {
		throw new UnsupportedOperationException("redoPlan：平台没有对应的服务");
	}
}
