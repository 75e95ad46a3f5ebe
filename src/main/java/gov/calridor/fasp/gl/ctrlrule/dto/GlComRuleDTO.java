/*
 * Adds no fields; merge-rule data comes wholly from AbstractRuleDTO.
 */
package gov.calridor.fasp.gl.ctrlrule.dto;

/**
 * 控制表合并规则(T_GLCOMRULE)
 */
public class GlComRuleDTO extends AbstractRuleDTO {

	private static final long serialVersionUID = -3409671738851736720L;
}
