/*
 * Read-only facade over the flex-control business object. It looks up flex controls by key, by
 * account and date, or by filter with paging. Each query goes to FlexCtrlBO or directly to its
 * DAO, so setFlexCtrlBO must be called before any query.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.ctrlrule.bo.FlexCtrlBO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 描述       指标控制管理业务对象
 */
public class FlexServiceBPO extends CommonBPO implements IFlexService {

	private FlexCtrlBO flexCtrlBO;

	public FlexServiceBPO() {
		super();
	}

	/**
	 * 根据松紧度规则号查询松紧度控制规则
	 */
	public FlexCtrlDTO findFlexCtrlById(int groupId) throws AppException {
		// Primary-key lookup goes straight to the BO's DAO rather than through a BO method.
		FlexCtrlDTO flexCtrl = flexCtrlBO.getFlexDAO().findFlexCtrlByPK(groupId);
		return flexCtrl;
	}

	/**
	 * 根据松紧度规则细化号查询所属松紧度规则
	 */
	public FlexCtrlDTO findFlexCtrl(int ctrlId) throws AppException {
		FlexCtrlDetailDTO flexctrldetail = flexCtrlBO.getFlexDAO().findFlexCtrlDetailByPK(ctrlId);
		// A detail id with no record yields null instead of throwing; otherwise the detail's
		// parent control is returned.
		if (null == flexctrldetail)
			return null;
		else
			return flexctrldetail.getFlexctrl();
	}

	/**
	 * 查询松紧度控制
	 */
	public List findFlexCtrl(int acctID, String aovDate) throws AppException {
		return flexCtrlBO.findFlexCtrl(acctID, aovDate);
	}

	/**
	 * 设置松紧度使用率控制业务对象
	 */
	public void setFlexCtrlBO(FlexCtrlBO bo) {
		this.flexCtrlBO = bo;
	}

	/**
	 * 分页查询松紧度规则
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page) {
		// Delegates to the three-argument overload with an empty order clause; since nothing is
		// returned, results are expected to come back through page.
		findFlexCtrl(sFilter, page, "");
	}

	/**
	 * 根据松紧度规则号查询松紧度规则细化
	 */
	public List findFlexCtrlDetailByGroupId(int groupid) {
		return flexCtrlBO.findFlexCtrlDetailByGroupId(groupid);
	}

	/**
	 * 分页查询松紧度规则，并且按照用户指定的字段进行排序
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL) {
		flexCtrlBO.findFlexCtrl(sFilter, page, orderSQL);
	}
}
