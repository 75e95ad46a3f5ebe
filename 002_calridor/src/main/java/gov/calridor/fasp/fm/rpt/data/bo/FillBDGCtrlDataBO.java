/*
 * Loads rows from t_glbdgctrl through the injected data-set DAO, optionally narrowed by a WHERE
 * clause built from a filter list, and converts each returned row map into a GLBdgCtrlDTO.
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
	IRptDataSetDAO rptDataSetDAO;

	public void setRptDataSetDAO(IRptDataSetDAO rptDataSetDAO) {
		this.rptDataSetDAO = rptDataSetDAO;
	}
	public List fillBDGCtrl(List filters){
		List arrBDGCtrl = new ArrayList();
		StringBuffer sql = new StringBuffer(100); 
		if(filters!=null && !filters.isEmpty()){
			// SQLUtil turns the whole filter collection into the condition text; a null or empty
			// list skips the WHERE clause and selects every row.
			String filter = SQLUtil.Collction2SQL(filters);
			sql.append("SELECT * FROM t_glbdgctrl ");
			sql.append(" WHERE ");
			sql.append(filter);
		}else{
			sql.append("SELECT * FROM t_glbdgctrl ");
		}
		// Null is passed as the parameter list, so any filtering lives entirely in the SQL text.
		List bdgctrls =rptDataSetDAO.executeQuery(sql.toString(),null);
		if(bdgctrls!=null && !bdgctrls.isEmpty()){
			Iterator ite = bdgctrls.iterator();
			while(ite.hasNext()){
				HashMap hmBDGCtrl = (HashMap)ite.next();
				GLBdgCtrlDTO bdgctrl = (GLBdgCtrlDTO)DTOUtil.HashMap2Object(hmBDGCtrl,GLBdgCtrlDTO.class);
				arrBDGCtrl.add(bdgctrl);
			}
			return arrBDGCtrl;
		}
		// A null or empty query result yields a new empty list, never null.
		return new ArrayList(1);
	}
}
