/*
 * Form-type reference item read from T_DCFORMTYPE through the inherited findDataByTable, using the
 * six default columns with supcode aliased from superitemid.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.List;

public class FormTypeRefDefinition extends ABRefDefinition {

	public String getName() {
		return "报表类型";
	}

	public String getElementCode() {
		return "FORMTYPE";
	}

	public String getTableCode() {
		return "T_DCFORMTYPE";
	}

	public List getDataList() throws AppException {
		return findDataByTable(getTableCode());
	}
}
