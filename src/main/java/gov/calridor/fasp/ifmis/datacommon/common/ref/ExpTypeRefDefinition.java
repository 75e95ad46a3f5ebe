/*
 * Expression-type reference item with three fixed code and name rows and no backing table: code
 * "0" for a field, "1" for a constant and "2" for a formula. getRefList maps each row to the keys
 * code and name.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class ExpTypeRefDefinition extends ABRefDefinition {

	public String[] getMapperpro() {
		return new String[]{"code","name"};
	}
	public String getName() {
		return "表达式类型";
	}

	public String getElementCode() {
		return "EXP";
	}

	public String getTableCode() {
		return null;
	}

	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		List mappList=new ArrayList();
		mappList.add("0");
		mappList.add("字段");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("1");
		mappList.add("常量");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("2");
		mappList.add("公式");
		resultList.add(mappList);
		return resultList;
	}
}
