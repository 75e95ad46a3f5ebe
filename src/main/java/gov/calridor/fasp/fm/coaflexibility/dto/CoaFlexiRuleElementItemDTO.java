/*
 * Describes one item of a flexible rule. It holds a chart-of-accounts code, name and field, the
 * item's sort position, the way its value is taken, an optional format command and code table, and
 * a source code and name. A reference links it back to the owning CoaFlexiRuleDTO.
 */
package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

public class CoaFlexiRuleElementItemDTO extends CommonDTO
{

    /**
     * A fixed serial version keeps previously serialized items readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -5558951978011893616L;
    /**
     * The three COATYPE_* constants are the values intended for coatype. setCoatype itself accepts
     * any Integer or null, so callers must keep to this set.
     */
    public static final int COATYPE_ACCOUNT = 0;//直接取
    public static final int COATYPE_PARENT = 1;//自动上取
    public static final int COATYPE_ELEMENT = 2;//要素上取

    private Integer flexiruleitemid;
    /**
     * Back-reference to the owning rule, which lets code holding only an item reach the rule it
     * belongs to.
     */
    private CoaFlexiRuleDTO coaflexirule;
    private String coacode;//科目编码
    private String coaname;//科目名称
    private String coafield;//科目字段
    /**
     * This is the item's position among the items of its rule. It is a wrapper Integer, so it
     * stays null until set.
     */
    private Integer coasort;
    /**
     * This holds one of 0, 1 or 2 as defined above. Only with COATYPE_ELEMENT (2) does codetype
     * name the code table to use.
     */
    private Integer coatype;
    private String codeformat;//格式化命令
    private Integer codetype;//对应的码表, 如果是要素上取的话
    private String sourcecode;
    private String sourcename;

    public String getCoacode()
    {
        return coacode;
    }

    public void setCoacode(String coacode)
    {
        this.coacode = coacode;
    }

    public String getCoafield()
    {
        return coafield;
    }

    public void setCoafield(String coafield)
    {
        this.coafield = coafield;
    }

    public CoaFlexiRuleDTO getCoaflexirule()
    {
        return coaflexirule;
    }

    public void setCoaflexirule(CoaFlexiRuleDTO coaflexirule)
    {
        this.coaflexirule = coaflexirule;
    }

    public String getCoaname()
    {
        return coaname;
    }

    public void setCoaname(String coaname)
    {
        this.coaname = coaname;
    }

    public Integer getCoasort()
    {
        return coasort;
    }

    public void setCoasort(Integer coasort)
    {
        this.coasort = coasort;
    }

    public Integer getCoatype()
    {
        return coatype;
    }

    public void setCoatype(Integer coatype)
    {
        this.coatype = coatype;
    }

    public Integer getFlexiruleitemid()
    {
        return flexiruleitemid;
    }

    public void setFlexiruleitemid(Integer flexiruleitemid)
    {
        this.flexiruleitemid = flexiruleitemid;
    }

    public String getCodeformat()
    {
        return codeformat;
    }

    public void setCodeformat(String codeformat)
    {
        this.codeformat = codeformat;
    }

    public Integer getCodetype()
    {
        return codetype;
    }

    public void setCodetype(Integer codetype)
    {
        this.codetype = codetype;
    }

    public String getSourcecode()
    {
        return sourcecode;
    }

    public void setSourcecode(String sourcecode)
    {
        this.sourcecode = sourcecode;
    }

    public String getSourcename()
    {
        return sourcename;
    }

    public void setSourcename(String sourcename)
    {
        this.sourcename = sourcename;
    }
}
