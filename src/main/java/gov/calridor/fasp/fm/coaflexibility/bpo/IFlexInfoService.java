/*
 * Declares the operations of the chart-of-accounts flexibility service: lookups by user, account
 * system type and flex id, upkeep of flex segments and their values, and a four-level rule tree of
 * rules, element items, item values and multi-values. FlexInfoBPO implements it by passing each of
 * its service methods straight to one of two injected business objects: FlexInfoBO for segment,
 * account and enable/disable work, and FlexiRuleBO for values, rules, balances and matches. It
 * keeps no other state. Each method declares AppException. Most list parameters and results are
 * raw List, so element types are set only by callers and the business objects.
 */
package gov.calridor.fasp.fm.coaflexibility.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

import gov.calridor.fasp.gl.service.dto.BaseDTO;
/**
 * Any method added here must also be added to FlexInfoBPO, since that non-abstract class declares
 * that it implements this interface.
 */
public interface IFlexInfoService {
  
	//根据用户ID查找科目核算体系ID
	public List findAcctInfoByUserID(Integer iUserID) throws AppException;
	
	//根据用户ID查找柔性段信息
	public List findFlexInfoByUserID(Integer iUserID) throws AppException;
	
	//根据用户ID查找科目信息
	public List findFmAccountByUserID(Integer iUserID) throws AppException;
	
	//根据科目核算体系ID查找科目信息
	public List findSubjectByAcctID(Integer iAcctSysTypeID) throws AppException;

