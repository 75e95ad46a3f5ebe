/*
 * Runs a background worker thread that, for one data source, periodically picks up asynchronous
 * messages with status 0 and hands each one to the processing bean named by the message. run()
 * wakes every shortPeriod and calls process() either once longPeriod has built up or soon after
 * notifyRun() has been called. process() opens an outer transaction that calls lock(), clears
 * temporary data and walks the pending messages. Each message runs in its own new transaction. On
 * failure the message gets status 3 in a further transaction, and an error log is sent remotely
 * when a log host is configured, locally otherwise.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.exceptions.ExceptionFormatter;
import gov.calridor.framework.log.ErrorLog;
import gov.calridor.framework.log.ILogMessageService;
import gov.calridor.framework.remoting.ClientProxyFactoryBean;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Each instance serves one data source key and must be started as a thread for the timer loop to
 * run, while the public process() can also be called directly.
 */
public class AsynchTimerTask extends Thread {
    private String datasourceKey; //数据源

    /**
     * Grows by shortPeriod on each idle wake-up; with the defaults it reaches 60000 after 12
     * wake-ups, which triggers a timed run.
     */
    private int seconds; //计数器，当达到longPeriod的值时，将会重新执行，并将seconds置为0
    private IAsynchMessageDAO asynchdao = (IAsynchMessageDAO) DBUtil.getBeanByName("frame.AsynchMessageDAO");
    /**
     * Volatile because notifyRun() writes it from other threads without holding the monitor that
     * run() keeps.
     */
    private volatile int runTimes; //在runTimes>0时将立即执行一次

    TransactionTemplate transactionTemplate;
    /**
     * Static, so each constructor that changes it changes the period for every running instance.
     */
    private static int longPeriod = 60000; //长执行间隔（毫秒）
    private static int shortPeriod = 5000; //短执行间隔（毫秒）

    private ClientProxyFactoryBean cProxyFactory; //远程代理工厂
    private ILogMessageService logMessageService  //本地日志服务
            = (ILogMessageService) DBUtil.getBeanByName("framework.log.ErrorLogMessageBPO");
    private static String remoteLogHostUrl; //远程日志服务地址
    /**
     * Static, so after one remote call fails, every instance logs locally; nothing here sets it
     * back to 1.
     */
    private static int remoteLogTag = 1; //（1：表示生效，0：表示无效，切换到本地记录异常日志）

    /**
     * @param datasourceKey 由于web控制时，定时任务需要登录设置对应的数据源
     */
    public AsynchTimerTask(String datasourceKey) {
        transactionTemplate = new TransactionTemplate();
        transactionTemplate.setTransactionManager((PlatformTransactionManager) DBUtil
                .getBeanByName("transactionManager"));
        // Because every execute() starts its own transaction, a failing message rolls back only
        // its own work, not the outer pass or earlier messages.
        transactionTemplate.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
        this.datasourceKey = datasourceKey;
        // Configured values are in seconds and are applied only above the defaults: 120 becomes
        // 120000 ms, while 30 leaves the current value.
        if (Globals.AsynchTimerTask > 60)
            longPeriod = Globals.AsynchTimerTask * 1000;
        if (Globals.AsynchTimerTask_SHORT > 5)
            shortPeriod = Globals.AsynchTimerTask_SHORT * 1000;
        this.seconds = 0;
        super.setPriority(Thread.MIN_PRIORITY);
        super.setName("AsynchTimerTask_" + datasourceKey);
        //远程记录log的地址
        remoteLogHostUrl = Globals.RemoteLogHostUrl;
        // The proxy is built only when a host URL is set; sendErrorLog checks the same URL before
        // using it.
        if (!StringUtils.isEmpty(remoteLogHostUrl)) {
            this.cProxyFactory = new ClientProxyFactoryBean();
            cProxyFactory.setType(ClientProxyFactoryBean.TYPE_HTTPINVOKER);
            cProxyFactory.setHostUrl(remoteLogHostUrl);
            cProxyFactory
                    .setServiceUrl("/framework/log/ErrorLogMessageService");
            cProxyFactory.setZip(false);
            cProxyFactory.setServiceInterface(ILogMessageService.class);
            try {
                cProxyFactory.afterPropertiesSet();
            } catch (MalformedURLException e) {
                // The factory is kept even after this failure; any exception from a later remote
                // call falls back to local logging in sendErrorLog.
                e.printStackTrace();
            }
        }
    }

