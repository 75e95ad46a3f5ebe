/*
 * Pay voucher row holder built on IndiPayVouDTO that maps JDBC rows onto itself. getListByRs walks
 * a ResultSet and, for each row, creates a fresh PayBaseDTO and fills it through getDtoByRs, which
 * copies a fixed set of named columns into inherited and local setters. The constructor calls the
 * overridable setTableName, which is empty here, so a subclass such as PayVouDTO can bind the
 * object to its own table. cloneSourceVouDTO copies an instance through the superclass clone, and
 * createInstance builds any class reflectively. The remaining members are plain field accessors.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.dto;

import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;


public class PayBaseDTO extends IndiPayVouDTO implements Cloneable {
	private static final long serialVersionUID = 1141726077096167705L;
	
	/**
	 * Of the fields declared here, getDtoByRs fills only inditext1 to inditext5, paycleardate,
	 * exporttag and exporttime; every other field keeps its default until a caller sets it.
	 */
	private int notetype;
	private int appenum;
	private String guid;
	private int seq;
	private int plantype;
	/**
	 * Raw List with no element type; nothing in this class fills or reads it beyond the accessors.
	 */
	private List tempdetail;
	private int fromvchid;
	private int printenteraccttag;
	private int ishold;
	
	private String payphase;
	private int checktag;
	/**
	 * PayVouDTO redeclares cleartag with its own accessors, which override these, so on a
	 * PayVouDTO the getters and setters never touch this field.
	 */
	private int cleartag;
	private String inditext1;
	private String inditext2;
	private String inditext3;
	private String inditext4;
	private String inditext5;
	private String paycleardate;
	private int gatherbank;
	private int exporttag;
	private String exporttime;
	
	
	
	
	public String getInditext1() {
		return inditext1;
	}

	public void setInditext1(String inditext1) {
		this.inditext1 = inditext1;
	}

	public String getInditext2() {
		return inditext2;
	}

	public void setInditext2(String inditext2) {
		this.inditext2 = inditext2;
	}

	public String getInditext3() {
		return inditext3;
	}

	public void setInditext3(String inditext3) {
		this.inditext3 = inditext3;
	}

	public String getInditext4() {
		return inditext4;
	}

	public void setInditext4(String inditext4) {
		this.inditext4 = inditext4;
	}

	public String getInditext5() {
		return inditext5;
	}

	public void setInditext5(String inditext5) {
		this.inditext5 = inditext5;
	}

	/**
	 * setTableName is a virtual call made from the constructor, so a subclass override runs before
	 * that subclass's own field initializers; an override should therefore only touch inherited
	 * state.
	 */
	public PayBaseDTO() {
		setTableName();
	}

	/**
	 * Returns the copy as a PayBaseDTO; if the superclass clone throws a RuntimeException, the
	 * trace is printed and null is returned, so callers must handle a null result.
	 */
	public PayBaseDTO cloneSourceVouDTO() {
		PayBaseDTO maindto = null;
		try {
			maindto = (PayBaseDTO) super.clone();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return maindto;
	}

	/**
	 * Empty hook called from the constructor; PayVouDTO overrides it to set the inherited
	 * tableName.
	 */
	protected void setTableName() {
	}

	/**
	 * Each element is always a plain PayBaseDTO, even when this method is called on a subclass
	 * instance. Because the argument is typed PayBaseDTO, this.getDtoByRs binds to the overload
	 * declared below. The cursor is consumed to the end; an empty result set gives an empty list,
	 * not null.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		// The while loop reads from the cursor's current position, so rows the caller has already
		// advanced past are skipped.
		while (rs.next()) {
			PayBaseDTO appVouDTO = new PayBaseDTO();
			this.getDtoByRs(appVouDTO, rs);
			list.add(appVouDTO);
		}
		return list;
	}

	/**
	 * Fills the given object, not this one, from the cursor's current row; the caller must have
	 * positioned the cursor with next(). Every named column must be present in the result set, or
	 * getInt or getString throws SQLException partway through, leaving the object partly filled.
	 * For SQL NULL, getInt yields 0 while getString and getBigDecimal yield null, so a NULL int
	 * column cannot be told apart from a stored 0. PayVouDTO's getDtoByRs takes a VouDTO, so it is
	 * a separate overload and does not override this method.
	 */
	public void getDtoByRs(PayBaseDTO appVouDTO, ResultSet rs)
			throws java.sql.SQLException {
		appVouDTO.setCreater(rs.getInt("creater"));
		appVouDTO.setRealcreater(rs.getInt("realcreater"));

		appVouDTO.setWfstatus(rs.getString("wfstatus"));
		appVouDTO.setBillstatus(rs.getInt("billstatus"));
		appVouDTO.setWfid(rs.getInt("wfid"));
		appVouDTO.setVersion(rs.getInt("version"));
		appVouDTO.setStartamt(rs.getBigDecimal("startamt"));
		appVouDTO.setCreatetime(rs.getString("createtime"));
		appVouDTO.setAcctsystype(rs.getInt("acctsystype"));
		appVouDTO.setBdgagency(rs.getInt("bdgagency"));
		appVouDTO.setBdgallow(rs.getInt("bdgallow"));
		appVouDTO.setBdgdocno(rs.getInt("bdgdocno"));
		appVouDTO.setBdglevel(rs.getInt("bdglevel"));
		appVouDTO.setBdgmanagedivision(rs.getInt("bdgmanagedivision"));
		appVouDTO.setBdgversion(rs.getInt("bdgversion"));
		appVouDTO.setBdgyear(rs.getInt("bdgyear"));
		appVouDTO.setBillcode(rs.getString("billcode"));
		appVouDTO.setCurrency(rs.getInt("currency"));
		appVouDTO.setDepartmentdivision(rs.getInt("departmentdivision"));
		appVouDTO.setElement01(rs.getInt("element01"));
		appVouDTO.setElement02(rs.getInt("element02"));
		appVouDTO.setElement03(rs.getInt("element03"));
		appVouDTO.setElement04(rs.getInt("element04"));
		appVouDTO.setElement05(rs.getInt("element05"));
		appVouDTO.setElement06(rs.getInt("element06"));
		appVouDTO.setElement07(rs.getInt("element07"));
		appVouDTO.setElement08(rs.getInt("element08"));
		appVouDTO.setElement09(rs.getInt("element09"));
		appVouDTO.setElement10(rs.getInt("element10"));
		appVouDTO.setElement11(rs.getInt("element11"));
		appVouDTO.setElement12(rs.getInt("element12"));
		appVouDTO.setElement13(rs.getInt("element13"));
		appVouDTO.setElement14(rs.getInt("element14"));
		appVouDTO.setElement15(rs.getInt("element15"));
		appVouDTO.setElement16(rs.getInt("element16"));
		appVouDTO.setElement17(rs.getInt("element17"));
		appVouDTO.setElement18(rs.getInt("element18"));
		appVouDTO.setElement19(rs.getInt("element19"));
		appVouDTO.setElement20(rs.getInt("element20"));
		appVouDTO.setExecutemethod(rs.getInt("executemethod"));
		appVouDTO.setExpeconormic(rs.getInt("expeconormic"));
		appVouDTO.setExpfunc(rs.getInt("expfunc"));
		appVouDTO.setFundsource(rs.getInt("fundsource"));
		appVouDTO.setFundtype(rs.getInt("fundtype"));
		appVouDTO.setIncome(rs.getInt("income"));
		appVouDTO.setIncomeexpmanage(rs.getInt("incomeexpmanage"));
		appVouDTO.setManagementtype(rs.getInt("managementtype"));
		appVouDTO.setPaytype(rs.getInt("paytype"));
		appVouDTO.setProgram(rs.getInt("program"));
		appVouDTO.setProgramtype(rs.getInt("programtype"));
		appVouDTO.setText1(rs.getString("text1"));
		appVouDTO.setText2(rs.getString("text2"));
		appVouDTO.setText3(rs.getString("text3"));
		appVouDTO.setText4(rs.getString("text4"));
		appVouDTO.setText5(rs.getString("text5"));
		appVouDTO.setText6(rs.getString("text6"));
		appVouDTO.setText7(rs.getString("text7"));
		appVouDTO.setText8(rs.getString("text8"));
		appVouDTO.setText9(rs.getString("text9"));
		appVouDTO.setText10(rs.getString("text10"));
		appVouDTO.setAmt(rs.getBigDecimal("amt"));
		appVouDTO.setBctypeid(rs.getInt("bctypeid"));
		appVouDTO.setBillid(rs.getInt("billid"));
		appVouDTO.setFromctrlid(rs.getInt("fromctrlid"));
		appVouDTO.setFromctrltype(rs.getInt("fromctrltype"));
		appVouDTO.setToctrlid(rs.getInt("toctrlid"));
		appVouDTO.setToctrltype(rs.getInt("toctrltype"));
		appVouDTO.setVchtypeid(rs.getInt("vchtypeid"));
		appVouDTO.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
		appVouDTO.setPaymentbankacctname(rs.getString("paymentbankacctname"));
		appVouDTO.setPaymentbankacctcode(rs.getString("paymentbankacctcode"));
		appVouDTO.setPaymentbankname(rs.getString("paymentbankname"));
		// JDBC matches column labels without regard to case, so this capitalised label still finds
		// the gatheringbankaccount column.
		appVouDTO.setGatheringbankaccount(rs.getInt("Gatheringbankaccount"));
		appVouDTO
				.setGatheringbankacctname(rs.getString("gatheringbankacctname"));
		appVouDTO
				.setGatheringbankacctcode(rs.getString("gatheringbankacctcode"));
		appVouDTO.setGatheringbankname(rs.getString("gatheringbankname"));
		appVouDTO.setClearbank(rs.getInt("clearbank"));
		appVouDTO.setPrinttag(rs.getInt("printtag"));
		appVouDTO.setPrinttime(rs.getString("printtime"));
		appVouDTO.setPoster(rs.getInt("poster"));
		appVouDTO.setPosttime(rs.getString("posttime"));
		appVouDTO.setElement21(rs.getInt("element21"));
		appVouDTO.setElement22(rs.getInt("element22"));
		appVouDTO.setElement23(rs.getInt("element23"));
		appVouDTO.setElement24(rs.getInt("element24"));
		appVouDTO.setElement25(rs.getInt("element25"));
		appVouDTO.setElement26(rs.getInt("element26"));
		appVouDTO.setElement27(rs.getInt("element27"));
		appVouDTO.setElement28(rs.getInt("element28"));
		appVouDTO.setElement29(rs.getInt("element29"));
		appVouDTO.setElement30(rs.getInt("element30"));
		appVouDTO.setText11(rs.getString("text11"));
		appVouDTO.setText12(rs.getString("text12"));
		appVouDTO.setText13(rs.getString("text13"));
		appVouDTO.setText14(rs.getString("text14"));
		appVouDTO.setText15(rs.getString("text15"));
		appVouDTO.setText16(rs.getString("text16"));
		appVouDTO.setText17(rs.getString("text17"));
		appVouDTO.setText18(rs.getString("text18"));
		appVouDTO.setText19(rs.getString("text19"));
		appVouDTO.setText20(rs.getString("text20"));
		// The five inditext fields are declared in this class; from inditext6 onward, and the
		// indinumber fields, the setters come from superclasses.
		appVouDTO.setInditext1(rs.getString("inditext1"));
		appVouDTO.setInditext2(rs.getString("inditext2"));
		appVouDTO.setInditext3(rs.getString("inditext3"));
		appVouDTO.setInditext4(rs.getString("inditext4"));
		appVouDTO.setInditext5(rs.getString("inditext5"));
		appVouDTO.setPaycleardate(rs.getString("paycleardate"));
		// paycleardate is set between inditext5 and inditext6; the order has no effect because
		// each setter writes an independent field.
		appVouDTO.setInditext6(rs.getString("inditext6"));
		appVouDTO.setInditext7(rs.getString("inditext7"));
		appVouDTO.setInditext8(rs.getString("inditext8"));
		appVouDTO.setInditext9(rs.getString("inditext9"));
		appVouDTO.setInditext10(rs.getString("inditext10"));
		appVouDTO.setIndinumber1(rs.getInt("indinumber1"));
		appVouDTO.setIndinumber2(rs.getInt("indinumber2"));
		appVouDTO.setIndinumber3(rs.getInt("indinumber3"));
		appVouDTO.setIndinumber4(rs.getInt("indinumber4"));
		appVouDTO.setIndinumber5(rs.getInt("indinumber5"));
		appVouDTO.setIndinumber6(rs.getInt("indinumber6"));
		appVouDTO.setIndinumber7(rs.getInt("indinumber7"));
		appVouDTO.setIndinumber8(rs.getInt("indinumber8"));
		appVouDTO.setIndinumber9(rs.getInt("indinumber9"));
		appVouDTO.setIndinumber10(rs.getInt("indinumber10"));
		appVouDTO.setInditext11(rs.getString("inditext11"));
		appVouDTO.setInditext12(rs.getString("inditext12"));
		appVouDTO.setInditext13(rs.getString("inditext13"));
		appVouDTO.setInditext14(rs.getString("inditext14"));
		appVouDTO.setInditext15(rs.getString("inditext15"));
		// exporttag and exporttime close the mapping and are the last columns the current row must
		// supply.
		appVouDTO.setExporttag(rs.getInt("exporttag"));
		appVouDTO.setExporttime(rs.getString("exporttime"));
		
	}

	/**
	 * Class.newInstance needs an accessible no-argument constructor. Any exception, including one
	 * thrown by that constructor, is rethrown unchecked as AppRuntimeException with the cause's
	 * message and the original as its cause.
	 */
	public Object createInstance(Class dalclass) {
		try {
			return dalclass.newInstance();
		} catch (Exception e) {
			throw new AppRuntimeException(e.getMessage(), e);
		}
	}

	public int getAppenum() {
		return appenum;
	}

	public void setAppenum(int appenum) {
		this.appenum = appenum;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getNotetype() {
		return notetype;
	}

	public void setNotetype(int notetype) {
		this.notetype = notetype;
	}

	public int getPlantype() {
		return plantype;
	}

	public void setPlantype(int plantype) {
		this.plantype = plantype;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public List getTempdetail() {
		return tempdetail;
	}

	public void setTempdetail(List tempdetail) {
		this.tempdetail = tempdetail;
	}

	public int getIshold() {
		return ishold;
	}

	public void setIshold(int isHold) {
		this.ishold = isHold;
	}

	public int getFromvchid() {
		return fromvchid;
	}

	public void setFromvchid(int fromvchid) {
		this.fromvchid = fromvchid;
	}

	public String getPayphase() {
		return payphase;
	}

	public void setPayphase(String payphase) {
		this.payphase = payphase;
	}

	public int getPrintenteraccttag() {
		return printenteraccttag;
	}

	public void setPrintenteraccttag(int printenteraccttag) {
		this.printenteraccttag = printenteraccttag;
	}

	public int getChecktag() {
		return checktag;
	}

	public void setChecktag(int checktag) {
		this.checktag = checktag;
	}
	
	public int getCleartag() {
		return cleartag;
	}

	public void setCleartag(int cleartag) {
		this.cleartag = cleartag;
	}

	public int getGatherbank() {
		return gatherbank;
	}

	public void setGatherbank(int gatherbank) {
		this.gatherbank = gatherbank;
	}

	public String getPaycleardate() {
		return paycleardate;
	}

	public void setPaycleardate(String paycleardate) {
		this.paycleardate = paycleardate;
	}

    public int getExporttag() {
        return exporttag;
    }

    public void setExporttag(int exporttag) {
        this.exporttag = exporttag;
    }

    public String getExporttime() {
        return exporttime;
    }

    public void setExporttime(String exporttime) {
        this.exporttime = exporttime;
    }
}
