/*
 * Reads and writes voucher type records through a Hibernate template and through raw JDBC on the
 * session connection, and keeps a map of all voucher types, keyed by id, in the shared cache so
 * that findById needs no query once the map is built. The existence probes run as callbacks
 * through execute and report a match as the string "true" and no match as the empty string.
 * updateTableCodeCheckIsRef and deleteCheckVoucherTypeIsRef chain those probes in a fixed order,
 * throw an AppException with a message code at the first reference found, and return normally only
 * when no probe finds a row.
 */
package gov.calridor.fasp.pa.vouchertype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;


public class VoucherTypeDAO extends CommonHibernateDAOSupport implements IVoucherTypeDAO 
{
    /**
     * One cache entry holds the whole id-to-DTO map, so clearing this key invalidates every cached
     * voucher type at once.
     */
    private final String VOUCHERTYPE_CACHE_KEY = "vouchertype.VoucherTypeDTO.List";
    
    /**
     * Double-checked build: the first read skips locking when the map exists, and the second read
     * inside the lock stops two threads that both saw null from loading it twice. The lock is the
     * DAO instance, so only threads sharing this instance are serialised.
     */
    private Map findAllCachedVoucherTypes(){
        Map result = (Map)super.getCache().get(VOUCHERTYPE_CACHE_KEY);
        if (result == null){
            synchronized (this) {
                result = (Map)super.getCache().get(VOUCHERTYPE_CACHE_KEY);
                if (result == null) {
                    // A null filter loads every voucher type, ordered by vchcode.
                    List list = findList(null);
                    result = new HashMap();
                    Iterator ir = list.iterator();
                    while(ir.hasNext()){
                        VoucherTypeDTO dto = (VoucherTypeDTO)ir.next();
                        // Keys are the decimal text of the integer id, so id 12 is stored under
                        // "12".
                        result.put(Integer.toString(dto.getVchtypeid()), dto);
                    }
                    super.getCache().put(VOUCHERTYPE_CACHE_KEY, result);
                }
            }
        }
        return result;
    }
    
    /**
     * The unlocked read avoids taking the lock when nothing is cached, and the read under the lock
     * repeats the check.
     */
    public void clearCachedVoucherTypes(){
        Map voucherTypes = (Map)getCache().get(VOUCHERTYPE_CACHE_KEY);
        if (voucherTypes != null){
            synchronized (this) {
                 Map result = (Map)getCache().get(VOUCHERTYPE_CACHE_KEY);
                 if (result != null){
                     // Stores null under the key rather than a fresh map;
                     // findAllCachedVoucherTypes treats null as absent and reloads on its next
                     // call.
                     getCache().put(VOUCHERTYPE_CACHE_KEY, null);
                 }
            }
        }
    }

    /**
     * plusSQL is spliced verbatim between the entity alias and the ordering, so it must be a
     * complete HQL clause using alias c. For example, "where c.status = 0" yields "from
     * VoucherTypeDTO c where c.status = 0 order by c.vchcode". Null or empty means no filter.
     */
    public List findList(String plusSQL) {
        String filter = (plusSQL == null) ? "": plusSQL;
        
        return this.getHibernateTemplate().find("from VoucherTypeDTO c " + filter + " order by c.vchcode");
    }
    
