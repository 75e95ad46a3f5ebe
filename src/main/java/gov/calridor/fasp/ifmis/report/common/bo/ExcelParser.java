/*
 * Reads the first sheet of an .xls file into a map with three entries: "types", "cols" and "rows".
 * The file's bytes are buffered and padded to a multiple of 512, then handed to POI's
 * HSSFWorkbook. With a header row, the header titles fill "cols", keyed by column index string,
 * and the number of titles limits how many columns each data row reads. Without a header, "cols"
 * is null and up to 30000 columns are tried. Column types "N" or "C" come from the first data row,
 * each data row becomes a map from index string to text, and rows with no non-blank value are left
 * out.
 */
package gov.calridor.fasp.ifmis.report.common.bo;

import gov.calridor.fasp.AppException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 *
 * <p>Title: IFMIS-FRAMEWORK</p>
 * <p>Description: 负责解析EXCEL文件</p>
 *
 */
public class ExcelParser implements IParser {

    /**
     * 执行根据EXCEL文件解析
     *
     * @param filepath
     *            文件完全路径名
     * @param hasHead
     *            是否存在标题行
     * @return Map
     * @throws AppException
     */
    public Map doParse(String filepath, boolean hasHead) throws AppException {

        // Stays null when opening or reading the workbook fails; that IOException is only printed,
        // and the null check further down turns the case into an AppException naming the path.
        HSSFSheet sheet = null;
        FileInputStream fileInputStream = null;

        try {

            fileInputStream = new FileInputStream(filepath);

            //将读入的字节补为512的倍数后再交给HSSFWorkbook
            ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
            // The file is copied in chunks of up to 512 bytes; a short last read is written with
            // its real count, so stale buffer bytes are not copied.
            byte[] buffer = new byte[512];
            int count;
            // 按512读出文件
            while ( (count = fileInputStream.read(buffer)) != -1) {
                byteOS.write(buffer, 0, count);
            }
            // Closing a ByteArrayOutputStream does not clear it, so toByteArray still returns
            // everything written.
            byteOS.close();
            byte[] allBytes = byteOS.toByteArray();
            int remainder = allBytes.length % 512;
            // Rounds up to the next multiple of 512 with zero bytes: 1000 bytes give remainder 488
            // and a 1024-byte array. When the length is already a multiple, remainder is 0 and a
            // full 512 zero bytes are added, so 1024 becomes 1536.
            byte[] paddedBytes = new byte[allBytes.length + 512 - remainder];
            for (int i = 0; i < allBytes.length; i++) {
                paddedBytes[i] = allBytes[i];
            }
            //将补为512的bytes转入HSSFWorkbook
            InputStream byteIS = new ByteArrayInputStream(paddedBytes);
            HSSFWorkbook wb = new HSSFWorkbook(byteIS);
            // Only the first sheet is read; any other sheets are ignored.
            sheet = wb.getSheetAt(0);

        } catch (IOException ioexp) {
            ioexp.printStackTrace();
        }

        Map result = new HashMap();

        try {

            if (sheet == null) {
                throw new AppException("无法读取EXCEL文件: " + filepath);
            }
            int firstRowNum = 0;
            short colNum = 0;
            Map headMap = new HashMap();

            //用于存放EXCEL的每列的数据类型（"N"或者"C"）
            Map typeMap = new HashMap();
            // The map is stored in the result before it is filled; entries added while the first
            // data row is scanned show up through the same reference.
            result.put("types", typeMap);
            if (hasHead) { //存在标题行

                firstRowNum = 1;
                // Row 0 is taken as the header and dereferenced at once, so the sheet must have a
                // first row when hasHead is true.
                HSSFRow row = sheet.getRow(0);
                result.put("cols", headMap);
                // Header cells are read left to right until the first missing or blank title, and
                // colNum counts them. Titles A, B and then an empty cell give cols
                // {"0":"A","1":"B"} and colNum 2. A numeric title 5 is stored as "5.0".
                for (short j = 0;; j++) {
                    HSSFCell cell = row.getCell(j);
                    String title = null;
                    if (cell != null) {
                        title = cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC
                                ? String.valueOf(cell.getNumericCellValue())
                                : cell.getStringCellValue();
                    }
                    if (isNull(title)) {
                        break;
                    } else {
                        headMap.put(j+"", title);
                        colNum++;
                    }
                }

            } else {
                result.put("cols", null);
                // With no header, 30000 only caps the column loop, which also stops at the first
                // missing cell of each row.
                colNum = 30000;
            }

            List datas = new ArrayList();

            //检索数据正文
            for (int i = firstRowNum;; i++) {

                // Rows are read until the first row that does not exist, so rows after a gap are
                // not reached.
                HSSFRow row = sheet.getRow(i);
                if (row == null) {
                    break;
                }

                Map data = new HashMap();
                // Stays true until a numeric or string cell holds non-whitespace text; isNull
                // treats "  " as empty, so a row of spaces is dropped as well.
                boolean isnull = true ;
                String tmpvalue = null;

                for (short j = 0; j < colNum ; j++) {

                    HSSFCell cell = row.getCell(j);
                    if (cell == null) {
                        // A missing cell ends the row, so cells to the right of a gap are not read
                        // and that row's map has fewer keys.
                        break;
                    }
                    // Column types are set from the first data row only: numeric cells give N,
                    // other present cells give C, and columns past that row's first missing cell
                    // get no type.
                    if (i == firstRowNum) {
                        if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                            typeMap.put(j+"", "N");
                        } else {
                            typeMap.put(j+"", "C");
                        }
                    }
                    if (cell == null) {
                        data.put(j+"", "");
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
                        data.put(j+"", "");
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                        // Numbers are kept as Double text, so 12 becomes "12.0".
                        tmpvalue = String.valueOf(cell.getNumericCellValue());
                        data.put(j+"", tmpvalue);
                        if (isnull && !isNull(tmpvalue))
                        	isnull = false ;
                    } else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                        tmpvalue = cell.getStringCellValue();
                        data.put(j+"", tmpvalue);
                        if (isnull && !isNull(tmpvalue))
                        	isnull = false ;
                    } else {
                        // Any cell type other than blank, numeric or string, such as a formula or
                        // boolean cell, aborts the whole parse.
                        throw new AppException("不识别的CellType");
                    }
                }

                //当一行中没有列被读取进来，则认为该行为空行，不读取
                if (!isnull)
                	datas.add(data);
            }
            result.put("rows", datas);

        } finally {
            // Closes the file stream whether or not parsing succeeded; a failure to close is only
            // printed.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True for null, for an empty string or for whitespace only.
     */
    private boolean isNull(String str) {
        if (str == null || str.trim().length() == 0)
            return true;
        else
            return false;
    }

}
