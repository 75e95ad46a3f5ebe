/*
 * H2 的 Oracle 替身（Oracle stand-in for H2）的一部分：运行时把 Oracle 的层次查询
 * SELECT ... FROM t [WHERE w] START WITH s CONNECT BY [NOCYCLE] PRIOR a = b 改写成 H2 能执行的递归 WITH，
 * 程序中的 SQL 原文不变。
 * 做法：FROM 里的表 t（别名 x）换成派生表
 *   (WITH RECURSIVE cb_n(cb_rid, cb_lvl, cb_path, PRIOR 用到的列...) AS (
 *      SELECT x._ROWID_, 1, 路径, x.列... FROM t x WHERE s
 *      UNION ALL SELECT x._ROWID_, cb_p.cb_lvl + 1, cb_p.cb_path || 路径, x.列... FROM t x JOIN cb_n cb_p ON 连接条件)
 *    SELECT x.*, cb_n.cb_lvl cb_level, cb_n.cb_path cb_path FROM t x, cb_n WHERE x._ROWID_ = cb_n.cb_rid) x
 * 连接条件里 PRIOR 一侧的列取上级行 cb_p 的列；WHERE 与 FROM 里的其他连接在遍历之后才作用（同 Oracle）；
 * LEVEL 取 x.cb_level；路径里已有的行不再走（有环时停下，不报错）；最外层没有 ORDER BY 时按遍历路径排序（先深），
 * ORDER SIBLINGS BY 按同级次序编号排在路径里。派生表里的 WITH H2 接受，所以子查询、UNION 分支里的层次查询就地改写。
 * 子查询的 START WITH 用到外层查询的列（相关子查询，如 start with itemid=BDGAGENCY）时，递归 WITH 看不到外层，
 * 就从每一行起遍历并带着起点行的 ROWID（cb_sid），起点条件移到子查询的 WHERE：x.cb_sid IN (SELECT x._ROWID_ FROM t x WHERE s)，
 * 那里本表的列先于外层的列解析（同 Oracle）。数字紧跟关键字（levelno= 2connect by）同 Oracle 的词法分开。
 * 不含 CONNECT BY 的 SQL 原样返回（先做廉价的文本检查）；解析失败也原样返回。
 */
package standin.oracle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.expression.OracleHierarchicalExpression;
import net.sf.jsqlparser.expression.operators.relational.OldOracleJoinBinaryExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.OrderByElement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

public class ConnectBy {

	/** 字符串常量、带引号的名称原样跳过；数字后紧跟字母（不是指数、f/d 后缀）时分开 */
	private static final Pattern NUMBER_WORD = Pattern.compile("'[^']*'|\"[^\"]*\"|(?<![\\w$#.])(\\d+(?:\\.\\d+)?)(?=[a-zA-Z])(?![eE][+-]?\\d|[fFdD]\\b)");

