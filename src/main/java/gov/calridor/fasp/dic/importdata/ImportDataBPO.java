/*
 * Service-layer entry point for importing text data, which passes each request to an injected
 * ImportDataBO.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

/**
 * @info
 * <ul>
 * <li>类型：BPO类</li> 
 * <li>功能描述：导入数据ＢＰＯ类</li> 
 * </ul>
 *
 */

public class ImportDataBPO extends CommonBPO implements
IImportDataService {

    private ImportDataBO importDataBO;

    public ImportDataBO getImportDataBO() {
        return importDataBO;
    }

    public void setImportDataBO(ImportDataBO importDataBO) {
        this.importDataBO = importDataBO;
    }
    
    /**
     * 文件导入
     * 
     */
    public void importFromText(String elementCode,String importData) throws AppException {
        // The element code and raw import text pass through unchanged, and any AppException from
        // the business object propagates to the caller.
        getImportDataBO().importFromText(elementCode,importData);
    }
}
