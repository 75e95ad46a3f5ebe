/*
 * Builds the SQL data-range condition for a user, for either a table or a dictionary element, and
 * widens it with ranges the user holds through active delegations. Each public method passes to a
 * calculateCoalitionDataRight overload. That overload takes the user's own range from
 * dataRightCalculateBO. For each delegated grant it uses andString to AND the role manager's range
 * with the grant rule, the role rule and the delegating manager's own grant rule, and it OR-s the
 * grants together. The result is the user's range OR-ed with those delegated terms.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.AccreditDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 计算权限中数据范围的计算功能
 *
 */
public class ValidDataRightCalculateBO {

	/** 界面主管功能的数据权限DAO */
	private IDataRightDAO dataDAO;
	
	/** 角色业务逻辑类类型 */
	private DataRightBO dataRightBO;
	
	/** 权限直接计算业务处理类 */
	private DataRightCalculateBO dataRightCalculateBO;
	
	/**
	 * 权限中对科目、供应商或交易币种计算数据权限
	 * 需要计算授权用户的，同时需要计算合授权用户主管授权用户的数据权限
	 * @param menuid int 系统功能id，如果大于0则按功能过滤授权的角色
	 * @param userid int 用户id
	 * @param tablename char 计算的表标识
	 * @param tablecode String 计算的表编码
	 * @return String 权限数据范围
	 * @throws AppException
	 */
	public String findVaildDataRightByMenu(int menuid, int userid, char tablename,String tablecode) 
			throws AppException
	{
		return calculateCoalitionDataRight(menuid,userid,tablename,tablecode).toString();
	}

	/**
	 * 权限中对元素字段计算数据范围
	 * @param menuid
	 * @param userid
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public String findVaildDataRightByMenu(int menuid, int userid, String elementCode) throws AppException
	{
		return calculateCoalitionDataRight(menuid,userid,elementCode).toString();
	}
	
	/**
	 * 计算联合数据权限
	 * @param menuid
	 * @param userid
	 * @param tablename
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	private StringBuffer calculateCoalitionDataRight(int menuid, int userid, char tablename,String tablecode)
          throws AppException
       {
		StringBuffer userdataright = //人员权限数据范围
			dataRightCalculateBO.calculateDataRight(menuid,userid,tablename,tablecode);	
		StringBuffer sb = new StringBuffer();
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,role from ");
		query.append(" DataRightDTO dr,AccreditDTO accredit,RoleDTO role");
		query.append(" where dr.roleid = role.roleid and role.state = 1 ");
		query.append(" and dr.accreditid = accredit.accreditid ");
		query.append(" and accredit.state = 1");
		query.append(" and dr.userid = ?");
		// Only grants tied to an active delegation (accredit.state = 1) on an active role are
		// loaded; each row is a DataRightDTO with its RoleDTO.
		List listaccdr = dataDAO.find(query.toString(),new Integer(userid));
		if (menuid > 0)
			listaccdr = dataRightBO.filterRole(menuid,listaccdr);
		if (listaccdr.size() == 0) 
		{
			// With no delegated grants the user's own range is returned unchanged.
			return userdataright;
		}
		//查找角色主管用户
		String querym = "select user from UserDTO user, RoleDTO role where " +
			"user.userid = role.managerid and role.roleid = ?";
		Iterator it = listaccdr.iterator();
		while (it.hasNext())
		{
			StringBuffer rule1 = new StringBuffer();//主管人员权限数据范围
			Object[] obj = (Object[])it.next();
			DataRightDTO dr = (DataRightDTO)obj[0];
			RoleDTO role = (RoleDTO)obj[1];
			// A null rule id is passed on as 0.
			int ruleid2 = 0, ruleid3 = 0, ruleid4 = 0;
			if (dr.getRuleid() != null) ruleid2 = dr.getRuleid().intValue();
			String rule2 = dataRightBO.executeRule(ruleid2,tablecode,tablename);
			if (role.getRuleid() != null) ruleid3 = role.getRuleid().intValue();
			String rule3 = dataRightBO.executeRule(ruleid3,tablecode,tablename);
			String rule4 = null;
			// rule4 comes from the delegating manager's non-delegated grant on the same role; it
			// stays null when the grant has no accredit id.
			if (dr.getAccreditid() != null) 
			{
				ruleid4 = getAccManagerDataRight(dr);

				rule4 = dataRightBO.executeRule(ruleid4,tablecode,tablename);
			}
			Iterator ituser = dataDAO.find(querym, dr.getRoleid()).iterator();
			// Only the first manager row is used, and only a type 1 manager contributes a range;
			// otherwise rule1 stays empty.
			if(ituser.hasNext())
			{
				UserDTO manager = (UserDTO)ituser.next();
				if (manager.getType() == 1) {
					rule1 = dataRightCalculateBO.calculateDataRight(menuid,manager.getUserid(),tablename,tablecode);
				}					
			}
			this.andString(sb,rule1,rule2,rule3,rule4);
		}
		if (sb.length() > 0)
		{
			userdataright.append(" or ").append(sb);
			// Example: own range "A" and delegated terms " (B) " give " ( A or  (B)  ) ".
			userdataright.insert(0," ( ").append(" ) ");
		}	   	   	
		return userdataright;
	}
	
	/**
	 * 计算联合数据权限,与上一个方法不同是计算数据元的权限，
	 * @param menuid
	 * @param userid
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	private StringBuffer calculateCoalitionDataRight(int menuid, int userid, String elementCode)
		throws AppException
	{
		// Same flow as the table variant, with each rule evaluated against the element code
		// through executeElementCodeRule.
		StringBuffer userdataright = //人员权限数据范围
			dataRightCalculateBO.calculateDataRight(menuid,userid,elementCode);	
		StringBuffer sb = new StringBuffer();
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,role from ");
		query.append(" DataRightDTO dr,AccreditDTO accredit,RoleDTO role");
		query.append(" where dr.roleid = role.roleid and role.state = 1 ");
		query.append(" and dr.accreditid = accredit.accreditid ");
		query.append(" and accredit.state = 1");
		query.append(" and dr.userid = ?");
		List listaccdr = dataDAO.find(query.toString(),new Integer(userid));
		if (menuid > 0)
			listaccdr = dataRightBO.filterRole(menuid,listaccdr);
		if (listaccdr.size() == 0) 
		{
			return userdataright;
		}
		//查找角色主管用户
		String querym = "select user from UserDTO user, RoleDTO role where " +
			"user.userid = role.managerid and role.roleid = ?";
		Iterator it = listaccdr.iterator();
		while (it.hasNext())
		{
			StringBuffer rule1 = new StringBuffer();//主管人员权限数据范围
			Object[] obj = (Object[])it.next();
			DataRightDTO dr = (DataRightDTO)obj[0];
			RoleDTO role = (RoleDTO)obj[1];
			int ruleid2 = 0, ruleid3 = 0, ruleid4 = 0;
			if (dr.getRuleid() != null) ruleid2 = dr.getRuleid().intValue();
			String rule2 = dataRightBO.executeElementCodeRule(ruleid2,elementCode);
			if (role.getRuleid() != null) ruleid3 = role.getRuleid().intValue();
			String rule3 = dataRightBO.executeElementCodeRule(ruleid3,elementCode);
			String rule4 = null;
			if (dr.getAccreditid() != null) 
			{
				ruleid4 = getAccManagerDataRight(dr);
				rule4 = dataRightBO.executeElementCodeRule(ruleid4,elementCode);
			}
			Iterator ituser = dataDAO.find(querym, dr.getRoleid()).iterator();
			if(ituser.hasNext())
			{
				UserDTO manager = (UserDTO)ituser.next();
				if (manager.getType() == 1) {
					rule1 = dataRightCalculateBO.calculateDataRight(menuid,manager.getUserid(),elementCode);
				}					
			}
			this.andString(sb,rule1,rule2,rule3,rule4);
		}
		if (sb.length() > 0)
		{
			userdataright.append(" or ").append(sb);
			userdataright.insert(0," ( ").append(" ) ");
		}	   	   	
		return userdataright;
	}
	
	/**
	 * 把权限规则用and链接组成，需要判断每一个值是否存在
	 * @param result 结果字符串
	 * @param userRule 用户数据范围
	 * @param rule2 数据权限规则表达式
	 * @param rule3 角色规则表达式
	 * @param rule4 经权限代理为主管的权限表达式
	 */
	private void andString(StringBuffer result,StringBuffer userRule,String rule2,
		String rule3,String rule4)
	{
		StringBuffer andsb = new StringBuffer();
		if (userRule.length() > 0)
		{
			andsb.append(userRule);
		}
		// Null rules are skipped; each present one is prefixed with " and (" so it can follow the
		// user range.
		if (rule2 != null) andsb.append(" and (").append(rule2).append(") ");
		if (rule3 != null) andsb.append(" and (").append(rule3).append(") ");
		if (rule4 != null) andsb.append(" and (").append(rule4).append(") ");
		// With no user range and no rules nothing is added, so result gets no stray " or ".
		if (andsb.length() == 0) return;
		// When the user range is empty the text starts with " and", which is cut: rule2 "x=1"
		// alone gives " and (x=1) ", then " (x=1) ", and finally " ( (x=1) ) ".
		if (andsb.indexOf(" and") == 0)
		{
			andsb.delete(0,4);
		}
		andsb.insert(0," (").append(") ");
		// Terms from successive grants are OR-ed into result.
		if (result.length() > 0) result.append(" or ");
		result.append(andsb);
	}
	
