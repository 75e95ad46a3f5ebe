/*
 * Runnable that holds at most one worker thread of its own, created by start and dropped by stop,
 * while run itself only writes a debug message.
 */
package gov.calridor.fasp.xch.server.bo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 上传文件校验
 * 
 */
public class VerifyUploadFileThread implements Runnable
{
    /**
     * 日志器
     */
    static Log log = LogFactory.getLog(VerifyUploadFileThread.class);

    /**
     * 启动控制标志
     */
    volatile Thread thread = null;
    
    /**
     * 启动线程
     */
    public void start() {
        // A second start while a thread is held does nothing.
        if (this.thread == null) { 
            this.thread = new Thread(this); 
            if (log.isDebugEnabled()) {
                log.debug("启动校验上传文件的线程");
            }
            this.thread.start(); 
        } 
    } 

    /**
     * 停止线程
     */
    public void stop() {
        if (this.thread != null) { 
            if (log.isDebugEnabled()) {
                log.debug("停止校验上传文件的线程");
            }
            if (this.thread.isAlive()) { 
                this.thread.interrupt(); 
            } 
            this.thread = null; 
        } 
        // cleanup runs on every stop call, even when no thread was ever started.
        this.cleanup(); 
    }
    
    /**
     * 执行校验工作。线程启动后就执行此方法。 
     */ 
    public void run() {
        if(log.isDebugEnabled()) {
            log.debug("开始校验……");
        }
    }
    
    private void cleanup() {
        
    }

}
