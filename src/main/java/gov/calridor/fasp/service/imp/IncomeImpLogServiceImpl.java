/*
 * Implements the income import log service with all three methods throwing
 * UnsupportedOperationException, each message naming its method. Nothing is read or written,
 * whatever the log id, condition or condition map passed in.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.IncomeImpLogService;

import java.util.List;
import java.util.Map;

/**
 * 收入导入日志（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.IncomeImpLogServiceImpl）。
 * 平台没有收入导入，也没有其日志的服务。
 */
public class IncomeImpLogServiceImpl implements IncomeImpLogService {

	public IncomeImpLogServiceImpl() {
	}

	public List findDataDetail(String logId, String condition) {
		throw new UnsupportedOperationException("findDataDetail：平台没有收入导入日志的服务");
	}

	public Map findImpCircsByDate(Map conditions) {
		throw new UnsupportedOperationException("findImpCircsByDate：平台没有收入导入日志的服务");
	}

	public List findImpCircs(Map conditions) {
		throw new UnsupportedOperationException("findImpCircs：平台没有收入导入日志的服务");
	}
}
