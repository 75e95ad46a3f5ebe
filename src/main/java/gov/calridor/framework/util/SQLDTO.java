/*
 * Holds one condition of a query filter: optional brackets and negation, the item name, its data
 * type, an operator, one or two values and the logical link to the next condition. Plain getters
 * and setters fill it, cloneDTO copies it, and toString renders the item, operator and values.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;

import java.io.Serializable;

public class SQLDTO implements java.io.Serializable, Cloneable
{
	private static final long serialVersionUID = -3480222424724583515L;
	
	private String lbracket; // 左面括号
	private String notopr; // 未用 not
	private String item; // 条件项名称
	private String datatype; // 数据类型
	private String operator; // 条件符号
	private String minvalue; // 条件值1
	private String maxvalue; // 条件值2
	private String rbracket; // 右面括号
	private String logical; // 逻辑连接关系

	public SQLDTO()
	{
		
	}
	/**
	 * Field-by-field copy through Object.clone; every field is a String, so the copy shares no
	 * mutable state. The catch is reached only if the class stopped implementing Cloneable.
	 */
	public SQLDTO cloneDTO() throws AppException
	{
		try
		{
			return (SQLDTO) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new AppException("222", "SQLDTO执行克隆出错", "SQLDTO执行克隆出错", ex);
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

	public void setMaxvalue(String string)
	{
		this.maxvalue = string;
	}

	public String getMinvalue()
	{
		return minvalue;
	}

	public void setMinvalue(String string)
	{
		this.minvalue = string;
	}

	public void setRbracket(String string)
	{
		this.rbracket = string;
	}

	public void setOperator(String string)
	{
		this.operator = string;
	}

	public void setNotopr(String string)
	{
		this.notopr = string;
	}

	public void setLogical(String string)
	{
		this.logical = string;
	}

	public void setLbracket(String string)
	{
		this.lbracket = string;
	}

	public void setItem(String string)
	{
		this.item = string;
	}

	public void setDatatype(String string)
	{
		this.datatype = string;
	}
	/**
	 * Brackets, negation, data type and logical link are left out, and a null operator prints as
	 * "=". Example: item "age" with minvalue "18" gives "age=18"; adding maxvalue "60" gives
	 * "age=18,60".
	 */
	public String toString()
	{
		String op=operator;
		if(op==null)
			op="=";
		if (null == maxvalue)
		{
			return item + op + minvalue;

		}
		else {
			return item + op + minvalue + "," + maxvalue;
		}
	}

}
