/*
 * Copies an accounting system setup: it reads the plan, its accounts, account levels, voucher
 * types, registered business tables, voucher templates, serial-number rules and scope rules;
 * clears their identifiers; and saves them again. It can also delete such data. Nearly every
 * method hands its work to one of the collaborator objects held in the fields, which are injected
 * through the setters at the end of the class and stay null until set. The usual order is find,
 * then clone where a copy is wanted, then init to reset ids, then create. The class never begins
 * or commits a transaction itself; getTransaction hands one to the caller.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Transaction;

import org.springframework.dao.DataAccessResourceFailureException;

public class FinanceManaInitBO{
    //核算系统基础方案业务对象
    private FmAccountSystemTypeBO theFmAccountSystypeBO = null;

    //核算系统方案科目业务对象
    private FmAccountBO theFmAccountBO = null;

    /**
     * Voucher-type service, used for reading, creating and deleting voucher types by system id.
     */
    private FmVoucherBaseBO theFmVoucherBaseBO = null;
    /**
     * Voucher-template service; it also reads and deletes the relation records that link template
     * rows to digest, single-number and scope rules.
     */
    private FmVoucherTemplateBO theFmVoucherTemplateBO = null;

    //业务表注册业务对象
    private ReceiptTableBO theFmReceiptTableBO = null;

    /**
     * Serial-number rule service, used only to read one rule by id and to save one.
     */
    private IVchSerialRuleBPO thePaSerialRuleBPO = null;
    /**
     * Scope-rule service, used only to read one scope rule by id and to save one.
     */
    private IScopeRuleCfgService theRuScopeRuleService = null;
    /**
     * Used only by deleteFmTmpDigestRule, which removes a single-number rule by id.
     */
    private FmVchTmpSingleNoRuleBO theFmTmpSingleNoRuleBO = null;

    /**
     * Data access for the transaction and for the two bulk operations at the end of the class,
     * which run wholly inside it.
     */
    private FmImportDataDAO theFmImportDataDAO = null;

    //读取核算系统
    public FmAccountSystemTypeDTO findFmAcctsystype(int acctSysTypeId){
        return theFmAccountSystypeBO.find(acctSysTypeId);
    }

    //读取核算系统科目
    public List findFmAccounts(int acctSysId){
        return theFmAccountBO.findFmAccountsByAcctSysID(acctSysId);
    }

    //初始化核算系统
    public void initFmAccountsystype(FmAccountSystemTypeDTO accountSystypeDTO){
        // Sets the plan id to 0 and blanks both history table names, so the copy keeps neither the
        // source plan's id nor its history tables.
        accountSystypeDTO.setAcctsystypeid(0);
        accountSystypeDTO.setHistoryrectable("");
        accountSystypeDTO.setHistoryvchtable("");
        Set elementset = accountSystypeDTO.getElementset();
        // An absent or empty element set is allowed and ends the reset after the plan-level
        // fields.
        if(ValidateFmVoucherUtil.isNullOrEmpty(elementset)){
            return;
        }
        Iterator ite = elementset.iterator();
        FmManageElementDTO managedto = null;
        while (ite.hasNext()) {
            managedto = (FmManageElementDTO)ite.next();
            // Each managed element loses its own id and its link to the plan, because both point
            // at the source plan.
            managedto.setAcctsyselementid(0);
            managedto.setAcctsystypeid(0);
        }
    }

    //创建核算系统
    public void createFmAcctSystype(FmAccountSystemTypeDTO accountSystypeDTO) throws AppException{
        // The service takes a list, so the single plan is wrapped in a one-element list.
        List list = new ArrayList();
        list.add(accountSystypeDTO);
        // The element set is copied into a new ArrayList, so it must not be null here, since new
        // ArrayList(null) throws NullPointerException. initFmAccountsystype, by contrast, accepts
        // a null set.
        theFmAccountSystypeBO.createAccountSystemType(list,new ArrayList(accountSystypeDTO.getElementset()));
    }

    //初始化核算系统科目
    public void initFmAccount(FmAccountDTO accountDTO){
        // Clears the account id, the plan link and the level link, both as ids and as objects, and
        // sets the parent id to 0. A caller that wants the copied hierarchy and levels kept must
        // set them again before saving.
        accountDTO.setAcctid(0);
        accountDTO.setAcctsystypeid(null);
        accountDTO.setFmacctsystype(null);
        accountDTO.setFmacctclsid(null);
        accountDTO.setFmaccountcls(null);
        accountDTO.setSuperid(0);
        Set set = accountDTO.getElementset();
        if(ValidateFmVoucherUtil.isNullOrEmpty(set)){
            return;
        }
        Iterator ite = set.iterator();
        FmAcctElementDTO dto = null;
        while(ite.hasNext()){
            dto = (FmAcctElementDTO)ite.next();
            // Element rows lose their own id and the owning account id.
            dto.setAcctelementid(0);
            dto.setAcctid(null);
        }
    }

    //读取科目级次
    public List findFmAcctclss(int acctsysId)throws AppException{
        return theFmAccountBO.findFmAccountCls(acctsysId);
    }

    //初始化科目级次
    public void initFmAcctcls(FmAccountClsDTO accountclsDTO){
        accountclsDTO.setAcctclsid(0);
    }

    //保存科目级次
    public void createFmAcctclss(List list)throws AppException{
        theFmAccountBO.createAccountCls(list);
    }

    //读取科目级次
    public FmAccountClsDTO findFmAcctcls(int acctclsId){
        return theFmAccountBO.findAcctCls(acctclsId);
    }

    //读取科目级次
    public FmAccountClsDTO findFmAcctcls(int acctclsId,String code)throws AppException{
        // The id is passed to findFmAcctclss, which loads the list of levels, and the list is then
        // searched by code.
        List list = findFmAcctclss(acctclsId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return null;
        }
        Iterator iter = list.iterator();
        FmAccountClsDTO dto = null;
        while(iter.hasNext()){
            dto = (FmAccountClsDTO)iter.next();
            // The match ignores case, and the first level found is returned. A null code argument
            // never matches and gives null, but a level whose own code is null throws
            // NullPointerException.
            if(dto.getAcctclscode().equalsIgnoreCase(code)){
                return dto;
            }
        }
        return null;
    }

    //保存核算系统科目
    public void createFmAccounts(List list)throws AppException{
        theFmAccountBO.createFmAccount(list);
    }

    //更新核算系统科目
    public void updateFmAccounts(List list)throws AppException{
        theFmAccountBO.updateFmAccount(list);
    }

    //读取凭证类型
    public List findFmVoucherclss(int acctsysId)throws AppException{
        return theFmVoucherBaseBO.findFmVoucherClss(acctsysId);
    }

    //加入凭证类型
    public void createFmVoucherclss(List list)throws AppException{
        theFmVoucherBaseBO.createVoucherCls(list);
    }

    //读取注册表
    public List findFmReceiptTables(int acctSysTypeId) throws AppException{
        // Boxes the primitive id because the receipt-table service looks tables up by Integer.
        Integer acctSysId = new Integer(acctSysTypeId);
        return theFmReceiptTableBO.findReceiptTablesByAcctID(acctSysId);
    }

    //读取记账模板
    public List findFmVoucherTemplates(int acctId){
        // Boxes the id for the template service, as in findFmReceiptTables.
        Integer acctSysId = new Integer(acctId);
        return theFmVoucherTemplateBO.findFmVoucherTemplate(acctSysId);
    }

    //初始化模板
    public void initFmVoucherTemplate(FmVoucherTemplateDTO templateDTO){
        // Resets the template id and system id to 0 and sets the application type to 0.
        templateDTO.setVchmouldid(0);
        templateDTO.setAcctsystypeid(0);
        templateDTO.setApptype(new Integer(0));
        Set listsubSet = templateDTO.getListsub();
        if(ValidateFmVoucherUtil.isNullOrEmpty(listsubSet)){
            return;
        }
        Iterator ite = listsubSet.iterator();
        FmVoucherTemplateSubDTO subdto = null;
        while(ite.hasNext()){
            subdto = (FmVoucherTemplateSubDTO)ite.next();
            // Each sub-row loses its id and its template link. Its details are reset only when the
            // sub-row has any.
            subdto.setVchmouldsubid(0);
            subdto.setVouchertempid(null);
            Set detailSet = subdto.getDetails();
            if(ValidateFmVoucherUtil.isNullOrEmpty(detailSet)){
                continue;
            }
            Iterator iteDetail = detailSet.iterator();
            FmVoucherTemplateDetailDTO detaildto = null;
            while(iteDetail.hasNext()){
                detaildto = (FmVoucherTemplateDetailDTO)iteDetail.next();
                // Detail rows lose their own id and sub-row link. Their rule ids, such as
                // singleruleid and scoperuleid, are left unchanged here.
                detaildto.setDetailid(null);
                detaildto.setVchmouldsubid(null);
            }
        }
    }

    //读取凭证类型
    public FmVoucherClsDTO findFmVouchercls(int vchClsId)throws AppException{
        return theFmVoucherBaseBO.findVoucherClsByID(vchClsId);
    }

    //读取凭证类型
    public FmVoucherClsDTO findFmVouchercls(int AcctId,String code)throws AppException{
        // Loads every voucher type of the system, then picks one by code.
        List list = findFmVoucherclss(AcctId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return null;
        }
        Iterator iter = list.iterator();
        FmVoucherClsDTO dto = null;
        while(iter.hasNext()){
            dto = (FmVoucherClsDTO)iter.next();
            // The code comparison ignores case, and the first match wins. A type with a null code
            // throws NullPointerException.
            if(dto.getVchclscode().equalsIgnoreCase(code)){
                return dto;
            }
        }
        return null;
    }

    //读取业务表注册
    public ReceiptTableDTO findFmReceiptTables(Integer id){
        return theFmReceiptTableBO.findReceiptTableById(id);
    }

    //初始化业务表注册
    public void initFmReceiptTable(ReceiptTableDTO receiptTableDTO){
        // Sets the id to Integer 0, not null.
        receiptTableDTO.setId(new Integer(0));
    }

    //创建业务表注册
    public void createFmReceiptTable(ReceiptTableDTO receiptTableDTO)throws AppException{
        List list = new ArrayList();
        // The single table is wrapped in a list because the service saves lists.
        list.add(receiptTableDTO);
        theFmReceiptTableBO.createReceiptTables(list);
    }

    //读取核算系统科目
    public FmAccountDTO findFmAccount(int acctSysTypeId,int acctId){
        // Note the order: the service receives the account id first and the plan id second, the
        // reverse of this method's parameters.
        return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId,acctSysTypeId);
    }

    //读取核算系统科目
    public FmAccountDTO findFmAccount(int acctSysTypeId,String code)throws AppException{
        return theFmAccountBO.findFmAccountByCode(acctSysTypeId,code);
    }

    //读取记账模板关系
    public FmVchTemplateRelationDTO findFmTmpRelation(Integer relation){
        return theFmVoucherTemplateBO.findTmpRelation(relation);
    }

    //初始化记账模板关系
    public void initFmTmpRelation(FmVchTemplateRelationDTO relationDTO){
        // Only the relation id is cleared; its data id and other fields keep their source values.
        relationDTO.setRelationid(null);
    }

    //读取流水号规则
    public SerialRuleDTO findPaSerialRule(int id)throws AppException{
        return thePaSerialRuleBPO.getSerialRule(id);
    }

    //复制流水号规则及其规则项
    public SerialRuleDTO getClonePsSerialRule(SerialRuleDTO serialRuleDto){
        SerialRuleDTO returner = null;
        try{
            // The top-level clone is made first. Its item set is then replaced, so changes to the
            // copy's items leave the source rule's items alone.
            returner = (SerialRuleDTO)serialRuleDto.clone();
            Set set = serialRuleDto.getSerialitemlist();
            if(!ValidateFmVoucherUtil.isNullOrEmpty(set)){
                Set set1 = new HashSet();
                Iterator ite = set.iterator();
                SerialRuleItemDTO dto = null;
                while(ite.hasNext()){
                    dto = (SerialRuleItemDTO)ite.next();
                    // Each item is cloned one by one into a new HashSet. Items that the HashSet
                    // treats as equal would collapse into one.
                    set1.add(dto.clone());
                }
                returner.setSerialitemlist(set1);
            }
        }
        catch(CloneNotSupportedException e){
            e.printStackTrace();
        }

        return returner;
    }

    //初始化流水号规则
    public void initPaSerialRule(SerialRuleDTO serialruleDTO){
        // Resets the rule id to 0, then sets each item's own id and rule link to 0.
        serialruleDTO.setSerialruleid(0);
        Set set = serialruleDTO.getSerialitemlist();
        if(ValidateFmVoucherUtil.isNullOrEmpty(set)){
            return;
        }
        Iterator ite = set.iterator();
        SerialRuleItemDTO itemdto = null;
        while(ite.hasNext()){
            itemdto = (SerialRuleItemDTO)ite.next();
            itemdto.setSerialruleitemid(0);
            itemdto.setSerialruleid(new Integer(0));
        }
    }

    //保存流水号规则
    public SerialRuleDTO createPaSerialRule(SerialRuleDTO serialruleDTO)throws AppException{
        return thePaSerialRuleBPO.createSerialRule(serialruleDTO);
    }

    //保存模板关系
    public void createFmTmpRelation(FmVchTemplateRelationDTO relationDTO){
        theFmVoucherTemplateBO.createVchTempRelation(relationDTO);
    }

    //读取范围对象
    public RuScopeMainDTO findRuScopeMain(int id)throws AppException{
        return theRuScopeRuleService.findOneScopeRule(id);
    }

    //深度复制范围对象（子规则、范围项、基础值）
    public RuScopeMainDTO getCloneRuScopeMain(RuScopeMainDTO scopeMainDto){
        RuScopeMainDTO returner = null;
        try{
            // Builds a three-level copy: sub-rules, their scope items, and the items' base values.
            // At each level the cloned parent receives a new set of cloned children, while the
            // source objects are only read.
            returner = (RuScopeMainDTO)scopeMainDto.clone();
            Set set = returner.getScopesubruleset();
            if(!ValidateFmVoucherUtil.isNullOrEmpty(set)){
                Set subSet = new HashSet();
                Iterator ite = set.iterator();
                RuScopeSubDTO subdto = null;
                while(ite.hasNext()){
                    subdto = (RuScopeSubDTO)ite.next();
                    RuScopeSubDTO scopeSubClone = (RuScopeSubDTO)subdto.clone();
                    subSet.add(scopeSubClone);
                    Set scopeItemSet = subdto.getScopeitemset();
                    // A sub-rule with no items keeps whatever item set its clone() gave it,
                    // because setScopeitemset below is skipped by the continue.
                    if(ValidateFmVoucherUtil.isNullOrEmpty(scopeItemSet)){
                        continue;
                    }
                    Iterator iteItem = scopeItemSet.iterator();
                    RuScopeItemDTO itemdto = null;
                    Set itemSet = new HashSet();
                    while(iteItem.hasNext()){
                        itemdto = (RuScopeItemDTO)iteItem.next();
                        RuScopeItemDTO scopeItemClone = (RuScopeItemDTO)itemdto.clone();
                        itemSet.add(scopeItemClone);
                        Set baseValueSet = itemdto.getBasevalueset();
                        // In the same way, an item with no base values keeps the base-value set
                        // from its own clone().
                        if(ValidateFmVoucherUtil.isNullOrEmpty(baseValueSet)){
                            continue;
                        }
                        Iterator iteBase = baseValueSet.iterator();
                        RuBaseValueDTO basedto = null;
                        Set baseSet = new HashSet();
                        while(iteBase.hasNext()){
                            basedto = (RuBaseValueDTO)iteBase.next();
                            baseSet.add(basedto.clone());
                        }
                        // The new base-value set goes on the cloned item, never on the source
                        // itemdto.
                        scopeItemClone.setBasevalueset(baseSet);
                    }
                    scopeSubClone.setScopeitemset(itemSet);
                }
                // The copy gets the new sub-rule set only when the source had sub-rules; otherwise
                // it keeps the set its clone() gave it.
                returner.setScopesubruleset(subSet);
            }
        }
        catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return returner;
    }

    //初始化范围对象
    public void initRuScopeMain(RuScopeMainDTO scopeMainDTO){
        // Resets ids at every level: the main rule, each sub-rule, each scope item, and each base
        // value together with its item link.
        scopeMainDTO.setScoperuleid(0);
        Set set = scopeMainDTO.getScopesubruleset();
        if(ValidateFmVoucherUtil.isNullOrEmpty(set)){
            return;
        }
        Iterator ite = set.iterator();
        RuScopeSubDTO subdto = null;
        Set scopeItemSet = null;
        RuScopeItemDTO scopeItemDTO = null;
        Set baseValueSet = null;
        RuBaseValueDTO basedto = null;
        while(ite.hasNext()){
            subdto = (RuScopeSubDTO)ite.next();
            subdto.setScopesubid(0);
            scopeItemSet = subdto.getScopeitemset();
            // Empty levels are skipped with continue, so a sub-rule with no items or an item with
            // no base values only has its own id reset.
            if(ValidateFmVoucherUtil.isNullOrEmpty(scopeItemSet)){
                continue;
            }
            Iterator iteItem = scopeItemSet.iterator();
            while(iteItem.hasNext()){
                scopeItemDTO = (RuScopeItemDTO)iteItem.next();
                scopeItemDTO.setScopeitemid(0);
                baseValueSet = scopeItemDTO.getBasevalueset();
                if(ValidateFmVoucherUtil.isNullOrEmpty(baseValueSet)){
                    continue;
                }
                Iterator iteBase = baseValueSet.iterator();
                while(iteBase.hasNext()){
                    basedto = (RuBaseValueDTO)iteBase.next();
                    basedto.setBasevalueid(0);
                    basedto.setScopeitemid(0);
                }
            }
        }
    }

    //保存范围对象
    public void createRuScopeMain(RuScopeMainDTO scopeMainDTO)throws  AppException{
         theRuScopeRuleService.createScopeRule(scopeMainDTO);
    }

    //初始化凭证类型
    public void initFmvouchercls(FmVoucherClsDTO vouclsDTO){
        // The voucher type's own id and its system link are both set to 0.
        vouclsDTO.setVchclsid(0);
        vouclsDTO.setAcctsystypeid(new Integer(0));
    }

    //读取核算系统的最大方案代码
    public String findFmAcctsystypecodeMax()throws AppException{
        // Scans every plan and returns the highest numeric plan code plus one, zero-padded on the
        // left to at least four characters. An empty plan list returns an empty string rather than
        // "0001".
        List list = theFmAccountSystypeBO.findAllAccountSystemType();
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return "";
        }
        Iterator iter = list.iterator();
        int max = 0;
        FmAccountSystemTypeDTO dto = null;
        String acctsystypecode = null;
        int codeNum;
        while(iter.hasNext()){
            dto = (FmAccountSystemTypeDTO)iter.next();
            acctsystypecode = dto.getAccsystypecode();
            // Null or empty codes are skipped. Any other code must parse as an int, or
            // Integer.parseInt throws NumberFormatException.
            if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctsystypecode)){
                continue;
            }
            codeNum = Integer.parseInt(acctsystypecode);
            // For example, codes "0003", "0012" and "" give a maximum of 12.
            if(max <= codeNum){
                max = codeNum;
            }
        }
        // The next code is one above the maximum: 12 becomes 13, and if every code was skipped, 0
        // becomes 1.
        max++;
        String result = String.valueOf(max);
        // Pads on the left until the length is 4, so 13 becomes "0013". A value with more digits,
        // such as 12346, is returned as it is.
        for(;result.length()<4;){
            result = new StringBuffer("0").append(result).toString();
        }
        return result;
    }

    //先删除记账模板及其相关数据
    public void deleteFmVoucherTemplate(int acctId)throws AppException{
        Integer acctSysId = new Integer(acctId);
        // Loads the system's templates and walks down through sub-rows and details, deleting every
        // linked rule and relation first. The templates themselves are deleted last, after the
        // loop.
        List list = theFmVoucherTemplateBO.findFmVoucherTemplate(acctSysId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return;
        }
        Iterator ite = list.iterator();
        FmVoucherTemplateDTO dto = null;
        Set subset = null;
        FmVoucherTemplateSubDTO subdto = null;
        Set detailset = null;
        FmVoucherTemplateDetailDTO detaildto = null;
        while(ite.hasNext()){
            dto = (FmVoucherTemplateDTO)ite.next();
            subset = dto.getListsub();
            if(ValidateFmVoucherUtil.isNullOrEmpty(subset)){
                continue;
            }
            Iterator iteSub = subset.iterator();
            while(iteSub.hasNext()){
                subdto = (FmVoucherTemplateSubDTO)iteSub.next();
                //摘要规则先删
                Integer digestIntegerId = subdto.getDigestrule();
                // A null or zero digest-rule id means there is nothing to delete, so the empty
                // branch is taken.
                if(ValidateFmVoucherUtil.isNullOrZero(digestIntegerId)){
                    //摘要规则为null
                }
                else{
                    // The digest-rule id is the key of a relation record. The relation's data id
                    // names the single-number rule, which is deleted first, and then the relation
                    // itself is deleted.
                    FmVchTemplateRelationDTO relation = findFmTmpRelation(digestIntegerId);
                    Integer singleNo = relation.getDataid();
                    deleteFmTmpDigestRule(singleNo);
                    deleteFmTmpBaseAcctDigestRelation(relation);
                }

                detailset = subdto.getDetails();
                if(ValidateFmVoucherUtil.isNullOrEmpty(detailset)){
                    // A sub-row without details has only its digest rule handled.
                    continue;
                }
                Iterator iteDetail = detailset.iterator();
                while(iteDetail.hasNext()){
                    detaildto = (FmVoucherTemplateDetailDTO)iteDetail.next();
                    Integer singleNoId = detaildto.getSingleruleid();
                    // Single-number rules on detail rows are removed in the same two steps as
                    // digest rules: first the rule through the relation's data id, then the
                    // relation.
                    if(!ValidateFmVoucherUtil.isNullOrZero(singleNoId)){
                        FmVchTemplateRelationDTO single = findFmTmpRelation(singleNoId);
                        deleteFmTmpDigestRule(single.getDataid());
                        deleteFmTmpBaseAcctDigestRelation(single);
                    }

                    Integer scopeRuId = detaildto.getScoperuleid();
                    if(!ValidateFmVoucherUtil.isNullOrZero(scopeRuId)){
                        // A scope rule is deleted through its relation record only. No separate
                        // relation delete is made here.
                        FmVchTemplateRelationDTO scopeRule = findFmTmpRelation(scopeRuId);
                        deleteFmTmpScopeRule(scopeRule);
                    }

                }
            }
        }

        // The whole template list is deleted in one call after its linked rules are gone.
        theFmVoucherTemplateBO.deleteVoucherTemplate(list);
    }

    private void deleteFmTmpScopeRule(FmVchTemplateRelationDTO relation)throws AppException{
        theFmVoucherTemplateBO.deleteVchTemplateScopeRule(relation);
    }

    private void deleteFmTmpBaseAcctDigestRelation(FmVchTemplateRelationDTO relation)throws AppException{
        theFmVoucherTemplateBO.deleteVchTempRelation(relation);
    }

    private void deleteFmTmpDigestRule(Integer single)throws AppException{
        theFmTmpSingleNoRuleBO.deleteVchTemplateSingleRule(single);
    }

    //删除科目
    public void deleteFmAccount(int acctSysTypeId)throws AppException{
        // Loads every account of the plan and deletes them in one call; with no accounts, nothing
        // is called.
        List list = findFmAccounts(acctSysTypeId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return;
        }
        theFmAccountBO.deleteFmAccount(list);
    }

    //删除科目级次
    public void deleteFmAccountcls(int accountSysId)throws AppException{
        // Account levels are deleted in one call; an empty or null list ends the method with no
        // call.
        List list = findFmAcctclss(accountSysId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return;
        }
        theFmAccountBO.deleteAccountCls(list);
    }

    //删除凭证类型
    public void deleteFmVouchercls(int accountSysId)throws AppException{
        // Voucher types follow the same pattern: one delete for the whole list, skipped when the
        // list is empty.
        List list = findFmVoucherclss(accountSysId);
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return;
        }
        theFmVoucherBaseBO.deleteVoucherCls(list);
    }

    //删除核算系统方案
    public void deleteFmAcctsystype( FmAccountSystemTypeDTO accountSystypeDTO)throws AppException{
        List list = new ArrayList();
        // Wraps the single plan in a list for the service's list-based delete.
        list.add(accountSystypeDTO);
        theFmAccountSystypeBO.deleteAccountSystemType(list);
    }

    //删除业务表注册表
    public void deleteFmBusinessType(int acctSysTypeId)throws AppException{
        // Unlike the other delete methods, the list goes to the service without an empty check.
        List list = findFmReceiptTables(acctSysTypeId);
        theFmReceiptTableBO.deleteReceiptTables(list);
    }

    //查询已注册业务表的最大数据表编号
    public String findFmReceiptTableDataTablecodeMax()throws AppException{
        // Returns the highest data-table code among all registered tables. Unlike the plan-code
        // method, it does not add one, and it pads to two digits only.
        List list = theFmReceiptTableBO.findAllReceiptTables();
        if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
            return "";
        }
        Iterator iter = list.iterator();
        int max = 0;
        ReceiptTableDTO dto = null;
        int codeNum;
        while(iter.hasNext()){
            dto = (ReceiptTableDTO)iter.next();
            // Every code must parse as an int: null or non-numeric codes throw
            // NumberFormatException, because no codes are skipped here.
            codeNum = Integer.parseInt(dto.getDatatablecode());
            if(max < codeNum){
                max = codeNum;
            }
        }

        String result = "";
        // Values below 10 get a single leading zero, so 7 becomes "07" and 15 stays "15". If every
        // code is 0 or less, max stays 0 and "00" is returned.
        if(max<10){
            result = new StringBuffer("0").append(String.valueOf(max)).toString();
        }
        else{
            result = String.valueOf(max);
        }
        return result;
    }

    //获得事务
    public Transaction getTransaction() throws DataAccessResourceFailureException, HibernateException, IllegalStateException{
        // Returns the DAO's Hibernate transaction; nothing in this class begins, commits or rolls
        // it back.
        return theFmImportDataDAO.getTransaction();
    }

    //保存记账模板
    public void createFmVoucherTemplates(List list)throws AppException{
        // Saves the whole list of templates in one service call.
        theFmVoucherTemplateBO.createVoucherTemplate(list);
    }

    //清除核算系统的相关数据
    public void clearFmAccountsystypeDataset(int acctsystypeId){
        // Delegated as a whole to the DAO.
        theFmImportDataDAO.clearFmAccountsystypeDataset(acctsystypeId);
    }

    //按起始年度初始化核算系统方案的财务管理数据
    public void financeManaInit(int acctsystype,int startY) throws AppException{
        // Passes the plan id and start year through to the DAO unchanged.
        theFmImportDataDAO.financeManaInit(acctsystype,startY);
    }
    /**
     * Dependency setters. Each field stays null until its setter runs, and any method that uses an
     * unset collaborator throws NullPointerException.
     */
    public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
        this.theFmAccountBO = theFmAccountBO;
    }
    public void setTheFmAccountSystypeBO(FmAccountSystemTypeBO theFmAccountSystypeBO) {
        this.theFmAccountSystypeBO = theFmAccountSystypeBO;
    }
    public void setTheFmReceiptTableBO(ReceiptTableBO theFmReceiptTableBO) {
        this.theFmReceiptTableBO = theFmReceiptTableBO;
    }
    public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
        this.theFmVoucherBaseBO = theFmVoucherBaseBO;
    }
    public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO theFmVoucherTemplateBO) {
        this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
    }
    public void setThePaSerialRuleBPO(IVchSerialRuleBPO thePaSerialRuleBPO) {
        this.thePaSerialRuleBPO = thePaSerialRuleBPO;
    }
    public void setTheRuScopeRuleService(IScopeRuleCfgService theRuScopeRuleService) {
        this.theRuScopeRuleService = theRuScopeRuleService;
    }
    public void setTheFmTmpSingleNoRuleBO(FmVchTmpSingleNoRuleBO theFmTmpSingleNoRuleBO) {
        this.theFmTmpSingleNoRuleBO = theFmTmpSingleNoRuleBO;
    }
    public void setTheFmImportDataDAO(FmImportDataDAO theFmImportDataDAO) {
        this.theFmImportDataDAO = theFmImportDataDAO;
    }

}
