/*
 * Implements the bank service as a thin translation layer over the remote exchange service for the
 * requested year. Each call builds a service UserDTO from the caller's code, password and year,
 * and converts arguments where the bank interface needs another shape. Any failure is wrapped in
 * an AppRuntimeException named after the public method. Receipt confirmations share doVch, refund
 * notices become RefundInformDTO beans, and voucher queries turn a text condition into the
 * parameter map that finVch sends.
 */
package gov.calridor.fasp.service.imp;

import gov.calridor.fasp.ex.remote.IExService;
import gov.calridor.fasp.ifmis.pay.bank.face.refund.dto.RefundInformDTO;
import gov.calridor.fasp.service.BankService;
import gov.calridor.fasp.service.dto.UserDTO;
import gov.calridor.fasp.service.util.FaspRemotingFactory;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 银行服务（RPC：/exserver/remoting/adapterservice?api=gov.calridor.fasp.service.imp.BankServiceImpl）。
 * 由平台的交换服务 IExService 的银行接口方法（ExServiceBPO.exIBank*：先以用户、密码登录该年度的数据源，
 * 再调用银行接口 IBank，即 BankQueryFace）完成。凭证为 List(Map)，键与 IBank 相同（logno、actiontype、billid 等）；
 * 查询的视图由 t_recvchtype 按查询名对照。
 */
public class BankServiceImpl implements BankService {

	public BankServiceImpl() {
	}

	/**
	 * The year must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
	 * Every caller invokes this inside its try block, so that error is also wrapped by fail.
	 */
	private IExService getExService(String year) {
		return FaspRemotingFactory.getExService(Integer.parseInt(year));
	}

	/**
	 * A null code or password becomes an empty string, and the year is passed as is.
	 */
	private UserDTO getUser(String userCode, String password, String year) {
		return new UserDTO(userCode == null ? "" : userCode, password == null ? "" : password, year);
	}

	/**
	 * Builds the exception rather than throwing it, so callers write throw fail(...). The message
	 * starts with the public method's name, and the cause is kept.
	 */
	private AppRuntimeException fail(String method, Exception e) {
		return new AppRuntimeException(method + "：调用银行接口失败：" + e.getMessage(), e);
	}

	/**
	 * 银行回单：凭证状态回置（IBank.doVch）
	 */
	private List doVch(String method, String userCode, String password, String year, List vouchers) {
		// Every confirmation method ends here, so they all reach IBank.doVch with the caller's
		// list and differ only in the name used in error messages.
		try {
			return getExService(year).exIBankdoVch(getUser(userCode, password, year), vouchers);
		} catch (Exception e) {
			throw fail(method, e);
		}
	}

	/**
	 * 退款通知（IBank.doRefundInform）：银行接口只收退款通知书（RefundInformDTO），
	 * 每个 Map 按键名（属性名，如 billid 原凭证、amt、text5 退款原因、inditext8 退款时间）填入一张通知书
	 */
	private List refundInform(String method, String userCode, String password, String year, List notices) {
		try {
			List refunds = new ArrayList();
			// A null list is treated as empty and still sent, so the exchange service receives an
			// empty list rather than null.
			for (int i = 0; notices != null && i < notices.size(); i++) {
				Object notice = notices.get(i);
				// Only Map elements are converted. Any other element, such as a ready
				// RefundInformDTO, passes through unchanged.
				if (notice instanceof Map) {
					RefundInformDTO refund = new RefundInformDTO();
					Map values = new HashMap();
					for (Iterator it = ((Map) notice).entrySet().iterator(); it.hasNext();) {
						Map.Entry entry = (Map.Entry) it.next();
						// Keys are lower-cased, so BILLID and billid both fill the billid
						// property. Null values are skipped, so those properties keep their
						// defaults. When two keys differ only in case, the later one in the map's
						// iteration wins.
						if (entry.getValue() != null)
							values.put(String.valueOf(entry.getKey()).toLowerCase(), entry.getValue());
					}
					// BeanUtils matches keys to property names and converts values to the property
					// types, ignoring keys with no matching property. A conversion failure is
					// caught below and wrapped by fail.
					BeanUtils.populate(refund, values);
					notice = refund;
				}
				refunds.add(notice);
			}
			return getExService(year).exIBankRefundInform(getUser(userCode, password, year), refunds);
		} catch (Exception e) {
			throw fail(method, e);
		}
	}

	/**
	 * The confirm methods below differ only in the name they report on failure. Each one returns
	 * whatever IBank.doVch returns.
	 */
	public List confirmDirectVou(String userCode, String password, String regionCode, String year, List vouchers) {
		return doVch("confirmDirectVou", userCode, password, year, vouchers);
	}

	public List confirmDirAccreditVou(String userCode, String password, String regionCode, String year, List vouchers) {
		return doVch("confirmDirAccreditVou", userCode, password, year, vouchers);
	}