    /**
     * saveOrUpdate inserts a new DTO or updates one whose id is already persistent, and the same
     * instance is returned.
     */
    public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) {
        super.saveOrUpdate(voucherDTO);
        return voucherDTO;
    }
    
    public int voucherEntityNumber(VoucherTypeDTO voucherDTO) throws AppException{
    	int num = 0;
    	final TableDTO table = voucherDTO.getTable() ;
    	// A voucher type with no bound table counts as zero rows and runs no query.
    	if (table == null) {
    		return num;
    	}
    	
        Integer count = (Integer)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
        int num = 0;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            Connection conn = session.connection();
            // A table name cannot be a bound parameter, so the table code is concatenated: a table
            // code of T_ABC gives "select count(*) from T_ABC".
            String sql = "select count(*) from "+table.getTablecode();                
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            
            if(rs.next())
                num = rs.getInt(1);
        } finally {
            // The result set and statement are released even when the query throws.
            close(rs, ps);
        }
        return new Integer(num);
            }
        });
        num = count.intValue();
        
        return num;
    }
    
    /**
     * The id is trimmed and parsed as an integer, so " 7 " deletes id 7, and non-numeric text
     * fails with NumberFormatException before any delete runs.
     */
    public void deleteVoucher(String id) {
        this.getHibernateTemplate().delete("from VoucherTypeDTO c where c.vchtypeid = ?", Integer.valueOf(id.trim()), Hibernate.INTEGER);
    }
    
    /**
     * The id is used as the map key without trimming or parsing, so it must match Integer.toString
     * exactly: "7" finds the entry, while " 7" or "07" returns null. An unknown id also returns
     * null.
     */
    public VoucherTypeDTO findById(String id) {
    	Map voucherTypeMap = findAllCachedVoucherTypes();
    	VoucherTypeDTO result = (VoucherTypeDTO)voucherTypeMap.get(id);
        return result;
    }
    
    /**
     * Loads the persistent state for the DTO's own vchtypeid into the passed instance and returns
     * that same instance.
     */
    public VoucherTypeDTO findVchType(VoucherTypeDTO vchType)
    {
        super.load(vchType, new Integer(vchType.getVchtypeid()));

        if (vchType == null)
        {
            return vchType;
        }
        
        return vchType;
    }
    
    public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) {
        this.getHibernateTemplate().update(voucherDTO);
        return voucherDTO;
    }
    
    /**
     * Returns the first match or null, so an unknown code yields null rather than an exception.
     */
    public VoucherTypeDTO findVchTypeByVchCode(String vchCode) {
        List list = this.getHibernateTemplate().findByNamedParam(" from VoucherTypeDTO c where c.vchcode=:vchCode order by c.vchcode","vchCode",vchCode);
        return list.isEmpty() ? null : (VoucherTypeDTO)list.get(0);
    }
    
    /**
     * Reports "true" when some other voucher type, with a different id, has the same parent id as
     * this one, and "" otherwise. The DTO must have a non-null parent.
     */
    public String checkVoucherTypeIsExitParent(final VoucherTypeDTO voucherType) {
        return (String)execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_pavouchertype WHERE ParentVchTypeId=? AND vchtypeid !=?";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, voucherType.getParent().getVchtypeid());
                pstmt.setInt(2, voucherType.getVchtypeid());
                ResultSet rs = pstmt.executeQuery();
                String isExit = "";
                
                if(rs.next()){
                    isExit = "true";
                }
                rs.close();
                pstmt.close();
                
                return isExit;
            }
        });
    }
    
    /**
     * Reads the stored tablecode for the id straight from the table, not from the cache, and
     * returns "" when no row exists.
     */
    public String findVoucherType(final int vchTypeId){
        String tableCode = (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String tableCode = "";
                StringBuffer sql = new StringBuffer(100);
                sql.append("SELECT tablecode FROM t_pavouchertype  WHERE vchtypeid=?");
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                pstmt.setInt(1, vchTypeId);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) {
                    tableCode = rs.getString("tablecode");
                }
                
                rs.close();
                pstmt.close();
                
                return tableCode;
            }
        });
        
        return tableCode;
    }
    
    /**
     * Returns null when no row matches; otherwise a new BctypeDTO filled by getObjByReS from the
     * first row.
     */
    public BctypeDTO findBcType(final int bcTypeId){
        return (BctypeDTO)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_bctype WHERE bctypeid=?";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, bcTypeId);
                ResultSet rs = pstmt.executeQuery();
                BctypeDTO bcTypeDTO = null;
                if (rs.next()) {
                    bcTypeDTO = new BctypeDTO();
                    getObjByReS(rs, bcTypeDTO);
                }
                
                rs.close();
                pstmt.close();
                
                return bcTypeDTO;
            }
        });
    }
    
    /**
     * Compares the table code stored in the database with the DTO's new code, ignoring case; when
     * they are equal, as with "T_A" and "t_a", no reference checks run. The DTO must have a
     * non-null table.
     */
    public void updateTableCodeCheckIsRef(VoucherTypeDTO voucherType) throws AppException {
        String oldTableCode = findVoucherType(voucherType.getVchtypeid());
        if (oldTableCode.equalsIgnoreCase(voucherType.getTable().getTablecode())) {
            return;
        } else {
            String isRef = checkWorkFlowIsRef(voucherType);
            if (isRef.equalsIgnoreCase("true")) {
                // A workflow reference gives 80014 only when status is 0 and flowtag is 1; any
                // other combination gives 80019.
                if (voucherType.getStatus() == 0 && voucherType.getFlowtag() == 1) {
                    throw new AppException("80014");
                } else {
                    throw new AppException("80019");
                }
            }
            // Reached only when no workflow row exists, so a voucher type referenced both ways
            // reports the workflow code.
            isRef = checkSingleNoIsRef(voucherType);
            if (isRef.equalsIgnoreCase("true")) {
                throw new AppException("80021");
            }          
            isRef = checkSetValueIsRef(voucherType);
            if (isRef.equalsIgnoreCase("true")) {
                throw new AppException("80018");
            }
        }
    }
    
    /**
     * Probes in the order serial rule, workflow, set-value, then function and voucher rows,
     * throwing at the first one found, so the serial rule code 80020 takes precedence.
     */
    public void deleteCheckVoucherTypeIsRef(VoucherTypeDTO voucherType) throws AppException {
        String isRef = checkSingleNoIsRef(voucherType);
        if (isRef.equalsIgnoreCase("true")) {
            HashMap hmErr = new HashMap();
            // The map supplies the text for the "<name>" placeholder: the voucher type's name
            // followed by a fixed message suffix.
            hmErr.put("<name>", voucherType.getName() + "\u5df2\u88ab\u5355\u53f7\u89c4\u5219\u5f15\u7528");
            throw new AppException("80020", hmErr, "");
        }
        
        isRef = checkWorkFlowIsRef(voucherType);
        if (isRef.equalsIgnoreCase("true")) {
            throw new AppException("80019");
        }
        isRef = checkSetValueIsRef(voucherType);
        if (isRef.equalsIgnoreCase("true")) {
            throw new AppException("80018");
        }
        // Throws 80030 itself when a function, voucher or budget voucher row still points at this
        // type.
        checkVchFunctionIsRef(voucherType);
    }
    
    /**
     * Any single workflow description row with this voucher type id makes the result "true".
     */
    private String checkWorkFlowIsRef(final VoucherTypeDTO voucherTypeDTO){
        return (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_wfdesc WHERE vouchertype=?";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, voucherTypeDTO.getVchtypeid());
                ResultSet rs = pstmt.executeQuery();
                String isRef = "";
                
                if(rs.next()){
                    isRef = "true";
                }
                rs.close();
                pstmt.close();
                
                return isRef;
            }
        });
    }
    
    /**
     * Counts as a reference only when a serial rule row has both the PA serial rule type and this
     * vchtypeid.
     */
    private String checkSingleNoIsRef(final VoucherTypeDTO voucherType){
        return (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_paserialrule WHERE type=? AND vchtypeid=?";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, SerialRuleDTO.TYPE_PA_SERIALRULE);
                pstmt.setInt(2, voucherType.getVchtypeid());
                ResultSet rs = pstmt.executeQuery();
                String isRef = "";
                
                if(rs.next()){
                    isRef = "true";
                }
                rs.close();
                pstmt.close();
                
                return isRef;
            }
        });
    }
    
    /**
     * Any row in the set-value table carrying this vchtypeid makes the result "true".
     */
    private String checkSetValueIsRef(final VoucherTypeDTO voucherType){
        return (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_pasetval WHERE vchtypeid=?";
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, voucherType.getVchtypeid());
                ResultSet rs = pstmt.executeQuery();
                String isRef = "";
                
                if(rs.next()){
                    isRef = "true";
                }
                rs.close();
                pstmt.close();
                
                return isRef;
            }
        });
    }
    
    /**
     * Checks three tables for rows with this vchtypeid: functions, vouchers and budget vouchers.
     */
    private void checkVchFunctionIsRef(final VoucherTypeDTO voucherType) throws AppException {
        String isRef = (String)execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String sql = "SELECT * FROM t_pafunction WHERE vchtypeid=?";
                String sql2 = "select * from t_glvoucher t where t.vchtypeid=?";
                String sql3 = "select * from t_glvoucherbdg t where t.vchtypeid=?";
                
                Connection conn = session.connection();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                PreparedStatement pstmt2 = null;
                ResultSet rs2 = null;
                PreparedStatement pstmt3 = null;
                ResultSet rs3 = null;
                String isRef = "";
                String isRef2 = "";
                String isRef3 = "";
                // All three queries are executed before any result is read, so each statement is
                // open when the finally block runs.
                try {
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, voucherType.getVchtypeid());
                rs = pstmt.executeQuery();
                pstmt2 = conn.prepareStatement(sql2);
                pstmt2.setInt(1, voucherType.getVchtypeid());
                rs2 = pstmt2.executeQuery();
                pstmt3 = conn.prepareStatement(sql3);
                pstmt3.setInt(1, voucherType.getVchtypeid());
                rs3 = pstmt3.executeQuery();
                
                if (rs.next()) {
                    isRef = "true";
                }
                
                if (rs2.next()) {
                    isRef2 = "true";
                }                
                
                if (rs3.next()) {
                    isRef3 = "true";
                }
                
                } finally {
                // Each pair is closed independently, so a failure on the second or third query
                // still releases the ones already opened.
                close(rs, pstmt);
                close(rs2, pstmt2);
                close(rs3, pstmt3);
                }
                
                // The checks amount to "true" if any of the three tables had a row and ""
                // otherwise; the order only decides which equal string is returned.
                if (isRef3.equalsIgnoreCase("true")) {
                    return isRef3;
                }
                
                if (isRef2.equalsIgnoreCase("true")) {
                    return isRef2;
                }
                
                if (isRef.equalsIgnoreCase("true")) {
                    return isRef;
                }
                
                return isRef;
            }
        });
        
        if (isRef.equalsIgnoreCase("true")) {
            throw new AppException("80030");
        }
    }
}
