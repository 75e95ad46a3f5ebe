/*
 * Holds one set rule value row and its set of detail items; the DAO's HQL loads and saves it.
 * copyTo and clearID act on that item set. copyTo moves every field into another instance and
 * gives it its own set over the same item objects. clearID relinks each item to this setvalid with
 * a zeroed id. cloneSetValDTO hands a full copy to BeanUtil and turns any failure into an
 * unchecked AppRuntimeException.
 */
package gov.calridor.fasp.pa.setrule.dto;


import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SetValDTO extends CommonDTO implements Serializable {

    /**
     * Codes 1 and 2, single and multi by name; nothing in this class reads them.
     */
    public static int VALUE_SINGLE =1;
    public static int VALUE_MULTI =2;
    
    /**
     * Codes 1 and 2 for control and suggestion by name; this class never reads them either.
     */
    public static int CTRLLEVEL_CTRL =1;
    public static int CTRLLEVEL_SUGGEST=2;
    
    private static final long serialVersionUID = 4633205046871762682L; 
    /**
     * set规则值类型:取值方式
     */
    private int setvaltype;
    /**
     * SET规则值描述
     */
    private String description;
    /**
     * SET规则值代码
     */
    private String elementcode;
    /**
     * SET规则值备注
     */
    private String remark;
    /**
     * set规则值标识
     */
    private int setvalid;
    /**
     * SET规则值明细
     */
    private Set itemlist;

    /**
     * 数据源类型
     */
    private int datasourcetypeid;

    /**
	 * SET规则的责任范围：对应表t_ruscopemain
	 */
    private Integer scoperuleid;

    private int suggestvalue;
    public int getSuggestvalue() {
		return suggestvalue;
	}

	public void setSuggestvalue(int suggestvalue) {
		this.suggestvalue = suggestvalue;
	}

	/**
     * 凭证类型标识
     */
    private int vchtypeid;

    /**
     * 控制级别
     */
    private int ctrllevel;

    /**
     * 值字段类型：单值或多值
     */
    private int valuetype;

	public String getDescription() {
		return description;
	}

	public String getElementcode() {
		return elementcode;
	}

	public String getRemark() {
		return remark;
	}

	public int getSetvalid() {
		return setvalid;
	}

	public int getSetvaltype() {
		return setvaltype;
	}

	public Set getItemlist() {
		return itemlist;
	}

	public int getDatasourcetypeid() {
		return datasourcetypeid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public void setSetvalid(int setvalid) {
		this.setvalid = setvalid;
	}

	public void setSetvaltype(int setvaltype) {
		this.setvaltype = setvaltype;
	}

	public void setItemlist(Set itemlist) {
		this.itemlist = itemlist;
	}

	public void setDatasourcetypeid(int datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}

	public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public int getCtrllevel() {
        return ctrllevel;
    }

    public int getValuetype() {
        return valuetype;
    }

    public void setCtrllevel(int ctrllevel) {
        this.ctrllevel = ctrllevel;
    }

    public void setValuetype(int valuetype) {
        this.valuetype = valuetype;
    }

    public void copyTo(SetValDTO oldval) {
        // Fields are written directly rather than through setters, which Java allows because
        // oldval is the same class.
        oldval.setvalid=this.setvalid;
        oldval.description=this.description;
        oldval.setvaltype=this.setvaltype;
        oldval.elementcode=this.elementcode;
        oldval.remark=this.remark;
        oldval.scoperuleid=this.scoperuleid;
        oldval.datasourcetypeid=this.datasourcetypeid;
        oldval.vchtypeid=this.vchtypeid;
        oldval.ctrllevel=this.ctrllevel;
        oldval.valuetype=this.valuetype;
        oldval.suggestvalue=this.suggestvalue;

        // A new HashSet, so adding or removing items on one object leaves the other's set
        // unchanged, though both hold the same item objects; a null itemlist throws
        // NullPointerException here.
        Set hsSetValItem= new HashSet();
        hsSetValItem.addAll(itemlist);
        oldval.setItemlist( hsSetValItem );
        
    }

    public void clearID(){
        // A null itemlist throws NullPointerException; an empty one changes nothing.
        Iterator ite=itemlist.iterator();
        SetValItemDTO item;
        while(ite.hasNext()){
            item=(SetValItemDTO)ite.next();
            // With setvalid 7, every item ends with itemid 0 and setvalid 7, whatever rule it
            // pointed at before.
            item.setItemid(0);
            item.setSetvalid(new Integer(setvalid));
        }
    }

	/**
	 * 深复制（连同取值明细）
	 */
	public SetValDTO cloneSetValDTO() {
		try {
			// Any exception, checked or not, is wrapped so callers need no throws clause.
			return (SetValDTO) BeanUtil.copy(this);
		} catch (Exception e) {
			throw new AppRuntimeException("复制失败", e);
		}
	}
}