	public List confirmAutAccreditVou(String userCode, String password, String regionCode, String year, List vouchers) {
		return doVch("confirmAutAccreditVou", userCode, password, year, vouchers);
	}

	public List confirmAutPayVoucher(String userCode, String password, String regionCode, String year, List vouchers) {
		return doVch("confirmAutPayVoucher", userCode, password, year, vouchers);
	}

	/**
	 * Special accounts take the same receipt path as vouchers.
	 */
	public List confirmSpecialAccount(String userCode, String password, String regionCode, String year, List accounts) {
		return doVch("confirmSpecialAccount", userCode, password, year, accounts);
	}

	public List confirmPayVoucher(String userCode, String password, String regionCode, String year, List vouchers) {
		return doVch("confirmPayVoucher", userCode, password, year, vouchers);
	}

	/**
	 * 打印状态回写（IBank.doPrintInformation），返回传入的凭证
	 */
	public List confirmPrintStatus(String userCode, String password, String year, List vouchers) {
		try {
			getExService(year).exIBankdoPrintInformation(getUser(userCode, password, year), vouchers);
			// Returns the caller's own list, so success is shown only by the absence of an
			// exception.
			return vouchers;
		} catch (Exception e) {
			throw fail("confirmPrintStatus", e);
		}
	}

	/**
	 * 公务卡信息（IBank.doCreateCardInfo），返回传入的公务卡
	 */
	public List writeOfficeCard(String userCode, String password, String regionCode, String year, List cards) {
		try {
			// As with print status, the card list sent in is the list returned.
			getExService(year).exIBankdoCreateCardInfo(getUser(userCode, password, year), cards);
			return cards;
		} catch (Exception e) {
			throw fail("writeOfficeCard", e);
		}
	}

	/**
	 * 公务卡消费还款回单（ExServiceBPO.exIBankdoCardConReturnVch：billid、amt、text5、posno），返回传入的消费信息
	 */
	public List writeConsumeInfo(String userCode, String password, String regionCode, String year, List consumeInfos) {
		try {
			// The consumption records sent in are returned unchanged once the call succeeds.
			getExService(year).exIBankdoCardConReturnVch(getUser(userCode, password, year), consumeInfos);
			return consumeInfos;
		} catch (Exception e) {
			throw fail("writeConsumeInfo", e);
		}
	}

	/**
	 * 公务卡状态（IBank.findCardState），condition 为卡号
	 */
	public List getOfficeCardStatus(String userCode, String password, String regionCode, String year, String condition) {
		try {
			// The card number goes to the exchange service unparsed, unlike the condition of the
			// voucher queries.
			return getExService(year).exIBankfindCardState(getUser(userCode, password, year), condition);
		} catch (Exception e) {
			throw fail("getOfficeCardStatus", e);
		}
	}

	/**
	 * Both refund notice methods share refundInform and differ only in the name used in error
	 * messages.
	 */
	public List direcRefundNotice(String userCode, String password, String regionCode, String year, List notices) {
		return refundInform("direcRefundNotice", userCode, password, year, notices);
	}

	public List autPayRefundNotice(String userCode, String password, String regionCode, String year, List notices) {
		return refundInform("autPayRefundNotice", userCode, password, year, notices);
	}

	/** 银行接口的查询名（t_recvchtype.vchname）：支付凭证、额度通知单 */
	public static final String VCH_PAY = "v_bank_pay_vch";

	/**
	 * Authorization voucher queries use VCH_PLAN, and payment voucher queries use VCH_PAY.
	 */
	public static final String VCH_PLAN = "v_bank_plan_vch";

	/**
	 * 银行接口查询（IBank.finVch：按查询名对应的视图与字段值查询，并记查询日志）。
	 * condition 为“字段=值”，多个以 and 连接，值可带单引号，与银行接口生成的查询条件相同，如 billcode='001' and vchtypeid='2126'。
	 * 返回 [单据列表(Map), 查询日志号]，回单时以日志号为 logno。
	 */
	private List finVch(String method, String userCode, String password, String year, String vchname,
			String condition, Map others) {
		// Builds the field-to-value map that IBank.finVch expects. A null or blank condition adds
		// no fields, which leaves only the extras and vchname.
		Map params = new HashMap();
		if (condition != null && condition.trim().length() > 0) {
			// Splits on the word 'and' surrounded by whitespace, in any letter case.
			// "billcode='001' AND vchtypeid='2126'" gives two items. 'or', parentheses and
			// operators other than '=' are not understood.
			String[] items = condition.trim().split("(?i)\\s+and\\s+");
			for (int i = 0; i < items.length; i++) {
				int eq = items[i].indexOf('=');
				// An item with no '=', or one that starts with '=', is rejected before any remote
				// call. The IllegalArgumentException is thrown outside the try, so fail does not
				// wrap it.
				if (eq <= 0) {
					throw new IllegalArgumentException(method + "：查询条件应为 字段=值：" + items[i]);
				}
				// Only the first '=' splits the item, so a value may itself contain '='.
				String value = items[i].substring(eq + 1).trim();
				// One pair of surrounding single quotes is stripped, so 'abc' becomes abc. A lone
				// ' stays as it is because of the length check.
				if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				// Field names are trimmed but keep their case, and a field repeated in the
				// condition keeps its last value.
				params.put(items[i].substring(0, eq).trim(), value);
			}
		}
		if (others != null) {
			// Extras are applied after the parsed condition, so they override a field of the same
			// name.
			params.putAll(others);
		}
		// Set last, so neither the condition nor the extras can change which view is queried.
		params.put("vchname", vchname);
		try {
			return getExService(year).exIBankfinVch(getUser(userCode, password, year), params);
		} catch (Exception e) {
			throw fail(method, e);
		}
	}

