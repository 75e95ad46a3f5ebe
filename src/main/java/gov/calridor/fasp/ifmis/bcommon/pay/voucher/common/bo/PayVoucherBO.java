/*
 * Runs the workflow operations on payment vouchers (main table t_payvch with detail table
 * t_paysub) and on payment notices: create, update, delete, audit, print and abolish. It also
 * offers paged lookups over vouchers, control records and bank accounts. Each workflow method
 * takes a list of WfContextDTO and calls the inherited initWf first; most then reload logged
 * versions through the DAO when the batch is a cancellation. They call the inherited init with an
 * operation code for each voucher, adjust its fields, feed the ledger through bcService, and
 * finish with a batch DAO write and a log entry. Signature text built from bill code, create time,
 * payee account code and two-decimal amount is checked or stored through AuditSignatureBO and
 * AuditSignatureDAO. Supervision-inspection results are merged into vouchers by getInspectDeal.
 * All collaborators arrive through setters and must be set before any operation runs.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.AuditSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.IPayVCH;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PayVoucherDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.pay.common.action.PayLtInspectUtil;
import gov.calridor.fasp.ifmis.pay.common.bo.PayLtInspectBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no per-call state: every workflow method keeps its working lists in locals, and the
 * instance fields are only injected collaborators and constant table or setting codes.
 */
public class PayVoucherBO extends IPPBO {
    /**
     * Writes info messages only, from dealPayRefundctrl when its setting is empty and from
     * updatebankaccounttype when the one-time account setting is off.
     */
    private static Log log = LogFactory.getLog(PayVoucherBO.class);
    private AppUtil appUtil;
    private PayVoucherDAO payVoucherDAO;
    private CommonBo commonBo;
    /**
     * Table code used twice: as the table handed to the data-right lookup in findbankaccountinfo,
     * and as the table updated by updatebankaccounttype.
     */
    private final String T_PUBBANKACCOUNT = "t_pubbankaccount";
    /**
     * System-setting code read by updatebankaccounttype; only the value "1" lets that method write
     * bank account rows. The field is public, static and not final, so any code can reassign it.
     */
    public static String SYSCONFIGFORONCEACCOUNT = "sa_3051_isuseronceaccount";
    /**
     * Stays null until setSignatureDAO runs; dealSign, createVou and auditPayVchNotice call
     * insertSel on it whenever a voucher carries signature JSON in inditext2.
     */
    private AuditSignatureDAO signatureDAO = null;
    /**
     * Checks signatures (chekSignData) and produces sign and des data (getSignData, getDesData)
     * from the comma-joined text that the workflow methods build.
     */
    private AuditSignatureBO auditSignatureBO;
    /**
     * Package-private and injected through setVoucherTypeBo; it resolves voucher types by code
     * (360112, 3004, 3005, 3009) or by id for the notice methods.
     */
    IVoucherTypeBPO voucherTypeBo = null;

    public CommonBo getCommonBo() {
        return commonBo;
    }

    public void setCommonBo(CommonBo commonBo) {
        this.commonBo = commonBo;
    }

    public AppUtil getAppUtil() {
        return appUtil;
    }

    public void setAppUtil(AppUtil appUtil) {
        this.appUtil = appUtil;
    }
    
    

    public PayVoucherDAO getPayVoucherDAO() {
		return payVoucherDAO;
	}

	public void setPayVoucherDAO(PayVoucherDAO payVoucherDAO) {
		this.payVoucherDAO = payVoucherDAO;
	}

	@Override
    protected void initBcInfo(VouDTO vouDTO) throws AppException {

    }

    public AuditSignatureBO getAuditSignatureBO() {
        return auditSignatureBO;
    }

    public void setAuditSignatureBO(AuditSignatureBO auditSignatureBO) {
        this.auditSignatureBO = auditSignatureBO;
    }

