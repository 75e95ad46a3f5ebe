/*
 * Exports a form table to an Excel sheet through JXL: a merged title over the first ROW rows, a
 * multi-row header built from a flat tree of header maps (itemid, superitemid, isleaf), and one
 * sheet row per data map. Tree depths and leaf counts come from recursive helpers that add into
 * instance counters, which their public wrappers reset after each call, so those counters are
 * state shared within an instance. Cell text depends on column type. Reference columns resolve ids
 * through a static cache, using the product that writeExcel reads from the form before any lookup.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.ref.TableRefDefinition;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * <p>FileName:DCExcel.java</p>
 * <p>Description:公共的导出excel工具方法</p>
 */
public class DCExcel {

    /**
     * Shared by every instance and thread; maps a key built from the source element and the
     * column's element fields to the reference list loaded for it.
     */
    public static Map cacheMap = Collections.synchronizedMap(new HashMap());
    /**
     * Rows 0 to ROW-1 hold the merged title; header rows start at sheet row ROW, and data rows
     * start at ROW plus the header depth.
     */
    public static final int ROW = 4; //行
    /**
     * Set by writeExcel from the form and read by searchRefList to pick the RefDefinition
     * instance, so a lookup made before writeExcel uses this empty default.
     */
    public String product = ""; //产品线
    
    /**
     * 获取多列表头标题行数
     * @param allList List
     * @return int
     */
    public int getBigLevel(List allList) {
        // Each item's depth is one plus the length of its ancestor chain, counted by
        // getBigSuperitemid into bigcount, which is reset to 1 after every item so depths do not
        // add up; e.g. with A a root, B under A and C under B, C's chain B, A gives 3.
        int LEVEL = 1;
        int bigLevel = 1;
        for (int i = 0; i < allList.size(); i++) {
            String superitemid = ((Map) allList.get(i)).get("superitemid").toString();
            LEVEL = getBigSuperitemid(allList, superitemid);
            if (LEVEL > bigLevel) bigLevel = LEVEL;
            bigcount = 1;
        }
        return bigLevel;
    }
    /**
     * Running depth counter for getBigSuperitemid; it starts at 1 for the item itself and has to
     * be back at 1 before each new top-level call, which getBigLevel ensures.
     */
    int bigcount = 1;
    //查询每个元素最大的行数
    public int getBigSuperitemid(List allList, String superitemid) {
        // Each entry whose itemid equals superitemid adds one, and the search recurses to that
        // entry's own parent; the climb ends when no entry carries the id, as for a root's parent
        // value. The loop keeps scanning after a match, so duplicate itemids each add one.
        for (int i = 0; i < allList.size(); i++) {
            //科目id(子）
            String sub = ((Map) allList.get(i)).get("itemid").toString();
            //父结点 科目id(父）
            String sup = ((Map) allList.get(i)).get("superitemid").toString();
            if (superitemid == null || superitemid == "") break;
            if (superitemid.equals(sub)) {
                bigcount++;
                //递归查询
                this.getBigSuperitemid(allList, sup);
            }
        }
        return bigcount;
    }

    /**
     * 获取当前item的所在的层数
     * @param allList List
     * @param superitemid String
     * @return int
     */
    public int getLevel(List allList, String superitemid) {
        // getSuperitemid repeats the depth count used by getBigLevel but accumulates in count;
        // resetting count to 1 afterwards keeps the next call from starting at the previous
        // result.
        int LEVEL = this.getSuperitemid(allList, superitemid);
        count = 1;
        return LEVEL;
    }

    int count = 1;

    //查询每个元素最大的层数
    public int getSuperitemid(List allList, String superitemid) {
        for (int i = 0; i < allList.size(); i++) {
            //科目id(子）
            String sub = ((Map) allList.get(i)).get("itemid").toString();
            //父结点 科目id(父）
            String sup = ((Map) allList.get(i)).get("superitemid").toString();
            // A null or empty parent id ends the climb at once and leaves count unchanged, so such
            // an item has depth 1.
            if (superitemid == null || "".equals(superitemid)) break;
            if (superitemid.equals(sub)) {
                count++;
                //递归查询
                this.getSuperitemid(allList, sup);
            }
        }
        return count;
    }


