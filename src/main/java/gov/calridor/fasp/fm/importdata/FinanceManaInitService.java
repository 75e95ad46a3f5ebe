package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All persistence and lookups go through the injected FinanceManaInitBO, so
 * setTheFinanceManaInitBO must be called before any other method.
 */
public class FinanceManaInitService implements IFinanceManaInitService {


    /**
     * Injected through setTheFinanceManaInitBO. It stays null until then, and any copy or delete
     * call would then fail with a NullPointerException.
     */
    private FinanceManaInitBO theFinanceManaInitBO = null;

    /**
     * Prefixes for keys in the shared copy map. A key is the prefix followed by a business code,
     * for example FM_ACCOUNT_NAME + "A1" maps to the new account whose acctcode is "A1".
     */
    private final static String FM_ACCTSYSTYPE_NAME = "gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO_";

    private final static String FM_ACCOUNTCLS_NAME = "gov.calridor.fasp.fm.account.dto.FmAccountClsDTO_";

    private final static String FM_ACCOUNT_NAME = "gov.calridor.fasp.fm.account.dto.FmAccountDTO_";

    private final static String FM_VOUCHERCLS_NAME = "gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO_";

    /**
     * Holds the same text as the literal prefix that both findFmReceiptTable methods use for
     * receipt-table keys.
     */
    private final static String FM_RECEIPTTABLE_NAME = "gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_";

    /**
     * Cache-key prefix for template relations read by createFmTmpRelationAndDigestRule. The
     * relation id is appended with no separator, so relation 12 gives "fm.vouchertemp.digest12".
     */
    private final static String FM_VCHTMP_DIGEST = "fm.vouchertemp.digest";

    /**********************************************************************************
     * 方法名称 ：IFinanceManaInitService-copyFinanceManaInitDataSet
     * 功能描述 ：根据账套模板Id，复制账套模板下的数据
     * 输入参数 ：sysTypeId 账套模板Id
     * 输出参数 ：无
     * 返回值  ：复制账套模板的列表信息
     **********************************************************************************/
    @Override
    public List copyFinanceManaInitDataSet(int sysTypeId, List list) {
        // Returns the same list instance that was passed in; the result is carried by the msg and
        // ex values written into its entries.
        copyFinanceManaInit(sysTypeId, list);
        return list;
    }

