/*
 * Writes value-set change logs for a data item when system logging is on and the item's physical
 * table uses record-level logging, and reads those logs back for display. createElementCodeLog
 * turns each record into an ElementCodeLogDTO through genElementCodeLogDTO, which links it to the
 * record's previous log ID. createInitElementCodeLog first writes a baseline log for records that
 * have none. findElementCodeLogDetail pairs the column values of a log with those of its previous
 * log.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.elementcode.dao.IElementCodeLogDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：值集日志业务服务类
 * 
 */
public class ElementCodeLogBO {

	private IElementCodeLogDAO elementCodeLogDAO;

	private ElementBO elementBO;

	private TableBO tableBO;

	private ElementCodeBO elementCodeBO;

	/**
	 * 功能描述：对尚无日志的值集记录，记录值集初始信息
	 * 
	 * @param elementCodeList
	 * @param elementCode
	 */
	public void createInitElementCodeLog(List elementCodeList, String elementCode) throws AppException {
		// Does nothing unless the global log switch is on and the table's log type is
		// TABLELOGTYPE_RECORD.
		if (Globals.LOG_SYSTEMLOG_ON) {
			String tableCode = getTableCodeByElementCode(elementCode);
			TableDTO table = tableBO.findTableByCode(tableCode);

			String keyColumn = table.getKeycolumn();
			int keyValue;
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable(table.getTablecode());
			int prevLogId;
			if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				Iterator iter = elementCodeList.iterator();
				while (iter.hasNext()) {
					Object data = iter.next();
					// The key column value of each incoming record must be present and parse as an
					// int; otherwise the loop stops with an exception.
					keyValue = Integer.parseInt(PropertyAccessUtil.getPropValue(data, keyColumn).toString());
					prevLogId = elementCodeLogDAO.findPrevLogId(elementCode, keyValue);
					// A previous log ID of 0 means the record has never been logged. Only then is
					// its current stored state fetched and logged as the baseline, so that later
					// change logs have a predecessor.
					if (prevLogId == 0) {
						CommonElementDTO commonElement = elementCodeBO.findElementInfo(elementCode, keyValue);
						if (commonElement != null) {
							FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT, SystemLog.OPERATETYPE_INIT, "DIC", "初始数据项值集信息", tableCode);
							List list = new ArrayList();
							// The baseline comes from the stored record's data map, not the
							// incoming data. It goes through createElementCodeLog, which repeats
							// the switch and log-type checks.
							list.add(commonElement.getDataMap());
							this.createElementCodeLog(list, elementCode);
						}
					}
				}
			}
		}
	}

	/**
	 * 功能描述：记录值集修改的信息
	 * 
	 * @param elementCodeList (新数据)
	 * @param elementCode
	 */
	public void createElementCodeLog(List elementCodeList, String elementCode) throws AppException {

		if (Globals.LOG_SYSTEMLOG_ON) {

			String tableCode = getTableCodeByElementCode(elementCode);
			TableDTO table = tableBO.findTableByCode(tableCode);
			int tableLogType = FaspSystemLogHelper.getLogTypeByTable(table.getTablecode());
			if (tableLogType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				Iterator iter = elementCodeList.iterator();
				while (iter.hasNext()) {
					Object data = iter.next();
					// Writes one log row per list element; the previous log ID of each row is
					// looked up when the DTO is built.
					elementCodeLogDAO.createElementCodeLog(genElementCodeLogDTO(elementCode, data, table));
				}
			}
		}

	}

	/**
	 * 功能描述：通过数据项获取对应的表名
	 * 
	 * @param elementCode 数据项编码
	 * @return 表名
	 * @throws AppException
	 */
	public String getTableCodeByElementCode(String elementCode) throws AppException {
		// Trims and upper-cases the code, resolves it to its physical element, then returns that
		// element's physical table code.
		String sElement = elementBO.findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
		return elementBO.findPhysicalTable(sElement);
	}

	private ElementCodeLogDTO genElementCodeLogDTO(String elementCode, Object data, TableDTO table) throws AppException {
		ElementCodeLogDTO log = new ElementCodeLogDTO();
		log.setLogid(FaspSystemLogHelper.getLogIdByCache());
		log.setLogsubid(FaspSystemLogHelper.getLogSeq());
		// Each field is read in its own try block, so a missing or unreadable column blanks only
		// that field: the key falls back to 0, and the code and name fall back to null.
		try {
			String keyColumn = table.getKeycolumn();
			int keyValue = Integer.parseInt(PropertyAccessUtil.getPropValue(data, keyColumn).toString());
			log.setKeyvalue(keyValue);
		} catch (Exception e) {
			log.setKeyvalue(0);
		}
		try {
			String codeColumn = table.getCodecolumn();
			String codeValue = PropertyAccessUtil.getPropValue(data, codeColumn).toString();
			log.setCode(codeValue);
		} catch (Exception e) {
			log.setCode(null);
		}
		try {
			String nameColumn = table.getNamecolumn();
			String nameValue = PropertyAccessUtil.getPropValue(data, nameColumn).toString();
			log.setName(nameValue);
		} catch (Exception e) {
			log.setName(null);
		}
		// Must come after the key value is set, because the previous log is found by item code and
		// key; a key of 0 from a failed read is looked up as it stands.
		log.setPrevlogid(elementCodeLogDAO.findPrevLogId(elementCode, log.getKeyvalue()));
		log.setElementcode(elementCode);
		log.setTablecode(table.getTablecode());
		log.setTableDTO(table);
		log.setData(data);
		return log;
	}

	/**
	 * 功能描述：根据条件查询值集日志表主表信息
	 * 
	 * @param filter 查询条件
	 * @param page 分页信息
	 * @throws AppException
	 */
	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page) throws AppException {
		return elementCodeLogDAO.findElementCodeLog(filter, page);
	}

	/**
	 * 功能描述：动态查询值集日志子表信息
	 * 
	 * @param prevlogid 上次日志ID
	 * @param logsubid 当前日志子ID
	 * @throws AppException
	 */
	public List findElementCodeLogDetail(int prevlogid, int logsubid) throws AppException {
		// Builds one result map per column of the current log, holding the column code, the
		// current value and the previous value. For example, current {NAME: "B"} with previous
		// {NAME: "A"} gives current "B" and previous "A"; a column absent from the previous log
		// gets null.
		List result = new ArrayList();
		List currLog = elementCodeLogDAO.findElementCodeItemLog(logsubid);
		List prevLog = null;
		// A prevlogid of 0 means there is no earlier log, so every previous value stays null.
		if (prevlogid != 0)
			prevLog = elementCodeLogDAO.findElementCodeItemLog(prevlogid);

		Map prevLogMap = new HashMap();
		if (prevLog != null) {
			Iterator iter = prevLog.iterator();
			while (iter.hasNext()) {
				Map dataMap = (Map) iter.next();
				// Indexed by column code so each current column finds its prior value in one
				// lookup; when a column code repeats, the last row is kept.
				prevLogMap.put(dataMap.get("columncode"), dataMap);
			}
		}

		Map resultMap;
		Iterator iter = currLog.iterator();
		while (iter.hasNext()) {
			Map logMap = (Map) iter.next();

			resultMap = new HashMap();
			resultMap.put("columncode", logMap.get("columncode"));
			resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_CURRENT, logMap.get("value"));

			Map tempMap = (Map) prevLogMap.get(logMap.get("columncode"));
			if (tempMap != null)
				resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, tempMap.get("value"));
			else
				resultMap.put(FaspSystemLogHelper.KEY_LOGDETAIL_PREV, null);
			result.add(resultMap);
		}
		return result;
	}

	public List findElement() throws AppException {
		return elementCodeLogDAO.findElement();
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public void setElementCodeLogDAO(IElementCodeLogDAO elementCodeLogDAO) {
		this.elementCodeLogDAO = elementCodeLogDAO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

}
