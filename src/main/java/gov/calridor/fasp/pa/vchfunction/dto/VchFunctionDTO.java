/*
 * Serializable row of a voucher function: name, operation type, the class and method named for
 * invocation, the owning voucher type as a full VoucherTypeDTO, a status and a remark.
 */
package gov.calridor.fasp.pa.vchfunction.dto;

import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import java.io.Serializable;

/**
 * 交易凭证功能（t_pafunction）
 */
public class VchFunctionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int functionid;
	private String name;
	/**
	 * An Integer so the operation type can be null, while functionid and status are ints that read
	 * 0 until set.
	 */
	private Integer operattype;
	/**
	 * Plain strings; nothing in this class checks that they name a loadable class or an existing
	 * method.
	 */
	private String invokeclass;
	private String invokemethod;
	private VoucherTypeDTO vouchertype;
	private int status;
	private String remark;

	public int getFunctionid() {
		return functionid;
	}

	public void setFunctionid(int functionid) {
		this.functionid = functionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOperattype() {
		return operattype;
	}

	public void setOperattype(Integer operattype) {
		this.operattype = operattype;
	}

	public String getInvokeclass() {
		return invokeclass;
	}

	public void setInvokeclass(String invokeclass) {
		this.invokeclass = invokeclass;
	}

	public String getInvokemethod() {
		return invokemethod;
	}

	public void setInvokemethod(String invokemethod) {
		this.invokemethod = invokemethod;
	}

	public VoucherTypeDTO getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(VoucherTypeDTO vouchertype) {
		this.vouchertype = vouchertype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
