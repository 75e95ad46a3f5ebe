/*
 * Axis client that calls the voucher service operations by name, building a new Service and Call
 * for each invocation. Every operation except sendVoucher passes certificate ID, division code,
 * year and voucher type, then its payload; sendVoucher inserts source org type and destination org
 * code after the certificate. Endpoint address and division code are read from system settings on
 * every call, and the year is the current calendar year.
 */
package gov.calridor.fasp.ifmis.system.evoucher;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * 电子凭证库服务的 WebService 客户端（Axis）。地址取系统参数 ifmis_evoucher_webserviceurl，
 * 区划取 ifmis_admindiv，年度为当年。
 */
public class EvoucherServiceImpl implements EvoucherService {

	private static final String NAMESPACE = "http://financeService.assp";

	/** 调用超时（秒），不大于0时不设置 */
	private int timeOut = -1;

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void saveSignVoucher(String certID, String vtCode, String signData) throws Exception {
		invoke("saveSignVoucher", new Object[] { certID, admDivCode(), year(), vtCode, signData });
	}

	public void saveStampVoucher(String certID, String vtCode, String signData) throws Exception {
		invoke("saveStampVoucher", new Object[] { certID, admDivCode(), year(), vtCode, signData });
	}

	public void sendVoucher(String certID, String srcOrgType, String decOrgCode, String vtCode, String[] voucherNo)
			throws Exception {
		invoke("sendVoucher", new Object[] { certID, srcOrgType, decOrgCode, admDivCode(), year(), vtCode, voucherNo });
	}

	public void cancelStamp(String certID, String vtCode, String[] voucherNo) throws Exception {
		invoke("cancelStamp", new Object[] { certID, admDivCode(), year(), vtCode, voucherNo });
	}

	public void discardVoucher(String certID, String vtCode, String[] voucherNo) throws Exception {
		invoke("discardVoucher", new Object[] { certID, admDivCode(), year(), vtCode, voucherNo });
	}

	private Object invoke(String operation, Object[] params) throws Exception {
		Service service = new Service();
		Call call = (Call) service.createCall();
		call.setOperationName(new QName(NAMESPACE, operation));
		if (timeOut > 0) {
			// Seconds are converted to milliseconds, so a timeOut of 30 sets 30000.
			call.setTimeout(new Integer(1000 * timeOut));
		}
		// A missing endpoint setting arrives here as an empty string rather than null.
		call.setTargetEndpointAddress(getDataFromSystemset("ifmis_evoucher_webserviceurl"));
		// All five public methods discard this return value, so callers learn of failures only
		// through the exceptions Axis throws, such as AxisFault.
		return call.invoke(params);
	}

	private String admDivCode() {
		return getDataFromSystemset("ifmis_admindiv");
	}

	private Integer year() {
		// Computed on every call in the default time zone, so a call made after the new year
		// starts sends the new year.
		return new Integer(Calendar.getInstance().get(Calendar.YEAR));
	}

	private String getDataFromSystemset(String paramcode) {
		SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory.getBean("fasp.systemset.systemSetBO");
		SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode(paramcode);
		// A missing settings row and null parameter data both become "", and surrounding
		// whitespace is trimmed, so callers never receive null.
		String paramdata = systemSetDTO == null ? "" : systemSetDTO.getParamdata();
		return paramdata == null ? "" : paramdata.trim();
	}
}
