/*
 * Declares report persistence: createReport returns an Integer, while update, delete by report id
 * and lookup by voucher type id complete the set, each able to throw AppException.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;

public interface IPaReportManagerDAO {

	public Integer createReport(PaReportDTO report) throws AppException;

	public void updateReport(PaReportDTO report) throws AppException;

	public void deleteReport(Integer reportid) throws AppException;

	public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException;
}
