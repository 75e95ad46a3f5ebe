/*
 * Serialises registered lists of beans to an XML string. Under a "tables" root, it writes one
 * "table" element per non-empty list, named after the class of the list's first element, one
 * "record" per element, and one "column" per declared field that has a getter. Getter values are
 * read by reflection: Dates are formatted, other values go through String.valueOf, and null values
 * leave the column empty. Lists accumulate through add and remove, and each export builds a new
 * document.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ExportXmlProcesser {
    private List tableList = new ArrayList();
    /**
     * exportConfigXML starts a new document on each call.
     */
    private Document document = DocumentHelper.createDocument();
    public ExportXmlProcesser() {
    }

    public void add(List object){
        tableList.add(object);
    }

    public void remove(List object){
        // List.remove uses equals, so the first list equal to the argument is removed.
        tableList.remove(object);
    }


    /**
     * 根据传入的table对象组信息导出xml
     * @throws AppException
     * @return
     */
    public String exportConfigXML() throws AppException{
        LogHelper.log("ca", "导出用户角色权限配置信息");
        // A new document is created on every call, so repeated exports do not accumulate elements.
        document = DocumentHelper.createDocument();
        Element root = document.addElement("tables");
        Iterator it = tableList.iterator();
        while(it.hasNext()){
            List list = (List) it.next();
            buildXmlByList(list, root);
        }

        return document.asXML();
    }

    private void buildXmlByList(List list, Element root) throws AppException{
        if(list==null || list.size()<=0){
            return;
        }
        Element table = root.addElement("table");
        // The name comes from the first element only. Each record still reads its own object's
        // class.
        table.addAttribute("name", list.get(0).getClass().getName());
        Iterator it = list.iterator();
        while(it.hasNext()){
            Object object = it.next();
            buildXmlByClass(object, table);
        }

    }

    private void buildXmlByClass(Object object, Element table) throws AppException{
        Element record = table.addElement("record");
        Class objectClass = object.getClass();
        // Only fields declared on the class itself are exported; inherited fields are not.
        Field[] fields = objectClass.getDeclaredFields();
        for(int i=0;i<fields.length;i++){
            String fieldName = fields[i].getName();
            int mod = fields[i].getModifiers();
            Class type = fields[i].getType();
            if("serialVersionUID".equals(fieldName)){
                continue;
            }
            // Skips only fields whose modifiers print exactly as "public static final", so other
            // constants still need a getter.
            if("public static final".equals(Modifier.toString(mod))){
                continue;
            }
            // Skips only fields declared exactly as java.util.Set. A field typed as, for example,
            // HashSet is still exported.
            if(Set.class.getName().equals(type.getName())){
                continue;
            }
            StringBuffer methodName = new StringBuffer();
            // The prefix is "is" only for primitive boolean. A boolean field "active" uses
            // isActive, while a Boolean wrapper field uses getActive.
            if("boolean".equals(type.getName())){
                methodName.append("is");
            }else{
                methodName.append("get");
            }
            methodName.append(fieldName.substring(0, 1).toUpperCase());
            methodName.append(fieldName.substring(1, fieldName.length()));
            try {
                // A missing getter throws NoSuchMethodException, which aborts the whole export as
                // an AppException.
                Method method = objectClass.getMethod(methodName.toString(), null);
                Element column = record.addElement("column");
                column.addAttribute("name", fieldName);
                // The getter is invoked again to write the text. A null result leaves a column
                // with a name but no text.
                if(method.invoke(object, null)!=null){
                    if(Date.class == method.getReturnType()){
                        column.addText(DateUtil.format((Date)method.invoke(object, null), "yyyy-MM-dd HH:mm:ss"));
                    }else{
                        column.addText(String.valueOf(method.invoke(object, null)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException("0", "系统错误，请联系管理员！");
            }
        }
    }

}
