/*
 * Implements the same IncomeService interface as IncomeServiceImpl with the same three methods.
 * Each one throws UnsupportedOperationException with the same messages, so either class can be
 * named in the RPC call with identical results.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.IncomeService;

/**
 * 收入数据导入，XML 格式（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IncomeXmlServiceImpl）。
 * 从外部收入系统导入数据，平台没有对应的服务。
 */
public class IncomeXmlServiceImpl implements IncomeService {

	public IncomeXmlServiceImpl() {
	}

	public void impCSData() throws Exception {
		throw new UnsupportedOperationException("impCSData：平台没有导入外部收入数据的服务");
	}

	public void impCSData(String date) throws Exception {
		throw new UnsupportedOperationException("impCSData：平台没有导入外部收入数据的服务");
	}

	public void impMulitHeadData(String date) throws Exception {
		throw new UnsupportedOperationException("impMulitHeadData：平台没有导入外部收入数据的服务");
	}
}
