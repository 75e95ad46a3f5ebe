/*
 * Serializable record of one queued asynchronous job. It holds the bean name that should process
 * the job, the bill, user, voucher type and year it concerns, a description, a body text, five
 * free parameter slots, and a status with start and end times. Every field is reached through a
 * matching getter and setter; the class does no checking or conversion of its own.
 */
package gov.calridor.framework.message;

import java.io.Serializable;
import java.util.Date;

/**
 * 异步消息，对应表t_pubAsynchMessage（主键列id）
 * <p>status：0待处理，1处理中，2已完成，3出错</p>
 */
public class AsynchMessage implements Serializable
{
	private static final long serialVersionUID = -5630195287342714290L;

	/** 消息ID（列id） */
	private int msgid;

	/** 处理消息的Spring bean名称（实现IAsynchProcess） */
	private String beanid;

	/** 单据ID */
	private int billid;

	/** 用户ID */
	private int userid;

	/** 单据类型ID */
	private int vchtypeid;

	/** 会计年度 */
	private int acctyear;

	/** 消息说明 */
	private String message;

	/** 消息正文 */
	private String text;

	/** 附加参数 */
	private String string1;

	/**
	 * string2 to string5 are further free-form parameter slots like string1; this class gives them
	 * no fixed meaning.
	 */
	private String string2;

	private String string3;

	private String string4;

	private String string5;

	/** 状态 */
	private byte status;

	/** 开始时间 */
	private Date startdate;

	/** 结束时间 */
	private Date enddate;

	/**
	 * The id stays 0 until set, because msgid is a plain int with no other default.
	 */
	public int getMsgid()
	{
		return msgid;
	}

	public void setMsgid(int msgid)
	{
		this.msgid = msgid;
	}

	public String getBeanid()
	{
		return beanid;
	}

	public void setBeanid(String beanid)
	{
		this.beanid = beanid;
	}

	public int getBillid()
	{
		return billid;
	}

	public void setBillid(int billid)
	{
		this.billid = billid;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getVchtypeid()
	{
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid)
	{
		this.vchtypeid = vchtypeid;
	}

	/**
	 * The accounting year is a plain int, with no range check here.
	 */
	public int getAcctyear()
	{
		return acctyear;
	}

	public void setAcctyear(int acctyear)
	{
		this.acctyear = acctyear;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getString1()
	{
		return string1;
	}

	public void setString1(String string1)
	{
		this.string1 = string1;
	}

	public String getString2()
	{
		return string2;
	}

	public void setString2(String string2)
	{
		this.string2 = string2;
	}

	public String getString3()
	{
		return string3;
	}

	public void setString3(String string3)
	{
		this.string3 = string3;
	}

	public String getString4()
	{
		return string4;
	}

	public void setString4(String string4)
	{
		this.string4 = string4;
	}

	public String getString5()
	{
		return string5;
	}

	public void setString5(String string5)
	{
		this.string5 = string5;
	}

	/**
	 * status is a byte holding one of the codes in the class comment; its default of 0 means a
	 * newly built message reads as pending.
	 */
	public byte getStatus()
	{
		return status;
	}

	public void setStatus(byte status)
	{
		this.status = status;
	}

	/**
	 * The returned Date is the same mutable object that was set, so a caller who changes it also
	 * changes this message.
	 */
	public Date getStartdate()
	{
		return startdate;
	}

	public void setStartdate(Date startdate)
	{
		this.startdate = startdate;
	}

	/**
	 * Like startdate, this returns the stored Date object itself; it stays null until set.
	 */
	public Date getEnddate()
	{
		return enddate;
	}

	public void setEnddate(Date enddate)
	{
		this.enddate = enddate;
	}
}
