/*
 * Adds a property set to the inherited fields, with a plain getter and setter.
 */
package gov.calridor.fasp.dic.uischeme.dto;

import java.util.HashSet;
import java.util.Set;

public class EditControlDTO extends AbstractEditControlDTO  {

    private static final long serialVersionUID = -2279661388836307262L;

    /**
     * Starts as an empty HashSet, so the getter returns a non-null set until a caller passes
     * something else to the setter.
     */
    private Set editControlProps = new HashSet();


	public Set getEditControlProps() {
		return editControlProps;
	}

	public void setEditControlProps(Set editControlProps) {
		this.editControlProps = editControlProps;
	}

}
