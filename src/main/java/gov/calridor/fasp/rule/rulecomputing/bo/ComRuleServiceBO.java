/*
 * Groups value objects and folds each group into one new object, following an ordered list of
 * merge rules fetched by rule id from the rule configuration service. Each rule names a source
 * element and a match type: 21 groups by equal field value, 22 joins strings with "+", 23 adds
 * numbers, and any other type groups by the ancestor found at a level in the element tree from the
 * dictionary service. devideLittle refines the groups one rule at a time, combinationVoucher then
 * builds one target object per group, and doUnite runs both. Both services must be injected
 * through the setters before the methods that use them are called.
 */
package gov.calridor.fasp.rule.rulecomputing.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds no per-call state besides the two injected services, so the field map and group lists
 * travel between methods as arguments.
 */
public class ComRuleServiceBO {
    /**
     * 连接字符
     */
    private static String LINK_SYMBOL = "+";

    /**
     * Supplies table column metadata for getFieldByCode and element trees for ancestor lookup; it
     * must be set through setDicservice first.
     */
    private IDictionaryService dicservice;
    /**
     * Supplies the rule list read by findRule; a null or empty list there makes the public methods
     * throw 90096 (doUnite only when it is given records).
     */
    private IComRuleCfgService comcfgservice;

    /**
     * 返回一个记录匹配的匹配条件 目前返回的是记录的合并依据，形式为key1='value1' and key2='value2'
     * 
     * @param comruleid
     * @throws AppException
     */
    public String getMatchCondiction(int comruleid, Object voucherdto, String tableCode) throws AppException {
        // Each unite item becomes field='value' or field is null, joined by and, with single
        // quotes in values doubled. Example: items (dept, 101) and (proj, null) give "dept='101'
        // and proj is null and " before the trailing connector is cut.
        StringBuffer condiction = new StringBuffer();
        List listUnite = getUniteItems(comruleid, voucherdto, tableCode);
        Iterator iteUnite = listUnite.iterator();
        while (iteUnite.hasNext()) {
            RuleComUniteDTO ruleComUnite = (RuleComUniteDTO) iteUnite.next();
            condiction.append(ruleComUnite.getField());
            if (ruleComUnite.getItemid() == null) {
                condiction.append(" is null and ");
                continue;
            }
            condiction.append("='");
            // 单引号转义，防止值破坏条件语句
            condiction.append(String.valueOf(ruleComUnite.getItemid()).replace("'", "''"));
            condiction.append("' and ");
        }
        String s = condiction.toString();

        // Cutting at the last " and" removes only the trailing connector, because every item
        // appends one at its end; when no items come back (all rules are type 22 or 23) the empty
        // string is returned as is.
        return (s.lastIndexOf(" and") == -1) ? s : s.substring(0, s.lastIndexOf(" and"));
    }

    /**
     * 获取记录的各分类字段对应的分类编码
     * 
     * @param comruleid
     * @param voucherdto
     *            记录对象
     * @throws AppException
     */
    public List getUniteItems(int comruleid, Object voucherdto, String tableCode) throws AppException {
        // Holds one entry per rule whose type is not 22 or 23, in the order findRule returns the
        // rules.
        List listUniteItems = new ArrayList();
        Collection mrulelist = findRule(comruleid);
        Iterator mrulelistit = mrulelist.iterator();
        while (mrulelistit.hasNext()) {
            RuleComUniteDTO ruleComUnite = new RuleComUniteDTO();
            RuleComCfgDTO rule = (RuleComCfgDTO) mrulelistit.next();

            ruleComUnite.setElementcode(rule.getFromelementcode());
            int rulelevel = rule.getMatchtypeid();

            // The bdgagency element skips the column lookup in getFieldByCode and is read from the
            // property of the same name.
            if (ruleComUnite.getElementcode().equalsIgnoreCase("bdgagency")) {
                // 如果合并规则字段是预算单位直接返回预算单位的code
                ruleComUnite.setField("bdgagency");
            } else {
                ruleComUnite.setField(getFieldByCode(ruleComUnite.getElementcode(), tableCode, rulelevel));
            }

            // Type 21 keeps the record's own value, which may be null; getMatchCondiction then
            // writes an is null test for it.
            if (rulelevel == 21) {
                // 在相同凭证内不需要合并，取原值
                ruleComUnite.setItemid(getValue(voucherdto, ruleComUnite.getField()));

                String itemid = getValue(voucherdto, ruleComUnite.getField());
                ruleComUnite.setItemid(itemid);

            } else if (rulelevel == 22
                    || rulelevel == 23) {
                // 字符或数字加的规则不生成合并项
                continue;
            } else {

                // Other types replace the value by its ancestor at the level that
                // RuleMatchType.converseCode derives from the match type.
                String itemid = getValue(voucherdto, ruleComUnite.getField());

                int levelNo = RuleMatchType.converseCode(rulelevel); // 层次级别

                // 元素结构树
                Map elementMap = dicservice.findElementInfoInIDMap(rule.getFromelementcode());

                BigDecimal superId = findSuperId(itemid, levelNo, elementMap);
                // With no ancestor (unknown id, id above the target level, or a broken parent
                // chain) the raw value is kept.
                if (null == superId) { // 代表找不到上级
                    ruleComUnite.setItemid(itemid);

                } else { // 找到组
                    ruleComUnite.setItemid(superId.toString());
                    // The ancestor id is also written back into voucherdto's field, so the
                    // caller's object is changed by this lookup.
                    setValue(voucherdto, ruleComUnite.getField(), superId);
                }

            }
            listUniteItems.add(ruleComUnite);

        }

        return listUniteItems;
    }

