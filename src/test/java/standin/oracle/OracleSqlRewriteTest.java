package standin.oracle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.TestCase;

/**
 * Oracle 替身的 SQL 改写：(+) 外连接、CONNECT BY 层次查询、DELETE (SELECT ...) 改写后在 H2 上执行，结果同 Oracle
 */
public class OracleSqlRewriteTest extends TestCase {

	private Connection con;

	protected void setUp() throws Exception {
		con = DriverManager.getConnection("jdbc:h2:mem:rw;MODE=Oracle", "sa", "");
		exec("CREATE TABLE t_wfPermissionDesc (permissionid INT, userid INT, roleid INT, stepdescid INT)");
		exec("CREATE TABLE t_causer (userid INT, name VARCHAR(20), code VARCHAR(20), userclsid INT)");
		exec("CREATE TABLE t_carole (roleid INT, name VARCHAR(20), code VARCHAR(20), userclsid INT)");
		exec("CREATE TABLE t_caUserCls (userclsid INT, supperid INT)");
		exec("INSERT INTO t_wfPermissionDesc VALUES (1, 1, NULL, 5), (2, NULL, 10, 5), (3, 99, NULL, 6)");
		exec("INSERT INTO t_causer VALUES (1, 'u1', 'c1', 7), (2, 'u2', 'c2', 8)");
		exec("INSERT INTO t_carole VALUES (10, 'r10', 'k10', 9)");
		exec("INSERT INTO t_caUserCls VALUES (1, NULL), (2, 1), (3, 2), (4, 1)");
	}

	protected void tearDown() throws Exception {
		con.close();
	}

	public void testOuterJoins() throws Exception {
		// ActionDescDAO 的流程权限缓存
		String sql = "select t.*,nvl(u.name,r.name) username,nvl(u.code,r.code) usercode,nvl(u.userclsid,r.userclsid) userclsid"
				+ " from t_wfPermissionDesc t,t_causer u,t_carole r where t.userid=u.userid(+) and t.roleid=r.roleid(+)";
		sql = "select permissionid, username, userclsid from (" + sql + ") order by 1";
		assertEquals("1:u1:7,2:r10:9,3:null:null,", rows(OracleJoins.rewrite(sql), 3));
		// 常量条件进 ON、子查询作可选表、UNION 分支、( + ) 中有空白
		sql = "select t.permissionid, u.name from t_wfPermissionDesc t, (select * from t_causer) u"
				+ " where t.userid = u.userid( + ) and u.code(+) = 'c2' and t.stepdescid = 5"
				+ " union all select r.roleid, t.name from t_carole r, t_causer t where r.userclsid = t.userclsid(+) order by 1";
		assertEquals("1:null,2:null,10:null,", rows(OracleJoins.rewrite(sql), 2));
		// 条件挪进 ON 后 ? 的次序变了，参数按原来的编号绑定
		sql = OracleJoins.rewrite("select u.name from t_causer u, t_carole r where u.code = ? and u.userclsid + 2 = r.userclsid(+) and r.code(+) = ?");
		PreparedStatement ps = con.prepareStatement(sql);
		ps.setString(1, "c1");
		ps.setString(2, "k10");
		ResultSet rs = ps.executeQuery();
		assertTrue(sql, rs.next() && "u1".equals(rs.getString(1)) && !rs.next());
		ps.close();
		// 没有这些写法、解析不了：原样返回
		sql = "select * from t_causer";
		assertSame(sql, OracleJoins.rewrite(sql));
		sql = "select (+) from";
		assertSame(sql, OracleJoins.rewrite(sql));
	}

	public void testConnectBy() throws Exception {
		// UserClsDAO：从 3 沿上级向上
		String sql = "select t.userclsid as userclsid0_ from t_caUserCls t start with t.userclsid = 3"
				+ " connect by prior t.supperid = t.userclsid order by t.userclsid";
		assertEquals("1,2,3,", rows(ConnectBy.rewrite(sql), 1));
		// 向下、先深的顺序、LEVEL，WHERE 在遍历之后过滤
		sql = "select userclsid, level from t_caUserCls where userclsid <> 2"
				+ " connect by supperid = prior userclsid start with userclsid = 1";
		assertEquals("1:1,3:3,4:2,", rows(ConnectBy.rewrite(sql), 2));
		// 子查询里（ControlBdgAutoSwitch）
		sql = "select count(*) from t_caUserCls x where x.userclsid in (select userclsid from t_caUserCls"
				+ " start with supperid = 1 connect by prior userclsid = supperid union all (select 1 from dual))";
		assertEquals("4,", rows(ConnectBy.rewrite(sql), 1));
		sql = "select * from t_caUserCls";
		assertSame(sql, ConnectBy.rewrite(sql));
	}

	public void testDeleteSubquery() throws Exception {
		// FlexInfoDAO / BalanceBO：删的是 t1.* 所在的表
		exec(OracleJoins.rewrite("DELETE (SELECT t1.* FROM t_wfPermissionDesc t1, t_causer t2 WHERE t1.userid = t2.userid AND t2.code = 'c1' ) "));
		assertEquals("2,3,", rows("select permissionid from t_wfPermissionDesc order by 1", 1));
		assertEquals("2,", rows("select count(*) from t_causer", 1));
		// RptDataSetDAO：DELETE FROM (SELECT * ...)
		exec(OracleJoins.rewrite("  DELETE FROM  (SELECT * FROM t_carole r WHERE EXISTS(select 1 from t_causer u where u.userclsid + 2 = r.userclsid))"));
		assertEquals("0,", rows("select count(*) from t_carole", 1));
	}

	private void exec(String sql) throws Exception {
		Statement st = con.createStatement();
		st.execute(sql);
		st.close();
	}

	/** 各行各列以 : 连接，行以 , 结尾 */
	private String rows(String sql, int cols) throws Exception {
		Statement st = con.createStatement();
		ResultSet rs = st.executeQuery(sql);
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			for (int i = 1; i <= cols; i++) {
				sb.append(rs.getString(i)).append(i < cols ? ":" : ",");
			}
		}
		st.close();
		return sb.toString();
	}
}
