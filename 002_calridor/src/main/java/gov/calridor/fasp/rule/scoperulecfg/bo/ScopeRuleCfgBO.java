/*
 * Business operations on scope rules, all carried out through the injected DAO: editing a main
 * rule and its sub-rule set, deleting it after an in-use check, turning rule dependencies into
 * salience values, and adding or removing base values of dynamic-sync items (match type 3). Both
 * updateScopeRule variants follow one order: load the main rule, delete its old sub-rules, evict
 * it from the DAO cache, attach the new set, update, flush. Salience reordering loads rules by id,
 * builds a dependency graph in topologicalSort and writes each resulting salience with its own SQL
 * update.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScopeRuleCfgBO {
    private IScopeRuleCfgDAO scopeRuleCfgDAO;

    private MetaDataFactoryForDIC metaData;

    public void setMetaData(MetaDataFactoryForDIC metaData) {
        this.metaData = metaData;
    }

    public IScopeRuleCfgDAO getScopeRuleCfgDAO() {
        return scopeRuleCfgDAO;
    }

    public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
        this.scopeRuleCfgDAO = scopeRuleCfgDAO;
    }

    public ScopeRuleCfgBO() {

    }

    /**
     * Loads the rule and hands it to checkCommonRuleInUse before deleting, so an exception from
     * that check stops the delete.
     */
    public void deleteScopeRule(int scoperuleid) throws AppException {
        RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
        metaData.checkCommonRuleInUse(ruScopeMainDTO);
        scopeRuleCfgDAO.deleteRuScopeMain(ruScopeMainDTO);

    }

    /**
     * Old sub-rules are deleted and the cached copy evicted before the new set is attached. The
     * given collection is copied into a HashSet, so entries equal to one another collapse into
     * one. The name is overwritten and salience is left as it was.
     */
    public RuScopeMainDTO updateScopeRule(int scoperuleid, Collection scopesubruleset, String name)
            throws AppException {
        RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
        scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
        scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
        Set subset = new HashSet();
        subset.addAll(scopesubruleset);

        ruScopeMainDTO.setScopesubruleset(subset);
        ruScopeMainDTO.setScoperulename(name);
        // The flush follows the update, so the sub-rule deletes and this update are flushed
        // together before the rule is returned.
        ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);

        ///重要
        scopeRuleCfgDAO.flush();

        return ruScopeMainDTO;

    }

    /**
     * Same steps as the three-argument version, plus a new salience taken from distinction.
     */
    public RuScopeMainDTO updateScopeRule(int scoperuleid, Collection scopesubruleset, String name,
            int distinction) throws AppException {
        RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
        scopeRuleCfgDAO.deleteRuScopeSubs(ruScopeMainDTO.getScopesubruleset());
        scopeRuleCfgDAO.removeCache(ruScopeMainDTO);
        Set subset = new HashSet();
        subset.addAll(scopesubruleset);
        ruScopeMainDTO.setScopesubruleset(subset);
        ruScopeMainDTO.setScoperulename(name);
        ruScopeMainDTO.setSalience(new Integer(distinction));
        ruScopeMainDTO = scopeRuleCfgDAO.updateRuScopeMain(ruScopeMainDTO);
        scopeRuleCfgDAO.flush();

        return ruScopeMainDTO;

    }

    public RuScopeMainDTO createScopeRule(RuScopeMainDTO mainRule) {
        return scopeRuleCfgDAO.createRuScopeMain(mainRule);

    }

    public RuScopeMainDTO findOneScopeRule(int scoperuleid) throws AppException {
        return scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);
    }

    /**
     * Rejects more than 20 ids with an AppException, and ids that find no rule are dropped. The
     * remaining rules get saliences from n down to 1 from topologicalSort, e.g. three rules become
     * 3, 2 and 1, and each is written with its own update statement.
     */
    public void updateScopeRuleSalience(List ruleList) throws AppException {
        if (ruleList.size() > 20) {
            throw new AppException("0", "同一交易凭证的定值规则不允许超过20条！", "");
        }
        List mainList = new ArrayList();

        Iterator iter = ruleList.iterator();
        while (iter.hasNext()) {
            Integer intv = (Integer) iter.next();
            RuScopeMainDTO main = findOneScopeRule(intv.intValue());
            if (main != null) {
                mainList.add(main);
            }
        }

        List sortedList = topologicalSort(mainList);

        // Parameters bind salience first, then rule id, matching the two placeholders.
        String sqlHead = "update t_ruscopemain t set t.salience=? where t.scoperuleid=?";
        Iterator iter1 = sortedList.iterator();
        while (iter1.hasNext()) {
            RuScopeMainDTO main = (RuScopeMainDTO) iter1.next();
            List param = new ArrayList();
            param.add(main.getSalience());
            param.add(new Integer(main.getScoperuleid()));
            scopeRuleCfgDAO.executeUpdate(sqlHead, param);
        }
    }

    /**
     * Each rule becomes a vertex labelled by its index in ruleList. For every item of every
     * sub-rule of a rule, the other rules are scanned, and an edge is added from any rule whose
     * remark yields a code equal to the item's element code. The code is the text between the
     * first '(' and the last ',' of the remark, e.g. a remark of the form f(AB,1) gives AB. A
     * remark with no ',' makes substring throw.
     */
    private List topologicalSort(List ruleList) throws AppException {
        AOVGraph theGraph = new AOVGraph();
        List vertexList = new ArrayList();

        for (int i = 0; i < ruleList.size(); i++) {
            Vertex v = new Vertex(i, (RuScopeMainDTO) ruleList.get(i));
            vertexList.add(v);
        }
        Iterator iter = vertexList.iterator();
        while (iter.hasNext()) {
            Vertex v = (Vertex) iter.next();
            theGraph.addVertex(v);
        }
        Iterator iter1 = vertexList.iterator();
        while (iter1.hasNext()) {
            Vertex vertex = (Vertex) iter1.next();
            RuScopeMainDTO ruScopeMainDTO = vertex.getRuScopeMainDTO();

            Set subs = ruScopeMainDTO.getScopesubruleset();
            Iterator subiter = subs.iterator();
            while (subiter.hasNext()) {
                RuScopeSubDTO sub = (RuScopeSubDTO) subiter.next();
                Set items = sub.getScopeitemset();
                Iterator itemr = items.iterator();
                while (itemr.hasNext()) {
                    RuScopeItemDTO item = (RuScopeItemDTO) itemr.next();
                    String ifCode = item.getElementcode();
                    Iterator iter2 = vertexList.iterator();
                    while (iter2.hasNext()) {
                        Vertex vtx = (Vertex) iter2.next();
                        RuScopeMainDTO ruMainDTO = vtx.getRuScopeMainDTO();
                        // A rule never gets an edge to itself, even when its own remark code
                        // matches one of its items.
                        if (ruMainDTO.getScoperuleid() == ruScopeMainDTO.getScoperuleid())
                            continue;
                        String remark = ruMainDTO.getRemark();
                        int beginIndex = remark.indexOf('(');
                        int endIndex = remark.lastIndexOf(',');
                        String thenCode = remark.substring(beginIndex + 1, endIndex);
                        if (ifCode.equals(thenCode)) {
                            theGraph.addEdge(vtx.getLabel(), vertex.getLabel());
                        }
                    }

                }
            }
        }
        //拓普图排序
        theGraph.topo();
        // sortedArray holds vertex labels in topological order. The label at position i receives
        // salience length - i, so with four rules the first gets 4 and the last gets 1.
        int[] sortedArray = theGraph.getSortedArray();
        List retList = new ArrayList();
        for (int i = 0; i < sortedArray.length; i++) {
            int j = sortedArray[i];
            // Labels are matched by scanning the vertex list, so each label costs one pass over
            // all vertices.
            Iterator viter = vertexList.iterator();
            while (viter.hasNext()) {
                Vertex vrtx = (Vertex) viter.next();
                if (vrtx.getLabel() == j) {
                    RuScopeMainDTO ruMain = vrtx.getRuScopeMainDTO();
                    ruMain.setSalience(new Integer(sortedArray.length - i));
                    retList.add(ruMain);
                }
            }
        }

        return retList;
    }

    /**
     * Finds the scope item of this rule whose element code equals elementName, ignoring case, and
     * whose match type is 3. If more than one matches, the last one seen in set iteration wins. A
     * result of 0 means no match, and nothing is inserted. Otherwise each id in elementIds is
     * inserted as a base value of that item under a fresh sequence value.
     */
    public void updateDynaSyncScopeRule(int ruleid, String elementName, List elementIds)
            throws AppException {
        int FK = 0;
        RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO.findRuScopeMainById(ruleid);
        Set subs = ruScopeMainDTO.getScopesubruleset();
        Iterator iter = subs.iterator();
        while (iter.hasNext()) {
            RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
            Set items = sub.getScopeitemset();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                if (item.getElementcode().equalsIgnoreCase(elementName)
                        && item.getMatchtypeid() == 3) {
                    FK = item.getScopeitemid();
                }
            }
        }
        if (FK == 0)
            return;

        String sqltop = "select S_RUBASEVALUE.nextval from dual";

        String sqlHead = "insert into T_RUBASEVALUE (BASEVALUE, BASEVALUEID,SCOPEITEMID) values (?,?,?)";
        Iterator iter1 = elementIds.iterator();
        while (iter1.hasNext()) {
            Integer basevalue = (Integer) iter1.next();
            // One sequence query per inserted row; the value is read from the first row under the
            // key "nextval".
            List next = scopeRuleCfgDAO.executeQuery(sqltop, null);
            Map val = (Map) next.get(0);
            Object basevalueid = val.get("nextval");
            List param = new ArrayList();
            param.add(basevalue);
            param.add(basevalueid);
            // Parameter order follows the insert columns: base value, new id, owning item id.
            param.add(new Integer(FK));
            scopeRuleCfgDAO.executeUpdate(sqlHead, param);
        }
    }

    /**
     * Deletes the given base values from every match type 3 item whose element code equals
     * elementName, across all rules. Only the element name is bound as a parameter; the ids are
     * written into the IN list as text, e.g. 4 and 9 give in(4,9).
     */
    public void deleteDynaSyncScopeRule(String elementName, List elementIds) throws AppException {
        String sqlHead = "delete from t_rubasevalue t where t.scopeitemid in (select t1.scopeitemid from t_ruscopeitem t1 where t1.elementcode=? and t1.matchtypeid=3) and t.basevalue in";
        StringBuffer sqlEnd = new StringBuffer();
        sqlEnd.append(sqlHead);
        sqlEnd.append("(");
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

    /**
     * Builds a detached copy of a rule's sub-rule tree. Every sub-rule, item and base value is
     * recreated with its id set to 0, while names, remarks, sequence numbers, conditions and
     * values are carried over. An unknown id raises error 90011 with the id under key "m".
     */
    private Collection copyScopeRule(int scoperuleid) throws AppException {

        RuScopeMainDTO mainRuleDTO = scopeRuleCfgDAO.findRuScopeMainById(scoperuleid);

        if (mainRuleDTO == null) {
            HashMap map = new HashMap();
            map.put("m", String.valueOf(scoperuleid));
            throw new AppException("90011", map, "");
        }

        RuScopeMainDTO mainRule = null;
        try {
            // Errors from BeanUtil.copy are only printed, not rethrown.
            mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }

        Collection subruleset = mainRule.getScopesubruleset();

        Set tempsubruleset = new HashSet();
        Iterator iter = subruleset.iterator();

        while (iter.hasNext()) {//sub

            RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
            RuScopeSubDTO tempSub = new RuScopeSubDTO();

            tempSub.setRemark(sub.getRemark());
            tempSub.setScopesubid(0);
            tempSub.setScopesubname(sub.getScopesubname());
            tempSub.setSequenceno(sub.getSequenceno());

            Collection itemset = sub.getScopeitemset();
            Set tempitemset = new HashSet();

            Iterator iterator = itemset.iterator();
            while (iterator.hasNext()) {//item

                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                RuScopeItemDTO tempitem = new RuScopeItemDTO();

                tempitem.setBasevalue(item.getBasevalue());
                tempitem.setCondition(item.getCondition());
                tempitem.setElementcode(item.getElementcode());
                tempitem.setIsinclude(item.getIsinclude());
                tempitem.setMatchtypeid(item.getMatchtypeid());
                tempitem.setScopeitemid(0);
                tempitem.setSequenceno(item.getSequenceno());

                Collection valueset = item.getBasevalueset();
                Set tempvalueset = new HashSet();
                // setBasevalueset is not called for items whose base value set is null.
                if (valueset != null) {
                    Iterator iterator1 = valueset.iterator();
                    while (iterator1.hasNext()) {//value
                        RuBaseValueDTO value = (RuBaseValueDTO) iterator1.next();
                        RuBaseValueDTO tempvalue = new RuBaseValueDTO();

                        tempvalue.setBasevalue(value.getBasevalue());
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

}
