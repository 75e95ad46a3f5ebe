/*
 * Reads UI configuration and related reference data over JDBC. loadConfigContext builds a
 * ConfigContext from ifmis_t_uiconfig and its item table, using putColumns to copy each row under
 * both upper- and lower-case column names. The other methods each run their own queries: walking
 * the pay type tree, finding a column's value source, listing workflow step ids and mapping system
 * parameters. No state is held between calls.
 */
package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 界面配置的缓存与查询（缓存见 getCache，键如 "菜单;用户;UI_CONFIG_CONTEXT"）
 */
public class UIConfigCacheDAO extends VouDAO {

	/**
	 * 支付方式 parentid 及其全部下级的 itemid，逗号分隔（t_pubpaytype 按 superitemid 逐级查找）
	 */
	public String getChildItemIdByParentidForPaytype(String parentid) {
		// Breadth-first walk, where ids is both the queue and the visited set. For example, parent
		// 1 with children 11 and 12, where 11 has child 111, gives "1,11,12,111". The contains
		// check keeps repeated or cyclic ids from being added twice or looping.
		List ids = new ArrayList();
		ids.add(parentid);
		StringBuffer result = new StringBuffer(parentid);
		for (int i = 0; i < ids.size(); i++) {
			List children = getJdbcTemplate().queryForList("select itemid from t_pubpaytype where superitemid = ?",
					new Object[] { ids.get(i) });
			for (int j = 0; j < children.size(); j++) {
				String itemid = String.valueOf(((Map) children.get(j)).get("ITEMID"));
				if (!ids.contains(itemid)) {
					ids.add(itemid);
					result.append(",").append(itemid);
				}
			}
		}
		return result.toString();
	}

	/**
	 * 界面配置的数据项来源（值列表的 json 或 SQL）；tableCode 为空时不限表；没有配置时返回 null
	 */
	public String getUIColumnSource(String tableCode, String columnCode) {
		List list;
		// A null or blank tableCode searches by column only. Both codes match case-insensitively
		// through lower().
		if (tableCode == null || tableCode.trim().length() == 0) {
			list = getJdbcTemplate().queryForList(
					"select source from ifmis_t_uicolumn where lower(columncode) = lower(?)", new Object[] { columnCode });
		} else {
			list = getJdbcTemplate().queryForList(
					"select source from ifmis_t_uicolumn where lower(columncode) = lower(?) and lower(tablecode) = lower(?)",
					new Object[] { columnCode, tableCode });
		}
		if (list.isEmpty()) {
			return null;
		}
		// When several rows match, only the first source is used. A NULL source returns null.
		Object source = ((Map) list.get(0)).get("SOURCE");
		return source == null ? null : source.toString();
	}

	/**
	 * 读取全部页面配置（ifmis_t_uiconfig 一行一个链接，ifmis_t_uiconfigitem 为其下级配置元素的各项），
	 * 列名以大写和小写各放一份，单据类型编码另以 vouchTypeCode 放置
	 */
	public ConfigContext loadConfigContext() {
		ConfigContext context = new ConfigContext();
		Map elements = new HashMap();
		List rows = getJdbcTemplate().queryForList("select * from ifmis_t_uiconfig");
		for (int i = 0; i < rows.size(); i++) {
			ConfigElement element = new ConfigElement();
			putColumns(element, (Map) rows.get(i));
			// The camel-case key vouchTypeCode is added beside the upper- and lower-case copies.
			element.put("vouchTypeCode", element.get("vouchtypecode"));
			// Elements are indexed by link name, both for the item pass below and in the context.
			elements.put(element.get("linkname"), element);
			context.put((String) element.get("linkname"), element);
		}
		List items = getJdbcTemplate().queryForList(
				"select * from ifmis_t_uiconfigitem order by linkname, listname, ordernum");
		for (int i = 0; i < items.size(); i++) {
			Map item = (Map) items.get(i);
			// Items whose link has no uiconfig row are dropped.
			ConfigElement element = (ConfigElement) elements.get(item.get("LINKNAME"));
			if (element == null) {
				continue;
			}
			String listname = (String) item.get("LISTNAME");
			// The list element is created on first use and stored in the parent element under the
			// list name.
			ConfigElement list = (ConfigElement) element.get(listname);
			if (list == null) {
				list = new ConfigElement();
				element.put(listname, list);
			}
			// 下级元素：字段项的值为其属性（TABPAGECONFIG 的页签属性等）
			ConfigElement child = new ConfigElement();
			putColumns(child, item);
			// Items are keyed by ITEMCODE. A repeated code in one list keeps the row read last,
			// the one with the higher ordernum.
			list.put(item.get("ITEMCODE"), child);
		}
		return context;
	}

	/**
	 * 工作流节点id：单据类型的各流程的全部节点
	 */
	public List findStepidsByVchtypeid(Object vchtypeid) {
		// Collects the step ids of every workflow whose vouchertype matches, sorted by step id, as
		// the raw column values.
		List rows = getJdbcTemplate().queryForList("select s.stepdescid from t_wfstepdesc s, t_wfdesc w"
				+ " where s.wfdescid = w.wfdescid and w.vouchertype = ? order by s.stepdescid", new Object[] { vchtypeid });
		List stepids = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			stepids.add(((Map) rows.get(i)).get("STEPDESCID"));
		}
		return stepids;
	}

	/**
	 * 系统参数：参数编码 → 参数行（列名大写，如 PARAMDATA）
	 */
	public Map findSystemSetMap() {
		Map map = new HashMap();
		List rows = getJdbcTemplate().queryForList("select * from t_pubsystemset");
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get(i);
			// Rows are keyed by PARAMCODE. A repeated code keeps the last row read.
			map.put(row.get("PARAMCODE"), row);
		}
		return map;
	}

	/**
	 * Copies every column twice, upper- and lower-case, with non-null values turned into strings.
	 * For example, ORDERNUM=3 gives ORDERNUM="3" and ordernum="3".
	 */
	private void putColumns(ConfigElement element, Map row) {
		for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String column = (String) entry.getKey();
			Object value = entry.getValue() == null ? null : entry.getValue().toString();
			element.put(column.toUpperCase(), value);
			element.put(column.toLowerCase(), value);
		}
	}
}
