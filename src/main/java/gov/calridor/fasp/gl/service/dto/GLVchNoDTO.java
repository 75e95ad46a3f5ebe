package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <em>凭证编号信息处理类</em>
 * <p>
 * 该类用于记录一个会计期间上一个录入凭证编号，在录入凭证记录时获取，并迅速获取新的凭证编号
 * </p>
 */
public class GLVchNoDTO extends CommonDTO {

	/**
	 * <li> 版本标识</li>
	 */
	private static final long serialVersionUID = -6169462629578001111L;

	/**
	 * <li> 流水号</li>
	 */
	private int id;
	/**
	 * <li> 财务体系ID</li>
	 */
	private int acctsystypeid;
	/**
	 * <li> 凭证类别ID</li>
	 */
	private int vchclsid;
	/**
	 * <li> 入账年</li>
	 */
	private int acctyear;
	/**
	 * <li> 期间</li>
	 */
	private int term;
	/**
	 * <li> 当前流水号</li>
	 */
	private int curvchno;

    /**
     * @return the acctsystypeid
     */
    public int getAcctsystypeid() {
        // Financial system, voucher class, year and term are plain ints. Each reads 0 until set.
        return acctsystypeid;
    }
    /**
     * @param acctsystypeid the acctsystypeid to set
     */
    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }
    /**
     * @return the acctyear
     */
    public int getAcctyear() {
        return acctyear;
    }
    /**
     * @param acctyear the acctyear to set
     */
    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }
    /**
     * @return the curvchno
     */
    public int getCurvchno() {
        // Per the class comment, this holds the last voucher number entered for the period. This
        // class never increments it.
        return curvchno;
    }
    /**
     * @param curvchno the curvchno to set
     */
    public void setCurvchno(int curvchno) {
        // Any int is accepted, including a value lower than the current one. Nothing here enforces
        // increasing numbers.
        this.curvchno = curvchno;
    }
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    /**
     * @return the term
     */
    public int getTerm() {
        return term;
    }
    /**
     * @param term the term to set
     */
    public void setTerm(int term) {
        this.term = term;
    }
    /**
     * @return the vchclsid
     */
    public int getVchclsid() {
        return vchclsid;
    }
    /**
     * @param vchclsid the vchclsid to set
     */
    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }


}
