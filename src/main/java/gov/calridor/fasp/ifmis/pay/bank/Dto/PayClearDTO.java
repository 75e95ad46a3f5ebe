/*
 * The constructor sets the inherited tableName to T_PAYClEAR by calling the overridden
 * setTableName.
 */
package gov.calridor.fasp.ifmis.pay.bank.Dto;

import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayBaseDTO;

public class PayClearDTO extends PayBaseDTO {
	
	private static final long serialVersionUID = 7113874750081962952L;
	
	public PayClearDTO(){
		this.setTableName();
	}
		
	@Override
	protected void setTableName() {
		this.tableName = "T_PAYClEAR";
	}	

}
