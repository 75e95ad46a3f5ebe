/*
 * Sends one AdapterFaspEvent to the adapter registered for the event's target application, and
 * replaces the held event with the adapter's reply. A caller first stages the event with
 * setAdapterFaspEvent. sendFaspEvent then finds the adapter's ip and port through
 * AdapterDAO.findAdapterByAppID, opens a socket, writes the event as a serialized object, reads
 * back a reply event and closes everything. The socket, the streams, the event and the looked-up
 * DTO are all static fields, so every caller in the JVM shares them.
 */
package gov.calridor.fasp.service.adapter.server;

import gov.calridor.fasp.service.adapter.AdapterDTO;
import gov.calridor.fasp.service.adapter.AdapterException;
import gov.calridor.fasp.service.adapter.AdapterFaspEvent;
import gov.calridor.framework.util.ClassFilterObjectInputStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Date;

import org.apache.log4j.Logger;

public class AdapterEventAction {
    /**Socket*/
    private static Socket socket;
    private static ObjectInputStream objectInputStream;
    private static ObjectOutputStream objectOutputStream;

    /**AdapterFaspEvent*/
    private static AdapterFaspEvent adapterFaspEvent = null;
    /**AdapterDTO*/
    private static AdapterDTO adapterDTO = null;

    private static Logger logger = Logger.getLogger(AdapterEventAction.class);

    /**
     * 事件分发
     * @return String 适配器返回的事件描述，失败时为null
     *
     */
    public static String sendFaspEvent() throws AdapterException{
        /**
         * 判断adapterFaspEvent对象是否为空
         */
        if(adapterFaspEvent==null){
            // With no staged event, nothing is looked up or sent.
            logger.warn("AdapterFaspEvent 对象为null");
            return null;
        }

        /**
         * 配置适配器的DAO类
         */
        AdapterDAO adapterDAO = new AdapterDAO();

        /**
         * 通过目标应用名找到适配器的IP和基础端口
         */
        adapterDTO = adapterDAO.findAdapterByAppID(adapterFaspEvent.getToApplication());

        /**
         * adapter为空，直接返回
         */
        if(adapterDTO==null){logger.warn("没有找到目标适配器"); return null;}

        // Any failure from here on (connect, write, read, or a reply that is not an
        // AdapterFaspEvent) is printed and turned into a null return. An AdapterException from the
        // lookup above propagates instead.
        try {
            /**
             * 创建Socket对象，连接Adapter
             */
            socket=new Socket(adapterDTO.getIp(),adapterDTO.getPort());
            logger.info( "adapter server:" + adapterDTO.getIp() + ":" + adapterDTO.getPort() + " is connected!");

            /**
             * 创建 ObjectOutputStream 对象，获得 Adapter 的输出流
             */
            objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
            objectOutputStream.writeObject(adapterFaspEvent);
            /**
             * 创建 ObjectInputStream 对象，获得 Adapter 的输入流
             */
            objectInputStream=new ClassFilterObjectInputStream(socket.getInputStream());
            // The reply overwrites the staged event. A later call without setAdapterFaspEvent
            // would send this reply.
            adapterFaspEvent = (AdapterFaspEvent)objectInputStream.readObject();
            // A null object is written once the reply has been read, before the streams are
            // closed.
            objectOutputStream.writeObject(null);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }finally{
            try{
                if (objectInputStream != null) objectInputStream.close();
                if (objectOutputStream != null) objectOutputStream.close();
                if (socket != null) socket.close();
            }catch(IOException ex1){
                ex1.printStackTrace();
            }
        }
        // Returns the reply's toString. A failed exchange already returned null from the catch
        // block.
        return (adapterFaspEvent == null) ? null : adapterFaspEvent.toString();
    }


    /**
     * 返回AdapterFaspEvent对象
     * @return AdapterFaspEvent
     */
    public static AdapterFaspEvent getAdapterFaspEvent() {
        return adapterFaspEvent;
    }

    /**
     * 设置AdapterFaspEvent对象
     * @param adapterFaspEvent AdapterFaspEvent
     */
    public static void setAdapterFaspEvent(AdapterFaspEvent adapterFaspEvent) {
        AdapterEventAction.adapterFaspEvent = adapterFaspEvent;
    }


    public static void main(String[] args) {
        try {
            AdapterFaspEvent faspEvent = new AdapterFaspEvent();
            faspEvent.setOperationType("test");
            faspEvent.setSourceApplication("0001");
            faspEvent.setTimestamp(new Date());
            faspEvent.setToApplication("0001");
            faspEvent.setType("001");
            AdapterEventAction.setAdapterFaspEvent(faspEvent);

            logger.info(AdapterEventAction.sendFaspEvent());
        }
        catch (AdapterException ex) {
            ex.printStackTrace();
        }
    }
}
