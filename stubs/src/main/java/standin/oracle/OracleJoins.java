/*
 * Oracle 替身（H2 代替 Oracle）：占位，改写由另一提交写入
 */
package standin.oracle;

public class OracleJoins {

	public static String rewrite(String sql) {
		return sql;
	}
}
