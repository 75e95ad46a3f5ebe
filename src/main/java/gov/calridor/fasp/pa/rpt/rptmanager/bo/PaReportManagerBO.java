/*
 * Saves a report definition keyed by voucher type id and looks it up again. createOrUpdateReport
 * copies the parameter list into a set on the incoming report and stamps its creation date. It
 * then asks the DAO for an existing report with the same vchtypeid: with none, a new DTO is filled
 * from the incoming one and created; otherwise the stored one is updated in place and saved. The
 * DAO is injected through its setter and must be set before either method runs.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.rpt.rptmanager.dao.IPaReportManagerDAO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportParameterDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PaReportManagerBO {
	private static Log log = LogFactory.getLog(PaReportManagerBO.class);

    //注入DAO
    private IPaReportManagerDAO paReportManagerDAO = null;

    public void setPaReportManagerDAO(IPaReportManagerDAO paReportManagerDAO) {
        this.paReportManagerDAO = paReportManagerDAO;
    }

    /**
     * 创建或更新报表
     * @param report PaReportDTO
     * @param reportParameterList List
     * @throws AppException
     */
    public void createOrUpdateReport(PaReportDTO report,
                                     List reportParameterList)throws
            AppException {
        //预处理PaReportParameter
        Set parameSet = new HashSet();
        // The list must be non-null and hold only PaReportParameterDTO items, or the cast throws;
        // the HashSet drops any items that are equal by equals and hashCode.
        for (int i = 0; i < reportParameterList.size(); i++) {
            PaReportParameterDTO reportParameter = (PaReportParameterDTO)
                    reportParameterList.get(i);
            parameSet.add(reportParameter);
        }
        report.setParames(parameSet);
        // The date is stamped on every call, so an update also carries the current time into
        // oldReport.update.
        report.setCreatedate(new Date());
        //更新报表基本信息和参数
        PaReportDTO oldReport = paReportManagerDAO.findReportByVchtypeid(report.
                getVchtypeid());
        //新建报表
        if (oldReport == null) {
            // A null lookup means no report exists yet for this vchtypeid, so a new DTO receives
            // the incoming values through update and is then created.
            oldReport = new PaReportDTO();
            oldReport.update(report);
            paReportManagerDAO.createReport(oldReport);
            if (log.isDebugEnabled()) {
                log.debug("创建报表信息成功：" + report);
            }
        }
        //更新报表
        else {
            oldReport.update(report);
            paReportManagerDAO.updateReport(oldReport);
            if (log.isDebugEnabled()) {
                log.debug("更新报表信息成功：" + oldReport);
            }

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
        // Returns the DAO result unchanged, which may be null when no report exists;
        // createOrUpdateReport treats that null as the signal to create.
        PaReportDTO report = paReportManagerDAO.findReportByVchtypeid(vchtypeid);
        if (log.isDebugEnabled()) {
            log.debug("更新报表信息成功：" + report);
        }
        return report;
    }

}
