/*
 * Serves value-set lookups for a data item from a shared cache returned by
 * ElementCodeDAO.getCache(), filling it from ElementBO on first use. Each item has two cache
 * entries: an ordered list of CommonElementDTO and a map from item ID to the same DTOs.
 * loadDataCache writes both entries under a lock, and clearElementCodeCache removes both. The
 * public finders read the list or the map and scan it in memory. Results come from the cache until
 * refreshElementCodeCache clears the item and every item returned by findAllDerivedElement.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dao.ElementCodeDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ElementCodeCacheBO implements IElementCodeAccessor {

	/**
	 * Prefix shared by the list and map cache keys; getListKey and getMapKey add the upper-cased
	 * item code and a suffix.
	 */
	private static final String ELEMENT_CODE_KEY = "dic.element_code.key";

	private ElementBO elementBO;

	private TableBO tableBO;

	private ElementCodeDAO elementCodeDAO;

	/**
	 * Turns the raw rows from ElementBO into CommonElementDTO before they are cached.
	 */
	private ElementCodeAccessHelper accessHelper;

	/**
	 * Returns the cached list when present; on a miss it loads and caches both the list and the
	 * map, then returns the freshly built list.
	 */
	public List findElementCodeByElement(String elementCode) throws AppException {

		List arrList = getListCacheByElementCode(elementCode);
		if (arrList != null)
			return arrList;
		return loadDataCache(elementCode);
	}

	/**
	 * On a miss, loadDataCache fills both entries, but it returns only the list, so the map is
	 * read from the cache a second time.
	 */
	public Map findElemntCodeMap(String elementCode) throws AppException {
		Map dataMap = getMapCacheByElementCode(elementCode);
		if (dataMap != null)
			return dataMap;
		else
			loadDataCache(elementCode);
		return getMapCacheByElementCode(elementCode);
	}

	/**
	 * 功能描述：加载数据项-值集数据到缓存
	 * 
	 * @param elementCode
	 * @throws AppException
	 */
	private synchronized List loadDataCache(String elementCode) throws AppException {
		// Checks again under the lock, because another thread may have loaded the item while this
		// one waited. Both entries must be present to skip the reload, since the list alone does
		// not show that the map was stored.
		List arrList = getListCacheByElementCode(elementCode);
		if (arrList != null && ElementCodeDAO.getCache().get(getMapKey(elementCode)) != null) {
			return arrList;
		}
		// An empty condition string asks ElementBO for every record of the item.
		arrList = getElementBO().findElementCode(elementCode, "");
		arrList = getAccessHelper().convertMap2CommonDTO(elementCode, arrList);
		// The list is stored before the map is built, so a reader can briefly see the list without
		// the map; the check above then treats the item as not loaded and rebuilds both.
		putListCache(elementCode, arrList);
		Map dataMapById = new HashMap();
		for (int i = 0; i < arrList.size(); i++) {
			CommonElementDTO dto = (CommonElementDTO) arrList.get(i);
			// Keyed by itemID(); when two records share an ID, the later one in the list replaces
			// the earlier.
			dataMapById.put(dto.itemID(), dto);
		}
		putMapCache(elementCode, dataMapById);
		return arrList;
	}

	private void putListCache(String elementCode, List dataList) {
		ElementCodeDAO.getCache().put(getListKey(elementCode), dataList);
	}

	private void putMapCache(String elementCode, Map dataMap) {
		ElementCodeDAO.getCache().put(getMapKey(elementCode), dataMap);

	}

	private List getListCacheByElementCode(String elementCode) {
		Object obj = ElementCodeDAO.getCache().get(getListKey(elementCode));
		if (obj == null)
			return null;
		return (List) obj;
	}

	private Map getMapCacheByElementCode(String elementCode) {
		Object obj = ElementCodeDAO.getCache().get(getMapKey(elementCode));
		if (obj == null)
			return null;
		return (Map) obj;
	}

	/**
	 * Keys ignore the case of the item code: "abc" and "ABC" both give
	 * "dic.element_code.key_ABC_Map". A null code throws NullPointerException.
	 */
	private String getMapKey(String elementCode) {
		return new StringBuffer().append(ELEMENT_CODE_KEY).append("_").append(elementCode.toUpperCase()).append("_Map").toString();
	}

	private String getListKey(String elementCode) {
		return new StringBuffer().append(ELEMENT_CODE_KEY).append("_").append(elementCode.toUpperCase()).append("_List").toString();
	}

	/**
	 * Filters the cached list in memory and skips records with no level number; the result is a
	 * new list, empty when nothing matches.
	 */
	public List findElementCodeByLevelNo(String elementCode, int levelNo) throws AppException {

		List result = new ArrayList();
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			if (commonDTO.getLevelno() != null && commonDTO.getLevelno().intValue() == levelNo)
				result.add(commonDTO);
		}
		return result;
	}

	/**
	 * Both entries are removed only when the list entry exists. The method is synchronized with
	 * loadDataCache, so a clear cannot interleave with a load.
	 */
	private synchronized void clearElementCodeCache(String elementCode) {
		List result = getListCacheByElementCode(elementCode);
		if (result != null) {
			ElementCodeDAO.getCache().remove(getListKey(elementCode));
			ElementCodeDAO.getCache().remove(getMapKey(elementCode));
		}
	}

	public void refreshElementCodeCache(String elementCode) throws AppException {
		// 清除本项次值集缓存数据
		clearElementCodeCache(elementCode);
		// 清除派生数据项的值集缓存数据
		List list = getElementBO().findAllDerivedElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			String logicElement = (String) ir.next();

			clearElementCodeCache(logicElement);
		}
	}

	/**
	 * Scans for a code match, ignoring case. Unlike getIDByGuid and getIDByAlias, a miss throws
	 * AppException with code "0" instead of returning -1. itemID() must parse as an int, or
	 * NumberFormatException is thrown.
	 */
	public int getIDByCode(String elementCode, String code) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			if (commonDTO.Code().equalsIgnoreCase(code))
				return Integer.parseInt(commonDTO.itemID());
		}
		String msg = new StringBuffer().append("查找不到记录，数据项=").append(elementCode).append("，代码=").append(code).toString();
		throw new AppException("0", msg);
	}

	/**
	 * Returns the ID of the first GUID match, ignoring case, or -1 when none matches.
	 */
	public int getIDByGuid(String elementCode, String guid) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			if (commonDTO.Guid().equalsIgnoreCase(guid))
				return Integer.parseInt(commonDTO.itemID());
		}
		return -1;
	}

	public int getIDByAlias(String elementCode, String codeAlias) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			if (commonDTO.Codealias().equalsIgnoreCase(codeAlias))
				return Integer.parseInt(commonDTO.itemID());
		}
		return -1;
	}

	/**
	 * Looks up by item ID in the cached map, so flowNo must equal itemID() exactly; an unknown ID
	 * returns null.
	 */
	public CommonElementDTO findElementInfo(String elementCode, String flowNo) throws AppException {
		Map dataMap = findElemntCodeMap(elementCode);
		return (CommonElementDTO) dataMap.get(flowNo);
	}

	/**
	 * Builds a new map from the cached list on each call, so adding or removing keys does not
	 * change the cached map; when IDs repeat, the last record wins.
	 */
	public Map findElementInfoInIDMap(String elementCode) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Map result = new HashMap(list.size());
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			result.put(commonDTO.itemID(), commonDTO);
		}
		return result;
	}

	/**
	 * Skips records with a null code and returns the first case-insensitive match in list order,
	 * or null; findElementInfosByCode collects every match instead.
	 */
	public CommonElementDTO findElementInfoByCode(String elementCode, String code) throws AppException {

		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			Object oCode = commonDTO.getCode();
			if (oCode != null && code.equalsIgnoreCase(oCode.toString()))
				return commonDTO;
		}
		return null;
	}

	public List findElementInfosByCode(String elementCode, String code) throws AppException {

		List list = findElementCodeByElement(elementCode);
		List returnList = new ArrayList();
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			Object oCode = commonDTO.getCode();
			if (oCode != null && code.equalsIgnoreCase(oCode.toString()))
				returnList.add(commonDTO);
		}
		return returnList;
	}

	public CommonElementDTO findElementInfoByGUID(String elementCode, String guid) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			Object oCode = commonDTO.getGuid();
			if (oCode != null && guid.equalsIgnoreCase(oCode.toString()))
				return commonDTO;
		}
		return null;
	}

	/**
	 * Returns the first case-insensitive match on the code alias in list order, skipping records
	 * whose alias is null; returns null when none matches.
	 */
	public CommonElementDTO findElementInfoByAlias(String elementCode, String codeAlias) throws AppException {
		List list = findElementCodeByElement(elementCode);
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			CommonElementDTO commonDTO = (CommonElementDTO) ir.next();
			Object oCodeAlias = commonDTO.getCodealias();
			if (oCodeAlias != null && codeAlias.equalsIgnoreCase(oCodeAlias.toString()))
				return commonDTO;
		}
		return null;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public ElementCodeDAO getElementCodeDAO() {
		return elementCodeDAO;
	}

	public void setElementCodeDAO(ElementCodeDAO elementCodeDAO) {
		this.elementCodeDAO = elementCodeDAO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public ElementCodeAccessHelper getAccessHelper() {
		return accessHelper;
	}

	public void setAccessHelper(ElementCodeAccessHelper accessHelper) {
		this.accessHelper = accessHelper;
	}
}
