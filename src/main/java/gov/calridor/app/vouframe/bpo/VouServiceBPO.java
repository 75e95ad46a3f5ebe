/*
 * Empty business-process class for the voucher framework; it declares no members.
 */
package gov.calridor.app.vouframe.bpo;

public class VouServiceBPO {      
	
    
}
