package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 統計配置資料
 *
 */
public class GLStatCfgDTO extends CommonDTO {

	private static final long serialVersionUID = -6169462629578001705L;
    public final static int TYPE_OPEN_DEC = 1;   //開環遞減
    public final static int TYPE_AUDIT = 3;   //審核
    public final static int TYPE_SUM = 2;   //加總
    public final static int TYPE_CUSTOM = 4;   //自訂

    /**
     * 開環遞增算法
     */
    public final static int TYPE_OPEN_INC = 5;   // 增(自動)  開環遞增
    
    /**
     * Expression (含 IF)
     */
    public final static int TYPE_EXPRESSION = 6;   // IF
    
    /**
     * Multi-Source (多來源為新制開環遞減)
     */
    public final static int TYPE_MULTISOURCE = 7;   // 多來源為新制開環遞減
    
    /**
     * 借方科目
     */
    public final static int TYPE_DC_DEBIT = 8;
    
    /**
     * 貸方科目
     */
    public final static int TYPE_DC_CREDIT = 9;
    private int statcfgid; //主鍵
    private FmAccountDTO ctrlacct; // 控制科目
    private int subacct; //子目
    private int stattype; //統計類型
    private java.lang.String columncode; //统计栏位对应的Code（AMT**）
    private String remark; // 摘要
    private String expression;   //算式
    /**
     * 获取统计格式流水id
     * @return int
     */
    public int getStatcfgid() {
        return statcfgid;
    }

    /**
     * 获取统计栏位
     * @return String
     */
    public java.lang.String getColumncode() {
        return columncode;
    }
    
    // 取统计栏位 Code 中 "AMT" 之后的数字
    public int getColumncodeEx(){
        // Parses the digits after the three-character prefix, so "AMT07" gives 7. A null code, a
        // code shorter than three characters or a non-numeric suffix throws instead of returning a
        // value.
        return Integer.parseInt(columncode.substring(3,columncode.length())); 
    }
    
    /**
     * 控制科目
     * @return
     */
    public FmAccountDTO  getCtrlacct() {
        return ctrlacct;
    }

    /**
     * 获取控制科目id
     * @return
     */
    public int getCtrlacctId() {
    	// With no control account set, the id is reported as 0 rather than throwing.
    	if(ctrlacct ==null){
    		return 0;
    	}
        return ctrlacct.getAcctid();
    }
    
    /**
     * 获取统计类型，此类型分1：开环递减；2：加总；3：审核；4：自订
     * @return int
     */
    public int getStattype() {
        return stattype;
    }

    /**
     * 子目id
     * @return
     */
    public int getSubacct() {
        return subacct;
    }

	/**
	 * 获取摘要
	 * @return
	 */
	public String getRemark(){
		return remark;
	}
    /**
     * 设置统计栏位
     * @param newColumncode String
     */
    public void setColumncode(java.lang.String newColumncode) {
        columncode = newColumncode;
    }

    /**
     * 设置控制科目
     * @param map
     */
    public void setCtrlacct(FmAccountDTO map) {
        ctrlacct = map;
    }

    /**
     * 设置统计格式流水ID
     * @param newStatcfgid int
     */
    public void setStatcfgid(int newStatcfgid) {
        statcfgid = newStatcfgid;
    }

    /**
     * 设置统计类型
     * @param newStattype int
     */
    public void setStattype(int newStattype) {
        stattype = newStattype;
    }

    /**
        * 设置子目key
        * @param newSubacct int
        */
    public void setSubacct(int newSubacct) {
        subacct = newSubacct;
    }

    /**
	 * 设置摘要
	 * @param remark String
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

    /**
     * 是否是自訂類型
     * @return
     */
    public boolean isCustom(){
        return stattype  == TYPE_CUSTOM;
    }
    
    /**
     * @return Returns the expression.
     */
    public String getExpression() {
        return expression;
    }
    
    /**
     * @param expression The expression to set.
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * 該算式在AMT01~AMT50中使用到的Index
     * @return
     */
    public List indexOfAmt(){
        List baseAmts = new ArrayList();   // 構造 AMT名稱集合
        List returnAmts = new ArrayList(); // 返回 算式中含AMTxx中的的 xx集合
        // Names are zero-padded to two digits, AMT01 to AMT50, so only that spelling in the
        // expression is recognised and indexes above 50 are never found.
        for(int i = 1 ; i <= 50;i ++ ){
            baseAmts.add(new StringBuffer().append("AMT").append(
                    (i < 10 ? new StringBuffer().append("0").append(i).toString() : new StringBuffer().append("").append(i).toString()))
                    .toString());
        }
        // A null or empty expression yields an empty list.
        if(StringUtils.isNotEmpty(expression)){
            // Upper-casing lets lower-case names such as "amt05" in the expression match as well.
            String upCaseExp =  new String(expression).toUpperCase();  //算式轉為大寫
            for (int i =0 ; i  <= 49; i++){
                String amtStr = (String)baseAmts.get(i);
                // A plain substring test, so each index is added at most once and in ascending
                // order, however often or wherever it appears in the expression.
                if(upCaseExp.indexOf(amtStr) >= 0){
                    // For example, "AMT12" adds the Integer 12.
                    returnAmts.add(new Integer(amtStr.substring(3,amtStr.length())));  //返回XX值，XX轉為Integer
                }
                
            }
        }
        return returnAmts;
    }
}
