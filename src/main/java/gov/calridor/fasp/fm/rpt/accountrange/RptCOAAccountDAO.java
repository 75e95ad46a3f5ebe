/*
 * Stores and reads the chart-of-accounts rows saved for a report, and builds lists of account and
 * rule records to choose them from. The saved rows go through Hibernate. updateRptCOAAccount calls
 * findRptCoaAccount to load a report's current rows, deletes them and then saves the new list. The
 * read methods run JDBC inside a HibernateCallback on the session's connection. Each one binds the
 * accounting system or report id as a parameter, adds caller-supplied SQL filter text and copies
 * every result row into a new DTO. The two Params queries check T_RPTCOAACCOUNT by report id to
 * limit results to the range that report has chosen.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Has no state of its own. It relies on the inherited session helpers delete, findByNamedParam,
 * executeFind, deleteAll, flush, clear and saveAll.
 */
public class RptCOAAccountDAO extends CommonHibernateDAOSupport implements IRptCOAAccountDAO
{
    /**
     * Removes every saved row whose reportid equals rptid. Because the id is an int, concatenating
     * it into the HQL adds only digits; for example, 12 gives "... where reportid=12".
     */
    public void deleteRptCOAAccount(int rptid) {
        this.delete("from RptCOAAccountDTO where reportid=" + rptid);       
    }

    /**
     * Binds rptId to the named parameter :reportid and returns all saved rows for that report, or
     * an empty list if it has none. updateRptCOAAccount also calls it to find the rows it must
     * remove.
     */
    public List findRptCoaAccount(int rptId) {
        String hql="from RptCOAAccountDTO t WHERE t.reportid=:reportid";
        return this.findByNamedParam(hql,"reportid",new Integer(rptId));
    }
    
