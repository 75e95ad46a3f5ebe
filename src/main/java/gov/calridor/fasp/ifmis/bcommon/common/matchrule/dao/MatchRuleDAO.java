/*
 * Stores match rules as a main row plus detail rows in a sub table linked by mainid. Reads page
 * the main rows by a caller's condition, fetch all their detail rows in one ordered query, group
 * them by mainid into a map and attach each group to its main DTO. Inserts take new ids from a
 * sequence per table and give each detail its main's id. Edits update the main row, then delete
 * and reinsert its details, and deletes remove details before mains. The two DTO Class objects are
 * loaded on first use and cached in static fields.
 */
package gov.calridor.fasp.ifmis.bcommon.common.matchrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class MatchRuleDAO extends VouDAO{
	
	/**
	 * Filled by loadClass the first time a page of mains or details is mapped, then reused.
	 */
	static Class matchMainDtoClass;
	static Class matchSubDtoClass;
	

	/**
	 * The main's itemid is drawn from the sequence before it is inserted, so every detail can
	 * carry it as mainid. The same list is returned with the new ids set on its DTOs.
	 */
	public List saveData(List saveList)throws AppException
	{
		for(int i=0;i<saveList.size();i++)
		{
			MatchMainDTO mdt = (MatchMainDTO)saveList.get(i);
			mdt.setItemid(getSequence(MatchMainDTO.TABLE_NAME));
			// The table name is set on the DTO before it becomes the map passed to insertData.
			mdt.setTableName(MatchMainDTO.TABLE_NAME);
			HashMap hmVou = DTOUtil.Object2HashMap(mdt);
			super.insertData(hmVou);
			List parameters = mdt.getDetails();
			int loopK = parameters.size();
			for(int j=0;j<loopK;j++)
			{
				MatchSubDTO sub = (MatchSubDTO)parameters.get(j);
				sub.setTableName(MatchMainDTO.SUB_TABLE_NAME);
				sub.setItemid(getSequence(MatchMainDTO.SUB_TABLE_NAME));
				sub.setMainid(new Integer(mdt.getItemid()));
				HashMap subHm = DTOUtil.Object2HashMap(sub);
				super.insertData(subHm);
				parameters.set(j, sub);
			}
			mdt.setDetails(parameters);
			saveList.set(i, mdt);
		}
		return saveList;   
	}
	
	public List getDateByVchtypeid(int vchtypeid)
	{
		List rstList = new ArrayList();
		// vchtypeid is an int, so only a number can be joined into this SQL.
		String sql = new StringBuffer().append("select * from  ").append(MatchMainDTO.TABLE_NAME).append(" t where t.vchtypeid=").append(vchtypeid).toString();
		rstList = executeQuery(sql, null);
		return rstList;
	}
	
	/**
	 * SneakyThrows lets checked exceptions from these calls escape without a throws clause.
	 */
	@SneakyThrows
	public PaginationDTO findVchSubPage(String query,PaginationDTO page){
		// The caller's condition filters a subquery over the whole main table.
		page = super.findPageBySql(null,query, page, 
				new StringBuffer().append("(select t.* from ").append(MatchMainDTO.TABLE_NAME).append("  t  ) ").toString(), 
				"itemid",
				matchMainDtoClass == null ? (matchMainDtoClass = loadClass("gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO")) : matchMainDtoClass);
		List mainList = page.getResult();
		// With no mains there are no details to fetch, so the page is returned as it is.
		if(null==mainList||0==mainList.size()){
			return page;
		}
		// Builds a condition matching every detail whose mainid is one of this page's itemids.
		final String payvchid = getVchIdList(mainList);
		
		List subList = executeFind(new ConnectionCallback(){
                  public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
                	  // Ordering by mainid is required because GetDataRsToSubDTO groups
                	  // consecutive rows. A rule's rows that were not consecutive would be split,
                	  // and the later group would overwrite the earlier one under the same key.
                	  String querySql = new StringBuffer().append("select  t.* from ").append(MatchMainDTO.SUB_TABLE_NAME).append("  t where ").append(payvchid).append(" order by t.mainid, t.itemid ").toString();
                	  PreparedStatement queryPs = conn.prepareStatement(querySql);
                      ResultSet rs = queryPs.executeQuery() ;
                      List result = new ArrayList();
                      HashMap hm = GetDataRsToSubDTO(rs);
                      // The grouped map is wrapped as the only element of the result list, which
                      // combListbyL reads back at index 0.
                      result.add(0, hm);
                      rs.close();
                      queryPs.close();
                      return result;
                      }
              });
    /*将子表明细合并到主表记录中*/
		mainList = combListbyL(mainList,subList);
	return page;
} 
	
	/**
	 * Groups detail rows by mainid into lists keyed by the mainid as a string, the form
	 * combListbyL looks up. combi is the mainid of the group being built, with 0 meaning none has
	 * started. Example: rows with mainid 5, 5, 8 give {"5": [a, b], "8": [c]}. With no rows, the
	 * map holds one empty list under "0".
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs) {
		List arr = new ArrayList();
		HashMap hm = new HashMap();
		int combi = 0; 
		try {
			while (rs.next()) {
				MatchSubDTO payApplyDTO = new MatchSubDTO();
				payApplyDTO = (MatchSubDTO)getObjByReS(rs, createInstance(matchSubDtoClass == null ? (matchSubDtoClass = loadClass("gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchSubDTO")) : matchSubDtoClass));
				List temp = new ArrayList();
				if (combi == 0 || combi != payApplyDTO.getMainid()) {
					if (combi == 0) {
						arr.add(payApplyDTO);
					} else {
						// A copy is stored because arr is cleared and reused for the next group.
						temp = new ArrayList(arr);
						hm.put(""+combi+"", temp);
						arr.clear();
						arr.add(payApplyDTO);
					}
					combi = payApplyDTO.getMainid();
				} else {
					combi = payApplyDTO.getMainid();
					arr.add(payApplyDTO);
				}
			}
			// The last group is never closed inside the loop, so it is stored here.
			hm.put(""+combi+"", arr);
			
		} catch (SQLException e) {
			// The SQLException is converted by DBUtil.convertException and thrown.
			throw DBUtil.convertException(e);
		}

		return hm;
	}
	/**
	 * Builds " t.mainid =0" followed by one "or t.mainid in (0,...)" per batch of up to 500 ids,
	 * so no IN list exceeds 501 values. The leading 0 keeps each list valid when a batch is empty.
	 * Example: ids 4, 9, 11 give " t.mainid =0 or t.mainid in (0,4,9,11)", while exactly 1000
	 * mains give three batches, the last being "in (0)".
	 */
	private String getVchIdList(List mainList) {
		
		MatchMainDTO payVoucherDTO;
		int group;
		int i;
		int groupcount = 500;
		StringBuffer mainidSQL = new StringBuffer(" t.mainid =0");
		StringBuffer mainid ;

		int loop = mainList.size();
		for (group = 1; group <= loop / groupcount + 1; group++) {

			mainid = new StringBuffer("0");
			for (i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
				payVoucherDTO = (MatchMainDTO)mainList.get(i);
				mainid.append(",").append(payVoucherDTO.getItemid());
			}

			mainidSQL.append(" or t.mainid in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}

		return mainidSQL.toString();
	}
	
	
	
    /**
     * Sets each main's details from the map in the first element of subList, looked up by the
     * main's itemid as a string. A main with no entry gets null, and a null or empty subList
     * leaves the mains untouched.
     */
    public List combListbyL(List mainList,List subList){
		
		if(null==subList||0==subList.size()){
          return mainList;
		}
		List tmpSubList = null;
		MatchMainDTO mainVouDTO;
		HashMap hm = (HashMap)subList.get(0);
		
		int	loopJ =  mainList.size();
		for (int i = 0; i < loopJ ; i++) {
			mainVouDTO = (MatchMainDTO) mainList.get(i);
			tmpSubList = (List) hm.get(""+mainVouDTO.getItemid()+"");
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}
		return mainList;
    }

/**
 * Details are deleted before mains, so no detail row is left pointing at a removed main. Both
 * statements use the same comma-separated itemid list, for example "3,7" for two rules.
 */
public void delData(List list)throws AppException
{
	StringBuffer sb = new StringBuffer("");
	for(int i=0;i<list.size();i++)
	{
		MatchMainDTO mdt = (MatchMainDTO)list.get(i);
		sb.append(mdt.getItemid());
		if(i<list.size()-1)
		{
			sb.append(",");
		}
	}
	String subSql = new StringBuffer().append("delete from ").append(MatchMainDTO.SUB_TABLE_NAME).append(" where ").append(CommonTools.buildDataForIN(sb.toString(), "mainid")).toString();
	String mainSql = new StringBuffer().append("delete from ").append(MatchMainDTO.TABLE_NAME).append(" where ").append(CommonTools.buildDataForIN(sb.toString(), "itemid")).toString();
	executeUpdate(subSql,null);
	executeUpdate(mainSql,null);
}

public List saveModData(List saveList)throws AppException
{
	for(int i=0;i<saveList.size();i++)
	{
		MatchMainDTO mdt = (MatchMainDTO)saveList.get(i);
		int id = mdt.getItemid();
		// A negative itemid is rejected before anything is written.
		if(id < 0)
		{
			throw new AppException("0","修改出错，请刷新页面再试！");
		}
		mdt.setItemid(id);
		mdt.setTableName(MatchMainDTO.TABLE_NAME);
		HashMap hmVou = DTOUtil.Object2HashMap(mdt);
		hmVou.put("tableName", MatchMainDTO.TABLE_NAME);
		// The update is keyed on itemid.
		this.updateData(hmVou, new String[]{"itemid"});
		// Details are replaced wholesale: all rows of this rule are deleted and the posted ones
		// reinserted with fresh sequence ids, so detail itemids change on every save.
		String subSql = new StringBuffer().append("delete from ").append(MatchMainDTO.SUB_TABLE_NAME).append(" t where  t.mainid =").append(id).toString();
		executeUpdate(subSql,null);
		List parameters = mdt.getDetails();
		int loopK = parameters.size();
		for(int j=0;j<loopK;j++)
		{
			MatchSubDTO sub = (MatchSubDTO)parameters.get(j);
			sub.setTableName(MatchMainDTO.SUB_TABLE_NAME);
			sub.setItemid(getSequence(MatchMainDTO.SUB_TABLE_NAME));
			sub.setMainid(new Integer(id));
			HashMap subHm = DTOUtil.Object2HashMap(sub);
			super.insertData(subHm);
			parameters.set(j, sub);
		}
		mdt.setDetails(parameters);
		saveList.set(i, mdt);
	}
	return saveList;
}

/**
 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so it can be called inside
 * the cache expressions without a try.
 */
static Class loadClass(String className)
{
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException ex) {
		throw new NoClassDefFoundError(ex.getMessage());
	}
}
}
