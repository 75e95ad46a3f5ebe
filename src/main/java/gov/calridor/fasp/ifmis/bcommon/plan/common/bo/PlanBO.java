/*
 * Handles plan vouchers stored in t_planmain, the print notices and clearing notices built from
 * them, and the list queries behind their screens. The voucher operations (create, modify, delete,
 * audit, abolish, suspend and their notice counterparts) first pass the workflow context list
 * through initWf, set the table name on every voucher and call the inherited init with an
 * operation code. They then persist through planDAO and post, repost or delete ledger vouchers
 * through bcService, several after account matching and bank checks. Batch actions such as saving
 * plans or print tags go to the workflow service's doAction2 instead. Query methods build a WHERE
 * clause from menu data rights or appUtil.createAllWhere, page through planDAO and sometimes
 * aggregate rows per unit in memory.
 */
package gov.calridor.fasp.ifmis.bcommon.plan.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.IfmisVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Filename:$PlanBO.java$
 * </p>
 * <p>
 * Description:计划管理基类
 * </p>
 */
public class PlanBO extends IPPBO {
    /** 日志变量 */
    private static Log log = LogFactory.getLog(PlanBO.class);
    
    /** 主表表名 */
    private static String mainTabName = "t_planmain";
    
    /** 控制表表名 */
    private static String ctrlTabName = "t_glbdgctrl";
    
    /** 计划申请通知表表名 */
    private static String printTabName = "t_planaccredi";
    
    /** 计划汇总清算通知表表名 */
    private static String accrediClearTabName = "t_planaccrediclear";
    
    /** 工作流接口 */
    private IStepDescBPO stepDescBPO;
    
    /** 工作流接口 */
    protected IWfBPO iWfBPO;
    
    /** 单据业务逻辑接口 */
    protected PayApplyBO payApplyBO = null;
    
    /** 流程接口 */
    protected AcctSeqTPLBO acctSeqTPLBO = null;
    
    /** 审批签章 */
    private AuditSignatureDAO signatureDAO = null;
    
    /** 支付单据逻辑处理类 */
    protected PayVoucherBO payVoucherBO;
    
    /** 资金管理接口 */
    private IBcService bcService;
    
    /** 单据类型业务逻辑接口 */
    IVoucherTypeBPO voucherTypeBo = null;
    
    /** 公共模块 */
    private AppUtil appUtil;
    
    /** 计划管理 */
    private PlanDAO planDAO = null;
    
    /** 银行账户匹配规则DAO */
    private IBankAccCalRuDAO accCalRuDAO;
    
    public IBankAccCalRuDAO getAccCalRuDAO() {
        return accCalRuDAO;
    }
    
    public void setAccCalRuDAO(IBankAccCalRuDAO accCalRuDAO) {
        this.accCalRuDAO = accCalRuDAO;
    }
    
    /**
     * Builds the JSON reply for a batch of workflow contexts by hand. Null contexts are skipped,
     * and the result is "" when the list is null or no voucher remains. The vouchers go through
     * appendMainVouchExplain, and the loop reads billid, wfstatus_code, wfstatus_name, userid and
     * lastupdatetime from the maps it returns. For two vouchers the output has the shape
     * {"plans":[{...},{...}]}. Values are appended in their toString form, so a missing key shows
     * as null inside the quotes.
     */
    public static String getJson(HttpServletRequest request,
        List wfContextDTOs) throws Exception {
    
        if (wfContextDTOs == null)
            return "";
        
        List plans = new ArrayList();
        
        for (int i = 0; i < wfContextDTOs.size(); i++) {
            PlanDTO planDTO = new PlanDTO();
            if ((WfContextDTO) wfContextDTOs.get(i) != null) {
                planDTO = (PlanDTO) ((WfContextDTO) wfContextDTOs.get(i)).getVoucher();
                plans.add(planDTO);
            }
        }
        
        if (plans.size() < 1)
            return "";
        
        VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
        // The loop below casts every returned element to HashMap, so this call must hand back maps
        // holding the keys read there; any other element type fails with a ClassCastException.
        plans = voucherUtil.appendMainVouchExplain(request, plans);
        
        Map map = new HashMap();
        
        StringBuffer buffer = new StringBuffer("{\"plans\":[");
        
        for (int i = 0; i < plans.size(); i++) {
            
            map = (HashMap) plans.get(i);
            
            if (i > 0)
                buffer.append(",");
            
            buffer.append("{\"billid\": \"").append(map.get("billid"));
            buffer.append("\", \"wfstatus_code\":\"").append(
                map.get("wfstatus_code"));
            buffer.append("\", \"wfstatus_name\":\"").append(
                map.get("wfstatus_name"));
            buffer.append("\", \"userid\":\"").append(map.get("userid"));
            buffer.append("\", \"lastupdatetime\":\"").append(
                map.get("lastupdatetime"));
            buffer.append("\"}");
            
            // The closing "]}" is written only after the last element. The early return on an
            // empty list is what keeps the output from being left without it.
            if (i == plans.size() - 1)
                buffer.append("]}");
        }
        return buffer.toString();
    }
    
    /**
     * 新增计划单据
     */
    public List createVou(List vouList)
        throws AppException {
        
        // Creates a batch of plan vouchers. Each voucher gets init(1), a new billid and billcode
        // and default print and export flags, and for opertype 1 also the remaining control
        // balance in inditext7. The batch then passes account matching, the bank check, the income
        // check and embedded inspection before a single insertVou. Ledger vouchers are saved
        // afterwards, and only for vouchers on an accounting node. The context list is returned,
        // and its vouchers carry the generated ids.
        vouList = initWf(vouList);
        List list = new ArrayList();
        
        // The first voucher's type decides every type-specific branch for the whole batch, so the
        // batch is expected to share one vchtypeid. An empty list fails here with an index error.
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        // 打印状态-凭证、通知单和附件打印状态，用以控制重复打印
        int printStatus = this.dicService.getIDByCode(
            "indipaygeneralprintstatus", "0");
        
        // amtMap maps a ctrlid, written as text, to the balance that remains after the vouchers of
        // this batch already handled. It lives only for this call.
        Map amtMap = new HashMap();
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            
            // 设置主表名
            vouDTO.setTableName(mainTabName);
            super.init(1, wfContextDTO, vouDTO);
            
            vouDTO.setTo(true);
            // At creation the start amount is set to the entered amount. modifyVou resets it only
            // at the start workflow step.
            vouDTO.setStartamt(vouDTO.getAmt());
            // 自动生成单号
            
            vouDTO.setBillid(planDAO.getSequence(vouDTO.getTableName()));
            // The billid comes from the table's sequence and the billcode from the serial rule.
            // Both are set before the embedded inspection, which matches its results to vouchers
            // by billid.
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            // An inditext20 of the form billcode=X replaces the generated billcode with X and is
            // then cleared. For "billcode=JH01" the billcode becomes JH01. Values such as "a=b=c"
            // (three parts) or "code=1" (other key) are left untouched.
            String inditext20 = vouDTO.getInditext20();
            if (inditext20 != null && !inditext20.equals("")) {
                String[] inditext = inditext20.split("=");
                if (inditext.length == 2 && inditext[0].equals("billcode")) {
                    vouDTO.setBillcode(inditext[1]);
                    vouDTO.setInditext20(null);
                }
            }
            
            // 电子凭证回执标志
            vouDTO.setPrinttag(this.dicService.getIDByCode("printtag", "0"));
            // 纸质凭证已打印
            vouDTO.setBankprinttag(this.dicService.getIDByCode("bankprinttag",
                "0"));
            // 打印清算通知单标志
            vouDTO.setPrintclearnoticetag(this.dicService.getIDByCode(
                "printclearnoticetag", "0"));
            // 导出标志
            vouDTO.setExporttag(this.dicService.getIDByCode("exporttag", "0"));
            // 打印状态
            vouDTO.setGeneralprintstatus(printStatus);
            
            // For voucher type codes 2014 and 2002 the gathering payee is saved and its usage
            // count raised. modifyVou does this only for 2014.
            if (vouchertype.getVchcode().equalsIgnoreCase("2014")
                || vouchertype.getVchcode().equalsIgnoreCase("2002")) {
                this.savePayee(vouDTO.getVchtypeid(),
                    vouDTO.getBdgagency() + "", vouDTO.getGatheringbankname(),
                    vouDTO.getGatheringbankacctname(),
                    vouDTO.getGatheringbankacctcode());
                this.updatePayeeCount(String.valueOf(vouDTO.getVchtypeid()),
                    String.valueOf(vouDTO.getBdgagency()),
                    vouDTO.getGatheringbankacctname(),
                    vouDTO.getGatheringbankname(),
                    vouDTO.getGatheringbankacctcode());
            }
            // Keeps a running balance per control record across the batch, so several vouchers
            // drawing on one record subtract cumulatively. With curbal 1000 on ctrlid 5 and
            // vouchers of 300 and then 200, inditext7 becomes 700 and then 500. Computed from the
            // record alone, the second would show 800.
            if (!vouchertype.getVchcode().equalsIgnoreCase("2017")
                && vouDTO.getOpertype() == 1) {
                CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(
                    vouDTO.getFromctrlid(), 1);
                BigDecimal curbal = recodeDTO.getCurbal().subtract(
                    vouDTO.getAmt());
                
                if (amtMap.containsKey(recodeDTO.getCtrlid() + "")) {
                    BigDecimal curbalMap = new BigDecimal(
                        amtMap.get(recodeDTO.getCtrlid() + "").toString());
                    
                    curbal = curbalMap.subtract(vouDTO.getAmt());
                    
                    amtMap.put(recodeDTO.getCtrlid() + "", curbal.toString());
                }
                else {
                    amtMap.put(recodeDTO.getCtrlid() + "", curbal.toString());
                    
                }
                
                vouDTO.setInditext7(curbal.toString());
            }
            savePlanSummarys(vouDTO.getCreater() + "", vouDTO.getText7());
            list.add(vouDTO);
        }
        
        // Rule values and account matching come first, and setBankAccInfo then turns the account
        // ids on each voucher into names and codes. checkBankFlag runs last so that it checks the
        // ids as they stand after matching. With excepFlag true, missing accounts raise an
        // AppException unless the system setting disables the check.
        calRuleVal(list);
        list = calBankAccRule(list);// 匹配账号
        setBankAccInfo(list);
        checkBankFlag(list, true);
        // Type code 2015 pairs vouchers that draw on the same control record. The batch is sorted
        // by fromctrlid, and two neighbours with equal fromctrlid get one indinumber1. That value
        // is the next voucher's billid, or the current one's when the current indinumber1 is
        // already 1. Unpaired vouchers get their own billid. Three vouchers on fromctrlid 7 with
        // billids 10, 11 and 12 (indinumber1 not 1) end up with 11, 11 and 12.
        if (vouchertype.getVchcode().equalsIgnoreCase("2015")) {
            // 按fromctrlid排序
            SpComparator comparator = new SpComparator("fromctrlid", 1);
            Collections.sort(list, comparator);
            
            // 相邻且fromctrlid相同的两张单据设置相同的汇总标志
            for (int i = 0; i < list.size(); i++) {
                // 判断当前和下一张单据fromctrlid是否一样
                PlanDTO oldplanDTO = (PlanDTO) list.get(i);
                if (i != list.size() - 1) {
                    PlanDTO nextplanDTO = (PlanDTO) list.get(i + 1);
                    if (oldplanDTO.getFromctrlid() == nextplanDTO.getFromctrlid()) {
                        // 将两张单据汇总标志相同
                        int billid = 0;
                        if (oldplanDTO.getIndinumber1() != 1) {
                            billid = nextplanDTO.getBillid();
                        }
                        else {
                            billid = oldplanDTO.getBillid();
                        }
                        oldplanDTO.setIndinumber1(billid);
                        nextplanDTO.setIndinumber1(billid);
                        
                        // Skips the partner just paired, so it is not compared again with the
                        // voucher after it.
                        i++;
                    }
                    else {
                        oldplanDTO.setIndinumber1(oldplanDTO.getBillid());
                    }
                }
                else {
                    oldplanDTO.setIndinumber1(oldplanDTO.getBillid());
                }
            
            }
            
        }
        
        IfmisVouBO ifmisVouBO = (IfmisVouBO) BcommonServiceFactory.getBean("ifmis.pay.voucher.common.bo.ifmisVouBO");
        // The income check and then the embedded inspection run on the finished list before
        // anything is inserted. Inspection results are copied onto the vouchers in place, so the
        // insert below stores them.
        ifmisVouBO.expIncomeCheck(list, 1);
        
        // 嵌入稽核
        this.inspectDeal(vouList, 1);
        
