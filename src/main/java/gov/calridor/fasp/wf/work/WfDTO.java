/*
 * Serializable carrier for one workflow instance: its id, owner, state byte, business-state flag
 * and the WfDescDTO it runs. It has plain accessors and no logic; the setter stores the definition
 * reference as given.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 工作流实例
 */
public class WfDTO extends CommonDTO {

	private static final long serialVersionUID = 831464845585311462L;

	private int owner;
	private byte state;
	private WfDescDTO wfdesc;
	private int wfid;
	private boolean bussistate;

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public WfDescDTO getWfdesc() {
		return wfdesc;
	}

	public void setWfdesc(WfDescDTO wfdesc) {
		this.wfdesc = wfdesc;
	}

	public int getWfid() {
		return wfid;
	}

	public void setWfid(int wfid) {
		this.wfid = wfid;
	}

	public boolean isBussistate() {
		return bussistate;
	}

	public void setBussistate(boolean bussistate) {
		this.bussistate = bussistate;
	}
}
