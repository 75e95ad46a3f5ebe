/*
 * Declares the voucher print template service: saving a report together with a parameter list, and
 * finding a report by voucher type id.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import java.util.List;

/**
 * 凭证打印模板服务
 */
public interface IPaReportManagerBPO {

	public void createOrUpdateReport(PaReportDTO report, List parames) throws AppException;

	public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException;
}
