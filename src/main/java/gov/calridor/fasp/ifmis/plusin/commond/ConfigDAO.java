/*
 * Loads the plugin configuration rows of T_PLUSINCONFIG into the inherited cache under one key and
 * checks whether a voucher row satisfies a custom where-clause fragment; the plugin interceptor
 * uses both to choose which plugins run.
 */
package gov.calridor.fasp.ifmis.plusin.commond;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通用插件收集拦截的DAO
 */
public class ConfigDAO extends VouDAO {
	private static Log log = LogFactory.getLog(ConfigDAO.class);
	private static final String PLUSIN_RULE_CACHE = "PLUSIN_RULE_CACHE";

	
	
	/**
	 * On a cache miss the table is reloaded and cached, so later calls reuse the stored list while
	 * the entry remains.
	 */
	public List findConfig() {
		List list =   (ArrayList)getCache().get(PLUSIN_RULE_CACHE);
		if(list ==null){
			return refreshCache();
		}
		return list;
	}
	
	private List refreshCache(){
		List list =  new ArrayList();
		String sql ="select * from T_PLUSINCONFIG";
		list = super.findClassDatas(sql, ConfigDTO.class);
		
		getCache().put(PLUSIN_RULE_CACHE, list);
		return list;
	}
	/**自定义条件查找List集合
	 * @param vchtypeid  凭证类型ID
	 * @param tablename  凭证式样表名
	 * @param filtersql  自定义sql Where 之后的 条件
	 * @return
	 */
	public List getListByfiltersql(String vchtypeid, String tablename,
			String filtersql) {
		// A null or empty filter becomes "1= 1", which leaves only the vchtypeid test.
		if (filtersql == null || (filtersql != null && filtersql.equals(""))) {
			filtersql = " 1= 1";
		}
		String sql = new StringBuffer().append("select 1 from ").append(tablename).append(" where vchtypeid = ").append(vchtypeid).append(" and  ").append(filtersql).toString();
		List result = new ArrayList();
		try{
			// A failing query is only logged and the empty list is returned, so callers read it as
			// no match.
			result = super.executeQuery(sql,null,ConfigDTO.class);
		}catch(Exception e) {
			log.info("找不到对应的记录。");
		}
		return result;
	}
}
