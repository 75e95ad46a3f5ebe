package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * 由 TransDealDAO 实现
 */
public interface ITransdealDAO {

	/**
	 * @see gov.calridor.fasp.fm.transdeal.ITransdealDAO#findCOATransDeal(int, int)
	 */
	public List findCOATransDeal(final int acctsystypeid, final int term) throws AppException;
}
