/*
 * Builds JExcelApi cell formats for sheet output: a title format, and a text format with a
 * selectable alignment and an optional background. Every call creates a new WritableCellFormat, so
 * a caller can change the result without affecting other cells.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * Excel单元格格式
 */
public class ExcelUtil {

	/**
	 * 标题格式：粗体、居中、带边框
	 */
	public static WritableCellFormat createWcfTitle() throws WriteException {
		// Title cells use bold 10-point Arial and wrap, so a long title breaks onto several lines
		// inside its cell.
		WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat wcf = new WritableCellFormat(font);
		wcf.setAlignment(Alignment.CENTRE);
		wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
		wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
		wcf.setWrap(true);
		return wcf;
	}

	/**
	 * 内容格式：带边框
	 */
	public static WritableCellFormat createWcfText() throws WriteException {
		return createWcfText("1", null);
	}

	/**
	 * 内容格式
	 * 
	 * @param style 对齐方式：1左、2中、3右
	 * @param background 背景色，null时不设
	 */
	public static WritableCellFormat createWcfText(String style, Colour background) throws WriteException {
		WritableCellFormat wcf = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10));
		// The style is compared with "2".equals, so a null or unknown style falls into the
		// left-aligned branch. For example, ("3", null) gives right alignment and no background.
		if ("2".equals(style)) {
			wcf.setAlignment(Alignment.CENTRE);
		} else if ("3".equals(style)) {
			wcf.setAlignment(Alignment.RIGHT);
		} else {
			wcf.setAlignment(Alignment.LEFT);
		}
		wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
		wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
		if (background != null) {
			wcf.setBackground(background);
		}
		return wcf;
	}
}
