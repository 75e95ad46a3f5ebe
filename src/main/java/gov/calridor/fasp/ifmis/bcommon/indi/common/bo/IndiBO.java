/*
 * Manages vouchers whose headers are stored in t_bdgmain and whose details are stored in t_bdgsub.
 * It creates, updates, deletes, abolishes and audits them, with separate variants for negative
 * amounts, and answers paged queries over them and over control records. Each write method calls
 * initWf, walks the WfContextDTO list and prepares each MainVouDTO with the inherited init plus
 * the local setCtrlId and initSub. It then writes through AppVouDAO, calls the IBcService ledger
 * methods only for vouchers that checkAcctNode accepts, and writes logs last. When an audit
 * finishes the flow, auditVou also builds direct distributions and, for qualifying details,
 * creates and audits plan bills and then payment apply bills through the workflow service. The
 * DAO, IBcService, AppUtil, IVoucherTypeBPO and PayApplyBO are instance state injected through
 * setters, and they must be set before any of this runs.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dao.AppVouDAO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.BDGTransmitDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.DirectDistributionDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo.IndiDirectAssignBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao.DirectVouDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.indi.inditransferpay.bo.IndiTransferPorxyService;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Several members used here are inherited rather than declared in this class: init, initNoWF,
 * initWf, checkAcctNode, checkCancel, checkFinish, detectionInspect, saveSummarys,
 * batchAddCommLog, and the fields paService, dicService, sysSetService, wfService and vouDAO.
 */
public class IndiBO extends IPPBO {
    /**
     * Header table name. It is stamped as tableName on every MainVouDTO before DAO calls, and it
     * is spliced into the SQL and log calls built below.
     */
    private static String vouMainTable="t_bdgmain";
    /**
     * Detail table name. initSub stamps it on every SubVouDTO, and the detail queries and the
     * isCreatPlan lookup read from it.
     */
    private static String vouSubTable="t_bdgsub";
    /**
     * View read only by findSubVouByView.
     */
    private static String vouSubView="v_bdgglrecordbdgsubamtflow";
    /**
     * Control table that the findCtrl variants fall back to when the voucher's bctype has no
     * control type. findBdgCtrl always uses it.
     */
    private static String bdgCtrlTable="t_glbdgctrl";
    /**
     * Receive-record table. deleteVou and deleteNegVou pass it to updateUpLowVou, findmatchingfund
     * queries it, and deleteReceiveIndi deletes from it.
     */
    private static String bdgmatchingfundTable = "t_bdguplowlevelindireceive";
    private static final int fromctrltype=1;

    private IBcService bcService;
    private AppUtil appUtil;
    /**
     * All persistence in this class goes through this DAO. It stays null until setAppVouDAO is
     * called, so every write and query method depends on that injection.
     */
    private AppVouDAO appVouDAO = null;

    /**
     * Package-private and set through setVoucherTypeBo. It resolves voucher codes 1999 and 1077 in
     * the create path, in getText3 and in findCtrl by code.
     */
    IVoucherTypeBPO voucherTypeBo=null;
    private static Log log = LogFactory.getLog(IndiBO.class);

    //内部数据权限
    private IDataRightBPO dataRightBPO;
    /**
     * Used only by createAppbill to fill apply defaults and to validate applies. auditVou reaches
     * that code on a finishing audit, so this must be injected before such an audit runs.
     */
    protected PayApplyBO  payApplyBO=null;
    /**
     * Column-name list filled once by the static block at class load and shared by all instances.
     */
    private static final List hideColumns = new ArrayList();

    static {
        hideColumns.add("logno");
        hideColumns.add("billid");
        hideColumns.add("billstatus");
        hideColumns.add("wfstatus");
        hideColumns.add("version");
        hideColumns.add("createtime");
        hideColumns.add("fromctrlid");
        hideColumns.add("fromctrltype");
        hideColumns.add("toctrlid");
        hideColumns.add("toctrltype");
        hideColumns.add("wfid");
        hideColumns.add("ishold");
        hideColumns.add("payclearid");
        hideColumns.add("printenteraccttag");
        hideColumns.add("cleartag");
        hideColumns.add("printtag");
        hideColumns.add("text9");
        hideColumns.add("text7");
        hideColumns.add("userid");
        hideColumns.add("poster");
        hideColumns.add("posttime");
        hideColumns.add("printtime");
    }

