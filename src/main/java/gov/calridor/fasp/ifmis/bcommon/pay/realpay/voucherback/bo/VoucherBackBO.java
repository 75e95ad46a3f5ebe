/*
 * Builds and processes refund vouchers for real-pay payment vouchers. It lists source vouchers
 * whose detail rows still have a positive curbal, turns them into copies with negated amounts and
 * swapped control ids, adjusts balances through VoucherBackDAO and passes them to
 * wfService.doAction2. Workflow callbacks such as createVou, auditVou and deleteVou take
 * WfContextDTO lists, run initWf and the inherited init on each voucher, persist through the DAO,
 * sync ledger vouchers via bcService and log with doCommLog. Methods suffixed ForSa use t_paysub
 * balances, and their plain counterparts use t_payapp. Removal and abolish add each refund
 * detail's absolute amount back to its source row before the workflow call.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.AuditSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.dao.VoucherBackDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * wfService, dicService, bcService, appUtil, dataRightBPO, paService, sysSetService and helpers
 * such as init, initWf, checkCancel, checkFinish, checkAcctNode, saveUses and doCommLog are not
 * declared here; they are inherited through IPPBO.
 */
public class VoucherBackBO extends IPPBO {
	/**
	 * Serves every read and write of refund vouchers, their details and the source balances.
	 */
	private VoucherBackDAO	voucherBackDAO;
	/**
	 * Resolves voucher type ids from voucher type codes in saveImpForRealPay, saveModVou and
	 * saveModVouForSa.
	 */
	private IVoucherTypeBPO	voucherTypeBo;
	/**
	 * Stores signature entries in createVou and auditVou. It starts null, so it must be injected
	 * before either method meets signature data.
	 */
	private AuditSignatureDAO	signatureDAO = null;
	/**
	 * Checks signed voucher data against inditext13 during auditVou.
	 */
	private AuditSignatureBO auditSignatureBO;
	/**
	 * Used only by findSuperCtrl to walk from a control record to its superior record.
	 */
	private ICtrlService ctrlService;
	
	public ICtrlService getCtrlService() {
		return ctrlService;
	}
	public VoucherBackDAO getVoucherBackDAO() {
		return voucherBackDAO;
	}

