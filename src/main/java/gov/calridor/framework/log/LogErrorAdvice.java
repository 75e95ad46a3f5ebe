/*
 * Spring throws-advice that turns exceptions from advised methods into ErrorLog records sent to
 * log4j at a level chosen by a type code. Each afterThrowing overload prints the stack trace to
 * stdout, builds the function name from the target class and method, looks up the user-facing
 * message for the error code through the injected message handler, and logs code, message and
 * stack text. An AppException is logged and left to propagate as is; runtime and data-access
 * exceptions are converted to AppException, logged, and the converted exception is thrown in place
 * of the original.
 */
package gov.calridor.framework.log;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.ExceptionFormatter;
import gov.calridor.framework.message.IMessageHandler;
import gov.calridor.framework.message.Message;
import gov.calridor.framework.util.DBUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.aop.ThrowsAdvice;
import org.springframework.dao.DataAccessException;

/**
 * 日志错误记录的Advisor
 * 
 */

public class LogErrorAdvice implements ThrowsAdvice
{

    /**
     * Records are sent under the LogHelper category, so the appender setup for that category
     * decides where they go.
     */
    private Logger logger = Logger.getLogger(LogHelper.class);

    /**
     * Must be injected before any exception arrives, since getMessage calls it directly.
     */
    private IMessageHandler messageHandler;

    public LogErrorAdvice()
    {
    }

    public void setLogHelper(LogHelper logHelper)
    {
    }

    public void setMessageHandler(IMessageHandler messageHandler)
    {
        this.messageHandler = messageHandler;
    }

    /**
     * 在异常抛出后执行
     * 
     * @param m
     *            被调用的方法
     * @param args
     *            被调用的方法对应的参数列表
     * @param target
     *            调用的方法的目标对象
     * @throws gov.calridor.fasp.AppException
     *             产生的异常对象类信息
     */

    public void afterThrowing(Method m, Object[] args, Object target,
            AppException ae) throws AppException
    {
        // The exception's own error type is passed as the level code, so a type outside I, W and E
        // is logged at fatal; the original AppException then propagates unchanged.
        printStackTrace(ae);
        log(getFunction(target, m), ae.getCode(), getMessage(ae),
                getSystemMessage(ae), ae.getErrortype());
    }

    /**
     * 在抛出该异常后执行
     * 
     * @param m
     *            被调用的方法
     * @param args
     *            被调用的方法对应的参数列表
     * @param target
     *            调用的方法的目标对象
     * @throws gov.calridor.fasp.AppException
     *             产生的异常对象类信息
     */

    public void afterThrowing(Method m, Object[] args, Object target,
            RuntimeException re) throws AppException
    {
        printStackTrace(re);
        // Wraps the runtime exception under code "0" with its message; the stack text logged is
        // the original's, not the wrapper's.
        AppException ae = new AppException("0", re.getMessage());
        log(getFunction(target, m), ae.getCode(), getMessage(ae),
                new ExceptionFormatter(re).getStackMessage(), "E");
        // Throwing here replaces the runtime exception with the AppException for the caller.
        throw ae;
    }

    /**
     * 在抛出该异常后执行
     * 
     * @param m
     *            被调用的方法
     * @param args
     *            被调用的方法对应的参数列表
     * @param target
     *            调用的方法的目标对象
     * @throws gov.calridor.fasp.AppException
     *             产生的异常对象类信息
     */

    public void afterThrowing(Method m, Object[] args, Object target,
            DataAccessException dae) throws AppException
    {
        printStackTrace(dae);
        // Mapping to an AppException code is left to DBUtil; the stack text logged is that of the
        // converted exception.
        AppException ae = DBUtil.convertException(dae);
        log(getFunction(target, m), ae.getCode(), getMessage(ae),
                getSystemMessage(ae), "E");
        throw ae;
    }

    /**
     * 对捕获的异常信息进行封装，并写入日志
     * 
     * @param function
     *            产生这个异常时的方法名
     * @param code
     *            捕获的异常编码
     * @param message
     *            异常描述信息
     * @param systemMessage
     *            系统日志输出
     * @param type
     *            日志类型（ I-INFO型日志，W-WARNING型日志，E-ERROR型日志）
     */
    public void log(String function, String code, String message,
            String systemMessage, String type)
    {
        long currentTime = System.currentTimeMillis();
        ErrorLog logMessage = new ErrorLog();
        logMessage.setUsername(getUser());
        logMessage.setFunctionname(function);
        logMessage.setCode(code);
        logMessage.setMessage(message);
        logMessage.setSystemmessage(systemMessage);
        Date date = new Date(currentTime);
        // Created per call; a shared SimpleDateFormat is not thread-safe, and the pattern gives
        // second precision in the JVM's default zone.
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = simpledate.format(date);
        // No remote ip is set, so the record's toString ends after the time.
        logMessage.setDatetime(dateStr);
        // type is matched case-sensitively and must not be null, or equals throws
        // NullPointerException; e.g. "e" falls through to the fatal branch.
        if (type.equals("I"))
        {
            logger.info(logMessage);
        }
        else if (type.equals("W"))
        {
            logger.warn(logMessage);
        }
        else if (type.equals("E"))
        {
            logger.error(logMessage);
        }
        else
        {
            // Unknown codes still reach log4j, at fatal level, after a console notice.
            System.out.println("日志的代码取值错误，没有遵照规定的编码规则。");
            logger.fatal(logMessage);
        }
    }

    /**
     * 得到当前登录用户名
     * 
     * @return 当前登录用户名
     */

    private String getUser()
    {
        // Appending "" turns the user id into a string whatever its type; a null current user
        // would throw NullPointerException here.
        return new StringBuffer().append(
                SecureUtil.getCurrentUser().getUserid()).append("").toString();
    }

    /**
     * 得到异常发生的功能
     * 
     * @param target
     *            调用的方法的目标对象
     * @param m
     *            被调用的方法
     * @return 异常发生的功能
     */

    private String getFunction(Object target, Method m)
    {
        StringBuffer sb = new StringBuffer();
        // A target of class a.b.OrderService with method save gives "a.b.OrderService.save".
        sb.append(target.getClass().getName());
        sb.append(".");
        sb.append(m.getName());
        return sb.toString();
    }

    /**
     * 得到捕获异常的描述信息，可由其它信息组合而成
     * 
     * @param ae
     *            捕获的异常
     * @return 捕获的异常的描述信息
     */

    private String getMessage(AppException ae)
    {
        // Falls back to a fixed unknown-error text when no message is defined for the code.
        Message message = messageHandler.getMessage(ae.getCode());
        if (message != null) return message.getMessage();
        return "未知异常: 未定义该异常";
    }

    /**
     * 得到系统日志的信息
     * 
     * @param ae
     *            捕获的异常
     * @return 系统日志输出信息
     */

    private String getSystemMessage(AppException ae)
    {
        ExceptionFormatter ef = new ExceptionFormatter(ae);
        return ef.getStackMessage();
    }

    //	对系统异常进行打印输出
    private void printStackTrace(Exception e)
    {
        // Brackets the trace with start and end markers on stdout; this console output is separate
        // from the log4j record.
        System.out
                .println("错误调试信息开始>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        e.printStackTrace();
        System.out
                .println("错误调试信息结束<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }

}
