/*
 * Adapts the exchange service interface to seven injected business objects, covering app systems,
 * data types, download and upload file records, upload thread records, and text file and field
 * rules. Most methods copy service DTOs into server entities with ExchUtils.copyProperties, make
 * one BO call, and copy the returned entities back into new DTOs. Entities link to related records
 * as objects, while DTOs carry flat id fields. So after each outgoing copy the ids are set by hand
 * from the related objects, and on writes those ids go to the BO as extra arguments. Apart from a
 * static logger, the class holds only the BO references, and each one must be set before the
 * methods that use it are called.
 */
package gov.calridor.fasp.xch.server.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.bo.AppSystemBO;
import gov.calridor.fasp.xch.server.bo.DataTypeBO;
import gov.calridor.fasp.xch.server.bo.DownloadFileInfoBO;
import gov.calridor.fasp.xch.server.bo.TxtFieldRuleBO;
import gov.calridor.fasp.xch.server.bo.TxtFileRuleBO;
import gov.calridor.fasp.xch.server.bo.UploadFileInfoBO;
import gov.calridor.fasp.xch.server.bo.UploadThreadInfoBO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExchangeServiceBPO implements IExchangeService {
	private static Log log = LogFactory.getLog(ExchangeServiceBPO.class);

	/**
	 * Serves every app-system method. Like the other BO fields, it stays null until its setter
	 * runs, and any method that reaches it before then throws NullPointerException.
	 */
	private AppSystemBO appSystemBO;

	/**
	 * Used for data-type reads and writes, and for writing the upload or download data-type set of
	 * one app system.
	 */
	private DataTypeBO dataTypeBO;

	/**
	 * Used by the download-record queries, the merged download-and-upload views, chunked
	 * downloadData and updateDownloadState. It is also the first step of the back-info update,
	 * which maps a download id to its upload id.
	 */
	private DownloadFileInfoBO downloadFileInfoBO;

	/**
	 * Used for upload records, their states and back info, and the whole-file upload and download
	 * calls keyed by app-system codes or exchange id.
	 */
	private UploadFileInfoBO uploadFileInfoBO;

	/**
	 * Used for upload thread records and for the chunked uploadThreadData path keyed by guid.
	 */
	private UploadThreadInfoBO uploadThreadInfoBO;

	/**
	 * Holds the file-level text rules; each one links to a data type object through getDataType().
	 */
	private TxtFileRuleBO txtFileRuleBO;

	/**
	 * Holds the field-level text rules; each one links to its file-level rule through
	 * getTxtFileRule().
	 */
	private TxtFieldRuleBO txtFieldRuleBO;

	/**
	 * @param appSystemBO
	 *            设置 appSystemBO。
	 */
	public void setAppSystemBO(AppSystemBO appSystemBO) {
		// Stores the reference with no null check, as do the other setters below. Wiring all of
		// them is a precondition for using this class.
		this.appSystemBO = appSystemBO;
	}

	/**
	 * @param dataTypeBO
	 *            设置 dataTypeBO。
	 */
	public void setDataTypeBO(DataTypeBO dataTypeBO) {
		this.dataTypeBO = dataTypeBO;
	}

	/**
	 * @param downloadFileInfoBO
	 *            设置 downloadFileInfoBO。
	 */
	public void setDownloadFileInfoBO(DownloadFileInfoBO downloadFileInfoBO) {
		this.downloadFileInfoBO = downloadFileInfoBO;
	}

	/**
	 * @param uploadFileInfoBO
	 *            设置 uploadFileInfoBO。
	 */
	public void setUploadFileInfoBO(UploadFileInfoBO uploadFileInfoBO) {
		this.uploadFileInfoBO = uploadFileInfoBO;
	}

	/**
	 * @param uploadThreadInfoBO
	 *            设置 uploadThreadInfoBO。
	 */
	public void setUploadThreadInfoBO(UploadThreadInfoBO uploadThreadInfoBO) {
		this.uploadThreadInfoBO = uploadThreadInfoBO;
	}

	/**
	 * @param txtFileRuleBO
	 *            设置 txtFileRuleBO。
	 */
	public void setTxtFileRuleBO(TxtFileRuleBO txtFileRuleBO) {
		this.txtFileRuleBO = txtFileRuleBO;
	}

	/**
	 * @param txtFieldRuleBO
	 *            设置 txtFieldRuleBO。
	 */
	public void setTxtFieldRuleBO(TxtFieldRuleBO txtFieldRuleBO) {
		this.txtFieldRuleBO = txtFieldRuleBO;
	}

	/**
	 * 根据id查找应用系统表
	 * 
	 * @param appSystemId
	 *            应用系统类型Id
	 * @return AppSystem数据封装对象
	 * @throws AppException
	 */
	public AppSystemDTO findAppSystemById(Integer appSystemId)
			throws AppException {
		// A null from the BO returns null before any DTO is built, so callers see null rather than
		// an empty DTO for an unknown id.
		AppSystem appSystem = appSystemBO.findAppSystemById(appSystemId);
		if (appSystem == null)
			return null;

		AppSystemDTO appSystemDTO = new AppSystemDTO();
		// The new, empty DTO goes first and is the object returned, so the first argument is the
		// one being filled. Every conversion in this class keeps that target-first order, and
		// swapping the arguments would copy the empty object over the source.
		ExchUtils.copyProperties(appSystemDTO, appSystem);
		return appSystemDTO;
	}

	/**
	 * 查找所有的AppSystem
	 * 
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAllAppSystem() throws AppException {
		// The BO must return a non-null list, because its size() is read at once. An empty list
		// gives an empty result.
		List appSystemList = appSystemBO.findAllAppSystem();
		// The list is sized from the source so the copy loop fills it without regrowing. Result
		// order matches the BO list, index for index.
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			// The raw List is cast element by element, so anything in it other than an AppSystem
			// ends in ClassCastException.
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 按预算年度查找AppSystem
	 * 
	 * @param accountYear
	 *            预算年度
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAppSystemByAccountYear(int accountYear)
			throws AppException {
		// Uses the same entity-to-DTO loop as findAllAppSystem; only the query differs. The year
		// is passed as given, with no range check here.
		List appSystemList = appSystemBO.findAppSystemByAccountYear(
				accountYear);
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 根据应用系统编码和预算年度查找应用系统
	 * 
	 * @param appSystemCode
	 *            appSystemCode 应用系统编码
	 * @param accountYear
	 *            预算年度
	 * @return AppSystemDTO 数据传送对象
	 * @throws AppException
	 */
	public AppSystemDTO findAppSystemByAppSystemCodeAndAccountYear(
			String appSystemCode, int accountYear) throws AppException {
		// Code and year together select at most one record. A null code is passed on unchanged,
		// and its meaning is left to the BO.
		AppSystem appSystem = appSystemBO
				.findAppSystemByAppSystemCodeAndAccountYear(appSystemCode,
						accountYear);
		if (appSystem == null)
			return null;

		AppSystemDTO appSystemDTO = new AppSystemDTO();
		ExchUtils.copyProperties(appSystemDTO, appSystem);
		return appSystemDTO;
	}

	/**
	 * 根据应用系统的下载数据类型查找AppSystem
	 * 
	 * @param dataTypeId
	 *            下载数据类型
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId)
			throws AppException {
		// The conversion mirrors findAllAppSystem, so a null list from this query fails at size(),
		// while an empty one returns an empty list.
		List appSystemList = appSystemBO
				.findAppSystemByDownloadDataTypeId(dataTypeId);
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 根据应用系统的下载数据类型和部门类型查找AppSystem
	 * 
	 * @param dataTypeId
	 *            下载数据类型
	 * @param deptType
	 *            部门类型
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptType(
			Integer dataTypeId, int deptType) throws AppException {
		// Adds the deptType filter to the previous query. deptType is a primitive int, so unlike
		// dataTypeId it has no null case.
		List appSystemList = appSystemBO
				.findAppSystemByDownloadDataTypeIdAndDeptType(dataTypeId,
						deptType);
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 根据应用系统的下载数据类型和部门类型和应用系统所属部门编码查找AppSystem
	 * 
	 * @param dataTypeId
	 *            下载数据类型
	 * @param deptType
	 *            部门类型
	 * @param deptCode
	 *            应用系统所属部门编码
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(
			Integer dataTypeId, int deptType, String deptCode)
			throws AppException {
		// All three filter values go to the BO in one call; no further filtering is done here.
		List appSystemList = appSystemBO
				.findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(
						dataTypeId, deptType, deptCode);
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 根据应用系统的上传数据类型查找AppSystem
	 * 
	 * @param dataTypeId
	 *            上传数据类型
	 * @return List AppSystemDTO集
	 * @throws AppException
	 */
	public List findAppSystemByUploadDataTypeId(Integer dataTypeId)
			throws AppException {
		// Upload-side counterpart of findAppSystemByDownloadDataTypeId, with the same conversion
		// and the same non-null list requirement.
		List appSystemList = appSystemBO
				.findAppSystemByUploadDataTypeId(dataTypeId);
		List appSystemDTOList = new ArrayList(appSystemList.size());
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem appSystem = (AppSystem) appSystemList.get(i);
			AppSystemDTO appSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(appSystemDTO, appSystem);
			appSystemDTOList.add(appSystemDTO);
		}

		return appSystemDTOList;
	}

	/**
	 * 添加应用系统表
	 * 
	 * @param appSystemDTO
	 *            AppSystem 数据传送对象
	 * @return 生成的记录的appSystemId
	 * @throws AppException
	 */
	public Integer addAppSystem(AppSystemDTO appSystemDTO) throws AppException {
		AppSystem appSystem = new AppSystem();
		// Writes reverse the direction: a new entity is filled from the DTO, and the id the BO
		// returns is passed back unchanged.
		ExchUtils.copyProperties(appSystem, appSystemDTO);
		Integer appSystemId = appSystemBO.addAppSystem(appSystem);
		return appSystemId;
	}

	/**
	 * 添加应用系统表
	 * 
	 * @param appSystemDTOList
	 *            AppSystem 数据传送对象集
	 * @return 生成的列表
	 * @throws AppException
	 */
	public List addAllAppSystem(List appSystemDTOList) throws AppException {
		// Works in two passes. Every DTO is converted before the single batch call, so a wrongly
		// typed element fails with ClassCastException before anything reaches the BO.
		List appSystemList = new ArrayList(appSystemDTOList.size());
		for (int i = 0; i < appSystemDTOList.size(); i++) {
			AppSystemDTO appSystemDTO = (AppSystemDTO) appSystemDTOList.get(i);
			AppSystem appSystem = new AppSystem();
			ExchUtils.copyProperties(appSystem, appSystemDTO);
			appSystemList.add(appSystem);
		}

		// The result is built from the list the BO returns, not from the input DTOs, and its
		// length follows that list. For example, if the BO returns three entities, three DTOs come
		// back in the BO's order, whatever the input size was.
		List newAppSystemList = appSystemBO.addAllAppSystem(appSystemList);
		List newAppSystemDTOList = new ArrayList(newAppSystemList.size());
		for (int i = 0; i < newAppSystemList.size(); i++) {
			AppSystem newAppSystem = (AppSystem) newAppSystemList.get(i);
			AppSystemDTO newAppSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(newAppSystemDTO, newAppSystem);
			newAppSystemDTOList.add(newAppSystemDTO);
		}

		return newAppSystemDTOList;
	}

	/**
	 * 修改应用系统表
	 * 
	 * @param appSystemDTO
	 *            AppSystem 数据传送对象
	 * @throws AppException
	 */
	public void updateAppSystem(AppSystemDTO appSystemDTO) throws AppException {
		// The entity is built fresh from the DTO rather than loaded first, so the BO receives only
		// the values the DTO carries.
		AppSystem appSystem = new AppSystem();
		ExchUtils.copyProperties(appSystem, appSystemDTO);
		appSystemBO.updateAppSystem(appSystem);
	}

	/**
	 * 修改多个应用系统表
	 * 
	 * @param appSystemDTOList
	 *            AppSystem 数据传送对象集
	 * @return 生成的列表
	 * @throws AppException
	 */
	public List updateAllAppSystem(List appSystemDTOList) throws AppException {
		// Same two-pass shape as addAllAppSystem: convert all, make one batch BO call, then
		// convert whatever list the BO hands back.
		List appSystemList = new ArrayList(appSystemDTOList.size());
		for (int i = 0; i < appSystemDTOList.size(); i++) {
			AppSystemDTO appSystemDTO = (AppSystemDTO) appSystemDTOList.get(i);
			AppSystem appSystem = new AppSystem();
			ExchUtils.copyProperties(appSystem, appSystemDTO);
			appSystemList.add(appSystem);
		}

		List newAppSystemList = appSystemBO.updateAllAppSystem(appSystemList);
		List newAppSystemDTOList = new ArrayList(newAppSystemList.size());
		for (int i = 0; i < newAppSystemList.size(); i++) {
			AppSystem newAppSystem = (AppSystem) newAppSystemList.get(i);
			AppSystemDTO newAppSystemDTO = new AppSystemDTO();
			ExchUtils.copyProperties(newAppSystemDTO, newAppSystem);
			newAppSystemDTOList.add(newAppSystemDTO);
		}

		return newAppSystemDTOList;
	}

	/**
	 * 删除应用系统表
	 * 
	 * @param appSystemId
	 *            应用系统类型Id
	 * @throws AppException
	 */
	public void deleteAppSystem(Integer appSystemId) throws AppException {
		// No conversion here: the id goes straight to the BO, and what an unknown or null id does
		// is up to the BO.
		appSystemBO.deleteAppSystem(appSystemId);
	}

	/**
	 * 删除多个应用系统表
	 * 
	 * @param appSystemIdList
	 *            应用系统类型Id集
	 * @throws AppException
	 */
	public void deleteAllAppSystem(List appSystemIdList) throws AppException {
		// The id list is handed over as is; duplicates and element types are not checked here.
		appSystemBO.deleteAllAppSystem(appSystemIdList);
	}

	/**
	 * 根据id查找数据交换类型
	 * 
	 * @param dataTypeId
	 *            数据类型Id
	 * @return DataType数据封装对象
	 * @throws AppException
	 */
	public DataTypeDTO findDataTypeById(Integer dataTypeId)
			throws AppException {
		// Same null short-circuit as findAppSystemById, followed by the target-first copy into a
		// new DTO.
		DataType dataType = dataTypeBO.findDataTypeById(dataTypeId);
		if (dataType == null)
			return null;

		DataTypeDTO dataTypeDTO = new DataTypeDTO();
		ExchUtils.copyProperties(dataTypeDTO, dataType);
		return dataTypeDTO;
	}

	/**
	 * 查找所有的数据交换类型
	 * 
	 * @return List DataTypeDTO集
	 * @throws AppException
	 */
	public List findAllDataType() throws AppException {
		// Mirrors findAllAppSystem for data types: a non-null list is required, an empty list
		// gives an empty result, and order is kept.
		List dataTypeList = dataTypeBO.findAllDataType();
		List dataTypeDTOList = new ArrayList(dataTypeList.size());
		for (int i = 0; i < dataTypeList.size(); i++) {
			DataType dataType = (DataType) dataTypeList.get(i);
			DataTypeDTO dataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(dataTypeDTO, dataType);
			dataTypeDTOList.add(dataTypeDTO);
		}

		return dataTypeDTOList;
	}

	/**
	 * 按预算年度查找数据交换类型
	 * 
	 * @param accountYear
	 *            预算年度
	 * @return List DataTypeDTO集
	 * @throws AppException
	 */
	public List findDataTypeByAccountYear(int accountYear)
			throws AppException {
		// The year is an int, so every call passes some year; zero or negative values are not
		// rejected here.
		List dataTypeList = dataTypeBO.findDataTypeByAccountYear(
				accountYear);
		List dataTypeDTOList = new ArrayList(dataTypeList.size());
		for (int i = 0; i < dataTypeList.size(); i++) {
			DataType dataType = (DataType) dataTypeList.get(i);
			DataTypeDTO dataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(dataTypeDTO, dataType);
			dataTypeDTOList.add(dataTypeDTO);
		}

		return dataTypeDTOList;
	}

	/**
	 * 根据数据交换类型编码和预算年度查找数据交换类型
	 * 
	 * @param dataTypeCode
	 *            dataTypeCode 数据交换类型编码
	 * @param accountYear
	 *            预算年度
	 * @return DataTypeDTO 数据传送对象
	 * @throws AppException
	 */
	public DataTypeDTO findDataTypeByDataTypeCodeAndAccountYear(
			String dataTypeCode, int accountYear) throws AppException {
		// Returns null, not an empty DTO, when the BO finds no data type for the pair.
		DataType dataType = dataTypeBO
				.findDataTypeByDataTypeCodeAndAccountYear(dataTypeCode,
						accountYear);
		if (dataType == null)
			return null;

		DataTypeDTO dataTypeDTO = new DataTypeDTO();
		ExchUtils.copyProperties(dataTypeDTO, dataType);
		return dataTypeDTO;
	}

	/**
	 * 查找应用系统里的上传数据类型
	 * 
	 * @param appSystemId
	 *         应用系统Id
	 * @return List DataTypeDTO集
	 * @throws AppException
	 */
	public List findDataTypeByUploadAppSystemId(Integer appSystemId)
			throws AppException {
		// Read-side partner of setUploadDataTypesOfAppSystem, which writes the same set. The
		// conversion is as in findAllDataType.
		List dataTypeList = dataTypeBO
				.findDataTypeByUploadAppSystemId(appSystemId);
		List dataTypeDTOList = new ArrayList(dataTypeList.size());
		for (int i = 0; i < dataTypeList.size(); i++) {
			DataType dataType = (DataType) dataTypeList.get(i);
			DataTypeDTO dataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(dataTypeDTO, dataType);
			dataTypeDTOList.add(dataTypeDTO);
		}

		return dataTypeDTOList;
	}

	/**
	 * 修改应用系统的上传数据类型
	 * 
	 * @param appSystemId
	 *          AppSystem 数据传送对象Id
	 * @param dataTypeId
	 *          数据类型Id[]
	 * @throws AppException
	 */
	public void setUploadDataTypesOfAppSystem(Integer appSystemId,Integer[] dataTypeId)
			throws AppException {
		// The array goes to the BO unchanged: an empty array, repeated ids or null entries are not
		// filtered here.
		dataTypeBO.setUploadDataTypesOfAppSystem(appSystemId,dataTypeId);
	}

	/**
	 * 查找应用系统里的下载数据类型
	 * 
	 * @param appSystemId
	 *        应用系统Id
	 * @return List DataTypeDTO集
	 * @throws AppException
	 */
	public List findDataTypeByDownloadAppSystemId(Integer appSystemId)
			throws AppException {
		// Download-side read partner of setDownloadDataTypesOfAppSystem, with the same conversion
		// loop as the upload side.
		List dataTypeList = dataTypeBO
				.findDataTypeByDownloadAppSystemId(appSystemId);
		List dataTypeDTOList = new ArrayList(dataTypeList.size());
		for (int i = 0; i < dataTypeList.size(); i++) {
			DataType dataType = (DataType) dataTypeList.get(i);
			DataTypeDTO dataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(dataTypeDTO, dataType);
			dataTypeDTOList.add(dataTypeDTO);
		}

		return dataTypeDTOList;
	}

	/**
	 * 修改应用系统的下载数据类型
	 * 
	 * @param appSystemId
	 *          AppSystem 数据传送对象Id
	 * @param dataTypeId
	 *          数据类型Id[]
	 * @throws AppException
	 */
	public void setDownloadDataTypesOfAppSystem(Integer appSystemId,Integer[] dataTypeId)
			throws AppException { 
		// As with the upload setter, the id array is passed through untouched.
		dataTypeBO.setDownloadDataTypesOfAppSystem(appSystemId,dataTypeId);
	}

	
	/**
	 * 添加数据交换类型
	 * 
	 * @param dataTypeDTO
	 *            DataType 数据传送对象
	 * @return 生成的记录的dataTypeId
	 * @throws AppException
	 */
	public Integer addDataType(DataTypeDTO dataTypeDTO) throws AppException {
		DataType dataType = new DataType();
		// Target-first copy from the DTO into a new entity; the BO's Integer id is returned as it
		// comes.
		ExchUtils.copyProperties(dataType, dataTypeDTO);
		Integer dataTypeId = dataTypeBO.addDataType(dataType);
		return dataTypeId;
	}

	/**
	 * 添加数据交换类型
	 * 
	 * @param dataTypeDTOList
	 *            DataType 数据传送对象集
	 * @return 生成的列表
	 * @throws AppException
	 */
	public List addAllDataType(List dataTypeDTOList) throws AppException {
		// Converts every DTO before the one batch call, so a bad element stops the method before
		// the BO is reached.
		List dataTypeList = new ArrayList(dataTypeDTOList.size());
		for (int i = 0; i < dataTypeDTOList.size(); i++) {
			DataTypeDTO dataTypeDTO = (DataTypeDTO) dataTypeDTOList.get(i);
			DataType dataType = new DataType();
			ExchUtils.copyProperties(dataType, dataTypeDTO);
			dataTypeList.add(dataType);
		}

		// Output length and order follow the BO's returned list, not the input.
		List newDataTypeList = dataTypeBO.addAllDataType(dataTypeList);
		List newDataTypeDTOList = new ArrayList(newDataTypeList.size());
		for (int i = 0; i < newDataTypeList.size(); i++) {
			DataType newDataType = (DataType) newDataTypeList.get(i);
			DataTypeDTO newDataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(newDataTypeDTO, newDataType);
			newDataTypeDTOList.add(newDataTypeDTO);
		}

		return newDataTypeDTOList;
	}

	/**
	 * 修改数据交换类型
	 * 
	 * @param dataTypeDTO
	 *            DataType 数据传送对象
	 * @throws AppException
	 */
	public void updateDataType(DataTypeDTO dataTypeDTO) throws AppException {
		// A fresh entity, not a loaded one, carries the DTO's values to the BO.
		DataType dataType = new DataType();
		ExchUtils.copyProperties(dataType, dataTypeDTO);
		dataTypeBO.updateDataType(dataType);
	}

	/**
	 * 修改多个数据交换类型
	 * 
	 * @param dataTypeDTOList
	 *            DataType 数据传送对象集
	 * @return 生成的列表
	 * @throws AppException
	 */
	public List updateAllDataType(List dataTypeDTOList) throws AppException {
		// Same convert-all, one-call, convert-back shape as addAllDataType.
		List dataTypeList = new ArrayList(dataTypeDTOList.size());
		for (int i = 0; i < dataTypeDTOList.size(); i++) {
			DataTypeDTO dataTypeDTO = (DataTypeDTO) dataTypeDTOList.get(i);
			DataType dataType = new DataType();
			ExchUtils.copyProperties(dataType, dataTypeDTO);
			dataTypeList.add(dataType);
		}

		List newDataTypeList = dataTypeBO.updateAllDataType(dataTypeList);
		List newDataTypeDTOList = new ArrayList(newDataTypeList.size());
		for (int i = 0; i < newDataTypeList.size(); i++) {
			DataType newDataType = (DataType) newDataTypeList.get(i);
			DataTypeDTO newDataTypeDTO = new DataTypeDTO();
			ExchUtils.copyProperties(newDataTypeDTO, newDataType);
			newDataTypeDTOList.add(newDataTypeDTO);
		}

		return newDataTypeDTOList;
	}

	/**
	 * 删除数据交换类型
	 * 
	 * @param dataTypeId
	 *            数据交换类型Id
	 * @throws AppException
	 */
	public void deleteDataType(Integer dataTypeId) throws AppException {
		// The id passes straight through; no lookup or existence check happens here.
		dataTypeBO.deleteDataType(dataTypeId);
	}

	/**
	 * 删除多个数据交换类型
	 * 
	 * @param dataTypeIdList
	 *            数据交换类型Id集
	 * @throws AppException
	 */
	public void deleteAllDataType(List dataTypeIdList) throws AppException {
		// The whole id list is forwarded in one call.
		dataTypeBO.deleteAllDataType(dataTypeIdList);
	}

	/**
	 * 根据id查找下载文件信息表
	 * 
	 * @param downloadFileInfoId
	 *            下载文件id
	 * @return DownloadAndUploadFileInfoDTO
	 * @throws AppException
	 */
	public DownloadAndUploadFileInfoDTO findDownloadAndUploadFileInfoById(
			Integer downloadFileInfoId) throws AppException {
		// Builds one flat view from a download record and the upload record it points to. A null
		// from the BO gives null.
		DownloadFileInfo downloadFileInfo = downloadFileInfoBO
				.findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo == null)
			return null;
		// The upload record is reached through the download record, so every later step assumes
		// this link is set. A null link ends in an exception no later than the getDataType() call.
		UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
		DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
		ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
		// Copied after the download record, so for any property both records carry, the upload
		// record's value is copied last.
		ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
		// The entities hold related objects while the DTO holds flat ids, so each id is lifted by
		// hand, starting here with the data type's id from the upload record.
		downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
				.getDataTypeId());
		// The DTO setter name setDownloadappaystemid is used as it stands; it receives the id of
		// the download record's app system.
		downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
				.getDownloadAppSystem().getAppSystemId());
		// The upload-side app system id comes from the upload record, so one merged DTO carries
		// the app systems at both ends of the exchange.
		downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
				.getUploadAppSystem().getAppSystemId());
		return downloadAndUploadFileInfoDTO;
	}

	/**
	 * 查找应用系统里的下载或者上传文件信息
	 * 
	 * @param appSystemId
	 *         应用系统Id
	 * @return List DownloadAndUploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findDownloadAndUploadFileInfoByAppSystemId(
			Integer appSystemId) throws AppException {
		// Each download record of the app system becomes one merged DTO, built by the same steps
		// as findDownloadAndUploadFileInfoById. Every record must link to an upload record, a data
		// type and both app systems.
		List downloadFileInfoList = downloadFileInfoBO
				.findDownloadFileInfoByAppSystemId(appSystemId);
		List downloadAndUploadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			UploadFileInfo uploadFileInfo = downloadFileInfo
					.getUploadFileInfo();
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					downloadFileInfo);
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					uploadFileInfo);
			downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo
					.getDataType().getDataTypeId());
			downloadAndUploadFileInfoDTO.setDownloadappaystemid(
					downloadFileInfo.getDownloadAppSystem().getAppSystemId());
			downloadAndUploadFileInfoDTO
					.setUploadappsystemid(uploadFileInfo.getUploadAppSystem()
							.getAppSystemId());
			downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
		}

		return downloadAndUploadFileInfoDTOList;
	}

	/**
	 * 查找应用系统里的待下载的文件信息
	 * 
	 * @param appSystemId
	 *         应用系统Id
	 * @return List DownloadAndUploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findWaitDownloadAndUploadFileInfoByAppSystemId(
			Integer appSystemId) throws AppException {
		// Same merge loop over the BO's pending-download list. There is no null check on the list
		// here, unlike findWaitDownloadInfoForSpecifyMaxCount.
		List downloadFileInfoList = downloadFileInfoBO
				.findWaitDownloadFileInfoByAppSystemId(appSystemId);
		List downloadAndUploadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			UploadFileInfo uploadFileInfo = downloadFileInfo
					.getUploadFileInfo();
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					downloadFileInfo);
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					uploadFileInfo);
			downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo
					.getDataType().getDataTypeId());
			downloadAndUploadFileInfoDTO.setDownloadappaystemid(
					downloadFileInfo.getDownloadAppSystem().getAppSystemId());
			downloadAndUploadFileInfoDTO
					.setUploadappsystemid(uploadFileInfo.getUploadAppSystem()
							.getAppSystemId());
			downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
		}

		return downloadAndUploadFileInfoDTOList;
	}

	/**
	 * 查找指定条数的应用系统里的待下载的文件信息
	 * 
	 * @param appSystemId 应用系统Id, maxsize文件条数
	 * @return List DownloadAndUploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findWaitDownloadInfoForSpecifyMaxCount(
			Integer appSystemId, int maxsize) throws AppException {
		// Fetches the full pending list and trims it here, so the BO loads every pending record
		// even when maxsize is small.
		List downloadFileInfoList = downloadFileInfoBO
				.findWaitDownloadFileInfoByAppSystemId(appSystemId);
		int icount =maxsize;		
		// A maxsize of zero, a null list and an empty list all return a new empty list, so callers
		// never get null from this method.
		if(maxsize==0 ||downloadFileInfoList==null || downloadFileInfoList.size()==0){
			return new ArrayList();
		}else{
			// icount becomes the smaller of maxsize and the list size. With 10 pending records,
			// maxsize 3 gives 3 and maxsize 20 gives 10, so get(i) below never runs past the end
			// of the list.
			if(maxsize>= downloadFileInfoList.size())
			 icount=downloadFileInfoList.size();
			else
			 icount =maxsize;
			
			// Presized to icount, the exact number of DTOs the loop will add.
			List downloadAndUploadFileInfoDTOList = new ArrayList(
					icount);
			// Takes the first icount records in the BO's order, so which records come back depends
			// on how the BO sorts them. The rest stay pending for a later call.
			for (int i = 0; i < icount; i++) {			   
				DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
						.get(i);
				UploadFileInfo uploadFileInfo = downloadFileInfo
						.getUploadFileInfo();
				DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
				// Each kept record goes through the same two-step copy and three hand-set ids as
				// findDownloadAndUploadFileInfoById.
				ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
						downloadFileInfo);
				ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
						uploadFileInfo);
				downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo
						.getDataType().getDataTypeId());
				downloadAndUploadFileInfoDTO.setDownloadappaystemid(
						downloadFileInfo.getDownloadAppSystem().getAppSystemId());
				downloadAndUploadFileInfoDTO
						.setUploadappsystemid(uploadFileInfo.getUploadAppSystem()
								.getAppSystemId());
				downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
			}

			return downloadAndUploadFileInfoDTOList;
		}		
	}

	/**
	 * 查找应用系统里的下载的文件信息
	 * 
	 * @param appSystemId 应用系统Id, downloadState文件下载状态
	 * @return List DownloadAndUploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findDownloadAndUploadFileInfoByAppSystemIdAndDownloadState(
			Integer appSystemId, int downloadState) throws AppException {
		// Same merge loop as above, over one app system's download records in the given state. The
		// state value is not validated here.
		List downloadFileInfoList = downloadFileInfoBO
				.findDownloadFileInfoByAppSystemIdAndDownloadState(appSystemId,
						downloadState);
		List downloadAndUploadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			UploadFileInfo uploadFileInfo = downloadFileInfo
					.getUploadFileInfo();
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					downloadFileInfo);
			ExchUtils.copyProperties(downloadAndUploadFileInfoDTO,
					uploadFileInfo);
			downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo
					.getDataType().getDataTypeId());
			downloadAndUploadFileInfoDTO.setDownloadappaystemid(
					downloadFileInfo.getDownloadAppSystem().getAppSystemId());
			downloadAndUploadFileInfoDTO
					.setUploadappsystemid(uploadFileInfo.getUploadAppSystem()
							.getAppSystemId());
			downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
		}

		return downloadAndUploadFileInfoDTOList;
	}

	/**
	 * 根据id查找下载文件信息表
	 * 
	 * @param downloadFileInfoId
	 *            下载文件id
	 * @return DownloadFileInfoDTO
	 * @throws AppException
	 */
	public DownloadFileInfoDTO findDownloadFileInfoById(
			Integer downloadFileInfoId) throws AppException {
		// Unlike the merged view, this DTO keeps only the download record's own fields plus two
		// flat ids.
		DownloadFileInfo downloadFileInfo = downloadFileInfoBO
				.findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo == null)
			return null;

		DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
		ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
		// Flattens the related app system to its id; a download record without one ends in
		// NullPointerException.
		downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
				.getDownloadAppSystem().getAppSystemId());
		// The upload record is reduced to its id only; callers that need its fields use the merged
		// methods above.
		downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
				.getUploadFileInfo().getUploadFileInfoId());
		return downloadFileInfoDTO;
	}

	/**
	 * 查找所有下载文件信息表
	 * 
	 * @param appSystemId
	 *            应用系统Id
	 * @return List DownloadFileInfoDTO集
	 * @throws AppException
	 */
	public List findDownloadFileInfoByAppSystemId(Integer appSystemId)
			throws AppException {
		// Produces plain download DTOs, one per record, with the same two ids lifted by hand. A
		// non-null list from the BO is required.
		List downloadFileInfoList = downloadFileInfoBO
				.findDownloadFileInfoByAppSystemId(appSystemId);
		List downloadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
			ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
			downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
					.getDownloadAppSystem().getAppSystemId());
			downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
					.getUploadFileInfo().getUploadFileInfoId());
			downloadFileInfoDTOList.add(downloadFileInfoDTO);
		}

		return downloadFileInfoDTOList;
	}

	/**
	 * 查找待下载文件信息表
	 * 
	 * @param appSystemId
	 *            应用系统Id
	 * @return List DownloadFileInfoDTO集
	 * @throws AppException
	 */
	public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId)
			throws AppException {
		// Pending-only variant of findDownloadFileInfoByAppSystemId. It returns the whole pending
		// list with no cap.
		List downloadFileInfoList = downloadFileInfoBO
				.findWaitDownloadFileInfoByAppSystemId(appSystemId);
		List downloadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
			ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
			downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
					.getDownloadAppSystem().getAppSystemId());
			downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
					.getUploadFileInfo().getUploadFileInfoId());
			downloadFileInfoDTOList.add(downloadFileInfoDTO);
		}

		return downloadFileInfoDTOList;
	}

	/**
	 * 查找某下载状态的下载文件信息表
	 * 
	 * @param appSystemId
	 *            应用系统Id
	 * @param downloadState
	 *            下载状态
	 * @return List DownloadFileInfoDTO集
	 * @throws AppException
	 */
	public List findDownloadFileInfoByAppSystemIdAndDownloadState(
			Integer appSystemId, int downloadState) throws AppException {
		// State-filtered variant; the int state goes to the BO unchecked.
		List downloadFileInfoList = downloadFileInfoBO
				.findDownloadFileInfoByAppSystemIdAndDownloadState(appSystemId,
						downloadState);
		List downloadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
			ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
			downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
					.getDownloadAppSystem().getAppSystemId());
			downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
					.getUploadFileInfo().getUploadFileInfoId());
			downloadFileInfoDTOList.add(downloadFileInfoDTO);
		}

		return downloadFileInfoDTOList;
	}

	/**
	 * 查找所有下载文件信息表
	 * 
	 * @param uploadFileInfoId
	 *            上传文件Id
	 * @return List DownloadFileInfoDTO集
	 * @throws AppException
	 */
	public List findDownloadFileInfoByUploadFileInfoId(
			Integer uploadFileInfoId) throws AppException {
		// Starts from one upload record instead of an app system; the conversion is identical to
		// the variants above.
		List downloadFileInfoList = downloadFileInfoBO
				.findDownloadFileInfoByUploadFileInfoId(uploadFileInfoId);
		List downloadFileInfoDTOList = new ArrayList(
				downloadFileInfoList.size());
		for (int i = 0; i < downloadFileInfoList.size(); i++) {
			DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList
					.get(i);
			DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
			ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
			downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
					.getDownloadAppSystem().getAppSystemId());
			downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
					.getUploadFileInfo().getUploadFileInfoId());
			downloadFileInfoDTOList.add(downloadFileInfoDTO);
		}

		return downloadFileInfoDTOList;
	}

	/**
	 * 添加下载文件信息表
	 * 
	 * @param downloadFileInfoDTO
	 *            下载文件信息表 数据传送对象
	 * @return 生成的记录的downloadFileInfoId
	 * @throws AppException
	 */
	public Integer addDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO)
			throws AppException {
		DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
		ExchUtils.copyProperties(downloadFileInfo,downloadFileInfoDTO);
		// The link to the upload record travels as a separate id argument rather than on the
		// entity, matching how the DTO holds it as a flat id.
		return downloadFileInfoBO.addDownloadFileInfo(downloadFileInfo,
				downloadFileInfoDTO.getUploadfileinfoid());
	}
	/**
	 * 更新下载文件信息表
	 * 
	 * @param downloadFileInfoDTO
	 *            下载文件信息表 数据传送对象
	 * @throws AppException
	 */
	public void updateDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO)
			throws AppException {
		DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
		ExchUtils.copyProperties(downloadFileInfo,downloadFileInfoDTO);
		// Only the copied entity is passed. Unlike addDownloadFileInfo, the DTO's uploadfileinfoid
		// is not sent as a separate argument.
		downloadFileInfoBO.updateDownloadFileInfo(downloadFileInfo);
	}
	/**
	 * 删除下载文件信息表
	 * 
	 * @param downloadFileInfoId
	 *            下载文件Id
	 * @throws AppException
	 */
	public void deleteDownloadFileInfo(Integer downloadFileInfoId)
			throws AppException {
		// Deletes by id through the BO without loading the record first.
		downloadFileInfoBO.deleteDownloadFileInfo(downloadFileInfoId);
	}
	/**
	 * 更新下载文件信息表状态
	 * 
	 * @param downloadFileInfoId
	 *            下载文件Id
	 * @param downloadState
	 *            下载状态
	 * @throws AppException
	 */
	public void updateDownloadFileInfoState(Integer downloadFileInfoId,
			int downloadState) throws AppException {
		// Changes only the state through the BO; the int is not checked against any range here.
		downloadFileInfoBO.updateDownloadFileInfoState(downloadFileInfoId,
				downloadState);
	}

	/**
	 * 根据id查找上传文件信息表
	 * 
	 * @param uploadFileInfoId
	 *            上传文件id
	 * @return UploadFileInfoDTO
	 * @throws AppException
	 */
	public UploadFileInfoDTO findUploadFileInfoById(Integer uploadFileInfoId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoBO
				.findUploadFileInfoById(uploadFileInfoId);
		// A null from the BO returns null, matching the other find-by-id methods.
		if (uploadFileInfo == null)
			return null;

		UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
		ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
		// Only the uploading app system id is flattened here; this method does not set the data
		// type id on the DTO.
		uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
				.getUploadAppSystem().getAppSystemId());
		return uploadFileInfoDTO;
	}

	/**
	 * 根据exchangeid查找上传文件信息表
	 * 
	 * @param exchangeId
	 *         exchangeId
	 * @return UploadFileInfoDTO
	 * @throws AppException
	 */
	public UploadFileInfoDTO findUploadFileInfoByExchangeId(String exchangeId)
			throws AppException {
		// Same conversion as findUploadFileInfoById, but keyed by the exchange id string; a null
		// or unknown exchange id is left to the BO.
		UploadFileInfo uploadFileInfo = uploadFileInfoBO
				.findUploadFileInfoByExchangeId(exchangeId);
		if (uploadFileInfo == null)
			return null;

		UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
		ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
		uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
				.getUploadAppSystem().getAppSystemId());
		return uploadFileInfoDTO;
	}

	/**
	 * 查找所有上传文件信息表
	 * 
	 * @param appSystemId
	 *            应用系统Id
	 * @return List UploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findUploadFileInfoByAppSystemId(Integer appSystemId)
			throws AppException {
		// Produces one DTO per upload record, with its app system id lifted by hand. The BO list
		// must not be null.
		List uploadFileInfoList = uploadFileInfoBO
				.findUploadFileInfoByAppSystemId(appSystemId);
		List uploadFileInfoDTOList = new ArrayList(uploadFileInfoList.size());
		for (int i = 0; i < uploadFileInfoList.size(); i++) {
			UploadFileInfo uploadFileInfo = (UploadFileInfo) uploadFileInfoList
					.get(i);
			UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
			ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
			uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
					.getUploadAppSystem().getAppSystemId());
			uploadFileInfoDTOList.add(uploadFileInfoDTO);
		}

		return uploadFileInfoDTOList;
	}

	/**
	 * 查找某上传状态的上传文件信息表
	 * 
	 * @param appSystemId
	 *            应用系统Id
	 * @param uploadState
	 *            上传状态
	 * @return List UploadFileInfoDTO集
	 * @throws AppException
	 */
	public List findUploadFileInfoByAppSystemIdAndUploadState(
			Integer appSystemId, int uploadState) throws AppException {
		// Same loop, with the upload state as an extra filter passed straight to the BO.
		List uploadFileInfoList = uploadFileInfoBO
				.findUploadFileInfoByAppSystemIdAndUploadState(appSystemId,
						uploadState);
		List uploadFileInfoDTOList = new ArrayList(uploadFileInfoList.size());
		for (int i = 0; i < uploadFileInfoList.size(); i++) {
			UploadFileInfo uploadFileInfo = (UploadFileInfo) uploadFileInfoList
					.get(i);
			UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
			ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
			uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
					.getUploadAppSystem().getAppSystemId());
			uploadFileInfoDTOList.add(uploadFileInfoDTO);
		}

		return uploadFileInfoDTOList;
	}

	/**
	 * 查找上传文件信息表文件上传状态
	 * 
	 * @param appSystemId
	 *            上传应用系统Id
	 * @param fileName
	 *            上传文件名
	 * @param md5value
	 *            上传文件的MD5
	 * @return int 文件上传状态
	 * @throws AppException
	 */
	public int findUploadStateByAppSystemIdAndFileNameAndMd5(Integer appSystemId,
			String fileName, String md5value) throws AppException {
		// Returns the BO's int as is; the BO decides what value stands for "no matching file".
		return uploadFileInfoBO.findUploadStateByAppSystemIdAndFileNameAndMd5(
				appSystemId, fileName, md5value);
	}

	/**
	 * 查找上传文件信息表文件上传状态
	 * 
	 * @param exchangeId
	 *            交换ID
	 * @return int 文件上传状态
	 * @throws AppException
	 */
	public int findUploadStateByExchangeId(String exchangeId) throws AppException {
		// Same pass-through of the state int, keyed by exchange id.
		return uploadFileInfoBO.findUploadStateByExchangeId(exchangeId);
	}
	
	/**
	 * 添加上传文件信息表
	 * 
	 * @param uploadFileInfoDTO
	 *            上传文件信息表 数据传送对象
	 * @return 生成的记录的uploadFileInfoId
	 * @throws AppException
	 */
	public Integer addUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO)
			throws AppException {
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		ExchUtils.copyProperties(uploadFileInfo,uploadFileInfoDTO);
		// The app system id and data type id travel as separate arguments beside the copied
		// entity, because the entity links to those records as objects.
		return uploadFileInfoBO.addUploadFileInfo(uploadFileInfo,
				uploadFileInfoDTO.getUploadappsystemid(), uploadFileInfoDTO
						.getDatatypeid());
	}
	/**
	 * 更新上传文件信息表
	 * 
	 * @param uploadFileInfoDTO
	 *            上传文件信息表 数据传送对象
	 * @throws AppException
	 */
	public void updateUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO)
			throws AppException {
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		// Unlike addUploadFileInfo, no ids travel separately, so only the copied properties reach
		// the BO.
		ExchUtils.copyProperties(uploadFileInfo,uploadFileInfoDTO);
		uploadFileInfoBO.updateUploadFileInfo(uploadFileInfo);
	}
	/**
	 * 删除上传文件信息表
	 * 
	 * @param uploadFileInfoId
	 *            上传文件Id
	 * @throws AppException
	 */
	public void deleteUploadFileInfo(Integer uploadFileInfoId)
			throws AppException {
		// Forwards the id; nothing here looks for download or thread records that reference it.
		uploadFileInfoBO.deleteUploadFileInfo(uploadFileInfoId);
	}
	/**
	 * 更新上传文件信息表状态
	 * 
	 * @param uploadFileInfoId
	 *            上传文件Id
	 * @param uploadState
	 *            上传状态
	 * @throws AppException
	 */
	public void updateUploadFileInfoState(Integer uploadFileInfoId,
			int uploadState) throws AppException {
		// State-only update passed through, with no range check on uploadState.
		uploadFileInfoBO.updateUploadFileInfoState(uploadFileInfoId,
				uploadState);
	}
	/**
	 * 根据Guid查找上传线程信息表
	 * 
	 * @param guid
	 *            线程任务Guid
	 * @return UploadThreadInfoDTO
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#findUploadThreadInfoByGuid(java.lang.String)
	 */
	public UploadThreadInfoDTO findUploadThreadInfoByGuid(String guid)
			throws AppException {
		UploadThreadInfo uploadThreadInfo = uploadThreadInfoBO
				.findUploadThreadInfoByGuid(guid);
		// A null from the BO returns null before the upload link is read.
		if (uploadThreadInfo == null)
			return null;

		UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
		ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
		// The upload record link is flattened to its id; a thread record without one ends in
		// NullPointerException.
		uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
				.getUploadFileInfo().getUploadFileInfoId());
		return uploadThreadInfoDTO;
	}

	
	/**
	 * 查找上传线程信息表，下载应用系统编码先去重
	 * 
	 * @param uploadFileInfoDTO
	 *            上传文件信息表 数据传送对象
	 * @param downloadAppSystemCode
	 *            下载应用系统编码
	 * @return List UploadThreadInfoDTO集
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#findUploadThreadInfo(gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO, java.lang.String[])
	 */
	public List findUploadThreadInfo(UploadFileInfoDTO uploadFileInfoDTO ,String[] downloadAppSystemCode)
			throws AppException {
		// The DTO's fields are copied into a local entity that is only passed to the BO lookup; it
		// is not stored or returned here.
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		ExchUtils.copyProperties(uploadFileInfo, uploadFileInfoDTO);

		// Duplicate codes are dropped before the lookup, so A, B, A becomes two codes. A HashSet
		// keeps no order, so the array handed on may be in any order. A null array throws
		// NullPointerException at length.
		Set downloadset= new HashSet();
		for(int i=0 ;i< downloadAppSystemCode.length ;i++){
			downloadset.add(downloadAppSystemCode[i]);
		}
		// The array is presized so toArray fills it in place; its length equals the number of
		// distinct codes.
		String[] newdownloadAppSystemCode =new String[downloadset.size()]; 
		downloadset.toArray(newdownloadAppSystemCode);
		
		
		List uploadThreadInfoList = uploadThreadInfoBO
				.findUploadThreadInfo(uploadFileInfo,
						uploadFileInfoDTO.getUploadappsystemid(), uploadFileInfoDTO.getDatatypeid(),newdownloadAppSystemCode);
		// Unlike the other list methods, a null list from the BO is passed on as null instead of
		// failing at size().
		if (uploadThreadInfoList == null)
			return null;

		List uploadThreadInfoDTOList = new ArrayList(uploadThreadInfoList.size());
		// Each thread record is converted and its upload link flattened to an id, as in
		// findUploadThreadInfoByGuid.
		for (int i = 0; i < uploadThreadInfoList.size(); i++) {
			UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList
					.get(i);
			UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
			ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
			uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
					.getUploadFileInfo().getUploadFileInfoId());
			uploadThreadInfoDTOList.add(uploadThreadInfoDTO);
		}
		
		return uploadThreadInfoDTOList;
	}
	
	
	/**
	 * 根据上传文件Id查找上传线程信息表
	 * 
	 * @param uploadFileInfoId
	 *            上传文件Id
	 * @return List UploadThreadInfoDTO集
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#findUploadThreadInfoByUploadFileInfoId(java.lang.Integer)
	 */
	public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId)
			throws AppException {
		// Converts every thread record of one upload record; here the list must be non-null.
		List uploadThreadInfoList = uploadThreadInfoBO
				.findUploadThreadInfoByUploadFileInfoId(uploadFileInfoId);
		List uploadThreadInfoDTOList = new ArrayList(uploadThreadInfoList
				.size());
		for (int i = 0; i < uploadThreadInfoList.size(); i++) {
			UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList
					.get(i);
			UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
			ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
			uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
					.getUploadFileInfo().getUploadFileInfoId());
			uploadThreadInfoDTOList.add(uploadThreadInfoDTO);
		}
		return uploadThreadInfoDTOList;
	}
	
	
	/**
	 * 添加上传线程信息表
	 * 
	 * @param uploadThreadInfoDTO
	 *            上传线程信息表 数据传送对象
	 * @return 生成的记录的uploadThreadInfoId
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#addUploadThreadInfo(gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO)
	 */
	public Integer addUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO)
			throws AppException {
		UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
		ExchUtils.copyProperties(uploadThreadInfo, uploadThreadInfoDTO);
		// The upload record link goes as a separate id, the same pattern as addDownloadFileInfo.
		return uploadThreadInfoBO.addUploadThreadInfo(uploadThreadInfo,
				uploadThreadInfoDTO.getUploadfileinfoid());
	}

	/**
	 * 逐条添加上传线程信息表
	 * 
	 * @param uploadThreadInfoDTOlist
	 *            上传线程信息表 数据传送对象集
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#addUploadThreadInfo(java.util.List)
	 */
	public void addUploadThreadInfo(List uploadThreadInfoDTOlist)
			throws AppException {
		// Each DTO is added by its own call to the single-item overload, and the returned ids are
		// discarded. If one call throws, the loop stops with the earlier items already handed to
		// the BO.
		for (int i = 0; i < uploadThreadInfoDTOlist.size(); i++) {
			UploadThreadInfoDTO uploadThreadInfoDTO = (UploadThreadInfoDTO) uploadThreadInfoDTOlist
					.get(i);
			this.addUploadThreadInfo(uploadThreadInfoDTO);
		}
	}

	/**
	 * 发送上传线程信息
	 * 
	 * @param exchangeId
	 *            交换ID
	 * @param uploadThreadInfoDTOlist
	 *            上传线程信息表 数据传送对象集
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.service.IExchangeService#sendUploadThreadInfo(java.lang.String, java.util.List)
	 */
	public void sendUploadThreadInfo(String exchangeId,
			List uploadThreadInfoDTOlist) throws AppException {
		// All DTOs are converted first, then sent in one BO call together with the exchange id.
		List uploadThreadInfolist =new ArrayList(uploadThreadInfoDTOlist.size());
		for (int i = 0; i < uploadThreadInfoDTOlist.size(); i++) {
			UploadThreadInfoDTO uploadThreadInfoDTO = (UploadThreadInfoDTO) uploadThreadInfoDTOlist
					.get(i);
			UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
			ExchUtils.copyProperties(uploadThreadInfo, uploadThreadInfoDTO);
			uploadThreadInfolist.add(uploadThreadInfo);
		}
	
		// Unlike addUploadThreadInfo, no per-item uploadfileinfoid is passed; the exchange id is
		// the only key given beside the entities.
		uploadThreadInfoBO.sendUploadThreadInfo(exchangeId,uploadThreadInfolist);
	}
	
	/**
	 * 修改上传线程信息表
	 * 
	 * @param uploadThreadInfoDTO
	 *            上传线程信息表 数据传送对象
	 * @throws AppException
	 */
	public void updateUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO)
			throws AppException {
		UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
		// A fresh entity is built from the DTO, so only the DTO's values reach the BO.
		ExchUtils.copyProperties(uploadThreadInfo,uploadThreadInfoDTO);
		uploadThreadInfoBO.updateUploadThreadInfo(uploadThreadInfo);
	}
	
	/**
	 * 删除上传线程信息表
	 * 
	 * @param uploadThreadInfoId
	 *            上传线程信息表Id
	 * @throws AppException
	 */
	public void deleteUploadThreadInfo(Integer uploadThreadInfoId)
			throws AppException {
		uploadThreadInfoBO.deleteUploadThreadInfo(uploadThreadInfoId);
	}
	
	/**
	 * 根据上传线程信息表的Id更改线程状态
	 * 
	 * @param uploadThreadInfoId
	 *            上传线程信息表Id
	 * @param threadState
	 *            线程状态
	 * @throws AppException
	 */
	public void updateUploadThreadInfoState(Integer uploadThreadInfoId,
			int threadState) throws AppException {
		// Only the thread state changes; the int is passed unchecked.
		uploadThreadInfoBO.updateUploadThreadInfoState(uploadThreadInfoId,
				threadState);
	}
	
	/**
	 * 上传线程任务的数据
	 * 
	 * @param guid
	 *            线程任务Guid
	 * @param data
	 *            数据
	 * @param length
	 *            数据长度
	 * @param startPosition
	 *            数据开始点           
	 * @return 传送状态
	 * @throws AppException
	 */
	public int uploadThreadData(String guid, Byte[] data, int length,
			long startPosition) throws AppException {
		// Chunked upload: the boxed Byte[] is passed on without unboxing, together with the byte
		// count and the offset where the chunk starts. The BO's int status is returned unchanged.
		return uploadThreadInfoBO.uploadThreadData(guid, data, length,
				startPosition);
	}
	
	/**
	 * 根据下载文件信息的Id和开始位置获取自定义大小的数据内容
	 * 
	 * @param downloadFileInfoId
	 *            下载文件信息的Id
	 * @param startPosition
	 *            开始位置
	 * @param length
	 *            大小
	 * @return 数据内容
	 * @throws AppException
	 */
	public byte[] downloadData(Integer downloadFileInfoId, long startPosition,
			int length) throws AppException {
		// Reads a slice of the file behind a download record: length bytes from startPosition.
		// Unlike the chunked upload path, the data comes back as a primitive byte[].
		return downloadFileInfoBO.downloadData(downloadFileInfoId,
				startPosition, length);
	}
	
	/**
	 * 根据id查找数据交换规则表
	 * 
	 * @param txtFileRuleId
	 *            数据交换规则表Id
	 * @return TxtFileRuleDTO 数据传送对象
	 * @throws AppException
	 */
	public TxtFileRuleDTO findTxtFileRuleById(Integer txtFileRuleId)
			throws AppException {
		TxtFileRule txtFileRule = txtFileRuleBO
				.findTxtFileRuleById(txtFileRuleId);
		// A null from the BO returns null before getDataType() is read.
		if (txtFileRule == null)
			return null;

		TxtFileRuleDTO txtFileRuleDTO = new TxtFileRuleDTO();
		ExchUtils.copyProperties(txtFileRuleDTO, txtFileRule);
		// The rule's data type object is flattened to its id; a rule without one ends in
		// NullPointerException.
		txtFileRuleDTO.setDatatypeid(txtFileRule.getDataType().getDataTypeId());
		return txtFileRuleDTO;
	}
	
	/**
	 * 根据数据类型Id查找数据交换规则表
	 * 
	 * @param dataTypeId
	 *            数据类型ID
	 * @return TxtFileRuleDTO 数据传送对象
	 * @throws AppException
	 */
	public TxtFileRuleDTO findTxtFileRuleByDataTypeId(Integer dataTypeId)
			throws AppException {
		// Same conversion, keyed by data type id; the single-object return means one rule per data
		// type is expected from the BO.
		TxtFileRule txtFileRule = txtFileRuleBO
				.findTxtFileRuleByDataTypeId(dataTypeId);
		if (txtFileRule == null)
			return null;

		TxtFileRuleDTO txtFileRuleDTO = new TxtFileRuleDTO();
		ExchUtils.copyProperties(txtFileRuleDTO, txtFileRule);
		txtFileRuleDTO.setDatatypeid(txtFileRule.getDataType().getDataTypeId());
		return txtFileRuleDTO;
	}
	
	/**
	 * 添加数据交换规则表
	 * 
	 * @param txtFileRuleDTO
	 *            TxtFileRuleDTO 数据传送对象
	 * @return 生成的txtFileRuleId
	 * @throws AppException
	 */
	public Integer addTxtFileRule(TxtFileRuleDTO txtFileRuleDTO)
			throws AppException {
		TxtFileRule txtFileRule = new TxtFileRule();
		ExchUtils.copyProperties(txtFileRule,txtFileRuleDTO);
		// The data type link travels as a separate id argument beside the copied rule.
		Integer txtFileRuleId = txtFileRuleBO.addTxtFileRule(txtFileRule,txtFileRuleDTO.getDatatypeid());
		return txtFileRuleId;
	}

	/**
	 * 修改数据交换规则表
	 * 
	 * @param txtFileRuleDTO
	 *            TxtFileRuleDTO 数据传送对象
	 * @throws AppException
	 */
	public void updateTxtFileRule(TxtFileRuleDTO txtFileRuleDTO)
			throws AppException {
		TxtFileRule txtFileRule= new TxtFileRule();
		// Only the copied entity goes to the BO; no data type id travels separately on update.
		ExchUtils.copyProperties(txtFileRule,txtFileRuleDTO);
		txtFileRuleBO.updateTxtFileRule(txtFileRule);
	}
	
	/**
	 * 根据下载文件信息的Id更新对应上传文件信息的状态并记录意外信息
	 * 
	 * @param downloadFileInfoId
	 *            下载文件信息的Id
	 * @param uploadState
	 *            上传状态
	 * @param backInfo
	 *            意外信息
	 * @throws AppException
	 */
	public void updateUploadFileInfoBackinfoBydownloadFileInfoId(
			Integer downloadFileInfoId, int uploadState, String backInfo)
			throws AppException {
		// Runs two steps in order: resolve the upload record id from the download id, then update
		// that upload record's state and back info. The second call depends on the first call's
		// result.
		Integer uploadInfoId=downloadFileInfoBO.finduploadFileInfoIdBydownloadFileInfoId(downloadFileInfoId);
		// The resolved id is passed on without a null check.
		uploadFileInfoBO.updateUploadBackInfo(uploadInfoId,uploadState,backInfo);
	}

	
	/**
	 * 删除数据交换规则表
	 * 
	 * @param txtFileRuleId
	 *            数据交换规则表Id
	 * @throws AppException
	 */
	public void deleteTxtFileRule(Integer txtFileRuleId)
			throws AppException {
		// Forwards the id; any field rules linked to this file rule are left to the BO.
		txtFileRuleBO.deleteTxtFileRule(txtFileRuleId);
	}
			
	
	/**
	 * 根据id查找TXT文件规则表
	 * 
	 * @param txtFieldRuleId
	 *            TXT文件规则表Id
	 * @return TxtFieldRuleDTO 数据传送对象
	 * @throws AppException
	 */
	public TxtFieldRuleDTO findTxtFieldRuleById(Integer txtFieldRuleId)
			throws AppException {
		TxtFieldRule txtFieldRule = txtFieldRuleBO
				.findTxtFieldRuleById(txtFieldRuleId);
		// A null from the BO returns null before the file-rule link is read.
		if (txtFieldRule == null)
			return null;

		TxtFieldRuleDTO txtFieldRuleDTO = new TxtFieldRuleDTO();
		ExchUtils.copyProperties(txtFieldRuleDTO, txtFieldRule);
		// The parent file rule is flattened to its id, the same link that
		// findTxtFieldRuleByTxtFileRuleId queries by.
		txtFieldRuleDTO.setTxtfileruleid(txtFieldRule.getTxtFileRule()
				.getTxtFileRuleId());
		return txtFieldRuleDTO;
	}
	
	/**
	 * 根据数据交换规则表 的Id查找TXT文件规则表
	 * 
	 * @param txtFileRuleId
	 *            数据交换规则表Id
	 * @return List TxtFieldRuleDTO集
	 * @throws AppException
	 */
	public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId)
			throws AppException {
		// Returns all field rules under one file rule, converted in the BO's order; the list must
		// not be null.
		List txtFieldRuleList = txtFieldRuleBO
				.findTxtFieldRuleByTxtFileRuleId(txtFileRuleId);
		List txtFieldRuleDTOList = new ArrayList(txtFieldRuleList.size());
		for (int i = 0; i < txtFieldRuleList.size(); i++) {
			TxtFieldRule txtFieldRule = (TxtFieldRule) txtFieldRuleList.get(i);
			TxtFieldRuleDTO txtFieldRuleDTO = new TxtFieldRuleDTO();
			ExchUtils.copyProperties(txtFieldRuleDTO, txtFieldRule);
			txtFieldRuleDTO.setTxtfileruleid(txtFieldRule.getTxtFileRule()
					.getTxtFileRuleId());
			txtFieldRuleDTOList.add(txtFieldRuleDTO);
		}

		return txtFieldRuleDTOList;
	}
	
	/**
	 * 添加TXT文件规则表
	 * 
	 * @param txtFieldRuleDTO
	 *            TxtFieldRuleDTO 数据传送对象
	 * @return 生成的txtFieldRuleId
	 * @throws AppException
	 */
	public Integer addTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO)
			throws AppException {
		TxtFieldRule txtFieldRule= new TxtFieldRule();
		ExchUtils.copyProperties(txtFieldRule,txtFieldRuleDTO);
		// The parent file rule's id travels as a separate argument beside the copied field rule.
		Integer txtFieldRuleId = txtFieldRuleBO.addTxtFieldRule(txtFieldRule,txtFieldRuleDTO.getTxtfileruleid());
		return txtFieldRuleId;
	}

	/**
	 * 修改TXT文件规则表
	 * 
	 * @param txtFieldRuleDTO
	 *            TxtFieldRuleDTO 数据传送对象
	 * @throws AppException
	 */
	public void updateTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO)
			throws AppException {
		TxtFieldRule txtFieldRule= new TxtFieldRule();
		// Only the copied entity is sent; the parent id in the DTO is not passed separately on
		// update.
		ExchUtils.copyProperties(txtFieldRule,txtFieldRuleDTO);
		txtFieldRuleBO.updateTxtFieldRule(txtFieldRule);
	}

	
	/**
	 * 删除TXT文件规则表
	 * 
	 * @param txtFieldRuleId
	 *            TXT文件规则表Id
	 * @throws AppException
	 */
	public void deleteTxtFieldRule(Integer txtFieldRuleId)
			throws AppException {
		txtFieldRuleBO.deleteTxtFieldRule(txtFieldRuleId);
	}

	/**
	 * 上传文件
	 * 
	 * @param uploadAppSystemCode
	 *            上传应用系统编码
	 * @param downloadAppSystemCode
	 *            下载应用系统编码
	 * @param dataTypeCode
	 *            数据交换类型编码
	 * @param fileName
	 *            文件名
	 * @param data
	 *            文件内容
	 * @throws AppException
	 */
	public void uploadFileTodb(String uploadAppSystemCode,String[] downloadAppSystemCode,String dataTypeCode,String fileName,Byte[] data) throws AppException{
		// Unboxes the incoming Byte[] into a primitive byte[] for the BO. A null array throws at
		// length, and a null element throws NullPointerException when unboxed.
		byte[] dataBuffer= new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			dataBuffer[i] = (byte) data[i];
		}
		
		// Drops this method's reference to the boxed array before the BO call, so this frame holds
		// only the primitive copy; the caller's own reference is unaffected.
		data =null;
		// All routing data goes as codes, not ids. The download code array is not de-duplicated
		// here, unlike in findUploadThreadInfo.
		uploadFileInfoBO.uploadFileTodb(uploadAppSystemCode, downloadAppSystemCode, dataTypeCode, fileName, dataBuffer);
	}
	/**
	 * 下载文件内容
	 * 
	 * @param exchangeid
	 *            交换ID
	 * @return 文件内容
	 * @throws AppException
	 */
	public byte[] downloadFilecontent(String exchangeid) throws AppException{
		// Whole-file download keyed by exchange id, returned as one byte[] rather than in the
		// chunks of downloadData.
		return uploadFileInfoBO.downloadFilecontent(exchangeid);
	}
	
	
	/**
	 * 根据应用系统编码获得生成列表查询发送文件的所有信息
	 * 
	 * @param uploadAppSystemCode
	 * 应用系统编码
	 * @return 结果集
	 * @throws AppException
	 */
	public List findUploadFileInfo(String uploadAppSystemCode)
			throws AppException {
		// The BO's list is returned as is, with no DTO conversion, so its element type is whatever
		// the BO produces.
		return uploadFileInfoBO.findUploadFileInfo(uploadAppSystemCode);
	}
	
	/**
	 * 根据应用系统编码获得生成接收列表查询的所有信息
	 * 
	 * @param appSystemCode
	 * 应用系统编码
	 * @return 结果集
	 * @throws AppException
	 */
	public List findUploadFileInfoByReceive(String appSystemCode)
			throws AppException {
		// Pass-through to findUploadFileInfobyRec; as above, the BO's list is not converted here.
		return uploadFileInfoBO.findUploadFileInfobyRec(appSystemCode);
	}
	
	/**
	 * 更新文件下载状态
	 * 
	 * @param exchangeid
	 * 文件ID
	 * @param appSystemCode
	 *            更新的应用系统编码
	 * @param state
	 * 文件状态
	 * @throws AppException
	 */
	public void updateDownloadState(String exchangeid,String appSystemCode,int state)
			throws AppException {
		// Keyed by exchange id and app system code rather than by a download record id, unlike
		// updateDownloadFileInfoState.
		downloadFileInfoBO.updateDownloadState(exchangeid,appSystemCode,state);
	}
	
	/**
	 * 根据指定数据类型获得生成接收列表查询的所有信息
	 * 
	 * @param dataTypes
	 * 数据类型编码
	 * @return 结果集
	 * @throws AppException
	 */
	public List findUploadFileInfoBydataType(List dataTypes)
			throws AppException {
		// Both the list of data type codes and the result pass through unconverted.
		return uploadFileInfoBO.findUploadFileInfoBydataType(dataTypes);
	}
}