	public void setVoucherBackDAO(VoucherBackDAO voucherBackDAO) {
		this.voucherBackDAO = voucherBackDAO;
	}
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	public void setVoucherTypeBo(final IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	public AuditSignatureDAO getSignatureDAO() {
		return this.signatureDAO;
	}

	public void setSignatureDAO(final AuditSignatureDAO signatureDAO) {
		this.signatureDAO = signatureDAO;
	}
	
	public AuditSignatureBO getAuditSignatureBO() {
		return auditSignatureBO;
	}

	public void setAuditSignatureBO(AuditSignatureBO auditSignatureBO) {
		this.auditSignatureBO = auditSignatureBO;
	}
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	/**
	 * 通用的向工作流中发送数据
	 * @param opera:中间件的名字（发送方法、审核方法等）
	 * @param vouList:工作流上下文信息
	 * @return
	 * @throws AppException
	 */
	public HashMap wfCommon(OperatTypeDTO opera, List vouList) throws AppException {
		// Runs the workflow action named by opera for the current user's account id. The result
		// map is whatever doAction2 returns.
		return this.wfService.doAction2(opera.getOperattype(), opera.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	public PaginationDTO findVoucher(String query, PaginationDTO page) throws AppException {
		// Passes the caller's query unchanged with a null first argument. The overload below
		// passes an empty string instead.
		return this.voucherBackDAO.findVoucher(null, query, page);
	}

	public PaginationDTO findVoucher(int menuid,List stepidList, PaginationDTO page,String sqlWhere) throws AppException {
		// The where clause combines menu rights, the given workflow step ids and sqlWhere for
		// table t_payvch through appUtil.createAllWhere.
		return this.voucherBackDAO.findVoucher("",this.appUtil.createAllWhere(menuid, stepidList,sqlWhere,"t_payvch"), page);
	}
	//取控制记录的可用余额，查询失败时返回0
	public BigDecimal getRecordCurbal(int ctrlid){
		// Starts at zero, so a failed lookup yields 0 rather than null. Only AppException is
		// caught, so other runtime failures still propagate.
		BigDecimal curbal = new BigDecimal(0D);
		try {
			CtrlRecordDTO reDTO = bcService.findCtrlRecord(ctrlid,1);
			curbal = reDTO.getCurbal();
		} catch (AppException e) {
			e.printStackTrace();
		}
		return curbal;
	}
	public List getApplyBank(int ctrlid){
		
		// Returns the DAO's bank rows for the control record as they are.
		return voucherBackDAO.getApplyBank(ctrlid);
	}
	/*
	 *取实拨支付退回退款申请单数据
	 */
	public List findCtrlForSa(final int menuid,String whereSQL, PaginationDTO page) throws AppException {
		// Appending a space lets an empty whereSQL be detected: "" becomes " " and gets no "and",
		// while "t.x=1" becomes "t.x=1 and", ready for the rights clause.
		String query = whereSQL+" ";
		if(!" ".equals(query)){
			query = query + "and";
		}
		/* 关联基础档案加上权限控制*/
		query = query+this.dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'t',"t_payvch");
		// The query is never null or empty at this point, so " and " is always appended before the
		// balance filter.
		if(query!=null && !"".equals(query)){
			query = query + " and ";
		}
		// Keeps only main vouchers that have at least one t_paysub row with curbal above zero.
		query = query + "(exists (select * from t_paysub a where a.payvchid=t.billid and a.curbal>0))";
		page = this.voucherBackDAO.findVouMain(query, page);
		List result = page.getResult();
		String billid = "";
		String condition = "";
		// Builds an id list such as "12 ,34 " from the page's billids. An empty page gives the
		// always-false "1<>1", so the detail query returns no rows instead of failing on an empty
		// IN ().
		if (!result.isEmpty()) {
			for(int i=0; i<result.size(); i++){
				billid = billid + ((PayVoucherDTO)result.get(i)).getBillid()+" ";
				if (i<result.size()-1) {
					billid = billid + ",";
				}
			}
			condition = " payvchid in( "+billid+")";
		}else{
			condition = "1<>1";
		}
		
		//查询子表数据
		PaginationDTO subpage=new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		subpage=this.voucherBackDAO.findVouSub(condition,subpage);
		List detailList=subpage.getResult();
		
		HashMap map=new HashMap();
		for(int i=0;i<detailList.size();i++){
			PayApplyDTO payApplyDTO=(PayApplyDTO)detailList.get(i);
			// Each detail's amt is reset to 0.00, so the returned details carry no amount.
			payApplyDTO.setAmt(new BigDecimal("0.00"));
			List newDetails=new ArrayList();
			List existingDetails;
			newDetails.add(payApplyDTO);
			// Groups details by payvchid as a string. The first detail for a voucher starts a
			// list, and later ones are appended to it.
			if(map.containsKey(String.valueOf(payApplyDTO.getPayvchid())))
			{
				existingDetails=(ArrayList)map.get(String.valueOf(payApplyDTO.getPayvchid()));
				existingDetails.add(payApplyDTO);
				map.put(String.valueOf(payApplyDTO.getPayvchid()), existingDetails);
			}
			else
				map.put(String.valueOf(payApplyDTO.getPayvchid()), newDetails);			
		}
		List l=new ArrayList();
		for(int i=0;i<result.size();i++){
			PayVoucherDTO payApplyDTO=(PayVoucherDTO)result.get(i);
			// Attaches each voucher's detail list by billid; a voucher with no detail row gets
			// null details. The returned list holds the same voucher objects, now carrying their
			// details.
			payApplyDTO.setDetails((List)map.get(String.valueOf(payApplyDTO.getBillid())));
			l.add(payApplyDTO);
		}		
		
		
		return result;
	}
	
	/*
	 *取实拨支付退回明细数据
	 */
	public List findCtrl(final int menuid,String whereSQL, PaginationDTO page) throws AppException {
		
		// Same flow as findCtrlForSa, but it filters on t_payapp balances, builds the IN condition
		// with buildDataForIN and reads details through findSourceVouSub.
		String query = whereSQL+" ";
		if(!" ".equals(query)){
			query = query + "and";
		}
		/* 关联基础档案加上权限控制*/
		query = query+this.dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'t',"t_payvch");
		if(query!=null && !"".equals(query)){
			query = query + " and ";
		}
		query = query + "(exists (select * from t_payapp a where a.payvchid=t.billid and a.curbal>0))";
		page = this.voucherBackDAO.findVouMain(query, page);
		List result = page.getResult();
		String billid = "";
		String condition = "";
		if (!result.isEmpty()) {
			for(int i=0; i<result.size(); i++){
				// Ids are joined without spaces, for example "12,34", because buildDataForIN
				// splits on commas.
				billid = billid + ((PayVoucherDTO)result.get(i)).getBillid()+"";
				if (i<result.size()-1) {
					billid = billid + ",";
				}
			}
			// Splits the ids into IN groups of at most 500 each.
			condition = buildDataForIN(billid,"payvchid");
		}else{
			condition = "1<>1";
		}
		
		//查询子表数据
		PaginationDTO subpage=new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		subpage=this.voucherBackDAO.findSourceVouSub(condition,subpage);
		List detailList=subpage.getResult();
		
		HashMap map=new HashMap();
		for(int i=0;i<detailList.size();i++){
			PayApplyDTO payApplyDTO=(PayApplyDTO)detailList.get(i);
			payApplyDTO.setAmt(new BigDecimal("0.00"));
			List newDetails=new ArrayList();
			List existingDetails;
			newDetails.add(payApplyDTO);
			if(map.containsKey(String.valueOf(payApplyDTO.getPayvchid())))
			{
				existingDetails=(ArrayList)map.get(String.valueOf(payApplyDTO.getPayvchid()));
				existingDetails.add(payApplyDTO);
				map.put(String.valueOf(payApplyDTO.getPayvchid()), existingDetails);
			}
			else
				map.put(String.valueOf(payApplyDTO.getPayvchid()), newDetails);			
		}
		List l=new ArrayList();
		for(int i=0;i<result.size();i++){
			PayVoucherDTO payApplyDTO=(PayVoucherDTO)result.get(i);
			payApplyDTO.setDetails((List)map.get(String.valueOf(payApplyDTO.getBillid())));
			l.add(payApplyDTO);
		}		
		
		return result;
	}
	
	/*
	 *取实拨支付退回申请单数据
	 */
	public List findMainCtrl(final int menuid,String whereSQL, PaginationDTO page) throws AppException {
		String query = whereSQL+" ";
		if(!" ".equals(query)){
			query = query + "and";
		}
		/* 关联基础档案加上权限控制*/
		query = query+this.dataRightBPO.findUserDataRightByMenu(menuid,SecureUtil.getAuthUser().getAccuserid(),'t',"t_payvch");
		if(query!=null && !"".equals(query)){
			query = query + " and ";
		}
		
		// Lists only vouchers that have a t_payapp row with positive curbal.
		query = query + "(exists (select * from t_payapp a where a.payvchid=t.billid and a.curbal>0))";
		
		// The derived table exposes every t_payvch column plus curbal, which is the sum of all
		// t_payapp curbal values for that voucher. No detail rows are loaded by this method.
		String sTableName="(select b.curbal as curbal, c.* from t_payvch c left join (select sum(d.curbal) as curbal, d.payvchid from t_payapp d group by d.payvchid) b on b.payvchid = c.billid)";
		page = this.voucherBackDAO.findVouMain(sTableName, query, page);
		return page.getResult();  
	}
	/**
	 * Turns a comma-separated id string into an OR of IN clauses of up to 500 ids each. The result
	 * starts with "param = 0", and each group begins with 0 so no group is empty. For "1,2,3" and
	 * payvchid the result is " payvchid = 0   or payvchid  in (0,1,2,3)".
	 */
	public String buildDataForIN(String str,String param){
        int groupcount=500;
        //默认分组为： 当前字符串离groupcount最近 整数倍 且小于
        
        //对字符串进行分割
        String[] tmp = str.split(",");
        
        StringBuffer mainidSQL = new StringBuffer(" "+param+" = 0  ");
        int loop = tmp.length;
        
        // Runs loop/500+1 groups. 1200 ids give three groups of 500, 500 and 200. Exactly 1000 ids
        // also give three groups, and the last one is "in (0)".
        for ( int group = 1; group <= loop/groupcount+1; group++){
            StringBuffer mainid = new StringBuffer("0");
            for ( int i = (group-1)*groupcount; i < group*groupcount && i<loop; i++ ){
                mainid.append(",").append(tmp[i]);
            }
            mainidSQL.append(" or "+param+"  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
       }
        //能过走到这一步，mainidSQL应该是完全分组后的sql语句，前提是tmp!=null      
        return mainidSQL.toString();
}
	
	
	/*
	 *保存实拨支付凭证
	 */
	public HashMap saveVouForSa(final String maindata, final int vchtypeid,final int operattype) throws IOException,Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO payVchDTO=new PayVoucherDTO();
		PayApplyDTO payApp=new PayApplyDTO();	
		// Only the first voucher in the parsed JSON is used.
		jsonList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(maindata);
		payVchDTO = (PayVoucherDTO) jsonList.get(0);	
		
		// Clears status fields carried over from the source voucher, then retypes it. fromvchid
		// records the source voucher's billid.
		this.setDefaultValueForVch(payVchDTO);
    	payVchDTO.setVchtypeid(vchtypeid);
    	payVchDTO.setFromvchid(payVchDTO.getBillid());    	
		if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
			ArrayList detailList=new ArrayList();
			for(int i=0;i<payVchDTO.getDetails().size();i++){
				
				payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);
				
				// Details with a null or zero amount are dropped, so only rows with an entered
				// amount are kept.
				if(payApp.getAmt()==null||payApp.getAmt().compareTo(new BigDecimal("0.00"))==0)//排除金额为空或者0的数据
					continue;
				payApp.setVchtypeid(vchtypeid);
				// The source detail's billid becomes fromappid. Later removal and abolish calls
				// use it to restore the source balance.
				int fromAppid=payApp.getBillid();
				payApp.setFromappid(fromAppid);
		        // Looks up the control id and type recorded for the detail's fromctrlid. Both come
		        // back as strings, and a missing value makes Integer.valueOf throw
		        // NumberFormatException.
		        Map returnMap = voucherBackDAO.findFromCtrlIdForSa(payApp.getFromctrlid());
		        String toCtrlid = (String)returnMap.get("fromctrlid");
		        String toCtrlType = (String)returnMap.get("fromctrltype");
		        // Reverses direction: the detail's former toctrlid becomes its fromctrlid, and the
		        // looked-up control becomes its target.
		        payApp.setFromctrlid(payApp.getToctrlid());	//原从规则
				payApp.setToctrlid(Integer.valueOf(toCtrlid));//源单的原来规则编码
				payApp.setToctrltype(Integer.valueOf(toCtrlType));			    
			    // Forces a negative amount whatever sign was entered, so 150.00 and -150.00 both
			    // become -150.00. startamt takes the same value.
			    payApp.setAmt(payApp.getAmt().abs().negate());
			    payApp.setCurbal(payApp.getCurbal());
			    payApp.setStartamt(payApp.getAmt());//保存凭证明细金额
			    detailList.add(payApp);
			}
			payVchDTO.setDetails(detailList);
			
		}
		// The header amount is taken as sent, not recomputed from the kept details. A zero header
		// amount aborts with E000001 before any balance is touched.
		payVchDTO.setStartamt(payVchDTO.getAmt());
		if(payVchDTO.getAmt().compareTo(new BigDecimal("0.0"))==0){
			throw new AppException("E000001","金额为0，没必要保存");
		}
			
