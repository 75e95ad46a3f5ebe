/*
 * Console-plus-log4j logging with a timestamp prefix, and byte-length padding of strings for
 * fixed-width fields in a given charset.
 */
package gov.calridor.fasp.ifmis.ex.bank.util;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * 
 * 常用工具类
 */
public class XJCardUtil {

    /**
     * 日志记录方式
     */
    private static Logger logger = Logger.getLogger(XJCardUtil.class);

    /**
     * 时间格式化
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 打印日志
     * 
     * @param msg
     *            日志信息
     */
    public static void printLog(String msg) {
        // Delegates with no exception, so the message goes out at info level.
        printLog(msg, null);
    }

    /**
     * 打印日志，控制台输出带时间前缀
     * 
     * @param msg 日志信息 
     * 
     * @param e 异常
     */
    public static synchronized void printLog(String msg, Throwable e) {
        // Synchronized because the shared SimpleDateFormat is not thread-safe; the error branch
        // records only the exception message, not the stack trace.
        if (e == null) {
            logger.info(msg);
            System.out.println(new StringBuffer().append("[").append(
                            df.format(new GregorianCalendar().getTime()))
                    .append("]").append(msg).toString());
        } else {
            logger.error(new StringBuffer().append(msg).append(":").append(
                    e.getMessage()).toString());
            System.out.println(new StringBuffer().append("[").append(
                            df.format(new GregorianCalendar().getTime()))
                    .append("]").append(msg).append("；出现的异常：").
                    append(e.getMessage()).toString());
        }
    }

    /**
     * 得到指定字节长度的字符串，不足则补指定字符
     * 
     * @param src 源字符串
     * @param len 指定的字节长度
     * @param blankLeft 是否在左边补位
     * @param xchar 补位字符
     * @param charset 字符集
     * 
     * @return 补位之后的字符串
     * 
     * @throws UnsupportedEncodingException 异常
     */
    public static String getFormatStr(String src, int len, boolean blankLeft,
            String xchar, String charset) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        // Pads by byte count, not character count: in GBK "公" is 2 bytes, so len 4 adds two pads.
        // A source already at or over len is returned unpadded and untruncated, and a
        // multi-character xchar overshoots len.
        for (int i = 0; i < len - src.getBytes(charset).length; i++) {
            sb.append(xchar);
        }

        // E.g. src "AB", len 5, xchar "0": left padding gives "000AB", right padding gives
        // "AB000".
        return blankLeft ? new StringBuffer().append(sb.toString()).append(src).toString()
                : new StringBuffer().append(src).append(sb.toString()).toString();
    }
}