    /**
     * The monitor is held for the thread's whole life, but wait() releases it while sleeping; an
     * interrupt during any wait ends the thread.
     */
    public synchronized void run() {
        while (true) {// 一直运行，除非进程stop了
            try {
                this.wait(shortPeriod);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
                return;
            }
            // A request is served after one more shortPeriod wait, so with the defaults a run
            // starts about 5 to 10 seconds after notifyRun().
            if (runTimes > 0) {// 如果有人调用遍历，则runTimes>0，立即执行
                try {
                   this.wait(shortPeriod);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // A requested run restarts the countdown, so the next timed run comes a full
                // longPeriod later.
                seconds = 0;
                runTimes--;

                process();
            } else { //固定运行
                seconds += shortPeriod;
                // A non-positive longPeriod turns off timed runs, and only notifyRun() requests
                // still trigger processing.
                if (longPeriod <= 0) //如果是0秒，则不自动执行
                    continue;
                if (seconds >= longPeriod) {
                    process();
                    seconds = 0;
                }
            }
        }
    }

    public void notifyRun() {
        // Assigns rather than increments, so several calls made before the loop notices them
        // collapse into one run.
        runTimes = 1;
    }

    public void process() {
        // Runtime failures are only logged, so the timer loop survives and tries again on the next
        // cycle.
        try {
            execureMsg();
        } catch (RuntimeException exception) {
            Logger.getLogger(AsynchTimerTask.class).error("自动运行异步消息任务发生错误", exception);
        }
    }

    /**
     * Update failures are only logged, so sendErrorLog still runs afterwards.
     */
    private void saveErrMsg(AsynchMessage msg) {
        try {
            // Status 3 leaves the status-0 set read by execureMsg(), so the message is not picked
            // up again automatically.
            msg.setStatus((byte) 3);
            asynchdao.update(msg);
        } catch (RuntimeException e) {
            Logger logger = Logger.getLogger(AsynchTimerTask.class);
            logger.error("更新异步消息错误状态发生错误：id=" + msg.getMsgid() + ",error="
                    + e.getMessage());
        }
    }

    //将异步消息的执行异常记录到日志
    private void sendErrorLog(AsynchMessage msg,Exception e){
        // Any exception while building or sending the log, including from the user lookup, is
        // caught below and only logged.
        try {
            ErrorLog logMessage = new ErrorLog();
            logMessage.setUsername(SecureUtil.getCurrentUser().getUserid() + "");
            logMessage
                    .setFunctionname("gov.calridor.framework.message.AsynchTimerTask.execureMsg");
            logMessage.setCode("0");
            logMessage.setMessage("异步消息执行错误,消息id："+msg.getMsgid());
            ExceptionFormatter ef = new ExceptionFormatter(e);
            logMessage.setSystemmessage(ef.getStackMessage());
            // 得到当前系统时间,并且按照一定的格式格式化
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String dateStr = format.format(date);
            logMessage.setDatetime(dateStr);
            logMessage.setDatasource(MultiDataSource.getCurrentDSName());
            //如果远程记录有异常，则执行本地调用
            sendErrorLog(logMessage);
        } catch(Exception e1){
            Logger logger = Logger.getLogger(AsynchTimerTask.class);
            logger.error("记录异步消息异常日志发生错误：id=" + msg.getMsgid() + ",error="
                    + e1.getMessage());
        }
    }

    /** 记录异常日志，配置了远程地址时优先远程记录 */
    private void sendErrorLog(ErrorLog log) throws AppException{
        // Logs locally when no host is configured, or after a remote failure has set remoteLogTag
        // to 0.
        if(StringUtils.isEmpty(remoteLogHostUrl) || remoteLogTag != 1){ //如果没有配置路径，则访问本地
            sendErrorLogLocal(log);
            return;
        }
        try {
            ILogMessageService logMessageService =
                    (ILogMessageService) this.cProxyFactory.getObject();
            logMessageService.createLogMessage(log);
        } catch (Exception exp) {
            // The switch is made before the local attempt; if that also throws, the exception
            // reaches the caller, which logs it.
            remoteLogTag = 0; //如果失败，则本次直接变本地调用，以后都执行本地调用
            sendErrorLogLocal(log); //尝试一次本地调用
        }
    }

    /** 本地记录日志 */
    private void sendErrorLogLocal(ErrorLog log) throws AppException {
        this.logMessageService.createLogMessage(log);
    }

    private void execureMsg() {
        // 事务开始时即取数据库连接，所以先设置本任务的数据源，再开始事务
        useDataSource();
        // The outer transaction spans the whole pass, so whatever lock() acquires is held until
        // every message has been handled.
        transactionTemplate.execute(new TransactionCallback() {
            @SuppressWarnings("unchecked")
            public Object doInTransaction(TransactionStatus ts) {
                lock();
                // Runs in its own new transaction, so the deletion commits independently of the
                // outer pass.
                delTempData();
                List result = asynchdao
                        .findByStatus(0);
                // Messages are handled one at a time in the order returned; an exception from one
                // is logged and the loop moves on.
                for (Iterator it = result.iterator(); it.hasNext();) {
                    AsynchMessage msg = (AsynchMessage) it.next();
                    try {
                        execureMsg(msg);
                    } catch (RuntimeException e) {
                        Logger logger = Logger.getLogger(AsynchTimerTask.class);
                        logger.error("自动运行异步消息任务发生错误：id=" + msg.getMsgid()
                                + ",message=" + msg.getMessage() + ",error="
                                + e.getMessage());
                    }
                }
                return null;
            }
        });
    }

    private void lock() {
        asynchdao.lock();
    }

    private void delTempData() {
        transactionTemplate.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                asynchdao.delTempData();
                return null;
            }
        });
    }

    /** 本线程改用本任务的数据源（清除上一条消息留下的用户上下文） */
    private void useDataSource() {
        MultiDataSource.cleanupUserContext();
        MultiDataSource.setLoginDS(datasourceKey);
        MultiDataSource.setCurrentDS(datasourceKey);
    }

    private void execureMsg(final AsynchMessage msg) {
        // Cleared between messages so one message's user context does not carry into the next;
        // set before the message's own transaction takes its connection.
        useDataSource();
        try {
            transactionTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    // The bean must implement IAsynchProcess; a bean of another type throws
                    // ClassCastException, which is handled below like any processing failure.
                    IAsynchProcess process = (IAsynchProcess) DBUtil
                            .getBeanByName(msg.getBeanid());
                    // Calls the framework-side asynch() method, not asynchProcess().
                    process.asynch(msg);
                    return null;
                }
            });
        } catch (final RuntimeException e) {
            Logger logger = Logger.getLogger(AsynchTimerTask.class);
            logger.error("自动运行异步消息任务发生错误：id=" + msg.getMsgid()
                    + ",message=" + msg.getMessage() + ",error="
                    + e.getMessage());
            // A fresh transaction is needed because the message's own one has rolled back; e is
            // final so this callback can pass it to sendErrorLog, and anything thrown here reaches
            // the loop in execureMsg().
            transactionTemplate.execute(new TransactionCallback() {
                public Object doInTransaction(TransactionStatus status) {
                    saveErrMsg(msg);
                    //自动遍历时，记录异步异常日志
                    sendErrorLog(msg,e);
                    return null;
                }
            });
        }
    }

}
