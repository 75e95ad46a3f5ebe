/*
 * Charges off a control record whose linked ledger postings exceed its end balance, by moving the
 * excess back from its sub controls. onSave and afterAction expand a voucher into its detail
 * vouchers with getObjectsALL. onSave checks each detail against the sub controls' balances, while
 * afterAction on an audited node runs processBack. processBack splits the excess over the sub
 * controls and posts one transfer voucher per sub control through processBackTo. The billids and
 * idx fields carry state from processBack into processBackTo, and subclasses choose the source
 * account type that sets each transfer's business and voucher types.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 项目维度-临时指标/年初控制额度核销
 * 
 */
public abstract class ChargeOff extends BcProcess {
	/**
	 * The three services are injected through their setters and must be set before any ledger or
	 * posting method runs.
	 */
	private GLServiceDepend glDepend;
	private BcServiceBO bcServiceBO;
	private BcProcessBO bcprocessBO;
	/**
	 * Bill ids of the voucher last handled by processBack; processBackTo builds each transfer's
	 * bill ids from it, so its value depends on processBack having run first on this instance.
	 */
	private String billids = null;
	/**
	 * Suffix counter for transfer bill ids; it only increases over this instance's lifetime, so
	 * ids built from the same billids stay distinct.
	 */
	private int idx = 1;

	/**
	 * 核销凭证所用的来源账户类型
	 * 
	 * @return String
	 */
	public abstract String getSourceAccountCfg();

