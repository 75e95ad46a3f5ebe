/*
 * Carries out the month-end roll-over of monthly plan balances and its reversal. autoTransferPlan
 * reads the accounting month and the configured transaction ids from system parameters, queries
 * monthly-plan control records with a positive balance up to that month, and passes them to
 * planTransfer, which splits them by whether a source relation exists. Each record yields a recall
 * voucher and a transfer voucher; each is saved to the ledger, posted to budget and fund, and
 * stored as a master record through the DAO, in that order. undoPlanTransfer reverses such a pair
 * by its billids, using the TRAN and BACK prefixes that getBillids adds.
 */
package gov.calridor.fasp.bc.plan.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.dao.IBcAutoTransferPlanDAO;
import gov.calridor.fasp.bc.plan.dto.BcAutoTransferPlanDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * 自动月结：计划月结转移
 */

public class BcAutoTransferPlanBO implements IBcAutoTransferPlanBO{
	
	/**
	 * Collaborators are injected only through the setters at the end of the class and no
	 * constructor sets them, so each stays null until it is wired.
	 */
	private ICtrlService ctrlService;
	private IBcService bcService;
	private BcServiceBO bcServiceBO;
    private ISystemSetService sysSetService;    
    private IBcAutoTransferPlanDAO autoTransferDAO;
    private IPaService paService;
	private IGLVoucherDAO glvoucherDAO;
    
	
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO#autoTransferPlan()
	 */
	public List autoTransferPlan()throws AppException{
		//分月计划控制类型
		int ctrlTypeID=2;
		// The month, the voucher type id and the account id all come from system parameters; each
		// of these calls throws AppException when its parameter is bad, before any record is read.
		int curMonth = this.getCurrentMonth();
		int vchTypeid=this.getVchTypeId();
		int acctId = this.getMonthAccountID();
		
		//获取需要月结转移的分月计划控制数据
		String sFilter = "month<=" + curMonth +" AND curbal>0 AND account=" + acctId;
        PaginationDTO page=new PaginationDTO();
        Collection sqlColl = null;
        // The all flag is set before the query, and the same page object carries the matching
        // records into planTransfer.
        page.setAllflag(1);
        page = ctrlService.getCtrlRecords(ctrlTypeID,sFilter,page,sqlColl);
		
		//在分月计划 要把当前余额结转
		CtrlTypeDTO ctrltype =ctrlService.getCtrlType(acctId);
		
		// A zero specAmt and null billids make getAmtOperation use each record's current balance
		// and make getBillids draw a random batch number for each voucher.
		List resultVchList=planTransfer(vchTypeid,page, ctrltype,new BigDecimal("0"),null);
				
		return resultVchList;
	}
	public int getMonthAccountID() throws AppException{
			
	    int acctId=0;
		
		// The recall transaction type comes from the bc_plan_backbctypeid parameter; getCallBackId
		// throws before this lookup when that parameter is missing or not positive.
		BctypeDTO bctype = bcService.getBcTypeDTO(getCallBackId());
		if(bctype == null){
			throw new AppException("0","自动月结：计划月结回收交易令不存在,请重新配置!");
	    }
		Collection arrDataSource=bctype.getDatasourcelist();
		// Only the first data source is read; an empty data source list makes iterator().next()
		// throw NoSuchElementException.
		BcDatasourceDTO ds = (BcDatasourceDTO)arrDataSource.iterator().next();
			acctId = ds.getCtrlaccount().getAccount().getAcctid();	
		return acctId;
	}
	
