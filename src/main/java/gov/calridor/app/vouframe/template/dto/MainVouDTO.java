/*
 * Main-voucher DTO that adds a closing balance, an original balance, a log number and text fields
 * to AppVouDTO. toHashMap extends the inherited map with these values, each turned into a String,
 * and the class can clone itself.
 */
package gov.calridor.app.vouframe.template.dto;

import gov.calridor.app.dto.AppVouDTO;

import java.math.BigDecimal;
import java.util.HashMap;

public class MainVouDTO extends AppVouDTO implements Cloneable {
    private static final long serialVersionUID = -4058431588960588501L;
    
    private String bdgrem;
    private String senddoctime;
    private BigDecimal endbal;
    private BigDecimal originalbal;
    private String remark;
    /**
     * logno is a primitive int, so an unset log number reads 0 and is mapped as "0".
     */
    private int logno;
    
    /**
     * bdgrem
     * @return Returns the bdgrem.
     */
    public String getBdgrem() {
        return bdgrem;
    }
    /**
     * bdgrem
     * @param bdgrem The bdgrem to set.
     */
    public void setBdgrem(String bdgrem) {
        this.bdgrem = bdgrem;
    }

    /**
     * @return Returns the remark.
     */
    public String getRemark() {
        return remark;
    }
    /**
     * @param remark The remark to set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSenddoctime() {
        return senddoctime;
    }
    public void setSenddoctime(String senddoctime) {
        this.senddoctime = senddoctime;
    }

   /**
    * 克隆
    * @return
    */
   public MainVouDTO cloneSubVouDTO(){
       MainVouDTO maindto = null;
       try {
           // Any exception here is printed and null is returned, so callers must check the result
           // for null.
           maindto = (MainVouDTO) super.clone();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return maindto;
   }

    /**
     * 结存余额，
     */
    public BigDecimal getEndbal() {
        return endbal;
    }
    public void setEndbal(BigDecimal endbal) {
        this.endbal = endbal;
    }

    /**
     * 原始余额，独立性，不参与本期发生额的计算。
     */
    public BigDecimal getOriginalbal() {
        return originalbal;
    }
    public void setOriginalbal(BigDecimal originalbal) {
        this.originalbal = originalbal;
    }

    /**
     * 原始流水号，独立性，不参与本期发生额的计算。
     */
    public int getLogno() {
        return logno;
    }
    public void setLogno(int logno) {
        this.logno = logno;
    }
    
    public void toHashMap(HashMap target){
        // The inherited entries are written first; any same-named key put below replaces the
        // superclass value with this string form.
        super.toHashMap(target);
        // Each value goes through StringBuffer.append, so a null field becomes the text "null"
        // rather than a null entry, and a logno of 42 becomes "42".
        target.put("originalbal", new StringBuffer().append(this.getOriginalbal()).toString());
        target.put("bdgrem", new StringBuffer().append(this.getBdgrem()).toString());
        target.put("senddoctime", new StringBuffer().append(this.getSenddoctime()).toString());
        target.put("remark", new StringBuffer().append(this.getRemark()).toString());
        target.put("curbal", new StringBuffer().append(this.getCurbal()).toString());
        target.put("endbal", new StringBuffer().append(this.getEndbal()).toString());
        target.put("logno", new StringBuffer().append(this.getLogno()).toString());
    }  
}
