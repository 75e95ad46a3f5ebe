/*
 * Carries one record's worth of inspection data as plain fields, each with a getter and setter
 * that store or return the value unchanged, with no validation, conversion or cross-field logic.
 * Static constants name a main table, a detail table and a single-column key, and give fixed
 * string codes for object types, rule types and schemes, so callers can compare against shared
 * values instead of retyping literals. Many fields come in code/name pairs that are set
 * independently, so keeping a pair consistent is up to the caller. No call order is required: any
 * field may be set or read at any time, and unset fields keep Java defaults (null for strings, 0
 * for ints), except the unit price, which starts at zero.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.dto;

import gov.calridor.fasp.ifmis.common.dto.VouDTO;

import java.math.BigDecimal;

/**
 *流向监控缓存表DTO
 */
public class InspectFlowCacheDTO extends VouDTO{
	/**
	 * The fixed value keeps the serialized form's identity stable across recompiles. A stream
	 * written by one build can be read by another only while both declare this same number, so
	 * change it only when old serialized instances must be rejected.
	 */
	private static final long serialVersionUID = -1953250579478417399L;
	/**
	 * 缓存表名称
	 */
	public static final String TABLENAME="T_INSPECTFLOWCACHE";
		
	/**
	 * 缓存子表名称
	 */
	public static final String SUBTABLENAME="T_INSPECTFLOWCACHEDETAIL";
	/**
	 * 主键
	 */
	public static final String[] TABLEPK = {"billid"};
	
	//客体代码
	//001：集中支付/分散支付 006：资金汇划
	//002：现金管理			007：采购政府采购			 
	//003：单位预算管理 		008：收入实际收款信息 
	//004：公用经费管理 		011：内部转账设置		 
	//005：收入收缴管理		012：汇划清算 
	//013:授权支付 014:指标控制 015:支付凭证检查 016:集中支付退款登记
	//017：年结结转指标  018:单位银行对账单导入
  
	public static final String OBJECTCODECODE_001="001";
	/**
	 * Each object-code constant's value equals its own numeric suffix as a zero-padded
	 * three-character string, so "002" and "02" are different codes. Compare with equals against
	 * objectcodecode rather than parsing to a number, which would make "002" and "2" look the
	 * same.
	 */
	public static final String OBJECTCODECODE_002="002";
	public static final String OBJECTCODECODE_003="003";
	public static final String OBJECTCODECODE_004="004";
	public static final String OBJECTCODECODE_005="005";
	public static final String OBJECTCODECODE_006="006";
	public static final String OBJECTCODECODE_007="007";
	public static final String OBJECTCODECODE_008="008";
	public static final String OBJECTCODECODE_009="009";
	public static final String OBJECTCODECODE_010="010";      
	public static final String OBJECTCODECODE_011="011";      
	public static final String OBJECTCODECODE_012="012";    
	public static final String OBJECTCODECODE_013="013"; 
	public static final String OBJECTCODECODE_014="014";
	public static final String OBJECTCODECODE_015="015";
	public static final String OBJECTCODECODE_016="016";
	public static final String OBJECTCODECODE_017="017";    
	public static final String OBJECTCODECODE_018="018";    
	/**
	 * 099 is also a three-character zero-padded string like the others. Any new code added here
	 * should keep that width so equals comparisons against stored values still match.
	 */
	public static final String OBJECTCODECODE_099="099";     
	
	//规则类型代码
	//0:流向规则 1:代理规则 2:逻辑规则
	public static final String RULETYPECODE_0="0";
	/**
	 * Rule-type codes are single-character strings; ruletypecode is the string field these values
	 * are meant to be compared with, while ruletype holds the matching display text.
	 */
	public static final String RULETYPECODE_1="1";
	public static final String RULETYPECODE_2="2";
	//方案代码
	public static final String SCHEME_0="0";
	/**
	 * The scheme constants hold the same strings as the rule-type constants ("0", "1", "2"), so a
	 * scheme value and a rule-type value compare equal even though they mean different things.
	 * Keep each field matched against its own group of constants.
	 */
	public static final String SCHEME_1="1";
	public static final String SCHEME_2="2";
	
