/*
 * Exercises native SQL in the DAO base class through three DAOs taken from the shared root
 * context. The first saves an attachment and looks it up by a named parameter inside one
 * transaction, so the lookup must see the unflushed save. The second runs a paged query whose
 * condition relies on the table alias. The third maps one row into a DTO that has two setters
 * differing only in case. The third test seeds its own row through plain JDBC first.
 */
package gov.calridor.framework.dao;

import gov.calridor.app.attachment.dao.AttachmentDAO;
import gov.calridor.app.attachment.dto.AttachmentDTO;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchResultDAO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.dao.AutoAuditDAO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * DAO 基类的原生SQL：命名参数按位置绑定、执行SQL前写入会话中的修改、分页查询的表别名 t
 */
public class CommonHibernateDAOSupportTest extends TestCase {

	private ApplicationContext context;

	protected void setUp() throws Exception {
		context = RootContext.get();
	}

	/**
	 * 同一事务中先保存附件再用 :code 查询它的 id：查询要绑定命名参数，并能读到刚保存（尚未写入）的记录；
	 * 编码重复时返回 0
	 */
	public void testNamedBindReadsUnflushedSave() {
		final AttachmentDAO dao = (AttachmentDAO) context.getBean("app.AttachmentDAO");
		TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) context
				.getBean("transactionManager"));
		// Both saves run in one TransactionTemplate callback. This lets the duplicate check in the
		// second addAttachment see the first save before any flush or commit.
		Object[] ids = (Object[]) tx.execute(new TransactionCallback() {
			public Object doInTransaction(TransactionStatus status) {
				AttachmentDTO first = new AttachmentDTO();
				// The timestamp keeps the code unique across runs. Without it, a row committed by
				// an earlier run would make the first save a duplicate, and it would return 0.
				first.setCode("h1-" + System.currentTimeMillis());
				int id = dao.addAttachment(first);
				AttachmentDTO again = new AttachmentDTO();
				again.setCode(first.getCode());
				// first.getId() is read after saving, so the test also checks that addAttachment
				// writes the generated id back into the DTO. That id must equal the returned one.
				return new Object[] { new Integer(id), new Integer(first.getId()),
						new Integer(dao.addAttachment(again)) };
			}
		});
		assertTrue(((Integer) ids[0]).intValue() > 0);
		assertEquals(ids[1], ids[0]);
		assertEquals(new Integer(0), ids[2]);
	}

	/**
	 * 分页查询只给表名时条件可以用别名 t 引用列
	 */
	public void testPageQueryAliasesTable() {
		GLSwitchResultDAO dao = (GLSwitchResultDAO) context.getBean("dm.GLSwitchResultDAO");
		// A fresh PaginationDTO uses default paging. The assertion only requires that the query
		// runs and puts a PaginationDTO with a non-null result list under the key comctrl.
		Map result = dao.findComctrlResult(1, null, new PaginationDTO());
		assertNotNull(((PaginationDTO) result.get("comctrl")).getResult());
	}
	/**
	 * 按类读结果集：列 TABLENAME 赋给名字只差大小写的两个 setter（自动审核设置读 getTablename）
	 */
	public void testColumnFillsSettersDifferingInCase() {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Deleting first lets the insert be repeated when an earlier run left row 9901 behind.
		jdbc.update("DELETE FROM T_PUBQRTZWFJOB WHERE itemid = 9901");
		jdbc.update("INSERT INTO T_PUBQRTZWFJOB (itemid, tablename) VALUES (9901, 'T_PAYVCH')");
		AutoAuditDAO dao = (AutoAuditDAO) context.getBean("ifmis.system.autoaudit.AutoAuditDAO");
		// The condition string is passed in as SQL text. get(0) relies on the seeded row being the
		// only one that matches.
		AutoAuditDTO set = (AutoAuditDTO) dao.findAutoAuditSet("itemid = 9901", null).get(0);
		assertEquals("T_PAYVCH", set.getTablename());
		assertEquals("T_PAYVCH", set.getTableName());
	}
}
