/*
 * Carries one account system type record between layers: its id, code, description, budget flag,
 * term range and current term, history table names, start flag, timestamp, code-format rule,
 * current accounting date and year, GUID, year-end flag and a set of related elements. Most
 * members are plain accessors. copyTo and update write this object's values into another instance,
 * and toString builds a short label.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**  
 * FmAccountSystemTypeDTO 
 */
public class FmAccountSystemTypeDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -4592364742702409527L;

	public static final int START_FLAG = 1;
	
	public static final int STOP_FLAG = 0;

	



	/**
	 * Key value of the record; toString prints it, and both copyTo and update carry it over.
	 */
	private int acctsystypeid   ;//  分类号: acctsystypeid  
	private String accsystypecode   ;//  分类代码: accsystypecode  
	private String accsystypespec   ;//  分类说明: accsystypespec  
	/**
	 * Held as an int flag, not a boolean, so callers compare it against numeric values.
	 */
	private int isbudget   ;//  是否为预算: isbudget  
	/**
	 * starttermno, endtermno and currenttermno are plain term numbers with no range check here;
	 * FmTermBO reads endtermno from every type to find the highest term already in use.
	 */
	private int starttermno   ;//  开始期号: starttermno  
	private int endtermno   ;//  结束期号: endtermno  
	private int currenttermno   ;//  当前期号: currenttermno  
	private String acctdirector   ;//  会计总监: acctdirector  	
	private String remark   ;//  备注: remark  
	private String historyvchtable   ;//  凭证历史表: historyvchtable   
	private String historyrectable   ;//  记录历史表: historyrectable   
	/**
	 * Int flag with no check in the setter, so any value can be stored.
	 */
	private int startflag   ;//  是否已启动: startflag 
	private long timestamp; //时间戳
	/**
	 * 会计制度分类要素集合对象关联加载属性
	 */
	private Set elementset = new HashSet();
	
	
	
	/**
	 * 校验规则
	 */
	private String codeformat;
	/**
	 * 当前会计日期
	 */
	private String curracctdate;
	/**
	 * 当前会计年度
	 */
	private Integer curracctyear;
	/**
	 * GUID
	 */
	private String guid;
	
	public String getGuid() {
		return guid;
	}
	
	/**
	 * @param guid
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	/**
	 * Leaves elementset as an empty HashSet and every other field at its Java default (0 or null)
	 * until a setter or a copy fills it.
	 */
	public FmAccountSystemTypeDTO(){
		
	}
	
	  
//  判断本会计制度分类是否年结
	private int isyearover;

	/**
	 * The label holds only the id, code and description, so two records that differ in other
	 * fields print the same.
	 */
	public String toString(){
		
	    	return new StringBuffer().append("会计制度分类流水号 : < ").append(acctsystypeid).append(" > 会计制度分类代码 : < ").append(accsystypecode).append(" > 会计制度分类说明 : < ").append(accsystypespec).toString(); 
	}
	public int getAcctsystypeid() {
		return acctsystypeid;
	}
	
	/**
	 * Set：多—对象
	 * @return
	 */
	public Set getElementset() {
		// Returns the stored set itself, so changes the caller makes to it show up in this DTO;
		// after setElementset(null) it returns null.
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
	public void setHistoryrectable(String str) {
		historyrectable=str;
	}
	
	public void setHistoryvchtable(String str) {
		historyvchtable=str ;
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
	 * Stores the given reference as is, replacing the default empty set.
	 */
	public void setElementset(Set elementset) {
		this.elementset = elementset;
	}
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
	/**
	 * isyearover is carried by neither copyTo nor update.
	 */
	public int getIsyearover() {
		return isyearover;
	}
	public void setIsyearover(int isyearover) {
		this.isyearover = isyearover;
	}
	/**
	 * Overwrites the target's id, code, description, director, term numbers, history table names,
	 * budget flag, remark, start flag, timestamp and code format with this object's values. It
	 * leaves the target's guid, elementset, curracctdate, curracctyear and isyearover as they
	 * were. The target must not be null.
	 */
	public void  copyTo( FmAccountSystemTypeDTO dto) {
		dto.acctsystypeid  = acctsystypeid; 
		dto.accsystypecode  = accsystypecode; 
		dto.accsystypespec  = accsystypespec; 
		dto.acctdirector  = acctdirector; 
		dto.acctsystypeid  = acctsystypeid; 
		dto.currenttermno  = currenttermno; 
		dto.endtermno  = endtermno; 
		dto.historyrectable  = historyrectable; 
		dto.historyvchtable  = historyvchtable; 
		dto.isbudget  = isbudget; 
		dto.remark  = remark; 
		dto.startflag  = startflag; 
		dto.starttermno  = starttermno; 
		dto.timestamp  = timestamp;
		dto.codeformat = codeformat ;
		
	}
//	 属性值，如果有变更则更新 
	public void  update( FmAccountSystemTypeDTO dto) {
		// Despite its name, this copies from this object into dto: every listed field is
		// overwritten whether it changed or not. It copies the same fields as copyTo plus
		// curracctdate and curracctyear, and leaves guid, elementset and isyearover untouched.
		dto.accsystypecode  = accsystypecode; 
		dto.accsystypespec  = accsystypespec; 
		dto.acctdirector  = acctdirector; 
		dto.acctsystypeid  = acctsystypeid; 
		dto.currenttermno  = currenttermno; 
		dto.endtermno  = endtermno; 
		dto.historyrectable  = historyrectable; 
		dto.historyvchtable  = historyvchtable; 
		dto.isbudget  = isbudget; 
		dto.remark  = remark; 
		dto.startflag  = startflag; 
		dto.starttermno  = starttermno; 
		dto.timestamp  = timestamp;
		dto.codeformat = codeformat;
		dto.curracctdate = curracctdate ;
		dto.curracctyear = curracctyear;
	}
	
}
