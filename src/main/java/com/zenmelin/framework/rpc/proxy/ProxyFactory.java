/*
 * Turns interfaces into remote stubs and emits JavaScript for browser use. create(uri, clazz)
 * records the class as rpcClass and wraps a ProxyImp for the URL in a JDK dynamic proxy. ProxyImp
 * reads rpcClass back from this factory on every call, so all proxies from one factory share it,
 * and a later create with another class changes the class that later calls send.
 * createJavaScriptObject renders a class's no-argument getters as a JavaScript constructor.
 * createJavaScriptClient renders an object literal with one function per listed method, plus
 * invoke and gb2utf8 helpers that post to the URL.
 */
package com.zenmelin.framework.rpc.proxy;

import com.zenmelin.framework.rpc.service.RPCRequest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProxyFactory {
    /**
     * Class sent in each request by proxies made here; it stays null until create(uri, clazz) sets
     * it.
     */
    private Class rpcClass = null;

    public ProxyFactory() {
    }

    public Class getRpcClass() {
        return rpcClass;
    }

    public void setRpcClass(Class rpcClass) {
        this.rpcClass = rpcClass;
    }

    public void setTimeout(int timeout) {

    }

    public int getTimeout() {
        return 0;
    }

    public Object create(String uri) {
        return null;
    }

    public Object create(String uri, Class clazz) throws MalformedURLException {
        // rpcClass is set before the URL is parsed, so a malformed uri still leaves it changed.
        this.setRpcClass(clazz);
        ProxyImp handler = new ProxyImp(new URL(uri), this);
        // The proxy implements only clazz and is defined in clazz's class loader.
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, handler);
    }

    public String createJavaScriptObject(Class clazz) {
        if (clazz == null) return null;
        String classname = clazz.getName();
        // The members follow the order of getMethods, which has no fixed order.
        StringBuffer sb = new StringBuffer("function ");
        // Takes the simple name by cutting at the last dot, so a.b.Foo gives Foo; a nested class
        // keeps its Outer$Inner form.
        sb.append(classname.indexOf('.') >= 0 ? classname.substring(classname.lastIndexOf('.') + 1) : classname);
        sb.append("(){\n");
        Method[] methods = clazz.getMethods();
        Method method = null;
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            //假如是object类的方法则不生成
            if (method.getDeclaringClass() == (cachedObjectClass != null ? cachedObjectClass : (cachedObjectClass = classForName("java.lang.Object")))) {
                continue;
            }
            //假如方法有参数则不生成
            if (method.getParameterTypes().length > 0) {
                continue;
            }
            // Only names starting with get count, so isX boolean accessors are left out.
            if (method.getName().startsWith("get")) {
                String name = method.getName().substring(3);
                // getUserName gives userName: the get prefix is dropped and the next letter
                // lower-cased.
                name = name.substring(0, 1).toLowerCase() + name.substring(1);
                Class returntype = method.getReturnType();
                // True when a List can be assigned to the return type, that is, List itself or a
                // supertype such as Collection or Object. Such a getter becomes an array plus an
                // appendX function that stores its argument at index length.
                if (returntype.isAssignableFrom(cachedListClass != null ? cachedListClass : (cachedListClass = classForName("java.util.List")))) {
                    sb.append("\tthis.").append(name).append(" = new Array();\n");
                    sb.append("\tthis.append").append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).append(" = function(").append(name).append("){this.").append(name)
                            .append("[this.").append(name).append(".length] = ").append(name).append("};\n");
                } else {
                    sb.append("\tthis.").append(name).append(";\n");
                }
            }
        }
        // Drops the trailing ";\n" of the last member, if there is one.
        if (sb.toString().endsWith(";\n")) sb.setLength(sb.length() - 2);
        // A class with no matching getters yields the constructor header followed directly by the
        // closing brace.
        sb.append("}");
        return sb.toString();
    }

    /**
     * jpcMap maps each method name to sample arguments. A Class element stands for its own
     * parameter type, any other element for its runtime class, and a null array means no
     * arguments.
     */
    public String createJavaScriptClient(String url, Map jpcMap, Class clazz) throws IOException, RuntimeException, NoSuchMethodException {
        String classname = clazz.getName();
        StringBuffer sb = new StringBuffer("var ");
        sb.append(classname.indexOf('.') >= 0 ? classname.substring(classname.lastIndexOf('.') + 1) : classname)
                .append(" = {\n");
        sb.append("\turl:\"").append(url).append("\",\n");

        // Method entries appear in the map's iteration order; each ends with a comma because the
        // invoke entry always follows.
        Iterator iterator = jpcMap.keySet().iterator();
        while (iterator.hasNext()) {
            String methodname = (String) iterator.next();
            Object[] args = (Object[]) jpcMap.get(methodname);
            if (args == null) args = new Object[0];

            Class[] paramsClass = new Class[args.length];
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof Class) {
                    paramsClass[i] = (Class) args[i];
                } else {
                    paramsClass[i] = args[i].getClass();
                }
            }

            // getMethod needs exact parameter types, so a String sample never matches a method
            // declared with an Object parameter, and the call throws NoSuchMethodException.
            Method method = clazz.getMethod(methodname, paramsClass);
            // The request is built only so that its method and parameter types can be rendered
            // into the generated text.
            RPCRequest request = new RPCRequest();
            request.setClass(clazz);
            request.setMethod(method);
            request.setParam(args);
            sb.append("\t").append(methodname).append(":function(");

            for (int i = 0; i < args.length; i++) {
                // JavaScript parameter names are the argument's simple class name followed by its
                // position, so a Class element at position 0 yields "Class0".
                String argtype = args[i].getClass().getName();
                sb.append(argtype.indexOf('.') >= 0 ? argtype.substring(argtype.lastIndexOf('.') + 1) : argtype).append(i).append(",");
            }
            sb.append("callback,callerror){\n");
            sb.append("\t\tvar arrobj = new Array();\n");
            for (int i = 0; i < args.length; i++) {
                String argtype = args[i].getClass().getName();
                sb.append("\t\tarrobj[").append(i).append("] = ").append(argtype.indexOf('.') >= 0 ? argtype.substring(argtype.lastIndexOf('.') + 1) : argtype).append(i).append(";\n");
            }
            // The posted body is a brace-wrapped text naming the class, method and paramtypes by
            // their string forms, followed by the arguments serialized with an Object.toJSON
            // function that the page must provide.
            sb.append("\t\tvar json = '{class:").append(clazz.getName()).append(",method:").append(request.getMethod()).append(",paramtypes:").append(request.getParamType()).append(",params:';\n");
            sb.append("\t\tjson += Object.toJSON(arrobj);\n");
            sb.append("\t\tjson += '}';\n");
            sb.append("\t\tthis.invoke(json,callback,callerror);\n");
            sb.append("\t},\n");
        }
        // invoke tries XMLHttpRequest and falls back to the listed ActiveX ids. It sends an
        // asynchronous form-encoded POST to this.url, and at readyState 4 passes the converted
        // responseBody to callback for status 200 and to callerror otherwise.
        sb.append("\tinvoke:function(poststr,callback,callerror){var xmlHttp;var self=this;var msxml_progid=['MSXML2.XMLHTTP.3.0','MSXML2.XMLHTTP','Microsoft.XMLHTTP'];try{xmlHttp=new XMLHttpRequest();}catch(e){for(var i=0;i<msxml_progid.length;++i){try{xmlHttp=new ActiveXObject(msxml_progid[i]);break;}catch(e){}}}if(xmlHttp){xmlHttp.onreadystatechange=function(){if(xmlHttp.readyState==4){if(xmlHttp.status==200){if(callback){callback(self.gb2utf8(xmlHttp.responseBody))};}else{if(callerror){callerror(self.gb2utf8(xmlHttp.responseBody))};}}};xmlHttp.open(\"POST\",this.url,true);xmlHttp.setRequestHeader(\"Content-Type\",\"application/x-www-form-urlencoded\");xmlHttp.send(poststr);}},\n");
        // gb2utf8 converts the response through execScript with VBScript, so it works only in a
        // browser that provides both; as the last member it carries no trailing comma.
        sb.append("\tgb2utf8:function(data){var glbEncode=[];gb2utf8_data=data;execScript(\"gb2utf8_data = MidB(gb2utf8_data, 1)\",\"VBScript\");var t=escape(gb2utf8_data).replace(/%u/g,\"\").replace(/(.{2})(.{2})/g,\"%$2%$1\").replace(/%([A-Z].)%(.{2})/g,\"@$1$2\");t=t.split(\"@\");var i=0,j=t.length,k;while(++i<j){k=t[i].substring(0,4);if(!glbEncode[k]){gb2utf8_char=eval(\"0x\"+k);execScript(\"gb2utf8_char = Chr(gb2utf8_char)\",\"VBScript\");glbEncode[k]=escape(gb2utf8_char).substring(1,6);}t[i]=glbEncode[k]+t[i].substring(4);}gb2utf8_data=gb2utf8_char=null;return unescape(t.join(\"%\"));}\n");

        sb.append("}");
        return sb.toString();
    }

    /**
     * Prints the client generated for DataViewManager with methods taking one and two String
     * arguments.
     */
    public static void main(String[] argvs) throws Exception, IllegalAccessException {
        ProxyFactory pf = new ProxyFactory();
        Map map = new HashMap();
        map.put("regDataView", new Object[]{""});
        map.put("queryDataSetByPage", new Object[]{"", ""});
        try {
            String str = pf.createJavaScriptClient("http://localhost:7001/exserver/jsonrpc", map, cachedDataViewManagerClass != null ? cachedDataViewManagerClass : (cachedDataViewManagerClass = classForName("com.zenmelin.framework.dataface.DataViewManager")));
            System.out.println(str);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Class objects resolved on first use through classForName and then reused.
     */
    static Class cachedObjectClass, cachedListClass, cachedDataViewManagerClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying its
     * message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
