/*
 * Exposes the chart-of-accounts flexibility service by forwarding every call, with its arguments
 * unchanged and in the same order, to one of two business objects, and returning whatever that
 * object returns. FlexInfoBO handles flexibility records, account system types, accounts, legal
 * flexibility and balance lookups. FlexiRuleBO handles the rule model, its element items, values,
 * multi-values and compages. No method validates, converts or catches anything, so each
 * AppException from a business object reaches the caller as it is. Both setters must run before
 * any service method is called.
 */
package gov.calridor.fasp.fm.coaflexibility.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.bo.FlexInfoBO;
import gov.calridor.fasp.fm.coaflexibility.bo.FlexiRuleBO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * The only state is the two business object references, filled by setter injection and never
 * reassigned here. Most list parameters and return values are raw List, so the compiler cannot
 * check element types, and a list of the wrong DTO type is only noticed, if at all, inside the
 * business object.
 */
public class FlexInfoBPO implements IFlexInfoService {

	/**
	 * Stays null until setFlexInfoBO is called, and any method that delegates here throws
	 * NullPointerException before then.
	 */
	private FlexInfoBO flexInfoBO;

	public void setFlexInfoBO(FlexInfoBO flexInfoBO) {
		this.flexInfoBO = flexInfoBO;
	}

	/**
	 * Stays null until setFlexiRuleBO is called. The rule, value and compages methods all delegate
	 * to it.
	 */
	private FlexiRuleBO flexiRuleBO;

	public void setFlexiRuleBO(FlexiRuleBO flexiRuleBO) {
		this.flexiRuleBO = flexiRuleBO;
	}

	/**
	 * 根据userID找到所属权限的账户体系列表
	 * 
	 * @param userID
	 * @return
	 * @throws AppException
	 */
	@Override
	public List findAcctInfoByUserID(Integer userID) throws AppException {
		// The business object method has a different name, findAcctSysTypeByUserID, so the list
		// holds whatever that method returns for the user.
		return flexInfoBO.findAcctSysTypeByUserID(userID);
	}

	@Override
	public List findFlexInfoByUserID(Integer userID) throws AppException {
		return flexInfoBO.findFlexInfoByUserID(userID);
	}

	@Override
	public List findFmAccountByUserID(Integer userID) throws AppException {
		return flexInfoBO.findFmAccountByUserID(userID);
	}

	@Override
	public List findSubjectByAcctID(Integer acctID) throws AppException {
		// acctID is handed over as an account system type id, because the method called is
		// findFmAccountByAcctSysTypeID.
		return flexInfoBO.findFmAccountByAcctSysTypeID(acctID);
	}

	@Override
	public BigDecimal findTermEndBal(int acctSysTypeId, int flexId, int year, List elements) throws AppException {
		// The parameters are primitive ints, so a caller holding a null Integer gets a
		// NullPointerException from unboxing before this method runs. The elements list is
		// forwarded without inspection.
		return flexiRuleBO.findTermEndBal(acctSysTypeId, flexId, year, elements);
	}

	@Override
	public List findElementInfoByAcctId(Integer acctId) throws AppException {
		return flexiRuleBO.findElementInfoByAcctId(acctId);
	}

	@Override
	public ElementDTO findCoaSamdwichByElementCode(String elementCode) throws AppException {
		return flexiRuleBO.findCoaSamdwichByElementCode(elementCode);
	}

	@Override
	public List createCoaFlexibility(List vos) throws AppException {
		return flexInfoBO.createCoaFlexibility(vos);
	}

	@Override
	public void deleteCoaFlexibility(List vos) throws AppException {
		flexInfoBO.deleteCoaFlexibility(vos);
	}

	@Override
	public List findCoaFlexInfoByAcctSysID(Integer acctSysID) throws AppException {
		return flexInfoBO.findCoaFlexInfoByAcctSysID(acctSysID);
	}

