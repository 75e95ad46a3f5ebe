package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * Holds one imported receipt file's record. Its type code, period, department and date come from
 * the file name through ReceiptFileBO.parseReceiptFileName, and import time and creator sit
 * alongside them. Period, department and date stay as the raw name segments, with no date parsing.
 * The issaved flag separates files already saved from those still to be imported.
 * ReceiptImportBPO.findReceiptFileAndDataUnImported skips files whose flag equals 1.
 */
public class ReceiptFileDTO extends CommonDTO
{
	private static final long serialVersionUID = 1822093375094152150L;
	private Integer id;
	private String datatablecode;
	private String periodcode;
	private String departcode;
	private String recdate;
	private String filename;
	private Date importtime;	
	private Integer creator;
	/**
	 * Primitive int, so it defaults to 0 when not set.
	 */
	private int toreplace;
	/**
	 * Primitive, so a new DTO reads as 0, not saved, until the flag is set.
	 */
	private int issaved;// 是否已保存 0-否，1-是

	public ReceiptFileDTO()
	{

	}

	public int getIssaved() {
		return issaved;
	}
	public void setIssaved(int issaved) {
		this.issaved = issaved;
	}
	public int getToreplace() {
		return toreplace;
	}
	public void setToreplace(int toreplace) {
		this.toreplace = toreplace;
	}	
    public Integer getCreator() 
    {
        return creator;
    }
    public void setCreator(Integer creator) 
    {
        this.creator = creator;
    }
    public String getDepartcode() 
    {
        return departcode;
    }
    public void setDepartcode(String departcode) 
    {
        this.departcode = departcode;
    }
    public String getFilename() 
    {
        return filename;
    }
    public void setFilename(String filename) 
    {
        this.filename = filename;
    }

	public Integer getId() 
    {
        return id;
    }

    public void setId(Integer id) 
    {
        this.id = id;
    }

    public Date getImporttime() 
    {
        return importtime;
    }

    public void setImporttime(Date importtime) 
    {
        this.importtime = importtime;
    }

    public String getPeriodcode() 
    {
        return periodcode;
    }

    public void setPeriodcode(String periodcode) 
    {
        this.periodcode = periodcode;
    }
	
    public String getDatatablecode() {
        return datatablecode;
    }

    public void setDatatablecode(String datatablecode) {
        this.datatablecode = datatablecode;
    }
	public String getRecdate() {
		return recdate;
	}
	public void setRecdate(String recdate) {
		this.recdate = recdate;
	}
}
