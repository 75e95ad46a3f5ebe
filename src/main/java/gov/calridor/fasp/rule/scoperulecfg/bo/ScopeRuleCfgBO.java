/*
 * Maintains scope rules, which form a tree of main rule, sub rules, items and base values, and
 * persists them through the DAO. The two update methods delete a rule's old sub rules and evict
 * its cache entry. They then attach the caller's tree with every key reset to 0, update the rule
 * and flush. Salience adjustment links the chosen rules by dependency, sorts them topologically
 * and writes descending saliences with plain SQL. The dynamic-grant methods add or remove base
 * values by SQL. Import rebuilds trees from maps keyed by DTO class name and parent id, then
 * creates or overwrites local rules.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/*
 * 删除、修改范围规则的时候，用到deleteScopeRule，updateScopeRule，
 * 动态授权时，用到updateDynaSyncScopeRule，deleteDynaSyncScopeRule，
 * 插入一个新的返回新的规则的时候，就用到了createScopeRule，
 * 活动规则调整的时候，就用到了updateScopeRuleSalience
 * Core Function:    范围规则配置
 */

public class ScopeRuleCfgBO {

	/**
	 * Carries every read and write in this class; it must be set before any business method runs.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;

	/**
	 * Used only by deleteScopeRule, to check a rule before it is removed.
	 */
	private MetaDataFactoryForDIC  metaData;

	/**
	 * Turns each multi-level item into a SQL condition in translateMultiLevelItems.
	 */
	private ScopeRuleParseBO scopeRuleParse;

	/**
	 * Resolves an element code to its physical table and that table's key column when multi-level
	 * items are translated.
	 */
	private IDictionary dicservice;

	// 按需加载的DTO类，其类名用作导入数据Map的键
	static Class classRuScopeSubDTO;

	static Class classRuScopeItemDTO;

	static Class classRuBaseValueDTO;

	static Class classRuSortDTO;

	public void setDicservice(IDictionary dicservice1) {
		this.dicservice = dicservice1;
	}

	public void setScopeRuleParse(ScopeRuleParseBO scopeRuleParse1) {
		this.scopeRuleParse = scopeRuleParse1;
	}

	public void setMetaData(MetaDataFactoryForDIC metaData2) {
		metaData = metaData2;
	}

	public IScopeRuleCfgDAO getScopeRuleCfgDAO() {
		return scopeRuleCfgDAO;
	}

