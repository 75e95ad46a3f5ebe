/*
 * Holds one voucher line: the voucher id, sequence, account, debit and credit amounts, remark and
 * direction flag. Plain getters and setters store values unchecked, and cloneVoucherSub makes a
 * copy through the superclass clone.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class VoucherSubDTO extends CommonDTO implements Serializable {

  /**
	 * serialVersionUID
	 */
  private static final long serialVersionUID = -86682958525040051L;

  private int vchid;

  private int acctsystype;

  private int acctseq;

  private BigDecimal debitamt;

  private BigDecimal creditamt;

  private int acctid;

  private String remark;

  /**
   * 借贷方向
   */
  private int dcflag;

  public BigDecimal getCreditamt() {
    return creditamt;
  }

  public void setCreditamt(BigDecimal creditamt) {
    this.creditamt = creditamt;
  }

  public int getDcflag() {
    return dcflag;
  }

  public void setDcflag(int dcflag) {
    this.dcflag = dcflag;
  }

  public BigDecimal getDebitamt() {
    return debitamt;
  }

  public void setDebitamt(BigDecimal debitamt) {
    this.debitamt = debitamt;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public int getAcctid() {
    return acctid;
  }

  public void setAcctid(int acctid) {
    this.acctid = acctid;
  }

  public int getVchid() {
    return vchid;
  }

  public void setVchid(int vchid) {
    this.vchid = vchid;
  }

  public int getAcctseq() {
    return acctseq;
  }

  public void setAcctseq(int acctseq) {
    this.acctseq = acctseq;
  }

  public int getAcctsystype() {
    return acctsystype;
  }

  public void setAcctsystype(int acctsystype) {
    this.acctsystype = acctsystype;
  }

  /**
   * Copies the object through super.clone. If that throws CloneNotSupportedException, the stack
   * trace is printed and null is returned, so callers must check the result for null.
   */
  public VoucherSubDTO cloneVoucherSub() {
    VoucherSubDTO dto = null;
    try {
      // The cast is needed because clone returns Object.
      dto = (VoucherSubDTO)super.clone();
    }
    catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    // The result is null when the clone failed and the copy otherwise.
    return dto;
  }
}
