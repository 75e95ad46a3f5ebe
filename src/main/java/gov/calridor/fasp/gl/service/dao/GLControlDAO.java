/*
 * Reads and writes control budget records and the parent/child relation rows that link them. Each
 * call takes the control table, entity class and relation class from the CtrlTypeDTO it is given.
 * Single records load through Hibernate HQL or load(). Relation rows, batched lookups and
 * stored-procedure results go through the current session's JDBC connection, inside
 * HibernateCallback objects run by execute or executeFind. Many raw-SQL methods flush the session
 * first, so pending Hibernate changes are in the database before their SQL runs. The two batch
 * lookups share the scratch table t_tmpglr1: they empty it, fill it with the requested ids, then
 * join it against the control table.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.TempRelationDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

import oracle.jdbc.OracleTypes;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * GLControlDAO，对控制预算数据的存取
 */
public class GLControlDAO extends CommonHibernateDAOSupport implements IGLControlDAO {
	/**
	 * 根据ctrlid查询相应的CtrlRecordDTO
	 * 
	 * @param ctrlid
	 *            int
	 * @param ctrlType
	 *            CtrlTypeDTO 控制预算类型
	 */
	public CtrlRecordDTO findCtrlRecord2(int ctrlid, CtrlTypeDTO ctrlType, boolean isForUpdate) {
		CtrlRecordDTO ctrlRecord = null;
		StringBuffer sql = new StringBuffer();
		// The HQL entity name comes from the type's DTO class, so the same code queries whichever
		// mapped control entity the type names; alias t is needed by the lock mode set below.
		sql.append("from ").append(ctrlType.getDtoclass());
		sql.append(" t WHERE t.ctrlid=:ctrlID");

		List arr = null;
		try {
			Query query = getSession().createQuery(sql.toString());
			query.setInteger("ctrlID", ctrlid);
			// LockMode.UPGRADE on alias t makes Hibernate issue a locking select, so the matched
			// row stays locked until the surrounding transaction ends.
			if (isForUpdate) {
				query.setLockMode("t", LockMode.UPGRADE);
			}
			arr = query.list();
		} catch (DataAccessResourceFailureException e) {
			e.printStackTrace();
			throw e;
		} catch (HibernateException e) {
			e.printStackTrace();
			// Hibernate errors are converted through DBUtil.convertException; the other two caught
			// exceptions are printed and rethrown unchanged.
			throw DBUtil.convertException(e);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		}

		// No match gives null rather than an exception, so callers must check the result before
		// use.
		if (null == arr || arr.isEmpty()) {
			return null;
		}

		// Only the first row is used, since ctrlid is queried as a single record's key; the type
		// id is copied from ctrlType onto the record before its relations are attached.
		ctrlRecord = (CtrlRecordDTO) arr.get(0);
		ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
		findCtrlRelationRecord(ctrlRecord, ctrlType);
		return ctrlRecord;
	}
	
