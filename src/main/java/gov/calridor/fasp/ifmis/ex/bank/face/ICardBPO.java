package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.AppException;

/**
 * 支付卡回录业务接口
 */
public interface ICardBPO {
	
	/**
	 * 查询支付卡回录
	 */
	public void queryCardVch() throws AppException;
}
