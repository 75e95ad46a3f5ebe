/*
 * Looks up payment-monitor rules and the per-rule column lists ("main and detail same" fields and
 * "check null" fields), keeping each of the three lists in the inherited cache under its own key.
 * Each list has a get method that loads on a cache miss and a refresh method that rereads the
 * whole table from the database and replaces the cached entry. The public finders scan the cached
 * list linearly and reload it when a lookup comes up empty. findMonDTO can also read a single rule
 * by key through executeQuery, a native JDBC query run inside a Hibernate callback.
 */
package gov.calridor.fasp.ifmis.bcommon.common.monitor;

import gov.calridor.fasp.ifmis.bcommon.system.importmod.format.dao.IndiHibernateVouDAO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate.HibernateCallback;

/**
 * @func 描述了对付款监督表的操作。
 */
public class MonitortDAO extends IndiHibernateVouDAO {
	private static Log log = LogFactory.getLog(MonitortDAO.class);
	/**
	 * Keys into the cache returned by getCache(); each key is written only by its matching refresh
	 * method, which always stores an ArrayList.
	 */
	private static final String MONITOR_RULE_CACHE = "MONITOR_RULE_CACHE";
	private static final String MONITOR_MAINANDDETAILSAME_CACHE = "MONITOR_MAINANDDETAILSAME_CACHE";
	private static final String MONITOR_CHECKNULL_CACHE = "MONITOR_CHECKNULL_CACHE";
	
	/**
	 * <b>用途 ：获取Rule缓存</b>
	 * 
	 * @return List
	 * 
	 */
	private List getScopeRuleCache() {
		// The cast relies on the value under this key being the ArrayList put there by
		// refreshCache; a missing entry loads the rules on first use.
		ArrayList list = (ArrayList) getCache().get(MONITOR_RULE_CACHE);
		if (list == null) {
			return refreshCache();
		} else {
			return list;
		}
	}
	private List refreshCache() {
		// Copying into a new ArrayList matters because getScopeRuleCache casts the cached value to
		// ArrayList, while findAllNoCache returns only a List.
		ArrayList list = new ArrayList();
		List allList = findAllNoCache();
		list.addAll(allList);
		getCache().put(MONITOR_RULE_CACHE, list);
		return list;
	}
	/**
	 * <b>用途：根据billid取付款监督规则，缓存中没有时从数据库查询并刷新缓存。</b>
	 *
	 * 
	 * @param billid 规则主键。
	 * @return 付款监督规则。
	 */
	public MonitorDTO findMonDTO(int billid){
		
		MonitorDTO mainVou = new MonitorDTO();
		
		List list =  getScopeRuleCache();
		// The first cached rule whose billid equals the argument wins.
		for (Iterator it = list.iterator();it.hasNext();) {
			MonitorDTO dto = (MonitorDTO) it.next();
			if(dto.getBillid()==billid){
				mainVou = dto;
				break;
			}
			
		}
		// With no cached match, mainVou is still the freshly built DTO, so a null or zero billid
		// counts as a miss and the rule is read by key from the database.
		if((null==mainVou) || (mainVou.getBillid()==0)){
			mainVou = new MonitorDTO();
			String mainSql = "select * from (select a.*,b.promethod from T_PAYMONITORPROC a,T_PAYMONITORTYPE b where a.protypeid = b.billid) where billid=:billid";
			List mainParams = new ArrayList();
			mainParams.add(new Integer(billid));
			List mainList = executeQuery(mainSql,mainParams,MonitorDTO.class);
			if((mainList!=null)&&(mainList.size()>0)){
				mainVou = (MonitorDTO)mainList.get(0);
			}
			// The cache is rebuilt after the direct read so that later lookups see the current
			// rules; if the database has no such row, the empty DTO is returned, never null.
			refreshCache();

			
		}
		
		return mainVou;
	}
	/**
	 * 根据vchtypeid取后台类方法和相关信息。
	 *@param vchtypeid
	 * @return 该凭证类型对应的付款监督规则列表。
	 */
	public List findMonDTOByVchtypeid(int vchtypeid){
		List returnlist = new ArrayList();
		MonitorDTO mainVou = new MonitorDTO();
		
		List list =  getScopeRuleCache();
		for (Iterator it = list.iterator();it.hasNext();) {
			mainVou = (MonitorDTO) it.next();
			if(mainVou.getVchtypeid()==vchtypeid){
				returnlist.add(mainVou);
			}
			
		}
		// A reload happens only when the cached list is completely empty; for example, with rules
		// for voucher types 1 and 2 cached, asking for type 3 returns an empty list without
		// touching the database.
		if (list.isEmpty()) {
			refreshCache();
			list =  getScopeRuleCache();
			for (Iterator it = list.iterator();it.hasNext();) {
				mainVou = (MonitorDTO) it.next();
				if(mainVou.getVchtypeid()==vchtypeid){
					returnlist.add(mainVou);
				}
				
			}
		}
		
		return returnlist;
	}
	

