/*
 * Manages statistic configuration records and the account lists used when configuring them.
 * Saving, deleting and listing go to statCfgBO. Lookup by control account loads every
 * configuration and filters it in memory. The budget account list comes from ctrlAccountBO, and
 * each entry is flagged when its id also appears among the control accounts.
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
	private StatCfgBO statCfgBO;
	private CtrlAccountBO ctrlAccountBO;
	
	/**
	 * save GLStatCfgDTO list
	 */
	public List saveStatCfg(List list)throws AppException{
		// A null list returns null. Otherwise each configuration is saved in order and the same
		// list object is returned.
		if(list == null )return null;
		Iterator it = list.iterator();
		while(it.hasNext()){
			GLStatCfgDTO config = (GLStatCfgDTO)it.next();
			this.statCfgBO.saveStatCfg(config);
		}
		LogHelper.log("gl","保存统计配置");
		return list;
	}
	/**
	 * delete GLStatCfgDTO
	 */
	public void deleteStatCfg( GLStatCfgDTO dto)throws AppException{
		this.statCfgBO.deleteStatCfg(dto);
		LogHelper.log("gl","删除统计配置");
	}

	/**
	 * @return List of GLStatCfgDTO
	 */
	public List findAllStatCfg()throws AppException{
		LogHelper.log("gl","查找所有统计配置");
		return this.statCfgBO.findAllStatCfg();
	}

	/**
	 *find the GLStatCfgDTO list by control account id;
	 */
	public List findStatCfgByMainAccount(int acctid)throws AppException
	{ 
		LogHelper.log("gl","查找主科目"+acctid+"统计配置");
		// Filters all configurations by getCtrlacctId; no match gives an empty list, not null.
		List allList=this.statCfgBO.findAllStatCfg();
		List list=new ArrayList();
		Iterator it=allList.iterator();
		while(it.hasNext()){
			GLStatCfgDTO cfg=(GLStatCfgDTO)it.next();
			if(cfg.getCtrlacctId()==acctid)
				list.add(cfg);
		}
		return list;
	}
	
	/**
	 * @return all the CtrlAccountDTO
	 */
	public List findAllCtrlAccounts()throws AppException{
		
		List ctrlaccounts=this.ctrlAccountBO.getControlAccounts();
		
		return ctrlaccounts;
	}
	/**
	 * @return AccountDTO list of the budget accounts, flagged when they are control accounts
	 */
	public List findAllBdgAccounts()throws AppException{
		List ctrlAccounts=this.ctrlAccountBO.getControlAccounts();
		
		
		// Ids are kept as strings, so contains compares with String.equals. For example, control
		// account 1001 becomes "1001", and budget account 1001 is then flagged true.
		List ctrlAcctList = new ArrayList();
		Iterator it = ctrlAccounts.iterator();
		while(it.hasNext()){
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO)it.next();
			String acctid  = new StringBuffer(String.valueOf(ctrlAccount.getAccount().getAcctid())).toString();
			ctrlAcctList.add(acctid);
		}
		
		List bdgaccounts=this.ctrlAccountBO.getAccountsOfBdgAcct();
		// A null budget account list returns null, while an empty one gives an empty result.
		if(bdgaccounts == null)return null;
		List accounts = new ArrayList();
		Iterator it1 = bdgaccounts.iterator();
		while(it1.hasNext()){
			FmAccountDTO fmAccount = (FmAccountDTO)it1.next();
			// Copies only id, code and name into the returned AccountDTO.
			AccountDTO account = new AccountDTO();
			account.setAcctid(fmAccount.getAcctid());
			account.setAcctcode(fmAccount.getAcctcode());
			account.setAcctname(fmAccount.getAcctname());		
			String acctid  = new StringBuffer(String.valueOf(fmAccount.getAcctid())).toString() ;
			if(ctrlAcctList.contains(acctid))
			{	account.setIsctrlacct(true);
			}else{
				account.setIsctrlacct(false);
			}
			accounts.add(account);
		}
		
		return  accounts;
	}

	public void setStatCfgBO(StatCfgBO statCfgBO) {
		this.statCfgBO = statCfgBO;
	}
	public void setCtrlAccountBO(CtrlAccountBO ctrlAccountBO) {
		this.ctrlAccountBO = ctrlAccountBO;
	}
}
