package gov.calridor.fasp.gl.service.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * <em>控制数的抽象类</em>
 * <p>
 *     用来保存控制数DO的值，继承自控制数的VO：GLBaseDTO，具备继承后台的接口的可以自动生成值。
 * 并记录在GLRecordDTO中，作为GLRecordDTO的重要属性,GLRecordDTO与CtrlRecordDTO属于一对一的
 * 关系。并且必须继承接口。
 * </p>
 */
public class CtrlRecordDTO extends GLBaseDTO {

	/**
	 * <li> 版本 </li>
	 */
	private static final long serialVersionUID = -3502254103298230876L;
	/**
	 * <li> 关联关系集合 </li>
	 */
	private List relations = null;

	/**
	 * <li> 版本时间戳 </li>
	 */
	private long timestamp;
	
	/**
	 * <li> 控制数ID </li>
	 */
	private int ctrlid;
	/**
	 * <li> 当前余额 </li>
	 */
	private BigDecimal curbal;
	/**
	 * <li> 期末余额 </li>
	 */
	private BigDecimal endbal;
	/**
	 * <li> 原始余额 </li>
	 */
	private BigDecimal originalbal;
	
	/**
	 * <li> 控制数类型ID </li>
	 */
	private int ctrltypeid;
	
	/**
     * <li>远期业务分录结构编号</li>
     */
	private Integer glcomruleid;
	
	/**
	 * <li>状态     1.新插入需要更新 （仅状态为1时才能对控制数生成的依据表（已有，实体类FmBScaleDTO）进行修改）</li>
	 */
	private int status; 

	/**
	 * <em>获取控制数ID</em>
	 * 
	 * @return 控制数ID
	 */
	public int getCtrlid() {
		// DivideAscendImpl uses this id as the key of its allocation map.
		return ctrlid;
	}

	/**
	 * <em>获取版本时间戳</em>
	 * 
	 * @return 版本时间戳
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * <em>获取当前金额(控制数)</em>
	 * 
	 * @return 当前金额(控制数)
	 */
	public BigDecimal getCurbal() {
		// DivideAscendImpl calls compareTo on this value directly, so it must be set before
		// allocation.
		return curbal;
	}

	/**
	 * <em>获取期末余额</em>
	 * 
	 * @return 期末余额
	 */
	public BigDecimal getEndbal() {
		return endbal;
	}

	/**
	 * 设置关系集合
	 * @param relations 关系集合
	 */
	public void setRelations(List relations) {
		// Stores the list reference as given, so later changes the caller makes to the list are
		// visible here.
		this.relations = relations;
	}

	/**
	 * <em>修改时间戳(每次VO变化时，需要同步DB，防止冲突)</em>
	 * 
	 * @param timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * <em>修改控制数ID</em>
	 * 
	 * @param ctrlid
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	/**
	 * <em>修改当前余额</em>
	 * 
	 * @param curbal 当前余额
	 */
	public void setCurbal(BigDecimal curbal) {
		this.curbal = curbal;
	}


	/**
	 * <em>修改期末余额</em>
	 * 
	 * @param endbal 期末余额
	 */
	public void setEndbal(BigDecimal endbal) {
		this.endbal = endbal;
	}

	/**
	 * 获取控制数类型ID
	 * 
	 * @return 控制数类型ID
	 */
	public int getCtrltypeid() {
		return ctrltypeid;
	}

	/**
	 * 设置控制数类型ID
	 * 
	 * @param ctrltypeid 控制数类型
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	/**
	 * 获取关联控制数列表
	 * @return 关联控制数列表
	 */
	public List getRelations() {
		// Returns the same list that was set, or null if none was ever set.
		return relations;
	}
	
	/**复制属性
	 * @param ctrlRecord
	 */
	public void copyCtrlRecord(CtrlRecordDTO ctrlRecord){
	    // Copies only text1 to text10. Ids, balances, timestamp, status and relations are left
	    // untouched.
	    text1 = ctrlRecord.getText1();
	    text2 = ctrlRecord.getText2();
	    text3 = ctrlRecord.getText3();
	    text4 = ctrlRecord.getText4();
	    text5 = ctrlRecord.getText5();
	    text6 = ctrlRecord.getText6();
	    text7 = ctrlRecord.getText7();
	    text8 = ctrlRecord.getText8();
	    text9 = ctrlRecord.getText9();
	    text10 = ctrlRecord.getText10();
	    
	}

    /**
     * @return the glcomruleid
     */
    public Integer getGlcomruleid() {
        return glcomruleid;
    }

    /**
     * @param glcomruleid the glcomruleid to set
     */
    public void setGlcomruleid(Integer glcomruleid) {
        this.glcomruleid = glcomruleid;
    }

    /**
     * @return the originalbal
     */
    public BigDecimal getOriginalbal() {
        return originalbal;
    }

    /**
     * @param originalbal the originalbal to set
     */
    public void setOriginalbal(BigDecimal originalbal) {
        this.originalbal = originalbal;
    }

	/**
	 * Only status 1 allows the basis records to be changed. Any other int is stored as given, with
	 * no check.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


    
    
}
