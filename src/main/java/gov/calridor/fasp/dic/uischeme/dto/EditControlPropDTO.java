/*
 * Concrete edit-control property that adds a link to an EditControlDTO to the inherited fields;
 * the link stays null until setEditControl is called.
 */
package gov.calridor.fasp.dic.uischeme.dto;

public class EditControlPropDTO extends AbstractEditControlPropDTO {
	
	private static final long serialVersionUID = 4750258950485132851L;
	
	private EditControlDTO editControl;        //编辑控件
	
	/**
	 * Default Constructor
	 */
	public EditControlPropDTO() {
		super();
	}
	
	public EditControlDTO getEditControl() {
		return editControl;
	}
	
	public void setEditControl(EditControlDTO editControl) {
		this.editControl = editControl;
	}
}
