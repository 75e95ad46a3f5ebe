/*
 * Runs budget-control transactions against the general ledger and answers queries about control
 * records, flexible-control groups and their statistics. For writes, a VoucherDTO is validated by
 * the static reject helpers and its transaction type (bctype) is resolved. Source control records
 * are loaded and checked against the bctype's source accounts, GlVoucherFactory builds GL
 * vouchers, and IGLService saves, audits, undoes or deletes them. For reads, filter strings are
 * built from the bctype's generated SQL, data sources and caller fragments, then passed to
 * ICtrlService, IFlexService or IStatBPO. All collaborators arrive through setters and must be set
 * before any public method runs; apart from the logger, no state is kept between calls.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcStandardInfoItemDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class BcServiceBO
{
   private IAcctSeqTPLBO  acctSeqTPLBO;
   private ICtrlService   ctrlService;
   private ControlTypeBO  ctrlTypeBO;
   private IDictionaryService  dicService;
   private IFlexService   flexService;
   private IFinanceManagerService fmService;
   /**
    * Builds GL voucher lists: the budget path receives the source control-record map from
    * getFromCtrlRecord, and the fund path receives no map. setAcctSysType also uses it to assign
    * account-system types to vouchers.
    */
   private GlVoucherFactory      generater;
   private IGLService     glService;
   private IPaService     paService;
   private IStatBPO       statBPO;
   /**
    * Resolves a bctype id to its BctypeDTO. Most public entry points start here, and the lookup
    * can return null, so callers check the result before using it.
    */
   private BctypeBO       theBctypeBO;
   private ICtrlRuleCfgService ctrlRuleService;
   private RuleService ruleService;
   private IComRuleService comService;
   private MatchBO matchBO;
   /**
    * Created in the constructor and written to only by getBdgAcctTypeRecords and setAcctSysType.
    * Error paths elsewhere log through DTOLogger or LogHelper instead.
    */
   private Logger logger;

   public BcServiceBO()
   {
       logger = Logger.getLogger( BcServiceBO.class );
   }

   /**在总账中生成并保存会计分录, 返回保存后的会计分录
    *
    * @param voucher the vouchers
    * @return 保存后的会计分录列表
    */
   public java.util.List saveGLVoucher(VoucherDTO voucher) throws AppException
   {
       // 检查事项，判断是否允许数据保存
       voucher.validBillids();
       // Runs after the bill-id check. Saving needs a valid voucher, a type for every from/to
       // control id, and an on-way accounting node, so new entries can only be created at that
       // stage.
       saveIsRequire(voucher);

       // The lookup may return null. The reject call that follows handles that before any field of
       // bctype is read.
       BctypeDTO bctype = theBctypeBO.findBcTypeDTO(voucher.getBctypeid());
       // 0: no BCTYPE error
       rejectIfBctypeIsNotUsed( bctype, voucher.getBctypeid() );

       // 构造GL凭证(或其List)
       Map ctrlRecMap = getFromCtrlRecord(bctype, voucher);
       // ctrlRecMap is keyed by the decimal string of each fromctrlid. Because getFromCtrlRecord
       // has already loaded and account-checked these records, the factory receives records that
       // have passed validation.
       List glVouchers = generater.generateBdgGLVoucher(voucher,ctrlRecMap);

       // The bctype's control-rule set goes to every save, and newrecord=true marks each generated
       // voucher as new. doBdgAction passes false when it regenerates entries.
       List saveList  = saveGLVoucherList(voucher,glVouchers,bctype.getControlRule(),true);

       // 返回保存后的List
       return saveList;
   }

   /**
    * Saves each GLVoucherDTO in list order after stamping the newrecord flag. The objects returned
    * by the GL service are collected in the same order. A null or empty input list yields an empty
    * list, never null.
    */
   private List saveGLVoucherList(VoucherDTO newVoucher,List arr, Set ruleSet, boolean newrecord)
          throws AppException
   {
       List returnList = new ArrayList();
       if (CollectionUtils.isNotEmpty(arr))
       {
           Iterator arrit = arr.iterator();
           while (arrit.hasNext())
           {
               GLVoucherDTO glVoucher = (GLVoucherDTO) arrit.next();
               glVoucher.setNewrecord(newrecord);
               // The GL service's return value is what gets collected, not the input object, so
               // callers see whatever the service filled in when it saved.
               GLVoucherDTO returnGlVoucher = glService.saveGLVoucher(newVoucher,glVoucher, ruleSet);
               returnList.add(returnGlVoucher);
           }
           return returnList;
       }
       else
           return returnList;
   }

   /**
    * 进行预算操作, 返回操作后的会计分录. 如果没有生成新的分录, 则返回 null
    *
    * @param oldVoucher this VoucherDTO stores old-values of the transaction
    * @param newVoucher this VoucherDTO stores new-values of the transaction
    * @return 操作后保存的会计分录列表, 或 null
    */
   public java.util.List doBdgAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
          throws AppException
   {
           // 检查事项，判断是否允许预算操作(做单、审核、反审核)
           oldVoucher.validBillids();
           newVoucher.validBillids();
           // Unlike saveGLVoucher, this path does not require an on-way node. The node only has to
           // allow a budget action, which admits drafting, auditing and undo steps.
           actionIsRequire(newVoucher);

           // 0: check return null
           BctypeDTO bcType = theBctypeBO.findBcTypeDTO(newVoucher.getBctypeid());
           // 1: no BCTYPE error
           rejectIfBctypeIsNotUsed(bcType, newVoucher.getBctypeid());

           // 预算操作, 如果操作后生成了新的分录, 返回的List中将有分录,
           // 否则将返回 null
           List returnList = null;
           // The accounting node's flags choose the branch in a fixed priority: on-way or audit
           // first, then back-bill, then undo. A node matching none of them does nothing and the
           // method returns null.
           AccountNode acctNode = newVoucher.getAccountnodeEx();
           boolean isOnWay = acctNode.isOnWay();
           boolean isAudit = acctNode.isAudit();

           // The same control-rule set is used for every save in whichever branch runs.
           Set ruleSet     = bcType.getControlRule();
           List glvList;

           // 2-9:如果为做单或审核
           if(isOnWay || isAudit)
           {
              // Entries are regenerated only when the voucher is marked as modified. A plain audit
              // leaves the existing entries in place and only audits them, so returnList stays
              // null in that case.
              if (newVoucher.isModify())
              {
                 Map ctrlRecMap = getFromCtrlRecord(bcType,newVoucher);
                 glvList = generater.generateBdgGLVoucher(newVoucher,ctrlRecMap);
                 // 2-3:(operation = modify)修改预算,
                 returnList = saveGLVoucherList(newVoucher,glvList, ruleSet, false);
              }

              // 2-6:(operation =audit)审核预算
              if (isAudit)
                 glService.auditVoucher(newVoucher);
           }
           else
           if (acctNode.isBackBill())
           {
              // 退回单据: 重新生成分录并审核
              Map ctrlRecMap = getFromCtrlRecord(bcType,newVoucher);
              // A returned bill always regenerates its entries, whatever isModify says. Saving
              // happens before auditVoucher so the audit covers the freshly saved entries.
              glvList = generater.generateBdgGLVoucher(newVoucher,ctrlRecMap);
              returnList = saveGLVoucherList(newVoucher, glvList, ruleSet, false);
              glService.auditVoucher(newVoucher);
           }
           // 6-10: (operation =undo)撤销预算
           else
           if (acctNode.isUndo())
           {
              // The audit is always undone first. The GL entries are then deleted (with flag true)
              // unless the node is an undo-audit, which only reverses the audit and keeps the
              // entries.
              glService.undoAuditVoucher(newVoucher);
              if (!acctNode.isUndoAudit())
                 glService.deleteGLVoucher(newVoucher, true);
           }

       // 返回保存后的List
       return returnList;
   }

   /**
    * 保存资金交易
    *
    * @param newVoucher this VoucherDTO stores new-values of the transaction
    * @return 保存后的会计分录列表, 或 null
    */
   public java.util.List doFundAction(VoucherDTO newVoucher)
          throws AppException
   {
       // 检查单据号
       newVoucher.validBillids();
       // Stays null unless a fund save actually produced vouchers. A fund delete, or a node that
       // is neither save nor delete, returns null.
       List rtList = null;
       AccountNode acctNode = newVoucher.getAccountnodeEx();

       if (acctNode.isFundSave())
       {
          // setAcctSysType returns null when the bctype has no fund template, which skips
          // generation without error. It throws when the voucher type is missing, the
          // account-system types disagree, or that system is not started.
          newVoucher = setAcctSysType(newVoucher, newVoucher.getAccountnode());
          if (newVoucher!=null)
          {
             List arr = generater.generateFundGLVoucher(newVoucher);
             // A null rule set is passed, so fund vouchers are saved without the bctype's control
             // rules, and newrecord is true.
             rtList   = saveGLVoucherList(newVoucher,arr, null, true);
          }
       }
       else
          if (acctNode.isFundDelete())
              glService.deleteGLVoucher(newVoucher,false);

       return rtList;
   }

   /**
    * Validates that the bctype has a control setup, merges its generated SQL into the caller's
    * filter, and queries one page of control records. Each record is then wrapped in a
    * GLFlexCtrlDTO and enriched with its flexible-control group id and balances.
    */
   public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL
                                        , PaginationDTO page
                                        , Collection matchColl
                                        , Collection sqlColl) throws AppException
   {
      BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
      // 0: no BCTYPE error
      rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
      String sql = bcTypeDTO.generateSQL();
      // An empty generated clause leaves plusSQL as given. Otherwise the two are joined without
      // parentheses. Example: plusSQL "month=3" and sql "account=5" give "month=3 and account=5".
      if(sql == null || "".equals(sql))
      {
      }
      else if(StringUtils.isEmpty(plusSQL)) plusSQL = sql;
      else plusSQL = new StringBuffer(String.valueOf(plusSQL)).append(" and ").append(sql).toString();

      int ctrlTypeId = bcTypeDTO.getCtrlTypeId() ;
      PaginationDTO rpage = ctrlService.findCtrlRecords(ctrlTypeId, plusSQL, page, matchColl , sqlColl);

      List list = new ArrayList();
      Iterator it = rpage.getResult().iterator();
      while(it.hasNext())
      {
         CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)it.next();
         GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
         flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
         // One flex-service lookup runs per row of the page. Rows with no flexible control keep
         // only the copied control-record fields.
         FlexCtrlDTO flexDTO = flexService.findFlexCtrl( flexCtrlDTO.getCtrlid());
         if( flexDTO != null)
         {
            flexCtrlDTO.setGroupid(flexDTO.getGroupid());
            flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
            flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
         }
         list.add(flexCtrlDTO);
      }
      // The page returned by the control service has its result list replaced by the enriched
      // DTOs, and that same page object is returned.
      rpage.setResult(list);
      return rpage;
   }

   /**Get ctrl records by account id. Ex: 09001.
    *@param account the Account id
    *@param plusSQL additional filter expression
    *@param page the page parameter
    */
   public List findCtrlRecordsByAccount(int account, String plusSQL
                               , PaginationDTO page) throws AppException
   {
      // An account with no control type returns null rather than an empty list.
      CtrlTypeDTO ctrlType = ctrlService.getCtrlType(account);
      if( ctrlType == null) return null;

      // The account filter is appended after the caller's filter. Example: account 9001 with
      // plusSQL "month=1" gives "month=1 and account=9001"; with no plusSQL it is " account=9001".
      if(StringUtils.isNotEmpty(plusSQL))
        plusSQL = new StringBuffer(String.valueOf(plusSQL)).append( " and account=").append(account).toString();
      else plusSQL = new StringBuffer( " account=").append(account).toString();

      // No extra SQL collection is passed, and only the result list is returned, so the page's
      // paging totals do not reach the caller.
      return ctrlService.getCtrlRecords(ctrlType.getCtrltypeid(), plusSQL, page, null)
             .getResult();
   }

   public List findCtrlRecordsByAccountAndBillId(int account, int billid, int vchtypid) throws AppException
   {
     // StringUtils.format fills {0}, {1} and {2} in argument order. Example: billid 12, vchtypid
     // 3, account 9001 give " ( billid = 12 AND vchtypeid = 3 AND account = 9001 ) ". The values
     // are integers, so no quoting is needed.
     String pattern = " ( billid = {0} AND vchtypeid = {1} AND account = {2} ) ";
     String sql = StringUtils.format(pattern,
                                     new StringBuffer(String.valueOf(billid)).toString(),
                                     new StringBuffer(String.valueOf(vchtypid)).toString(),
                                     new StringBuffer(String.valueOf(account)).toString());

     // The filter runs against the budget account system. Matching GL records are turned into
     // their control records there.
     return getBdgAcctTypeRecords(sql);

   }

   public List findCtrlRecordsByAccountAndBillIds(int account, String billids, int vchtypid) throws AppException
   {
     // Unlike the billid variant, billids is a string and sits inside quotes in the pattern. A
     // null billids is passed to the formatter as null.
     String pattern = " ( billids = '{0}' AND vchtypeid = {1} AND account = {2} ) ";
     // 转义单引号, 防止拼接 SQL 时被注入
     String sql = StringUtils.format(pattern,billids == null ? null : billids.replace("'", "''"),
                                     new StringBuffer(String.valueOf(vchtypid)).toString(),
                                     new StringBuffer(String.valueOf(account)).toString());
     return getBdgAcctTypeRecords(sql);
   }

   public List findCtrlRecordsByBillId(int billid, int vchtypid) throws AppException
   {
     // Same as the account variant minus the account clause. Example: billid 7 and vchtypid 2 give
     // " ( billid = 7 AND vchtypeid = 2 ) ".
     String pattern = " ( billid = {0} AND vchtypeid = {1} ) ";
     String sql = StringUtils.format(pattern,
                                     new StringBuffer(String.valueOf(billid)).toString(),
                                     new StringBuffer(String.valueOf(vchtypid)).toString());

     return getBdgAcctTypeRecords(sql);
   }

   public List findCtrlRecordsByBillIds(String billids, int vchtypid) throws AppException
   {
     // The quoted-string form of the bill-id filter, with no account clause.
     String pattern = " ( billids = '{0}' AND vchtypeid = {1} ) ";
     // 转义单引号, 防止拼接 SQL 时被注入
     String sql = StringUtils.format(pattern,
                                     new StringBuffer(String.valueOf(billids).replace("'", "''")).toString(),
                                     new StringBuffer(String.valueOf(vchtypid)).toString());
     return getBdgAcctTypeRecords(sql);
   }

   public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId, String plusSQL
                                        , PaginationDTO page)  throws AppException
   {
      // Queries by control type directly, without resolving a bctype, so no bctype SQL or
      // data-source filter is added.
      return ctrlService.getCtrlRecords(ctrlTypeId, plusSQL, page, null);
   }

   public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException
   {
        return ctrlService.getCtrlType(acctId);
   }

   public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias) throws AppException
   {
        // The alias is looked up in the "account" dictionary. An id of 0 is treated as not found
        // and yields null without calling the control service.
        int acctId = dicService.getIDByAlias("account", acctCodeAlias );
        if( acctId ==0) return null;
        else return ctrlService.getCtrlType(acctId);
   }

   /**
    * Differs from findCtrlRecords in two ways. The filter comes from getCtrlRecords, which also
    * requires data sources and parenthesises the parts. Only the flex balances are copied, not the
    * group id.
    */
   public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL
                                           , PaginationDTO page, Collection sqlColl)  throws AppException
   {
         PaginationDTO rpage = getCtrlRecords( bctypeId, plusSQL, page, sqlColl );

         List list = new ArrayList();
         Iterator it = rpage.getResult().iterator();
         while(it.hasNext())
         {
            CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)it.next();
            GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
            flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
            FlexCtrlDTO flexDTO = flexService.findFlexCtrl( flexCtrlDTO.getCtrlid());
            if( flexDTO != null)
            {
               flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
               flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
            }
            list.add(flexCtrlDTO);
         }

         rpage.setResult(list);
         return rpage;
   }

   public void findFlexCtrl(String sFilter, PaginationDTO page)
   {
          flexService.findFlexCtrl(sFilter, page);
   }

   public List findCtrlRecordByGroupId(int groupid)  throws AppException
   {
         // A null detail list gives an empty list. Each detail's control record is fetched with
         // the flag false, whereas the other lookups in this class pass true.
         List flexCtrldetails = flexService.findFlexCtrlDetailByGroupId(groupid);
         if( flexCtrldetails == null) return new ArrayList();

         List ctrlRecords = new ArrayList();
         Iterator it = flexCtrldetails.iterator();
         while( it.hasNext())
         {
           FlexCtrlDetailDTO detail = (FlexCtrlDetailDTO)it.next();
           ctrlRecords.add( ctrlService.getCtrlRecord( detail.getCtrlid(), detail.getCtrltypeid(), false) );
         }
         return ctrlRecords;
   }

   public List findGlRecordByBillId(int vchTypeId, int billId)  throws AppException
   {
       return glService.findGlRecordByBillId(vchTypeId, billId);
   }

   public List findGlRecordByBillIds(int vchTypeId, String billIds)  throws AppException
   {
        return glService.findGlRecordByBillIds(vchTypeId, billIds);
   }

   public List findSourceAndTargetCtrlRecord(int ctrlId)  throws AppException
   {
       return ctrlService.findSourceAndTargetCtrlRecord(ctrlId );
   }

   public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId)  throws AppException
   {
       return ctrlService.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId );
   }

   public List findSourceCtrlRecordsByAccount(int ctrlId, int account, String plusSQL)  throws AppException
   {
       return ctrlService.findSourceCtrlRecordsByAccount(ctrlId, account,plusSQL);
   }

   public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)  throws AppException
   {
       return ctrlService.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
   }

   public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL)  throws AppException
   {
       return ctrlService.findSourceGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
   }

   /**
    * Builds the filter the same way as findCtrlRecords, then reads the control table of the
    * bctype's control type and the history voucher and record tables of the budget account system.
    * The caller's page object is passed to the control service and returned; the service's own
    * return value is not used.
    */
   public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth, int toMonth, String plusSQL, PaginationDTO page)  throws AppException
   {
       BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
       // 0: no BCTYPE error
       rejectIfBctypeCtrlIsEmpty( bcTypeDTO, bcTypeId );
       String sql = bcTypeDTO.generateSQL();
       if(sql == null || "".equals(sql))
       {
       }
       else if(StringUtils.isEmpty(plusSQL)) plusSQL = sql;
       else plusSQL = new StringBuffer(String.valueOf(plusSQL)).append(" and ").append(sql).toString();

       int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
       CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID( ctrlTypeId );

       String tableName = ctrlType.getCtrltable();

       FmAccountSystemTypeDTO acctSysType = fmService.findBudgetAcctSystemType();
       String hisVchTable = acctSysType.getHistoryvchtable();
       String hisRecTable = acctSysType.getHistoryrectable();
       // An empty filter becomes " 1=1 " so the statistics query always receives a condition.
       if(plusSQL ==null || "".equals(plusSQL))
           plusSQL = " 1=1 ";

       ctrlService.findStatDataOfCurMonth(tableName,hisVchTable,hisRecTable, currentMonth, toMonth, plusSQL,page) ;
       return page;
   }

   public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL, PaginationDTO page)  throws AppException
   {
      BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);

      // 0: no BCTYPE error
      rejectIfBctypeCtrlIsEmpty( bcTypeDTO, bcTypeId );

      String sql = bcTypeDTO.generateSQL();
      // Same merge rule as above in one expression. A non-empty generated clause either replaces
      // an empty plusSQL or is appended with " and ".
      if(StringUtils.isNotEmpty(sql)) plusSQL = StringUtils.isEmpty(plusSQL) ? sql : new StringBuffer(String.valueOf(plusSQL)).append(" and ").append(sql).toString();

      int ctrlTypeId = bcTypeDTO.getCtrlTypeId() ;

      CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID( ctrlTypeId );
      return( statBPO.findStatDataByCtrlTable(ctrlType.getCtrltable(), plusSQL, page) );
   }

   public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId
                                          , int currentMonth, int toMonth) throws AppException
   {
       // Takes the control type id directly, so no bctype validation runs here. The history tables
       // still come from the budget account system.
       CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID( ctrlTypeId );
       String tableName = ctrlType.getCtrltable();

       FmAccountSystemTypeDTO acctSysType = fmService.findBudgetAcctSystemType();
       String hisVchTable = acctSysType.getHistoryvchtable();
       String hisRecTable = acctSysType.getHistoryrectable();
       return ctrlService.findStatDataOfCurMonth(ctrlId, tableName, hisVchTable, hisRecTable, currentMonth, toMonth);
   }


   public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId)  throws AppException
   {
       return statBPO.findStatDataByIdAndType(ctrlId, ctrlTypeId);
   }


   public List findTargetCtrlRecordsByAccount(int ctrlId, int account, String plusSQL)  throws AppException
   {
       return ctrlService.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
   }

   public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plusSQL)  throws AppException
   {
       return ctrlService.findTargetGlRecordsByVchType(ctrlId, vchtypeid, plusSQL);
   }

   /**
    * Runs the filter against GL records of the budget account system and converts each one into
    * its control record. It returns null when no budget account system exists or when no records
    * match.
    */
   private List getBdgAcctTypeRecords(String sql)  throws AppException
   {
      FmAccountSystemTypeDTO acctSysType = fmService.findBudgetAcctSystemType();
      if(acctSysType==null)
      {
         logger.info("Warning:目前系统内找不到指标账套。");
         return null;
      }

      List records = glService.findGlRecordsByQuery(sql, acctSysType, QueryType.ALL);
      if(CollectionUtils.isEmpty(records))
         return null;

      GLRecordDTO record = null;
      List ctrlRecords = new ArrayList();
      for(Iterator it = records.iterator(); it.hasNext();)
      {
         record = (GLRecordDTO)it.next();
         // GL records without a control id or a control type id have no control record to load, so
         // they are skipped.
         if( record.getCtrlid() ==0 || record.getCtrltypeid() ==0) continue;

         // Records are not de-duplicated. Two GL records pointing at the same control record
         // produce two lookups and two entries.
         ctrlRecords.add( ctrlService.getCtrlRecord( record.getCtrlid()
                                                   , record.getCtrltypeid()
                                                   , true ) );
      }

      return ctrlRecords;
   }

   /**
    * Looks in the caller's cache first, under the key of the control id's decimal string (for
    * example "101"). On a miss it asks the control service with the flag true. If both come up
    * empty it logs the ids and throws "30003". The method never writes to the cache; the caller
    * stores the result.
    */
   private CtrlRecordDTO getCtrlRecordByCache(Map ctrlRecCache, int bctypeCtrlTypeId, int subFromCtrlid) throws AppException
   {
        CtrlRecordDTO ctrlRecord = null;
        if( ctrlRecCache != null)
            ctrlRecord = (CtrlRecordDTO)ctrlRecCache.get(new StringBuffer(String.valueOf(subFromCtrlid)).toString());
        if( ctrlRecord == null)
            ctrlRecord = ctrlService.getCtrlRecord( subFromCtrlid, bctypeCtrlTypeId , true);

        if( ctrlRecord == null)
        {
           String s = new StringBuffer("(").append("30003").append(")").append("找不到要求的来源控制表记录。[ctrlid=").append(subFromCtrlid).append(",ctrltypeid=").append(bctypeCtrlTypeId).append("]").toString();
           DTOLogger.log( "gl", s, BcServiceBO.class);
           throw new AppException("30003");
        }
        return ctrlRecord;
   }

   /**
    * Requires a control setup and at least one data source. It then collects up to three filter
    * parts: the data-source SQL as is, and the bctype SQL and caller SQL each wrapped in " ( ... )
    * ". Blank or whitespace-only parts are dropped. Example: dsSql "a=1", bcSql "b=2" and no
    * plusSQL give the parts ["a=1", " ( b=2 ) "], which are linked with " and ".
    */
   public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl)  throws AppException
   {
      BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);

      // 0: no BCTYPE error
      rejectIfBctypeCtrlIsEmpty( bcTypeDTO, bcTypeId );
      rejectIfDataSrcIsEmpty(bcTypeDTO);

      String dsSql = bcTypeDTO.generateSQLByDataSrcList();
      String bcSql = bcTypeDTO.getSql();

      ArrayList arrSql = new ArrayList();
      if( StringUtils.isNotEmptyTrim( dsSql))
          arrSql.add( dsSql);
      if( StringUtils.isNotEmptyTrim( bcSql))
          arrSql.add( new StringBuffer(" ( ").append( bcSql ).append(" ) ").toString() );
      if( StringUtils.isNotEmptyTrim( plusSQL))
          arrSql.add( new StringBuffer(" ( ").append( plusSQL ).append(" ) ").toString() );

      String sFilter = StringUtils.linkString( arrSql, " and ");
      int ctrlTypeId = bcTypeDTO.getCtrlTypeId() ;

      return ctrlService.getCtrlRecords(ctrlTypeId, sFilter, page, sqlColl);
   }

   public ICtrlService getCtrlService()
   {
      return ctrlService;
   }

   /**
    * Collects the union of account elements over every detail of every account-sequence template.
    * Templates with no detail set are skipped. Duplicate elements collapse only as far as the
    * element DTO's equals allows, but checkStdInfoCOA later reduces them to upper-case codes
    * anyway.
    */
   private Set getElementSet(List acctSeqTPLs)
   {
      Set setAcctElement = new HashSet();
      AcctSeqTPLDTO acctSeqTPLDTO;
      FmAccountDTO fmAcctDTO;
      AcctSeqTPLDetailDTO acctSeqTPLDtlDTO;
      for(Iterator it = acctSeqTPLs.iterator(); it.hasNext(); )
      {
         acctSeqTPLDTO = (AcctSeqTPLDTO)it.next();
         Set detailcoll = acctSeqTPLDTO.getDetailcoll();
         if(null == detailcoll ) continue;
         for(Iterator detailIt = detailcoll.iterator(); detailIt.hasNext();)
         {
            acctSeqTPLDtlDTO = (AcctSeqTPLDetailDTO)detailIt.next();
            fmAcctDTO = acctSeqTPLDtlDTO.getAccount();
            Set fmAcctElements = fmAcctDTO.getElementset();
            setAcctElement.addAll(fmAcctElements);
         }
      }
      return setAcctElement;
   }

   /**
    * For the main voucher and each sub-voucher that names a source control record (fromctrlid
    * above 0), loads that record through the cache and checks that its account is among the
    * bctype's source account ids. Failing ids are gathered into errMsg and reported together. The
    * filled cache is returned for the voucher factory.
    */
   private Map getFromCtrlRecord(BctypeDTO bcType, VoucherDTO voucherDTO) throws AppException
   {
      StringBuffer errMsg = new StringBuffer();
      Map ctrlRecCache = new HashMap();
      List accts = bcType.getSrcAccountIDList();

      // 1: the BCTYPE ctrl error
      rejectIfBctypeCtrlIsNull( bcType, voucherDTO.getFromctrlid() );

      if(voucherDTO.getFromctrlid() >0)
      {
         // On the first call the cache is empty, so this goes to the control service. A
         // sub-voucher that repeats the same id later hits the cache.
         CtrlRecordDTO ctrlRecord = getCtrlRecordByCache(ctrlRecCache, bcType.getCtrlTypeId(), voucherDTO.getFromctrlid() );
         // cache for only 1 loop using ===> IMPROVE & REVIEW SUGGEST <===
            ctrlRecCache.put(new StringBuffer(String.valueOf(voucherDTO.getFromctrlid())).toString(), ctrlRecord);

         // check from account match
         if( !accts.contains( new Integer( ctrlRecord.getAccount() ) ) )
            errMsg.append(new StringBuffer(String.valueOf(voucherDTO.getFromctrlid()) ).append(",").toString());
      }

      // for SUB voucher
      if (CollectionUtils.isNotEmpty(voucherDTO.getDetails()))
      {
         // Sub-vouchers are checked exactly like the main voucher and share the same cache. A
         // source record used by several lines is therefore loaded only once.
         for(Iterator it = voucherDTO.getDetails().iterator();it.hasNext(); )
         {
            VoucherDTO subVoucher = (VoucherDTO)it.next();
            if( subVoucher.getFromctrlid() > 0)
            {
               CtrlRecordDTO ctrlRecord = getCtrlRecordByCache(
                    ctrlRecCache, bcType.getCtrlTypeId(), subVoucher.getFromctrlid() );
               // cache for only 1 loop using ===> IMPROVE & REVIEW SUGGEST <===
                  ctrlRecCache.put(new StringBuffer(String.valueOf(subVoucher.getFromctrlid())).toString(), ctrlRecord);

               // check from account match
               if( !accts.contains( new Integer( ctrlRecord.getAccount() ) ) )
                  errMsg.append(new StringBuffer(String.valueOf(subVoucher.getFromctrlid()) ).append(",").toString());
            }
         }
      }

      // Runs once, after every voucher line is checked, so the error lists all mismatched ids.
      // Example: ids 101 and 205 fail, errMsg becomes "101,205,", and the trailing comma is
      // removed before throwing.
      rejectIfAccountNotMacth( bcType, errMsg );

      return ctrlRecCache;
   }

   public GlVoucherFactory getGenerater()
   {
      return generater;
   }

   public IGLService getGlService()
   {
      return glService;
   }

   public IPaService getPaService()
   {
      return paService;
   }

   public BctypeBO getTheBctypeBO()
   {
      return theBctypeBO;
   }

   public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO)
   {
      this.acctSeqTPLBO = acctSeqTPLBO;
   }

   /**
    * 检查资金交易的账套设置.
    *
    * @param newVoucher the VoucherDTO
    * @param acctNode the voucher node
    * @return newVoucher, 或者在没有资金账分录模板时返回 null
    */
   private VoucherDTO setAcctSysType(VoucherDTO newVoucher,EnumItemDTO acctNode)
          throws AppException
   {
       // Every failure after the template check throws rather than returning null. Only a missing
       // fund template gives null.
       int bctypeid = newVoucher.getBctypeid();

       // Templates are matched on both the bctype and the accounting node, so the same bctype can
       // have a fund template at one node and none at another.
       List tpls    = acctSeqTPLBO.findFundAcctSeqTPLByBcTypeID(bctypeid,acctNode);
       if (CollectionUtils.isEmpty(tpls))
       {
           logger.debug("Warning:该交易令没有定义资金账会计分录模板。");
           return null;
       }

       // Supplies the vouchers whose account-system types are set and compared below.
       List toList = newVoucher.findObjectsEx(false);

       // The voucher type id is looked up as a string. Its income/expense flag drives how the
       // factory assigns account-system types.
       VoucherTypeDTO vchType = paService.findVchTypeByID(new StringBuffer().append(newVoucher.getVchtypeid()).toString());
       if (vchType == null)
       {
           LogHelper.log("BC", new StringBuffer("\n[BC]交易凭证类型为空或无效。[vchtypeid=").append(newVoucher.getVchtypeid()).append(",bctypeid=").append(newVoucher.getBctypeid()).append("]").toString());
           LogHelper.log("BC", "\n[BC]注：如果您使用的是开发期的接口测试程序，交易凭证类型号很可能被交易令编号重置为无效。");
           throw new AppException("30009");
       }

       int incomeAndExpense = vchType.getInandexp();

       // 所有分录必须属于同一个非空账套
       generater.getAcctsystype(toList, incomeAndExpense);
       // The first voucher's type is the reference value. The loop below throws "30043" for any
       // voucher whose type is 0 or differs from it. Examples: types [4,4,0] fail on the third,
       // and [4,5] fail on the second.
       int acctSysTypeId = ((VoucherDTO)(toList.get(0))).getAcctsystype();
       Iterator it = toList.iterator();
       // The do/while with an early break behaves like a plain while(hasNext) loop.
       do
       {
           if(!it.hasNext())
               break;
           VoucherDTO voucher = (VoucherDTO)it.next();
           if( voucher.getAcctsystype() != 0 && voucher.getAcctsystype() == acctSysTypeId)
               continue;
           throw new AppException("30043");
       } while(true);

       // Only the single shared account system is loaded. A start flag of 0 rejects the
       // transaction with "30044"; any other value returns the voucher unchanged.
       FmAccountSystemTypeDTO bdgAcctSys = fmService.findFmAccountSystemTypeByID(acctSysTypeId);
       if(bdgAcctSys.getStartflag() == 0)
           throw new AppException("30044");
       else
           return newVoucher;
   }

   public void setCtrlService(ICtrlService ctrlService)
   {
      this.ctrlService = ctrlService;
   }

   public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO)
   {
      this.ctrlTypeBO = ctrlTypeBO;
   }

   public void setDicService(IDictionaryService dicService)
   {
      this.dicService = dicService;
   }

   public void setFlexService(IFlexService flexService)
   {
      this.flexService = flexService;
   }

   public void setFmService(IFinanceManagerService fmService)
   {
      this.fmService = fmService;
   }

   public void setGenerater(GlVoucherFactory generater)
   {
      this.generater = generater;
   }

   public void setGlService(IGLService glService)
   {
      this.glService = glService;
   }

   public void setPaService(IPaService paService)
   {
      this.paService = paService;
   }

   public void setStatBPO(IStatBPO statBPO)
   {
      this.statBPO = statBPO;
   }

   public void setTheBctypeBO(BctypeBO theBctypeBO)
   {
      this.theBctypeBO = theBctypeBO;
   }

   /**
    * Indexes the GL columns by code; for a repeated code, the last column wins. Each standard info
    * item of the bctype passes when a column with its code exists and that column's source element
    * equals the item's element code, ignoring case. Otherwise a conflict fragment is appended,
    * with the prefix written only before the first one. No conflicts yields an empty string.
    */
   public String checkGLElements(int bcTypeId) throws AppException {
       List glColumns = ctrlService.getGLColumns();
       HashMap codeSet = new HashMap();
       for(int i = 0; i < glColumns.size(); i++) {
           GLColumnDTO column = (GLColumnDTO) glColumns.get(i);
           codeSet.put(column.getColumncode(), column);
       }
       StringBuffer buffer = new StringBuffer();
       BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
       // Unlike other lookups here, a missing bctype goes straight to "30004" without a log entry.
       if (bcTypeDTO == null) throw new AppException("30004");
       int size = 0;
       for (Iterator it = bcTypeDTO.getStandardlist().iterator(); it.hasNext(); ) {
           BcStandardInfoItemDTO item = (BcStandardInfoItemDTO) it.next();
           GLColumnDTO column = (GLColumnDTO) codeSet.get(item.getColumncode());
           if (column != null && column.getSourceelement().equalsIgnoreCase(item.getElementcode()))
               continue;
           if(size == 0) buffer.append("总账信息项冲突：");
           buffer.append("字段");
           buffer.append(item.getColumncode());
           buffer.append("需要定义为");
           buffer.append(new StringBuffer(String.valueOf(item.getElementcode())).append(item.getElementname()).toString());
           // size only records whether the prefix has been written. Fragments follow each other
           // with no separator.
           size++;
       }
       return buffer.toString();
   }

   /**
    * Compares the elements required by the bctype's account-sequence templates with its standard
    * info columns. Both sides are upper-cased, and elements already covered are removed. Any
    * remaining codes are reported as element names joined by "、"; otherwise the pass message is
    * returned. Example: elements {A,B,C} and standard columns {A} leave B and C, reported as their
    * names. HashSet order makes the listing order unspecified.
    */
   public String checkStdInfoCOA(int bcTypeId) throws AppException {
       List acctSeqTPLs = acctSeqTPLBO.findAcctSeqTPLs(bcTypeId);
       if (CollectionUtils.isEmpty(acctSeqTPLs))
           return "检测通过！";

       //如果核算对象多出于信息项，应给出提示：需要增加： ...、...
       Set setAcctElement = getElementSet(acctSeqTPLs);
       // Templates that exist but contribute no elements count as passing, the same as having no
       // templates at all.
       if (setAcctElement.isEmpty())
       {
           return "检测通过！";
       }

       BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
       Collection standInfos = bcTypeDTO.getStandardlist();

       //standard info
       Set standInfo4Compare = new HashSet();
       for(Iterator it = standInfos.iterator(); it.hasNext();)
       {
           BcStandardInfoItemDTO standInfDTO = (BcStandardInfoItemDTO)it.next();
           standInfo4Compare.add(standInfDTO.getColumncode().toUpperCase());
       }

       //fm_element
       Set fmelement4Compare = new HashSet();
       for(Iterator it = setAcctElement.iterator(); it.hasNext();)
       {
           FmAcctElementDTO fmelementDTO = (FmAcctElementDTO)it.next();
           fmelement4Compare.add(fmelementDTO.getElementcode().toUpperCase());
       }

       //remove all
       fmelement4Compare.removeAll(standInfo4Compare);

       StringBuffer sb = new StringBuffer();
       List glColumns = ctrlService.getGLColumns();
       if(fmelement4Compare.size() >0)
       {
           sb.append("标准信息项需要增加定义：");
           for(Iterator it = fmelement4Compare.iterator(); it.hasNext();)
           {
               sb.append(converseElement(glColumns, new StringBuffer().append(it.next()).toString() ));
               sb.append("、");
           }
           // Removes the separator left after the last name. This runs only inside the branch
           // where at least one name was appended, so the separator is always present.
           sb.deleteCharAt(sb.lastIndexOf("、"));
        } else {
            sb.append("检测通过！");
        }
        return sb.toString();
    }

    /**
     * Returns the element name of the first GL column whose code matches case-insensitively. An
     * unknown code falls back to the input, which here is the upper-cased element code.
     */
    private String converseElement(List glColumns, String elementName) throws AppException {
        GLColumnDTO glColumn = null;
        for(Iterator it = glColumns.iterator(); it.hasNext();)
        {
            glColumn = (GLColumnDTO)it.next();
            if(elementName.equalsIgnoreCase(glColumn.getColumncode()) )
                return glColumn.getElementname();
        }
        return elementName;
    }

    /**
     * Only vouchers marked as from or to need an amount. A null amount throws "30006" with
     * parameter "m" set. A zero amount passes.
     */
    private static void rejectIfAmtIsEmpty(VoucherDTO voucherDTO) throws AppException
    {
       if(voucherDTO.isFrom() || voucherDTO.isTo())
       {
          BigDecimal amt = voucherDTO.getAmt();
          if(amt==null)
          {
             HashMap eh = new HashMap();
             eh.put("m", "金额");
             throw new AppException("30006", eh, "");
          }
       }
    }

    /**
     * Expects errMsg to end with a comma, which getFromCtrlRecord always appends after each id.
     * Parameters "m" and "n" carry the bctype name and the trimmed id list.
     */
    private static void rejectIfAccountNotMacth(BctypeDTO bcType, StringBuffer errMsg)
                      throws AppException
    {
       if (errMsg.length()>0)
       {
          HashMap map = new HashMap();
          map.put("m", bcType.getName());
          map.put("n", errMsg.deleteCharAt(errMsg.length() - 1).toString());
          throw new AppException("30028", map, "");
       }
    }

    /**
     * A voucher with no source control id (0 or negative) passes, even when the bctype has no
     * control setup.
     */
    private static void rejectIfBctypeCtrlIsNull(BctypeDTO bcType, int vFromctrlid)
         throws AppException
    {
       if( vFromctrlid >0 && bcType.getCtrl()==null)
          throw new AppException("30022");
    }

    /**
     * Used by the write paths. It rejects a missing bctype with a log entry, then an unused one
     * (isused 0), without looking at its control setup.
     */
    private static void rejectIfBctypeIsNotUsed( BctypeDTO bctype, int bctypeid ) throws AppException
    {
       if (bctype == null)
       {
          String s = new StringBuffer("(").append("30004").append(")").append("找不到对应的交易令。[bctypeid=").append(bctypeid).append("]").toString();
          DTOLogger.log( "gl", s, BcServiceBO.class );
          throw new AppException("30004");
       }
       else
          if(bctype.getIsused()==0)
             throw new AppException("30026");
    }

    /**
     * Used by the query paths. After the null check it needs both a control object and a non-zero
     * control type id, and the missing control object is reported first.
     */
    private static void rejectIfBctypeCtrlIsEmpty( BctypeDTO bcTypeDTO, int bctypeid ) throws AppException
    {
       if (bcTypeDTO == null)
       {
          String s = new StringBuffer("(").append("30004").append(")").append("找不到对应的交易令。[bctypeid=").append(bctypeid).append("]").toString();
          DTOLogger.log( "gl", s, BcServiceBO.class );
          throw new AppException("30004");
       }
       else
       if (bcTypeDTO.getCtrl() == null)
          throw new AppException("30024");
       else
       if (bcTypeDTO.getCtrlTypeId() == 0)
          throw new AppException("30022");
    }

    /**
     * The order fixes which error code is reported when a voucher breaks several rules: voucher
     * fields first, then control types, then the accounting node.
     */
    private static void saveIsRequire(VoucherDTO voucher) throws AppException
    {
        rejectIfVoucherInvalid( voucher );
        rejectIfFromToCtrlInvalid(voucher);
        rejectIfAcctNodeIsNotOnway( voucher );
    }

    /**
     * Shares the field checks with saveIsRequire, but skips the control-type checks and accepts
     * any node that allows a budget action.
     */
    private static void actionIsRequire(VoucherDTO voucher) throws AppException
    {
        rejectIfVoucherInvalid(voucher);
        rejectIfAcctNodeIsNotAction(voucher);
    }

    /**
     * Source and target are checked independently. Each control id above 0 needs a non-zero
     * control type; an id of 0 or below needs none.
     */
    private static void rejectIfFromToCtrlInvalid(VoucherDTO voucher) throws AppException
    {
        boolean hasFromCtrlid = voucher.getFromctrlid() > 0;
        boolean fromCtrltypeIsEmpty = voucher.getFromctrltype() == 0;
        if (hasFromCtrlid && fromCtrltypeIsEmpty)
            throw new AppException("30036");

        boolean hasToCtrlid = voucher.getToctrlid() > 0;
        boolean toCtrltypeIsEmpty = voucher.getToctrltype() == 0;
        if (hasToCtrlid && toCtrltypeIsEmpty)
            throw new AppException("30037");

    }

    /**
     * The checks run in this order: null voucher, billid 0, empty billids, bctypeid 0, amounts of
     * the main voucher then of each child, then a blank bill code. The first failure decides the
     * error code.
     */
    private static void rejectIfVoucherInvalid(VoucherDTO voucher) throws AppException
    {
        if (voucher == null)
            throw new AppException("30013");

        boolean billidIsEmpty = voucher.getBillid() == 0;
        boolean billidsIsEmpty = StringUtils.isEmpty(voucher.getBillids());

        if (billidIsEmpty)
            throw new AppException("30035");

        if(billidsIsEmpty)
           throw new AppException("30047");

        if (voucher.getBctypeid() == 0)
            throw new AppException("30014");

        rejectIfAmtIsEmpty(voucher);

        // 检查子凭证金额
        if (CollectionUtils.isNotEmpty(voucher.getDetails()))
        {
           // Each child's amount is checked with the same from/to rule as the main voucher.
           Object subVouchers[] = voucher.getDetails().toArray();
           VoucherDTO child = null;
           for (int j=0; j<subVouchers.length; j++)
           {
              child = (VoucherDTO)subVouchers[j];
              rejectIfAmtIsEmpty(child);
           }
        }

        if( StringUtils.isEmptyTrim(voucher.getBillcode()))
           throw new AppException("30010");
    }

    /**
     * A voucher type id of 0 throws "30048". An id the voucher-type service cannot find throws
     * "30049" with the id as parameter "m".
     */
    private void rejectIfVchTypeIdInvalid(VoucherDTO voucher) throws AppException
    {
       if(voucher.getVchtypeid() == 0)
          throw new AppException("30048");

       VoucherTypeDTO vchType = paService.findVchTypeByID(String.valueOf(voucher.getVchtypeid()));
       if (vchType == null)
       {
          HashMap map = new HashMap();
          map.put("m", new StringBuffer(String.valueOf(voucher.getVchtypeid())).toString());
          throw new AppException("30049", map);
       }
    }

    /**
     * A null or empty data-source list fails. getCtrlRecords, findMatchedCtrlRecord and
     * checkBcType call this after the bctype's control checks.
     */
    private static void rejectIfDataSrcIsEmpty( BctypeDTO bcTypeDTO ) throws AppException
    {
       if( CollectionUtils.isEmpty( bcTypeDTO.getDatasourcelist() ) )
          throw new AppException("30023");
    }

    /**
     * Used only by the save path.
     */
    private static void rejectIfAcctNodeIsNotOnway( VoucherDTO voucher ) throws AppException
    {
       if (!voucher.getAccountnodeEx().isOnWay())
          throw new AppException("70041");
    }

    /**
     * Used only by doBdgAction, through actionIsRequire.
     */
    private static void rejectIfAcctNodeIsNotAction( VoucherDTO newVoucher ) throws AppException
    {
       if (!newVoucher.getAccountnodeEx().allowDoBdgAction())
          throw new AppException("30015");
    }

    public void setComService(IComRuleService comService)
    {
       this.comService = comService;
    }

    public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService)
    {
       this.ctrlRuleService = ctrlRuleService;
    }

    public void setRuleService(RuleService ruleService)
    {
       this.ruleService = ruleService;
    }

    /**
     * Fills page with control data matching the bctype, and optionally a voucher and a month. The
     * filter starts as "1=1" so later parts can always be joined with " and ". Example: no
     * plusSql, generated sql "x" and month 3 give "1=1 and x and month=3". The bctype must have
     * exactly one source account. Rules configured on that account decide whether flexible-group
     * data or plain statistics are returned.
     */
    public void findMatchedCtrlRecord(int bcTypeId, String plusSql, VoucherDTO voucher,int month,PaginationDTO page)throws AppException
    {
        rejectIfBcTypeIdIsNull(bcTypeId);
        BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
        rejectIfBctypeCtrlIsEmpty( bcTypeDTO, bcTypeId );

        if(plusSql == null || "".equals(plusSql))
            plusSql = "1=1";
        String sql = bcTypeDTO.generateSQL();
        if(StringUtils.isNotEmpty(sql))
                plusSql = new StringBuffer(String.valueOf(plusSql)).append(" and ").append(sql).toString();

        if(month>0)
            plusSql = new StringBuffer(String.valueOf(plusSql)).append(" and month=").append(month).toString();

        int ctrlTypeId = bcTypeDTO.getCtrlTypeId() ;
        CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID( ctrlTypeId );

        rejectIfDataSrcIsEmpty( bcTypeDTO );
        List srcAcctList = bcTypeDTO.getSrcAccountList();
        rejectIfSrcAcctIsInvalid(srcAcctList,bcTypeDTO.getName());
        // rejectIfSrcAcctIsInvalid has just guaranteed exactly one source account, so index 0 is
        // that account.
        FmAccountDTO srcAcct = ((CtrlAccountDTO)srcAcctList.get(0)).getAccount();

        // With no voucher there is nothing to match rules against. Having any flex rule on the
        // source account is enough to switch to flexible-group results.
        if(voucher == null)
        {

            List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
            if(flexRules == null || flexRules.isEmpty())
                findStatDataByBctype(bcTypeId,plusSql,page);
            else
                findFlexData(plusSql, page, ctrlType);
        } else
        {
            // The caller's voucher is changed here. Its bctype id is overwritten, and a missing
            // accounting node is replaced by one with code "1", so that rule matching has both
            // values.
            voucher.setBctypeid(bcTypeId);
            if(voucher.getAccountnode()==null)
            {
                EnumItemDTO accountNode = new EnumItemDTO();
                accountNode.setCode("1");
                voucher.setAccountnode(accountNode);
            }
            List matchColl = null;
            List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
            // Flex rules are tried first. A com rule is looked up only when no flex rule matches,
            // and the flex match alone sends the query to flexible-group data.
            AbstractRuleDTO matchFlexRule = ruleService.isMatchingEx(voucher, flexRules);
            if( matchFlexRule != null)
            {
                // A new VoucherDTO filled by copyTo is handed to the condition builder, rather
                // than the caller's voucher.
                VoucherDTO vcopy = new VoucherDTO();
                voucher.copyTo(vcopy);
                // The matched rule's condition is built for the "t_glbdgctrl" table and turned
                // into MatchDTOs. genMatchSQL then renders it as SQL appended with " AND ".
                String flexFilter = comService.getMatchCondiction(matchFlexRule.getComruleid(), vcopy, "t_glbdgctrl");
                matchColl = MatchDTO.toMatch(flexFilter, 1);

                if(StringUtils.isNotEmpty(plusSql))
                    plusSql = new StringBuffer(String.valueOf(plusSql)).append(" AND ").append(genMatchSQL(matchColl)).toString();
                else plusSql = genMatchSQL(matchColl);
                findFlexData(plusSql, page, ctrlType);
            } else
            {
                List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
                AbstractRuleDTO matchComRule = ruleService.isMatchingEx(voucher, comRules);
                if( matchComRule != null)
                {
                    VoucherDTO vcopy = new VoucherDTO();
                    voucher.copyTo(vcopy);
                    String flexFilter = comService.getMatchCondiction(matchComRule.getComruleid(), vcopy, "t_glbdgctrl");
                        matchColl = MatchDTO.toMatch(flexFilter, 1);

                    if(StringUtils.isNotEmpty(plusSql))
                        plusSql = new StringBuffer(String.valueOf(plusSql)).append(" AND ").append(genMatchSQL(matchColl)).toString();
                    else plusSql = genMatchSQL(matchColl);
                }
                // Runs whether or not a com rule matched. Without a match, the statistics use only
                // the bctype and month filter.
                findStatDataByBctype(bcTypeId,plusSql, page);
            }
        }
    }

    /**
     * Lets the flex service fill page, then replaces each FlexCtrlDTO with a GLStatDataDTO that
     * sums the statistics of the group's member control records. A group whose detail list is null
     * is left out of the result.
     */
    private void findFlexData(String plusSql, PaginationDTO page, CtrlTypeDTO ctrlType)
        throws AppException
    {
        flexService.findFlexCtrl(plusSql, page);
        List result = new ArrayList();
        for(Iterator it = page.getResult().iterator(); it.hasNext();)
        {
            FlexCtrlDTO flexCtrl = (FlexCtrlDTO)it.next();
            List details = flexService.findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
            List statList = new ArrayList();
            if(details != null)
            {
                for(Iterator detailsIt = details.iterator(); detailsIt.hasNext();)
                {
                    FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO)detailsIt.next();
                    // Statistics are read with the bctype's control type id, not the detail's own
                    // ctrltypeid. findFlexCtrlDetail uses the detail's id instead.
                    GLStatDataDTO statDTO = statBPO.findStatDataByIdAndType(detailDTO.getCtrlid(), ctrlType.getCtrltypeid());
                    statList.add(statDTO);
                }

                result.add(plusStatData(flexCtrl, statList));
            }
        }

        page.setResult(result);
    }

    /**
     * An empty or null list throws "30024". More than one source account throws a message naming
     * the bctype, because matching supports only a single source account.
     */
    private void rejectIfSrcAcctIsInvalid(List srcAcctList,String bcTypeName) throws AppException
    {
        if(srcAcctList == null || srcAcctList.isEmpty())
            throw new AppException("30024");
        if(srcAcctList.size()>1)
            throw new AppException(new StringBuffer("不支持交易令：").append(bcTypeName).append("多来源科目要素匹配").toString());
    }

    /**
     * Any id of 0 or below is rejected with the same code as a voucher whose bctype id is missing.
     */
    private void rejectIfBcTypeIdIsNull(int bcTypeId) throws AppException
    {
        if(bcTypeId <= 0)
            throw new AppException("30014");
    }

    /**
     * Copies the flex group's fields first, then sets the balances and uses the group id as
     * ctrlid. Each member statistic is then folded in through GLStatDataDTO.add, so the result
     * stands for the whole group.
     */
    private GLStatDataDTO plusStatData(FlexCtrlDTO flexCtrl, List statList)
    {
        GLStatDataDTO statDTO = new GLStatDataDTO();
        flexCtrl.copyTo(statDTO);

        statDTO.setCurbal(flexCtrl.getCurbal());
        statDTO.setEndbal(flexCtrl.getEndbal());
        statDTO.setCtrlid(flexCtrl.getGroupid());

        for(Iterator it = statList.iterator(); it.hasNext();)
        {
            GLStatDataDTO stat = (GLStatDataDTO)it.next();
            statDTO.add(stat);
        }
        return statDTO;
    }

    /**
     * Only match items with an item id above 0 are rendered. matchBO appends each condition to the
     * shared buffer, and a trailing "AND" is cut off. Example: "a=1 AND b=2 AND" becomes "a=1 AND
     * b=2 ". An empty or all-skipped collection gives "".
     */
    private String genMatchSQL(List matchColl)
          throws AppException
    {
        StringBuffer sb = new StringBuffer();
        for(Iterator it = matchColl.iterator(); it.hasNext();)
        {
            MatchDTO mDTO = (MatchDTO)it.next();
            if(mDTO.getItemid() > 0)
            {
               matchBO.genMatchSQL(sb, mDTO);
            }
        }

        // endsWith only looks at the very end of the text, so a buffer ending in "AND " with a
        // trailing space is left as it is.
        if(sb.toString().endsWith("AND"))
        sb.delete(sb.lastIndexOf("AND"), sb.length());
        return sb.toString();
    }

    public void setMatchBO(MatchBO matchBO)
    {
        this.matchBO = matchBO;
    }

    /**
     * For a bctype whose source account has flex rules, ctrlId is read as a flexible-control id.
     * The result is that group's header plus every member's statistics, both added into the header
     * and listed as details. Otherwise ctrlId is an ordinary control record read with the bctype's
     * control type.
     */
    public GLStatDataDTO findFlexCtrlDetail(int bctypeId, int ctrlId)
        throws AppException
    {
        BctypeDTO bcTypeDTO = checkBcType(bctypeId);

        GLStatDataDTO statDTO = new GLStatDataDTO();

        if(checkIsFlexCtrlId(bcTypeDTO))
        {
            FlexCtrlDTO flexCtrl = flexService.findFlexCtrlById(ctrlId);
            flexCtrl.copyTo(statDTO);
            statDTO.setCurbal(flexCtrl.getCurbal());
            statDTO.setEndbal(flexCtrl.getEndbal());
            statDTO.setCtrlid(flexCtrl.getGroupid());
            // When the group has no detail list, the header is returned with its own balances and
            // no details set.
            List details = flexService.findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
            List subStatList = new ArrayList();
            if(details != null)
            {
                for(Iterator detailsIt = details.iterator(); detailsIt.hasNext();)
                {
                    FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO)detailsIt.next();
                    GLStatDataDTO subStatDTO = statBPO.findStatDataByIdAndType(detailDTO.getCtrlid(), detailDTO.getCtrltypeid());
                    // add folds the member into the header's totals. The same object is also kept
                    // in the detail list.
                    statDTO.add(subStatDTO);
                    subStatList.add(subStatDTO);
                }

                statDTO.setDetails(subStatList);
                return statDTO;
            }
        }else
        {
            statDTO = statBPO.findStatDataByIdAndType(ctrlId, bcTypeDTO.getCtrlTypeId());
        }
        return statDTO;
    }

    /**
     * True when the single source account has at least one flex rule. This decides whether callers
     * treat a control id as a flexible-group id.
     */
    private boolean checkIsFlexCtrlId(BctypeDTO bcTypeDTO)
        throws AppException
    {
        boolean isFlexCtrlId = false;
        List srcAcctList = bcTypeDTO.getSrcAccountList();
        rejectIfSrcAcctIsInvalid(srcAcctList, bcTypeDTO.getName());
        FmAccountDTO srcAcct = ((CtrlAccountDTO)srcAcctList.get(0)).getAccount();

        List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
        if(CollectionUtils.isNotEmpty(flexRules))
            isFlexCtrlId = true;
        return isFlexCtrlId;
    }

    /**
     * Checks the id, then the bctype's control setup, then its data sources, and returns the
     * bctype only when all three pass.
     */
    private BctypeDTO checkBcType(int bctypeId)
        throws AppException
    {
        rejectIfBcTypeIdIsNull(bctypeId);
        BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bctypeId);
        rejectIfBctypeCtrlIsEmpty( bcTypeDTO, bctypeId );
        rejectIfDataSrcIsEmpty( bcTypeDTO );
        return bcTypeDTO;
    }

    /**
     * In flex mode ctrlId is used as a group id: source GL records are gathered for every member
     * control record and concatenated in detail order. Otherwise they are read for ctrlId
     * directly. The records are returned as vouchers with the from-side fields filled.
     */
    public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen)
        throws AppException
    {
        List result = new ArrayList();
        BctypeDTO bctypeDTO = checkBcType(bctypeId);
        if(checkIsFlexCtrlId(bctypeDTO))
        {
            List details = flexService.findFlexCtrlDetailByGroupId(ctrlId);
            for(Iterator iter = details.iterator(); iter.hasNext(); )
            {
                FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO)iter.next();
                List records = glService.findSourceGlRecordByCtrlId(flexCtrlDetail.getCtrlid(), isIncludeOpen);
                result.addAll(records);
            }

        } else
        {
            List records = glService.findSourceGlRecordByCtrlId(ctrlId, isIncludeOpen);
            result.addAll(records);
        }
        return transformToVoucher(1, result);
    }

    /**
     * Mirror of findSourceVoucher that reads target GL records and fills the to-side fields.
     */
    public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL, boolean isIncludeOpen)
        throws AppException
    {
        List result = new ArrayList();
        BctypeDTO bctypeDTO = checkBcType(bctypeId);
        if(checkIsFlexCtrlId(bctypeDTO))
        {
            List details = flexService.findFlexCtrlDetailByGroupId(ctrlId);
            for(Iterator iter = details.iterator(); iter.hasNext(); )
            {
                FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO)iter.next();
                List records = glService.findTargetGlRecordByCtrlId(flexCtrlDetail.getCtrlid(), isIncludeOpen);
                result.addAll(records);
            }

        } else
        {
            List records = glService.findTargetGlRecordByCtrlId(ctrlId, isIncludeOpen);
            result.addAll(records);
        }
        return transformToVoucher(2, result);
    }

    /**
     * Produces exactly one VoucherDTO per GL record, in input order; the for-loop's update clause
     * adds each voucher after the body fills it. Type 1 writes the record's control id and type to
     * the from fields, and any other value writes them to the to fields.
     */
    private List transformToVoucher(int type, List result)
    {
        List vouchers = new ArrayList();
        VoucherDTO voucher = null;
        GLRecordDTO record = null;
        for(Iterator iter = result.iterator(); iter.hasNext(); vouchers.add(voucher))
        {
            record = (GLRecordDTO)iter.next();
            voucher = new VoucherDTO();
            // copyTo runs first. The explicit setters then make sure amount, voucher type and bill
            // ids come from the record.
            record.copyTo(voucher);
            voucher.setAmt(record.getAmt());
            voucher.setVchtypeid(record.getVchtypeid());
            voucher.setBillid(record.getBillid());
            voucher.setBillids(record.getBillids());

            if(type == 1)
            {
                voucher.setFromctrlid(record.getCtrlid());
                voucher.setFromctrltype(record.getCtrltypeid());
            } else
            {
                voucher.setToctrlid(record.getCtrlid());
                voucher.setToctrltype(record.getCtrltypeid());
            }
        }

        return vouchers;
    }

    /**
     * @see gov.calridor.fasp.gl.IGLService#divideRule(List, BigDecimal, int)
     */
    public HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID)
            throws AppException
    {
        // Passes straight through to the GL service's divideRule with the same arguments.
        return glService.divideRule(ctrlRecList, curAmt, ruleID);
    }
}
