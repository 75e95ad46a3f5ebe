package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class SerialRuleItemDTO extends CommonDTO implements Serializable {

    private static final long serialVersionUID = 3806746619996909415L;

    /**
     * 序号的key类型 --标识段
     */
    public static final int SERIALRULEITEM_TYPE_IDENTIFIER = 1;

    /**
     * 序号的key类型 --要素代码
     */
    public static final int SERIALRULEITEM_TYPE_ELEMENTCODE = 2;

    /**
     * 序号的key类型 --凭证引用的承诺函控制的指标数据要素
     */
    public static final int SERIALRULEITEM_TYPE_PROMISE = 3;
    
    /**
     * 序号的key类型 --要素代码短名称
     */
    public static final int SERIALRULEITEM_TYPE_SHORTNAME = 4;
    /**
     * 序号的key类型 --日期
     */
    public static final int SERIALRULEITEM_TYPE_DATE = 5;
    /**
     * 序号的key类型 --已计算序号
     */
    
    public static final int SERIALRULEITEM_TYPE_SEQUENCE = 6;
    // Fields
    /**
     * 流水组成项标识
     */
    private int serialruleitemid;

    /**
     * 规则ID
     */
    private Integer serialruleid;

    /**
     * 组成项顺序
     */
    private int serialno;

    /**
     * 项类型 1--序号(或系统标识码)，2--数据要素（或元素要素）
     */
    private int serialtype;

    /**
     * 起始值
     */
    private String initvalue = null;

    /**
     * 标识值（表示序号的是序号位数 *）
     */
    private String serialvalue = null;

    /**
     * 最大值
     */
    private String maxvalue = null;
    
    /**
     * 用于计算序号获取相应数据
     */
    private int forcalcserial;

    /**
     * Return the value associated with the column: INITVALUE
     */
    public String getInitvalue() {
        return initvalue;
    }

    /**
     * Return the value associated with the column: MAXVALUE
     */
    public String getMaxvalue() {
        return maxvalue;
    }

    /**
     * Return the value associated with the column: SERIALNO
     */
    public int getSerialno() {
        return serialno;
    }

    /**
     * Return the value associated with the column: SERIALRULEID
     */
    public Integer getSerialruleid() {
        return serialruleid;
    }

    /**
     * 流水组成项标识
     * 
     * @return Returns the serialruleitemid.
     */
    public int getSerialruleitemid() {
        return serialruleitemid;
    }

    /**
     * @return Returns the serialtype.
     */
    public int getSerialtype() {
        return serialtype;
    }

    /**
     * @return Returns the serialvalue.
     */
    public String getSerialvalue() {
        return serialvalue;
    }

    /**
     * Set the value related to the column: INITVALUE
     * 
     * @param initvalue the INITVALUE value
     */
    public void setInitvalue(String initvalue) {
        this.initvalue = initvalue;
    }

    /**
     * Set the value related to the column: MAXVALUE
     * 
     * @param maxvalue the MAXVALUE value
     */
    public void setMaxvalue(String maxvalue) {
        this.maxvalue = maxvalue;
    }

    /**
     * Set the value related to the column: SERIALNO
     * 
     * @param serialno the SERIALNO value
     */
    public void setSerialno(int serialno) {
        this.serialno = serialno;
    }

    /**
     * Set the value related to the column: SERIALRULEID
     * 
     * @param serialruleid the SERIALRULEID value
     */
    public void setSerialruleid(Integer serialruleid) {
        this.serialruleid = serialruleid;
    }

    /**
     * @param serialruleitemid The serialruleitemid to set.
     */
    public void setSerialruleitemid(int serialruleitemid) {
        this.serialruleitemid = serialruleitemid;
    }

    /**
     * @param serialtype The serialtype to set.
     */
    public void setSerialtype(int serialtype) {
        this.serialtype = serialtype;
    }

    /**
     * @param serialvalue The serialvalue to set.
     */
    public void setSerialvalue(String serialvalue) {
        this.serialvalue = serialvalue;
    }

    public int getForcalcserial() {
        return forcalcserial;
    }

    public void setForcalcserial(int forcalcserial) {
        this.forcalcserial = forcalcserial;
    }

    /**
     * 拷贝自己的一份信息
     * 
     * @param oldSerialItem 要拷贝到的对象
     */
    public void copyTo(SerialRuleItemDTO oldSerialItem) {
        oldSerialItem.serialruleid = this.serialruleid;

        oldSerialItem.serialno = this.serialno;

        oldSerialItem.serialtype = this.serialtype;

        oldSerialItem.initvalue = this.initvalue;

        oldSerialItem.serialvalue = this.serialvalue;

        oldSerialItem.maxvalue = this.maxvalue;
    }

}
