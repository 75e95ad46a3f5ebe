/*
 * Carries each call on a proxied interface to a remote HTTP service and returns the decoded
 * result. invoke logs the call through AdapterTransactionManage and writes a serialized RPCRequest
 * to the connection. It then either throws the server's error text for a non-200 HTTP status or
 * reads an RPCResponse. The log written beforehand is deleted only when the call returns normally,
 * so a failed call leaves it in place. openConnection supplies a connection with output enabled
 * and applies the optional read timeout.
 */
package com.zenmelin.framework.rpc.proxy;

import com.zenmelin.framework.rpc.RPCException;
import com.zenmelin.framework.rpc.service.RPCRequest;
import com.zenmelin.framework.rpc.service.RPCResponse;

import gov.calridor.fasp.service.adapter.AdapterTransactionManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class ProxyImp implements InvocationHandler {
    URL url = null;
    Class taget = null;
    ProxyFactory factory = null;
    /**
     * Read timeout in milliseconds, applied in openConnection only when positive; -1 keeps the
     * connection's default.
     */
    int _readTimeout = -1;

    public ProxyImp(URL url, ProxyFactory factory) {
        this.url = url;
        this.factory = factory;
    }

    /**
     * Runs once per proxy method call, and sends whatever class the factory holds at that moment.
     */
    public Object invoke(Object obj, Method method, Object[] aobj) throws Throwable {
        InputStream is = null;
        URLConnection conn = openConnection(url);
        conn.setRequestProperty("Content-Type", "text/xml");
        conn.setRequestProperty("RemoteExporter", "JSONService");
        OutputStream os = null;
        // A new transaction manager is made for each call; its id goes in the transactionId header
        // and heads the log lines.
        AdapterTransactionManage transactionManage = new AdapterTransactionManage();
        conn.setRequestProperty("transactionId", transactionManage.getTransactionId());


        try {
            // Logging happens before sending. Any failure while logging, building or writing the
            // request is rethrown as an RPCException wrapping it.
            dealLogBeforeMentod(transactionManage, method.toString(), aobj);
            RPCRequest request = new RPCRequest();
            request.setClass(factory.getRpcClass());
            request.setMethod(method);
            request.setParam(aobj);
            os = conn.getOutputStream();
            // getBytes encodes with the platform default charset.
            os.write(request.getRequestStream().getBytes());
            os.flush();
        } catch (Exception ex) {
            throw new RPCException(ex);
        }
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            // If reading the status throws, code keeps 500 and the call takes the error path.
            int code = 500;

            try {
                code = httpConn.getResponseCode();
            } catch (Exception ex) {}

            // For a non-200 status, the body of the input stream and then the error stream are
            // collected into the exception message; each byte becomes one char, with no charset
            // decoding.
            if (code != 200) {
                StringBuffer sb = new StringBuffer();

                try {
                    try {
                        is = httpConn.getInputStream();
                    } catch (FileNotFoundException e) {
                        // Unlike other IOExceptions, this one is not swallowed; it leaves as an
                        // RPCException holding its text.
                        throw e;
                    } catch (IOException e) {
                        is = null;
                    }
                    if (is != null) {
                        int ch;
                        while ((ch  = is.read()) >= 0) sb.append((char)ch);
                        is.close();
                    }
                    is = httpConn.getErrorStream();
                    if (is != null) {
                        int ch;
                        while ((ch  = is.read()) >= 0) sb.append((char)ch);
                    }
                }
                catch (FileNotFoundException e) {
                    throw new RPCException(String.valueOf(e));
                }
                catch (IOException e) {
                    //there was a protocol error, doesn't read data stream
                }

                // is holds whichever stream was read last, so this closes the error stream or,
                // after a failed read, the input stream.
                if (is != null) is.close();
                throw new RPCException(sb.toString());
            }
        }
        is = conn.getInputStream();
        RPCResponse response = new RPCResponse(is);
        // A server-side exception comes back as the return object and is rethrown here, so the
        // transaction log is not deleted.
        if (response.isException()) throw (Exception)response.getReturnObject();
        dealLogAfterMentod(transactionManage);
        return response.getReturnObject();
    }

    /**
     * Opens a connection for output
     */
    protected URLConnection openConnection(URL url) throws IOException {
        // With HTTP, setDoOutput(true) turns the request into a POST; it must happen before invoke
        // calls getOutputStream.
        URLConnection conn = url.openConnection();
        //设置获取输出流
        conn.setDoOutput(true);
        if (_readTimeout > 0)
        {
            try {
                // Looked up by reflection with every failure ignored, so a connection without
                // setReadTimeout simply runs with no timeout.
                Method m = conn.getClass().getMethod("setReadTimeout", new Class[] {int.class});
                if (m != null)
                    m.invoke(conn, new Object[] {new Integer(_readTimeout)});
            } catch (Throwable e) {
            }
        }

        return conn;
    }

    /**
     * 调用服务方法调用时，记录执行方法的日志
     * @param transactionManage
     * @param method
     * @param args
     */
    private void dealLogBeforeMentod(AdapterTransactionManage transactionManage, String method, Object[] args) throws IOException{
        // Writes four lines: the transaction id, the method signature, the arguments joined by
        // semicolons, and the current time. Args {"a", null, 3} give a;null;3, while null or empty
        // args give a single space.
        if (transactionManage != null) {
            transactionManage.writeTransactionLog("Transaction: "+transactionManage.getTransactionId());
            transactionManage.writeTransactionLog("Method: "+method.toString());
            String argString = null;
            if (args != null) {
                for (int i = 0;i < args.length;i++) {
                    if (argString == null) {
                      argString = String.valueOf(args[i]);
                    } else {
                      argString = argString + ";" + String.valueOf(args[i]);
                    }
                }
            }
            if ((argString == null) || (argString.length() < 1)) argString = " ";
            transactionManage.writeTransactionLog("Args: "+argString);
            transactionManage.writeTransactionLog("Time : "+Calendar.getInstance().getTime());
        }
    }

    /**
     * 调用服务方法返回后，删除该方法的日志
     * @param transactionManage
     */
    private void dealLogAfterMentod(AdapterTransactionManage transactionManage) throws IOException {
        if (transactionManage != null) {
            // Reached only after invoke returns normally, so the logs of failed calls remain.
            transactionManage.deleteTransactionLog();
        }
    }

}
