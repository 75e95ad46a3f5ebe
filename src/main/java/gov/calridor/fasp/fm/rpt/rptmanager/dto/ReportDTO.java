/*
 * Holds one report definition: its ids and type, display and window settings, amount unit, annex
 * marks, data and print models, and its parameter and parameter-interface sets. Both sets start as
 * empty HashSets, while paraminterfacelist starts as null. paramesList2Set and paramesSet2List
 * move RptParameterDTO items between a List and the parames set, stamping each with this report's
 * id, so reportid should be set before either is called. getClone copies the object through
 * super.clone().
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 报表定义
 */
public class ReportDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -8336157264479639335L;

	// 表示为替换式的报表别名
	public static final int IS_REPLACE = 1;

	// 表示为非替换式的报表别名
	public static final int IS_NOT_REPLACE = 0;

	public static String MENU_TABLECODE_BDG = "T_GLBDGCTRL";

	public final static int IS_CHILD = 1;

	public final static int IS_NOT_CHILD = 0;

	// 报表ID
	Integer reportid;

	// 报表类型ID
	private Integer reporttypeid;

	// 报表文件定义
	private String reportspec;

	// 建立人
	private Integer creater;

	// 建立日期
	private Date createdate;

	// 报表定义表类型
	private Integer flexibilityid;

	// 显示方式(0: 表格 1:excel 2:word)
	private Integer displaymodel;

	// 报表状态(1: 已发布 2:未发布)
	private Integer state;

	// 金额单位 -1代表无单位的报表 0 千元 1 万元 2 元
	private Integer amtunit;

	// 附表字符标志(A,B,C,D)
	private String annexchar;

	// 附表数字标志(1-40)
	private Integer annexnumber;

	// 是否显示表格(1:不显示 0:显示)
	private Integer showtable;

	// 原报表ID
	private String otherid;

	// 窗口高度
	private Integer windowsheight;

	// 窗口宽度
	private Integer windowswidth;

	// 授权级别
	private Integer authorvalue;

	// 数据存储模型
	private String rptdatamodel;

	// 打印控制模型
	private String rptprintmodel;

	// 报表参数
	private Set parames = new HashSet();

	// 报表参数界面
	private Set paraminterfaces = new HashSet();

	// 报表编号
	private String reportcode;

	// 是否为替换式的报表
	private int isreplace;

	// 是否为对应该会计年度的报表
	private Integer ischild;

	// 需要替换报表的名字的表达式
	private String matchexpress;

	private Integer isdisplay;

	// 报表版本信息
	private String rptversion;

	// 菜单ID
	private Integer menuid;

	// 是否自动创建表
	private Integer isautocreatetable;

	// 分表标识
	private String tablecode;

	// 备注
	private String remark;

	// 表达式生成的业务表
	private String businesstable;

	// 表达式影响的数据sql
	private String filtersql;

	// 业务表的传递参数
	private List paraminterfacelist;

	public Integer getAmtunit() {
		return amtunit;
	}

	public String getAnnexchar() {
		return annexchar;
	}

	public Integer getAnnexnumber() {
		return annexnumber;
	}

	public Integer getAuthorvalue() {
		return authorvalue;
	}

	public String getBusinesstable() {
		return businesstable;
	}

	/**
	 * Returns null, after printing the stack trace, when super.clone throws
	 * CloneNotSupportedException, so callers must check for null before using the copy.
	 */
	public ReportDTO getClone() {
		ReportDTO nRpt = null;
		try {
			nRpt = (ReportDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return nRpt;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public Integer getCreater() {
		return creater;
	}

	public Integer getDisplaymodel() {
		return displaymodel;
	}

	public String getFiltersql() {
		return filtersql;
	}

	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	public Integer getIsautocreatetable() {
		return isautocreatetable;
	}

	public Integer getIschild() {
		return ischild;
	}

	public Integer getIsdisplay() {
		return isdisplay;
	}

	public int getIsreplace() {
		return isreplace;
	}

	public String getMatchexpress() {
		return matchexpress;
	}

	public Integer getMenuid() {
		return menuid;
	}

	public String getOtherid() {
		return otherid;
	}

	/**
	 * Returns the live set, so adding to it changes this report's parameters; it can be null after
	 * setParames(null).
	 */
	public Set getParames() {
		return parames;
	}

	/**
	 * Starts null, and nothing in this class fills it from paraminterfaces.
	 */
	public List getParaminterfacelist() {
		return paraminterfacelist;
	}

	public Set getParaminterfaces() {
		return paraminterfaces;
	}

	public String getRemark() {
		return remark;
	}

	public String getReportcode() {
		return reportcode;
	}

	public Integer getReportid() {
		return reportid;
	}

	public String getReportspec() {
		return reportspec;
	}

	public Integer getReporttypeid() {
		return reporttypeid;
	}

	public String getRptdatamodel() {
		return rptdatamodel;
	}

	public String getRptprintmodel() {
		return rptprintmodel;
	}

	public String getRptversion() {
		return rptversion;
	}

	public Integer getShowtable() {
		return showtable;
	}

	public Integer getState() {
		return state;
	}

	public String getTablecode() {
		return tablecode;
	}

	public Integer getWindowsheight() {
		return windowsheight;
	}

	public Integer getWindowswidth() {
		return windowswidth;
	}

	/**
	 * Adds each RptParameterDTO in the list to parames after setting its rptid to this report's
	 * id. A null or empty list leaves parames untouched, and members already in the set are kept,
	 * not replaced. Elements that are not RptParameterDTO throw ClassCastException. For example,
	 * with report id 7 and a list of two parameters, both get rptid 7 and the set grows by two,
	 * unless RptParameterDTO's equals matches them to members already present.
	 */
	public void paramesList2Set(List list) {
		if (list != null && ! list.isEmpty()) {
			// parames can be null after setParames(null), so a fresh set is made here, only when
			// there is something to add.
			if (this.getParames() == null) {
				this.setParames(new HashSet());
			}
			RptParameterDTO param = null;
			for (Iterator it = list.iterator(); it.hasNext();) {
				param = (RptParameterDTO) it.next();
				// The id is stamped before add, so each parameter is already carrying its final
				// report id when it enters the set; a null reportid is copied as null.
				param.setRptid(getReportid());
				parames.add(param);
			}
		}
	}

	/**
	 * Returns a new ArrayList of the parameters in the set's iteration order, which is unspecified
	 * for a HashSet. It returns null, not an empty list, when parames is null or empty. It also
	 * rewrites each parameter's rptid to this report's id, so reading the list changes the
	 * parameters. For example, with id 7 and three parameters the result has three items, each
	 * with rptid 7.
	 */
	public List paramesSet2List() {
		RptParameterDTO param = null;
		if (getParames() != null && ! getParames().isEmpty()) {
			List list = new ArrayList();
			for (Iterator it = getParames().iterator(); it.hasNext();) {
				param = (RptParameterDTO) it.next();
				param.setRptid(getReportid());
				list.add(param);
			}
			return list;
		} else
			return null;
	}

	public void setAmtunit(Integer amtunit) {
		this.amtunit = amtunit;
	}

	public void setAnnexchar(String annexchar) {
		this.annexchar = annexchar;
	}

	public void setAnnexnumber(Integer annexnumber) {
		this.annexnumber = annexnumber;
	}

	public void setAuthorvalue(Integer authorvalue) {
		this.authorvalue = authorvalue;
	}

	public void setBusinesstable(String businesstable) {
		this.businesstable = businesstable;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public void setCreater(Integer creater) {
		this.creater = creater;
	}

	public void setDisplaymodel(Integer displaymodel) {
		this.displaymodel = displaymodel;
	}

	public void setFiltersql(String filtersql) {
		this.filtersql = filtersql;
	}

	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	public void setIsautocreatetable(Integer isautocreatetable) {
		this.isautocreatetable = isautocreatetable;
	}

	public void setIschild(Integer ischild) {
		this.ischild = ischild;
	}

	public void setIsdisplay(Integer isdisplay) {
		this.isdisplay = isdisplay;
	}

	public void setIsreplace(int isreplace) {
		this.isreplace = isreplace;
	}

	public void setMatchexpress(String matchexpress) {
		this.matchexpress = matchexpress;
	}

	public void setMenuid(Integer menuid) {
		this.menuid = menuid;
	}

	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}

	/**
	 * Accepts null; after that, paramesSet2List returns null and paramesList2Set builds a new
	 * HashSet when it has items to add.
	 */
	public void setParames(Set parames) {
		this.parames = parames;
	}

	public void setParaminterfacelist(List paraminterfacelist) {
		this.paraminterfacelist = paraminterfacelist;
	}

	public void setParaminterfaces(Set paraminterfaces) {
		this.paraminterfaces = paraminterfaces;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setReportcode(String reportcode) {
		this.reportcode = reportcode;
	}

	/**
	 * Set this before calling paramesList2Set or paramesSet2List, which copy the current value
	 * into each parameter.
	 */
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}

	public void setReportspec(String reportspec) {
		this.reportspec = reportspec;
	}

	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
	}

	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}

	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}

	public void setRptversion(String rptversion) {
		this.rptversion = rptversion;
	}

	public void setShowtable(Integer showtable) {
		this.showtable = showtable;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public void setWindowsheight(Integer windowsheight) {
		this.windowsheight = windowsheight;
	}

	public void setWindowswidth(Integer windowswidth) {
		this.windowswidth = windowswidth;
	}
}
