/*
 * Holds one finance business voucher as plain properties layered over AppVouDTO: posting and
 * printing state, payer and payee bank details, clearing bank data, ten integer extension elements
 * and ten text extensions. Properties are named after table columns, so rows can be filled by
 * column name. Setters store values unchanged and getters return them, with no validation or
 * derived state. toHashMap flattens the parent's entries and then these properties into one map
 * keyed by the same column names. It turns int and long values into decimal strings, while
 * BigDecimal and String values are stored as they are.
 */
package gov.calridor.fasp.ifmis.common.dto;

import gov.calridor.app.dto.AppVouDTO;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 财政业务单据实体的基类：在通用单据 AppVouDTO（工作流、余额、制单人等）之上
 * 增加记账、打印、收付款人、清算行、扩展要素(element21-30)和扩展文本(text11-20)。
 * 属性名与表的列名相同（按列名填充）。
 */
public class VouDTO extends AppVouDTO {

	/**
	 * Explicit serial version; changing it makes previously serialized instances fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4410726515037218511L;

	/** 打印标志 */
	private int printtag;

	/** 记账人 */
	private int poster;

	/** 主单id */
	private int mainid;

	/** 额度id */
	private int ctrlid;

	/** 最后修改时间(毫秒) */
	private long lastupdatetime;

	/** 是否当前 */
	private int iscur;

	/** 清算银行 */
	private int clearbank;

	/** 清算账户 */
	private int clearbankaccount;

	/**
	 * element21 to element30 are int extension elements; an unset one reads 0, and toHashMap
	 * writes it as the string "0" rather than leaving the key out.
	 */
	private int element21;

	private int element22;

	private int element23;

	private int element24;

	private int element25;

	private int element26;

	private int element27;

	private int element28;

	private int element29;

	private int element30;

	/** 结余余额 */
	private BigDecimal endbal;

	/** 打印时间 */
	private String printtime;

	/** 记账时间 */
	private String posttime;

	/** 指标说明 */
	private String bdgrem;

	/** 清算账号 */
	private String clearbankacctcode;

	/** 清算账户名称 */
	private String clearbankacctname;

	/** 清算银行名称 */
	private String clearbankname;

	/** 收款人账号 */
	private String gatheringbankacctcode;

	/** 收款人名称 */
	private String gatheringbankacctname;

	/** 收款人开户行 */
	private String gatheringbankname;

	/** 收款人所在市 */
	private String gatheringbankcity;

	/** 收款人所在省 */
	private String gatheringbankprovince;

	/** 付款人账号 */
	private String paymentbankacctcode;

	/** 付款人名称 */
	private String paymentbankacctname;

	/** 付款人开户行 */
	private String paymentbankname;

	/** 付款人所在市 */
	private String paymentbankcity;

	/** 付款人所在省 */
	private String paymentbankprovince;

	/**
	 * text11 to text20 are String extension fields; they default to null, and toHashMap stores
	 * them unconverted, so a null shows up as a present key with a null value.
	 */
	private String text11;

	private String text12;

	private String text13;

	private String text14;

	private String text15;

	private String text16;

	private String text17;

	private String text18;

	private String text19;

	private String text20;

	public int getPrinttag() {
		return printtag;
	}

	/**
	 * Any int is accepted; toHashMap turns it into its decimal string, e.g. 1 becomes "1".
	 */
	public void setPrinttag(int printtag) {
		this.printtag = printtag;
	}

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public int getMainid() {
		return mainid;
	}

	public void setMainid(int mainid) {
		this.mainid = mainid;
	}

	public int getCtrlid() {
		return ctrlid;
	}

	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	public long getLastupdatetime() {
		return lastupdatetime;
	}

