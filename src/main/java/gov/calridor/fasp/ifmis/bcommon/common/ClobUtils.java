/*
 * Unwraps a CLOB that arrives wrapped by WebLogic's JDBC layer into the Oracle driver's own
 * oracle.sql.CLOB. Any other object passes through unchanged.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import java.lang.reflect.Method;

import oracle.sql.CLOB;

public class ClobUtils {
    public static Object ChangeClob(Object in){
        try {
            if ("oracle.sql.CLOB".equals(in.getClass().getName())) {
                CLOB clob = (CLOB) in;
                return clob;
            } else if ("weblogic.jdbc.wrapper.Clob_oracle_sql_CLOB".equals(in.getClass().getName())) {
                // 取出WebLogic包装的原生Oracle CLOB
                Method method = in.getClass().getMethod("getVendorObj");
                // Passing null to invoke calls getVendorObj with no arguments. Any failure,
                // including a null input, is caught below and the input is returned as is.
                CLOB clob = (CLOB)method.invoke(in, null);
                return clob;
            }else {                
                return in;
            }
        } catch (Exception e) {
            return in;
        }
    }
}
