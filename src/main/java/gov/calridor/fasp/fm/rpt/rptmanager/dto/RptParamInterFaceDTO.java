/*
 * Describes one input control on a report's parameter form: the parameter it feeds, the control's
 * name, type, position and size, its data source and value fields, its default, limits and
 * required flag, and a group of SQL extension fields. Identity is loose: equals looks only at
 * controlname, reportid and toparametername, and skips any of them that is null on either side.
 * hashCode returns one constant for every instance. All other members are plain accessors.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RptParamInterFaceDTO extends CommonDTO {

	private static final long serialVersionUID = 3929872969408558429L;

	private Integer rptparamuiid;

	/**
	 * 报表id
	 */
	private Integer reportid;

	/**
	 * 参数名
	 */
	private String toparametername;

	/**
	 * 控件名称
	 */
	private String controlname;

	/**
	 * 数据源类型
	 */
	private Integer datasouretype;

	/**
	 * 数据源
	 */
	private String datasoure;

	/**
	 * 值
	 */
	private String itemfieldname;

	private String keyitemfieldname;

	/**
	 * 获取结果属性
	 */
	private String getresultattrib;

	/**
	 * 控件高
	 */
	private Integer controlheight;

	/**
	 * 控件左边
	 */
	private Integer controlleft;

	/**
	 * 控件顶部
	 */
	private Integer controltop;

	/**
	 * 控件宽
	 */
	private Integer controlwidth;

	/**
	 * 默认值
	 */
	private String defaultvalue;

	/**
	 * 是否必须输入
	 */
	private Integer ismustinput;

	/**
	 * 最大值
	 */
	private String maxvalue;

	/**
	 * 最小值
	 */
	private String minvalue;

	/**
	 * 额外参数的控件类型
	 */
	private Integer controltype;

	/**
	 * 排序
	 */
	private Integer coaorderno;

	/**
	 * ---------------为SQL扩展的参数--------------------------
	 */
	private String returnfieldname;

	/**
	 * Primitive int, so it reads 0 when never set, while the neighbouring Integer fields read
	 * null.
	 */
	private int sqlSign;

	private Integer getvaluetype;

	private String subparameter;

	private String elementrange;

	private Integer ishide;

	/**
	 * sql的过滤条件
	 */

	private String sqlcondition;

	/**
	 * A field counts only when both objects have it set. For example, controlname "amt" with no
	 * reportid equals controlname "amt" with reportid 5. An instance whose three fields are all
	 * null equals every RptParamInterFaceDTO.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		// instanceof also accepts subclasses of RptParamInterFaceDTO.
		if (! (obj instanceof RptParamInterFaceDTO))
			return false;
		// The other object's fields are read directly, so any subclass overrides of the getters
		// are not consulted.
		RptParamInterFaceDTO parame = (RptParamInterFaceDTO) obj;
		if ((controlname != null) && (parame.controlname != null)) {
			if (! (controlname.equals(parame.controlname)))
				return false;
		}
		// Integer.equals compares values, so two separately boxed 5s match.
		if ((reportid != null) && (parame.reportid != null)) {
			if (! reportid.equals(parame.reportid))
				return false;
		}
		if ((toparametername != null) && (parame.toparametername != null)) {
			if (! (toparametername.equals(parame.toparametername)))
				return false;
		}
		// Reaching this point means no field set on both sides differed; fields such as datasoure
		// or controltype never affect the result.
		return true;
	}

	/**
	 * 排序
	 */
	public Integer getCoaorderno() {
		return coaorderno;
	}

	/**
	 * 控件高
	 */
	public Integer getControlheight() {
		return controlheight;
	}

	/**
	 * 控件左边
	 */
	public Integer getControlleft() {
		return controlleft;
	}

	/**
	 * 控件名
	 */
	public String getControlname() {
		return controlname;
	}

	/**
	 * 控件顶部
	 */
	public Integer getControltop() {
		return controltop;
	}

	/**
	 * 额外参数的控件类型
	 */
	public Integer getControltype() {
		return controltype;
	}

	/**
	 * 控件宽
	 */
	public Integer getControlwidth() {
		return controlwidth;
	}

	/**
	 * 数据源
	 */
	public String getDatasoure() {
		return datasoure;
	}

	/**
	 * 数据源类型
	 */
	public Integer getDatasouretype() {
		return datasouretype;
	}

	/**
	 * 默认值
	 */
	public String getDefaultvalue() {
		return defaultvalue;
	}

	public String getElementrange() {
		return elementrange;
	}

	/**
	 * 获取结果属性
	 */
	public String getGetresultattrib() {
		return getresultattrib;
	}

	public Integer getGetvaluetype() {
		return getvaluetype;
	}

	public Integer getIshide() {
		return ishide;
	}

	/**
	 * 是否必须输入
	 */
	public Integer getIsmustinput() {
		return ismustinput;
	}

	public String getItemfieldname() {
		return itemfieldname;
	}

	public String getKeyitemfieldname() {
		return keyitemfieldname;
	}

	/**
	 * 最大值
	 */
	public String getMaxvalue() {
		return maxvalue;
	}

	/**
	 * 最小值
	 */
	public String getMinvalue() {
		return minvalue;
	}

	/**
	 * 报表ID
	 */
	public Integer getReportid() {
		return reportid;
	}

	public String getReturnfieldname() {
		return returnfieldname;
	}

	/**
	 * Two rows with ids 3 and 4 but the same control name, report id and parameter name are equal,
	 * so a HashSet keeps only the first one added.
	 */
	public Integer getRptparamuiid() {
		return rptparamuiid;
	}

	public String getSqlcondition() {
		return sqlcondition;
	}

	public int getSqlSign() {
		return sqlSign;
	}

	public String getSubparameter() {
		return subparameter;
	}

	/**
	 * 参数名
	 */
	public String getToparametername() {
		return toparametername;
	}

	/**
	 * No setter resets this cache; the cached value does not depend on any field.
	 */
	int hashValue = 0;

	/**
	 * Always 17 * 37 = 629. equals skips any field that is null on either side, so no field can be
	 * hashed without two equal objects getting different hashes.
	 */
	@Override
	public int hashCode() {
		// A value of 0 marks the hash as not yet computed; 629 is stored on the first call and
		// returned from then on.
		if (hashValue == 0) {
			int rs = 17;
			int nparameid = 0;
			rs = rs * 37 + nparameid;
			hashValue = rs;
		}
		return hashValue;
	}

	/**
	 * 排序
	 * 
	 * @param coaorderno
	 *            ;
	 */
	public void setCoaorderno(Integer coaorderno) {
		this.coaorderno = coaorderno;
	}

	/**
	 * 控件高
	 * 
	 * @param controlheight
	 *            ;
	 */
	public void setControlheight(Integer controlheight) {
		this.controlheight = controlheight;
	}

	/**
	 * 控件左边
	 * 
	 * @param controlleft
	 *            ;
	 */
	public void setControlleft(Integer controlleft) {
		this.controlleft = controlleft;
	}

	/**
	 * 控件名称
	 * 
	 * @param controlname
	 *            ;
	 */
	public void setControlname(String controlname) {
		// Part of equals. The hash stays 629 whatever this is set to, so changing it on an object
		// already in a HashSet still leaves the object findable, though it may then equal another
		// member.
		this.controlname = controlname;
	}

	/**
	 * 控件顶部
	 * 
	 * @param controltop
	 *            ;
	 */
	public void setControltop(Integer controltop) {
		this.controltop = controltop;
	}

	/**
	 * 额外参数的控件类型
	 * 
	 * @param controltype
	 *            ;
	 */
	public void setControltype(Integer controltype) {
		this.controltype = controltype;
	}

	/**
	 * 控件宽
	 * 
	 * @param controlwidth
	 *            ;
	 */
	public void setControlwidth(Integer controlwidth) {
		this.controlwidth = controlwidth;
	}

	/**
	 * 数据源
	 * 
	 * @param datasoure
	 *            ;
	 */
	public void setDatasoure(String datasoure) {
		this.datasoure = datasoure;
	}

	/**
	 * 数据源类型
	 * 
	 * @param datasouretype
	 *            ;
	 */
	public void setDatasouretype(Integer datasouretype) {
		this.datasouretype = datasouretype;
	}

	/**
	 * 默认值
	 * 
	 * @param defaultvalue
	 *            ;
	 */
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public void setElementrange(String elementrange) {
		this.elementrange = elementrange;
	}

	/**
	 * 获取结果属性
	 * 
	 * @param getresultattrib
	 *            ;
	 */
	public void setGetresultattrib(String getresultattrib) {
		this.getresultattrib = getresultattrib;
	}

	public void setGetvaluetype(Integer getvaluetype) {
		this.getvaluetype = getvaluetype;
	}

	public void setIshide(Integer ishide) {
		this.ishide = ishide;
	}

	/**
	 * 是否必须输入
	 * 
	 * @param ismustinput
	 *            ;
	 */
	public void setIsmustinput(Integer ismustinput) {
		this.ismustinput = ismustinput;
	}

	public void setItemfieldname(String itemfieldname) {
		this.itemfieldname = itemfieldname;
	}

	public void setKeyitemfieldname(String keyitemfieldname) {
		this.keyitemfieldname = keyitemfieldname;
	}

	/**
	 * 设置最大值
	 * 
	 * @param maxvalue
	 *            ;
	 */
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}

	/**
	 * 设置最小值
	 * 
	 * @param minvalue
	 *            ;
	 */
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}

	/**
	 * 报表ID
	 * 
	 * @param reportid
	 *            ;
	 */
	public void setReportid(Integer reportid) {
		// Part of equals, like controlname; setting it to null drops the report id out of every
		// comparison this object takes part in.
		this.reportid = reportid;
	}

	public void setReturnfieldname(String returnfieldname) {
		this.returnfieldname = returnfieldname;
	}

	/**
	 * The id is not part of equals or hashCode.
	 */
	public void setRptparamuiid(Integer rptparamuiid) {
		this.rptparamuiid = rptparamuiid;
	}

	public void setSqlcondition(String sqlcondition) {
		this.sqlcondition = sqlcondition;
	}

	public void setSqlSign(int sqlSign) {
		this.sqlSign = sqlSign;
	}

	public void setSubparameter(String subparameter) {
		this.subparameter = subparameter;
	}

	/**
	 * 参数名
	 * 
	 * @param toparametername
	 *            ;
	 */
	public void setToparametername(String toparametername) {
		// The last of the three fields that equals checks; null here means parameter names are not
		// compared.
		this.toparametername = toparametername;
	}
}
