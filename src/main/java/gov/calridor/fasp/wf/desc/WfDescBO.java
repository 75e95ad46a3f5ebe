/*
 * Validates and maintains workflow definitions per voucher type, keeping their state in step with
 * the accounting date from the system-settings service. Create and update widen the date range to
 * whole days. They refuse a range that overlaps another definition of state 1 or more for the same
 * voucher type. Then they derive the state from where the accounting date falls. Creation also
 * seeds three steps and one action. updateState reapplies the same state rule in bulk. The
 * collaborators arrive through setters and must be set before any method runs.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.pa.vouchertype.bo.VoucherTypeBO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescDAO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.step.IStepDescDAO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WfDescBO {

	private IWfDescDAO wfDescDAO;
	private IStepDescDAO stepDescDAO;
	private IActionDescDAO actionDescDAO;
	private VoucherTypeBO vouchertypeBO;
	private ISystemSetService sysSetService;
	LogHelper logger = new LogHelper(this.getClass().getName());

	private void checkWfDescExist(WfDescDTO wf) throws AppException {
		String query = "select count(wf.wfdescid) from WfDescDTO wf where wf.wfdescid = ?";
		// The count query yields an Integer; zero means no stored row has this id, so the update
		// is refused with the definition's name as the message argument.
		if (((Integer) wfDescDAO.find(query, new Integer(wf.getWfdescid())).iterator().next())
				.intValue() == 0) {
			throw new AppException("100010", new String[] { wf.getName() }, null);
		}

	}

	public WfDescDTO createWfDesc(WfDescDTO wf) throws AppException {
		if (wf.getName() == null || wf.getName().trim().length() == 0 || wf.getVouchertype() == 0) {
			throw new AppException("100000");
		}

		// A new definition can only be submitted with a state below 2; states 2 and 3 are assigned
		// by the date rule further down.
		if (wf.getStartdate() == null || wf.getEnddate() == null || wf.getState() >= 2) {
			throw new AppException("100005");
		}

		if (vouchertypeBO.findById(String.valueOf(wf.getVouchertype())) == null) {
			throw new AppException("100009", new String[] { wf.getName() }, null);
		}
		wf.getStartdate().setHours(0);
		wf.getStartdate().setMinutes(0);
		wf.getStartdate().setSeconds(0);
		// Drops the milliseconds left after zeroing hours, minutes and seconds, e.g. 1700000000123
		// becomes 1700000000000, so the start sits exactly on the second.
		wf.getStartdate().setTime(wf.getStartdate().getTime() / 1000 * 1000);
		wf.getEnddate().setHours(23);
		wf.getEnddate().setMinutes(59);
		wf.getEnddate().setSeconds(59);
		// States 1 and above, and any definition promoted below, take part in the per-voucher-type overlap rule.
		if (wf.getState() >= 1 || !wf.getStartdate().after(sysSetService.getAcctdate())) {
			StringBuffer query = new StringBuffer();
			query.append("from WfDescDTO wf where wf.state >=1 and wf.vouchertype = ");
			query.append(wf.getVouchertype());

			// The three alternatives catch every overlap. For an existing range of days 1–10: new
			// 5–15 matches the first, new 0–5 the second, and new 0–20 the third because it
			// encloses the old range.
			query.append(" and (( ? between wf.startdate and wf.enddate)");
			query.append(" or ( ? between wf.startdate and wf.enddate)");
			query.append(" or (? <= wf.startdate and ? >= wf.enddate ))");
			Object[] obj = { wf.getStartdate(), wf.getEnddate(), wf.getStartdate(), wf.getEnddate() };
			if (wfDescDAO.find(query.toString(), obj).size() > 0) {
				throw new AppException("100001");
			}

		}

		// 设置当前时间
		Date currentdate = new Date();
		wf.setCreatedate(currentdate);
		// The acctdate setting parses to midnight of that day. start ≤ acctdate ≤ end gives state
		// 2, and end < acctdate gives 3. Otherwise the submitted state is kept.
		// 账务日期按参数服务的格式（yyyyMMdd）解析
		Date now = sysSetService.getAcctdate();
		if ((wf.getStartdate().before(now) || wf.getStartdate().equals(now))?(wf.getEnddate().after(now) || wf.getEnddate().equals(now)):false) {
			wf.setState((byte) 2);
		} else if (wf.getEnddate().before(now)) {
			wf.setState((byte) 3);
		}
		// The steps and the action below read wf.getWfdescid() after this call, so they are tied
		// to whatever id the create leaves on wf.
		wfDescDAO.create(wf);
		// 默认添加开始节点、新节点和结束节点
		StepDescDTO step = new StepDescDTO();
		step.setName("开始");
		step.setType((byte) 3);
		step.setStepcode("00");
		step.setWfdescid(wf.getWfdescid());
		step.setPosition("30,100");
		stepDescDAO.create(step);
		StepDescDTO ordinstep = new StepDescDTO();
		ordinstep.setName("新节点");
		ordinstep.setType((byte) 0);
		ordinstep.setStepcode("01");
		ordinstep.setWfdescid(wf.getWfdescid());
		ordinstep.setPosition("140,100");
		stepDescDAO.create(ordinstep);
		StepDescDTO endstep = new StepDescDTO();
		endstep.setName("结束节点");
		endstep.setType((byte) 4);
		endstep.setStepcode("07");
		endstep.setWfdescid(wf.getWfdescid());
		endstep.setPosition("200,100");
		stepDescDAO.create(endstep);
		// 添加新增操作
		ActionDescDTO action = new ActionDescDTO();
		action.setName("新增");
		action.setType((byte) 2);
		action.setActioncode("00");
		// The action links the start step to the new node by object, so both steps are created
		// before it.
		action.setSrcstep(step);
		action.setDeststep(ordinstep);
		action.setWfdescid(wf.getWfdescid());
		actionDescDAO.create(action);

		LogHelper.log("定义工作流","增加工作流"+wf.getName());
		return wf;
	}

	public void deleteWfDesc(WfDescDTO wf) throws AppException {
		if (wf == null) {
			throw new AppException("100004");
		}
		// 检查是否存在使用该定义的工作流实例
		String query = "select count(*) from WfDTO wf where wf.wfdesc=?";

		// Refuses deletion while any workflow instance still refers to this definition.
		if (((Integer) wfDescDAO.find(query, wf).iterator().next()).intValue() > 0) {
			throw new AppException("100002");
		}
		Integer wfdescid = new Integer(wf.getWfdescid());
		// 删除操作和节点定义
		query = "from ActionDescDTO action where action.wfdescid=?";
		wfDescDAO.deleteAll(wfDescDAO.find(query, wfdescid));
		query = "from StepDescDTO step where step.wfdescid=?";
		wfDescDAO.deleteAll(wfDescDAO.find(query, wfdescid));
		wfDescDAO.delete(wf);
		LogHelper.log("定义工作流","删除工作流"+wf.getName());	
	}

	public void deleteWfDesc(int id) throws AppException {
		// findWfDescByID returns null for an unknown id, which the method above rejects with
		// 100004.
		deleteWfDesc(findWfDescByID(id));
	}	
	public void deleteWfDescAll(List list) throws AppException {
		if(null==list||list.isEmpty()){
			return;
		}
		WfDescDTO wf	;
		Iterator it = list.iterator();
		// An exception from one item stops the loop, so later items in the list are not deleted.
		while(it.hasNext()){
			wf = (WfDescDTO)it.next();
			deleteWfDesc(wf);	
		}
	}
	public WfDescDTO updateWfDesc(WfDescDTO wf) throws AppException {
		// Unlike creation, the incoming state is not restricted here and the milliseconds of the
		// start date are not cleared.
		checkWfDescExist(wf);
		if (wf.getName() == null || wf.getName().trim().length() == 0 || wf.getVouchertype() == 0) {
			throw new AppException("100000");
		}
		if (wf.getStartdate() == null || wf.getEnddate() == null) {
			throw new AppException("100005");
		}		
		if (vouchertypeBO.findById(String.valueOf(wf.getVouchertype())) == null) {
			throw new AppException("100009", new String[] { wf.getName() }, null);
		}
		wf.getStartdate().setHours(0);
		wf.getStartdate().setMinutes(0);
		wf.getStartdate().setSeconds(0);
		wf.getEnddate().setHours(23);
		wf.getEnddate().setMinutes(59);
		wf.getEnddate().setSeconds(59);
		
		Integer vouchertype = new Integer(wf.getVouchertype());
		Integer wfdescid = new Integer(wf.getWfdescid());
		// For a definition submitted as running, the stored row must already have this voucher
		// type, so a running definition cannot be moved to another voucher type.
		if (wf.getState() == 2) {
			StringBuffer queryv = new StringBuffer();
			queryv.append(" select count(*) from WfDescDTO wf where");
			queryv.append(" wf.vouchertype = ?");
			queryv.append(" and wf.wfdescid = ?");
			Object[] paramc = { vouchertype, wfdescid };
			if (((Integer) wfDescDAO.find(queryv.toString(), paramc).iterator().next())
					.intValue() == 0) {
				throw new AppException("100008");
			}
		}
		
		if (wf.getState() >= 0) {
			StringBuffer query = new StringBuffer();
			query.append("from WfDescDTO wf where wf.state >=1 and wf.vouchertype= ?");
			// Excluding its own id keeps the definition from conflicting with its stored copy; the
			// overlap test is otherwise the same as in creation.
			query.append(" and wf.wfdescid != ?");
			query.append(" and (( ? between wf.startdate and wf.enddate) ");
			query.append(" or ( ? between wf.startdate and wf.enddate) ");
			query.append(" or (? <= wf.startdate and ? >= wf.enddate ))");
	
			Object[] obj = { vouchertype, wfdescid, wf.getStartdate(),
					wf.getEnddate(), wf.getStartdate(), wf.getEnddate() };
			if (wfDescDAO.find(query.toString(), obj).size() > 0) {
				throw new AppException("100001");
			}
		}

		// 调整状态
		// 账务日期按参数服务的格式（yyyyMMdd）解析
		Date now = sysSetService.getAcctdate();

		// Adds a third branch not used in creation. A range starting after the accounting date
		// becomes 1, so a definition moved into the future drops back from 2 or 3.
		if ((wf.getStartdate().before(now) || wf.getStartdate().equals(now))?(wf.getEnddate().after(now) || wf.getEnddate().equals(now)):false) {
			wf.setState((byte) 2);
		} else if (wf.getEnddate().before(now)) {
			wf.setState((byte) 3);
		} else if (wf.getStartdate().after(now)) {
			wf.setState((byte) 1);
		}
		wfDescDAO.update(wf);
		LogHelper.log("定义工作流","修改工作流"+wf.getName());
		return wf;



	}

	public List updateWfDescAll(List list) throws AppException {
		if(null==list||list.isEmpty()){
			return new ArrayList();
		}
		Iterator it = list.iterator();
		WfDescDTO wf	;
		while(it.hasNext()){
			wf = (WfDescDTO)it.next();
			updateWfDesc(wf);	
		}
		// The same list is returned, its elements changed in place by each update.
		return list;
	}

	public void updateState() {
		// 注册当前用户
		SecureUtil.regUser();
		// 账务日期按参数服务的格式（yyyyMMdd）解析
		Date now = sysSetService.getAcctdate();

		// The accounting date fills both placeholders of the expiry and not-yet-started queries.
		Object[] param = { now, now };

		// 更改已过期的工作流状态
		String query1 = "from WfDescDTO wf where (wf.state=2 or wf.state=1)  and ( not ( ? between wf.startdate and wf.enddate)) and wf.enddate < ?";
		Iterator it = wfDescDAO.find(query1, param).iterator();
		while (it.hasNext()) {
			WfDescDTO wf = (WfDescDTO) it.next();
			wf.setState((byte) 3);
			wfDescDAO.update(wf);
			LogHelper.log("定义工作流","修改工作流:"+wf.getName()+"状态为过期");
		}

		// 更改进入有效日期范围内的未运行工作流状态
		String query2 = "from WfDescDTO wf where (wf.state=1 or wf.state=3)  and (  ( ? between wf.startdate and wf.enddate))";
		Iterator it1 = wfDescDAO.find(query2, now).iterator();
		while (it1.hasNext()) {
			WfDescDTO wf = (WfDescDTO) it1.next();
			wf.setState((byte) 2);
			wfDescDAO.update(wf);
			LogHelper.log("定义工作流","修改工作流:"+wf.getName()+"状态为运行");
		}

		// 更改仍未开始的工作流状态
		String query3 = "from WfDescDTO wf where wf.state=3  and ( not ( ? between wf.startdate and wf.enddate)) and wf.startdate > ?";
		Iterator it2 = wfDescDAO.find(query3, param).iterator();
		while (it2.hasNext()) {
			WfDescDTO wf = (WfDescDTO) it2.next();
			wf.setState((byte) 1);
			wfDescDAO.update(wf);
			LogHelper.log("定义工作流","修改工作流:"+wf.getName()+"状态为过期");
		}
	}

	public List find(String queryString) {
		return wfDescDAO.find(queryString);
	}
	public WfDescDTO findWfDescByID(int id) {
		return wfDescDAO.find(id);
	}

	public List findWfDescByBilltype(int type) {
		StringBuffer query = new StringBuffer();
		query.append("from WfDescDTO wf where wf.vouchertype = ?");
		return wfDescDAO.find(query.toString(), new Integer(type));
	}

	/**
	 * With several running definitions for one type, which one is returned depends on the query's
	 * row order; with none, null is returned.
	 */
	public WfDescDTO findRunWfDescByBilltype(int type) {
		// 返回第一个运行中的工作流
		String query = "from WfDescDTO wf where wf.state=2 and wf.vouchertype= ?";
		Iterator it = wfDescDAO.find(query, new Integer(type)).iterator();
		WfDescDTO wfDescDTO;
		if (it.hasNext()) {
			wfDescDTO = (WfDescDTO) it.next();
			return wfDescDTO;
		}
		return null;

	}
	/**
	 * 查找凭证类型的所有有效（运行中）的工作流定义
	 */
	public List findValidWfDescByBilltype(Integer type) {
		// The Integer is unboxed, so type must not be null; a fresh WfDescDTO serves as the
		// CommonDTO argument.
		return wfDescDAO.findValidDesc(type.intValue(), new WfDescDTO());
	}

	/**
	 * 复制角色的工作流权限：原角色在节点和动作上的权限都给新角色一份
	 */
	public void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO) throws AppException {
		// Each permission of the old role is copied with only the role id changed; if the old role
		// has none, nothing is created and the caches are kept.
		List permissions = wfDescDAO.find("from PermissionDescDTO p where p.roleid = ?", new Integer(oldRoleDTO.getRoleid()));
		for (Iterator it = permissions.iterator(); it.hasNext();) {
			PermissionDescDTO oldPermission = (PermissionDescDTO) it.next();
			PermissionDescDTO newPermission = new PermissionDescDTO();
			newPermission.setRoleid(new Integer(newRoleDTO.getRoleid()));
			newPermission.setStepdescid(oldPermission.getStepdescid());
			newPermission.setActiondescid(oldPermission.getActiondescid());
			newPermission.setUserclsid(oldPermission.getUserclsid());
			wfDescDAO.create(newPermission);
		}
		if (permissions.size() > 0) {
			// 权限缓存在节点和动作中
			stepDescDAO.flushStepDescCache();
			actionDescDAO.flushActionCache();
		}
	}

	public List findAllWfDesc() {
		return wfDescDAO.findAll();

	}

	public List findAllVoucherType() {
		// The clause is appended to the voucher-type query, limiting it to top-level types with
		// status 1 and flowtag 1.
		String plusSQL = " where c.status = 1 and c.flowtag = 1 and c.parent is null";
		return vouchertypeBO.findList(plusSQL);

	}

	public void setWfDescDAO(IWfDescDAO wfDescDAO) {
		this.wfDescDAO = wfDescDAO;
	}
	public IWfDescDAO getWfDescDAO() {
		return wfDescDAO;
	}
	public VoucherTypeBO getVouchertypeBO() {
		return vouchertypeBO;
	}
	public void setVouchertypeBO(VoucherTypeBO vouchertypeBO) {
		this.vouchertypeBO = vouchertypeBO;
	}
	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}
	public void setStepDescDAO(IStepDescDAO stepDescDAO) {
		this.stepDescDAO = stepDescDAO;
	}
	public ISystemSetService getSysSetService() {
		return sysSetService;
	}
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}



}
