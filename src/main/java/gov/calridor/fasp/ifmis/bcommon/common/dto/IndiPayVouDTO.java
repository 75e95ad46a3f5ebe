package gov.calridor.fasp.ifmis.bcommon.common.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

public class IndiPayVouDTO extends VouDTO{

	private static final long serialVersionUID = 8153032625181431910L;
	private String inditext6;
	private String inditext7;
	private String inditext8;
	private String inditext9;
	private String inditext10;
	private String inditext11;
	private String inditext12;
	private String inditext13;
	private String inditext14;
	private String inditext15;
	private String inditext16;
	private String inditext17;
	private String inditext18;
	private String inditext19;	
	private String inditext20;	
	private int indinumber1;	
	private int indinumber2;	
	private int indinumber3;	
	private int indinumber4;	
	private int indinumber5;	
	private int indinumber6;	
	private int indinumber7;	
	private int indinumber8;	
	private int indinumber9;	
	private int indinumber10;
	private int generalprintstatus;
	private int generalprintcount;
	private String generalprinttime;
	private String inspectresult;
	private String controltypecode;
	private String rulearray;
	private String linkname;
	private String linktel;
	private int indinumber11;
	private int indinumber12;
	private int indinumber13;
	private int indinumber14;
	private int indinumber15;
	
	
	
	/**
	 * @return the inditext11
	 */
	public String getInditext11() {
		return inditext11;
	}

	/**
	 * @param inditext11 the inditext11 to set
	 */
	public void setInditext11(String inditext11) {
		this.inditext11 = inditext11;
	}

	/**
	 * @return the inditext12
	 */
	public String getInditext12() {
		return inditext12;
	}

	/**
	 * @param inditext12 the inditext12 to set
	 */
	public void setInditext12(String inditext12) {
		this.inditext12 = inditext12;
	}

	/**
	 * @return the inditext13
	 */
	public String getInditext13() {
		return inditext13;
	}

	/**
	 * @param inditext13 the inditext13 to set
	 */
	public void setInditext13(String inditext13) {
		this.inditext13 = inditext13;
	}

	/**
	 * @return the inditext14
	 */
	public String getInditext14() {
		return inditext14;
	}

	/**
	 * @param inditext14 the inditext14 to set
	 */
	public void setInditext14(String inditext14) {
		this.inditext14 = inditext14;
	}

	/**
	 * @return the inditext15
	 */
	public String getInditext15() {
		return inditext15;
	}

	public String getInditext16() {
		return inditext16;
	}

	public String getInditext17() {
		return inditext17;
	}

	public String getInditext18() {
		return inditext18;
	}

	public String getInditext19() {
		return inditext19;
	}

	public String getInditext20() {
		return inditext20;
	}

	/**
	 * @param inditext15 the inditext15 to set
	 */
	public void setInditext15(String inditext15) {
		this.inditext15 = inditext15;
	}

	/**
	 * @return the indinumber4
	 */
	public int getIndinumber4() {
		return indinumber4;
	}

	/**
	 * @param indinumber4 the indinumber4 to set
	 */
	public void setIndinumber4(int indinumber4) {
		this.indinumber4 = indinumber4;
	}

	/**
	 * @return the indinumber5
	 */
	public int getIndinumber5() {
		return indinumber5;
	}

	/**
	 * @param indinumber5 the indinumber5 to set
	 */
	public void setIndinumber5(int indinumber5) {
		this.indinumber5 = indinumber5;
	}

	/**
	 * @return the indinumber6
	 */
	public int getIndinumber6() {
		return indinumber6;
	}

	/**
	 * @param indinumber6 the indinumber6 to set
	 */
	public void setIndinumber6(int indinumber6) {
		this.indinumber6 = indinumber6;
	}

	/**
	 * @return the indinumber7
	 */
	public int getIndinumber7() {
		return indinumber7;
	}

	/**
	 * @param indinumber7 the indinumber7 to set
	 */
	public void setIndinumber7(int indinumber7) {
		this.indinumber7 = indinumber7;
	}

	/**
	 * @return the indinumber8
	 */
	public int getIndinumber8() {
		return indinumber8;
	}

	/**
	 * @param indinumber8 the indinumber8 to set
	 */
	public void setIndinumber8(int indinumber8) {
		this.indinumber8 = indinumber8;
	}

	/**
	 * @return the indinumber9
	 */
	public int getIndinumber9() {
		return indinumber9;
	}

	/**
	 * @param indinumber9 the indinumber9 to set
	 */
	public void setIndinumber9(int indinumber9) {
		this.indinumber9 = indinumber9;
	}

	/**
	 * @return the indinumber10
	 */
	public int getIndinumber10() {
		return indinumber10;
	}

	/**
	 * @param indinumber10 the indinumber10 to set
	 */
	public void setIndinumber10(int indinumber10) {
		this.indinumber10 = indinumber10;
	}

	/**
	 * @return the indinumber1
	 */
	public int getIndinumber1() {
		return indinumber1;
	}

	/**
	 * @param indinumber1 the indinumber1 to set
	 */
	public void setIndinumber1(int indinumber1) {
		this.indinumber1 = indinumber1;
	}

	/**
	 * @return the indinumber2
	 */
	public int getIndinumber2() {
		return indinumber2;
	}

	/**
	 * @param indinumber2 the indinumber2 to set
	 */
	public void setIndinumber2(int indinumber2) {
		this.indinumber2 = indinumber2;
	}

	/**
	 * @return the indinumber3
	 */
	public int getIndinumber3() {
		return indinumber3;
	}

	/**
	 * @param indinumber3 the indinumber3 to set
	 */
	public void setIndinumber3(int indinumber3) {
		this.indinumber3 = indinumber3;
	}

