/*
 * Data access for report settings, built on JdbcTemplate and helpers inherited from VouDAO. It
 * stores per-user report remarks, query-schema condition values, last-used and default schemas,
 * template files with their match parameters, tree-mode items and version descriptions, and it
 * reads condition dependencies and reference lists. Most saves delete the old rows and then insert
 * new ones in separate statements. The detail account book and schema copying run as
 * stored-procedure calls. BLOB and CLOB columns go through an OracleLobHandler that reaches the
 * native connection behind DBCP pooling.
 */
package gov.calridor.fasp.ifmis.report.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.report.common.dto.ConditionValueDTO;
import gov.calridor.fasp.ifmis.report.common.dto.Rec;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class ReportDAO extends VouDAO{
	
	/**
	 * Table of per-user report remarks. The remark methods query it directly, and
	 * saveUserRemarkInfo passes it to insertData as the tableName entry.
	 */
	private String table = "T_RPTUSERINFO";
	/**
	 * 方法描述 :delete more template 
	 * @param templateid
	 * @throws AppException
	 * @see
	 */
	public void deleteMoreTemplate(String templateid)throws AppException{
		// Only the empty string skips the delete; a null id is still bound and sent.
		if(!"".equals(templateid)){
			String delsql = "delete from t_rpttemplate where templateid=?";
			getJdbcTemplate().update(delsql, new Object[]{templateid});
		}
	}
	
	/**
	 * 方法描述 :query user remark info
	 * @param userid,reportid
	 * @see
	 */
	public String queryUserRemarkInfoByReportId(int userid,int reportid){
		String remark = "";
		// Only the first matching row is used. With no row the result is "", but a stored null
		// remark comes back as null.
		List list = getJdbcTemplate().queryForList("select remark from "+ table + " where userid = "+userid+" and reportid = "+reportid);
		if (list != null && list.size() > 0){
			Map hm = (Map)list.get(0);
			remark = (String)hm.get("remark");
		}
		return remark;
	}
	
	/**
	 * 方法描述 :save user remark info
	 * @param userid,arrquery
	 * @throws AppException
	 * @see
	 */
	public void saveUserRemarkInfo(String[] arrquery,int userid)throws AppException{
		String[] arrvalue = null;
		// Each entry reads "reportid:remark" and is split at the first colon only. So "12:a:b"
		// stores remark "a:b" for report 12, "12:" stores an empty remark, and "12" just deletes
		// that report's remark. Empty entries are skipped.
		for(int i=0; i<arrquery.length; i++) {
			if(!arrquery[i].equalsIgnoreCase("")) {
				HashMap hm = new HashMap();
				hm.put("userid", new Integer(userid));
				hm.put("tableName",table);
				arrvalue = arrquery[i].split(":", 2);
				hm.put("reportid", arrvalue[0]);
				hm.put("remark", arrvalue.length>1?arrvalue[1]:"");
				
				// The old remark is deleted first, so each user and report keep at most one row.
				getJdbcTemplate().update("delete from " + table +"  where userid = "+userid+" and reportid = ?", new Object[]{arrvalue[0]});
				if(arrvalue.length>1){
					insertData(hm);
				}
			}
		}
	}
	
	/**
	 * 方法描述 :detail account book report 
	 * @param userid,reportid
	 * @return List
	 * @throws AppException
	 * @see
	 */
	public List detailAccountBookReport(final int userid,final int reportid,final int acctsystype,final int hsagency,final int schemaid,
							final int startterm, final int endterm,final int ischeck,final String wheresql) throws AppException {
		 return (List)getJdbcTemplate().execute(
		            new ConnectionCallback() {
		                public Object doInConnection(Connection conn) throws SQLException {
		                	// The ten placeholders follow querydetailaccountbook's argument order:
		                	// user, report, account system, agency, schema, start and end term,
		                	// unposted flag, extra condition, and the output cursor.
		                	CallableStatement cstmt = conn.prepareCall("{call pkg_cal_rpt_detailaccountbook2.querydetailaccountbook(?,?,?,?,?,?,?,?,?,?)}");
		                	ResultSet rs = null;
		                	List resultList = new ArrayList();
		                	try{
		                		cstmt.setInt(1, userid); 
			            		cstmt.setInt(2, reportid); 
			            		// Account system, agency, terms and flag are bound as text;
			            		// PKG_CAL_RPT_DETAILACCOUNTBOOK2.intValue turns such text back
			            		// into integers.
			            		cstmt.setString(3, acctsystype+"");
			            		cstmt.setString(4, hsagency+"");
			            		cstmt.setInt(5, schemaid);
			            		cstmt.setString(6, startterm+"");
			            		cstmt.setString(7, endterm+"");
			            		cstmt.setString(8, ischeck+"");
			            		cstmt.setString(9, wheresql);
			            		// Parameter 10 is registered as an Oracle cursor. The result set
			            		// read from it is mapped row by row into Rec objects through
			            		// setDetailAccountBookProperty.
			            		cstmt.registerOutParameter(10, oracle.jdbc.OracleTypes.CURSOR);   
	                            cstmt.execute(); 
	                            rs = (ResultSet)cstmt.getObject(10);
	                            Rec dto = null;
	                            while(rs.next()){
	                            	dto = new Rec();
	                            	setDetailAccountBookProperty(dto,rs);
	                            	resultList.add(dto);
	                            }
		                	}catch(Exception e){
		                		e.printStackTrace();
		                		// SQL errors are rethrown unchanged so JdbcTemplate can translate
		                		// them into DataAccessException; any other error is wrapped in a
		                		// RuntimeException.
		                		if(e instanceof SQLException) throw (SQLException)e;
		                		throw new RuntimeException(e);
		                	}finally{
		                		// Close failures are ignored so they cannot replace an earlier
		                		// exception or the returned list.
		                		try{if(rs!=null){rs.close();}}catch(Exception e){}
		                		try{if(cstmt!=null){cstmt.close();}}catch(Exception e){}
		                	}
		                    return resultList;
		                }
		            }
		        ); 
	}
	
	/**
	 * 方法描述 :find default print set by user
	 * @param userId 用户id
	 * @param acctsystype 会计核算体系
	 * 
	 */
	public List findDefaultPrintSetByUser(int userId,int acctsystype){
		return executeQuery("select * from t_rptvoucherprint where userid="+userId+" and acctsystype="+acctsystype+" and isdefault=1",null);
	}
	
	/**
	 * 方法描述 :find more template By report id
	 * @param Reportid
	 * @return p通符参数和模板列表
	 * @throws AppException
	 * @see
	 */
	public List findMoreTemplateByReportid(int Reportid)throws AppException{
		String sql = "select * from t_rptmatchpara where reportid=?";
		// The report id is bound as text. Mapped rows rename remark to matchremark and turn a null
		// remark into "".
		List matchpara = getJdbcTemplate().query(sql,new Object[]{String.valueOf(Reportid)},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				String reportid = rs.getString("reportid");
				String matchpara = rs.getString("matchpara");
				String remark = rs.getString("remark");
				if (remark == null) remark = "";
				Map m = new HashMap();
				m.put("reportid", reportid);
				m.put("matchpara", matchpara);
				m.put("matchremark", remark);
				return m;
			}
		});
		Map mp = null;
		// The result always has two elements. The first is the first match-parameter row, or a map
		// with the report id and empty matchpara and matchremark when none exists. The second is
		// the template list.
		if(matchpara.size() > 0){
			mp = (Map)matchpara.get(0);
		}else{
			mp = new HashMap();
			mp.put("reportid",String.valueOf(Reportid));
			mp.put("matchpara","");
			mp.put("matchremark","");
		}
		sql = "select reportid, templateid, templatename, remark, matchpress from t_rpttemplate where reportid="+Reportid;
		List templates = executeQuery(sql,null);
		List list = new ArrayList();
		list.add(mp);
		list.add(templates);
		return list;
	}
	
	/**
	 * 方法描述 :find union TreeModeItem By report id
	 * @param reportid
	 * @return 条件联动参数
	 * @see
	 */
	public List findUnionTreeModeItem(String reportId){
		// The owner is the authenticated user's accuser id, or the current user's id when that is
		// 0. saveUnionTreeModeItem picks the owner the same way, so reads see what saves wrote.
		int creater = SecureUtil.getAuthUser().getAccuserid();
		if(creater == 0) creater = SecureUtil.getCurrentUser().getUserid();
		
		// Tree-mode items are joined to parameter definitions whose data source matches the column
		// name, ignoring case. Each item gets its parameter name lowercased, and items come back
		// in stored order.
		return getJdbcTemplate().queryForList("SELECT b.*,lower(a.toparametername)toparametername FROM t_rpttreemode b ,t_rptparaminterface a WHERE a.reportid=b.reportid AND upper(a.datasoure)=UPPER(b.dbcolnumname) and b.reportid = ? and b.USERID='"+creater+"' order by b.ordernum", new Object[]{reportId});
	}
	
	/**
	 * 方法描述 :get data liset
	 * @param tablecode,key,code,name,superid,wheresql
	 * @return 参照列表数据
	 * @see
	 */
	public List getDataLiset(String tablecode,String key,String code,String name,String superid,String wheresql){
		// The replace call puts a backslash before each double quote in the name, so A"B comes
		// back as A\"B. Rows carry the aliases itemid, code, name and superitemid.
		String sql = "select "+key+" itemid,"+code+" code,replace("+name+",'\"','\\\"') name,"+superid+" superitemid from "+tablecode+" where 1=1 ";
		// A non-empty condition is joined with AND to "1=1", and rows are sorted by the code
		// column.
		if(wheresql != null && !wheresql.equals("")) sql += " and "+wheresql;
		sql += " order by "+code ;
		return executeQuery(sql,null);
	}
	
	/**
	 * 方法描述 :get more template 
	 * @param templateid
	 * @throws AppException
	 * @see
	 */
	public List getMoreTemplateFile(String templateid)throws AppException{
		// Parsing the trimmed id as a long puts only a number into the SQL. Text that is not a
		// number throws NumberFormatException before any query runs.
		String sql = "select templatename, rpt from t_rpttemplate where templateid="+Long.parseLong(templateid.trim());
		return executeQuery(sql,null);
	}
	
	/**
	 * 方法描述 :get more template 
	 * @param templateid
	 * @throws AppException
	 * @see
	 */
	public Map getMoreTemplateFileById(String templateid)throws AppException{
		final OracleLobHandler lobHandler = new OracleLobHandler();
		// The DBCP native extractor lets the LOB handler reach the pooled connection's underlying
		// Oracle connection.
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		String sql = "select templateid, templatename, rpt from t_rpttemplate where templateid=?";
		List l = getJdbcTemplate().query(sql,new Object[]{templateid},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				String templateid = rs.getString("templateid");
				String templatename = rs.getString("templatename");
				// The rpt BLOB is read fully into a byte array.
				byte[] rptfile = lobHandler.getBlobAsBytes(rs, "rpt");
				Map m = new HashMap();
				m.put("templateid", templateid);
				m.put("templatename", templatename);
				m.put("rpt", rptfile);
				return m;
			}
		});
		// The result is null when no template has this id; saveMoreTemplate reads the stored file
		// through this method.
		return l.isEmpty() ? null : (Map) l.get(0);
	}
	
	/**
	 * 方法描述 :get report condition whose control id depend on
	 * @param reportid
	 * @return List
	 * @throws AppException
	 * @see
	 */
	public List getReportConditionDepend(String reportid)throws AppException{
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		// Returns only parameters whose datasoure type is not -1 and whose name matches a
		// dependency's controlled column, ignoring case.
		String sql = "select t1.*,t2.datasoure,t2.controltype from t_rptconddepend t1,t_rptparaminterface t2 where t1.reportid=t2.reportid and upper(t1.controlledcol)=upper(t2.toparametername) and t2.datasouretype<>-1 and t1.reportid=?";
		List l = getJdbcTemplate().query(sql,new Object[]{reportid},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				// Column names are lowercased. A null controller column, table field or filter
				// becomes "", and the filter keeps its case.
				String controlledcol = rs.getString("controlledcol").toLowerCase();
				String controllercol = "";
				if(rs.getString("controllercol") != null)
					controllercol = rs.getString("controllercol").toLowerCase();
				String type = rs.getString("type");
				String datasoure = rs.getString("datasoure") == null ? null : rs.getString("datasoure").toLowerCase();
				String tablefield = "";
				String filter = "";
				if(rs.getString("tablefield") != null)
					tablefield = rs.getString("tablefield").toLowerCase();
				if(rs.getString("filter") != null)
					filter = rs.getString("filter");
				String controltype = rs.getString("controltype").toLowerCase();
				Map m = new HashMap();
				m.put("controlledcol", controlledcol);
				m.put("controllercol", controllercol);
				m.put("tablefield", tablefield);
				m.put("type", type);
				m.put("controltype", controltype);
				m.put("filter", filter);
				// A dependency with no data source of its own uses its controlled column as the
				// data source.
				if(datasoure==null||datasoure.equals(""))
					datasoure = controlledcol;
				m.put("datasoure", datasoure);
				return m;
			}
		});
		return l;
	}
	
	/**
	 * 方法描述 :get control row no depends
	 * @param reportid
	 * @return List
	 * @throws AppException
	 * @see
	 */
	public List getReportNoConditionDepend(String reportid)throws AppException{
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		// Returns parameters of control types 3, 6, 7 and 8 that no dependency of the same report
		// controls, again excluding data-source type -1. Values come back as stored, without
		// lowercasing.
		String sql = " select toparametername,datasoure,controltype from t_rptparaminterface t1 " +
				"   where upper(t1.toparametername) not in ( "+
				"   select upper(controlledcol) from t_rptconddepend t2 where t2.reportid=t1.reportid "+
				"   ) and t1.controltype in (3,6,7,8) "+
				" and t1.datasouretype<>-1 "+
				" and t1.reportid = ?";
		List l = getJdbcTemplate().query(sql,new Object[]{reportid},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				String toparametername = rs.getString("toparametername");
				String datasoure = rs.getString("datasoure");
				String controltype = rs.getString("controltype");
				Map m = new HashMap();
				m.put("toparametername", toparametername);
				m.put("datasoure", datasoure);
				m.put("controltype", controltype);
				return m;
			}
		});
		return l;
	}
	
	public List getReportTreedataList(int reportid){
		// Returns the data-source type -1 rows that the two dependency queries leave out.
		String sql = "select * from t_rptparaminterface t where t.reportid="+reportid+" and t.datasouretype=-1";
		return executeQuery(sql,null);
	}
	
    //将激活插入sql配置insertsql 列column,添入hmVoucher中的值
    public void insertData(HashMap hmVoucher,final String[] column) throws AppException{
    	// The table name is read from the map under VouDAO.table and joined to the given columns
    	// by getInsertSql.
    	final String sql = getInsertSql(column,hmVoucher.get(VouDAO.table)+"");
    	
    	getJdbcTemplate().execute(
            new ConnectionCallback() {
                public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                	PreparedStatement ps = conn.prepareStatement(sql);
                	try{
                		// Offset 0 binds the columns starting at the first placeholder.
                		putValue(ps,hmVoucher,column,0); 
                		ps.execute();
                	}catch(Exception e){
                		e.printStackTrace();
                		if(e instanceof SQLException) throw (SQLException)e;
                		throw new RuntimeException(e);
                	}finally{
                		try{if(ps!=null){ps.close();}}catch(Exception e){}
                	}
                    return null;
                }
            }
        );
    }
    
    //将hmVoucher value 添加入ps中，设置后续参数
    protected void putValue(PreparedStatement ps,HashMap hmVoucher,String[] column,int seqNo) throws SQLException {
    	// A null or empty column list binds nothing.
    	if (column == null || column.length == 0)
    		return;
    	// Position i + seqNo gets the map value under the lowercased column name. With columns
    	// {"KEY","VALUE"} and seqNo 0, parameter 1 gets map "key" and parameter 2 gets map
    	// "value"; seqNo 2 would start at parameter 3.
    	for (int i = 1, loopJ = column.length; i <= loopJ; i++)
    		ps.setObject(i + seqNo,hmVoucher.get(column[i-1].toLowerCase()));
    }
	
	public Map queryConditionValue(String reportid,String userid,String schemaid) throws AppException{
		// Only values saved without an account system (null or 0) are read.
		String sql = "select * from t_rptconditionvalue where reportid=? and userid=? and schemaid=? and nvl(acctsystype,0)=0";
		// The result starts with the three keys and then gets one entry per condition name. A
		// later row with the same name, or a condition named reportid, userid or schemaid,
		// overwrites the earlier value.
		final Map map = new HashMap();
		map.put("reportid",reportid);
		map.put("userid",userid);
		map.put("schemaid",schemaid);
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		getJdbcTemplate().query(sql,new Object[]{reportid,userid,schemaid},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				int isclob = rs.getInt("isclob");
				// Rows flagged isclob 1 carry their text in the CLOB column; other rows carry it
				// in value.
				if(isclob == 1){
					map.put(rs.getString("name"), lobHandler.getClobAsString(rs, "clob"));
				}else{
					map.put(rs.getString("name"), rs.getString("value"));
				}
				// The mapper fills the shared map and returns null, and the list the query returns
				// is not used.
				return null;
			}
		});
		return map;
	}
	
	public Map queryConditionValueByAcct(String reportid,String userid,String schemaid,String acctsystype) throws AppException{
		// Unlike queryConditionValue, this matches one account system exactly and adds no key
		// entries to the map.
		String sql = "select * from t_rptconditionvalue where reportid=? and userid=? and schemaid=? and acctsystype=?";
		final Map map = new HashMap();
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		getJdbcTemplate().query(sql,new Object[]{reportid,userid,schemaid,acctsystype},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				int isclob = rs.getInt("isclob");
				if(isclob == 1){
					map.put(rs.getString("name"), lobHandler.getClobAsString(rs, "clob"));
				}else{
					map.put(rs.getString("name"), rs.getString("value"));
				}
				return null;
			}
		});
		return map;
	}
	
	public int queryUserLatestSchemaid(String reportid,String userid) throws AppException{
		String sql = "select * from t_rptuserlatestschema where reportid=? and userid=? ";
		int schemaid = 0;
		List l = getJdbcTemplate().query(sql,new Object[]{reportid,userid},new RowMapper(){
			public Object mapRow(ResultSet rs,int rowNum) throws SQLException {
				return rs.getObject("schemaid");
			}
		});
		// No saved row gives 0. Only the first row is read, and its Oracle NUMBER comes from
		// getObject as a BigDecimal.
		if(l==null||l.size()==0) return schemaid;
		schemaid = ((BigDecimal)l.get(0)).intValue();
		return schemaid;
	}
	
	public void saveCopyReportSchemaToOtherUsers(final int reportid,final int userid,final String schemas,final String users, final int acctsystype) throws AppException{
		getJdbcTemplate().execute(
				new ConnectionCallback() {
					public Object doInConnection(Connection conn) throws SQLException {
						String sql = "{call pkg_report.copyreporttouser(?,?,?,?,?)}";
						CallableStatement cstmt = conn.prepareCall(sql);
						try{
							cstmt.setInt(1,reportid);
							cstmt.setInt(2,userid);
							// Users go third and schemas fourth, the reverse of this method's
							// arguments. This matches copyreporttouser, which reads target users
							// from index 2 and schema ids from index 3; both are comma-separated
							// id lists.
							cstmt.setString(3,users);
							cstmt.setString(4,schemas);
							cstmt.setInt(5,acctsystype);
							cstmt.execute();
						}catch(Exception e){
							e.printStackTrace();
							if(e instanceof SQLException) throw (SQLException)e;
							throw new RuntimeException(e);
						}finally{
							try{if(cstmt!=null){cstmt.close();}}catch(Exception e){}
						}
						return "";
					}
				}
		);
	}
	
	/**
	 * 方法描述 : 保存通符参数和报表模板信息
	 * @Params [[reportid],[matchpara],[matchremark],[templateid],[templatename],[rpt],[remark],[matchpress]]
	 * @Return void
	 * @Exceptions [AppException]
	 */
	public void saveMoreTemplate(Map report)throws AppException{
		// The native extractor is set on the shared JdbcTemplate itself, so it stays in place for
		// later calls through that template.
		getJdbcTemplate().setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		final OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		String delsql = "delete from t_rptmatchpara where reportid=?";
		// The match-parameter row is replaced. String.valueOf turns a missing value into the text
		// "null", not SQL null.
		getJdbcTemplate().update(delsql, new Object[]{String.valueOf(report.get("reportid"))});
		String sql = "insert into t_rptmatchpara(reportid,matchpara,remark) values(?,?,?)";
		getJdbcTemplate().update(sql, new Object[]{String.valueOf(report.get("reportid")),String.valueOf(report.get("matchpara")),String.valueOf(report.get("matchremark"))});
		// templateid must be present because toString is called on it; "" means a new template.
		String templateid = report.get("templateid").toString();
		if(!templateid.equals("")){
			// Without new file bytes, the stored file is loaded before the delete below; otherwise
			// the replaced template would lose its BLOB.
			if(report.get("rpt")==null){
				Map storedTemplate = getMoreTemplateFileById(templateid);
				report.put("rpt",storedTemplate.get("rpt"));
			}
			delsql = "delete from t_rpttemplate where templateid=?";
			getJdbcTemplate().update(delsql, new Object[]{templateid});
			sql = "insert into t_rpttemplate(reportid,templateid,templatename,rpt,remark,matchpress) values(?,?,?,?,?,?)";
		}else{
			// A new template takes its id from S_RPTTEMPLATE, so this statement has one
			// placeholder fewer.
			sql = "insert into t_rpttemplate(reportid,templateid,templatename,rpt,remark,matchpress) values(?,S_RPTTEMPLATE.nextval,?,?,?,?)";	
		}
		final String rptReportid = String.valueOf(report.get("reportid"));
		final String rptTemplateid = templateid;
		getJdbcTemplate().execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
			protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
				int idx = 1;
				ps.setString(idx++, rptReportid);
				// The id is bound only when the statement has a placeholder for it, and idx shifts
				// the later values: templatename goes to position 3 with an id and to 2 without.
				// templatename, remark and matchpress must be non-null, since toString is called
				// on them.
				if(!rptTemplateid.equals("")){
					ps.setString(idx++, rptTemplateid);
				}
				ps.setString(idx++, report.get("templatename").toString());
				lobCreator.setBlobAsBytes(ps, idx++, (byte[])report.get("rpt"));
				ps.setString(idx++, report.get("remark").toString());
				ps.setString(idx++, report.get("matchpress").toString());
			}
		});
	}
	
	/**
	 * 方法描述 : save union TreeModeItem By report id
	 * @param reportid
	 * @param items
	 * @throws AppException
	 * @see
	 */
	public void saveUnionTreeModeItem(String reportId,List items) throws AppException{
		int creater = SecureUtil.getAuthUser().getAccuserid();
		if(creater == 0) creater = SecureUtil.getCurrentUser().getUserid();

		// Only this user's tree-mode rows for the report are removed before the list is saved
		// again.
		getJdbcTemplate().update("delete t_rpttreemode where reportid = ? and USERID='"+creater+"'", new Object[]{reportId});
		String[] fields = new String[]{"reportid","userid","dbcolnumname","showlevel","ordernum"};
		// Each item map is changed in place. The element code and display level are copied to the
		// column keys, and ordernum is the list index as text, so the saved order is the list
		// order.
		for(int i=0; items != null && i<items.size(); i++){
			Map m = (Map) items.get(i);
			m.put("userid", "" + creater );
			m.put("reportid", reportId);
			m.put("dbcolnumname", m.get("elementcode"));
			m.put("showlevel",m.get("displaylevel"));
			m.put("ordernum", ""+ i);
		}
		insertData(items,"t_rpttreemode",fields,"billid","S_RPTTREEMODE");
	}
	
	/**
	 * 方法描述 : 设置会计核算体系类型
	 * @param key, 名称
	 * @param value, 值
	 * @return void
	 * @throws AppException
	 * @see
	 */
	public void setAcctsystype(String key,String value) throws AppException {
		HashMap hmVouMain = new HashMap();
		hmVouMain.put("tableName","t_tmp_keyvaluetable");
		hmVouMain.put("key",key);
		hmVouMain.put("value",value);
		// deleteData is given only the key column, then insertData writes both key and value.
		String columns[] = {"key"};
		deleteData(hmVouMain,columns);
		columns = new String[] {"key", "value"};
		insertData(hmVouMain,columns);
	}

	
	/**
	 * 方法描述 : set detail account book report 
	 * @param dto
	 * @param rs
	 * @return void
	 * @throws SQLException
	 * @see
	 */
	private void setDetailAccountBookProperty(Rec dto,ResultSet rs)throws SQLException{
		String temp = null;
		dto.setAccount(rs.getString("coaaccountname"));
		temp = rs.getString("term");
		// Term "0" is shown blank.
		if(temp.equals("0")){
			temp = "";
		}
		dto.setMonth(temp);
		temp = rs.getString("acctdate");
		// An 8-character date keeps only its last two characters, the day. Other non-null lengths
		// pass unchanged.
		if(temp != null && temp.length() ==8){
			temp = temp.substring(6);
		}else if(temp == null){
			temp = "";
		}
		dto.setDay(temp);
		
		temp = rs.getString("vchno");
		if(temp == null){
			temp = "";
		}
		dto.setNo(temp);
		temp = rs.getString("acctdc");
		if(temp == null){
			temp = "";
		}else if(temp.equals("1")){
			temp = "借";
		}else{
			temp = "贷";
		}
		dto.setDc(temp);
		dto.setMark(rs.getString("digest"));
		temp = rs.getString("debitamt");
		// A null or exact "0" amount is shown blank. Other amounts get grouping and two decimals
		// but no forced leading zero: "1234567.5" gives "1,234,567.50" and "0.5" gives ".50".
		if(temp == null || temp.equals("0")){
			temp = "";
		}else{
			temp = new DecimalFormat("#,###.00").format(new Double(temp));
		}
		dto.setDebit(temp);
		temp = rs.getString("creditamt");
		if(temp == null||temp.equals("0")){
			temp = "";
		}else{
			temp = new DecimalFormat("#,###.00").format(new Double(temp));
		}
		dto.setCredit(temp);
		temp = rs.getString("endbal");
		if(temp == null||temp.equals("0")){
			temp = "";
		}else{
			temp = new DecimalFormat("#,###.00").format(new Double(temp));
		}
		dto.setBalance(temp);
	}
	
	//修改条件值和账套使用习惯
	public void updateConditionValues(List valueList)throws AppException{
		if(valueList==null||valueList.size()==0) return;
		// The first entry's keys scope both deletes and the latest-schema row. Entries with a
		// different report, user, schema or account system are inserted without their old rows
		// being cleared.
		ConditionValueDTO cv = (ConditionValueDTO)valueList.get(0);
		String delSql = "delete from t_rptconditionvalue where userid="+cv.getUserid()+" and reportid="+cv.getReportid()+" and schemaid="+cv.getSchemaid();
		delSql +=" and acctsystype="+cv.getAcctsystype();
		getJdbcTemplate().execute(delSql);
		// Saving values also marks this schema as the user's latest for the report.
		String delSql2 = "delete from t_rptuserlatestschema where userid="+cv.getUserid()+" and reportid="+cv.getReportid();
		getJdbcTemplate().execute(delSql2);
		String insertSql2 = "insert into t_rptuserlatestschema(reportid,userid,schemaid) values(";
		insertSql2 += cv.getReportid()+","+cv.getUserid()+","+cv.getSchemaid()+")";
		getJdbcTemplate().execute(insertSql2);
		String insertSql = "insert into t_rptconditionvalue(reportid,userid,schemaid,name,value,isclob,clob,acctsystype) values(?,?,?,?,?,?,?,?)";
		for(int i=0;i<valueList.size();i++){
			final ConditionValueDTO cv1 = (ConditionValueDTO)valueList.get(i);
			OracleLobHandler lobHandler = new OracleLobHandler();
			lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
			getJdbcTemplate().execute(insertSql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
					ConditionValueDTO cv = new ConditionValueDTO();
					cv.setReportid(cv1.getReportid());
					cv.setSchemaid(cv1.getSchemaid());
					cv.setUserid(cv1.getUserid());
					cv.setIsclob(cv1.getIsclob());
					cv.setValue(cv1.getValue());
					cv.setClob(cv1.getClob());
					cv.setName(cv1.getName());
					cv.setAcctsystype(cv1.getAcctsystype());
					ps.setInt(1, cv.getReportid());
					ps.setInt(2, cv.getUserid());
					ps.setInt(3, cv.getSchemaid());
					ps.setString(4, cv.getName());
					ps.setString(5, cv.getValue());
					ps.setInt(6, cv.getIsclob());
					// Only isclob 1 writes text through the LOB creator; otherwise the CLOB column
					// is set to null.
					if (cv.getIsclob() == 1) lobCreator.setClobAsString(ps, 7, cv.getClob());
					else ps.setClob(7, (Clob) null);
					ps.setInt(8, cv.getAcctsystype());
				}
			});
		}
	}
	
	//根据切换类型，更新默认方案
	public void updateDefaultSchemaid(String reportid,String userid,String schemaid,String acctsystype)throws AppException{		
		// All of the user's defaults for the report and account system are cleared first, so the
		// set step below leaves one default. In the reverse order the new default would be cleared
		// too.
		String clearDefaultSql = "update t_rptqueryschema t set t.isdefault=0 ";
		clearDefaultSql += "where t.reportid=? and t.userid=? and t.acctsystype=?" 
		+" and t.userid =?";
		getJdbcTemplate().update(clearDefaultSql, new Object[]{reportid,userid,acctsystype,userid});
		
		String setDefaultSql = "update t_rptqueryschema t set t.isdefault=1 ";
		// The default is set by schema id and user alone, without checking report or account
		// system.
		setDefaultSql += "where t.schemaid=?" 
		+" and t.userid =?";
		getJdbcTemplate().update(setDefaultSql, new Object[]{schemaid,userid});
	}
	/**
	 * 方法描述 : 保存用户上次使用的方案id
	 * @param reportid 报表id
	 * @param userid 用户id
	 * @param schemaid 上次使用的方案id
	 * @throws AppException
	 * @see
	 */
	public void updateUserLatestSchemaid(String reportid,String userid,String schemaid)throws AppException{
	
		// Deleting first keeps one latest-schema row per user and report.
		String delSql2 = "delete from t_rptuserlatestschema where userid=? and reportid=?";
		getJdbcTemplate().update(delSql2, new Object[]{userid,reportid});
		String insertSql2 = "insert into t_rptuserlatestschema(reportid,userid,schemaid) values(";
		insertSql2 += "?,?,?)";
		getJdbcTemplate().update(insertSql2, new Object[]{reportid,userid,schemaid});
	}
	
	//返回某个报表中某个用户当前最大的描述值
	public String findDescription(String reportid,String userid){
		// The subquery z collects the report's batches that have at least one parameter value not
		// matching the user's default for that parameter; decode treats two nulls as equal. The
		// largest description among the remaining batches, those that fully match the user's
		// current defaults, is returned.
		Map m = getJdbcTemplate().queryForMap(
		"select max(t.description)description   "+ 
		 "from T_RPTDESCRIPTION t  "+ 
		 "where not exists (select * from "+  
		 "(select y.batchno  "+  
		 "from T_RPTDESCRIPTION y where y.reportid = ?  "+  
		 "and not exists (select x.*  "+  
		 "from t_rptparadefault x  "+  
		 "where x.userid = ?  "+  
		 "and x.reportid = ? "+  
		 "and decode(x.mvalue, y.value, 1, 0) = 1 " +  
		 "and y.parametername = x.parametername)) z where t.batchno = z.batchno) "+  
		 "   and t.reportid = ? ",new Object[]{reportid,userid,reportid,reportid}
		);
		String description = (String)m.get("description");
		// max over no rows still gives one row, with a null description, which is returned as "".
		if(description == null) description = "";
		return description;
	}
	
	//保存当前版本描述
	public void saveDescription(String reportid,String description,String userid){
		//清理无效数据
		getJdbcTemplate().update(
		 "delete  "+
		 "from  "+ 
		 "T_RPTDESCRIPTION t  "+ 
		 "where not exists (select * from "+  
		 "(select y.batchno  "+  
		 "from T_RPTDESCRIPTION y where y.reportid = ?  "+  
		 "and not exists (select x.*  "+  
		 "from t_rptparadefault x  "+  
		 "where x.userid = ?  "+  
		 "and x.reportid = ? "+  
		 "and decode(x.mvalue, y.value, 1, 0) = 1 " +  
		 "and y.parametername = x.parametername)) z where t.batchno = z.batchno) "+  
		 "   and t.reportid = ? ",new Object[]{reportid,userid,reportid,reportid}
		);
		//保存下一批次
		int batchno = getSequence("T_RPTDESCRIPTION");
		// The delete above uses the same match as findDescription, so it removes the batches
		// matching the user's current defaults. The insert then stores every default parameter
		// under a new batch number bound as text. Only the first row gets the description; the
		// rest get '', which Oracle stores as null and max in findDescription ignores.
		getJdbcTemplate().update(
		 "insert into t_rptdescription (reportid, batchno, parametername, value, description) "+
		 "select x.reportid, ?, x.parametername, x.mvalue, decode(rownum, 1, ?, '') "+
		 "from t_rptparadefault x where x.userid = ? and x.reportid = ?",
		 new Object[]{batchno+"",description,userid,reportid});
	}
}
