/*
 * Exposes account, account-category, accounting-element and exchange-rate operations as a service.
 * Each method hands its arguments unchanged to one of two injected business objects and returns
 * that object's result unchanged. theFmAccountBO handles everything except the rate methods, which
 * go to theFmExRateBO. Some methods first write a log entry through LogHelper.log with two fixed
 * strings, and the others write none. Both business objects are set through setters and must be in
 * place before the methods that use them are called, or those calls fail with a
 * NullPointerException.
 */
package gov.calridor.fasp.fm.account.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.bo.FmExRateBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

/**
 * 会计科目服务实现
 */
public class FmAccountBPO implements IFmAccountService {

	/**
	 * Target of every non-rate method; set through setTheFmAccountBO.
	 */
	private FmAccountBO theFmAccountBO;
	
	/**
	 * Used only by createRate, updateRate and deleteRate.
	 */
	private FmExRateBO theFmExRateBO;

	/**
	 * 获得会计科目列表
	 * 
	 * @return List
	 */
	public List findAllFmAccount() throws AppException {
		// Plain read with no log entry.
		return theFmAccountBO.findAllFmAccount();
	}

	public FmAccountDTO findFmAccountByID(int acctid) {
		// Delegates to findAccountByID, which is named differently on the business object. Unlike
		// the interface, it declares no AppException.
		return theFmAccountBO.findAccountByID(acctid);
	}
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,int acctSysTypeId){
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId,acctSysTypeId);
	}
	/**
	 * 保存会计科目
	 * 
	 * @param list
	 *            需要保存的会计科目列表
	 * @return List 返回保存后的会计科目列表
	 */
	public List saveFmAccount(List list) throws AppException {
		// The log entry is written before the save, so it exists even if the save throws.
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u4fdd\u5b58\u4f1a\u8ba1\u79d1\u76ee");
		return theFmAccountBO.createFmAccount(list);
	}
	/**
	 * 修改会计科目
	 * 
	 * @param list
	 *            修改会计科目列表
	 * @return List 修改后的会计科目
	 */
	public List updateFmAccount(List list) throws AppException {
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u4fee\u6539\u4f1a\u8ba1\u79d1\u76ee");
		return theFmAccountBO.updateFmAccount(list);
	}
	
	public Map updateFmAccountAndFmAcctElement(List fmAccountList,List fmAcctEleList)throws AppException{
		// Two-list overload of the business object's updateFmAccount. Unlike the one-list form, it
		// writes no log entry.
		return theFmAccountBO.updateFmAccount(fmAccountList,fmAcctEleList);
	}

	/**
	 * 删除会计科目
	 * 
	 * @param list
	 *            需要删除的会计科目列表
	 */
	public void deleteFmAccount(List list) throws AppException {
		// Logs, then deletes; nothing is returned to confirm what was removed.
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u5220\u9664\u4f1a\u8ba1\u79d1\u76ee");
		theFmAccountBO.deleteFmAccount(list);
	}

	/**
	 * 根据账套ID查询相应的会计科目
	 * 
	 * @param acctSysTypeID
	 */
	public List findFmAccountByAcctSysTypeID(int acctSysTypeID) {
		// Writes a log entry even though it only reads, unlike findFmAccountDTOs.
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u67e5\u8be2\u8d26\u5957\u4e0b\u7684\u4f1a\u8ba1\u79d1\u76ee");
		return theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeID);
	}
	

	/**
	 * 新增会计科目类别
	 */
	public List createAccountCls(List list) throws AppException {
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u65b0\u589e\u4f1a\u8ba1\u79d1\u76ee\u7c7b\u522b");
		return theFmAccountBO.createAccountCls(list);
	}
	/**
	 * 修改会计科目类别
	 */
	public void updateAccountCls(List list) throws AppException {
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u4fee\u6539\u4f1a\u8ba1\u79d1\u76ee\u7c7b\u522b");
		theFmAccountBO.updateAccountCls(list);
	}

	/**
	 * 删除会计科目类别
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void deleteAccountCls(List list) throws AppException {
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u5220\u9664\u4f1a\u8ba1\u79d1\u76ee\u7c7b\u522b");
		theFmAccountBO.deleteAccountCls(list);
	}

	public List findAccountClsByAcctSysTypeID(int PK) throws AppException {
		LogHelper.log("\u8d26\u52a1\u4f1a\u8ba1\u79d1\u76ee", "\u67e5\u8be2\u4f1a\u8ba1\u79d1\u76ee\u7c7b\u522b");
		// PK is an account system type id, passed unchanged to findFmAccountCls.
		return theFmAccountBO.findFmAccountCls(PK);
	}
	public Map findAllFmAccountAndFmAcctElement()throws AppException{
		return theFmAccountBO.findAllFmAccountAndFmAcctElement();
	}
	
	public Map createFmAccount(List fmAcctList,List fmAcctEleList)throws AppException{
		// Unlike saveFmAccount, this two-list create writes no log entry.
		return theFmAccountBO.createFmAccount(fmAcctList,fmAcctEleList);
	}
	/**
	 * 维护账户资金汇率
	 * @param rate
	 */
	public List createRate(List rate)throws AppException{
		// Rate methods log under a different first string from the account methods.
		LogHelper.log("\u8d26\u52a1\u6c47\u7387\u8bbe\u7f6e", "\u65b0\u589e\u4fdd\u5b58\u6c47\u7387");
		return theFmExRateBO.createRate(rate);
	}
	
	public List updateRate(List rate)throws AppException{
		LogHelper.log("\u8d26\u52a1\u6c47\u7387\u8bbe\u7f6e", "\u4fee\u6539\u4fdd\u5b58\u6c47\u7387");
		return theFmExRateBO.updateRate(rate);
	}
	
	public void deleteRate(List rate) throws AppException{
		LogHelper.log("\u8d26\u52a1\u6c47\u7387\u8bbe\u7f6e", "\u5220\u9664\u6c47\u7387");
		theFmExRateBO.deleteRate(rate);
	}

	/**
	 * Only the account business object has a getter; the rate one is write-only.
	 */
	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}
	
	/**
	 * Must be called before any rate method is used.
	 */
	public void setTheFmExRateBO(FmExRateBO theFmExRateBO) {
		this.theFmExRateBO = theFmExRateBO;
	}
	
	/**
	 * 查询账务会计科目和账务核算元素
	 */	
	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int acctSysTypeId){
		// Returns the business object's Map as is, built from the single type id.
		return theFmAccountBO.findFmAcctAndAcctEleByFmAcctSysTypeId4UI(acctSysTypeId);
	}
	
	/**
	 * 查询账务系统类型下的会计科目
	 * @param acctSysTypeId 账务系统类型id
	 * @return List
	 */
	public List findFmAccountDTOs(int acctSysTypeId) throws AppException{
		// Read with no log entry.
		return  theFmAccountBO.findFmAccountDTOs(acctSysTypeId);
	}
	/**
	 * 按会计科目和当前的账务系统类型id 查询核算元素表
	 * @param acctSysTypeId
	 * @param acctId
	 * @return List
	 */
	public List findFmAcctElementDTOs(int acctSysTypeId,int acctId)throws AppException{
		return theFmAccountBO.findFmAcctElementDTOs(acctSysTypeId,acctId);
	}
	/**
	 * 当前层次的FmAcctItemDTO列表,以及自上而下追溯的每层上次的FmAcctItemDTO列表
	 * @param acctSysTypeId
	 * @param acctId
	 * @return List
	 */
	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId,int acctId)
			throws AppException {
		// Both ids go through unchanged; any walk up to higher levels happens in the business
		// object.
		return theFmAccountBO.findCurrAndSuperFmAcctElementDTOs(acctSysTypeId,acctId);
	}
}
