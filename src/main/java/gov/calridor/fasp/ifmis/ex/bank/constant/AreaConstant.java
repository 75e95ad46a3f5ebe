/*
 * Maps an area code to the fully qualified name of that area's query client class. The lookup
 * ignores case; any code other than WH or GX returns null.
 */
package gov.calridor.fasp.ifmis.ex.bank.constant;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * 
 * 银行对应的实现类名称
 * 
 */
public class AreaConstant {
	private static Map areaMap = new CaseInsensitiveMap();
	static {
		areaMap.clear();
		areaMap.put("WH",
				"gov.calridor.fasp.ifmis.ex.bank.weihai.client.XJCardQuery");
		areaMap.put("GX",
				"gov.calridor.fasp.ifmis.ex.bank.guangxi.client.XJCardQuery");
	}

	public static String getClassFullName(String areaCode) {
		return (String) areaMap.get(areaCode);
	}
}
