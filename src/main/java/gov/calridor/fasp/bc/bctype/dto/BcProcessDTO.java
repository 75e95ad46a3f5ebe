/*
 * A serializable holder for an id, a name, a bean id and a remark, with one getter and one setter
 * for each and no other logic.
 */
package gov.calridor.fasp.bc.bctype.dto;

import java.io.Serializable;

/**
 * 交易令处理流程（t_bcprocess）：beanid 为处理步骤的 Spring bean 名
 */
public class BcProcessDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Stored as given. Nothing here checks that it names an existing bean.
	 */
	private String beanid;
	private String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBeanid() {
		return beanid;
	}

	public void setBeanid(String beanid) {
		this.beanid = beanid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
