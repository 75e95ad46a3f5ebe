/*
 * Mutable bean holding billid, vchtypeid, protypeid, remark and promethod, each with a plain
 * getter and setter. Int fields read 0 and strings read null until set, and no method validates or
 * converts any value.
 */
package gov.calridor.fasp.ifmis.bcommon.common.monitor;

public class MonitorDTO {
    private int billid;
    private int vchtypeid;
    private int protypeid;
    private String remark;
    private String promethod;
    public int getBillid() {
        return billid;
    }
    public void setBillid(int billid) {
        this.billid = billid;
    }
    public int getVchtypeid() {
        return vchtypeid;
    }
    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }
    public int getProtypeid() {
        return protypeid;
    }
    public void setProtypeid(int protypeid) {
        this.protypeid = protypeid;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getPromethod() {
        return promethod;
    }
    public void setPromethod(String promethod) {
        this.promethod = promethod;
    }
   
}
