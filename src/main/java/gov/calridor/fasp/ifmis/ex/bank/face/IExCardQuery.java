/*
 * Contract for bank card transaction queries. It also defines codes for query modes and date
 * handling, plus the map keys named for fields in bank results. DefaultCardQuery picks a concrete
 * client from the map-based queries' CODE_BANK_OPEN entry.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IExCardQuery {

	/**
	 * 银行卡回录中的查询类型 1，合同型 2,标准账户型 3,标准主题型
	 */
	public static final int interface_downCardConsumeRecordMode1 = 11;
	/**
	 * Codes 11 to 13 stand for the three types listed above, in order: contract, standard account
	 * and standard subject.
	 */
	public static final int interface_downCardConsumeRecordMode2 = 12;
	public static final int interface_downCardConsumeRecordMode3 = 13;
	/**
	 * Modes 4 to 6 take the values 21 to 23, the same as interface_downCardDate1 to 3. A bare int
	 * therefore cannot tell a mode code from a date-handling code.
	 */
	public static final int interface_downCardConsumeRecordMode4 = 21;// 合同型查询方式
	public static final int interface_downCardConsumeRecordMode5 = 22;// 账户型查询方式
	public static final int interface_downCardConsumeRecordMode6 = 23;// 用户号查询方式
	/**
	 * 查询日期处理 1，历史数据 2,日期查询类型，要让查询支持对代理银行等按日期拉取数据，也要支持只要是流水，不管是不是原本行的数据，只要按日期查询，都要全部下载
	 */
	public static final int interface_downCardDate1 = 21;
	/**
	 * Date-handling type 2, query by date; it has the same value, 22, as
	 * interface_downCardConsumeRecordMode5.
	 */
	public static final int interface_downCardDate2 = 22;
	/**
	 * Has the same value, 23, as interface_downCardConsumeRecordMode6.
	 */
	public static final int interface_downCardDate3 = 23;// 按代理银行的日期查询，能查询到所有代理银行与原开户行的流水
	/**
	 * 以下是银行卡返回结果中的字段
	 */
	/**
	 * 业务日期(20080108)
	 */
	public static final String DATE_BUSINESS = "busidate";
	/**
	 * 账号
	 */
	public static final String ACCOUNT_BUSINESS = "account";
	/**
	 * 交易金额(元)
	 */
	public static final String MONEY_YUAN_BUSINESS = "busimoney_yuan";
	/**
	 * 机器编码 (POS 编号)
	 */
	public static final String NO_SEQ = "posno";
	/**
	 * 单位代码
	 */
	public static final String CODE_BDGAGENCY = "bdgagencycode";
	/**
	 * 单位名称
	 */
	public static final String NAME_BDGAGENCY = "bdgagencyname";
	/**
	 * 操作员名称
	 */
	public static final String NAME_OPERATOR = "operatorname";
	/**
	 * 操作员编码
	 */
	public static final String CODE_OPERATOR = "operatorcode";
	/**
	 * 检查员名称
	 */
	public static final String NAME_SUPERVISOR = "supervisorname";
	/**
	 * 检查员编码
	 */
	public static final String CODE_SUPERVISOR = "supervisorcode";
	/**
	 * 交易时间 (214600)
	 */
	public static final String TIME_BUSINESS = "busitime";
	/**
	 * 授权号
	 */
	public static final String NO_GRANT = "grantno";
	/**
	 * 持卡人姓名 (页面增加)
	 */
	public static final String NAME_CARDHOLDER = "cardholdername";
	/**
	 * 交易金额(分)
	 */
	public static final String MONEY_FEN_BUSINESS = "busimoney_fen";
	/**
	 * 交易地点
	 */
	public static final String ADDRESS_BUSINESS = "busiaddress";
	/**
	 * 交易名称
	 */
	public static final String NAME_BUSINESS = "businame";
	/**
	 * 开户银行代码
	 */
	public static final String CODE_BANK_OPEN = "bankcode_open";
	/**
	 * 开户银行名称
	 */
	public static final String NAME_BANK_OPEN = "bankname_open";
	/**
	 * 付款账户
	 */
	public static final String ACCOUNT_PAY_SUM = "pay_sum_account";
	/**
	 * 付款帐名
	 */
	public static final String NAME_PAY_SUM = "pay_sum_name";
	/**
	 * 领用人名称
	 */
	public static final String NAME_FULL_RECEIVE = "receive_fullname";
	/**
	 * 用卡人账号
	 */
	public static final String ACCOUNT_RECEIVE = "receive_account";
	/**
	 * 用卡人银行
	 */
	public static final String BANK_RECEIVE = "receive_bank";
	/**
	 * 用卡人地区
	 */
	public static final String AREA_BANK_OPEN = "bank_open_area";
	/**
	 * 支付单号
	 */
	public static final String NO_NOTE = "noteno";
	/**
	 * 查询条件-日期段 date_begin||date_end
	 */
	public static final String DATE_SCOPE = "date_scope";
	/**
	 * 返回结果查询码(0成功,1失败) 如果返回为1是表示返回第一笔为错误笔，由客户端调接口把错误保存在某个文件中以便以
	 * 后查询。
	 * 如果是0，则客户端要判断流水是否小于起始流水，如果小于，则表示，返回的流水中与已经入库的流水重复，可以抛弃最后的这些返回数据，只要记下这些还要处理。
	 */
	public static final String FlAG = "flag";
	/**
	 * 凭证号
	 */
	public static final String NO_VCH = "vchno";
	/**
	 * 还款账号
	 */
	public static final String ACCOUNT_REPAY = "repay_account";
	/**
	 * 还款姓名
	 */
	public static final String NAME_REPAY = "repay_name";
	/**
	 * 按卡号查询
	 * 
	 * @param cardNo
	 *            卡号
	 * @param listNo
	 *            银行的计数器编号
	 * @return 查询到的返回信息
	 */
	public List queryCardConsumeRecord(String cardNo, List listNo) throws AppException;
	
	/**
	 * Query by a map of conditions. Through DefaultCardQuery, the map's CODE_BANK_OPEN value picks
	 * the client. DATE_SCOPE, when present, holds a date range written as date_begin||date_end.
	 */
	public List queryCardConsumeRecord(Map hashMap) throws AppException;
	/**
	 * Same conditions plus a list. DefaultCardQuery names this argument cardNumberList and passes
	 * it on without using it to pick the client.
	 */
	public List queryCardConsumeRecord(Map parmMap, List report) throws AppException;
	/**
	 * 按日期查询或者借助银行响应编码 与接口编码，返回银行卡交易信息
	 * 
	 * @return 查询到的返回信息
	 */
	public List queryCardDate(String date, int time, Map hashMap) throws AppException;
}
