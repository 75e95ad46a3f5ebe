/*
 * Holds one statistics record: a control type, a voucher type id, source, target and details
 * lists, and fifty numbered BigDecimal amount slots, amt01 through amt50, that all start at zero.
 * add merges another record into this one by summing the two records slot by slot, so totals can
 * be built by creating an empty record and calling add once per input record. Every other method
 * only reads or replaces one field. The lists and amounts are handed out and taken in by
 * reference, so callers and this record share them. Further fields come from CtrlRecordDTO.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：统计数据的DTO.<br>
 */

public class GLStatDataDTO extends CtrlRecordDTO {
	
	/**
	 * Built from the string "0", so its scale is 0. One instance is shared by every slot of every
	 * record, which works because BigDecimal is immutable and add stores a new value in the slot
	 * instead of changing the old one. Example: 0 plus 2.50 gives 2.50, with scale 2.
	 */
	private static final java.math.BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");
	/**
	 * Fixed serialization id: changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 279669689302059783L;
	/**
	 * May stay null. Nothing in this class reads it, and add leaves it unchanged.
	 */
	private CtrlTypeDTO ctrltype;

	//单据类型ID
	private int vchtypeid;
	//source源账户
    List source = new ArrayList();
    //target目标帐户
    List target = new ArrayList();
    //参数N
    private java.math.BigDecimal amt01 = BIG_DECIMAL_ZERO;
    /**
     * Each slot starts at zero, not null, so add can run on a freshly built record without any
     * setter being called first.
     */
    private java.math.BigDecimal amt02 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt03 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt04 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt05 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt06 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt07 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt08 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt09 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt10 = BIG_DECIMAL_ZERO;

    private java.math.BigDecimal amt11 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt12 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt13 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt14 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt15 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt16 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt17 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt18 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt19 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt20 = BIG_DECIMAL_ZERO;

    private java.math.BigDecimal amt21 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt22 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt23 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt24 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt25 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt26 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt27 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt28 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt29 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt30 = BIG_DECIMAL_ZERO;

    private java.math.BigDecimal amt31 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt32 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt33 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt34 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt35 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt36 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt37 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt38 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt39 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt40 = BIG_DECIMAL_ZERO;

    /**
     * Slot numbering stops at amt50. A new slot needs a field, a getter, a setter and its own line
     * in add, or add will not sum it.
     */
    private java.math.BigDecimal amt41 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt42 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt43 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt44 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt45 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt46 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt47 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt48 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt49 = BIG_DECIMAL_ZERO;
    private java.math.BigDecimal amt50 = BIG_DECIMAL_ZERO;
	/**
	 * Leaves every field at the value set where it is declared: fifty zero slots, empty source,
	 * target and details lists, vchtypeid 0 and a null ctrltype.
	 */
	public GLStatDataDTO(){
	
	}

