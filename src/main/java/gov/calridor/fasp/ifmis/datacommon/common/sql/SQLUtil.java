package gov.calridor.fasp.ifmis.datacommon.common.sql;

/**
 * SQL工具
 */
public class SQLUtil {

	/**
	 * 生成分页查询SQL
	 * 
	 * @param sql 原查询
	 * @param start 起始行(从0开始)
	 * @param length 行数
	 */
	public static String getPagedSQl(String sql, int start, int length) {
		return new StringBuffer().append("select * from (select t_page.*, rownum rn_page from (").append(sql)
				.append(") t_page where rownum <= ").append(start + length).append(") where rn_page > ")
				.append(start).toString();
	}
}
