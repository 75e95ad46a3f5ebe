/*
 * Rebuilds objects from the table/record/column XML that ExportXmlProcesser writes. Each table
 * names a class, each record becomes a new instance, and each non-empty column is parsed by its
 * field's type and passed to the setter named after the field. Objects from every table are
 * appended in document order to objectList, which getImportObjectList exposes and no call clears,
 * so repeated imports on one instance accumulate. Each caught exception is printed and rethrown as
 * the same AppException.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * @module gov.calridor.framework.util
 * 
 */
public class ImportXmlProcesser
{

	private List objectList = new ArrayList();

	/**
	 * Takes boxed bytes; every element must be non-null, since byteValue is called on each.
	 */
	public void importConfigXML(Byte[] xml) throws AppException
	{
		try
		{

			byte[] xmlByte = new byte[xml.length];
			for (int i = 0; i < xml.length; i++)
			{
				xmlByte[i] = xml[i].byteValue();
			}
			// The bytes are decoded with the platform default charset before parsing.
			String xmlStr = new String(xmlByte);
			SAXReader reader = new SAXReader();
			// no external entities or DTDs are resolved
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(xmlStr));
			Element root = document.getRootElement();
			List tableList = root.elements();
			Iterator tableIt = tableList.iterator();
			while (tableIt.hasNext())
			{
				Element tableElement = (Element) tableIt.next();
				String className = tableElement.attributeValue("name");
				// 导出文件的表名是导出对象（本系统的 DTO）的类名，其他类不加载
				if (!className.startsWith("gov.calridor.fasp.") || !className.endsWith("DTO"))
					throw new ClassNotFoundException(className);
				// Loaded only after the name passes the prefix and suffix check, so a table named
				// java.util.ArrayList becomes ClassNotFoundException and the import fails.
				Class objectClass = Class.forName(className);
				// Only fields declared on the class itself are known, matching what the export
				// writes.
				Field[] fields = objectClass.getDeclaredFields();
				Map fieldMap = new HashMap();
				for (int i = 0; i < fields.length; i++)
				{
					fieldMap.put(fields[i].getName(), fields[i]);
				}
				List recordList = tableElement.elements();
				Iterator recordIt = recordList.iterator();
				while (recordIt.hasNext())
				{
					// Needs an accessible no-argument constructor; one fresh instance is made per
					// record element.
					Object object = objectClass.newInstance();
					Element recordElement = (Element) recordIt.next();
					List columnList = recordElement.elements();
					Iterator columnIt = columnList.iterator();
					while (columnIt.hasNext())
					{
						Element columnElement = (Element) columnIt.next();

						String fieldName = columnElement.attributeValue("name");
						String fieldValue = columnElement.getTextTrim();
						// Empty text is skipped, leaving the field at its default; the export
						// writes an empty column for a null value.
						if ("".equals(fieldValue))
							continue;
						Field field = (Field) fieldMap.get(fieldName);
						Class fieldType = field.getType();
						String fieldTypeName = fieldType.getName();
						Class[] parameterTypes = new Class[1];
						Object inputObject = null;
						parameterTypes[0] = fieldType;
						// The setter name comes from the field name: field userName gives
						// setUserName.
						StringBuffer methodName = new StringBuffer("set");
						methodName.append(fieldName.substring(0, 1).toUpperCase());
						methodName.append(fieldName.substring(1, fieldName.length()));
						// Found only among methods declared on the class itself, with a parameter
						// type exactly equal to the field's type.
						Method method = objectClass.getDeclaredMethod(methodName.toString(), parameterTypes);
						// Lets the setter be called even when it is not public.
						method.setAccessible(true);
						
						if ("java.lang.String".equals(fieldTypeName))
						{
							inputObject = fieldValue;
						}
						else if ("java.util.Date".equals(fieldTypeName))
						{
							// Same pattern the export uses for Date values.
							inputObject = DateUtil.parseDate("yyyy-MM-dd HH:mm:ss", fieldValue);
						}
						else if ("int".equals(fieldTypeName) || "java.lang.Integer".equals(fieldTypeName))
						{
							// The text must fit the type: "12.5" for an int field throws
							// NumberFormatException, a kind of IllegalArgumentException, so it
							// ends as the structure-error AppException, as a bad date does.
							inputObject = Integer.valueOf(fieldValue);
						}
						else if ("byte".equals(fieldTypeName))
						{
							inputObject = Byte.valueOf(fieldValue);
						}
						else if ("boolean".equals(fieldTypeName) || "java.lang.Boolean".equals(fieldTypeName))
						{
							// Any text other than true, in any case, gives false.
							inputObject = Boolean.valueOf(fieldValue);
						}
						else if ("long".equals(fieldTypeName) || "java.lang.Long".equals(fieldTypeName))
						{
							inputObject = Long.valueOf(fieldValue);
						}
						else if ("double".equals(fieldTypeName) || "java.lang.Double".equals(fieldTypeName))
						{
							inputObject = Double.valueOf(fieldValue);
						}
						else if ("java.math.BigDecimal".equals(fieldTypeName))
						{
							inputObject = new BigDecimal(fieldValue);
						}

						Object[] inputObjects = new Object[]
						{ inputObject };
						method.invoke(object, inputObjects);

					}
					objectList.add(object);
				}
			}
		}
		catch (SAXException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (DocumentException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
			throw new AppException("0", "导入文件结构错误！");
		}

	}

	/**
	 * Returns the live list, so the caller's changes carry into later imports on this instance.
	 */
	public List getImportObjectList()
	{
		return objectList;
	}
	
}
