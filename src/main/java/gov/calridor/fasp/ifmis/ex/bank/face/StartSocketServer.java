/*
 * Runs a blocking accept loop on one port. Each accepted socket is handed, together with the
 * configured charset name, to a new instance of the named Runnable class, which starts on its own
 * thread.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.ifmis.ex.bank.util.XJCardUtil;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 支付卡回录服务器的监听线程：在指定端口接受银行的连接，每个连接交给一个处理类实例（构造函数为(Socket, String)的 Runnable）在新线程中处理。
 */
public class StartSocketServer implements Runnable {

	private int port;

	private String charSetName;

	private String socketServiceImplClassName;

	public StartSocketServer(int port, String charSetName, String socketServiceImplClassName) {
		this.port = port;
		this.charSetName = charSetName;
		this.socketServiceImplClassName = socketServiceImplClassName;
	}

	public void run() {
		ServerSocket server = null;
		try {
			// The handler constructor is looked up before the port is opened, so a missing class
			// or constructor is logged and no socket is bound.
			Constructor constructor = Class.forName(socketServiceImplClassName).getConstructor(
					new Class[] { Socket.class, String.class });
			server = new ServerSocket(port);
			XJCardUtil.printLog("socket服务[" + port + "]已启动");
			while (true) {
				Socket request = server.accept();
				try {
					Runnable service = (Runnable) constructor.newInstance(new Object[] { request, charSetName });
					new Thread(service).start();
				} catch (Exception e) {
					XJCardUtil.printLog("socket服务[" + port + "]处理连接出错", e);
					try {
						request.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// An accept failure ends the loop, and the finally block then closes the server
			// socket.
			XJCardUtil.printLog("socket服务[" + port + "]启动或运行出错", e);
		} finally {
			if (server != null) {
				try {
					server.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
