/*
 * Queries and updates payment voucher data for bank-side operations against Oracle tables and
 * views, mostly through the inherited paging query findPageBySql with allflag set to 1. Voucher
 * lookups first read main rows from t_payvch through findVouMain, then attach details from
 * t_payapp, falling back to t_paysub when that query returns nothing. Query activity is logged in
 * t_recstatus: createQueryLog inserts a row with its status columns at -1 and returns the log
 * number, which commonModifyFlag later uses to set one column to 1 or 0. Uploaded files go to
 * t_indidocfiles, with saveFile handing binding to FileLobCallback, and DTO classes are loaded by
 * name once and cached in static fields.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.face.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.support.lob.OracleLobHandler;
import org.springframework.jdbc.support.nativejdbc.CommonsDbcpNativeJdbcExtractor;

/**
 * Relies on inherited VouDAO helpers (getJdbcTemplate, findPageBySql, executeQuery, executeUpdate,
 * findClassDatas, getSequenceByName, getInsertSql, putValue) for all database work.
 */
public class BankQueryFaceDAO extends VouDAO {
	/**
	 * 日志序号sequence
	 */
	private static final String SEQUENCENAME ="s_recstatus";
	
	/**
	 * 数据字典表名称
	 */
	private static final String VIEWTABLENAME="t_recvchtype";
	
	/**
	 * 视图名对应的字段名
	 */
	private static final String QUERYVIEW="queryview";
	
	/**
	 * 关系标志
	 */
	protected int associateTag ;
	
   public BankQueryFaceDAO() {
		super();
   }
   
   
   /**
    * whereSql is passed unchanged as the condition, so the caller supplies a SQL predicate without
    * the WHERE keyword, as queryDetail does with "payvchid=...".
    */
   public List findVch(String vchname,String whereSql){   	
	   PaginationDTO page= new PaginationDTO();
	   page.setAllflag(1);	   
	   // No order column and no DTO class are passed, unlike the voucher lookups below.
	   page=this.findPageBySql(null, whereSql, page, vchname,null,null);
	   return page.getResult();
   }
   
   /**
    * 获取视图名字
    * @param vchname
    * @return
    */
  
   public String findViewName(String vchname){      
	   // Only the first matching row's queryview column is used; null is returned when
	   // t_recvchtype has no row for vchname.
	   List result=getJdbcTemplate().queryForList("select * from "+VIEWTABLENAME+" where vchname=? ",new Object[]{vchname});
	   if(null!=result&&result.size()!=0){		   
		   Map map=(Map)result.get(0);
		   return (String)map.get(QUERYVIEW);
	   }
	   return null;
   }
   /**
    * 生成查询日志
    * @param vchname
    * @param param
    * @param script
    * @return
    */
   public int createQueryLog(String vchname,String param,String script){
	   // The action id is fixed at 1 for every log entry written here.
	   Integer actid= new Integer(1);
	   // The log number comes from sequence s_recstatus and is returned so the caller can pass it
	   // to commonModifyFlag.
	   Integer seq=new Integer(getSequenceByName(SEQUENCENAME));
	   // All eight status columns (status1 to status7 and status10) start at -1, a value distinct
	   // from the 1 or 0 that commonModifyFlag writes.
	   getJdbcTemplate().update(
			   "insert into t_recstatus (logno, vchname, param, actid, script,createtime,status1,status2,status3,status4,status5,status6,status7,status10)"+
			   "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
			   new Object[]{
			   seq,vchname,param,actid,script,this.getCurrentDate(),
			   new Integer(-1),new Integer(-1),new Integer(-1),new Integer(-1),
			   new Integer(-1),new Integer(-1),new Integer(-1),new Integer(-1)
			   });
	   return seq;
   }
   /**
	 * 取得当前时间
	 * @return String
	 */    
	public static String getCurrentDate(){
		  Date NowDate = new Date(); 
		  // Produces a 14-digit string of year, month, day, 24-hour hour, minute and second in the
		  // JVM's default time zone; a new formatter is made on each call because SimpleDateFormat
		  // instances are not thread-safe.
		  SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
		  return formatter.format(NowDate); 		  
	}
	/**
	 * 更新标识位
	 * @param flag
	 * @param logno
	 * @param actionName
	 */
	public void commonModifyFlag(boolean flag,int logno,String actionName){
		 
		  // flag true stores 1, false stores 0.
		  Integer actionResult = new Integer(0);
		  
		  if(flag){
			  actionResult = new Integer(1); 
		  }
		  // actionName is concatenated in as a column name, since bind parameters cannot name
		  // columns, so it must be an existing t_recstatus column such as status1.
		  String sqlString = new StringBuffer()
		                                .append("update t_recstatus set ")
		                                .append(actionName)
		                                .append("=? ")
		                                .append("where logno=?")
		                                .toString();		  
		  Object[] paras = {actionResult,new Integer(logno)};
		  // If no row has this logno the update changes nothing and raises no error.
		  this.getJdbcTemplate().update(sqlString,paras);
	}

