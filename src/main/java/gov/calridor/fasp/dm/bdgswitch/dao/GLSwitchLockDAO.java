/*
 * Finds year-start control records that can be locked. It turns the page filters into SQL, adds a
 * condition on the year-start budget version id looked up in the dictionary, and hands the query
 * to the budget-control service. Both services must be injected before the call.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.List;

/**
 * 查询可锁定的年初控制数
 */
public class GLSwitchLockDAO extends CommonHibernateDAOSupport {

	private IBcService bcService;

	private IDictionaryService dicSevice;

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public void setDicSevice(IDictionaryService dicSevice) {
		this.dicSevice = dicSevice;
	}

	/**
	 * 查询可执行指标中预算版本为年初控制数的控制记录
	 * @param sqlDTOs 页面的过滤条件
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException {
		String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);
		int bdgversion = dicSevice.getIDByAlias("BDGVERSION", "年初控制数");
		// The version id is appended as a plain number, so if the alias maps to 7 the filter
		// becomes "<filters> AND bdgversion = 7".
		plusSQL = new StringBuffer().append(plusSQL).append(" AND bdgversion = ").append(bdgversion).toString();
		// Paging follows the given page object; the third argument is always passed as null.
		return bcService.findMatchByAcctAlias("可执行指标", plusSQL, null, page);
	}
}
