/*
 * Builds and runs SQL for automatic voucher generation through the Hibernate template. The grouped
 * and detail queries read a receipt table but keep only rows whose key column has no matching
 * t_fmbsbillfeedback record for the business type. Conditions rendered by buildQuery and the
 * table's filter are then ANDed on. Other helpers read a table's registration row and its column
 * field types, run free-form selects, lock rows with SELECT ... FOR UPDATE and set workflow status
 * on T_incomemain. The callback-based methods rethrow any failure unchanged through sneakyThrow.
 */
package gov.calridor.fasp.fm.vch.autovch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.lang.StringUtils;
import org.springframework.orm.hibernate.HibernateCallback;

public class FmAutoVchDAO extends CommonHibernateDAOSupport implements IFmAutoVchDAO{
    public FmAutoVchDAO() {
        super();
    }
   /**
    * Looks up the registration row by a bound id and returns tablecode (read from tablecodeinner),
    * groupfields and filter. With no match the map is empty; with several matches only the first
    * row is read.
    */
   public HashMap findBillTable(final int pBstypeid) {
       try {
           return (HashMap) execute(new HibernateCallback() {
               public Object doInHibernate(Session session) throws HibernateException,
                   SQLException {
                   // The statement is closed in the finally block, while the connection stays with
                   // the session.
                   PreparedStatement itsStatement = session.connection().prepareStatement("select tablecodeinner,groupfields,filter from t_fmrceiptimporttable t where t.id=?");
                   try {
                   itsStatement.setInt(1, pBstypeid);
                   HashMap itsMap = new HashMap();
                   ResultSet rs = itsStatement.executeQuery();
                   if(rs.next()){
                       itsMap.put("tablecode",rs.getString("tablecodeinner"));
                       itsMap.put("groupfields",rs.getString("groupfields"));
                       itsMap.put("filter",rs.getString("filter"));
                   }
                       
                   return itsMap;
                   } finally {
                       itsStatement.close();
                   }
               }
           });
       } catch (Throwable e) {
           // Any Throwable, including a checked SQLException, leaves as it is rather than wrapped.
           throw sneakyThrow(e);
       }
     }
    /**
     * Returns one row per distinct combination of the group columns, with amt summed. For example,
     * groupFields "a,b" gives select a,b,sum(amt) amt ... group by a,b. The same text is used in
     * both places, so it must be valid as both a select list and a group by list.
     */
    public List findGroupData(String tablecode,int bstypeid,String groupFields,String pRid,List pCondition,String pFilter){
        StringBuffer itsSQL = new StringBuffer();
        itsSQL.append("select ");
        itsSQL.append(groupFields).append(",");
        itsSQL.append("sum(amt) amt");
        itsSQL.append(" from ").append(tablecode);
        //实现not exists功能
        itsSQL.append(" i").append(" where 1=1 and ");
        // Rows whose key column already appears as bsbillid in a feedback record of this business
        // type are dropped, so a bill with feedback is not returned again.
        itsSQL.append(" not exists(");
        itsSQL.append("select f.bsbillid from ").append("t_fmbsbillfeedback f where f.bstypeid = ").append(bstypeid);
        itsSQL.append(" and f.bsbillid= i.").append(pRid).append(") ");
        //外加查询条件
        String itsQuery = buildQuery(pCondition);
        // The condition clause and the filter are each appended only when non-empty.
        if(StringUtils.isNotEmpty(itsQuery)){
            itsSQL.append(" AND ");
            itsSQL.append(itsQuery);
        }
        //过滤条件filter
        if ( null != pFilter && pFilter.trim().length() > 0 )
        {
            itsSQL.append(" and ");
            itsSQL.append(pFilter);
        }
        //加group
        itsSQL.append(" group by ").append(groupFields);
        return this.executeQuery(itsSQL.toString(), null);
    }
     /**
      * Applies the same exclusion, conditions and filter as findGroupData, but returns every
      * column of each matching row without grouping.
      */
     public List findDetailData(String tablecode,int bstypeid,String pRid,List pCondition,String pFilter){
         StringBuffer itsSQL = new StringBuffer();
         itsSQL.append("select * from ").append(tablecode);
         itsSQL.append(" i").append(" where 1=1 and ");
         //实现not exists功能
         itsSQL.append(" not exists(");
         itsSQL.append("select f.bsbillid from ").append("t_fmbsbillfeedback f where f.bstypeid = ").append(bstypeid);
         itsSQL.append(" and f.bsbillid= i.").append(pRid).append(")");
         //外加查询条件
         String itsQuery = buildQuery(pCondition);
         if(StringUtils.isNotEmpty(itsQuery)){
             itsSQL.append(" AND ");
             itsSQL.append(itsQuery);
         }
         //过滤条件filter
         if ( null != pFilter && pFilter.trim().length() > 0 )
         {
             itsSQL.append(" and ");
             itsSQL.append(pFilter);
         }
         return this.executeQuery(itsSQL.toString(), null);
     }
    /**
     * Changes the condition DTOs in place before SQLUtil renders them. A full-width equals
     * operator becomes "=", and a value typed "d" is parsed into a date and retyped "S". Because
     * the DTOs keep these changes, rendering the same list again skips the parse. A null or empty
     * list gives "".
     */
    private String buildQuery(List pCriteria){
        //数据类型转化
            if(pCriteria!=null && !pCriteria.isEmpty())
            {
                for(int i=0;i<pCriteria.size();i++)
                {
                    SQLDTO itsDto =(SQLDTO)pCriteria.get(i);
                    String itsOpr = itsDto.getOperator();
                    if (StringUtils.isNotBlank(itsOpr))
                    {
                        if (itsOpr.equals("＝")) //全角符号
                        {
                            itsDto.setOperator("=");//半角符号
                        }
                    }
                    if(itsDto.getDatatype().equalsIgnoreCase("d"))
                    {
                        try {
                            itsDto.setMinvalue(
                                    DateUtil.parseDate(itsDto.getMinvalue().toString()));
                        } catch (AppException e) {//字符串转化为date类
                            // A parse failure comes out as an unchecked AppRuntimeException, and
                            // the original AppException is not attached.
                            throw new AppRuntimeException("字符串解析日期出错");
                        }
                        itsDto.setDatatype("S");
                    }
                }
                return SQLUtil.Collction2SQL(pCriteria);
            }
            else return "";        
       }
    /**
     * Maps each column's non-zero field type to its column code for the table, using an HQL query
     * on ReceiptColumnDTO. If two columns share a type, the later row wins; a table with no such
     * columns gives an empty map.
     */
    public HashMap findFieldtype(String pTablecode)
    {
        HashMap itsMap = new HashMap();
        StringBuffer itsSQL = new StringBuffer();
        itsSQL.append("from ReceiptColumnDTO where fieldtype !=0 and tablecode = '").append(pTablecode).append("'");
        List itsList = this.find(itsSQL.toString());
        if(itsList.isEmpty())
        return itsMap;
        else{
            for(int i = 0;i<itsList.size();i++){
                ReceiptColumnDTO itsDto = (ReceiptColumnDTO)itsList.get(i);
                itsMap.put(new Integer(itsDto.getFieldtype()),itsDto.getColumncode());
            }
        }
        return itsMap;
    }
    
