/*
 * Pairs an element name with a list of its values; vals starts as an empty list, so getVals
 * returns a list unless setVals has been given null.
 */
package gov.calridor.fasp.pa.paservice.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 要素及其取值
 */
public class ElementAndValDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String element;
	private List vals = new ArrayList();

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public List getVals() {
		return vals;
	}

	public void setVals(List vals) {
		this.vals = vals;
	}
}
