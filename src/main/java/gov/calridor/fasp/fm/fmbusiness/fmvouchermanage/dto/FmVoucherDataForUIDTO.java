/*
 * Carries two strings, vouchersubstr and glrecordstr, as one serializable object, and exposes
 * clone so a copy can be made.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVoucherDataForUIDTO extends CommonDTO implements Serializable, Cloneable {

    /**
    * serialVersionUID
    */
    private static final long serialVersionUID = 8717911375980206842L;

    String vouchersubstr;


    String glrecordstr;


    public String getGlrecordstr() {
        return glrecordstr;
    }


    public void setGlrecordstr(String glrecordstr) {
        this.glrecordstr = glrecordstr;
    }


    public String getVouchersubstr() {
        return vouchersubstr;
    }


    public void setVouchersubstr(String vouchersubstr) {
        this.vouchersubstr = vouchersubstr;
    }


    //clone函数
    public Object clone() throws CloneNotSupportedException {
        // Returns whatever the superclass clone produces, so how deep the copy goes is decided
        // there.
        return super.clone();
    }


}
