/*
 * Reads task and task-classification rows with fixed SQL through the inherited JdbcTemplate.
 * queryForList turns each row into a map from column name to value.
 */
package gov.calridor.fasp.ifmis.datacommon.tasklog.dao;

import gov.calridor.fasp.ifmis.struts.dao.BaseDAO;

import java.util.List;

public class DCTaskLogDAO extends BaseDAO 
	{
		public List findTaskLogForMap()
		{	
			String sql = "select itemid,taskname,superitemid,tasktypeid from T_DCTASK order by itemid";
			return getJdbcTemplate().queryForList(sql);
		}
		
		public List findTaskClassForMap()
		{
			// Aliasing name to taskname gives classification rows the same label key as task rows,
			// so the service can merge both lists.
			String sql = "select itemid, name taskname from T_DCTASKCLASSIFICATION order by itemid";
			return getJdbcTemplate().queryForList(sql);
		}
		
		
		public List queryTaskLog(String itemid)
		{	
			// The id is bound as a parameter, so an unknown id yields an empty list.
			String sql = "select itemid,taskname,superitemid from T_DCTASK where itemid = ? order by itemid";
			return getJdbcTemplate().queryForList(sql,new Object[] { itemid });
		}	
	}
