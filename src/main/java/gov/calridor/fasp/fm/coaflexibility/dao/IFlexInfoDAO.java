package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Create, update and delete here take one DTO per call, while the service passes lists.
 */
public interface IFlexInfoDAO {

	/**
	 * 根据参数acctSysTypeId取FlexInfo列表
	 * 
	 * @param acctSysTypeId
	 *            -会计主体id
	 * @return 
	 *         FlexInfo列表
	 * @throws AppException
	 */
	public abstract List findFlexInfoByFmAccountSystemTypeDTO(int acctSysTypeId) throws AppException;

	/**
	 * 根据参数types取元素列表扩展信息列表
	 * 
	 * @param types
	 *            表：MD_ELEMENT_PRPRT：MDPR_ID
	 * @return ElementInfoDTO，一个维度vo列表的信息（包括该维度包含的项目）
	 * @throws AppException
	 */
	public abstract List findElementInfos(List types) throws AppException;

	/**
	 * 增加
	 * 
	 * @param vo
	 */
	public abstract void createCoaFlexibility(FlexInfoDTO vo) throws AppException;

	/**
	 * 删除
	 * 
	 * @param vo
	 */
	public abstract void deleteCoaFlexibility(FlexInfoDTO vo) throws AppException;

	/**
	 * 更新
	 * 
	 * @param vo
	 */
	public abstract void updateCoaFlexibility(FlexInfoDTO vo) throws AppException;

	/**
	 * 根据弹性id取数
	 * 
	 * @param flexID
	 * @return
	 */

	public abstract List findCoaValueByFlexID(Integer flexID) throws AppException;

	/**
	 * Takes a list, unlike deleteCoaValues, which takes one CoaCompagesDTO.
	 */
	public void createCoaValues(List vos) throws AppException;

	/**
	 * The parameter is acctSysType here, where the service names it acctSysID.
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysType) throws AppException;

	public List findAllFlexInfos() throws AppException;

	public FlexInfoDTO findFlexInfoByFlexID(Integer flexId) throws AppException;

	/**
	 * Takes the whole FlexInfoDTO, not just an id, as does disableFlexibility.
	 */
	public void enableFlexibility(FlexInfoDTO flexInfoDTO) throws AppException;

	public void disableFlexibility(FlexInfoDTO flexInfoDTO) throws AppException;

	/**
	 * year and month are Integers, so null can reach the implementation.
	 */
	public List findMonthFlexibility(Integer year, Integer month) throws AppException;

	/**
	 * 查询法定弹性
	 * 
	 * @param acctSysType
	 * @return
	 * @throws AppException
	 */
	public List findLegalFlexInfo(Integer acctSysType) throws AppException;

	/**
	 * Removes one combination per call. A list from the service needs one call per element.
	 */
	public void deleteCoaValues(CoaCompagesDTO vo) throws AppException;

	/**
	 * Takes SQL text rather than parameters, so the caller supplies the whole statement.
	 */
	public List findCompagesRuleBySql(String sql) throws AppException;

	/**
	 * Declares no AppException, unlike every other method here. Failures can only arrive as
	 * unchecked exceptions.
	 */
	public void executesql(String sql);

	/**
	 * Answers with a boolean for one ruleCodn. checkTableFrame adds acctCode to the same question.
	 */
	public boolean checkTableName(String ruleCodn) throws AppException;

	public boolean checkTableFrame(String acctCode, String ruleCodn) throws AppException;

	public abstract List findCoaValuesByFlexIdAndAccount(Integer flexId, String acctCode) throws AppException;

	/**
	 * 分页查询弹性及科目下的取值
	 * 
	 * @param flexId
	 * @param acctCode
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer flexId, String acctCode, Integer pageNo, Integer pageSize) throws AppException;

	/**
	 * Total for findCoaValuesPageByFlexIdAndAccount. Both must filter alike or page counts drift.
	 */
	public int getCoaValuesCount(Integer flexId, String acctCode) throws AppException;

	/**
	 * Adds codn to the getCoaValuesCount filter.
	 */
	public int getRuleCoaValuesCount(Integer flexId, String acctCode, String codn) throws AppException;