        // Any exception from the insert is turned into an AppException that carries its text.
        // Nothing has been posted to the ledger at that point.
        try {
            list = planDAO.insertVou(list);
            
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0", "插入计划业务单据失败！异常如下" + e.toString());
        }
        List saveList = new ArrayList();
        // Only vouchers on an accounting node go to saveGLVoucher2. Their details are cleared
        // before the call.
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            if (!this.checkAcctNode(vouDTO))
                continue;
            saveList.add(vouDTO);
            vouDTO.setDetails(null);
        }
        bcService.saveGLVoucher2(saveList);
        // 登记审计日志表t_commlog
        super.doCommLog(new ArrayList(vouList),
            new String[] { "t_planmain" }, 1, false);
        
        return vouList;
    }
    
    /**
     * 调用前置稽核
     * 
     * @param vouList
     * @return
     * @throws AppException
     */
    private boolean inspectDeal(List vouList, int operateType)
        throws AppException {
        
        // Runs embedded inspection on t_planmain with the given operation code and the fixed code
        // "013". From each result it copies status, result, control type, rule array and link name
        // and phone onto the voucher with the same billid. It returns true only when the
        // inspection produced results, and callers use that to decide whether to write the
        // inspection columns back. Vouchers without a matching result keep their values. Matching
        // is a nested scan, one pass over the results per voucher.
        boolean isnull = true;
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(operateType);
        
        List inspectList = this.detectionInspect(vouList, false,
            operateTypeDTO, "013", mainTabName);
        
        if (inspectList != null && inspectList.size() > 0) {
            isnull = false;
        }
        
        if (!isnull) {
            for (int i = 0; i < vouList.size(); i++) {
                PlanDTO vouDTO = (PlanDTO) ((WfContextDTO) vouList.get(i)).getVoucher();
                for (int j = 0; j < inspectList.size(); j++) {
                    InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO) inspectList.get(j);
                    if (inspectDTO.getBillid() == vouDTO.getBillid()) {
                        vouDTO.setWfstatus(inspectDTO.getWfstatus());
                        vouDTO.setInspectresult(inspectDTO.getInspectresult());
                        vouDTO.setControltypecode(inspectDTO.getControltypecode());
                        vouDTO.setRulearray(inspectDTO.getRulearray());
                        vouDTO.setLinkname(inspectDTO.getLinkname());
                        vouDTO.setLinktel(inspectDTO.getLinktel());
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * 单据类型配置了嵌入稽核时，清空单据上的稽核结果
     * 
     * @param vouDTO
     * @throws AppException
     */
    public void updateInspectDeal(PlanDTO vouDTO)
        throws AppException {
        
        // modifyVou calls this before saving, so results from the earlier inspection are not kept
        // when the voucher is inspected again. The workflow status set by inspectDeal is left as
        // it is.
        boolean isexists = false;
        
        int vchtypeid = vouDTO.getVchtypeid();
        
        isexists = this.IsCreardetectionInspect(vchtypeid, "013");
        
        if (isexists) {
            vouDTO.setInspectresult("");
            vouDTO.setControltypecode("");
            vouDTO.setRulearray("");
            vouDTO.setLinkname("");
            vouDTO.setLinktel("");
        }
    }
    
    /**
     * 更新嵌入稽核字段到业务表
     * 
     * @param dtoList List
     * @throws AppException
     */
    private void updateInspectColumn(List dtoList)
        throws AppException {
        // Each DTO is turned into a map, and the update binds the named entries in the order
        // listed. The name array must therefore stay in step with the placeholders. A null or
        // empty list does nothing.
        if (null != dtoList) {
            int dtoSize = dtoList.size();
            if (dtoSize > 0) {
                List vouMapList = new ArrayList();
                for (int i = 0; i < dtoSize; i++) {
                    vouMapList.add(DTOUtil.Object2HashMap((PlanDTO) dtoList.get(
                        i)));
                }
                planDAO.updateData(vouMapList,
                    "update " + mainTabName
                        + " set inspectresult=?,controltypecode=?,"
                        + "rulearray=?,linkname=?,linktel=? where billid=?",
                    new String[] { "inspectresult", "controltypecode",
                            "rulearray", "linkname", "linktel", "billid" });
            }
        }
    }
    
    /**
     * Checks each plan's bank data and returns the plans that may be kept. A message is collected
     * when the clearing account, payment account, gathering account, element07 or agent bank is 0,
     * naming the agency by code and name. Missing gathering-bank data and element03 to element05
     * are only logged. With setting ifmis_plancheckbankflag at "2", plans that have messages are
     * left out of the result. When the setting is absent, "1" or "2" and excepFlag is true, all
     * messages are raised as one AppException. Any other value only logs.
     */
    public List checkBankFlag(List list, boolean excepFlag)
        throws AppException {
        StringBuffer sfAll = new StringBuffer();
        
        // ifmis_plancheckbankflag系统来控制是否校验银行账户:0-不校验银行账户;1-校验银行账户;2:仅仅剔除银行账户异常数据。
        SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("ifmis_plancheckbankflag");
        
        List saveList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            PlanDTO plan = (PlanDTO) list.get(i);
            StringBuffer sf = new StringBuffer();
            // The agency code and name are used only in the messages, but the lookup runs for
            // every plan, even one with complete data.
            CommonElementDTO countrybursecode = this.dicService.findElementInfo(
                "BDGAGENCY", plan.getBdgagency());
            Map dataMap = countrybursecode.getDataMap();
            String name = (String) dataMap.get("name");
            String code = (String) dataMap.get("code");
            
            if (plan.getClearbankaccount() == 0
                || "".equals(plan.getClearbankaccount() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",清算帐户不存在." + "\r\n");
                }
                sf.append("单位:" + code + "-" + name
                    + "清算银行不存在\n");
            }
            
            if (plan.getPaymentbankaccount() == 0
                || "".equals(plan.getPaymentbankaccount() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",付款帐户不存在." + "\r\n");
                }
                sf.append("单位:" + code + "-" + name
                    + "付款帐户不存在\n");
            }
            // A zero gathering account falls back to the payment account, and it is reported only
            // when that is zero as well. Gather 0 with payment 88 leaves gather 88 and adds no
            // message.
            if (plan.getGatherbankaccount() == 0
                || "".equals(plan.getGatherbankaccount() + "")) {
                plan.setGatherbankaccount(plan.getPaymentbankaccount());
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",划款帐户不存在." + "\r\n" + "将使用付款账户作为划款账户");
                }
                if (plan.getGatherbankaccount() == 0
                    || "".equals(plan.getGatherbankaccount() + "")) {
                    if (log.isErrorEnabled()) {
                        log.error("单位:" + code + "-" + name
                            + ",划款帐户不存在." + "\r\n");
                    }
                    sf.append("单位:" + code + "-" + name
                        + "划款帐户不存在\n");
                }
            }
            // Gathering data counts as missing only when the id is 0 and all three text fields are
            // null. This case is logged but does not keep the plan out of the result.
            if (plan.getGatheringbankaccount() == 0
                && plan.getGatheringbankacctcode() == null
                && plan.getGatheringbankacctname() == null
                && plan.getGatheringbankname() == null) {
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",收款帐户不存在." + "\r\n");
                }
            }
            if (plan.getElement07() == 0
                || "".equals(plan.getElement07() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",归集银行不存在." + "\r\n");
                }
                sf.append("单位:" + code + "-" + name
                    + "归集银行不存在\n");
            }
            if (plan.getAgentbank() == 0
                || "".equals(plan.getAgentbank() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单位:" + code + "-" + name
                        + ",代理银行不存在." + "\r\n");
                }
                sf.append("单位:" + code + "-" + name
                    + "代理银行不存在\n");
            }
            
            if (plan.getElement03() == 0
                || "".equals(plan.getElement03() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单号:" + plan.getBillcode() + "工资标识不存在!");
                }
            }
            if (plan.getElement04() == 0
                || "".equals(plan.getElement04() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单号:" + plan.getBillcode() + "基建标识不存在!\n");
                }
            }
            if (plan.getElement05() == 0
                || "".equals(plan.getElement05() + "")) {
                if (log.isErrorEnabled()) {
                    log.error("单号:" + plan.getBillcode() + "实拨标识不存在!\n");
                }
            }
            
            // 校验配置存在且等于2,则只将正确数据返回前台
            if (sf.length() > 0 && systemSetDTO != null
                && systemSetDTO.getParamdata().equalsIgnoreCase("2")) {
                // With setting "2" a plan that produced messages is not added to saveList, but its
                // messages still go into sfAll.
                sfAll.append(sf);
            }
            else {
                saveList.add(plan);
                sfAll.append(sf);
            }
            
        }
        // Only a setting that exists with a value other than "1" or "2" skips the exception. A
        // missing setting behaves like "1".
        if (systemSetDTO != null && !systemSetDTO.getParamdata().equalsIgnoreCase("1")
            && !systemSetDTO.getParamdata().equalsIgnoreCase("2")) {
            if (log.isErrorEnabled()) {
                log.error("系统参数ifmis_plancheckbankflag为0或2，不校验银行账户！\n");
            }
            
        }
        else {
            if (sfAll.length() > 0) {
                if (excepFlag) {
                    throw new AppException("0", sfAll.toString());
                }
            }
            
        }
        
        return saveList;
        
    }
    
    /**
     * Collects a message for every voucher that already has a notice (printid) or a clearing
     * notice (printclearid). They are raised together as one AppException unless setting
     * ifmis_planchecknoticeflag exists with a value other than "1". auditVou calls this when
     * checkCancel and checkFinish both hold for the batch.
     */
    private void checkNoticeFlag(List list)
        throws AppException {
        StringBuffer sf = new StringBuffer();
        String code;
        String name;
        // ifmis_planchecknoticeflag系统来控制是否校验通知单标志：0-不校验通知单标志
        SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("ifmis_planchecknoticeflag");
        
        for (Iterator it = list.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            // An empty printid counts as no notice, just like null.
            if (vouDTO.getPrintid() != null
                && !"".equals(vouDTO.getPrintid())) {
                CommonElementDTO countrybursecode = this.dicService.findElementInfo(
                    "BDGAGENCY", vouDTO.getBdgagency());
                Map dataMap = countrybursecode.getDataMap();
                name = (String) dataMap.get("name");
                code = (String) dataMap.get("code");
                sf.append("单位:" + code + "-" + name
                    + ",已生成额度通知单.不允许取消终审。请删除后再取消。" + "\r\n");
            }
            if (vouDTO.getPrintclearid() != null
                && !"".equals(vouDTO.getPrintclearid())) {
                CommonElementDTO countrybursecode = this.dicService.findElementInfo(
                    "BDGAGENCY", vouDTO.getBdgagency());
                Map dataMap = countrybursecode.getDataMap();
                name = (String) dataMap.get("name");
                code = (String) dataMap.get("code");
                sf.append("单位:" + code + "-" + name
                    + ",已打额度汇总清算通知单.不允许取消终审。请删除后再取消。" + "\r\n");
            }
        }
        try {
            if (systemSetDTO != null
                && !systemSetDTO.getParamdata().equalsIgnoreCase("1")) {
                if (log.isErrorEnabled()) {
                    log.error("系统参数ifmis_planchecknoticeflag为0，不校验通知单标志！");
                }
            }
            else {
                if (sf.length() > 0) {
                    throw new AppException("0", sf.toString());
                }
            }
        }
        catch (AppException e) {
            
            // The AppException raised just above arrives here and is logged. It is then raised
            // again with the same text, so with messages the caller still gets the exception.
            if (log.isErrorEnabled()) {
                log.error("没配置系统ifmis_planchecknoticeflag,默认为校验，调试信息如下=============：\n"
                    + e.getMessageNoCode());
            }
            if (sf.length() > 0) {
                throw new AppException("0", sf.toString());
            }
        }
        
    }
    
    /**
     * 修改计划单据
     */
    public List modifyVou(List vouList)
        throws AppException {
        
        // Modifies a batch of plan vouchers. Each voucher gets init(3) and the modify flag. Its
        // start amount may be reset, payee data is saved for type code 2014, old inspection fields
        // are cleared, and inditext7 is recomputed for opertype 3. Accounting-node vouchers are
        // reposted by handing their stored originals and new versions to bcService.doAction2, and
        // modifyVouBatch then saves the whole batch. Inspection runs again afterwards, and its
        // results are written back.
        vouList = initWf(vouList);
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        if (vouList == null || vouList.size() == 0)
            return vouList;
        List list = new ArrayList();
        List gllist = new ArrayList();
        
        WfContextDTO wfContextDTO = null;
        // Both buffers start with a space so that dropping the last comma works even when nothing
        // was appended. " 5,6," becomes " 5,6", and " " becomes empty.
        StringBuffer ids = new StringBuffer(" ");
        StringBuffer oldids = new StringBuffer(" ");
        List inditextList = new ArrayList();
        int loopJ = vouList.size();
        for (int i = 0; i < loopJ; i++) {
            wfContextDTO = (WfContextDTO) vouList.get(i);
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            
            vouDTO.setTableName(mainTabName);
            
            super.init(3, wfContextDTO, vouDTO);
            
            // An indinumber2 of 999 is used up here: it is reset to 0 and the start amount is
            // kept. In every other case the start amount follows the new amount only when
            // checkStartWfstep reports the start step.
            if (vouDTO.getIndinumber2() == 999) {
                vouDTO.setIndinumber2(0);
            }
            else {
                // 起始节点时重置起始金额
                if (checkStartWfstep(wfContextDTO)) {
                    vouDTO.setStartamt(vouDTO.getAmt());
                }
                
            }
            
            vouDTO.setModify(true);
            
            if (vouchertype.getVchcode().equalsIgnoreCase("2014")) {
                this.savePayee(vouDTO.getVchtypeid(),
                    vouDTO.getBdgagency() + "",
                    vouDTO.getGatheringbankname(),
                    vouDTO.getGatheringbankacctname(),
                    vouDTO.getGatheringbankacctcode());
                this.updatePayeeCount(String.valueOf(vouDTO.getVchtypeid()),
                    String.valueOf(vouDTO.getBdgagency()),
                    vouDTO.getGatheringbankacctname(),
                    vouDTO.getGatheringbankname(),
                    vouDTO.getGatheringbankacctcode());
            }
            
            // Vouchers whose balance must be recomputed are collected here, and their billids go
            // into oldids so that setInditext7 can fetch the stored amounts.
            if (!vouchertype.getVchcode().equalsIgnoreCase("2017")
                && vouDTO.getOpertype() == 3) {
                oldids.append(vouDTO.getBillid()).append(",");
                inditextList.add(vouDTO);
            }
            
            this.updateInspectDeal(vouDTO);
            
            savePlanSummarys(vouDTO.getCreater() + "", vouDTO.getText7());
            list.add(vouDTO);
            
            // Only accounting-node vouchers enter gllist and ids, and only they are reposted
            // below.
            if (checkAcctNode(vouDTO)) {
                gllist.add(vouDTO);
                ids.append(vouDTO.getBillid()).append(",");
            }
        }
        
        // setInditext7 runs only when some voucher needs its balance recomputed, and it throws if
        // a stored original is missing.
        if (inditextList.size() > 0) {
            setInditext7(inditextList, oldids.substring(0, oldids.length() - 1));
        }
        
        list = calBankAccRule(list);// 匹配账号
        setBankAccInfo(list);
        checkBankFlag(list, true);
        
        IfmisVouBO ifmisVouBO = (IfmisVouBO) BcommonServiceFactory.getBean("ifmis.pay.voucher.common.bo.ifmisVouBO");
        ifmisVouBO.expIncomeCheck(list, 1);
        
        String instr = CommonTools.buildDataForIN(ids.substring(0,
            ids.length() - 1), "billid");
        // The stored versions are loaded and both lists sorted by billid, so doAction2 can pair
        // each original with its new version by position. This requires both lists to hold the
        // same billids.
        List oldList = planDAO.findOriDTOBySql(instr);
        // 按billid排序
        SpComparator comparator = new SpComparator("billid", 2);
        Collections.sort(gllist, comparator);
        Collections.sort(oldList, comparator);
        bcService.doAction2(oldList, gllist);
        
        // Saving follows the reposting. The inspection below then uses the operation type of the
        // last context in the loop, so the whole batch counts as one operation.
        list = planDAO.modifyVouBatch(list);
        
        // 重新进行嵌入稽核
        if (this.inspectDeal(vouList, wfContextDTO.getOperattype())) {
            this.updateInspectColumn(list);
        }
        
        // 更新审计日志表t_commlog
        super.batchAddCommLog(vouList,
            new String[] { "t_planmain" }, false, new String[] { "logno" },
            null);
        
        return vouList;
    }
    
    /**
     * 删除计划单据
     */
    public List deleteVou(List vouList)
        throws AppException {
        
        // Deletes a batch of plan vouchers. The log is written from the contexts before anything
        // is removed. Ledger vouchers are then deleted for accounting-node vouchers, and the
        // attached plan files and finally the rows are removed.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        planDAO.createLog(vouList);
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(mainTabName);
            super.init(2, wfContextDTO, planTO);
            
            // The current user is recorded on every voucher as userid before deletion.
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            if (!this.checkAcctNode(planTO)) {
                list.add(planTO);
                continue;
            }
            
            bcService.deleteGLVoucher(planTO);
            
            list.add(planTO);
        }
        
        // Files are removed before the rows, and both use the full list, including vouchers off
        // the accounting node.
        this.planDAO.deletePlanFile(list);
        
        planDAO.deleteVou(list);
        
        return vouList;
        
    }
    
    /**
     * Audits a batch, or cancels its audit. A cancel first checks for notices when it undoes a
     * final audit, then replaces the batch with the logged originals and cancels payment
     * applications before any ledger change. For each voucher the method sets the last audit date,
     * records the amount per destination step in inditext12, and sends the voucher either to
     * ledger posting or to a posting-date update. It then checks bank data, saves, logs and reruns
     * inspection. A forward audit creates payment applications last.
     */
    public List auditVou(List vouList)
        throws AppException {
        long startTime = System.currentTimeMillis();
        
        boolean isCancel = false;
        vouList = initWf(vouList);
        
        if (vouList == null || vouList.size() == 0) {
            return vouList;
        }
        
        // Cancelling a final audit is refused while notices exist. This check sees the incoming
        // vouchers, before the log replaces them.
        if (super.checkCancel(new ArrayList(vouList))) {
            if (super.checkFinish(new ArrayList(vouList))) {
                this.checkNoticeFlag(vouList);
            }
        }
        // For a cancel, the vouchers from the log replace the incoming ones, and every later step
        // works on those.
        if (super.checkCancel(new ArrayList(vouList))) {
            isCancel = true;
            // 查找单据日志表，获取初始单据
            vouList = planDAO.findLog(vouList);
        }
        
        List list = new ArrayList();
        List gllist = new ArrayList();
        
        // Payment applications are cancelled here, before the ledger is touched. A forward audit
        // creates them only at the end, after the batch is saved.
        if (isCancel) {
            createApp(vouList, isCancel);
        }
        
        WfContextDTO wfContextDTO = null;
        
        try {
            
            String indiText12 = null;
            String destStepNameString = null;
            
            // The current month is taken from the system date, plus 1 because Calendar months
            // start at 0. It is compared with each voucher's month to find future-month vouchers.
            Calendar calendar = new GregorianCalendar();
            Date trialTime = new Date();
            calendar.setTime(trialTime);
            
            // 当前月份
            int nowMonth = calendar.get(Calendar.MONTH) + 1;
            // Whether this is a final audit is decided once for the whole batch.
            boolean isFinish = super.checkFinish(new ArrayList(vouList));
            
            // 终审时，是否生成未来月份计划的账务
            String finishacct = this.sysSetService.findSystemSetByCode(
                "plan_futuremonth_finishacct").getParamdata();
            // The type with code 2005 is looked up once. With finishacct "2", batches of that type
            // are posted even for future months.
            VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode("2005");
            
            // 上次审核日期
            String lastAuditDate = sysSetService.findSystemSetByCode(
                "acctdate").getParamdata();
            StringBuffer accids = new StringBuffer("");
            
            int vchtypeid = 0;
            for (Iterator it = vouList.iterator(); it.hasNext();) {
                wfContextDTO = (WfContextDTO) it.next();
                PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
                vouDTO.setTableName(mainTabName);
                // A forward audit that reaches the last step gets the date from setting acctdate
                // and has inditext9 cleared. In every other case the last audit date is cleared.
                if (!isCancel && super.checkVouFinish(wfContextDTO)) {// 单据执行到达了最后一步
                    vouDTO.setLastauditdate(lastAuditDate);
                    // 删除执行到结束添加的结束标志
                    vouDTO.setInditext9("");
                }
                else {
                    vouDTO.setLastauditdate("");
                }
                // The batch's vchtypeid comes from its first voucher. It is used both for the
                // finishacct rule and for the posting-date update.
                if (vchtypeid == 0) {
                    vchtypeid = vouDTO.getVchtypeid();
                }
                
                super.init(7, wfContextDTO, vouDTO);
                
                // 累计审核金额
                if (wfContextDTO.getOperattype() == 7) {
                    // For operation type 7, inditext12 keeps one "step:amount;" entry per
                    // destination step: an existing entry is replaced, a new one appended. With
                    // "A:100;B:200;", destination B and amount 250, ";B:" is found at index 6 of
                    // ";A:100;B:200;", which is where B starts in the original. The next ";" is at
                    // 11, so the result is "A:100;B:250;". Destination C would give
                    // "A:100;B:200;C:250;".
                    destStepNameString = wfContextDTO.getDeststepname();
                    indiText12 = vouDTO.getInditext12();
                    // 包含从此流程返回的情况
                    if (indiText12 != null
                        && (";" + indiText12).indexOf(";" + destStepNameString + ":") >= 0) {
                        int start = (";" + indiText12).indexOf(";" + destStepNameString + ":");
                        int end = indiText12.indexOf(";", start);
                        indiText12 = indiText12.substring(0, start)
                            + destStepNameString + ":" + vouDTO.getAmt()
                            + indiText12.substring(end);
                        vouDTO.setInditext12(indiText12);
                    }
                    else {
                        indiText12 = (null == indiText12) ? "" : indiText12;
                        indiText12 = indiText12 + destStepNameString + ":"
                            + vouDTO.getAmt() + ";";
                        vouDTO.setInditext12(indiText12);
                    }
                }
                
                if (!isCancel) {
                    // Operation type 13 clears inditext17, but only on a forward audit.
                    if (wfContextDTO.getOperattype() == 13) {
                        vouDTO.setInditext17("");
                    }
                }
                
                // 非账务节点
                if (!this.checkAcctNode(vouDTO)) {
                    // Vouchers off the accounting node are saved but never posted.
                    list.add(vouDTO);
                    continue;
                }
                
                // Setting finishacct decides the rest. A value other than "0" and "2" posts every
                // voucher, and "2" posts when the batch type is the 2005 type. Otherwise, during a
                // final audit, a voucher whose month lies after the current one goes to accids and
                // only gets a posting date; all others are posted. With "0", current month 3 and a
                // final audit, a month-5 voucher goes to accids and a month-3 voucher is posted.
                if ((!"0".equals(finishacct))
                    && (!("2".equals(finishacct)) || (vouchertype.getVchtypeid() == vchtypeid))) {
                    list.add(vouDTO);
                    gllist.add(vouDTO);
                    continue;
                }
                
                // 未来月份的终审单据不走记账，只更新t_glvoucher的过账时间
                if (vouDTO.getMonth() > nowMonth && isFinish) {
                    list.add(vouDTO);
                    accids.append(vouDTO.getBillid()).append(",");
                }
                else {
                    list.add(vouDTO);
                    gllist.add(vouDTO);
                
                }
            }
            
            // 按billid排序
            SpComparator comparator = new SpComparator("billid", 2);
            
            // Both lists are put in billid order before posting. doAction2 receives the same list
            // as both old and new versions.
            Collections.sort(list, comparator);
            Collections.sort(gllist, comparator);
            
            if (gllist.size() > 0) {
                bcService.doAction2(gllist, gllist);
            }
            // Future-month vouchers only get posttime in t_glvoucher: the audit date on a forward
            // audit, an empty string on a cancel. The update is limited to the batch's vchtypeid
            // and the collected billids.
            if (accids.length() > 0) {
                String updateString = "update t_glvoucher set ";
                if (isCancel) {
                    updateString += (" posttime = ''");
                }
                else {
                    updateString += (" posttime = '" + lastAuditDate + "'");
                }
                updateString += (" where vchtypeid = " + vchtypeid + " and "
                    + CommonTools.buildSpecialDataForIN(accids.toString(),
                        "billid"));
                
                planDAO.getJdbcTemplate().execute(updateString);
            }
        }
        catch (AppException e) {
            // An AppException from the loop or the posting is wrapped again, with the original's
            // toString as its message.
            throw new AppException("0", e.toString());
        }
        
        // Bank data is checked on the complete list just before the batch is saved, and any
        // problem raises an AppException.
        checkBankFlag(list, true);
        
        list = planDAO.auditVouBatch(list, mainTabName);
        
        // 更新审计日志表t_commlog
        super.batchAddCommLog(vouList,
            new String[] { "t_planmain" }, false, new String[] { "logno" },
            null);
        
        // 重新进行嵌入稽核
        if (this.inspectDeal(vouList, wfContextDTO.getOperattype())) {
            this.updateInspectColumn(list);
        }
        
        if (!isCancel) {
            // Creating payment applications is the last step of a forward audit, so it works with
            // vouchers that are already saved.
            createApp(vouList, isCancel);
        }
        
        // Prints the elapsed time in whole seconds. The division truncates, so a 1.8 s run shows
        // 1.
        System.out.println(" 合计:" + (System.currentTimeMillis() - startTime) / 1000);
        
        return vouList;
    }
    
    /**
     * Creates payment applications for plans, or cancels them, depending on isCancel. The list may
     * hold workflow contexts or plain PlanDTOs, judged by its first element. With contexts, only
     * plans whose pay type matches the configured codes and whose action has keepacct 12 qualify;
     * plain PlanDTOs all qualify. When checkSysSet gives flag 0 the input list comes back
     * untouched. Otherwise createAppbill builds or finds the applications, and payApplyBO receives
     * them with flag == 2 as its boolean argument.
     */
    public List createApp(List vouList, boolean isCancel)
        throws AppException {
        PlanDTO planVouDTO = null;
        boolean isPlanDTO = false;
        
        if (!(vouList.get(0) instanceof WfContextDTO)) {
            planVouDTO = (PlanDTO) vouList.get(0);
            isPlanDTO = true;
        }
        else {
            planVouDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        }
        
        Map flagMap = checkSysSet(vouList, planVouDTO.getVchtypeid());
        
        int flag = Integer.parseInt(flagMap.get("flag").toString());
        String paytypecodeset = flagMap.get("paytypecode").toString();
        List reList = new ArrayList();
        
        // 系统参数设置不生成申请单,审核直接下达
        if (flag == 0) {
            // The input is returned as it is here, while the other paths return the applications
            // that were built or found.
            return vouList;
        }
        
        List finList = new ArrayList();
        List paytypeList = this.dicService.findAllElementCode("PAYTYPE");
        if (!isPlanDTO) {
            int j = vouList.size();
            for (int i = 0; i < j; i++) {
                WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
                PlanDTO planDTO = (PlanDTO) wfContextDTO.getVoucher();
                if (checkAppPaytype(paytypecodeset, planDTO, paytypeList)
                    && wfContextDTO.getAction().getKeepacct() != null
                    && wfContextDTO.getAction().getKeepacct().intValue() == 12) {
                    finList.add(planDTO);
                }
            }
        }
        else {
            finList.addAll(vouList);
        }
        if (finList.size() > 0) {
            
            // 已设置后续交易令时不允许生成
            if (!isCancel) {
                // Both directions stop with an AppException when the first plan already has a
                // following transaction type, that is, when findNextBcTypeId returns a value other
                // than 0.
                int nextbctypeid = this.acctSeqTPLBO.findNextBcTypeId(planVouDTO);
                if (nextbctypeid != 0) {
                    throw new AppException("0",
                        "已设置了后续交易令，配置重置，请联系管理员！");
                }
                
                reList = this.createAppbill(false, finList);
                if (reList.size() > 0) {
                    payApplyBO.doPayApps(reList, flag == 2, 0);
                }
            }
            else {
                // 取消终审时候
                int nextbctypeid = this.acctSeqTPLBO.findNextBcTypeId(planVouDTO);
                if (nextbctypeid != 0) {
                    throw new AppException("0",
                        "已设置了后续交易令，配置重置，请联系管理员！");
                }
                reList = this.createAppbill(true, finList);
                if (reList.size() > 0) {
                    payApplyBO.canelDoPayApps(reList, flag == 2);
                }
            }
        }
        return reList;
        
    }
    
    /**
     * Maps the voucher's pay type id to its PAYTYPE code, using "-1" when no element has that
     * itemid. The voucher is accepted when that code equals, or starts with, any comma-separated
     * entry of systemSet. With "1,21", code "12" matches by prefix and code "3" does not. An empty
     * entry, as in "1,,2", matches every code, because indexOf("") is 0.
     */
    private boolean checkAppPaytype(String systemSet, VouDTO vouDTO,
        List paytypeList) {
        boolean flag = false;
        String planpaytypecode = "-1";
        String payTypeString = Integer.toString(vouDTO.getPaytype());
        for (int m = 0, n = paytypeList.size(); m < n; m++) {
            CommonElementDTO countrybursecode = (CommonElementDTO) paytypeList.get(m);
            Map dataMap = countrybursecode.getDataMap();
            String code = dataMap.get("code").toString();
            String itemid = dataMap.get("itemid").toString();
            // 根据paytypeid找code
            if (itemid.equals(payTypeString)) {
                planpaytypecode = code;
                break;
            }
        }
        
        String[] defaultvalue = systemSet.split(",");
        int j = defaultvalue.length;
        for (int i = 0; i < j; i++) {
            if (planpaytypecode.equals(defaultvalue[i])) {
                flag = true;
                break;
            }
            // 按编码前缀匹配
            if (planpaytypecode.indexOf(defaultvalue[i]) == 0) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * The forward direction builds one PayApplyDTO per plan that has a target control record.
     * Properties are copied from the plan, and the plan's target record becomes the application's
     * source. The gathering account fields go to text11 to text13, and inditext5 holds the plan
     * billid. Plans with toctrlid 0, or whose control record is not found, are skipped. The cancel
     * direction instead loads the existing t_payapp rows whose inditext5 holds one of the plan
     * billids.
     */
    public List createAppbill(boolean isCancel, List planList)
        throws AppException {
        List reList = new ArrayList();
        if (!isCancel) {
            int j = planList.size();
            for (int i = 0; i < j; i++) {
                PlanDTO planDTO = (PlanDTO) planList.get(i);
                CtrlRecordDTO ctrlRecordDTO = null;
                PayApplyDTO payApplyDTO = new PayApplyDTO();
                if (planDTO.getToctrlid() == 0) {
                    continue;
                }
                // 控制信息
                try {
                    ctrlRecordDTO = bcService.findCtrlRecord(
                        planDTO.getToctrlid(), 1);
                }
                catch (AppException e) {
                    throw new AppException("0", "查询控制表异常："
                        + e.getMessageNoCode());
                }
                if (ctrlRecordDTO == null) {
                    continue;
                }
                
                // The copy comes first, and the setters below overwrite the copied amount, control
                // ids, text fields and type, so they must stay after it.
                try {
                    // 属性转换--公用类方法
                    PropertyUtils.copyProperties(payApplyDTO, planDTO);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw new AppException("0", "属性转换异常：" + e.toString());
                    
                }
                
                payApplyDTO.setAmt(planDTO.getAmt());
                payApplyDTO.setFromctrlid(planDTO.getToctrlid());
                payApplyDTO.setFromctrltype(1);
                // 收款人账户
                payApplyDTO.setText11(payApplyDTO.getGatheringbankacctcode());
                // 收款人账户名称
                payApplyDTO.setText12(payApplyDTO.getGatheringbankacctname());
                // 收款人银行名称
                payApplyDTO.setText13(payApplyDTO.getGatheringbankname());
                
                payApplyDTO.setToctrlid(0);
                payApplyDTO.setToctrltype(0);
                payApplyDTO.setVchtypeid(planDTO.getVchtypeid());
                // inditext5 links the application back to its plan, and the cancel branch searches
                // by it.
                payApplyDTO.setInditext5(planDTO.getBillid() + "");
                
                reList.add(payApplyDTO);
            }
        }
        else {
            // At every 500th plan the IN list is closed with the '-1' filler and a new "or
            // inditext5 in" group is opened. This keeps each list near 500 entries and puts a
            // value after every comma. For billids 10, 11 and 12 the clause reads "( inditext5 in
            // ('10','11','12','-1' ) ) ".
            StringBuffer query = new StringBuffer("( inditext5 in (");
            for (int i = 0; i < planList.size(); i++) {
                
                PlanDTO planDTO = (PlanDTO) planList.get(i);
                if (((i + 1) % 500) == 0) {
                    query.append(" '-1' ) or inditext5 in (");
                }
                query.append("'" + planDTO.getBillid()).append("',");
            }
            query.append("'-1' ) ) ");
            String sqlString = " select * from t_payapp where "
                + query.toString();
            
            reList = planDAO.executeQuery(sqlString, null, PayApplyDTO.class);
            
        }
        return reList;
        
    }
    
    /**
     * 是否生成支付申请单
     * 
     * @param vouList
     * @param vchtypeid
     * @throws AppException
     */
    public Map checkSysSet(List vouList, int vchtypeid)
        throws AppException {
        // Reads setting plan_createapp. Its paramdata holds comma-separated "codes-flag" entries,
        // and the first entry whose left part contains the type code as a substring supplies the
        // flag. With "2005-1,2014-2" and type code 2014 the flag is "2". With no match or blank
        // paramdata it is "0". A non-blank paramoption replaces the default pay-type code "1".
        // Both values are returned as strings under "flag" and "paytypecode".
        String flag = "0";// 默认0
        
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByID(vchtypeid
            + "");
        SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("plan_createapp");
        String systemParamdata = systemSetDTO.getParamdata();
        if (systemParamdata != null && !"".equals(systemParamdata.trim())) {
            String[] defaultvalue = systemParamdata.split(",");
            int j = defaultvalue.length;
            for (int i = 0; i < j; i++) {
                String[] colValue = defaultvalue[i].split("-");
                if (colValue[0].indexOf(vouchertype.getVchcode()) != -1) {
                    flag = colValue[1];
                    break;
                }
            }
        }
        
        // 默认支付类型编码
        String paytypecode = "1";
        String systemParamoption = systemSetDTO.getParamoption();
        if (systemParamoption != null && !"".equals(systemParamoption.trim())) {
            paytypecode = systemParamoption;
        }
        
        Map reMap = new HashMap();
        reMap.put("flag", flag);
        reMap.put("paytypecode", paytypecode);
        return reMap;
    }
    
    /**
     * 作废计划单据
     */
    public List abolishVou(List vouList)
        throws Exception {
        
        // Abolishes a batch. Ledger vouchers are deleted for accounting-node entries as in
        // deleteVou, but the rows are kept and updated through modifyVou, and the log is written
        // after the update.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(mainTabName);
            super.init(2, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            if (!this.checkAcctNode(planTO)) {
                list.add(planTO);
                continue;
            }
            
            bcService.deleteGLVoucher(planTO);
            
            list.add(planTO);
        }
        
        list = planDAO.modifyVou(list);
        planDAO.createLog(vouList);
        return vouList;
        
    }
    
    /**
     * 生成打印通知单
     */
    public List createPrintVou(List vouList)
        throws Exception {
        
        // Creates notice vouchers in the table of the first voucher's type. Each notice gets a new
        // billid and billcode, and its details receive init(1) and the same billcode. After the
        // insert and print log, the plan behind each detail (its billids) takes the notice
        // billcode as printid in t_planmain.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            
            // 设置主表名
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setTo(true);
            vouDTO.setStartamt(vouDTO.getAmt());
            // 自动生成单号
            vouDTO.setBillid(planDAO.getSequence(vouDTO.getTableName()));
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            
            // 电子凭证回执标志
            vouDTO.setPrinttag(this.dicService.getIDByCode("printtag", "0"));
            // 打印清算通知单标志
            vouDTO.setPrintclearnoticetag(this.dicService.getIDByCode(
                "printclearnoticetag", "0"));
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    super.init(1, wfContextDTO, detailDTO);
                    detailDTO.setBillcode(vouDTO.getBillcode());
                    detailDTO.setTo(true);
                    detailDTO.setPrinttag(this.dicService.getIDByCode(
                        "printtag", "0"));
                }
            }
            list.add(vouDTO);
        }
        
        // The first voucher's bctypeid decides for the whole batch whether ledger vouchers are
        // saved for the notices.
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                // 调用资金管理接口
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    // 回写明细单据的通知单号
                    Map subMap = new HashMap();
                    // Each map names the plan to update by the detail's billids, written as text,
                    // and the printid to store. modifyPlanNewForNotice applies them after the
                    // insert.
                    subMap.put("printid", vouDTO.getBillcode());
                    subMap.put("billid", detailDTO.getBillids() + "");
                    subMap.put("tableName", mainTabName);
                    subList.add(subMap);
                }
            }
        }
        list = planDAO.insertVou(list);
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlanNewForNotice(subList);
        return vouList;
    }
    
    /**
     * 修改打印通知单
     */
    public List modifyPrintVou(List vouList)
        throws AppException {
        
        // Saves edited notices and spreads each notice's clearing bank and account. The ids, names
        // and codes go to the plans whose printid is this notice, and the bank and account ids go
        // to the control records and ledger records of its details. Notices are processed from
        // last to first. The buffers and lists are shared across notices and cleared for each
        // notice that has details.
        vouList = initWf(vouList);
        
        if (vouList == null || vouList.size() == 0)
            return vouList;
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        List list = new ArrayList();
        List paramList = new ArrayList();
        List billcodeList = new ArrayList();
        StringBuffer sfCode = new StringBuffer();
        StringBuffer sfCtrlId = new StringBuffer();
        // 主表
        for (int i = vouList.size() - 1; i >= 0; i--) {
            WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            vouDTO.setStartamt(vouDTO.getAmt());
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            
            super.init(3, wfContextDTO, vouDTO);
            
            vouDTO.setModify(true);
            // 清算账户
            int clearBankId = vouDTO.getClearbank();
            String clearBankName = vouDTO.getClearbankname();
            int cleartBankAccountId = vouDTO.getClearbankaccount();
            String clearBankAccCode = vouDTO.getClearbankacctcode();
            String clearBankAccName = vouDTO.getClearbankacctname();
            
            // 明细表
            List detailList = vouDTO.getDetails();
            if (null != detailList && detailList.size() > 0) {
                sfCode.delete(0, sfCode.length());
                sfCtrlId.delete(0, sfCtrlId.length());
                billcodeList.clear();
                for (int j = detailList.size() - 1; j >= 0; j--) {
                    PlanDTO detailVouDTO = (PlanDTO) detailList.get(j);
                    // One "?" is added per detail, and the billcodes are bound after the two id
                    // parameters. For two details the ledger updates read "billcode in (?,?,'0')"
                    // with bank id, account id, code 1 and code 2. The trailing '0', and the 0
                    // after the ctrlid list, close the lists after the last comma.
                    sfCode.append("?").append(",");
                    billcodeList.add(detailVouDTO.getBillcode());
                    sfCtrlId.append(detailVouDTO.getToctrlid()).append(",");
                }
                if (sfCode.length() > 0) {
                    // 更新明细通知单对应的主单证里清算账户信息
                    paramList.clear();
                    paramList.add(new Integer(clearBankId));
                    paramList.add(new Integer(cleartBankAccountId));
                    // paramList holds only the two ids and is copied into the other parameter
                    // lists, so each statement binds its own list.
                    List mainParamList = new ArrayList(paramList);
                    mainParamList.add(clearBankName);
                    mainParamList.add(clearBankAccCode);
                    mainParamList.add(clearBankAccName);
                    mainParamList.add(vouDTO.getBillcode());
                    List billcodeParamList = new ArrayList(paramList);
                    billcodeParamList.addAll(billcodeList);
                    try {
                        // The four updates run in this order, and any exception is wrapped as an
                        // AppException carrying its text.
                        this.planDAO.executeUpdate(
                            "update t_planmain t set t.clearbank=?,"
                                + " t.clearbankaccount=?, t.clearbankname=?,"
                                + " t.clearbankacctcode=?, t.clearbankacctname=?"
                                + " where t.printid=?", mainParamList);
                        this.planDAO.executeUpdate(
                            "update t_glbdgctrl t set t.clearbank=?,"
                                + " t.clearbankaccount=? where t.ctrlid in ("
                                + sfCtrlId.toString() + "0)", paramList);
                        
                        this.planDAO.executeUpdate(
                            "update t_glrecordbdg t set t.clearbank=?,"
                                + " t.clearbankaccount=? where t.billcode in ("
                                + sfCode.toString() + "'0')", billcodeParamList);
                        
                        this.planDAO.executeUpdate(
                            "update t_glrecord t set t.clearbank=?,"
                                + " t.clearbankaccount=? where t.billcode in ("
                                + sfCode.toString() + "'0')", billcodeParamList);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw new AppException("0", e.toString());
                    }
                }
            }
            
            // 日志登记人
            vouDTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            list.add(vouDTO);
        }
        
        list = planDAO.modifyVou(list);
        planDAO.createPrintLog(vouList);
        return vouList;
        
    }
    
    /**
     * 删除打印通知单
     */
    public List deletePrintVou(List vouList)
        throws AppException {
        
        // Deletes notices. Ledger vouchers are saved when the first voucher has a bctypeid, the
        // plans behind each detail lose printid and printclearid, and the clearing notices named
        // by the details' printclearid are removed from t_planaccrediclear.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(2, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            list.add(planTO);
        }
        
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        // 通知单出现删除操作
        StringBuffer printclearbillcode = new StringBuffer(
            " billcode in (");
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    // 清空明细单据的通知单号
                    Map subMap = new HashMap();
                    subMap.put("printid", null);
                    subMap.put("printclearid", null);
                    subMap.put("billid", detailDTO.getBillids() + "");
                    subMap.put("tableName", mainTabName);
                    subList.add(subMap);
                    // The filter starts as " billcode in (" and is closed with '0', as in "
                    // billcode in ('C1','C2','0')", so an empty detail list still gives a valid
                    // clause.
                    printclearbillcode.append("'").append(
                        detailDTO.getPrintclearid()).append("',");
                }
            }
        }
        printclearbillcode.append("'0')");
        
        planDAO.deleteVou(list);
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlan(subList);
        
        planDAO.deleteOldPrintVou("t_planaccrediclear",
            printclearbillcode.toString());
        return vouList;
    }
    
    /**
     * 作废打印通知单
     */
    public List abolishPrintVou(List vouList)
        throws AppException {
        
        // Works like deletePrintVou, except that the notices are kept and updated through
        // modifyVou. The plans are still unlinked and the linked clearing notices removed.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(2, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            list.add(planTO);
        }
        
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        
        StringBuffer printclearbillcode = new StringBuffer(
            " billcode in (");
        // 汇总通知单作废，明细单据通知单号作废
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                if (detailList != null && detailList.size() > 0) {
                    for (int i = 0; i < detailList.size(); i++) {
                        PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                        // 清空明细单据的通知单号
                        Map subMap = new HashMap();
                        subMap.put("printid", null);
                        subMap.put("printclearid", null);
                        subMap.put("billid", detailDTO.getBillids() + "");
                        subMap.put("tableName", mainTabName);
                        
                        subList.add(subMap);
                        printclearbillcode.append("'").append(
                            detailDTO.getPrintclearid()).append("',");
                    }
                }
            }
        }
        printclearbillcode.append("'0')");
        
        list = planDAO.modifyVou(list);
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlan(subList);
        
        // 删除通知书
        planDAO.deleteOldPrintVou("t_planaccrediclear",
            printclearbillcode.toString());
        
        return vouList;
    }
    
    /**
     * Audits notice vouchers. On a cancel, the logged originals replace the batch. On a forward
     * final audit, the date from setting acctdate is used. Signature entries in inditext2 are
     * stored through signatureDAO before inditext2 is cleared, and every notice gets init(7)
     * before modifyVou saves the batch and the print log is written.
     */
    public List auditPrintVou(List vouList)
        throws Exception {
        boolean isFinish = false;
        boolean isCancel = false;
        
        String lastAuditDate = "";
        
        vouList = initWf(vouList);
        
        if (vouList == null || vouList.size() == 0) {
            return vouList;
        }
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        if (super.checkCancel(new ArrayList(vouList))) {
            isCancel = true;
            // 查找单据日志表，获取初始单据
            vouList = planDAO.findPrintLog(vouList);
        }
        
        if (!isCancel) {
            if (super.checkFinish(new ArrayList(vouList))) {
                isFinish = true;
                // 上次审核日期
                lastAuditDate = this.sysSetService.findSystemSetByCode(
                    "acctdate").getParamdata();
            }
        }
        
        List list = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            
            // 将签章信息存入数据库
            if (vouDTO.getInditext2() != null
                && !vouDTO.getInditext2().equals("")) {
                // inditext2 is read as a JSON list of maps. For each entry, name, Sels and selsign
                // are stored with a text made of billcode, create time, gathering account code and
                // amount. setScale(2) without a rounding mode throws ArithmeticException for an
                // amount with more than two non-zero decimals, such as 10.005.
                List listkey = IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
                for (int i = 0; i < listkey.size(); i++) {
                    HashMap m = (HashMap) listkey.get(i);
                    String name = m.get("name") + "";
                    String sel = m.get("Sels") + "";
                    String selsign = m.get("selsign") + "";
                    String orgdata = vouDTO.getBillcode() + ","
                        + vouDTO.getCreatetime() + ","
                        + vouDTO.getGatheringbankacctcode() + ","
                        + vouDTO.getAmt().setScale(2);
                    // checkCancel is evaluated on the current batch, which on a cancel is already
                    // the logged version.
                    signatureDAO.insertSel(super.checkCancel(new ArrayList(
                        vouList)), vouDTO.getVchtypeid(),
                        wfContextDTO.getStep().getStepid(), vouDTO.getBillid(),
                        sel, name, selsign, orgdata);
                }
            }
            // inditext2 is cleared after the signatures are stored, so the JSON is not saved with
            // the notice.
            vouDTO.setInditext2("");
            
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            // 单据执行到达了最后一步
            if (isFinish) {
                // On a final audit an existing last audit date is kept and only an empty one is
                // filled. Every other audit clears it.
                String lastaudittime = vouDTO.getLastauditdate();
                if ("".equalsIgnoreCase(lastaudittime)
                    || null == lastaudittime) {
                    vouDTO.setLastauditdate(lastAuditDate);
                }
            }
            else {
                vouDTO.setLastauditdate("");
            }
            
            super.init(7, wfContextDTO, vouDTO);
            list.add(vouDTO);
        }
        list = planDAO.modifyVou(list);
        
        planDAO.createPrintLog(vouList);
        
        return vouList;
    }
    
    /**
     * Reloads the vouchers by billid and checks them against the submitted ones. Every reloaded
     * row must have the same lastupdatetime as the submitted voucher with that billid; otherwise
     * an AppException asks for a refresh. Matching rows take the submitted audit opinion, and also
     * indinumber7, inditext16 and inditext13 when inditext13 is filled. An empty or null id list
     * raises at once.
     */
    public List findOldVou(List billids, List planDTOs)
        throws AppException {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        
        Map m = voucherList2Map(planDTOs, "billid");
        
        List list;
        
        StringBuffer ids = new StringBuffer("");
        
        if ((billids == null) || (billids.isEmpty())) {
            throw new AppException("输入参数错误！");
        }
        else {
            Iterator it = billids.iterator();
            while (it.hasNext()) {
                int billid = ((Integer) it.next()).intValue();
                ids.append(billid + "");
                if (it.hasNext()) {
                    ids.append(",");
                }
            }
            
            String instr = CommonTools.buildDataForIN(ids.toString(), "billid");
            
            page = planDAO.findAllVouPage(mainTabName, instr, page, null);
            
            list = page.getResult();
        }
        
        List resultList = new ArrayList();
        
        long i = 0;
        
        if (list != null) {
            while (i < list.size()) {
                PlanDTO planDTO = (PlanDTO) list.get((int) i);
                PlanDTO oldPlanDTO = (PlanDTO) m.get(planDTO.getBillid() + "");
                if (oldPlanDTO.getLastupdatetime() == planDTO.getLastupdatetime()) {
                    planDTO.setAuditOpinion(oldPlanDTO.getAuditOpinion());
                    if ((null != oldPlanDTO.getInditext13())
                        && (!"".equals(oldPlanDTO.getInditext13()))) {
                        planDTO.setIndinumber7(oldPlanDTO.getIndinumber7());
                        planDTO.setInditext16(oldPlanDTO.getInditext16());
                        planDTO.setInditext13(oldPlanDTO.getInditext13());
                    }
                    resultList.add(planDTO);
                    
                }
                else {
                    
                    if (log.isErrorEnabled()) {
                        log.error("单据：BillID为[" + oldPlanDTO.getBillid()
                            + "]，已被更新，请刷新页面后，再操作！");
                    }
                    throw new AppException("0", "数据已更新,请更新后再操作！");
                }
                i++;
            }
        }
        return resultList;
    }
    
    /**
     * 通过单据id获得业务单据
     * 
     * @param billids
     * @return
     * @throws AppException
     */
    public List findOldVou(String billids, HashMap m)
        throws AppException {
        // Performs the same check for a comma-separated id string and a map keyed by billid text.
        // Each matched entry is removed from the caller's map, so afterwards the map holds only
        // the vouchers that were not found in the table.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        
        String instr = CommonTools.buildDataForIN(billids, "billid");
        page = planDAO.findAllVouPage(mainTabName, instr, page, null);
        List list = page.getResult();
        
        List resultList = new ArrayList();
        int i = 0;
        if (list != null) {
            int listSize = list.size();
            while (i < listSize) {
                PlanDTO planDTO = (PlanDTO) list.get(i);
                PlanDTO oldPlanDTO = (PlanDTO) m.get(planDTO.getBillid() + "");
                if (oldPlanDTO.getLastupdatetime() == planDTO.getLastupdatetime()) {
                    planDTO.setAuditOpinion(oldPlanDTO.getAuditOpinion());
                    if ((null != oldPlanDTO.getInditext13())
                        && (!"".equals(oldPlanDTO.getInditext13()))) {
                        planDTO.setIndinumber7(oldPlanDTO.getIndinumber7());
                        planDTO.setInditext16(oldPlanDTO.getInditext16());
                        planDTO.setInditext13(oldPlanDTO.getInditext13());
                    }
                    resultList.add(planDTO);
                    m.remove(planDTO.getBillid() + "");
                }
                else {
                    if (log.isErrorEnabled()) {
                        log.error("单据：BillID为[" + oldPlanDTO.getBillid()
                            + "]，已被更新，请刷新页面后，再操作！");
                    }
                    throw new AppException("0", "数据已更新,请更新后再操作！");
                }
                i++;
            }
        }
        return resultList;
    }
    
    /**
     * 通过单据ID查询原始单据，并校验单据是否已被更新
     */
    public List findOldAuthVou(List billids, List planDTOs)
        throws AppException {
        // Reloads by billid and keeps the rows whose lastupdatetime equals that of the submitted
        // voucher with the same billid. A single mismatch throws, and reloaded rows missing from
        // the submitted list are left out.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        
        List list;
        StringBuffer query = new StringBuffer();
        if ((billids == null) || (billids.size() <= 0)) {
            throw new AppException("输入参数错误！");
        }
        else {
            // The IN list starts with 0 and ends with '0'. About every 500 ids it is closed and a
            // new "or billid in" group begins.
            query.append("billid in (0,");
            Iterator it = billids.iterator();
            int x = 1;
            while (it.hasNext()) {
                x++;
                if (x % 500 == 0) {
                    query.append(" 0 ) or billid in (0 ,");
                }
                int i = ((Integer) it.next()).intValue();
                query.append("'" + i).append("',");
                
            }
            query.append("'0' )");
            
            String sql = "select * from " + mainTabName + " t "
                + " where 1=1 and " + query.toString();
            list = planDAO.findPlanMain(sql);
        }
        
        List resultList = new ArrayList();
        
        if (list != null) {
            // 当前取到的单据
            for (int x = 0; x < list.size(); x++) {
                PlanDTO planDTO = (PlanDTO) list.get(x);
                // 进来的单据
                for (int j = 0; j < planDTOs.size(); j++) {
                    PlanDTO oldPlanDTO = (PlanDTO) planDTOs.get(j);
                    
                    if (oldPlanDTO.getBillid() == planDTO.getBillid()) {
                        if (oldPlanDTO.getLastupdatetime() == planDTO.getLastupdatetime()) {
                            resultList.add(planDTO);
                        }
                        else {
                            if (log.isErrorEnabled()) {
                                log.error("单据：BillID为[" + oldPlanDTO.getBillid()
                                    + "]，已被更新，请刷新页面后，再操作！");
                            }
                            throw new AppException("数据已更新！");
                        }
                    }
                }
                
            }
        }
        
        return resultList;
    }
    
    /**
     * 获取单据表所有数据（可以选择是否分页）
     */
    public PaginationDTO findVou(String tablename, int menuid, List stepidList,
        PaginationDTO page, String sqlWhere)
        throws AppException {
        
        // The clause is built with t_planmain as its table, and the page is read from tablename in
        // billid order.
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, mainTabName);
        
        page = planDAO.findAllVouPage(tablename, query, page, "billid");
        return page;
    }
    
    /**
     * 获取单据表所有数据（可以选择是否分页）主界面查询方法，直接查询业务主表和明细表
     */
    public PaginationDTO findSelfVou(int menuid, List stepidList,
        PaginationDTO page, String sqlWhere)
        throws AppException {
        
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, mainTabName);
        
        String orderString = "t.lastauditdate desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
        
        // Plans are joined with their control record and statistics through Oracle (+) outer joins
        // on fromctrlid, so a plan without those rows still appears, with empty balances. Newest
        // audit date and create time come first.
        page = planDAO.findMainVouPage(" ( select c.amt08,c.amt10,c.amt13,c.amt46,c.amt47,c.amt48,c.amt49,c.amt50,a.*,b.curbal,b.endbal,b.originalbal from t_planmain a,t_glbdgctrl b,t_glstatdata c where a.fromctrlid = b.ctrlid(+) and a.fromctrlid = c.ctrlid(+) ) ",
            query, page, orderString);
        
        return page;
    }
    
    /**
     * 获取单据表所有数据（可以选择是否分页）主界面查询方法，直接查询业务表明细表
     */
    public PaginationDTO findSelfVouDetail(int menuid, List stepidList,
        PaginationDTO page, String sqlWhere)
        throws AppException {
        
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, mainTabName);
        
        String orderString = "t.lastauditdate desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
        
        // Uses the same view with fewer statistic columns, read through the detail paging method.
        page = planDAO.findDetailVouPage(" ( select c.amt08,c.amt10,a.*,b.curbal,b.endbal,b.originalbal from t_planmain a,t_glbdgctrl b,t_glstatdata c where a.fromctrlid = b.ctrlid(+) and a.fromctrlid = c.ctrlid(+) ) ",
            query, page, orderString);
        
        return page;
    }
    
    /**
     * 获取主子表所有数据（可以选择是否分页）
     */
    public PaginationDTO findSelfAuthPrint(int vouchtypeid, int menuid,
        List stepidList, PaginationDTO page, String sqlWhere, String maintype)
        throws AppException {
        // Both the clause and the page use the table of the given voucher type, and maintype is
        // passed through to the DAO.
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByID(vouchtypeid
            + "");
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, vouchertype.getTable().getTablecode());
        
        page = planDAO.findVouMainSubPage(vouchertype.getTable().getTablecode(),
            query, maintype, page);
        return page;
    }
    
    /**
     * 获取主子表所有数据（可以选择是否分页）
     */
    public PaginationDTO findSelfAuthPrint(int vouchtypeid, int menuid,
        List stepidList, PaginationDTO page, String sqlWhere, int userId)
        throws AppException {
        
        // Filters by the current user's data rights on t_planmain for the menu and adds sqlWhere
        // with "and" when both parts are present.
        String query = this.dataRightBPO.findUserDataRightByMenu(menuid,
            SecureUtil.getAuthUser().getAccuserid(), 't', mainTabName);
        StringBuffer queryWF = new StringBuffer(query);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            if ((queryWF != null) && (queryWF.length() > 0)) {
                queryWF.append(" and " + sqlWhere);
            }
            else {
                queryWF.append(sqlWhere);
            }
        }
        page = planDAO.findAuthPrintPage(queryWF.toString(), mainTabName, page);
        return page;
    }
    
    /**
     * 获取主子表所有数据（可以选择是否分页）
     */
    public PaginationDTO findAuthPrintPage(int vouchtypeid, int menuid,
        List querylist, List stepidList, PaginationDTO page, String sqlWhere,
        String tableName)
        throws AppException {
        // Data rights are computed for tableName, while findAuthPrintPage pages t_planmain.
        String query = this.dataRightBPO.findUserDataRightByMenu(menuid,
            SecureUtil.getAuthUser().getAccuserid(), 't', tableName);
        StringBuffer queryWF = new StringBuffer(query);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            if ((queryWF != null) && (queryWF.length() > 0)) {
                queryWF.append(" and " + sqlWhere);
            }
            else {
                queryWF.append(sqlWhere);
            }
        }
        page = planDAO.findAuthPrintPage(queryWF.toString(), mainTabName, page);
        return page;
    }
    
    /**
     * 计划追加单据项查询，用于追加单据选择业务子表数据。
     */
    public PaginationDTO findAuthDetailsVou(int vouchtypeid, int menuid,
        List querylist, List stepidList, PaginationDTO page, String sqlWhere)
        throws AppException {
        
        String query = this.dataRightBPO.findUserDataRightByMenu(menuid,
            SecureUtil.getAuthUser().getAccuserid(), 't', "t_planmain");
        StringBuffer queryWF = new StringBuffer(query);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            if ((queryWF != null) && (queryWF.length() > 0)) {
                // sqlWhere is put in parentheses, so an "or" inside it stays within the
                // data-rights condition.
                queryWF.append(" and ( " + sqlWhere + ") ");
            }
            else {
                queryWF.append(" ( " + sqlWhere + ") ");
            }
        }
        page = planDAO.findAllVouPage(mainTabName, queryWF.toString(), page,
            null);
        return page;
    }
    
    /**
     * 计划通知单打印单位列表查询，用于打印明细通知单
     */
    public List findAuthPrintDetails(int vouchtypeid, int menuid,
        List stepidList, String sqlWhere)
        throws AppException {
        
        String query = this.dataRightBPO.findUserDataRightByMenu(menuid,
            SecureUtil.getAuthUser().getAccuserid(), 't', printTabName);
        StringBuffer queryWF = new StringBuffer(query);
        
        // The trailing 0 closes the billstatus list. With no step ids it reads " billstatus in (
        // 0)"; with steps 3 and 4 it reads " billstatus in ( 3,4, 0)".
        String stepid = " billstatus in ( ";
        if (stepidList != null && stepidList.size() > 0) {
            for (int i = 0; i < stepidList.size(); i++) {
                stepid += stepidList.get(i) + ",";
                
            }
        }
        stepid += " 0)";
        queryWF.append(queryWF.length() > 0 ? " and " + stepid : stepid);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            if ((queryWF != null) && (queryWF.length() > 0)) {
                queryWF.append(" and " + sqlWhere);
            }
            else {
                queryWF.append(sqlWhere);
            }
        }
        // Rows come from t_planaccredi, with "1=1 and" in front of the combined clause, and are
        // returned without paging.
        String sql = "select * from " + printTabName + " t "
            + " where 1=1 and " + queryWF.toString();
        return planDAO.findPlanMain(sql);
    }
    
    /**
     * 获得单位计划数据，只查询符合条件的单据
     */
    public PaginationDTO findAuthPrintUnitPlan(int vchTypeId, int menuid,
        List querylist, List stepidList, PaginationDTO page, String sqlWhere,
        String tableName, boolean isAll)
        throws AppException {
        
        // Loads all matching plans: every column when isAll, else only the columns from
        // getSumColumn. It then aggregates them per unit, keeping type 2124 plans in a separate
        // negative group, splits oversized units through rebulidListBeforeSave and pages the
        // result in memory. Each unit gets a new billid and its plans as details.
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, mainTabName);
        
        PaginationDTO vouPage = new PaginationDTO();
        if (isAll) {
            PaginationDTO tempPage = new PaginationDTO();
            tempPage.setAllflag(1);
            
            vouPage = planDAO.findAllVouPage(mainTabName, query, tempPage,
                "billid");
        }
        else {
            PaginationDTO tempPage = new PaginationDTO();
            tempPage.setAllflag(1);
            // 只获取单位需要的字段
            String columnStr = this.getSumColumn("t_planmain", vchTypeId);
            // 只获取计划单据部分字段
            vouPage = planDAO.findVouPage(columnStr, mainTabName, query,
                tempPage, "billid");
        }
        
        // The DAO result is stored on page and read back, so the loop below works on the full
        // unpaged list.
        page.setResult(vouPage.getResult());
        List zPlans = new ArrayList();
        List fPlans = new ArrayList();
        List plans = page.getResult();
        int pSize = plans.size();
        int vchid = 0;
        for (int i = 0; i < pSize; i++) {
            
            PlanDTO plan = (PlanDTO) plans.get(i);
            vchid = plan.getVchtypeid();
            // Type 2124 amounts become negative whatever their stored sign (abs, then negate).
            // Because they are aggregated apart from the rest, positive and negative plans never
            // share a unit.
            if (vchid == 2124) {
                plan.setAmt((plan.getAmt().abs()).negate());
                fPlans.add(plan);
            }
            else {
                zPlans.add(plan);
            }
        }
        
        Vector vPlans = new Vector();
        vPlans.add(zPlans);
        vPlans.add(fPlans);
        
        List tPlans = null;
        List unitResult = null;
        List resultList = new ArrayList();
        for (int j = 0; j < vPlans.size(); j++) {
            
            tPlans = (List) vPlans.elementAt(j);
            // The result is read as two parallel lists: the unit vouchers at index 0 and, at the
            // same position in index 1, the plans behind each unit.
            unitResult = this.paService.unitVouchers(tPlans, vchTypeId,
                vchTypeId, PlanDTO.class);
            
            if (unitResult != null) {
                List units = (List) unitResult.get(0);
                List details = (List) unitResult.get(1);
                
                for (int i = 0; i < units.size(); i++) {
                    PlanDTO voucher = (PlanDTO) units.get(i);
                    voucher.setVchtypeid(vchTypeId);
                    voucher.setTableName(mainTabName);
                    voucher.setDetails((List) details.get(i));
                    resultList.add(voucher);
                }
            }
        }
        
        resultList = this.rebulidListBeforeSave(resultList);
        
        List returnList = new ArrayList();
        
        // When allflag is not 1, the total number of pages is the unit count divided by the page
        // size, rounded up, and the current page is sliced out. 23 units with 10 rows per page
        // give 3 pages, and page 3 holds units 20 to 22. A current page of 0 or less returns every
        // unit.
        if (page.getAllflag() == 1) {
            returnList = resultList;
        }
        else if ((resultList != null) && (resultList.size() > 0)) {
            int voucherNum = resultList.size();
            // 先查询全部，再按页截取
            page.setTotalrows(voucherNum);
            
            int rowNum = page.getRows();
            
            int pageNum = voucherNum / rowNum;
            if ((pageNum * rowNum) < voucherNum) {
                pageNum++;
            }
            
            page.setTotalpages(pageNum);
            
            int currpageNum = page.getCurrpage();
            
            if (currpageNum > 0) {
                int currrowNum = (currpageNum - 1) * rowNum;
                if ((currrowNum + rowNum) <= voucherNum) {
                    
                    for (int i = currrowNum; i < currrowNum + rowNum; i++) {
                        returnList.add(resultList.get(i));
                    }
                }
                else {
                    for (int i = currrowNum; i < voucherNum; i++) {
                        returnList.add(resultList.get(i));
                    }
                }
            }
            else {
                returnList = resultList;
            }
        }
        
        // 生成ID
        for (int i = 0; i < resultList.size(); i++) {
            // Billids are drawn for every unit, including units outside the returned page.
            PlanDTO voucher = (PlanDTO) resultList.get(i);
            voucher.setBillid(planDAO.getSequence(voucher.getTableName()));
        }
        
        page.setResult(returnList);
        return page;
    }
    
    /**
     * Builds the select list from the voucher type's rule columns plus the DetailList UI columns,
     * in upper case and without duplicates, since they are collected as map keys. Their order is
     * therefore not fixed.
     */
    private String getSumColumn(String tablename, int vchTypeId) {
        List columnList = this.getRuByVchtypeId(tablename, vchTypeId,
            vchTypeId);
        
        HashMap map = new HashMap();
        for (int i = 0; i < columnList.size(); i++) {
            String str = ((HashMap) columnList.get(i)).get("columncode").toString();
            map.put(str.toUpperCase(), "");
        }
        
        // 获取明细元素，用于汇总
        String detailColumns = AppUtil.getUIListColumns("DetailList");
        
        // A DetailList value of "*" is returned as it is and selects every column, ignoring the
        // rule columns.
        if (detailColumns.equals("*")) {
            return detailColumns;
        }
        
        String[] detailColumnArr = detailColumns.split(",");
        for (int i = 0; i < detailColumnArr.length; i++) {
            if (!map.containsKey((detailColumnArr[i]).toUpperCase())) {
                map.put(detailColumnArr[i].toUpperCase(), "");
            }
        }
        
        StringBuffer strBuff = new StringBuffer("");
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            strBuff.append(key).append(",");
        }
        
        // Drops the comma that follows the last column.
        return strBuff.toString().substring(0, strBuff.toString().length() - 1);
    }
    
    /**
     * 计划单位汇总单据
     */
    public PaginationDTO findUnitPlan(int vchTypeId, int menuid,
        List querylist, List stepidList, PaginationDTO page, String sqlWhere,
        String tableName)
        throws AppException {
        
        // Aggregates matching plans per unit like findAuthPrintUnitPlan, but over the DAO page as
        // queried. An empty tableName falls back to t_planmain. The result page always has allflag
        // 1 and current page 1.
        if (tableName == null || "".equals(tableName)) {
            tableName = mainTabName;
        }
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, tableName);
        
        PaginationDTO voucherPage = planDAO.findAllVouPage(tableName, query,
            page, null);
        
        List zPlans = new ArrayList();
        List fPlans = new ArrayList();
        
        List plans = voucherPage.getResult();
        int pSize = plans.size();
        int vchtypeid = 0;
        for (int i = 0; i < pSize; i++) {
            
            PlanDTO plan = (PlanDTO) plans.get(i);
            vchtypeid = plan.getVchtypeid();
            if (vchtypeid == 2124) {
                
                plan.setAmt((plan.getAmt().abs()).negate());
                fPlans.add(plan);
            }
            else {
                zPlans.add(plan);
            }
        }
        
        Vector vPlans = new Vector();
        vPlans.add(zPlans);
        vPlans.add(fPlans);
        
        List tPlans = null;
        List unitResult = null;
        List resultList = new ArrayList();
        for (int j = 0; j < vPlans.size(); j++) {
            
            tPlans = (List) vPlans.elementAt(j);
            unitResult = this.paService.unitVouchers(tPlans, vchTypeId,
                vchTypeId, PlanDTO.class);
            
            if (unitResult != null) {
                List units = (List) unitResult.get(0);
                List details = (List) unitResult.get(1);
                
                for (int i = 0; i < units.size(); i++) {
                    PlanDTO voucher = (PlanDTO) units.get(i);
                    voucher.setVchtypeid(vchTypeId);
                    voucher.setTableName(tableName);
                    // Here billids are drawn as the units are built, before account matching.
                    voucher.setBillid(planDAO.getSequence(voucher.getTableName()));
                    voucher.setDetails((List) details.get(i));
                    resultList.add(voucher);
                }
                
                // 帐户匹配规则--
                if (unitResult.get(0) != null
                    && ((List) unitResult.get(0)).size() > 0) {
                    
                    // Account matching and bank data are applied to each group's units through
                    // payVoucherBO.
                    this.payVoucherBO.calBankAccRule((List) unitResult.get(0));
                }
                
                // 设置收款人、付款人信息
                this.payVoucherBO.setBankAccInfo((List) unitResult.get(0));
                
            }
        }
        PaginationDTO result = new PaginationDTO();
        result.setAllflag(1);
        result.setCurrpage(1);
        result.setResult(resultList);
        return result;
    }
    
    /**
     * 查询控制表数据，匹配归集和条拓账户后按单位汇总
     */
    public PaginationDTO findEnterAcctAdvice(int vchTypeId, String view,
        int menuid, String queryWhere, PaginationDTO page)
        throws AppException {
        // Reads control-record rows through view and runs account matching and bank lookup twice,
        // with vchtypeid set first to 2127 and then to 2151 so that each pass uses that type's
        // settings. It then aggregates twice: per unit, and again over each unit's plans to form
        // its details. An empty result returns an empty page with allflag 1.
        List resultList = new ArrayList();
        StringBuffer query = new StringBuffer();
        
        String dataRightWhere = this.appUtil.createAllWhere(menuid, null,
            queryWhere, "T_GLBDGCTRL");
        
        query.append(dataRightWhere);
        // 控制表单据
        page = planDAO.find(view, query.toString(), page);
        List planList = page.getResult();
        
        // 设置临时的业务单据类型，用于取归集清算的设置信息
        for (int i = 0; i < planList.size(); i++) {
            PlanDTO plan = (PlanDTO) planList.get(i);
            plan.setVchtypeid(2127);
        }
        
        // 匹配账户
        planList = this.calBankAccRule(planList);
        this.setBankAccInfo(planList);
        
        // 设置临时的业务单据类型，用于取条拓的设置信息
        for (int i = 0; i < planList.size(); i++) {
            PlanDTO plan = (PlanDTO) planList.get(i);
            // Overwrites the first pass's type, so the second matching pass and the first
            // aggregation both see 2151.
            plan.setVchtypeid(2151);
        }
        // 匹配账户
        planList = this.calBankAccRule(planList);
        this.setBankAccInfo(planList);
        
        if (CollectionUtils.isEmpty(planList)) {
            PaginationDTO result = new PaginationDTO();
            result.setAllflag(1);
            result.setCurrpage(1);
            result.setResult(resultList);
            return result;
        }
        
        // 单位汇总
        List unitRows = this.paService.unitVouchers(planList,
            ((PlanDTO) planList.get(0)).getVchtypeid(), vchTypeId,
            PlanDTO.class);
        // Index 0 holds the units and index 1 the plans behind each unit, at the same position.
        List rows = (List) unitRows.get(0);
        List rowDetails = (List) unitRows.get(1);
        
        for (int i = 0; i < rows.size(); i++) {
            PlanDTO appVou = (PlanDTO) rows.get(i);
            try {
                List unitAdvice = this.paService.unitVouchers(
                    (List) rowDetails.get(i), vchTypeId, vchTypeId,
                    PlanDTO.class);
                List advices = (List) unitAdvice.get(0);
                appVou.setDetails(advices);
            }
            catch (AppException e) {
                // Error code 80033 from the second aggregation is tolerated by keeping the unit's
                // plans as its details. Any other AppException is raised again.
                if (!e.getCode().equals("80033")) {
                    throw e;
                }
                appVou.setDetails((List) rowDetails.get(i));
            }
            resultList.add(appVou);
        }
        page.setResult(resultList);
        return page;
    }
    
    /**
     * 获取控制表所有数据（可以选择是否分页）
     * 
     * @throws AppException
     */
    public PaginationDTO findCtrl(String voucherTypeCode, int menuid,
        List querylist, List stepidList, PaginationDTO page, String sqlWhere)
        throws AppException {
        
        // 得到单据类型
        VoucherTypeDTO vouchertype = null;
        // Pages control statistics for the business-control type of the voucher type. When the
        // code yields no type, the query uses bctypeid 0.
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, ctrlTabName);
        
        int bctypeid = 0;
        if (vouchertype != null) {
            bctypeid = vouchertype.getBctype().getBctypeid();
        }
        
        try {
            page = bcService.findStatDataByBctype(bctypeid,
                query, page);
        }
        catch (AppException e) {
            e.printStackTrace();
            throw new AppException("0", e.getMessageNoCode());
        }
        return page;
    }
    
    /**
     * 获取控制表所有数据（查询可设置收款人账户的数据）
     * 
     * @throws AppException
     */
    public PaginationDTO findCtrlSetGatherBank(String voucherTypeCode,
        int menuid, List stepidList, PaginationDTO page, String sqlWhere,
        int paytype, String sysParamCode)
        throws AppException {
        // 得到单据类型
        VoucherTypeDTO vouchertype = null;
        // Reads control records from T_GLBdgCtrl with account=1861 plus the business-control
        // type's SQL. When the type's account rules include GATHERINGBANKACCOUNT, the first
        // computed account id is stored on each row and its bank data filled in. Each row also
        // gets the voucher type, the paytype when it is not 0, and inditext1 "0" when null.
        // Finally the defaults from setting sysParamCode are applied.
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, ctrlTabName);
        
        String bctypeSql = "";
        if (vouchertype != null) {
            bctypeSql = vouchertype.getBctype().getSql();
        }
        
        // An empty clause makes account=1861 the start of the filter; otherwise it is added with
        // "and".
        if (query != null && !"".equals(query)) {
            query = query + " and account=1861";
            if (bctypeSql != null && !"".equals(bctypeSql)) {
                query = query + " and " + bctypeSql;
            }
        }
        else {
            query = "account=1861";
            if (bctypeSql != null && !"".equals(bctypeSql)) {
                query = query + " and " + bctypeSql;
            }
        }
        
        page = planDAO.findPageBySql("*", null, query, page,
            "T_GLBdgCtrl", null, PlanDTO.class);
        
        List list = new ArrayList();
        List reList = new ArrayList();
        if (page != null) {
            list = page.getResult();
        }
        
        // 银行账户匹配规则
        List accountList = this.accCalRuDAO.getAcctRuleColumn(vouchertype.getVchtypeid()
            + "");
        
        boolean flag = false;
        for (int k = 0; k < accountList.size(); k++) {
            String code = accountList.get(k) + "";
            if (code.equalsIgnoreCase("GATHERINGBANKACCOUNT")) {
                flag = true;
                break;
            }
        }
        
        for (int i = 0; i < list.size(); i++) {
            PlanDTO planDTO = (PlanDTO) list.get(i);
            try {
                if (paytype != 0) {
                    planDTO.setPaytype(paytype);
                }
                planDTO.setVchtypeid(vouchertype.getVchtypeid());
                if (planDTO.getInditext1() == null) {
                    planDTO.setInditext1("0");
                }
                
                if (flag) {
                    // Only the first value of the computed account array is used.
                    int[] value = this.accCalRuDAO.findAccount(planDTO,
                        "GATHERINGBANKACCOUNT");
                    if (value != null && value.length > 0) {
                        DTOUtil.setValue(planDTO, "gatheringbankaccount",
                            new Integer(value[0]));
                        setBankAcctInfo(planDTO);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", "属性转换异常：" + e.toString());
            }
            reList.add(planDTO);
        }
        reList = setSysParamSetDefaultValue(sysParamCode, reList);
        page.setResult(reList);
        return page;
    }
    
    /**
     * 获取控制表所有数据（银行账户取值）
     * 
     * @throws AppException
     */
    public PaginationDTO findCenterCtrlSetGatherBank(String voucherTypeCode,
        int menuid, List stepidList, PaginationDTO page, String sqlWhere,
        int paytype, String sysParamCode)
        throws AppException {
        // 得到单据类型
        VoucherTypeDTO vouchertype = null;
        // Pages control records with bank account data by agency and copies each CtrlRecordDTO
        // into a new PlanDTO.
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, ctrlTabName);
        
        int bctypeid = 0;
        if (vouchertype != null) {
            bctypeid = vouchertype.getBctype().getBctypeid();
        }
        
        page = planDAO.findBankAccountInfoByBdgagency(bctypeid, query, page);
        
        // Prints the generated SQL to standard output.
        System.out.println("公会经费新增:" + page.getQuerySQL());
        
        List list = new ArrayList();
        List reList = new ArrayList();
        if (page != null) {
            list = page.getResult();
        }
        
        PropertyUtilsBean beanUtils = new PropertyUtilsBean();
        for (int i = 0; i < list.size(); i++) {
            PlanDTO planDTO = new PlanDTO();
            CtrlRecordDTO ctrlRecordDTO = (CtrlRecordDTO) list.get(i);
            try {
                beanUtils.copyProperties(planDTO, ctrlRecordDTO);
                if (paytype != 0) {
                    planDTO.setPaytype(paytype);
                }
                planDTO.setVchtypeid(vouchertype.getVchtypeid());
                if (planDTO.getInditext1() == null) {
                    planDTO.setInditext1("0");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", "属性转换异常：" + e.toString());
            }
            reList.add(planDTO);
        }
        beanUtils = null;
        
        // Defaults are applied before account matching, so defaulted fields are in place when
        // calBankAccRule runs. Bank data is filled last.
        reList = setSysParamSetDefaultValue(sysParamCode, reList);
        
        reList = calBankAccRule(reList);// 匹配账号
        setBankAccInfo(reList);
        
        page.setResult(reList);
        return page;
    }
    
    /**
     * 获取控制表数据
     * 
     * @throws AppException
     */
    public PlanDTO findCtrl(int ctrlid, int ctrltypeid)
        throws AppException {
        
        // Copies the control statistics record into a new PlanDTO. When no record is found, an
        // empty PlanDTO is returned.
        GLStatDataDTO ctrlRecordDTO = new GLStatDataDTO();
        PlanDTO planDTO = new PlanDTO();
        try {
            ctrlRecordDTO = bcService.findStatDataByIdAndType(ctrlid,
                ctrltypeid);
        }
        catch (AppException e) {
            throw new AppException("0", "查询控制表异常：" + e.getMessageNoCode());
        }
        
        PropertyUtilsBean beanUtils = new PropertyUtilsBean();
        if (ctrlRecordDTO != null) {
            try {
                beanUtils.copyProperties(planDTO, ctrlRecordDTO);
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", "属性转换异常：" + e.toString());
                
            }
        }
        beanUtils = null;
        return planDTO;
    }
    
    /**
     * 获取控制表数据
     * 
     * @throws AppException
     */
    public PlanDTO copyFindCtrl(String voucherTypeCode, Long ctrlid,
        int menuid, List querylist, List stepidList, PaginationDTO page,
        String sqlWhere, PlanDTO planDTO)
        throws AppException {
        // 得到单据类型
        VoucherTypeDTO vouchertype = null;
        // Fetches control records for the business-control type, filtered by sqlWhere and, when
        // given and not 0, the ctrlid.
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        StringBuffer queryWF = new StringBuffer();
        int bctypeid = 0;
        if (vouchertype != null) {
            bctypeid = vouchertype.getBctype().getBctypeid();
        }
        
        // 查询一条控制记录
        page.setCurrpage(1);
        // Asks for the first page without the all-rows flag.
        page.setAllflag(0);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            queryWF.append(" ( " + sqlWhere + ") ");
            if (ctrlid != null && ctrlid.intValue() != 0) {
                queryWF.append(" and ( ctrlid = " + ctrlid.intValue()
                    + " ) ");
            }
        }
        else {
            if (ctrlid != null && ctrlid.intValue() != 0) {
                queryWF.append("ctrlid = " + ctrlid.intValue());
            }
        }
        
        try {
            page = bcService.findCtrlRecords(bctypeid, queryWF.toString(),
                page, null);
        }
        catch (AppException e) {
            throw new AppException("0", "查询控制表异常，异常如下：" + e.toString());
        }
        
        if (page != null) {
            for (Iterator it = page.getResult().iterator(); it.hasNext();) {
                CtrlRecordDTO cdto = (CtrlRecordDTO) it.next();
                try {
                    // Every record is copied onto the same planDTO, so with several results the
                    // last one wins.
                    PropertyUtils.copyProperties(planDTO, cdto);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw new AppException("0", "属性复制错误，异常如下：" + e.toString());
                }
            }
        }
        
        return planDTO;
    }
    
    /**
     * 计划管理，查询单据状态 billstatus in （）
     */
    public String getBillStatus(List relist) {
        // Joins the stepdescid values into a billstatus IN clause that ends in 0, such as "
        // billstatus in ( 3,4, 0 )". A null or empty list gives " billstatus in (  0 )".
        StringBuffer sf = new StringBuffer(" billstatus in ( ");
        if (relist != null && relist.size() > 0) {
            for (int i = 0; i < relist.size(); i++) {
                Map reMap = (Map) relist.get(i);
                sf.append(reMap.get("stepdescid")).append(",");
            }
        }
        sf.append(" 0 )");
        return sf.toString();
    }
    
    /**
     * Applies setBankAcctInfo to each voucher. A null or empty list does nothing.
     */
    public void setBankAccInfo(List vouList)
        throws AppException {
        if ((vouList != null) && (vouList.size() > 0)) {
            for (int i = 0; i < vouList.size(); i++) {
                this.setBankAcctInfo((PlanDTO) vouList.get(i));
            }
        }
    }
    
    /**
     * Recomputes inditext7 for modified vouchers. For each stored original, the available balance
     * is the control record's current balance plus the old amount, and the new inditext7 is that
     * balance minus the new amount. With curbal 700, old amount 300 and new amount 250, inditext7
     * becomes 750. A voucher whose billid has no stored original raises an AppException.
     */
    public List setInditext7(List vouList, String oldbillids)
        throws AppException {
        String oldstr = CommonTools.buildDataForIN(oldbillids, "billid");
        
        List oldvouList = planDAO.findOriDTOBySql(oldstr);
        Map oldamt = new HashMap();
        for (int i = 0; (oldvouList != null) && (i < oldvouList.size()); i++) {
            PlanDTO oldplanDTO = (PlanDTO) oldvouList.get(i);
            CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(
                oldplanDTO.getFromctrlid(), 1);
            oldamt.put(oldplanDTO.getBillid() + "", recodeDTO.getCurbal().add(
                oldplanDTO.getAmt()));
            
        }
        // 更新单据的inditext7
        for (int i = 0; (vouList != null) && (i < vouList.size()); i++) {
            PlanDTO tempplanDTO = (PlanDTO) vouList.get(i);
            
            Object obj = oldamt.get(tempplanDTO.getBillid() + "");
            BigDecimal newamt = tempplanDTO.getAmt();
            if (obj == null) {
                throw new AppException("0", "更新计划业务单据失败！未找到对应"
                    + tempplanDTO.getBillid() + "");
            }
            
            tempplanDTO.setInditext7(((BigDecimal) (obj)).subtract(newamt).toString());
            
        }
        
        return vouList;
    }
    
    /**
     * 银行账户匹配细化方法
     * 
     * @param vouDTO
     * @throws AppException
     */
    public void setBankAcctInfo(PlanDTO vouDTO)
        throws AppException {
        // 查询付款人帐户信息
        if (vouDTO.getPaymentbankaccount() != 0) {
            // Each of the payment, gather, gathering and clearing accounts is looked up as a
            // bankaccount element by itemid, and its bank as a bank element by agentbank. Names
            // and codes are filled from them. A zero id, or no account element, leaves that group
            // unchanged. Payment and gathering also take province and city when present.
            List listBankAccount = this.dicService.findElementCodeByElement(
                "bankaccount",
                new StringBuffer().append(" itemid = ").append(
                    vouDTO.getPaymentbankaccount()).toString());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = this.dicService.findElementCodeByElement("bank",
                    new StringBuffer().append(" itemid = ").append(
                        hmBankAccount.get("agentbank")).toString());
                vouDTO.setPaymentbankname(((HashMap) listBank.get(0)).get(
                    "name").toString());
                vouDTO.setPaymentbankacctname(hmBankAccount.get("wholename").toString());
                vouDTO.setPaymentbankacctcode(hmBankAccount.get("code").toString());
                // 设置付款人开户行省份、城市
                if (hmBankAccount.get("province") != null) {
                    vouDTO.setPaymentbankprovince((String) hmBankAccount.get("province"));
                }
                if (hmBankAccount.get("city") != null) {
                    vouDTO.setPaymentbankcity((String) hmBankAccount.get("city"));
                }
            }
        }
        // 查询划款人帐户信息
        if (vouDTO.getGatherbankaccount() != 0) {
            List listBankAccount = this.dicService.findElementCodeByElement(
                "bankaccount",
                new StringBuffer().append(" itemid = ").append(
                    vouDTO.getGatherbankaccount()).toString());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = this.dicService.findElementCodeByElement("bank",
                    new StringBuffer().append(" itemid = ").append(
                        hmBankAccount.get("agentbank")).toString());
                vouDTO.setGatherbank(Integer.parseInt(hmBankAccount.get(
                    "agentbank").toString()));
                vouDTO.setGatherbankname(((HashMap) listBank.get(0)).get(
                    "name").toString());
                vouDTO.setGatherbankacctname(hmBankAccount.get("wholename").toString());
                vouDTO.setGatherbankacctcode(hmBankAccount.get("code").toString());
            }
        }
        
        // 收款人帐户信息
        if (vouDTO.getGatheringbankaccount() != 0) {
            List listBankAccount = this.dicService.findElementCodeByElement(
                "bankaccount",
                new StringBuffer().append(" itemid = ").append(
                    vouDTO.getGatheringbankaccount()).toString());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                // 没有录入收款帐户时
                if (vouDTO.getGatheringbankname() == null
                    && vouDTO.getGatheringbankacctname() == null
                    && vouDTO.getGatheringbankacctcode() == null) {
                    // The gathering data is filled from the account only when all three gathering
                    // text fields are null, so text the user entered is kept.
                    HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                    List listBank = this.dicService.findElementCodeByElement(
                        "bank",
                        new StringBuffer().append(" itemid = ").append(
                            hmBankAccount.get("agentbank")).toString());
                    
                    vouDTO.setGatheringbankname(((HashMap) listBank.get(0)).get(
                        "name").toString());
                    vouDTO.setGatheringbankacctname(hmBankAccount.get(
                        "wholename").toString());
                    vouDTO.setGatheringbankacctcode(hmBankAccount.get("code").toString());
                    
                    // 设置收款人开户行省份、城市
                    if (hmBankAccount.get("province") != null) {
                        vouDTO.setGatheringbankprovince((String) hmBankAccount.get("province"));
                    }
                    if (hmBankAccount.get("city") != null) {
                        vouDTO.setGatheringbankcity((String) hmBankAccount.get("city"));
                    }
                }
            }
        }
        // 收款人账户信息写入text11~text13
        vouDTO.setText11(vouDTO.getGatheringbankacctcode());
        // The gathering data is copied into text11 to text13. Then, for every voucher type except
        // 2191, the gathering account id is set to 0, so afterwards only the text fields carry it.
        vouDTO.setText12(vouDTO.getGatheringbankacctname());
        vouDTO.setText13(vouDTO.getGatheringbankname());
        
        // 除2191单据类型外，收款人账户ID置为0
        if (2191 != vouDTO.getVchtypeid())
            vouDTO.setGatheringbankaccount(0);
        
        // 查询清算帐户信息
        if (vouDTO.getClearbankaccount() != 0) {
            List listBankAccount = this.dicService.findElementCodeByElement(
                "bankaccount",
                new StringBuffer().append(" itemid = ").append(
                    vouDTO.getClearbankaccount()).toString());
            if (listBankAccount != null && listBankAccount.size() > 0) {
                HashMap hmBankAccount = (HashMap) listBankAccount.get(0);
                List listBank = this.dicService.findElementCodeByElement("bank",
                    new StringBuffer().append(" itemid = ").append(
                        hmBankAccount.get("agentbank")).toString());
                vouDTO.setClearbankname(((HashMap) listBank.get(0)).get(
                    "name").toString());
                vouDTO.setClearbank(Integer.parseInt(hmBankAccount.get(
                    "agentbank").toString()));
                vouDTO.setClearbankacctname(hmBankAccount.get("wholename").toString());
                vouDTO.setClearbankacctcode(hmBankAccount.get("code").toString());
            }
        }
    }
    
    /**
     * 支付交易 将子单据的金额更新到主单据
     * 
     * @param vouDTO
     */
    protected void initBcInfo(VouDTO vouDTO) {
        // With details, each detail is marked as target and its start amount set to its amount, or
        // 0 when null. The parent's amount and start amount become the sum, so details of 100, 50
        // and null give 150.
        List list = vouDTO.getDetails();
        if (list != null && list.size() > 0) {
            BigDecimal amt = new BigDecimal(0);
            BigDecimal tempAmt = new BigDecimal(0);
            VouDTO appSub = null;
            int loopJ = list.size();
            for (int i = 0; i < loopJ; i++) {
                appSub = (VouDTO) list.get(i);
                appSub.setTo(true);
                
                if (appSub.getAmt() != null) {
                    tempAmt = appSub.getAmt();
                } else {
                    tempAmt = new BigDecimal(0);
                }
                appSub.setStartamt(tempAmt);
                amt = amt.add(tempAmt);
                list.set(i, appSub);
            }
            vouDTO.setAmt(amt);
            vouDTO.setStartamt(amt);
        } else {
            // 单表计划：来源为指标的控制记录，本身为目标（总账分录按单据号关联）
            vouDTO.setFrom(vouDTO.getFromctrlid() != 0);
            // A voucher without details is always the target, and the source only when fromctrlid
            // is not 0.
            vouDTO.setTo(true);
            vouDTO.getBillidsValid();
        }
        vouDTO.setDetails(list);
    }
    
    /**
     * 查询额度通知单
     */
    public PaginationDTO queryAccrediNotice(int menuid, List stepidList,
        PaginationDTO page, String sqlWhere)
        throws AppException {
        
        // The clause is built for t_planaccredi, and rows come back newest audit date and create
        // time first.
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, printTabName);
        
        String orderString = "t.lastauditdate desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
        page = planDAO.findAllVouPage(printTabName, query, page, orderString);
        
        return page;
    }
    
    /**
     * 查询额度汇总清算通知单
     */
    public PaginationDTO queryAccrediClear(int menuid, List stepidList,
        PaginationDTO page, String sqlWhere)
        throws AppException {
        // Like queryAccrediNotice, but on t_planaccrediclear.
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, accrediClearTabName);
        String orderString = "t.lastauditdate desc,t.createtime desc,t.bdgmanagedivision desc,t.bdgagency asc,t.billid";
        page = planDAO.findAllVouPage(accrediClearTabName, query, page,
            orderString);
        return page;
    }
    
    /**
     * 获取主子表所有数据（可以选择是否分页），计划汇总清算使用
     */
    public PaginationDTO findSelfAuthPrintBank(int vouchtypeid, int menuid,
        List stepidList, PaginationDTO page, String sqlWhere, int userId)
        throws AppException {
        
        // Uses the same data-rights filter as findSelfAuthPrint, but reads through the bank paging
        // method.
        String query = this.dataRightBPO.findUserDataRightByMenu(menuid,
            SecureUtil.getAuthUser().getAccuserid(), 't', mainTabName);
        
        StringBuffer queryWF = new StringBuffer(query);
        
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim()))) {
            if ((queryWF != null) && (queryWF.length() > 0)) {
                queryWF.append(" and " + sqlWhere);
            }
            else {
                queryWF.append(sqlWhere);
            }
        }
        page = planDAO.findAuthPrintPageBank(queryWF.toString(), mainTabName,
            page);
        return page;
    }
    
    /**
     * 单位计划汇总发送审计
     */
    public HashMap sendAuditdataInnerPlan(List planDTOList)
        throws AppException {
        // Sends the plans to the workflow service as operation 12 for the current user. The cancel
        // variant below sends the same operation with the cancel flag set.
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(12);
        
        return this.wfService.doAction2(
            operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
            SecureUtil.getAuthUser().getAccuserid(), planDTOList);
    }
    
    /**
     * 单位计划汇总发送审计撤销
     */
    public HashMap cancelSendAuditdataInnerPlan(List planDTOList)
        throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(12);
        operateTypeDTO.setCancel(true);
        
        return this.wfService.doAction2(
            operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
            SecureUtil.getAuthUser().getAccuserid(), planDTOList);
    }
    
    /**
     * 废弃汇总计划
     */
    public HashMap abolishBillPlan(List planDTOList)
        throws AppException {
        // Uses workflow operation 51.
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        // 废弃汇总计划工作流
        operateTypeDTO.setOperattype(51);
        
        return this.wfService.doAction2(
            operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
            SecureUtil.getAuthUser().getAccuserid(), planDTOList);
    }
    
    /**
     * 控制表信息列表记载。可修改gatheringbankaccount，即收账账户
     * 
     * @param voucherTypeCode
     * @param menuid
     * @param stepidList
     * @param page
     * @param sqlWhere
     * @return
     * @throws AppException
     */
    public PaginationDTO findctrlList(String voucherTypeCode, int menuid,
        List stepidList, PaginationDTO page, String sqlWhere)
        throws AppException {
        // 获取系统参数，是否需要执行此方法
        String sysParamCode = "plan_gatherbankctrl";
        
        // The paramoption of setting plan_gatherbankctrl lists voucher type codes. A listed code
        // queries with that setting's defaults; an unlisted one queries without them, chosen once
        // the last token has passed. setAMTFromRule then computes the amounts. When paramoption is
        // blank, the page comes back as it was passed in, without a query.
        try {
            SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode(sysParamCode);
            
            if (systemSetDTO.getParamoption() != null
                && !"".equals(systemSetDTO.getParamoption().trim())) {
                StringTokenizer vchcodes = new StringTokenizer(
                    systemSetDTO.getParamoption(), ",");
                while (vchcodes.hasMoreTokens()) {
                    String vchcode = vchcodes.nextToken();
                    if (voucherTypeCode.equals(vchcode)) {
                        page = this.findCtrlSetGatherBank(voucherTypeCode,
                            menuid, stepidList, page, sqlWhere, 0,
                            sysParamCode);
                        break;
                    }
                    else if (!vchcodes.hasMoreTokens()) {
                        page = this.findCtrlSetGatherBank(voucherTypeCode,
                            menuid, stepidList, page, sqlWhere, 0, null);
                        break;
                    }
                }
                
                if (page != null && page.getResult() != null) {
                    page.setResult(this.setAMTFromRule(voucherTypeCode,
                        page.getResult()));
                }
            }
        }
        catch (AppException e) {
            // An AppException keeps its code, and any other exception becomes code "0" with its
            // message.
            throw new AppException(e.getCode(), e.getMessageNoCode());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0", e.getMessage());
        }
        return page;
    }
    
    /**
     * 按取值规则计算申请金额：ruletype为1按比例，为2按固定金额
     */
    public List setAMTFromRule(String vchcode, List list)
        throws AppException {
        
        // Applies the first rule with systempretag "1" to every row. Ruletype "1" takes a
        // percentage: amount = curbal × rulevalue / 100, rounded half up to precision digits, and
        // curbal drops by it. Curbal 1000 with rule 15 and precision 2 gives 150.00 and leaves
        // 850.00. Rule types other than "1" and "2" leave the rows unchanged.
        List amtruleList = this.findAMTRULE(vchcode);
        
        if (amtruleList != null && amtruleList.size() > 0) {
            for (int i = 0; i < amtruleList.size(); i++) {
                Map ruleMap = (Map) amtruleList.get(i);
                
                // 是否使用此规则，当前只有一种规则适用
                if ("1".equals(ruleMap.get("systempretag"))) {
                    BigDecimal rulevalue = new BigDecimal(
                        (String) ruleMap.get("rulevalue"));
                    int scale = Integer.parseInt((String) ruleMap.get("precision"));
                    // 比例
                    if ("1".equals(ruleMap.get("ruletype"))) {
                        for (int m = 0; m < list.size(); m++) {
                            PlanDTO planDTO = (PlanDTO) list.get(m);
                            BigDecimal amt = planDTO.getCurbal().multiply(
                                rulevalue).divide(new BigDecimal("100"), scale,
                                BigDecimal.ROUND_HALF_UP);
                            
                            planDTO.setAmt(amt);
                            planDTO.setCurbal(planDTO.getCurbal().subtract(amt));
                            list.set(m, planDTO);
                        }
                        return list;
                    }
                    // 固定金额
                    else if ("2".equals(ruleMap.get("ruletype"))) {
                        for (int m = 0; m < list.size(); m++) {
                            // 余额不小于固定金额时申请固定金额，否则申请全部余额
                            PlanDTO planDTO = (PlanDTO) list.get(m);
                            // Ruletype "2" applies the fixed amount when the balance covers it,
                            // and otherwise the whole balance. A rule of 500 on curbal 300 gives
                            // amount 300 and curbal 0.
                            if (planDTO.getCurbal().doubleValue() >= rulevalue.doubleValue()) {
                                planDTO.setAmt(rulevalue.divide(new BigDecimal("1"),
                                    scale, BigDecimal.ROUND_HALF_UP));
                                planDTO.setCurbal(planDTO.getCurbal().subtract(
                                    planDTO.getAmt()));
                            }
                            else {
                                planDTO.setAmt(planDTO.getCurbal());
                                planDTO.setCurbal(new BigDecimal("0"));
                            }
                            
                            list.set(m, planDTO);
                        }
                    }
                    return list;
                }
            }
            return list;
        }
        else {
            return list;
        }
    }
    
    /**
     * 获取取值规则
     */
    public List findAMTRULE(String vchcode)
        throws AppException {
        // A null result from the DAO becomes an empty list, so callers can check the size alone.
        List reList = planDAO.findAMTRULE(vchcode);
        if (reList == null) {
            return new ArrayList();
        }
        else {
            return planDAO.findAMTRULE(vchcode);
        }
    }
    
    /**
     * 控制表列表取系统参数表里默认值
     */
    public List setSysParamSetDefaultValue(String systemParamCode, List list)
        throws AppException {
        
        // The list comes back untouched when the code is empty or the setting's paramdata is
        // blank. It also comes back untouched when the lookup or the applying throws, which is
        // only logged as a missing configuration.
        if (systemParamCode == null || "".equals(systemParamCode)) {
            return list;
        }
        try {
            SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode(systemParamCode);
            if (systemSetDTO.getParamdata() == null
                || "".equals(systemSetDTO.getParamdata().trim())) {
                return list;
            }
            else {
                return setDefaultValues(systemSetDTO.getParamdata(), list);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (log.isErrorEnabled()) {
                log.error(" 系统参数表缺少" + systemParamCode + "参数的配置");
            }
        }
        return list;
    }
    
    /**
     * 控制表列表取系统参数表里默认值
     */
    public List setDefaultValues(String defaultvalues, List planList)
        throws AppException {
        // paramdata is a comma list of column=value pairs, and both parts are lowercased. For a
        // T_PLANMAIN column without a source table, the value is set as text. Otherwise the
        // element with that code in the column's source element is looked up and its itemid set as
        // an Integer; when no element matches, nothing is set. A pair without "=" makes the second
        // nextToken throw NoSuchElementException.
        if (null != defaultvalues && !"".equals(defaultvalues.trim())) {
            StringTokenizer defaultvalue = new StringTokenizer(defaultvalues,
                ",");
            while (defaultvalue.hasMoreTokens()) {
                String codevalues = defaultvalue.nextToken();
                if ("".equals(codevalues)) {
                    continue;
                }
                StringTokenizer codevalue = new StringTokenizer(codevalues, "=");
                String code = codevalue.nextToken().toLowerCase();
                String value = codevalue.nextToken().toLowerCase();
                
                ColumnDTO columnDTO = this.dicService.findColumnByColumnCode(
                    "T_PLANMAIN", code.trim());
                String sourcetable = columnDTO.getSourcetable();
                
                if (planList == null || planList.size() <= 0)
                    continue;
                
                for (int m = 0; m < planList.size(); m++) {
                    Object planDto = planList.get(m);
                    if (null == sourcetable || "".equals(sourcetable.trim())) {
                        
                        DTOUtil.setValue(planDto, columnDTO.getColumncode(),
                            value);
                    }
                    else {
                        CommonElementDTO commonElementDTO = this.dicService.findElementInfoByCode(
                            columnDTO.getSourceelement(), value);
                        if (null != commonElementDTO) {
                            
                            DTOUtil.setValue(planDto, columnDTO.getColumncode(),
                                Integer.valueOf(commonElementDTO.getItemid().toString()));
                        }
                    }
                    
                    planList.set(m, planDto);
                }
                
            }
            
        }
        return planList;
    }
    
    /**
     * 保存一组制定计划
     */
    public HashMap saveCreatePlan(PaginationDTO page, List plansList,
        ConfigElement editFormElement, int vchtypeid)
        throws AppException {
        
        // Saves only plans with opertype 1. Each is merged with its control record through
        // copyFromSrcVoucher using the edit form, marked as a modified target with that record as
        // source, and given inditext7 = current balance minus amount. Unlike createVou, no balance
        // carries from one plan to the next, so two plans on one record both start from its full
        // balance.
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        List saveList = new ArrayList();
        PlanDTO planDTO = new PlanDTO();
        PropertyUtilsBean beanUtils = new PropertyUtilsBean();
        for (int i = 0; i < plansList.size(); i++) {
            planDTO = (PlanDTO) plansList.get(i);
            if (planDTO.getOpertype() == 1) {
                PlanDTO ctrlPlanDTO = new PlanDTO();
                CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(
                    planDTO.getCtrlid(), 1);
                if (recodeDTO != null) {
                    try {
                        beanUtils.copyProperties(ctrlPlanDTO, recodeDTO);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw new AppException("0", "属性转换异常："
                            + e.toString());
                    }
                }
                IViewCommand copyCtril = new ViewCommand();
                planDTO = (PlanDTO) copyCtril.copyFromSrcVoucher(
                    ctrlPlanDTO, planDTO, editFormElement);
                planDTO.setVchtypeid(vchtypeid);
                planDTO.setFromctrlid(planDTO.getCtrlid());
                planDTO.setFromctrltype(1);
                planDTO.setModify(true);
                planDTO.setTo(true);
                planDTO.setOpertype(1);
                
                // 设置当前余额
                if (recodeDTO != null) {
                    BigDecimal curbal = recodeDTO.getCurbal().subtract(
                        planDTO.getAmt());
                    planDTO.setInditext7(curbal.toString());
                }
                saveList.add(planDTO);
            }
        }
        beanUtils = null;
        // The workflow call uses the opertype of the first saved plan, or that of the last input
        // plan when none qualified.
        int opertype = saveList.isEmpty() ? planDTO.getOpertype()
            : ((PlanDTO) saveList.get(0)).getOpertype();
        return this.wfService.doAction2(opertype,
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            saveList);
        
    }
    
    /**
     * 计划管理，通过单据ID查询单据
     */
    public List findPlanVou(int billid)
        throws AppException {
        // Returns every t_planmain row with this billid, compared as a quoted value.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        
        List list;
        
        StringBuffer query = new StringBuffer();
        query.append(" billid = '" + billid + "'");
        
        page = planDAO.findAllVouPage(mainTabName, query.toString(), page,
            null);
        
        list = page.getResult();
        
        return list;
    }
    
    /**
     * Returns the t_planmain rows for the ids, with a trailing 0 closing the list. A null or empty
     * input returns null, not an empty list.
     */
    public List findPlanByIds(List billidList)
        throws AppException {
        if (null != billidList) {
            int size = billidList.size();
            if (size > 0) {
                StringBuffer billidBuffer = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    billidBuffer.append(billidList.get(i).toString()).append(
                        ",");
                }
                billidBuffer.append("0");
                PaginationDTO page = new PaginationDTO();
                page.setAllflag(1);
                page = planDAO.findAllVouPage(mainTabName,
                    CommonTools.buildDataForIN(billidBuffer.toString(),
                        "billid"), page, null);
                return page.getResult();
            }
        }
        return null;
    }
    
    /**
     * 生成额度汇总清算通知单
     */
    public List createAccrediClearVou(List vouList)
        throws Exception {
        
        // Creates clearing notices in the way createPrintVou creates notices. Each notice records
        // its own billcode as printclearid, and its details also get the clearing-notice flag. The
        // plans behind the details receive that billcode as printclearid through
        // modifyPlanNewForAccrediClear.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO vouDTO = (PlanDTO) wfContextDTO.getVoucher();
            
            // 设置主表名
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setTo(true);
            vouDTO.setStartamt(vouDTO.getAmt());
            // 自动生成单号
            vouDTO.setBillid(planDAO.getSequence(vouDTO.getTableName()));
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            
            vouDTO.setPrintclearid(vouDTO.getBillcode());
            // 电子凭证回执标志
            vouDTO.setPrinttag(this.dicService.getIDByCode("printtag", "0"));
            // 打印清算通知单标志
            vouDTO.setPrintclearnoticetag(this.dicService.getIDByCode(
                "printclearnoticetag", "0"));
            // 导出标志
            vouDTO.setExporttag(this.dicService.getIDByCode("exporttag", "0"));
            
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    super.init(1, wfContextDTO, detailDTO);
                    detailDTO.setBillcode(vouDTO.getBillcode());
                    vouDTO.setPrintclearid(vouDTO.getBillcode());
                    detailDTO.setTo(true);
                    detailDTO.setPrinttag(this.dicService.getIDByCode(
                        "printtag", "0"));
                    detailDTO.setPrintclearnoticetag(this.dicService.getIDByCode(
                        "printclearnoticetag", "0"));
                }
            }
            list.add(vouDTO);
        }
        
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                // 调用资金管理接口
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    // 回写明细单据的清算通知单号
                    Map subMap = new HashMap();
                    subMap.put("printclearid", vouDTO.getBillcode());
                    subMap.put("billid", detailDTO.getBillids() + "");
                    subMap.put("tableName", mainTabName);
                    subList.add(subMap);
                }
            }
        }
        list = planDAO.insertVou(list);
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlanNewForAccrediClear(subList);
        return vouList;
    }
    
    /**
     * 删除额度汇总清算通知单
     */
    public List deleteAccrediClear(List vouList)
        throws AppException {
        // Deletes clearing notices and unlinks the detail plans by nulling both notice ids. It
        // also removes the notices in t_planaccredi whose billcodes are the details' printid.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(2, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            list.add(planTO);
        }
        
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        // 通知单出现删除操作
        StringBuffer printbillcode = new StringBuffer(" billcode in (");
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                    // 清空明细单据的通知单号
                    Map subMap = new HashMap();
                    subMap.put("printid", null);
                    subMap.put("printclearid", null);
                    subMap.put("billid", detailDTO.getBillids() + "");
                    subMap.put("tableName", mainTabName);
                    subList.add(subMap);
                    printbillcode.append("'").append(detailDTO.getPrintid()).append(
                        "',");
                }
            }
        }
        printbillcode.append("'0')");
        planDAO.deleteVou(list);
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlan(subList);
        
        planDAO.deleteOldPrintVou("t_planaccredi",
            printbillcode.toString());
        return vouList;
    }
    
    /**
     * 作废额度汇总清算通知单
     */
    public List abolishAccrediClear(List vouList)
        throws AppException {
        
        // Works like deleteAccrediClear, except that the clearing notices are kept and updated
        // through modifyVou.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        PlanDTO planDTO = (PlanDTO) ((WfContextDTO) vouList.get(0)).getVoucher();
        
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(planDTO.getVchtypeid()
                + "");
        }
        catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(2, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            list.add(planTO);
        }
        
        if (planDTO.getBctypeid() != 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                PlanDTO vouDTO = (PlanDTO) it.next();
                bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        
        StringBuffer printbillcode = new StringBuffer(" billcode in (");
        for (Iterator it = list.iterator(); it.hasNext();) {
            PlanDTO vouDTO = (PlanDTO) it.next();
            List detailList = vouDTO.getDetails();
            if (detailList != null && detailList.size() > 0) {
                if (detailList != null && detailList.size() > 0) {
                    for (int i = 0; i < detailList.size(); i++) {
                        PlanDTO detailDTO = (PlanDTO) detailList.get(i);
                        // 清空明细单据的通知单号
                        Map subMap = new HashMap();
                        subMap.put("printid", null);
                        subMap.put("printclearid", null);
                        subMap.put("billid", detailDTO.getBillids() + "");
                        subMap.put("tableName", mainTabName);
                        
                        subList.add(subMap);
                        printbillcode.append("'").append(
                            detailDTO.getPrintid()).append("',");
                    }
                }
            }
        }
        printbillcode.append("'0')");
        list = planDAO.modifyVou(list);
        
        planDAO.createPrintLog(vouList);
        planDAO.modifyPlan(subList);
        
        planDAO.deleteOldPrintVou("t_planaccredi",
            printbillcode.toString());
        
        return vouList;
    }
    
    /**
     * Type "0" stores tag in indinumber5 and "1" in indinumber6; any other type changes neither.
     * The plans then go to workflow operation 9 without the cancel flag.
     */
    public HashMap doSavePrintTag(List planList, int tag, String type)
        throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        
        PlanDTO voudto;
        if (planList != null) {
            for (int i = 0; i < planList.size(); i++) {
                voudto = (PlanDTO) planList.get(i);
                
                if (type.equals("0")) {
                    voudto.setIndinumber5(tag);
                }
                else if (type.equals("1")) {
                    voudto.setIndinumber6(tag);
                }
                
                voudto.setTableName(mainTabName);
            }
        }
        return this.wfService.doAction2(9, operateTypeDTO.isCancel(),
            SecureUtil.getAuthUser().getAccuserid(), planList);
    }
    
    /**
     * Sets the same tag fields as doSavePrintTag but sends operation 9 with the cancel flag.
     */
    public HashMap cancelSavePrintTag(List planList, int tag, String type)
        throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        PlanDTO voudto;
        if (planList != null) {
            for (int i = 0; i < planList.size(); i++) {
                voudto = (PlanDTO) planList.get(i);
                
                if (type.equals("0")) {
                    voudto.setIndinumber5(tag);
                }
                else if (type.equals("1")) {
                    voudto.setIndinumber6(tag);
                }
                
                voudto.setTableName(mainTabName);
            }
        }
        return this.wfService.doAction2(9, operateTypeDTO.isCancel(),
            SecureUtil.getAuthUser().getAccuserid(), planList);
    }
    
    /**
     * 暂停业务
     * 
     * @param vouList
     *            java.util.List
     * @return java.util.List
     * @exception java.lang.Exception
     */
    public List suspendVou(List vouList)
        throws Exception {
        // Applies init(17) and records the current user on each voucher. For accounting-node
        // vouchers, the stored original and the new version go to bcService.doAction before the
        // batch is saved and then logged.
        vouList = initWf(vouList);
        
        List list = new ArrayList();
        
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            PlanDTO planTO = (PlanDTO) wfContextDTO.getVoucher();
            planTO.setTableName(mainTabName);
            super.init(17, wfContextDTO, planTO);
            planTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            
            if (!this.checkAcctNode(planTO)) {
                list.add(planTO);
                continue;
            }
            
            // The stored row is read per voucher, so each voucher costs one query here.
            PlanDTO oriVouDTO = planDAO.findOriDTO(planTO);
            bcService.doAction(oriVouDTO, planTO);
            list.add(planTO);
        }
        
        list = planDAO.modifyVou(list);
        planDAO.createLog(vouList);
        
        return vouList;
    }
    
    /**
     * 获取单据表所有数据（可以选择是否分页）
     */
    public PaginationDTO findVouMainByID(int menuid, List stepidList,
        String sqlWhere, PaginationDTO page)
        throws AppException {
        // sqlWhere is added with "and" to the clause from createAllWhere, or used alone when that
        // clause is empty.
        String query = this.appUtil.createAllWhere(menuid, stepidList,
            sqlWhere, "t_planmain");
        if (query != null && !"".equals(query)) {
            query = query + " and " + sqlWhere;
        }
        else {
            query = sqlWhere;
        }
        page = planDAO.findMainVouPage("t_planmain", query, page, null);
        return page;
    }
    
    public void setctrltype() {
    }
    
    /*
     * get/set
     */
    public IStepDescBPO getStepDescBPO() {
        return stepDescBPO;
    }
    
    public void setStepDescBPO(IStepDescBPO stepDescBPO) {
        this.stepDescBPO = stepDescBPO;
    }
    
    public IWfBPO getiWfBPO() {
        return iWfBPO;
    }
    
    public void setiWfBPO(IWfBPO iWfBPO) {
        this.iWfBPO = iWfBPO;
    }
    
    public PayApplyBO getPayApplyBO() {
        return payApplyBO;
    }
    
    public void setPayApplyBO(PayApplyBO payApplyBO) {
        this.payApplyBO = payApplyBO;
    }
    
    public AcctSeqTPLBO getAcctSeqTPLBO() {
        return acctSeqTPLBO;
    }
    
    public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
        this.acctSeqTPLBO = acctSeqTPLBO;
    }
    
    public AuditSignatureDAO getSignatureDAO() {
        return signatureDAO;
    }
    
    public void setSignatureDAO(AuditSignatureDAO signatureDAO) {
        this.signatureDAO = signatureDAO;
    }
    
    public PayVoucherBO getPayVoucherBO() {
        return payVoucherBO;
    }
    
    public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
        this.payVoucherBO = payVoucherBO;
    }
    
    public IBcService getBcService() {
        return bcService;
    }
    
    public void setBcService(IBcService bcService) {
        this.bcService = bcService;
    }
    
    public IVoucherTypeBPO getVoucherTypeBo() {
        return voucherTypeBo;
    }
    
    public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }
    
    public AppUtil getAppUtil() {
        return appUtil;
    }
    
    public void setAppUtil(AppUtil appUtil) {
        this.appUtil = appUtil;
    }
    
    public PlanDAO getPlanDAO() {
        return planDAO;
    }
    
    public void setPlanDAO(PlanDAO planDAO) {
        this.planDAO = planDAO;
    }
    
    /**
     * Splits unit vouchers whose detail count exceeds the limit in setting pay_3008_expnumlimit
     * into clones holding at most that many details each. Each clone's amount is the sum of its
     * details. A missing or non-numeric setting, or a limit of 0 or less, returns the list
     * unchanged.
     */
    public List rebulidListBeforeSave(List saveList) {
        int numlimit = 0;
        List reslist = new ArrayList();
        try {
            SystemSetDTO systemSetDTO = this.sysSetService.findSystemSetByCode("pay_3008_expnumlimit");
            String explimitnum = systemSetDTO.getParamdata();
            if (null != explimitnum) {
                numlimit = Integer.parseInt(systemSetDTO.getParamdata());
            }
        }
        catch (Exception e) {
            // 如果明细条数拆分不启用,直接返回正常流程
            reslist = saveList;
            return saveList;
        }
        if (numlimit > 0) {
            for (int i = 0; i < saveList.size(); i++) {
                PlanDTO mainplanDTO = (PlanDTO) saveList.get(i);
                List details = mainplanDTO.getDetails();
                
                int n = 0;
                // The number of parts is the detail count divided by the limit, rounded up. With a
                // limit of 50, 120 details give three parts holding 50, 50 and 20.
                if (details.size() > numlimit) {
                    n = details.size() / numlimit;
                    if (details.size() % numlimit > 0) {
                        n = n + 1;
                    }
                    
                    for (int m = 0; m < n; m++) {
                        
                        PlanDTO spitDTO = new PlanDTO();
                        // Each part starts as a clone of the unit, and only its amount and details
                        // are replaced. findAuthPrintUnitPlan later draws a separate billid for
                        // each part.
                        spitDTO = (PlanDTO) mainplanDTO.clone();
                        List subList;
                        if (details.size() > (numlimit * (m + 1))) {
                            subList = new ArrayList(details.subList(
                                (numlimit) * m, (numlimit) * (m + 1)));
                        }
                        else {
                            subList = new ArrayList(details.subList(
                                (numlimit) * m, details.size()));
                        }
                        
                        // 总金额设置
                        BigDecimal subamt = new BigDecimal("0.00");
                        for (int z = 0; z < subList.size(); z++) {
                            PlanDTO payDto = (PlanDTO) subList.get(z);
                            subamt = subamt.add(payDto.getAmt());
                        }
                        
                        spitDTO.setAmt(subamt);
                        spitDTO.setDetails(subList);
                        reslist.add(spitDTO);
                    }
                }
                else {
                    reslist.add(mainplanDTO);
                }
            }
        }
        else {
            reslist = saveList;
        }
        return reslist;
    }
}
