package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 凭证模板明细DTO.
 */
public class FmVoucherTemplateSubDTO extends CommonDTO implements Serializable {

	/**
	 * Fixed serial version; changing it stops previously serialized detail rows from
	 * deserializing.
	 */
	private static final long serialVersionUID = 3037432514156493586L;
	
	
	/**
	 * the attribute of vchmouldsubid
	 */
	private int vchmouldsubid;
	
	/**
	 * the attribute of vouchertempid
	 */
	private Integer vouchertempid;
	
	/**
	 * the attribute of acctid 会计科目
	 */
	private int acctid;
	
	
	/**
	 * the attribute of digestname 摘要
	 */
	private String digestname;

	/**
	 * the attribute of transferway 转移方向
	 */
	private int transferway;
	
	/**
	 * the attribute of transferproportion  转移比例
	 */
	private int  transferproportion;

	/**
	 * the attribute of dcflag 借贷标志
	 */
	private int  dcflag;
		
	/**
	 * the attribute of acctseq 序号
	 */
	private Integer acctseq;
	
	/** 
	 * 返回凭证模板明细的描述信息
	 */ 
	public String toString(){
		// acctid, vouchertempid and acctseq are not printed, so two details can print alike while
		// differing in account or order.
		StringBuffer str = new StringBuffer();
        str.append("凭证模板明细流水号 : < ").append(vchmouldsubid).append(" > ");
        str.append("摘要 : < ").append(digestname).append(" > ");
        str.append("转移方向 : < ").append(transferway).append(" > ");
        str.append("转移比例 : < ").append(transferproportion).append(" > ");
        str.append("借贷标志 : < ").append(dcflag).append(" > ");
		return str.toString();
	} 


    /**
     * 获得 借贷标志
     * @return dcflag the attribute of dcflag
     */
    public int getDcflag() {
        return dcflag;
    }

    /**
     * 设置 借贷标志
     * @param dcflag the attribute of dcflag
     */
    public void setDcflag(int dcflag) {
        this.dcflag = dcflag;
    }

    /**
     * 获得 摘要
     * @return digestname the attribute of digestname
     */
    public String getDigestname() {
        return digestname;
    }

    /**
     * 设置 摘要
     * @param digestname the attribute of digestname
     */
    public void setDigestname(String digestname) {
        this.digestname = digestname;
    }

    /**
     * 获得 会计科目
     * @return acctid the attribute of acctid
     */
    public int getAcctid() {
        return acctid;
    }

    /**
     * 设置 会计科目
     * @param acctid the attribute of acctid
     */
    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    /**
     * 获得 转移比例
     * @return transferproportion the attribute of transferproportion
     */
    public int getTransferproportion() {
        // Held as an int, so a proportion cannot carry a fractional part.
        return transferproportion;
    }

    /**
     * 设置 转移比例
     * @param transferproportion the attribute of transferproportion
     */
    public void setTransferproportion(int transferproportion) {
        this.transferproportion = transferproportion;
    }

    /**
     * 获得 转移方向
     * @return transferway the attribute of transferway
     */
    public int getTransferway() {
        return transferway;
    }

    /**
     * 设置 转移方向
     * @param transferway the attribute of transferway
     */
    public void setTransferway(int transferway) {
        this.transferway = transferway;
    }

    /**
     * 获得 凭证模板明细流水号
     * @return vchmouldsubid the attribute of vchmouldsubid
     */
    public int getVchmouldsubid() {
        return vchmouldsubid;
    }

    /**
     * 设置 凭证模板明细流水号
     * @param vchmouldsubid the attribute of vchmouldsubid
     */
    public void setVchmouldsubid(int vchmouldsubid) {
        this.vchmouldsubid = vchmouldsubid;
    }

    /**
     * 获得 凭证模板流水号
     * @return vouchertempid the attribute of vouchertempid
     */
    public Integer getVouchertempid() {
        // An Integer, so a detail not yet tied to a template can report null here, while
        // vchmouldsubid defaults to 0.
        return vouchertempid;
    }

    /**
     * 设置 凭证模板流水号
     * @param vouchertempid the attribute of vouchertempid
     */
    public void setVouchertempid(Integer vouchertempid) {
        this.vouchertempid = vouchertempid;
    }


	/**
	 * @return the acctseq
	 */
	public Integer getAcctseq() {
		// May be null when no sequence was set; callers that unbox it to int get a
		// NullPointerException.
		return acctseq;
	}


	/**
	 * @param acctseq the acctseq to set
	 */
	public void setAcctseq(Integer acctseq) {
		this.acctseq = acctseq;
	}
}
