/*
 * Hands the filter list straight to the injected FillBDGCtrlDataBO and returns its GLBdgCtrlDTO
 * list unchanged; the BO must be set before the first call.
 */
package gov.calridor.fasp.fm.rpt.data.bpo;

import gov.calridor.fasp.fm.rpt.data.IRptDataSetService;
import gov.calridor.fasp.fm.rpt.data.bo.FillBDGCtrlDataBO;

import java.util.List;

public class RptDataSetBPO implements IRptDataSetService {
	FillBDGCtrlDataBO bdgCtrlDataBO;

	public void setBdgCtrlDataBO(FillBDGCtrlDataBO bdgCtrlDataBO) {
		this.bdgCtrlDataBO = bdgCtrlDataBO;
	}
	public List fillBDGCtrl(List filters){
		return bdgCtrlDataBO.fillBDGCtrl(filters);
	}
	
}