	/**
	 * Kept as a long because a millisecond count can exceed the int range; toHashMap emits it with
	 * Long.toString, so no digits are lost.
	 */
	public void setLastupdatetime(long lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public int getIscur() {
		return iscur;
	}

	/**
	 * An int flag rather than a boolean; any int value is stored and later written to the map as
	 * its decimal string.
	 */
	public void setIscur(int iscur) {
		this.iscur = iscur;
	}

	public int getClearbank() {
		return clearbank;
	}

	/**
	 * Integer form of the clearing bank, separate from the clearbankname text; setting one does
	 * not update the other.
	 */
	public void setClearbank(int clearbank) {
		this.clearbank = clearbank;
	}

	public int getClearbankaccount() {
		return clearbankaccount;
	}

	public void setClearbankaccount(int clearbankaccount) {
		this.clearbankaccount = clearbankaccount;
	}

	public int getElement21() {
		return element21;
	}

	public void setElement21(int element21) {
		this.element21 = element21;
	}

	public int getElement22() {
		return element22;
	}

	public void setElement22(int element22) {
		this.element22 = element22;
	}

	public int getElement23() {
		return element23;
	}

	public void setElement23(int element23) {
		this.element23 = element23;
	}

	public int getElement24() {
		return element24;
	}

	public void setElement24(int element24) {
		this.element24 = element24;
	}

	public int getElement25() {
		return element25;
	}

	public void setElement25(int element25) {
		this.element25 = element25;
	}

	public int getElement26() {
		return element26;
	}

	public void setElement26(int element26) {
		this.element26 = element26;
	}

	public int getElement27() {
		return element27;
	}

	public void setElement27(int element27) {
		this.element27 = element27;
	}

	public int getElement28() {
		return element28;
	}

	public void setElement28(int element28) {
		this.element28 = element28;
	}

	public int getElement29() {
		return element29;
	}

	public void setElement29(int element29) {
		this.element29 = element29;
	}

	public int getElement30() {
		return element30;
	}

	public void setElement30(int element30) {
		this.element30 = element30;
	}

	/**
	 * May be null until set; unlike the int fields, toHashMap stores the BigDecimal object itself,
	 * not a string.
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}

	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	public String getPrinttime() {
		return printtime;
	}

	/**
	 * Time kept as a String; no format is checked or parsed here.
	 */
	public void setPrinttime(String printtime) {
		this.printtime = printtime;
	}

	public String getPosttime() {
		return posttime;
	}

	/**
	 * Post time kept as free text; nothing ties it to the poster value.
	 */
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

	public String getBdgrem() {
		return bdgrem;
	}

	public void setBdgrem(String bdgrem) {
		this.bdgrem = bdgrem;
	}

	public String getClearbankacctcode() {
		return clearbankacctcode;
	}

	public void setClearbankacctcode(String clearbankacctcode) {
		this.clearbankacctcode = clearbankacctcode;
	}

	public String getClearbankacctname() {
		return clearbankacctname;
	}

	public void setClearbankacctname(String clearbankacctname) {
		this.clearbankacctname = clearbankacctname;
	}

	public String getClearbankname() {
		return clearbankname;
	}

	public void setClearbankname(String clearbankname) {
		this.clearbankname = clearbankname;
	}

	public String getGatheringbankacctcode() {
		return gatheringbankacctcode;
	}

	/**
	 * The payee fields (account code, name, bank, city, province) are independent strings; none is
	 * checked against another.
	 */
	public void setGatheringbankacctcode(String gatheringbankacctcode) {
		this.gatheringbankacctcode = gatheringbankacctcode;
	}

	public String getGatheringbankacctname() {
		return gatheringbankacctname;
	}

	public void setGatheringbankacctname(String gatheringbankacctname) {
		this.gatheringbankacctname = gatheringbankacctname;
	}

	public String getGatheringbankname() {
		return gatheringbankname;
	}

	public void setGatheringbankname(String gatheringbankname) {
		this.gatheringbankname = gatheringbankname;
	}

	public String getGatheringbankcity() {
		return gatheringbankcity;
	}

	public void setGatheringbankcity(String gatheringbankcity) {
		this.gatheringbankcity = gatheringbankcity;
	}

	public String getGatheringbankprovince() {
		return gatheringbankprovince;
	}

	public void setGatheringbankprovince(String gatheringbankprovince) {
		this.gatheringbankprovince = gatheringbankprovince;
	}

	public String getPaymentbankacctcode() {
		return paymentbankacctcode;
	}

	/**
	 * The payer fields mirror the payee fields and are equally unchecked.
	 */
	public void setPaymentbankacctcode(String paymentbankacctcode) {
		this.paymentbankacctcode = paymentbankacctcode;
	}

	public String getPaymentbankacctname() {
		return paymentbankacctname;
	}

	public void setPaymentbankacctname(String paymentbankacctname) {
		this.paymentbankacctname = paymentbankacctname;
	}

	public String getPaymentbankname() {
		return paymentbankname;
	}

	public void setPaymentbankname(String paymentbankname) {
		this.paymentbankname = paymentbankname;
	}

	public String getPaymentbankcity() {
		return paymentbankcity;
	}

	public void setPaymentbankcity(String paymentbankcity) {
		this.paymentbankcity = paymentbankcity;
	}

	public String getPaymentbankprovince() {
		return paymentbankprovince;
	}

	public void setPaymentbankprovince(String paymentbankprovince) {
		this.paymentbankprovince = paymentbankprovince;
	}

	public String getText11() {
		return text11;
	}

	public void setText11(String text11) {
		this.text11 = text11;
	}

	public String getText12() {
		return text12;
	}

	public void setText12(String text12) {
		this.text12 = text12;
	}

	public String getText13() {
		return text13;
	}

	public void setText13(String text13) {
		this.text13 = text13;
	}

	public String getText14() {
		return text14;
	}

	public void setText14(String text14) {
		this.text14 = text14;
	}

	public String getText15() {
		return text15;
	}

	public void setText15(String text15) {
		this.text15 = text15;
	}

	public String getText16() {
		return text16;
	}

	public void setText16(String text16) {
		this.text16 = text16;
	}

	public String getText17() {
		return text17;
	}

	public void setText17(String text17) {
		this.text17 = text17;
	}

	public String getText18() {
		return text18;
	}

	public void setText18(String text18) {
		this.text18 = text18;
	}

	public String getText19() {
		return text19;
	}

	public void setText19(String text19) {
		this.text19 = text19;
	}

	public String getText20() {
		return text20;
	}

	public void setText20(String text20) {
		this.text20 = text20;
	}

	/**
	 * 说明：将本单的各属性放入target（整数转成字符串，金额为 BigDecimal）
	 * @param target
	 */
	public void toHashMap(HashMap target) {
		// Parent entries go in first, so if the parent writes any of the same keys, the values put
		// below replace them.
		super.toHashMap(target);
		// Each int is converted with Integer.toString, so printtag 1 becomes "1" and an unset
		// field becomes "0"; readers of the map get strings, not Integers.
		target.put("printtag", Integer.toString(getPrinttag()));
		target.put("poster", Integer.toString(getPoster()));
		target.put("mainid", Integer.toString(getMainid()));
		target.put("ctrlid", Integer.toString(getCtrlid()));
		// Long.toString keeps every digit of the millisecond value, e.g. 123456789012 becomes
		// "123456789012".
		target.put("lastupdatetime", Long.toString(getLastupdatetime()));
		target.put("iscur", Integer.toString(getIscur()));
		target.put("clearbank", Integer.toString(getClearbank()));
		target.put("clearbankaccount", Integer.toString(getClearbankaccount()));
		// All ten extension elements are written, zero or not, so the map always holds keys
		// element21 through element30.
		target.put("element21", Integer.toString(getElement21()));
		target.put("element22", Integer.toString(getElement22()));
		target.put("element23", Integer.toString(getElement23()));
		target.put("element24", Integer.toString(getElement24()));
		target.put("element25", Integer.toString(getElement25()));
		target.put("element26", Integer.toString(getElement26()));
		target.put("element27", Integer.toString(getElement27()));
		target.put("element28", Integer.toString(getElement28()));
		target.put("element29", Integer.toString(getElement29()));
		target.put("element30", Integer.toString(getElement30()));
		// endbal goes in as the BigDecimal object or null, not as text, so consumers must handle a
		// BigDecimal under this key.
		target.put("endbal", getEndbal());
		// From here every String property is put unchanged; HashMap accepts null values, so unset
		// properties appear as keys mapped to null.
		target.put("printtime", getPrinttime());
		target.put("posttime", getPosttime());
		target.put("bdgrem", getBdgrem());
		target.put("clearbankacctcode", getClearbankacctcode());
		target.put("clearbankacctname", getClearbankacctname());
		target.put("clearbankname", getClearbankname());
		target.put("gatheringbankacctcode", getGatheringbankacctcode());
		target.put("gatheringbankacctname", getGatheringbankacctname());
		target.put("gatheringbankname", getGatheringbankname());
		target.put("gatheringbankcity", getGatheringbankcity());
		target.put("gatheringbankprovince", getGatheringbankprovince());
		target.put("paymentbankacctcode", getPaymentbankacctcode());
		target.put("paymentbankacctname", getPaymentbankacctname());
		target.put("paymentbankname", getPaymentbankname());
		target.put("paymentbankcity", getPaymentbankcity());
		target.put("paymentbankprovince", getPaymentbankprovince());
		// text11 through text20 close the map; each key matches its property name, which is also
		// the table column name.
		target.put("text11", getText11());
		target.put("text12", getText12());
		target.put("text13", getText13());
		target.put("text14", getText14());
		target.put("text15", getText15());
		target.put("text16", getText16());
		target.put("text17", getText17());
		target.put("text18", getText18());
		target.put("text19", getText19());
		target.put("text20", getText20());
	}
}
