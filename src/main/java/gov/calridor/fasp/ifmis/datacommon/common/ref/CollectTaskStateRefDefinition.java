/*
 * Collection-task state reference item with nine fixed rows and no backing table. It narrows the
 * columns to itemid and name, so each row holds exactly two values, and getRefList yields maps
 * such as itemid "2" with name 新建.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class CollectTaskStateRefDefinition extends ABRefDefinition {
    
	/**
	 * Rows below must hold itemid first and then name, because the inherited getRefList and
	 * getMapperRef pair values with these names by position.
	 */
	public String[] getMapperpro() {
		return new String[]{"itemid","name"};
	}

	public String getName() {
		return "采集任务状态引用项";
	}

	public String getElementCode() {
		return "TASKTSTATE";
	}

	public String getTableCode() {
		return null;
	}

	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		List mappList=new ArrayList();
		mappList.add("1");
		mappList.add("已完成");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("2");
		mappList.add("新建");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("3");
		mappList.add("已下达");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("4");
		mappList.add("已接受");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("5");
		mappList.add("进行中");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("6");
		mappList.add("已上报");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("7");
		mappList.add("已退回");
		resultList.add(mappList);
		mappList=new ArrayList();
		mappList.add("8");
		mappList.add("已取消");
		resultList.add(mappList);
		mappList=new ArrayList();
		// The codes run from 1 to 8 and then jump to 10, in the order the rows are added here.
		mappList.add("10");
		mappList.add("已接收");
		resultList.add(mappList);
		return resultList;
	}
}
