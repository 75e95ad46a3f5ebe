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

	    
		private IDictionaryService dicService;
		// 延迟加载的DTO类对象缓存
		static Class glVoucherClass;
		static Class glRecordClass;

		 public List findGLVoucher2(VoucherDTO voucher) {
				 List arr = null;
				 StringBuffer buffer = new StringBuffer();
				 buffer.append(" FROM GLVoucherDTO a left join fetch a.records r");
				 buffer.append(" WHERE a.vchtypeid = :vchtypeid");
				 buffer.append(" AND a.billids=:billids");
		 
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
					if(idSet.contains(id)){
						continue;
					}
					idSet.add(id);
					result.add(glVoucher); 
				    glVoucher.addRecords(glVoucher.getRecords());
				 }
				 return result;
			 }


		public List findGLVoucher(VoucherDTO voucher) throws AppException {
			flush();
			clear();
			List arrGLVoucher = executeFind(new HibernateCallback() {

				public Object doInHibernate(net.sf.hibernate.Session session)
					throws HibernateException, SQLException {
					Connection con = session.connection();
					PreparedStatement ps = null;
					ResultSet rs = null;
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
				CommonElementDTO commElement =
					dicService.findElementInfo(
						"ACCOUNTNODE",
						glVoucher.getAccountnode());
				EnumItemDTO acctNode = new EnumItemDTO();

				acctNode.setItemid(glVoucher.getAccountnode());
				acctNode.setCode(commElement.getCode().toString());
				acctNode.setName(commElement.getName());

				glVoucher.setAcctnode(acctNode);
				
				List arr = new ArrayList();
				Iterator itRec = arrRec.iterator();
				while(itRec.hasNext()){
					GLRecordDTO glRecord = (GLRecordDTO)itRec.next();
					if(glRecord.getVchid() == glVoucher.getVchid()){
						arr.add(glRecord);
					}
				}
				
				glVoucher.addRecords(arr);
			}
			return arrGLVoucher;
		}

		/**
		 * @see gov.calridor.fasp.gl.service.dao.IGLVoucherDAO#findGLRecords(GLVoucherDTO)
		 */
		public void findGLRecords(GLVoucherDTO glVoucher) {
			List arr = null;
			String sQuery = "FROM GLRecordDTO t WHERE t.voucher.vchid =:vchid";
			arr =
				getHibernateTemplate().findByNamedParam(
					sQuery,
					"vchid",
					new StringBuffer().append(glVoucher.getVchid()).toString());

			glVoucher.setRecords(arr);
		}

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
			}catch(SQLException e){
			      e.printStackTrace();			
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
			Class clazz = glVoucherClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("gov.calridor.fasp.gl.service.dto.GLVoucherDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
	
				glVoucherClass = clazz;
			}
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
					if (sFilter != null && !"".equals(sFilter.trim()))
						sFilter = sFilter + " AND ";
					else if (sFilter == null)
						sFilter = "";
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
					arrGLVoucher =query.list();
				}
			} catch (HibernateException e) {
				e.printStackTrace();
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


		public GLVoucherDTO findGLVoucher(int vchId, FmAccountSystemTypeDTO acctSysType) 
		{
			GLVoucherDTO glVoucher = null;
				StringBuffer buffer = null;
			List arr =getHibernateTemplate().findByNamedParam(" FROM GLVoucherDTO WHERE vchid=:vchid",
				"vchid",	new StringBuffer().append(vchId).toString());
				if(arr!=null && !arr.isEmpty())
			{
			glVoucher = (GLVoucherDTO)arr.get(0);
			//获取凭证分录表信息
			findGLRecords(glVoucher);
				}
		else
		{
				buffer = new StringBuffer();
				buffer.append("SELECT * FROM ");
				buffer.append(acctSysType.getHistoryvchtable());
				buffer.append(" WHERE vchid=");
				buffer.append(vchId);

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
			glVoucher =  (GLVoucherDTO)DTOUtil.HashMap2Object(map, clazz);

				   buffer = new StringBuffer();
					buffer.append("SELECT * FROM ");
					buffer.append(acctSysType.getHistoryrectable());
					buffer.append(" WHERE vchid=");
			   buffer.append(vchId);

				//获取凭证分录数据
				List recordMaps = executeQuery(buffer.toString(), null);
				List recordList = new ArrayList();

			   if(recordMaps==null || recordMaps.isEmpty())
				  return glVoucher;
				  
				   Iterator it = recordMaps.iterator();
				   while(it.hasNext())
			       {
					   HashMap recordMap = (HashMap)it.next();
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

			Object obj = vouchers.get(0);
			if (obj != null) {
				int no = ((Integer) obj).intValue();
				int nexNo = no + 1;
				return nexNo;
			} else {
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
						if (rs.next() && rs.getObject("maxvchno") != null) {
							int vchNo = rs.getInt("maxvchno") + 1;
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

		
		private GLRecordDTO getRecordByRS(ResultSet rs)
		{
          GLRecordDTO dto = new GLRecordDTO();
		  super.getObjByReS(rs,dto);
		  return dto;
		}
		


		public List findGlRecordByBillId(int vchTypeId, int billId)	throws AppException 
		{
	      List recordList = new ArrayList();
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
		
		String query = "select nvl(sum(t.amt*t.dc*(select acc.dc from t_fmaccount acc where acc.acctid=t.account)), 0) as amount " +
				"from t_glrecord t " +
				"  where not exists (select * from t_fmaccount a, t_glvoucher b " +
				"where a.acctid = t.account " +
				"and b.vchid = t.vchid " +
				"and b.status <> 3 " +
				"and t.dc * a.dc * t.amt < 0)" ;
		if(filter!=null && !filter.equals(""))
			query = query + " and " + filter;

		List list = executeQuery(query,null);
		return new BigDecimal(((HashMap)list.get(0)).get("amount").toString());
	}
	
	/**
	 * 将结果集映射到GLRecordDTO（分录）
	 * @param rs
	 * @return GLRecordDTO
	 * @throws SQLException
	 */
	protected GLRecordDTO newGLRecord(ResultSet rs) throws SQLException {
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
	    if(!isIncludeOpen){
	    	queryString = isNotIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }else{
	    	StringBuffer isIncludeOpenQuery = new StringBuffer();
	    	isIncludeOpenQuery.append("SELECT *  FROM t_glrecord t,t_glvoucher j ")
	    				      .append("  WHERE  t.ctrlid = ? ")
	    				      .append("     AND EXISTS (SELECT * FROM t_pavouchertype c ")
							  .append("      WHERE c.vchtypeid = t.vchtypeid")
							  .append("        AND c.apptypeid = ")
							  .append("         (SELECT a.apptypeid FROM t_pavouchertype a")
							  .append("            WHERE a.vchtypeid = (SELECT vchtypeid ")
							  .append("              FROM t_glrecord b")
							  .append("                WHERE b.ctrlid = ? AND b.Newctrl = 1)))")
							  .append("                  and t.vchid=j.vchid and j.status=0")
							  .append(" unionall ")
							  .append(isNotIncludeOpenQuery.toString());
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));	    			  
	    }
	    List result = executeQuery(queryString, params);
	    List glRecords = new ArrayList();
	    Iterator iter = result.iterator();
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
	    if(!isIncludeOpen){
	    	queryString = isNotIncludeOpenQuery.toString();
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    }else{
	    	StringBuffer isIncludeOpenQuery = new StringBuffer();
	    	isIncludeOpenQuery.append("SELECT *  FROM t_glrecord t,t_glvoucher j ")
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
							  .append(" unionall ")
							  .append(isNotIncludeOpenQuery.toString());
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));
	    	params.add(new Integer(ctrlid));	    			  
	    }
	    List result = executeQuery(queryString, params);
	    List glRecords = new ArrayList();
	    Iterator iter = result.iterator();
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
