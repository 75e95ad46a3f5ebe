/*
 * Reads and writes accounting accounts, account classes, currencies and exchange rates, mixing
 * Hibernate HQL calls with raw JDBC run on the session connection inside HibernateCallback blocks.
 * Account classes sit in a shared cache under one key, as a map from class id string to DTO.
 * Accounts sit under one key per account system type, as a map from account id string to DTO.
 * Create and delete also fix the parent's isleaf flag, delete and update remove element rows with
 * no account, and all three then reload that system type's cache entry; the list methods reload
 * per system type, patch the cached map, or leave the cache to the caller. Validation methods
 * query the database and report a conflict by throwing AppException with a code and a placeholder
 * map.
 */
package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Implements IFmAccountDAO on the framework's Hibernate support class, whose find, save, delete,
 * flush and getCache methods it relies on.
 */
public class FmAccountDAO extends CommonHibernateDAOSupport implements
		IFmAccountDAO {
	/**
	 * Cache key for the account class map; loadAllFmAcctCls writes it and findAllFmAcctCls and
	 * findAcctCls read it.
	 */
	private static final String FM_ACCOUNTCLS = "fm.AccountClsDTO";

	/**
	 * Fills the class cache only when the key is absent; flush first pushes pending session
	 * changes so the query sees them. An empty class table leaves the key unset, so every later
	 * lookup queries again.
	 */
	private synchronized void loadAllFmAcctCls() {
		flush();
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls != null) {
			return;
		}

		// 如果还没放入到缓存中
		List arrFmAcctCls = find("From FmAccountClsDTO order by acctclscode");
		if (arrFmAcctCls == null || arrFmAcctCls.isEmpty()) {
			return;
		}

		hmFmAcctCls = new HashMap();
		Iterator it = arrFmAcctCls.iterator();
		FmAccountClsDTO acctCls;
		while (it.hasNext()) {
			acctCls = (FmAccountClsDTO) it.next();
			// Keys are the class id as a string, e.g. id 12 is stored under "12"; findAcctCls
			// builds the same key with "" + id.
			hmFmAcctCls.put("" + acctCls.getAcctclsid(), acctCls);
		}

		getCache().put(FM_ACCOUNTCLS, hmFmAcctCls);
	}

	/**
	 * Returns a new list holding the cached values, so callers can change the list without
	 * touching the cache; an empty class table gives an empty list, never null.
	 */
	public List findAllFmAcctCls() {
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls == null) {
			loadAllFmAcctCls();
			hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		}
		if (hmFmAcctCls == null) {
			return new ArrayList();
		}
		return new ArrayList(hmFmAcctCls.values());
	}

	/**
	 * Storing null under the key is what lets loadAllFmAcctCls pass its early return and rebuild
	 * the map from the table; both methods lock this DAO, so no other load runs between the two
	 * steps.
	 */
	public synchronized void updateFmAcctClsCache() {
		// 清空缓存
		getCache().put(FM_ACCOUNTCLS, null);
		loadAllFmAcctCls();
	}

	/**
	 * An absent or empty map for the system type triggers one reload; if it is still absent or
	 * empty the caller gets an empty list, so a type with no accounts goes to the database on
	 * every call.
	 */
	public List findFmAccountsByAcctSysID(int acctSysTypeId) {
		String sAcctSysTypeId = fmAcctSysTypeAcctCachePrefix
				+ String.valueOf(acctSysTypeId);
		Map hmFmAcctCache = (Map) getCache().get(sAcctSysTypeId);
		if (hmFmAcctCache == null || hmFmAcctCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
			hmFmAcctCache = (Map) getCache().get(sAcctSysTypeId);
		}
		List retval;
		if (hmFmAcctCache == null || hmFmAcctCache.isEmpty()) {

			retval = new ArrayList();
		} else {
			retval = new ArrayList(hmFmAcctCache.values());
		}
		return retval;

	}

	/**
	 * Hibernate get by primary key; gives null when no currency has this id.
	 */
	public FmCurrencyDTO findCurrency(int id) {
		return (FmCurrencyDTO) this.getHibernateTemplate().get(
				FmCurrencyDTO.class, new Integer(id));
	}

	public FmAccountClsDTO findAcctCls(int id) {
		HashMap hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		if (hmFmAcctCls == null) {
			loadAllFmAcctCls();
			hmFmAcctCls = (HashMap) getCache().get(FM_ACCOUNTCLS);
		}

		if (hmFmAcctCls == null) {
			return null;
		}
		return (FmAccountClsDTO) hmFmAcctCls.get("" + id);
	}

	/**
	 * Goes through the JDBC lookup, not the cache, and so never returns null: an unknown id yields
	 * a blank FmAccountDTO with an empty element set.
	 */
	public FmAccountDTO findAccount(int acctId) {
		return (FmAccountDTO) findFmAccountDTOByFmAcctId(acctId);
	}

	/**
	 * HQL existence check on the account id, used where findAccount's always non-null result
	 * cannot tell whether a row exists.
	 */
	private boolean accountExists(int acctId) {
		List ids = findByNamedParam(
				"select a.acctid from FmAccountDTO a where a.acctid=:acctid",
				"acctid", new Integer(acctId));
		return ids != null && !ids.isEmpty();
	}

	/**
	 * Bulk HQL delete of element rows whose acctid is null; the write methods call it after their
	 * own changes.
	 */
	public void clearAcctElement() {
		this.getHibernateTemplate().delete(
				"from FmAcctElementDTO element where element.acctid is null");
	}

	/**
	 * The parent is set back to a leaf only when no child with its superid remains and the parent
	 * row exists. The account must carry its system type, since that id selects the cache entry to
	 * reload.
	 */
	public void deleteAccount(FmAccountDTO account) {
		super.delete(account);
		// 将账户的上级账户标记为末级科目
		List acctSupeCnts = findFmAccountBySuperId(account.getSuperid());
		if ((acctSupeCnts == null || acctSupeCnts.isEmpty())
				&& accountExists(account.getSuperid())) {
			FmAccountDTO superFmAccount = findFmAccountDTOByFmAcctId(account
					.getSuperid());
			superFmAccount.setIsleaf(1);
			super.update(superFmAccount);
		}

		this.clearAcctElement();

		loadFmAcctCacheByAcctSysTypeId(account.getFmacctsystype()
				.getAcctsystypeid());

	}

	public void updateAccount(FmAccountDTO account) {
		super.update(account);
		this.clearAcctElement();
		loadFmAcctCacheByAcctSysTypeId(account.getFmacctsystype()
				.getAcctsystypeid());
	}

	public void createAccount(FmAccountDTO account) {
		super.save(account);

		// 统计上级科目的末级标志
		FmAccountDTO superAccount = findAccount(account.getSuperid());
		// findAccount always returns an object, so accountExists is the check that the parent row
		// is real before its isleaf is set to 0.
		if (superAccount != null && accountExists(account.getSuperid())) {
			superAccount.setIsleaf(0);
			super.update(superAccount);
		}

		loadFmAcctCacheByAcctSysTypeId(account.getFmacctsystype()
				.getAcctsystypeid());
	}

	/**
	 * Plain SQL on the session connection lists the element codes used by account elements, joined
	 * to the dictionary case-insensitively; DISTINCT makes an element used by many accounts appear
	 * once. Each row and a new ElementDTO are passed to getObjByReS.
	 */
	public List getUsedElement4Account() {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				List elementlist = new ArrayList();
				Connection con = session.connection();
				PreparedStatement ps = null;
				StringBuffer sb = new StringBuffer();
				sb.append("select ");
				sb
						.append("distinct b.elementcode,b.name,b.status,b.elementtype,b.tablecode ");
				sb
						.append("from t_fmacctelement a, t_dicelement b ");
				sb
						.append("where lower(a.elementcode)=lower(b.elementcode)");
				ResultSet rs = null;
				ps = con.prepareStatement(sb.toString());
				rs = ps.executeQuery();
				while (rs.next()) {
					ElementDTO dto = new ElementDTO();
					getObjByReS(rs, dto);
					elementlist.add(dto);
				}
				rs.close();
				ps.close();
				return elementlist;
			}
		});
	}

	/**
	 * 查询所有汇率
	 */

	public List findAllRate() {
		return super.find("from FmExRateDTO");
	}

	/**
	 * The int flag is concatenated into the HQL; when several currencies match, the loop keeps the
	 * last one the query returned, and no match gives null.
	 */
	public FmCurrencyDTO findDefaultCurrency(int isStandard) {
		FmCurrencyDTO fmcurr = null;
		List defaultCurrs = this.find("from FmCurrencyDTO where isstandard="
				+ isStandard);
		if (defaultCurrs == null || defaultCurrs.isEmpty()) {
			return null;
		}
		Iterator it = defaultCurrs.iterator();
		// 取最后一条
		while (it.hasNext()) {
			fmcurr = (FmCurrencyDTO) it.next();
		}
		return fmcurr;
	}

	public List createRate(List rates) throws AppException {
		super.saveAll(rates);
		return rates;
	}

	/**
	 * saveOrUpdateAll inserts or updates each rate as needed; the given list is returned as is.
	 */
	public List updateRate(List rates) throws AppException {
		super.saveOrUpdateAll(rates);
		return rates;
	}

	public void deleteRate(List rates) throws AppException {
		super.deleteAll(rates);
	}

	/**
	 * Only the first matching rate is returned; null when the currency has no rate for that
	 * period.
	 */
	public FmExRateDTO findRateByCyid(int cyid, int termno) {
		String sql=new StringBuffer("from FmExRateDTO obj where obj.cyid=")
				.append(cyid).append(" and termno=").append(termno).toString();
		List arrFmExRate = super.find(sql);

		if (arrFmExRate == null || arrFmExRate.isEmpty()) {
			return null;
		}

		return (FmExRateDTO) arrFmExRate.get(0); // 只取第一条记录
	}

	/**
	 * 批量保存会计科目
	 */
	public void createFmAccountlist(List fmAccounts) {
		// Saves only; unlike updateFmAccountlist it does not reload the cache, so the caller must
		// refresh it, e.g. with refreshAndCommitFmAccountCache.
		this.saveAll(fmAccounts);
	}

	/**
	 * 批量更新会计科目
	 */
	public void updateFmAccountlist(List fmAccounts) {
		// The save has to come before the refresh, because the refresh re-queries each touched
		// system type from the database.
		this.saveOrUpdateAll(fmAccounts);
		// 更新缓存

		refreshFmAccountCache(fmAccounts);
	}

	/**
	 * 更新会计科目末级标志
	 */
	public void updateFmAccounIsLeaf(final int acctId, final int isLeaf) {
		// Direct SQL outside Hibernate's object state and the account cache, so already loaded
		// DTOs and cached maps keep the old isleaf until reloaded.
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				String sql = "UPDATE t_fmaccount SET isleaf=? WHERE acctid=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, isLeaf);
				pstmt.setInt(2, acctId);
				pstmt.executeUpdate();
				pstmt.close();
				return null;
			}
		});

	}

	/**
	 * 批量删除会计科目
	 */
	public void deleteFmAccountlist(List fmAccounts) {
		this.deleteAll(fmAccounts);


		this.clearAcctElement();
		refreshFmAccountCache(fmAccounts);
	}

	/**
	 * 批量删除会计科目，不刷新缓存
	 */
	public void deleteFmAccountlistNotRefreshCache(List fmAccounts) {
		// Same deletes as deleteFmAccountlist, but the cache still holds the removed accounts; the
		// caller must update it, e.g. with updateRefreshFmAccountCache and type 0.
		this.deleteAll(fmAccounts);

		this.clearAcctElement();
	}

	/**
	 * 检查该汇率期间是否已经存在
	 * 
	 * @param cyid
	 * @param termno
	 * @throws AppException
	 */
	public void checkTermnoIsExitFmExRate(final int cyid, final int termno)
			throws AppException {
		final int tmpCyID = cyid;
		final int tmpTermno = termno;
		String[] errInfo = (String[]) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT a.rateid,b.cyname,b.cycode,c.termspec ");
				sql.append(" FROM t_fmexrate a,t_fmcurrency b,t_fmterm c");
				sql.append(" WHERE a.cyid=b.cyid AND a.termno=c.termno ");
				sql.append(" AND a.cyid=?");
				// A negative termno drops the period filter, so e.g. termno -1 looks for a rate of
				// this currency in any period; parameter 2 is bound only when that clause was
				// added.
				if (tmpTermno > -1) {
					sql.append(" AND a.termno=?");
				}

				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				pstmt.setInt(1, tmpCyID);
				if (tmpTermno > -1) {
					pstmt.setInt(2, tmpTermno);
				}

				ResultSet rs = pstmt.executeQuery();
				String cyName = "";
				String termName = "";
				// Only the first row is read; with no row both names stay empty and no error is
				// raised.
				if (rs.next()) {
					cyName = rs.getString("cyname");
					termName = rs.getString("termspec");
				}
				rs.close();
				pstmt.close();
				String[] arrInfo = new String[2];
				arrInfo[0] = cyName;
				arrInfo[1] = termName;
				return arrInfo;
			}
		});
		// Both names must be non-empty to raise error 61038; a null column also passes, since
		// "".equalsIgnoreCase(null) is false. The message naming the currency and period fills the
		// <errinfo> placeholder.
		if (!"".equalsIgnoreCase(errInfo[0])
				&& !"".equalsIgnoreCase(errInfo[1])) {
			HashMap hmErr = new HashMap();
			hmErr
					.put(
							"<errinfo>",
							new StringBuffer("货币为").append(errInfo[0]).append(
									"的在期间").append(errInfo[1]).append("已存在,请刷新缓存或与管理员联系！")
									.toString());
			throw new AppException("61038", hmErr, "");
		}

	}

	/**
	 * 检查会计科目是否被引用
	 * 
	 * @param fmAcctId
	 * @throws AppException
	 */
	public void checkFmAccountIsRef(final int fmAcctId) throws AppException {

		String isRefAccountName = (String) this
				.execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						Connection conn = session.connection();
						StringBuffer sql = new StringBuffer(1000);
						sql.append("SELECT a.recid,b.acctname FROM ");
						sql
								.append(" t_glrecord a,t_fmaccount b");
						sql.append(" WHERE a.account=b.acctid AND a.ACCOUNT=?");
						// ROWNUM <2 limits the Oracle query to one row, since one referencing
						// record is enough; the loop below reads at most that one.
						sql.append(" AND ROWNUM <2");

						PreparedStatement pstmt = conn.prepareStatement(sql
								.toString());
						pstmt.setInt(1, fmAcctId);
						ResultSet rs = pstmt.executeQuery();
						String isRefName = "";
						while (rs.next()) {
							isRefName = rs.getString("acctname");
							break;
						}
						rs.close();
						pstmt.close();
						return isRefName;
					}
				});

		// A non-empty name means some t_glrecord row points at this account; the name fills the
		// <name> placeholder of error 61039.
		if (!isRefAccountName.equalsIgnoreCase("")) {
			HashMap hmErr = new HashMap();
			hmErr.put("<name>", isRefAccountName);
			throw new AppException("61039", hmErr, "");
		}
	}

	/**
	 * 根据会计科目ID查询其DTO
	 * 
	 * @param fmAcctId
	 * @return
	 */
	public FmAccountDTO findFmAccountDTOByFmAcctId(final int fmAcctId) {

		// Reads the account row, then its element rows, with two prepared statements on the same
		// connection. The DTO starts blank, so an unknown id still returns an object whose element
		// set is empty.
		return (FmAccountDTO) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				FmAccountDTO fmAccountDTO = new FmAccountDTO();
				String sql = "SELECT * FROM t_fmaccount WHERE acctid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, fmAcctId);
				ResultSet rs = pstmt.executeQuery();
				// If several rows matched, the last one read would win.
				while (rs.next()) {
					fmAccountDTO = newFmAccountDTO(rs);
				}
				rs.close();
				pstmt.close();

				sql = "SELECT * FROM t_fmacctelement WHERE acctid=?";
				PreparedStatement pstmtAcctEle = conn.prepareStatement(sql);
				pstmtAcctEle.setInt(1, fmAcctId);
				ResultSet rsAcctEle = pstmtAcctEle.executeQuery();
				List fmAcctElementDTOs = newFmAcctElement(rsAcctEle);
				// 二次附值
				fmAccountDTO.setElementset(new HashSet(fmAcctElementDTOs));
				rsAcctEle.close();
				pstmtAcctEle.close();

				return fmAccountDTO;
			}
		});
	}

	/**
	 * 将ResultSet中的一条结果组装成一个FmAccountDTO对象
	 * 
	 * @return
	 * @throws SQLException
	 */
	private FmAccountDTO newFmAccountDTO(ResultSet rs) throws SQLException {
		// Copies the current row only; account class, currency and system type come back as stubs
		// holding just their ids, so their names must be fetched elsewhere, e.g. with findAcctCls.
		FmAccountDTO fmAccountDTO = new FmAccountDTO();
		fmAccountDTO.setAcctid(rs.getInt("acctid"));
		fmAccountDTO.setAcctcode(rs.getString("acctcode"));
		fmAccountDTO.setAcctname(rs.getString("acctname"));
		fmAccountDTO.setWholename(rs.getString("wholename"));
		fmAccountDTO.setTypeitemno(rs.getInt("typeitemno"));
		fmAccountDTO.setDc(rs.getInt("dc"));
		fmAccountDTO.setConbal(rs.getInt("conbal"));
		fmAccountDTO.setIsnegative(rs.getInt("isnegative"));
		fmAccountDTO.setStartdate(rs.getDate("startdate"));
		fmAccountDTO.setLevelno(rs.getInt("levelno"));
		fmAccountDTO.setIsleaf(rs.getInt("isleaf"));
		fmAccountDTO.setEnddate(rs.getDate("enddate"));
		fmAccountDTO.setSuperid(rs.getInt("superid"));
		fmAccountDTO.setStatus(rs.getInt("status"));
		fmAccountDTO.setGuid(rs.getString("guid"));
		fmAccountDTO.setBuilddatamodel(new Integer(rs
				.getInt("builddatamodel")));

		// 其他DTO
		// 会计科目类型
		FmAccountClsDTO fmAccountClsDTO = new FmAccountClsDTO();
		fmAccountClsDTO.setAcctclsid(rs.getInt("acctclsid"));
		fmAccountDTO.setFmaccountcls(fmAccountClsDTO);
		// 货币
		int cyid = rs.getInt("cyid");
		// getInt returns 0 for SQL NULL, so a cyid of 0 or less leaves the currency unset instead
		// of a stub with id 0.
		if (cyid > 0) {
			FmCurrencyDTO fmCurrencyDTO = new FmCurrencyDTO();
			fmCurrencyDTO.setCyid(cyid);
			fmAccountDTO.setFmcurrency(fmCurrencyDTO);
		}
		// 科目体系类型
		FmAccountSystemTypeDTO fmAccountSysTypeDTO = new FmAccountSystemTypeDTO();
		fmAccountSysTypeDTO.setAcctsystypeid(rs.getInt("acctsystypeid"));
		fmAccountDTO.setFmacctsystype(fmAccountSysTypeDTO);

		return fmAccountDTO;
	}

	/**
	 * 将ResultSet通过循环组装成List(arrayList)
	 * 
	 * @param rs
	 * @return
	 */
	private List newFmAcctElement(ResultSet rs) throws SQLException {
		// Reads the result set to its end; an account with no element rows gives an empty list.
		List fmAcctElementDTOs = new ArrayList();
		while (rs.next()) {
			FmAcctElementDTO fmAcctElementDTO = new FmAcctElementDTO();
			fmAcctElementDTO.setAcctelementid(rs.getInt("acctelementid"));
			fmAcctElementDTO.setAcctid(new Integer(rs.getInt("acctid")));
			fmAcctElementDTO.setElementcode(rs.getString("elementcode"));
			fmAcctElementDTO.setElementlevel(rs.getInt("elementlevel"));
			fmAcctElementDTOs.add(fmAcctElementDTO);
		}

		return fmAcctElementDTOs;

	}

	public List findFmAccountBySuperId(int superId) {
		return this.findByNamedParam(
				"from FmAccountDTO f where f.superid=:superid", "superid",
				new Integer(superId));
	}

	/**
	 * 通过父级科目查询符合条件的科目个数
	 */
	public int findFmAccountCountBySuperId(final int superId) {
		// COUNT(*) without grouping yields one row, so the result is 0 only when no account has
		// this superid; a null from execute is also mapped to 0.
		Integer cnt = (Integer) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT count(*) FROM t_fmaccount  WHERE superid =?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, superId);
				int cnt = 0;
				ResultSet rs = pstmt.executeQuery();
				if (rs.next()) {
					cnt = rs.getInt(1);
				}
				rs.close();
				pstmt.close();
				return new Integer(cnt);
			}
		});

		if (cnt == null) {
			return 0;
		} else {
			return cnt.intValue();
		}
	}

	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId) {
		// Same lazy reload as findFmAccountsByAcctSysID; null both when the type has no accounts
		// and when acctId is not among them.
		Map hmFmAccountCache = (Map) getCache().get(
				fmAcctSysTypeAcctCachePrefix + String.valueOf(acctSysTypeId));
		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty()) {
			loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
			hmFmAccountCache = (Map) getCache().get(
					fmAcctSysTypeAcctCachePrefix + String.valueOf(acctSysTypeId));
		}
		if (hmFmAccountCache == null || hmFmAccountCache.isEmpty()) {
			return null;
		} else {
			return (FmAccountDTO) hmFmAccountCache.get(String.valueOf(acctId));
		}
	}

	// 服务器缓存统计的会计科目信息
	final String fmAcctSysTypeAcctCachePrefix = "fmAcctSysTypeCache_";

	/**
	 * Loads every account of the system type and stores it under the prefixed key as a map from
	 * account id string to DTO. No accounts stores null under that key, which readers treat as
	 * empty.
	 */
	public synchronized void loadFmAcctCacheByAcctSysTypeId(int acctSysTypeId) {
		HashMap hmFmAccount = (HashMap) getCache().get(
				String.valueOf(acctSysTypeId));
		if (hmFmAccount != null) {
			return;
		}

		// 未缓存该会计科目
		List fmAccountDTOs = findByNamedParam(
				"From FmAccountDTO a where a.fmacctsystype.acctsystypeid=:acctsystypeid",
				"acctsystypeid", new Integer(acctSysTypeId));
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty()) {
			getCache().put(
					new StringBuffer(fmAcctSysTypeAcctCachePrefix).append(
							String.valueOf(acctSysTypeId)).toString(), null);
			return;
		}

		hmFmAccount = new HashMap();
		for (int i = 0; i < fmAccountDTOs.size(); i++) {
			FmAccountDTO account = (FmAccountDTO) fmAccountDTOs.get(i);
			hmFmAccount.put(new StringBuffer().append(account.getAcctid())
					.toString(), account);
		}

		getCache().put(
				new StringBuffer(fmAcctSysTypeAcctCachePrefix).append(
						String.valueOf(acctSysTypeId)).toString(),
				hmFmAccount);
	}


	public void refreshAndCommitFmAccountCache(List fmAccountDTOs) {
		// Flushing first writes pending Hibernate changes, so the reload queries in
		// refreshFmAccountCache see them.
		super.flush();
		refreshFmAccountCache(fmAccountDTOs);
	}

	/**
	 * 按科目体系重新加载所涉及会计科目的缓存。
	 * 须在updateFmAccountlist等各库操作方法之后执行。
	 * @param fmAccountDTOs
	 */
	private synchronized void refreshFmAccountCache(List fmAccountDTOs) {
			if (fmAccountDTOs == null || fmAccountDTOs.isEmpty()) {
				return;
			}

		// 缓存操作
		Set hsAcctSysType = new HashSet();
		// Collects distinct system type ids so each is reloaded once; e.g. accounts in types 1, 1
		// and 2 cause two reloads. Every DTO must carry its system type.
		Iterator it = fmAccountDTOs.iterator();
		while (it.hasNext()) {
			FmAccountDTO fmAccountDTO = (FmAccountDTO) it.next();
			int acctSysTypeId = fmAccountDTO.getFmacctsystype()
					.getAcctsystypeid();
			hsAcctSysType.add(new Integer(acctSysTypeId));
		}

		//针对所有涉及到的科目表刷新缓存
		Iterator iter = hsAcctSysType.iterator();
		while (iter.hasNext()) {
			Integer acctSysTypeId = (Integer) iter.next();
			// 重新加载缓存
			loadFmAcctCacheByAcctSysTypeId(acctSysTypeId.intValue());

		}

	}
	
	
	//根据操作类型更新缓存：0为从缓存中删除，其它为放入缓存
	public void updateRefreshFmAccountCache(List fmAccountDTOs,int type){

		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty()) {
			return;
		}

		// 缓存操作
		synchronized (this) {
			// Each DTO re-reads its type's map, so changes from earlier DTOs of the same type
			// carry over; e.g. removing accounts 7 and 9 of type 2 leaves a map without both.
			Iterator it = fmAccountDTOs.iterator();
			while (it.hasNext()) {
				FmAccountDTO fmAccountDTO = (FmAccountDTO) it.next();
				int acctSysTypeId = fmAccountDTO.getFmacctsystype()
						.getAcctsystypeid();
				Map cache = (Map) getCache().get(
						new StringBuffer(fmAcctSysTypeAcctCachePrefix).append(
								acctSysTypeId).toString());
				if (cache == null || cache.isEmpty()) {
					loadFmAcctCacheByAcctSysTypeId(acctSysTypeId);
					cache = (Map) getCache().get(
							new StringBuffer(fmAcctSysTypeAcctCachePrefix).append(
									acctSysTypeId).toString());
				}
				// A type still empty after the reload starts from an empty map, so an insert is
				// still recorded.
				if (cache == null || cache.isEmpty())
						cache = new HashMap();
				// The change is made on a copy that then replaces the cached map, so the map
				// object stored before is not modified.
				HashMap updated = new HashMap(cache);
				String sAcctId=String.valueOf(fmAccountDTO.getAcctid());
				// type 0 removes the account id key; any other value adds or replaces the DTO
				// under it. A removal that empties the map makes the next reader see it as empty
				// and reload from the database.
				if(type==0)
					updated.remove(sAcctId);
				else
					updated.put(sAcctId,fmAccountDTO);
				getCache().put(
						new StringBuffer(fmAcctSysTypeAcctCachePrefix).append(
								acctSysTypeId).toString(), updated);
			}
		}

	}
	
}
