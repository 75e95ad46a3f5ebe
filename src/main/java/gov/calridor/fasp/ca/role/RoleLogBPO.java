/*
 * Passes the three log read requests straight to RoleLogBO, so only the query side is open to
 * callers through IRoleLogBPO. roleLogBO must be injected through its setter before any call.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

public class RoleLogBPO implements IRoleLogBPO {
    private RoleLogBO roleLogBO;
    
    public Map findFuncRightLog(int logsubid) throws AppException{
        return roleLogBO.findFuncRightLog(logsubid);
    }
    
    public PaginationDTO findRoleLog(String filter, PaginationDTO page) throws AppException{
        return roleLogBO.findRoleLog(filter, page);
    }
    
    public Map findRoleLogDetail(int logsubid) throws AppException{
        return roleLogBO.findRoleLogDetail(logsubid);
    }
    /**
     * @return Returns the roleLogBO.
     */
    public RoleLogBO getRoleLogBO() {
        return roleLogBO;
    }
    /**
     * @param roleLogBO The roleLogBO to set.
     */
    public void setRoleLogBO(RoleLogBO roleLogBO) {
        this.roleLogBO = roleLogBO;
    }
}
