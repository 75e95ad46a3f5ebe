/*
 * Carries the state of a voucher type's manual number rule: the current sequence, the starting
 * sequence, the maximum value, a date string for refresh, a status, the id of the serial rule it
 * belongs to, and the name of the database sequence used to draw serial numbers. A list field lets
 * a single instance return several rules. Accessors only store and return values; nothing checks
 * sequence against initseq or maxvalue.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * 凭证手工号
 */
public class SingleNoRuleDTO extends CommonDTO {

    private int sequence;
    
    private int vchtypeid;
    
    /**
     * 最大值
     */
    private int maxvalue;
    
    /**
     * 刷新时间
     */
    private String dateval;
    
    /**
     * 状态
     */
    private int status;
    
    private static final long serialVersionUID = 6271080310210250588L;
    
    /**
     * 返回集合
     */
    private List singlenorules;
    
    /**
     * 起始序列号
     */
    private int initseq;

    /**
     * @return the maxValue
     */
    public int getMaxvalue() {
        return maxvalue;
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @return the vchtypeid
     */
    public int getVchtypeid() {
        return vchtypeid;
    }

    /**
     * @param maxValue the maxValue to set
     */
    public void setMaxvalue(int maxValue) {
        // Stores the value as given; nothing compares it with sequence or initseq.
        this.maxvalue = maxValue;
    }

    /**
     * @param sequence the sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * @return the singlenorules
     */
    public List getSinglenorules() {
        return singlenorules;
    }

    /**
     * @param singlenorules the singlenorules to set
     */
    public void setSinglenorules(List singlenorules) {
        this.singlenorules = singlenorules;
    }

    /**
     * @param vchtypeid the vchtypeid to set
     */
    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }
    
    public String getDateval() {
        return dateval;
    }

    /**
     * The argument is stored as a plain string; its format is not checked here.
     */
    public void setDateval(String refreshDate) {
        this.dateval = refreshDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInitseq()
    {
        return initseq;
    }

    public void setInitseq(int initseq)
    {
        this.initseq = initseq;
    }

	// 单据编号规则ID、取流水号所用的序列名
	private int serialruleid;
	/**
	 * This holds a name, not a sequence value; it is null until set.
	 */
	private String seqname;

	public int getSerialruleid() {
		return serialruleid;
	}

	public void setSerialruleid(int serialruleid) {
		this.serialruleid = serialruleid;
	}

	public String getSeqname() {
		return seqname;
	}

	public void setSeqname(String seqname) {
		this.seqname = seqname;
	}

}
