/*
 * Supplies the column data types as a reference item built entirely in code, with no database
 * query. getDataList creates a new list of fixed rows on each call. The inherited getMapperRef and
 * getRefList pair each row with the default six names by position, so every row must keep that
 * order and length.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

/**
 * 列类型引用项
 */
public class DataTypeRefDefinition extends ABRefDefinition {

	public String getName() {
		return "数据列类型";
	}

	public String getElementCode() {
		return "DATATYPE";
	}

	/**
	 * No table backs this item, so the inherited findDataByTable path has no table code to work
	 * with.
	 */
	public String getTableCode() {
		return null;
	}

	/**
	 * Uses the default six-name template. Each row gives the type code twice, as itemid and code,
	 * then the name, superitemid "0", isleaf "1" and supcode "0". It has the codes of ColumnTypeRefDefinition
	 * plus tableReference, file and label.
	 */
	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		List mappList=new ArrayList();
		// The type code is added twice because the template reads it as both itemid and code.
		mappList.add("singlelinetext");
		mappList.add("singlelinetext");
		mappList.add("单行文本");
        // Traced through getRefList, this row becomes {itemid=singlelinetext, code=singlelinetext,
        // name=单行文本, superitemid=0, isleaf=1, supcode=0}.
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
		resultList.add(mappList);
		// A fresh list is needed for each row. Reusing one list would make every entry of
		// resultList the same object, holding only the last values added.
		mappList=new ArrayList();
		mappList.add("mutilinetext");
		mappList.add("mutilinetext");
        mappList.add("多行文本");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("bool");
		mappList.add("bool");
        mappList.add("布尔");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
		mappList=new ArrayList();
		// "reference" is named 平台引用 to keep it apart from "tableReference", which is named 采集表引用.
		mappList.add("reference");
		mappList.add("reference");
        mappList.add("平台引用");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
        mappList=new ArrayList();
        mappList.add("tableReference");
        mappList.add("tableReference");
        mappList.add("采集表引用");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
        mappList=new ArrayList();
        mappList.add("number");
        mappList.add("number");
        mappList.add("数字");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
        mappList=new ArrayList();
        mappList.add("datetime");
        mappList.add("datetime");
        mappList.add("日期");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
        mappList=new ArrayList();
        mappList.add("file");
        mappList.add("file");
        mappList.add("文件");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
        mappList=new ArrayList();
        mappList.add("label");
        mappList.add("label");
        mappList.add("标签");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
		// Nine rows, in the order they were added. The list is new on each call, so a caller that
		// changes it does not affect later calls.
		return resultList;
	}

}
