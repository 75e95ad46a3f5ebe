/*
 * Handles indicator vouchers. Create, modify and delete pass the caller's MainVouDTO list to
 * ServiceBeans.doWfAction with the matching operation type. Freeze and unfreeze look up the user,
 * log that user in on the current data source, then call the indicator face bean once per voucher
 * with its control id and amount. Queries read the indicator main table through IndiBO or
 * ServiceBeans.findNextVoucher. Plan and pay lists come from new PlanServiceImpl and
 * PayServiceImpl instances, and the remaining operations throw UnsupportedOperationException.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.face.IIndi;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.service.IndexService;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.List;
import java.util.Map;

/**
 * 指标服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IndexServiceImplForIfmis）。
 * 指标的新增、修改、删除与平台界面相同，经工作流（操作类型 1、2、3）调用凭证类型配置的指标业务方法
 * （IndiBO.createVou、updateVou、deleteVou），indexes 为指标单据（MainVouDTO）列表；
 * 冻结、解冻由指标接口 IIndi.doSaveIndi（bean ifmis.indi.IndiFace：按控制数生成额度单）完成；
 * 查询为指标主表 t_bdgmain 上的 IndiBO 查询，计划、支付的查询同 PlanServiceImpl、PayServiceImpl。
 */
public class IndexServiceImplForIfmis implements IndexService {

	/**
	 * These bean names are resolved through ServiceBeans.getBean, which prefers a proxy with the
	 * Tx suffix.
	 */
	public static final String INDIBO = "ifmis.indi.common.bo.indiBO";

	public static final String INDIFACE = "ifmis.indi.IndiFace";

	/** 指标主表 */
	public static final String INDIMAIN = "t_bdgmain";

	public IndexServiceImplForIfmis() {
	}

	private IndiBO getIndiBO() {
		return (IndiBO) ServiceBeans.getBean(INDIBO);
	}

	public List addIndexList(String userCode, List indexes) throws Exception {
		// userCode is not passed on, and a null or empty list makes doWfAction throw AppException.
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_CREATE, indexes);
	}

	public List updateIndexList(String userCode, List indexes) throws Exception {
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_MODIFY, indexes);
	}

	public List deleteIndexList(String userCode, List indexes) throws Exception {
		return ServiceBeans.doWfAction(ServiceBeans.OPERATTYPE_DELETE, indexes);
	}

	/**
	 * 冻结（freezeType 1）或解冻（0）各指标控制数上的金额
	 */
	private List saveIndi(String userCode, List indexes, int freezeType) throws AppException {
		// A null result from findByCode is the only user check, so an unknown code fails before
		// any login.
		UserDTO user = ((UserBO) ServiceBeans.getBean("fasp.ca.UserBO")).findByCode(userCode);
		if (user == null) {
			throw new AppException("0", "用户[" + userCode + "]不存在");
		}
		// 额度单经工作流以当前登录用户保存：以该用户登录当前年度（同监控结果接收 PayVCHBO.receiveLTInspectData）
		((IUserIdentityService) ServiceBeans.getBean("fasp.sec.userIdentityBPO")).login(user.getCode(), user
				.getPassword(), MultiDataSource.getCurrentDSName());
		// The bean is fetched once and reused for every voucher in the loop.
		IIndi indi = (IIndi) ServiceBeans.getBean(INDIFACE);
		// indexes must be non-null; unlike doWfAction, an empty list is accepted and returned as
		// it is. Vouchers are processed in list order, and an exception on one voucher ends the
		// loop there.
		for (int i = 0; i < indexes.size(); i++) {
			MainVouDTO vou = (MainVouDTO) indexes.get(i);
			indi.doSaveIndi(vou.getCtrlid(), vou.getAmt(), freezeType, user.getUserid());
		}
		// Returns the caller's own list, not vouchers reloaded after the save.
		return indexes;
	}

	public List freezeIndexList(String userCode, List indexes) throws Exception {
		return saveIndi(userCode, indexes, 1);
	}

	public List unfreezeIndexList(String userCode, List indexes) throws Exception {
		return saveIndi(userCode, indexes, 0);
	}

	public List getPlanList(String userCode) {
		try {
			// The plan query's checked exceptions are wrapped as AppRuntimeException because this
			// method declares none.
			return new PlanServiceImpl().findAllPlan(userCode);
		} catch (Exception e) {
			throw new AppRuntimeException("查询计划失败：" + e.getMessage(), e);
		}
	}

	public List getPayList(String userCode) {
		try {
			return new PayServiceImpl().findAllPay(userCode);
		} catch (Exception e) {
			throw new AppRuntimeException("查询支付凭证失败：" + e.getMessage(), e);
		}
	}

	public Map queryNextIndexVoucher(String userCode, long lastId) throws Exception {
		// Returns the row with the smallest billid above lastId, or null when no such row exists.
		return ServiceBeans.findNextVoucher(INDIMAIN, lastId);
	}

	public List queryIndexVoucher(String userCode, long lastId, int count) throws Exception {
		// Gives the first page of up to count vouchers with billid above lastId. For example,
		// lastId 100 and count 20 give at most 20 vouchers with billid over 100. A count of 0 or
		// less returns them all.
		return getIndiBO().findVouMain(ServiceBeans.getPage(count), "billid > " + lastId).getResult();
	}

	public List queryIndexVoucher(String userCode, long lastId) throws Exception {
		// Passing count 0 selects every voucher after lastId, with no row limit.
		return queryIndexVoucher(userCode, lastId, 0);
	}

	/**
	 * 以下操作平台的指标业务对象没有对应的服务
	 */
	public List adjustIndexSource(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("adjustIndexSource：平台没有对应的服务");
	}

	public void inceptPlanList(List plans) throws Exception {
		throw new UnsupportedOperationException("inceptPlanList：平台没有对应的服务");
	}

	public void inceptPayList(List pays) throws Exception {
		throw new UnsupportedOperationException("inceptPayList：平台没有对应的服务");
	}

	/**
	 * This class throws here; IndexServiceImpl overrides the method with a working version.
	 */
	public List getWageList(String userCode, int year, int month) {
		throw new UnsupportedOperationException("getWageList：平台没有对应的服务");
	}

	public List getWageList(String userCode) {
		throw new UnsupportedOperationException("getWageList：平台没有对应的服务");
	}

	public void inceptWageList(List wages) throws Exception {
		throw new UnsupportedOperationException("inceptWageList：平台没有对应的服务");
	}

	public void redoSplit() throws Exception {
		throw new UnsupportedOperationException("redoSplit：平台没有对应的服务");
	}

	public List syncFaspIndex(String userCode, List indexes) throws Exception {
		throw new UnsupportedOperationException("syncFaspIndex：平台没有对应的服务");
	}
}
