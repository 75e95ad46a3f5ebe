/*
 * Project-list reference item whose rows come from the project main table T_TPMSPROJECTMAIN via
 * the inherited findDataByTable, using the six default columns.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiverProgramRefDefinition extends ABRefDefinition {
	
	public String getName() {
		return "项目列表";
	}

	public String getElementCode() {
		return "RECEIVERPROGRAM";
	}
    //项目主表
	public String getTableCode() {
        return "T_TPMSPROJECTMAIN";
	}
	
	 public List getDataList() throws AppException{
		return findDataByTable(this.getTableCode());
    }

}
