/*
 * Finds, for a managing user who delegates data-right roles, the dictionary item ids that the
 * manager can see but the delegated roles cannot. queryDataRightLeak first loads the elements
 * registered for data rights. It then builds two maps from element code to an SQL condition: one
 * for the manager's own roles (manager range, role rule and grant rule intersected per role, roles
 * OR-ed) and one for the delegated roles (role rule and grant rule intersected, grant rows OR-ed).
 * calculateLeakDB runs both conditions through the dictionary service and subtracts the delegated
 * id set from the manager's. The injected DAO and services must be set before any call.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 查看数据权限代录泄漏的业务处理类
 *
 */
public class QueryDataRightLeakBO {

	/** 界面主管功能的数据权限DAO */
	private IDataRightDAO dataDAO;
	
	/**
	 * Turns a rule id into per-element SQL conditions through findRuleIdElementRight; it is used
	 * for both role rules and grant rules.
	 */
	private DataRightBO dataRightBO;
	
	/** 用户管理业务处理类  */
	private UserBO userBO;
	
	/** 注册信息服务类 */
	private IRuFieldService ruFieldService;

	/** 数据字典服务类型 */
	private IDictionaryService dictionaryService;
	
	/** 权限业务处理类*/
	private DataRightViewBO dataRightViewBO;
	
	/**
	 * 数据权限代理方功能泄漏查找，如果userid中的用户没有数据权限代理功能则
	 * 代理方没有数据泄漏，直接返回空。如果有用户，但是代理了其它用户的数据
	 * 没有功能，则也没有泄漏。如果代理了数据功能的话则判断是否存在数据权限泄漏。
	 * @param userid int 用户id
	 * @param roleids List 用户主管的角色id列表
	 * @param subroles List 代理权限功能用户列表
	 * @return List 存在权限泄漏的数据元列表
	 * @throws AppException
	 */
	public List queryDataRightLeak(int userid,List roleids,List subroles)
		throws AppException
	{
		if(subroles == null || subroles.isEmpty())// 如果不存在数据权限代理功能，则不存在权限泄漏，直接返回空
		{
			return null;
		}
		List elements = findDataRightElement();//获得数据注册的数据字典字段
		// A null map means the user is not type 2 and no role ids were passed, so the whole check
		// yields null rather than an empty list.
		HashMap managerright = findUserDataRightByRole(userid,roleids,elements);
		if (managerright == null) return null;
		// Not null here because subroles was checked non-empty above; an element is absent from
		// this map when some delegated grant sets no condition for it.
		HashMap subrolesright = findSubrolesDataRight(userid,subroles,elements);
		List result = new ArrayList();
		Iterator iter = elements.iterator();
		while (iter.hasNext())
		{
			ElementDTO element = (ElementDTO)iter.next();
			HashMap eleleak = new HashMap();
			String code = element.getElementcode();
			//计算代理方没有权限的数据库字段ID
			String mcondition = (String)managerright.get(code);
			String subcondition = (String)subrolesright.get(code);
			if(subcondition == null) continue;//代理用户没有主管权限，因此没有泄漏
			List ids = calculateLeakDB(code,mcondition,subcondition);//计算没有权限的数据库字段值id
			// No id in the manager's range falls outside the delegated range, so the element is
			// left out of the result.
			if (ids.size() == 0) continue;
			List itemids = new ArrayList();
			Iterator iditer = ids.iterator();
			while (iditer.hasNext())
			{
				HashMap itemid = new HashMap();
				// Each id is wrapped in a one-entry map under "itemid", so itemids is a list of
				// maps rather than a list of raw ids.
				itemid.put("itemid",iditer.next());
				itemids.add(itemid);
			}
			eleleak.put("itemids",itemids);
			eleleak.put("elementcode",element.getElementcode());
			eleleak.put("elementname",element.getName());
			// Every entry built here carries type "0".
			eleleak.put("type",String.valueOf(0));
			result.add(eleleak);
		}
		return result;
	}
	
