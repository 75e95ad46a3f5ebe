/*
 * Carries a common element record for display by adding an elementcode field to CommonElementDTO;
 * copyProperties fills the inherited fields from another CommonElementDTO, and getClone returns a
 * copy.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;

public class BaseElementInfo4UI extends CommonElementDTO implements Cloneable {
    private static final long serialVersionUID = -2399994055996700737L;
    private String elementcode;

    public BaseElementInfo4UI() {
        super();
    }

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    /**
     * Copies ten inherited fields from the source and leaves elementcode as it was, so that field
     * must be set separately. The alias is read through the source's Codealias() method.
     */
    public void copyProperties(CommonElementDTO commonElmdto) {
        this.setItemid(commonElmdto.getItemid());
        this.setCode(commonElmdto.getCode());
        this.setName(commonElmdto.getName());
        this.setSuperid(commonElmdto.getSuperid());
        this.setIsleaf(commonElmdto.isIsleaf());
        this.setLevelno(commonElmdto.getLevelno());
        this.setStatus(commonElmdto.getStatus());
        this.setStartdate(commonElmdto.getStartdate());
        this.setEnddate(commonElmdto.getEnddate());
        this.setCodealias(commonElmdto.Codealias());
    }

    /**
     * Prints the stack trace and returns null if super.clone() throws CloneNotSupportedException,
     * so callers must allow for null.
     */
    public BaseElementInfo4UI getClone() {
        BaseElementInfo4UI eleinfp4uiClone = null;
        try {
            eleinfp4uiClone = (BaseElementInfo4UI) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return eleinfp4uiClone;
    }
}
