/*
 * Client for a remote SOAP service, called through Apache Axis, that looks up stamp positions and
 * signs vouchers in batches. Each short overload first runs initSystemset, which reloads the
 * region code, endpoint URL and institution ID from system settings and sets the year to the
 * current calendar year. It then delegates to the long overload, which takes region and year
 * explicitly. Long overloads fall back to the region setting when admindiv is null, but always use
 * the url field as it stands. Called directly, they need setUrl or an earlier short call first.
 * All these values live in instance fields, so calls on one instance share them.
 */
package gov.calridor.fasp.ifmis.epay.common.impl;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.epay.common.EPayVoucherService;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EPayVoucherServiceImpl implements EPayVoucherService{
	static Class epayVoucherServiceImplClass;
	/**
	 * The lazy class lookup runs here during static initialisation, before any other member is
	 * used.
	 */
	private static Log logger = LogFactory
		.getLog(epayVoucherServiceImplClass==null?(epayVoucherServiceImplClass=classForName("gov.calridor.fasp.ifmis.epay.common.impl.EPayVoucherServiceImpl")):epayVoucherServiceImplClass);
	private String admDivCode="";
	private int stYear =0;
	private String url ="";
	private String govid="";
	/**
	 * Seconds; the default -1, or any value up to 0, leaves the Axis call without an explicit
	 * timeout.
	 */
	private int timeOut=-1;

	/**
	 * 查询凭证签章的印章位置
	 */
	public Map queryVoucherSignStampPositions(String certID, String vtCode,
		String voucherNo) throws Exception {
		initSystemset();
		return queryVoucherSignStampPositions(certID, admDivCode, stYear, vtCode,
			voucherNo);
	}

	public Map queryVoucherSignStampPositions(String certID, String admindiv,
			int stYear, String vtCode, String voucherNo) throws Exception {
		Map mp = new HashMap();
		if(admindiv == null){
			admindiv = getDataFromSystemset("ifmis_admindiv");
		}
		org.apache.axis.client.Call call = null;
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		call = (org.apache.axis.client.Call) service.createCall();

		javax.xml.namespace.QName qn = new javax.xml.namespace.QName(
			"http://financeService.assp", "queryVoucherSignStampPositions");
		int timeOut = this.getTimeOut();
		if(timeOut>0){
			// Seconds are converted to milliseconds, e.g. 30 becomes 30000.
			call.setTimeout(new Integer(1000*timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(this.url);
		Object[] obj = new Object[] { certID, admindiv, new Integer(stYear),
			vtCode, voucherNo };
		// Any Axis or remote exception propagates to the caller; the empty map created above is
		// always replaced.
		mp = (Map) call.invoke(obj);
		return mp;
	}

	/**
	 * 查询带名称的印章位置
	 */
	public Map queryStampPositionWithName(String certID, String vtCode) throws Exception {
		initSystemset();
		return queryStampPositionWithName(certID, admDivCode, stYear, vtCode);
	}

	public Map queryStampPositionWithName(String certID, String admindiv, int stYear,
			String vtCode) throws Exception {
		Map mp = new HashMap();
		if(admindiv == null){
			admindiv = getDataFromSystemset("ifmis_admindiv");
		}
		org.apache.axis.client.Call call = null;
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		call = (org.apache.axis.client.Call) service.createCall();

		javax.xml.namespace.QName qn = new javax.xml.namespace.QName(
			"http://financeService.assp", "queryStampPositionWithName");
		int timeOut = this.getTimeOut();
		if(timeOut>0){
			call.setTimeout(new Integer(1000*timeOut));
		}
		call.setOperationName(qn);
		call.setTargetEndpointAddress(this.url);
		Object[] obj = new Object[] { certID, admindiv, new Integer(stYear),
			vtCode };
		mp = (Map) call.invoke(obj);
		return mp;
	}

	/**
	 * 按凭证批量签章，调用异常时返回的Map中以error记录异常信息
	 */
	public Map signByNos(String certID, String vtCode, String vouchers,
		String Stamp) throws Exception {
		initSystemset();
		return signByNos(certID, admDivCode, stYear, vtCode,
				vouchers, Stamp);
	}
	/**
	 * The year parameter is sent as-is; only the short overload fills it from the calendar.
	 */
	public Map signByNos(String certID, String admindiv, int ayear, String vtCode,
			String vouchers, String Stamp) throws Exception {
		// This lookup sits outside the try, so a settings failure propagates instead of being
		// reported in the map.
		if(admindiv == null){
			admindiv = getDataFromSystemset("ifmis_admindiv");
		}
		Map mp = new HashMap();
		org.apache.axis.client.Call call = null;
		try{
			org.apache.axis.client.Service service = new org.apache.axis.client.Service();
			call = (org.apache.axis.client.Call) service.createCall();

			javax.xml.namespace.QName qn = new javax.xml.namespace.QName(
			"http://financeService.assp", "signByNos");
			int timeOut = this.getTimeOut();
			if(timeOut>0){
				call.setTimeout(new Integer(1000*timeOut));
			}
			call.setOperationName(qn);
			call.setTargetEndpointAddress(this.url);
			Object[] obj = new Object[] { certID, admindiv, new Integer(ayear),
				vtCode, vouchers.getBytes(), Stamp };
			mp = (Map) call.invoke(obj);
		}catch(Exception e){
			// On failure the returned map holds only the "error" key with the exception message,
			// and the exception is not rethrown.
			mp.put("error", e.getMessage());
			logger.error("调用科友Webservice接口verfiySignWithoutPosition方法 参数为 (certID:"+certID+",vtCode:"+vtCode+",voucherXML:"+vouchers+") 异常信息："+e.toString());
		}

		return mp;
	}

	private void initSystemset(){
		this.admDivCode = getDataFromSystemset("ifmis_admindiv");
		// Year comes from the server clock, not from a setting, so calls near New Year can differ.
		this.stYear =Calendar.getInstance().get(Calendar.YEAR);
		this.url = getDataFromSystemset("ifmis_evoucher_webserviceurl");
		this.govid = getDataFromSystemset("ifmis_institutionid");
	}
	private String getDataFromSystemset(String paramcode){
		String paramdata = "";
		// The bean is looked up by name on every call; initSystemset makes three lookups each
		// time.
		SystemSetBO systemSetBO = (SystemSetBO) ServiceFactory.getBean("fasp.systemset.systemSetBO");
		SystemSetDTO systemSetDTO = systemSetBO.findSystemSetByCode(paramcode);
		if (systemSetDTO != null) {
			paramdata = systemSetDTO.getParamdata(); // 返回系统参数值
		}
		if(paramdata!=null){
			paramdata = paramdata.trim();
		}
		// Returns "" when the setting does not exist and null when it exists with null data;
		// otherwise the value is trimmed.
		return paramdata;
	}
	public String getAdmDivCode() {
		return admDivCode;
	}

	public void setAdmDivCode(String admDivCode) {
		this.admDivCode = admDivCode;
	}

	public int getStYear() {
		return stYear;
	}

	public void setStYear(int stYear) {
		this.stYear = stYear;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGovid() {
		return govid;
	}

	public void setGovid(String govid) {
		this.govid = govid;
	}
	public int getTimeOut() {
		return timeOut;
	}

	/**
	 * Not loaded by initSystemset, so it keeps whatever was set here.
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the logger initialiser can call it.
	 */
	static Class classForName(String className)
    {
        try 
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
