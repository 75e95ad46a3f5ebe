package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.xch.client.download.XchDownload;
import gov.calridor.fasp.xch.client.upload.XchUpload;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * 前置机引入类
 * 
 */
public class XchClient implements IXchClient
{
	private boolean zipcompress=true;
	private boolean uploadzipcompress=true;
	private int uploadPackSize=1024*50;//上传一包的字节数
	private int downloadPackSize=1024*50;//下载一包的字节数
	
	private XchDataCache xchDataCache;
	private boolean islogin;
	private String usercode;
	private String userpws;
	private String remoteURL;
	private String govyear;
	private String downloadFilePath;
	private static final String EXCHANGE_SERVICE = "/XCH/ExchangeService";
	private static final String USER_IDENTITY_SERVICE = "/SEC/UserAuthService";
	private HttpInvokerProxyFactoryBean xchServiceHttpProxy;
	private HttpInvokerProxyFactoryBean loginHttpProxy;
	

	/**
	 * 获取完整的服务URL
	 * 
	 * @param serviceUrl
	 * @return
	 */
	private String getServiceUrl(String serviceUrl) {
		String url = StringUtils.isNotBlank(getRemoteURL()) ? getRemoteURL()
				+ serviceUrl
				: serviceUrl;
		return url;
	}
	
	/**
	 * @return the loginHttpProxy
	 */
	public HttpInvokerProxyFactoryBean getLoginHttpProxy() {
		return loginHttpProxy;
	}


	/**
	 * @return the xchServiceHttpProxy
	 */
	public HttpInvokerProxyFactoryBean getXchServiceHttpProxy() {
		return xchServiceHttpProxy;
	}
	
