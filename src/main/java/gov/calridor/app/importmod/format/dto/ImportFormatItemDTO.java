/*
 * Serializable bean for one item of an import format. It links to its format through formatid and
 * holds the source field id, an integer columnname and a display name. setColumndto fills fieldid
 * and name from a ColumnDTO, but later calls to setFieldid or setName can overwrite them.
 */
package gov.calridor.app.importmod.format.dto;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.io.Serializable;

public class ImportFormatItemDTO
    implements Serializable
{
    private static final long serialVersionUID = 3872911129785399528L;

    /**
     * 主键
     */
    private int billid;

    /**
     * FK 关联导入格式
     */
    private int formatid;

    /**
     * 转换前的字段
     */
    private int fieldid;

    /**
     * 转换后的字段名
     */
    private int columnname;
    
    /**
     * Set directly, or copied from the ColumnDTO by setColumndto.
     */
    private String name;
    
    private ColumnDTO columndto;
    

    public ColumnDTO getColumndto()
    {
        return columndto;
    }

    /**
     * With a null argument the field is set to null first, then the getColumnid call throws
     * NullPointerException, leaving fieldid and name unchanged.
     */
    public void setColumndto(ColumnDTO columndto)
    {
        this.columndto = columndto;
        this.fieldid = columndto.getColumnid();
        this.name = columndto.getName();
    }

    public int getBillid()
    {
        return billid;
    }

    public void setBillid(int billid)
    {
        this.billid = billid;
    }

    /**
     * Holds an int despite its name; ImportFormatItemDAO orders each format's items by this
     * column.
     */
    public int getColumnname()
    {
        return columnname;
    }

    public void setColumnname(int columnname)
    {
        this.columnname = columnname;
    }

    public int getFormatid()
    {
        return formatid;
    }

    public void setFormatid(int formatid)
    {
        this.formatid = formatid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getFieldid()
    {
        return fieldid;
    }

    public void setFieldid(int fieldid)
    {
        this.fieldid = fieldid;
    }
}
