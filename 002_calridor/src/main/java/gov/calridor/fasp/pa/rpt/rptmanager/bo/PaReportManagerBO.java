/*
 * Creates or updates the report template for a voucher type through an injected DAO, which must be
 * set before either public method is called. createOrUpdateReport puts the parameters into a set
 * and stamps a creation time. It then looks up the template by vchtypeid: if none exists, it
 * copies the data into a new DTO and creates it, otherwise it copies into the found DTO and
 * updates it.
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

/**
 * 
 * @clsdesc 凭证报表模板业务对象
 */
public class PaReportManagerBO {

	private IPaReportManagerDAO paReportManagerDAO = null;

	private static Log log = LogFactory.getLog(PaReportManagerBO.class);

	/**
	 * 注入凭证报表模板DAO对象
	 * 
	 * @param paReportManagerDAO
	 */
	public void setPaReportManagerDAO(IPaReportManagerDAO paReportManagerDAO) {
		this.paReportManagerDAO = paReportManagerDAO;
	}

	/**
	 * 根据凭证类型id创建或更新凭证报表模板
	 * 
	 * @param report
	 *            PaReportDTO
	 * @param reportParameterList
	 *            PaReportParameterDTO List
	 * @throws AppException
	 */
	public void createOrUpdateReport(PaReportDTO report,
			List reportParameterList) throws AppException {

		// The HashSet keeps only one of any parameters that are equal by their equals method.
		Set parameSet = new HashSet();
		for (int i = 0; i < reportParameterList.size(); i++) {
			PaReportParameterDTO reportParameter = (PaReportParameterDTO) reportParameterList
					.get(i);
			parameSet.add(reportParameter);
		}
		report.setParames(parameSet);
		// The date is set on every call, so an update also overwrites the stored creation date.
		report.setCreatedate(new Date());

		// 查询该凭证类型是否已有报表模板
		PaReportDTO oldReport = paReportManagerDAO.findReportByVchtypeid(report
				.getVchtypeid());

		if (oldReport == null) {
			oldReport = new PaReportDTO();
			// What gets persisted is always an object filled through update, never the caller's
			// report itself.
			oldReport.update(report);
			paReportManagerDAO.createReport(oldReport);
			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("创建报表信息成功：").append(report).toString());
			}
		} else {
			oldReport.update(report);
			paReportManagerDAO.updateReport(oldReport);

			if (log.isDebugEnabled()) {
				log.debug(new StringBuffer("更新报表信息成功：").append(oldReport).toString());
			}
		}
	}

	/**
	 * 根据凭证类型id获取报表模板
	 * 
	 * @param vchtypeid
	 *            Integer
	 * @return PaReportDTO
	 */
	public PaReportDTO findReportByVchtypeid(Integer vchtypeid)
			throws AppException {

		PaReportDTO report = paReportManagerDAO.findReportByVchtypeid(vchtypeid);

		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer("更新报表信息成功：").append(report).toString());
		}

		return report;
	}
}
