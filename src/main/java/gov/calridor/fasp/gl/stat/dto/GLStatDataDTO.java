/*
 * Holds one record of fifty monetary amounts plus control identifiers, fills such records from a
 * JDBC ResultSet, sums them slot by slot, and turns them into SQL text for the T_Tmpstatdata
 * table. Reading goes through getListByRs, which walks the cursor and hands each row to
 * getDtoByRs. The extend flag of the object doing the reading decides whether the three balance
 * columns are read as well. The add method folds another instance's amounts into this one, so
 * repeated calls build a running total. createInsertSql writes the totals out as a new positional
 * row, and createUpdateSql adds them as increments to rows keyed by the detail's group id.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends CtrlRecordDTO, from which the ctrlid, ctrltypeid and the curbal, endbal and originalbal
 * balances and their setters are inherited; this class adds the fifty amount slots, the three
 * configuration lists, ctrltype and vchtypeid.
 */
public class GLStatDataDTO extends CtrlRecordDTO {
    /**
     * All fields and instances share this one zero, which works because BigDecimal is immutable:
     * add returns a new object instead of changing the receiver, so no instance can alter
     * another's totals through it.
     */
    private static final BigDecimal BIG_DECIMAL_ZERO = new BigDecimal("0");
    /**
     * Target table of both generated statements; the INSERT names no columns, so its values must
     * follow the table's own column order.
     */
    public static final String TABLENAME_FLEXTMPSTATDATA = "T_Tmpstatdata";

    /**
     * Read only by getDtoByRs; when true, the three balance columns are mapped as well. It belongs
     * to the object doing the mapping, not to the rows it creates, which all get false from the
     * no-argument constructor.
     */
    private boolean extend;

    /**
     * Leaves extend false, so mapping through such an instance skips the balance columns.
     */
    public GLStatDataDTO() {
    }


    /**
     * Pass true only when the query selects curbal, endbal and originalbal; with false those
     * columns need not be present in the result.
     */
    public GLStatDataDTO(boolean extend) {
        this.extend = extend;
    }

