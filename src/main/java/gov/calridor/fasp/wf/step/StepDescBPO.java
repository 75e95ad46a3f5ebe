/*
 * Service facade that casts generic entities to StepDescDTO and hands every call to the injected
 * StepDescBO, logging most lookups. The BO must be set through setStepDescBO before use.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class StepDescBPO implements IStepDescBPO{
	
	private StepDescBO stepDescBO;

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.wf.step.IStepDescBPO#find(int)
	 */
	public StepDescDTO find(int id) {
		// Logs only when the global debug flag is on; the other lookups log on every call.
		if(Globals.DEBUG)LogHelper.log("wf","查询节点 id = "+id);
		return stepDescBO.find(id);
	}

	public StepDescDTO create(Object entity) throws AppException {
		// The cast throws ClassCastException for an entity that is not a StepDescDTO; the same
		// holds for delete and update.
		return stepDescBO.createStepDesc((StepDescDTO )entity);
	}

	/**
	 * 节点“删除”操作
	 */
	public void delete(Object entity) throws AppException {
		stepDescBO.deleteStepDesc((StepDescDTO )entity);
	}

	/**
	 * 节点“修改”操作
	 */
	public StepDescDTO update(Object entity) throws AppException {
		return stepDescBO.updateStepDesc((StepDescDTO )entity);
	}

	
	public  List findAll(){
		LogHelper.log("wf","查询所有节点");
		return stepDescBO.findAllStepDesc();
	}
	
	public List findPermission(int stepdescid){
		LogHelper.log("wf","查询节点权限");
		return stepDescBO.findPermission( stepdescid);
	}
	
	public List findAllByWf(int wfdescid) {
		LogHelper.log("wf","查找工作流定义ID="+wfdescid+"的所有节点");
		return stepDescBO.findAllByWf(wfdescid);
	}
	
	public StepDescDTO findStartStep(WfDescDTO wf) {
		LogHelper.log("wf","查找工作流定义ID="+wf.getWfdescid()+"的开始节点");
		return stepDescBO.findStartStep(wf);
	}
	
	
	public List updateAll(List list) throws AppException{
		return stepDescBO.updateAll( list);
	}

	public List findUserRole(int wfdescid) {
		return stepDescBO.findUserRole(wfdescid);
	}

	/**
	 * @param stepDescBO the stepDescBO to set
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public List createAll(List list) throws AppException {
		return stepDescBO.createStepDescAll(list);		
	}

	public void deleteAll(List list) throws AppException {
		stepDescBO.deleteStepDescAll(list);
	}
	
}
