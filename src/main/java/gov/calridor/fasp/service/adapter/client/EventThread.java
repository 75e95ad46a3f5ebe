/*
 * Serves one accepted event connection. It reads serialized objects from the socket, requires each
 * top-level object to be an AdapterFaspEvent, passes it to the listener class named by
 * AdapterContext, and writes the same event back as a reply. The loop stops on the first null,
 * non-event object or exception, and then the streams and the socket are closed.
 */
package gov.calridor.fasp.service.adapter.client;

import gov.calridor.fasp.service.adapter.AdapterContext;
import gov.calridor.fasp.service.adapter.AdapterFaspEvent;
import gov.calridor.framework.util.ClassFilterObjectInputStream;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class EventThread extends Thread {

	private Socket clientRequest;

	private ObjectInputStream objectInputStream;

	private ObjectOutputStream objectOutputStream;

	private Object obj = null;

	private AdapterFaspEvent adapterFaspEvent;

	/**
	 * Set just before each read so the filter checks only the first class the stream resolves,
	 * normally the top-level object's class. It is cleared right after that check, so classes of
	 * nested fields go through the superclass's resolveClass alone.
	 */
	private boolean awaitingEvent = false;

	public EventThread(Socket s) {
		clientRequest = s;
		try {
			// The ObjectInputStream constructor blocks until the peer's stream header arrives. If
			// setup fails, the streams stay null, so the first read in run() throws and the thread
			// ends.
			objectInputStream = new ClassFilterObjectInputStream(clientRequest
					.getInputStream()) {
				protected Class resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					Class c = super.resolveClass(desc);
					if (awaitingEvent) {
						awaitingEvent = false;
						if (!AdapterFaspEvent.class.isAssignableFrom(c)) {
							throw new InvalidClassException(desc.getName(),
									"unexpected class");
						}
					}
					return c;
				}

				protected Class resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					if (awaitingEvent) {
						awaitingEvent = false;
						throw new InvalidClassException("proxy",
								"unexpected class");
					}
					return super.resolveProxyClass(interfaces);
				}
			};
			objectOutputStream = new ObjectOutputStream(clientRequest
					.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		boolean done = false;
		FaspEventListener faspEventListener=null;
		try{
			// The listener needs a public no-argument constructor. Any load, instantiation or cast
			// failure ends the thread before anything is read.
			Class c=Class.forName(AdapterContext.getListenerClassName());
			faspEventListener=(FaspEventListener)c.newInstance();
		}catch(Exception e1){
			done = true;
			e1.printStackTrace();
		}
		while (!done) {
			try {
				awaitingEvent = true;
				obj = objectInputStream.readObject();
				awaitingEvent = false;
				if (obj == null) {
					done = true;
					continue;
				}
				adapterFaspEvent = null;
				if(obj instanceof AdapterFaspEvent){
					adapterFaspEvent=(AdapterFaspEvent)obj;
				}

				if (adapterFaspEvent == null) {
					done = true;
					continue;
				}
				//使用者的实现类
				faspEventListener.receiveFaspEvent(adapterFaspEvent);

				
				System.out.println("receive client msg:"+adapterFaspEvent.toString());
				objectOutputStream.writeObject(adapterFaspEvent);
				objectOutputStream.flush();
				
			} catch (Exception e) {
				done = true;
				e.printStackTrace();
			}
		}
		try {
			if (objectOutputStream != null)
				objectOutputStream.close();
			if (objectInputStream != null)
				objectInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				clientRequest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