    /**
     * Moves the cursor forward until next returns false and maps each row into a fresh instance
     * through this object's getDtoByRs, so this.extend governs every row. An empty result gives an
     * empty list. Afterwards the cursor is past the last row, so a second call on the same
     * ResultSet finds nothing. The raw List holds GLStatDataDTO elements in row order.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLStatDataDTO glStatDataDTO = new GLStatDataDTO();
            // Reads the row the cursor now points at; the loop condition has already advanced the
            // cursor.
            getDtoByRs(glStatDataDTO, rs);
            list.add(glStatDataDTO);
        }
        return list;
    }

    /**
     * Copies the current cursor row into the given instance, which may be this object or another,
     * and never calls next itself, so the caller must position the cursor first. Every named
     * column must exist in the result, or the driver throws SQLException. Under JDBC a NULL
     * integer column arrives as 0 and a NULL decimal as null, and a null amount stored this way
     * makes a later add throw NullPointerException.
     */
    public void getDtoByRs(GLStatDataDTO glStatDataDTO, ResultSet
            rs) throws SQLException {
        // Checks the receiver's flag, not the target's; when it is false, the target keeps
        // whatever balance values it already had instead of having them reset.
        if(extend){
            glStatDataDTO.setCurbal(rs.getBigDecimal("curbal"));
            glStatDataDTO.setEndbal(rs.getBigDecimal("endbal"));
            glStatDataDTO.setOriginalbal(rs.getBigDecimal("originalbal"));
        }
        // Identifiers come first, then the amounts in slot order, with column amtNN going into
        // field amtNN.
        glStatDataDTO.setCtrlid(rs.getInt("ctrlid"));
        glStatDataDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
        glStatDataDTO.setAmt01(rs.getBigDecimal("amt01"));
        glStatDataDTO.setAmt02(rs.getBigDecimal("amt02"));
        glStatDataDTO.setAmt03(rs.getBigDecimal("amt03"));
        glStatDataDTO.setAmt04(rs.getBigDecimal("amt04"));
        glStatDataDTO.setAmt05(rs.getBigDecimal("amt05"));
        glStatDataDTO.setAmt06(rs.getBigDecimal("amt06"));
        glStatDataDTO.setAmt07(rs.getBigDecimal("amt07"));
        glStatDataDTO.setAmt08(rs.getBigDecimal("amt08"));
        glStatDataDTO.setAmt09(rs.getBigDecimal("amt09"));
        glStatDataDTO.setAmt10(rs.getBigDecimal("amt10"));
        glStatDataDTO.setAmt11(rs.getBigDecimal("amt11"));
        glStatDataDTO.setAmt12(rs.getBigDecimal("amt12"));
        glStatDataDTO.setAmt13(rs.getBigDecimal("amt13"));
        glStatDataDTO.setAmt14(rs.getBigDecimal("amt14"));
        glStatDataDTO.setAmt15(rs.getBigDecimal("amt15"));
        glStatDataDTO.setAmt16(rs.getBigDecimal("amt16"));
        glStatDataDTO.setAmt17(rs.getBigDecimal("amt17"));
        glStatDataDTO.setAmt18(rs.getBigDecimal("amt18"));
        glStatDataDTO.setAmt19(rs.getBigDecimal("amt19"));
        glStatDataDTO.setAmt20(rs.getBigDecimal("amt20"));
        glStatDataDTO.setAmt21(rs.getBigDecimal("amt21"));
        glStatDataDTO.setAmt22(rs.getBigDecimal("amt22"));
        glStatDataDTO.setAmt23(rs.getBigDecimal("amt23"));
        glStatDataDTO.setAmt24(rs.getBigDecimal("amt24"));
        glStatDataDTO.setAmt25(rs.getBigDecimal("amt25"));
        glStatDataDTO.setAmt26(rs.getBigDecimal("amt26"));
        glStatDataDTO.setAmt27(rs.getBigDecimal("amt27"));
        glStatDataDTO.setAmt28(rs.getBigDecimal("amt28"));
        glStatDataDTO.setAmt29(rs.getBigDecimal("amt29"));
        glStatDataDTO.setAmt30(rs.getBigDecimal("amt30"));
        glStatDataDTO.setAmt31(rs.getBigDecimal("amt31"));
        glStatDataDTO.setAmt32(rs.getBigDecimal("amt32"));
        glStatDataDTO.setAmt33(rs.getBigDecimal("amt33"));
        glStatDataDTO.setAmt34(rs.getBigDecimal("amt34"));
        glStatDataDTO.setAmt35(rs.getBigDecimal("amt35"));
        glStatDataDTO.setAmt36(rs.getBigDecimal("amt36"));
        glStatDataDTO.setAmt37(rs.getBigDecimal("amt37"));
        glStatDataDTO.setAmt38(rs.getBigDecimal("amt38"));
        glStatDataDTO.setAmt39(rs.getBigDecimal("amt39"));
        glStatDataDTO.setAmt40(rs.getBigDecimal("amt40"));
        glStatDataDTO.setAmt41(rs.getBigDecimal("amt41"));
        glStatDataDTO.setAmt42(rs.getBigDecimal("amt42"));
        glStatDataDTO.setAmt43(rs.getBigDecimal("amt43"));
        glStatDataDTO.setAmt44(rs.getBigDecimal("amt44"));
        glStatDataDTO.setAmt45(rs.getBigDecimal("amt45"));
        glStatDataDTO.setAmt46(rs.getBigDecimal("amt46"));
        glStatDataDTO.setAmt47(rs.getBigDecimal("amt47"));
        glStatDataDTO.setAmt48(rs.getBigDecimal("amt48"));
        glStatDataDTO.setAmt49(rs.getBigDecimal("amt49"));
        glStatDataDTO.setAmt50(rs.getBigDecimal("amt50"));
    }

    /**
     * 科目配置
     */
    List source = new ArrayList();

