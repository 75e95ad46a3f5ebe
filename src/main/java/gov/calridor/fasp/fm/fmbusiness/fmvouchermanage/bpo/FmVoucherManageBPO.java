package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmFundAcctManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmGeneratoVoucherrtemplate;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherAssistantBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherGeneralBusiness;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherPrintBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmYearbeginVoucherGenerator;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.autovch.bo.FmAutoDataBankIncomeBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.GLVoucherGenerator;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVoucherManageBPO implements IFmVoucherManageService {

	/**
	 * Main delegate, used by most methods and by autoVoucher, which decides which deletion branch
	 * runs; it is the only collaborator that also has a getter.
	 */
	private FmVoucherManageBO theFmVoucherManageBO;

	/**
	 * Used only by checkFundAcctInputData, makeVoucher and undoMakeGLVoucher.
	 */
	private FmFundAcctManageBO theFmFundAcctManaBO;

	/**
	 * Used only by the two findFmVoucherPrintDate methods.
	 */
	private FmVoucherPrintBO theFmVoucherPrintBO;

    // 隔离账目与总帐关联关系之Bo；
    private FmVoucherGeneralBusiness theFmVoucherGeneralBusi;
    
    /**
     * Used only by the element lookups (findElementInfoByElementCode,
     * findCurrAcctSysTypeScopeElement, findElementInfoByEleCodeAcctId).
     */
    private FmVoucherAssistantBO theFmVoucherAssistantBO;

    /**
     * Used only by generatorTemplate and generatorCOATmpByProcedure.
     */
    private FmGeneratoVoucherrtemplate theFmVchtmpGenerator;
    //年初下账的bo
    private FmYearbeginVoucherGenerator theFmYearbeginVoucherGenerator;

    /**
     * In the delete paths it supplies UpdateAccountStatusDel, the feedback lookup
     * findFmBsFeedbackBySQLs and, for batches, deleteFeedBackByTempTable.
     */
    private FmVoucherTemplateBO theFmVoucherTemplateBO;
    /**
     * In the delete paths it clears the helper table (deleteGlCtrlVoucher) and feedback rows
     * (deleteFmBSfeedback), resolves the receipt table for a bill type, and regenerates business
     * data through makeVoucherByTag.
     */
    private GLVoucherGenerator theFmVoucherTmpGenera;
    
    //自动数据--银行收入信息表的Bo;
    private FmAutoDataBankIncomeBO theFmAutoDataBankIncomeBO = null;

    /**
     * Each setter only stores its argument; nothing is validated or copied.
     */
    public void setTheFmFundAcctManaBO(FmFundAcctManageBO aTheFundAcctManaBO) {
		this.theFmFundAcctManaBO = aTheFundAcctManaBO;
	}

    public void setTheFmVoucherPrintBO(FmVoucherPrintBO aTheFmVoucherPrintBO) {
		this.theFmVoucherPrintBO = aTheFmVoucherPrintBO;
	}

    public void setTheFmVoucherGeneralBusi(FmVoucherGeneralBusiness aTheFmVoucherGeneralBusi) {
        this.theFmVoucherGeneralBusi = aTheFmVoucherGeneralBusi;
    }

    public void setTheFmVoucherAssistantBO(FmVoucherAssistantBO aTheFmVoucherAssistantBO) {
        this.theFmVoucherAssistantBO = aTheFmVoucherAssistantBO;
    }

    public void setTheFmVchtmpGenerator(FmGeneratoVoucherrtemplate aTheFmVchtmpGenerator) {
        this.theFmVchtmpGenerator = aTheFmVchtmpGenerator;
    }
    /**
     * @param aTheFmYearbeginVoucherGenerator The theFmYearbeginVoucherGenerator to set.
     */
    public void setTheFmYearbeginVoucherGenerator(
        FmYearbeginVoucherGenerator aTheFmYearbeginVoucherGenerator) {
        theFmYearbeginVoucherGenerator = aTheFmYearbeginVoucherGenerator;
    }
    /**
     * 特殊账务处理
     * 
     * @param aTheFmVoucherTemplateBO
     */
    public void setTheFmVoucherTemplateBO(FmVoucherTemplateBO aTheFmVoucherTemplateBO) {
        this.theFmVoucherTemplateBO = aTheFmVoucherTemplateBO;
    }
    /**
     * 特殊账务处理
     * 
     * @param aTheFmVoucherTmpGenera
     */
    public void setTheFmVoucherTmpGenera(GLVoucherGenerator aTheFmVoucherTmpGenera) {
        this.theFmVoucherTmpGenera = aTheFmVoucherTmpGenera;
    }
    /**
     * @param aTheFmAutoDataBankIncomeBO The theFmAutoDataBankIncomeBO to set.
     */
    public void setTheFmAutoDataBankIncomeBO(FmAutoDataBankIncomeBO aTheFmAutoDataBankIncomeBO) {
        theFmAutoDataBankIncomeBO = aTheFmAutoDataBankIncomeBO;
    }
    
    /**
     * 根据帐务处理系统id和会计年度查找对应的gl_voucher表里的记录；
     * 
     * @param acctSysTypeId 会计帐务处理系统ID
     * @param year 会计年度；
     * @return 返回一个带有凭证信息的集合（GLVoucherDTO）。
     */
    public HashMap findFmVoucher(int acctSysTypeId, int year) throws AppException {
		// Every LogHelper.log call in this class passes the same module label first and the
		// operation name second.
		LogHelper.log("账务凭证管理", "查询凭证");
		return this.theFmVoucherManageBO.findFmVoucher(acctSysTypeId, year);
	}

	public GLVoucherDTO findFmVoucherByID(int vchId, int acctSysId) throws AppException {
        LogHelper.log("账务凭证管理", "查询凭证");
        return theFmVoucherManageBO.findFmVoucherByID(vchId,acctSysId);
    }

    /**
     * 查询所有的凭证和明细-------用于将帐套的系统作为查询条件；
     * 
     * @param acctSysTypeId 会计帐务处理系统ID；
     * @param param 用于封装查询条件的的集合；
     * @param dto 用来封装分页条件的Bean；
     * @return 返回的是一个包含凭证和明细凭证的集合
     */
    public Map findAllFmVoucher(int acctSysTypeId,List param,PaginationDTO dto)throws AppException {
        LogHelper.log("账务凭证管理", "查询凭证");
        // Unlike findFmVoucher, this goes to the general-business BO rather than the manage BO.
        return theFmVoucherGeneralBusi.findGLVoucherMemrely4FM(acctSysTypeId, param, dto);
    }
    /**
     * @Reference:根据会计系统、会计年度查询所有的凭证和凭证明细信息；
     * @param acctSysTypeId
     * @param year
     *            需要的会计年度；
     * @param dto
     * 
     */
    public Map findVoucherSub4FM(int acctSysTypeId, int year, PaginationDTO dto) throws AppException {
        return theFmVoucherGeneralBusi.findVoucherSub4FM(acctSysTypeId, year,dto);
    }

    public HashMap createFmVoucher(GLVoucherDTO vch, List Voucher_subList, List list) throws AppException {
		LogHelper.log("账务凭证管理", "新增凭证");
		return this.theFmVoucherManageBO.createFmVoucher(vch, Voucher_subList,list);
	}

    /**
     * Same as createFmVoucher, but also passes the print count on to the manage BO.
     */
    public HashMap createFmVoucherPrint(GLVoucherDTO vch, List Voucher_subList, List list,
        int iPintCount) throws AppException {
        LogHelper.log("账务凭证管理", "新增凭证");
        return this.theFmVoucherManageBO.createFmVoucherPrint(vch, Voucher_subList, list,
            iPintCount);
    }

    public HashMap updateFmVoucher(GLVoucherDTO vch, List Voucher_subList, List list) throws AppException {
        LogHelper.log("账务凭证管理", "修改凭证");
        return this.theFmVoucherManageBO.updateFmVoucher(vch, Voucher_subList,list);
    }
    
    /**
     * Same as updateFmVoucher, but also passes the print count on to the manage BO.
     */
    public HashMap updateFmVoucherPrint(GLVoucherDTO vch, List Voucher_subList, List list,
        int iPintCount) throws AppException {
        LogHelper.log("账务凭证管理", "修改凭证");
        return this.theFmVoucherManageBO.updateFmVoucherPrint(vch, Voucher_subList,list,iPintCount);
    }

    /**
     * 删除凭证；如果此凭证是自动生成的凭证，还需要处理凭证辅助表、反馈表以及相应的业务数据。
     */

	public void deleteFmVoucher(GLVoucherDTO vch) throws AppException {
		
		LogHelper.log("账务凭证管理", "删除凭证");
        theFmVoucherManageBO.saveToTempTable(vch.getVchid());   //首先将此凭证信息存入临时表；
        if(autoVoucher(vch.getVchattr())){                       //如果此凭证是自动生成的凭证，则进行数据的处理；
        	
            // Takes no arguments and runs for each auto voucher before the feedback lookup, so it
            // also runs when no feedback rows are found.
            theFmVoucherTemplateBO.UpdateAccountStatusDel();            //更新状态；    
            
            //根据vchId查询自动数据；获得Bstypeid;
            SQLDTO sqldto = new SQLDTO();
            // Builds one filter, vchid = id, as a numeric ("N") condition; the id is turned into a
            // string by concatenation.
            sqldto.setItem("vchid");
            sqldto.setOperator("=");
            sqldto.setMinvalue(""+vch.getVchid());
            sqldto.setDatatype("N");
            List params = new ArrayList();
            params.add(sqldto);
            List bssubList=theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(params);
            // With no feedback rows, nothing is regenerated; the voucher is deleted here and the
            // method returns, so the delete at the end is not reached and the voucher is deleted
            // only once.
            if (ValidateFmVoucherUtil.isNullOrEmpty(bssubList)) {
                //如果feedback表里未记录则不需要做自动业务处理
            	theFmVoucherManageBO.deleteFmVoucher(vch);
                return;
            }

            // bsbillType keeps the first bstypeid that is not null or zero; e.g. rows with types
            // 0, 5, 7 leave it at 5. Every row's bill id goes into the set, and duplicates
            // collapse.
            Integer bsbillType = new Integer(0);
            Set bstypeSet = new HashSet();
            for (Iterator itor = bssubList.iterator(); itor.hasNext();) {
                BsBillFeedBackInfoDTO bsinfoDTO = (BsBillFeedBackInfoDTO)itor.next();
                if(ValidateFmVoucherUtil.isNullOrZero(bsbillType)){
                    bsbillType = bsinfoDTO.getBstypeid();
                }
                bstypeSet.add(bsinfoDTO.getBsbillid());
            }
          //登记要删除的凭证；
            List vchListNew = new ArrayList();
            vchListNew.add(vch);
            // Clears the whole helper table; no voucher id is passed.
            theFmVoucherTmpGenera.deleteGlCtrlVoucher();  //删除凭证辅助表数据；
            //删除预算执行反馈表；
            theFmVoucherTmpGenera.deleteFmBSfeedback(vch.getVchid());  
                       
              //判断单据是否仅为银行收入类；如果不是，进行自动生成数据的处理；
            if("1001".equals(theFmVoucherTmpGenera.findReceiptTable(bsbillType).getDatatablecode())){
                updateBankIncomeStatus(vch.getVchid());
            } else {
                theFmVoucherTmpGenera.makeVoucherByTag(bsbillType,bstypeSet,0);	
            }
            
        }
		// Reached for non-auto vouchers and for auto vouchers that had feedback rows.
		theFmVoucherManageBO.deleteFmVoucher(vch);
	}
    
	/**
	 * 根据凭证id号码获得其对应的单据id，如果是银行收入类单据，更新相应的状态;
	 * @param vchId 凭证ID;
	 * @throws AppException 
	 */
	private void updateBankIncomeStatus(int vchId) throws AppException {
	    //根据vchId获得对应的单据id;
	    String bsbillIds=theFmVoucherManageBO.findGlVoucherBillids(vchId);
	    // A null or empty bill-id string ends the method before the bank income table is locked.
	    if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(bsbillIds)){
	        return;
	    }
	    // The lock is taken before the status update on the same BO.
	    theFmAutoDataBankIncomeBO.lockBankIncomeTable();   //锁定银行收入表；
	    // Sets status code "09" for the bill ids returned for this voucher.
	    theFmAutoDataBankIncomeBO.updateBankIncomeStatus(bsbillIds,"09");   //更新银行收入表的状态；
    }
	
    
    /** 凭证移动到其他日期 */
    public void deleteFmVoucherMove(GLVoucherDTO vch, int ivchAttr) throws AppException {
        
        // Mirrors deleteFmVoucher step for step, except that both the early and the normal
        // deletion call deleteFmVoucherMove with the target attribute ivchAttr.
        LogHelper.log("账务凭证管理", "删除凭证");
        theFmVoucherManageBO.saveToTempTable(vch.getVchid());   //首先将此凭证信息存入临时表；
        if(autoVoucher(vch.getVchattr())){                       //如果此凭证是自动生成的凭证，则进行数据的处理；
            
            theFmVoucherTemplateBO.UpdateAccountStatusDel();                
            
            //根据vchId查询自动数据；获得Bstypeid;
            SQLDTO sqldto = new SQLDTO();
            sqldto.setItem("vchid");
            sqldto.setOperator("=");
            sqldto.setMinvalue(""+vch.getVchid());
            sqldto.setDatatype("N");
            List params = new ArrayList();
            params.add(sqldto);
            List bssubList=theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(params);
            // With no feedback rows, the voucher is removed here and the method returns, so the
            // final call is not made a second time.
            if (ValidateFmVoucherUtil.isNullOrEmpty(bssubList)) {
                //如果feedback表里未记录则不需要做自动业务处理
                theFmVoucherManageBO.deleteFmVoucherMove(vch, ivchAttr);
                return;
            }

            // The first non-null, non-zero bstypeid wins, as in deleteFmVoucher.
            Integer bsbillType = new Integer(0);
            Set bstypeSet = new HashSet();
            for (Iterator itor = bssubList.iterator(); itor.hasNext();) {
                BsBillFeedBackInfoDTO bsinfoDTO = (BsBillFeedBackInfoDTO)itor.next();
                if(ValidateFmVoucherUtil.isNullOrZero(bsbillType)){
                    bsbillType = bsinfoDTO.getBstypeid();
                }
                bstypeSet.add(bsinfoDTO.getBsbillid());
            }
            theFmVoucherTmpGenera.deleteGlCtrlVoucher(); // 删除凭证辅助表数据；
            // 删除预算执行反馈表；
            theFmVoucherTmpGenera.deleteFmBSfeedback(vch.getVchid());

            // 判断单据是否仅为银行收入类；如果不是，进行自动生成数据的处理；
            if ("1001".equals(theFmVoucherTmpGenera.findReceiptTable(bsbillType)
                    .getDatatablecode())) {
                updateBankIncomeStatus(vch.getVchid());
            } else {
                theFmVoucherTmpGenera.makeVoucherByTag(bsbillType, bstypeSet,0);
            }
        }
        theFmVoucherManageBO.deleteFmVoucherMove(vch, ivchAttr);
    }


	public void deleteFmVouchers(List list) throws AppException {
	    // A null or empty list returns before anything is staged or deleted.
	    if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
	        return;
	    }
		//如果插入中有自动生成的凭证，进行自动业务(预算，资产，支出)的处理；
	    boolean isUpdateBankIncome=false;           //是否修改银行收入的状态； 默认是不修改；
	    // Maps bstypeid to a set of bill ids, merged across all vouchers. Example: voucher A rows
	    // (3,"a"),(3,"b") and voucher B rows (3,"a"),(4,"c") give {3:{a,b}, 4:{c}}.
	    Map feedBackMap=new HashMap();
	    List delVchList=new ArrayList();   //记录插入的自动生成的 凭证；
	    for (Iterator itor = list.iterator(); itor.hasNext();) {
			GLVoucherDTO vch = (GLVoucherDTO) itor.next();
            // Every voucher is staged, including those skipped by the next check.
            theFmVoucherManageBO.saveToTempTable(vch.getVchid());   //首先将此凭证信息存入临时表；
            if(!autoVoucher(vch.getVchattr())){                       //如果此凭证不是自动生成的凭证，则不进行数据的处理；
                continue;                      
            }
            // Only this list's size is read later, to decide whether account status must be
            // updated.
            delVchList.add(new Integer(vch.getVchid())); //登记 自动生成的 凭证；
           //根据vchId查询自动数据；获得Bstypeid;
           SQLDTO sqldto = new SQLDTO();
           sqldto.setItem("vchid");
           sqldto.setOperator("=");
           sqldto.setMinvalue(String.valueOf(vch.getVchid()));
           sqldto.setDatatype("N");
           List params = new ArrayList();
           params.add(sqldto);
           List bssubList=theFmVoucherTemplateBO.findFmBsFeedbackBySQLs(params);
           // An auto voucher without feedback rows still stays in delVchList, so it still counts
           // toward the status update.
           if (ValidateFmVoucherUtil.isNullOrEmpty(bssubList)) {
               continue;      //如果feedback表里未记录则不需要做自动业务处理
           }
           
           Integer bsbillType = new Integer(0);
           for (Iterator its = bssubList.iterator(); its.hasNext();) {
               BsBillFeedBackInfoDTO bsinfoDTO = (BsBillFeedBackInfoDTO)its.next();
               // Unlike the single-voucher paths, bsbillType ends as the type of the last feedback
               // row, and that type drives this voucher's "1001" check.
               bsbillType = bsinfoDTO.getBstypeid();
               String billId=bsinfoDTO.getBsbillid();
               Set bstypeSet=(Set)feedBackMap.get(bsbillType);
             //登记feedbacktmp表要插入的数据
               if(ValidateFmVoucherUtil.isNullOrEmpty(bstypeSet)){
                   bstypeSet=new HashSet();
                   bstypeSet.add(billId);
                   feedBackMap.put(bsbillType, bstypeSet);
               } else {
                   bstypeSet.add(billId);
               }
           }
           
          //判断单据是否仅为银行收入类；如果不是，进行自动生成数据的处理；
           if("1001".equals(theFmVoucherTmpGenera.findReceiptTable(bsbillType).getDatatablecode())){
               updateBankIncomeStatus(vch.getVchid());
               isUpdateBankIncome=true;
           }
           
	    }
	    //处理 Fm_specCtrl_VoucherTmp；
	    if(delVchList.size()>0){
            theFmVoucherTemplateBO.UpdateAccountStatusDel();
        }
	    
	    theFmVoucherTmpGenera.deleteGlCtrlVoucher();  //删除凭证辅助表数据；
	    
		//处理feedback表和银行收入表（用于数据重新生成预算）；
	    if(!ValidateFmVoucherUtil.isNullOrEmpty(feedBackMap)){
	    	// Feedback is removed in one call here, instead of per voucher id by
	    	// deleteFmBSfeedback.
	    	theFmVoucherTemplateBO.deleteFeedBackByTempTable();    //处理feedback表；  	
	 	        // If any voucher took the bank-income branch, no type in the map is regenerated,
	 	        // including types that are not bank income.
	 	        if(!isUpdateBankIncome){
	 				for (Iterator itor = feedBackMap.keySet().iterator(); itor
					.hasNext();) {
		 			Integer bsbillType = (Integer)itor.next();
		 			Set bstypeSet=(Set)feedBackMap.get(bsbillType);	 
		 			// Called once per bill type, with every bill id gathered for that type across
		 			// the batch.
		 			theFmVoucherTmpGenera.makeVoucherByTag(
		 					bsbillType, bstypeSet,0);
	 				}
	 	     }
	    }
		
		//凭证的删除；
		theFmVoucherManageBO.deleteFmVoucherList(list);
	}

	/**
	 * 判断凭证的属性，是自动生成的凭证时，要进行自动业务的处理；
	 * @param vchattr 凭证的属性；
	 * @return
	 */
	private boolean autoVoucher(int vchattr){
		// All three delete paths use this one check to decide whether feedback and business-data
		// handling runs.
		return theFmVoucherManageBO.autoVoucher(vchattr);
	}

	/**
	 * 审核凭证
	 * 
	 * @param vch
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO vch) throws AppException {
		// Returns the voucher DTO that the manage BO gives back after the audit.
		LogHelper.log("账务凭证管理", "审核凭证");
		return this.theFmVoucherManageBO.auditFmVoucher(vch);
	}

	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO vch) throws AppException {
		LogHelper.log("账务凭证管理", "取消审核");
		return this.theFmVoucherManageBO.undoAuditFmVoucher(vch);
	}

	public GLVoucherDTO keepAccount(GLVoucherDTO vch) throws AppException {
		LogHelper.log("账务凭证管理", "凭证记账");
		return this.theFmVoucherManageBO.keepAccount(vch);
	}

	public GLVoucherDTO undoKeepAccount(GLVoucherDTO vch) throws AppException {
		LogHelper.log("账务凭证管理", "取消记账");
		return this.theFmVoucherManageBO.undoKeepAccount(vch);
	}
	/**
	 * Print and unprint batches are forwarded without logging.
	 */
	public List printFmVoucherlist(List list,int iPintCount) throws AppException {
		return theFmVoucherManageBO.printFmVoucherlist(list, iPintCount);
	}

	public List undoPrintFmVoucherlist(List list,int iPintCount) throws AppException {
		return theFmVoucherManageBO.undoPrintFmVoucherlist(list,iPintCount);
	}
	
	
	/**
	 * 仅为实现接口。
	 */
	public void confirmFmVoucher(GLVoucherDTO gLVoucherDTO)
			throws AppException {
		
	}
	public void unConfirmFmVoucher(GLVoucherDTO gLVoucherDTO)
			throws AppException {
		
	}
	
	
	/**
	 * Uses the no-argument reSetVoucher; regulateFmVoucherNum below passes the system and year.
	 */
	public boolean regulateAllFmVoucherNum() throws AppException {
        LogHelper.log("账务凭证管理", "凭证号整理");
        return theFmVoucherManageBO.reSetVoucher();
    }
	
	
	 public List checkBalance() throws AppException {
        LogHelper.log("账务凭证管理", "试算平衡");
        return theFmVoucherManageBO.checkBalance();
	 }
	 
	 /**
	  * Uses the no-argument findVoucherNoSeries; getNoSeriesVchNum below passes the system and
	  * year.
	  */
	 public List findAllFmAcctSysTypeNoSeriesVchNum() throws AppException {
        LogHelper.log("账务凭证管理", "凭证号查询");
        return theFmVoucherManageBO.findVoucherNoSeries();
	 }
 
	public FmVoucherManageBO getTheFmVoucherManageBO() {
		return theFmVoucherManageBO;
	}
	
	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

    /**
     * Logged under the merge label; returns the manage BO's result map for the given ids.
     */
    public Map uniteVoucherCheck(List allVoucherIds) throws AppException {
        LogHelper.log("账务凭证管理", "凭证合并检查");
        return theFmVoucherManageBO.uniteVoucherCheck(allVoucherIds);
    }

    public GLVoucherDTO uniteVoucher(GLVoucherDTO vch, List uniteVchIds, List vchDTOs)  throws AppException {
        LogHelper.log("账务凭证管理", "凭证合并");
        return theFmVoucherManageBO.uniteVoucher(vch, uniteVchIds, vchDTOs);
    }

    /**
     * This overload queries through the manage BO; the one below uses the general-business BO.
     */
    public Map queryVoucherList(int acctsysTypeId,List params) throws AppException {
        LogHelper.log("账务凭证管理", "凭证查询");
        return theFmVoucherManageBO.queryVoucherList(acctsysTypeId, params);
    }
    /**
     * 查询所有的凭证和明细----条件包括会计系统 会计年度
     * 
     * @param acctsysTypeId 会计系统类型id；
     * @param year 会计年度；
     * @return
     */
    public Map queryVoucherList(int acctsysTypeId, int year, List pageInfo)
        throws AppException {
        LogHelper.log("账务凭证管理", "凭证查询");
        // The callee takes the page info before the year, so the two arguments are swapped here.
        return theFmVoucherGeneralBusi.findVoucherAndVchSub(acctsysTypeId, pageInfo, year);
    }


    public GLVoucherDTO unUniteVoucher(GLVoucherDTO vch) throws AppException {
        // Logs under the same label as uniteVoucher.
        LogHelper.log("账务凭证管理", "凭证合并");
        return theFmVoucherManageBO.unUniteVoucher(vch);
    }

    public int findFmVoucherMaxVchno(int acctsystypeid, int acctyear, int period) throws AppException{
        LogHelper.log("账务凭证管理", "查询最大凭证号");
        return theFmVoucherManageBO.findFmVoucherMaxVchno(acctsystypeid,acctyear,period);
    }

    
    /**
     * Declares no AppException, unlike most methods here.
     */
    public SystemSetDTO getSystemSetByParamcode() {
        LogHelper.log("账务凭证管理", "查询系统参数");
        return theFmVoucherManageBO.getSystemSetByParamcode();
    }

    public Map findGlVoucher(int acctsystypeid,List param)   throws AppException{
        LogHelper.log("账务凭证管理", "查询凭证");
        return theFmVoucherManageBO.findGlVoucher(acctsystypeid,param);
    }

    public GLVoucherDTO deliverFmVoucher(GLVoucherDTO vch) throws AppException {
        LogHelper.log("账务凭证管理", "凭证送审");
        return theFmVoucherManageBO.deliverFmVoucher(vch);
    }
    
    public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO vch) throws AppException {
        LogHelper.log("账务凭证管理", "取消凭证送审");

        return theFmVoucherManageBO.undoDeliverFmVoucher(vch);
    }
    
    /**
     * Batch send-for-review is logged, unlike the batch audit and bookkeeping methods below.
     */
    public List deliverFmVoucherList(List voucherList) throws AppException {
        LogHelper.log("账务凭证管理", "批处理凭证送审");
		return theFmVoucherManageBO.deliverFmVoucherList(voucherList);
	}
	
	public List undoDeliverFmVoucherList(List voucherList) throws AppException {
        LogHelper.log("账务凭证管理", "批处理取消凭证送审");
        return theFmVoucherManageBO.undoDeliverFmVoucherList(voucherList);
	}

	public List checkFundAcctInputData(int acctSysTypeId, int year)
			throws AppException {
		LogHelper.log("账务凭证管理", "查询非税业务接入数据！");
		return this.theFmFundAcctManaBO.checkFundAcctInputData(acctSysTypeId,
				year);
	}

	/**
	 * Despite its name, the list argument is handed to the fund-account BO's makeVoucher.
	 */
	public void makeVoucher(List aFmFundAcctManageBO) throws AppException {
		LogHelper.log("账务凭证管理", "生成非税总账数据！");
		this.theFmFundAcctManaBO.makeVoucher(aFmFundAcctManageBO);
	}

	public void undoMakeGLVoucher(List aFmFundAcctManageBO) throws AppException {
		LogHelper.log("账务凭证管理", "取消生成非税总账数据！");
		this.theFmFundAcctManaBO.undoMakeGLVoucher(aFmFundAcctManageBO);
	}
	/**
	 * 批处理审核
	 */
    public List auditFmVoucherlist(List list) throws AppException{
    	 // The batch audit and bookkeeping methods do not log.
    	 return this.theFmVoucherManageBO.auditFmVoucherlist(list);
    }
    /**
	 * 批处理取消审核
	 */
    public List undoAuditFmVoucherlist(List list)throws AppException{
    	return this.theFmVoucherManageBO.undoAuditFmVoucherlist(list);
    }
	/**
	 * 批处理记账
	 */
    public List keepAccountlist(List list) throws AppException{
    	return this.theFmVoucherManageBO.keepAccountlist(list);
    }
	/**
	 * 批处理取消记账
	 */
	public List undoKeepAccountlist(List list) throws AppException{
    	return this.theFmVoucherManageBO.undoKeepAccountlist(list);
	}

    public ReportSpecFieldDTO findFmVoucherPrintDate(int acctSysTypeId,
												     List param,List colList)throws AppException{
    	
        return theFmVoucherPrintBO.findFmVoucherPrintDate(acctSysTypeId,param,colList);
    }

    
    public List getNoSeriesVchNum(int acctSysTypeId,int iSetYear) throws AppException {
        return theFmVoucherManageBO.findVoucherNoSeries(acctSysTypeId,iSetYear);
    }

    public boolean regulateFmVoucherNum(int acctSysTypeId,int iSetYear) throws AppException {
        return theFmVoucherManageBO.reSetVoucher(acctSysTypeId,iSetYear);
    }

    /**
     * Declares no checked exception.
     */
    public Map findFmVoucherByFilter(int acctSysTypeId, List param,
            PaginationDTO dto) {
        return theFmVoucherManageBO.findFmVoucherByFilter(acctSysTypeId,param,dto );
    }
    /**
     * Also declares SQLException, which is not wrapped in AppException.
     */
    public Map findMaxVoucherByUser(int acctSysTypeId,PaginationDTO dto)throws AppException,SQLException{
    	return theFmVoucherManageBO.findMaxVoucherByUser(acctSysTypeId,dto );
    }
    
    /**
     * @Reference: 查找一个凭证对应的多个会计记录；
     * @param acctSysTypeId:会计帐务系统ID号；
     * @param year：会计年度；
     * @param vchno:同一张凭证的凭证号；
     * @param vchtypeid：凭证类别；
     * @return：返回一个集合的Map；
     */
    public Map findFmVoucherDataForUI(int acctsystppeid, int vchid) throws AppException
    {
        // Passes only the system id and the voucher id.
        return theFmVoucherManageBO.findFmVoucherDataForUI(acctsystppeid,vchid);
    }

    public Map findGLRecordByVoucherAndSub(int acctSysTypeId,int year,int vchno,int vchtypeid,PaginationDTO dto) throws AppException{
        // Goes to the general-business BO with the year, voucher number, voucher type and paging
        // unchanged.
        return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub(acctSysTypeId,year,vchno,vchtypeid,dto);
    }

    /**
     * @Reference:查询帐务处理系统eleCode要素下的所有要素项的相关信息；
     * @Reference：包括要素项的明细分录信息和总帐分录信息；
     * @Reference： 特别注意，此方法的查询条件是帐务处理系统和要素代码（所有的要素项必须属于此帐务处理系统）；
     * @param eleCode:此帐务处理系统的要素代码；
     * @param acctSysType:帐务处理系统id;    
     * @return 是一个集合。
     */
    public List findElementInfoByElementCode(String eleCode,int acctSysType) throws AppException{
        return theFmVoucherAssistantBO.findElementInfoByElementCode(eleCode,acctSysType);
    }

    public Map findGLVoucherAndSub(int acctSysTypeId, List param, PaginationDTO dto)
        throws AppException {
        return theFmVoucherGeneralBusi.findGLVoucherAndVchSub(acctSysTypeId, param, dto);
    }

    public Map findGLVoucherAndVchSub4Unite(int acctSysTypeId, int year, List param,
        PaginationDTO dto) throws AppException {
        return theFmVoucherGeneralBusi.findGLVoucherAndVchSub2(acctSysTypeId, year, param, dto);
    }

    public Map findGLRecordByVoucherAndVchSub4Unite(int acctSysTypeId, int year, int vchno,
        int vchtypeid, PaginationDTO dto) throws AppException {
        return theFmVoucherGeneralBusi.findGLRecordByVoucherAndVchSub2(acctSysTypeId, year, vchno,
            vchtypeid, dto);
    }

    public List findCurrAcctSysTypeScopeElement(int acctSysType) throws AppException {
        return theFmVoucherAssistantBO.findCurrAcctSysTypeScopeElement(acctSysType);
    }
    public List findElementInfoByEleCodeAcctId(int acctSysType,String ieleCode)throws AppException{
        // The callee takes the element code first, so the two arguments are swapped here.
        return theFmVoucherAssistantBO.findElementInfoByEleCodeAcctId(ieleCode,acctSysType);
    }
    public Map generatorTemplate(int year,int acctSysTypeID,Integer vchtypeid,int vchno) throws AppException{
        // The callee's order is year, voucher type, system, number, which differs from this
        // method's parameter order.
        return theFmVchtmpGenerator.generatorTemplate(year,vchtypeid,acctSysTypeID,vchno);
        
    }
    public List generatorYearbegin(int acctSysTypeId, int lastYear, String aDeputy)
            throws AppException {
        // Returns the generator's list for the given system, previous year and deputy string.
        return theFmYearbeginVoucherGenerator.generatorYearbegin(acctSysTypeId, lastYear, aDeputy); 
    }

    public String findTableCodeByVchID(int vchID,int acctSysTypeID){
        return theFmVoucherManageBO.findTableCodeByVchID(vchID,acctSysTypeID);
    }

    public List findBSDataByVchID(int vchID,int acctSysTypeID,String sTableCode){
        return theFmVoucherManageBO.findBSDataByVchID(vchID,acctSysTypeID,sTableCode);
    }

    //退回被退回的凭证
    public GLVoucherDTO refuseAudit(GLVoucherDTO vchDTO) throws AppException {
        // Returns what the manage BO gives back for the refused voucher.
        return theFmVoucherManageBO.refuseAudit(vchDTO);
    }

    public void updateGLVoucher(GLVoucherDTO vch) {
        theFmVoucherManageBO.updateGLVoucher(vch);
    }

    /**
     * Arguments are passed in the same order, year first.
     */
    public GLVoucherDTO findGLVoucher(int year, int id) {
        return theFmVoucherManageBO.findGLVoucher(year, id);
    }


    public GLVoucherDTO saveGLVoucher(GLVoucherDTO vch) throws AppException {
        return theFmVoucherManageBO.saveGLVoucher(vch);
    }
    
    //获得本账套报账年度；

	public int findBaseAccount(int acctSysTypeId, int year) {
		 // Returns the manage BO's value for the system and year unchanged.
		 return theFmVoucherManageBO.findBaseAccount(acctSysTypeId, year);
	}

    public List findAllGLVoucherByAcctsystype(FmAccountSystemTypeDTO acctsystype,List param) throws AppException {
        return theFmVoucherGeneralBusi.findAllGLVoucherByAcctsystype(acctsystype,param);
    }
    public String findSourceElementByCOAColumn(String subjectcode)throws AppException{
        return theFmVoucherManageBO.findSourceElementByCOAColumn(subjectcode);
    }
    
    
    public int  checkMaxVchNo(int acctSysTypeId,int year,int period,int vchType,int vchNo)throws AppException{
        
        return theFmVoucherManageBO.checkMaxVchNo(acctSysTypeId,year,period,vchType,vchNo);
    }

    public int  checkMaxVchNoForDel(int acctSysTypeId,int year,int period,int vchType,int vchNo)throws AppException{
        
        return theFmVoucherManageBO.checkMaxVchNoForDel(acctSysTypeId,year,period,vchType,vchNo);
    }
    public List findAllUserForAcctSysType() throws AppException {
        return theFmVoucherManageBO.findAllUserForAcctSysType();
    }

	public Map findFmVoucherByParam(int acctSysTypeId, List param,
			PaginationDTO dto) throws AppException {
        // Prints the pagination object to standard output before the query.
        System.out.print(dto);
		return theFmVoucherGeneralBusi.findFmVoucherByParam(acctSysTypeId,param,dto);
	}

	public ReportSpecFieldDTO findFmVoucherPrintDate2(int acctSysTypeId,
			List gLVoucherParamList, List colList) throws AppException {
        // Like findFmVoucherPrintDate, but calls the print BO's second variant.
        return theFmVoucherPrintBO.findFmVoucherPrintDate2(acctSysTypeId,gLVoucherParamList,colList);
	}

	public Map generatorCOATmpByProcedure(int acctSysTypeID, Integer vchtypeid,
			int vchno, int year) throws AppException {
		// Unlike generatorTemplate, the arguments go through in this method's own order.
		return theFmVchtmpGenerator.generatorCOATmpByProcedure(acctSysTypeID, vchtypeid, vchno, year);
	}
}
