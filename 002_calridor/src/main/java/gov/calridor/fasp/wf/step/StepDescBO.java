/*
 * Validates and stores workflow step definitions and keeps each step's hidden modify, delete and
 * suspend actions matching its flags. Creating checks the step, saves it, creates the flagged
 * hidden actions through ActionDescBO and saves again. Updating checks existence and rules,
 * reconciles the hidden actions, saves, removes detached permission rows and flushes the action
 * cache. Deleting refuses start steps, steps with StepDTO records and steps still used by actions.
 * Lookups read through IStepDescDAO, and the start and end searches pick steps of type 3 and 4
 * from a workflow's steps.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescDAO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: StepDescBO.java</p>  
 */
public class StepDescBO {
	private IStepDescDAO stepDescDAO;

	private IActionDescDAO actionDescDAO;
	private ActionDescBO actionDescBO;
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	/**
	 * 对节点StepDescDTO进行业务规则检查
	 * 
	 * @param StepDesc
	 *            step 节点信息StepDescDTO
	 * @return void 无
	 */
	private void checkStepDesc(StepDescDTO step) throws AppException {
		// The name must be non-null and contain a non-blank character; for example "  " trims to
		// length 0 and is rejected with 100101.
		if (step.getName() == null || step.getName().trim().length() == 0
				|| step.getName().length() < 1)
			throw new AppException("100101");
		// A step with workflow id 0 is rejected with 100103.
		if (step.getWfdescid() == 0)
			throw new AppException("100103");
		// An automatic step may not carry permissions; any entry in its permission list gives
		// 100110.
		if (step.isAuto() && !step.getPermissions().isEmpty()) {
			throw new AppException("100110");
		}
		// 类型3为起始节点，类型4为结束节点
		if (step.getType() != 3) {
			// For any type other than 3, counts stored type-3 steps that have this step's id, so a
			// step already saved as type 3 cannot be changed to another type (100108).
			StringBuffer query = new StringBuffer();
			query.append("select count(*) from StepDescDTO step ");
			query.append(" where step.type = 3 and step.stepdescid = ");
			query.append(step.getStepdescid());
			int src = ((Integer) stepDescDAO.find(query.toString())
					.iterator().next()).intValue();
			if (src > 0)
				throw new AppException("100108");
		}
		// Type 0 needs no further checks. Types 2, 3 and 4 are accepted as is, and any type
		// outside 0 to 4 gives 100102.
		if (step.getType() == 0)
			return;
		else if (step.getType() == 1) {
			// For type 1, every condition attached to an action leaving this step is loaded. Any
			// condition with a name, a parameter or a rule id above 0 gives 100201; a null or 0
			// rule id passes.
			StringBuffer query = new StringBuffer();
			query.append("select c from ConditionDescDTO c,ActionDescDTO a where ");
			query.append(" c in elements(a.conditions) and a.srcstep=?");
			for (Iterator iter = actionDescDAO.find(query.toString(), step)
					.iterator(); iter.hasNext(); ) {
				ConditionDescDTO con = (ConditionDescDTO) iter.next();
				if (con.getName() != null)
					throw new AppException("100201");
				if (con.getParam() != null)
                                	throw new AppException("100201");
				if (con.getRuleid() != null
						&& con.getRuleid().intValue() > 0)
					throw new AppException("100201");
			}
			return;
		} else if(step.getType() == 2 || step.getType() == 3 || step.getType() == 4)
			return;
		else
			throw new AppException("100102");
	}
	
	/**
	 * 判断存储的StepDescDTO是否存在
	 * 
	 * @param StepDesc
	 *            step 节点信息StepDescDTO
	 * @return void 无
	 */
	private void checkStepDescExist(StepDescDTO step) throws AppException{
		// Counts stored steps with this id; a count of zero gives 100117 with the step name as
		// argument.
		String query = "select count(step.stepdescid) from StepDescDTO step where step.stepdescid =? ";
		int src = ((Integer)stepDescDAO.find(query,new Integer(step.getStepdescid())).iterator().next()).intValue();
		if(src==0) {
			throw new AppException("100117",new String[]{step.getName()},null);
		}
	}

