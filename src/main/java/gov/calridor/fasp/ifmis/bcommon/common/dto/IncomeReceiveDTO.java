package gov.calridor.fasp.ifmis.bcommon.common.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

/**
 * 收入接收业务DTO。
 * 
 */
public class IncomeReceiveDTO extends VouDTO {
	
	// Fields
	private static final long serialVersionUID = 1L;
	private int exfsagency;
	private int fsprograme;
	private int infunc;
	private int balancetype;
	private String billdate;
	private String guid;
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @return the exfsagency
	 */
	public int getExfsagency() {
		return exfsagency;
	}

	/**
	 * @param exfsagency
	 *            the exfsagency to set
	 */
	public void setExfsagency(int exfsagency) {
		this.exfsagency = exfsagency;
	}
	
	/**
	 * @return the fsprograme
	 */
	public int getFsprograme() {
		return fsprograme;
	}

	/**
	 * @param fsprograme
	 *            the fsprograme to set
	 */
	public void setFsprograme(int fsprograme) {
		this.fsprograme = fsprograme;
	}

	/**
	 * @return the infunc
	 */
	public int getInfunc() {
		return infunc;
	}

	/**
	 * @param infunc
	 *            the infunc to set
	 */
	public void setInfunc(int infunc) {
		this.infunc = infunc;
	}

	/**
	 * @return the balancetype
	 */
	public int getBalancetype() {
		return balancetype;
	}

	/**
	 * @param balancetype
	 *            the balancetype to set
	 */
	public void setBalancetype(int balancetype) {
		this.balancetype = balancetype;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}
}
