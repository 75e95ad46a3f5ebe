package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

public class RptCOAAccountDTO extends CommonDTO
{
    private static final long serialVersionUID=-8237771752379311124L;
    private int rid ;
    private int reportid;
    private String coaaccountcode;
    private String coacompagesrule;
    private int isdefine;
    public RptCOAAccountDTO(){
        super();
    }
    /**
     * @return Returns the coaaccountcode.
     */
    public String getCoaaccountcode()
    {
        return coaaccountcode;
    }

    /**
     * @return Returns the coacompagesrule.
     */
    public String getCoacompagesrule()
    {
        return coacompagesrule;
    }

    /**
     * @return Returns the isdefine.
     */
    public int getIsdefine()
    {
        return isdefine;
    }

    /**
     * @return Returns the reportid.
     */
    public int getReportid()
    {
        return reportid;
    }

    /**
     * @return Returns the rid.
     */
    public int getRid()
    {
        return rid;
    }

    /**
     * @param coaaccountcode The coaaccountcode to set.
     */
    public void setCoaaccountcode(String coaaccountcode)
    {
        this.coaaccountcode = coaaccountcode;
    }

    /**
     * @param coacompagesrule The coacompagesrule to set.
     */
    public void setCoacompagesrule(String coacompagesrule)
    {
        this.coacompagesrule = coacompagesrule;
    }

    /**
     * @param isdefine The isdefine to set.
     */
    public void setIsdefine(int isdefine)
    {
        this.isdefine = isdefine;
    }

    /**
     * @param reportid The reportid to set.
     */
    public void setReportid(int reportid)
    {
        this.reportid = reportid;
    }

    /**
     * @param id The rid to set.
     */
    public void setRid(int id)
    {
        this.rid = id;
    }
}
