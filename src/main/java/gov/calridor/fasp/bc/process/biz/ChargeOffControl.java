/*
 * Charge-off process whose transfers use the CHARGEOFFCONTROL source account configuration.
 */
package gov.calridor.fasp.bc.process.biz;

/**
 * 项目维度-临时指标/年初控制额度核销
 * 
 */
public class ChargeOffControl extends ChargeOff {
	public final static String SRCACCT_TYPE = "CHARGEOFFCONTROL";
	@Override
	public String getSourceAccountCfg() {
		return SRCACCT_TYPE;
	}

}
