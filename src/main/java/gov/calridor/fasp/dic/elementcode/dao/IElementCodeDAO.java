/*
 * Declares two table-level queries: a leaf count for a table code and filter, and a page of codes
 * ordered by a given column.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

/**
 * ElementCodeDAO 的服务接口
 */
public interface IElementCodeDAO {

	public int getLeafCount(final String tablecode, final String filter);

	public PaginationDTO findCodeByElementCodePage(String sTableCode, String sFilter, PaginationDTO page, String orderColumn) throws AppException;

}