	/**
	 * @return the inditext10
	 */
	public String getInditext10() {
		return inditext10;
	}

	/**
	 * @param inditext10 the inditext10 to set
	 */
	public void setInditext10(String inditext10) {
		this.inditext10 = inditext10;
	}

	/**
	 * @return the inditext6
	 */
	public String getInditext6() {
		return inditext6;
	}

	/**
	 * @param inditext6 the inditext6 to set
	 */
	public void setInditext6(String inditext6) {
		this.inditext6 = inditext6;
	}

	/**
	 * @return the inditext7
	 */
	public String getInditext7() {
		return inditext7;
	}

	/**
	 * @param inditext7 the inditext7 to set
	 */
	public void setInditext7(String inditext7) {
		this.inditext7 = inditext7;
	}

	/**
	 * @return the inditext8
	 */
	public String getInditext8() {
		return inditext8;
	}

	/**
	 * @param inditext8 the inditext8 to set
	 */
	public void setInditext8(String inditext8) {
		this.inditext8 = inditext8;
	}

	/**
	 * @return the inditext9
	 */
	public String getInditext9() {
		return inditext9;
	}

	/**
	 * @param inditext9 the inditext9 to set
	 */
	public void setInditext9(String inditext9) {
		this.inditext9 = inditext9;
	}

	/**
	 * @return the generalprintstatus
	 */
	public int getGeneralprintstatus() {
		return generalprintstatus;
	}

	/**
	 * @param generalprintstatus the generalprintstatus to set
	 */
	public void setGeneralprintstatus(int generalprintstatus) {
		this.generalprintstatus = generalprintstatus;
	}

	/**
	 * @return the generalprintcount
	 */
	public int getGeneralprintcount() {
		return generalprintcount;
	}

	/**
	 * @param generalprintcount the generalprintcount to set
	 */
	public void setGeneralprintcount(int generalprintcount) {
		this.generalprintcount = generalprintcount;
	}

	/**
	 * @return the generalprinttime
	 */
	public String getGeneralprinttime() {
		return generalprinttime;
	}

	/**
	 * @param generalprinttime the generalprinttime to set
	 */
	public void setGeneralprinttime(String generalprinttime) {
		this.generalprinttime = generalprinttime;
	}

	/**
	 * @return the inspectresult
	 */
	public String getInspectresult() {
		return inspectresult;
	}

	/**
	 * @param inspectresult the inspectresult to set
	 */
	public void setInspectresult(String inspectresult) {
		this.inspectresult = inspectresult;
	}

	/**
	 * @return the controltypecode
	 */
	public String getControltypecode() {
		return controltypecode;
	}

	/**
	 * @param controltypecode the controltypecode to set
	 */
	public void setControltypecode(String controltypecode) {
		this.controltypecode = controltypecode;
	}

	/**
	 * @return the linkname
	 */
	public String getLinkname() {
		return linkname;
	}

	/**
	 * @param linkname the linkname to set
	 */
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	/**
	 * @return the linktel
	 */
	public String getLinktel() {
		return linktel;
	}

	/**
	 * @param linktel the linktel to set
	 */
	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}

	/**
	 * @return the rulearray
	 */
	public String getRulearray() {
		return rulearray;
	}

	/**
	 * @param rulearray the rulearray to set
	 */
	public void setRulearray(String rulearray) {
		this.rulearray = rulearray;
	}

	/**
	 * @param inditext16 the inditext16 to set
	 */
	public void setInditext16(String inditext16) {
		this.inditext16 = inditext16;
	}

	/**
	 * @param inditext17 the inditext17 to set
	 */
	public void setInditext17(String inditext17) {
		this.inditext17 = inditext17;
	}

	/**
	 * @param inditext18 the inditext18 to set
	 */
	public void setInditext18(String inditext18) {
		this.inditext18 = inditext18;
	}

	/**
	 * @param inditext19 the inditext19 to set
	 */
	public void setInditext19(String inditext19) {
		this.inditext19 = inditext19;
	}

	/**
	 * @param inditext20 the inditext20 to set
	 */
	public void setInditext20(String inditext20) {
		this.inditext20 = inditext20;
	}

	/**
	 * @return the indinumber11
	 */
	public int getIndinumber11() {
		return indinumber11;
	}

	/**
	 * @param indinumber11 the indinumber11 to set
	 */
	public void setIndinumber11(int indinumber11) {
		this.indinumber11 = indinumber11;
	}

	/**
	 * @return the indinumber12
	 */
	public int getIndinumber12() {
		return indinumber12;
	}

	/**
	 * @param indinumber12 the indinumber12 to set
	 */
	public void setIndinumber12(int indinumber12) {
		this.indinumber12 = indinumber12;
	}

	/**
	 * @return the indinumber13
	 */
	public int getIndinumber13() {
		return indinumber13;
	}

	/**
	 * @param indinumber13 the indinumber13 to set
	 */
	public void setIndinumber13(int indinumber13) {
		this.indinumber13 = indinumber13;
	}

	/**
	 * @return the indinumber14
	 */
	public int getIndinumber14() {
		return indinumber14;
	}

	/**
	 * @param indinumber14 the indinumber14 to set
	 */
	public void setIndinumber14(int indinumber14) {
		this.indinumber14 = indinumber14;
	}

	/**
	 * @return the indinumber15
	 */
	public int getIndinumber15() {
		return indinumber15;
	}

	/**
	 * @param indinumber15 the indinumber15 to set
	 */
	public void setIndinumber15(int indinumber15) {
		this.indinumber15 = indinumber15;
	}

	/**
	 * @return the serialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
