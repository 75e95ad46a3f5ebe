/*
 * Entry point of the data dictionary. Most public methods pass the call to one of the injected
 * business objects for tables, columns, UI schemes, elements, element codes, code versions, code
 * logs or year conversion. Many methods upper-case the element or table code first so callers may
 * use any case, but several pass codes through as given. A few add logic of their own: the
 * element-code write methods skip the back end for an empty list, updateElementCode surrounds the
 * update with log writes, and the two verifyElemementCode methods look codes up through an
 * accessor. Every collaborator arrives through a setter and must be set before the methods that
 * use it are called.
 */
package gov.calridor.fasp.dic.dictionaryservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.conversion.bo.ConversionBO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeLogBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.uischeme.bo.UischemeBO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class DictionaryService implements IDictionaryService {
	/**
	 * Injected collaborators. No method here checks any of them for null before calling it.
	 */
	private TableBO tableBO;

	private ColumnBO columnBO;

	private UischemeBO uischemeBO;

	private ElementCodeBO elementCodeBO;

	private ElementCodeVersionBO elementCodeVersionBO;

	/**
	 * Used only by the convertId* and convert*Year methods. It has a setter but no getter.
	 */
	private ConversionBO conversion;

	/**
	 * Used only by updateElementCode, for the log entries written before and after the update.
	 */
	private ElementCodeLogBO elementCodeLogBO;

	private ElementBO elementBO;

	/**
	 * Exposed only through getDataSyncBO. No method in this class calls it.
	 */
	private DataSyncBO dataSyncBO;

	public void setConversion(ConversionBO conversion) {
		this.conversion = conversion;
	}

	public ElementCodeVersionBO getElementCodeVersionBO() {
		return elementCodeVersionBO;
	}

	public void setElementCodeVersionBO(
			ElementCodeVersionBO elementCodeVersionBO) {
		this.elementCodeVersionBO = elementCodeVersionBO;
	}

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public UischemeBO getUischemeBO() {
		return uischemeBO;
	}

	public void setUischemeBO(UischemeBO uischemeBO) {
		this.uischemeBO = uischemeBO;
	}

	public List createElementCode(String elementCode, List elementCodeList)
			throws AppException {

		// An empty list is returned as-is and never reaches the back end, so elementCode is not
		// touched in that case. A null list is passed on like a non-empty one, and then a null
		// elementCode throws NullPointerException on toUpperCase.
		if (elementCodeList != null && elementCodeList.size() == 0) {
			return elementCodeList;
		} else {
			return getElementCodeBO().createElementCode(
					elementCode.toUpperCase(), elementCodeList);
		}
	}

	public List updateElementCode(String elementCode, List elementCodeList)
			throws AppException {
		if (elementCodeList != null && elementCodeList.size() == 0) {
			return elementCodeList;
		} else {
			// Order matters: the initial log is written from the incoming list before the update,
			// then the system log entry, and the final code log last. If updateElementCode throws,
			// only the initial log exists. The log calls receive elementCode in its original case,
			// while the update receives it upper-cased.
			elementCodeLogBO.createInitElementCodeLog(elementCodeList, elementCode);

			List list = getElementCodeBO().updateElementCode(
					elementCode.toUpperCase(), elementCodeList);

			// The last argument is the table code looked up from the element code, so the system
			// log entry is tied to the table rather than the element.
			FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,
					SystemLog.OPERATETYPE_UPDATE, "DIC", "修改数据项值集", elementCodeLogBO
							.getTableCodeByElementCode(elementCode));
			elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);

			return list;
		}
	}

	public List deleteElementCode(String elementCode, List elementCodeList)
			throws AppException {
		// Same empty-list shortcut as createElementCode: an empty list comes straight back without
		// calling the back end.
		if (elementCodeList != null && elementCodeList.size() == 0)
			return elementCodeList;
		else
			return getElementCodeBO().deleteElementCode(
					elementCode.toUpperCase(), elementCodeList);
	}

	public List createTable(List tables) throws AppException {
		return getTableBO().createTable(tables);
	}

	public List deleteTable(List tables) throws AppException {
		return getTableBO().deleteTable(tables);
	}

	public List updateTable(List tables) throws AppException {

		return getTableBO().updateTable(tables);
	}

	public List existRefData(String tableCode, String keyValue)
			throws AppException {

		// Only the table code is upper-cased; the key value is passed exactly as given.
		return getColumnBO().existRefData(tableCode.toUpperCase(), keyValue);
	}

	public List existRefData(String tableCode, List keyValueList)
			throws AppException {
		return getColumnBO().existRefData(tableCode.toUpperCase(),
				keyValueList);
	}

	public List existRefData(String tableCode, int keyValue)
			throws AppException {
		// The int key becomes text (42 becomes "42") and reuses the String overload, which
		// upper-cases the table code again.
		return existRefData(tableCode.toUpperCase(), String.valueOf(keyValue));

	}

	public String existRefDataTips(String tableCode, String keyValue)
			throws AppException {

		return getColumnBO().existRefDataTips(tableCode.toUpperCase(),
				keyValue);
	}

	public String existRefDataTips(String tableCode, int keyValue)
			throws AppException {
		// Same as the String overload, with the int key turned into text first, so 7 is looked up
		// as "7".
		return getColumnBO().existRefDataTips(tableCode.toUpperCase(),
				String.valueOf(keyValue));
	}

	public String existRefDataTips(String tableCode, List keyValueList)
			throws AppException {
		return getColumnBO().existRefDataTips(tableCode.toUpperCase(),
				keyValueList);
	}

	public List findAllElement() throws AppException {
		return getElementBO().findAllElement();

	}

	public List findElementByCondition(String queryCondition)
			throws AppException {
		return getElementBO().findElementByCondition(queryCondition);

	}

	public List findAllTable() throws AppException {
		return getTableBO().findAllTable();

	}

	public List findTableByTableClass(int tableClass) throws AppException {
		return getTableBO().findTableByTableClass(tableClass);

	}

	public TableDTO findTableByCode(String tableCode) throws AppException {
		return getTableBO().findTableByCode(tableCode.toUpperCase());

	}

	public List findElementCodeByElement(String elementCode,
			Class elementDTOClass, String condition) throws AppException {
		return getElementBO().findElementCode(elementCode.toUpperCase(),
				elementDTOClass, condition);

	}

	public List findElementCodeByElement(String elementCode, String condition)
			throws AppException {
		return getElementBO()
				.findElementCode(elementCode.toUpperCase(), condition);
	}

	public List findElementCodeByLevelNo(String elementCode, int levelNo)
			throws AppException {
		return getElementCodeBO().findElementCodeByLevelNo(
				elementCode.toUpperCase(), levelNo);

	}

	public List findColumnByTableCode(String tableCode) throws AppException {
		return getColumnBO()
				.findColumnByTableCode(tableCode.toUpperCase());

	}

	/**
	 * 根据表代码集合取得字段信息
	 * 
	 * @param tableCodes
	 * @return map
	 */
	public Map findColumnByTableCodes(List tableCodes) throws AppException {
		// The table codes go on in the caller's case, unlike findColumnByTableCode, which
		// upper-cases its single code.
		return getColumnBO().findColumnByTableCodes(tableCodes);

	}

	/**
	 * 根据表代码取得字段对应的DataRef信息
	 * 
	 * @param tableCode
	 * @return list
	 */
	public List findElementsByTableCode(String tableCode) throws AppException {
		// The table code is not upper-cased here, and the field is used directly instead of
		// getColumnBO.
		return columnBO.findElementsByTableCode(tableCode);
	}

	public ColumnDTO findColumnByColumnCode(String tableCode, String columnCode)
			throws AppException {
		return columnBO.findColumnByColumnCode(tableCode.toUpperCase(),
				columnCode);
	}

	public ColumnDTO findColumnByStandardColumn(String tableCode,
			String standardColumn) throws AppException {
		// Both the table code and the standard column are passed as given, with no upper-casing.
		return columnBO.findColumnByStandardColumn(tableCode, standardColumn);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * gov.calridor.fasp.dic.IDictionaryService#findColumnBySourceElement(java.lang
	 * .String, java.lang.String)
	 */
	public ColumnDTO findColumnBySourceElement(String tableCode,
			String sourceElement) throws AppException {
		// Only the table code is upper-cased; sourceElement keeps the caller's case.
		return columnBO.findColumnBySourceElement(tableCode.toUpperCase(),
				sourceElement);
	}

	public List findHistoryCodeByElement(String elementName)
			throws AppException {
		// All three history overloads pass elementName in the caller's case.
		return getElementCodeBO().findHistoryVersionByElementCode(elementName);
	}

	public List findHistoryCodeByElement(String elementName, String keyValue)
			throws AppException {
		return getElementCodeBO().findHistoryVersionByElementCode(elementName,
				keyValue);
	}

	public List findHistoryCodeByElement(String elementName, int keyValue)
			throws AppException {
		// The int key is turned into text (15 becomes "15") and sent to the same String lookup as
		// the two-String overload.
		return getElementCodeBO().findHistoryVersionByElementCode(elementName,
				String.valueOf(keyValue));
	}

	public List findUISchemeByTableCode(String tableCode) throws AppException {
		return getUischemeBO()
				.findUischemeByTableCode(tableCode.toUpperCase());

	}

	public List createColumn(List columns) throws AppException {
		return getColumnBO().createColumn(columns);
	}

	public List updateColumn(List columns) throws AppException {
		return getColumnBO().updateColumn(columns);

	}

	public List deleteColumn(List columns) throws AppException {
		return getColumnBO().deleteColumn(columns);

	}

	public List findElementWithPhysicalTable() throws AppException {
		return getElementBO().findElementWithPhysicalTable();
	}

	public String findPhysicalTable(String elementCode) throws AppException {
		return getElementBO().findPhysicalTable(elementCode.toUpperCase());
	}

	/**
	 * 按值集流水号查询
	 * 
	 * @param elementCode
	 * @param flowNo
	 * @return
	 * @throws AppException
	 */
	public CommonElementDTO findElementInfo(String elementCode, int flowNo)
			throws AppException {
		return getElementCodeBO().findElementInfo(elementCode.toUpperCase(),
				flowNo);
	}

	/**
	 *  上级值集匹配
	 * 
	 * @param elementCode
	 * @param itemid
	 * @param level
	 * @return 返回 CommonElementDTO
	 * @throws AppException
	 */
	public CommonElementDTO findSuperElementCode(String elementCode,
			int itemid, int level) throws AppException {
		// elementCode is passed unchanged here, unlike findElementInfo, which upper-cases it.
		return getElementCodeBO().findSuperElementCode(elementCode, itemid,
				level);
	}

	/**
	 * 数据字典使用场景：根据值集名查询值集条目信息(包括已作废的值集条目信息)
	 * 
	 * @param elementCode
	 * @return 返回 Map
	 * @throws AppException
	 */
	public Map findElementInfoInIDMap(String elementCode) throws AppException {

		return getElementCodeBO().findElementInfoInIDMap(
				elementCode.toUpperCase());
	}

	/**
	 *   按值集名称及代码查询值集条目信息
	 * 
	 * @param elementCode
	 * @param code
	 * @return 返回 CommonElementDTO
	 * @throws AppException
	 */
	public CommonElementDTO findElementInfoByCode(String elementCode,
			String code) throws AppException {
		return elementCodeBO.findElementInfoByCode(
				elementCode.toUpperCase(), code);
	}

	public List findElementInfosByCode(String elementCode, String code)
			throws AppException {
		return elementCodeBO.findElementInfosByCode(
				elementCode.toUpperCase(), code);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.dic.IDictionaryService#findElementInfoByAlias(java.lang
	 * .String, java.lang.String)
	 */
	public CommonElementDTO findElementInfoByAlias(String elementCode,
			String codeAlias) throws AppException {
		return elementCodeBO.findElementInfoByAlias(
				elementCode.toUpperCase(), codeAlias);

	}

	public ElementDTO findElementByCode(String elementCode) throws AppException {
		return getElementBO().findElementByCode(elementCode.toUpperCase());
	}

	public ElementColumnInfoDTO findElementColumnInfoDTOByElementCode(
			String elementcode) throws AppException {

		// Two steps: the element code is first resolved to its physical table code, and that table
		// code, exactly as returned, then selects the column info. A null table code from the
		// first step is passed straight on.
		String tablecode = getElementBO().findPhysicalTable(
				elementcode.toUpperCase());

		return getTableBO().findElementColumnInfoDTOByTableCode(tablecode);

	}

	public int getIDByCode(String elementcode, String code)
			throws AppException {
		return getElementCodeBO().getIDByCode(elementcode.toUpperCase(), code);
	}

	public int getIDByAlias(String elementcode, String code)
			throws AppException {
		return getElementCodeBO().getIDByAlias(elementcode.toUpperCase(), code);
	}

	public List findElementWithMaxLevel() throws AppException {
		return getElementBO().findElementWithMaxLevel();
	}
	
	/**
	 * 获取值集合法值的相关SQL语句
	 * 
	 * @param elementCode
	 * @param filter
	 * @return 返回 String
	 * @throws AppException
	 */
	public String getElementCodeSql(String elementCode, String filter)
			throws AppException {
		// Uses the field directly. Only the element code is upper-cased; filter goes on untouched.
		return elementBO.getElementCodeSql(elementCode.toUpperCase(), filter);
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public String checkCustomDataRefInTips(Object checkedObject, String refCode)
			throws AppException {
		return columnBO.checkCustomDataRefInTips(checkedObject, refCode);
	}

	public void deleteCustomDataRef(Object checkedObject, String refCode)
			throws AppException {
		getColumnBO().deleteCustomDataRef(checkedObject, refCode);
	}

	public void deleteCustomDataRef(List checkedList, String refCode)
			throws AppException {
		getColumnBO().deleteCustomDataRef(checkedList, refCode);
	}

	public List checkCustomDataRef(Object checkedObject, String refCode)
			throws AppException {

		return columnBO.checkCustomDataRef(checkedObject, refCode);
	}

	public List checkCustomDataRef(List checkedList, String refCode)
			throws AppException {

		return columnBO.checkCustomDataRef(checkedList, refCode);
	}

	public String checkCustomDataRefInTips(List checkedList, String refCode)
			throws AppException {
		return columnBO.checkCustomDataRefInTips(checkedList, refCode);
	}

	public void createSyncVersion(String tableCode, List allChangedData)
			throws AppException {
		// 不执行任何操作
	}

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

	/**
	 * 根据值集名查询值集条目集合
	 * 
	 * @param elementCode
	 * @param condition
	 * @return 返回 List
	 * @throws AppException
	 */
	public List findElementCodeIDByElement(String elementCode, String condition)
			throws AppException {

		// elementCode is upper-cased, and condition is passed as given.
		return this.elementBO.findCodeIDByElementCode(elementCode.toUpperCase(), condition);
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	public List findElementCodeByElement(String elementCode,
			Class elementDTOClass, String condition, String tableAlias)
			throws AppException {
		// Fills the extra findElementCode parameters with null and two false flags; what they
		// select is decided by ElementBO.
		return elementBO.findElementCode(elementCode.toUpperCase(),
				elementDTOClass, condition, tableAlias, null, false, false);
	}

	public PaginationDTO findElementCodeIncludeSuper(String elementCode,
			String condition, PaginationDTO pageDTO) throws AppException {

		// Same as calling the four-argument overload with includeAllStatus set to false.
		return findElementCodeIncludeSuper(elementCode, condition, pageDTO,
				false);
	}

	public List findElementCodeByElement(String elementCode, String condition,
			String tableAlias) throws AppException {
		return elementBO
				.findElementCode(elementCode.toUpperCase(), condition, tableAlias);
	}

	/*
	 * 验证合法性
	 *
	 * @see gov.calridor.fasp.dic.IDictionaryService#verifyCode(java.lang.String,
	 * java.util.List)
	 */
	public Map verifyCode(String tableCode, List dataList) throws AppException {

		// tableCode is passed as given here, while convertCodeToID upper-cases it.
		return elementCodeBO.verifyCode(tableCode, dataList);
	}

	/**
	 * 验证数据元代码是否存在
	 */
	public boolean verifyElemementCode(String elementCode, String code) throws AppException {
		String sElement = elementCode.toUpperCase();
		// Asks the accessor that the factory returns for this element. Any non-null result counts
		// as existing. The upper-cased code both picks the accessor and is used in the lookup.
		return elementCodeBO.getAccessorFactory().getAccessor(sElement).findElementInfoByCode(sElement, code) != null;
	}

	/**
	 * 验证数据元代码id是否存在
	 */
	public boolean verifyElemementCode(String elementCode, int id) throws AppException {
		String sElement = elementCode.toUpperCase();
		// The id is turned into text before the lookup, so 15 is searched as "15". The answer is
		// true only when a non-null entry comes back.
		return elementCodeBO.getAccessorFactory().getAccessor(sElement).findElementInfo(sElement, String.valueOf(id)) != null;
	}

	public Map convertCodeToID(String tableCode, List dataList)
			throws AppException {

		// Unlike convertIDToCode and verifyCode, this method upper-cases tableCode before passing
		// it on.
		return elementCodeBO.convertCodeToID(tableCode.toUpperCase(), dataList);

	}

	/**
	 * 表中存ID项转换为存Code项
	 * 
	 * @param tableCode
	 * @param dataList
	 * @return 返回 Map
	 * @throws AppException
	 */

	public Map convertIDToCode(String tableCode, List dataList)
			throws AppException {

		// tableCode goes on unchanged, unlike convertCodeToID.
		return getElementCodeBO().convertIDToCode(tableCode, dataList);
	}

	/**
	 * 检测ConvertResult，若Fail数据不为空，则抛出异常
	 * 
	 * @param convertResults
	 * @throws AppException
	 */
	public void checkConvertResult(Map convertResults) throws AppException {

		// Whether and how the map's failure entries raise an exception is left entirely to
		// ElementCodeBO.
		getElementCodeBO().checkConvertResult(convertResults);
	}

	public List findAllElementCode(String elementCode) throws AppException {
		return getElementCodeBO().findAllElementCode(
				elementCode.toUpperCase());
	}

	public void createElementCodeVersion(String elementCode,
			List elementCodeList) throws AppException {

		// Only the element code is upper-cased; the list is handed over as given.
		getElementCodeVersionBO().createHistoryVersion(
				elementCode.toUpperCase(), elementCodeList);

	}

	public void createSyncVersionByElement(String elementCode,
			List allChangedData) throws AppException {
		// 不执行任何操作
	}

	public PaginationDTO findElementCodeByElement(String elementCode,
			String condition, PaginationDTO pageDTO) throws AppException {
		// Both flags are false here. findElementCodeIncludeSuper passes true for the first flag
		// and includeAllStatus for the second.
		return elementBO.findElementCode(elementCode.toUpperCase(), condition,
				pageDTO, false, false);
	}

	public List findElementInfoChildren(String elementCode, int itemId)
			throws AppException {

		return elementBO.findElementInfoChildren(elementCode.toUpperCase(),
				itemId);
	}

	public ElementDTO findSourceElement(String elementCode) throws AppException {

		// elementCode is passed in the caller's case, not upper-cased.
		return elementBO.findSourceElement(elementCode);
	}

	public List convertObjToMapByTable(String tableCode, List objList,
			boolean isValueToString) throws AppException {
		// tableCode is passed as given, and isValueToString is forwarded unchanged.
		return elementCodeBO.convertObjToMapByTable(tableCode, objList,
				isValueToString);
	}

	public int convertIdFromLastYear(String elementCode, int itemid)
			throws AppException {
		// Each year-conversion method passes its element or table code unchanged to the conversion
		// object.
		return conversion.convertIdFromLastYear(elementCode, itemid);
	}

	public int convertIdFromLastYear2(String elementCode, String lastYearCode)
			throws AppException {
		return conversion.convertIdFromLastYear2(elementCode, lastYearCode);
	}

	public int convertIdToLastYear(String elementCode, int itemid)
			throws AppException {
		return conversion.convertIdToLastYear(elementCode, itemid);
	}
	
	public int convertIdToNextYear(String elementCode, int itemid)
	throws AppException {
		return conversion.convertIdToNextYear(elementCode, itemid);
	}
	
	public List convertToNextYear(List objects, String tableCode, boolean isClone)
	throws AppException {
		return conversion.convertToNextYear(objects, tableCode, isClone);
	}

	public List convertFromLastYear(List objects, String tableCode,
			boolean isClone) throws AppException {
		return conversion.convertFromLastYear(objects, tableCode, isClone);
	}

	public List convertFromLastYear2(List objects, String tableCode,
			boolean isClone) throws AppException {
		return conversion.convertFromLastYear2(objects, tableCode, isClone);
	}

	public PaginationDTO findElementCodeIncludeSuper(String elementCode,
			String condition, PaginationDTO pageDTO, boolean includeAllStatus)
			throws AppException {

		// Differs from the paginated findElementCodeByElement only in its flags: true for the
		// first, and the caller's includeAllStatus for the second.
		return elementBO.findElementCode(elementCode.toUpperCase(), condition,
				pageDTO, true, includeAllStatus);
	}

	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO) {
		// This field has no getter; only updateElementCode reads it.
		this.elementCodeLogBO = elementCodeLogBO;
	}


}
