/*
 * Holds one data rule that links an accounting system type to a rule id and name for one side,
 * income or expenditure, stored in inandexp. copyTo moves the fields into another instance, and
 * equals compares them, matching the linked type by id only.
 */
package gov.calridor.fasp.fm.acctsystype.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmAcctSysTypeDataRuleDTO extends CommonDTO implements Serializable {


    /**
     * Generated for FmAcctSysTypeDataRuleDTO
     */
    private static final long serialVersionUID = 2957117673861698225L;

    private int acctsystyperuleid; //会计制度分类数据规则流水号

    /**
     * Held as a whole DTO, but equals reads only its acctsystypeid.
     */
    private FmAccountSystemTypeDTO  acctsystype; //会计制度分类

    private int inandexp; //收支标识

    private String rulename; //规则名称

    private int ruleid; //规则编号
    
    /**
     * Values for inandexp: 1 for the earning side and -1 for the defray side.
     */
    public static final int Mark_Earning = 1;
    public static final int Mark_Defray = -1;
    public int getAcctsystyperuleid() {
        return acctsystyperuleid;
    }

    public int getInandexp() {
        return inandexp;
    }

    public String getRulename() {
        return rulename;
    }

    public int getRuleid() {
        return ruleid;
    }

    public FmAccountSystemTypeDTO  getAcctsystype() {
        return acctsystype;
    }

    public void setAcctsystyperuleid(int acctsystyperuleid) {
        this.acctsystyperuleid = acctsystyperuleid;
    }

    public void setInandexp(int inandexp) {
        this.inandexp = inandexp;
    }

    public void setRulename(String rulename) {
        this.rulename = rulename;
    }

    public void setRuleid(int ruleid) {
        this.ruleid = ruleid;
    }

    public void setAcctsystype(FmAccountSystemTypeDTO  acctsystype) {
        this.acctsystype = acctsystype;
    }
    /**
     * The acctsystype reference is shared rather than cloned, so both rules point at the same type
     * DTO afterwards.
     */
    public void copyTo(FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRuleDTO){
    	fmAcctSysTypeDataRuleDTO.acctsystyperuleid = acctsystyperuleid;
    	fmAcctSysTypeDataRuleDTO.acctsystype = acctsystype;
    	fmAcctSysTypeDataRuleDTO.inandexp = inandexp;
    	fmAcctSysTypeDataRuleDTO.ruleid = ruleid;
    	fmAcctSysTypeDataRuleDTO.rulename = rulename;
    }
    
    /**
     * Overloads rather than overrides Object.equals. It needs a non-null argument, a non-null
     * acctsystype on both sides and a non-null rulename on the argument, or it throws
     * NullPointerException. The rulename comparison is case-sensitive.
     */
    public boolean equals(FmAcctSysTypeDataRuleDTO  realAccountSystemTypeDataRuleDto){
        boolean isEqual=false;
        
        if((realAccountSystemTypeDataRuleDto.acctsystyperuleid==acctsystyperuleid) &&
            (realAccountSystemTypeDataRuleDto.acctsystype.getAcctsystypeid()==this.getAcctsystype().getAcctsystypeid())&&
            (realAccountSystemTypeDataRuleDto.inandexp==inandexp) && (realAccountSystemTypeDataRuleDto.ruleid==ruleid)&&
            (realAccountSystemTypeDataRuleDto.rulename.equals(rulename)))
        {
            isEqual=true;
        }
        return isEqual;
    }


}
