/*
 * Pay voucher row bound to table T_PAYVCH. It adds clearing id, clearing code, a clear flag, a
 * clearing time and three BigDecimal totals to PayBaseDTO. Its getDtoByRs first lets an inherited
 * VouDTO overload map the common columns and then reads the extra columns into the same object.
 * paycleartime is only reachable through its accessors, since no column is mapped to it here.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;


public class PayVouDTO extends PayBaseDTO {
	private static final long serialVersionUID = 536566410003024273L;
	
	private int payclearid;
	private String payclearcode;
	/**
	 * Hides PayBaseDTO's cleartag field, and the accessors below override the parent's, so reads
	 * and writes through them use this field only.
	 */
	private int cleartag;
	private String paycleartime;
	
	/**
	 * Filled from the sumEndbal, sumCurbal and sumAmt columns; each is null when its column is SQL
	 * NULL.
	 */
	private BigDecimal sumEndbal;
    private BigDecimal sumCurbal;
    private BigDecimal sumAmt;

    public BigDecimal getSumAmt() {
        return sumAmt;
    }

    public void setSumAmt(BigDecimal sumAmt) {
        this.sumAmt = sumAmt;
    }

    public BigDecimal getSumCurbal() {
        return sumCurbal;
    }

    public void setSumCurbal(BigDecimal sumCurbal) {
        this.sumCurbal = sumCurbal;
    }

    public BigDecimal getSumEndbal() {
        return sumEndbal;
    }

    public void setSumEndbal(BigDecimal sumEndbal) {
        this.sumEndbal = sumEndbal;
    }

    /**
     * The PayBaseDTO constructor has already dispatched to this class's setTableName, so this call
     * sets the same value a second time.
     */
    public PayVouDTO(){
		setTableName();
	}
	
	/**
	 * This overload takes a VouDTO, so it does not override PayBaseDTO's getDtoByRs(PayBaseDTO,
	 * ...). The argument must really be a PayVouDTO, or the casts throw ClassCastException. The
	 * super call, with a VouDTO-typed argument, binds to an inherited VouDTO overload rather than
	 * to PayBaseDTO's mapping. All extra columns listed below must exist in the result set.
	 */
	public void getDtoByRs(VouDTO appVouDTO, ResultSet rs)
			throws SQLException {
		super.getDtoByRs(appVouDTO, rs);
		((PayVouDTO)appVouDTO).setPayclearid(rs.getInt("payclearid"));
		((PayVouDTO)appVouDTO).setPayclearcode(rs.getString("payclearcode"));
		((PayVouDTO)appVouDTO).setCleartag(rs.getInt("cleartag"));
		((PayVouDTO)appVouDTO).setPrintenteraccttag(rs.getInt("printenteraccttag"));
		((PayVouDTO)appVouDTO).setChecktag(rs.getInt("checktag"));

        ((PayVouDTO)appVouDTO).setSumAmt(rs.getBigDecimal("sumAmt"));
        ((PayVouDTO)appVouDTO).setSumCurbal(rs.getBigDecimal("sumCurbal"));
        ((PayVouDTO)appVouDTO).setSumEndbal(rs.getBigDecimal("sumEndbal"));
	}
	
	
	/**
	 * Writes only the inherited tableName, so it can run from the parent constructor before this
	 * class's fields are initialized.
	 */
	protected void setTableName() {
		this.tableName = "T_PAYVCH";
	}

	public int getPayclearid() {
		return payclearid;
	}

	public void setPayclearid(int payclearid) {
		this.payclearid = payclearid;
	}

	public String getPayclearcode() {
		return payclearcode;
	}

	public void setPayclearcode(String payclearcode) {
		this.payclearcode = payclearcode;
	}

	public int getCleartag() {
		return cleartag;
	}

	public void setCleartag(int cleartag) {
		this.cleartag = cleartag;
	}
	
	
	public String getPaycleartime() {
		return paycleartime;
	}

	public void setPaycleartime(String paycleartime) {
		this.paycleartime = paycleartime;
	}

}
