/*
 * Runs the post-processing for a general-ledger voucher: a voucher transfer through the finance
 * voucher DAO followed by a day-balance step, plus the matching undo. extraProcess either runs the
 * work at once or, when asynchronous processing is on, packs the voucher id and account system
 * type id into an AsynchMessage named "doExtraProcess", which is one of the two names
 * asynchProcess dispatches on. asynchProcess reloads the voucher from those ids before running it.
 * Undo is always synchronous. All collaborators are injected through setters and must be set
 * before any call.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;

public class GLBalanceBO {

	private IBalanceService balanceService;
	private IFinanceManagerService fmService;
	private IFMVoucherDAO fmVchDAO;
	private IGLVoucherDAO glVoucherDAO;
	private IFmAccountSystemTypeService fastService;

	/**
	 * Handles the message sent by extraProcess. string1 holds the voucher id and string2 the
	 * account system type id. A null or non-positive id leaves glv null, so only the error is
	 * logged. Non-numeric ids throw and are caught below, printed and thrown again.
	 */
	public void asynchProcess(AsynchMessage msg) {
		try {
			GLVoucherDTO glv = null;
			String vchid = msg.getString1();
			// A missing id becomes 0, so it falls through the same way "0" or "-3" would and ends
			// in the error log below.
			int vchId = vchid != null ? Integer.parseInt(vchid) : 0;
			if (vchId > 0) {
				String strAST = msg.getString2();
				int acctSysTypeID = strAST != null ? Integer.parseInt(strAST) : 0;
				if (acctSysTypeID > 0) {
					// The voucher is reloaded by id together with its account system type, so the
					// asynchronous path needs only the two ids carried in the message.
					FmAccountSystemTypeDTO acctSysType = fastService.find(acctSysTypeID);
					glv = glVoucherDAO.findGLVoucher(vchId, acctSysType);
				}
			}

			// If getMessage returns a name other than the two checked here, the loaded voucher is
			// dropped without any log entry.
			if (glv != null) {
				if (msg.getMessage().equals("doExtraProcess")) {
					// 日切处理
					this.doExtraProcess(glv);
				} else if (msg.getMessage().equals("undoExtraProcess2")) {
					// 与日切处理相反的操作
					this.undoExtraProcess2(glv);
				}
			} else {
				LogHelper.log("GL", "\n[GL]日结异步处理错误：vchid或acctSysTypeID无效。");
			}
		} catch (AppException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * 日切（开启异步时发送异步消息）
	 * 
	 */
	public void extraProcess(GLVoucherDTO glVoucher) throws AppException {
		if (Globals.ASYNCPROCESS_ON) {
			AsynchMessage msg = new AsynchMessage();
			// Both ids travel as decimal strings and are turned back into ints by Integer.parseInt
			// in asynchProcess.
			msg.setString1(glVoucher.getVchid() + "");
			msg.setString2(glVoucher.getAcctsystype() + "");
			msg.setBeanid("gl.BalanceBPO");
			msg.setMessage("doExtraProcess");
			MessageUtil.asyschMessage(msg);
		} else {
			// With asynchronous processing off the work runs in the caller's thread, and any
			// AppException reaches the caller directly.
			this.doExtraProcess(glVoucher);
		}
	}

	/**
	 * 撤销日切
	 * 
	 */
	public void undoExtraProcess(GLVoucherDTO glVoucher) throws AppException {
		// There is no asynchronous branch here, so the undo always completes before this method
		// returns.
		this.undoExtraProcess2(glVoucher);
	}

	/**
	 * 从凭证录入中发生日结
	 * 
	 */
	private void dayBalanceByVoucher(GLVoucherDTO glVoucher) throws AppException {
	}

	private void doExtraProcess(GLVoucherDTO glVoucher) throws AppException {
		// The transfer comes first; undoExtraProcess2 performs the matching undo steps in reverse
		// order.
		LogHelper.log("GL", "GLBalanceBO.doExtraProcess() is call.[vchid=" + glVoucher.getVchid() + "]");
		// 凭证转移
		this.transferVoucher(glVoucher);
		// 发生凭证日结
		this.dayBalanceByVoucher(glVoucher);
	}

	public void setBalanceService(IBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
		this.fmVchDAO = fmVchDAO;
	}

	private void transferVoucher(GLVoucherDTO glVoucher) {
		// The account system type is looked up through fmService by the id stored on the voucher,
		// not through fastService as asynchProcess does.
		FmAccountSystemTypeDTO acctSysType = this.fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		this.fmVchDAO.transferVoucher(acctSysType, glVoucher);
	}

	private void undoTransfer(GLVoucherDTO glVoucher) {
		FmAccountSystemTypeDTO acctSysType = this.fmService.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		// Uses the same lookup as transferVoucher, so the undo is given the same account system
		// type the transfer used.
		this.fmVchDAO.undoTransferVoucher(acctSysType, glVoucher);
	}

	private void undoExtraProcess2(GLVoucherDTO glVoucher) throws AppException {

		LogHelper.log("GL", "GLBalanceBO.undoExtraProcess2() is call.[vchid=" + glVoucher.getVchid() + "]");
		// 撤销日结
		undoDayBalance(glVoucher);
		// 撤销凭证转移
		this.undoTransfer(glVoucher);

	}

	private void undoDayBalance(GLVoucherDTO glVoucher) throws AppException {

	}

	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public void setFastService(IFmAccountSystemTypeService fastService) {
		this.fastService = fastService;
	}

}
