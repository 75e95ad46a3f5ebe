package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;

/**
 * <p>Title:FI05DTO</p>
 * <p>Description: 实有资金调整账</p>
 */
public class FI05DTO implements Serializable {


    private static final long serialVersionUID = -6004968858315988880L;

    private String afi021;          // 核算主体账号

    private String afi020;          // 调整明细账ID

    private String afi035;          // 级次

    private String aaz003;          // 银行账号

    public String getAaz003() {
        return aaz003;
    }

    /**
     * 调整明细账ID
     * @return
     */
    public String getAfi020() {
        return afi020;
    }

    /**
     * 核算主体账号
     * @return
     */
    public String getAfi021() {
        return afi021;
    }

    /**
     * 级次
     * @return
     */
    public String getAfi035() {
        return afi035;
    }

    public void setAaz003(String aaz003) {
        this.aaz003 = aaz003;
    }

    /**
     * 调整明细账ID
     * @param afi020
     */
    public void setAfi020(String afi020) {
        this.afi020 = afi020;
    }

    /**
     * 核算主体账号
     * @param afi021
     */
    public void setAfi021(String afi021) {
        this.afi021 = afi021;
    }

    /**
     * 级次
     * @param afi035
     */
    public void setAfi035(String afi035) {
        this.afi035 = afi035;
    }

    /**
     * 0 marks "not yet computed". A computed hash that happens to be 0 is recomputed on every
     * call.
     */
    int hashValue = 0;//存放'哈希码'值

    /**
     * 实有资金调整账 hashcode
     * @return
     */
    public int hashCode(){
        // The value is cached on the first call. Set afi021 and afi020 before any hashCode call,
        // such as putting the object into a HashSet, because later changes do not reach the cached
        // value.
        if(hashValue == 0){
            int initValue =17;
            int multiplier = 37;
            // Example: 17 * 37 = 629, then a case-insensitive hash of afi021 and afi020 is added.
            // Overflow wraps silently, as int addition does.
            hashValue = initValue*multiplier + (afi021==null?0:caseInsensitiveHash(getAfi021()));
            hashValue = hashValue + (afi020==null?0:caseInsensitiveHash(getAfi020()));
        }
        return hashValue;
    }

    private static int caseInsensitiveHash(String s){
        int h = 0;
        for(int i = 0; i < s.length(); i++){
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }


    /**
     * 实有资金调整账 equals
     * @param obj
     * @return
     */
    public boolean equals(Object obj){
        if(obj==null) return false;
        if(!(obj instanceof FI05DTO)) return false;

        FI05DTO dto = (FI05DTO)obj;

        // Equal only when all four checks pass. afi021, afi020 and afi035 must each be null on both
        // sides, or non-null on both sides and match ignoring case.
        int equalCount = 0;

        if(dto.getAfi021()==null ? this.getAfi021()==null : dto.getAfi021().equalsIgnoreCase(this.getAfi021())){
            equalCount ++;
        }
        if(dto.getAfi020()==null ? this.getAfi020()==null : dto.getAfi020().equalsIgnoreCase(this.getAfi020())){
            equalCount ++;
        }
        if(dto.getAfi035()==null ? this.getAfi035()==null : dto.getAfi035().equalsIgnoreCase(this.getAfi035())){
            equalCount ++;
        }
        if((dto.getAaz003()!=null && this.getAaz003()!=null) && dto.getAaz003().equalsIgnoreCase(this.getAaz003())){
            equalCount ++;
        }
        // A null aaz003 on either object counts as a match whatever the other side holds. At most
        // one of the two aaz003 checks can add to the count.
        if(this.getAaz003() == null || dto.getAaz003() == null) {
            equalCount ++;
        }
        return 4 == equalCount?true:false;
    }


}
