package gov.calridor.fasp.pa.vchfunction.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * 操作类型dto
 */
public class OperatTypeDTO extends CommonDTO { 

    private static final long serialVersionUID = -1933986988292541140L;
    private int operattype;
    private String name;
    private String tiptext;
    private String icon;
    private boolean cancel = false;
    private int mainoperattype;// 子动作的主动作
    private List subactions;// 子动作
    private int type;
    private int mainaction;
    
    public static final int 
    create = 0x01, 
    delete = 0x02, 
    modify = 0x03, 
    form= 0x04, 
    query= 0x05,
    disposal = 0x06, 
    audit = 0x07, 
    convey= 0x08,print = 0x09, imports = 0x0A, untread= 0x0B,
    suspend= 0x11, 
    resume= 0x12,
    cancelation = 0x14,
    cancelationLink = 0x15;
    
    public OperatTypeDTO(){
        
    }
    
    public OperatTypeDTO cloneObject() {
        try {
            return (OperatTypeDTO)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
    
	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * 得到名称
	 * 
	 * @return 名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 得到操作类型代码
	 * 
	 * @return 操作类型代码
	 */
	public int getOperattype() {
		return operattype;
	}

	/**
	 * 设置操作类型代码
	 * 
	 * @param operattype
	 *            操作类型代码
	 */
	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}

	/**
	 * 得到工具提示
	 * 
	 * @return 工具提示
	 */
	public String getTiptext() {
		return tiptext;
	}

	/**
	 * 设置工具提示
	 * 
	 * @param tiptext
	 *            工具提示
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
	 * @param cancel
	 *            The cancel to set.
	 */
	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * @return Returns the mainoperattype.
	 */
	public int getMainoperattype() {
		return mainoperattype;
	}

	/**
	 * @param mainoperattype
	 *            The mainoperattype to set.
	 */
	public void setMainoperattype(int mainoperattype) {
		this.mainoperattype = mainoperattype;
	}

	/**
	 * @return Returns the subactions.
	 */
	public List getSubactions() {
		return subactions;
	}

	/**
	 * @param subactions
	 *            The subactions to set.
	 */
	public void setSubactions(List subactions) {
		this.subactions = subactions;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 得到对象描述字符串
	 * 
	 * @return 对象描述字符串
	 */
	public String toString() {
		return name;
	}

	public int getMainaction() {
		return mainaction;
	}

	public void setMainaction(int mainaction) {
		this.mainaction = mainaction;

	}
	
}
