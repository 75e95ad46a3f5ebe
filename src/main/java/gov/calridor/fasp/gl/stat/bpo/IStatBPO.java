/*
 * Declares the contract for voucher event hooks (create, delete, audit, undo audit) and for
 * year-scoped statistic data queries. Queries run by control table with optional SQL fragments and
 * paging, or by control id and type. flexExpression looks up statistic data by account and group.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public  interface IStatBPO {
	public void onCreate(Object objVoucher)throws AppException;
	public void onDelete(Object objVoucher)throws AppException;
	public void onAudit(List objVouchers)throws AppException;
	public void onUndoAudit(Object objVoucher)throws AppException;

	public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL, PaginationDTO page, int year) throws AppException;

	public PaginationDTO findStatDataByCtrlTable(String ctrltable, String plusSQL, PaginationDTO page, int year, String orderSQL) throws AppException;

	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId, int year) throws AppException;

	public GLStatDataDTO flexExpression(int acctId, int groupid) throws AppException;
}