	/**
	 * 计算权限泄漏数据元字段
	 * @param mcondition 主管权限范围
	 * @param subcondition 代理权限范围
	 * @return List 存在权限泄漏数据字段表
	 * @throws AppException
	 */
	private List calculateLeakDB(String elementcode,String mcondition,String subcondition)
		throws AppException
	{
		// With no manager condition the empty string is passed as the condition instead of null.
		List wholecol = null;
		if(mcondition == null)
			wholecol = dictionaryService.findElementCodeIDByElement(elementcode,"");
		else
			wholecol = dictionaryService.findElementCodeIDByElement(elementcode,mcondition);
		List subcol = dictionaryService.findElementCodeIDByElement(elementcode,subcondition);
		Set wholeids = new HashSet();
		Set subids = new HashSet();
		Iterator iter = wholecol.iterator();
		while (iter.hasNext())
		{
			HashMap temp = (HashMap)iter.next();
			// Every value of each row map goes into the set, so the ids are gathered whatever
			// column keys the dictionary service returns.
			wholeids.addAll(temp.values());
		}
		iter = subcol.iterator();
		while (iter.hasNext())
		{
			HashMap temp = (HashMap)iter.next();
			subids.addAll(temp.values());
		}
		List result = new ArrayList();
		// Set difference, e.g. manager ids {1,2,3} minus delegated ids {2} gives [1,3]; the order
		// follows the HashSet, not the dictionary.
		wholeids.removeAll(subids);
		result.addAll(wholeids);
		return result;
	}
	
	/**
	 * 查找被授权用户的权限列表
	 * @param managerid int 主管用户id
	 * @param subroles List 代理角色id
	 * @param elements List 权限下数据注册的数据元字段
	 * @return HashMap key 是元素编码元素对象,value 是sql条件
	 * @throws AppException
	 */
	private HashMap findSubrolesDataRight(int managerid,List subroles,List elements)
		throws AppException
	{
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,role from DataRightDTO dr,");
		query.append(" RoleDTO role,UserDTO user where dr.roleid = role.roleid ");
		query.append(" and dr.accreditid is null and role.state = 1  ");
		query.append(" and dr.userid = user.userid");
		// subroles is non-empty when called from queryDataRightLeak, so the null return at the end
		// is not reached from there.
		if(subroles != null && subroles.size() > 0)
		{
			query.append(" and (");
			for(int i=0;i < subroles.size();i++)
			{
				query.append(" dr.roleid = ? or");
			}
			// Cuts the trailing "or", so two roles give " and ( dr.roleid = ? or dr.roleid = ? )";
			// the role ids are bound in list order.
			query.delete(query.length()-2,query.length());
			query.append(")");
			// Each row is an Object[] holding a DataRightDTO and its RoleDTO.
			List drroles = dataDAO.find(query.toString(),subroles.toArray());
			List rightlist = new ArrayList();
			Iterator iter = drroles.iterator();
			while(iter.hasNext())
			{
				HashMap map = new HashMap();
				Object[] obj = (Object[])iter.next(); 
				DataRightDTO dr = (DataRightDTO)obj[0];
				RoleDTO role = (RoleDTO)obj[1];
				HashMap roleright = new HashMap();
				// A null or zero rule id means no role rule, so the map stays empty.
				if ( (role.getRuleid() != null) && (role.getRuleid().intValue() != 0))
				{
					roleright = dataRightBO.findRuleIdElementRight(role.getRuleid(),elements);
				}
				HashMap drright = new HashMap();
				if ( (dr.getRuleid() != null) && (dr.getRuleid().intValue() != 0))
				{
					drright = dataRightBO.findRuleIdElementRight(dr.getRuleid(),elements);
				}
				Iterator eit = elements.iterator();
				while (eit.hasNext())
				{
					ElementDTO element =(ElementDTO) eit.next();
					// Rule maps are looked up by the ElementDTO object, while the map built here
					// is keyed by element code.
					String rsql = (String) roleright.get(element);
					String dsql = (String) drright.get(element);
					String sql = "";
					if (rsql != null && ! rsql.trim().equalsIgnoreCase(""))
					{
						if (sql.trim().length() > 0)
							sql = sql +" and "+ rsql;
						else
							sql = rsql;
					}
					if (dsql !=null && !dsql.trim().equalsIgnoreCase(""))
					{
						if (sql.trim().length() > 0)
							sql = sql + " and " + dsql;
						else
							sql = dsql;
					}
					// Role rule and grant rule are AND-ed and wrapped, e.g. "(a=1 and b=2)"; an
					// element with neither gets no entry for this row.
					if (sql.trim().length() > 0)
					{
						sql = "(" + sql + ")";
						map.put(element.getElementcode(),sql);
					}
				}
				rightlist.add(map);
			}
			// Merges rows per element by OR-ing their conditions, e.g. "(a=1) or (b=2)". If any
			// row has no condition for an element, that element gets no entry at all; with no
			// rows, every element maps to an empty string.
			HashMap result = new HashMap();
			Iterator eit = elements.iterator();
			while(eit.hasNext())
			{
				ElementDTO element = (ElementDTO) eit.next();
				StringBuffer condition = new StringBuffer();
				boolean flag = false;
				Iterator rightiter = rightlist.iterator();
				while (rightiter.hasNext())
				{
					HashMap temp = (HashMap)rightiter.next();
					String sql = (String)temp.get(element.getElementcode());
					if (sql==null) 
					{
						flag = true;
						break;
					}
					if (condition.length() == 0)
					{
						condition.append(sql);
					}
					else
					{
						condition.append(" or ").append(sql);
					}
				}
				if (!flag) result.put(element.getElementcode(),condition.toString());
			}
			return result;
		}
	return null;
	}

