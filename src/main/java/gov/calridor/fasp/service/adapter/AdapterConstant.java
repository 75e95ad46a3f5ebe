/*
 * Declares the property keys, reads each key's value once through PropertiesUtil when the
 * interface is first initialised, and defines the numeric run-mode codes. AdapterContext turns
 * these raw strings into its typed defaults.
 */
package gov.calridor.fasp.service.adapter;

import gov.calridor.fasp.service.adapter.client.PropertiesUtil;

public interface AdapterConstant {

	//配置文件中的key
	public static final String _PORT = "port";
	public static final String _IP = "ip";
	public static final String _HALLBACKCLASS = "hallbackclass";
	public static final String _ADAPTERSERVERPORT = "adapterserverport";
	/**
	 * AdapterContext parses this value with Integer.parseInt, so the file must hold 0 or 1, not
	 * the words.
	 */
	public static final String _RUNMODE = "runmode";//DEBUG OR RELEASE
	public static final String _LOGFILE = "logfile";//logfile
	public static final String _APPLICATION = "application";
	
	//配置文件负载的key
	public static final String serverPort = PropertiesUtil.readValue(_PORT);//fasp服务器端口
	public static final String serverUrl = PropertiesUtil.readValue(_IP);//fasp服务器地址
	public static final String hallbackclass = PropertiesUtil.readValue(_HALLBACKCLASS);//回调实现类名称	
	public static final String adapterServerPort = PropertiesUtil.readValue(_ADAPTERSERVERPORT);//适配器socket服务器端口
	public static final String runModule = PropertiesUtil.readValue(_RUNMODE);//运行模式，DEBUG:调测；RELEASE:发布
	public static final String logFile = PropertiesUtil.readValue(_LOGFILE);//调用日志文件
	public static final String application = PropertiesUtil.readValue(_APPLICATION);//appid
	
	
	//常量

	public static final int DEBUG = 0;
	public static final int RELEASE = 1;
	
	
}
