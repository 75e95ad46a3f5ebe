/*
 * Serializable bean for one filter entry: a filter item, an operation type and a value, plus an
 * id, an isrule flag and a whole name. It holds six fields with plain getters and setters and
 * applies no checks.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import java.io.Serializable;

/**
 * 描述：财务查询专用DTO
 *
 *
 */
public class AccountBalmxFilterDTO implements Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * id and isrule are primitive ints, so they read 0 until set, never null.
     */
    private int id;
    private String filteritem;
    private String opttype;
    private String value;
    private int isrule;
    private String wholename;

    public String getFilteritem() {
        return filteritem;
    }

    public int getId() {
        return id;
    }

    public int getIsrule() {
        return isrule;
    }

    public String getOpttype() {
        return opttype;
    }

    public String getValue() {
        return value;
    }

    public String getWholename() {
        return wholename;
    }

    public void setFilteritem(String filteritem) {
        this.filteritem = filteritem;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsrule(int isrule) {
        this.isrule = isrule;
    }

    public void setOpttype(String opttype) {
        this.opttype = opttype;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWholename(String wholename) {
        this.wholename = wholename;
    }


}
