/*
 * Unchecked error raised while tokenizing, serializing or binding JSON; the second constructor
 * keeps the underlying cause.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

/**
 * JSON解析或绑定时的异常
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
