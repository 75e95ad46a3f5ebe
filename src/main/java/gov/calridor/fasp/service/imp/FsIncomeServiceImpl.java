/*
 * Implements the tax-income data service with every method throwing UnsupportedOperationException
 * whose message names the method. Callers therefore get a runtime failure instead of a silent
 * no-op. Both findImpCircs overloads, the one taking a date string and the one taking a year, fail
 * the same way.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.FsIncomeService;

import java.util.List;
import java.util.Map;

/**
 * 财税收入数据（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.FsIncomeServiceImpl）。
 * 平台没有财税收入数据导入与发送的服务。
 */
public class FsIncomeServiceImpl implements FsIncomeService {

	public FsIncomeServiceImpl() {
	}

	public void impFSData() throws Exception {
		throw new UnsupportedOperationException("impFSData：平台没有导入财税收入数据的服务");
	}

	public Map findImpCircs(String date) {
		throw new UnsupportedOperationException("findImpCircs：平台没有财税收入数据导入的服务");
	}

	public List findImpCircs(int year) {
		throw new UnsupportedOperationException("findImpCircs：平台没有财税收入数据导入的服务");
	}

	/**
	 * sendFSData and sendFSData1 take the same values in a different parameter order, and both
	 * throw.
	 */
	public void sendFSData(String userCode, List data, int year, String batchNo) {
		throw new UnsupportedOperationException("sendFSData：平台没有财税收入数据的服务");
	}

	public void sendFSData1(String userCode, int year, String batchNo, List data) {
		throw new UnsupportedOperationException("sendFSData1：平台没有财税收入数据的服务");
	}

	public void setIncData(String userCode, int year, String batchNo, List data) {
		throw new UnsupportedOperationException("setIncData：平台没有财税收入数据的服务");
	}
}
