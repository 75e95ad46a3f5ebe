/*
 * Service facade for accounting accounts, account classes and exchange rates. Each method forwards
 * its arguments unchanged to either the account BO or the exchange-rate BO and returns that BO's
 * result. Most write operations and two queries first record a LogHelper entry with a module label
 * and action text; the rest delegate without logging. Both BOs are injected through setters and
 * must be set before any call.
 */
package gov.calridor.fasp.fm.account.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.bo.FmExRateBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;

public class FmAccountBPO implements IFmAccountService {

    private FmAccountBO theFmAccountBO;    //会计科目BO
    /**
     * Receives the three exchange-rate calls (createRate, updateRate, deleteRate); every other
     * method uses theFmAccountBO.
     */
    private FmExRateBO theFmExRateBO;

    /**
     * Empty constructor, so the BOs can be supplied afterwards through the setters.
     */
    public FmAccountBPO() {
    }

    public List findAllFmAccount() throws AppException {

        return this.theFmAccountBO.findAllFmAccount();
    }

    /**
     * Returns the same result as findAllFmAccount, because both call the same BO method.
     */
    public List findAllFmAccount1() throws AppException {
        return this.theFmAccountBO.findAllFmAccount();
    }

    public FmAccountDTO findFmAccountByID(int id) {

        return this.theFmAccountBO.findAccount(id);
    }

    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int id, int acctSysTypeId) {
        return this.theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(id, acctSysTypeId);
    }

    public List saveFmAccount(List dtos) throws AppException {
        // The log call comes before the BO call, so it runs even when the save then throws.
        LogHelper.log("账务会计科目", "保存会计科目");

        return this.theFmAccountBO.createFmAccount(dtos);
    }

    public List updateFmAccount(List dtos) throws AppException {
        LogHelper.log("账务会计科目", "修改会计科目");

        return this.theFmAccountBO.updateFmAccount(dtos);
    }

    public void deleteFmAccount(List dtos) throws AppException {
        LogHelper.log("账务会计科目", "删除会计科目");

        this.theFmAccountBO.deleteFmAccount(dtos);
    }

    /**
     * Logs on every call even though it only reads; the only other query that logs is
     * findAccountClsByAcctSysTypeID.
     */
    public List findFmAccountByAcctSysTypeID(int strAcctSysTypeID) {
        LogHelper.log("账务会计科目", "查询账套下的会计科目");

        return this.theFmAccountBO.findFmAccountsByAcctSysID(strAcctSysTypeID);

    }

    public List createAccountCls(List dtos) throws AppException {
        LogHelper.log("账务会计科目", "新增会计科目类别");

        return this.theFmAccountBO.createAccountCls(dtos);
    }

    public void updateAccountCls(List dtos) throws AppException {
        LogHelper.log("账务会计科目", "修改会计科目类别");

        this.theFmAccountBO.updateAccountCls(dtos);
    }

    public void deleteAccountCls(List dtos) throws AppException {
        LogHelper.log("账务会计科目", "删除会计科目类别");

        this.theFmAccountBO.deleteAccountCls(dtos);
    }

    public List findAccountClsByAcctSysTypeID(int strAcctSysTypeID)
            throws AppException {
        LogHelper.log("账务会计科目", "查询会计科目类别");

        return this.theFmAccountBO.findFmAccountCls(strAcctSysTypeID);

    }

    public Map findAllFmAccountAndFmAcctElement() throws AppException {

        return this.theFmAccountBO.findAllFmAccountAndFmAcctElement();
    }

    /**
     * Delegates without logging, unlike saveFmAccount, and returns the BO's Map rather than a
     * List.
     */
    public Map createFmAccount(List fmAccountList, List fmAcctElementList, int acctSysTypeId) throws AppException {
        return this.theFmAccountBO.createFmAccount(fmAccountList, fmAcctElementList, acctSysTypeId);
    }

    public Map updateFmAccountAndFmAcctElement(List fmAccountList, List fmAcctElementList, int acctSysTypeId) throws AppException {

        return this.theFmAccountBO.updateFmAccount(fmAccountList, fmAcctElementList, acctSysTypeId);
    }

    /**
     * 新增科目及科目要素（不带选项）
     */
    public Map createFmAccount(List fmAccountList, List fmAcctElementList) throws AppException {
        // Forwards 0 as the third argument, so this runs the same BO path as the three-argument
        // overload.
        return this.theFmAccountBO.createFmAccount(fmAccountList, fmAcctElementList, 0);
    }

    /**
     * 修改科目及科目要素，只更新科目本身，不更新子级科目
     */
    public Map updateFmAccountAndFmAcctElement(List fmAccountList, List fmAcctElementList) throws AppException {
        // Follows the same pattern as the two-argument create: 0 is passed where the
        // three-argument overload takes acctSysTypeId.
        return this.theFmAccountBO.updateFmAccount(fmAccountList, fmAcctElementList, 0);
    }

    public List createRate(List list) throws AppException {
        // Rate calls go to theFmExRateBO, which may expand a flagged DTO into one copy per term,
        // so the DAO can receive more entries than were passed in.
        LogHelper.log("账务汇率设置", "新增保存汇率");

        return this.theFmExRateBO.createRate(list);
    }

    public List updateRate(List list) throws AppException {
        LogHelper.log("账务汇率设置", "修改保存汇率");

        return this.theFmExRateBO.updateRate(list);
    }

    public void deleteRate(List list) throws AppException {
        LogHelper.log("账务汇率设置", "删除汇率");

        // Neither this method nor the BO checks for null, so the list reaches the DAO exactly as
        // given.
        this.theFmExRateBO.deleteRate(list);
    }

    /**
     * Exposes the injected account BO; the exchange-rate BO has no matching getter.
     */
    public FmAccountBO getTheFmAccountBO() {
        return theFmAccountBO;
    }

    public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
        this.theFmAccountBO = theFmAccountBO;
    }

    public void setTheFmExRateBO(FmExRateBO theFmExRateBO) {
        this.theFmExRateBO = theFmExRateBO;
    }

    /**
     * This finder and the ones after it delegate straight to the account BO without logging.
     */
    public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int fmAcctSysTypeId){
        return theFmAccountBO.findFmAcctAndAcctEleByFmAcctSysTypeId4UI(fmAcctSysTypeId);
    }

    public List findFmAccountDTOs(int fmAcctSysTypeId) throws AppException{
        return theFmAccountBO.findFmAccountDTOs(fmAcctSysTypeId);
    }

    public List findFmAcctElementDTOs(int fmAcctTypeId,int fmAcctEleId) throws AppException{
        return theFmAccountBO.findFmAcctElementDTOs(fmAcctTypeId,fmAcctEleId);
    }

    public List findCurrAndSuperFmAcctElementDTOs(int fmAcctTypeId,int fmAcctEleId) throws AppException{
        return theFmAccountBO.findCurrAndSuperFmAcctElementDTOs(fmAcctTypeId,fmAcctEleId);
    }

    public List findFmAcctElementAndElement(int fmAcctSysTypeId) {
        return theFmAccountBO.findFmAcctElementAndElement(fmAcctSysTypeId);
    }

    /*
     * 检查是否被引用(用于删除)
     */
    public boolean checkFmAccountRefered(int acctId, int acctSysTypeId) throws AppException {
        // Returns the BO's answer directly; this method deletes nothing itself.
        return theFmAccountBO.checkFmAccountRefered(acctId, acctSysTypeId);
    }
}