	/**
	 * objectcode and objectcodecode are two separate strings; setting one never fills in the
	 * other. The OBJECTCODECODE constants above have the shape of the second field's values.
	 */
	private String objectcode;	//客体代码
	private String objectcodecode;	//客体代码代码
	private String ruletype;		//规则类型
	/**
	 * ruletype and ruletypecode follow the same split as the object fields: text in one field, the
	 * short code from the RULETYPECODE group in the other, each set on its own.
	 */
	private String ruletypecode;	//规则类型代码
	private String sysapp;			//流向
	/**
	 * The year is kept as a String, not a number, so comparisons and sorting are textual; a value
	 * with padding or extra characters will not match a plain four-digit year.
	 */
	private String year;			//年度
	private String bdgmanagedivisioncode;	//预算管理级次代码（主管部门代码）
	private String bdgmanagedivisionname;	//预算管理级次名称（主管部门名称）
	private String paytypecode;				//支付方式代码
	private String paytypename;				//支付方式名称
	private String bdgagencycode;			//一级预算单位代码
	private String bdgagencyname;			//一级预算单位名称
	private String fundtypecode;			//资金性质代码
	private String fundtypename;			//资金性质名称
	private String fundsourcecode;			//资金来源代码
	private String fundsourcename;			//资金来源名称
	private String expfunccode;				//功能科目代码
	private String expfuncname;				//功能科目名称
	private String programcode;				//项目库代码
	private String programname;				//项目库名称
	private String element13code;			//商品服务代码
	private String element13name;			//商品服务名称
	private String element11code;			//采购方式代码
	private String element11name;			//采购方式名称
	private String element12code;			//执行方式代码
	private String element12name;			//执行方式名称
	private String element23code;			//经济分类类型代码
	private String element23name;			//经济分类类型名称
	private String expbyincflagcode;		//以收定支标志代码
	private String expbyincflagname;		//以收定支标志名称
	private String incomeexpmanagecode;		//收支管理代码（收支挂钩）
	private String incomeexpmanagename;		//收支管理名称（收支挂钩）
	private String expeconormiccode;		//支出经济分类代码
	private String expeconormicname;		//支出经济分类名称
	private String settlemodecode;			//结算方式代码
	private String settlemodename;			//结算方式名称
	private String suppliercode;			//供应商代码
	private String suppliername;			//供应商名称（商家名称）
	private String element01code;			//部门代码
	private String element01name;			//部门名称
	private String element02code;			//基金项目代码
	private String element02name;			//基金项目名称
	private String element03code;			//地区代码
	private String element03name;			//地区名称
	private String element04code;			//单位代码
	private String element04name;			//单位名称
	private String element05code;			//使用范围代码
	private String element05name;			//使用范围名称
	private String element06code;			//拨款类型代码
	private String element06name;			//拨款类型名称
	private String element07code;			//结算方式代码
	private String element07name;			//结算方式名称
	private String element08code;			//预算项目代码
	private String element08name;			//预算项目名称
	private String element09code;			//经济分类款级代码
	private String element09name;			//经济分类款级名称
	private String element10code;			//经济分类项级代码
	private String element10name;			//经济分类项级名称
	private String element14code;			//政府采购代码
	private String element14name;			//政府采购名称
	private String element15code;			//人员岗位代码
	private String element15name;			//人员岗位名称
	private String element16code;			//XX专项1代码
	private String element16name;			//XX专项1名称
	private String element17code;			//XX专项2代码
	private String element17name;			//XX专项2名称
	private String element18code;			//XX专项3代码
	private String element18name;			//XX专项3名称
	private String element19code;			//XX专项4代码
	private String element19name;			//XX专项4名称
	private String element20code;			//XX专项5代码
	private String element20name;			//XX专项5名称
	private String element21code;			//XX专项6代码
	private String element21name;			//XX专项6名称
	private String element22code;			//XX专项7代码
	private String element22name;			//XX专项7名称
	private String element24code;			//XX专项8代码
	private String element24name;			//XX专项8名称
	private String element25code;			//XX专项9代码
	private String element25name;			//XX专项9名称
	private String element26code;			//XX专项10代码
	private String element26name;			//XX专项10名称
	private String element27code;			//XX专项11代码
	private String element27name;			//XX专项11名称
	private String element28code;			//XX专项12代码
	private String element28name;			//XX专项12名称
	private String element29code;			//XX专项13代码
	private String element29name;			//XX专项13名称
	private String element30code;			//XX专项14代码
	private String element30name;			//XX专项14名称
	private String controltype;				//控制类型
	private String inspectresult;			//检查结果
	private String inspectrule;				//规则名称
	private String inspectrulelevel;		//规则级别
	private String tablecode;				//单据类型
	private String controltypecode;			//控制类型代码	
	/**
	 * These three ints default to 0, so a record whose ids were never set cannot be told apart
	 * from one set to 0. Code that uses 0 as "no value" relies on that default.
	 */
	private int realbillid;
	private int mainid;
	private int hasdetail;
	/**
	 * Despite its name, rulearray is a single String, not a Java array; how several rules are
	 * packed into it is up to the code that sets it.
	 */
	private String rulearray;
	private String linkname;//单位联系人姓名
	private String linktel;//单位联系人电话
	private String resultremark;
	private String dealuser;//处理人
	private String billno;//单据编号
	/**
	 * unitprice is created as zero, so a new object returns 0 rather than null from getUnitprice.
	 * That holds only until setUnitprice is called, which may store null.
	 */
	private BigDecimal unitprice=new BigDecimal(0);//单价
	/**
	 * The inditext fields are free-text slots; the labels beside 1 to 17 say what each slot holds,
	 * and 18 to 20 have no label here. Several labels overlap fields declared above (for example
	 * supplier code and name), but those are separate fields and are not kept in step.
	 */
	private String inditext1;//1	供应商编码
	private String inditext2;//2	供应商名称
	private String inditext3;//3	供应商区划
	private String inditext4;//4	供应商所属地域
	private String inditext5;//5	隶属系统
	private String inditext6;//6	隶属单位
	private String inditext7;//7	供应商类型
	private String inditext8;//8	供应商性质
	private String inditext9;//9	供应商状态
	private String inditext10;//10	供应商级别
	private String inditext11;//11	供应商所属行业
	private String inditext12;//12	联系人
	private String inditext13;//13	法定代表人
	private String inditext14;//14	供应商类型
	private String inditext15;//15	银行账号
	private String inditext16;//16	开户银行
	private String inditext17;//17	是否集中支付供应商
	private String inditext18;
	private String inditext19;
	private String inditext20;
	/**
	 * The fifteen indinumber fields are plain ints, so each starts at 0 and cannot hold null or a
	 * fraction; a missing number reads back as 0.
	 */
	private int indinumber1;
	private int indinumber2;
	private int indinumber3;
	private int indinumber4;
	private int indinumber5;
	private int indinumber6;
	private int indinumber7;
	private int indinumber8;
	private int indinumber9;
	private int indinumber10;
	private int indinumber11;
	private int indinumber12;
	private int indinumber13;
	private int indinumber14;
	private int indinumber15;
	/**
	 * subip is stored as given; nothing here checks that it is a well-formed address.
	 */
	private String subip;//调用数据服务的本地机器IP
	/**
	 * deallevel is numeric while deallevelcode is a string, and areacode and areacodecode pair up
	 * the same way. Each half is set separately, so the int and its code can disagree if only one
	 * is written.
	 */
	private int deallevel;//数字等级
	private String deallevelcode;//等级代码
	private int areacode;
	private String areacodecode;
	/**
	 * These code fields sit beside inspectrule, inspectrulelevel and inspectresult declared above;
	 * the two sides are independent fields with no link between them in this class.
	 */
	private String inspectrulecode;
	private String inspectrulelevelcode;
	private String resultcode;
	private String autodeal;
	