    /**
     * 控制项配置
     */
    List target = new ArrayList();

    /**
     * 控制项明细配置
     */
    List details = new ArrayList();

    /**
     * Each slot starts at zero, so a fresh instance adds nothing: passing it to add leaves the
     * other object's values unchanged.
     */
    private BigDecimal amt01 = BIG_DECIMAL_ZERO;
    private BigDecimal amt02 = BIG_DECIMAL_ZERO;
    private BigDecimal amt03 = BIG_DECIMAL_ZERO;
    private BigDecimal amt04 = BIG_DECIMAL_ZERO;
    private BigDecimal amt05 = BIG_DECIMAL_ZERO;

    private BigDecimal amt06 = BIG_DECIMAL_ZERO;
    private BigDecimal amt07 = BIG_DECIMAL_ZERO;
    private BigDecimal amt08 = BIG_DECIMAL_ZERO;
    private BigDecimal amt09 = BIG_DECIMAL_ZERO;
    private BigDecimal amt10 = BIG_DECIMAL_ZERO;

    private BigDecimal amt11 = BIG_DECIMAL_ZERO;
    private BigDecimal amt12 = BIG_DECIMAL_ZERO;
    private BigDecimal amt13 = BIG_DECIMAL_ZERO;
    private BigDecimal amt14 = BIG_DECIMAL_ZERO;
    private BigDecimal amt15 = BIG_DECIMAL_ZERO;
    private BigDecimal amt16 = BIG_DECIMAL_ZERO;
    private BigDecimal amt17 = BIG_DECIMAL_ZERO;
    private BigDecimal amt18 = BIG_DECIMAL_ZERO;
    private BigDecimal amt19 = BIG_DECIMAL_ZERO;
    private BigDecimal amt20 = BIG_DECIMAL_ZERO;

    private BigDecimal amt21 = BIG_DECIMAL_ZERO;
    private BigDecimal amt22 = BIG_DECIMAL_ZERO;
    private BigDecimal amt23 = BIG_DECIMAL_ZERO;
    private BigDecimal amt24 = BIG_DECIMAL_ZERO;
    private BigDecimal amt25 = BIG_DECIMAL_ZERO;
    private BigDecimal amt26 = BIG_DECIMAL_ZERO;
    private BigDecimal amt27 = BIG_DECIMAL_ZERO;
    private BigDecimal amt28 = BIG_DECIMAL_ZERO;
    private BigDecimal amt29 = BIG_DECIMAL_ZERO;
    private BigDecimal amt30 = BIG_DECIMAL_ZERO;

    private BigDecimal amt31 = BIG_DECIMAL_ZERO;
    private BigDecimal amt32 = BIG_DECIMAL_ZERO;
    private BigDecimal amt33 = BIG_DECIMAL_ZERO;
    private BigDecimal amt34 = BIG_DECIMAL_ZERO;
    private BigDecimal amt35 = BIG_DECIMAL_ZERO;
    private BigDecimal amt36 = BIG_DECIMAL_ZERO;
    private BigDecimal amt37 = BIG_DECIMAL_ZERO;
    private BigDecimal amt38 = BIG_DECIMAL_ZERO;
    private BigDecimal amt39 = BIG_DECIMAL_ZERO;
    private BigDecimal amt40 = BIG_DECIMAL_ZERO;

    private BigDecimal amt41 = BIG_DECIMAL_ZERO;
    private BigDecimal amt42 = BIG_DECIMAL_ZERO;
    private BigDecimal amt43 = BIG_DECIMAL_ZERO;
    private BigDecimal amt44 = BIG_DECIMAL_ZERO;
    private BigDecimal amt45 = BIG_DECIMAL_ZERO;
    private BigDecimal amt46 = BIG_DECIMAL_ZERO;
    private BigDecimal amt47 = BIG_DECIMAL_ZERO;
    private BigDecimal amt48 = BIG_DECIMAL_ZERO;
    private BigDecimal amt49 = BIG_DECIMAL_ZERO;
    private BigDecimal amt50 = BIG_DECIMAL_ZERO;

