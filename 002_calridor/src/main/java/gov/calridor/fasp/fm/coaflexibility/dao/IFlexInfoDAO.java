/*
 * Declares the data access operations for flexibility records (FlexInfoDTO), their COA flexi rules
 * with element items, item values and multi-values, and the COA values and compages stored for
 * each flex. Most operations are keyed by a flex id, a rule id, an account system type or an
 * account code. Most finders return a raw List, so the element type is set only by the
 * implementation and callers must cast. Every method except executesql declares AppException as
 * its failure path.
 */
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

public interface IFlexInfoDAO {
    public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException;

    public List findAllFlexInfos() throws AppException;

    public List findCoaFlexiRuleByFlexId(Integer iFlexId) throws AppException;

    /**
     * This is the only create method here that returns a DTO. The other create methods return
     * void, so their callers get nothing back from the insert.
     */
    public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException;

    public void createCoaValues(List coaValues) throws AppException;

    public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException;

    public void disableFlexibility(FlexInfoDTO flexInfo) throws AppException;

    public void enableFlexibility(FlexInfoDTO flexInfo) throws AppException;

    public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId) throws AppException;

    public List findAllCoaElement() throws AppException;

    public List findCoaAccount(Integer acctSysType, String account, String earliestYear) throws AppException;

    /**
     * Takes a PaginationDTO and returns a PaginationDTO rather than a List, unlike
     * findCoacompagesByFilexIdAndAccountAndCompagesRule, which takes one but returns a plain List.
     * sAuthYears is passed as a String.
     */
    public PaginationDTO findCoacompages(Integer iFlexID, String agency, Integer iAcctSysTypeID, String sAuthYears, PaginationDTO dto) throws AppException;

    public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexID, String account, String agency, PaginationDTO dto) throws AppException;

    public List findCoaFlexiRuleByAccount(Integer acctSysType, String accountCode) throws AppException;

    public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer ruleId) throws AppException;

    public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iMutiRuleItemValueId) throws AppException;

    public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer elementItemId) throws AppException;

    public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException;

    public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer iElementItemValueId) throws AppException;

    public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId) throws AppException;

    public List findCoaValueByFlexID(Integer flexId) throws AppException;

    public List findCoaValuesByFlexIdAndAccount(Integer flexId, String accountCode) throws AppException;

    /**
     * Pages by page number and page size, both given as Integers. getCoaValuesCount takes the same
     * flex id and account filters.
     */
    public List findCoaValuesPageByFlexIdAndAccount(Integer flexId, String accountCode, Integer pageNO, Integer objectsPerPage) throws AppException;

    public List findLegalFlexInfo(Integer usrID) throws AppException;

    public List findMatchedCoaCompages(Integer flexId, Integer ruleId, Integer accleafid, Integer assisleafid, String elementCode, String accountcode, String orgcheckmain) throws AppException;

    public List findMonthFlexibility(Integer acctSysID, Integer earliestYear) throws AppException;

    public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysID) throws AppException;

    public int getCoaValuesCount(Integer flexId, String account) throws AppException;

    public int getRuleCoaValuesCount(Integer flexId, String account, String agency) throws AppException;

    public List findFlexInfoByFmAccountSystemTypeDTO(int iFmAccountSystemTypeID) throws AppException;

    public List findElementInfos(List elementCodes) throws AppException;

    public void createCoaFlexibility(FlexInfoDTO flexInfo) throws AppException;

    public void deleteCoaFlexibility(FlexInfoDTO flexInfo) throws AppException;

    public void updateCoaFlexibility(FlexInfoDTO flexInfo) throws AppException;

    public void deleteCoaValues(CoaCompagesDTO coacompages) throws AppException;

    /**
     * findCompagesRuleBySql and executesql both take finished SQL text, so the caller assembles
     * the statement. executesql returns nothing and declares no checked exception, so any failure
     * can reach the caller only as an unchecked exception.
     */
    public List findCompagesRuleBySql(String sql) throws AppException;

    public void executesql(String sql);

    /**
     * checkTableName and checkTableFrame report their result as a boolean instead of throwing.
     * checkTableFrame receives the expected fields as one String.
     */
    public boolean checkTableName(String tableName) throws AppException;

    public boolean checkTableFrame(String tableName, String fields) throws AppException;

    public void createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO coaFlexiRuleElementItemDTO) throws AppException;

    public void deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO coaFlexiRuleElementItemDTO) throws AppException;

    public void createCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO coaFlexiRuleElementItemValueDTO) throws AppException;

    public void deleteCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueDTO coaFlexiRuleElementItemValueDTO) throws AppException;

    public void createCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO coaFlexiRuleEItemMutiValueDTO) throws AppException;

    public void deleteCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueDTO coaFlexiRuleEItemMutiValueDTO) throws AppException;

    /**
     * Returns void, so the result of the check reaches the caller only as an AppException or a
     * side effect. The same holds for checkCoaRuleAccount and checkCoaCompageRule.
     */
    public void checkRule(CoaFlexiRuleDTO coaFlexiRuleDTO) throws AppException;

    /**
     * Despite the find prefix, this method and findCoaFlexiRuleByAcctAndElement return an int, not
     * a rule DTO or List.
     */
    public int findCoaFlexiRuleByAccountId(Integer iAccountId) throws AppException;

    public int findCoaFlexiRuleByAcctAndElement(Integer iAcctSysTypeId, String year) throws AppException;

    public List findAcctSysTypeNoLegalFlex() throws AppException;

    public void checkCoaRuleAccount(CoaFlexiRuleDTO coaFlexiRule) throws AppException;

    public void checkCoaCompageRule(int iFlexId, int iAcctSysTypeID, String elementCode, String accountId, String agencymain, String agency, String setBookCode) throws AppException;

    public List findRootCodes(String elementCode, String fromtableName) throws AppException;

    public String checkRuleItems(Integer iRuleId, String mutivalue, Integer iAcctSysTypeID, int i, String element) throws AppException;

    public List findRepeatCodes(String elementCode, String fromtableName) throws AppException;

    public boolean cheakFlexInfo(FlexInfoDTO flexInfo) throws AppException;

    /**
     * Takes primitive ints, so no null id can reach the implementation. Passing a null Integer
     * here throws NullPointerException at the call site during unboxing.
     */
    public int checkDuplicate(int id, int acctID, int flexID) throws AppException;

    /**
     * Returns a BigDecimal. The account system type, account, fiscal term, fiscal year and period
     * start are primitive ints, while the two raw HashMaps and the String arguments can be passed
     * as null.
     */
    public BigDecimal findTermEndBal(int acctSysTypeID, int acctID, String dayName, int fiscalTermNum, int fiscalYear, int periodStart, HashMap wholeMonthElementMap, HashMap wholeMonthDayElementMap, String dayOfTheMonth, String type) throws AppException;

    public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException;
}
