/*
 * Declares bank-side operations on vouchers, official cards, special accounts, daily reports,
 * non-tax notes and refund notices. Nearly every method takes a user code and password along with
 * its data, and no login or session method is declared. Query methods take a condition string and
 * return a List. Confirm, write and set methods take a List of records and also return a List.
 */
package gov.calridor.fasp.service;

import java.util.List;

public abstract interface BankService
{
  public abstract List queryDirAccreditVoucher(String userCode, String password, String regionCode, String year, String condition);

  public abstract List queryAutAccreditVoucher(String userCode, String password, String regionCode, String year, String condition);

  public abstract List queryDirectvou(String userCode, String password, String regionCode, String year, String condition);

  public abstract List confirmDirectVou(String userCode, String password, String regionCode, String year, List vouchers);

  public abstract List confirmDirAccreditVou(String userCode, String password, String regionCode, String year, List vouchers);

  public abstract List confirmAutAccreditVou(String userCode, String password, String regionCode, String year, List vouchers);

  public abstract List queryAutPayVoucher(String userCode, String password, String regionCode, String year, String condition);

  public abstract List confirmAutPayVoucher(String userCode, String password, String regionCode, String year, List vouchers);

  public abstract List writeOfficeCard(String userCode, String password, String regionCode, String year, List cards);

  public abstract List writeConsumeInfo(String userCode, String password, String regionCode, String year, List consumeInfos);

  public abstract List getOfficeCardStatus(String userCode, String password, String regionCode, String year, String condition);

  public abstract List queryAccountVoucher(String userCode, String password, String regionCode, String year, String condition);

  public abstract List querySpecialAccount(String userCode, String password, String regionCode, String year, String condition);

  public abstract List confirmSpecialAccount(String userCode, String password, String regionCode, String year, List accounts);

  public abstract List queryRealPayVoucher(String userCode, String password, String regionCode, String year, String condition);

  public abstract List confirmPayVoucher(String userCode, String password, String regionCode, String year, List vouchers);

  /**
   * Unlike the methods around it, takes no region code: only user, password, year and the
   * vouchers.
   */
  public abstract List confirmPrintStatus(String userCode, String password, String year, List vouchers);

  /**
   * The set methods push special incomes or daily reports and return a List, just as the confirm
   * methods do.
   */
  public abstract List setSpecialIncome(String userCode, String password, String regionCode, String year, List incomes);

  public abstract List setDirDayReport(String userCode, String password, String regionCode, String year, List reports);

  public abstract List setAutDayReport(String userCode, String password, String regionCode, String year, List reports);

  /**
   * The five non-tax note methods take neither region nor year, and they are the only ones here
   * that declare Exception, so callers must handle a checked exception.
   */
  public abstract List queryNonTaxNotes(String userCode, String password, List notes) throws Exception;

  public abstract List receiveNonTaxNotes(String userCode, String password, List notes) throws Exception;

  public abstract List confirmNonTaxNotes(String userCode, String password, List notes) throws Exception;

  public abstract List getreturnNonTaxNotes(String userCode, String password, List notes) throws Exception;

  public abstract List confirmReturnNonTaxNotes(String userCode, String password, List notes) throws Exception;

  /**
   * The refund notice methods take the full user, password, region and year context, as the
   * voucher methods do.
   */
  public abstract List direcRefundNotice(String userCode, String password, String regionCode, String year, List notices);

  public abstract List autPayRefundNotice(String userCode, String password, String regionCode, String year, List notices);

  /**
   * Works like the other queries but is also narrowed by a print id, passed separately from the
   * condition string.
   */
  public abstract List queryVoucherByPrintId(String userCode, String password, String regionCode, String year, String condition, String printId);
}
