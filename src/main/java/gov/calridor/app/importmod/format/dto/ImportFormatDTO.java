/*
 * Serializable bean describing one import format. It holds source and target table codes and
 * names, a target voucher type id with its DTO and name, class and function names, a type, a
 * state, and a list of item DTOs. Items enter through setItems, which rebuilds the list via
 * addRecords and keeps only non-null entries. copyTo duplicates the scalar settings into another
 * instance but leaves its billid, items, voucher type DTO and display names alone.
 */
package gov.calridor.app.importmod.format.dto;

import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ImportFormatDTO
    implements Serializable
{
	
    private static final long serialVersionUID = -1469086357671377007L;

    /**
     * Primary key; ImportFormatDAO looks it up with a long bound as text.
     */
    private int billid;

    /**
     * 源表
     */
    private String fromtablecode;

    private String totablecode;

    private String name;

    private String type;

    /**
     * Matched by ImportFormatDAO.findImportFormatByVchTypeID.
     */
    private int tovchtypeid;
    
    private VoucherTypeDTO vchtypedto;
    

    public VoucherTypeDTO getVchtypedto() {
		return vchtypedto;
	}

	public void setVchtypedto(VoucherTypeDTO vchtypedto) {
		this.vchtypedto = vchtypedto;
	}

	private String classname;

    private String functionname;

    private int state;

    /**
     * Stays null until setItems or addRecords runs.
     */
    private  List items = null;
    
    /**
     * Display names for the codes and voucher type; copyTo does not carry them over.
     */
    private String totablename;
    private String fromtablename;
    private String vchtypename;

    public int getBillid()
    {
        return billid;
    }

    public void setBillid(int billid)
    {
        this.billid = billid;
    }

    public String getClassname()
    {
        return classname;
    }

    public void setClassname(String classname)
    {
        this.classname = classname;
    }

    public String getFromtablecode()
    {
        return fromtablecode;
    }

    public void setFromtablecode(String fromtablecode)
    {
        this.fromtablecode = fromtablecode;
    }

    public String getFunctionname()
    {
        return functionname;
    }

    public void setFunctionname(String functionname)
    {
        this.functionname = functionname;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getTotablecode()
    {
        return totablecode;
    }

    public void setTotablecode(String totablecode)
    {
        this.totablecode = totablecode;
    }

    public int getTovchtypeid()
    {
        return tovchtypeid;
    }

    public void setTovchtypeid(int tovchtypeid)
    {
        this.tovchtypeid = tovchtypeid;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public List getItems()
    {
        return items;
    }

    /**
     * Always replaces items with a new ArrayList, so addRecords(null) leaves an empty list rather
     * than null. Null elements are skipped, for example [a, null, b] becomes [a, b]. An element of
     * another type throws ClassCastException.
     */
    public void addRecords(List arrRecords)
    {
        items = new ArrayList();
        if (arrRecords == null || arrRecords.isEmpty())
            return;
        for (int i = 0; i < arrRecords.size(); i++)
        {
            ImportFormatItemDTO record = (ImportFormatItemDTO)arrRecords.get(i);
            if (record != null)
            {
                items.add(record);
            }
        }

    }

    /**
     * Traces: null sets items to null and the instanceof test fails, so it stays null. An empty
     * list first sets null, then addRecords makes it an empty ArrayList. A non-empty list is
     * copied, so later changes to the caller's list are not seen.
     */
    public void setItems(List items)
    {
        if (items == null || items.isEmpty())
            this.items = null;
        if (items instanceof Collection)
            addRecords(items);
    }

    public String getFromtablename()
    {
        return fromtablename;
    }

    public void setFromtablename(String fromtablename)
    {
        this.fromtablename = fromtablename;
    }

    public String getTotablename()
    {
        return totablename;
    }

    public void setTotablename(String totablename)
    {
        this.totablename = totablename;
    }

    public String getVchtypename()
    {
        return vchtypename;
    }

    public void setVchtypename(String vchtypename)
    {
        this.vchtypename = vchtypename;
    }
    
    /**
     * Writes straight to the target's fields without its setters; a null target throws
     * NullPointerException.
     */
    public void copyTo(ImportFormatDTO target)
    {
    	target.classname = this.getClassname();
    	target.fromtablecode = this.getFromtablecode();
    	target.totablecode = this.getTotablecode();
    	target.tovchtypeid = this.getTovchtypeid();
    	target.type = this.getType();
    	target.name = this.getName();
    	target.state = this.getState();
    	target.functionname = this.getFunctionname();
    }
}