	/**
	 * Returns the PaginationDTO itself, unlike findCoacompagesByFilexIdAndAccountAndCompagesRule,
	 * which returns a List.
	 */
	public PaginationDTO findCoacompages(Integer flexId, String acctCode, Integer year, String element, PaginationDTO pagination) throws AppException;

	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer flexId, String acctCode, String rule, PaginationDTO pagination) throws AppException;

	/**
	 * Takes no filter.
	 */
	public List findAllCoaElement() throws AppException;

	/**
	 * 产生弹性规则
	 * 
	 * @param coaFlexiRuleDTO
	 * @return
	 * @throws AppException
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException;

	/**
	 * 由弹性规则信息确定唯一的弹性规则并进行删除
	 * 
	 * @param coaFlexiRuleDTO
	 * @throws AppException
	 */
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException;

	/**
	 * 通过科目体系及对应弹性id查询出弹性规则列表
	 * 
	 * @param flexId
	 * @return
	 */
	public List findCoaFlexiRuleByFlexId(Integer flexId) throws AppException;

	/**
	 * 由规则Id查询弹性规则
	 * 
	 * @param ruleId
	 * @return
	 * @throws AppException
	 */
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer ruleId) throws AppException;

	/**
	 * 由规则Id查询规则要素列表
	 * 
	 * @param ruleId
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexiRuleElementItemByRuleId(Integer ruleId) throws AppException;

	/**
	 * 由规则要素Id查询规则要素
	 * 
	 * @param ruleElementItemId
	 * @return
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer ruleElementItemId) throws AppException;

	/**
	 * 创建规则要素
	 * 
	 * @param coaFlexiRuleElementItemDTO
	 * @throws AppException
	 */
	public void createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO coaFlexiRuleElementItemDTO) throws AppException;

	/**
	 * 由科目体系§科目查询出所有弹性规则，若弹性规则为分支给出相应规则的要素信息：若为多选要素取值给出其取值信息，否则给出要素取值
	 * 
	 * @param acctSysType
	 * @param acctCode
	 * @return
	 */
	public List findCoaFlexiRuleByAccount(Integer acctSysType, String acctCode) throws AppException;

	/**
	 * 删除弹性规则的要素及其关联内容（要素取值，若为多选要素取值有）
	 * 
	 * @param coaFlexiRuleElementItemDto
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO coaFlexiRuleElementItemDto) throws AppException;

	/**
	 * 保存规则要素取值
	 * 
	 * @param coaFlexiRuleElementItemValue
	 * @throws AppException
	 */
	public void createCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO coaFlexiRuleElementItemValue) throws AppException;

	/**
	 * 删除规则要素取值
	 * 
	 * @param coaFlexiRuleElementItemValue
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO coaFlexiRuleElementItemValue) throws AppException;

	/**
	 * 由规则要素取值id查询规则要素取值
	 * 
	 * @param ruleItemValueId
	 * @return
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer ruleItemValueId) throws AppException;

	/**
	 * 由规则id查询规则取值列表
	 * 
	 * @param ruleId
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer ruleId) throws AppException;

	/**
	 * 保存规则要素取值多选（规则要素为警种等可选多项的）
	 * 
	 * @param vo
	 * @throws AppException
	 */
	public void createCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO vo) throws AppException;

	/**
	 * 删除规则要素取值多选（规则要素为警种等可选多项的）
	 * 
	 * @param vo
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO vo) throws AppException;

	/**
	 * 由规则取值id查询规则要素取值多选（规则要素为警种等可选多项的）
	 * 
	 * @param ruleItemValueId
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer ruleItemValueId) throws AppException;

	/**
	 * 检验弹性规则的有效性
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public void checkRule(CoaFlexiRuleDTO dto) throws AppException;

	/**
	 * 根据科目id查询规则个数
	 * 
	 * @param acctId
	 * @return
	 * @throws AppException
	 */
	public int findCoaFlexiRuleByAccountId(Integer acctId) throws AppException;

	/**
	 * 根据科目id和维度id查询该科目体系内规则个数
	 * 
	 * @param acctId
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public int findCoaFlexiRuleByAcctAndElement(Integer acctId, String elementCode) throws AppException;

	/**
	 * 查询非法定弹性的账户体系
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAcctSysTypeNoLegalFlex() throws AppException;

	/**
	 * 检查弹性是否与科目关联
	 * 
	 * @param vo
	 */
	public void checkCoaRuleAccount(CoaFlexiRuleDTO vo) throws AppException;

	/**
	 * 检查弹性是否重复
	 * 
	 * @param flexId
	 * @param acctSysType
	 * @param elementCode
	 * @param srcElementItem
	 * @param tarElementItem
	 * @param year
	 * @param ruleId
	 */
	public void checkCoaCompageRule(int flexId, int acctSysType, String elementCode, String srcElementItem, String tarElementItem, String year, String ruleId) throws AppException;

	/**
	 * 查询根级别的键
	 * 
	 * @param elementCode
	 * @param acctrules
	 * @return
	 */
	public List findRootCodes(String elementCode, String acctrules) throws AppException;

	/**
	 * 根据父级别查询子级
	 * 
	 * @param elementCode
	 * @param acctrules
	 * @return
	 */
	public List findRepeatCodes(String elementCode, String acctrules) throws AppException;

	/**
	 * 检查弹性类别重复
	 * 
	 * @param dto
	 * @return
	 */
	public boolean cheakFlexInfo(FlexInfoDTO dto) throws AppException;

	/**
	 * 根据规则检查元素项座样设计是否重复
	 * 
	 * @param flexId
	 * @param acctCode
	 * @param acctType
	 * @param year
	 * @param ruleId
	 * @return
	 * @throws AppException
	 */
	public String checkRuleItems(Integer flexId, String acctCode, Integer acctType, int year, String ruleId) throws AppException;

	/**
	 * Takes primitives, so an Integer source holding null fails with NullPointerException on
	 * unboxing before the call.
	 */
	public int checkDuplicate(int ruleId, int year, int period) throws AppException;

	/**
	 * 根据编码，维度和元素查找相应科目（分支规则）
	 * 
	 * @param flexId
	 * @param acctCode
	 * @param element
	 * @return
	 * @throws AppException
	 */
	public List findCoaAccount(Integer flexId, String acctCode, String element) throws AppException;

	/**
	 * 根据弹性id查找账户体系
	 * 
	 * @param flexId
	 * @return
	 * @throws AppException
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer flexId) throws AppException;

	/**
	 * Three Strings follow four Integers, so swapping acctCode, elementCode and codn, or any two
	 * ids, still compiles.
	 */
	public List findMatchedCoaCompages(Integer acctSysId, Integer flexId, Integer accSysTypeId, Integer acctFrameId, String acctCode, String elementCode, String codn) throws AppException;

	/**
	 * 根据公式取公式解析信息
	 * 
	 * @param year
	 * @param period
	 * @param acctCode
	 * @param acctSysType
	 * @param flexId
	 * @param dvId
	 * @return
	 * @throws AppException
	 */
	public BigDecimal findTermEndBal(int year, int period, String acctCode, int acctSysType, int flexId, int dvId, HashMap beginIds, HashMap endIds, String startDate, String endDate)
			throws AppException;

	/**
	 * 根据flexId取CoaComage的列表
	 * 
	 * @param flexId
	 * @return
	 * @throws AppException
	 */
	public List findCoaCompagesByFlexId(Integer flexId) throws AppException;

	/**
	 * 根据公式解析取财务信息
	 * 
	 * @param year
	 * @param elements
	 * @return
	 */
	public List findAccountBal(String year, List elements) throws AppException;

	/**
	 * Looks up by codeAlias, not by account code.
	 */
	public List findFmAccountByCodeAlias(String codeAlias) throws AppException;

	/**
	 * year is an int and acctSysType a String here, where findAccountBal takes year as a String
	 * and other methods take acctSysType as an Integer. acctcodes is a StringBuffer.
	 */
	public List findAccountBal2(int year, String acctSysType, StringBuffer acctcodes, List elements) throws AppException;

}
