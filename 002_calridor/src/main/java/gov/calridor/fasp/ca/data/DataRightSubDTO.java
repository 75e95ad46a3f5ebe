/*
 * Bean with an id, a logic byte, a rule number and a parent id, each read and written through
 * plain accessors with no checks.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 
 * 类描述: 数据域的子规则
 * 
 * 
 */
public class DataRightSubDTO extends CommonDTO {

    private static final long serialVersionUID = 7222162491698951069L;

    private int id;

    private byte logic;

    private int rule;
    
    /**
     * The only nullable field: a row with no parent holds null here, while the primitive fields
     * default to 0.
     */
    private Integer parentid;

    public int getId() {
        return id;
    }

    public byte getLogic() {
        return logic;
    }

    public int getRule() {
        return rule;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogic(byte logic) {
        this.logic = logic;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    /**
     * @return Returns the parentid.
     */
    public Integer getParentid() {
        return parentid;
    }

    /**
     * @param parentid The parentid to set.
     */
    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }
}
