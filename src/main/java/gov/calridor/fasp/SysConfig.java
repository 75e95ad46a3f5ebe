/*
 * Looks up settings in the SysConfig resource bundle, which is loaded once when the class
 * initialises. A missing key yields null instead of an exception.
 */
package gov.calridor.fasp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 系统配置，读取类路径上的 SysConfig.properties。
 */
public class SysConfig {

	private static final String BUNDLE_NAME = "SysConfig";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private SysConfig() {
	}

	/** 取配置项，缺少时返回 null */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
