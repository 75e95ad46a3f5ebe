/*
 * H2 的 Oracle 替身（Oracle stand-in for H2）的一部分：运行时改写程序里 H2 不能执行的 Oracle SQL，
 * 程序中的 SQL 原文不变。本类处理两种写法：
 * 1. (+) 外连接：改成 ANSI 的 LEFT JOIN ... ON ...（子查询、UNION 各分支里的也改）；
 * 2. DELETE (SELECT ...) / DELETE FROM (SELECT ...)：改成 DELETE FROM 表 WHERE _ROWID_ IN (SELECT ...)。
 * 不含这些写法的 SQL 原样返回（先做廉价的文本检查，不经过解析器）；解析失败也原样返回。
 * 另外，三个以上表的 ANSI JOIN 中不加限定、几个表都有的列，Oracle 10g（10.2.0.5 之前）不报 ORA-00918，
 * H2 报 Ambiguous column name：出这个错时 qualifyAmbiguous 给该列加上 FROM/JOIN 中第一个有它的表的别名再执行。
 */
package standin.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.Parenthesis;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.AllColumns;
import net.sf.jsqlparser.statement.select.AllTableColumns;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

/**
 * rewrite first turns a DELETE over a subquery into a delete by _ROWID_. Only if a (+) mark is
 * still left, it parses the text with numbered parameters and lets a TablesNamesFinder call
 * rewriteSelect on each PlainSelect after super.visit has walked that layer's nested selects. The
 * changed tree is printed only when some layer was rewritten; otherwise the input string comes
 * back. qualifyAmbiguous is a separate path: it takes an H2 error that has already been raised and
 * returns SQL to retry, or null.
 */
public class OracleJoins {

	/** 不能改写时抛出，整条 SQL 原样返回 */
	static class CannotRewrite extends RuntimeException {
		CannotRewrite(String msg) {
			super(msg);
		}
	}

	public static String rewrite(String sql) {
		if (sql == null) {
			return sql;
		}
		boolean del = isDeleteSubquery(sql);
		if (!del && !hasOuterJoinMark(sql)) {
			return sql;
		}
		try {
			String s = del ? rewriteDelete(sql) : sql;
			if (!hasOuterJoinMark(s)) {
				return s;
			}
			Statement st = CCJSqlParserUtil.parse(numberParams(s));
			final boolean[] changed = { del };
			new TablesNamesFinder() {
				public void visit(PlainSelect ps) {
					super.visit(ps);
					changed[0] |= rewriteSelect(ps);
				}
			}.getTables(st);
			return changed[0] ? unnumberParams(st.toString()) : sql;
		} catch (Throwable e) {
			return sql;
		}
	}

