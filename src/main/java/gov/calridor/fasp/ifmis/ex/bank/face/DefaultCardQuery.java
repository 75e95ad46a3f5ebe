/*
 * Sends each map-based query to the client the injected factory holds for the map's opening-bank
 * code, falling back to the "default" client. The card-number and date queries always throw.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class DefaultCardQuery implements IExCardQuery {

	private ICardQueryFactory cardQueryFactory;

	public ICardQueryFactory getCardQueryFactory() {
		return cardQueryFactory;
	}

	public void setCardQueryFactory(ICardQueryFactory cardQueryFactory) {
		this.cardQueryFactory = cardQueryFactory;
	}

	private IExCardQuery getCardQueryImp(Map hashMap) throws AppException {
		String bankCode = (String) hashMap.get(IExCardQuery.CODE_BANK_OPEN);
		// If the map has no bank code, the keyed lookup is skipped. A code with no registered
		// client also falls through to "default".
		IExCardQuery cardQuery = bankCode == null ? null : cardQueryFactory.getInstance(bankCode);
		if (cardQuery == null) {
			cardQuery = cardQueryFactory.getInstance("default");
		}
		// Reached when neither the bank code nor "default" has a client in the factory.
		if (cardQuery == null) {
			throw new AppException("获取查询类实例失败，请检查传入主参数中是否有银行编码、系统参数配置是否正确");
		}
		return cardQuery;
	}

	public List queryCardConsumeRecord(String cardNo, List listNo) throws AppException {
		throw new AppException("该地区不提供该方法");
	}

	public List queryCardConsumeRecord(Map hashMap) throws AppException {
		IExCardQuery cardQuery = getCardQueryImp(hashMap);
		return cardQuery.queryCardConsumeRecord(hashMap);
	}

	/**
	 * Only the parameter map chooses the client; the card number list is passed on unchanged.
	 */
	public List queryCardConsumeRecord(Map parmMap, List cardNumberList) throws AppException {
		IExCardQuery cardQuery = getCardQueryImp(parmMap);
		return cardQuery.queryCardConsumeRecord(parmMap, cardNumberList);
	}

	public List queryCardDate(String cardNo, int interfaceNo, Map parmMap) throws AppException {
		throw new AppException("该地区不提供该方法");
	}
}
