/*
 * Carries the input for voucher combination: a list of source objects and the Class the combined
 * result should take.
 */
package gov.calridor.fasp.pa.paservice.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 凭证合并计算：合并源对象及合并目标类
 */
public class VchComRuleCalDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private List arrUnitSrcObj = new ArrayList();
	/**
	 * Holds a Class object, not an instance, and is null until set; the source list starts empty
	 * instead.
	 */
	private Class unitTargetObj;

	public List getArrUnitSrcObj() {
		return arrUnitSrcObj;
	}

	public void setArrUnitSrcObj(List arrUnitSrcObj) {
		this.arrUnitSrcObj = arrUnitSrcObj;
	}

	public Class getUnitTargetObj() {
		return unitTargetObj;
	}

	public void setUnitTargetObj(Class unitTargetObj) {
		this.unitTargetObj = unitTargetObj;
	}
}