    /**
     * 合并方法
     * 
     * @param comruleid
     * @param voucherDTOList
     *            跟前面复杂记录类相类似，只是要放到不同分组里去合并
     * @param targetclass
     *            合并后新生成的目标类
     * @param tableCode
     *            表名
     * @return 列表，第一个元素是合并后生成的记录集合，第二个元素是分组结果，第三个元素是各组的原记录（与第一个元素同序）；原记录集为空时直接返回原记录集
     * @throws AppException
     */
    public List doUnite(int comruleid, Collection voucherDTOList, Class targetclass, String tableCode)
            throws AppException {
        // Null or empty input is returned unchanged, not wrapped in the three-element result, and
        // no rules are loaded.
        if ((voucherDTOList == null) || (voucherDTOList.size() < 1)) {
            return (List) voucherDTOList;
        }
        /** 生成合并后的记录 */
        Collection comlist = new ArrayList();

        // 查出的规则
        Collection rulelist = findRule(comruleid);

        // 存放分组好的原VoucherDTO，由map组成，<key，list>key是以合并规则code为key，该规则的value为value
        // 存放的VoucherDTO是该组里的VoucherDTO
        List biggroup = null;

        // map，存放合并时使用到的字段列record；key是合并规则的code，value是该code所对应的字段名
        HashMap fieldMap = new HashMap();

        // 将原DTO集分组，生成biggroup
        biggroup = devideLittle((List) voucherDTOList, rulelist, tableCode, fieldMap);

        // 将分组好的VoucherDTO set合并成一个VoucherDTO，记录放到comlist里

        comlist = combinationVoucher(biggroup, targetclass, fieldMap);
        // Element 0 holds the merged records, one per group, in biggroup order. Element 1 holds
        // the groups, each a one-entry map from key list to voucher list. Element 2 holds, in the
        // same order, each group's source records.
        List result = new ArrayList();
        result.add(comlist);
        result.add(biggroup);
        List sourceGroups = new ArrayList();
        // Each group map has exactly one value, its record list, so this adds one list per group
        // and element 2 becomes a list of lists in biggroup order.
        for (Iterator it = biggroup.iterator(); it.hasNext();) {
            sourceGroups.addAll(((HashMap) it.next()).values());
        }
        result.add(sourceGroups);
        return result;
    }

