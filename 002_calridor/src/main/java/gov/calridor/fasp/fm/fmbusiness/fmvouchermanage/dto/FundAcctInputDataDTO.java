/*
 * Carries the query criteria for fund accounts. The account group and the base-level unit come
 * through the only constructor, and the other filters are set afterwards through plain setters.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * 资金账户查询条件DTO
 *
 */
public class FundAcctInputDataDTO extends CommonDTO {

	private static final long serialVersionUID = 4086535070813152304L;

	/**
	 * 账户组
	 */
	private String groupid;
	/**
	 * 基层单位
	 */
	private String clnid;
	/**
	 * 账户余额
	 */
	private BigDecimal gross;
	/**
	 * 账户类型
	 * 1-冻结账户
	 * 2-中间业务账户
	 * 99-本年
	 * 98-跨年
	 * 97-上年
	 */
	private int fundtype;
	/**
	 * 预算单位
	 */
	private int bdgagency;
	/**
	 * 功能分类科目
	 */
	private int program;
	/**
	 * 代理银行
	 */
	private int agentbank;
	/** 非税款类型 */
	private int businesstype;

	/**
	 * Because this is the only constructor, the class has no no-argument constructor. The int
	 * filters start at 0 and gross starts at null until they are set.
	 */
	public FundAcctInputDataDTO(String groupid, String clnid) {
		setGroupid(groupid);
		setClnid(clnid);
	}

	public int getAgentbank() {
		return agentbank;
	}

	public int getBdgagency() {
		return bdgagency;
	}

	/**
	 * fundtype holds one of the codes listed on the field, such as 1 for frozen accounts or 99 for
	 * the current year. It reads 0 if it was never set.
	 */
	public int getFundtype() {
		return fundtype;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	public void setBdgagency(int bdgagency) {
		this.bdgagency = bdgagency;
	}

	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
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
}
