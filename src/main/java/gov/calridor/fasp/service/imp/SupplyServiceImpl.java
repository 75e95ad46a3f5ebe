/*
 * Remote-callable SupplyService in which every operation refuses the call. Each of the six methods
 * ignores its arguments and throws UnsupportedOperationException, whose message names the method
 * and the kind of data (crew, agency or person) the platform offers no service for. No state is
 * kept and no call order matters, so a caller gets the same exception on every invocation.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.service.SupplyService;

import java.util.List;
import java.util.Map;

/**
 * 供养人员服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.SupplyServiceImpl）。
 * 平台没有供养人员、供养单位与人员信息的服务（预算单位本身是数据元代码，见 ElementServiceImpl）。
 */
public class SupplyServiceImpl implements SupplyService {

	/**
	 * Holds no fields, so every instance behaves the same and needs no setup before use.
	 */
	public SupplyServiceImpl() {
	}

	public List createSupplyCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("createSupplyCrewInfo：平台没有供养人员的服务");
	}

	public List updateSupplyCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("updateSupplyCrewInfo：平台没有供养人员的服务");
	}

	public List deleteSupplyCrewInfo(String userCode, int year, List crews) throws Exception {
		throw new UnsupportedOperationException("deleteSupplyCrewInfo：平台没有供养人员的服务");
	}

	public Map createSupplyAgencyInfo(String userCode, String agencyCode, int year, List agencies) throws Exception {
		throw new UnsupportedOperationException("createSupplyAgencyInfo：平台没有供养单位信息的服务");
	}

	public Map createSupplyHistoryAgencyInfo(String userCode, String agencyCode, int year, List agencies) throws Exception {
		throw new UnsupportedOperationException("createSupplyHistoryAgencyInfo：平台没有供养单位信息的服务");
	}

	public Map createPersonInfoByAgency(String userCode, int year, String agencyCode, String batchCode, List persons)
			throws Exception {
		throw new UnsupportedOperationException("createPersonInfoByAgency：平台没有人员信息的服务");
	}
}
