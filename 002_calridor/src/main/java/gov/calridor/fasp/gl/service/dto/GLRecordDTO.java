package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

import java.math.BigDecimal;

/**
 * <em>凭证分录信息类</em>
 * <p>
 * 凭证分录信息类保存一条凭证分录的基本信息。包括分录于会计科目间关系的信息与分录与单据间关系的信息
 * </p>
 */
public class GLRecordDTO extends GLBaseDTO implements Cloneable {

	/**
	 * <li>版本</li>
	 */
	private static final long serialVersionUID = -2882500518984228476L;

	/**
	 * <li>凭证上下文对象</li>
	 */
	private GLVoucherDTO voucher; 
	
	/**
	 * <li>外币金额</li>
	 */
	private BigDecimal cyamt; 
	/**
	 * <li>汇率</li>
	 */
	private BigDecimal rate; 
	/**
	 * <li>汇率串</li>
	 */
	private String ratestr;
	/**
	 * <li>人民币金额</li>
	 */
	private BigDecimal amt; 
	/**
	 * <li>对应单据分录状态</li>
	 */
	private int dc; 
	/**
	 * <li>会计科目ID</li>
	 */
	private int coaid; 
	/**
	 * <li>控制数ID</li>
	 */
	private int ctrlid; 
	/**
	 * <li>控制数类型ID</li>
	 */
	private int ctrltypeid; 
	/**
	 * <li>联动指标</li>
	 */
	private int linkctrlid; 
	
	/**
	 * <li>联动会计科目</li>
	 */
	private int linkaccount; 
	/**
	 * <li>分录记录号</li>
	 */
	private int recid; 
	/**
	 * <li>会计分录代码(科目协议中设置) </li>
	 */
	private int acctseq; 

	/**
	 * <li>会计分录子代码(借贷方处理不同的子代码) </li>
	 */
	private int acctseqsub; 
	/**
	 * <li>备注</li>
	 */
	private String remark; 
	/**
	 * <li>摘要</li>
	 */
	private String digest; 
	/**
	 * <li>入账核算年</li>
	 */
	private int acctyear; 
	/**
	 * <li>入账核算期间</li>
	 */
	private int term; 
	/**
	 * <li>入账日期</li>
	 */
	private String acctdate; 

	/**
	 * <li>凭证类型ID</li>
	 */
	private int vchtypeid; 
	/**
	 * <li>单据ID</li>
	 */
	private int billid;
	/**
	 * <li>源凭证ID</li>
	 */
	private int vchidsrc; 
	
	private int newctrl; /**是否是刚创建的新控制数。标识为0的有两种情况：1.未找到指定控制数。2.控制数本来就是非新建的。
		             如果是1的情况，就需要设置控制数来源GLCtrlInput，并且不会使用ctrlid参数。如果是2，就会使用ctrlid参数。*/

    /**
	 * <li>VO对象ID</li>
	 */
	private int objectid; 
	/**
	 * <li>会计科目</li>
	 */
	private FmAccountDTO fmAccount; 
	/**
	 * <li>凭证ID</li>
	 */
	private int vchid; 
	/**
	 * <li>单据ID串</li>
	 */
	private String billids; 	  
	/**
	 * <li>VO对象ID串</li>
	 */
	private String objectids;
	
	// 预算专用 BEGIN
	private int refbdgagency; //预算部门
    private int refexpfunc; //支出功能分类(沿用溯源机制，这里保存支出经济分类明细对象，但是变量名还是沿用expfuncid)
    private int refprogram; //项目
    private int refaccount; //基金
    private int refelement; //预算单位
    // 预算专用 END

	/**
	 * 缺省构造器
	 */
	public GLRecordDTO() {
		super();
	}

	/**
	 * 构造器
	 * @param fmAccount 会计科目DTO
	 */
	public GLRecordDTO(FmAccountDTO fmAccount) {
		super();
		// fmAccount must not be null, because setFmAccount reads its acctid.
		setFmAccount(fmAccount);
	}

	
	/**
	 * 根据财务体系类型设定会计科目信息
	 * @param fmAccount 会计科目DTO
	 */
	public void setFmAccount(FmAccountDTO fmAccount) {
		this.fmAccount = fmAccount;
		// Also sets the inherited account from the acctid, so getAccount, which toString prints,
		// matches fmAccount.
		setAccount(fmAccount.getAcctid());
	}

	/**
	 * 获取会计科目
	 * @return 会计科目DTO
	 */
	public FmAccountDTO getFmAccount() {
		return fmAccount;
	}
	