	/**（公共方法）
	 * 1、判断来源业务 
	 * 2、按来源业务处理计划剩余余额的退回，转移 
	 */
	public List planTransfer(int vchTypeid,PaginationDTO page,
			CtrlTypeDTO ctrltype,
			BigDecimal specAmt,
			String billids)throws AppException
	{
		// A null page or one reporting zero total rows skips all work, logs the query SQL as a
		// warning and returns null rather than an empty list.
		if(page!=null&&page.getTotalrows()>0){			
			
			List hasSrcs=new ArrayList();    //有来源的计划
			List notSrcs=new ArrayList();	 //无来源计划
			
			for (Iterator it=page.getResult().iterator();it.hasNext();) {
				CtrlRecordDTO monthBdgCtrl=(CtrlRecordDTO)it.next();
				// findCtrlRelationRecord fills the record's relations, and the branch below reads
				// them; without this call every record would be treated as having no source.
				ctrlService.findCtrlRelationRecord(monthBdgCtrl, ctrltype);
				if(CollectionUtils.isEmpty(monthBdgCtrl.getRelations())){
					//无来源
					monthBdgCtrl.setSourcetag(0);
					notSrcs.add(monthBdgCtrl);
				}else{
					//有来源
					monthBdgCtrl.setSourcetag(monthBdgCtrl.getAccount());
					hasSrcs.add(monthBdgCtrl);
				}
			}
			List resultVchList = new ArrayList();
			
			//处理无来源的月结
			if(CollectionUtils.isNotEmpty(notSrcs)){
				for (Iterator it = notSrcs.iterator(); it.hasNext();) {
					CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
					List tmp = processUnsource(vchTypeid, monthCtrlRec,ctrltype.getCtrltypeid(),specAmt,billids);
					if(CollectionUtils.isNotEmpty(tmp))resultVchList.addAll(tmp);
				}	
			}
			
			//处理有来源的月结
			if(CollectionUtils.isNotEmpty(hasSrcs)){
				for (Iterator it = hasSrcs.iterator(); it.hasNext();) {
					CtrlRecordDTO monthCtrlRec = (CtrlRecordDTO) it.next();
					List tmp = processSource(ctrltype.getCtrltypeid(),vchTypeid, monthCtrlRec,specAmt,billids);
					// Each call saves and posts its vouchers immediately, so an AppException from
					// a later record leaves the earlier records already posted.
					if(CollectionUtils.isNotEmpty(tmp))resultVchList.addAll(tmp);
				}			
			}
			
			return resultVchList;
			
		}
		DTOLogger.log("BC","警告：自动月结找不到需结转的分月计划。[sql="+(page==null?null:page.getQuerySQL())+"]",this);
		return null;
	}
	
	/**
	 * 处理有来源的分月计划月结
	 * @param ctrlTypeID 控制类型常量
	 * @param vchTypeid 月结转移交易令id
	 * @param monthCtrlRec 分月计划控制记录
	 * @param BigDecimal specAmt: 指定月结收回转移金额
	 * @param String billids:指定业务单据billids
	 * @throws AppException
	 */
	private List processSource(int ctrlTypeID, int vchTypeid, CtrlRecordDTO monthCtrlRec, BigDecimal specAmt, String billids)
	throws AppException {

		//1、判断是否有来源计划
		List superBdgCtrls=getSuperBdgCtrl(monthCtrlRec.getRelations());
		
		// The recall and transfer detail lists each get exactly one voucher, built from the single
		// superior record that getSuperBdgCtrl allows.
		List backDetails=new ArrayList();  //回收
		List tranDetails=new ArrayList();  // 转移
		int backBctypeid=0;
		int tranBctypeid=0;
		String tranBillids=null;
		String backBillids=null;
		
		//2、处理转移-回收明细
		BigDecimal amtOpt=getAmtOperation(monthCtrlRec, specAmt);
	
		//2.1 处理上层计划的回收明细
		CtrlRecordDTO superBdgCtrl=(CtrlRecordDTO)superBdgCtrls.get(0);
		// The recall detail is copied from the superior plan and points its target at that plan,
		// returning the amount to it.
		VoucherDTO bkSubVch=backSrcVoucher(superBdgCtrl,amtOpt, vchTypeid,billids);
		backDetails.add(bkSubVch);
		backBctypeid=bkSubVch.getBctypeid();
		backBillids = bkSubVch.getBillids();	//月结回收的billids
		
		//2.2 处理分月计划的转移明细
		VoucherDTO trSubVch=tranSrcVoucher(ctrlTypeID, superBdgCtrl, monthCtrlRec,amtOpt,vchTypeid,billids);	
		tranDetails.add(trSubVch);
		tranBctypeid=trSubVch.getBctypeid();
		tranBillids = trSubVch.getBillids();
		
		//3、保存：转移前的可用额 预算余、 转移时的可用额 预算余
		BcAutoTransferPlanDTO backVoucher=new BcAutoTransferPlanDTO();
		// The recall master is copied from the monthly record, marked as a source-side move from
		// that record, and given the recall detail's billids so undo can find it by the BACK
		// prefix.
		monthCtrlRec.copyTo(backVoucher);
		backVoucher.setDetails(backDetails);
		backVoucher.setBillids(backBillids);
		backVoucher.setBillid(0);
		backVoucher.setTo(false);
		backVoucher.setFrom(true);
		backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
		backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());	
		backVoucher.setAmt(amtOpt);
		backVoucher.setBctypeid(backBctypeid);
		backVoucher.setVchtypeid(vchTypeid);//日常计划转移交易令
		backVoucher.setBillcode(monthCtrlRec.getBillcode());//取原始单据的billcode
		
