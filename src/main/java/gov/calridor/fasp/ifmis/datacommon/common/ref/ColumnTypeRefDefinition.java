/*
 * Column-type reference item with six fixed rows and no backing table, each row being a type code
 * followed by its display name.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class ColumnTypeRefDefinition extends ABRefDefinition {
    
	/**
	 * Only code and name are exposed, so getRefList maps a row such as ["number","数字"] to code
	 * "number" and name "数字". These rows carry no itemid or tree columns.
	 */
	public String[] getMapperpro() {
		return new String[]{"code","name"};
	}

	public String getName() {
		return "列类型";
	}

	public String getElementCode() {
		return "COLUMNTYPE";
	}

	public String getTableCode() {
		return null;
	}

	
    /**
     * 该类型的引用项都是没有选择的引用项，就是直接添加的
     * @return List
     */
	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		
		List mappList=new ArrayList();
		mappList.add("singlelinetext");
		mappList.add("字符型");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("mutilinetext");
		mappList.add("多行文本");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("bool");
		mappList.add("布尔");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("reference");
		mappList.add("引用");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("number");
		mappList.add("数字");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("datetime");
		mappList.add("日期");
		resultList.add(mappList);
		return resultList;
	}
}
