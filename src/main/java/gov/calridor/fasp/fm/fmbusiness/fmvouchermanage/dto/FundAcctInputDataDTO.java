/*
 * Holds the conditions for a fund-account lookup. The only constructor takes the group id and the
 * client account, so every instance starts with those two set. The other ids are plain ints that
 * stay 0 until set, and gross stays null.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 资金账户查询条件DTO
 */
public class FundAcctInputDataDTO extends CommonDTO {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4086535070813152304L;

    private String groupid;//国库集团id
    private String clnid;//客户账户
    /**
     * Null until setGross is called; a query that reads it must handle null.
     */
    private BigDecimal gross;//发生的总额
    /**
     * This and the following int ids default to 0, so 0 also means "not given".
     */
    private int fundtype;//资金类型
    private int bdgagency;//预算单位id
    private int program;//项目id
    private int agentbank;//代理银行id
    private int businesstype;//业务种类id
    private int expfunc;//支出功能分类

    /**
     * There is no no-argument constructor, so any code that builds this DTO must supply both
     * values; null is accepted and stored as is.
     */
    public FundAcctInputDataDTO(String _groupid, String _clnid){
        // Goes through the setters, so an override of setGroupid or setClnid in a subclass runs
        // during construction.
        this.setGroupid(_groupid);
        this.setClnid(_clnid);
    }

    /** 代理银行
	 * @return agentbank
	 */
	public int getAgentbank() {
		return agentbank;
	}
	/** 预算单位
	 * @return bdgagency
	 */
	public int getBdgagency() {
		return bdgagency;
	}
	/**  资金类型
	 * @return fundtype
	 */
	public int getFundtype() {
		return fundtype;
	}
	/** 集团id
	 * @return groupid
	 */
	public String getGroupid() {
		return groupid;
	}
	/**
	 * @param i 代理银行
	 */
	public void setAgentbank(int i) {
		agentbank = i;
	}
	/**
	 * @param i 预算单位
	 */
	public void setBdgagency(int i) {
		bdgagency = i;
	}
	/**
	 * @param i 资金类型
	 */
	public void setFundtype(int i) {
		fundtype = i;
	}
	/**  集团id
	 * @param string groupid
	 */
	public void setGroupid(String string) {
		groupid = string;
	}

    public int getProgram() {
        return program;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    public int getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }

    public String getClnid() {
        return clnid;
    }

    public void setClnid(String clnid) {
        this.clnid = clnid;
    }

    public BigDecimal getGross() {
        return gross;
    }

    public void setGross(BigDecimal gross) {
        this.gross = gross;
    }

	public int getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}
}
