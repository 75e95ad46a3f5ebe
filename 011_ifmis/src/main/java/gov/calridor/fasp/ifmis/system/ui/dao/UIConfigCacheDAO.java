package gov.calridor.fasp.ifmis.system.ui.dao;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.ArrayList;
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
		Object source = ((Map) list.get(0)).get("SOURCE");
		return source == null ? null : source.toString();
	}
}
