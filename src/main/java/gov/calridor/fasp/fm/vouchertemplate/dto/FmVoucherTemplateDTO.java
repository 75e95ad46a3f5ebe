/*
 * Holds one voucher template header with its sub rows (listsub, each a FmVoucherTemplateSubDTO
 * carrying its own set of detail rows) and a separate set of mould sub-account entries.
 * cloneFmVchTemplate rebuilds the sub rows and their detail sets from clones, so rows added,
 * removed or changed on the copy are not the original's. groupingDebitAndCredit splits the sub
 * rows by debit/credit flag, and getDKey and getCKey build string keys for the two sides from the
 * template id. The absolute and consacct fields are meant to hold the 0/1 constants, but no setter
 * checks them.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FmVoucherTemplateDTO extends CommonDTO implements Serializable,Cloneable {

	private static final long serialVersionUID = -4450859115094988066L;

	//绝对金额凭证模板
	public static final int ABSOLUTE_FALSE = 0;
	public static final int ABSOLUTE_TRUE = 1;
	//强制成对使用
	public static final int CONSACCT_FALSE = 0;
	public static final int CONSACCT_TRUE = 1;
	
	
	//凭证模板流水号
    private int vchmouldid;
    //code
    private String vchmouldcode;
    //凭证模板名称
    private String vchmouldname;
    //模板类型
    private int mouldtype;

    //凭证类型Id
    private int vchclsid;
    //帐套Id

    private int acctsystypeid;

    //制模人
    private String creater;
    //制模时间
    private Date createtime;
    //业务类型
    private Integer apptype;

    //绝对金额
    private int absolute;
    //是否强制成对使用
    private int consacct;
    //模板明细

    private Set listsub = new HashSet();

    /**
     * Starts as an empty set and is never touched by cloneFmVchTemplate, so a copy holds whatever
     * super.clone() put here.
     */
    private Set listmouldsubacct = new HashSet();


    public Set getListmouldsubacct() {
		return listmouldsubacct;
	}

	public void setListmouldsubacct(Set listmouldsubacct) {
		this.listmouldsubacct = listmouldsubacct;
	}

	/**
	 * Lists only some scalar header fields; code, business type, the two flags and both child sets
	 * are left out.
	 */
	public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("凭证模板流水号 : < ").append(this.vchmouldid).append(" > ");
    	sb.append("凭证模板名称 : < ").append(this.vchmouldname).append(" > ");    	
    	sb.append("模板类型 : < ").append(this.mouldtype).append(" > ");    	
    	sb.append("凭证类别流水号 : < ").append(this.vchclsid).append(" > ");    	
    	sb.append("账套流水号 : < ").append(this.acctsystypeid).append(" > ");    	
    	sb.append("制模人 : < ").append(this.creater).append(" > ");    	
    	sb.append("制模时间 : < ").append(this.createtime).append(" > ");    	
    	return sb.toString();
    }

    public Set getListsub() {
        return listsub;
    }

    /**
     * groupingDebitAndCredit iterates this set with no null check, so passing null here makes that
     * call fail.
     */
    public void setListsub(Set listsub) {
        this.listsub = listsub;
    }


    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public int getMouldtype() {
        return mouldtype;
    }

    public void setMouldtype(int mouldtype) {
        this.mouldtype = mouldtype;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public int getVchclsid() {
        return vchclsid;
    }

    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }

    public int getVchmouldid() {
        return vchmouldid;
    }

    public void setVchmouldid(int vchmouldid) {
        this.vchmouldid = vchmouldid;
    }

    public String getVchmouldname() {
        return vchmouldname;
    }

    public void setVchmouldname(String vchmouldname) {
        this.vchmouldname = vchmouldname;
    }

    /**
     * Unlike the other numeric fields this is an Integer, so it is null until set.
     */
    public Integer getApptype() {
		return apptype;
	}

	public void setApptype(Integer apptype) {
		this.apptype = apptype;
	}

    public String getVchmouldcode() {
		return vchmouldcode;
	}

    public void setVchmouldcode(String vchmouldcode) {
		this.vchmouldcode = vchmouldcode;
	}	

    //克隆自己，连同模板明细及其值子表
    public FmVoucherTemplateDTO cloneFmVchTemplate() {
    	FmVoucherTemplateDTO so = null;
		try{
			// The header copy comes from super.clone(); listsub is swapped for a new set further
			// down so the copy's sub rows are not shared with the original.
			so =(FmVoucherTemplateDTO) super.clone();
			Set listSub = getListsub();
			// With no sub rows the copy is returned at once, still holding the listsub value
			// super.clone() gave it.
			if(ValidateFmVoucherUtil.isNullOrEmpty(listSub)){
				return so;
			}
			//克隆模板明细子表
			Set listSub2 = new HashSet();
			FmVoucherTemplateSubDTO subO = null,subO2 = null;
			for(Iterator it = listSub.iterator(); it.hasNext();){
				subO = (FmVoucherTemplateSubDTO) it.next();		
				// Each sub row is cloned and added before its details are handled; a sub row with
				// no details keeps the details value its clone received.
				subO2 = (FmVoucherTemplateSubDTO) subO.clone();
				listSub2.add(subO2);
				//克隆模板值 子表 
				Set details = subO.getDetails();
				if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
					continue;
				}
				Set details2 = new HashSet();
				FmVoucherTemplateDetailDTO detailDTO = null;
				for(Iterator itt = details.iterator(); itt.hasNext(); ){
					detailDTO = (FmVoucherTemplateDetailDTO) itt.next();
					details2.add(detailDTO.clone());
				}
				// The sub row copy receives a new set holding a clone of every detail row.
				subO2.setDetails(details2);
			}
			// Installed only after every child has been cloned, so a failure part-way never leaves
			// a half-built set on the copy.
			so.setListsub(listSub2);	
		}catch(CloneNotSupportedException e){
			// On failure the stack trace is printed and the method still returns. The result is
			// null if super.clone() failed, or otherwise a copy whose listsub was never replaced.
			e.printStackTrace();
		}	
		return so;
    }

	public int getAbsolute() {
		return absolute;
	}

	public void setAbsolute(int absolute) {
		this.absolute = absolute;
	}

	public int getConsacct() {
		return consacct;
	}

	public void setConsacct(int consacct) {
		this.consacct = consacct;
	}

	/**
	 * Returns a two-element array: index 0 holds rows with dcflag 1 (debit) and index 1 holds rows
	 * with -1 (credit). For flags 1, -1, 1 the result is two debit rows and one credit row. One
	 * row with any other flag, such as 0, throws AppException, and no partial result is returned.
	 * Order within each list follows HashSet iteration, not insertion order.
	 */
	public List[] groupingDebitAndCredit() throws AppException{
		List debitList = new ArrayList();
		List creditList = new ArrayList();
		FmVoucherTemplateSubDTO tSubO = null;
		for (Iterator iterator = listsub.iterator(); iterator.hasNext();) {
			tSubO = (FmVoucherTemplateSubDTO) iterator.next();
			//借方为1，贷方为-1
			if(tSubO.getDcflag() == 1){
				debitList.add(tSubO);
			}else if(tSubO.getDcflag() == -1){
				creditList.add(tSubO);
			}else{
				throw new AppException("0","模板明细借贷关系设置不正确！","");
			}
		}
		return new List[]{debitList, creditList};
	}

	/**
	 * For vchmouldid 42 this gives "fm_42_1"; the suffix equals the debit flag value used in
	 * groupingDebitAndCredit.
	 */
	public String getDKey(){
		StringBuffer sb = new StringBuffer();
		sb.append("fm_").append(getVchmouldid()).append("_1");
		return sb.toString();
	}

	/**
	 * For vchmouldid 42 this gives "fm_42_-1", ending in the credit flag value.
	 */
	public String getCKey(){
		StringBuffer sb = new StringBuffer();
		sb.append("fm_").append(getVchmouldid()).append("_-1");
		return sb.toString();
	}
}