    /**********************************************************************************
     * 方法名称 ：IFinanceManaInitService-copyFinanceManaInitDataSet2
     * 功能描述 ：根据账套模板Id，复制账套模板下的数据
     * 输入参数 ：sysTypeId 账套模板Id
     * 输出参数 ：无
     * 返回值  ：复制账套模板的列表信息
     **********************************************************************************/
    @Override
    public List copyFinanceManaInitDataSet2(int sysTypeId, List list) {
        // A null or empty request returns a new empty list rather than the input, and nothing is
        // copied.
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return new ArrayList();
        }
        FinanceManaInitDTO dto = null;
        FmAccountSystemTypeDTO acctSysType = null;
        // Code-to-new-object map shared by every step of this one call; it is cleared in the
        // finally block and never outlives the call.
        Map map = new HashMap();
        try {
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                dto = (FinanceManaInitDTO) iter.next();
                String name = dto.getName();
                // Entries with an empty name are skipped, so they keep whatever msg and ex they
                // arrived with.
                if (ValidateFmVoucherUtil.isEqualsEmpty(name)) {
                    continue;
                }
                // Names are matched case-insensitively against full DTO class names. Each matching
                // block is a separate if, so the order of entries in the list decides the order of
                // the steps.
                if (name.equalsIgnoreCase("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO")) {
                    try {
                        consolePrint("~~~~~~~~~~~~~会计账套复制开始！~~~~~~~~~~~~~");
                        // Works on a clone so the template row itself is never changed; the new
                        // set receives the code returned by findFmAcctsystypecodeMax.
                        acctSysType = theFinanceManaInitBO.findFmAcctsystype(sysTypeId).getClone();
                        String accsystypecode = theFinanceManaInitBO.findFmAcctsystypecodeMax();
                        acctSysType.setAccsystypecode(accsystypecode);
                        acctSysType.setAccsystypespec(acctSysType.getAccsystypespec() + "（复制账套）");

                        // assertEquals only prints a console line when the id is not 0 after init;
                        // it never stops the copy.
                        theFinanceManaInitBO.initFmAccountsystype(acctSysType);
                        assertEquals(acctSysType.getAcctsystypeid(), 0);
                        theFinanceManaInitBO.createFmAcctSystype(acctSysType);
                        map.put(FM_ACCTSYSTYPE_NAME, acctSysType);
                        // After createFmAcctSystype the id is expected to be positive.
                        // assertUpperZero prints a line in both cases and never throws.
                        assertUpperZero(acctSysType.getAcctsystypeid());

                        dto.setMsg("会计账套复制");
                        consolePrint("~~~~~~~~~~~~~会计账套复制结束！~~~~~~~~~~~~~");
                    } catch (Exception e) {
                        consolePrint("~~~~~~~~~~~~~复制账套异常，请检测账套设置！~~~~~~~~~~~~");
                        e.printStackTrace();
                        dto.setEx(e.getMessage());
                        dto.setMsg("复制账套异常，请检测账套设置！");
                        // Rethrown wrapped so the outer catch runs the cleanup. The remaining
                        // entries are not processed.
                        throw new Exception(e);
                    }
                }

                if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO")) {
                    // Each step returns the same dto it was given after setting its message, so
                    // reassigning dto here does not change which entry later steps update.
                    dto = copyFmAccountcls(sysTypeId, acctSysType, dto, map);
                }
                if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountDTO")) {
                    dto = copyFmAccount(sysTypeId, acctSysType, dto, map);
                }
                if (name.equalsIgnoreCase("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")) {
                    dto = copyFmVouchercls(sysTypeId, acctSysType, dto, map);
                }
                if (name.equalsIgnoreCase("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO")) {
                    dto = copyFmVoucherTemplate(sysTypeId, acctSysType, dto, map);
                }
            }
        } catch (Exception e) {
            // Cleanup runs only when a set object exists and its id differs from the template's
            // id, which keeps the rollback from clearing the template set itself.
            if (acctSysType != null && acctSysType.getAcctsystypeid() != sysTypeId) {
                clearFmAccountsystypeDataset(acctSysType.getAcctsystypeid());
            }
            consolePrint("~~~~~~~~~~~~~按账套模板初始化异常，信息如下：");
            // The exception is swallowed here. The caller gets the list back normally and learns
            // of the failure only from the msg and ex of the entry that failed.
            e.printStackTrace();
        } finally {
            consolePrint("~~~~~~~~~~~~~复制账套模板结束，具体请看打印信息！~~~~~~~~~~");
            map.clear();
            map = null;
        }
        return list;
    }

    //复制科目类别信息
    private FinanceManaInitDTO copyFmAccountcls(int sysTypeId,
                                                FmAccountSystemTypeDTO acctSysType, FinanceManaInitDTO dto, Map map) throws Exception {
        consolePrint("~~~~~~~~~~~~~科目类别开始复制！~~~~~~~~~~~");
        try {
            // Reads the template's account classes. With none, it returns without setting a
            // message and without the closing console line.
            List fmAcctclss = theFinanceManaInitBO.findFmAcctclss(sysTypeId);
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmAcctclss)) {
                return dto;
            }
            List acctclss = new ArrayList();
            FmAccountClsDTO fmAcctcls = null;
            for (Iterator iter = fmAcctclss.iterator(); iter.hasNext(); ) {
                fmAcctcls = (FmAccountClsDTO) iter.next();
                // Cloned so the template row stays untouched; the clone is then re-pointed at the
                // new set's id.
                fmAcctcls = fmAcctcls.getClone();
                theFinanceManaInitBO.initFmAcctcls(fmAcctcls);
                fmAcctcls.setAcctsystypeid(acctSysType.getAcctsystypeid());
                acctclss.add(fmAcctcls);
                // Keyed by class code. Two template classes with the same code are both inserted,
                // but the map keeps only the later one.
                map.put(new StringBuffer(FM_ACCOUNTCLS_NAME).append(fmAcctcls.getAcctclscode()).toString(), fmAcctcls);
            }
            // Batch insert. copyFmAccount afterwards reads acctclsid from these same map objects
            // to link each new account to its class.
            theFinanceManaInitBO.createFmAcctclss(acctclss);

            dto.setMsg("科目类别复制成功！");
        } catch (Exception e) {
            e.printStackTrace();
            // Prefers the cause's message, because the inner calls may themselves wrap the real
            // error.
            String msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            consolePrint(msg);
            dto.setEx(msg);
            dto.setMsg("科目类别复制异常，请检测账套模板科目类别设置！");
            // Wrapped and rethrown so copyFinanceManaInitDataSet2 rolls back the new set.
            throw new Exception(e);
        }
        consolePrint("~~~~~~~~~~~~~科目类别结束复制！~~~~~~~~~~~");
        return dto;
    }

    //复制会计科目信息
    private FinanceManaInitDTO copyFmAccount(int sysTypeId,
                                             FmAccountSystemTypeDTO acctSysType, FinanceManaInitDTO dto, Map map) throws Exception {
        consolePrint("~~~~~~~~~~~~~会计科目开始复制！~~~~~~~~~~~");
        try {
            List fmAccounts = theFinanceManaInitBO.findFmAccounts(sysTypeId);
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmAccounts)) {
                return dto;
            }
            //存放复制的会计科目列表
            List acctList = new ArrayList();
            FmAccountDTO fmAcct = null, fmSuperAcct = null, fmNewAcct = null;
            FmAccountClsDTO acctcls = null;
            FmAccountClsDTO newAcctcls = null;
            String acctcode;
            int superid;
            Integer newSuperid = null;
            //按科目编码保存原上级科目id
            Map superMap = new HashMap();
            for (Iterator iter = fmAccounts.iterator(); iter.hasNext(); ) {
                fmAcct = (FmAccountDTO) iter.next();
                fmNewAcct = fmAcct.cloneFmAccount();
                theFinanceManaInitBO.initFmAccount(fmNewAcct);
                // Finds the template class by id to get its code, then the new class by that code.
                // If that class was not copied, newAcctcls is null and the step fails.
                acctcls = theFinanceManaInitBO.findFmAcctcls(fmAcct.getFmaccountcls()
                        .getAcctclsid());
                newAcctcls = (FmAccountClsDTO) map.get(new StringBuffer(FM_ACCOUNTCLS_NAME).append(acctcls.getAcctclscode()).toString());
                fmNewAcct.setFmacctclsid(new Integer(newAcctcls.getAcctclsid()));
                fmNewAcct.setFmaccountcls(newAcctcls);
                fmNewAcct.setAcctsystypeid(new Integer(acctSysType.getAcctsystypeid()));
                fmNewAcct.setFmacctsystype(acctSysType);

                acctcode = fmNewAcct.getAcctcode();
                superid = fmAcct.getSuperid();
                // Only positive parent ids are recorded, so top-level accounts get no entry and
                // are skipped in the second pass.
                if (superid > 0) {
                    superMap.put(acctcode, new Integer(superid));
                }
                map.put(new StringBuffer(FM_ACCOUNT_NAME).append(acctcode).toString(), fmNewAcct);
                acctList.add(fmNewAcct);
            }

            // Insert comes first because a new parent's acctid can only be read after it has been
            // created.
            theFinanceManaInitBO.createFmAccounts(acctList);

            // Second pass re-links parents. Example: template account "A2" has superid 7, which is
            // template account "A1". superMap holds A2→7; here account 7 is read, its code A1
            // finds the new A1 in the map, and the new A2 gets the new A1's acctid.
            for (Iterator iter = acctList.iterator(); iter.hasNext(); ) {
                fmNewAcct = (FmAccountDTO) iter.next();
                newSuperid = (Integer) superMap.get(fmNewAcct.getAcctcode());
                if (ValidateFmVoucherUtil.isNullOrZero(newSuperid)) {
                    continue;
                }
                fmSuperAcct = theFinanceManaInitBO.findFmAccount(sysTypeId, newSuperid.intValue());
                fmNewAcct.setSuperid((((FmAccountDTO) map.get(new StringBuffer(FM_ACCOUNT_NAME).append(fmSuperAcct.getAcctcode()).toString()))).getAcctid());
            }
            // Persists the parent links set in the loop above in a single batch update.
            theFinanceManaInitBO.updateFmAccounts(acctList);

            dto.setMsg("会计科目复制成功！");
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            consolePrint(msg);
            dto.setEx(msg);
            dto.setMsg("会计科目复制异常，请检测账套模板会计科目设置！");
            throw new Exception(e);
        }
        consolePrint("~~~~~~~~~~~~~会计科目结束复制！~~~~~~~~~~~");
        return dto;
    }

    //复制凭证类别信息
    private FinanceManaInitDTO copyFmVouchercls(int sysTypeId,
                                                FmAccountSystemTypeDTO acctSysType, FinanceManaInitDTO dto, Map map) throws Exception {
        consolePrint("~~~~~~~~~~~~~凭证类别开始复制！~~~~~~~~~~~");
        try {
            List fmVouchercarls = theFinanceManaInitBO.findFmVoucherclss(sysTypeId);
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmVouchercarls)) {
                return dto;
            }
            // Template voucher classes keyed by code, so duplicate codes collapse to the last one.
            Map map2 = new HashMap();
            FmVoucherClsDTO vchCls = null;
            for (Iterator iter = fmVouchercarls.iterator(); iter.hasNext(); ) {
                vchCls = (FmVoucherClsDTO) iter.next();
                vchCls = vchCls.getClone();
                theFinanceManaInitBO.initFmvouchercls(vchCls);
                vchCls.setAcctsystypeid(new Integer(acctSysType.getAcctsystypeid()));
                map2.put(vchCls.getVchclscode(), vchCls);
            }
            // Checks whether the new set already has voucher classes. If it does, existing codes
            // are kept and only the missing ones are inserted.
            List vchclssCurList = theFinanceManaInitBO.findFmVoucherclss(acctSysType.getAcctsystypeid());
            List fmVouchercls = null;
            if (ValidateFmVoucherUtil.isNullOrEmpty(vchclssCurList)) {
                vchclssCurList = new ArrayList(map2.values());
                theFinanceManaInitBO.createFmVoucherclss(vchclssCurList);
            } else {
                String vchclscode = null;
                // Example: the new set already holds code X and the template has X and Y. X is
                // removed from map2, only Y is inserted, and both X and Y are registered below.
                for (Iterator iter = vchclssCurList.iterator(); iter.hasNext(); ) {
                    vchCls = (FmVoucherClsDTO) iter.next();
                    vchclscode = vchCls.getVchclscode();
                    if (map2.containsKey(vchclscode)) {
                        map2.remove(vchclscode);
                    }
                }
                fmVouchercls = new ArrayList(map2.values());
                theFinanceManaInitBO.createFmVoucherclss(fmVouchercls);
                vchclssCurList.addAll(fmVouchercls);
            }
            // Registers both the existing and the newly created classes by code, so
            // findFmVouchercls can resolve every template's class.
            for (Iterator iter = vchclssCurList.iterator(); iter.hasNext(); ) {
                vchCls = (FmVoucherClsDTO) iter.next();
                map.put(new StringBuffer(FM_VOUCHERCLS_NAME).append(vchCls.getVchclscode()).toString(), vchCls);
            }

            dto.setMsg("凭证类别复制成功！");
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            consolePrint(msg);
            dto.setEx(msg);
            dto.setMsg("凭证类别复制异常，请检测账套模板凭证类别设置！");
            throw new Exception(e);
        }
        consolePrint("~~~~~~~~~~~~~凭证类别结束复制！~~~~~~~~~~~");
        return dto;
    }

    //复制机制凭证模板信息
    private FinanceManaInitDTO copyFmVoucherTemplate(int sysTypeId,
                                                     FmAccountSystemTypeDTO acctSysType, FinanceManaInitDTO dto, Map map) throws Exception {
        consolePrint("~~~~~~~~~~~~~机制凭证模板开始复制！~~~~~~~~~~~");
        try {
            List fmVoucherTemplateList = theFinanceManaInitBO.findFmVoucherTemplates(sysTypeId);
            if (ValidateFmVoucherUtil.isNullOrEmpty(fmVoucherTemplateList)) {
                return dto;
            }
            // The index is used only to number the console messages for each template.
            final int listSize = fmVoucherTemplateList.size();
            FmVoucherTemplateDTO fmVchTemplate = null;

            final List vchTemplateList = new ArrayList();
            FmVoucherTemplateDTO newFmVchTemplate = null;
            for (int i = 0; i < listSize; i++) {
                fmVchTemplate = (FmVoucherTemplateDTO) fmVoucherTemplateList.get(i);
                consolePrint("\n");
                consolePrint("~~~~~~~~~~~~~第" + (i + 1) + "个机制凭证模板！~~~~~~~~~~~");
                //只复制模板类型为5的模板
                if (fmVchTemplate.getMouldtype() != FmVoucherEnum.FMVCHTMP_MOULDTYPE_AUTO) {
                    continue;
                }
                consolePrint("~~~~~~~~~~~~~机制凭证模板" + fmVchTemplate.getVchmouldcode() + "开始复制！~~~~~~~~~~~");
                newFmVchTemplate = fmVchTemplate.cloneFmVchTemplate();
                theFinanceManaInitBO.initFmVoucherTemplate(newFmVchTemplate);
                newFmVchTemplate.setAcctsystypeid(acctSysType.getAcctsystypeid());
                // Resolves the template's voucher class through its code to the class created in
                // copyFmVouchercls, which must already have run.
                newFmVchTemplate.setVchclsid(findFmVouchercls(fmVchTemplate
                        .getVchclsid(), acctSysType, map).getVchclsid());

                // Each copied template creates its own new receipt-table copy, so two templates
                // with the same apptype end up with two separate copies.
                ReceiptTableDTO rt = findFmReceiptTable(fmVchTemplate.getApptype(), sysTypeId, acctSysType, map);
                newFmVchTemplate.setApptype(rt.getId());
                // Subs come from the clone and are changed in place, so their rewritten ids are
                // saved with newFmVchTemplate.
                Set listFmVchTemplateSubs = newFmVchTemplate.getListsub();
                if (ValidateFmVoucherUtil.isNullOrEmpty(listFmVchTemplateSubs)) {
                    vchTemplateList.add(newFmVchTemplate);
                    continue;
                }
                for (Iterator it = listFmVchTemplateSubs.iterator(); it.hasNext(); ) {
                    FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) it.next();
                    // Maps the sub's template account id to the new account with the same code.
                    // That account must have been copied by copyFmAccount.
                    FmAccountDTO acct = findFmAccount(sysTypeId, sub.getAcctid(), acctSysType, map);
                    sub.setAcctid(acct.getAcctid());

                    Integer relationId = sub.getDigestrule();
                    // Null or zero means there is no digest rule; otherwise a new relation and a
                    // new serial rule are created, and the sub points to the new relation.
                    if (!ValidateFmVoucherUtil.isNullOrZero(relationId)) {
                        FmVchTemplateRelationDTO digestTmpRelation = createFmTmpRelationAndDigestRule(
                                relationId,
                                new Integer(acctSysType.getAcctsystypeid()),
                                new Integer(acct.getAcctid()),
                                rt.getId(), map);
                        sub.setDigestrule(digestTmpRelation.getRelationid());
                    }

                    Set listFmVchTemplateDetails = sub.getDetails();
                    if (ValidateFmVoucherUtil.isNullOrEmpty(listFmVchTemplateDetails)) {
                        continue;
                    }
                    for (Iterator it1 = listFmVchTemplateDetails.iterator(); it1
                            .hasNext(); ) {
                        FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) it1
                                .next();
                        FmAccountDTO detailAcct = findFmAccount(sysTypeId, detail
                                .getAcctid(), acctSysType, map);
                        detail.setAcctid(new Integer(detailAcct.getAcctid()));

                        // The single rule goes through the same serial-rule helper as the digest
                        // rule. detail.getAcctid() already holds the new account id set just
                        // above.
                        Integer singleRuleId = detail.getSingleruleid();
                        if (!ValidateFmVoucherUtil.isNullOrZero(singleRuleId)) {
                            FmVchTemplateRelationDTO singleTmpRelation = createFmTmpRelationAndDigestRule(
                                    singleRuleId,
                                    new Integer(acctSysType.getAcctsystypeid()),
                                    detail.getAcctid(),
                                    rt.getId(), map);
                            detail.setSingleruleid(singleTmpRelation.getRelationid());
                        }
                        Integer scopeRuleId = detail.getScoperuleid();
                        // Scope rules use a separate helper that copies a scope rule instead of a
                        // serial rule, with no relation cache.
                        if (!ValidateFmVoucherUtil.isNullOrZero(scopeRuleId)) {
                            FmVchTemplateRelationDTO scopeTmpRelation = createFmTmpRelationAndScopeRule(
                                    scopeRuleId,
                                    new Integer(acctSysType.getAcctsystypeid()),
                                    detail.getAcctid(),
                                    rt.getId());
                            detail.setScoperuleid(scopeTmpRelation.getRelationid());
                        }
                    }
                }
                vchTemplateList.add(newFmVchTemplate);
                consolePrint("~~~~~~~~~~~~~第" + (i + 1) + "个机制凭证模板结束复制！~~~~~~~~~~~");
            }
            // Templates are inserted in one batch only after every template has been prepared.
            // Receipt tables, relations and rules created in the loop are already stored by then.
            theFinanceManaInitBO.createFmVoucherTemplates(vchTemplateList);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            consolePrint(msg);
            dto.setEx(msg);
            dto.setMsg("机制凭证模板复制异常，请检测账套模板机制凭证模板设置！");
            throw new Exception(e);
        }
        consolePrint("~~~~~~~~~~~~~机制凭证模板结束复制！~~~~~~~~~~~");
        return dto;
    }

    /**
     * Finds a receipt table by id and returns the entry in the given map registered under that
     * table's datatablecode. It returns null when the map has no such entry.
     */
    public ReceiptTableDTO findFmReceiptTable(Integer id, Map map) {
        ReceiptTableDTO ret = theFinanceManaInitBO.findFmReceiptTables(id);
        return (ReceiptTableDTO) map.get("gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_" + ret.getDatatablecode());

    }

    private ReceiptTableDTO findFmReceiptTable(Integer id, int sysTypeId, FmAccountSystemTypeDTO acctSysType, Map map) throws AppException {
        consolePrint("~~~~~~~~~~~~~业务单据类型开始复制！~~~~~~~~~~~");
        // Despite the name, this creates a new receipt-table copy bound to the new set rather than
        // looking one up.
        ReceiptTableDTO ret = theFinanceManaInitBO.findFmReceiptTables(id).getClone();
        theFinanceManaInitBO.initFmReceiptTable(ret);
        ret.setFmaccountsystemtype(acctSysType);
        // The last code handed out is kept in the shared map, so codes stay unique within one copy
        // run. Example: if the max is "40", the first copy gets "41" and the next "42".
        // Integer.parseInt fails on a non-numeric code.
        String datatablecode = (String) map.get("gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_datatablecode");
        if (datatablecode == null) {
            datatablecode = String.valueOf(Integer.parseInt(theFinanceManaInitBO.findFmReceiptTableDataTablecodeMax())+1);
        }
        else {
            datatablecode = String.valueOf(Integer.parseInt(datatablecode)+1);
        }
        ret.setDatatablecode(datatablecode);
        theFinanceManaInitBO.createFmReceiptTable(ret);
        // Stores the new counter value and registers the copy under its new code.
        map.put("gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_datatablecode", datatablecode);
        map.put("gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_" + ret.getDatatablecode(), ret);
        consolePrint("~~~~~~~~~~~~~业务单据类型结束复制！~~~~~~~~~~~");
        return ret;
    }

    //复制凭证模板关联及其范围规则
    private FmVchTemplateRelationDTO createFmTmpRelationAndScopeRule(
            Integer relationId, Integer acctSysTypeId, Integer acctId, Integer appType) throws AppException {
        // Clones the template relation and re-binds it to the new set, account and receipt table.
        // Its dataid is read as a scope-rule id and replaced by the id of a freshly copied rule.
        FmVchTemplateRelationDTO fmTmpRelation = theFinanceManaInitBO.findFmTmpRelation(relationId).getClone();
        theFinanceManaInitBO.initFmTmpRelation(fmTmpRelation);
        fmTmpRelation.setAcctsystypeid(acctSysTypeId);
        fmTmpRelation.setAcctid(acctId);
        fmTmpRelation.setApptype(appType);
        RuScopeMainDTO scopeMain = createScopeRule(fmTmpRelation.getDataid());
        fmTmpRelation.setDataid(new Integer(scopeMain.getScoperuleid()));
        // Callers read relationid from the returned object after this insert.
        theFinanceManaInitBO.createFmTmpRelation(fmTmpRelation);
        return fmTmpRelation;
    }

    //复制范围规则
    private RuScopeMainDTO createScopeRule(int ruleid) throws AppException {
        // Reads the rule by id, has the BO clone and init it, inserts the clone, and returns it so
        // the caller can read scoperuleid.
        RuScopeMainDTO ruScopeMain = theFinanceManaInitBO.findRuScopeMain(ruleid);
        RuScopeMainDTO cloneRuScopeMain = theFinanceManaInitBO.getCloneRuScopeMain(ruScopeMain);
        theFinanceManaInitBO.initRuScopeMain(cloneRuScopeMain);
        theFinanceManaInitBO.createRuScopeMain(cloneRuScopeMain);
        return cloneRuScopeMain;
    }

    //复制凭证模板处理规则
    private FmVchTemplateRelationDTO createFmTmpRelationAndDigestRule(Integer relationId, Integer acctSysTypeId, Integer acctId, Integer appType, Map map) throws AppException {
        // Template relations are cached per relation id in the shared map to avoid re-reading
        // them. Each call still creates a new relation and serial rule, so relation 12 used by two
        // subs is read once but copied twice.
        FmVchTemplateRelationDTO ret = (FmVchTemplateRelationDTO) map.get(FM_VCHTMP_DIGEST + String.valueOf(relationId.intValue()));
        if (ret == null) {
            ret = theFinanceManaInitBO.findFmTmpRelation(relationId);
            map.put(FM_VCHTMP_DIGEST + String.valueOf(relationId.intValue()), ret);
        }
        FmVchTemplateRelationDTO fmTmpRelation = ret.getClone();
        theFinanceManaInitBO.initFmTmpRelation(fmTmpRelation);
        fmTmpRelation.setAcctsystypeid(acctSysTypeId);
        fmTmpRelation.setAcctid(acctId);
        fmTmpRelation.setApptype(appType);
        // The relation's dataid is treated as a serial-rule id and swapped for the new rule's id
        // before insert.
        SerialRuleDTO serialRule = createPaSerialRule(fmTmpRelation.getDataid());
        fmTmpRelation.setDataid(new Integer(serialRule.getSerialruleid()));
        theFinanceManaInitBO.createFmTmpRelation(fmTmpRelation);
        return fmTmpRelation;
    }

    //复制编号规则
    private SerialRuleDTO createPaSerialRule(int ruleid) throws AppException {
        SerialRuleDTO serialRule = theFinanceManaInitBO
                .findPaSerialRule(ruleid);
        SerialRuleDTO clonePsSerialRule = theFinanceManaInitBO
                .getClonePsSerialRule(serialRule);
        theFinanceManaInitBO.initPaSerialRule(clonePsSerialRule);
        // Returns the object given back by createPaSerialRule, not the local clone, and the caller
        // reads serialruleid from it.
        return theFinanceManaInitBO.createPaSerialRule(clonePsSerialRule);
    }

    //根据账套模板获取的科目信息，查找对应的新科目
    private FmAccountDTO findFmAccount(int sysTypeId, int acctid, FmAccountSystemTypeDTO acctSysType, Map map) throws AppException {
        // Two-step mapping: template account by id to get its code, then the new account by code.
        // It returns null if that code was not copied.
        FmAccountDTO acct = theFinanceManaInitBO.findFmAccount(sysTypeId, acctid);
        return (FmAccountDTO) map.get(new StringBuffer(FM_ACCOUNT_NAME).append(acct.getAcctcode()).toString());
    }

    //根据账套模板获取的凭证类别信息，查找对应的新凭证类别
    private FmVoucherClsDTO findFmVouchercls(int vchclsid, FmAccountSystemTypeDTO acctSysType, Map map) throws AppException {
        // Same code-based mapping for voucher classes. It returns null when the template class's
        // code was not registered by copyFmVouchercls.
        FmVoucherClsDTO fmVouchercls = theFinanceManaInitBO.findFmVouchercls(vchclsid);
        return (FmVoucherClsDTO) map.get(new StringBuffer(FM_VOUCHERCLS_NAME).append(fmVouchercls.getVchclscode()).toString());
    }

    /**
     * Does nothing if the set does not exist. Otherwise it deletes templates, business types,
     * accounts, account classes and voucher classes, and the set record last.
     */
    public void deleteFmAccountsystypeDataset(int acctsystypeid)
            throws AppException {
        FmAccountSystemTypeDTO acctSysType = theFinanceManaInitBO.findFmAcctsystype(acctsystypeid);
        if (acctSysType == null) {
            return;
        }
        theFinanceManaInitBO.deleteFmVoucherTemplate(acctsystypeid);
        theFinanceManaInitBO.deleteFmBusinessType(acctsystypeid);
        theFinanceManaInitBO.deleteFmAccount(acctsystypeid);
        theFinanceManaInitBO.deleteFmAccountcls(acctsystypeid);
        theFinanceManaInitBO.deleteFmVouchercls(acctsystypeid);
        theFinanceManaInitBO.deleteFmAcctsystype(acctSysType);
    }

    /**
     * Used as the rollback when copyFinanceManaInitDataSet2 fails after a new set exists.
     */
    public void clearFmAccountsystypeDataset(int acctsystypeid) {
        theFinanceManaInitBO.clearFmAccountsystypeDataset(acctsystypeid);

    }

    /**
     * Only prints a warning on mismatch; it never throws. The caller passes the actual id first
     * and the expected 0 second.
     */
    private void assertEquals(int expect, int actual) {
        if (expect != actual) {
            System.out.println(new StringBuffer().append(this.getClass()
                    .getName()).append("：").append("~~~~~~~~~~~~~属性不相等！")
                    .append("~~~~~~~~~~~~~").toString());
        }
    }

    /**
     * Always prints exactly one line, saying whether the value is above zero.
     */
    private void assertUpperZero(int expect) {
        if (expect > 0) {
            System.out.println(new StringBuffer().append(this.getClass()
                    .getName()).append("：").append("~~~~~~~~~~~~~参数大于零！")
                    .append("~~~~~~~~~~~~~").toString());
        } else {
            System.out.println(new StringBuffer().append(this.getClass()
                    .getName()).append("：").append("~~~~~~~~~~~~~参数小于等于零！")
                    .append("~~~~~~~~~~~~~").toString());
        }
    }

    /**
     * Writes to standard output, prefixed with the full class name.
     */
    private void consolePrint(String msg) {
        System.out.println(new StringBuffer().append(this.getClass().getName())
                .append("：").append(msg).toString());
    }

    public void setTheFinanceManaInitBO(FinanceManaInitBO theFinanceManaInitBO) {
        this.theFinanceManaInitBO = theFinanceManaInitBO;
    }

    //复制账套信息，初始化使用
    private void copyFinanceManaInit(int acctSysTypeId, List list) {
        // A null or empty list skips the BO call entirely, so nothing is copied.
        if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
            return;
        }
        boolean isException = false;
        String ex = "";
        try {
            // The whole copy is delegated to the BO with a count of 1. No per-step work or
            // rollback happens in this class.
            financeManaInit(acctSysTypeId, 1);
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
            ex = e.getMessage();
        }
        if (isException) {
            // The same exception message and status suffix go to every entry, because failure
            // cannot be traced to one step.
            setMsg(list, ex, "出现异常，请查看模板账套配置！");
        } else {
            setMsg(list, "", "成功！");
        }
    }

    /**
     * Every entry gets ex, but only entries with one of the five known names get a message. Names
     * must be non-null here, because this path does not skip empty names.
     */
    private void setMsg(List list, String ex, String msg) {
        FinanceManaInitDTO dto = null;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            dto = (FinanceManaInitDTO) iter.next();
            dto.setEx(ex);
            String name = dto.getName();
            if (name
                    .equalsIgnoreCase("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO")) {
                dto.setMsg(new StringBuffer("会计账套复制").append(msg).toString());
            } else if (name
                    .equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO")) {
                dto.setMsg(new StringBuffer("会计科目类别复制").append(msg).toString());
            } else if (name
                    .equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountDTO")) {
                dto.setMsg(new StringBuffer("会计科目复制").append(msg).toString());
            } else if (name
                    .equalsIgnoreCase("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")) {
                dto.setMsg(new StringBuffer("凭证类别复制").append(msg).toString());
            } else if (name
                    .equalsIgnoreCase("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO")) {
                dto.setMsg(new StringBuffer("机制凭证模板复制").append(msg).toString());
            }
        }
    }

    public void financeManaInit(int acctSysTypeId, int acctcount)
            throws AppException {
        // Delegates directly to the BO; copyFinanceManaInit calls it with acctcount 1.
        theFinanceManaInitBO.financeManaInit(acctSysTypeId, acctcount);
    }
}
