/*
 * Presentation-facing service for export schemes that forwards create, delete and list calls to an
 * injected ExportSchemeBO.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.List;

/**
 * @info
 * <ul>
 * <li>类型：业务流程类</li> 
 * <li>功能描述：导出方案业务流程类，供表现层调用</li> 
 * </ul>
 *
 */
public class ExportSchemeBPO extends CommonBPO implements IExportSchemeService {

    private ExportSchemeBO exportSchemeBO;

    public ExportSchemeBO getExportSchemeBO() {
        return exportSchemeBO;
    }

    public void setExportSchemeBO(ExportSchemeBO exportSchemeBO) {
        this.exportSchemeBO = exportSchemeBO;
    }

    public List createExportScheme(List schemes) throws AppException {
        // Returns whatever list the business object produces for the saved schemes.
        return exportSchemeBO.createExportScheme(schemes);
    }

    public List deleteExportScheme(List schemes) throws AppException {
        // The deletion is delegated, but callers always get null back, never the deleted list.
        exportSchemeBO.deleteExportScheme(schemes);
        return null;
    }

    public List findAllExportScheme() throws AppException {
        return exportSchemeBO.findAllExportScheme();
    }

}
