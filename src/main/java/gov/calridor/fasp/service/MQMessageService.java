/*
 * Declares a message-queue client built on IBM MQ types. init and disconnect throw MQException,
 * and getting or putting messages as a String or a List throws MQException or IOException. It also
 * declares a running flag, a processing entry point, a helper that splits text by length into a
 * List, and sendBurlapInfo for a named service.
 */
package gov.calridor.fasp.service;

import com.ibm.mq.MQException;

import java.io.IOException;
import java.util.List;

public abstract interface MQMessageService
{
  public abstract boolean isRunning();

  public abstract void doMQMessage();

  public abstract void init()
    throws MQException;

  public abstract String getMQMessage()
    throws MQException, IOException;

  public abstract void putMQMessage(String message)
    throws MQException, IOException;

  public abstract void putMQMessageList(List messages)
    throws MQException, IOException;

  public abstract void disconnect()
    throws MQException;

  public abstract List substring(String text, int length);

  public abstract String sendBurlapInfo(String serviceName, String message)
    throws IOException;
}
