package gov.calridor.fasp.pa.vchfunction.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * One operation type shown as a button. A main type (type 0) may hold sub types in subactions, and
 * each sub type (type 1) names its main type in mainoperattype.
 */
public class OperatTypeDTO extends CommonDTO{
	private static final long serialVersionUID = -1933986988292541140L;

	//操作类型编码
	private int operattype;
	
	//操作类型名称
	private String name;
	
	//操作类型提示文本
	private String tiptext;
	
	//操作类型图标
	private String icon;
	
	//是否为清空操作
	private boolean cancel=false;
	
	//类型为子节点或者修改时此项有值，是该操作属于哪种主操作类型
	private int mainoperattype;
	
	//操作类型的子操作类型,内部存放OperatTypeDTO对象
	private List subactions;
	
	//操作类型，0-主操作类型,1-子操作类型, 分别和采集目录配置中的按钮类型，主按钮,子按钮对应
	private int type;
	
	//功能列表常量
	public static final int create = 1;
	
	public static final int delete = 2;
	
	public static final int modify = 3;
	
	public static final int form = 4;
	
	public static final int query = 5;
	
	public static final int disposal = 6;
	
	public static final int audit = 7;
	
	public static final int convey = 8;
	
	public static final int print = 9;
	
	public static final int imports = 10;
	
	public static final int untread = 11;
	
	/**
	 * Codes 12 to 16 have no constant in this class; suspend and resume go on at 17 and 18.
	 */
	public static final int suspend = 17;
	
	public static final int resume = 18;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the operattype.
	 */
	public int getOperattype() {
		return operattype;
	}
	/**
	 * @param operattype The operattype to set.
	 */
	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}
	
	/**
	 * @return Returns the tiptext.
	 */
	public String getTiptext() {
		return tiptext;
	}
	/**
	 * @param tiptext The tiptext to set.
	 */
	public void setTiptext(String tiptext) {
		this.tiptext = tiptext;
	}
	/**
	 * @return Returns the cancel.
	 */
	public boolean isCancel() {
		return cancel;
	}
	/**
	 * @param cancel The cancel to set.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * @return Returns the mainoperattype.
	 */
	public int getMainoperattype() {
		// This is 0 unless it is set, which is the case for a main type.
		return mainoperattype;
	}

	/**
	 * @param mainoperattype The mainoperattype to set.
	 */
	public void setMainoperattype(int mainoperattype) {
		this.mainoperattype = mainoperattype;
	}

	/**
	 * @return Returns the subactions.
	 */
	public List getSubactions() {
		// Returns the stored list itself, typed as a raw List of OperatTypeDTO. It is null until
		// setSubactions is called.
		return subactions;
	}

	/**
	 * @param subactions The subactions to set.
	 */
	public void setSubactions(List subactions) {
		this.subactions = subactions;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	
}
