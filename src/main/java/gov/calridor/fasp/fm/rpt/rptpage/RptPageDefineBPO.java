package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 报表业务逻辑处理实现，继承自IRptPageDefineBPO接口
 */
public class RptPageDefineBPO implements IRptPageDefineBPO {
	/**
	 * 报表业务逻辑处理类
	 */
	private RptPageDefineBO rptPageDefineBO;
	
	
	/**
	 * 创建页面参数定义
	 * @param pageparams
	 * @return
	 * @throws AppException
	 */
	public List createPageParam(List pageparams) throws AppException {
		// Adds no logic of its own, so null-on-empty results come straight from the BO.
		return rptPageDefineBO.createPageParam(pageparams);
	}
	
	/**
	 * 创建报表定义
	 * @param rptpages
	 * @return
	 * @throws AppException
	 */
	public List createRptPage(List rptpages) throws AppException {
		return rptPageDefineBO.createRptPage(rptpages);
	}
	
	/**
	 * 删除指定的页面参数定义
	 * @param pageparam
	 * @throws AppException
	 */
	public void deletePageParam(RptPageParamDTO pageparam) throws AppException {
		rptPageDefineBO.deletePageParam(pageparam);
	}
	
	/**
	 * 删除指定的报表定义
	 * @param rptpage
	 * @throws AppException
	 */
	public void deleteRptPage(RptPageDefineDTO rptpage) throws AppException {
		rptPageDefineBO.deleteRptPage(rptpage);
	}
	
	/**
	 * 查找所有页面参数定义
	 * @return
	 * @throws AppException
	 */
	public List findAllPageParam() throws AppException {
		// The interface name findAll maps to the BO's getAll methods.
		return rptPageDefineBO.getAllPageParam();
	}
	
	/**
	 * 查找所有报表定义
	 * @return
	 * @throws AppException
	 */
	public List findAllRptPage() throws AppException {
		return rptPageDefineBO.getAllRptPage();
	}
	
	public RptPageDefineBO getRptPageDefineBO() {
		return rptPageDefineBO;
	}
	
	public void setRptPageDefineBO(RptPageDefineBO rptPageDefineBO) {
		this.rptPageDefineBO = rptPageDefineBO;
	}
	
	/**
	 * 统计页面对应数据
	 * @param pagecode
	 * @param acctsystype
	 * @param termstart
	 * @param termend
	 * @throws AppException
	 */
	public void statPageData(String pagecode, int acctsystype, int termstart, int termend) throws AppException {
		// Forwards to the BO method spelled stataPageData.
		rptPageDefineBO.stataPageData(pagecode,acctsystype,termstart,termend);
	}
	
	/**
	 * 更新报表定义
	 * @param rptpages
	 * @return
	 * @throws AppException
	 */
	public List updatePageParam(List rptpages) throws AppException {
		return rptPageDefineBO.updatePageParam(rptpages);
	}
	
	/**
	 * 更新报表定义
	 * @param rptpages
	 * @return
	 * @throws AppException
	 */
	public List updateRptPage(List rptpages) throws AppException {
		// Goes through the BO's updatePageParam, the same path as updatePageParam above.
		return rptPageDefineBO.updatePageParam(rptpages);
	}
}
