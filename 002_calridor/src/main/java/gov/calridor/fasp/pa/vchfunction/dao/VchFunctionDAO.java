/*
 * Persists voucher functions and operation types through Hibernate, and keeps two lazily built
 * maps in the cache from getCache(). One map holds every VchFunctionDTO keyed by the decimal
 * string of its function id; the other holds every OperatTypeDTO keyed by its operation type.
 * Lookups by id or voucher type read the function map, loading it when it is missing or empty, and
 * every write or delete of functions clears and reloads it. The query-string search,
 * findOperateByType and the two existence checks go to the database instead. Loading and reloading
 * are synchronized on the instance.
 */
package gov.calridor.fasp.pa.vchfunction.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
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

public class VchFunctionDAO extends CommonHibernateDAOSupport implements
		IVchFunctionDAO {
	/**
	 * Cache keys under which the function map and the operation type map are stored.
	 */
	private final String PA_FUNCTION_MAP = "VchFunctionDTO.Map";
	private final String PA_OPERATE_MAP = "OperattypeDTO.Map";

	/**
	 * Does nothing if a non-empty map is already cached. If the table yields no rows it returns
	 * without caching anything, so each later read runs the query again. Keys are
	 * String.valueOf(functionid), so id 42 is stored under "42", which the lookups must match.
	 */
	private synchronized void loadAllPAFunction() {
		Map hmFunctionDTO = (Map) this.getCache().get(PA_FUNCTION_MAP);
		if (hmFunctionDTO == null || hmFunctionDTO.isEmpty()) {
			List functionDTOs = this.find("from VchFunctionDTO");

			if (functionDTOs == null || functionDTOs.isEmpty())
				return;

			hmFunctionDTO = new HashMap();
			Iterator it = functionDTOs.iterator();
			while (it.hasNext()) {
				VchFunctionDTO functionDTO = (VchFunctionDTO) it.next();
				hmFunctionDTO.put(new StringBuffer(String.valueOf(functionDTO
						.getFunctionid())).toString(), functionDTO);
			}

			this.getCache().put(PA_FUNCTION_MAP, hmFunctionDTO);
		}
	}
	
	private synchronized void updatePAFunctionCache() {
		// Putting null first forces loadAllPAFunction past its non-empty check so it queries
		// again. If the table is now empty, the key stays null.
		this.getCache().put(PA_FUNCTION_MAP, null);
		loadAllPAFunction();
	}

	private synchronized void loadAllPaOperteType() {
		// Same lazy load for operation types, keyed by operation type, so type 5 is stored under
		// "5".
		Map hmOperateType = (Map) this.getCache().get(PA_OPERATE_MAP);
		if (hmOperateType == null || hmOperateType.isEmpty()) {
			List operateTypeDTOs = this.find("from OperatTypeDTO");

			if (operateTypeDTOs == null || operateTypeDTOs.isEmpty())
				return;

			hmOperateType = new HashMap();
			Iterator it = operateTypeDTOs.iterator();
			while (it.hasNext()) {
				OperatTypeDTO element = (OperatTypeDTO) it.next();
				hmOperateType.put(new StringBuffer(String.valueOf(element
						.getOperattype())).toString(), element);
			}

			this.getCache().put(PA_OPERATE_MAP, hmOperateType);
		}
	}

	public VchFunctionDAO() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp.pa.vchfunction.dao.IVchFunctionDAO#findFunctionList(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO)
	 */
	public List findFunctionList(VoucherTypeDTO vouchertype) {	
		// Reads the cached map, loading it once if it is missing, then keeps the functions whose
		// voucher type id equals the argument's. The order follows the HashMap and is not sorted.
		// An empty list comes back when nothing could be cached.
		Map hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null || hmPAFunction.isEmpty()){
			loadAllPAFunction();
			hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		}
		if(hmPAFunction != null && !hmPAFunction.isEmpty()){
			List functionDTOs = new ArrayList();
			Iterator it = hmPAFunction.keySet().iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				VchFunctionDTO functionDTO = (VchFunctionDTO)hmPAFunction.get(key);

				if (functionDTO.getVouchertype().getVchtypeid()== vouchertype.getVchtypeid())
					functionDTOs.add(functionDTO);
			}
			return functionDTOs;
		}else{
			return new ArrayList();
		}
	}

	public List findFunctionList(int vchtypeid) {
		// Same filter as the DTO overload, comparing against the bare id.
		Map hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null || hmPAFunction.isEmpty()){
			loadAllPAFunction();
			hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		}
		if(hmPAFunction != null && !hmPAFunction.isEmpty()){
			List functionDTOs = new ArrayList();
			Iterator it = hmPAFunction.keySet().iterator();
			while(it.hasNext()){
				String key = (String) it.next();
				VchFunctionDTO functionDTO = (VchFunctionDTO)hmPAFunction.get(key);

				if (functionDTO.getVouchertype().getVchtypeid()== vchtypeid)
					functionDTOs.add(functionDTO);
			}
			return functionDTOs;
		}else{
			return new ArrayList();
		}
	}

	public List createFunctions(List functionlist) {
		// The whole function cache is rebuilt from the database after saving rather than patched
		// entry by entry.
		saveOrUpdateAll(functionlist);
		updatePAFunctionCache();
		return functionlist;
	}

	public VchFunctionDTO findFunction(int functionid) {
		Map hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null || hmPAFunction.isEmpty()){
			loadAllPAFunction();
			hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		}
		if(hmPAFunction != null && !hmPAFunction.isEmpty()){
			// An id that is not cached gives null, but an empty new VchFunctionDTO comes back when
			// no functions are cached at all.
			return (VchFunctionDTO)hmPAFunction.get(String.valueOf(functionid));
		}else{
			return new VchFunctionDTO();
		}
	}

	public List saveAll(List functionlist) {
		getHibernateTemplate().saveOrUpdateAll(functionlist);
		// Like createFunctions, the cache is rebuilt after the save so id and voucher type lookups
		// reflect it.
		updatePAFunctionCache();
		return functionlist;
	}

	public List updateFunctions(List functionlist) {
		getHibernateTemplate().saveOrUpdateAll(functionlist);
		updatePAFunctionCache();
		return functionlist;
	}

	public void deleteFunctions(List functionlist) {
		// deleteAll removes the objects held in the list, and the rebuild then drops them from the
		// cached map.
		getHibernateTemplate().deleteAll(functionlist);
		updatePAFunctionCache();
	}

	public void deleteFuntionsByVid(int vchtypeid) {
		// Deletes every function whose vchtypeid matches, through an HQL string built from the id.
		// The rebuild after it keeps cached lookups from returning the removed rows.
		getHibernateTemplate()
				.delete(
						new StringBuffer("from VchFunctionDTO where vchtypeid=")
								.append(vchtypeid).toString());
		updatePAFunctionCache();
	}

	public List findFunctionList() {
		Map hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		if(hmPAFunction == null || hmPAFunction.isEmpty()){
			loadAllPAFunction();
			hmPAFunction = (Map) this.getCache().get(PA_FUNCTION_MAP);
		}
		if(hmPAFunction != null && !hmPAFunction.isEmpty()){
			// Copies the values so callers can change the list without touching the map; the
			// elements are still the cached DTOs.
			return new ArrayList(hmPAFunction.values());
		}else{
			return new ArrayList();
		}
	}

	public List findFunctionList(String query) {
		return getHibernateTemplate().find(
				new StringBuffer("from VchFunctionDTO where ").append(query).toString());
	}

	public List findAllOperattype() {
		// Nothing in this class clears the operation type map, so once loaded it is served as it
		// stands.
		Map hmOperateTypeDTO = (Map) this.getCache().get(PA_OPERATE_MAP);
		if (hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
			loadAllPaOperteType();
			hmOperateTypeDTO = (Map) this.getCache().get(PA_OPERATE_MAP);
		}
		if (hmOperateTypeDTO != null && !hmOperateTypeDTO.isEmpty()) {
			return new ArrayList(hmOperateTypeDTO.values());
		} else {
			return new ArrayList();
		}
	}

	public OperatTypeDTO findOperattype(int operattype) {
		Map hmOperateTypeDTO = (Map) this.getCache().get(PA_OPERATE_MAP);
		if (hmOperateTypeDTO == null || hmOperateTypeDTO.isEmpty()) {
			loadAllPaOperteType();
			hmOperateTypeDTO = (Map) this.getCache().get(PA_OPERATE_MAP);
		}
		if (hmOperateTypeDTO != null && !hmOperateTypeDTO.isEmpty()) {
			// An unknown operation type gives null, while an empty new OperatTypeDTO comes back
			// only when no types are cached.
			return (OperatTypeDTO) hmOperateTypeDTO.get(String
					.valueOf(operattype));
		} else {
			return new OperatTypeDTO();
		}
	}

	public List findOperateByType(final int type) {

		// Runs JDBC on the session's connection and maps each t_paoperattype row with the given
		// type into a new OperatTypeDTO. The results are not cached. The statement is closed in
		// finally, while the connection belongs to the session and is left open.
		return (List) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT * FROM t_paoperattype WHERE type=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				try {
				pstmt.setInt(1, type);			
				
				ResultSet rs = pstmt.executeQuery();	
				List operateTypes= new ArrayList();
				while(rs.next()) {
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
					pstmt.close();
				}
			}
		});		
	}
	
	public boolean checkFunctionOperateIsExist(final VchFunctionDTO  vchFunction) throws AppException {

		// The callback returns "true" when any row shares the voucher type id and operation type,
		// and an empty string otherwise; the test below turns that into a boolean. getOperattype
		// is unboxed for setInt, so callers must pass a non-null operation type, as the BO does.
		String exitFunction = (String) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT name FROM t_pafunction WHERE vchtypeid=? AND operattype=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				try {
				pstmt.setInt(1, vchFunction.getVouchertype().getVchtypeid());
				pstmt.setInt(2, vchFunction.getOperattype());
				
				ResultSet rs = pstmt.executeQuery();	
				
				String functionName="";
				if(rs.next()) {
					functionName= "true";
				}
							
				return functionName;
				} finally {
					pstmt.close();
				}
			}
		});
		if(exitFunction.equalsIgnoreCase("true"))
		return true	;
		else 
			return false;
		
	}
	public void checkFunctionIsExist(final VchFunctionDTO  func) throws AppException {

		// Looks the function up by id in the table rather than the cache, so a row deleted
		// elsewhere is caught even while the cache still holds it. A missing row throws
		// AppException asking the user to refresh.
		String existFunction = (String) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				String sql = "SELECT name FROM t_pafunction WHERE functionid=?";
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql);
				try {
				pstmt.setInt(1, func.getFunctionid());		
				
				ResultSet rs = pstmt.executeQuery();	
				
				String existFunc="";
				if(rs.next()) {
					existFunc = "true";
				}
							
				return existFunc;
				} finally {
					pstmt.close();
				}
			}
		});
		if(!existFunction.equals("true"))
			throw new AppException("0","功能"+func.getName()+"已被删除,请刷新缓存或与管理员联系!","");
		
	}

}
