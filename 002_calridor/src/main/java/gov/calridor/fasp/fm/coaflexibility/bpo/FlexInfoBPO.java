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
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * Service facade over two business objects. Every method passes its arguments unchanged to
 * FlexInfoBO or FlexiRuleBO and returns that result as is. Nothing here checks for null, empty or
 * duplicate input. Any AppException or runtime exception from the business object reaches the
 * caller untouched, so input rules are enforced, if at all, in the business objects.
 */
public class FlexInfoBPO implements IFlexInfoService {
	/**
	 * Serves the account system, segment, legal-segment and enable/disable calls. It stays null
	 * until setFlexInfoBO runs.
	 */
	private FlexInfoBO flexInfoBO;
	/**
	 * 设置bean FlexInfoBO
	 * @param flexInfoBO
	 */
	public void setFlexInfoBO(FlexInfoBO flexInfoBO) {
		// Both setters must run before any service method. A method whose collaborator was never
		// set fails with NullPointerException on its first call.
		this.flexInfoBO = flexInfoBO;
	}
	/**
	 * 设置bean FlexiRuleBO
	 * @param flexiRuleBO
	 */
	public void setFlexiRuleBO(FlexiRuleBO flexiRuleBO) {
		this.flexiRuleBO = flexiRuleBO;
	}
	/**
	 * Declared below its setter, which Java allows. It serves the value, rule, combination and
	 * balance calls and stays null until setFlexiRuleBO runs.
	 */
	private FlexiRuleBO flexiRuleBO;

	/**
	 * The no-argument constructor leaves both collaborators null. A bean container can build the
	 * object first and then inject them through the setters.
	 */
	public FlexInfoBPO() {
	}
	

	/**
	 * 根据用户ID查找科目核算体系ID
	 * @param iUserID Integer
	 * @throws AppException
	 * @return List
	 */
	public List findAcctInfoByUserID(Integer iUserID) throws AppException{
		// Despite the method name, the delegate called is the account system type lookup for the
		// user.
		return flexInfoBO.findAcctSysTypeByUserID(iUserID);
	}	
	
	/**
	 * 根据用户ID查找柔性段信息
	 * @param iUserID Integer
	 * @throws AppException
	 * @return List
	 */
	public List findFlexInfoByUserID(Integer iUserID) throws AppException{
		return flexInfoBO.findFlexInfoByUserID(iUserID);
	}	
	
	
	/**
	 * 根据用户ID查找科目信息
	 * @param iUserID Integer
	 * @throws AppException
	 * @return List
	 */
	public List findFmAccountByUserID(Integer iUserID) throws AppException{
		return flexInfoBO.findFmAccountByUserID(iUserID);
	}	

	
	/**
	 * 根据科目核算体系ID查找科目信息
	 * @param iAcctSysTypeID Integer
	 * @throws AppException
	 * @return List
	 */
	public List findSubjectByAcctID(Integer iAcctSysTypeID) throws AppException{
		// The parameter is an account system type ID, not an account ID; the delegate finds
		// accounts by that type.
		return flexInfoBO.findFmAccountByAcctSysTypeID(iAcctSysTypeID);
	}	
	
	/**
	 * 查找科目发生额
	 * @param acctSysID int 科目核算类型ＩＤ
	 * @param acctId int 科目ＩＤ
	 * @param term int 会计周期
	 * @param elements List 条件  List(ElementDTO)
	 * @throws gov.calridor.fasp.AppException
	 * @return BigDecimal
	 */
	public BigDecimal findTermEndBal(int acctSysID, int acctId, int term,List elements) throws AppException{
		// The system, account and period are primitive ints, so a caller holding a null Integer
		// fails while unboxing, before this method runs. The element list is passed on as given,
		// whether null, empty or not.
		return flexiRuleBO.findTermEndBal( acctSysID,  acctId,  term, elements);
	}
	/**
	 * 查找科目的兼容配比规则
	 * @param acctId Integer 科目ＩＤ
	 * @throws gov.calridor.fasp.AppException
	 * @return List
	 */
	public List findElementInfoByAcctId(Integer acctId) throws AppException{
		return flexiRuleBO.findElementInfoByAcctId(acctId);
	}

