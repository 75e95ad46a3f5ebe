/*
 * Sub-voucher DTO that adds an operation flag, a mainid, balances, a nullable log number and text
 * fields to AppVouDTO. Its toHashMap adds these values to the inherited map, and the class can
 * clone itself.
 */
package gov.calridor.app.vouframe.template.dto;

import gov.calridor.app.dto.AppVouDTO;

import java.math.BigDecimal;
import java.util.HashMap;

public class SubVouDTO extends AppVouDTO implements Cloneable {
	private static final long serialVersionUID = 9211438474978605715L;
	/**
	 * 0:删除，1:新增,2:修改,3:复核,4:追加,5:月结,6:年结5:审核
	 */
	private int operationFlag;
    private String bdgrem;
    private String senddoctime;
    private String remark;
    private BigDecimal endbal;
    private BigDecimal originalbal;    
    private int mainid;
    /**
     * logno is an Integer, unlike the int in MainVouDTO, so it can be null and goes into the map
     * as null when unset.
     */
    private Integer logno;
	/**
	 * bdgrem
	 * 
	 * @return Returns the bdgrem.
	 */
	public String getBdgrem() {
		return bdgrem;
	}
	/**
	 * bdgrem
	 * 
	 * @param bdgrem
	 *            The bdgrem to set.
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
	 * @param remark
	 *            The remark to set.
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
	public int getMainid() {
		return mainid;
	}
	public void setMainid(int mainid) {
		this.mainid = mainid;
	}
	/**
	 * @return Returns the operationFlag.
	 */
	public int getOperationFlag() {
		return operationFlag;
	}
	/**
	 * @param opeFlag The operationFlag to set.
	 */
	public void setOperationFlag(int opeFlag) {
		this.operationFlag = opeFlag;
	}
   /**
    * 克隆
    * @return
    */
   public SubVouDTO cloneSubVouDTO(){
       SubVouDTO subdto = null;
       try {
           // Any exception here is printed and null is returned, so callers must check the result
           // for null.
           subdto = (SubVouDTO) super.clone();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return subdto;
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
    public Integer getLogno() {
        return logno;
    }
    public void setLogno(Integer logno) {
        this.logno = logno;
    }
    
    public void toHashMap(HashMap target){
        // The inherited entries are written first; same-named keys below replace them.
        super.toHashMap(target);
        // Only operationFlag and mainid are turned into Strings. The other values keep their
        // types, so endbal and originalbal stay BigDecimal and unset fields map to null, not
        // "null".
        target.put("operationFlag", Integer.toString(this.getOperationFlag()));
        target.put("bdgrem", this.getBdgrem());   
        target.put("senddoctime",this.getSenddoctime());  
        target.put("remark",this.getRemark());
        target.put("endbal", this.getEndbal()); 
        target.put("originalbal", this.getOriginalbal()); 
        // An unset mainid is the int default 0 and is stored as "0".
        target.put("mainid", Integer.toString(this.getMainid()));
        target.put("logno", this.getLogno());
       
    }  
    
}