	/**
	 * Authorization queries read the plan voucher view, while the payment queries below read the
	 * pay voucher view.
	 */
	public List queryDirAccreditVoucher(String userCode, String password, String regionCode, String year, String condition) {
		return finVch("queryDirAccreditVoucher", userCode, password, year, VCH_PLAN, condition, null);
	}

	public List queryAutAccreditVoucher(String userCode, String password, String regionCode, String year, String condition) {
		return finVch("queryAutAccreditVoucher", userCode, password, year, VCH_PLAN, condition, null);
	}

	public List queryDirectvou(String userCode, String password, String regionCode, String year, String condition) {
		return finVch("queryDirectvou", userCode, password, year, VCH_PAY, condition, null);
	}

	public List queryAutPayVoucher(String userCode, String password, String regionCode, String year, String condition) {
		return finVch("queryAutPayVoucher", userCode, password, year, VCH_PAY, condition, null);
	}

	public List queryRealPayVoucher(String userCode, String password, String regionCode, String year, String condition) {
		return finVch("queryRealPayVoucher", userCode, password, year, VCH_PAY, condition, null);
	}

	/**
	 * 按打印批号（支付凭证的 printclearid）查询
	 */
	public List queryVoucherByPrintId(String userCode, String password, String regionCode, String year, String condition,
			String printId) {
		// The print batch id is passed as an extra, so it overrides any printclearid written in
		// the condition. A null printId is still put into the map.
		Map others = new HashMap();
		others.put("printclearid", printId);
		return finVch("queryVoucherByPrintId", userCode, password, year, VCH_PAY, condition, others);
	}

	/**
	 * 以下查询：银行接口没有划款凭证与专户的查询视图
	 */
	public List queryAccountVoucher(String userCode, String password, String regionCode, String year, String condition) {
		throw new UnsupportedOperationException("queryAccountVoucher：银行接口没有划款凭证的查询视图");
	}

	public List querySpecialAccount(String userCode, String password, String regionCode, String year, String condition) {
		throw new UnsupportedOperationException("querySpecialAccount：银行接口没有专户的查询视图");
	}

	/**
	 * 以下平台没有对应的服务（专户收入、银行日报的写入，非税票据）
	 */
	public List setSpecialIncome(String userCode, String password, String regionCode, String year, List incomes) {
		throw new UnsupportedOperationException("setSpecialIncome：平台没有对应的服务");
	}

	public List setDirDayReport(String userCode, String password, String regionCode, String year, List reports) {
		throw new UnsupportedOperationException("setDirDayReport：平台没有写入银行日报的服务");
	}

	public List setAutDayReport(String userCode, String password, String regionCode, String year, List reports) {
		throw new UnsupportedOperationException("setAutDayReport：平台没有写入银行日报的服务");
	}

	public List queryNonTaxNotes(String userCode, String password, List notes) throws Exception {
		throw new UnsupportedOperationException("queryNonTaxNotes：平台没有非税票据的服务");
	}

	public List receiveNonTaxNotes(String userCode, String password, List notes) throws Exception {
		throw new UnsupportedOperationException("receiveNonTaxNotes：平台没有非税票据的服务");
	}

	public List confirmNonTaxNotes(String userCode, String password, List notes) throws Exception {
		throw new UnsupportedOperationException("confirmNonTaxNotes：平台没有非税票据的服务");
	}

	public List getreturnNonTaxNotes(String userCode, String password, List notes) throws Exception {
		throw new UnsupportedOperationException("getreturnNonTaxNotes：平台没有非税票据的服务");
	}

	public List confirmReturnNonTaxNotes(String userCode, String password, List notes) throws Exception {
		throw new UnsupportedOperationException("confirmReturnNonTaxNotes：平台没有非税票据的服务");
	}
}