	public List queryDetail(String billid,String vchtypeid){
		// billid and vchtypeid go in unquoted, so both must be numeric text; "12" and "3" give
		// payvchid=12 and vchtypeid=3 against view v_bank_cardDetails.
		String whereSql  = new StringBuffer()
		                       .append("payvchid=")
		                       .append(billid)
		                       .append(" and vchtypeid=")
		                       .append(vchtypeid)
		                       .toString();
		PaginationDTO page= new PaginationDTO();
	    page.setAllflag(1);
	   
	    page=this.findPageBySql(null, whereSql, page,"v_bank_cardDetails",null,null);
		   return page.getResult();
	}
	
    public List queryDirectSumVchDetail(String billid){
        // Returns v_bank_pay_vch rows whose inditext15 equals the unitcode of any t_printinfo row
        // carrying the given billid.
        String sql = "select t.* from v_bank_pay_vch t where exists (select 1 from t_printinfo a where a.billid = ? and a.unitcode = t.inditext15)"; 
        return this.getJdbcTemplate().queryForList(sql,new Object[]{billid});
    }
    
    public List queryAccAndDetail(String billid){
        String sql = "select t.* from v_bank_pay_accreditreq t where t.billid = ?"; 
        return this.getJdbcTemplate().queryForList(sql,new Object[]{billid});
    }
    
    public List queryDirAndDetail(String billid){
        // Here billid is matched against printclearid, not a billid column.
        String sql = "select t.* from v_bank_pay_vch t where t.printclearid = ?"; 
        return this.getJdbcTemplate().queryForList(sql,new Object[]{billid});
    }
    
    public List finCardState(String cardNo) throws AppException{
    	String sql = "select * from v_bank_cardStatus t where t.account=?  ";
    	return this.getJdbcTemplate().queryForList(sql,new Object[]{cardNo});
    }
    
    public Map findVoucherTypeByCondition(String condition){
    	// condition is appended after WHERE as raw SQL; queryForMap needs exactly one row, and
    	// Spring throws IncorrectResultSizeDataAccessException for zero or several.
    	String querySqlString = new StringBuffer().append("select * from t_pavouchertype where  ").append(condition).toString();
    	return this.getJdbcTemplate().queryForMap(querySqlString);
	}
    
    
    /**
	 * 打印信息查询
	 */
	public Map findPrintInfo(){
		Map m = new HashMap();
		String strSQL = "select * from t_vouprintlog";
		List result = executeQuery(strSQL, null);
		if(result!=null && result.size()>0){
			Map ma = null;
			for(int i= 0;i<result.size();i++){
				ma = (Map)result.get(i);
				// Maps billcodes to billnum; a later row with the same billcodes overwrites an
				// earlier one, and a null in either column throws NullPointerException from
				// toString.
				m.put(ma.get("billcodes").toString(), ma.get("billnum").toString());
			}
		}
		return m;
	}
	
	
	/**
	 * Cached on first use by findUnVerifyWageData via loadClass.
	 */
	private static Class wageDtoClass;
	
