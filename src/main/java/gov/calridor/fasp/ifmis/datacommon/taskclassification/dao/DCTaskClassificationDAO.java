/*
 * Reads and writes task classification records and the rows linked to them through the inherited
 * Spring JdbcTemplate: linked forms (tables), cross-table formulas, audit relations, code-name
 * rules with their detail values, and extended attribute mappings. Every new primary key is made
 * by Oracle sys_guid() inside the SQL, so a caller that needs the key of a row it just inserted
 * must query it back, as insertCnameData does through getItemid. Writes that carry the TSQL CLOB
 * go through an OracleLobHandler and one of the two package callbacks, while plain columns are
 * bound directly. Bulk writes use batchUpdate with anonymous setters that index into
 * caller-supplied lists or maps. batchInsertDatas cuts large generic batches into chunks of
 * commit_size and passes each chunk to insertDatas, which binds every value through
 * setValues2Type.
 */
package gov.calridor.fasp.ifmis.datacommon.taskclassification.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.taskclassification.dto.DCTaskClassificationDTO;
import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.sql.TIMESTAMP;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

public class DCTaskClassificationDAO extends BaseDAO
{

	/**
	 * Shared by batchInsertDatas and insertDatas to log empty buffers and batch failures.
	 */
	protected static Logger logger = Logger.getLogger(DCTaskClassificationDAO.class);

	/**
	 * Largest number of rows that batchInsertDatas sends in one batchUpdate call.
	 */
	public static final int commit_size = 1000;

    public DCTaskClassificationDAO()
    {
    }

    //查询分类信息
    public List loadData(String product) throws AppException
    {
    	// Returns every column of each classification row for the product, one map per row.
    	String sqlString = "select * from T_DCTASKCLASSIFICATION where product = ?";
    	return this.getJdbcTemplate().queryForList(sqlString,
										                 new Object[]{product});
    }

    // 判断名字是否存在
    public boolean isContainsName(String name ,String itemid)
    {
    	String sqlString = "";
    	Object[] params = new Object[]{};
    	// When an itemid is given, that row is excluded from the count, so a record being edited
    	// does not clash with its own name.
    	if(null != itemid && !"".equals(itemid)){
    		sqlString ="select count(*) from T_DCTASKCLASSIFICATION where name = ? and itemid!=?";
    		params= new Object[]{name,itemid};
    	}else{
    		sqlString = "select count(*) from T_DCTASKCLASSIFICATION where name = ?";
    		params= new Object[]{name};
    	}
    	int size = this.getJdbcTemplate().queryForInt(sqlString,params);
    	// Returns true only when the count is 0, that is when no other row already uses the name.
    	if(size == 0)
			return true;
		else
			return false;
    }