	/**
	 * <b>用途：查询所有的付款监督策略定义信息列表。</b>
	 * @param 无查询条件。
	 * @return 符合查询条件的付款监督策略定义信息列表。
	 */
	public List findAll(){
		
		
		return getScopeRuleCache();
	}
	private List findAllNoCache(){
		
		// The join is passed as a derived table so that every rule carries its type's promethod,
		// which the interceptor later calls by name.
		String itemSql = "(select a.*,b.promethod from T_PAYMONITORPROC a,T_PAYMONITORTYPE b where a.protypeid = b.billid)";
		
		PaginationDTO page = new PaginationDTO();
	    page.setAllflag(1);
		page = super.findPageBySql(null, null, page,itemSql, "billid ",MonitorDTO.class);
		List mainList = page.getResult();
		// A null page result becomes an empty list, so the caches never hold null.
		if(mainList==null){
			mainList = new ArrayList();				
		}
		
		return mainList;
	}
	/**
	 * <b>用途：查询所有的付款监督策略定义信息定义表里的主表数据在明细里一致。</b>
	 * @param 无查询条件。
	 */
	private List findAllMainAndDetailSame(){
		
		String tablename = "t_paymonitorMainAndDetailSame";
		
		PaginationDTO page = new PaginationDTO();
	    page.setAllflag(1);
		page = super.findPageBySql(null, null, page,tablename, "billid ",ColumnNameDTO.class);
		List mainList = page.getResult();
		if(mainList==null){
			mainList = new ArrayList();				
		}
		
		return mainList;
	}
	/**
	 * <b>用途：查询指定监督规则要求主表数据在明细里一致的字段。</b>
	 * @param id 监督规则id。
	 * @return 字段名集合。
	 */
	public HashMap findMainAndDetailSameDTOByprocid(int id){
		// Column names are stored as both key and value, so the map acts as a set; two rows for
		// procid 7 with column "amt" give one entry.
		HashMap returnMap = new HashMap();
		ColumnNameDTO mainVou = new ColumnNameDTO();
		
		List list =  getMainAndDetailSameDTOCache();
		for (Iterator it = list.iterator();it.hasNext();) {
			mainVou = (ColumnNameDTO) it.next();
			if(mainVou.getProcid()==id){
				returnMap.put(mainVou.getColumn_name(),mainVou.getColumn_name());
			}
			
		}
		// Unlike the rule lookup, this reloads whenever this id has no columns, so a rule with no
		// configured fields rereads the table on every call.
		if (returnMap.isEmpty()) {
			refreshMainAndDetailSameDTOCache();
			list =  getMainAndDetailSameDTOCache();
			for (Iterator it = list.iterator();it.hasNext();) {
				mainVou = (ColumnNameDTO) it.next();
				if(mainVou.getProcid()==id){
					returnMap.put(mainVou.getColumn_name(),mainVou.getColumn_name());
				}
				
			}
		}
		
		return returnMap;
	}
	