	/**
	 * 找到权限已经授权给用户的角色主管的数据权限
	 * @param dr 用户数据权限对象
	 * @return int 角色主管的权限策略id如果小于等于0则表明没有权限
	 */
	private int getAccManagerDataRight(DataRightDTO dr)
	{
		String queryacc = "from AccreditDTO acc where acc.accreditid = ?";
		// The accredit row must exist, because next() on an empty result throws
		// NoSuchElementException, which is not caught here.
		AccreditDTO acc = (AccreditDTO)dataDAO.find(queryacc,dr.getAccreditid()).iterator().next();
		StringBuffer query = new StringBuffer();
		query.append("from DataRightDTO dr where ");
		query.append(" dr.roleid = ? ");
		query.append(" and dr.userid = ? ");
		query.append(" and dr.accreditid is null ");
		Object[] values ={dr.getRoleid(),acc.getManagerid()};
		DataRightDTO data = null;
		try//没有记录时不取权限
		{
			data = (DataRightDTO)dataDAO.find(query.toString(), values).iterator().next();
		}
		catch(Exception e){}
		// 0 means no rule; a grant whose rule id is null also yields 0.
		if (data != null && data.getRuleid() != null) 
			return data.getRuleid().intValue();
		else
			return 0;
	}
	
	/**
	 * @return Returns the dataDAO.
	 */
	public IDataRightDAO getDataDAO() {
		return dataDAO;
	}
	/**
	 * @param dataDAO The dataDAO to set.
	 */
	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}
	/**
	 * @return Returns the dataRightBO.
	 */
	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}
	/**
	 * @param dataRightBO The dataRightBO to set.
	 */
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}
	/**
	 * @return Returns the dataRightCalculateBO.
	 */
	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}
	/**
	 * @param dataRightCalculateBO The dataRightCalculateBO to set.
	 */
	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}
}
