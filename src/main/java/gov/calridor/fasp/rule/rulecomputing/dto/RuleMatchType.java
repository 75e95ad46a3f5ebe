/*
 * Holds integer codes for classification-field match rule types, and maps the combination codes to
 * other values. Codes 1 to 12 are scope matching types; 13 to 23 are combination types. Of these,
 * 14 to 20 stand for levels, and 21 to 23 for value equality, string append and numeric addition.
 */
package gov.calridor.fasp.rule.rulecomputing.dto;

/**
 * Title:        通用分类字段匹配规则类型代码
 * Description:  通用分类字段匹配规则类型代码
 */
public class RuleMatchType{
	//分类引擎
	public static final int Scope_Bigger_Equal = 1; //大于等于最小明细级次
	public static final int Scope_Less_Equal   = 2;   //小于等于最大级次
	public static final int Scope_MultiChoise  = 3; //选择其中
	public static final int Scope_MiniLevel    = 4;   //在最小明细级次中选择
	public static final int Scope_ALL          = 5;           //全部
	public static final int Scope_Equal        = 6;         //等于
	public static final int Scope_Unequal      = 7;       //不等于
	public static final int Scope_Bigger       = 8;        //大于
	public static final int Scope_Less         = 9;          //小于
	public static final int Scope_Empty        = 10;         //为空
	public static final int Scope_SubBigger    = 11;     //包含大于其选定值明细级次
	public static final int Scope_SubEqual     = 12;      //包含等于其选定值明细级次
	public static final int Com_SubLess     = 13;          //小于0表示非上下级次

	public static final int Com_Level1  = 14;               //小于一级
	public static final int Com_Level2  = 15;               
	public static final int Com_Level3  = 16;
	public static final int Com_Level4  = 17;
	public static final int Com_Level5  = 18;
	public static final int Com_Level6  = 19;
	public static final int Com_Level7  = 20;    
	public static final int Com_ValueEqual = 21;   //值相等
	public static final int Com_StrAppend  = 22;  //字符串拼接
	public static final int Com_NumPlus  = 23;     //数值相加 +
	                          
	public static final String Link_Symbol = "+"; 
   
	/**
	 * Maps Com_Level1 to Com_Level7 (14 to 20) onto 1 to 7, and 21, 22 and 23 onto 50, 51 and 52;
	 * for example, Com_Level3 = 16 gives 3. Any other code, including every scope code and
	 * Com_SubLess, matches no case and returns 0.
	 */
	public static final int converseCode(int s){
		int result =0;
		switch(s){
			case Com_Level1: result = 1; break;
			case Com_Level2: result = 2; break;
			case Com_Level3: result = 3; break;
			case Com_Level4: result = 4; break;
			case Com_Level5: result = 5; break;
			case Com_Level6: result = 6; break;
			case Com_Level7: result = 7; break;  
			case Com_ValueEqual: result = 50; break;
			case Com_StrAppend : result = 51; break;
			case Com_NumPlus : result = 52; break;
		}
		return result;
	}
 
}
