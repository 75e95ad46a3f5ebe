/*
 * Defines an application exception that carries an optional result object alongside its error
 * data. Every constructor passes its arguments unchanged to the matching AppException constructor,
 * except two that set or alter the system message. The catcher reads the attached result through
 * getReturnValue.
 */
package gov.calridor.fasp;

import java.util.HashMap;

/**
 * 非服务回滚异常，可携带返回值。
 */
public class NoRollbackException extends AppException {

    private static final long serialVersionUID = -8541828512487065593L;

    /**
     * Set only through setReturnValue, never by a constructor, so it stays null unless the thrower
     * attaches a result.
     */
    private Object returnValue;

    public NoRollbackException() {
        super();
    }

    public NoRollbackException(String key, String customMsg, String systemMsg){
        super(key, customMsg, systemMsg);
    }

    public NoRollbackException(String key) {
        super(key);
    }

    public NoRollbackException(String key, String customMsg, String systemMsg,String type) {
        super(key, customMsg, systemMsg,type);
    }
    public NoRollbackException(String key, String customMsg) {
        // Passes null as the system message to the three-string constructor.
        super(key, customMsg,null);
    }
    public NoRollbackException(String key, Exception ex, String type) {
       super(key, ex, type);
    }

    public NoRollbackException(String key, HashMap errorInfo, String type) {
        super(key, errorInfo, type);
    }

    public NoRollbackException(String key, HashMap errorInfo) {
        super(key, errorInfo);
    }

    public NoRollbackException(String key, HashMap errorInfo, Exception ex, String type) {
        super(key, errorInfo, ex, type);
    }

    public NoRollbackException(String key, HashMap errorInfo, Exception ex) {
        super(key, errorInfo, ex);
    }

    public NoRollbackException(String key, String[] customMsg, String[] systemMsg) {
        super(key, customMsg, systemMsg);
    }

    // 系统消息后追加异常消息
    public NoRollbackException(String key, String customMsg, String systemMsg, Exception ex) {
        // The exception text is joined to systemMsg directly, with no separator.
        super(key, customMsg, systemMsg + ex.getMessage());
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }



}
