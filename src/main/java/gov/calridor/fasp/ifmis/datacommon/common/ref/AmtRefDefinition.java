/*
 * Money-unit reference item built from six fixed scale factors rather than a table, so
 * getTableCode returns null and no query runs.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.AmtUnit;

import java.util.ArrayList;
import java.util.List;

public class AmtRefDefinition extends ABRefDefinition {
   
	private final String[] amt={"1","10", "100", "1000", "10000","100000"};

	/**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getName()
	 */
	public String getName() {
		return "金额单位";
	}

	/**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getElementCode()
	 */
	public String getElementCode() {
		return "AMTUNIT";
	}

	/**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getTableCode()
	 */
	public String getTableCode() {
		return null;
	}

	/**
	 * 所有的项目是固定的，不用从表中取，这里是插入该项目
	 * @return List
	 * @throws AppException
	 */
	public List getDataList() throws AppException {
		List resultList=new ArrayList();
		for (int i = 0; i < amt.length; i++) {
			List mappList=new ArrayList();
			mappList.add(amt[i]);
			mappList.add(amt[i]);
			// itemid and code are both the factor string and the name comes from AmtUnit. The last
			// three values fill superitemid "0", isleaf "1" and supcode "0". For example, "1000"
			// gives ["1000","1000",AmtUnit.getUnitName("1000"),"0","1","0"].
			mappList.add(AmtUnit.getUnitName(amt[i]));
	        mappList.add("0");
	        mappList.add("1");
	        mappList.add("0");
	        resultList.add(mappList);
		}
		return resultList;
	}
}
