/*
 * Carries one base-info row: a book type, an element code, a filter for reading that element's
 * values, and its list of default-value children. addSubs links the children back to this row
 * before it is stored.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 核算项目基础信息主表对象
 * 
 */
public class FmDoElementDTO extends CommonDTO {

    private static final long serialVersionUID = 3375154956569577438L;

    /**
     * Zero marks a row not yet stored, which saveFmBaseInfos inserts. Any other value is sent to
     * update.
     */
    private int doelid; // 主键

    private int acctsystypeid; // 核算账簿类型主键

    private String elementcode;// 要素代码

    /**
     * Built by saveFmBaseInfos as column=book type id, and later passed to the dictionary to
     * narrow the element's values.
     */
    private String filter;// 过滤条件

    private List subordinations; // 明细表

    /**
     * 核算账簿类型主键
     * 
     * @return
     */
    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    /**
     * 核算账簿类型主键
     * 
     * @param acctsystypeid
     */
    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    /**
     * 明细表
     * 
     * @return
     */
    public List getSubordinations() {
        return subordinations;
    }

    /**
     * 明细表
     * 
     * @param subordinations
     */
    public void setSubordinations(List subordinations) {
        this.subordinations = subordinations;
    }

    /**
     * 要素代码
     * 
     * @return
     */
    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    /**
     * 要素取值逻辑(input)
     * 
     * @return
     */
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * 主键
     * 
     * @return
     */
    public int getDoelid() {
        return doelid;
    }

    public void setDoelid(int doelid) {
        this.doelid = doelid;
    }

    /**
     * 将参数中的明细对象添加到主对象中
     * 
     * @param subs
     */
    public void addSubs(List subs) {
        // Null or empty input leaves the current subordinations untouched.
        if (ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
            return;
        }

        List newsubs = new ArrayList();
        for (Iterator iter = subs.iterator(); iter.hasNext();) {
            FmDoEleDefaultValDTO dto = (FmDoEleDefaultValDTO) iter.next();
            // Each child is pointed at this row so the DAO query on sub.main.doelid can find it
            // again. The children themselves are reused, and only the list holding them is new.
            dto.setMain(this);
            newsubs.add(dto);
        }
        this.setSubordinations(newsubs);
    }
}
