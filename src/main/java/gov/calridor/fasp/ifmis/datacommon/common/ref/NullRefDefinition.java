/*
 * Returns null for its name, element code, table and rows, so the inherited getMapperRef yields
 * the default columns with null datas.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.util.List;

/*
 *  空引用项，所有方法都返回null，不做任何事情。
 */
public class NullRefDefinition extends ABRefDefinition {

	public String getName() {
		return null;
	}

	public String getElementCode() {
		return null;
	}

	public String getTableCode() {
		return null;
	}

	public List getDataList() throws AppException {
		return null;
	}
}
