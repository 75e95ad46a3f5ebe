/*
 * Declares the data-access contract for voucher templates and the records tied to them: template
 * headers, template relations, bill feedback settings, voucher generation and automatic voucher
 * rules, bank data share entries, mould sub-account and sub-detail rows, and unite rules. Services
 * reach storage only through these signatures. Write order, transactions and null handling belong
 * to the implementing class. Collections go in and come out as raw Lists, so element types are a
 * convention between caller and implementation, and callers must cast each element. Only some
 * methods declare AppException, so callers of the others cannot rely on catching it.
 */
package gov.calridor.fasp.fm.vouchertemplate.dao;

import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateUniteRuleDTO;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmvouchruleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface IFmVoucherTemplateDAO {
	/**
	 * Both filters are primitive ints, so a caller cannot pass null to mean no filter.
	 */
	public List findAllVoucherTemplateByInfo(int stype, int acctTypeID);

	/**
	 * Of the three batch template methods, only create returns a List, so callers that need the
	 * stored result should read the return value; delete declares no AppException.
	 */
	public List createVoucherTemplate(List List) throws AppException;

	public void updateVoucherTemplate(List List) throws AppException;

	public void deleteVoucherTemplate(List List);

	public void saveFmVchTemplate(FmVoucherTemplateDTO fmVouchertempatedto);

	public void deleteFmVchTemplate(FmVoucherTemplateDTO fmVouchertempatedto);

	/**
	 * Takes an Integer id, so null can be passed; the two-key lookup below takes primitive ints
	 * instead.
	 */
	public FmVoucherTemplateDTO findVoucherTemplateByVchTmpId(
			Integer fmVouchertempateVchmouldid);

	public List findVchTemplate(Integer vchClsId);

	public FmVoucherTemplateDTO findVoucherTemplate(int vchMouldId, int vchClsId);

	public List findVchTemplateByAppType(Integer appType);

	public void saveOrUpdateFmVchTempRelation(
			FmVchTemplateRelationDTO fmTemplationrelationdto);

	public void deleteFmVchTempRelation(
			FmVchTemplateRelationDTO fmTemplationrelationdto);

	public List findAcctElement4ScopeRule(int stype);

	public List findAcctSysTypeElement4ScopeRule(int stype);

	public List findVchTemplationRelations(Integer acctTypeId,
			Integer vchClsId, Integer elementId, Integer elementValueId);

	/**
	 * Returns a feedback DTO, so callers should continue with the returned object rather than
	 * assume the argument was changed.
	 */
	public BsBillFeedBackInfoDTO saveOrUpdateBsBillFeedBack(
			BsBillFeedBackInfoDTO fmTemplationrelationdto);

	/**
	 * Overloaded with the (acctID, vouchertypeid) form further down: a DTO argument selects this
	 * form and a pair of Integers selects the other.
	 */
	public void deleteBsBillFeedBack(BsBillFeedBackInfoDTO fmTemplationrelationdto);

	public List findBsBillFeedBackInfo(Integer acctTypeId);

	public BsBillFeedBackInfoDTO findBsBillFeedBack(Integer acctTypeId, Integer billInfoId, Integer billTypeId);

	public void deleteBSBillFeedBackByVchId(Integer vchID);

	/**
	 * Overloaded: a single Integer selects this form, and an int plus an Integer selects the
	 * two-key form.
	 */
	public FmVchTemplateRelationDTO findTmpRelation(Integer fromid);
	
	public FmVchTemplateRelationDTO findTmpRelation(int vchTypeID, Integer vchClsId);

	public boolean checkIsRef(Integer vchID);

	public VoucherTypeDTO findVoucherType(String vchtypecode) throws AppException;

	/**
	 * The table and key column are passed as strings, so the caller chooses what is read; the Acct
	 * and UnAcct variants add an account code and year, and the AcctAll variant does not.
	 */
	public List findDataByTableAndPK(String tableName, String pkName, int key,
			List billIds, String digest);

	public List findDataByTableAndPKAcct(String tableName, String pkName, int key,
			List billIds, String digest ,String acctCode, int acctYear);

	public List findDataByTableAndPKAcctAll(String tableName, String pkName, int key,
			List billIds, String digest);

	public List findDataByTableAndPKUnAcct(String tableName, String pkName, int key,
			List billIds, String digest, String acctCode, int acctYear);

	public void deleteBsBillFeedBack(Integer acctID,Integer vouchertypeid);

	/**
	 * 判断摘要规则是否被反馈设置引用
	 */
	public boolean checkDegestRule(Integer vchDigestId);

	/**
	 * 保存或更新凭证生成规则
	 * @param fmVoucherRules
	 * @return
	 * @throws AppException
	 */
	public FmvouchruleDTO saveOrUpdateFmVoucherRules(FmvouchruleDTO fmVoucherRules)
		throws AppException;

	/**
	 * 删除凭证生成规则
	 * @param fmVoucherRules
	 * @throws AppException
	 */
	public void deleteFmVoucherRules(FmvouchruleDTO fmVoucherRules)
		throws AppException;

	/**
	 * 查找凭证生成规则
	 * @return
	 */
	public List findAllFmVoucherRule();

	public List findFmVoucherRule(int acctSysTypeId);

	public void deleteFmVoucherRulesByvchmouldid(int acctSysTypeId);

	public List findFmBsFeedBack(int billTypeID, List accts)
		throws AppException;

	public FmBankDataShareDTO findFmBankDataShare(String type, int acctyear);

	public List findFmBankDataByType(String type);

	public void createFmBankDataShare(List dataShareDTO);

	public void deleteFmBankDataShare(List dataShareDTO);

	public void updateFmBankDataShare(String tableName, int pkName, int key);

	public List findFmBsFeedbackBySQLs(List sqls) throws AppException;

	/**
	 * The automatic voucher rule methods take a template id; saveFmAutoVoucherRules alone takes no
	 * id and declares no AppException.
	 */
	public List findFmAutoVoucherRules(int vchMouldId) throws AppException;

	public void createFmAutoVoucherRules(int vchMouldId, List dto) throws AppException;

	public void updateFmAutoVoucherRules(int vchMouldId, List dto) throws AppException;

	public void deleteFmAutoVoucherRules(int vchMouldId, List dto) throws AppException;

	public void deleteAllFmAutoVoucherRules(int vchMouldId) throws AppException;

	public void saveFmAutoVoucherRules(List dto);

	public List findFmTmpRelations(int vchMouldId);

	public List findVchBillidByVchtype(int vchtypeID);

	/**
	 * Returns an int rather than a boolean like checkIsRef, so callers depend on the
	 * implementation for what each value means.
	 */
	public int checkFmVchRefByVchtypeAndBillid(int vchtypeID, int billid);

	/**
	 * Applies one status value to every id in the list.
	 */
	public void UpdateAccountStatus(List accountIds, int acctStatus) throws AppException;

	public List findVchnoFromVchid(List vchIds);

	public List ifIsRef(int vchtypeID, StringBuffer s);

	public List findPayid();

	public List findPayidFromFeedBacks(List feedbacks);

	public boolean ifIsPayBill(int vchtypeID, int acctID);
	
	public String ifVchTypeIdExist(Integer vchtypeID);
	
	/**
	 * Neither this method nor the next takes arguments, so the rows they act on are chosen
	 * entirely by the implementation.
	 */
	public List findFeedBackByVchid();

	public void deleteFeedBackByTempTable();

	public void updateFmVoucherTemplateDetail(FmVoucherTemplateDetailDTO dto);

	public void deleteMoreRelation();

	/**
	 * For mould sub-account and sub-detail rows, save and update return a List while delete
	 * returns nothing; each lookup goes by its parent id as an Integer.
	 */
	public List saveFmMouldsubacct(List fmMouldsubacctList);

	public List updateFmMouldsubacct(List fmMouldsubacctList);

	public void deleteFmMouldsubacct(List fmMouldsubacctList);

	public List findFmMouldsubacctByVchMouldID(Integer iVchMouldID);

	public List saveFmMouldsubdetails(List fmMouldsubdetailList);

	public List updateFmMouldsubdetails(List fmMouldsubdetailList);

	public void deleteFmMouldsubdetails(List fmMouldsubdetailList);

	public List findFmMouldsubdetailByVchMouldsubID(Integer iVchMouldsubID);

	/**
	 * Save-or-update returns the DTO; the list lookup filters by account system type and records
	 * id, both Integers.
	 */
	public FmVoucherTemplateUniteRuleDTO saveOrUpdateFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule);

	public void deleteFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule);

	public List findAllVchTempUniteRule(Integer acctSysTypeId, Integer recordsId);
}