    /**
     * public void add(GLStatDataDTO) 该方法为此DTO对象增加传入的对象的数值。
     */
    public void add(GLStatDataDTO add) {
        // Each line reads this slot and the argument's slot of the same number and stores their
        // sum back in this slot. After the call, amtN equals old amtN plus add.getAmtN() for every
        // N from 01 to 50. Example: amt01 of 1.50 and an argument amt01 of 2.25 give 3.75. The
        // argument is not changed. Passing this doubles every slot, because each line reads the
        // slot before it is reassigned.
        amt01 = amt01.add(add.getAmt01());
        amt02 = amt02.add(add.getAmt02());
        amt03 = amt03.add(add.getAmt03());
        amt04 = amt04.add(add.getAmt04());
        amt05 = amt05.add(add.getAmt05());
        amt06 = amt06.add(add.getAmt06());
        amt07 = amt07.add(add.getAmt07());
        amt08 = amt08.add(add.getAmt08());
        amt09 = amt09.add(add.getAmt09());
        amt10 = amt10.add(add.getAmt10());

        // A null argument throws NullPointerException on the first line. A null slot on either
        // side throws at that slot, after the lower-numbered slots have already been summed, so
        // the record is left partly merged.
        amt11 = amt11.add(add.getAmt11());
        amt12 = amt12.add(add.getAmt12());
        amt13 = amt13.add(add.getAmt13());
        amt14 = amt14.add(add.getAmt14());
        amt15 = amt15.add(add.getAmt15());
        amt16 = amt16.add(add.getAmt16());
        amt17 = amt17.add(add.getAmt17());
        amt18 = amt18.add(add.getAmt18());
        amt19 = amt19.add(add.getAmt19());
        amt20 = amt20.add(add.getAmt20());

        amt21 = amt21.add(add.getAmt21());
        amt22 = amt22.add(add.getAmt22());
        amt23 = amt23.add(add.getAmt23());
        amt24 = amt24.add(add.getAmt24());
        amt25 = amt25.add(add.getAmt25());
        amt26 = amt26.add(add.getAmt26());
        amt27 = amt27.add(add.getAmt27());
        amt28 = amt28.add(add.getAmt28());
        amt29 = amt29.add(add.getAmt29());
        amt30 = amt30.add(add.getAmt30());

        amt31 = amt31.add(add.getAmt31());
        amt32 = amt32.add(add.getAmt32());
        amt33 = amt33.add(add.getAmt33());
        amt34 = amt34.add(add.getAmt34());
        amt35 = amt35.add(add.getAmt35());
        amt36 = amt36.add(add.getAmt36());
        amt37 = amt37.add(add.getAmt37());
        amt38 = amt38.add(add.getAmt38());
        amt39 = amt39.add(add.getAmt39());
        amt40 = amt40.add(add.getAmt40());

        amt41 = amt41.add(add.getAmt41());
        amt42 = amt42.add(add.getAmt42());
        amt43 = amt43.add(add.getAmt43());
        amt44 = amt44.add(add.getAmt44());
        amt45 = amt45.add(add.getAmt45());
        amt46 = amt46.add(add.getAmt46());
        amt47 = amt47.add(add.getAmt47());
        amt48 = amt48.add(add.getAmt48());
        amt49 = amt49.add(add.getAmt49());
        // Only the amount slots are summed. ctrltype, vchtypeid, source, target and details keep
        // this record's values.
        amt50 = amt50.add(add.getAmt50());
    }
	/**************Get方法********************************/
	/**
	 * <br>
	 * 	getter 属性访问 ctrltype
	 */
	public CtrlTypeDTO getCtrltype() {
		// Returns the stored reference as is, so null when it was never set.
		return ctrltype;
	}

    /**
     * Getters return the stored BigDecimal itself. Because it is immutable, a caller can change
     * the slot only through the matching setter, not through the returned value.
     */
    public java.math.BigDecimal getAmt01() {
        return amt01;
    }

    public java.math.BigDecimal getAmt02() {
        return amt02;
    }

    public java.math.BigDecimal getAmt03() {
        return amt03;
    }

    public java.math.BigDecimal getAmt04() {
        return amt04;
    }

    public java.math.BigDecimal getAmt05() {
        return amt05;
    }

    public java.math.BigDecimal getAmt06() {
        return amt06;
    }

    public java.math.BigDecimal getAmt07() {
        return amt07;
    }

    public java.math.BigDecimal getAmt08() {
        return amt08;
    }

    public java.math.BigDecimal getAmt09() {
        return amt09;
    }

    public java.math.BigDecimal getAmt10() {
        return amt10;
    }

    public java.math.BigDecimal getAmt11() {
        return amt11;
    }

    public java.math.BigDecimal getAmt12() {
        return amt12;
    }

    public java.math.BigDecimal getAmt13() {
        return amt13;
    }

    public java.math.BigDecimal getAmt14() {
        return amt14;
    }

    public java.math.BigDecimal getAmt15() {
        return amt15;
    }

    public java.math.BigDecimal getAmt16() {
        return amt16;
    }

    public java.math.BigDecimal getAmt17() {
        return amt17;
    }

    public java.math.BigDecimal getAmt18() {
        return amt18;
    }

    public java.math.BigDecimal getAmt19() {
        return amt19;
    }

    public java.math.BigDecimal getAmt20() {
        return amt20;
    }

    public java.math.BigDecimal getAmt21() {
        return amt21;
    }

    public java.math.BigDecimal getAmt22() {
        return amt22;
    }

    public java.math.BigDecimal getAmt23() {
        return amt23;
    }

    public java.math.BigDecimal getAmt24() {
        return amt24;
    }

    public java.math.BigDecimal getAmt25() {
        return amt25;
    }

    public java.math.BigDecimal getAmt26() {
        return amt26;
    }

