/*
 * Declares the voucher-column service operations: column lists found by an SQL or HQL fragment or
 * by table code, a lookup by id, and batch updates. Every method except findRuFieldByTableCode may
 * throw AppException.
 */
package gov.calridor.fasp.pa.vouchercolumn.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import java.util.List;

/**
 * 凭证列服务
 */
public interface IVchColumnBPO {

	public List findList(String plusSQL) throws AppException;

	public VchColumnDTO findById(String id) throws AppException;

	public List update(List columnList, List vchColumnList) throws AppException;

	public List findVchColumnList(String subHQL) throws AppException;

	public List findColumnListByTableCode(String tableCode) throws AppException;

	public void updateColumnList(List columnList) throws AppException;

	public List findRuFieldByTableCode(String tableCode);
}
