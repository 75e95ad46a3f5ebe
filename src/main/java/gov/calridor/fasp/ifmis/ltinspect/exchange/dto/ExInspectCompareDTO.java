/*
 * Holds one row of the table named by TABLE_NAME. Each row pairs an external field name with a
 * FASP field name and adds an element field, vchcode, inbound and outbound rule text, a return
 * flag and an action method. There is no logic beyond getters and setters, so any matching or rule
 * handling is done by the code that reads these objects.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.dto;

/**
 * <p>中央垂直系统外联配置文件DTO实体类<p>
 *
 */
public class ExInspectCompareDTO {
    private static final long serialVersionUID = 2992181801293030981L;
    public static final String TABLE_NAME = "T_EXINSPECTCOMPARE";
    /**
     * A primitive int, so an instance that was never set reads as 0, not null.
     */
    private int itemid;
    private String exfield;
    private String faspfield;
    private String elementfield;
    private String vchcode;
    private String inrule;
    private String outrule;
    /**
     * Also a primitive int, so it defaults to 0 until it is set.
     */
    private int isreturn;
    private String actionmethod;
 
	public String getActionmethod() {
		return actionmethod;
	}

	public void setActionmethod(String actionmethod) {
		this.actionmethod = actionmethod;
	}

	public int getIsreturn() {
		return isreturn;
	}

	public void setIsreturn(int isreturn) {
		this.isreturn = isreturn;
	}

	public String getInrule() {
		return inrule;
	}

	public void setInrule(String inrule) {
		this.inrule = inrule;
	}

	public String getOutrule() {
		return outrule;
	}

	public void setOutrule(String outrule) {
		this.outrule = outrule;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getExfield() {
		return exfield;
	}

	public void setExfield(String exfield) {
		this.exfield = exfield;
	}

	public String getFaspfield() {
		return faspfield;
	}

	public void setFaspfield(String faspfield) {
		this.faspfield = faspfield;
	}

	public String getElementfield() {
		return elementfield;
	}

	public void setElementfield(String elementfield) {
		this.elementfield = elementfield;
	}
	
	public String getVchcode() {
		return vchcode;
	}

	public void setVchcode(String vchcode) {
		this.vchcode = vchcode;
	}
}
