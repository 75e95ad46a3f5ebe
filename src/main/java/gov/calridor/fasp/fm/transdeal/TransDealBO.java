package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Passes the transfer lookup straight to the injected DAO with the same two arguments; the DAO
 * treats the second one as the accounting period.
 */
public class TransDealBO {

	private ITransdealDAO theTransDealDAO;
	
	public void setTheTransDealDAO(ITransdealDAO theTransDealDAO) {
		this.theTransDealDAO = theTransDealDAO;
	}

	public List findCOATransDeal(int acctsystypeid, int transdealrole)
			throws AppException {
		return theTransDealDAO.findCOATransDeal(acctsystypeid, transdealrole);
	}
}
