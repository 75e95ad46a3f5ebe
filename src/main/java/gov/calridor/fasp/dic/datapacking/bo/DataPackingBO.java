/*
 * Moves dictionary data between this system and external systems as XML data packages. sendData
 * takes pending sync records from DataSyncBO, treats the record without data as the sender, turns
 * each target's changes into DataPackDTOs, writes one XML file per target through XmlProcesser,
 * and only then advances the sync versions. receiveData loads each downloaded package. It sends
 * data-scope-element rows to the maintenance-range merge and every other table through key
 * remapping, a create/update/delete split and writes on the ListDataSet bean. The Spring context
 * must be injected before either public method runs, because beans are looked up by name from it.
 */
package gov.calridor.fasp.dic.datapacking.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datapacking.dto.DataPackDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.dao.IElementDAO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <p>
 * Title: 数据包业务处理类
 * </p>
 */
public class DataPackingBO implements ApplicationContextAware {
	/**
	 * Set by Spring through setApplicationContext; getDataSet and receiveData read beans from it,
	 * so it must be non-null before sendData or receiveData is called.
	 */
	private ApplicationContext applicationContext = null;

	/**
	 * Replaced on every getPathConfig call, so it only holds the configuration built most
	 * recently.
	 */
	private DataPackPathConfig pathConfig;
	private DataSyncBO dataSyncBO;
	private ElementCodeBO elementCodeBO;

	private TableBO tableBO;

	public DataPackingBO() {
	}

	/**
	 * Looked up by name on each call; receiveData sets system code, table code, key column and
	 * data list on the returned dataset before every write.
	 */
	private ListDataSet getDataSet() {
		return (ListDataSet) applicationContext
				.getBean("fasp.dic.dataset.listDataSet");
	}

