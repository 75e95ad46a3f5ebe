/*
 * Declares the exchange client. It exposes Spring HTTP invoker proxies for login and for the
 * exchange service, logs in, downloads file content as bytes or as a string, uploads either a
 * named file or in-memory bytes, and gets download information for an application system. The
 * other members are configuration properties: remote URL, user code and password, year, download
 * folder, download and upload pack sizes, zip switches and the shared XchDataCache.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import java.util.List;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * XchClient 的服务接口
 */
public interface IXchClient {

	public HttpInvokerProxyFactoryBean getLoginHttpProxy();

	public HttpInvokerProxyFactoryBean getXchServiceHttpProxy();

	public void login() throws AppException;

	public String downloadFilecontentEx(DownloadAndUploadFileInfoDTO downdto) throws AppException;

	public byte[] downloadFilecontent(DownloadAndUploadFileInfoDTO downdto) throws AppException;

	public void uploadFile(String appsystemcode,String uploadfileNmae) throws AppException;

	/**
	 * Unlike the file-name overload above, this one takes the data in memory with a data type
	 * code, the uploading system code and an array of receiving system codes.
	 */
	public void uploadFile(String uploadAppSystemCode, String[] downloadAppSystemCode,String dataTypeCode, String fileName, byte[] data) throws AppException;

	public List getDownloadInfo(String appsystemcode) throws AppException;

	public String getGovyear();

	public void setGovyear(String govyear);

	public String getRemoteURL();

	public void setRemoteURL(String remoteURL);

	public String getUsercode();

	public void setUsercode(String usercode);

	public String getUserpws();

	public void setUserpws(String userpws);

	public XchDataCache getXchDataCache();

	public void setXchDataCache(XchDataCache xchDataCache);

	public String getDownloadFilePath();

	public void setDownloadFilePath(String downloadFilePath);

	public int getDownloadPackSize();

	public void setDownloadPackSize(int downloadPackSize);

	public int getUploadPackSize();

	public void setUploadPackSize(int uploadPackSize);

	public void setZip(boolean iszip);

	public boolean isUploadzipcompress();

	public void setUploadzipcompress(boolean uploadzipcompress);

	public IExchangeService getExchangeService();

	public IUserIdentityService getUserIdentityService();

}