    /**
     * Adds each of the argument's fifty amounts into the matching slot and replaces the field with
     * the new sum; the argument itself is unchanged. Balances, identifiers and the lists are not
     * summed. Example: amt01 10.5 here and 2.25 in the argument gives 12.75, and because the
     * result takes the larger scale, 10.5 plus 2.00 gives 12.50. A null on either side throws
     * NullPointerException partway through, and the slots before it stay summed.
     */
    public void add(GLStatDataDTO add) {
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
        amt50 = amt50.add(add.getAmt50());
    }

    public void add(GLStatDataDTO addSData2, List thisSCfgs, List addSCfgs) {
    }

    /**
     * Returns null until setCtrltype is called; the field is declared further down the class.
     */
    public CtrlTypeDTO getCtrltype() {
        return ctrltype;
    }

    /**
     * Each getter returns the stored BigDecimal itself, and because that is immutable, callers
     * cannot change this object's totals through it.
     */
    public BigDecimal getAmt01() {
        return amt01;
    }

    public BigDecimal getAmt02() {
        return amt02;
    }

    public BigDecimal getAmt03() {
        return amt03;
    }

    public BigDecimal getAmt04() {
        return amt04;
    }

    public BigDecimal getAmt05() {
        return amt05;
    }

    public BigDecimal getAmt06() {
        return amt06;
    }

    public BigDecimal getAmt07() {
        return amt07;
    }

    public BigDecimal getAmt08() {
        return amt08;
    }

    public BigDecimal getAmt09() {
        return amt09;
    }

    public BigDecimal getAmt10() {
        return amt10;
    }

    public BigDecimal getAmt11() {
        return amt11;
    }

    public BigDecimal getAmt12() {
        return amt12;
    }

    public BigDecimal getAmt13() {
        return amt13;
    }

    public BigDecimal getAmt14() {
        return amt14;
    }

    public BigDecimal getAmt15() {
        return amt15;
    }

    public BigDecimal getAmt16() {
        return amt16;
    }

    public BigDecimal getAmt17() {
        return amt17;
    }

    public BigDecimal getAmt18() {
        return amt18;
    }

    public BigDecimal getAmt19() {
        return amt19;
    }

    public BigDecimal getAmt20() {
        return amt20;
    }

    public BigDecimal getAmt21() {
        return amt21;
    }

    public BigDecimal getAmt22() {
        return amt22;
    }

    public BigDecimal getAmt23() {
        return amt23;
    }

    public BigDecimal getAmt24() {
        return amt24;
    }

    public BigDecimal getAmt25() {
        return amt25;
    }

    public BigDecimal getAmt26() {
        return amt26;
    }

    public BigDecimal getAmt27() {
        return amt27;
    }

    public BigDecimal getAmt28() {
        return amt28;
    }

    public BigDecimal getAmt29() {
        return amt29;
    }

    public BigDecimal getAmt30() {
        return amt30;
    }

    public BigDecimal getAmt31() {
        return amt31;
    }

    public BigDecimal getAmt32() {
        return amt32;
    }

    public BigDecimal getAmt33() {
        return amt33;
    }

    public BigDecimal getAmt34() {
        return amt34;
    }

    public BigDecimal getAmt35() {
        return amt35;
    }

    public BigDecimal getAmt36() {
        return amt36;
    }

    public BigDecimal getAmt37() {
        return amt37;
    }

    public BigDecimal getAmt38() {
        return amt38;
    }

    public BigDecimal getAmt39() {
        return amt39;
    }

    public BigDecimal getAmt40() {
        return amt40;
    }

    public BigDecimal getAmt41() {
        return amt41;
    }

    public BigDecimal getAmt42() {
        return amt42;
    }

    public BigDecimal getAmt43() {
        return amt43;
    }

    public BigDecimal getAmt44() {
        return amt44;
    }

    public BigDecimal getAmt45() {
        return amt45;
    }

    public BigDecimal getAmt46() {
        return amt46;
    }