	/**
	 * 初始化HTTPInvokerProxyFactoryBean
	 */
	private void iniHttpInvokerProxyFactoryBean()
    {
    	
    	xchServiceHttpProxy=new HttpInvokerProxyFactoryBean();
    	this.httpInvokerExRequestExecutor=new HttpInvokerExRequestExecutor();
		httpInvokerExRequestExecutor.setZip(this.zipcompress);
		xchServiceHttpProxy.setHttpInvokerRequestExecutor(httpInvokerExRequestExecutor);
		xchServiceHttpProxy.setServiceInterface(IExchangeService.class);
		xchServiceHttpProxy.setServiceUrl(this.getServiceUrl(EXCHANGE_SERVICE));
    	try {
			xchServiceHttpProxy.afterPropertiesSet();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		}
    	
    	loginHttpProxy = new HttpInvokerProxyFactoryBean();
		this.loginRequestExecutor=new HttpInvokerExRequestExecutor();
		loginRequestExecutor.setZip(this.zipcompress);
		loginHttpProxy.setHttpInvokerRequestExecutor(loginRequestExecutor);
		loginHttpProxy.setServiceInterface(IUserIdentityService.class);
		loginHttpProxy.setServiceUrl(this.getServiceUrl(USER_IDENTITY_SERVICE));
    	try {
    		loginHttpProxy.afterPropertiesSet();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		this.xchDataCache=new XchDataCache();
		this.xchDataCache.setExchangeService(this.getExchangeService());
    	
    }
	
	/**
     * 获取前置机交换服务远程接口实现类
     * 
     * @return IExchangeService:前置机交换服务远程接口实现类
     */
    
    public IExchangeService getExchangeService(){
    	return (IExchangeService) xchServiceHttpProxy.getObject();
    }
	
	/**
     * 获取用户身份服务远程接口实现类
     * 
     * @return IUserIdentityService:用户身份服务远程接口实现类
     */
    public IUserIdentityService getUserIdentityService() {
		return (IUserIdentityService) loginHttpProxy.getObject();
	}

	
	/**
	 * HTTP Invoker请求执行器
	 */
	private HttpInvokerExRequestExecutor httpInvokerExRequestExecutor;
	private HttpInvokerExRequestExecutor loginRequestExecutor;
	  
	
    

	/**
	 * 构式
	 * @param usercode String 登入前置应用系统用户编码
	 * @param userpws String 登入前置应用系统密码
	 * @param remoteurl String 服务所在地址
	 * @param govyear String 登入年度
	 * @throws AppException
	 */
	public XchClient(String usercode,String userpws,String remoteurl,String govyear) throws AppException
	{
		this.usercode=usercode;
		this.userpws=userpws;		
		this.remoteURL=remoteurl;
		this.govyear=govyear;
		
		if (this.xchServiceHttpProxy==null)
		{
			this.iniHttpInvokerProxyFactoryBean();
		}
		
	}
	
	/**
	 * 登入前置机
	 * @throws AppException
	 */
	public void login() throws AppException
	{
		if (this.islogin==true)
		{
			return;
		}
		
		this.getUserIdentityService().login(getUsercode(), getUserpws(), getGovyear());
		islogin=true;
		
		xchDataCache.iniLoadAllCache();
		
	}

	/**
	 * 根据定义好的文件信息下载并存放最终下载文件到指定的目录
	 * @param downdto DownloadAndUploadFileInfoDTO
	 * @throws AppException
	 * @return String 最终存放文件名；
	 */
	public String downloadFilecontentEx(DownloadAndUploadFileInfoDTO downdto) throws AppException
	{
		if (downloadFilePath==null||downloadFilePath.equals(""))
		{
			throw new AppException("0","请先设置下载存储目录");
		}
		File file=new File(downloadFilePath);
		if (!file.isDirectory())
		{
			throw new AppException("下载目录："+file+"，不正确，请重新设置");
		}
		if (!file.exists())
		{
			throw new AppException("下载目录："+file+"，不存在，请重新设置");
		}	
		XchDownload xchDownload=new XchDownload(this,downdto);
		xchDownload.setIssaveFile(true);
		xchDownload.download();
		return xchDownload.getStoreFileName();
	}
	
	/**
	 * 根据定义好的文件信息下载数据
	 * @param downdto DownloadAndUploadFileInfoDTO
	 * @throws AppException
	 * @return byte[] 
	 */
	public byte[] downloadFilecontent(DownloadAndUploadFileInfoDTO downdto) throws AppException
	{

		XchDownload xchDownload=new XchDownload(this,downdto);
		xchDownload.setIssaveFile(false);
		xchDownload.download();
		return xchDownload.getDownloaddata();
	
	}
	
	/**
	 * 上传文件，文件要符合命名规范
	 * @param appsystemcode String 应用系统编码
	 * @param uploadfileNmae String 上传文件名
	 * @throws AppException
	 */
	public void uploadFile(String appsystemcode,String uploadfileNmae) throws AppException
	{
		
		XchUpload xchUpload=new XchUpload(appsystemcode,uploadfileNmae,this);
		xchUpload.setIsuploadStrem(false);
		xchUpload.uploadFile();
	}
	
	/**
	 * 上传文件，采用流式上传
	 * @param uploadAppSystemCode String 上传应用系统编码
	 * @param downloadAppSystemCode String[] 下载应用系统编码
	 * @param dataTypeCode String 业务类别编码
	 * @param fileName String 上传文件名
	 * @param data byte[] 上传数据
	 * @throws AppException
	 */
	public void uploadFile(String uploadAppSystemCode, String[] downloadAppSystemCode,String dataTypeCode, String fileName, byte[] data) throws AppException
	{	
		
		XchUpload xchUpload=new XchUpload(uploadAppSystemCode,fileName,this);
		xchUpload.setIsuploadStrem(true);
		xchUpload.uploadFile(uploadAppSystemCode,downloadAppSystemCode,dataTypeCode, fileName, data);
	}

	 /**
     * 获取应用系统待下载的文件信息
     *
     * @param appsystemcode String 下载的应用系统编码
     * @return List 多个待下载文件信息
     * @throws AppException
     */
	public List getDownloadInfo(String appsystemcode) throws AppException
	{	
		
		Integer appid=this.xchDataCache.getAppIdByCode(appsystemcode);
		if (appid==null)
		{
			throw new AppException("应用系统【"+appsystemcode+"】不存在");
		}
		
		return this.getExchangeService().findWaitDownloadAndUploadFileInfoByAppSystemId(appid);
			
	}
	
    /**
     * 获取管理年度
     *
     * @return String
     */
	public String getGovyear() {
		return govyear;
	}
	/**
	 * 设置管理年度
	 *
	 * @param govyear String
	 */
	public void setGovyear(String govyear) {
		this.govyear = govyear;
	}
	/**
	 * 获取服务所在地址
	 *
	 * @return String
	 */
	public String getRemoteURL() {
		return remoteURL;
	}
	/**
	 * 设置服务所在地址
	 *
	 * @param remoteURL String
	 */
	public void setRemoteURL(String remoteURL) {
		this.remoteURL = remoteURL;
		xchServiceHttpProxy.setServiceUrl(getServiceUrl(EXCHANGE_SERVICE));
		loginHttpProxy.setServiceUrl(getServiceUrl(USER_IDENTITY_SERVICE));
	}
	/**
	 * 获取登入前置应用系统用户编码
	 *
	 * @return String
	 */
	public String getUsercode() {
		return usercode;
	}
	/**
	 * 设置登入前置应用系统用户编码
	 *
	 * @param usercode String
	 */
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	
	
	/**
	 * 获取登入前置应用系统密码
	 *
	 * @return String
	 */
	public String getUserpws() {
		return userpws;
	}
	/**
	 * 设置登入前置应用系统密码
	 *
	 * @param userpws String
	 */
	public void setUserpws(String userpws) {
		this.userpws = userpws;
	}
	
	/**
	 * 获取前置机缓存数据
	 * @return XchDataCache
	 */
	public XchDataCache getXchDataCache() {
		return xchDataCache;
	}

	/**
	 * 设置前置机缓存数据
	 * @param xchDataCache XchDataCache
	 */
	public void setXchDataCache(XchDataCache xchDataCache) {
		this.xchDataCache = xchDataCache;
	}

	/**
	 * 获取下载文件存放路径
	 *
	 * @return String
	 */
	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	/**
	 * 设置下载文件存放路径
	 *
	 * @param downloadFilePath String
	 */
	public void setDownloadFilePath(String downloadFilePath) {
		this.downloadFilePath = downloadFilePath;
	}

	/**
	 * 获取下载一包的字节数
	 *
	 * @return int 下载一包的字节数
	 */
	public int getDownloadPackSize() {
		return downloadPackSize;
	}

	/**
	 * 设置下载一包的字节数
	 *
	 * @param downloadPackSize int 下载一包的字节数
	 */
	public void setDownloadPackSize(int downloadPackSize) {
		this.downloadPackSize = downloadPackSize;
	}

	/**
	 * 获取上传一包的字节数
	 *
	 * @return int 上传一包的字节数
	 */
	public int getUploadPackSize() {
		return uploadPackSize;
	}

	/**
	 * 设置上传一包的字节数
	 *
	 * @param uploadPackSize int 上传一包的字节数
	 */
	public void setUploadPackSize(int uploadPackSize) {
		this.uploadPackSize = uploadPackSize;
	}
	
	
	

	/**
	 * @param iszip boolean 传输方是否压缩
	 */
	public void setZip(boolean iszip)
	{
		this.zipcompress=iszip;
		this.httpInvokerExRequestExecutor.setZip(this.zipcompress);
		this.loginRequestExecutor.setZip(this.zipcompress);
	
	}

	/**
	 * 获取前置上传文件是否压缩
	 *
	 * @return boolean true 压缩传输，false不压缩传输
	 */
	public boolean isUploadzipcompress() {
		return uploadzipcompress;
	}

	/**
	 * 设置前置上传文件是否压缩
	 *
	 * @param uploadzipcompress boolean true 压缩传输，false不压缩传输
	 */
	public void setUploadzipcompress(boolean uploadzipcompress) {
		this.uploadzipcompress = uploadzipcompress;
	}
	
	
	
	
}
