/*
 * Reads typed parameter values from a caller-supplied Map, turning each stored object into text
 * with toString() and then parsing it. A missing key gives "", 0, false or null, depending on the
 * reader. The request field is only stored and returned through setReq and getReq; none of the
 * readers here consult it.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对java.util.Map获取参数的封装
 * 
 */

public class DefaultParamsReader implements IRequestReader {
    private static final Log log = LogFactory.getLog(DefaultParamsReader.class);
    /**
     * The only constructor overwrites this initial map with the caller's Map reference, so every
     * reader consults the caller's map and sees later changes to it.
     */
    private Map params = new HashMap();
    private HttpServletRequest request;
    
    public DefaultParamsReader(Map params){
        this.params = params;
    }
    
    public HttpServletRequest getReq() {
        return request;
    }
    public void setReq(HttpServletRequest request) {
        this.request = request;
    }
    
    /**
     * An absent key gives "" rather than null, and a non-String value is rendered by toString(),
     * so an Integer 5 comes back as "5".
     */
    public String readString(String paramName) {
        return (this.params.get(paramName)==null?"":this.params.get(paramName).toString());
    }
    
    public String readString(String paramName, String defaultVal){
        return (this.params.get(paramName)==null?defaultVal:this.params.get(paramName).toString());
    }
    /**
     * Only an absent key gives 0; a present value such as "" or "1.5" throws NumberFormatException
     * from Integer.parseInt.
     */
    public int readInt(String paramName) {
        return this.params.get(paramName)==null?0:Integer.parseInt(this.params.get(paramName).toString());
    }
    
    /**
     * The default applies whenever the parsed result is 0, so a stored "0" also yields the
     * default.
     */
    public int readInt(String paramName, int defalut) {
        int res = this.readInt(paramName);
        return res==0?defalut:res;
    }

    /**
     * Splits a comma-joined value, so "3,7,10" gives {3,7,10}; an absent or empty value gives
     * null, and items are not trimmed, so "3, 7" throws on " 7".
     */
    public int[] readIntArray(String paramName) {
        String param = this.readString(paramName);
        if(param == null || "".equals(param)) return null;
        String[] params = param.split(",");
        int[] array = new int[params.length];
        for(int i = 0; i < params.length; i++){
            array[i] = Integer.parseInt(params[i]);
        }

        return array;
    }

    public long readLong(String paramName) {
        return this.params.get(paramName)==null?0:Long.parseLong(this.params.get(paramName).toString());
    }


    public long[] readLongArray(String paramName) {
        return null;
    }
    
    public Object readObject(String paramName, Class beanClazz) {
        return null;
    }
    
    public Map readMap(String prefix) {
        return null;
    }
    
    /**
     * Only the exact, case-sensitive texts "1" and "true" give true; "TRUE", "on" or an absent key
     * give false.
     */
    public boolean readBoolean(String paramName) {
        boolean res = false;
        String str =  this.readString(paramName);
        if("".equals(str)) return res;
        if("1".equals(str)||"true".equals(str)){
            res = true;
        }
        return res;
    }
    /**
     * An absent or empty value gives null; a value that does not match the pattern is only logged
     * at debug level, and null is returned.
     */
    public Date readDate(String paramName, String pattern) {
        Date date = null;
        String res = this.readString(paramName);
        if(!res.equals("")){
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            try{
                date = format.parse(res);
            }catch(ParseException e){
                log.debug("parse date using format " + pattern + " failed");
            }
        }
        return date;
    }
    public double readDouble(String paramName) {
        return this.params.get(paramName)==null?0:Double.parseDouble(this.params.get(paramName).toString());
    }
    public float readFloat(String paramName) {
        return this.params.get(paramName)==null?(float)0:Float.parseFloat(this.params.get(paramName).toString());
    }
    public Object readJson(Class beanClazz, Map pathMap) {
        return null;
    }
    public Object readJson(Class beanClazz) {
        return null;
    }
    public InputStream readUploadFile(String paramName) {
        return null;
    }

    /**
     * Uses an eight-digit year-month-day pattern with no separators.
     */
    public Date readDate(String paramName) {
        return  this.readDate(paramName, "yyyyMMdd");
    }
}
