package gov.calridor.app.vouframe.template.bpo;

import gov.calridor.app.vouframe.template.bo.SingleTableVouBO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Every method except findVouNum forwards its arguments unchanged to SingleTableVouBO and returns
 * its result as is.
 */
public class SingleTableVouBPO implements ISingleTableVouBPO {

	/**
	 * Set by setSingleTableVouBO; any call made before injection throws NullPointerException.
	 */
	SingleTableVouBO singleTableVouBO;
    /**
	 * 查询预算凭证
	 *
	 * @param menuid int
	 * @param querylist List
     * @param querywf String
	 * @param page PaginationDTO
	 * @throws AppException
	 * @return PaginationDTO
	 */

	public PaginationDTO findVou(int menuid, List querylist,String querywf,
	                               PaginationDTO page) throws AppException
	  {
	    return singleTableVouBO.findVou(menuid, querylist,querywf, page);
	  }
  

	// 得到所有预算凭证的数目
	public int findVouNum(int menuid, List querylist, String querywf)
			throws AppException {
		// A new page is built here because the count is read from the whole result list, and no
		// caller page is passed in.
		PaginationDTO page = new PaginationDTO();
		// allflag is set to 1 before findVou runs; the method then returns the result size, so 15
		// rows give 15.
		page.setAllflag(1);
		PaginationDTO tempPage = singleTableVouBO.findVou(menuid, querylist,
				querywf, page);
		// Null from the BO, or a page without a result list, yields 0 instead of an exception.
		if (tempPage != null && tempPage.getResult() != null) {
			return tempPage.getResult().size();
		}
		return 0;
	}

	/**
	 * 参照查询（查询时使用）
	 * 
	 * @param menuId
	 *            int
	 * @param vchTypeId
	 *            int
	 * @param page
	 *            PaginationDTO
	 * @throws AppException
	 * @return PaginationDTO
	 */
	public PaginationDTO findCtrl(int menuId, List queryList, int vchTypeId,
			PaginationDTO page) throws AppException {
		return singleTableVouBO.findCtrl(menuId, queryList, vchTypeId, page);
	}

	/**
	 * 记账预算凭证
	 *
	 * @param vouList List
	 * @throws AppException
	 * @return List
	 */
	public List conveyVou(List vouList) throws
	      AppException
	  {
	    return singleTableVouBO.conveyVou(vouList);
	  }

	  /**
	   * 审核预算凭证
	   *
	   * @param vouList List
	   * @throws AppException
	   * @return List
	   */
	  public List auditVou(List vouList) throws AppException
	  {
	    return singleTableVouBO.auditVou(vouList);
	  }

	  /**
	   * 保存预算凭证
	   *
	   * @param vouList List
	   * @throws AppException
	   * @return List
	   */
	  public List createVou(List vouList) throws
	      AppException
	  {
	    return singleTableVouBO.createVou(vouList);
	  }

	  /**
	   * 修改预算凭证
	   *
	   * @param vouList List
	   * @throws AppException
	   * @return List
	   */
	  public List updateVou(List vouList) throws
	      AppException
	  {
	    return singleTableVouBO.updateVou(vouList);
	  }

	  public List deleteVou(List vouList) throws AppException
	  {
	    return singleTableVouBO.deleteVou(vouList);
	  }

	  /**
	   * 挂起凭证的工作流
	   *
	   * @param wfContextDTO idconcept, idinstance
	   * @throws AppException
	   */
	  public void suspendVoucher(WfContextDTO wfContextDTO) throws AppException
	  {
	    singleTableVouBO.suspendVoucher(wfContextDTO);
	  }

	  /**
	   * 激活凭证的工作流
	   *
	   * @param wfContextDTO idconcept, idinstance
	   * @throws AppException
	   */
	  public void activateVoucher(WfContextDTO wfContextDTO) throws AppException
	  {
	    singleTableVouBO.activateVoucher(wfContextDTO);
	  }

	  /**
	   * Ioc的set方法
	   *
	   * @param singleTableVouBO SingleTableVouBO Local
	   */
	  public void setSingleTableVouBO(SingleTableVouBO singleTableVouBO)
	  {
	    this.singleTableVouBO = singleTableVouBO;
	  }
  


}
