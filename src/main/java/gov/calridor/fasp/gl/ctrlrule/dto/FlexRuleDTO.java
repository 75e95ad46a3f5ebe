/*
 * Adds no fields; all rule data comes from AbstractRuleDTO.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

/**
 * 松紧度控制规则(T_GLFLEXRULE)
 */
public class FlexRuleDTO extends AbstractRuleDTO {

	private static final long serialVersionUID = 2719830641557395447L;
}
