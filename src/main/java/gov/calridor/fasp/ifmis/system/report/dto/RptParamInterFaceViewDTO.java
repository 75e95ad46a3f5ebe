package gov.calridor.fasp.ifmis.system.report.dto;

/**
 * View of one report parameter control. Several coded fields have a matching name field, such as
 * datasouretype with datasouretypename and controltype with controltypename. Each one is set
 * separately, and nothing here keeps a code and its name in agreement.
 */
public class RptParamInterFaceViewDTO
{
    /**
     * Leaves every field at its default, so callers fill the object through the setters.
     */
    public RptParamInterFaceViewDTO()
    {

    }

    //UI编号
    private Integer rptparamuiid;

    //报表id
    private Integer reportid;

    //对应参数名
    private String toparametername;

    //对应参数名名称
    private String toparameternamename;

    //控件名
    private String controlname;

    //数据源类型
    private Integer datasouretype;

    //数据源类型名称
    private String datasouretypename;

    // 数据源
    private String datasoure;

    // 数据源名称
    private String datasourename;

    // 下拉框值字段
    private String itemfieldname;

    // 下拉框键字段
    private String keyitemfieldname;

    // 结果属性
    private String getresultattrib;

    // 高度
    private Integer controlheight;

    // 横坐标
    private Integer controlleft;

    // 纵坐标
    private Integer controltop;

    // 宽度
    private Integer controlwidth;

    // 默认值
    private String defaultvalue;

    // 是否必填
    private Integer ismustinput;

    // 是否必填名称
    private String ismustinputname;

    // 最大值
    private String maxvalue;

    // 最小值
    private String minvalue;

    // 控件类型
    private Integer controltype;

    // 控件类型名称
    private String controltypename;

    /**
     * 排列序号
     */
    private Integer coaorderno;

    //返回字段名
    private String returnfieldname;

    /**
     * This is the only primitive field. It starts at 0 and can never be null, unlike the Integer
     * fields around it.
     */
    private int sqlSign;

    //取值类型
    private Integer getvaluetype;

    //取值类型名称
    private String getvaluetypename;

    //子参数引用
    private String subparameter;

    //子参数引用名称
    private String subparametername;

    //要素范围
    private String elementrange;

    //是否隐藏
    private Integer ishide;

    //是否隐藏名称
    private String ishidename;


    /**
     * @return Returns the coaorderno.
     */
    public Integer getCoaorderno()
    {
        // Stored only as a value; this class does no sorting, so any ordering comes from the
        // caller.
        return coaorderno;
    }


    /**
     * @return Returns the controlheight.
     */
    public Integer getControlheight()
    {
        // Position and size are nullable Integers. Unboxing an unset one, as in int h =
        // getControlheight(), throws NullPointerException.
        return controlheight;
    }


    /**
     * @return Returns the controlleft.
     */
    public Integer getControlleft()
    {
        return controlleft;
    }


    /**
     * @return Returns the controlname.
     */
    public String getControlname()
    {
        return controlname;
    }


    /**
     * @return Returns the controltop.
     */
    public Integer getControltop()
    {
        return controltop;
    }


    /**
     * @return Returns the controltype.
     */
    public Integer getControltype()
    {
        return controltype;
    }


    /**
     * @return Returns the controltypename.
     */
    public String getControltypename()
    {
        return controltypename;
    }


    /**
     * @return Returns the controlwidth.
     */
    public Integer getControlwidth()
    {
        // Same rule as the other dimensions: null until set, and there is no lower bound.
        return controlwidth;
    }


    /**
     * @return Returns the datasoure.
     */
    public String getDatasoure()
    {
        return datasoure;
    }


    /**
     * @return Returns the datasourename.
     */
    public String getDatasourename()
    {
        return datasourename;
    }


    /**
     * @return Returns the datasouretype.
     */
    public Integer getDatasouretype()
    {
        // Set independently of datasouretypename. Changing the type code leaves the old name in
        // place until that is set too.
        return datasouretype;
    }


    /**
     * @return Returns the datasouretypename.
     */
    public String getDatasouretypename()
    {
        return datasouretypename;
    }


    /**
     * @return Returns the defaultvalue.
     */
    public String getDefaultvalue()
    {
        return defaultvalue;
    }


