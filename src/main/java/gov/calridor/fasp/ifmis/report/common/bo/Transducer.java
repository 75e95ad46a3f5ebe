/*
 * Converts an .xls file into a .dbf file in the same folder, named by replacing the text after the
 * last dot. It parses the file with a header through ExcelParser, then builds one DBF field per
 * header column, typed from the parsed "types" map. After that it writes each parsed row as a
 * record. A failure after parsing is printed and rethrown as one AppException.
 */
package gov.calridor.fasp.ifmis.report.common.bo;

import com.svcon.jdbf.DBFWriter;
import com.svcon.jdbf.JDBField;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 *
 * <p>Title: IFMIS-FRAMEWORK</p>
 * <p>Description: 将EXCEL文件转换为DBF文件</p>
 */
public class Transducer {

    public static void execl2Dbf(String filePath) throws AppException {

        IParser excelParser = new ExcelParser();
        // An AppException from parsing passes straight out, because this call sits outside the try
        // below.
        Map excelMap = excelParser.doParse(filePath, true);
        Map cols = (Map) excelMap.get("cols");
        Map types = (Map) excelMap.get("types");

        try {

            JDBField[] ajdbfield = new JDBField[cols.size()];
            String temp = null;

            for (short i = 0; i < cols.size(); i++) {

                // The type letter comes from the first data row, N or C; a header column with no
                // type entry fails here and ends in the catch.
                char type = types.get(i+"").toString().charAt(0);
                temp = cols.get(i+"").toString();
                // DBF字段名最多取前10个字符
                if (temp.length() > 9) {
                    // A 12-character title such as ABCDEFGHIJKL keeps ABCDEFGHIJ; a title of
                    // exactly 10 characters passes through substring unchanged.
                    temp = temp.substring(0, 10);
                }

                if (type=='N') {
                    // Numeric columns get width 16 with 2 decimals; every other column becomes a
                    // width-253 field of type C.
                    ajdbfield[i] = new JDBField(temp, type, 16, 2);
                } else {
                    ajdbfield[i] = new JDBField(temp, type, 253, 0);
                }
            }

            // lastIndexOf takes the last dot, so "a.b.xls" gives "a.b.dbf".
            String tFilePath = filePath.substring(0, filePath.lastIndexOf("."));
            tFilePath += ".dbf";

            // The writer is closed in the finally, even when adding a record fails.
            DBFWriter dbfwriter = new DBFWriter(tFilePath, ajdbfield);
            try {
                List rows = (List) excelMap.get("rows");
                for (int i = 0; i < rows.size(); i++) {
                    // One slot per field; a column missing from a row's map stays null.
                    Object[] aobj = new Object[ajdbfield.length];
                    for (short j = 0; j < ajdbfield.length; j++) {
                        char type = types.get(j+"").toString().charAt(0);
                        if (type=='N') {
                            // Numeric cells were stored as text, so they are parsed back to
                            // Double here. A blank or missing cell is written as an empty value.
                            Object value = ( (Map) rows.get(i)).get(j+"");
                            aobj[j] = value == null || value.toString().trim().length() == 0 ? null
                                    : new Double(value.toString());
                        }
                        else {
                            aobj[j] = ( (Map) rows.get(i)).get(j+"");
                        }
                    }
                    dbfwriter.addRecord(aobj);
                }
            } finally {
                dbfwriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is only printed; callers receive a fixed code and message.
            throw new AppException("0","excel转换dbf发生异常");
        }
    }

}
