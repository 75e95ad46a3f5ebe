package gov.calridor.fasp.fm.rpt.data;

import java.util.List;

public interface IRptDataSetService {
	/**
	 * Takes a list of conditions and returns a list. The signature fixes neither element type.
	 */
	public List fillBDGCtrl(List condition);
}
