package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class BoolRefDefinition extends ABRefDefinition {

	public String getName() {
		return "布尔类型引用项";
	}

	public String getElementCode() {
		return "BOOLEAN";
	}

	public String getTableCode() {
		return null;
	}

	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		List mappList=new ArrayList();
		// Rows carry itemid, code, name, superitemid "0", isleaf "1" and supcode "0", one value for
		// each default name. Item "1" means 是 and item "0" means 否.
		mappList.add("1");
		mappList.add("001");
		mappList.add("是");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("0");
		mappList.add("002");
		mappList.add("否");
        mappList.add("0");
        mappList.add("1");
        mappList.add("0");
        resultList.add(mappList);
		return resultList;
	}
}
