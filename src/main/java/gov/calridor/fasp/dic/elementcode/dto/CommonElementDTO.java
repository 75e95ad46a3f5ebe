/*
 * Carries one element code record between the element code layers: its code, name, parent id, leaf
 * flag, level, status, validity dates, alias and an extra data map. Besides the plain getters and
 * setters, a second set of accessors such as Code(), itemID() and superID() converts the raw
 * values and returns a fixed default when a field is null, so callers can read them without null
 * checks. The numeric fields are held as BigDecimal, and those accessors narrow them to int.
 */
package gov.calridor.fasp.dic.elementcode.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class CommonElementDTO extends CommonDTO {
	private static final long serialVersionUID = 944158714137726840L;

	private String itemid;

    private Object code;

    private String name;

    private BigDecimal superid;

    private BigDecimal isleaf;

    private BigDecimal levelno;

    private BigDecimal status;

    private Date startdate;

    private Date enddate;

    private Object codealias;

    private String guid;

    private Map dataMap;

    /**
     * Returns an empty string instead of null, so the value can be concatenated or compared
     * directly.
     */
    public String Guid() {
        if (guid != null) {
            return guid.toString();
        } else {
            return "";
        }
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String Codealias() {
        if (codealias != null) {
            return codealias.toString();
        } else {
            return "";
        }
    }

    public Object getCodealias() {
        return codealias;
    }

    public void setCodealias(Object codealias) {
        this.codealias = codealias;
    }

    /**
     * Falls back to the string "0" when no item id has been set.
     */
    public String itemID() {
        if (itemid != null) {
            return itemid;
        } else {
            return "0";
        }
    }

    public String Code() {
        if (code != null) {
            return code.toString();
        } else {
            return "";
        }
    }

    public String Name() {
        return name;
    }

    /**
     * Narrows the parent id with intValue, which drops any fraction (2.7 gives 2), and returns -1
     * when it is null; levelNo() and status() below follow the same rule.
     */
    public int superID() {
        if (superid != null) {
            return superid.intValue();
        } else {
            return -1;
        }
    }

    /**
     * True only when the flag's integer part is exactly 1; null, 0 or any other number gives
     * false.
     */
    public boolean isLeaf() {
        boolean result = false;
        if (isleaf != null) {
            int ln = isleaf.intValue();
            if (ln == 1) {
                result = true;
            }
        }
        return result;
    }

    public int levelNo() {
        if (levelno != null) {
            return levelno.intValue();
        } else {
            return -1;
        }
    }

    public int status() {
        if (status != null) {
            return status.intValue();
        } else {
            return -1;
        }
    }

    public Date startdate() {
        return startdate;
    }

    public Date enddate() {
        return enddate;
    }

    public Object getCode() {
        return code;
    }

    /**
     * Stores the string form of the argument, so getCode() returns a String once this setter has
     * run, and null is stored as an empty string.
     */
    public void setCode(Object code) {
        if (code == null) {
            this.code = "";
        } else {
            this.code = code.toString();
        }
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public BigDecimal isIsleaf() {
        return isleaf;
    }

    public void setIsleaf(BigDecimal isleaf) {
        this.isleaf = isleaf;
    }

    public Object getItemid() {
        return itemid;
    }

    /**
     * Converts the argument with toString, so a null argument throws NullPointerException instead
     * of clearing the field.
     */
    public void setItemid(Object itemid) {
        this.itemid = itemid.toString();
    }

    public BigDecimal getLevelno() {
        return levelno;
    }

    public void setLevelno(BigDecimal levelno) {
        this.levelno = levelno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public BigDecimal getStatus() {
        return status;
    }

    public void setStatus(BigDecimal status) {
        this.status = status;
    }

    public BigDecimal getSuperid() {
        return superid;
    }

    public void setSuperid(BigDecimal superid) {
        this.superid = superid;
    }

    public Map getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map dataMap) {
        this.dataMap = dataMap;
    }

   /**
    * Renders as itemid(code-name), for example 12(101-Cash); null fields appear as the text null.
    */
   public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(itemid).append("(").append(code).
                append("-").append(name).append(")");
        return sb.toString();
    }

}