    /**
     * 将原DTO集分组
     * 
     * @param voucherlist
     *            原参数中传进来的voucherdto的列表，由公共类转换而成的
     * @param rulelist
     *            合并规则列表，其中每个item是一条独立的合并规则
     * @param tableCode
     *            表名
     * @param fieldMap
     *            此map，用于存放 后面累加的时候用到的字段，Key是rulecode value是字段名
     * @return List 里面都是HashMap map的key是字面意思为keyrule的key，map的value是一组voucherdto，组成一个List，是分组好的
     * @throws AppException
     */
    public List devideLittle(List voucherlist, Collection rulelist, String tableCode, HashMap fieldMap)
            throws AppException {
        // Starts from a single group whose key list is empty and which holds every record; each
        // rule then splits or tags all current groups, so later rules refine earlier ones and key
        // entries follow rule order.
        List keyrule = new ArrayList();
        HashMap group = new HashMap();
        group.put(keyrule, voucherlist);
        // 该list里返回的是一个map列表，该Map有一个元素，key为keyrule，value为一组voucherdto
        List biggroup = new ArrayList();
        biggroup.add(group);
        Iterator ruleit = rulelist.iterator();
        while (ruleit.hasNext()) {
            RuleComCfgDTO rule = (RuleComCfgDTO) ruleit.next();

            // Rule codes are lowercased here and used both as fieldMap keys and in key-list
            // entries, so combinationVoucher finds the field again by the same code.
            String ruleCode = rule.getFromelementcode().toLowerCase();

            int rulelevel = rule.getMatchtypeid();
            String field = null;
            if (ruleCode.equalsIgnoreCase("bdgagency")) {
                // 如果合并规则字段是预算单位直接返回预算单位的code
                field = "bdgagency";
            } else if (ruleCode.equalsIgnoreCase("originalbal")) {
                // 如果合并规则字段是原币金额，对应的记录字段也是该值
                field = "originalbal";
            } else {
                field = getFieldByCode(ruleCode, tableCode, rulelevel);
            }
            // Every rule gets a fieldMap entry, additive ones included, since combinationVoucher
            // needs the field for both setting and summing.
            fieldMap.put(ruleCode, field);
            // Additive rules do not split groups; they only tag each group with "$22" or "$23" so
            // its records are joined or summed later.
            if ((rulelevel == 22)
                    || (rulelevel == 23)) {
                // 如果是字符加,数字加,不需要做什么
                // 分组时将当前字段名统一为key即可

                biggroup = addKeyrule(biggroup, ruleCode, rulelevel);

            } else {
                // 将本规则对应vocuherdto的key的值存在 valueMap里 key=voucherdto value=key的值
                HashMap valueMap = findValueMap(voucherlist, field);

                // Values were read once over the whole input list; every group holds a subset of
                // those same objects, so lookups by record succeed in each group.
                if (rulelevel == 21) {
                    // 不同凭证不需合并， 按当前key的值分组，keyrule里再加上此值
                    biggroup = devideByItem(biggroup, ruleCode, field, valueMap);
                } else {
                    // 要进行合并的规则
                    // 求出每个值对应的上级组
                    HashMap superMap = findSuperMap(voucherlist, rule, valueMap);
                    // Other match types split by ancestor id, and records without an ancestor are
                    // split by exact value instead.
                    biggroup = devideByLevel(biggroup, ruleCode, field, superMap, valueMap);
                }
            }
        }
        return biggroup;
    }

    /**
     * 根据合并规则不同维度的值分组
     */
    private List devideByItem(List biggroup, String ruleCode, String field, HashMap valueMap) throws AppException {
        // Each existing group is sorted in place by the field and cut into runs of equal value,
        // each run becoming a new group keyed "#value"; new groups keep their parents' order.
        List newGroup = new ArrayList();
        Iterator it = biggroup.iterator();
        while (it.hasNext()) {
            HashMap group = (HashMap) it.next();
            List keyrule = (ArrayList) group.keySet().iterator().next();
            List voucherlist = (ArrayList) group.get(keyrule);
            // 先排序
            sortList(voucherlist, field);
            // 分组
            generateEqualGroup(newGroup, voucherlist, ruleCode, valueMap, keyrule);
        }
        return newGroup;

    }