    public PayApplyBO getPayApplyBO() {
        return payApplyBO;
    }
    public void setPayApplyBO(PayApplyBO payApplyBO) {
        this.payApplyBO = payApplyBO;
    }
    public AppVouDAO getAppVouDAO() {
        return appVouDAO;
    }
    /**
     * Runs init type 2 on each voucher, stamps the current user, and removes ledger postings only
     * for vouchers that checkAcctNode accepts. Every voucher, accepted or not, still goes into the
     * single updateVou batch and the log. The method returns the initialized workflow contexts,
     * not the list returned by updateVou.
     */
    public List abolishVou(List vouList)throws Exception{
        vouList = this.initWf(vouList);
        List list=new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(vouMainTable);
            super.init(2, wfContextDTO, vouDTO);
            vouDTO.setUserid(SecureUtil.getCurrentUser().getUserid());
            if(!this.checkAcctNode(vouDTO)){
                list.add(vouDTO);
                continue;
            }
            this.bcService.deleteGLVoucher(vouDTO);
            list.add(vouDTO);
        }
        list=this.appVouDAO.updateVou(list);
        this.appVouDAO.createLog(vouList);
        return vouList;
    }

    /**
     * Counts other header rows whose column columnName equals text3 and throws an AppException
     * carrying a duplicate message when the count is positive. The check only runs when the system
     * parameter indi_editform_checkuniqueness has paramoption "1". indi_editform_checkvchtypeid
     * excludes the listed type ids, indi_editform_checktype narrows the count to the same
     * vchtypeid, and indi_editform_isconfirm switches to the asking form of the message. isMOd
     * excludes the voucher's own billid.
     */
    public void checkUniqueness(String text3,String billid,boolean isMOd,String vchtypeid,String columnName) throws AppException {
        // text3 is trimmed first and, when indi_document_save is "1", bracket-normalized, so it
        // matches the stored normalized form. For example, " ab(1) " becomes "ab〔1〕" before the
        // count query runs.
        text3 = text3.trim();
        String issave = this.getSystemSetParamValue("indi_document_save");
        if (issave != null && "1".equals(issave)) {
            text3 = this.changeDocument(text3);
        }
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String itemCode = "indi_editform_checkuniqueness";
        SystemSetDTO checkSystemSetDTO = systemSetService.findSystemSetByCode(itemCode);
        String checkflag = checkSystemSetDTO.getParamoption();
        if("1".equals(checkflag)){
            String systemCode = "indi_editform_checkvchtypeid";
            SystemSetDTO  checkVchTypeDTO = systemSetService.findSystemSetByCode(systemCode);
            systemCode = "indi_editform_checktype";
            SystemSetDTO  checkTypeDTO = systemSetService.findSystemSetByCode(systemCode);
            systemCode = "indi_editform_isconfirm";
            SystemSetDTO  isConfirmDTO = systemSetService.findSystemSetByCode(systemCode);
            StringBuffer result = new StringBuffer();
            try {
                StringBuffer query = new StringBuffer();
                List params = new ArrayList();
                query.append("select count(*) from ").append(vouMainTable).append(" t where ");
                // The configured paramdata is spliced in as a ready comma list of type ids. With
                // the other two options on, the query reads "select count(*) from t_bdgmain t
                // where vchtypeid not in (...) and <column> = ? and billid!=? and vchtypeid =?".
                if(checkVchTypeDTO.getParamdata()!=null&&!checkVchTypeDTO.getParamdata().equals("")){
                    query.append("vchtypeid not in (").append(checkVchTypeDTO.getParamdata()).append(") and ");
                }
                query.append(columnName).append(" = ?");
                params.add(text3);
                // When editing, the voucher's own row is excluded, so an unchanged document number
                // doesn't count as a duplicate of itself.
                if(isMOd){
                    query.append(" and billid").append("!=?");
                    params.add(billid);
                }
                // Only a paramdata of exactly "1" narrows the count to vouchers of the same type.
                // Any other value counts across all types not already excluded.
                if(checkTypeDTO.getParamdata()!=null&&"1".equals(checkTypeDTO.getParamdata())){
                    query.append(" and vchtypeid =?");
                    params.add(vchtypeid);
                }
                int count = getAppVouDAO().getJdbcTemplate().queryForInt(query.toString(), params.toArray());
                // The duplicate message is only collected here and thrown after the try block.
                // That way it reaches the caller with its own text instead of being swallowed by
                // the generic catch below.
                if(count>0){
                    if(isConfirmDTO.getParamdata()!=null&&"1".equals(isConfirmDTO.getParamdata())){
                        result.append("发文文号重复，请确认是否继续保存\n");
                    }else{
                        result.append("发文文号重复\n");
                    }
                }
            } catch (Exception e) {
                // Any failure while building or running the count becomes this generic
                // AppException, including a null option record for one of the three lookups inside
                // the try.
                throw new AppException("0", "保存时校验唯一性出错", "保存时校验唯一性出错");
            }
            if (result.length() > 0) {
                throw new AppException("0", result.toString());
            }
        }
    }

    /**
     * Fills text3 from a serial rule only when indi_text3_createrule has paramdata "1". A value of
     * "4", any other value, or a missing record leaves text3 unchanged.
     */
    public void initText3(MainVouDTO vouDTO)throws AppException {
        /*参数indi_text3_createrule：1：取1999的号，4：不处理*/
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String itemCode = "indi_text3_createrule";
        SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode(itemCode);
        if(systemSetDTO!=null){
            if("1".equals(systemSetDTO.getParamdata())){
                // The serial rule is taken from the voucher type with code 1999. To get it, the
                // voucher's vchtypeid is swapped to that type for the duration of a single
                // getVchSerialRuleID call.
                VoucherTypeDTO vouTypeForRule=this.voucherTypeBo.findVchTypeByVchCode("1999");
                int vchtypeid = vouDTO.getVchtypeid();
                vouDTO.setVchtypeid(vouTypeForRule.getVchtypeid());
                String text3 = this.paService.getVchSerialRuleID(vouDTO);
                // The original type id is restored immediately. Later steps such as setCtrlId, the
                // 1077 check and the insert must see the voucher's own type.
                vouDTO.setVchtypeid(vchtypeid);
                vouDTO.setText3(text3);
            }else if("4".equals(systemSetDTO.getParamdata())){

            }
        }
    }
    /**
     * 单据保存服务
     * @param vouList
     * @return
     * @throws AppException
     */
    public List createVou(List vouList)throws AppException {
        // initWf returns WfContextDTO objects, each carrying a MainVouDTO as its voucher, and
        // every loop below casts on that basis.
        vouList = this.initWf(vouList);
        List list=new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setTableName(vouMainTable);
            // The billid comes from the sequence for t_bdgmain. It has to exist before initSub
            // copies it into each detail as mainid.
            vouDTO.setBillid(this.appVouDAO.getSequence(vouDTO.getTableName()));

            // The billcode normally comes from the serial rule for the voucher's type. It can be
            // replaced right below by a code carried in inditext10.
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            //获取外部系统单据号
            String inditext10 = vouDTO.getInditext10();
            // inditext10 overrides billcode only when it splits into exactly two parts whose first
            // part is "billcode". "billcode=AB12" sets billcode to AB12. "billcode=A=B" gives
            // three parts and is ignored. "billcode=" splits to one part, because split drops
            // trailing empty strings, and is also ignored.
            if(inditext10!=null && ! inditext10.equals("")){
                String[] inditext = inditext10.split("=");
                if(inditext.length==2 && inditext[0].equals("billcode")){
                    vouDTO.setBillcode(inditext[1]);
                }
            }
            //处理发文文号
            this.initText3(vouDTO);
            // text9 mirrors senddoctime on the header here and on each detail in the loop below.
            vouDTO.setText9(vouDTO.getSenddoctime());
            this.setCtrlId(vouDTO);
            //附件表中的发文文号随之修改
            String doc = vouDTO.getText3();
            if(doc!=null&&!"".equals(doc)){
                this.modifyFileByDoc(doc);
            }
            //保存单据时保存发文到发文表中
            String issave = this.getSystemSetParamValue("indi_document_save");
            // When indi_document_save is "1", text3 is bracket-normalized and registered in the
            // document table. The detail loop below then copies this normalized value.
            if(issave != null && "1".equals(issave) && vouDTO.getText3()!=null && !"".equals(vouDTO.getText3())){
                String document = this.changeDocument(vouDTO.getText3());
                vouDTO.setText3(document);
                this.saveIndiDocument(vouDTO.getText3());
            }
            List listSub=vouDTO.getDetails();
            int loopJ=listSub.size();
            // Each detail is stamped by initSub type 1 with the header's creator, times, status,
            // billcode and billid. Its text9 and text3 are then set from the header.
            for(int j=0;j<loopJ;j++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(j);
                this.initSub(1,vouDTO,subVou);
                subVou.setText9(vouDTO.getSenddoctime());
                subVou.setText3(vouDTO.getText3());
                listSub.set(j,subVou);
            }
            // The header is passed to saveSummarys as its creator id in string form together with
            // text5.
            this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
            //红字凭证处理
            if(vouDTO != null && this.voucherTypeBo.findVchTypeByVchCode("1077")!=null &&
                    vouDTO.getVchtypeid() == this.voucherTypeBo.findVchTypeByVchCode("1077").getVchtypeid()){
                vouDTO.setAmt(vouDTO.getAmt().negate());
            }
            list.add(vouDTO);
        }
        //合并所有明细一次性保存
        List subList = new ArrayList();
        int loopJ=list.size();
        for(int i=0;i<loopJ;i++){
            subList.addAll(((MainVouDTO)list.get(i)).getDetails());
        }
        list = this.appVouDAO.combList(list,subList);
        list = this.appVouDAO.insertVou(list);
        // Each inserted voucher gets billids set to its own billid as a string. Only vouchers that
        // checkAcctNode accepts are saved to the ledger.
        for(Iterator it = list.iterator();it.hasNext();){
            VouDTO vouDTO = (VouDTO)it.next();
            vouDTO.setBillids(vouDTO.getBillid()+"");
            if(this.checkAcctNode(vouDTO)){
                this.bcService.saveGLVoucher(vouDTO);
            }
        }
        this.appVouDAO.updateDocment(list);

        // Inspection results are merged with operation type 1. In that mode headers and inspection
        // rows are paired by position, so the list sizes must match.
        this.getInspectDeal(vouList, list,true,1);
        this.appVouDAO.createLog(vouList);
        // Attachments are copied last, once the new headers and details carry their billid and
        // mainid values.
        copyFiles(list);
        return vouList;
    }
    /**
     * Creates vouchers like createVou but without document registration, attachment copying,
     * inspection or the 1077 negation. It derives the header's fromctrlid from details that are
     * not transfers to another control record. The ledger receives only details whose toctrlid is
     * 0.
     */
    public List createNegVou(List vouList)throws AppException{
        vouList = this.initWf(vouList);
        List list=new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();){
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO=(MainVouDTO)wfContextDTO.getVoucher();
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setTableName(this.vouMainTable);
            vouDTO.setBillid(this.appVouDAO.getSequence(vouDTO.getTableName()));
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            //获取外部系统单据号
            String inditext10 = vouDTO.getInditext10();
            if(inditext10!=null && ! inditext10.equals("")){
                String[] inditext = inditext10.split("=");
                if(inditext.length==2 && inditext[0].equals("billcode")){
                    vouDTO.setBillcode(inditext[1]);
                }
            }
            //处理发文文号
            this.initText3(vouDTO);
            vouDTO.setText9(vouDTO.getSenddoctime());
            this.setCtrlId(vouDTO);
            List listSub=vouDTO.getDetails();
            //收集明细的toctrlid，表头fromctrlid取不在其中的明细fromctrlid
            Map ctrlidValue = new HashMap();
            int loopJ=listSub.size();
            for(int j=0;j<loopJ;j++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(j);
                this.initSub(1,vouDTO,subVou);
                subVou.setText9(vouDTO.getSenddoctime());
                // Details with toctrlid 0 are not collected. If no detail has a toctrlid, the map
                // stays empty and the header keeps setCtrlId's choice.
                if(subVou.getToctrlid()!=0){
                    ctrlidValue.put(subVou.getToctrlid()+"", subVou.getToctrlid()+"");
                }
                listSub.set(j,subVou);
            }
            if(ctrlidValue.size()>0){
                for(int i=0;i<listSub.size();i++){
                    SubVouDTO detailVou = (SubVouDTO)listSub.get(i);
                    if(! ctrlidValue.containsKey(detailVou.getFromctrlid()+"")){
                        vouDTO.setFromctrlid(detailVou.getFromctrlid());
                        break;
                    }
                }
            }
            this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
            list.add(vouDTO);
        }
        List subList = new ArrayList();
        int loopJ=list.size();
        for(int i=0;i<loopJ;i++){
            subList.addAll(((MainVouDTO)list.get(i)).getDetails());
        }
        list = this.appVouDAO.combList(list,subList);
        list = this.appVouDAO.insertVou(list);
        for (Iterator it = list.iterator(); it.hasNext();){
            VouDTO vouDTO = (VouDTO)it.next();
            vouDTO.setBillids(vouDTO.getBillid()+"");
            //只保留toctrlid为0的明细记账
            List listSub=vouDTO.getDetails();
            List listNewSub = new ArrayList();
            int loopJ1=listSub.size();
            for(int i=0;i<loopJ1;i++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(i);
                if(subVou.getToctrlid() == 0){
                    listNewSub.add(subVou);
                }
            }
            vouDTO.setDetails(listNewSub);
            if(this.checkAcctNode(vouDTO)){
                this.bcService.saveGLVoucher(vouDTO);
            }
            vouDTO.setDetails(listSub);
        }
        this.appVouDAO.updateDocment(list);
        this.appVouDAO.createLog(vouList);
        return vouList;
    }

    /**
     * 保存负数单据
     * @param vouList
     * @return
     * @throws AppException
     */
    public List createNegativeVou(List vouList)throws AppException {
        vouList = this.initWf(vouList);
        List list=new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();){
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO=(MainVouDTO)wfContextDTO.getVoucher();
            super.init(1, wfContextDTO, vouDTO);
            vouDTO.setTableName(this.vouMainTable);
            vouDTO.setBillid(this.appVouDAO.getSequence(vouDTO.getTableName()));
            vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
            // abs().negate() makes the amount negative whatever its sign: 100 and -100 both become
            // -100, and 0 stays 0.
            vouDTO.setAmt(vouDTO.getAmt().abs().negate());
            this.initText3(vouDTO);
            vouDTO.setText9(vouDTO.getSenddoctime());
            this.setCtrlId(vouDTO);
            List listSub=vouDTO.getDetails();
            int loopJ=listSub.size();
            for(int j=0;j<loopJ;j++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(j);
                // Each detail amount is forced negative before initSub stamps the detail, using
                // the same rule as the header.
                subVou.setAmt(subVou.getAmt().abs().negate());
                this.initSub(1,vouDTO,subVou);
                subVou.setText9(vouDTO.getSenddoctime());
                listSub.set(j,subVou);
            }
            this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
            list.add(vouDTO);
        }

        //合并所有明细一次性保存
        List subList = new ArrayList();
        int loopJ=list.size();
        for(int i=0;i<loopJ;i++){
            subList.addAll(((MainVouDTO)list.get(i)).getDetails());
        }
        list = this.appVouDAO.combList(list,subList);
        list = this.appVouDAO.insertVou(list);
        for (Iterator it = list.iterator(); it.hasNext();){
            VouDTO vouDTO = (VouDTO)it.next();
            // The header amount is turned back to its absolute value before saveGLVoucher, while
            // detail amounts stay negative. updateDocment then receives headers carrying this
            // positive amount.
            vouDTO.setAmt(vouDTO.getAmt().abs());
            vouDTO.setBillids(vouDTO.getBillid()+"");
            if(this.checkAcctNode(vouDTO)){
                this.bcService.saveGLVoucher(vouDTO);
            }
        }
        this.appVouDAO.updateDocment(list);
        this.appVouDAO.createLog(vouList);
        return vouList;

    }
    //更新负数单据
    public List updateNegativeVou(List vouList)throws AppException{
        vouList = this.initWf(vouList);
        if (vouList == null || vouList.size()==0) {
            return vouList;
        }
        List oriList = new ArrayList();
        int loopJ=vouList.size();
        for(int i=0;i<loopJ;i++){
            WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            // The stored original is read before deleteSub, so the ledger action in the second
            // pass can compare against the pre-edit details. Reversing these steps would lose the
            // old details.
            oriList.add(i,appVouDAO.findOriDTO(vouDTO));
            //删除原明细后重新插入
            this.appVouDAO.deleteSub(vouDTO);
            vouDTO = this.appVouDAO.insertSub(vouDTO);
            wfContextDTO.setVoucher(vouDTO);
            vouList.set(i, wfContextDTO);
        }
        List list=new ArrayList();
        int loopJ1=vouList.size();
        for(int i=0;i<loopJ1;i++){
            WfContextDTO wfContextDTO = (WfContextDTO) vouList.get(i);
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            // The second pass runs init type 3 only after the new details are in place.
            super.init(3, wfContextDTO, vouDTO);
            vouDTO.setModify(true);
            vouDTO.setText9(vouDTO.getSenddoctime());
            // doAction receives the original and the edited voucher with the amounts still as
            // entered, because the negation happens only after this call.
            if(this.checkAcctNode(vouDTO)) {
                this.bcService.doAction((MainVouDTO)oriList.get(i), vouDTO);
            }
            this.setCtrlId(vouDTO);
            //金额取反
            vouDTO.setAmt(vouDTO.getAmt().negate());
            List detailsList = vouDTO.getDetails();
            int length = detailsList.size();
            for (int j=0; j<length; j++) {
                SubVouDTO subVouDTO = (SubVouDTO) detailsList.get(j);
                subVouDTO.setAmt(subVouDTO.getAmt().negate());
                subVouDTO.setText9(vouDTO.getSenddoctime());
            }
            this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
            list.add(vouDTO);
        }
        list=this.appVouDAO.updateVou(list);
        this.appVouDAO.updateDocment(list);
        this.appVouDAO.createLog(vouList);
        return vouList;
    }

    /**
     * Updates vouchers in two passes, like updateNegativeVou, and additionally keeps
     * direct-distribution bookkeeping. In the first pass, each detail that already has
     * distributions keeps its indinumber2 and stores the distributed total in inditext2. The
     * header then gets the dictionary id for INDINUMBER2 code "1" or "0", depending on whether any
     * detail has distributions.
     */
    public List updateVou(List vouList)throws AppException {
        vouList = this.initWf(vouList);
        if (vouList == null || vouList.size()==0) {
            return vouList;
        }
        List oriList = new ArrayList();
        int loopJ=vouList.size();
        WfContextDTO wfContextDTO =null;
        for(int i=0;i<loopJ;i++){
            wfContextDTO = (WfContextDTO) vouList.get(i);
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            // The original is captured before the details are deleted and reinserted, so the
            // ledger action later sees the old state. oriList is indexed like vouList, so the
            // order of vouList must not change between the passes.
            oriList.add(i,appVouDAO.findOriDTO(vouDTO));
            boolean directdistributionFlag = false;
            PaginationDTO page=new PaginationDTO();
            page.setAllflag(1);
            List detailList = vouDTO.getDetails();
            List newDetailList = new ArrayList();
            BigDecimal sumAmt = new BigDecimal(0);
            for(int j =0;j<detailList.size();j++){
                SubVouDTO subVou = (SubVouDTO)detailList.get(j);
                page=new PaginationDTO();
                page.setAllflag(1);
                // The stored detail row is looked up by the detail's own billid. A detail with no
                // stored row keeps whatever indinumber2 and inditext2 it arrived with.
                page = this.findSubVou(" billid = "+subVou.getBillid(), page);
                if(page.getResult()!=null&&page.getResult().size()>0){
                    SubVouDTO oldSubVou = (SubVouDTO)page.getResult().get(0);
                    // This is the dictionary id for INDINUMBER2 code "0". It is used when the
                    // stored detail has indinumber2 0 or has no distribution rows.
                    int indinumber2 = this.dicService.getIDByCode("INDINUMBER2", "0");
                    if(oldSubVou.getIndinumber2()!= 0){
                        page=new PaginationDTO();
                        // Distribution rows belong to a detail when their billcode equals the
                        // detail's billcode and their indinumber1 equals the detail's billid.
                        page = getAppVouDAO().findPageBySql(null, " billcode = '"+oldSubVou.getBillcode()+"' and indinumber1 = " +oldSubVou.getBillid(), page, "t_bdgdirectdistribution", "billid", DirectDistributionDTO.class);
                        List directdistributionList = page.getResult();
                        if(directdistributionList!=null&&directdistributionList.size()>0){
                            directdistributionFlag = true;
                            BigDecimal subSumAmt = new BigDecimal(0);
                            for(int k=0;k<directdistributionList.size();k++){
                                DirectDistributionDTO directDistributionDTO = (DirectDistributionDTO)directdistributionList.get(k);
                                subSumAmt = subSumAmt.add(directDistributionDTO.getAmt());
                            }
                            sumAmt = sumAmt.add(subSumAmt);
                            // The new amount may not fall below what has already been distributed.
                            // With distributions of 30 and 20, an edit to 40 throws, while 50 or
                            // more passes.
                            if(subSumAmt.compareTo(subVou.getAmt())>0){
                                throw new AppException("0", "修改金额小于直分单据已分配金额，请重新修改!");
                            }else{
                                subVou.setIndinumber2(oldSubVou.getIndinumber2());
                                // setScale(2, 4) uses BigDecimal.ROUND_HALF_UP, so a total of
                                // 12.345 is stored as "12.35". The header later stores the sum
                                // over all such details in the same way.
                                subVou.setInditext2(subSumAmt.setScale(2, 4).toString());
                            }
                        }else{
                            subVou.setIndinumber2(indinumber2);
                            subVou.setInditext2("");
                        }
                    }else{
                        subVou.setIndinumber2(indinumber2);
                        subVou.setInditext2("");
                    }
                }
                newDetailList.add(subVou);
            }
            // directdistributionFlag is set by any single detail with distributions. In that case
            // the header gets code "1" and the combined total. Otherwise it gets code "0" and an
            // empty inditext2.
            if(directdistributionFlag){
                int indinumber2 = this.dicService.getIDByCode("INDINUMBER2", "1");
                vouDTO.setIndinumber2(indinumber2);
                vouDTO.setInditext2(sumAmt.setScale(2, 4).toString());
                vouDTO.setDetails(newDetailList);
            }else{
                int indinumber2 = this.dicService.getIDByCode("INDINUMBER2", "0");
                vouDTO.setIndinumber2(indinumber2);
                vouDTO.setInditext2("");
                vouDTO.setDetails(newDetailList);
            }
            //删除原明细后重新插入
            this.appVouDAO.deleteSub(vouDTO);
            vouDTO = this.appVouDAO.insertSub(vouDTO);
            wfContextDTO.setVoucher(vouDTO);
            vouList.set(i, wfContextDTO);
        }
        List list=new ArrayList();
        int loopJ1=vouList.size();
        for(int i=0;i<loopJ1;i++){
            wfContextDTO = (WfContextDTO) vouList.get(i);
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            super.init(3, wfContextDTO, vouDTO);
            vouDTO.setModify(true);
            List detailsList = vouDTO.getDetails();
            int length = detailsList.size();
            for (int j=0; j<length; j++) {
                detailsList.get(j);
            }
            // oriList.get(i) is paired with vouList.get(i), which relies on both passes iterating
            // the same list in the same order.
            if(this.checkAcctNode(vouDTO)){
                this.bcService.doAction((MainVouDTO)oriList.get(i), vouDTO);
            }

            this.setCtrlId(vouDTO);
            this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
            //处理发文文号
            String issave = this.getSystemSetParamValue("indi_document_save");
            // When indi_document_save is "1", text3 is normalized and registered after the ledger
            // action, and every detail then takes the header's text3.
            if(issave != null && "1".equals(issave) && vouDTO.getText3()!=null && !"".equals(vouDTO.getText3())){
                String document = this.changeDocument(vouDTO.getText3());
                vouDTO.setText3(document);
                this.saveIndiDocument(vouDTO.getText3());
            }
            List detailList = vouDTO.getDetails();
            for(int j = 0;j<detailList.size();j++ ){
                SubVouDTO subVou = (SubVouDTO)detailList.get(j);
                subVou.setText3(vouDTO.getText3());
            }
            list.add(vouDTO);
        }
        list=this.appVouDAO.updateVou(list);
        this.appVouDAO.updateDocment(list);
        // wfContextDTO still holds the last context from the loop, so its operation type governs
        // how inspection results are merged for the whole batch.
        this.getInspectDeal(vouList, list,true,wfContextDTO.getOperattype());
        this.appVouDAO.createLog(vouList);
        return vouList;
    }

    /**
     * Deletes vouchers, along with their ledger postings and document files, and then releases
     * matching-fund links. The link handling runs only when the system parameter
     * indi_assignorupserverurl is non-empty and the header's indinumber12 is positive.
     */
    public List deleteVou(List vouList)throws Exception{
        vouList = this.initWf(vouList);
        // The log is written first, while the vouchers still exist, and before any deletion.
        this.appVouDAO.createLog(vouList);
        List handleList = new ArrayList();
        List list=new ArrayList();
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String itemCode = "indi_assignorupserverurl";
        SystemSetDTO  programSystemSetDTO = systemSetService.findSystemSetByCode(itemCode);
        String systemDataString = "";
        if(programSystemSetDTO != null && programSystemSetDTO.getParamdata() != null && ! "".equals(programSystemSetDTO.getParamdata())){
            systemDataString = programSystemSetDTO.getParamdata();
        }
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO mainVouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            super.init(2, wfContextDTO, mainVouDTO);
            mainVouDTO.setTableName(vouMainTable);
            // A voucher that checkAcctNode rejects skips both ledger deletion and matching-fund
            // handling, but it is still deleted with the rest of the batch.
            if(!this.checkAcctNode(mainVouDTO)){
                list.add(mainVouDTO);
                continue;
            }
            bcService.deleteGLVoucher(mainVouDTO);
            list.add(mainVouDTO);
            //判断是否需要处理配套资金逻辑
            if(!"".equals(systemDataString) && mainVouDTO.getIndinumber12()>0){
                handleList.add(mainVouDTO);
            }
        }
        // Document files are deleted before the voucher rows themselves.
        appVouDAO.deleteDocFile(list);
        this.appVouDAO.deleteVou(list);
        if(handleList.size()>0){
            // updateUpLowVou returns the rows that must be reported onward. They are sent with
            // status "2" inside the proxy's own begin, commit and rollback, and any failure is
            // rethrown after the rollback.
            List updateList = this.appVouDAO.updateUpLowVou(handleList,this.bdgmatchingfundTable);
            if(null != updateList && updateList.size() > 0){
                //更新匹配配套资金业务状态
                IndiTransferPorxyService indiTransferPorxyService = IndiTransferPorxyService.getIndiTransferService();
                indiTransferPorxyService.begin();
                try {
                    indiTransferPorxyService.updateUpLowIndi(updateList, "2");
                    indiTransferPorxyService.commit();
                } catch (Exception e) {
                    indiTransferPorxyService.rollback();
                    throw e;
                }
            }
        }
        return vouList;
    }

    /**
     * Deletes negative vouchers. Only details with toctrlid 0 are used for the ledger deletion,
     * and the full detail list is put back before the rows are deleted. Matching-fund links are
     * released for any accepted header with positive indinumber12, with no configuration check.
     */
    public List deleteNegVou(List vouList)throws AppException {
        vouList = this.initWf(vouList);
        this.appVouDAO.createLog(vouList);
        List list=new ArrayList();
        List handleList = new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO mainVouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            super.init(2, wfContextDTO, mainVouDTO);
            mainVouDTO.setTableName(this.vouMainTable);
            //只保留toctrlid为0的明细删除凭证
            List listSub=mainVouDTO.getDetails();
            List listNewSub = new ArrayList();
            int loopJ=listSub.size();
            for(int i=0;i<loopJ;i++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(i);
                if(subVou.getToctrlid()==0){
                    listNewSub.add(subVou);
                }
            }
            mainVouDTO.setDetails(listNewSub);
            if(!this.checkAcctNode(mainVouDTO)){
                mainVouDTO.setDetails(listSub);
                list.add(mainVouDTO);
                continue;
            }
            this.bcService.deleteGLVoucher(mainVouDTO);
            mainVouDTO.setDetails(listSub);
            list.add(mainVouDTO);
            //判断是否需要处理配套资金逻辑
            if(mainVouDTO.getIndinumber12()> 0){
                handleList.add(mainVouDTO);
            }
        }
        this.appVouDAO.deleteVou(list);
        if(handleList.size()>0){
            this.appVouDAO.updateUpLowVou(handleList,this.bdgmatchingfundTable);
        }
        return vouList;
    }

    /**
     * Audits vouchers with init type 7 and posts them to the ledger in billid order. On a cancel,
     * the contexts are reloaded from the log. When the audit finishes the flow, the method stamps
     * lastauditdate from the system parameter acctdate and runs the close-out steps. It always
     * writes the common log and merges inspection results with operation type 7.
     */
    public List auditVou(List vouList)throws Exception{
        boolean isFinish=false;
        boolean isCancel=false;
        String lastAuditDate="";
        vouList = this.initWf(vouList);
        if (vouList == null || vouList.size()==0) {
            return vouList;
        }
        // On a cancel, the contexts are replaced with what findLog returns, and the finish check
        // below is skipped.
        if(super.checkCancel(new ArrayList(vouList))){
            isCancel=true;
            vouList=appVouDAO.findLog(vouList);
        }
        if(!isCancel&&super.checkFinish(new ArrayList(vouList))){
            isFinish=true;
            // lastauditdate comes from acctdate only when the flow finishes. Otherwise it is
            // cleared to an empty string for every voucher.
            lastAuditDate=sysSetService.findSystemSetByCode("acctdate").getParamdata();
        }
        List list=new ArrayList();
        List gllist=new ArrayList();
        for (Iterator it = vouList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            if(isFinish){
                vouDTO.setLastauditdate(lastAuditDate);
            }else{
                vouDTO.setLastauditdate("");
            }
            super.init(7, wfContextDTO, vouDTO);
            setCtrlId(vouDTO);
            if(!this.checkAcctNode(vouDTO)){
                list.add(vouDTO);
                continue;
            }
            list.add(vouDTO);
            gllist.add(vouDTO);
        }

        //按billid排序后记账
        SpComparator comparator = new SpComparator("billid", 2);
        Collections.sort(gllist, comparator);
        if(gllist != null && gllist.size() > 0){
            this.bcService.doAction2(gllist, gllist);
        }

        // updateVouTemp covers every voucher, accepted or not, and its result is what the
        // close-out steps below work on.
        gllist=this.appVouDAO.updateVouTemp(list);
        // Close-out order: build direct distributions for the whole batch, then for each voucher
        // create plans from qualifying details, audit them, create apply bills from the audited
        // plans and audit those. afterAcctFinish runs last.
        if(isFinish && isCancel==false){
            // 结账后自动生成直分单据
            IndiDirectAssignBO indiDirectAssignBO = (IndiDirectAssignBO)BcommonServiceFactory.getBean("ifmis.indi.indiDirectAssignBO");
            indiDirectAssignBO.assemblDirectDistribution(gllist);

            for( int i=0; i<gllist.size(); i++ ) {
                MainVouDTO vouDTO = (MainVouDTO)gllist.get(i);
                List creatPlanlist = isCreatPlan(vouDTO);
                if( creatPlanlist!=null && creatPlanlist.size()>0) {
                    List planList = this.createPlan(creatPlanlist);
                    planList = auditPlan(planList);
                    List applyList = createAppbill(planList);
                    applyList = auditApply(applyList);
                }
            }
            afterAcctFinish(gllist);
        }
        super.batchAddCommLog(vouList, new String[]{this.vouMainTable,this.vouSubTable}, true, new String[]{"logno"}, new String[]{"logno"});
        this.getInspectDeal(vouList, list,true,7);
        return vouList;
    }

    /**
     * Does nothing in this class. auditVou calls it after the close-out steps, so a subclass can
     * override it to add work at that point.
     */
    public void afterAcctFinish(List gllist) throws AppException{
        return;
    }

    /**
     * Audits negative vouchers. It reloads each voucher's stored state and filters both stored and
     * new details before calling doAction2 with the old and new lists. The full new details are
     * then restored before updateVouTemp. On finish it builds direct distributions only, with no
     * plan or apply generation.
     */
    public List auditNegVou(List vouList)throws Exception{
        boolean isFinish=false;
        boolean isCancel=false;
        String lastAuditDate="";
        vouList = this.initWf(vouList);
        if (vouList == null || vouList.size()==0) {
            return vouList;
        }
        if(super.checkCancel(new ArrayList(vouList))){
            isCancel=true;
            vouList=appVouDAO.findLog(vouList);
        }
        if(!isCancel&&super.checkFinish(new ArrayList(vouList))){
            isFinish=true;
            lastAuditDate=sysSetService.findSystemSetByCode("acctdate").getParamdata();
        }

        List list = new ArrayList();
        StringBuffer where = new StringBuffer("billid in (");
        for (Iterator it = vouList.iterator(); it.hasNext();) {

            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            MainVouDTO vouDTO = (MainVouDTO) wfContextDTO.getVoucher();
            vouDTO.setTableName(this.vouMainTable);
            if(isFinish){
                vouDTO.setLastauditdate(lastAuditDate);
            }else{
                vouDTO.setLastauditdate("");
            }
            super.init(7, wfContextDTO, vouDTO);

            //将billid加入，批量查询数据库
            where.append( new StringBuffer().append("'").append(vouDTO.getBillid()).append("',").toString() );

            setCtrlId(vouDTO);
            List listSub=vouDTO.getDetails();
            //收集负数明细的toctrlid，表头fromctrlid取不在其中的明细fromctrlid
            Map ctrlidValue = new HashMap();
            int loopJ=listSub.size();
            for(int j=0;j<loopJ;j++){
                SubVouDTO subVou=(SubVouDTO)listSub.get(j);
                // Only negative details that move to another control record are collected. The
                // header fromctrlid is then the first detail fromctrlid not among those toctrlids,
                // using the same rule as createNegVou.
                if(subVou.getAmt().compareTo(new BigDecimal("0.0"))==-1 && subVou.getToctrlid()!=0){
                    ctrlidValue.put(subVou.getToctrlid()+"", subVou.getToctrlid()+"");
                }
            }
            if(ctrlidValue.size()>0){
                for(int i=0;i<listSub.size();i++){
                    SubVouDTO detailVou = (SubVouDTO)listSub.get(i);
                    if(! ctrlidValue.containsKey(detailVou.getFromctrlid()+"")){
                        vouDTO.setFromctrlid(detailVou.getFromctrlid());
                        break;
                    }
                }
            }
            list.add(vouDTO);
        }
        where.append("'0')");

        PaginationDTO page=new PaginationDTO();
        page.setAllflag(1);
        page = this.appVouDAO.findVouMainSubPage("", where.toString(), page);
        SpComparator comparator = new SpComparator("billid", 2);
        // Both lists are sorted by billid and then paired by index. This requires the query to
        // return exactly the vouchers in list, and each new voucher to have at least as many
        // details as its stored copy.
        Collections.sort(list, comparator);
        //先获取单据信息再进行负数的逻辑处理
        List oldList = page.getResult();
        Collections.sort(oldList, comparator);

        Map detailMap = new HashMap();
        for (int i = 0; i < oldList.size(); i++) {
            MainVouDTO oldVou = (MainVouDTO)oldList.get(i);
            MainVouDTO newVou = (MainVouDTO)list.get(i);

            List oldDetailList = oldVou.getDetails();
            List newDetailList = newVou.getDetails();
            List listNewSub = new ArrayList();
            List listOldSub = new ArrayList();
            for (int j = 0; j < oldDetailList.size(); j++) {
                SubVouDTO oldSubVou = (SubVouDTO)oldDetailList.get(j);
                SubVouDTO newSubVou = (SubVouDTO)newDetailList.get(j);
                // A detail is kept when its amount is positive, or negative with toctrlid 0.
                // Amounts 100 and -40 with toctrlid 0 are kept, -40 with toctrlid 6 is dropped,
                // and 0 is always dropped.
                if(oldSubVou.getAmt().compareTo(new BigDecimal("0.0"))==1||(oldSubVou.getAmt().compareTo(new BigDecimal("0.0"))==-1 && oldSubVou.getToctrlid()==0)){
                    listOldSub.add(oldSubVou);
                }
                if(newSubVou.getAmt().compareTo(new BigDecimal("0.0"))==1||(newSubVou.getAmt().compareTo(new BigDecimal("0.0"))==-1 && newSubVou.getToctrlid()==0)){
                    listNewSub.add(newSubVou);
                }
            }
            oldVou.setDetails(listOldSub);
            newVou.setDetails(listNewSub);

            // The unfiltered new detail list is saved per billid, so after doAction2 each voucher
            // gets all its details back for updateVouTemp.
            detailMap.put(newVou.getBillid()+"", newDetailList);
        }
        this.bcService.doAction2(oldList, list);
        for (int i = 0; i < list.size(); i++) {
            MainVouDTO newVou = (MainVouDTO)list.get(i);
            List detailList = (List)detailMap.get(newVou.getBillid()+"");
            newVou.setDetails(detailList);
        }
        list=this.appVouDAO.updateVouTemp(list);

        if(isFinish){
            // 结账后自动生成直分单据
            IndiDirectAssignBO indiDirectAssignBO = (IndiDirectAssignBO)BcommonServiceFactory.getBean("ifmis.indi.indiDirectAssignBO");
            indiDirectAssignBO.assemblDirectDistribution(list);
        }
        super.batchAddCommLog(vouList, new String[]{this.vouMainTable,this.vouSubTable}, true, new String[]{"logno"}, new String[]{"logno"});
        return vouList;
    }


    /**
     * 生成单据
     * @param planList
     * @return
     * @throws AppException
     */
    public List createAppbill(List planList)throws AppException{
        PayApplyDTO payApplyDTO = null;
        CtrlRecordDTO ctrlRecordDTO = null;
        List reList = new ArrayList();
        VoucherTypeDTO voucherTypeDTO = this.paService.findVchTypeByVchCode("3001");

        for(int i=0;i<planList.size();i++)
        {
            PlanDTO planDTO=(PlanDTO)planList.get(i);
            ctrlRecordDTO = null;
            payApplyDTO = new PayApplyDTO();
            try {
                // A lookup failure is rewrapped with the service's message. A plan whose record
                // comes back null is skipped without error.
                ctrlRecordDTO = this.bcService.findCtrlRecord(planDTO.getToctrlid(), 1);
            }
            catch (AppException e)
            {
                throw new AppException("0", new StringBuffer().append("查询控制表异常：").append(e.getMessageNoCode()).toString());

            }

            if(ctrlRecordDTO!=null){
                try {
                    // The plan's properties are copied first and the control record's second, so
                    // on shared names the record wins. The explicit settings below then override
                    // both.
                    BeanUtils.copyProperties(payApplyDTO, planDTO);
                    BeanUtils.copyProperties(payApplyDTO, ctrlRecordDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AppException("0", new StringBuffer().append("属性转换异常：").append(e.toString()).toString());
                }
                payApplyDTO.setAmt(planDTO.getAmt());
                // The plan's toctrlid becomes the apply's source, and the apply has no target.
                // inditext5 stores the plan billid as text so the apply can be traced back to its
                // plan.
                payApplyDTO.setFromctrlid(planDTO.getToctrlid());
                payApplyDTO.setFromctrltype(1);
                payApplyDTO.setToctrlid(0);
                payApplyDTO.setToctrltype(0);
                payApplyDTO.setInditext5(new StringBuffer().append(planDTO.getBillid()).append("").toString());
                payApplyDTO.setOpertype(1);
                reList.add(payApplyDTO);
            }
        }
        this.payApplyBO.setDefaultValueForApply(reList, voucherTypeDTO.getVchtypeid());
        // calBankAccRule returns the list that is used from here on. setBankAccInfo fills bank
        // details on it before they are copied into the text fields.
        reList = calBankAccRule(reList);
        setBankAccInfo(reList);

        for(int i=0;i<reList.size();i++){
            PayApplyDTO apply = (PayApplyDTO)reList.get(i);
            apply.setText11(apply.getGatheringbankacctcode());
            apply.setText12(apply.getGatheringbankacctname());
            apply.setText13(apply.getGatheringbankname());
        }
        // Any validation message aborts the whole batch before the workflow runs. The message
        // list's toString becomes the error text.
        List checkList = this.payApplyBO.checkDatas(reList);
        if (checkList.size()>0){
            throw new AppException("0", checkList.toString());
        }
        OperatTypeDTO operateTypeDTO= new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        // The workflow runs as the authenticated user's accuserid with operation type 1. getVouDTO
        // pulls the created vouchers out of the result map.
        HashMap rstMap = this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), reList);
        List applyList=getVouDTO(rstMap);
        return applyList;
    }
    /**
     * Reloads the applies from t_payapp by their billids and runs operation type 7 on them in the
     * workflow. The ids are joined as "1,2,3" before buildDataForIN turns them into a billid
     * condition.
     */
    private List auditApply(List applyList)throws AppException{
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        StringBuffer ids = new StringBuffer("");
        for(int i=0;i<applyList.size();i++){
            PayApplyDTO vouDTO = (PayApplyDTO)applyList.get(i);
            if(i>0){
                ids.append(",");
            }
            ids.append(vouDTO.getBillid());
        }
        String instr = CommonTools.buildDataForIN(ids.toString(), "billid");
        page = this.appVouDAO.findApplyVouPage("t_payapp", instr, page,null);

        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(7);
        HashMap rstMap = this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), page.getResult());
        return getVouDTO(rstMap);
    }
    /**
     * Reloads the plans from t_planmain by their billids and runs operation type 7 on them in the
     * workflow, using the same id-joining approach as auditApply.
     */
    private List auditPlan(List planList)throws AppException{
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        StringBuffer ids = new StringBuffer("");
        for(int i=0;i<planList.size();i++){
            PlanDTO vouDTO = (PlanDTO)planList.get(i);
            if(i>0){
                ids.append(",");
            }
            ids.append(vouDTO.getBillid());
        }
        String instr = CommonTools.buildDataForIN(ids.toString(), "billid");
        page = this.appVouDAO.findPlanVouPage("t_planmain", instr, page,null);

        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(7);
        HashMap rstMap = this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), page.getResult());
        return getVouDTO(rstMap);
    }
    /**
     * Builds one plan bill per detail whose toctrlid resolves to a control record of type 1 and
     * saves them all through one workflow call. Plans get the voucher type with code 2002, draw
     * from that record, and carry the detail's amount as both amt and startamt. The month or
     * season is taken from today.
     */
    private List createPlan(List creatPlanlist)throws AppException {
        PlanDTO planDTO=null;
        CtrlRecordDTO recodeDTO=null;
        VoucherTypeDTO voucherTypeDTO =this.paService.findVchTypeByVchCode("2002");
        OperatTypeDTO operateTypeDTO= new OperatTypeDTO();
        List saveList=new ArrayList();
        SubVouDTO subVouDTO=new SubVouDTO();
        planDTO=new PlanDTO();
        boolean checkmonthflag=false;
        try {
            // The flag is false when ifmis_planmonthtype is missing, is "0", or the lookup throws.
            // In those cases plans are monthly. Any other value gives seasonal plans.
            SystemSetDTO systemSetDTO=this.sysSetService.findSystemSetByCode("ifmis_planmonthtype");
            if(systemSetDTO!=null){
                if("0".equals(systemSetDTO.getParamdata())){
                    checkmonthflag=false;
                }else{
                    checkmonthflag=true;
                }
            }else{
                checkmonthflag=false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(log.isErrorEnabled()){
                log.error(" 系统参数表缺少ifmis_planmonthtype参数的配置");
            }
            checkmonthflag=false;
        }
        for(int i=0;i<creatPlanlist.size();i++){
            subVouDTO=(SubVouDTO)creatPlanlist.get(i);
            planDTO=new PlanDTO();
            try {
                // The control record is read through the pay voucher BO from
                // BcommonServiceFactory, not through bcService as in createAppbill.
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(subVouDTO.getToctrlid(), 1);
            }
            catch (AppException e)
            {
                throw new AppException("0", new StringBuffer().append("查询控制表异常：").append(e.getMessageNoCode()).toString());
            }
            if(recodeDTO!=null){
                try {
                    // The detail's properties are copied first and the control record's second.
                    // The explicit settings below then override both.
                    BeanUtils.copyProperties(planDTO, subVouDTO);
                    BeanUtils.copyProperties(planDTO, recodeDTO);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AppException("0", new StringBuffer().append("属性转换异常：").append(e.toString()).toString());
                }
                planDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
                planDTO.setFromctrlid(subVouDTO.getToctrlid());
                planDTO.setFromctrltype(1);

                planDTO.setModify(true);
                planDTO.setTo(true);

                planDTO.setText5(subVouDTO.getText5());
                // The month is set before setDefaultValueForPlan, so configured defaults can
                // overwrite it. The amounts, paytype, opertype and target fields are set after the
                // defaults and always win.
                this.setmonth(planDTO,checkmonthflag);
                //系统设置默认值
                this.setDefaultValueForPlan(planDTO);
                planDTO.setAmt(subVouDTO.getAmt());
                planDTO.setStartamt(subVouDTO.getAmt());
                planDTO.setPaytype(this.dicService.getIDByCode("PAYTYPE", "1"));
                planDTO.setOpertype(1);
                planDTO.setToctrlid(0);
                planDTO.setToctrltype(0);

                // The first plan that fails checkDatas aborts the whole batch before anything is
                // saved.
                List reList=this.checkDatas(planDTO);
                if (reList.size()>0){
                    throw new AppException("0", reList.toString());
                }
                saveList.add(planDTO);
            }
        }
        // opertype is read from the last plan built, which is 1 whenever at least one plan was
        // made.
        HashMap rstMap = this.wfService.doAction2(planDTO.getOpertype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
        List planList=getVouDTO(rstMap);
        return planList;
    }
    /**
     * Collects the voucher of every non-null context under the "wfcontext" key of a workflow
     * result. It returns an empty list when that key is absent.
     */
    public List getVouDTO(HashMap rstMap){
        List planList=new ArrayList();
        VouDTO vouDTO=new VouDTO();
        List wfContextDTOs=(ArrayList)rstMap.get("wfcontext");
        if(wfContextDTOs!=null){
            for(int i=0;i<wfContextDTOs.size();i++){
                if((WfContextDTO)wfContextDTOs.get(i)!=null){
                    vouDTO=(VouDTO)((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
                    planList.add(vouDTO);
                }
            }
        }
        return planList;
    }

    /**
     * Validates a plan and returns a list of messages, with an empty list meaning the plan passed.
     * The property names to check come as a comma list from indi_checkdatas_1005. When that
     * parameter is empty, no checks run at all, not even the amount check.
     */
    public List checkDatas(PlanDTO planDTO)throws AppException{
        List reList=new ArrayList();
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String itemCode = "indi_checkdatas_1005";
        SystemSetDTO  systemSetDTO=new SystemSetDTO();
        try{
            systemSetDTO = systemSetService.findSystemSetByCode(itemCode);
        }catch(Exception ex){
            throw new AppException("0", "缺少系统参数配置indi_checkdatas_1005，请联系管理员");
        }
        String checkData=systemSetDTO.getParamdata();
        if(checkData==null||"".equals(checkData)){
            return reList;
        }
        String[] temp=checkData.split(",");
        // Amount, fromctrlid and vchtypeid are always checked once the parameter is set. A zero or
        // negative amount, fromctrlid at or below 0, or a vchtypeid of 0 each add a message.
        if(planDTO.getAmt()==null||planDTO.getAmt().compareTo(new BigDecimal(0))<=0){
            reList.add(new StringBuffer().append("金额为").append(planDTO.getAmt()).append("的单据，请核对后再试！").toString());
        }
        if(planDTO.getFromctrlid()<=0){
            reList.add(new StringBuffer().append("金额为").append(planDTO.getAmt()).append("的单据，属性fromctrlid有误，请核对后再试！\n\t").toString());
        }
        if(planDTO.getVchtypeid()==0){
            reList.add(new StringBuffer().append("金额为").append(planDTO.getAmt()).append("的单据，属性vchtypeid有误，请核对后再试！\n\t").toString());
        }
        // Each configured property is read by name. A value that is null, equal to "", or whose
        // text is "0" is reported, so an integer 0 counts as empty. An unknown property name
        // throws instead of being reported.
        for(int j=0;j<temp.length;j++){
            Object o=new Object();
            try {
                o = PropertyUtils.getProperty(planDTO, temp[j]);
            } catch (NoSuchMethodException ex) {
                throw new AppException("0", ex.getMessage());
            } catch (IllegalAccessException ex) {
                log.info(new StringBuffer().append("默认配置").append(temp[j]).append("有误，请检查配置！").toString());
                throw new AppException("0", ex.getMessage());
            } catch (InvocationTargetException ex) {
                throw new AppException("0", ex.getMessage());
            }
            if(o==null||"".equals(o)){
                reList.add(new StringBuffer().append("金额为").append(planDTO.getAmt()).append("的单据，属性").append(temp[j]).append("为空，请核对后再试！\n\t").toString());
                continue;
            }
            String str=o.toString();
            if("0".equals(str)){
                reList.add(new StringBuffer().append("金额为").append(planDTO.getAmt()).append("的单据，属性").append(temp[j]).append("为空，请核对后再试！\n\t").toString());
            }
        }
        return reList;
    }

    /**
     * Applies default values from indi_setdefalutvalue_1005, written as comma-separated name=value
     * pairs. For example, "x=1,y=2" sets property x to 1 and y to 2 on the plan, with BeanUtils
     * converting each text value to the property's type. When the parameter is empty, it only logs
     * and returns.
     */
    public void setDefaultValueForPlan(PlanDTO planDTO)throws AppException{
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String itemCode = "indi_setdefalutvalue_1005";
        SystemSetDTO  systemSetDTO = new SystemSetDTO();
        try{
            systemSetDTO = systemSetService.findSystemSetByCode(itemCode);
        }catch(Exception ex){
            throw new AppException("0", "缺少系统参数配置indi_setdefalutvalue_1005，请联系管理员");
        }
        String defValue = systemSetDTO.getParamdata();
        List planList = new ArrayList();
        if(defValue!=null&&!"".equals(defValue)){
            String[] temp=defValue.split(",");
            for(int i=0;i<temp.length;i++){
                planList.add(temp[i]);
            }
        }else{
            log.info("系统未设置系统参数indi_setdefalutvalue_1005");
            return;
        }
        if(planList.size()>0){
            for(int j=0;j<planList.size();j++){
                String[] val = planList.get(j).toString().split("=");
                try {
                    HashMap hm=new HashMap();
                    hm.put(val[0], val[1]);
                    BeanUtils.populate(planDTO, hm);
                } catch (IllegalAccessException ex) {
                    log.info(new StringBuffer().append("默认配置").append(val[0]).append("有误，请检查配置！").toString());
                    throw new AppException("0", ex.getMessage());
                } catch (InvocationTargetException ex) {
                    throw new AppException("0", ex.getMessage());
                }
            }
        }
    }

    /**
     * Date.getMonth is zero-based, so adding one gives 1 to 12. In May, monthly plans get month 5
     * and plantermtype code "1", while seasonal plans get getSeason(5), which is 2, and
     * plantermtype code "2".
     */
    public void setmonth( PlanDTO planDTO,boolean checkmonthflag)throws AppException{
        Date now=new Date();
        if(checkmonthflag){
            planDTO.setPlantermtype(this.dicService.getIDByCode("plantermtype", "2"));
            planDTO.setMonth(this.getSeason(now.getMonth()+1));
        }else{
            planDTO.setPlantermtype(this.dicService.getIDByCode("plantermtype", "1"));
            planDTO.setMonth(now.getMonth()+1);
        }
    }
    /**
     * Maps months 1–3 to 1, 4–6 to 2, 7–9 to 3 and 10–12 to 4, and any other number to 0. For
     * example, 9 gives 3 and 13 gives 0.
     */
    private int getSeason(int month)
    {
        int season=0;
        if(0<month&&month<4)
        {
            season=1;
        }else if(3<month&&month<7)
        {
            season=2;
        }else if(6<month&&month<10)
        {
            season=3;
        }else if(9<month&&month<13)
        {
            season=4;
        }else{
            season=0;
        }
        return season;
    }
    //判断是否需要生成计划指标单，返回需生成计划的明细
    public List isCreatPlan(MainVouDTO vouDTO)throws AppException{
        VoucherTypeDTO voucherTypeDTO = this.paService.findVchTypeByID(vouDTO.getVchtypeid()+"");
        if(voucherTypeDTO.getVchcode().equals("1005")){
            //判断配置表参数来得到生成计划指标条件
            ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
            String itemCode = "indi_createplancondition_1005";
            SystemSetDTO  systemSetDTO = new SystemSetDTO();
            try{
                systemSetDTO = systemSetService.findSystemSetByCode(itemCode);
            }catch(Exception ex){
                throw new AppException("0", "缺少系统参数配置indi_createplancondition_1005，请联系管理员");
            }
            String defQuery=systemSetDTO.getParamdata();
            if(defQuery==null || defQuery.equals("")) return vouDTO.getDetails();
            StringBuffer ids = new StringBuffer("");
            for(int i=0;i<vouDTO.getDetails().size();i++){
                SubVouDTO subVouDTO = (SubVouDTO)vouDTO.getDetails().get(i);
                if(i>0){
                    ids.append(",");
                }
                ids.append(subVouDTO.getBillid());
            }
            String instr = CommonTools.buildDataForIN(ids.toString(), "billid");
            // The configured condition is ANDed after the billid clause. Details 11 and 12 give
            // roughly " (<billid in 11,12>) and <condition>", with the first part built by
            // buildDataForIN.
            instr = new StringBuffer().append(" (").append(instr).append(") and ").append(defQuery).toString();
            PaginationDTO page = new PaginationDTO();
            page.setAllflag(1);
            page = this.appVouDAO.findVouSubPage(vouSubTable, instr, page);
            return page.getResult();
        }
        else { return null; }
    }

    /**
     * createAllWhere combines the menu's data rights, the step ids and sqlWhere for t_bdgmain into
     * one condition.
     */
    public PaginationDTO findVouMainByCa(int menuid,List stepidList,String sqlWhere,PaginationDTO page)throws AppException {
        page=this.appVouDAO.findVouMainPage(this.vouMainTable,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouMainTable), page);
        return page;
    }

    public PaginationDTO findVouMainBySubCa(int menuid,List stepidList,String sqlWhere,PaginationDTO page)throws AppException {
        // The data-right condition is built for t_bdgsub with alias t and then moved onto alias a
        // inside the subquery. "(t.x=1 and t.y=2)" becomes "(a.x=1 and a.y=2)". Only " t." and
        // "(t." are rewritten, so a "t." at the very start of the string is left unchanged.
        String querySqlString="t.billid in (select a.mainid from "+this.vouSubTable+" a where "+this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouSubTable).replaceAll(" t\\.", " a\\.").replaceAll("\\(t\\.","\\(a\\.")+")";

        page=this.appVouDAO.findVouMainPage(this.vouMainTable,querySqlString, page);
        return page;
    }

    //根据UI获取添加列名
    public PaginationDTO findVouMainBySubCaAccordingToUI(int menuid,List stepidList,String sqlWhere,PaginationDTO page)throws AppException {
        // Uses the same subquery as findVouMainBySubCa but selects only the UI main-list columns
        // and uses the DAO's order clause.
        String querySqlString="t.billid in (select a.mainid from "+this.vouSubTable+" a where "+this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouSubTable).replaceAll(" t\\.", " a\\.").replaceAll("\\(t\\.","\\(a\\.")+")";

        page=this.appVouDAO.findPageBySql(AppUtil.getUIMainListColumns(), null,querySqlString, page, this.vouMainTable,this.appVouDAO.getOrderSql(),MainVouDTO.class);

        return page;
    }

    public PaginationDTO findVouSubByCa(int menuid,List querylist,List stepidList,PaginationDTO page,String sqlWhere)throws AppException {
        page=this.appVouDAO.findVouSubPage(this.vouSubTable,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouSubTable), page);
        return page;
    }

    //内部数据权限
    public PaginationDTO findVouSubByDataRight(int menuid,List querylist,List stepidList,PaginationDTO page,String sqlWhere)throws AppException {
        // Uses the detail data-right query with no step ids.
        return this.findVouSubByCa(menuid, querylist, null, page, sqlWhere);
    }

    public PaginationDTO findVouMain(PaginationDTO page,String sqlWhere)throws AppException{
        page=this.appVouDAO.findVouMainPage(this.vouMainTable, sqlWhere, page);
        return page;
    }

    public PaginationDTO findVouSub(PaginationDTO page,String sqlWhere)throws AppException{
        page=this.appVouDAO.findVouSubPage(this.vouSubTable, sqlWhere, page);
        return page;
    }

    public PaginationDTO findVouMainSub(PaginationDTO page,String sqlWhere)throws AppException{
        page=this.appVouDAO.findVouMainSubPage(this.vouMainTable, sqlWhere, page);
        return page;
    }

    public PaginationDTO findVouMainByBills(PaginationDTO page,String [] billids)throws AppException{
        // The list starts with 0, so an empty array still gives a valid " billid in (0)". Every id
        // passes through toBillidValue first.
        StringBuffer sqlWhere=new StringBuffer(" billid in (0");
        for(int i=0;i<billids.length;i++){
            sqlWhere.append(",").append(toBillidValue(billids[i]));
        }
        sqlWhere.append(")");
        page=this.appVouDAO.findVouMainPage(this.vouMainTable, sqlWhere.toString(), page);
        return page;
    }

    public PaginationDTO findVouSubByBillids(PaginationDTO page,String [] billids)throws AppException{
        StringBuffer sqlWhere=new StringBuffer(" billid in (0");
        for(int i=0;i<billids.length;i++){
            sqlWhere.append(",").append(toBillidValue(billids[i]));
        }
        sqlWhere.append(")");
        page=this.appVouDAO.findVouSubPage(this.vouSubTable, sqlWhere.toString(), page);
        return page;
    }

    public PaginationDTO findVouMainSubByBillids(PaginationDTO page,String [] billids)throws AppException{
        // The ids are comma-joined without a trailing comma, so ["5","6"] becomes "5,6" before
        // buildDataForIN builds the condition. An empty array passes an empty string.
        StringBuffer sqlWhere=new StringBuffer();
        for(int i=0;i<billids.length;i++){
            if(i<billids.length-1){
                sqlWhere.append(toBillidValue(billids[i])).append(",");
            }else{
                sqlWhere.append(toBillidValue(billids[i]));
            }
        }
        String sql = DirectVouDAO.buildDataForIN(sqlWhere.toString(), "billid");
        page=this.appVouDAO.findVouMainSubPage(this.vouMainTable, sql , page);
        return page;
    }

    private static String toBillidValue(String billid){
        // Accepts only text that parses as a long, and returns it in canonical form. " 007 "
        // becomes "7", and non-numeric input throws NumberFormatException.
        return String.valueOf(Long.parseLong(billid.trim()));
    }

    public MainVouDTO findOriDTO(int billid)throws AppException{
        MainVouDTO mainVouDTO = new MainVouDTO();
        mainVouDTO.setBillid(billid);
        return this.appVouDAO.findOriDTO(mainVouDTO);
    }

    public PaginationDTO findSubVou(String query,PaginationDTO page)throws AppException{
        return  this.appVouDAO.findPageBySql(null, query, page, this.vouSubTable, "billid", SubVouDTO.class);
    }
    /**
     * 前台大小月份修改选择控件使用（查看V_BDGGLRECORDBDGSUBAMTFLOW视图）
     * @param query
     * @param page
     */
    public PaginationDTO findSubVouByView(String query,PaginationDTO page)throws AppException{
        // Same query shape as findSubVou, but reads the amount-flow view instead of the detail
        // table.
        return  this.appVouDAO.findPageBySql(null, query, page, this.vouSubView, "billid", SubVouDTO.class);
    }

    public PaginationDTO findmatchingfund(String mainid,PaginationDTO page)throws AppException{
        // mainid is appended right after "in", so it must already be a parenthesized list such as
        // "(12)". createMatchingFunds passes it in that form.
        String query = new StringBuffer().append("exists (select 1 from ").append("t_bdgmatchingfund b where t.receiveid = b.receiveid and b.bdgmainid in ").append(mainid).append(")").toString();
        return  this.appVouDAO.findPageBySql(null, query, page, this.bdgmatchingfundTable, "billid", BDGTransmitDTO.class);
    }

    public PaginationDTO findMatchingFunds(String query,PaginationDTO page){
        return this.appVouDAO.findPageBySql(null, query, page, "t_bdgmatchingfundlog", null, SubVouDTO.class);
    }

    /**
     * Takes one matching-fund record per detail. When no receive record is linked to the detail's
     * bdgmainid, it inserts a new t_bdgmatchingfund row with a fresh sequence billid. Otherwise it
     * updates the existing link and writes a log row that carries the dictionary item id for
     * REPORTSTATUS code "10".
     */
    public void createMatchingFunds(List vouList)throws AppException{
        PaginationDTO page=new PaginationDTO();
        page.setAllflag(1);
        List list=new ArrayList();
        int loopi=vouList.size();
        for(int i=0;i<loopi;i++){
            SubVouDTO subVouDTO = (SubVouDTO)vouList.get(i);
            // The same page object is reused for every detail. Only its result from this call is
            // read.
            page=this.findmatchingfund(new StringBuffer().append("(").append(Integer.toString(subVouDTO.getBdgmainid())).append(")").toString(), page);
            list=page.getResult();
            if(list.size()<1){
                subVouDTO.setTableName("t_bdgmatchingfund");
                subVouDTO.setBillid(this.appVouDAO.getSequence("t_bdgmatchingfund"));
                HashMap hmVou=DTOUtil.Object2HashMap((Object)subVouDTO);
                this.appVouDAO.insertData(hmVou);
            }else{
                BDGTransmitDTO bdgTransmitDTO=(BDGTransmitDTO)list.get(0);
                this.appVouDAO.updateMatchingFunds(subVouDTO.getReceiveid(), subVouDTO.getBdgmainid());
                HashMap hashMap = new HashMap();
                IDictionaryService dicService=BcommonServiceFactory.getDicService();
                CommonElementDTO commonElementDTO=dicService.findElementInfoByCode("REPORTSTATUS", "10");
                hashMap.put("receiveid", String.valueOf(bdgTransmitDTO.getReceiveid()));
                hashMap.put("inditext1", String.valueOf(subVouDTO.getBdgmainid()));
                hashMap.put("actiondescname", commonElementDTO.getItemid());
                hashMap.put("createtime", DataHelp.getCurrentTime());
                hashMap.put("tableName", "t_bdgmatchingfundlog");
                hashMap.put("creater", String.valueOf(SecureUtil.getAuthUser().getUser().getUserid()));
                hashMap.put("logno", String.valueOf(this.appVouDAO.getSequence("t_bdgmatchingfundlog")));
                this.appVouDAO.insertData(hashMap);
            }
        }
    }

    /**
     * Every map in the batch gets the same createtime and the current user as creator, but its own
     * logno from the t_bdgmatchingfundlog sequence. The caller's maps are changed in place.
     */
    public void createMatchingFundsLog(List matchingfund)throws AppException{
        String currentTime = DataHelp.getCurrentTime();
        for(int i=0;i<matchingfund.size();i++){
            HashMap matchingfundMap = (HashMap)matchingfund.get(i);
            matchingfundMap.put("createtime", currentTime);
            matchingfundMap.put("tableName", "t_bdgmatchingfundlog");
            matchingfundMap.put("creater", String.valueOf(SecureUtil.getCurrentUser().getUserid()));
            matchingfundMap.put("logno", String.valueOf(this.appVouDAO.getSequence("t_bdgmatchingfundlog")));
            this.appVouDAO.insertData(matchingfundMap);
        }
    }

    public void removeMatchingFunds(String[] billids)throws AppException{
        this.appVouDAO.deleteMatchingFunds(billids);
    }

    public PaginationDTO findSrcAndTargetVou(int menuid,List querylist,List stepidList,PaginationDTO page,String acctAlias)throws AppException {
        // The query list is passed as a copy, so createAllWhere works on its own list rather than
        // the caller's.
        String plusSql=this.appUtil.createAllWhere(menuid, null, stepidList, new ArrayList(querylist), this.vouMainTable);
        return this.bcService.findMatchByAcctAlias(acctAlias, plusSql, null, page);
    }

    /**
     *
     * @param menuId
     * @param queryList
     * @param voucherTypeCode 单据类型编码
     * @param page
     * @param sql
     * @return
     * @throws AppException
     */
    public PaginationDTO findCtrl(int menuId,List queryList,String voucherTypeCode,PaginationDTO page,String sql) throws AppException{
        // The control table comes from the bctype of the voucher type with this code. It falls
        // back to t_glbdgctrl when that bctype has no control type.
        VoucherTypeDTO voucherDTO = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);

        BctypeDTO bcTypeDTO = bcService.getBcTypeDTO(voucherDTO.getBctype().getBctypeid());
        CtrlTypeDTO  ctrlType= bcTypeDTO.getCtrl();
        String ctrlTable = bdgCtrlTable;
        if (ctrlType!=null){
            ctrlTable = ctrlType.getCtrltable();
        }
        String query=this.appUtil.createAllWhere("",menuId,new ArrayList(),queryList,ctrlTable);
        // Extra SQL is wrapped in parentheses and ANDed, so an OR inside it cannot widen the
        // data-right condition.
        if(sql != null && !"".equals(sql.trim())){
            query = new StringBuffer().append(query).append(" and ( ").append(sql).append(" )").toString();
        }
        List ctrlList = new ArrayList();

        page = this.bcService.findStatDataByBctype(voucherDTO.getBctype().getBctypeid(), new StringBuffer().append(query).append("").toString(), page);
        ctrlList = page.getResult();
        ArrayList  rtnlist=new ArrayList();
        for (int i=0;i<ctrlList.size();i++)
        {
            GLStatDataDTO gLBdgCtrlDTO = (GLStatDataDTO)ctrlList.get(i);
            MainVouDTO mainDTO = new MainVouDTO();
            try{
                // Each statistics row becomes a MainVouDTO whose ctrlid serves as both fromctrlid
                // and billid, with fromctrltype fixed at 1, so callers can treat control records
                // like vouchers.
                BeanUtils.copyProperties(mainDTO, gLBdgCtrlDTO);
                mainDTO.setFromctrlid( mainDTO.getCtrlid());
                mainDTO.setBillid( mainDTO.getCtrlid());
                mainDTO.setFromctrltype(1);
            }catch(Exception e){
                throw new AppException();
            }
            rtnlist.add(mainDTO);
        }

        page.setResult(rtnlist);
        return page;
    }
    public PaginationDTO findCtrl(int menuId,List queryList,int vchTypeId,PaginationDTO page,String sql) throws AppException{
        MainVouDTO voucherDTO = new MainVouDTO();
        voucherDTO.setVchtypeid(vchTypeId);
        // initNoWF with type 5 fills the voucher's bctypeid from its vchtypeid, and the control
        // table is chosen from that bctypeid.
        super.initNoWF(5, voucherDTO);
        BctypeDTO bcTypeDTO = bcService.getBcTypeDTO(voucherDTO.getBctypeid());
        CtrlTypeDTO  ctrlType= bcTypeDTO.getCtrl();
        String ctrlTable = bdgCtrlTable;
        if (ctrlType!=null){
            ctrlTable = ctrlType.getCtrltable();
        }
        String query=this.appUtil.createAllWhere("",menuId,new ArrayList(),queryList,ctrlTable);
        if(sql != null && !"".equals(sql.trim())){
            query = new StringBuffer().append(query).append(" and ( ").append(sql).append(" )").toString();
        }
        List ctrlList = new ArrayList();
        page = this.bcService.findCtrlRecords(voucherDTO.getBctypeid(), new StringBuffer().append(query).append("").toString(), page,null);
        ctrlList = page.getResult();
        ArrayList  rtnlist=new ArrayList();
        for (int i=0;i<ctrlList.size();i++)
        {
            CtrlRecordDTO gLBdgCtrlDTO = (CtrlRecordDTO)ctrlList.get(i);
            MainVouDTO mainDTO = new MainVouDTO();
            try{
                // describe turns the record into a property map. fromctrlid and billid take
                // ctrlid, and fromctrltype takes ctrltypeid rather than a fixed 1, before populate
                // fills the voucher.
                HashMap hm = (HashMap)BeanUtils.describe(gLBdgCtrlDTO);
                hm.put( "fromctrlid", hm.get("ctrlid"));
                hm.put( "billid", hm.get("ctrlid"));
                hm.put( "fromctrltype", hm.get("ctrltypeid"));
                BeanUtils.populate(mainDTO,hm);
            }catch(Exception e){
                throw new AppException();
            }
            rtnlist.add(mainDTO);
        }

        page.setResult(rtnlist);
        return page;
    }

    /**
     * Same as the sql variant above but with no extra SQL and a null step list passed to
     * createAllWhere.
     */
    public PaginationDTO findCtrl(int menuId,List queryList,int vchTypeId,PaginationDTO page) throws AppException{
        MainVouDTO voucherDTO = new MainVouDTO();
        voucherDTO.setVchtypeid(vchTypeId);
        super.initNoWF(5, voucherDTO);
        BctypeDTO bcTypeDTO = bcService.getBcTypeDTO(voucherDTO.getBctypeid());
        CtrlTypeDTO  ctrlType= bcTypeDTO.getCtrl();
        String ctrlTable = bdgCtrlTable;
        if (ctrlType!=null){
            ctrlTable = ctrlType.getCtrltable();
        }
        String query=this.appUtil.createAllWhere("",menuId,null,queryList,ctrlTable);
        List ctrlList = new ArrayList();

        page = this.bcService.findCtrlRecords(voucherDTO.getBctypeid(), new StringBuffer().append(query).append("").toString(), page,null);
        ctrlList = page.getResult();
        ArrayList  rtnlist=new ArrayList();
        for (int i=0;i<ctrlList.size();i++)
        {
            CtrlRecordDTO gLBdgCtrlDTO = (CtrlRecordDTO)ctrlList.get(i);
            MainVouDTO mainDTO = new MainVouDTO();
            try{
                HashMap hm = (HashMap)BeanUtils.describe(gLBdgCtrlDTO);
                hm.put( "fromctrlid", hm.get("ctrlid"));
                hm.put( "billid", hm.get("ctrlid"));
                hm.put( "fromctrltype", hm.get("ctrltypeid"));
                BeanUtils.populate(mainDTO,hm);
            }catch(Exception e){
                throw new AppException();
            }
            rtnlist.add(mainDTO);
        }

        page.setResult(rtnlist);
        return page;
    }

    /**
     * Always reads control type 1 from t_glbdgctrl with the menu's data rights, and maps each row
     * as the findCtrl variants do.
     */
    public PaginationDTO findBdgCtrl(int menuId,List queryList,PaginationDTO page) throws AppException{
        MainVouDTO voucherDTO =new MainVouDTO();
        ArrayList voucherList =new ArrayList();
        voucherList.add(voucherDTO);
        String ctrlTable = bdgCtrlTable;
        String query=this.appUtil.createAllWhere("",menuId,null,queryList,ctrlTable);
        List ctrlList = new ArrayList();
        page = this.bcService.findCtrlRecordsByCtrlType(1, new StringBuffer().append(query).append("").toString(), page);
        ctrlList = page.getResult();
        ArrayList  rtnlist=new ArrayList();
        for (int i=0;i<ctrlList.size();i++)
        {
            CtrlRecordDTO gLBdgCtrlDTO = (CtrlRecordDTO)ctrlList.get(i);
            MainVouDTO mainDTO = new MainVouDTO();
            try{
                HashMap hm = (HashMap)BeanUtils.describe(gLBdgCtrlDTO);
                hm.put( "fromctrlid", hm.get("ctrlid"));
                hm.put( "billid", hm.get("ctrlid"));
                hm.put( "fromctrltype", hm.get("ctrltypeid"));
                BeanUtils.populate(mainDTO,hm);
            }catch(Exception e){
                throw new AppException();
            }
            rtnlist.add(mainDTO);
        }

        page.setResult(rtnlist);
        return page;
    }
    public MainVouDTO findCtrl(int ctrid,int ctrlType) throws AppException{
        // Reads one statistics row by id and type and maps it like findCtrl by code, with
        // fromctrltype fixed at 1. A copy failure surfaces as a bare AppException.
        GLStatDataDTO ctrlRecordDTO=bcService.findStatDataByIdAndType(ctrid, ctrlType);
        MainVouDTO mainDTO= new MainVouDTO();
        try{
            BeanUtils.copyProperties(mainDTO, ctrlRecordDTO);
            mainDTO.setFromctrlid( mainDTO.getCtrlid());
            mainDTO.setBillid( mainDTO.getCtrlid());
            mainDTO.setFromctrltype(1);
        }catch(Exception e){
            throw new AppException();
        }
        return mainDTO;
    }

    public PaginationDTO findMatchCtrlRecordByParam(String type,String sysParamCode, MainVouDTO ctrlRec) throws AppException {
        return this.bcService.findMatchCtrlRecordByParam(type, sysParamCode, ctrlRec);
    }

    /**
     * Sets the header's source from the first detail that has one and leaves it unchanged when
     * none does. For details [(from 0, to 0), (0, 8), (3, 0)], the first is skipped, and the
     * second sets from 8 with its toctrltype as the type.
     */
    private void setCtrlId(VouDTO vouDTO){
        List list = vouDTO.getDetails();
        if(list!=null&&list.size()>0){
            int loopJ=list.size();
            for(int i=0;i<loopJ;i++){
                VouDTO appSub=(VouDTO)list.get(i);
                if(appSub.getFromctrlid()==0 && appSub.getToctrlid()!=0){
                    vouDTO.setFromctrlid(appSub.getToctrlid());
                    vouDTO.setFromctrltype(appSub.getToctrltype());
                    break;
                }
                if(appSub.getFromctrlid()!=0){
                    vouDTO.setFromctrlid(appSub.getFromctrlid());
                    vouDTO.setFromctrltype(appSub.getFromctrltype());
                    break;
                }
            }
        }
        vouDTO.setDetails(list);
    }

    /**
     * Type 1 copies the creator fields, createtime and text3 from the header. Type 3 copies the
     * same without text3, and other types copy none of them. Every type copies lastupdatetime,
     * status, billcode and the header billid as mainid, so the header must already have its billid
     * and billcode.
     */
    public void initSub(int initType, MainVouDTO mainVou, SubVouDTO subVou)throws AppException{
        switch (initType) {
            case 1:
                subVou.setCreater(mainVou.getCreater());
                subVou.setRealcreater(mainVou.getRealcreater());
                subVou.setCreatetime(mainVou.getCreatetime());
                subVou.setText3(mainVou.getText3());
                break;
            case 3:
                subVou.setCreater(mainVou.getCreater());
                subVou.setRealcreater(mainVou.getRealcreater());
                subVou.setCreatetime(mainVou.getCreatetime());

                break;
            default:
                break;
        }
        subVou.setLastupdatetime(mainVou.getLastupdatetime());
        subVou.setWfstatus(mainVou.getWfstatus());
        subVou.setBillstatus(mainVou.getBillstatus());
        subVou.setTableName(this.vouSubTable);
        subVou.setBillcode(mainVou.getBillcode());
        subVou.setMainid(mainVou.getBillid());
    }

    public IBcService getBcService() {
        return bcService;
    }

    public void setBcService(IBcService bcService) {
        this.bcService = bcService;
    }
    public void setAppUtil(AppUtil appUtil) {
        this.appUtil = appUtil;
    }

    public void setAppVouDAO(AppVouDAO appVouDAO) {
        this.appVouDAO = appVouDAO;
    }

    /**
     * Counts pending vouchers per type for a menu list. For each menu with a voucher type, a
     * mapped table and param2 other than "1", it builds a data-right condition and ORs it into
     * that table's entry. One UNION ALL query is then grouped by vchtypeid, wfstatus, billstatus
     * and creater. The result maps vchtypeid to "billstatus-wfstatus" to creater to count.
     */
    public HashMap findVouCount(List menu){
        if(menu.size()==0){
            return new HashMap();
        }

        String vch="";
        String strSql="";
        String vchSql="";
        String tableName="";
        HashMap hmTableSql=new HashMap();
        int userid=SecureUtil.getCurrentUser().getUserid();
        int accuserid=SecureUtil.getAuthUser().getAccuserid();

        // An AppException from any menu ends the loop, and only the conditions gathered before it
        // are counted.
        try {
            for (int i = 0; i < menu.size(); i++) {
                MenuDTO menuDTO = (MenuDTO) menu.get(i);
                if (null == menuDTO.getVchtypeid()) {
                    continue;
                }

                vch = menuDTO.getVchtypeid().toString();
                String param2 = menuDTO.getParam2();
                tableName = (String) this.appVouDAO.getVoucherTableName()
                        .get(vch);
                // Menus whose type has no mapped table, whose param2 is null or "1", or whose type
                // id is "0" are skipped.
                if (tableName == null || param2 == null
                        || param2.equals("1") || vch == null || vch.equals("0")) {
                    continue;
                }
                tableName = tableName.trim().toUpperCase();

                strSql = this.appUtil.createAllWhere(null, menuDTO.getMenuid(),null,
                        null,tableName);
                //数据权限为全部数据时条件为空串
                if (strSql != null) {
                    // A null condition skips the menu. A menu is also skipped when
                    // findWaitCondition returns null for it.
                    List vchtypeids = new ArrayList();
                    vchtypeids.add(new Integer(vch));
                    HashMap stepToSql = this.appUtil.findWaitCondition(
                            userid,accuserid,vchtypeids,tableName);
                    if (stepToSql == null) {
                        continue;
                    }
                    // The menu's condition is merged with its type, for example "(<rights> and
                    // t.vchtypeid=12 )" roughly, and entries for the same table are joined with "
                    // or ".
                    strSql = new StringBuffer().append("(").append(AppUtil.MergeWhere(strSql, "t.vchtypeid=" + vch))
                            .append(" ").toString();

                    strSql = new StringBuffer().append(strSql).append(" )").toString();

                    if (hmTableSql.containsKey(tableName)) {
                        strSql = new StringBuffer().append((String)hmTableSql.get(tableName)).append(" or ").append(strSql).toString();
                    }
                    hmTableSql.put(tableName, strSql);

                }
            }
        } catch (AppException e) {
        }

        if (hmTableSql.isEmpty()) {
            return new HashMap();
        }
        for(Iterator  it=hmTableSql.keySet().iterator();it.hasNext();){
            tableName=(String)it.next();
            // Each table's select is prepended, followed by " union all " and the text so far. For
            // tables A and B this gives "selB union all selA union all ", and the 11-character
            // trailing " union all " is then cut off.
            vchSql=new StringBuffer().append(" select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,t.billid from ").append(tableName).append( " t where  ").append((String)hmTableSql.get(tableName)).append(" union all ").append(vchSql).toString();
        }
        //去掉末尾的" union all "
        vchSql=vchSql.substring(0, vchSql.length()-11);
        vchSql=new StringBuffer().append(" select  t.vchtypeid,t.wfstatus,t.billstatus,t.creater,count(*) totalcount from ( ").append(vchSql).append(") t  group by t.vchtypeid,t.wfstatus,t.billstatus,t.creater ").toString();

        List countList=this.vouDAO.executeQuery(vchSql, null);
        HashMap vchMap=new HashMap();
        if(countList.size()>0){
            for(int i=0;i<countList.size();i++){
                HashMap statusRecord = new HashMap();
                HashMap countRecord = new HashMap();

                HashMap  recordMap=(HashMap)countList.get(i);
                String vchtypeid = recordMap.get("vchtypeid").toString();
                String billstatus = recordMap.get("billstatus").toString();
                String wfstatus = recordMap.get("wfstatus").toString();
                String creater = recordMap.get("creater").toString();
                String totalcount = recordMap.get("totalcount").toString();

                // A row with vchtypeid 12, billstatus 1, wfstatus 2, creater 5 and count 3 ends up
                // as vchMap["12"]["1-2"]["5"] = "3".
                String key = new StringBuffer().append(billstatus).append("-").append(wfstatus).toString();
                if (vchMap.get(vchtypeid)==null){
                    countRecord.put(creater, totalcount);
                    statusRecord.put(key, countRecord);
                    vchMap.put(vchtypeid, statusRecord);
                }
                else{
                    statusRecord = (HashMap)vchMap.get(vchtypeid);
                    if (statusRecord.get(key)==null){
                        countRecord.put(creater, totalcount);
                        statusRecord.put(key, countRecord);
                    }
                    else{
                        countRecord=(HashMap)statusRecord.get(key);
                        countRecord.put(creater, totalcount);
                    }
                }
            }
        }

        return vchMap;
    }

    public int getIdByCode(String elementCode,String code)throws AppException{
        return this.dicService.getIDByCode(elementCode, code);
    }

    public String getText3()throws AppException{
        // Returns the next serial number for the voucher type with code 1999, using a throwaway
        // voucher that carries only that type id.
        VoucherTypeDTO vouTypeForRule=this.voucherTypeBo.findVchTypeByVchCode("1999");
        MainVouDTO vouDTOForRule = new MainVouDTO();
        vouDTOForRule.setVchtypeid(vouTypeForRule.getVchtypeid());
        return this.paService.getVchSerialRuleID(vouDTOForRule);
    }
    public PaginationDTO findVouSubMainByCa(int menuid,List stepidList,String sqlWhere,PaginationDTO page)throws AppException {
        page=this.appVouDAO.findVouMainSubPage(this.vouMainTable,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouMainTable), page);
        return page;
    }

    public PaginationDTO findVouMainViewByCa(int menuid,List stepidList,String sqlWhere,PaginationDTO page)throws AppException {
        page=this.appVouDAO.findPageBySql(null,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouMainTable), page,"v_bdgmain ","billid",MainVouDTO.class);
        return page;
    }
    public PaginationDTO findVouBdgByViewAndCa(int menuid,List querylist,List stepidList,PaginationDTO page,String sqlWhere, String viewname,String orderColumn)throws AppException {
        page=this.appVouDAO.findPageBySql(null,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouMainTable), page,viewname,orderColumn,MainVouDTO.class);
        return page;
    }

    public PaginationDTO findSubVou(String query,PaginationDTO page,String table)throws AppException{
        return  this.appVouDAO.findPageBySql(null, query, page, table, null, SubVouDTO.class);
    }
    public IVoucherTypeBPO getVoucherTypeBo() {
        return voucherTypeBo;
    }

    public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }
    public IDataRightBPO getDataRightBPO() {
        return dataRightBPO;
    }

    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }
    public List getTemps(String vouchTypeCode)throws AppException{
        List codes = this.appVouDAO.findTempCode(vouchTypeCode);
        return codes;
    }
    public String getText3(String vouchTypeCode)throws AppException{
        // Returns the next serial number for the given type. If the rule lookup fails with code
        // "61027", it falls back to the remark text of the type's serial rule, and any other
        // AppException gives "".
        VoucherTypeDTO vouTypeForRule=this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        MainVouDTO vouDTOForRule = new MainVouDTO();
        vouDTOForRule.setVchtypeid(vouTypeForRule.getVchtypeid());
        try{
            return this.paService.getVchSerialRuleID(vouDTOForRule);
        }catch(AppException e){
            if(e.getCode().equals("61027")){
                int serialruleid = this.paService.findSerialRules(vouTypeForRule.getVchtypeid()).getSerialruleid();
                return this.paService.getVocherRemarkBySerialRuleID(vouDTOForRule,serialruleid);
            }
            else{
                return "";
            }
        }
    }
    public List getTempList(String condition,String tabname, int menuid)throws AppException{
        List stepidList=null;
        // stepidList is always null here, so only the menu's data rights and the given condition
        // apply.
        condition = this.appUtil.createAllWhere(menuid, stepidList,condition, tabname);
        return this.appVouDAO.findTempls(condition);
    }
    public List getText2TempList(String condition,String tabname, int menuid)throws AppException{
        List stepidList=null;
        condition = this.appUtil.createAllWhere(menuid, stepidList,condition, tabname);
        return this.appVouDAO.findText2Templs(condition);
    }
    public PaginationDTO findHigherIndi(String query,PaginationDTO page,String table)throws AppException{
        return  this.appVouDAO.findPageBySql(null, query, page, table, "createtime", BDGTransmitDTO.class);
    }
    public PaginationDTO findVouByViewAndCa(int menuid,List querylist,List stepidList,PaginationDTO page,String sqlWhere,String viewname)throws AppException{
        page=this.appVouDAO.findPageBySql(null,this.appUtil.createAllWhere(menuid, stepidList,sqlWhere, this.vouMainTable), page,viewname,null,null);
        return page;
    }

    public PaginationDTO findIndiDocumentinfo(String query,
                                              PaginationDTO page, int menuid) throws AppException {
        // The user's data-right condition on t_bdgdocment is ANDed with query when both are
        // non-empty. If there is no data-right condition, query is used alone, and if query is
        // empty the data-right condition is used alone.
        String sqlWhere = dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil
                .getAuthUser().getAccuserid(), 't', "t_bdgdocment");
        if(null != sqlWhere && !"".equals(sqlWhere)){
            if(null != query && !"".equals(query.trim())){
                sqlWhere = new StringBuffer().append(sqlWhere).append(" and ").append(query).toString();
            }
        }else{
            sqlWhere = query;
        }
        return page = this.appVouDAO.findIndiDocumentinfo(sqlWhere, page);
    }

    /**
     * Returns a system parameter's paramdata, with null turned into "". A lookup that throws
     * becomes an AppException naming the parameter code.
     */
    public String getSystemSetParamValue(String paramCode)throws AppException{
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO  systemSetDTO = new SystemSetDTO();
        String rstStr = "";
        try{
            systemSetDTO = systemSetService.findSystemSetByCode(paramCode);
        }catch(Exception ex){
            throw new AppException("0", new StringBuffer().append("缺少系统参数配置").append(paramCode).append(",请联系管理员").toString());
        }
        if(systemSetDTO.getParamdata()==null || "".equals(systemSetDTO.getParamdata())){
            systemSetDTO.setParamdata("");
        }
        rstStr = systemSetDTO.getParamdata();
        return rstStr;
    }

    /**
     * Registers a document number, normalizing it first, in the document table under INDFLAG code
     * "02". It only saves when no such record exists yet. After a fresh save, if a record under
     * code "01" with the same number exists, the new row is linked to it through modifyDocument
     * with isformal "1".
     */
    public void saveIndiDocument(String document)throws AppException{
        document = this.changeDocument(document);
        List list = this.queryDocument(document,"02");
        List savelist = null;
        if(list==null||list.size()==0){
            savelist = this.saveDocument(document,"02");
        }
        //先保存本地发文，然后将本地发文billid修改为外部发文billid覆盖
        if(savelist!=null){
            List OAList = this.queryDocument(document,"01");
            if(OAList != null && OAList.size()>0){
                HashMap hmVou = (HashMap)savelist.get(0);
                String oldbillid = hmVou.get("billid").toString();
                Map map = (Map)OAList.get(0);
                String billid = map.get("billid").toString();
                this.modifyDocument(oldbillid, billid, OAList,"1");
            }
        }
    }

    public String changeDocument(String document) {
        // 各类左右括号统一替换为〔〕
        document = document.replace('(', '〔');
        document = document.replace('[', '〔');
        document = document.replace('{', '〔');
        document = document.replace('【', '〔');
        document = document.replace('（', '〔');
        document = document.replace(')', '〕');
        document = document.replace(']', '〕');
        document = document.replace('}', '〕');
        document = document.replace('】', '〕');
        document = document.replace('）', '〕');
        return document;
    }

    public List queryDocument(String document,String indflagCode)throws AppException{
        // The INDFLAG code is turned into its dictionary item id. For code "01", the second
        // query's result replaces the first.
        CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("INDFLAG", indflagCode);
        String indflag = commonElementDTO.getItemid().toString();
        List list = this.appVouDAO.queryDocument(document,indflag);
        if("01".equals(indflagCode)){
            list = this.appVouDAO.queryDocument_OA(document,indflag);
        }
        return list;
    }
    public List saveDocument(String document,String indflagCode)throws AppException{
        List list = new ArrayList();
        CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("INDFLAG", indflagCode);
        HashMap map = new HashMap();
        map.put("indexfileno", document);
        map.put("indflag", commonElementDTO.getItemid().toString());
        map.put("indstatus", "0");
        // The creator is the authenticated user's user when there is one, and otherwise the
        // current user. Their organ id and user id are stored with the date and status "0".
        UserDTO userDTO = SecureUtil.getAuthUser().getUser();
        if(userDTO==null){
            userDTO = SecureUtil.getCurrentUser();
        }
        map.put("parlorcode", userDTO.getOrganid().toString());
        map.put("inputor", Integer.toString(userDTO.getUserid()));
        map.put("cdate", DataHelp.getCurrentDate());
        list.add(map);
        return this.appVouDAO.saveDocument(list);
    }
    //oldbillid：本地发文表id，billid：外部OA发文id
    public void modifyDocument(String oldbillid ,String billid,List list,String isformal)throws AppException{
        // The first update copies three fields from the first matched record onto the local row
        // oldbillid and sets its fileautocode to billid. The second update sets isformal on the
        // row whose billid is the other record's id.
        Map map = (Map)list.get(0);
        String strSql = " update t_bdgdocment t set t.oadbifileno = ?, t.oacode = ?, t.fileautocode = ?, t.urloadbifileno = ? where billid=? ";
        List paramsList = new ArrayList();
        paramsList.add(map.get("oadbifileno"));
        paramsList.add(map.get("oacode"));
        paramsList.add(billid);
        paramsList.add(map.get("urloadbifileno"));
        paramsList.add(oldbillid);
        this.appVouDAO.updateDocument(strSql,paramsList);
        strSql = " update t_bdgdocment t set t.isformal = ? where billid=? ";
        paramsList = new ArrayList();
        paramsList.add(isformal);
        paramsList.add(billid);
        this.appVouDAO.updateDocument(strSql,paramsList);
    }
    public void modifyFileByDoc(String doc )throws AppException{
        // Rows are matched on the normalized number and rewritten with doc as given, so a number
        // entered with round brackets updates files stored under the 〔〕 form.
        String oadoc = this.changeDocument(doc);
        //表头发文修改后发文明细表发文文号修改
        String strSql = " update t_indidocfiles t set t.document = ? where t.oadocument=? ";
        List paramsList = new ArrayList();
        paramsList.add(doc);
        paramsList.add(oadoc);
        this.appVouDAO.updateDocument(strSql,paramsList);
    }
    //按明细的来源控制记录复制来源单据的附件到新单据
    public void copyFiles(List list)throws AppException{
        // Copies attachment records from the vouchers that new details draw from onto the new
        // vouchers. A detail's fromctrlid finds source files, and the source detail whose toctrlid
        // equals that id gives the old mainid to translate. For example, a new detail from control
        // 40 in voucher 500, plus a source detail with mainid 300 and toctrlid 40, moves file rows
        // with indibillid 300 to 500.
        StringBuffer sf = new StringBuffer("");
        StringBuffer bsf = new StringBuffer("");
        int vchtypeid = 0;
        Set set = new HashSet();
        Map map = new HashMap();
        Map bmap = new HashMap();
        List filelist = null;
        List sublist = new ArrayList();
        int loopJ=list.size();
        for(int i=0;i<loopJ;i++){
            sublist.addAll(((MainVouDTO)list.get(i)).getDetails());
        }
        if(sublist != null && sublist.size()>0){
            vchtypeid = ((SubVouDTO)sublist.get(0)).getVchtypeid();
            for (Iterator it = sublist.iterator(); it.hasNext();) {
                SubVouDTO subVouDTO = (SubVouDTO) it.next();
                // The set drops repeated detail objects. The map keeps one new mainid per
                // fromctrlid, so when two new vouchers draw from the same control record, the
                // later one wins.
                if(set.add(subVouDTO)){
                    int fid = subVouDTO.getFromctrlid();
                    if(fid>0){
                        sf.append(fid).append(",");
                        map.put(String.valueOf(fid), String.valueOf(subVouDTO.getMainid()));
                    }
                }
            }
        }
        String contion = sf.toString();
        if(!"".equals(contion)){
            contion = contion.substring(0, contion.length()-1);
            filelist = this.appVouDAO.getfiles(contion);
        }
        if(filelist!=null && filelist.size()>0){
            for(int i =0;i<filelist.size();i++){
                String billid = ((Map)filelist.get(i)).get("indibillid").toString();
                bsf.append(billid);
                if(i<(filelist.size()-1)){
                    bsf.append(",");
                }
            }
            List voulist = this.appVouDAO.getData(bsf.toString());
            for (Iterator it = voulist.iterator(); it.hasNext();) {
                SubVouDTO subVouDTO = (SubVouDTO) it.next();
                String mid = String.valueOf(subVouDTO.getToctrlid());
                if(map.get(mid)!=null){
                    bmap.put(String.valueOf(subVouDTO.getMainid()), map.get(mid).toString());
                }
            }
            for (Iterator it = filelist.iterator(); it.hasNext();) {
                Map fmap = (Map) it.next();
                String indibillid = fmap.get("indibillid").toString();
                if(bmap.containsKey(indibillid)){
                    fmap.put("indibillid", bmap.get(indibillid).toString());
                }
                // Every copied file is tagged with the vchtypeid of the first detail in the batch.
                // Files whose indibillid has no mapping keep their original id.
                fmap.put("vchtypeid", String.valueOf(vchtypeid));
                this.appVouDAO.copyToSave(fmap);
            }
        }
    }

    /**
     * Gets inspection results for code "012" and merges them into the vouchers. For operation type
     * 1, headers and results are paired by position, and a size mismatch throws. Otherwise results
     * are matched to contexts by billid and the headers are written back with updateInspectVou.
     * When no results come back, nothing changes.
     */
    public List getInspectDeal(List vouList ,List mainlist,boolean flag,int operatype)throws AppException{
        boolean isnull=true;
        OperatTypeDTO operate = new OperatTypeDTO();
        operate.setOperattype(operatype);
        List inspectList=this.detectionInspect(vouList,flag,operate,"012",this.vouMainTable);
        if(inspectList!=null&&inspectList.size()>0){
            isnull=false;
        }
        if(!isnull){
            if(operatype==1){
                if(mainlist.size()!=inspectList.size()){
                    throw new AppException("监督检查数据和业务系统数据不一致，请检查！");
                }
                for(int i=0;i<mainlist.size();i++){
                    MainVouDTO vouDTO=(MainVouDTO)mainlist.get(i);
                    InspectFlowCacheDTO inspectDTO=(InspectFlowCacheDTO)inspectList.get(i);
                    vouDTO.setInspectresult(inspectDTO.getInspectresult());
                    vouDTO.setControltypecode(inspectDTO.getControltypecode());
                    vouDTO.setRulearray(inspectDTO.getRulearray());
                    vouDTO.setLinkname(inspectDTO.getLinkname());
                    vouDTO.setLinktel(inspectDTO.getLinktel());
                }
            }else{
                for(int i=0;i<vouList.size();i++){
                    for(int j=0;j<inspectList.size();j++){
                        MainVouDTO vouDTO=(MainVouDTO)((WfContextDTO)vouList.get(i)).getVoucher();
                        InspectFlowCacheDTO inspectDTO=(InspectFlowCacheDTO)inspectList.get(j);
                        // Each context takes the first result with the same billid. Empty status,
                        // result, control type and rule values overwrite the voucher with "".
                        if(vouDTO.getBillid()==inspectDTO.getBillid()){
                            if(inspectDTO.getWfstatus()!=null&&!inspectDTO.getWfstatus().equals("")){
                                vouDTO.setWfstatus(inspectDTO.getWfstatus());
                            }else{
                                vouDTO.setWfstatus("");
                            }
                            if(inspectDTO.getInspectresult()!=null&&!inspectDTO.getInspectresult().equals("")){
                                vouDTO.setInspectresult(inspectDTO.getInspectresult());
                            }else{
                                vouDTO.setInspectresult("");
                            }
                            if(inspectDTO.getControltypecode()!=null&&!inspectDTO.getControltypecode().equals("")){
                                vouDTO.setControltypecode(inspectDTO.getControltypecode());
                            }else{
                                vouDTO.setControltypecode("");
                            }
                            if(inspectDTO.getRulearray()!=null&&!inspectDTO.getRulearray().equals("")){
                                vouDTO.setRulearray(inspectDTO.getRulearray());
                            }else{
                                vouDTO.setRulearray("");
                            }
                            // Contact name and phone are taken from the result only when the
                            // voucher has none, so values the user already entered are kept.
                            if(vouDTO.getLinkname()==null||vouDTO.getLinkname().equals("")){
                                if(inspectDTO.getLinkname()!=null&&!inspectDTO.getLinkname().equals("")){
                                    vouDTO.setLinkname(inspectDTO.getLinkname());
                                }else{
                                    vouDTO.setLinkname("");
                                }
                            }
                            if(vouDTO.getLinktel()==null||vouDTO.getLinktel().equals("")){
                                if(inspectDTO.getLinktel()!=null&&!inspectDTO.getLinktel().equals("")){
                                    vouDTO.setLinktel(inspectDTO.getLinktel());
                                }else{
                                    vouDTO.setLinktel("");
                                }
                            }
                            break;
                        }
                    }
                }
                // Only this non-create branch writes inspection fields itself. In the create
                // branch the headers are changed in memory only.
                this.appVouDAO.updateInspectVou(mainlist);
            }
        }
        return mainlist;
    }

    public void updateInspectDeal(PayVoucherDTO vouDTO)throws AppException{
        boolean isexists=false;
        int vchtypeid=vouDTO.getVchtypeid();
        // When inspection code "016" applies to the voucher's type, the five inspection fields are
        // cleared in memory. Nothing is saved here.
        isexists=this.IsCreardetectionInspect(vchtypeid,"016");
        if(isexists){
            vouDTO.setInspectresult("");
            vouDTO.setControltypecode("");
            vouDTO.setRulearray("");
            vouDTO.setLinkname("");
            vouDTO.setLinktel("");
        }
    }

    public void deleteReceiveIndi(List assignList)throws AppException{
        StringBuffer str = new StringBuffer();
        for(int i=0;i<assignList.size();i++){
            Map vou = (Map)assignList.get(i);
            str.append(vou.get("billid")).append(",");
        }
        // Every assignment map's billid is joined with a trailing comma, for example "4,9,", and
        // handed to buildDataForIN to delete those rows from the receive table.
        this.appVouDAO.deleteReceiveIndi(this.bdgmatchingfundTable, CommonTools.buildDataForIN(str.toString(), "billid"));
    }
}