    public java.math.BigDecimal getAmt27() {
        return amt27;
    }

    public java.math.BigDecimal getAmt28() {
        return amt28;
    }

    public java.math.BigDecimal getAmt29() {
        return amt29;
    }

    public java.math.BigDecimal getAmt30() {
        return amt30;
    }

    public java.math.BigDecimal getAmt31() {
        return amt31;
    }

    public java.math.BigDecimal getAmt32() {
        return amt32;
    }

    public java.math.BigDecimal getAmt33() {
        return amt33;
    }

    public java.math.BigDecimal getAmt34() {
        return amt34;
    }

    public java.math.BigDecimal getAmt35() {
        return amt35;
    }

    public java.math.BigDecimal getAmt36() {
        return amt36;
    }

    public java.math.BigDecimal getAmt37() {
        return amt37;
    }

    public java.math.BigDecimal getAmt38() {
        return amt38;
    }

    public java.math.BigDecimal getAmt39() {
        return amt39;
    }

    public java.math.BigDecimal getAmt40() {
        return amt40;
    }

    public java.math.BigDecimal getAmt41() {
        return amt41;
    }

    public java.math.BigDecimal getAmt42() {
        return amt42;
    }

    public java.math.BigDecimal getAmt43() {
        return amt43;
    }

    public java.math.BigDecimal getAmt44() {
        return amt44;
    }

    public java.math.BigDecimal getAmt45() {
        return amt45;
    }

    public java.math.BigDecimal getAmt46() {
        return amt46;
    }

    public java.math.BigDecimal getAmt47() {
        return amt47;
    }

    public java.math.BigDecimal getAmt48() {
        return amt48;
    }

    public java.math.BigDecimal getAmt49() {
        return amt49;
    }

    public java.math.BigDecimal getAmt50() {
        return amt50;
    }
    /**
     * Setters store the value without checks. A null stored here comes back from the getter as
     * null and makes a later add involving this record throw. Values of any scale are accepted,
     * and add keeps the larger scale of its two operands, so 1.5 plus 2.25 gives 3.75.
     */
    public void setAmt01(java.math.BigDecimal amt01) {
        this.amt01 = amt01;
    }

    public void setAmt02(java.math.BigDecimal amt02) {
        this.amt02 = amt02;
    }

    public void setAmt03(java.math.BigDecimal amt03) {
        this.amt03 = amt03;
    }

    public void setAmt04(java.math.BigDecimal amt04) {
        this.amt04 = amt04;
    }

    public void setAmt05(java.math.BigDecimal amt05) {
        this.amt05 = amt05;
    }

    public void setAmt06(java.math.BigDecimal amt06) {
        this.amt06 = amt06;
    }

    public void setAmt07(java.math.BigDecimal amt07) {
        this.amt07 = amt07;
    }

    public void setAmt08(java.math.BigDecimal amt08) {
        this.amt08 = amt08;
    }

    public void setAmt09(java.math.BigDecimal amt09) {
        this.amt09 = amt09;
    }

    public void setAmt10(java.math.BigDecimal amt10) {
        this.amt10 = amt10;
    }

    public void setAmt11(java.math.BigDecimal amt11) {
        this.amt11 = amt11;
    }

    public void setAmt12(java.math.BigDecimal amt12) {
        this.amt12 = amt12;
    }

    public void setAmt13(java.math.BigDecimal amt13) {
        this.amt13 = amt13;
    }

    public void setAmt14(java.math.BigDecimal amt14) {
        this.amt14 = amt14;
    }

    public void setAmt15(java.math.BigDecimal amt15) {
        this.amt15 = amt15;
    }

    public void setAmt16(java.math.BigDecimal amt16) {
        this.amt16 = amt16;
    }

    public void setAmt17(java.math.BigDecimal amt17) {
        this.amt17 = amt17;
    }

    public void setAmt18(java.math.BigDecimal amt18) {
        this.amt18 = amt18;
    }

    public void setAmt19(java.math.BigDecimal amt19) {
        this.amt19 = amt19;
    }

    public void setAmt20(java.math.BigDecimal amt20) {
        this.amt20 = amt20;
    }

    public void setAmt21(java.math.BigDecimal amt21) {
        this.amt21 = amt21;
    }

    public void setAmt22(java.math.BigDecimal amt22) {
        this.amt22 = amt22;
    }

