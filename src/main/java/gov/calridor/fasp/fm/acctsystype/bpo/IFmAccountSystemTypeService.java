/*
 * Contract for account set type services. It covers queries by id, by user data permission, by
 * system code and for the budget type, and list-based create, update and delete of account set
 * types. It also covers single-record updates, create, update and delete of scope data rules, and
 * element lookups. FmAccountSystemTypeBPO implements it by delegating to business objects. Every
 * method except findBudgetAcctSystemType declares the checked AppException.
 */
package gov.calridor.fasp.fm.acctsystype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public interface IFmAccountSystemTypeService {

	/**
	 * 账套业务服务接口定义
	 *
	 * @return List [FmAccountSystemTypeDTO,FmAccountSystemTypeDTO,...]
	 * @throws AppException
	 * 查询所有账套
	 */
	public List findAllAccountSystemType() throws AppException;

	/**
	 * @param userid
	 */

	public List findAccSysTypeByDataPurview(int userid) throws AppException;

	public FmAccountSystemTypeDTO find(int id) throws AppException;
	/**
	 * @param acctSysType
	 * @return
	 */
	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType)throws AppException;

	/**
	 * With no throws clause, implementations cannot report failure through the checked
	 * AppException.
	 */
	public FmAccountSystemTypeDTO findBudgetAcctSystemType();
	/**
	 * 创建账套
	 *
	 * @param acctsystypelist
	 * @param elementlist
	 * @return
	 * @throws AppException
	 */
	public List createAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException;

	/**
	 * 修改账套
	 *
	 * @param acctsystypelist
	 * @param elementlist
	 * @return
	 * @throws AppException
	 */
	public List updateAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException;

	/**
	 * Both single-record updates take and return a FmAccountSystemTypeDTO. In the BPO they forward
	 * to different BO methods, and this one is logged as a change of accounting period and fiscal
	 * year.
	 */
	public FmAccountSystemTypeDTO udpateFmAcctTypeDate(FmAccountSystemTypeDTO fmAcctType)throws AppException;

	public FmAccountSystemTypeDTO udpateFmAcctType(FmAccountSystemTypeDTO fmAcctType)throws AppException;
	/**
	 * @param acctsystypelist
	 * @throws AppException
	 */
	public void deleteAccountSystemType(List acctsystypelist)
			throws AppException;

	public List findAllAcctSysTypeRU() throws AppException;

	/**
	 * Takes the rule DTO together with its scope subrule set and a data source type id, and
	 * returns a FmAcctSysTypeDataRuleDTO.
	 */
	public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException;

	public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException;

	public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO)
			throws AppException;

	/*
	 * 查询要素和核算要素
	 */
	public HashMap findElementAndManageElement() throws AppException;
	public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException;
	/**
	 * The BPO returns BaseElementInfo4UI entries built from the scope rules matching the account
	 * set type and inAndExp value, and an empty list when no rule yields values.
	 */
	public List findBaseElementInfo4UI(int acctSysTypeId,int inAndExp) throws AppException;

	public List findManaElements(int aAcctSysID) throws AppException;

}
