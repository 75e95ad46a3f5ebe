/*
 * Looks up a card voucher by main code and marks it successful, for the socket server.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.bpo;

import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardVchDTO;

public interface ICardService {

	public CardVchDTO findCardVchDTO(String mainCode, String bankCode,
			boolean showDetail);
	
	public void saveCardVchSuccess(String vchNo) ;

}
