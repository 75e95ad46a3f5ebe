/*
 * Exports scope rules to a config XML byte array and imports them back. Export loads all sort
 * rules and the type-11 main rules, walks each main's nested subs, items and base values, stamps
 * every child with its parent's id, and hands the sort, main and three flattened, sorted child
 * lists to the export helper. Import parses the bytes, picks out sort and main objects by exact
 * class, and indexes the children under their parent id in a map. The two BOs then consume the
 * lists and the map. Both BOs must be injected through the setters before either public method
 * runs.
 */
package gov.calridor.fasp.rule.importexport.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IImportExportBPO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleCfgBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleSortBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.ExportXmlProcesser;
import gov.calridor.framework.util.ImportXmlProcesser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 导入、导出范围规则BPO
 *
 */
public class ImportExportBPO implements IImportExportBPO {

    /**
     * Supplies the main rules for export and imports main rules together with their children.
     */
    private ScopeRuleCfgBO scopeRuleCfgBO;

    /**
     * Supplies all sort rules for export and imports them on the way back in.
     */
    private ScopeRuleSortBO scopeRuleSortBO;

    public void setScopeRuleSortBO(ScopeRuleSortBO scopeRuleSortBO) {
        this.scopeRuleSortBO = scopeRuleSortBO;
    }

