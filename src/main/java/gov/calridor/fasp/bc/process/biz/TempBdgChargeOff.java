/*
 * Supplies the temporary-budget type code TEMPBDG and its setting code
 * gl_tmpbdgswitch_replaceelement to the inherited charge-off handling.
 */
package gov.calridor.fasp.bc.process.biz;

public class TempBdgChargeOff extends TempBdgChargeOffAbstract {

	public static final String SRCACCT_TYPE_TEMPBDG = "TEMPBDG";
	
	@Override
	public String getSysSetParamCode() {
		return "gl_tmpbdgswitch_replaceelement";
	}

	@Override
	public String getType() {
		return SRCACCT_TYPE_TEMPBDG;
	}

}
