/*
 * Represents one line of a voucher template: account, digest, transfer settings, debit/credit flag
 * and execution order, plus the set of detail rows beneath it. FmVoucherTemplateDTO groups these
 * lines by dcflag and clones them with their detail sets in cloneFmVchTemplate.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class FmVoucherTemplateSubDTO extends CommonDTO implements Serializable,Cloneable {

	private static final long serialVersionUID = 3037432514156493586L;

	//凭证模板明细流水号
	private int vchmouldsubid;
	//所属模板流水号
	private Integer vouchertempid;
	//科目ID
	private int acctid;
	//摘要名称
    private String digestname;
    
	//转移方向
    private int transferway;
    //转移比例
    private int transferproportion;
    //借贷符号
    private int dcflag;
    //科目执行序列

    private Integer acctseq;

    /**
     * Leaves out acctid, vouchertempid, acctseq, digestrule and the details set.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("凭证模板明细流水号 : < ").append(this.vchmouldsubid).append(" > ");
    	sb.append("摘要 : < ").append(this.digestname).append(" > ");    	
    	sb.append("转移方向 : < ").append(this.transferway).append(" > ");    	
    	sb.append("转移比例 : < ").append(this.transferproportion).append(" > ");    	
    	sb.append("借贷标志 : < ").append(this.dcflag).append(" > ");    	
    	return sb.toString();
    }    

    /**
     * groupingDebitAndCredit treats 1 as debit and -1 as credit and throws on any other value,
     * while the setter below accepts any int.
     */
    public int getDcflag() {
        return dcflag;
    }

    public void setDcflag(int dcflag) {
        this.dcflag = dcflag;		
    }

    public String getDigestname() {
        return digestname;
    }

    public void setDigestname(String digestname) {
        this.digestname = digestname;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public int getTransferproportion() {
        return transferproportion;
    }

    public void setTransferproportion(int transferproportion) {
        this.transferproportion = transferproportion;
    }
   
    public int getTransferway() {
        return transferway;
    }

    public void setTransferway(int transferway) {
        this.transferway = transferway;
    }

    public int getVchmouldsubid() {
        return vchmouldsubid;
    }

    public void setVchmouldsubid(int vchmouldsubid) {
        this.vchmouldsubid = vchmouldsubid;
    }

    /**
     * An Integer here, while the template's own vchmouldid is an int.
     */
    public Integer getVouchertempid() {
        return vouchertempid;
    }

    public void setVouchertempid(Integer vouchertempid) {
        this.vouchertempid = vouchertempid;
    }

	public Integer getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(Integer acctseq) {
		this.acctseq = acctseq;
	}

	/**
	 * Starts as an empty HashSet; cloneFmVchTemplate gives a copy a new set of cloned details only
	 * when this set is non-empty.
	 */
	private Set details = new HashSet();

	public Set getDetails() {
		return details;
	}

	public void setDetails(Set details) {
		this.details = details;
	}

	/**
	 * Catches any Exception, prints it and returns null, so callers must check the result;
	 * cloneFmVchTemplate calls clone() directly instead of this method.
	 */
	public FmVoucherTemplateSubDTO getClone(){
		FmVoucherTemplateSubDTO to = null;
		try{
			to = (FmVoucherTemplateSubDTO)this.clone();
		}catch (Exception e){
			e.printStackTrace();
		}
		return to;
	}
	
	//明细表摘要关联字段
	private Integer digestrule;
	
	/**
	 * An Integer, so it is null when no digest rule is linked.
	 */
	public Integer getDigestrule() {
		return digestrule;
	}

	public void setDigestrule(Integer digestrule) {
		this.digestrule = digestrule;
	}
}
