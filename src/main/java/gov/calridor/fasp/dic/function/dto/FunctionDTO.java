/*
 * Bean for one dictionary function definition: its code, its name, the class name of its
 * implementation, a value and a calculation date.
 */
package gov.calridor.fasp.dic.function.dto;

import java.util.Date;
import gov.calridor.framework.dto.CommonDTO;

/**
 * 函数
 */
public class FunctionDTO extends CommonDTO {

	private static final long serialVersionUID = 206176166479632250L;
	private String funccode;		//函数编码

	/**
	 * The named class is created reflectively by FunctionBO and must implement IFunction, as that
	 * interface's contract states.
	 */
	private String classname;
	private String name;
	private Date calcdate;
	private String funcvalue;

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCalcdate() {
		return calcdate;
	}

	public void setCalcdate(Date calcdate) {
		this.calcdate = calcdate;
	}

	public String getFuncvalue() {
		return funcvalue;
	}

	public void setFuncvalue(String funcvalue) {
		this.funcvalue = funcvalue;
	}

	public String getFunccode() {
		return funccode;
	}

	public void setFunccode(String funccode) {
		this.funccode = funccode;
	}
}
