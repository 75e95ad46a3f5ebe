/*
 * Serializable pair of trigger name and trigger group strings. Fields and accessors keep the
 * underscore form, as in getTrigger_name.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import java.io.Serializable;

/**
 * Quartz 触发器（名称、组）
 */
public class SimplenessTriggerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both strings are null until set, and neither setter checks its input.
	 */
	private String trigger_name;
	private String trigger_group;

	public String getTrigger_name() {
		return trigger_name;
	}

	public void setTrigger_name(String trigger_name) {
		this.trigger_name = trigger_name;
	}

	public String getTrigger_group() {
		return trigger_group;
	}

	public void setTrigger_group(String trigger_group) {
		this.trigger_group = trigger_group;
	}
}
