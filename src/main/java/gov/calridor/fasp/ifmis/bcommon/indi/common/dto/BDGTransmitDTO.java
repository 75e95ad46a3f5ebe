/*
 * Serializable bean holding a receive id, a budget main id and a creation time, each with a plain
 * getter and setter.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.dto;

import java.io.Serializable;

/**
 * 指标上下级传递记录（t_bdgmatchingfund 及其日志）：接收号与指标主单
 */
public class BDGTransmitDTO implements Serializable {

	private static final long serialVersionUID = 3390071254427640167L;

	/** 接收号 */
	private Integer receiveid;

	/** 指标主单id */
	private int bdgmainid;

	/** 创建时间 */
	private String createtime;

	/**
	 * Returns null until set, since receiveid is boxed, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	public Integer getReceiveid() {
		return receiveid;
	}

	public void setReceiveid(Integer receiveid) {
		this.receiveid = receiveid;
	}

	public int getBdgmainid() {
		return bdgmainid;
	}

	public void setBdgmainid(int bdgmainid) {
		this.bdgmainid = bdgmainid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