	//查找科目发生额
	public BigDecimal findTermEndBal(int acctSysID, int acctId, int term,List elements) throws AppException;
    //查找某个科目的 兼容配比规则
	public List findElementInfoByAcctId(Integer acctId) throws AppException;
    //查找科目要素
	public ElementDTO findCoaSamdwichByElementCode(String elementCode)throws AppException;
	/**
	 * The implementation returns the list from FlexInfoBO.createCoaFlexibility unchanged.
	 * updateCoaFlexibility below does the same with FlexInfoBO.updateCoaFlexibility.
	 */
	public List createCoaFlexibility(List lFlexInfoDTOList)	throws AppException ;
	public void deleteCoaFlexibility(List lFlexInfoDTOList)	throws AppException; 
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID)	throws AppException ;
	/**
	 * Unlike the segment lookups around it, this one is served by FlexiRuleBO, not FlexInfoBO, so
	 * a change to how values are read belongs there.
	 */
	public List findCoaValueByFlexID(Integer iFlexID) throws AppException; 
	public List findAllFlexInfos() throws AppException;
	public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException;
	public List updateCoaFlexibility(List flexinfoDTOs) throws AppException;
	/**
	 * createCoaValues and deleteCoaValues each take a whole list in one call and return nothing,
	 * so a caller learns of a failure only through AppException.
	 */
	public void createCoaValues(List coaValuesList) throws AppException;
	public void deleteCoaValues(List coaValuesList) throws AppException;
	/**
	 * This is unpaged. The paged form, findCoaValuesPageByFlexIdAndAccount, takes the same flex id
	 * and account plus pageNo and recordCount. getCoaValuesCount takes just those two keys, so a
	 * caller can pair it with the paged form to work out the page count.
	 */
	public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account) throws AppException;
	//取得科目核算体系下需要设置余额的科目柔性段
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID)throws AppException;
	
	/**
	 * 根据科目柔性段Id和科目分页查找科目的柔性段取值
	 * 
	 * @param iFlexId
	 *            科目柔性段Id
	 * @param account
	 *            科目
	 * @return 科目柔性段取值集合 List(CoaValuesDTO)
	 * @exception AppException
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account,Integer pageNo, Integer recordCount)
			throws AppException ;
	/**
	 * 取得科目柔性段所拥有的柔性段取值总数
	 * @param iFlexId 科目柔性段Id
	 * @param account 科目
	 * @return int 科目柔性段所拥有的柔性段取值总数
	 * @throws AppException
	 */
	public int getCoaValuesCount(Integer iFlexId, String account)throws AppException;
	
	/**
	 * 根据科目柔性段Id和科目查找兼容规则
	 * 
	 * @param iFlexId
	 *          科目柔性段Id
	 * @param account
	 *          科目
	 * @return  兼容规则 List(coaValuesDTO)
	 * @exception AppException
	 */
	public List findCompagesRuleByFlexIdAndAccount(Integer iFlexId, String account) throws AppException;
	/**
	 * 根据科目柔性段Id,和兼容规则，查找兼容规则次页
	 * 
	 * @param iFlexId  科目柔性段Id,
	 * @param account 科目
	 * @return  兼容规则 List(coaValuesDTO)
	 * @exception AppException
	 */
	public List findCompagesRuleByFlexAndAccount(Integer iFlexId, String account,String compagesRule) throws AppException;
	/**
	 * 根据科目柔性段Id、科目和兼容规则查找科目
	 * 
	 * @param iFlexId  科目柔性段Id,
	 * @param account 科目
	 * @return  List
	 * @exception AppException
	 */
	public List findCoaAccount(Integer iFlexId, String account,String CoaCompagesRule) throws AppException;
	/**
	 * 取得用头科目核算类型和柔性段查找符合的记录总数
	 * @param iFlexId Integer 科目柔性段
	 * @param account String 科目
	 * @return int
	 * @throws AppException
	 */
	public int getRuleCoaValuesCount(Integer iFlexId, String account,String compagesRule)throws AppException;
	/**
	 * Takes and returns a PaginationDTO. The next method takes one but returns a plain List. Both
	 * go to FlexiRuleBO with their arguments in the same order.
	 */
	public PaginationDTO findCoacompages (Integer iFlexId,String account,Integer iFlexiRuleId,String compagesRuleValues,PaginationDTO page) throws AppException;
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account,String compagesRule, PaginationDTO page) throws AppException;
	/**
	 * Selects the values to delete by flex id, account and a rule string, where deleteCoaValues
	 * takes a list of value objects instead.
	 */
	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer iFlexId, String sAccount,String sRule)  throws AppException ;
	public List findAllCoaElement() throws AppException;
	/**
	 * The rule tree can be built one level at a time through createCoaFlexiRule,
	 * createCoaFlexiRuleElementItem, createCoaFlexiRuleElementItemValue and
	 * createCoaFlexiRuleEItemMutiValue. It can also be built in a single call through
	 * createCoaFlexiRuleAndSubItem.
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule )
			throws AppException;
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule )
			throws AppException;
	public List findCoaFlexiRuleByFlexId(Integer iFlexId ) throws AppException;
	public CoaFlexiRuleDTO  findCoaFlexiRuleById(Integer iFlexiRuleId )
			throws AppException ;
	public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException;
	public CoaFlexiRuleElementItemDTO  findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemId ) throws AppException;
	public void createCoaFlexiRuleElementItem(List coaFlexiRuleElementItemList) throws AppException ;
	public List findCoaFlexiRuleByAccount(Integer iFlexId,String sAccount) throws AppException;
	public void deleteCoaFlexiRuleElementItem(List coaFlexiRuleElementItemList) throws AppException ;
	public void createCoaFlexiRuleElementItemValue(List coaFlexiRuleElementItemValueList ) throws AppException;
	public void deleteCoaFlexiRuleElementItemValue(List coaFlexiRuleElementItemValueList) throws AppException;
	public CoaFlexiRuleElementItemValueDTO  findCoaFlexiRuleElementItemValueById(Integer iFlexiRuleItemValueId ) throws AppException;
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId ) throws AppException;
	public void createCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValueList) throws AppException;
	public void deleteCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValueList) throws AppException;
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId) throws AppException;
	/**
	 * Receives the rule plus three raw lists for items, item values and multi-values. It returns
	 * an Integer rather than the rule DTO that createCoaFlexiRule returns.
	 */
	public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO coaFlexiRule,List coaFlexiRuleElementItemList, List coaFlexiRuleElementItemValueList, List coaFlexiRuleEItemMutiValueList)
			throws AppException;
	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer iRuleId) throws AppException;
	/**
	 * Needs only the rule id, while deleteCoaFlexiRule takes a whole CoaFlexiRuleDTO. FlexiRuleBO
	 * handles both.
	 */
	public void deleteCoaFlexiRuleAndSubItem(Integer iRuleId) throws AppException;
	public List findLegalFlexInfo(Integer iAcctSysTypeID)throws AppException;
	/**
	 * Takes the same arguments in the same order as findCoacompages, with the account system type
	 * id added in front. It also returns the PaginationDTO.
	 */
	public PaginationDTO findCoacompagesByParams6(Integer iAcctSysTypeId, Integer iFlexId, String account, Integer iFlexiRuleId,
			String compagesRuleValues, PaginationDTO page)
			throws AppException;
	/**
	 * 查询要修改已经录入余额的科目是否被柔性段所引用。如果被引用，说明该科目所在的柔性段只录入了部分科目，根据科目会计体系的规则，这种科目是不允许创建柔性段的，所以这种科目必须也不许被引用。
	 * @param oldAccount  科目对象（更新之前的数据）
	 * @param newAccount  科目对象（更新之后的数据）
	 * @throws AppException
	 * @return 如果返回false，说明该科目未被引用，可以正常修改；如果返回true，说明该科目被柔性段引用，不能修改。
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount, FmAccountDTO newAccount) throws AppException;
	/**
	 * Keyed by user id like the three lookups at the top of the interface, but returns nothing.
	 * The implementation hands the id to FlexInfoBO.initLegalFlexibility.
	 */
	public void initLegalFlexibility(Integer iUserID) throws AppException;
	/**
	 * 查找某个兼容配比规则下某选中科目的明细数记录
	 * 
	 * @param acctSysTypeId
	 *            Integer 科目核算体系Id
	 * @param flexibilityid
	 *            Integer 柔性段Id
	 * @param flexiRuleId
	 *            Integer 柔性段取决规则ID
	 * @param accountId
	 *            Integer 科目ID
	 * @return List
	 * @throws AppException
	 */
	public List findMatchedCoaCompages(Integer acctSysTypeId,Integer flexibilityid, Integer flexiRuleId, Integer accountId,String coaCodes,String sourceCodes,String coaValues)throws AppException;
	
	/**
     * 根据科目核算体系和月份信息，得到相应的科目柔性段集合
     *    
     *
	 * @param iAcctSysID
	 * @param termno
	 * @return
	 * @throws AppException
	 */
	public List findMonthFlexibility(Integer iAcctSysID,Integer termno) throws AppException ;
	//根据柔性段编号查找科目核算类型
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId)throws AppException;
	//启用柔性段
	public void enableFlexibility(FlexInfoDTO flexInfo)throws AppException;
	//禁用柔性段
	public void disableFlexibility(FlexInfoDTO flexInfo)throws AppException;

    //根据指定柔性段查找柔性段(内部包括)
	public List findCoaCompagesByFlexId(Integer iFlexId)throws AppException;

	/**
	 * The only member that takes a BaseDTO, imported from gov.calridor.fasp.gl.service.dto. Its
	 * other three parameters, configu, ruleCodn and balanceFalg, are all strings.
	 */
	public List findAccountBal(String configu, String ruleCodn, BaseDTO model, String balanceFalg) throws AppException;

}
