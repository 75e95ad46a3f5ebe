/*
 * Carries the accounting elements shared by ledger entries and control records. The inherited
 * element, text and period fields are joined here by extension elements 21-30, texts 11-20 and a
 * plan type code. getDtoByRs copies the inherited columns from the current result-set row into a
 * given DTO, and plain accessors expose the extension fields.
 */
package gov.calridor.fasp.gl.service.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 总账分录与控制记录的公共要素DTO(t_glrecord、t_glbdgctrl 共有的要素列)
 */
public class GLBaseDTO extends BaseDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 4311657240871152215L;

	/** 用款计划类型编码 */
	protected int payno;

	/** 扩展要素 element21-30、扩展文本 text11-20 */
	protected int element21;
	protected int element22;
	protected int element23;
	protected int element24;
	protected int element25;
	protected int element26;
	protected int element27;
	protected int element28;
	protected int element29;
	protected int element30;
	protected String text11;
	protected String text12;
	protected String text13;
	protected String text14;
	protected String text15;
	protected String text16;
	protected String text17;
	protected String text18;
	protected String text19;
	protected String text20;

	/**
	 * 由结果集绑定公共要素列
	 * 
	 * @param baseDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(GLBaseDTO baseDTO, ResultSet rs) throws SQLException {
		// Fills the baseDTO argument rather than this object, from the row the cursor is on. Every
		// named column must exist in the result set or JDBC throws SQLException, and integer
		// columns read as 0 when SQL NULL.
		baseDTO.setAcctsystype(rs.getInt("acctsystype"));
		baseDTO.setAccount(rs.getInt("account"));
		baseDTO.setFundtype(rs.getInt("fundtype"));
		baseDTO.setBdgagency(rs.getInt("bdgagency"));
		baseDTO.setExpfunc(rs.getInt("expfunc"));
		baseDTO.setExpeconormic(rs.getInt("expeconormic"));
		baseDTO.setIncome(rs.getInt("income"));
		baseDTO.setProgramtype(rs.getInt("programtype"));
		baseDTO.setProgram(rs.getInt("program"));
		baseDTO.setBdgversion(rs.getInt("bdgversion"));
		baseDTO.setBdglevel(rs.getInt("bdglevel"));
		baseDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
		baseDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		baseDTO.setExecutemethod(rs.getInt("executemethod"));
		baseDTO.setPaytype(rs.getInt("paytype"));
		baseDTO.setAgentbank(rs.getInt("agentbank"));
		baseDTO.setBdgallow(rs.getInt("bdgallow"));
		baseDTO.setMainbody(rs.getInt("mainbody"));
		baseDTO.setBusinesstype(rs.getInt("businesstype"));
		baseDTO.setFundsource(rs.getInt("fundsource"));
		baseDTO.setSupplier(rs.getInt("supplier"));
		baseDTO.setCharginginstitution(rs.getInt("charginginstitution"));
		baseDTO.setAdmcharge(rs.getInt("admcharge"));
		// Bank-account and settlement columns are numeric ids here, read with getInt like the
		// other element columns.
		baseDTO.setProporlevel(rs.getInt("proporlevel"));
		baseDTO.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
		baseDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		baseDTO.setSettlemode(rs.getInt("settlemode"));
		baseDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		// element01 through element20 are read here; element21-30, text11-20 and payno are not
		// read by this method and keep whatever values the target already holds.
		baseDTO.setElement01(rs.getInt("element01"));
		baseDTO.setElement02(rs.getInt("element02"));
		baseDTO.setElement03(rs.getInt("element03"));
		baseDTO.setElement04(rs.getInt("element04"));
		baseDTO.setElement05(rs.getInt("element05"));
		baseDTO.setElement06(rs.getInt("element06"));
		baseDTO.setElement07(rs.getInt("element07"));
		baseDTO.setElement08(rs.getInt("element08"));
		baseDTO.setElement09(rs.getInt("element09"));
		baseDTO.setElement10(rs.getInt("element10"));
		baseDTO.setElement11(rs.getInt("element11"));
		baseDTO.setElement12(rs.getInt("element12"));
		baseDTO.setElement13(rs.getInt("element13"));
		baseDTO.setElement14(rs.getInt("element14"));
		baseDTO.setElement15(rs.getInt("element15"));
		baseDTO.setElement16(rs.getInt("element16"));
		baseDTO.setElement17(rs.getInt("element17"));
		baseDTO.setElement18(rs.getInt("element18"));
		baseDTO.setElement19(rs.getInt("element19"));
		baseDTO.setElement20(rs.getInt("element20"));
		// Currency, budget year and month are ints as well, so a NULL month also becomes 0.
		baseDTO.setCurrency(rs.getInt("currency"));
		baseDTO.setBdgyear(rs.getInt("bdgyear"));
		baseDTO.setMonth(rs.getInt("month"));
		// billcode and text1-text10 use getString, so a NULL stays null instead of becoming 0 or
		// an empty string.
		baseDTO.setBillcode(rs.getString("billcode"));
		baseDTO.setBdgdocno(rs.getInt("bdgdocno"));
		baseDTO.setText1(rs.getString("text1"));
		baseDTO.setText2(rs.getString("text2"));
		baseDTO.setText3(rs.getString("text3"));
		baseDTO.setText4(rs.getString("text4"));
		baseDTO.setText5(rs.getString("text5"));
		baseDTO.setText6(rs.getString("text6"));
		baseDTO.setText7(rs.getString("text7"));
		baseDTO.setText8(rs.getString("text8"));
		baseDTO.setText9(rs.getString("text9"));
		baseDTO.setText10(rs.getString("text10"));
	}

	/**
	 * The extension accessors store and return values unchanged, with no range check; an unset
	 * element is 0 and an unset text is null.
	 */
	public int getElement21() {
		return element21;
	}

	public void setElement21(int element21) {
		this.element21 = element21;
	}

	public int getElement22() {
		return element22;
	}

	public void setElement22(int element22) {
		this.element22 = element22;
	}

	public int getElement23() {
		return element23;
	}

	public void setElement23(int element23) {
		this.element23 = element23;
	}

	public int getElement24() {
		return element24;
	}

	public void setElement24(int element24) {
		this.element24 = element24;
	}

	public int getElement25() {
		return element25;
	}

	public void setElement25(int element25) {
		this.element25 = element25;
	}

	public int getElement26() {
		return element26;
	}

	public void setElement26(int element26) {
		this.element26 = element26;
	}

	public int getElement27() {
		return element27;
	}

	public void setElement27(int element27) {
		this.element27 = element27;
	}

	public int getElement28() {
		return element28;
	}

	public void setElement28(int element28) {
		this.element28 = element28;
	}

	public int getElement29() {
		return element29;
	}

	public void setElement29(int element29) {
		this.element29 = element29;
	}

	public int getElement30() {
		return element30;
	}

	public void setElement30(int element30) {
		this.element30 = element30;
	}

	/**
	 * Text accessors keep the exact reference passed in, including null.
	 */
	public String getText11() {
		return text11;
	}

	public void setText11(String text11) {
		this.text11 = text11;
	}

	public String getText12() {
		return text12;
	}

	public void setText12(String text12) {
		this.text12 = text12;
	}

	public String getText13() {
		return text13;
	}

	public void setText13(String text13) {
		this.text13 = text13;
	}

	public String getText14() {
		return text14;
	}

	public void setText14(String text14) {
		this.text14 = text14;
	}

	public String getText15() {
		return text15;
	}

	public void setText15(String text15) {
		this.text15 = text15;
	}

	public String getText16() {
		return text16;
	}

	public void setText16(String text16) {
		this.text16 = text16;
	}

	public String getText17() {
		return text17;
	}

	public void setText17(String text17) {
		this.text17 = text17;
	}

	public String getText18() {
		return text18;
	}

	public void setText18(String text18) {
		this.text18 = text18;
	}

	public String getText19() {
		return text19;
	}

	public void setText19(String text19) {
		this.text19 = text19;
	}

	public String getText20() {
		return text20;
	}

	public void setText20(String text20) {
		this.text20 = text20;
	}
}
