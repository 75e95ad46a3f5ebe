/*
 * A serializable holder that links a template id, a bc type id and the next bc type id. All three
 * are plain ints that default to 0 when unset.
 */
package gov.calridor.fasp.bc.acctseqtpl.dto;

import java.io.Serializable;

/**
 * 多步交易令：模板、交易令类型及下一步交易令类型
 */
public class BCMultiStepDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int templateid;
	private int bctypeid;
	private int nextbctypeid;

	public int getTemplateid() {
		return templateid;
	}

	public void setTemplateid(int templateid) {
		this.templateid = templateid;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}

	public int getNextbctypeid() {
		return nextbctypeid;
	}

	public void setNextbctypeid(int nextbctypeid) {
		this.nextbctypeid = nextbctypeid;
	}
}
