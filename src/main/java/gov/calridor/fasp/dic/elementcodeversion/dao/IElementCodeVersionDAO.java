/*
 * Declares persistence for element code history. It covers version lookups per element or per
 * element and key value, creation of a version record that returns an ElementCodeVersionDTO, and a
 * detail lookup by column code. Deletes work by detail list, by element and item id, or by a
 * single long detail id.
 */
package gov.calridor.fasp.dic.elementcodeversion.dao;

import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDTO;
import gov.calridor.fasp.dic.elementcodeversion.dto.ElementCodeVersionDtlDTO;
import java.util.List;

/**
 * ElementCodeVersionDAO 的服务接口
 */
public interface IElementCodeVersionDAO {

	public List findHistoryVersionByElementCode(String elementCode);

	public List findHistoryVersionByElementCode(String elementCode, String keyValue);

	public List deleteHistoryVersion(List elementCodeVersionDtl);

	public ElementCodeVersionDTO createElementCodeVersion(ElementCodeVersionDTO elementCodeVersionDTO);

	public void deleteHistoryVersionByElementCode(String elementCode, String itemId);

	public ElementCodeVersionDtlDTO findElementCodeVersionDtlByColumnCode(String columnCode);

	public void deleteHistoryVersionByVersiondtlID(final long versiondtlID);

}