    /**
     * 支付令作废
     *
     * @param vouList
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List abolishVou(List vouList) throws Exception {
        // initWf can hand back null or an empty list; in both cases the input comes straight back
        // and nothing is written.
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }

        // The check gets a fresh ArrayList holding the same contexts. When the batch is a
        // cancellation, findLog replaces the list with the logged versions, and the rest of the
        // method works on those.
        boolean isCancel = super.checkCancel(new ArrayList(vouList));
        if (isCancel) {
            vouList = this.payVoucherDAO.findLog(vouList);
        }

        List list = new ArrayList();
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            // The main table name is set before init and before deleteGLVoucher, and both receive
            // this DTO.
            vouDTO.setTableName("t_payvch");
            super.init(7, wfContextDTO, vouDTO);
            // The ledger voucher is removed for every voucher in the batch, with no account-node
            // test, unlike deleteVou.
            this.bcService.deleteGLVoucher(vouDTO);
            list.add(vouDTO);
        }
        // Steps run in this order: batch-update the main rows, clear sub data, write the log
        // naming both main and sub tables, then delete each voucher's pay sub rows one at a time.
        payVoucherDAO.updateVouPart(list);

        payVoucherDAO.clearSub(list);
        super.doCommLog(new ArrayList(vouList),
                new String[]{this.payVoucherDAO.getMainTable(), this.payVoucherDAO.getSubTable()}, 1, true);

        for (int i = 0; i < list.size(); ++i) {
            vouDTO = (PayVoucherDTO) list.get(i);
            this.payVoucherDAO.deletePaySub(vouDTO);
        }

        return vouList;
    }

    @SuppressWarnings("rawtypes")
    public List auditVou(List vouList) throws Exception {
        boolean isCancel = false;
        // Dictionary ids for ACCOUNTNODE aliases "2" and "-2". Each context's keepacct is compared
        // with them to decide whether posting fields are stamped or cleared.
        int lastAuditNode = this.dicService.getIDByAlias("ACCOUNTNODE", String.valueOf(2));
        int cancelLastAuditNode = this.dicService.getIDByAlias("ACCOUNTNODE", String.valueOf(-2));
        
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        // Cancellation is decided once for the whole batch, so every voucher below takes the same
        // branch of every isCancel test.
        isCancel = super.checkCancel(new ArrayList(vouList));
        if (isCancel) {
            vouList = this.payVoucherDAO.findLog(vouList);
        }
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        List list = new ArrayList();
        List signlist = new ArrayList();
        List gllist = new ArrayList();
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            // Has to run before inditext2 is cleared a few lines down, because dealSign reads the
            // signature JSON from that field.
            dealSign(vouDTO, wfContextDTO.getOperattype(), isCancel, wfContextDTO.getStep().getStepid());
            // On a cancellation where the voucher carries signatures, one parameter row is queued
            // as (previous step id, billid, vchtypeid). The order matches the three placeholders
            // of the batch update after the loop.
            if (isCancel && vouDTO.getInditext2() != null && !vouDTO.getInditext2().equals("")) {
                List para = new ArrayList();
                para.add(new Integer(wfContextDTO.getPrestepid()));
                para.add(new Integer(vouDTO.getBillid()));
                para.add(new Integer(vouDTO.getVchtypeid()));
                signlist.add(para);
            }
            // Cleared so the signature JSON, already stored by dealSign, does not travel on with
            // the voucher row.
            vouDTO.setInditext2("");
            // An empty bill code falls back to text18, so the later sort, log and inspection steps
            // see a code.
            if (vouDTO.getBillcode().length() == 0) {
                vouDTO.setBillcode(vouDTO.getText18());
            }
            vouDTO.setTableName("t_payvch");
            super.init(7, wfContextDTO, vouDTO);

            // If keepacct equals the alias-"2" id, posttime gets the system acctdate and poster
            // becomes the current user. If it equals the alias-"-2" id, posttime becomes "" and
            // poster 0. Any other keepacct, null included, leaves both untouched.
            if (null != wfContextDTO.getKeepacct() && wfContextDTO.getKeepacct().intValue() == lastAuditNode) {
                vouDTO.setPosttime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setPoster(vouDTO.getUserid());
            } else if (null != wfContextDTO.getKeepacct() && wfContextDTO.getKeepacct().intValue() == cancelLastAuditNode) {
                vouDTO.setPosttime("");
                vouDTO.setPoster(0);
            }

            // Fills an empty pay-sure date from posttime, which the step above may have just
            // stamped, so on a posting node the two dates agree.
            if (vouDTO.getPaysuredate() == null || "".equals(vouDTO.getPaysuredate())) {
                vouDTO.setPaysuredate(vouDTO.getPosttime());
            }
          
          // Workflow end status "10" stamps the agency post date and user on a normal pass and
          // clears them (null and 0) on a cancellation.
          if(wfContextDTO.getEndstatus().equals("10")){
              if(!isCancel){
                  vouDTO.setAgenceposttime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                  vouDTO.setAgenceposter(vouDTO.getUserid());
              }else{
                  vouDTO.setAgenceposttime(null);
                  vouDTO.setAgenceposter(0);   
              }                
          }
          // Operation type 50 stamps or clears the send date and sender the same way as the agency
          // fields above.
          if(wfContextDTO.getOperattype()==50) {
          	if(!isCancel) {
          		vouDTO.setSendtime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
          		vouDTO.setSender(vouDTO.getUserid());
          	}else {
          		vouDTO.setSendtime(null);
          		vouDTO.setSender(0);
          	}
          }
          // Operation type 56 sets the back-bill application date and user, and copies the
          // workflow audit opinion into inditext10; no cancel branch exists for it.
          if (wfContextDTO.getOperattype() == 56) {
        	  vouDTO.setBackbillappdate(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
              vouDTO.setBackbillappuser(vouDTO.getUserid());
              vouDTO.setInditext10(wfContextDTO.getAuditOpinion());
    	  }
          
      	// Types 54 and 55 fill their dates only while the field is empty, so a date already on the
      	// voucher is never overwritten by a later pass.
      	if (wfContextDTO.getOperattype() == 54&&(vouDTO.getBackbillalreadypaiddate()==null||"".equals(vouDTO.getBackbillalreadypaiddate()))) {
			vouDTO.setBackbillalreadypaiddate(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
		}
		if (wfContextDTO.getOperattype() == 55&&(vouDTO.getBackbillreveicedate()==null||"".equals(vouDTO.getBackbillreveicedate()))) {
			vouDTO.setBackbillreveicedate(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
		}
		list.add(vouDTO);
		// Only vouchers that the inherited checkAcctNode accepts go to the ledger action; all
		// vouchers still go to the batch update.
		if (checkAcctNode(vouDTO)) {
                gllist.add(vouDTO);
            }
        }
        if (signlist.size() > 0) {
            // Marks signatures from steps after the previous step as status 3 for each queued row.
            // Example: prestepid 4, billid 100, vchtypeid 9 affects that bill's signature rows
            // whose wfstepid is above 4.
            payVoucherDAO.batchUpdate("update t_auditsignature t set t.status=3 where t.wfstepid > ?  and t.billid= ? and t.vchtypeid= ? ",signlist);
        }
        // Sorts the working list by billid with comparator mode 2 before the ledger action and the
        // batch update.
        SpComparator comparator = new SpComparator("billid", 2);
        Collections.sort(list, comparator);
        // The same ledger list is passed as both arguments of doAction2.
        if (null != gllist && gllist.size() > 0)
            this.bcService.doAction2(gllist, gllist);
        // 凭证类型360112在终审记账节点时更新入账日期
        VoucherTypeDTO fcsDirvcher = this.voucherTypeBo.findVchTypeByVchCode("360112");
        // Stays -1 when type 360112 does not exist, so the test below can match only a first
        // context whose voucher type is -1.
        int fcsvchtypeid = -1;
        if (null != fcsDirvcher) {
            fcsvchtypeid = fcsDirvcher.getVchtypeid();
        }
        // The whole batch is judged by its first context alone: if that one has the 360112 type
        // and sits on the last-audit node, the ledger account date is updated for every ledger
        // voucher.
        WfContextDTO checkisfcsDTO = (WfContextDTO) vouList.get(0);
        if (checkisfcsDTO.getVouchertype() == fcsvchtypeid &&
                null != checkisfcsDTO.getKeepacct() &&
                checkisfcsDTO.getKeepacct().intValue() == lastAuditNode) {
            this.payVoucherDAO.updateGLAcctDateForLastAuditForFcs(gllist, fcsvchtypeid);
        }

        // The list returned by the batch update becomes the main list that getInspectDeal pairs
        // with inspection results.
        list = payVoucherDAO.batchUpdateVouPart(list, true);
        // The log covers the main table and t_paysub; the two string arrays are handed to the
        // inherited batchAddCommLog unchanged.
        batchAddCommLog(vouList, new String[]{payVoucherDAO.getMainTable(), "t_paysub"}, true, new String[]{"distmark", "logno"}, new String[]{"logno", "generalprintstatus", "generalprintcount", "generalprinttime"});
        // Operation 7 is not 1, so getInspectDeal matches inspection rows by billid and persists
        // them with updateInspectVou.
        this.getInspectDeal(vouList, list, true, 7);
        return vouList;
    }

    //处理监督检查数据
    public void updateInspectDeal(PayVoucherDTO vouDTO) throws AppException {
        boolean isexists = false;
        int vchtypeid = vouDTO.getVchtypeid();
        isexists = IsCreardetectionInspect(vchtypeid, "016");
        if (isexists) {
            vouDTO.setInspectresult("");
            vouDTO.setControltypecode("");
            vouDTO.setRulearray("");
            vouDTO.setLinkname("");
            vouDTO.setLinktel("");
        }
    }

    //处理签名检查信息
    public void dealSign(PayVoucherDTO vouDTO, int opertype, boolean isCancel, int stepid) throws IOException, Exception {
        String orgdata = new StringBuffer()
                .append(vouDTO.getBillcode()).append(",")
                .append(vouDTO.getCreatetime()).append(",")
                .append(vouDTO.getGatheringbankacctcode()).append(",")
                .append(vouDTO.getAmt().setScale(2)).toString();
        if (!isCancel) { //审核和作废 审核
            if (opertype != 13) {//退文操作不判断
                // When chekSignData returns true, an AppException naming the bill code ends the
                // whole batch. Operation type 13 and cancellations skip this check.
                boolean check = auditSignatureBO.chekSignData(orgdata, vouDTO.getInditext13(), vouDTO.getVchtypeid());
                if (check)
                    throw new AppException("0000001", "单号为" + vouDTO.getBillcode() + "的单据被篡改过");
            }
        }
        // The JSON is read as a list of maps with keys name, Sels and selsign, and each entry is
        // stored as one insertSel row carrying the cancel flag, step id, billid and orgdata. A
        // missing key turns into the text "null" through string concatenation.
        if (vouDTO.getInditext2() != null && !vouDTO.getInditext2().equals("")) {
            List listkey = IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
            HashMap m = null;
            for (int i = 0; i < listkey.size(); i++) {
                m = (HashMap) listkey.get(i);
                String name = m.get("name") + "";
                String sel = m.get("Sels") + "";
                String selsign = m.get("selsign") + "";
                signatureDAO.insertSel(isCancel, vouDTO.getVchtypeid(), stepid, vouDTO.getBillid(), sel, name, selsign, orgdata);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public List getInspectDeal(List vouList, List mainlist, boolean flag, int operatype) throws AppException {
        List inspectList;
        boolean isnull = true;
        OperatTypeDTO operate = new OperatTypeDTO();
        operate.setOperattype(operatype);
        inspectList = this.detectionInspect(vouList, flag, operate, "016", this.payVoucherDAO.getMainTable());
        if (inspectList != null && inspectList.size() > 0) {
            isnull = false;
        }
        if (!isnull) {
            List imageList = new ArrayList();
            // compareMap and imageList are handed to every handleLtInspectException call; images
            // gathered there are written in one insert after the loops.
            Map compareMap = PayLtInspectUtil.parseLtInspectCodeCompare();
            int startflag = 0;
            ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
            SystemSetDTO isStart = new SystemSetDTO();
            // Read once and passed through unchanged to handleLtInspectException.
            String ismust = CommonTools.getSystemParamValue("issignimagemust");
            // startflag becomes 1 only when isnewltinspectstart holds exactly "1". A null value,
            // any other value, or a failing lookup leaves it 0, and then handleLtInspectException
            // is skipped.
            try {
                isStart = systemSetService.findSystemSetByCode("isnewltinspectstart");
                if (isStart.getParamdata() == null) {
                    startflag = 0;
                } else {
                    if (isStart.getParamdata().equals("1")) {
                        startflag = 1;
                    }
                }
            } catch (Exception ex) {
                startflag = 0;
            }
            PayLtInspectBO payLtInspectBO = (PayLtInspectBO) BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
            //提交申请
            if (operatype == 1) {
                // The positional pairing below needs equal sizes. Example: three vouchers but two
                // inspection rows fails here with a consistency error before any field is set.
                if (mainlist.size() != inspectList.size()) {
                    throw new AppException("监督检查数据和业务系统数据不一致，请检查！");
                }
                PayVoucherDTO vouDTO = null;
                InspectFlowCacheDTO inspectDTO = null;
                // Nothing is saved in this branch; createVou calls this before
                // payVoucherDAO.createVou, so the copied fields are stored with the new rows.
                for (int i = 0; i < mainlist.size(); i++) {
                    vouDTO = (PayVoucherDTO) mainlist.get(i);
                    inspectDTO = (InspectFlowCacheDTO) inspectList.get(i);
                    vouDTO.setInspectresult(inspectDTO.getInspectresult());
                    if (startflag == 1) {
                        payLtInspectBO.handleLtInspectException(vouList, vouDTO.getBillid(), vouDTO.getVchtypeid(), inspectDTO, compareMap, vouDTO.getInditext16(), payVoucherDAO.getMainTable(), imageList, ismust, "016");
                    }
                    // Cleared after its value has gone to handleLtInspectException, so it is not
                    // stored with the voucher.
                    vouDTO.setInditext16("");
                    vouDTO.setControltypecode(inspectDTO.getControltypecode());
                    vouDTO.setRulearray(inspectDTO.getRulearray());
                    vouDTO.setLinkname(inspectDTO.getLinkname());
                    vouDTO.setLinktel(inspectDTO.getLinktel());
                }
            } else {
                //复核,初审,重审
                int i = 0;
                int j = 0;
                PayVoucherDTO vouDTO = null;
                InspectFlowCacheDTO inspectDTO = null;
                // Each context is compared with each inspection row, n×m comparisons; the break
                // after the first billid match means a duplicate billid in the results is ignored.
                for (i = 0; i < vouList.size(); i++) {
                    for (j = 0; j < inspectList.size(); j++) {
                        vouDTO = (PayVoucherDTO) ((WfContextDTO) vouList.get(i)).getVoucher();
                        inspectDTO = (InspectFlowCacheDTO) inspectList.get(j);
                        if (vouDTO.getBillid() == inspectDTO.getBillid()) {
                            // Status, result, control type and rule array are taken from the
                            // inspection row when present and set to "" otherwise, so old values
                            // never survive a match.
                            if (inspectDTO.getWfstatus() != null && !inspectDTO.getWfstatus().equals("")) {
                                vouDTO.setWfstatus(inspectDTO.getWfstatus());
                            } else {
                                vouDTO.setWfstatus("");
                            }
                            if (null != inspectDTO.getInspectresult() && !inspectDTO.getInspectresult().equals("")) {
                                vouDTO.setInspectresult(inspectDTO.getInspectresult());
                            } else {
                                vouDTO.setInspectresult("");
                            }
                            if (startflag == 1) {
                                payLtInspectBO.handleLtInspectException(vouList, vouDTO.getBillid(), vouDTO.getVchtypeid(), inspectDTO, compareMap, vouDTO.getInditext16(), payVoucherDAO.getMainTable(), imageList, ismust, "016");
                            }
                            if (null != inspectDTO.getControltypecode() && !inspectDTO.getControltypecode().equals("")) {
                                vouDTO.setControltypecode(inspectDTO.getControltypecode());
                            } else {
                                vouDTO.setControltypecode("");
                            }
                            if (null != inspectDTO.getRulearray() && !inspectDTO.getRulearray().equals("")) {
                                vouDTO.setRulearray(inspectDTO.getRulearray());
                            } else {
                                vouDTO.setRulearray("");
                            }
                            // Link name and phone are filled from inspection only while the
                            // voucher's own value is empty; a value the voucher already has is
                            // kept.
                            if (vouDTO.getLinkname() == null || vouDTO.getLinkname().equals("")) {
                                if (null != inspectDTO.getLinkname() && !inspectDTO.getLinkname().equals("")) {
                                    vouDTO.setLinkname(inspectDTO.getLinkname());
                                } else {
                                    vouDTO.setLinkname("");
                                }
                            }
                            if (vouDTO.getLinktel() == null || vouDTO.getLinktel().equals("")) {
                                if (null != inspectDTO.getLinktel() && !inspectDTO.getLinktel().equals("")) {
                                    vouDTO.setLinktel(inspectDTO.getLinktel());
                                } else {
                                    vouDTO.setLinktel("");
                                }
                            }
                            vouDTO.setInditext16("");
                            break;
                        }
                    }
                }
                // Writes mainlist, not the contexts' vouchers that the loop above changed; in
                // auditVou and updateVou the main list is built from those same voucher objects
                // before the DAO call.
                payVoucherDAO.updateInspectVou(mainlist);
            }
            if (imageList.size() > 0) {
                // Runs in both branches, once, for all images collected during the loops.
                payLtInspectBO.insertSignImage(imageList, "T_INDISIGNDATA");
            }
        }
        return mainlist;
    }

    @SuppressWarnings("rawtypes")
    public List printVou(List vouList) throws Exception {
        boolean isCancel = false;
        int lastAuditNode = this.dicService.getIDByAlias("ACCOUNTNODE", String.valueOf(2));
        int cancelLastAuditNode = this.dicService.getIDByAlias("ACCOUNTNODE", String.valueOf(-2));
        
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        isCancel = super.checkCancel(new ArrayList(vouList));
        if (isCancel) {
            vouList = this.payVoucherDAO.findLog(vouList);
        }
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        List list = new ArrayList();
        List glist = new ArrayList();
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            // Same comma-joined signature text as dealSign. Only non-cancel passes that are not
            // operation 13 are checked, and a true result ends the batch with the tampering error.
            String orgdata = new StringBuffer().append(vouDTO.getBillcode()).append(",").append(vouDTO.getCreatetime()).append(",").append(vouDTO.getGatheringbankacctcode()).append(",").append(vouDTO.getAmt().setScale(2)).toString();
            if (!isCancel && wfContextDTO.getOperattype() != 13) { //审核和作废 审核
                boolean check = auditSignatureBO.chekSignData(orgdata, vouDTO.getInditext13(), vouDTO.getVchtypeid());
                if (check)
                    throw new AppException("0000001", "单号为" + vouDTO.getBillcode() + "的单据被篡改过");
            }
            vouDTO.setTableName("t_payvch");
            super.init(7, wfContextDTO, vouDTO);

            if (null != wfContextDTO.getKeepacct() && wfContextDTO.getKeepacct().intValue() == lastAuditNode) {
                vouDTO.setPosttime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setPoster(vouDTO.getUserid());
            } else if (null != wfContextDTO.getKeepacct() && wfContextDTO.getKeepacct().intValue() == cancelLastAuditNode) {
                vouDTO.setPosttime(null);
                vouDTO.setPoster(0);
            }
          // End status "30" stamps the acctdate and current user as send date and sender, or
          // clears them to null and 0 on a cancellation.
          if(wfContextDTO.getEndstatus().equals("30")){
              if(!isCancel){
                  vouDTO.setSendtime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                  vouDTO.setSender(vouDTO.getUserid());
              }else{
                  vouDTO.setSendtime(null);
                  vouDTO.setSender(0);   
              }                
          }
            // Ledger inclusion here depends only on the voucher carrying an account node whose
            // item id is non-zero, not on checkAcctNode.
            if (null != vouDTO.getAccountnode() &&
                    vouDTO.getAccountnode().getItemid() != 0)
            { //1)进入记账操作必须为整单记账，不能明细单笔记账
                glist.add(vouDTO);
            }
            list.add(vouDTO);
        }
        // Ledger action runs before the print update and the log, and only when at least one
        // voucher qualified.
        if (glist.size() > 0)
            this.bcService.doAction2(glist, glist);
        list = payVoucherDAO.updatePrintVou(list);
        batchAddCommLog(vouList, new String[]{payVoucherDAO.getMainTable(), "t_paysub"}, true, new String[]{"distmark", "logno"}, new String[]{"logno", "generalprintstatus", "generalprintcount", "generalprinttime"});
        return vouList;
    }

    /**
     * 删除支付令
     *
     * @param vouList
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
    public void deleteVou(List vouList) throws AppException {
        vouList = super.initWf(vouList);
        PayVoucherDTO vouDTO = null;
        List list = new ArrayList();
        WfContextDTO wfContextDTO = null;
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            try {
                super.init(2, wfContextDTO, vouDTO);
            } catch (Exception localException) {
                throw new AppException("0", localException.getMessage());
            }

            if (null != vouDTO.getAccountnode() &&
                    vouDTO.getAccountnode().getItemid() != 0) {
                this.bcService.deleteGLVoucher(vouDTO);
            }
            list.add(vouDTO);
        }

        super.doCommLog(new ArrayList(vouList),
                new String[]{this.payVoucherDAO.getMainTable(), this.payVoucherDAO.getSubTable()}, 1, true);
        payVoucherDAO.deleteVou(list);
        PayLtInspectBO payLtInspectBO = (PayLtInspectBO) BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
        payLtInspectBO.doCancelForDelete(vouList,
        		"016",
                payVoucherDAO.getMainTable());
    }

    /**
     * 保存支付令
     *
     * @param vouList
     * @throws AppException
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List createVou(List vouList) throws AppException, Exception {
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        vouList = super.initWf(vouList);
        List list = new ArrayList();
     
        // Dictionary ids for code "0" of several tag dictionaries. They are looked up once per
        // call and stamped on every new voucher and detail.
        int unexpfileTag = this.dicService.getIDByCode("EXPPAYFILETAG", "0");
        int unexporttag = this.dicService.getIDByCode("EXPORTTAG", "0");
        int isprinttag = this.dicService.getIDByCode("ISPRINT", "0");
        int unPrintedTag = this.dicService.getIDByCode("printtag", "0");
        int printStatus = this.dicService.getIDByCode("indipaygeneralprintstatus", "0");
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            // The signature JSON is kept in a local and cleared on the DTO before init, and is
            // stored only after billid and bill code exist, so the stored rows carry the final
            // values.
            String signInfo = vouDTO.getInditext2();
            vouDTO.setInditext2("");
            super.init(1, wfContextDTO, vouDTO);

            vouDTO.setExppayfiletag(unexpfileTag);
            vouDTO.setExporttag(unexporttag);
            vouDTO.setIsprint(isprinttag);
            vouDTO.setPrinttag(unPrintedTag);
            vouDTO.setPrintenteraccttag(unPrintedTag);
            vouDTO.setPrintcleartag(unPrintedTag);

          // payDate holds the value as received; the main voucher falls back to createtime when it
          // is empty, and each detail takes the same value by the same rule.
          String payDate = vouDTO.getText14();
            if (null == payDate || "".equals(payDate))
                vouDTO.setText14(vouDTO.getCreatetime());
            if (null != vouDTO.getDetails() && vouDTO.getDetails().size() > 0) {
                Iterator iter = vouDTO.getDetails().iterator();
                PayApplyDTO subVou = null;
                while (iter.hasNext()) {
                    subVou = (PayApplyDTO) iter.next();
                    subVou.setPrintenteraccttag(unPrintedTag);
                    if (null != payDate && !"".equals(payDate)) {
                        subVou.setText14(payDate);
                    } else {
                        subVou.setText14(vouDTO.getCreatetime());
                    }
                }
                // Bank account rules and info are applied to the details here and to the main
                // vouchers after the loop.
                calBankAccRule(vouDTO.getDetails());
                setBankAccInfo(vouDTO.getDetails());
            }

            // The serial-rule bill code is replaced when inditext20 reads exactly
            // "billcode=<code>". Example: "billcode=ABC" splits into two parts, so the code
            // becomes ABC and inditext20 is set to null. "billcode=A=B" gives three parts and is
            // ignored.
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            //处理提单单号
            String inditext20 = vouDTO.getInditext20();
            if (null != inditext20 && !"".equals(inditext20)) {
                String[] inditext = inditext20.split("=");
                if (inditext.length == 2 && inditext[0].equals("billcode")) {
                    vouDTO.setBillcode(inditext[1]);
                    vouDTO.setInditext20(null);
                }
            }

            // The new billid is taken from the t_payapp sequence, not from a t_payvch one.
            vouDTO.setBillid(payVoucherDAO.getSequence("t_payapp"));
            if (signInfo != null && !signInfo.equals("")) {//存放电子签名信息
                List listkey = IfmisJsonUtils.JsonToMap(signInfo);
                HashMap m = null;
                for (int i = 0; i < listkey.size(); i++) {
                    m = (HashMap) listkey.get(i);
                    String name = m.get("name") + "";
                    String sel = m.get("Sels") + "";
                    String selsign = m.get("selsign") + "";
                    String orgdata = new StringBuffer()
                            .append(vouDTO.getBillcode()).append(",")
                            .append(vouDTO.getCreatetime()).append(",")
                            .append(vouDTO.getGatheringbankacctcode()).append(",")
                            .append(vouDTO.getAmt().setScale(2)).toString();
                    // checkCancel is run on a fresh copy of the list for every signature entry,
                    // and its result is the cancel flag stored with the row.
                    signatureDAO.insertSel(super.checkCancel(new ArrayList(vouList)),
                            vouDTO.getVchtypeid(), wfContextDTO.getStep().getStepid(),
                            vouDTO.getBillid(), sel, name, selsign, orgdata);
                }
            }
           
          vouDTO.setGeneralprintstatus(printStatus);
          list.add(vouDTO);
        }
        
        // Reassigned because calBankAccRule returns the list that later steps use.
        list = calBankAccRule(list);
        setBankAccInfo(list);
        Iterator it1 = list.iterator();
               
        while (it1.hasNext()) {
            vouDTO = (PayVoucherDTO) it1.next();
            String orgdata = new StringBuffer()
            .append(vouDTO.getBillcode()).append(",")
            .append(vouDTO.getCreatetime()).append(",")
            .append(vouDTO.getGatheringbankacctcode()).append(",")
            .append(vouDTO.getAmt().setScale(2)).toString();
        	String inditext13; 
        	// Sign data and des data are computed from the finished bill code and amount, and are
        	// set only when the service returns a non-empty string, so an empty result leaves the
        	// incoming inditext13 or inditext14 in place.
        	if (null != (inditext13=this.auditSignatureBO.getSignData(orgdata, vouDTO.getVchtypeid()))
            		&& !"".equals(inditext13)) {
                vouDTO.setInditext13(inditext13);
            } 
        	String inditext14;       	
        	if (null != (inditext14=this.auditSignatureBO.getDesData(orgdata, vouDTO.getVchtypeid()))
            		&& !"".equals(inditext14)) {
                vouDTO.setInditext14(inditext14);
            } 
		}
        setManageAgence(list);
        // Operation 1 takes the positional branch of getInspectDeal, so its inspection list must
        // have one row per voucher, in the same order.
        this.getInspectDeal(vouList, list, false, 1);
        list = payVoucherDAO.createVou(list);
        
        // Runs after the insert, so refund notices can be linked to billids that now exist in the
        // table.
        dealPayRefundctrl(list);       
        
        it = list.iterator();
        while (it.hasNext())
        {
          VouDTO vouDTO1 = (VouDTO)it.next();
          // billids is set to the single billid, the form used for the ledger save below.
          vouDTO1.setBillids(vouDTO1.getBillid() + "");
          savePayee(vouDTO1.getVchtypeid(), vouDTO1.getBdgagency() + "", vouDTO1.getGatheringbankname(), vouDTO1.getGatheringbankacctname(), vouDTO1.getGatheringbankacctcode());
          updatePayeeCount(String.valueOf(vouDTO1.getVchtypeid()), String.valueOf(vouDTO1.getBdgagency()), vouDTO1.getGatheringbankacctname(), vouDTO1.getGatheringbankname(), vouDTO1.getGatheringbankacctcode());
          saveClerks(vouDTO1.getBdgagency() + "", vouDTO1.getText6(), vouDTO1.getText7());
          saveUses(vouDTO1.getCreater() + "", vouDTO1.getText10());
          saveSummarys(vouDTO1.getCreater() + "", vouDTO1.getText5());
          // Vouchers without an account node, or with item id 0, skip the ledger save but keep the
          // payee, clerk, use and summary updates above.
          if ((vouDTO1.getAccountnode() == null) || (vouDTO1.getAccountnode().getItemid() == 0)) {
            continue;
          }
          this.bcService.saveGLVoucher(vouDTO1);
        }
        batchAddCommLog(vouList, new String[] { this.payVoucherDAO.getMainTable(), "t_paysub" }, true, new String[] { "distmark", "logno" }, new String[] { "logno", "generalprintstatus", "generalprintcount", "generalprinttime" });
        PayLtInspectBO payLtInspectBO = (PayLtInspectBO)BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
        payLtInspectBO.handleMonitorForAdd(vouList, "016");
        return vouList;
    }
    
    /**
     * Applies only when system setting pay_refundctrl is "1" and the first voucher's type is 3004,
     * 3005 or 360112. It then sends one map from inditext4 to billid to auditRefundInform as a
     * non-cancel operation 7. A failing setting lookup raises an error asking for the setting to
     * be configured.
     */
    public List dealPayRefundctrl(List voulit) throws AppException {
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO systemSetDTO = new SystemSetDTO();
        try {
            systemSetDTO = systemSetService.findSystemSetByCode("pay_refundctrl");
        } catch (Exception ex) {
            throw new AppException("0", "缺少系统参数配置pay_refundctrl，请联系管理员");
        }
        if (systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata())) {
            log.info("系统参数没有配置，请检查t_pubsystemset表中pay_refundctrl设置，安徽处配置为1，其他地区默认为0");
        }
        if (!"1".equals(systemSetDTO.getParamdata())) {
            return voulit;
        }
        VoucherTypeDTO dirvcher = this.voucherTypeBo.findVchTypeByVchCode("3004");
        VoucherTypeDTO fcsDirvcher = this.voucherTypeBo.findVchTypeByVchCode("360112");
        // Stays -1 when type 360112 is missing, so that branch of the type test below cannot match
        // a real type id.
        int fcsvchtypeid = -1;
        if (null != fcsDirvcher)
            fcsvchtypeid = fcsDirvcher.getVchtypeid();
        VoucherTypeDTO accvcher = this.voucherTypeBo.findVchTypeByVchCode("3005");
        PayVoucherDTO svouDTO = (PayVoucherDTO) voulit.get(0);
        // The whole list is judged by the type of its first voucher; other vouchers are not
        // checked.
        if ("1".equals(systemSetDTO.getParamdata()) && !(svouDTO.getVchtypeid() == dirvcher.getVchtypeid() || svouDTO
                .getVchtypeid() == accvcher.getVchtypeid() || svouDTO.getVchtypeid() == fcsvchtypeid)) {
            return voulit;
        }

