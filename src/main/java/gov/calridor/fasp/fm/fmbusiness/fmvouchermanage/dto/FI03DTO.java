/*
 * Holds one record's values as plain fields with getters and setters, plus one nested FI04DTO
 * reference set through setFi04. No field is checked or computed on set. The only logic is
 * compareDTOsequence, which reads the second underscore-separated part of afi021, so afi021 must
 * be set in that form before it is called.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>Title:FI03DTO</p>
 * <p>Description: 实有资金会计核算辅助账DTO</p>
 */
public class FI03DTO implements Serializable {

    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2679759198861967234L;

    private String afi021;          //核算主体

    /**
     * A single FI04DTO reference, null until setFi04 is called. Serializing this object also
     * writes fi04 when it is non-null, which needs FI04DTO to be serializable.
     */
    private FI04DTO fi04;           //辅助账子表DTO,onetomany


    private String afi022;          //账户id  根据账编码查询

    private String aaa010;          //账编码

    private Date afc010;            //日期

    private String afi023;          //摘要

    private String afa031;          //业务种类


    private String afa051;          //资金类型


    private String afa056;          //科目


    /**
     * Null until set, so callers that add or compare this amount must handle null themselves.
     */
    private BigDecimal afc031;      //本期发生额


    private String afa100;          //项目 根据项目编码查询

    private String afa170;          //业务类型


    private String afi024;          //摘要1


    private String afi025;          //对应明细账id


    private String afi026;          //凭证id

    /**
     * Kept as free text; nothing in this class limits it to the codes listed, and "0" and "00" are
     * different values here.
     */
    private String afi027;          //数据来源标识  0:超收直接生成; 1:收回数冲销; 2: 交易资金支出; -1:交易资金收入

    private String afi028;          //交易id  根据交易编码查询

    public String getAaa010() {
        return aaa010;
    }

    public String getAfa031() {
        return afa031;
    }

    public String getAfa051() {
        return afa051;
    }

    public String getAfa056() {
        return afa056;
    }

    public String getAfa100() {
        return afa100;
    }

    public String getAfa170() {
        return afa170;
    }

    public Date getAfc010() {
        return afc010;
    }

    public java.math.BigDecimal getAfc031() {
        return afc031;
    }

    public String getAfi021() {
        return afi021;
    }

    public String getAfi022() {
        return afi022;
    }

    public String getAfi023() {
        return afi023;
    }

    public String getAfi024() {
        return afi024;
    }

    public String getAfi025() {
        return afi025;
    }

    public String getAfi026() {
        return afi026;
    }

    public String getAfi027() {
        return afi027;
    }

    public String getAfi028() {
        return afi028;
    }

    public void setAaa010(String aaa010) {
        this.aaa010 = aaa010;
    }

    public void setAfa031(String afa031) {
        this.afa031 = afa031;
    }

    public void setAfa051(String afa051) {
        this.afa051 = afa051;
    }

    public void setAfa056(String afa056) {
        this.afa056 = afa056;
    }

    public void setAfa100(String afa100) {
        this.afa100 = afa100;
    }

    public void setAfa170(String afa170) {
        this.afa170 = afa170;
    }

    public void setAfc010(Date afc010) {
        this.afc010 = afc010;
    }

    public void setAfc031(java.math.BigDecimal afc031) {
        this.afc031 = afc031;
    }

    public void setAfi021(String afi021) {
        this.afi021 = afi021;
    }

    public void setAfi022(String afi022) {
        this.afi022 = afi022;
    }

    public void setAfi023(String afi023) {
        this.afi023 = afi023;
    }

    public void setAfi024(String afi024) {
        this.afi024 = afi024;
    }

    public void setAfi025(String afi025) {
        this.afi025 = afi025;
    }

    public void setAfi026(String afi026) {
        this.afi026 = afi026;
    }

    public void setAfi027(String afi027) {
        this.afi027 = afi027;
    }

    public void setAfi028(String afi028) {
        this.afi028 = afi028;
    }

    /**
     * 获取辅助明细帐子表
     * @return fi04
     */
    public FI04DTO getFi04() {
        return fi04;
    }

    /**
     * 设置辅助明细帐子表
     * @param fi04
     */
    public void setFi04(FI04DTO fi04) {
        this.fi04 = fi04;
    }

    /**
     * Splits afi021 on "_" and returns the piece at index 1. For example, "A_7_x" gives "7". A
     * null afi021 throws NullPointerException. "A" or "A_" throws ArrayIndexOutOfBoundsException,
     * because split drops trailing empty strings and leaves one element.
     */
    public String compareDTOsequence() {
        return afi021.split("_")[1];
    }
}
