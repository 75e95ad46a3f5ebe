/*
 * Business rules for data-type records, built on an injected DataTypeDAO. Lookups, and the setting
 * of which data types an application system may upload or download, pass straight to the DAO. Adds
 * and updates first run checkDataType, then treat the data-type code plus account year as a unique
 * key. Updates also need a positive id, and they save the record loaded from the DAO. The batch
 * methods loop over the single-record methods in list order and re-read each saved record by id.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 资源库数据类型的业务类。
 */
public class DataTypeBO {
	private static final Log log = LogFactory.getLog(DataTypeBO.class); // 记录器对象
	/**
	 * Set through setDataTypeDAO; every method uses it, so it must be injected before the first
	 * call.
	 */
	private DataTypeDAO  dataTypeDAO;
	
	public DataTypeBO() {
	}
	
	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}
	
	/** 根据数据类型ID，获取数据类型。
	 * 
	 * @param dataTypeId 数据类型ID。
	 * @return 数据类型ID为dataTypeId的数据类型。
	 * @throws AppException
	 */
	public DataType findDataTypeById(Integer dataTypeId) throws AppException {
		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeById(): dataType=" + dataType);
		}
		return dataType;
	}
	
	/** 获取所有数据类型。
	 * 
	 * @return 所有数据类型的列表。
	 * @throws AppException
	 */
	public List findAllDataType() throws AppException {
		List dataTypeList = dataTypeDAO.findAllDataType();
		if (log.isDebugEnabled()) {
			log.debug("结束调用findAllDataType()");
		}
		return dataTypeList;
	}
	
	/** 根据财政年度，获取数据类型。
	 * 
	 * @param accountYear 财政年度。
	 * @return accountYear指定财政年度的数据类型列表。
	 * @throws AppException
	 */
	public List findDataTypeByAccountYear(int accountYear) throws AppException {
		List dataTypeList = dataTypeDAO.findDataTypeByAccountYear(accountYear);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByAccountYear()");
		}
		return dataTypeList;
	}
	
	/** 根据数据类型编码和财政年度，获取数据类型。
	 * 
	 * @param dataTypeCode 数据类型编码。
	 * @param accountYear 财政年度。
	 * @return 数据类型编码是dataTypeCode，并且财政年度是accountYear的数据类型。
	 * @throws AppException
	 */
	public DataType findDataTypeByDataTypeCodeAndAccountYear(String dataTypeCode, int accountYear) throws AppException {
		DataType dataType = dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByDataTypeCodeAndAccountYear(): dataType=" + dataType);
		}
		return dataType;
	}
	
	/** 根据可上传应用系统ID，获取数据类型。
	 * 
	 * @param appSystemId 应用系统ID。
	 * @return 可上传应用系统ID为appSystemId的数据类型列表。
	 * @throws AppException
	 */
	public List findDataTypeByUploadAppSystemId(Integer appSystemId) throws AppException {
		List dataTypeList = dataTypeDAO.findDataTypeByUploadAppSystemId(appSystemId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByUploadAppSystemId()");
		}
		return dataTypeList;
	}
	
	/** 设置应用系统可上传的数据类型。
	 *
	 * @param appSystemId 应用系统ID。
	 * @param dataTypeId 需要设置的数据类型ID的数组。
	 */
	public void setUploadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeId) throws AppException {
		// The whole id array goes to the DAO in one call, with no validation of the
		// application-system id or the array in this class.
		dataTypeDAO.setUploadDataTypesOfAppSystem(appSystemId, dataTypeId);
	}
	
	/** 根据可下载应用系统ID，获取数据类型。
	 * 
	 * @param appSystemId 应用系统ID。
	 * @return 可下载应用系统ID为appSystemId的数据类型列表。
	 * @throws AppException
	 */
	public List findDataTypeByDownloadAppSystemId(Integer appSystemId) throws AppException {
		List dataTypeList = dataTypeDAO.findDataTypeByDownloadAppSystemId(appSystemId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findDataTypeByDownloadAppSystemId()");
		}
		return dataTypeList;
	}
	
	/** 设置应用系统可下载的数据类型。
	 *
	 * @param appSystemId 应用系统ID。
	 * @param dataTypeId 需要设置的数据类型ID的数组。
	 */
	public void setDownloadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeId) throws AppException {
		// Mirrors the upload setter: the array is handed to the DAO unchecked in a single call.
		dataTypeDAO.setDownloadDataTypesOfAppSystem(appSystemId, dataTypeId);
	}
	
	/** 添加数据类型。
	 * 
	 * @param dataType 需要添加的数据类型。
	 * @return 添加数据类型dataType成功后，返回数据类型的标识ID。 
	 * @throws AppException
	 */
	public Integer addDataType(DataType dataType) throws AppException {
		// 校验数据完整性与合法性
		checkDataType(dataType, 0);

		String dataTypeCode = dataType.getDataTypeCode();
		int accountYear = dataType.getAccountYear();
		// 校验数据的唯一性：根据参数的数据类型编码和会计年度，检查是否数据已经存在
		DataType oldDataType = dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		if (oldDataType != null) {
			// 如果数据存在，则产生业务逻辑异常
			String errorMessage = "数据类型已经存在[dataType=" + oldDataType + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
		// 添加数据类型到数据库中
		Integer dataTypeId = dataTypeDAO.addDataType(dataType);
		if (log.isDebugEnabled()) {
			log.debug("结束调用addDataType(): dataType=" + dataType);
		}
		return dataTypeId;
	}
	
	/** 一次提交添加多个数据类型。
	 * 
	 * @param dataTypeList 需要添加的数据类型的列表。
	 * @return 添加dataTypeList中所有数据类型成功后，返回已经添加的所有数据类型的列表。
	 *         列表中数据类型的顺序与dataTypeList列表中数据类型顺序相同。
	 * @throws AppException
	 */
	public List addAllDataType(List dataTypeList) throws AppException {
		List newDataTypeList = new ArrayList();
		// Each element is added, then re-read by its new id, so the result matches the input
		// order; the first failure throws, with earlier elements already passed to the DAO.
		for (int i=0; i<dataTypeList.size(); i++) {
			DataType dataType = (DataType)dataTypeList.get(i);
			Integer dataTypeId = addDataType(dataType);
			newDataTypeList.add(findDataTypeById(dataTypeId));
		}
		return newDataTypeList;
	}
	
	/** 更新数据类型。
	 * 
	 * @param dataType 需要更新的数据类型。
	 * @throws AppException
	 */
	public void updateDataType(DataType dataType) throws AppException {
		// 校验数据完整性与合法性
		checkDataType(dataType, 1);

		Integer dataTypeId = dataType.getDataTypeId();

		// 校验数据是否存在：根据数据类型ID，查询数据库是否数据存在。
		DataType oldDataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (oldDataType == null) {
			//　更新的数据类型在数据库中不存在，产生业务逻辑异常
			String errorMessage = "找不到应用系统[dataTypeId=" + dataType.getDataTypeId() + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		String dataTypeCode = dataType.getDataTypeCode();
		int accountYear = dataType.getAccountYear();
		// 校验数据的唯一性：根据参数的数据类型编码和会计年度，检查是否数据已经存在
		DataType oldDataType2 = dataTypeDAO.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode, accountYear);
		// A matching pair is allowed only when it belongs to the same id; e.g. updating id 3
		// passes if the pair belongs to id 3, but throws if it belongs to id 8.
		if (oldDataType2 != null && !oldDataType2.getDataTypeId().equals(dataTypeId)) {
			// 如果数据存在并且数据类型ID与修改的数据类型不相同，则产生逻辑异常
			String errorMessage = "修改的数据类型的编码和财政年度与已经存在数据重复[dataTypeCode=" + dataTypeCode + ", accountYear=" + accountYear + "]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 更新数据类型的属性
		ExchUtils.copyProperties(oldDataType, dataType);
		// The loaded record oldDataType, after ExchUtils.copyProperties, is what the DAO saves and
		// what the debug line prints.
		dataTypeDAO.updateDataType(oldDataType);
		if (log.isDebugEnabled()) {
			log.debug("结束调用uploadDataType(): dataType=" + oldDataType);
		}
	}
	
	/** 一次提交更新多个数据类型。
	 * 
	 * @param dataTypeList 需要更新的数据类型的列表。
	 * @throws AppException
	 */
	public List updateAllDataType(List dataTypeList) throws AppException {
		List newDataTypeList = new ArrayList();
		// Each record is updated, then re-read by its id in list order; the first failure ends the
		// loop.
		for (int i=0; i<dataTypeList.size(); i++) {
			DataType dataType = (DataType)dataTypeList.get(i);
			updateDataType(dataType);
			newDataTypeList.add(findDataTypeById(dataType.getDataTypeId()));
		}
		return newDataTypeList;
	}
	
	/** 删除数据类型。
	 * 
	 * @param dataTypeId 需要删除的数据类型ID。
	 * @throws AppException
	 */	
	public void deleteDataType(Integer dataTypeId) throws AppException {
		// No existence check happens here; the id goes straight to the DAO.
		dataTypeDAO.deleteDataType(dataTypeId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用deleteDataType(): dataTypeId=" + dataTypeId);
		}
	}
	
	/** 一次提交删除多个数据类型。
	 * 
	 * @param dataTypeIdList 需要删除的数据类型ID的列表。
	 */	
	public void deleteAllDataType(List dataTypeIdList) {
		// Each element must be an Integer or the cast throws; ids are deleted in list order.
		for (int i=0; i<dataTypeIdList.size(); i++) {
			dataTypeDAO.deleteDataType((Integer)dataTypeIdList.get(i));
		}
	}
	
	/** 校验数据类型数据的完整性和合法性。
	 * 
	 * @param dataType 需要校验数据的数据类型。
	 * @param checkType 校验类型：0-添加数据类型时的校验；1-更新数据类型时的校验。
	 */
	private void checkDataType(DataType dataType, int checkType) throws AppException {
		Integer dataTypeId = dataType.getDataTypeId();
		String dataTypeCode = dataType.getDataTypeCode();
		String dataTypeName = dataType.getDataTypeName();
		int accountYear = dataType.getAccountYear();
		dataType.getStorePath();
		dataType.getFileType();
		
		// 更新操作时，数据类型ID不能是null和非正数
		if (checkType == 1) {
			if (dataTypeId == null || dataTypeId.intValue() <= 0) {
				// 更新的数据类型ID是空值或非正数，则产生业务逻辑异常
				String errorMessage = "数据类型ID[dataTypeId]是空值";
				log.error(errorMessage);
				String[] messages = {ExchUtils.escapeRegex(errorMessage)};
				throw new AppException("210001", messages, messages);
			}
		}
		
		// 数据类型编码不能是null或空字符串
		if (dataTypeCode == null || dataTypeCode.trim().length() == 0) {
			// 添加的数据类型编码是空值，则产生业务逻辑异常
			String errorMessage = "数据类型编码[dataTypeCode]是空值";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 数据类型名称不能是null或空字符串
		if (dataTypeName == null || dataTypeName.trim().length() == 0) {
			// 添加的数据类型名称是空值，则产生业务逻辑异常
			String errorMessage = "数据类型名称[dataTypeName]是空值";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}

		// 数据类型的财政年度必须是正整数
		if (accountYear <= 0) {
			String errorMessage = "财政年度[accountYear=" + accountYear + "]非法";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);
		}
	}
}