	public List findCoaValueByFlexID(Integer flexID) throws AppException {
		// Unlike the other flexibility lookups, this one goes to flexiRuleBO rather than
		// flexInfoBO.
		return flexiRuleBO.findCoaValueByFlexID(flexID);
	}

	@Override
	public List findAllFlexInfos() throws AppException {
		return flexInfoBO.findAllFlexInfos();
	}

	@Override
	public FlexInfoDTO findFlexInfoByFlexID(Integer flexID) throws AppException {
		return flexInfoBO.findFlexInfoByFlexID(flexID);
	}

	@Override
	public List updateCoaFlexibility(List dto) throws AppException {
		// Whatever list the business object returns after the update goes back to the caller as
		// is.
		return flexInfoBO.updateCoaFlexibility(dto);
	}

	@Override
	public void createCoaValues(List vos) throws AppException {
		flexiRuleBO.createCoaValues(vos);
	}

	@Override
	public void deleteCoaValues(List vos) throws AppException {
		flexiRuleBO.deleteCoaValues(vos);
	}

	@Override
	public List findCoaValuesByFlexIdAndAccount(Integer flexId, String acctCode) throws AppException {
		return flexiRuleBO.findCoaValuesByFlexIdAndAccount(flexId, acctCode);
	}

	@Override
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysID) throws AppException {
		return flexInfoBO.findNeedBalanceCoaFlexInfoByAcctSysID(acctSysID);
	}

	@Override
	public List findCoaValuesPageByFlexIdAndAccount(Integer flexId, String acctCode, Integer pageNo, Integer pageSize) throws AppException {
		// pageNo and pageSize are not checked here. To size a pager, pair this with
		// getCoaValuesCount for the same flexId and acctCode: a count of 45 with pageSize 20 needs
		// three pages.
		return flexiRuleBO.findCoaValuesPageByFlexIdAndAccount(flexId, acctCode, pageNo, pageSize);
	}

	@Override
	public int getCoaValuesCount(Integer flexId, String acctCode) throws AppException {
		return flexiRuleBO.getCoaValuesCount(flexId, acctCode);
	}

	@Override
	public List findCompagesRuleByFlexIdAndAccount(Integer flexId, String acctCode) throws AppException {
		// This two-argument form and findCompagesRuleByFlexAndAccount, which also takes an
		// element, call different business object methods, so choose by whether an element filter
		// is needed.
		return flexiRuleBO.findCompagesRuleByFlexIdAndAccount(flexId, acctCode);
	}

	@Override
	public List findCoaAccount(Integer flexId, String acctCode, String element) throws AppException {
		return flexiRuleBO.findCoaAccount(flexId, acctCode, element);
	}

	@Override
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer flexId) throws AppException {
		return flexInfoBO.findAccountSysTypeByiFlexId(flexId);
	}

	@Override
	public void enableFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
		flexInfoBO.enableFlexibility(flexInfoDTO);
	}

	@Override
	public void disableFlexibility(FlexInfoDTO flexInfoDTO) throws AppException {
		flexInfoBO.disableFlexibility(flexInfoDTO);
	}

	@Override
	public List findMonthFlexibility(Integer year, Integer month) throws AppException {
		return flexInfoBO.findMonthFlexibility(year, month);
	}

	@Override
	public List findCompagesRuleByFlexAndAccount(Integer flexId, String acctCode, String element) throws AppException {
		return flexiRuleBO.findCompagesRuleByFlexAndAccount(flexId, acctCode, element);
	}

	@Override
	public int getRuleCoaValuesCount(Integer flexId, String acctCode, String codn) throws AppException {
		// codn is passed as a plain string alongside flexId and acctCode.
		return flexiRuleBO.getRuleCoaValuesCount(flexId, acctCode, codn);
	}

	@Override
	public PaginationDTO findCoacompages(Integer flexId, String acctCode, Integer year, String element, PaginationDTO pagination) throws AppException {
		// The PaginationDTO is both argument and result. This layer does not say whether the same
		// object comes back or a new one.
		return flexiRuleBO.findCoacompages(flexId, acctCode, year, element, pagination);
	}

	@Override
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer flexId, String acctCode, String rule, PaginationDTO pagination) throws AppException {
		// Unlike findCoacompages, this takes a pagination object but returns a List.
		return flexiRuleBO.findCoacompagesByFilexIdAndAccountAndCompagesRule(flexId, acctCode, rule, pagination);
	}

	@Override
	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer flexId, String acctCode, String rule) throws AppException {
		flexiRuleBO.deleteCoaValuesByFlexIdAndAccountAndRule(flexId, acctCode, rule);
	}

	@Override
	public List findAllCoaElement() throws AppException {
		return this.flexiRuleBO.findAllCoaElement();
	}

	// ================================以下为新的规则模型======================================

	/**
	 * 添加弹性规则
	 */
	@Override
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException {
		// From here to deleteCoaFlexiRuleAndSubItem, every method delegates to flexiRuleBO.
		return flexiRuleBO.createCoaFlexiRule(coaFlexiRuleDTO);
	}

	/**
	 * 由弹性规则信息确定唯一的弹性规则并进行删除
	 */
	@Override
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException {
		flexiRuleBO.deleteCoaFlexiRule(coaFlexiRuleDTO);
	}

	/**
	 * 通过科目体系及对应弹性id查询出弹性规则列表
	 */
	@Override
	public List findCoaFlexiRuleByFlexId(Integer flexId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleByFlexId(flexId);
	}

	/**
	 * 由规则Id查询弹性规则
	 */
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer ruleId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleById(ruleId);
	}

	/**
	 * 由规则id查询规则要素列表
	 */
	@Override
	public List findCoaFlexiRuleElementItemByRuleId(Integer ruleId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemByRuleId(ruleId);
	}

	/**
	 * 由规则要素Id查询规则要素
	 */
	@Override
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer ruleElementItemId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemById(ruleElementItemId);
	}

	/**
	 * 添加规则要素（含明细）
	 */
	@Override
	public void createCoaFlexiRuleElementItem(List connectInfos) throws AppException {
		// The whole list is passed in one call, and any per-item handling is left to the business
		// object.
		flexiRuleBO.createCoaFlexiRuleElementItem(connectInfos);
	}

	/**
	 * 由科目体系§科目查询出所有弹性规则
	 */
	@Override
	public List findCoaFlexiRuleByAccount(Integer acctSysType, String acctCode) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleByAccount(acctSysType, acctCode);
	}

	/**
	 * 删除规则要素及明细<br>
	 * 参数为规则要素列表
	 */
	@Override
	public void deleteCoaFlexiRuleElementItem(List ruleElementItems) throws AppException {
		// The argument is a list of rule element items, not ids.
		flexiRuleBO.deleteCoaFlexiRuleElementItem(ruleElementItems);
	}

	/**
	 * 保存规则要素取值
	 */
	@Override
	public void createCoaFlexiRuleElementItemValue(List ruleItemValues) throws AppException {
		flexiRuleBO.createCoaFlexiRuleElementItemValue(ruleItemValues);
	}

	/**
	 * 删除规则要素取值
	 */
	@Override
	public void deleteCoaFlexiRuleElementItemValue(List ruleItemValues) throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleElementItemValue(ruleItemValues);
	}

	/**
	 * 由规则要素取值id查询规则要素取值
	 */
	@Override
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer ruleItemValueId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemValueById(ruleItemValueId);
	}

	/**
	 * 由规则id查询规则取值列表
	 */
	@Override
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer ruleId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemValueByRuleId(ruleId);
	}

	/**
	 * 保存规则要素取值多选（规则要素为警种等可选多项的）
	 */
	@Override
	public void createCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValues) throws AppException {
		// The multi-value methods are for element items whose value can be several selections, as
		// the Javadoc says.
		flexiRuleBO.createCoaFlexiRuleEItemMutiValue(coaFlexiRuleEItemMutiValues);
	}

	/**
	 * 删除规则要素取值多选（规则要素为警种等可选多项的）
	 */
	@Override
	public void deleteCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValues) throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleEItemMutiValue(coaFlexiRuleEItemMutiValues);
	}

	/**
	 * 由规则取值id查询规则要素取值多选（规则要素为警种等可选多项的）
	 * 
	 * @param ruleItemValueId
	 * @return
	 */
	@Override
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer ruleItemValueId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(ruleItemValueId);
	}

	/**
	 * 保存一个规则取值及其所有要素取值
	 */
	@Override
	public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO coaFlexiRuleDTO, List coaFlexiRuleElementItemValues, List coaFlexiRuleElementItems, List coaFlexiRuleEItemMutiValues)
			throws AppException {
		// The three lists are all raw List, so swapping the values, items and multi-values
		// arguments still compiles. Keep the order as shown. The Integer from the business object
		// is returned unchanged.
		return flexiRuleBO.createCoaFlexiRuleAndSubItem(coaFlexiRuleDTO, coaFlexiRuleElementItemValues, coaFlexiRuleElementItems, coaFlexiRuleEItemMutiValues);
	}

	@Override
	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer ruleId) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleId(ruleId);
	}

	@Override
	public void deleteCoaFlexiRuleAndSubItem(Integer ruleId) throws AppException {
		// This is the counterpart to createCoaFlexiRuleAndSubItem and takes only the rule id.
		flexiRuleBO.deleteCoaFlexiRuleAndSubItem(ruleId);
	}

	/**
	 * 查询法定弹性
	 */
	@Override
	public List findLegalFlexInfo(Integer acctSysType) throws AppException {
		// Legal flexibility lookups and initLegalFlexibility go to flexInfoBO.
		return flexInfoBO.findLegalFlexInfo(acctSysType);
	}

	@Override
	public PaginationDTO findCoacompagesByParams6(Integer flexId, Integer acogSysId, String acctCode, Integer year, String element, PaginationDTO pagination) throws AppException {
		// The six arguments are forwarded in the order of the signature, and the pagination object
		// is returned as the business object gives it.
		return this.flexiRuleBO.findCoacompagesByParams6(flexId, acogSysId, acctCode, year, element, pagination);
	}

	@Override
	public boolean checkAccountReferedByFlexibility(FmAccountDTO acc1, FmAccountDTO acc2) throws AppException {
		// Both accounts are passed in the order received. The boolean comes straight from the
		// business object.
		return this.flexInfoBO.checkAccountReferedByFlexibility(acc1, acc2);
	}

	@Override
	public void initLegalFlexibility(Integer acctSysId) throws AppException {
		this.flexInfoBO.initLegalFlexibility(acctSysId);
	}

	@Override
	public List findMatchedCoaCompages(Integer acctSysId, Integer flexId, Integer accSysTypeId, Integer acctFrameId, String acctCode, String elementCode, String codn) throws AppException {
		// The first four parameters are Integer ids and the last three are Strings. Swapping two
		// adjacent ids or two codes compiles, so callers must follow this order.
		return this.flexiRuleBO.findMatchedCoaCompages(acctSysId, flexId, accSysTypeId, acctFrameId, acctCode, elementCode, codn);
	}

	@Override
	public List findCoaCompagesByFlexId(Integer acctSysId) throws AppException {
		// The argument, named acctSysId here, is forwarded unchanged to the business object method
		// named findCoaCompagesByFlexId.
		return this.flexInfoBO.findCoaCompagesByFlexId(acctSysId);
	}

	@Override
	public List findAccountBal(String configu, String ruleCodn, BaseDTO model, String balanceFalg) throws AppException {
		// All four arguments, including the string balanceFalg, go to flexInfoBO untouched.
		// BaseDTO model is passed by reference.
		return this.flexInfoBO.findAccountBal(configu, ruleCodn, model, balanceFalg);
	}

}
