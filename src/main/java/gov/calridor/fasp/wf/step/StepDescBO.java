/*
 * Validates and persists workflow step definitions, and keeps each step's hidden modify, delete
 * and suspend actions in line with its flags. Create, update and delete first run rule checks
 * through HQL counts against steps, runtime steps and actions. They then write through the step
 * DAO, whose writes clear the step cache, and through the action BO, which creates or removes the
 * hidden actions. Lookups pass straight to the DAO. The DAOs and the action BO are injected by
 * setters and must be set before any other method runs.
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

public class StepDescBO {
	
	private IStepDescDAO stepDescDAO;
	
	private IActionDescDAO actionDescDAO;
	
	private ActionDescBO actionDescBO;
	
	LogHelper logger  = new LogHelper(this.getClass().getName()); 
	
	/**
	 * Rejects a null or blank name (100101), a wfdescid of 0 (100103), and an auto step that has
	 * permissions (100110). It then applies the type rules: a step stored as type 3 may not change
	 * type, a type-1 step's outgoing conditions must carry no name, param or positive ruleid, and
	 * any other type must be 0, 2, 3 or 4 (100102).
	 */
	private void checkStepDesc( StepDescDTO step )throws AppException{
		if(step.getName()==null||"".equals(step.getName().trim())||step.getName().length()<=0){
			//节点名称不能为空
			throw new AppException("100101");
		}
		if(step.getWfdescid()==0)throw new AppException("100103");
		//自动执行节点不能设置权限！
		if(step.isAuto()&&!step.getPermissions().isEmpty()){
			throw new AppException("100110");
		}
		// A non-zero count here means the row with this id is stored as type 3, yet the new type
		// is something else; the id is an int concatenated into the HQL.
		if(step.getType()!=3){
			StringBuffer query=new StringBuffer("");
			query.append("select count(*) from StepDescDTO step ");
			query.append(" where step.type = 3");
			query.append(" and step.stepdescid = "+step.getStepdescid());
			// The query's single result row holds the count.
			if(((Integer)stepDescDAO.find(query.toString()).iterator().next()).intValue()>0){
				//类型为3的节点不允许改为其他类型！
				throw new AppException("100108");
			}
		}
		if(step.getType()!=0){
			if(step.getType()==1){
				StringBuffer query=new StringBuffer("");
				query.append("select c from ConditionDescDTO c,ActionDescDTO a where ");
				query.append(" c in elements(a.conditions) and a.srcstep=?");
				// Collects the conditions of every action whose source step is this step.
				Iterator iter=actionDescDAO.find(query.toString(),step).iterator();
				while(iter.hasNext()){
					ConditionDescDTO con=(ConditionDescDTO)iter.next();
					if(con.getName()!=null){
						//当前节点包含条件规则名称！
						throw new AppException("100201");
					}
					if(con.getParam()!=null){
						//当前节点包含条件规则参数！
						throw new AppException("100201");
					}
					if(con.getRuleid()!=null&&con.getRuleid().intValue()>0){
						//当前节点包含条件规则ID！
						throw new AppException("100201");
					}
				}
			}else{
				if(step.getType()!=2
				&&step.getType()!=3
				&&step.getType()!=4){
					//节点类型错误。
					throw new AppException("100102");
				}
			}
		}
	}
	
	/**
	 * Counts rows with this id; a count of zero means the row was deleted since it was read, and
	 * the step name is passed as the message argument.
	 */
	private void checkStepDescExist(StepDescDTO stepdesc)throws AppException{
		String query    = "select count(step.stepdescid) from StepDescDTO step where step.stepdescid =? ";
        if( ((Integer)stepDescDAO.find(query,new Integer(stepdesc.getStepdescid())).iterator().next()).intValue()==0 ){
            	//节点已经被他人删除
            	throw new AppException("100117", new String[]{stepdesc.getName()},null );
        }
	}
	
	/**
	 * Must run after the step has been inserted, because the action BO builds each action from the
	 * step. The returned ids are only set on the object here; the caller persists them.
	 */
	private void createStepHiddenAction(StepDescDTO step)throws AppException{
		/**增加隐藏操作权限*/
		if(step.isModifyflag()){
			int modifyid=actionDescBO.createModifyAction(step);
			step.setModifyactionid(	new Integer(modifyid));
			
			int deleteid=actionDescBO.createDeleteAction(step);
			step.setDeleteactionid(	new Integer(deleteid));
		}
		/**添加挂起权限*/
		if(step.isPauseflag()){
			int hangid=actionDescBO.createSuspendAction(step);
			step.setSuspendactionid(new Integer(hangid));
		}
	}
	
	/**
	 * Reconciles the stored action ids with the flags: a flag that is on with an id that is null
	 * or 0 creates the action, and a flag that is off with a positive id deletes that action and
	 * resets the id to 0. For example, modifyflag false with modifyactionid 57 deletes action 57
	 * and sets the id to 0. One flag, modifyflag, governs both the modify and the delete actions.
	 */
	private void updateStepHiddenAction(StepDescDTO step)throws AppException{
		/**管理修改操作操作权限*/
		if(step.isModifyflag()){
			if(step.getModifyactionid()==null||step.getModifyactionid().intValue()==0){
				int modifyid=actionDescBO.createModifyAction(step);
				step.setModifyactionid(	new Integer(modifyid));
			}
			if(step.getDeleteactionid()==null||step.getDeleteactionid().intValue()==0){
				int deleteid=actionDescBO.createDeleteAction(step);
				step.setDeleteactionid(	new Integer(deleteid));
			}
		}else{
			if(step.getModifyactionid()!=null&&step.getModifyactionid().intValue()>0){
				actionDescBO.deleteActionDesc(
						actionDescBO.find(step.getModifyactionid().intValue()));
				step.setModifyactionid(	new Integer(0));
			}
			if(step.getDeleteactionid()!=null&&step.getDeleteactionid().intValue()>0){
				actionDescBO.deleteActionDesc(
						actionDescBO.find(step.getDeleteactionid().intValue()));
				step.setDeleteactionid(	new Integer(0));
			}
		}
		/**管理挂起权限*/
		if(step.isPauseflag()){
			if(step.getSuspendactionid()==null||step.getSuspendactionid().intValue()==0){
				int hangid=actionDescBO.createSuspendAction(step);
				step.setSuspendactionid(new Integer(hangid));
			}
		}else{
			if(step.getSuspendactionid()!=null&&step.getSuspendactionid().intValue()>0){
				actionDescBO.deleteActionDesc(
						actionDescBO.find(step.getSuspendactionid().intValue()));
				step.setSuspendactionid(new Integer(0));
			}
		}
	}
	
	/**
	 * Removes each hidden action whose id is positive; the ids on the step are left as they are.
	 */
	private void deleteStepHiddenAction(StepDescDTO step)throws AppException{
		if(step.getModifyactionid()!=null&&step.getModifyactionid().intValue()>0){
			actionDescBO.deleteActionDesc(
					actionDescBO.find(step.getModifyactionid().intValue()));
		}
		if(step.getDeleteactionid()!=null&&step.getDeleteactionid().intValue()>0){
			actionDescBO.deleteActionDesc(
					actionDescBO.find(step.getDeleteactionid().intValue()));
		}
		if(step.getSuspendactionid()!=null&&step.getSuspendactionid().intValue()>0){
			actionDescBO.deleteActionDesc(
					actionDescBO.find(step.getSuspendactionid().intValue()));
		}
	}
	
	/**
	 * The order matters: validate, insert so the step gets its id, create the hidden actions from
	 * that id, then update again so the new action ids are stored.
	 */
	public StepDescDTO createStepDesc( StepDescDTO step )throws AppException{
		checkStepDesc(step);
		stepDescDAO.create(step);
		createStepHiddenAction(step);
		
		/**更新设置了隐藏动作的id*/
		stepDescDAO.update(step);
		LogHelper.log("定义节点",
				new StringBuffer().append("工作流").append(step.getWfdescid()).append("增加节点")
				.append(step.getName()).toString());
		return step;
	}
	
	/**
	 * Creates the steps one by one and stops at the first step that throws. It returns the same
	 * list, whose steps now carry their generated ids; a null or empty input returns a new empty
	 * list.
	 */
	public List createStepDescAll(List list)throws AppException{
		if(list==null||list.isEmpty())return new ArrayList();
		Iterator it = list.iterator();
        while( it.hasNext() ){
        	StepDescDTO step = (StepDescDTO) it.next();
            createStepDesc( step );
        }
        return list;
	}
	
	/**
	 * 节点“删除”操作
	 */
	public void deleteStepDesc( StepDescDTO step )throws AppException{
		String query    = "from StepDTO step where step.stepdescid=?";
		/**类型为3的节点不允许用户删除*/
		if(step.getType()==3){
			throw new AppException("100113");
		}
		/**规则：不允许删除已经运行的节点定义*/
		if(stepDescDAO.find(query,new Integer(step.getStepdescid())).size()>0){
			throw new AppException("100114");
		}
		deleteStepHiddenAction(step);
		/**作为流转定义的源节点或目标节点时，不允许删除*/
		String querys    = "select count(*) from ActionDescDTO action where action.srcstep=?";
		// Counts the actions that use this step as their source step; a separate check below
		// covers the destination step.
		if(((Integer)stepDescDAO.find(querys,step).iterator().next()).intValue()>0 ){
            	//节点被流转定义引用，不允许删除！
            	throw new AppException("100115", new String[]{step.getName()},null );
        }
		String queryd    = "select count(*) from ActionDescDTO action where action.deststep=?";
        if(((Integer)stepDescDAO.find(queryd,step).iterator().next()).intValue()>0 ){
            	//节点被流转定义引用，不允许删除！
            	throw new AppException("100116", new String[]{step.getName()},null );
        }
        // After the delete, the step DAO clears every step cache.
        stepDescDAO.delete(step);
        logger.log("定义节点",new StringBuffer().append("工作流").append(
				step.getWfdescid()).append("删除节点").append(
				step.getName()).toString());
	}
	
	/**
	 * Deletes in list order and stops at the first step that throws.
	 */
	public void deleteStepDescAll(List list)throws AppException{
		if(list==null||list.isEmpty())return;
		Iterator it = list.iterator();
        while( it.hasNext() ){
        	StepDescDTO step = (StepDescDTO) it.next();
            deleteStepDesc( step );
        }
	}

	
	/**
	 * 节点“修改”操作
	 */
	public StepDescDTO updateStepDesc( StepDescDTO step )throws AppException{
		// The existence check runs first, so a concurrently deleted step reports 100117 before any
		// field validation runs.
		checkStepDescExist(step);
		checkStepDesc(step);
		
		// The hidden actions are reconciled before the update, so any newly created action ids are
		// saved in the same write.
		updateStepHiddenAction(step);
		stepDescDAO.update(step);
		/**在清理一下垃圾权限*/
		String delrubish="from PermissionDescDTO p where p.stepdescid is null and p.actiondescid is null";
		// Deletes permission rows that belong to neither a step nor an action.
		stepDescDAO.delete(delrubish);
		actionDescDAO.flushActionCache(step);
		LogHelper.log("定义节点",new StringBuffer().append("工作流").append(
				step.getWfdescid()).append("修改节点").append(
				step.getName()).toString());
		return step;
	}
	
	public List updateAll(List list)throws AppException{
		List ret=new ArrayList();
		if(list==null||list.isEmpty())return ret;
		Iterator it = list.iterator();
        StepDescDTO step = null;
        while( it.hasNext() ){
        	step = (StepDescDTO) it.next();
        	// An id of 0 marks a step not yet stored, so it is created; any other id is updated.
        	if(step.getStepdescid()==0){
        		ret.add(createStepDesc(step));
        	}else{
        		ret.add(updateStepDesc(step));
        	}
        }
        return list;
	}
	
	/**
	 * 节点查询
	 */
	public StepDescDTO find(int id){
		// Served from the DAO's step cache, keyed by id; returns null when the id is unknown.
		return stepDescDAO.find(id);
	}
	
	/**
	 * 根据工作流的定义ID，查找所有的节点定义
	 */
	public List findAllByWf(int wfdescid){
		return stepDescDAO.findAllByWf(wfdescid);
	}
	
	/**
	 * 根据工作流定义DTO，查找开始节点
	 * @return StepDescDTO
	 */
	public StepDescDTO findStartStep(WfDescDTO wf){
		return stepDescDAO.findStartStep(wf.getWfdescid());
	}
	
	
	/**
	 * 查找第一个类型为4的节点定义，找不到则返回空。
	 * @param wfdescid
	 */
	public StepDescDTO findEndStepDesc(int wfdescid){
		// Takes the first type-4 step in the order of the workflow's cached list.
		StepDescDTO stepdesc=null;
		List list=findAllByWf(wfdescid);
		Iterator iter=list.iterator();
		while(iter.hasNext()){
			StepDescDTO step=(StepDescDTO)iter.next();
			if(step.getType()==4){
				stepdesc=step;
				break;
			}
		}
		return stepdesc;
	}
	
    /**
     * 获取所有的节点定义
     */
    public List findAllStepDesc(){
      return stepDescDAO.findAll();
    }
    
    public List findPermission(int stepdescid){
    	return stepDescDAO.findPermission( stepdescid);
    } 
    
    /**查找所有用户、角色信息，以便设置权限使用*/
	public List findUserRole(int wfdescid){
		// Builds candidate permission entries: first the users with state 1, with userid set, then
		// the roles with state 1, with roleid set. Both kinds store their code, name and class in
		// the user fields.
		List ret=new ArrayList();
		
		String queryuser="from UserDTO user where user.state=1 ";
		String queryrole="from RoleDTO role where role.state=1 ";
		
		PermissionDescDTO dto;
		Iterator it=stepDescDAO.find(queryuser).iterator();
		while(it.hasNext()){
			UserDTO user=(UserDTO)it.next();
			dto =new PermissionDescDTO();
			dto.setUserid(user.getUserid());
			dto.setUsercode(user.getCode());
			dto.setUsername(user.getName());
			dto.setUserclsid(user.getUserclsid());
			ret.add(dto);
		}
		
		Iterator it1=stepDescDAO.find(queryrole).iterator();
		while(it1.hasNext()){
			RoleDTO role=(RoleDTO)it1.next();
			dto =new PermissionDescDTO();
			dto.setRoleid(role.getRoleid());
			dto.setUsercode(role.getCode());
			dto.setUsername(role.getName());
			dto.setUserclsid(role.getUserclsid());
			ret.add(dto);
		}
		return ret;
	}
	
	public void fulshStepDescCache(UserDTO user,RoleDTO role){
		// The DAO updates the display fields of cached permissions that match the given user or
		// role.
		stepDescDAO.fulshStepDescCache( user, role);
	}

	/**
	 * @param stepDescDAO the stepDescDAO to set
	 */
	public void setStepDescDAO(IStepDescDAO stepDescDAO) {
		this.stepDescDAO = stepDescDAO;
	}
	/**
	 * @param actionDescDAO the actionDescDAO to set
	 */
	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}

	/**
	 * @return the actionDescBO
	 */
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	/**
	 * @param actionDescBO the actionDescBO to set
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	/**
	 * @return the actionDescDAO
	 */
	public IActionDescDAO getActionDescDAO() {
		return actionDescDAO;
	}

	/**
	 * @return the stepDescDAO
	 */
	public IStepDescDAO getStepDescDAO() {
		return stepDescDAO;
	}
    
}
