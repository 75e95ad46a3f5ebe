/*
 * Holds one report: its id, voucher type id, creator, creation date, two byte-array models and a
 * set of parameters. setRep2HashSet writes this report's current id onto each parameter in a given
 * set. update copies every field except reportid from another report, so an instance that is
 * already loaded can take new values while keeping its own id.
 */
package gov.calridor.fasp.pa.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PaReportDTO extends CommonDTO {
    private static final long serialVersionUID = -622944159049299705L;
	private Integer reportid;
    private Integer vchtypeid;
    private String  creater;
    private Date createdate;
    private byte[] reportdatamodel;
    private byte[] reportprintmodel;
    //一对多
    @SuppressWarnings("unchecked")
	private Set parames = new HashSet();

    
    public Integer getReportid() {  	
    	return reportid;       
    }

    public void setReportid(Integer reportid) {
        this.reportid = reportid;      
        
    }

    public Integer getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(Integer vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public byte[] getReportprintmodel() {
		return reportprintmodel;
	}

	public void setReportprintmodel(byte[] reportprintmodel) {
		this.reportprintmodel = reportprintmodel;
	}

	public byte[] getReportdatamodel() {
        return reportdatamodel;
    }

    public void setReportdatamodel(byte[] reportdatamodel) {
        this.reportdatamodel = reportdatamodel;
    }


    @SuppressWarnings("unchecked")
	public Set getParames() {
        return parames;
    }

    @SuppressWarnings("unchecked")
    public void setParames(Set parames) {
        this.parames = parames;
    }

    /**
     * Only the id, voucher type, creator and date are printed; both byte arrays and the parameter
     * set are left out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[PaReportDTO: reportid=").append(this.reportid);
        sb.append(", vchtypeid=").append(this.vchtypeid);
        sb.append(", creater=").append(this.creater);
        sb.append(", createdate=").append(this.createdate);
        sb.append("]");
        return sb.toString();
    }
    /**
     * Writes this report's current reportid into each element of the given set and does not store
     * the set itself. Call it after reportid is assigned, or every parameter gets null. Every
     * element must be a PaReportParameterDTO or the cast throws, and a null or empty set is
     * ignored.
     */
    @SuppressWarnings({ "unchecked", "unchecked" })
	public void setRep2HashSet(Set parames){
    	
    	PaReportParameterDTO parame=null;    
    	if(parames!=null&&!parames.isEmpty())
    	{
    		Iterator ite=parames.iterator();
    		 while(ite.hasNext())
    		 {
    			 parame=(PaReportParameterDTO)ite.next();
    			 parame.setReportid(this.reportid);
    		 }
    	}
    }
    
   
   /**
    * The parameter set is taken by reference, so both reports then share one set object.
    */
   public void update(PaReportDTO rpt){
	   this.createdate=rpt.createdate;
	   this.vchtypeid=rpt.vchtypeid;
	   this.creater=rpt.creater;
	   this.createdate=rpt.createdate;
	   this.parames=rpt.parames;
	   this.reportdatamodel=rpt.reportdatamodel;
	   this.reportprintmodel=rpt.reportprintmodel;
   }
   



}
