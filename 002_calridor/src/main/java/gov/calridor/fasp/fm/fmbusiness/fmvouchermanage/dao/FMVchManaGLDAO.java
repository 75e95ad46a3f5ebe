package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;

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
    public List findVoucherNoSerial(int target) throws AppException{
        Map hmVchNoSerial = executeProcedure(target);
        // The key must match the one executeProcedure puts the list under, or this returns null.
        List arrVchNoSerial =(List) hmVchNoSerial.get("gov.calridor.fasp.fm.NoSeriesVoucherDTO");
        return arrVchNoSerial;
    }

    public List findSameColumnNameByTableName(String tableName, String othTableName) {       
            // Oracle keeps unquoted table names in upper case in USER_TAB_COLS, so mixed-case
            // input would match nothing. A null name throws NullPointerException.
            final String t1 = tableName.toUpperCase(); 
            final String t2 = othTableName.toUpperCase();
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
                       PreparedStatement pstmt = null;
                       pstmt = conn.prepareStatement(sql.toString());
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
     * are printed and swallowed, so the caller gets whatever rows were read before the error,
     * possibly none.
     */
    private synchronized Map executeProcedure(final int target) throws AppException{
        List arrVchNoSerial = executeFind(new HibernateCallback(){
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    List arrTmpVchNoSerial = new ArrayList();
                    try{
                        Connection conn = FMVchManaGLDAO.this.getSession().connection();
                        String sql = "{?=call PKG_CHKVCHNO.getVoucherNoSerial(?,?)}";
                        CallableStatement cstmt = conn.prepareCall(sql);
                        cstmt.registerOutParameter(1, -10); // Oracle cursor type
                        cstmt.registerOutParameter(2, Types.VARCHAR);
                        cstmt.setInt(3,target);   
                        cstmt.execute();
                        ResultSet rs = (ResultSet)cstmt.getObject(1);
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
                    }
                 return arrTmpVchNoSerial;
                }
            });
     Map hmVchNoSeial = new HashMap();
     hmVchNoSeial.put("gov.calridor.fasp.fm.NoSeriesVoucherDTO",arrVchNoSerial);
     return hmVchNoSeial;
    }
    /**
     * Shares the lock with executeProcedure, and Java monitors are reentrant. Another caller of
     * this DAO can't replace the cached string between the call below and its use.
     */
    public synchronized void reSetVoucherNoSerial() throws AppException{
        execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {       
                try{                    
                    // Refreshes the cached string first. With target 0 the returned list is
                    // discarded and only the cached value matters.
                    executeProcedure(0);    
                    String sList = (String)getCache().get(STRING_VOUCHERNOSERIAL);
                    // No string from the procedure means there is nothing to reset.
                    if(sList==null) return null;
                    Connection conn = FMVchManaGLDAO.this.getSession().connection();
                    String sql = "{call PKG_CHKVCHNO.reSetVchNoSeri(?)}";
                    CallableStatement cstmt = conn.prepareCall(sql);
                    cstmt.setString(1,sList);
                    cstmt.execute();
                    cstmt.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
                 // Cleared even when the reset failed, so each reset works from a fresh procedure
                 // call.
                 getCache().put(STRING_VOUCHERNOSERIAL, null);
                 return null;
             }
        });
     }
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
        VoucherTypeDTO vchType = (VoucherTypeDTO)arrFundVchType.get(0);
        return vchType;
    }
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
    public List findFundAcctData(){
        return  super.find("from FI03DTO");
    }
    public List findFundCollaboration(){
        return super.find("from FI04DTO");
    }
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
                ps.setString(3,fi04.getAfi031());
                ps.setObject(4,fi04.getAfi020());
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });
    }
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

        FmAcctSysTypeDataRuleDTO fmSysTypeDataRule =(FmAcctSysTypeDataRuleDTO)DTOUtil.HashMap2Object(hmFmAcctTypeDataRule,c);    
        return fmSysTypeDataRule;
    }
   static Class fi04Class;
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
       if(voucherTypeDTOs==null||voucherTypeDTOs.isEmpty()){
           throw new AppException("0","\u79d1\u76ee\u51ed\u8bc1\u4e0d\u5b58\u5728\uff0c\u8bf7\u5237\u65b0\u7f13\u5b58\u6216\u4e0e\u7ba1\u7406\u5458\u8054\u7cfb\uff01","");           
       }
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
       int vchTypeId = vchType.getVchtypeid();
       String hsql = "FROM SetValDTO WHERE vchtypeid =:vchtypeid AND element = :elementcode";
       String[] param = {"vchtypeid", "elementcode"};
       // Only the EXPFUNC element rule is looked up, and the first match is returned.
       Object[] paramVal ={new Integer(vchTypeId),"EXPFUNC"};//功能科目
       List setValDTOs =findByNamedParam(hsql, param,paramVal );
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
    noSerial.setType(rs.getInt("TERMNO"));
    noSerial.setTermname(rs.getString("TERMSPEC"));
    noSerial.setVchno(rs.getInt("VCHNO"));
    return noSerial;
}



}
