/*
 * Adds a display-only action description or prompt text to the inherited generic audit
 * information.
 */
package gov.calridor.fasp.ifmis.common.dto;

import java.util.ArrayList;

/**
 * 审核信息：在通用审核信息（工作流上下文、修改项）之上增加动作名称，供页面显示
 */
public class AuditInfoDTO extends gov.calridor.app.dto.AuditInfoDTO {

	private static final long serialVersionUID = -2730955127455160452L;

	/** 动作名称（或提示信息） */
	private String actiondescname;

	/**
	 * Hands the parent constructor null and a new empty ArrayList, so each instance gets its own
	 * list.
	 */
	public AuditInfoDTO() {
		super(null, new ArrayList());
	}

	public String getActiondescname() {
		return actiondescname;
	}

	public void setActiondescname(String actiondescname) {
		this.actiondescname = actiondescname;
	}
}