	private DataPackPathConfig getPathConfig(ListDataSet dataset)
			throws AppException {
		pathConfig = DataPackPathConfig.newInstance(dataset);
		return pathConfig;
	}

	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}

	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * Returns the system of the first record whose "data" entry is null, which sendData uses as
	 * the sending system; returns null when every record carries data.
	 */
	private ExternalSystemDTO getFromSystem(List changedData) {
		Iterator ir = changedData.iterator();
		while (ir.hasNext()) {
			Map map = (Map) ir.next();
			if (map.get("data") == null) {
				return (ExternalSystemDTO) map.get("system");
			}
		}
		return null;
	}

	/**
	 * 外部保存的格式跟数据包格式不一样，需转换一下
	 */
	private List convertChangedData(List changedData) {
		// Each input map must hold "tablecode", "keycolumn" and "dataset"; a missing tablecode or
		// keycolumn fails in toString. The output keeps the input order, one DataPackDTO per map.
		List result = new ArrayList();
		Iterator ir = changedData.iterator();
		while (ir.hasNext()) {
			Map map = (Map) ir.next();
			DataPackDTO dataPackDTO = new DataPackDTO();

			dataPackDTO.setTableCode(map.get("tablecode").toString());
			dataPackDTO.setKeyColumn(map.get("keycolumn").toString());
			dataPackDTO.setChangedData((List) map.get("dataset"));
			result.add(dataPackDTO);
		}
		return result;
	}

	/**
	 * Rows of the data-scope-element table are left out of the summary; every other table code
	 * must be known to tableBO so its name can be shown. For example, 3 rows for table code X
	 * named Y add the line "    X-Y:3笔;".
	 */
	private String getSendReturnMessage(ExternalSystemDTO system, List list) {
		StringBuffer result = new StringBuffer(100);
		result.append("向<");
		result.append(system.getCode());
		result.append("-");
		result.append(system.getName());
		result.append(">发送了以下数据:\n");
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
			if ("t_dicdatascopeelement"
					.equalsIgnoreCase(dataPackDTO.getTableCode()))
				continue;
			result.append("    ");
			result.append(dataPackDTO.getTableCode());
			TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO
					.getTableCode());
			result.append("-");
			result.append(tableDTO.getName());
			result.append(":");
			result.append(dataPackDTO.getChangedData().size());
			result.append("笔;\n");
		}
		return result.toString();
	}

	/**
	 * Same line layout as the send summary, but the heading carries the sender code as given.
	 */
	private String getReceiveReturnMessage(String system, List list) {
		StringBuffer result = new StringBuffer(100);
		result.append("从<");
		result.append(system);
		result.append(">接收了以下数据:\n");
		Iterator ir = list.iterator();
		while (ir.hasNext()) {
			DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
			if ("t_dicdatascopeelement"
					.equalsIgnoreCase(dataPackDTO.getTableCode()))
				continue;
			result.append("    ");
			result.append(dataPackDTO.getTableCode());
			TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO
					.getTableCode());
			result.append("-");
			result.append(tableDTO.getName());
			result.append(":");
			result.append(dataPackDTO.getChangedData().size());
			result.append("笔;\n");
		}
		return result.toString();
	}

	public String sendData() throws AppException {
		// A null map means nothing is in scope. Otherwise "syncrecord" holds one map per system
		// (keys "system" and "data") and "synctable" lists the tables whose versions are advanced
		// afterwards.
		Map syncdata = this.dataSyncBO.findAllSysSyncRecord();
		if (syncdata == null) {
			return "没有符合数据范围的数据可供发送!";
		}
		List systemData = (List) syncdata.get("syncrecord");
		List needSyncTables = (List) syncdata.get("synctable");
		ExternalSystemDTO fromSystem = getFromSystem(systemData);
		ListDataSet dataset = getDataSet();
		// The processor is bound to the sender code, and each saveToXmlFile call below names the
		// target.
		XmlProcesser xml = new XmlProcesser(fromSystem.getCode(),
				getPathConfig(dataset));
		StringBuffer returnMsg = new StringBuffer(100);
		Iterator ir = systemData.iterator();
		while (ir.hasNext()) {
			Map map = (Map) ir.next();
			Object changedData = map.get("data");
			// Skips the sender's own entry, which carries no data.
			if (changedData == null)
				continue;

			ExternalSystemDTO toSystem = (ExternalSystemDTO) map.get("system");
			List convertedList = convertChangedData((List) changedData);
			xml.saveToXmlFile(toSystem.getCode(), convertedList);
			returnMsg.append(getSendReturnMessage(toSystem, convertedList));
			returnMsg.append("\n\n");
		}
		// Runs only after every target file was written; an AppException from saveToXmlFile leaves
		// this method before the versions change.
		dataSyncBO.updateSyncVersion(needSyncTables);
		return returnMsg.toString();
	}

	public String receiveData() throws AppException {
		ListDataSet dataset = getDataSet();
		XmlProcesser xml = new XmlProcesser(getPathConfig(dataset));

		// Each file found here is handled on its own: imported, answered with a feedback file,
		// then backed up.
		List files = xml.findDownloadFiles();
		if (files.isEmpty()) {
			return "没有数据可供接收!";
		}
		StringBuffer result = new StringBuffer(100);
		Iterator irfile = files.iterator();
		while (irfile.hasNext()) {
			// TODO 如果一个数据包整个成功，但如何保证多个数据包中任何一个失败时，都全部回退？
			// 如果有多个数据包，每个数据包都要生成一个执行结果反馈文件
			File file = (File) irfile.next();
			// On an AppException a failure feedback file is written and the exception is rethrown,
			// so later files are not read, while earlier files stay imported and backed up.
			try {
				List changedData = xml.loadFromXMLFile(file);
				// A null result means the package does not belong to this data unit or has no
				// data, as the message states.
				if (changedData == null)
					throw new AppException("0", new StringBuffer("文件: ").append(file.getName())
							.append("不是本数据单元的数据包或没有数据,不能导入").toString(), "");

				// The dataset takes the package's sender code before any table in this file is
				// written.
				dataset.setSysCode(xml.getFromSystem());

				Iterator ir = changedData.iterator();
				while (ir.hasNext()) {
					DataPackDTO dataPackDTO = (DataPackDTO) ir.next();
					// 特殊处理维护范围
					if ("t_dicdatascopeelement"
							.equalsIgnoreCase(dataPackDTO.getTableCode())) {
						// Maintenance-range rows do not go to a table write; they are merged into
						// the local system's data scope.
						this.saveElementMaintainRange(dataPackDTO
								.getChangedData());
					} else {
						saveTableData(dataset, dataPackDTO);
						// 收到数据元时更新数据元缓存
						if ("t_dicelement".equalsIgnoreCase(dataPackDTO.getTableCode()))
							((IElementDAO) applicationContext.getBean("fasp.dic.element.elementDAO")).refreshCache();
					}
				}
				result.append(getReceiveReturnMessage(xml.getFromSystem(),
						changedData));
				result.append("\n\n");
				// Success feedback and backup happen only after every table in the file was saved.
				xml.createFeedBackFile(file.getName(), true, "");
				xml.backupFile(file);
			} catch (AppException e) {
				xml.createFeedBackFile(file.getName(), false, "");
				throw e;
				// TODO 执行出错的文件保存到日志及数据表中,以便加以分析
			}
		}
		return result.toString();
	}

	private void setScopeElementValue(HashMap valueMap,
			DataScopeElementDTO scopeElementDTO) {
		// Each of the five levels is read from the row, and a missing value counts as 0.
		// Short.parseShort throws NumberFormatException on non-numeric text or values outside the
		// short range, such as "40000". A setter is only called when the value differs.
		Object levelValue = valueMap.get("highestexpandlevel");
		if (levelValue == null)
			levelValue = "0";
		short level = Short.parseShort(levelValue.toString());

		if (scopeElementDTO.getHighestexpandlevel() != level) {
			scopeElementDTO.setHighestexpandlevel(level);
		}

		levelValue = valueMap.get("lowestexpandlevel");
		if (levelValue == null)
			levelValue = "0";
		level = Short.parseShort(levelValue.toString());
		if (scopeElementDTO.getLowestexpandlevel() != level) {
			scopeElementDTO.setLowestexpandlevel(level);
		}

		levelValue = valueMap.get("highestmaintencelevel");
		if (levelValue == null)
			levelValue = "0";
		level = Short.parseShort(levelValue.toString());
		if (scopeElementDTO.getHighestmaintencelevel() != level) {
			scopeElementDTO.setHighestmaintencelevel(level);
		}

		levelValue = valueMap.get("lowestmaintencelevel");
		if (levelValue == null)
			levelValue = "0";
		level = Short.parseShort(levelValue.toString());
		if (scopeElementDTO.getLowestmaintencelevel() != level) {
			scopeElementDTO.setLowestmaintencelevel(level);
		}

		levelValue = valueMap.get("uploadlevel");
		if (levelValue == null)
			levelValue = "0";
		level = Short.parseShort(levelValue.toString());
		if (scopeElementDTO.getUploadlevel() != level) {
			scopeElementDTO.setUploadlevel(level);
		}

	}

	private void saveElementMaintainRange(List changedData) throws AppException {
		// Throws when no local system is configured, before any row is touched.
		ExternalSystemDTO systemDTO = getDataSyncBO().getDataScopeBO()
				.findMainSysDataScope();
		if (systemDTO == null)
			throw new AppException("0", "没有配置本级系统！", "");

		// Each row is matched to an existing scope element by element code, ignoring case, and the
		// first match is updated. A row with no match becomes a new element linked to the system.
		// A row without "elementcode" fails in toString.
		Iterator cir = changedData.iterator();
		while (cir.hasNext()) {
			HashMap valueMap = (HashMap) cir.next();

			String elementCode = valueMap.get("elementcode").toString();

			boolean flag = false;
			Iterator ir = systemDTO.getDatascopeelements().iterator();
			while (ir.hasNext()) {
				DataScopeElementDTO scopeElementDTO = (DataScopeElementDTO) ir
						.next();
				if (elementCode.equalsIgnoreCase(scopeElementDTO
						.getElementcode())) {
					flag = true;
					setScopeElementValue(valueMap, scopeElementDTO);
					break;
				}
			}

			if (!flag) {
				DataScopeElementDTO scopeElementDTO = new DataScopeElementDTO();
				scopeElementDTO.setExternalSystemDTO(systemDTO);
				scopeElementDTO.setElementcode(elementCode);
				systemDTO.getDatascopeelements().add(scopeElementDTO);
				setScopeElementValue(valueMap, scopeElementDTO);
			}
		}
		// The whole system is saved once, after all rows are merged, so a failing row stops the
		// save for every row.
		getDataSyncBO().getDataScopeBO().updateDataScope(systemDTO);
	}

	private void saveTableData(ListDataSet dataset, DataPackDTO dataPackDTO)
			throws AppException {
		List createData = new ArrayList();
		List updateData = new ArrayList();
		List deleteData = new ArrayList();

		// Foreign-key columns are remapped before the split, so created and updated rows are
		// written with local values.
		convertRecordValue(dataset, dataPackDTO);
		partChangedData(dataset, dataPackDTO, createData, updateData,
				deleteData);

		// The HashMap class is loaded once and cached in the static field.
		dataset.setRecordClass(hashMapClass==null?(hashMapClass = classForName("java.util.HashMap"))
				:hashMapClass);
		dataset
				.setTableCode(dataPackDTO.getTableCode());
		dataset.setKeyColumn(dataPackDTO.getKeyColumn());

		// Creates run first, then updates, then deletes; each step reuses the same dataset with
		// its own list, and empty lists are skipped.
		if (createData.size() != 0) {
			dataset.setDataList(createData);
			dataset.createData();
		}

		if (updateData.size() != 0) {
			dataset.setDataList(updateData);
			dataset.updateData();
		}

		if (deleteData.size() != 0) {
			dataset.setDataList(deleteData);
			dataset.deleteData();
		}
	}

	/**
	 * 对接收的数据进行拆分, 哪些是新增的, 哪些是修改的, 哪些是删除的
	 */
	private void partChangedData(ListDataSet dataset, DataPackDTO dataPackDTO,
			List createData, List updateData, List deleteData)
			throws AppException {
		// The local row is found through each record's "keyvalue_" field, while the key column
		// value decides the action. A record with an empty key and a matching local row queues
		// that local row for deletion, not the received record. With key "X" and no local match
		// the record is created; with a match it is updated.
		dataset.setTableCode(dataPackDTO.getTableCode());
		String keyColumn = dataPackDTO.getKeyColumn();
		// Checked before the key column is put into the where clause built by dataExists.
		checkTableColumn(dataPackDTO.getTableCode(), keyColumn);

		Iterator ir = dataPackDTO.getChangedData().iterator();
		while (ir.hasNext()) {
			Object rec = ir.next();
			Object keyValue = PropertyAccessUtil.getPropValue(rec, keyColumn);
			// 原数据是否存在
			List data = dataExists(dataset, rec, keyColumn, "keyvalue_");
			if (keyValue == null || keyValue.toString().trim().length() == 0) {
				// 数据主键值为空表示删除，但原数据可能不存在因此需要判断．
				if (data != null && data.size() > 0) {
					deleteData.add(data.get(0));
				}
			} else {
				// 在本地找到对应的数据，则说明是修改
				if (data != null && data.size() > 0) {
					updateData.add(rec);
				} else {
					// 找不到数据则说明是新增
					createData.add(rec);
				}
			}
		}
	}

	/**
	 * 确认字段属于该表的字段定义
	 */
	private void checkTableColumn(String tableCode, String columnCode)
			throws AppException {
		// Throws when the table is unknown, has no columns, the column is null, or no column code
		// matches, ignoring case.
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		if (tableDTO != null && tableDTO.getColumns() != null
				&& columnCode != null) {
			Iterator ir = tableDTO.getColumns().iterator();
			while (ir.hasNext()) {
				ColumnDTO columnDTO = (ColumnDTO) ir.next();
				if (columnCode.equalsIgnoreCase(columnDTO.getColumncode()))
					return;
			}
		}
		throw new AppException("0", new StringBuffer().append("字段：")
				.append(columnCode).append("不是表").append(tableCode)
				.append("的字段").toString(), "");
	}

	/**
	 * 利用keyvalue_对数据进行定位
	 */
	private List dataExists(ListDataSet dataset, Object rec, String keyColumn,
			String keyValueColumn) throws AppException {
		// Builds a clause such as keycol='O''Brien' from the value O'Brien: each single quote is
		// doubled before it is put inside the quoted literal.
		Object obj = PropertyAccessUtil.getPropValue(rec, keyValueColumn);
		if (obj == null)
			throw new AppException("0", new StringBuffer().append("字段：")
					.append(keyValueColumn).append("的值不能为空").toString(), "");
		// 单引号转义, 避免拼接进SQL时破坏语句
		String keyValue = obj.toString().replace("'", "''");

		String where = new StringBuffer().append(keyColumn).append("='").append(
				keyValue).append("'").toString();

		return dataset.findByWhereSql(where);
	}

	/**
	 * 把各个字典表主键字段的值对应到本地系统去
	 */
	private DataPackDTO convertRecordValue(ListDataSet dataset,
			DataPackDTO dataPackDTO) throws AppException {
		// Only columns with a non-blank source table are remapped; the rows in the DTO change in
		// place and the same DTO is returned.
		TableDTO tableDTO = tableBO.findTableByCode(dataPackDTO.getTableCode());
		List srcColumns = new ArrayList();
		Iterator ir = tableDTO.getColumns().iterator();
		while (ir.hasNext()) {
			ColumnDTO columnDTO = (ColumnDTO) ir.next();
			if (columnDTO.getSourcetable() == null
					|| columnDTO.getSourcetable().trim().length() <= 0)
				continue;
			srcColumns.add(columnDTO);
		}
		if (srcColumns.size() == 0)
			return dataPackDTO;

		Iterator ir1 = srcColumns.iterator();
		while (ir1.hasNext())
			convertColumnValue(dataset, dataPackDTO.getChangedData(),
					(ColumnDTO) ir1.next());
		return dataPackDTO;
	}

	private Object lookupColumn(List dataList, String resultColumn,
			String keyColumn, Object value) throws AppException {
		// Linear scan comparing string forms; the first match wins. A list entry whose key
		// property is null fails in toString.
		if (value == null)
			return null;
		Iterator ir = dataList.iterator();
		while (ir.hasNext()) {
			Object rec = ir.next();
			Object keyValue = PropertyAccessUtil.getPropValue(rec, keyColumn);
			if (keyValue.toString().equals(value.toString())) {
				return PropertyAccessUtil.getPropValue(rec, resultColumn);
			}
		}
		return null;
	}

	private void convertColumnValue(ListDataSet dataset, List changedData,
			ColumnDTO columnDTO) throws AppException {
		// Each received value is matched against the guid column of the source table's code list
		// and replaced by that row's key column value. For example, "G1" matching a code row with
		// guid "G1" and key "001" becomes "001".
		TableDTO srcTableDTO = tableBO.findTableByCode(columnDTO
				.getSourcetable());
		String srcGuidColumn = srcTableDTO.getGuidcolumn();
		String srcKeyColumn = srcTableDTO.getKeycolumn();
        // 主键就是流水号时无需转换
		if (srcKeyColumn.equalsIgnoreCase(srcGuidColumn))
			return;

		String srcElement = columnDTO.getSourceelement();
		List lkList;
		// A source element, when set, picks the code list by element; otherwise the list is taken
		// by source table.
		if (srcElement != null && srcElement.trim().length() > 0)
			lkList = elementCodeBO
					.findCodeByElementCode(srcElement, "");
		else
			lkList = elementCodeBO
					.findCodeByTable(columnDTO.getSourcetable(), "");
		
		String columnCode = columnDTO.getColumncode();
		Iterator ir = changedData.iterator();
		while (ir.hasNext()) {
			Object rec = ir.next();
			Object value = PropertyAccessUtil.getPropValue(rec, columnCode);
			if (value == null)
				continue;

			Object localValue = lookupColumn(lkList, srcKeyColumn, srcGuidColumn, value);

			// Values with no match keep their received value, and only a console warning is
			// printed.
			if (localValue == null) {
				// TODO 处理数据可能因为版本对应不起来而无法进行,需要进行处理.
				System.out.println(new StringBuffer().append("警告: 找不到字段")
						.append(srcGuidColumn).append("的值: <").append(
								value.toString()).append(">对应的流水号")
						.toString());
				continue;
			}
			PropertyAccessUtil.setPropValue(rec, columnCode, localValue);
		}
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;

	}
	/**
	 * A ClassNotFoundException is turned into a NoClassDefFoundError that keeps it as the cause.
	 */
	static Class classForName(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	    }
	}

    /**
     * Set on the first saveTableData call and reused afterwards.
     */
    static Class hashMapClass;
}