    public BigDecimal getAmt47() {
        return amt47;
    }

    public BigDecimal getAmt48() {
        return amt48;
    }

    public BigDecimal getAmt49() {
        return amt49;
    }

    public BigDecimal getAmt50() {
        return amt50;
    }

    /**
     * Each setter stores the value as given, null included; getDtoByRs fills the record through
     * these, and the stored value then flows into add and into the generated SQL text.
     */
    public void setAmt01(BigDecimal amt01) {
        this.amt01 = amt01;
    }

    public void setAmt02(BigDecimal amt02) {
        this.amt02 = amt02;
    }

    public void setAmt03(BigDecimal amt03) {
        this.amt03 = amt03;
    }

    public void setAmt04(BigDecimal amt04) {
        this.amt04 = amt04;
    }

    public void setAmt05(BigDecimal amt05) {
        this.amt05 = amt05;
    }

    public void setAmt06(BigDecimal amt06) {
        this.amt06 = amt06;
    }

    public void setAmt07(BigDecimal amt07) {
        this.amt07 = amt07;
    }

    public void setAmt08(BigDecimal amt08) {
        this.amt08 = amt08;
    }

    public void setAmt09(BigDecimal amt09) {
        this.amt09 = amt09;
    }

    public void setAmt10(BigDecimal amt10) {
        this.amt10 = amt10;
    }

    public void setAmt11(BigDecimal amt11) {
        this.amt11 = amt11;
    }

    public void setAmt12(BigDecimal amt12) {
        this.amt12 = amt12;
    }

    public void setAmt13(BigDecimal amt13) {
        this.amt13 = amt13;
    }

    public void setAmt14(BigDecimal amt14) {
        this.amt14 = amt14;
    }

    public void setAmt15(BigDecimal amt15) {
        this.amt15 = amt15;
    }

    public void setAmt16(BigDecimal amt16) {
        this.amt16 = amt16;
    }

    public void setAmt17(BigDecimal amt17) {
        this.amt17 = amt17;
    }

    public void setAmt18(BigDecimal amt18) {
        this.amt18 = amt18;
    }

    public void setAmt19(BigDecimal amt19) {
        this.amt19 = amt19;
    }

    public void setAmt20(BigDecimal amt20) {
        this.amt20 = amt20;
    }

    public void setAmt21(BigDecimal amt21) {
        this.amt21 = amt21;
    }

    public void setAmt22(BigDecimal amt22) {
        this.amt22 = amt22;
    }

    public void setAmt23(BigDecimal amt23) {
        this.amt23 = amt23;
    }

    public void setAmt24(BigDecimal amt24) {
        this.amt24 = amt24;
    }

    public void setAmt25(BigDecimal amt25) {
        this.amt25 = amt25;
    }

    public void setAmt26(BigDecimal amt26) {
        this.amt26 = amt26;
    }

    public void setAmt27(BigDecimal amt27) {
        this.amt27 = amt27;
    }

    public void setAmt28(BigDecimal amt28) {
        this.amt28 = amt28;
    }

    public void setAmt29(BigDecimal amt29) {
        this.amt29 = amt29;
    }

    public void setAmt30(BigDecimal amt30) {
        this.amt30 = amt30;
    }

    public void setAmt31(BigDecimal amt31) {
        this.amt31 = amt31;
    }

    public void setAmt32(BigDecimal amt32) {
        this.amt32 = amt32;
    }

    public void setAmt33(BigDecimal amt33) {
        this.amt33 = amt33;
    }

    public void setAmt34(BigDecimal amt34) {
        this.amt34 = amt34;
    }

    public void setAmt35(BigDecimal amt35) {
        this.amt35 = amt35;
    }

    public void setAmt36(BigDecimal amt36) {
        this.amt36 = amt36;
    }

    public void setAmt37(BigDecimal amt37) {
        this.amt37 = amt37;
    }

    public void setAmt38(BigDecimal amt38) {
        this.amt38 = amt38;
    }

