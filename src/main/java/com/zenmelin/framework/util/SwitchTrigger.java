/*
 * Turns every trigger on the physical table behind an element code off or on for a given year.
 * Each public method gets the year's user and remote service from FaspRemotingFactory, resolves
 * the table name, lists that table's triggers from user_triggers, and issues one ALTER TRIGGER per
 * row. The two methods differ only in the final keyword. Names pass through the two private
 * quoting helpers before they enter the SQL text.
 */
package com.zenmelin.framework.util;

import gov.calridor.fasp.ex.remote.IExService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;

import java.util.List;
import java.util.Map;

public class SwitchTrigger {
	
	/**
	 * Not set by disable or enable, which look the service up for the year of each call.
	 */
	private static IExService exService;

	/**
	 * Wraps a value as an SQL string literal and doubles each embedded single quote, so a'b
	 * becomes 'a''b'; a null value becomes the text 'null' through String.valueOf.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Wraps a name as a double-quoted identifier and doubles any embedded double quotes; a quoted
	 * identifier is matched case-sensitively, so the trigger name is used exactly as the query
	 * returned it.
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Disables all triggers found for the element's table, and returns quietly when there are
	 * none.
	 */
	public static void disable(int year,String elementCode) {
		UserDTO user = FaspRemotingFactory.getUserDTO(year + "");
		IExService exService = FaspRemotingFactory.getExService(year);

		String tableName = "";
		// A lookup failure is printed and rethrown, so the trigger query does not run.
		try {
			tableName = exService.findPhysicalTable(user, elementCode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		// user_triggers lists only triggers owned by the connected schema, and the match on
		// table_name is exact.
		String sql = "select t.trigger_name from user_triggers t where t.table_name = " + quoteLiteral(tableName);		
		List r = FaspRemotingFactory.getFaspDao(year).queryForList(sql);
		// A null or empty result means there are no triggers, so nothing is altered.
		if (r == null || r.isEmpty()) {
			return;
		}
		for (int i = 0; i < r.size(); i++) {
			Map map = (Map) r.get(i);
			// Each row map is read under the upper-case column key TRIGGER_NAME.
			String trigger = (String) map.get("TRIGGER_NAME");
		
			String disableSql = "alter trigger " + quoteIdentifier(trigger) + " disable";
			
			// Each ALTER runs on its own and nothing undoes it, so a failure partway leaves the
			// earlier triggers already disabled.
			FaspRemotingFactory.getFaspDao(year).execute(disableSql);
		}
	}

	/**
	 * Mirrors disable with the same lookup and query, but gives each trigger ENABLE; a failed
	 * table lookup is printed and rethrown as a RuntimeException.
	 */
	public static void enable(int year,String elementCode) {
		UserDTO user = FaspRemotingFactory.getUserDTO(year + "");
		IExService exService = FaspRemotingFactory.getExService(year);

		String tableName = "";
		try {
			tableName = exService.findPhysicalTable(user, elementCode);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		String sql = "select t.trigger_name from user_triggers t where t.table_name = " + quoteLiteral(tableName);		
		List r = FaspRemotingFactory.getFaspDao(year).queryForList(sql);
		if (r == null || r.isEmpty()) {
			return;
		}
		for (int i = 0; i < r.size(); i++) {
			Map map = (Map) r.get(i);
			String trigger = (String) map.get("TRIGGER_NAME");
		
			String disableSql = "alter trigger " + quoteIdentifier(trigger) + " enable";			
			FaspRemotingFactory.getFaspDao(year).execute(disableSql);
		}
	}


}