    public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
        this.scopeRuleCfgBO = scopeRuleCfgBO;
    }

    /**
     * 导出范围规则
     *
     * @return 配置XML字节数组
     * @throws AppException
     */
    public byte[] exportConfigXML() throws AppException {
        // 记录开始导出日志信息
        LogHelper.log("ru", "导出范围规则");

        // 查询全部排序规则
        List ruSortList = scopeRuleSortBO.findAllScopeRuleSort();

        // 查询类型为11的范围规则主表数据
        List ruScopeMainDTOList = scopeRuleCfgBO.findRuScopeMainsByType(11);

        // Sets collect children first, so one reached more than once is added once, going by the
        // DTO's equals and hashCode. The paired lists then hold them for sorting.
        Set ruScopeSubDTOSet = new HashSet();
        List ruScopeSubDTOList = new ArrayList();
        Set ruScopeItemDTOSet = new HashSet();
        List ruScopeItemDTOList = new ArrayList();
        Set ruBaseValueDTOSet = new HashSet();
        List ruBaseValueDTOList = new ArrayList();
        Iterator it = ruScopeMainDTOList.iterator();
        while (it.hasNext()) {
            RuScopeMainDTO main = (RuScopeMainDTO) it.next();
            // A main with no sub set contributes no children.
            if (null != main.getScopesubruleset()) {
                Iterator itSub = main.getScopesubruleset().iterator();
                while (itSub.hasNext()) {
                    RuScopeSubDTO sub = (RuScopeSubDTO) itSub.next();
                    // Writing the parent id onto the child keeps the link in the flat export.
                    // buildImportObjectMap later groups subs by this value, and items and base
                    // values by the matching parent ids.
                    sub.setScoperuleid(main.getScoperuleid());
                    ruScopeSubDTOSet.add(sub);
                    // A sub whose item set is null adds no items.
                    if ((null != sub) && (null != sub.getScopeitemset())) {
                        Iterator itemIt = sub.getScopeitemset().iterator();
                        while (itemIt.hasNext()) {
                            RuScopeItemDTO item = (RuScopeItemDTO) itemIt.next();
                            item.setScopesubid(sub.getScopesubid());
                            ruScopeItemDTOSet.add(item);
                            if ((null != item) && (null != item.getBasevalueset())) {
                                Iterator vbIt = item.getBasevalueset().iterator();
                                while (vbIt.hasNext()) {
                                    RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) vbIt.next();
                                    ruBaseValueDTO.setScopeitemid(item.getScopeitemid());
                                    ruBaseValueDTOSet.add(ruBaseValueDTO);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Collections.sort needs these DTOs to be Comparable, or it throws ClassCastException.
        // Sorting gives the set contents a fixed order in the XML.
        ruScopeSubDTOList.addAll(ruScopeSubDTOSet);
        Collections.sort(ruScopeSubDTOList);
        ruScopeItemDTOList.addAll(ruScopeItemDTOSet);
        Collections.sort(ruScopeItemDTOList);
        ruBaseValueDTOList.addAll(ruBaseValueDTOSet);
        Collections.sort(ruBaseValueDTOList);

        // 添加对象到导出辅助类对象
        ExportXmlProcesser ex = new ExportXmlProcesser();
        // Sort rules and mains go in as loaded. Only the child lists are deduplicated and sorted.
        ex.add(ruSortList);
        ex.add(ruScopeMainDTOList);

        ex.add(ruScopeSubDTOList);
        ex.add(ruScopeItemDTOList);
        ex.add(ruBaseValueDTOList);

        // 返回导出辅助类导出的配置XML字节数组
        return ex.exportConfigXML().getBytes();
    }

    /**
     * 导入范围规则对象
     *
     * @param bytes 范围规则对象XML的byte数据
     * @throws AppException
     */
    public void importConfigXml(Byte[] bytes) throws AppException {
        // 记录开始导入日志信息
        LogHelper.log("ru", "导入范围规则");
        // The helper parses the bytes, and getImportObjectList then returns every object it
        // rebuilt, of any class.
        ImportXmlProcesser ix = new ImportXmlProcesser();
        ix.importConfigXML(bytes);
        // 获取辅助类中对象列表
        List objectList = ix.getImportObjectList();
        // 获取范围规则排序规则列表
        List ruSortList = buildList(objectList, RuSortDTO.class);
        // 获取范围规则主表列表
        List ruScopeMainList = buildList(objectList, RuScopeMainDTO.class);
        // 构建导入数据映射关系
        Map objectMap = buildImportObjectMap(objectList);

        // 导入范围规则排序列表
        scopeRuleSortBO.importRuSortList(ruSortList, objectMap);
        // 导入范围规则主表列表
        scopeRuleCfgBO.importRuScopeMainList(ruScopeMainList, objectMap);
    }

    /**
     * 构建导入数据映射关系
     *
     * @param objectList 对象列表
     * @return 对象映射关系
     */
    private Map buildImportObjectMap(List objectList) {
        // Outer keys are class names. Each inner map is keyed by a parent or own id as a string.
        Map map = new HashMap();
        // 导入的数据里没有的对象类型（如范围项都不带基准值集合）也有一个空映射，导入时按空集合处理
        map.put(RuSortDTO.class.getName(), new HashMap());
        map.put(RuScopeSubDTO.class.getName(), new HashMap());
        map.put(RuScopeItemDTO.class.getName(), new HashMap());
        map.put(RuBaseValueDTO.class.getName(), new HashMap());

        Iterator it = objectList.iterator();
        while (it.hasNext()) {
            Object object = it.next();

            // Classes not seeded above, main DTOs among them, get an empty inner map here. Nothing
            // is ever put into it.
            if (map.get(object.getClass().getName()) == null) {
                map.put(object.getClass().getName(), new HashMap());
            }

            if (object instanceof RuSortDTO) {
                RuSortDTO ruSortDTO = (RuSortDTO) object;

                Map ruSortMap = (Map) map.get(object.getClass().getName());

                // Sort rules are keyed by their own id, one object per key, so a later duplicate
                // id replaces the earlier one.
                String key = String.valueOf(ruSortDTO.getRusortid());

                ruSortMap.put(key, ruSortDTO);
            } else if (object instanceof RuScopeSubDTO) {
                RuScopeSubDTO ruScopeSubDTO = (RuScopeSubDTO) object;

                Map subMap = (Map) map.get(object.getClass().getName());

                // Subs are grouped by their main rule id. For example, two subs with scoperuleid 5
                // both end up in the set under key "5".
                String key = String.valueOf(ruScopeSubDTO.getScoperuleid());

                Set set = (Set) subMap.get(key);

                if (set == null) {
                    set = new HashSet();
                }

                set.add(ruScopeSubDTO);

                subMap.put(key, set);
            } else if (object instanceof RuScopeItemDTO) {
                RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) object;

                Map itemMap = (Map) map.get(object.getClass().getName());

                // Items are grouped under their sub's id, set at export time.
                String key = String.valueOf(ruScopeItemDTO.getScopesubid());

                Set set = (Set) itemMap.get(key);

                if (set == null) {
                    set = new HashSet();
                }

                set.add(ruScopeItemDTO);

                itemMap.put(key, set);
            } else if (object instanceof RuBaseValueDTO) {
                RuBaseValueDTO ruBaseValueDTO = (RuBaseValueDTO) object;

                Map vbMap = (Map) map.get(object.getClass().getName());

                // Base values are grouped under their item's id.
                String key = String.valueOf(ruBaseValueDTO.getScopeitemid());

                Set set = (Set) vbMap.get(key);

                if (set == null) {
                    set = new HashSet();
                }

                set.add(ruBaseValueDTO);

                vbMap.put(key, set);
            }
        }

        return map;
    }

    /**
     * 构建List对象列表
     *
     * @param objectList 对象列表
     * @param type       类类型
     * @return 对象列表
     */
    private List buildList(List objectList, Class type) {
        List list = new ArrayList();

        Iterator it = objectList.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            // This is an exact class-name match, so subclasses of the type are left out.
            // buildImportObjectMap uses instanceof instead.
            if (type.getName().equals(object.getClass().getName())) {
                list.add(object);
            }
        }

        return list;
    }
}
