/*
 * Reads typed values from the parameters of one HTTP request. Scalar readers call getParameter,
 * array readers call getParameterValues, and readObject, readMap and readJsonMap walk
 * getParameterMap. readObject fills a new bean through commons-beanutils from parameters named
 * "prefix.field". readJson hands the text of one parameter to JSONDeserializer, first registering
 * any per-path target classes. Depending on the method, a missing value becomes null, 0, false or
 * an empty array, while text that cannot be parsed throws.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

import gov.calridor.fasp.ifmis.datacommon.json.JSONDeserializer;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对HttpRequest获取参数的简单封装
 * 
 */
public class DefaultRequestReader implements IRequestReader {
    private static final Log log = LogFactory.getLog(DefaultRequestReader.class);
    public static final String DEFAULT_JSONREQ = "jsonreq";
    private HttpServletRequest request;
    
    /**
     * 
     * @param request
     *            HTTP请求对象
     */
    public DefaultRequestReader(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getReq() {
        return request;
    }
 
    /**
     * 读取字符串型参数
     * 
     * @param paramName
     *            参数名称
     * @return 参数值
     */
    public String readString(String paramName) {
        // Returns null for an absent parameter, unlike DefaultParamsReader, which returns "".
        return request.getParameter(paramName);
    }
    
    /**
     * 读取字符串型参数
     * 
     * @param paramName
     *            参数名称
     * @parm defalutVal 默认值
     * @return 参数值
     */
    public String readString(String paramName,String defalutVal) {
        // A parameter that is present but empty is returned as ""; only an absent parameter falls
        // back to the default.
        String value = request.getParameter(paramName);
        if(value!=null) return value;
        return defalutVal;
    }
    
    /**
     * 读取布尔型参数
     * 
     * @param paramName
     * @return
     */
    public boolean readBoolean(String paramName) {
        // "1", "true" and "on" give true, the last being what an HTML checkbox without a value
        // attribute submits; matching is case-sensitive.
        boolean b = false;
        String str = this.readString(paramName);
        if(str!=null&&(str.equals("1") || str.equals("true") || str.equals("on"))){
            b = true;
        }
        return b;
    }
    /**
     * 读取布尔型参数
     * 
     * @param paramName
     * @return
     */
    public Boolean readBooleanObj(String paramName) {
        // Three-state result: null when the parameter is absent, so callers can tell missing apart
        // from false.
        String str = this.readString(paramName);
        if(str!=null){
            if(str.equals("1")||str.equals("true")||str.equals("on")){
                return true;
            }else{
                return false;
            }
        }
        return null;
    }

    /**
     * Any element that is not integer text throws NumberFormatException.
     */
    public static int[] StrArray2IntArray(String[] strs) {
       
        int[] array = new int[strs.length];
        for(int i=0;i<strs.length;i++){
            array[i] = Integer.parseInt(strs[i]);
        }
        return array;
    }
    /**
     * 根据参数名称构造参数对象
     * 
     * @param paramName
     *            参数名前缀，参数访问规则为PREFIX.FIELD_NAME,一般为对象名称，null或空串时访问规则直接使用FIELD_NAME
     * @param beanClazz
     *            对象定义的类型
     * @return 构造的对象
     */
    public Object readObject(String paramName, Class beanClazz){
        // getBeanFieldMap supplies the field-to-String[] map, and a bean is created only when at
        // least one parameter matched, so no match returns null. For example, prefix "order" and
        // parameter "order.qty=5" set property "qty" to "5" through BeanUtils type conversion.
        // Only the first value of a repeated parameter is used. A property that fails to set is
        // logged and skipped, but a failure to create or describe the bean is rethrown as a
        // RuntimeException.
        Object bean = null;
        Map beanFieldMap = getBeanFieldMap(paramName);
        // 组装javabean对象
        try {
            if(!beanFieldMap.isEmpty()){
                bean = this.createBeanInstance(beanClazz);
                Map dMap = BeanUtils.describe(bean);
                Iterator iter = beanFieldMap.keySet().iterator();
                while (iter.hasNext()) {
                    String field = (String)iter.next();
                    // 当对象目标属性为只读或非法时将会抛出异常
                    if(dMap.containsKey(field)){
                    	String[] vals = (String[])beanFieldMap.get(field);
                        try{
                        	if(vals!=null && vals!=null && vals.length>0){
                        		BeanUtils.setProperty(bean, field, vals[0]);	
                        	}
                        }catch(Exception e){
                            log.debug("An error has occurred when fill property " + field 
                                    + " using request.getParameter(\"" + paramName + "." + field + "\") for " + beanClazz);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Wraps failures from createBeanInstance or describe, keeping the cause.
            throw new RuntimeException("Failed to build " + beanClazz + " from request parameters", e);
        } 
        return bean;
    }
    /**
     * 实例化bean对象
     * 
     * @param beanClazz
     * @return
     * @throws Exception 
     */
    protected Object createBeanInstance(Class beanClazz) throws Exception{
        // Overridable hook; Class.newInstance needs an accessible no-argument constructor.
        return beanClazz.newInstance();
    }
    /**
     * With a null or empty prefix, every parameter is copied under its full name. Otherwise only
     * keys starting with "prefix." are kept, and that start is stripped, so "order.qty" becomes
     * "qty"; a key that is exactly "prefix." is dropped. The values are the String[] arrays from
     * getParameterMap.
     */
    protected Map getBeanFieldMap(String paramName) {
        Map beanFieldMap = new HashMap();
        Map paramMap = this.getReq().getParameterMap();
        Iterator iter = paramMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if(paramName == null || paramName.equals("")){
                beanFieldMap.put(key, paramMap.get(key));
            }else if(key.startsWith(paramName + ".")) {
                String field = key.substring((paramName + ".").length());
                if(!field.equals("")){
                    beanFieldMap.put(field, paramMap.get(key));
                }
            }
        }
        return beanFieldMap;
    }
    public Date readDate(String paramName) {
        return this.readDate(paramName, "yyyyMMdd");
    }

    /**
     * An absent or empty parameter gives null; text that does not match the pattern is logged at
     * debug level and also gives null.
     */
    public Date readDate(String paramName, String pattern) {
        String strval = request.getParameter(paramName);
        Date d = null;
        if (strval != null && !strval.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            try {
                d = format.parse(strval);
            } catch (ParseException e) {
                log.debug("parse date using format " + pattern + " failed");
            }
        }
        return d;
    }
    /**
     * An absent or empty parameter gives 0.0; malformed text throws NumberFormatException.
     */
    public double readDouble(String paramName) {
        String strval = request.getParameter(paramName);
        double val = 0.0;
        if (strval != null && (!strval.equals(""))) {
            val = Double.parseDouble(strval);
        }
        return val;
    }
    public float readFloat(String paramName) {
        String strval = request.getParameter(paramName);
        float val = (float) 0.0;
        if (strval != null && (!strval.equals(""))) {
            val = Float.parseFloat(strval);
        }
        return val;
    }
    public int readInt(String paramName) {
        String strval = request.getParameter(paramName);
        int val = 0;
        if (strval != null && (!strval.equals(""))) {
            val = Integer.parseInt(strval);
        }
        return val;
    }
    /**
     * The default is used only when the parameter is absent or empty, so an explicit "0" returns
     * 0.
     */
    public int readInt(String paramName, int defaultVal) {
        String strval = request.getParameter(paramName);
        int val = defaultVal;
        if (strval != null && (!strval.equals(""))) {
            val = Integer.parseInt(strval);
        }
        return val;
    }
    /**
     * Collects every value of a repeated parameter, so "id=1&id=2" gives {1,2}; an absent
     * parameter gives an empty array, not null.
     */
    public int[] readIntArray(String paramName) {
        String[] strval = request.getParameterValues(paramName);
        int[] val = {};
        if (strval != null) {
            val = new int[strval.length];
            for (int i = 0; i < strval.length; i++) {
                val[i] = Integer.parseInt(strval[i]);
            }
        }
        return val;
    }
    
    /**
     * The separator is a regular expression for String.split, so "|" must be passed as "\\|";
     * "1,2,3" with "," gives {1,2,3}, and an absent or empty value gives null.
     */
    public int[] readSplitIntArray(String paramName, String split){
        String str = this.readString(paramName);
        String[] strs = null;
        if(str == null || "".equals(str)) return null;
        strs = str.split(split);

        return this.StrArray2IntArray(strs);
    }
    
    public String[] readSplitStringArray(String paramName, String split){
        String str = this.readString(paramName);
        String[] strs = null;
        if(str == null || "".equals(str)) return null;
        strs = str.split(split);

        return strs;
    }
    
    public long readLong(String paramName) {
        String strval = request.getParameter(paramName);
        long val = 0;
        if (strval != null && (!strval.equals(""))) {
            val = Long.parseLong(strval);
        }
        return val;
    }
    /**
     * Same rules as readIntArray, parsed with Long.parseLong.
     */
    public long[] readLongArray(String paramName) {
        String[] strval = request.getParameterValues(paramName);
        long[] val = {};
        if (strval != null) {
            val = new long[strval.length];
            for (int i = 0; i < strval.length; i++) {
                val[i] = Long.parseLong(strval[i]);
            }
        }
        return val;
    }
    public InputStream readUploadFile(String paramName) {
        throw new UnsupportedOperationException();
    }
    
    public Object readJson(Class beanClass){
        return this.readJson(beanClass, null);
    }
    
    /**
     * Reads the JSON text from the parameter named by DEFAULT_JSONREQ.
     */
    public Object readJson(Class beanClass, Map pathMap) {
        return this.readJson(this.DEFAULT_JSONREQ, beanClass, pathMap);
    }

    /**
     * Each pathMap entry maps a JSON path to the class to build there, and is registered with
     * use() before deserialize. A missing parameter is logged at info level and returns null.
     */
    public Object readJson(String paramName, Class beanClass, Map pathMap) {
        String jsonStr = request.getParameter(paramName);
        if(jsonStr==null) {
            log.info("read json string from request.getParamter(" + paramName + ") failed!");
            return null;
        }
        JSONDeserializer jsonDeserializer = new JSONDeserializer();
        if(pathMap!=null){
            Iterator iter = pathMap.keySet().iterator();
            while(iter.hasNext()){
                String path = (String)iter.next();
                Class clazz = (Class)pathMap.get(path);
                jsonDeserializer.use(path, clazz);
            }
        }
        return jsonDeserializer.deserialize(jsonStr, beanClass);
    }
    
    /**
     * For each parameter whose name starts with prefix, the key is the text between the first "["
     * and "]", so "cond[area]=x" is stored under "area". A name with no brackets yields a null
     * key. All values of the parameter are concatenated with no separator, so "a" and "b" become
     * "ab".
     */
    @SuppressWarnings({ "unchecked", "static-access" })
	public Map readMap(String prefix){
    	Map map = new HashMap();
    	Map paraMap = request.getParameterMap();
        Iterator iter = paraMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry element = (Map.Entry) iter.next();
            String field = (String)element.getKey();
            if(field!=null&&!"".equals(field)){
            	if(field.startsWith(prefix)){
            		String key = StringUtils.substringBetween(field, "[", "]");
            		String[] value = (String[])element.getValue();
            		String valueStr = "";
            		for(int i = 0 ; i < value.length; i++){
            			valueStr = valueStr + value[i];
            		}
            		map.put(key, valueStr);
            	}
            }
        }
		return map;
    }
    /**
     * Same filtering and value concatenation as readMap, but the full parameter name is kept as
     * the key.
     */
    @SuppressWarnings("unchecked")
	public Map readJsonMap(String prefix){
    	Map map = new HashMap();
    	Map paraMap = request.getParameterMap();
        Iterator iter = paraMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry element = (Map.Entry) iter.next();
            String field = (String)element.getKey();
            if(field!=null&&!"".equals(field)){
            	if(field.startsWith(prefix)){
            		String[] value = (String[])element.getValue();
            		String valueStr = "";
            		for(int i = 0 ; i < value.length; i++){
            			valueStr = valueStr + value[i];
            		}
            		map.put(field, valueStr);
            	}
                
            }
        }
		return map;
    }
}
