package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.service.PlanService;

import java.util.List;
import java.util.Map;

/**
 * 用款计划服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.PlanServiceImpl）。
 * 计划的新增、修改、删除由平台的计划业务对象 PlanBO（bean ifmis.plan.common.bo.planBO）完成，
 * plans 为计划单据（PlanDTO）列表。
 */
public class PlanServiceImpl implements PlanService {

	public static final String PLANBO = "ifmis.plan.common.bo.planBO";

	public PlanServiceImpl() {
	}

	private PlanBO getPlanBO() {
		return (PlanBO) ServiceBeans.getBean(PLANBO);
	}

	public List addPlan(String userCode, List plans) throws Exception {
		return getPlanBO().createVou(plans);
	}

	public List updatePlan(String userCode, List plans) throws Exception {
		return getPlanBO().modifyVou(plans);
	}

	public List deletePlan(String userCode, List plans) throws Exception {
		return getPlanBO().deleteVou(plans);
	}

	/**
	 * 以下操作平台的计划业务对象没有对应的服务
	 */
	public List redoPlan(String userCode, List plans) throws Exception {
		throw new UnsupportedOperationException("redoPlan：平台没有对应的服务");
	}

	public List findAllPlan(String userCode) throws Exception {
		throw new UnsupportedOperationException("findAllPlan：平台没有对应的服务");
	}

	public Map queryNextPlanVoucher(String userCode, long lastId) throws Exception {
		throw new UnsupportedOperationException("queryNextPlanVoucher：平台没有对应的服务");
	}

	public List queryPlanVoucher(String userCode, long lastId, int count) throws Exception {
		throw new UnsupportedOperationException("queryPlanVoucher：平台没有对应的服务");
	}

	public List queryPlanVoucher(String userCode, long lastId) throws Exception {
		throw new UnsupportedOperationException("queryPlanVoucher：平台没有对应的服务");
	}
}
