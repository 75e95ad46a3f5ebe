/*
 * Declares the exchange service operations as lookups, adds, updates and deletes over application
 * systems, data types, download records, upload records, upload thread records and text file and
 * field rules, plus calls that move file bytes. Arguments and single results are DTO classes from
 * the service.dto package or plain ids, codes and ints, while every collection result is a raw
 * List whose element type the signatures do not state. Every method declares the checked
 * AppException, so callers must catch or rethrow it.
 */
package gov.calridor.fasp.xch.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;
import java.util.List;

/**
 * ExchangeServiceBPO 的服务接口
 */
public interface IExchangeService {

	/**
	 * Ids are Integer objects while account years, dept types and states are int, so only ids can
	 * be passed as null.
	 */
	public AppSystemDTO findAppSystemById(Integer appSystemId) throws AppException;

	public List findAllAppSystem() throws AppException;

	public List findAppSystemByAccountYear(int accountYear) throws AppException;

	/**
	 * The code is passed together with an account year, as in
	 * findDataTypeByDataTypeCodeAndAccountYear, rather than alone.
	 */
	public AppSystemDTO findAppSystemByAppSystemCodeAndAccountYear( String appSystemCode, int accountYear) throws AppException;

	public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) throws AppException;

	/**
	 * Each of these two adds one filter argument to findAppSystemByDownloadDataTypeId: first
	 * deptType, then deptCode as well.
	 */
	public List findAppSystemByDownloadDataTypeIdAndDeptType( Integer dataTypeId, int deptType) throws AppException;

	public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode( Integer dataTypeId, int deptType, String deptCode) throws AppException;

	public List findAppSystemByUploadDataTypeId(Integer dataTypeId) throws AppException;

	/**
	 * The single add returns an Integer while the batch addAll form returns a List; updateAll
	 * likewise returns a List although the single update returns nothing.
	 */
	public Integer addAppSystem(AppSystemDTO appSystemDTO) throws AppException;

	public List addAllAppSystem(List appSystemDTOList) throws AppException;

	public void updateAppSystem(AppSystemDTO appSystemDTO) throws AppException;

	public List updateAllAppSystem(List appSystemDTOList) throws AppException;

	public void deleteAppSystem(Integer appSystemId) throws AppException;

	public void deleteAllAppSystem(List appSystemIdList) throws AppException;

	public DataTypeDTO findDataTypeById(Integer dataTypeId) throws AppException;

	public List findAllDataType() throws AppException;

	public List findDataTypeByAccountYear(int accountYear) throws AppException;

	public DataTypeDTO findDataTypeByDataTypeCodeAndAccountYear( String dataTypeCode, int accountYear) throws AppException;

	public List findDataTypeByUploadAppSystemId(Integer appSystemId) throws AppException;

	/**
	 * Takes all data type ids for one application system in one array;
	 * setDownloadDataTypesOfAppSystem has the same shape.
	 */
	public void setUploadDataTypesOfAppSystem(Integer appSystemId,Integer[] dataTypeId) throws AppException;

	public List findDataTypeByDownloadAppSystemId(Integer appSystemId) throws AppException;

	public void setDownloadDataTypesOfAppSystem(Integer appSystemId,Integer[] dataTypeId) throws AppException;

	public Integer addDataType(DataTypeDTO dataTypeDTO) throws AppException;

	public List addAllDataType(List dataTypeDTOList) throws AppException;

	public void updateDataType(DataTypeDTO dataTypeDTO) throws AppException;

	public List updateAllDataType(List dataTypeDTOList) throws AppException;

	public void deleteDataType(Integer dataTypeId) throws AppException;

	public void deleteAllDataType(List dataTypeIdList) throws AppException;

	public DownloadAndUploadFileInfoDTO findDownloadAndUploadFileInfoById( Integer downloadFileInfoId) throws AppException;

	public List findDownloadAndUploadFileInfoByAppSystemId( Integer appSystemId) throws AppException;

	public List findWaitDownloadAndUploadFileInfoByAppSystemId( Integer appSystemId) throws AppException;

	/**
	 * maxsize is an int bound passed with the app system id, whereas
	 * findWaitDownloadAndUploadFileInfoByAppSystemId takes no bound.
	 */
	public List findWaitDownloadInfoForSpecifyMaxCount( Integer appSystemId, int maxsize) throws AppException;

	public List findDownloadAndUploadFileInfoByAppSystemIdAndDownloadState( Integer appSystemId, int downloadState) throws AppException;

	public DownloadFileInfoDTO findDownloadFileInfoById( Integer downloadFileInfoId) throws AppException;

	public List findDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException;

	public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException;

	public List findDownloadFileInfoByAppSystemIdAndDownloadState( Integer appSystemId, int downloadState) throws AppException;

	public List findDownloadFileInfoByUploadFileInfoId( Integer uploadFileInfoId) throws AppException;

	public Integer addDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO) throws AppException;

	public void updateDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO) throws AppException;

	public void deleteDownloadFileInfo(Integer downloadFileInfoId) throws AppException;

	public void updateDownloadFileInfoState(Integer downloadFileInfoId, int downloadState) throws AppException;

	public UploadFileInfoDTO findUploadFileInfoById(Integer uploadFileInfoId) throws AppException;

	public UploadFileInfoDTO findUploadFileInfoByExchangeId(String exchangeId) throws AppException;

	public List findUploadFileInfoByAppSystemId(Integer appSystemId) throws AppException;

	public List findUploadFileInfoByAppSystemIdAndUploadState( Integer appSystemId, int uploadState) throws AppException;

	/**
	 * Identifies an upload by app system id, file name and MD5 string together and returns only
	 * the int state, not a DTO; findUploadStateByExchangeId does the same from an exchange id.
	 */
	public int findUploadStateByAppSystemIdAndFileNameAndMd5(Integer appSystemId, String fileName, String md5value) throws AppException;

	public int findUploadStateByExchangeId(String exchangeId) throws AppException;

	public Integer addUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO) throws AppException;

	public void updateUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO) throws AppException;

	public void deleteUploadFileInfo(Integer uploadFileInfoId) throws AppException;

	public void updateUploadFileInfoState(Integer uploadFileInfoId, int uploadState) throws AppException;

	public UploadThreadInfoDTO findUploadThreadInfoByGuid(String guid) throws AppException;

	/**
	 * Takes an UploadFileInfoDTO together with an array of download app system codes, codes rather
	 * than ids.
	 */
	public List findUploadThreadInfo(UploadFileInfoDTO uploadFileInfoDTO ,String[] downloadAppSystemCode) throws AppException;

	public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId) throws AppException;

	/**
	 * Overloaded: the single-DTO form returns an Integer and the List form returns void, so the
	 * batch form gives the caller nothing back.
	 */
	public Integer addUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO) throws AppException;

	public void addUploadThreadInfo(List uploadThreadInfoDTOlist) throws AppException;

	/**
	 * Passes a List of thread DTOs under one exchange id string rather than an upload record id.
	 */
	public void sendUploadThreadInfo(String exchangeId, List uploadThreadInfoDTOlist) throws AppException;

	public void updateUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO) throws AppException;

	public void deleteUploadThreadInfo(Integer uploadThreadInfoId) throws AppException;

	public void updateUploadThreadInfoState(Integer uploadThreadInfoId, int threadState) throws AppException;

	/**
	 * data is a boxed Byte[], not byte[], so callers box each byte before the call; length is an
	 * int, startPosition a long, and the result an int.
	 */
	public int uploadThreadData(String guid, Byte[] data, int length, long startPosition) throws AppException;

	/**
	 * The opposite direction returns a primitive byte[] for a download record id, a long
	 * startPosition and an int length.
	 */
	public byte[] downloadData(Integer downloadFileInfoId, long startPosition, int length) throws AppException;

	public TxtFileRuleDTO findTxtFileRuleById(Integer txtFileRuleId) throws AppException;

	public TxtFileRuleDTO findTxtFileRuleByDataTypeId(Integer dataTypeId) throws AppException;

	public Integer addTxtFileRule(TxtFileRuleDTO txtFileRuleDTO) throws AppException;

	public void updateTxtFileRule(TxtFileRuleDTO txtFileRuleDTO) throws AppException;

	/**
	 * Keyed by a download record id but takes an uploadState and a backInfo, names matching
	 * UploadFileInfo's uploadState and backinfo fields.
	 */
	public void updateUploadFileInfoBackinfoBydownloadFileInfoId( Integer downloadFileInfoId, int uploadState, String backInfo) throws AppException;

	public void deleteTxtFileRule(Integer txtFileRuleId) throws AppException;

	public TxtFieldRuleDTO findTxtFieldRuleById(Integer txtFieldRuleId) throws AppException;

	public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId) throws AppException;

	public Integer addTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO) throws AppException;

	public void updateTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO) throws AppException;

	public void deleteTxtFieldRule(Integer txtFieldRuleId) throws AppException;

	/**
	 * Works by codes and a file name rather than ids: one upload code, an array of download codes,
	 * a data type code, and the content as a boxed Byte[].
	 */
	public void uploadFileTodb(String uploadAppSystemCode,String[] downloadAppSystemCode,String dataTypeCode,String fileName,Byte[] data) throws AppException;

	/**
	 * Returns the content as a primitive byte[] keyed only by an exchange id string.
	 */
	public byte[] downloadFilecontent(String exchangeid) throws AppException;

	public List findUploadFileInfo(String uploadAppSystemCode) throws AppException;

	public List findUploadFileInfoByReceive(String appSystemCode) throws AppException;

	/**
	 * Changes a download state addressed by exchange id and app system code instead of by download
	 * record id as in updateDownloadFileInfoState.
	 */
	public void updateDownloadState(String exchangeid,String appSystemCode,int state) throws AppException;

	/**
	 * Takes a raw List of data types whose element type is not stated here.
	 */
	public List findUploadFileInfoBydataType(List dataTypes) throws AppException;

}
