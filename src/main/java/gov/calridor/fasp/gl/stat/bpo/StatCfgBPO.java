/*
 * Serves statistic configuration requests by delegating to StatCfgBO and CtrlAccountBO. It saves,
 * deletes and looks up configs, writing a log entry for each of these calls. It also lists control
 * and budget accounts and passes recalculation requests straight to StatCfgBO. Its own logic is
 * limited to saveStatCfg, which saves a list one config at a time, and findAllBdgAccounts, which
 * flags the budget accounts that are also control accounts.
 */
package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.stat.bo.StatCfgBO;
import gov.calridor.fasp.gl.stat.dto.AccountDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatCfgBPO extends CommonBPO implements IStatCfgService {

	/**
	 * Target of every config and recalculation call.
	 */
	private StatCfgBO statCfgBO;

	/**
	 * Source of the control accounts and of the budget accounts.
	 */
	private CtrlAccountBO ctrlAccountBO;

	public StatCfgBPO() {
	}

	public List saveStatCfg(List configs) throws AppException {
		// A null list is returned as null without logging.
		if (configs == null) {
			return null;
		}
		Iterator it = configs.iterator();
		while (it.hasNext()) {
			GLStatCfgDTO config = (GLStatCfgDTO) it.next();
			// Saved one at a time in list order; if a save throws, later configs are not saved and
			// no log entry is written.
			statCfgBO.saveStatCfg(config);
		}
		LogHelper
				.log("gl", "\u4fdd\u5b58\u7edf\u8ba1\u914d\u7f6e");
		// The same list instance is returned.
		return configs;
	}

	public void deleteStatCfg(GLStatCfgDTO config) throws AppException {
		// The log entry is written only after the delete returns.
		statCfgBO.deleteStatCfg(config);
		LogHelper
				.log("gl", "\u5220\u9664\u7edf\u8ba1\u914d\u7f6e");
		return;
	}

	public List findAllStatCfg() throws AppException {
		LogHelper
				.log("gl", "\u67e5\u627e\u6240\u6709\u7edf\u8ba1\u914d\u7f6e");
		return statCfgBO.findAllStatCfg();
	}

	/**
	 * Finds the statistic configs of a main account.
	 * 
	 * @param acctid
	 *            int
	 * @throws AppException
	 * @return List
	 */
	public List findStatCfgByMainAccount(int acctid) throws AppException {
		LogHelper
				.log("gl", "\u67e5\u627e\u4e3b\u79d1\u76ee"
						+ acctid + "\u7edf\u8ba1\u914d\u7f6e");
		return statCfgBO.findStatCfgByMainAccount(acctid);
	}

	public List findAllCtrlAccounts() throws AppException {
		List ctrlaccounts = ctrlAccountBO.getControlAccounts();
		return ctrlaccounts;
	}

	public List findAllBdgAccounts() throws AppException {

		List ctrlAccounts = ctrlAccountBO.getControlAccounts();

		// ids of the control accounts, as strings
		List ctrlAcctList = new ArrayList();
		Iterator it = ctrlAccounts.iterator();
		while (it.hasNext()) {
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO) it.next();
			// This list and the lookup below turn an id into a string the same way, so the
			// contains test compares equal text.
			ctrlAcctList.add(new StringBuffer().append(
					ctrlAccount.getAccount().getAcctid()).append("")
					.toString());
		}

		List bdgaccounts = ctrlAccountBO.getAccountsOfBdgAcct();

		// Without budget accounts the result is null, not an empty list.
		if (bdgaccounts == null) {
			return null;
		}
		List accounts = new ArrayList();
		Iterator it1 = bdgaccounts.iterator();

		while (it1.hasNext()) {
			FmAccountDTO fmAccount = (FmAccountDTO) it1.next();
			// Only the id, code and name are copied from the account.
			AccountDTO account = new AccountDTO();
			account.setAcctid(fmAccount.getAcctid());
			account.setAcctcode(fmAccount.getAcctcode());
			account.setAcctname(fmAccount.getAcctname());

			// mark budget accounts that are also control accounts
			if (ctrlAcctList.contains(new StringBuffer().append(
					fmAccount.getAcctid()).append("").toString())) {
				// For control ids 101 and 205, budget account 205 is flagged true and 300 false;
				// contains scans the whole list for each budget account.
				account.setIsctrlacct(true);
			} else {
				account.setIsctrlacct(false);
			}
			accounts.add(account);
		}

		return accounts;
	}

	/**
	 * @param statCfgBO
	 *            StatCfgBO
	 */
	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}

	/**
	 * @param ctrlAccountBO
	 *            CtrlAccountBO
	 */
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}

	/**
	 * @param iAcctId
	 *            int
	 * @param in_CtrlId
	 *            int
	 * @throws AppException
	 */
	
	public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException {
		// Every recalculation method passes its arguments to StatCfgBO unchanged.
		statCfgBO.reCalByAcct(iAcctId,in_CtrlId);
	}
	
	

	public void reCalByFilter(int iAcctId, String sFilter) throws AppException {
		statCfgBO.reCalByFilter(iAcctId,sFilter);
	}

	
	public void reCalExpressionByAcct(int iAcctId, int in_CtrlId) throws AppException {
		statCfgBO.reCalExpressionByAcct(iAcctId, in_CtrlId);

	}

	/**
	 * @param iAcctId
	 *            int
	 * @param in_CtrlId
	 *            int
	 * @throws AppException
	 */
	
	public void reCalMultiByAcct(int iAcctId, int in_CtrlId) throws AppException {
		statCfgBO.reCalMultiByAcct(iAcctId, in_CtrlId);
	}

}
