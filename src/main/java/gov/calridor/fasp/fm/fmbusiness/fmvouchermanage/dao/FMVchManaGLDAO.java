/*
 * Reads and resets voucher number serials through stored procedure calls, keeps feedback contact
 * rows in fi04 and fi05, and looks up voucher types, data rules and ledger balance sums. Most
 * methods run plain JDBC inside a HibernateCallback on the session's connection, and the rest use
 * the base class helpers executeQuery, executeUpdate and findByNamedParam. executeProcedure and
 * the no-argument reSetVoucherNoSerial share one cache entry holding the procedure's string
 * output, and both are synchronized on this DAO. saveFeedBack counts matching rows before
 * createFeedBack inserts. The balance queries build SQL text from caller-supplied column lists and
 * condition fragments, and bind only the ids, codes and terms.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;
/**
 * Data access for voucher number serials, feedback records (fi04/fi05) and voucher type lookups,
 * all against an Oracle schema.
 */
public class FMVchManaGLDAO extends CommonHibernateDAOSupport implements IFMVchManaGLDAO{
    /**
     * Cache key shared by executeProcedure, which stores the procedure's string output under it,
     * and reSetVoucherNoSerial(), which reads it back and then clears it.
     */
    private final String STRING_VOUCHERNOSERIAL = "str.vchnoserial";
    /**
     * Runs the serial procedure for the given target and takes the NoSeriesVoucherDTO list out of
     * the map that executeProcedure returns. The procedure's string output is not returned here;
     * it goes only to the cache.
     */
    public List findVoucherNoSerial(int target) throws AppException{
        Map hmVchNoSerial = executeProcedure(target);
        // The key must match the one executeProcedure puts the list under, or this returns null.
        List arrVchNoSerial =(List) hmVchNoSerial.get("gov.calridor.fasp.fm.NoSeriesVoucherDTO");
        return arrVchNoSerial;
    }

    /**
     * Self-joins USER_TAB_COLS on COLUMN_NAME. There is one row per column per table, so each
     * shared column appears once. For example, columns (ID, NAME) and (ID, AMT) give [ID]. C.*
     * holds only COLUMN_NAME.
     */
    public List findSameColumnNameByTableName(String tableName, String othTableName) {       
            // Oracle keeps unquoted table names in upper case in USER_TAB_COLS, so mixed-case
            // input would match nothing. A null name throws NullPointerException.
            final String t1 = tableName.toUpperCase(); 
            final String t2 = othTableName.toUpperCase();
            // The callback takes the JDBC connection from the Hibernate session that execute
            // supplies, rather than opening its own.
            return (List)execute(new HibernateCallback(){
                   public Object doInHibernate(Session session) throws HibernateException, SQLException {
                       StringBuffer sql = new StringBuffer(1000);
                       // Returns the column names present in both tables of the current schema, in
                       // no set order. An unknown table gives an empty list.
                       sql.append("SELECT C.*  FROM (");
                       sql.append(" SELECT COLUMN_NAME FROM USER_TAB_COLS A");
                       sql.append(" WHERE A.TABLE_NAME =?");
                       sql.append(" )B,(");
                       sql.append(" SELECT COLUMN_NAME FROM USER_TAB_COLS A");
                       sql.append(" WHERE A.TABLE_NAME =?");
                       sql.append(" ) C");
                       sql.append("  WHERE B.COLUMN_NAME = C.COLUMN_NAME");
                       Connection conn = session.connection();
                       PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                       pstmt.setString(1, t1);
                       pstmt.setString(2, t2);
                       ResultSet rs = pstmt.executeQuery();
                       List sameColumnNames = new ArrayList();
                       while(rs.next()){
                           sameColumnNames.add(rs.getString("COLUMN_NAME")); 
                       }
                       rs.close();
                       pstmt.close();
                       return sameColumnNames;
                   }       
                            
            });
                   
 }

