/*
 * A reference item for task cycle types, served from a fixed in-memory list with no database
 * access. getDataList builds five rows, each a list of itemid, code and name in the order
 * getMapperpro declares.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.ArrayList;
import java.util.List;

public class TaskCycleTypeRefDefinition extends ABRefDefinition {

    public String[] getMapperpro(){
        return new String[]{"itemid", "code", "name"};
    }

    public String getName() {
		return "采集任务周期类型引用项";
    }

    public String getElementCode() {
		return "TASKCYCLETYPE";
    }

    public String getTableCode() {
		// No table backs this item, because its data are built in getDataList.
		return "";
    }

    @SuppressWarnings("unchecked")
    public List getDataList() throws AppException {
        // Example: the first row is itemid "1", code "001", name non-periodic task; items 2 to 5
        // are monthly, quarterly, weekly and ten-day reports, with codes 002 to 005. A new list is
        // built on every call.
        List resultList = new ArrayList();
        List mappList =  new  ArrayList();
        mappList.add("1");
        mappList.add("001");
        mappList.add("非周期任务");
        resultList.add(mappList);
        
        mappList =  new  ArrayList();
        mappList.add("2");
        mappList.add("002");
        mappList.add("月报");
        resultList.add(mappList);
        
        mappList =  new  ArrayList();
        mappList.add("3");
        mappList.add("003");
        mappList.add("季报");
        resultList.add(mappList);
        
        mappList =  new  ArrayList();
        mappList.add("4");
        mappList.add("004");
        mappList.add("周报");
        resultList.add(mappList);

        mappList =  new  ArrayList();
        mappList.add("5");
        mappList.add("005");
        mappList.add("旬报");
        resultList.add(mappList);
        return resultList;
    }
}
