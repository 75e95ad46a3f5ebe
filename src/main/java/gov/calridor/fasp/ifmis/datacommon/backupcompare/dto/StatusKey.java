/*
 * Groups are identified by name and type only, so setting mark afterwards leaves the key's hash
 * and map position unchanged.
 */
package gov.calridor.fasp.ifmis.datacommon.backupcompare.dto;

/**
 * 时点备份的状态分组键：状态名称与类型(相等与散列只看这两项)，标记(F下发/A上报)在分组后设置
 */
public class StatusKey {
	private String name;// 状态名称

	private String type;// 状态类型

	private String mark;// 标记

	public StatusKey(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof StatusKey)) {
			return false;
		}
		StatusKey other = (StatusKey) obj;
		// Both equals and hashCode dereference name and type, so both must be non-null.
		return name.equals(other.name) && type.equals(other.type);
	}

	public int hashCode() {
		// Built from the same two fields as equals, keeping hash codes consistent with equality.
		return name.hashCode() * 31 + type.hashCode();
	}
}