	/**
	 * 查找用户的权限列表
	 * @param userid int 用户id
	 * @param roleids List 角色id
	 * @param elements List 权限下数据注册的数据元字段
	 * @return HashMap key 是元素编码元素对象,value 是sql条件
	 * @throws AppException
	 */
	private HashMap findUserDataRightByRole(int userid, List roleids,List elements)
		throws AppException
	{
		UserDTO user = userBO.find(userid);
		// Type 2 users get the always-true "(1=1)" for every element, without their roles being
		// queried.
		if (user.getType() == 2)
		{
			HashMap result = new HashMap();
			Iterator eit = elements.iterator();
			while(eit.hasNext())
			{
				ElementDTO element = (ElementDTO) eit.next();
				result.put(element.getElementcode(),"(1=1)");
			}
			return result;
		}
		Integer iuser = new Integer(userid);
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,role from DataRightDTO dr,");
		query.append(" RoleDTO role where dr.roleid = role.roleid ");
		query.append(" and dr.accreditid is null and role.state = 1  ");
		query.append(" and dr.userid = ?");
		// Without role ids the method returns null, which makes queryDataRightLeak return null.
		if(roleids != null && roleids.size() > 0)
		{
			query.append(" and (");
			for(int i=0;i < roleids.size();i++)
			{
				query.append(" dr.roleid = ? or");
			}
			query.delete(query.length()-2,query.length());
			query.append(")");
			// The user id is put first so the argument array matches the placeholders, userid and
			// then each roleid. It is removed right after, so the caller's list ends as it began;
			// the list must be modifiable.
			roleids.add(0,iuser);
			List drroles = dataDAO.find(query.toString(),roleids.toArray());
			roleids.remove(0);
			HashMap managermap = new HashMap();
			HashMap drroleright = new HashMap();
			Iterator iter = drroles.iterator();
			while(iter.hasNext())
			{
				Object[] obj = (Object[])iter.next(); 
				DataRightDTO dr = (DataRightDTO)obj[0];
				RoleDTO role = (RoleDTO)obj[1];
				Integer managerid = role.getManagerid();
				HashMap rs = new HashMap();
				// Manager conditions are cached per manager id, so roles sharing a manager trigger
				// one findManagerElementRight call.
				HashMap conditions = (HashMap)managermap.get(managerid);
				if (conditions == null)
				{
					conditions = dataRightViewBO.findManagerElementRight(managerid,elements);
					managermap.put(managerid,conditions);
				}
				rs.put("manager",conditions);
				HashMap roleright = new HashMap();
				if ( (role.getRuleid() != null) && (role.getRuleid().intValue() != 0))
				{
					roleright = dataRightBO.findRuleIdElementRight(role.getRuleid(),elements);
				}
				rs.put("role",roleright);
				HashMap drright = new HashMap();
				if ( (dr.getRuleid() != null) && (dr.getRuleid().intValue() != 0))
				{
					drright = dataRightBO.findRuleIdElementRight(dr.getRuleid(),elements);
				}
				rs.put("dr",drright);
				// Keyed by RoleDTO, so a later row whose role equals an earlier one replaces its
				// entry.
				drroleright.put(role,rs);
			}
			HashMap result = new HashMap();
			Iterator iter1 = drroleright.keySet().iterator();
			while (iter1.hasNext())
			{
				RoleDTO role = (RoleDTO)iter1.next();
				HashMap rs = (HashMap)drroleright.get(role);
				HashMap mright = (HashMap) rs.get("manager");
				HashMap roleright = (HashMap) rs.get("role");
				HashMap drright = (HashMap) rs.get("dr");
				Iterator eit = elements.iterator();
				while(eit.hasNext())
				{
					ElementDTO element = (ElementDTO) eit.next();
					String msql = (String) mright.get(element);
					String rsql = (String) roleright.get(element);
					String dsql = (String) drright.get(element);
					// Per role the three sources are intersected, and across roles the results are
					// OR-ed, e.g. "(m and r)" and "(d)" give "(m and r) or (d)"; an element that
					// is empty for every role gets no entry.
					String sql = interactString(msql,rsql,dsql);
					if (sql.trim().length() > 0)
					{
						String condition = (String)result.get(element.getElementcode());
						if (condition == null)
						{
							result.put(element.getElementcode(),sql);
						}
						else
						{
							condition = condition + " or " + sql;
							result.put(element.getElementcode(),condition);
						}
					}
				}
			}
			return result;
		}
		return null;
	}
	
