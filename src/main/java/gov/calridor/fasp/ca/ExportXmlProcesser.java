/*
 * Turns lists of getter-style objects into one XML string by reflection. Callers queue lists with
 * add. exportConfigXML then starts a fresh document with a tables root and writes one table
 * element for each non-empty list, named after the class of its first item. Under it goes one
 * record per object, with a column for each declared field, read through that field's getter. Null
 * or empty lists add nothing.
 */
package gov.calridor.fasp.ca;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ExportXmlProcesser {
	private List tableList = new ArrayList();
	private Document document = DocumentHelper.createDocument();

	public void add(List object) {
		tableList.add(object);
	}

	public void remove(List object) {
		tableList.remove(object);
	}

	public String exportConfigXML() {		
		LogHelper.log("ca", "导出用户角色权限配置信息");
		// Rebuilt on each call so an export starts from an empty document rather than the one left
		// by the previous export.
		document = DocumentHelper.createDocument();
		Element root = document.addElement("tables");
		Iterator it = tableList.iterator();
		while (it.hasNext()) {
			List list = (List) it.next();
			buildXmlByList(list, root);
		}
		return document.asXML();
	}

	private void buildXmlByList(List list, Element root) {
		if (list != null && list.size() > 0) {
			Element table = root.addElement("table");
			table.addAttribute("name", list.get(0).getClass().getName());
			Iterator it = list.iterator();
			while (it.hasNext()) {
				buildXmlByClass(it.next(), table);
			}
		}
	}

	private void buildXmlByClass(Object object, Element table) {
		Element record = table.addElement("record");
		Class objectClass = object.getClass();
		// getDeclaredFields returns only the object's own class fields, so fields inherited from a
		// superclass such as CommonDTO get no column.
		Field[] fields = objectClass.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			String fieldName = fields[i].getName();	
			int mod = fields[i].getModifiers();	
			Class type = fields[i].getType();
			// 跳过序列化号和常量
			if(fieldName.equals("serialVersionUID")|| "public static final".equals(Modifier.toString(mod))){
				continue;
			}
			StringBuffer methodName = new StringBuffer();
			// Only primitive boolean uses the is prefix; for example, a Byte field deploytag is
			// read through getDeploytag.
			if("boolean".equals(type.getName())){
				methodName.append("is");
			}else{
				methodName.append("get");
			}
			methodName.append(fieldName.substring(0, 1).toUpperCase());
			methodName.append(fieldName.substring(1, fieldName.length()));
			try {				
				Method method = objectClass.getMethod(methodName.toString(), null);				
				// The column is added before the null check, so a getter returning null leaves an
				// empty column element. A field with no public getter throws at getMethod, and
				// nothing is added for it.
				Element column = record.addElement("column");
				column.addAttribute("name", fieldName);
				if(method.invoke(object, null)==null){
					continue;
				}
				if (Date.class == method.getReturnType()) {
					column.addText(DateUtil.format((Date) method.invoke(object,
							null), "yyyy-MM-dd HH:mm:ss"));
				} else {
					column.addText(String.valueOf(method.invoke(object, null)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
