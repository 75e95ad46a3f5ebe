/*
 * Serializable, cloneable bean with nine String properties, each with a plain getter and setter
 * that store null or empty values as given; DTOUtil.copyObject relies on these get and set pairs.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.io.Serializable;

public class SQLDTO
	implements Serializable, Cloneable
{

	public SQLDTO()
	{
	}

	public SQLDTO cloneDTO()
		throws AppException
	{
		// Object.clone makes a field-by-field copy; the class implements Cloneable, so the catch
		// does not fire, and the String fields are immutable, so the copy shares no changeable
		// state.
		try
		{
			return (SQLDTO) clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new AppException("222", "SQLDTO\u6267\u884c\u514B\u9686\u51FA\u9519",
					"SQLDTO\u6267\u884C\u514B\u9686\u51FA\u9519", ex);
		}
	}

	public String getDatatype()
	{
		return datatype;
	}

	public String getLbracket()
	{
		return lbracket;
	}

	public String getItem()
	{
		return item;
	}

	public String getLogical()
	{
		return logical;
	}

	public String getOperator()
	{
		return operator;
	}

	public String getNotopr()
	{
		return notopr;
	}

	public String getRbracket()
	{
		return rbracket;
	}

	public String getMaxvalue()
	{
		return maxvalue;
	}

	public void setMaxvalue(String maxvalue)
	{
		this.maxvalue = maxvalue;
	}

	public String getMinvalue()
	{
		return minvalue;
	}

	public void setMinvalue(String minvalue)
	{
		this.minvalue = minvalue;
	}

	public void setRbracket(String rbracket)
	{
		this.rbracket = rbracket;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public void setNotopr(String notopr)
	{
		this.notopr = notopr;
	}

	public void setLogical(String logical)
	{
		this.logical = logical;
	}

	public void setLbracket(String lbracket)
	{
		this.lbracket = lbracket;
	}

	public void setItem(String item)
	{
		this.item = item;
	}

	public void setDatatype(String datatype)
	{
		this.datatype = datatype;
	}

	/**
	 * A fixed serial version, so serialized forms stay readable while this number is unchanged and
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -3480222424724583515L;
	private String lbracket;
	private String notopr;
	private String item;
	private String datatype;
	private String operator;
	private String minvalue;
	private String maxvalue;
	private String rbracket;
	private String logical;
}
