/*
 * Checks that ids convert between two yearly data sources, and that table names in SQL get a
 * year's user prefix. The first test inserts agency code '019' as itemid 19 in the "2010" source
 * and as itemid 2019 in the "2011" source. It then converts each id into the other year while the
 * login data source names the year being converted from. The finally block clears the thread's
 * data-source context and removes both rows, even when an assertion fails.
 */
package gov.calridor.fasp.dic;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.dic.conversion.bpo.IConversionService;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLParser;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 年度结转：2010 年度预算单位的代码换成 2011 年度同一代码的 itemid，2011 年度的换回 2010 年度的
 * （各年度的表在与其库用户同名的模式中）。
 */
public class YearCarryOverTest extends TestCase {

	public void testIdIsConvertedToNextYear() throws Exception {
		ApplicationContext context = RootContext.get();
		IConversionService service = (IConversionService) context.getBean("fasp.dic.conversion.conversionBPOTx");
		JdbcTemplate year2010 = new JdbcTemplate((DataSource) context.getBean("2010"));
		JdbcTemplate year2011 = new JdbcTemplate((DataSource) context.getBean("2011"));
		String insert = "INSERT INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf) VALUES (?, '019', '结转试验局', 1, 2, 1)";
		year2010.update(insert, new Object[] { new Integer(19) });
		year2011.update(insert, new Object[] { new Integer(2019) });
		// The conversion is expected to take the current year from this login setting, so it is
		// set before each call and switched to 2011 before converting back.
		MultiDataSource.setLoginDS("2010");
		try {
			assertEquals(2019, service.convertIdToNextYear("AGENCY", 19));
			MultiDataSource.setLoginDS("2011");
			assertEquals(19, service.convertIdToLastYear("AGENCY", 2019));
		} finally {
			MultiDataSource.cleanupUserContext();
			year2010.update("DELETE FROM t_pubagency WHERE itemid = 19");
			year2011.update("DELETE FROM t_pubagency WHERE itemid = 2019");
		}
	}

	/** 年度前缀：JOIN（前面没有 LEFT、INNER）前的 FROM 表同样加上该年度的库用户 */
	public void testTableBeforePlainJoinGetsTheYearsUser() {
		// The prefix must reach the table after FROM even though a plain JOIN follows it; the
		// assertion expects the table name upper-cased with the alias "a" kept.
		String sql = SQLParser.appendUserPrefix("SELECT a.name FROM t_pubagency a JOIN t_dicelement e ON e.elementcode = 'AGENCY'", "FASP2011");
		assertTrue(sql, sql.indexOf("FROM FASP2011.T_PUBAGENCY a") > 0);
	}
}