	/**
	 * 取交集
	 * @param msql
	 * @param rsql
	 * @param dsql
	 * @return
	 */
	private String interactString(String msql,String rsql,String dsql)
	{
		String sql = "";
		// The manager condition is dropped when nothing remains after stripping parentheses,
		// "and", "or" and "1=1", so "((1=1) and (1=1))" adds no restriction.
		if (msql != null && ! msql.replace('(',' ').replace(')',' ').replaceAll("and","").replaceAll("or","").replaceAll("1=1","").trim().equals(""))
		{
			sql = msql;
		}
		if (rsql != null && ! rsql.trim().equalsIgnoreCase(""))
		{
			if (sql.trim().length() > 0)
				sql = sql +" and "+ rsql;
			else
				sql = rsql;
		}
		if (dsql !=null && !dsql.trim().equalsIgnoreCase(""))
		{
			if (sql.trim().length() > 0)
				sql = sql + " and " + dsql;
			else
				sql = dsql;
		}
		// Example: msql null, rsql "a=1" and dsql "b=2" give "(a=1 and b=2)"; three empty inputs
		// give "".
		if (sql.equalsIgnoreCase("")) 
			return sql;
		else
			return "(" + sql + ")";
	}
	
	/**
	 * 查找数据注册的数据元
	 * @return List
	 * @throws AppException
	 */
	private List findDataRightElement()
		throws AppException
	{
		List elements = new ArrayList();
		List fields = ruFieldService.findCADataRegistrys();
		Iterator fielditer = fields.iterator();
		while (fielditer.hasNext())
		{
			RuElementDTO field = (RuElementDTO)fielditer.next();
			String elementcode = field.getElementcode();
			ElementDTO element = dictionaryService.findElementByCode(elementcode);
			// Registered codes with no dictionary element are skipped, so the list can be shorter
			// than the registry.
			if (element != null) elements.add(element);
		}
		return elements;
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
	 * @return Returns the dictionaryService.
	 */
	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}
	/**
	 * @param dictionaryService The dictionaryService to set.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	/**
	 * @return Returns the ruFieldService.
	 */
	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}
	/**
	 * @param ruFieldService The ruFieldService to set.
	 */
	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	/**
	 * @return Returns the userBO.
	 */
	public UserBO getUserBO() {
		return userBO;
	}
	/**
	 * @param userBO The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * @return the dataRightViewBO
	 */
	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}

	/**
	 * @param dataRightViewBO the dataRightViewBO to set
	 */
	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}


	
}