	/**
	 * 创建StepDesc的附属ActionDesc
	 * 
	 * @param StepDesc
	 *            step 节点信息StepDescDTO
	 * @return void 无
	 */
	private void createStepHiddenAction(StepDescDTO step)
			throws AppException {
		// A set modify flag creates both the modify and the delete action, and a set pause flag
		// creates the suspend action. The returned ids are only set on the step, so the caller
		// must save the step afterwards to store them.
		if (step.isModifyflag()) {
			int modifyid = actionDescBO.createModifyAction(step);
			step.setModifyactionid(new Integer(modifyid));
			int deleteid = actionDescBO.createDeleteAction(step);
			step.setDeleteactionid(new Integer(deleteid));
		}
		if (step.isPauseflag()) {
			int hangid = actionDescBO.createSuspendAction(step);
			step.setSuspendactionid(new Integer(hangid));
		}
	}
	

	/**
	 * 更新StepDesc的附属ActionDesc
	 * 
	 * @param StepDesc
	 *            step 节点信息StepDescDTO
	 * @return void 无
	 */
	private void updateStepHiddenAction(StepDescDTO step)
			throws AppException {
		// With the modify flag set, only missing ids (null or 0) get a new action, so existing
		// actions are kept. With the flag cleared, existing actions are deleted and their ids
		// reset to 0, so setting the flag again later creates fresh ones.
		if (step.isModifyflag()) {
			if (step.getModifyactionid() == null
					|| step.getModifyactionid().intValue() == 0) {
				int modifyid = actionDescBO
						.createModifyAction(step);
				step.setModifyactionid(new Integer(modifyid));
			}
			if (step.getDeleteactionid() == null
					|| step.getDeleteactionid().intValue() == 0) {
				int deleteid = actionDescBO
						.createDeleteAction(step);
				step.setDeleteactionid(new Integer(deleteid));
			}
		} else {
			if (step.getModifyactionid() != null
					&& step.getModifyactionid().intValue() > 0) {
				actionDescBO.deleteActionDesc(actionDescBO.find(step.getModifyactionid()
						.intValue()));
				step.setModifyactionid(new Integer(0));
			}
			if (step.getDeleteactionid() != null	&& step.getDeleteactionid().intValue() > 0) {
				actionDescBO.deleteActionDesc(actionDescBO.find(step.getDeleteactionid()
						.intValue()));
				step.setDeleteactionid(new Integer(0));
			}				
		}
		// The suspend action follows the same rule for the pause flag.
		if (step.isPauseflag()) {
			if (step.getSuspendactionid() == null
					|| step.getSuspendactionid().intValue() == 0) {
				int hangid = actionDescBO
						.createSuspendAction(step);
				step.setSuspendactionid(new Integer(hangid));
			}
		} else if (step.getSuspendactionid() != null
				&& step.getSuspendactionid().intValue() > 0) {
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getSuspendactionid()
					.intValue()));
			step.setSuspendactionid(new Integer(0));
		}
	}
	
	/**
	 * 删除StepDesc的附属ActionDesc
	 * 
	 * @param StepDesc step 节点信息StepDescDTO
	 * @return void 无
	 */
	private void deleteStepHiddenAction(StepDescDTO step)
			throws AppException {
		// Deletes every hidden action whose id is above 0, whatever the flags, and leaves the ids
		// on the step as they are.
		if (step.getModifyactionid() != null
				&& step.getModifyactionid().intValue() > 0) {
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getModifyactionid()
					.intValue()));
		}
		if (step.getDeleteactionid() != null
				&& step.getDeleteactionid().intValue() > 0) {
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getDeleteactionid()
					.intValue()));
		}
		if (step.getSuspendactionid() != null
				&& step.getSuspendactionid().intValue() > 0) {
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getSuspendactionid()
					.intValue()));
		}
	}

	/**
	 * 创建一个节点
	 * 
	 * @param StepDesc step 节点信息StepDescDTO
	 * @return StepDescDTO 新建节点
	 */
	public StepDescDTO createStepDesc(StepDescDTO step)
			throws AppException {
		// Checks run before any write, so a rejected step stores nothing.
		checkStepDesc(step);

		stepDescDAO.create(step);
		// Hidden actions are created after the step is first saved, and the second save stores the
		// action ids they returned.
		createStepHiddenAction(step);

		stepDescDAO.update(step);

		LogHelper.log("定义节点", new StringBuffer("工作流").append(step.getWfdescid())
				.append("增加节点").append(step.getName()).toString());

		return step;
	}

	/**
	 * 创建多有节点
	 * 
	 * @param List steplist 节点信息StepDescDTO列表
	 * @return List 所有新建节点
	 */
	public List createStepDescAll(List list) throws AppException {
		// Null or empty input gives a new empty list. Otherwise each step is created in order and
		// the same list is returned, with its elements updated in place; an exception stops the
		// loop.
		if (list == null || list.isEmpty()) { return new ArrayList(); }
		StepDescDTO step;
		for(Iterator it = list.iterator(); it.hasNext();){
			step = (StepDescDTO) it.next();
			createStepDesc(step);
		}
		return list;
	}

	/**
	 * 删除一个节点
	 * 
	 * @param step
	 *            节点信息StepDesc
	 * @return void
	 */
	public void deleteStepDesc(StepDescDTO step) throws AppException {
		// Start steps (type 3) cannot be deleted (100113), nor can a definition that has StepDTO
		// records pointing at its id (100114).
		String query = "from StepDTO step where step.stepdescid=?";
		if (step.getType() == 3) {
			throw new AppException("100113");		
		}
		else if (stepDescDAO.find(query, new Integer(step.getStepdescid())).size() > 0)
			throw new AppException("100114");
		// Hidden actions are deleted before counting the remaining actions that start (100115) or
		// end (100116) at this step. The step is removed only when both counts are 0.
		this.deleteStepHiddenAction(step);
		String querys = "select count(*) from ActionDescDTO action where action.srcstep=?";
		int src = ((Integer) stepDescDAO.find(querys, step)
				.iterator().next()).intValue();
		if (src > 0)
			throw new AppException("100115",new String[]{step.getName()},null);
		String queryd = "select count(*) from ActionDescDTO action where action.deststep=?";
		int dest = ((Integer) stepDescDAO.find(queryd, step).iterator().next())
				.intValue();
		if (dest > 0)
			throw new AppException("100116",new String[]{step.getName()},null);
		stepDescDAO.delete(step);
		LogHelper.log("定义节点", new StringBuffer("工作流").append(step.getWfdescid()).append("删除节点")
				.append(step.getName()).toString());
	}

	/**
	 * 删除所有节点
	 * 
	 * @param steplist 节点信息StepDesc列表
	 * @return void
	 */
	public void deleteStepDescAll(List list) throws AppException {
		if (list == null || list.isEmpty()) { return; }	
		StepDescDTO step;
		for(Iterator it = list.iterator(); it.hasNext();){
			step = (StepDescDTO) it.next();
			deleteStepDesc(step);
		}
	}

	/**
	 * 修改一个节点
	 * 
	 * @param step
	 *            节点信息StepDesc
	 * @return StepDescDTO 修改后的节点
	 */
	public StepDescDTO updateStepDesc(StepDescDTO step) throws AppException {
		// Existence is checked first, then the business rules, then the hidden-action reconcile,
		// so that new action ids are written by the single update that follows.
		checkStepDescExist(step);
		checkStepDesc(step);
		updateStepHiddenAction(step);
		stepDescDAO.update(step);
		// Removes permission rows linked to neither a step nor an action, then flushes the cached
		// actions for this step.
		String delrubish = "from PermissionDescDTO p where p.stepdescid is null and p.actiondescid is null";
		stepDescDAO.delete(delrubish);
		actionDescDAO.fulshActionCache(step);

		LogHelper.log("定义节点", new StringBuffer("工作流").append(step.getWfdescid()).append("修改节点")
				.append(step.getName()).toString());
		return step;
	}

	/**
	 * 修改所有节点，标识为0的节点新建
	 * 
	 * @param steplist
	 *            节点信息StepDesc列表
	 * @return List 传入的节点列表
	 */
	public List updateAll(List list) throws AppException {
		// A step with id 0 is created and any other is updated; the input list is returned, with
		// its elements changed in place.
		List ret = new ArrayList();
		if (list == null || list.isEmpty()) { return ret; }
		StepDescDTO step;
		for(Iterator it = list.iterator(); it.hasNext();){
			step = (StepDescDTO) it.next();			
			if (step.getStepdescid() == 0)
				ret.add(createStepDesc(step));
			else
				ret.add(updateStepDesc(step));			
		}
		return list;
	}

	/**
	 * 根据ID找某一节点StepDesc
	 * 
	 * @param id  节点标识
	 * @return StepDesc 该节点
	 */
	public StepDescDTO find(int id) {
		return (StepDescDTO) stepDescDAO.find(id);
	}

	/**
	 * 根据工作流ID找该工作流节点
	 * 
	 * @param wfdescid 工作流标识
	 * @return List 工作流中所有节点
	 */
	public List findAllByWf(int wfdescid) {
		List list = new ArrayList();
		String query = "select s.stepdescid from StepDescDTO s where s.wfdescid= ?";
		// Loads the ids first, then each step through find(int); ids whose find returns null are
		// skipped.
		for (Iterator iter = stepDescDAO.find(query,
				new Integer(wfdescid)).iterator(); iter.hasNext();) {
			Integer id = (Integer) iter.next();
			StepDescDTO stepdesc = (StepDescDTO) find(id
					.intValue());
			if (stepdesc != null) {
				list.add(stepdesc);
			}
		}
		return list;
	}

	/**
	 * 找该工作流起始节点
	 * 
	 * @param wf 工作流
	 * @return StepDescDTO 工作流起始节点
	 */
	public StepDescDTO findStartStep(WfDescDTO wf) {
		// Returns the first type-3 step in the list's order, or null when the workflow has none.
		StepDescDTO stepdesc = null;
		List list = findAllByWf(wf.getWfdescid());
		for(Iterator iter = list.iterator(); iter.hasNext();){
			StepDescDTO step = (StepDescDTO) iter.next();
			if(step.getType() == 3){
				stepdesc = step;
				break;
			}
		}
		return stepdesc;
	}

	/**
	 * 根据工作流ID找该工作流结束节点
	 * 
	 * @param wfdescid 工作流标识
	 * @return StepDescDTO 工作流结束节点
	 */
	public StepDescDTO findEndStepDesc(int wfdescid) {
		// Same search for type 4, the end step.
		StepDescDTO stepdesc = null;
		List list = findAllByWf(wfdescid);
		for(Iterator iter = list.iterator(); iter.hasNext();){
			StepDescDTO step = (StepDescDTO) iter.next();
			if(step.getType() == 4){
				stepdesc = step;
				break;
			}
		}
		return stepdesc;
	}

	/**
	 * 查找所有节点
	 * 
	 * @return List 所有节点列表
	 */
	public List findAllStepDesc() {
		return stepDescDAO.findAll();
	}

	/**
	 * 依节点ID找到该节点权限控制列表
	 * @param stepdescid 节点标识
	 */
	public List findPermission(int stepdescid) {
		return stepDescDAO.findPermission(stepdescid);
	}


	/**
	 * 查找所有有效的用户和角色信息
	 * 
	 * @return List 用户角色权限列表
	 */
	public List findUserRole(int wfdescid) {
		// Builds one PermissionDescDTO per user with state 1, then one per role with state 1. User
		// entries set userid and role entries set roleid, and both keep code, name and user class
		// in the same fields.
		List ret = new ArrayList();
		String queryuser = "from UserDTO user where user.state=1 ";
		String queryrole = "from RoleDTO role where role.state=1 ";
		for (Iterator it = stepDescDAO.find(queryuser).iterator(); it
				.hasNext();) {
			UserDTO user = (UserDTO) it.next();
			PermissionDescDTO dto = new PermissionDescDTO();
			dto.setUserid(user.getUserid());
			dto.setUsercode(user.getCode());
			dto.setUsername(user.getName());
			dto.setUserclsid(user.getUserclsid());
			ret.add(dto);
		}
		for (Iterator it = stepDescDAO.find(queryrole).iterator(); it.hasNext();) {
			RoleDTO role = (RoleDTO) it.next();
			PermissionDescDTO dto = new PermissionDescDTO();
			dto.setRoleid(role.getRoleid());
			dto.setUsercode(role.getCode());
			dto.setUsername(role.getName());
			dto.setUserclsid(role.getUserclsid());
			ret.add(dto);
		}
		return ret;
	}

	/**
	 * 清除缓存
	 * @param user
	 * @param role
	 */
	public void fulshStepDescCache(UserDTO user, RoleDTO role) {
		stepDescDAO.fulshStepDescCache(user,role);
	}
	/**
	 * @param stepDescDAO 设置 stepDescDAO。
	 */
	public void setStepDescDAO(IStepDescDAO stepDescDAO) {
		this.stepDescDAO = stepDescDAO;
	}
	/**
	 * @param actionDescDAO 设置 actionDescDAO。
	 */
	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}

	/**
	 * @param actionDescBO The actionDescBO to set.
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	/**
	 * @return Returns the actionDescBO.
	 */
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	/**
	 * @return Returns the actionDescDAO.
	 */
	public IActionDescDAO getActionDescDAO() {
		return actionDescDAO;
	}

	/**
	 * @return Returns the stepDescDAO.
	 */
	public IStepDescDAO getStepDescDAO() {
		return stepDescDAO;
	}
}
