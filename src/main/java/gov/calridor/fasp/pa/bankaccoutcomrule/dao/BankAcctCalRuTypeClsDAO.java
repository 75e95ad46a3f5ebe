/*
 * Reads the classification records of bank account rule types, which form a tree through itemid
 * and superitemid. Most lookups go through the Hibernate template, and the walk toward the root
 * uses an Oracle CONNECT BY native query. The entity Class is loaded once by name and kept in a
 * static field.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;

import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;

public class BankAcctCalRuTypeClsDAO extends CAHibernateDAOSupport implements IBankAcctCalRuTypeClsDAO 
{

	/**
	 * 查找所有银行账户规则类型分类
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO#findAll()
	 */
	 public List findAll(){
		 return this.getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO");
	 }
	 
	 /**
	  * Filled on the first call to find(int) or findAll(int) and reused afterwards.
	  */
	 static Class bankAcctCalRuTypeClsDTOClass;

	 /**
	  * get BankAcctCalRuTypeClsDTO by id
	  * 
	  * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO#find(int)
	  */
	 public BankAcctCalRuTypeClsDTO find(final int id){
		 return (BankAcctCalRuTypeClsDTO)this.getHibernateTemplate().get((bankAcctCalRuTypeClsDTOClass == null ? (bankAcctCalRuTypeClsDTOClass = loadClass("gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO")) : bankAcctCalRuTypeClsDTOClass),new Integer(id)); 

	 }
	 /**
	  * find BankAcctCalRuTypeClsDTO by code
	  */
	 public BankAcctCalRuTypeClsDTO findByCode(final String code){
		 // With several matches the first returned is used; with none, null.
		 List list = this.getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO c where c.code = ?", code, Hibernate.STRING);
		 if(list == null || list.size() == 0)
			 return null;
		 return (BankAcctCalRuTypeClsDTO)list.get(0); 
	 }
	 
	 /**
	  * 包含当前节点，沿上级节点找出该节点的所有上层节点
	  */
	 public List findAll(int id){
		 // Starts at the given item and follows superitemid upward, so the result holds the item
		 // and each ancestor, sorted by itemid.
		 String queryStr = "select {t.*} from t_pabankacctcalrutypecls {t} start with t.itemid = "+id+" connect by prior t.superitemid = t.itemid order by t.itemid";  
		 Query query = this.getSession().createSQLQuery(queryStr,"t", (bankAcctCalRuTypeClsDTOClass == null ? (bankAcctCalRuTypeClsDTOClass = loadClass("gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO")) : bankAcctCalRuTypeClsDTOClass));
		 List list = new ArrayList();
		 try {
			 list = query.list();
		 } catch (HibernateException e){
			 throw new RuntimeException(e);
		 }
		 return list;
	 }
	 
	 /**
	  * 找出该节点的下一层所有节点
	  */
	 public List findUnder(int id){
		 // Direct children only; a null result becomes an empty list.
		 List list = this.getHibernateTemplate().find("from BankAcctCalRuTypeClsDTO c where c.superitemid = "+id);
		 if(list == null)
			 list = new ArrayList();
		 return list;
		 
	 }
	 
	 static Class loadClass(String className) {

		try {

			try {

				return Class.forName(className);

			} catch (ClassNotFoundException ex) {

				// initCause returns a Throwable, so the outer catch and rethrow let it escape
				// without a throws clause.
				throw new NoClassDefFoundError().initCause(ex);

			}

		} catch (Throwable throwable) {

			throw rethrow(throwable);

		}

	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thro) throws T{

		throw (T)thro;

	}

}
