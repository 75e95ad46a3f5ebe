package gov.calridor.fasp.wf.work;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * gov.calridor.fasp.wf.work.PreStepDTO.java <br>
 * <p>
 * Description: 前置节点类<br>
 *
 */
public class PreStepDTO extends CommonDTO implements Serializable{

    private static final long serialVersionUID = -1416739710533490947L;

    private int curstepid; 

    private StepDTO prestep; 
    
	/**
	 * @return Returns the curstepid.
	 */
	public int getCurstepid() {
		return curstepid;
	}
	/**
	 * @param curstepid The curstepid to set.
	 */
	public void setCurstepid(int curstepid) {
		this.curstepid = curstepid;
	}
	/**
	 * @return Returns the prestep.
	 */
	public StepDTO getPrestep() {
		return prestep;
	}
	/**
	 * @param prestep The prestep to set.
	 */
	public void setPrestep(StepDTO prestep) {
		this.prestep = prestep;
	}
	/**
	 * Two entries are equal when curstepid and the previous step's stepid match. prestep must be
	 * set on both. A null or non-PreStepDTO argument throws instead of returning false.
	 */
	public boolean equals(Object obj){
		PreStepDTO other = (PreStepDTO) obj;
		if (this.getCurstepid() == other.getCurstepid() &&
		this.getPrestep().getStepid() == other.getPrestep().getStepid())
		return true;
		return false;
	}

	/**
	 * prestep must be non-null here as well, or this throws NullPointerException.
	 */
	public int hashCode(){
		return this.getCurstepid()+this.getPrestep().getStepid();
	}

}
