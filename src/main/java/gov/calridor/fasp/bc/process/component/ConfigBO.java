/*
 * Reads configuration through BcProcessBO: system settings by code, and transfer source-account
 * configuration by type, which is validated before it is returned.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.StringUtils;

public class ConfigBO extends Process {
	
	private BcProcessBO bcprocessBO;
	
    public ConfigBO(){}

    public SystemSetDTO getConfig(String sysCode) throws AppException {
        return this.bcprocessBO.getFrameworkDepend().findSystemSetByCode(sysCode);
    }

    /**
     * 获得转账配置信息。
     */
    public GLSourceAccountDTO get(String cfgType) throws AppException {
        // Invalid configuration raises AppException through rejectIfAcctCfgInvalid, so callers
        // only ever receive a complete row.
        GLSourceAccountDTO acctCfg = this.bcprocessBO.getGlDepend().getGlService().findSourceAccountByType(cfgType);
        rejectIfAcctCfgInvalid(acctCfg, cfgType);
        return acctCfg;
    }
    
    private static void rejectIfAcctCfgInvalid(GLSourceAccountDTO acctCfg, String cfgType) throws AppException {
        // Rejects the row when any of the four ids is zero or negative or when either SQL text is
        // empty; the message names the type.
        if (acctCfg.getChargeOffBcTypeid() <= 0 || acctCfg.getRefAccount() <= 0
                || acctCfg.getSourceAcctid() <= 0 || acctCfg.getTargetAcctid() <= 0
                || StringUtils.isEmpty(acctCfg.getSourcesql())
                || StringUtils.isEmpty(acctCfg.getTargetsql())) {
            BcProcessBO.throwExp(new StringBuffer().append("非法的T_GLSourceAccount配置。 [type='").append(
                    cfgType).append("']").toString());
        }
    }
    
    public void setBcprocessBO(BcProcessBO bcprocessBO) {
    	this.bcprocessBO = bcprocessBO;
    }
    
}