	/**
	 * @param scopeRuleCfgDAO1
	 */
	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO1) {
		scopeRuleCfgDAO = scopeRuleCfgDAO1;
	}

	/**
	 * Nothing is built here; the four dependencies arrive through the setters and must all be set
	 * first.
	 */
	public ScopeRuleCfgBO() {
	}

	/**
	 * 删除指定的范围规则
	 * 
	 * @param scoperuleid 规则的ID
	 * @throws AppException 数据库操作错误
	 */
	public void deleteScopeRule(int scoperuleid) throws AppException {
		// The DTO is loaded first because both the in-use check and the delete take the object
		// rather than the id.
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		// 检察该规则是不是 通用规则，如果是通用规则就不能删除
		metaData.checkCommonRuleInUse(ruScopeMainDTO); 
		// Runs only after checkCommonRuleInUse returns, so moving it above the check would remove
		// the rule before it is checked.
		scopeRuleCfgDAO.deleteRuScopeMain(ruScopeMainDTO);
	}

	/**
	 * 修改一条范围规则
	 * @param scoperuleid 规则主键
	 * @param rusortid 分类主键
	 * @param scopesubruleset 子规则集合
	 * @param name 规则名称
	 * @throws AppException 数据库操作异常
	 * @return RuScopeMainDTO
	 */
	public RuScopeMainDTO updateScopeRule(int scoperuleid, Integer rusortid, Collection scopesubruleset, String name) throws AppException {
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		// The old sub rules are deleted before the new set is attached, so the stored rule never
		// holds both sets.
		scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
		// The cache entry is evicted so later reads do not return the pre-update tree.
		scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
		// Replaces the sub-rule set with the caller's objects, their keys reset to 0, and sets the
		// new name.
		buildObj4Update(scopesubruleset, name, ruScopeMainDTO);
		ruScopeMainDTO.setRusortid(rusortid);
		ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);

		// Pushes the pending delete and update to the database before the rule is returned.
		scopeRuleCfgDAO.flush();
		return ruScopeMainDTO;
	}

	/**
	 * 修改一条范围规则
	 * @param scoperuleid 规则主键
	 * @param scopesubruleset 子规则集合
	 * @param name 规则名称
	 * @param distinction 规则分值
	 * @return RuScopeMainDTO
	 * @throws AppException 数据库操作异常
	 */
	public RuScopeMainDTO updateScopeRule(int scoperuleid, Collection scopesubruleset, String name, int distinction) throws AppException {
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
		scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
		buildObj4Update(scopesubruleset, name, ruScopeMainDTO);
		// Unlike the other overload, this one sets the salience and leaves the sort id untouched.
		ruScopeMainDTO.setSalience(new Integer(distinction));
		ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
		scopeRuleCfgDAO.flush();
		return ruScopeMainDTO;
	}

	/**
	 * 上面两个修改的private处理
	 * 
	 * 给传入的两个参数 ，一个RuScopeMainDTO 一个scopesubruleset重新赋值，不过是手工赋值
	 * 可以从参数看，新的 RuScopeMainDTO有新的集合属性,其实就是借用set，解决hibernate的主键问题    
	 * @param scopesubruleset 
	 * @param name 
	 * @param ruScopeMainDTO 
	 */
	private void buildObj4Update(Collection scopesubruleset, String name, RuScopeMainDTO ruScopeMainDTO) {
		Set subset = null;
		
		// Copying into a HashSet drops entries that are equal under RuScopeSubDTO's equals and
		// hashCode. The rule keeps this new set, not the caller's collection.
		Set subset1 = new HashSet();
		subset1.addAll(scopesubruleset);
		Iterator iSub = subset1.iterator();
		while(iSub.hasNext()){
			RuScopeSubDTO sub = (RuScopeSubDTO)iSub.next();
			// Keys are reset at every level so none of the incoming objects carries the key of a
			// row deleted just before.
			sub.setScopesubid(0);
			// Each sub must have a non-null item set; only an item's base value set may be null.
			Iterator iItem = sub.getScopeitemset().iterator();
			while(iItem.hasNext()){
				RuScopeItemDTO item = (RuScopeItemDTO)iItem.next();
				item.setScopeitemid(0);
				// Items without base values have nothing below them to reset, so they are skipped.
				if(null == item.getBasevalueset()){
					continue;
				}
				Iterator iBasevalue = item.getBasevalueset().iterator();
				while(iBasevalue.hasNext()){
					RuBaseValueDTO basevalue = (RuBaseValueDTO)iBasevalue.next();
					basevalue.setBasevalueid(0);
				}
			}
		}		
		subset = subset1;

		ruScopeMainDTO.setScopesubruleset(subset);

		ruScopeMainDTO.setScoperulename(name);
	}

	/**
	 * 新插入一条范围规则，并返回
	 * @param mainRule
	 * @return RuScopeMainDTO
	 */
	public RuScopeMainDTO createScopeRule(RuScopeMainDTO mainRule) {
		return scopeRuleCfgDAO.createRuScopeMain(mainRule);
	}

	/**
	 * 
	 * @param scoperuleid 范围规则ID
	 * @return 唯一的DTO对象
	 * @throws AppException 数据库操作错误
	 */
	public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException {
		return scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
	}

	/**
	 * 活动规则调整
	 * @param ruleList 活动范围规则的ID集合
	 * @throws AppException 程序异常
	 */
	public void updateScopeRuleSalience(List ruleList) throws AppException {
		List mainList = new ArrayList();
		
		// Ids with no stored rule are dropped, so the sort and the update cover only rules that
		// exist.
		for (Iterator iter = ruleList.iterator(); iter.hasNext(); ) {
			Integer intv = (Integer) iter.next();
			RuScopeMainDTO main = findOneScopeRule(intv.intValue());
			if (main != null)
				mainList.add(main);
		}
		// 查出的结果以优先度降序排序
		List sortedList = topologicalSort(mainList);
		// One parameterized statement is reused; each rule binds its new salience and then its id.
		String sqlHead = "update t_ruscopemain t set t.salience=? where t.scoperuleid=?";
		for (Iterator iter = sortedList.iterator(); iter.hasNext();) {
			RuScopeMainDTO main = (RuScopeMainDTO) iter.next();

			List param = new ArrayList();
			// This salience was assigned by topologicalSort. Three found rules get 3, 2 and 1 in
			// sorted order.
			param.add(main.getSalience());
			param.add(new Integer(main.getScoperuleid()));
			scopeRuleCfgDAO.executeUpdate(sqlHead, param);
		}
	}

	/**
	 * 将范围规则，进行拓扑排序
	 * @param ruleList 包含RuScopeMainDTO的集合
	 * @return 集合ruleList经过排序的集合
	 * @throws AppException 程序错误
	 */
	private List topologicalSort(List ruleList) throws AppException {
		// Vertex labels are the rules' positions in ruleList, and ruleMap maps each label back to
		// its rule after sorting.
		AOVGraph theGraph = new AOVGraph();
		List vertexList = new ArrayList();
		Map ruleMap = new HashMap();
		for (int i = 0; i < ruleList.size(); i++) {
			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) ruleList.get(i);
			Vertex v = new Vertex(i, ruScopeMainDTO);
			vertexList.add(v);
			theGraph.addVertex(v);
			ruleMap.put(new Integer(i), ruScopeMainDTO);
		}
		topoSort(theGraph, vertexList);
		// Holds vertex labels in topological order, filled by the topo call inside topoSort.
		int sortedArray[] = theGraph.getSortedArray();
		List retList = new ArrayList();
		for (int i = 0; i < sortedArray.length; i++) {
			int j = sortedArray[i];
			RuScopeMainDTO ruMain = (RuScopeMainDTO)ruleMap.get(new Integer(j));
			// Position i gets length minus i. With three rules, i = 0 gets 3 and i = 2 gets 1, so
			// every rule gets a distinct salience even when it has no dependency.
			ruMain.setSalience(new Integer(sortedArray.length - i));
			retList.add(ruMain);
		}
		return retList; 
	}

	/**
	 * 运行拓扑排序在图中找到依赖关系。
	 * 拓扑图的顶点是范围规则。
	 * 
	 * @param theGraph The graph to perform the sort on.
	 * @param vertexList The list of the vertecies in the graph.
	 * @throws AppException 程序错误
	 */
	private void topoSort(AOVGraph theGraph, List vertexList) throws AppException {
		// find edges between vertexList items
		for (Iterator iter1 = vertexList.iterator(); iter1.hasNext(); ) {
			Vertex vertex = (Vertex) iter1.next();
			// Every ordered pair of rules is tested, so n rules cost n times n minus 1 existsEdge
			// calls.
			for (Iterator iter2 = vertexList.iterator(); iter2.hasNext(); ) {
				Vertex vtx = (Vertex) iter2.next();
				if (vertex.getLabel() != vtx.getLabel()) {
					// A true result adds an edge from the inner vertex vtx to the outer vertex.
					if (vtx.getData().existsEdge((RuScopeMainDTO) vertex.getData())) {
						theGraph.addEdge(vtx.getLabel(), vertex.getLabel());
					}
				}
			}
		}
		// Must run after all edges are added, because the sorted array it yields is read
		// afterwards by topologicalSort.
		theGraph.topo();
	}

	/**
	 * 判断规则的条件（名称）是不是与另一个规则取值元素的代码相同
	 * 
	 * @param downContext 规则的条件（名称）
	 * @param ruMainDTO 另一个规则
	 * @return 包含与否的逻辑值
	 */
	private boolean isDownContext(String downContext, RuScopeMainDTO ruMainDTO) {
		String setElement = ruMainDTO.getSetelement();
		boolean isUpper = false;
		if (setElement != null && setElement.length() > 0) {
			// Takes the text between the first '(' and the last ','. For a set element of
			// "f(ABC,1)", the code compared is "ABC".
			int beginIndex = setElement.indexOf('(');
			int endIndex = setElement.lastIndexOf(',');
			// A non-empty set element without a comma makes endIndex -1, and substring then
			// throws.
			String thenCode = setElement.substring(beginIndex+1, endIndex);
			if (downContext.equals(thenCode))
				isUpper = true;
		}
		return isUpper;
	}

	/**
	 * 创建新的个体规则
	 * @param item 需要赋值的DTO
	 * @param sElementCode 元素名
	 * @param list 取提供的值
	 */
	private void createNewItem(RuScopeItemDTO item, String sElementCode, List list) {
		Iterator t = list.iterator();
		Set set = new HashSet();
		while (t.hasNext()) {
			Map map = (Map) t.next();
			// Each row must carry an "itemid" column whose text parses as an int; the query in
			// translateMultiLevelItems aliases the key column to that name.
			String sId = ((map.get("itemid")).toString());
			int itemid = Integer.parseInt(sId);
			RuBaseValueDTO baseValue = new RuBaseValueDTO();
			baseValue.setBasevalue(itemid);
			set.add(baseValue);
		}
		item.setBasevalueset(set);
		item.setElementcode(sElementCode);
		// Match type 3 is the same value that deleteDynaSyncScopeRule filters on, so base values
		// of items built here can be removed by that method.
		item.setMatchtypeid(3);
		item.setIsinclude(1);
	}

	/**
	 * 将包含数据范围的个体规则项转换成枚举值匹配的个体规则ID
	 *  
	 * <br>目前处理：多项 匹配个体规则的ID
	 * 
	 * @param sub 个体规则
	 * @throws AppException 
	 */
	public void translateScopeRuleItem(RuScopeSubDTO sub) throws AppException {
		// Items whose first element code forms a multi-level group are dropped. Each group is
		// replaced by one generated item. Items A multi-level, A plain and B plain end as B plus
		// one new item for A.
		Map multiLevel = searchMultiLevel(sub);
		Set itemSet = new HashSet();

		Iterator it = sub.getScopeitemset().iterator();
		while (it.hasNext()) {
			RuScopeItemDTO item = (RuScopeItemDTO) it.next();
			String firstElementCode = item.getFirstElementCode();
			if (!multiLevel.keySet().contains(firstElementCode)) {
				itemSet.add(item);
			}
		}

		translateMultiLevelItems(multiLevel, itemSet);

		// The sub is left holding the new set, so the translation changes the caller's object in
		// place.
		sub.setScopeitemset(itemSet);
	}

	private void translateMultiLevelItems(Map multiLevel, Set itemSet) throws AppException {
		Iterator it = multiLevel.keySet().iterator();
		while (it.hasNext()) {
			String firstElementCode = (String) it.next();
			// The physical table supplies the FROM clause, and its TableDTO supplies the key
			// column selected as the item id.
			String sTableCode = dicservice.findPhysicalTable(firstElementCode);
			TableDTO table = dicservice.findTableByCode(sTableCode);

			List itemList = (List) multiLevel.get(firstElementCode);
			StringBuffer sSqlWhere = new StringBuffer();
			for (int i = 0; i < itemList.size(); i++) {
				RuScopeItemDTO itemdto = (RuScopeItemDTO) itemList.get(i);
				// The current user's id is read on each pass and handed to the SQL builder with
				// every item.
				int userid = SecureUtil.getCurrentUser().getUserid();
				// The conditions of all items in a group are joined with AND, so a row must
				// satisfy each one.
				if (i >= 1) {
					sSqlWhere.append(" AND ");
				}
				sSqlWhere.append(scopeRuleParse.createSQLByScopeItem(itemdto, "t", sTableCode, userid, null));
			}
			// Builds "SELECT <keycolumn> itemid FROM <table> t WHERE <conditions>". The alias t
			// matches the alias passed to createSQLByScopeItem.
			StringBuffer sSql =
				new StringBuffer(
					new StringBuffer()
						.append("SELECT ")
						.append(table.getKeycolumn())
						.append(" itemid FROM ")
						.toString());
			sSql.append(sTableCode);
			sSql.append(" t WHERE ");
			sSql.append(sSqlWhere);

			// A query that returns no rows still yields an item, with an empty base value set.
			List list = scopeRuleCfgDAO.executeQuery(sSql.toString(), null);
			RuScopeItemDTO item = new RuScopeItemDTO();
			createNewItem(item, firstElementCode, list);
			itemSet.add(item);
		}
	}

	private Map searchMultiLevel(RuScopeSubDTO sub) {
		Map multiLevel = new HashMap();
		Iterator it = sub.getScopeitemset().iterator();
		// The first pass creates groups only from multi-level items, keyed by first element code.
		while (it.hasNext()) {
			RuScopeItemDTO item = (RuScopeItemDTO) it.next();
			if (item.isMultiLevel()) {
				String firstElementCode = item.getFirstElementCode();
				List arrItems = (List) multiLevel.get(firstElementCode);
				if (null == arrItems) {
					arrItems = new ArrayList();
					multiLevel.put(firstElementCode, arrItems);
				}
				arrItems.add(item);
			}
		}

		// The second pass adds plain items to groups that already exist, so a plain item never
		// starts a group. It needs the first pass's keys, so the two passes cannot be swapped.
		Iterator it1 = sub.getScopeitemset().iterator();
		while (it1.hasNext()) {
			RuScopeItemDTO item = (RuScopeItemDTO) it1.next();
			String firstElementCode = item.getFirstElementCode();
			if (multiLevel.keySet().contains(firstElementCode) && !item.isMultiLevel()) {
				List arrItems = (List) multiLevel.get(firstElementCode);
				arrItems.add(item);
			}
		}

		return multiLevel;
	}

	/**
	 * 动态追加授权的时候，sql操作相应的范围
	 * 
	 * 对需要进行更新的范围规则，将动态授权时追加的基础值插入
	
	 * @param ruleid 范围规则ID
	 * @param elementName 做类型判定的元素名
	 * @param elementIds 追加的基础值
	 * @throws AppException 数据库访问错误
	 */
	public void updateDynaSyncScopeRule(int ruleid, String elementName, List elementIds) throws AppException {
		int FK = 0;
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleid);
		Set subs = ruScopeMainDTO.getScopesubruleset();
		for (Iterator iter = subs.iterator(); iter.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			Set items = sub.getScopeitemset();
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
				// The element code is matched ignoring case. If several items match, the one
				// iterated last supplies the key, and set iteration order decides which that is.
				if (item.getElementcode().equalsIgnoreCase(elementName)
					&& item.getMatchtypeid() == RuleMatchType.Scope_MultiChoise) {
					FK = item.getScopeitemid();
				}
			}
		}
		// A key of 0 means no matching item was found, so nothing is inserted.
		if (FK == 0)
			return;
		// The Oracle sequence is queried once per base value to obtain a new primary key.
		String sqltop = "select S_RUBASEVALUE.nextval from dual";
		String sqlHead = "insert into T_RUBASEVALUE (BASEVALUE, BASEVALUEID,SCOPEITEMID) values (?,?,?)";

		for (Iterator iter = elementIds.iterator(); iter.hasNext();) {
			Integer basevalue = (Integer) iter.next();
			// use the sequence to produce primary key
			List next = scopeRuleCfgDAO.executeQuery(sqltop, null);
			// Reads the first row's "nextval" column as the new key.
			Map val = (Map) next.get(0);
			Object basevalueid = val.get("nextval");

			List param = new ArrayList();
			param.add(basevalue);
			param.add(basevalueid);
			// Each inserted base value is attached to the item found above.
			param.add(new Integer(FK));

			scopeRuleCfgDAO.executeUpdate(sqlHead, param);
		}
	}

	/**
	 * 取消分配时，sql删除相应的范围中的数据
	 * @param elementName 做类型判定的元素名
	 * @param elementIds 减少的基础值
	 * @throws AppException 数据库访问错误
	 */
	public void deleteDynaSyncScopeRule(String elementName, List elementIds) throws AppException {
		String sqlHead =
			"delete from t_rubasevalue t where t.scopeitemid in (select t1.scopeitemid from t_ruscopeitem t1 where t1.elementcode=? and t1.matchtypeid=3) and t.basevalue in";
		StringBuffer sqlEnd = new StringBuffer();
		sqlEnd.append(sqlHead);
		sqlEnd.append("(");
		// The ids are written into the SQL as integer text, so ids 5 and 7 give "in(5,7)"; only
		// the element name is bound.
		for (int i = 0; i < elementIds.size(); i++) {
			if (i > 0)
				sqlEnd.append(",");
			Integer element = (Integer) elementIds.get(i);
			sqlEnd.append(element);
		}
		sqlEnd.append(")");
		String sql = sqlEnd.toString();

		List param = new ArrayList();
		param.add(elementName);

		scopeRuleCfgDAO.executeUpdate(sql, param);
	}

	private Collection copyScopeRule(int scoperuleid) throws AppException {
		RuScopeMainDTO mainRuleDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
		// A missing rule raises error 90011, with the requested id under key "m".
		if (mainRuleDTO == null) {
			//如果 mainRuleDTO 为null 表示在t_ruscopemain中没有找到对应的记录
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scoperuleid));
			throw new AppException("90011", map, "");
		}
		RuScopeMainDTO mainRule = null;
		try {
			// The loaded rule is deep-copied with BeanUtil, and each level is then rebuilt from
			// that copy.
			mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			
		}

		Collection subruleset = mainRule.getScopesubruleset();
		Set tempsubruleset = new HashSet();
		for (Iterator iter = subruleset.iterator(); iter.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
			// 把mainRule的集合里面的每个成员都拷贝到新的实例上（不设置主键）

			RuScopeSubDTO tempSub = new RuScopeSubDTO();
			tempSub.setRemark(sub.getRemark());
			// 没有给主键属性设值 
			tempSub.setScopesubid(0);
			tempSub.setScopesubname(sub.getScopesubname());
			tempSub.setSequenceno(sub.getSequenceno());

			Collection itemset = sub.getScopeitemset();
			Set tempitemset = new HashSet();
			// 对于原集合中的每个对象，生成一个新的对象
			for (Iterator iterator = itemset.iterator(); iterator.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();

				RuScopeItemDTO tempitem = new RuScopeItemDTO();
				tempitem.setBasevalue(item.getBasevalue());
				tempitem.setCondition(item.getCondition());
				tempitem.setElementcode(item.getElementcode());
				tempitem.setIsinclude(item.getIsinclude());
				tempitem.setMatchtypeid(item.getMatchtypeid());
				// 没有给主键属性设值
				tempitem.setScopeitemid(0);
				tempitem.setSequenceno(item.getSequenceno());

				Collection valueset = item.getBasevalueset();
				Set tempvalueset = new HashSet();
				// An item with no base value set is copied without one, and its set stays
				// unassigned.
				if (valueset != null) {
					// 对于原集合中的每个对象，生成一个新的对象
					for (Iterator iterator1 = valueset.iterator(); iterator1.hasNext();) {
						RuBaseValueDTO value = (RuBaseValueDTO) iterator1.next();

						RuBaseValueDTO tempvalue = new RuBaseValueDTO();
						tempvalue.setBasevalue(value.getBasevalue());
						// 没有给主键属性设值
						tempvalue.setBasevalueid(0);
						tempvalueset.add(tempvalue);
					}
					tempitem.setBasevalueset(tempvalueset);
				}
				tempitemset.add(tempitem);
			}
			tempSub.setScopeitemset(tempitemset);
			tempsubruleset.add(tempSub);
		}

		return tempsubruleset;
	}

	public List findRuScopeMainsByType(int ruletypeid) throws AppException {
		List list = new ArrayList();
		// Copies the DAO result into a new ArrayList, which the caller receives.
		list.addAll(scopeRuleCfgDAO.findRuScopeMainsByType(ruletypeid));
		return list;
	}

	public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO) {
		return scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
	}

	/**
	 * 导入数据XML文件时，重新构造传入的范围规则对象列表
	 * @param ruScopeMainList 范围规则列表
	 * @param objectMap 相关DTO的Map(DTO-(实体ID-实体对象集))
	 * @throws AppException import过程中发生的异常
	 */
	public void importRuScopeMainList(List ruScopeMainList, Map objectMap) throws AppException {
		// The list is sorted in place, so the rules must be mutually Comparable, and that order
		// decides the import order.
		Collections.sort(ruScopeMainList);
		// Each inner map is keyed by a parent id as text and holds the set of that parent's
		// children. Each class is loaded once and kept in its static field.
		Map subMap = (HashMap) objectMap.get((classRuScopeSubDTO == null ? (classRuScopeSubDTO = loadClass("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO")) : classRuScopeSubDTO).getName());
		Map itemMap = (HashMap) objectMap.get((classRuScopeItemDTO == null ? (classRuScopeItemDTO = loadClass("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO")) : classRuScopeItemDTO).getName());
		Map vbMap = (HashMap) objectMap.get((classRuBaseValueDTO == null ? (classRuBaseValueDTO = loadClass("gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO")) : classRuBaseValueDTO).getName());
		Map ruSortMap = (Map) objectMap.get((classRuSortDTO == null ? (classRuSortDTO = loadClass("gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO")) : classRuSortDTO).getName());
		
		for (Iterator it = ruScopeMainList.iterator(); it.hasNext();) {

			RuScopeMainDTO ruScopeMainDTO = (RuScopeMainDTO) it.next();
			// The local rule is looked up by the imported id before anything is changed, and that
			// lookup decides between create and update.
			RuScopeMainDTO newRuScopeMainDTO = findOneScopeRule(ruScopeMainDTO.getScoperuleid());
			
			String key = String.valueOf(ruScopeMainDTO.getRusortid());
			// 根据 ruScopeMainDTO 的 RuSortDTO 对象的ID来获取新的 RuSortDTO 对对象
			// ruSortMap 含义：key是原分类对象的主键（rusortid）,而value是同key相同本地的新对象
			RuSortDTO ruSortDTO = (RuSortDTO)ruSortMap.get(key);
			// 更新 ruScopeMainDTO 的 外键，使他相应的关联到新的RuSortDTO上面
			if ( null != ruSortDTO) {
				ruScopeMainDTO.setRusortid(new Integer(ruSortDTO.getRusortid()));
			}
			// 得到ruScopeMainDTO所属的所有 个体范围 对象的Set
			String scoperuleid = String.valueOf(ruScopeMainDTO.getScoperuleid());
			// A rule with no imported subs gets an empty set rather than null.
			Set subSet = (Set) subMap.get(scoperuleid);
			if ( null == subSet) {
				subSet = new HashSet();
			}

			//遍历个体范围对象的Set
			for (Iterator subIt = subSet.iterator(); subIt.hasNext();) {
				RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) subIt.next();
				
				// 得到ruScopeSubDTO所属的所有 范围项 对象的Set
				String scopesubid = String.valueOf(ruScopeSubDTO.getScopesubid());
				// Children are found by the sub's imported key, so this lookup must run before
				// that key is reset to 0 below.
				Set itemSet = (Set)itemMap.get(scopesubid);
				if ( null == itemSet) {
					itemSet = new HashSet();
				}
				// 遍历范围项对象的Set
				for (Iterator itemIt = itemSet.iterator(); itemIt.hasNext();) {
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) itemIt.next();
					
					// 得到ruScopeItemDTO所属的所有 Basevalue 对象的Set
					String scopeitemid = String.valueOf(ruScopeItemDTO.getScopeitemid());
					// Base values are looked up by the item's imported key, read here before it is
					// cleared.
					Set vbSet = (Set)vbMap.get(scopeitemid);
					if ( null == vbSet) {
						vbSet = new HashSet();
					}
					// 清空导入的Basevalue的主键
					for (Iterator vbIt = vbSet.iterator(); vbIt.hasNext();) {
						RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) vbIt.next();
						ruBaseValueDTO.setBasevalueid(0);
					}
					// 给导入的范围项设该对象所有的 Basevalue 的Set
					ruScopeItemDTO.setBasevalueset(vbSet);
					
					// 清空导入的范围项的主键
					ruScopeItemDTO.setScopeitemid(0);
									
				}
				// 给导入的个体范围设该对象所有的 范围项 的Set
				ruScopeSubDTO.setScopeitemset(itemSet);
				// 清空导入的个体范围对象的主键
				ruScopeSubDTO.setScopesubid(0);
				
			}
			// 给导入范围主节点设该对象所有的 个体范围 的Set
			ruScopeMainDTO.setScopesubruleset(subSet);
			
			// A rule not found locally is created with key 0. An existing one is overwritten with
			// the imported properties and then saved.
			if (null == newRuScopeMainDTO) {
				// 如本地不存在范围归结信息，则新增
				ruScopeMainDTO.setScoperuleid(0);
				createScopeRule(ruScopeMainDTO);
			} else {
				// 如本地存在范围归结信息，则更新
				try {
					// Copies from the imported rule onto the local instance, including the rebuilt
					// sub-rule set.
					BeanUtils.copyProperties(newRuScopeMainDTO,ruScopeMainDTO);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					// Both reflection failures become the same AppException, with code "0" and an
					// import-structure message.
					throw new AppException("0","导入文件结构错误！");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new AppException("0","导入文件结构错误！");
				}
				updateRuScopeMain(newRuScopeMainDTO);
			}
		}
	}
    
    /**
     * 找到所有可以为范围所用的元素
     * @return 可以为范围所用的元素列表
     */
    public List findDataRightElementCodes() {
    	return scopeRuleCfgDAO.findDataRightElementCodes();
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause.
     */
    private static Class loadClass(String className){
        try {
        return Class.forName(className);
        } catch (ClassNotFoundException e) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        }	
}