    public void setAmt23(java.math.BigDecimal amt23) {
        this.amt23 = amt23;
    }

    public void setAmt24(java.math.BigDecimal amt24) {
        this.amt24 = amt24;
    }

    public void setAmt25(java.math.BigDecimal amt25) {
        this.amt25 = amt25;
    }

    public void setAmt26(java.math.BigDecimal amt26) {
        this.amt26 = amt26;
    }

    public void setAmt27(java.math.BigDecimal amt27) {
        this.amt27 = amt27;
    }

    public void setAmt28(java.math.BigDecimal amt28) {
        this.amt28 = amt28;
    }

    public void setAmt29(java.math.BigDecimal amt29) {
        this.amt29 = amt29;
    }

    public void setAmt30(java.math.BigDecimal amt30) {
        this.amt30 = amt30;
    }

    public void setAmt31(java.math.BigDecimal amt31) {
        this.amt31 = amt31;
    }

    public void setAmt32(java.math.BigDecimal amt32) {
        this.amt32 = amt32;
    }

    public void setAmt33(java.math.BigDecimal amt33) {
        this.amt33 = amt33;
    }

    public void setAmt34(java.math.BigDecimal amt34) {
        this.amt34 = amt34;
    }

    public void setAmt35(java.math.BigDecimal amt35) {
        this.amt35 = amt35;
    }

    public void setAmt36(java.math.BigDecimal amt36) {
        this.amt36 = amt36;
    }

    public void setAmt37(java.math.BigDecimal amt37) {
        this.amt37 = amt37;
    }

    public void setAmt38(java.math.BigDecimal amt38) {
        this.amt38 = amt38;
    }

    public void setAmt39(java.math.BigDecimal amt39) {
        this.amt39 = amt39;
    }

    public void setAmt40(java.math.BigDecimal amt40) {
        this.amt40 = amt40;
    }

    public void setAmt41(java.math.BigDecimal amt41) {
        this.amt41 = amt41;
    }

    public void setAmt42(java.math.BigDecimal amt42) {
        this.amt42 = amt42;
    }

    public void setAmt43(java.math.BigDecimal amt43) {
        this.amt43 = amt43;
    }

    public void setAmt44(java.math.BigDecimal amt44) {
        this.amt44 = amt44;
    }

    public void setAmt45(java.math.BigDecimal amt45) {
        this.amt45 = amt45;
    }

    public void setAmt46(java.math.BigDecimal amt46) {
        this.amt46 = amt46;
    }

    public void setAmt47(java.math.BigDecimal amt47) {
        this.amt47 = amt47;
    }

    public void setAmt48(java.math.BigDecimal amt48) {
        this.amt48 = amt48;
    }

    public void setAmt49(java.math.BigDecimal amt49) {
        this.amt49 = amt49;
    }

    public void setAmt50(java.math.BigDecimal amt50) {
        this.amt50 = amt50;
    }
	/**
	 * <br>
	 * 	setter mutator 属性访问 ctrltype
	 */
	public void setCtrltype(CtrlTypeDTO ctrltype) {
		// Stores the reference without checks, so null clears the control type.
		this.ctrltype = ctrltype;
	}

    /**
     * Returns the live list, not a copy, so a caller that adds elements changes this record's
     * list. The list is raw, so nothing here fixes what type its elements are.
     */
    public List getSource() {
        return source;
    }

    /**
     * Replaces the held reference, and the old list is no longer kept. null is accepted, after
     * which getSource returns null instead of an empty list.
     */
    public void setSource(List source) {
        this.source = source;
    }

    /**
     * Shares the list with the caller the same way getSource does.
     */
    public List getTarget() {
        return target;
    }

    /**
     * Like setSource, the new list is kept by reference, so later changes the caller makes to it
     * show up in this record.
     */
    public void setTarget(List target) {
        this.target = target;
    }

    /**
     * Returns 0 when no setter call has stored a value.
     */
    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    //详细列表
    List details = new ArrayList();

    /**
     * The details list starts empty and is handed out by reference. The details, source and target
     * fields carry no private modifier, so classes in the same package can reach them directly,
     * bypassing these accessors.
     */
    public List getDetails() {
        return details;
    }

    /**
     * Takes the caller's list as is: nothing is copied or checked, and null is stored if passed.
     */
    public void setDetails(List details) {
        this.details = details;
    }
}
