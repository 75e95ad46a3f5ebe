/*
 * Carries one sub-row of a voucher template between layers: its own id, the parent template id, an
 * account id and sequence, a digest name, an element code and value, and a raw set of details.
 * Apart from toString it holds only getters and setters, and none of them check the values they
 * store.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 凭证模板子表信息
 */
public class IrrVchTempSubDTO extends CommonDTO implements Serializable
{

    private static final long serialVersionUID = -3937812514156493586L;
    
    private int vchmouldsubid;
    
    /**
     * Unlike the int id above, the parent template id and elementvalue are Integer wrappers, so
     * they can stay null; toString then prints "null" for the parent id.
     */
    private Integer vchmouldid;
    
    private int acctid;
    
    private String digestname;
    
    private String elementcode;
    
    private Integer elementvalue;
    
    private short acctseq;
    
    /**
     * Starts as an empty HashSet, so getDetails returns a set that can be added to without a null
     * check, until setDetails replaces it with whatever is passed, null included.
     */
    private Set details = new HashSet();
    
    @Override
    public String toString()
    {
        // Only the row id and the parent template id appear in the text.
        return new StringBuffer().append("流水号 : < ").append(vchmouldsubid)
                .append(" > 凭证模板ID : < ").append(vchmouldid).append(">").toString();
    }
    
    
    public String getDigestname()
    {
        return digestname;
    }
    
    public void setDigestname(String digestname)
    {
        this.digestname = digestname;
    }
    
    public int getAcctid()
    {
        return acctid;
    }
    
    public void setAcctid(int acctid)
    {
        this.acctid = acctid;
    }
    
    public int getVchmouldsubid()
    {
        return vchmouldsubid;
    }
    
    public void setVchmouldsubid(int vchmouldsubid)
    {
        this.vchmouldsubid = vchmouldsubid;
    }
    
    public Integer getVchmouldid()
    {
        return vchmouldid;
    }
    
    public void setVchmouldid(Integer vchmouldid)
    {
        this.vchmouldid = vchmouldid;
    }
    
    public short getAcctseq()
    {
        return acctseq;
    }
    
    public void setAcctseq(short acctseq)
    {
        this.acctseq = acctseq;
    }
    
    
    public Set getDetails()
    {
        return details;
    }
    
    public void setDetails(Set details)
    {
        this.details = details;
    }
    
    public String getElementcode()
    {
        return elementcode;
    }
    
    
    public void setElementcode(String elementcode)
    {
        this.elementcode = elementcode;
    }
    
    public Integer getElementvalue()
    {
        return elementvalue;
    }
    
    public void setElementvalue(Integer elementvalue)
    {
        this.elementvalue = elementvalue;
    }
}
