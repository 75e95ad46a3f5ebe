/*
 * Computes and checks a Base64-encoded SHA-1 digest over a record's values, either a list of
 * column values or a bean's number and string properties. A stored code can then be compared with
 * one recomputed from the current values. Both make methods concatenate the values into one string
 * and digest it with the single MessageDigest held by the instance. The verify methods recompute
 * the code and compare the two strings.
 */
package gov.calridor.fasp.sec.util;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.Base64;

public class DBAvertJuggle {
    private static final Log log = LogFactory.getLog(DBAvertJuggle.class);
    /**
     * Created once per instance, and digest() resets it after each code, so one call does not
     * carry state into the next. It stays null, with only a log entry, when SHA-1 is not
     * available.
     */
    private MessageDigest messageDigest;

    public DBAvertJuggle() {
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            log.error(e.getMessage());
        }
    }

    public String makeAvertJuggleCode(List columns) {
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<columns.size();i++)
            sb.append(columns.get(i));
        // Values are joined with no separator, so ['ab','c'] and ['a','bc'] give the same code.
        // getBytes uses the platform default charset.
        messageDigest.update(sb.toString().getBytes());
        return Base64.getEncoder().encodeToString(messageDigest.digest());
    }

    // 只有数值和字符串类型的属性参与摘要计算
    public String makeAvertJuggleCode(Object bean) {
        try {
            // Only fields declared on the bean's own class are read, each through its property
            // getter via PropertyUtils, in the order reflection returns them. A field with no
            // readable property throws, and the method then logs the error and returns null.
            Field[] fields=bean.getClass().getDeclaredFields();
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<fields.length;i++){
                Object obj=PropertyUtils.getProperty(bean,fields[i].getName());
                if(obj!=null && verfyClass(obj)) sb.append(obj);
            }
            log.debug(sb.toString());
            messageDigest.update(sb.toString().getBytes());
            return Base64.getEncoder().encodeToString(messageDigest.digest());
        } catch (Exception ex) {
            log.error(ex.getMessage());
        }
        return null;
    }

    public boolean verifyAvertJuggleCode(List columns, String code) {
        String newCode = makeAvertJuggleCode(columns);
        // Compares the Base64 strings, and a null code gives false.
        return newCode.equals(code);
    }

    public boolean verifyAvertJuggleCode(Object bean, String code) {
        String newCode = makeAvertJuggleCode(bean);
        // Any failure while computing the new code yields null, which counts as a mismatch.
        return newCode != null && newCode.equals(code);
    }

    private boolean verfyClass(Object obj){
        if(obj instanceof Number ||  obj instanceof String) return true;
        return false;
    }

}
