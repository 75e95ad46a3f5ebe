/*
 * Declares the dictionary service, which adds to the general dictionary contract: history-code
 * lookups, code checks, batch table and column maintenance, sync and code versioning, and the
 * conversion of element value IDs between years and into codes. Every method may throw
 * AppException. Year conversion works on a single ID, on a code from last year, or on a whole list
 * of data objects tied to a table code. convertIDToCode returns a result map, and
 * checkConvertResult takes that map, so a caller converts first and then checks to have any
 * failures thrown.
 */
package gov.calridor.fasp.dic;


import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;

import java.util.List;
import java.util.Map;

public interface IDictionaryService extends IDictionary
{

    /**
     * History codes come in three overloads: by element code alone, with an ordering string added,
     * or narrowed to one int ID.
     */
    public List findHistoryCodeByElement(String elementCode) throws AppException;

    public List findHistoryCodeByElement(String elementCode, String orderway) throws AppException;

    public List findHistoryCodeByElement(String elementCode, int id) throws AppException;

    /**
     * A code can be verified within an element code either by its code string or by its int ID,
     * and the answer is a boolean.
     */
    public boolean verifyElemementCode(String elementCode, String code) throws AppException;

    public boolean verifyElemementCode(String elementCode, int id) throws AppException;
    
    /**
     * Each table and column maintenance call takes a list and returns a list.
     */
    public List createTable(List tables) throws AppException;
    
    public List updateTable(List tables) throws AppException;

    public List deleteTable(List tables) throws AppException;
    
    public List createColumn(List columnDTOs) throws AppException;
    
    public List updateColumn(List columnDTOs) throws AppException;
    
    public List deleteColumn(List columns) throws AppException;
    
    public List findUISchemeByTableCode(String tableCode)  throws AppException;

    public ElementColumnInfoDTO findElementColumnInfoDTOByElementCode(String elementCode) throws AppException;
    
    /**
     * 创建同步版本
     */
    public void createSyncVersion(String tableCode, List allChangedData) throws AppException;
    /**
     * 
     * @param elementCode
     * @param allChangedData
     * @throws AppException
     */
    public void createSyncVersionByElement(String elementCode, List allChangedData) throws AppException;
    
    /**
     * 维度代码版本
     * @param elementCode
     * @param elementCodeList
     * @throws AppException
     */
    public void createElementCodeVersion(String elementCode, List elementCodeList) throws AppException;

	/**
	 * 要素值的指定级次上级
	 */
	public CommonElementDTO findSuperElementCode(String elementCode, int itemid, int level) throws AppException;

	/**
	 * 要素值ID转为上年度的ID
	 */
	public int convertIdToLastYear(String elementCode, int itemid) throws AppException;

	/**
	 * 按上年度的要素值编码取本年度的要素值ID
	 */
	public int convertIdFromLastYear2(String elementCode, String lastYearCode) throws AppException;

	/**
	 * 要素值ID转为下年度的ID
	 */
	public int convertIdToNextYear(String elementCode, int itemid) throws AppException;

	/**
	 * 把上年度的数据对象的要素值ID转为本年度的ID
	 */
	public List convertFromLastYear(List objects, String tableCode, boolean isClone) throws AppException;

	/**
	 * 按要素编码和代码查询要素值（可能多个）
	 */
	public List findElementInfosByCode(String elementCode, String code) throws AppException;

	/**
	 * 把数据对象中的要素值ID转为编码，返回转换结果
	 */
	public Map convertIDToCode(String tableCode, List dataList) throws AppException;

	/**
	 * 检测转换结果，有转换失败的数据时抛出异常
	 */
	public void checkConvertResult(Map convertResults) throws AppException;
}