	public static String rewrite(String sql) {
		if (sql == null || !hasConnectBy(sql)) {
			return sql;
		}
		try {
			Matcher m = NUMBER_WORD.matcher(sql);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) == null ? m.group() : m.group(1) + " "));
			}
			final Statement st = CCJSqlParserUtil.parse(OracleJoins.numberParams(m.appendTail(sb).toString()));
			final int[] n = new int[1];
			new TablesNamesFinder() {
				public void visit(PlainSelect ps) {
					super.visit(ps);
					if (ps.getOracleHierarchical() != null) {
						rewriteSelect(ps, "cb_" + (++n[0]), ps == st);
					}
				}
			}.getTables(st);
			return n[0] == 0 ? sql : OracleJoins.unnumberParams(st.toString());
		} catch (Throwable e) {
			return sql;
		}
	}

	/** 文本检查：CONNECT 与 BY 之间可以有任意空白 */
	static boolean hasConnectBy(String sql) {
		String s = sql.toUpperCase();
		for (int i = s.indexOf("CONNECT"); i >= 0; i = s.indexOf("CONNECT", i + 1)) {
			int j = OracleJoins.skipSpace(s, i + 7);
			if (j > i + 7 && s.startsWith("BY", j)) {
				return true;
			}
		}
		return false;
	}

	static void rewriteSelect(PlainSelect ps, String cte, boolean top) {
		OracleHierarchicalExpression h = ps.getOracleHierarchical();
		if (!(ps.getFromItem() instanceof Table)) {
			throw new IllegalArgumentException("CONNECT BY 只支持 FROM 表");
		}
		final Table t = (Table) ps.getFromItem();
		final String x = OracleJoins.nameOf(t);
		final List cols = new ArrayList();
		final List known = new ArrayList();
		// 连接条件：PRIOR 一侧的列改成上级行 cb_p 的列，另一侧未限定的列限定为本行 x
		Expression conn = h.getConnectExpression();
		conn.accept(new ExpressionVisitorAdapter() {
			boolean prior;

			protected void visitBinaryExpression(BinaryExpression b) {
				int p = b instanceof OldOracleJoinBinaryExpression ? ((OldOracleJoinBinaryExpression) b).getOraclePriorPosition() : 0;
				if (p == 0) {
					super.visitBinaryExpression(b);
					return;
				}
				((OldOracleJoinBinaryExpression) b).setOraclePriorPosition(0);
				prior = p == OldOracleJoinBinaryExpression.ORACLE_PRIOR_START;
				b.getLeftExpression().accept(this);
				prior = !prior;
				b.getRightExpression().accept(this);
				prior = false;
			}

			public void visit(Column c) {
				known.add(c.getColumnName().toLowerCase());
				if (prior) {
					String name = c.getColumnName().toLowerCase();
					if (!cols.contains(name)) {
						cols.add(name);
					}
					c.setTable(new Table("cb_p"));
				} else if (c.getTable() == null || c.getTable().getName() == null) {
					c.setTable(new Table(x));
				}
			}
		});
		// 子查询的 START WITH 里既未限定为本表、又不在 CONNECT BY 里出现的列可能是外层查询的列
		final boolean[] outer = new boolean[1];
		if (!top && h.getStartExpression() != null) {
			h.getStartExpression().accept(new ExpressionVisitorAdapter() {
				public void visit(Column c) {
					String q = c.getTable() == null ? null : c.getTable().getName();
					outer[0] |= q == null ? !known.contains(c.getColumnName().toLowerCase()) : !q.equalsIgnoreCase(x) && !q.equalsIgnoreCase(t.getName());
				}
			});
		}
		String tab = t.getFullyQualifiedName() + " " + x;
		// ORDER SIBLINGS BY：同级的次序编号 cb_sib 作路径的一段，按路径排序即得 Oracle 的次序
		boolean sib = ps.isOracleSiblings() && ps.getOrderByElements() != null;
		String src = tab;
		String rid = x + "._ROWID_";
		if (sib) {
			StringBuffer keys = new StringBuffer();
			for (Iterator it = ps.getOrderByElements().iterator(); it.hasNext();) {
				keys.append(keys.length() > 0 ? ", " : "").append(it.next());
			}
			src = "(SELECT " + x + ".*, " + rid + " cb_r, ROW_NUMBER() OVER (ORDER BY " + keys + ") cb_sib FROM " + tab + ") " + x;
			rid = x + ".cb_r";
		}
		String seg = "'/' || LPAD(" + (sib ? x + ".cb_sib" : rid) + ", 12, '0')";
		StringBuffer list = new StringBuffer();
		StringBuffer vals = new StringBuffer();
		for (Iterator it = cols.iterator(); it.hasNext();) {
			String c = (String) it.next();
			list.append(", ").append(c);
			vals.append(", ").append(x).append('.').append(c);
		}
		String derived = "(WITH RECURSIVE " + cte + "(cb_rid, cb_lvl, cb_path" + (outer[0] ? ", cb_sid" : "") + list + ") AS (SELECT " + rid
				+ ", 1, CAST(" + seg + " AS VARCHAR(4000))" + (outer[0] ? ", " + rid : "") + vals + " FROM " + src
				+ (h.getStartExpression() == null || outer[0] ? "" : " WHERE " + h.getStartExpression()) + " UNION ALL SELECT " + rid
				+ ", cb_p.cb_lvl + 1, cb_p.cb_path || " + seg + (outer[0] ? ", cb_p.cb_sid" : "") + vals + " FROM " + src + " JOIN " + cte
				+ " cb_p ON (" + conn + ") AND POSITION(" + seg + ", cb_p.cb_path) = 0) SELECT " + x + ".*, " + cte + ".cb_lvl cb_level, "
				+ cte + ".cb_path cb_path" + (outer[0] ? ", " + cte + ".cb_sid" : "") + " FROM " + tab + ", " + cte + " WHERE " + x
				+ "._ROWID_ = " + cte + ".cb_rid)";
		Table d = new Table(derived);
		d.setAlias(new net.sf.jsqlparser.expression.Alias(x, false));
		ps.setFromItem(d);
		ps.setOracleHierarchical(null);
		ps.setOracleSiblings(false);
		// LEVEL 伪列
		ExpressionVisitorAdapter level = new ExpressionVisitorAdapter() {
			public void visit(Column c) {
				if ((c.getTable() == null || c.getTable().getName() == null) && "LEVEL".equalsIgnoreCase(c.getColumnName())) {
					c.setTable(new Table(x));
					c.setColumnName("cb_level");
				}
			}
		};
		for (Iterator it = ps.getSelectItems().iterator(); it.hasNext();) {
			((SelectItem) it.next()).getExpression().accept(level);
		}
		if (ps.getWhere() != null) {
			ps.getWhere().accept(level);
		}
		if (outer[0]) {
			ps.setWhere(new Column(x + ".cb_sid IN (SELECT " + x + "._ROWID_ FROM " + tab + " WHERE " + h.getStartExpression() + ")"
					+ (ps.getWhere() == null ? "" : " AND (" + ps.getWhere() + ")")));
		}
		if (sib || (top && ps.getOrderByElements() == null && ps.getDistinct() == null && ps.getGroupBy() == null)) {
			// Oracle 不写 ORDER BY 时按层次（先深）返回；只管最外层的查询，子查询的顺序无意义
			OrderByElement o = new OrderByElement();
			o.setExpression(new Column(new Table(x), "cb_path"));
			List l = new ArrayList();
			l.add(o);
			ps.setOrderByElements(l);
		} else if (ps.getOrderByElements() != null) {
			for (Iterator it = ps.getOrderByElements().iterator(); it.hasNext();) {
				((OrderByElement) it.next()).getExpression().accept(level);
			}
		}
	}
}