    public void setAmt39(BigDecimal amt39) {
        this.amt39 = amt39;
    }

    public void setAmt40(BigDecimal amt40) {
        this.amt40 = amt40;
    }

    public void setAmt41(BigDecimal amt41) {
        this.amt41 = amt41;
    }

    public void setAmt42(BigDecimal amt42) {
        this.amt42 = amt42;
    }

    public void setAmt43(BigDecimal amt43) {
        this.amt43 = amt43;
    }

    public void setAmt44(BigDecimal amt44) {
        this.amt44 = amt44;
    }

    public void setAmt45(BigDecimal amt45) {
        this.amt45 = amt45;
    }

    public void setAmt46(BigDecimal amt46) {
        this.amt46 = amt46;
    }

    public void setAmt47(BigDecimal amt47) {
        this.amt47 = amt47;
    }

    public void setAmt48(BigDecimal amt48) {
        this.amt48 = amt48;
    }

    public void setAmt49(BigDecimal amt49) {
        this.amt49 = amt49;
    }

    public void setAmt50(BigDecimal amt50) {
        this.amt50 = amt50;
    }

    /**
     * Defaults to null and is set separately from the ctrltypeid that is mapped from the result
     * set.
     */
    private CtrlTypeDTO ctrltype;

    public void setCtrltype(CtrlTypeDTO ctrltype) {
        this.ctrltype = ctrltype;
    }

    /**
     * Returns the list by reference, so a caller that adds to it changes this object's
     * configuration.
     */
    public List getSource() {
        return source;
    }

    /**
     * Stores the reference without copying, so the caller's list and this object share one
     * instance, and passing null replaces the empty default.
     */
    public void setSource(List source) {
        this.source = source;
    }

    public List getTarget() {
        return target;
    }

    public void setTarget(List target) {
        this.target = target;
    }

    /**
     * Defaults to 0 until set; neither the row mapping nor the SQL builders read or write it.
     */
    private int vchtypeid;

    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    /**
     * Returns the list by reference, as with source and target.
     */
    public List getDetails() {
        return details;
    }

    /**
     * Shares the caller's list instead of copying it.
     */
    public void setDetails(List details) {
        this.details = details;
    }

