/*
 * Reads rows of the t_glbdgctrl table, optionally narrowed by a filter list, and returns them as
 * GLBdgCtrlDTO objects. fillBDGCtrl builds the SELECT, runs it through the injected rptDataSetDAO,
 * and converts each returned HashMap row with DTOUtil. setRptDataSetDAO must be called before any
 * query.
 */
package gov.calridor.fasp.fm.rpt.data.bo;

import gov.calridor.fasp.fm.rpt.data.dao.IRptDataSetDAO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FillBDGCtrlDataBO {
	/**
	* <p>Description: 数据访问</p>
	*/
	IRptDataSetDAO rptDataSetDAO;
	/**
	 * Holds the GLBdgCtrlDTO Class object. It is filled on first use through class$ and reused for
	 * every later row.
	 */
	static Class class$gov$mof$fasp$gl$service$dto$sub$GLBdgCtrlDTO;

	public List fillBDGCtrl(List filters) {
		List arrBDGCtrl = new ArrayList();
		StringBuffer sql = new StringBuffer(100);

		// With a null or empty filter list no WHERE clause is written, so every row of the table
		// is read.
		if ((filters != null) && (!(filters.isEmpty()))) {
			String filter = SQLUtil.Collction2SQL(filters);
			sql.append("SELECT * FROM t_glbdgctrl ");
			sql.append(" WHERE ");
			sql.append(filter);
		} else {
			sql.append("SELECT * FROM t_glbdgctrl ");
		}
		List bdgctrls = this.rptDataSetDAO.executeQuery(sql.toString(), null);

		if ((bdgctrls != null) && (!(bdgctrls.isEmpty()))) {
			Iterator ite = bdgctrls.iterator();
			// The loop only ends by returning the filled list once the iterator is exhausted.
			while (true) {
				while (true) {
					if (!(ite.hasNext())) {
						return arrBDGCtrl;
					}

					HashMap hmBDGCtrl = (HashMap)ite.next();
					GLBdgCtrlDTO bdgctrl = (GLBdgCtrlDTO)DTOUtil.HashMap2Object(
							hmBDGCtrl, (class$gov$mof$fasp$gl$service$dto$sub$GLBdgCtrlDTO == null) ? (class$gov$mof$fasp$gl$service$dto$sub$GLBdgCtrlDTO = class$("gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO")) : class$gov$mof$fasp$gl$service$dto$sub$GLBdgCtrlDTO);

					arrBDGCtrl.add(bdgctrl);
				}
			}
		}
		// Reached only when the query returned null or no rows, so the caller gets an empty list,
		// never null.
		return new ArrayList(1);
	}

	public void setRptDataSetDAO(IRptDataSetDAO rptDataSetDAO) {
		this.rptDataSetDAO = rptDataSetDAO;
	}
	/**
	 * Loads a class by name and turns ClassNotFoundException into the unchecked
	 * NoClassDefFoundError.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