    /**
     * Returns an empty list without querying when no table name is given, and selects * when no
     * columns are given. The table is aliased v, so the where text can refer to it. For example,
     * columns "a", table T and where "v.x=1" give SELECT a FROM T v WHERE v.x=1.
     */
    public List findFmAutoDatas(String columns,String tableName,String where){
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(tableName))
            return new ArrayList();
        StringBuffer itsBuffer = new StringBuffer(400);
        itsBuffer.append("SELECT ");
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(columns))
            itsBuffer.append(" * FROM ").append(tableName).append(" v");
        else
            itsBuffer.append(columns).append(" FROM ").append(tableName).append(" v");
        if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(where))
            itsBuffer.append(" WHERE ").append(where);
        return executeQuery(itsBuffer.toString(), null);
    }
    /**
     * 锁住表
     * @param table 表名
     * @param filter 查询条件
     */
    public void lockTable(final String table,final String filter) throws AppException
    {
        try {
            // An empty table name makes the call a no-op.
            if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(table))
                    return;    
             execute(new HibernateCallback() {
                 public Object doInHibernate(Session session) throws HibernateException,
                     SQLException {
                     StringBuffer itsBuffer = new StringBuffer(200);
                     itsBuffer.append("SELECT * FROM ").append(table);
                     if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter))
                         itsBuffer.append(" WHERE ").append(filter);
                     // FOR UPDATE locks the matching rows until the surrounding transaction ends,
                     // so this must run inside the transaction whose later writes need them. The
                     // result set is never read.
                     itsBuffer.append("  FOR UPDATE");
                     PreparedStatement itsStatement = session.connection().prepareStatement(itsBuffer.toString());
                     try {
                         itsStatement.execute();
                     } finally {
                         itsStatement.close();
                     }
                     return null;
                 }
             });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }    
    }
    /**
     * 更新银行对账入账状态
     * @param mainid 前台传递过来用于查询统计汇总表主ID，用‘,’分割
     */
    public void updateBankIncomeStatus(final String mainid,final String pStatus) throws AppException
    {
        try {
            // An empty id string updates nothing.
            if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(mainid))
                return;
             execute(new HibernateCallback() {
                 public Object doInHibernate(Session session) throws HibernateException,
                     SQLException {
                     // Each comma-separated id gets its own placeholder. For example, "'A', 'B'"
                     // gives billid in (?,?) bound to A and B after unquoteId. The status is
                     // parameter 1 and the ids start at parameter 2.
                     String[] itsIds = mainid.split(",");
                     StringBuffer itsBuffer = new StringBuffer(200);
                     itsBuffer.append("UPDATE T_incomemain ");
                     // updatetime is set to the database's current date as yyyyMMdd text.
                     itsBuffer.append(" SET wfstatus=?,updatetime=to_char(SYSDATE,'yyyyMMdd')");
                     itsBuffer.append("  WHERE billid in (");
                     for(int i = 0; i < itsIds.length; i++){
                         if(i > 0)
                             itsBuffer.append(",");
                         itsBuffer.append("?");
                     }
                     itsBuffer.append(")");
                     PreparedStatement itsStatement = session.connection().prepareStatement(itsBuffer.toString());
                     try {
                     itsStatement.setString(1,pStatus);
                     for(int i = 0; i < itsIds.length; i++){
                         itsStatement.setString(i + 2, unquoteId(itsIds[i]));
                     }
                     itsStatement.executeUpdate();
                     } finally {
                         itsStatement.close();
                     }
                     return null;
                 }
             });
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    //去掉ID两端的空格及单引号
    private static String unquoteId(String pId) {
        String itsId = pId.trim();
        // Only one enclosing pair is removed, and only when both ends carry a quote. So "'7'"
        // becomes 7, while a lone "'" or "'7" is returned trimmed but otherwise unchanged.
        if (itsId.length() >= 2 && itsId.startsWith("'") && itsId.endsWith("'"))
            itsId = itsId.substring(1, itsId.length() - 1);
        return itsId;
    }
    //原样重新抛出异常，不做包装
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable
        // escapes even when it is a checked exception. The RuntimeException return type lets
        // callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