    /**
     * 获取当前指定superitemid节点包含哪些终节点
     * @param itemid String
     * @param allList List
     * @return int
     */
    public int childcode(List allList, String itemid) {
        // The leaf count under itemid is the number of sheet columns its header cell spans; code
        // is reset to 0 so the next call counts from scratch.
        int childcode = this.getItemid(allList, itemid);
        code = 0;
        return childcode;
    }

    int code = 0;

    //查询当前superitemid节点包含哪些终节点 主要是子类是否为终节点
    public int getItemid(List allList, String itemid) {
        // Direct leaf children add one to code, and non-leaf children are searched recursively, so
        // leaves at any depth are counted; e.g. A with leaf B and non-leaf C holding leaves D and
        // E gives 3, while a leaf has no children and gives 0.
        for (int i = 0; i < allList.size(); i++) {
            //科目id(子）
            String sub = ((Map) allList.get(i)).get("itemid").toString();
            //父结点 科目id(父）
            String sup = ((Map) allList.get(i)).get("superitemid").toString();
            // isleaf must be present and parse as an integer; 1 marks a leaf and 0 a branch, and
            // any other value is neither counted nor descended into.
            int leaf = Integer.parseInt(((Map) allList.get(i)).get("isleaf").toString());

            if (itemid.equals(sup) && leaf == 0) {
                this.getItemid(allList, sub);
            }
            if (itemid.equals(sup) && leaf == 1) {
                code++;
            }
        }
        return code;
    }


    /**
     *
     * @param os OutputStream 输出流
     * @param tableMap Map 导出的数据包含 Map----form FormDTO,headList list<Map>,dataList list<Map--无表头>
     * @param title String 标题
     * @throws Exception Exception
     */

