/*
 * Keeps bank account calculation rule types in a shared cache map keyed by the type id as a
 * string, loading every row from the database the first time a cached method needs it. Writes go
 * to Hibernate first and then update the same map under a lock on this DAO. find and findAll read
 * through the map, while the other finders query the database directly, and findByCode also puts
 * its match into the map. checkConflict counts overlapping rows with a plain SQL query.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BankAcctCalRuTypeDAO extends CAHibernateDAOSupport implements IBankAcctCalRuTypeDAO {

	/**
	 * Key under which the id-to-DTO map is stored in the shared cache; every method here reads and
	 * writes the same map object through it.
	 */
	private final String CACHE_KEY = "gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO";
	

	/**
	 * 从缓存取出全部规则类型，缓存为空时从数据库加载
	 * @return HashMap
	 */
	@SuppressWarnings( {"unchecked"})
	private synchronized HashMap loadAllBankAccCalRuTypeDTO() {
		// A null entry means nothing has been loaded yet; once set, the map is reused, so later
		// changes reach it only through the methods below.
		HashMap bankAccCalRuTypeCache = (HashMap) getCache().get(CACHE_KEY);
		if (bankAccCalRuTypeCache == null) {
			bankAccCalRuTypeCache = new HashMap();

			List bankAccCalRuTypeDTOs = getHibernateTemplate().find("from BankAccCalRuTypeDTO");
			Iterator iter = bankAccCalRuTypeDTOs.iterator();
			while (iter.hasNext()) {
				BankAccCalRuTypeDTO bankAccCalRuTypeDTO = (BankAccCalRuTypeDTO) iter.next();
				// Keys are String.valueOf of the int id, e.g. id 12 becomes "12"; lookups must use
				// the same string form, as find does with new Integer(id).toString().
				bankAccCalRuTypeCache.put(String.valueOf(bankAccCalRuTypeDTO.getBacalrutypeid()), bankAccCalRuTypeDTO);
			}

			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
		}
		return bankAccCalRuTypeCache;
	}

	/**
	 * Links each voucher-type child back to this rule type before saving so their parent reference
	 * is set; the child set must not be null, since it is iterated without a check.
	 */
	@SuppressWarnings( {"unchecked"})
	/**
	 * @param entity
	 */
	public void create(Object entity) {
		BankAccCalRuTypeDTO bankacccalrutype = (BankAccCalRuTypeDTO) entity;
		
		Set vouchertypebankacctcalrutypelist = bankacccalrutype.getVchtypebacrtypelist();
		Iterator it = vouchertypebankacctcalrutypelist.iterator();
		while(it.hasNext()){
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO)it.next();
			voucherTypeBankAcctCalRuTypeDTO.setBankacccalrutype(bankacccalrutype);
		}
		
		bankacccalrutype.setVchtypebacrtypelist(vouchertypebankacctcalrutypelist);
		super.save(bankacccalrutype);
		// The id is read only after save, so the cache key matches the stored row's id; the lock
		// keeps the load-modify-put sequence from interleaving with other cache users of this DAO.
		synchronized (this) {
			HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
			bankAccCalRuTypeCache.put(String.valueOf(bankacccalrutype.getBacalrutypeid()), bankacccalrutype);
			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
		}
	}

	/**
	 * @param entity
	 */
	public void delete(Object entity) {
		super.delete(entity);
		synchronized (this) {
			HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
			// Only the id of the passed entity is used for the cache removal, so an instance
			// carrying the right id is enough.
			bankAccCalRuTypeCache.remove(String.valueOf(((BankAccCalRuTypeDTO) entity).getBacalrutypeid()));
			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
		}
	}

	/**
	 * @param entity
	 */
	public void update(Object entity) {
		// The Hibernate session is cleared first so that instances already held in it do not clash
		// with the passed objects during saveOrUpdate and update.
		this.getHibernateTemplate().clear();
		BankAccCalRuTypeDTO bankacccalrutype = (BankAccCalRuTypeDTO) entity;
		
		Set vouchertypebankacctcalrutypelist = bankacccalrutype.getVchtypebacrtypelist();
		Iterator it = vouchertypebankacctcalrutypelist.iterator();
		while(it.hasNext()){
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO)it.next();
			// Each child is saved or updated on its own before the parent, so both new and
			// existing voucher-type links are written.
			super.saveOrUpdate(voucherTypeBankAcctCalRuTypeDTO);
		}
		
		super.update(bankacccalrutype);
		synchronized (this) {
			HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
			// The passed object itself replaces the cached entry, so callers holding it share the
			// cached instance.
			bankAccCalRuTypeCache.put(String.valueOf(((BankAccCalRuTypeDTO) entity).getBacalrutypeid()), entity);
			getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
		}
		
		//如果之前存在的没保留着 则删除字表中的数据根据HQL先取出所有的再删除
		getHibernateTemplate().delete("from VoucherTypeBankAcctCalRuTypeDTO v where v.bankacccalrutype is null");
	}

	/**
	 * 先从缓存取，取不到时从数据库加载并放入缓存
	 * @param id
	 * @return BankAccCalRuTypeDTO
	 */
	@SuppressWarnings("unchecked")
	private synchronized BankAccCalRuTypeDTO loadBankAccCalRuTypeDTO(int id) {
		// Calling the synchronized loadAllBankAccCalRuTypeDTO while already holding this lock
		// works because Java monitors are reentrant.
		HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
		BankAccCalRuTypeDTO value = (BankAccCalRuTypeDTO) bankAccCalRuTypeCache.get(new Integer(id).toString());
		if (value != null) {
			return value;
		} else {
			// A cache miss falls back to a database get by id; a found row is added to the map,
			// while a missing one returns null without caching anything.
			value = (BankAccCalRuTypeDTO) getHibernateTemplate().get(BankAccCalRuTypeDTO.class, new Integer(id));
			if (value != null) {
				bankAccCalRuTypeCache.put(String.valueOf(value.getBacalrutypeid()), value);
				getCache().put(CACHE_KEY, bankAccCalRuTypeCache);
			}
			return value;
		}
	}

	/**
	 * @see IBankAcctCalRuTypeDAO#find(int)
	 */
	public BankAccCalRuTypeDTO find(int id) {
		BankAccCalRuTypeDTO value;
		synchronized (this) {
			HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
			value = (BankAccCalRuTypeDTO) bankAccCalRuTypeCache.get(new Integer(id).toString());
		}
		if (value == null) {
			// Called after the lock is released; it repeats the cache check under its own lock
			// before reading the database by id.
			value = this.loadBankAccCalRuTypeDTO(id);
		}
		return value;
	}

	public List findAll() {
		synchronized (this) {
			HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
			// A new list is returned so callers can change it without touching the cached map's
			// values.
			return new ArrayList(bankAccCalRuTypeCache.values());
		}
	}

	/**
	 * @see IBankAcctCalRuTypeDAO#findByCode(String)
	 */
	public BankAccCalRuTypeDTO findByCode(String code) {
		// Only the first match is used when several rows share the code; null is returned when
		// none match.
		List list = this.getHibernateTemplate().find("from BankAccCalRuTypeDTO c where c.code = ?", code);
		if (list != null && list.size() != 0) {
			BankAccCalRuTypeDTO value = (BankAccCalRuTypeDTO) list.get(0);
			synchronized (this) {
				HashMap bankAccCalRuTypeCache = loadAllBankAccCalRuTypeDTO();
				// The match is added to the cached map object in place, replacing any entry with
				// the same id.
				bankAccCalRuTypeCache.put(String.valueOf(value.getBacalrutypeid()), value);
			}
			return value;
		}
		return null;
	}

	/**
	 * @see IBankAcctCalRuTypeDAO#findByBankaccttype(int)
	 */
	@SuppressWarnings( {"unchecked"})
	public List findByBankaccttype(int bankaccttypeid) {
		// The id is an int, so concatenating it into HQL yields a plain number literal; a null
		// result becomes an empty list so callers need no null check.
		List list = this.getHibernateTemplate().find("from BankAccCalRuTypeDTO c where c.bankaccttypeid = " + bankaccttypeid);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	@SuppressWarnings( {"unchecked"})
	public List findNoRuleTypeByBankAccountNo(int bankaccountno, int bankaccttypeid) {
		// Selects the rule types of the given account type for which the account has no rule row,
		// e.g. account 7 with rules for types 1 and 2 gets every type of that account type except
		// 1 and 2.
		StringBuffer query = new StringBuffer();
		query.append("from BankAccCalRuTypeDTO t where not exists (");
		query.append("from BankAccCalRuDTO r where r.bankacctno = " + bankaccountno);
		query.append(" and t.bacalrutypeid = r.bacalrutypeid) ");
		query.append(" and t.bankaccttypeid = " + bankaccttypeid);
		List list = this.getHibernateTemplate().find(query.toString());
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	public List findByCls(int bankacctcalrutypeclsid) throws AppException {
		List list; //获取指定规则类型性质的记录
		list = getHibernateTemplate().find("from BankAccCalRuTypeDTO c where c.bankacctcalrutypeclsid = " + bankacctcalrutypeclsid);
		if (list == null)
			list = new ArrayList();
		return list;
	}

    public boolean checkConflict(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException{
		Set vchtypebacrtypelist = bankAccCalRuTypeDTO.getVchtypebacrtypelist();
		
		StringBuffer query = new StringBuffer();
		List parameters = new ArrayList();
		query.append("select count(*) as a from t_pabankacctcalrutype t,t_pavchtypebankacctcalrutype v ");
		query.append("where t.bacalrutypeid = v.bacalrutypeid ");
		query.append(" and t.elementcode = ? ");
		parameters.add(bankAccCalRuTypeDTO.getElementcode());
		query.append(" and t.bankaccttypeid = ").append(bankAccCalRuTypeDTO.getBankaccttypeid());
		
		// An id above zero marks an existing type being edited, so its own rows are excluded from
		// the count; a new type with id 0 is compared against all rows.
		if(bankAccCalRuTypeDTO.getBacalrutypeid()>0){
			query.append(" and t.bacalrutypeid <> ").append(bankAccCalRuTypeDTO.getBacalrutypeid());
		}

		if(null !=vchtypebacrtypelist){
			// The leading 0 keeps the IN list valid when no voucher type id is added, e.g. ids 3
			// and 5 give "in (0,?,?)" with 3 and 5 appended to the parameters in order; a null set
			// leaves voucher types unfiltered.
			query.append(" and v.vchtypeid in (0");
			Iterator it = vchtypebacrtypelist.iterator();
			while(it.hasNext()){
				VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = (VoucherTypeBankAcctCalRuTypeDTO)it.next();
				if(null != voucherTypeBankAcctCalRuTypeDTO.getVchtypeid()){
					query.append(",?");
					parameters.add(voucherTypeBankAcctCalRuTypeDTO.getVchtypeid());
				}
			}
			query.append(") ");
		}
		

		List list = this.executeQuery(query.toString(), parameters);
	
	
		// The first row's column "a" is read as a String; any value other than "0" counts as a
		// conflict, e.g. "2" returns true.
		Map map = (Map) list.get(0);
		String count = (String) map.get("a");

		if ("0".equals(count)) {
			return false;
		}

		return true;
    }
}
