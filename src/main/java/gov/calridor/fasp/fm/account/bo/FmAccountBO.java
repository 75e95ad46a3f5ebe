/*
 * Business logic for ledger accounts, their element sets, account classes, currencies and exchange
 * rates. It is built on an injected account DAO, a dictionary service, a system-type service and a
 * general-ledger config service, which are set through the setters and must be in place before the
 * methods that use them run. The create, update and delete methods check element codes or
 * references before writing, and record a dictionary sync version for t_fmaccount after the DAO
 * write; create and delete also adjust the leaf flag of parent accounts. Element edits on a parent
 * can cascade down the account tree through the recursive doUpdateAcctInfo, which skips
 * voucher-referenced accounts and their subtrees. Account classes are stored as dictionary element
 * codes under strAccountCls, with reference checks against strAccountClsTable, while most queries
 * pass straight to the DAO or wrap its results in the two-key maps the UI reads.
 */
package gov.calridor.fasp.fm.account.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmAccountBO {

    /**
     * Backs the account, element, class, currency and rate lookups and writes below, including the
     * cache refreshes; getTheAccountDAO hands the same instance out.
     */
    private IFmAccountDAO theAccountDAO;

    /**
     * Records sync and element-code versions after account and class writes, stores account
     * classes as element codes, answers reference checks and lists currencies.
     */
    private IDictionaryService theIDictionaryService;

    /**
     * Dictionary element name under which account classes are created, updated and deleted;
     * injected through setStrAccountCls.
     */
    private String strAccountCls;

    /**
     * Table name given to existRefData when updateAccountCls and deleteAccountCls look for
     * references to a class id.
     */
    private String strAccountClsTable;

    /**
     * Supplies system type DTOs: the full list for findAllFmAccount, the budget type, and lookups
     * by id or by DTO.
     */
    private IFmAccountSystemTypeService acctSysTypeBPO;

    /**
     * Read only by findGLCoaElement.
     */
    private IGeneralLedgerCfgBPO glBPO;

    /**
     * Element code passed to createElementCodeVersion whenever accounts are updated, so the
     * account dictionary is versioned alongside the t_fmaccount sync version.
     */
    private String fmAccount_ElementCode = "ACCOUNT";

    final private String Key_AddAcctEles = "AddAcctEles";

    final private String Key_AddAccts = "AddAccts";

    final private String Key_DelAcctEles = "DelAcctEles";

    /**
     * 返回所有科目体系下的会计科目的集合(返回对象为FmAccountDTO)
     */
    public java.util.List findAllFmAccount() throws AppException {
        // Accounts are joined in the order the system types are returned.
        List fmAllAcctSys = this.acctSysTypeBPO.findAllAccountSystemType();
        // With no system types the DAO is never queried and an empty list comes back.
        if ((fmAllAcctSys == null) || fmAllAcctSys.isEmpty()) {
            return new ArrayList();
        }
        List returnList = new ArrayList();
        List currList = null;
        FmAccountSystemTypeDTO fmacctsystype = null;
        int size = fmAllAcctSys.size();
        for (int i = 0; i < size; i++) {
            fmacctsystype = (FmAccountSystemTypeDTO) fmAllAcctSys.get(i);
            currList = theAccountDAO.findFmAccountsByAcctSysID(fmacctsystype
                    .getAcctsystypeid());
            returnList.addAll(currList);
        }
        return returnList;
    }

    /**
     * Same account list as findAllFmAccount, returned in the two-key map built by buildHashMap4UI
     * so the UI gets accounts and all their elements in one call.
     */
    public java.util.Map findAllFmAccountAndFmAcctElement() throws AppException {
        return buildHashMap4UI(findAllFmAccount());
    }

    /**
     * The map is keyed by the DTO class names, with the elements of all accounts collected into
     * one list. An empty input gives a map with no keys.
     */
    private java.util.Map buildHashMap4UI(List accountList) {
        List acctElementList = new ArrayList();
        Map retMap = new HashMap();
        if ((accountList == null) || accountList.isEmpty()) {
            return new HashMap();
        }
        Iterator it = accountList.iterator();
        FmAccountDTO theAccountDTO = null;
        while (it.hasNext()) {
            theAccountDTO = (FmAccountDTO) it.next();
            // Accounts without elements add nothing; elements are appended in account order into a
            // plain list, so nothing is merged across accounts.
            if ((theAccountDTO.getElementset() != null)
                    && !theAccountDTO.getElementset().isEmpty()) {
                acctElementList.addAll(theAccountDTO.getElementset());
            }
        }
        // Callers read the map back with FmAccountDTO.class.getName() and
        // FmAcctElementDTO.class.getName() as keys.
        retMap.put(FmAccountDTO.class.getName(), accountList);
        retMap.put(FmAcctElementDTO.class.getName(), acctElementList);
        return retMap;
    }

    /**
     * 根据科目体系ID返回该科目体系下的会计科目及其横向组成
     * 
     * @param theAcctSysTypeID
     */
    public java.util.Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(
            int theAcctSysTypeID) {
        // A null or empty result gives an empty map, the same as buildHashMap4UI would return for
        // it.
        List accountList = findFmAccountsByAcctSysID(theAcctSysTypeID);
        if ((accountList == null) || accountList.isEmpty()) {
            return new HashMap();
        }
        return buildHashMap4UI(accountList);
    }

    /**
     * Id 0 returns null without calling the DAO.
     */
    public FmAccountDTO findAccount(int fmAccountId) {
        if (fmAccountId == 0) {
            return null;
        }
        return theAccountDAO.findAccount(fmAccountId);
    }

    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
            int acctSysTypeId) {
        // The lookup is scoped to one system type. createFmAccount(List, List, int),
        // findBaseAccount and deleteFmAccount use the result directly, so the id must exist under
        // that type for them.
        return theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctId,
                acctSysTypeId);
    }

    public FmAccountClsDTO findAcctCls(int acctClsId) {
        return theAccountDAO.findAcctCls(acctClsId);
    }

    public FmCurrencyDTO findCurrency(int fmCurrencyId) {
        return theAccountDAO.findCurrency(fmCurrencyId);
    }

    /**
     * 查询科目体系下的会计科目（返回对象为FmAccountDTO集合）
     * 
     * @param theAcctSysTypeID
     */
    public List findFmAccountsByAcctSysID(int theAcctSysTypeID) {
        // findFmAccountByCode and findFmAcctAndAcctEleByFmAcctSysTypeId4UI both read their
        // accounts from this DAO query.
        return theAccountDAO.findFmAccountsByAcctSysID(theAcctSysTypeID);
    }

    /**
     * Null when no budget system type exists.
     */
    public List findFmAccountsOfBudgetAccount() throws AppException {
        // The budget system type comes from acctSysTypeBPO; its accounts are then read through the
        // DAO like those of any other system type.
        FmAccountSystemTypeDTO acctSysType = acctSysTypeBPO
                .findBudgetAcctSystemType();
        if (acctSysType == null) {
            return null;
        }
        return theAccountDAO.findFmAccountsByAcctSysID(acctSysType
                .getAcctsystypeid());
    }

    /**
     * Every account is validated (parent reference and element status) before any is written, so
     * one failure rejects the whole list.
     */
    public java.util.List createFmAccount(java.util.List listFmAccount)
            throws AppException {
        FmAccountDTO theAccountDTO = null;
        // listFmAccount must not be null; it is iterated directly.
        Iterator it = listFmAccount.iterator();
        while (it.hasNext()) {

            theAccountDTO = (FmAccountDTO) it.next();
            // GUIDs are assigned during validation, so a list that is later rejected still has new
            // GUIDs set on its DTOs.
            theAccountDTO.setGuid(GUIDGenerator.generateGUID());
            // The account's system type DTO is replaced by the one looked up from its
            // acctsystypeid; the element checks below read the id from this looked-up DTO.
            theAccountDTO.setFmacctsystype(findFmAcctSysType(theAccountDTO
                    .getAcctsystypeid()));

            // A non-empty message map means the parent account is referenced. Its entries are
            // passed as the parameters of error 61039.
            // 一级科目没有上级，不查引用（同 createFmAccount(List, List, int)）
            if (theAccountDTO.getSuperid() > 0) {
                HashMap messageMap = theAccountDAO
                        .checkFmAccountIsRef(theAccountDTO.getSuperid());
                if (!messageMap.isEmpty()) {
                    throw new AppException("61039", messageMap, "");
                }
            }
            Set fmacctelementset = theAccountDTO.getElementset();
            int acctsystypeid = theAccountDTO.getFmacctsystype()
                    .getAcctsystypeid();
            // An account without elements skips the element checks but stays in the list and is
            // still inserted.
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmacctelementset)) {
                continue;
            }
            FmAcctElementDTO fmACE = null;
            Iterator iterator = fmacctelementset.iterator();
            while (iterator.hasNext()) {
                fmACE = (FmAcctElementDTO) iterator.next();
                // An AppException from the element check stops the loop before createFmAccountlist
                // runs, so nothing in the list is inserted.
                this.checkElementStatus(acctsystypeid, fmACE.getElementcode());
            }
        }

        // The whole list goes to the DAO in one call, only after every account has passed its
        // checks.
        theAccountDAO.createFmAccountlist(listFmAccount);
        // Flag 0 marks each parent as non-leaf. This runs after the insert, so the parents are
        // looked up by the DAO.
        findSuperFmAccountExistChildAccount(listFmAccount, 0); // 当新增非叶子节点的科目，标志该科目的其上级科目的isleaf为0

        // The cache refresh comes after the parent leaf updates and before the dictionary sync
        // version is recorded.
        theAccountDAO.refreshAndCommitFmAccountCache(listFmAccount);

        // The sync version covers the same list, under the t_fmaccount table name also used by the
        // update and delete paths.
        theIDictionaryService.createSyncVersion("t_fmaccount", listFmAccount);

        return listFmAccount;

    }

    /**
     * Every account gets a new GUID, starts as a leaf and has its parent switched to non-leaf. The
     * account is rejected if its parent is used by vouchers. The same element DTO instances are
     * shared among all the accounts. option is not read.
     */
    public Map createFmAccount(List listFmAccount, List resllFmAcctElement,
            int option) throws AppException {
        // A null or empty list writes nothing and returns an empty map.
        if ((listFmAccount != null) && !listFmAccount.isEmpty()) {
            FmAccountDTO tmpAcct = null;
            int acctsystypeid = 0;
            // 保存叶子编码更新的科目id
            Set changedIdSet = new HashSet();
            // changedIdSet ends up holding the Integer ids of parents flipped from leaf to
            // non-leaf, and reaches the DAO together with the new accounts in updateFmAccounts.
            Iterator iter = listFmAccount.iterator();
            while (iter.hasNext()) {
                tmpAcct = (FmAccountDTO) iter.next();

                // The first account's system type is used for the parent lookups of every account
                // in the list.
                if (acctsystypeid == 0) {
                    acctsystypeid = tmpAcct.getFmacctsystype().getAcctsystypeid();
                }
                // 生成主键
                tmpAcct.setGuid(GUIDGenerator.generateGUID());
                // 设置isLeaf
                tmpAcct.setIsleaf(1);

                // The system type DTO is replaced with a fresh lookup by its own id;
                // checkGLVoucherRef below receives this looked-up DTO.
                tmpAcct
                        .setFmacctsystype(findFmAcctSysType(tmpAcct
                                .getFmacctsystype().getAcctsystypeid()));

                // 修改父级叶子标志
                int parentAcctId = tmpAcct.getSuperid();
                // A positive superid is taken to point to an existing account, because getIsleaf
                // is called on it directly.
                if (parentAcctId > 0) {
                    // 更新父级叶子
                    FmAccountDTO parentAcct = findFmAccountByAcctIdAndAcctSysTypeId(
                            parentAcctId, acctsystypeid);
                    // Only a parent still marked as a leaf is written and recorded; a parent
                    // already at 0 is left as it is.
                    if (parentAcct.getIsleaf() != 0) {
                        parentAcct.setIsleaf(0);
                        // 更新对像
                        updateFmAccount(parentAcct);

                        changedIdSet.add(new Integer(parentAcctId));
                    }

                }

                // 判断上级是否有凭证引用
                if ((tmpAcct.getSuperid() > 0)
                        && theAccountDAO.checkGLVoucherRef(tmpAcct
                                .getFmacctsystype(), tmpAcct.getSuperid())) {
                    // The parent's name goes under the key <name>, which is the parameter map for
                    // error 61039.
                    HashMap messageMap = new HashMap();
                    FmAccountDTO superAccount = theAccountDAO
                            .findAccount(tmpAcct.getSuperid());
                    // The 61039 error is thrown only if the parent account can still be found.
                    if (!ValidateFmVoucherUtil.isNull(superAccount)) {
                        messageMap.put("<name>", superAccount.getAcctname());
                        throw new AppException("61039", messageMap, "");
                    }
                }

                // 如果横向组成为空则不去增加新的横向组成
                if (ValidateFmVoucherUtil.isNullOrEmpty(resllFmAcctElement)) {
                    // Without elements the account is still saved below, just with no element set.
                    continue;
                }

                // 设置新增的横向组成
                FmAcctElementDTO tmpAcctElement = null;
                // Each account gets its own set, but the set holds the same FmAcctElementDTO
                // objects as every other account in the list.
                Set elementSet = new HashSet();
                Iterator it = resllFmAcctElement.iterator();
                while (it.hasNext()) {
                    tmpAcctElement = (FmAcctElementDTO) it.next();
                    // Codes are checked against the first account's system type id, and the checks
                    // repeat for every account in the list.
                    checkElementStatus(acctsystypeid, tmpAcctElement
                            .getElementcode());
                    elementSet.add(tmpAcctElement);
                }
                tmpAcct.setElementset(elementSet);
            }

            // 更新对象
            updateFmAccounts(acctsystypeid, listFmAccount, changedIdSet);
            // 同步缓存
            theIDictionaryService.createSyncVersion("t_fmaccount",
                    listFmAccount);
            // 组装返回对象
            Map retMap = new HashMap();
            retMap.put(FmAccountDTO.class.getName(), listFmAccount);
            // The element list is returned as it was passed in, not the per-account sets.
            retMap.put(FmAcctElementDTO.class.getName(), resllFmAcctElement);

            return retMap;
        }
        return new HashMap();
    }

    public FmCurrencyDTO findDefaultCurr(int acctSysTypeId)
            throws AppException {
        // A system type without a default currency is reported as error 61031 rather than returned
        // as null.
        FmCurrencyDTO currencyDTO = theAccountDAO
                .findDefaultCurrency(acctSysTypeId);
        if (currencyDTO == null) {
            throw new AppException("61031");
        }
        return currencyDTO;
    }

    /**
     * 修改会计科目
     * 
     * @param listFmAccount
     * @return
     * @throws AppException
     */

    public List updateFmAccount(List listFmAccount) throws AppException {
        // A null or empty list returns a new empty list; nothing reaches the DAO or the
        // dictionary.
        if (ValidateFmVoucherUtil.isNullOrEmpty(listFmAccount)) {
            return new ArrayList();
        }
        Iterator iter = listFmAccount.iterator();
        while (iter.hasNext()) {
            FmAccountDTO acctDTO = (FmAccountDTO) iter.next();
            Set fmacctelementset = acctDTO.getElementset();
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmacctelementset)) {
                continue;
            }
            // The system type id is read only for accounts that have elements, so accounts without
            // elements need no system type DTO set.
            int acctsystypeid = acctDTO.getFmacctsystype().getAcctsystypeid();

            FmAcctElementDTO acctElementDTO = null;
            Iterator iterator = fmacctelementset.iterator();
            while (iterator.hasNext()) {
                acctElementDTO = (FmAcctElementDTO) iterator.next();
                // A failed element check aborts before updateFmAccountlist, so no account in the
                // list is written.
                checkElementStatus(acctsystypeid, acctElementDTO
                        .getElementcode());

            }

        }
        theAccountDAO.updateFmAccountlist(listFmAccount);
        // 修改时同步科目字典
        theIDictionaryService.createElementCodeVersion(fmAccount_ElementCode,
                listFmAccount);
        theIDictionaryService.createSyncVersion("t_fmaccount", listFmAccount);

        // clearAcctElement runs only after the account write and both dictionary versions; the
        // same list object is then returned.
        theAccountDAO.clearAcctElement();
        return listFmAccount;
    }

    private String checkAcctElesIsNotUsed(FmAccountSystemTypeDTO fSysType,
            String strParentCode, List listElement) throws AppException {
        // The caller compares the returned string's length with zero, so the DAO's result must not
        // be null.
        return theAccountDAO.checkAcctElesIsNotUsed(fSysType, strParentCode,
                listElement);
    }

    /**
     * 找出原有的要素集合中与新的要素集合相同的元素(相同的判断条件为代码相同)
     */
    private List getFindList2IN1(List listNewElement, List listOldElement) {
        // The result holds the old-list objects whose codes match any new-list code ignoring case,
        // in old-list order. Example: old A, B, C and new b, D give [B]. An empty new list returns
        // null, but only when the old list has at least one element; an empty old list gives an
        // empty list.
        List retList = new ArrayList();
        FmAcctElementDTO fmElement1 = null;
        FmAcctElementDTO fmElement2 = null;
        Iterator it = listOldElement.iterator();
        while (it.hasNext()) {
            fmElement1 = (FmAcctElementDTO) it.next();
            if (CollectionUtils.isEmpty(listNewElement)) {
                return null;
            }
            for (int m = 0; m < listNewElement.size(); m++) {
                fmElement2 = (FmAcctElementDTO) listNewElement.get(m);
                if (fmElement1.getElementcode().equalsIgnoreCase(
                        fmElement2.getElementcode())) {
                    retList.add(fmElement1);
                    // The break stops an old element from being added twice when the new list
                    // repeats a code.
                    break;
                }
            }
        }
        return retList;
    }

    /**
     * 找出在listOldElement集合中，但不在listRemoveElement集合中的元素
     */
    private List getFindList1Del2(List listOldElement, List listRemoveElement) {
        // The copy keeps listOldElement's order and size, but the element objects are shared, so
        // the renumbering below also changes them as seen through listOldElement.
        List retList = new ArrayList(listOldElement);
        FmAcctElementDTO fmElement1 = null;
        FmAcctElementDTO fmElement2 = null;
        // Walking backwards lets remove(i) run without shifting indices that are still to be
        // visited.
        for (int i = retList.size() - 1; i >= 0; i--) {
            // An empty remove list returns the copy as is, without renumbering.
            if (CollectionUtils.isEmpty(listRemoveElement)) {
                return retList;
            }
            fmElement1 = (FmAcctElementDTO) retList.get(i);
            for (int l = 0; l < listRemoveElement.size(); l++) {
                fmElement2 = (FmAcctElementDTO) listRemoveElement.get(l);
                if (fmElement1.getElementcode().equalsIgnoreCase(
                        fmElement2.getElementcode())) {
                    retList.remove(i);
                    break;
                }
            }
        }
        // 重新设置EleSeq的值
        int intCount = 1;
        // Survivors are renumbered from 1 in list order. Example: A(1), B(2), C(3) with B removed
        // gives A(1), C(2).
        for (int j = 0; j < retList.size(); j++, intCount++) {
            ((FmAcctElementDTO) retList.get(j)).setElementseq(intCount);
        }
        return retList;
    }

    /**
     * Recursive cascade for one level of children. Accounts referenced by vouchers are skipped
     * along with their whole subtree. Each account has its matching elements removed, the
     * remaining ones renumbered, and the new ones appended. Recursion stops at leaves or when
     * findUnUsedChildAccount returns nothing.
     */
    private List doUpdateAcctInfo(List allAcctsetList,
            List resultSetNewAcctElementlist, List setElementCodelist,
            FmAccountSystemTypeDTO acctSysType, int intUpdateChild)
            throws AppException {
        // Works on a copy of the list; only the account objects themselves are changed.
        List acctsetlist = new ArrayList(allAcctsetList);
        int acctsystypeid = acctSysType.getAcctsystypeid();
        FmAccountDTO fmAcct = null;
        int pos = 0;
        int methodType = intUpdateChild;
        List returnList = new ArrayList();
        for (pos = 0; pos < acctsetlist.size(); pos++) {
            fmAcct = (FmAccountDTO) acctsetlist.get(pos);
            // Every account at this level gets the same system type DTO object, which
            // checkGLVoucherRef then reads.
            fmAcct.setFmacctsystype(acctSysType);
            // 校验科目是否被引用
            if (theAccountDAO.checkGLVoucherRef(fmAcct.getFmacctsystype(),
                    fmAcct.getAcctid())) {
                // A voucher-referenced account is not written at all, keeps every element, and its
                // children are not visited.
                continue;
            }

            // 取出原有科目横向组成集合
            List setOldElementlist = findFmAcctElementAndElement(fmAcct
                    .getAcctid());

            // 在集合setElementCodelist取得满足的要素要删除的要素
            List setElementDelCodelist = getFindList2IN1(setElementCodelist,
                    setOldElementlist);
            // 原有的要素
            List setElementNochgCodelist = getFindList1Del2(setOldElementlist,
                    setElementDelCodelist);

            // 更新科目信息
            theAccountDAO.updateAccountWithoutElementSet(fmAcct);

            // 删除要素
            if (!ValidateFmVoucherUtil.isNullOrEmpty(setElementDelCodelist)) {
                // Old elements whose codes were requested for removal are deleted; with no match
                // the call is skipped. The account's own fields were already written through
                // updateAccountWithoutElementSet, and the old elements were read fresh from the
                // DAO rather than from the account's element set.
                theAccountDAO.deleteAcctElements(fmAcct.getAcctid(),
                        setElementDelCodelist);
            }

            // 更新要素
            if (!ValidateFmVoucherUtil
                    .isNullOrEmpty(setElementNochgCodelist)) {
                // Kept elements are written back with the 1-based sequence set by
                // getFindList1Del2.
                theAccountDAO.updateAcctElements(fmAcct.getAcctid(),
                        setElementNochgCodelist);

            }

            // 增加要素
            if (!ValidateFmVoucherUtil
                    .isNullOrEmpty(resultSetNewAcctElementlist)) {
                // New elements start after the kept ones; with 2 kept elements the DAO gets
                // seqStart 2.
                int seqStart = 0;
                if (!ValidateFmVoucherUtil
                        .isNullOrEmpty(setElementNochgCodelist)) {
                    seqStart = setElementNochgCodelist.size();
                }
                // The same new-element objects are passed for every account at every level of the
                // cascade.
                theAccountDAO.insertAcctElements(fmAcct.getAcctid(),
                        resultSetNewAcctElementlist, seqStart);
            }

            // 级联更新
            if (methodType == 1) {
                // Leaves have no children to cascade to.
                if (fmAcct.getIsleaf() == 1) {
                    continue;
                }
                // Only the direct children, at levelno + 1, are fetched. Deeper levels are reached
                // through the recursive call.
                List setChildCodelist = theAccountDAO.findUnUsedChildAccount(
                        fmAcct.getAcctcode(), acctsystypeid,
                        fmAcct.getLevelno() + 1);
                // setElementDelChgAcctlist collects this account's children for the recursive
                // call.
                List setElementDelChgAcctlist = new ArrayList();
                List resultSetAcctList = new ArrayList();
                FmAccountDTO fmAcctSubOld = null;
                for (int j = 0; j < setChildCodelist.size(); j++) {

                    // findFmAccountById throws if a child id from the DAO is not found under the
                    // system type, which ends the whole cascade.
                    fmAcctSubOld = findFmAccountById(acctsystypeid,
                            ((Integer) setChildCodelist.get(j)).intValue());
                    setElementDelChgAcctlist.add(fmAcctSubOld);
                    // Each child is added to returnList before the results of the recursive call,
                    // so a child precedes its own descendants.
                    returnList.add(fmAcctSubOld);
                }
                // The children are given only the codes that were found and removed on this
                // account, not the full requested list.
                resultSetAcctList = doUpdateAcctInfo(setElementDelChgAcctlist,
                        resultSetNewAcctElementlist, setElementDelCodelist,
                        acctSysType, intUpdateChild);
                // An empty child list still recurses once and gets back an empty list, which ends
                // that branch.
                returnList.addAll(resultSetAcctList);
            } // 级联更新
        }

        // Only descendants fetched on the way down are returned; the accounts passed in are not
        // included.
        return returnList;
    }

    /*
     * 注:要素结构，由于将科目的要素和科目的横向组成合二为一，增加编辑标志intUpdateChild， 标志是否需要更新子级科目要素信息
     * 当intUpdateChild为0时，只更新本身科目信息，不需要更新子级科目
     * 当intUpdateChild为1时，需要更新子级科目信息
     */
    public Map updateFmAccount(List resultSetAcctd, List resultSetAcctElement,
            int intUpdateChild) throws AppException {
        // Null or empty input returns an empty map with nothing written.
        if ((resultSetAcctd == null) || resultSetAcctd.isEmpty()) {
            return new HashMap();
        }
        int acctsystypeid = 0;
        Iterator iter = null;
        FmAccountDTO fmAcct = null;
        FmAccountDTO curAcct = null;
        List setDelChgAcctlist = new ArrayList();
        Map chgMap = new HashMap();
        Map cstrMap = new HashMap();
        
        // updateAcctlist is walked by index below; it holds the caller's own account objects.
        List updateAcctlist = new ArrayList();
        List updateAcctsetlist = new ArrayList();
        Map retMap = null;

        // 新的要素
        List setElementCodelist = new ArrayList();
        // 现在使用的科目体系
        FmAccountSystemTypeDTO acctsystype = null;

        // A null or empty element list leaves setElementCodelist empty, and that empty list is
        // what getAcctEleEditInfo receives.
        if (!ValidateFmVoucherUtil.isNullOrEmpty(resultSetAcctElement)) {
            setElementCodelist.addAll(resultSetAcctElement);
        }
        // 将画面存在的科目设置修改的科目List
        updateAcctlist.addAll(resultSetAcctd);

        iter = resultSetAcctd.iterator();
        // resultSetAcctd is known to be non-empty here, so next() cannot fail. The first account
        // fixes the system type for the whole call, and that type is set on every account below.
        fmAcct = (FmAccountDTO) iter.next();
        acctsystypeid = fmAcct.getFmacctsystype().getAcctsystypeid();
        acctsystype = this.findFmAcctSysType(acctsystypeid);

        for (int i = 0; i < updateAcctlist.size(); i++) {
            curAcct = (FmAccountDTO) updateAcctlist.get(i);
            curAcct.setFmacctsystype(acctsystype);
            // 更新科目信息
            theAccountDAO.updateAccountWithoutElementSet(curAcct);

            // The account's own fields were written just above, so a voucher-referenced account is
            // still updated, but continue skips every element change, the cascade, and its
            // addition to updateAcctsetlist for the dictionary and cache sync.
            if (theAccountDAO.checkGLVoucherRef(curAcct.getFmacctsystype(),
                    curAcct.getAcctid())) {
                continue;
            }

            // 以首个科目为基准取得要素的增删改信息
            Map elementEditMap = theAccountDAO.getAcctEleEditInfo(
                    acctsystypeid, fmAcct, setElementCodelist);

            // The three lists are read under the keys removeAccount, addAccount and updateAccount;
            // since they are computed from fmAcct on every pass, all accounts in the list share
            // the same lists.
            List delList = (List) elementEditMap.get("removeAccount");
            List addList = (List) elementEditMap.get("addAccount");
            List updateList = (List) elementEditMap.get("updateAccount");

            // 删除要素
            if (!ValidateFmVoucherUtil.isNullOrEmpty(delList)) {

                // The usage check uses curAcct's code, so each account's own children are checked
                // against the shared delete list.
                String childCode = checkAcctElesIsNotUsed(acctsystype, curAcct
                        .getAcctcode(), delList);
                // A non-empty childCode names the child accounts whose voucher use blocks the
                // removal. The whole call then fails with the element codes listed.
                if (childCode.length() > 0) {
                    throw new AppException("0", new StringBuffer()
                            .append("待删除的要素[").append(
                                    theAccountDAO.getStrFromAcctEleList(delList))
                            .append("], 被下级科目[").append(childCode).append("]在凭证中被应用不能删除！")
                            .toString());
                }
                theAccountDAO.deleteAcctElements(curAcct.getAcctid(), delList);
            }

            // 更新要素
            if (!ValidateFmVoucherUtil.isNullOrEmpty(updateList)) {
                // Kept elements are rewritten for curAcct exactly as returned in updateList.
                theAccountDAO.updateAcctElements(curAcct.getAcctid(), updateList);

            }

            // 增加要素
            if (!ValidateFmVoucherUtil.isNullOrEmpty(addList)) {
                // New elements are numbered after the elements that are kept. For example, with 3
                // kept elements the DAO gets seqStart 3.
                int seqStart = 0;
                if (!ValidateFmVoucherUtil.isNullOrEmpty(updateList)) {
                    seqStart = updateList.size();
                }
                theAccountDAO.insertAcctElements(curAcct.getAcctid(), addList,
                        seqStart);
            }

            // 级联更新
            if (intUpdateChild == 1) {
                // Leaf accounts have no children, so the cascade is skipped for them.
                if (curAcct.getIsleaf() != 1) {
                    // Unused direct children are fetched by curAcct's code at the next level down.
                    List setChildCodelist = theAccountDAO.findUnUsedChildAccount(
                            curAcct.getAcctcode(), acctsystypeid,
                            curAcct.getLevelno() + 1);

                    // The child list is reused across accounts; doUpdateAcctInfo copies it on
                    // entry, so clearing it here for the next account leaves earlier results
                    // intact.
                    setDelChgAcctlist.clear();
                    FmAccountDTO fmAcctSubOld = null;
                    for (int j = 0; j < setChildCodelist.size(); j++) {
                        // A child id missing under the system type makes findFmAccountById throw,
                        // ending the whole update.
                        fmAcctSubOld = findFmAccountById(acctsystypeid,
                                ((Integer) setChildCodelist.get(j)).intValue());
                        setDelChgAcctlist.add(fmAcctSubOld);
                        updateAcctsetlist.add(fmAcctSubOld);
                    }
                    // Children get the elements the first account adds, and have removed the
                    // elements it removes. Each child object is added to updateAcctsetlist before
                    // the results of its own recursive update.
                    updateAcctsetlist.addAll(doUpdateAcctInfo(setDelChgAcctlist,
                            addList, delList, acctsystype, intUpdateChild));
                }
            } // 级联更新
            else {
                if (!ValidateFmVoucherUtil.isNullOrEmpty(delList)) {
                    // Removing elements requires intUpdateChild == 1. The removal was already sent
                    // to the DAO above when this is thrown.
                    throw new AppException("0", "删除要素必须更新到下级科目");
                }
            }
            // The current account is added after its children, so the dictionary and cache sync
            // below see the children first.
            updateAcctsetlist.add(curAcct);
        }
        // 同步科目字典
        theIDictionaryService.createElementCodeVersion(fmAccount_ElementCode,
                updateAcctsetlist);
        // Both versions cover updateAcctsetlist, so top-level accounts skipped for voucher use get
        // no dictionary version.
        theIDictionaryService.createSyncVersion("t_fmaccount", updateAcctsetlist);
        // The changed accounts are committed to the cache before the whole system type is
        // reloaded. The reload then covers accounts that were not in the list.
        theAccountDAO.refreshAndCommitFmAccountCache(updateAcctsetlist);

        // 刷新缓存
        theAccountDAO.loadFmAcctCacheByAcctSysTypeId(acctsystypeid);
        retMap = new HashMap();
        // The returned element list belongs to the first account only, even when several accounts
        // were updated.
        List empList = findFmAcctElementAndElement(fmAcct.getAcctid());
        // resultSetAcctd is returned as passed, not the wider list that also holds the updated
        // children.
        retMap.put(FmAccountDTO.class.getName(), resultSetAcctd);
        retMap.put(FmAcctElementDTO.class.getName(), empList);
        return retMap;
    }

    /**
     * 返回未被引用的科目
     * 
     * @param acctList
     */
    public List ifChildBeUsed(List acctList) throws AppException {
        int i = 0;
        List midlist = new ArrayList();
        FmAccountDTO fmAct = null;
        // acctList must not be null.
        for (i = 0; i < acctList.size(); i++) {
            fmAct = (FmAccountDTO) acctList.get(i);
            // Each account's system type DTO is replaced as a side effect, including accounts that
            // are then filtered out.
            fmAct.setFmacctsystype(this.findFmAcctSysType(fmAct
                    .getAcctsystypeid()));
            // An empty map from checkFmAccountIsRef means no reference, so the account is kept.
            if (theAccountDAO.checkFmAccountIsRef(fmAct.getAcctid()).isEmpty()) {
                midlist.add(fmAct);
            }
        }

        return midlist;
    }

    public java.util.List findUnUsedChildAccount(String strParentCode)
            throws AppException {

        // 方法已作废，始终返回空集合
        return new ArrayList();
    }

    /**
     * 删除会计科目（注意删除的科目中不能存在凭证引用）
     * 
     * @param theAcctCodeList
     */
    public void deleteFmAccount(List theAcctCodeList) throws AppException {
        // The first account's system type is used to re-read every account in the list. Accounts
        // not found under it are skipped without error.
        int acctSysTypeId = 0;
        Iterator it = theAcctCodeList.iterator();
        FmAccountDTO fmAccount = null;
        int acctId = 0;
        int superId = 0;
        Set deleteIdSet = new HashSet();
        List deleteAccountList = new ArrayList();
        List updateAccountList = new ArrayList();
        while (it.hasNext()) {
            fmAccount = (FmAccountDTO) it.next();
            if (acctSysTypeId == 0) {
                acctSysTypeId = fmAccount.getFmacctsystype().getAcctsystypeid();
            }

            acctId = fmAccount.getAcctid();
            // The passed DTO is replaced by the stored account, so superid and the reference check
            // below use stored data.
            fmAccount = findFmAccountByAcctIdAndAcctSysTypeId(acctId,
                    acctSysTypeId);

            if (ValidateFmVoucherUtil.isNull(fmAccount)) {
                continue;
            }

            // 校验引用
            checkFmAccountRefered(fmAccount);
            // The reference check just above throws 61005 on voucher use; since deletions happen
            // only after the loop, one referenced account stops the whole list.
            superId = fmAccount.getSuperid();
            if (superId > 0) {
                // 查找该父科目的下级科目是不是只有当前要删除的科目
                if (theAccountDAO.findFmAccountCountBySuperId(superId, acctId) == null) {
                    // 说明当前科目是惟一的下级，则可以修改父级的isLeaf,否则不需要
                    FmAccountDTO superAccount = findFmAccountById(
                            acctSysTypeId, superId);
                    // The parent is fetched under the first account's system type and must exist,
                    // or findFmAccountById throws.
                    superAccount.setIsleaf(1);
                    updateAccountList.add(superAccount);
                }

            }
            // deleteIdSet holds Integer ids and deleteAccountList the re-read DTOs; both go to
            // deleteFmAccounts together.
            deleteIdSet.add(new Integer(acctId));
            deleteAccountList.add(fmAccount);
        }

        // 引用校验完毕进行删除
        theAccountDAO.deleteFmAccounts(acctSysTypeId, deleteAccountList,
                deleteIdSet);

        // The parents are updated after the deletions, with no changed-id set.
        updateFmAccounts(acctSysTypeId, updateAccountList, new HashSet());

        // The sync version lists only the deleted accounts, not the parents updated just before.
        theIDictionaryService.createSyncVersion("t_fmaccount",
                deleteAccountList);

    }

    /**
     * 查询所有科目类别的信息(返回对象为FmAccountClsDTO)
     */
    public java.util.List findFmAccountCls() throws AppException {

        return theAccountDAO.findAllFmAcctCls();
    }

    /**
     * Null when there are no classes at all; an empty list when none belong to acctsystypeid.
     */
    public java.util.List findFmAccountCls(int acctsystypeid)
            throws AppException {
        List retList = theAccountDAO.findAllFmAcctCls();
        if (retList == null || retList.isEmpty()) {
            return null;
        }
        List fitList = new ArrayList();
        FmAccountClsDTO iacctcls = null;
        Iterator it = retList.iterator();
        while (it.hasNext()) {
            iacctcls = (FmAccountClsDTO) it.next();
            // Membership is an exact match on acctsystypeid.
            if (iacctcls.getAcctsystypeid() == acctsystypeid) {
                fitList.add(iacctcls);
            }
        }
        return fitList;
    }

    /**
     * 插入科目类别信息，成功后将listAccountCls返回
     */
    public java.util.List createAccountCls(java.util.List listAccountCls)
            throws AppException {
        // Null or empty input returns null, not an empty list.
        if ((listAccountCls == null) || listAccountCls.isEmpty()) {
            return null;
        }
        Iterator iter = listAccountCls.iterator();
        FmAccountClsDTO theFmAccountClsDTO = null;
        while (iter.hasNext()) {
            theFmAccountClsDTO = (FmAccountClsDTO) iter.next();
            // Each class gets a new GUID before the dictionary call.
            theFmAccountClsDTO.setGuid(GUIDGenerator.generateGUID());
        }
        theIDictionaryService.createElementCode(strAccountCls, listAccountCls);
        // The class cache is refreshed after the dictionary write.
        theAccountDAO.updateFmAcctClsCache();
        return listAccountCls;
    }

    /**
     * 更新科目类别信息，已被引用的科目类别不允许修改
     */

    public void updateAccountCls(java.util.List listAccountCls)
            throws AppException {
        // listAccountCls must not be null.
        Iterator it = listAccountCls.iterator();
        FmAccountClsDTO theFmAccountClsDTO = null;
        List refData = null;
        StringBuffer strsErr = new StringBuffer();
        boolean boolErr = false;

        strsErr.append("科目类别名称为 : ");
        while (it.hasNext()) {
            theFmAccountClsDTO = (FmAccountClsDTO) it.next();
            // Every class is checked before any is written, so one referenced class blocks the
            // whole update.
            refData = theIDictionaryService.existRefData(strAccountClsTable,
                    theFmAccountClsDTO.getAcctclsid());
            // Each referenced class name is appended with a trailing space. Example: X and Y
            // referenced give 科目类别名称为 : X Y 已经被引用，不允许被修改.
            if (refData.size() > 0) {
                strsErr.append(theFmAccountClsDTO.getAcctclsname() + " ");
                boolErr = true;
            }
        }
        // The suffix is added even when no class is referenced, but the message is used only when
        // boolErr is set.
        strsErr.append("已经被引用，不允许被修改");
        if (boolErr) {
            throw new AppException("60201", strsErr.toString(), "");
        }
        try {
            theIDictionaryService
                    .updateElementCode(strAccountCls, listAccountCls);
        } catch (AppException e) {

            // The dictionary's own failure is replaced by error 60204.
            throw new AppException("60204");
        }

        // The sync version and cache refresh follow only a successful dictionary update.
        theIDictionaryService
                .createSyncVersion("t_fmaccountcls", listAccountCls);

        theAccountDAO.updateFmAcctClsCache();
    }

    /**
     * 删除科目类别信息，删除失败时列出已被引用的科目类别
     */
    public void deleteAccountCls(java.util.List listAccountCls)
            throws AppException {
        // The delete is tried first; references are looked up only after it fails, and only to
        // build the message.
        try {
            theIDictionaryService.deleteElementCode(strAccountCls,
                    listAccountCls);
        } catch (AppException e) {
            FmAccountClsDTO acctcls = null;
            StringBuffer strsErr = new StringBuffer();

            strsErr.append("科目类别名称为 : ");
            // Any AppException from the delete ends as 60202; if no class turns out to be
            // referenced, the message lists no names.
            for (int m = 0; m < listAccountCls.size(); m++) {
                acctcls = (FmAccountClsDTO) listAccountCls.get(m);
                int iAcctClsId = acctcls.getAcctclsid();
                if (theIDictionaryService
                        .existRefData(strAccountClsTable, iAcctClsId).size() > 0) {
                    strsErr.append(acctcls.getAcctclsname() + " ");
                }
            }
            strsErr.append("已经被引用，不允许被删除");
            throw new AppException("60202", strsErr.toString(), "");
        }

        // The sync version and cache refresh run only when the delete succeeded.
        theIDictionaryService
                .createSyncVersion("t_fmaccountcls", listAccountCls);
        theAccountDAO.updateFmAcctClsCache();
    }

    /**
     * 查询所有币种信息
     */
    public List findAllCurrency() throws AppException
    {
        // class$ resolves FmCurrencyDTO by name and throws NoClassDefFoundError rather than a
        // checked exception if the class cannot be loaded.
        return theIDictionaryService.findElementCodeByElement("Currency",
                class$(FmCurrencyDTO.class.getName()), "");
    }

    public FmExRateDTO findRateByCyid(int cyid, int targetCyid) {
        return theAccountDAO.findRateByCyid(cyid, targetCyid);
    }

    /**
     * 查询所有的汇率信息(返回对象为FmExRateDTO)
     */
    public java.util.List findAllRate() {

        // A null result from the DAO is passed through; otherwise every rate has setStr2Delphi
        // applied in place.
        List exRateDTOList = theAccountDAO.findAllRate();
        // 转码
        if (exRateDTOList == null) {
            return null;
        }
        // The DTOs are changed in place, so the list returned is the DAO's own list object.
        Iterator it = exRateDTOList.iterator();
        while (it.hasNext()) {
            FmExRateDTO exRateDTO = (FmExRateDTO) it.next();
            exRateDTO.setStr2Delphi();

        }
        return exRateDTOList;
    }

    public List getUsedElement4Account() {
        return theAccountDAO.getUsedElement4Account();
    }

    public IFmAccountDAO getTheAccountDAO() {
        return theAccountDAO;
    }

    protected boolean executeSql(String sql) throws AppException {
        // The SQL string goes to the DAO unchanged, and its boolean result is returned as is.
        return theAccountDAO.executeSql(sql);
    }

    /**
     * Dictionary reference tips are checked first; voucher lines are only checked when there are
     * none.
     */
    public boolean checkCurrAccountRefered(int intAcctSysType, int intAcctId)
            throws AppException {
        // 检查本科目是否被条件引用
        String sRef = theIDictionaryService.existRefDataTips("T_FMACCOUNT",
                intAcctId);
        if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(sRef)) {
            return true;
        }
        // 检查科目是否被凭证行引用
        if (this.checkGLVoucherRef(
                acctSysTypeBPO.find(intAcctSysType), intAcctId)) {
            // The system type DTO is looked up by id through acctSysTypeBPO before the voucher
            // check.
            return true;
        }
        return false;
    }

    private void checkFmAccountRefered(FmAccountDTO fmacct) throws AppException {
        // Unlike checkCurrAccountRefered, only voucher use is checked; the system type is looked
        // up from the account's own DTO with findAcctSysType. The 61005 error stops
        // deleteFmAccount before anything is deleted.
        if (checkGLVoucherRef(acctSysTypeBPO.findAcctSysType(fmacct
                .getFmacctsystype()), fmacct.getAcctid())) {
            throw new AppException("61005");
        }
    }

    /**
     * flag 0: every parent becomes a non-leaf. flag 1: the parent is a leaf only if tmpAcct is its
     * only child. The parent's leaf flag is always written through updateFmAccounIsLeaf.
     */
    private void findSuperFmAccountExistChildAccount(List allAcctsetList,
            int flag) {
        Iterator iter = allAcctsetList.iterator();
        FmAccountDTO tmpAcct = null;
        int intParentId = 0;
        FmAccountDTO parentDTO = null;
        while (iter.hasNext()) {
            tmpAcct = (FmAccountDTO) iter.next();
            intParentId = tmpAcct.getSuperid();
            if (intParentId > 0) {
                // The parent is looked up under the child's system type and must exist, since
                // getIsleaf is called on it.
                parentDTO = theAccountDAO
                        .findFmAccountByAcctIdAndAcctSysTypeId(intParentId,
                                tmpAcct.getFmacctsystype().getAcctsystypeid());
                if (flag == 0) {// 新增
                    // With flag 0, a parent already at 0 stays 0 but is still written at the end.
                    if (parentDTO.getIsleaf() == 1) {
                        parentDTO.setIsleaf(0);
                    }
                } else if (flag == 1) {// 修改和删除
                    // 查找该父科目的下级科目是不是只有当前要删除的科目
                    if (theAccountDAO.findFmAccountCountBySuperId(intParentId,
                            tmpAcct.getAcctid()) == null) {
                        // 说明当前科目是惟一的下级，则可以将父级的isLeaf设为1,否则不需要改动
                        parentDTO.setIsleaf(1);
                    } else {
                        // Another child remains, so the parent stays non-leaf.
                        parentDTO.setIsleaf(0);
                    }
                }
                
                theAccountDAO.updateFmAccounIsLeaf(intParentId, parentDTO
                                .getIsleaf());
            } else {
                // A top-level account is marked as a leaf only on the DTO; nothing is written for
                // it here.
                tmpAcct.setIsleaf(1);
            }
        }
    }

    /**
     * 根据科目体系id查询科目，不带科目要素
     */
    public java.util.List findFmAccountDTOs(int theAcctSysTypeID)
            throws AppException {

        List acctList = theAccountDAO.findFmAccountsByAcctSysID(theAcctSysTypeID);
        if ((acctList == null) || acctList.isEmpty()) {
            // No accounts gives null, not an empty list.
            return null;
        }
        
        List retList = new ArrayList();
        FmAccountDTO midAcctDTO = null;
        FmAccountDTO acctDTO = null;
        Iterator it = acctList.iterator();
        while (it.hasNext()) {
            acctDTO = (FmAccountDTO) it.next();
            midAcctDTO = acctDTO.cloneFmAccount();
            // Only the object returned by cloneFmAccount loses its element set; the DAO's list
            // items are not changed here.
            midAcctDTO.setElementset(null);
            retList.add(midAcctDTO);
        }
        return retList;
    }

    /**
     * 根据科目id在科目体系id下面查找科目对象,找不到时抛出异常
     * 
     * @param acctSysTypeId
     * @param acctId
     * @return
     */
    private FmAccountDTO findFmAccountById(int acctSysTypeId, int acctId)
            throws AppException {
        FmAccountDTO midFmAcct = theAccountDAO
                .findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
        // A missing account raises code 0 with a message naming the id, e.g. id=42, which ends any
        // cascade or delete that asked for it.
        if (midFmAcct == null) {
            throw new AppException("0", new StringBuffer().append("id=")
                    .append(acctId).append("的科目不存在，请刷新缓存或与管理员联系！")
                    .toString(), "");
        }
        return midFmAcct;
    }

    public java.util.List findFmAcctElementDTOs(int acctSysTypeId, int acctId)
            throws AppException {
        FmAccountDTO midFmAcct = findFmAccountById(acctSysTypeId, acctId);
        // The element set is copied into a new list in the set's iteration order; a missing
        // account throws through findFmAccountById.
        return new ArrayList(midFmAcct.getElementset());
    }

    /**
     * Returns the account's own elements followed by those of its direct parent only. An id below
     * 1, or an account that is not found, gives an empty list.
     */
    public java.util.List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId,
            int acctId) throws AppException {
        if (acctId < 1) {
            return new ArrayList();
        }

        FmAccountDTO curFmAcct = theAccountDAO
                .findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
        if (curFmAcct == null) {
            return new ArrayList();
        }

        List retList = new ArrayList(curFmAcct.getElementset());

        int superId = curFmAcct.getSuperid();

        if (superId > 0) {

            // The parent is looked up under the same system type; elements are not merged, so an
            // account and its parent can both contribute an entry for the same code.
            FmAccountDTO superFmAcct = theAccountDAO
                    .findFmAccountByAcctIdAndAcctSysTypeId(superId,
                            acctSysTypeId);
            retList.addAll(superFmAcct.getElementset());
        }
        return retList;
    }
    
    public java.util.List findFmAcctElementAndElement(int theAccountid){
    	// doUpdateAcctInfo and updateFmAccount(List, List, int) use this list as the account's
    	// element state before the change.
    	return theAccountDAO.findFmAcctElementAndElement( theAccountid);
    	
    }

    public boolean checkFmAccountRefered(int acctsystypeid, int acctId)
            throws AppException {
        // 凭证引用
        if (checkGLVoucherRef(findFmAcctSysType(acctsystypeid), acctId)) {
            // Only voucher use counts here, unlike checkCurrAccountRefered, which also checks
            // dictionary reference tips.
            return true;
        }
        return false;
    }

    /**
     * 检查科目是否被零余额引用
     * 
     * @param tmpAcctid
     * @return
     */
    private boolean checkFmAccountReferedByFlexi(int tmpAcctid) {
        return theAccountDAO.checkFmAccountReferedByFlexi(tmpAcctid);
    }

    private FmAccountSystemTypeDTO findFmAcctSysType(int acctSysTypeId)
            throws AppException {
        // Lookup by id through acctSysTypeBPO; used wherever an account's system type DTO is
        // refreshed before a DAO call.
        return acctSysTypeBPO.find(acctSysTypeId);
    }

    public java.util.List findGLCoaElement() throws AppException {
        // Every GL column is returned from the general-ledger config service, with no filtering
        // here.
        return glBPO.getAllGLColumns();
    }

    /**
     * 找到基础科目
     * 
     * @param acctSysTypeId
     * @param acctId
     * @return
     */
    public int findBaseAccount(int acctSysTypeId, int acctId) {
        // Id 0 returns 0 without any lookup.
        if (acctId == 0) {
            return 0;
        }
        int superId = 0;
        int tempId = acctId;
        FmAccountDTO tempFmAcct = null;
        // Climbs superid links until an account with superid 0 or less is reached. Example: 30 has
        // superid 12 and 12 has superid 0, so 12 is returned. Every account on the path must exist
        // under acctSysTypeId.
        while (true) {
            tempFmAcct = findFmAccountByAcctIdAndAcctSysTypeId(tempId,
                    acctSysTypeId);
            superId = tempFmAcct.getSuperid();
            if (superId > 0) {
                tempId = superId;
            } else {
                return tempFmAcct.getAcctid();
            }
        }
    }

    /**
     * Same walk as above, but lookups go through findAccount, which ignores the system type.
     */
    public int findBaseAccount(int acctId) {
        if (acctId == 0) {
            return 0;
        }
        int superId = 0;
        int tempId = acctId;
        FmAccountDTO tempFmAcct = null;
        while (true) {
            // findAccount returns null only for id 0; ids reached here are the nonzero starting id
            // or a positive superid.
            tempFmAcct = findAccount(tempId);
            superId = tempFmAcct.getSuperid();
            if (superId > 0) {
                tempId = superId;
            } else {
                return tempFmAcct.getAcctid();
            }
        }
    }

    /**
     * Linear scan that ignores case and returns the first match. Null when nothing matches or the
     * system type has no accounts.
     */
    public FmAccountDTO findFmAccountByCode(int acctsystypeid, String acctCode)
            throws AppException {
        List acctList = findFmAccountsByAcctSysID(acctsystypeid);
        if (ValidateFmVoucherUtil.isNullOrEmpty(acctList)) {
            return null;
        }
        Iterator it = acctList.iterator();
        FmAccountDTO fmAcct = null;
        while (it.hasNext()) {
            fmAcct = (FmAccountDTO) it.next();
            if (fmAcct.getAcctcode().equalsIgnoreCase(acctCode)) {
                return fmAcct;
            }
        }
        return null;
    }

    public java.util.List findChildAccount(int acctsystypeid, int acctid) {
        // Children by system type and parent id; the DTO overload below goes through the DAO's
        // findChildAcount instead.
        return theAccountDAO.findChildAccount(acctsystypeid, acctid);
    }

    public void checkElementStatus(int acctsystypeid, String elementcode)
            throws AppException {
        // Both createFmAccount overloads and updateFmAccount(List) call this once per element
        // code; an AppException from the DAO stops the caller before it writes.
        theAccountDAO.checkElementStatus(acctsystypeid, elementcode);
    }

    public java.util.List findChildAccount(FmAccountDTO fmAcct) {
        return theAccountDAO.findChildAcount(fmAcct);
    }

    private List updateChildAccount(FmAccountDTO fmAcct) {
        Set setACFmAcctSub = new HashSet();
        // The direct children of fmAcct are rebuilt to carry copies of fmAcct's elements.
        List subFmAcctList = findChildAccount(fmAcct);
        if (ValidateFmVoucherUtil.isNullOrEmpty(subFmAcctList)) {
            return new ArrayList();
        }

        FmAccountDTO fmAccountDTO = null;
        FmAcctElementDTO subAcctElement;
        Set elementSetOld;
        Set elementSetNew;

        Iterator itElems = null;

        Iterator itSubAcct = subFmAcctList.iterator();
        while (itSubAcct.hasNext()) {
            fmAccountDTO = (FmAccountDTO) itSubAcct.next();
            elementSetOld = fmAccountDTO.getElementset();
            // Children with no elements keep them as they are; only children that had elements are
            // rebuilt.
            if (ValidateFmVoucherUtil.isNullOrEmpty(elementSetOld)) {
                continue;
            }
            // Stored elements are deleted through the DAO first, then the child's set object is
            // emptied in memory.
            theAccountDAO.deleteFmAcctElements(elementSetOld);
            fmAccountDTO.getElementset().clear();
            elementSetNew = new HashSet();
            itElems = fmAcct.getElementset().iterator();
            while (itElems.hasNext()) {
                FmAcctElementDTO element = (FmAcctElementDTO) itElems.next();
                // Each child gets new DTOs copying code, field, level and sequence from fmAcct's
                // elements, with acctid set to the child's own id.
                subAcctElement = new FmAcctElementDTO();
                subAcctElement.setAcctid(new Integer(fmAccountDTO.getAcctid()));
                subAcctElement.setElementcode(element.getElementcode());
                subAcctElement.setElementfield(element.getElementfield());
                subAcctElement.setElementlevel(element.getElementlevel());
                subAcctElement.setElementseq(element.getElementseq());
                elementSetNew.add(subAcctElement);

            }
            fmAccountDTO.setElementset(elementSetNew);
            setACFmAcctSub.add(new Integer(fmAccountDTO.getAcctid()));
        }

        // Returns the child list from findChildAccount, whose objects now carry the new element
        // sets; the new elements themselves are not sent to the DAO here.
        return subFmAcctList;
    }

    private void updateFmAccounts(int acctsystypeid, List theAccountlist,
            Set changedIdSet) {
        // Saves a list of accounts plus the ids of parents whose leaf flag changed, within one
        // system type.
        theAccountDAO.updateFmAccounts(acctsystypeid, theAccountlist,
                changedIdSet);
    }

    private void updateFmAccount(FmAccountDTO theAccount) {
        // Single-account write used when a parent's leaf flag flips during createFmAccount(List,
        // List, int).
        theAccountDAO.updateFmAccount(theAccount);
    }

    private boolean checkGLVoucherRef(FmAccountSystemTypeDTO acctSysType,
            int intAcctId) {
        // Voucher-use check by system type and account id; doUpdateAcctInfo and
        // updateFmAccount(List, List, int) call the DAO's check directly instead.
        return theAccountDAO.checkGLVoucherRef(acctSysType, intAcctId);
    }

    public void setTheAccountDAO(IFmAccountDAO theAccountDAO) {
        this.theAccountDAO = theAccountDAO;
    }

    public IDictionaryService getTheIDictionaryService() {
        return theIDictionaryService;
    }

    public void setTheIDictionaryService(
            IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }

    public java.lang.String getStrAccountCls() {
        return strAccountCls;
    }

    public void setStrAccountCls(java.lang.String strAccountCls) {
        this.strAccountCls = strAccountCls;
    }

    public java.lang.String getStrAccountClsTable() {
        return strAccountClsTable;
    }

    public void setStrAccountClsTable(java.lang.String strAccountClsTable) {
        this.strAccountClsTable = strAccountClsTable;
    }

	public void setAcctSysTypeBPO(IFmAccountSystemTypeService acctSysTypeBPO) {
		this.acctSysTypeBPO = acctSysTypeBPO;
	}

	public void setGlBPO(IGeneralLedgerCfgBPO glBPO) {
		this.glBPO = glBPO;
	}

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