		saveList.add(payVchDTO);			
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		// Balances are updated from the built voucher before the workflow action. The
		// OperatTypeDTO's cancel flag keeps its default value.
		this.voucherBackDAO.updateCurbalForSa(saveList);
    	return this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
	/**
	 * Resets the clearing, print, posting, sending and export fields on a voucher copied from an
	 * existing one, so the copy starts with none of the source's statuses or times.
	 */
	public void setDefaultValueForVch(PayVoucherDTO oldDto) {
		
		oldDto.setPayclearid(0);
		oldDto.setPayclearcode("");
		oldDto.setPrintclearid("");
		oldDto.setPrintcleartag(0);
		oldDto.setPrinttag(0);
		oldDto.setPrintenteracctid("");
		oldDto.setPrintenteracctdate("");
		oldDto.setPrinttime("");
		oldDto.setCleartag(0);
		oldDto.setPrintenteraccttag(0);
		oldDto.setPoster(0);
		oldDto.setPosttime("");
		oldDto.setAgenceposter(0);
		oldDto.setAgenceposttime("");
		oldDto.setSendtime("");
		oldDto.setSender(0);
		oldDto.setInditext4("");
		oldDto.setInditext5("");
		oldDto.setExppayfiletag(0);
		oldDto.setExppayfiletime("");
		oldDto.setExporttag(0);
		oldDto.setExporttime("");	
		oldDto.setPaycleardate("");
		oldDto.setPaysuredate("");	
		oldDto.setText14("");	
		oldDto.setIndinumber2(0);
	}
	/*
	 * 退回退款申请单的复核过程
	 *
	 */
	public HashMap saveImpForSa(List voucherList,int vchtypeid) throws AppException{    	
		// Batch version of saveVouForSa over vouchers that are already built. Each detail's refund
		// amount is its whole remaining curbal, not the entered amount.
		List saveList = new ArrayList();
		PayApplyDTO payApp=new PayApplyDTO();	
		for(int m=0;m<voucherList.size();m++){
			PayVoucherDTO payVchDTO = (PayVoucherDTO) voucherList.get(m);			
			
	    	payVchDTO.setFromvchid(payVchDTO.getBillid());
	    	payVchDTO.setVchtypeid(vchtypeid);
	    	BigDecimal toalAmt=new BigDecimal("0.00");
			if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
				ArrayList detailList=new ArrayList();
				for(int i=0;i<payVchDTO.getDetails().size();i++){
					
					payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);
					
					// The entered amt only decides whether a detail is kept; its value is replaced
					// below.
					if(payApp.getAmt()==null||payApp.getAmt().compareTo(new BigDecimal("0.00"))==0)//排除金额为空或者0的数据
						continue;
					payApp.setVchtypeid(vchtypeid);
					int fromAppid=payApp.getBillid();
					payApp.setFromappid(fromAppid);
			        Map returnMap = voucherBackDAO.findFromCtrlIdForSa(payApp.getFromctrlid());
			        String toCtrlid = (String)returnMap.get("fromctrlid");
			        String toCtrlType = (String)returnMap.get("fromctrltype");
			        payApp.setFromctrlid(payApp.getToctrlid());
					payApp.setToctrlid(Integer.valueOf(toCtrlid));
					payApp.setToctrltype(Integer.valueOf(toCtrlType));
				   
				    // Refunds the full balance: curbal 80.00 gives amt -80.00, a new curbal of
				    // 80.00 - 80.00 = 0.00, and startamt -80.00.
				    payApp.setAmt(payApp.getCurbal().negate());
				    payApp.setCurbal(payApp.getCurbal().subtract(payApp.getAmt().abs()));
				    payApp.setStartamt(payApp.getAmt());
				    // Keeps a running total of the negated amounts, rounded half-up to two
				    // decimals; details of -80.00 and -20.00 give -100.00.
				    toalAmt = toalAmt.add((payApp.getAmt().abs().negate())).setScale(2,BigDecimal.ROUND_HALF_UP);
				   
				    detailList.add(payApp);
				}
				
				payVchDTO.setDetails(detailList);
				
			}	
			// The header amount is the total, or 0.00 when no detail qualified. Unlike
			// saveVouForSa, a zero total is not rejected.
			payVchDTO.setAmt(toalAmt);
			payVchDTO.setStartamt(toalAmt);
			saveList.add(payVchDTO);
		}				
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		// Always operation type 1, without cancel.
		operateTypeDTO.setOperattype(1);
		operateTypeDTO.setCancel(false);
		this.voucherBackDAO.updateCurbalForSa(saveList);
    	return this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}	
	/*
	 * 复核过程
	 *
	 */
	public HashMap saveImpForRealPay(List voucherList) throws AppException{    	
		// Looks up the target voucher type by code "3034". The same code chooses updateCurbal in
		// saveModVou.
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode("3034");
		int vchtypeid=vouchertype.getVchtypeid();
		List saveList = new ArrayList();
		PayApplyDTO payApp=new PayApplyDTO();
		String error="";
		for(int m=0;m<voucherList.size();m++){
			PayVoucherDTO payVchDTO = (PayVoucherDTO) voucherList.get(m);			
			BigDecimal toalAmt=new BigDecimal(0.00);	
			// Saved before the type is overwritten, because getVoucherDetailInfor needs the
			// voucher's original type.
			int oldPayVchtypeid = payVchDTO.getVchtypeid();
			
			payVchDTO.setVchtypeid(vchtypeid);  
	    	payVchDTO.setFromvchid(payVchDTO.getBillid());
	    	// The header's toctrlid takes the header's fromctrlid.
	    	payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
			if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
				ArrayList detailList=new ArrayList();
				for(int i=0;i<payVchDTO.getDetails().size();i++){
					
					payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);
					
					if(payApp.getAmt()==null||payApp.getAmt().compareTo(new BigDecimal("0.00"))==0)//排除金额为空或者0的数据
						continue;
					payApp.setVchtypeid(vchtypeid);
					// Unlike the other builders, fromappid here comes from the detail's existing
					// fromappid, not from its billid.
					int fromAppid=payApp.getFromappid();
					payApp.setFromappid(fromAppid);
					// Reads the original detail under the old type, plus the source application
					// row. An empty original list makes get(0) throw.
					List oldVoucherDetai = voucherBackDAO.getVoucherDetailInfor(fromAppid,oldPayVchtypeid);
					PayApplyDTO sourseApp=voucherBackDAO.getPayAppVoucher(fromAppid);
					Map oldVoucher = (Map)oldVoucherDetai.get(0);
					int oldVoucherToCtrlId = Integer.parseInt((String)oldVoucher.get("toctrlid"));
					int oldVoucherToCtrlType = Integer.parseInt((String)oldVoucher.get("toctrltype"));
					
					// Reverses direction: the target becomes the source row's from-control, and
					// the source becomes the original detail's to-control.
					payApp.setToctrlid(sourseApp.getFromctrlid());
					payApp.setToctrltype(sourseApp.getFromctrltype());
					payApp.setFromctrlid(oldVoucherToCtrlId);
					payApp.setFromctrltype(oldVoucherToCtrlType);	
					// Copies the payment bank fields from the header onto each detail.
					payApp.setPaymentbankacctcode(payVchDTO.getPaymentbankacctcode());
					payApp.setPaymentbankacctname(payVchDTO.getPaymentbankacctname());
					payApp.setPaymentbankname(payVchDTO.getPaymentbankname());
					payApp.setAmt(payApp.getAmt().abs().negate());
					// Balance after the refund: source curbal 100.00 with an amt of 30 gives amt
					// -30.00, curbal 70.00 and startamt 100.00.
					payApp.setCurbal(sourseApp.getCurbal().add(payApp.getAmt().abs().negate()));
					payApp.setStartamt(sourseApp.getCurbal());
				    
					toalAmt=toalAmt.add(payApp.getAmt());
				    detailList.add(payApp);
				}
				
				payVchDTO.setDetails(detailList);
				
			}	
			payVchDTO.setAmt(toalAmt);
			payVchDTO.setStartamt(toalAmt);
			// A voucher whose total is zero is left out and named in the error text; the other
			// vouchers are still saved.
			if(payVchDTO.getAmt().compareTo(new BigDecimal("0.0"))==0){
				error = error + "单据编号"+payVchDTO.getBillcode()+"的可用金额为0!";
			}else
				saveList.add(payVchDTO);
		}				
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		operateTypeDTO.setCancel(false);
		// Uses updateCurbal, not updateCurbalForSa. saveList can be empty if every voucher
		// totalled zero, and it still goes to doAction2.
		this.voucherBackDAO.updateCurbal(saveList);
    	HashMap rstMap= this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),SecureUtil.getAuthUser().getAccuserid(), saveList);
    	// Collected messages are added to the workflow result under the key "error".
    	if(!error.equals("")){
    		rstMap.put("error", error);
    	}
		return rstMap;
	}	
	/*
	 *保存实拨支付凭证
	 */
	public HashMap saveVou(final String maindata, final int vchtypeid,final int operattype) throws IOException,Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO payVchDTO=new PayVoucherDTO();
		PayApplyDTO payApp=new PayApplyDTO();	
		jsonList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(maindata);
		payVchDTO = (PayVoucherDTO) jsonList.get(0);	
		
		// Saved before retyping, because getVoucherDetailInfor needs the source voucher's type.
		int oldPayVchtypeid = payVchDTO.getVchtypeid();
		this.setDefaultValueForVch(payVchDTO);
    	payVchDTO.setVchtypeid(vchtypeid);
    	payVchDTO.setFromvchid(payVchDTO.getBillid());
    	// The header's toctrlid is set from fromctrlid here, before the detail loop overwrites
    	// fromctrlid.
    	payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
    	int businesstype = -1;
    	// Looks up BUSINESSTYPE code "57" in the dictionary. If nothing is found, businesstype
    	// stays -1, and the super-control branch then only matches details whose businesstype is
    	// -1.
    	List list = dicService.findElementInfosByCode("BUSINESSTYPE","57");
		if(list!=null && list.size()>0){
			CommonElementDTO commonElementDTO = (CommonElementDTO)list.get(0);
			businesstype = Integer.parseInt(commonElementDTO.getItemid()+"");
		}		
		if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
			ArrayList detailList=new ArrayList();
			for(int i=0;i<payVchDTO.getDetails().size();i++){
				
				payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);
				
				if(payApp.getAmt()==null||payApp.getAmt().compareTo(new BigDecimal("0.00"))==0)//排除金额为空或者0的数据
					continue;
				payApp.setVchtypeid(vchtypeid);
				int fromAppid=payApp.getBillid();
				payApp.setFromappid(fromAppid);
				// Reads the original detail under the old voucher type. An empty list makes get(0)
				// throw, and its toctrlid and toctrltype must parse as integers.
				List oldVoucherDetai = voucherBackDAO.getVoucherDetailInfor(fromAppid,oldPayVchtypeid);
				Map oldVoucher = (Map)oldVoucherDetai.get(0);
				int oldVoucherToCtrlId = Integer.parseInt((String)oldVoucher.get("toctrlid"));
				int oldVoucherToCtrlType = Integer.parseInt((String)oldVoucher.get("toctrltype"));
				
				// By default the target is the detail's own from-control. For the matching
				// business type it is replaced by the superior record of that control.
				payApp.setToctrlid(payApp.getFromctrlid());
				payApp.setToctrltype(payApp.getFromctrltype());
				if(businesstype==payApp.getBusinesstype()){
					// Must run before fromctrlid is overwritten, because it resolves the superior
					// of the current fromctrlid.
					int ctrlid = findSuperCtrl(payApp.getFromctrlid());
					payApp.setToctrlid(ctrlid);
				}
				payApp.setFromctrlid(oldVoucherToCtrlId);
				payApp.setFromctrltype(oldVoucherToCtrlType);	
				payApp.setPaymentbankacctcode(payVchDTO.getPaymentbankacctcode());
				payApp.setPaymentbankacctname(payVchDTO.getPaymentbankacctname());
				payApp.setPaymentbankname(payVchDTO.getPaymentbankname());
				// text11 to text13 receive copies of the gathering bank account code, account name
				// and bank name.
				payApp.setText11(payApp.getGatheringbankacctcode());
				payApp.setText12(payApp.getGatheringbankacctname());
				payApp.setText13(payApp.getGatheringbankname());
				// The header's fromctrlid is overwritten for every kept detail, so the last kept
				// detail's value remains.
				payVchDTO.setFromctrlid(oldVoucherToCtrlId);
				payApp.setAmt(payApp.getAmt().abs().negate());
			    payApp.setCurbal(payApp.getCurbal());
			    payApp.setStartamt(payApp.getAmt());
			    detailList.add(payApp);
			}
			payVchDTO.setDetails(detailList);
			
		}
		// The header amount is taken as sent. A zero amount aborts with E000001 before balances
		// change.
		payVchDTO.setStartamt(payVchDTO.getAmt());
		payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
		payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
		payVchDTO.setText13(payVchDTO.getGatheringbankname());
		if(payVchDTO.getAmt().compareTo(new BigDecimal("0.0"))==0){
			throw new AppException("E000001","金额为0，没必要保存");
		}
			
		saveList.add(payVchDTO);			
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		this.voucherBackDAO.updateCurbal(saveList);
    	return this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
    /**
     * Loads control record itKey under type 1 together with its relations, takes the first
     * relation, and returns the ctrlid of the superior record named by its superid and ctrltypeid.
     * Missing relations or a superid of 0 raise E000001.
     */
    private int findSuperCtrl(int itKey) throws AppException {
    	CtrlTypeDTO ctrltype = this.ctrlService.findCtrltypeByID(1);
		CtrlRecordDTO ctrlRec = this.ctrlService.getCtrlRecord(itKey, 1, false);
		this.ctrlService.findCtrlRelationRecord(ctrlRec, ctrltype);
		if(ctrlRec.getRelations()==null||ctrlRec.getRelations().size()==0)
			throw new AppException("E000001","未查询到本年预提列支核销数!");
		CtrlRelationDTO relation = (CtrlRelationDTO)ctrlRec.getRelations().get(0);
		if(0==relation.getSuperid())
			throw new AppException("E000001","未查询到本年预提列支核销数!");
		ctrlRec = this.ctrlService.getCtrlRecord(relation.getSuperid(), relation.getCtrltypeid(), false);
		return ctrlRec.getCtrlid();
    }

	/**
	 *新增单据
	 * @param vouList 单据列表
	 * @return
	 * @throws AppException
	 * @throws Exception 
	 */
	public List createVou(List vouList) throws AppException, Exception {
		//doAction前检查、复核
		vouList = this.initWf(vouList);
		// Collects the vouchers checked by initWf. The list is replaced by the DAO's result before
		// ledger posting.
		List list = new ArrayList();
		// The dictionary id for printtag code "0" is stamped on each new voucher and on each
		// detail's printenteraccttag.
		int unPrintedTag = this.dicService.getIDByCode("printtag", "0");
		
		String signatureInfo="";//业务系统提交的签章信息
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			
			
			// The signature JSON is taken from the first voucher with a nonempty inditext2 and
			// later applied to every voucher in the batch. inditext2 is cleared on all of them
			// before saving.
			if(vouDTO.getInditext2()!=null&&!vouDTO.getInditext2().equals("")&&signatureInfo.equals(""))
			signatureInfo=vouDTO.getInditext2();//业务系统提交的签章信息，只取一次，放到signaturedao里面保存
			
			vouDTO.setInditext2("");
			
			// init with 1 runs before the billcode is drawn from paService.getVchSerialRuleID.
			super.init(1, wfContextDTO, vouDTO);			
			vouDTO.setPrinttag(unPrintedTag);
			vouDTO.setBillcode(this.paService.getVchSerialRuleID(vouDTO));
			vouDTO.setPosttime(null);
			vouDTO.setPoster(0);
			//支付时间为空时取创建时间
			String payDate =vouDTO.getText14();
			if(null==payDate || "".equals(payDate))
				vouDTO.setText14(vouDTO.getCreatetime());
			if(vouDTO.getDetails()!=null&&vouDTO.getDetails().size()>0)
			{
				Iterator iter=vouDTO.getDetails().iterator();
				while(iter.hasNext())
				{
					PayApplyDTO subVou=(PayApplyDTO)iter.next();
					subVou.setPrintenteraccttag(unPrintedTag);
					if(null!=payDate && !"".equals(payDate))
						subVou.setText14(payDate);
					else
						subVou.setText14(vouDTO.getCreatetime());	
				}
				
			}
			
			//保存用途
			this.saveUses(vouDTO.getCreater()+"", vouDTO.getText10());
			//保存摘要
			this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
			
			list.add(vouDTO);
		}
		// Bank account rules and bank info are applied to the whole list before the DAO creates
		// the vouchers.
		list = this.calBankAccRule(list);
		this.setBankAccInfo(list);
		list = this.voucherBackDAO.createVou(list);
		
		//保存签章信息
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			//如果有签章信息则保存
            if(!signatureInfo.equals("")){
            	// Each voucher gets one signature row per JSON entry, signed over billcode,
            	// createtime, gathering account and amount.
            	List listkey=IfmisJsonUtils.JsonToMap(signatureInfo);
            	for (int i = 0; i < listkey.size(); i++) {
    				HashMap m = (HashMap) listkey.get(i);
    				String name = m.get("name")+"";
    				String sel =m.get("Sels")+"";
    				String selsign =m.get("selsign")+"";
    				//签名原文：国库支付凭证编号+填证日期（数据库时间戳）＋收款人开户行账号+单据金额
    				String orgdata=vouDTO.getBillcode()+","+vouDTO.getCreatetime()+","+vouDTO.getGatheringbankacctcode()+","+vouDTO.getAmt().setScale(2);
    				this.signatureDAO.insertSel(this.checkCancel(new ArrayList(vouList)),vouDTO.getVchtypeid(),wfContextDTO.getStep().getStepid(),vouDTO.getBillid(),sel,name,selsign,orgdata);//保存签章信息
    			}            	
            }  
            vouDTO.setInditext2("");
        }
		// Posts each created voucher to the ledger, with billids set to its own billid.
		for (Iterator it = list.iterator(); it.hasNext();) {
			VouDTO vouDTO = (VouDTO)it.next();
			vouDTO.setBillids(vouDTO.getBillid()+"");
			this.bcService.saveGLVoucher(vouDTO);
		}
		// Logs the batch against both the main and the sub table.
		super.doCommLog(vouList, new String[] {
				this.voucherBackDAO.mainTable, this.voucherBackDAO.subTable }, 1,
				true);
		return vouList;
	}
	public PaginationDTO findVouByCa(int menuid,List stepIdList,PaginationDTO page,String sPanel, String sortCondition) throws AppException{
		// Builds the where clause from menu rights, step ids and the panel filter, then pages with
		// the given sort condition.
		String query = this.appUtil.createAllWhere(menuid, stepIdList, sPanel, "t_payvch");
		page = this.voucherBackDAO.findVouMain(query, page,sortCondition);
		return page;
	}
	
	public PayVoucherDTO findVouById(String billid) throws AppException {
		return this.voucherBackDAO.findOriDTOById(billid);
	}
	
	
	/**
	 * Loads vouchers for a comma-separated billid list and replaces each lastupdatetime with the
	 * caller's value at the same position. A null timestamp list raises AppException first, and a
	 * shorter list makes the array access fail.
	 */
	private List findVouByIds(String billids,String lastupdatetimes) throws AppException {
		String[] billid = billids.split(",");
		
		if(lastupdatetimes==null) throw new AppException("0","billid与lastupdatetimes个数不一致！");
		String[] lastupdatetimeStrings = lastupdatetimes.split(",");
			
		List result = new ArrayList();
		for (int index = 0; index < billid.length; index++) {
			PayVoucherDTO dto = this.voucherBackDAO.findOriDTOById(billid[index]);
				
			dto.setLastupdatetime(new Long(lastupdatetimeStrings[index]));
			result.add(dto);						
		}		
		
		return result;
	}
	/**
	 * Prepares a saved refund for editing on the t_paysub side: amounts are shown as positive, and
	 * each detail's curbal is refreshed from its source row through fromappid.
	 */
	public List findCtrlForModifyForSa(String billid)
		throws AppException {
		List vouList = new ArrayList();
		PayVoucherDTO payVoucherDTO = findVouById(billid);
		payVoucherDTO.setAmt(payVoucherDTO.getAmt().abs());
		for(Iterator iter = payVoucherDTO.getDetails().iterator();iter.hasNext();){
			PayApplyDTO payApp = (PayApplyDTO)iter.next();
			payApp.setAmt(payApp.getAmt().abs());
				int fromAppId = payApp.getFromappid();
				VouDTO fromApp = this.voucherBackDAO.findOriPayDTOForSa(String.valueOf(fromAppId));
				payApp.setCurbal(fromApp.getCurbal());
		}
		vouList.add(payVoucherDTO);					
		return vouList;
	}
	/**
	 * Same preparation on the t_payapp side, reading source rows through findOriPayDTO.
	 */
	public List findCtrlForModify(String billid)
		throws AppException {
		List vouList = new ArrayList();
		PayVoucherDTO payVoucherDTO = findVouById(billid);
		payVoucherDTO.setAmt(payVoucherDTO.getAmt().abs());
		for(Iterator iter = payVoucherDTO.getDetails().iterator();iter.hasNext();){
			PayApplyDTO payApp = (PayApplyDTO)iter.next();
			payApp.setAmt(payApp.getAmt().abs());
			int fromAppId = payApp.getFromappid();
			VouDTO fromApp = this.voucherBackDAO.findOriPayDTO(String.valueOf(fromAppId));
			payApp.setCurbal(fromApp.getCurbal());
		}
		vouList.add(payVoucherDTO);					
		return vouList;
	}
	/*
	 * 实拨退款、支付申请退回重填
	 */
	public HashMap saveModVou(final String maindata, String vouchTypeCode,final int operattype) throws IOException,Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO payVchDTO=new PayVoucherDTO();
		PayApplyDTO payApp=new PayApplyDTO();	
		
		// Resolves the voucher type from the code; the result is used for the header and for every
		// detail.
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		
		jsonList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(maindata);
		payVchDTO = (PayVoucherDTO) jsonList.get(0);	
		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
		// Marks the voucher as a modification and sets toctrltype 1 on the header.
		payVchDTO.setModify(true);
		payVchDTO.setToctrltype(1);
		BigDecimal payVchAmt = new BigDecimal(0.0);
		if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
			ArrayList detailList=new ArrayList();
			for(int i=0;i<payVchDTO.getDetails().size();i++){				
				payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);		
			    // vchtypeid is set even on details that are then skipped.
			    payApp.setVchtypeid(vouchertype.getVchtypeid());
			    // Only null amounts are skipped here, so zero-amount details are kept;
			    // saveModVouForSa drops those too.
			    if(payApp.getAmt()==null)//排除金额为空的数据
			    	continue;
			    // The header amount is rebuilt from the details as the sum of negated amounts;
			    // details of 30 and 20 give -50.
			    payVchAmt = payVchAmt.add(payApp.getAmt().abs().negate());
			    payApp.setAmt(payApp.getAmt().abs().negate());
			    payApp.setCurbal(payApp.getCurbal());
			    payApp.setStartamt(payApp.getAmt());
			    payApp.setText11(payApp.getGatheringbankacctcode());
				payApp.setText12(payApp.getGatheringbankacctname());
				payApp.setText13(payApp.getGatheringbankname());
			    detailList.add(payApp);
			}
			payVchDTO.setDetails(detailList);
		}
		payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
		payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
		payVchDTO.setText13(payVchDTO.getGatheringbankname());
		payVchDTO.setAmt(payVchAmt);
		payVchDTO.setStartamt(payVchAmt);
		saveList.add(payVchDTO);			
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		// Code "3034", in any case, updates balances with updateCurbal. Any other code uses
		// updateCurbalForSa.
		if("3034".equalsIgnoreCase(vouchTypeCode))
			this.voucherBackDAO.updateCurbal(saveList);
		else
			this.voucherBackDAO.updateCurbalForSa(saveList);
    	return this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
	/*
	 * 实拨退款、支付申请退回重填
	 */
	public HashMap saveModVouForSa(final String maindata, String vouchTypeCode,final int operattype) throws IOException,Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO payVchDTO=new PayVoucherDTO();
		PayApplyDTO payApp=new PayApplyDTO();	
		
		VoucherTypeDTO vouchertype = this.voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		
		jsonList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(maindata);
		payVchDTO = (PayVoucherDTO) jsonList.get(0);	
		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
		payVchDTO.setModify(true);
		payVchDTO.setToctrltype(1);
		BigDecimal payVchAmt = new BigDecimal(0.0);
		if(payVchDTO.getDetails()!=null&&payVchDTO.getDetails().size()>0){
			ArrayList detailList=new ArrayList();
			for(int i=0;i<payVchDTO.getDetails().size();i++){				
				payApp = (PayApplyDTO)payVchDTO.getDetails().get(i);		
			    payApp.setVchtypeid(vouchertype.getVchtypeid());
			    // Unlike saveModVou, zero amounts are skipped as well, and the gathering bank
			    // fields are not copied into text11 to text13.
			    if(payApp.getAmt()!=null&&payApp.getAmt().compareTo(new BigDecimal("0.00"))!=0){
			    	payVchAmt = payVchAmt.add(payApp.getAmt().abs().negate());
				    payApp.setAmt(payApp.getAmt().abs().negate());
				    payApp.setCurbal(payApp.getCurbal());
				    payApp.setStartamt(payApp.getAmt());
				    detailList.add(payApp);
			    }
			}
			payVchDTO.setDetails(detailList);
		}
		payVchDTO.setAmt(payVchAmt);
		payVchDTO.setStartamt(payVchAmt);
		saveList.add(payVchDTO);			
		//更新可用金额					
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		if("3034".equalsIgnoreCase(vouchTypeCode))
			this.voucherBackDAO.updateCurbal(saveList);
		else
			this.voucherBackDAO.updateCurbalForSa(saveList);
    	return this.wfService.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveList);
	}
	
	public List updateVou(List vouList) throws AppException {
		vouList = this.initWf(vouList);
		// A null or empty list from initWf is returned unchanged, without logging.
		if(vouList!=null&&vouList.size()!=0)
		{
			List list = new ArrayList();
			for (Iterator it = vouList.iterator(); it.hasNext();) {
				WfContextDTO wfContextDTO = (WfContextDTO) it.next();
				PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			
				// init with 3 runs first. The stored copy is then read so that the DAO update and
				// bcService.doAction can compare old and new.
				super.init(3, wfContextDTO, vouDTO);
				PayVoucherDTO oriVouDTO = this.voucherBackDAO.findOriDTO2(vouDTO);
			
				this.voucherBackDAO.updateVou(vouDTO, oriVouDTO);
			
				this.bcService.doAction(oriVouDTO, vouDTO);
			
				//保存用途
				this.saveUses(vouDTO.getCreater()+"", vouDTO.getText10());
				//保存摘要
				this.saveSummarys(vouDTO.getCreater()+"", vouDTO.getText5());
			
				list.add(vouDTO);
			}
		
			super.doCommLog(vouList, new String[] {
					this.voucherBackDAO.mainTable, this.voucherBackDAO.subTable }, 1,
					true);
			return vouList;
		}
		return vouList;	
	}
	/*
	 * 删除退款凭证，恢复t_paysub表中的可用金额
	 *
	 */
	public HashMap removeVouForSa(final String billids,final String lastupdatetimes) throws AppException{    	
		// Only the default cancel flag of this new OperatTypeDTO is used; the operation is fixed
		// at 2.
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
    	List vouList=findVouByIds(billids,lastupdatetimes);		

		for(Iterator iter=vouList.iterator();iter.hasNext();){
			VouDTO refundVou = (VouDTO)iter.next();
			List detail = refundVou.getDetails();
			for(Iterator iterator=detail.iterator();iterator.hasNext();){
				PayApplyDTO refundDetail = (PayApplyDTO)iterator.next();
				// Restores the source t_paysub balance by the refund's absolute amount: curbal
				// 20.00 with a refund of -80.00 becomes 100.00. The restore runs before the
				// workflow call.
				VouDTO fromApp = this.voucherBackDAO.findOriPayDTOForSa(String.valueOf(refundDetail.getFromappid()));
				HashMap hm = new HashMap();
	    		hm.put("curbal",fromApp.getCurbal().add(refundDetail.getAmt().abs()));
				this.voucherBackDAO.updateData(new String[]{ "curbal"},hm, "billid = "+ refundDetail.getFromappid(),"t_paysub");
			}
		}
    	return this.wfService.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}	
	
	public HashMap removeVou(final String billids,final String lastupdatetimes) throws AppException{    	
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
    	List vouList=findVouByIds(billids,lastupdatetimes);		

		for(Iterator iter=vouList.iterator();iter.hasNext();){
			VouDTO refundVou = (VouDTO)iter.next();
			List detail = refundVou.getDetails();
			for(Iterator iterator=detail.iterator();iterator.hasNext();){
				PayApplyDTO refundDetail = (PayApplyDTO)iterator.next();
				// Same restore, applied to the source t_payapp row.
				VouDTO fromApp = this.voucherBackDAO.findSourceOriPayDTO(String.valueOf(refundDetail.getFromappid()));
				HashMap hm = new HashMap();
	    		hm.put("curbal",fromApp.getCurbal().add(refundDetail.getAmt().abs()));
				this.voucherBackDAO.updateData(new String[]{ "curbal"},hm, "billid = "+ refundDetail.getFromappid(),"t_payapp");
			}
		}
    	return this.wfService.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}	
	
	public HashMap sendOrLastAuditVou(final String billids,final String lastupdatetimes,
			String auditInfo, OperatTypeDTO operateTypeDTO) throws AppException {
		// The literal string "undefined" from the caller is treated as an empty audit opinion.
		if("undefined".equals(auditInfo))
			auditInfo = "";
		List vouList = this.findVouByIds(billids, lastupdatetimes);
		for(int i=0;i<vouList.size();i++){
			((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditInfo);
		}
		// For operation 50 without cancel, any expense function returned by checkFunc stops the
		// send. An errorinfo map is returned instead of calling the workflow.
		if(operateTypeDTO.getOperattype()==50&&!operateTypeDTO.isCancel()){
			List list = this.checkFunc(vouList);
			if(list.size()>0)return this.getErrorMap(list);
		}
		return this.wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	/**
	 * 复核，去回单或去补单 增加可编辑主、子表信息项，回单和补单都调此方法
	 * @param billids
	 * @param lastupdatetimes
	 * @param auditInfo
	 * @param operateTypeDTO
	 * @param vouListJson
	 * @return
	 * @throws AppException
	 * @throws Exception 
	 * @throws IOException 
	 */
	public HashMap sendOrLastAuditVou(final String billids,final String lastupdatetimes,
			String auditInfo, OperatTypeDTO operateTypeDTO,String vouListJson) 
		throws AppException, IOException, Exception 
	{
		// Edited fields from the JSON are applied only when it parses to at least one voucher.
		// Otherwise the call falls back to the overload without JSON.
		if(null!=vouListJson && !"".equals(vouListJson))
		{
			List newVouList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(vouListJson);
			if(null!=newVouList && newVouList.size()>0)
			{
				if("undefined".equals(auditInfo))
					auditInfo = "";
				List vouList = this.findVouByIds(billids, lastupdatetimes);
				for(int i=vouList.size()-1;i>=0;i--)
				{
					PayVoucherDTO oldPayDto = (PayVoucherDTO)vouList.get(i);
					oldPayDto.setAuditOpinion(auditInfo);
					for(int j=newVouList.size()-1;j>=0;j--)
					{
						PayVoucherDTO newPayDto = (PayVoucherDTO)newVouList.get(j);
						String inditext13;
						// Copies indinumber7, inditext13 and inditext16 onto the loaded voucher
						// with the same billid, but only when the incoming inditext13 is nonempty.
						if(newPayDto.getBillid()==oldPayDto.getBillid() && null!=(inditext13=newPayDto.getInditext13())
								&& !"".equals(inditext13))
						{
							oldPayDto.setIndinumber7(newPayDto.getIndinumber7());
							oldPayDto.setInditext13(inditext13);
							oldPayDto.setInditext16(newPayDto.getInditext16());
						}
					}
				}
				if(operateTypeDTO.getOperattype()==50&&!operateTypeDTO.isCancel())
				{
					List list = this.checkFunc(vouList);
					if(list.size()>0)
						return this.getErrorMap(list);
				}
				return this.wfService.doAction2(operateTypeDTO.getOperattype(),
						operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
						vouList);
			}
			else //回单不需要修改主、子表数据
			{
				return this.sendOrLastAuditVou(billids, lastupdatetimes, auditInfo, operateTypeDTO);
			}
			
		}
		else
			return this.sendOrLastAuditVou(billids, lastupdatetimes, auditInfo, operateTypeDTO);
	}
	
	/**
	 * 复核，去回单或去补单
	 * @param billids
	 * @param lastupdatetimes
	 * @param auditInfo
	 * @param operateTypeDTO
	 * @return
	 * @throws AppException
	 */
	public HashMap sendOrLastAuditVouForSa(final String billids,final String lastupdatetimes,
			String auditInfo, OperatTypeDTO operateTypeDTO,String sels) throws AppException {
		
		// Besides the audit opinion, sels is stored in inditext2 on each voucher; auditVou parses
		// that field as signature JSON.
		List vouList = this.findVouByIds(billids, lastupdatetimes);
		for(int i=0;i<vouList.size();i++){
			((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditInfo);
			((PayVoucherDTO)vouList.get(i)).setInditext2(sels);
		}
		if(operateTypeDTO.getOperattype()==50&&!operateTypeDTO.isCancel()){
			List list = this.checkFunc(vouList);
			if(list.size()>0)return this.getErrorMap(list);
		}
		return this.wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	/**
	 * 复核，去回单或去补单 增加可编辑主、子表信息项，回单和补单都调此方法
	 * @param billids
	 * @param lastupdatetimes
	 * @param auditInfo
	 * @param operateTypeDTO
	 * @param vouListJson
	 * @return
	 * @throws AppException
	 * @throws Exception 
	 * @throws IOException 
	 */
	public HashMap sendOrLastAuditVouForSa(final String billids,final String lastupdatetimes,
			String auditInfo, OperatTypeDTO operateTypeDTO,String sels,String vouListJson) 
		throws AppException, IOException, Exception 
	{
		if(null!=vouListJson && !"".equals(vouListJson))
		{
			List newVouList = (ArrayList)IfmisJsonUtils.JsonToPayVchAccredit(vouListJson);
			if(null!=newVouList && newVouList.size()>0)
			{
				// This path sets the audit opinion but not sels; only the fallback overload stores
				// sels in inditext2.
				List vouList = this.findVouByIds(billids, lastupdatetimes);
				for(int i=vouList.size()-1;i>=0;i--)
				{
					PayVoucherDTO oldPayDto = (PayVoucherDTO)vouList.get(i);
					oldPayDto.setAuditOpinion(auditInfo);
					for(int j=newVouList.size()-1;j>=0;j--)
					{
						PayVoucherDTO newPayDto = (PayVoucherDTO)newVouList.get(j);
						String inditext13;
						if(newPayDto.getBillid()==oldPayDto.getBillid() && null!=(inditext13=newPayDto.getInditext13())
								&& !"".equals(inditext13))
						{
							oldPayDto.setIndinumber7(newPayDto.getIndinumber7());
							oldPayDto.setInditext13(inditext13);
							oldPayDto.setInditext16(newPayDto.getInditext16());
						}
					}
				}
				if(operateTypeDTO.getOperattype()==50&&!operateTypeDTO.isCancel())
				{
					List list = this.checkFunc(vouList);
					if(list.size()>0)
						return this.getErrorMap(list);
				}
				return this.wfService.doAction2(operateTypeDTO.getOperattype(),
						operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
						vouList);
			}
			else //回单不需要修改主、子表数据
			{
				return this.sendOrLastAuditVouForSa(billids, lastupdatetimes, auditInfo, operateTypeDTO,sels);
			}
			
		}
		else
			return this.sendOrLastAuditVouForSa(billids, lastupdatetimes, auditInfo, operateTypeDTO,sels);
	}
	
	public void deleteVou(List vouList) throws AppException {
		vouList = this.initWf(vouList);
		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			// billcode is taken from text18 before init runs with 2.
			payVoucherDTO.setBillcode(payVoucherDTO.getText18());
			super.init(2, wfContextDTO, payVoucherDTO);
			// Ledger vouchers are deleted only when an account node with a nonzero itemid is set.
			if(payVoucherDTO.getAccountnode()!=null&&payVoucherDTO.getAccountnode().getItemid()!=0){
				this.bcService.deleteGLVoucher(payVoucherDTO);				
			}

			list.add(payVoucherDTO);
		}

		// All vouchers are deleted in a single DAO call after the loop.
		this.voucherBackDAO.deleteVou(list);
	}
	
	public List auditVou(List vouList) throws Exception{
		boolean isFinish = false;
		boolean isCancel = false;
		vouList = this.initWf(vouList);
		if(vouList==null||vouList.size()==0)
			return vouList;
		// When cancelling, the contexts are reloaded from the log. A finish is checked only when
		// not cancelling.
		if(super.checkCancel(new ArrayList(vouList))){
			//取消
			isCancel=true;
			vouList = this.voucherBackDAO.findLog(vouList);
		}		
		if (!isCancel && super.checkFinish(new ArrayList(vouList)))
			isFinish = true;
		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			super.init(7, wfContextDTO, vouDTO);
			// The signed text is billcode, createtime, gathering account and amount at two
			// decimals.
			String orgdata=vouDTO.getBillcode()+","+vouDTO.getCreatetime()+","+vouDTO.getGatheringbankacctcode()+","+vouDTO.getAmt().setScale(2);
			//验证签名数据是否被篡改
    		if (!isCancel && wfContextDTO.getOperattype()!=13 && this.auditSignatureBO.
    				chekSignData(orgdata, vouDTO.getInditext13(), vouDTO.getVchtypeid())) {
				throw new AppException("0000001", "单号为" + vouDTO.getBillcode()
						+ "的单据被篡改过");
			}
    		//保存签名信息
    		if(vouDTO.getInditext2()!=null&&!vouDTO.getInditext2().equals("")){
    			List listkey=IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
            	for (int i = 0; i < listkey.size(); i++) {
            		HashMap m = (HashMap) listkey.get(i);
            		String name = m.get("name")+"";
            		String sel =m.get("Sels")+"";
            		String selsign =m.get("selsign")+"";
            		//签名原文：国库支付凭证编号+填证日期（数据库时间戳）＋收款人开户行账号+单据金额
            		orgdata=vouDTO.getBillcode()+","+vouDTO.getCreatetime()+","+vouDTO.getGatheringbankacctcode()+","+vouDTO.getAmt().setScale(2);
            		this.signatureDAO.insertSel(this.checkCancel(new ArrayList(vouList)),vouDTO.getVchtypeid(),wfContextDTO.getStep().getStepid(),vouDTO.getBillid(),sel,name,selsign,orgdata);//保存签章信息
            	}                         	
            }
    		vouDTO.setInditext2("");
    		
		    // For operation 50, the send time is the system accounting date and the sender is the
		    // acting user; a cancel clears both.
		    if(wfContextDTO.getOperattype()==50){
		    	if(!isCancel){
			    	vouDTO.setSendtime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
			    	vouDTO.setSender(vouDTO.getUserid());
		    	} 
			    else {
			    	vouDTO.setSendtime(null);
			    	vouDTO.setSender(0);
			    }
		    }
			vouDTO.setTableName("t_payvch");
			vouDTO.setFrom(false);
			// On the last step, post time, poster and last audit date come from the accounting
			// date. Otherwise they are cleared only when checkAcctNode holds.
			if (isFinish) {
				vouDTO.setPosttime(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
				vouDTO.setPoster(vouDTO.getUserid());
				vouDTO.setLastauditdate(this.sysSetService.findSystemSetByCode("acctdate").getParamdata());
			}
			else if (this.checkAcctNode(vouDTO)){
				vouDTO.setPosttime(null);
				vouDTO.setPoster(0);
				vouDTO.setLastauditdate("");
			}
			// The stored copy is read before the batch update, so bcService.doAction can compare
			// it with the new state; that ledger call runs only when checkAcctNode holds.
			PayVoucherDTO oriVouDTO = this.voucherBackDAO.findOriDTO2(vouDTO);
			if (this.checkAcctNode(vouDTO))				
				this.bcService.doAction(oriVouDTO, vouDTO);
			
			// On cancel, signatures for this bill and voucher type from steps after the previous
			// step are set to status 3.
			if(isCancel){
				//取消时，将前一节点之后的签名信息置为无效
				this.voucherBackDAO.executeUpdate("update t_auditsignature t set t.status=3 where t.wfstepid > "+wfContextDTO.getPrestepid()+
						" and t.billid="+ vouDTO.getBillid()+" and t.vchtypeid=" +vouDTO.getVchtypeid(),null);
			}
			
			list.add(vouDTO);
		}

		// All vouchers are updated together after the loop.
		list = this.voucherBackDAO.updateVouPart(list);
		
					
		super.doCommLog(vouList, new String[] {
				this.voucherBackDAO.mainTable, this.voucherBackDAO.subTable }, 1,
				true);
		return vouList;
	}
	public Map findVouByBillcode(ArrayList billcodes) throws AppException {
		Map returnMap = new HashMap();
		
		List result = new ArrayList();
		StringBuffer errorMessage = new StringBuffer("");
		
		// Looks up each billcode separately. A failed lookup adds a message ending in "<br/>" to
		// the error text, and the loop continues. "error" is empty when every lookup succeeds.
		for(int index=0;index<billcodes.size();index++){
			String billcode=billcodes.get(index).toString();
			try {
			PayVoucherDTO dto = this.voucherBackDAO.findOriDTOBybillcode(billcode);
			result.add(dto);			
			}catch(Exception e) {
				errorMessage.append("Billcode ："+billcode+" "+ e.getMessage()+"<br/>");
			}
						
		}
		
		returnMap.put("result",result);
		returnMap.put("error",errorMessage.toString());
		
		return returnMap;
	}
	
	/**
	 * Returns a map whose "errorinfo" entry holds one message per row, keyed "0", "1" and so on in
	 * list order.
	 */
	private HashMap getErrorMap(List list){
		HashMap errorMap = new HashMap();
		HashMap tempMap = new HashMap();
		for(int i=0;i<list.size();i++){
			HashMap map = (HashMap)list.get(i);
			tempMap.put(""+i,"科目"+map.get("code")+"-"+map.get("name")+"被停用，不允许发送！");
		}
		errorMap.put("errorinfo",tempMap);
		return errorMap;
	}
	/**
	 * Builds one IN list from every voucher's expfunc, starting with 0 so an empty list still
	 * gives valid SQL. Returns t_pubfunc rows whose status is the dictionary id for STATUS code
	 * "9".
	 */
	private List checkFunc(List vouList) throws AppException{
		int statusFlag = this.dicService.getIDByCode("STATUS", "9");
		StringBuffer sql = new StringBuffer();
		sql.append("select itemid,code,name from t_pubfunc where itemid in (0");
		for(int i=0;i<vouList.size();i++){
			PayVoucherDTO payVchDTO = (PayVoucherDTO)vouList.get(i);
			sql.append(",");
			sql.append(payVchDTO.getExpfunc());
		}
		sql.append(") and status="+statusFlag);
		return this.voucherBackDAO.executeQuery(sql.toString(), null);
	}
	/**
	 * 退回
	 * 
	 * @param vouList
	 * @return
	 * @throws Exception 
	 */
	public List abolishReturnVou(List vouList) throws Exception {
		vouList = this.initWf(vouList);
		if(vouList==null||vouList.size()==0)
			return vouList;
		// For a cancel the contexts are reloaded from the log before processing.
		if(super.checkCancel(new ArrayList(vouList))){			
			vouList = this.voucherBackDAO.findLog(vouList);
		}
		List list = new ArrayList();
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName("t_payvch");
			super.init(7, wfContextDTO, vouDTO);
			// The ledger voucher is deleted for every voucher, with no account-node check as in
			// deleteVou.
			this.bcService.deleteGLVoucher(vouDTO);// 同步删除核算凭证			
			
			list.add(vouDTO);
		}

		// Main rows are updated and sub rows cleared, then the batch is logged. Only after that
		// does deletePaySub run for each voucher.
		this.voucherBackDAO.updateVouPart(list);
		this.voucherBackDAO.clearSub(list);
		super.doCommLog(vouList, new String[] {
				this.voucherBackDAO.mainTable, this.voucherBackDAO.subTable }, 1,
				true);
		for(int i=0;i<list.size();i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)list.get(i);
			this.voucherBackDAO.deletePaySub(vouDTO);
		}
		return vouList;
	}
	
	public HashMap abolishVouForSa(final String billids,HashMap map1, final String lastupdatetime) throws AppException{    	
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		// Operation 51, without cancel.
		operateTypeDTO.setOperattype(51);
		operateTypeDTO.setCancel(false);
    	List vouList=this.findVouByIds(billids,lastupdatetime);	
    	for(int i=0;i<vouList.size();i++){
    		PayVoucherDTO payvchdto= (PayVoucherDTO)vouList.get(i);
    		// map1 is keyed by billid string and supplies the audit opinion, lastupdatetime and
    		// inditext2. A billid missing from map1 yields null, and the getter call then throws.
    		payvchdto.setAuditOpinion(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getAuditOpinion());
    		payvchdto.setLastupdatetime(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getLastupdatetime());
    		payvchdto.setInditext2(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getInditext2());
    	}
    	//修改t_paysub表中的可用金额
		for(Iterator iter=vouList.iterator();iter.hasNext();){
			VouDTO refundVou = (VouDTO)iter.next();
			List detail = refundVou.getDetails();
			for(Iterator iterator=detail.iterator();iterator.hasNext();){
				PayApplyDTO refundDetail = (PayApplyDTO)iterator.next();
				VouDTO fromApp = this.voucherBackDAO.findOriPayDTOForSa(String.valueOf(refundDetail.getFromappid()));
				HashMap hm = new HashMap();
	    		// Adds the refund's absolute amount back to the source t_paysub row before the
	    		// workflow call.
	    		hm.put("curbal",fromApp.getCurbal().add(refundDetail.getAmt().abs()));
				this.voucherBackDAO.updateData(new String[]{ "curbal"},hm, "billid = "+ refundDetail.getFromappid(),"t_paysub");
			}
		}		
		return this.wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	public HashMap abolishVou(final String billids,HashMap map1, final String lastupdatetime) throws AppException{    	
		OperatTypeDTO operateTypeDTO=new OperatTypeDTO();
		operateTypeDTO.setOperattype(51);
		operateTypeDTO.setCancel(false);
    	List vouList=this.findVouByIds(billids,lastupdatetime);	
    	for(int i=0;i<vouList.size();i++){
    		PayVoucherDTO payvchdto= (PayVoucherDTO)vouList.get(i);
    		payvchdto.setAuditOpinion(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getAuditOpinion());
    		payvchdto.setLastupdatetime(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getLastupdatetime());
    		payvchdto.setInditext2(((PayVoucherDTO)map1.get(payvchdto.getBillid()+"")).getInditext2());
    	}
    	//修改t_payapp表中的可用金额
		for(Iterator iter=vouList.iterator();iter.hasNext();){
			VouDTO refundVou = (VouDTO)iter.next();
			List detail = refundVou.getDetails();
			for(Iterator iterator=detail.iterator();iterator.hasNext();){
				PayApplyDTO refundDetail = (PayApplyDTO)iterator.next();
				VouDTO fromApp = this.voucherBackDAO.findSourceOriPayDTO(String.valueOf(refundDetail.getFromappid()));
				HashMap hm = new HashMap();
	    		// Adds the refund's absolute amount back to the source t_payapp row before the
	    		// workflow call.
	    		hm.put("curbal",fromApp.getCurbal().add(refundDetail.getAmt().abs()));
				this.voucherBackDAO.updateData(new String[]{ "curbal"},hm, "billid = "+ refundDetail.getFromappid(),"t_payapp");
			}
		}		
		return this.wfService.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	/**
	 * 通过单位凭证ID找该凭证下的所有申请单
	 * @param billid 单位凭证ID
	 * @return
	 */
	public List findPayappByVchId(String billid) {
		//查询子表数据
		String condition = " payvchid = "+Long.parseLong(billid.trim())+"";
		// billid is trimmed and parsed as a long for the condition above, so non-numeric input
		// throws NumberFormatException before any query runs.
		PaginationDTO subpage=new PaginationDTO();
		subpage.setAllflag(1);
		subpage.setCurrpage(1);
		subpage=this.voucherBackDAO.findSourceVouSub(condition,subpage);
		List detailList=subpage.getResult();
		
		for(int i=0;i<detailList.size();i++){
			PayApplyDTO payApplyDTO=(PayApplyDTO)detailList.get(i);
			// Each amount is reset to 0.00, as in findCtrl.
			payApplyDTO.setAmt(new BigDecimal("0.00"));	
		}
		return detailList;
	}
		
	
}
