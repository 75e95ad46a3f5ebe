/*
 * Hibernate-mapped report definition holding layout, display, window and authority settings along
 * with its type id. Its parameter and parameter-interface collections start as empty sets. Two
 * helpers move parameters between a list and the set, and both stamp each parameter with this
 * report's id. Lookups, deletes and the otherid and type filters in RptManagerDAO work on the
 * reportid, reporttypeid and otherid fields.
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

public class ReportDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -8336157264479639335L;

	/**
	 * 主键
	 */
	Integer reportid;

	/**
	 * 类型编码
	 */

	private Integer reporttypeid;

	/**
	 * 格式
	 */
	private String reportspec;

	/**
	 * 生成者编码
	 */

	private Integer creater;

	/**
	 * 生成日期
	 */

	private Date createdate;

	/**
	 * 灵活性编码
	 */

	private Integer flexibilityid;

	/**
	 * 显示模式
	 */
	private Integer displaymodel;

	/**
	 * 状态
	 */
	private Integer state;


	/**
	 * 金额单位
	 */

	private Integer amtunit;

	/**
	 * 附表字母
	 */
	private String annexchar;

	/**
	 * 附表数量
	 */
	private Integer annexnumber;

	/**
	 * 是否显示表格
	 */
	private Integer showtable;

	/**
	 * 另外编码
	 */

	private String otherid;

	/**
	 * 窗体高度
	 */
	private Integer windowsheight;

	/**
	 * 窗体宽度
	 */
	private Integer windowswidth;

	/**
	 * 报表权值
	 */
	private Integer authorvalue;

	/**
	 * 报表数据模型
	 */
	private String rptdatamodel;

	/**
	 * 报表打印模式
	 */
	private String rptprintmodel;

	/**
	 * Starts as an empty set rather than null, so callers can add to it straight away; setParames
	 * may still replace it with null.
	 */
	private Set parames = new HashSet();

	private Set paraminterfaces = new HashSet();

	public Integer getAmtunit() {
		return amtunit;
	}

	public void setAmtunit(Integer amtunit) {
		this.amtunit = amtunit;
	}

	public String getAnnexchar() {
		return annexchar;
	}

	public void setAnnexchar(String annexchar) {
		this.annexchar = annexchar;
	}

	public Integer getAnnexnumber() {
		return annexnumber;
	}

	public void setAnnexnumber(Integer annexnumber) {
		this.annexnumber = annexnumber;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Integer getCreater() {
		return creater;
	}

	public void setCreater(Integer creater) {
		this.creater = creater;
	}

	public Integer getDisplaymodel() {
		return displaymodel;
	}

	public void setDisplaymodel(Integer displaymodel) {
		this.displaymodel = displaymodel;
	}

	public Integer getFlexibilityid() {
		return flexibilityid;
	}

	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}

	public String getOtherid() {
		return otherid;
	}

	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}

	public Set getParames() {
		return parames;
	}

	public void setParames(Set parames) {
		this.parames = parames;
	}

	public Set getParaminterfaces() {
		return paraminterfaces;
	}

	public void setParaminterfaces(Set paraminterfaces) {
		this.paraminterfaces = paraminterfaces;
	}

	public String getReportspec() {
		return reportspec;
	}

	public void setReportspec(String reportspec) {
		this.reportspec = reportspec;
	}

	public Integer getReporttypeid() {
		return reporttypeid;
	}

	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
	}

	public Integer getShowtable() {
		return showtable;
	}

	public void setShowtable(Integer showtable) {
		this.showtable = showtable;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getWindowsheight() {
		return windowsheight;
	}

	public void setWindowsheight(Integer windowsheight) {
		this.windowsheight = windowsheight;
	}

	public Integer getWindowswidth() {
		return windowswidth;
	}

	public void setWindowswidth(Integer windowswidth) {
		this.windowswidth = windowswidth;
	}

	/**
	 * @return the authorvalue
	 */
	public Integer getAuthorvalue() {
		return authorvalue;
	}

	/**
	 * @param authorvalue
	 *            the authorvalue to set
	 */
	public void setAuthorvalue(Integer authorvalue) {
		this.authorvalue = authorvalue;
	}

	public Integer getReportid() {
		return reportid;
	}

	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}

	/**
	 * @return the rptdatamodel
	 */
	public String getRptdatamodel() {
		return rptdatamodel;
	}

	/**
	 * @param rptdatamodel
	 *            the rptdatamodel to set
	 */
	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}

	/**
	 * @return the rptprintmodel
	 */
	public String getRptprintmodel() {
		return rptprintmodel;
	}

	/**
	 * @param rptprintmodel
	 *            the rptprintmodel to set
	 */
	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}

	/**
	 * Adds each parameter of the list to the set, creating the set first if it was null; a null or
	 * empty list changes nothing, and existing members stay.
	 */
	public void paramesList2Set(List list) {
		if (list != null && !list.isEmpty()) {
			if (this.getParames() == null)
				this.setParames(new HashSet());
			Iterator it = list.iterator();
			while (it.hasNext()) {
				RptParameterDTO param = (RptParameterDTO) it.next();
				// Each parameter is tied to this report's current id, so the id should be set
				// before calling; if it is null, the parameters get a null report id.
				param.setRptid(this.getReportid());
				parames.add(param);
			}
		} else
			return;
	}

	/**
	 * Returns null, not an empty list, when there are no parameters, so callers must check for
	 * null.
	 */
	public List paramesSet2List() {
		if (this.getParames() == null || this.getParames().isEmpty())
			return null;
		else {
			List list = new ArrayList();
			Iterator it = this.getParames().iterator();
			while (it.hasNext()) {
				RptParameterDTO param = (RptParameterDTO) it.next();
				// The report id is stamped again here, so the list always carries this report's
				// current id even if the id changed after the parameters were added.
				param.setRptid(this.getReportid());
				list.add(param);
			}
			return list;
		}
	}

}