    /**
     * Fixes the serialization version if the type is serializable through its superclass; changing
     * it makes instances written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 279669689302059783L;

    /**
     * Builds a positional INSERT of 55 values: this object's fifty amounts, then the group id of
     * detailDTO.getFlexctrl(), which must be non-null, then the ctrltypeid and the three balances
     * of ctrlrecord rather than of this object. Values are spliced in as their string forms.
     * Example: all amounts 0, group id 7, type 3 and balances 100, 90, 100 give INSERT INTO
     * T_Tmpstatdata VALUES (0, 0, ..., 0,7, 3,100,90,100).
     */
    public String createInsertSql(CtrlRecordDTO ctrlrecord, FlexCtrlDetailDTO detailDTO) {
        StringBuffer sSql = new StringBuffer("INSERT INTO " +
                TABLENAME_FLEXTMPSTATDATA + " VALUES (");

        // The append order must match the table's column order, since the statement gives no
        // column list.
        sSql.append(getAmt01());
        sSql.append(", ");
        sSql.append(getAmt02());
        sSql.append(", ");
        sSql.append(getAmt03());
        sSql.append(", ");
        sSql.append(getAmt04());
        sSql.append(", ");
        sSql.append(getAmt05());
        sSql.append(", ");
        sSql.append(getAmt06());
        sSql.append(", ");
        sSql.append(getAmt07());
        sSql.append(", ");
        sSql.append(getAmt08());
        sSql.append(", ");
        sSql.append(getAmt09());
        sSql.append(", ");
        sSql.append(getAmt10());
        sSql.append(", ");
        sSql.append(getAmt11());
        sSql.append(", ");
        sSql.append(getAmt12());
        sSql.append(", ");
        sSql.append(getAmt13());
        sSql.append(", ");
        sSql.append(getAmt14());
        sSql.append(", ");
        sSql.append(getAmt15());
        sSql.append(", ");
        sSql.append(getAmt16());
        sSql.append(", ");
        sSql.append(getAmt17());
        sSql.append(", ");
        sSql.append(getAmt18());
        sSql.append(", ");
        sSql.append(getAmt19());
        sSql.append(", ");
        sSql.append(getAmt20());
        sSql.append(", ");
        sSql.append(getAmt21());
        sSql.append(", ");
        sSql.append(getAmt22());
        sSql.append(", ");
        sSql.append(getAmt23());
        sSql.append(", ");
        sSql.append(getAmt24());
        sSql.append(", ");
        sSql.append(getAmt25());
        sSql.append(", ");
        sSql.append(getAmt26());
        sSql.append(", ");
        sSql.append(getAmt27());
        sSql.append(", ");
        sSql.append(getAmt28());
        sSql.append(", ");
        sSql.append(getAmt29());
        sSql.append(", ");
        sSql.append(getAmt30());
        sSql.append(", ");
        sSql.append(getAmt31());
        sSql.append(", ");
        sSql.append(getAmt32());
        sSql.append(", ");
        sSql.append(getAmt33());
        sSql.append(", ");
        sSql.append(getAmt34());
        sSql.append(", ");
        sSql.append(getAmt35());
        sSql.append(", ");
        sSql.append(getAmt36());
        sSql.append(", ");
        sSql.append(getAmt37());
        sSql.append(", ");
        sSql.append(getAmt38());
        sSql.append(", ");
        sSql.append(getAmt39());
        sSql.append(", ");
        sSql.append(getAmt40());
        sSql.append(", ");
        sSql.append(getAmt41());
        sSql.append(", ");
        sSql.append(getAmt42());
        sSql.append(", ");
        sSql.append(getAmt43());
        sSql.append(", ");
        sSql.append(getAmt44());
        sSql.append(", ");
        sSql.append(getAmt45());
        sSql.append(", ");
        sSql.append(getAmt46());
        sSql.append(", ");
        sSql.append(getAmt47());
        sSql.append(", ");
        sSql.append(getAmt48());
        sSql.append(", ");
        sSql.append(getAmt49());
        sSql.append(", ");
        sSql.append(getAmt50());
        // Only a comma joins amt50 to the group id; the spacing of separators makes no difference
        // to the SQL.
        sSql.append(",");

        // This group id is the same value that createUpdateSql compares with ctrlid.
        sSql.append(detailDTO.getFlexctrl().getGroupid());
        sSql.append(", ");
        sSql.append(ctrlrecord.getCtrltypeid());
        sSql.append(",");
        // The balances are read from ctrlrecord, which may be this object or a different record.
        sSql.append(ctrlrecord.getCurbal());
        sSql.append(",");
        sSql.append(ctrlrecord.getEndbal());
        sSql.append(",");
        sSql.append(ctrlrecord.getOriginalbal());
        sSql.append(")");

        return sSql.toString();

    }

