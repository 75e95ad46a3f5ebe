/*
 * Declares reads of the element code change log: a filtered, paged listing, the details of one
 * entry by prevlogid and logsubid, and the element list.
 */
package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;

/**
 * ElementCodeLogBPO 的服务接口
 */
public interface IElementCodeLogBPO {

	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page) throws AppException;

	public List findElementCodeLogDetail(int prevlogid, int logsubid) throws AppException;

	public List findElement() throws AppException;

}
