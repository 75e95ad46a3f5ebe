/*
 * Converts scope rules between a JSON/map form and the rule DTO tree, and hands storage, lookup
 * and matching to injected services. The tree runs from a main rule to sub rules, then items, then
 * base values. saveRuScope parses the JSON, may first delete the rule named by delruleid, and then
 * either updates through modRuScope or creates through addRuScope. Both of those build the
 * sub-rule set with createRuByDefaultRu. getRuScopeMap reads a rule back and flattens it into the
 * same map shape, adding code-name text for list matches. Each service and the DAO comes in
 * through a setter and must be set before the methods that call it.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.ruscope;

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
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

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
    
    private IScopeRuleCfgService scopeManager;
    
    private IScopeRuleService ruService;
    
    private IRuFieldService ruFieldService;
    
    private RuScopeDAO ruScopeDAO;
    /**************************************规则类型**************************************************/
    final static public int RULETYPE_INDIPAY     = 50;//支付指标 
    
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
    
    public IScopeRuleService getRuService() {
        return ruService;
    }

    public void setRuService(IScopeRuleService ruService) {
        this.ruService = ruService;
    }
    
    /**
     * Takes no table code. It loads every apply element from ruFieldService and sorts the list in
     * place by element code, ignoring case.
     */
    public List findElementsByTableCode() throws AppException{
        List elementList=ruFieldService.findAllApplyElements();
        sortElements(elementList);
        return elementList;//取得匹配元素
    }
    
    /**
     * 按JSON保存范围规则，返回规则ID；无明细时返回0
     */
    public int saveRuScope(String json, int ruletype) throws Exception{
        // The template makes details a list holding a map and goes to JsonUtils.JsonToObject with
        // the JSON; the result is cast to Map.
        Map tempMap = new HashMap();
        List tempList = new ArrayList();
        Map map = new HashMap();
        tempList.add(map);
        tempMap.put("details", tempList);        
        Map ruleMap= (Map)JsonUtils.JsonToObject(json,tempMap);
        // A ruletype of 0 falls back to RULETYPE_INDIPAY (50). The value is stored as a String
        // because addRuScope parses it back with parseInt.
        if(ruletype!=0)
            ruleMap.put("ruletype", String.valueOf(ruletype));
        else
            ruleMap.put("ruletype", String.valueOf(RULETYPE_INDIPAY));
        // delruleid counts as absent when it is null, "0" or "". Deletion runs before the details
        // check, so JSON with delruleid and no details only deletes and returns 0.
        if(!(ruleMap.get("delruleid")==null||ruleMap.get("delruleid").equals("0")||ruleMap.get("delruleid").equals("")))//删除规则
            deleteRuScope(Integer.parseInt(ruleMap.get("delruleid").toString()));
        // With details missing or empty, nothing is created or updated and 0 is returned.
        if(ruleMap.get("details")==null||((List)ruleMap.get("details")).size()<1)
            return 0;
        // A scoperuleid other than null, "0" or "" selects the update path, which returns that
        // same id. Otherwise the new id comes from createScopeRule.
        if(!(ruleMap.get("scoperuleid")==null||ruleMap.get("scoperuleid").equals("0")||ruleMap.get("scoperuleid").equals("")))
        {
            modRuScope(ruleMap);//修改规则
            return Integer.parseInt(ruleMap.get("scoperuleid").toString());//返回规则ID
        }
        else
            return addRuScope(ruleMap);//创建规则
    }
    
    /**
     * Reads only the name and ruletype keys. Action, table code and set element stay unset on the
     * new main DTO, and createScopeRule receives null and 0 as its first two arguments.
     */
    public int addRuScope(Map ruleMap) throws AppException
    {
        RuSortDTO ruSortDTO=new RuSortDTO();
        Set scopeRu=new HashSet();
        createRuByDefaultRu(scopeRu,(List)ruleMap.get("details"));
        
        RuScopeMainDTO scopeMain = new RuScopeMainDTO();
        scopeMain.setScoperulename(ruleMap.get("name").toString());
        scopeMain.setRuletypeid(Integer.parseInt(ruleMap.get("ruletype").toString()));
        scopeMain.setScopesubruleset(scopeRu);
        
        int scopeMainID = scopeManager.createScopeRule(null, 0, scopeMain);
        
        return scopeMainID;
    }
    /**
     * Needs the name, scoperuleid, action, tablecode, setelement and ruletypeid keys; a missing
     * one throws NullPointerException at toString. saveRuScope fills only ruletype, so the JSON
     * itself must carry ruletypeid.
     */
    public void modRuScope(Map ruleMap) throws AppException
    {
        Set scopeRu=new HashSet();
        createRuByDefaultRu(scopeRu,(List)ruleMap.get("details"));
        
        RuScopeMainDTO scopeMain = new RuScopeMainDTO();
        scopeMain.setScoperulename(ruleMap.get("name").toString());
        scopeMain.setScoperuleid(Integer.parseInt(ruleMap.get("scoperuleid").toString()));
        scopeMain.setAction(ruleMap.get("action").toString());
        scopeMain.setTablecode(ruleMap.get("tablecode").toString());
        scopeMain.setSetelement(ruleMap.get("setelement").toString());
        scopeMain.setRuletypeid(Integer.parseInt(ruleMap.get("ruletypeid").toString()));
        scopeMain.setScopesubruleset(scopeRu);
        
        scopeManager.updateScopeRule(scopeMain);
    }
    
    /**
     * Always adds one sub rule, named 规则一 with sequence number 0, holding one item per detail
     * entry. Items are numbered from 1 in list order. Each detail must have elementcode, isinclude
     * and matchtypeid, and values unless the match type is 5.
     */
    public void createRuByDefaultRu(Set scopeRu,List details)
    {
        RuScopeSubDTO newRuScopeSubDTO=new RuScopeSubDTO();
        newRuScopeSubDTO.setScopesubname("规则一");
        newRuScopeSubDTO.setSequenceno(0);
        Set newScopeitemset=new HashSet();
        newRuScopeSubDTO.setScopeitemset(newScopeitemset);
        for(int i=0;i<details.size();i++)//规则
        {
            Map detailMap=(Map)details.get(i);
            
            RuScopeItemDTO newRuScopeItemDTO=new RuScopeItemDTO();
            newScopeitemset.add(newRuScopeItemDTO);   //设置子规则项集合

            newRuScopeItemDTO.setElementcode(detailMap.get("elementcode").toString());
            newRuScopeItemDTO.setSequenceno(i+1);
            newRuScopeItemDTO.setIsinclude(Integer.parseInt(detailMap.get("isinclude").toString()));
            newRuScopeItemDTO.setMatchtypeid(Integer.parseInt(detailMap.get("matchtypeid").toString()));
            // Match type 5 gets no base value set at all; every other type gets one.
            if(newRuScopeItemDTO.getMatchtypeid()!=5)
            {
                Set newBasevalueset=new HashSet();
                newRuScopeItemDTO.setBasevalueset(newBasevalueset);
                // For type 3, values is a comma-separated id list, e.g. "12,15," gives base values
                // 12 and 15, since split drops the trailing empty piece. A blank or non-numeric
                // piece, including one with spaces, throws NumberFormatException.
                if(newRuScopeItemDTO.getMatchtypeid()==3)
                {
                    String valueids=detailMap.get("values").toString();
                    String[] valueid=valueids.split(",");
                    for(int j=0;j<valueid.length;++j)
                    {
                        RuBaseValueDTO newRuBaseValueDTO=new RuBaseValueDTO();    //基准值（子规则项不全部匹配时需要设置）
                        newRuBaseValueDTO.setBasevalue(Integer.valueOf(valueid[j]));
                        newBasevalueset.add(newRuBaseValueDTO);
                    }
                } else
                {
                    // Any other type expects values to be a single integer.
                    RuBaseValueDTO newRuBaseValueDTO=new RuBaseValueDTO();    //基准值（子规则项不全部匹配时需要设置）
                    String tempStr = detailMap.get("values").toString();
                    newRuBaseValueDTO.setBasevalue(Integer.valueOf(tempStr));
                    newBasevalueset.add(newRuBaseValueDTO);
                }
            }
        }
        // The sub rule is added once, after all items; with empty details its item set stays
        // empty.
        scopeRu.add(newRuScopeSubDTO);
    }

    public IScopeRuleCfgService getScopeManager() {
        return scopeManager;
    }

    public void setScopeManager(IScopeRuleCfgService scopeManager) {
        this.scopeManager = scopeManager;
    }
    
    public void deleteRuScope(int ruleid) throws AppException
    {
        scopeManager.deleteScopeRule(ruleid);
    }
    
    /**
     * If findOneScopeRule returns null, getMapFromMainDTO throws NullPointerException on the first
     * getter.
     */
    public Map getRuScopeMap(int ruleid) throws AppException
    {
        RuScopeMainDTO ruScopeMainDTO=findRuScope(ruleid);
        return getMapFromMainDTO(ruScopeMainDTO);
    }
    
    public RuScopeMainDTO findRuScope(int ruleid) throws AppException
    {
        return scopeManager.findOneScopeRule(ruleid);
    }
    
    /**
     * condition is passed through as the filter text to the dictionary lookup, e.g. the itemid
     * clause built in getMapFromMainDTO.
     */
    public List findElementCodeByElement(String elementCode, String condition) throws AppException {
        return dicService.findElementCodeByElement(elementCode, CommonElementDTO.class, condition);

    }
    
    /**
     * In this overload and the two below, the key argument is ignored and null is passed as the
     * fourth argument to ruService.
     */
    public int matchRuleId(List ruleIDs, Object voucher, String tablecode,String key) throws AppException{
        return ruService.matchRuleId(ruleIDs, voucher, tablecode, null);

    }
    public int matchRuleId(List ruleIDs, List voucher, String tablecode,String key) throws AppException{
        return ruService.matchRuleId(ruleIDs, voucher, tablecode, null);
    }
    
    public int[] matchRuleIds(List ruleIDs, List voucher, String tablecode,String key) throws AppException{
        return ruService.matchRuleIds(ruleIDs, voucher, tablecode, null);
    }
    
    public boolean isMatchingEx(int ruleID,Object voucher,String tablecode) throws AppException{
        return ruService.isMatchingEx(ruleID, voucher, tablecode);
    }
    /**
     * Returns whatever rows RuScopeDAO.findRuScope yields for that rule type.
     */
    public List findRuScopeByType(int ruletypeid){
        return ruScopeDAO.findRuScope(ruletypeid);
    }
    
    public RuScopeDAO getRuScopeDAO() {
        return ruScopeDAO;
    }

    public void setRuScopeDAO(RuScopeDAO ruScopeDAO) {
        this.ruScopeDAO = ruScopeDAO;
    }
    /**
     * Numeric fields become Strings, and the rule type is stored under ruletypeid, the key
     * modRuScope reads, so the map can go back through saveRuScope as an update.
     */
    public Map getMapFromMainDTO(RuScopeMainDTO ruScopeMainDTO) throws AppException{
        //规则基本属性信息
        Map mainMap = new HashMap();
        mainMap.put("scoperuleid", String.valueOf(ruScopeMainDTO.getScoperuleid()));
        mainMap.put("name", ruScopeMainDTO.getScoperulename());
        mainMap.put("action", ruScopeMainDTO.getAction());
        mainMap.put("tablecode", ruScopeMainDTO.getTablecode());
        mainMap.put("setelement", ruScopeMainDTO.getSetelement());
        mainMap.put("ruletypeid", String.valueOf(ruScopeMainDTO.getRuletypeid()));
        mainMap.put("rusortid", String.valueOf(ruScopeMainDTO.getRusortid()));
        
        List detailList = new ArrayList();
        Set subset = ruScopeMainDTO.getScopesubruleset();
        // Items of every sub rule are flattened into one details list, in the sets' iteration
        // order rather than by sequence number. Null subs, items and base values are skipped.
        Iterator itSub = subset.iterator();
        
        while (itSub.hasNext()) {
            RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
            if(sub ==null) continue;
            Iterator itItem = sub.getScopeitemset().iterator();
            while (itItem.hasNext()) {
                RuScopeItemDTO item = (RuScopeItemDTO) itItem.next();
                if(item ==null) continue;
                Map detailMap = new HashMap();
                detailMap.put("matchtypeid", String.valueOf(item.getMatchtypeid()));
                detailMap.put("elementcode", item.getElementcode());
                detailMap.put("isinclude", String.valueOf(item.getIsinclude()));
                String values = "";
                Iterator itBase = item.getBasevalueset().iterator();
                while (itBase.hasNext()) {
                    RuBaseValueDTO base = (RuBaseValueDTO) itBase.next();
                    if(base ==null) continue;
                    // Non-list types append values with no separator, so several base values would
                    // run together. Type 3 appends a comma after each value, e.g. "12,15,".
                    if(item.getMatchtypeid() != 3) {
                        values +=base.getBasevalue();
                        continue;
                    }
                    values +=base.getBasevalue() + ",";
                }
                if(item.getMatchtypeid() == 3) {
                    String namevalue = "";
                    // The trailing comma is cut to build " itemid in (12,15)". A type 3 item with
                    // no base values has values "", and substring(0,-1) throws
                    // StringIndexOutOfBoundsException.
                    String condition = " itemid in (" + values.substring(0,values.length()-1)+")";
                    List elementList= findElementCodeByElement(item.getElementcode(), condition);
                    for(int k=0;k<elementList.size();k++){
                        CommonElementDTO commonElementDTO = (CommonElementDTO)elementList.get(k);
                        // Builds text such as "001-Name;" for each matching element, in the order
                        // the dictionary returns them.
                        namevalue += commonElementDTO.getCode()+"-"+commonElementDTO.getName()+";";
                    }
                    detailMap.put("namevalue", namevalue);
                }
                
                // Type 3 values keep their trailing comma, which createRuByDefaultRu's split
                // tolerates on the way back in.
                detailMap.put("values", values);
                detailList.add(detailMap);
                
            }
        }
        mainMap.put("details", detailList);
        return mainMap;
    }
    
    /**
     * Sorts in place. Every entry must be an ElementDTO with a non-null element code.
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
     * Folds the result of compareToIgnoreCase into -1, 0 or 1. A non-ElementDTO entry throws
     * ClassCastException.
     */
    class MySort implements Comparator {
        public int compare(Object o1, Object o2) {
           ElementDTO c1 = (ElementDTO) o1;
           ElementDTO c2 = (ElementDTO) o2;
            //根据要素代码排序
           int flag = c1.getElementcode().compareToIgnoreCase(c2.getElementcode());
            if (flag < 0) {
                return -1;
            } else if (flag == 0) {
                return 0;
            } else
                return 1;
        }
    }
    
}
