/*
 * Declares conversion operations. Three list methods take objects, a table code and a clone flag.
 * Three id methods map an element code and item id to another int id. setConversion supplies the
 * ConversionBO, and every other method may throw AppException.
 */
package gov.calridor.fasp.dic.conversion.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.conversion.bo.ConversionBO;
import java.util.List;

/**
 * ConversionBPO 的服务接口
 */
public interface IConversionService {

	public void setConversion(ConversionBO conversion);

	public List convertFromLastYear(List objects, String tableCode, boolean isClone) throws AppException;

	public int convertIdFromLastYear(String elementCode, int itemid) throws AppException;

	public int convertIdToLastYear(String elementCode, int itemid) throws AppException;

	public int convertIdToNextYear(String elementCode, int itemid) throws AppException;

	public List convertToNextYear(List objects, String tableCode, boolean isClone) throws AppException;

	public List convertFromLastYear2(List objects, String tableCode, boolean isClone) throws AppException;

}
