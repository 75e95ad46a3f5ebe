/*
 * Queries and deletes rows of t_plus_taskremind and maps them to row objects whose classes are
 * loaded by name on first use and then kept in static fields. findMessageConfig reloads a fixed
 * column list on every call and stores the result in the inherited cache under
 * PLUSIN_TRMESSAGE_CACHE. The other lookups go straight to the database through VouDAO's
 * executeQuery.
 */
package gov.calridor.fasp.ifmis.plusin.taskremind;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将任务提醒单据进行 DAO访问
 */
public class TRProcessDAO extends VouDAO
{
	static Class trProcessDAOClass;

	private static Log log = LogFactory.getLog((trProcessDAOClass == null)?(trProcessDAOClass = loadClass("gov.calridor.fasp.ifmis.plusin.taskremind.TRProcessDAO")):trProcessDAOClass);

	/**
	 * The key under which refreshCache stores the configuration list.
	 */
	private static final String PLUSIN_TRMESSAGE_CACHE ="PLUSIN_TRMESSAGE_CACHE";

	static Class trProcessDTOClass;

	static Class msgProcessDTOClass;

	/**
	 * 通过单据类型查询任务提醒配置
	 */
	   public  List getTaskremindList(int vchtypeid){
        String sql = "select *  from t_plus_taskremind t where t.vchtypeid= ?";
        ArrayList params = new ArrayList();
        // The int type id is bound as a string, so 12 becomes "12".
        params.add(0,vchtypeid+"");
        return super.executeQuery(sql,params,(trProcessDTOClass == null)?(trProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.taskremind.TRProcessDTO")):trProcessDTOClass);
    }

	   /**
		 * 获取提醒配置
		 */
		public List findMessageConfig(){
			ArrayList list = (ArrayList)getCache().get(PLUSIN_TRMESSAGE_CACHE);
			// Every call reloads from the database through refreshCache, which also replaces the
			// cached entry.
			return refreshCache();
		}
		private List refreshCache(){
			List list = new ArrayList();
			// Only seven columns are selected, so tovchtypeid stays null in these DTOs.
			String sql = "select t.itemid,t.vchtypeid,t.organtype,t.mianmenuid,t.remark,t.content,t.system from t_plus_taskremind t ";
			list = super.findClassDatas(sql, (trProcessDTOClass == null)?(trProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.taskremind.TRProcessDTO")):trProcessDTOClass);
			// The put overwrites any earlier list stored under this key.
			getCache().put(PLUSIN_TRMESSAGE_CACHE,list);
			return list;
		}
	  /**
	 * 通过sql取数
	 */
   public  List findListBysql(String sql){
    return super.executeQuery(sql,null);
    }
	/**
	 * 查询
	 */
   public  List findAll(){
	   String sql = "select * from t_plus_taskremind t order by t.itemid asc ";
	   ArrayList params = new ArrayList();
	   // Rows are mapped to MSGProcessDTO here, so callers of findAll receive MSGProcessDTO
	   // objects.
	   return super.executeQuery(sql,params,(msgProcessDTOClass == null)?(msgProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.msg.MSGProcessDTO")):msgProcessDTOClass);
    }

	/**
	 * 查询单条记录
	 */
	public TRProcessDTO getTRProcess(String itemid){
		String sql = "select * from t_plus_taskremind t where t.itemid= ?  ";
		   ArrayList params = new ArrayList();
		   params.add(itemid);
		   List result = super.executeQuery(sql,params,(trProcessDTOClass == null)?(trProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.taskremind.TRProcessDTO")):trProcessDTOClass);
		   // Returns the first matching row, or null when none exists.
		   if(result.size()>0){
			   return (TRProcessDTO)result.get(0);
		   }
		return null;
	}


	/**
	 * 删除
	 */
	public  void deleteTRProcess(String billid){
	    ArrayList params = new ArrayList();
	    params.add(billid);
	    // billid is bound as the itemid of the row to remove.
	    executeUpdate("delete t_plus_taskremind t where t.itemid= ?",params);
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
