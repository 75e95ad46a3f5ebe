/*
 * Runs a native SQL query through the Hibernate session to find accounts whose summed end balance
 * for one term and account system is nonzero, and maps the result rows to FmAccountDTO. It also
 * passes a delete string on to the Hibernate template.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.dao;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dao.DAOSupport;

import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;

public class SettleAccountDAO extends DAOSupport
                        implements ISettleAccountDAO {
                              

    /**
     * 根据期结平标志、账套期别和账套Id查询期末余额不为0的科目
     * @param conBal int
     * @param acctTerm int
     * @param acctSysTypeId int
     * @return List
     */
    public List findAccountIsNotBalance(int conBal, int acctTerm,
                                        int acctSysTypeId) {
        List L = new ArrayList();
        StringBuffer buf = new StringBuffer();
         // Hibernate expands the {a.*} and {a} placeholders for alias a, which is mapped to the
         // columns of FmAccountDTO.
         buf.append("select {a.*} from t_fmaccount {a} ");

         // Example: conBal 2, acctTerm 3 and acctSysTypeId 10 give a subquery filtered on
         // acctterm=3 and acctsystypeid=10, joined on a.conbal=2 and b.endbal<>0.
         buf.append(" join (select sum(endbal) endbal,account from t_fmcoamonth where acctterm=")
            .append(acctTerm)
            .append(" and acctsystypeid=")
            .append(acctSysTypeId)
            .append(" group by account) b on a.acctid =b.account and a.conbal=")
            .append(conBal).append(" and b.endbal<>0");
        String query = buf.toString();
        String[] aliases = {"a"};
        Class[] classes={FmAccountDTO.class};
        try{
            Query sqlQuery = this.getSession().createSQLQuery(query,aliases,classes);

            L = sqlQuery.list();
            
        }catch (HibernateException e) {
             // HibernateException is wrapped in an unchecked exception, so callers need no throws
             // clause.
             throw new RuntimeException(e);
        }
        return L;

    }

    /**
     *删除查询语句匹配的对象
     * @param sql String
     */
    public void delete(String sql) {
        getHibernateTemplate().delete(sql);
    }  
    
}
