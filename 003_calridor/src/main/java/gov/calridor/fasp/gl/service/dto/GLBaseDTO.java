package gov.calridor.fasp.gl.service.dto;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 总账分录与控制记录的公共要素DTO(t_glrecord、t_glbdgctrl 共有的要素列)
 */
public class GLBaseDTO extends BaseDTO {

	private static final long serialVersionUID = 4311657240871152215L;

	/** 用款计划类型编码 */
	protected int payno;

	/**
	 * 由结果集绑定公共要素列
	 * 
	 * @param baseDTO
	 * @param rs
	 * @throws SQLException
	 */
	public void getDtoByRs(GLBaseDTO baseDTO, ResultSet rs) throws SQLException {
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
		baseDTO.setProporlevel(rs.getInt("proporlevel"));
		baseDTO.setGatheringbankaccount(rs.getInt("gatheringbankaccount"));
		baseDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		baseDTO.setSettlemode(rs.getInt("settlemode"));
		baseDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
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
		baseDTO.setCurrency(rs.getInt("currency"));
		baseDTO.setBdgyear(rs.getInt("bdgyear"));
		baseDTO.setMonth(rs.getInt("month"));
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
}
