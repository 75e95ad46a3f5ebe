/*
 * Declares the data-access side of page report definitions and parameters. Here creates take and
 * return a single DTO, while updates and finds work on lists. statPageData takes a page code, an
 * account system type and start and end terms. Every method throws AppException.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 账页报表定义的数据库访问接口
 */
public interface IRptPageDefineDAO {
	public RptPageParamDTO createPageParam(RptPageParamDTO pageparam) throws AppException;

	public RptPageDefineDTO createRptPage(RptPageDefineDTO rptpage) throws AppException;

	public void deletePageParam(RptPageParamDTO pageparam) throws AppException;

	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException;

	public List findAllPageParam() throws AppException;

	public List findAllRptPage() throws AppException;

	public void statPageData(String pagecode, int acctsystype, int termstart, int termend) throws AppException;

	public List updatePageParam(List pageparams) throws AppException;

	public List updateRptPage(List rptpageList) throws AppException;
}
