/*
 * Forwards each call unchanged to an injected business object. Copying permission descriptions
 * from one role to another goes to WfDescBO, and flushing the cached action and step descriptions
 * for a user and role goes to ActionDescBO and StepDescBO. Collaborators arrive only through
 * setters, so each must be set before the method that uses it runs, or that call throws
 * NullPointerException.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ConditionRuleCfgBO;
import gov.calridor.fasp.wf.step.StepDescBO;

public class WFDescService implements IWFDescService {

    //***************************Bussines object area***********************//
    private WfDescBO wfDescBO;
    private StepDescBO stepDescBO;
    private ActionDescBO actionDescBO;
    private ConditionRuleCfgBO conditionRuleCfgBO;

    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
        this.conditionRuleCfgBO = conditionRuleCfgBO;
    }

    public void setStepDescBO(StepDescBO stepDescBO) {
        this.stepDescBO = stepDescBO;
    }

    public void setWfDescBO(WfDescBO wfDescBO) {
        this.wfDescBO = wfDescBO;
    }

    /**
     * Copies from oldRoleDTO to newRoleDTO; any AppException from WfDescBO passes through
     * unchanged.
     */
    public void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO) throws
            AppException {
        wfDescBO.copyPermissionDescDTO(oldRoleDTO, newRoleDTO);
    }

    /**
     * 清空执行权限描述符缓存
     *
     * @param userDTO 用户
     * @param roleDTO 用户对应的角色
     */
    public void fulshActionCache(UserDTO userDTO,RoleDTO roleDTO) {
        actionDescBO.fulshActionCache(userDTO,roleDTO);
    }
    /**
     * 清空步骤描述的缓存
     *
     * @param userDTO 用户
     * @param roleDTO 用户对应的角色
     */
    public void fulshStepDescCache(UserDTO userDTO,RoleDTO roleDTO) {
        stepDescBO.fulshStepDescCache(userDTO, roleDTO);
    }
}
