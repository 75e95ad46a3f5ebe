/*
 * Reads and writes accounting-rule data, using HQL for the rule and tree DTOs and JDBC calls to
 * stored procedures in PKG_FMACCOUNT and PKG_FMACCOUNTTree. Each procedure call takes its
 * connection from the current Hibernate session, binds inputs, reads a cursor out parameter into
 * DTOs or maps, and closes the statement and result set but not the connection. A failure inside a
 * call is rethrown as AppException code 101006. In the tree and detail queries, a failure closing
 * the statement becomes code 101003. queryAccountDetailData uses getWherSub to build its where
 * fragment before the paged procedure runs.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountRuleDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountTreeDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AcctDetailDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Session;

/**
 *@ClassName:  AccountRuleDAO.java
 *<p>Description: 核算规则setting</p>
 */
public class AccountRuleDAO extends CommonHibernateDAOSupport implements IAccountRuleDAO{
    
    /**
     * Any exception, including a NullPointerException from unboxing a null acctSysType, becomes an
     * AppException, so the method either returns true or throws.
     */
    public boolean createCOATree(Integer acctSysType) throws AppException,
            SQLException {
        boolean ifSuccess = true;
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        String sql = "{call PKG_FMACCOUNTTree.createCOATreeBatch(?)}";
        try{
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1, acctSysType);
            proc.execute();
        }catch (Exception e) {
            ifSuccess = false;
            throw new AppException("101006", e.getMessage(), "");
        } finally {
            if (proc != null) {
                try {
                    proc.close();
                } catch (SQLException e) {
                }
            }

        }
        return ifSuccess;
    }
    
    /**
     * Reads the cursor from out parameter 2 and turns each row into an FmAccountDTO through
     * getObjByReS, in cursor order; an empty cursor gives an empty list.
     */
    public List findAccountHappen(Integer acctsystypeid) throws AppException,
            SQLException {
    	Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        ResultSet rs = null;
        String sql = "{call PKG_FMACCOUNT.findAccountHappen(?,?)}";
        List result = new ArrayList();
        try{
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1, acctsystypeid);
            proc.registerOutParameter(2, -10);//Oracle cursor
            proc.execute();
            rs = (ResultSet)proc.getObject(2);
            while (rs.next()) {
                result.add(getObjByReS(rs, createInstance(FmAccountDTO.class)));
            }
        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(), "");
        } finally {
            // Failures while closing are ignored here, so they never replace the result or an
            // earlier exception.
            if (proc != null) {
                try {
                    proc.close();
                } catch (SQLException e) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
        }
        return result;
    }
    
    /**
     * Null or 0 returns null without querying; any other value is bound as a named HQL parameter.
     */
    public List findAccountTree(Integer acctsystypeid) throws AppException{
        if(acctsystypeid != null && acctsystypeid.intValue() != 0){
            StringBuffer buffer = new StringBuffer();
            buffer.append("from AccountTreeDTO where acctsystypeid = :acctsystypeid ");
            return findByNamedParam(buffer.toString(), "acctsystypeid", acctsystypeid);
        }else{
            return null;
        }

    }

    /**
     * Same guard as findAccountTree: null or 0 gives null, otherwise every AccountRuleDTO of that
     * system type.
     */
    public List findAllAccounttRule(Integer acctsystypeid)throws AppException{
        if(acctsystypeid != null && acctsystypeid.intValue() != 0){
            StringBuffer buffer = new StringBuffer();
            buffer.append("from AccountRuleDTO where acctsystypeid = :acctsystypeid ");
            return findByNamedParam(buffer.toString(), "acctsystypeid", acctsystypeid);
        }else{
            return null;
        }
    }
    
    /**
     * Each cursor row becomes a Map, not a DTO, because the columns depend on the elements set for
     * the system type. A null number argument fails on unboxing and surfaces as AppException code
     * 101006.
     */
    public List getAccountTree(List elements,Integer acctsystypeid, Integer startterm, Integer endterm,Integer isunacct)  throws AppException{
        List results = new ArrayList();
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        ResultSet rs = null;
        String sql = "{call PKG_FMACCOUNT.getAccountTreeData(?,?,?,?,?)}";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1, acctsystypeid);
            proc.setInt(2, startterm);
            proc.setInt(3, endterm);
            proc.setInt(4, isunacct);
            proc.registerOutParameter(5, -10);//Oracle cursor
            proc.execute();
            rs = (ResultSet) proc.getObject(5);
            // ACCOUNT comes first, then one column per element code in list order. With elements
            // coded E1 and E2, each row becomes a map with keys ACCOUNT, E1 and E2 holding that
            // row's string values.
            List columns = new ArrayList();//游标集合中的列
            columns.add("ACCOUNT");
            Iterator it = elements.iterator(); 
    		while(it.hasNext()){
    			FmManageElementDTO element = (FmManageElementDTO)it.next();
    			columns.add(element.getElementcode());
    		}
    		while (rs.next()) {
                Map hm = new HashMap();
                int clnCount = columns.size();
                for(int i=0;i<clnCount;i++){
                    String key = (String)columns.get(i);
                    // If a listed column is missing from the cursor, getString throws and the
                    // whole call ends with code 101006.
                    String value = rs.getString(key);
                    hm.put(key, value);//以相应列名为健加入到HashMap
                }
                results.add(hm);//将已加入相应列的HashMap列元素对应到游标的每一行
            }
        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(), "");
        } finally {
            if (proc != null) {
                try {
                    proc.close();
                } catch (SQLException e) {
                    // Throwing from finally replaces the normal return or any earlier exception,
                    // and leaves the result set unclosed.
                    throw new AppException("101003", e.getMessage(), "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }

        return results;
    }

    /**
     * Arguments are bound in the procedure's order, which differs from the signature: rule id
     * second, level third. The filter list is rendered by SQLUtil.Collction2SQL as given, without
     * the "t." prefix that getWherSub adds. Each row becomes an AccountTreeDTO.
     */
    public List getAccountTreeByRuleID(Integer acctsystypeid, Integer level, Integer startterm,Integer endterm,Integer isunacct,String ruleid, List sqlDTOs) throws AppException{
        List results = new ArrayList();
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        ResultSet rs = null;
        String sql = "{call PKG_FMACCOUNTTree.CreateTreeByCon(?,?,?,?,?,?,?,?)}";
        try {
            con = session.connection();
            proc = con.prepareCall(sql);
            proc.setInt(1, acctsystypeid);
            proc.setString(2, ruleid);
            proc.setInt(3, level);
            proc.setInt(4, startterm);
            proc.setInt(5, endterm);
            proc.setInt(6, isunacct);
            proc.setString(7, SQLUtil.Collction2SQL(sqlDTOs));
            proc.registerOutParameter(8, -10);//Oracle cursor
            proc.execute();
            rs = (ResultSet) proc.getObject(8);

            while (rs.next()) {
                results.add(getObjByReS(rs, createInstance(AccountTreeDTO.class)));
            }

        } catch (Exception e) {
            throw new AppException("101006", e.getMessage(), "");
        } finally {
            if (proc != null) {
                try {
                    proc.close();
                } catch (SQLException e) {
                    throw new AppException("101003", e.getMessage(), "");
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
        }

        return results;
    }

    /**
     * Returns a one-element list whose map holds the fragment under "wheresub", or null for a null
     * or empty list. It changes the caller's list: other items get a "t." prefix and the fund-type
     * entry is removed.
     */
    public List getWherSub(List sqlDTOs){
        int i=-1;
        if(!(sqlDTOs == null || sqlDTOs.isEmpty())){
            String whereString="";
            Iterator it = sqlDTOs.iterator();
            while(it.hasNext()){
                SQLDTO sqlDTO = (SQLDTO)it.next();
                // A FUNDTYPE condition with a value becomes a CONNECT BY subquery over
                // T_PUBFUNDTYPE that matches that fund type and its descendants, followed by the
                // condition's own connective. For minvalue " 12 " and logical "AND" the fragment
                // ends "ITEMID= 12)  AND ". A non-numeric value throws NumberFormatException. A
                // FUNDTYPE entry with a null value is prefixed like any other item.
                if("FUNDTYPE".equalsIgnoreCase(sqlDTO.getItem())&&sqlDTO.getMinvalue()!=null){
                    whereString = new StringBuffer().append("   t.FUNDTYPE IN ( SELECT ITEMID ") 
                    .append(" FROM T_PUBFUNDTYPE T ") 
                    .append("  CONNECT BY PRIOR  ") 
                    .append(" T.itemid = SUPERITEMID ") 
                    .append("   START WITH ") 
                    .append(" ITEMID= ").append(Long.parseLong(sqlDTO.getMinvalue().trim())).append(")  ")
                    .append(sqlDTO.getLogical() == null ? "" : sqlDTO.getLogical()).append(" ").toString();
                    // When several FUNDTYPE entries have values, the fragment and the removed
                    // position come from the last one, and the earlier ones stay in the list
                    // without a prefix.
                    i = sqlDTOs.indexOf(sqlDTO);
                }else{
                    sqlDTO.setItem(new StringBuffer().append("t.").append(sqlDTO.getItem()).toString());
                }
            }
            if(i>-1){
                // The entry is removed after the loop so the iterator stays valid; the remaining
                // entries are rendered by SQLUtil.Collction2SQL and appended after the subquery.
                sqlDTOs.remove(i);
            }
            if(whereString.equals("")){
                whereString=SQLUtil.Collction2SQL(sqlDTOs);
            }else{
                whereString=new StringBuffer().append(whereString).append(SQLUtil.Collction2SQL(sqlDTOs)).toString();
            }
            Map hm = new HashMap();
            hm.put("wheresub", whereString);
            List list = new ArrayList();
            list.add(hm);
            return list;
        }else{
            return null;
        }
    }

    /**
     * Ten item names, matched without regard to case, are bound to procedure parameters 1 to 10.
     * Every other condition goes into the where fragment in parameter 11. Null or empty input
     * returns null. A non-numeric value for an integer parameter fails with code 101006.
     */
    public PaginationDTO queryAccountDetailData(List sqlDTOs, PaginationDTO pagin) throws AppException,SQLException{
        if(!(sqlDTOs == null || sqlDTOs.isEmpty())){
            List WhereSubList = new ArrayList();
            Session session = this.getSession();
            Connection con = null;
            CallableStatement proc = null;
            ResultSet rs = null;
            try {
                String sql = "{call PKG_FMACCOUNT.getAccountData(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
                con = session.connection();
                proc = con.prepareCall(sql);
                Iterator it = sqlDTOs.iterator();
                while(it.hasNext()){
                    SQLDTO sqlDTO = (SQLDTO)it.next();
                    // A parameter is bound only if its item appears in the list; a repeated item
                    // binds again, so the last value wins.
                    if("AcctSysTypeId".equalsIgnoreCase(sqlDTO.getItem())){  //0
                        proc.setInt(1, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("AcctYear".equalsIgnoreCase(sqlDTO.getItem())){ //1
                        proc.setInt(2, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("AmtUnit".equalsIgnoreCase(sqlDTO.getItem())){//2
                        proc.setInt(3, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("StartTerm".equalsIgnoreCase(sqlDTO.getItem())){ //3
                        proc.setInt(4, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("EndTerm".equalsIgnoreCase(sqlDTO.getItem())){ //4
                        proc.setInt(5, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("IsUnAcct".equalsIgnoreCase(sqlDTO.getItem())){ //5
                        proc.setInt(6, Integer.parseInt(sqlDTO.getMinvalue()));

                    } else if("Acctrule".equalsIgnoreCase(sqlDTO.getItem())){ //6
                        proc.setString(7, sqlDTO.getMinvalue());

                    } else if("Acctvalues".equalsIgnoreCase(sqlDTO.getItem())){//7
                        proc.setString(8, sqlDTO.getMinvalue());

                    } else if("AcctWholeName".equalsIgnoreCase(sqlDTO.getItem())){//8
                        proc.setString(9, sqlDTO.getMinvalue());

                    } else if("IsSum".equalsIgnoreCase(sqlDTO.getItem())){   //9
                        proc.setInt(10, Integer.parseInt(sqlDTO.getMinvalue()));

                    }  else{
                        sqlDTO.setItem(sqlDTO.getItem());
                        WhereSubList.add(sqlDTO);
                    }

                }
                if(WhereSubList.size()>0){
                    // The last collected condition's connective is cleared, so a trailing
                    // fund-type condition appends no connective after its subquery.
                    SQLDTO sqlDTO = (SQLDTO) WhereSubList.get(WhereSubList.size()-1);
                    sqlDTO.setLogical("");
                    String WhereSub="";
                    List list = getWherSub(WhereSubList);
                    Map hm = (Map)list.get(0);
                    // WhereSubList is not empty here, so getWherSub returns one map holding
                    // "wheresub" and this test always passes.
                    if(hm.size()>0){
                        WhereSub = (String)hm.get("wheresub");
                    }else{
                        WhereSub="";
                    }
                    proc.setString(11, WhereSub);
                }else {
                    proc.setString(11, "");
                }

                int pageSize = 0;
                int currPage = 0;
                // With allflag 0, rows 20 and currpage 3 pass 20 and 3. Any other allflag passes 0
                // and 0, and the result's currpage is then 0.
                if ((pagin.getAllflag() == 0)) {
                    //如果是1则查询全部
                    pageSize = pagin.getRows();
                    currPage = pagin.getCurrpage();
                }
                proc.setInt(12, pageSize);//page size
                proc.setInt(13, currPage);//page index
                proc.registerOutParameter(14, java.sql.Types.INTEGER);//total row count
                proc.registerOutParameter(15, -10);//Oracle cursor with the rows

                /* 使用存储过程返回ResultSet，应执行ResultSet rs=proc.executeQuery(); 此处因中间表的ResultSet
                 * 是通过游标form该存储过程而来，故应执行proc.execute();
                 */
                proc.execute();
                // Out parameter 14 becomes the result's totalpages; AcctDetailDTO.getListByRs
                // builds the page rows from the cursor in parameter 15.
                int totalpages = proc.getInt(14);// total row count;
                rs = (ResultSet)proc.getObject(15);
                AcctDetailDTO acctDetailDTO = new AcctDetailDTO();
                List recList = acctDetailDTO.getListByRs(rs);//依据cursor获取page信息
                PaginationDTO result = new PaginationDTO();
                result.setTotalpages(totalpages);
                result.setCurrpage(currPage);
                result.setResult(recList);
                return result;
            } catch (Exception e) {
                throw new AppException("101006", e.getMessage(), "");
            } finally {
                if (proc != null) {
                    try {
                        proc.close();
                    } catch (SQLException e) {
                        throw new AppException("101003", e.getMessage(), "");
                    }
                }
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception e) {
                    }
                }
            }
        }else{
            return null;
        }
    }

    /**
     * Calls update on each AccountRuleDTO in turn and returns the same list; null or empty input
     * returns null. An element of another type throws ClassCastException after the earlier
     * elements have already been passed to update.
     */
    public List updateAccountRule(List acctRuleDTOs) throws AppException{
        if(!(acctRuleDTOs == null || acctRuleDTOs.isEmpty())){
            Iterator it = acctRuleDTOs.iterator();
            while (it.hasNext()) {
                AccountRuleDTO rule = (AccountRuleDTO) it.next();
                super.update(rule);
            }
            return acctRuleDTOs;
        }
        return null;
    }
}
