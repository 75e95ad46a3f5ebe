/*
 * Turns a JSON rule definition into scope-rule DTOs and hands them to the rule configuration
 * service to create, update or delete. It also turns a stored rule back into the same flat map
 * shape for display. saveRuScope is the entry point: it parses the JSON, fixes the rule type,
 * optionally deletes one rule, and then creates or updates depending on scoperuleid. Each rule it
 * saves carries one sub-rule, built by createRuByDefaultRu from the details list. Matching and
 * lookup calls go straight to the injected rule, field and dictionary services, so all the setters
 * must be called before use.
 */
package gov.calridor.fasp.ifmis.bcommon.common.ruscope;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RuScopeBO {
	private IDictionary dicService;

	private IScopeRuleSortService scopeRuleSortBPO;

	public IScopeRuleSortService getScopeRuleSortBPO() {
		return scopeRuleSortBPO;
	}

	public void setScopeRuleSortBPO(IScopeRuleSortService scopeRuleSortBPO) {
		this.scopeRuleSortBPO = scopeRuleSortBPO;
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	private IScopeRuleCfgService scopeManager;

	private IScopeRuleService ruService;

	private IRuFieldService ruFieldService;

	// 公用DAO
	private RuScopeDAO ruScopeDAO;
	
	/**
	 * Rule type that saveRuScope stores when the caller passes 0.
	 */
	public static final int RULETYPE_INDIPAY=50;//指标额度模块定义归口维度规则的类型

	public IScopeRuleService getRuService() {
		return ruService;
	}

	public void setRuService(IScopeRuleService ruService) {
		this.ruService = ruService;
	}

	/**
	 * Returns the elements the field service reports, sorted in place by element code with MySort,
	 * ignoring case, so the returned list must be mutable.
	 */
	public List findElementsByTableCode() throws AppException {
		List elementList = ruFieldService.findAllApplyElements();
		sortElements(elementList);
		
		

		return elementList;
	}

	/**
	 * tempMap, with details holding a list of one map, is passed to JsonUtils as the shape to
	 * parse into. For example, {"name":"A","details":[{...}]} with ruletype 0 gets ruletype "50"
	 * and, having no scoperuleid, is created. The method returns the new or existing rule id, or 0
	 * when details is missing or empty.
	 */
	public int saveRuScope(String json,int ruletype) throws Exception {
		Map tempMap=new HashMap();
		List tempList=new ArrayList();
		Map map=new HashMap();
		tempList.add(map);
		tempMap.put("details",tempList);
		Map ruleMap = (Map) JsonUtils.JsonToObject(json,tempMap);
		
		if(ruletype!=0){
			ruleMap.put("ruletype",String.valueOf(ruletype));
		}else{
		ruleMap.put("ruletype",String.valueOf(RULETYPE_INDIPAY));
		}
		// A delruleid that is not "0" or empty is deleted first, even when no details follow, and
		// it must parse as an integer.
		if (ruleMap.get("delruleid") != null&& !ruleMap.get("delruleid").equals("0") && !ruleMap.get("delruleid").equals(""))
			deleteRuScope(Integer.parseInt(ruleMap.get("delruleid").toString()));
		if (ruleMap.get("details") != null
				&& ((List) ruleMap.get("details")).size() >= 1) {
			// A scoperuleid that is not "0" or empty means update, and that same id is returned.
			if (ruleMap.get("scoperuleid") != null&& !ruleMap.get("scoperuleid").equals("0") && !ruleMap.get("scoperuleid").equals("")) {
				modRuScope(ruleMap);
				return Integer.parseInt(ruleMap.get("scoperuleid").toString());
			} else {
				return addRuScope(ruleMap);
			}

		}

		return 0;

	}

	/**
	 * Creates a rule from name, ruletype and details, passing null and 0 as the first two service
	 * arguments, and returns the id the service reports.
	 */
	public int addRuScope(Map ruleMap) throws AppException {
		Set scopeRu = new HashSet();
		createRuByDefaultRu(scopeRu, (List) ruleMap.get("details"));
		RuScopeMainDTO scopeMain = new RuScopeMainDTO();
		
		scopeMain.setScoperulename(ruleMap.get("name").toString());
		scopeMain.setRuletypeid(Integer.parseInt(ruleMap.get("ruletype").toString()));
		
		scopeMain.setScopesubruleset(scopeRu);

		int scopeMainID = scopeManager.createScopeRule(null, 0, scopeMain);

		return scopeMainID;
	}

	/**
	 * Rebuilds the stored rule from the map. Besides name, scoperuleid and details, it reads
	 * action, tablecode, setelement and ruletypeid, which are the keys getMapFromMainDTO writes.
	 * If any of them is missing, toString throws NullPointerException.
	 */
	public void modRuScope(Map ruleMap) throws AppException {
		Set scopeRu = new HashSet();
		createRuByDefaultRu(scopeRu, (List) ruleMap.get("details"));
		RuScopeMainDTO scopeMain = new RuScopeMainDTO();
		scopeMain.setScoperulename(ruleMap.get("name").toString());
		scopeMain.setScoperuleid(Integer
				.parseInt(ruleMap.get("scoperuleid").toString()));
		scopeMain.setAction(ruleMap.get("action").toString());
		scopeMain.setTablecode(ruleMap.get("tablecode").toString());
		scopeMain.setSetelement(ruleMap.get("setelement").toString());
		
		
		scopeMain.setRuletypeid(Integer.parseInt(ruleMap.get("ruletypeid").toString()));
		
		scopeMain.setScopesubruleset(scopeRu);
		scopeManager.updateScopeRule(scopeMain);

	}

	/**
	 * Adds one sub-rule, with sequence number 0, to scopeRu. Each detail map becomes an item
	 * numbered from 1 in list order, with isinclude and matchtypeid parsed from strings.
	 */
	public void createRuByDefaultRu(Set scopeRu, List details) {
		RuScopeSubDTO newRuScopeSubDTO = new RuScopeSubDTO();
		newRuScopeSubDTO.setScopesubname("规则一");
		newRuScopeSubDTO.setSequenceno(0);
		Set newScopeitemset = new HashSet();
		newRuScopeSubDTO.setScopeitemset(newScopeitemset);
		for (int i = 0; i < details.size(); i++) {
			Map detailMap = (Map) details.get(i);
			RuScopeItemDTO newRuScopeItemDTO = new RuScopeItemDTO();
			newScopeitemset.add(newRuScopeItemDTO);
			newRuScopeItemDTO.setElementcode(detailMap.get("elementcode")
					.toString());
			newRuScopeItemDTO.setSequenceno(i + 1);
			newRuScopeItemDTO.setIsinclude(Integer.parseInt(detailMap.get("isinclude").toString()));
			newRuScopeItemDTO.setMatchtypeid(Integer.parseInt(detailMap.get(
					"matchtypeid").toString()));
			// Items with match type 5 get no base value set at all.
			if (newRuScopeItemDTO.getMatchtypeid() != 5) {
				Set newBasevalueset = new HashSet();
				newRuScopeItemDTO.setBasevalueset(newBasevalueset);
				// Type 3 reads a comma-separated id list: "12,15" yields base values 12 and 15,
				// and a non-numeric entry throws NumberFormatException.
				if(newRuScopeItemDTO.getMatchtypeid() == 3){
					
						String valueids = detailMap.get("values").toString();
						String[] valueid = valueids.split(",");
						for (int j = 0; j < valueid.length; j++) {
							RuBaseValueDTO newRuBaseValueDTO = new RuBaseValueDTO();
							newRuBaseValueDTO.setBasevalue(Integer.valueOf(valueid[j]));
							newBasevalueset.add(newRuBaseValueDTO);
						}
						
						
					
				}else{
					// Every other match type reads a single integer value.
					RuBaseValueDTO newRuBaseValueDTO = new RuBaseValueDTO();
					String tempStr=detailMap.get("values").toString();
					newRuBaseValueDTO.setBasevalue(Integer.valueOf(tempStr));
					newBasevalueset.add(newRuBaseValueDTO);
				}
			}
		}

		scopeRu.add(newRuScopeSubDTO);

	}

	public IScopeRuleCfgService getScopeManager() {
		return scopeManager;
	}

	public void setScopeManager(IScopeRuleCfgService scopeManager) {
		this.scopeManager = scopeManager;
	}

	public void deleteRuScope(int ruleid) throws AppException {

		scopeManager.deleteScopeRule(ruleid);
	}

	/**
	 * Loads a rule by id and flattens it into the map format that saveRuScope and modRuScope read.
	 */
	public Map getRuScopeMap(int ruleid) throws AppException {

		RuScopeMainDTO ruScopeMainDTO = findRuScope(ruleid);
		return getMapFromMainDTO(ruScopeMainDTO);

	}

	public RuScopeMainDTO findRuScope(int ruleid) throws AppException {
		return scopeManager.findOneScopeRule(ruleid);
	}

	public List findElementCodeByElement(String elementCode, String condition)
			throws AppException {

		// Loads the CommonElementDTO class into the static field on first use and reuses it
		// afterwards, so the dictionary builds rows of that type.
		return dicService.findElementCodeByElement(elementCode,
				commonElementDTOClass == null ? (commonElementDTOClass = loadClass("gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO"))
						: commonElementDTOClass, condition);

	}

	public int matchRuleId(List ruleIDs, Object voucher, String tablecode,
			String key) throws AppException {
		// Delegates matching of a single voucher object to the rule service, passing null as the
		// last argument.
		return ruService.matchRuleId(ruleIDs, voucher, tablecode, null);

	}

	public int matchRuleId(List ruleIDs, List  voucher, String tablecode,
			String key) throws AppException {
		// Same delegation as above, for a list of voucher rows.
		return ruService.matchRuleId(ruleIDs, voucher, tablecode, null);

	}
	
	
	public int[] matchRuleIds(List ruleIDs, List voucher, String tablecode,
			String key) throws AppException{
		
		// Delegates to the rule service, which returns an int array rather than a single id.
		return ruService.matchRuleIds(ruleIDs, voucher, tablecode, null);
		
	}
	
	/**
	 * 根据规则对指定的凭证子表检测是否能通过规则
	 */
	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode)
			throws AppException{
		return ruService.isMatchingEx(ruleID, voucher, tablecode);
		
	}

	public List findRuScopeByType(int ruletypeid) {

		// Reads id, name and type for every rule of the given type directly from the table,
		// through the DAO.
		return ruScopeDAO.findRuScope(ruletypeid);
	}

	public RuScopeDAO getRuScopeDAO() {
		return ruScopeDAO;
	}

	public void setRuScopeDAO(RuScopeDAO ruScopeDAO) {
		this.ruScopeDAO = ruScopeDAO;
	}
	
	
	/**
	 * Walks every sub-rule and item, skipping nulls, and emits one detail map per item, so items
	 * from several sub-rules end up in one flat details list. Numeric fields are stored as
	 * strings.
	 */
	public Map getMapFromMainDTO(RuScopeMainDTO ruScopeMainDTO) throws AppException
	{
		Iterator itSub;
		Iterator itBase;
		Map mainMap = new HashMap();
		mainMap.put("scoperuleid", String.valueOf(ruScopeMainDTO
				.getScoperuleid()));
		mainMap.put("name", ruScopeMainDTO.getScoperulename());
		mainMap.put("action", ruScopeMainDTO.getAction());
		mainMap.put("tablecode", ruScopeMainDTO.getTablecode());
		mainMap.put("setelement", ruScopeMainDTO.getSetelement());
		mainMap.put("ruletypeid", String.valueOf(ruScopeMainDTO.getRuletypeid()));
		mainMap.put("rusortid", String.valueOf(ruScopeMainDTO.getRusortid()));
		List detailList = new ArrayList();
		Set subset = ruScopeMainDTO.getScopesubruleset();
		for (itSub = subset.iterator(); itSub.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
			if (sub == null)
				continue;
			for (Iterator itItem = sub.getScopeitemset().iterator(); itItem
					.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
				if (item == null)
					continue;
				Map detailMap = new HashMap();
				detailMap.put("matchtypeid", String
						.valueOf(item.getMatchtypeid()));
				detailMap.put("elementcode", item.getElementcode());
				detailMap.put("isinclude", String.valueOf(item.getIsinclude()));
				String values="";
				for (itBase = item.getBasevalueset().iterator(); itBase
						.hasNext();) {
					RuBaseValueDTO base = (RuBaseValueDTO) itBase.next();
					if (base == null)
						continue;
					// Other match types concatenate base values with no separator; for the single
					// value createRuByDefaultRu saves, that is just the value. Type 3 adds a comma
					// after each value.
					if(item.getMatchtypeid() != 3){//是否多选集或普通集
						values=values+base.getBasevalue();
					}else{
						values=values+base.getBasevalue()+",";
					}
					
				}
				// For type 3, "12,15," loses its trailing comma to form " itemid in (12,15)", and
				// each dictionary row found adds "code-name;" to namevalue. The id order follows
				// the set's iteration order.
				if(item.getMatchtypeid() == 3){
					String namevalue="";
					String condition = " itemid in ("
						+ values.substring(0,values.length()-1) + ")";
				List elementList = findElementCodeByElement(
						item.getElementcode(), condition);
				for(int k=0;k<elementList.size();k++){
					CommonElementDTO commonElementDTO=(CommonElementDTO)elementList.get(k);
					namevalue=namevalue+commonElementDTO.getCode()+"-"+commonElementDTO.getName()+";";
				}
				
				detailMap.put("namevalue", namevalue);
				}
				detailMap.put("values", values );
				detailList.add(detailMap);
			}

		}

		mainMap.put("details", detailList);
		return mainMap;

	}
	
	/**
	 * Orders ElementDTOs by element code, ignoring case, and reduces the result to -1, 0 or 1; any
	 * other element type fails the cast.
	 */
	class MySort  implements Comparator{
        public int compare(Object o1,Object o2){
        	ElementDTO  c1=(ElementDTO)o1;
        	ElementDTO  c2=(ElementDTO)o2;
        	int flag=c1.getElementcode().compareToIgnoreCase(c2.getElementcode());
        	if(flag <0){
        		return -1;
        	}else if(flag==0){
        		return 0;
        	}else{
        		return 1;
        	}

        }
	}
	/**
	 * Sorts the given list in place with MySort.
	 */
	public void sortElements(List elementList){
		Collections.sort(elementList,new MySort());
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}
	
	 /**
	  * Static, so it is shared by all instances; findElementCodeByElement fills it lazily.
	  */
	 static Class commonElementDTOClass; 
	 // 按类名加载类，找不到时抛出 NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
