/*
 * Converts between Java objects and JSON text using the framework's ObjectReader and ObjectWriter.
 * To serialize, an object is wrapped in an ObjectReader and its getObjectValue text is returned;
 * pageToJson first copies a PaginationDTO into a map. Parsing is template-driven: JsonToObject
 * takes the structure of a sample object, and an ObjectWriter builds a result of that shape from
 * the JSON. Each list parser passes a one-element list whose element sets the item type.
 */
package gov.calridor.fasp.ifmis.common;

import com.zenmelin.framework.rpc.mapper.ObjectReader;
import com.zenmelin.framework.rpc.mapper.ObjectWriter;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Java 对象与 json 串的相互转换（按模板对象的结构读写）
 */
public class JsonUtils {

	/**
	 * 将Java对象转成json串
	 * 
	 * @param obj 需要被转成json串的java对象
	 */
	public static String ObjectToJson(Object obj) throws IOException {
		ObjectReader reader = new ObjectReader(obj);
		return reader.getObjectValue();
	}

	/**
	 * 将列表转成json串
	 */
	public static String ListToJson(List list) throws IOException {
		return ObjectToJson(list);
	}

	/**
	 * 将分页结果转成json串：{totalrows, totalpages, currpage, rows, result}
	 */
	public static String pageToJson(PaginationDTO page) throws IOException {
		HashMap hm = new HashMap();
		hm.put("totalrows", new Integer(page.getTotalrows()));
		hm.put("totalpages", new Integer(page.getTotalpages()));
		hm.put("currpage", new Integer(page.getCurrpage()));
		hm.put("rows", new Integer(page.getRows()));
		// A null result becomes an empty ArrayList, so the result key always holds a list.
		hm.put("result", page.getResult() == null ? new ArrayList() : page.getResult());
		return ObjectToJson(hm);
	}

	/**
	 * 按模板对象的结构把json串转成Java对象
	 * 
	 * @param json json串
	 * @param template 模板对象（列表时放一个元素作为元素模板）
	 */
	public static Object JsonToObject(String json, Object template) throws Exception {
		ObjectReader reader = new ObjectReader(template);
		ObjectWriter writer = new ObjectWriter();
		// Only the template's structure is used. It is handed to the writer before the JSON text,
		// and getObject returns the object the writer built.
		writer.setObjectStructure(reader.getObjectStructure());
		writer.setObjectValue(json);
		return writer.getObject();
	}

	/**
	 * 将json数组转成Map列表
	 */
	public static List JsonToMap(String json) throws Exception {
		List template = new ArrayList();
		// The single empty HashMap marks each array item as a map. The cast to List relies on the
		// template being a list.
		template.add(new HashMap());
		return (List) JsonToObject(json, template);
	}

	/**
	 * 将json数组转成Map列表
	 */
	public static List JsonToArrayList(String json) throws Exception {
		// Returns exactly what JsonToMap returns.
		return JsonToMap(json);
	}

	/**
	 * 将json对象转成HashMap
	 */
	public static HashMap ObjectToHashMap(String json) throws AppException {
		// 没有内容时(如未设格式的数值列)返回空，调用处按没有处理
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return (HashMap) JsonToObject(json, new HashMap());
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new AppException("0", e.getMessage());
		}
	}

	/**
	 * 将json数组转成HashMap列表
	 */
	public static List ObjectToHashMapList(String json) throws Exception {
		return JsonToMap(json);
	}

	/**
	 * 将json数组转成报表参数定义列表
	 */
	public static List JsonToRptParameterDTO(String json) throws Exception {
		List template = new ArrayList();
		// The one RptParameterDTO sets the item type for each element of the JSON array.
		template.add(new RptParameterDTO());
		return (List) JsonToObject(json, template);
	}

	/**
	 * 将json数组转成报表参数接口列表
	 */
	public static List JsonToRptParamInterFaceDTO(String json) throws Exception {
		List template = new ArrayList();
		template.add(new RptParamInterFaceDTO());
		return (List) JsonToObject(json, template);
	}
}
