/*
 * Serializable bean for one account detail row, with month and day, voucher number and id, digest,
 * debit, credit, balance and dc, plus helpers that map JDBC rows into such beans. getListByRs
 * walks a ResultSet and hands each row to getDtoByRs, which fills a fresh instance by column name.
 * The instance these helpers are called on serves only as an entry point and is itself never
 * changed.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：财务查询专用DTO
 *
 */
public class AcctDetailDTO implements Cloneable, java.io.Serializable {

    private int acctsystypeid;
    private String recdate;
    private String month;
    private String day;
    private int vchno;
    private String digest;
    /**
     * debit, credit and bal are BigDecimal so amounts keep their exact decimal scale; each stays
     * null when its column is SQL NULL.
     */
    private BigDecimal debit;
    private BigDecimal credit;
    private int dc;
    private BigDecimal bal;
    private int seqno;
    private String acctyear;
    private int vchid;
    private String acctname;
    public String getAcctname() {
		return acctname;
	}
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}
	public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public String getAcctyear() {
        return acctyear;
    }

    public BigDecimal getBal() {
        return bal;
    }

    public BigDecimal getCredit() {
        return credit;
    }

    public String getDay() {
        return day;
    }

    public int getDc() {
        return dc;
    }

    public BigDecimal getDebit() {
        return debit;
    }

    public String getDigest() {
        return digest;
    }


    /**
     * Copies ten columns (MONTH, DAY, VCHNO, DIGEST, DEBIT, CREDIT, BAL, DC, VCHID, ACCTNAME) from
     * the row the cursor is on into the given bean, leaving acctsystypeid, recdate, seqno and
     * acctyear untouched. rs must already sit on a row, and an int column reads as 0 when it is
     * SQL NULL.
     */
    public void getDtoByRs(AcctDetailDTO acctDetailDTO,ResultSet rs)throws SQLException{
        acctDetailDTO.setMonth(rs.getString("MONTH"));
        acctDetailDTO.setDay(rs.getString("DAY"));
        acctDetailDTO.setVchno(rs.getInt("VCHNO"));
        acctDetailDTO.setDigest(rs.getString("DIGEST"));
        acctDetailDTO.setDebit(rs.getBigDecimal("DEBIT"));
        acctDetailDTO.setCredit(rs.getBigDecimal("CREDIT"));
        acctDetailDTO.setBal(rs.getBigDecimal("BAL"));
        acctDetailDTO.setDc(rs.getInt("DC"));
        acctDetailDTO.setVchid(rs.getInt("VCHID"));
        acctDetailDTO.setAcctname(rs.getString("ACCTNAME"));
    }

    /**
     * Returns null for a null ResultSet and an empty list when there are no rows. Otherwise it
     * reads the cursor to its end, making one new bean per row in row order, and leaves the
     * ResultSet open for the caller to close.
     */
    public List getListByRs(ResultSet rs)throws SQLException{
        if(rs==null)return null;
        List list = new ArrayList();
        while(rs.next()){
            AcctDetailDTO acctDetailDTO = new AcctDetailDTO();
            getDtoByRs(acctDetailDTO,rs);
            list.add(acctDetailDTO);
        }
        return list;
    }

    public String getMonth() {
        return month;
    }

    public String getRecdate() {
        return recdate;
    }

    public int getSeqno() {
        return seqno;
    }

    public int getVchid() {
        return vchid;
    }

    public int getVchno() {
        return vchno;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setAcctyear(String acctyear) {
        this.acctyear = acctyear;
    }

    public void setBal(BigDecimal bal) {
        this.bal = bal;
    }

    public void setCredit(BigDecimal credit) {
        this.credit = credit;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public void setDebit(BigDecimal debit) {
        this.debit = debit;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setRecdate(String recdate) {
        this.recdate = recdate;
    }

    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    public void setVchid(int vchid) {
        this.vchid = vchid;
    }

    public void setVchno(int vchno) {
        this.vchno = vchno;
    }


}
