/*
 * Mutable bean pairing a column_name with a billid and a procid; the int fields stay 0 until set.
 */
package gov.calridor.fasp.ifmis.bcommon.common.monitor;

public class ColumnNameDTO {
    private int billid;
    private String column_name;
    private int procid;
    public int getBillid() {
        return billid;
    }
    public void setBillid(int billid) {
        this.billid = billid;
    }
    public String getColumn_name() {
        return column_name;
    }
    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }
    public int getProcid() {
        return procid;
    }
    public void setProcid(int procid) {
        this.procid = procid;
    }
}