	/**
	 * @return Returns the main-and-detail-same cache.
	 */
	private List getMainAndDetailSameDTOCache() {
		ArrayList list = (ArrayList) getCache().get(MONITOR_MAINANDDETAILSAME_CACHE);
		if (list == null) {
			return refreshMainAndDetailSameDTOCache();
		} else {
			return list;
		}
	}
	private List refreshMainAndDetailSameDTOCache() {
		ArrayList list = new ArrayList();
		List allList = findAllMainAndDetailSame();
		list.addAll(allList);
		getCache().put(MONITOR_MAINANDDETAILSAME_CACHE, list);
		return list;
	}
	
	/**
	 * <b>用途：查询所有的付款监督策略定义信息定义检查字段值为空。</b>
	 * @param 无查询条件。
	 */
	private List findAllCheckNull(){
		
		String tablename = "t_paymonitorCheckNull";
		
		PaginationDTO page = new PaginationDTO();
	    page.setAllflag(1);
		page = super.findPageBySql(null, null, page,tablename, "billid ",ColumnNameDTO.class);
		List mainList = page.getResult();
		if(mainList==null){
			mainList = new ArrayList();				
		}
		
		return mainList;
	}
	/**
	 * <b>用途：查询指定监督规则需要检查是否为空的字段。</b>
	 * @param id 监督规则id。
	 * @return 字段名集合。
	 */
	public HashMap findCheckNullByprocid(int id){
		// Works the same way as findMainAndDetailSameDTOByprocid, but over the check-null list and
		// its own cache key.
		HashMap returnMap = new HashMap();
		ColumnNameDTO mainVou = new ColumnNameDTO();
		
		List list =  getCheckNullCache();
		for (Iterator it = list.iterator();it.hasNext();) {
			mainVou = (ColumnNameDTO) it.next();
			if(mainVou.getProcid()==id){
				returnMap.put(mainVou.getColumn_name(),mainVou.getColumn_name());
			}
			
		}
		if (returnMap.isEmpty()) {
			refreshCheckNullCache();
			list =  getCheckNullCache();
			for (Iterator it = list.iterator();it.hasNext();) {
				mainVou = (ColumnNameDTO) it.next();
				if(mainVou.getProcid()==id){
					returnMap.put(mainVou.getColumn_name(),mainVou.getColumn_name());
				}
				
			}
		}
		
		return returnMap;
	}
	
	/**
	 * @return Returns the check-null cache.
	 */
	private List getCheckNullCache() {
		ArrayList list = (ArrayList) getCache().get(MONITOR_CHECKNULL_CACHE);
		if (list == null) {
			return refreshCheckNullCache();
		} else {
			return list;
		}
	}
	private List refreshCheckNullCache() {
		ArrayList list = new ArrayList();
		List allList = findAllCheckNull();
		list.addAll(allList);
		getCache().put(MONITOR_CHECKNULL_CACHE, list);
		return list;
	}
	
	/**
	 * The SQL first goes through SQLParser.appendUserPrefix, parameters are bound by putParams in
	 * list order, and each row is mapped onto a new dtoClass instance by getObjByReS.
	 */
	private List executeQuery(String sql,final List params,final Class dtoClass) {
        try {
			return executeFind(new HibernateCallback() {
			    public Object doInHibernate(Session session) throws HibernateException, SQLException {
			        Connection conn = session.connection();
			        PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
			        
			        putParams(ps, params);
			        
			        ResultSet rs = ps.executeQuery();
			        List result = new ArrayList();
			        while(rs.next()) {
			            result.add(getObjByReS(rs, createInstance(dtoClass)));
			        }
			        rs.close();
			        ps.close();
			        return result;
			    }
			});
		} catch (Throwable e) {
			// Whatever executeFind throws, checked or not, is rethrown unchanged; the throw
			// keyword only satisfies the compiler, since sneakyThrow never returns normally.
			throw sneakyThrow(e);
		}
    }
	
	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
