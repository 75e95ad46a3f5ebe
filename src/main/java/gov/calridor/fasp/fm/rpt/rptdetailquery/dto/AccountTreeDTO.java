/*
 * Node bean for an account tree: itemid names the node and superitemid names its parent, with a
 * level number and a leaf flag next to code, name, wholename and rule fields. Every numeric field
 * is a boxed Integer, so any of them can be null when a source row lacks the value.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 描述：财务查询专用DTO
 *
 */
public class AccountTreeDTO extends CommonDTO {
    private  Integer itemid;
    /**
     * superitemid refers to another node's itemid; the bean does not check that the parent exists
     * or that the links form no cycle.
     */
    private  Integer superitemid;
    private  String code;
    private  String name;
    private  String rulevalue;
    private  String rulecode;
    private  String rulenames;
    /**
     * ruleid is a String here, while AccountRuleDTO holds its rule id as an int acctruleid, so
     * moving values between the two needs a conversion.
     */
    private  String ruleid;
    private  Integer acctsystypeid;
    private  Integer levelno;
    private  Integer isleaf;
    private  String wholename;

    public Integer getAcctsystypeid() {
        return acctsystypeid;
    }

    public String getCode() {
        return code;
    }

    public Integer getIsleaf() {
        return isleaf;
    }

    public Integer getItemid() {
        return itemid;
    }

    public Integer getLevelno() {
        return levelno;
    }

    public String getName() {
        return name;
    }

    public String getRulecode() {
        return rulecode;
    }

    public String getRuleid() {
        return ruleid;
    }

    public String getRulenames() {
        return rulenames;
    }

    public String getRulevalue() {
        return rulevalue;
    }

    public Integer getSuperitemid() {
        return superitemid;
    }

    public String getWholename() {
        return wholename;
    }

    public void setAcctsystypeid(Integer acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsleaf(Integer isleaf) {
        this.isleaf = isleaf;
    }

    public void setItemid(Integer itemid) {
        this.itemid = itemid;
    }

    public void setLevelno(Integer levelno) {
        this.levelno = levelno;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRulecode(String rulecode) {
        this.rulecode = rulecode;
    }

    public void setRuleid(String ruleid) {
        this.ruleid = ruleid;
    }

    public void setRulenames(String rulenames) {
        this.rulenames = rulenames;
    }

    public void setRulevalue(String rulevalue) {
        this.rulevalue = rulevalue;
    }

    public void setSuperitemid(Integer superitemid) {
        this.superitemid = superitemid;
    }

    public void setWholename(String wholename) {
        this.wholename = wholename;
    }


}
