/*
 * Serves as the business layer behind a bank-facing interface. It takes lists of maps keyed by
 * billid or billcode, loads the matching payment vouchers through the injected IPayVCH or the DAO,
 * adjusts fields on them, and hands them to the voucher service from BcommonServiceFactory for
 * receipt, pay confirmation, clearing, return and refund actions. Most action methods follow one
 * pattern: turn the sure flag into a cancel flag, build the voucher list, call the service, then
 * pass the returned map to checkWrongMessage, which throws when its errorinfo entry holds
 * messages. The refund builders spread a refund amount over the detail rows' curbal and save
 * negative-amount return vouchers, while the invalidate methods add amounts back to curbal. Every
 * collaborator starts null and must be injected through its setter before a method that uses it
 * runs.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.bo.BankBo;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.dao.BankQueryFaceDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.IPayVCH;
import gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.bo.VoucherBackBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.dto.WageDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.ifmis.pay.bank.face.dto.BankFaceResultDTO;
import gov.calridor.fasp.ifmis.portal.login.PortalTemplateBo;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.StepDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.springframework.jdbc.core.RowMapper;

public class BankQueryFaceBo {
	//DAO对象
	protected BankQueryFaceDAO dao = null;
	
	/**
	 * Voucher service used directly to load vouchers by billid or by summary billid, and for the
	 * save and receive calls in createReturnVch; the other actions fetch the service from
	 * BcommonServiceFactory instead.
	 */
	protected IPayVCH ipayvch = null;
	
	/**
	 * Turns dictionary codes into ids, for example the PAYVCHSTATUS, COLLESTATUS and PRINTTAG ids
	 * used when writing status and print flags.
	 */
	protected IDictionaryService dicService = null;
	
	/**
	 * Used by getUserIdByCode and login to open a session.
	 */
	private PortalTemplateBo portalTemplateBo = null;
	
	/**
	 * Resolves voucher types in both directions, from type id to vchcode and from vchcode to type
	 * id, for the type checks and type switches below.
	 */
	private IVoucherTypeBPO voucherTypeBo = null;
	
	/**
	 * Used only by moveBackHouse, for vouchers of code 3054.
	 */
	private VoucherBackBO voucherBackBo = null;
	
	/**
	 * Workflow status accepted by checkVoucherForPayClear, which trims the voucher's status and
	 * compares it without regard to case.
	 */
	private static String SURESTATUS = "31";
	
	private BankBo bankBo = null;

	public BankBo getBankBo() {
		return bankBo;
	}

	public void setBankBo(BankBo bankBo) {
		this.bankBo = bankBo;
	}

	public IPayVCH getIpayvch() {
		return ipayvch;
	}

	public void setIpayvch(IPayVCH ipayvch) {
		this.ipayvch = ipayvch;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * 返回BankQuyeryFaceDAO
	 */
	public BankQueryFaceDAO getDao() {
		return dao;
	}
	
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}


	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}


	public VoucherBackBO getVoucherBackBo() {
		return voucherBackBo;
	}


	public void setVoucherBackBo(VoucherBackBO voucherBackBo) {
		this.voucherBackBo = voucherBackBo;
	}


	/**
	 * Each row must be a HashMap with a non-null amt, which is rewritten as a two-decimal string.
	 * For example "12.5" becomes "12.50". setScale(2) has no rounding mode, so a value such as
	 * "12.345" throws ArithmeticException.
	 */
	public List findVch(String vchname,String whereSql){
		List vchResult = dao.findVch(vchname,whereSql);
		for(int i=0;i<vchResult.size();i++){
			HashMap map = (HashMap)vchResult.get(i);
			
			BigDecimal tempAmt = new BigDecimal(map.get("amt").toString());
			map.put("amt", tempAmt.setScale(2).toString());
		}
		return vchResult;
	}
	
	public String findTableName(String vchname){
		String tableName = dao.findViewName(vchname);
		return tableName;
	}
	
	
	/**
	 * Returns a two-element list: the caller's result first, then the log number the DAO assigned
	 * to this query, as an Integer.
	 */
	public List createQueryLog(List findResult,String vchname,String param,String script){
		List returnResult = new ArrayList();
		int logNo=dao.createQueryLog(vchname, param, script);
		returnResult.add(findResult);		
		returnResult.add(new Integer(logNo));	
		return returnResult;
	}
	
	public void commonModifyFlag(boolean flag,int logno,String actionNum){
		dao.commonModifyFlag(flag, logno, actionNum);
	}
	/**
	 * 设置BankQuyeryFaceDAO
	 */
	public void setDao(BankQueryFaceDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * 查询凭证明细信息
	 * @param billid
	 * @return
	 */
	public List queryDetail(String billid, String vchtypeid){
		return dao.queryDetail(billid, vchtypeid);
	}
	
	/**
	 * 根据汇总凭证的billid查询直接支付明细
	 * @param billid
	 * @return
	 */
	public List queryDirectSumVchDetail(String billid){
		return dao.queryDirectSumVchDetail(billid);
	}
	
	//查询授权支付凭证的同时返回明细
	public List queryAccAndDetail(String billid){
		return dao.queryAccAndDetail(billid);
	}
	
	//查询直接支付凭证的同时返回明细
	public List queryDirAndDetail(String billid){
		return dao.queryDirAndDetail(billid);
	}
	/**
	 * 查询公务卡交易状态
	 * @param cardNo
	 * @return
	 */
	public List finCardState(String cardNo) throws AppException{
		return dao.finCardState(cardNo);
	}
	
	/**
	 * 对打印凭证进行处理
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public Map dealPrintVoucher(List list) throws AppException{
		//设置凭证字段
		Map childMap = (Map)list.get(0);
		// Printer, print time and bill type are taken from the first entry only, so an empty list
		// fails here.
		String printer = (String)childMap.get("printer");
		String printTime = (String)childMap.get("printtime");
		String billType = (String)childMap.get("billtype");
		
		//验证billType值
		if(!("01".equals(billType) || "02".equals(billType)))
		{
			throw new AppException("0", "传入的数据billtype错误！");
		}
		// Billcodes are joined with a leading and a trailing comma, so each code sits between
		// commas; for example A1 and B2 give ",A1,B2,".
		StringBuffer billcodes = new StringBuffer(",");
		for(int i=0; i<list.size(); i++)
		{
			Map voucherChild = (Map) list.get(i);
			String billcode = (String) voucherChild.get("billcode");
			if (null == billcode || "".equalsIgnoreCase(billcode)) {
				throw new AppException("0", "传入的数据billcode必须全部有值！");
			}
			billcodes.append(billcode);
			billcodes.append(",");
		}
		// The result carries no billnum. savePrintVoucher reads billnum, so the caller must add
		// it, for example from getSequence.
		Map voucherMap = new HashMap();
		voucherMap.put("billcodes", billcodes.toString());
		voucherMap.put("printer", printer);
		voucherMap.put("printtime", printTime);
		voucherMap.put("billtype", billType);
		
		return voucherMap;
	}
	/**
	 * 从表头表查询打印需要的项目信息
	 * @return
	 */
	public Map findPrintInfo() {
		return dao.findPrintInfo();
	}
	
	/**
	 * 获取ID Sequence
	 * @return
	 */
	public String getSequence(){
		// Takes the next value of the t_vouprintlog sequence and returns it as a string, so it can
		// be stored as billnum in the map that savePrintVoucher reads.
		int sequence = dao.getSequence("t_vouprintlog");
		return String.valueOf(sequence);
	}
	/**
	 * 把凭证插入t_vouprintlog表
	 * @param voucherMap
	 */
	public void savePrintVoucher(Map voucherMap){
		String sql = "insert into t_vouprintlog (BILLNUM, BILLCODES, PRINTER, PRINTTIME, BILLTYPE) values (?, ?, ?, ?, ?)";
		List params = new ArrayList();
		// billnum must be a numeric string. new Integer throws NumberFormatException for any other
		// value, including null.
		params.add(new Integer((String) voucherMap.get("billnum")));
		params.add((String) voucherMap.get("billcodes"));
		params.add((String) voucherMap.get("printer"));
		params.add((String) voucherMap.get("printtime"));
		params.add((String) voucherMap.get("billtype"));
		dao.executeUpdate(sql, params);
	}
	
	/**
	 * 对传入的接口参数进行检查，目前主要检查logno是否存在
	 * @param map
	 * @throws AppException
	 */
	public void checkInterfaceParam(Map map) throws AppException{
		String logno = (String)map.get("logno");
		// Only a non-null, non-empty logno passes. The empty branch means nothing else is checked.
		if(null!=logno && !"".equals(logno)){
			
		}else
			throw new AppException("0","请按规定的接口进行调用，logno参数不允许为null或空字符串！");
	}
		
	/**
	 * 刷卡收款
	 * @param mapDtos
	 * @param sure
	 * @return
	 * @throws AppException
	 */
	public Map receive(List mapDtos,boolean sure) throws AppException{
		
		// sure=false calls the same service action as a cancellation.
		boolean isCancel = false;
		//sure为false时为取消操作
		if (!sure) {
			isCancel = true;
		}
		//封装凭证
		List waitDealList = getEncapsulationVoucher(mapDtos);
		//调用核心接口
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().receive(waitDealList,isCancel,0);
		
		// Throws AppException when the service reports any message under errorinfo, so a map is
		// returned only when no errors were reported.
		checkWrongMessage(resultMap);
		return resultMap;
	}
	/**
	 * 支付确认
	 * @param mapDtos
	 * @param sure
	 * @return
	 * @throws AppException
	 */
	public Map paySure(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		boolean isModAmt = false;
		Map settlemodeMap = new HashMap();
		
		// The PAY_ISQUOTA setting drives two things. A paramdata of "1" turns on amount adjustment
		// for confirmations, not cancellations. paramoption lists the settlement modes that
		// adjustment is limited to.
		SystemSetDTO checkSystemSetDTO = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("PAY_ISQUOTA");
		
		if (!sure) {
			isCancel = true;
		}
		
		// getParamdata must not be null here.
		if(checkSystemSetDTO.getParamdata().equals("1") && !isCancel){
		    isModAmt = true;
		}
		
		String paramoption = checkSystemSetDTO.getParamoption();
		
		//判断是否有参数限制可修改金额的结算方式
		if(null!=paramoption && !"".equals(paramoption)){
			// paramoption is a comma list of settlement modes. For example "1,3" stores
			// SETTLEMODE1 mapped to "1" and SETTLEMODE3 mapped to "3"; only the values are checked
			// later, with containsValue.
			StringTokenizer datas = new StringTokenizer(paramoption,",");
			while (datas.hasMoreTokens()) {
				String data = datas.nextToken();
				
				settlemodeMap.put(new StringBuffer().append("SETTLEMODE").append(data).toString(),data);
			}
		}
		
		//如果对修改金额进行判断
		if(isModAmt){
			// Records the caller's amount and payee fields under the field name plus billid, for
			// example "amt1001", before the stored vouchers are loaded, so the two can be
			// compared. A repeated billid overwrites the earlier entry.
			Map oldmapDto = new HashMap();
			for(int i=0;i<mapDtos.size();i++){
				Map mapDto = (Map)mapDtos.get(i);
				String billid = (String)mapDto.get("billid");
				BigDecimal amt = new BigDecimal(mapDto.get("amt").toString());
				String gatheringbankacctcode = (String)mapDto.get("gatheringbankacctcode");
				String gatheringbankacctname = (String)mapDto.get("gatheringbankacctname");
				String gatheringbankname = (String)mapDto.get("gatheringbankname");
				String text5 = (String)mapDto.get("text5");
				
				oldmapDto.put(new StringBuffer().append("billid").append(billid).toString(), billid);
				oldmapDto.put(new StringBuffer().append("amt").append(billid).toString(), amt);
				oldmapDto.put(new StringBuffer().append("gatheringbankacctcode").append(billid).toString(), gatheringbankacctcode);
				oldmapDto.put(new StringBuffer().append("gatheringbankacctname").append(billid).toString(), gatheringbankacctname);
				oldmapDto.put(new StringBuffer().append("gatheringbankname").append(billid).toString(), gatheringbankname);
				oldmapDto.put(new StringBuffer().append("text5").append(billid).toString(), text5);
			}
			//数据封装,并修改金额
			List waitDealList = getEncapsulationVoucher(mapDtos);
			PayVoucherDTO payVoucherDTO = new PayVoucherDTO();
			for(int i=0;i<mapDtos.size();i++){
				// waitDealList holds one voucher per input map in the same order, so index i
				// matches mapDtos.
				payVoucherDTO = (PayVoucherDTO)waitDealList.get(i);
				VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByID(String.valueOf(payVoucherDTO.getVchtypeid()));
				
				BigDecimal oldamt = (BigDecimal)oldmapDto.get(new StringBuffer().append("amt").append(payVoucherDTO.getBillid()).toString());
				String oldgatheringbankacctcode = (String)oldmapDto.get(new StringBuffer().append("gatheringbankacctcode").append(payVoucherDTO.getBillid()).toString());
				String oldgatheringbankacctname = (String)oldmapDto.get(new StringBuffer().append("gatheringbankacctname").append(payVoucherDTO.getBillid()).toString());
				String oldgatheringbankname = (String)oldmapDto.get(new StringBuffer().append("gatheringbankname").append(payVoucherDTO.getBillid()).toString());
				String oldtext5 = (String)oldmapDto.get(new StringBuffer().append("text5").append(payVoucherDTO.getBillid()).toString());
				
				//限制授权支付
				if(voucherTypeDTO.getVchcode().equals("3003") && (null==paramoption || "".equals(paramoption) || settlemodeMap.containsValue(Integer.toString(payVoucherDTO.getSettlemode())))){
					// Reached only for vouchers of vchcode 3003, and only when no settlement-mode
					// list is configured or the voucher's settlemode is in it. modifyAmt runs only
					// when the stored amount is at least the incoming one: stored 100.00 with
					// incoming 80.00 saves 80.00, while incoming 120.00 leaves the voucher as
					// stored.
					if(oldamt!=null){
						if(payVoucherDTO.getAmt().compareTo(oldamt)>=0){
							modifyAmt((PayVoucherDTO)waitDealList.get(i),oldamt,oldgatheringbankacctcode,oldgatheringbankacctname,oldgatheringbankname,oldtext5);
						}
					}	
				}
			}
		}
		// Vouchers are loaded again after any modifyAmt save, so the confirmation acts on the
		// stored state rather than on the objects edited above.
		List waitDealList = getEncapsulationVoucher(mapDtos);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().paySure(waitDealList,isCancel,0);
		
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	/**
	 * Expands each summary billid into its member vouchers and confirms or cancels all of them in
	 * one service call.
	 */
	public Map paySumSure(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//汇总凭证
		List waitDealList = getEncapsulationSumVoucher(mapDtos);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().paySumSure(waitDealList,isCancel,0);
		checkWrongMessage(resultMap);
		
		return resultMap;
		
	}
	
	/*
	 * 汇总凭证支付退回
	 */
	public Map paySumBack(List mapDtos,boolean sure) throws AppException{
		// Same flow as paySumSure, but calls the service's summary return action.
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//汇总凭证
		List waitDealList = getEncapsulationSumVoucher(mapDtos);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().paySumBack(waitDealList,isCancel,0);
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	 /*
	  * 封装汇总凭证
	  */
    public List getEncapsulationSumVoucher(List mapDtos) throws AppException{
    	List voucherList = new ArrayList();
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			
			List list = ipayvch.getVchBySumBillid(billid);
			
			for(int j=0;j<list.size();j++){
				PayVoucherDTO payVoucherDTO = (PayVoucherDTO)list.get(j);
				// An operatetime longer than seven characters becomes the pay-sure date: dashes
				// are removed and the first eight characters kept, so a value shaped like
				// yyyy-MM-dd HH:mm becomes yyyyMMdd.
				if(mapDto.get("operatetime") != null && ((String)mapDto.get("operatetime")).length()>7){
					payVoucherDTO.setPaysuredate(((String)mapDto.get("operatetime")).replaceAll("-", "").substring(0, 8));
				}
				voucherList.add(payVoucherDTO);
			}
		}
		
		return voucherList;
    }
    
    
    /*
	  * 修改金额
	  */
    public void modifyAmt(PayVoucherDTO payVoucherDTO,BigDecimal amt,String gatheringbankacctcode,String gatheringbankacctname,
    		String gatheringbankname,String text5) throws AppException{
    	List saveList = new ArrayList();
    	PayApplyDTO payApp = new PayApplyDTO();
    	boolean ismodMat = true;
    	
		// ismodMat is false when the new amount equals the stored one. In that case every detail
		// row is kept with its amount unchanged, and only the payee fields are updated.
		if(payVoucherDTO.getAmt().compareTo(amt)==0){
			ismodMat = false;
		}
		payVoucherDTO.setAmt(amt);
		payVoucherDTO.setGatheringbankacctcode(gatheringbankacctcode);
		payVoucherDTO.setGatheringbankacctname(gatheringbankacctname);
		payVoucherDTO.setGatheringbankname(gatheringbankname);
		payVoucherDTO.setText5(text5);
		// text11 to text13 mirror the payee account code, account name and bank name on the header
		// and on every detail.
		payVoucherDTO.setText11(gatheringbankacctcode);
		payVoucherDTO.setText12(gatheringbankacctname);
		payVoucherDTO.setText13(gatheringbankname);
		payVoucherDTO.setFromctrltype(1);
		
		if (payVoucherDTO.getDetails() != null && payVoucherDTO.getDetails().size() > 0) {
			// midamt is the part of the new total not yet given to a detail row; rows are taken in
			// order until it runs out.
			BigDecimal midamt = amt;
			ArrayList detailList = new ArrayList();
			for (int i = 0; i < payVoucherDTO.getDetails().size(); i++) {
				payApp = (PayApplyDTO) payVoucherDTO.getDetails().get(i);
				payApp.setGatheringbankacctcode(gatheringbankacctcode);
				payApp.setGatheringbankacctname(gatheringbankacctname);
				payApp.setGatheringbankname(gatheringbankname);
				payApp.setText5(text5);
				payApp.setText11(gatheringbankacctcode);
				payApp.setText12(gatheringbankacctname);
				payApp.setText13(gatheringbankname);
				payApp.setFromctrltype(1);
				
				if(ismodMat){
					// A row that fits within the remainder keeps its amount. Example: new total
					// 150.00 over details 100.00, 80.00 and 20.00. The first row is kept, leaving
					// 50.00. The second is cut to 50.00 with curbal 50.00, leaving 0. The third is
					// dropped because nothing remains.
					if(midamt.compareTo(payApp.getAmt())>=0){
						detailList.add(payApp);
						midamt = midamt.subtract(payApp.getAmt()).setScale(2,BigDecimal.ROUND_HALF_UP);
					}else{
						//总金额小于子单据合计的时候，设置子单据金额，并设置总单金额为零
						if(midamt.compareTo(new BigDecimal(0))!=0){
							payApp.setAmt(midamt);
							payApp.setCurbal(midamt);
							midamt = new BigDecimal(0);
							detailList.add(payApp);
						}
						
					}
				}else{
					detailList.add(payApp);
				}
			}
			payVoucherDTO.setDetails(detailList);
		}
		
		// The voucher is flagged as modified and saved alone through saveAmt with operation type
		// 3; any reported error throws before the caller's confirmation runs.
		payVoucherDTO.setModify(true);
		saveList.add(payVoucherDTO);
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(3);
		
		HashMap rstMap = BcommonServiceFactory.getIPayVCH().saveAmt(saveList,operateTypeDTO);
		//校会返回，返回信息是否包含错误信息
		checkWrongMessage(rstMap);
    }
    
    
	/*
	 * 支付退回
	 */
	public Map payBackBill(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//封装凭证
		List waitDealList = getEncapsulationVoucher(mapDtos);
		
		OperatTypeDTO operateDTO = new OperatTypeDTO();
		// The return goes through turnBillBackForBank with operation type 13, and the cancel flag
		// travels on the OperatTypeDTO rather than as a separate argument.
		operateDTO.setOperattype(13);
		operateDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().turnBillBackForBank(waitDealList,operateDTO);
		checkWrongMessage(resultMap);
		
		return resultMap;
	}
	
	/*
	 * 实拨数支付清算 
	 */
	public Map payClear(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//验证凭证是否满足支付清算条件 并进行设置中间业务相关字段
		List waitDealList = checkVoucherForPayClear(mapDtos);
		// The vouchers were already validated by checkVoucherForPayClear, which throws before this
		// call if any voucher is not in a clearable state.
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().payClear(waitDealList,isCancel,0);
		
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	/**
	 * 封装凭证
	 * @param billid
	 * @return
	 * @throws AppException
	 */
	public List getEncapsulationVoucher(String billid) throws AppException{
		 
		// Wraps a single loaded voucher in a list so it can be passed to the list-based service
		// actions.
		PayVoucherDTO payVoucherDTO = ipayvch.getVchByBillid(billid);
		
		List voucherList = new ArrayList();
		
		voucherList.add(payVoucherDTO);
		
		return voucherList;
	}
    
    /**
	 * 封装凭证
	 * @param mapDtos
	 * @return
	 * @throws AppException
	 */
    public List getEncapsulationVoucher(List mapDtos) throws AppException{
    	 
		List voucherList = new ArrayList();
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			// Vouchers are loaded one billid at a time. operatetime sets the pay-sure date in the
			// same way as in the summary variant.
			PayVoucherDTO payVoucherDTO = ipayvch.getVchByBillid(billid);
			if(mapDto.get("operatetime") != null && ((String)mapDto.get("operatetime")).length()>7){
				payVoucherDTO.setPaysuredate(((String)mapDto.get("operatetime")).replaceAll("-", "").substring(0, 8));
			}
			voucherList.add(payVoucherDTO);
		}
		return voucherList;
    }
    
    
    /**
     * 验证凭证是否满足支付清算
     * @param mapDtos
     * @return
     * @throws AppException
     */
    public List checkVoucherForPayClear(List mapDtos) throws AppException{
    	
    	// Voucher types 3071 and 3070 are resolved once before the loop, so each voucher's
    	// vchtypeid can be compared with both ids.
    	VoucherTypeDTO accreditVchtype = voucherTypeBo.findVchTypeByVchCode("3071");
    	VoucherTypeDTO directVchtype = voucherTypeBo.findVchTypeByVchCode("3070");
    	
    	List voucherList = new ArrayList();
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			PayVoucherDTO payVoucherDTO = ipayvch.getVchByBillid(billid);
			
			if(mapDto.get("operatetime") != null && ((String)mapDto.get("operatetime")).length()>7){
				// Here operatetime sets the clear date rather than the pay-sure date.
				payVoucherDTO.setPaycleardate(((String)mapDto.get("operatetime")).replaceAll("-", "").substring(0, 8));
			}
			
			// inditext16 is overwritten only when the caller supplies it.
			if(mapDto.get("inditext16") != null){
				payVoucherDTO.setInditext16((String)mapDto.get("inditext16"));
			}
			
			//验证状态  必须为 确认支付后或者部分支付清算
			String wfStatus = payVoucherDTO.getWfstatus();
			
			//确认支付后
			if(!(SURESTATUS.equalsIgnoreCase(wfStatus.trim()) 
					//退回后
					|| "15".equalsIgnoreCase(wfStatus.trim()) 
					//部分支付清算
					|| "120".equalsIgnoreCase(wfStatus.trim()) 
					//复核未通过
					|| "03".equalsIgnoreCase(wfStatus.trim())))
			{
				// Reached when the trimmed status matches none of 31, 15, 120 or 03. The error
				// names the billcode and stops the whole batch. A null wfstatus would already fail
				// on trim.
				throw new AppException("0",new StringBuffer().append(payVoucherDTO.getBillcode())
						.append(": 此单据不满足清算条件，请先执行确认支付操作！").toString());
			}
				
			
			
			//授权支付凭证退回时
			if((payVoucherDTO.getVchtypeid() == accreditVchtype.getVchtypeid() || payVoucherDTO.getVchtypeid() == directVchtype.getVchtypeid())
				&& payVoucherDTO.getIndinumber2() != 1){
			
				// Vouchers of type 3070 or 3071 also need indinumber2 equal to 1, otherwise the
				// same error is raised; other types skip this check.
				throw new AppException("0",new StringBuffer().append(payVoucherDTO.getBillcode())
						.append(": 此单据不满足清算条件，请先执行确认支付操作！").toString());
			}
			
			
			
			// Only vouchers that passed both checks are collected, and a single failure aborts the
			// whole list.
			voucherList.add(payVoucherDTO);
		}
		return voucherList;
    }
    
    /**
     * 回单处理
     * @param mapDtos
     * @return
     * @throws AppException
     */
    public List dealTurnBackHouse(List mapDtos) throws AppException{
    	List voucherList = new ArrayList();
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			String reason = (String) mapDto.get("reason");
			PayVoucherDTO payVoucherDTO = ipayvch.getVchByBillid(billid);
			
			// The caller's reason is written into text5 of the loaded voucher before the return
			// handling.
			payVoucherDTO.setText5(reason);
			
			voucherList.add(payVoucherDTO);
		}
		return voucherList;
    }
    
    /**
     * 处理电子额度管控通知流程
     * @param result
     * @throws AppException
     */
    public void dealAccreditInform(List result,boolean flag) throws AppException{
    	//生成授权通知书
    	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
    	// flag selects operation type 7, otherwise 13; cancel is false in both cases.
    	if(flag){
    		operateTypeDTO.setOperattype(7);
    		operateTypeDTO.setCancel(false);
    	}else{
    		operateTypeDTO.setOperattype(13);
    		operateTypeDTO.setCancel(false);
    	}
    	
    	
    	try{
    		BcommonServiceFactory.getIPayVCH().planAccrdidoAction(result,operateTypeDTO);
    	}catch (AppException e) {
			// Rethrows with code "0" and only the original message.
			throw new AppException("0",e.getMessage());
		}
		
    }
    
    
    public HashMap createRefundInform(List refundInfromList) throws AppException
    {
    	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Refund notices are created with operation type 1 and no cancellation.
		operateTypeDTO.setOperattype(1);
		operateTypeDTO.setCancel(false);
		
    	HashMap resultMap = BcommonServiceFactory.getIPayVCH().createRefundInform(refundInfromList,operateTypeDTO);
    	//检验返回数据
		checkWrongMessage(resultMap);
		
    	return resultMap;
    }
    
    
    public HashMap auditRefundInform(List refundInfromList) throws AppException
    {
    	HashMap resultMap = BcommonServiceFactory.getIPayVCH().auditRefundVch(refundInfromList);
		//检验返回数据
		checkWrongMessage(resultMap);
		return resultMap;
    }
    
    public HashMap createRefundVch(List refundInfromList,String vouchTypeCode) throws AppException
    {
    	OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		operateTypeDTO.setCancel(false);
		
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().createRefundVch(refundInfromList, vouchTypeCode, operateTypeDTO);
		//检验返回数据
		checkWrongMessage(resultMap);
		return resultMap;
    }
    
    /**
     * 当前用户不是IFMIS时以IFMIS登录，返回0
     * @param code
     * @return
     */
    public int getUserIdByCode(String code) throws AppException{
    	UserDTO userDTO = SecureUtil.getCurrentUser();
	    boolean logon = false;
	    // Logs in as IFMIS, with the password from the bankface.ifmis.password setting, only when
	    // there is no current user or the current user's code is not IFMIS.
	    if (userDTO == null || !"IFMIS".equals(userDTO.getCode())) {
	    //登录（IFMIS的密码为 SysConfig.properties 的 bankface.ifmis.password）
	    logon = portalTemplateBo.login("IFMIS", SysConfig.getString("bankface.ifmis.password"), "2010;dev;fasp0310;2010年;fasp_runtest");
	    }
		// Returns 0 whether or not a login took place.
		return 0;
    	
    }
    
    public void login(String userName,String passWord,String loginStr) throws AppException
    {
    	 portalTemplateBo.login(userName, passWord, loginStr);
    }
        
    public void checkWrongMessage(Map resultMap) throws AppException
    {
    	// errorinfo, when present, must be a HashMap with string values.
    	HashMap warninfo = (HashMap)resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo!=null && warninfo.size()>0)
		{
			Set entries = warninfo.entrySet();
	        Iterator iter = entries.iterator();
	        while(iter.hasNext())
	        {
	            Map.Entry entry = (Map.Entry)iter.next();
	            // Each value is appended after a CRLF, so two entries A and B give "\r\nA\r\nB".
	            // The order follows HashMap iteration, so it is not fixed.
	            warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
				.append((String)entry.getValue()).toString();
	        }
		}
		
		// Any entry makes the message non-empty and throws with a failure prefix. A missing or
		// empty errorinfo returns normally.
		if(!"".equals(warnmsg)){
			throw new AppException("0",new StringBuffer().append("动作操作失败！失败原因").append(warnmsg).toString());
		}
    }
    
     
     /**
 	 * 回单进库主方法
 	 * @param mapDtos
 	 * @param sure
 	 * @throws AppException
 	 */
     public void moveBackHouse(List mapDtos,boolean sure) throws AppException
     { 
        VoucherTypeDTO newVouchertype = null;
        //新的凭证类型
        int newVchtypeid = 0;
        
      //封装凭证,回单处理
 		List waitDealList = dealTurnBackHouse(mapDtos);
 		
 		//以第一张凭证的类型为准
 		PayVoucherDTO payVoucherDTO = (PayVoucherDTO)waitDealList.get(0);
 		// Only the first voucher's type decides the branch, and an empty list fails at get(0).
 		int vchtypeid = payVoucherDTO.getVchtypeid();
 		
 		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByID(String.valueOf(vchtypeid));	
 		String vchcode = vouchertype.getVchcode();
 		
 		// Only vchcode 3054 goes ahead: it resolves return type 3053, and voucherBackBo saves the
 		// whole list with that type id. Codes 3002, 3003 and 3031 record their return code and
 		// then throw, as does any other code.
 		String newVchcode = null;
 		
 		//支付凭证退回
 		if ("3002".equals(vchcode)) {//直接支付凭证--  3004直接支付退回凭证
			 newVchcode = "3004";
			 throw new AppException("0","直接支付凭证暂不支持退库！");
 		}else if ("3003".equals(vchcode)) {//授权支付凭证--  3005授权支付退回凭证
 			 newVchcode = "3005";
 			throw new AppException("0","授权支付凭证暂不支持退库！");
 		}else if ("3054".equals(vchcode)) {//非实拨 --3053 非实拨退回凭证
 			 newVchcode = "3053";
 			 newVouchertype = voucherTypeBo.findVchTypeByVchCode(newVchcode);
			 newVchtypeid	= newVouchertype.getVchtypeid();
 			 voucherBackBo.saveImpForSa(waitDealList, newVchtypeid);
 		}else if ("3031".equals(vchcode)) {//实拨交易 --3034 实拨交易退回凭证
 			 newVchcode = "3034";
 			throw new AppException("0","实拨交易凭证暂不支持退库！");
 		}else{
 			throw new AppException("0","此交易凭证不支持退库，请核对！");
 		}
     }
     
     /**
      * 自动对账处理数据
      */
     public void autoVerifyWageData(List wageList) throws AppException{
    	 BcommonServiceFactory.getIPayVCH().autoVerifyWageData(wageList);
     }
     
     /**
      * 查询需要比对的数据
      * @return
      */
     public List findWageDTOByConditon(){
    	  List result = dao.findUnVerifyWageData();
    	  for(int i=0;i<result.size();i++){
 			 WageDTO wageDTO = (WageDTO)result.get(i);
 			 
 			 // Copies each record's type into element28 before returning the list.
 			 wageDTO.setElement28(wageDTO.getType());
    	  }
    	 return result;
     }
     
    //银行存在凭证但是财政系统不存在支付凭证进行处理
     public void doubtVoucherFromCheck(List list) throws AppException{
    	 BcommonServiceFactory.getIPayVCH().doubtVoucherFromCheck(list);
     }
    
     public void doubtSendVoucherFromCheck(List list) throws AppException{
    	 BcommonServiceFactory.getIPayVCH().doubtSendVoucherFromCheck(list);
     }
     //冲正处理
     public void returnVoucherFromCheck(List list) throws AppException{
    	 BcommonServiceFactory.getIPayVCH().returnVoucherFromCheck(list);
     }
     //和银行发送的指令回盘
     public void sendVoucherFromCheck(List list) throws AppException{
    	 BcommonServiceFactory.getIPayVCH().sendVoucherFromCheck(list);
     }

	public PortalTemplateBo getPortalTemplateBo() {
		return portalTemplateBo;
	}


	public void setPortalTemplateBo(PortalTemplateBo portalTemplateBo) {
		this.portalTemplateBo = portalTemplateBo;
	}
	
	public List dealReturnData(Map receiveMap,Map paysureMap,Map payClearMap,Map payBackMap,Map alreadyPaidBackResult,Map reveiceBackMoneyResult,
			Map paySumSureResult,Map paySumBackResult) throws AppException{
		// The eight result maps are processed in this fixed order, so the returned DTOs are
		// grouped by action in the same order. Null or empty maps are skipped.
		List waitDealData = new ArrayList();
		waitDealData.add(receiveMap);
		waitDealData.add(paysureMap);
		waitDealData.add(payClearMap);
		waitDealData.add(payBackMap);
		waitDealData.add(alreadyPaidBackResult);
		waitDealData.add(reveiceBackMoneyResult);
		waitDealData.add(paySumSureResult);
		waitDealData.add(paySumBackResult);
		
		List returnList = new ArrayList();
		
		for(int i=0;i<waitDealData.size();i++){
			Map resultMap = (Map)waitDealData.get(i);
			if(resultMap==null || resultMap.size()==0){
				continue;
			}
			// Each map must hold a wfcontext list and an actiontype string. A map with no contexts
			// adds nothing.
			List wfContextDTOs = (ArrayList)resultMap.get("wfcontext");
			String actiontype = (String)resultMap.get("actiontype");
			
			if(wfContextDTOs == null || wfContextDTOs.size() == 0){
				continue;
			}
			
			for(int j=0;j<wfContextDTOs.size();j++){
				VouDTO vouDTO = (VouDTO)((WfContextDTO)wfContextDTOs.get(j)).getVoucher();
	
				 //获得操作时间
				 StepDTO stepDTO = ((WfContextDTO)wfContextDTOs.get(j)).getStep();
				 // The step's end date becomes the operation time of every DTO built from this
				 // context.
				 Date operationDate = stepDTO.getEnddate();
				 
				 // Action type 04 returns one result per detail voucher, using each detail's
				 // billid and type instead of the header's.
				 if("04".equals(actiontype)){
				   
					 //按明细凭证逐条返回
					 List payvchList = vouDTO.getDetails();
					 for(int infoCount=0;infoCount<payvchList.size();infoCount++){
						 VouDTO vchDTO = (VouDTO)payvchList.get(infoCount);
						 
						 BankFaceResultDTO bankFaceResultDTO = new BankFaceResultDTO();
						 bankFaceResultDTO.setBillid(String.valueOf(vchDTO.getBillid()));
						 bankFaceResultDTO.setActiontype(actiontype);
						 bankFaceResultDTO.setVchtypeid(String.valueOf(vchDTO.getVchtypeid()));
						 bankFaceResultDTO.setOperationTime(DataHelp.getCurrentDetailDate(operationDate));
						 returnList.add(bankFaceResultDTO);
					 }
					 
				 }else if("10".equals(actiontype) || "11".equals(actiontype)){
					 
					 // Action types 10 and 11 report the summary voucher instead of this one. Its
					 // code is read from the voucher's inditext15 and looked up with findSumVch.
					 BankFaceResultDTO bankFaceResultDTO = new BankFaceResultDTO();
					 
					 //通过汇总支付凭证billcode查询汇总支付凭证的信息
					 HashMap vouDtoMap = DTOUtil.Object2HashMap(vouDTO);
					 // inditext15 must be set; toString on a missing value throws.
					 String billcode = vouDtoMap.get("inditext15").toString();
					 
					 Map vchMap = findSumVch(billcode);
					 
					 bankFaceResultDTO.setBillid(String.valueOf(vchMap.get("billid").toString()));
					 bankFaceResultDTO.setActiontype(actiontype);
					 bankFaceResultDTO.setVchtypeid(String.valueOf(vchMap.get("vchtypeid").toString()));
					 bankFaceResultDTO.setOperationTime(DataHelp.getCurrentDetailDate(operationDate));
					 
					 returnList.add(bankFaceResultDTO);
				 }else{
					 // Any other action type reports the voucher itself.
					 BankFaceResultDTO bankFaceResultDTO = new BankFaceResultDTO();
					 bankFaceResultDTO.setBillid(String.valueOf(vouDTO.getBillid()));
					 bankFaceResultDTO.setActiontype(actiontype);
					 bankFaceResultDTO.setVchtypeid(String.valueOf(vouDTO.getVchtypeid()));
					 bankFaceResultDTO.setOperationTime(DataHelp.getCurrentDetailDate(operationDate));
					 
					 returnList.add(bankFaceResultDTO);
				 }
			}
		}
		
		return returnList;
	}
	
	//获取汇总凭证的信息
	private Map findSumVch(String billcode){
		// The billcode is bound as the unitcode parameter, and each row is mapped to a HashMap.
		String sql = "select t.* from t_printinfo t where t.unitcode = ?";
		
		List list = dao.getJdbcTemplate().query(sql, new Object[]{billcode}, new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				Map result = DTOUtil.resultSet2HashMap(rs);
				return result;
			}

		});
		
		// Only the first row is used. No match throws IndexOutOfBoundsException, and extra rows
		// are ignored.
		return (Map)list.get(0);
	}
	/**
	 支付退回（已到账业务清算退回）
	 * @param mapDtos
	 * @param sure
	 * @return
	 * @throws AppException
	 */
	public Map alreadyPaid(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//封装凭证
		List waitDealList = getEncapsulationVoucher(mapDtos);
		
		OperatTypeDTO operateDTO = new OperatTypeDTO();
		// Operation type 54, with the cancel flag taken from sure.
		operateDTO.setOperattype(54);
		operateDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().alreadyPaid(waitDealList,operateDTO);
		checkWrongMessage(resultMap);
		
		return resultMap;
	}
	
	
	/**
	 收款到账退回
	 * @param mapDtos
	 * @param sure
	 * @return
	 * @throws AppException
	 */
	public Map reveiceBackBillApp(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//封装凭证
		List waitDealList = getEncapsulationVoucher(mapDtos);
		
		OperatTypeDTO operateDTO = new OperatTypeDTO();
		// Operation type 55, with the cancel flag taken from sure.
		operateDTO.setOperattype(55);
		operateDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().reveiceBackBillApp(waitDealList,operateDTO);
		checkWrongMessage(resultMap);
		
		return resultMap;
	}
	
	/**
	 * 生成支付退回凭证（生成退款通知书）
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public HashMap saveVou(List list)
	throws AppException{	
		List saveList = new ArrayList();	
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			// This method reads the keys BILLID, Amt and Text5 with this capitalisation, unlike
			// createReturnVch, which uses lower-case keys.
			String billid = (String)returnMap.get("BILLID");	
			//退款金额
			BigDecimal amt =  new BigDecimal(returnMap.get("Amt").toString());
			//退款原因
			String reason = changeStr((String)returnMap.get("Text5"));
			// refundBillid is concatenated with an empty string, so a missing value becomes the
			// text "null" in inditext4.
			String refundBillid = returnMap.get("refundBillid")+"";
			
			// Only zero is rejected below. The sign is not checked, because the amount is used by
			// absolute value from here on.
			if(null == billid || "".equals(billid)){
				throw new AppException("0", "billid不存在或者为空值！");
			}
			
			//金额不能为0
			if(amt.compareTo(new BigDecimal("0.0")) == 0 ){
				throw new AppException("0", "金额为0，没必要保存");
			}
			
			PayApplyDTO payApp = new PayApplyDTO();
			
			// billid must parse as an int.
			PayVoucherDTO payVchDTO = dao.findOriDTOBybillidForCreate(Integer.parseInt(billid));
			
			//原凭证必须已清算
			if(payVchDTO.getCleartag()!=1){
				throw new AppException("0",new  StringBuffer().append(billid).append("没有清算,不可以生成退款凭证！").toString());
			}
			
			// The source type id is captured here because setDefaultValueForVch zeroes vchtypeid
			// along with the print, clearing, posting and export markers.
			String vchtypeid=String.valueOf(payVchDTO.getVchtypeid());
			
			//赋默认值
			setDefaultValueForVch(payVchDTO);
			payVchDTO.setText5(reason);
			payVchDTO.setInditext4(refundBillid);
			// Source 3002 gives a 3004 return voucher, and source 3003 or 3012 gives 3005. Any
			// other type throws.
			VoucherTypeDTO vouchertype;
			//如果原凭证为直接支付凭证，新增凭证为直接支付退回凭证，并且状态
	    	if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3002")) {
	    		vouchertype = voucherTypeBo.findVchTypeByVchCode("3004");
	    		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
	    	}else if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3003")
	    			|| voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3012") ) {//3012函达专用
				//如果原凭证为授权支付凭证，新增凭证为授权支付退回凭证，并且状态
				vouchertype = voucherTypeBo.findVchTypeByVchCode("3005");
				payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
	    	}
	    	else {
	    		throw new AppException("0", "billid不可以生成退款凭证！");
	    	}
			
			// The new voucher points back to its source through fromvchid and through the source
			// billcode in inditext12. Its control direction is reversed: the source fromctrlid
			// becomes toctrlid.
			payVchDTO.setFromvchid(Integer.parseInt(billid));
			payVchDTO.setInditext12(payVchDTO.getBillcode());
			payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
			payVchDTO.setFromctrlid(0);
			payVchDTO.setToctrltype(1);
			// curbal adds up the refundable balance of every detail, while midAmt holds the refund
			// still to be spread.
			BigDecimal curbal = new BigDecimal("0.00");
			BigDecimal midAmt = amt;
			
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					curbal = curbal.add(payApp.getCurbal()).setScale(2,BigDecimal.ROUND_HALF_UP);
					// Rows with a zero or null balance, and every row after the refund is used up,
					// are left out of the return voucher.
					if(midAmt.compareTo(new BigDecimal("0.00"))!=0 && payApp.getCurbal()!=null &&payApp.getCurbal().compareTo(new BigDecimal("0.00"))!=0){
						// A row whose balance the remaining refund covers takes its whole balance
						// as a negative amount; otherwise it takes what remains. Example: refund
						// 150.00 over balances 100.00 and 80.00. The first row gets -100.00 with
						// curbal 0.00. The second gets -50.00 with curbal 30.00.
						setDefaultValueForApp(payApp);
						//判断子单金额是否大于将要补充的金额，不大的话，子单金额直接等于将要补充的金额
						if(setAmtScale2Up(midAmt).abs().compareTo(setAmtScale2Up(payApp.getCurbal()))>=0){
							midAmt = (midAmt.abs().subtract(payApp.getCurbal())).negate();
							
							payApp.setAmt(payApp.getCurbal().abs().negate());
							payApp.setCurbal(new BigDecimal("0.00"));	
							payApp.setStartamt(payApp.getAmt().abs().negate());
						}else{
							payApp.setAmt(midAmt.abs().negate());
							payApp.setCurbal((payApp.getCurbal().subtract(midAmt.abs())));
							payApp.setStartamt(midAmt.abs().negate());
							midAmt = new BigDecimal("0.00");
						}
						// Each row taken gets the return type, points back to its source row
						// through fromappid, and has its control id and type reversed.
						payApp.setVchtypeid(vouchertype.getVchtypeid());
						payApp.setFromappid(payApp.getBillid());
						payApp.setToctrlid(payApp.getFromctrlid());
						payApp.setToctrltype(payApp.getFromctrltype());
						payApp.setFromctrlid(0);
						payApp.setFromctrltype(0);
						detailList.add(payApp);
					}
				}
				
				// After a full-balance step midAmt is negative or zero, so this check fires only
				// when a positive refund found no row with a balance. The total check below
				// compares all balances with the refund: balances 100.00 and 80.00 reject a refund
				// of 200.00.
				if(midAmt.compareTo(new BigDecimal("0.00"))>0)
				{
					throw new AppException("0",new  StringBuffer().append(billid).append("的可退款金额不足，请检查数据正确性").toString());
				}
				
				if(curbal.compareTo(amt.abs().setScale(2,BigDecimal.ROUND_HALF_UP))<0){
					throw new AppException("0", "可退金额不足");
				}
				
				payVchDTO.setDetails(detailList);
			}
			
			// The header amount and start amount are always stored as negatives.
			amt = (amt.abs()).negate();
			
			payVchDTO.setAmt(amt);
			//设置原金额
			payVchDTO.setStartamt(amt);
			saveList.add(payVchDTO);
			
		}
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		// Detail balances are written through the DAO before the service saves the return vouchers
		// with operation type 1.
		dao.updateCurbal(saveList);	
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().saveVou(saveList,operateTypeDTO);
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	
	
	
	/**
	 作废退款凭证，并恢复原子单的可退余额
	 * @param list
	 * @return
	 */
	public HashMap invalidVou(List list)
	throws AppException{	
		// Codes are joined with commas only between entries, for example "A1,B2". findVouByCodes
		// splits them again and loads each one.
		StringBuffer billcodes = new StringBuffer("");
		
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			String billcode = (String)returnMap.get("billcode");	
		
			if(null == billcode || "".equals(billcode)){
				throw new AppException("0", "billcode不存在或者为空值！");
			}
			
			billcodes.append(billcode);
			if(l < list.size()-1)
				billcodes.append(",");
		}
		
		List vouList = new ArrayList();
				
		// Every billcode must be non-empty; one bad entry rejects the whole list before anything
		// is loaded.
		vouList = findVouByCodes(billcodes.toString()); 
		
		//修改相应金额
		for(Iterator iter = vouList.iterator(); iter.hasNext();)
		{
			VouDTO refundVou = (VouDTO)iter.next();
			
			List detail = refundVou.getDetails();
			for(Iterator it = detail.iterator(); it.hasNext();)
			{
				PayApplyDTO refundDetail = (PayApplyDTO)it.next();
				
				// Each refund detail's source row is looked up by fromappid among the apply
				// records, falling back to the payment sub-records when none is found.
				List appids = new ArrayList();
				appids.add(new Integer(refundDetail.getFromappid()));
				
				//查找子单详细信息
				List appList = findApply(appids);
				
				//如果子单为空,那么查找付款明细
				if (appList == null || appList.isEmpty()) {
					appList =  findpaysub(appids);
				}
				// get(0) fails if neither lookup found the source row.
				PayApplyDTO payApp=(PayApplyDTO)appList.get(0);
				
				HashMap hm = new HashMap();
				// The source balance is restored by the refund's absolute amount. For example,
				// curbal 30.00 plus a -50.00 detail gives 80.00, and that value is written to the
				// rows with this billid in both t_payapp and t_paysub.
				hm.put("curbal", payApp.getCurbal().add(refundDetail.getAmt().abs()));						

				dao.updateData(new String[] { "curbal" }, hm, 
						new StringBuffer().append("billid = ").append(refundDetail.getFromappid()).toString(),
						"t_payapp");
				
				dao.updateData(new String[] { "curbal" }, hm, 
						new StringBuffer().append("billid = ").append(refundDetail.getFromappid()).toString(),
						"t_paysub");
				
			}
		}
		
		//批量调用相应的动作
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// After all balances are restored, operation type 51 is applied to every refund voucher in
		// one service call.
		operateTypeDTO.setOperattype(51);
		operateTypeDTO.setCancel(false);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().invalidVou(vouList,operateTypeDTO);
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	
	//对vchDto赋默认值
	public void setDefaultValueForVch(PayVoucherDTO oldDto) {
		// Prepares a loaded source voucher to be saved as a new return voucher. It zeroes or
		// empties the type, clearing, print, posting, send and export markers, several inditext
		// fields and the pay dates.
		oldDto.setVchtypeid(0);
		oldDto.setBctypeid(0);
		oldDto.setPayclearid(0);
		oldDto.setPayclearcode("");
		oldDto.setPrintclearid("");
		oldDto.setPrintcleartag(0);
		oldDto.setPrinttag(0);
		oldDto.setPrinttime("");
		oldDto.setCleartag(0);
		oldDto.setPrintenteraccttag(0);
		oldDto.setPoster(0);
		oldDto.setPosttime("");
		oldDto.setAgenceposter(0);
		oldDto.setAgenceposttime("");
		oldDto.setSendtime("");
		oldDto.setSender(0);
		oldDto.setInditext1("");
		oldDto.setInditext2("");
		oldDto.setInditext4("");
		oldDto.setInditext5("");
		oldDto.setExppayfiletag(0);
		oldDto.setExppayfiletime("");
		oldDto.setExporttag(0);
		oldDto.setExporttime("");
		oldDto.setPaycleardate("");
		oldDto.setPaysuredate("");
		oldDto.setText14("");
		oldDto.setPrintenteracctid("");
		oldDto.setPrintenteracctdate("");
	}
	
	//对appDto赋默认值
	public void setDefaultValueForApp(PayApplyDTO oldDto) {
		// Does the same for a detail row, over a smaller set of fields.
		oldDto.setVchtypeid(0);
		oldDto.setBctypeid(0);
		oldDto.setPayclearid(0);
		oldDto.setPayclearcode("");
		oldDto.setPrinttag(0);
		oldDto.setPrinttime("");
		oldDto.setCleartag(0);
		oldDto.setPrintenteraccttag(0);
		oldDto.setPoster(0);
		oldDto.setPosttime("");
		oldDto.setInditext1("");
		oldDto.setInditext2("");
		oldDto.setInditext4("");
		oldDto.setInditext5("");
		oldDto.setPaycleardate("");
	}
	
	/**
	 * 查找明细信息
	 * @param billids
	 * @return
	 * @throws AppException
	 */
	public List findApply(List billids) throws AppException{
		PaginationDTO page = new PaginationDTO();
		//设置需要全部查询
		page.setAllflag(1);
		
		StringBuffer query = new StringBuffer();
		if (billids != null && billids.size() > 0) {
			// Builds a condition such as "billid in ('5','7')". Each id is first parsed as an int,
			// so a non-numeric id throws NumberFormatException. A null or empty list throws
			// AppException.
			query.append("billid in (");
			for (Iterator it = billids.iterator(); it.hasNext();) {
				String id = it.next().toString();
				int billid = Integer.parseInt(id);
				query.append(
						new StringBuffer().append("'").append(billid).append("'").toString());
				if (it.hasNext()) {
					query.append(",");
				}
			}
			query.append(")");

		}else{
			throw new AppException("输入参数错误！");
		}
		page = dao.findApply(null, query.toString(), "billid", page);
		return page.getResult();
	}
	
	
	public List findpaysub(List billids) throws AppException{
		PaginationDTO page = new PaginationDTO();
		//设置需要全部查询
		page.setAllflag(1);
		
		StringBuffer query = new StringBuffer();
		if (billids != null && billids.size() > 0) {
			query.append("billid in (");
			for (Iterator it = billids.iterator(); it.hasNext();) {
				String id = it.next().toString();
				int billid = Integer.parseInt(id);
				// Builds a condition such as "billid in (5,7,0 )": ids are unquoted, and a
				// trailing 0 closes the list without special comma handling.
				query.append(billid).append(",");
			}
			query.append("0"+" )");

		}else{
			throw new AppException("输入参数错误！");
		}
		page = dao.findPaysub("t_paysub",query.toString(), page);
		return page.getResult();
	}
	
	private List findVouByCodes(String billcodes)
	throws AppException{
		// Splits on commas and loads one voucher per code, keeping the input order.
		String[] billcode = billcodes.split(",");
		//返回结果集合
		List result = new ArrayList();
		for(int index = 0; index < billcode.length; index++)
		{
			PayVoucherDTO dto = dao.findOriDTOByCode(billcode[index]);
			result.add(dto);
		}
		return result;
	}
	
	public BigDecimal setAmtScale2Up(BigDecimal amt){
		// Rounds half up to two decimals: 10.005 gives 10.01 and 10.004 gives 10.00.
		return amt.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 非实拨生成退款通知书(生成退款凭证)
	 */
	public HashMap saveSAReturnVouForIbank(List list)throws AppException{	
		List saveList = new ArrayList();	
		for(int l=0;l<list.size();l++)
		{
			// This variant reads lower-case keys billcode, amt and reason, finds the source by
			// billcode, and stores the reason without character conversion.
			Map returnMap = (Map)list.get(l);
			//退款流水号
			String billcode = (String)returnMap.get("billcode");	
			//退款金额
			BigDecimal amt =  new BigDecimal(returnMap.get("amt").toString());
			//退款原因
			String reason = (String)returnMap.get("reason");
			
			if(null == billcode || "".equals(billcode)){
				throw new AppException("0", "billcode不存在或者为空值！");
			}
			
			//金额不能为0
			if(amt.compareTo(new BigDecimal("0.0")) == 0 ){
				throw new AppException("0", "金额为0，没必要保存");
			}
			
			PayApplyDTO payApp = new PayApplyDTO();
			
			PayVoucherDTO payVchDTO = dao.findOriDTOByCode(billcode);
			
			String vchtypeid=String.valueOf(payVchDTO.getVchtypeid());
			
			//赋默认值
			setDefaultValueForVch(payVchDTO);
			payVchDTO.setText5(reason);
			
			// Only source type 3054 is accepted, and it becomes a 3053 return voucher.
			VoucherTypeDTO vouchertype;
			//原凭证必须为非实拨凭证，新增凭证为非实拨退回凭证
	    if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3054")) {
			vouchertype = voucherTypeBo.findVchTypeByVchCode("3053");
			payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
		}else{
			throw new AppException("0", "billid不可以生成退款凭证！");
		}
			
			// fromvchid is taken from the loaded voucher's own billid, and inditext12 is not set
			// here.
			payVchDTO.setFromvchid(payVchDTO.getBillid());
			payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
			payVchDTO.setFromctrlid(0);
			payVchDTO.setToctrltype(1);
			BigDecimal curbal = new BigDecimal("0.00");
			BigDecimal midAmt = amt;
			
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					curbal = curbal.add(payApp.getCurbal()).setScale(2,BigDecimal.ROUND_HALF_UP);
					// While any refund remains, each row's control ids are redirected even if its
					// balance is zero. Only rows with a balance are added to the return voucher.
					if(midAmt.compareTo(new BigDecimal("0.00"))!=0 ){
						int fromAppid = payApp.getBillid();
						payApp.setFromappid(fromAppid);
						
						// Control ids are rotated. The row's toctrlid becomes its fromctrlid. The
						// new toctrlid and toctrltype come from the DAO lookup of the old
						// fromctrlid; they arrive as strings and are parsed as Integer.
						Map tmpMap=dao.findFromCtrlIdForSa(payApp.getFromctrlid());
						String toCtrlid=(String)tmpMap.get("fromctrlid");
						String toCtrlType=(String)tmpMap.get("fromctrltype");
						payApp.setFromctrlid(payApp.getToctrlid());
						payApp.setToctrlid(Integer.valueOf(toCtrlid));
						payApp.setToctrltype(Integer.valueOf(toCtrlType));
						
						if(payApp.getCurbal()!=null&&payApp.getCurbal().compareTo(new BigDecimal("0.00"))!=0){
							// Splits the refund across rows with the same arithmetic as saveVou.
							if(setAmtScale2Up(midAmt).abs().compareTo(setAmtScale2Up(payApp.getCurbal()))>=0){
								midAmt = (midAmt.abs().subtract(payApp.getCurbal())).negate();
								
								payApp.setAmt(payApp.getCurbal().abs().negate());
								payApp.setCurbal(new BigDecimal("0.00"));	
								payApp.setStartamt(payApp.getAmt().abs().negate());
							}else{
								payApp.setAmt(midAmt.abs().negate());
								payApp.setCurbal((payApp.getCurbal().subtract(midAmt.abs())));
								payApp.setStartamt(midAmt.abs().negate());
								midAmt = new BigDecimal("0.00");
							}
							
							payApp.setVchtypeid(vouchertype.getVchtypeid());
							detailList.add(payApp);
						}
					}
				}
				
				if(midAmt.compareTo(new BigDecimal("0.00"))>0)
				{
					throw new AppException("0",new  StringBuffer().append(billcode).append("的可退款金额不足，请检查数据正确性").toString());
				}
				
				if(curbal.compareTo(amt.abs().setScale(2,BigDecimal.ROUND_HALF_UP))<0){
					throw new AppException("0", "可退金额不足");
				}
				
				payVchDTO.setDetails(detailList);
			}
			
			amt = (amt.abs()).negate();
			
			payVchDTO.setAmt(amt);
			//设置原金额
			payVchDTO.setStartamt(amt);
			saveList.add(payVchDTO);
		}
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		// Balances are updated through the non-real-allocation DAO method before the vouchers are
		// saved with operation type 1.
		dao.updateSACurbalForIbank(saveList);	
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().saveVou(saveList,operateTypeDTO);
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	
	/**
	 作废非实拨退款凭证，并恢复原明细的可退余额
	 * @param billList
	 * @return
	 */
	public HashMap abolishVouForSa(List billList)
	throws AppException{	
		//判断入参数据的有效性
		if(billList.size()<1)
		{
			throw new AppException("0","您未传入任何数据，请核对数据后再试！");
		}
		
		// Operation type 51 is used for the final save of the refund vouchers.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(51);
		operateTypeDTO.setCancel(false);
		
		List saveList = new ArrayList();		
		//修改相应金额
		for(int i=0;i<billList.size();i++)
		{
			// A null or empty billcode in the list rejects the call, but only after earlier
			// entries have already had their balances restored.
			if(null == billList.get(i) || "".equals(billList.get(i)))
			{
				throw new AppException("0","您传入数据有误，请核对数据后再试！");
			}
			
			PayVoucherDTO refundVou = dao.findOriDTOByCode(billList.get(i).toString());
			
			List detail = refundVou.getDetails();
			for(Iterator it = detail.iterator(); it.hasNext();)
			{
				PayApplyDTO refundDetail = (PayApplyDTO)it.next();
				// Each refund detail's source payment row is loaded by fromappid. Its curbal is
				// raised by the detail's absolute amount in t_paysub only.
				VouDTO fromApp = dao.findOriPayDTOForSa(String.valueOf(refundDetail.getFromappid()));
				
				HashMap hm = new HashMap();
				hm.put("curbal", fromApp.getCurbal().add(refundDetail.getAmt().abs()));	
				
				dao.updateData(new String[] { "curbal" }, hm, 
						new StringBuffer().append("billid = ").append(refundDetail.getFromappid()).toString(),
						"t_paysub");
				
			}
			
		    saveList.add(refundVou);
			
			
		}
		
		// The result map is returned without passing through checkWrongMessage, so any reported
		// errors reach the caller inside the map.
		return BcommonServiceFactory.getIPayVCH().saveVou(saveList,operateTypeDTO);
	}
	/**
	 * 清算指标确认单生成记账凭证
	 * */
	public HashMap createClearVch(List list) throws AppException
	{
		List payVchs = new ArrayList();
		for(int i = 0;i < list.size();i++)
		{
			//直接新增凭证 明细已拆单
			PayClearDTO payClear = (PayClearDTO)list.get(i);
			// Each clearing DTO is marked with opertype 1 and keeps a copy of its details in
			// tempdetail before saving.
			payClear.setOpertype(1);
			//暂存明细
			payClear.setTempdetail(payClear.getDetails());
			payVchs.add(payClear);
		}
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		// The DTOs changed in place above are saved with operation type 1.
		return BcommonServiceFactory.getIPayVCH().saveVou(list,operateTypeDTO);
	}
	
	public void absoListVchsForIbank(List list) throws AppException{
		bankBo.absoListVchsForIbank(list);
	}
	
	public void absoListVchsForIbankByCode(List billcodes) throws AppException{
		bankBo.absoListVchsForIbankByCode(billcodes);
	}
	
	//校验清算数据的必填字段
	public void checkCompareClear(List list) throws AppException{
		
		// An empty list is rejected.
		if(list.size()<1)
			throw new AppException("0","您未传入任何有效数据，请核查数据");
		
		List tenList = new ArrayList();
		List clearList = new ArrayList();
		List e07List = new ArrayList();
		List ptList = new ArrayList();
		List bcList = new ArrayList();
		for(int i = 0;i <list.size();i++)
		{
			PayClearDTO pc = (PayClearDTO)list.get(i);
			// Each DTO is filed under its first missing field, checked in this order: inditext10,
			// clearbankacctcode, element07 (0 counts as missing), paytype (0 counts as missing),
			// then any detail billcode. So each DTO is counted at most once.
			if(null == pc.getInditext10() || "".equals(pc.getInditext10()))
			{
				tenList.add(pc);
				continue;
			}
			if(null == pc.getClearbankacctcode() || "".equals(pc.getClearbankacctcode()) )
			{
				clearList.add(pc);
				continue;
			}
			if(0 ==pc.getElement07() )
			{
				e07List.add(pc);
				continue;
			}
			if(0 ==pc.getPaytype())
			{
				ptList.add(pc);
				continue;
			}
			//检查明细的billcode
			for(int j = 0;j < pc.getDetails().size();j++)
			{
				PayVoucherDTO pv = (PayVoucherDTO)pc.getDetails().get(j);
				if(null == pv.getBillcode() || "".equals(pv.getBillcode()))
				{
					bcList.add(pc);
					break;
				}
			}
		}
		// Errors are raised in the same order, so only the first non-empty category is reported,
		// with its count.
		if(tenList.size()>0)
		{
			throw new AppException("0","有"+tenList.size()+"条数据inditext10字段为空");
		}
		
		if(clearList.size()>0)
		{
			throw new AppException("0","有"+clearList.size()+"条数据clearbankacctcode字段为空");
		}
		
		if(e07List.size()>0)
		{
			throw new AppException("0","有"+e07List.size()+"条数据element07字段为空");
		}
		
		if(ptList.size()>0)
		{
			throw new AppException("0","有"+ptList.size()+"条数据paytype字段为空");
		}
		
		if(bcList.size()>0)
		{
			throw new AppException("0","有"+bcList.size()+"条数据billcode字段为空");
		}
	}
	
	//清算指标确认单去清算
	public HashMap auditClear(List list,String element07) throws AppException {
		
		// Loads the clearing vouchers for element07 and the given billcodes through bankBo, then
		// keeps only those whose billcode appears in the input list.
		List clearList = bankBo.queryClearVchsByBillcode(element07,list);
		String currentDate = DataHelp.getCurrentDate().toString();
		List newclearList = new ArrayList();
		for(int i=0;i<clearList.size();i++)
		{
			PayClearDTO payClearDTO = (PayClearDTO)clearList.get(i);
			
			//必须金额相等才能去清算
			for(int j=0;j<list.size();j++)
			{
				HashMap hm = (HashMap)list.get(j);
				String billcode = hm.get("billcode").toString();
				if(payClearDTO.getBillcode().equals(billcode))
				{
					// The input amt must equal the stored amount by compareTo, so 100.0 matches
					// 100.00. Any mismatch aborts the whole batch.
					if(payClearDTO.getAmt().compareTo(new BigDecimal(hm.get("amt").toString()))!=0)
					{
						throw new AppException("0","您传入的划款单号为："+billcode+"的金额与实际金额不符，请确认您的数据的正确性");
					}
					// Matched vouchers get opertype 32 and today's date as their clear date.
					payClearDTO.setOpertype(32);
					payClearDTO.setPaycleardate(currentDate);
					
					newclearList.add(payClearDTO);
					break;
				}
			}
		}
		  
		// Stored vouchers with no matching input entry are left out of the clearing call.
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().auditClearVch(newclearList, false, 0);
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	/**
	 * 转换字符串
	 * @param str
	 * @return
	 */
	private String changeStr(String str){
		
		String result = "";
		
		if(str != null && !str.equals("")){
			
			// Backslash is replaced first with a plain character replace. A null or empty input
			// returns an empty string.
			result = str.replace('\\', '＼');
			
			String s = "/,>,<,;,&,',\",%,#,:";	//要转换的字符
			
			String n = "／,》,《,；,＆,‘,“,％,＃,："; //转换结果
			
		    // The two lists are split on commas and paired by position, so "<" becomes "《" and ":"
		    // becomes "："; both lists must keep the same order and length. replaceAll treats each
		    // source as a regular expression, and all ten listed characters are literal there.
		    String[] s1 = s.split(",");
		    
		    String[] n1 = n.split(",");
		    
		    for (int i = 0; i < s1.length; i++) {
			     result = result.replaceAll(s1[i], n1[i]);
		    }
		}
		
		return result;
	}
	/**
	 * 查询凭证清算状态
	 */
	public boolean finVchisClearForIBank (String billid) throws AppException
	{
		long billidValue;
		try
		{
			// billid is trimmed and must parse as a long. Null or non-numeric input gets the same
			// not-found error as a missing voucher, and the query below receives only the parsed
			// number.
			billidValue = Long.parseLong(billid == null ? "" : billid.trim());
		}
		catch (NumberFormatException e)
		{
			throw new AppException("0", "您传入的billid查询不到支付凭证单据，请确认您的数据的正确性");
		}
		StringBuffer sb = new StringBuffer();		
		sb.append(new StringBuffer().append("billid=").append(billidValue).toString());
		// The where clause has the form billid=<number> and is run against T_PAYVCH through the
		// bank manager DAO.
		List tlist = getBankBo().getBankManagerDAO().findVchForIbank("T_PAYVCH", sb.toString());
	
		if(tlist.size()<1)
		{
			throw new AppException("0", "您传入的billid查询不到支付凭证单据，请确认您的数据的正确性");
		}
		if(tlist.size()>1)
		{
			throw new AppException("0", "返回多条单据，请确认您的数据的正确性");
		}
		if(tlist.size()==1)
		{
			HashMap pcd = (HashMap)tlist.get(0);
			// Returns false when cleartag is missing or "0", and true for any other value. Zero or
			// several matches throw.
			String cleartag = pcd.get("cleartag")!=null?pcd.get("cleartag").toString():"0";
			if(cleartag.equals("0"))
			{
				return false;
			}
			return true;
		}
		return false;
	}
	
	
	/**
	 * 生成凭证（给VoucherTab调用）
	 */
	public HashMap doCreateVou(List mapDtos) throws AppException{	
		boolean isCancel = false;
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Creation uses operation type 1 and no cancellation.
		operateTypeDTO.setOperattype(1);
		operateTypeDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().doCreateVou(mapDtos,operateTypeDTO, 0);
		
		checkWrongMessage(resultMap);
		return resultMap;
	}
	
	/**
	 * 复核凭证（给VoucherTab调用）
	 */
	public HashMap auditVou(List mapDtos) throws AppException{	
		boolean isCancel = false;
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Review uses operation type 7 and no cancellation.
		operateTypeDTO.setOperattype(7);
		operateTypeDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().auditVou(mapDtos,operateTypeDTO, 0);
		
		checkWrongMessage(resultMap);
		return resultMap;
	}

	/**
	 * 勾对采集凭证（给VoucherTab调用）
	 */
	public void doDelTrustColl(List list) throws AppException{	
		boolean isCancel = false;
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(2);
		operateTypeDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().doDelTrustColl(list,operateTypeDTO, 0);
		// Same error scan as checkWrongMessage, but the exception carries only the joined
		// messages, without the failure prefix.
		HashMap warninfo = (HashMap) resultMap.get("errorinfo");
		String warnmsg = "";
		if (warninfo != null && warninfo.size() > 0) {
			Set entries = warninfo.entrySet();
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			warnmsg = new StringBuffer().append(warnmsg).append("\r\n")
					.append((String) entry.getValue()).toString();
			}
			throw new AppException("0",warnmsg);
		}
	}

	/**
	 * 记录凭证状态日志
	 */
	public void doCreateVchStatus(List mapDtos,String statusCode) throws AppException{
		//支付发送状态
		int statusId = dicService.getIDByCode("PAYVCHSTATUS", statusCode);
		
		// The status code is resolved once against PAYVCHSTATUS, and that id is applied to every
		// voucher in the list.
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			//错误信息
			String errorInfo = "";
			if(mapDto.get("reason")!=null){
				errorInfo = mapDto.get("reason").toString();
			}
			PayVoucherDTO payVoucherDTO = ipayvch.getVchByBillid(billid);
			
			//设置发送状态
			payVoucherDTO.setInditext4(errorInfo);
			// The reason, or an empty string, goes to inditext4 and the status id to indinumber7.
			// A raw operatetime longer than seven characters goes to inditext16 with its dashes
			// kept.
			payVoucherDTO.setIndinumber7(statusId);
			if(mapDto.get("operatetime") != null && ((String)mapDto.get("operatetime")).length()>7){
				payVoucherDTO.setInditext16(mapDto.get("operatetime").toString());
			}
			// The loaded voucher is reused as a log row: it gets table name t_paystatuslog and a
			// new billid from that table's sequence before being turned into a map and inserted.
			payVoucherDTO.setTableName("t_paystatuslog");
			//billid
			payVoucherDTO.setBillid(dao.getSequence("t_paystatuslog"));
			
			HashMap hmVou = DTOUtil.Object2HashMap(payVoucherDTO);
			
			dao.insertData(hmVou);
			
		}
	}

	/**
	 * Builds return vouchers as saveVou does, using the lower-case keys billid, amt and text5 and
	 * leaving inditext4 unset. It then takes them through receipt and clearing in one run.
	 */
	public void createReturnVch(List list) throws AppException {
		List saveList = new ArrayList();	
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			String billid = (String)returnMap.get("billid");	
			//退款金额
			BigDecimal amt =  new BigDecimal(returnMap.get("amt").toString());
			//退款原因
			String reason = changeStr((String)returnMap.get("text5"));
			
			if(null == billid || "".equals(billid)) {
				throw new AppException("0", "billid不存在或者为空值！");
			}
			
			//金额不能为0
			if(amt.compareTo(new BigDecimal("0.0")) == 0 ){
				throw new AppException("0", "金额为0，没必要保存");
			}
			
			PayApplyDTO payApp = new PayApplyDTO();
			
			PayVoucherDTO payVchDTO = dao.findOriDTOBybillidForCreate(Integer.parseInt(billid));
			
			//原凭证必须已清算
			if(payVchDTO.getCleartag()!=1){
				throw new AppException("0",new  StringBuffer().append(billid).append("没有清算,不可以生成退款凭证！").toString());
			}
			
			String vchtypeid=String.valueOf(payVchDTO.getVchtypeid());
			
			//赋默认值
			setDefaultValueForVch(payVchDTO);
			payVchDTO.setText5(reason);
			VoucherTypeDTO vouchertype;
			//如果原凭证为直接支付凭证，新增凭证为直接支付退回凭证，并且状态
	    	if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3002")) {
	    		vouchertype = voucherTypeBo.findVchTypeByVchCode("3004");
	    		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
	    	}else if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3003")
	    			|| voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3012") ) {//3012函达专用
				//如果原凭证为授权支付凭证，新增凭证为授权支付退回凭证，并且状态
				vouchertype = voucherTypeBo.findVchTypeByVchCode("3005");
				payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
	    	}
	    	else {
	    		throw new AppException("0", "billid不可以生成退款凭证！");
	    	}
			
			payVchDTO.setFromvchid(Integer.parseInt(billid));
			payVchDTO.setInditext12(payVchDTO.getBillcode());
			payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
			payVchDTO.setFromctrlid(0);
			payVchDTO.setToctrltype(1);
			BigDecimal curbal = new BigDecimal("0.00");
			BigDecimal midAmt = amt;
			
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					curbal = curbal.add(payApp.getCurbal()).setScale(2,BigDecimal.ROUND_HALF_UP);
					if(midAmt.compareTo(new BigDecimal("0.00"))!=0 && payApp.getCurbal()!=null &&payApp.getCurbal().compareTo(new BigDecimal("0.00"))!=0){
						setDefaultValueForApp(payApp);
						//判断子单金额是否大于将要补充的金额，不大的话，子单金额直接等于将要补充的金额
						if(setAmtScale2Up(midAmt).abs().compareTo(setAmtScale2Up(payApp.getCurbal()))>=0){
							midAmt = (midAmt.abs().subtract(payApp.getCurbal())).negate();
							
							payApp.setAmt(payApp.getCurbal().abs().negate());
							payApp.setCurbal(new BigDecimal("0.00"));
							payApp.setStartamt(payApp.getAmt().abs().negate());
						}else{
							payApp.setAmt(midAmt.abs().negate());
							payApp.setCurbal((payApp.getCurbal().subtract(midAmt.abs())));
							payApp.setStartamt(midAmt.abs().negate());
							midAmt = new BigDecimal("0.00");
						}
						payApp.setVchtypeid(vouchertype.getVchtypeid());
						payApp.setFromappid(payApp.getBillid());
						payApp.setToctrlid(payApp.getFromctrlid());
						payApp.setToctrltype(payApp.getFromctrltype());
						payApp.setFromctrlid(0);
						payApp.setFromctrltype(0);
						detailList.add(payApp);
					}
				}
				
				if(midAmt.compareTo(new BigDecimal("0.00"))>0)
				{
					throw new AppException("0",new  StringBuffer().append(billid).append("的可退款金额不足，请检查数据正确性").toString());
				}
				
				if(curbal.compareTo(amt.abs().setScale(2,BigDecimal.ROUND_HALF_UP))<0){
					throw new AppException("0", "可退金额不足");
				}
				
				payVchDTO.setDetails(detailList);
			}
			
			amt = (amt.abs()).negate();
			
			payVchDTO.setAmt(amt);
			//设置原金额
			payVchDTO.setStartamt(amt);
			saveList.add(payVchDTO);
		}
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		dao.updateCurbal(saveList);	
		// Saves through the injected ipayvch rather than the factory.
		HashMap resultMap = ipayvch.saveVou(saveList,operateTypeDTO);
		checkWrongMessage(resultMap);
		
		// The vouchers from the save's workflow contexts are passed to receive. Those from
		// receive's contexts supply the billids that payClear confirms, with sure set to true.
		List payvchList = convertToauditVch((List)resultMap.get("wfcontext"));
		resultMap = ipayvch.receive(payvchList,false, 0);
		checkWrongMessage(resultMap);
		payvchList = convertToauditVch((List)resultMap.get("wfcontext"));
		
		List clearList = new ArrayList();
		for(int i=0;i<payvchList.size();i++){
			PayVoucherDTO payVchDTO = (PayVoucherDTO)payvchList.get(i);
			HashMap map = new HashMap();
			map.put("billid",payVchDTO.getBillid()+"");
			clearList.add(map);
		}
		// payClear reloads each voucher and checks its status. A voucher that is not clearable
		// throws here, after the save and receive calls have already run.
		payClear(clearList, true);
	}
	
	public List convertToauditVch(List wfContextDTOs) throws AppException{
		List vchs = new ArrayList();
		
		for(int i=0; i<wfContextDTOs.size(); i++)
		{
			// Null contexts are skipped, and each context's voucher must be a PayVoucherDTO.
			if( (WfContextDTO) wfContextDTOs.get(i) != null)
			{
				PayVoucherDTO payVchDTO = (PayVoucherDTO) ((WfContextDTO)wfContextDTOs
				.get(i)).getVoucher();
				
				vchs.add(payVchDTO);
			}
		}
		
		return vchs;
	}
	
	/*
	 * 生成记录
	 */
	public void insertData(HashMap hmVoucher) throws AppException{
		//代发状态
		String status = Integer.toString(dicService.getIDByCode("COLLESTATUS", "0"));
		//billid
		hmVoucher.put("billid", Integer.toString(dao.getSequence("t_paycollectionrecord")));
		hmVoucher.put("tableName", "t_paycollectionrecord");
		hmVoucher.put("status", status);
		// Before the insert, the record gets a new billid from the t_paycollectionrecord sequence,
		// that table name, and the COLLESTATUS dictionary id for code "0" as its status, all as
		// strings.
		dao.insertFinalData(hmVoucher);
	}

	
	/**
	 生成公务卡授权支付退回凭证（生成退款通知书）
	 */
	public HashMap saveCardVou(List list)
	throws AppException{	
	  
		List saveList = new ArrayList();	
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			String billid = (String)returnMap.get("BILLID");	
			//退款金额
			BigDecimal amt =  new BigDecimal(returnMap.get("Amt").toString());
			//退款原因
			String reason = changeStr((String)returnMap.get("Text5"));
			
			if(null == billid || "".equals(billid)){
				throw new AppException("0", "billid不存在或者为空值");
			}
			
			//金额不能为0
			if(amt.compareTo(new BigDecimal("0.0")) == 0 ){
				throw new AppException("0", new StringBuffer().append(billid).append("退款记录金额为0，生成退款凭证操作失败").toString());
			}
			
			PayApplyDTO payApp = new PayApplyDTO();
			
			PayVoucherDTO payVchDTO = dao.findOriDTOBybillidForCreate(Integer.parseInt(billid));
			// Adds checks that saveVou does not make: the source voucher must exist, and the
			// refund must equal its amount.
			if(payVchDTO==null)
			{
				throw new AppException("0", new StringBuffer().append("未找到编号为").append(billid).append("公务卡付款凭证，生成退款凭证操作失败").toString());
			}
			//原凭证必须已清算
			if(payVchDTO.getCleartag()!=1){
				throw new AppException("0",new  StringBuffer().append(billid).append("没有清算,生成退款凭证操作失败").toString());
			}
			// Compared with compareTo, so 100.0 equals 100.00. A refund for only part of the
			// amount is rejected.
			if(payVchDTO.getAmt().compareTo(amt) != 0){
				throw new AppException("0", new  StringBuffer().append("退款金额:").append(amt.doubleValue()).append("与").append(billid).append("凭证金额不符,生成退款凭证操作失败").toString());
			}
			
			String vchtypeid=String.valueOf(payVchDTO.getVchtypeid());
			
			//赋默认值
			setDefaultValueForVch(payVchDTO);
			payVchDTO.setText5(reason);
			VoucherTypeDTO vouchertype;
	    	// Only source type 5008 is accepted, and it becomes a 3005 return voucher.
	    	if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("5008")) {
	    		vouchertype = voucherTypeBo.findVchTypeByVchCode("3005");
	    		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
	    	}
	    	else {
	    		throw new AppException("0",new  StringBuffer().append(billid).append("凭证不是公务卡授权支付凭证，生成退款凭证操作失败").toString());
	    	}
			
			payVchDTO.setFromvchid(Integer.parseInt(billid));
			payVchDTO.setInditext12(payVchDTO.getBillcode());
			payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
			payVchDTO.setFromctrlid(0);
			payVchDTO.setToctrltype(1);
			BigDecimal curbal = new BigDecimal("0.00");
			BigDecimal midAmt = amt;
			
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					curbal = curbal.add(payApp.getCurbal()).setScale(2,BigDecimal.ROUND_HALF_UP);
					if(midAmt.compareTo(new BigDecimal("0.00"))!=0 && payApp.getCurbal()!=null &&payApp.getCurbal().compareTo(new BigDecimal("0.00"))!=0){
						setDefaultValueForApp(payApp);
						if(setAmtScale2Up(midAmt).abs().compareTo(setAmtScale2Up(payApp.getCurbal()))>=0){
							midAmt = (midAmt.abs().subtract(payApp.getCurbal())).negate();
							
							payApp.setAmt(payApp.getCurbal().abs().negate());
							payApp.setCurbal(new BigDecimal("0.00"));
							payApp.setStartamt(payApp.getAmt().abs().negate());
						}else{
							payApp.setAmt(midAmt.abs().negate());
							payApp.setCurbal((payApp.getCurbal().subtract(midAmt.abs())));
							payApp.setStartamt(midAmt.abs().negate());
							midAmt = new BigDecimal("0.00");
						}
						payApp.setVchtypeid(vouchertype.getVchtypeid());
						payApp.setFromappid(payApp.getBillid());
						payApp.setToctrlid(payApp.getFromctrlid());
						payApp.setToctrltype(payApp.getFromctrltype());
						payApp.setFromctrlid(0);
						payApp.setFromctrltype(0);
						detailList.add(payApp);
					}
				}
				
				if(midAmt.compareTo(new BigDecimal("0.00"))>0)
				{
					throw new AppException("0",new  StringBuffer().append(billid).append("的可退款金额不足，请检查数据正确性").toString());
				}
				
				if(curbal.compareTo(amt.abs().setScale(2,BigDecimal.ROUND_HALF_UP))<0){
					throw new AppException("0", "可退金额不足");
				}
				
				payVchDTO.setDetails(detailList);
			}
			
			
			amt = (amt.abs()).negate();
			
			payVchDTO.setAmt(amt);
			//设置原金额
			payVchDTO.setStartamt(amt);
			saveList.add(payVchDTO);
		}
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		dao.updateCurbal(saveList);	
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().saveVou(saveList,operateTypeDTO);
		checkWrongMessage(resultMap);
		return resultMap;
		
	}
	
	/**更新凭证表的刷卡信息*/
	public void saveCardInfoForVch(List list) throws AppException{
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			String billid = (String)returnMap.get("billid");	
			String arrivaldate = (String)returnMap.get("arrivaldate");	
			
			if(null == billid || "".equals(billid)){
				throw new AppException("0", "billid不存在或者为空值");
			}
			
			// Each entry's arrivaldate, which may be null, is written for its billid one row at a
			// time. A missing billid stops the loop after earlier rows were written.
			dao.updateCardInfoForVch(billid, arrivaldate);
		}
	}
	
	
	
	/**
	 * 替换验证（OA使用）
	*/
	public void saveFileInfo(List list) throws AppException{
		List filelist = null;
		for(int l=0;l<list.size();l++)
		{
			Map fileMap = (Map)list.get(l);
			
			String oadocument = (String)fileMap.get("oadocument");
			
			if(null == oadocument || "".equals(oadocument)){
				throw new AppException("0", "oadocument不存在或者为空值");
			}
			
			// filename must be present. An existing file for the same document and filename is
			// deleted, and its fileid is reused for the new record.
			filelist = dao.getFileByDoc(oadocument,fileMap.get("filename").toString());
			
			if(filelist!=null && filelist.size()>0){
				String fileid = ((Map)filelist.get(0)).get("fileid").toString();
				fileMap.put("fileid", fileid);
				dao.delFileByID(fileid);
			}
			
			// Every saved record gets flag, oaflag and showflag set to "1".
			fileMap.put("flag", "1");
			fileMap.put("oaflag", "1");
			fileMap.put("showflag", "1");
			
			dao.saveFile(fileMap);
		}
	}
	
	
	/**
	 * 生成直接支付汇总退回凭证
	 */
	public HashMap saveSumReturnVch(List list)
	throws AppException{	
	  
		List saveList = new ArrayList();	
		for(int l=0;l<list.size();l++)
		{
			Map returnMap = (Map)list.get(l);
			String billid = (String)returnMap.get("BILLID");	
			//退款金额
			BigDecimal amt =  new BigDecimal(returnMap.get("Amt").toString());
			//退款原因
			String reason = changeStr((String)returnMap.get("Text5"));
			
			if(null == billid || "".equals(billid)){
				throw new AppException("0", "billid不存在或者为空值！");
			}
			
			//金额不能为0
			if(amt.compareTo(new BigDecimal("0.0")) == 0 ){
				throw new AppException("0", "金额为0，没必要保存");
			}
			
			PayApplyDTO payApp = new PayApplyDTO();
			
			// BILLID here is a summary id. All member vouchers are loaded, and the refund is
			// spread across them, each member contributing its single detail.
			List directvouList = dao.findDirectMainsubBysumbillid(Integer.parseInt(billid));
			if(directvouList.size()==0)
			{
				throw new AppException("0", new StringBuffer().append("汇总流水号").append(billid).append("的直接支付汇总凭证找不到子单。").toString() );
			}
			int size = directvouList.size();
			BigDecimal curbal = new BigDecimal("0.00");
			BigDecimal midAmt = amt;
			for(int j=0;j<size;j++){
				PayVoucherDTO payVchDTO = (PayVoucherDTO)directvouList.get(j);
				// Every member must already be cleared; one uncleared member rejects the whole
				// summary.
				if(payVchDTO.getCleartag()!=1){
					throw new AppException("0",new  StringBuffer().append("汇总流水号").append(billid).append("没有清算,不可以生成退款凭证！").toString());
				}
				
				String vchtypeid=String.valueOf(payVchDTO.getVchtypeid());
				
				//赋默认值
				setDefaultValueForVch(payVchDTO);
				payVchDTO.setText5(reason);
				// indinumber10, inditext15 and isprint are reset on each member. inditext12 is
				// then set to the member's billcode further down.
				payVchDTO.setIndinumber10(0);
				payVchDTO.setInditext12("");
				payVchDTO.setInditext15("");
				payVchDTO.setIsprint(0);
				// Members must be of type 3098, and each becomes a 3004 return voucher.
				VoucherTypeDTO vouchertype;
				//如果原凭证为汇总直接支付凭证，新增凭证为汇总直接支付退回凭证，并且状态
		    	if (voucherTypeBo.findVchTypeByID(vchtypeid).getVchcode().equals("3098")) {
		    		vouchertype = voucherTypeBo.findVchTypeByVchCode("3004");
		    		payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
		    	}
		    	else {
		    		throw new AppException("0", "billid不可以生成退款凭证！");
		    	}
				
				payVchDTO.setFromvchid(payVchDTO.getBillid());
				payVchDTO.setInditext12(payVchDTO.getBillcode());
				payVchDTO.setToctrlid(payVchDTO.getFromctrlid());
				payVchDTO.setFromctrlid(0);
				payVchDTO.setToctrltype(1);
									
				if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
					// Each member must have exactly one detail, otherwise the call throws.
					ArrayList detailList = new ArrayList();
					//该汇总支付主单对应的子单（后续需要分单）
					if(payVchDTO.getDetails().size()!=1){
						throw new AppException("0",new StringBuffer().append("汇总流水号").append(billid).append("对应的凭证单据和凭证子单是一一对应的！").toString());
					}
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(0);
					// curbal collects every member's balance, so the total check after the loop
					// covers the whole summary.
					curbal = curbal.add(payApp.getCurbal()).setScale(2,BigDecimal.ROUND_HALF_UP);
					// Members reached after the refund is used up are not saved at all.
					if(midAmt.compareTo(new BigDecimal("0.00"))!=0){
						if(payApp.getCurbal()!=null&&payApp.getCurbal().compareTo(new BigDecimal("0.00"))!=0){
							setDefaultValueForApp(payApp);
							// The member's header amount follows its detail. Example: refund
							// 150.00 over member balances 100.00 and 80.00 gives member amounts
							// -100.00 and -50.00.
							if(setAmtScale2Up(midAmt).abs().compareTo(setAmtScale2Up(payApp.getCurbal()))>=0){
								midAmt = (midAmt.abs().subtract(payApp.getCurbal())).negate();
								
								payApp.setAmt(payApp.getCurbal().abs().negate());
								payApp.setCurbal(new BigDecimal("0.00"));
								payApp.setStartamt(payApp.getAmt().abs().negate());
								payVchDTO.setAmt(payApp.getAmt());
								payVchDTO.setStartamt(payApp.getAmt());
							}else{
								payApp.setAmt(midAmt.abs().negate());
								payApp.setCurbal((payApp.getCurbal().subtract(midAmt.abs())));
								payApp.setStartamt(midAmt.abs().negate());
								midAmt = new BigDecimal("0.00");
								payVchDTO.setAmt(payApp.getAmt());
								payVchDTO.setStartamt(payApp.getAmt());
							}
							payApp.setVchtypeid(vouchertype.getVchtypeid());
							payApp.setFromappid(payApp.getBillid());
							payApp.setToctrlid(payApp.getFromctrlid());
							payApp.setToctrltype(payApp.getFromctrltype());
							payApp.setFromctrlid(0);
							payApp.setFromctrltype(0);
							detailList.add(payApp);
						}
						// As in saveVou, midAmt is negative or zero after a full-balance step, so
						// this check catches only a positive refund that no member with a balance
						// absorbed.
						if(midAmt.compareTo(new BigDecimal("0.00"))>0)
						{
							throw new AppException("0",new  StringBuffer().append("汇总流水号").append(billid).append("的可退款金额不足，请检查数据正确性").toString());
						}
						
						payVchDTO.setDetails(detailList);
						saveList.add(payVchDTO);
					}
				}
			}
			// Checked once per summary, after all members, against the summed member balances.
			if(curbal.compareTo(amt.abs().setScale(2,BigDecimal.ROUND_HALF_UP))<0){
				throw new AppException("0", "可退金额不足");
			}
		}
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(1);
		dao.updateCurbal(saveList);	
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().saveVou(saveList,operateTypeDTO);
		checkWrongMessage(resultMap);
		return resultMap;
		
	}
	
	
	
	//加载直接支付汇总代理银行支付确认
	public Map dirPaySumSure(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//汇总凭证
		List waitDealList = getDirEncapsulationSumVoucher(mapDtos);
		// Members come from getDirVchBySumBillid and go through the ordinary paySure action.
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().paySure(waitDealList,isCancel,0);
		checkWrongMessage(resultMap);
		
		return resultMap;
	}
	
	public List getDirEncapsulationSumVoucher(List mapDtos) throws AppException{
    	List voucherList = new ArrayList();
		for(int i=0; i<mapDtos.size(); i++)
		{
			Map mapDto = (Map) mapDtos.get(i);
			String billid = (String) mapDto.get("billid");
			
			List list = ipayvch.getDirVchBySumBillid(billid);
			
			for(int j=0;j<list.size();j++){
				PayVoucherDTO payVoucherDTO = (PayVoucherDTO)list.get(j);
				if(mapDto.get("operatetime") != null && ((String)mapDto.get("operatetime")).length()>7){
					payVoucherDTO.setPaysuredate(((String)mapDto.get("operatetime")).replaceAll("-", "").substring(0, 8));
				}
				voucherList.add(payVoucherDTO);
			}
		}
		
		return voucherList;
    }
	
	
	//加载直接支付汇总代理银行支付退回
	public Map DirPayBackBill(List mapDtos,boolean sure) throws AppException{
		boolean isCancel = false;
		if (!sure) {
			isCancel = true;
		}
		//汇总凭证
		List waitDealList = getDirEncapsulationSumVoucher(mapDtos);
		
		OperatTypeDTO operateDTO = new OperatTypeDTO();
		// Operation type 13, with the cancel flag taken from sure, as in payBackBill.
		operateDTO.setOperattype(13);
		operateDTO.setCancel(isCancel);
		HashMap resultMap = BcommonServiceFactory.getIPayVCH().turnBillBackForBank(waitDealList,operateDTO);
		checkWrongMessage(resultMap);
		
		return resultMap;
	}
	
	/**
	 * 打印入账通知书发送后修改支付凭证的标志位
	 * @param bdgagency
	 * @param paycleardate
	 * @throws AppException
	 */
	public void updatePayVchPrintTag(int bdgagency, String paycleardate) throws AppException {
		// The PRINTTAG id for code "1" is concatenated into the SQL, while agency and clear date
		// are bound parameters.
		int printtag = dicService.getIDByCode("PRINTTAG", "1");
		String sql=new StringBuffer().append("update t_payvch set printenteraccttag = ").append(printtag).append(" where bdgagency = ? and paycleardate = ?").toString();
		
		List params=new ArrayList();
		params.add(new Integer(bdgagency));
		params.add(paycleardate);
		
		dao.executeUpdate(sql, params);
	}
	
	
	/**
	 * 发送方案（优先级别）标志位修改  bdgagency =? and month = ?
	 * indinumber5
	 */
	public void updatePlanPrintTag(int bdgagency,int month) throws AppException {
		// Same pattern for the plan table, setting indinumber5 for one agency and month.
		int printtag = dicService.getIDByCode("PRINTTAG", "1");
		String sql=new StringBuffer().append("update t_planmain set indinumber5 = ").append(printtag).append(" where bdgagency = ? and month = ?").toString();
		
		List params=new ArrayList();
		params.add(new Integer(bdgagency));
		params.add(new Integer(month));
		
		dao.executeUpdate(sql, params);
	}
	
	public void modifyPlanStatus(String sqlWhere)throws AppException{
		// CommonTools.buildStringDataForIN builds the billcode condition from sqlWhere, and the
		// update runs with no bound parameters.
		String sql = new StringBuffer().append("update t_planmain set inditext17 = '1' where ").append(CommonTools.buildStringDataForIN(sqlWhere, "billcode")).toString();
		dao.executeUpdate(sql, null);
	}
		

}