    /**
     * Builds an UPDATE that adds to, rather than overwrites, every amount and the three balances
     * of the rows whose ctrlid equals the detail's group id, so running it twice adds the values
     * twice. Example: amt01 of 5 here turns a stored 20 into 25. Amounts come from this object and
     * balances from ctrlrecord. If no row has that ctrlid, the statement changes nothing, so the
     * row must already exist, for instance from createInsertSql.
     */
    public String createUpdateSql(CtrlRecordDTO ctrlrecord, FlexCtrlDetailDTO detailDTO) {
        StringBuffer sSql = new StringBuffer("UPDATE " + TABLENAME_FLEXTMPSTATDATA +
                " SET ");
        // Each right-hand side reads the column's value from before the update, because SQL
        // evaluates the whole SET list before assigning.
        sSql.append("amt01=amt01+" + getAmt01() + ",");
        sSql.append("amt02=amt02+" + getAmt02() + ",");
        sSql.append("amt03=amt03+" + getAmt03() + ",");
        sSql.append("amt04=amt04+" + getAmt04() + ",");
        sSql.append("amt05=amt05+" + getAmt05() + ",");
        sSql.append("amt06=amt06+" + getAmt06() + ",");
        sSql.append("amt07=amt07+" + getAmt07() + ",");
        sSql.append("amt08=amt08+" + getAmt08() + ",");
        sSql.append("amt09=amt09+" + getAmt09() + ",");
        sSql.append("amt10=amt10+" + getAmt10() + ",");
        sSql.append("amt11=amt11+" + getAmt11() + ",");
        sSql.append("amt12=amt12+" + getAmt12() + ",");
        sSql.append("amt13=amt13+" + getAmt13() + ",");
        sSql.append("amt14=amt14+" + getAmt14() + ",");
        sSql.append("amt15=amt15+" + getAmt15() + ",");
        sSql.append("amt16=amt16+" + getAmt16() + ",");
        sSql.append("amt17=amt17+" + getAmt17() + ",");
        sSql.append("amt18=amt18+" + getAmt18() + ",");
        sSql.append("amt19=amt19+" + getAmt19() + ",");
        sSql.append("amt20=amt20+" + getAmt20() + ",");
        sSql.append("amt21=amt21+" + getAmt21() + ",");
        sSql.append("amt22=amt22+" + getAmt22() + ",");
        sSql.append("amt23=amt23+" + getAmt23() + ",");
        sSql.append("amt24=amt24+" + getAmt24() + ",");
        sSql.append("amt25=amt25+" + getAmt25() + ",");
        sSql.append("amt26=amt26+" + getAmt26() + ",");
        sSql.append("amt27=amt27+" + getAmt27() + ",");
        sSql.append("amt28=amt28+" + getAmt28() + ",");
        sSql.append("amt29=amt29+" + getAmt29() + ",");
        sSql.append("amt30=amt30+" + getAmt30() + ",");
        sSql.append("amt31=amt31+" + getAmt31() + ",");
        sSql.append("amt32=amt32+" + getAmt32() + ",");
        sSql.append("amt33=amt33+" + getAmt33() + ",");
        sSql.append("amt34=amt34+" + getAmt34() + ",");
        sSql.append("amt35=amt35+" + getAmt35() + ",");
        sSql.append("amt36=amt36+" + getAmt36() + ",");
        sSql.append("amt37=amt37+" + getAmt37() + ",");
        sSql.append("amt38=amt38+" + getAmt38() + ",");
        sSql.append("amt39=amt39+" + getAmt39() + ",");
        sSql.append("amt40=amt40+" + getAmt40() + ",");
        sSql.append("amt41=amt41+" + getAmt41() + ",");
        sSql.append("amt42=amt42+" + getAmt42() + ",");
        sSql.append("amt43=amt43+" + getAmt43() + ",");
        sSql.append("amt44=amt44+" + getAmt44() + ",");
        sSql.append("amt45=amt45+" + getAmt45() + ",");
        sSql.append("amt46=amt46+" + getAmt46() + ",");
        sSql.append("amt47=amt47+" + getAmt47() + ",");
        sSql.append("amt48=amt48+" + getAmt48() + ",");
        sSql.append("amt49=amt49+" + getAmt49() + ",");
        // The comma after amt50 is needed because the balance assignments follow; only the last of
        // them, originalbal, has no comma.
        sSql.append("amt50=amt50+" + getAmt50() + ",");
        sSql.append("curbal=curbal+" + ctrlrecord.getCurbal() + ",");
        sSql.append("endbal=endbal+" + ctrlrecord.getEndbal() + ",");
        sSql.append("originalbal=originalbal+" + ctrlrecord.getOriginalbal());

        // Matches on the detail's group id, not on ctrlrecord's ctrlid; the leading space keeps
        // the clause apart from the final assignment.
        sSql.append(" WHERE ctrlid = " + detailDTO.getFlexctrl().getGroupid());
        return sSql.toString();
    }
}
