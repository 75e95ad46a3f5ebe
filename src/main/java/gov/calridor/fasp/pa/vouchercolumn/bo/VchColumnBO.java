/*
 * Thin business layer over IVchColumnDAO: each find, update and save method forwards its arguments
 * to the DAO and returns its result unchanged, adding no checks or transaction handling of its
 * own. The DAO must be injected through setVchColumnDAO before any other call, or that call fails
 * with NullPointerException.
 */
package gov.calridor.fasp.pa.vouchercolumn.bo;

import gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO;

import java.util.List;

/**
 * 交易凭证字段的业务处理
 */
public class VchColumnBO {

	private IVchColumnDAO vchColumnDAO;

	public List findList(String plusSQL) {
		return vchColumnDAO.findList(plusSQL);
	}

	/**
	 * 删除 columnList 中字段的凭证字段设置，保存 vchColumnList，返回该表的凭证字段
	 */
	public List update(List columnList, List vchColumnList) {
		return vchColumnDAO.update(columnList, vchColumnList);
	}

	public List findVchColumnList(String subHQL) {
		return vchColumnDAO.findVchColumnList(subHQL);
	}

	public List findColumnListByTableCode(String tableCode) {
		return vchColumnDAO.findColumnListByTableCode(tableCode);
	}

	/**
	 * 保存字段（ColumnDTO）
	 */
	public void updateColumnList(List columnList) {
		// Delegates to saveOrUpdateAll, so both new and existing entries in the list go through a
		// single call.
		vchColumnDAO.saveOrUpdateAll(columnList);
	}

	public List findRuFieldByTableCode(String tableCode) {
		return vchColumnDAO.findRuFieldByTableCode(tableCode);
	}

	public void setVchColumnDAO(IVchColumnDAO vchColumnDAO) {
		this.vchColumnDAO = vchColumnDAO;
	}
}