	/**
	 * 改写会挪动条件（WHERE 挪进 ON、START WITH 挪进 FROM），? 的先后可能变：解析前把 ? 编成 ?1、?2...，
	 * 改写后若次序未变再还原成 ?，变了就留着编号（H2 按编号绑定参数）。字符串常量里的 ? 不动。
	 */
	static String numberParams(String sql) {
		StringBuffer sb = new StringBuffer();
		int n = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			quoted ^= c == '\'';
			sb.append(c);
			// A ? that is already followed by a digit counts as numbered and is left alone, so a
			// second pass does not produce ?11. The quote flag flips on every apostrophe, so the
			// escaped '' inside a literal closes and reopens it, and a ? after it still counts as
			// inside the literal.
			if (c == '?' && !quoted && (i + 1 == sql.length() || !Character.isDigit(sql.charAt(i + 1)))) {
				sb.append(++n);
			}
		}
		return sb.toString();
	}

	static String unnumberParams(String sql) {
		Matcher m = Pattern.compile("\\?(\\d+)").matcher(sql);
		int n = 0;
		while (m.find()) {
			// For example, if the rewrite moved a WHERE term ahead of an ON term, the text reads
			// ?2 ... ?1. The first match fails (2 != 1), so the numbers stay and H2 binds by
			// index. If the text reads ?1 ... ?2, both become plain ? again.
			if (Integer.parseInt(m.group(1)) != ++n) {
				return sql;
			}
		}
		return m.reset().replaceAll("?");
	}

	/** 文本检查：含 (+)，括号与加号之间可以有空白 */
	static boolean hasOuterJoinMark(String sql) {
		for (int i = sql.indexOf('('); i >= 0; i = sql.indexOf('(', i + 1)) {
			int j = skipSpace(sql, i + 1);
			if (j < sql.length() && sql.charAt(j) == '+') {
				j = skipSpace(sql, j + 1);
				if (j < sql.length() && sql.charAt(j) == ')') {
					return true;
				}
			}
		}
		return false;
	}

	static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	/** 返回 DELETE 之后子查询左括号的位置，不是 DELETE (SELECT ...) 写法时返回 -1 */
	static int deleteParen(String sql) {
		int i = skipSpace(sql, 0);
		if (!sql.regionMatches(true, i, "delete", 0, 6)) {
			return -1;
		}
		i = skipSpace(sql, i + 6);
		if (sql.regionMatches(true, i, "from", 0, 4)) {
			i = skipSpace(sql, i + 4);
		}
		return i < sql.length() && sql.charAt(i) == '(' ? i : -1;
	}

	static boolean isDeleteSubquery(String sql) {
		return deleteParen(sql) >= 0;
	}

	/**
	 * DELETE (SELECT x.* FROM t x, ... WHERE ...) 删除的是 x.*（或 SELECT * 时唯一的表）所在的表，
	 * 改成 DELETE FROM t WHERE _ROWID_ IN (SELECT x._ROWID_ FROM t x, ... WHERE ...)。
	 */
	static String rewriteDelete(String sql) throws Exception {
		int open = deleteParen(sql);
		int close = sql.lastIndexOf(')');
		if (close <= open || sql.substring(close + 1).trim().length() > 0) {
			throw new CannotRewrite("DELETE 子查询后还有内容");
		}
		PlainSelect ps = (PlainSelect) CCJSqlParserUtil.parse(sql.substring(open + 1, close));
		List items = new ArrayList();
		items.add(ps.getFromItem());
		if (ps.getJoins() != null) {
			for (Iterator it = ps.getJoins().iterator(); it.hasNext();) {
				items.add(((Join) it.next()).getRightItem());
			}
		}
		Expression sel = ((SelectItem) ps.getSelectItems().get(0)).getExpression();
		FromItem target = null;
		if (sel instanceof AllTableColumns) {
			String q = ((AllTableColumns) sel).getTable().getName();
			for (Iterator it = items.iterator(); it.hasNext();) {
				FromItem fi = (FromItem) it.next();
				if (q.equalsIgnoreCase(nameOf(fi))) {
					target = fi;
				}
			}
		} else if (sel instanceof AllColumns && items.size() == 1) {
			target = ps.getFromItem();
		}
		if (!(target instanceof Table) || ps.getSelectItems().size() != 1) {
			throw new CannotRewrite("找不到要删除的表");
		}
		ps.setSelectItems(new ArrayList());
		ps.addSelectItems(new Expression[] { new Column(new Table(nameOf(target)), "_ROWID_") });
		ps.setOrderByElements(null);
		return "DELETE FROM " + ((Table) target).getFullyQualifiedName() + " WHERE _ROWID_ IN (" + ps + ")";
	}

	/** FROM 项在条件里被引用的名字：别名，没有别名时是表名 */
	static String nameOf(FromItem fi) {
		if (fi.getAlias() != null) {
			return fi.getAlias().getName();
		}
		return fi instanceof Table ? ((Table) fi).getName() : null;
	}

	/** 把一层 SELECT 的 (+) 条件挪进 LEFT JOIN 的 ON，有改动时返回 true */
	static boolean rewriteSelect(PlainSelect ps) {
		if (ps.getFromItem() == null) {
			return false;
		}
		// FROM 项（逗号连接和普通内连接拉平）与条件池（WHERE 和内连接 ON 的各个 AND 项）
		List items = new ArrayList();
		List conds = new ArrayList();
		items.add(ps.getFromItem());
		if (ps.getJoins() != null) {
			for (Iterator it = ps.getJoins().iterator(); it.hasNext();) {
				Join j = (Join) it.next();
				if (j.isLeft() || j.isRight() || j.isFull() || j.isOuter() || j.isCross() || j.isNatural()
						|| j.isApply() || j.isSemi() || (j.getUsingColumns() != null && !j.getUsingColumns().isEmpty())) {
					if (hasMark(j.getOnExpressions())) {
						throw new CannotRewrite("外连接里又有 (+)");
					}
					return false;
				}
				items.add(j.getRightItem());
				for (Iterator e = j.getOnExpressions().iterator(); e.hasNext();) {
					split((Expression) e.next(), conds);
				}
			}
		}
		split(ps.getWhere(), conds);
		if (!hasMark(conds)) {
			return false;
		}
		Map byName = new HashMap();
		for (Iterator it = items.iterator(); it.hasNext();) {
			FromItem fi = (FromItem) it.next();
			if (nameOf(fi) != null) {
				byName.put(nameOf(fi).toLowerCase(), fi);
			}
		}
		// 可选表（(+) 一侧）-> 它的 ON 条件、它依赖的表
		Map ons = new HashMap();
		Map deps = new HashMap();
		List where = new ArrayList();
		for (Iterator it = conds.iterator(); it.hasNext();) {
			Expression c = (Expression) it.next();
			Expression u = unwrap(c);
			int mark = u instanceof OldOracleJoinBinaryExpression ? ((OldOracleJoinBinaryExpression) u).getOldOracleJoinSyntax() : 0;
			if (mark == 0) {
				where.add(c);
				continue;
			}
			OldOracleJoinBinaryExpression b = (OldOracleJoinBinaryExpression) u;
			Set optNames = qualifiers(mark == OldOracleJoinBinaryExpression.ORACLE_JOIN_RIGHT ? b.getLeftExpression() : b.getRightExpression());
			if (optNames.size() != 1 || !byName.containsKey(optNames.iterator().next())) {
				throw new CannotRewrite("(+) 一侧的表不明: " + c);
			}
			FromItem opt = (FromItem) byName.get(optNames.iterator().next());
			b.setOldOracleJoinSyntax(0);
			if (!ons.containsKey(opt)) {
				ons.put(opt, new ArrayList());
				deps.put(opt, new HashSet());
			}
			((List) ons.get(opt)).add(c);
			for (Iterator q = qualifiers(b).iterator(); q.hasNext();) {
				Object fi = byName.get(q.next());
				if (fi != null && fi != opt) {
					((Set) deps.get(opt)).add(fi);
				}
			}
		}
		// 排列：非可选表按原顺序，每个可选表放在它依赖的表都已出现之后
		List order = new ArrayList();
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object fi = it.next();
			if (!ons.containsKey(fi)) {
				order.add(fi);
				addReady(order, items, ons, deps);
			}
		}
		addReady(order, items, ons, deps);
		if (order.size() != items.size()) {
			throw new CannotRewrite("(+) 连接成环");
		}
		ps.setFromItem((FromItem) order.get(0));
		List joins = new ArrayList();
		for (int i = 1; i < order.size(); i++) {
			FromItem fi = (FromItem) order.get(i);
			Join j = new Join();
			j.setRightItem(fi);
			if (ons.containsKey(fi)) {
				j.setLeft(true);
				j.setOnExpression(and((List) ons.get(fi)));
			} else if (needsChain(order, i, deps)) {
				// 后面的 ON 要引用逗号前的表：H2 里逗号隔开的表看不到，改成 CROSS JOIN
				j.setCross(true);
			} else {
				j.setSimple(true);
			}
			joins.add(j);
		}
		ps.setJoins(joins);
		ps.setWhere(and(where));
		return true;
	}

	/** 依赖都已排好的可选表依次接上 */
	static void addReady(List order, List items, Map ons, Map deps) {
		boolean more = true;
		while (more) {
			more = false;
			for (Iterator it = items.iterator(); it.hasNext();) {
				Object fi = it.next();
				if (ons.containsKey(fi) && !order.contains(fi) && order.containsAll((Set) deps.get(fi))) {
					order.add(fi);
					more = true;
				}
			}
		}
	}

	/** 位置 i 之后的某个 LEFT JOIN 的 ON 引用了位置 i 之前的表 */
	static boolean needsChain(List order, int i, Map deps) {
		for (int k = i + 1; k < order.size(); k++) {
			Set d = (Set) deps.get(order.get(k));
			for (int m = 0; d != null && m < i; m++) {
				if (d.contains(order.get(m))) {
					return true;
				}
			}
		}
		return false;
	}

	static Expression unwrap(Expression e) {
		while (e instanceof Parenthesis) {
			e = ((Parenthesis) e).getExpression();
		}
		return e;
	}

	static void split(Expression e, List out) {
		if (e == null) {
			return;
		}
		Expression u = unwrap(e);
		if (u instanceof AndExpression) {
			split(((AndExpression) u).getLeftExpression(), out);
			split(((AndExpression) u).getRightExpression(), out);
		} else {
			out.add(e);
		}
	}

	static Expression and(List conds) {
		Expression r = null;
		for (Iterator it = conds.iterator(); it.hasNext();) {
			Expression c = (Expression) it.next();
			r = r == null ? c : new AndExpression(r, c);
		}
		return r;
	}

	static boolean hasMark(java.util.Collection conds) {
		if (conds == null) {
			return false;
		}
		for (Iterator it = conds.iterator(); it.hasNext();) {
			Expression u = unwrap((Expression) it.next());
			if (u instanceof OldOracleJoinBinaryExpression && ((OldOracleJoinBinaryExpression) u).getOldOracleJoinSyntax() != 0) {
				return true;
			}
		}
		return false;
	}

	/** 表达式里列的限定名（小写），不进子查询 */
	static Set qualifiers(Expression e) {
		final Set names = new HashSet();
		e.accept(new ExpressionVisitorAdapter() {
			public void visit(Column c) {
				names.add(c.getTable() == null || c.getTable().getName() == null ? "" : c.getTable().getName().toLowerCase());
			}
		});
		return names;
	}

	/** H2 的 Ambiguous column name 错误 */
	private static final Pattern AMBIGUOUS = Pattern.compile("Ambiguous column name \"([^\"]+)\"");

	/** 本层 FROM/JOIN 的表及别名 */
	private static final Pattern TABLE_REF = Pattern.compile("(?i)\\b(?:from|join)\\s+([\\w$#]+(?:\\.[\\w$#]+)?)"
			+ "(?:\\s+(?:as\\s+)?(?!(?:on|where|left|right|inner|full|cross|natural|join|group|order|union)\\b)([\\w$#]+))?");

	/**
	 * 错误为 ANSI JOIN 中的列不明确（H2 90059）时，给本层不加限定的该列加上 FROM/JOIN 中第一个有这列的表的别名，
	 * 返回改后的 SQL；不是这种情况时返回 null
	 */
	static String qualifyAmbiguous(String sql, SQLException e, Connection conn) throws SQLException {
		Matcher m = e.getErrorCode() == 90059 && sql != null ? AMBIGUOUS.matcher(String.valueOf(e.getMessage())) : null;
		if (m == null || !m.find()) {
			return null;
		}
		String column = m.group(1);
		String level = blankNested(sql);
		if (!Pattern.compile("(?i)\\bjoin\\b").matcher(level).find()) {
			return null;
		}
		for (Matcher t = TABLE_REF.matcher(level); t.find();) {
			String[] name = t.group(1).toUpperCase().split("\\.");
			ResultSet rs = conn.getMetaData().getColumns(null, name.length > 1 ? name[0] : null, name[name.length - 1], column);
			boolean has = rs.next();
			rs.close();
			if (has) {
				StringBuffer sb = new StringBuffer(sql);
				Matcher c = Pattern.compile("(?i)(?<![\\w$#.\"])" + Pattern.quote(column) + "(?![\\w$#\"])").matcher(level);
				List at = new ArrayList();
				while (c.find()) {
					at.add(0, new Integer(c.start()));
				}
				for (Iterator it = at.iterator(); it.hasNext();) {
					// The offsets in at run from last to first, so each insertion leaves the
					// earlier offsets valid. Offsets found in the blanked text fit the original
					// because blankNested keeps every position. The alias is inserted when there
					// is one, otherwise the table name as written.
					sb.insert(((Integer) it.next()).intValue(), (t.group(2) != null ? t.group(2) : t.group(1)) + ".");
				}
				return at.isEmpty() ? null : sb.toString();
			}
		}
		return null;
	}

	/** 字符串常量、带引号的名称和括号里的子查询换成空格（位置不变），只留本层的 SQL */
	static String blankNested(String sql) {
		char[] s = sql.toCharArray();
		for (int i = 0; i < s.length; i++) {
			if (s[i] == '\'' || s[i] == '"') {
				int end = sql.indexOf(s[i], i + 1);
				end = end < 0 ? s.length - 1 : end;
				java.util.Arrays.fill(s, i, end + 1, ' ');
				i = end;
			} else if (s[i] == '(' && sql.regionMatches(true, skipSpace(sql, i + 1), "select", 0, 6)) {
				int depth = 0;
				int j = i;
				for (; j < s.length; j++) {
					char c = sql.charAt(j);
					if (c == '\'' || c == '"') {
						int end = sql.indexOf(c, j + 1);
						j = end < 0 ? s.length : end;
					}
					depth += c == '(' ? 1 : c == ')' ? -1 : 0;
					if (depth == 0) {
						break;
					}
				}
				java.util.Arrays.fill(s, i, Math.min(j + 1, s.length), ' ');
				i = j;
			}
		}
		return new String(s);
	}
}
