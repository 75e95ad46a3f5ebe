package gov.calridor.fasp.ifmis.ltinspect.exchange.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 规则校验系统数据传输接口(规则校验系统客户端)
 */
public interface IInspectExchangeClientBPO {
	
	/**
	 * 接收规则校验系统数据
	 * @param ltInspectData
	 * @param isAuto
	 * @return
	 * @throws AppException
	 */
	public boolean receiveLTInspectData(List ltInspectData, boolean isAuto) throws AppException;
	
}