	/**
	 * Loads every relation row whose ctrlid equals the record's id and replaces the record's
	 * relation list with them; findCtrlRecord2 calls it after loading a record.
	 */
	public void findCtrlRelationRecord(CtrlRecordDTO ctrlRecordDTO, final CtrlTypeDTO ctrlType) {
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ");
		sql.append(ctrlType.getRelationtable());
		sql.append(" where ctrlid = ");
		// The id is an int, so it goes straight into the SQL text; RelationQueryCallback runs the
		// finished statement without bind parameters.
		sql.append(ctrlRecordDTO.getCtrlid());
		List relations=this.executeFind(new RelationQueryCallback(sql.toString(),ctrlType));
		ctrlRecordDTO.setRelations(relations);
	}
	
	
	/**
	 * 根据ctrlid查询相应的CtrlRecordDTO
	 * 
	 * @param ctrlid
	 *            int
	 * @param ctrlType
	 *            CtrlTypeDTO 控制预算类型
	 */
	public CtrlRecordDTO findCtrlRecord(int ctrlid, final CtrlTypeDTO ctrlType, boolean isForUpdate) {
		CtrlRecordDTO ctrlRecord = null;

		// 先做更新操作，使Oracle加锁
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(ctrlType.getCtrltable());
		// Setting TIMESTAMP to itself changes no data, but the UPDATE makes Oracle take a row lock
		// on the record before Hibernate reads it, so concurrent callers wait here until this
		// transaction ends.
		sql.append(" a SET a.TIMESTAMP=a.TIMESTAMP WHERE ctrlid = ?");
		super.executeUpdate(sql.toString(), params);

		// 由Hibernate执行查询
		ctrlRecord = (CtrlRecordDTO) super.load(ctrlType.getCtrlTypeClass(), new Integer(ctrlid));

		// 直接使用sql执行查询，根据类型返回关系数据
		final int ctrlID = ctrlid;
		// Relation rows are read with plain JDBC and a bound ctrlid, doing the same work as
		// RelationQueryCallback but without building the id into the SQL text.
		List arrCtrlRelation = this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer sQuery = new StringBuffer();
				sQuery.append("SELECT * FROM ").append(ctrlType.getRelationtable());
				sQuery.append(" t WHERE t.ctrlid =?");
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sQuery.toString()));
				try {
					ps.setInt(1, ctrlID);
					rs = ps.executeQuery();
					List result = new ArrayList();
					while (rs.next()) {
						CtrlRelationDTO ctrlRelation = new CtrlRelationDTO();
						try {
							// The relation class is found by appending the type's relationclass
							// name to the fixed sub-DTO package; if reflection fails the error is
							// printed and the plain CtrlRelationDTO created just above is kept.
							ctrlRelation = (CtrlRelationDTO) Class.forName(new StringBuffer().append("gov.calridor.fasp.gl.service.dto.sub.")
									.append(ctrlType.getRelationclass()).toString()).newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}

						// Columns are read by name, so the relation table must have relationid,
						// ctrlid, superid and ctrltypeid columns.
						ctrlRelation.setRelationid(rs.getInt("relationid"));
						ctrlRelation.setCtrlid(rs.getInt("ctrlid"));
						ctrlRelation.setSuperid(rs.getInt("superid"));
						ctrlRelation.setCtrltypeid(rs.getInt("ctrltypeid"));
						result.add(ctrlRelation);
					}
					return result;
				} finally {
					if (rs != null)
						rs.close();
					ps.close();
				}
			}
		});
		ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
		ctrlRecord.setRelations(arrCtrlRelation);
		return ctrlRecord;
	}

	/**
	 * findSubCtrlRecords ,根据给定的ctrlid查找所有的下级控制预算
	 * 
	 * @param ctrlid
	 *            int
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @return List
	 */
	public List findSubRecords(int ctrlid, CtrlTypeDTO ctrlType) {
		StringBuffer sql = new StringBuffer();
		// {a.*} and {a} are Hibernate native-SQL placeholders that createSQLQuery expands into the
		// columns of the genDtoClass entity under alias a.
		sql.append(new StringBuffer().append(" SELECT {a.*} FROM ").append(ctrlType.getCtrltable()).append(" {a}").toString());
		// A control row qualifies when a relation row names it as child of the given ctrlid; e.g.
		// for ctrlid 10 with relation rows (ctrlid 11, superid 10) and (ctrlid 12, superid 10),
		// records 11 and 12 are returned.
		sql.append(" WHERE EXISTS (");
		sql.append(new StringBuffer().append("       SELECT * FROM ").append(ctrlType.getRelationtable()).append(" b").toString());
		sql.append("       WHERE b.ctrlid=a.ctrlid");
		sql.append(new StringBuffer().append("       AND b.superid=").append(ctrlid).append(")").toString());

		Query query = getSession().createSQLQuery(sql.toString(), "a", ctrlType.genDtoClass());
		List arr = null;
		try {
			arr = query.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}

		Iterator it = arr.iterator();
		while (it.hasNext()) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			// Each child gets the type id so later code can tell which control type it came from.
			ctrlRecord.setCtrltypeid(ctrlType.getCtrltypeid());
		}
		return arr;
	}

	/**
	 * findSubCtrlRecords ,根据给定的ctrlid,ctrltype,Account查找满足条件的控制预算表中的记录
	 * 
	 * @param ctrlid
	 *            int
	 * @param ctrlType
	 *            CtrlTypeDTO
	 * @param Account
	 *            int
	 * @return List
	 */
	public List findSubRecords(int ctrlid, CtrlTypeDTO ctrlType, int Account) throws AppException {

		StringBuffer sql = new StringBuffer();
		sql.append(new StringBuffer().append(" SELECT {a.*} FROM ").append(ctrlType.getCtrltable()).append(" {a}").toString());
		// Same child lookup as the overload above, narrowed by account; unlike that overload, this
		// one does not stamp ctrltypeid on the results.
		sql.append(new StringBuffer().append(" WHERE account=").append(Account).toString());
		sql.append(" AND EXISTS (");
		sql.append(new StringBuffer().append("       SELECT * FROM ").append(ctrlType.getRelationtable()).append(" b").toString());
		sql.append("       WHERE b.ctrlid=a.ctrlid");
		sql.append(new StringBuffer().append("       AND b.superid=").append(ctrlid).append(")").toString());

		Query query = getSession().createSQLQuery(sql.toString(), "a", ctrlType.genDtoClass());
		List arr = null;
		try {
			arr = query.list();
		} catch (HibernateException e) {
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}
		return arr;
	}

	/**
	 * 创建ctrlRecord
	 */
	public void createCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType) throws AppException {
		// Persists the record through HibernateTemplate; the row is written when the session
		// flushes.
		getHibernateTemplate().save(ctrlRecord);
	}

	/**
	 * 创建关系
	 */
	public void createCtrlRelation(List ctrlRelations, CtrlTypeDTO ctrlType) throws AppException {
		// The flush right after saveAll writes the relation rows at once, so raw JDBC queries in
		// this class, which bypass the session cache, can see them.
		super.saveAll(ctrlRelations);
		super.flush();
	}

	/**
	 * 更新一项控制预算数据
	 * 
	 * @param ctrlRecord
	 *            CtrlRecordDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 */
	public void updateCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType) throws AppException {
		getHibernateTemplate().update(ctrlRecord);
	}

	/**
	 * delete一个CtrlRecordDTO及relation
	 * 
	 * @param ctrlRecord
	 *            CtrlRecordDTO
	 * @param ctrlType
	 *            CtrlTypeDTO
	 */
	public void deleteCtrlRecord(CtrlRecordDTO ctrlRecord, CtrlTypeDTO ctrlType) throws AppException {
		// The record entity is deleted first, then an HQL delete removes every relation object of
		// the type's relationclass with the same ctrlid.
		getHibernateTemplate().delete(ctrlRecord);
		StringBuffer sQuery = new StringBuffer();
		sQuery.append("from ").append(ctrlType.getRelationclass());
		sQuery.append(" t WHERE t.ctrlid=").append(ctrlRecord.getCtrlid());
		getHibernateTemplate().delete(sQuery.toString());
	}

	/**
	 * queryCtrlRecords ,根据给定的ctrltype执行相应的sql语句，查找相应的数据
	 * 
	 * @param ctrltype
	 *            CtrlTypeDTO 控制预算类型
	 * @param filter
	 *            String 查询条件
	 * @param page
	 *            PaginationDTO 分页信息
	 * @param sqlColl
	 *            Collection
	 * @param orderSQL
	 *            String
	 * @return PaginationDTO
	 */
	public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrltype, String filter, PaginationDTO page, Collection sqlColl, String orderSQL)
			throws AppException {
		// 刷新一下缓冲区
		flush();

		// Result rows of the paged query are mapped to the type's DTO class.
		Class dtoClass = ctrltype.genDtoClass();
		// A blank or whitespace-only filter is turned into null before it is passed to
		// findPageBySql.
		if (StringUtils.isEmptyTrim(filter)) {
			filter = null;
		}

		// Alias t is appended to the table name, so filter and orderSQL text may qualify columns
		// with t.
		String sTableName = new StringBuffer().append(ctrltype.getCtrltable()).append(" t ").toString();
		PaginationDTO result = this.findPageBySql(sqlColl, filter, page, sTableName, orderSQL, false, dtoClass);
		Iterator it = result.getResult().iterator();
		while (it.hasNext()) {
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			ctrlRecord.setCtrltypeid(ctrltype.getCtrltypeid());
		}

		// Empty results and results with more than one row are both logged with the filter text,
		// but the page is returned unchanged either way.
		if (CollectionUtils.isEmpty(result.getResult())) {
			DTOLogger.log("GL", new StringBuffer().append("GLControlDAO.findCtrlRecords() 查询结果为空。[ctrltype=").append(ctrltype.getCtrltypeid()).append(",sql=")
					.append(filter).append("]").toString(), this);
		}
		if (CollectionUtils.isNotEmpty(result.getResult()) && result.getResult().size() > 1) {
			DTOLogger.log("GL", new StringBuffer().append("GLControlDAO.findCtrlRecords() 查询结果多于一条。[ctrltype=").append(ctrltype.getCtrltypeid())
					.append(",sql=").append(filter).append("]").toString(), this);
		}
		return result;
	}

	/**
	 * 根据查询条件查询符合条件的控制预算的ID，只查询ctrlid,不做分页，不放入缓存
	 * 
	 * @param ctrltype
	 *            CtrlTypeDTO
	 * @param filter
	 *            String 查询条件
	 * @return List 返回的是CtrlRecordDTO的列表,只有ctrlid属性赋了值
	 * @throws AppException
	 */
	public List findCtrlRecordIDs(CtrlTypeDTO ctrltype, String filter) throws AppException {
		// 刷新一下缓冲区
		flush();

		List ctrls = new ArrayList();
		if (StringUtils.isEmptyTrim(filter)) {
			filter = null;
		}

		CtrlRecordDTO ctrlRecord = null;
		String sTableName = new StringBuffer().append(ctrltype.getCtrltable()).append(" t ").toString();
		StringBuffer buf = new StringBuffer();
		// Only ctrlid is selected, and the filter is appended verbatim after WHERE; with a null
		// filter every row of the table is returned.
		buf.append("SELECT ctrlid FROM ").append(sTableName);
		if (filter != null)
			buf.append(" WHERE ").append(filter);

		List rsList = this.executeQuery(buf.toString(), null);
		Iterator it = rsList.iterator();
		while (it.hasNext()) {
			ctrlRecord = new CtrlRecordDTO();
			HashMap hm = (HashMap) it.next();
			// The cast requires executeQuery to return each column value as a String under the
			// lower-case key ctrlid; a value that does not parse throws NumberFormatException.
			ctrlRecord.setCtrlid(Integer.parseInt((String) hm.get("ctrlid")));
			ctrlRecord.setCtrltypeid(ctrltype.getCtrltypeid());
			ctrls.add(ctrlRecord);
		}
		if (CollectionUtils.isEmpty(rsList)) {
			DTOLogger.log("GL", new StringBuffer().append("GLControlDAO.findCtrlRecordIDs() 查询结果为空。[ctrltype=").append(ctrltype.getCtrltypeid()).append(",sql=")
					.append(filter).append("]").toString(), this);
		}
		return ctrls;
	}

	/**
	 * 根据filter查询ctrlrecord，返回ctrlrecord的ID
	 */
	public int findCtrlRecordId(final CtrlTypeDTO ctrlType, final String sFilter) throws AppException {
		// Returns the ctrlid of the first row matching the raw filter, with the matching rows
		// locked for the rest of the transaction.
		Integer objCtrlId = (Integer) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer.append("SELECT ctrlid FROM ");
				buffer.append(ctrlType.getCtrltable());
				buffer.append(" t WHERE ");
				buffer.append(sFilter);
				// FOR UPDATE locks every row the filter matches, even though only the first ctrlid
				// is returned.
				buffer.append(" FOR UPDATE");
				ps = con.prepareStatement(SQLParser.appendUserPrefix(buffer.toString()));
				try {
					rs = ps.executeQuery();
					// When no row matches, 0 is returned instead of null or an exception.
					int ctrlId = 0;
					if (rs.next()) {
						ctrlId = rs.getInt(1);
					}
					return new Integer(ctrlId);
				} finally {
					if (rs != null)
						rs.close();
					ps.close();
				}
			}
		});
		return objCtrlId.intValue();
	}

	// 通过ctrlId查询target的控制预算，传入账号和一个额外的filter
	public List findTargetCtrlRecordsByAccount(int ctrlId, int Account, String plus) {
		// Type code 1 makes findCtrlByProcedure build CtrlRecordDTO objects; the two ints are
		// bound first, then plus as a string.
		int[] params = { ctrlId, Account };
		List ctrlList = new ArrayList();
		this.findCtrlByProcedure(1, ctrlList, "PKG_GL_CTRLQUERY.P_FindTargetByAccount", params, plus);
		return ctrlList;
	}

	/*
	 * 通过ctrlId查询source的控制预算
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int Account, String plus) {
		int[] params = { ctrlId, Account };
		List ctrlList = new ArrayList();
		this.findCtrlByProcedure(1, ctrlList, "PKG_GL_CTRLQUERY.P_FindSourceByAccount", params, plus);
		return ctrlList;
	}

	// 通过sourceCtrlId查询source的控制预算，传入一个额外的filter
	public List findSourceCtrlRecordsBySourceCtrl(int sourcectrlid, String plus) {
		int[] params = { sourcectrlid };
		List ctrlList = new ArrayList();
		this.findCtrlByProcedure(1, ctrlList, "PKG_GL_CTRLQUERY.P_FindSourceByCtrlId", params, plus);
		return ctrlList;
	}

	/*
	 * 通过ctrlId查询相关的target的账务记录
	 */
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid, String plus) {
		// Type code 2 makes findCtrlByProcedure build GLRecordDTO objects from the cursor rows.
		int[] params = { ctrlId, vchtypeid };
		List recordList = new ArrayList();
		this.findCtrlByProcedure(2, recordList, "PKG_GL_CTRLQUERY.P_FindTargetRecordsByCtrlId", params, plus);
		return recordList;
	}

	/*
	 * 通过ctrlId查询相关的source的账务记录
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid, String plus) {
		int[] params = { ctrlId, vchtypeid };
		List recordList = new ArrayList();
		this.findCtrlByProcedure(2, recordList, "PKG_GL_CTRLQUERY.P_FindSourceRecordsByCtrlId", params, plus);
		return recordList;
	}

	/*
	 * 查询ctrlid的source和所有的target的GLStatDataDTO
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException {

		final int ctrlid = ctrlId;
		List rList = new ArrayList();
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				// The procedure takes ctrlid as parameter 1 and returns one ref cursor as OUT
				// parameter 2; each row is mapped with type code 3, giving GLStatDataDTO.
				String s = "{call PKG_GL_CTRLQUERY.P_FindSourceAndTargetByCtrlId(?,?)}";
				CallableStatement cs = con.prepareCall(s);
				try {
					cs.setInt(1, ctrlid);
					cs.registerOutParameter(2, OracleTypes.CURSOR);
					cs.execute();
					rs = (ResultSet) cs.getObject(2);
					while (rs.next()) {
						rList.add(getCtrlRecordByRS(3, rs));
					}
				} finally {
					if (rs != null)
						rs.close();
					cs.close();
				}
				// The callback returns null; the results reach the caller only through rList,
				// which the callback fills.
				return null;
			}
		});
		return rList;
	}

	/*
	 * 查询ctrlid的source和所有的target，"E"为GLStatDataDTO列表，"R"为TempRelationDTO列表
	 */
	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException {

		final int ctrlid = ctrlId;
		final int ctrltypeid = ctrlTypeId;
		Map ret = new HashMap();
		final List rList = new ArrayList();
		final List rListEx = new ArrayList();
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				ResultSet rsEx = null;
				// This procedure returns two ref cursors, OUT parameters 3 and 4, and the two are
				// mapped into separate lists.
				String s = "{call PKG_GL_CTRLQUERY.P_FindSrcAndTargetByCtrlIdEx(?,?,?,?)}";
				CallableStatement cs = con.prepareCall(s);
				try {
					cs.setInt(1, ctrlid);
					cs.setInt(2, ctrltypeid);
					cs.registerOutParameter(3, OracleTypes.CURSOR);
					cs.registerOutParameter(4, OracleTypes.CURSOR);
					cs.execute();
					rs = (ResultSet) cs.getObject(3);
					rsEx = (ResultSet) cs.getObject(4);
					while (rs.next()) {
						// Rows from cursor 3 use type code 5 (GLStatDataDTO) and go under key "E";
						// rows from cursor 4 use code 6, which getCtrlRecordByRS maps to
						// TempRelationDTO, and go under key "R".
						rList.add(getCtrlRecordByRS(5, rs));
					}
					while (rsEx.next()) {
						rListEx.add(getCtrlRecordByRS(6, rsEx));
					}
				} finally {
					if (rs != null)
						rs.close();
					if (rsEx != null)
						rsEx.close();
					cs.close();
				}
				return null;
			}
		});
		ret.put("E", rList);
		ret.put("R", rListEx);
		return ret;
	}

	/**
	 * 通过一个存储过程查询控制预算
	 * 
	 * @param type
	 *            int 1：CtrlRecordDTO，2：GLRecordDTO
	 */
	private void findCtrlByProcedure(final int type, List rList, final String procedureName, final int[] params, final String plus) {
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				// Builds the call text with one placeholder per int parameter and two more, for
				// plus and the OUT cursor; e.g. params {ctrlId, Account} give "{call
				// name(?,?,?,?)}", with ints at 1 and 2, plus at 3 and the cursor at 4.
				StringBuffer sb = new StringBuffer(80);
				sb.append("{call ");
				sb.append(procedureName).append("(");
				int paramLength = params.length;
				for (int i = 0; i < paramLength; i++) {
					sb.append("?,");
				}
				sb.append("?,?)}");
				CallableStatement cs = con.prepareCall(sb.toString());
				try {
					for (int i = 0; i < paramLength; i++) {
						cs.setInt(i + 1, params[i]);
					}
					cs.setString(paramLength + 1, plus);
					cs.registerOutParameter(paramLength + 2, OracleTypes.CURSOR);
					cs.execute();
					rs = (ResultSet) cs.getObject(paramLength + 2);

					while (rs.next()) {
						// Rows are appended to the caller's list, so that list is the method's
						// only output.
						rList.add(getCtrlRecordByRS(type, rs));
					}
				} finally {
					if (rs != null)
						rs.close();
					cs.close();
				}
				return null;
			}
		});
	}

	/**
	 * 通过一个存储过程分页查询统计数据
	 */
	public void findStatDataOfCurMonth(final String ctrlRecordTable, final String vchTypeTable, final String recordTable, final int startMonth,
			final int endMonth, final String vchtypePlus, final PaginationDTO page) {
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				String s = "{call PKG_STATFORPLAN.findStatForPlan(?,?,?,?,?,?,?,?,?)}";
				CallableStatement cs = con.prepareCall(s);
				try {
					cs.setString(1, ctrlRecordTable);
					cs.setString(2, vchTypeTable);
					cs.setString(3, recordTable);
					cs.setInt(4, startMonth);
					cs.setInt(5, endMonth);
					cs.setString(6, vchtypePlus);
					// When page.getAllflag() is 1 the page size passed to the procedure is 0;
					// otherwise it is page.getRows(), with the current page number as parameter 8.
					cs.setInt(7, page.getAllflag() == 1 ? 0 : page.getRows());
					cs.setInt(8, page.getCurrpage());
					cs.registerOutParameter(9, OracleTypes.CURSOR);
					cs.execute();
					rs = (ResultSet) cs.getObject(9);
					List rList = new ArrayList();
					int totalPages = 0;
					int totalRows = 0;
					while (rs.next()) {
						GLStatDataDTO dto = new GLStatDataDTO();
						dto.setCurbal(rs.getBigDecimal(1));
						dto.setAmt01(rs.getBigDecimal(2));
						dto.setAmt02(rs.getBigDecimal(3));
						dto.setAmt03(rs.getBigDecimal(4));
						dto.setAmt04(rs.getBigDecimal(5));
						dto.setAmt05(rs.getBigDecimal(6));
						// Each row repeats the total pages and total rows in columns 7 and 8; the
						// values from the last row win, and an empty cursor leaves both totals at
						// 0.
						totalPages = rs.getInt(7);
						totalRows = rs.getInt(8);
						rList.add(dto);
					}
					// Results and totals are written back into the caller's PaginationDTO rather
					// than returned.
					page.setTotalpages(totalPages);
					page.setTotalrows(totalRows);
					page.setResult(rList);
				} finally {
					if (rs != null)
						rs.close();
					cs.close();
				}
				return null;
			}
		});

	}

	/**
	 * 通过一个存储过程查询指定ctrlid的统计数据
	 */
	public void findStatDataOfCurMonth(final int ctrlid, final String ctrlRecordTable, final String vchTypeTable, final String recordTable,
			final int startMonth, final int endMonth, final List rList) {
		// Unpaged version for one ctrlid; it maps the same six amount columns and appends them to
		// the caller's rList.
		executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				ResultSet rs = null;
				String s = "{call PKG_STATFORPLAN.findStatForPlanByCtrlId(?,?,?,?,?,?,?)}";
				CallableStatement cs = con.prepareCall(s);
				try {
					cs.setInt(1, ctrlid);
					cs.setString(2, ctrlRecordTable);
					cs.setString(3, vchTypeTable);
					cs.setString(4, recordTable);
					cs.setInt(5, startMonth);
					cs.setInt(6, endMonth);
					cs.registerOutParameter(7, OracleTypes.CURSOR);
					cs.execute();
					rs = (ResultSet) cs.getObject(7);
					while (rs.next()) {
						GLStatDataDTO statDTO = new GLStatDataDTO();
						statDTO.setCurbal(rs.getBigDecimal(1));
						statDTO.setAmt01(rs.getBigDecimal(2));
						statDTO.setAmt02(rs.getBigDecimal(3));
						statDTO.setAmt03(rs.getBigDecimal(4));
						statDTO.setAmt04(rs.getBigDecimal(5));
						statDTO.setAmt05(rs.getBigDecimal(6));
						rList.add(statDTO);
					}
				} finally {
					if (rs != null)
						rs.close();
					cs.close();
				}
				return null;
			}
		});

	}

	/**
	 * 取得存储过程返回的ctrlrecord
	 * 
	 */
	private Object getCtrlRecordByRS(int type, ResultSet rs) {
		// Codes 1 and 2 give CtrlRecordDTO and GLRecordDTO, codes 3 to 5 all give GLStatDataDTO,
		// and any other code gives TempRelationDTO; getObjByReS fills the chosen object from the
		// current row.
		if (type == 1) {// CTRLRECORDDTO
			CtrlRecordDTO dto = new CtrlRecordDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 2) {// GLRECORDDTO
			GLRecordDTO dto = new GLRecordDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 3) {// GLStatDataDTO
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 4) {// GLStatDataDTO
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else if (type == 5) {// GLStatDataDTO
			GLStatDataDTO dto = new GLStatDataDTO();
			super.getObjByReS(rs, dto);
			return dto;
		} else {// TempRelationDTO
			TempRelationDTO dto = new TempRelationDTO();
			super.getObjByReS(rs, dto);
			return dto;
		}
	}

	/**
	 * findSubCtrlRecord
	 */
	public List findSubCtrlRecordBySuperId(int superid) throws AppException {
		StringBuffer sql = new StringBuffer();
		// The tables T_GLBDGCTRL and T_GLBDGRELATION are fixed here whatever the type, and rows
		// map to GLBdgCtrlDTO.
		sql.append("SELECT {t.*} FROM T_GLBDGCTRL {t},T_GLBDGRELATION t2");
		sql.append(" WHERE t.CTRLID = t2.ctrlid ");
		sql.append(new StringBuffer().append(" AND t2.SUPERID = ").append(superid).toString());
		Query query = getSession().createSQLQuery(sql.toString(), "t", GLBdgCtrlDTO.class);

		List arr = null;
		try {
			arr = query.list();
			for (int i = 0; i < arr.size(); i++) {
				CtrlRecordDTO ctrl = (CtrlRecordDTO) arr.get(i);
				// Every record returned gets ctrltypeid 1.
				ctrl.setCtrltypeid(1);
			}
		} catch (HibernateException e) {
			e.printStackTrace();
			throw DBUtil.convertException(e);
		}
		return arr;
	}

	
	public void lockTable(String tableName) throws AppException {
		StringBuffer sql=new StringBuffer();
		// An EXCLUSIVE MODE lock is held until the transaction commits or rolls back; tableName is
		// inserted into the statement as given.
		sql.append("lock TABLE ").append(tableName).append(" IN EXCLUSIVE MODE");
		super.executeUpdate(sql.toString(), null);
	}

	public void lockCtrlAccount(int acctId) {
		// The rows read are discarded; the query runs only for the row locks that FOR UPDATE takes
		// on the account's rows.
		String sql=new StringBuffer().append("select * from t_glctrlaccount where acctid=").append(acctId).append(" for update").toString();
		executeQuery(sql,null);
	}

	public void lockControlBdg(final int acctid,final int bdgversion) throws AppException{
		this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				// Locking is delegated to the pkg_glservice procedure, which receives the account
				// id and budget version.
				String sql = "{call pkg_glservice.lockctrlbybdgversion(?,?)}";
				CallableStatement cs = con.prepareCall(sql);
				cs.setInt(1, acctid);
				cs.setInt(2, bdgversion);
				cs.execute();
				cs.close();
				return null;
			}
			
		});
	}

	/**
	 * Returns the relation rows whose superid matches; CtrlRelationDTO.getListByRs turns the rows
	 * into objects, instead of the per-type relation class used elsewhere.
	 */
	public List findCtrlRelationBySuperId(int superid, CtrlTypeDTO ctrlType) {
		final int superID = superid;
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ");
		sql.append(ctrlType.getRelationtable());
		sql.append(" where superid = ?");
		List relations=this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				ps = con.prepareStatement(SQLParser.appendUserPrefix(sql.toString()));
				ps.setInt(1, superID);
				rs = ps.executeQuery();
				CtrlRelationDTO ctrlRelation = new CtrlRelationDTO();
				List result=ctrlRelation.getListByRs(rs);
				rs.close();
				ps.close();
				return result;
			}
		});
		return relations;
	}

	public void deleteRelation(final int ctrlid, final CtrlTypeDTO ctrlType) {
		// 更新前刷新一下hibernate
		super.flush();

		// 只删除上下级之间已无对应账务记录的关系
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" DELETE FROM ").append(ctrlType.getRelationtable()).append(" a");
				buffer.append(" WHERE ctrlid = ?");
				// A relation row (child ctrlid, superid) is kept while some t_glrecordbdg row of
				// the child and some of the parent share both vchid and objectids; e.g. child 11
				// and parent 10 both on vchid 5 with the same objectids keep their link.
				buffer.append(" AND NOT EXISTS ( SELECT 1 FROM t_glrecordbdg b, t_glrecordbdg c");
				buffer.append("    WHERE b.ctrlid = a.ctrlid AND c.ctrlid = a.superid");
				buffer.append("    AND b.vchid = c.vchid AND b.objectids = c.objectids)");

				Connection conn = session.connection();
				PreparedStatement ps = null;
				try {
					ps = null;
					ps = conn.prepareStatement(buffer.toString());
					ps.setInt(1, ctrlid);
					ps.executeUpdate();
				} finally {
					if (ps != null) {
						ps.close();
					}
				}
				return null;
			}
		});
	}

	/**
	 * Loads the requested records and locks them, returning a map keyed by ctrlid; ids with no row
	 * are simply absent from the map.
	 */
	public Map findCtrlRecords(Set ctrlIDs, final CtrlTypeDTO ctrlType, final boolean isForUpdate) {
		super.flush();
		final Map ctrlRecords = new HashMap();

		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer str = new StringBuffer();
				str.append("INSERT INTO t_tmpglr1 (CTRLID) values (?)");

				Connection conn = session.connection();
				PreparedStatement ps = null;
				PreparedStatement ps2 = null;
				PreparedStatement ps3 = null;
				ResultSet rs = null;
				try {
					// Autocommit is turned off so the scratch rows, the query that reads them and
					// the FOR UPDATE locks all stay in one transaction on this connection.
					conn.setAutoCommit(false);
					// Clearing t_tmpglr1 first keeps ids left by an earlier call in the same
					// transaction out of this lookup.
					ps3 = conn.prepareStatement("DELETE FROM t_tmpglr1");
					ps3.execute();

					ps = conn.prepareStatement(str.toString());
					Iterator it = ctrlIDs.iterator();
					while (it.hasNext()) {
						ps.setInt(1, ((Integer) it.next()).intValue());
						ps.addBatch();
					}
					ps.executeBatch();

					// 从临时表查询ctrlrecord的实例
					StringBuffer sql = new StringBuffer();
					// Only these six columns are read, so other fields of the DTO from
					// ctrlType.createCtrlRecord keep their initial values.
					sql.append("SELECT ctrlid,account,Status,Curbal,endbal,timestamp FROM ");
					sql.append(ctrlType.getCtrltable());
					sql.append(" A WHERE EXISTS (SELECT 1 FROM t_tmpglr1 B ");
					// FOR UPDATE locks each found control row until the transaction ends, so
					// balances read here can be written back by updateBal without interference.
					sql.append(" WHERE A.CTRLID = B.CTRLID) FOR UPDATE");

					ps2 = conn.prepareStatement(sql.toString());
					rs = ps2.executeQuery();
					while (rs.next()) {
						CtrlRecordDTO dto = ctrlType.createCtrlRecord();
						dto.setCtrlid(rs.getInt(1));
						dto.setAccount(rs.getInt(2));
						dto.setStatus(rs.getInt(3));
						dto.setCurbal(rs.getBigDecimal(4));
						dto.setEndbal(rs.getBigDecimal(5));
						dto.setTimestamp(rs.getLong(6));
						ctrlRecords.put(new Integer(dto.getCtrlid()), dto);
					}
				} finally {
					if (ps != null) {
						ps.close();
					}
					if (ps2 != null) {
						ps2.close();
					}
					if (ps3 != null) {
						ps3.close();
					}
					if (rs != null) {
						rs.close();
					}
				}
				return null;
			}
		});
		return ctrlRecords;
	}

	public void updateBal(final List ctrlRecords, final CtrlTypeDTO ctrlType) {
		// The flush runs first so Hibernate writes its pending changes before this batch, and a
		// later flush does not overwrite these balances with older session state.
		super.flush();
		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer buffer = new StringBuffer();
				buffer.append(" UPDATE ").append(ctrlType.getCtrltable());
				// Only Curbal, endbal and Timestamp are written; all other columns keep their
				// stored values.
				buffer.append(" SET Curbal = ?, endbal = ?,Timestamp =?");
				buffer.append(" WHERE ctrlid = ?");

				Connection conn = session.connection();
				PreparedStatement ps = null;
				try {
					ps = null;
					ps = conn.prepareStatement(buffer.toString());
					int size = ctrlRecords.size();
					CtrlRecordDTO ctrlRecord = null;
					for (int i = 0; i < size; i++) {
						ctrlRecord = (CtrlRecordDTO) ctrlRecords.get(i);
						// 每次更新时timestamp加1
						ctrlRecord.setTimestamp(ctrlRecord.getTimestamp() + 1);
						ps.setBigDecimal(1, ctrlRecord.getCurbal());
						ps.setBigDecimal(2, ctrlRecord.getEndbal());
						// The incremented timestamp is also left on the caller's DTO, so for
						// example a record at 7 is stored as 8 and its DTO also shows 8.
						ps.setLong(3, ctrlRecord.getTimestamp());
						ps.setInt(4, ctrlRecord.getCtrlid());
						ps.addBatch();
					}
					// All updates go to the database in one batch after the loop; an empty list
					// executes an empty batch.
					ps.executeBatch();
				} finally {
					if (ps != null) {
						ps.close();
					}
				}
				return null;
			}
		});
	}
	
	
	/**
	 * 该方法可以一次性查询很多ctrlrecord。
	 */
	public Map findCtrlRecordMap(Collection ctrlIds, final CtrlTypeDTO ctrlType) {
		// Bulk read by id through the same scratch table as findCtrlRecords(Set, ...); the result
		// map is keyed by ctrlid.
		super.flush();
		final Map ctrlRecMap = new HashMap();

		this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//先把ID插入临时表
				StringBuffer str = new StringBuffer();
				str.append("INSERT INTO t_tmpglr1 (CTRLID) values (?)");

				Connection conn = session.connection();
				PreparedStatement ps = null;
				PreparedStatement ps2 = null;
				PreparedStatement ps3 = null;
				ResultSet rs = null;
				try {
					conn.setAutoCommit(false);
					ps3 = conn.prepareStatement("DELETE FROM t_tmpglr1");
					ps3.execute();

					ps = conn.prepareStatement(str.toString());
					Iterator it = ctrlIds.iterator();
					while (it.hasNext()) {
						ps.setInt(1, ((Integer) it.next()).intValue());
						ps.addBatch();
					}
					ps.executeBatch();

					// 从临时表查询ctrlrecord的实例
					StringBuffer sql = new StringBuffer();
					// SELECT * has no FOR UPDATE, so the rows are read without locks, and
					// getDtoByRs can fill every column the DTO maps.
					sql.append(" SELECT * FROM ").append(ctrlType.getCtrltable()).append(" a ");
					sql.append(" WHERE exists (select * from t_tmpglr1 b where a.ctrlid = b.ctrlid)");
					
					ps2 = conn.prepareStatement(sql.toString());
					rs = ps2.executeQuery();
					while (rs.next()) {
						CtrlRecordDTO dto = ctrlType.createCtrlRecord();
						//利用反射，可适于所有的控制体。
						dto.getDtoByRs(dto, rs);
						ctrlRecMap.put(new Integer(dto.getCtrlid()), dto);
					}
				} finally {
					if (ps != null) {
						ps.close();
					}
					if (ps2 != null) {
						ps2.close();
					}
					if (ps3 != null) {
						ps3.close();
					}
					if (rs != null) {
						rs.close();
					}
				}
				return null;
			}
		});
		return ctrlRecMap;
	}

	/**
	 * Runs a finished relation query, built with its id already in the SQL, and creates one
	 * relation object per row of the class named by ctrlType's relationclass.
	 */
	class RelationQueryCallback implements HibernateCallback{
		String sql;
		CtrlTypeDTO ctrlType;
		public RelationQueryCallback(String sql,CtrlTypeDTO ctrlType){
			this.sql=sql;
			this.ctrlType=ctrlType;
		}
		public Object doInHibernate(Session session) throws HibernateException, SQLException {
			Connection con = session.connection();
			PreparedStatement ps = null;
			ResultSet rs = null;
			// The SQL is passed through SQLParser.appendUserPrefix before it is prepared, the same
			// step the inline relation query uses.
			ps = con.prepareStatement(SQLParser.appendUserPrefix(sql));
			try {
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					CtrlRelationDTO ctrlRelation = null;
					try {
						ctrlRelation = (CtrlRelationDTO) Class.forName(new StringBuffer().append("gov.calridor.fasp.gl.service.dto.sub.")
								.append(ctrlType.getRelationclass()).toString()).newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

					// Relation columns are read by name, matching the inline relation query in
					// findCtrlRecord.
					ctrlRelation.setRelationid(rs.getInt("relationid"));
					ctrlRelation.setCtrlid(rs.getInt("ctrlid"));
					ctrlRelation.setSuperid(rs.getInt("superid"));
					ctrlRelation.setCtrltypeid(rs.getInt("ctrltypeid"));
					result.add(ctrlRelation);
				}
				return result;
			} finally {
				// Closes the result set and statement in finally, so they are released even when
				// row mapping throws; the session keeps the connection.
				if (rs != null)
					rs.close();
				ps.close();
			}
		}
		
	}
}
