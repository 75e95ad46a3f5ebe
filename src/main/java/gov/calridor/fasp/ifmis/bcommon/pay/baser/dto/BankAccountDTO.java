/*
 * Holds one bank account record as plain mutable fields, each with its own getter and setter. No
 * method checks, converts or derives a value, so every getter returns exactly what its setter last
 * stored. The int fields read 0 and the String fields read null until they are set. Nothing here
 * limits the "is…" flags to 0 or 1.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.baser.dto;

public class BankAccountDTO {
    /**
     * Defaults to 0 until set; no setter here treats 0 differently from any other value.
     */
    private int bdgagency;
    
    /**
     * Each String field below starts as null, and its setter stores whatever it is given, null or
     * empty included.
     */
    private String gatheringbankacctname;
    
    private String gatheringbankacctcode;
    
    private String gatheringbankname;
    
    private String digest;
    
    private String gatheringbankprovince;
    
    private String gatheringbankcity;
    
    private String bankcode;
    
    /**
     * Stored apart from isbase; setting one of the two never changes the other.
     */
    private int isbaser; 
    
    private int isfirst;
    
    private int ishightlight;
    
    /**
     * An int count with no range check, so a negative value is kept as given.
     */
    private int checknum;
    
    /**
     * Its getter and setter come first in the class, ahead of those for the fields declared before
     * it.
     */
    private int settlemode;
    
    private int isbase;
    
    private int creater; 
    
    private int ispublic;
    
    private int itemid;
    
    private int vchtypeid;
    
    private int accounttype;

    public int getSettlemode() {
        return settlemode;
    }

    public void setSettlemode(int settlemode) {
        this.settlemode = settlemode;
    }


    public int getBdgagency() {
        return bdgagency;
    }

    public void setBdgagency(int bdgagency) {
        this.bdgagency = bdgagency;
    }

    public String getGatheringbankacctname() {
        return gatheringbankacctname;
    }

    public void setGatheringbankacctname(String gatheringbankacctname) {
        this.gatheringbankacctname = gatheringbankacctname;
    }

    public String getGatheringbankacctcode() {
        return gatheringbankacctcode;
    }

    public void setGatheringbankacctcode(String gatheringbankacctcode) {
        this.gatheringbankacctcode = gatheringbankacctcode;
    }

    public String getGatheringbankname() {
        return gatheringbankname;
    }

    public void setGatheringbankname(String gatheringbankname) {
        this.gatheringbankname = gatheringbankname;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getGatheringbankprovince() {
        return gatheringbankprovince;
    }

    public void setGatheringbankprovince(String gatheringbankprovince) {
        this.gatheringbankprovince = gatheringbankprovince;
    }

    public String getGatheringbankcity() {
        return gatheringbankcity;
    }

    public void setGatheringbankcity(String gatheringbankcity) {
        this.gatheringbankcity = gatheringbankcity;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public int getIsbaser() {
        return isbaser;
    }

    public void setIsbaser(int isbaser) {
        this.isbaser = isbaser;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(int isfirst) {
        this.isfirst = isfirst;
    }

    public int getIshightlight() {
        return ishightlight;
    }

    public void setIshightlight(int ishightlight) {
        this.ishightlight = ishightlight;
    }

    public int getChecknum() {
        return checknum;
    }

    public void setChecknum(int checknum) {
        this.checknum = checknum;
    }

    public int getIsbase() {
        return isbase;
    }

    public void setIsbase(int isbase) {
        this.isbase = isbase;
    }

    public int getCreater() {
        return creater;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }
}
