/*
 * Manages voucher serial rules mostly by passing finds, reads, creates, updates and deletes
 * straight to the serial rule DAO. Updating sets the maxvalue of sequence items (serial type 6)
 * from stored data instead of the caller's value. Deletion is refused once numbers exist for the
 * rule's voucher type. Private helpers read single columns from raw query rows returned by the
 * DAO.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Title:VchSerialRuleBO Description:凭证编号规则管理BO
 * 
 */
public class VchSerialRuleBO {
    /* 凭证编号规则管理DAO接口 */
    IVchSerialRuleDAO vchSerialRuleDAO = null;
    /* 元素信息维护BPO接口 */
    IElementService elementBPO = null;
    /* 系统初始化设置信息维护BPO接口 */
    ISystemSetService systemBPO = null;

    /**
     * 设置凭证编号规则管理DAO接口
     * 
     * @param vchSerialRuleDAO
     *            凭证编号规则管理DAO接口
     */
    public void setVchSerialRuleDAO(IVchSerialRuleDAO vchSerialRuleDAO) {
        this.vchSerialRuleDAO = vchSerialRuleDAO;
    }

    /**
     * 设置元素信息维护BPO接口
     * 
     * @param elementBPO
     *            元素信息维护BPO接口
     */
    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    /**
     * 设置系统初始化设置信息维护BPO接口
     * 
     * @param systemBPO
     *            系统初始化设置信息维护BPO接口
     */
    public void setSystemBPO(ISystemSetService systemBPO) {
        this.systemBPO = systemBPO;
    }

    /**
     * 按照单据类型vchtypeid、凭证编号规则类型type查询凭证编号规则。
     * 
     * @param vchtypeid
     *            单据类型id
     * @param type
     *            凭证编号规则类型
     * @return 根据单据类型vchtypeid、凭证编号规则类型type查询符合条件的凭证编号规则
     * @throws AppException
     */
    public List findSerialRule(int vchtypeid, int type) throws AppException {
        return vchSerialRuleDAO.findSerialRule(vchtypeid, type);
    }

    /**
     * 按照凭证编号规则类型type查询凭证编号规则。
     * 
     * @param type
     *            凭证编号规则类型
     * @return 根据凭证编号规则类型type查询符合条件的凭证编号规则
     * @throws AppException
     */
    public List findSerialRuleByType(int type) throws AppException {
        List arrSerialRule = vchSerialRuleDAO.findSerialRuleByType(type);
        return arrSerialRule;
    }

    /**
     * 根据serialruleid获得凭证编号规则 。
     * 
     * @param serialruleid
     *            凭证编号规则编码
     * @return 根据serialruleid查询出来的凭证编号规则
     * @throws AppException
     */
    public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
        return vchSerialRuleDAO.getSerialRule(serialruleid);
    }

    /**
     * 创建凭证编号规则。
     * 
     * @param serialrule
     *            凭证编号规则DTO
     * @return 创建后的凭证编号规则
     * @throws AppException
     */
    public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws AppException {
        serialrule = vchSerialRuleDAO.createSerialRule(serialrule);
        return serialrule;
    }

    /**
     * 修改凭证编号规则。
     * 
     * @param serial
     *            凭证编号规则DTO
     * @return 修改后的凭证编号规则
     * @throws AppException
     */
    public SerialRuleDTO updateSerialRule(SerialRuleDTO serial) throws AppException {
        // Only items of serial type 6 are touched. An existing item (id not 0) takes the stored
        // maxvalue, or "0" when none is stored, and a new item gets "0". For example, with "9999"
        // stored, an item sent with "500" is saved with "9999".
        Set items = serial.getSerialitemlist();
        if (items != null && !items.isEmpty()) {
            Iterator ite = items.iterator();
            while (ite.hasNext()) {
                SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
                if (item.getSerialtype() == 6) {// 序列号
                    if (item.getSerialruleitemid() != 0) {// 修改序列号
                        // Queried by rule id, not item id, so every existing sequence item of the
                        // rule gets the same stored value.
                        String maxVal = getMaxVal(serial.getSerialruleid());
                        if (maxVal != null && !maxVal.equals("")) {
                            item.setMaxvalue(maxVal);
                        }
                        else {
                            item.setMaxvalue("0");
                        }
                    }
                    else {// 新建序列号
                        item.setMaxvalue("0");
                    }
                }
            }
        }
        serial = vchSerialRuleDAO.updateSerialRule(serial);
        return serial;
    }

    /**
     * 删除凭证编号规则。
     * 
     * @param serialrule
     *            凭证编号规则DTO
     * @throws AppException
     */
    public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
        // Checked by the rule's vchtypeid. A true result throws 80009 and the DAO delete never
        // runs.
        boolean hisval = vchSerialRuleDAO.checkSerialNo(String.valueOf(serialrule.getVchtypeid()));// 是否有序号生成
        if (hisval) {
            throw new AppException("80009");// 编号已经生成，不能删除!
        }
        vchSerialRuleDAO.deleteSerialRule(serialrule);
    }

    /**
     * Reads hisvalue from the rule's rows; when there are several rows the last one wins, and no
     * rows gives 0. hisvalue must be integer text, since Integer.valueOf throws
     * NumberFormatException on null or non-numeric text.
     */
    private int getHisVal(int serialruleid) {
        Integer hisVal = null;
        String sql = "select * from t_paserialrule where serialruleid=" + serialruleid;
        List serials = vchSerialRuleDAO.findSerialByQuery(sql);
        if (serials != null && !serials.isEmpty()) {
            Iterator ite = serials.iterator();
            while (ite.hasNext()) {
                HashMap serialMap = (HashMap) ite.next();
                hisVal = Integer.valueOf((String) serialMap.get("hisvalue"));
            }
        }
        return hisVal == null ? 0 : hisVal.intValue();
    }

    /**
     * Returns maxvalue from the last row of the rule's type 6 items, or null when there are no
     * rows. A null column value also comes back as null, and updateSerialRule treats null and ""
     * alike.
     */
    private String getMaxVal(int serialruleid) {
        String maxVal = "";
        StringBuffer sql = new StringBuffer(50);
        sql.append("select i.maxvalue from t_paserialruleitem i ");
        sql.append(" where i.serialruleid =").append(serialruleid);
        sql.append(" and i.serialtype=6");
        List serials = vchSerialRuleDAO.findSerialByQuery(sql.toString());
        if (serials != null && !serials.isEmpty()) {
            Iterator ite = serials.iterator();
            while (ite.hasNext()) {
                HashMap serialMap = (HashMap) ite.next();
                maxVal = (String) serialMap.get("maxvalue");
            }
            return maxVal;
        }
        return null;
    }

    /**
     * 根据单据类型查看是否生成过编号
     * 
     * @param vchtypeid
     *            单据类型id
     * @return
     */
    public boolean checkSerialNo(String vchtypeid) {
        // Same DAO check that deleteSerialRule uses to refuse deletion.
        return vchSerialRuleDAO.checkSerialNo(vchtypeid);
    }

}