		// The transfer master is not copied from any record; it carries only the transfer detail,
		// its TRAN billids and the transaction ids, with both direction flags false.
		BcAutoTransferPlanDTO goVoucher=new BcAutoTransferPlanDTO();
		goVoucher.setDetails(tranDetails);		
		goVoucher.setBillids(tranBillids);//自动月结转移的billids
		goVoucher.setTo(false);
		goVoucher.setFrom(false);
		goVoucher.setBctypeid(tranBctypeid);
		goVoucher.setVchtypeid(vchTypeid);//日常计划转移交易令
		goVoucher.setBillcode(monthCtrlRec.getBillcode());//取原始单据的billcode
		
		DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class, "[backVoucher]BcAutoTransferPlanBO.processSource() ");
		DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class, "[goVoucher]BcAutoTransferPlanBO.processSource() ");
		
		//保存凭证分录object
		backVoucher.setAccountnodeEx("1");
		List backVouchers=new ArrayList();
		backVouchers.add(backVoucher);
		bcServiceBO.saveGLVoucher(backVouchers);
		
		//记账
		backVoucher.setAccountnodeEx("2");
		// The recall side is fully saved and posted before the transfer side starts.
		bcServiceBO.doBdgAction( backVouchers,backVouchers);
		bcServiceBO.doFundAction( backVoucher);
				
		goVoucher.setAccountnodeEx("1");
		List goVouchers=new ArrayList();
		goVouchers.add(goVoucher);
		bcServiceBO.saveGLVoucher(goVouchers);
		//记账
		goVoucher.setAccountnodeEx("2");
		List tmp = bcServiceBO.doBdgAction( goVouchers,goVouchers);
		bcServiceBO.doFundAction( goVoucher);
		// Both master records are stored only after both sides have been posted; the returned list
		// is what doBdgAction gave for the transfer side.
		autoTransferDAO.create(backVoucher);
		autoTransferDAO.create(goVoucher);
		return tmp;
	}

	/**
	 * 计算出月结的金额，如果页面没有传进，就采用当前余额作为月结的金额
	 * 统一计算
	 * @param monthCtrlRec
	 * @param specAmt
	 * @return
	 */
	private BigDecimal getAmtOperation(CtrlRecordDTO monthCtrlRec,
			BigDecimal specAmt) {
		//2、处理转移-回收明细
		BigDecimal  amtOpt=null;
		// A non-null, non-zero specAmt wins even when negative or larger than the balance; a
		// specAmt of 0 counts as absent, so with curbal 500 the amount becomes 500.
		if(specAmt!=null&&specAmt.compareTo(new BigDecimal("0"))!=0)
		{
			amtOpt=specAmt;
		}else{
			//计划控制提示
			if(monthCtrlRec.getCurbal().compareTo(monthCtrlRec.getEndbal())!=0){
				DTOLogger.log("BC",
						"警告：自动月结计划时，待结转的分月计划当前余额与终审金额不相等。[ctrlid="+monthCtrlRec.getCtrlid()+"]", this);
			}
			
			if(monthCtrlRec.getCurbal().compareTo(new BigDecimal("0")) == 0 ){
				DTOLogger.log("BC",
						"警告：自动月结计划时，待结转的分月计划当前余额为零。[ctrlid="+monthCtrlRec.getCtrlid()+"]", this);
			}
			amtOpt = monthCtrlRec.getCurbal();
		}
		return amtOpt;
	}
	
	/**
	 *取消月结:取消月结收回明细记录的预算指标
	 */
	public void undoPlanTransfer(VoucherDTO voucher) throws AppException{
		// Undo finds vouchers only by their prefixed billids, so an empty value is refused before
		// anything changes.
		if(StringUtils.isEmpty(voucher.getBillids())){
			throw new AppException("0",
					"仅支持指定billids的反月结，如自动月结之类的billids为自动生成，无法定位进行反月结。");
		}
		
		// The caller's billids, billid, account node and voucher type are kept here because the
		// steps below overwrite them on the passed object and the end of the method restores them.
		String billids=new String(voucher.getBillids());
		int billid=voucher.getBillid();
		EnumItemDTO acctNode=voucher.getAccountnode();
		int vchtypeid=voucher.getVchtypeid();
		
		// With billids "A1" this gives "TRANA1" and "BACKA1", the same values getBillids builds
		// when a batch number is supplied.
		String tranBillids=new StringBuffer().append("TRAN").append(voucher.getBillids()).toString();
		String backBillids=new StringBuffer().append("BACK").append(voucher.getBillids()).toString();
		
		// 对转移记录生成取消转移记录		
		voucher.setVchtypeid(getVchTypeId());
		voucher.setBillids(tranBillids);
		voucher.setBillid(0);
		// Node "-2" is set before each reversal posting; the transfer batch is reversed first, the
		// reverse of the order in which processSource and processUnsource post.
		voucher.setAccountnodeEx("-2");
		DTOLogger.debug(voucher, BcAutoTransferPlanBO.class, "[取消结转]BcAutoTransferPlanBO.undoPlanTransfer() ");
		// The list holds the same voucher object, so it is reused for the recall step after the
		// billids on that object change.
		List vouchers=new ArrayList();
		vouchers.add(voucher);
		bcServiceBO.doBdgAction(vouchers,vouchers);
		bcServiceBO.doFundAction( voucher);
		// The ledger voucher of the transfer batch is deleted after its budget and fund reversal.
		bcServiceBO.getGlService().deleteGLVoucher(voucher, true);
		
		// 对回收记录生成取消回收记录
		voucher.setBillids(backBillids);
		voucher.setBillid(0);
		voucher.setAccountnodeEx("-2");
		DTOLogger.debug(voucher, BcAutoTransferPlanBO.class, "[取消回收]BcAutoTransferPlanBO.undoPlanTransfer() ");
		bcServiceBO.doBdgAction( vouchers,vouchers);
		bcServiceBO.doFundAction( voucher);
		bcServiceBO.getGlService().deleteGLVoucher(voucher, true);
		
		// Restoring the saved fields returns the voucher to the caller as it was passed in, apart
		// from fields the reversal calls may have set.
		voucher.setBillids(billids);
		voucher.setBillid(billid);
		voucher.setAccountnode(acctNode);
		voucher.setVchtypeid(vchtypeid);
	}
	
	/**
	 * 获取上层计划
	 */
	private List getSuperBdgCtrl(List relations) throws AppException{
		List superCtrlRec=new ArrayList();
		// Only the first relation's superior record is fetched; when more than one relation exists
		// the method throws after this lookup, so a multi-source plan is refused.
		CtrlRelationDTO relation=(CtrlRelationDTO)relations.get(0);
		CtrlRecordDTO bdgCtrlRec=ctrlService.getCtrlRecord(relation.getSuperid(), relation.getCtrltypeid(), false);		
		superCtrlRec.add(bdgCtrlRec);
		if(relations.size()>1)throw new AppException("0",new StringBuffer()
			.append("自动月结计划无法处理多来源业务。发现来源于多个指标的计划：[ctrlid=")
			.append(relation.getCtrlid()).append("]").toString());
		return superCtrlRec;
	}
	
	/**
	 *生成上层计划转移交易明细记录 方法
	 * @return
	 */
	private VoucherDTO tranSrcVoucher( int ctrlTypeID,
			CtrlRecordDTO superBdgCtrl, CtrlRecordDTO monthBdgCtrl, BigDecimal thisAmt,
			int vchTypeid,String billids)throws AppException{
		VoucherDTO trSubVch = new VoucherDTO();		
		monthBdgCtrl.copyTo(trSubVch);
		// The transfer transaction type comes from the bc_plan_transferbctypeid parameter and the
		// detail takes the monthly record's fields and bill code.
		trSubVch.setBctypeid(this.getTransferId());
		trSubVch.setAmt(thisAmt);
		trSubVch.setTo(true);
		trSubVch.setFrom(true);
		trSubVch.setFromctrlid(superBdgCtrl.getCtrlid());
		trSubVch.setFromctrltype(superBdgCtrl.getCtrltypeid());
		trSubVch.setToctrlid(0);
		trSubVch.setToctrltype(ctrlTypeID);
		trSubVch.setBillcode(monthBdgCtrl.getBillcode());
		trSubVch.setVchtypeid(vchTypeid);
		//产生批号
		trSubVch.setBillids(getBillids(billids,"TRAN"));
		//添加来源事项信息
		trSubVch.setSourcetag(superBdgCtrl.getAccount());
		return trSubVch;
	}
	/**
	 *生成计划回收交易明细记录 方法
	 * @return
	 */
	private VoucherDTO backSrcVoucher(CtrlRecordDTO superBdgCtrl,
			BigDecimal thisAmt,int vchTypeid,String billids) throws AppException{
		VoucherDTO bkSubVch = new VoucherDTO();
		superBdgCtrl.copyTo(bkSubVch);
		// The recall detail uses the transaction type from getCallBackId, which throws when that
		// parameter is missing or not positive.
		bkSubVch.setBctypeid(this.getCallBackId());
		bkSubVch.setAmt(thisAmt);
		bkSubVch.setTo(true);
		bkSubVch.setToctrlid(superBdgCtrl.getCtrlid());
		bkSubVch.setToctrltype(superBdgCtrl.getCtrltypeid());		
		bkSubVch.setBillcode(superBdgCtrl.getBillcode());//取原始单据的billcode
		bkSubVch.setVchtypeid(vchTypeid);
		bkSubVch.setBillids(getBillids(billids,"BACK"));		
		//添加主记录和明细之间的来源关系
		bkSubVch.setSourcetag(superBdgCtrl.getAccount());
		return bkSubVch;
	}
	
	/**
	 * 处理无来源的分月计划
	 * @param vchTypeid 月结转移交易令id
	 * @param monthCtrlRec 分月计划控制记录
	 * @param ctrlTypeID 控制类型常量
	 * @param BigDecimal specAmt: 指定月结收回转移金额
	 * @param String billids:指定业务单据billids
	 * @throws AppException
	 */
	private List processUnsource(int vchTypeid, CtrlRecordDTO monthCtrlRec,int ctrlTypeID, BigDecimal specAmt, String billids) throws AppException {
		//1、处理回收明细		
		BcAutoTransferPlanDTO backVoucher = new BcAutoTransferPlanDTO();
		// Without a source, the recall master moves the amount out of the monthly record itself
		// and leaves both target ids at 0.
		monthCtrlRec.copyTo(backVoucher);
		//上级计划的回收交易令ID
		backVoucher.setBctypeid(this.getCallBackId());	
		// getAmtOperation is called separately for each voucher, so its warnings are logged twice,
		// but both calls give the same amount for the same record and specAmt.
		backVoucher.setAmt(getAmtOperation(monthCtrlRec,specAmt));
		backVoucher.setFromctrlid(monthCtrlRec.getCtrlid());
		backVoucher.setFromctrltype(monthCtrlRec.getCtrltypeid());
		backVoucher.setSourcetag(0);
		backVoucher.setFrom(true);
		backVoucher.setTo(true);
		backVoucher.setToctrlid(0);
		backVoucher.setToctrltype(0);
		backVoucher.setVchtypeid(vchTypeid);
		backVoucher.setBillcode(monthCtrlRec.getBillcode());//取原始单据的billcode
		// With null billids, the BACK and TRAN calls each draw their own random number, so the two
		// batches of one record get different numeric parts.
		backVoucher.setBillids(getBillids(billids,"BACK"));//自动回收的单据批号
		backVoucher.setBillid(0);
		
		
		//2、处理转移明细
		BcAutoTransferPlanDTO goVoucher = new BcAutoTransferPlanDTO();
		// The transfer master is also copied from the monthly record but has no source control and
		// targets only the given control type.
		monthCtrlRec.copyTo(goVoucher);
		goVoucher.setBctypeid(this.getTransferId());	
		goVoucher.setAmt(getAmtOperation(monthCtrlRec,specAmt));
		goVoucher.setFromctrlid(0);
		goVoucher.setFromctrltype(0);
		goVoucher.setToctrlid(0);
		goVoucher.setToctrltype(ctrlTypeID);
		
		goVoucher.setSourcetag(0);
		goVoucher.setFrom(true);
		goVoucher.setTo(true);
					
		goVoucher.setVchtypeid(vchTypeid);
		goVoucher.setBillcode(monthCtrlRec.getBillcode());//取原始单据的billcode
		goVoucher.setBillids(getBillids(billids,"TRAN"));//自动转移的单据批号
		goVoucher.setBillid(0);
		
		DTOLogger.debug(backVoucher, BcAutoTransferPlanBO.class, "[backVoucher]BcAutoTransferPlanBO.processUnsource() ");
		DTOLogger.debug(goVoucher, BcAutoTransferPlanBO.class, "[goVoucher]BcAutoTransferPlanBO.processUnsource() ");
		
		
		//保存凭证分录object
		backVoucher.setAccountnodeEx("1");
		List backVouchers=new ArrayList();
		backVouchers.add(backVoucher);
		bcServiceBO.saveGLVoucher(backVouchers);
		
		//记账
		backVoucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction( backVouchers,backVouchers);
		bcServiceBO.doFundAction( backVoucher);
				
		goVoucher.setAccountnodeEx("1");
		List goVouchers=new ArrayList();
		goVouchers.add(goVoucher);
		bcServiceBO.saveGLVoucher(goVouchers);
		//记账
		goVoucher.setAccountnodeEx("2");
		List tmp = bcServiceBO.doBdgAction( goVouchers,goVouchers);
		bcServiceBO.doFundAction( goVoucher);
				
		//保存主记录关系数据,2条记录数据(生成计划转移交易和计划回收交易)
		autoTransferDAO.create(backVoucher);		
		autoTransferDAO.create(goVoucher);		
		return tmp;
	}
	
	/**
	 * 产生交易批号
	 */
	private String getBillids(String billids,String preStr) {		
		// An empty batch number is replaced by a random integer from 0 to 99999999; for example a
		// draw of 0.5 gives 50000000, and with prefix "BACK" the result is "BACK50000000".
		if(StringUtils.isEmpty(billids)){
			double random2=Math.random();
			int iRandom2=(int)(random2*100000000);
			billids=new StringBuffer().append(iRandom2).append("").toString();
		}
		// A supplied batch number is kept and only prefixed: "123" with "TRAN" becomes "TRAN123".
		billids=	new StringBuffer().append(preStr).append(billids).toString();
		return billids;
	}
	
	/**
	 * 处理月结转移的主记录
	 * @param beforeMonthCtrlRec 待结转的分月计划控制记录
	 * @param vchType 交易令
	 * @param toCtrlId 目标控制记录id
	 * @param curMonth 当前月份
	 */
	public BcAutoTransferPlanDTO getAutoVoucher(
			CtrlRecordDTO beforeMonthCtrlRec, VoucherTypeDTO vchType,int toCtrlId, int curMonth)throws AppException{  
		BcAutoTransferPlanDTO autoVoucher = new BcAutoTransferPlanDTO();
		// The master record takes the record's fields, its whole current balance as the amount,
		// and the transaction type of the given voucher type's bctype.
		beforeMonthCtrlRec.copyTo(autoVoucher);
		//转移或核销
		autoVoucher.setBctypeid(vchType.getBctype().getBctypeid());
		autoVoucher.setAmt(beforeMonthCtrlRec.getCurbal());
		autoVoucher.setFromctrlid(beforeMonthCtrlRec.getCtrlid());
		autoVoucher.setFromctrltype(beforeMonthCtrlRec.getCtrltypeid());
		// A target id of 0 or less is stored as 0, and the target control type is always the
		// record's own control type.
		autoVoucher.setToctrlid(toCtrlId>0?toCtrlId:0);
		autoVoucher.setToctrltype(beforeMonthCtrlRec.getCtrltypeid());
		autoVoucher.setAccountnodeEx("1");
		autoVoucher.setVchtypeid(vchType.getVchtypeid());
		autoVoucher.setBillcode(beforeMonthCtrlRec.getBillcode());//取原始单据的billcode
		return autoVoucher;
	}
	
	/**
	 * 从系统参数当前会计日期，提取月份
	 * @return
	 */
	private int getCurrentMonth() throws AppException{
		// The accounting date is read from the acctdate system parameter on each call, so a change
		// to that parameter applies to the next run.
		String date =sysSetService.findSystemSetByCode("acctdate").getParamdata();
		int month = 0;
		try {
			GregorianCalendar gc = new GregorianCalendar();
			// acctdate is yyyy-MM-dd, as SystemSetBO builds it and its other readers parse it.
			// Calendar MONTH counts from 0, so +1 makes a value with MM = 03 give 3. A value that
			// does not parse becomes an AppException.
			gc.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			month = gc.get(GregorianCalendar.MONTH) + 1;
		} catch (ParseException e) {
			e.printStackTrace();
			throw new AppException("0",new StringBuffer().append("从系统参数当前会计日期，提取月份出错。").append(e.getCause())
					.toString());
		}
		return month;
	}
	
    /**
     * 获取自动月结收回交易令的ID(交易令VchTypeId对应的BCTYPE是自动月结收回)
     * @return
     * @throws AppException
     */
    public int getVchTypeId() throws AppException {
        String strVchTypeId = sysSetService.findSystemSetByCode("bc_plan_transfer").getParamdata();
        int iVchTypeId = 0;
        try{
        	// A value that is not an integer is wrapped in AppException; a missing parameter fails
        	// earlier, at getParamdata on a null result.
        	iVchTypeId = Integer.parseInt(strVchTypeId);
        }catch(NumberFormatException nfe){
        	throw new AppException("0",new StringBuffer().append("从系统参数，提取自动月结回收交易令ID错误。").append(nfe.getCause())
					.toString());
        }
        return iVchTypeId;
    }
 
    /**
     * 获取计划月结回收交易令的ID(bcType 对应的是分月计划月结回收)
     * @return
     * @throws AppException
     */
    private int getCallBackId()throws AppException{
    	SystemSetDTO systemSetByCode = sysSetService.findSystemSetByCode("bc_plan_backbctypeid");
    	int bctype=0;
    	// A missing parameter leaves bctype at 0, which the check below turns into AppException; a
    	// non-numeric value makes parseInt throw NumberFormatException instead.
    	if(systemSetByCode!=null){
    		String bctypeID=systemSetByCode.getParamdata();
    		bctype=Integer.parseInt(bctypeID); 
    	}    	
    	if(bctype<=0) throw new AppException("0","计划月结回收交易令编号错误，请检查系统参数设置。");
		return bctype;
    }    
    
    private int getTransferId() throws AppException{
    	// Unlike getCallBackId, this value is neither null-checked nor range-checked; a
    	// non-numeric value makes parseInt throw NumberFormatException.
    	String bctypeID=sysSetService.findSystemSetByCode("bc_plan_transferbctypeid").getParamdata();
    	return Integer.parseInt(bctypeID); 	
    }
	
	/**
	 * Stores one master record through the DAO, the same call the process methods make for each
	 * recall and transfer voucher.
	 */
	public void create(BcAutoTransferPlanDTO dto) {
		autoTransferDAO.create(dto);
	}

	/** ***********************************************Setters/Getters***************************************************************** */
	
	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public IBcAutoTransferPlanDAO getAutoTransferDAO() {
		return autoTransferDAO;
	}

	public void setAutoTransferDAO(IBcAutoTransferPlanDAO autoTransferDAO) {
		this.autoTransferDAO = autoTransferDAO;
	}

	public IPaService getPaService() {
		return paService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IGLVoucherDAO getGlvoucherDAO() {
		return glvoucherDAO;
	}

	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}
	
}