    /**
     * @return Returns the elementrange.
     */
    public String getElementrange()
    {
        return elementrange;
    }


    /**
     * @return Returns the getresultattrib.
     */
    public String getGetresultattrib()
    {
        // The field name itself begins with get, hence the doubled prefix. Bean tools see the
        // property as getresultattrib.
        return getresultattrib;
    }


    /**
     * @return Returns the getvaluetype.
     */
    public Integer getGetvaluetype()
    {
        return getvaluetype;
    }


    /**
     * @return Returns the getvaluetypename.
     */
    public String getGetvaluetypename()
    {
        return getvaluetypename;
    }


    /**
     * @return Returns the ishide.
     */
    public Integer getIshide()
    {
        // Nullable Integer flag; no default of 0 or 1 is applied here.
        return ishide;
    }


    /**
     * @return Returns the ishidename.
     */
    public String getIshidename()
    {
        return ishidename;
    }


    /**
     * @return Returns the ismustinput.
     */
    public Integer getIsmustinput()
    {
        // Null when unset, like ishide. ismustinputname is stored separately and is not derived
        // from this value.
        return ismustinput;
    }


    /**
     * @return Returns the ismustinputname.
     */
    public String getIsmustinputname()
    {
        return ismustinputname;
    }


    /**
     * @return Returns the itemfieldname.
     */
    public String getItemfieldname()
    {
        return itemfieldname;
    }


    /**
     * @return Returns the keyitemfieldname.
     */
    public String getKeyitemfieldname()
    {
        return keyitemfieldname;
    }


    /**
     * @return Returns the maxvalue.
     */
    public String getMaxvalue()
    {
        // Kept as text and never parsed. It is not compared with minvalue, so a minimum larger
        // than the maximum is accepted.
        return maxvalue;
    }


    /**
     * @return Returns the minvalue.
     */
    public String getMinvalue()
    {
        return minvalue;
    }


    /**
     * @return Returns the reportid.
     */
    public Integer getReportid()
    {
        return reportid;
    }


    /**
     * @return Returns the returnfieldname.
     */
    public String getReturnfieldname()
    {
        return returnfieldname;
    }


    /**
     * @return Returns the rptparamuiid.
     */
    public Integer getRptparamuiid()
    {
        return rptparamuiid;
    }


    /**
     * @return Returns the sqlSign.
     */
    public int getSqlSign()
    {
        // Returns 0 when setSqlSign was never called.
        return sqlSign;
    }


    /**
     * @return Returns the subparameter.
     */
    public String getSubparameter()
    {
        return subparameter;
    }


    /**
     * @return Returns the subparametername.
     */
    public String getSubparametername()
    {
        return subparametername;
    }


    /**
     * @return Returns the toparametername.
     */
    public String getToparametername()
    {
        return toparametername;
    }


    /**
     * @return Returns the toparameternamename.
     */
    public String getToparameternamename()
    {
        // toparametername and toparameternamename are separate strings; neither is derived from
        // the other here.
        return toparameternamename;
    }


    /**
     * @param coaorderno The coaorderno to set.
     */
    public void setCoaorderno(Integer coaorderno)
    {
        // Stored as given, null included.
        this.coaorderno = coaorderno;
    }


    /**
     * @param controlheight The controlheight to set.
     */
    public void setControlheight(Integer controlheight)
    {
        this.controlheight = controlheight;
    }


    /**
     * @param controlleft The controlleft to set.
     */
    public void setControlleft(Integer controlleft)
    {
        this.controlleft = controlleft;
    }


    /**
     * @param controlname The controlname to set.
     */
    public void setControlname(String controlname)
    {
        this.controlname = controlname;
    }


    /**
     * @param controltop The controltop to set.
     */
    public void setControltop(Integer controltop)
    {
        this.controltop = controltop;
    }


    /**
     * @param controltype The controltype to set.
     */
    public void setControltype(Integer controltype)
    {
        this.controltype = controltype;
    }


    /**
     * @param controltypename The controltypename to set.
     */
    public void setControltypename(String controltypename)
    {
        this.controltypename = controltypename;
    }


    /**
     * @param controlwidth The controlwidth to set.
     */
    public void setControlwidth(Integer controlwidth)
    {
        this.controlwidth = controlwidth;
    }


