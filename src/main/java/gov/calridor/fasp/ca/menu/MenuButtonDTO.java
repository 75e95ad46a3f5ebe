/*
 * Persistent link between a menu and a button. menuid and buttonid are primitive ints, so they
 * default to 0. actiondescid and buttonorder are Integers that may stay null, as buttonorder does
 * in createActionMenuButton. equals and hashCode only defer to CommonDTO, so equality follows the
 * base class.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class MenuButtonDTO extends CommonDTO implements Serializable{

    private static final long serialVersionUID = 5611262642414538519L;
    private int /**菜单id*/menuid;
    private int /**按钮id*/buttonid;
    private Integer /**行为描述id*/actiondescid;
    private Integer /**按钮顺序*/buttonorder;
    
   
    public Integer getActiondescid() {
        return actiondescid;
    }
    public void setActiondescid(Integer actiondescid) {
        this.actiondescid = actiondescid;
    }
    public int getButtonid() {
        return buttonid;
    }
    public void setButtonid(int buttonid) {
        this.buttonid = buttonid;
    }
    public Integer getButtonorder() {
        return buttonorder;
    }
    public void setButtonorder(Integer buttonorder) {
        this.buttonorder = buttonorder;
    }
    public int getMenuid() {
        return menuid;
    }
    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
    public int hashCode() {
        return super.hashCode();
    }  
}