    /**
     * Synchronized on the DAO so the cached string and the list come from the same call. Failures
     * are printed and rethrown to the caller.
     */
    private synchronized Map executeProcedure(final int target) throws AppException{
        // executeFind runs the callback and hands back the List it returns: one DTO per cursor
        // row, in cursor order.
        List arrVchNoSerial = executeFind(new HibernateCallback(){
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    List arrTmpVchNoSerial = new ArrayList();
                    CallableStatement cstmt = null;
                    ResultSet rs = null;
                    try{
                        Connection conn = session.connection();
                        // Function-call form. Parameter 1 is the returned cursor, parameter 2 an
                        // output VARCHAR, and parameter 3 the target passed in. The registrations
                        // below must keep these positions.
                        String sql = "{?=call PKG_CHKVCHNO.getVoucherNoSerial(?,?)}";
                        cstmt = conn.prepareCall(sql);
                        cstmt.registerOutParameter(1, -10); // Oracle cursor type
                        cstmt.registerOutParameter(2, Types.VARCHAR);
                        cstmt.setInt(3,target);   
                        cstmt.execute();
                        // The cursor arrives as a ResultSet through getObject on parameter 1. It
                        // is read to the end before the string output is fetched.
                        rs = (ResultSet)cstmt.getObject(1);
                        NoSeriesVoucherDTO noSerial;
                        while(rs.next()){
                            noSerial =  newNoSerialVoucher(rs);
                            arrTmpVchNoSerial.add(noSerial);
                        }
                        // Cached only when non-null; otherwise any earlier value under the key
                        // stays in place.
                        String strList = (String)cstmt.getObject(2);
                        if(strList!=null){
                            getCache().put(STRING_VOUCHERNOSERIAL, strList);
                        }
                        rs.close();
                        cstmt.close();                            
                    }catch(Exception e){
                        e.printStackTrace();
                        throw new HibernateException(e);
                    }finally{
                        if(rs!=null) try{rs.close();}catch(SQLException ex){}
                        if(cstmt!=null) try{cstmt.close();}catch(SQLException ex){}
                    }
                 return arrTmpVchNoSerial;
                }
            });
     // Wraps the list in a one-entry map under a fixed key. findVoucherNoSerial reads the list
     // back with the same key.
     Map hmVchNoSeial = new HashMap();
     hmVchNoSeial.put("gov.calridor.fasp.fm.NoSeriesVoucherDTO",arrVchNoSerial);
     return hmVchNoSeial;
    }
    /**
     * Shares the lock with executeProcedure, and Java monitors are reentrant. Another caller of
     * this DAO can't replace the cached string between the call below and its use.
     */
    public synchronized void reSetVoucherNoSerial() throws AppException{
        // The whole refresh-then-reset sequence runs inside one callback. The nested
        // executeProcedure call therefore opens its own callback while this one is still running.
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {       
                try{                    
                    // Refreshes the cached string first. With target 0 the returned list is
                    // discarded and only the cached value matters.
                    getCache().put(STRING_VOUCHERNOSERIAL, null);
                    executeProcedure(0);    
                    String sList = (String)getCache().get(STRING_VOUCHERNOSERIAL);
                    // No string from the procedure means there is nothing to reset.
                    if(sList==null) return null;
                    Connection conn = session.connection();
                    // The string from getVoucherNoSerial is passed unchanged as the only argument
                    // of reSetVchNoSeri.
                    String sql = "{call PKG_CHKVCHNO.reSetVchNoSeri(?)}";
                    CallableStatement cstmt = conn.prepareCall(sql);
                    cstmt.setString(1,sList);
                    cstmt.execute();
                    cstmt.close();
                }catch(Exception e){
                    e.printStackTrace();
                    throw new HibernateException(e);
                }
                 // Cleared after the reset; the cache is also cleared before each refresh, so each
                 // reset works from a fresh procedure call.
                 getCache().put(STRING_VOUCHERNOSERIAL, null);
                 return null;
             }
        });
     }
    /**
     * This lookup neither caches nor synchronizes. Rows map through newNoSerialVoucher, so
     * findcurrnoserivoucher must expose the same column names as getVoucherNoSerial.
     */
    public List findNoSerialVoucher(final int acctSysTypeId,final int termno){
        return (List)execute(new HibernateCallback(){
                public Object doInHibernate(Session session) throws HibernateException, SQLException {   
                        Connection conn = session.connection();
                        // Current serial rows for one account system type and term number, read
                        // from the cursor in the first out parameter.
                        String sql = "{?=call pkg_chkvchno.findcurrnoserivoucher(?,?)}";
                        CallableStatement cstmt = conn.prepareCall(sql);
                        cstmt.registerOutParameter(1, -10); // Oracle cursor type
                        cstmt.setInt(2,acctSysTypeId);
                        cstmt.setInt(3,termno);
                        cstmt.execute();
                        ResultSet rs =(ResultSet) cstmt.getObject(1);
                        List arrNoSerialVoucher = new ArrayList();
                        NoSeriesVoucherDTO noSerialVoucher;
                        while(rs.next()){
                            noSerialVoucher = newNoSerialVoucher(rs); 
                            arrNoSerialVoucher.add(noSerialVoucher);
                        }
                        cstmt.close();
                        return arrNoSerialVoucher;
                    }
                }
            );
    }
    /**
     * Shares the DAO lock with executeProcedure and the no-argument reset, so this reset can't run
     * between another caller's refresh and its use of the cached string. The procedure takes
     * acctSysTypeId then termno and returns nothing.
     */
    public synchronized void reSetVoucherNoSerial(final int acctSysTypeId,final int termno) throws AppException {
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                String sql = "{call pkg_chkvchno.resetnoserivch(?,?)}";
                CallableStatement cstmt = conn.prepareCall(sql);
                cstmt.setInt(1,acctSysTypeId);
                cstmt.setInt(2,termno);
                cstmt.execute();
                cstmt.close();
                return null;
            }
        });
    }
	/**
	 * Returns the first voucher type with code 9999 and raises 61024 when none exists.
	 */
	public VoucherTypeDTO findFundVoucherType() throws AppException{
        String hsql = "FROM VoucherTypeDTO WHERE VCHCODE=:vchcode";
        List arrFundVchType = findByNamedParam(hsql,"vchcode","9999");
        if(arrFundVchType==null||arrFundVchType.isEmpty()){
            throw new AppException("61024");
        }
        // There is no ORDER BY, so when several types share the code, the query's row order
        // decides which one is returned.
        VoucherTypeDTO vchType = (VoucherTypeDTO)arrFundVchType.get(0);
        return vchType;
    }
    /**
     * Both branches bind the same name and value and differ only in the HQL. For example, type 2
     * gives rows whose afi031 is "2", ordered by afi020, while type 1 gives rows whose afi031 is
     * 0, 9 or "1".
     */
    public List findFeedBackData(int type){
        String[] names =null;
        Object[] values = null;
        String hsql = null;
        // Status is bound as text, e.g. type 1 becomes "1". Type 1 also picks up rows whose afi031
        // is 0 or 9.
        if(type==1){
           names = new String[]{"status"};
           values = new Object[]{type+""};
           hsql = "FROM FI04DTO WHERE afi031 IN (0,9) OR afi031=:status ORDER BY afi020";
        }else{
           names = new String[]{"status"};
           values = new Object[]{type+""};
           hsql = "FROM FI04DTO WHERE afi031=:status ORDER BY afi020";
        }  
        return findByNamedParam(hsql, names, values);
    }
    /**
     * Loads every FI03DTO with no condition or order.
     */
    public List findFundAcctData(){
        return  super.find("from FI03DTO");
    }
    /**
     * Loads every FI04DTO whatever its afi031 status, unlike findFeedBackData.
     */
    public List findFundCollaboration(){
        return super.find("from FI04DTO");
    }
    /**
     * Updates the fi04 row whose afi020 matches the DTO, setting afi033, afi034 and the status
     * afi031 from the DTO. A DTO whose afi020 matches no row updates nothing and raises no error.
     */
    public void updateFeedBackInfo(final FI04DTO fi04){
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                StringBuffer sql = new StringBuffer(1000);
                sql.append("UPDATE fi04 SET afi033=?,afi034=?,afi031=?");
                // Only the presence of afi032 matters: the column gets the database SYSDATE, not
                // the DTO value. The clause adds no placeholder, so the indexes below stay 1 to 4.
                if(fi04.getAfi032()!=null){
                    sql.append(" ,afi032=SYSDATE");
                }
                sql.append(" WHERE afi020=?");
                PreparedStatement ps = conn.prepareStatement(sql.toString());
                ps.setObject(1,fi04.getAfi033());
                ps.setObject(2,fi04.getAfi034());
                // The status is bound as a string, the same way findFeedBackData binds it.
                ps.setString(3,fi04.getAfi031());
                ps.setObject(4,fi04.getAfi020());
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });
    }
   /**
    * Two separate callbacks run here: the count query, then createFeedBack's insert when the count
    * is zero. Example: afi021 "A", afi020 "B", afi035 "C" and a null aaz003 bind three values and
    * test "aaz003 is null". A count of 1 means nothing is inserted.
    */
   public void saveFeedBack(final FI05DTO fi05){
       Integer cnt = (Integer)execute(new HibernateCallback(){
           public Object doInHibernate(Session session) throws HibernateException, SQLException {
            // target 1 means aaz003 is compared with IS NULL and only three parameters are bound.
            int target = 0;
            StringBuffer sql = new StringBuffer(500);
            sql.append("SELECT count(*) FROM fi05 WHERE afi021=?  ");
            sql.append(" AND afi020=? AND afi035=?");
            String aaz003 = fi05.getAaz003();
            // Null and empty are treated alike because Oracle stores an empty string as NULL. That
            // is also what createFeedBack writes for a null remark.
            if(aaz003==null||aaz003.equals("")){
                sql.append(" AND aaz003 is null");    
                target=1;
            }else{
                sql.append(" AND aaz003=?");
            }
            Connection conn = session.connection();
            PreparedStatement pstmt =  conn.prepareStatement(sql.toString());
            pstmt.setString(1,fi05.getAfi021());
            pstmt.setString(2,fi05.getAfi020());
            pstmt.setString(3,fi05.getAfi035());
            if(target==0)pstmt.setString(4,aaz003);
            ResultSet rs = pstmt.executeQuery();
            Integer cnt = new Integer(0);
            if(rs.next()){
                // JDBC column labels match case-insensitively, so the label count(*) finds
                // Oracle's COUNT(*) column. A COUNT query always returns exactly one row.
                cnt = new Integer(rs.getInt("count(*)"));
            }
            rs.close();
            pstmt.close();
            return cnt;
           }
       });
           // Inserts only when no row has the same afi021, afi020, afi035 and aaz003.
           if(cnt.intValue()==0){
               createFeedBack(fi05);
           }
   }
   /**
    * Binds the same three keys as saveFeedBack's check. After this call, saveFeedBack inserts for
    * any aaz003 value, because nothing with those keys is left.
    */
   public void deleteFeedBack(final FI05DTO fi05){
       execute(new HibernateCallback(){
           public Object doInHibernate(Session session) throws HibernateException, SQLException {
               // Removes every row for the three keys, whatever its aaz003.
               String sql = "DELETE fi05 WHERE afi021=? AND afi020=? AND afi035=?";
               Connection conn = session.connection();
               PreparedStatement pstmt = conn.prepareStatement(sql);
               pstmt.setString(1, fi05.getAfi021());
               pstmt.setString(2, fi05.getAfi020());
               pstmt.setString(3, fi05.getAfi035());
               pstmt.executeUpdate();
               pstmt.close();
               return null;
           }
       });
   }

    /**
     * Private and called only from saveFeedBack, once its count is zero. It inserts a single row
     * with the four key values.
     */
    private void createFeedBack(final FI05DTO fi05) {
                    execute(new HibernateCallback(){
                        public Object doInHibernate(Session session) throws HibernateException, SQLException {
                        StringBuffer sql = new StringBuffer(1000);
                        sql.append("INSERT INTO fi05(afi021,afi020,afi035,aaz003) ");
                        sql.append(" VALUES(?,?,?,?)");
                        Connection conn = session.connection();
                        PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                        pstmt.setString(1,fi05.getAfi021());
                        pstmt.setString(2,fi05.getAfi020());
                        pstmt.setString(3,fi05.getAfi035());
                        String remark = fi05.getAaz003();
                        // A null remark is written as "", which Oracle stores as NULL.
                        // saveFeedBack's "is null" check therefore finds this row on a later call.
                        if(remark==null) remark="";
                        pstmt.setString(4,remark);
                        pstmt.executeUpdate();
                        pstmt.close();
                        return null;
                        }
                    });

    }
    /**
     * Lazily resolved class held in a static field. Concurrent first calls may each resolve it,
     * and they get the same Class.
     */
    static Class fmAcctSysTypeDataRuleClass;
    /**
     * executeQuery rows are treated as HashMaps keyed by lower-case column name, as the casts and
     * the accsystypespec lookup assume. The rule table is queried first, and the type table only
     * when no rule row exists.
     */
    public FmAcctSysTypeDataRuleDTO getFmAcctTypeDataRule(int acctsystypeid) throws AppException{
        StringBuffer sql = new StringBuffer(300);
        // Only rules with inandexp=1 are considered, and the first matching row is used.
        sql.append("SELECT * FROM t_fmacctsystypedatarule WHERE inandexp=1");
        sql.append(" AND acctsystypeid=?");
        List params = new ArrayList();
        params.add(new Integer(acctsystypeid));
        List arrTmp = executeQuery(sql.toString(),params);
        // With no rule, the type table decides the error. It is 61029 when the account system type
        // doesn't exist, and 61026 with its accsystypespec put into <acctsystype> when it does.
        if(arrTmp==null||arrTmp.isEmpty()){
            sql = new StringBuffer(300);
            sql.append("SELECT * FROM t_fmaccountsystemtype WHERE acctsystypeid=?");
            params = new ArrayList();
            params.add(new Integer(acctsystypeid));
            List arrFmAcctSysType = executeQuery(sql.toString(),params);
            if(arrFmAcctSysType==null||arrFmAcctSysType.isEmpty())
                throw new AppException("61029");
            else{
                HashMap hmFmAcctSysType = (HashMap)arrFmAcctSysType.get(0);
                HashMap hmErr = new HashMap();
                hmErr.put("<acctsystype>", hmFmAcctSysType.get("accsystypespec"));
                throw new AppException("61026",hmErr,""); 
            }
        }
        HashMap hmFmAcctTypeDataRule = (HashMap)arrTmp.get(0);
        // The static field is copied into a local, so the null check and the use below see the
        // same value.
        Class c = fmAcctSysTypeDataRuleClass;
        if(c==null){
            try{
                c = Class.forName("gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO");
            }catch(ClassNotFoundException e){
                // The checked lookup failure becomes an Error, since this file already compiles
                // against the class.
                throw new NoClassDefFoundError(e.getMessage());
            }
            fmAcctSysTypeDataRuleClass = c;
        }

        // DTOUtil.HashMap2Object builds the DTO of the resolved class from the first rule row's
        // map.
        FmAcctSysTypeDataRuleDTO fmSysTypeDataRule =(FmAcctSysTypeDataRuleDTO)DTOUtil.HashMap2Object(hmFmAcctTypeDataRule,c);    
        return fmSysTypeDataRule;
    }
   static Class fi04Class;
   /**
    * Loads through the base get by class and identifier, with null as the third argument. It
    * resolves and stores the class the same lazy way as getFmAcctTypeDataRule.
    */
   public FI04DTO getFI04ByGroupid(String groupid) {
    Class c = fi04Class;
    if(c==null){
        try{
            c = Class.forName("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO");
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
        fi04Class = c;
    }
    // groupid is used as the identifier of FI04DTO.
    return (FI04DTO)get(c,groupid,null);
   }
   /**
    * Hibernate's evict detaches each FI03DTO from the session, so later changes to those instances
    * are not written at flush.
    */
   public void clearFI03Data(Set fi03set){
    // A null or empty set does nothing. Any element that isn't an FI03DTO throws
    // ClassCastException.
    if(fi03set==null||fi03set.isEmpty()) return;
    Iterator it = fi03set.iterator();
    FI03DTO fi03;
    while(it.hasNext()){
        fi03= (FI03DTO)it.next();
        evict(fi03);
    }
   }
   /*
   Finds the voucher type used for account vouchers
   @return VoucherTypeDTO
  * @throws AppException
  */
   public VoucherTypeDTO findAccountVchType() throws AppException{
       // Account vouchers use code 9998, fund vouchers 9999 (see findFundVoucherType).
       List voucherTypeDTOs = this.findByNamedParam("FROM VoucherTypeDTO WHERE VCHCODE=:vchcode","vchcode","9998");
       // Unlike findFundVoucherType's numbered code, this error carries code 0 and a fixed message
       // text.
       if(voucherTypeDTOs==null||voucherTypeDTOs.isEmpty()){
           throw new AppException("0","\u79d1\u76ee\u51ed\u8bc1\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u7f13\u5b58\u6216\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb\uff01","");           
       }
       // When several types share code 9998, the first row in query order is returned.
       VoucherTypeDTO vchType = (VoucherTypeDTO)voucherTypeDTOs.get(0);
       return vchType;   
   }
   
   
   /**
    * 查找科目凭证的取功能科目的定值规则
    * @return
    * @throws AppException
    */
   public SetValDTO findAccountVoucherSetVal() throws AppException {
       // Fails with findAccountVchType's error first when the voucher type is missing.
       VoucherTypeDTO vchType = findAccountVchType();
       // The account voucher type's id becomes the first bound value of the rule query.
       int vchTypeId = vchType.getVchtypeid();
       String hsql = "FROM SetValDTO WHERE vchtypeid =:vchtypeid AND element = :elementcode";
       String[] param = {"vchtypeid", "elementcode"};
       // Only the EXPFUNC element rule is looked up, and the first match is returned.
       Object[] paramVal ={new Integer(vchTypeId),"EXPFUNC"};//功能科目
       List setValDTOs =findByNamedParam(hsql, param,paramVal );
       // A missing rule raises code 0 with a fixed message text, the same way a missing voucher
       // type does.
       if (setValDTOs==null||setValDTOs.isEmpty()){
           throw new AppException("0","\u79d1\u76ee\u51ed\u8bc1\u5b9a\u503c\u89c4\u5219\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u7f13\u5b58\u6216\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb\uff01","");
       }
       SetValDTO setVal =(SetValDTO)setValDTOs.get(0);
       return setVal;     
   }

/**
 * Column names must match the cursors of both getVoucherNoSerial and findcurrnoserivoucher. TERMNO
 * is stored through setType.
 */
private NoSeriesVoucherDTO newNoSerialVoucher(ResultSet rs)throws SQLException{
    NoSeriesVoucherDTO noSerial = new NoSeriesVoucherDTO();
    noSerial.setAcctsystypecode(rs.getString("ACCTCODE"));
    noSerial.setAcctsystypename(rs.getString("ACCTSPEC"));
    noSerial.setVchclscode(rs.getString("VCHCLSCODE"));
    noSerial.setVchclsname(rs.getString("VCHCLSSPEC"));
    // getInt returns 0 for a NULL TERMNO, and the same holds for VCHNO below.
    noSerial.setType(rs.getInt("TERMNO"));
    noSerial.setTermname(rs.getString("TERMSPEC"));
    noSerial.setVchno(rs.getInt("VCHNO"));
    return noSerial;
}

    // ------------------------------------------------------------------ 009 账务凭证管理使用

    /**
     * 把凭证ID存入删除行临时表（TMP_FMDELETEROWS），供随后处理反馈表
     */
    public void saveToTempTable(int vchid) {
        // Each call inserts one row, so the same vchid given twice means two inserts.
        List params = new ArrayList();
        params.add(new Integer(vchid));
        executeUpdate("INSERT INTO TMP_FMDELETEROWS (id) VALUES (?)", params);
    }

    /**
     * 按编码查找资金凭证类型，找不到时抛 61024
     */
    public VoucherTypeDTO findFundVoucherTypeByCode(String vchcode) throws AppException {
        // Runs the same lookup as findFundVoucherType but with a code the caller chooses.
        // findFundVoucherType behaves like this method called with "9999", with the same error
        // 61024.
        List arrFundVchType = findByNamedParam("FROM VoucherTypeDTO WHERE VCHCODE=:vchcode", "vchcode", vchcode);
        if (arrFundVchType == null || arrFundVchType.isEmpty()) {
            throw new AppException("61024");
        }
        return (VoucherTypeDTO) arrFundVchType.get(0);
    }

    /**
     * 清空记账清单
     */
    public void clearAccountList() {
        // The HQL has no condition, so every FmVoucherAccountlistDTO it matches is deleted.
        delete("from FmVoucherAccountlistDTO");
    }

    /**
     * 登记凭证打印：每张凭证的打印次数加1
     */
    public void printFmVoucherlist(List vl, FmAccountSystemTypeDTO acctsystemtype) {
        // Each element must be a GLVoucherDTO. The print row is looked up by vchid alone. A
        // missing row gets an insert with count 1, and an existing one has its count raised by
        // one. Example: voucher 12 printed in two calls first gets count 1, then 2.
        for (Iterator it = vl.iterator(); it.hasNext();) {
            GLVoucherDTO v = (GLVoucherDTO) it.next();
            List params = new ArrayList();
            params.add(new Integer(v.getVchid()));
            List rows = executeQuery("SELECT printcount FROM T_FMVOUCHERPRINT WHERE vchid = ?", params);
            if (rows.isEmpty()) {
                // The params list is reused. For the insert, acctsystypeid is appended to give
                // (vchid, acctsystypeid). The update binds vchid only.
                params.add(new Integer(acctsystemtype.getAcctsystypeid()));
                executeUpdate("INSERT INTO T_FMVOUCHERPRINT (vchid, acctsystypeid, printcount) VALUES (?, ?, 1)", params);
            } else {
                executeUpdate("UPDATE T_FMVOUCHERPRINT SET printcount = printcount + 1 WHERE vchid = ?", params);
            }
        }
    }

    /**
     * 取消凭证打印登记
     */
    public void undoPrintFmVoucherlist(List vl, FmAccountSystemTypeDTO acctsystemtype) {
        // Deletes the row whatever its printcount, so one undo after three prints leaves no row at
        // all. Printing matches on vchid alone, but this delete also needs acctsystypeid to match.
        for (Iterator it = vl.iterator(); it.hasNext();) {
            GLVoucherDTO v = (GLVoucherDTO) it.next();
            List params = new ArrayList();
            params.add(new Integer(v.getVchid()));
            params.add(new Integer(acctsystemtype.getAcctsystypeid()));
            executeUpdate("DELETE FROM T_FMVOUCHERPRINT WHERE vchid = ? AND acctsystypeid = ?", params);
        }
    }

    /**
     * 查找总账字段（COA字段）对应的数据项
     */
    public String findSourceElementByCOAColumn(String columnCode) throws AppException {
        // Both sides are upper-cased, so "coa1" and "COA1" match alike. A null columnCode throws
        // NullPointerException. No match returns null; with several matches the first row wins.
        List params = new ArrayList();
        params.add(columnCode.toUpperCase());
        List rows = executeQuery("SELECT sourceelement FROM T_GLCOLUMN WHERE UPPER(columncode) = ?", params);
        if (rows.isEmpty()) {
            return null;
        }
        return (String) ((Map) rows.get(0)).get("sourceelement");
    }

    /**
     * 查找自动凭证对应的业务单据表
     */
    public String findTableCodeByVchID(int acctsystypeid, int vchid) {
        // vchid is bound before acctsystypeid to match the placeholder order, even though the
        // method parameters come the other way. Feedback rows link to import tables by bstypeid =
        // id. No link gives null.
        List params = new ArrayList();
        params.add(new Integer(vchid));
        params.add(new Integer(acctsystypeid));
        List rows = executeQuery("SELECT a2.tablecode FROM t_fmbsbillfeedback a1, t_fmrceiptimporttable a2"
                + " WHERE a1.bstypeid = a2.id AND a1.vchid = ? AND a1.acctsystypeid = ?", params);
        if (rows.isEmpty()) {
            return null;
        }
        return (String) ((Map) rows.get(0)).get("tablecode");
    }

    /**
     * 查找自动凭证对应的业务单据数据
     */
    public List findBSDataByVchID(int acctsystypeid, int vchid, String tableCode) {
        // tableCode is written into the statement text, so it must name a table that has an rid
        // column. All its columns are returned for rows whose rid appears as bsbillid in feedback
        // rows for the voucher.
        List params = new ArrayList();
        params.add(new Integer(vchid));
        params.add(new Integer(acctsystypeid));
        return executeQuery("SELECT d.* FROM " + tableCode + " d WHERE EXISTS (SELECT 1 FROM t_fmbsbillfeedback a1"
                + " WHERE a1.vchid = ? AND a1.acctsystypeid = ? AND a1.bsbillid = d.rid)", params);
    }

    /**
     * 查找用户在账套中最近录入的凭证ID
     */
    public int findMaxVoucherByUser(int acctsystypeid, int userid) {
        // Returns the highest vchid the user created in the account system type. For example,
        // vouchers 5 and 9 give 9. NVL turns "no vouchers" into "0", so parseInt never sees null.
        // The cast assumes executeQuery returns values as text.
        List params = new ArrayList();
        params.add(new Integer(acctsystypeid));
        params.add(new Integer(userid));
        List rows = executeQuery("SELECT NVL(MAX(vchid), 0) maxvchid FROM T_GLVOUCHER WHERE acctsystype = ? AND creater = ?", params);
        return Integer.parseInt((String) ((Map) rows.get(0)).get("maxvchid"));
    }

    /**
     * 查找录入过账务凭证的用户
     */
    public List findAllUserForAcctSysType() {
        // A null parameter list is passed because nothing is bound. The result is each distinct
        // (acctsystype, creater) pair, sorted by both.
        return executeQuery("SELECT DISTINCT v.acctsystype, v.creater FROM T_GLVOUCHER v ORDER BY v.acctsystype, v.creater", null);
    }

    /**
     * 查找取科目的凭证类型（科目凭证）
     */
    public VoucherTypeDTO findAccountVchTypeAcct() throws AppException {
        // Delegates unchanged, so it returns the same type with code 9998 and the same error.
        return findAccountVchType();
    }

    /**
     * 查找账套中某凭证类型的年终凭证
     */
    public List findGLVoucherYearend(final int acctsystypeid, final int vchtypeid) {
        // Selects every voucher of the type in the account system type, ordered by vchid, with no
        // term or year condition. getObjByReS fills each new GLVoucherDTO from the current row.
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                PreparedStatement ps = session.connection().prepareStatement(
                        "SELECT * FROM T_GLVOUCHER WHERE acctsystype = ? AND vchtypeid = ? ORDER BY vchid");
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, vchtypeid);
                ResultSet rs = ps.executeQuery();
                List list = new ArrayList();
                while (rs.next()) {
                    list.add(getObjByReS(rs, new GLVoucherDTO()));
                }
                rs.close();
                ps.close();
                return list;
            }
        });
    }

    /**
     * 查找用户按多维科目模板生成、尚未审核的凭证，没有时返回null
     */
    public GLVoucherDTO findGLVoucherByCoaTemplate(final int acctsystypeid, final int vchmouldid, final int userid) {
        // billid is compared with vchmouldid. Sorting by vchid descending and reading only the
        // first row means the highest unaudited (status 0) vchid wins, and null is returned when
        // there is none.
        return (GLVoucherDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                PreparedStatement ps = session.connection().prepareStatement(
                        "SELECT * FROM T_GLVOUCHER WHERE acctsystype = ? AND billid = ? AND creater = ? AND status = 0 ORDER BY vchid DESC");
                ps.setInt(1, acctsystypeid);
                ps.setInt(2, vchmouldid);
                ps.setInt(3, userid);
                ResultSet rs = ps.executeQuery();
                GLVoucherDTO v = null;
                if (rs.next()) {
                    v = (GLVoucherDTO) getObjByReS(rs, new GLVoucherDTO());
                }
                rs.close();
                ps.close();
                return v;
            }
        });
    }

    /**
     * 查找多维科目余额：按科目代码和要素条件（COA字段 -> 值）汇总末级COA的期末余额
     */
    public String findCoaVoucherAmt(int acctsystypeid, String acctCode, Map elementValues) {
        // Each map key becomes a column after "ac.", and its value is bound. The same loop appends
        // both the condition and the value, so placeholder order matches. Example: {DEPT -> "01"}
        // adds "AND ac.DEPT = ?" and binds [type, code, "01"]. A null map adds nothing. NVL gives
        // "0" when no rows match.
        StringBuffer sql = new StringBuffer(300);
        List params = new ArrayList();
        sql.append("SELECT NVL(SUM(ac.endbal), 0) amt FROM t_coaflexirecord ac, t_coaflexibility af");
        sql.append(" WHERE ac.flexibilityid = af.flexibilityid AND ac.isleaf = 1 AND af.acctsystypeid = ? AND ac.account = ?");
        params.add(new Integer(acctsystypeid));
        params.add(acctCode);
        if (elementValues != null) {
            for (Iterator it = elementValues.keySet().iterator(); it.hasNext();) {
                String column = (String) it.next();
                sql.append(" AND ac.").append(column).append(" = ?");
                params.add(elementValues.get(column));
            }
        }
        List rows = executeQuery(sql.toString(), params);
        return (String) ((Map) rows.get(0)).get("amt");
    }

    /**
     * 查找按模板已生成凭证的累计金额
     */
    public BigDecimal findVoucherAmtByParam(int vchmouldid, FmAccountSystemTypeDTO acctSysType) {
        // Sums only the entry lines with dc = 1 of vouchers built from the template in the account
        // system type. NVL yields "0" when there are none, so the BigDecimal constructor always
        // gets a numeric string.
        List params = new ArrayList();
        params.add(new Integer(acctSysType.getAcctsystypeid()));
        params.add(new Integer(vchmouldid));
        List rows = executeQuery("SELECT NVL(SUM(r.amt), 0) amt FROM T_GLRECORD r, T_GLVOUCHER v"
                + " WHERE r.vchid = v.vchid AND r.dc = 1 AND v.acctsystype = ? AND v.billid = ?", params);
        return new BigDecimal((String) ((Map) rows.get(0)).get("amt"));
    }

    /**
     * 按要素字段汇总COA余额表某期的期末余额
     */
    public List findGLRecord4Coa(int acctsystypeid, String coaTableName, int term, String columnString, String filter) {
        // columnString appears in both SELECT and GROUP BY, giving one row per distinct
        // combination with its summed end balance. For example, "t.dept" gives one row per dept. A
        // non-blank filter is appended as written. term is bound before acctsystypeid, in
        // placeholder order.
        StringBuffer sql = new StringBuffer(300);
        sql.append("SELECT ").append(columnString).append(", NVL(SUM(t.endbal), 0) amt FROM ").append(coaTableName);
        sql.append(" t WHERE t.acctterm = ? AND EXISTS (SELECT 1 FROM t_coaflexibility af");
        sql.append(" WHERE af.flexibilityid = t.flexibilityid AND af.acctsystypeid = ?)");
        if (filter != null && filter.trim().length() > 0) {
            sql.append(" AND ").append(filter);
        }
        sql.append(" GROUP BY ").append(columnString);
        List params = new ArrayList();
        params.add(new Integer(term));
        params.add(new Integer(acctsystypeid));
        return executeQuery(sql.toString(), params);
    }

    /**
     * 查找COA余额表某期的全部余额
     */
    public List findGLRecord4Coa2(int acctsystypeid, String coaTableName, int term) {
        // Same table and conditions as findGLRecord4Coa, but with no grouping or filter: every
        // column of every matching row.
        List params = new ArrayList();
        params.add(new Integer(term));
        params.add(new Integer(acctsystypeid));
        return executeQuery("SELECT t.* FROM " + coaTableName + " t WHERE t.acctterm = ? AND EXISTS (SELECT 1 FROM t_coaflexibility af"
                + " WHERE af.flexibilityid = t.flexibilityid AND af.acctsystypeid = ?)", params);
    }

    /**
     * 查找已记入本期凭证的金额（条件中 A 为分录，TV 为凭证）
     */
    public String findGLRecordAmt(int acctsystypeid, int term, String rule) {
        // A blank or null rule sums every entry line of the account system type's vouchers in the
        // term. A rule such as "A.DC = 1" narrows the sum to those lines. NVL keeps the result at
        // "0" rather than null.
        StringBuffer sql = new StringBuffer(300);
        sql.append("SELECT NVL(SUM(A.AMT), 0) amt FROM T_GLRECORD A, T_GLVOUCHER TV WHERE A.VCHID = TV.VCHID");
        sql.append(" AND TV.ACCTSYSTYPE = ? AND TV.TERM = ?");
        if (rule != null && rule.trim().length() > 0) {
            sql.append(" AND ").append(rule);
        }
        List params = new ArrayList();
        params.add(new Integer(acctsystypeid));
        params.add(new Integer(term));
        List rows = executeQuery(sql.toString(), params);
        return (String) ((Map) rows.get(0)).get("amt");
    }

    /**
     * 汇总科目（末级COA）的年终结余：amt 本位币，cyamt 外币
     */
    public Map findVchCoaAccountCodeRecord(String acctCode, int acctsystypeid, String elementColumns, String rule) {
        // Calls the ungrouped form, so at most one total row comes back. It returns null when
        // there is no row or when the amt sum is null.
        List rows = findVchCoaAccountRecord2(acctCode, acctsystypeid, null, rule);
        return rows.isEmpty() ? null : (Map) rows.get(0);
    }

    /**
     * 按要素明细汇总科目（末级COA）的年终结余，取第一组
     */
    public Map findVchCoaAccountRecord(String acctCode, int acctsystypeid, String elementColumns, String rule) {
        // With grouping, only the first group is returned. There is no ORDER BY, so which group
        // comes first is not fixed.
        List rows = findVchCoaAccountRecord2(acctCode, acctsystypeid, elementColumns, rule);
        return rows.isEmpty() ? null : (Map) rows.get(0);
    }

    /**
     * 按要素字段分组汇总科目（末级COA）的年终结余
     */
    public List findVchCoaAccountRecord2(String acctCode, int acctsystypeid, String elementColumns, String rule) {
        // No NVL is applied, so a SUM over no matching rows gives a null amt. The filter at the
        // end drops such rows, so an ungrouped call with no matches returns an empty list rather
        // than a row of nulls.
        boolean grouped = elementColumns != null && elementColumns.trim().length() > 0;
        StringBuffer sql = new StringBuffer(300);
        sql.append("SELECT ");
        if (grouped) {
            sql.append(elementColumns).append(", ");
        }
        // amt sums the end balance and cyamt sums the cy end balance over the leaf COA records
        // that match.
        sql.append("SUM(ac.endbal) amt, SUM(ac.cyendbal) cyamt FROM t_coaflexirecord ac, t_coaflexibility af");
        sql.append(" WHERE ac.flexibilityid = af.flexibilityid AND ac.isleaf = 1 AND af.acctsystypeid = ? AND ac.account = ?");
        if (rule != null && rule.trim().length() > 0) {
            sql.append(" AND ").append(rule);
        }
        if (grouped) {
            sql.append(" GROUP BY ").append(elementColumns);
        }
        List params = new ArrayList();
        params.add(new Integer(acctsystypeid));
        params.add(acctCode);
        List rows = executeQuery(sql.toString(), params);
        List result = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            Map row = (Map) it.next();
            // Keeps only rows whose amt is not null. In grouped mode this also drops groups whose
            // end balances are all null.
            if (row.get("amt") != null) {
                result.add(row);
            }
        }
        return result;
    }
}
