package gov.calridor.fasp.gl.stat.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;

import java.util.List;

public interface IStatCfgService {
	/**
	 * save GLStatCfgDTO list
	 */
	public List saveStatCfg(List list1)throws AppException;

	/**
	 * delete GLStatCfgDTO
	 */
	public void deleteStatCfg( GLStatCfgDTO dto)throws AppException;

	/**
	 * @return all the GLStatCfgDTO
	 */
	public List findAllStatCfg()throws AppException;
	/**
	 * @return all the CtrlAccountDTO
	 */
	public List findAllCtrlAccounts()throws AppException;
	/**
	 * @return AccountDTO list of the budget accounts
	 */
	public List findAllBdgAccounts()throws AppException;
	/**
	 *find the GLStatCfgDTO list by control account id;
	 */
	public List findStatCfgByMainAccount(int acctid)throws AppException;

	public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException;

	public void reCalByFilter(int iAcctId, String sFilter) throws AppException;

	public void reCalExpressionByAcct(int iAcctId, int in_CtrlId) throws AppException;

	public void reCalMultiByAcct(int iAcctId, int in_CtrlId) throws AppException;
}
