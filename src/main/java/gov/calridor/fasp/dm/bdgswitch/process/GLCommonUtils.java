/*
 * Rewrites columns of a control record in t_glbdgctrl, t_glrecord and t_glrecordbdg with one
 * caller-supplied SET clause, optionally repeating it down the children listed in t_glbdgrelation.
 * The clause text enters each UPDATE verbatim while ctrlid is bound; setDataSource must run before
 * replaceElements.
 */
package gov.calridor.fasp.dm.bdgswitch.process;

import gov.calridor.fasp.AppException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 控制数切换的公共处理：按设置子句替换控制记录及其记账明细里的要素
 */
public class GLCommonUtils {
	private DataSource dataSource;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 用设置子句（如 "bdgversion=5" 或 "a='x',b=null"）修改控制记录和它的记账明细；
	 * cascade 为 true 时对 t_glbdgrelation 中的下级控制记录逐级同样修改
	 * @param ctrlid 控制号
	 * @param sSetting 设置子句
	 * @param cascade 是否级联修改下级控制
	 * @throws AppException
	 */
	public void replaceElements(int ctrlid, String sSetting, boolean cascade) throws AppException {
		// A null or blank clause returns before any database work, so no UPDATE with an empty SET
		// is ever built.
		if (sSetting == null || sSetting.trim().length() == 0)
			return;
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		Object[] args = new Object[] { new Integer(ctrlid) };
		jdbcTemplate.update(getUpdateSQL("t_glbdgctrl", sSetting, "where t.ctrlid=?"), args);
		jdbcTemplate.update(getUpdateSQL("t_glrecord", sSetting, "where t.ctrlid=?"), args);
		jdbcTemplate.update(getUpdateSQL("t_glrecordbdg", sSetting, "where t.ctrlid=?"), args);
		if (!cascade)
			return;
		// Depth-first: each child found by superid is fully processed, with its own children,
		// before the next sibling.
		List subs = jdbcTemplate.queryForList("SELECT ctrlid FROM t_glbdgrelation a WHERE a.superid=?", args);
		for (Iterator it = subs.iterator(); it.hasNext();) {
			Map rec = (Map) it.next();
			int subCtrlid = ((Number) rec.get("ctrlid")).intValue();
			replaceElements(subCtrlid, sSetting, cascade);
		}
	}

	/**
	 * For example ("t_glrecord", "bdgversion=5", "where t.ctrlid=?") yields " update t_glrecord t
	 * set bdgversion=5 where t.ctrlid=?".
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		return new StringBuffer().append(" update ").append(tableName).append(" t set ").append(settingStr).append(" ")
				.append(where).toString();
	}
}
