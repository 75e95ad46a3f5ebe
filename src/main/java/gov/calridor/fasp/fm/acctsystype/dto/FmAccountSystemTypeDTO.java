/*
 * Holds one accounting system type record: its id, code and description, accounting periods, table
 * names, int flags using the constants declared here, and the set of FmManageElementDTO entries
 * tied to it. copyTo and addManageElementList move data into another instance, keeping only
 * elements whose acctsystypeid matches the target's id, so the id must be in place before elements
 * are added. The equals overload compares most fields and matches the element sets by code, and
 * getClone gives a copy whose element set holds cloned elements rather than the same objects.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FmAccountSystemTypeDTO extends CommonDTO implements Serializable {

    /**
     * Generated for FmAccountSystemTypeDTO
     */
    private static final long serialVersionUID = -4592364742702409527L;
    
    /**
     * Values for startflag: 1 when the type is enabled, 0 when stopped.
     */
    public static final int START_FLAG = 1;
    
    public static final int STOP_FLAG = 0;
    /**
     * Values for vchnobycls, 0 for no and 1 for yes.
     */
    public static final int VCHNOBYCLS_NO = 0;
    public static final int VCHNOBYCLS_YES = 1;
    
    /**
     * Values for isyearover, the year-end closing flag.
     */
    public static final int ISYEAROVER_YES = 1;

    public static final int ISYEAROVER_NO = 0;
    
    /**
     * Values for isbudget, the budget-related flag.
     */
    public static final int ISBUDGET_YES = 1;

    public static final int ISBUDGET_NO = 0;
    
    /**
     * Values for isctrlright, 1 for yes and 0 for no.
     */
    public static final int RPT_ISCTRLRIGHT_YES = 1;
    public static final int RPT_ISCTRLRIGHT_NO = 0;
    /**
     * Not read by copyTo, equals or toString.
     */
    private String guid;
    
