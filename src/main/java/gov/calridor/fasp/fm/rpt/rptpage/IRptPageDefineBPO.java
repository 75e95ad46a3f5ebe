/*
 * Declares the business operations for page report definitions and their page parameters. Batch
 * create and update take and return lists, deletes take one DTO, and statPageData recounts a page
 * over a term range. Every method may throw AppException.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 账页报表定义的业务接口
 */
public interface IRptPageDefineBPO {
	public List createPageParam(List pageparams) throws AppException;

	public List createRptPage(List rptpages) throws AppException;

	public void deletePageParam(RptPageParamDTO pageparam) throws AppException;

	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException;

	public List findAllPageParam() throws AppException;

	public List findAllRptPage() throws AppException;

	/**
	 * 统计页面对应数据（pkg_acctrptpage.FINDRPTPAGE）
	 */
	public void statPageData(String pagecode, int acctsystype, int termstart, int termend) throws AppException;

	public List updatePageParam(List rptpages) throws AppException;

	public List updateRptPage(List rptpages) throws AppException;
}
