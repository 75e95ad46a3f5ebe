package gov.calridor.fasp.ifmis.system.report.dto;

/**
 * View of one report parameter. No constructor is declared, so the default one leaves every object
 * field null and isctrlright at 0. The accessors store and return values with no checks.
 */
public class RptParameterViewDTO
{
    /**
     * Null until set, like rptid.
     */
    private Integer parameterid;

    //报表id
    private Integer rptid;

    //参数名
    private String parametername;

    // 参数类型
    private String parametertype;

    //参数类型名
    private String parametertypename;

    // 标签
    private String paralabel;

    // 取值方式
    private String getvaluesource;

    //取值方式名
    private String getvaluesourcename;

    private Integer isaddmodel;

    //  取值类型
    private Integer getvaluetype;

    //取值类型名
    private String getvaluetypename;

    // 必填
    private Integer ismustinput;

    // 是否控权
    private int isctrlright;

    // 是否控权名称
    private String isctrlrightname;

    // 表名
    private String tablename;

    // 表别名
    private String tablealias;


    /**
     * @return Returns the getvaluesource.
     */
    public String getGetvaluesource()
    {
        // The field name begins with get, hence the doubled prefix in getGetvaluesource. Bean
        // tools see the property as getvaluesource.
        return getvaluesource;
    }


    /**
     * @return Returns the getvaluesourcename.
     */
    public String getGetvaluesourcename()
    {
        return getvaluesourcename;
    }


    /**
     * @return Returns the getvaluetype.
     */
    public Integer getGetvaluetype()
    {
        // getvaluetype is an Integer while getvaluesource is a String, and nothing here ties one
        // to the other.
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
     * @return Returns the isaddmodel.
     */
    public Integer getIsaddmodel()
    {
        return isaddmodel;
    }


    /**
     * @return Returns the isctrlright.
     */
    public int getIsctrlright()
    {
        // isctrlright is a primitive int, so an unset value reads 0 rather than null, unlike
        // ismustinput.
        return isctrlright;
    }


    /**
     * @return Returns the isctrlrightname.
     */
    public String getIsctrlrightname()
    {
        // Stored apart from isctrlright; this name text is not derived from the flag here.
        return isctrlrightname;
    }


    /**
     * @return Returns the ismustinput.
     */
    public Integer getIsmustinput()
    {
        // Null when unset; unboxing it to int then throws NullPointerException.
        return ismustinput;
    }


    /**
     * @return Returns the paralabel.
     */
    public String getParalabel()
    {
        return paralabel;
    }


    /**
     * @return Returns the parameterid.
     */
    public Integer getParameterid()
    {
        return parameterid;
    }


    /**
     * @return Returns the parametername.
     */
    public String getParametername()
    {
        return parametername;
    }


    /**
     * @return Returns the parametertype.
     */
    public String getParametertype()
    {
        return parametertype;
    }


    /**
     * @return Returns the parametertypename.
     */
    public String getParametertypename()
    {
        return parametertypename;
    }


    /**
     * @return Returns the rptid.
     */
    public Integer getRptid()
    {
        return rptid;
    }


    /**
     * @return Returns the tablealias.
     */
    public String getTablealias()
    {
        // tablealias is not checked against tablename, and either may be null.
        return tablealias;
    }


    /**
     * @return Returns the tablename.
     */
    public String getTablename()
    {
        return tablename;
    }


    /**
     * @param getvaluesource The getvaluesource to set.
     */
    public void setGetvaluesource(String getvaluesource)
    {
        this.getvaluesource = getvaluesource;
    }


    /**
     * @param getvaluesourcename The getvaluesourcename to set.
     */
    public void setGetvaluesourcename(String getvaluesourcename)
    {
        this.getvaluesourcename = getvaluesourcename;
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
     * @param isaddmodel The isaddmodel to set.
     */
    public void setIsaddmodel(Integer isaddmodel)
    {
        this.isaddmodel = isaddmodel;
    }


    /**
     * @param isctrlright The isctrlright to set.
     */
    public void setIsctrlright(int isctrlright)
    {
        this.isctrlright = isctrlright;
    }


    /**
     * @param isctrlrightname The isctrlrightname to set.
     */
    public void setIsctrlrightname(String isctrlrightname)
    {
        this.isctrlrightname = isctrlrightname;
    }


    /**
     * @param ismustinput The ismustinput to set.
     */
    public void setIsmustinput(Integer ismustinput)
    {
        this.ismustinput = ismustinput;
    }


    /**
     * @param paralabel The paralabel to set.
     */
    public void setParalabel(String paralabel)
    {
        this.paralabel = paralabel;
    }


    /**
     * @param parameterid The parameterid to set.
     */
    public void setParameterid(Integer parameterid)
    {
        this.parameterid = parameterid;
    }


    /**
     * @param parametername The parametername to set.
     */
    public void setParametername(String parametername)
    {
        this.parametername = parametername;
    }


    /**
     * @param parametertype The parametertype to set.
     */
    public void setParametertype(String parametertype)
    {
        this.parametertype = parametertype;
    }


    /**
     * @param parametertypename The parametertypename to set.
     */
    public void setParametertypename(String parametertypename)
    {
        this.parametertypename = parametertypename;
    }


    /**
     * @param rptid The rptid to set.
     */
    public void setRptid(Integer rptid)
    {
        this.rptid = rptid;
    }


    /**
     * @param tablealias The tablealias to set.
     */
    public void setTablealias(String tablealias)
    {
        this.tablealias = tablealias;
    }


    /**
     * @param tablename The tablename to set.
     */
    public void setTablename(String tablename)
    {
        this.tablename = tablename;
    }
}
