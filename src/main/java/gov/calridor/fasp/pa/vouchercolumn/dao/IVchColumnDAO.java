/*
 * Data-access counterpart of the voucher-column service, with matching query and update signatures
 * that declare no checked exceptions, plus saveOrUpdateAll over any collection of entities.
 */
package gov.calridor.fasp.pa.vouchercolumn.dao;

import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import java.util.Collection;
import java.util.List;

public interface IVchColumnDAO {

	public List findList(String plusSQL);

	public VchColumnDTO findById(String id);

	public List update(List columnList, List vchColumnList);

	public List findVchColumnList(String subHQL);

	public List findColumnListByTableCode(String tableCode);

	public List findRuFieldByTableCode(String tableCode);

	// 由 CommonHibernateDAOSupport 实现
	public void saveOrUpdateAll(Collection entities);
}
