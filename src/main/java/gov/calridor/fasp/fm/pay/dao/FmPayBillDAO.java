/*
 * Reads and writes payment bill detail records and bank account data, mixing HQL helpers inherited
 * from CommonHibernateDAOSupport with raw JDBC run inside HibernateCallback blocks on the
 * session's connection. Each raw query builds Oracle SQL text, maps each result row onto a DTO or
 * a map, and closes its statement in a finally block. Bank account info rows live in the
 * superclass cache under one key, as a map keyed by bank account number. Every bulk save, update
 * or delete of those rows clears and reloads that entry, and the two finders load it lazily when
 * it is empty.
 */
package gov.calridor.fasp.fm.pay.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dto.FmBankInfoDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailQueryDTO;
import gov.calridor.fasp.fm.pay.dto.FmPaybillAcctInfoDTO;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Holds no instance state besides the cache key constant; the cache itself comes from the
 * superclass, so every DAO sharing that cache sees the same bank account map.
 */
public class FmPayBillDAO extends CommonHibernateDAOSupport implements
		IFmPayBillDAO {

	/**
	 * 银行帐户信息缓存MAP名 公共数据变更时，注意更新
	 */
	private final String FMBANKACCTINFO_MAP = "FmPaybillAcctInfoDTO";

	public void addFmPayBillDetail(FmPayBillDetailDTO pDTO) throws AppException {
		save(pDTO);
	}

	public void removeFmPayBillDetail(FmPayBillDetailDTO pDTO)
			throws AppException {
		delete(pDTO);
	}

	public void updaetFmPayBillDetail(FmPayBillDetailDTO pDTO)
			throws AppException {
		update(pDTO);
	}

	public FmPayBillDetailDTO getFmPayBillDetail(int pId) throws AppException {
		// Returns the first row whose rid matches, or null when the query finds none.
		String tHql = "from FmPayBillDetailDTO t where t.rid="+ pId;
		List list = super.find(tHql);
		if (list.size() > 0)
			return (FmPayBillDetailDTO) list.get(0);
		else
			return null;
	}

	/**
	 * The where text is appended right after the acctsysid value, so a non-null where must begin
	 * with its own connector, e.g. " and t.status=1" giving "...t.acctsysid=5 and t.status=1".
	 */
	public List getFmPayBillDetailList(int acctSysId, String where) {
		List list = new ArrayList();
		if (null != where) {
			String tHql = "from FmPayBillDetailDTO t where t.acctsysid=";
			tHql += acctSysId;
			tHql += where;
			list = super.find(tHql);
		} else {
			String tHql = "from FmPayBillDetailDTO t where t.acctsysid=";
			tHql += acctSysId;
			list = super.find(tHql);
		}
		// Each loaded detail gets its account type from a separate query on T_PUBBANKACCOUNT, so a
		// list of n details runs n extra queries after the HQL one.
		if (CollectionUtils.isNotEmpty(list)) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				FmPayBillDetailDTO dto = (FmPayBillDetailDTO) iterator.next();
				dto.setAccounttype(findAccountType(dto.getInbankacctno()));
			}
		}
		return list;
	}

	/**
	 * 查找收款银行帐号的属性
	 * 
	 * @param inbankacctno
	 * @return
	 */
	@SneakyThrows
	private int findAccountType(final String inbankacctno) {
		// Yields 0 when no account row has this code, and also when TYPE is SQL NULL, since
		// ResultSet.getInt maps NULL to 0; only the first matching row is read.
		return ((Integer) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						int accountType = 0;

						PreparedStatement ps = session
								.connection()
								.prepareStatement(
										"SELECT TYPE FROM T_PUBBANKACCOUNT WHERE code=?");
						// The statement is closed in finally even if binding or the query throws;
						// the result set is closed only on the normal path.
						try {
						ps.setString(1, inbankacctno);
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							accountType = rs.getInt("TYPE");
						}
						rs.close();
						} finally {
							ps.close();
						}

						return new Integer(accountType);
					}
				})).intValue();
	}

	/**
	 * Lombok's SneakyThrows lets the checked exceptions from execute leave undeclared; every
	 * method here that calls execute carries it.
	 */
	@SneakyThrows
	public int getNextFmPayBillDetailNo() throws AppException {
		// Each call advances the Oracle sequence S_FMPAYBILLDETAILNO and consumes a number whether
		// or not the caller later saves a detail with it; 0 comes back only if the query returns
		// no row.
		return ((Integer) execute(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						int intResult = 0;
						StringBuffer sql = new StringBuffer();
						sql.append("SELECT S_FMPAYBILLDETAILNO.nextval as NO ");
						sql.append("FROM dual");
						PreparedStatement ps = session.connection()
								.prepareStatement(sql.toString());
						try {
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							intResult = rs.getInt("NO");
						}
						rs.close();
						} finally {
							ps.close();
						}
						return new Integer(intResult);
					}
				})).intValue();
	}

	@SneakyThrows
	public List getBankInfo() throws AppException {
		// The (+) outer joins keep bank accounts that have no budget agency or agent bank; for
		// such rows the agency and bank int fields become 0 through getInt and the string fields
		// null.
		return (List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List<FmBankInfoDTO> list = new ArrayList<FmBankInfoDTO>();
						StringBuffer sql = new StringBuffer();
						sql.append("select t.itemid bankaccountid,t.code bankaccountcode,");
						sql.append("t.name bankaccountname,");
						sql
								.append("s.itemid agencyid,s.code agencycode,s.name agencyname,");
						sql
								.append("s.superitemid superagencyid,s.isleaf agencyisleaf,");
						sql.append("s.levelno agencylevelno,");
						sql.append("r.itemid bankid,r.code bankcode, ");
						sql
								.append("r.name bankname,t.province,t.city from t_pubbankaccount t,t_pubagency s,t_pubbank r");
						sql
								.append(" where t.bdgagency=s.itemid(+) and t.agentbank=r.itemid(+)");

						PreparedStatement ps = session.connection()
								.prepareStatement(sql.toString());
						try {
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							FmBankInfoDTO dto = new FmBankInfoDTO();
							dto.setBankaccountid(rs.getInt("bankaccountid"));
							dto.setBankaccountcode(rs
									.getString("bankaccountcode"));
							dto.setBankaccountname(rs
									.getString("bankaccountname"));
							dto.setAgencyid(rs.getInt("agencyid"));
							dto.setAgencycode(rs.getString("agencycode"));
							dto.setAgencyname(rs.getString("agencyname"));
							dto.setSuperagencyid(rs.getInt("superagencyid"));
							dto.setAgencyisleaf(rs.getInt("agencyisleaf"));
							dto.setAgencylevelno(rs.getInt("agencylevelno"));
							dto.setBankid(rs.getInt("bankid"));
							dto.setBankcode(rs.getString("bankcode"));
							dto.setBankname(rs.getString("bankname"));
							dto.setCity(rs.getString("city"));
							dto.setProvince(rs.getString("province"));

							list.add(dto);
						}
						rs.close();
						} finally {
							ps.close();
						}
						return list;
					}
				});
	}

	/**
	 * 按条件查询付款单
	 * 
	 * @param acctSysId
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	@SneakyThrows
	public List queryFmPayBillDetailList(final int acctSysId,
			final List condition) throws AppException {
		
		return (List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List<FmPayBillDetailDTO> list = new ArrayList<FmPayBillDetailDTO>();
						Connection connection = session.connection();
						StringBuffer sql = new StringBuffer(
								"select * from t_fmpaybilldetail where ");
						if (condition != null) {
							// A converted condition string of three characters or fewer is
							// dropped, leaving only the acctsysid filter; a longer one is placed
							// directly before "acctsysid=" and so must end with its own connector.
							String str = SQLUtil.Collction2SQL(condition);
							if (str.length() > 3)
								sql.append(str);
						}
						sql.append("acctsysid=" + acctSysId);

						PreparedStatement ps = connection.prepareStatement(sql
								.toString());
						try {
						ResultSet rs = ps.executeQuery();
						// Only the listed columns are copied; every other DTO property keeps its
						// default value.
						while (rs.next()) {
							FmPayBillDetailDTO dto = new FmPayBillDetailDTO();
							dto.setAcctsysid(rs.getInt("acctsysid"));
							dto.setAmt(rs.getBigDecimal("amt"));
							dto.setBillids(rs.getString("billids"));
							dto.setCreatedate(rs.getString("createdate"));
							dto.setOutbankaccountid(rs
									.getInt("outbankaccountid"));
							dto.setRid(rs.getInt("rid"));
							dto.setPaydate(rs.getString("paydate"));
							dto.setPaytypeid(rs.getInt("paytypeid"));
							dto.setPurpose(rs.getString("purpose"));
							dto.setRecid(rs.getInt("recid"));
							dto.setUserid(rs.getInt("userid"));
							list.add(dto);
						}
						rs.close();
						} finally {
							ps.close();
						}
						return list;
					}
				});
	}

	/**
	 * 查询标志着支款单已经使用或者未使用的信息
	 * 
	 * @param acctSysId
	 *            转帐和汇兑凭证的标志
	 * @param where
	 *            追加的SQL条件
	 * @param useOrUnuse
	 *            0为查询未使用的支款单 1为使用的支款单
	 * @return
	 * @throws AppException
	 */
	@SneakyThrows
	public List queryFmPayBillDetailListByfFilter(final int acctSysId,
			final String where, final int useOrUnuse) throws AppException {
		// The inner select adds readable code-name labels for the account, both agencies and both
		// bank accounts through correlated scalar subqueries, each yielding null when its lookup
		// finds no row.
		return (List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List<FmPayBillDetailQueryDTO> list = new ArrayList<FmPayBillDetailQueryDTO>();
						Connection connection = session.connection();
						StringBuffer sql = new StringBuffer(1000);
						sql
								.append("select t.rid,t.paytypeid,t.userid,t.createdate,t.paydate,");
						sql
								.append("t.billids,t.amt,t.inpubbankacctid,t.outpubbankacctid,");
						sql
								.append("t.purpose,t.digest,t.detailaccountid,t.inagencyid,");
						sql
								.append("t.inbankaccountid,t.outagencyid,t.outbankaccountid,");
						sql
								.append("t.recid,t.acctsysid,t.acctname,t.inagencyname,");
						sql
								.append("t.outagencyname,t.outbankaccountname,t.inbankaccountname ");
						sql
								.append(" from (select t.*, ");
						sql
								.append(" (select s.acctcode||'-'||s.acctname from t_fmaccount s ");
						sql
								.append(" where s.acctid=t.detailaccountid) acctname, ");
						sql
								.append(" (select s.code||'-'||s.name from t_pubagency s ");
						sql
								.append(" where s.itemid=t.inagencyid) inagencyname, ");
						sql
								.append(" (select s.code||'-'||s.name from t_pubagency s ");
						sql
								.append(" where s.itemid=t.outagencyid) outagencyname, (select s.code||'-'||s.name from t_pubbankaccount s where s.itemid=t.outbankaccountid) outbankaccountname, (select s.code||'-'||s.name from t_pubbankaccount s where s.itemid=t.inbankaccountid) inbankaccountname from t_fmpaybilldetail t) t where acctsysid=?");
						
						// The extra where text lands after the first placeholder and before the
						// rid filter; it needs its own connector and must add no placeholders,
						// since only two parameters are bound below.
						if (where != null) {
							sql.append(where);
						}
						sql.append(" AND t.rid ");
						// With 0 the result keeps details whose rid has no feedback record for the
						// pay bill import type; with 1 it keeps those that have one.
						if (useOrUnuse == 0) {
							sql
									.append("NOT IN");
						} else if (useOrUnuse == 1) {
							sql
									.append(" IN");
						}
						sql.append(" ( SELECT BS.BSBILLID");
						sql
								.append(" FROM T_FMBSBILLFEEDBACK BS, T_FMRCEIPTIMPORTTABLE RT");
						sql
								.append(" WHERE BS.BSTYPEID = RT.ID AND RT.DATATABLECODE =?)");
						PreparedStatement ps = connection.prepareStatement(sql
								.toString());
						try {
						// Binding order follows the SQL text: acctsysid fills the outer filter,
						// then FmVoucherEnum.PAY_BSTYPE fills the DATATABLECODE test in the
						// subquery.
						ps.setInt(1, acctSysId);
						ps.setString(2, FmVoucherEnum.PAY_BSTYPE);
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							FmPayBillDetailQueryDTO dto = new FmPayBillDetailQueryDTO();
							dto.setAcctsysid(rs.getInt("acctsysid"));
							dto.setAmt(rs.getBigDecimal("amt"));
							dto.setBillids(rs.getString("billids"));
							dto.setCreatedate(rs.getString("createdate"));
							dto.setOutbankaccountid(rs
									.getInt("outbankaccountid"));
							dto.setRid(rs.getInt("rid"));
							dto.setPaydate(rs.getString("paydate"));
							dto.setPaytypeid(rs.getInt("paytypeid"));
							dto.setPurpose(rs.getString("purpose"));
							dto.setRecid(rs.getInt("recid"));
							dto.setUserid(rs.getInt("userid"));
							dto.setAcctname(rs.getString("acctname"));
							dto.setInagencyname(rs.getString("inagencyname"));
							dto
									.setInbankaccountname(rs
											.getString("inbankaccountname"));
							dto
									.setOutagencyname(rs
											.getString("outagencyname"));
							dto
									.setOutbankaccountname(rs
											.getString("outbankaccountname"));
							list.add(dto);
						}
						rs.close();
						} finally {
							ps.close();
						}
						return list;
					}
				});
	}

	/**
	 * 查找未使用的付款单信息
	 * 
	 * @param tableCodeInner
	 *            查询的表名
	 * @param Flight
	 *            未使用
	 * @param sqlDTOs
	 *            附加查询条件
	 * @throws AppException
	 */
	@SneakyThrows
	public List queryFmPayBillDetailListUnUsed(final String tableCodeInner,
			final int Flight, final List sqlDTOs) throws AppException {
		// A null or blank table code returns a new empty list without touching the database.
		if (null == tableCodeInner
				|| "".equals(tableCodeInner.trim()))
			return new ArrayList();
		return (List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List list = new ArrayList();
						Connection connection = session.connection();
						StringBuffer sql = new StringBuffer(1000);
						// tableCodeInner is used twice: concatenated as the source table name and
						// bound below as the tablecodeinner value, so one string both names the
						// table and picks its import rows.
						sql.append("SELECT A.* FROM ").append(tableCodeInner);
						// Keeps source rows whose RID has no feedback record from an import row of
						// this table with ATTRIBUTE1 '03', counting only feedback whose bill id is
						// also a payment bill detail rid.
						sql.append(" A WHERE NOT EXISTS");
						sql.append(" (SELECT /*hash_aj*/ b.bsbillid FROM");
						sql.append("  T_FMBSBILLFEEDBACK B, T_FMRCEIPTIMPORTTABLE R");
						sql.append(" ,t_fmpaybilldetail d");
						sql.append(" WHERE  B.BSTYPEID = R.ID");
						sql.append(" AND R.ATTRIBUTE1 = '03'");
						sql.append(" AND r.tablecodeinner=?");
						sql.append(" AND a.RID =b.bsbillid");
						sql.append(" AND  b.bsbillid=d.rid)");
						// Also requires the RID to exist in t_fmpaybilldetail, so source rows
						// without a matching detail are left out.
						sql.append(" AND EXISTS (");
						sql.append(" SELECT /*hash_aj*/rid FROM t_fmpaybilldetail");
						sql.append(" WHERE rid=a.RID");
						// The converted conditions are joined with AND inside this EXISTS
						// subquery, so they filter t_fmpaybilldetail columns rather than the
						// source table's.
						if (sqlDTOs != null && !sqlDTOs.isEmpty()) {
							String str = SQLUtil.Collction2SQL(sqlDTOs);
							sql.append(" AND ").append(str);
						}
						sql.append(")");

						PreparedStatement ps = connection.prepareStatement(sql
								.toString());
						try {
						ps.setString(1, tableCodeInner);
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							// Each row becomes a map built by the inherited getHashMapByReS; the
							// puts below replace whatever it held under those three keys.
							Map map = getHashMapByReS(rs);
							// 以下字段不带值返回
							map.put("dacctid", null);
							map.put("cacctid", null);
							map.put("detaildigest", null);
							list.add(map);
						}

						rs.close();
						} finally {
							ps.close();
						}
						return list;
					}
				});
	}

	public List findFmPayBillDetailsByType(int fmPayBillDetailTypeId) {
		// The type id is bound as a named parameter, so the HQL text stays fixed for every call.
		String hql = "from FmPayBillDetailDTO where paytypeid =:paytypeid";
		return super.findByNamedParam(hql, "paytypeid", new Integer(
				fmPayBillDetailTypeId));
	}

	public int checkStatusOfPayDetail(FmPayBillDetailDTO dto) {
		// Reads the status already held by the DTO; no query is run.
		return dto.getStatus();
	}

	@SneakyThrows
	public List getBankInfoByType(final String type) throws AppException {
		return (List) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						List list = new ArrayList();
						Connection connection = session.connection();
						StringBuffer sql = new StringBuffer(1000);
						sql.append("select t.type,t.itemid bankaccountid,");
						sql.append("t.code bankaccountcode,");
						sql
								.append("t.name bankaccountname,s.itemid agencyid,s.code agencycode,");
						sql
								.append("s.name agencyname,s.superitemid superagencyid,s.isleaf agencyisleaf,");
						sql.append("s.levelno agencylevelno,");
						sql
								.append("r.itemid bankid,r.code bankcode, r.name bankname,");
						sql
								.append("t.province,t.city from t_pubbankaccount t,t_pubagency s,t_pubbank r");
						sql
								.append(" where t.bdgagency=s.itemid(+) and t.agentbank=r.itemid(+)");
						// With a null or empty type every account is returned; otherwise the whole
						// string is bound as the single value inside in(?), so it matches exactly
						// one TYPE value.
						if (type != null && !type.equals("")) {
							sql.append(" and t.type in(?)");
						}
						PreparedStatement ps = connection.prepareStatement(sql
								.toString());
						try {
						// The same test as above guards the binding, so the placeholder is bound
						// exactly when it was added to the SQL.
						if (type != null && !type.equals("")) {
							ps.setString(1, type);
						}
						ResultSet rs = ps.executeQuery();
						while (rs.next()) {
							FmBankInfoDTO dto = new FmBankInfoDTO();
							dto.setType(rs.getInt("type"));
							dto.setBankaccountid(rs.getInt("bankaccountid"));
							dto.setBankaccountcode(rs
									.getString("bankaccountcode"));
							dto.setBankaccountname(rs
									.getString("bankaccountname"));
							dto.setAgencyid(rs.getInt("agencyid"));
							dto.setAgencycode(rs.getString("agencycode"));
							dto.setAgencyname(rs.getString("agencyname"));
							dto.setSuperagencyid(rs.getInt("superagencyid"));
							dto.setAgencyisleaf(rs.getInt("agencyisleaf"));
							dto.setAgencylevelno(rs.getInt("agencylevelno"));
							dto.setBankid(rs.getInt("bankid"));
							dto.setBankcode(rs.getString("bankcode"));
							dto.setBankname(rs.getString("bankname"));
							dto.setCity(rs.getString("city"));
							dto.setProvince(rs.getString("province"));
							list.add(dto);
						}
						rs.close();
						} finally {
							ps.close();
						}
						return list;
					}
				});
	}

	/**
	 * The cache refresh runs after the write so later findAll calls see the new rows.
	 */
	public void saveFmBankAcctInfos(List fmBankAcctInfoDtoList) {
		super.saveAll(fmBankAcctInfoDtoList);
		refreshAllFmBankAcctInfo();
	}

	public void updateFmBankAcctInfos(List fmBankAcctInfoDtoList) {
		super.saveOrUpdateAll(fmBankAcctInfoDtoList);
		refreshAllFmBankAcctInfo();
	}

	public void deleteFmBankAcctInfos(List fmBankAcctInfoDtoList) {
		super.deleteAll(fmBankAcctInfoDtoList);
		refreshAllFmBankAcctInfo();
	}

	public List findAllFmBankAcctInfos() {
		// On a miss the cache is loaded and read again; if the table is empty the entry stays
		// unset and an empty list is returned. Otherwise the result is a new list copied from the
		// cached values, in HashMap order.
		Map cachedData = (Map) super.getCache().get(FMBANKACCTINFO_MAP);
		if (ValidateFmVoucherUtil.isNullOrEmpty(cachedData)) {
			this.loadAllFmBankAcctInfo();
			cachedData = (Map) super.getCache().get(FMBANKACCTINFO_MAP);
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(cachedData))
			return new ArrayList();

		return new ArrayList(cachedData.values());
	}

	public Map findAllFmBankAcctInfo() {

		// Unlike findAllFmBankAcctInfos, this hands back the cached map itself, or null or empty
		// when nothing could be loaded; a caller that modifies it modifies the shared cache entry.
		Map cachedData = (Map) super.getCache().get(FMBANKACCTINFO_MAP);

		if (ValidateFmVoucherUtil.isNullOrEmpty(cachedData)) {
			this.loadAllFmBankAcctInfo();
			cachedData = (Map) super.getCache().get(FMBANKACCTINFO_MAP);
		}
		return cachedData;

	}

	/**
	 * Synchronized so concurrent cache misses load once: a second caller waits, then finds the
	 * filled entry and returns. An empty table leaves the entry unset, so the next reader tries
	 * the load again.
	 */
	private synchronized void loadAllFmBankAcctInfo() {
		if (!ValidateFmVoucherUtil.isNullOrEmpty((Map) super.getCache().get(
				FMBANKACCTINFO_MAP)))
			return;

		List fmBankAcctInfoDtoList = super
				.find("from FmPaybillAcctInfoDTO ");
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmBankAcctInfoDtoList))
			return;

		Map cachedFmBankAcctInfoDto = new HashMap();

		for (Iterator i = fmBankAcctInfoDtoList.iterator(); i.hasNext();) {
			FmPaybillAcctInfoDTO fmPaybillAcctInfoDTO = (FmPaybillAcctInfoDTO) i
					.next();
			// Keyed by bank account number; when two rows share a number, the later one in query
			// order replaces the earlier.
			cachedFmBankAcctInfoDto.put(fmPaybillAcctInfoDTO.getBankacctno(),
					fmPaybillAcctInfoDTO);
		}

		super.getCache().put(FMBANKACCTINFO_MAP, cachedFmBankAcctInfoDto);
	}

	private synchronized void refreshAllFmBankAcctInfo() {
		// Clearing first is needed because loadAllFmBankAcctInfo returns early while the entry is
		// non-empty. A finder that reads the cleared entry meanwhile calls load, which blocks on
		// the same lock until this refresh finishes and then sees the new map.
		super.getCache().put(FMBANKACCTINFO_MAP, null);
		loadAllFmBankAcctInfo();
	}

	@SneakyThrows
	public String findBillidsMax(final int AcctSysTypeID) {
		return (String) execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sql = new StringBuffer();
						// MAX without GROUP BY always yields one row, so the method returns null,
						// not the empty string, when no detail has this acctsysid.
						sql.append("select max(billids) billids from "
								+ "T_FmPayBillDetail" + " where acctsysid="
								+ AcctSysTypeID);
						PreparedStatement ps = session.connection()
								.prepareStatement(sql.toString());
						String maxBillIds = "";
						try {
						ResultSet rs = ps.executeQuery();
						if (rs.next()) {
							maxBillIds = rs.getString(1);
						}
						rs.close();
						} finally {
							ps.close();
						}
						return maxBillIds;
					}
				});
	}

	/**
	 * 付款单重新编号
	 * 
	 * @param detailid
	 */
	@SneakyThrows
	public void updateFmPayBillDetailBillids(final String detailid) {
		// Returns without calling the database when ValidateFmVoucherUtil.isNullOrEqualsEmpty
		// accepts detailid.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(detailid)) {
			return;
		}
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Runs the stored procedure pkg_chkvchno.resetfmpaybilldetailbillids with detailid
				// as its only argument; the statement is closed in finally whether or not the call
				// throws.
				CallableStatement cs = session.connection().prepareCall(
						"{call pkg_chkvchno.resetfmpaybilldetailbillids(?)}");
				try {
				cs.setString(1, detailid);
				cs.executeUpdate();
				} finally {
					cs.close();
				}
				return null;
			}

		});
	}

	/**
	 * 填制付款单
	 */
	public void createFmpayBillDetails(List fmPayBillDetailDTOList) {
		// Saves the whole list through the inherited saveAll; unlike the bank account writes, no
		// cache entry is refreshed.
		super.saveAll(fmPayBillDetailDTOList);
	}

	/**
	 * 修改付款单
	 */
	public void updateFmpayBillDetails(List fmPayBillDetailDTOList) {
		super.saveOrUpdateAll(fmPayBillDetailDTOList);
	}

	/**
	 * 删除付款单
	 */
	public void deleteFmpayBillDetails(List fmPayBillDetailDTOList) {
		super.saveOrUpdateAll(fmPayBillDetailDTOList);
	}

	/**
	 * 查询付款单
	 */
	public List findPayDetail(int acct, int status, String where)
			throws AppException {
		List list = new ArrayList();
		String tHql = "from FmPayBillDetailDTO t where t.acctsysid=";
		tHql += acct;
		// status is appended as a literal number, and the where text follows it directly, so it
		// needs its own leading connector such as " and ...".
		tHql += " and t.status = " + status;
		if (null != where) tHql += where;
		list = super.find(tHql);
		if (list == null) {
			return null;
		}
		return list;
	}

	@SneakyThrows
	public void UpdatePrintStatus(final int payID) throws AppException {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// Sets status to 3 for the given rid; an unknown rid updates no row and raises no
				// error, since the update count is not checked.
				StringBuffer sql = new StringBuffer(
						"update t_fmpaybilldetail t set t.status = 3 where t.rid =?");
				PreparedStatement ps = session.connection().prepareStatement(
						sql.toString());
				try {
				ps.setInt(1, payID);
				ps.executeUpdate();
				} finally {
					ps.close();
				}
				return null;
			}

		});
	}
}
