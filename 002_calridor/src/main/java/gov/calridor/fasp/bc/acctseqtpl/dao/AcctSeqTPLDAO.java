/*
 * Serves accounting-entry templates from two cache entries built in one pass over every stored
 * template: business-type id text to that type's template list, and template id text to the
 * template. Both lookups build the cache on first use through loadAcctSeq, and clearCache empties
 * both keys and rebuilds them at once. Write methods persist through the Hibernate template and
 * then call notifyCacheRefresh with the template class and a code of 1, 2 or 3. updateCache clears
 * the cache for code 2 on the account or business-type class, and for code 4 on the template
 * class.
 */
package gov.calridor.fasp.bc.acctseqtpl.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p/>
 * 数据层类，提供交易令会计分录模板的访问系列操作。
 * 
 * @see gov.calridor.fasp.bc.acctseqtpl.dao
 */
public class AcctSeqTPLDAO extends CommonHibernateDAOSupport implements IAcctSeqTPLDAO, ICacheListener {
	
	/**
	 * Cache key for a HashMap from a business-type id as decimal text, such as "5", to the List of
	 * templates of that type.
	 */
	private static final String CACHE_KEY_BCTYPE = "bc.AcctSeqTPLDTO.BcType";

	/**
	 * Cache key for a HashMap from a template id as decimal text to its AcctSeqTPLDTO.
	 */
	private static final String CACHE_KEY_PK = "bc.AcctSeqTPLDTO.PK";

	public AcctSeqTPLDAO() {
		super();
	}

	/**
	 * Resolved by name on first need; a missing class is rethrown as NoClassDefFoundError.
	 */
	static Class fmAccountDTOClass;
	static Class bctypeDTOClass;
	static Class acctSeqTPLDTOClass;
	
