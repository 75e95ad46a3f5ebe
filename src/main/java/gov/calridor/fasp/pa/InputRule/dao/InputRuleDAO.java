/*
 * Stores input rules and their sub-entries through Hibernate, and builds a cached, ordered list of
 * sub-entry value objects for each voucher type. Every write calls refreshCache, which drops the
 * whole per-voucher-type cache, so the next getSubInputRuleFromCache rebuilds the list from the
 * database. A rebuild runs findInputRuleSubByVchType, attaches cloned and translated up and down
 * scope rules, orders the list with topologicalSort and then stores it. Both delete methods also
 * remove t_pavchtype_inputrule rows that no longer match a rule or sub-entry.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubDTO;
import gov.calridor.fasp.pa.InputRule.dto.InputRuleSubVO;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bo.AOVGraph;
import gov.calridor.fasp.rule.scoperulecfg.bo.Vertex;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 此接口实现的功能为：数据操作的实现类
 */
public class InputRuleDAO extends CommonHibernateDAOSupport implements
        IinputRuleDAO {

    /**
     * Supplies the up and down context scope rules by id during a cache rebuild; it must be
     * injected before getSubInputRuleFromCache runs.
     */
    private IScopeRuleCfgService theScopeRuleService;

    /**
     * Translates the cloned scope rules against the parent rule's table code during a rebuild.
     */
    private SetRuleBO setRuleBO;

    /**
     * Key in the shared cache under which a map is kept from the voucher type id, as a String, to
     * its list of InputRuleSubVO.
     */
    private static final String CACHE_KEY_INPUTRULES = "pa.CACHE_KEY_INPUTRULES";

    public InputRuleDTO createInputRule(InputRuleDTO inputRule)
            throws AppException {
        save(inputRule);
        refreshCache();
        return inputRule;
    }

    public void deleteInputRules(List inputRule) throws AppException {
        deleteAll(inputRule);
        // Flushing writes the pending deletes to the database, so the NOT EXISTS statement below
        // sees the rules as gone and removes their links.
        flush();
        refreshCache();
        // 删除inputruleid已经不存在的vchtypeinputrule
        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM t_pavchtype_inputrule a ");
        buffer.append("WHERE NOT EXISTS (");
        buffer.append("      SELECT 1 FROM t_painputrule b");
        buffer.append("      WHERE a.inputruleid = b.inputruleid)");
        executeUpdate(buffer.toString(), null);
    }

    public List findAllInputRule() throws AppException {
        return getHibernateTemplate().find("from InputRuleDTO");
    }

    public InputRuleDTO findInputRuleById(Integer inputRuleId)
            throws AppException {
        return (InputRuleDTO) get(InputRuleDTO.class,
                inputRuleId, null);

    }

    public InputRuleDTO updateInputRule(InputRuleDTO inputRule)
            throws AppException {
        update(inputRule);
        refreshCache();
        return inputRule;
    }

    public InputRuleSubDTO createInputRuleSub(InputRuleSubDTO inputRuleSub)
            throws AppException {
        save(inputRuleSub);
        refreshCache();
        return inputRuleSub;

    }

    public void deleteInputRuleSubs(List inputRuleSubs) throws AppException {
        deleteAll(inputRuleSubs);
        // Same order as deleteInputRules, but a link now survives only while a sub-entry with its
        // exact inputruleid and columncode pair still exists.
        flush();
        refreshCache();
        // 删除inputruleid及columncode已经不存在的vchtypeinputrule
        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM t_pavchtype_inputrule a ");
        buffer.append("WHERE NOT EXISTS (");
        buffer.append("      SELECT 1 FROM t_painputrulesub b");
        buffer.append("      WHERE a.inputruleid = b.inputruleid");
        buffer.append("      AND a.columncode = b.columncode)");
        executeUpdate(buffer.toString(), null);
    }

    public List findInputRuleSubsByInputRuleId(Integer inputRuleId)
            throws AppException {
        // The id is written into the query text rather than bound as a parameter.
        return getHibernateTemplate().find(
                "from InputRuleSubDTO where inputruleid = " + inputRuleId);
    }

    /**
     * 根据业务单据模板ID从db里取分录录入控制规则
     * 
     * @param vchtypeid
     *            业务单据模板ID
     * @return List of InputRuleSubDTO
     */
    public List findInputRuleSubByVchType(final int vchtypeid) {

        // Flushing writes pending session changes so the raw JDBC query below sees them; clearing
        // detaches the loaded entities so later loads read fresh rows.
        flush();
        clear();
        return executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                StringBuffer buffer = new StringBuffer();
                // Selects only sub-entries whose inputruleid and columncode pair has a link row
                // for this voucher type.
                buffer.append("SELECT * FROM t_painputrulesub a WHERE EXISTS (");
                buffer.append("  SELECT * FROM t_pavchtype_inputrule b ");
                buffer.append("  WHERE b.inputruleid = a.inputruleid");
                buffer.append("  AND b.columncode = a.columncode");
                buffer.append("  AND b.vchtypeid = ?");
                buffer.append(")");

                List result = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    // The connection belongs to the Hibernate session, so only the statement and
                    // result set are closed here.
                    Connection con = session.connection();
                    ps = con.prepareStatement(buffer.toString());
                    ps.setInt(1, vchtypeid);
                    rs = ps.executeQuery();

                    InputRuleSubDTO sub = new InputRuleSubDTO();
                    result = sub.getListByRs(rs);

                } finally {
                    if (null != rs) {
                        rs.close();
                    }
                    if (null != ps) {
                        ps.close();
                    }
                }
                return result;
            }

        });
    }

    public InputRuleSubDTO updateInputRuleSub(InputRuleSubDTO inputRuleSub)
            throws AppException {
        // clear detaches every object in the session, so update cannot clash with another loaded
        // instance of the same id; any changes not yet flushed are discarded with them.
        clear();
        update(inputRuleSub);
        refreshCache();
        return inputRuleSub;
    }

    public List findAllInputRuleSubs() throws AppException {
        return getHibernateTemplate().find("from InputRuleSubDTO");
    }

    public List getSuggestValuesBySql(String sSql) throws AppException {
        List list = new ArrayList();
        // The connection comes from the DAO's session and is left open; only the statement and
        // result set are closed.
        Session session = this.getSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;

        try {
            con = session.connection();
            ps = con.prepareStatement(sSql);
            rs = ps.executeQuery();
            while (rs.next()) {
                Map map = new HashMap();
                // getInt yields 0 for an SQL NULL, so a null ITEMID becomes an ID of 0; an empty
                // result gives an empty list.
                map.put("ID", new Integer(rs.getInt("ITEMID")));
                list.add(map);
            }
        } catch (Exception e) {
            // Any failure while preparing, running or reading the query becomes AppException code
            // 101002, and the original exception is dropped.
            throw new AppException("101002");
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != ps) {
                    ps.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing becomes code 101003, and because it is thrown from
                // finally it replaces any 101002 already being thrown.
                throw new AppException("101003");
            }
        }
        return list;
    }

    /**
     * 根据InputRuleId及ColumnCode查找t_painputrulesub
     * 
     * @param inputRuleId
     * @param sColumnCode
     * @return List of InputRuleSubDTO
     * @throws AppException
     */
    public List findOldUpDownRuleByInputRuleId(int inputRuleId, String sColumnCode)
            throws AppException {
        List list = new ArrayList();
        String hql = "from InputRuleSubDTO inputRuleSub where inputRuleSub.inputruleid=:inputRuleId "
            		+ "and inputRuleSub.columncode=:sColumnCode ";
        String paramNames[] = { "inputRuleId", "sColumnCode" };
        Object paramValues[] = { new Integer(inputRuleId), sColumnCode };
        list = getHibernateTemplate().findByNamedParam(hql, paramNames,
                paramValues);
        return list;
    }
    
    /*
     * 从数据库加载规则并放入缓存
     */
    private synchronized List loadRulesByInputRuleId(int vchtypeid)
            throws AppException {
        // 加多一重验证，当多线程时一个线程从缓存取一个线程从数据库取
        List inputSubRules = (List) getRulesCache().get(String.valueOf(vchtypeid));

        // Checking the cache again inside the synchronized method lets a thread that waited while
        // another built the list reuse that list instead of loading it a second time.
        if (null != inputSubRules)
            return inputSubRules;

        inputSubRules = new ArrayList();

        // 从数据库获取
        List inputRuleSubs = this.findInputRuleSubByVchType(vchtypeid);

        // 遍历
        InputRuleSubDTO sub;
        RuScopeMainDTO upContextMain;
        RuScopeMainDTO upContextRule;
        RuScopeMainDTO downContextDTO;
        RuScopeMainDTO downContextRule;
        InputRuleSubVO subvo;
        InputRuleDTO inputRule;
        // Both context rules come from findOneScopeRule, and the translation is applied to the
        // copy from cloneRuScopeMainDTO rather than to the returned rule.
        for (Iterator t = inputRuleSubs.iterator(); t.hasNext();) {
            subvo = new InputRuleSubVO();
            sub = (InputRuleSubDTO) t.next();
            subvo.copyInputSub(sub);

            // 取规则
            upContextMain = theScopeRuleService.findOneScopeRule(sub.getUpcontext());
            upContextRule = null;
            // 克隆
            upContextRule = upContextMain.cloneRuScopeMainDTO();
            // The parent rule is fetched for every sub-entry to get the table code used by both
            // translations.
            inputRule = this.findInputRuleById(new Integer(sub
                    .getInputruleid()));
            setRuleBO.translatScopeRuleMain(inputRule.getTablecode(),
                    upContextRule);
            subvo.setUpcontextdto(upContextRule);

            downContextDTO = theScopeRuleService.findOneScopeRule(sub.getDowncontext());
            downContextRule = downContextDTO.cloneRuScopeMainDTO();
            // The down context uses translatScopeRuleMain2, a different translation from the one
            // used for the up context.
            setRuleBO.translatScopeRuleMain2(inputRule.getTablecode(),
                    downContextRule);
            subvo.setDowncontextdto(downContextRule);
            inputSubRules.add(subvo);
        }

        // An empty list skips sorting but is still cached below, so a voucher type with no rules
        // is not reloaded on every call.
        if (inputSubRules.size() > 0) {
            // 根据依赖条件设置salience属性
            inputSubRules = topologicalSort(inputSubRules);
        }

        getRulesCache().put(String.valueOf(vchtypeid), inputSubRules);
        return inputSubRules;
    }

    /**
     * 根据依赖条件设置salience属性
     * 
     * @param ruleList
     *            List of InputRuleSubVO
     * @return List of InputRuleSubVO 设置过salience属性的InputRuleSubVO
     * @throws AppException
     */
    private List topologicalSort(List ruleList) throws AppException {

        // Each rule becomes one vertex labelled by its index in the input list, and ruleMap maps
        // each label back to its rule.
        AOVGraph theGraph = new AOVGraph();

        List vertexList = new ArrayList();
        Map ruleMap = new HashMap();
        for (int i = 0; i < ruleList.size(); i++) {
            InputRuleSubVO inputRuleSubVO = (InputRuleSubVO) ruleList.get(i);
            Vertex v = new Vertex(i, inputRuleSubVO);
            vertexList.add(v);
            theGraph.addVertex(v);
            ruleMap.put(new Integer(i), inputRuleSubVO);
        }

        topoSort(theGraph, vertexList);

        int[] sortedArray = theGraph.getSortedArray();
        List retList = new ArrayList();
        InputRuleSubVO rusub;
        int j;
        // The i-th sorted label gets salience n minus i; with three rules sorted as labels 2, 0,
        // 1, rule 2 gets 3, rule 0 gets 2 and rule 1 gets 1, and the list is returned in that
        // order.
        for (int i = 0; i < vertexList.size(); i++) {
            j = sortedArray[i];
            rusub = (InputRuleSubVO) ruleMap.get(new Integer(j));
            rusub.setSalience(sortedArray.length - i);
            retList.add(rusub);
        }
        return retList;
    }

    /**
     * 根据依赖条件在规则之间建立边并进行拓扑排序
     * 
     * @param theGraph
     * @param vertexList
     *            List of Vertex
     * @throws AppException
     */
    private void topoSort(AOVGraph theGraph, List vertexList)
            throws AppException {

        Vertex vertex;
        Vertex vtx;
        // Every ordered pair of distinct vertices is tested, n times n checks in all; when the
        // data of vtx reports existsEdge against the data of vertex, an edge is added from vtx to
        // vertex.
        Iterator iter1 = vertexList.iterator();
        while (iter1.hasNext()) {
            vertex = (Vertex) iter1.next();
            Iterator iter2 = vertexList.iterator();
            while (iter2.hasNext()) {
                vtx = (Vertex) iter2.next();
                if (vertex.getLabel() != vtx.getLabel()
                        && vtx.getData().existsEdge(vertex.getData())) {
                    theGraph.addEdge(vtx.getLabel(), vertex.getLabel());
                }
            }
        }
        theGraph.topo();
    }

    /**
     * 根据业务单据模板ID从cache里取分录录入控制规则以及scope规则并拼成InputRuleSubVO
     * 
     * @param vchtypeid
     *            业务单据模板ID
     * @return List of InputRuleSubVO
     * @throws AppException
     *             AppException
     */
    public List getSubInputRuleFromCache(int vchtypeid) throws AppException {
        // Fast path without locking; only a miss enters the synchronized loader, which checks the
        // cache again.
        List rules = (List) getRulesCache().get(String.valueOf(vchtypeid));
        if (null == rules) {
            rules = loadRulesByInputRuleId(vchtypeid);
        }
        return rules;
    }

    private Map getRulesCache() {
        // Created lazily, so after refreshCache removes the map, the next call stores a new empty
        // ProxyMap under the key.
        Map cache = (Map) getCache().get(CACHE_KEY_INPUTRULES);
        if (null == cache) {
            cache = ProxyMap.instance();
            getCache().put(CACHE_KEY_INPUTRULES, cache);
        }
        return cache;
    }

    /**
     * Synchronized on the same instance as the loader, so a refresh waits for a running rebuild
     * instead of interleaving with it.
     */
    public synchronized void refreshCache() {
        getCache().remove(CACHE_KEY_INPUTRULES);
    }

    /**
     * @param setRuleBO
     *            The setRuleBO to set.
     */
    public void setSetRuleBO(SetRuleBO setRuleBO) {
        this.setRuleBO = setRuleBO;
    }

    /**
     * @param theScopeRuleService
     *            The theScopeRuleService to set.
     */
    public void setTheScopeRuleService(
            IScopeRuleCfgService theScopeRuleService) {
        this.theScopeRuleService = theScopeRuleService;
    }

}
