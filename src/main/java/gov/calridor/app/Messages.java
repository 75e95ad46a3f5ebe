/*
 * Looks up prompt texts in the gov.calridor.app.messages bundle, which is loaded once when the
 * class initializes.
 */
package gov.calridor.app;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 通用单据框架的提示信息(gov/calridor/app/messages.properties)
 */
public class Messages {
	private static final String BUNDLE_NAME = "gov.calridor.app.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks instead of throwing, e.g. key
			// 210201 gives "!210201!".
			return '!' + key + '!';
		}
	}
}
