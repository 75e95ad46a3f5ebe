/*
 * Service-layer entry point for export that hands each export request straight to an injected
 * ExportBO, which must be set through the setter before exportToText is called.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.Map;

/**
 * @info
 * <ul>
 * <li>类型：业务流程对象</li> 
 * <li>功能描述：导出功能业务流程对象</li> 
 * </ul>
 *
 */
public class ExportBPO extends CommonBPO implements IExportService {

    private ExportBO exportBO;

    public ExportBO getExportBO() {
        return exportBO;
    }

    public void setExportBO(ExportBO exportBO) {
        this.exportBO = exportBO;
    }

    public String exportToText(String elementCode, Map exportScheme) throws AppException {
        // Both arguments pass through unchanged, and the returned text and any AppException come
        // from ExportBO.
        return getExportBO().exportToText(elementCode, exportScheme);
    }
}
