/*
 * Wraps the system-setting service so that a lookup by code either returns a setting with
 * non-empty parameter data or fails. On failure it logs a message under "GL" and throws. The
 * service must be injected through the setter before any lookup.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.StringUtils;

public class FrameworkDepend {
    private ISystemSetService systemSetService;

    public SystemSetDTO findSystemSetByCode(String code) throws AppException {
        SystemSetDTO set = systemSetService.findSystemSetByCode(code);

        // A null setting and a setting with empty parameter data both take the error path.
        if ((null != set) && (!StringUtils.isEmpty(set.getParamdata())))
            return set;
        else {
            String errMsg = new StringBuffer()
                    .append("找不到指定的系统参数，或参数值未正确设置。[Code:")
                    .append(code).append("]").toString();

            // The log entry is tagged with the runtime class of the injected service, and the
            // AppException carries code "0" with the same message.
            DTOLogger.log("GL", errMsg, systemSetService
                    .getClass());
            throw new AppException("0", errMsg);
        }
    }

    public ISystemSetService getSystemSetService() {
        return systemSetService;
    }

    public void setSystemSetService(ISystemSetService systemSetService) {
        this.systemSetService = systemSetService;
    }

}
