/*
 * Implements IVoucherTypeDAO over Hibernate and over direct JDBC on the Hibernate session's
 * connection. Lookups by id, by code and of the full list read three shared cache entries;
 * loadVchType builds all three together from one query on t_pavouchertype and links each DTO to
 * its parent, target, TableDTO and BctypeDTO. clearCachedVoucherTypes drops all three entries, so
 * the next read rebuilds them. Writes go through the Hibernate template and leave the cache as it
 * is. The reference checks only query and throw AppException codes; they change nothing, so they
 * guard a delete or a table change only when run before it.
 */
package gov.calridor.fasp.pa.vouchertype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class VoucherTypeDAO extends CommonHibernateDAOSupport 
    implements IVoucherTypeDAO {

    /**
     * Cache key for a Map from vchtypeid, written as a decimal string such as "12", to the linked
     * VoucherTypeDTO.
     */
    private static final String CACHE_VCHTYPE_BY_ID = "pa.CACHE_VCHTYPE_BY_ID";
    
    /**
     * Cache key for a Map from vchcode to the same DTO instances that are held under the id key.
     */
    private static final String CACHE_VCHTYPE_BY_CODE = "pa.CACHE_VCHTYPE_BY_CODE";

    /**
     * Cache key for the List of all DTOs in vchcode order, exactly as the loading query returned
     * them.
     */
    private static final String CACHE_VCHTYPE_LIST = "pa.CACHE_VCHTYPE_LIST";
    
    /**
     * Turns table codes into TableDTO objects; it is dereferenced by loadVchType, and by joinTable
     * when a table must be looked up.
     */
    private ITableDAO tableDAO;
    
    /**
     * Turns bctype ids into BctypeDTO objects; only loadVchType uses it.
     */
    private IBctypeDAO bctypeDAO;
    
    /**
     * Fills the three cache entries ahead of first use; nothing is reloaded if the id map is
     * already cached.
     */
    public void initCache() throws AppException {
        //加载缓存
        this.findAllCachedVoucherTypes();
    }

    /**
     * Fast path without locking: returns the cached id map when it is present, and otherwise
     * builds all entries through loadVchType. Only the id entry is checked here.
     */
    private Map findAllCachedVoucherTypes() {
        Map result = (Map) this.getCache().get(CACHE_VCHTYPE_BY_ID);
        if (null == result)
            result = this.loadVchType();
        
        return result;
    }
    
    /**
     * Synchronized so that callers who all missed the cache at once run the query only once; a
     * later caller finds all three entries present and returns early. If any one entry is missing,
     * all three are rebuilt from the database and replaced.
     */
    private synchronized Map loadVchType() {
        ICache osCache = this.getCache();
        Map cacheById = (Map) osCache.get(CACHE_VCHTYPE_BY_ID);
        if (null != cacheById 
                && null != osCache.get(CACHE_VCHTYPE_BY_CODE) 
                && null != osCache.get(CACHE_VCHTYPE_LIST)) {
            return cacheById;
        }
        
        // One query supplies every DTO, and its vchcode order is also the order of the cached
        // list.
        List list = this.executeQuery("select * from t_pavouchertype order by vchcode",
                null, new VoucherTypeDTO());
        cacheById = new HashMap();
        Map cacheByCode = new HashMap();
        Set tableCodes = new HashSet();
        Set bctypeIds = new HashSet();
        // The first pass indexes each DTO by id and by code. It also gathers the distinct table
        // codes and bctype ids, so they can be fetched in two batch calls instead of one lookup
        // per row. If two rows share a vchcode, the later one in code order wins in the code map.
        for (Iterator dtoIter = list.iterator(); dtoIter.hasNext();) {
            VoucherTypeDTO dto = (VoucherTypeDTO) dtoIter.next();
            cacheById.put(Integer.toString(dto.getVchtypeid()), dto);
            cacheByCode.put(dto.getVchcode(), dto);
            if (null != dto.getTablecode())
                tableCodes.add(dto.getTablecode());
            // Ids of zero or less are treated as having no bctype and are not requested.
            if (dto.getBctypeid() > 0)
                bctypeIds.add(String.valueOf(dto.getBctypeid()));
        }
        Map hmTable = this.tableDAO.findTableMap(tableCodes);
        Map hmBctype = this.bctypeDAO.findBcTypeMap(bctypeIds);
        
        // The second pass runs only after every DTO is indexed, so parent and target links resolve
        // wherever they fall in the code order. Links point at the same cached instances. For
        // example, parentvchtypeid 3 sets the parent to the DTO under key "3", or to null when no
        // row has that id.
        for (Iterator keyIter = cacheById.keySet().iterator(); keyIter.hasNext();) {
            String vchtypeid = (String) keyIter.next();
            VoucherTypeDTO vchtype = (VoucherTypeDTO) cacheById.get(vchtypeid);
            vchtype.setParent((VoucherTypeDTO)cacheById.get(String.valueOf(vchtype.getParentvchtypeid())));
            vchtype.setTarget((VoucherTypeDTO)cacheById.get(String.valueOf(vchtype.getTargetvchtypeid())));
            // A DTO with no table code, or with a code the table lookup does not return, gets a
            // null table.
            vchtype.setTable((TableDTO)hmTable.get(vchtype.getTablecode()));
            vchtype.setBctype((BctypeDTO)hmBctype.get(String.valueOf(vchtype.getBctypeid())));
        }

        // Each entry is put only after the whole set has been built and linked.
        osCache.put(CACHE_VCHTYPE_BY_ID, cacheById);
        osCache.put(CACHE_VCHTYPE_BY_CODE, cacheByCode);
        osCache.put(CACHE_VCHTYPE_LIST, list);

        return cacheById;
    }
   
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#clearCachedVoucherTypes()
     */
    public void clearCachedVoucherTypes() {
        // Removes all three entries, so the next findById, findVchTypeByVchCode or findAllVchType
        // calls loadVchType and rebuilds them together.
        this.getCache().remove(CACHE_VCHTYPE_BY_CODE);
        this.getCache().remove(CACHE_VCHTYPE_BY_ID);
        this.getCache().remove(CACHE_VCHTYPE_LIST);
    }

    /**
     * A null or blank filter returns the cached full list without querying. Otherwise the text is
     * appended to an HQL query with alias c, so it must be HQL. For example, "where c.status = 1"
     * gives "from VoucherTypeDTO c where c.status = 1 order by c.vchcode".
     */
    public List findList( String plusSQL ) {
        if(null == plusSQL 
                || "".equals(plusSQL.trim())) {
            return this.findAllVchType();
        }
        String filter = plusSQL == null ? "" : plusSQL;
        return getHibernateTemplate().find(new StringBuffer(
                "from VoucherTypeDTO c ").append(filter)
                 .append(" order by c.vchcode").toString());
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#create(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public VoucherTypeDTO create( VoucherTypeDTO voucherDTO ) {
        // Resolves the TableDTO from the code first, then inserts or updates through Hibernate's
        // saveOrUpdate and returns the same instance. The cached maps keep their old content until
        // clearCachedVoucherTypes runs.
        joinTable(voucherDTO);
        super.saveOrUpdate(voucherDTO);
        return ( voucherDTO );
    }

    /** 只给了表编码时按编码取表（TABLECODE 列随所引用的表保存） */
    private void joinTable(VoucherTypeDTO voucherDTO) {
        // Does nothing when a table is already attached or no code is given; an unknown code
        // leaves the table null.
        if (voucherDTO.getTable() == null && voucherDTO.getTablecode() != null)
            voucherDTO.setTable((TableDTO) this.tableDAO.findTableMap(
                    Collections.singleton(voucherDTO.getTablecode())).get(voucherDTO.getTablecode()));
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#voucherEntityNumber(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public int voucherEntityNumber( VoucherTypeDTO voucherDTO ) throws AppException {
        // Counts the rows of the table attached to the voucher type. It returns 0 when no table is
        // attached or when the count query yields no row. Only the attached TableDTO's code is
        // used, never the bare tablecode field.
        final TableDTO table = voucherDTO.getTable();
        if (table == null)
            return 0;
        try {
            Integer num = (Integer)execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    int num = 0;
                    PreparedStatement ps = null; 
                    ResultSet rs = null;
                    try {
                        Connection conn = session.connection();
                        String sql = new StringBuffer().append("select count(*) from ").append(table.getTablecode()).toString();
                        ps = conn.prepareStatement(sql);
                        rs = ps.executeQuery();
                        if(rs.next()){
                            num = rs.getInt(1);
                        }
                    } finally {
                        // Closed in the finally block, so the result set and statement are
                        // released even when the query throws.
                        close(rs, ps);
                    }
                    return new Integer(num);
                }
            });
            return num.intValue();
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#deleteVoucher(java.lang.String)
     */
    public void deleteVoucher( String id ) {
        // Deletes every row matching the id through an HQL delete. The id is trimmed and parsed as
        // an Integer, so " 12 " works, while a non-numeric id throws NumberFormatException before
        // any database call.
        getHibernateTemplate()
            .delete("from VoucherTypeDTO c where c.vchtypeid = ?",
                new Integer(id.trim()), Hibernate.INTEGER);
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findById(java.lang.String)
     */
    public VoucherTypeDTO findById( String id ) {
        // Looks up the cached id map, loading it if needed. The key is the id text as given,
        // untrimmed: "12" matches but " 12" does not. The returned DTO is the shared cached
        // instance, so changes made to it are seen by later lookups.
        Map voucherTypeMap = this.findAllCachedVoucherTypes(); 
        return (VoucherTypeDTO)voucherTypeMap.get(id);
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findVchType(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public VoucherTypeDTO findVchType(VoucherTypeDTO vchType) {
        // Hibernate load fills the passed instance with the row for its vchtypeid, and the same
        // object is returned.
        super.load(vchType, new Integer(vchType.getVchtypeid()));
        if(vchType == null) return vchType;
        return vchType;
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#update(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public VoucherTypeDTO update( VoucherTypeDTO voucherDTO ) {
        // Attaches the table as create does, then issues a Hibernate update rather than
        // saveOrUpdate.
        joinTable(voucherDTO);
        getHibernateTemplate().update(voucherDTO);
        return ( voucherDTO );                
    }

    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findVchTypeByVchCode(java.lang.String)
     */
    public VoucherTypeDTO findVchTypeByVchCode(
            String vchCode) {
        VoucherTypeDTO dto = null;
        // Reads the code map directly; when it is missing, loadVchType rebuilds all three entries
        // before the second read.
        Map cacheByCode = (Map)this.getCache().get(CACHE_VCHTYPE_BY_CODE);
        if (null == cacheByCode) {
            this.loadVchType();
            cacheByCode = (Map)this.getCache().get(CACHE_VCHTYPE_BY_CODE);
        }
        // Null when no voucher type has that code.
        dto = (VoucherTypeDTO)cacheByCode.get(vchCode);
        return dto;
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findAllVchType()
     */
    public List findAllVchType() {
        // Returns the cached list itself, ordered by vchcode, so all callers share one instance.
        List result = (List) this.getCache().get(CACHE_VCHTYPE_LIST);
        if (null == result) {
            this.loadVchType();
            result = (List) this.getCache().get(CACHE_VCHTYPE_LIST); 
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#checkVoucherTypeIsExitParent(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public String checkVoucherTypeIsExitParent(final VoucherTypeDTO voucherType) {
        try {
            return (String)execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {  
                    // Returns "true" when another voucher type with a different id shares this
                    // type's parent, and the empty string otherwise. For example, with types 5 and
                    // 7 both under parent 2, checking 5 finds 7. A parent must be attached,
                    // because its id is read.
                    String sql = "SELECT * FROM t_pavouchertype WHERE ParentVchTypeId=? AND vchtypeid !=?";
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, voucherType.getParent().getVchtypeid());
                    pstmt.setInt(2, voucherType.getVchtypeid());
                    ResultSet rs = pstmt.executeQuery();
                    String isExit = "";
                    if(rs.next())
            		{
            		    isExit = "true";
            		}
                    rs.close();
                    pstmt.close();
                    return isExit;
                }
            });
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findVoucherType(int)
     */
    public String findVoucherType(final int vchTypeId) {
        try {
            String tableCode = (String)execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {  
                    // Returns the table code stored in the database for the id. It gives the empty
                    // string when no row has that id, or null when that row's column is null;
                    // updateTableCodeCheckIsRef compares the result with the new code.
                    String tableCode = "";
                    StringBuffer sql = new StringBuffer(100);
                    sql.append("SELECT tablecode FROM t_pavouchertype ");
                    sql.append(" WHERE vchtypeid=?");
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                    pstmt.setInt(1, vchTypeId);
                    ResultSet rs = pstmt.executeQuery();
                    if(rs.next())
            		{
                        tableCode = rs.getString("tablecode");
            		}
                    rs.close();
                    pstmt.close();
                    return tableCode;
                }
            });
            return tableCode;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findBcType(int)
     */
    public BctypeDTO findBcType(final int bcTypeId) {
        try {
            return (BctypeDTO)execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {  
                    String sql = "SELECT * FROM t_bctype WHERE bctypeid=?";
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, bcTypeId);
                    ResultSet rs = pstmt.executeQuery();
                    BctypeDTO bcTypeDTO = null;
                    if(rs.next())
            		{
                        bcTypeDTO = new BctypeDTO();
                        // The result is null when no row matches; otherwise a new BctypeDTO is
                        // filled from the first row by getObjByReS.
                        VoucherTypeDAO.this.getObjByReS(rs, bcTypeDTO);
            		}
                    rs.close();
                    pstmt.close();
                    return bcTypeDTO;
                }
            });
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#updateTableCodeCheckIsRef(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public void updateTableCodeCheckIsRef(VoucherTypeDTO voucherType) throws AppException {
        String isRef = "";
        // Reference checks run only when the table code changes, compared ignoring case. The new
        // code prefers the attached TableDTO's code over the tablecode field. A missing row yields
        // "" rather than null, so an old "" against a new null counts as a change, while "T_A"
        // against "t_a" does not.
        String oldTableCode = this.findVoucherType(voucherType.getVchtypeid());
        String newTableCode = voucherType.getTable() == null ? voucherType.getTablecode() : voucherType.getTable().getTablecode();
        if(!(oldTableCode == null ? newTableCode == null : oldTableCode.equalsIgnoreCase(newTableCode)))
    	{
            // The checks run in a fixed order and the first hit throws. A type used by a workflow
            // reports that, even if a serial rule or a set value also uses it.
            isRef = checkWorkFlowIsRef(voucherType);
            if(isRef.equalsIgnoreCase("true"))
        	{
            	// A workflow reference gives 80014 when status is 0 and flowtag is 1, and 80019
            	// otherwise.
            	if (voucherType.getStatus() == 0 && voucherType.getFlowtag() == 1) {
            	    throw new AppException("80014");
            	} else
            		throw new AppException("80019");
        	}

            isRef = checkSingleNoIsRef(voucherType);
    		if(isRef.equalsIgnoreCase("true"))
            {
                throw new AppException("80021");
            }
    		
        	isRef = checkSetValueIsRef(voucherType);
        	if(isRef.equalsIgnoreCase("true"))
        	{
        	    throw new AppException("80018");
        	}
    	}
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#deleteCheckVoucherTypeIsRef(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
     */
    public void deleteCheckVoucherTypeIsRef(VoucherTypeDTO voucherType) throws AppException {
        // Runs the delete checks in this order: serial rule (80020), workflow (80019), set value
        // (80018), then functions and vouchers (80030). The first reference found throws, and the
        // later checks are skipped.
        String isRef = checkSingleNoIsRef(voucherType);            
        if(isRef.equalsIgnoreCase("true"))
        {
        	// The message map fills the "<name>" placeholder with the voucher type's name followed
        	// by a fixed text.
        	HashMap hmErr = new HashMap();
        	hmErr.put("<name>", new StringBuffer().append(voucherType.getName())
                    .append("已被单号规则引用").toString());
            throw new AppException("80020", hmErr, "");            
        }
        
        isRef = checkWorkFlowIsRef(voucherType);
        if(isRef.equalsIgnoreCase("true"))
        {
            throw new AppException("80019");
        }
        
        isRef = checkSetValueIsRef(voucherType);
    	if(isRef.equalsIgnoreCase("true"))
    	{
    	    throw new AppException("80018");
    	}
    	
    	this.checkVchFunctionIsRef(voucherType);
    }
    
    /**
     * Returns "true" when any t_wfdesc row holds this vchtypeid in its vouchertype column, else
     * the empty string; the other check helpers follow the same "true" or empty convention.
     */
    private String checkWorkFlowIsRef(final VoucherTypeDTO voucherTypeDTO) {
        try {
            return (String) execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    String sql = "SELECT * FROM t_wfdesc WHERE vouchertype=?";
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, voucherTypeDTO.getVchtypeid());
                    ResultSet rs = pstmt.executeQuery();
                    String isRef = "";
                    if (rs.next()) {
                        isRef = "true";
                    }
                    rs.close();
                    pstmt.close();
                    return isRef;
                }
            });
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Only serial rules of type SerialRuleDTO.TYPE_PA_SERIALRULE count here, unlike
     * findVCHExisSerialRule, which accepts any type.
     */
    private String checkSingleNoIsRef(final VoucherTypeDTO voucherType) {
        try {
            return (String) execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    String sql = "SELECT * FROM t_paserialrule WHERE type=? AND vchtypeid=?";
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, SerialRuleDTO.TYPE_PA_SERIALRULE);
                    pstmt.setInt(2, voucherType.getVchtypeid());
                    ResultSet rs = pstmt.executeQuery();
                    String isRef = "";
                    if (rs.next()) {
                        isRef = "true";
                    }
                    rs.close();
                    pstmt.close();
                    return isRef;
                }
            });
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Looks for rows in t_pasetval that name this vchtypeid.
     */
    private String checkSetValueIsRef(final VoucherTypeDTO voucherType) {
        try {
            return (String) execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    String sql = "SELECT * FROM t_pasetval WHERE vchtypeid=?";
                    Connection conn = session.connection();
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    pstmt.setInt(1, voucherType.getVchtypeid());
                    ResultSet rs = pstmt.executeQuery();
                    String isRef = "";
                    if (rs.next()) {
                        isRef = "true";
                    }
                    rs.close();
                    pstmt.close();
                    return isRef;
                }
            });
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Queries t_pafunction, t_glvoucher and t_glvoucherbdg for this vchtypeid, and throws
     * AppException 80030 if any of them has a row.
     */
    private void checkVchFunctionIsRef(final VoucherTypeDTO voucherType) throws AppException {
        try {
            String isRef = (String) execute(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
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
                    // All three queries run before any result is read, and the finally block
                    // closes each result set with its statement.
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
                    close(rs, pstmt);
                    close(rs2, pstmt2);
                    close(rs3, pstmt3);
                    }
                    // Whichever table matched, the result is "true" if any matched and the empty
                    // string if none did.
                    if (isRef3.equalsIgnoreCase("true")) {
                        return isRef3;
                    } else if (isRef2.equalsIgnoreCase("true")) {
                        return isRef2;
                    } else if (isRef.equalsIgnoreCase("true")) {
                        return isRef;
                    } else
                        return isRef;
                }
            });
            // The AppException thrown here is caught below and passed on unchanged by
            // rethrowUnchecked, so callers still receive it as an AppException.
            if (isRef.equalsIgnoreCase("true")) {
                throw new AppException("80030");
            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }
    
    /* (non-Javadoc)
     * @see gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO#findVCHExisSerialRule()
     */
    public List findVCHExisSerialRule() throws AppException {
        // Lists the id, code and name of each voucher type that has at least one row in
        // t_paserialrule, whatever the rule's type.
        String strsql = "SELECT a.vchtypeid,a.vchcode,a.name FROM t_pavouchertype a "
        +"WHERE EXISTS (SELECT 1 FROM "
        +"t_paserialrule b WHERE a.vchtypeid=b.vchtypeid)";
    
        return executeQuery(strsql,null);
    }

    /**
     * @return Returns the tableDAO.
     */
    public ITableDAO getTableDAO() {
        return tableDAO;
    }

    /**
     * @param tableDAO The tableDAO to set.
     */
    public void setTableDAO(ITableDAO tableDAO) {
        this.tableDAO = tableDAO;
    }

    /**
     * @return Returns the bctypeDAO.
     */
    public IBctypeDAO getBctypeDAO() {
        return bctypeDAO;
    }

    /**
     * @param bctypeDAO The bctypeDAO to set.
     */
    public void setBctypeDAO(IBctypeDAO bctypeDAO) {
        this.bctypeDAO = bctypeDAO;
    }

	/**
	 * Rethrows any Throwable, checked ones included, without wrapping it. The cast to the type
	 * variable T is erased at run time, so the compiler accepts it while the original object
	 * propagates. The method never returns; the RuntimeException return type only lets callers
	 * write "throw rethrowUnchecked(e)" so that the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

    
}