	/**
	 * Detail vouchers are charged off one by one only when the account node is in audit; an undo
	 * node is refused with error 30055, and any other node returns the vouchers untouched.
	 */
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		List vous = getObjectsALL(newVoucher);
		AccountNode acctnode = newVoucher.getAccountnodeEx();
		boolean isAudit = acctnode.isAudit();
		if (isAudit) {
			Iterator itv = vous.iterator();
			while (itv.hasNext()) {
				VoucherDTO vx = (VoucherDTO) itv.next();
				processBack(vx);
			}
		} else if (acctnode.isUndo()) {
			throw new AppException("30055");
		}
		return vous;
	}

	/**
	 * The excess is the ledger amount loaded through this control minus its end balance; for
	 * example, loaded 500 and end balance 380 leave 120 to return. With several sub controls the
	 * amounts come from setAmt4Back; with exactly one, a null amount makes processBackTo return
	 * that sub control's whole end balance. Nothing happens when the load does not exceed the
	 * balance.
	 */
	private void processBack(VoucherDTO voucher) throws AppException {
		int iCount = 0;
		List paytypeCtrlRecList = null;
		BigDecimal backAmt = null;
		int ctrlid = voucher.getFromctrlid();
		int ctrltypeid = voucher.getFromctrltype();
		billids = voucher.getBillids();
		CtrlRecordDTO processCtrlRec = glDepend.getCtrlService()
				.getCtrlRecord(ctrlid, ctrltypeid, false);
		rejectIfCtrlRecIsNull(processCtrlRec);
		int processCtrlid = processCtrlRec.getCtrlid();
		BigDecimal bAmt = processCtrlRec.getEndbal();
		BigDecimal aAmt = getLoadAmount(processCtrlRec);
		if (aAmt.compareTo(bAmt) > 0) {
			backAmt = aAmt.subtract(bAmt);
			paytypeCtrlRecList = glDepend.getCtrlService()
					.findSubCtrlRecordBySuperId(processCtrlid);
			iCount = paytypeCtrlRecList.size();
			// Runs before any transfer for this voucher is posted, so a short total stops the
			// voucher with nothing moved for it.
			rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);
			if (iCount > 1) {
				Iterator itPaytypes = paytypeCtrlRecList.iterator();
				HashMap ctrlMap = new HashMap();
				ArrayList nagaList = new ArrayList();
				HashSet overList = new HashSet();
				/************************* 循环处理指标控制数，取得每个控制数的转出金额 *************************/
				setAmt4Back(processCtrlid, itPaytypes, ctrlMap, nagaList,
						overList);
				/************************* 处理转出至主控制额度的控制数 *************************/
				Iterator it = ctrlMap.values().iterator();
				while (it.hasNext()) {
					HashMap amtMap = (HashMap) it.next();

					CtrlRecordDTO payCtrl = (CtrlRecordDTO) amtMap
							.get("payctrl");
					BigDecimal actualBack = (BigDecimal) amtMap
							.get("actualBack");
					this.processBackTo(processCtrlRec, payCtrl, actualBack);
				}

			} else if (iCount == 1) {
				GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO) paytypeCtrlRecList
						.get(0);
				BigDecimal tmpAmt = null;

				this.processBackTo(processCtrlRec, paytypeCtrlRec, tmpAmt);

			}
			// The control is flagged in column text5 once its excess is handled, including when no
			// sub control was found and nothing was posted.
			StringBuffer upCtrlSQLif = new StringBuffer();
			upCtrlSQLif.append("UPDATE t_glbdgctrl SET text5 = '1' WHERE ctrlid = ").append(ctrlid);
			String upCtrlSQL = upCtrlSQLif.toString();
			glDepend.getGlService().executeUpdate(upCtrlSQL);
		}
	}

	/**
	 * 
	 * @param processCtrlid
	 * @param itPaytypes
	 * @param ctrlMap
	 * @param nagaList
	 * @param overList
	 */
	private void setAmt4Back(int processCtrlid, Iterator itPaytypes,
			HashMap ctrlMap, ArrayList nagaList, HashSet overList)
			throws AppException {
		/********************************************************** 循环处理指标控制数，取得每个控制数的转出金额 **********************************************************/
		while (itPaytypes.hasNext()) {

			GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO) itPaytypes.next();
			int payctrlid = paytypeCtrlRec.getCtrlid();

			BigDecimal payEndBal = paytypeCtrlRec.getEndbal();
			BigDecimal payOrgAmt;
			HashMap amtMap = new HashMap();
			ctrlMap.put(payctrlid + "", amtMap);

			// A sub control's original amount is its ledger total in vouchers that also post to
			// the control being charged off.
			String sql = "VCHID IN (SELECT VCHID FROM T_GLRECORD WHERE CTRLID = "
					+ processCtrlid + ")" + " AND ctrlid = " + payctrlid;
			payOrgAmt = glDepend.getGlService().findGlRecordAmount(sql);
			amtMap.put("payorgamt", payOrgAmt);
			amtMap.put("payctrl", paytypeCtrlRec);

			// A sub control holding more than its original amount returns just that amount and
			// keeps spare room; one holding no more returns all it has and records the shortfall.
			if (payEndBal.compareTo(payOrgAmt) > 0) {
				overList.add(payctrlid + "");

				amtMap.put("actualBack", payOrgAmt);
			} else if (payEndBal.compareTo(payOrgAmt) <= 0) {
				nagaList.add(payOrgAmt.subtract(payEndBal));
				amtMap.put("actualBack", payEndBal);
			}
		}
		/********************************************************** 处理负控的增减情况 **********************************************************/
		Iterator itNagaList = nagaList.iterator();
		// Each shortfall is moved onto sub controls with spare room, filling each up to its end
		// balance in turn; HashSet order decides which goes first, and any shortfall left after
		// all room is used is not placed. Example: A with balance 100 and original 60 returns 60,
		// while B with balance 10 and original 30 returns 10 and falls short by 20; A has room 40,
		// so A returns 80.
		while (itNagaList.hasNext()) {
			BigDecimal negaAmt = (BigDecimal) itNagaList.next();

			Iterator itOverList = overList.iterator();
			while (itOverList.hasNext()) {
				String tmpctrlid = (String) itOverList.next();
				HashMap amtMap = (HashMap) ctrlMap.get(tmpctrlid);
				BigDecimal payOrgAmt = (BigDecimal) amtMap.get("payorgamt");
				CtrlRecordDTO payCtrl = (CtrlRecordDTO) amtMap.get("payctrl");
				BigDecimal actualBack = (BigDecimal) amtMap.get("actualBack");

				BigDecimal xAmt = payCtrl.getEndbal().subtract(actualBack);
				if (xAmt.compareTo(negaAmt) >= 0) {
					amtMap.put("actualBack", actualBack.add(negaAmt));
					break;
				} else {
					amtMap.put("actualBack", payCtrl.getEndbal());
					negaAmt = negaAmt.subtract(xAmt);
				}
			}
		}
	}

	/**
	 * 
	 * @param processCtrlRec
	 */
	private static void rejectIfCtrlRecIsNull(CtrlRecordDTO processCtrlRec)
			throws AppException {
		if (processCtrlRec == null) {
			throw new AppException("0", "需要fromctrlid参数。");
		}
	}

	/**
	 * 
	 * @param backAmt
	 * @param paytypeCtrlRecList
	 */
	private static void rejectIfCheckBlanceNotEnough(BigDecimal backAmt,
			List paytypeCtrlRecList) throws AppException {
		// The balance check runs only when CollectionUtils.isNotEmpty accepts the list, so a
		// control without sub controls is not rejected here.
		if (CollectionUtils.isNotEmpty(paytypeCtrlRecList)) {
			BigDecimal paySum = new BigDecimal("0");
			Iterator it = paytypeCtrlRecList.iterator();
			while (it.hasNext()) {
				CtrlRecordDTO payCtrl = (CtrlRecordDTO) it.next();
				paySum = paySum.add(payCtrl.getEndbal());
			}

			// Only the sum is compared; for example, sub balances 50 and 30 cover an excess of 80
			// but not one of 81.
			if (paySum.compareTo(backAmt) < 0) {
				throw new AppException(
						"0",
						"国库可执行指标的额度不够，临时指标/年初控制数无法核销。请调整相关指标后，再行审核。");
			}
		}
	}

	/**
	 * 
	 * @param newVoucher
	 */
	public List onSave(VoucherDTO newVoucher) throws AppException {
		// Save-time validation: each detail voucher needs a nonzero fromctrlid and fromctrltype
		// and must pass the same balance check as processBack, but nothing is posted. Each is then
		// wrapped as a BcVoucherDTO with 3.
		List vous = getObjectsALL(newVoucher);
		List vlist = new ArrayList();
		Iterator it = vous.iterator();

		while (it.hasNext()) {
			VoucherDTO vou = (VoucherDTO) it.next();

			/************************* 取得处理核销的各变量 *************************/
			List paytypeCtrlRecList = null;
			BigDecimal backAmt = null;

			int ctrlid = vou.getFromctrlid();
			int ctrltypeid = vou.getFromctrltype();

			if (ctrlid == 0) {
				throw new AppException("0", "参数错误：请传递fromctrlid参数！");
			}
			if (ctrltypeid == 0) {
				throw new AppException("0", "参数错误：请传递fromctrltype参数！");
			}

			CtrlRecordDTO processCtrlRec = glDepend.getCtrlService()
					.getCtrlRecord(ctrlid, ctrltypeid, false);
			rejectIfCtrlRecIsNull(processCtrlRec);
			BigDecimal bAmt = processCtrlRec.getEndbal();
			BigDecimal aAmt = getLoadAmount(processCtrlRec);

			if (aAmt.compareTo(bAmt) > 0) {
				backAmt = aAmt.subtract(bAmt);
				paytypeCtrlRecList = glDepend.getCtrlService()
						.findSubCtrlRecordBySuperId(processCtrlRec.getCtrlid());

				rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);
			}

			vlist.add(new BcVoucherDTO(vou, 3));
		}
		return vlist;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	/**
	 * 
	 * <p>根据指标控制数转出到的主控制的额度控制数
	 * 
	 * @param processCtrlRec
	 *            核销的控制
	 * @param paytypeCtrlRec
	 *            资金类型的控制
	 * @param tmpAmt
	 * @throws AppException
	 */
	public void processBackTo(CtrlRecordDTO processCtrlRec,
			CtrlRecordDTO paytypeCtrlRec, BigDecimal tmpAmt)
			throws AppException {

		/********************************************************** 查找控制相关資訊 **********************************************************/
		GLSourceAccountDTO acctCfgBack = glDepend.getGlService()
				.findSourceAccountByType(getSourceAccountCfg());
		VoucherDTO vouBack = new VoucherDTO();

		// The transfer runs from the sub control to the control being charged off.
		vouBack.setFrom(true);
		vouBack.setFromctrlid(paytypeCtrlRec.getCtrlid());
		vouBack.setFromctrltype(paytypeCtrlRec.getCtrltypeid());
		vouBack.setTo(true);
		vouBack.setToctrlid(processCtrlRec.getCtrlid());
		vouBack.setToctrltype(processCtrlRec.getCtrltypeid());
		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		// With billids B1, type 7 and idx 1 this gives B1_7__BACK1; the double underscore comes
		// from the separate "_" and "_BACK" pieces.
		vouBack.setBillids(billids + "_" + acctCfgBack.getChargeOffBcTypeid()
				+ "_" + "_BACK" + (idx++));
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		vouBack.setBillcode("1");
		// A null amount falls back to the sub control's end balance.
		vouBack.setAmt((tmpAmt != null) ? tmpAmt
				: paytypeCtrlRec.getEndbal());

		// copyTo runs after every field above has been set on the transfer voucher.
		paytypeCtrlRec.copyTo(vouBack);
		bcprocessBO.saveDoActionBPO(vouBack);

	}

	/**
	 * 
	 * @param processCtrlRec
	 */
	public BigDecimal getLoadAmount(CtrlRecordDTO processCtrlRec)
			throws AppException {
		String sql = "";

		// The load amount is the ledger total whose linkctrlid points at this control, passed to
		// the ledger service as a where fragment.
		sql += " linkctrlid = " + processCtrlRec.getCtrlid();
		BigDecimal loadAmt = glDepend.getGlService()
				.findGlRecordAmount(sql);

		return loadAmt;
	}

	/**
	 * 
	 * @param vou
	 */
	public void callBcService(VoucherDTO vou) throws AppException {
		// The voucher is saved to the ledger with node marker 1 before the budget and fund actions
		// run with marker 2.
		vou.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(vou);
		vou.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(vou, vou);
		bcServiceBO.doFundAction(vou);
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}



	/**
	 * 
	 * @param newSpecVch
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public List getObjectsALL(VoucherDTO newSpecVch) {
		List newvchlist = new ArrayList();

		if (CollectionUtils.isNotEmpty(newSpecVch.getDetails())) {
			Iterator it = newSpecVch.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO subvch = (VoucherDTO) it.next();
				// Each detail is updated in place with the parent's node, business type and
				// voucher type, so the changes show on the parent's own detail objects.
				subvch.setAccountnode(newSpecVch.getAccountnode());
				subvch.setBctypeid(newSpecVch.getBctypeid());
				subvch.setVchtypeid(newSpecVch.getVchtypeid());
				newvchlist.add(subvch);
			}
		}
		// Without details, the parent itself is returned as a one-item list, so callers always get
		// at least one voucher.
		if (CollectionUtils.isEmpty(newvchlist)) {
			newvchlist.add(newSpecVch);
		}

		return newvchlist;
	}

	@Override
	public List onAction(VoucherDTO ovou, VoucherDTO nvou) throws AppException {
		// A null voucher yields null, not an empty list.
		if (nvou == null)
			return null;

		return toBcVoucherList(nvou);
	}

	/**
	 * 
	 * @param nvou
	 * @return List
	 */
	private List toBcVoucherList(VoucherDTO nvou) {
		List vlist = getObjectsALL(nvou);
		List tmps = new ArrayList();
		for (Iterator it = vlist.iterator(); it.hasNext();) {
			VoucherDTO tmp = (VoucherDTO) it.next();
			// Every voucher is wrapped with the same constant 3 that onSave uses.
			tmps.add(new BcVoucherDTO(tmp, 3));
		}
		return tmps;
	}

	@Override
	public List onDelete(VoucherDTO vou) throws AppException {
		// Deletion wraps the vouchers exactly as onAction does, after the same null check.
		if (vou == null)
			return null;

		return toBcVoucherList(vou);
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
}
