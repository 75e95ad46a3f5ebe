/*
 * Builds the card voucher DTO that the socket service replies with, from voucher rows read by
 * CardDAO, and marks vouchers done. findCardVchDTO takes the voucher-level fields from the first
 * row. From every row it takes one pay entry, plus one detail entry when showDetail is set,
 * converting amounts from yuan to fen.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.bpo;

import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dao.CardDAO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardPayDetailDTO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardPayInfoDTO;
import gov.calridor.fasp.ifmis.ex.bank.weihai.server.dto.CardVchDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CardServiceImpl implements ICardService {

	private CardDAO cardDao;

	public CardDAO getCardDao() {
		return cardDao;
	}

	public void setCardDao(CardDAO cardDao) {
		this.cardDao = cardDao;
	}

	public CardVchDTO findCardVchDTO(String mainCode, String bankCode,
			boolean showDetail) {
		CardVchDTO vchDTO = null;
		// 查询凭证信息
		List list = this.cardDao.listOneVchByBank(mainCode, 2);
		if (list != null && list.size() > 0) {
			vchDTO = new CardVchDTO();
			Map map = (Map) list.get(0);
			vchDTO.setBdgagencycode(map.get("BDGAGENCY").toString());
			vchDTO.setVchNo(map.get("PRINTID").toString());
			vchDTO.setCardType("0");
			CardPayInfoDTO[] infoDTOs = new CardPayInfoDTO[list.size()];
			CardPayDetailDTO[] dtlDTOs = new CardPayDetailDTO[list.size()];
			for (int i = 0; i < list.size(); i++) {
				map = (Map) list.get(i);
				infoDTOs[i] = new CardPayInfoDTO();
				infoDTOs[i].setBusimoneyFen(toFen(map.get("DETAILAMT")));
				infoDTOs[i].setRepaName(map.get("PAYEE").toString());
				infoDTOs[i].setRepayAccount(map.get("PAYEEBANKACCOUNT")
						.toString());
				if (showDetail) {
					dtlDTOs[i] = new CardPayDetailDTO();
					dtlDTOs[i].setBusimoneyFen(toFen(map.get("INDINUMBER1")));
					dtlDTOs[i].setBusiTime(map.get("INDITEXT9").toString());
					dtlDTOs[i].setCardNo(map.get("DETAILACCOUNT").toString());
					dtlDTOs[i].setGrantNo(map.get("INDITEXT10").toString());
				}
			}
			vchDTO.setCardPayInfoDTOs(infoDTOs);
			// Without showDetail the detail array is dropped, so the reply omits DETAILS.
			vchDTO.setCardPayDetailDTOs(showDetail ? dtlDTOs : null);
		}
		return vchDTO;
	}

	/** 回录表中的金额以元计，报文中以分计(金额*100) */
	private String toFen(Object yuan) {
		// Shifts the amount two places, then rounds half up: 12.345 becomes 1234.5 and then 1235,
		// and 12.3 becomes 1230.
		return new BigDecimal(yuan.toString()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}

	public void saveCardVchSuccess(String vchNo) {
		this.cardDao.updateVchFlag(vchNo);
	}

}