	/**
	 * 查找科目要素
	 * @param elementCode String   要素CODE
	 * @throws gov.calridor.fasp.AppException
	 * @return ElementDTO
	 */
	public ElementDTO findCoaSamdwichByElementCode(String elementCode)
			throws AppException {
		return flexiRuleBO.findCoaSamdwichByElementCode(elementCode);
	}

	/**
	 * 创建柔性段
	 * @param lFlexInfoDTOList List 要保存的柔性段信息  List(FlexInfoDTO)
	 * @throws AppException
	 * @return List
	 */
	public List createCoaFlexibility(List lFlexInfoDTOList)	throws AppException {
		// The input list goes to the business object as the same reference, and its returned list
		// comes back as is.
		return flexInfoBO.createCoaFlexibility(lFlexInfoDTOList);
	}
	
	/**
	 * 删除柔性段
	 * @param lFlexInfoDTOList List 要删除的柔性段信息  List(FlexInfoDTO)
	 * @throws AppException
	 */
	public void deleteCoaFlexibility(List lFlexInfoDTOList)	throws AppException {
		flexInfoBO.deleteCoaFlexibility(lFlexInfoDTOList);
	}
	
	/**
	 * 根据科目核算体系Id取得科目柔性段
	 * @param iAcctSysID Integer 科目核算体系ID
	 * @return List(FlexInfoDTO)
	 * @throws AppException
	 */
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID)	throws AppException {
		return flexInfoBO.findCoaFlexInfoByAcctSysID(iAcctSysID);
	}
	/**
	 * 根据柔性段Id取得科目柔性段取值信息
	 * @param iFlexID Integer 科目柔性段ID
	 * @return List(CoaValuesDTO)
	 * @throws AppException
	 */
	public List findCoaValueByFlexID(Integer iFlexID) throws AppException {
		return flexiRuleBO.findCoaValueByFlexID(iFlexID);
	}
	
	/**
	 * 取得全部柔性段信息
	 * @return List
	 * @throws AppException
	 */
	public List findAllFlexInfos() throws AppException {
		return flexInfoBO.findAllFlexInfos();
	}
	/**
	 * Returns a single DTO. Whether an unknown ID yields null or an exception is decided by
	 * FlexInfoBO.
	 */
	public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID)throws AppException{
		return flexInfoBO.findFlexInfoByFlexID(iFlexID);
	}
	/**
	 * Like create and delete, the whole list goes in one call. How a failure partway through the
	 * list is handled depends on FlexInfoBO.
	 */
	public List updateCoaFlexibility(List flexinfoDTOs) throws AppException {
		return flexInfoBO.updateCoaFlexibility(flexinfoDTOs);
	}
	/**
	 * 批量创建科目柔性段取值记录
	 * 
	 * @param coaValuesList
	 *            创建科目柔性段取值集合
	 * @exception AppException
	 */
	public void createCoaValues(List coaValuesList) throws AppException {
		flexiRuleBO.createCoaValues(coaValuesList);
	}
	
	/**
	 * 批量删除科目柔性段取值记录
	 * 
	 * @param coaValuesList
	 *            待删除科目柔性段取值集合
	 * @exception AppException
	 */
	public void deleteCoaValues(List coaValuesList) throws AppException {
		flexiRuleBO.deleteCoaValues(coaValuesList);
	}
	
	/**
	 * 根据科目柔性段Id和科目查找科目的全部柔性段取值
	 * 
	 * @param iFlexId
	 *            科目柔性段Id
	 * @param account
	 *            科目
	 * @return 科目柔性段取值集合 List(CoaValuesDTO)
	 * @exception AppException
	 */
	public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account)
			throws AppException {
		return flexiRuleBO.findCoaValuesByFlexIdAndAccount(iFlexId, account);
	}
	/**
	 * 取得科目核算体系下需要设置余额的科目柔性段
	 * @param iAcctSysID Integer 科目核算体系ID
	 * @return List(FlexInfoDTO)
	 * @throws AppException
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID)throws AppException{
		return flexInfoBO.findNeedBalanceCoaFlexInfoByAcctSysID(iAcctSysID);
	}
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
			throws AppException {
		// pageNo and recordCount are passed on unchecked; null, zero or negative values reach
		// FlexiRuleBO as given.
		return flexiRuleBO.findCoaValuesPageByFlexIdAndAccount( iFlexId,  account,pageNo,recordCount);
	}
	
	/**
	 * 取得科目柔性段所拥有的柔性段取值总数
	 * @param iFlexId 科目柔性段Id
	 * @param account 科目
	 * @return int 科目柔性段所拥有的柔性段取值总数
	 * @throws AppException
	 */
	public int getCoaValuesCount(Integer iFlexId, String account)throws AppException{
		// Takes the same flex ID and account as the paged lookup above, so it can serve as the
		// total for that paging.
		return flexiRuleBO.getCoaValuesCount(iFlexId,account);
	}
	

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
	public List findCompagesRuleByFlexIdAndAccount(Integer iFlexId, String account) throws AppException{
		return flexiRuleBO.findCompagesRuleByFlexIdAndAccount( iFlexId,  account);
		
	
	}
	
	/**
	 * 根据科目柔性段Id,和兼容规则，查找兼容规则次页
	 * 
	 * @param iFlexId  科目柔性段Id,
	 * @param account 科目
	 * @return  兼容规则 List(coaValuesDTO)
	 * @exception AppException
	 */
	public List findCompagesRuleByFlexAndAccount(Integer iFlexId, String account,String compagesRule) throws AppException{
		return flexiRuleBO.findCompagesRuleByFlexAndAccount(iFlexId,account,compagesRule);
	}
	/**
	 * 根据科目柔性段Id、科目和兼容规则查找科目
	 * 
	 * @param iFlexId  科目柔性段Id,
	 * @param account 科目
	 * @return  List
	 * @exception AppException
	 */
	public List findCoaAccount(Integer iFlexId, String account,String CoaCompagesRule) throws AppException{
		return flexiRuleBO.findCoaAccount(iFlexId, account, CoaCompagesRule) ;
	}
	/**
	 * 取得用头科目核算类型和柔性段查找符合的记录总数
	 * @param iFlexId Integer 科目柔性段
	 * @param account String 科目
	 * @return int
	 * @throws AppException
	 */
	public int getRuleCoaValuesCount(Integer iFlexId, String account,String compagesRule)throws AppException{
		// Takes the same three filters as findCompagesRuleByFlexAndAccount and gives the matching
		// record count.
		return flexiRuleBO.getRuleCoaValuesCount(iFlexId,account,compagesRule);
	}
	
	/**
	 * Paging state travels in the PaginationDTO. The caller should use the returned object, which
	 * comes from FlexiRuleBO and need not be the instance passed in.
	 */
	public PaginationDTO findCoacompages (Integer iFlexId,String account,Integer iFlexiRuleId,String compagesRuleValues,PaginationDTO page) throws AppException{
		return flexiRuleBO.findCoacompages( iFlexId, account, iFlexiRuleId,compagesRuleValues,page);
	}
	
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account,String compagesRule, PaginationDTO page) throws AppException{
		// Takes a PaginationDTO but returns only a List, so no total count comes back from this
		// call.
		return flexiRuleBO.findCoacompagesByFilexIdAndAccountAndCompagesRule( iFlexId, account, compagesRule, page);
	}
	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer iFlexId, String sAccount,String sRule)
			throws AppException {
		// Deletes by flex ID, account and rule together. No existence check or confirmation
		// happens here.
		flexiRuleBO.deleteCoaValuesByFlexIdAndAccountAndRule(iFlexId,sAccount,sRule);
	}
	/**
	 * 查找全部有效的用来做样本的要素
	 * 
	 * @return List(ElementDTO)
	 * @throws AppException
	 */
	public List findAllCoaElement() throws AppException {
		return flexiRuleBO.findAllCoaElement();
	}
	/**
	 * 根据科目柔性段取决信息
	 * 
	 * @param coaFlexiRule  柔性段取决信息
	 * @return 柔性段取决信息   CoaFlexiRuleDTO
	 * @exception AppException
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule )
			throws AppException {
		return flexiRuleBO.createCoaFlexiRule( coaFlexiRule );
	}
	
	/**
	 * 根据科目柔性段取决信息,级联删除下层的取值设置和多值信息
	 * 
	 * @param coaFlexiRule  柔性段取决信息
	 * @exception AppException
	 */
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule )
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRule( coaFlexiRule );
	}
	
	/**
	 * 根据科目柔性段ID取柔性段取决信息
	 * 
	 * @param iFlexId 科目柔性段ID
	 * @return 柔性段取决信息   List(CoaFlexiRuleDTO)
	 * @exception AppException
	 */
	public List findCoaFlexiRuleByFlexId(Integer iFlexId ) throws AppException {
		return flexiRuleBO.findCoaFlexiRuleByFlexId(iFlexId);
	}	
	
	/**
	 * 根据柔性段取决ID取柔性段取决信息
	 * 
	 * @param iFlexiRuleId 柔性段取决信息ID
	 * @return 柔性段取决信息   CoaFlexiRuleDTO
	 * @exception AppException
	 */
	public CoaFlexiRuleDTO  findCoaFlexiRuleById(Integer iFlexiRuleId )
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleById( iFlexiRuleId) ;
	}
	
	/**
	 * 根据柔性段取决的ID获取下层的取值信息
	 * 
	 * @param iRuleId  柔性段取决信息ID
	 * @return 科目柔性段取决子项信息  List(CoaFlexiRuleElementItemDTO)
	 * @exception  AppException
	 */
	public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleElementItemByRuleId(iRuleId);
	}
	
	/**
	 * 根据柔性段取决子项ID获取柔性段取决子项信息
	 * 
	 * @param iFlexiRuleItemId  柔性段取决子项ID
	 * @return 科目柔性段取决子项信息  CoaFlexiRuleElementItemDTO
	 * @exception  AppException
	 */
	public CoaFlexiRuleElementItemDTO  findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemId ) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleElementItemById( iFlexiRuleItemId);
	}
	
	/**
	 * 根据柔性段取决子项信息
	 * 
	 * @param coaFlexiRuleElementItemList 柔性段取决子项信息 List(CoaFlexiRuleElementItemDTO)
	 * @exception AppException
	 */
	public void createCoaFlexiRuleElementItem(List coaFlexiRuleElementItemList) throws AppException {
		flexiRuleBO.createCoaFlexiRuleElementItem( coaFlexiRuleElementItemList);
	}
	
	/**
	 * 根据科目柔性段取值信息,取得柔性段取决子项信息
	 * 
	 * @param iFlexId 柔性段取决信息
	 * @param sAccount 科目
	 * @return   List(CoaFlexiRuleDTO)
	 * @exception AppException
	 */
	public List findCoaFlexiRuleByAccount(Integer iFlexId,String sAccount) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleByAccount( iFlexId,  sAccount);
	}
	
	/**
	 * 根据柔性段取决信息
	 * 
	 * @param coaFlexiRuleElementItemList 柔性段取决子项信息 List(CoaFlexiRuleElementItemDTO)
	 * @exception AppException
	 */
	public void deleteCoaFlexiRuleElementItem(List coaFlexiRuleElementItemList) throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleElementItem( coaFlexiRuleElementItemList);
	}
	
	/**
	 * 根据柔性段取决子项的取值信息
	 * 
	 * @param coaFlexiRuleElementItemValueList 科目柔性段取决子项的取值信息  List(CoaFlexiRuleElementItemValueDTO)
	 * @exception  AppException
	 */
	public void createCoaFlexiRuleElementItemValue(List coaFlexiRuleElementItemValueList ) throws AppException{
		flexiRuleBO.createCoaFlexiRuleElementItemValue(coaFlexiRuleElementItemValueList);
	}
	
	/**
	 * 根据柔性段取决下层的取值信息
	 * 
	 * @param coaFlexiRuleElementItemValueList 科目柔性段取决下层的取值信息  List(CoaFlexiRuleElementItemValueDTO)
	 * @exception AppException
	 */
	public void deleteCoaFlexiRuleElementItemValue(List coaFlexiRuleElementItemValueList) throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleElementItemValue(coaFlexiRuleElementItemValueList);
	}

	/**
	 * 根据柔性段取决下层的取值信息ID获取柔性段取决下层的取值信息
	 * 
	 * @param iFlexiRuleItemValueId  柔性段取决下层的取值信息ID
	 * @return   CoaFlexiRuleElementItemValueDTO
	 * @exception AppException
	 */
	public CoaFlexiRuleElementItemValueDTO  findCoaFlexiRuleElementItemValueById(Integer iFlexiRuleItemValueId ) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleElementItemValueById( iFlexiRuleItemValueId);
	}
	
	/**
	 * 根据柔性段取决下层的取值信息
	 * 
	 * @param iRuleId  科目柔性段取决ID
	 * @return   List(CoaFlexiRuleElementItemValueDTO)
	 * @exception AppException
	 */
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId ) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleElementItemValueByRuleId(iRuleId);
	}
	
	/**
	 * 根据柔性段取决下层的取值信息
	 * 
	 * @param coaFlexiRuleEItemMutiValueList 科目柔性段取决多值
	 * @exception AppException
	 */
	public void createCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValueList) throws AppException{
		flexiRuleBO.createCoaFlexiRuleEItemMutiValue( coaFlexiRuleEItemMutiValueList);
	}
	
	/**
	 * 根据柔性段取决多值
	 * 
	 * @param coaFlexiRuleEItemMutiValueList 科目柔性段取决多值
	 * @exception AppException
	 */
	public void deleteCoaFlexiRuleEItemMutiValue(List coaFlexiRuleEItemMutiValueList) throws AppException{
		flexiRuleBO.deleteCoaFlexiRuleEItemMutiValue( coaFlexiRuleEItemMutiValueList);
	}
	
	/**
	 * 根据柔性段成员取值ID
	 * 
	 * @param iRuleItemValueId 柔性段成员取值ID
	 * @return  科目柔性段取决多值     List(CoaFlexiRuleEItemMutiValueDTO)
	 * @exception  AppException
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleItemValueId( iRuleItemValueId);
	}
	
	/**
	 * 增加柔性段取决设置
	 * 
	 * @param coaFlexiRule  柔性段取决设置
	 * @param coaFlexiRuleElementItemList  柔性段成员
	 * @param coaFlexiRuleElementItemValueList  柔性段成员取值
	 * @param coaFlexiRuleEItemMutiValueList   柔性段多值
	 * @return  柔性段取决设置ID
	 * @exception  AppException
	 */
	public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO coaFlexiRule,List coaFlexiRuleElementItemList, List coaFlexiRuleElementItemValueList, List coaFlexiRuleEItemMutiValueList)
			throws AppException {
		// One delegated call covers the rule and all three child lists. Unlike createCoaFlexiRule,
		// which returns the DTO, this returns only the new rule ID.
		return flexiRuleBO.createCoaFlexiRuleAndSubItem( coaFlexiRule, coaFlexiRuleElementItemList,  coaFlexiRuleElementItemValueList,  coaFlexiRuleEItemMutiValueList);
	}
	
	/**
	 * 根据科目柔性段取决ID查找柔性段取决多值
	 * 
	 * @param iRuleId 科目柔性段取决ID
	 * @return  List(CoaFlexiRuleEItemMutiValueDTO)
	 * @exception AppException
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer iRuleId) throws AppException{
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleId( iRuleId);
	}
	
	/**
	 * 删除科目的柔性段取决子项信息
	 * 
	 * @param iRuleId  柔性段取决ID
	 * @exception AppException
	 */
	public void deleteCoaFlexiRuleAndSubItem(Integer iRuleId) throws AppException{
		// Takes just the rule ID, whereas deleteCoaFlexiRule takes the whole rule DTO.
		flexiRuleBO.deleteCoaFlexiRuleAndSubItem( iRuleId);
	}
	
	/**
	 * 取得用核算核算体系查找可用柔性段
	 * @param iAcctSysTypeID Integer
	 * @return List(CoaFlexInfoDTO)
	 * @throws AppException
	 */
	public List findLegalFlexInfo(Integer iAcctSysTypeID)throws AppException{
		return flexInfoBO.findLegalFlexInfo(iAcctSysTypeID);
	}
	
	/**
	 * 分页查找取决规则中和指定科目相同的只取决于相同科目的规则
	 * 
	 * @param iAcctSysTypeId
	 *            Integer 科目核算体系Id
	 * @param iFlexId
	 *            Integer 柔性段Id
	 * @param account
	 *            String 科目
	 * @param iFlexiRuleId
	 *            Integer 指定的柔性段取决规则ID
	 * @param compagesRuleValues
	 *            String 取决规则值所字符串序列
	 * @param page
	 *            PaginationDTO 查找出页面信息
	 * @return PaginationDTO 查找出的页面信息
	 * @throws AppException
	 */
	public PaginationDTO findCoacompagesByParams6(Integer iAcctSysTypeId, Integer iFlexId, String account, Integer iFlexiRuleId,
			String compagesRuleValues, PaginationDTO page)
			throws AppException{
		return flexiRuleBO.findCoacompagesByParams6(iAcctSysTypeId,  iFlexId,  account,  iFlexiRuleId,compagesRuleValues, page);
	}

	/**
	 * 查询要修改已经录入余额的科目是否被柔性段所引用。如果被引用，说明该科目所在的柔性段只录入了部分科目，根据科目会计体系的规则，这种科目是不允许创建柔性段的，所以这种科目必须也不许被引用。
	 * @param oldAccount  科目对象（更新之前的数据）
	 * @param newAccount  科目对象（更新之后的数据）
	 * @throws AppException
	 * @return 如果返回false，说明该科目未被引用，可以正常修改；如果返回true，说明该科目被柔性段引用，不能修改。
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount, FmAccountDTO newAccount) throws AppException {
		// Both the pre-update and post-update account DTOs are passed through; neither is checked
		// for null here.
		return flexInfoBO.checkAccountReferedByFlexibility(oldAccount, newAccount);
	}
	/**
	 * 初始化所有可用柔性段，按科目核算体系设置合法科目柔性段
	 * @param iUserID Integer
	 * @throws AppException
	 */
	public void initLegalFlexibility(Integer iUserID) throws AppException{
		// Nothing here prevents repeated initialisation; each call reaches FlexInfoBO for the
		// given user.
		flexInfoBO.initLegalFlexibility(iUserID);
	}
	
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
	public List findMatchedCoaCompages(Integer acctSysTypeId,
			Integer flexibilityid, Integer flexiRuleId, Integer accountId,
			String coaCodes, String sourceCodes, String coaValues)
			throws AppException {
		// The three code strings are passed on as given; their format is defined by FlexiRuleBO.
		return flexiRuleBO.findMatchedCoaCompages(acctSysTypeId, flexibilityid,
				flexiRuleId, accountId, coaCodes, sourceCodes, coaValues);
	}
	  
	/**
     * 根据科目核算体系和月份信息，得到相应的科目柔性段集合
     *    
     *
	 * @param iAcctSysID
	 * @param termno
	 * @return
	 * @throws AppException
	 */
	public List findMonthFlexibility(Integer iAcctSysID,Integer termno) throws AppException {
		// termno is an Integer here, unlike the int period of findTermEndBal, so a null month
		// reaches the business object.
		return flexInfoBO.findMonthFlexibility(iAcctSysID,termno);
	}


	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService#findAccountSysTypeByiFlexId(java.lang.Integer)
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId)
			throws AppException {
		return flexInfoBO.findAccountSysTypeByiFlexId(iFlexId);
	}
	/**
	 * 启用柔性段
	 * @param flexInfo 被启用的柔性段
	 * @throws AppException
	 */
	public void enableFlexibility(FlexInfoDTO flexInfo)throws AppException{
		// Takes the full FlexInfoDTO. Nothing here compares it with the segment's current state
		// before the call.
		flexInfoBO.enableFlexibility(flexInfo);
	}
	/**
	 * 禁用柔性段
	 * @param flexInfo
	 * @throws AppException
	 */
	public void disableFlexibility(FlexInfoDTO flexInfo)throws AppException{
		flexInfoBO.disableFlexibility(flexInfo);
	}
	/**
	 * 根据指定柔性段查找柔性段(内部包括)
	 * @param iFlexId Integer
	 * @return List
	 * @throws AppException
	 */
	public List findCoaCompagesByFlexId(Integer iFlexId)throws AppException{
		// Delegates to FlexInfoBO, not FlexiRuleBO, although the other combination lookups go to
		// the rule object.
		return flexInfoBO.findCoaCompagesByFlexId(iFlexId);
	}


}
