/*
 * Data access for the import. It runs plain JDBC SQL on the Hibernate session's connection inside
 * HibernateCallback blocks. Generic selects come back as lists of row maps, and voucher number
 * records are saved. Stored procedures in pkg_chkvchno are called to delete or initialise an
 * account system type's dataset. After each procedure call it updates a cached map of
 * FmAccountSystemTypeDTO keyed by the id as a string, so the cache matches the table.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate.HibernateCallback;

public class FmImportDataDAO extends CommonHibernateDAOSupport {

    /**
     * Cache key of the map from id string to FmAccountSystemTypeDTO.
     */
    private static final String CACHE_FMACCTSYSTYPE_MAP = "fm.FmAccountSystemTypeDTO.map";

    /**
     * Prefix plus a type id gives the cache key of that type's account cache.
     */
    private static final String CACHE_FMACCOUNT_PREFIX = "fmAcctSysTypeCache_";
	
    private static FmImportDataDAO theFmImportDataDAO = new FmImportDataDAO();

    /**
     * Returns the instance created when the class loads; a new one is made only if the field is
     * null.
     */
    public static FmImportDataDAO newInstance() {
        if (theFmImportDataDAO == null) {
            theFmImportDataDAO = new FmImportDataDAO();
        }
        return theFmImportDataDAO;
    }

    /**
     * 根据表名和过滤条件获取列表数据
     * 
     * @param tablecode 表名
     * @param where 过滤条件
     */
    public List findDataByTable(final String tablecode, final String where) {
        // Builds "select * from <table> where <filter>", with the filter text appended as given,
        // and returns one map per result row in query order.
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                StringBuffer sqls = new StringBuffer(200);
                sqls.append("select * from ").append(tablecode);
                sqls.append(" where ");
                if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(where)) {
                    // A null or empty filter becomes "1=1", which returns all rows.
                    sqls.append(" 1=1");
                } else {
                    sqls.append(" ").append(where);
                }

                PreparedStatement preparedStatement = session.connection()
                        .prepareStatement(sqls.toString());
                ResultSet rs = null;
                try {
                    rs = preparedStatement.executeQuery();
                    List list = new ArrayList();
                    while (rs.next()) {
                        list.add(getHashMapByReS(rs));
                    }
                    return list;
                } finally {
                    // Nested finally blocks close the statement even if closing the result set
                    // throws.
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } finally {
                        preparedStatement.close();
                    }
                }
            }
        });
    }

    /**
     * 保存GLVchNoDTO
     * @param glVchnoDto
     */
    public void saveGLVchno(GLVchNoDTO glVchnoDto) {
        save(glVchnoDto);
    }

	/**
	 * Starts a transaction on the current session and hands it to the caller, who must commit or
	 * roll it back.
	 */
	public Transaction getTransaction() throws DataAccessResourceFailureException, HibernateException, IllegalStateException  {
		Session session = getSession();
		return session.beginTransaction();
	}

	/**
     * 删除表记录数据
     * @param acctsystypeid
     */
    public void clearFmAccountsystypeDataset(final int acctsystypeid) {
        // The procedure receives only the type id; the cache is updated only after it returns
        // without error.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                CallableStatement  callablestatement = session.connection()
	            .prepareCall("{call pkg_chkvchno.fm_delete_all_dataset(?)}");
	            try {
	                callablestatement.setInt(1, acctsystypeid);
	                callablestatement.execute();
	            } finally {
	                callablestatement.close();
	            }
                return null;
            }
        });
        // 账套连同其科目已删除：账套缓存去掉该账套，其科目缓存清空
        Map map = (Map) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
        if (map != null) {
            map.remove(String.valueOf(acctsystypeid));
            getCache().put(CACHE_FMACCTSYSTYPE_MAP, map);
        }
        getCache().put(CACHE_FMACCOUNT_PREFIX + acctsystypeid, null);
	}

    /**
     * 删除/更新/初始化表记录数据
     * 
     * @param acctsystypeid
     * @param existDataset
     */
    public void financeManaInit(final int acctsystypeid, final int existDataset) throws AppException {
        // Both ints are passed to the procedure unchanged.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                
	            CallableStatement  callablestatement = session.connection()
	            .prepareCall("{call pkg_chkvchno.fm_financeinitdataset(?,?)}");
	            try {
	                callablestatement.setInt(1, acctsystypeid);
	                callablestatement.setInt(2, existDataset);
	                callablestatement.execute();
	            } finally {
	                callablestatement.close();
	            }
                return null;
            }
        });
        
        // 刷新查询新增会计核算主体的信息
        int lastAcctsystypeid = ((Integer) execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                StringBuffer sqls = new StringBuffer(200);
                sqls.append(
                        "select max(acctsystypeid) acctsystypeid from ")
                        .append("t_fmaccountsystemtype");

                PreparedStatement preparedStatement = session.connection()
                        .prepareStatement(sqls.toString());
                int lastAcctsystypeid = 0;
                try {
                    ResultSet rs = preparedStatement.executeQuery();
                    while (rs.next()) {
                        lastAcctsystypeid = rs.getInt("acctsystypeid");
                    }
                    rs.close();
                } finally {
                    preparedStatement.close();
                }
                return new Integer(lastAcctsystypeid);
            }
        }));
        
        // Runs outside the callbacks, after the procedure and the max query have both completed.
        refreshFmAccountsystypeById(lastAcctsystypeid);
    }
    
    @SuppressWarnings("unchecked")
	public void refreshFmAccountsystypeById(int acctsystypeid) {
    	// A missing or empty cached map is replaced with a new one. The type is reloaded by id,
    	// stored under its id string, replacing any older entry, and the map is put back into the
    	// cache.
    	Map<String, FmAccountSystemTypeDTO> map = (Map<String, FmAccountSystemTypeDTO>) getCache().get(CACHE_FMACCTSYSTYPE_MAP);
    	
    	String strAcctsystypeid = String.valueOf(acctsystypeid);
    	if (ValidateFmVoucherUtil.isNullOrEmpty(map)) {
    		map = new HashMap<String, FmAccountSystemTypeDTO>();
    	}
    	FmAccountSystemTypeDTO dto = (FmAccountSystemTypeDTO) get(FmAccountSystemTypeDTO.class, new Integer(acctsystypeid));
    	map.put(strAcctsystypeid, dto);
    	
    	getCache().put(CACHE_FMACCTSYSTYPE_MAP, map);
    }
    
}