        HashMap tmp = new HashMap();
        List refundInformList = new ArrayList();
        Iterator it = voulit.iterator();
        PayVoucherDTO vouDTO = null;
        // Keys are the inditext4 values; a key repeated across vouchers keeps only the last billid
        // put for it. inditext4 is blanked on each DTO once it has been read.
        while (it.hasNext()) {
            vouDTO = (PayVoucherDTO) it.next();
            tmp.put(vouDTO.getInditext4(), String.valueOf(vouDTO.getBillid()));
            vouDTO.setInditext4("");
        }
        // All pairs travel as one map inside a one-element list.
        refundInformList.add(tmp);
        IPayVCH ipayvch = BcommonServiceFactory.getIPayVCH();
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(7);
        operateTypeDTO.setCancel(false);
        ipayvch.auditRefundInform(refundInformList, operateTypeDTO, "");
        return voulit;
    }

    /**
     * 修改支付令
     *
     * @param vouList
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
    public List updateVou(List vouList) throws AppException {
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        PayVoucherDTO oriVouDTO = null;
        OperatTypeDTO operate = new OperatTypeDTO();
        operate.setOperattype(1);
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        List list = new ArrayList();
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            super.init(3, wfContextDTO, vouDTO);
            // oriVouDTO is the stored version. It supplies the carried-over fields and is the
            // "before" side of the ledger doAction further down.
            oriVouDTO = this.payVoucherDAO.findOriDTO(vouDTO);
            vouDTO.setAgenceposter(oriVouDTO.getAgenceposter());
            vouDTO.setAgenceposttime(oriVouDTO.getAgenceposttime());
            vouDTO.setSender(oriVouDTO.getSender());
            vouDTO.setSendtime(oriVouDTO.getSendtime());
            vouDTO.setStartamt(oriVouDTO.getStartamt());

            // An empty pay date keeps the stored text14 instead of clearing it.
            String paydate = vouDTO.getText14();
            if ("".equals(paydate) || null == paydate) {
                vouDTO.setText14(oriVouDTO.getText14());
            }
            // End status "10" restamps the agency date and user, and "30" restamps the send date
            // and sender, each over the values just copied from the stored row.
            if (wfContextDTO.getEndstatus().equals("10")) {
                vouDTO.setAgenceposttime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setAgenceposter(vouDTO.getUserid());
            }
            if (wfContextDTO.getEndstatus().equals("30")) {
                vouDTO.setSendtime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setSender(vouDTO.getUserid());
            }
            calBankAccRule(vouDTO.getDetails());
            setBankAccInfo(vouDTO.getDetails());
            
            // On the starting workflow step, the start amount follows the edited amount; elsewhere
            // it keeps the stored value.
            if(checkStartWfstep(wfContextDTO)){
            	vouDTO.setStartamt(vouDTO.getAmt());
            }
            String inditext13; 
            // inditext13 is generated only when empty. This path rounds the amount HALF_UP to two
            // places, so an amount with three fraction digits does not throw here. Example: 5.005
            // is signed as "5.01".
            if (null == (inditext13=vouDTO.getInditext13()) || "".equals(inditext13)) {
            	String orgdata = new StringBuffer().append(vouDTO.getBillcode()).append(",")
            	.append(vouDTO.getCreatetime()).append(",")
            	.append(vouDTO.getGatheringbankacctcode()).append(",")
            	.append(vouDTO.getAmt().setScale(2, BigDecimal.ROUND_HALF_UP)).toString();
                vouDTO.setInditext13(this.auditSignatureBO.getSignData(orgdata, vouDTO.getVchtypeid()));
            }
            //处理监督检查数据
            updateInspectDeal(vouDTO);
            payVoucherDAO.updateVou(vouDTO);
            savePayee(vouDTO.getVchtypeid(), vouDTO.getBdgagency() + "", vouDTO.getGatheringbankname(), vouDTO.getGatheringbankacctname(), vouDTO.getGatheringbankacctcode());
            updatePayeeCount(String.valueOf(vouDTO.getVchtypeid()), String.valueOf(vouDTO.getBdgagency()), vouDTO.getGatheringbankacctname(), vouDTO.getGatheringbankname(), vouDTO.getGatheringbankacctcode());
            saveClerks(vouDTO.getBdgagency() + "", vouDTO.getText6(), vouDTO.getText7());
            saveUses(vouDTO.getCreater() + "", vouDTO.getText10());
            saveSummarys(vouDTO.getCreater() + "", vouDTO.getText5());
            // A null keepacct or 0 means no ledger action for that voucher.
            if (null != wfContextDTO.getKeepacct() && wfContextDTO.getKeepacct().intValue() != 0) {
                this.bcService.doAction(oriVouDTO, vouDTO);
            }
            list.add(vouDTO);
        }
        // Operation 3 uses the billid-matching branch, which also saves the inspection fields with
        // updateInspectVou.
        this.getInspectDeal(vouList, list, false, 3);
        super.doCommLog(new ArrayList(vouList),
                new String[]{this.payVoucherDAO.getMainTable(), this.payVoucherDAO.getSubTable()}, 1, true);
        PayLtInspectBO payLtInspectBO = (PayLtInspectBO) BcommonServiceFactory.getBean("gov.calridor.fasp.ifmis.pay.common.bo.payLtInspectBOTx");
        payLtInspectBO.handleMonitorForAdd(vouList,
        		"016");

        return vouList;
    }


    /**
     * Audits payment notices. The table code of the first voucher's type is used for every
     * voucher. Cancellations reload from the notice log; otherwise checkFinish decides whether
     * poster and post date are stamped. Signatures are stored and later-step signatures are marked
     * status 3 on cancel. Ledger actions run where bctypeid is non-zero.
     */
    public List auditPayVchNotice(List vouList) throws Exception {
        boolean isFinish = false;
        boolean isCancel = false;
        String lastAuditDate = "";
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        WfContextDTO contextDTO = (WfContextDTO) vouList.get(0);
        PayVoucherDTO payVoucherDTO = (PayVoucherDTO) contextDTO.getVoucher();
        VoucherTypeDTO vouchertype = null;
        try {
            // A failed type lookup is rethrown with code "0" and the original message without its
            // code.
            vouchertype = this.voucherTypeBo.findVchTypeByID(payVoucherDTO.getVchtypeid() + "");
        } catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        isCancel = super.checkCancel(new ArrayList(vouList));
        if (isCancel)
            vouList = this.payVoucherDAO.findPayVchNoticeLog(vouList);
        else {
            // Only a non-cancel batch is checked for finish. A cancellation leaves isFinish false,
            // so every voucher then gets poster 0 and an empty post date.
            isFinish = super.checkFinish(new ArrayList(vouList));
            if (isFinish) {
                lastAuditDate = this.sysSetService.findSystemSetByCode("acctdate").getParamdata();
            }
        }
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        List list = new ArrayList();

        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(vouchertype.getTable().getTablecode());

          if (vouDTO.getInditext2() != null && !vouDTO.getInditext2().equals("")) {
              List listkey = IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
              HashMap m = null;
              for (int i = 0; i < listkey.size(); i++) {
                  m = (HashMap) listkey.get(i);
                  String name = m.get("name") + "";
                  String sel = m.get("Sels") + "";
                  String selsign = m.get("selsign") + "";
                  String orgdata = new StringBuffer()
                          .append(vouDTO.getBillcode()).append(",")
                          .append(vouDTO.getCreatetime()).append(",")
                          .append(vouDTO.getGatheringbankacctcode()).append(",")
                          .append(vouDTO.getAmt().setScale(2)).toString();
                  // The cancel flag for each stored signature comes from a fresh checkCancel on a
                  // copy of the list, not from the isCancel value read above.
                  signatureDAO.insertSel(super.checkCancel(new ArrayList(vouList)),
                          vouDTO.getVchtypeid(), wfContextDTO.getStep().getStepid(),
                          vouDTO.getBillid(), sel, name, selsign, orgdata);
              }
          }
          vouDTO.setInditext2("");
            super.init(7, wfContextDTO, vouDTO);
            if (isFinish) {
                vouDTO.setPoster(vouDTO.getUserid());
                vouDTO.setPosttime(lastAuditDate);
            } else {
                vouDTO.setPoster(0);
                vouDTO.setPosttime("");
            }
            // The stored notice is loaded as the "before" side of doAction, which runs only when
            // the voucher's bctypeid is non-zero.
            PayVoucherDTO oriVouDTO = this.payVoucherDAO.findOriPayVchNotice(vouDTO);
            if (vouDTO.getBctypeid() != 0) {
                bcService.doAction(oriVouDTO, vouDTO);
            }
            if (isCancel) {
                // The SQL is built by string concatenation. Example: prestepid 5, billid 100,
                // vchtypeid 8 gives "... t.wfstepid > 5 and t.billid=100 and t.vchtypeid=8".
                String sql = "update t_auditsignature t set t.status=3 where t.wfstepid > " + wfContextDTO.getPrestepid() + " and t.billid=" + vouDTO.getBillid() + " and t.vchtypeid=" + vouDTO.getVchtypeid();
                payVoucherDAO.executeUpdate(sql, null);
            }
            list.add(vouDTO);
        }
        // Notice rows are updated first, then the notice log is written from the context list.
        list = payVoucherDAO.modifyPayVchNotice(list);
        payVoucherDAO.createPayVchNoticeLog(vouList);
        return vouList;
    }

    /**
     * 删除下达微机代理支付额度通知书
     *
     * @param vouList
     * @throws AppException
     */
    @SuppressWarnings("rawtypes")
    public void deletePayVchNotice(List vouList) throws AppException {
        PayVoucherDTO vouDTO = null;
        List subList = null;

        vouList = super.initWf(vouList);
        List list = new ArrayList();
        subList = new ArrayList();
        int unPrintedTag = this.dicService.getIDByCode("printtag", "0");
        WfContextDTO wfContextDTO = null;
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            try {
                super.init(2, wfContextDTO, vouDTO);
            } catch (Exception localException) {
                throw new AppException("0", localException.getMessage());
            }

            if (vouDTO.getBctypeid() != 0) {
                this.bcService.deleteGLVoucher(vouDTO);
            }
            List detailList = vouDTO.getDetails();
            PayVoucherDTO detailDTO = null;
            if (null != detailList && detailList.size() > 0) {
                // Each detail becomes a reset map: printclearid and printtime null, printcleartag
                // the unprinted id, billid from the detail's billids, table t_payvch. Details are
                // cast to PayVoucherDTO.
                for (int i = 0; i < detailList.size(); ++i) {
                    detailDTO = (PayVoucherDTO) detailList.get(i);
                    HashMap subMap = new HashMap();
                    subMap.put("printclearid", null);
                    subMap.put("printcleartag", unPrintedTag + "");
                    subMap.put("printtime", null);
                    subMap.put("billid", String.valueOf(detailDTO.getBillids()));
                    subMap.put("tableName", "t_payvch");
                    subList.add(subMap);
                }
            }
            list.add(vouDTO);
        }
        payVoucherDAO.deletePayVchNotice(list);
        payVoucherDAO.createPayVchNoticeLog(vouList);
        payVoucherDAO.modifyPayvch(subList);
    }


    /**
     * 保存下达微机代理支付额度通知书
     *
     * @param vouList
     * @throws AppException
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List createPayVchNotice(List vouList) throws AppException {
        vouList = super.initWf(vouList);
        List list = new ArrayList();

        String billCode = null;
        // Read before the loop; an empty list fails here, and the first voucher's type sets the
        // table code for all notices.
        WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(0);
        PayVoucherDTO payVoucherDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(payVoucherDTO.getVchtypeid() + "");
        } catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        int unPrintedTag = this.dicService.getIDByCode("printtag", "0");
        int unexportTag = this.dicService.getIDByCode("EXPORTTAG", "0");
        PayVoucherDTO vouDTO = null;

        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setPrintcleartag(unPrintedTag);
            vouDTO.setPrinttime("");
            vouDTO.setExporttag(unexportTag);
            // billCode keeps the serial-rule value even when inditext20 overrides the notice's
            // code below, and the details' printclearid in the loop further down is set from
            // billCode.
            billCode = this.paService.getVchSerialRuleID(vouDTO);
            vouDTO.setBillcode(billCode);
            String inditext20 = vouDTO.getInditext20();
            if (null != inditext20 && !"".equals(inditext20)) {
                String[] inditext = inditext20.split("=");
                if ((inditext.length == 2) && (inditext[0].equals("billcode"))) {
                    vouDTO.setBillcode(inditext[1]);
                    vouDTO.setInditext20(null);
                }
            }
            // The billid comes from the sequence named after the type's table code, and the same
            // code becomes the DTO table name.
            vouDTO.setBillid(payVoucherDAO.getSequence(vouchertype.getTable().getTablecode()));
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            if (null != vouDTO.getDetails() && vouDTO.getDetails().size() > 0) {
                Iterator iter = vouDTO.getDetails().iterator();
                PayVoucherDTO subVou;
                while (iter.hasNext()) {
                    subVou = (PayVoucherDTO) iter.next();
                    subVou.setPrintclearid(billCode);
                    subVou.setPrintcleartag(unPrintedTag);
                    subVou.setPrinttime("");
                    subVou.setExporttag(unexportTag);
                }
            }
            list.add(vouDTO);
        }

        // The bctype test is made once, on the first voucher; inside, each voucher is saved to the
        // ledger only if it has an account node with non-zero item id.
        if (payVoucherDTO.getBctypeid() != 0) {
            Iterator it1 = list.iterator();
            while (it1.hasNext()) {
                vouDTO = (PayVoucherDTO) it1.next();
                vouDTO.setBillids(vouDTO.getBillid() + "");
                if ((null == vouDTO.getAccountnode()) ||
                        (vouDTO.getAccountnode().getItemid() == 0))
                    continue;
                this.bcService.saveGLVoucher(vouDTO);
            }
        }
        List subList = new ArrayList();
        PayVoucherDTO detailDTO = null;

        // The maps sent to modifyPayvchNew take printclearid from the notice's current bill code,
        // so an inditext20 override is what the t_payvch rows receive.
        Iterator it1 = list.iterator();
        while (it1.hasNext()) {
            vouDTO = (PayVoucherDTO) it1.next();
            List detailList = vouDTO.getDetails();
            if (detailList == null || detailList.size() <= 0) continue;
            for (int i = 0; i < detailList.size(); ++i) {
                detailDTO = (PayVoucherDTO) detailList.get(i);
                HashMap subMap = new HashMap();
                subMap.put("printclearid", vouDTO.getBillcode());
                subMap.put("printcleartag", vouDTO.getPrintcleartag() + "");
                subMap.put("billid", String.valueOf(detailDTO.getBillids()));
                subMap.put("tableName", "t_payvch");
                subList.add(subMap);
            }
        }

        // Notice rows, then the notice log, then the detail links are written, in that order.
        list = payVoucherDAO.createPayVchNotice(list);
        payVoucherDAO.createPayVchNoticeLog(vouList);
        payVoucherDAO.modifyPayvchNew(subList);
        return vouList;
    }

    @SuppressWarnings({"rawtypes", "unused"})
    public boolean checkPayVchIsModify(List payvchList) {
        int i = 0;

        HashMap hmVou = null;
        boolean flag = true;
        PaginationDTO page = null;
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < payvchList.size(); ++i) {
            hmVou = (HashMap) payvchList.get(i);
            sb.append(hmVou.get("billid")).append(",");
        }
        // buildDataForIN takes the comma-ended billid string, trailing comma included, and builds
        // the billid condition.
        String sql = CommonTools.buildDataForIN(sb.toString(), "billid");
        sql = (sql + " and  printclearid is null");
        page = new PaginationDTO();
        page = this.payVoucherDAO.findVouMain(sql, page);
        if (page.getResult().size() != payvchList.size())
            flag = false;
        return flag;
    }

    public PaginationDTO findVouByCa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere)
            throws AppException {

        // The where clause comes from the menu's data rights, the step ids and sqlWhere for
        // t_payvch; querylist is not passed on.
        String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");
        page = this.payVoucherDAO.findVouMain(query, page);

        return page;
    }

    /**
     * With isColumnSet, only the UI main-list columns are selected; otherwise the DAO's own column
     * choice applies. Rows map to PayVoucherDTO either way.
     */
    public PaginationDTO findVouByCaNew(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition, boolean isColumnSet) throws AppException
    {
      String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");
      if (isColumnSet)
      {
        String selectColumn = AppUtil.getUIMainListColumns();
        page = this.payVoucherDAO.findPageBySql(selectColumn, querylist, query, page, "t_payvch", sortCondition, PayVoucherDTO.class);
      }
      else
      {
        page = this.payVoucherDAO.findPageBySql(querylist, query, page, "t_payvch", sortCondition, PayVoucherDTO.class);
      }

      return page;
    }

    /**
     * sqlWhere is used as the whole condition on t_paysub; menu data rights and step ids are not
     * added here.
     */
    public PaginationDTO findSubByCaNew(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition, boolean isColumnSet) throws AppException
    {
      if (isColumnSet)
      {
        String selectColumn = AppUtil.getUIMainListColumns();
        page = this.payVoucherDAO.findPageBySql(selectColumn, querylist, sqlWhere, page, "t_paysub", sortCondition, PayVoucherDTO.class);
      }
      else
      {
        page = this.payVoucherDAO.findPageBySql(querylist, sqlWhere, page, "t_paysub", sortCondition, PayVoucherDTO.class);
      }

      return page;
    }

    public PaginationDTO findVouByCa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition)
            throws AppException {

        String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");
        page = this.payVoucherDAO.findVouMain(query, page, sortCondition);
        return page;
    }

    /**
     * Same as findVouByCa with sorting, but the where clause comes from the multi-voucher builder.
     */
    public PaginationDTO findVouByCaForMutiVch(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition) throws AppException {
        String query = this.appUtil.createAllWhereForMutiVch(menuid, stepidList, sqlWhere, "t_payvch");
        page = this.payVoucherDAO.findVouMain(query, page, sortCondition);
        return page;
    }

    /**
     * A non-empty tabletype picks that type's UI columns instead of the main list. The non-column
     * path maps rows to PayApplyDTO, unlike the column path.
     */
    public PaginationDTO findVouByCaForMutiVchNew(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String tabletype, String sortCondition, boolean isColumnSet)
            throws AppException
    {
      String query = this.appUtil.createAllWhereForMutiVch(menuid, stepidList, sqlWhere, "t_payvch");

      if (isColumnSet) {
    	String selectColumn = "";
        if(tabletype != null && !"".equals(tabletype)){
           selectColumn = AppUtil.getUIListColumns(tabletype);
        }else{
           selectColumn = AppUtil.getUIMainListColumns();
        }
        page = this.payVoucherDAO.findPageBySql(selectColumn, querylist, query, page, "t_payvch", sortCondition, PayVoucherDTO.class);
      }
      else {
        page = this.payVoucherDAO.findPageBySql(querylist, query, page, "t_payvch", sortCondition, PayApplyDTO.class);
      }

      return page;
    }

    /**
     * Tag query on the data-right where clause, ordered by createtime.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public PaginationDTO findSubVouByCaForMutiVch(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere)
            throws AppException {

        String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");
        page = this.payVoucherDAO.findTagVouMain(query, page, "createtime");
        return page;
    }

    public PaginationDTO findVou(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition)
            throws AppException {

        String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");

        page = this.payVoucherDAO.findVouMain(query, page, sortCondition);
        return page;
    }

    /**
     * Shortcut: flag 1 (positive balance only), read as plain control records.
     */
    public PaginationDTO findCtrl(int vchTypeId, int menuid, List queryList, List stepidList, PaginationDTO page, String sqlWhere)
            throws AppException {
        return findCtrl(vchTypeId, menuid, queryList, stepidList, page, sqlWhere, 1, false);
    }

    /**
     * Shortcut: flag 1, read through the stat-data query.
     */
    public PaginationDTO findCtrlSata(int vchTypeId, int menuid, List queryList, List stepidList, PaginationDTO page, String sqlWhere)
            throws AppException {
        return findCtrl(vchTypeId, menuid, queryList, stepidList, page, sqlWhere, 1, true);
    }

    /**
     * Passes the caller's flag and always reads stat data.
     */
    public PaginationDTO findCtrl(int vchTypeId, int menuid, List queryList, List stepidList, PaginationDTO page, String sqlWhere, int flag)
            throws AppException {
        return findCtrl(vchTypeId, menuid, queryList, stepidList, page, sqlWhere, flag, true);
    }

    /**
     * Builds a where clause on t_glbdgctrl from data rights, adds sqlWhere in parentheses, and
     * adds "curbal > 0" unless flag is 2. Example: flag 1 and sqlWhere "x=1" gives "<rights> and (
     * x=1)  and curbal > 0 ". Any exception is printed and rethrown with code "0".
     */
    public PaginationDTO findCtrl(int vchTypeId, int menuid, List queryList, List stepidList, PaginationDTO page, String sqlWhere, int flag, boolean isHaveStatData)
            throws AppException {
        // The voucher type's bctype id selects which control records are searched.
        VoucherTypeDTO vouTypeDTO = this.paService.findVchTypeByID(vchTypeId + "");
        String query = this.appUtil.createAllWhere(menuid, null, stepidList, queryList, "t_glbdgctrl");

        StringBuffer queryWF = new StringBuffer(query);
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim())))
            queryWF.append(" and ( ").append(sqlWhere).append(") ");
        if (flag != 2) {
            queryWF.append(" and curbal > 0 ");
        }
        try {
        	if (isHaveStatData) {
				page = this.bcService.findStatDataByBctype(vouTypeDTO.getBctype().getBctypeid(), queryWF.toString(), page);
			} else {
				page = this.bcService.findCtrlRecords(vouTypeDTO.getBctype().getBctypeid(), queryWF.toString(), page, null);
			}
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0", e.getMessage());
        }

        return page;
    }

    public PayVoucherDTO findOriDTO(String id) throws AppException {
        return this.payVoucherDAO.findOriDTO(id);
    }

    public List findOriDTOByPrintInfo(String id) throws AppException {
        return this.payVoucherDAO.findOriDTOByPrintInfo(id);
    }

    /**
     * querylist is copied into a new list before being handed to the where builder; a blank
     * sqlWhere adds nothing.
     */
    public PaginationDTO findVouByCaPrint(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere) throws AppException {
        String query = this.appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(querylist), "t_payvch");
        StringBuffer queryWF = new StringBuffer(query);
        if ((null != sqlWhere) && (!"".equals(sqlWhere.trim())))
            queryWF.append(" and ( ").append(sqlWhere).append(") ");
        page = this.payVoucherDAO.findVouMain(queryWF.toString(), page);
        return page;
    }

    public PaginationDTO findView(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortCondition)
            throws AppException {
        String query = this.appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(querylist), "t_payvch");
        // sqlWhere is appended only when longer than one character; null, empty and
        // single-character values are dropped.
        if ((sqlWhere != null) && (sqlWhere.length() > 1)) {
            query = query + " and " + sqlWhere;
        }
        page = this.payVoucherDAO.findView(query, page, sortCondition);
        return page;
    }

    /**
     * Combines the caller's sqlWhere with the data-right clause. Example: sqlWhere "a=1" and
     * rights "b=2" give "a=1 and b=2"; an empty sqlWhere gives "b=2"; a blank rights clause leaves
     * sqlWhere as it came.
     */
    public PaginationDTO findAllVoucher(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere)
            throws AppException {
        String query = this.appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(querylist), "t_payvch");
        if (null != sqlWhere && !sqlWhere.equals("")) {
            if (query != null && !"".equals(query.trim())) {
                sqlWhere += " and " + query.trim();
            }
        } else {
            if (query != null && !"".equals(query.trim())) {
                sqlWhere = query.trim();
            }
        }
        page = this.payVoucherDAO.findAllVoucher(sqlWhere, page);
        return page;
    }

    /**
     * Same merge of sqlWhere and data rights as above, passing the sort rule to the DAO.
     */
    public PaginationDTO findAllVoucher(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortRule)
            throws AppException {
        String query = this.appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(querylist), "t_payvch");

        if (null != sqlWhere && !sqlWhere.equals("")) {
            if (query != null && !"".equals(query.trim())) {
                sqlWhere += " and " + query.trim();
            }
        } else {
            if (query != null && !"".equals(query.trim())) {
                sqlWhere = query.trim();
            }
        }
        page = this.payVoucherDAO.findAllVoucher(sqlWhere, page, sortRule);
        return page;
    }

    public CtrlRecordDTO findCtrlRecord(int ctrlid, int ctrlType) throws AppException {
        return this.bcService.findCtrlRecord(ctrlid, ctrlType);
    }

    /**
     * 分页查询
     *
     * @param query
     * @param page
     * @return
     */
    public PaginationDTO findPageBySql(String query, PaginationDTO page) {
        return page = this.payVoucherDAO.findVouSub(query, page);
    }

    /**
     * Gets the current user's data-right clause for this menu on the bank account table with alias
     * 't', then appends query with "and". When the rights clause is empty, query, null included,
     * is used alone.
     */
    public PaginationDTO findbankaccountinfo(String query, PaginationDTO page, int menuid) throws AppException {
        String sqlWhere = this.dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil.getAuthUser().getAccuserid(), 't', this.T_PUBBANKACCOUNT);
        if (null != sqlWhere && !"".equals(sqlWhere)) {
            if (null != query && !"".equals(query.trim())) {
                sqlWhere += " and " + query;
            }
        } else {
            sqlWhere = query;
        }
        return page = this.payVoucherDAO.findbankaccountinfo(sqlWhere, page);
    }

    /**
     * 没有权限控制
     *
     * @param query
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findbankaccountinfoNoCa(String query, PaginationDTO page) throws AppException {

        return page = this.payVoucherDAO.findbankaccountinfo(query, page);
    }

    /**
     * 预算单位中对应的银行帐户
     *
     * @param query
     * @param page
     * @return
     */
    public PaginationDTO findBankAccountInfoByBdgagency(String query, PaginationDTO page) {
        return page = this.payVoucherDAO.findBankAccountInfoByBdgagency(query, page);
    }

    /**
     * 查询预算单位所拥有的银行账户
     *
     * @param query(预算单位id)
     * @param page
     * @return
     */
    public PaginationDTO queryBankAccountInfoByBdgagencys(String query, PaginationDTO page) {
        // Straight pass-through to the DAO with the caller's condition and page.
        return page = this.payVoucherDAO.queryBankAccountInfoByBdgagencys(query, page);
    }

    /**
     * 启用一次行账户
     *
     * @param list（支付交易的id）
     * @throws AppException
     */
    @SuppressWarnings({"unused", "rawtypes"})
    public void updatebankaccounttype(List list) throws AppException {
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO systemSetDTO = new SystemSetDTO();
        try {
            //获取使用一次行账户的系统配置，启用为1
            systemSetDTO = systemSetService.findSystemSetByCode(SYSCONFIGFORONCEACCOUNT);
        } catch (Exception ex) {
            throw new AppException("0", "缺少系统参数配置" + SYSCONFIGFORONCEACCOUNT + ",请联系管理员");
        }
        String systemValue = systemSetDTO.getParamdata();
        String[] colmns = {"TYPE01"};
        HashMap payUpdateMap = new HashMap();
        payUpdateMap.put("TYPE01", "1");
        if (list.size() > 0) {
            if ("1".equals(systemValue)) {
                VouDTO vouDTO = null;
                for (int i = 0; i < list.size(); i++) {
                    vouDTO = (VouDTO) list.get(i);
                    // The condition is built by concatenating the voucher's gathering account id.
                    // Example: account 55 gives "itemid =55 and type02=1".
                    String condition = "itemid =" + vouDTO.getGatheringbankaccount() + " and type02=1";
                    payVoucherDAO.updateData(colmns, payUpdateMap, condition, T_PUBBANKACCOUNT);
                }
                VoucherUtil.clear();
            } else {
                log.info("系统参数" + SYSCONFIGFORONCEACCOUNT + "配置不启用一次行账户");
            }
        }
    }


    public IVoucherTypeBPO getVoucherTypeBo() {
        return voucherTypeBo;
    }

    public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List findPayVchListByIds(String billidsWhere) throws AppException {
        PayVoucherDTO mainvch = null;
        PayApplyDTO detailvch = null;

        List mainlist = this.payVoucherDAO.getPayVchMianByBillids(billidsWhere);

        List detaillist = this.payVoucherDAO.getPayVchDetailsByBillids(billidsWhere);

        for (int i = 0; i < mainlist.size(); ++i) {
            mainvch = (PayVoucherDTO) mainlist.get(i);
            List detailsList = new ArrayList();
            for (int j = 0; j < detaillist.size(); ++j) {
                detailvch = (PayApplyDTO) detaillist.get(j);
                if (mainvch.getBillid() == detailvch.getPayvchid()) {
                    detailsList.add(detailvch);
                }
            }
            mainvch.setDetails(detailsList);
        }

        return mainlist;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List findPlanByCtrlid(int ctrlid, int ctrltypeid) throws AppException {
        List plans = new ArrayList();
        GLStatDataDTO cdto = bcService.findStatDataByIdAndType(ctrlid, ctrltypeid);
        PayApplyDTO applyDTO = new PayApplyDTO();
        PropertyUtilsBean beanUtils = new PropertyUtilsBean();
        try {
            beanUtils.copyProperties(applyDTO, cdto);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("0000001", "新增失败，来源计划可能已取消审核！");
        }
        beanUtils = null;
        plans.add(applyDTO);
        return plans;


    }
    
   /**
    * Page query over t_payvch through findVchSubPage, with the data-right where clause and sort
    * rule.
    */
   public PaginationDTO findVouByCaForSa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere, String sortRule) throws AppException {
        String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_payvch");
        page = this.payVoucherDAO.findVchSubPage("t_payvch", query, page, sortRule);
        return page;
    }

    /**
     * 打印进账单确认
     *
     * @param maindata
     * @return 以;分隔的 mainid,printenteracctid,printenteraccttag,printenteracctdate
     * @throws AppException
     */
    public String savePintEnterAcctTagVch(String maindata) throws AppException {
        StringBuffer returns = new StringBuffer(200);
        List payVchList = null;
        int printenteraccttag = dicService.getIDByCode("PRINTENTERACCTTAG", "1");
        String printenteracctdate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
        VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode("3009");
        PayApplyDTO tempDTO = null;
        String[] mainids = maindata.split(";");
        String mainid = "";
        String billids = "";
        String temp = "";
        String printenteracctid = "";
        for (int index = 0; index < mainids.length; index++) {
            mainid = mainids[index].substring(0, mainids[index].indexOf(","));
            billids = mainids[index].substring(mainids[index].indexOf(",") + 1);
            payVchList = payVoucherDAO.getPayVchMianByBillids(billids);
            tempDTO = new PayApplyDTO();
            tempDTO.setVchtypeid(vouchertype.getVchtypeid());
            // The serial is drawn from a throwaway DTO that carries only the 3009 type id, so
            // numbering follows that type's rule.
            printenteracctid = paService.getVchSerialRuleID(tempDTO);//一组号共用一个打印进账单号
            if (payVchList.size() > 0) {
                for (int i = 0; i < payVchList.size(); i++) {
                    PayVoucherDTO payVoucherDTO = (PayVoucherDTO) payVchList.get(i);
                    payVoucherDTO.setPrintenteraccttag(printenteraccttag);
                    payVoucherDTO.setPrintenteracctdate(printenteracctdate);
                    payVoucherDTO.setPrintenteracctid(printenteracctid);
                    payVoucherDTO.setTableName("t_payvch");
                }
                // The whole group is saved with the same tag, acct date and enter-account id.
                this.payVoucherDAO.modifyVou(payVchList);
                temp = mainid + "," + printenteracctid + "," + printenteraccttag + "," + printenteracctdate;
                returns.append(";").append(temp);
            }
        }
        if (returns.length() > 0) {
            // Drops the leading ";" added before the first group.
            return returns.substring(1);
        } else {
            return "";
        }
    }

    /**
     * Straight pass-through to the DAO with the id and list.
     */
    public void updateVoucher(int id, List list) throws AppException{
    	this.payVoucherDAO.updateVoucher(id, list);
    }
    
    /**
     * Removes the saved payee entry matching agency, bank name, account name and account code.
     */
    public void delPayTrees(String agencyid, String bankname, String acctname,
            String acctcode) {
        payVoucherDAO.deletePayee(agencyid, bankname, acctname, acctcode);
    }

    
    /**
     * 联系人取得
     * @param agencyid 预算单位
     */
    public List getClerks(String agencyid) {
        // Returns the DAO's list for the agency id as given.
        List payees = payVoucherDAO.getClerks(agencyid);
        return payees;
    }
    
    /**
     * Called by createVou and updateVou with the budget agency id and the clerk name and phone
     * held in text6 and text7.
     */
    public void saveClerks(String agencyid, String clerkname,
            String clerktel) {
        payVoucherDAO.saveClerks(agencyid, clerkname,
                clerktel);
    }
    
    /**
     * 联系人删除
     * @param itemid
     */
    public void deleteClerk(String itemid) {
    	payVoucherDAO.deleteClerk(itemid);
    }
    
    public List getClerksByItemid(String itemid) {
    	return payVoucherDAO.getClerksByItemid(itemid);
    }
    
    /**
     * Straight pass-through to the DAO for the given user id.
     */
    public List getDefClerkForCurrentUser(String userid) {
        return payVoucherDAO.getDefClerkForCurrentUser(userid);
    }
    
    public void deleteDefClerkForCurrentUser(String  userid) {
        payVoucherDAO.deleteDefClerkForCurrentUser(userid);
    }
    
    /**
     * Straight pass-through to the DAO with the user id, clerk name and phone.
     */
    public void saveDefClerkForCurrentUser(String clerkuser,String clerkname,
    		String clerktel) {
        payVoucherDAO.saveDefClerkForCurrentUser(clerkuser,
                clerkname,clerktel);
    }
    
    /**
     * Where clause built from data rights on t_refundinform rather than t_payvch.
     */
    public PaginationDTO findRefundInforView(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere) throws AppException{
    	String query = this.appUtil.createAllWhere(menuid, stepidList, sqlWhere, "t_refundinform");
    	page = this.payVoucherDAO.findRefundInforView(query, page);
    	return page;
    }

	public AuditSignatureDAO getSignatureDAO() {
		return signatureDAO;
	}

	public void setSignatureDAO(AuditSignatureDAO signatureDAO) {
		this.signatureDAO = signatureDAO;
	}
	
    /**
     * 退文单作废
     *
     * @param vouList
     * @throws Exception
     */
    @SuppressWarnings("rawtypes")
    public List abolishReturnVou(List vouList) throws Exception {
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }

        boolean isCancel = super.checkCancel(new ArrayList(vouList));
        if (isCancel) {
            vouList = this.payVoucherDAO.findLog(vouList);
        }

        List list = new ArrayList();
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName("t_payvch");
            super.init(7, wfContextDTO, vouDTO);
            list.add(vouDTO);
        }
        payVoucherDAO.updateVouPart(list);

        payVoucherDAO.clearSub(list);
        super.doCommLog(new ArrayList(vouList),
                new String[]{this.payVoucherDAO.getMainTable(), this.payVoucherDAO.getSubTable()}, 1, true);

        for (int i = 0; i < list.size(); ++i) {
            vouDTO = (PayVoucherDTO) list.get(i);
            this.payVoucherDAO.deletePaySub(vouDTO);
        }

        return vouList;
    }
    
    /**下达通知作废
     * @param vouList
     * @return
     * @throws Exception
     */
    public List abolishPayVchNotice(List vouList) throws Exception {
        List subList = new ArrayList();
        int unPrintedTag = this.dicService.getIDByCode("printtag", "0");
        vouList = super.initWf(vouList);
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        // The first voucher's type sets the table name for all notices; a failed lookup is
        // rethrown with code "0".
        WfContextDTO contextDTO = (WfContextDTO) vouList.get(0);
        PayVoucherDTO payVoucherDTO = (PayVoucherDTO) contextDTO.getVoucher();
        VoucherTypeDTO vouchertype = null;
        try {
            vouchertype = this.voucherTypeBo.findVchTypeByID(payVoucherDTO.getVchtypeid() + "");
        } catch (AppException e1) {
            throw new AppException("0", e1.getMessageNoCode());
        }
        if (null == vouList || vouList.size() == 0) {
            return vouList;
        }
        boolean isCancel = super.checkCancel(new ArrayList(vouList));
        // A cancellation reloads the contexts from the notice log before they are processed.
        if (isCancel) {
            vouList = this.payVoucherDAO.findPayVchNoticeLog(vouList);
        }
        PayVoucherDTO vouDTO = null;
        WfContextDTO wfContextDTO = null;
        List list = new ArrayList();
        Iterator it = vouList.iterator();
        while (it.hasNext()) {
            wfContextDTO = (WfContextDTO) it.next();
            vouDTO = (PayVoucherDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(vouchertype.getTable().getTablecode());
            super.init(7, wfContextDTO, vouDTO);
            // 删除总账业务数据
            this.bcService.deleteGLVoucher(vouDTO);
            
            List detailList = vouDTO.getDetails();
            PayVoucherDTO detailDTO = null;
            if (null != detailList && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    detailDTO = (PayVoucherDTO) detailList.get(i);
                    HashMap subMap = new HashMap();
                    subMap.put("printclearid", null);
                    subMap.put("printcleartag",unPrintedTag+"");
                    subMap.put("printtime", null);
                    subMap.put("billid",String.valueOf(detailDTO.getBillids()));
                    subMap.put("tableName", "t_payvch");
                    subList.add(subMap);
                }
            }
            list.add(vouDTO);
        }
        list = payVoucherDAO.modifyPayVchNotice(list);
        payVoucherDAO.createPayVchNoticeLog(vouList);
        payVoucherDAO.modifyPayvch(subList);
        return vouList;
    }
    
    
    /**
     * Uses the caller's condition unchanged, with no data-right clause.
     */
    public PaginationDTO findBankByAgency(String condition,PaginationDTO pageset){
        return pageset=this.payVoucherDAO.findbankaccountinfo(condition,pageset);
    }

    /**
     * Same where-clause rules as findCtrl (sqlWhere in parentheses, "curbal > 0" unless flag is
     * 2), always reading stat data.
     */
    public PaginationDTO findCtrlStatData(int vchTypeId, int menuid, List queryList, List stepidList, PaginationDTO page, String sqlWhere, int flag) throws AppException {
	    VoucherTypeDTO vouTypeDTO = this.paService.findVchTypeByID(vchTypeId + "");
	    String query = this.appUtil.createAllWhere(menuid, null, stepidList, queryList, "t_glbdgctrl");
	
	    StringBuffer queryWF = new StringBuffer(query);
	    if ((null != sqlWhere) && (!"".equals(sqlWhere.trim())))
	        queryWF.append(" and ( ").append(sqlWhere).append(") ");
	    if (flag != 2) {
	        queryWF.append(" and curbal > 0 ");
	    }
	    try {
	        page = this.bcService.findStatDataByBctype(vouTypeDTO.getBctype().getBctypeid(), queryWF.toString(), page);
	    } catch (Exception e) {
	        e.printStackTrace();
	        throw new AppException("0", e.getMessage());
	    }
	    return page;
	}
    
    /**
     * 查询实拨银行账户
     * @param query
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findRealpayBankaccDef(String query, PaginationDTO page) throws AppException {
        // Same DAO query as findbankaccountinfoNoCa, with the caller's condition and page.
        return page = this.payVoucherDAO.findbankaccountinfo(query, page);
    }
	
	/**
	 * Removes the saved payee entry for the user and voucher type matching bank name, account name
	 * and account code.
	 */
	public void deleteGatherTrees(String userid, String vchtypeid,
            String bankname, String acctname, String acctcode) {
        payVoucherDAO.deleteGatherTrees(userid, vchtypeid, bankname, acctname, acctcode);
    }
	
	/**
	 * Voucher types coded 3001, 3002 and 3003 all resolve to the id of type 3001. Example: the id
	 * of a 3002 type returns the 3001 id, and any other type's id comes back unchanged.
	 */
	public String findVchIds(String vchtypeid) throws AppException {
		String vchtypecode = this.paService.findVchTypeByID(vchtypeid).getVchcode();
		if(vchtypecode.equals("3001") || vchtypecode.equals("3002") || vchtypecode.equals("3003")){
			VoucherTypeDTO vcherDTO = this.paService.findVchTypeByVchCode("3001");
			vchtypeid = String.valueOf(vcherDTO.getVchtypeid());
		}
		return vchtypeid;
	}
	
	/**
	 * Straight pass-through to the DAO for the given id.
	 */
	public List findDirDTOByPrintInfo(String id) throws AppException {
        return this.payVoucherDAO.findDirDTOByPrintInfo(id);
    }
}
