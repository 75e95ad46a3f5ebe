package gov.calridor.app.vouframe.template.dto;

import gov.calridor.app.dto.AppVouDTO;

/**
 * SingleTableVouDAO.findVouPage loads this class by its fully qualified name, so renaming or
 * moving it breaks paging at run time rather than at compile time.
 */
public class SingleTableVouDTO extends AppVouDTO {
    private static final long serialVersionUID = 3529914591599092815L;
    private String bdgrem;
    private String senddoctime;
    private String remark;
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
}
