/*
 * Reads, writes and checks ledger vouchers and their entry records. It mixes Hibernate template
 * HQL, native SQL run on the session's JDBC connection, and the map-returning query helpers of
 * CommonHibernateDAOSupport. Many lookups read the current tables t_glvoucher/t_glrecord and then
 * add or fall back to rows from tables named by the FmAccountSystemTypeDTO, or from
 * t_glvoucherbdg/t_glrecordbdg. Vouchers and records are fetched by separate queries and joined in
 * memory by vchid. JDBC rows are mapped by newGLVoucher, newGLRecord or getObjByReS, and HashMap
 * rows by DTOUtil.HashMap2Object. Shared state is the injected dictionary service, two lazily
 * filled static Class fields and the per-table column-name cache used by findPhysicsColumnName.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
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
 * 凭证的数据访问类，实现了<class>IGLVoucherDAO</class>接口的所有功能。
 *
 */
public class GLVoucherDAO extends CommonHibernateDAOSupport
	implements IGLVoucherDAO {

	    
		/**
		 * Injected through setDicService. findGLVoucher(VoucherDTO) calls it once per voucher, so
		 * it must be set before that method runs.
		 */
		private IDictionaryService dicService;
		// 延迟加载的DTO类对象缓存
		static Class glVoucherClass;
		/**
		 * Filled the same lazy way for record rows converted from HashMaps by findGLVoucher(int,
		 * ...) and by the two find...GlRecordByCtrlId methods.
		 */
		static Class glRecordClass;

		 /**
		  * With "left join fetch", the HQL returns one row per joined record, so a voucher with
		  * three records comes back three times as the same instance. The loop keeps the first
		  * occurrence of each vchid and preserves query order.
		  */
		 public List findGLVoucher2(VoucherDTO voucher) {
				 List arr = null;
				 StringBuffer buffer = new StringBuffer();
				 buffer.append(" FROM GLVoucherDTO a left join fetch a.records r");
				 buffer.append(" WHERE a.vchtypeid = :vchtypeid");
				 buffer.append(" AND a.billids=:billids");
		 
				 // Both values are turned into strings by concatenation with "", so each named
				 // parameter is bound as text.
				 String[] paraNames = {"vchtypeid", "billids"};
				 String[] paraValues =
					 {
					   voucher.getVchtypeid() + "",
					   voucher.getBillids() + ""};
		 
				 arr =getHibernateTemplate()
						 .findByNamedParam(
								 buffer.toString(),
							 paraNames,
							 paraValues);
				 
			List result = new ArrayList();
			List idSet = new ArrayList();
				 
				 Iterator it = arr.iterator();
				 while(it.hasNext()){
					 GLVoucherDTO glVoucher = (GLVoucherDTO)it.next();
					Integer id = new Integer(glVoucher.getVchid());
					// The seen-id list holds Integer objects, so contains compares them with
					// equals. A vchid that was already added is skipped, together with its
					// repeated record row.
					if(idSet.contains(id)){
						continue;
					}
					idSet.add(id);
					result.add(glVoucher); 
				    glVoucher.addRecords(glVoucher.getRecords());
				 }
				 return result;
			 }


		/**
		 * Two native queries with the same vchtypeid/billids filter load the vouchers and then
		 * every matching record. Each voucher then gets its account node from the dictionary and
		 * the records whose vchid equals its own. Comparisons grow as vouchers times records.
		 */
		public List findGLVoucher(VoucherDTO voucher) throws AppException {
			// flush writes pending session changes before raw SQL reads the tables on the same
			// connection. clear then detaches the cached entities, so later Hibernate loads read
			// the database again.
			flush();
			clear();
			List arrGLVoucher = executeFind(new HibernateCallback() {

				public Object doInHibernate(net.sf.hibernate.Session session)
					throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					// billids is bound with setString and vchtypeid with setInt, matching the
					// getter types used here.
					String sQuery = "SELECT * FROM t_glvoucher t WHERE t.vchtypeid =? and t.billids=?";
					ps = con.prepareStatement(sQuery);
					ps.setInt(1, voucher.getVchtypeid());
					ps.setString(2, voucher.getBillids());
					rs = ps.executeQuery();
					List result = new ArrayList();

					while (rs.next()) {
						GLVoucherDTO oVoucherDTO = newGLVoucher(rs);
						result.add(oVoucherDTO);
					}
					rs.close();
					ps.close();
					return result;
				}
			});
			
			List arrRec = executeFind(new HibernateCallback() {

				public Object doInHibernate(net.sf.hibernate.Session session)
					throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					// Records carry their own vchtypeid and billids columns, so they are selected
					// directly, without a join to the voucher table.
					String sQuery = "SELECT * FROM t_glRecord t WHERE t.vchtypeid =? and t.billids=?";
					ps = con.prepareStatement(sQuery);
					ps.setInt(1, voucher.getVchtypeid());
					ps.setString(2, voucher.getBillids());
					rs = ps.executeQuery();
					List result = new ArrayList();

					while (rs.next()) {
						result.add(newGLRecord(rs));
					}
					rs.close();
					ps.close();
					return result;
				}
			});

			Iterator itVch = arrGLVoucher.iterator();
			while (itVch.hasNext()) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) itVch.next();
				// The next lines dereference the returned element and its code, so they rely on
				// the dictionary finding an ACCOUNTNODE entry for every voucher's accountnode.
				CommonElementDTO commElement =
					dicService.findElementInfo(
						"ACCOUNTNODE",
						glVoucher.getAccountnode());
				// A new EnumItemDTO is built from the voucher's node id plus the element's code
				// text and name, so the voucher carries a ready-to-show account node.
				EnumItemDTO acctNode = new EnumItemDTO();

				acctNode.setItemid(glVoucher.getAccountnode());
				acctNode.setCode(commElement.getCode().toString());
				acctNode.setName(commElement.getName());

				glVoucher.setAcctnode(acctNode);
				
				List arr = new ArrayList();
				Iterator itRec = arrRec.iterator();
				while(itRec.hasNext()){
					GLRecordDTO glRecord = (GLRecordDTO)itRec.next();
					// Primitive int comparison. A record whose vchid matches no loaded voucher is
					// never attached anywhere.
					if(glRecord.getVchid() == glVoucher.getVchid()){
						arr.add(glRecord);
					}
				}
				
				// A voucher without matching records gets an empty list here.
				glVoucher.addRecords(arr);
			}
			return arrGLVoucher;
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#findGLRecords(GLVoucherDTO)
		 */
		public void findGLRecords(GLVoucherDTO glVoucher) {
			// The HQL goes through the mapped voucher association (t.voucher.vchid). The int id is
			// passed as a string built with StringBuffer.
			List arr = null;
			String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
			arr =
				getHibernateTemplate().findByNamedParam(
					sQuery,
					"vchid",
					new StringBuffer().append(glVoucher.getVchid()).toString());

			// Replaces the voucher's records with the query result, which is an empty list when
			// nothing matches.
			glVoucher.setRecords(arr);
		}

		/**
		 * Loads the voucher's records with plain JDBC on the session connection and fills each new
		 * GLRecordDTO with the inherited getObjByReS. The records list is replaced only after the
		 * loop finishes.
		 */
		public void findGLRecords2(GLVoucherDTO glVoucher) {
			List arr = new ArrayList();

			Session session = getSession(); 
			Connection conn = null;
			ResultSet rs=null; 
			GLRecordDTO oGLRecordDTO =null;
			try {
				conn = session.connection();
				String sQuery = "select * FROM t_glrecord  t WHERE t.vchid =?";
				PreparedStatement ps = conn.prepareStatement(sQuery);
				ps.setInt(1,glVoucher.getVchid());
				rs = ps.executeQuery();
				while (rs.next()) {
					oGLRecordDTO = new GLRecordDTO();
					getObjByReS(rs, oGLRecordDTO);
					arr.add(oGLRecordDTO);
				}
				rs.close();
				ps.close();
			} catch (HibernateException e) {
				e.printStackTrace();
				throw DBUtil.convertException(e);
			}catch(SQLException e){
			      e.printStackTrace();			
			      throw new RuntimeException(e);
			}
			glVoucher.setRecords(arr);
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#findGLRecords(int,int)
		 */
		public List findGLRecords(int ctrlId, int ctrlTypeId) {
			List arr = null;
			String sQuery =
				"FROM GLRecordDTO t WHERE t.ctrlid =:ctrlid and t.ctrltypeid =:ctrltypeid";
			String[] paramnames = new String[] { "ctrlid", "ctrltypeid" };
			// The ids are wrapped as Integer objects, so they are bound as numbers rather than
			// strings.
			Object[] values =
				new Object[] { new Integer(ctrlId), new Integer(ctrlTypeId)};

			arr =
				getHibernateTemplate().findByNamedParam(
					sQuery,
					paramnames,
					values);
			return arr;
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#createGLVoucher(GLVoucherDTO)
		 */
		public void createGLVoucher(GLVoucherDTO glVoucher) {
			getHibernateTemplate().save(glVoucher);
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#deleteGLRecords(GLVoucherDTO)
		 */
		public void deleteGLRecords(GLVoucherDTO glVoucher)
			throws AppException {
			// The records are deleted first and the reference is cleared afterwards. Clearing
			// first would leave nothing to delete, and not clearing would leave the voucher
			// holding deleted objects.
			super.deleteAll(glVoucher.getRecords());
			glVoucher.setRecords(null);
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#updateGLVoucher(GLVoucherDTO)
		 */
		public void updateGLVoucher(GLVoucherDTO glVoucher) {
			super.update(glVoucher);
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#deleteGLVoucher(GLVoucherDTO)
		 */
		public void deleteGLVoucher(GLVoucherDTO glVoucher) {
			super.delete(glVoucher);
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#
		 * findGLVoucher(FmAccountSystemTypeDTO, String)
		 */
		public List findGLVoucher(FmAccountSystemTypeDTO acctSysType,String sFilter) {
			List arrGLVoucher = new ArrayList();
			Query query = null;
			String sql = buildQuery("t_glvoucher",acctSysType.getAcctsystypeid(), sFilter);
			Session session = getSession();
			String sqlText = sql;
			// The Class is looked up once and then kept in glVoucherClass. A
			// ClassNotFoundException is rethrown as NoClassDefFoundError.
			Class clazz = glVoucherClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
	
				glVoucherClass = clazz;
			}
			// The alias "a" must match the {a} placeholders that buildQuery writes, because
			// Hibernate expands {a.*} into the mapped columns of the class. It also serves as the
			// outer name that the NOT EXISTS filter correlates on.
			query = session.createSQLQuery(sqlText, "a", clazz);
			try {
				arrGLVoucher.addAll(query.list());
				if (arrGLVoucher != null && !arrGLVoucher.isEmpty()) 
				{
					// 追加历史表中当前表没有的凭证
					StringBuffer filter = new StringBuffer(50);
					filter.append(" NOT EXISTS(");
					filter.append("SELECT * FROM t_glvoucher b WHERE b.vchid = a.vchid) ");
					filter.append("ORDER BY vchid");
					// Merges the caller's filter with the NOT EXISTS clause. A non-blank filter
					// gets " AND " appended, and null becomes "". Final shape: WHERE acctsystype =
					// N AND <filter> AND NOT EXISTS(...) ORDER BY vchid. Only this second query is
					// ordered.
					if (sFilter != null && !"".equals(sFilter.trim()))
						sFilter = sFilter + " AND ";
					else if (sFilter == null)
						sFilter = "";
					// sFilter is a parameter, so this reassignment stays inside the method and
					// does not change the caller's string.
					sFilter = sFilter + filter.toString();
					sql = buildQuery(acctSysType.getHistoryvchtable(),acctSysType.getAcctsystypeid(), sFilter);
					session = getSession();
					sqlText = sql;
					clazz = glVoucherClass;
					if (clazz == null) {
						try {
							clazz =
								Class.forName(
									"gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
	
						glVoucherClass = clazz;
					}
					query = session.createSQLQuery(sqlText, "a", clazz);
					arrGLVoucher.addAll(query.list());
				}
				else
				{
					sql = buildQuery(acctSysType.getHistoryvchtable(),acctSysType.getAcctsystypeid(), sFilter);
					session = getSession();
					sqlText = sql;
					clazz = glVoucherClass;
					if (clazz == null) {
						try {
							clazz =
								Class.forName(
									"gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}
	
						glVoucherClass = clazz;
					}
					query = session.createSQLQuery(sqlText, "a", clazz);
					// The list from the empty current-table query is replaced outright by this
					// query's result.
					arrGLVoucher =query.list();
				}
			} catch (HibernateException e) {
				e.printStackTrace();
				// HibernateException from either query is converted by DBUtil.convertException and
				// rethrown.
				throw DBUtil.convertException(e);
			}
			return arrGLVoucher;
		}

		/**
		 * 构造sql查询语句
		 * 
		 * @param tableName - 表名
		 * @param acctSysTypeId - 账套ID
		 * @param sFilter - 过滤条件
		 * @return sql语句
		 */
		private String buildQuery(
			String tableName,
			int acctSysTypeId,
			String sFilter) {
			// Builds the SQL with Hibernate alias placeholders. Example: ("t_glvoucher", 3,
			// "status=0") gives " SELECT {a.*} FROM t_glvoucher {a} WHERE acctsystype = 3 AND
			// status=0". The filter is inserted verbatim, and a null or blank filter is left out.
			StringBuffer buffer = new StringBuffer();
			buffer.append(" SELECT {a.*} FROM ");
			buffer.append(tableName);
			buffer.append(" {a}");

			buffer.append(
				new StringBuffer(" WHERE acctsystype = ").append(acctSysTypeId).toString());

			if(sFilter!=null && !"".equals(sFilter.trim()))
				  buffer.append(new StringBuffer(" AND ").append(sFilter).toString());
			return buffer.toString();
		}


		/**
		 * Looks the voucher up through the Hibernate mapping and loads its records with
		 * findGLRecords. If the mapping finds nothing, it reads the tables named by
		 * getHistoryvchtable and getHistoryrectable with plain SQL and converts the row maps into
		 * DTOs. Returns null when neither source has the vchid.
		 */
		public GLVoucherDTO findGLVoucher(int vchId, FmAccountSystemTypeDTO acctSysType) 
		{
			GLVoucherDTO glVoucher = null;
				StringBuffer buffer = null;
			List arr =getHibernateTemplate().findByNamedParam(" FROM GLVoucherDTO WHERE vchid=:vchid",
				"vchid",	new StringBuffer().append(vchId).toString());
				// Only the first match is used; vchid is expected to identify a single voucher.
				if(arr!=null && !arr.isEmpty())
			{
			glVoucher = (GLVoucherDTO)arr.get(0);
			//获取凭证分录表信息
			findGLRecords(glVoucher);
				}
		else
		{
				// vchId is an int, so it is appended straight into the SQL. The table name comes
				// from the account system type.
				buffer = new StringBuffer();
				buffer.append("SELECT * FROM ");
				buffer.append(acctSysType.getHistoryvchtable());
				buffer.append(" WHERE vchid=");
				buffer.append(vchId);

			// A null parameter list runs the statement without binding anything. Each element is
			// then cast to a HashMap of one row's columns.
			List voucherMaps = executeQuery(buffer.toString(), null);
			if(voucherMaps==null || voucherMaps.isEmpty())
				return null;
			HashMap map = (HashMap)voucherMaps.get(0);
			Class clazz = glVoucherClass;
			if (clazz == null) {
				try {
					clazz =
						Class.forName(
							"gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}

				glVoucherClass = clazz;
			}
			// DTOUtil.HashMap2Object turns the row map into a GLVoucherDTO of the cached class.
			glVoucher =  (GLVoucherDTO)DTOUtil.HashMap2Object(map, clazz);

				   buffer = new StringBuffer();
					buffer.append("SELECT * FROM ");
					buffer.append(acctSysType.getHistoryrectable());
					buffer.append(" WHERE vchid=");
			   buffer.append(vchId);

				//获取凭证分录数据
				List recordMaps = executeQuery(buffer.toString(), null);
				List recordList = new ArrayList();

			   // When the record table has no rows for this vchid, the voucher is returned without
			   // setRecords being called.
			   if(recordMaps==null || recordMaps.isEmpty())
				  return glVoucher;
				  
				   Iterator it = recordMaps.iterator();
				   while(it.hasNext())
			       {
					   HashMap recordMap = (HashMap)it.next();
					   // Only the first row pays for Class.forName; later rows reuse
					   // glRecordClass.
					   Class recordClass = glRecordClass;
					   if (recordClass == null) {
						   try {
							   recordClass =
								   Class.forName(
									   "gov.calridor.fasp.gl.service.dto.GLRecordDTO");
						   } catch (ClassNotFoundException e) {
							   throw new NoClassDefFoundError(e.getMessage());
						   }

						   glRecordClass = recordClass;
					   }
					   GLRecordDTO glRecord = (GLRecordDTO)DTOUtil.HashMap2Object(recordMap, recordClass);
					   recordList.add(glRecord);
				   }
				   glVoucher.setRecords(recordList);
				   }
			return glVoucher;
			}
		/**
		 * 获得下一个凭证号
		 * @param glVoucher
		 * @param acctSysType
		 * @return 下一个凭证号
		 * */
		public synchronized int getNextVchNo(GLVoucherDTO glVoucher,
			FmAccountSystemTypeDTO acctSysType) {

			String[] paramNames =
				new String[] {
					"acctsystype",
					"acctyear",
				
			 "term",
					"vchclsid"};
			// All four values are bound as strings through String.valueOf, in the same order as
			// paramNames.
			String[] paramValues =
				new String[] {
					String.valueOf(glVoucher.getAcctsystype()),
					String.valueOf(glVoucher.getAcctyear()),
			  String.valueOf(glVoucher.getTerm()),
					String.valueOf(glVoucher.getVchclsid())};
			String sqlTpl =
				"SELECT max(t.vchno) "
					+ "FROM GLVoucherDTO t "
					+ " WHERE t.acctsystype=:acctsystype AND t.acctyear=:acctyear "
					+ "AND t.term=:term AND t.vchclsid=:vchclsid "
					+ "AND t.newvchid=0 ";
			List vouchers =
				getHibernateTemplate().findByNamedParam(
					sqlTpl,
					paramNames,
					paramValues);

			// An aggregate without GROUP BY always returns exactly one row. Its value is null when
			// no voucher matches, and that is what selects the fallback branch.
			Object obj = vouchers.get(0);
			if (obj != null) {
				int no = ((Integer) obj).intValue();
				int nexNo = no + 1;
				return nexNo;
			} else {
				// The filter values are ints from the DTO and are appended as literals. Only the
				// table name comes from the account system type.
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(" SELECT max(t.vchno) as maxvchno FROM ");
				buffer2.append(
					String.valueOf(acctSysType.getHistoryvchtable())
						+ " t ");
				buffer2.append(
					new StringBuffer(" WHERE t.acctsystype=").append(
						glVoucher.getAcctsystype()).toString());
				buffer2.append(
					new StringBuffer(" AND t.acctyear =").append(
						glVoucher.getAcctyear()).toString());
				
				buffer2.append(
					new StringBuffer(" AND t.term=").append(
						glVoucher.getTerm()).toString());
				buffer2.append(
					new StringBuffer(" AND t.vchclsid=").append(
						glVoucher.getVchclsid()).toString());
				buffer2.append(" AND t.newvchid=0 ");

				Integer vchNo =
					(Integer) execute(new HibernateCallback() {
					public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
						Connection con = session.connection();
						PreparedStatement ps = null;
						ResultSet rs = null;

						ps = con.prepareStatement(buffer2.toString());
						rs = ps.executeQuery();
						// getObject is checked because getInt returns 0 for SQL NULL. Without the
						// check, an empty match would yield 1 from this branch by accident, rather
						// than through the explicit fallback below.
						if (rs.next() && rs.getObject("maxvchno") != null) {
							int vchNo = rs.getInt("maxvchno") + 1;
							rs.close();
							ps.close();
							return new Integer(vchNo);
						} else {
							rs.close();
							ps.close();
							return null;
						}
					}
				});
				if (vchNo != null) {
					return vchNo.intValue();
				} else {
					return 1;
				}
			}

		}

		/**
		 * Picks the tables from queryType. CURRENT reads t_Glrecord, HISTORY reads the table named
		 * by getHistoryrectable, and ALL reads both, current first, into one list. Any other
		 * value, or null, returns an empty list. sql is a WHERE condition inserted verbatim into
		 * each query.
		 */
		public List findGlRecordsByQuery(String sql,FmAccountSystemTypeDTO acctSysType,QueryType queryType)
		{
			List recordlist = new ArrayList();
			String tableRec = "t_Glrecord";
		    if(QueryType.CURRENT.equals(queryType)||QueryType.ALL.equals(queryType))
				  getGLRecords(recordlist,sql,tableRec);
			if(QueryType.HISTORY.equals(queryType)||QueryType.ALL.equals(queryType))
			  {
				  tableRec = acctSysType.getHistoryrectable();
				  getGLRecords(recordlist,sql,tableRec);
			 }
			
	     return recordlist;
		}

		/**
		 * Builds "select * from <table> where <condition>" and runs it on the session connection.
		 * Each row is appended to the caller's list, which is the real output. The callback
		 * returns null, and executeFind's result is not used.
		 */
		private void getGLRecords(final List recordlist,final String sql,final String tableRec)
		{
	    	final StringBuffer query = new StringBuffer();
			query.append("select * from ");
	    	query.append(tableRec);
			query.append(" where ");
			query.append(sql);
	    
			executeFind(new HibernateCallback()
			{	  
				public Object doInHibernate(net.sf.hibernate.Session session)throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
					ps = con.prepareStatement(query.toString());
					rs = ps.executeQuery();
					while(rs.next())
					{
					    recordlist.add(getRecordByRS(rs));
					}
					rs.close();
					ps.close();
					return null;
				}
			});
		}

		
		/**
		 * The inherited getObjByReS fills the new DTO from the cursor's current row.
		 */
		private GLRecordDTO getRecordByRS(ResultSet rs)
		{
          GLRecordDTO dto = new GLRecordDTO();
		  super.getObjByReS(rs,dto);
		  return dto;
		}
		


		public List findGlRecordByBillId(int vchTypeId, int billId)	throws AppException 
		{
	      List recordList = new ArrayList();
		  // Both ids are ints formatted into the condition. Example: (4, 120) gives " vchtypeid=4
		  // AND billid=120", which is run against t_glrecord only.
		  String query = new StringBuffer(" vchtypeid=").append(vchTypeId).append(
		     " AND billid=").append(billId).toString();
		
		  String tableRec = "t_glrecord";
		  getGLRecords(recordList,query,tableRec);
		  return recordList;
		}
		
		public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException 
		{

		  List recordList = new ArrayList();	
		  
		  // 转义单引号，防止拼接的SQL被注入
		  String query = new StringBuffer(" vchtypeid=").append(vchTypeId).append(
				" AND billids='").append(billIds == null ? null : billIds.replace("'", "''")).append("'").toString();

			String tableRec = "t_glrecord";
			getGLRecords(recordList,query,tableRec); 
			
			return recordList;
	  }
		/**
		 * The cross join of two count subqueries always returns exactly one row. refnum is the
		 * number of T_GLRECORD rows plus T_GLRECORDBDG rows with this ctrlid and newctrl 0, and
		 * nvl turns a null count into 0. Example: 2 + 0 = 2, so the result is true.
		 */
		public boolean checkIsReference(int ctrlId) throws AppException {
						Integer refnumber =(Integer) execute(
								   new HibernateCallback() {
									   public Object doInHibernate(
										   net.sf.hibernate.Session session)
										   throws
											   HibernateException,
											   SQLException {
										   Connection con = session.connection();
										   PreparedStatement ps = null;
										   ResultSet rs = null;
										   String query =
											   " select nvl(c1, 0) + nvl(c2, 0) as refnum from "
												   + "(select count(*) as c1 from T_GLRECORD where ctrlid=? and newctrl=? ) a,"
												   + " ( select count(*) as c2 from T_GLRECORDBDG where ctrlid=? and newctrl=?) b";
										   ps = con.prepareStatement(query);
										   ps.setInt(1, ctrlId);
										   ps.setInt(2, 0);
										   ps.setInt(3, ctrlId);
										   ps.setInt(4, 0);
										   rs = ps.executeQuery();
										   Integer i = null;
										   if (rs.next()) {
											   i =
												   new Integer(rs.getInt("refnum"));
										   }
										   rs.close();
										   ps.close();
										   return i;
									   }
								   });
						if (refnumber.intValue() > 0) {
													return true;
												}
								else
										{
													return false;
												}
						}
	    
	  /**
	   * 检查控制点是否被状态正常的凭证引用（新增控制点的分录不算引用）
	   * @param ctrlId 控制点id
	   * @param recId 分录id
	   * @return 被引用时返回true
	   */
	  public boolean checkIsReferenceExcludeRec(final int ctrlId, final int recId) throws AppException {
		  // First collects the vchids of T_GLRECORD rows with this ctrlid and newctrl other than
		  // 1. It then checks each voucher for status 0 and stops at the first hit. No matching
		  // records, or no voucher with status 0, leaves the result at 0, which means false.
		  Integer refnumber = (Integer) execute(new HibernateCallback() {
			  public Object doInHibernate(net.sf.hibernate.Session session) throws HibernateException, SQLException {
				  Integer result = new Integer("0");
				  Connection con = session.connection();
				  PreparedStatement ps = null;
				  ResultSet rs = null;
				  String query = "select vchid from T_GLRECORD where ctrlid=? and newctrl<>?";
				  ArrayList vchids = new ArrayList();
				  ps = con.prepareStatement(query);
				  ps.setInt(1, ctrlId);
				  ps.setInt(2, 1);
				  rs = ps.executeQuery();
				  while (rs.next()) {
					  vchids.add(rs.getString("vchid"));
				  }
				  rs.close();
				  ps.close();
				  String query2 = " select * from T_GLVOUCHER where vchid = ? and status = ?";
				  Iterator it = vchids.iterator();
				  while (it.hasNext()) {
					  // vchid was read with getString and is parsed back to int to be bound with
					  // setInt.
					  int vchid = Integer.parseInt((String) it.next());
					  ps = con.prepareStatement(query2);
					  ps.setInt(1, vchid);
					  ps.setInt(2, 0);
					  rs = ps.executeQuery();
					  boolean found = rs.next();
					  rs.close();
					  ps.close();
					  if (found) {
						  result = new Integer("1");
						  break;
					  }
				  }
				  return result;
			  }
		  });
		  return refnumber.intValue() > 0;
	  }

	  /**
	   * 凭证创建后内容被修改过(未审核)时，从备份表(t_glvoucherbdg/t_glrecordbdg)恢复当前表中没有的凭证与分录
	   */
	  public void revertGLByHistoryData(final VoucherDTO vchDTO) throws AppException {
		  super.flush();
		  super.clear();
		  // The four values fill the four placeholders in order: the outer query's pair, then the
		  // NOT EXISTS subquery's pair.
		  List params = new ArrayList();
		  params.add(new Integer(vchDTO.getVchtypeid()));
		  params.add(vchDTO.getBillids());
		  params.add(new Integer(vchDTO.getVchtypeid()));
		  params.add(vchDTO.getBillids());
		  List count = executeQuery("SELECT vchid FROM t_glvoucherbdg WHERE vchtypeid=? AND billids=?"
				  + " AND NOT EXISTS (SELECT * FROM t_glvoucher WHERE vchtypeid=? AND billids=?)", params);
		  if (count == null || count.isEmpty()) {
			  return;
		  }
		  params = new ArrayList();
		  params.add(new Integer(vchDTO.getVchtypeid()));
		  params.add(vchDTO.getBillids());
		  // The column list comes from the current table and is used both as the INSERT target
		  // list and the SELECT list. The bdg table must therefore have every column of
		  // t_glvoucher, and the order is consistent because the same string is used twice.
		  String vchColumns = makeSQLByTableName("t_glvoucher");
		  executeUpdate(new StringBuffer("INSERT INTO t_glvoucher (").append(vchColumns).append(") SELECT ")
				  .append(vchColumns).append(" FROM t_glvoucherbdg WHERE vchtypeid=? AND billids=?").toString(), params);
		  // Vouchers are copied before their records, and both copies use the same
		  // vchtypeid/billids parameters.
		  String recColumns = makeSQLByTableName("t_glrecord");
		  executeUpdate(new StringBuffer("INSERT INTO t_glrecord (").append(recColumns).append(") SELECT ")
				  .append(recColumns).append(" FROM t_glrecordbdg WHERE vchtypeid=? AND billids=?").toString(), params);
	  }

	  /**
	   * 执行计数查询，返回最后一行的第一列
	   */
	  public int executeQueryCount(final String sql) throws AppException {
		  // Reads column 1 of every row and keeps the last value, so a single-row count returns
		  // its count, and a query with no rows returns 0.
		  Integer count = (Integer) execute(new HibernateCallback() {
			  public Object doInHibernate(Session session) throws HibernateException, SQLException {
				  PreparedStatement ps = session.connection().prepareStatement(sql);
				  ResultSet rs = ps.executeQuery();
				  int rst = 0;
				  while (rs.next()) {
					  rst = rs.getInt(1);
				  }
				  rs.close();
				  ps.close();
				  return new Integer(rst);
			  }
		  });
		  return count.intValue();
	  }

	  /**
	   * 更新凭证的自动凭证生成次数：fmstate 为 1 时加一，为 0 时减一(不小于 0)；
	   * 凭证以分录的单据ID(objectids)和“已核销支出”科目确定
	   */
	  public void updateFmState(final int vchTypeId, final List billids, final int fmstate) throws AppException {
		  // Runs one UPDATE per table per bill id. Example: two bill ids give four executions, and
		  // an empty list gives none. The record match is always made against T_GLRECORD, even for
		  // the t_glvoucherbdg update.
		  String[] tables = new String[] { "t_glvoucher", "t_glvoucherbdg" };
		  for (int t = 0; t < tables.length; t++) {
			  StringBuffer buffer = new StringBuffer();
			  buffer.append(" UPDATE ").append(tables[t]);
			  // fmstate 1 increments. Any other value decrements, and only fmstate 0 adds the
			  // createvch > 0 guard.
			  buffer.append(" T SET createvch=").append(fmstate == 1 ? "createvch + 1" : "createvch - 1");
			  buffer.append(" WHERE 1=1 ");
			  if (fmstate == 0) {
				  buffer.append(" AND createvch > 0 ");
			  }
			  buffer.append(" AND EXISTS (SELECT * FROM T_GLRECORD R WHERE T.VCHID = R.VCHID AND R.OBJECTIDS = ?");
			  // The scalar subquery on T_FMACCOUNT must return at most one acctid for the fixed
			  // CODEALIAS value, or the database rejects the statement.
			  buffer.append(" AND R.ACCOUNT = (SELECT ACCTID FROM T_FMACCOUNT WHERE CODEALIAS = ?))");
			  for (int i = 0; i < billids.size(); i++) {
				  List params = new ArrayList();
				  // The bill id is bound as a string because OBJECTIDS is compared as text.
				  params.add(String.valueOf(billids.get(i)));
				  params.add("已核销支出");
				  executeUpdate(buffer.toString(), params);
			  }
		  }
	  }

	  /**
	   * 分页查询分录，isAll 为 true 时包括预算分录表
	   */
	  public PaginationDTO findGLRecord(String sFilter, List sqldtos, PaginationDTO page, boolean isAll)
			  throws AppException {
		  // When isAll is true, paging runs over a UNION ALL of both record tables. Rows present
		  // in both tables appear twice, and the two tables need matching column lists. recid is
		  // passed to findPageBySql as the key column.
		  String table = isAll ? "(SELECT * FROM t_glrecord UNION ALL SELECT * FROM t_glrecordbdg)" : "t_glrecord";
		  return findPageBySql(sqldtos, sFilter, page, table, "recid", GLRecordDTO.class);
	  }

	  /**
	   * 检查凭证分录的借贷出入是否平衡(借方 dc=1，贷方 dc=-1)，不平衡时返回提示信息，否则返回 null
	   */
	  public String checkLogic(GLVoucherDTO glVoucher) throws AppException {
		  // A null or empty record list counts as balanced and returns null.
		  List records = glVoucher.getRecords();
		  if (records == null || records.isEmpty()) {
			  return null;
		  }
		  BigDecimal balance = new BigDecimal(0);
		  for (int i = 0; i < records.size(); i++) {
			  GLRecordDTO record = (GLRecordDTO) records.get(i);
			  if (record.getAmt() != null) {
				  // Each amount is multiplied by its dc and summed; records with a null amount are
				  // skipped. Example: 100 with dc 1 and 80 with dc -1 leave 20, which goes into
				  // the message. compareTo ignores scale, so 0.00 counts as zero.
				  balance = balance.add(record.getAmt().multiply(new BigDecimal(record.getDc())));
			  }
		  }
		  if (balance.compareTo(new BigDecimal(0)) != 0) {
			  return new StringBuffer("凭证借贷出入不平衡[vchid=").append(glVoucher.getVchid())
					  .append(", 差额=").append(balance).append("]").toString();
		  }
		  return null;
	  }

	  /**
	   * 查找引用控制记录(ctrlid 或 linkctrlid)且凭证未终审(录入状态)的分录
	   */
	  public List findOnWayRecords(int ctrlId) throws AppException {
		  // ctrlId is added twice for the ctrlid and linkctrlid placeholders, then the status
		  // value. The order must follow the placeholders.
		  List params = new ArrayList();
		  params.add(new Integer(ctrlId));
		  params.add(new Integer(ctrlId));
		  params.add(new Integer(GLVoucherDTO.STATUS_OPEN));
		  return executeQuery("SELECT r.* FROM t_glrecord r, t_glvoucher v WHERE (r.ctrlid = ? OR r.linkctrlid = ?)"
				  + " AND r.vchid = v.vchid AND v.status = ?", params, new GLRecordDTO());
	  }

	  /**
	   * 执行不带参数的更新语句
	   */
	  public void executeUpdate(String sql) throws AppException {
		  // Delegates with a null parameter list, so the SQL must contain no placeholders.
		  executeUpdate(sql, null);
	  }

	  /**
	   * 根据表名生成SQL语句，使其中可以包含表中的所有字段名
	   * @param tableName 表名
	   * @return 包含字段名的SQL语句
	   */
	  public String makeSQLByTableName(String tableName) {
		  // Example: columns [VCHID, STATUS] give "VCHID,STATUS". An unknown table yields an empty
		  // list and therefore "".
		  List columnNames = findPhysicsColumnName(tableName);
		  return makeSQLByColumnNames(columnNames);
	  }

	  /**
	   * 获得表中所有字段名，所有字段名以大写字母的形式返回
	   * @param tableName 表名
	   * @return 表中所有字段名所组成的一个String型的List
	   */
	  protected List findPhysicsColumnName(String tableName) {
		  // Upper-cased because Oracle stores unquoted table names in upper case in User_Tab_Cols,
		  // which lists only tables of the connected schema. The cache check runs outside the
		  // lock, and an empty cached list counts as a miss, so it is queried again.
		  final String tableCode = tableName.toUpperCase();
		  //从缓存中查询字段的物理名称(tableCode为对应的表的名字)
		  List currPhysicsColumnNames = (List) getCache().get(tableCode);
		  if (currPhysicsColumnNames != null && !currPhysicsColumnNames.isEmpty()) {
			  return currPhysicsColumnNames;
		  }
		  List arrTempPhysicsColumnName = null;
		  // No second cache check after the lock is taken, so threads that missed together each
		  // run the query in turn. The later put replaces the entry with an equal list.
		  synchronized (this) {
			  arrTempPhysicsColumnName = (List) execute(new HibernateCallback() {
				  public Object doInHibernate(Session session) throws HibernateException, SQLException {
					  // No ORDER BY, so column order is whatever the database returns. Callers
					  // that need matching lists use the same cached list on both sides.
					  String sql = "SELECT COLUMN_NAME FROM User_Tab_Cols WHERE table_name =?";
					  Connection conn = session.connection();
					  PreparedStatement pstmt = conn.prepareStatement(sql);
					  pstmt.setString(1, tableCode);
					  ResultSet rs = pstmt.executeQuery();
					  List arrTmp = new ArrayList();
					  while (rs.next()) {
						  arrTmp.add(rs.getString(1));
					  }
					  rs.close();
					  pstmt.close();
					  return arrTmp;
				  }
			  });
			  getCache().put(tableCode, arrTempPhysicsColumnName);
		  }
		  return arrTempPhysicsColumnName;
	  }

	  /**
	   * 表的字段名组成的逗号分隔的字符串,例如 a,b,c
	   */
	  private String makeSQLByColumnNames(List columnNames) {
		  if (columnNames == null || columnNames.isEmpty()) {
			  return "";
		  }
		  StringBuffer sql = new StringBuffer(1000);
		  for (int i = 0; i < columnNames.size(); i++) {
			  if (i > 0) {
				  sql.append(",");
			  }
			  sql.append((String) columnNames.get(i));
		  }
		  return sql.toString();
	  }

	  /**
	   * Like checkIsReferenceExcludeRec, but it selects records with newctrl equal to 0. It
	   * returns at once when no record matches, and otherwise reports true at the first voucher
	   * with status 0.
	   */
	  public boolean checkIsReferenceIfPlanOpen(int ctrlId) throws AppException {
				Integer refnumber =(Integer) execute(
						   new HibernateCallback() {
							   public Object doInHibernate(net.sf.hibernate.Session session)
								   throws	HibernateException,SQLException {

								    Integer result = new Integer("0");
								    Connection con = session.connection();
								    PreparedStatement ps = null;
									ResultSet rs = null;
									String query = "select vchid from T_GLRECORD where ctrlid=? and newctrl=?";
									ArrayList vchids = new ArrayList();

									ps = con.prepareStatement(query);
									ps.setInt(1,ctrlId);
									ps.setInt(2,0);
									rs = ps.executeQuery();
									while(rs.next()){
									vchids.add(rs.getString("vchid"));
									}
									rs.close();
									ps.close();
									if(vchids.isEmpty()){
									return result;
									}
									String query2 = " select * from T_GLVOUCHER where vchid = ? and status = ?";
									Iterator it = vchids.iterator();
									while(it.hasNext()){
									int vchid = Integer.parseInt((String)it.next());
									ps = con.prepareStatement(query2);
									ps.setInt(1,vchid);
									ps.setInt(2,0);
									rs = ps.executeQuery();
									if(rs.next()){
									result = new Integer("1");
									rs.close();
									ps.close();
									break;
									}
									rs.close();
									ps.close();
									}
									return result;
									 }
								 });
		if (refnumber.intValue() > 0) {
							  return true;
							}
					else
							{
							  return false;
							}
	 }


	
	public BigDecimal findGlRecordAmount(String filter) throws AppException {
		
		// Sums amt times the record dc times the account's dc over t_glrecord. A row whose signed
		// product is negative is dropped when its voucher's status is not 3. Example: amt 50,
		// record dc 1, account dc 1 adds 50, while the same amount with account dc -1 is kept only
		// on a status-3 voucher. nvl returns 0 when nothing is summed.
		String query = "select nvl(sum(t.amt*t.dc*(select acc.dc from t_fmaccount acc where acc.acctid=t.account)), 0) as amount " +
				"from t_glrecord t " +
				"  where not exists (select * from t_fmaccount a, t_glvoucher b " +
				"where a.acctid = t.account " +
				"and b.vchid = t.vchid " +
				"and b.status <> 3 " +
				"and t.dc * a.dc * t.amt < 0)" ;
		// The filter is appended after the NOT EXISTS parenthesis, so it restricts the outer rows
		// and can refer to alias t.
		if(filter!=null && !filter.equals(""))
			query = query + " and " + filter;

		List list = executeQuery(query,null);
		// The aggregate always yields one row. The amount is read through toString so any numeric
		// type from the driver converts to BigDecimal.
		return new BigDecimal(((HashMap)list.get(0)).get("amount").toString());
	}
	
	/**
	 * 将结果集映射到GLRecordDTO（分录）
	 * @param rs
	 * @return GLRecordDTO
	 * @throws SQLException
	 */
	protected GLRecordDTO newGLRecord(ResultSet rs) throws SQLException {
		// Maps each column by name. getInt gives 0 for SQL NULL, while getString and getBigDecimal
		// give null. A column missing from the result set makes the call throw SQLException, so
		// the source query must select every listed column.
		GLRecordDTO record = new GLRecordDTO();
		
        record.setAccount(rs.getInt("account"));
        record.setAcctdate(rs.getString("acctdate"));
        record.setAcctseq(rs.getInt("acctseq"));
        record.setAcctseqsub(rs.getInt("acctseqsub"));
        record.setAcctsystype(rs.getInt("acctsystype"));
        record.setAcctyear(rs.getInt("acctyear"));
        record.setAdmcharge(rs.getInt("admcharge"));
        record.setAgentbank(rs.getInt("agentbank"));
        record.setAmt(rs.getBigDecimal("amt"));
        record.setBdgagency(rs.getInt("bdgagency"));
        record.setBdgallow(rs.getInt("bdgallow"));
        record.setBdgdocno(rs.getInt("bdgdocno"));
        record.setBdglevel(rs.getInt("bdglevel"));
        record.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));		
        record.setBdgversion(rs.getInt("bdgversion"));
        record.setBdgyear(rs.getInt("bdgyear"));
        record.setBillcode(rs.getString("billcode"));
        record.setBillid(rs.getInt("billid"));
        record.setBusinesstype(rs.getInt("businesstype"));
        record.setCharginginstitution(rs.getInt("charginginstitution"));
        record.setCoaid(rs.getInt("coaid"));
        record.setCtrlid(rs.getInt("ctrlid"));
        record.setCtrltypeid(rs.getInt("ctrltypeid"));
        record.setCurrency(rs.getInt("currency"));
        record.setCyamt(rs.getBigDecimal("cyamt"));
        record.setDc(rs.getInt("dc"));
        record.setDepartmentdivision(rs.getInt("departmentdivision"));
        record.setDigest(rs.getString("digest"));
        record.setElement01(rs.getInt("element01"));
        record.setElement02(rs.getInt("element02"));
        record.setElement03(rs.getInt("element03"));
        record.setElement04(rs.getInt("element04"));
        record.setElement05(rs.getInt("element05"));
        record.setElement06(rs.getInt("element06"));
        record.setElement07(rs.getInt("element07"));
        record.setElement08(rs.getInt("element08"));
        record.setElement09(rs.getInt("element09"));
        record.setElement10(rs.getInt("element10"));
        record.setElement11(rs.getInt("element11"));
        record.setElement12(rs.getInt("element12"));
        record.setElement13(rs.getInt("element13"));
        record.setElement14(rs.getInt("element14"));
        record.setElement15(rs.getInt("element15"));
        record.setElement16(rs.getInt("element16"));
        record.setElement17(rs.getInt("element17"));
        record.setElement18(rs.getInt("element18"));
        record.setElement19(rs.getInt("element19"));
        record.setElement20(rs.getInt("element20"));
        record.setExecutemethod(rs.getInt("executemethod"));
        record.setExpeconormic(rs.getInt("expeconormic"));
        record.setExpfunc(rs.getInt("expfunc"));
        record.setFundsource(rs.getInt("fundsource"));
        record.setFundtype(rs.getInt("fundtype"));
        record.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
        record.setIncome(rs.getInt("income"));
        record.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
        record.setIndexlevel(rs.getInt("indexlevel"));
        record.setLinkctrlid(rs.getInt("linkctrlid"));
        record.setMainbody(rs.getInt("mainbody"));
        record.setManagementtype(rs.getInt("managementtype"));        
        record.setMonth(rs.getInt("month"));
        record.setNewctrl(rs.getInt("newctrl"));        
        record.setObjectid(rs.getInt("objectid"));        
        record.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
        record.setPaytype(rs.getInt("paytype"));
        record.setProgram(rs.getInt("program"));
        record.setProgramtype(rs.getInt("programtype"));        
        record.setProporlevel(rs.getInt("proporlevel"));                        
        record.setRate(rs.getBigDecimal("rate"));
        record.setRecid(rs.getInt("recid"));
        record.setRemark(rs.getString("remark"));
        record.setSettlemode(rs.getInt("settlemode"));
        record.setSupplier(rs.getInt("supplier"));
        record.setTerm(rs.getInt("term"));
        record.setText1(rs.getString("text1"));
        record.setText10(rs.getString("text10"));
        record.setText2(rs.getString("text2"));
        record.setText3(rs.getString("text3"));
        record.setText4(rs.getString("text4"));
        record.setText5(rs.getString("text5"));
        record.setText6(rs.getString("text6"));
        record.setText7(rs.getString("text7"));
        record.setText8(rs.getString("text8"));
        record.setText9(rs.getString("text9"));
        record.setUserid(rs.getInt("userid"));
        record.setVchid(rs.getInt("vchid"));
        record.setVchidsrc(rs.getInt("vchidsrc"));
        record.setVchtypeid(rs.getInt("vchtypeid"));
        record.setBillids(rs.getString("billids"));
        record.setObjectids(rs.getString("objectids"));
        record.setLinkaccount(rs.getInt("Linkaccount"));
        record.setRefaccount(rs.getInt("refaccount"));
		record.setRefbdgagency(rs.getInt("refbdgagency"));
		record.setRefelement(rs.getInt("refelement"));
		record.setRefexpfunc(rs.getInt("refexpfunc"));
		record.setRefprogram(rs.getInt("refprogram"));	
		record.setPrepaytag(rs.getInt("prepaytag"));
		//来源标志获取
		record.setSourcetag(rs.getInt("sourcetag"));
		//支出按收入安排标志
		record.setExpbyincflag(rs.getInt("expbyincflag"));
        return record;
	}
	
	/**
	 * 将结果集映射到GLVoucherDTO（凭证）
	 * @param rs
	 * @return GLVoucherDTO
	 * @throws SQLException
	 */
	protected GLVoucherDTO newGLVoucher(ResultSet rs) throws SQLException {
    // Same column-by-name mapping for voucher rows. Null numeric columns become 0, and a missing
    // column throws SQLException.
    GLVoucherDTO oVoucherDTO = new GLVoucherDTO();
    
    oVoucherDTO.setAccountnode(rs.getInt("accountnode"));
	oVoucherDTO.setAcctdate(rs.getString("acctdate"));
	oVoucherDTO.setAcctsystype(rs.getInt("acctsystype"));
	oVoucherDTO.setAcctyear(rs.getInt("acctyear"));
	oVoucherDTO.setAppenum(rs.getInt("appenum"));
	oVoucherDTO.setAuditor(rs.getInt("auditor"));
	oVoucherDTO.setAudittime(rs.getString("audittime"));
	oVoucherDTO.setAutovchno(rs.getInt("autovchno"));
	oVoucherDTO.setBillid(rs.getInt("billid"));
	oVoucherDTO.setChargeoff(rs.getInt("chargeoff"));
	oVoucherDTO.setCreater(rs.getInt("creater"));
	oVoucherDTO.setCreatetime(rs.getString("createtime"));
	oVoucherDTO.setGroupno(rs.getInt("groupno"));
	oVoucherDTO.setLogid(rs.getInt("logid"));
	oVoucherDTO.setNewvchid(rs.getInt("newvchid"));
	oVoucherDTO.setPoster(rs.getInt("poster"));
	oVoucherDTO.setPosttime(rs.getString("posttime"));
	oVoucherDTO.setRemark(rs.getString("remark"));
	oVoucherDTO.setStatus(rs.getInt("status"));
	oVoucherDTO.setTerm(rs.getInt("term"));
	oVoucherDTO.setTimestamp(rs.getInt("timestamp"));
	oVoucherDTO.setVchattr(rs.getInt("vchattr"));
	oVoucherDTO.setVchclsid(rs.getInt("vchclsid"));
	oVoucherDTO.setVchid(rs.getInt("vchid"));
	oVoucherDTO.setVchno(rs.getInt("vchno"));
	oVoucherDTO.setVchtypeid(rs.getInt("vchtypeid"));
	oVoucherDTO.setBillids(rs.getString("billids"));

	return oVoucherDTO;
 }
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#setDicService(gov.calridor.fasp.dic.IDictionaryService)
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * Uses nested subqueries. It takes the vchtypeid of the t_glrecord row with this ctrlid and
	 * Newctrl = 1, then that type's apptypeid from t_pavouchertype. It returns t_glrecordbdg rows
	 * with this ctrlid whose voucher type shares that apptypeid. If more than one Newctrl = 1 row
	 * exists, the scalar subquery fails.
	 */
	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) {
		List params = new ArrayList();
		String queryString = null;
		StringBuffer isNotIncludeOpenQuery = new StringBuffer();
		
		isNotIncludeOpenQuery.append("SELECT *  FROM t_glrecordbdg t ")
							 .append("  WHERE t.ctrlid = ? ")
							 .append("    AND EXISTS (SELECT * FROM t_pavouchertype c ")
		   					 .append("      WHERE c.vchtypeid = t.vchtypeid AND c.apptypeid =")
		   					 .append("        (SELECT a.apptypeid FROM t_pavouchertype a ")
		   					 .append("          WHERE a.vchtypeid = (SELECT vchtypeid FROM t_glrecord b ")
		   					 .append("            WHERE b.ctrlid = ? AND b.Newctrl = 1)))");	   	   
	    // The bdg-only query has two placeholders, so two ids are bound. With isIncludeOpen, the
	    // same condition on t_glrecord, restricted to vouchers with status 0, is placed in front
	    // with UNION ALL, and four ids are bound in placeholder order.
	    if(!isIncludeOpen){
	    	queryString = isNotIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }else{
	    	StringBuffer isIncludeOpenQuery = new StringBuffer();
	    	isIncludeOpenQuery.append("SELECT t.*  FROM t_glrecord t,t_glvoucher j ")
	    				      .append("  WHERE  t.ctrlid = ? ")
	    				      .append("     AND EXISTS (SELECT * FROM t_pavouchertype c ")
							  .append("      WHERE c.vchtypeid = t.vchtypeid")
							  .append("        AND c.apptypeid = ")
							  .append("         (SELECT a.apptypeid FROM t_pavouchertype a")
							  .append("            WHERE a.vchtypeid = (SELECT vchtypeid ")
							  .append("              FROM t_glrecord b")
							  .append("                WHERE b.ctrlid = ? AND b.Newctrl = 1)))")
							  .append("                  and t.vchid=j.vchid and j.status=0")
							  .append(" UNION ALL ")
							  .append(isNotIncludeOpenQuery.toString());
	    	queryString = isIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }
	    List result = executeQuery(queryString, params);
	    List glRecords = new ArrayList();
	    Iterator iter = result.iterator();
	    // Each row map is converted to a GLRecordDTO through DTOUtil.HashMap2Object, using the
	    // lazily cached record class.
	    while (iter.hasNext()) {
		     HashMap dtoMap = (HashMap)iter.next();
		     Class recordClass = glRecordClass;
			 if (recordClass == null) {
				 try {
						 recordClass = Class.forName("gov.calridor.fasp.gl.service.dto.GLRecordDTO");
					 } catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						 }
					  glRecordClass = recordClass;
				   }
		     glRecords.add(DTOUtil.HashMap2Object(dtoMap, recordClass));
	    }
	    return glRecords;
	}

	/**
	 * Returns records in the same vouchers as rows with this ctrlid but with a different ctrlid
	 * and linkctrlid 0, whose voucher type maps to a different apptypeid. The bdg part looks up
	 * those vouchers in t_glrecordbdg, while the status-0 part looks them up in t_glrecord.
	 */
	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) {
		List params = new ArrayList();
		String queryString = null;
		StringBuffer isNotIncludeOpenQuery = new StringBuffer();
		
		isNotIncludeOpenQuery.append("SELECT *  FROM t_glrecordbdg t ")
							 .append("  WHERE   ")
							 .append("  t.vchid IN (SELECT vchid FROM t_glrecordbdg WHERE ctrlid = ?) AND ctrlid!=? AND linkctrlid = 0 ")
							 .append("    AND EXISTS (SELECT * FROM t_pavouchertype c ")
		   					 .append("      WHERE c.vchtypeid = t.vchtypeid AND c.apptypeid != ")
		   					 .append("        (SELECT a.apptypeid FROM t_pavouchertype a ")
		   					 .append("          WHERE a.vchtypeid = (SELECT vchtypeid FROM t_glrecord b ")
		   					 .append("            WHERE b.ctrlid = ? AND b.Newctrl = 1)))");	   	   
	    // Each half has three placeholders. Three ids are bound for the bdg-only query, and six
	    // when the status-0 half is prepended with UNION ALL.
	    if(!isIncludeOpen){
	    	queryString = isNotIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }else{
	    	StringBuffer isIncludeOpenQuery = new StringBuffer();
	    	isIncludeOpenQuery.append("SELECT t.*  FROM t_glrecord t,t_glvoucher j ")
	    				      .append("  WHERE ")
	    				      .append("  t.vchid IN (SELECT vchid FROM t_glrecord WHERE ctrlid = ?) AND ctrlid!=? AND linkctrlid = 0 ")
	    				      .append("     AND EXISTS (SELECT * FROM t_pavouchertype c ")
							  .append("      WHERE c.vchtypeid = t.vchtypeid")
							  .append("        AND c.apptypeid !=")
							  .append("         (SELECT a.apptypeid FROM t_pavouchertype a")
							  .append("            WHERE a.vchtypeid = (SELECT vchtypeid ")
							  .append("              FROM t_glrecord b")
							  .append("                WHERE b.ctrlid = ? AND b.Newctrl = 1)))")
							  .append("                  and t.vchid=j.vchid and j.status=0")
							  .append(" UNION ALL ")
							  .append(isNotIncludeOpenQuery.toString());
	    	queryString = isIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }
	    List result = executeQuery(queryString, params);
	    List glRecords = new ArrayList();
	    Iterator iter = result.iterator();
	    // Row maps are turned into GLRecordDTO objects in query order, with the record class
	    // loaded only on the first use.
	    while (iter.hasNext()) {
		     HashMap dtoMap = (HashMap)iter.next();
		     Class recordClass = glRecordClass;
			 if (recordClass == null) {
				 try {
						 recordClass = Class.forName("gov.calridor.fasp.gl.service.dto.GLRecordDTO");
					 } catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						 }
					  glRecordClass = recordClass;
				   }
		     glRecords.add(DTOUtil.HashMap2Object(dtoMap, recordClass));
	    }
	    return glRecords;
	}
}