    /**
     * 按合并规则的组分组
     */
    private List devideByLevel(List biggroup, String ruleCode, String field, HashMap superMap, HashMap valueMap)
            throws AppException {
        List newGroup = new ArrayList();
        Iterator it = biggroup.iterator();
        while (it.hasNext()) {
            HashMap group = (HashMap) it.next();
            List keyrule = (ArrayList) group.keySet().iterator().next();
            List voucherlist = (ArrayList) group.get(keyrule);

            // Records of this group whose ancestor cannot be found are collected here and later
            // split by exact value.
            List equalGroup = new ArrayList();
            boolean nullFlag = false;

            // Candidate ancestor ids come from superMap over the whole input list, not only this
            // group, so some produce empty subgroups, which are dropped below.
            Collection superIds = superMap.values();
            HashSet distinctSuperIds = new HashSet();
            Iterator sit = superIds.iterator();
            while (sit.hasNext()) {
                distinctSuperIds.add(sit.next());
            }
            // HashSet iteration sets the order of the ancestor subgroups, so it need not follow
            // record order; all of them come before this group's no-ancestor subgroups.
            sit = distinctSuperIds.iterator();
            while (sit.hasNext()) {
                BigDecimal mapSuperId = (BigDecimal) sit.next();

                if (null == mapSuperId) {
                    // The null entry stands for every record without an ancestor; nullFlag makes
                    // sure they are gathered only once per group.
                    if (!nullFlag) {
                        // 所有找不到组的元素生成一个子组
                        Iterator vit = voucherlist.iterator();
                        while (vit.hasNext()) {
                            Object voucher = vit.next();
                            String itemId = (String) valueMap.get(voucher);
                            BigDecimal superId = (BigDecimal) superMap.get(itemId);
                            if (null == superId) {
                                equalGroup.add(voucher);
                            }
                        }
                        nullFlag = true;
                    }
                } else {

                    List littleGroup = new ArrayList();
                    Iterator vit = voucherlist.iterator();
                    // 所有属于该组的元素生成一个子组
                    while (vit.hasNext()) {
                        Object voucher = vit.next();
                        String itemId = (String) valueMap.get(voucher);
                        BigDecimal superId = (BigDecimal) superMap.get(itemId);
                        // compareTo is used so ancestor ids equal in value but differing in scale
                        // still match.
                        if ((null != superId) && (superId.compareTo(mapSuperId) == 0)) {
                            littleGroup.add(voucher);
                        }
                    }
                    // 作为新的一个子组加入到newGroup里
                    HashMap keysmap = new HashMap();
                    HashMap map = new HashMap();
                    // Ancestor keys carry no prefix, unlike exact-value keys, which makes
                    // combinationVoucher set the field once per group from the bare id.
                    keysmap.put(ruleCode, mapSuperId.toString());
                    // The parent key list is copied so each subgroup owns its list; addKeyrule
                    // later appends to key lists in place and would otherwise change sibling
                    // groups too.
                    List newkeyrule = new ArrayList(keyrule);
                    newkeyrule.add(keysmap);
                    map.put(newkeyrule, littleGroup);
                    if (!littleGroup.isEmpty()) {
                        newGroup.add(map);
                    }
                }
            }
            // Sorting first puts equal values side by side, which generateEqualGroup relies on to
            // form runs.
            if (!equalGroup.isEmpty()) {
                // 先排序
                sortList(equalGroup, field);
                // 找不到组的元素分组
                generateEqualGroup(newGroup, equalGroup, ruleCode, valueMap, keyrule);
            }
        }
        return newGroup;
    }

    /**
     * 生成相同的值的子组
     */
    private void generateEqualGroup(List newGroup, List equalGroup, String ruleCode, HashMap valueMap, List keyrule) {
        // equalGroup已排序
        boolean flag = true;
        // flag tells whether the previous record's value equals the current one; when it is false,
        // the run collected so far is closed under "#" plus that previous value before the current
        // record starts a new run.
        String preItemId = null;
        List littleGroup = new ArrayList();
        for (int i = 0; i < equalGroup.size(); i++) {
            Object voucher = equalGroup.get(i);
            String itemid = (String) valueMap.get(voucher);
            if (!flag) {
                // 前一个与当前值不同，生成一个原组
                HashMap keysmap = new HashMap();
                HashMap map = new HashMap();
                keysmap.put(ruleCode, "#" + preItemId);
                List newkeyrule = new ArrayList(keyrule);
                newkeyrule.add(keysmap);
                map.put(newkeyrule, littleGroup);
                newGroup.add(map);
                littleGroup = new ArrayList();
            }
            littleGroup.add(voucher);
            // 判断下一个元素值是否与此元素相同
            if (i < (equalGroup.size() - 1)) {
                Object fVoucher = equalGroup.get(i + 1);
                String fItemid = (String) valueMap.get(fVoucher);
                // itemid is never null here because findValueMap stores null values as empty
                // strings.
                if (itemid.equals(fItemid)) {
                    flag = true;
                } else {
                    flag = false;
                    preItemId = itemid;
                }
            } else {
                // 已到尽头，生成一个原组
                HashMap keysmap = new HashMap();
                HashMap map = new HashMap();
                keysmap.put(ruleCode, "#" + itemid);
                List newkeyrule = new ArrayList(keyrule);
                newkeyrule.add(keysmap);
                map.put(newkeyrule, littleGroup);
                newGroup.add(map);
            }

        }
    }

