/*
 * Manages bank account calculation rules through Hibernate and finds which bank account a voucher
 * should use. Create, update and delete first change the rule row and then call transferRule,
 * which flushes the session and runs the database function pkg_Trans_rule.record_trans for that
 * rule's id. getAcctRuleColumn reads, per voucher type, the account codes that apply and the
 * element columns that decide each one, and caches both in one shared cache map. findAccount reads
 * the column map from that cache, so getAcctRuleColumn must have run for the voucher type first.
 * Checked exceptions from the JDBC callbacks are passed out unchanged through rethrow.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLParser;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class BankAccCalRuDAO extends CommonHibernateDAOSupport implements IBankAccCalRuDAO 
{	
	/**
	 * Cache key for one shared map: voucher type id to its list of account codes, plus the column
	 * map stored under the key below.
	 */
	private String voucher_bank_account="VOUCHER_BANK_ACCOUNT";
	/**
	 * Key inside that shared map for the merged map from voucher type id plus account code to the
	 * element columns that decide that account.
	 */
	private String voucher_bank_account_column="VOUCHER_BANK_ACCOUNT_COLUMN";
	/**
	 * 根据条件查询银行账户规则
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO#findBankAccCalRu(java.lang.String)
	 */
	public List findBankAccCalRu(String hsql){	
			// The alias bkru lets the caller's condition refer to rule fields; a null or empty
			// condition returns every rule.
			StringBuffer filter = new StringBuffer("from BankAccCalRuDTO bkru "); 
			if ((hsql!=null)&&(!hsql.equals("")))
			{ 
				filter.append(" WHERE ");
				filter.append(hsql);
			}              
	     	return super.find(filter.toString());
	}
	
	/**
	 * Same shape as findBankAccCalRu, but for rule types and with no alias, so the condition
	 * cannot use one.
	 */
	public List findBankAccCalRuType(String hsql){	
		StringBuffer filter = new StringBuffer("from BankAccCalRuTypeDTO ");    			 					
    			if ((hsql!=null)&&(!hsql.equals("")))
    			filter.append(new StringBuffer().append(" where ").append(hsql).toString());
    			else
    			filter.append("");
         return super.find(filter.toString());
}
	/**
	 * 根据银行科目帐户规则类型Id，新增银行科目帐户规则。
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO#createBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO)
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bankAcctRule) throws AppException{
		// saveOrUpdate inserts a new rule or updates one that already has an id; either way the
		// database function then runs for that id.
		super.saveOrUpdate(bankAcctRule);
		transferRule(bankAcctRule);
		return bankAcctRule;
	}
	
	/**
	 * 调用规则转换SQL,更新账户判定视图
	 * @param bankAcctRule 
	 * @throws AppException
	 */
	private void transferRule(final BankAccCalRuDTO bankAcctRule) throws AppException{
		try {
			// Flushing first pushes the pending insert, update or delete to the database, so the
			// function, run on the session's own connection, sees the changed rule row.
			this.flush();
			
			// Parameter 1 receives the function's integer return value; parameter 2 is the rule
			// id.
			final String sql = "{call ? := pkg_Trans_rule.record_trans(?)}";
			Integer result = (Integer)this.execute( new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException,SQLException{
					Connection con = session.connection();
					CallableStatement cs = con.prepareCall(sql);
					try {
				    cs.registerOutParameter(1, java.sql.Types.INTEGER);
				    cs.setInt(2, bankAcctRule.getAcctcalruid());
				    cs.execute();
					int i = cs.getInt(1);
					return new Integer(i);
					} finally {
						cs.close();
					}
				}});
				// Only -1 counts as failure; any other returned value is accepted.
				if(-1==result.intValue())
					throw new AppException("0","在更新银行账户规则过程中出错，银行账户规则ID："+bankAcctRule.getAcctcalruid());
		} catch (Throwable e) {
			// The AppException thrown above is also caught here and passes out unchanged through
			// rethrow.
			throw rethrow(e);
		}
	}
	
	/**
	 * 更新银行科目帐户规则。
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO#updateBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO)
	 */
	public BankAccCalRuDTO updateBankAccCalRu(final BankAccCalRuDTO bankAcctRule) throws AppException{
		super.update(bankAcctRule);
		transferRule(bankAcctRule);
		return bankAcctRule;
	}
	
	/**
	 * 删除银行科目帐户规则。
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO#deleteBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO)
	 */
	public void deleteBankAccCalRu(BankAccCalRuDTO bankAccCalRu) throws AppException{
		// The function still receives the deleted rule's id, read from the object passed in.
		super.delete(bankAccCalRu);
		transferRule(bankAccCalRu);
	}
	
	/**
	 * 根据ID查找银行科目帐户规则
	 * 
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAccCalRuDAO#findBankAcct(int)
	 */
	public BankAccCalRuDTO findBankAcct(final int id){
		return (BankAccCalRuDTO)this.get(BankAccCalRuDTO.class, new Integer(id),null);
	}
	
	/**
	 * 调用规则转换SQL,更新账户数据提取视图
	 */
	public int applyBankAcctRule(){
		try {

			// Takes no rule id, and the function's integer result is returned to the caller as is,
			// with no -1 check.
			final String sql = "{call ? := pkg_Trans_rule.ini_trans}";		
			Integer result = (Integer)this.execute( new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException,SQLException{
					Connection con = session.connection();
					CallableStatement cs = con.prepareCall(sql);
					try {
				    cs.registerOutParameter(1, java.sql.Types.INTEGER);
				    cs.execute();
					int i = cs.getInt(1);
					return new Integer(i);
					} finally {
						cs.close();
					}
				}});
			return result;
		} catch (Throwable e) {
			throw rethrow(e);
		}			
	}
	
	public List findByBankacctno(int bankacctno) throws AppException{
		StringBuffer query = new StringBuffer();
        query.append("from BankAccCalRuDTO bkru where 1=1");
        // The number is concatenated into the HQL; a null result from the template becomes an
        // empty list, as in the two finders below.
        query.append(" and bkru.bankacctno="+bankacctno);        
        List list = this.getHibernateTemplate().find(query.toString());
        if (null == list) {
            list = new ArrayList();
        }
        return list;
	}
	
	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException{
		StringBuffer query = new StringBuffer();
        query.append("from BankAccCalRuDTO bkru where 1=1");
        query.append(" and bkru.bacalrutypeid="+bacalrutypeid);        
        List list = this.getHibernateTemplate().find(query.toString());
        if (null == list) {
            list = new ArrayList();
        }
        return list;
	}
	
	/**
	 * @param bacalrutypeid
	 * @return List	a list of BankAccCalRuDTO
	 */
	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid) throws AppException{
		StringBuffer query = new StringBuffer();
        query.append("from BankAccCalRuDTO bkru where 1=1");
        query.append(" and bkru.bacalrutypeid="+bacalrutypeid);        
        //0自动生成规则 1由手工生成规则
        query.append(" and bkru.vindicatebyman=0");   
        List list = this.getHibernateTemplate().find(query.toString());
        if (null == list) {
            list = new ArrayList();
        }
        return list;
	}
	
	public List getAcctRuleColumn(final String vchTypeID){
		   try {
			   // A voucher type loaded before returns its cached list; otherwise the shared map is
			   // created on first use so the results can be stored into it.
			   Map hmVouAccount=(Map)this.getCache().get(voucher_bank_account);
			   if(hmVouAccount!=null){
				   if(hmVouAccount.containsKey(vchTypeID))
					   return (List)hmVouAccount.get(vchTypeID);
			   }else{
				   hmVouAccount=ProxyMap.instance();
				   this.getCache().put(voucher_bank_account,hmVouAccount);
			   }
			
			// Filled inside the callback and merged into the cache afterwards, keyed by voucher
			// type id followed by account code.
			final HashMap hmAccountColumn=new HashMap();//存储账户判定列
			List rtnList = (List)this.execute( new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException,SQLException{
					Connection con = session.connection();
					StringBuffer sql = new StringBuffer();					
					sql.append(" select distinct a.elementcode as code, ");
					// element keeps only the part of d.elementcode before its first comma; sort
					// puts payment, gathering, clear and gather accounts at 1 to 4 and everything
					// else at 99.
					sql.append("   (case when instr(d.elementcode, ',') > 0 then ");
					sql.append("       substr(d.elementcode, 0, instr(d.elementcode, ',') - 1) ");
					sql.append("    else d.elementcode end) as element, ");
					sql.append("   decode(a.elementcode,'PAYMENTBANKACCOUNT',1,'GATHERINGBANKACCOUNT',");
					sql.append("     2,'CLEARBANKACCOUNT',3,'GATHERBANKACCOUNT',4,99) sort ");
					sql.append(" from t_pabankacctcalrutype  a,t_pavchtypebankacctcalrutype v,");
					sql.append("   t_pabankaccountcalru b,t_ruscopesub c,t_ruscopeitem d ");
					sql.append(" where a.bacalrutypeid(+) = v.bacalrutypeid ");
					sql.append(" and a.bacalrutypeid=b.bacalrutypeid and b.ruleid=c.scoperuleid ");
					sql.append(" and c.scopesubid = d.scopesubid and v.vchtypeid=? order by sort");

					PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					List params=new ArrayList();
					params.add(0,vchTypeID);
					putParams(ps,params);
					ResultSet rs = ps.executeQuery();
					String strCode="";
					String strElement="";
					List account=new ArrayList();
					// Consecutive rows with the same code are folded into one group, and a change
					// of code closes the previous group. Example for type 5: rows
					// (PAYMENTBANKACCOUNT,A), (PAYMENTBANKACCOUNT,B), (GATHERINGBANKACCOUNT,C)
					// give the list [PAYMENTBANKACCOUNT, GATHERINGBANKACCOUNT] and the entries
					// 5PAYMENTBANKACCOUNT to [A,B] and 5GATHERINGBANKACCOUNT to [C].
					while( rs.next() ){
						if(rs.getString("code").equals(strCode))
							strElement=strElement + ";" + rs.getString("element");
						else{
							if(!strCode.equals("")){
								account.add(strCode);
								hmAccountColumn.put(vchTypeID+strCode,strElement.split(";"));
							}
							strCode=rs.getString("code");
							strElement=rs.getString("element");
						}
					}
					// Stores the last group, which the loop never closes.
					if(!strCode.equals("")){
						account.add(strCode);
						hmAccountColumn.put(vchTypeID+strCode,strElement.split(";"));	
					}
					rs.close();
					ps.close();
					return account;
				}});
			// An empty list is cached too, so a voucher type with no rules is not queried again.
			hmVouAccount.put(vchTypeID,rtnList);
			// New columns are merged into the existing column map, so entries for other voucher
			// types stay.
			if(hmVouAccount.get(voucher_bank_account_column)!=null){
				HashMap tempHm=(HashMap)hmVouAccount.get(voucher_bank_account_column);
				tempHm.putAll(hmAccountColumn);
				hmVouAccount.put(voucher_bank_account_column,tempHm);
			}else
				hmVouAccount.put(voucher_bank_account_column,hmAccountColumn);
		   	return rtnList;
		   } catch (Throwable e) {
			   throw rethrow(e);
		   }
	}
		
	/**
	 * 根据凭证类型和凭证数据，查询账户所属列值
	 * @param voucher （凭证）
	 * @param accountName （PAYMENTBANKACCOUNT：支出户 GATHERINGBANKACCOUNT：收入户 CLEARBANKACCOUNT：往来清欠户 GATHERBANKACCOUNT：汇总户）
	 * @return bankaccountno,bank,sysgatherbank
	 */	
	public synchronized int[] findAccount(final VoucherDTO voucher,final String accountName){
		   try {	
			   // Map from element code to table field name, read from t_sysdatafield and cached
			   // under BANK_SYSDATAFIELD; a missing or empty map is reloaded.
			   Map hm =	(Map)this.getCache().get("BANK_SYSDATAFIELD");
			   if (hm == null || hm.isEmpty()){
				  hm = this.getColumnChgHm();
					this.getCache().put("BANK_SYSDATAFIELD",hm);   
			   }
			   final Map hmFinal = hm;
			   Map hmVouAccount=(Map)this.getCache().get(voucher_bank_account);
			   final Map hmAccountColumn=(Map)hmVouAccount.get(voucher_bank_account_column);
			List list = (List)this.execute( new HibernateCallback(){
				public Object doInHibernate(Session session) throws HibernateException,SQLException{
					Connection con = session.connection();
					String strSql = " select r.bankaccountno,r.bank,r.sysgatherbank from t_rubankacct r " + 
								" where r.vchtypeid=? and r.acctelement=?  ";
					String[] column=(String[])hmAccountColumn.get(voucher.getVchtypeid()+accountName);
					String nullClause = "";
					String nullClauseCopy = "";
					for(int i=0;i<column.length;i++){
						if(hmFinal.containsKey(column[i]))
							column[i] = (String)hmFinal.get(column[i]);
						// Each column must match the voucher's value or be null in the table, so a
						// null acts as a wildcard. For columns X and Y the loop adds (X=? or X is
						// null) and (Y=? or Y is null).
						strSql = strSql + " and (" + column[i] + "=?  or " + column[i] + " is null ) ";
						nullClause = nullClause + column[i] + " is null and ";
						nullClauseCopy = nullClauseCopy + column[i] + " is null and ";
					}
					// Cutting the last four characters drops the trailing "and ", giving ( X is
					// null and Y is null ). The query then excludes rows where every column is
					// null.
					nullClause = "  ( " + nullClause.substring(0,nullClause.length() - 4) + " )";
					strSql = strSql + " and not (" + nullClause + " )";

					PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(strSql));
					ResultSet rs = null;
					try {
					// Parameters follow the SQL order: the type id as text, the account name, then
					// from index 3 one voucher value per column, read by its lowercased name.
					ps.setObject(1,voucher.getVchtypeid()+"");
					ps.setObject(2,accountName);
					for(int i=0;i<column.length;i++)
						ps.setObject(i+3,DTOUtil.getObject(voucher,column[i].toLowerCase()));  //反射针对小写故转化
					rs = ps.executeQuery();
					List result = new ArrayList();
					int[] intRtn = new int[3];
					// Only the first matching row is used; with no match, all three values are 0.
					if( rs.next() ){
						intRtn[0] = rs.getInt("bankaccountno");
						intRtn[1] = rs.getInt("bank");
						intRtn[2] = rs.getInt("sysgatherbank");
					}else{
						intRtn[0] = 0;
						intRtn[1] = 0;
						intRtn[2] = 0;
					}
					result.add(0,intRtn);
					return result;
					} finally {
						if (rs != null)
							rs.close();
						ps.close();
					}
				}});
			return (int[])list.get(0);
		   } catch (Throwable e) {
			   throw rethrow(e);
		   }
	}	
	
	/**
	 * Reads every element code with its field name in one query; a repeated code keeps the last
	 * name read.
	 */
	private HashMap getColumnChgHm(){
	   try {
		List list = (List)this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
			   Connection con = session.connection();
			   String sql = "select elementcode,fieldname from t_sysdatafield";
			   PreparedStatement ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
			   ResultSet rs = ps.executeQuery();
			   List result = new ArrayList();
			   HashMap hm = new HashMap();
			   while(rs.next()){
				   hm.put(rs.getString("elementcode"),rs.getString("fieldname"));
			   }
			   rs.close();
			   ps.close();
			   result.add(0,hm);
			   return result;
			}
		   });
	   return (HashMap)list.get(0);
	   } catch (Throwable e) {
		   throw rethrow(e);
	   }
	}

	/**
	 * The generic cast is unchecked after erasure, so any Throwable, checked or not, is thrown as
	 * is without a throws clause. The RuntimeException return type lets callers write throw
	 * rethrow(e), which tells the compiler that branch ends.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thro) throws T{

		throw (T)thro;

	}
}
