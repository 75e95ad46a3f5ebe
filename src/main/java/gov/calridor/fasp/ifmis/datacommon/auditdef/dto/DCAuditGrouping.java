/*
 * Parses a JSON array of left/right pairs into two parallel String arrays of equal length; null or
 * blank input gives zero groups.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核分组：左右两侧一一对应的分组字段，定义为JSON数组 [{"left":"左字段","right":"右字段"},...]
 */
public class DCAuditGrouping {

	private String[] leftGroups;

	private String[] rightGroups;

	public DCAuditGrouping(String grouping) {
		if (grouping == null || "".equals(grouping.trim())) {
			leftGroups = new String[0];
			rightGroups = new String[0];
			return;
		}
		try {
			// A missing left or right key or a non-object element throws JSONException, which is
			// rethrown as IllegalArgumentException naming the raw text.
			JSONArray arr = new JSONArray(grouping);
			leftGroups = new String[arr.length()];
			rightGroups = new String[arr.length()];
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				leftGroups[i] = obj.getString("left");
				rightGroups[i] = obj.getString("right");
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(new StringBuffer().append("分组定义错误:").append(grouping).toString());
		}
	}

	public String[] getLeftGroups() {
		return leftGroups;
	}

	public String[] getRightGroups() {
		return rightGroups;
	}

	public int getGroupCount() {
		return leftGroups.length;
	}
}