    /**
     * @param datasoure The datasoure to set.
     */
    public void setDatasoure(String datasoure)
    {
        this.datasoure = datasoure;
    }


    /**
     * @param datasourename The datasourename to set.
     */
    public void setDatasourename(String datasourename)
    {
        this.datasourename = datasourename;
    }


    /**
     * @param datasouretype The datasouretype to set.
     */
    public void setDatasouretype(Integer datasouretype)
    {
        this.datasouretype = datasouretype;
    }


    /**
     * @param datasouretypename The datasouretypename to set.
     */
    public void setDatasouretypename(String datasouretypename)
    {
        this.datasouretypename = datasouretypename;
    }


    /**
     * @param defaultvalue The defaultvalue to set.
     */
    public void setDefaultvalue(String defaultvalue)
    {
        this.defaultvalue = defaultvalue;
    }


    /**
     * @param elementrange The elementrange to set.
     */
    public void setElementrange(String elementrange)
    {
        this.elementrange = elementrange;
    }


    /**
     * @param getresultattrib The getresultattrib to set.
     */
    public void setGetresultattrib(String getresultattrib)
    {
        this.getresultattrib = getresultattrib;
    }


    /**
     * @param getvaluetype The getvaluetype to set.
     */
    public void setGetvaluetype(Integer getvaluetype)
    {
        this.getvaluetype = getvaluetype;
    }


    /**
     * @param getvaluetypename The getvaluetypename to set.
     */
    public void setGetvaluetypename(String getvaluetypename)
    {
        this.getvaluetypename = getvaluetypename;
    }


    /**
     * @param ishide The ishide to set.
     */
    public void setIshide(Integer ishide)
    {
        this.ishide = ishide;
    }


    /**
     * @param ishidename The ishidename to set.
     */
    public void setIshidename(String ishidename)
    {
        this.ishidename = ishidename;
    }


    /**
     * @param ismustinput The ismustinput to set.
     */
    public void setIsmustinput(Integer ismustinput)
    {
        this.ismustinput = ismustinput;
    }


    /**
     * @param ismustinputname The ismustinputname to set.
     */
    public void setIsmustinputname(String ismustinputname)
    {
        this.ismustinputname = ismustinputname;
    }


    /**
     * @param itemfieldname The itemfieldname to set.
     */
    public void setItemfieldname(String itemfieldname)
    {
        this.itemfieldname = itemfieldname;
    }


    /**
     * @param keyitemfieldname The keyitemfieldname to set.
     */
    public void setKeyitemfieldname(String keyitemfieldname)
    {
        this.keyitemfieldname = keyitemfieldname;
    }


    /**
     * @param maxvalue The maxvalue to set.
     */
    public void setMaxvalue(String maxvalue)
    {
        this.maxvalue = maxvalue;
    }


    /**
     * @param minvalue The minvalue to set.
     */
    public void setMinvalue(String minvalue)
    {
        this.minvalue = minvalue;
    }


    /**
     * @param reportid The reportid to set.
     */
    public void setReportid(Integer reportid)
    {
        this.reportid = reportid;
    }


    /**
     * @param returnfieldname The returnfieldname to set.
     */
    public void setReturnfieldname(String returnfieldname)
    {
        this.returnfieldname = returnfieldname;
    }


    /**
     * @param rptparamuiid The rptparamuiid to set.
     */
    public void setRptparamuiid(Integer rptparamuiid)
    {
        // No check is made that the id is positive or unique.
        this.rptparamuiid = rptparamuiid;
    }


    /**
     * @param sqlSign The sqlSign to set.
     */
    public void setSqlSign(int sqlSign)
    {
        // Any int is accepted, and no range is enforced here.
        this.sqlSign = sqlSign;
    }


    /**
     * @param subparameter The subparameter to set.
     */
    public void setSubparameter(String subparameter)
    {
        this.subparameter = subparameter;
    }


    /**
     * @param subparametername The subparametername to set.
     */
    public void setSubparametername(String subparametername)
    {
        this.subparametername = subparametername;
    }


    /**
     * @param toparametername The toparametername to set.
     */
    public void setToparametername(String toparametername)
    {
        this.toparametername = toparametername;
    }


    /**
     * @param toparameternamename The toparameternamename to set.
     */
    public void setToparameternamename(String toparameternamename)
    {
        this.toparameternamename = toparameternamename;
    }
}
