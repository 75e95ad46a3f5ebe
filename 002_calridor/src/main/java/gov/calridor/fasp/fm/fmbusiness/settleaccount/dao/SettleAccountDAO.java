/*
 * Reads and deletes accounts for settlement through Hibernate; the read runs native SQL and maps
 * rows of alias a to FmAccountDTO.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.dao;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dao.DAOSupport;

import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;

/**
 * 类名：SettleAccountDAO
 */

public class SettleAccountDAO extends DAOSupport implements ISettleAccountDAO{

    /**
     * 查询科目余额不为零的科目
     *
     * 
     * @return List
     */
    public List findAccountIsNotBalance(int baltype,int acctterm,int acctsystypeid) {
        List listOfAccount = new ArrayList();

        // Sums endbal per account for one term and system type, then keeps accounts whose conbal
        // equals baltype and whose sum is non-zero.
        String sql = "select {a.*} from t_fmaccount {a}  join (select sum(endbal) endbal,account from t_fmcoamonth where acctterm="+acctterm+" and acctsystypeid="+acctsystypeid+" group by account) b on a.acctid =b.account and a.conbal="+baltype+" and b.endbal<>0"; 
        
        try {
			listOfAccount = this.getSession().createSQLQuery(sql,new String[]{"a"},new Class[]{FmAccountDTO.class}).list();
		} catch (HibernateException e) {
			 // The checked HibernateException escapes as an unchecked exception.
			 throw new RuntimeException(e);
		}

        return listOfAccount;
    }

	public void delete(String queryStr) {
		this.getHibernateTemplate().delete(queryStr);
	}
	
	
}