	/**
	 * Returns amt signed against the given account's direction. With amt 100, a matching dc gives
	 * 100 and a different dc gives -100. Both account and amt must be non-null.
	 */
	public BigDecimal getActualAmt(FmAccountDTO account){
		if (account.getDc() != dc){
			return amt.negate();
		}
		return amt;
	}
	
	/**
	 * Same rule, but against the stored fmAccount. It must have been set by the constructor or by
	 * setFmAccount; the no-argument constructor leaves it null.
	 */
	public BigDecimal getActualAmt(){
		if (fmAccount.getDc() != dc){
			return amt.negate();
		}
		return amt;
	}

	/**
	 * 分录克隆(浅克隆)
	 * @return 分录信息
	 */
	public GLRecordDTO cloneRecord() {
		GLRecordDTO dto = null;
		try {
			// Shallow copy: the clone shares the same voucher and fmAccount objects with this
			// record. If CloneNotSupportedException is thrown, the stack trace is printed and null
			// is returned.
			dto = (GLRecordDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * 获取分录记录号
	 * @return 分录记录号
	 */
	public int getRecid() {
		return recid;
	}
	
	/**
	 * 获取凭证上下文对象
	 * @return 凭证信息
	 */
	public GLVoucherDTO getVoucher() {
		return voucher;
	}

	/**
	 * 设定上下文凭证
	 * @param voucher Set voucher.
	 */
	public void setVoucher(GLVoucherDTO voucher) {
		// vchid is copied once, at the time of the call. A null voucher clears the reference but
		// keeps the previous vchid.
		this.voucher = voucher;
		if (voucher != null) {
			vchid = voucher.getVchid();
		}
	}

	/**
	 * 获取外币金额
	 * @return 外币金额
	 */
	public BigDecimal getCyamt() {
		return cyamt;
	}

	/**
	 * 获取汇率
	 * @return 汇率
	 */
	public BigDecimal getRate() {
		return rate;
	}

	/**
	 * 获取人民币金额
	 * @return 金额
	 */
	public BigDecimal getAmt() {
		return amt;
	}

	/**
	 * 获取对应单据分录状态
	 * @return 对应单据分录状态
	 */
	public int getDc() {
		return dc;
	}

	/**
	 * 获取会计科目ID
	 * @return 会计科目ID
	 */
	public int getCoaid() {
		return coaid;
	}

	/**
	 * 获取控制数ID
	 * @return 控制数ID
	 */
	public int getCtrlid() {
		return ctrlid;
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
	 * 获取会计分录代码(科目协议中设置)
	 * 
	 * @return 会计分录代码(科目协议中设置)
	 */
	public int getAcctseq() {
		return acctseq;
	}

	/**
	 * 获取会计分录子代码(借贷方处理不同的子代码)
	 * 
	 * @return 分录子代码
	 */
	public int getAcctseqsub() {
		return acctseqsub;
	}

	/**
	 * 获取备注
	 * @return 备注
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 获取摘要
	 * @return 摘要
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * 获取入账核算年
	 * @return 入账核算年
	 */
	public int getAcctyear() {
		return acctyear;
	}

	/**
	 * 获取入账核算期间
	 * @return 入账核算期间
	 */
	public int getTerm() {
		return term;
	}

	/**
	 * 获取入账日期
	 * @return 入账日期
	 */
	public String getAcctdate() {
		return acctdate;
	}
	
	/**
	 * 获取入账，凭证类型ID
	 * @return 入账，凭证类型ID
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	
	/**
	 * 获取单据ID
	 * @return 单据ID
	 */
	public int getBillid() {
		return billid;
	}

	/**
	 * 获取源凭证ID
	 * @return 源凭证ID
	 */
	public int getVchidsrc() {
		return vchidsrc;
	}

	/**
	 * 设定入账日期
	 * @param acctdate 入账日期
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * 设定入账核算年
	 * @param acctyear 入账核算年
	 */
	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}

	/**
	 * 设定入账核算期间
	 * @param term 会计期间
	 */
	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * 设定外币金额
	 * @param cyamt 外币金额
	 */
	public void setCyamt(BigDecimal cyamt) {
		this.cyamt = cyamt;
	}

	/**
	 * 设定汇率
	 * @param rate 汇率
	 */
	public void setRate(BigDecimal rate) {
		this.rate = rate;
		// Keeps ratestr in step with rate: null gives "", otherwise BigDecimal.toString, so 6.8
		// gives "6.8". setRatestr parses the string back the same way.
		if (rate == null) {
			ratestr = "";
		} else {
			ratestr = rate.toString();
		}
	}

	/**
	 * 设置人民币金额
	 * @param amt 人民币金额
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * 设定对应单据分录状态
	 * @param dc 对应单据分录状态(借贷标志)
	 */
	public void setDc(int dc) {
		this.dc = dc;
	}

	/**
	 * 设定会计科目ID
	 * @param coaid 会计科目ID
	 */
	public void setCoaid(int coaid) {
		this.coaid = coaid;
	}


	/**
	 * 设定控制数ID
	 * @param ctrlid 控制数ID (控制数来源)
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	/**
	 * 设定控制数类型ID
	 * 
	 * @param ctrltypeid 控制数类型ID
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

	/**
	 * <em>设定分录记录号</em>
	 * <p>
	 * 系统自动生成，创建该记录顺序
	 * </p>
	 * @param recid 分录记录号
	 */
	public void setRecid(int recid) {
		this.recid = recid;
	}

	/**
	 * 设定会计分录代码(科目协议中设置)
	 * 
	 * @param acctseq 会计分录代码(科目协议中设置)
	 */
	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	/**
	 * 设定会计分录子代码(借贷方处理不同的子代码)
	 * 
	 * @param acctseqsub 分录子代码
	 */
	public void setAcctseqsub(int acctseqsub) {
		this.acctseqsub = acctseqsub;
	}

	/**
	 * 设定备注
	 * @param remark 备注
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 设定摘要
	 * @param digest 摘要
	 */
	public void setDigest(String digest) {
		this.digest = digest;
	}

	/**
	 * 设定凭证类型ID
	 * @param vchtypeid 凭证类型ID
	 */
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	/**
	 * 设定单据ID
	 * @param billid 单据ID
	 */
	public void setBillid(int billid) {
		this.billid = billid;
	}

	/**
	 * 设定源凭证ID
	 * @param vchidsrc 源凭证ID
	 */
	public void setVchidsrc(int vchidsrc) {
		this.vchidsrc = vchidsrc;
	}

    /**
     * @return the newctrl
     */
    public int getNewctrl() {
        return newctrl;
    }

    /**
     * @param newctrl the newctrl to set
     */
    public void setNewctrl(int newctrl) {
        this.newctrl = newctrl;
    }

    /**获取凭证ID
     * @return 凭证ID
     */
    public int getVchid() {
        return vchid;
    }

    /** 设置凭证ID
     * @param vchid the vchid to set
     */
    public void setVchid(int vchid) {
        this.vchid = vchid;
    }

    /**获取对象ID
     * @return 对象ID
     */
    public int getObjectid() {
        return objectid;
    }

    /**设置对象ID
     * @param objectid the objectid to set
     */
    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    /**获取联动指标
     * @return 联动指标
     */
    public int getLinkctrlid() {
        return linkctrlid;
    }

    /**登记联动指标
     * @param linkctrlid  联动指标
     */
    public void setLinkctrlid(int linkctrlid) {
        this.linkctrlid = linkctrlid;
    }

    /**获取汇率串
     * @return 汇率串
     */
    public String getRatestr() {
        return ratestr;
    }

    /**登记汇率串
     * @param ratestr 汇率串
     */
    public void setRatestr(String ratestr) {
        this.ratestr = ratestr;
        // 空汇率串对应空汇率，与setRate(null)一致
        this.rate = (ratestr == null || ratestr.length() == 0) ? null : new BigDecimal(ratestr);
    }

    /**获取联动会计科目
     * @return 联动会计科目
     */
    public int getLinkaccount() {
        return linkaccount;
    }

    /**登记联动会计科目
     * @param linkaccount 联动会计科目
     */
    public void setLinkaccount(int linkaccount) {
        this.linkaccount = linkaccount;
    }

    
	public String getBillids() {
		return billids;
	}


	public void setBillids(String billids) {
		this.billids = billids;
	}


	public String getObjectids() {
		return objectids;
	}


	public void setObjectids(String objectids) {
		this.objectids = objectids;
	}
    
    
    /**获取分录对象信息
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer tmpbuff = new StringBuffer();
        // Every field is followed by a comma, including the last, and null strings print as
        // "null". Rate, cyamt, dates, remark and digest are left out.
        tmpbuff.append((new StringBuffer("recid=").append(recid).append(",")).toString());
        tmpbuff.append((new StringBuffer("acctseq=").append(acctseq).append(",")).toString());
        tmpbuff.append((new StringBuffer("amt=").append(amt).append(",")).toString());
        tmpbuff.append((new StringBuffer("billid=").append(billid).append(",")).toString());
        tmpbuff.append((new StringBuffer("billids=").append(billids).append(",")).toString());
        tmpbuff.append((new StringBuffer("coaid=").append(coaid).append(",")).toString());
        tmpbuff.append((new StringBuffer("ctrlid=").append(ctrlid).append(",")).toString());
        tmpbuff.append((new StringBuffer("ctrltypeid=").append(ctrltypeid).append(",")).toString());
        tmpbuff.append((new StringBuffer("dc=").append(dc).append(",")).toString());
        tmpbuff.append((new StringBuffer("account=").append(getAccount())
                .append(",")).toString());
        tmpbuff.append((new StringBuffer("linkaccount=").append(linkaccount)
                .append(",")).toString());
        tmpbuff.append((new StringBuffer("linkctrlid=").append(linkctrlid)
                .append(",")).toString());
        tmpbuff.append((new StringBuffer("objectid=").append(objectid).append(","))
                .toString());
        tmpbuff.append((new StringBuffer("objectids=").append(objectids).append(","))
                .toString());
        tmpbuff.append((new StringBuffer("vchid=").append(vchid).append(",")).toString());
        tmpbuff.append((new StringBuffer("vchidsrc=").append(vchidsrc).append(",")).toString());        
        tmpbuff.append((new StringBuffer("vchtypeid=").append(vchtypeid).append(",")).toString());                       
        return (new StringBuffer("[GLRecordDTO][").append(tmpbuff.toString()).append("]")).toString();
    }

    /**
     * <em>判断两个分录是否有对应关系</em>
     * <p>
     * 分录记录号不同且VO对象ID串相同时视为有对应关系
     * </p>
     * @param otherRec 最新添加待比较分录
     */
    public boolean hasRelation(GLRecordDTO otherRec){
    	// A record is never related to itself or to a copy with the same recid, such as one made
    	// by cloneRecord. A null otherRec gives false.
    	boolean isNotRecSame = (otherRec != null && this.recid != otherRec.getRecid());
    	boolean isObjEquals = false;
    	// If either objectids is null, the result is false, even when both are null.
    	if(objectids != null && otherRec != null && otherRec.getObjectids() != null){
    		isObjEquals=objectids.equals(otherRec.getObjectids());
    	}
    	if(isNotRecSame && isObjEquals){
    		return true;
    	}
    	return false;
    }
    
    /**
     * <em>判断是否为新创建的指标</em>
     * 	判断标准为新控制数标识为1且控制数id大于0
     * <p>
     * </p>
     */
    public boolean isNewCtrl(){
    	// newctrl must be exactly 1 and ctrlid positive. With newctrl 1 and ctrlid 0, both this
    	// method and isCtrlNotNewCtrl return false.
    	if(newctrl == 1 && ctrlid > 0){
    		return true;
    	}
    	return false;
    }
    
    /**
     * <em>判断是否为已有(非新创建)的指标</em>
     * 	判断标准为新控制数标识为0且控制数id大于0
     * <p>
     * </p>
     */
    public boolean isCtrlNotNewCtrl(){
    	// A newctrl other than 0 or 1, or a ctrlid of 0 or less, makes this method return false.
    	if(newctrl == 0 && ctrlid > 0){
    		return true;
    	}
    	return false;
    }

    /** 获取预算部门，用于预算模块，不需要可以不赋值
     * @return the refbdgagency
     */
    public int getRefbdgagency() {
        return refbdgagency;
    }

    /** 设置预算部门
     * @param refbdgagency the refbdgagency to set
     */
    public void setRefbdgagency(int refbdgagency) {
        this.refbdgagency = refbdgagency;
    }

    /** 获取支出功能分类(沿用溯源机制，这里保存支出经济分类明细对象，但是变量名还是沿用expfuncid)
     * @return the refexpfunc
     */
    public int getRefexpfunc() {
        return refexpfunc;
    }

    /** 设置支出功能分类(沿用溯源机制，这里保存支出经济分类明细对象，但是变量名还是沿用expfuncid)
     * @param refexpfunc the refexpfunc to set
     */
    public void setRefexpfunc(int refexpfunc) {
        this.refexpfunc = refexpfunc;
    }

    /** 获取项目
     * @return the refprogram
     */
    public int getRefprogram() {
        return refprogram;
    }

    /** 设置项目
     * @param refprogram the refprogram to set
     */
    public void setRefprogram(int refprogram) {
        this.refprogram = refprogram;
    }

    /** 获取基金
     * @return the refaccount
     */
    public int getRefaccount() {
        return refaccount;
    }

    /** 设置基金
     * @param refaccount the refaccount to set
     */
    public void setRefaccount(int refaccount) {
        this.refaccount = refaccount;
    }

    /**获取预算单位
     * @return the refelement
     */
    public int getRefelement() {
        return refelement;
    }

    /** 设置预算单位
     * @param refelement the refelement to set
     */
    public void setRefelement(int refelement) {
        this.refelement = refelement;
    }
}