	/**
	 * 工资批量入账+批量核销过程待核销的工资凭证的查询
	 */
	public List findUnVerifyWageData(){
		String querySql = "select * from t_exwage t where t.genvoucher=1";
		// Only t_exwage rows with genvoucher=1 are read, each mapped to WageDTO.
		return findClassDatas(querySql,wageDtoClass==null?(wageDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.wage.dto.WageDTO")):wageDtoClass);
	}
	
	/**
	 * 根据billid查询凭证主单及明细
	 * @param billid 凭证主单id
	 * @return
	 */
	public PayVoucherDTO findOriDTOBybillidForCreate(int billid){
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        // billid is compared as quoted text; get(0) below throws IndexOutOfBoundsException when no
        // voucher matches.
        page = findVouMain(new StringBuffer().append("billid = ")
                .append("'").append(billid).append("'").toString(), page);
        PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(0);
        
        PaginationDTO subpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);
        // findPayapp orders these details by curbal.
        subpage = findPayapp(new StringBuffer().append("payvchid =")
                .append(dto.getBillid()).toString(), subpage);
        // Falls back to t_paysub only when t_payapp has no detail rows for this voucher; the same
        // page object is reused for the second query.
        if(subpage.getResult() == null || subpage.getResult().isEmpty()){
            subpage = findVouSub(new StringBuffer().append("payvchid =")
                    .append(dto.getBillid()).toString(), subpage);
        }
        dto.setDetails(subpage.getResult());
        return dto;
    }
	
	/**
     * 修改 t_payapp表 ，t_paysub表，t_payapplog 三个 当前余额
     */
    public List updateCurbal(List vouList) throws AppException {
        String updatet_payapp = "update t_payapp t set t.curbal = ? where t.billid = ?  ";
        String updatet_paysub = "update t_paysub t set t.curbal = ? where t.billid = ?  ";
        String updatet_payapplog = "update t_payapplog k set k.curbal = ? where k.billid = ?  ";
        // For each detail, its curbal is written to the row whose billid equals the detail's
        // fromappid, in t_payapp, t_paysub and t_payapplog in that order, reusing one parameter
        // list.
        int loopi = vouList.size();
        for(int i = 0; i < loopi; i ++){
            VouDTO vouDTO = (VouDTO )vouList.get(i);
            List details = vouDTO.getDetails();
            int loopk = details.size();
            for(int k = 0; k < loopk; k ++){
            	List paramsList = new ArrayList();
                PayApplyDTO payRefundDetailDTO = (PayApplyDTO)details.get(k);
                
                paramsList.add(payRefundDetailDTO.getCurbal());
                // fromappid is turned into text and parsed back, so it must print as an integer or
                // NumberFormatException is thrown.
                paramsList.add(new Integer(payRefundDetailDTO.getFromappid() + ""));
                
                executeUpdate(updatet_payapp, paramsList);
                executeUpdate(updatet_paysub, paramsList);
                executeUpdate(updatet_payapplog, paramsList);
            }
        }
        // The input list is returned unchanged.
        return vouList;
    }
    
    private static Class payVoucherDtoClass;
    /**
     * 返回主表信息
     * @param condition
     * @param page 
     * @return PaginationDTO 类型{@link PaginationDTO}
     */
    public PaginationDTO findVouMain(String condition,PaginationDTO page){
      // condition is placed inside a subquery over t_payvch aliased t, and results are ordered by
      // billcode and mapped to PayVoucherDTO.
      page = super.findPageBySql(null, null, page, 
              new StringBuffer().append("(select t.* from t_payvch t where  ").append(condition)
              .append(") t ").toString()," billcode ",payVoucherDtoClass==null?(payVoucherDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDtoClass);
      return page;
    }
    
    /**
     * Shared by findPayapp, findVouSub, findApply and findPaysub, which all map rows to
     * PayApplyDTO.
     */
    private static Class payApplyDtoClass;
    public PaginationDTO findPayapp(String condition,PaginationDTO page){
        page = super.findPageBySql(null, condition, page, "t_payapp", "curbal ",payApplyDtoClass==null?(payApplyDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDtoClass);
        return page;
    }
    
    public PaginationDTO findVouSub(String condition,PaginationDTO page){
        // Same as findPayapp but on t_paysub and without an order column.
        page = super.findPageBySql(null, condition, page, "t_paysub",null,payApplyDtoClass==null?(payApplyDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDtoClass);
        return page;
    }
    
    public PaginationDTO findApply(String tableName,String condition,String orderColumn,PaginationDTO page){
        // Selects t_payapp rows with fromctrlid duplicated as ctrlid, ordered by the caller's
        // orderColumn; the tableName argument is not read.
        page = super.findPageBySql(null, null, page, 
                "(select t.*,t.fromctrlid as ctrlid from t_payapp t where "+condition+" ) t ", 
                orderColumn,payApplyDtoClass==null?(payApplyDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDtoClass);
        return page;
    }
    
    public PaginationDTO findPaysub(String tableName,String condition,PaginationDTO page){
        // The (+) is Oracle outer-join syntax, so t_paysub rows without a matching t_glbdgctrl row
        // keep a null ctrlid; condition then filters the joined subquery, ordered by billcode.
        page = super.findPageBySql(null, condition, page, 
                "(select t.*,g.ctrlid from t_paysub t ,t_glbdgctrl g where t.fromctrlid=g.ctrlid(+)) t ", 
                " billcode ",payApplyDtoClass==null?(payApplyDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDtoClass);
        return page;
    }
    
    public PayVoucherDTO findOriDTOByCode(String code){
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        page = findVouMain(new StringBuffer().append("billcode = ")
                .append("'").append(code).append("'").toString(), page);
        PaginationDTO subpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);
        
        PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(0);
        
        // Unlike the billid lookups, t_payapp is not queried here; details are read from t_paysub
        // with payvchid compared as quoted text.
        if(subpage.getResult() == null || subpage.getResult().isEmpty()){
            subpage = findVouSub(new StringBuffer().append("payvchid = ")
                    .append("'").append(dto.getBillid()).append("'").toString(), subpage);
        }
        dto.setDetails(subpage.getResult());
        return dto;
    }
    
    /**
     * 根据toctrlid查找来源的fromctrlid
     * @param toCtrlid
     * @return
     * @throws AppException
     */
    public Map findFromCtrlIdForSa(int toCtrlid) throws AppException{
        // Groups t_payapp rows with this toctrlid by fromctrlid, keeping the highest fromctrltype
        // per group.
        String querySql = new StringBuffer().append(" ")
                        .append("select t.fromctrlid,max(t.fromctrltype) as fromctrltype ")
                        .append("from t_payapp t where t.toctrlid=")
                        .append(toCtrlid)
                        .append(" group by fromctrlid").toString();
        List result = executeQuery(querySql, null);
        int size = result.size();
        // Exactly one source group is required; more than one or none raises AppException with
        // code "0".
        if(size > 1){
            throw new AppException("0","该凭证某个子单的来源，对应多个额度申请记录，控制表科目设置出错！");
        }
        if(size == 0){
            throw new AppException("0","该凭证某个子单的来源，未找到对应的额度申请记录！");
        }
        return (Map)result.get(0);
    }
    
    /**
     * 更新 t_paysub 当前余额
     */
    public List updateSACurbalForIbank(List vouList) throws AppException {
        // Same keying as updateCurbal, but only t_paysub is updated.
        String updatet_payapp = "update t_paysub t set t.curbal = ? where t.billid = ?  ";
        int loopi = vouList.size();
        for(int i = 0; i < loopi; i ++){
            VouDTO vouDTO = (VouDTO )vouList.get(i);
            List details = vouDTO.getDetails();
            int loopk = details.size();
            for(int k = 0; k < loopk; k ++){
            	List paramsList = new ArrayList();
                PayApplyDTO payRefundDetailDTO = (PayApplyDTO)details.get(k);
                
                paramsList.add(payRefundDetailDTO.getCurbal());
                paramsList.add(new Integer(payRefundDetailDTO.getFromappid() + ""));
                
                executeUpdate(updatet_payapp, paramsList);
            }
        }
        return vouList;
    }
    
    /**
     * 查询原凭证信息
     */
    public VouDTO findOriPayDTOForSa(String billid){
        PaginationDTO subpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);
        // billid is inserted unquoted; the first t_paysub row is returned, and an empty result
        // throws IndexOutOfBoundsException.
        subpage = findVouSub(new StringBuffer().append(" billid=")
                .append(billid).toString(), subpage);
        List list = subpage.getResult();
        return (VouDTO)list.get(0);
    }
	
    private static Class trustCollDtoClass;
    /**
     * 查询托收的凭证信息
     */
    public List findTrustColl(String billids) throws AppException {
        List resultList = new ArrayList();
        // billids is appended after "1=1 and" as a whole predicate, for example "billid in (1,2)",
        // not a bare list of ids.
        String mainSql = new StringBuffer().append("select * from t_paycollectionrecord where 1=1 and ")
        .append(billids).toString();
        try{
            resultList = findClassDatas(mainSql,trustCollDtoClass==null?(trustCollDtoClass=loadClass("gov.calridor.fasp.ifmis.bcommon.pay.trustcollection.importTrustColl.dto.TrustCollDTO")):trustCollDtoClass);
    	}
    	catch (Exception e) {
    		// Exceptions are rewrapped with code "0" and the message only; a NoClassDefFoundError
    		// from loadClass is an Error and passes through uncaught.
    		throw new AppException("0", e.getMessage());
    	}
        return resultList;
    }
    
    /**
     * 将最终的凭证结果拼接成sql插入到表中
     * @param hmVoucher
     * @throws AppException
     */
    public void insertFinalData(final HashMap hmVoucher) throws AppException{
        try{
            //拼接sql
            StringBuffer sfColumn = new StringBuffer();
            // The target table name is read from hmVoucher under the VouDAO.table key and
            // upper-cased to match Oracle's user_tab_columns data dictionary.
            List colList = getJdbcTemplate().
            queryForList(
                    new StringBuffer().append(" select lower(column_name) column_name from user_tab_columns where table_name ='")
                    .append(hmVoucher.get(VouDAO.table).toString().toUpperCase()).append("'").toString());
            if(colList!=null&&colList.size()>0){
                int loopJ = colList.size();
                for(int i = 0; i < loopJ;i ++){
                    Map map = (Map)colList.get(i);
                    // Column names are lower-cased by the query, so only map keys written in lower
                    // case are inserted; other keys are ignored.
                    if(hmVoucher.containsKey(map.get("column_name").toString())){
                        sfColumn.append(map.get("column_name")).append(",");
                    }
                }
            }
            final String[] column = sfColumn.toString().split(",");
            // getInsertSql and putValue must agree on the column order held in column, which
            // follows the dictionary query's row order.
            final String sql = this.getInsertSql(column,new StringBuffer().append(hmVoucher.get(VouDAO.table)).append("").toString());
            
            // The statement runs on a connection obtained through the template and is closed in
            // the finally block even if binding or execution fails.
            getJdbcTemplate().execute(   
                new ConnectionCallback() {    
                    public Object doInConnection(Connection conn) throws SQLException, DataAccessException{
                        java.sql.PreparedStatement ps = conn.prepareStatement(sql);
                        try{
                            putValue(ps, hmVoucher, column,0);  
                            ps.execute();
                        }finally{
                            ps.close();
                        }
                        return null;
                    }    
                }    
            );  
        }
        catch (Exception e) {
            throw e;
        }
    }
    
    /**
     * 根据billid及子单编号查询凭证主单及明细
     * @param billid 凭证主单id
     * @param billno 子单编号列表
     * @return
     */
    public PayVoucherDTO findOriDTOBybillidForCreate(int billid,String billno){
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        // Same as the single-argument overload, but both detail queries are limited to the
        // sub-bills in billno.
        page = findVouMain(new StringBuffer().append("billid = ")
                .append("'").append(billid).append("'").toString(), page);
        PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(0);
        
        PaginationDTO subpage = new PaginationDTO();
        subpage.setAllflag(1);
        subpage.setCurrpage(1);
        // billno is a comma-separated list placed inside IN, so "1,2" gives "billno in (1,2) ".
        subpage = findPayapp(new StringBuffer().append("payvchid =")
                .append(dto.getBillid()).append(" and billno in (").append(billno).append(") ").toString(), subpage);
        if(subpage.getResult() == null || subpage.getResult().isEmpty()){
            subpage = findVouSub(new StringBuffer().append("payvchid =")
                    .append(dto.getBillid()).append(" and billno in (").append(billno).append(") ").toString(), subpage);
        }
        dto.setDetails(subpage.getResult());
        return dto;
    }
    
    /**
     * 更新凭证的到账日期
     * @param billid
     * @param arrivaldate
     * @throws AppException
     */
    public void updateCardInfoForVch(String billid,String arrivaldate) throws AppException{
        // The arrival date is stored in inditext18 of the voucher with this billid.
        String update_vch = "update t_payvch t set t.inditext18 = ? where t.billid = ? ";
        List paramsList = new ArrayList();
        paramsList.add(arrivaldate);
        paramsList.add(billid);
        
        executeUpdate(update_vch, paramsList);
    }
    
    
    /**
     * 查询凭证下用户已上传的文件信息
     */
    public List getFileByDoc(String doc,String filename) throws AppException {
        List resultList = new ArrayList();
        // Both oadocument and filename must match exactly.
        String sql = "select * from t_indidocfiles where oadocument = ? and filename = ?";
        try{
            resultList = this.getJdbcTemplate().queryForList(sql, new Object[]{doc, filename});
    	}
    	catch (Exception e) {
    		throw new AppException("0", e.getMessage());
    	}
        return resultList;
    }
    
    /**
     * 根据fileid删除已上传的文件
     */
    public void delFileByID(String fileid) throws AppException {

        // Deleting an unknown fileid removes nothing and raises no error.
        String sql = "delete from t_indidocfiles where fileid = ?";
        try{
            this.getJdbcTemplate().update(sql, new Object[]{fileid});
    	}
    	catch (Exception e) {
    		throw new AppException("0", e.getMessage());
    	}
    }

    /**
     * 保存文件
     */
    public void saveFile(Map files) throws AppException{
        try{
            // OracleLobHandler needs a native JDBC extractor to reach the underlying Oracle
            // connection behind the DBCP pool, so one is set on both the template and the handler.
            getJdbcTemplate().setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
            OracleLobHandler lobHandler = new OracleLobHandler();
            lobHandler.setNativeJdbcExtractor(new CommonsDbcpNativeJdbcExtractor());
                // Create LOB values, prepared statement and finish Lob values.
            String strSql = " insert into t_indidocfiles (fileid,filename,filecontent,keywords,sendtime,flag,oaflag," +
                    "showflag,vchtypeid,indibillid,oadocument,creater) "+
                    " values(?,?,?,?,?,?,?,?,?,?,?,?) ";
            // FileLobCallback binds all twelve parameters; Spring's
            // AbstractLobCreatingPreparedStatementCallback executes the statement and then closes
            // the LobCreator.
            getJdbcTemplate().execute(strSql,
                    new FileLobCallback( this, lobHandler, files));
        }catch (Exception e) {
            throw e;
        }
    }
    
    public List findDirectMainsubBysumbillid(int billid){
        List directList = new ArrayList();
        PaginationDTO page = new PaginationDTO();
        page.setAllflag(1);
        page.setCurrpage(1);
        // Loads every voucher whose indinumber10 equals the given summary billid.
        page = findVouMain(new StringBuffer().append("indinumber10 = ")
                .append(billid).toString(), page);
        directList = page.getResult();
        
        for(int i = 0;i < directList.size(); i ++){
            // Indexing page.getResult() reads the same list as directList, so details set here
            // appear in the returned list.
            PayVoucherDTO dto = (PayVoucherDTO)page.getResult().get(i);
            PaginationDTO subpage = new PaginationDTO();
            subpage.setAllflag(1);
            subpage.setCurrpage(1);
            subpage = findPayapp(new StringBuffer().append("payvchid =")
                    .append(dto.getBillid()).toString(), subpage);
            // Per voucher, the same t_payapp then t_paysub fallback as
            // findOriDTOBybillidForCreate.
            if(subpage.getResult() == null || subpage.getResult().isEmpty()){
                subpage = findVouSub(new StringBuffer().append("payvchid =")
                        .append(dto.getBillid()).toString(), subpage);
            }
            dto.setDetails(subpage.getResult());
        }
        return directList;
    }
    
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (java.lang.ClassNotFoundException x)
        {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
            // callers can load inside expressions without a try block.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    
	
}
