/*
 * Runs one background socket server on AdapterContext's adapter port and hands each accepted
 * connection to its own EventThread. instance() lazily creates the singleton and starts the accept
 * loop on a daemon thread whenever it is not running. The loop resets the run state when it stops,
 * so a later instance() call starts it again.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.adapter.AdapterContext;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Client 服务端
 */
public class AdapterEventServer{

	private static AdapterEventServer _adapterEventServer=null;
	
	private volatile int _runstate=0;
	
	private AdapterEventServer(){
		
	}
	
	public static synchronized AdapterEventServer instance(){
		
		if(_adapterEventServer==null){
			_adapterEventServer=new AdapterEventServer();
		}
		if(_adapterEventServer._runstate==0){
			Thread thread=new Thread("AdapterEventServer thread "){
				public void run(){
					_adapterEventServer.start();
				}
			};
			thread.setDaemon(true);
			// The state is marked running before the thread starts, so a second instance() call
			// cannot launch another listener.
			_adapterEventServer._runstate=1;
			thread.start();
			
		}
		
		return _adapterEventServer;
	}
	
	
	/**
	 * Start the AdapterSocketServer and accept event connections
	 * 
	 */
	private void start() {

		ServerSocket rServer = null;
		_runstate=1;
		Socket request = null;
		Thread eventThread = null;
		try {
			rServer = new ServerSocket(AdapterContext.getAdapterServerPort());
			System.out.println("The AdapterSocketServer is ready!");
			System.out.println("[ip:"
					+ InetAddress.getLocalHost().getHostAddress() + "][Port: "
					+ AdapterContext.getAdapterServerPort()+"]");
			while (true) {

				request = rServer.accept();
				eventThread = new EventThread(request);
				eventThread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			_runstate=0;
		}

	}

	/**
	 * @param args
	 *            the command-line arguments
	 */
	public static void main(String[] args) {
		AdapterEventServer server = AdapterEventServer.instance();
		try {
			// The listener thread is a daemon, so main polls the run state every second to keep
			// the JVM alive until the accept loop ends.
			while (server._runstate == 1) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
