/*
 * Reads and writes general-ledger vouchers and their records by combining inherited Hibernate
 * entity calls with raw JDBC run inside HibernateCallback blocks on the session connection. Most
 * lookups read the current voucher and record tables first and fall back to history tables whose
 * names come from the account-system-type DTO. The revert methods copy a bill's rows from the bdg
 * backup tables into the current tables before a bill-based lookup, so the lookup finds them
 * there. The dictionary service set through setDicService supplies account node names and DC item
 * ids, and many methods pass failures up unchanged through rethrow.
 */
package gov.calridor.fasp.fm.vch.vch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dao.GLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 管理支凭证信息保存、编辑、删除、查询、共用的方法。
 * 
 */
public class FmVoucherServerDAO extends CommonHibernateDAOSupport implements
		IFmVoucherServerDAO {

	/**
	 * Dictionary service used for account node lookups and DC item ids; it stays null until
	 * setDicService is called, so findGLVoucher by bill and the bill-based record lookups need it
	 * injected first.
	 */
	private IDictionaryService dicService;

	public FmVoucherServerDAO() {
		super();
	}

	/**
	 * 保存总账凭证Hibernate实体到数据库。
	 * 
	 * @param voucherEntity
	 *            总账凭证Hibernate实体
	 * @return GLVoucherDTO 新增的总账凭证
	 * @throws AppException
	 *             如果新增凭证时数据库抛出异常。
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO voucherEntity)
			throws AppException {
		// The same instance passed in is returned, so the caller's object and the return value are
		// one object.
		this.save(voucherEntity);
		return voucherEntity;
	}

	public void deleteGLVoucher(GLVoucherDTO vchEntity) throws AppException {
		// Only the record collection is deleted and then detached by setting it to null; the
		// voucher row itself is left in place, and a caller reusing the entity sees no records.
		this.deleteAll(vchEntity.getRecords());
		vchEntity.setRecords(null);
	}

	/**
	 * 根据凭证业务类型和业务凭证id（billid或billids）查询凭证及其分录。
	 * 
	 * @param voucher
	 *            凭证值对象
	 * @return List 凭证Hibernate实体列表。
	 * @throws AppException
	 */
	public List findGLVoucher(final VoucherDTO voucher) throws AppException {
		try {
			// Flushing and clearing first writes pending session changes before the JDBC reads
			// below and empties the session, so later loads start fresh.
			this.flush();
			this.clear();
			// 如果凭证所对应的billid或billids的记录不存在于当前表，需要从备份记录中将凭证相应的信息复制回当前表中。

			revertGLDataIfMoved2bdg(voucher);

			// Voucher query: billids is used whenever it is non-empty, otherwise billid converted
			// to a string; vchtypeid is always the first parameter.
			List vchList = executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					StringBuffer sql = new StringBuffer(
							"SELECT /*+rule*/* FROM t_glvoucher t WHERE t.vchtypeid =? and t.");
					if (StringUtils.isNotEmpty(voucher.getBillids())) {

						sql.append("billids=?");
					} else{
						sql.append("billid=?");
					}

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					ps.setInt(1, voucher.getVchtypeid());
					if (StringUtils.isNotEmpty(voucher.getBillids())) {
						ps.setString(2, voucher.getBillids());
					} else {
						ps.setString(2, String.valueOf(voucher.getBillid()));
					}
					rs = ps.executeQuery();
					List voucherList = new ArrayList();
					while (rs.next()) {
						voucherList.add(newGLVoucher(rs));
					}
					rs.close();
					ps.close();
					return voucherList;
				}
			});

			// Record query picks its column the other way round: billid when it is positive,
			// otherwise billids. With billid 5 and billids "A" both set, vouchers are matched on
			// billids = 'A' while records are matched on billid = '5'.
			List recordList = executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					StringBuffer sql = new StringBuffer(
							"SELECT /*+rule*/* FROM t_glRecord t WHERE t.vchtypeid =? and t.");
					sql.append(voucher.getBillid() > 0 ? "billid=?"
							: "billids=?");
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					ps.setInt(1, voucher.getVchtypeid());
					ps.setString(
							2,
							(voucher.getBillid() > 0 ? java.lang.String
									.valueOf(voucher.getBillid()) : voucher
									.getBillids()));

					rs = ps.executeQuery();
					List voucherList = new ArrayList();
					while (rs.next()) {
						voucherList.add(newGLRecord(rs));
					}
					rs.close();
					ps.close();
					return voucherList;
				}
			});

			// Each voucher gets its account node resolved through the dictionary into an
			// EnumItemDTO, then the subset of recordList whose vchid equals its own; records whose
			// vchid matches no loaded voucher are attached nowhere, and the matching is a nested
			// scan costing vouchers times records.
			for (Iterator it = vchList.iterator(); it.hasNext();) {
				GLVoucherDTO vchdtoItem = (GLVoucherDTO) it.next();
				// 获取并设置科目信息。
				CommonElementDTO elementInfo = this.dicService.findElementInfo(
						"ACCOUNTNODE", vchdtoItem.getAccountnode());
				EnumItemDTO item = new EnumItemDTO();
				item.setItemid(vchdtoItem.getAccountnode());
				item.setCode(elementInfo.getCode().toString());
				item.setName(elementInfo.getName());

				vchdtoItem.setAcctnode(item);

				// 设置凭证对应的记录信息。
				List glRecordList = new ArrayList();
				for (Iterator itRecord = recordList.iterator(); itRecord
						.hasNext();) {
					GLRecordDTO glRecord = (GLRecordDTO) itRecord.next();
					if (glRecord.getVchid() == vchdtoItem.getVchid()) {
						glRecordList.add(glRecord);
					}
				}
				vchdtoItem.addRecords(glRecordList);
			}
			return vchList;
		} catch (Throwable t) {
			// rethrow passes the original Throwable on unchanged, whether checked or not.
			throw rethrow(t);
		}
	}

	/**
	 * 如果凭证所对应的billid或billids的记录不存在于当前表，需要从备份记录中将凭证相应的信息复制回当前表中。
	 * 
	 * @param vchDTO
	 *            凭证值对象
	 */
	private void revertGLDataIfMoved2bdg(VoucherDTO vchDTO) {
		try {
			// One WHERE fragment serves the count and both INSERT statements. Quotes in billids
			// are doubled, so a'b is written as billids='a''b'; otherwise billid is inlined as a
			// number, for example billid=42.
			final StringBuffer extrasql = new StringBuffer();
			if (StringUtils.isNotEmpty(vchDTO.getBillids())) {
				extrasql.append("billids='").append(
						vchDTO.getBillids().replace("'", "''")).append("'");
			} else {
				extrasql.append("billid=").append(
						java.lang.String.valueOf(vchDTO.getBillid()));
			}

			// The NOT EXISTS subquery is not tied to the outer row, so the count is zero whenever
			// the current voucher table already holds any voucher for the same bill; that is what
			// keeps a second copy from being inserted.
			Integer count = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					Integer C = new Integer(0);
					StringBuffer sql = new StringBuffer(
							"SELECT COUNT(vchid) FROM t_glvoucherbdg WHERE NOT EXISTS (SELECT * FROM t_glvoucher WHERE ");
					sql.append(extrasql.toString()).append(") and ");
					sql.append(extrasql.toString());
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					rs = ps.executeQuery();
					// COUNT returns a single row; the loop keeps its value.
					while (rs.next()) {
						C = new Integer(rs.getInt(1));
					}
					rs.close();
					ps.close();
					return C;
				}
			});
			 
			// Zero means nothing to restore, or the bill is already in the current table, so no
			// INSERT runs.
			if (count.intValue() == 0) {
				return;
			}
				
			// Voucher columns are listed explicitly in the same order on both sides, so
			// T_GLVOUCHERBDG needs these columns but not the same layout.
			final StringBuffer updateGLVoucher = new StringBuffer();
			updateGLVoucher.append("INSERT INTO T_GLVOUCHER ");
			updateGLVoucher
					.append("(VCHID, VCHTYPEID, BILLID, ACCOUNTNODE, GROUPNO, LOGID, ACCTSYSTYPE, VCHCLSID,");
			updateGLVoucher
					.append("ACCTYEAR, TERM, ACCTDATE, VCHNO, APPENUM, CREATER, CREATETIME, AUDITOR, AUDITTIME,");
			updateGLVoucher
					.append("POSTER, POSTTIME, STATUS, VCHATTR, NEWVCHID, CHARGEOFF, TIMESTAMP, REMARK, AUTOVCHNO, BILLIDS, PAYNO, clearbank,clearbankaccount )");
			updateGLVoucher.append("SELECT ");
			updateGLVoucher
					.append("VCHID, VCHTYPEID, BILLID, ACCOUNTNODE, GROUPNO, LOGID, ACCTSYSTYPE, VCHCLSID,");
			updateGLVoucher
					.append("ACCTYEAR, TERM, ACCTDATE, VCHNO, APPENUM, CREATER, CREATETIME, AUDITOR, AUDITTIME,");
			updateGLVoucher
					.append("POSTER, POSTTIME, STATUS, VCHATTR, NEWVCHID, CHARGEOFF, TIMESTAMP, REMARK, AUTOVCHNO, BILLIDS, PAYNO, clearbank,clearbankaccount ");
			updateGLVoucher.append("FROM T_GLVOUCHERBDG WHERE ").append(
					extrasql.toString());
			
			// The record copy uses SELECT * without a column list, which relies on t_glrecordbdg
			// having the same columns in the same order as t_glrecord.
			final StringBuffer updateGLRecord = new StringBuffer();
			updateGLRecord
					.append("INSERT INTO t_glrecord SELECT * FROM t_glrecordbdg WHERE ")
					.append(extrasql.toString());
			
			// Vouchers are copied before their records, both in one callback on the same
			// connection.
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					Object result = null;
					// 复制总账凭证表数据。
					PreparedStatement ps = connection.prepareStatement(SQLParser.appendUserPrefix(updateGLVoucher.toString()));
					ps.execute();

					// 复制总账分录表数据。
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(updateGLRecord.toString()));
					ps.execute();
					ps.close();
					return result;
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 从结果集中获取总账分录Hibernate实体。
	 * 
	 * @param rs
	 *            包含总账分录信息的结果集。
	 * @return GLRecordDTO 总账分录Hibernate实体。
	 * @throws SQLException
	 */
	protected GLRecordDTO newGLRecord(ResultSet rs) throws SQLException {
		// Maps one row by column label. JDBC getInt yields 0 for SQL NULL while getString and
		// getBigDecimal yield null, so absent numeric ids read as 0. Every label read here must
		// exist in the result set, or getInt throws SQLException, which is why callers select all
		// columns from record tables.
		GLRecordDTO glRecord = new GLRecordDTO();
		glRecord.setAccount(rs.getInt("ACCOUNT"));
		glRecord.setAcctdate(rs.getString("ACCTDATE"));
		glRecord.setAcctseq(rs.getInt("ACCTSEQ"));
		glRecord.setAcctseqsub(rs.getInt("ACCTSEQSUB"));
		glRecord.setAcctsystype(rs.getInt("ACCTSYSTYPE"));
		glRecord.setAcctyear(rs.getInt("ACCTYEAR"));
		glRecord.setAdmcharge(rs.getInt("ADMCHARGE"));
		glRecord.setAgentbank(rs.getInt("AGENTBANK"));
		glRecord.setAmt(rs.getBigDecimal("AMT"));
		glRecord.setBdgagency(rs.getInt("BDGAGENCY"));
		glRecord.setBdgallow(rs.getInt("BDGALLOW"));
		glRecord.setBdgdocno(rs.getInt("BDGDOCNO"));
		glRecord.setBdglevel(rs.getInt("BDGLEVEL"));
		glRecord.setBdgmanagedivision(rs.getInt("BDGMANAGEDIVISION"));
		glRecord.setBdgversion(rs.getInt("BDGVERSION"));
		glRecord.setBdgyear(rs.getInt("BDGYEAR"));
		glRecord.setBillcode(rs.getString("BILLCODE"));
		glRecord.setBillid(rs.getInt("BILLID"));
		glRecord.setBusinesstype(rs.getInt("BUSINESSTYPE"));
		glRecord.setCharginginstitution(rs.getInt("CHARGINGINSTITUTION"));
		glRecord.setCoaid(rs.getInt("COAID"));
		glRecord.setCtrlid(rs.getInt("CTRLID"));
		glRecord.setCtrltypeid(rs.getInt("CTRLTYPEID"));
		glRecord.setCurrency(rs.getInt("CURRENCY"));
		glRecord.setCyamt(rs.getBigDecimal("CYAMT"));
		glRecord.setDc(rs.getInt("DC"));
		glRecord.setDepartmentdivision(rs.getInt("DEPARTMENTDIVISION"));
		glRecord.setDigest(rs.getString("DIGEST"));
		glRecord.setElement01(rs.getInt("ELEMENT01"));
		glRecord.setElement02(rs.getInt("ELEMENT02"));
		glRecord.setElement03(rs.getInt("ELEMENT03"));
		glRecord.setElement04(rs.getInt("ELEMENT04"));
		glRecord.setElement05(rs.getInt("ELEMENT05"));
		glRecord.setElement06(rs.getInt("ELEMENT06"));
		glRecord.setElement07(rs.getInt("ELEMENT07"));
		glRecord.setElement08(rs.getInt("ELEMENT08"));
		glRecord.setElement09(rs.getInt("ELEMENT09"));
		glRecord.setElement10(rs.getInt("ELEMENT10"));
		glRecord.setElement11(rs.getInt("ELEMENT11"));
		glRecord.setElement12(rs.getInt("ELEMENT12"));
		glRecord.setElement13(rs.getInt("ELEMENT13"));
		glRecord.setElement14(rs.getInt("ELEMENT14"));
		glRecord.setElement15(rs.getInt("ELEMENT15"));
		glRecord.setElement16(rs.getInt("ELEMENT16"));
		glRecord.setElement17(rs.getInt("ELEMENT17"));
		glRecord.setElement18(rs.getInt("ELEMENT18"));
		glRecord.setElement19(rs.getInt("ELEMENT19"));
		glRecord.setElement20(rs.getInt("ELEMENT20"));
		glRecord.setExecutemethod(rs.getInt("EXECUTEMETHOD"));
		glRecord.setExpeconormic(rs.getInt("EXPECONORMIC"));
		glRecord.setExpfunc(rs.getInt("EXPFUNC"));
		glRecord.setFundsource(rs.getInt("FUNDSOURCE"));
		glRecord.setFundtype(rs.getInt("FUNDTYPE"));
		glRecord.setGatheringbankaccount(rs.getInt("GATHERINGBANKACCOUNT"));
		glRecord.setIncome(rs.getInt("INCOME"));
		glRecord.setIncomeexpmanage(rs.getInt("INCOMEEXPMANAGE"));
		glRecord.setIndexlevel(rs.getInt("INDEXLEVEL"));
		glRecord.setLinkctrlid(rs.getInt("LINKCTRLID"));
		glRecord.setMainbody(rs.getInt("MAINBODY"));
		glRecord.setManagementtype(rs.getInt("MANAGEMENTTYPE"));
		glRecord.setMonth(rs.getInt("MONTH"));
		glRecord.setNewctrl(rs.getInt("NEWCTRL"));
		glRecord.setObjectid(rs.getInt("OBJECTID"));
		glRecord.setPaymentbankaccount(rs.getInt("PAYMENTBANKACCOUNT"));
		glRecord.setPaytype(rs.getInt("PAYTYPE"));
		glRecord.setProgram(rs.getInt("PROGRAM"));
		glRecord.setProgramtype(rs.getInt("PROGRAMTYPE"));
		glRecord.setProporlevel(rs.getInt("PROPORLEVEL"));
		glRecord.setRate(rs.getBigDecimal("RATE"));
		glRecord.setRecid(rs.getInt("RECID"));
		glRecord.setRemark(rs.getString("REMARK"));
		glRecord.setSettlemode(rs.getInt("SETTLEMODE"));
		glRecord.setSupplier(rs.getInt("SUPPLIER"));
		glRecord.setTerm(rs.getInt("TERM"));
		glRecord.setText1(rs.getString("TEXT1"));
		glRecord.setText10(rs.getString("TEXT10"));
		glRecord.setText2(rs.getString("TEXT2"));
		glRecord.setText3(rs.getString("TEXT3"));
		glRecord.setText4(rs.getString("TEXT4"));
		glRecord.setText5(rs.getString("TEXT5"));
		glRecord.setText6(rs.getString("TEXT6"));
		glRecord.setText7(rs.getString("TEXT7"));
		glRecord.setText8(rs.getString("TEXT8"));
		glRecord.setText9(rs.getString("TEXT9"));
		glRecord.setUserid(rs.getInt("USERID"));
		glRecord.setVchid(rs.getInt("VCHID"));
		glRecord.setVchidsrc(rs.getInt("VCHIDSRC"));
		glRecord.setVchtypeid(rs.getInt("VCHTYPEID"));
		glRecord.setBillids(rs.getString("BILLIDS"));
		glRecord.setObjectids(rs.getString("OBJECTIDS"));
		glRecord.setLinkaccount(rs.getInt("Linkaccount"));

		glRecord.setRefaccount(rs.getInt("refaccount"));
		glRecord.setRefbdgagency(rs.getInt("refbdgagency"));
		glRecord.setRefelement(rs.getInt("refelement"));
		glRecord.setRefexpfunc(rs.getInt("refexpfunc"));
		glRecord.setRefprogram(rs.getInt("refprogram"));
		glRecord.setPrepaytag(rs.getInt("prepaytag"));
		glRecord.setSourcetag(rs.getInt("sourcetag"));

		glRecord.setExpbyincflag(rs.getInt("expbyincflag"));
		glRecord.setDetailaccount(rs.getInt("detailaccount"));
		glRecord.setPayno(rs.getInt("payno"));
		glRecord.setClearbank(rs.getInt("clearbank"));
		glRecord.setClearbankaccount(rs.getInt("clearbankaccount"));

		return glRecord;
	}

	/**
	 * 从结果集中获取总账凭证Hibernate实体。
	 * 
	 * @param rs
	 *            包含总账凭证信息的结果集。
	 * @return GLVoucherDTO 总账凭证Hibernate实体。
	 * @throws SQLException
	 */
	protected GLVoucherDTO newGLVoucher(ResultSet rs) throws SQLException {
		// Same label-based mapping for a voucher row; createvch must be present in the result set,
		// while PAYNO, CLEARBANK and CLEARBANKACCOUNT, which the restore copy carries, are not
		// read into the DTO.
		GLVoucherDTO glVoucher = new GLVoucherDTO();
		glVoucher.setAccountnode(rs.getInt("ACCOUNTNODE"));
		glVoucher.setAcctdate(rs.getString("ACCTDATE"));
		glVoucher.setAcctsystype(rs.getInt("ACCTSYSTYPE"));
		glVoucher.setAcctyear(rs.getInt("ACCTYEAR"));
		glVoucher.setAppenum(rs.getInt("APPENUM"));
		glVoucher.setAuditor(rs.getInt("AUDITOR"));
		glVoucher.setAudittime(rs.getString("AUDITTIME"));
		glVoucher.setAutovchno(rs.getInt("AUTOVCHNO"));
		glVoucher.setBillid(rs.getInt("BILLID"));
		glVoucher.setChargeoff(rs.getInt("CHARGEOFF"));
		glVoucher.setCreater(rs.getInt("CREATER"));
		glVoucher.setCreatetime(rs.getString("CREATETIME"));
		glVoucher.setGroupno(rs.getInt("GROUPNO"));
		glVoucher.setLogid(rs.getInt("LOGID"));
		glVoucher.setNewvchid(rs.getInt("NEWVCHID"));
		glVoucher.setPoster(rs.getInt("POSTER"));
		glVoucher.setPosttime(rs.getString("POSTTIME"));
		glVoucher.setRemark(rs.getString("REMARK"));
		glVoucher.setStatus(rs.getInt("STATUS"));
		glVoucher.setTerm(rs.getInt("TERM"));
		glVoucher.setTimestamp(rs.getInt("TIMESTAMP"));
		glVoucher.setVchattr(rs.getInt("VCHATTR"));
		glVoucher.setVchclsid(rs.getInt("VCHCLSID"));
		glVoucher.setVchid(rs.getInt("VCHID"));
		glVoucher.setVchno(rs.getInt("VCHNO"));
		glVoucher.setVchtypeid(rs.getInt("VCHTYPEID"));
		glVoucher.setBillids(rs.getString("BILLIDS"));
		glVoucher.setCreatevch(rs.getInt("createvch"));
		return glVoucher;
	}

	/**
	 * 根据凭证id查询凭证。
	 * 
	 * @param vchId
	 *            凭证id
	 * @param dto
	 *            帐户类型值对象
	 * @return GLVoucherDTO 凭证Hibernate实体，如果不存在则为null。
	 */
	public GLVoucherDTO findGLVoucher(final int vchId, FmAccountSystemTypeDTO dto) {
		try {
			java.sql.Connection connection = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			// The log entry is written before the range check, so out-of-range ids are logged too.
			DTOLogger.log("GL", "findGLVoucher(vchid=" + vchId + ",acctSysType="
					+ dto + ")", GLVoucherDAO.class);

			// Ids above this bound return null before any query is made.
			if (vchId > 0x3b9ac9ff) {
				return null;
			}

			// Current table first; vchId is an int, so inlining it puts only digits into the SQL.
			List vouchers = executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					StringBuffer sql = new StringBuffer(
							"select * from T_GLVoucher where vchid=")
							.append(vchId);
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					rs = ps.executeQuery();
					List voucherList = new ArrayList();
					while (rs.next()) {
						voucherList.add(newGLVoucher(rs));
					}
					rs.close();
					ps.close();
					return voucherList;
				}
			});

			GLVoucherDTO entity;
			// Nothing in T_GLVoucher: fall back to the history voucher table named by the DTO and
			// map the first row's column map onto GLVoucherDTO through DTOUtil; further rows with
			// the same vchid are ignored.
			if (vouchers == null || vouchers.isEmpty()) {
				// 当前凭证表中无记录，到历史记录中查询。

				StringBuffer sql = new StringBuffer();
				sql.append("SELECT * FROM ")
						.append(dto.getHistoryvchtable())
						.append(" WHERE vchid=")
						.append(vchId);
				List voucherList = this.executeQuery(sql.toString(), null);

				if (voucherList != null && !voucherList.isEmpty()) {
					entity = (GLVoucherDTO) DTOUtil.HashMap2Object(
							(HashMap) voucherList.get(0), GLVoucherDTO.class);

					// 获取凭证下面的记录。
					sql = new StringBuffer();
					sql.append("SELECT * FROM ")
							.append(dto.getHistoryrectable())
							.append(" WHERE vchid=").append(vchId);
					List recordList = this.executeQuery(sql.toString(), null);

					List glRecordList = new ArrayList();
					// Records are set only when the history record table returns at least one row;
					// otherwise the entity keeps whatever record collection a new GLVoucherDTO
					// starts with.
					if (recordList != null && !recordList.isEmpty()) {
						for (Iterator it = recordList.iterator(); it.hasNext();) {
							HashMap record = (HashMap) it.next();
							GLRecordDTO glRecord = (GLRecordDTO) DTOUtil
									.HashMap2Object(record, GLRecordDTO.class);

							glRecordList.add(glRecord);
						}
						entity.setRecords(glRecordList);
					}
				} else {
					// Neither the current nor the history table has the voucher.
					return null;
				}
			} else {
				// 当前凭证表中记录。

				entity = (GLVoucherDTO) vouchers.get(0);
				// 获取子表信息
				findGLRecords(entity);
			}
			return entity;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 根据凭证获取凭证分录。
	 * 
	 * @param vch
	 *            总账凭证Hibernate实体。
	 * @throws HibernateException
	 */
	public void findGLRecords(final GLVoucherDTO vch) {
		try {
			// Loads the voucher's records by its vchid and replaces the voucher's record list with
			// the result, an empty list when there are none.
			List records = executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					StringBuffer sql = new StringBuffer(
							"select * from T_GLRecord where vchid = ").append(
							vch.getVchid());

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
					rs = ps.executeQuery();
					List recordList = new ArrayList();
					while (rs.next()) {
						recordList.add(newGLRecord(rs));
					}
					rs.close();
					ps.close();
					return recordList;
				}
			});

			vch.setRecords(records);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 根据ctrlId和ctrlTypeId从分录表中获取总账分录Hibernate实体。
	 * 
	 * @param ctrlId
	 *            请求控制点id。
	 * @param ctrlTypeId
	 *            请求控制类型id。
	 * @return List 总账分录Hibernate实体列表。
	 * @throws HibernateException
	 */
	public List findGLRecords(final int ctrlId, final int ctrlTypeId) {
		try {
			// For each matching record a second statement loads its voucher by vchid, so n records
			// cost n+1 queries; the outer ResultSet stays open while the inner statements run on
			// the same connection.
			return executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					ps = connection.prepareStatement(SQLParser.appendUserPrefix("select * from T_GLRecord where ctrlid = ? and ctrltypeid=?"));
					ps.setInt(1, ctrlId);
					ps.setInt(2, ctrlTypeId);

					rs = ps.executeQuery();
					List recordList = new ArrayList();
					while (rs.next()) {

						GLRecordDTO glRecord = newGLRecord(rs);

						PreparedStatement voucherPs = connection.prepareStatement(SQLParser.appendUserPrefix("select * from T_GLVoucher where vchid = ?"));
						voucherPs.setInt(1, glRecord.getVchid());
						ResultSet voucherRs = voucherPs.executeQuery();
						GLVoucherDTO glVoucher = null;
						if (voucherRs.next()) {
							glVoucher = newGLVoucher(voucherRs);
						} else {
							// A record whose voucher row is absent is still returned, with a null
							// voucher, and the gap is logged.
							DTOLogger.log("GL",
									"GLVoucherDAO.findGLRecords() 数据可能不完整，找不到指定vchid的GLVoucherDTO记录。[vchid = "
											+ glRecord.getVchid() + "]", this);
						}
						voucherRs.close();
						voucherPs.close();

						glRecord.setVoucher(glVoucher);
						recordList.add(glRecord);
					}
					rs.close();
					ps.close();
					return recordList;
				}
			});

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 更新总账凭证Hibernate实体到数据库。
	 * 
	 * @param vchEntity
	 *            总账凭证Hibernaet实体。
	 */
	public void updateGLVoucher(GLVoucherDTO vchEntity) {
		this.update(vchEntity);
	}

	/**
	 * 从总账分录Hibernate实体所对应的数据库中删除所有的分录。
	 * 
	 * @param vchEntity
	 *            总账凭证Hibernate实体。
	 */
	public void deleteGLRecords(GLVoucherDTO vchEntity) throws AppException {
		// Passes the voucher entity itself, not its record collection, to the inherited delete.
		this.delete(vchEntity);
	}

	/**
	 * 根据查询条件，查询出满足条件的总账凭证信息（当前表+历史表）。
	 * 
	 * @param dto
	 *            帐户类型值对象。
	 * @param vchcondition
	 *            查询条件。
	 * @return List 满足条件的凭证数据列表。
	 */
	public List findGLVoucher(FmAccountSystemTypeDTO dto, String vchcondition) {

		// 返回结果。
		List vchList = new ArrayList();
		String queryByHistory = null;
		String sql = null;
		// 从当前表里查询数据。
		sql = buildQuery("t_glvoucher", dto.getAcctsystypeid(), vchcondition);

		// appendUserPrefix is applied to the finished statement; the {a} placeholders are resolved
		// by createSQLQuery with alias a mapped to GLVoucherDTO.
		sql = SQLParser.appendUserPrefix(sql);
		Query query = this
				.getSession()
				.createSQLQuery(sql, "a", GLVoucherDTO.class);

		try {
			// Current-table rows come first in the returned list.
			vchList.addAll(query.list());

			// 从历史表里查询数据。
			if (vchList != null && !vchList.isEmpty()) {
				// 当从当前表中查询到数据，说明该条件会将当前表中已有的历史数据覆盖，
				// 因此，在查询时过滤当前表中已经查询出来的数据。
				StringBuffer condition = new StringBuffer(50);
				condition.append(" NOT EXISTS("); // 过滤条件。
				condition.append("SELECT * FROM t_glvoucher b WHERE b.vchid = a.vchid) ");
				// ORDER BY is appended to the condition and must stay last, which works because
				// buildQuery puts the condition at the end. With vchcondition "term=3" the history
				// condition becomes "term=3 AND  NOT EXISTS(SELECT * FROM t_glvoucher b WHERE
				// b.vchid = a.vchid) ORDER BY vchid".
				condition.append("ORDER BY vchid");
				// A null or blank condition is reset to empty so the filter follows the
				// acctsystype test on its own.
				if (null != vchcondition && !"".equals(vchcondition.trim())) {
					vchcondition = vchcondition + " AND ";
				} else {
					vchcondition = "";
				}
				vchcondition += condition.toString();

				queryByHistory = buildQuery(dto.getHistoryvchtable(), dto
								.getAcctsystypeid(), vchcondition);

				queryByHistory = SQLParser.appendUserPrefix(queryByHistory);
				query = this.getSession().createSQLQuery(
						queryByHistory, "a",
						GLVoucherDTO.class);
				// History vouchers whose vchid already exists in t_glvoucher are filtered out, so
				// a voucher present in both tables appears once, from the current table.
				vchList.addAll(query.list());
			} else {
				// When the current table yields nothing, the history result replaces the list and
				// neither the NOT EXISTS filter nor the ordering is added.
				queryByHistory = buildQuery(dto.getHistoryvchtable(), dto
								.getAcctsystypeid(), vchcondition);

				queryByHistory = SQLParser.appendUserPrefix(queryByHistory);
				vchList = this.getSession().createSQLQuery(
						queryByHistory, "a",
						GLVoucherDTO.class).list();
			}

			return vchList;

		} catch (HibernateException he) {
			// Only HibernateException is caught here; it is printed and converted through DBUtil.
			he.printStackTrace();
			throw DBUtil.convertException(he);
		}

	}

	/**
	 * 建立查询SQL语句
	 * 
	 * @param tablename
	 *            表名
	 * @param acctSysTypeId
	 *            账户类型id
	 * @param condition
	 *            条件
	 * @return 当condition不为空时，返回String类似： <br>
	 *         SELECT {a.*} FROM t_glvoucher {a} <br>
	 *         WHERE acctsystype = [账户类型id] AND condition <br>
	 *         当condition为空时，返回String类似： <br>
	 *         SELECT {a.*} FROM t_glvoucher {a} <br>
	 *         WHERE acctsystype = [账户类型id] <br>
	 */
	private String buildQuery(String tablename, int acctSysTypeId,
			String condition) {
		// Example: table t_glvoucher, id 7, condition "term=3" gives " SELECT {a.*} FROM
		// t_glvoucher {a} WHERE acctsystype = 7 AND term=3"; a null or whitespace-only condition
		// adds nothing after the acctsystype test.
		StringBuffer query = new StringBuffer();

		// {a.*} and {a} are Hibernate native-SQL alias placeholders, so callers must register the
		// alias a.
		query.append(" SELECT {a.*} FROM ").append(tablename).append(" {a}");
		query.append(new StringBuffer().append(" WHERE acctsystype = ")
				.append(acctSysTypeId).toString());

		if (null != condition && !"".equals(condition.trim())) {
			query
					.append(new StringBuffer().append(" AND ").append(condition)
							.toString());
		}
		return query.toString();
	}

	/**
	 * 生成凭证号（vchNo）。凭证类别（vchclsNo）+凭证号（vchNo）--唯一。
	 * 
	 * @param voucherDto
	 *            总账凭证，提供帐户类型、会计年度、会计期间和凭证类别。
	 * @param dto
	 *            帐户类型值对象。
	 * 
	 * @return int 凭证号。
	 */
	public int getNextVchNo(GLVoucherDTO voucherDto, FmAccountSystemTypeDTO dto) {
		try {
			// Numbers are counted per account system type, year, term and voucher class, over rows
			// with newvchid 0 only; all four values are inlined as numbers from voucherDto.
			final StringBuffer queryMax = new StringBuffer();

			queryMax
					.append("select max(t.vchno) as maxvchno FROM T_GLVoucher t ")
					.append(
							new StringBuffer().append(" WHERE t.acctsystype=")
									.append(voucherDto.getAcctsystype())
									.toString())
					.append(
							new StringBuffer().append(" AND t.acctyear=")
									.append(voucherDto.getAcctyear())
									.toString())
					.append(
							new StringBuffer().append(" AND t.term=").append(
									voucherDto.getTerm()).toString())
					.append(
							new StringBuffer().append(" AND t.vchclsid=")
									.append(voucherDto.getVchclsid())
									.toString()).append(" AND t.newvchid=0 ");

			Integer vchNo = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					Integer result = null;

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(queryMax.toString()));
					rs = ps.executeQuery();
					// MAX over no matching rows still returns one row holding NULL, which
					// getObject detects; result then stays null and the history table is tried.
					// Example: a current max of 41 gives 42.
					while (rs.next()) {
						if (null != rs.getObject("maxvchno")) {
							int vhcno = rs.getInt("maxvchno");
							result = new Integer(vhcno + 1);
						}
					}
					rs.close();
					ps.close();
					return result;
				}
			});

			// A current-table value wins; the history table is consulted only when no current
			// voucher matches.
			if (vchNo != null) {
				return vchNo.intValue();
			}

			// 从历史表中查询。
			StringBuffer historyMaxSql = new StringBuffer();

			// Same filters, applied to the history voucher table named by dto.
			historyMaxSql
					.append(" SELECT max(t.vchno) as maxvchno FROM ")
					.append(
							new StringBuffer().append(
									dto.getHistoryvchtable()).append(" t ")
									.toString())
					.append(
							new StringBuffer().append(" WHERE t.acctsystype=")
									.append(voucherDto.getAcctsystype())
									.toString())
					.append(
							new StringBuffer().append(" AND t.acctyear =")
									.append(voucherDto.getAcctyear())
									.toString())
					.append(
							new StringBuffer().append(" AND t.term=").append(
									voucherDto.getTerm()).toString())
					.append(
							new StringBuffer().append(" AND t.vchclsid=")
									.append(voucherDto.getVchclsid())
									.toString()).append(" AND t.newvchid=0 ");

			final StringBuffer historyMaxSqlTmp = historyMaxSql;
			Integer historyVchNo = (Integer) execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(historyMaxSqlTmp
							.toString()));
					rs = ps.executeQuery();

					while (rs.next()) {
						// Returns straight from the loop on the first non-null max.
						if (null != rs.getObject("maxvchno")) {
							int vhcno = rs.getInt("maxvchno");
							return new Integer(vhcno + 1);
						}
					}
					rs.close();
					ps.close();
					return null;
				}
			});

			if (null != historyVchNo) {
				return historyVchNo.intValue();
			}

			// No matching voucher in either table, so numbering starts at 1.
			return 1;

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 根据查询参数、帐户类型值对象、查询类型查询总账分录数据列表。
	 * 
	 * @param sqlClause
	 *            查询参数。
	 * @param acctSysTypeDto
	 *            帐户类型值对象。
	 * @param queryType
	 *            查询类型：当前凭证支出，历史凭证支出，当前+历史凭证支出。
	 * @return List 满足条件的分录数据列表。
	 */
	public List findGlRecordsByQuery(String sqlClause,
			FmAccountSystemTypeDTO acctSysTypeDto, QueryType queryType) {
		// Starts empty, so HISTORY alone returns only history rows and a value matching none of
		// the three constants returns an empty list.
		List rtnList = new ArrayList();

		// 从当前表中查询数据。
		if (QueryType.CURRENT.equals(queryType)
				|| QueryType.ALL.equals(queryType)) {
			// 与当前表通过vchId关联。并排除已经删除的凭证中的分录。
			StringBuffer sql1 = new StringBuffer();
			// sqlClause is spliced in as the first condition and may refer to the record table
			// through alias t; records whose voucher is absent or has status 3 are left out.
			sql1.append(
					new StringBuffer().append("select * from t_glrecord t where ")
							.append(sqlClause).toString()).append(" AND EXISTS (");
			sql1.append(" SELECT * FROM t_glvoucher a");
			sql1.append(" WHERE t.vchid = a.vchid");
			sql1.append(" AND a.status <> 3)");

			// The assignment replaces the initial list; for ALL the history rows are then appended
			// to this same list.
			rtnList = getGLRecords(sql1.toString());
		}

		if (QueryType.HISTORY.equals(queryType)
				|| QueryType.ALL.equals(queryType)) {
			// History records are filtered by sqlClause alone, without the voucher status check
			// applied to current rows.
			String table = acctSysTypeDto.getHistoryrectable();

			// 从历史表中查询数据。
			getGLRecords(rtnList, sqlClause, table);
		}
		return rtnList;
	}

	/**
	 * 根据SQL语句查询分录信息
	 * 
	 * @param sql
	 *            SQL语句
	 * @return List 分录列表
	 */
	private List getGLRecords(final String sql) {
		try {
			// GLRecordDTO.getListByRs builds DTOs from the whole ResultSet; the fresh instance is
			// only used to reach that method.
			return executeFind(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					List glRecordDtoList = new ArrayList();
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sql));
					rs = ps.executeQuery();
					glRecordDtoList.addAll(new GLRecordDTO().getListByRs(rs));
					rs.close();
					ps.close();
					return glRecordDtoList;
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 根据表名和条件查询分录信息，结果加入到指定列表中。
	 * 
	 * @param recordlist
	 *            总账记录
	 * @param condition
	 *            查询条件
	 * @param table
	 *            表名
	 */
	private void getGLRecords(final List recordlist, final String condition,
			final String table) {

		try {
			// Builds "select * from <table> where <condition>"; nothing is prepended to the
			// condition, so it must be a complete boolean expression.
			StringBuffer query = new StringBuffer();
			query.append("select * from ");
			query.append(table);
			query.append(" where ");
			query.append(condition);

			executeFind(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(query.toString()));
					rs = ps.executeQuery();
					// Rows are appended to the caller's list, which is how results leave this
					// method; the callback itself returns null.
					recordlist.addAll(new GLRecordDTO().getListByRs(rs));
					rs.close();
					ps.close();
					return null;
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 根据控制点id获取源凭证分录。
	 * 
	 * @param bgtReqId
	 *            控制点id。
	 * @param hasVchedFlag
	 *            是否同时查询当前表。
	 * @throws HibernateException
	 */
	public List findSourceGlRecordByCtrlId(int bgtReqId, boolean hasVchedFlag) {

		List vchList = new ArrayList();
		String sql = null;
		StringBuffer sql1 = new StringBuffer();
		// Backup records for the control point whose voucher type shares its application type with
		// the voucher type of the current record flagged Newctrl = 1. The innermost subquery is
		// compared with =, so it must yield at most one row for this ctrlid.
		sql1.append("SELECT *  FROM t_glrecordbdg t ")
				.append("  WHERE t.ctrlid = ? ")
				.append(
						"    AND EXISTS (SELECT * FROM t_pavouchertype c ")
				.append("      WHERE c.vchtypeid = t.vchtypeid AND c.apptypeid =")
				.append("        (SELECT a.apptypeid FROM t_pavouchertype a ")
				.append("          WHERE a.vchtypeid = (SELECT vchtypeid FROM t_glrecord b ")
				.append("            WHERE b.ctrlid = t.ctrlid AND b.Newctrl = 1)))");

		// Without the flag only the backup table is read; sql1 has one placeholder, hence one
		// parameter.
		if (!hasVchedFlag) {
			sql = sql1.toString();

			// 添加参数
			vchList.add(new Integer(bgtReqId));
		} else {
			// With the flag, current records whose voucher has status 0 are joined to the backup
			// query by UNION ALL, which keeps duplicates; each half has one placeholder, so
			// bgtReqId is bound twice.
			StringBuffer sql2 = new StringBuffer();
			sql2
					.append("SELECT t.*  FROM t_glrecord t,t_glvoucher j ")
					.append("  WHERE  t.ctrlid = ? ")
					.append(
							 "     AND EXISTS (SELECT * FROM t_pavouchertype c ")
					.append("      WHERE c.vchtypeid = t.vchtypeid")
					.append("        AND c.apptypeid = ")
					.append("         (SELECT a.apptypeid FROM t_pavouchertype a")
					.append( "            WHERE a.vchtypeid = (SELECT vchtypeid ")
					.append("              FROM t_glrecord b")
					.append("                WHERE b.ctrlid = t.ctrlid AND b.Newctrl = 1)))")
					.append("                  and t.vchid=j.vchid and j.status=0")
					.append(" union all ").append(sql1.toString());
			sql = sql2.toString();

			// 添加参数
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
		}
		
		// 执行查询
		List dtoList = this.executeQuery(sql, vchList);

		// 返回结果
		List glRecordList = new ArrayList();
		for (Iterator it = dtoList.iterator(); it.hasNext();) {

			HashMap dto = (HashMap) it.next();

			GLRecordDTO glrecordDto = (GLRecordDTO) DTOUtil.HashMap2Object(dto,
					GLRecordDTO.class);
			glRecordList.add(glrecordDto);
		}

		return glRecordList;
	}

	/**
	 * 根据控制点id获取目标凭证分录。
	 * 
	 * @param bgtReqId
	 *            控制点id。
	 * @param hasVchedFlag
	 *            是否同时查询当前表。
	 * @throws HibernateException
	 */
	public List findTargetGlRecordByCtrlId(int bgtReqId, boolean hasVchedFlag) {

		List vchList = new ArrayList();
		String sql = null;
		StringBuffer sql1 = new StringBuffer();
		// Other records of the vouchers that contain the control point: same vchid, a different
		// ctrlid, linkctrlid 0, and a voucher type whose application type differs from that of the
		// current record flagged Newctrl = 1. Three placeholders, all bound to bgtReqId.
		sql1
				.append("SELECT *  FROM t_glrecordbdg t ")
				.append("  WHERE   ")
				.append(
						"  t.vchid IN (SELECT vchid FROM t_glrecordbdg WHERE ctrlid = ?) AND ctrlid!=? AND linkctrlid = 0 ")
				.append("    AND EXISTS (SELECT * FROM t_pavouchertype c ")
				.append(
						"      WHERE c.vchtypeid = t.vchtypeid AND c.apptypeid != ")
				.append(
						"        (SELECT a.apptypeid FROM t_pavouchertype a ")
				.append("          WHERE a.vchtypeid = (SELECT vchtypeid FROM t_glrecord b ")
				.append(
						"            WHERE b.ctrlid = ? AND b.Newctrl = 1)))");

		if (!hasVchedFlag) {
			sql = sql1.toString();

			// 添加参数
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));

		} else {
			// The current-table half has three placeholders and the backup half three more, so the
			// same id is bound six times in order.
			StringBuffer sql2 = new StringBuffer();
			sql2
					.append("SELECT t.*  FROM t_glrecord t,t_glvoucher j ")
					.append("  WHERE ")
					.append(
							"  t.vchid IN (SELECT vchid FROM t_glrecord WHERE ctrlid = ?) AND ctrlid!=? AND linkctrlid = 0 ")
					.append(
							"     AND EXISTS (SELECT * FROM t_pavouchertype c ")
					.append("      WHERE c.vchtypeid = t.vchtypeid")
					.append("        AND c.apptypeid !=")
					.append("         (SELECT a.apptypeid FROM t_pavouchertype a")
					.append(
							"            WHERE a.vchtypeid = (SELECT vchtypeid ")
					.append("              FROM t_glrecord b")
					.append(
							"                WHERE b.ctrlid = ? AND b.Newctrl = 1)))")
					.append("                  and t.vchid=j.vchid and j.status=0")
					.append(" union all ").append(sql1.toString());

			sql = sql2.toString();

			// 添加参数
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
			vchList.add(new Integer(bgtReqId));
		}

		// 执行查询
		List dtoList = this.executeQuery(sql, vchList);

		// 返回结果
		List glRecordList = new ArrayList();
		for (Iterator it = dtoList.iterator(); it.hasNext();) {

			HashMap dto = (HashMap) it.next();

			GLRecordDTO glrecordDto = (GLRecordDTO) DTOUtil.HashMap2Object(dto,
					GLRecordDTO.class);
			glRecordList.add(glrecordDto);
		}

		return glRecordList;
	}

	/**
	 * 根据凭证业务类型、支出业务凭证id获取相关联的总账分录Hibernate实体。
	 * 
	 * @param vchtypeid
	 *            凭证业务类型id。
	 * @param billId
	 *            支出业务凭证id
	 * @return List 凭证分录Hibernate实体。
	 */
	public List findGlRecordByBillId(int vchtypeid, int billId)
			throws AppException {

		ArrayList glRecords = new ArrayList();
		// Both values are ints, so the condition holds only digits, for example " vchtypeid=3 AND
		// billid=42".
		String query = new StringBuffer().append(" vchtypeid=").append(
				vchtypeid).append(" AND billid=").append(billId).toString();
		getGLRecords(glRecords, query, "t_glrecord");
		// DC codes in the loaded records are replaced by dictionary item ids before returning.
		changeDCToItemId(glRecords);
		return glRecords;
	}

	private void changeDCToItemId(List list) throws AppException {

		// Both ids are looked up once per call, even for an empty list. Example: with ids 501 for
		// code "1" and 502 for code "-1", dc 1 becomes 501 and dc -1 becomes 502; any other dc,
		// including 0 or an id already converted, also becomes 502.
		int dicItemId1 = this.dicService.getIDByCode("DC", "1");
		int dicItemId2 = this.dicService.getIDByCode("DC", "-1");

		for (int i = 0; i < list.size(); i++) {
			GLRecordDTO record = (GLRecordDTO) list.get(i);

			if (record.getDc() == 1) {
				record.setDc(dicItemId1);
			} else {
				record.setDc(dicItemId2);
			}
		}
	}

	/**
	 * 根据 凭证业务类型，业务凭证id列表获取相关联的总账分录Hibenrate实体。
	 * 
	 * @param vchtypeid
	 *            凭证业务类型id
	 * @param billids
	 *            支出业务凭证
	 * @return List 凭证分录Hibernate实体。
	 */
	public List findGlRecordByBillIds(int vchtypeid, String billids)
			throws AppException {
		ArrayList glRecords = new ArrayList();
		// String.valueOf turns a null billids into the text "null" rather than failing; single
		// quotes are doubled so the literal stays closed, for example a'b becomes 'a''b'.
		String query = new StringBuffer().append(" vchtypeid=").append(
				vchtypeid).append(" AND billids='").append(
				String.valueOf(billids).replace("'", "''")).append("'")
				.toString();
		getGLRecords(glRecords, query, "t_glrecord");
		changeDCToItemId(glRecords);
		// An empty result is logged together with the condition used.
		if (CollectionUtils.isEmpty(glRecords)) {
			DTOLogger.log("GL",
					"GLVoucherDAO.findGLRecordByBillIds()查询结果为空。[sql="
							+ query + "]", this);
		}
		return glRecords;
	}

	/**
	 * Counts records with newctrl 0 for the control point in both the current and backup record
	 * tables; nvl guards each count and the sum is compared with zero. Example: 2 current and 0
	 * backup gives refnum 2, so true. Voucher status is not checked here.
	 */
	public boolean checkIsReference(final int ctrlId) throws AppException {
		try {
			Integer refNum = (Integer) execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					StringBuffer buffer = new StringBuffer();
					buffer.append(" select nvl(c1, 0) + nvl(c2, 0) as refnum from ");
					buffer
							.append("(select /*+rule*/count(recid) as c1 ")
							.append(" from T_GLRECORD where ctrlid=? and newctrl=0 ) a,")
							.append(
									"(select /*+rule*/count(recid) as c2 ")
							.append(" from T_GLRECORDBDG where ctrlid=? and newctrl=0) b");

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(buffer.toString()));
					ps.setInt(1, ctrlId);
					ps.setInt(2, ctrlId);
					rs = ps.executeQuery();
					Integer refNum = null;
					// A query over two aggregates always returns one row, so refNum is set before
					// the comparison below.
					while (rs.next()) {
						refNum = new Integer(rs.getInt("refnum"));
					}
					rs.close();
					ps.close();
					return refNum;
				}
			});

			return (refNum.intValue() > 0);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 检查控制点是否被状态正常的凭证引用（新增控制点的分录不算引用）。
	 * 
	 * @param ctrlId
	 *            控制点id。
	 * @param recId
	 *            分录id（查询中未使用）。
	 * @return 被引用时返回true。
	 */
	public boolean checkIsReferenceExcludeRec(final int ctrlId, final int recId)
			throws AppException {
		// Collects vchids of current records for the control point whose newctrl is not 1, then
		// probes T_GLVOUCHER one id at a time for status 0 and stops at the first hit; backup
		// tables are not read, and recId appears in neither query.
		try {
			Integer refNum = (Integer) execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					Integer refNum = new Integer("0");

					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					String vchSql = "select vchid from T_GLRECORD where ctrlid=? and newctrl<>?";
					List vchids = new ArrayList();

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(vchSql));
					ps.setInt(1, ctrlId);
					ps.setInt(2, 1); // 新增控制点并不算是引用。

					rs = ps.executeQuery();
					while (rs.next()) {
						// vchid is read as a string and parsed back to an int for binding.
						vchids.add(rs.getString("vchid"));
					}

					rs.close();
					ps.close();

					if (vchids.isEmpty()) {
						return refNum;
					}

					vchSql = " select * from T_GLVOUCHER where vchid = ? and status = ?";
					for (int i = 0; i < vchids.size(); i++) {
						int vchid = Integer.parseInt((String) vchids.get(i));

						ps = connection.prepareStatement(SQLParser.appendUserPrefix(vchSql));
						ps.setInt(1, vchid);
						ps.setInt(2, 0);// 状态为正常的凭证。

						rs = ps.executeQuery();
						if (rs.next()) {
							refNum = new Integer("1");
							break;// 已经找到一条正常的凭证
						}

						rs.close();
						ps.close();
					}
					return refNum;
				}
			});

			return (refNum.intValue() > 0);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Runs the same two steps as checkIsReferenceExcludeRec: current records with newctrl other
	 * than 1, then the first of their vouchers with status 0 makes the result true.
	 */
	public boolean checkIsReferenceIfPlanOpen(final int ctrlId)
			throws AppException {
		try {
			Integer refNum = (Integer) execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					Integer refNum = new Integer("0");

					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					String vchSql = "select vchid from T_GLRECORD where ctrlid=? and newctrl<>?";
					List vchids = new ArrayList();

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(vchSql));
					ps.setInt(1, ctrlId);
					ps.setInt(2, 1);

					rs = ps.executeQuery();
					while (rs.next()) {
						vchids.add(rs.getString("vchid"));
					}

					rs.close();
					ps.close();

					if (vchids.isEmpty()) {
						return refNum;
					}

					vchSql = " select * from T_GLVOUCHER where vchid = ? and status = ?";
					for (int i = 0; i < vchids.size(); i++) {
						int vchid = Integer.parseInt((String) vchids.get(i));

						ps = connection.prepareStatement(SQLParser.appendUserPrefix(vchSql));
						ps.setInt(1, vchid);
						ps.setInt(2, 0);

						rs = ps.executeQuery();
						if (rs.next()) {
							refNum = new Integer("1");
							break;
						}

						rs.close();
						ps.close();
					}
					return refNum;
				}
			});

			return (refNum.intValue() > 0);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void revertGLByHistoryData(final VoucherDTO vchDTO)
			throws AppException {
		try {
			// Pending session changes are flushed and the session cleared before the raw count and
			// inserts, as in findGLVoucher.
			super.flush();
			super.clear();
			// 查询当前凭证表中是否有响应数据，没有的话从备份表中查询

			Integer count = (Integer) execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {

					StringBuffer sql = new StringBuffer();
					sql.append(" SELECT COUNT(vchid) FROM t_glvoucherbdg ");
					// The NOT EXISTS subquery is not correlated to the outer row, so any current
					// voucher with this vchtypeid and billids makes the count zero and prevents a
					// second copy.
					sql.append(" WHERE vchtypeid=? AND billids=? ");
					// 排除当前表中已经存在的数据。
					sql.append(" AND NOT EXISTS (");
					sql
							.append(" SELECT * FROM t_glvoucher where vchtypeid=? AND billids=?)");

					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;

					ps = connection.prepareStatement(SQLParser.appendUserPrefix(SQLParser.appendUserPrefix(sql
							.toString())));
					ps.setInt(1, vchDTO.getVchtypeid());
					ps.setString(2, vchDTO.getBillids());
					ps.setInt(3, vchDTO.getVchtypeid());
					ps.setString(4, vchDTO.getBillids());

					rs = ps.executeQuery();

					Integer C = new Integer(0);
					while (rs.next()) {
						C = new Integer(rs.getInt(1));
					}
					rs.close();
					ps.close();
					return C;
				}
			});

			// Zero: nothing in backup, or the bill is already in the current table.
			if (count.intValue() == 0) {
				return;
			}

			final StringBuffer sqlb1 = new StringBuffer();
			sqlb1.append("INSERT INTO T_GLVOUCHER (");
			// Column names come from the current table and are used on both sides of the INSERT,
			// so columns are matched by name and the backup table must have every one of them.
			String glvoucherNames = makeSQLByTableName("T_GLVOUCHER");
			sqlb1.append(glvoucherNames);
			sqlb1.append(") SELECT /*+rule*/ ");
			sqlb1.append(glvoucherNames);
			sqlb1.append(" FROM T_GLVOUCHERBDG WHERE ");
			// The same two-placeholder WHERE clause is shared by both INSERTs and bound
			// identically below.
			String where = " vchtypeid=? AND billids=? ";
			sqlb1.append(where);

			final StringBuffer sqlb2 = new StringBuffer();
			String re = makeSQLByTableName("t_glrecord");
			sqlb2.append("INSERT INTO t_glrecord (");
			sqlb2.append(re);
			sqlb2.append(") SELECT /*+rule*/ ");
			sqlb2.append(re);
			sqlb2.append(" FROM t_glrecordbdg WHERE ");
			sqlb2.append(where);

			// Vouchers are inserted before their records, in one callback.
			execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					java.sql.Connection connection = session.connection();
					PreparedStatement ps = null;
					PreparedStatement aps = null;
					ps = connection.prepareStatement(SQLParser.appendUserPrefix(sqlb1.toString()));
					ps.setInt(1, vchDTO.getVchtypeid());
					ps.setString(2, vchDTO.getBillids());

					ps.execute();
					ps.close();

					aps = connection.prepareStatement(SQLParser.appendUserPrefix(sqlb2.toString()));
					aps.setInt(1, vchDTO.getVchtypeid());
					aps.setString(2, vchDTO.getBillids());
					aps.execute();
					aps.close();
					return null;
				}
			});

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Example: a table with columns VCHID and BILLID gives "VCHID,BILLID"; a table with no columns
	 * found gives an empty result.
	 */
	public String makeSQLByTableName(String tableName) {
		return makeSQLByColumnNames(findPhysicsColumnName(tableName));
	}

	/**
	 * 根据表的物理名称获取表的字段
	 * 
	 * @param tableName
	 *            表名
	 * @return 字段名列表
	 */
	protected List findPhysicsColumnName(String tableName) {
		try {
			// Upper-cased because the Oracle dictionary view User_Tab_Cols stores unquoted names
			// in upper case; the cache from getCache is keyed by the same upper-case name.
			final String tablename = tableName.toUpperCase();
			List list = (List) this.getCache().get(tablename);
			// An empty cached list counts as a miss, so a table with no columns is looked up again
			// on every call.
			if (list != null && !list.isEmpty()) {
				return list;
			}

			java.sql.Connection connection = null;
			PreparedStatement ps = null;
			// The dictionary query and cache put run under this instance's lock, but the cache
			// check above is outside it, so two threads that both miss query in turn and the later
			// put replaces the earlier one.
			synchronized (this) {
				list = (List) execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						java.sql.Connection connection = session.connection();
						PreparedStatement ps = null;
						ResultSet rs = null;
						// User_Tab_Cols lists the columns of tables owned by the connected user;
						// no ORDER BY is given, so the list follows the view's order.
						ps = connection.prepareStatement("SELECT COLUMN_NAME FROM User_Tab_Cols  WHERE table_name =?");
						ps.setString(1, tablename);
						rs = ps.executeQuery();
						List columnNames = new ArrayList();
						while (rs.next()) {
							columnNames.add(rs.getString(1));
						}
						return columnNames;
					}
				});
				this.getCache().put(tablename, list);
			}
			return list;
		} catch (Throwable t) {
			throw rethrow(t);
		}

	}

	/**
	 * Joins names with commas and no spaces; the break before the last append keeps a trailing
	 * comma off. A null or empty list yields an empty string.
	 */
	private String makeSQLByColumnNames(List names) {
		if (names == null || names.isEmpty()) {
			return "";
		}
		StringBuffer sb = new StringBuffer(1000);
		for (int i = 0; i < names.size(); i++) {
			sb.append((String) names.get(i));
			if (i == names.size() - 1) {
				break;
			}
			sb.append(",");
		}
		return sb.toString();
	}

	public BigDecimal findGlRecordAmount(String sqlClause) throws AppException {
		// Sums amt times record dc times the account's dc over backup records, with nvl turning an
		// empty sum into 0. A record is skipped when its t_glvoucherbdg voucher has a status other
		// than 3 and that signed product is negative; amt 100, record dc 1 and account dc -1 give
		// -100, skipped for such a voucher.
		String sql= "select nvl(sum(t.amt*t.dc*(select acc.dc from t_fmaccount acc where acc.acctid=t.account)), 0) as amount from t_glrecordbdg t   where not exists (select * from t_fmaccount a, t_glvoucherbdg b where a.acctid = t.account and b.vchid = t.vchid and b.status <> 3 and t.dc * a.dc * t.amt < 0)";
		if (sqlClause != null && !sqlClause.equals("")) {
			// sqlClause is ANDed after the NOT EXISTS test and may refer to the record alias t.
			sql = sql + " and " + sqlClause;
		}
		List list = this.executeQuery(sql, null);
		// An aggregate without GROUP BY returns exactly one row, so get(0) exists; the value
		// passes through toString into BigDecimal.
		return new BigDecimal(((HashMap) list.get(0)).get("amount").toString());
	}

	public void executeUpdate(String sql) throws AppException {
		// The check is a substring match on the lower-cased SQL, so a statement containing the
		// word delete anywhere, even inside a column name, is logged.
		if (sql.toLowerCase().indexOf("delete") >= 0) {
			DTOLogger.log("GL",
					"GLVoucherDAO.executeUpdate() is call for delete:" + sql,
					this);
		}
		// Flushing and clearing before the raw update writes pending session changes ahead of it
		// and drops cached entities the update could leave outdated.
		super.flush();
		super.clear();
		super.executeUpdate(sql, null);
	}

	public void executeUpdate(String sql, List values) {
		if (sql.toLowerCase().indexOf("delete") >= 0) {
			DTOLogger.log("GL",
					"GLVoucherDAO.executeUpdate() is call for delete:" + sql,
					this);
		}
		super.flush();
		super.clear();
		super.executeUpdate(sql, values);
	}

	/**
	 * Returns column 1 of the last row as an int, or 0 when the query has no rows; a failure while
	 * preparing or executing becomes AppException 101006 and a failure while closing becomes
	 * 101003, so the SQLException detail is not carried along.
	 */
	public int executeQueryCount(String sql) throws AppException {
		final Session session = getSession();
		ResultSet rs = null;
		PreparedStatement ps = null;
		int rst = 0;
		try {

			ps = session.connection().prepareStatement(SQLParser.appendUserPrefix(sql));

			rs = ps.executeQuery();
			while (rs.next()) {
				rst = rs.getInt(1);
			}

		} catch (Exception e) {
			throw new AppException("101006");
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new AppException("101003");
			}
		}
		return rst;
	}


	public void updateFmState(final int vchTypeId, final List billids,
			final int fmstate) throws AppException {
		try {
			// Applies the same batched update to the current and backup voucher tables inside one
			// callback, current table first.
			execute(new HibernateCallback() {

				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					doUpdate(vchTypeId, billids, fmstate, session,
							"t_glvoucher");
					doUpdate(vchTypeId, billids, fmstate, session,
							"t_glvoucherbdg");
					return null;
				}

				private void doUpdate(int vchTypeId, List billids, int fmstate,
						Session session, String table)
						throws HibernateException, SQLException {
					StringBuffer buffer = new StringBuffer();
					buffer.append(" UPDATE ").append(table);
					// fmstate 1 increments createvch and every other value decrements it; the
					// createvch > 0 guard is added only for fmstate 0, so a value such as 2
					// decrements without it.
					buffer.append(" t SET createvch=");
					buffer.append(fmstate == 1 ? "createvch + 1"
							: "createvch - 1");
					buffer.append(" WHERE 1=1 ");
					if (fmstate == 0) {
						buffer.append(" AND createvch > 0 ");
					}
					// Both voucher tables are matched against records in T_GLRECORD only, by
					// OBJECTIDS equal to a bill id and ACCOUNT equal to the account whose
					// CODEALIAS is the fixed text bound below; that scalar subquery has to yield
					// one row.
					buffer.append(" AND exists");
					buffer.append("(SELECT * FROM T_GLRECORD R ");
					buffer.append(" WHERE T.VCHID = R.VCHID");
					buffer.append("   AND R.OBJECTIDS = ?");
					buffer
							.append("   AND R.ACCOUNT = (SELECT ACCTID FROM T_FMACCOUNT WHERE CODEALIAS = ?))");
					String sql = buffer.toString();
					PreparedStatement ps = session.connection()
							.prepareStatement(sql);
					// One batch entry per bill id, all executed together; an empty billids list
					// executes an empty batch.
					for (int i = 0; i < billids.size(); i++) {
						ps.setString(1, (String) billids.get(i));
						ps.setString(2, "已核销支出");
						ps.addBatch();
					}
					ps.executeBatch();
					ps.close();
				}
			});
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	
	
	public void createGLVoucher(GLVoucherDTO entity) {
		// Saves through the Hibernate template directly instead of the inherited save used by
		// saveGLVoucher, and returns nothing.
		this.getHibernateTemplate().save(entity);
	}

	

	/**
	 * @param dicService
	 *            The dicService to set.
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * 原样抛出异常（包括未声明的受检异常）。
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as-is,
		// checked ones included, without wrapping; the RuntimeException return type exists only so
		// callers can write throw rethrow(t) and the compiler sees that path end.
		throw (T) thrown;
	}

}