//  自定义MenuCode常量，ISCTRLRIGHT=1时，需要使用自定义MenuCode控制细粒度权限
    public static final String MENUCODE_LOGIN        = "FM_Login";
    
    

    public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Uses only the id, code and description. For id 3 and code "01" the result starts 会计制度分类流水号 :
	 * < 3 > 会计制度分类代码 : < 01 >, then the description label and value. A null code or description
	 * prints as "null".
	 */
	public String toString() {
        return new StringBuffer().append("会计制度分类流水号").append(" : ").append("< ").append(acctsystypeid)
                .append(" >").append(" ").append("会计制度分类代码").append(" : ").append("< ").append(accsystypecode)
                .append(" >").append(" ").append("会计制度分类说明").append(" : ").append("< ").append(accsystypespec).toString();
    }

    private int acctsystypeid; // 会计制度分类流水号

    private String accsystypecode; // 会计制度分类代码

    private String accsystypespec; // 会计制度分类说明

    private int isbudget; // 是否是预算相关

    private int starttermno; // 启用会计期间

    private int endtermno; // 截止会计期间

    private int currenttermno; // 当前会计期间

    private String acctdirector; // 主管会计

    private String remark; // 备注

    private String historyvchtable; // 历史凭证对应数据表名

    private String historyrectable; // 历史账对应数据表名

    private int startflag; // 启用标识

    private long timestamp; // 时间戳

    private int vchnobycls;

    /**
     * Starts as an empty HashSet, but setElementset and addManageElementList can replace it, and
     * it may become null; the methods below treat null and empty alike through isNullOrEmpty.
     */
    private Set elementset = new HashSet();

    private String codeformat; // 科目代码格式
    
    private String curracctdate; // 当前会计日期

    /**
     * Boxed, so it may be null; equals compares it with isSameInt rather than with !=.
     */
    private Integer curracctyear; // 当前会计年度

    private int isyearover; // 是否年结

    private String accttype; // 账簿类型

    private int mainbody; // 主体

    private String daybaltable; // 日余额表

    private String tendaytable; // 旬表

    private String monthtable; // 月表

    private int isctrlright; // 是否是进行细粒度权限控制

    private int isinexp; // 是否参与收入支出

    public String getCodeformat() {
        return codeformat;
    }

    public void setCodeformat(String codeformat) {
        this.codeformat = codeformat;
    }

    public String getCurracctdate() {
        return curracctdate;
    }

    public Integer getCurracctyear() {
        return curracctyear;
    }

    public void setCurracctdate(String curracctdate) {
        this.curracctdate = curracctdate;
    }

    public void setCurracctyear(Integer curracctyear) {
        this.curracctyear = curracctyear;
    }

    public FmAccountSystemTypeDTO() {
        super();
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    /**
     * Returns the field itself, so edits made by the caller change this DTO's elements.
     */
    public Set getElementset() {
        return elementset;
    }

    public String getAccsystypecode() {
        return accsystypecode;
    }

    public String getAccsystypespec() {
        return accsystypespec;
    }

    public int getIsbudget() {
        return isbudget;
    }

    public int getStarttermno() {
        return starttermno;
    }

    public int getEndtermno() {
        return endtermno;
    }

    public int getCurrenttermno() {
        return currenttermno;
    }

    public String getAcctdirector() {
        return acctdirector;
    }

    public String getRemark() {
        return remark;
    }

    public int getStartflag() {
        return startflag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getHistoryrectable() {
        return historyrectable;
    }

    public String getHistoryvchtable() {
        return historyvchtable;
    }

    public void setHistoryrectable(String historyrectable) {
        this.historyrectable = historyrectable;
    }

    public void setHistoryvchtable(String historyvchtable) {
        this.historyvchtable = historyvchtable;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setAccsystypecode(String accsystypecode) {
        this.accsystypecode = accsystypecode;
    }

    public void setAccsystypespec(String accsystypespec) {
        this.accsystypespec = accsystypespec;
    }

    public void setIsbudget(int isbudget) {
        this.isbudget = isbudget;
    }

    public void setStarttermno(int starttermno) {
        this.starttermno = starttermno;
    }

    public void setEndtermno(int endtermno) {
        this.endtermno = endtermno;
    }

    public void setCurrenttermno(int currenttermno) {
        this.currenttermno = currenttermno;
    }

    public void setAcctdirector(String acctdirector) {
        this.acctdirector = acctdirector;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartflag(int startflag) {
        this.startflag = startflag;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores the given set without copying it; a null set is accepted and the methods below read
     * it as empty.
     */
    public void setElementset(Set elementset) {
        this.elementset = elementset;
    }

    public int getIsyearover() {
        return isyearover;
    }

    public void setIsyearover(int isyearover) {
        this.isyearover = isyearover;
    }

    public int getVchnobycls() {
        return vchnobycls;
    }

    public void setVchnobycls(int vchnobycls) {
        this.vchnobycls = vchnobycls;
    }

    public String getAccttype() {
        return accttype;
    }

    public void setAccttype(String accttype) {
        this.accttype = accttype;
    }

    public String getDaybaltable() {
        return daybaltable;
    }

    public void setDaybaltable(String daybaltable) {
        this.daybaltable = daybaltable;
    }

    public int getMainbody() {
        return mainbody;
    }

    public void setMainbody(int mainbody) {
        this.mainbody = mainbody;
    }

    public String getMonthtable() {
        return monthtable;
    }

    public void setMonthtable(String monthtable) {
        this.monthtable = monthtable;
    }

    public String getTendaytable() {
        return tendaytable;
    }

    public void setTendaytable(String tendaytable) {
        this.tendaytable = tendaytable;
    }

    public int getIsctrlright() {
        return isctrlright;
    }

    public void setIsctrlright(int isctrlright) {
        this.isctrlright = isctrlright;
    }

    public int getIsinexp() {
        return isinexp;
    }

    public void setIsinexp(int isinexp) {
        this.isinexp = isinexp;
    }
    /**
     * Copies field by field into the given target by assigning its private fields directly. guid,
     * curracctdate and curracctyear are not copied, and the element set is merged into the
     * target's set rather than replacing it.
     */
    public void copyTo(FmAccountSystemTypeDTO fmAccountSystemTypeDTO){
    	fmAccountSystemTypeDTO.acctsystypeid = acctsystypeid;
    	fmAccountSystemTypeDTO.accsystypecode = accsystypecode;
    	fmAccountSystemTypeDTO.accsystypespec = accsystypespec;
    	fmAccountSystemTypeDTO.acctdirector = acctdirector;
    	fmAccountSystemTypeDTO.currenttermno = currenttermno;
    	fmAccountSystemTypeDTO.endtermno = endtermno;
    	fmAccountSystemTypeDTO.historyrectable = historyrectable;
    	fmAccountSystemTypeDTO.historyvchtable = historyvchtable;
    	fmAccountSystemTypeDTO.isbudget = isbudget;
    	fmAccountSystemTypeDTO.remark = remark;
    	fmAccountSystemTypeDTO.startflag = startflag;
    	fmAccountSystemTypeDTO.starttermno = starttermno;
    	fmAccountSystemTypeDTO.timestamp = timestamp;
    	fmAccountSystemTypeDTO.codeformat = codeformat;
    	fmAccountSystemTypeDTO.vchnobycls = vchnobycls;
    	fmAccountSystemTypeDTO.isyearover = isyearover;
    	
        // Runs after acctsystypeid has been copied at the top, because addManageElementList keeps
        // only elements whose id equals the target's; copying the id later would filter the
        // elements against the target's old id.
        fmAccountSystemTypeDTO.addManageElementList(elementset);
        
    	fmAccountSystemTypeDTO.accttype=accttype;
    	fmAccountSystemTypeDTO.mainbody=mainbody;
    	fmAccountSystemTypeDTO.daybaltable=daybaltable;
    	fmAccountSystemTypeDTO.tendaytable=tendaytable;
    	fmAccountSystemTypeDTO.monthtable=monthtable;
    	fmAccountSystemTypeDTO.isctrlright=isctrlright;
    	fmAccountSystemTypeDTO.isinexp=isinexp;
    }
    
    /**
     * Adds the given elements to elementset, keeping only those whose acctsystypeid equals this
     * DTO's id. For id 5 and input ids 5, 7 and 5, two elements are offered to the set. Every
     * entry is cast to FmManageElementDTO, so any other type throws ClassCastException.
     */
    public void addManageElementList(Collection manaElements) {
        // Null or empty input leaves the set untouched.
        if(ValidateFmVoucherUtil.isNullOrEmpty(manaElements)){
            return;
        }
        // A null set must be replaced before adding. An empty set is replaced too, which detaches
        // this DTO from any caller still holding the old reference.
        if(ValidateFmVoucherUtil.isNullOrEmpty(elementset))
            elementset=new HashSet();
        Iterator it=manaElements.iterator();
        while(it.hasNext()){
            FmManageElementDTO  manaEle=(FmManageElementDTO)it.next();
            if(manaEle.getAcctsystypeid()==acctsystypeid){
                elementset.add(manaEle);
            }
        }
    }
    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is this class. Fields are checked in order, and the first difference returns
     * false. acctdirector, accsystypespec, timestamp, guid, isctrlright and isinexp are not
     * compared.
     */
    public boolean equals(FmAccountSystemTypeDTO  realAccountSystemTypeDTO){
        if(this!=null&&realAccountSystemTypeDTO==null)
            return false;
        if(this==null&&realAccountSystemTypeDTO!=null)
            return false;
        if(this.acctsystypeid!=realAccountSystemTypeDTO.acctsystypeid)
            return false;
        // String fields go through ValidateFmVoucherUtil.isSameStr so that nulls can be compared;
        // a result of 0 counts as a mismatch.
        if(ValidateFmVoucherUtil.isSameStr(this.accsystypecode, realAccountSystemTypeDTO.getAccsystypecode())==0)
            return false;
        if(this.currenttermno!=realAccountSystemTypeDTO.currenttermno)
            return false;
        if(this.endtermno!=realAccountSystemTypeDTO.endtermno)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.historyrectable, realAccountSystemTypeDTO.historyrectable)==0)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.historyvchtable, realAccountSystemTypeDTO.historyvchtable)==0)
            return false;
        if(this.isbudget!=realAccountSystemTypeDTO.isbudget)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.remark, realAccountSystemTypeDTO.remark)==0)
            return false;
        if(this.startflag!=realAccountSystemTypeDTO.startflag)
            return false;
        if(this.starttermno!=realAccountSystemTypeDTO.starttermno)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.codeformat, realAccountSystemTypeDTO.codeformat)==0)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.curracctdate,realAccountSystemTypeDTO.curracctdate)==0)
            return false;
        if(ValidateFmVoucherUtil.isSameInt(this.curracctyear,realAccountSystemTypeDTO.curracctyear)==0)
            return false;
        if(this.vchnobycls!=realAccountSystemTypeDTO.vchnobycls)
            return false;
        if(this.isyearover!=realAccountSystemTypeDTO.isyearover)
            return false;
        // A null or empty set on one side and a non-empty set on the other make the DTOs differ,
        // while two null or empty sets pass these checks.
        if(ValidateFmVoucherUtil.isNullOrEmpty(this.elementset)&&ValidateFmVoucherUtil.isNullOrEmpty(realAccountSystemTypeDTO.elementset)==false)
            return false;
        if(ValidateFmVoucherUtil.isNullOrEmpty(this.elementset)==false&&ValidateFmVoucherUtil.isNullOrEmpty(realAccountSystemTypeDTO.elementset))
            return false;
        // Sizes must match when this side has elements. Together with the one-way search below,
        // this stops this {A} from matching an other set {A, B}.
        if(ValidateFmVoucherUtil.isNullOrEmpty(this.elementset)==false&&this.elementset.size()!=realAccountSystemTypeDTO.elementset.size())
            return false;
        // every element of this set must have a matching element (by code, ignoring case) in the other set
        Iterator this_it=ValidateFmVoucherUtil.isNullOrEmpty(this.elementset)?new HashSet().iterator():this.elementset.iterator();
        while(this_it.hasNext()){
            FmManageElementDTO this_ManaEle=(FmManageElementDTO)this_it.next();
            boolean isInElementSet=false;
            String this_ele_code=this_ManaEle.getElementcode();
            Iterator real_it=realAccountSystemTypeDTO.elementset.iterator();
            while(real_it.hasNext()){
                FmManageElementDTO real_ManaEle=(FmManageElementDTO)real_it.next();
                // Every element in the other set that matches by code must also pass
                // FmManageElementDTO.equals, which adds an iscoa check. Codes A with iscoa 1 and a
                // with iscoa 0 therefore make the DTOs unequal.
                if(this_ele_code.equalsIgnoreCase(real_ManaEle.getElementcode())){
                    isInElementSet=true;
                    if(this_ManaEle.equals(real_ManaEle)==false)
                        return false;
                }
            }
            // If the other set has no element with this code, the sets differ.
            if(isInElementSet==false)
                return false;
        }
        // The remaining account type, main body and table name fields are compared only after the
        // element sets agree.
        if(ValidateFmVoucherUtil.isSameStr(accttype,realAccountSystemTypeDTO.accttype)==0)
            return false;
        if(this.mainbody!=realAccountSystemTypeDTO.mainbody)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.daybaltable,realAccountSystemTypeDTO.daybaltable)==0)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.tendaytable,realAccountSystemTypeDTO.tendaytable)==0)
            return false;
        if(ValidateFmVoucherUtil.isSameStr(this.monthtable,realAccountSystemTypeDTO.monthtable)==0)
            return false;
        return true;
    }
    
    /**
     * Returns a copy from super.clone(), or null if that throws CloneNotSupportedException. A
     * non-empty element set is rebuilt from each element's getClone, so the copy and this DTO
     * share no element objects. A null or empty set is left as super.clone() produced it.
     */
    public FmAccountSystemTypeDTO getClone(){
        FmAccountSystemTypeDTO fmAccountSystemTypeDTOClone=null;
        try {
            fmAccountSystemTypeDTOClone=(FmAccountSystemTypeDTO)super.clone();
            Set eleSetSrc=fmAccountSystemTypeDTOClone.getElementset();
            if(ValidateFmVoucherUtil.isNullOrEmpty(eleSetSrc)==false){
                Set eleSetTarget=new HashSet(); 
                Iterator it= eleSetSrc.iterator();
                while(it.hasNext()){
                    FmManageElementDTO  ele= (FmManageElementDTO) it.next();
                    eleSetTarget.add(ele.getClone());
                }
                fmAccountSystemTypeDTOClone.setElementset(eleSetTarget);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(); 
        }
        return fmAccountSystemTypeDTOClone;
    }


}
