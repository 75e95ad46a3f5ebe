/*
 * Declares a remote service contract and has no behaviour of its own, so every operation is left
 * to an implementing class. Most methods take a UserDTO as the caller context and pass raw List or
 * Map collections whose element types the signatures leave open, so callers and implementations
 * have to agree on the contents outside the compiler. Failures are declared either as Exception or
 * as AppException, depending on the method, and some methods declare no checked exception at all.
 */
package gov.calridor.fasp.ex.remote;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.service.dto.UserDTO;

import java.util.List;
import java.util.Map;

public interface IExService {
	/**
	 * The element-code methods share one shape: a table name picks the target and the list carries
	 * the entries. Each returns a List whose contents the signature does not fix.
	 */
	public List createElementCode(UserDTO userInfo, String tableName, List elementCodeList) throws Exception;
	
	public List deleteElementCode(UserDTO userInfo, String tableName, List elementCodeList) throws Exception;

	public List updateElementCode(UserDTO userInfo, String tableName, List elementCodeList) throws Exception;

	public List findHistoryVersionByElementCode(UserDTO userInfo, String tableName) throws Exception;

	public String findPhysicalTable(UserDTO userInfo, String logicTable) throws Exception;

	public List findAllElementCode(UserDTO userInfo, String tableName) throws Exception;
	
	/**
	 * The voucher save and delete calls return a Map rather than a List, so their results come
	 * back keyed by whatever the implementation chooses.
	 */
	public Map saveGLVoucher(List voucherList) throws Exception;

	public Map saveAllVoucher(List voucherList) throws Exception;

	public Map deleteGLVoucher(List voucherList) throws Exception;

	/**
	 * Returns nothing, so a failure can only reach the caller as a thrown exception.
	 */
	public void updateGLVoucher(List voucherList, List yjzhIdList) throws Exception;

	/**
	 * The record parameter is typed as BaseDTO, so any subtype can be passed, while the result is
	 * narrowed to CtrlRecordDTO.
	 */
	public CtrlRecordDTO findMatchCtrlRecord(int branch, BaseDTO   ctrlRecord) throws Exception;
	
	public int findItmeItByCode(UserDTO userInfo, String calcuItemCode, String codeType) throws Exception;

	public List findVchTypeList() throws Exception;

	public Map findAllElementColumn(UserDTO userInfo) throws Exception;

	/**
	 * Returns an int array rather than a single ID, and the signature does not fix its length.
	 */
	public int[] findMatchCtrlRecordID(int branch, VoucherDTO voucher) throws Exception;

	public String findAllElementCodeEx(UserDTO userInfo, String tableName) throws Exception;

	/**
	 * Unlike most neighbouring methods, this one takes no UserDTO and declares no checked
	 * exception.
	 */
	public List getElementCodeBySessionId(String tableName);

	public void logout();

	public CommonElementDTO findElementInfoByCode(String codeType, String code) throws Exception;

	public Map getFaspComRule();

	public List deleteErrorData(List yjzhIdList) throws Exception;
	
	public List saveGLVoucherForUpdate(List voucherList) throws Exception;

	public void saveGLVoucherForUpdateTagVoucher(List ctrlRecordList) throws Exception;

	public List findAllElementCodeByElement(UserDTO userInfo, String tableName, String elementId) throws AppException;

	/**
	 * login receives the user, whereas logout takes no arguments, so how the two calls are paired
	 * is left to the implementation.
	 */
	public void login(UserDTO cUser) throws AppException;

	public List queryGlRecordbdgUniqueVoucher(UserDTO userInfo, String sAccYear, String sFuncBdgId, List subElementInfos)
			throws AppException;

	public List createElement(UserDTO userInfo, List elementInfo) throws AppException;

	/**
	 * The statement travels as one raw string, and nothing is returned to confirm its effect.
	 */
	public void executeSQL(UserDTO userInfo, String sSQL) throws AppException;

	public List deleteElement(UserDTO userInfo, List elementId) throws AppException;

	public List createTable(UserDTO userInfo, List tableInfo) throws AppException;

	public List deleteTable(UserDTO userInfo, List tableName) throws AppException;

	public List createColumn(UserDTO userInfo, List columnInfo) throws AppException;

	public List deleteColumn(UserDTO userInfo, List columnInfo) throws AppException;

	public void clearCache(UserDTO userInfo) throws AppException;

	public String getVersion(UserDTO userInfo) throws AppException;
	/**
	   *工资发放数据归集
	   * @param userInfo
	   * @param year
	   * @param month
	   * @param agencyCode
	   * @throws Exception
	   */
	public void getCollectFromWageDetail(UserDTO userInfo, int year, int month, String agencyCode)throws Exception;
	
	
	/**
	   *删除指定单位指定年月的工资明细
	   * @param userInfo
	   * @param year
	   * @param month
	   * @param agencyCode
	   */
	 public void deleteFromWageDatailByAgency(UserDTO userInfo, int year, int month, String agencyCode);
	 
	 
	 
	 /**
	  * 删除指定年月的工资信息
	  * @param year
	  * @param month
	  */
	 public void deleteWage(int year, int month);
	 
	 /**
		 * 删除指定年月的工资确认信息
		 * @param year
		 * @param month
		 */
		public void deleteWageComfirm(int year, int month);
		
		
		/**
		 * Year and month are Strings here, while the wage deletions above take ints, so callers
		 * must convert between the two forms.
		 */
		public void deleteBankReportData(String year,String month);

	public void refreshElementCache(UserDTO userInfo) throws AppException;

	public List getWageCollect(UserDTO userInfo, String year, String month) throws AppException;	
	
	public List exIBankfinVch(UserDTO userInfo, Map map) throws Exception;
	
	public List exIBankfindCardState(UserDTO userInfo, String cardNum) throws Exception;
	
	public List exIBankdoVch(UserDTO userInfo, List list) throws Exception;

	public void exIBankdoPrintInformation(UserDTO userInfo, List list) throws Exception;

	public void exIBankdoAccreditInform(UserDTO userInfo,Map param) throws Exception;

	public List exIBankRefundInform(UserDTO userInfo, List list) throws Exception;

	/**
	 * Takes the new and the old voucher together and returns a VoucherDTO whose relation to either
	 * argument the signature does not fix.
	 */
	public VoucherDTO updateVoucher(VoucherDTO paramVoucher, VoucherDTO oldVoucher) throws Exception;

	public void returnVoucherFromCheck(UserDTO userInfo, List list) throws Exception;

	public void doubtVoucherFromCheck(UserDTO userInfo, List list) throws Exception;

	public void sendVoucherFromCheck(UserDTO userInfo, List list) throws Exception;

	public void exIBankdoCardConReturnVch(UserDTO userInfo, List list) throws Exception;

	public void exIBankdoCreateCardInfo(UserDTO userInfo, List list) throws Exception;
}
