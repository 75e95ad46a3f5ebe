/*
 * Drools agenda filter that passes or blocks an activation depending on whether its rule name is
 * in a given list.
 */
package gov.calridor.fasp.rule.scoperuleparse.dto;

import org.drools.spi.Activation;
import org.drools.spi.AgendaFilter;

/**
 * 按规则名过滤：规则名在列表中时 accept 为给定值，否则取反。列表元素为规则名（或规则ID）。
 */
public class RuleNameMatchAgendaFilter implements AgendaFilter {

	private Object[] names;

	private boolean accept;

	public RuleNameMatchAgendaFilter(Object[] names, boolean accept) {
		this.names = names;
		this.accept = accept;
	}

	public boolean accept(Activation activation) {
		String name = activation.getRule().getName();
		boolean matched = false;
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				Object item = names[i];
				// Items are compared through String.valueOf, so Integer 12 matches a rule named
				// "12". Null items and a null list never match.
				if (item != null && String.valueOf(item).equals(name)) {
					matched = true;
					break;
				}
			}
		}
		// With accept true only listed rules pass; with false, all rules except the listed ones
		// pass.
		return matched ? accept : !accept;
	}
}
