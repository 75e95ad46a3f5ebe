/*
 * Prepares payment application bills (rows of t_payapp) and moves them through the workflow
 * service; list queries are handed on to ApplyBO and the DAO. Save paths fill each PayApplyDTO
 * from a control record or from the stored bill. They then restore the user's payment account,
 * resolve the fcs payment account and the ISBASER flag, and reject blacklisted gathering accounts
 * before calling doAction2 with an operation type, a cancel flag, the acting user id and the list.
 * Most status actions re-read the bills by id through findApplyWithBuildIn, copy the caller's
 * audit opinion onto the fresh rows and submit those. Plan and salary generation paths apply
 * defaults from system settings, validate, submit, and in one-step setups loop the workflow until
 * the bills reach the final step. Every collaborator is a field set through its setter, so each
 * must be set before a method that uses it runs.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.apply.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dao.PayApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.portal.login.PortalTemplateBo;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayApplyBO {

	private static Log log = LogFactory.getLog(PayApplyBO.class);
	/**
	 * Voucher type code handed to ApplyBO.findCtrl when executable plans are listed.
	 */
	private static final String VOUCHER_TYPE_CODE = "3001";
	private static final String REALPAY_VCHCODE = "3032"; // 实拨拨款通知单编码
	private static final String NOINDIREALPAY_VCHCODE = "3035"; // 无来源指标实拨拨款通知单编码
	/**
	 * Voucher type id stamped on new applications, used when a modified bill has none, and passed
	 * as both type ids to unitVouchers in sumPay and findSumPay.
	 */
	private static final int VOUCHER_TYPE_ID = 2125;
	/**
	 * Source control type stored in fromctrltype and paired with a ctrlid whenever a control
	 * record is looked up.
	 */
	private static final int FROM_CTRL_TYPE = 1;
	private static final String sa2realpaydefvalue = "pay_sal2billdefset"; // 从"薪资管理"到"实拨拨款单"默认值设置
	private static final String sa2realpayissource = "pay_sal2billtypectl"; // 从"薪资管理"到"实拨拨款单"是否走来源指标控制
	public static final int PRINTTAG = 1000623;//打印日志标记
	public static final int BANKPRINTTAG = 1036019;
	/**
	 * Workflow service behind almost every state change here. doAction2 returns a map whose
	 * "errorinfo" map and "wfcontext" list callers read for failures and for the resulting
	 * vouchers.
	 */
	private IWfBPO iwfBPO;
	/**
	 * Query helper that most find methods delegate to. It also supplies the configured workflow
	 * status that cancelAuditApplyForAH compares against.
	 */
	private ApplyBO applyBO;
	
	protected PayApplyDAO applyDAO;
	/**
	 * Second workflow handle, used for findAction, findStartStep and the typed print-tag methods;
	 * the other workflow field serves the remaining calls.
	 */
	protected IWfBPO wfService = null;
    protected IPaService paService = null;    
    protected IDictionaryService dicService = null;
    private  MatchRuleBo matchRuleBo; 
    private PortalTemplateBo portalTemplateBo=null;
    protected AppUtil appUtil;
    private IUserBPO userBPO;    
    protected IVoucherTypeBPO voucherTypeBo;
    protected PayVoucherBO payVoucherBO;
    private IBcService bcService;
    
    public IBcService getBcService() {
		return bcService;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	/**
	 * Delegates paging, filtering and sorting to ApplyBO with no extra processing.
	 */
	public PaginationDTO findApply(int menuid, List querylist, List stepidList,
            PaginationDTO page, String sqlWhere,String sortCondition) throws AppException {
		return applyBO.findApply(menuid, querylist, stepidList, page, sqlWhere,sortCondition);
	}

	/**
	 * Same kind of delegation, adding a table type and a column-set switch; findSumPay calls it to
	 * fetch every row before merging.
	 */
	public PaginationDTO findApplyNew(int menuid, List querylist,
			List stepidList, PaginationDTO page, String sqlWhere,
			String tabletype,String sortCondition,boolean isColumnSet) throws AppException {
		return applyBO.findVouByCaForAppNew(menuid, querylist, stepidList, page, sqlWhere, tabletype,sortCondition , isColumnSet);
	}
	
	public PaginationDTO findApplyforMutiVch(int menuid, List querylist,
			List stepidList, PaginationDTO page, String sqlWhere,
			String sortCondition) throws AppException
			{
		return applyBO.findApplyforMutiVch(menuid, querylist, stepidList, page, sqlWhere, sortCondition);
			}

    /**
     * Both overloads list control records for this class's voucher type code; the second passes
     * queryFlag through unchanged.
     */
    public PaginationDTO findExecutablePlan(int menuid, List queryList, List stepidList,
            PaginationDTO page, String sqlWhere) throws AppException {
        return applyBO.findCtrl(VOUCHER_TYPE_CODE, menuid, queryList, stepidList, page, sqlWhere);
    }
    public PaginationDTO findExecutablePlan(int menuid, List queryList, List stepidList,
            PaginationDTO page, String sqlWhere,int queryFlag) throws AppException {
        return applyBO.findCtrl(VOUCHER_TYPE_CODE, menuid, queryList, stepidList, page, sqlWhere,queryFlag);
    }
    

    /**
     * Both plan lookups pass FROM_CTRL_TYPE together with the ctrlid.
     */
    public List findPlanByCtrlid(int ctrlid) throws AppException {
        return applyBO.findPlanByCtrlid(ctrlid, FROM_CTRL_TYPE);
    }

    public PaginationDTO findPlanStatData(int ctrlid, PaginationDTO page)
            throws AppException {
        return applyBO.findPlanStatData(ctrlid, FROM_CTRL_TYPE, page);
    }

    /**
     * Builds "billid in (...)" from the ids, appends " and " plus sqlWhere when one is given, and
     * reads every matching row because allflag 1 lifts the page limit. Each id goes through
     * Integer.parseInt, so a non-numeric id throws NumberFormatException, and a null or empty list
     * raises AppException before any query runs. For ids [12, 7] and sqlWhere "amt>0" the query
     * becomes "billid in ('12','7') and amt>0".
     */
    public List findApply(List billids, String sqlWhere) throws AppException {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        StringBuffer query = new StringBuffer();
        if (null != billids && billids.size() > 0) {
        	query.append("billid in (");
        	Iterator it = billids.iterator();
        	while(it.hasNext()){
        		String id = it.next().toString();
        		int billid = Integer.parseInt(id);
        		query.append("'"+billid+"'");
        		// A comma is added only between elements, so the list closes without a trailing
        		// separator.
        		if(it.hasNext()){
        			query.append(",");
        		}
        	}
        	query.append(")");
            if (null != sqlWhere && sqlWhere.length() > 0) {
                query.append(" and ").append(sqlWhere);
            }
        } else {
            throw new AppException("输入参数错误！");
        }
        // The page object is replaced by the one the query returns; only its result list goes back
        // to the caller.
        page = this.findApply(query.toString(), page);
        return page.getResult();
    }

    /**
     * Passes a ready where clause and page straight to ApplyBO.
     */
    public PaginationDTO findApply(String query, PaginationDTO page) throws AppException {

        return applyBO.findApply(query, page);
    }

    public List findApply(List billids) throws AppException {
        return findApply(billids, null);
    }
    
    /**
     * Comma-separated id variant with no extra filter.
     */
    public List findApplyWithBuildIn(String billids) throws AppException {
        return findApplyWithBuildIn(billids, null);
    }

    /**
     * Turns the comma-separated ids into getSql's grouped IN clauses, so long id lists are split
     * into chunks of 500. It then adds sqlWhere and reads every row with allflag 1.
     */
    public List findApplyWithBuildIn(String billids, String sqlWhere)
            throws AppException {
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        String sql = getSql(billids, "billid");
        StringBuffer query = new StringBuffer(sql);
        if (null != sqlWhere && sqlWhere.length() > 0) {
            query.append(" and ").append(sqlWhere);
        }
        page = this.findApply(query.toString(), page);
        return page.getResult();
    }
    
    /**
     * Doubles single quotes with quoteLiteral and lets CommonTools build the billcode IN clause.
     * selectedAll reads the "billcode" and "num" keys of the rows this returns.
     */
    public List findApplyWithBillcodeIn(String billcodes) throws AppException {
    	String sql = CommonTools.buildStringDataForIN(quoteLiteral(billcodes), "billcode");
    	return this.applyDAO.findApplyWithBillcode(sql);
    }
    
    /**
     * Reads t_paysub rows for numeric bill ids with no page limit. Each id is appended with a
     * comma after it, and the list is closed with a literal 0, so [3, 5] gives "billid in (3,5,0
     * )". A null or empty list raises AppException.
     */
    public List findpaysub(List billids, String sqlWhere) 
	throws AppException {
	PaginationDTO page = new PaginationDTO();
	page.setAllflag(1);
	StringBuffer query = new StringBuffer();
        if (null != billids && billids.size() > 0) {
		query.append("billid in (");
		Iterator it = billids.iterator();
        while(it.hasNext()){
		String id = it.next().toString();
		int billid = Integer.parseInt(id);
		query.append(billid).append(",");
        }
        query.append("0 )");
        if (null != sqlWhere && sqlWhere.length() > 0) {
            query.append(" and ").append(sqlWhere);
        }
        } else {
        throw new AppException("输入参数错误！");
        }
        page=applyDAO.findPaysub("t_paysub",query.toString(),page);
        return page.getResult();
		} 
        
    public List findPaysub(List billids) throws AppException {
        return findpaysub(billids, null);
}
    
    /**
     * Builds the bills to save from the submitted DTOs and sends them through doAction2 in one
     * call. A DTO with opertype 1 becomes a new bill filled from the control record for ctrlid. A
     * DTO with opertype 3 is merged with its stored t_payapp row. Any other opertype is left out
     * of the saved list. The operation type sent is read from the last DTO of the input, so
     * callers pass lists that share one opertype. A blacklisted gathering account in any DTO
     * throws before the workflow is called.
     */
    public HashMap saveApply(int ctrlid, PaginationDTO page, List applysList,
            HttpServletRequest request) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        List saveList=new ArrayList();
        PayApplyDTO applyDTO=new PayApplyDTO();
        // The same image id from the request goes into inditext16 of every DTO in the batch.
        String imageid=request.getParameter("imageid");
        for(int i=0;i<applysList.size();i++){
        applyDTO=(PayApplyDTO)applysList.get(i);
        applyDTO.setInditext16(imageid);
        // The user's payment account fields are captured before the copy so they can be put back
        // afterwards. An account id of 0 or less keeps whatever the copy produced.
        int account=applyDTO.getPaymentbankaccount();
        String acctcode=applyDTO.getPaymentbankacctcode();
        String acctname=applyDTO.getPaymentbankacctname();
        String name=applyDTO.getPaymentbankname();
        
        if (applyDTO.getOpertype() == 1) {
            applyDTO.setVchtypeid(VOUCHER_TYPE_ID);
            applyDTO.setFromctrlid(ctrlid);
            applyDTO.setFromctrltype(FROM_CTRL_TYPE);
            // Control record for this ctrlid and source type; copyCtrilToApp transfers its
            // attributes onto the DTO using the form config element chosen below.
            CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(ctrlid, FROM_CTRL_TYPE);
            IViewCommand copyCtril = new ViewCommand();
            String path=request.getParameter("path");
            ConfigElement editFormContextElement;
            // With a "path" request parameter, the form config comes from the request's
            // ConfigContext under "EditFormListForLink"; without one, the session's "EditFormList"
            // is used.
            if(path!=null){
                ConfigContext configContext=(ConfigContext)request.getAttribute("configContext");  
                ConfigElement configElement=configContext.find(path);
                editFormContextElement=(ConfigElement)configElement.get("EditFormListForLink");
            }else{
                editFormContextElement = (ConfigElement) request
                        .getSession().getAttribute("EditFormList");
            }
            applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO,
                    editFormContextElement);
            // Restoring happens before setpaymentaccoutForFcs, so when the fcs setting applies,
            // its account replaces the one chosen by the user.
            if(account>0){
                applyDTO.setPaymentbankaccount(account);
                applyDTO.setPaymentbankacctcode(acctcode);
                applyDTO.setPaymentbankacctname(acctname);
                applyDTO.setPaymentbankname(name);
            }
            //新同城异地收款开户行、帐号默认为收款银行、收款帐户
            applyDTO.setText11(applyDTO.getGatheringbankacctcode());
            applyDTO.setText12(applyDTO.getGatheringbankacctname());
            applyDTO.setText13(applyDTO.getGatheringbankname());
            
            //增加财务分局支付类型处理------------------------begin
            this.setpaymentaccoutForFcs(applyDTO);
            //增加财务分局支付类型处理------------------------end
            
        	//处理是否本级支付
        	applyDTO.setIndinumber2(this.applyDAO.acctIsBaser(applyDTO.getBdgagency() + "", applyDTO.getGatheringbankname(),
    				applyDTO.getGatheringbankacctname(), applyDTO.getGatheringbankacctcode()));
    		// A 0 from acctIsBaser is replaced by the dictionary id of ISBASER code "0", so
    		// indinumber2 holds a dictionary id after this step.
    		if(applyDTO.getIndinumber2() == 0){//默认为非本级
    			int indinumber2 = this.dicService.getIDByCode("ISBASER", "0");
    			applyDTO.setIndinumber2(indinumber2);
    		}
    		
            applyDTO.setModify(true);
            applyDTO.setOpertype(1);
            applyDTO.setFrom(true);
            applyDTO.setTo(true);
            // The blacklist check uses the final vchtypeid and the gathering account code and
            // name. A hit throws and ends the whole call, including DTOs already added to
            // saveList.
            IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
            boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(),applyDTO.getGatheringbankacctname());
            if(isinblacklist){
            	throw new AppException("0","不能给此收款账户拨款，请重新选择收款账户!");
            }
            saveList.add(applyDTO);
        } else if (applyDTO.getOpertype() == 3) {
            // Reloads the stored bill by billid and takes its first row as the old version, so the
            // bill must exist. Its startamt is kept to put back after the copy.
            page = applyDAO.findApply("t_payapp", "billid = '"
                        + applyDTO.getBillid() + "'", "billid", page);

            List oldList = page.getResult();
            PayApplyDTO oldPlanDTO = (PayApplyDTO) oldList.get(0);
            BigDecimal startAmt = oldPlanDTO.getStartamt();

            IViewCommand copyCtril = new ViewCommand();
            String path=request.getParameter("path");
            ConfigElement editFormContextElement;
            if(path!=null){
                ConfigContext configContext=(ConfigContext)request.getAttribute("configContext");  
                ConfigElement configElement=configContext.find(path);
                editFormContextElement=(ConfigElement)configElement.get("EditFormListForLink");
            }else{
                editFormContextElement = (ConfigElement) request
                        .getSession().getAttribute("EditFormList");
            }
        	//处理是否本级支付
        	applyDTO.setIndinumber2(this.applyDAO.acctIsBaser(applyDTO.getBdgagency() + "", applyDTO.getGatheringbankname(),
    				applyDTO.getGatheringbankacctname(), applyDTO.getGatheringbankacctcode()));
    		if(applyDTO.getIndinumber2() == 0){//默认为非本级
    			int indinumber2 = this.dicService.getIDByCode("ISBASER", "0");
    			applyDTO.setIndinumber2(indinumber2);
    		}
    		
            // These four values sit in the form config element only for copyFromSrcVoucher and are
            // removed right after. That keeps them out of an element that may be the session's
            // EditFormList on later calls.
            editFormContextElement.put("indinumber2",new Integer(applyDTO.getIndinumber2()).toString());
            editFormContextElement.put("inditext11", applyDTO.getInditext11());
            editFormContextElement.put("gatheringbankprovince", applyDTO.getGatheringbankprovince());
            editFormContextElement.put("gatheringbankcity", applyDTO.getGatheringbankcity());
            String inditext13=applyDTO.getInditext13();
            //导入的代理银行不为空，为了不让表示层重新给inditext13赋值，把元素的值清空，保证相互不影响
            if(null!=inditext13&&!"".equals(inditext13)){
            	editFormContextElement.put("inditext13", "");
            	editFormContextElement.put("inditext16","");           //影像ID
            	editFormContextElement.put("indinumber7", "");		   //插件上传标志
            }
            applyDTO = (PayApplyDTO) copyCtril.copyFromSrcVoucher(oldPlanDTO, applyDTO,
                    editFormContextElement);
            editFormContextElement.remove("indinumber2");
            editFormContextElement.remove("inditext11");
            editFormContextElement.remove("gatheringbankprovince");
            editFormContextElement.remove("gatheringbankcity");
            // startamt is set back to the stored bill's value, whatever the copy wrote.
            applyDTO.setStartamt(startAmt);
            
            if(account>0){
                applyDTO.setPaymentbankaccount(account);
                applyDTO.setPaymentbankacctcode(acctcode);
                applyDTO.setPaymentbankacctname(acctname);
                applyDTO.setPaymentbankname(name);
            }
            applyDTO.setText11(applyDTO.getGatheringbankacctcode());
            applyDTO.setText12(applyDTO.getGatheringbankacctname());
            applyDTO.setText13(applyDTO.getGatheringbankname());
            // A vchtypeid of 0 falls back to VOUCHER_TYPE_ID; any other type already on the bill
            // is kept.
            if(applyDTO.getVchtypeid()==0||String.valueOf(applyDTO.getVchtypeid()).equals("")){
                    applyDTO.setVchtypeid(VOUCHER_TYPE_ID);}
            applyDTO.setFromctrltype(FROM_CTRL_TYPE);
            applyDTO.setOpertype(3);
            applyDTO.setModify(true);
            IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
            boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(),applyDTO.getGatheringbankacctname());
            if(isinblacklist){
            	throw new AppException("0","不能给此收款账户拨款，请重新选择收款账户!");
            }
            saveList.add(applyDTO);
            }
        }
        // One workflow call covers the whole batch, and its result map is returned unchanged.
        return iwfBPO.doAction2(applyDTO.getOpertype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                saveList);
    }
    
    /**
     * Import variant of saveApply that handles only opertype 1 DTOs. The form config element is
     * built from the given field names, each mapped to an empty string, instead of coming from the
     * request. After the control-record copy, copyFromMap applies the supplied map to the DTO.
     * Unlike saveApply, it sets no image id and no text11–13 mirror fields.
     */
    public HashMap saveApplyForImport(int ctrlid, PaginationDTO page, List applysList,
            HttpServletRequest request,Map map, List fields) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        List saveList=new ArrayList();
        PayApplyDTO applyDTO=new PayApplyDTO();
        for(int i=0;i<applysList.size();i++){
	        applyDTO=(PayApplyDTO)applysList.get(i);
	        int account=applyDTO.getPaymentbankaccount();
	        String acctcode=applyDTO.getPaymentbankacctcode();
	        String acctname=applyDTO.getPaymentbankacctname();
	        String name=applyDTO.getPaymentbankname();
	        
	        if (applyDTO.getOpertype() == 1) {
	            applyDTO.setVchtypeid(VOUCHER_TYPE_ID);
	            applyDTO.setFromctrlid(ctrlid);
	            applyDTO.setFromctrltype(FROM_CTRL_TYPE);
	            CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(ctrlid, FROM_CTRL_TYPE);
	            IViewCommand copyCtril = new ViewCommand();
	            ConfigElement editFormContextElement=new ConfigElement();
	            // Each field name becomes a key with an empty value; this fresh element is the
	            // config that copyCtrilToApp receives.
	            for(int j=0;j<fields.size();j++){
	            	editFormContextElement.put(fields.get(j), "");
	            }
	            applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO,
	                    editFormContextElement);
	            // copyFromMap runs after copyCtrilToApp, so values from the map are applied last.
	            copyCtril.copyFromMap(applyDTO, map);
	            if(account>0){
	                applyDTO.setPaymentbankaccount(account);
	                applyDTO.setPaymentbankacctcode(acctcode);
	                applyDTO.setPaymentbankacctname(acctname);
	                applyDTO.setPaymentbankname(name);
	            }
	            
	            //增加财务分局支付类型处理------------------------begin
	            this.setpaymentaccoutForFcs(applyDTO);
	            //增加财务分局支付类型处理------------------------end
	            
	        	//处理是否本级支付
	        	applyDTO.setIndinumber2(this.applyDAO.acctIsBaser(applyDTO.getBdgagency() + "", applyDTO.getGatheringbankname(),
	    				applyDTO.getGatheringbankacctname(), applyDTO.getGatheringbankacctcode()));
	    		if(applyDTO.getIndinumber2() == 0){//默认为非本级
	    			int indinumber2 = this.dicService.getIDByCode("ISBASER", "0");
	    			applyDTO.setIndinumber2(indinumber2);
	    		}
	    		
	            applyDTO.setModify(true);
	            applyDTO.setOpertype(1);
	            applyDTO.setFrom(true);
	            applyDTO.setTo(true);
	            IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
	            boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(),applyDTO.getGatheringbankacctname());
	            if(isinblacklist){
	            	throw new AppException("0","不能给此收款账户拨款，请重新选择收款账户!");
	            }
	            saveList.add(applyDTO);
	         }
        }
        return iwfBPO.doAction2(applyDTO.getOpertype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                saveList);
    }
    
    /**
     * Switches bills to a new source control record with three workflow calls. For each DTO, the
     * stored bill is reloaded as the old version, and a new version is built from it with
     * fromctrlid set to ctrlid and opertype 3. The old versions go to doAction2 with operation 1
     * and the new versions with operation 3. The vouchers returned in the first call's "wfcontext"
     * then go with operation 2. Errors after the first or second call throw with the "errorinfo"
     * text; the third call's map is returned as is.
     */
    public HashMap saveChangeSourceApply(int ctrlid, PaginationDTO page, List applysList,
            HttpServletRequest request) throws AppException {
        List saveList=new ArrayList();
        List old=new ArrayList();
        PayApplyDTO applyDTO=new PayApplyDTO();
        String imageid=request.getParameter("imageid");
        for(int i=0;i<applysList.size();i++){
        applyDTO=(PayApplyDTO)applysList.get(i);
        int account=applyDTO.getPaymentbankaccount();
        String acctcode=applyDTO.getPaymentbankacctcode();
        String acctname=applyDTO.getPaymentbankacctname();
        String name=applyDTO.getPaymentbankname();
 
            page = applyDAO.findApply("t_payapp", "billid = '"
                        + applyDTO.getBillid() + "'", "billid", page);
            List oldList = page.getResult();
            PayApplyDTO oldPlanDTO = (PayApplyDTO) oldList.get(0);
            // The image id is written both to the old version, sent in the first call, and to the
            // new version at the end of the loop.
            oldPlanDTO.setInditext16(imageid);
            old.add(oldPlanDTO);            
            BigDecimal startAmt = oldPlanDTO.getStartamt();

            IViewCommand copyCtril = new ViewCommand();
            String path=request.getParameter("path");
            ConfigElement editFormContextElement;
            if(path!=null){
                ConfigContext configContext=(ConfigContext)request.getAttribute("configContext");  
                ConfigElement configElement=configContext.find(path);
                editFormContextElement=(ConfigElement)configElement.get("EditFormListForLink");
            }else{
                editFormContextElement = (ConfigElement) request
                        .getSession().getAttribute("EditFormList");
            }
    
        	//处理是否本级支付
        	applyDTO.setIndinumber2(this.applyDAO.acctIsBaser(applyDTO.getBdgagency() + "", applyDTO.getGatheringbankname(),
    				applyDTO.getGatheringbankacctname(), applyDTO.getGatheringbankacctcode()));
    		if(applyDTO.getIndinumber2() == 0){//默认为非本级
    			int indinumber2 = this.dicService.getIDByCode("ISBASER", "0");
    			applyDTO.setIndinumber2(indinumber2);
    		}
    		
            editFormContextElement.put("indinumber2",new Integer(applyDTO.getIndinumber2()).toString());
            editFormContextElement.put("inditext11", applyDTO.getInditext11());
            editFormContextElement.put("gatheringbankprovince", applyDTO.getGatheringbankprovince());
            editFormContextElement.put("gatheringbankcity", applyDTO.getGatheringbankcity());
            
            applyDTO = (PayApplyDTO) copyCtril.copyFromSrcVoucher(oldPlanDTO, applyDTO,
                    editFormContextElement);
            editFormContextElement.remove("indinumber2");
            editFormContextElement.remove("inditext11");
            editFormContextElement.remove("gatheringbankprovince");
            editFormContextElement.remove("gatheringbankcity");
            applyDTO.setStartamt(startAmt);
            
            if(account>0){
                applyDTO.setPaymentbankaccount(account);
                applyDTO.setPaymentbankacctcode(acctcode);
                applyDTO.setPaymentbankacctname(acctname);
                applyDTO.setPaymentbankname(name);
            }
            applyDTO.setText11(applyDTO.getGatheringbankacctcode());
            applyDTO.setText12(applyDTO.getGatheringbankacctname());
            applyDTO.setText13(applyDTO.getGatheringbankname());
            if(applyDTO.getVchtypeid()==0||String.valueOf(applyDTO.getVchtypeid()).equals("")){
                    applyDTO.setVchtypeid(VOUCHER_TYPE_ID);}
            applyDTO.setFromctrltype(FROM_CTRL_TYPE);
            // Unlike the modify branch of saveApply, the new version is pointed at the ctrlid
            // argument.
            applyDTO.setFromctrlid(ctrlid);
            applyDTO.setOpertype(3);
            applyDTO.setModify(true);
            IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
            boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(),applyDTO.getGatheringbankacctname());
            if(isinblacklist){
            	throw new AppException("0","不能给此收款账户拨款，请重新选择收款账户!");
            }
            applyDTO.setInditext16(imageid);
            saveList.add(applyDTO);
        } 
        // This call comes first because the third call acts on the vouchers it returns, which are
        // gathered into del below.
        HashMap rstMap = iwfBPO.doAction2(1,
                false, SecureUtil.getAuthUser().getAccuserid(),
                old);
        
        Map err=(Map)rstMap.get("errorinfo");
        if(err!=null&&!err.isEmpty()){
            throw new AppException("0","切换来源失败："+rstMap.get("errorinfo").toString());
            }
        
        List wfcontext=(List)rstMap.get("wfcontext");
        List del=new ArrayList();
        for(int i=0;i<wfcontext.size();i++){
            del.add(((WfContextDTO)wfcontext.get(i)).getVoucher());
        }
        
         rstMap = iwfBPO.doAction2(3,
                false, SecureUtil.getAuthUser().getAccuserid(),
                saveList);
        
        err=(Map)rstMap.get("errorinfo");
        if(err!=null&&!err.isEmpty()){
            throw new AppException("0","切换来源失败："+rstMap.get("errorinfo").toString());
            }
        
        rstMap = iwfBPO.doAction2(2,
                false, SecureUtil.getAuthUser().getAccuserid(),
                del);


        return rstMap;
    }
    
    /**
     * Prepares one new bill per DTO, each from the control record named by its own fromctrlid
     * rather than by a single ctrlid argument. The payment account fields are put back
     * unconditionally after the copy, so the batch keeps the accounts chosen in the list even when
     * the id is 0. setpaymentaccoutForFcs can still replace them. All DTOs are submitted with
     * opertype 1.
     */
    public HashMap saveAssignMoneyApply(PaginationDTO page,
            List applysList,HttpServletRequest request) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        List saveList=new ArrayList();
        PayApplyDTO applyDTO=new PayApplyDTO();
        
        for(int i=0;i<applysList.size();i++){
        	applyDTO=(PayApplyDTO)applysList.get(i);
        	int account=applyDTO.getPaymentbankaccount();
        	String acctcode=applyDTO.getPaymentbankacctcode();
        	String acctname=applyDTO.getPaymentbankacctname();
        	String name=applyDTO.getPaymentbankname();
            applyDTO.setVchtypeid(VOUCHER_TYPE_ID);
            applyDTO.setFromctrltype(FROM_CTRL_TYPE);
            CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(applyDTO.getFromctrlid(), FROM_CTRL_TYPE);
            IViewCommand copyCtril = new ViewCommand();
            String path=request.getParameter("path");
            ConfigElement editFormContextElement;
            if(path!=null){
                ConfigContext configContext=(ConfigContext)request.getAttribute("configContext");  
                ConfigElement configElement=configContext.find(path);
                editFormContextElement=(ConfigElement)configElement.get("EditFormListForLink");
            }else{
                editFormContextElement = (ConfigElement) request
                        .getSession().getAttribute("EditFormList");
            }
            applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO,
                    editFormContextElement);
            //批量增加单据时不需再重新选择付款账户
            applyDTO.setPaymentbankaccount(account);
            applyDTO.setPaymentbankacctcode(acctcode);
            applyDTO.setPaymentbankacctname(acctname);
            applyDTO.setPaymentbankname(name);
            //增加财务分局支付类型处理------------------------begin
            this.setpaymentaccoutForFcs(applyDTO);
            //增加财务分局支付类型处理------------------------end
            
        	//处理是否本级支付
        	applyDTO.setIndinumber2(this.applyDAO.acctIsBaser(applyDTO.getBdgagency() + "", applyDTO.getGatheringbankname(),
    				applyDTO.getGatheringbankacctname(), applyDTO.getGatheringbankacctcode()));
    		if(applyDTO.getIndinumber2() == 0){//默认为非本级
    			int indinumber2 = this.dicService.getIDByCode("ISBASER", "0");
    			applyDTO.setIndinumber2(indinumber2);
    		}
    		
            applyDTO.setModify(true);
            applyDTO.setOpertype(1);
            applyDTO.setFrom(true);
            applyDTO.setTo(true);
            IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
            boolean isinblacklist = ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"",applyDTO.getGatheringbankacctcode(),applyDTO.getGatheringbankacctname());
            if(isinblacklist){
            	throw new AppException("0","不能给此收款账户拨款，请重新选择收款账户!");
            }
            saveList.add(applyDTO);	            
        } 
        return iwfBPO.doAction2(applyDTO.getOpertype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                saveList);
    }
    
    /**
     * Replaces the payment account with the agency's correspondent account when system setting
     * pay_3001_fcsflag is active for the bill's pay type. The setting reads
     * "flag,paytypeCode,accountTypeCode". The DTO is returned untouched when the setting is
     * missing, its data is null, it fails to parse, the flag is not "1", or the PAYTYPE dictionary
     * id differs from the bill's paytype. For example, "1,02,05" applies only to bills whose
     * paytype equals the id of PAYTYPE code "02", and it searches accounts of type code "05".
     */
    public PayApplyDTO setpaymentaccoutForFcs(PayApplyDTO payDto)
	throws AppException {
    	ISystemSetService systemSetService = (ISystemSetService) DBUtil
		.getBeanByName("fasp.systemset.systemSetBPO");

    	SystemSetDTO systemSetDTOfcsflag = new SystemSetDTO();
		// 读取财务分局支付配置，未配置时不做处理
		try {
			systemSetDTOfcsflag = systemSetService
					.findSystemSetByCode("pay_3001_fcsflag");
			// A setting that exists but holds null data counts as not configured.
			if (null == systemSetDTOfcsflag.getParamdata()) {
				return payDto;
			}
		} catch (Exception ex) {
			return payDto;
		}
		// 获取当前单据的支付类型
		int paytype = payDto.getPaytype();
		String fcsflagString = "0";
		int fcspaytype = 0;
		String fcsaccouttypecode = "0";
		try {
			String[] fcsflagvalues = systemSetDTOfcsflag.getParamdata().split(
					",");
			fcsflagString = fcsflagvalues[0];
			fcspaytype = this.getDicService().getIDByCode("PAYTYPE",fcsflagvalues[1]);   //此次查得就是PAYTYPETYPE表里面的id号
			fcsaccouttypecode = fcsflagvalues[2];
			// Past this point, fcspaytype equals the bill's paytype.
			if (!(fcsflagString.equals("1")&&(fcspaytype==paytype))) {
				return payDto;
			}
		} catch (Exception e) {
			log.error("系统参数pay_3001_fcsflag有误!");
			return payDto;
		}

		// 判断当前的资金单位是否在往来资金单位中点击连接档案
		// 小贴士： 因为在往来资金单位和签署资金单位在同一张档案中，所以这里就是想判断t_pubbankaccount表中是否有这个资金单位和收款银行即可
		StringBuffer sql = new StringBuffer();
		// The query joins accounts to their agent bank and account type and binds three
		// parameters: the bill's budget agency, the bill's agentbank matched against the account's
		// gatherbank column, and the account type code from the setting.
		sql.append(" select t.itemid,t.code,t.name,t.wholename,b.wholename bankname,t.agentbank,t.gatherbank,t.isbncode from ");
		sql.append(" t_pubbankaccount t,t_pubbank b,t_pubbankaccttype p  where t.agentbank = b.itemid ");
		sql.append(" and t.type = p.itemid and  t.bdgagency = ?" + " and t.gatherbank = ?" + " and p.code = ?");  
		List params = new ArrayList();
		// paytype was already checked equal to fcspaytype, so this guard adds only the requirement
		// of a positive id.
		if (paytype>0&&(paytype == fcspaytype)) {
			int bdgagency = payDto.getBdgagency();
			params.add(""+bdgagency);
			params.add(""+payDto.getAgentbank());
			params.add(fcsaccouttypecode);
			List bankList = getApplyDAO().executeQuery(sql.toString(),params);
			// Exactly one matching account is required; none or several raise AppException with a
			// message naming which case occurred.
			if (bankList.size() == 0) {
				throw new AppException("0","往来资金单位没有维护往来付款账户,请检查。");
			}
			if (bankList.size() > 1) {
				throw new AppException("0","往来资金单位维护了多个往来付款账户,请检查。");
			}
			// Copies the account's id, code, full name and bank name, then its agentbank, its
			// gatherbank into element07 and its isbncode into inditext19. A missing or non-numeric
			// id column turns into an AppException about incomplete account data.
			try {
				payDto.setPaymentbankaccount(Integer.parseInt((String) ((HashMap) bankList
						.get(0)).get("itemid")));
				payDto.setPaymentbankacctcode((String) ((HashMap) bankList
						.get(0)).get("code"));
				payDto.setPaymentbankacctname((String) ((HashMap) bankList
						.get(0)).get("wholename"));
				payDto.setPaymentbankname((String) ((HashMap) bankList
						.get(0)).get("bankname"));
				payDto.setAgentbank(Integer.parseInt((String) ((HashMap) bankList
						.get(0)).get("agentbank")));
				payDto.setElement07(Integer.parseInt((String) ((HashMap) bankList
						.get(0)).get("gatherbank")));
				//初始化ISBN字段
				payDto.setInditext19(((String)((HashMap)bankList.get(0)).get("isbncode")));
			} catch (Exception e) {
				throw new AppException("0","往来资金单位往来账户信息项不全，请检查。");
			}
		}

    return payDto;
    }
    
    /**
     * Hands the list straight to operation 2 without reloading the bills, and discards the result
     * map.
     */
    public void deleteApply(List applyList) throws AppException{
    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    iwfBPO.doAction2(2,
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            applyList);
}

    /**
     * Requires complete selection first: selectedAll compares how many rows of each billcode the
     * caller picked with how many are stored. The bills are then reloaded by id. Each reloaded
     * bill gets the caller's audit opinion, plus indinumber7, inditext13 and inditext16 when the
     * caller's inditext13 is non-empty. The refreshed rows, not the caller's objects, go to
     * operation 7.
     */
    public HashMap auditApply(List applyList) throws AppException {
        String notSelectedBillcode = this.selectedAll(applyList);
        if (!notSelectedBillcode.equals("")) {
            throw new AppException("0", "有单号" + notSelectedBillcode
                    + "未选择完整，请与申请书核对后重新审核!");
        }
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        sf.append(applyDTO.getBillid());
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBuildIn(sf.toString());
        for (int i = 0; i < list.size(); i++) {
            PayApplyDTO tmpApplyDTO = (PayApplyDTO) list.get(i);
            // The inner loop matches caller DTOs by billid so the caller's values land on the
            // freshly read row. It runs backwards, so with duplicate billids the earliest one in
            // the input list is written last and wins.
            for(int j=applyList.size()-1;j>=0;j--){
                applyDTO = (PayApplyDTO) applyList.get(j);
                if(applyDTO.getBillid() == tmpApplyDTO.getBillid()) {
                    tmpApplyDTO.setAuditOpinion(applyDTO.getAuditOpinion());
                    if( null!=applyDTO.getInditext13() &&  !"".equals(applyDTO.getInditext13()) ){
                    	tmpApplyDTO.setIndinumber7(applyDTO.getIndinumber7());   //插件上传标志
                    	tmpApplyDTO.setInditext13(applyDTO.getInditext13());     //执行单号码
                    	tmpApplyDTO.setInditext16(applyDTO.getInditext16());     //影像id
                    }
                }
            }
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        return iwfBPO.doAction2(7,
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
}
    
    /**
     * Same reload and copy as auditApply, then operation 17 with the cancel flag of a fresh
     * OperatTypeDTO.
     */
    public HashMap suspendApply(List applyList) throws AppException {
        String notSelectedBillcode = this.selectedAll(applyList);
        if (!notSelectedBillcode.equals("")) {
            throw new AppException("0", "有单号" + notSelectedBillcode
                    + "未选择完整，请与申请书核对后重新操作!");
        }
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        sf.append(applyDTO.getBillid());
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBuildIn(sf.toString());
        
        for (int i = 0; i < list.size(); i++) {
            PayApplyDTO tmpApplyDTO = (PayApplyDTO) list.get(i);
            for(int j=applyList.size()-1;j>=0;j--){
                applyDTO = (PayApplyDTO) applyList.get(j);
                if(applyDTO.getBillid() == tmpApplyDTO.getBillid()) {
                    tmpApplyDTO.setAuditOpinion(applyDTO.getAuditOpinion());
                    if( null!=applyDTO.getInditext13() &&  !"".equals(applyDTO.getInditext13()) ){
                    	tmpApplyDTO.setIndinumber7(applyDTO.getIndinumber7());   //插件上传标志
                    	tmpApplyDTO.setInditext13(applyDTO.getInditext13());     //执行单号码
                    	tmpApplyDTO.setInditext16(applyDTO.getInditext16());     //影像id
                    }
                }
            }
        }
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(17);//按照操作类别
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
}
    
    /**
     * Mirror of suspendApply with the cancel flag set on operation 17.
     */
    public HashMap cancelSuspendApply(List applyList) throws AppException {
        String notSelectedBillcode = this.selectedAll(applyList);
        if (!notSelectedBillcode.equals("")) {
            throw new AppException("0", "有单号" + notSelectedBillcode
                    + "未选择完整，请与申请书核对后重新操作!");
        }
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        sf.append(applyDTO.getBillid());
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBuildIn(sf.toString());
        
        for (int i = 0; i < list.size(); i++) {
            PayApplyDTO tmpApplyDTO = (PayApplyDTO) list.get(i);
            for(int j=applyList.size()-1;j>=0;j--){
                applyDTO = (PayApplyDTO) applyList.get(j);
                if(applyDTO.getBillid() == tmpApplyDTO.getBillid()) {
                    tmpApplyDTO.setAuditOpinion(applyDTO.getAuditOpinion());
                    if( null!=applyDTO.getInditext13() &&  !"".equals(applyDTO.getInditext13()) ){
                    	tmpApplyDTO.setIndinumber7(applyDTO.getIndinumber7());   //插件上传标志
                    	tmpApplyDTO.setInditext13(applyDTO.getInditext13());     //执行单号码
                    	tmpApplyDTO.setInditext16(applyDTO.getInditext16());     //影像id
                    }
                }
            }
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(17);//按照操作类别
        operateTypeDTO.setCancel(true);
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
}
    
    
    /**
     * Returns the billcodes whose selection is incomplete, joined by commas, or an empty string.
     * It counts how often each billcode appears in the caller's list, asks the DAO for the stored
     * row count per billcode, and reports each code whose two counts differ. For example, two
     * selected rows of billcode A against three stored rows yields "A".
     */
    private String selectedAll(List applyList) throws AppException {
        StringBuffer notSelectedBillcode = new StringBuffer();
        Map billcodemap = new HashMap();
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        String billcode = applyDTO.getBillcode();
        if(billcodemap.containsKey(billcode)){
        	// Counts are kept as strings so they compare directly with the DAO's "num" text.
        	int num = new Integer(billcodemap.get(billcode).toString()).intValue()+1;
        	billcodemap.put(billcode, num+"");
        }else{
        	billcodemap.put(billcode, "1");
        }
        sf.append(billcode);
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBillcodeIn(sf.toString());
        for(int i=0;i<list.size();i++){
        	HashMap map = (HashMap)list.get(i);
        	String billcode = map.get("billcode").toString();
        	String appnum = map.get("num").toString();
        	if(!billcodemap.get(billcode).toString().equals(appnum)){
        		if(notSelectedBillcode.length()>0){
        			notSelectedBillcode.append(","+billcode);
        		}else{
        			notSelectedBillcode.append(billcode);
        		}
        	}
        }
        return notSelectedBillcode.toString();
    }

    /**
     * Reloads the bills by id, gives all of them the audit opinion of the last DTO in the caller's
     * list, and submits them as operation 51 with cancel false.
     */
    public HashMap abolishVou(List applyList) throws AppException {
    	 
    	PayApplyDTO applyDTO = null;
    	 StringBuffer sf = new StringBuffer("");
         for (int i = 0; i < applyList.size(); i++) {
         applyDTO = (PayApplyDTO) applyList.get(i);
         sf.append(applyDTO.getBillid());
         if (i < applyList.size() - 1) {
             sf.append(",");
         }
         } 
         List list = this.findApplyWithBuildIn(sf.toString());
         
         for (int i = 0; i < list.size(); i++) {
        	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
         }
         
         OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
         operateTypeDTO.setOperattype(51);
         operateTypeDTO.setCancel(false);
         
         return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                 operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                 list);
    }
    
    /**
     * Same reload, then operation 12 with cancel false; the opinion again comes from the last
     * caller DTO.
     */
    public HashMap sendauditApply(List applyList) throws AppException {
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        sf.append(applyDTO.getBillid());
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBuildIn(sf.toString());
        
        for (int i = 0; i < list.size(); i++) {
       	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
        }
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        return iwfBPO.doAction2(12,
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
}
    
/**
 * Reverse of sendauditApply: operation 12 with cancel true, with no completeness check.
 */
public HashMap cancelSendauditApply(List applyList) throws AppException {
    PayApplyDTO applyDTO = null;
    StringBuffer sf = new StringBuffer("");
    for (int i = 0; i < applyList.size(); i++) {
    applyDTO = (PayApplyDTO) applyList.get(i);
    sf.append(applyDTO.getBillid());
    if (i < applyList.size() - 1) {
        sf.append(",");
    }
    } 
    List list = this.findApplyWithBuildIn(sf.toString());
    
    for (int i = 0; i < list.size(); i++) {
   	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
    }
    
    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    operateTypeDTO.setCancel(true);
    return iwfBPO.doAction2(12,
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            list);
}

/**
 * Checks selection completeness like auditApply, then sends the reloaded bills to operation 7 with
 * cancel true, carrying only the audit opinion.
 */
public HashMap cancelAuditApply(List applyList) throws AppException{
    String notSelectedBillcode = this.selectedAll(applyList);
    if (!notSelectedBillcode.equals("")) {
        throw new AppException("0", "有单号" + notSelectedBillcode
                + "未选择完整，请与申请书核对后重新取消审核!");
    }
    PayApplyDTO applyDTO = null;
    StringBuffer sf = new StringBuffer("");
    for (int i = 0; i < applyList.size(); i++) {
    applyDTO = (PayApplyDTO) applyList.get(i);
    sf.append(applyDTO.getBillid());
    if (i < applyList.size() - 1) {
        sf.append(",");
    }
    } 
    List list = this.findApplyWithBuildIn(sf.toString());
    
    for (int i = 0; i < list.size(); i++) {
   	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
    }
    
    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    operateTypeDTO.setCancel(true);
    return iwfBPO.doAction2(7,
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            list);
}

/**
 * Operation 13 on the reloaded bills, with no completeness check and the cancel flag as a fresh
 * OperatTypeDTO reports it.
 */
public HashMap returnApply(List applyList) throws AppException {
    PayApplyDTO applyDTO = null;
    StringBuffer sf = new StringBuffer("");
    for (int i = 0; i < applyList.size(); i++) {
    applyDTO = (PayApplyDTO) applyList.get(i);
    sf.append(applyDTO.getBillid());
    if (i < applyList.size() - 1) {
        sf.append(",");
    }
    } 
    List list = this.findApplyWithBuildIn(sf.toString());
    
    for (int i = 0; i < list.size(); i++) {
   	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
    }
    
    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    operateTypeDTO.setOperattype(13);
    return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            list);
}

/**
 * Operation 13 with cancel true on the reloaded bills.
 */
public HashMap cancelReturnApply(List applyList) throws AppException {
    PayApplyDTO applyDTO = null;
    StringBuffer sf = new StringBuffer("");
    for (int i = 0; i < applyList.size(); i++) {
    applyDTO = (PayApplyDTO) applyList.get(i);
    sf.append(applyDTO.getBillid());
    if (i < applyList.size() - 1) {
        sf.append(",");
    }
    } 
    List list = this.findApplyWithBuildIn(sf.toString());
    
    for (int i = 0; i < list.size(); i++) {
   	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
    }
    
    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    operateTypeDTO.setCancel(true);
    operateTypeDTO.setOperattype(13);
    return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
            operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
            list);
}
    

	
	/**
	 * 方法说明：设置打印标记
	 * @param applyList
	 * @param tag
	 * @throws AppException
	 */
	public void savePrintTag(List applyList, int tag)
			throws gov.calridor.fasp.AppException {
		// Stamps tag into printtag and the table name t_payapp on each voucher, then persists the
		// list with one modifyVou call; a null list does nothing. No workflow action runs here.
		if (null != applyList) {
			for (int i = 0; i < applyList.size(); i++) {
				VouDTO voudto = (VouDTO) applyList.get(i);
				voudto.setPrinttag(tag);
				voudto.setTableName("t_payapp");
			}
			this.applyDAO.modifyVou(applyList);
		}	
	}
	
	public String savePintEnterAcctTag(String maindata) throws AppException{
		return this.applyBO.savePintEnterAcctTag(maindata);
	} 
	
	/**
	 * Both overloads read the PAY_V_ENTERACCTADVICE view through ApplyBO; the second adds a sort
	 * rule.
	 */
	public PaginationDTO findEnterAcctAdvice(int vchTypeId, int menuid,String query, PaginationDTO page)
    throws AppException {
		return this.applyBO.findEnterAcctAdvice(vchTypeId,"PAY_V_ENTERACCTADVICE",menuid, query, page);
	}

	public PaginationDTO findEnterAcctAdvice(int vchTypeId, int menuid,String query, PaginationDTO page,String sortRule)
	throws AppException {
	return this.applyBO.findEnterAcctAdvice(vchTypeId,"PAY_V_ENTERACCTADVICE",menuid, query, page,sortRule);
}
	
	/**
	  * 描述 :判断当前操作是否可修改 
	  * @param input
	  * @return
	  * @throws AppException
	 */
	public boolean isStepCanChange(VoucherDTO input) throws AppException{
		
		// Returns true as soon as one workflow action available to the current user on this
		// voucher maps to an operation type whose type is 3. Actions without a funcid, or whose
		// funcid finds no operation type, are skipped; when nothing matches, the result is false.
		int workflow = input.getWfid();
		int userid = SecureUtil.getCurrentUser().getUserid();
		List wfContextDTOs = wfService.findAction(workflow, userid, input);
		Iterator it = wfContextDTOs.iterator();
		
		while (it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			Integer funcid = wfContextDTO.getFuncid();
			if (null != funcid){
				OperatTypeDTO operatTypeDTO = this.paService.findOperattype(funcid);
				if (null != operatTypeDTO){
					if (3 == operatTypeDTO.getType()){
						return true;
					}
				}
			}
		}
		return false;
	}
	
    /**
     * Cancels the audit while respecting summary bills. A bill is cancelled by billid when its
     * appid is blank or its wfstatus differs from ApplyBO's configured status for 2. Otherwise it
     * contributes its appid, and the summary bills for those appids are loaded and kept only while
     * their wfstatus still equals that configured status. Both groups go to operation 7 with
     * cancel true, all carrying the audit opinion of the last caller DTO.
     */
    public HashMap cancelAuditApplyForAH(List applyList) throws AppException{
        List billidList = new ArrayList();//非汇总单据
        String notSelectedBillcode = this.selectedAll(applyList);
        
        if (!notSelectedBillcode.equals("")) {
            throw new AppException("0", "有单号" + notSelectedBillcode
                    + "未选择完整，请与申请书核对后重新取消审核!");
        }
        // A set collapses bills that share an appid, so each summary is looked up once.
        Set appIdSet = new HashSet();//设置可以通过请求工作流取消审核的汇总id
        PayApplyDTO applyDTO = null;
        for (int i = 0; i < applyList.size(); i++) {
            applyDTO = (PayApplyDTO) applyList.get(i);
            String appidString = applyDTO.getAppid();
            if("".equals(appidString.trim()) || !(applyDTO.getWfstatus().equals(this.applyBO.getConfigWfstats( 2 )))) {
            	billidList.add(new Integer(applyDTO.getBillid()));
            } else{
            	appIdSet.add(appidString);
            }
        }
        List resultList = new ArrayList();//保存工作流所需要的汇总对象
		List appidList = new ArrayList(appIdSet);
		if (appidList.size() != 0) {
			resultList = applyDAO.findPayByAppId(appidList);//获得需要入流的汇总单据
			
			//----------去除已提交复核的汇总单-----begin----------------
			for(int i=0;i<resultList.size();i++){
				PayApplyDTO checkApplyDTO = (PayApplyDTO)resultList.get( i );
				if( !(checkApplyDTO.getWfstatus().equals(this.applyBO.getConfigWfstats( 2 ))) ){
					resultList.remove(i);
					i--;
				}
			}
			//----------去除已提交复核的汇总单-----end----------------
		}
        
        // Non-summary bills are reloaded by id and appended after the summaries.
        if( billidList.size() != 0 ){
        	StringBuffer sf = new StringBuffer("");
            for (int i = 0; i < billidList.size(); i++) {
	        	sf.append(billidList.get(i));
	            if (i < billidList.size() - 1) {
	                sf.append(",");
	            }
	        }
	        List list = this.findApplyWithBuildIn(sf.toString());
	        resultList.addAll( list ); 
        }
        
        for (int i = 0; i < resultList.size(); i++) {
       	 ((PayApplyDTO)resultList.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
        }
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        return iwfBPO.doAction2(7,operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                resultList);
    }
	
	/**
	 * Builds a numeric IN filter in groups of 500, so each IN list holds at most 501 values. The
	 * filter starts with "param = 0", and each group adds " or param in (0,...)"; the leading 0
	 * keeps every list non-empty. For "5,6" and billid, the result is " billid = 0   or billid  in
	 * (0,5,6)". 1200 ids give three groups of 500, 500 and 200. An exact multiple such as 1000
	 * adds a last group holding only 0.
	 */
	private String getSql(String value, String param) {
        int groupcount = 500;
        String[] tmp = value.split(",");
        StringBuffer mainidSQL = new StringBuffer(new StringBuffer().append(" ").append(param).append(" = 0  ").toString());
        int loop = tmp.length;
        for (int group = 1; group <= loop / groupcount + 1; group++) {
            StringBuffer mainid = new StringBuffer("0");
            for (int i = (group - 1) * groupcount; i < group * groupcount
                    && i < loop; i++) {
                mainid.append(",").append(tmp[i]);
            }
            mainidSQL.append(new StringBuffer().append(" or ").append(param).append("  in (").toString());
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        return mainidSQL.toString();
    }

    /**
     * Doubles each single quote so a value can sit inside a quoted SQL literal; null passes
     * through as null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Works like getSql, but type 0 emits bare numbers seeded with 0, while any other type emits
     * quoted strings seeded with '-1', each value passed through quoteLiteral. For "A,B",
     * inditext5 and type 1, the result is " inditext5 = '-1'  or inditext5  in ('-1','A','B')". A
     * blank value yields only the seed comparison.
     */
    private String buildDataForIN(String value,String param,int type){
        if(!"".equals(value.trim())&&null!=value){
            int groupcount = 500;
            String[] tmp = value.split(",");
            StringBuffer mainidSQL = new StringBuffer();
            if(type==0){
                mainidSQL = new StringBuffer(new StringBuffer().append(" ").append(param).append(" = 0  ").toString());
                int loop = tmp.length;
                for (int group = 1; group <= loop / groupcount + 1; group++) {
                    StringBuffer mainid = new StringBuffer("0");
                    for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                        mainid.append(",").append(tmp[i]);
                    }
                    mainidSQL.append(new StringBuffer().append(" or ").append(param).append("  in (").toString());

                    mainidSQL.append(mainid);
                    mainidSQL.append(")");
                }
            }else{
                mainidSQL = new StringBuffer(new StringBuffer().append(" ").append(param).append(" = '-1' ").toString());
                int loop = tmp.length;
                for (int group = 1; group <= loop / groupcount + 1; group++) {
                    StringBuffer mainid = new StringBuffer("'-1'");
                    for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
                        mainid.append(",").append("'").append(quoteLiteral(tmp[i])).append("'");
                    }
                    mainidSQL.append(new StringBuffer().append(" or ").append(param).append("  in (").toString());

                    mainidSQL.append(mainid);
                    mainidSQL.append(")");
                }
            }
            return mainidSQL.toString();
        }else{
            if(0==type){
                return new StringBuffer().append(" ").append(param).append("=0 ").toString();
            }else{
                return new StringBuffer().append(" ").append(param).append("= '-1' ").toString();
            }
        }
    }
	
	/**
    *
    * 描述：根据计划生成直接支付申请单
    * @param list
    * @param isonestepend
    * @param vchtypeid
    * @throws AppException
    */
   public void doPayApps(List list, boolean isonestepend,int vchtypeid) throws AppException{
       // Turns plan-derived DTOs into direct payment applications. Defaults are applied first, and
       // checkDatas must return no messages; otherwise all messages are thrown together. Without
       // one-step processing, the bills are grouped by creator, and each group is submitted as
       // operation 1 while logged in as that creator. With one-step processing, billcode, billid,
       // dates and ledger fields are set directly, ledger vouchers are saved through bcService,
       // and the rows are batch-inserted into t_payapp without the workflow.
       int listSize = list.size();
       if(null==list||0==listSize){
           throw new AppException("0", "没有传入可生成直接支付申请单的数据！");
       }
       /*为单据设置默认值*/
       setDefaultValueForApply(list, vchtypeid);
       /*在插入申请书之前，检查单据是否存在问题*/
       List reList = this.checkDatas(list);
       if(reList.size()>0){
           throw new AppException("0", reList.toString());
       }
       if (!isonestepend) {//判断计划是否做一级处理
           /*如果当前系统不是一级处理，则根据单据的制单人将单据进行分组，分批次提交申请书的单据*/
           OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
           operateTypeDTO.setOperattype(1);
           HashMap hm = new HashMap();
           for (int i = 0; i < listSize; i++) {
              PayApplyDTO applyDTO = (PayApplyDTO) list.get(i);
              // The creator id, as a string, keys the groups, so each creator's bills are
              // submitted together under that creator's login.
              if (hm
                      .containsKey(new StringBuffer().append(applyDTO.getCreater()).append("").toString())) {
                  List temp = (List) hm.get(new StringBuffer().append(applyDTO.getCreater()).append("").toString());
                  temp.add(applyDTO);
                  hm.put(new StringBuffer().append(applyDTO.getCreater()).append("").toString(), temp);
              } else {
                  List temp = new ArrayList();
                  temp.add(applyDTO);
                  hm.put(new StringBuffer().append(applyDTO.getCreater()).append("").toString(), temp);
              }
           }
           
           // The current user's code is captured before any switch so the session can be restored
           // to it.
           UserDTO user = SecureUtil.getCurrentUser();
           String currentUser = user.getCode();
           
           Iterator its = hm.keySet().iterator();
           while (its.hasNext()) {
              String key = (String) its.next();
              // Each key is parsed back to a user id, and extLogin switches the session to that
              // user for the selected year before the workflow call.
              UserDTO userTemp=this.userBPO.find(Integer.parseInt(key));
               List listTem=new ArrayList();
              listTem.add(userTemp.getCode());
              this.portalTemplateBo.extLogin(userTemp.getCode(), SecureUtil.getUserSelectYear(), listTem);
              List subList = (List) hm.get(key);
              HashMap reMap;
              // The finally block logs back in as the original user whenever the session user
              // changed, even if the workflow call throws, so the caller is not left running as a
              // creator.
              try {
                  reMap = this.doWorkFlow(operateTypeDTO, subList);
              } finally {
              //从制单人切换回当前用户
              if(!SecureUtil.getCurrentUser().getCode().equals(currentUser)){
                  this.portalTemplateBo.exitFASP();
                  List listTem2=new ArrayList();
                  listTem2.add(currentUser);
                  this.portalTemplateBo.extLogin(currentUser, SecureUtil.getUserSelectYear(), listTem2);
              }
              }
              // Any "errorinfo" entry stops processing with a RuntimeException whose text joins
              // all messages, one per line.
              Map errorlist = (HashMap) reMap.get("errorinfo");
              if (null != errorlist && null != errorlist.keySet()
                      && errorlist.keySet().size() > 0) {
                  String error = "";
                  Iterator ir = errorlist.keySet().iterator();
                  while (ir.hasNext()) {
                      String str = (String) ir.next();
                      error = new StringBuffer().append(error).append(errorlist.get(str)).append("\n").toString();
                  }
                  throw new RuntimeException(error);
              }
           }
       } else {
           /*如果是一级处理的系统，则根据计划生成的规则直接生成申请单，不做分批次处理*/
           VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode("3001");
           // The ledger type id comes from voucher type "3001", and the create and last-audit
           // dates come from the acctdate system setting; every bill in the batch shares them.
           int bctypeid = vouchertype.getBctypeid();
           ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
           String acctdate=systemSetService.findSystemSetByCode("acctdate").getParamdata();
           for (int i = 0; i < listSize; i++) {
               PayApplyDTO applyDTO = (PayApplyDTO) list.get(i);
               //调用单据组件接口生成单号
               applyDTO.setBillcode(paService.getVchSerialRuleID(applyDTO));
               // The plan ids move to planbillids, billid takes a new t_payapp sequence value, and
               // curbal starts equal to amt.
               applyDTO.setPlanbillids(applyDTO.getBillids());
               applyDTO.setBillid(applyDAO.getSequence("t_payapp"));
               applyDTO.setCreatetime(acctdate);
               applyDTO.setLastauditdate(acctdate);
               //指标控制流程中的帐簿类指标控制
               applyDTO.setAcctsystype(2);
               applyDTO.setBctypeid(bctypeid);
               applyDTO.setCurbal(applyDTO.getAmt());
           }
           // Ledger vouchers are saved before the rows are inserted; a batch-insert failure is
           // rethrown as AppException with the cause text.
           bcService.saveGLVoucher2(list);
           /*使用批量插入功能实现 */
           List insertList = new ArrayList();
           for (int i = 0; i < listSize; i++) {
               PayApplyDTO applyDTO = (PayApplyDTO) list.get(i);
               // Each DTO is flattened to a HashMap because batchInsertData takes a list of maps.
               HashMap hmVou = DTOUtil.Object2HashMap(applyDTO);
               insertList.add(hmVou);
           }
           try{
           applyDAO.batchInsertData(insertList, "t_payapp");
           }catch(Exception e){
               throw new AppException("0", new StringBuffer().append("插入申请业务单据失败！异常如下").append(e.toString()).toString());
           }
          }
        
   }

    /**
     *
     * 描述：取消由计划生成的直接支付申请。
     * 一级处理时删除账簿和申请单据；否则先校验申请单据所处步骤，再执行删除操作。
     * @param list
     * @param isonestepend
     * @throws AppException
     */
   public void canelDoPayApps(List list, boolean isonestepend) throws AppException {
       // Undoes plan-generated applications. In one-step mode, a bill with payvchid above 0 throws
       // when the loop reaches it; otherwise each bill gets accountnodeEx "2" and has its ledger
       // voucher deleted. The t_payapp rows are then deleted with one getSql filter. In the other
       // mode, checkedForCancelCanelDoPayApps must return no messages before the list goes to
       // operation 2.
       if (null == list || 0 == list.size()) {
           throw new AppException("0", "没有传入可生成直接支付申请单的数据！");
       }
       if (isonestepend) {
           StringBuffer sf = new StringBuffer();
           for (int i = 0, j = list.size(); i < j; i++) {
               PayApplyDTO payAppDTO = (PayApplyDTO) list.get(i);
               if (payAppDTO.getPayvchid() > 0) {
                   throw new AppException("0", "用款计划自动产生的支付申请已经生成了支付令不能取消终审。");
               }
               sf.append(payAppDTO.getBillid());
               if (i < j - 1) {
                   sf.append(",");
               }
               payAppDTO.setAccountnodeEx("2");
               //删除账簿，需放在applyDAO.deleteApp( sql )之前，否则无法删除。
               bcService.deleteGLVoucher(payAppDTO);
           }
           // The rows are deleted in one statement after every ledger voucher in the list has been
           // removed.
           String sql = this.getSql(sf.toString(), "billid");
           applyDAO.deleteApp(sql);
       } else {
           List reList = checkedForCancelCanelDoPayApps(list, isonestepend);
           if(reList.size()>0){
               throw new AppException("0", reList.toString());
           }
           OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
           operateTypeDTO.setOperattype(2);
           this.doWorkFlow(operateTypeDTO, list);
       }         
}
   /**
    * 描述：进行计划生成的支付申请书取消操作时，需要根据当前单据【插件生成的用款计划】.
    * 获取该用款计划对应的支付申请书，然后根据支付申请书的状态来
    * 判断是否执行取消操作。
    * @param list
    * @param isonestepend
    * @return
    * @throws AppException 
    */
   public List checkedForCancelCanelDoPayApps(List list,boolean isonestepend) throws AppException{
       // Checks that the applications generated from the given plans are at an acceptable step
       // before cancelling. Every plan must carry its serial in inditext5; if any lacks it, only
       // those messages are returned. Otherwise the applications are found by a quoted IN on
       // inditext5 and checked against the final step in one-step mode, or against the steps right
       // after the start in the other mode.
       List reList = new ArrayList();
       StringBuffer sf = new StringBuffer();
       for (int i = 0; i < list.size(); i++) {
           PayApplyDTO pd = (PayApplyDTO) list.get(i);
           if (null != pd.getInditext5()&&!"".equals(pd.getInditext5())) {
               sf.append(pd.getInditext5());
               if (i < list.size() - 1) {
                   sf.append(",");
               }
           } else {
               reList.add(new StringBuffer().append("单号为").
                              append(pd.getBillid())
                              .append("的单据没有原计划信息，请核实后再试！\n\t").toString());
           }
       }
       if(reList.size()>0){
           return reList;
       }else{
           /*文本对象id构造*/
           String sql = buildDataForIN(sf.toString(),"inditext5",1);
           list =this.applyDAO.findVou(sql);
           if(isonestepend){
               reList=checkSrcStep(list);
               
           }else{
               reList = checkDestStep(list);
           }
       }
       return reList;
   }
   /**
    *
    * 描述：根据原计划流水号（inditext5）查询直接支付申请单据
    * @param value
    * @return
    * @throws AppException 
    */
   public List queryDoPayApps(String value) throws AppException{
       // Finds applications by plan serials using the numeric form of getSql, so the values are
       // placed unquoted.
       String query = this.getSql(value, "inditext5");
       return this.applyDAO.findVou(query);
   }
   /**
    *
    * 描述：为新增的申请书设置默认值，默认值取自系统参数pay_p2a_setdefalutvalue
    * @param list
    * @param vchtypeid
    * @throws AppException 
    */
   public void setDefaultValueForApply(List list,int vchtypeid) throws AppException {
       // Applies per-voucher-type defaults from system setting pay_p2a_setdefalutvalue. Its first
       // comma item is the default vchtypeid, used when the argument is 0; each later item has the
       // form "[type-prop=val;prop=val]". Only the entry keyed by the first bill's vchtypeid is
       // used, and it is applied to every bill. For "9,[5-PayType=2;Text1=x]", a first bill of
       // type 5 and an argument of 0, each bill gets paytype "2", text1 "x" and vchtypeid 9.
       ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
       SystemSetDTO systemSetDTO=new SystemSetDTO();
       try{
        systemSetDTO=systemSetService.findSystemSetByCode("pay_p2a_setdefalutvalue");
       }catch(Exception ex){
           throw new AppException("0","缺少系统参数配置pay_p2a_setdefalutvalue，请联系管理员");
       }
       String defValue = systemSetDTO.getParamdata();
       // A missing or empty setting is an error, since at least the default vchtypeid is required.
       if (null == defValue || "".equals(defValue)) {
           log.info("系统未设置系统参数pay_p2a_setdefalutvalue");
           throw new AppException("0", "系统参数pay_p2a_setdefalutvalue中缺少直接支付申请vchtypeid的配置，请联系管理员");
       }
       String[] temp = defValue.split(",");
       if (null == temp[0] || "".equals(temp[0])) {
           throw new AppException("0", "系统参数pay_p2a_setdefalutvalue中缺少直接支付申请vchtypeid的配置，请联系管理员");
       }
       if(vchtypeid==0){
           vchtypeid = Integer.parseInt(temp[0]);
       }
       HashMap configMap = new HashMap();
       for (int i = 1, j = temp.length; i < j; i++) {
           String[] arr = temp[i].split("-");
           // The brackets are dropped by cutting the first character of the key and the last
           // character of the value, so "[5-a=1]" maps "5" to "a=1".
           configMap.put(arr[0].substring(1, arr[0].length()), arr[1].substring(0, arr[1].length() - 1));
       }
       if(configMap.size()>0){
            //获取当前的单据
            PayApplyDTO p = (PayApplyDTO) list.get(0);
            String vchtypdid=Integer.toString( p.getVchtypeid() );
            // When entries exist but none matches the first bill's type, nothing is changed, not
            // even vchtypeid; the case is only logged.
            if(configMap.containsKey( vchtypdid )){
                String[] temp1 = ((String)configMap.get( vchtypdid )).split( ";" );
                /*为单据设置默认值*/
                for (int i = 0, k = list.size(); i < k; i++) {
                     PayApplyDTO p1 = (PayApplyDTO) list.get(i);
                    for (int j=0,l = temp1.length; j < l; j++) {
                        String[] val = temp1[j].split("=");
                        try {
                            // Property names are lower-cased before BeanUtils sets them, and
                            // BeanUtils converts the text to the property's type.
                            BeanUtils.setProperty(p1,val[0].toLowerCase(),val[1]);
                        } catch (IllegalAccessException ex) {
                               log.info("默认配置"+val[0]+"有误，请检查配置！");
                               throw new AppException("0",ex.getMessage());
                        } catch (InvocationTargetException ex) {
                               throw new AppException("0",ex.getMessage());
                        }
                    }
                  //为每张单据的交易凭证赋值
                  p1.setVchtypeid( vchtypeid);
               }
            }else{
                log.info("系统中没有为交易凭证为"+p.getVchtypeid()+"的单据配置默认值");
            }
       }else{
           /*为单据设置默认值*/
           for (int i = 0, k = list.size(); i < k; i++) {
               // With no bracket entries, each bill simply receives the resolved vchtypeid.
               PayApplyDTO p1 = (PayApplyDTO) list.get(i);
               p1.setVchtypeid( vchtypeid );
            }
       }
   
   }
   /**
    *
    * 描述：将形如"[键-值]"的配置列表转换为Map
    * @param list
    * @return
    */
   public HashMap planListToMap(List list){
      // Parses "[key-value]" strings into a map the same way setDefaultValueForApply does;
      // "[5-a=1]" gives "5" mapped to "a=1". Each item needs a "-" so that a value part exists.
      HashMap map=new HashMap();
      for(int i=0,j=list.size();i<j;i++){
          String tmp=(String)list.get(i);
          String[] arr=tmp.split("-");
          map.put( arr[0].substring(1, arr[0].length()) , arr[1].substring( 0,arr[1].length()-1 ) );
      }
      return map;
   }
   /**
    *
    * 描述：检查单据的字段是否有为空的情况.
    * 注：检查的参数是从系统参数pay_p2a_checkdatas中读取而来.
    * 参数格式：
    * 属性名1,属性名2,属性名3,属性名4
    * eg:
    * paytype,paybank,paybankacct,payamttype
    * 注：命名方式要根据java的驼峰规则，否则无法获取得到当前属性值
    * @param list
    * @return
    * @throws gov.calridor.fasp.AppException
    */
   public List checkDatas(List list) throws AppException{
       // Validates generated bills and returns messages instead of throwing. Each bill needs a
       // positive amt, a positive fromctrlid, a non-zero vchtypeid and a non-empty inditext5.
       // Every property named in pay_p2a_checkdatas must be non-null, non-empty and not the text
       // "0". A null or non-positive amt adds one message and ends the scan, so later bills go
       // unchecked. An empty setting skips all checks, even the fixed ones.
       List reList = new ArrayList();
       /*从系统参数获取需检查的属性*/
       ISystemSetService systemSetService = (ISystemSetService) DBUtil
               .getBeanByName("fasp.systemset.systemSetBPO");
       SystemSetDTO systemSetDTO=new SystemSetDTO();
       try{
           systemSetDTO= systemSetService.findSystemSetByCode("pay_p2a_checkdatas");
       }catch(Exception ex){
           throw new AppException("0","缺少系统参数配置pay_p2a_checkdatas，请联系管理员");
       }
       String checkData = systemSetDTO.getParamdata();
       if (null == checkData || "".equals(checkData)) {
           return reList;
       }
       /*根据从系统参数中取出的值进行数据的检测*/
       String[] temp = checkData.split(",");
       Object o = new Object();
       BigDecimal zero=new BigDecimal(0.0);
       for (int i = 0, k = list.size(); i < k; i++) {
          PayApplyDTO p = (PayApplyDTO) list.get(i);
          BigDecimal amt =p.getAmt();
          if(null==amt||amt.compareTo( zero )<=0){
              reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，请核对后再试！").toString());
              break;
          }
          if(p.getFromctrlid()<=0){
              reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，属性fromctrlid有误，请核对后再试！\n\t").toString());
          }
          if(p.getVchtypeid()==0){
              reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，属性vchtypeid有误，请核对后再试！\n\t").toString());
          }
          if("".equals(p.getInditext5())||null==p.getInditext5()){
              reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，未记录原计划billid，请核对后再试！\n\t").toString());
          }
          for (int j = 0, l = temp.length; j < l; j++) {
              try {
                   // PropertyUtils reads each named property through its getter, so names must
                   // match bean property names exactly; an unknown name throws
                   // NoSuchMethodException, rethrown as AppException.
                   o = PropertyUtils.getProperty(p, temp[j]);
               } catch (NoSuchMethodException ex) {
                   throw new AppException("0",ex.getMessage());
               } catch (IllegalAccessException ex) {
                   log.info("默认配置" + temp[j] + "有误，请检查配置！");
                   throw new AppException("0",ex.getMessage());
               } catch (InvocationTargetException ex) {
                   throw new AppException("0",ex.getMessage());
               }
               if (null == o || "".equals(o.toString())) {
                   reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，属性").append(temp[j]).append("为空，请核对后再试！\n\t").toString());
               } else {
                   String str = o.toString();
                   // A value whose text is "0" counts as empty, so an unset numeric id such as a
                   // paytype of 0 is reported.
                   if ("0".equals(str)) {
                        reList.add(new StringBuffer().append("金额为").append(amt).append("的单据，属性").append(temp[j]).append("为空，请核对后再试！\n\t").toString());
                   }
               }
           }   
        }
       return reList;
   }
    /**
     *
     * 描述：提交单据进入工作流
     * @param operateTypeDTO
     * @param saveList
     * @return
     * @throws AppException
     */
    public HashMap doWorkFlow(OperatTypeDTO operateTypeDTO, List saveList)
        throws AppException {
        // Submits under the authenticated user's account id; doWorkFlowWithUser below takes the
        // user id explicitly.
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
                        .getAccuserid(), saveList);
    }
    /**
     *
     * 描述：以指定用户提交单据进入工作流
     * @param operateTypeDTO
     * @param saveList
     * @param userid
     * @return
     * @throws AppException
     */
    public HashMap doWorkFlowWithUser(OperatTypeDTO operateTypeDTO, List saveList,int userid)
        throws AppException {
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), userid, saveList);
    }
    
    /**
     *
     * 描述：检查支付申请单据是否处于流程起始步骤之后的下一步骤
     * @param list
     * @return
     * @throws AppException 
     */
    private List checkDestStep(List list) throws AppException{
        // Reports applications that are no longer at a step reachable from the workflow's start.
        // It takes the enabled workflow (state 2) for the first bill's vchtypeid, finds its start
        // step and collects the destinations of the start step's actions. A bill passes when its
        // billstatus equals one of them. With actions leading to steps 11 and 12, billstatus 12
        // passes and 15 gets a message. All bills are expected to share the first bill's voucher
        // type.
        List reList = new ArrayList();
        //1. 获取单据的交易凭证
        int vchtypeid = ((PayApplyDTO) list.get(0)).getVchtypeid();
        //2. 根据交易凭证查找启用的工作流
        List wfdescList = this.applyDAO.findAllVou("t_wfdesc", "  state=2 and vouchertype=" + vchtypeid + "");
        HashMap map = (HashMap)wfdescList.get(0);
        int wfdescid = Integer.parseInt(map.get("wfdescid").toString());
        //获取流程的起始步骤
        StepDescDTO sdd = this.wfService.findStartStep(wfdescid);
        int src = sdd.getStepdescid();
        String sql = new StringBuffer().append("srcstepid=").append(src).append( "and wfdescid=" ).append(wfdescid).toString();
        List startActionList = this.applyDAO.findAllVou( "t_wfactiondesc",sql );
        for(int i=0;i<list.size();i++){
            PayApplyDTO pd = (PayApplyDTO)list.get( i );
            for(int j=0;j<startActionList.size();j++){
                map = (HashMap)startActionList.get( j );
                int deststepid=Integer.parseInt( map.get( "deststepid" ).toString() );
                if(pd.getBillstatus()==deststepid){
                    break;
                }
                // The message is added only after the last action fails to match, so each
                // non-matching bill gets one message.
                if((j+1)==startActionList.size()){
                    reList.add( new StringBuffer().append("该计划[流水号：").append(pd.getInditext5()).append("]对应的直接支付申请书已审核！\n").toString() );
                }
            }
        }
        return reList;
    }
    
    /**
     *
     * 描述：检查支付申请单据是否处于流程的终审步骤.
     * @param list
     * @return
     */
    private List checkSrcStep(List list)throws AppException{
        // Reports applications that are not at the final step. It reads the step of type 4 in the
        // enabled workflow for the first bill's vchtypeid, and each bill whose billstatus differs
        // gets a message naming its billid. An empty result means every bill is at that step.
        List reList = new ArrayList();
        //1. 获取单据的交易凭证
        int vchtypeid = ((PayApplyDTO) list.get(0)).getVchtypeid();
        String sql = new StringBuffer().append("wfdescid =(SELECT a.wfdescid FROM t_wfdesc a WHERE a.state=2 ").append("and a.vouchertype=").append(vchtypeid).append(") AND type=4").toString();
        List stepList = this.applyDAO.findAllVou("t_wfstepdesc",sql);
        HashMap map = (HashMap)stepList.get(0);
        int stepdescid = Integer.parseInt(map.get("stepdescid").toString());
        for(int i=0,j=list.size();i<j;i++){
            PayApplyDTO pd = (PayApplyDTO)list.get( i );
            if(pd.getBillstatus()==stepdescid){
                continue;
            }else{
                reList.add(new StringBuffer().append("单号为").append(pd.getBillid()).append("的单据").
                                 append("不处于【已终审】状态，请核对后再试！\n\t").toString());
            }
        }
        return reList;
    }

    
    /**
     *
     * 描述：重复执行工作流操作，直到单据到达终审步骤（审核）或起始后的步骤（取消）
     * @param list
     * @param audit
     * @param operateTypeDTO
     * @return 执行过程中出错时返回false
     * @throws AppException
     */
    public boolean doAuditOrCancel(List list,boolean audit,OperatTypeDTO operateTypeDTO) throws AppException{
        //是否完成
        boolean isFinish = false;
        //没有异常
        boolean reflag=true;
        // Repeats the workflow operation until the bills are at the final step (audit true) or at
        // a step right after the start (audit false). After each call, the bills are reloaded by
        // the ids in "wfcontext", so the next pass sees their new status. An "errorinfo" entry
        // throws a RuntimeException that is not caught here. An AppException ends the loop and
        // returns false.
        HashMap result = new HashMap();
        List checkList =new ArrayList();
        try{
        while(!isFinish){
           result = this.doWorkFlow(operateTypeDTO, list);
           Map errorlist = (HashMap) result.get("errorinfo");
           if (null != errorlist && null != errorlist.keySet()
                   && errorlist.keySet().size() > 0) {
               String error = "";
               Iterator ir = errorlist.keySet().iterator();
               while (ir.hasNext()) {
                   String str = (String) ir.next();
                   error = new StringBuffer().append(error).append(errorlist.get(str)).append("\n").toString();
               }
               throw new RuntimeException(error);
           }
           List resultList = (List)result.get( "wfcontext" );
           // The id list is seeded and closed with 0, so ids 5 and 6 give "0,5,6,0"; the extra
           // zeros only add billid 0 to the filter.
           StringBuffer query = new StringBuffer("0");
           List wfList = new ArrayList();
           Iterator it = resultList.iterator();
           while(it.hasNext()){
           WfContextDTO wfContextDTO=(WfContextDTO)it.next();
           wfList.add( wfContextDTO );
           query.append(wfContextDTO.getVoucher().getBillid() ).append( "," );
           }
           query.append( "0" );
           list=this.applyDAO.findVou( getSql(query.toString(),"billid") );
           if(audit){
               checkList=this.checkSrcStep(list);
               if(checkList.size()<=0){
                   isFinish = true;
               }
           }else{
               checkList = this.checkDestStep(list);
               if(checkList.size()<=0){
                   isFinish = true;
               }
           }
        }
        }catch(AppException ex){
            log.info("执行工作流过程中出错，信息为" + ex.getMessage());
            reflag = false;
        }
        return reflag;
    }
    
    /**
     * Creates real payment notices without a source indicator. Every element must be a
     * PayApplyDTO. Defaults from pay_sal2billdefset are applied, the vchtypeid of voucher code
     * NOINDIREALPAY_VCHCODE is set, the payment bank fields are filled from the dictionary, and
     * the list is submitted as operation 1. In one-step mode, the created bills are reloaded, sent
     * with operation 12 and then driven with operation 7 through doAuditOrCancel until they reach
     * the final step.
     */
    public void doCreatNoIndiRealPayNotice(List list, boolean isonestepend) throws AppException
    {
        if (null == list || 0 == list.size()) {
            throw new AppException("0", "没有传入可生成实拨拨款单的数据！");
        }
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (!(object instanceof PayApplyDTO))
                throw new AppException("0", "请传入规定格式的DTO对象！");
        }
        this.setDefaultValueForRealPay(list);
        VoucherTypeDTO vchTypeDTO = paService
				.findVchTypeByVchCode(NOINDIREALPAY_VCHCODE);
        for (int i = 0; i < list.size(); i++) {
        	PayApplyDTO payAppDTO = (PayApplyDTO) list.get(i);
        	payAppDTO.setVchtypeid(vchTypeDTO.getVchtypeid());
            payAppDTO.setModify(true);
            // A bill without a budget division takes the current user's organ id.
            if (payAppDTO.getBdgmanagedivision() == 0) {
                payAppDTO.setBdgmanagedivision(SecureUtil
                        .getCurrentUser().getOrganid());
            }
            //付款账户
            if(payAppDTO.getPaymentbankaccount()>0){
                // The account's data map supplies full name, code, province and city, and its
                // agentbank id is resolved to the bank name; fields missing from the map keep
                // their earlier values.
                CommonElementDTO bankaccount=dicService.findElementInfo("BANKACCOUNT",payAppDTO.getPaymentbankaccount());
                if(null!=bankaccount){
                    Map hmBankAccount=bankaccount.getDataMap();
                    if(null!=hmBankAccount.get("agentbank")&&!"".equals(hmBankAccount.get("agentbank").toString())){
                        CommonElementDTO bank=dicService.findElementInfo("BANK",new Integer(hmBankAccount.get("agentbank").toString()));
                        payAppDTO.setPaymentbankname(bank.getName());
                    }
                    if(null!=hmBankAccount.get("wholename")){
                        payAppDTO.setPaymentbankacctname(hmBankAccount.get("wholename").toString());
                    }    
                    if(null!=hmBankAccount.get("code")){
                        payAppDTO.setPaymentbankacctcode(hmBankAccount.get("code").toString());
                    }
                    if(null != hmBankAccount.get("province")){
                    	payAppDTO.setPaymentbankprovince((String) hmBankAccount.get("province"));
                    }
                    if(null != hmBankAccount.get("city")){
                    	payAppDTO.setPaymentbankcity((String)hmBankAccount.get("city"));
                    }
                }
            }
            // curbal starts equal to amt, and text11–13 mirror the gathering account code, name
            // and bank.
            payAppDTO.setCurbal(payAppDTO.getAmt());
            payAppDTO.setText11(payAppDTO.getGatheringbankacctcode());
            payAppDTO.setText12(payAppDTO.getGatheringbankacctname());
            payAppDTO.setText13(payAppDTO.getGatheringbankname());
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(1);
        HashMap reMap = doWorkFlow(operateTypeDTO, list);
        Map errorlist = (HashMap)reMap.get("errorinfo");
        if ((null != errorlist) && (null != errorlist.keySet()) && (errorlist.keySet().size() > 0)) {
            String error = "";
            Iterator ir = errorlist.keySet().iterator();
            while (ir.hasNext()) {
                String str = (String)ir.next();
                error = new StringBuilder().append(error).append(errorlist.get(str)).append("\n").toString();
            }
            throw new RuntimeException(error);
        }
        if (isonestepend) {
            // The bills to advance are those the workflow returned in "wfcontext", reloaded by id
            // so their current status is used.
            List resultList = (List)reMap.get("wfcontext");
            StringBuffer query = new StringBuffer("");
            Iterator it = resultList.iterator();
            while (it.hasNext()) {
                WfContextDTO wfContextDTO = (WfContextDTO)it.next();
                query.append(wfContextDTO.getVoucher().getBillid()).append(",");
            }
            query.append("0");
            list = this.applyDAO.findVou(getSql(query.toString(), "billid"));
            OperatTypeDTO op = new OperatTypeDTO();
            // A failed operation 12 is only printed to stderr, and the audit loop still runs. The
            // list is replaced by the returned vouchers only when that call returned some.
            try {
                op.setOperattype(12);
                reMap = doWorkFlow(op, list);
                List resList = (List)reMap.get("wfcontext");
                if ((resList != null) && (resList.size() > 0)) {
                    list.clear();
                    Iterator it1 = resList.iterator();
                    while (it1.hasNext()) {
                        WfContextDTO wfContextDTO = (WfContextDTO)it1.next();
                        list.add(wfContextDTO.getVoucher());
                    }
                }
            } catch (AppException e) {
                System.err.println("送审失败");
            }
            op.setOperattype(7);
            // A false result from the loop becomes an AppException.
            if (!doAuditOrCancel(list, true, op)) {
                throw new AppException("0", "审核失败！");
            }
        } else {
            log.info("未设置审核操作，此处只是生成直接支付申请");
        }
    }

    /**
     * Uses a fixed set of match keys, each mapped to itself, as the configuration for the matching
     * rules.
     */
    public void doCreatRealPayNotice(List list, boolean isonestepend) throws AppException {
    	ConfigElement ce=new ConfigElement();
    	ce.put("month", "month");
        ce.put("EXPECONORMIC", "EXPECONORMIC");
        ce.put("GATHERINGBANKACCOUNT", "GATHERINGBANKACCOUNT");
        ce.put("paymentbankaccount", "paymentbankaccount");
        ce.put("text5", "text5");
        ce.put("text10", "text10");
        ce.put("program", "program");
        doCreatRealPayNotice(list, isonestepend, ce);
    }
    
    /**
     *
     * 描述：生成实拨拨款单，根据系统参数pay_sal2billtypectl决定是否走来源指标控制
     * @param list
     * @param isonestepend
     * @param configElement
     * @throws AppException 
     */
    public void doCreatRealPayNotice(List list, boolean isonestepend,ConfigElement configElement) throws AppException {
        //添加来源指标控制
        ISystemSetService systemSetService = (ISystemSetService)DBUtil
                .getBeanByName("fasp.systemset.systemSetBPO");
        // Chooses the creation path from pay_sal2billtypectl. "0" goes to
        // doCreatNoIndiRealPayNotice; any other value takes the source-indicator path, and so does
        // an empty value, which is treated as "1". A missing setting throws.
        SystemSetDTO systemSetDTO=new SystemSetDTO();
        try{
            systemSetDTO = systemSetService.findSystemSetByCode(sa2realpayissource);
        }catch(Exception ex){
            throw new AppException("0","缺少系统参数配置pay_sal2billtypectl，请联系管理员");
        }
        if ("".equals(systemSetDTO.getParamdata())||null == systemSetDTO.getParamdata()) {
            log.info("系统参数：pay_sal2billtypectl配置有误，如果是走有来源实拨，请配置1；如果走无来源实拨，请配置0。请联系管理员处理");
            systemSetDTO.setParamdata("1");
        }
        
        if ("0".equals(systemSetDTO.getParamdata())) {
            //-------无指标实拨操作
            this.doCreatNoIndiRealPayNotice(list, isonestepend);
        } else {
            //-------有指标实拨操作
            if (null == list || 0 == list.size()) {
                // On this path an empty list returns silently, while the other path throws for it.
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                if (!(object instanceof PayApplyDTO)) {
                    throw new AppException("0", "请传入规定格式的DTO对象！");
                }
            }
            List saveList=new ArrayList();
            //---有指标实拨操作_1.获取配置好的交易凭证对象
            VoucherTypeDTO vchTypeDTO = paService.findVchTypeByVchCode(REALPAY_VCHCODE);
            //---有指标实拨操作_2.按匹配规则匹配数据
            Map matchMap = matchRuleBo.matchData(vchTypeDTO.getVchtypeid(), list, configElement);
            // matchData splits the input into "passData", the bills that are saved, and an
            // "exceptionData" text; any exception text aborts before anything is submitted.
            saveList=(List)matchMap.get("passData");
            String exceptionData=(String)matchMap.get("exceptionData");
            if (exceptionData.length() > 0) {
                throw new AppException("0", exceptionData);
            }
            // Defaults are applied only to the matched bills. Each matched bill then gets the
            // REALPAY_VCHCODE voucher type id and a curbal equal to amt.
            this.setDefaultValueForRealPay(saveList);
            for(int i=0;i<saveList.size();i++){
                PayApplyDTO vd = (PayApplyDTO)saveList.get(i);
                vd.setVchtypeid(vchTypeDTO.getVchtypeid());
                vd.setCurbal(vd.getAmt());
            }
            OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
            operateTypeDTO.setOperattype(1);
            HashMap reMap = this.doWorkFlow(operateTypeDTO, saveList);
            Map errorlist = (HashMap) reMap.get("errorinfo");
            if (null != errorlist && null != errorlist.keySet()
                    && errorlist.keySet().size() > 0) {
                String error = "";
                Iterator ir = errorlist.keySet().iterator();
                while (ir.hasNext()) {
                    String str = (String) ir.next();
                    error = new StringBuffer().append(error).append(errorlist.get(str)).append("\n").toString();
                }
                throw new RuntimeException(error);
            }
            // Same one-step follow-up as the path without an indicator: reload, operation 12, then
            // operation 7 looped through doAuditOrCancel.
            if (isonestepend) {
                List resultList = (List) reMap.get("wfcontext");
                //根据返回值来判断是否审核
                StringBuffer query = new StringBuffer("");
                Iterator it = resultList.iterator();
                while (it.hasNext()) {
                    WfContextDTO wfContextDTO = (WfContextDTO) it.next();
                    query.append(wfContextDTO.getVoucher().getBillid()).append(",");
                }
                query.append("0");
                list = this.applyDAO.findVou(this.getSql(query.toString(), "billid"));
                //先送审，后审核
                OperatTypeDTO op = new OperatTypeDTO();
                try {
                    op.setOperattype(12);
                    reMap = this.doWorkFlow(op, list);
                    List resList = (List) reMap.get("wfcontext");
                    if( null!=resList&&resList.size()>0 ){
                        list.clear();
                        Iterator it1 = resList.iterator();
                        //匹配返回的对象集合
                        while (it1.hasNext()) {
                            WfContextDTO wfContextDTO = (WfContextDTO) it1.next();
                            list.add( wfContextDTO.getVoucher() );
                        }
                    }
                    
                } catch (AppException e) {
                    System.err.println("送审失败");
                }
                op.setOperattype(7);
                if (!this.doAuditOrCancel(list, true, op)) {
                    throw new AppException("0", "审核失败！");
                }
            } else {
                log.info("未设置审核操作，此处只是生成直接支付申请");
            }
        }
    }
    /**
     * Applies "prop=value" pairs from pay_sal2billdefset, separated by commas, to each bill with
     * BeanUtils.populate. For "paytype=2,text5=abc", each bill gets paytype 2 and text5 "abc". An
     * empty setting is only logged; a missing setting throws.
     */
    public void setDefaultValueForRealPay(List list) throws AppException{
        
        ISystemSetService systemSetService = (ISystemSetService)DBUtil
        .getBeanByName("fasp.systemset.systemSetBPO");
      SystemSetDTO systemSetDTO=new SystemSetDTO();
      try{
      systemSetDTO=systemSetService.findSystemSetByCode("pay_sal2billdefset");
      }catch(Exception ex){
       throw new AppException("0","缺少系统参数配置pay_sal2billdefset，请联系管理员");
      }
     String defValue = systemSetDTO.getParamdata();
           if (null != defValue && !"".equals(defValue)) {
              String[] temp1 = defValue.split(",");
               for (int i = 0; i <list.size(); i++) {
                   PayApplyDTO p1 = (PayApplyDTO) list.get(i);
                   for (int j=0,l = temp1.length; j < l; j++) {
                       String []val = temp1[j].split("=");
                       try {
                           HashMap hm=new HashMap();
                           hm.put(val[0], val[1]);
                          BeanUtils.populate( p1,hm);
                       } catch (IllegalAccessException ex) {
                              log.info("默认配置"+val[0]+"有误，请检查配置！");
                              throw new AppException("0",ex.getMessage());
                       } catch (InvocationTargetException ex) {
                              throw new AppException("0",ex.getMessage());
                       }
                   }
               }
           }else{
                   log.info("没有为系统参数pay_sal2billdefset配置默认值！");
           }
    }
    
    /**
     * 描述：查询直接支付申请书，将查询结果以分页的方式返回。
     * @param menuid
     * @param stepidList 工作流步骤的关键字段组成的串{关键字段名，关键字段值}
     * @param page
     * @param sqlWhere
     * @return
     * @throws AppException
     */
    public PaginationDTO  queryRealPayDatas(int menuid, List stepidList, PaginationDTO page,
            String sqlWhere) throws AppException{
        // Passes no query list and sorts by billid.
        return this.applyBO.findApply(menuid, null, stepidList, page, sqlWhere,"billid");
    }
    
    /**
     *
     * 描述：删除实拔对应的计划，支持一级、多级删除
     * @param appDTOList
     * @return
     * @throws gov.calridor.fasp.AppException
     */
    public HashMap deleteRealData(List appDTOList) throws AppException{
        // Deletes real payment bills. When salary_realpayisonestepend is "1", or cannot be read,
        // operation 7 is repeated with cancel set, reloading the bills after each pass, until the
        // workflow stops returning "wfcontext" or throws AppException. One cancel of operation 12
        // follows. Finally, operation 2 runs with cancel false, and any "errorinfo" entries are
        // joined with CRLF into an AppException.
        OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
        operateTypeDTO.setOperattype(7);
        operateTypeDTO.setCancel(true);
        boolean ifFinish=true;
        ISystemSetService systemSetService=(ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        String flag="1";
        try{
            flag=systemSetService.findSystemSetByCode("salary_realpayisonestepend").getParamdata();
        }catch(Exception e){
            log.info("缺少系统参数salary_realpayisonestepend");
        }
        if(flag.equals("1")){
        //先取消审核，后取消送审
        while(ifFinish){
            try{
                HashMap rstMap = this.doWorkFlow(operateTypeDTO, appDTOList);
                List resultList = (List)rstMap.get( "wfcontext" );
                if(null!=resultList){
                    // The reload filter ends with a 0 that absorbs the comma after the last id:
                    // ids 4 and 9 give "billid in (4,9,0)".
                    StringBuffer query=new StringBuffer("billid in (");
                    Iterator it = appDTOList.iterator();
                    while(it.hasNext()){
                      PayApplyDTO payApplyDTO = (PayApplyDTO)it.next();
                      query.append(payApplyDTO.getBillid()).append(",");
                    }
                    query.append( "0)" );
                    appDTOList = this.applyDAO.findVou( query.toString() );                    
                }else{
                    break;
                }
            }catch(AppException e){
                ifFinish = false;
            }
        }
        try{
            operateTypeDTO.setOperattype(12);
            HashMap rstMap = this.doWorkFlow(operateTypeDTO, appDTOList);
            List resultList = (List)rstMap.get( "wfcontext" );
            // An empty result here throws an AppException that the catch below only prints, so the
            // list reaches operation 2 as it stood before this step.
            if(null==resultList){
                throw new AppException("");
            }else{
                    StringBuffer query=new StringBuffer("billid in (");
                    Iterator it = appDTOList.iterator();
                    while(it.hasNext()){
                      PayApplyDTO payApplyDTO = (PayApplyDTO)it.next();
                      query.append(payApplyDTO.getBillid()).append(",");
                    }
                    query.append( "0)" );
                    appDTOList = this.applyDAO.findVou( query.toString() );
            }
        }catch(AppException e){
            System.err.println("取消送审失败");
        }
    }
        // The cancel flag is reset to false before operation 2.
        operateTypeDTO.setCancel( false );
        HashMap rstMap = this.iwfBPO.doAction2(2,operateTypeDTO.isCancel(), 
                SecureUtil.getAuthUser().getAccuserid(),appDTOList);
        HashMap warninfo = (HashMap)rstMap.get( "errorinfo" );
        String warnmsg="";
        if(null!=warninfo&&warninfo.size()>0){
             Set entries = warninfo.entrySet();
            Iterator iter = entries.iterator();
            while(iter.hasNext()){
                Map.Entry entry=(Map.Entry)iter.next();
                warnmsg = new StringBuffer().append(warnmsg).append("\r\n").append((String)entry.getValue()).toString();
            }
        }
        if(warnmsg.length()>0){
            throw new AppException("0",warnmsg);
        }
        return rstMap;
       
    }
    
    /**
     * 根据billid重新查询单据，并与传入的单据比较最后更新时间，
     * 单据已被更新时抛出异常
     * @param billids
     * @param appDTOs
     * @return
     * @throws gov.calridor.fasp.AppException
     */
    public List findVou(List billids,List appDTOs) throws AppException{
        // Guards against stale data. It reloads the bills by id and keeps each one only if its
        // lastupdatetime matches the caller's copy with the same billid. Any mismatch throws
        // AppException, and reloaded bills with no caller copy are left out of the result.
        List list = this.findApply( billids);
        List resultList = new ArrayList();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                PayApplyDTO planDTO = (PayApplyDTO) list.get(i);
                for (int j = 0; j < appDTOs.size(); j++) {
                    PayApplyDTO oldPlanDTO = (PayApplyDTO) appDTOs.get(j);
                    if (oldPlanDTO.getBillid() == planDTO.getBillid()) {
                        if (oldPlanDTO.getLastupdatetime() == planDTO
                                .getLastupdatetime()) {
                            resultList.add(planDTO);
                        } else {
                            if (log.isErrorEnabled()) {
                                log.error(new StringBuffer().append("单据：BillID为[")
                                                .append(oldPlanDTO.getBillid()).append("]，已被更新，请刷新页面后，再操作！").toString());
                            }
                            throw new AppException("0", "数据已更新,请更新后再操作！");
                        }
                    }
                }
            }
        }
        return resultList;
    }
    
    /**
     * Merges control records into payment vouchers for the create screen. The filter combines data
     * rights on t_glbdgctrl, the caller's sqlWhere and the voucher type's ledger filter, each
     * wrapped in parentheses. Records are merged using voucher type "3010" into merged vouchers
     * plus detail lists. Details are then sorted by curbal, the merged vouchers take the requested
     * voucher type id, and paging counts merged vouchers.
     */
    public List findCtrlForCreate(String voucherTypeCode, int menuid,
            PaginationDTO page, String sqlWhere) throws AppException{
        VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
        VoucherTypeDTO vouchertype3010 = voucherTypeBo.findVchTypeByVchCode("3010");
        int vchTypeId = vouchertype.getVchtypeid();
        String sFilter=vouchertype.getBctype().generateSQL();
        String query = appUtil.createDataRightHQLWhere(menuid, "t_glbdgctrl");
        
        StringBuffer queryWF = new StringBuffer(query);
        if (null != sqlWhere && !"".equals(sqlWhere.trim())) {
            queryWF.append( " and ( " ).append( sqlWhere ).append( ") " );
        }
        if (null != sFilter && !"".equals(sFilter.trim())) {
            queryWF.append( " and ( " ).append( sFilter ).append( ") " );
        }
        String sqlStrWhere = queryWF.toString();
        queryWF = null;
        List newvouList = applyDAO.findCtrlBySqlwhere(sqlStrWhere, vchTypeId);
        /**
         * 多账户导入,回填信息
         */
       payVoucherBO.calBankAccRule(newvouList);	
        // unitVouchers returns two lists: index 0 holds the merged vouchers, and index 1 holds one
        // detail list per merged voucher at the same position.
        List unitResult = paService.unitVouchers(newvouList, vouchertype3010.getVchtypeid(), vouchertype3010.getVchtypeid(),PayVoucherDTO.class);
        List l = (List) unitResult.get(0);
        List detailList = (List) unitResult.get(1);
        
        sortDetails(detailList);
        for(int i=0;i<l.size();i++){
        	PayVoucherDTO payVoucherDTO = (PayVoucherDTO)l.get(i);
        	payVoucherDTO.setVchtypeid(vouchertype.getVchtypeid());
        }
        //========多单合并后取出当前页要显示的单据，分页显示=====begin========
        List returnList = new ArrayList();
        // allflag 1 returns everything. Otherwise the page count is a ceiling division, so 23
        // vouchers at 10 rows give 3 pages, and page 3 holds indices 20 to 22. A current page of 0
        // or less also returns everything.
        if(page.getAllflag()==1){//单据全部显示
        	returnList = unitResult;
        }else if( null!=unitResult&&unitResult.size()==2   ){//单据分页显示
        	
            //获得原单据数量
        	int voucherNum = ((List) unitResult.get(0)).size();
        	page.setTotalrows( voucherNum );
        	//每页单据行数
            int rowNum = page.getRows();
            //单据总页数
            int pageNum = voucherNum/rowNum ;
            if(pageNum*rowNum<voucherNum){
            	pageNum++;
            	}

            page.setTotalpages( pageNum );
        	
            int currpageNum = page.getCurrpage();//获得当前页数
            if(currpageNum>0){
                //当前页起始行数
                int currrowNum = (currpageNum-1)*rowNum;
                List unitVouchers=(List)unitResult.get( 0 );
                List detailVouchers=(List)unitResult.get( 1 ); 
                List returnUnitVouchers = new ArrayList();
                List returnDetailVouchers = new ArrayList();   
                // Slicing both lists over the same index range keeps each returned voucher next to
                // its own details.
                if((currrowNum+rowNum)<=voucherNum){
                	// 将子列表开始位置默认设置为当前行数
                	for (int i=currrowNum;i<currrowNum+rowNum;i++) {
    					returnUnitVouchers.add(unitVouchers.get(i));
    					returnDetailVouchers.add( detailVouchers.get( i ) );
    				}
                }
                else{
                	for (int i=currrowNum;i<voucherNum;i++) {
    					returnUnitVouchers.add(unitVouchers.get(i));
    					returnDetailVouchers.add(detailVouchers.get(i));
    				}
                	}
                
                returnList.add(returnUnitVouchers);
                returnList.add(returnDetailVouchers);
            }else{
            	returnList = unitResult;
            }
                   
        	}    
	//=====================================end======================================
        payVoucherBO.setBankAccInfo((List)returnList.get(0));
        return returnList;
    }

    
    /**
     * Sorts each detail list in place by curbal, ascending.
     */
    public void sortDetails(List detailList){
    	for(int i=0;i<detailList.size();i++){
        	Collections.sort((List)detailList.get(i),new MySort());
        }
    }
    
    /**
     * Orders VouDTOs by curbal, ascending; equal balances compare as 0, and Collections.sort keeps
     * such elements in their original order.
     */
    class MySort implements Comparator{
        public int compare(Object o1,Object o2){
          VouDTO  c1=(VouDTO)o1;
          VouDTO  c2=(VouDTO)o2;
          if(c1.getCurbal().compareTo(c2.getCurbal())<0)
            return -1;
          else if(c1.getCurbal().compareTo(c2.getCurbal())==0)
            return 0;
          else
            return 1;
        }
      }
    /**
     * 
     * 描述：打印校验
     * @param applyList
     */
   public void printCheckApply(List applyList) throws AppException {
       // Refuses to print when any billcode is only partly selected, as reported by selectedAll.
       String notSelectedBillcode = this.selectedAll(applyList);
       if (!notSelectedBillcode.equals("")) {
           throw new AppException("0", "有单号" + notSelectedBillcode
                   + "未选择完整，请与申请书核对后重新打印!");
       }
    }
   /**
    * 描述：设置打印标记并提交打印操作
    */
   public HashMap doSavePrintTag(List applyList,int tag)throws AppException{
       // Persists printtag and the table name with modifyVou, and then the workflow runs operation
       // 9 on the same list.
       OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
       operateTypeDTO.setCancel(false);
	   if (null != applyList) {
			for (int i = 0; i < applyList.size(); i++) {
				VouDTO voudto = (VouDTO) applyList.get(i);
				voudto.setPrinttag(tag);
				voudto.setTableName("t_payapp");
			}
			this.applyDAO.modifyVou(applyList);
		}
       return iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), applyList);
   }
   /**
    *
    * 描述：取消打印操作
    * @param applyList
    * @return
    * @throws AppException 
    */
   public HashMap doCancelPrintTag(List applyList)throws AppException{
       // Cancels operation 9 without changing printtag.
       OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
       operateTypeDTO.setCancel(true);
       return iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), applyList);
   }
   /**
    * 描述：按类型设置打印标记并提交打印操作
    */
  public HashMap SavePrintTag(List planList,int tag,String type)throws AppException{
      // Type "0" writes the tag into indinumber5 and type "1" into indinumber6; any other type
      // sets neither. Nothing is saved through the DAO here, and the call goes to the second
      // workflow handle.
      OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
      operateTypeDTO.setCancel(false);
	   if (null != planList) {
			for (int i = 0; i < planList.size(); i++) {
				PayApplyDTO voudto = (PayApplyDTO) planList.get(i);
				if(type.equals("0")){
					voudto.setIndinumber5(tag);
				}
				else if(type.equals("1")){
					voudto.setIndinumber6(tag);
				}
				voudto.setTableName("t_payapp");
			}
		}
      return wfService.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planList);
  }
  /**
   *
   * 描述：按类型设置打印标记并取消打印操作
   * @param planList
   * @param tag
   * @param type
   * @return
   * @throws AppException 
   */
  public HashMap cancelSavePrintTag(List planList,int tag,String type)throws AppException{
      // Same field choice as SavePrintTag, but the workflow call has cancel set.
      OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
      operateTypeDTO.setCancel(true);
   	   if (null != planList) {
 			for (int i = 0; i < planList.size(); i++) {
 				PayApplyDTO voudto = (PayApplyDTO) planList.get(i);
 				if(type.equals("0")){
 				voudto.setIndinumber5(tag);
 				}
 				else if(type.equals("1")){
 					voudto.setIndinumber6(tag);
 				}
 				voudto.setTableName("t_payapp");
 			}
 		}
       return wfService.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), planList);
  }

	/**
	 * Builds the where clause from menu rights, steps and sql over t_paystatuslog, and pages the
	 * rows as PayApplyDTOs with billcode passed to the DAO.
	 */
	public PaginationDTO findPayStat(int menuid, List queryList, List steplist, PaginationDTO page, String sql,
			String sortcondition3001) throws AppException {
		String query = appUtil.createAllWhere(menuid, steplist, sql, "t_paystatuslog");
		page = applyDAO.findPageBySql(null, query, page, "t_paystatuslog", "billcode", PayApplyDTO.class);
		return page;
	}
   
    public IWfBPO getIwfBPO() {
        return iwfBPO;
    }

    public void setIwfBPO(IWfBPO iwfBPO) {
        this.iwfBPO = iwfBPO;
    }
    public ApplyBO getApplyBO() {
        return applyBO;
    }
    public void setApplyBO(ApplyBO applyBO) {
        this.applyBO = applyBO;
    }
    
    public PayApplyDAO getApplyDAO() {
		return applyDAO;
	}

	public void setApplyDAO(PayApplyDAO applyDAO) {
		this.applyDAO = applyDAO;
	}

	public IWfBPO getWfService() {
		return wfService;
	}

	public void setWfService(IWfBPO wfService) {
		this.wfService = wfService;
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public MatchRuleBo getMatchRuleBo() {
		return matchRuleBo;
	}

	public void setMatchRuleBo(MatchRuleBo matchRuleBo) {
		this.matchRuleBo = matchRuleBo;
	}

	public PortalTemplateBo getPortalTemplateBo() {
		return portalTemplateBo;
	}

	public void setPortalTemplateBo(PortalTemplateBo portalTemplateBo) {
		this.portalTemplateBo = portalTemplateBo;
	}

	public AppUtil getAppUtil() {
		return appUtil;
	}

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}

	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}

	/**
	 * Lists control statistics for the voucher type, with empty query and step lists.
	 */
	public PaginationDTO findCtrlForPlans(String voucherTypeCode, int menuid, PaginationDTO page, String sqlWhere) throws AppException {
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		List queryList = new ArrayList();
        List stepidList = new ArrayList();
        PaginationDTO sourcePage = payVoucherBO.findCtrlSata(vouchertype.getVchtypeid(), menuid, queryList, stepidList,  page,sqlWhere);
        return sourcePage;
	}
	
	/**
	 * Imports bills from JSON and funds them from the chosen control records. Records for the
	 * comma-separated ctrlid list are loaded without paging and sorted by curbal. Each imported
	 * bill draws money from the records in that order and is split into several bills when one
	 * record's balance is not enough. Each saved bill gets text11–13 mirrored from the gathering
	 * account and a blacklist check, and the whole list goes to the workflow with the given
	 * operation type.
	 */
	public HashMap saveImportVou(String realPayVchData,
			HttpServletRequest request, String vouchTypeCode,int operattype,String ctrlid,Map map, List fields) throws Exception {
    	List saveList=new ArrayList();
    	List jsonList=new ArrayList();
    	VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByID(vouchTypeCode);
    	jsonList=(ArrayList) IfmisJsonUtils.JsonToPayApply(realPayVchData);
    	
    	PaginationDTO tempPage=new PaginationDTO();
		tempPage.setAllflag(1);
		
		String condition = CommonTools.buildDataForIN(ctrlid, "ctrlid");
		tempPage=bcService.findCtrlRecords(vouchertype.getBctypeid(), condition, tempPage, null);
		List ctrlList=tempPage.getResult();              
    	SpComparator comparator = new SpComparator("curbal",1);
		Collections.sort(ctrlList, comparator);
    	IViewCommand copyCtril = new ViewCommand();
    	 ConfigElement subEditFormContextElement = new ConfigElement();
    	 for(int j=0;j<fields.size();j++){
         	subEditFormContextElement.put(fields.get(j), "");
         }
    	for(Iterator vchIt=jsonList.iterator();vchIt.hasNext();){//外层循环导入的凭证
    		Object oo=vchIt.next();
    		PayApplyDTO payVchDTO=(PayApplyDTO)oo;
    		boolean used=false;
        	for(int j=0;j<ctrlList.size();j++){
        		CtrlRecordDTO recodeDTO = (CtrlRecordDTO)ctrlList.get(j);  
        		// compareTo returns 1 only when the amount exceeds the record's balance. Example:
        		// a bill of 150 against records holding 100 and 80 yields a bill of 100 from the
        		// first record, which is then removed. The remaining 50 comes from the second
        		// record, which keeps 30.
        		if(payVchDTO.getAmt().compareTo(recodeDTO.getCurbal())==1){
        			//金额超过当前指标余额时拆分单据，用完当前指标后继续使用下一条指标
        			PayApplyDTO tempPayVchDTO=(PayApplyDTO)payVchDTO.clone();
        			tempPayVchDTO.setAmt(recodeDTO.getCurbal());
        			payVchDTO.setAmt(payVchDTO.getAmt().subtract(recodeDTO.getCurbal()));
        			// The used-up record is removed, and j is stepped back so the loop reaches the
        			// next record at the same index.
        			ctrlList.remove(j);
        			j--;
        			setPayvchDefault(map, vouchertype, copyCtril, subEditFormContextElement,tempPayVchDTO,recodeDTO);
        			
        			// Parts with a zero amount are not saved.
        			if(tempPayVchDTO.getAmt()!=null&&tempPayVchDTO.getAmt().compareTo(new BigDecimal("0.0"))!=0){
        				tempPayVchDTO.setCurbal(tempPayVchDTO.getAmt());
        				tempPayVchDTO.setDetails(new ArrayList());
        				saveList.add(tempPayVchDTO);
        			}
        		}else{
        			recodeDTO.setCurbal(recodeDTO.getCurbal().subtract(payVchDTO.getAmt()));
        			// A record drained exactly to zero is removed so later bills skip it.
        			if(recodeDTO.getCurbal().compareTo(new BigDecimal("0.0"))==0){        				
        				ctrlList.remove( j);
        			}
        			setPayvchDefault(map, vouchertype, copyCtril, subEditFormContextElement,payVchDTO,recodeDTO);
        			if(payVchDTO.getAmt()!=null&&payVchDTO.getAmt().compareTo(new BigDecimal("0.0"))!=0){
        				payVchDTO.setCurbal(payVchDTO.getAmt());
        				payVchDTO.setDetails(new ArrayList());
        				saveList.add(payVchDTO);
        			}
        			used=true;
        			break;
        		}       		
        	}
        	// A bill still not fully funded after all records throws, which aborts the import.
        	if(!used){
        		//剩余金额超过全部指标余额
        		throw new AppException("0","导入金额超过指标余额，请检查!");
        	}
        }
    	for(int i=0;i<saveList.size();i++){
    		PayApplyDTO pad=(PayApplyDTO)saveList.get(i);
    		//新同城异地收款开户行、帐号默认为收款银行、收款帐户
            pad.setText11(pad.getGatheringbankacctcode());
            pad.setText12(pad.getGatheringbankacctname());
            pad.setText13(pad.getGatheringbankname());
            
    		IPPBO ippbo = (IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
            boolean isinblacklist = ippbo.validteBlackListAccount(pad.getVchtypeid()+"",pad.getGatheringbankacctcode(),pad.getGatheringbankacctname());
            if(isinblacklist){
            	throw new AppException("0","不能给收款账户拨款，请重新选择收款账户!");
            }
    	}
    	OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
    	operateTypeDTO.setOperattype(operattype);
        return iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                saveList);
		
	}
	
	/**
	 * 描述：给支付单据设定部分默认值
	 * @param map
	 * @param vouchertype
	 * @param copyCtril
	 * @param subEditFormContextElement
	 * @param payVchDTO
	 * @param recodeDTO
	 * @throws AppException
	 */
	private void setPayvchDefault(Map map,VoucherTypeDTO vouchertype,IViewCommand copyCtril,ConfigElement subEditFormContextElement,PayApplyDTO payVchDTO,CtrlRecordDTO recodeDTO) throws AppException {
		// Sets the source, vchtypeid and modify flag, copies the control record's attributes under
		// the field config, and applies the map last.
		payVchDTO.setFromctrltype(FROM_CTRL_TYPE);
		payVchDTO.setFromctrlid(recodeDTO.getCtrlid());
        payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
        payVchDTO.setModify(true);
        //获得来源指标属性
        payVchDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, payVchDTO,subEditFormContextElement);
        
        //向支付单据中加入默认信息
        copyCtril.copyFromMap(payVchDTO,map);
	}
	
	/**
	 * 描述:多单合单
	 * @param list
	 * @param sumVchCode
	 * @return
	 * @throws AppException
	 */
	public HashMap sumPay(List list,String sumVchCode) throws AppException{
		// Merges bills into summaries and submits the details. For each merged voucher, the
		// vchtypeid for sumVchCode is set and a serial number is generated from it. That number
		// goes into inditext17 of each of the voucher's detail bills, and all details go to
		// operation 60 with cancel false. If unitVouchers does not return two lists, an empty list
		// is submitted.
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		List unitResult = paService.unitVouchers(list, VOUCHER_TYPE_ID,  VOUCHER_TYPE_ID,PayApplyDTO.class);
		List actList=new ArrayList();
		if( null!=unitResult&&unitResult.size()==2   ){//单据拆分完毕
			List unitVouchers=(List)unitResult.get( 0 );
			int vchTypeId = voucherTypeBo.findVchTypeByVchCode(sumVchCode).getVchtypeid();
			IPaService ipaService = (IPaService) ServiceFactory.getBean("fasp.pa.paservice.paSeriviceBPO");
			for(int i=0;i<unitVouchers.size();i++){
				PayApplyDTO payDTO=(PayApplyDTO) unitVouchers.get(i);
					payDTO.setVchtypeid(vchTypeId);
					String sumCode = ipaService.getVchSerialRuleID(payDTO); 
						List details =(List) ((List)unitResult.get(1)).get(i);
						for(int j =0;j<details.size();j++){
							PayApplyDTO detailDTO=(PayApplyDTO) details.get(j);
							detailDTO.setInditext17(sumCode);
							actList.add(detailDTO);
						}
				}
		}
		
		return iwfBPO.doAction2(60, operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
                .getAccuserid(), actList);
	}
	
	/**
	 * 描述:多单合单取消
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public HashMap cancelSumPay(List list) throws AppException{
		// Clears inditext17 on each bill and submits operation 60 with cancel set.
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		for(int i =0;i<list.size();i++){
			PayApplyDTO detailDTO=(PayApplyDTO)list.get(i);
			//清除合单号
			detailDTO.setInditext17("");
		}
		return iwfBPO.doAction2(60, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), list);
	}
	
	/**
	 * 描述:查询汇总支付，按合并后的单据分页
	 * @param menuId
	 * @param querylist
	 * @param steplist
	 * @param page
	 * @param sql
	 * @return
	 * @throws AppException
	 */
	public List findSumPay(int menuId, List querylist, List steplist,
            PaginationDTO page, String sql) throws AppException{
		// Lists merged summaries page by page. The caller's paging values are saved, every row is
		// read sorted by post time, create time, division, agency and billid, and allflag is then
		// put back. Merged vouchers are counted for the page totals with a ceiling division: 23
		// merged vouchers at 10 rows give 3 pages, and page 3 covers indices 20 to 22. With no
		// rows, all counters become 0; each returned voucher carries its detail list.
		int rowNum = page.getRows();
		int currentPage=page.getCurrpage();
		int allFlag = page.getAllflag();
		int pageNum = page.getTotalpages();
		int voucherNum = page.getTotalrows();
	    // allflag is set to 1 for the read so that merging sees every row, not just one page.
	    page.setAllflag(1);
	    page = this.findApplyNew(menuId, querylist, steplist, page, sql, null,
	    		"posttime desc,createtime desc ,bdgmanagedivision,bdgagency,billid", true);
	    List list = page.getResult();
	    List resultList = new ArrayList();
	    page.setAllflag(allFlag);
		if(list.size()>0){
	        List unitResult = paService.unitVouchers(list, VOUCHER_TYPE_ID,  VOUCHER_TYPE_ID,PayApplyDTO.class);
	        if( null!=unitResult&&unitResult.size()==2   ){
	        	List unitVouchers=(List)unitResult.get( 0 );
				voucherNum = unitVouchers.size();  
				pageNum = (voucherNum % rowNum) == 0 ? voucherNum/rowNum : (voucherNum /rowNum) + 1;  
				if(page.getAllflag()!=1&&currentPage>0){
					int currrowNum = (currentPage-1)*rowNum;
					int size = (currrowNum+rowNum)<=voucherNum ? currrowNum+rowNum : voucherNum;
					for(int i=currrowNum;i<size;i++){
						PayApplyDTO payDTO=(PayApplyDTO) unitVouchers.get(i);
						List details =(List)((List)unitResult.get( 1 )).get(i);
						StringBuffer detailIds = new StringBuffer();
						for(int j=0;j<details.size();j++){						
							detailIds.append(((PayApplyDTO)details.get(j)).getBillid()).append(",");
						}
						detailIds.deleteCharAt(detailIds.length()-1);	
						payDTO.setDetails((List)((List)unitResult.get( 1 )).get(i));
						resultList.add(payDTO);
					}
				}else{
					for(int i=0;i<unitVouchers.size();i++){
						PayApplyDTO payDTO=(PayApplyDTO) unitVouchers.get(i);
						List details =(List)((List)unitResult.get( 1 )).get(i);
						StringBuffer detailIds = new StringBuffer();
						for(int j=0;j<details.size();j++){						
							detailIds.append(((PayApplyDTO)details.get(j)).getBillid()).append(",");
						}
						detailIds.deleteCharAt(detailIds.length()-1);	
						payDTO.setDetails((List)((List)unitResult.get( 1 )).get(i));
						resultList.add(payDTO);
					}
				}
	        }
		}else{
			currentPage = 0;
			pageNum = 0;
			voucherNum = 0;
		}
		page.setTotalpages(pageNum);
		page.setTotalrows(voucherNum);
		page.setCurrpage(currentPage);
		page.setRows(rowNum);
        return resultList;
	}
	
	/**
	 * 描述: 打印汇总支付
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public HashMap printSumVoucher(List vouList) throws AppException{
		
	    // Runs operation 9 on the list as given, with cancel false.
	    OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
	    operateTypeDTO.setCancel(false);
			HashMap modifyMap = iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	    return modifyMap; 
	}
	/**
	 * 描述 : 取消打印汇总支付
	 * @param vouList
	 * @return
	 * @throws AppException
	 */
	public HashMap cancelPrintSumVoucher(List vouList) throws gov.calridor.fasp.AppException{
		
		 // Cancels operation 9 on the list as given.
		 OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		    operateTypeDTO.setCancel(true);
				HashMap modifyMap = iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
		    return modifyMap;
	}
	
	
	/**
	 * 描述: 审核汇总支付
	 * @param applyList
	 * @return
	 * @throws AppException
	 */
	public HashMap auditSumApply(List applyList) throws AppException {
        // Works like auditApply, but the refreshed bills go to operation 55.
        String notSelectedBillcode = this.selectedAll(applyList);
        if (!notSelectedBillcode.equals("")) {
            throw new AppException("0", "有单号" + notSelectedBillcode
                    + "未选择完整，请与申请书核对后重新审核!");
        }
        PayApplyDTO applyDTO = null;
        StringBuffer sf = new StringBuffer("");
        for (int i = 0; i < applyList.size(); i++) {
        applyDTO = (PayApplyDTO) applyList.get(i);
        sf.append(applyDTO.getBillid());
        if (i < applyList.size() - 1) {
            sf.append(",");
        }
        } 
        List list = this.findApplyWithBuildIn(sf.toString());
        for (int i = 0; i < list.size(); i++) {
            PayApplyDTO tmpApplyDTO = (PayApplyDTO) list.get(i);
            for(int j=applyList.size()-1;j>=0;j--){
                applyDTO = (PayApplyDTO) applyList.get(j);
                if(applyDTO.getBillid() == tmpApplyDTO.getBillid()) {
                    tmpApplyDTO.setAuditOpinion(applyDTO.getAuditOpinion());
                    if( null!=applyDTO.getInditext13() &&  !"".equals(applyDTO.getInditext13()) ){
                    	tmpApplyDTO.setIndinumber7(applyDTO.getIndinumber7());   //插件上传标志
                    	tmpApplyDTO.setInditext13(applyDTO.getInditext13());     //执行单号码
                    	tmpApplyDTO.setInditext16(applyDTO.getInditext16());     //影像id
                    }
                }
            }
        }
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        return iwfBPO.doAction2(55,
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
}
	
	/**
	 * 描述: 退回汇总支付
	 * @param applyList
	 * @return
	 * @throws AppException
	 */
	public HashMap sumReturnApply(List applyList) throws AppException {
	    // Works like returnApply: operation 13 on the reloaded bills, each carrying the last
	    // caller DTO's audit opinion.
	    PayApplyDTO applyDTO = null;
	    StringBuffer sf = new StringBuffer("");
	    for (int i = 0; i < applyList.size(); i++) {
	    applyDTO = (PayApplyDTO) applyList.get(i);
	    sf.append(applyDTO.getBillid());
	    if (i < applyList.size() - 1) {
	        sf.append(",");
	    }
	    } 
	    List list = this.findApplyWithBuildIn(sf.toString());
	    
	    for (int i = 0; i < list.size(); i++) {
	   	 ((PayApplyDTO)list.get(i)).setAuditOpinion(applyDTO.getAuditOpinion());
	    }
	    
	    OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
	    operateTypeDTO.setOperattype(13);
	    HashMap rstMap;	
		rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
                operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
                list);
	    return rstMap;
	}
	
}