	/**
	 * Every accessor from here on either returns the field as stored or assigns the argument
	 * directly. None rejects null, trims text or checks a code against the constants, so any check
	 * must happen before a value is set.
	 */
	public String getAutodeal() {
		return autodeal;
	}
	public String getResultcode() {
		return resultcode;
	}
	public void setResultcode(String resultcode) {
		this.resultcode = resultcode;
	}
	public void setAutodeal(String autodeal) {
		this.autodeal = autodeal;
	}
	public String getDeallevelcode() {
		return deallevelcode;
	}
	public void setDeallevelcode(String deallevelcode) {
		this.deallevelcode = deallevelcode;
	}
	public String getInspectrulecode() {
		return inspectrulecode;
	}
	public void setInspectrulecode(String inspectrulecode) {
		this.inspectrulecode = inspectrulecode;
	}
	public String getInspectrulelevelcode() {
		return inspectrulelevelcode;
	}
	public void setInspectrulelevelcode(String inspectrulelevelcode) {
		this.inspectrulelevelcode = inspectrulelevelcode;
	}
	public String getPaytypecode() {
		return paytypecode;
	}
	public void setPaytypecode(String paytypecode) {
		this.paytypecode = paytypecode;
	}
	public String getPaytypename() {
		return paytypename;
	}
	public void setPaytypename(String paytypename) {
		this.paytypename = paytypename;
	}
	/**
	 * Returns an int, so an unset area code reads as 0, not null; compare with areacodecode when a
	 * text code is needed.
	 */
	public int getAreacode() {
		return areacode;
	}
	public void setAreacode(int areacode) {
		this.areacode = areacode;
	}
	public String getAreacodecode() {
		return areacodecode;
	}
	public void setAreacodecode(String areacodecode) {
		this.areacodecode = areacodecode;
	}
	public String getSubip() {
		return subip;
	}
	public void setSubip(String subip) {
		this.subip = subip;
	}
	/**
	 * The numeric level defaults to 0 when never set, so a caller cannot tell "not set" from
	 * "level 0" through this getter alone.
	 */
	public int getDeallevel() {
		return deallevel;
	}
	public void setDeallevel(int deallevel) {
		this.deallevel = deallevel;
	}
	/**
	 * The twenty inditext getter/setter pairs share one pattern: plain reference assignment and
	 * return, with null passed through unchanged.
	 */
	public String getInditext1() {
		return inditext1;
	}
	public void setInditext1(String inditext1) {
		this.inditext1 = inditext1;
	}
	public String getInditext2() {
		return inditext2;
	}
	public void setInditext2(String inditext2) {
		this.inditext2 = inditext2;
	}
	public String getInditext3() {
		return inditext3;
	}
	public void setInditext3(String inditext3) {
		this.inditext3 = inditext3;
	}
	public String getInditext4() {
		return inditext4;
	}
	public void setInditext4(String inditext4) {
		this.inditext4 = inditext4;
	}
	public String getInditext5() {
		return inditext5;
	}
	public void setInditext5(String inditext5) {
		this.inditext5 = inditext5;
	}
	public String getInditext6() {
		return inditext6;
	}
	public void setInditext6(String inditext6) {
		this.inditext6 = inditext6;
	}
	public String getInditext7() {
		return inditext7;
	}
	public void setInditext7(String inditext7) {
		this.inditext7 = inditext7;
	}
	public String getInditext8() {
		return inditext8;
	}
	public void setInditext8(String inditext8) {
		this.inditext8 = inditext8;
	}
	public String getInditext9() {
		return inditext9;
	}
	public void setInditext9(String inditext9) {
		this.inditext9 = inditext9;
	}
	public String getInditext10() {
		return inditext10;
	}
	public void setInditext10(String inditext10) {
		this.inditext10 = inditext10;
	}
	public String getInditext11() {
		return inditext11;
	}
	public void setInditext11(String inditext11) {
		this.inditext11 = inditext11;
	}
	public String getInditext12() {
		return inditext12;
	}
	public void setInditext12(String inditext12) {
		this.inditext12 = inditext12;
	}
	public String getInditext13() {
		return inditext13;
	}
	public void setInditext13(String inditext13) {
		this.inditext13 = inditext13;
	}
	public String getInditext14() {
		return inditext14;
	}
	public void setInditext14(String inditext14) {
		this.inditext14 = inditext14;
	}
	public String getInditext15() {
		return inditext15;
	}
	public void setInditext15(String inditext15) {
		this.inditext15 = inditext15;
	}
	public String getInditext16() {
		return inditext16;
	}
	public void setInditext16(String inditext16) {
		this.inditext16 = inditext16;
	}
	public String getInditext17() {
		return inditext17;
	}
	public void setInditext17(String inditext17) {
		this.inditext17 = inditext17;
	}
	public String getInditext18() {
		return inditext18;
	}
	public void setInditext18(String inditext18) {
		this.inditext18 = inditext18;
	}
	public String getInditext19() {
		return inditext19;
	}
	public void setInditext19(String inditext19) {
		this.inditext19 = inditext19;
	}
	public String getInditext20() {
		return inditext20;
	}
	public void setInditext20(String inditext20) {
		this.inditext20 = inditext20;
	}
	/**
	 * The indinumber accessors take and return primitive int, so passing a null Integer to a
	 * setter fails with a NullPointerException during unboxing, before the setter body runs.
	 */
	public int getIndinumber1() {
		return indinumber1;
	}
	public void setIndinumber1(int indinumber1) {
		this.indinumber1 = indinumber1;
	}
	public int getIndinumber2() {
		return indinumber2;
	}
	public void setIndinumber2(int indinumber2) {
		this.indinumber2 = indinumber2;
	}
	public int getIndinumber3() {
		return indinumber3;
	}
	public void setIndinumber3(int indinumber3) {
		this.indinumber3 = indinumber3;
	}
	public int getIndinumber4() {
		return indinumber4;
	}
	public void setIndinumber4(int indinumber4) {
		this.indinumber4 = indinumber4;
	}
	public int getIndinumber5() {
		return indinumber5;
	}
	public void setIndinumber5(int indinumber5) {
		this.indinumber5 = indinumber5;
	}
	public int getIndinumber6() {
		return indinumber6;
	}
	public void setIndinumber6(int indinumber6) {
		this.indinumber6 = indinumber6;
	}
	public int getIndinumber7() {
		return indinumber7;
	}
	public void setIndinumber7(int indinumber7) {
		this.indinumber7 = indinumber7;
	}
	public int getIndinumber8() {
		return indinumber8;
	}
	public void setIndinumber8(int indinumber8) {
		this.indinumber8 = indinumber8;
	}
	public int getIndinumber9() {
		return indinumber9;
	}
	public void setIndinumber9(int indinumber9) {
		this.indinumber9 = indinumber9;
	}
	public int getIndinumber10() {
		return indinumber10;
	}
	public void setIndinumber10(int indinumber10) {
		this.indinumber10 = indinumber10;
	}
	public int getIndinumber11() {
		return indinumber11;
	}
	public void setIndinumber11(int indinumber11) {
		this.indinumber11 = indinumber11;
	}
	public int getIndinumber12() {
		return indinumber12;
	}
	public void setIndinumber12(int indinumber12) {
		this.indinumber12 = indinumber12;
	}
	public int getIndinumber13() {
		return indinumber13;
	}
	public void setIndinumber13(int indinumber13) {
		this.indinumber13 = indinumber13;
	}
	public int getIndinumber14() {
		return indinumber14;
	}
	public void setIndinumber14(int indinumber14) {
		this.indinumber14 = indinumber14;
	}
	public int getIndinumber15() {
		return indinumber15;
	}
	public void setIndinumber15(int indinumber15) {
		this.indinumber15 = indinumber15;
	}
	/**
	 * Returns the stored BigDecimal itself. Because BigDecimal is immutable, a caller holding it
	 * cannot change this object's price; only setUnitprice replaces it.
	 */
	public BigDecimal getUnitprice() {
		return unitprice;
	}
	/**
	 * Accepts any reference, including null, which overwrites the initial zero; after that
	 * getUnitprice returns null, and arithmetic on it will throw.
	 */
	public void setUnitprice(BigDecimal unitprice) {
		this.unitprice = unitprice;
	}
	public String getBillno() {
		return billno;
	}
	public void setBillno(String billno) {
		this.billno = billno;
	}
	public String getDealuser() {
		return dealuser;
	}
	public void setDealuser(String dealuser) {
		this.dealuser = dealuser;
	}
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getLinktel() {
		return linktel;
	}
	public void setLinktel(String linktel) {
		this.linktel = linktel;
	}
	/**
	 * objectcode and objectcodecode are written by separate setters, so setting the code text does
	 * not update the other field or the reverse.
	 */
	public String getObjectcode() {
		return objectcode;
	}
	public void setObjectcode(String objectcode) {
		this.objectcode = objectcode;
	}
	public String getObjectcodecode() {
		return objectcodecode;
	}
	public void setObjectcodecode(String objectcodecode) {
		this.objectcodecode = objectcodecode;
	}
	public String getRuletype() {
		return ruletype;
	}
	public void setRuletype(String ruletype) {
		this.ruletype = ruletype;
	}
	public String getRuletypecode() {
		return ruletypecode;
	}
	public void setRuletypecode(String ruletypecode) {
		this.ruletypecode = ruletypecode;
	}
	public String getSysapp() {
		return sysapp;
	}
	public void setSysapp(String sysapp) {
		this.sysapp = sysapp;
	}
	/**
	 * Returns the year string exactly as set, so any format check or numeric conversion is left to
	 * the caller.
	 */
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getBdgmanagedivisioncode() {
		return bdgmanagedivisioncode;
	}
	public void setBdgmanagedivisioncode(String bdgmanagedivisioncode) {
		this.bdgmanagedivisioncode = bdgmanagedivisioncode;
	}
	public String getBdgmanagedivisionname() {
		return bdgmanagedivisionname;
	}
	public void setBdgmanagedivisionname(String bdgmanagedivisionname) {
		this.bdgmanagedivisionname = bdgmanagedivisionname;
	}
	public String getBdgagencycode() {
		return bdgagencycode;
	}
	public void setBdgagencycode(String bdgagencycode) {
		this.bdgagencycode = bdgagencycode;
	}
	public String getBdgagencyname() {
		return bdgagencyname;
	}
	public void setBdgagencyname(String bdgagencyname) {
		this.bdgagencyname = bdgagencyname;
	}
	public String getFundtypecode() {
		return fundtypecode;
	}
	public void setFundtypecode(String fundtypecode) {
		this.fundtypecode = fundtypecode;
	}
	public String getFundtypename() {
		return fundtypename;
	}
	public void setFundtypename(String fundtypename) {
		this.fundtypename = fundtypename;
	}
	public String getFundsourcecode() {
		return fundsourcecode;
	}
	public void setFundsourcecode(String fundsourcecode) {
		this.fundsourcecode = fundsourcecode;
	}
	public String getFundsourcename() {
		return fundsourcename;
	}
	public void setFundsourcename(String fundsourcename) {
		this.fundsourcename = fundsourcename;
	}
	public String getExpfunccode() {
		return expfunccode;
	}
	public void setExpfunccode(String expfunccode) {
		this.expfunccode = expfunccode;
	}
	public String getExpfuncname() {
		return expfuncname;
	}
	public void setExpfuncname(String expfuncname) {
		this.expfuncname = expfuncname;
	}
	public String getProgramcode() {
		return programcode;
	}
	public void setProgramcode(String programcode) {
		this.programcode = programcode;
	}
	public String getProgramname() {
		return programname;
	}
	public void setProgramname(String programname) {
		this.programname = programname;
	}
	/**
	 * The element accessors are not in numeric order (13, 11, 12, 23 come first), but each pair
	 * reads and writes only its own field, so their order in the file has no effect.
	 */
	public String getElement13code() {
		return element13code;
	}
	public void setElement13code(String element13code) {
		this.element13code = element13code;
	}
	public String getElement13name() {
		return element13name;
	}
	public void setElement13name(String element13name) {
		this.element13name = element13name;
	}
	public String getElement11code() {
		return element11code;
	}
	public void setElement11code(String element11code) {
		this.element11code = element11code;
	}
	public String getElement11name() {
		return element11name;
	}
	public void setElement11name(String element11name) {
		this.element11name = element11name;
	}
	public String getElement12code() {
		return element12code;
	}
	public void setElement12code(String element12code) {
		this.element12code = element12code;
	}
	public String getElement12name() {
		return element12name;
	}
	public void setElement12name(String element12name) {
		this.element12name = element12name;
	}
	public String getElement23code() {
		return element23code;
	}
	public void setElement23code(String element23code) {
		this.element23code = element23code;
	}
	public String getElement23name() {
		return element23name;
	}
	public void setElement23name(String element23name) {
		this.element23name = element23name;
	}
	public String getExpbyincflagcode() {
		return expbyincflagcode;
	}
	public void setExpbyincflagcode(String expbyincflagcode) {
		this.expbyincflagcode = expbyincflagcode;
	}
	public String getExpbyincflagname() {
		return expbyincflagname;
	}
	public void setExpbyincflagname(String expbyincflagname) {
		this.expbyincflagname = expbyincflagname;
	}
	public String getIncomeexpmanagecode() {
		return incomeexpmanagecode;
	}
	public void setIncomeexpmanagecode(String incomeexpmanagecode) {
		this.incomeexpmanagecode = incomeexpmanagecode;
	}
	public String getIncomeexpmanagename() {
		return incomeexpmanagename;
	}
	public void setIncomeexpmanagename(String incomeexpmanagename) {
		this.incomeexpmanagename = incomeexpmanagename;
	}
	public String getExpeconormiccode() {
		return expeconormiccode;
	}
	public void setExpeconormiccode(String expeconormiccode) {
		this.expeconormiccode = expeconormiccode;
	}
	public String getExpeconormicname() {
		return expeconormicname;
	}
	public void setExpeconormicname(String expeconormicname) {
		this.expeconormicname = expeconormicname;
	}
	/**
	 * settlemodecode and element07code carry the same label but are distinct fields; writing one
	 * leaves the other unchanged, so code reading one must not expect the other's value.
	 */
	public String getSettlemodecode() {
		return settlemodecode;
	}
	public void setSettlemodecode(String settlemodecode) {
		this.settlemodecode = settlemodecode;
	}
	public String getSettlemodename() {
		return settlemodename;
	}
	public void setSettlemodename(String settlemodename) {
		this.settlemodename = settlemodename;
	}
	/**
	 * suppliercode and suppliername are separate from inditext1 and inditext2, which carry the
	 * same labels; each pair is filled and read on its own.
	 */
	public String getSuppliercode() {
		return suppliercode;
	}
	public void setSuppliercode(String suppliercode) {
		this.suppliercode = suppliercode;
	}
	public String getSuppliername() {
		return suppliername;
	}
	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}
	public String getElement01code() {
		return element01code;
	}
	public void setElement01code(String element01code) {
		this.element01code = element01code;
	}
	public String getElement01name() {
		return element01name;
	}
	public void setElement01name(String element01name) {
		this.element01name = element01name;
	}
	public String getElement02code() {
		return element02code;
	}
	public void setElement02code(String element02code) {
		this.element02code = element02code;
	}
	public String getElement02name() {
		return element02name;
	}
	public void setElement02name(String element02name) {
		this.element02name = element02name;
	}
	public String getElement03code() {
		return element03code;
	}
	public void setElement03code(String element03code) {
		this.element03code = element03code;
	}
	public String getElement03name() {
		return element03name;
	}
	public void setElement03name(String element03name) {
		this.element03name = element03name;
	}
	public String getElement04code() {
		return element04code;
	}
	public void setElement04code(String element04code) {
		this.element04code = element04code;
	}
	public String getElement04name() {
		return element04name;
	}
	public void setElement04name(String element04name) {
		this.element04name = element04name;
	}
	public String getElement05code() {
		return element05code;
	}
	public void setElement05code(String element05code) {
		this.element05code = element05code;
	}
	public String getElement05name() {
		return element05name;
	}
	public void setElement05name(String element05name) {
		this.element05name = element05name;
	}
	public String getElement06code() {
		return element06code;
	}
	public void setElement06code(String element06code) {
		this.element06code = element06code;
	}
	public String getElement06name() {
		return element06name;
	}
	public void setElement06name(String element06name) {
		this.element06name = element06name;
	}
	public String getElement07code() {
		return element07code;
	}
	public void setElement07code(String element07code) {
		this.element07code = element07code;
	}
	public String getElement07name() {
		return element07name;
	}
	public void setElement07name(String element07name) {
		this.element07name = element07name;
	}
	public String getElement08code() {
		return element08code;
	}
	public void setElement08code(String element08code) {
		this.element08code = element08code;
	}
	public String getElement08name() {
		return element08name;
	}
	public void setElement08name(String element08name) {
		this.element08name = element08name;
	}
	public String getElement09code() {
		return element09code;
	}
	public void setElement09code(String element09code) {
		this.element09code = element09code;
	}
	public String getElement09name() {
		return element09name;
	}
	public void setElement09name(String element09name) {
		this.element09name = element09name;
	}
	public String getElement10code() {
		return element10code;
	}
	public void setElement10code(String element10code) {
		this.element10code = element10code;
	}
	public String getElement10name() {
		return element10name;
	}
	public void setElement10name(String element10name) {
		this.element10name = element10name;
	}
	public String getElement14code() {
		return element14code;
	}
	public void setElement14code(String element14code) {
		this.element14code = element14code;
	}
	public String getElement14name() {
		return element14name;
	}
	public void setElement14name(String element14name) {
		this.element14name = element14name;
	}
	public String getElement15code() {
		return element15code;
	}
	public void setElement15code(String element15code) {
		this.element15code = element15code;
	}
	public String getElement15name() {
		return element15name;
	}
	public void setElement15name(String element15name) {
		this.element15name = element15name;
	}
	public String getElement16code() {
		return element16code;
	}
	public void setElement16code(String element16code) {
		this.element16code = element16code;
	}
	public String getElement16name() {
		return element16name;
	}
	public void setElement16name(String element16name) {
		this.element16name = element16name;
	}
	public String getElement17code() {
		return element17code;
	}
	public void setElement17code(String element17code) {
		this.element17code = element17code;
	}
	public String getElement17name() {
		return element17name;
	}
	public void setElement17name(String element17name) {
		this.element17name = element17name;
	}
	public String getElement18code() {
		return element18code;
	}
	public void setElement18code(String element18code) {
		this.element18code = element18code;
	}
	public String getElement18name() {
		return element18name;
	}
	public void setElement18name(String element18name) {
		this.element18name = element18name;
	}
	public String getElement19code() {
		return element19code;
	}
	public void setElement19code(String element19code) {
		this.element19code = element19code;
	}
	public String getElement19name() {
		return element19name;
	}
	public void setElement19name(String element19name) {
		this.element19name = element19name;
	}
	public String getElement20code() {
		return element20code;
	}
	public void setElement20code(String element20code) {
		this.element20code = element20code;
	}
	public String getElement20name() {
		return element20name;
	}
	public void setElement20name(String element20name) {
		this.element20name = element20name;
	}
	public String getElement21code() {
		return element21code;
	}
	public void setElement21code(String element21code) {
		this.element21code = element21code;
	}
	public String getElement21name() {
		return element21name;
	}
	public void setElement21name(String element21name) {
		this.element21name = element21name;
	}
	public String getElement22code() {
		return element22code;
	}
	public void setElement22code(String element22code) {
		this.element22code = element22code;
	}
	public String getElement22name() {
		return element22name;
	}
	public void setElement22name(String element22name) {
		this.element22name = element22name;
	}
	public String getElement24code() {
		return element24code;
	}
	public void setElement24code(String element24code) {
		this.element24code = element24code;
	}
	public String getElement24name() {
		return element24name;
	}
	public void setElement24name(String element24name) {
		this.element24name = element24name;
	}
	public String getElement25code() {
		return element25code;
	}
	public void setElement25code(String element25code) {
		this.element25code = element25code;
	}
	public String getElement25name() {
		return element25name;
	}
	public void setElement25name(String element25name) {
		this.element25name = element25name;
	}
	public String getElement26code() {
		return element26code;
	}
	public void setElement26code(String element26code) {
		this.element26code = element26code;
	}
	public String getElement26name() {
		return element26name;
	}
	public void setElement26name(String element26name) {
		this.element26name = element26name;
	}
	public String getElement27code() {
		return element27code;
	}
	public void setElement27code(String element27code) {
		this.element27code = element27code;
	}
	public String getElement27name() {
		return element27name;
	}
	public void setElement27name(String element27name) {
		this.element27name = element27name;
	}
	public String getElement28code() {
		return element28code;
	}
	public void setElement28code(String element28code) {
		this.element28code = element28code;
	}
	public String getElement28name() {
		return element28name;
	}
	public void setElement28name(String element28name) {
		this.element28name = element28name;
	}
	public String getElement29code() {
		return element29code;
	}
	public void setElement29code(String element29code) {
		this.element29code = element29code;
	}
	public String getElement29name() {
		return element29name;
	}
	public void setElement29name(String element29name) {
		this.element29name = element29name;
	}
	public String getElement30code() {
		return element30code;
	}
	public void setElement30code(String element30code) {
		this.element30code = element30code;
	}
	public String getElement30name() {
		return element30name;
	}
	public void setElement30name(String element30name) {
		this.element30name = element30name;
	}
	/**
	 * controltype and controltypecode are set by separate calls, so a text value and its code can
	 * drift apart unless the caller sets both.
	 */
	public String getControltype() {
		return controltype;
	}
	public void setControltype(String controltype) {
		this.controltype = controltype;
	}
	public String getInspectresult() {
		return inspectresult;
	}
	public void setInspectresult(String inspectresult) {
		this.inspectresult = inspectresult;
	}
	public String getInspectrule() {
		return inspectrule;
	}
	public void setInspectrule(String inspectrule) {
		this.inspectrule = inspectrule;
	}
	public String getInspectrulelevel() {
		return inspectrulelevel;
	}
	public void setInspectrulelevel(String inspectrulelevel) {
		this.inspectrulelevel = inspectrulelevel;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public String getControltypecode() {
		return controltypecode;
	}
	public void setControltypecode(String controltypecode) {
		this.controltypecode = controltypecode;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		// Static getter for the serialization id, readable without an instance; it returns the
		// same constant used for stream compatibility.
		return serialVersionUID;
	}
	/**
	 * @return the tablename
	 */
	public static String getTABLENAME() {
		// Returns only the main table name; the detail table name is reachable through the public
		// SUBTABLENAME constant.
		return TABLENAME;
	}
	/**
	 * @return the tablepk
	 */
	public static String[] getTABLEPK() {
		// Returns the shared TABLEPK array itself, with no copy. Writing to an element of the
		// returned array changes the key column name for every other user of TABLEPK in the same
		// class loader, so callers must treat it as read-only.
		return TABLEPK;
	}
	/**
	 * realbillid is an int like mainid below, so values beyond the int range cannot be stored, and
	 * an unset id reads as 0.
	 */
	public int getRealbillid() {
		return realbillid;
	}
	public void setRealbillid(int realbillid) {
		this.realbillid = realbillid;
	}
	public int getMainid() {
		return mainid;
	}
	public void setMainid(int mainid) {
		this.mainid = mainid;
	}
	/**
	 * hasdetail is an int rather than a boolean, so it can hold any value; nothing here limits it
	 * to 0 and 1.
	 */
	public int getHasdetail() {
		return hasdetail;
	}
	public void setHasdetail(int hasdetail) {
		this.hasdetail = hasdetail;
	}
	/**
	 * Returns the packed rule string unchanged; any splitting into separate rules is done by the
	 * caller.
	 */
	public String getRulearray() {
		return rulearray;
	}
	public void setRulearray(String rulearray) {
		this.rulearray = rulearray;
	}
	/**
	 * resultremark is stored and returned as set, with no length limit here; any limit comes from
	 * wherever the value is persisted.
	 */
	public String getResultremark() {
		return resultremark;
	}
	public void setResultremark(String resultremark) {
		this.resultremark = resultremark;
	}
	
}
