/*
 * Holds application-wide switches and numbers, read once when the class loads, from SysConfig keys
 * named globals. followed by the field's key. A missing or blank value falls back to the default
 * given beside each field. The fields are public and not final, so code can change them at
 * runtime.
 */
package gov.calridor.fasp;

/**
 * 全局配置开关，启动时从 SysConfig.properties 中 globals.* 配置项读取，缺少时取缺省值。
 */
public class Globals {

	public static boolean DEBUG = getBoolean("DEBUG", false);

	public static boolean LOG_SYSTEMLOG_ON = getBoolean("LOG_SYSTEMLOG_ON", false);

	/** 是否异步处理统计、余额等 */
	public static boolean ASYNCPROCESS_ON = getBoolean("ASYNCPROCESS_ON", true);

	public static boolean ASYNCPROCESS_CONN = getBoolean("ASYNCPROCESS_CONN", false);

	public static boolean PASSWORDHASH = getBoolean("PASSWORDHASH", false);

	public static boolean DBMS_OUTPUT = getBoolean("DBMS_OUTPUT", false);

	public static boolean IS_MULTIDB_CACHE = getBoolean("IS_MULTIDB_CACHE", false);

	public static boolean IS_UNIT_TEST = getBoolean("IS_UNIT_TEST", false);

	public static boolean ResultSetStorageByArrayMap = getBoolean("ResultSetStorageByArrayMap", false);

	public static boolean debug_sql = getBoolean("debug_sql", false);

	public static boolean UseQuartz = getBoolean("UseQuartz", true);

	public static boolean UseMemcached = getBoolean("UseMemcached", false);

	public static int OUTPUT_SIZE = getInt("OUTPUT_SIZE", 1000000);

	public static int NEXT_YEAR = getInt("NEXT_YEAR", 0);

	public static int GL_UNDO_NO_CTRL = getInt("GL_UNDO_NO_CTRL", 0);

	/** 统计计算方式：0 实时计算 */
	public static int StateCalMode = getInt("StateCalMode", 0);

	public static int HttpServiceMode = getInt("HttpServiceMode", 0);

	public static int BurlapServiceMode = getInt("BurlapServiceMode", 0);

	/** 异步消息轮询周期（秒） */
	public static int AsynchTimerTask = getInt("AsynchTimerTask", 60);

	public static int AsynchTimerTask_SHORT = getInt("AsynchTimerTask_SHORT", 5);

	/** 压缩阈值（字节），0 为不按大小压缩 */
	public static int compressbarrier = getInt("compressbarrier", 0);

	public static int loadCacheOnStartup = getInt("loadCacheOnStartup", 0);

	/**
	 * Unlike the fields above, TEMPTABLE, functions and RemoteLogHostUrl are read raw: they are
	 * not trimmed, and they are null when the key is absent.
	 */
	public static String TEMPTABLE = SysConfig.getString("globals.TEMPTABLE");

	public static String functions = SysConfig.getString("globals.functions");

	/** 不加数据源前缀的共享缓存名，大写，逗号分隔 */
	public static String shareCacheName = getString("shareCacheName", "");

	public static String RemoteLogHostUrl = SysConfig.getString("globals.RemoteLogHostUrl");

	/** 多数据源部署模式：每个年度一个数据源 */
	public static boolean isMultiDataSourceDeployMode() {
		// Read from the configuration on each call rather than stored, with true as the default.
		return getBoolean("MultiDataSourceDeployMode", true);
	}

	private static String getString(String key, String def) {
		String value = SysConfig.getString("globals." + key);
		// A blank or whitespace-only value counts as missing. A value of " 10 " is returned as
		// "10".
		return value == null || value.trim().length() == 0 ? def : value.trim();
	}

	private static boolean getBoolean(String key, boolean def) {
		// Only "true", in any letter case, gives true. Values such as "yes" or "1" give false.
		return Boolean.valueOf(getString(key, String.valueOf(def))).booleanValue();
	}

	private static int getInt(String key, int def) {
		// A non-numeric value throws NumberFormatException. When this happens during class
		// loading, the class fails to initialise.
		return Integer.parseInt(getString(key, String.valueOf(def)));
	}
}
