/*
 * Rewrites SQL so that table, sequence, procedure and function names carry a schema prefix. The
 * one-argument appendUserPrefix acts only when the login year differs from the current year, and
 * uses the database user for the current year. splitSql strips comments and handles a leading WITH
 * clause. findTables then collapses bracketed groups and runs a set of regex finders that collect
 * raw name fragments. parseTables reduces each fragment to a bare upper-case name,
 * replaceTableName rewrites each occurrence as user.name, and user_tab/user_views queries are
 * redirected to dba_ views filtered by owner. logSQL reuses the same finders to record INSERT,
 * UPDATE and DELETE statements in the system log.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.Globals;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLParser {

	/**
	 * Function names read from Globals.functions and added to every name set, so they are prefixed
	 * even when no finder sees them. The field is null until first use or setFunctions, and
	 * volatile so that a set built by one thread is seen by others.
	 */
	private static volatile Set functions = null;
	/**
	 * 在sql中查找表名，开头加上用户名
	 * 
	 * @param sql
	 * @return 替换后的sql
	 */
	public static String appendUserPrefix(String sql) {
		// 登录年度与当前年度不同时才替换
		if (MultiDataSource.findLoginYear() != MultiDataSource.findCurrentYear()) {
			LogHelper.log("Framework", "[原始SQL]:" + sql, SQLParser.class);

			// The prefix is the database user mapped to the current year, which points statements
			// at that year's schema while the session is logged into another year.
			String username = MultiDataSource.findDBUser(MultiDataSource.findCurrentYear());
			sql = appendUserPrefix(sql, username);
			LogHelper.log("Framework", "[替换SQL]:" + sql, SQLParser.class);
		}
		return sql;
	}

	/**
	 * 在sql中查找表名，开头加上用户名
	 * 
	 * @param sql
	 * @param username
	 * @return 替换后的sql
	 */
	public static String appendUserPrefix(String sql, String username) {
		// A null or empty username leaves the SQL unchanged; the text is only echoed by debugSql.
		if (StringUtils.isEmpty(username)) {
			debugSql(sql);
			return sql;
		}
		Set tables = new HashSet();
		// Names are collected from an upper-cased copy, but replacement runs case-insensitively on
		// the original text, so the casing of the rest of the statement is kept.
		List tempTables = splitSql(sql.toUpperCase().trim(), tables);
		// Two threads may both see null and each build a complete set; each assigns its set in one
		// step, so either result serves.
		if(functions == null){
			initFunctions();
		}
		tables.addAll(functions);
		// Reduces raw captures such as "EMP E, DEPT D" to EMP and DEPT and drops system objects.
		tables = parseTables(tables);
		// 去除临时表名
		tables.removeAll(tempTables);
		tables.remove("DUAL");
		tables.remove("SYS.DUAL");
		// The placeholder that findTables puts in place of bracketed groups can be captured after
		// FROM like a table name, so it must not be prefixed.
		tables.remove(REPLACE_TAB);
		tables.remove("T_PUBERRORLOG");//固定表,不需要加前缀
		tables.remove("S_PUBERRORLOG");//固定表,不需要加前缀
		
		Iterator iter = tables.iterator();
		while (iter.hasNext()) {
			String table = (String) iter.next();
			sql = replaceTableName(sql, table, username);
		}
		// Dictionary views are handled last; isSystemTable kept USER_TAB* and USER_VIEWS* out of
		// the name set, so they are not prefixed.
		sql = replaceSystemTab(sql, username);
		debugSql(sql);
		return sql;
	}
	
	/**
	 * A null setting yields an empty set rather than null, so the lazy check in appendUserPrefix
	 * does not run again.
	 */
	private static void initFunctions() {
		Set loaded = new HashSet();
		if(Globals.functions != null){
			String[] arr = Globals.functions.split(",");
			for(int i = 0;i < arr.length;i++){
				loaded.add(arr[i].trim());
			}
		}		
		functions = loaded;
	}

	/**
	 * 分解sql语句，忽略with语句中的临时表
	 * 
	 * @param sql
	 * @param tables
	 * @return List, 临时表名
	 */
	private static List splitSql(String sql, Set tables) {
		// 清理sql语句中注释
		sql = deleteComment(sql).trim();
		List tempTables = new ArrayList();
		
		// WITH must start the text once comments are removed and the text is trimmed; the caller
		// has already upper-cased it.
		if (sql.indexOf("WITH") == 0) {
			String regex = "[A-Za-z0-9_]+\\s+[.]*AS\\s*\\(";// 将所有临时表名以及其下子查询语句去除
			Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(sql);
			List result = null;
			// 收集所有的临时表名，
			while (m.find()) {
				// m.end()-1 is the index of the "(" that opens the CTE body. result.get(1) holds
				// the text after the body, and after the last match that text is the main query.
				result = doSubSql(sql, tables, m.end() - 1);
				String found = sql.substring(m.start(), m.end());
				// For a match such as "T1 AS (" this gives T1, which is then excluded from
				// prefixing as a temporary name.
				found = findFirst(found);
				tempTables.add(found);
			}
			// With no "name AS (" match the WITH clause cannot be parsed, so the rewrite is
			// aborted.
			if (null == result) {
				System.out.println(sql);
				throw new RuntimeException("处理临时表失败");
			}
			// 取with后的语句
			sql = (String) result.get(1);
			findTables(sql, tables);
		} else {
			findTables(sql, tables);
		}
		return tempTables;
	}

	/**
	 * 取得第一个字符串
	 * 
	 * @param sql
	 * @return 第一个名字
	 */
	private static String findFirst(String sql) {
		String regex = "[A-Za-z0-9_]+\\s";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		if (m.find()) {
			return sql.substring(m.start(), m.end()).trim();
		} else {
			throw new RuntimeException("无法找到第一个名字！");
		}
	}

	/**
	 * 在sql中查找所有的表
	 * 
	 * @param sql
	 * @param tables 收集表名的集合
	 */
	private static void findTables(String sql, Set tables) {
		// 查找所有的括号 如 where (x = 2) union (select.from), 默认从左往右顺序处理
		int leftBracket = sql.indexOf('(');
		// In statements that contain INSERT the brackets are kept, so the "(" of a column list
		// ends the name captured after INTO.
		boolean isNotInsert = sql.indexOf("INSERT") < 0;
		// Each pass replaces the leftmost group, including its nesting, with the placeholder. For
		// example, "FROM (SELECT A FROM B) X" becomes "FROM  $REPLACE_TAB  X", and B is found by
		// the recursive call.
		while (isNotInsert && leftBracket >= 0) {
			List arr = doSubSql(sql, tables, leftBracket);
			sql = arr.get(0) + " " + REPLACE_TAB + " " + arr.get(1);
			leftBracket = sql.indexOf('(');
		}
		// The finders return raw fragments that can include aliases, commas or trailing keywords;
		// parseTables cleans them later.
		tables.addAll(findFromTables(sql));
		tables.addAll(findDeleteTables(sql));
		tables.addAll(findUpdateTables(sql));
		tables.addAll(findJoinTables(sql));
		tables.addAll(findInsertTables(sql));
		tables.addAll(findSequence(sql));
		tables.addAll(findProcedure(sql));
		tables.addAll(findFunction(sql));
		tables.addAll(findAlterTabs(sql));
		tables.addAll(findIndexTabs(sql));
		return;
	}

	// 处理子查询
	private static List doSubSql(String sql, Set tables, int leftBracket) {
		// A depth counter starts at 1; for "(A(B)C)" it goes 1, 2, 1, 0. The ")" test runs before
		// the "(" test, so the loop stops on the bracket that closes the group.
		int level = 1, rightBracket = -1;
		for (rightBracket = leftBracket + 1; rightBracket < sql.length(); rightBracket++) {
			if (sql.charAt(rightBracket) == ')') {
				level--;
			}
			if (0 == level) {
				break;
			}
			if (sql.charAt(rightBracket) == '(') {
				level++;
			}
		}
		String leftSql = null;
		String rightSql = null;
		if (0 == level) {
			// 递归继续查表, 不处理其中的临时表
			String subSql = sql.substring(leftBracket + 1, rightBracket);
			leftSql = sql.substring(0, leftBracket);
			rightSql = sql.substring(rightBracket + 1);
			// Only groups that contain SELECT are searched; value lists and function arguments are
			// simply swallowed by the placeholder.
			if (subSql.indexOf("SELECT") >= 0) {
				findTables(subSql, tables);
			}
		} else {
			// An unclosed bracket leaves the level above zero, and the whole rewrite fails.
			throw new RuntimeException("SQL语句错误，括号不对称！");
		}
		List result = new ArrayList(2);
		result.add(leftSql);
		result.add(rightSql);
		return result;
	}

	private static final String REPLACE_TAB = "$REPLACE_TAB";
	/**
	 * Greedy run up to the next bracket or the end of text, so captures usually include aliases
	 * and later words.
	 */
	private static final String TABLE_REGEX = "([^()]+)";

	private static void debugSql(String sql) {
		if (Globals.debug_sql) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String sDate = dateFormat.format(new Date());
			System.out.println(sDate + " " + sql);
		}
	}

	// 替换表名
	private static String replaceTableName(String sql, String tableName, String username) {
		// The \b boundaries keep EMP from matching inside EMP_HIST. The match ignores case because
		// the name came from the upper-cased copy.
		String regex = "\\b" + tableName + "\\b";
		StringBuffer val = new StringBuffer();
		int dotIndex = tableName.indexOf(".");
		val.append(username).append(".").append(dotIndex > 0 && !existKey(tableName, "nextval") ? tableName : tableName);
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(sql);
		StringBuffer buf = new StringBuffer();
		int last = 0;
		// 替换所有匹配的表名
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			// A name directly after a quote is treated as a literal such as 'EMP' and left alone.
			// Because last is not advanced, the skipped text is copied with the next segment.
			if (sql.charAt(start - 1) == '\'') {// 前一字符为单引号则不处理
				continue;
			}

			buf.append(sql.substring(last, start));
			buf.append(val);
			last = end;
		}
		// Text after the last replaced match is copied unchanged.
		buf.append(sql.substring(last));
		return buf.toString();
	}

	// 处理系统表名，替换为dba_tab, 并加条件 owner='用户名'
	private static String replaceSystemTab(String sql, String username) {
		// The lazy pattern finds the first WHERE after the view name. For example, with user "u",
		// "from user_tab_columns where x=1" becomes "from dba_tab_columns where owner = 'U' AND
		// x=1".
		String regex = "user_tab.+?where";
		String prefix = "user_tab";
		String replace = "dba_tab";
		sql = replaceOneSystemTab(sql, username, regex, prefix, replace);

		regex = "user_views.+?where";
		prefix = "user_views";
		replace = "dba_views";
		return replaceOneSystemTab(sql, username, regex, prefix, replace);
	}

	private static String replaceOneSystemTab(String sql, String username, String regex, String prefix, String replace) {
		Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(sql);

		// The owner condition goes into the first match only, while replaceAll renames every
		// occurrence of the prefix.
		if (m.find()) {
			int index = m.end();
			String user = " owner = '" + username.toUpperCase() + "' AND ";
			sql = insertWord(sql, index, user);
			// 将user_tab_columns 替换为dba_tab_columns
			m = Pattern.compile(prefix, Pattern.CASE_INSENSITIVE).matcher(sql);
			sql = m.replaceAll(replace);
			m = null;
			return sql;
		}
		return sql;
	}

	/**
	 * index must lie between 0 and the length of ss; newStr is placed between the two halves.
	 */
	private static String insertWord(String ss, int index, String newStr) {
		StringBuffer buf = new StringBuffer();
		String left = ss.substring(0, index);
		String right = ss.substring(index, ss.length());
		buf.append(left).append(newStr).append(right);
		return buf.toString();
	}

	private static Set findFromTables(String sql) {
		Set tables = new HashSet();
		// 需要先把所有sql关键词的大小写统一化，先变成大写
		String tempSQL = sql.toUpperCase();
		// WHERE, ORDER, UNION and GROUP BY become "(" so the bracket-free capture stops before the
		// clause: "FROM EMP E WHERE X=1" yields "EMP E".
		tempSQL = tempSQL.replaceAll("\\bWHERE\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bORDER\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bUNION\\b", "(");
		tempSQL = tempSQL.replaceAll("\\bGROUP BY\\b", "(");
		// Because \b? is optional, the pattern amounts to FROM followed by one whitespace
		// character and the capture.
		String regex = "\\bfrom\\b?" + "\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(tempSQL);
		while (m.find()) {
			String group = m.group();
			if (existKey(group, "join")) {
				int p_join = group.toLowerCase().indexOf("join");
				// Cuts the "LEFT " (5 characters) or "INNER " (6 characters) that precedes JOIN;
				// nothing is cut before a plain JOIN.
				int p_end = p_join - (existKey(group, "left") ? 5 : (existKey(group, "inner") ? 6 : 0));
				// The offset 5 skips "FROM" and the whitespace after it, leaving only the name
				// part before the join keyword.
				String table = group.substring(5, p_end).trim();
				if (StringUtils.isNotEmpty(table)) {
					tables.add(table);
				}
			} else {
				String table = tempSQL.substring(m.start() + 5, m.end()).trim();
				if (StringUtils.isNotEmpty(table)) {
					tables.add(table);
				}
			}
		}
		return tables;
	}

	private static Set findDeleteTables(String sql) {
		Set tables = new HashSet();
		// The lookahead rejects DELETE FROM, which findFromTables already handles; this catches
		// "DELETE T WHERE ...", whose capture parseTables cuts to T. The offset 6 skips "DELETE".
		String regex = "\\bdelete\\b?" + "\\s(?!from\\b)" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String table = sql.substring(m.start() + 6, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findUpdateTables(String sql) {
		Set tables = new HashSet();
		// The substring keeps the trailing SET: "UPDATE EMP SET" gives "EMP SET", and parseTables
		// keeps only EMP.
		String regex = "\\bupdate\\b" + TABLE_REGEX + "\\bset\\b";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String table = sql.substring(m.start() + 6, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findJoinTables(String sql) {
		Set tables = new HashSet();
		// The lazy match runs up to the first " on", so "JOIN DEPT D ON" gives "DEPT D ON", which
		// becomes DEPT.
		String regex = "join " + "([^()])(.)*? on";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findInsertTables(String sql) {
		Set tables = new HashSet();
		String regex = "\\binto\\b?" + "\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set findSequence(String sql) {
		Set tables = new HashSet();
		// The whole token is taken, such as SEQ_A.NEXTVAL, and replaceTableName rewrites it as
		// user.SEQ_A.NEXTVAL.
		String regex = "([^\\s^(),]+nextval)";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			tables.add(m.group(1));
		}
		return tables;
	}

	private static Set findProcedure(String sql) {
		Set tables = new HashSet();
		// Matches a call whose name follows directly, as in "call PKG.PROC(?)". Only the text
		// before the first dot is kept, so here the package PKG is prefixed.
		String regex = "\\bcall\\b" + "\\s[^?]" + TABLE_REGEX;
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);
		while (m.find()) {
			String procedure = sql.substring(m.start() + 5, m.end()).trim();
			int p = procedure.indexOf(".");
			if (p > 0) {
				procedure = procedure.substring(0, p);
			}
			if (StringUtils.isNotEmpty(procedure)) {
				tables.add(procedure);
			}
		}
		return tables;
	}

	private static Set findFunction(String sql) {
		Set tables = new HashSet();
		// Matches "call ? := PKG.FN(...)". The name starts three characters after the first ":="
		// in the statement and is cut to PKG.
		String regex = "\\bcall\\b" + "\\s[?]" + TABLE_REGEX;
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(sql);
		while (m.find()) {
			int index = sql.indexOf(":=");
			String function = sql.substring(index + 3, m.end()).trim();
			int p = function.indexOf(".");
			if (p > 0) {
				function = function.substring(0, p);
			}
			if (StringUtils.isNotEmpty(function)) {
				tables.add(function);
			}
		}
		return tables;
	}

	// alter table说明
	private static Set findAlterTabs(String sql) {
		Set tables = new HashSet();
		String regex = "\\balter table\\b?" + "\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			// The offset 12 skips "ALTER TABLE" and one space.
			String table = sql.substring(m.start() + 12, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	// index说明
	private static Set findIndexTabs(String sql) {
		Set tables = new HashSet();
		// In "CREATE INDEX IDX_A ON EMP(A)" the capture is "IDX_A ON EMP", and parseTables keeps
		// IDX_A, the index name.
		String regex = "\\bindex\\b?" + "\\s" + TABLE_REGEX;
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(sql);
		while (m.find()) {
			String table = sql.substring(m.start() + 5, m.end()).trim();
			if (StringUtils.isNotEmpty(table)) {
				tables.add(table);
			}
		}
		return tables;
	}

	private static Set parseTables(Set originTables) {
		Set result = new HashSet();
		Iterator iter = originTables.iterator();
		while (iter.hasNext()) {
			String originTableName = (String) iter.next();
			String[] tables = originTableName.split(",");
			for (int i = 0; i < tables.length; i++) {
				String tableName = tables[i].trim();
				int k = tableName.indexOf(" ");
				tableName = k > 0 ? tableName.substring(0, k).trim() : tableName.trim();

				// 去掉表名后紧跟的注释
				int idx = tableName.indexOf("/*");
				if (idx > -1) {
					tableName = tableName.substring(0, idx);
				}
				if (!isSystemTable(tableName)) {
					result.add(tableName.toUpperCase());
				}
			}
		}
		return result;
	}

	/**
	 * Prefix tests, so any name that begins with DUAL, V$ or SYS. counts as a system object.
	 */
	private static boolean isSystemTable(String tableName) {
		tableName = tableName.toUpperCase();
		if (tableName.startsWith("SYS.")) {
			return true;
		}
		if (tableName.startsWith("DUAL")) {
			return true;
		}
		if (tableName.startsWith("USER_TAB")) {
			return true;
		}
		if (tableName.startsWith("USER_VIEWS")) {
			return true;
		}
		if (tableName.startsWith("V$")) {
			return true;
		}
		return false;
	}

	/**
	 * Whole-word match that ignores case; word is used directly as a regex.
	 */
	private static boolean existKey(String str, String word) {
		String regex = "\\b" + word + "\\b";
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str).find();
	}

	public static Set getFunctions() {
		return functions;
	}

	/**
	 * Replaces the set used by every later call; passing null makes the next rewrite reload it
	 * from Globals.
	 */
	public static void setFunctions(Set functions) {
		SQLParser.functions = functions;
	}

	// 清理sql语句中注释
	private static String deleteComment(String sql) {
		// 清理--注释
		String[] parts = sql.split("--");
		StringBuffer buffer = new StringBuffer();
		buffer.append(parts[0]); // 第0个元素没有--
		for (int i = 1; i < parts.length; i++) {
			String subStr = parts[i];
			int beginIndex = subStr.indexOf((byte) '\n');
			if (beginIndex >= 0) {
				String sub = subStr.substring(beginIndex);
				buffer.append(sub);
			}
		}
		sql = buffer.toString();

		// 清理/** /注释
		String[] ss = sql.split("/\\*");
		StringBuffer b = new StringBuffer();
		b.append(ss[0]);
		for (int i = 1; i < ss.length; i++) {
			String sub = ss[i].substring(ss[i].indexOf("*/") + 2);
			b.append(sub);
		}
		return b.toString();
	}

	/**
	 * 记录sql日志到系统日志
	 * 
	 * @param sql
	 */
	public static void logSQL(String sql) {
		// The operation is chosen by the first finder that returns a name: INSERT, then UPDATE,
		// then DELETE, which is used only if the statement starts with delete.
		if (Globals.LOG_SYSTEMLOG_ON) {
			// insert
			Set tables = new HashSet();
			tables.addAll(findInsertTables(sql));
			String operate = "INSERT";
			if (tables.size() == 0) {
				// update
				tables.addAll(findUpdateTables(sql));
				operate = "UPDATE";
			}
			if (tables.size() == 0 && sql.toLowerCase().trim().startsWith("delete")) {
				// delete
				tables.addAll(findDeleteTables(sql));
				tables.addAll(findFromTables(sql));
				operate = "DELETE";
			}

			if (tables.size() > 0) {
				// Only one name is logged: the first element of the HashSet, cut at its first
				// space to drop an alias. Names ending in LOG are skipped, so writes to log tables
				// are not logged again.
				String tableCode = ((String) tables.toArray()[0]).trim().toUpperCase();
				int index = tableCode.indexOf(" ");
				if (index > 0) {
					tableCode = tableCode.substring(0, index);
				}
				if (!tableCode.trim().toUpperCase().endsWith("LOG")) {
					FaspSystemLogHelper.logSQL(operate, tableCode, sql);
				}
			}
		}
		return;
	}
}
