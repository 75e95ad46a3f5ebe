/*
 * Keeps voucher function records and operation types in a shared cache, loading them lazily
 * through Hibernate and rebuilding the cache after each write. Function records are cached twice:
 * one map keyed by the function id as a string, and one map from voucher type id (an Integer) to
 * the list of that type's functions. Cached readers check the cache, call the synchronized loader
 * when the entry is missing or empty, then read the cache again. Every write method persists first
 * and then calls updatePAFunctionCache to drop and reload both entries. Operation types use the
 * same pattern with their own map, and findOperattype also keeps that map on the current Request.
 * Several checks run JDBC statements on the Hibernate session's connection and rethrow any failure
 * unchanged through sneakyThrow.
 */
package gov.calridor.fasp.pa.vchfunction.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 功能模块DAO
 */ 
public class VchFunctionDAO extends CommonHibernateDAOSupport implements
		IVchFunctionDAO {

	/**
	 * 默认构造函数
	 */
	public VchFunctionDAO() {
		super();
		
	}
	
	/**
	 * Cache keys. loadAllPAFunction always writes PA_FUNCTION_MAP and PA_FUNCTION_VCHTYPE
	 * together, and updatePAFunctionCache always removes them together.
	 */
	private final String PA_FUNCTION_MAP = "VchFunctionDTO.Map";
	private final String PA_OPERATE_MAP = "OperattypeDTO.Map";
	private final String PA_FUNCTION_VCHTYPE = "VchFunctionDTO.Vchtype";
	
	/**
	 * 加载所有功能到缓存
	 *
	 */
	private synchronized void loadAllPAFunction() {
		Map hmFunctionDTO = (Map) getCache().get(PA_FUNCTION_MAP);
		// Reloads when the id map is missing or empty or when the type index is missing, so the
		// two entries come back in step.
		if(hmFunctionDTO == null || hmFunctionDTO.isEmpty() || null == getCache().get(PA_FUNCTION_VCHTYPE)) {
			List functionDTOs  = find("from VchFunctionDTO");
			// An empty table caches nothing, so every later read queries again and gets an empty
			// result.
			if( functionDTOs == null || functionDTOs.isEmpty()) {
				return;
			}
			hmFunctionDTO = new HashMap();
			
			Map funcMapByVchtype = new HashMap();		//根据凭证类型id做的缓存
			
			int size = functionDTOs.size();
			for(int i = 0 ; i < size ; i++) {
				VchFunctionDTO functionDTO = (VchFunctionDTO) functionDTOs.get(i);
				// Keyed by String.valueOf of the id, so id 12 is stored under "12". Lookups must
				// use the same string form.
				hmFunctionDTO.put(String.valueOf(functionDTO.getFunctionid()), functionDTO);
				
				//根据凭证类型id做缓存
				Integer objVchtypeid = new Integer(functionDTO.getVouchertype().getVchtypeid());
				// Groups functions by voucher type. For example, functions 1 and 2 of type 5 end
				// up in one list under Integer 5, in query order.
				List funcs = (List) funcMapByVchtype.get(objVchtypeid);
				if(null == funcs){
					funcs = new ArrayList();
					funcMapByVchtype.put(objVchtypeid, funcs);
				}
				funcs.add(functionDTO);
			}
			getCache().put(PA_FUNCTION_MAP, hmFunctionDTO);	
			
			//根据凭证类型id做的缓存
			getCache().put(PA_FUNCTION_VCHTYPE, funcMapByVchtype);	
		}
	}

	private synchronized void updatePAFunctionCache() {
		// Removing both entries forces loadAllPAFunction past its guard. Without this, the stale
		// maps would be kept. If the table is now empty, both entries stay absent.
		getCache().remove(PA_FUNCTION_MAP);
		getCache().remove(PA_FUNCTION_VCHTYPE);
		loadAllPAFunction();
	}
	
	private synchronized void loadAllPaOperteType() {
		Map hmOperateType = (Map) getCache().get(PA_OPERATE_MAP);
		// Only this single entry is checked, unlike the function loader.
		if(hmOperateType == null || hmOperateType.isEmpty()) {
			List operateTypeDTOs  = find("from OperatTypeDTO");
			if( operateTypeDTOs != null && !operateTypeDTOs.isEmpty()) {
				hmOperateType = new HashMap();
				for ( Iterator it = operateTypeDTOs.iterator(); it.hasNext(); ) {
					OperatTypeDTO element = (OperatTypeDTO)it.next();
					// Keyed by the code as a string, so code 7 is stored under "7". This matches
					// the lookup in findOperattype.
					hmOperateType.put(String.valueOf(element.getOperattype()), element);
				}
				getCache().put(PA_OPERATE_MAP, hmOperateType);
			}
		}
	}	
	
	/**
	 * 查找指定凭证类型下的所有功能模块
	 * @param vouchertype 所属凭证类型
	 * @return 查出来的功能模块对象的列表
	 */
	@SuppressWarnings("unchecked")
	public List findFunctionList(VoucherTypeDTO vouchertype) {
		// Scans every cached function and compares vchtypeid instead of using the type index. The
		// vouchertype argument must not be null. It builds a new list each call, in HashMap
		// iteration order.
		Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null  || hmPAFunction.isEmpty()) {
			loadAllPAFunction();
			hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		}
		
		if( hmPAFunction == null || hmPAFunction.isEmpty()) {
			return new ArrayList();
		} 
		
		List functionDTOs  = new ArrayList();
		for (Iterator it = hmPAFunction.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			VchFunctionDTO functionDTO = (VchFunctionDTO) hmPAFunction.get(key);
			if(functionDTO.getVouchertype().getVchtypeid() == vouchertype.getVchtypeid()) {
				functionDTOs.add(functionDTO);
			}
		}
		
		return functionDTOs;
	}
	/**
	 * 查找指定凭证类型下的所有功能模块
	 * @param vchtypeid 所属凭证类型id
	 * @return 查出来的功能模块对象的列表
	 */
	@SuppressWarnings("unchecked")
	public List findFunctionList(int vchtypeid) {
		Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_VCHTYPE);
		if(hmPAFunction == null  || hmPAFunction.isEmpty()) {
			loadAllPAFunction();
			hmPAFunction = (Map) getCache().get(PA_FUNCTION_VCHTYPE);
		}
		
		if( hmPAFunction == null || hmPAFunction.isEmpty()) {
			return new ArrayList();
		} 
		
		// Returns the cached list itself, not a copy, so changes made by callers reach the cache.
		// A type with no functions yields null here, not an empty list.
		return (List) hmPAFunction.get(new Integer(vchtypeid));
	}
	/**
	 * 新增功能
	 * @param functionlist 凭证功能对象的列表
	 * @return 对象列表
	 */
	@SuppressWarnings("unchecked")
	public List createFunctions(List functionlist) {
		// The cache is refreshed only after the save returns, so a failed save leaves the old maps
		// in place.
		saveOrUpdateAll(functionlist);
		this.updatePAFunctionCache();
		return functionlist;
	}

	/**
	 * 装载功能
	 * @param functionid 功能id号
	 * @return 功能对象
	 */
	public VchFunctionDTO findFunction(int functionid) {
		Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null || hmPAFunction.isEmpty() ) {
			loadAllPAFunction();
			hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		}
		
		if( hmPAFunction != null && !hmPAFunction.isEmpty()) {
			// Returns null for an id that is not cached. An empty DTO is returned only when no
			// functions exist at all.
			return (VchFunctionDTO) hmPAFunction.get(String.valueOf(functionid));
		}
		
		return new VchFunctionDTO();
	}
	
	/**
	 * 保存功能
	 * @param functionlist 功能对象列表
	 * @return 功能对象列表
	 */
	@SuppressWarnings("unchecked")
	public List saveAll(List functionlist) {
		getHibernateTemplate().saveOrUpdateAll(functionlist);
		this.updatePAFunctionCache();
		return functionlist;
	}
	
	/**
	 * 修改功能
	 * @param functionlist 功能对象列表
	 * @return 功能对象列表
	 */
	@SuppressWarnings("unchecked")
	public List updateFunctions(List functionlist) {
		getHibernateTemplate().saveOrUpdateAll(functionlist);
		this.updatePAFunctionCache();
		return functionlist;
	}
	
	/**
	 * 删除功能
	 * @param functionlist 功能对象列表
	 */
	@SuppressWarnings("unchecked")
	public void deleteFunctions(List functionlist) {
		getHibernateTemplate().deleteAll(functionlist);
		this.updatePAFunctionCache();
	}
	/**
	 * 根据凭证类型id ，删除所有的功能
	 * @param vchtypeid 凭证类型id
	 */
	
	public void deleteFuntionsByVid(int vchtypeid) {
		// Deletes every function whose vchtypeid matches, then rebuilds both cache entries.
		getHibernateTemplate().delete("from VchFunctionDTO where vchtypeid="+vchtypeid);
		this.updatePAFunctionCache();
	}
	
	public List findFunctionList() {
		Map hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null  || hmPAFunction.isEmpty()) {
			loadAllPAFunction();
			hmPAFunction = (Map) getCache().get(PA_FUNCTION_MAP);
		}
		
		if( hmPAFunction == null || hmPAFunction.isEmpty()) {
			return new ArrayList();
		} 		
		// A copy of the values, so callers can change the list without touching the map. The DTOs
		// themselves are shared.
		return new ArrayList((hmPAFunction.values()));
	}
	
	@SuppressWarnings("unchecked")
	public List findFunctionList(String query) {
		// Bypasses the cache and queries each time. The argument is appended after "where" as an
		// HQL condition on VchFunctionDTO properties.
		return getHibernateTemplate().find("from VchFunctionDTO where "+query);
	}
	
	@SuppressWarnings("unchecked")
	public List findAllOperattype() {
		Map hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
		if(hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
			loadAllPaOperteType();
			hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
		}
		
		if( hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
			return new ArrayList();
		} 		
		return new ArrayList(hmOperateTypeDTO.values());
	}
	
    public OperatTypeDTO findOperattype(int operattype) {
        final String operateTypeDTOMap = "OperattypeDTO.Map";
        // The per-request store uses the same key string as the cache. Once it is set, later calls
        // in the same request skip the cache.
        Map hmOperateTypeDTO = (Map) Request.getProperty(operateTypeDTOMap);
        if(null == hmOperateTypeDTO){
            hmOperateTypeDTO =(Map) getCache().get(PA_OPERATE_MAP);
            if (hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
                loadAllPaOperteType();
                hmOperateTypeDTO = (Map) getCache().get(PA_OPERATE_MAP);
            }
            // If loading produced nothing, null is stored, so the next call in the request looks
            // again.
            Request.setProperty(operateTypeDTOMap, hmOperateTypeDTO);
        }

        if (hmOperateTypeDTO != null && !hmOperateTypeDTO.isEmpty()) {
            String sOperatType = String.valueOf(operattype);
            return (OperatTypeDTO) hmOperateTypeDTO.get(sOperatType);
        }

        // An unknown code with a loaded map returns null. An empty DTO is returned only when no
        // operation types exist.
        return new OperatTypeDTO();
    }
	
	@SuppressWarnings("unchecked")
	public List findOperateByType(final int type){
		try {
			return (List)execute(new HibernateCallback(){
				public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
					// Builds DTOs straight from rows filtered by type. The fields mainoperattype,
					// subactions, cancel and mainaction keep their defaults. Results are not
					// cached.
					String sql = "SELECT * FROM t_paoperattype WHERE type=?";
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql);
					ResultSet rs = null;
					try {
					pstmt.setInt(1, type);
					rs = pstmt.executeQuery();
					List operateTypes = new ArrayList();
					while(rs.next()){
						OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
						operateTypeDTO.setOperattype(rs.getInt("operattype"));
						operateTypeDTO.setName(rs.getString("name"));
						operateTypeDTO.setTiptext(rs.getString("tiptext"));
						operateTypeDTO.setIcon(rs.getString("icon"));
						operateTypeDTO.setType(rs.getInt("type"));
						
						operateTypes.add(operateTypeDTO);
					}
					return operateTypes;
					} finally {
						// Closes the result set, then the statement. The connection belongs to the
						// session and is left open.
						if (rs != null) rs.close();
						pstmt.close();
					}
				}});
		} catch (Throwable e) {
			// sneakyThrow throws the original exception, so the return never completes. Writing
			// "throw" satisfies the compiler's need for a result.
			throw sneakyThrow(e);
		}
	}

	public boolean checkFunctionOperateIsExist(final VchFunctionDTO vchFunction)throws AppException{
		try {
			String exitFunction = (String)execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
					// Looks for a different function of the same voucher type that uses the same
					// operattype. For example, function 8 with type 3 and operattype 7 returns
					// true if function 9 also has type 3 and operattype 7.
					String sql = "SELECT name FROM t_pafunction WHERE vchtypeid=? AND operattype=? AND functionid<>?";
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql);
					ResultSet rs = null;
					try {
					pstmt.setInt(1, vchFunction.getVouchertype().getVchtypeid());
					pstmt.setInt(2, vchFunction.getOperattype());
					pstmt.setInt(3, vchFunction.getFunctionid());
					rs = pstmt.executeQuery();
					// The callback signals through a string: "true" when a row exists and ""
					// otherwise.
					String functionName  = "";
					if(rs.next()){
						functionName = "true";
					}
					return functionName;
					} finally {
						if (rs != null) rs.close();
						pstmt.close();
					}
				}			
			});
			
			if(exitFunction.equalsIgnoreCase("true")){
				return true;
			}
			return false;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	/**
	 * Throws AppException when no row has the function's id. That exception is caught by the
	 * Throwable handler and rethrown as-is.
	 */
	public void checkFunctionIsExist(final VchFunctionDTO func)throws AppException{
		try {
			String existFunction = (String)execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
					String sql = "SELECT name FROM t_pafunction WHERE functionid=?";
					Connection conn = session.connection();
					PreparedStatement pstmt = conn.prepareStatement(sql);
					ResultSet rs = null;
					try {
					pstmt.setInt(1, func.getFunctionid());
					rs = pstmt.executeQuery();
					String existFunc  = "";
					if(rs.next()){
						existFunc = "true";
					}
					return existFunc;
					} finally {
						if (rs != null) rs.close();
						pstmt.close();
					}
				}			
			});
			
			if(!existFunction.equals("true")){
				throw new AppException("0","功能"+func.getName()+"已被删除,请刷新缓存或与管理员联系!","");
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		
	}

	/**
	 * 不声明受检异常地重新抛出任意异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates unwrapped even
		// if it is checked. The declared return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
