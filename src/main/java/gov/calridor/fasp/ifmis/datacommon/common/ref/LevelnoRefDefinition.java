/*
 * Fiscal-level reference item with six fixed rows built in code, exposing only the itemid, code
 * and name columns.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class LevelnoRefDefinition extends ABRefDefinition {

	public String[] getMapperpro() {
		return new String[]{"itemid","code","name"};
	}
	public String getName() {
		return "财政级次";
	}

	public String getElementCode() {
		return "LEVELNO";
	}

	public String getTableCode() {
		return "";
	}

	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		List mappList=new ArrayList();
		// Each level has an itemid from 0 to 5 and a three-digit code padded from it, so itemid
		// "3" pairs with code "003" and name 市. Row values follow the itemid, code, name order of
		// getMapperpro.
		mappList.add("0");
		mappList.add("000");
		mappList.add("默认");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("1");
		mappList.add("001");
		mappList.add("中央");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("2");
		mappList.add("002");
		mappList.add("省");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("3");
		mappList.add("003");
		mappList.add("市");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("4");
		mappList.add("004");
		mappList.add("县");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("5");
		mappList.add("005");
		mappList.add("乡镇");
		resultList.add(mappList);
		return resultList;
	}
}
