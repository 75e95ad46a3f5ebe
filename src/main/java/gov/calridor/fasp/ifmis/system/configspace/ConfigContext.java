package gov.calridor.fasp.ifmis.system.configspace;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 界面配置空间：按链接路径（linkname）保存各页面的配置元素；
 * 以 "/*" 结尾的路径匹配其下的所有链接
 */
public class ConfigContext implements Serializable {

	private static final long serialVersionUID = 6412581530779430155L;

	private Map elements = new HashMap();

	/**
	 * 登记一个页面的配置
	 */
	public void put(String path, ConfigElement element) {
		elements.put(path, element);
	}

	/**
	 * 查找路径的配置元素：先按路径精确查找，再按 "/*" 前缀匹配（取最长的前缀）；找不到返回 null
	 */
	public ConfigElement find(String path) {
		if (path == null) {
			return null;
		}
		ConfigElement element = (ConfigElement) elements.get(path);
		if (element != null) {
			return element;
		}
		String matched = null;
		for (Iterator it = elements.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.endsWith("/*")) {
				String prefix = key.substring(0, key.length() - 1);
				if (path.startsWith(prefix) && (matched == null || key.length() > matched.length())) {
					matched = key;
				}
			}
		}
		return matched == null ? null : (ConfigElement) elements.get(matched);
	}
}
