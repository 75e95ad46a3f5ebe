package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SerialRuleDTO extends CommonDTO implements Serializable {

    private static final long serialVersionUID = 7204487679618631350L;

    /**
     * 凭证号的规则为0 科目序时簿的为1
     */
    public static int TYPE_PA_SERIALRULE = 0;

    public static int TYPE_BC_ACCTSEQTPL = 1;

    /**
     * 状态 --停用
     */
    public static final int STATUS_STOP = 0;

    /**
     * 状态 --启用
     */
    public static final int STATUS_START = 1;

    /**
     * 状态 --作废
     */
    public static final int STATUS_CANCEL = 2;

    // Fields
    private int serialruleid;

    private int vchtypeid;

    private int type; // 0表示凭证流水号的规则; 1表示科目序时簿的流水号规则

    private int status;

    // Set of SerialRuleItemDTO
    private Set serialitemlist = null;

    /**
     * Return the value associated with the column: SerialRuleItemDTOs
     */
    public Set getSerialitemlist() {
        return serialitemlist;
    }

    /**
     * 属性标识
     * 
     * @return Returns the serialruleid.
     */
    public int getSerialruleid() {
        return serialruleid;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return Returns the vchtypeid.
     */
    public int getVchtypeid() {
        return vchtypeid;
    }

    /**
     * Set the value related to the column: SerialRuleItemDTOs
     */
    public void setSerialitemlist(Set serialitemlist) {
        this.serialitemlist = serialitemlist;
    }

    /**
     * @param serialruleid The serialruleid to set.
     */
    public void setSerialruleid(int serialruleid) {
        this.serialruleid = serialruleid;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param vchtypeid The vchtypeid to set.
     */
    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 拷贝子项（取消ID）
     * @param oldSerial
     */
    public void copyItemTo(SerialRuleDTO oldSerial) {

        if ((serialitemlist != null) && (!serialitemlist.isEmpty())) {
            // 对主键进行置零
            Iterator ite = serialitemlist.iterator();
            while (ite.hasNext()) {
                SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
                if (item.getSerialruleitemid() != 0) {
                    item.setSerialruleitemid(0);
                }
            }
            oldSerial.serialitemlist = serialitemlist;
        }
    }

    /**
     * 给子项加入ID
     */
    public void addIDToItem(Collection items) {
        if ((items != null) && (!items.isEmpty())) {
            serialitemlist = new HashSet();
            Iterator ite = items.iterator();
            while (ite.hasNext()) {
                SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
                item.setSerialruleid(new Integer(serialruleid));
            }
            serialitemlist.addAll(items);
        } else {
            serialitemlist = new HashSet(1);
        }
    }

}
