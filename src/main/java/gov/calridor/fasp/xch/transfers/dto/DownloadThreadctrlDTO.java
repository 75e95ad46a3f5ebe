/*
 * Carries the values of one download thread control record: a thread id, startstation, datalength,
 * state, hasdownsize and the owning TaskDTO. Each value is read and written through its own getter
 * and setter. clone builds a fresh object field by field, so a copy keeps the same numbers and
 * task but has no thread id until the caller sets one.
 */
package gov.calridor.fasp.xch.transfers.dto;

import gov.calridor.framework.dto.CommonDTO;

public class DownloadThreadctrlDTO extends CommonDTO implements Cloneable {
	private String threadid;
	private int startstation;
	private int datalength;
	private int state;
	/**
	 * Shared by reference with clones, because clone copies the reference and not the object, so a
	 * change to the task made through one copy shows through the other.
	 */
	private TaskDTO taskdto;
	private int hasdownsize;
	
	
	public int getHasdownsize() {
		return hasdownsize;
	}

	public void setHasdownsize(int hasDownSize) {
		this.hasdownsize = hasDownSize;
	}

	public int getDatalength() {
		return datalength;
	}

	public void setDatalength(int datalength) {
		this.datalength = datalength;
	}

	public int getStartstation() {
		return startstation;
	}

	public void setStartstation(int startstation) {
		this.startstation = startstation;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public TaskDTO getTaskdto() {
		return taskdto;
	}

	public void setTaskdto(TaskDTO taskdto) {
		this.taskdto = taskdto;
	}

	public String getThreadid() {
		return threadid;
	}

	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}

	/**
	 * Returns Object, so callers must cast the result back to DownloadThreadctrlDTO before setting
	 * the new thread id.
	 */
	public Object clone(){
		DownloadThreadctrlDTO dto = new DownloadThreadctrlDTO();
		dto.setDatalength(this.getDatalength());
		dto.setHasdownsize(this.getHasdownsize());
		dto.setStartstation(this.getStartstation());
		dto.setState(this.getState());
		dto.setTaskdto(this.getTaskdto());
		dto.setThreadid(null); //线程id变化
		return dto;
	}
	/**
	 * Prints only startstation and datalength, with no separator between them: startstation 0 and
	 * datalength 512 give the single line startstation:0datalength:512 inside the braces.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO{\n");

		sb.append("startstation:");
		sb.append(this.getStartstation());
		sb.append("datalength:");
		sb.append(this.getDatalength());
		
		sb.append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
