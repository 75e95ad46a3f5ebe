package gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dto;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 直接汇款凭证导出DTO
 *
 */
public class YCdirectheadDTO {
	private String gkdm = "";
	private String PAYMENTBANKACCTCODE  = "";
	private String PAYMENTBANKACCOUNT   = "";
	private String PAYMENTBANKCODE      = "";
	private String GATHERINGBANKACCTCODE= "";
	private String GATHERINGBANKACCTNAME= "";
	private String GATHERINGBANKNAME    = "";
	private String FUNDTYPE             = "";
	private String BILLID               = "";
	private String BUDGETFUNC           = "";//预算功能分类
	private String JJFUNC               = "";//经济分类
	private String BDGAGENCY            = "";//单位代码
	private String BILLCODE             = "";
	private String CREATETIME           = "";
	private String FLAG = "";
	private BigDecimal  AMT;
    /**
     * @return the fLAG
     */
    public String getFLAG() {
        return FLAG;
    }
    /**
     * @param fLAG the fLAG to set
     */
    public void setFLAG(String fLAG) {
        FLAG = fLAG;
    }

    /**
     * @return the gkdm
     */
    public String getGkdm() {
        return gkdm;
    }
    /**
     * @param gkdm the gkdm to set
     */
    public void setGkdm(String gkdm) {
        this.gkdm = gkdm;
    }
    /**
     * @return the pAYMENTBANKACCTCODE
     */
    public String getPAYMENTBANKACCTCODE() {
        return PAYMENTBANKACCTCODE;
    }
    /**
     * @param pAYMENTBANKACCTCODE the pAYMENTBANKACCTCODE to set
     */
    public void setPAYMENTBANKACCTCODE(String pAYMENTBANKACCTCODE) {
        PAYMENTBANKACCTCODE = pAYMENTBANKACCTCODE;
    }
    /**
     * @return the pAYMENTBANKACCOUNT
     */
    public String getPAYMENTBANKACCOUNT() {
        return PAYMENTBANKACCOUNT;
    }
    /**
     * @param pAYMENTBANKACCOUNT the pAYMENTBANKACCOUNT to set
     */
    public void setPAYMENTBANKACCOUNT(String pAYMENTBANKACCOUNT) {
        PAYMENTBANKACCOUNT = pAYMENTBANKACCOUNT;
    }
    /**
     * @return the pAYMENTBANKCODE
     */
    public String getPAYMENTBANKCODE() {
        return PAYMENTBANKCODE;
    }
    /**
     * @param pAYMENTBANKCODE the pAYMENTBANKCODE to set
     */
    public void setPAYMENTBANKCODE(String pAYMENTBANKCODE) {
        PAYMENTBANKCODE = pAYMENTBANKCODE;
    }
    /**
     * @return the gATHERINGBANKACCTCODE
     */
    public String getGATHERINGBANKACCTCODE() {
        return GATHERINGBANKACCTCODE;
    }
    /**
     * @param gATHERINGBANKACCTCODE the gATHERINGBANKACCTCODE to set
     */
    public void setGATHERINGBANKACCTCODE(String gATHERINGBANKACCTCODE) {
        GATHERINGBANKACCTCODE = gATHERINGBANKACCTCODE;
    }
    /**
     * @return the gATHERINGBANKACCTNAME
     */
    public String getGATHERINGBANKACCTNAME() {
        return GATHERINGBANKACCTNAME;
    }
    /**
     * @param gATHERINGBANKACCTNAME the gATHERINGBANKACCTNAME to set
     */
    public void setGATHERINGBANKACCTNAME(String gATHERINGBANKACCTNAME) {
        GATHERINGBANKACCTNAME = gATHERINGBANKACCTNAME;
    }
    /**
     * @return the gATHERINGBANKNAME
     */
    public String getGATHERINGBANKNAME() {
        return GATHERINGBANKNAME;
    }
    /**
     * @param gATHERINGBANKNAME the gATHERINGBANKNAME to set
     */
    public void setGATHERINGBANKNAME(String gATHERINGBANKNAME) {
        GATHERINGBANKNAME = gATHERINGBANKNAME;
    }
    /**
     * @return the fUNDTYPE
     */
    public String getFUNDTYPE() {
        return FUNDTYPE;
    }
    /**
     * @param fUNDTYPE the fUNDTYPE to set
     */
    public void setFUNDTYPE(String fUNDTYPE) {
        FUNDTYPE = fUNDTYPE;
    }
    /**
     * @return the aMT
     */
    public BigDecimal getAMT() {
        return AMT;
    }
    /**
     * @param amt the aMT to set
     */
    public void setAMT(BigDecimal amt) {
        AMT = amt;
    }
    /**
     * @return the bILLID
     */
    public String getBILLID() {
        return BILLID;
    }
    /**
     * @param bILLID the bILLID to set
     */
    public void setBILLID(String bILLID) {
        BILLID = bILLID;
    }
    /**
     * @return the bILLCODE
     */
    public String getBILLCODE() {
        return BILLCODE;
    }
    /**
     * @param bILLCODE the bILLCODE to set
     */
    public void setBILLCODE(String bILLCODE) {
        BILLCODE = bILLCODE;
    }
    /**
     * @return the cREATETIME
     */
    public String getCREATETIME() {
        return CREATETIME;
    }
    /**
     * @param cREATETIME the cREATETIME to set
     */
    public void setCREATETIME(String cREATETIME) {
        CREATETIME = cREATETIME;
    }
    /**
     * @return the bUDGETFUNC
     */
    public String getBUDGETFUNC() {
        return BUDGETFUNC;
    }
    /**
     * @param bUDGETFUNC the bUDGETFUNC to set
     */
    public void setBUDGETFUNC(String bUDGETFUNC) {
        BUDGETFUNC = bUDGETFUNC;
    }
    /**
     * @return the jJFUNC
     */
    public String getJJFUNC() {
        return JJFUNC;
    }
    /**
     * @param jJFUNC the jJFUNC to set
     */
    public void setJJFUNC(String jJFUNC) {
        JJFUNC = jJFUNC;
    }
    /**
     * @return the bDGAGENCY
     */
    public String getBDGAGENCY() {
        return BDGAGENCY;
    }
    /**
     * @param bDGAGENCY the bDGAGENCY to set
     */
    public void setBDGAGENCY(String bDGAGENCY) {
        BDGAGENCY = bDGAGENCY;
    }

    public String toBankString(){
        StringBuffer sb =new StringBuffer();
        sb.append(gkdm).append(",");
        sb.append(PAYMENTBANKACCTCODE).append(",");
        sb.append(PAYMENTBANKACCOUNT).append(",");
        sb.append(PAYMENTBANKCODE).append(",");
        sb.append(GATHERINGBANKACCTCODE).append(",");
        sb.append(GATHERINGBANKACCTNAME).append(",");
        sb.append(GATHERINGBANKNAME).append(",");
        sb.append(FUNDTYPE).append(",");
        sb.append(BUDGETFUNC).append(",");
        sb.append(JJFUNC).append(",");
        sb.append(BDGAGENCY).append(",");
        sb.append(BILLCODE).append(",");
        sb.append(CREATETIME).append(",");
        sb.append(FLAG).append(",");
        sb.append(AMT == null ? "" : new DecimalFormat("##0.00").format(AMT));
        return sb.toString();
    }


}
