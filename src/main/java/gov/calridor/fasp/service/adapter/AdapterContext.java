/*
 * Holds the adapter's runtime settings as static state, seeded from AdapterConstant's property
 * values. It also starts the event server and registers this adapter with the FASP side. Each
 * setter writes the properties file first and then updates the in-memory field. startAdapter and
 * registerAdapter both need serverUrl and application to be set first. Remote calls go through a
 * lazily created proxy of AdapterImp.
 */
package gov.calridor.fasp.service.adapter;

import gov.calridor.fasp.service.adapter.client.AdapterEventServer;
import gov.calridor.fasp.service.adapter.client.PropertiesUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class AdapterContext {

	private static String listenerClassName = null;// 如el的适配器类

	private static  String serverUrl = null;//fasp服务器地址
	/**
	 * Defaults that stay in force when the matching property is missing or blank.
	 */
	private static  int serverPort = 7001;//fasp服务器端口
	private static  int adapterServerPort = 6244;//适配器端口	
	private static  String logFile = null;//调用日志文件
	private static AdapterEventServer _adapterEventServer = null;
	/**
	 * Starts in debug mode, in which AbstractFaspServiceProxy skips the service call and its
	 * recording.
	 */
	private static  int runModule = AdapterConstant.DEBUG;// 运行模式
	//该适配器对应的数据库中的appid
	private static String application = null;
	
	private static IAdapter _adapter = null;
	
	static {
		//初始化系统配置文件中的配置信息
		try {
			// One try covers every parse, so a bad number stops the remaining assignments. For
			// example, port "abc" throws at once, serverUrl and application stay null, and
			// startAdapter later fails its configuration check.
			if(AdapterConstant.serverPort!=null && !AdapterConstant.serverPort.trim().equals("")){
				serverPort = Integer.parseInt(AdapterConstant.serverPort);
			}
			if(AdapterConstant.serverUrl!=null && !AdapterConstant.serverUrl.trim().equals("")){
				serverUrl = AdapterConstant.serverUrl;
			}
			if(AdapterConstant.application!=null && !AdapterConstant.application.trim().equals("")){
				application = AdapterConstant.application;
			}	
			
			if(AdapterConstant.logFile!=null && !AdapterConstant.logFile.trim().equals("")){
				logFile = AdapterConstant.logFile;
			}
			if(AdapterConstant.hallbackclass!=null && !AdapterConstant.hallbackclass.trim().equals("")){
				listenerClassName = AdapterConstant.hallbackclass;
			}
			if(AdapterConstant.adapterServerPort!=null && !AdapterConstant.adapterServerPort.trim().equals("")){
				adapterServerPort = Integer.parseInt(AdapterConstant.adapterServerPort);
			}
			if(AdapterConstant.runModule!=null && !AdapterConstant.runModule.trim().equals("")){
				runModule = Integer.parseInt(AdapterConstant.runModule);
			}
				
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取得适配器端口
	 * 
	 * @return adapterServerPort
	 */
	public static int getAdapterServerPort() {
		return adapterServerPort;
	}

	public static String getListenerClassName() {
		return listenerClassName;
	}

	public static String getLogFile() {
		return logFile;
	}

	public static int getRunModule() {
		return runModule;
	}

	public static int getServerPort() {
		return serverPort;
	}

	public static String getServerUrl() {
		return serverUrl;
	}
	public static String getApplication() {
		return application;
	}

	public static void setAdapterServerPort(int adapterServerPort) {
		// The property is written before the field changes, so a write failure leaves the
		// in-memory value as it was.
		PropertiesUtil.writeProperties(AdapterConstant._ADAPTERSERVERPORT, String.valueOf(adapterServerPort));
		AdapterContext.adapterServerPort = adapterServerPort;
	}

	public static void setApplication(String application) {
		
		PropertiesUtil.writeProperties(AdapterConstant._APPLICATION, application);
		AdapterContext.application = application;
	}
	
	public static void setListenerClassName(String listenerClassName) {
		PropertiesUtil.writeProperties(AdapterConstant._HALLBACKCLASS, listenerClassName);
		AdapterContext.listenerClassName = listenerClassName;
	}

	public static void setLogFile(String logFile) {
		PropertiesUtil.writeProperties(AdapterConstant._LOGFILE, logFile);
		AdapterContext.logFile = logFile;
	}

	public static void setRunModule(int runModule) {
		PropertiesUtil.writeProperties(AdapterConstant._RUNMODE, String.valueOf(runModule));
		adapterServerPort = adapterServerPort;
		AdapterContext.runModule = runModule;
	}

	public static void setServerPort(int serverPort) {
		PropertiesUtil.writeProperties(AdapterConstant._PORT, String.valueOf(serverPort));
		adapterServerPort = adapterServerPort;		
		AdapterContext.serverPort = serverPort;
	}

	public static void setServerUrl(String serverUrl) {
		PropertiesUtil.writeProperties(AdapterConstant._IP, serverUrl);
		AdapterContext.serverUrl = serverUrl;
	}

	/**
	 * 启动适配器
	 * @throws AdapterException
	 */
	public static void startAdapter() throws AdapterException {

		// Only the first successful call creates the event server; later calls do nothing. A
		// failed configuration check leaves it null so a later call can try again.
		if (_adapterEventServer == null) {
			try {
				checkAdapterPropertiesVlue();
				_adapterEventServer = AdapterEventServer.instance();
			} catch (AdapterException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * 注册适配器
	 * @return
	 * @throws AdapterException
	 */
	public AdapterDTO registerAdapter() throws AdapterException {

		// An instance method, unlike the rest of the class, though it uses only static state.
		AdapterDTO adapterDTO = null;
		AdapterDTO findAdapterDTO = null;

		try {
			checkAdapterPropertiesVlue();
			adapterDTO = new AdapterDTO();
			adapterDTO.setIp((InetAddress.getLocalHost()).getHostAddress());
			adapterDTO.setPort(getAdapterServerPort());
			adapterDTO.setApplicationId(getApplication());
			adapterDTO.setRegDate(new Date());

			// Registers only when no adapter with the same application id is found. IP and port
			// are not compared. If the local host is unknown, the error is printed and an
			// AdapterException is thrown.
			findAdapterDTO = getAdapter().findAdapter(adapterDTO);
			if (findAdapterDTO == null
					|| findAdapterDTO.getApplicationId() == null
					|| !findAdapterDTO.getApplicationId().equals(
							adapterDTO.getApplicationId())) {
				// 没有该适配器时注册适配器
				getAdapter().registerAdapter(adapterDTO);
				System.out.println(new StringBuffer().append("适配器：[").append(adapterDTO.getApplicationId())
						.append("]注册成功！").toString());
			} else {
				System.out.println(new StringBuffer().append("适配器：[").append(adapterDTO.getApplicationId()).append("]已经被注册！").toString());
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new AdapterException("无法获取本机地址！");
		}
		// Returns the locally built DTO, not the one found, in both the new and the
		// already-registered cases.
		return adapterDTO;
	}
	
	/**
	 * Builds the AdapterImp proxy on first use and reuses it afterwards. The check is not locked.
	 */
	private static IAdapter getAdapter(){
		
		if (_adapter == null) {
			_adapter = (IAdapter) FaspServiceProxy
					.getProxyedObject("gov.calridor.fasp.service.adapter.AdapterImp");
		}
		return _adapter;
	}

	private static void checkAdapterPropertiesVlue()
			throws AdapterException {
		// Only the server address and the application id are checked; the ports have usable
		// defaults.
		if (serverUrl == null || application == null) {
			throw new AdapterException("请设置接口服务配置信息！");
		}
	}

}
