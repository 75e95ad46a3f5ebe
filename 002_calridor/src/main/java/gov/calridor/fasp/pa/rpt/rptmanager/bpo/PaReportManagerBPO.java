/*
 * Passes report requests on to a PaReportManagerBO, which must be injected through
 * setPaReportManagerBO before any call. The save-or-update call is wrapped in debug log lines that
 * are written only when debug logging is on. The lookup by voucher type id returns whatever the
 * business object returns.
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
	private PaReportManagerBO paReportManagerBO        = null;

    public void setPaReportManagerBO(PaReportManagerBO paReportManagerBO) { 
        this.paReportManagerBO = paReportManagerBO;
    }
    public void createOrUpdateReport(PaReportDTO report,List parames) throws AppException {
    	if(log.isDebugEnabled()){
    		log.debug("开始调用paReportManagerBO.createOrUpdateReport(report, parames);");
    		
    	}
        // Any AppException from the business object propagates unchanged, and the closing debug
        // line is then skipped.
        paReportManagerBO.createOrUpdateReport(report, parames);
        if(log.isDebugEnabled()){
    		log.debug("结束调用paReportManagerBO.createOrUpdateReport(report, parames);");
    		
    	}
       
    }
    public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException {
    	PaReportDTO report =paReportManagerBO.findReportByVchtypeid(vchtypeid);        
        return report;
    }

}
