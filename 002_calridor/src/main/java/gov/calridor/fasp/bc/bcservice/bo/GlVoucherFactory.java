/*
 * Builds general-ledger vouchers from a business voucher by following an account sequence
 * template. Each template group becomes one GLVoucherDTO. For each detail in a group, one
 * GLRecordDTO is made per "from" or "to" sub-object of the voucher, and each record is linked to
 * its control record. setCrossGLRecord then pairs debit and credit records by objectids, and the
 * voucher is rejected unless it is non-empty and balanced. The budget path may take preloaded
 * control records in ctrlMap, while the fund path always loads them through ctrlService.
 * getAcctsystype is a separate step: it runs account-system rules over the first "to" object of
 * each voucher.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class GlVoucherFactory {
    /**
     * Collaborators are injected through the setters below and used without null checks, so each
     * one a call path touches must be set before that call.
     */
    private ICtrlService ctrlService;
    private IDictionaryService dicService;
    private IFmAccountSystemTypeService fmAcctSysTypeService;
    private IFinanceManagerService fmService;
    private IScopeRuleService ruleService;
    private AcctSeqTPLBO theAcctSeqTPLBO;
    private IBusinessVoucher paService;
    private IControlTypeDAO ctrlTypeDAO;

    /**
     * ctrlMap holds CtrlRecordDTO values keyed by control id as decimal text and may be null. Ids
     * missing from it are fetched from ctrlService. Returns null when no template fits the
     * voucher.
     */
    public List generateBdgGLVoucher(VoucherDTO voucherDTO, Map ctrlMap) throws AppException {
        return generateGLVouchers(voucherDTO, true, ctrlMap);
    }

    /**
     * Throws 30001 when no budget account system type exists, and 30017 when the voucher already
     * carries that type. With a null ctrlMap, every "from" control record is loaded from
     * ctrlService.
     */
    public List generateFundGLVoucher(VoucherDTO voucherDTO) throws AppException {
        FmAccountSystemTypeDTO bdgAcctSys = fmService.findBudgetAcctSystemType();
        rejectIfBdgAcctSysIsEmpty(bdgAcctSys);
        rejectIfVchIsBdgAcctSys(voucherDTO, bdgAcctSys);
        return generateGLVouchers(voucherDTO, false, null);
    }

    /**
     * Returns null when no template matches. Otherwise returns one voucher per group from
     * tpl.grouping(), in group order. Any failed check throws AppException, so no partial list is
     * returned.
     */
    private List generateGLVouchers(VoucherDTO voucherDTO, boolean isBdgAcct, Map ctrlMap) throws AppException {
        AcctSeqTPLDTO tpl = theAcctSeqTPLBO.findAppropriateAcctSeqTPL(voucherDTO, isBdgAcct, ctrlMap);
        if(tpl==null)
            return null;
        
        List voucherList = new ArrayList();
        List groupList = tpl.grouping();       
        // On the budget path the type comes from the template. Otherwise it is read from the
        // object that findFirstObject(false) returns.
        int acctSysType = 0;
        
        if (isBdgAcct) {
            acctSysType = tpl.getAccountsystemtype().getAcctsystypeid();
        }else {//从输入单据取账户体系类型
            VoucherDTO vchTO = voucherDTO.findFirstObject(false);
            acctSysType = vchTO.getAcctsystype();
        }
        
        // When this list is non-empty, the listed description columns are copied by name from each
        // "from" sub-voucher onto its record.
        List descList = ctrlTypeDAO.findDescriptionColumns();//多列
        
        for (int i = 0; i < groupList.size(); i++) {
        	
            List tplDetailList = (List) groupList.get(i);
            // The counter restarts for each group only, so numbering runs across all details of a
            // group. For example, two details with two sub-objects each give sequence numbers 1,
            // 2, 3, 4.
            int seqCounter = 0;
            List arrGlrec = new ArrayList();
            
            for (int j = 0; j < tplDetailList.size(); j++) {
                
                AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
                
                boolean tplIsFrom = tplDetail.isFrom();
                
                // The boolean chooses which side's sub-objects are returned: true for the "from"
                // objects, false for the "to" objects, matching the template detail.
                List subObjects = voucherDTO.findObjectsEx(tplIsFrom);
               
                for (int m = 0; m < subObjects.size(); m++) {
                    VoucherDTO subVoucher = (VoucherDTO) subObjects.get(m);
                    
                    GLRecordDTO glR = new GLRecordDTO();
                    
                    if (tplIsFrom) {
                        
                        // On the budget path, a "from" object must have fromctrlid above zero;
                        // otherwise 30020 is thrown.
                        rejectIfFromSettingInvalid(isBdgAcct, subVoucher);
                        CtrlRecordDTO ctrlRec = null;
                        int subfromCtrlID = subVoucher.getFromctrlid();
                        // The key is the id as text, so id 57 looks up "57". A null map or a miss
                        // falls back to ctrlService.
                        if(ctrlMap!=null)
                        	ctrlRec =(CtrlRecordDTO)ctrlMap.get(new StringBuffer().append(subfromCtrlID).toString());//从ctrlMap中去取控制表
                        if(ctrlRec==null)
                        	ctrlRec = ctrlService.getCtrlRecord(subfromCtrlID, subVoucher.getFromctrltype(), true);
                        
                        rejectIfCtrlRecIsNull(ctrlRec, subfromCtrlID, subVoucher.getFromctrltype());
                         
                        // The record is filled from the control record first. Description columns
                        // then override those fields with sub-voucher values, and setGLRecord
                        // later overwrites amounts, direction and bill fields.
                        ctrlRec.copyTo(glR);
                      //多列设置值            
                        if(descList!=null&&!descList.isEmpty()){
                        	resetDescriptionField(descList, subVoucher,glR);
                        }
                        
                        glR.setCtrltypeid(ctrlRec.getCtrltypeid());
                        glR.setAccount(tplDetail.getAccount().getAcctid());
                        
                        // When the template account is the control record's own account, the
                        // record points at it through ctrlid. Otherwise it only refers to it
                        // through linkctrlid and linkaccount. In that case, on the budget path,
                        // the target account must have no control type of its own, or 70040 is
                        // thrown.
                        if (glR.getAccount() == ctrlRec.getAccount()) {
                            glR.setCtrlid(ctrlRec.getCtrlid());
                        }else {
                            //支出类型选取是否存在双控制表
                            CtrlTypeDTO ctrlType = ctrlService.getCtrlType(glR.getAccount());
                            rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlType);
                            glR.setLinkctrlid(ctrlRec.getCtrlid());
                            glR.setLinkaccount(ctrlRec.getAccount());
                        }
                    }else {                        
                        // A "to" record starts as a copy of the sub-voucher. Control type, account
                        // and control links are set only when toctrlid is above zero.
                        subVoucher.copyTo(glR);
                        int subtoCtrlID = subVoucher.getToctrlid();
                        if ( subtoCtrlID > 0) {
                        	CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(subtoCtrlID, subVoucher.getToctrltype(), true);
                            rejectIfCtrlRecIsNull(ctrlRec, subtoCtrlID, subVoucher.getToctrltype());
                            
                            glR.setCtrltypeid(ctrlRec.getCtrltypeid());
                            glR.setAccount(tplDetail.getAccount().getAcctid());
                            
                            if (glR.getAccount() == ctrlRec.getAccount())
                                glR.setCtrlid(ctrlRec.getCtrlid());
                            else {
                                CtrlTypeDTO ctrlType = ctrlService.getCtrlType(glR.getAccount());
                                rejectIfExistDoubleCtrlRec(isBdgAcct, ctrlType);
                                glR.setLinkctrlid(ctrlRec.getCtrlid());
                                glR.setLinkaccount(ctrlRec.getAccount());
                            }
                            
                        }
                    }
                    
                    // Runs after the copies above, so its fields win over any values copied from
                    // the control record or the sub-voucher.
                    glR = setGLRecord(glR, tplDetail, voucherDTO, subVoucher);
                    
                    seqCounter++;
                    // acctseq and acctseqsub always carry the same counter value.
                    glR.setAcctseq(seqCounter);
                    glR.setAcctseqsub(seqCounter);
                    glR.setSourcetag(voucherDTO.getSourcetag());
                    glR.setAcctsystype(acctSysType);//账户体系类型
                    
                    arrGlrec.add(glR);
                }
            }
            
            // Returns the debit records followed by the matched credits, or the unchanged list
            // when some debit has no matching credit.
            List glRecList = setCrossGLRecord(arrGlrec, isBdgAcct,  tplDetailList);
            
            rejectIfGLRecIsEmpty(glRecList);
            
            GLVoucherDTO glVoucher = new GLVoucherDTO();
            glVoucher.addRecords(glRecList);
            
            // Balance is checked as soon as the records are added and before header fields are
            // set. A failure logs the whole voucher and throws 30002.
            rejectIfBalanceInvalid(glVoucher);
            
            glVoucher.setVchtypeid(voucherDTO.getVchtypeid());
            glVoucher.setBillid(voucherDTO.getBillid());
            glVoucher.setBillids(voucherDTO.getBillids());
            glVoucher.setVchclsid(tpl.getVouchercls().getVchclsid());
            // The group number is taken from the group's first template detail.
            glVoucher.setGroupno(((AcctSeqTPLDetailDTO)tplDetailList.get(0)).getGroupno());
            glVoucher.setAcctsystype(acctSysType);//账户体系类型
            // For a budget voucher whose accounting node reports an on-way audit undo, the node is
            // replaced by the dictionary item from findElementInfoByAlias.
            if (isBdgAcct && voucherDTO.getAccountnodeEx().isOnwayAuditUndo()) {
                glVoucher.setAcctnode(findElementInfoByAlias());
            }else {
                glVoucher.setAcctnode(voucherDTO.getAccountnode());
            }
            
          
            voucherList.add(glVoucher);
            
            DTOLogger.debugAll(glVoucher, GlVoucherFactory.class, "GlVoucherFactory.generateGLVouchers() ");
        }
        
     
       
        return voucherList;
    }

    
    /**
     * 多列设置值
     */
    private void resetDescriptionField(List descList,VoucherDTO subVoucher,GLRecordDTO glR) throws AppException{
    	
    	// Each column code is lower-cased and used as a bean property name on both objects. The
    	// value is read as text by BeanUtils.getProperty and converted back by setProperty. Each
    	// reflection failure becomes an AppException that names the field.
    	Iterator it = descList.iterator();
    	while(it.hasNext()){
    		GLColumnDTO column =(GLColumnDTO)it.next();
    		String field = column.getColumncode().toLowerCase();
    		
    		try {
    			
    			BeanUtils.setProperty(glR, field,BeanUtils.getProperty(subVoucher, field));
    			
    		}catch (IllegalAccessException e) {
                throw new AppException("取描述字段 " + field + " 数据类型转换异常");
    		}catch(InvocationTargetException e){
    			throw new AppException("取描述字段 " + field + " 不存在");
    		}catch(NoSuchMethodException e){
    			throw new AppException("取描述字段 "+field+" get方法不存在");
    		}
    	}
    }
    
    /**
     * Applies the template detail (account, debit or credit, optional remark) and the voucher's
     * bill fields to the record, then derives its amounts from the sub-voucher.
     */
    private GLRecordDTO setGLRecord(GLRecordDTO glRec, AcctSeqTPLDetailDTO tplDetail, VoucherDTO voucherDTO, VoucherDTO subVoucher) throws AppException {

        glRec.setFmAccount(tplDetail.getAccount());
        glRec.setDc(tplDetail.getDebitorcredit());
        Integer serialRuleId=tplDetail.getSerialruleid();
        // With no serial rule, the remark keeps whatever the earlier copy put there.
        if(serialRuleId!=null){
        	String remark = paService.getVocherRemarkBySerialRuleID(subVoucher, serialRuleId);
            glRec.setRemark(remark);
        }
        glRec.setDigest(voucherDTO.getDigest());
        
        glRec.setVchtypeid(voucherDTO.getVchtypeid());
        glRec.setBillid(voucherDTO.getBillid());
        glRec.setBillcode(voucherDTO.getBillcode());
        glRec.setBillids(voucherDTO.getBillidsValid());
        
        // Absolute bill types store the negated magnitude, so an amount of 120 or -120 becomes
        // -120. Other types store +120.
        if (tplDetail.getAcctseqtpl().getBctype().isAbSolute()) {
            glRec.setCyamt(subVoucher.getAmt().abs().negate());
        }
        else {
            glRec.setCyamt(subVoucher.getAmt().abs());
        }
        // The rate is fixed at 1.0, so amt equals cyamt in value, though the scale grows: 120
        // times 1.0 gives 120.0.
        glRec.setRate(new BigDecimal("1.0"));
        
        glRec.setAmt(glRec.getCyamt().multiply(glRec.getRate()));
        //账户体系类型
        glRec.setAcctsystype(subVoucher.getAcctsystype());
        // objectids is the key that setCrossGLRecord uses to pair debits with credits.
        glRec.setObjectid(subVoucher.getBillid());
        glRec.setObjectids(subVoucher.getBillidsValid());
        
        return glRec;
    }

    /**
     * Throws 30019 on an empty list. Otherwise it gives every record a reference account from the
     * opposite side and cross-links matched pairs.
     */
    private List setCrossGLRecord(List arrGlrec, boolean isBdgAction,  List tplDetailList) throws AppException {
        rejectIfGLRecIsEmpty(arrGlrec);
        
        int creditAccount = 0;
        int debitAccount = 0;
        // A direction of -1 marks a credit and any other value a debit. When several details share
        // a side, only the last one's account is kept.
        for (int j = 0; j < tplDetailList.size(); j++) {
            AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList.get(j);
            if (tplDetail.getDebitorcredit() == -1 ) {
                creditAccount = tplDetail.getAccount().getAcctid(); //Credit
            } else {
                debitAccount = tplDetail.getAccount().getAcctid();
            }
        }
        
        List glRecList = new ArrayList();
        // Credits are keyed by objectids, so a later credit with the same objectids replaces an
        // earlier one and only one credit per key reaches the result.
        HashMap glrecCTs = new HashMap(); //Credit
        Iterator it = arrGlrec.iterator();
        while (it.hasNext()) {
            GLRecordDTO glRecord = (GLRecordDTO) it.next();
            if (glRecord.getDc() == -1) {
                glRecord.setRefaccount(debitAccount);
                glrecCTs.put(glRecord.getObjectids(), glRecord);
            } else {
                glRecord.setRefaccount(creditAccount);
            }
        }

        //处理借方数据 refaccount 为到账户， 如果在贷方输入用字段，则补上。
        Iterator it1 = arrGlrec.iterator();
        while (it1.hasNext()) {
            GLRecordDTO recordDt = (GLRecordDTO) it1.next();
            // Only a direction of exactly 1 counts as a debit here. Records with another non -1
            // value got a reference account above but are left out of the result.
            if (recordDt.getDc() == 1) { //debit

                //得到相匹配的贷方
                GLRecordDTO recordCt = (GLRecordDTO) glrecCTs.get(recordDt.getObjectids());

                // One unpaired debit stops the pass and returns the original list. Reference
                // accounts are still set, but the list is neither reordered nor reduced to one
                // credit per key.
                if (recordCt == null) {
                    return arrGlrec; 
                }
                // On the budget path, each side of a pair receives the other's agency, function
                // and program as reference values.
                if (isBdgAction) { //如果是预算执行，则要对进行处理
                    recordDt.setRefbdgagency(recordCt.getBdgagency());
                    recordDt.setRefexpfunc(recordCt.getExpfunc());
                    recordDt.setRefprogram(recordCt.getProgram());
                    recordCt.setRefbdgagency(recordDt.getBdgagency());
                    recordCt.setRefexpfunc(recordDt.getExpfunc());
                    recordCt.setRefprogram(recordDt.getProgram());
                }
                glRecList.add(recordDt);
            }
        }
        // Credits follow the debits in HashMap iteration order, which need not match input order.
        glRecList.addAll(glrecCTs.values()); //credit
        
        return glRecList;
    }

    /**
     * Reads dictionary element "ACCOUNTNODE" for "3". The item id is converted through its text
     * form to an int and the code to a String.
     */
    private EnumItemDTO findElementInfoByAlias() throws AppException {
        CommonElementDTO commonDTO= dicService.findElementInfoByAlias("ACCOUNTNODE", "3");
        EnumItemDTO enumDTO = new EnumItemDTO();
        enumDTO.setItemid(Integer.parseInt(commonDTO.getItemid().toString()));
        enumDTO.setCode(commonDTO.getCode().toString());
        return enumDTO;
    }
    /**
     * Looks the VoucherTypeBPO bean up by name. Returns the voucher type's table code, or null
     * when no type has that id.
     */
    private String getVoucherTableCode(int vchTypeId) throws AppException {
        VoucherTypeBPO vchTypeBPO = (VoucherTypeBPO) DBUtil.getBeanByName("fasp.pa.vouchertype.VoucherTypeBPO");
        String tableCode = null;
        VoucherTypeDTO vchType = vchTypeBPO.findById(String.valueOf(vchTypeId));
        if (vchType != null) {
            tableCode = vchType.getTable().getTablecode();
        }
        return tableCode;
    }

    /**
     * Fills in acctsystype on the first "to" object of each voucher and returns nothing. The rules
     * chosen are those whose inandexp equals the argument and whose account system is not a budget
     * one (isbudget not 1). These rules run over all "to" objects against T_GLRECORD.
     */
    public void getAcctsystype(List voucherList ,int inAndExp) throws AppException {
        //准备参数
        List fundAcctRules = this.fmAcctSysTypeService.findAllAcctSysTypeRU();
        VoucherDTO toVoucher = null;
        List toList = new ArrayList();
        //准备数据
        for(int i=0;i<voucherList.size();i++)
        {
            VoucherDTO voucher = (VoucherDTO)voucherList.get(i);
            toVoucher = voucher.findFirstObject(false);//下级
            if(toVoucher==null)
            {
                HashMap map = new HashMap();
                map.put("m",new StringBuffer().append(voucher.getBillids()).toString());
                throw new AppException("30025",map,"");
            }
            toList.add(toVoucher);
        }

        //执行预算决策
        String tablecode = "T_GLRECORD";
        FmAcctSysTypeDataRuleDTO fmAcctRuleDTO = null;
        List ruleidList = new ArrayList();
        // Throws 30021 when there is no rule list, when no rule matches, or when any object still
        // has account system type 0 after the decision.
        if(fundAcctRules==null)
            throw new AppException("30021");
        for(int i=0;i<fundAcctRules.size();i++)
        {
            fmAcctRuleDTO = (FmAcctSysTypeDataRuleDTO)fundAcctRules.get(i);
            if(fmAcctRuleDTO.getInandexp()==inAndExp&&fmAcctRuleDTO.getAcctsystype().getIsbudget()!=1)
            {
                // Rule ids pass through text and back, so 12 becomes "12" and then 12 again.
                ruleidList.add(new StringBuffer().append(fmAcctRuleDTO.getRuleid()).toString());
            }
        }
        if(ruleidList!=null&&!ruleidList.isEmpty())
        {
            int[] rules= new int[ruleidList.size()];
            for(int i=0;i<ruleidList.size();i++)
            {
                rules[i] = Integer.parseInt(new StringBuffer().append(ruleidList.get(i)).toString());
            }
            ruleService.makeDecisionEx(rules,toList,tablecode);
            for(int i=0;i<toList.size();i++)
            {
                VoucherDTO voucher = (VoucherDTO)toList.get(i);
                if (voucher.getAcctsystype() == 0)
                {
                    throw new AppException("30021");
                }
            }

        }else
        {
            throw new AppException("30021");
        }
    }
    
    
    public void setCtrlService(ICtrlService ctrlService) {
        this.ctrlService = ctrlService;
    }

    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
    public void setFmAcctSysTypeService(IFmAccountSystemTypeService fmAcctSysTypeService) {
        this.fmAcctSysTypeService = fmAcctSysTypeService;
    }
    public void setFmService(IFinanceManagerService fmService) {
        this.fmService = fmService;
    }
    public void setRuleService(IScopeRuleService ruleService) {
        this.ruleService = ruleService;
    }
    public void setTheAcctSeqTPLBO(AcctSeqTPLBO theAcctSeqTPLBO) {
        this.theAcctSeqTPLBO = theAcctSeqTPLBO;
    }
    
    /*checkers*/
    private static void rejectIfBalanceInvalid(GLVoucherDTO glVoucherDTO) throws AppException {
        // checkBalance decides; on failure the whole voucher is logged before 30002 is thrown.
        if (!glVoucherDTO.checkBalance()) {
            DTOLogger.logAll(glVoucherDTO, GlVoucherFactory.class);
            throw new AppException("30002");
        }
    }
    
    private static void rejectIfBdgAcctSysIsEmpty(FmAccountSystemTypeDTO bdgAcctSys) throws AppException {
        if (bdgAcctSys == null) {
            throw new AppException("30001");
        }
    }
    
    private static void rejectIfCtrlRecIsNull(CtrlRecordDTO ctrlRec, int ctrlid, int ctrltypeid) throws AppException {
        if (ctrlRec == null) {
            // Logs the control id and type being sought before throwing 30003, for both "from" and
            // "to" lookups.
            String s = new StringBuffer().append("(30003)找不到要求的来源控制表记录。[ctrlid=").append(ctrlid).append(",ctrltypeid=").append(ctrltypeid).append("]").toString();
            DTOLogger.log("gl", s, GlVoucherFactory.class);
            
            throw new AppException("30003");
        }
    }

    private static void rejectIfExistDoubleCtrlRec(boolean isBdgAcct, CtrlTypeDTO ctrlType) throws AppException {
        // Only the budget path rejects, and only when the target account has a control type of its
        // own.
        if (isBdgAcct && ctrlType != null) {
            throw new AppException("70040");
        }
    }

    private static void rejectIfFromSettingInvalid(boolean isBdgAcct, VoucherDTO voucherDTO) throws AppException {
        if (isBdgAcct && voucherDTO.getFromctrlid() <= 0) {
            throw new AppException("30020");
        }
    }

    private static void rejectIfGLRecIsEmpty(List glRecList) throws AppException {
        // A null list and an empty list both throw 30019.
        if (glRecList == null || glRecList.size() == 0) {
            throw new AppException("30019");
        }
    }

    private static void rejectIfVchIsBdgAcctSys(VoucherDTO voucherDTO, FmAccountSystemTypeDTO bdgAcctSys) throws AppException {
        // Compares the voucher's own acctsystype with the budget system's id; equal values throw
        // 30017.
        if (voucherDTO.getAcctsystype() == bdgAcctSys.getAcctsystypeid()) {
            throw new AppException("30017");
        }
    }

    public IBusinessVoucher getPaService() {
        return paService;
    }

    public void setPaService(IBusinessVoucher paService) {
        this.paService = paService;
    }

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
   
}
