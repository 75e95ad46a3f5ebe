/*
 * Saves, modifies, audits, sends back and deletes indicator vouchers by passing a MainVouDTO
 * header with SubVouDTO details to the workflow service iwfBPO.doAction2, along with an action
 * code and the current user's account id. The save methods fill each detail from its source
 * control record through ViewCommand, stamp it with the voucher type and action, and overlay the
 * form input. They then either build one header from the first detail and sum the amounts, or, in
 * the WithDivide variants, give each detail its own header. The modify methods first reload the
 * stored header by billid so its workflow fields carry over. doIndiWF and canelDoIndiWF chain
 * save, audit and send-audit actions and re-query the bills until checkSrcStep or checkDestStep
 * reports that every bill has reached the target step. The three collaborators are injected
 * through setters and must be set before any method runs.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.totalindi.assign.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiWfBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo.DirectDistributionBO;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TotalIndiAssignBO {
    
    /**
     * Workflow service; every state change in this class goes through its doAction2, and
     * checkDestStep also asks it for a workflow's start step.
     */
    private IWfBPO             iwfBPO;
    /**
     * Used to look up stored headers and sub rows, to create and remove matching-fund records,
     * and, through its DAO, to query workflow tables and run JDBC updates directly.
     */
    private IndiBO             indiBO;
    /**
     * Resolves a transaction code to a voucher type; the type's id is stamped on the details of
     * newly saved or modified vouchers.
     */
    private IVoucherTypeBPO     voucherTypeBo;

    /**
     * 保存单据
     * @param   appVouDTO   内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map         录入参数
     * @throws Exception    异常
     */
    public void saveVou(MainVouDTO appVouDTO,String vouchTypeCode,ConfigElement editFormElement,Map map)throws Exception {     
        // Looked up once per call, so every detail saved below gets the same vchtypeid.
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        
        List detailList = appVouDTO.getDetails();
        // Starts as an empty control record, so details with no source control id still go through
        // copyCtrilToApp. It is only replaced when a detail has fromctrlid > 0, so a later detail
        // without a source reuses the record loaded for an earlier one.
        CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
        IViewCommand copyCtril = new ViewCommand();
        SubVouDTO detailVou = null;
        // Running total of the detail amounts; it becomes the header amount. For example, details
        // of 100.00 and 50.5 give 150.50, because BigDecimal addition keeps the larger scale.
        BigDecimal amt = new BigDecimal("0.0");
        
        for(int i = 0;i<detailList.size();i++){
            detailVou = (SubVouDTO)detailList.get(i);
            // A positive fromctrlid links the detail to a control record, which findCtrlRecord
            // loads with the flag value 1 that every caller in this class passes.
            if(detailVou.getFromctrlid()>0){
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),1);
            }
            //inditext13有值时清空相关元素配置
            String usedes;
            // The caller's ConfigElement is changed here and stays changed for the rest of the
            // loop. Once any detail has a non-empty inditext13, that detail and every later one
            // are copied with indinumber7, inditext13 and inditext16 blanked in the configuration.
            if(null!=(usedes=detailVou.getInditext13())&&!"".equals(usedes)){
                editFormElement.put("indinumber7", "");
                editFormElement.put("inditext13", "");
                editFormElement.put("inditext16", "");
            }
            // Fills the detail from the control record as directed by the element configuration;
            // the returned object replaces the local reference.
            detailVou =   (SubVouDTO)copyCtril.copyCtrilToApp(recodeDTO,detailVou,editFormElement);         
            detailVou.setModify(true);
            detailVou.setVchtypeid(vouchertype.getVchtypeid());
            // Action 1 is the code every save path in this class passes to doAction2; the detail
            // carries it so the workflow treats it the same way as the header.
            detailVou.setOpertype(1);
            // Form input is applied after the control-record copy, so any field the map sets
            // overwrites the value taken from the control record.
            copyCtril.copyFromMap(detailVou,map);           
            amt = amt.add(detailVou.getAmt());
        }
        ConfigElement editFormElement_null = new ConfigElement();
        MainVouDTO vouchtemp = new MainVouDTO();
        // The header is rebuilt from the first detail, and the caller's header fields are dropped
        // from the local reference. An empty detail list makes get(0) throw
        // IndexOutOfBoundsException before anything is saved.
        appVouDTO = (MainVouDTO)copyCtril.copyFromSrcVoucher((SubVouDTO)detailList.get(0),vouchtemp,editFormElement_null);
        // The header amount is the summed total, not the first detail's own amount.
        appVouDTO.setAmt(amt);
        appVouDTO.setDetails(detailList);
       
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        
        List saveList = new ArrayList();
        saveList.add(appVouDTO);
        
        // A new OperatTypeDTO is used only for its default cancel flag. The user id comes from the
        // authenticated session, so this must run inside a logged-in request.
        HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),saveList);
        rstMap.get("wfcontext");
    }
    /**
     * 保存单据(一单多据)
     * @param   appVouDTO   内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map         录入参数
     * @throws Exception    异常
     */
    public void saveVouWithDivide(MainVouDTO appVouDTO, String vouchTypeCode, ConfigElement editFormElement, Map map)
            throws Exception {
        // Same preparation as saveVou, but each detail is wrapped in its own header instead of
        // sharing one.
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        List detailList = appVouDTO.getDetails();
        SubVouDTO detailVou = null;
        MainVouDTO vouchtemp = null;
        IViewCommand copyCtril = new ViewCommand();
        CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
        // Collects one header per detail; every header goes to the workflow in a single doAction2
        // call.
        List saveList = new ArrayList();
        ConfigElement editFormElement_null = new ConfigElement();
        for (int i = 0; i < detailList.size(); i++) {
            detailVou = (SubVouDTO) detailList.get(i);
            if (detailVou.getFromctrlid() > 0) {
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),
                        1);
            }
            //inditext13有值时清空相关元素配置
            String usedes;
            // Mutates the caller's ConfigElement in the same way as saveVou, so the blanked
            // entries also apply to every later detail in this loop.
            if(null!=(usedes=detailVou.getInditext13())&&!"".equals(usedes)){
                editFormElement.put("indinumber7", "");
                editFormElement.put("inditext13", "");
                editFormElement.put("inditext16", "");
            }
            detailVou = (SubVouDTO) copyCtril.copyCtrilToApp(recodeDTO, detailVou, editFormElement);
            detailVou.setModify(true);
            detailVou.setVchtypeid(vouchertype.getVchtypeid());
            detailVou.setOpertype(1);
            copyCtril.copyFromMap(detailVou, map);
            vouchtemp = new MainVouDTO();
            // The per-detail header is built only from this detail with an empty configuration,
            // and its amount is not reset to a sum here. Three details therefore produce three
            // one-detail vouchers.
            vouchtemp = (MainVouDTO) copyCtril.copyFromSrcVoucher(detailVou, vouchtemp, editFormElement_null);
            List curDetail = new ArrayList();
            curDetail.add(detailVou);
            vouchtemp.setDetails(curDetail);
            saveList.add(vouchtemp);
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        // All split vouchers are submitted together under action 1. As in saveVou, the result map
        // is not passed back to the caller.
        HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), saveList);
        rstMap.get("wfcontext");
    }
    /**
     * 保存单据
     * @param   appVouDTO   内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map         录入参数
     * @throws Exception    异常
     */
    public HashMap saveVouAjax(MainVouDTO appVouDTO,String vouchTypeCode,ConfigElement editFormElement,Map map)throws Exception {     
        // Same flow as saveVou without the inditext13 blanking, so editFormElement is never
        // modified here. The workflow result is returned instead of dropped.
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        
        List detailList = appVouDTO.getDetails();
        CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
        IViewCommand copyCtril = new ViewCommand();
        SubVouDTO detailVou = null;
        BigDecimal amt = new BigDecimal("0.0");
        for(int i = 0;i<detailList.size();i++){
            detailVou = (SubVouDTO)detailList.get(i);
            if(detailVou.getFromctrlid()>0){
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),1);
            }
            // The full, unmodified configuration is used for every detail.
            detailVou =   (SubVouDTO)copyCtril.copyCtrilToApp(recodeDTO,detailVou,editFormElement);         
            detailVou.setModify(true);
            detailVou.setVchtypeid(vouchertype.getVchtypeid());
            detailVou.setOpertype(1);
            copyCtril.copyFromMap(detailVou,map);           
            amt = amt.add(detailVou.getAmt());
        }
        ConfigElement editFormElement_null = new ConfigElement();
        MainVouDTO vouchtemp = new MainVouDTO();
        //表头录入的发文文号（保存时由表头写到各明细）
        String text3 = appVouDTO.getText3();
        appVouDTO = (MainVouDTO)copyCtril.copyFromSrcVoucher((SubVouDTO)detailList.get(0),vouchtemp,editFormElement_null);
        // The header-level text3 captured before the rebuild is restored only when the first
        // detail yields none. For example, a header text3 of "A" over a detail with an empty text3
        // ends as "A", while a detail text3 of "B" is kept.
        if(appVouDTO.getText3()==null||"".equals(appVouDTO.getText3())){
            appVouDTO.setText3(text3);
        }
        appVouDTO.setAmt(amt);
        appVouDTO.setDetails(detailList);
       
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
          
        List saveList = new ArrayList();
        saveList.add(appVouDTO);
        
        // Returns the raw doAction2 map. Callers read its "wfcontext" list and "errorinfo" map,
        // which are the keys doIndiWF inspects.
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),saveList);
    }
    /**
     * Like saveVouWithDivide, one header is built per detail and all are submitted in one call,
     * but without the inditext13 blanking and with the workflow map returned to the caller.
     */
    public HashMap saveVouAjaxWithDivide(MainVouDTO appVouDTO, String vouchTypeCode, ConfigElement editFormElement,
            Map map) throws Exception {
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        List detailList = appVouDTO.getDetails();
        CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
        IViewCommand copyCtril = new ViewCommand();
        SubVouDTO detailVou = null;
        MainVouDTO vouchtemp = null;
        List saveList = new ArrayList();
        ConfigElement editFormElement_null = new ConfigElement();
        for (int i = 0; i < detailList.size(); i++) {
            detailVou = (SubVouDTO) detailList.get(i);
            // recodeDTO is created once before the loop, so a detail without a source control id
            // reuses the record loaded for an earlier detail.
            if (detailVou.getFromctrlid() > 0) {
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),
                        1);
            }
            detailVou = (SubVouDTO) copyCtril.copyCtrilToApp(recodeDTO, detailVou, editFormElement);
            detailVou.setModify(true);
            detailVou.setVchtypeid(vouchertype.getVchtypeid());
            detailVou.setOpertype(1);
            copyCtril.copyFromMap(detailVou, map);
            vouchtemp = new MainVouDTO();
            // Each header comes only from its own detail; with an empty detail list, saveList is
            // empty and doAction2 receives no vouchers.
            vouchtemp = (MainVouDTO) copyCtril.copyFromSrcVoucher(detailVou, vouchtemp, editFormElement_null);
            List curDetail = new ArrayList();
            curDetail.add(detailVou);
            vouchtemp.setDetails(curDetail);
            saveList.add(vouchtemp);
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), saveList);
    }
    /**
     * 修改重新保存
     * @param   appVouDTO   内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map         录入参数
     * @throws Exception    异常
     */
    public List mofidySaveVou(MainVouDTO appVouDTO,String vouchTypeCode,ConfigElement editFormElement,Map map)throws Exception {
        // The stored header is reloaded so the workflow and audit fields of the existing bill can
        // be carried onto the resaved details.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        // The numeric billid is turned into a one-element String array by the split. If the bill
        // is not found, get(0) on the next line throws.
        page = indiBO.findVouMainByBills(page,String.valueOf(appVouDTO.getBillid()).split(","));
        MainVouDTO orgDTO = (MainVouDTO)page.getResult().get(0);
        
        List detailList = appVouDTO.getDetails();
        CtrlRecordDTO recodeDTO = null;
        IViewCommand copyCtril = new ViewCommand();
        SubVouDTO detailVou = null;
        BigDecimal sumamt = new BigDecimal("0.0000");
        // Accumulates detail billids with a trailing comma, for example "101,102,". It is turned
        // into an IN condition on indinumber1 of T_BDGDIRECTDISTRIBUTION below.
        StringBuffer bufferQuery = new StringBuffer("");
        for(int i = 0;i<detailList.size();i++){
            detailVou = (SubVouDTO)detailList.get(i);
            // A fresh empty control record is created for each detail here, so nothing carries
            // over from the previous detail, unlike in the save methods.
            recodeDTO = new CtrlRecordDTO();
            
            if(detailVou.getFromctrlid()>0){
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),1);
            }
            detailVou =   (SubVouDTO)copyCtril.copyCtrilToApp(recodeDTO,detailVou,editFormElement);
            detailVou.setModify(true);
            // Action 3 is the modify-resave action; it is used for both the details and the header
            // below.
            detailVou.setOpertype(3);
            //取得原有参数
            detailVou.setVchtypeid(orgDTO.getVchtypeid());
            detailVou.setBillcode(orgDTO.getBillcode());
            detailVou.setFromctrltype(orgDTO.getFromctrltype());
            detailVou.setBillstatus(orgDTO.getBillstatus());
            
            detailVou.setWfid(orgDTO.getWfid());
            detailVou.setWfstatus(orgDTO.getWfstatus());
            detailVou.setLastupdatetime(orgDTO.getLastupdatetime());
            detailVou.setCreater(orgDTO.getCreater());
            detailVou.setCreatetime(orgDTO.getCreatetime());
            detailVou.setRealcreater(orgDTO.getRealcreater());     
            // startamt records the amount before the form map is applied, so if the map changes
            // amt, startamt keeps the earlier value.
            detailVou.setStartamt(detailVou.getAmt());
            copyCtril.copyFromMap(detailVou,map);
            // The total of the resaved details becomes both amt and startamt of the header.
            sumamt = sumamt.add(detailVou.getAmt());
            //记录billid以便查询需要删除的表【T_BDGDIRECTDISTRIBUTION】
            bufferQuery.append(detailVou.getBillid()).append(",");
        }
        //删除关联的直接分配数据
        String sql = CommonTools.buildDataForIN(bufferQuery.toString(),"indinumber1");
        page = new PaginationDTO();
        DirectDistributionBO directDistributionBO = BcommonServiceFactory.getDirectDistributionBO();
        // The table name is passed explicitly, so the sub-voucher query runs against the
        // direct-distribution table rather than the default detail table.
        page = directDistributionBO.getIndiBO().findSubVou(sql,page,"T_BDGDIRECTDISTRIBUTION");
        List directDistributionList = page.getResult();//取得直接分配表的数据
        // Direct-distribution rows linked to these details are deleted before the workflow resave
        // is attempted.
        directDistributionBO.deleteVou(directDistributionList);
        ConfigElement editFormElement_null = new ConfigElement();
        MainVouDTO vouchtemp = new MainVouDTO();
        // The header is rebuilt from the first detail; an empty detail list throws here, after the
        // deletions above have already run.
        appVouDTO = (MainVouDTO)copyCtril.copyFromSrcVoucher((SubVouDTO)detailList.get(0),vouchtemp,editFormElement_null);
        appVouDTO.setAmt(sumamt);
        appVouDTO.setStartamt(appVouDTO.getAmt());
        appVouDTO.setDetails(detailList);
        // Rebuilding from a detail does not keep the bill's identity, so the stored billid is set
        // back explicitly so that action 3 updates the existing bill.
        appVouDTO.setBillid(orgDTO.getBillid());      //取得原有billid
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        operateTypeDTO.setOperattype(3);       
        List saveList = new ArrayList();
        saveList.add(appVouDTO);      
        HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),saveList);
        // The cast assumes the workflow returns an ArrayList under "wfcontext"; any other List
        // type would raise ClassCastException.
        return (ArrayList) rstMap.get("wfcontext");
    }    
    /**
     * 验证金额
     * @param   appVouDTO   内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map         录入参数
     * @throws Exception    异常
     */
    public HashMap checkMofidySaveVou(MainVouDTO appVouDTO,String vouchTypeCode,ConfigElement editFormElement,Map map)throws Exception {
        // Runs the same detail preparation as mofidySaveVou but saves nothing; it only compares
        // the new total with what is already distributed. The caller's detail DTOs are still
        // modified in place.
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        // Fails with IndexOutOfBoundsException if no stored bill matches the billid.
        MainVouDTO orgDTO = (MainVouDTO)indiBO.findVouMainByBills(page,String.valueOf(appVouDTO.getBillid()).split(",")).getResult().get(0);
        
        List detailList = appVouDTO.getDetails();
        CtrlRecordDTO recodeDTO = null;
        IViewCommand copyCtril = new ViewCommand();
        SubVouDTO detailVou = null;
        BigDecimal sumamt = new BigDecimal("0.0000");
       
        for(int i = 0;i<detailList.size();i++){
            detailVou = (SubVouDTO)detailList.get(i);
            recodeDTO = new CtrlRecordDTO();
            
            if(detailVou.getFromctrlid()>0){
                recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),1);
            }
            detailVou =   (SubVouDTO)copyCtril.copyCtrilToApp(recodeDTO,detailVou,editFormElement);
            detailVou.setModify(true);
            detailVou.setOpertype(3);
            //取得原有参数
            detailVou.setVchtypeid(orgDTO.getVchtypeid());
            detailVou.setBillcode(orgDTO.getBillcode());
            detailVou.setFromctrltype(orgDTO.getFromctrltype());
            detailVou.setBillstatus(orgDTO.getBillstatus());
            
            detailVou.setWfid(orgDTO.getWfid());
            detailVou.setWfstatus(orgDTO.getWfstatus());
            detailVou.setLastupdatetime(orgDTO.getLastupdatetime());
            detailVou.setCreater(orgDTO.getCreater());
            detailVou.setCreatetime(orgDTO.getCreatetime());
            detailVou.setRealcreater(orgDTO.getRealcreater());     
            detailVou.setStartamt(detailVou.getAmt());
            copyCtril.copyFromMap(detailVou,map);
            // sumamt is the proposed new total of the bill.
            sumamt = sumamt.add(detailVou.getAmt());
        }
        //按每500个分批拼接in条件
        StringBuffer queryBuffer = new StringBuffer("mainid in (");
        // Builds "mainid in (a,b,...,0)" and starts a new "and mainid in (" clause before every
        // 500th id. The closing 0 absorbs the trailing comma; for example, ids 7 and 8 give
        // "mainid in (7,8,0)".
        for(int i = 0;i<String.valueOf(appVouDTO.getBillid()).split(",").length;i++)
        {
        	if(i!=0 &&i%500==0)//500条
        	{
        		queryBuffer.append("0) and mainid in (");
        	}
        	queryBuffer.append(String.valueOf(appVouDTO.getBillid()).split(",")[i]).append(",");
        }
        queryBuffer.append("0)");
        // The page from the header lookup, with allflag 1, is reused for the sub-row query.
        page = this.indiBO.findSubVou(queryBuffer.toString(),page);
        List list = page.getResult();
        BigDecimal directSumamt = new BigDecimal("0.0000");
        // directSumamt totals the amounts of the sub rows stored under this bill's mainid.
        for(int i = 0;i<list.size();i++){
            SubVouDTO subVouDTO = (SubVouDTO)list.get(i);
            directSumamt = directSumamt.add(subVouDTO.getAmt());
        }
        HashMap rstMap = new HashMap();
        // A non-empty map rejects the change. For example, a new total of 80 against 100 already
        // distributed returns key "0" with the message, while 100 against 100 returns an empty
        // map.
        if(sumamt.compareTo(directSumamt)<0){
            rstMap.put("0","修改金额小于直分单据已分配金额,请重新修改");
        }
        return rstMap;
    }
    /**
     * 审核操作
     * @param vouList       List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap auditVou(List vouList) throws AppException {
       
        // Audit is action 7 without the cancel flag; the same action code is used by doIndiWF for
        // its audit step.
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);     
        return iwfBPO.doAction2(7, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    /**
     * 取消审核操作
     * @param vouList       List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap cancleAuditVou(List vouList) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);     
        // Same action 7 as auditVou; only the cancel flag differs, which reverses the audit.
        return iwfBPO.doAction2(7, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    /**
     * 送审核操作
     * @param vouList       List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap sendAuditVou(List vouList) throws AppException {     
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);     
        // Send-for-audit is action 12; doAuditOrCancel falls back to this action when its primary
        // action fails.
        return iwfBPO.doAction2(12, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    /**
     * 取消送审核操作
     * @param vouList       List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap cancleSendAuditVou(List vouList) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        // Action 12 with cancel set reverses a send-for-audit.
        return iwfBPO.doAction2(12, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    /**
     * 作废单据
     * @param vouList       List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap abolishVou(List vouList) throws AppException {
      
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        // Action 51 is used for abolishing; cancel is false.
        operateTypeDTO.setOperattype(51);        
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    /**
     * 逆审核操作
     * @param opertype          int 操作类型
     * @param mainVouDTOList    List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap sendBackVou(int opertype,List mainVouDTOList) throws AppException {
      
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(opertype);
        // The caller chooses the action code; cancel stays at the OperatTypeDTO default.
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), mainVouDTOList);
       
    }
    /**
     * 取消逆审核操作
     * @param opertype          int 操作类型
     * @param mainVouDTOList    List 单据列表
     * @return  HashMap     处理结果Map
     * @throws AppException
     */
    public HashMap cancelSendBackVou(int opertype,List mainVouDTOList) throws AppException {
      
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(opertype);
        // The same caller-supplied action as sendBackVou, with cancel forced to true.
        operateTypeDTO.setCancel(true);
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), mainVouDTOList);
       
    }
    /**
     * 删除GL
     * @param opertype      int 操作类型
     * @param mainVouDTOList    List    单据列表
     * @throws AppException
     */
    public void deleteVou(int opertype,List mainVouDTOList) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(opertype);
        VoucherDTO main = null;
        VoucherDTO subDTO = null;
        List subList = null;
        Iterator sub = null;
        //给每个操作的对象进行初始化工作
        for(Iterator it = mainVouDTOList.iterator();it.hasNext();){
            main = (VoucherDTO) it.next();     
            main.setModify(true);
            main.setTo(true);      
            subList = main.getDetails();
            for(sub = subList.iterator();sub.hasNext();){
                subDTO = (VoucherDTO)sub.next();
                subDTO.setModify(true);
                subDTO.setTo(true);
            }
        }        
        // The workflow result is not returned, so errors are visible to the caller only if
        // doAction2 throws.
        iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), mainVouDTOList);
       
    }
    /**
     * 创建配套资金信息
     * @param vouList   List    单据列表
     * @param matchingfund  List    配套资金日志
     * @throws AppException
     */
    public void createMatchingFunds(List vouList,List  matchingfund) throws AppException {
        // The matching-fund records are created first and the log entries written afterward, each
        // through indiBO.
        indiBO.createMatchingFunds(vouList);
        indiBO.createMatchingFundsLog(matchingfund);
    }
    /**
     * 删除配套资金信息
     * @param billids String[]    删除单据id
     * @param matchingfund  List    配套资金日志
     * @throws AppException
     */
    public void removeMatchingFunds(String[] billids,List  matchingfund) throws AppException {
        // Removal runs before the log is written; if removal throws, no log entry is created.
        indiBO.removeMatchingFunds(billids);
        indiBO.createMatchingFundsLog(matchingfund);
    }    
    /**
     * 修改重新保存
     * @param appVouDTO
     * @throws AppException
     */
    public List modifyVou(MainVouDTO appVouDTO,String vouchTypeCode) throws AppException{  
        // Unlike the save methods, the action code comes from the header's own opertype, so the
        // caller must set it before calling.
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(appVouDTO.getOpertype());
        
        List modList = new ArrayList();
        appVouDTO.setModify(true);
        // The header gets the resolved type first, so the loop below copies that resolved
        // vchtypeid to every detail.
        appVouDTO.setVchtypeid(vouchertype.getVchtypeid());
        
        List list = appVouDTO.getDetails();
        VoucherDTO sub = null;
        for(Iterator it = list.iterator();it.hasNext();){
            sub = (VoucherDTO) it.next();
            sub.setModify(true);
            sub.setOpertype(appVouDTO.getOpertype());
            sub.setVchtypeid(appVouDTO.getVchtypeid());
            // Every detail is given the header's source control id and type, replacing any
            // per-detail values.
            sub.setFromctrlid(appVouDTO.getFromctrlid());
            sub.setFromctrltype(appVouDTO.getFromctrltype());   
        }
        modList.add(appVouDTO);
       
        HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),modList);
        // Returns the workflow context list; the cast assumes an ArrayList as in mofidySaveVou.
        return (ArrayList) rstMap.get("wfcontext");
    }
    public void setIwfBPO(IWfBPO iwfBPO) {
        this.iwfBPO = iwfBPO;
    }
    public void setIndiBO(IndiBO indiBO) {
        this.indiBO = indiBO;
    }
    /**
     * @return Returns the voucherTypeBo.
     */
    public IVoucherTypeBPO getVoucherTypeBo() {
        return voucherTypeBo;
    }
    /**
     * @param voucherTypeBo The voucherTypeBo to set.
     */
    public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
        this.voucherTypeBo = voucherTypeBo;
    }
    /**
     * @return Returns the indiBO.
     */
    public IndiBO getIndiBO() {
        return indiBO;
    }
    public IWfBPO getIwfBPO() {
        return iwfBPO;
    }
    /**
     * Batch form of saveVouAjax without the text3 restore: each MainVouDTO in batchList is rebuilt
     * from its first detail with its summed amount, and all headers go to the workflow in one
     * action-1 call.
     */
    public HashMap saveBatchAjax(List batchList,String vouchTypeCode, ConfigElement editFormElement,Map map) throws Exception {
        VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);                     
        List saveList = new ArrayList();
        for(int j = 0;j<batchList.size();j++){
            MainVouDTO appVouDTO = (MainVouDTO) batchList.get(j);
            List detailList = appVouDTO.getDetails();
            // The control record is reset for each batch voucher but not for each detail, so
            // within one voucher a detail without a source reuses the previous record.
            CtrlRecordDTO recodeDTO = new CtrlRecordDTO();
            IViewCommand copyCtril = new ViewCommand();
            SubVouDTO detailVou = null;
            BigDecimal amt = new BigDecimal("0.0");
                  
            for(int i = 0;i<detailList.size();i++){
                detailVou = (SubVouDTO)detailList.get(i);
                if(detailVou.getFromctrlid()>0){
                    recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(detailVou.getFromctrlid(),1);
                }
                detailVou =   (SubVouDTO)copyCtril.copyCtrilToApp(recodeDTO,detailVou,editFormElement);         
                detailVou.setModify(true);
                detailVou.setVchtypeid(vouchertype.getVchtypeid());
                detailVou.setOpertype(1);
                copyCtril.copyFromMap(detailVou,map);           
                amt = amt.add(detailVou.getAmt());
            }
            ConfigElement editFormElement_null = new ConfigElement();
            MainVouDTO vouchtemp = new MainVouDTO();
            
            // A batch voucher with no details throws here, and nothing in the batch is submitted.
            appVouDTO = (MainVouDTO)copyCtril.copyFromSrcVoucher((SubVouDTO)detailList.get(0),vouchtemp,editFormElement_null);
            appVouDTO.setAmt(amt);
            appVouDTO.setDetails(detailList);
        
            saveList.add(appVouDTO);
        }
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),saveList);
    
    }
    /**
     * 征求意见单据保存
     * @param   appVouDTO       内存对象
     * @param   vouchTypeCode   交易编码
     * @param   editFormElement 元素配置
     * @param   map             录入参数
     * @throws Exception        异常
     */
    public void saveProVou(MainVouDTO appVouDTO, String vouchTypeCode, ConfigElement editFormElement, Map map)
            throws Exception {
        // The save runs first; if it throws, the status update below is skipped. saveVou only
        // rebinds its own parameter, so appVouDTO here is still the caller's header.
        saveVou(appVouDTO, vouchTypeCode, editFormElement, map);
        // 更新征求意见表数据状态字段
        IDictionaryService dicService = BcommonServiceFactory.getDicService();
        // Reads dictionary item "3" of BUDGET2BDGSTATUS; its itemid becomes the new status value.
        CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("BUDGET2BDGSTATUS", "3");
        StringBuffer buffer = new StringBuffer("update T_BDGDATABUDGETTOBDG");
        buffer.append(" set indinumber1 = ?").append(" where billid=?");
        // Parameterized update that sets indinumber1 on the T_BDGDATABUDGETTOBDG row whose billid
        // equals the header's inditext5.
        this.getIndiBO().getAppVouDAO().getJdbcTemplate().update(buffer.toString(),
                new Object[] { commonElementDTO.getItemid(), appVouDTO.getInditext5() });
    }
    /**
     * 征求意见单据直接删除
     * @param mainVouDTOList    List    单据列表
     * @throws AppException
     */
    public void deleteProVou(List mainVouDTOList) throws AppException {
        IndiWfBO indiWfBO = BcommonServiceFactory.getIndiWfBO();
        MainVouDTO main = null;
        for (Iterator it = mainVouDTOList.iterator(); it.hasNext();) {
            main = (MainVouDTO) it.next();
            // Only headers with a non-empty inditext5 have a linked row to reset; the dictionary
            // lookup is repeated for each such header.
            if (main.getInditext5() != null && !main.getInditext5().equals("")) {
                IDictionaryService dicService = BcommonServiceFactory.getDicService();
                // Item "2" of the same dictionary is written back when the bill is deleted,
                // whereas saving writes item "3".
                CommonElementDTO commonElementDTO = dicService.findElementInfoByCode("BUDGET2BDGSTATUS", "2");
                StringBuffer buffer = new StringBuffer("update T_BDGDATABUDGETTOBDG");
                buffer.append(" set indinumber1 = ?").append(" where billid=?");
                this.getIndiBO().getAppVouDAO().getJdbcTemplate().update(buffer.toString(),
                        new Object[] { commonElementDTO.getItemid(), main.getInditext5() });
            }
        }
        // Deletion uses action 2 for every header in the list, including those without inditext5.
        indiWfBO.deleteVou(2, mainVouDTOList);
    }
    /**
     * 执行工作流
     * @param list    list   传入值
     * @return HashMap    返回值
     * @throws AppException 
     */
    public HashMap doIndiWF(List list) throws AppException {
        //检查是否传入值存在
        if(list==null||list.size()==0){
            // Empty or null input is rejected before any workflow call.
            throw new AppException("0", "没有传入数据！");
        }
        //检查传入值是否规定格式
        for(int i=0;i<list.size();i++){
            // Every element must be a MainVouDTO; a single wrong element rejects the whole list
            // before anything runs.
            Object object = list.get(i);
            if(!(object instanceof MainVouDTO)){
                throw new AppException("0", "请传入规定格式的DTO对象！");
            }
        }
        //获取动作对象
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        // The first step is action 1, the save action.
        operateTypeDTO.setOperattype(1);
        //返回执行结果
        HashMap result = new HashMap();
        //执行动作
        HashMap reMap = doWorkFlow(operateTypeDTO, list);
        Map errorlist = (HashMap) reMap.get("errorinfo");
        // 处理错误
        if (errorlist != null && errorlist.keySet() != null && errorlist.keySet().size() > 0) {
            // Builds the error text by appending each message followed by a newline.
            String error = "";
            Iterator ir = errorlist.keySet().iterator();
            while (ir.hasNext()) {
                String str = (String) ir.next();
                error = error + errorlist.get(str) + "\n";
            }
            throw new RuntimeException(error);
        }
        // Collects the saved billids into a list such as "12,13,0"; the final 0 closes the
        // trailing comma.
        List resultList = (List) reMap.get("wfcontext");
        StringBuffer string = new StringBuffer("");
        for (Iterator it = resultList.iterator(); it.hasNext();) {
            WfContextDTO wfContextDTO = (WfContextDTO) it.next();
            string.append(wfContextDTO.getVoucher().getBillid()).append(",");
        }
        string.append("0");
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        // Headers and details are reloaded so the audit loop works on the stored state after
        // saving.
        page = this.indiBO.findVouMainSub(page,getSql(string.toString(),"billid"));
        list = page.getResult();
        //获取动作对象
        OperatTypeDTO op = new OperatTypeDTO();
        op.setOperattype(7);//审核动作
        // Repeats audit, or falls back to send-for-audit, until checkSrcStep finds every bill at
        // the final step.
        boolean flag=doAuditOrCancel(list,true,op);
        // 审核失败则抛出异常
        if (!flag) {
            throw new AppException("0", "单据执行审核过程出错");
        } else {// 重新查询单据作为返回结果
            // The bills are re-queried after auditing so the returned "wfcontext" holds their
            // final state, not the workflow context objects.
            page=this.indiBO.findVouMainSub(page,getSql(string.toString(),"billid"));
            result.put("wfcontext", page.getResult());
        }
        return result;
    }
    /**
     * 取消执行工作流
     * @param list    list   传入值
     * @return HashMap    返回值
     * @throws AppException 
     */
    public HashMap canelDoIndiWF(List list) throws AppException {
        //检查是否传入值存在
        if(list==null||list.size()==0){
            // Same input checks as doIndiWF.
            throw new AppException("0", "没有传入数据！");
        }
        //检查传入值是否规定格式
        for(int i=0;i<list.size();i++){
            Object object = list.get(i);
            if(!(object instanceof MainVouDTO)){
                throw new AppException("0", "请传入规定格式的DTO对象！");
            }
        }
        //获取动作对象
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        // Action 7 with cancel set: the audit is undone step by step until the bills are back just
        // after the start step.
        operateTypeDTO.setOperattype(7);
        //取消标识
        operateTypeDTO.setCancel(true);
        //返回执行结果
        HashMap result = new HashMap();
        //执行取消审核
        boolean flag=doAuditOrCancel(list,false,operateTypeDTO);
        // Only after a successful rollback is action 2 run, without cancel, on the freshly
        // reloaded bills.
        if(flag){
            OperatTypeDTO operateTypeDTO2 = new OperatTypeDTO();
            operateTypeDTO2.setOperattype(2);
            StringBuffer sf=new StringBuffer();
            for(int i=0;i<list.size();i++){
                // Joins the billids without a trailing comma, for example "5,6", which getSql
                // accepts as is.
                sf.append(((MainVouDTO)list.get(i)).getBillid());
                if(i<list.size()-1){
                    sf.append(",");
                }
                
            }
            PaginationDTO page = new PaginationDTO();
            page.setAllflag(1);
            page = this.indiBO.findVouMainSub(page,getSql(sf.toString(),"billid"));
            list=page.getResult();
            // The action-2 result is returned as is, so any "errorinfo" it contains is left for
            // the caller to inspect.
            result = doWorkFlow(operateTypeDTO2, list);          
        }else{
            throw new AppException("0", "单据取消审核过程出错");
        }        
        return result;
    }
    /**
     * 循环执行审核或取消审核，直到单据到达目标节点
     * @param list
     * @param audit 审核标识
     * @param operateTypeDTO
     * @return 是否执行成功
     */
    public boolean doAuditOrCancel(List list,boolean audit,OperatTypeDTO operateTypeDTO) throws AppException{
        //标识变量
        boolean isFinish=false;
        //执行结果
        boolean reflag=true;
        //流程结果标记
        HashMap result = new HashMap();
        //检查结果
        List checkList = new ArrayList();
        // Only AppException is turned into a false return; a RuntimeException from the
        // send-for-audit error branch propagates to the caller.
        try{
            while(!isFinish){
                // 先执行当前动作，失败时改走送审流程
                try {
                    // The requested action is tried first; a thrown exception or a non-empty
                    // "errorinfo" sends control to the catch, which retries with action 12.
                    result = doWorkFlow(operateTypeDTO, list);
                    Map errorlist = (HashMap) result.get("errorinfo");
                    if (errorlist != null && errorlist.keySet() != null && errorlist.keySet().size() > 0) {
                        String error = "";
                        Iterator ir = errorlist.keySet().iterator();
                        while (ir.hasNext()) {
                            String str = (String) ir.next();
                            error = error + errorlist.get(str) + "\n";
                        }
                        throw new RuntimeException(error);
                    }
                } catch (Exception e) {
                    // 走送审流程
                    OperatTypeDTO sendAuditTypeDTO = new OperatTypeDTO();
                    // The fallback keeps the cancel flag of the requested action, so a cancelled
                    // audit falls back to a cancelled send-for-audit.
                    sendAuditTypeDTO.setOperattype(12);
                    sendAuditTypeDTO.setCancel(operateTypeDTO.isCancel());
                    // 执行送审流程
                    result = doWorkFlow(sendAuditTypeDTO, list);
                    // Errors from the fallback are thrown as RuntimeException outside the inner
                    // try, so they end the loop and escape the method.
                    Map errorlist = (HashMap) result.get("errorinfo");
                    if (errorlist != null && errorlist.keySet() != null && errorlist.keySet().size() > 0) {
                        String error = "";
                        Iterator ir = errorlist.keySet().iterator();
                        while (ir.hasNext()) {
                            String str = (String) ir.next();
                            error = error + errorlist.get(str) + "\n";
                        }
                        throw new RuntimeException(error);
                    }
                }                
                // Each round collects the billids returned by the workflow so the bills can be
                // reloaded with their new status.
                List resultList = (List) result.get("wfcontext");
                StringBuffer query = new StringBuffer("0");
                List wfList=new ArrayList();
                for (Iterator it = resultList.iterator(); it.hasNext();) {  
                    WfContextDTO wfContextDTO = (WfContextDTO) it.next();
                    wfList.add(wfContextDTO);
                    query.append(wfContextDTO.getVoucher().getBillid()).append(",");
                }
                query.append("0");
                PaginationDTO page = new PaginationDTO();
                page.setAllflag(1);
                page = this.indiBO.findVouMainSub(page,getSql(query.toString(),"billid"));
                // The working list is replaced by the reloaded bills, so the next round acts on
                // their current state.
                list = page.getResult();
                // The loop has no round limit; it ends only when the step check returns no
                // messages or an exception leaves the method.
                if(audit){//审核：检查单据是否都已处于终审节点
                    checkList=checkSrcStep(list);
                    if(checkList.size()<=0){
                        isFinish=true;
                    }
                }else{//取消审核：检查单据是否都已退回到起始节点的后续节点
                    // An empty message list means every bill now sits on a step reachable directly
                    // from the workflow start step.
                    checkList=checkDestStep(list);
                    if(checkList.size()<=0){   
                        isFinish=true;
                    }
                }           
            }
        }catch(AppException ex){ 
            // The AppException itself is not rethrown; callers only see false and raise their own
            // message.
            reflag=false;
        }
        return reflag;
    }
    private List checkSrcStep(List list)throws AppException{
        List reList = new ArrayList();
        MainVouDTO pd = null;
        // The voucher type is taken from the first bill and assumed for all; an empty list throws
        // IndexOutOfBoundsException.
        int vchtypeid = ((MainVouDTO)list.get(0)).getVchtypeid();
        // Selects the type-4 step of the active (state=2) workflow defined for this voucher type;
        // that step's id is the status every bill must have.
        String sql = new StringBuffer().append("wfdescid =(SELECT a.wfdescid FROM t_wfdesc a WHERE a.state=2 and a.vouchertype=")
        .append(vchtypeid).append(") AND type=4").toString();
        List stepList = this.indiBO.getAppVouDAO().findAllVou("t_wfstepdesc", sql);
        HashMap map = (HashMap)stepList.get(0);
        // Only the first matching step row is used; if there are no rows, get(0) throws.
        int stepdescid = Integer.parseInt(map.get("stepdescid").toString());
        for(int i=0;i<list.size();i++){
            pd = (MainVouDTO)list.get(i);
            // Each bill whose billstatus differs produces one message, so the result size equals
            // the number of bills not yet at that step.
            if(pd.getBillstatus()!=stepdescid){
                reList.add(new StringBuffer().append("单号为：").append(pd.getBillid()).append("的单据不处于【已终审】状态，请核对后再试！\n\t").toString());
            }
        }
        return reList;
    }
    private List checkDestStep(List list)throws AppException{
        List reList = new ArrayList();
        MainVouDTO pd = null;
        int vchtypeid = ((MainVouDTO)list.get(0)).getVchtypeid();
        // Finds the active workflow for the voucher type; its start step and the actions leaving
        // that step define the acceptable statuses.
        List wfdescList = this.indiBO.getAppVouDAO().findAllVou("t_wfdesc", 
                new StringBuffer().append("  state=2 and vouchertype=").append(vchtypeid).toString());
        HashMap map = (HashMap)wfdescList.get(0);
        int wfdescid = Integer.parseInt(map.get("wfdescid").toString());
        StepDescDTO sdd = iwfBPO.findStartStep(wfdescid);
        int src = sdd.getStepdescid();
        String  sql = new StringBuffer().append("srcstepid=").append(src).append("and wfdescid=").append(wfdescid).toString();
        // Lists the actions whose source is the start step; their destination steps are the
        // statuses that count as rolled back.
        List startActionList = this.indiBO.getAppVouDAO().findAllVou("t_wfactiondesc", sql);
        int j=0;
        for(int i=0;i<list.size();i++){
            pd = (MainVouDTO)list.get(i);
            // The scan stops at the first destination matching the bill's status. A message is
            // added only when the last action is reached without a match, so an empty action list
            // produces no messages and every bill passes.
            for(j=0;j<startActionList.size();j++){
                HashMap map2 = (HashMap)startActionList.get(j);
                int deststepid = Integer.parseInt(map2.get("deststepid").toString());
                if(pd.getBillstatus()==deststepid){
                    break;
                }
                if(j+1==startActionList.size()){
                    reList.add(new StringBuffer().append("单号为：").append(pd.getBillid()).append("的单据已审核！\n").toString());
                }
            }
        }
        return reList;
    }
    private String getSql(String str,String param){
        int groupcount=500;
        String tmp[] = str.split(",");
        // Builds " param = 0 " followed by one " or param in (0,...)" clause per group of up to
        // 500 ids. For example, "5,6,0" with "billid" gives " billid = 0   or billid  in
        // (0,5,6,0)".
        StringBuffer mainidSQL = new StringBuffer(new StringBuffer().append(" ").append(param).append(" = 0  ").toString());
        int loop = tmp.length;
        // The group count is loop/500 + 1, so 1200 ids give three groups of 500, 500 and 200;
        // exactly 500 ids add a second group holding only 0.
        for (int group = 1; group <= loop / groupcount + 1; group++) {
            StringBuffer mainid = new StringBuffer("0");
            for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                mainid.append(",").append(tmp[i]);
            }
            mainidSQL.append(new StringBuffer().append(" or ").append(param).append("  in (").toString());
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        return mainidSQL.toString();
    }
    /**
     * 执行工作流动作（包括送审、取消等）
     * @param operateTypeDTO
     * @param saveList
     * @return 工作流处理结果
     * @throws AppException
     */
    public HashMap doWorkFlow(OperatTypeDTO operateTypeDTO,List saveList) throws AppException{ 
        // Single entry point used by the chained workflow methods; it applies the action code and
        // cancel flag with the current session user's account id.
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),saveList);
    }
}
