/*
 * Holds one shared string constant, the card socket service bean name.
 */
package gov.calridor.fasp.ifmis.ex.bank.weihai.server.constant;

public class Constant {
	public static final String cardServiceBeanName = "ifmis.card.socket.service";
}
