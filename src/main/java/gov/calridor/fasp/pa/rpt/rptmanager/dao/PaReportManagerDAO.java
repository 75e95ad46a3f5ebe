/*
 * Stores and reads report templates (PaReportDTO) through the inherited save, update, delete, find
 * and flush helpers. Creating saves the DTO and then flushes. Updating writes the report, deletes
 * orphaned parameter rows and then flushes. Deleting and looking up by voucher type both build
 * query strings from the given id.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaReportManagerDAO extends CommonHibernateDAOSupport implements IPaReportManagerDAO{


	private static Log log = LogFactory.getLog(PaReportManagerDAO.class);

	public PaReportManagerDAO() {
		super();
	}

	/**
	 * Returns the id that save stamped on the DTO. A RuntimeException from save is logged and
	 * rethrown to the caller.
	 */
	public Integer createReport(PaReportDTO report) throws AppException {
		if(log.isDebugEnabled()){
			log.debug("开始调用createReport(PaReportDTO report): report="+report);
		}
		try {
			save(report);
		} catch (RuntimeException e) {
			e.printStackTrace();
			log.error("Error: 调用createReport(PaReportDTO report): e="+e);
			throw e;
		}
		// Reached only when save succeeded, because a RuntimeException from save is rethrown
		// first, so a failed create never flushes.
		this.flush();
		if(log.isDebugEnabled()){
			log.debug("结束调用createReport(PaReportDTO report): report="+report);
		}
		return report.getReportid();
	}

	public void updateReport(PaReportDTO report) throws AppException {
		this.update(report);

		// The filter does not mention this report, so every PaReportParameterDTO row with a null
		// reportid is removed, whichever report it belonged to.
		String deleteSQL = "from PaReportParameterDTO parameter where parameter.reportid is null " ;
		this.delete(deleteSQL);
		
		this.flush();
		
	}


	public void deleteReport(Integer reportid) throws AppException {
		String sql = "from PaReportDTO report where report.reportid = " + reportid;
		// Unlike create and update, no flush follows the delete here.
		this.delete(sql);

	}

	public PaReportDTO findReportByVchtypeid(Integer vchtypeid)throws AppException {
		String sql = "from PaReportDTO report where report.vchtypeid = " + vchtypeid;
		PaReportDTO report = null;
		List list = this.find(sql);
		// With several reports for one voucher type only the first returned is used, and with none
		// the result stays null.
		if (list.size() > 0){
			report = (PaReportDTO)list.get(0);
		}
		return report;
	}

}
