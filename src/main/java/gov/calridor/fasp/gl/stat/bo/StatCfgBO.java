/*
 * Manages statistic configurations. Lookups filter the full config list from the DAO, save and
 * delete are allowed only while the "init" system parameter is "1", and several methods pass
 * recalculation requests to stored procedures. For stattype 6, saveStatCfg uppercases the
 * expression and has the DAO check it. It then builds child-to-parent (cafMap) and parent-to-child
 * (facMap) maps of column references from the account's other expressions, and rejects any
 * expression that would make a column depend on itself, either directly or through a chain.
 * converseExp2Childs turns each expression into the names it references, and these names feed both
 * maps.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatCfgDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StatCfgBO {

    private IStatCfgDAO statCfgDAO;

    /**
     * Read only by isInit, to fetch the "init" setting.
     */
    private ISystemSetService sysSetService;

    /**
     * Linear scan that returns the first config matching account, type and sub-account, or null.
     * Stattype 4 never matches here; findStatCustomCfg handles that type.
     */
    public GLStatCfgDTO findStatCfg(int acctId, int subAcctId, int statType) {

        List arrCfg = statCfgDAO.findAllStatCfg();

        for (int i = 0; i < arrCfg.size(); i++) {
            GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
            if (statCfg.getCtrlacctId() == acctId
                && statCfg.getStattype() == statType
                && statCfg.getStattype() != 4
                && statCfg.getSubacct() == subAcctId) {
                return statCfg;
            }
        }
        return null;
    }

    /**
     * Returns the first stattype 4 config for the account and sub-account, or null.
     */
    public GLStatCfgDTO findStatCustomCfg(int acctId, int subAcctId) {

        List arrCfg = statCfgDAO.findAllStatCfg();

        for (int i = 0; i < arrCfg.size(); i++) {
            GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
            if (statCfg.getCtrlacctId() == acctId
                && statCfg.getStattype() == 4
                && statCfg.getSubacct() == subAcctId) {
                return statCfg;
            }
        }
        return null;
    }

    /**
     * Searches across all accounts. A stattype 4 config matches on type alone, while any other
     * type must also match subAcctId. The result is an empty list when nothing matches.
     */
    public List findStatCfg(int subAcctId, int statType) {

        List arrCfg = statCfgDAO.findAllStatCfg();

        List arrFound = new ArrayList();

        for (int i = 0; i < arrCfg.size(); i++) {
            GLStatCfgDTO statCfg = (GLStatCfgDTO) arrCfg.get(i);
            if (statCfg.getStattype() == statType) {
                //自定义型
                if (statCfg.getStattype() == 4) {
                    arrFound.add(statCfg);
                } else {
                    if (statCfg.getSubacct() == subAcctId) {
                        arrFound.add(statCfg);
                    }
                }
            }
        }

        return arrFound;
    }

    /**
     * Throws 70006 unless init is "1". A config that is not stattype 6, or whose expression is
     * null or empty, skips validation and is saved directly.
     */
    public void saveStatCfg(GLStatCfgDTO config) throws AppException {
        //明细账未分配前不能修改
        if (!isInit()) {
            throw new AppException("70006");
        }
        //表达式型需要判断运算表达式的合法性
        if (config.getStattype() == 6) {

            String expression = config.getExpression();
            // Uppercased so that it compares equal to the uppercase names taken from the
            // expressions.
            String columnCode = config.getColumncode().toUpperCase();

            //不为空
            if (expression != null && !"".equals(expression)) {
                //存下来的都是大写的
            	expression = expression.toUpperCase();
            	//如果已校验合法，确保最后存下来的expression是大写
                //判断表达式的合法性
                statCfgDAO.checkSql(expression);
                //逻辑合法性判断
                HashMap cafMap = new HashMap();
                HashMap facMap = new HashMap();

                // Builds the graph from the account's other expressions. The config with the same
                // column code is skipped, so its stored expression does not take part and the new
                // one is checked in its place.
                List configs = statCfgDAO.findAllStatExpressions(config.
                    getCtrlacctId());
                Iterator it = configs.iterator();
                while (it.hasNext()) {
                    GLStatCfgDTO cfg = (GLStatCfgDTO) it.next();
                    String parent = cfg.getColumncode().toUpperCase();
                    //parent应为预比较对象，遍历时若遇到，跳过
                    if (parent.equalsIgnoreCase(columnCode))
                        continue;

                    List childList = converseExp2Childs(cfg.getExpression());
                    Iterator cit = childList.iterator();
                    while (cit.hasNext()) {
                        String child = cit.next().toString().toUpperCase();
                        //设定child的父节点
                        HashSet parents = (HashSet) cafMap.get(child);
                        if (parents != null && !parents.isEmpty()) {
                            parents.add(parent);
                        } else {
                            parents = new HashSet();
                            parents.add(parent);
                        }
                        cafMap.put(child, parents);
                        //设定parent的子节点
                        HashSet childs = (HashSet) facMap.get(parent);
                        if (childs != null && !childs.isEmpty()) {
                            childs.add(child);
                        } else {
                            childs = new HashSet();
                            childs.add(child);
                        }
                        facMap.put(parent, childs);
                    }
                }

                //以上是已建立的映射关系，以为往多对一,比如a-b,c-b
                //用facmap HashMap来保存 a-b,后面来了c-b,回头一看已有b的项，就把c加进去
                //给定待校验的父节点，那么它的下面还有N个子节点，这些子节点你可以从newexp中得到
                boolean flag = false;
                //给定数据保存时,先看其子节点是否有自己
                List targetChilds = converseExp2Childs(expression);
                // Direct self-reference: saving column A as A+B throws 30034 with m = A.
                if (targetChilds.contains(columnCode)) {
                    HashMap m = new HashMap();
                    m.put("m", columnCode);
                    throw new AppException("30034", m, "");
                }
                HashSet childs = new HashSet();
                Iterator it1 = targetChilds.iterator();
                //遍历每个childs时，看此child的父节点路径中是否有自己
                while (it1.hasNext()) {
                    String child = it1.next().toString();
                    childs.add(child);
                    // Walks upward from columnCode through its ancestors. If the child is among
                    // them, the new edge closes a loop. Example: an existing A = B+1 gives cafMap
                    // B->{A}; saving B = A*2 yields child A, B's parents are {A}, so 30034 is
                    // thrown with m = A.
                    flag = findParent(child, columnCode, cafMap);
                    if (flag) {
                        HashMap m = new HashMap();
                        m.put("m", child);
                        throw new AppException("30034", m, "");
                    }
                }
                //遍历之后，在原map中添加当前项，保证这个原map算全
                //遍历过程中，i-j,你不知道j是不是存在于map中已经作为i的父节点存在
                //都是大写
                facMap.put(columnCode, childs);
                //给定保存父节点时，再看子节点中是否有自己
                flag = findChild(columnCode, facMap);
                if (flag) {
                    HashMap m = new HashMap();
                    m.put("m", columnCode);
                    throw new AppException("30034", m, "");
                }
          
            }
        }
        statCfgDAO.saveStatCfg(config);
    }

    /**
     * 逻辑合法性判断，自已是否作为自己的子项存在，如果是则不合法 递归调用，传入facMap,看一个父节点是否是自己的子项
     * 给定待校验的父节点，指定家庭map,看一下自己是否是自己的子项
     * @param columnCode String
     * @param facMap HashMap
     * @return boolean
     */
    private boolean findChild(String columnCode, HashMap facMap) {
        // Depth-first search down facMap from columnCode. The !flag loop condition stops at the
        // first path that reaches columnCode again. A column with no entry returns false.
        boolean flag = false;
        HashSet childs = (HashSet) facMap.get(columnCode);
        if (childs != null && !childs.isEmpty()) {
            Iterator it = childs.iterator();
            while (!flag && it.hasNext()) {
                String child = it.next().toString().toUpperCase(); //全部大写
                if (columnCode.equalsIgnoreCase(child.toString())) {
                    flag = true;
                } else {
                    flag = findChild(child.toString(), facMap);
                }
            }
        }
        return flag;

    }

    /**
     *逻辑合法性判断，自已是否作为自己的父项存在，如果是则不合法
     * 递归调用，
    * 例如 a-b,b-c,b-d,d-e,d-f,如果输入C-B ,则C已经有了一个父节点B，B也是C的一个子节点，A也是B一个父节点。
    * 然后传入d-b，看d也是b的一个父节点。d是e,f的父节点.e,f中任何一个节点都有可能是C,则出错
    * @param child String
    * @param preParent String
    * @param cafMap HashMap
    * @return boolean
    */
    private boolean findParent(String child, String preParent, HashMap cafMap) {
            // Depth-first search up cafMap from preParent, looking for child among the ancestors.
            // The search stops at the first hit and returns false when preParent has no parents.
            boolean flag = false;
            HashSet fathers = (HashSet) cafMap.get(preParent);
            if (fathers != null && !fathers.isEmpty()) {
                  Iterator it = fathers.iterator();
                  while (!flag && it.hasNext()) {
                        String father = it.next().toString().toUpperCase();//全部大写
                        if (child.equalsIgnoreCase(father)) {
                                flag = true;
                        } else {
                                flag = findParent(child, father, cafMap);
                         }
                   }
            }
            return flag;
    }

    /**
     * 把表达式中所有的运算符与括号去掉
     */
    private List converseExp2Childs(String expression) {
        expression = replaceOperator(expression);
        expression = replaceParenthesis(expression);
        expression = expression.replaceAll(" ", "");
        String[] fields = expression.split(",");
        List fieldList = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            fieldList.add(fields[i]);
        }
        return fieldList;
    }

    /**
     * 先把所有的运算符分解出来
     *
     * @param expression String
     * @return String
     */
    private String replaceOperator(String expression) {
        // String.replace(char, char) replaces every occurrence, so each arithmetic operator
        // becomes a comma separator.
        String s = expression.replace('+', ',');
        s = s.replace('-', ',');
        s = s.replace('*', ',');
        s = s.replace('/', ',');
        if (s.indexOf("+") > 0 || s.indexOf("-") > 0 || s.indexOf("*") > 0 ||
            s.indexOf("/") > 0) {
            s = replaceOperator(s);
        }
        return s;
    }

    /**
     * 把表达示中所有的括号分解出来
     *
     * @param expression String
     * @return String
     */
    private String replaceParenthesis(String expression) {
        // Parentheses become spaces, which converseExp2Childs then strips.
        expression = expression.replace('(', ' ');
        expression = expression.replace(')', ' ');
        if (expression.indexOf("(") > 0 || expression.indexOf(")") > 0) {
            expression = replaceOperator(expression);
        }
        return expression;
    }

    /**
     * Has the same init guard as saveStatCfg and no expression checks.
     */
    public void deleteStatCfg(GLStatCfgDTO config) throws AppException {
        //明细账未分配前不能修改
        if (!isInit()) {
            throw new AppException("70006");
        }
        statCfgDAO.deleteStatCfg(config);
    }

    public List findAllStatCfg() throws AppException {
        return statCfgDAO.findAllStatCfg();
    }

    /**
     * Collects each config's control account id as an Integer; duplicate ids collapse in the set.
     */
    public Set findAllStatCfgAccountID() throws AppException {

        List arrCfg = findAllStatCfg();

        HashSet acctIdSet = new HashSet();

        Iterator it = arrCfg.iterator();
        while (it.hasNext()) {
            GLStatCfgDTO statCfg = (GLStatCfgDTO) it.next();
            acctIdSet.add(new Integer(statCfg.getCtrlacctId()));
        }

        return acctIdSet;

    }


    public List findStatByAcctId(int acctId) {

        return statCfgDAO.findStatByAcctId(acctId);

    }


    /**
     * A null paramdata also yields false, because the comparison is made on the literal.
     */
    private boolean isInit() {
      SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("init");
      // 与 003 的 ControlTypeBO、CtrlAccountBO 读法一致：参数 init 为 "1"
      return "1".equals(systemSetDTO.getParamdata());
    }

    /**
     * 查找主科目的统计配置
     */
    public List findStatCfgByMainAccount(int acctId) {
        // Makes the same DAO call as findStatByAcctId.
        return statCfgDAO.findStatByAcctId(acctId);
    }

    /**
     * 按科目(和控制记录)重算统计数
     */
    public void reCalByAcct(int iAcctId, int in_CtrlId) throws AppException {
        // Passes the procedure name and both ids to the DAO. reCalExpressionByAcct and
        // reCalMultiByAcct differ only in the procedure name.
        statCfgDAO.callProcedure("p_reCalByAcct", iAcctId, in_CtrlId);
    }

    /**
     * 按科目和过滤条件重算统计数
     */
    public void reCalByFilter(int iAcctId, String sFilter) throws AppException {
        // sFilter is handed to the DAO unchanged.
        statCfgDAO.reCalByFilter(iAcctId, sFilter);
    }

    /**
     * 按科目重算统计表达式
     */
    public void reCalExpressionByAcct(int iAcctId, int in_CtrlId) throws AppException {
        statCfgDAO.callProcedure("p_reCalExpressionByAcct", iAcctId, in_CtrlId);
    }

    /**
     * 按科目重算多来源统计数
     */
    public void reCalMultiByAcct(int iAcctId, int in_CtrlId) throws AppException {
        statCfgDAO.callProcedure("p_reCalMultiByAcct", iAcctId, in_CtrlId);
    }

    public List findStatExpressions(int acctId, String columnCode) {
        return statCfgDAO.findStatExpressions(acctId, columnCode);
    }

    public void setStatCfgDAO(IStatCfgDAO statCfgDAO) {
        this.statCfgDAO = statCfgDAO;
    }

    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

}
