/*
 * Keys each column in the lookup map by its column code and stamps it with the owning table's
 * code, in place of the inherited generateColumns.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.dto;

import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FuncQueryInfoDTO extends FormInfoDTO {

	public FuncQueryInfoDTO(FormDTO table, List columns, List headColumns) {
		super(table, columns, headColumns);
	}

	@Override
	protected void generateColumns() {
		// Each call builds a new map. A null column list leaves it empty, and a later column with
		// the same code replaces an earlier one.
		columnMap = new HashMap();
		if (columns != null) {
			Iterator iter = columns.iterator();
			while (iter.hasNext()) {
				FormColumnDTO column = (FormColumnDTO) iter.next();
				// This changes the column objects themselves, not copies, so every holder of the
				// list sees the new table code.
				column.setTablecode(table.getTablecode());
				columnMap.put(column.getColumncode(), column);
			}
		}
	}

}
