package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.Iterator;
import java.util.List;

/**
 * 报表业务逻辑处理类
 */
public class RptPageDefineBO {
	
	/**
	 * 数据库访问接口
	 */
	private IRptPageDefineDAO rptPageDefineDAO;
	
	/**
	 * 创建页面参数定义
	 * @param pageparams
	 * @return
	 * @throws AppException
	 */
	public List createPageParam(List pageparams) throws AppException {
		// Null or empty input returns null, not an empty list, so callers must check for null.
		if ((pageparams == null) || pageparams.isEmpty()) {
			return null;
		}
		// Items are saved one at a time in list order. A non-RptPageParamDTO element throws
		// ClassCastException after the earlier items have already reached the DAO.
		Iterator it = pageparams.iterator();
		while (it.hasNext()) {
			RptPageParamDTO pageparam = (RptPageParamDTO)it.next();
			rptPageDefineDAO.createPageParam(pageparam);
		}
		// Returns the same list instance that was passed in.
		return pageparams;
	}
	
	/**
	 * 创建报表定义
	 * @param rptpages
	 * @return
	 * @throws AppException
	 */
	public List createRptPage(List rptpages) throws AppException {
		// Same null-on-empty rule and per-item save order as createPageParam.
		if ((rptpages == null) || rptpages.isEmpty()) {
			return null;
		}
		Iterator it = rptpages.iterator();
		while (it.hasNext()) {
			RptPageDefineDTO rptpage = (RptPageDefineDTO)it.next();
			rptPageDefineDAO.createRptPage(rptpage);
		}
		return rptpages;
	}
	
	/**
	 * 删除指定的页面参数定义
	 * @param pageparam
	 * @throws AppException
	 */
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		rptPageDefineDAO.deletePageParam(pageparam);
	}
	
	/**
	 * 删除指定的报表定义
	 * @param rptpage
	 * @throws AppException
	 */
	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		rptPageDefineDAO.deleteRptPage(rptpage);
	}
	
	/**
	 * 查找所有页面参数定义
	 * @return
	 * @throws AppException
	 */
	public List getAllPageParam() throws AppException {
		return rptPageDefineDAO.findAllPageParam();
	}
	
	/**
	 * 查找所有报表定义
	 * @return
	 * @throws AppException
	 */
	public List getAllRptPage() throws AppException {
		return rptPageDefineDAO.findAllRptPage();
	}

	public IRptPageDefineDAO getRptPageDefineDAO() {
		return rptPageDefineDAO;
	}
	
	public void setRptPageDefineDAO(IRptPageDefineDAO rptPageDefineDAO) {
		this.rptPageDefineDAO = rptPageDefineDAO;
	}
	
	/**
	 * 统计页面对应数据
	 * @param pagecode
	 * @param acctsystype
	 * @param termstart
	 * @param termend
	 * @throws AppException
	 */
	public void stataPageData(String pagecode, int acctsystype, int termstart, int termend) throws AppException {
		// The argument order must match the DAO's parameter order.
		rptPageDefineDAO.statPageData(pagecode,acctsystype,termstart,termend);
	}
	
	/**
	 * 更新报表定义
	 * @param rptpages
	 * @return
	 * @throws AppException
	 */
	public List updatePageParam(List rptpages) throws AppException {
		if ((rptpages == null) || rptpages.isEmpty()) {
			return null;
		}
		// Hands the whole list to the DAO in a single call rather than item by item.
		rptPageDefineDAO.updateRptPage(rptpages);
		
		return rptpages;
	}
	
	/**
	 * 更新报表定义
	 * @param pageparams
	 * @return
	 * @throws AppException
	 */
	public List updateRptPageParam(List pageparams) throws AppException {
		if ((pageparams == null) || pageparams.isEmpty()) {
			return null;
		}
		// Goes through updateRptPage, the same DAO method updatePageParam uses.
		rptPageDefineDAO.updateRptPage(pageparams);
		
		return pageparams;
	}
}