    public void writeExcel(OutputStream os, Map tableMap, String title) throws Exception {

        try {

            WritableWorkbook wwb = Workbook.createWorkbook(os);
            WritableSheet ws = wwb.createSheet("table_1", 0);

            // 设置excel标题和类型
            WritableCellFormat wcf_title = ExcelUtil.createWcfTitle();

            // 设置excel文件内容
            WritableCellFormat wcf_text = ExcelUtil.createWcfText();


            //获取表表头以及导出数据
            product = ((FormDTO) tableMap.get("form")).getProduct();
            List headList = (List) tableMap.get("headList");
            List dataList = (List) tableMap.get("dataList");

            //获取表头行数
            int headLength = this.getBigLevel(headList);
            //将headList按层数分组为headRows
            List headRows = new ArrayList();
            // Header row i takes each item whose depth is i, plus each leaf shallower than i, so a
            // short leaf column is repeated down to the last row and that last row holds every
            // leaf in headList order; e.g. with depth 3, a leaf at depth 1 appears in rows 1, 2
            // and 3.
            for (int i = 1; i <= headLength; i++) {
                List ds = new ArrayList();
                for (int j = 0; j < headList.size(); j++) {
                    int leaf = Integer.parseInt(((Map) headList.get(j)).get("isleaf").toString());
                    //获取当前列所在的层数需要用到superitemid获取层数
                    String superitemid = ((Map) headList.get(j)).get("superitemid").toString();
                    int level = this.getLevel(headList, superitemid);
                    //当前列所在层数level 只需要找到和循环层数一样的就是在数组里面
                    if (level == i || (level < i && leaf == 1)) {
                        ds.add(headList.get(j));
                    }
                }
                headRows.add(ds);
            }

            //eg：生成Excel表格为n列
            int colLength = ((List) headRows.get(headLength - 1)).size();

            // 创建标题单元格并把标题单元格合并
            Label headLabel = new Label(0, 0, title, wcf_title);
            ws.addCell(headLabel);
            // The title spans every leaf column and rows 0 to ROW-1; with 5 leaves that is columns
            // 0 to 4 and rows 0 to 3.
            ws.mergeCells(0, 0, colLength - 1, ROW - 1);


            //dataList为null的时候设置数量为0
            int dataLength = dataList != null ? dataList.size() : 0;

            //遍历headRows单列表头动态生成多行表头
            //row表头行数
            for (int row = 0; row < headRows.size(); row++) {
                List rowCells = (List) headRows.get(row);
                // Extra column offset for this header row, grown by each earlier cell's span minus
                // one, so every cell lands at col + n.
                int n = 0;
                //col列
                for (int col = 0; col < rowCells.size(); col++) {

                    Map cellMap = (Map) rowCells.get(col);

                    // A missing width becomes 0, which then falls back to a column width of 20.
                    int width = Integer.parseInt((cellMap.get("width") == null ? "0" : cellMap.get("width").toString()));
                    //设置各列宽度
                    ws.setColumnView(col, (width == 0 ? 20 : width));

                    //eg。获取excel第row行col列的值
                    String cellValue = cellMap.get("name") != null ? cellMap.get("name").toString() : "";
                    String itemid = ((Map) rowCells.get(col)).get("itemid").toString();
                    String superitemid = ((Map) rowCells.get(col)).get("superitemid").toString();

                    //获取当前列所在的层数需要用到superitemid获取层数
                    int level = this.getLevel(headList, superitemid);
                    //获得该结点合并了多少个单元格
                    int childcode = this.childcode(headList, itemid);
                    //为表头设置样式
                    Label lbl = new Label(col + n, row + ROW, cellValue, wcf_title);
                    ws.addCell(lbl);

                    //当表头为界面设置的最大行数，超过两行则终节点合并到与最后一行平齐 eg:1,2,3,4,5列为一个表头 6,7为一个表头，如果上面都5行但是6,7只有2行，如果需要合并 则6,7的终节点从第3行合并到第4行
                    //当superitemid=null时候，需要合并的行
                    int rowspan = headLength - level;
                    //superitemid=null时候，需要合并的列
                    //如果该结点存在子结点 则不需要在此刻合并 等到递归到自己节点的时候再合并
                    if (childcode != 0) {
                        // A branch spans only across its leaf columns, in its own row, with no
                        // rows merged.
                        rowspan = 0;
                    } else {
                        // A leaf counts as one column, so the offset stays unchanged; on the last
                        // header row it is merged upward over rowspan rows, e.g. headLength 3 and
                        // level 1 give rowspan 2 and merge sheet rows 4 to 6 of its column.
                        childcode = 1;
                    }

                    //当表头达到最大层数，层数没有达到最大值的包含最底层表头需要合并，如果下一节点包含父节点数量高于当前节点 需要合并
                    if (row == headLength - 1 || (childcode > 1)) {
                        //当childcode=1时使用 childcode - 1 表示合并列
                        ws.mergeCells(col + n, row + ROW - rowspan, col + n + childcode - 1, row + ROW);
                    }
                    // Shifts later cells in this row past the extra columns this cell covered; a
                    // branch over 3 leaves shifts them by 2.
                    n = n + childcode - 1;
                }
            }
            //完成多列表头


            //生成excel表
            List columnList = (List) headRows.get(headLength - 1);
            // Each leaf column k is filled from the data row's value under its columncode.
            for (int m = 0; m < dataLength; m++) {
                Map rowMap = (Map) dataList.get(m);
                //n*n的数据表
                for (int k = 0; k < columnList.size(); k++) {
                    Map colMap = (Map) columnList.get(k);
                    //获取数据表列头的数据类型、对应列ID等、导出格式
                    //columnType-----number:数值，reference：引用
                    String columnType = TableUtil.getColumn2TableType(colMap);
                    // Every leaf header map needs columncode, because it is the key read from each
                    // data row.
                    String columncode = colMap.get("columncode").toString();
                    String sourcetable = (colMap.get("sourcetable") == null ? "" : colMap.get("sourcetable").toString());//引用表名
                    String sourceelement = (colMap.get("sourceelement") == null ? "" : colMap.get("sourceelement").toString());//引用值集
                    String format = (colMap.get("format") == null ? "" : colMap.get("format").toString());//显示格式
                    String style = (colMap.get("style") == null ? "0" : colMap.get("style").toString());//样式
                    String name = (colMap.get("name") == null ? "" : colMap.get("name").toString());//列名

                    //从数据表数据中获取数据
                    Object cellVal = rowMap.get(columncode);

                    String cellStr;
                    //判断数据是否为空
                    if ((cellVal != null && !"".equals(cellVal)) || TableUtil.NUMBER.equals(columnType)) {
                        if ((cellVal == null || "".equals(cellVal)) && TableUtil.NUMBER.equals(columnType)) {
                            cellVal = "0";
                        }
                        cellStr = cellVal.toString();

                        //根据数据列类型从字符串（各种类型转换成字符串）
                        //判断 columnType 排除number、datetime、bool、tableReference、reference 五种类型
                        if (TableUtil.REFERENCE.equals(columnType) || TableUtil.TABLEREFERENCE.equals(columnType)) {
                            //判断引用对象id数据项是数字类型且为整数(数据值为引用表数据ID)
                            AppException ae = new AppException("0", "引用类型解析失败,列名为" + name + ",引用数据项表为" + sourcetable + ",值为" + cellStr + ",没有找到！");
                            RefDTO ref = null;
                            // Any failure during lookup is replaced by ae, whose message names the
                            // column, source table and value.
                            try {
                                ref = this.findRefDTO(colMap, sourceelement, cellStr, columnType);
                            }catch (Exception e) {
                                throw ae;
                            }

                            // A found reference turns the cell into format with #code and #name
                            // filled in, e.g. "#code #name" with code 01 and name Cash gives "01
                            // Cash"; an integer with no match throws ae, and a non-integer with no
                            // match is written unchanged.
                            if (ref != null || Tools.isInteger(cellStr)) {
                                if (ref == null) {
                                    throw ae;
                                } else {
                                    if (format.indexOf("#code") != -1) {
                                        format = format.replace("#code", ref.getCode());
                                    }
                                    if (format.indexOf("#name") != -1) {
                                        format = format.replace("#name", ref.getName());
                                    }
                                    cellStr = format;
                                }
                            }

                            // Style "0" means none was given; reference, bool, date and text
                            // columns default to 1 and numbers to 3, the same codes the text-align
                            // mapping below produces for left and right.
                            if ("0".equals(style)) style = "1"; //设置列对齐类型
                        } else if (TableUtil.BOOL.equals(columnType)) {
                            String tempFormat = format;
                            // Value 1 fills the template with code 001 and 是, and 0 with 002 and
                            // 否; any other value is replaced by the template as it stands, so an
                            // empty format gives an empty cell.
                            if ("1".equals(cellStr)) {
                                tempFormat = tempFormat.replaceAll("#code", "001");
                                tempFormat = tempFormat.replaceAll("#name", "是");
                            } else if ("0".equals(cellStr)) {
                                tempFormat = tempFormat.replaceAll("#code", "002");
                                tempFormat = tempFormat.replaceAll("#name", "否");
                            }
                            if ("0".equals(style)) style = "1";
                            cellStr = tempFormat;
                        } else if (TableUtil.DATETIME.equals(columnType)) {
                            if (!"".equals(format)) {
                                // Lower-casing Y, D and S and turning a month mm into MM lets
                                // "YYYY-MM-DD" become the SimpleDateFormat pattern "yyyy-MM-dd".
                                format = format.replace('Y', 'y').replace('D', 'd').replace('S', 's');
                                // The lookbehind leaves mm alone after h, H, k, K or a colon, so
                                // the minutes in "HH:mm" stay minutes while "yyyy-mm-dd" becomes
                                // "yyyy-MM-dd".
                                format = format.replaceAll("(?<![hHkK:])mm", "MM");
                                cellStr = this.formatDate(cellStr, format);
                            }
                            //设置列对齐类型
                            if ("0".equals(style)) style = "1";
                        } else if (TableUtil.NUMBER.equals(columnType)) {
                            //数字的时候需要格式化
                            if (!"".equals(format)) {
                                // Number formats are JSON: dotname gives the decimal places
                                // (default 0) and qfw whether to group thousands (default false);
                                // the total label 总计 is passed through without parsing.
                                Map formatMap = JsonUtils.ObjectToHashMap(format);
                                int decimal = (formatMap.get("dotname") == null ? 0 : Integer.parseInt(formatMap.get("dotname").toString()));
                                boolean thousand = (formatMap.get("qfw") == null ? false : Boolean.valueOf(formatMap.get("qfw").toString()).booleanValue());
                                if (!"总计".equals(cellStr)) {
                                    cellStr = formatNumber(decimal, thousand, Double.parseDouble(cellStr));
                                }
                            }
                            //设置列对齐类型
                            if ("0".equals(style)) style = "3";
                        } else {
                            cellVal = cellVal.toString();
                            if ("0".equals(style)) style = "1";

                        }
                    } else {
                        // 如果该数据为空,将单元格里面的样式设置
                        Label lbl = new Label(k, ROW + headLength + m, "", wcf_text);
                        ws.addCell(lbl);
                        continue;
                    }


                    //Excel中的对齐类型
                    if (style.indexOf("text-align:left") != -1) {
                        style = "1";
                    } else if (style.indexOf("text-align:center") != -1) {
                        style = "2";
                    } else if (style.indexOf("text-align:right") != -1) {
                        style = "3";
                    }
                    // 设置单元格内容样式
                    wcf_text = ExcelUtil.createWcfText(style, null);
                    Label lbl = new Label(k, ROW + headLength + m, cellStr, wcf_text);
                    ws.addCell(lbl);
                }
            }
            // Cells reach the stream only through write, which has to come before close.
            wwb.write();
            wwb.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *
     * @param colMap Map
     * @param sourceelement String
     * @param cellStr String
     * @param columnType String
     * @return RefDTO
     * @throws AppException
     */
    public RefDTO findRefDTO(Map colMap, String sourceelement, String cellStr, String columnType) throws AppException {
        List refList = null;
        RefDTO refDTO = null;

        String itemid = (colMap.get("elementitemid") == null ? "" : colMap.get("elementitemid").toString());
        String code = (colMap.get("elementcode") == null ? "" : colMap.get("elementcode").toString());
        String name = (colMap.get("elementname") == null ? "" : colMap.get("elementname").toString());
        // The key joins the source element with the column's element id, code and name fields,
        // each empty when absent, so columns sharing these values share one cached list.
        String key = sourceelement + "-" + itemid + "-" + code + "-" + name;

        // On a hit the cached list is searched first; if the value is not in it the list is
        // reloaded, and the fresh list replaces the cached one only when it holds the value. On a
        // miss a non-empty loaded list is cached before the search, while an empty or null list
        // leaves the key uncached and returns null.
        if (cacheMap.get(key) != null) {
            refList = (List) cacheMap.get(key);
            if (refList != null && !refList.isEmpty()) refDTO = this.searchRefDTO(refList, cellStr);

            if (refDTO == null) {
                refList = this.searchRefList(colMap, sourceelement, columnType);
                refDTO = this.searchRefDTO(refList, cellStr);
                if (refDTO != null) cacheMap.put(key, refList);
            }
        } else {
            refList = this.searchRefList(colMap, sourceelement, columnType);
            if (refList != null && !refList.isEmpty()) {
                cacheMap.put(key, refList);
                refDTO = this.searchRefDTO(refList, cellStr);
            }
        }
        return refDTO;
    }

    /**
     * @param columnMap Map
     * @param sourceelement String
     * @param columnType String
     * @return List
     * @throws AppException
     */
    private List searchRefList(Map columnMap, String sourceelement, String columnType) throws AppException {
        List refList = null;
        if (TableUtil.TABLEREFERENCE.equals(columnType)) {
            refList = new TableRefDefinition(columnMap).getRefList();
        } else {
            // Plain reference columns load the value set named by sourceelement from the
            // RefDefinition for the current product; table references build their list from the
            // column map itself.
            RefDefinition refDef = RefDefinition.getInstance(product);
            refList = refDef.findRefData(sourceelement);
        }
        return refList;
    }

    /**
     *
     * @param refList List
     * @param cellStr String
     * @return RefDTO
     * @throws AppException
     */
    private RefDTO searchRefDTO(List refList, String cellStr) throws AppException {
        RefDTO res = null;
        // Entries are either RefDTOs or maps with ITEMID, CODE and NAME in upper or lower case;
        // the first whose id text equals cellStr is returned, null if none matches, and any other
        // entry type aborts with an AppException.
        for (Iterator iterator = refList.iterator(); iterator.hasNext();) {
            Object refObj = iterator.next();
            RefDTO tempRef = null;
            if (refObj instanceof RefDTO) {
                tempRef = (RefDTO) refObj;
            } else if (refObj instanceof Map) {
                Map refMap = (Map) refObj;
                tempRef = new RefDTO();
                tempRef.setId(this.getMap(refMap, "ITEMID"));
                tempRef.setCode(this.getMap(refMap, "CODE") == null ? "" : this.getMap(refMap, "CODE").toString());
                tempRef.setName(this.getMap(refMap, "NAME").toString());
            } else {
                throw new AppException("0", "数据项值集类型未识别！");
            }
            if (tempRef.getId().toString().equals(cellStr)) {
                res = tempRef;
                break;
            }
        }
        return res;
    }

    /**
     *
     * @param map Map
     * @param key String
     * @return Object
     */
    private Object getMap(Map map, String key) {
        // The lower-case key is tried only when the upper-case value is null, so mixed-case keys
        // such as ItemId are not found.
        key = key.toUpperCase();
        if (map.get(key) == null) key = key.toLowerCase();
        return map.get(key);
    }

    /**
     *
     * @param value String
     * @param format String
     * @return String
     */
    private static String formatDate(String value, String format) {
        String yy;
        String mm;
        String dd;

        // Accepts dash-separated year-month-day with parts of any length, or a compact form whose
        // first 8 characters are yyyyMMdd; the month is reduced by 1 because GregorianCalendar
        // months count from 0.
        if (value == null || "".equals(value)) return "";

        if (value.indexOf("-") != -1) {
            yy = value.split("-")[0];
            mm = value.split("-")[1];
            dd = value.split("-")[2];
        } else {
            yy = value.substring(0, 4);
            mm = value.substring(4, 6);
            dd = value.substring(6, 8);
        }

        GregorianCalendar date = new GregorianCalendar(Integer.parseInt(yy), Integer.parseInt(mm) - 1, Integer.parseInt(dd));
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date.getTime());
    }


    /**
     *
     * @param decimal int
     * @param thousand boolean
     * @param num double
     * @return String
     */
    private static String formatNumber(int decimal, boolean thousand, double num) {
        // Grouping separators appear only when thousand is true, and DecimalFormat groups by the
        // last interval, 3; decimals are fixed zeros rounded half-even, e.g. decimal 2 with
        // grouping turns 1234567.5 into "1,234,567.50", and decimal 0 turns 12.5 into "12".
        StringBuffer sb = new StringBuffer();
        if (thousand) {
            sb.append("##,###,###,###,###,##0");
        } else {
            sb.append("################0");
        }

        if (decimal > 0) {
            sb.append(".");
            for (int i = 0; i < decimal; i++) {
                sb.append("0");
            }
        }
        NumberFormat numberFormat = new DecimalFormat(sb.toString());
        return numberFormat.format(num);
    }

}
