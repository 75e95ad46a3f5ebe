/*
 * Passes graph queries straight to GLQueryBO: findCtrlGraph without rights checks, and
 * findCtrlGraphByUserRight with menu and user ids for rights marking and voucher details.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.Map;

/**
 * 凭证图形化查询业务逻辑代理类
 */
public class GLQueryBPO extends CommonBPO implements IGLQuery{
    private GLQueryBO glQueryBO;

    public void setGlQueryBO(GLQueryBO glQueryBO) {
        this.glQueryBO = glQueryBO;
    }

    public Map findCtrlGraph(int ctrlId) throws AppException {
        return glQueryBO.findCtrlGraph(ctrlId);
    }

    public Map findCtrlGraphByUserRight(int menuid, int userid, int ctrlId) throws AppException {
    	return glQueryBO.findCtrlGraph(menuid, userid, ctrlId);
    }
}
