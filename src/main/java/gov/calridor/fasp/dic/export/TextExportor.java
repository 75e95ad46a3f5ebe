/*
 * Writes a list of map records to a tab-separated text file, after resolving the target table
 * through the injected TableBO. The table's configured columns are matched against the keys of the
 * first record, and each matched column is renamed to its standard code for the header line. Every
 * record is then written as one line, with values taken in the same key order as the header. Empty
 * input writes nothing, while a missing table, missing columns or no matching columns raises
 * AppException before any file is created.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @info
 * <ul>
 * <li>类型：数据导出器</li> 
 * <li>功能描述：将内存里的数据导出到文本文件</li> 
 * </ul>
 *
 */

public class TextExportor implements IExportor {

    private TableBO tableBO;

    public TableBO getTableBO() {
        return tableBO;
    }

    public void setTableBO(TableBO tableBO) {
        this.tableBO = tableBO;
    }

    /**数据库字段和导出字段的映射*/
    private Map getColumnMap(TableDTO tableDTO, Map dataRec) throws AppException {
        // Only columns whose lower-cased code is a key of the sample record are kept, so record
        // keys must be lower case to match.
        Set columns = tableDTO.getColumns();
        if (columns == null || columns.size() == 0) {
            throw new AppException("0", "表：" + tableDTO.getTablecode() + "没有配置表字段", "");
        }
        Map result = new HashMap();

        Iterator ir = columns.iterator();
        while (ir.hasNext()) {
            ColumnDTO columnDTO = (ColumnDTO) ir.next();
            String columnCode = columnDTO.getColumncode().toLowerCase();
            if (!dataRec.containsKey(columnCode)) {
                continue;
            }
            // A blank standard code falls back to the column code: column "NAME" with no standard
            // code maps "name" to "name", while standard code "Nm" maps it to "nm".
            String exchgColumn = columnDTO.getStandardcode();
            if (exchgColumn == null || exchgColumn.length() == 0) {
                exchgColumn = columnCode;
            }
            result.put(columnCode, exchgColumn.toLowerCase());
        }
        return result;
    }

    public void export(ExportDataDTO xData, String fileName) throws AppException {
        List dataList = xData.getExportedData();
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        // Only the first element is type-checked, and every later record is cast to Map while it
        // is written.
        if (!(dataList.get(0) instanceof Map)) {
            throw new AppException("0", "只能将Map里的数据导出到文本文件", "");
        }

        TableDTO tableDTO = getTableBO().findTableByCode(xData.getTablecode());
        if (tableDTO == null) {
            throw new AppException("0", "数据字典里找不到表：" + xData.getTablecode() + "请先配置表及其字段", "");
        }

        // Columns are chosen from the first record alone, so a later record lacking a key writes
        // the text "null" for that column.
        Map columnMap = getColumnMap(tableDTO, (Map) xData.getExportedData().get(0));
        if (columnMap.isEmpty()) {
            throw new AppException("0", "表：" + tableDTO.getTablecode() + "没有与导出数据匹配的字段", "");
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(new File(fileName)));
            //写表头字段名称
            StringBuffer header = new StringBuffer();
            // Header and data rows both iterate the same HashMap key set, so their column orders
            // agree, though that order is not the table's column order.
            Iterator ir = columnMap.keySet().iterator();
            while (ir.hasNext()) {
                header.append(columnMap.get(ir.next()));
                header.append('\t');
            }
            // The map is known to be non-empty here, so at least one tab was appended and removing
            // the trailing one is safe.
            header.deleteCharAt(header.length() - 1);
            writer.write(header.toString());
            StringBuffer body = new StringBuffer();
            //写数据
            ir = xData.getExportedData().iterator();
            while (ir.hasNext()) {
                // The line break is written before each record, so the header is the first line
                // and the file does not end with a newline.
                writer.newLine();
                Map rec = (Map) ir.next();
                // One buffer is reused for every record, so it is cleared before each row is
                // built.
                body.setLength(0);
                Iterator ircol = columnMap.keySet().iterator();
                while (ircol.hasNext()) {
                    String columnCode = (String) ircol.next();
                    body.append(rec.get(columnCode));
                    body.append('\t');
                }
                body.deleteCharAt(body.length() - 1);
                writer.write(body.toString());
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Any I/O failure, whether opening, writing or flushing, is reported as a
            // file-creation failure for that file name.
            throw new AppException("0", "文件：" + fileName + "创建失败！", "");
        } finally {
            // Closing again here covers paths where an exception skipped the close inside the try
            // block.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
