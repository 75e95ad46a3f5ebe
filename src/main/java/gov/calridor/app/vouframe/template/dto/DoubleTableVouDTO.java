/*
 * Voucher DTO that adds bdgrem, senddoctime, remark, an adjustment type and a change type to
 * AppVouDTO. It can clone itself, and copyBdg pushes the inherited voucher fields onto another
 * instance of the same class.
 */
package gov.calridor.app.vouframe.template.dto;

import gov.calridor.app.dto.AppVouDTO;

public class DoubleTableVouDTO extends AppVouDTO implements Cloneable {
    private static final long serialVersionUID = 8963086012170178421L;
    private String bdgrem;
    private String senddoctime;
    private String remark;
    /**
     * adjtype and changetype are plain ints, so an unset value reads 0, which for changetype is
     * the full-year adjustment case.
     */
    private int adjtype;
    private int changetype;//0:全年调整(建模),1:客户化增加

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
    public int getAdjtype() {
        return adjtype;
    }
    public void setAdjtype(int adjtype) {
        this.adjtype = adjtype;
    }
    public int getChangetype() {
        return changetype;
    }
    public void setChangetype(int changetype) {
        this.changetype = changetype;
    }


   /**
    * 克隆
    * @return
    */
   public DoubleTableVouDTO cloneDoubleVchDTO(){
       DoubleTableVouDTO doubledto = null;
       try {
           // Any exception here is printed and null is returned, so callers must check the result
           // for null.
           doubledto = (DoubleTableVouDTO) super.clone();
       } catch (Exception e) {
           e.printStackTrace();
       }
        return doubledto;
   }
   
   /**
    * 数据复制
    * @param doubleDTO
    */
   public void copyBdg(DoubleTableVouDTO doubleDTO){
	// super.copyTo runs first, then each inherited property below is set explicitly on the target,
	// including billid and vchtypeid, so the target takes this voucher's identity. These lines set
	// none of the fields declared in this class.
	super.copyTo(doubleDTO);
    doubleDTO.setBillid(this.getBillid());
    doubleDTO.setVchtypeid(this.getVchtypeid());

    doubleDTO.setAmt(this.getAmt());
    doubleDTO.setAccountnode(this.getAccountnode());
    
    doubleDTO.setBctypeid(this.getBctypeid());
    doubleDTO.setFromctrlid(this.getFromctrlid());
    doubleDTO.setToctrlid(this.getToctrlid());
    doubleDTO.setFromctrltype(this.getFromctrltype());
    doubleDTO.setToctrltype(this.getToctrltype());
    doubleDTO.setFrom(this.isFrom());
    doubleDTO.setTo(this.isTo());
    doubleDTO.setDetails(this.getDetails());
    doubleDTO.setDigest(this.getDigest());
    doubleDTO.setModify(this.isModify());
    doubleDTO.setCtrlLevel(this.getCtrlLevel());
    doubleDTO.setCreater(this.getCreater());	
    doubleDTO.setCurbal(this.getCurbal());
    
    doubleDTO.setRealcreater(this.getRealcreater());
    doubleDTO.setWfstatus(this.getWfstatus());
    doubleDTO.setBillstatus(this.getBillstatus());
    doubleDTO.setVersion(this.getVersion());
    doubleDTO.setStartamt(this.getStartamt());
    
    doubleDTO.setCreatetime(this.getCreatetime());
    doubleDTO.setWfid(this.getWfid());   
   }

}
