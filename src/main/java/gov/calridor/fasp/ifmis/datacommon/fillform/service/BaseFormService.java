/*
 * Provides the shared steps behind the fill-in form services: it fetches framework beans, builds
 * paged and totalled rows for a collection table, saves rows, renders project and function-query
 * HTML, and answers page calls for reference, mapper, audit and extraction data. loadForm reads
 * the form head, merges the caller's config into it, then calls findTableData. findTableData
 * builds the where-plus-order clause, counts rows, settles the page length (remembered per user in
 * the session), writes pager HTML and key ids into the caller's map, and returns the page rows.
 * loadForm then wraps those rows, adds column formulas and an optional total row, and drops its
 * working keys. The five public handlers catch any exception and return its message under "error"
 * instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.datacommon.auditdef.bo.DCAuditDefBO;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ref.TableRefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ui.PageBean;
import gov.calridor.fasp.ifmis.datacommon.common.ui.Pageable;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataForInUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.FuncQueryUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ProjectDataUtil;
import gov.calridor.fasp.ifmis.datacommon.fillform.bo.BaseFormBO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.FuncQueryInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.ProjectMainInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dto.ProjectMainView;
import gov.calridor.fasp.ifmis.datacommon.formmodel.bo.FormColumnBO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseFormService extends AbstractComponentService {

    private final static Log logger = LogFactory.getLog(BaseFormService.class);

    /**
     * The bean getters ask the factory by bean name on every call; none of them keeps the bean in
     * a field.
     */
    protected DataUtil getDataUtil() {
        return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
    }

    private ProjectDataUtil getProjectDataUtil() {
        return (ProjectDataUtil) FramestrutsFactory.getBean("dc.ProjectDataUtil");
    }

    private FuncQueryUtil getFuncQueryUtil() {
        return (FuncQueryUtil) FramestrutsFactory.getBean("dc.FuncQueryUtil");
    }

    protected BaseFormBO getBaseFormBO() {
        return (BaseFormBO) FramestrutsFactory.getBean("dc.BaseFormBOTx");
    }

    protected DCAuditDefBO getDCAuditDefBO() {
        return (DCAuditDefBO) FramestrutsFactory.getBean("datacommon.DCAuditDefBOTx");
    }

    private FormColumnBO getFormColumnBO() {
        return (FormColumnBO) FramestrutsFactory.getBean("dc.FormColumnBOTx");
    }

    /**
     * 获取表数据
     * @param tableCode 表名
     * @param config 生成表头map
     * @param queryWhere 查询条件
     * @param product 所属产品
     * @param start 起始行
     * @param length 每页行数
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected List getTableDataPage(String tableCode, Map config, String queryWhere, String product, int start, int length) throws Exception {
        // The returned head map is not kept here; only the call on formInfo is made.
        FormInfoDTO formInfo = getDataUtil().findFormByTableCode(0, tableCode);
        formInfo.getFormHead(product);

        // A null or empty product falls back to the form's own product before the rows are read.
        if (product == null || "".equals(product)) {
            product = formInfo.getProduct();
        }
        return findTableData(formInfo, config, queryWhere, product, start, length);
    }

    @SuppressWarnings({"rawtypes"})
    protected List findTableData(FormInfoDTO formInfo, Map returnMap, String queryDataWhere, String product, int start, int length) throws Exception {
        //排序字段
        List isOrderList = formInfo.getIsOrderList();
        StringBuffer orderSb = new StringBuffer();
        // An empty condition becomes " 1=1 " so "order by" always has a where body before it; e.g.
        // where "a=1", order columns [sort_no], key id gives "a=1 order by sort_no , id", and with
        // no order columns " 1=1  order by id".
        orderSb.append(queryDataWhere == null || "".equals(queryDataWhere) ? " 1=1 " : queryDataWhere);
        orderSb.append(" order by ");
        for (Iterator iterator = isOrderList.iterator(); iterator.hasNext(); ) {
            String orderColumn = (String) iterator.next();
            orderSb.append(orderColumn).append(" , ");
        }
        // The key column always closes the order list, so each order column can end with " , " and
        // paging order is stable even when order columns tie.
        orderSb.append(formInfo.getKeyColName());

        //分页
        PageBean pageBean = new PageBean();
        // The count is taken with the same where-plus-order string used for the page query, so
        // count and rows describe the same row set.
        int count = getDataUtil().findAllFormTableCount(formInfo.getTableCode(), formInfo.getKeyColName(), orderSb.toString());
        pageBean.setCount(count);
        pageBean.setStart(start);

        // One session entry per user code holds that user's last chosen page length across calls
        // and tables.
        String sessionKey = new StringBuffer().append("DATACOMMON_PAGELENGTH_").append(SecureUtil.getCurrentUser().getCode()).toString();
        // A non-zero length is stored and used; zero means reuse the stored length, or PageBean's
        // default when nothing is stored yet. E.g. a call with 20 stores "20", and a later call
        // with 0 reads 20 back.
        if (length != 0) {
            this.getSession().setAttribute(sessionKey, String.valueOf(length));
            pageBean.setLength(length);
        } else {
            String _length = (String) this.getSession().getAttribute(sessionKey);
            if (_length == null) {
                _length = String.valueOf(pageBean.getLength());
            }
            pageBean.setLength(Integer.parseInt(_length));
        }
        pageBean.setAlterLengthAble(true);
        Pageable pageAble = new Pageable();
        pageAble.setPageBean(pageBean);
        // Pager HTML is rendered before a -1 length is replaced below, so the pager still sees -1
        // as the chosen setting.
        returnMap.put("pageHtml", pageAble.toIfmisHtml());

        // A length of -1 asks for every row; it is swapped for the total count just for the page
        // query, so a count of 0 gives a length of 0.
        if (pageBean.getLength() == -1) {
            pageBean.setLength(count);
        }
        List formData = getDataUtil().findPageFormTable(formInfo.getTableCode(), orderSb.toString(), true, pageBean.getStart(), pageBean.getLength());

        // keyIds is the comma-joined key values of the returned page, e.g. rows with keys 5 and 7
        // give "5,7", and it is an empty string when there are no rows; every row must carry a
        // non-null key value, since toString is called on it.
        StringBuffer keyBuffer = new StringBuffer();
        if (formData != null && !formData.isEmpty()) {
            // 设置ids
            String key = formInfo.getKeyColName();
            Map map;
            for (Iterator iterator = formData.iterator(); iterator.hasNext(); ) {
                map = (Map) iterator.next();
                keyBuffer.append(map.get(key).toString());
                if (iterator.hasNext()) {
                    keyBuffer.append(",");
                }
            }
        }
        returnMap.put("keyIds", keyBuffer.toString());
        return formData;
    }

    /**
     * 填报表格展示数据
     * @param config
     * @param tableCode 表名
     * @param queryDataWhere 查询条件
     * @param product 所属产品
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected Map loadForm(Map config, String tableCode, String queryDataWhere, String product) throws Exception {
        // Start time for the duration logged at the end.
        long start = System.currentTimeMillis();
        //获取表头数据
        FormInfoDTO formInfo = getDataUtil().findFormByTableCode(0, tableCode);
        if (product == null || "".equals(product)) {
            product = formInfo.getProduct();
        }
        // Config is merged over the head map, so a config entry replaces a head entry with the
        // same key, and all later results go into this same map.
        Map headMap = formInfo.getFormHead(product);
        headMap.putAll(config);

        // 表数据
        List formData = findTableData(formInfo, headMap, queryDataWhere, product, 0, 0);
        RecordSet rs = new RecordSet(formData, false);
        rs.setLowerColumnName(false);

        // mapperCol from the head map names the RecordSet columns; its first entry also holds the
        // total row's label below.
        List mapperCol = (List) headMap.get("mapperCol");
        rs.setColNames(mapperCol);

        headMap.put("formData", rs);

        // 列公式
        List formulasCol = getBaseFormBO().findRuleByTable(formInfo.getTableCode());
        headMap.put("formulasCol", formulasCol);

        // 处理合计
        int dataSize = formData.size();
        // The head map must hold totalRow, since it is unboxed here; 1 adds the total row first,
        // -1 adds it last, and any other value adds none.
        int totalRow = (Integer) headMap.get("totalRow");
        List totalList = (List) headMap.get("totalList");
        Map totalMap;
        StringBuffer totalSB;
        List cellExpList;
        if (totalRow == 1 || totalRow == -1) { // 存在合计行
            totalMap = new HashMap();
            // The label goes under the lower-cased first mapped column, so that column shows the
            // total caption instead of a number.
            totalMap.put((mapperCol.get(0).toString()).toLowerCase(), "总计");
            // With no rows or no columns to total, the total row carries only its label and no
            // "formulas" entry is set.
            if (!formData.isEmpty() && !totalList.isEmpty()) { // 存在要合计的数据
                int rowSize = 0;
                // rowSize is 0 when the total row is first and the data size when it is last; e.g.
                // 10 rows with totalRow -1 give "l" "10" and, for column amt, the formula
                // ${sum(${cells(null,'amt','l!= 10')})}.
                if (totalRow == -1) rowSize = dataSize;

                totalSB = new StringBuffer("select ");
                cellExpList = new ArrayList();
                for (Iterator iterator = totalList.iterator(); iterator.hasNext(); ) {
                    String columnCode = (String) iterator.next();
                    Map cellExpMap = new HashMap();
                    cellExpMap.put("c", columnCode);
                    cellExpMap.put("l", String.valueOf(rowSize));
                    cellExpMap.put("formula", new StringBuffer().append("${sum(${cells(null,'").append(columnCode).append("','l!= ").append(rowSize).append("')})}").toString());
                    cellExpList.add(cellExpMap);
                    // Each totalled column becomes nvl(sum(col),0) as col, so a column with only
                    // nulls totals 0 instead of null.
                    totalSB.append("  nvl(sum(").append(columnCode).append("),0) as ").append(columnCode);
                    if (iterator.hasNext())
                        totalSB.append(" , ");
                }
                headMap.put("formulas", cellExpList);

                // The sum runs over the whole table under the same condition, not only the current
                // page, so totals cover rows on every page.
                totalSB.append(" from ").append(tableCode).append(" where ");
                totalSB.append((null == queryDataWhere || "".equals(queryDataWhere)) ? "1=1" : queryDataWhere);
                // The summed values are merged into the row next to the label, keyed by the column
                // aliases.
                totalMap.putAll(getBaseFormBO().getTotalData(totalSB.toString()));
            }
            if (totalRow == 1) {
                rs.addFirst(totalMap);
            } else if (totalRow == -1) {
                rs.addLast(totalMap);
            }
        }

        //		填报级次
        String levelno = getDataUtil().getSystemSet("dc_levelno");
        headMap.put("levelno", levelno);

        //		说明列
        List colAttrRatio = getBaseFormBO().findColumnByColAttr(tableCode);
        headMap.put("colAttrRatio", colAttrRatio);

        // totalList and mapperCol are only working data for this method and are removed before
        // return; product is written back as the resolved value.
        headMap.remove("totalList");
        headMap.remove("mapperCol");
        headMap.put("product", product);
        headMap.put("tableCode", tableCode);

        long end = System.currentTimeMillis();
        logger.info(new StringBuffer().append("生成采集表<").append(tableCode).append(">耗时：").append(end - start).toString());
        return headMap;
    }

    /**
     * 保存采集表
     * @param tableCode 表名
     * @param dataList 页面数据
     * @param condition 保存数据where条件
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes"})
    protected void saveForm(String tableCode, List dataList, String condition) throws Exception {
        long start = System.currentTimeMillis();
        // Saving is delegated as is; only the elapsed time is added here.
        getBaseFormBO().saveForm(tableCode, dataList, condition);
        long end = System.currentTimeMillis();
        logger.info(new StringBuffer().append("保存采集表-----耗时:").append(end - start).toString());
    }

    /**
     * 保存采集表
     * @param keyIds
     * @param tableCode 表名
     * @param dataList 页面数据
     * @param condition 保存数据where条件
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    protected void saveForm(String keyIds, String tableCode, List dataList, String condition) throws Exception {
        long start = System.currentTimeMillis();
        FormDTO form = getBaseFormBO().getTableByTableCode(tableCode);
        String key = form.getPrimarykey();
        String _condition = condition;
        // A non-empty keyIds narrows the condition with an IN test on the table's primary key, so
        // the save is confined to the rows shown on the page; e.g. " 1=1 " with "5,7" becomes "
        // 1=1  and " plus the IN clause for 5 and 7.
        if (keyIds != null && !"".equals(keyIds)) {
            _condition = new StringBuffer().append(_condition).append(" and ").append(DataForInUtil.buildDataForIN(keyIds, key)).toString();
        }
        getBaseFormBO().saveForm(tableCode, dataList, _condition);
        long end = System.currentTimeMillis();
        logger.info(new StringBuffer().append("保存采集表-----耗时:").append(end - start).toString());
    }

    /**
     * 主子表格展示数据
     * @param tableCode 表名
     * @param itemId
     * @param columnNum
     * @param displayColumn
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    protected String loadProjectForm(String tableCode, String itemId, int columnNum, String[] displayColumn) throws Exception {
        // The lookup result is cast to the project info type, and the columns to show are set on
        // it before the record for itemId is read.
        ProjectMainInfoDTO info = (ProjectMainInfoDTO) getProjectDataUtil().findFormByTableCode(0, tableCode);
        info.setdisplayColumn(displayColumn);
        Map projectMap = getBaseFormBO().getProjectFormById(info, itemId);
        ProjectMainView pmv = new ProjectMainView(info, projectMap);
        // columnNum is handed to the view before rendering; the HTML string is the only result.
        pmv.setColumnNum(columnNum);
        return pmv.toHtml();
    }

    /**
     * 设置左边功能列表查询数据列显示格式
     * @param tableCode
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    protected String loadFuncQuery(String tableCode) throws Exception {
        // A null or empty table code is rejected with IllegalArgumentException before any lookup.
        if (tableCode == null || "".equals(tableCode)) {
            throw new IllegalArgumentException("请传入表名");
        }
        FuncQueryInfoDTO info = (FuncQueryInfoDTO) getFuncQueryUtil().findFormByTableCode(0, tableCode);
        // The view is built with an empty data map and a fixed column count of 3, so only the
        // layout of the query fields is rendered.
        ProjectMainView pmv = new ProjectMainView(info, new HashMap());
        pmv.setColumnNum(3);
        return pmv.toHtml();
    }

    /**
     * 保存主子表逻辑
     * @param dataMap 页面数据
     * @param tableCode 表名
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    protected void saveProjectForm(Map dataMap, String tableCode) throws Exception {
        getBaseFormBO().saveProjectForm(dataMap, tableCode);
    }

    /**
     * 获取列对照关系
     * @param paramsMap 页面参数map
     * @return
     * @throws Exception
     */
    public Map loadRefData(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            // Reference rows are read for sourceCode from the reference definition of the product
            // given in "products".
            IRequestReader params = new DefaultParamsReader(paramsMap);
            String sourceCode = params.readString("sourceCode");
            String product = params.readString("products");

            List refList = RefDefinition.getInstance(product).findRefData(sourceCode);
            RecordSet rs = new RecordSet(refList, false);
            result.put("refList", rs);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }

    /**
     * 获取Mapper数据
     * @param paramsMap 页面参数map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes"})
    public Map loadMapperData(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            // Returns the whole mapper map for elementCode; on failure the map holds only "error".
            String elementCode = params.readString("elementCode");
            String product = params.readString("products");
            Map mapperData = RefDefinition.getInstance(product).findMapperData(elementCode);
            result.put("mapperData", mapperData);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }

    /**
     * 获取列的Mapper数据(表引用列取引用表数据)
     * @param paramsMap 页面参数map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Map addMapperData(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            String product = params.readString("products");
            String tableCode = params.readString("tableCode");
            String key = params.readString("key");
            // key, columnName and elementCode are echoed back before the lookup, so the page gets
            // them even when an error follows.
            result.put("key", key);
            String columnName = params.readString("columnName");
            result.put("columnName", columnName);
            String elementCode = params.readString("elementCode");
            result.put("elementCode", elementCode);

            Map columnMap = getFormColumnBO().getColumnByCode(tableCode, columnName);
            // A column whose datatype is "tableReference" takes its rows from the referenced
            // table; any other column takes the "datas" list of the element mapper. A column with
            // no datatype throws here and ends up under "error".
            if ("tableReference".equals(columnMap.get("datatype").toString())) {
                result.put("mapperData", new TableRefDefinition(columnMap).getDataList());
            } else {
                Map mapperData = RefDefinition.getInstance(product).findMapperData(elementCode);
                result.put("mapperData", (List) mapperData.get("datas"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }

    /**
     * 数据审核
     * @param paramsMap 页面参数map
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes"})
    public Map dataAudit(HashMap paramsMap) throws Exception {
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            // bdgAgencyId is read as an int, and a missing tableCode defaults to an empty string.
            int bdgAgency = params.readInt("bdgAgencyId");
            String taskId = params.readString("taskId");
            String tableCode = params.readString("tableCode", "");

            List dataList = getDCAuditDefBO().doAgencyAudit2(bdgAgency, taskId, tableCode);
            result.put("dataList", dataList);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        return result;
    }

    /**
     * 取数功能
     * @param paramsMap
     * @return
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes"})
    public Map extractionData(HashMap paramsMap) throws Exception {
        long start = System.currentTimeMillis();
        Map result = new HashMap();
        try {
            IRequestReader params = new DefaultParamsReader(paramsMap);
            //			采集表
            String tableCode = params.readString("tableCode");
            // A blank table code throws, which the catch below turns into an "error" entry; the
            // duration is logged either way.
            if (tableCode == null || "".equals(tableCode)) {
                throw new IllegalArgumentException("请传入表名");
            }
            getBaseFormBO().extractionData(tableCode);
        } catch (Exception e) {
            e.printStackTrace();
            result.put("error", e.getMessage());
        }
        long end = System.currentTimeMillis();
        logger.info(new StringBuffer().append("取数功能-----耗时:").append(end - start).toString());
        return result;
    }

    /**
     * 设置菜单属性
     * @param request
     * @param config
     */
    protected void setMenuAttribute(HttpServletRequest request, Map config) {
        // A request parameter wins over a request attribute of the same name; with neither present
        // the entry is set to null.
        if (null != request.getParameter("submenu")) {
            config.put("submenu", request.getParameter("submenu"));
        } else {
            config.put("submenu", request.getAttribute("submenu"));
        }

        if (null != request.getParameter("mainmenu")) {
            config.put("mainmenu", request.getParameter("mainmenu"));
        } else {
            config.put("mainmenu", request.getAttribute("mainmenu"));
        }

        // serverId keeps any value the caller already set and defaults to
        // "datacommon_otherform_service" only when absent.
        Object _serverId = config.get("serverId");
        if (_serverId == null) {
            config.put("serverId", "datacommon_otherform_service");
        } else {
            config.put("serverId", _serverId);
        }
    }

    /**
     * 根据表id获取表
     * @param modelId 表id
     * @return
     */
    protected FormDTO getTableCodeById(String modelId) {
        // Returns the whole form record for the id, not just its table code.
        return getBaseFormBO().getTableById(modelId);
    }

}
