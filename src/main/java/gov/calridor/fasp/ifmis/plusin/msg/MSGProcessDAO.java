/*
 * Reads and deletes rows of t_plus_msgremind and looks up a user's phone rows in
 * t_portalsmscontrol, all through VouDAO's inherited query methods. Each row class is loaded by
 * name the first time a query needs it and is then reused from a static field. getSmsremindList
 * filters in two stages: the SQL matches the voucher type and operation type, then Java keeps only
 * rows whose workflow status fits.
 */
package gov.calridor.fasp.ifmis.plusin.msg;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将消息处理理单据进行 DAO访问
 */
public class MSGProcessDAO extends VouDAO
{
	static Class msgProcessDAOClass;

	/**
	 * If the class cannot be found, loadClass throws NoClassDefFoundError, so class initialization
	 * fails.
	 */
	private static Log log = LogFactory.getLog((msgProcessDAOClass == null)?(msgProcessDAOClass = loadClass("gov.calridor.fasp.ifmis.plusin.msg.MSGProcessDAO")):msgProcessDAOClass);

	static Class msgProcessDTOClass;

	static Class collectingUserInfoDTOClass;

	/**
	 * 通过单据类型、操作类型和状态查询短信提醒配置
	 */
	   public  List getSmsremindList(int vchtypeid,int operattype,String wfstatus){
	       String sql = "select *  from t_plus_msgremind t where t.vchtypeid= ? and t.operattype= ? ";
	       ArrayList params = new ArrayList();
	       // The int arguments are bound as strings, so 5 becomes "5".
	       params.add(0,vchtypeid+"");
	       params.add(1,operattype+"");
	       List result = super.executeQuery(sql,params,(msgProcessDTOClass == null)?(msgProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.msg.MSGProcessDTO")):msgProcessDTOClass);
	       List finalres = new ArrayList();
	       // The method returns a new list, so a query with no rows gives an empty list rather
	       // than null.
	       if (result.size() > 0){
	    	   for (int j = 0; j < result.size(); j++){
	    		   MSGProcessDTO msgdto = (MSGProcessDTO)result.get(j);
	    		   // A row with a null wfstatus1 matches every status. For stored statuses null,
	    		   // "2" and "3" and an argument of "2", the first two rows are kept. A null
	    		   // argument keeps only the null-status rows.
	    		   if ((msgdto.getWfstatus1() == null)||((msgdto.getWfstatus1() != null)&&msgdto.getWfstatus1().equals(wfstatus))){
	    			   finalres.add(msgdto);
	    		   }
	    	   }
	       }
	       return finalres;
	   }
	   
	   public List getSmsphoneByRuleUser(String user){
		   // Only rows with state 1 for this user are returned, mapped into CollectingUserInfoDTO
		   // from the portal package.
		   String sql = "select mphone,state from t_portalsmscontrol t where state = 1 and  t.userid = ?";
		   ArrayList params = new ArrayList();
	       params.add(0,user+"");
	       return super.executeQuery(sql,params,(collectingUserInfoDTOClass == null)?(collectingUserInfoDTOClass = loadClass("gov.calridor.fasp.ifmis.portal.portlets.ahSMSplatform.CollectingUserInfoDTO")):collectingUserInfoDTOClass);
	   }
   /**
	 * 通过sql取数
	 */
   public  List findListBysql(String sql){
    // The caller's SQL runs with no bind parameters, so any values must already be in the text.
    return super.executeQuery(sql,null);
    }
	/**
	 * 查询
	 */
   public  List findAll(){
	   String sql = "select * from t_plus_msgremind t order by t.itemid asc ";
	   ArrayList params = new ArrayList();
	   return super.executeQuery(sql,params,(msgProcessDTOClass == null)?(msgProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.msg.MSGProcessDTO")):msgProcessDTOClass);
    }

	/**
	 * 查询单条记录
	 */
	public MSGProcessDTO getMSGProcess(String itemid){
		String sql = "select * from t_plus_msgremind t where t.itemid= ?  ";
		   ArrayList params = new ArrayList();
		   params.add(itemid);
		   List result = super.executeQuery(sql,params,(msgProcessDTOClass == null)?(msgProcessDTOClass = loadClass("gov.calridor.fasp.ifmis.plusin.msg.MSGProcessDTO")):msgProcessDTOClass);
		   // Returns the first matching row, or null when no row has this itemid.
		   if(result.size()>0){
			   return (MSGProcessDTO)result.get(0);
		   }
		return null;
	}
	
	
	/**
	 * 删除
	 */
	public  void deleteMSGProcess(String billid){
	    ArrayList params = new ArrayList();
	    params.add(billid);
	    // billid is bound as the itemid of the row to delete.
	    executeUpdate("delete t_plus_msgremind t where t.itemid= ?",params);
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
