/*
 * Finds, for each budget data-right element, the item IDs that a superior user and roles can see
 * but a set of subordinate roles cannot. queryDataRightLeak resolves the registered elements and
 * builds one condition map per side with findrolesDataRight. It then passes each element's two
 * conditions to calculateLeakDB, which queries the dictionary twice and subtracts the subordinate
 * IDs from the superior IDs. In a condition map, a missing element means no restriction, and an
 * empty string means the roles carry no rules.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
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
 * 查询数据权限泄露的结果
 * 
 * 
 */
public class QueryDataRightLeakBO {

	/**
	 * Runs the query that lists the rule ids assigned to a set of roles.
	 */
	private IDataRightDAO dataDAO;

	/**
	 * Supplies each rule's per-element condition strings.
	 */
	private DataRightBO dataRightBO;

	/**
	 * Looks up the superior user to check for the administrator type.
	 */
	private UserBO userBO;

	/** 预算主数据覆盖的关键字service */
	private IRuFieldService ruFieldService;

	/**
	 * Resolves element codes to ElementDTOs and returns the ID rows matching a condition for an
	 * element.
	 */
	private IDictionaryService dictionaryService;
	private DataRightViewBO dataRightViewBO; 

	/**
	 * 查询泄露到的数据
	 * @param userid 上级用户
	 * @param roleids 上级角色
	 * @param subroles 下级角色
	 * @return 不存在返回null或者{elementcode=elementcode,elementname=elementname,List()}
	 * @throws AppException
	 */
	public List queryDataRightLeak(int userid, List roleids, List subroles) throws AppException {
		
		// With no subordinate roles there is nothing to compare, so null is returned rather than
		// an empty list.
		if (subroles == null || subroles.isEmpty()) {
			return null;
		}
		
		//查询主数据字段
		List elements = findDataRightElement();

		//上级角色权限
		HashMap managerright = findrolesDataRight(userid, roleids, elements);
		// findrolesDataRight returns null only for a non-administrator whose roleids is null or
		// empty.
		if (managerright == null) { //未分配数据权限，上级看到所有数据
			return null;
		}		
		
		//下级角色权限
		HashMap subrolesright = findrolesDataRight(0, subroles, elements);
		
		List result = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			ElementDTO element = (ElementDTO) elements.get(i); //0. init
			
			HashMap eleleak = new HashMap();			
			String code = element.getElementcode();						
			
			// mcondition is null when the superior is unrestricted for this element, and
			// calculateLeakDB then queries without a condition.
			String mcondition = (String) managerright.get(code);
			// subrolesright is never null here, because subroles is non-empty and userid 0 skips
			// the administrator shortcut.
			String subcondition = (String)subrolesright.get(code);
			// A missing subordinate condition means the subordinate is unrestricted for this
			// element, so nothing can leak.
			if(subcondition == null)
				continue;;
			List ids = calculateLeakDB(code, mcondition, subcondition); //1. 计算泄露到的数据
			
			// Elements with no leaked IDs add no entry, so the result can be an empty list.
			if(ids.size()==0)				
				continue;
	
			//将泄露的数据转换为列表
			List itemids = new ArrayList();
			// Each leaked ID becomes a one-key map; for example, IDs [1,3] give
			// [{itemid=1},{itemid=3}].
			Iterator iditer = ids.iterator();
			while(iditer.hasNext()){
				HashMap itemid = new HashMap();
				itemid.put("itemid", iditer.next());
				itemids.add(itemid);
			}
			eleleak.put("itemids", itemids);
			//放入查询的主数据字段编码
			eleleak.put("elementcode", element.getElementcode());
			eleleak.put("elementname", element.getName());
			eleleak.put("type", String.valueOf(0));
			result.add(eleleak);
		}
		return result;
		
	}
	
	/**
	 * 计算泄露的数据
	 * @param elementcode 字段编码
	 * @param mcondition 上级权限条件
	 * @param subcondition 下级权限条件
	 * @return 上级可见而下级不可见的数据ID
	 * @throws AppException
	 */
	private List calculateLeakDB(String elementcode, String mcondition, String subcondition) throws AppException{

		List wholecol = null;
		List subcol = new ArrayList();
		if (mcondition == null) { //无权限限制，查全部
			wholecol = dictionaryService.findElementCodeIDByElement(elementcode, "");
		}
		else {
			wholecol = dictionaryService.findElementCodeIDByElement(elementcode, mcondition);
		}
		
		// An empty subordinate condition, which comes from roles with no rules, skips the query;
		// every ID the superior sees then counts as leaked.
		if (subcondition.length() > 0) {
			subcol = dictionaryService.findElementCodeIDByElement(elementcode, subcondition);
		}

		Set wholeids = new HashSet();
		Set subids = new HashSet();
		for (int i = 0; i < wholecol.size(); i++) {
			HashMap row = (HashMap) wholecol.get(i); 
			
			// Every column value of each row goes into the set, not one named column.
			wholeids.addAll(row.values());
		}
		
		for (int i = 0; i < subcol.size(); i++) {
			HashMap row = (HashMap) subcol.get(i); 
			
			subids.addAll(row.values());
		}

		//计算泄露集合
		List result = new ArrayList();
		// For example, superior {1,2,3} minus subordinate {2} leaves {1,3}; the list order follows
		// HashSet iteration and is not fixed.
		wholeids.removeAll(subids);//取反集	  
		result.addAll(wholeids);
		return result;
	}

	/**
	 * 计算角色获取的数据权限
	 * @param userid 用户id，大于0时判断是否为系统管理员
	 * @param subroles 查询的角色
	 * @param elements 查询的主数据字段
	 * @return 未指定角色返回null，否则返回{elementcode=权限条件}
	 * @throws AppException
	 */
	private HashMap findrolesDataRight(int userid, List subroles, List elements) throws AppException {

		// An administrator gets (1=1) for every element even with no roles, and the role lookup is
		// skipped.
		if (userid > 0) {//系统管理员有所有查看权限
			UserDTO user = userBO.find(userid);
			if (user.getType() == UserDTO.ADMIN) {
				HashMap result = new HashMap();
				
				for (int j = 0; j < elements.size(); j++) {
					ElementDTO element = (ElementDTO) elements.get(j); 
					
					result.put(element.getElementcode(), "(1=1)");
				}
				return result;
			}
		}
		
		if (subroles == null || subroles.size() == 0) { //未指定角色
			return null;
		}
		
		//角色分配的规则列表
		StringBuffer query = new StringBuffer();
		// Role ids are appended as literals with a trailing comma, and 0 closes the list; roles
		// [5,7] give "in (5,7,0)". Each entry must be an Integer or the cast throws.
		query.append("select distinct d.ruleid from DataRightSubDTO d where " + " d.ruleid>0 and d.roleid in (");
		Iterator iterator = subroles.iterator();
		while (iterator.hasNext()) {
			Integer roleid = (Integer) iterator.next();
			query.append(roleid).append(",");
		}
		query.append("0)");
		List drroles = dataDAO.find(query.toString());

		List rightlist = new ArrayList();
		Iterator iter = drroles.iterator();
		while (iter.hasNext()) {
			HashMap map = new HashMap();
			
			Integer rule = (Integer) iter.next();
			HashMap roleright = new HashMap();
			// A null or zero rule keeps an empty map, so no element gets a condition from that
			// rule.
			if (rule != null && rule != 0) {
				roleright = dataRightBO.findRuleIdElementRight(rule, elements, userid);  
			}
			for (int j = 0; j < elements.size(); j++) {
				ElementDTO element = (ElementDTO) elements.get(j); 
				
				// The rule's map is keyed by the ElementDTO itself, while the map built here is
				// keyed by element code.
				String rsql = (String) roleright.get(element);
				String sql = "";
				if ((rsql != null) && !(rsql.trim().equalsIgnoreCase(""))) {
					if (sql.trim().length() > 0) {
						sql = new StringBuffer().append(sql).append(" and ").append(rsql).toString();
					}
					else {
						sql = rsql;
					}
				}

				// sql starts empty for each element, so a non-blank condition "a=1" becomes
				// "(a=1)", and a blank one leaves the element out of this rule's map.
				if (sql.trim().length() > 0) {
					sql = new StringBuffer().append("(").append(sql).append(")").toString();					
					map.put(element.getElementcode(), sql);
				}
			}
			rightlist.add(map);
		}

		//合并规则权限控制条件
		HashMap result = new HashMap();
		// Rules are joined with or, so (a=1) and (b=2) give "(a=1) or (b=2)". If any rule lacks
		// the element, the element is omitted, which means unrestricted. With zero rules, every
		// element maps to "".
		for (int j = 0; j < elements.size(); j++) {
			ElementDTO element = (ElementDTO) elements.get(j); 
			
			StringBuffer condition = new StringBuffer();
			
			boolean flag = false; //tag = true if some doens't have condition.
	        Iterator rightiter = rightlist.iterator();
			while (rightiter.hasNext()) {
				HashMap conditionByElement = (HashMap) rightiter.next();
				
				String sql = (String) conditionByElement.get(element.getElementcode());
				if (sql == null) {  //encounter some without condition, ignore.
					flag = true;
					break; 
				}
				
				if (condition.length() == 0) { //第一个规则
					condition.append(sql);
				}
				else {
					condition.append(" or ").append(sql);
				}
			}
			 
			if (!flag) {
				result.put(element.getElementcode(), condition.toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Resolves each registered data-right field by code and drops codes the dictionary cannot
	 * find, so the list may be shorter or empty.
	 */
	private List findDataRightElement() throws AppException{

		List elements = new ArrayList();
		List fields = ruFieldService.findCADataRegistrys();
		Iterator fielditer = fields.iterator();
		while(fielditer.hasNext()){
			RuElementDTO field = (RuElementDTO) fielditer.next();
			String elementcode = field.getElementcode();				
			ElementDTO element = dictionaryService.findElementByCode(elementcode);
			if(null != element){
				elements.add(element);
			}
		}							
		return elements;
	}
	
	/**
	 * dataDAO, dataRightBO, userBO, ruFieldService and dictionaryService must be set before
	 * queryDataRightLeak runs, because none is checked for null.
	 */
	public IDataRightDAO getDataDAO() {
		return dataDAO;
	}

	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	public UserBO getUserBO() {
		return userBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}
	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}

	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}
}