    //保存任务大类
    public void saveTaskClassification(DCTaskClassificationDTO tableDTO) throws Exception {
    	// ITEMID is filled by sys_guid() in the database, so the caller never gets the new key
    	// back; the nine placeholders are bound in column order by
    	// TaskClassificationInsertCallback.
    	String sql = "insert into t_dctaskclassification (ITEMID, NAME, TASKTYPE, TASKCYCLETYPE, REMARK, ORDERNO, LEVELNO, TSQL,ISREPORTING,PRODUCT) values (sys_guid(),?,?,?,?,?,?,?,?,?)";
    	OracleLobHandler lobHandler = new OracleLobHandler();
    	// The extractor unwraps the DBCP pooled connection to the native Oracle connection that
    	// OracleLobHandler needs in order to create the TSQL CLOB.
    	lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());//初始化
        TaskClassificationInsertCallback callback = new TaskClassificationInsertCallback(this, lobHandler,tableDTO);
        this.getJdbcTemplate().execute(sql,callback);
    }
    //修改任务大类
    public void updateTaskClassification(DCTaskClassificationDTO tableDTO) throws Exception {
    	// Leaves TSQL, LEVELNO and PRODUCT unchanged; TSQL is written separately through saveTsql.
    	String sql = "update t_dctaskclassification set name = ?,tasktype = ?,taskcycletype=?,remark=?,orderno=?,isreporting=? where itemid=?";
    	this.getJdbcTemplate().update(sql, new Object[]{
    			                                          tableDTO.getName(),
    			                                          new Integer(tableDTO.getTasktype()),
    			                                          new Integer(tableDTO.getTaskcycletype()),
    			                                          tableDTO.getRemark(),
    			                                          new Integer(tableDTO.getOrderno()),
    			                                          new Integer(tableDTO.getIsreporting()),
    			                                          tableDTO.getItemid()
    			                                          });

    }

    // 保存tsql语句
    public void saveTsql(String itemid,String tsql) throws Exception
    {
    	// TSQL is a CLOB column, so it is bound through the LOB callback rather than as a plain
    	// string parameter.
    	String sql = "update t_dctaskclassification set TSQL=? where itemid = ?";
    	OracleLobHandler lobHandler = new OracleLobHandler();
    	lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());//初始化
        TaskClassificationTsqlCallback callback = new TaskClassificationTsqlCallback(this, lobHandler,tsql,itemid);
        this.getJdbcTemplate().execute(sql,callback);
    }

    // 获取任务大类下的报表
    public List getTaskFormList(String itemid) throws Exception
    {
    	String sql = "select * from t_dctasktoform where taskclassificyid = ?";
    	return this.getJdbcTemplate().queryForList(sql, new Object[]{itemid});
    }

    // 加载同产品下尚未关联到任务大类的报表
    public List loadFormData(String itemid) throws AppException {
        // The same itemid is bound twice: once to exclude tables already linked to this
        // classification, and once to limit candidates to tables of the classification's product.
        String sql = "select a.billid ,a.name,a.tablecode  from t_dctable a where not exists (select 1 from t_dctasktoform b where b.tablecode = a.tablecode and b.taskclassificyid = ? ) and exists(select 1 from t_dctaskclassification c where a.product = c.product and c.itemid =  ?)";
        return this.getJdbcTemplate().queryForList(sql, new Object[]{itemid,itemid});
    }

    // 批量保存任务大类下的报表
    public void batchSaveTaskForm(final List controlList, final String taskId) throws AppException
    {
    	String sql = "insert into t_dctasktoform (BILLID,TASKCLASSIFICYID,TABLECODE,LEVELNO,DISPLAYNO,CHANGENO,ISHIDE,CENTRAL,PROVINCE,CITY,COUNTY) values (sys_guid(),?,?,?,?,?,?,?,?,?,?) ";
    	this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
    		 public int getBatchSize()
    		 {
    		        return controlList.size();
    		 }

    		 public   void setValues(PreparedStatement ps, int n) throws SQLException{
    			 // Each row must be a list of at least ten elements. Because i++ runs before the
    			 // i-2 lookup, parameter k reads row element k-1: parameter 2 reads element 1 as
    			 // TABLECODE and parameter 10 reads element 9 as COUNTY, so element 0 is not read.
    			 List row = (ArrayList)controlList.get(n);
    			 int i = 1;
    			 ps.setString(i++, taskId);
    			 ps.setString(i++, (String)row.get(i-2));
    			 // Elements 2 to 9 must have a string form that parses as an int, or parseInt
    			 // throws and the batch fails.
    			 ps.setInt(i++,Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    			 ps.setInt(i++, Integer.parseInt(row.get(i-2).toString()));
    		 }
    		});
    }

    /**
     * Runs any caller-supplied statement with its bound arguments and discards the affected-row
     * count.
     */
    public void deletete(String sql , Object[] args)
    {
    	this.getJdbcTemplate().update(sql,args);
    }

    // 删除编码名称明细
    public void deleteCnameDetail(String classid,int type)
    {
    	// Must run before deleteCname, because the subquery finds the detail rows through the rule
    	// rows that deleteCname removes.
    	String  sql = "delete from t_dccnamedetail where itemid in (select itemid from t_dccodenamerule where classitemid=? and type=?)";
    	this.getJdbcTemplate()
    			.update(sql, new Object[] { classid, new Integer(type) });
    }
    public void deleteCname(String classid,int type)
    {
    	String  sql = "delete from t_dccodenamerule where classitemid=? and type=?";
    	 this.getJdbcTemplate().update(sql, new Object[] { classid,
				new Integer(type) });
    }

    public void insertCnameData(final List datalist,
			final String classid, final int type)
			throws AppException {
		// Creates one parent rule row per classid and type, with maxseq starting at '1'.
		String sqlString = "insert into t_dccodenamerule(itemid,classitemid,type,maxseq) values (sys_guid(),?,?,'1')";
		String sqlStr = "insert into t_dccnamedetail(itemid,name,value,ordernumber) values (?,?,?,?)";

		// 先插入父节点
		this.getJdbcTemplate().update(sqlString,
				new Object[] { classid, new Integer(type) });

		// 获取父节点的id
		final String itemid = getItemid(classid, type);
		// Each detail row gets the parent's itemid, the inner list's first element as name and its
		// second as value, and its position i as ordernumber, so getSelRealData later returns the
		// values in input order.
		this.getJdbcTemplate().batchUpdate(sqlStr,
				new BatchPreparedStatementSetter() {
					public int getBatchSize() {
						return datalist.size();
					}

					public void setValues(PreparedStatement ps, int i)
                        throws SQLException
					{
						// setValues2Type adds 1, so zero-based indexes 0 to 3 fill placeholders 1
						// to 4.
						int index = 0;
						List list = (List) datalist.get(i);
						setValues2Type(ps, itemid, index++);
						// 名称
						setValues2Type(ps, list.get(0), index++);
						// 值
						setValues2Type(ps, list.get(1), index++);
						// 顺序号
						setValues2Type(ps, new Integer(i), index++);
					}
				});
	}

     /**
      * Returns the itemid of the first matching rule row, or an empty string when none exists; if
      * several rows match, the query does not fix which one comes first.
      */
     public String getItemid(String classid , int type) throws AppException
	{
    	 String s = "";
    	 String sql = "select itemid from t_dccodenamerule where classitemid = ? and type = ?";
    	 List list = this.getJdbcTemplate().queryForList(sql,new Object[]{classid,new Integer(type)});
    	 if(list.size() != 0){
    		 Map m = (Map)list.get(0);
    		 s = m.get("itemid").toString();
    	 }
    	 return s;
	}

    /**
     * Delegates to getDtoManager for the next value of the S_DCCODENAMERULE sequence.
     */
    public int getNextSeq()
    {
        return this.getDtoManager().getSequenceByName("S_DCCODENAMERULE");
    }

    /**
	 * 批量插入数据（插入数据量超过1000条时，重新拆分成多批）
	 *
	 * @param vchsql
	 * @param sqlBuffer
	 */
	public  void batchInsertDatas(String vchsql, List sqlBuffer){
		// Null or empty input is only logged with its size, 0 for null, and nothing is written.
		if(sqlBuffer==null||sqlBuffer.isEmpty()||sqlBuffer.size()<1){
			logger.info("sqlbuffersize"+(sqlBuffer==null?0:sqlBuffer.size()));
			return;
		}
		int sqlbuffersize=sqlBuffer.size();
		// For example, 2500 rows give loop = 2, so the loop runs three times, for rows 0–1000,
		// 1000–2000 and 2000–2500.
		int loop=sqlbuffersize/commit_size;
		List sqllist=null;
		int start=0;
		int end=0;
		// For exactly 2000 rows the third pass takes subList(2000,2000), and insertDatas returns
		// early on that empty chunk.
		for (int i = 0; i <= loop; i++) {
			start=i*commit_size;
			if(i>=loop){
				end=sqlbuffersize;
				// subList is a view backed by sqlBuffer, so the caller's list must not change
				// structurally while the chunks are written.
				sqllist = sqlBuffer.subList(start,end);
			}else{
				end=commit_size*(i+1);
				sqllist = sqlBuffer.subList(start,end);
			}
			insertDatas( vchsql,sqllist);
		}
	}
	/**
	 * 批量插入数据2
	 *
	 * @param vchsql  sql语句
	 *
	 * @param sqlBuffer  数据缓存
	 */
	public void insertDatas(String vchsql, final List sqlBuffer) {
		// Same guard as in batchInsertDatas, so a direct call with no rows does nothing.
		if(sqlBuffer==null||sqlBuffer.isEmpty()||sqlBuffer.size()<1){
			logger.info("sqlbuffersize"+(sqlBuffer==null?0:sqlBuffer.size()));
			return;
		}
		try {

			this.getJdbcTemplate().batchUpdate(vchsql,new BatchPreparedStatementSetter(){
	    		 public int getBatchSize()
	    		 {
	    		        return sqlBuffer.size();
	    		 }
	    		 public   void setValues(PreparedStatement ps, int i) throws SQLException
	    		 {
	    			 // Each element is one row's parameters in placeholder order, and element j is
	    			 // bound to placeholder j+1.
	    			 List params = (List)sqlBuffer.get(i);
	    			 for (int j = 0; j < params.size(); j++) {
						Object obj = params.get(j);
						setValues2Type(ps, obj, j);
					}
	    		 }
	    		});
		} catch (Exception ex) {
			logger.error("error:", ex);
			// Any failure, including an unknown parameter type thrown by setValues2Type, is logged
			// and rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Binds o at the one-based position index+1, choosing the setter by its runtime type.
	 */
	private void setValues2Type(PreparedStatement ps, Object o, int index)
			throws SQLException {
		if (null == o) {
			// A null is bound with Types.NULL whatever the column type.
			ps.setNull(index + 1, Types.NULL);
		} else if (o instanceof String) {
			ps.setString(index + 1, o == null ? null : String.valueOf(o));
		} else if (o instanceof java.sql.Date) {
			ps.setDate(index + 1, (java.sql.Date) o);
		} else if (o instanceof Integer) {
			ps.setInt(index + 1, (Integer) o);
		} else if (o instanceof java.math.BigDecimal) {
			ps.setBigDecimal(index + 1, (BigDecimal) o);
		} else if (o instanceof Number) {
			// Other numbers, such as Long or Double, pass through their string form; a Double 1.5
			// becomes BigDecimal 1.5.
			ps.setBigDecimal(index + 1, new BigDecimal(o.toString()));
		} else if (o instanceof Clob) {
			ps.setClob(index + 1, (Clob) o);
		} else if (o instanceof Blob) {
			ps.setBlob(index + 1, (Blob) o);
		} else if (o instanceof Timestamp) {
			ps.setTimestamp(index + 1, (Timestamp) o);
		} else if (o instanceof TIMESTAMP) {
			// The Oracle-specific TIMESTAMP is converted to java.sql.Timestamp before binding.
			ps.setTimestamp(index + 1, ((TIMESTAMP) o).timestampValue());
		} else {
			// Any other type, for example a plain java.util.Date, aborts the batch, and the
			// message reports the zero-based index.
			throw new RuntimeException("参数"+index+"类型未知："+o.getClass());
		}
	}

	//获取已选的表间公式
	public List getFormChangeList(String itemid) throws Exception
	{
		// Lists the formulas whose source table is linked to the classification; the left join
		// keeps formulas with no saved T_DCTASKTOTABLES row, whose d columns such as levelno come
		// back null.
		String sql = "select decode(d.isenable,'',0,d.isenable) as isenable,a.tagtable,a.sourcetable,a.name,a.itemid as formchangeid,c.formtype,d.sourcebdgagency,a.remark,d.levelno from t_dctablesdefine a inner join t_dctasktoform b on a.sourcetable = b.tablecode and b.taskclassificyid = ? inner join t_dctable c on b.tablecode = c.tablecode left join t_dctasktotables d on  a.itemid = d.formchangeid and d.taskclassificyid = ? " ;
		return this.getJdbcTemplate().queryForList(sql, new Object[]{itemid,itemid});
	}


	public List getSelRealData(String classid,int type) throws Exception{
		// The subquery uses = and expects at most one rule row per classid and type; the rows come
		// back in ordernumber order.
		String sql = "select name,value from t_dccnamedetail where itemid = (select itemid from t_dccodenamerule t where t.classitemid=? and t.type=?) order by ordernumber";
		return this.getJdbcTemplate().queryForList(sql, new Object[]{classid,new Integer(type)});
	}

	//保存表间公式
	public void batchSaveFormChange(final List controlList, final String taskId,final int levelno,final int bdgagency) throws AppException
    {
    	// levelno is shared by all rows, and the same bdgagency value is written to both BDGAGENCY
    	// and SOURCEBDGAGENCY.
    	String sql = "insert into T_DCTASKTOTABLES (BILLID,TASKCLASSIFICYID,FORMCHANGEID,LEVELNO,ISENABLE,BDGAGENCY,SOURCEBDGAGENCY) values (sys_guid(),?,?,?,?,?,?) ";
    	this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
    		 public int getBatchSize()
    		 {
    		        return controlList.size();
    		 }
    		 public   void setValues(PreparedStatement ps, int n) throws SQLException{
    			 Map map = (Map)controlList.get(n);
    			 int i = 1;
    			 ps.setString(i++, taskId);
    			 ps.setString(i++, (String)map.get("formchangeid"));
    			 ps.setInt(i++,levelno);
    			 // isenable must be a String holding an integer; any other type fails the cast,
    			 // and a null or non-numeric value fails parseInt.
    			 ps.setInt(i++,Integer.parseInt((String)map.get("isenable")));
    			 ps.setInt(i++,bdgagency);
    			 ps.setInt(i++,bdgagency);
    		 }
    		});
    }

	public List getAuditFormList(String itemid) throws Exception
	{
		// distinct is needed because an audit whose left and right forms are both linked matches
		// two b rows; as with formulas, the left join keeps audits that have no saved setting.
		String sql = "select distinct a.billid as auditid, decode(d.isenable, '', 0, d.isenable) as isenable, a.name, a.lform,  a.rform,   a.central, a.province, a.city, a.audittype,a.explain,d.levelno from t_dcauditdef a inner join t_dctasktoform b on (a.lform = b.tablecode or a.rform = b.tablecode) and b.taskclassificyid = ? inner join t_dctable c on b.tablecode = c.tablecode  left join t_dctasktoaudit d on a.billid = d.auditid and d.taskclassificyid = ? " ;
		return this.getJdbcTemplate().queryForList(sql, new Object[]{itemid,itemid});
	}

	//保存勾稽关系
	public void saveAuditForm(final List controlList, final String taskId,final int levelno,final int bdgagency) throws AppException
    {
    	// Same binding layout as batchSaveFormChange, with auditid in place of formchangeid.
    	String sql = "insert into T_DCTASKTOAUDIT (BILLID,TASKCLASSIFICYID,AUDITID,LEVELNO,ISENABLE,BDGAGENCY,SOURCEBDGAGENCY) values (sys_guid(),?,?,?,?,?,?) ";
    	this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
    		 public int getBatchSize()
    		 {
    		        return controlList.size();
    		 }
    		 public   void setValues(PreparedStatement ps, int n) throws SQLException{
    			 Map map = (Map)controlList.get(n);
    			 int i = 1;
    			 ps.setString(i++, taskId);
    			 ps.setString(i++, (String)map.get("auditid"));
    			 ps.setInt(i++,levelno);
    			 ps.setInt(i++,Integer.parseInt((String)map.get("isenable")));
    			 ps.setInt(i++,bdgagency);
    			 ps.setInt(i++,bdgagency);
    		 }
    		});
    }

	public List findExtendAttr() throws AppException{
		// Returns only the extended attributes of type 2, ordered by attrid.
		String sql="select * from t_dcextendattr where type = 2 order by attrid";
		return this.getJdbcTemplate().queryForList(sql);
	}

	public List getAttrTaskMapper(String taskId) throws AppException{
		String sql="select * from t_dcattrtaskmapper where taskid=?";
		return this.getJdbcTemplate().queryForList(sql,new Object[]{taskId});
	}
	public void deleteTaskAttrMapper(String taskId) throws AppException{
		String sql="delete from t_dcattrtaskmapper where taskid=?";
		this.getJdbcTemplate().update(sql,new Object[]{taskId});
	}
	public void batchInsertTaskAttrMapper(final List list) throws AppException{
		String sql = "insert into t_dcattrtaskmapper (taskid,attrid) values (?,?)";
    	this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
    		 public int getBatchSize()
    		 {
    		        return list.size();
    		 }
    		 public   void setValues(PreparedStatement ps, int n) throws SQLException{
    			 Map map = (Map)list.get(n);
    			 // The map keys are the case-sensitive taskId and attrId, and the string form of
    			 // attrId must parse as an int.
    			 ps.setString(1, map.get("taskId").toString());
    			 ps.setInt(2,Integer.parseInt(map.get("attrId").toString()));
    		 }
    		});
	}

	public void delData(String taskId) throws Exception{
		// Deletes only the classification row itself; rows linked to it in other tables are not
		// removed here.
		String sql="delete from t_dctaskclassification where itemid=?";
		this.getJdbcTemplate().update(sql,new Object[]{taskId});
	}

	public void saveTaskForm(final List controlList, final String taskId,final int levelno,final int bdgagency) throws AppException{
		// Unlike batchSaveTaskForm, it reads named map entries, takes levelno from the argument
		// for every row, and adds BDGAGENCY.
		String sql = "insert into t_dctasktoform (BILLID, TASKCLASSIFICYID, TABLECODE, LEVELNO, DISPLAYNO, CHANGENO, ISHIDE, CENTRAL, PROVINCE, CITY, COUNTY, BDGAGENCY)" +
				"values (sys_guid(),?,?,?,?,?,?,?,?,?,?,?)";
		this.getJdbcTemplate().batchUpdate(sql, new BatchPreparedStatementSetter(){
	   		 public int getBatchSize()
	   		 {
	   		        return controlList.size();
	   		 }
	   		 public   void setValues(PreparedStatement ps, int n) throws SQLException{
	   			 Map map = (Map)controlList.get(n);
	   			 int i = 1;
	   			 ps.setString(i++,taskId);// 任务大类ID
	   			 ps.setString(i++,(String)map.get("TABLECODE"));// 表名
	   			 ps.setInt(i++, levelno);// 层次
	   			 // These entries must be Integer objects; a null value fails on unboxing with a
	   			 // NullPointerException.
	   			 ps.setInt(i++, (Integer)map.get("DISPLAYNO"));// 显示序号
	   			 ps.setInt(i++, (Integer)map.get("CHANGENO"));// 支持变动
	   			 ps.setInt(i++, (Integer)map.get("ISHIDE"));// 是否隐藏
	   			 ps.setInt(i++, (Integer)map.get("CENTRAL"));//支持范围
	   			 ps.setInt(i++, (Integer)map.get("PROVINCE"));//支持范围
	   			 ps.setInt(i++, (Integer)map.get("CITY"));//支持范围
	   			 ps.setInt(i++, (Integer)map.get("COUNTY"));//支持范围
	   			 ps.setInt(i++, bdgagency);// 预算单位
	   		 }
	   		});
	}

}
