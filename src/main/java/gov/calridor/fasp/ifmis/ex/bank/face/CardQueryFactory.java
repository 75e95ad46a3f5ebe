/*
 * Static entry points that fetch the card query bean from the container, either as it is or by
 * asking its factory for a keyed instance.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.framework.util.DBUtil;

/**
 * 通过BEAN获取银行卡查询接口的工厂方法
 */

public class CardQueryFactory {
	public static IExCardQuery getInstance() {
		return (IExCardQuery) DBUtil
				.getBeanByName(CardConstant.socketClientBeanName);
	}

	/**
	 * 按关键字从工厂获取查询实例，找不到时取默认实例
	 * 
	 * @param key
	 *            关键字
	 * @return 查询实例
	 */
	public static IExCardQuery getInstance(String key) {
		// The cast fails unless the bean registered under this name is a DefaultCardQuery.
		DefaultCardQuery defaultCardQuery = (DefaultCardQuery) DBUtil.getBeanByName(CardConstant.socketClientBeanName);
		ICardQueryFactory cardQueryFactory = defaultCardQuery.getCardQueryFactory();
		IExCardQuery cardQuery = cardQueryFactory.getInstance(key);
		if (cardQuery == null) {
			// If no instance is registered under "default" either, the result is still null.
			cardQuery = cardQueryFactory.getInstance("default");
		}
		return cardQuery;
	}
}
