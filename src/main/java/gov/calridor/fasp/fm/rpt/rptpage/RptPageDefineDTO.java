/*
 * Holds one report page definition: its code and name, settings for how accounts, agencies,
 * function categories and digests are broken down, flags for detail rows and summary rows, a
 * catalog mode, state, last time, total page count and an order string. The DAO lists these
 * ordered by pagecode and persists them whole. All numeric settings are primitive ints, so a newly
 * built instance has every level set to 0 and therefore breaks nothing down.
 */
package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class RptPageDefineDTO extends CommonDTO{

	private static final long serialVersionUID = -9196628011792129861L;

	/**
	 * 页面代码
	 */
	private String pagecode;

	/**
	 * 页面名称
	 */
	private String pagename;

	/**
	 * 分解科目层次
	 * 0:不分解
	 * 非0:分解层次数
	 */
	private int accountlevel;

	/**
	 * 分解科目名字
	 */
	private int accountnamemode; 

	/**
	 * 分解主管单位层次
	 * 0:不分解
	 * 非0:分解层次数
	 */
	private int agencylevel; 

	/**
	 * 分解主管单位名字
	 */
	private int agencynamemode; 

	/**
	 * 分解功能分类层次
	 * 0:不分解
	 * 非0:分解层次数
	 */
	private int expfunclevel; 

	/**
	 * 分解功能分类名字
	 */
	private int expfuncnamemode; 

	/**
	 * 分解摘要层次
	 */
	private int digestmode; 

	/**
	 * 是否显示出所有分解后的明细
	 */
	private int isgetdetail;

	/**
	 * 是否生成汇总行
	 */
	private int needsumbank;

	/**
	 * 类目模式
	 */
	private int catalogmode;   

	//状态
	private int state;
	/**
	 * The setter stores the caller's Date object and the getter returns that same object, so
	 * changing that Date afterwards also changes this DTO.
	 */
	private Date lasttime;
	/**
	 * Primitive int, so it reads as 0 until it is set.
	 */
	private int totalpage;
	private String orderstring;
	public int getAccountlevel() {
		return accountlevel;
	}
	public int getAccountnamemode() {
		return accountnamemode;
	}
	public int getAgencylevel() {
		return agencylevel;
	}
	public int getAgencynamemode() {
		return agencynamemode;
	}
	public int getCatalogmode() {
		return catalogmode;
	}
	public int getDigestmode() {
		return digestmode;
	}
	public int getExpfunclevel() {
		return expfunclevel;
	}
	public int getExpfuncnamemode() {
		return expfuncnamemode;
	}
	public int getIsgetdetail() {
		return isgetdetail;
	}
	public Date getLasttime() {
		return lasttime;
	}
	public int getNeedsumbank() {
		return needsumbank;
	}
	public String getOrderstring() {
		return orderstring;
	}
	public String getPagecode() {
		return pagecode;
	}
	public String getPagename() {
		return pagename;
	}
	public int getState() {
		return state;
	}
	public int getTotalpage() {
		return totalpage;
	}
	/**
	 * No range check is made; any int, including a negative one, is stored as given.
	 */
	public void setAccountlevel(int accountlevel) {
		this.accountlevel = accountlevel;
	}
	public void setAccountnamemode(int accountnamemode) {
		this.accountnamemode = accountnamemode;
	}
	public void setAgencylevel(int agencylevel) {
		this.agencylevel = agencylevel;
	}
	public void setAgencynamemode(int agencynamemode) {
		this.agencynamemode = agencynamemode;
	}
	public void setCatalogmode(int catalogmode) {
		this.catalogmode = catalogmode;
	}
	public void setDigestmode(int digestmode) {
		this.digestmode = digestmode;
	}
	public void setExpfunclevel(int expfunclevel) {
		this.expfunclevel = expfunclevel;
	}
	public void setExpfuncnamemode(int expfuncnamemode) {
		this.expfuncnamemode = expfuncnamemode;
	}
	public void setIsgetdetail(int isgetdetail) {
		this.isgetdetail = isgetdetail;
	}
	public void setLasttime(Date lasttime) {
		this.lasttime = lasttime;
	}
	public void setNeedsumbank(int needsumbank) {
		this.needsumbank = needsumbank;
	}
	public void setOrderstring(String orderstring) {
		this.orderstring = orderstring;
	}
	/**
	 * Page code is the sort key used when all pages are listed.
	 */
	public void setPagecode(String pagecode) {
		this.pagecode = pagecode;
	}
	public void setPagename(String pagename) {
		this.pagename = pagename;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}


}
