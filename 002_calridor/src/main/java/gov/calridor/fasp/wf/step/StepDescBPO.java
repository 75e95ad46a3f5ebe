/*
 * Business-layer facade for workflow step definitions. Every method except the setter passes its
 * argument, cast to StepDescDTO where needed, to the StepDescBO injected through setStepDescBO and
 * returns that object's result unchanged. Some lookups first write a line to the "wf" log.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * gov.calridor.fasp.wf.step.StepDescBPO.java <br>
 * <p>
 * Description:工作流节点定义业务接口实现类<br>
 *
 */
public class StepDescBPO implements IStepDescBPO{

    /**
     * Set only by setStepDescBO and null until then, so any call made before injection throws
     * NullPointerException.
     */
    private StepDescBO stepDescBO;

    public StepDescDTO find(int id) {
        LogHelper.log("wf","查询节点 id = "+id);
        return this.stepDescBO.find(id);
    }

    public StepDescDTO create(Object entity) throws AppException {
       // The cast throws ClassCastException for anything that is not a StepDescDTO; delete and
       // update cast the same way.
       return 	this.stepDescBO.createStepDesc((StepDescDTO)entity);
    }

    public void delete(Object entity) throws AppException {
        this.stepDescBO.deleteStepDesc((StepDescDTO)entity);

    }

    public StepDescDTO update(Object entity) throws AppException {
        return this.stepDescBO.updateStepDesc((StepDescDTO)entity);
    }

    public List findAll() {
        LogHelper.log("wf","查询所有节点");
        return this.stepDescBO.findAllStepDesc();
    }

    public List findPermission(int stepdescid) {
        LogHelper.log("wf","查询节点权限");
        return this.stepDescBO.findPermission(stepdescid);
    }

	public List findAllByWf(int wfdescid){
        LogHelper.log("wf","查找工作流定义ID="+wfdescid+"的所有节点");
        return this.stepDescBO.findAllByWf(wfdescid);
    }
	
    public StepDescDTO findStartStep(WfDescDTO wf){
        // wf must not be null, because its id is read for the log message before the call is
        // delegated.
        LogHelper.log("wf","查找工作流定义ID="+wf.getWfdescid()+"的开始节点");
        return this.stepDescBO.findStartStep(wf);
    }


	public List updateAll(List list) throws AppException {
		return this.stepDescBO.updateAll(list);
	}

	public List findUserRole(int wfdescid) {
		return this.stepDescBO.findUserRole(wfdescid);
	}

	public List createAll(List list) throws AppException {
		return this.stepDescBO.createStepDescAll(list);
	}

	public void deleteAll(List list) throws AppException {
		this.stepDescBO.deleteStepDescAll(list);
		
	}

	/**
	 * @param stepDescBO The stepDescBO to set.
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

}
