/*
 * Declares history-version operations for callers: listing an element's versions, deleting a list
 * of version details and returning a List, and deleting one detail by its long id.
 */
package gov.calridor.fasp.dic.elementcodeversion.bpo;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * ElementCodeVersionBPO 的服务接口
 */
public interface IElementCodeVersionService {

	public List findHistoryVersionByElementCode(String elementCode) throws AppException;

	public List deleteHistoryVersion(List elementCodeVersionDtl) throws AppException;

	public void deleteHistoryVersionByVersiondtlID(long versiondtlID) throws AppException;

}
