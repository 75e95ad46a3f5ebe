/*
 * Declares storage for element code change logs: writing one ElementCodeLogDTO, a filtered page of
 * logs, the item rows of one log by logsubid, the previous log id for an element and int key
 * value, and the element list.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;

/**
 * ElementCodeLogDAO 的服务接口
 */
public interface IElementCodeLogDAO {

	public void createElementCodeLog(final ElementCodeLogDTO log);

	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page);

	public List findElementCodeItemLog(int logsubid);

	public int findPrevLogId(String elementCode, int keyvalue);

	public List findElement() throws AppException;

}
