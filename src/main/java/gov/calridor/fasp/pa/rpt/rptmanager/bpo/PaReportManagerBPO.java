/*
 * Implements IPaReportManagerBPO by passing both operations to the injected PaReportManagerBO.
 * Debug logging wraps only the create-or-update call. The BO must be set through its setter before
 * use.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.bo.PaReportManagerBO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaReportManagerBPO implements IPaReportManagerBPO {
	private static Log log = LogFactory.getLog(PaReportManagerBPO.class);

    //注入BO
    private PaReportManagerBO paReportManagerBO = null;

    public void setPaReportManagerBO(PaReportManagerBO paReportManagerBO) {
        this.paReportManagerBO = paReportManagerBO;
    }

    /**
     * 创建/更新报表基本信息和参数信息
     * @param report PaReportDTO
     * @param parames List
     * @throws AppException
     */
    public void createOrUpdateReport(PaReportDTO report, List parames) throws
            AppException {
        if (log.isDebugEnabled()) {
            log.debug("开始调用paReportManagerBO.createOrUpdateReport(report, parames);");
        }
        // Any AppException from the BO propagates, so the closing debug line is written only when
        // the call succeeds.
        paReportManagerBO.createOrUpdateReport(report, parames);
        if (log.isDebugEnabled()) {
            log.debug("结束调用paReportManagerBO.createOrUpdateReport(report, parames);");
        }
    }

    /**
     * 按单据类型获取报表定义
     * @param vchtypeid Integer
     * @return PaReportDTO
     * @throws AppException
     */
    public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws
            AppException {
        // Returns the BO result as is, including null when no report matches.
        return paReportManagerBO.findReportByVchtypeid(vchtypeid);
    }


}
