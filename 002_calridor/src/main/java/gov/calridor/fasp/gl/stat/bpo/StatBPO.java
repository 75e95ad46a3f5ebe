/*
 * Updates balance statistics when a voucher is created, deleted, audited or un-audited. Each
 * public on* method either handles the event at once or, when Globals.ASYNCPROCESS_ON is set,
 * posts a message to the bean "gl.StatBPOTx". asynchProcess later receives that message, rebuilds
 * the voucher and runs the same private handler. Every handler calls statAction.Action with a
 * code: 1 create, 2 delete, 3 audit, 4 undo audit. Audit and undo audit also call
 * createOrDropNewCtrl. Read queries pass straight to statSum, and all four collaborators must be
 * injected through the setters before any call.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.stat.bo.StatAction;
import gov.calridor.fasp.gl.stat.bo.StatSumBO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.message.MessageUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class StatBPO extends AsynchProcess implements IStatBPO {

	private StatAction statAction;
	private StatSumBO  statSum;
	private IGLVoucherDAO glVoucherDAO;
	private IFmAccountSystemTypeService fastService;

	/**
	 * Receives the messages built by sendMsg and onDelete. The message name picks both how the
	 * voucher is obtained and which handler runs.
	 */
	public void asynchProcess(AsynchMessage msg){
		try {
			String vchid,strAST ;
			int vchId=0, acctSysTypeID=0;
			String method = msg.getMessage();
			GLVoucherDTO glv=null;
			if (method.equals("gl.Stat.doOnDelete")){
				// the delete message carries the serialized voucher itself
				glv = (GLVoucherDTO)StringUtils.toObject(msg.getText());
			}else{
				vchid = msg.getString1();
				// A missing or zero id skips the lookup. For example, string1 "57" and string2 "3"
				// load account system type 3, then voucher 57 within it. Text that is not a number
				// makes parseInt throw NumberFormatException, which the AppException catch below
				// does not handle.
				vchId = (vchid !=null)? Integer.parseInt(vchid):0;
				if(vchId > 0){
					strAST = msg.getString2();
					acctSysTypeID = (strAST !=null)? Integer.parseInt(strAST):0;
					if(acctSysTypeID > 0){
						FmAccountSystemTypeDTO  acctSysType = fastService.find(acctSysTypeID);
						glv = glVoucherDAO.findGLVoucher(vchId,acctSysType);
					}
				}
			}
			
			// The voucher is null when either id is zero or less, or when the lookup or
			// deserialization yields null. A message name that matches no branch does nothing,
			// even when the voucher is found.
			if (glv != null) {
				if (method.equals("gl.Stat.doOnAudit")) {
					// Wraps the single voucher in a list so the asynchronous path reaches the same
					// list-based handler as a synchronous onAudit call.
					List glvList = new ArrayList();
					glvList.add(glv);
					this.doOnAudit(glvList);
				} else if (method.equals("gl.Stat.doOnUndoAudit")) {
					this.doOnUndoAudit(glv);
				} else if (method.equals("gl.Stat.doOnCreate")) {
					this.doOnCreate(glv);
				} else if (method.equals("gl.Stat.doOnDelete")) {
					this.doOnDelete(glv);
				}
			}else{
				LogHelper.log("GL", "\n[GL]动态余额统计异步处理错误：vchid或acctSysTypeID无效，或流对象转换错误。");
			}
				
		} catch (AppException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * Runs in two passes: createOrDropNewCtrl(true) for every voucher first, then Action code 3
	 * for each. All control setup in a batch therefore comes before any audit action.
	 */
	private void doOnAudit(List glVoucherList)throws AppException {
		Iterator it = glVoucherList.iterator();
				while(it.hasNext()){
						GLVoucherDTO glVoucher = (GLVoucherDTO)it.next();
						this.statAction.createOrDropNewCtrl(glVoucher,true);
						LogHelper.log("GL", new StringBuffer("StatBPO.doOnAudit() is call.[vchid=").append(glVoucher.getVchid()).append("]").toString());
				}
				Iterator it1 = glVoucherList.iterator();
				while(it1.hasNext()){
						GLVoucherDTO glVoucher = (GLVoucherDTO)it1.next();
						this.statAction.Action(glVoucher,3);
				}
	}
		
	
	private void doOnCreate(Object objVoucher)throws AppException {
		LogHelper.log("GL", new StringBuffer("StatBPO.doOnCreate() is call.[vchid=").append(((GLVoucherDTO)objVoucher).getVchid()).append("]").toString());
		this.statAction.Action(objVoucher,1);
	}

	
	private void doOnDelete(Object objVoucher)throws AppException  {
		LogHelper.log("GL", new StringBuffer("StatBPO.doOnDelete() is call.[vchid=").append(((GLVoucherDTO)objVoucher).getVchid()).append("]").toString());
		this.statAction.Action(objVoucher,2);
	}
	
	/**
	 * Reverses the audit order: the code 4 action runs first, then createOrDropNewCtrl(false)
	 * drops the control.
	 */
	private void doOnUndoAudit(Object objVoucher)throws AppException  {
		LogHelper.log("GL", new StringBuffer("StatBPO.doOnUndoAudit() is call.[vchid=").append(((GLVoucherDTO)objVoucher).getVchid()).append("]").toString());
		this.statAction.Action(objVoucher,4);
		this.statAction.createOrDropNewCtrl((GLVoucherDTO)objVoucher,false);
	}
	
	public  PaginationDTO  findStatDataByCtrlTable(String ctrltable,String plusSQL,PaginationDTO page)throws AppException {
		return this.statSum.findStatDataByCtrlTable(ctrltable,plusSQL,page);
	}
	
	public GLStatDataDTO  findStatDataByIdAndType(int ctrlId,int ctrlTypeId)throws AppException {
		return this.statSum.findStatDataByIdAndType(ctrlId, ctrlTypeId);
	}

	/**
	 * With async on, sends one message per voucher, so each is later audited in its own doOnAudit
	 * call. Otherwise the whole list goes through one call.
	 */
	public void onAudit(List objVouchers) throws AppException {
		if (Globals.ASYNCPROCESS_ON) {
			Iterator it = objVouchers.iterator();
			while(it.hasNext()){
				GLVoucherDTO glv = (GLVoucherDTO)it.next();
				this.sendMsg(new StringBuffer(String.valueOf(glv.getVchid())).toString(), new StringBuffer(String.valueOf(glv.getAcctsystype())).toString(), "gl.Stat.doOnAudit");
			}
		}else{
			this.doOnAudit(objVouchers);
		}
	}
	
	public void onCreate(Object objVoucher) throws AppException {
		if (Globals.ASYNCPROCESS_ON) {
			GLVoucherDTO glv = (GLVoucherDTO)objVoucher;
			this.sendMsg(new StringBuffer(String.valueOf(glv.getVchid())).toString(), new StringBuffer(String.valueOf(glv.getAcctsystype())).toString(), "gl.Stat.doOnCreate");
		}else{
			this.doOnCreate(objVoucher);
		}
	}

	/**
	 * Unlike the other events, puts the whole serialized voucher in the message text instead of
	 * ids. This matches the doOnDelete branch of asynchProcess.
	 */
	public void onDelete(Object objVoucher) throws AppException {
		if (Globals.ASYNCPROCESS_ON) {
			AsynchMessage msg = new AsynchMessage();
			msg.setText(StringUtils.toString(objVoucher));
			msg.setBeanid("gl.StatBPOTx");
			msg.setMessage("gl.Stat.doOnDelete");
			msg.setBillid(StringUtils.getTime());
			MessageUtil.asyschMessage(msg);
		}else{
			this.doOnDelete(objVoucher);
		}
	}

	public void onUndoAudit(Object objVoucher) throws AppException {
		if (Globals.ASYNCPROCESS_ON) {
			GLVoucherDTO glv = (GLVoucherDTO)objVoucher;
			this.sendMsg(new StringBuffer(String.valueOf(glv.getVchid())).toString(), new StringBuffer(String.valueOf(glv.getAcctsystype())).toString(), "gl.Stat.doOnUndoAudit");
		}else{
			this.doOnUndoAudit(objVoucher);
		}
	}
	
	/**
	 * string1 carries the voucher id and string2 the account system type id. asynchProcess reads
	 * them back in that order. billid is stamped with StringUtils.getTime() at send time.
	 */
	private void sendMsg(String vchid,String acctSysTypeID,String strMsg) throws AppException{
		AsynchMessage msg = new AsynchMessage();
		msg.setString1(vchid);
		msg.setString2(acctSysTypeID);
		msg.setBeanid("gl.StatBPOTx");
		msg.setMessage(strMsg);
		msg.setBillid(StringUtils.getTime());
		MessageUtil.asyschMessage(msg);
	}
	
	public void setStatAction(StatAction statAction) {
		this.statAction = statAction;
	}
	public void setStatSum(StatSumBO statSum) {
		this.statSum = statSum;
	}
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}
	public void setFastService(IFmAccountSystemTypeService fastService) {
		this.fastService = fastService;
	}
	

}