	/**
	 * isUpdate collects matches from all three checks so the cache is cleared at most once; the
	 * business-type class with 2 rebuilds, the template class with 2 does not.
	 */
	public void updateCache(Class clazz, int actionType) {
		boolean isUpdate = false;
		if (fmAccountDTOClass == null) {
			try {
				fmAccountDTOClass = Class.forName("gov.calridor.fasp.fm.account.dto.FmAccountDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (clazz.equals(fmAccountDTOClass) && actionType == 2) {
			isUpdate = true;
		}
		if (bctypeDTOClass == null) {
			try {
				bctypeDTOClass = Class.forName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (clazz.equals(bctypeDTOClass) && actionType == 2) {
			isUpdate = true;
		}
		if (acctSeqTPLDTOClass == null) {
			try {
				acctSeqTPLDTOClass = Class.forName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (clazz.equals(acctSeqTPLDTOClass) && actionType == 4) {
			isUpdate = true;
		}

		if (isUpdate) {
			clearCache();
		}
	}
	/**
	 * Writing null under both keys defeats loadAcctSeq's early return, so it reloads from the
	 * database while this lock is still held.
	 */
	private synchronized void clearCache() {
		getCache().put(CACHE_KEY_BCTYPE, null);
		getCache().put(CACHE_KEY_PK, null);
		loadAcctSeq();
	}
	
	/**
	 * Only the business-type key is tested. Templates 1, 2 and 3 under business types 5, 5 and 7
	 * give {"5": [1, 2], "7": [3]} and {"1": 1, "2": 2, "3": 3}.
	 */
	private synchronized void loadAcctSeq() {
		HashMap acctSeq = (HashMap) getCache().get(CACHE_KEY_BCTYPE);
		if (acctSeq != null) {
			return;
		}
		HashMap hmAcctSeqs = new HashMap();
		List arrAcctSeqTPL = super.find("from AcctSeqTPLDTO");
		Iterator itBcType = getBcTypes(arrAcctSeqTPL).iterator();
		while (itBcType.hasNext()) {
			BctypeDTO bcType = (BctypeDTO) itBcType.next();
			List group = new ArrayList();
			for (int i = 0; i < arrAcctSeqTPL.size(); i++) {
				AcctSeqTPLDTO pdto = (AcctSeqTPLDTO) arrAcctSeqTPL.get(i);
				if (pdto.getBctype().getBctypeid() == bcType.getBctypeid())
					group.add(pdto);
			}
			hmAcctSeqs.put(new StringBuffer(String.valueOf(bcType.getBctypeid())).toString(), group);
		}
		getCache().put(CACHE_KEY_BCTYPE, hmAcctSeqs);
		
		HashMap hmacctSeq = new HashMap();
		Iterator it = arrAcctSeqTPL.iterator();
		while (it.hasNext()) {
			AcctSeqTPLDTO dto = (AcctSeqTPLDTO) it.next();
			hmacctSeq.put(new StringBuffer(String.valueOf(dto.getAcctseqtplid())).toString(), dto);
		}
		getCache().put(CACHE_KEY_PK, hmacctSeq);
	}
	/**
	 * Distinct types as decided by BctypeDTO's equals and hashCode; two instances with one id
	 * would only make loadAcctSeq store the same group twice under one key.
	 */
	private Collection getBcTypes(List arrAcctSeqs) {
		Set bcTypeSet = new HashSet();
		for (int i = 0; i < arrAcctSeqs.size(); i++) {
			AcctSeqTPLDTO pdto = (AcctSeqTPLDTO) arrAcctSeqs.get(i);
			bcTypeSet.add(pdto.getBctype());
		}
		return bcTypeSet;
	}
	
	/**
	 * Returns a new empty list, never null, for a business type with no templates.
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException {
		HashMap hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_BCTYPE);
		if (hmAcctSeq == null) {
			loadAcctSeq();
			hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_BCTYPE);
		}
		List result = (List) hmAcctSeq.get(new StringBuffer().append(bctypeId).toString());
		if (result == null)
			return new ArrayList(1);
		else
			return result;
	}

	/**
	 * 删除一条交易令会计分录模板即其下属记录
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO#deleteAcctSeqTPLsCascade(gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO)
	 */
	public void deleteAcctSeqTPLsCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {
		// 移除一条交易令的会计分录模板的计分录模板明细
		getHibernateTemplate().delete(acctSeqTPLDTO);
		// The delete runs first, so if it throws, no refresh is requested.
		if (acctSeqTPLDTOClass == null) {
			try {
				acctSeqTPLDTOClass = Class.forName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		notifyCacheRefresh(acctSeqTPLDTOClass, 3);

	}

	/**
	 * 创建交易令会计分录模板,级联保存特定交易令的会计分录模板明细
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO#createAcctSeqTPLCascade(gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO)
	 */
	public AcctSeqTPLDTO createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {

		// The same object is returned after save, which may have set its generated id.
		getHibernateTemplate().save(acctSeqTPLDTO);
		if (acctSeqTPLDTOClass == null) {
			try {
				acctSeqTPLDTOClass = Class.forName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		notifyCacheRefresh(acctSeqTPLDTOClass, 1);
		return acctSeqTPLDTO;
	}

	/**
	 * 更新交易令会计分录模板,级联保存特定交易令的会计分录明细,本方法包含更新操作的所有操作
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO#updateAcctSeqTPLCascade(gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO)
	 */
	public AcctSeqTPLDTO updateAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {

		// 首先删除该交易令的所有会计分录明细
		executeUpdate("delete from T_BcAcctSeqTPLDetail where ACCTSEQTPLID=" + acctSeqTPLDTO.getAcctseqtplid(), null);
		// 级联保存交易令的会计分录明细

		for (Iterator it = acctSeqTPLDTO.getDetailcoll().iterator(); it.hasNext();) {
			// Runs after the stored detail rows for this template id were deleted; each detail's
			// id is set to 0 before the update writes the collection.
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			detail.setId(0);
		}

		getHibernateTemplate().update(acctSeqTPLDTO);
		if (acctSeqTPLDTOClass == null) {
			try {
				acctSeqTPLDTOClass = Class.forName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		notifyCacheRefresh(acctSeqTPLDTOClass, 2);
		return acctSeqTPLDTO;
	}

	/**
	 * @see gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO#findAcctSeqTPLDTO(int)
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		// Returns null when no template has this id; String.valueOf(id) matches the text keys
		// loadAcctSeq builds.
		HashMap hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_PK);
		if (hmAcctSeq == null) {
			loadAcctSeq();
			hmAcctSeq = (HashMap) getCache().get(CACHE_KEY_PK);
		}
		return (AcctSeqTPLDTO) hmAcctSeq.get(String.valueOf(id));
	}

	/**
	 * 更新交易令会计分录模板，这是更新操作的第一步
	 * 
	 * @see gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO#updateAcctSeqTPL(gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO)
	 */
	public AcctSeqTPLDTO updateAcctSeqTPL(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException {
		// Unlike updateAcctSeqTPLCascade, stored detail rows are left in place.
		update(acctSeqTPLDTO);
		if (acctSeqTPLDTOClass == null) {
			try {
				acctSeqTPLDTOClass = Class.forName("gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		notifyCacheRefresh(acctSeqTPLDTOClass, 2);
		return acctSeqTPLDTO;
	}

}
