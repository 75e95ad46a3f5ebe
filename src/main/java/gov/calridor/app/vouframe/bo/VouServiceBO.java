/*
 * Empty business-object class for the voucher framework; it declares no members.
 */
package gov.calridor.app.vouframe.bo;

public class VouServiceBO {     
	
   
}
