/*
 * Reads and writes payment application vouchers in t_payapp and related tables, using the
 * inherited VouDAO helpers insertData, updateData, deleteData, findPageBySql and executeQuery.
 * Voucher DTOs are turned into HashMaps by DTOUtil and written one row at a time. createLog stores
 * a copy of each voucher in t_payapplog under the current workflow step id, and findLog later
 * finds those copies by the previous step id and puts them back into the contexts. Attachment
 * methods read, copy and delete BLOB rows in t_indidocfiles, and several methods take SQL
 * fragments or id lists from the caller as ready-made text.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.affrfouds.apply.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

import com.zenmelin.framework.util.RandomGUID;

public class ApplyDAO extends VouDAO {

	/**
	 * Each element is written back to its own index, so the returned list holds the same objects
	 * in the same order.
	 */
	public List insertVou(List saveList) throws Exception {
		for (int i = 0; i < saveList.size(); i++) {//保存插入单据明细		
			VouDTO vouDTO = (VouDTO) saveList.get(i);
			HashMap hmVou = gov.calridor.framework.util.DTOUtil.Object2HashMap(vouDTO);//封装为hashMap			
			insertData(hmVou);
			saveList.set(i, vouDTO);						
		}
		
		return saveList;
	}
	
	public void createLog(List mainList) throws AppException{

		for(int i=0,n=mainList.size();i<n;i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
			PayApplyDTO vouDTO = (PayApplyDTO)wfDTO.getVoucher();
			// The table name is switched before flattening so the map names the log table; it is
			// reset afterwards because the same DTO stays inside the workflow context.
			vouDTO.setTableName("t_payapplog");
			HashMap hmVou = DTOUtil.Object2HashMap(vouDTO);
			// logno holds the current step id as text; findLog matches it against each context's
			// prestepid.
			hmVou.put("logno", wfDTO.getStep().getStepid() + "");
			insertData(hmVou);
			
			vouDTO.setTableName("t_payapp");
		}
		
	}

	public List findLog(List mainList) throws AppException{
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String strLogNo = "";
		for(int i=0,n=mainList.size();i<n;i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
			// mainList must not be empty, or the substring below gets a negative end index and
			// throws.
			strLogNo = strLogNo + "logno =" + wfDTO.getPrestepid() + " or ";
		}
		// Cutting the last three characters removes the trailing "or ". For prestepids 5 and 7
		// this yields "( logno =5 or logno =7  ) ".
		strLogNo = "( "+strLogNo.substring(0, strLogNo.length()-3) + " ) ";
		page = super.findPageBySql(null,
				strLogNo,  //条件语句
				page,  //补充查询对像
				"t_payapplog", //表名
				"",
				PayApplyDTO.class);  // 实体类名
		List vouList = page.getResult();
		// With no log rows, the query result is returned instead of the contexts.
		if(vouList == null || vouList.size() == 0) return page.getResult();
		
		List tempList = page.getResult();
		List rtnList = new ArrayList();
		for(int i=0;i<mainList.size();i++){
			WfContextDTO wfDTO = (WfContextDTO)mainList.get(i);
			// The current lastupdatetime is copied onto the log voucher, so the restored voucher
			// keeps the timestamp of the row now in the table.
			long lastUpdateTime = ((VouDTO)wfDTO.getVoucher()).getLastupdatetime();
			for(int j=0;j<tempList.size();j++){//用日志数据替换同一单据的当前数据
				PayApplyDTO main = (PayApplyDTO)tempList.get(j);
				if(wfDTO.getVoucher().getBillid()==main.getBillid()){
					main.setLastupdatetime(lastUpdateTime);
					wfDTO.setVoucher(main);
					// Removing the matched row means each log row replaces at most one context; a
					// context with no matching billid keeps its current voucher.
					tempList.remove(j);
					break;
				}
			}
			rtnList.add(wfDTO);
		}	
		
		return rtnList;
	}
	
	/**
	 * 执行vousql修改的sql语句
	 * @param List 数据源
	 * @return List 数据源
	 * @throws AppException
	 */
	public List modifyVou(List vouList) throws AppException {
		// Rows are matched on billid alone, so every other mapped field is overwritten.
		String pkcolumn[] = new String[] { "billid" };//主键字段名, 用于修改,删除 时使用
		for (int i = 0; i < vouList.size(); i++) {
			PayApplyDTO vouDTO = (PayApplyDTO) vouList.get(i);
			HashMap hmVou = gov.calridor.framework.util.DTOUtil.Object2HashMap(vouDTO);//封装为hashMap
			updateData(hmVou, pkcolumn); //调用方法执行sql
			vouList.set(i, vouDTO);
		}
		return vouList;
	}
	/**
	 * 执行删除的sql语句
	 * @param List 数据源
	 * @return List 数据源
	 * @throws AppException
	 */
	public List deleteVou(List vouList) throws AppException {
		// Only billid is used to pick the row to delete; the other mapped fields do not narrow it.
		String pkcolumn[] = new String[] { "billid" };//主键字段名, 用于修改,删除 时使用
		for (int i = 0; i < vouList.size(); i++) {
			VouDTO vouDTO = (VouDTO) vouList.get(i);			
			HashMap hmVou = gov.calridor.framework.util.DTOUtil.Object2HashMap(vouDTO);//封装为hashMap			
			deleteData(hmVou, pkcolumn); //调用方法执行sql
			vouList.set(i, vouDTO);			
		}
		
		return vouList;
	}
	
	/**
	 * 获得单据在数据库中的原始数据
	 * @param mainVouDTO
	 * @return
	 */
	public PayApplyDTO findOriDTO(PayApplyDTO mainVouDTO) {
		
		// If no row is found, an empty PayApplyDTO is returned rather than null.
		PayApplyDTO mainVou = new PayApplyDTO();
		//查询原始数据
		String mainSql = "select * from t_payapp where billid=:billid";
		List mainParams = new ArrayList();
		// The single list entry is bound to the named parameter :billid.
		mainParams.add(new Integer(mainVouDTO.getBillid()));
		List mainList = this.executeQuery(mainSql,mainParams,new PayApplyDTO());
		if (mainList != null && mainList.size()>0){
			mainVou = (PayApplyDTO)mainList.get(0) ;			
		}
		
		return mainVou;
	}
	
	public PaginationDTO findApply(String tableName,String condition,PaginationDTO page) {
		page = super.findPageBySql(null,
				condition,  //条件语句
				page,  //补充查询对像
				" t_payapp ", //表名
				" billcode ",
				PayApplyDTO.class);  // 实体类名
		return page;
	}
	
	/**
	 * columns and values are paired by index and must have the same length, with at least one
	 * column; values go into the SQL as given, so text values must already carry their quotes.
	 */
	public List findVch(String tableName,String[] columns,String[] values) {
		StringBuffer bfSql = new StringBuffer("select * from ");
    		
    	bfSql.append(tableName);
    	bfSql.append(" where ");
    	for (int i=0; i<columns.length;i++) {
    		bfSql.append(columns[i]+"="+values[i]+" and ");
    	}
    		
    	String sql = bfSql.toString();
		// Dropping the last four characters removes the trailing "and ". For columns {a,b} and
		// values {1,2} the result is "select * from T where a=1 and b=2 ".
		sql = sql.substring(0, sql.length()-4);
    	return this.executeQuery(sql,null);
	}
	
	/**
	 * 从dao中查询资金支付申请单（文件）
	 * @param query 指标id查询条件
	 * @return List 文件结果集
	 */
	public List getfiles(String query) throws AppException {
		// query is a comma-separated toctrlid list that is inserted twice. The file type comes
		// from the first matching t_bdgsub row, and files are kept only when their indibillid is
		// one of those rows' mainid values.
		String strSql = new StringBuffer()
				.append("select fileid,filename,filecontent,keywords,sendtime,flag,oaflag,showflag,vchtypeid,indibillid,creater from t_indidocfiles t where t.vchtypeid = (select a.vchtypeid from t_bdgsub a where a.toctrlid in (")
				.append(query)
				.append(") and rownum =1)")
				.append(" and t.indibillid in (select distinct b.mainid from t_bdgsub b where b.toctrlid in (").append(
						query).append("))").toString();
		List fileList = new ArrayList();
		Connection conn = null;
		Statement stat = null;
		ResultSet res = null;
		try {
			conn = this.getDataSource().getConnection();
			conn.setAutoCommit(false);
			stat = conn.createStatement();
			res = stat.executeQuery(strSql);
			while (res.next()) {
				Map bdgFile = new HashMap();
				/** 编号 */
				bdgFile.put("fileid", res.getString("fileid"));
				/** 名字 */
				bdgFile.put("filename", res.getString("filename"));
				/** 备注 */
				bdgFile.put("keywords", res.getString("keywords"));
				/** 发送时间 */
				bdgFile.put("sendtime", res.getString("sendtime"));
				/** 逻辑控制 */
				bdgFile.put("flag", res.getString("flag"));
				/** oa标识 */
				bdgFile.put("oaflag", res.getString("oaflag"));
				/** 显示标识 */
				bdgFile.put("showflag", res.getString("showflag"));
				/** 单据类型id */
				bdgFile.put("vchtypeid", res.getString("vchtypeid"));
				/** 主id */
				bdgFile.put("indibillid", res.getString("indibillid"));
				/** 创建者 */
				bdgFile.put("creater", res.getString("creater"));
				byte data[] = null;
				// 得到二进制流
				Blob blob = res.getBlob("filecontent");
				// 附件内容为空时不读取，照样返回该附件
				if (blob == null) {
					bdgFile.put("filecontent",data);
					fileList.add(bdgFile);
					continue;
				}
				InputStream inStream = blob.getBinaryStream();
				try {
					long nLen = blob.length(); // 得到二进制数据的长度
					// The whole BLOB is read into one array sized from its reported length.
					int nSize = (int) nLen;
					data = new byte[nSize]; // 读出全部数据
					IOUtils.read(inStream, data);
					inStream.close();
				} catch (IOException e) {
					throw new AppException("0", "文件读取异常：" + e.toString());
				}
				/** 文件内容 */
				bdgFile.put("filecontent",data);
				fileList.add(bdgFile);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("0", "文件查询异常：" + e.toString());
		} catch (AppException e) {
			// AppException from the read step is rethrown unchanged so the generic Exception
			// branch does not wrap it again.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "文件查询异常：" + e.toString());
		}finally{
			// Result set, statement and connection are closed in reverse order of opening; a
			// failure while closing is only printed.
			try {
				if (res != null) res.close();
				if (stat != null) stat.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return fileList;
	}
	
	/**
	 * 从dao中查询资金支付申请单（数据）
	 * @param query 主单id查询条件
	 * @return List 单据结果集
	 */
	public List getData(String query) throws AppException {
		String strSql = new StringBuffer().append("mainid in (").append(query).append(")").toString();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = super.findPageBySql(null,
		strSql, 
		page,  //补充查询对像
		"T_BDGSUB", //表名
		"billid",
		SubVouDTO.class);  // 实体类名
		return page.getResult();
	}
	
	
	/**
	 * 	此方法实现将单据附件信息保存于t_indidocfiles表中
	 * @param files 附件详细信息
	 * @return 无
	 */
	public void copyToSave(final Map files) throws AppException {
		// The DBCP native extractor lets Spring's OracleLobHandler reach the underlying Oracle
		// connection behind the pooled one. Note that this sets the extractor on the shared
		// JdbcTemplate.
		this.getJdbcTemplate().setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
		OracleLobHandler lobHandler = new OracleLobHandler();
		lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());  
	    
		String strSql = " insert into t_indidocfiles " + 
						" (fileid,filename,filecontent,keywords,sendtime,flag,oaflag,showflag,vchtypeid,indibillid,creater) " + 
						" values(?,?,?,?,?,?,?,?,?,?,?) ";
		this.getJdbcTemplate().execute(strSql,new AbstractLobCreatingPreparedStatementCallback(lobHandler){
	        protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {			// 编号
				// Each call creates a fresh fileid, so saving the same map twice produces two
				// rows.
				ps.setString(1, RandomGUID.geneGuid());
				// Missing text fields are stored as empty strings instead of NULL.
				if(files.get("filename") != null){
					ps.setString(2, files.get("filename").toString());
				}else{
					ps.setString(2, "");
				}
				// filecontent must be a byte array or null; a null from getfiles is passed through
				// unchanged.
				lobCreator.setBlobAsBytes(ps, 3, (byte[])files.get("filecontent"));
				
				if(files.get("keywords") != null){
					ps.setString(4, files.get("keywords").toString());
				}else{
					ps.setString(4, "");
				}
				if(files.get("sendtime") != null){
					ps.setString(5, files.get("sendtime").toString());
				}else{
					ps.setString(5, "");
				}
				if(files.get("flag") != null){
					ps.setString(6, files.get("flag").toString());
				}else{
					ps.setString(6, "");
				}
				if(files.get("oaflag") != null){
					ps.setString(7, files.get("oaflag").toString());
				}else{
					ps.setString(7, "");
				}
				if(files.get("showflag") != null){
					ps.setString(8, files.get("showflag").toString());
				}else{
					ps.setString(8, "");
				}
				if(files.get("vchtypeid") != null){
					// vchtypeid must parse as an int, or NumberFormatException is thrown; when it
					// is absent, 1 is used.
					ps.setInt(9, Integer.parseInt(files.get("vchtypeid").toString()));
				}else{
					ps.setInt(9, 1);
				}
				if(files.get("indibillid") != null){
					ps.setString(10, files.get("indibillid").toString());
				}else{
					ps.setString(10, "");
				}
				if(files.get("creater") != null){
					ps.setString(11, files.get("creater").toString());
				}else{
					ps.setString(11, "");
				}
			}
		});
	}
	/**
	 * 删除附件
	 * @param vouList
	 * @throws AppException
	 */
	public void deleteDocFile(List vouList) throws AppException{

		// Starting the list with '0' keeps the IN list non-empty and lets each id be added with a
		// leading comma. If the text is still '0' afterwards, no voucher qualified.
		StringBuffer queryConR = new StringBuffer("'0'");
		// The first voucher's type applies to the whole list, so vouList must not be empty.
		int vchid=((PayApplyDTO)vouList.get(0)).getVchtypeid();
		for (int i=0;i<vouList.size();i++) {
			PayApplyDTO vouDTO = (PayApplyDTO)vouList.get(i);
			// Attachments are deleted only for vouchers whose indinumber4 is positive.
			if(vouDTO.getIndinumber4()>0){
				// Bill ids are quoted so they compare as text against indibillid.
				queryConR.append(",").append("'").append(vouDTO.getBillid()).append("'");
			}
		}
		if(!"'0'".equals(queryConR.toString())){
			//删除附件
			String sql = new StringBuffer().append("delete from t_indidocfiles t ")
							.append("where t.vchtypeid =").append(vchid)
							.append(" and t.indibillid in (").append(queryConR.toString()).append(")").toString();
			this.getJdbcTemplate().execute(sql);
		}
	}
	

}
