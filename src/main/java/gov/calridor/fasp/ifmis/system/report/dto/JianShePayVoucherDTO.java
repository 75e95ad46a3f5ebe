/*
 * Mutable bean holding one payment voucher: two parallel sets of bank details (gathering and
 * payment), an amount, a digest, a bill id and code, and four classification strings. Every String
 * field starts null and amt starts at 0.0. Each of the eighteen fields has exactly one getter and
 * one setter that store and return the value unchanged, with no validation, trimming or copying,
 * so the bean enforces no relation between its fields.
 */
package gov.calridor.fasp.ifmis.system.report.dto;

public class JianShePayVoucherDTO
{

    /**
     * The gathering and payment groups mirror each other field for field: account name, account
     * code and bank name here, then province and city further down; nothing checks that the two
     * sides differ.
     */
    private String gatheringbankacctname = null;
    private String gatheringbankacctcode = null;
    private String gatheringbankname = null;
    private String paymentbankacctname = null;
    private String paymentbankacctcode = null;
    private String paymentbankname = null;
    /**
     * amt is a primitive double, so it can never be null; an amount that was never set and an
     * amount set to zero both read as 0.0.
     */
    private double amt = 0.0d;
    private String digest = null;
    private String paymentbankprovince = null;
    private String paymentbankcity = null;
    private String gatheringbankprovince = null;
    private String gatheringbankcity = null;
    /**
     * billid and billcode are independent strings, and setting one never updates the other.
     */
    private String billid = null;
    private String billcode = null;
    /**
     * These four classification values are free text; the bean checks them against no code list.
     */
    private String bdgagency = null;
    private String fundtype = null;
    private String expfunc = null;
    private String expeconormic = null;


    /**
     * Returns 0.0 on a fresh instance, because amt is initialised that way and not left unset.
     */
    public double getAmt()
    {
        return amt;
    }


    public String getBdgagency()
    {
        return bdgagency;
    }


    public String getBillcode()
    {
        return billcode;
    }


    public String getBillid()
    {
        return billid;
    }


    public String getDigest()
    {
        return digest;
    }


    public String getExpeconormic()
    {
        return expeconormic;
    }


    public String getExpfunc()
    {
        return expfunc;
    }


    public String getFundtype()
    {
        return fundtype;
    }


    public String getGatheringbankacctcode()
    {
        return gatheringbankacctcode;
    }


    public String getGatheringbankacctname()
    {
        return gatheringbankacctname;
    }


    public String getGatheringbankcity()
    {
        return gatheringbankcity;
    }


    public String getGatheringbankname()
    {
        return gatheringbankname;
    }


    public String getGatheringbankprovince()
    {
        return gatheringbankprovince;
    }


    public String getPaymentbankacctcode()
    {
        return paymentbankacctcode;
    }


    public String getPaymentbankacctname()
    {
        return paymentbankacctname;
    }


    public String getPaymentbankcity()
    {
        return paymentbankcity;
    }


    public String getPaymentbankname()
    {
        return paymentbankname;
    }


    public String getPaymentbankprovince()
    {
        return paymentbankprovince;
    }


    /**
     * Accepts any double, including negative values, NaN and infinity, since nothing here checks
     * the range.
     */
    public void setAmt(double amt)
    {
        this.amt = amt;
    }


    public void setBdgagency(String bdgagency)
    {
        this.bdgagency = bdgagency;
    }


    public void setBillcode(String billcode)
    {
        this.billcode = billcode;
    }


    public void setBillid(String billid)
    {
        this.billid = billid;
    }


    public void setDigest(String digest)
    {
        this.digest = digest;
    }


    public void setExpeconormic(String expeconormic)
    {
        this.expeconormic = expeconormic;
    }


    public void setExpfunc(String expfunc)
    {
        this.expfunc = expfunc;
    }


    public void setFundtype(String fundtype)
    {
        this.fundtype = fundtype;
    }


    /**
     * Like every setter in this class, stores the reference as given, so passing null clears the
     * field and an empty string stays distinct from null.
     */
    public void setGatheringbankacctcode(String gatheringbankacctcode)
    {
        this.gatheringbankacctcode = gatheringbankacctcode;
    }


    public void setGatheringbankacctname(String gatheringbankacctname)
    {
        this.gatheringbankacctname = gatheringbankacctname;
    }


    public void setGatheringbankcity(String gatheringbankcity)
    {
        this.gatheringbankcity = gatheringbankcity;
    }


    public void setGatheringbankname(String gatheringbankname)
    {
        this.gatheringbankname = gatheringbankname;
    }


    public void setGatheringbankprovince(String gatheringbankprovince)
    {
        this.gatheringbankprovince = gatheringbankprovince;
    }


    public void setPaymentbankacctcode(String paymentbankacctcode)
    {
        this.paymentbankacctcode = paymentbankacctcode;
    }


    public void setPaymentbankacctname(String paymentbankacctname)
    {
        this.paymentbankacctname = paymentbankacctname;
    }


    public void setPaymentbankcity(String paymentbankcity)
    {
        this.paymentbankcity = paymentbankcity;
    }


    public void setPaymentbankname(String paymentbankname)
    {
        this.paymentbankname = paymentbankname;
    }


    /**
     * The province and city setters for both sides are set separately from the bank name, so a
     * voucher can hold a bank name with no location.
     */
    public void setPaymentbankprovince(String paymentbankprovince)
    {
        this.paymentbankprovince = paymentbankprovince;
    }
}
