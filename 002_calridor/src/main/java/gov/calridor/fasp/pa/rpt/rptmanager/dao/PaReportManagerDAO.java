/*
 * Persists report records through the inherited Hibernate support. Creating saves and flushes the
 * report, then returns the id now on the DTO. Updating writes the report and removes parameter
 * rows whose report id is null. Deleting and lookup build their HQL by appending the integer id to
 * the query text.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaReportManagerDAO extends CommonHibernateDAOSupport implements IPaReportManagerDAO {
	private static Log log = LogFactory.getLog(PaReportManagerDAO.class);
	
    public Integer createReport(PaReportDTO report) throws AppException {
    	if(log.isDebugEnabled()){
    		log.debug("开始调用createReport(PaReportDTO report): report="+report);
    		
    	}
    	try{
        // A RuntimeException from save is logged here and rethrown to the caller.
        this.save(report);
    	}catch (RuntimeException e) {
			e.printStackTrace();
			log.error("Error: 调用createReport(PaReportDTO report): e="+e);
			throw e;
			
			
		}
        // Flushing straight after save sends the insert to the database during this call, so
        // database errors come from here.
        this.flush();
        if(log.isDebugEnabled()){
    		log.debug("结束调用createReport(PaReportDTO report): report="+report);
    		
    	}
        return report.getReportid();
    }

    public void updateReport(PaReportDTO report) throws AppException {
        this.update(report);
        // This bulk delete removes every PaReportParameterDTO row whose reportid is null across
        // the whole table, not only rows connected to this report.
        this.delete("from PaReportParameterDTO parameter where parameter.reportid is null ");
        this.flush();

    }

    public void deleteReport(Integer reportid) throws AppException {
        
        String sql = "from PaReportDTO report where report.reportid = " + reportid;
        this.delete(sql);
    }

    @SuppressWarnings("unchecked")
	public PaReportDTO findReportByVchtypeid(Integer vchtypeid) throws AppException {
        String sql = "from PaReportDTO report where report.vchtypeid = " + vchtypeid;
        List list = this.find(sql);
        //一对一
        PaReportDTO report = null;
       // Only the first match is returned, and null is returned when no report has this voucher
       // type id.
       if(list.size()>0){
    	   report=(PaReportDTO)list.get(0);
       }
       return report;
    }

	
	
}