    /**
     * Lists the accounts of one accounting system from the level view as RptCOACompagesDTO
     * objects, ordered by account code. filterstring is an optional extra SQL condition written
     * against alias t.
     */
    public List findRptCoaAccountByAcctSystemID(final int acctsystemid, final String filterstring){
        List arr = this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The connection belongs to the session and is not closed here. Only the statement
                // and the result set are closed, in the finally block.
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                List result = null;
                try {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(" select t.acctsystype,t.coaaccountcode,t.coaaccountspec, t.coacompagesrule,t.coacompagesrulespec,t.levelno,");
                    buffer.append(" t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic");                    
                    buffer.append(" from VW_COAACCOUNT_WITHLEVEL t where t.acctsystype=? ");
                    // A null filter, or one of three characters or fewer, is ignored. For example,
                    // "t.levelno=1" (11 characters) makes the clause "t.acctsystype=? and
                    // t.levelno=1"; the trailing space after the ? keeps the two parts apart.
                    if((filterstring!=null)&&(filterstring.length()>3)){
                        buffer.append("and "+filterstring) ;   
                    }
                    buffer.append(" order by t.coaaccountcode") ;   
                    
                    // Only the accounting system id is a bound parameter. The filter text becomes
                    // part of the SQL itself, so it must be valid SQL on alias t and must add no ?
                    // of its own.
                    ps = con.prepareStatement(buffer.toString());
                    ps.setInt(1, acctsystemid);
                    rs = ps.executeQuery();
                    result = new ArrayList();
                    while (rs.next()) {
                        RptCOACompagesDTO oRptCOACompagesDTO = new RptCOACompagesDTO();
                        // Columns are read by position, so these indexes must stay in step with
                        // the select list, from 1 (acctsystype) to 14 (iexpeconormic).
                        oRptCOACompagesDTO.setAcctsystype(rs.getInt(1));
                        oRptCOACompagesDTO.setCoaaccountcode(rs.getString(2));
                        oRptCOACompagesDTO.setCoaaccountspec(rs.getString(3));
                        oRptCOACompagesDTO.setCoacompagerule(rs.getString(4));
                        oRptCOACompagesDTO.setCoacompagesrulespec(rs.getString(5));
                        oRptCOACompagesDTO.setLevelno(rs.getInt(6));
                        oRptCOACompagesDTO.setFundtype(rs.getString(7));
                        oRptCOACompagesDTO.setIfundtype(rs.getInt(8));
                        oRptCOACompagesDTO.setBdgagency(rs.getString(9));
                        oRptCOACompagesDTO.setIbdgagency(rs.getInt(10));
                        oRptCOACompagesDTO.setExpfunc(rs.getString(11));
                        oRptCOACompagesDTO.setIexpfunc(rs.getInt(12));
                        oRptCOACompagesDTO.setExpeconormic(rs.getString(13));
                        oRptCOACompagesDTO.setIexpeconormic(rs.getInt(14));
                        result.add(oRptCOACompagesDTO);
                    }
                } catch (Exception e) {
                    // Any failure, including an SQLException, is rethrown wrapped in a
                    // HibernateException. result is returned only after the loop finishes, so a
                    // successful call yields a list, possibly empty, but never null.
                    throw new HibernateException(e);
                } finally {
                    //关闭结果集
                    if (rs != null) {
                        // Errors on close are swallowed so that they cannot replace the list being
                        // returned or an exception already in flight.
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    //关闭执行SQL语句对象
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
                return result;
            }});
        return arr;
    }
    
    /**
     * Lists the distinct composition rules of one accounting system, ordered by rule. Only the
     * rule code and a display text are filled in on each DTO.
     */
    public List findRptCompagesByAcctSystemID(final int acctsystemid){
        List arr = this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                List result = null;
                try {
                    StringBuffer buffer = new StringBuffer();
                    // The display text is a fixed prefix joined to the rule spec after REPLACE
                    // strips the row's ACCOUNTNAME out of it. DISTINCT then merges rows whose rule
                    // and resulting text match, such as several accounts that share one rule.
                    buffer.append(" SELECT DISTINCT T.COACOMPAGESRULE,'会计科目' ||REPLACE(T.COACOMPAGESRULESPEC, T.ACCOUNTNAME, '') COACOMPAGESRULESPEC");
                    buffer.append(" FROM T_COACOMPAGES T");
                    buffer.append(" WHERE T.ACCTSYSTYPE = ? ORDER BY T.COACOMPAGESRULE");
                    ps = con.prepareStatement(buffer.toString());
                    ps.setInt(1, acctsystemid);
                    rs = ps.executeQuery();
                    // Each row becomes a new RptCompagesTypeDTO, kept in the order set by ORDER
                    // BY.
                    result = new ArrayList();
                    while (rs.next()) {
                        RptCompagesTypeDTO oRptCompagesTypeDTO = new RptCompagesTypeDTO();
                        oRptCompagesTypeDTO.setCoacompagesrule(rs.getString(1));
                        oRptCompagesTypeDTO.setCoacompagesrulespec(rs.getString(2));
                        result.add(oRptCompagesTypeDTO);
                    }
                } catch (Exception e) {
                    throw new HibernateException(e);
                } finally {
                    //关闭结果集
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    //关闭执行SQL语句对象
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
                return result;
            }});
        return arr;
    }
    
    /**
     * Lists rows from VW_COAPAGES_WITHLEVEL that fall within a report's saved range. A row passes
     * if T_RPTCOAACCOUNT has a row for this report with the same rule and account code. If the
     * report has no saved rows at all, every row passes the range test.
     */
    public List findRptCompagesByParams(final int flexid, final int reportid, final String filterstring){
        List arr = this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                List result = null;
                try {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(" select distinct t.coacompagesid,t.Flexibilityid,t.coacompagesrule,t.coacompagesrulespec,t.coaaccountcode,t.coaaccountspec,t.acctsystype,t.account,");
                    buffer.append(" t.levelno,t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic from VW_COAPAGES_WITHLEVEL t where(( exists (");
                    buffer.append(" select * from T_RPTCOAACCOUNT a where a.coacompagesrule=t.coacompagesrule and a.coaaccountcode = t.coaaccountcode and reportid= ?)");
                    buffer.append(" ) or (not exists (select * from T_RPTCOAACCOUNT where reportid= ?)  )) and ");
                    // filterstring is required. It is appended after "and " with no null or length
                    // check, so it must be a complete condition, for example "t.levelno<=2".
                    buffer.append(filterstring);
                    
                    ps = con.prepareStatement(buffer.toString());
                    // reportid is bound twice: once for the exists test and once for the not
                    // exists test. Both placeholders come before the filter, so the filter text
                    // must add no ? of its own.
                    ps.setInt(1, reportid);
                    ps.setInt(2, reportid);
                    // There is no ORDER BY, so rows arrive in whatever order the database returns
                    // them.
                    rs = ps.executeQuery();
                    result = new ArrayList();
                    while (rs.next()) {
                        RptCoaCompagesRuleDTO oRptCoaCompagesRuleDTO = new RptCoaCompagesRuleDTO();
                        // Columns are read by name. JDBC column lookup ignores case, so
                        // "flexibilityid" finds the column selected as Flexibilityid.
                        oRptCoaCompagesRuleDTO.setCoacompagesid(rs.getInt("coacompagesid"));                        
                        oRptCoaCompagesRuleDTO.setFlexibilityid(rs.getInt("flexibilityid"));
                        oRptCoaCompagesRuleDTO.setCoacompagesrule(rs.getString("coacompagesrule"));
                        oRptCoaCompagesRuleDTO.setCoacompagesrulespec(rs.getString("coacompagesrulespec"));
                        oRptCoaCompagesRuleDTO.setCoaaccountcode(rs.getString("coaaccountcode"));
                        oRptCoaCompagesRuleDTO.setCoaaccountspec(rs.getString("coaaccountspec"));
                        oRptCoaCompagesRuleDTO.setAcctsystype(rs.getString("acctsystype"));
                        oRptCoaCompagesRuleDTO.setAccount(rs.getString("account"));                        
                        oRptCoaCompagesRuleDTO.setLevelno(rs.getInt("levelno"));
                        oRptCoaCompagesRuleDTO.setFundtype(rs.getString("fundtype"));                        
                        oRptCoaCompagesRuleDTO.setIfundtype(rs.getInt("ifundtype"));                        
                        oRptCoaCompagesRuleDTO.setBdgagency(rs.getString("bdgagency"));
                        oRptCoaCompagesRuleDTO.setIbdgagency(rs.getInt("ibdgagency"));
                        oRptCoaCompagesRuleDTO.setExpfunc(rs.getString("expfunc"));
                        oRptCoaCompagesRuleDTO.setIexpfunc(rs.getInt("iexpfunc"));
                        oRptCoaCompagesRuleDTO.setExpeconormic(rs.getString("expeconormic"));
                        oRptCoaCompagesRuleDTO.setIexpeconormic(rs.getInt("iexpeconormic"));
                        result.add(oRptCoaCompagesRuleDTO);
                    }
                } catch (Exception e) {
                    throw new HibernateException(e);
                } finally {
                    //关闭结果集
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    //关闭执行SQL语句对象
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
                return result;
            }});
        return arr;
    }

    /**
     * Uses the same range test and filter rule as findRptCompagesByParams, with two differences.
     * The saved account code is matched against coaaccountcodebak instead of coaaccountcode, and
     * four more columns are read.
     */
    public List findRptCompagesByParams2(final int flexid, final int reportid, final String filterstring){
        List arr = this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                List result = null;
                try {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(" select distinct t.coacompagesid,t.Flexibilityid,t.supercoaaccountcode,t.supercoacompagesid,t.coacompagesrule,t.coacompagesrulespec,t.coaaccountcode,t.coaaccountspec,t.acctsystype,t.account,");
                    buffer.append(" t.levelno,t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic,t.coaaccountcodebak,t.coaaccountspecbak from VW_COAPAGES_WITHLEVEL t where(( exists (");
                    // Because the match is on coaaccountcodebak, a saved row selects view rows
                    // whose coaaccountcodebak equals its account code, even when their
                    // coaaccountcode differs.
                    buffer.append(" select * from T_RPTCOAACCOUNT a where a.coacompagesrule=t.coacompagesrule and a.coaaccountcode = t.coaaccountcodebak and reportid= ?)");
                    buffer.append(" ) or (not exists (select * from T_RPTCOAACCOUNT where reportid= ?)  )) and ");
                    buffer.append(filterstring);
                    
                    ps = con.prepareStatement(buffer.toString());
                    // As in findRptCompagesByParams, both placeholders come before the filter, so
                    // reportid fills both and the filter must add no ? of its own.
                    ps.setInt(1, reportid);
                    ps.setInt(2, reportid);
                    rs = ps.executeQuery();
                    result = new ArrayList();
                    while (rs.next()) {
                        RptCoaCompagesRuleDTO oRptCoaCompagesRuleDTO = new RptCoaCompagesRuleDTO();
                        oRptCoaCompagesRuleDTO.setCoacompagesid(rs.getInt("coacompagesid"));                        
                        oRptCoaCompagesRuleDTO.setFlexibilityid(rs.getInt("flexibilityid"));
                        oRptCoaCompagesRuleDTO.setCoacompagesrule(rs.getString("coacompagesrule"));
                        oRptCoaCompagesRuleDTO.setCoacompagesrulespec(rs.getString("coacompagesrulespec"));
                        oRptCoaCompagesRuleDTO.setCoaaccountcode(rs.getString("coaaccountcode"));
                        oRptCoaCompagesRuleDTO.setCoaaccountspec(rs.getString("coaaccountspec"));
                        oRptCoaCompagesRuleDTO.setAcctsystype(rs.getString("acctsystype"));
                        oRptCoaCompagesRuleDTO.setAccount(rs.getString("account"));                        
                        oRptCoaCompagesRuleDTO.setLevelno(rs.getInt("levelno"));
                        oRptCoaCompagesRuleDTO.setFundtype(rs.getString("fundtype"));                        
                        oRptCoaCompagesRuleDTO.setIfundtype(rs.getInt("ifundtype"));                        
                        oRptCoaCompagesRuleDTO.setBdgagency(rs.getString("bdgagency"));
                        oRptCoaCompagesRuleDTO.setIbdgagency(rs.getInt("ibdgagency"));
                        oRptCoaCompagesRuleDTO.setExpfunc(rs.getString("expfunc"));
                        oRptCoaCompagesRuleDTO.setIexpfunc(rs.getInt("iexpfunc"));
                        oRptCoaCompagesRuleDTO.setExpeconormic(rs.getString("expeconormic"));
                        oRptCoaCompagesRuleDTO.setIexpeconormic(rs.getInt("iexpeconormic"));
                        // The value of supercoaaccountcode is stored through
                        // setSupercoacompagescode.
                        oRptCoaCompagesRuleDTO.setSupercoacompagescode(rs.getString("supercoaaccountcode"));
                        oRptCoaCompagesRuleDTO.setSupercoacompagesid(rs.getInt("supercoacompagesid"));
                        oRptCoaCompagesRuleDTO.setCoaaccountcodebak(rs.getString("coaaccountcodebak"));
                        oRptCoaCompagesRuleDTO.setCoaaccountspecbak(rs.getString("coaaccountspecbak"));
                        result.add(oRptCoaCompagesRuleDTO);
                    }
                } catch (Exception e) {
                    throw new HibernateException(e);
                } finally {
                    //关闭结果集
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    //关闭执行SQL语句对象
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
                return result;
            }});
        return arr;
    }

    /**
     * Has the same query shape and optional filter rule as findRptCoaAccountByAcctSystemID: the
     * filter is ignored when null or three characters or fewer. It reads five extra columns at
     * positions 15 to 19.
     */
    public List findRptCompagesByParams3(final int acctsystemid, final String filterstring){
        List arr = this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection con = session.connection();
                PreparedStatement ps = null;
                ResultSet rs = null;
                List result = null;
                try {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(" select t.acctsystype,t.coaaccountcode,t.coaaccountspec, t.coacompagesrule,t.coacompagesrulespec,t.levelno,");
                    buffer.append(" t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic,");
                    buffer.append(" t.supercoacompagesid,t.supercoaaccountcode,t.coaaccountcodebak,t.coaaccountspecbak,t.coacompagesid from VW_COAACCOUNT_WITHLEVEL t where t.acctsystype=? ");
                    if((filterstring!=null)&&(filterstring.length()>3)){
                        buffer.append("and "+filterstring) ;   
                    }
                    buffer.append(" order by t.coaaccountcode") ;                       
                    ps = con.prepareStatement(buffer.toString());
                    ps.setInt(1, acctsystemid);
                    rs = ps.executeQuery();
                    result = new ArrayList();
                    while (rs.next()) {
                        RptCOACompagesDTO oRptCOACompagesDTO = new RptCOACompagesDTO();
                        oRptCOACompagesDTO.setAcctsystype(rs.getInt(1));
                        oRptCOACompagesDTO.setCoaaccountcode(rs.getString(2));
                        oRptCOACompagesDTO.setCoaaccountspec(rs.getString(3));
                        oRptCOACompagesDTO.setCoacompagerule(rs.getString(4));
                        oRptCOACompagesDTO.setCoacompagesrulespec(rs.getString(5));
                        oRptCOACompagesDTO.setLevelno(rs.getInt(6));
                        oRptCOACompagesDTO.setFundtype(rs.getString(7));
                        oRptCOACompagesDTO.setIfundtype(rs.getInt(8));
                        oRptCOACompagesDTO.setBdgagency(rs.getString(9));
                        oRptCOACompagesDTO.setIbdgagency(rs.getInt(10));
                        oRptCOACompagesDTO.setExpfunc(rs.getString(11));
                        oRptCOACompagesDTO.setIexpfunc(rs.getInt(12));
                        oRptCOACompagesDTO.setExpeconormic(rs.getString(13));
                        oRptCOACompagesDTO.setIexpeconormic(rs.getInt(14));
                        // Positions 15 to 19 follow the select order: supercoacompagesid,
                        // supercoaaccountcode (stored as Supercoacompagescode), coaaccountcodebak,
                        // coaaccountspecbak and coacompagesid.
                        oRptCOACompagesDTO.setSupercoacompagesid(rs.getInt(15));
                        oRptCOACompagesDTO.setSupercoacompagescode(rs.getString(16));
                        oRptCOACompagesDTO.setCoaaccountcodebak(rs.getString(17));
                        oRptCOACompagesDTO.setCoaaccountspecbak(rs.getString(18));
                        oRptCOACompagesDTO.setCoacompagesid(rs.getInt(19));
                        result.add(oRptCOACompagesDTO);
                    }
                } catch (Exception e) {
                    throw new HibernateException(e);
                } finally {
                    //关闭结果集
                    if (rs != null) {
                        try {
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                    //关闭执行SQL语句对象
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (Exception e) {
                        }
                    }
                }
                return result;
            }});
        return arr;
    }

    /**
     * Replaces a report's saved rows with rptCOAAccountDTOs and returns that same list. The new
     * DTOs are saved as given; their reportid is not set here, so callers must fill it in. With a
     * null list the old rows are only removed, and null is returned.
     */
    public List updateRptCOAAccount(int rptId, List rptCOAAccountDTOs){        
        List arr = this.findRptCoaAccount(rptId);
        this.deleteAll(arr);
        // flush sends the deletes to the database before any insert. clear then detaches the
        // deleted instances, so the session holds none with the same identifier as a DTO about to
        // be saved.
        this.flush();
        this.clear();
        if(rptCOAAccountDTOs!=null){
            this.saveAll(rptCOAAccountDTOs);
        }
        return rptCOAAccountDTOs;
    }
}