    /**
     * Maps each record's value, not the record, to its ancestor id at the rule's target level, or
     * to null if none; records sharing a value share one entry.
     */
    private HashMap findSuperMap(List voucherlist, RuleComCfgDTO rule, HashMap valueMap) throws AppException {
        HashMap superMap = new HashMap();
        // 元素结构树
        Map elementMap = dicservice.findElementInfoInIDMap(rule.getFromelementcode());
        Iterator it = voucherlist.iterator();
        // 取出voucherlist每条记录的值对应的上级组，存入superMap
        while (it.hasNext()) {
            Object voucher = it.next();
            String itemId = (String) valueMap.get(voucher);
            int levelNo = RuleMatchType.converseCode(rule.getMatchtypeid()); // 层次级别
            BigDecimal superId = findSuperId(itemId, levelNo, elementMap);
            superMap.put(itemId, superId);
        }
        return superMap;
    }

    /**
     * Keys are the record objects themselves, so lookups depend on their equals and hashCode.
     */
    private HashMap findValueMap(List voucherlist, String field) throws AppException {
        HashMap valueMap = new HashMap();
        Iterator it = voucherlist.iterator();
        while (it.hasNext()) {
            Object voucher = it.next();
            String itemId = getValue(voucher, field);
            // 空值（如尚未汇总的凭证的汇总号）作空串：这些凭证同在一组（排序时空值在前），合并后的值也为空
            valueMap.put(voucher, (itemId == null) ? "" : itemId);
        }
        return valueMap;
    }

    /**
     * Walks up the element tree from itemId to the target level, looking ids up by their string
     * form. Returns null when the id is not in elementMap, has no level, is a non-root node
     * without a parent, or sits above the target level. At the target level it returns the id
     * itself, so itemId must then parse as a number. Example: target level 2, item at level 4
     * whose parent is at level 3 with parent 1001 at level 2; two recursive steps return 1001.
     */
    private BigDecimal findSuperId(String itemId, int levelNo, Map elementMap) {
        BigDecimal superId = null;
        CommonElementDTO commElement = (CommonElementDTO) elementMap.get(itemId);
        if (commElement == null) {
            return null;
        }

        if (commElement.getLevelno() == null) {
            return null;
        }

        if ((commElement.getLevelno().intValue() != 1) && (commElement.getSuperid() == null)) {
            return null;
        }
        if (commElement.getLevelno().intValue() < levelNo) {
            return null;
        } else if (commElement.getLevelno().intValue() == levelNo) {
            superId = new BigDecimal(itemId);
        } else {
            superId = commElement.getSuperid();
            if (commElement.getLevelno().intValue() > levelNo) {
                superId = findSuperId(superId.toString(), levelNo, elementMap);
            }
        }

        return superId;
    }

