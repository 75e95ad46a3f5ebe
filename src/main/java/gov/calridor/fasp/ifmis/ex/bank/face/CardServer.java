package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.ifmis.ex.bank.constant.CardConstant;
import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

/**
 * 
 * 支付卡回录的服务器，启动时从系统参数读取端口与编码
 */

public class CardServer {
	/**
	 * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
	 */
	public static final int soTimeOut = 1000 * 60 * 30;
	/**
	 * 数据来往编码方式
	 */
	private String charSetName = "gbk";
	/**
	 * 服务器端口
	 */
	private int port;
	/**
	 * 接收后的处理类
	 */
	private String socketServiceImplClassName;

	public String getCharSetName() {
		return charSetName;
	}

	public void setCharSetName(String charSetName) {
		this.charSetName = charSetName;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getSocketServiceImplClassName() {
		return socketServiceImplClassName;
	}

	public void setSocketServiceImplClassName(String socketServiceImplClassName) {
		this.socketServiceImplClassName = socketServiceImplClassName;
	}

	public void init() {
		ISystemSetService sysServiceBPO = (ISystemSetService) DBUtil.getBeanByName(CardConstant.systemSetServiceBeanName);
		SystemSetDTO systemSetDTO = sysServiceBPO.findSystemSetByCode(CardConstant.socketServerConfigCode);
		String serverConfig = systemSetDTO.getParamdata();
		// Paramdata is "port,charset", e.g. "9000,gbk". A non-numeric port is logged and no
		// listener is started; the rest of the program starts as usual. If the charset is missing,
		// this is printed, the parsed port is kept and the charset keeps "gbk".
		if (serverConfig != null) {
			String[] info = serverConfig.split(",");
			try {
				port = Integer.parseInt(info[0]);
				charSetName = info[1];
			} catch (NumberFormatException e) {
				XJCardUtil.printLog("socket服务参数[" + serverConfig + "]的端口不正确，服务未启动", e);
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		// The listener runs on its own thread, so init returns without waiting.
		Runnable runnable = new StartSocketServer(port, charSetName, socketServiceImplClassName);
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
