/*
 * Holds shared string constants: a delimiter, database table, sequence and view names, names of
 * beans fetched from the container, and codes of system parameters read at startup.
 */
package gov.calridor.fasp.ifmis.ex.bank.constant;

/**
 * 定义一些常量
 * 
 */
public class CardConstant {
	public static final String REGEX = "|";
	public static final String table_cardVch = "T_EXBANKCARDPAYVCH"; // 银行卡回录
	public static final String seq_cardVch = "S_EXBANKCARDPAYVCH"; // 银行卡回录序列
	public static final String table_cardBillId = "T_EXBANKBILLID";
	public static final String table_columnCompare = "T_EXBANKPAYCOMPARE";
	public static final String seq_columnCompare = "S_EXBANKPAYCOMPARE";

	public static final String view_cardVch = "v_bank_card_vch"; // 回录中的视图
	/**
	 * CommonDAO does not use this constant; it writes the same table name as a literal in its
	 * query.
	 */
	public static final String table_bankIdCompare = "T_EXBANKIDCOMPARE";
	/**
	 * CardQueryFactoryImp.init passes this same bean name as a literal instead of using the
	 * constant.
	 */
	public static final String systemSetServiceBeanName = "fasp.systemset.systemSetBPO"; // 系统参数服务
	/**
	 * CardQueryFactory fetches this bean and casts it to IExCardQuery, or to DefaultCardQuery when
	 * a key is given.
	 */
	public static final String socketClientBeanName = "ifmis.card.socket.client"; // 前置服务
	public static final String cardBpoBeanName = "ifmis.card.socket.cardBPOTx"; // 卡信息bpo
	public static final String bankFaceBeanName = "ifmis.Bank.BankQueryFaceTx"; // 银行查询
	public static final String repayDAOBeanName = "ifmis.card.repayment.dao.repayDAO";
	public static final String commonDAOBeanName = "ifmis.card.socket.commonDAO";

	/**
	 * CardQueryFactoryImp.init reads this parameter: its option picks the area and its data lists
	 * the client connections.
	 */
	public static final String socketClientConfigCode = "card_socketClientConfig"; // 客户端配置
	/**
	 * CardServer.init reads this parameter's data as "port,charset".
	 */
	public static final String socketServerConfigCode = "card_socketServerConfig"; // 服务器配置
	public static final String socketClientBeanNameCode = "card_socketClientBeanName"; // 客户端名称配置

}