    /**
     * 根据合并规则的code和表名，取得对象属性字段
     * 
     * @param rulecode
     * @param tableCode
     * @throws AppException
     */
    private String getFieldByCode(String rulecode, String tableCode, int ruleLevel) throws AppException {
        // Maps a rule code to the target's property name: the lowercased column code of the first
        // column whose source element matches the code ignoring case. Without a column list the
        // code itself is returned; a list with no match throws 90097 carrying the code under m.
        List columns = dicservice.findColumnByTableCode(tableCode);
        if (columns == null) {
            return rulecode;
        }
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            ColumnDTO column = (ColumnDTO) it.next();
            if (rulecode.equalsIgnoreCase(column.getSourceelement())) {
                return column.getColumncode().toLowerCase();
            }
        }
        HashMap errMap = new HashMap();
        errMap.put("m", rulecode);
        throw new AppException("90097", errMap, "");
    }

    /**
     * 将rulecode和"$"加rulelevel放到每一个组的keyrule里
     * 
     * @param biggroup
     * @param rulecode
     * @param rulelevel
     */
    private List addKeyrule(List biggroup, String rulecode, int rulelevel) {
        // Appends {rulecode: "$" + rulelevel} to each group's key list in place, then rewraps each
        // list in a new map; the rewrap is needed because changing an ArrayList changes its
        // hashCode, so get on the old map would no longer find the key.
        List templist = new ArrayList();
        Iterator it = biggroup.iterator();
        while (it.hasNext()) {
            HashMap group = (HashMap) it.next();
            List keyrule = (ArrayList) group.keySet().iterator().next();
            List voucherlist = (ArrayList) group.get(keyrule);

            HashMap keymap = new HashMap();
            keymap.put(rulecode, "$" + rulelevel);
            keyrule.add(keymap);

            HashMap map = new HashMap();
            map.put(keyrule, voucherlist);
            templist.add(map);
        }
        return templist;
    }

    /**
     * 按指定字段对记录排序
     * 
     * @param voucherlist
     * @param rulecode
     */
    private void sortList(List voucherlist, String rulecode) {
        // Sorts in place with an SpComparator built from the field name, so the caller's group
        // list is reordered.
        SpComparator comparator = new SpComparator(rulecode);
        Collections.sort(voucherlist, comparator);
    }

    /**
     * 由分组好的原VoucherDto生成合并好的VoucherDTO
     * 
     * @param biggroup
     *            由一个或多个组的voucherDTO生成的list，其中每个组都是一个map，都是要合并成一个VoucherDTO的，他的key点是该组的关键属性，以rulecode和key value对组成
     * @param targetclass
     *            加总后的结果类型
     * @param fieldMap
     *            加总后的字段 ，key=rulecode，value=记录属性
     * @return 由biggroup转换成的VoucherDTO的list
     * @throws AppException
     */
    private Collection combinationVoucher(Collection biggroup, Class targetclass, HashMap fieldMap) throws AppException {
        // Produces one target object per group, in group order, by applying each key entry of the
        // group to the new object.
        List comlist = new ArrayList();
        Iterator groups = biggroup.iterator();
        // 遍历每一个组
        while (groups.hasNext()) {
            HashMap onegroup = (HashMap) groups.next();
            List onegroupkey = (ArrayList) onegroup.keySet().iterator().next();
            List vlist = (ArrayList) onegroup.get(onegroupkey);
            // 由目标类生成新对象
            Object comvoucher = null;
            try {
                // targetclass needs an accessible no-argument constructor; failures map to 90092
                // and 90093.
                comvoucher = targetclass.newInstance();
            } catch (InstantiationException e) {
                throw new AppException("90092");
            } catch (IllegalAccessException e) {
                throw new AppException("90093");
            }

            // 将本组的关键信息放到生成的VoucherDTO中
            Iterator keyit = onegroupkey.iterator();

            while (keyit.hasNext()) {
                HashMap onekeymap = (HashMap) keyit.next();
                String rulecode = (String) onekeymap.keySet().iterator().next();
                String rulevalue = (String) onekeymap.get(rulecode);
                // value drops the first character, the $ or # prefix; for a bare ancestor id it
                // goes unused.
                String value = rulevalue.substring(1, rulevalue.length());
                Iterator vit = vlist.iterator();
                while (vit.hasNext()) {
                    Object voucher = vit.next();
                    // "$" entries fold every record of the group into the field through
                    // plusVoucher, with the match type parsed from the suffix. Example: amounts
                    // 10.5 and 2 under "$23", starting from an unset field, give 0 + 10.5 = 10.5
                    // and then 12.5.
                    if (rulevalue.startsWith("$")) {
                        // 如果是加
                        plusVoucher(comvoucher, voucher, (fieldMap.get(rulecode)).toString(), Integer.parseInt(value));
                    } else if (rulevalue.startsWith("#")) {
                        // 如果是#
                        setValue(comvoucher, (fieldMap.get(rulecode)).toString(), value);
                    } else {
                        // A bare ancestor id is the same for every record, so it is set once and
                        // the loop stops; "#" values are also the same for every record but are
                        // set on each pass.
                        setValue(comvoucher, (fieldMap.get(rulecode)).toString(), rulevalue);
                        break;
                    }
                }
            }
            // 放入结果列表
            comlist.add(comvoucher);
        }
        return comlist;
    }

    /**
     * 查找合并规则
     * 
     * @param comruleid
     * @throws AppException
     */
    private Collection findRule(int comruleid) throws AppException {

        // A null or empty rule list throws 90096, so callers never go on with an empty rule set.
        Collection rulelist = comcfgservice.findRuleComItem(comruleid);

        if (rulelist == null || rulelist.isEmpty()) {
            throw new AppException("90096");
        }
        return rulelist;
    }

    /**
     * 将VoucherDto的值加到生成的VoucherDTO上
     * 
     * @param comvoucher
     * @param voucher
     * @param field
     * @param rulelevel
     * @throws AppException
     */
    private void plusVoucher(Object comvoucher, Object voucher, String field, int rulelevel) throws AppException {

        // The property type comes from its getter's return type on the target class;
        // Class.toString yields "class java.lang.Integer" or "int", and stripping "class " leaves
        // the name the branches compare.
        String methodName = new StringBuffer("get").append(field.substring(0, 1).toUpperCase())
                .append(field.substring(1)).toString();
        Class classReturn = DTOUtil.getMethod(comvoucher.getClass(), methodName).getReturnType();

        String returntype = classReturn.toString().replaceAll("class ", "");

        // Type 23 adds int, long or BigDecimal values, counting missing values as zero; any other
        // property type throws 90090.
        if (rulelevel == 23) {
            // 如果是数字加
            if ((returntype.equalsIgnoreCase("int")) || (returntype.equalsIgnoreCase("java.lang.Integer"))) {
                // 如果字段类型是int
                setValue(comvoucher, field, new Integer(toInt(getValue(comvoucher, field))
                        + toInt(getValue(voucher, field))));
            } else if ((returntype.equalsIgnoreCase("long")) || (returntype.equalsIgnoreCase("java.lang.Long"))) {
                // 如果字段类型是long
                setValue(comvoucher, field, new Long(toLong(getValue(comvoucher, field))
                        + toLong(getValue(voucher, field))));
            } else if ((returntype.equalsIgnoreCase("BigDecimal")) || (returntype.equalsIgnoreCase("java.math.BigDecimal"))) {
                // 如果字段类型是BigDecimal
                setValue(comvoucher, field, new BigDecimal(getBigDecimal(getValue(comvoucher, field)))
                        .add(new BigDecimal(getBigDecimal(getValue(voucher, field)))));
            } else {
                throw new AppException("90090");
            }
        } else if (rulelevel == 22) {
            // 如果是字符合并加
            setValue(comvoucher, field, plusString(getValue(comvoucher, field), LINK_SYMBOL, getValue(voucher, field)));
        } else {
            // Type 22 above joins values with "+" whatever the property type; the remaining types
            // choose by property type here, joining strings, adding numbers and throwing 90090 for
            // anything else.
            if ((returntype.equalsIgnoreCase("String")) || (returntype.equalsIgnoreCase("java.lang.String"))) {
                // 如果是字符串加
                setValue(comvoucher, field, plusString(getValue(comvoucher, field), LINK_SYMBOL, getValue(voucher, field)));
            } else if ((returntype.equalsIgnoreCase("int")) || (returntype.equalsIgnoreCase("java.lang.Integer"))) {
                // 如果字段类型是int
                setValue(comvoucher, field, new Integer(toInt(getValue(comvoucher, field))
                        + toInt(getValue(voucher, field))));
            } else if ((returntype.equalsIgnoreCase("long")) || (returntype.equalsIgnoreCase("java.lang.Long"))) {
                // 如果字段类型是long
                setValue(comvoucher, field, new Long(toLong(getValue(comvoucher, field))
                        + toLong(getValue(voucher, field))));
            } else if ((returntype.equalsIgnoreCase("BigDecimal")) || (returntype.equalsIgnoreCase("java.math.BigDecimal"))) {
                // 如果字段类型是BigDecimal
                setValue(comvoucher, field, new BigDecimal(getBigDecimal(getValue(comvoucher, field)))
                        .add(new BigDecimal(getBigDecimal(getValue(voucher, field)))));
            } else {
                throw new AppException("90090");
            }
        }
    }

    /**
     * 给对象的field字段赋值value
     * 
     * @param dto
     * @param field
     * @param fieldvalue
     * @throws AppException
     */
    private void setValue(Object dto, String field, Object fieldvalue) throws AppException {
        // BeanUtils converts fieldvalue to the property's type; access and invocation failures
        // become 90093 and 90094, and the field name is used exactly as given.
        try {
            BeanUtils.setProperty(dto, field, fieldvalue);
        } catch (IllegalAccessException e) {
            throw new AppException("90093");
        } catch (InvocationTargetException e) {
            throw new AppException("90094");
        }
    }

    private String getValue(Object dto, String field) throws AppException {
        String s = null;
        try {
            // The property name is lowercased before reading, and the value comes back as text; a
            // missing getter maps to 90095.
            s = BeanUtils.getProperty(dto, field.toLowerCase());
        } catch (IllegalAccessException e) {
            throw new AppException("90093");
        } catch (InvocationTargetException e) {
            throw new AppException("90094");
        } catch (NoSuchMethodException e) {
            throw new AppException("90095");
        }
        return s;
    }

    /**
     * Null or empty text counts as zero so new BigDecimal does not fail on an unset field.
     */
    private String getBigDecimal(String s) {
        if ((s == null) || (s.equals(""))) {
            return "0";
        }
        return s;
    }

    /**
     * Only null counts as zero; any other text must parse as an int.
     */
    private int toInt(String s) {
        if (s != null) {
            return Integer.parseInt(s);
        }
        return 0;
    }

    /**
     * Same rule as toInt for long values: null is zero, other text must parse.
     */
    private long toLong(String s) {

        if (s != null) {
            return Long.parseLong(s);
        }
        return 0L;
    }

    /**
     * 在原字符串后加上 新串,用linksymbol做连接符号
     * 
     * @param s0
     *            原串
     * @param linksymbol
     *            连接符号
     * @param s1
     *            新串
     * @return s0+linksymbol+s1
     */
    private String plusString(String s0, String linksymbol, String s1) {
        // Null operands are skipped, not printed: ("a", "b") gives "a+b", (null, "b") gives "b",
        // and two nulls give an empty string, so the first record joined into an unset field
        // yields its own value.
        if ((s0 != null) && (s1 != null)) {
            return new StringBuffer(String.valueOf(s0)).append(linksymbol).append(s1).toString();
        } else if ((s0 == null) && (s1 != null)) {
            return s1;
        } else if ((s0 != null) && (s1 == null)) {
            return s0;
        } else {
            return "";
        }
    }

    /**
     * Must be called before any method that resolves fields through the column lookup or walks
     * element trees.
     */
    public void setDicservice(IDictionaryService dicservice) {
        this.dicservice = dicservice;
    }

    /**
     * Must be called before any public method that loads rules.
     */
    public void setComcfgservice(IComRuleCfgService comcfgservice) {
        this.comcfgservice = comcfgservice;
    }

    /**
     * 按合并规则把 comObject 中合并规则所用字段的值复制到 target
     * 
     * @param target 目标对象
     * @param comruleid 合并规则ID
     * @param comObject 存有公共字段值的对象
     * @param tableCode 业务对象所属的表
     * @throws AppException
     */
    public void copyComFields(Object target, int comruleid, Object comObject, String tableCode) throws AppException {
        // Unlike getUniteItems, rules of every match type are copied, and values are copied raw
        // with no ancestor lookup.
        Iterator it = findRule(comruleid).iterator();
        while (it.hasNext()) {
            RuleComCfgDTO rule = (RuleComCfgDTO) it.next();
            String field = null;
            if (rule.getFromelementcode().equalsIgnoreCase("bdgagency")) {
                field = "bdgagency";
            } else {
                field = getFieldByCode(rule.getFromelementcode(), tableCode, rule.getMatchtypeid());
            }
            // The value is read as text and BeanUtils converts it to the target property's type on
            // the way in.
            setValue(target, field.toLowerCase(), getValue(comObject, field));
        }
    }
}
