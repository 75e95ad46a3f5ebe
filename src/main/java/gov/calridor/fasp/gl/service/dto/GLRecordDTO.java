package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 凭证分录的数据传输类
 */
public class GLRecordDTO extends GLBaseDTO implements Cloneable {

    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = -2882500518984228476L;

    /**
     * getDtoByRs(GLRecordDTO, ResultSet)
     * 
     * @param glRecordDTO
     * @param rs
     * @throws SQLException
     */
    public void getDtoByRs(GLRecordDTO glRecordDTO, ResultSet rs)
            throws java.sql.SQLException {
        // Base fields are read first, then the record's own columns. Every column named here must
        // exist in the result set, or getXxx throws SQLException. getInt turns SQL NULL into 0,
        // while getString and getBigDecimal return null. The values go into the glRecordDTO passed
        // in, not into this object.
        super.getDtoByRs(glRecordDTO, rs);
        glRecordDTO.setAcctdate(rs.getString("acctdate"));
        glRecordDTO.setAcctseq(rs.getInt("acctseq"));
        glRecordDTO.setAcctseqsub(rs.getInt("acctseqsub"));
        glRecordDTO.setAcctyear(rs.getInt("acctyear"));
        glRecordDTO.setAmt(rs.getBigDecimal("amt"));
        glRecordDTO.setBillid(rs.getInt("billid"));
        glRecordDTO.setBillids(rs.getString("billids"));
        glRecordDTO.setCoaid(rs.getInt("coaid"));
        glRecordDTO.setCtrlid(rs.getInt("ctrlid"));
        glRecordDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
        glRecordDTO.setCyamt(rs.getBigDecimal("cyamt"));
        glRecordDTO.setDc(rs.getInt("dc"));
        glRecordDTO.setDetailaccount(rs.getInt("detailaccount"));
        glRecordDTO.setDetailaccount(rs.getInt("detailaccount"));
        glRecordDTO.setDigest(rs.getString("digest"));
        glRecordDTO.setLinkaccount(rs.getInt("linkaccount"));
        glRecordDTO.setLinkctrlid(rs.getInt("linkctrlid"));
        glRecordDTO.setNewctrl(rs.getInt("newctrl"));
        glRecordDTO.setObjectid(rs.getInt("objectid"));
        glRecordDTO.setObjectids(rs.getString("objectids"));

        // The getInt mapping applies here too, so a NULL payno is read as 0.
        glRecordDTO.setPayno(rs.getInt("payno"));
        glRecordDTO.setRate(rs.getBigDecimal("rate"));
        glRecordDTO.setRecid(rs.getInt("recid"));
        glRecordDTO.setRefaccount(rs.getInt("refaccount"));
        glRecordDTO.setRefbdgagency(rs.getInt("refbdgagency"));
        glRecordDTO.setRefelement(rs.getInt("refelement"));
        glRecordDTO.setRefexpfunc(rs.getInt("refexpfunc"));
        glRecordDTO.setRefprogram(rs.getInt("refprogram"));
        glRecordDTO.setRemark(rs.getString("remark"));
        glRecordDTO.setTerm(rs.getInt("term"));
        glRecordDTO.setVchid(rs.getInt("vchid"));
        glRecordDTO.setVchidsrc(rs.getInt("vchidsrc"));
        glRecordDTO.setVchtypeid(rs.getInt("vchtypeid"));

    }

    /**
     * List(ResultSet)
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        // Reads from the cursor's current position to the end and builds a new DTO for each row.
        // An empty result gives an empty list. The ResultSet is left open and fully advanced.
        List list = new ArrayList();
        while (rs.next()) {
            GLRecordDTO glRecordDTO = new GLRecordDTO();
            getDtoByRs(glRecordDTO, rs);
            list.add(glRecordDTO);
        }
        return list;
    }

    /**
     * Never filled by getDtoByRs. It is only set through setVoucher when a record and its voucher
     * reference each other.
     */
    private GLVoucherDTO voucher;// 凭证,不从存储取。记录和凭证双向关联时使用

    /**
     * private BigDecimal cyamt;//分录原币金额
     */
    private BigDecimal cyamt;

    /**
     * private BigDecimal rate;//汇率
     */
    private BigDecimal rate;

    /**
     * private String ratestr;//汇率的字符表示
     */
    private String ratestr;

    /**
     * private BigDecimal amt;//分录本位币金额
     */
    private BigDecimal amt;

    /**
     * private int dc;//分录所记科目的方向
     */
    private int dc;

    /**
     * private int coaid;//分录所记科目的标识
     */
    private int coaid;

    /**
     * private int clearbank;//清算银行
     */
    private int clearbank;

    /**
     * private int clearbankaccount;//清算银行账户
     */
    private int clearbankaccount;

    /**
     * private int ctrlid;//分录所记科目控制段的标识
     */
    private int ctrlid;

    /**
     * private int ctrltypeid;//分录所记科目控制段的类型
     */
    private int ctrltypeid;

    /**
     * private int linkctrlid;//分录所记科目关联控制段的标识
     */
    private int linkctrlid;

    /**
     * private int linkaccount;//分录所记科目关联科目的标识
     */
    private int linkaccount;

    /**
     * private int recid;//分录的ID
     */
    private int recid;

    /**
     * private int acctseq;//分录在凭证中的位置
     */
    private int acctseq;

    /**
     * private int acctseqsub;//分录在凭证中的位置
     */
    private int acctseqsub;

    /**
     * private String remark;//分录记录
     */
    private String remark;

    /**
     * private String digest;//分录摘要
     */
    private String digest;

    /**
     * private int acctyear;//会计年度
     */
    private int acctyear;

    /**
     * private int term;//会计期间
     */
    private int term;

    /**
     * private String acctdate;//分录所记入的会计日期，也即V_BILL中的BDATE
     * 
     */
    private String acctdate;

    /**
     * private int vchtypeid;//凭证类型标识，VOUCHERTYPE
     */
    private int vchtypeid;

    /**
     * private int billid;//分录所记科目关联票据的标识
     */
    private int billid;

    /**
     * private int vchidsrc;//源凭证标识
     */
    private int vchidsrc;

    /**
     * private int newctrl;//新控制 0-老控制类型，1-新控制类型，2-联合控制类型
     */
    private int newctrl;

    /**
     * private int objectid;//业务横向联系的标识
     */
    private int objectid;

    /**
     * Only assigned through setFmAccount or the matching constructor, which also copy its account
     * id into the base account. It supplies the direction used by getActualAmt().
     */
    private FmAccountDTO fmAccount;// 临时账户值

    /**
     * private int vchid;//分录-凭证标识
     */
    private int vchid;

    /**
     * private String billids;//票据标识串
     */
    private String billids;

    /**
     * private String objectids;///对象横向联系数组
     */
    private String objectids;

    /**
     * private int refbdgagency;//参照预算单位
     */
    private int refbdgagency;

    /**
     * private int refexpfunc;//参照资金用途
     */
    private int refexpfunc;

    /**
     * private int refprogram;//参照项目
     */
    private int refprogram;

    /**
     * private int refaccount;//参照非项目
     */
    private int refaccount;

    /**
     * private int refelement;//参照要素
     */
    private int refelement;

    /**
     * private int detailaccount;//参照明细科目
     */
    private int detailaccount;

    /**
     * Not read by getDtoByRs; it only changes through setStatus.
     */
    private String status;

    /**
     * public GLRecordDTO()
     */
    public GLRecordDTO() {
        super();
    }

    /**
     * public GLRecordDTO(FmAccountDTO)
     * 
     * @param fmAccountDTO
     */
    public GLRecordDTO(FmAccountDTO fmAccountDTO) {
        super();
        // Goes through setFmAccount so the base account id is filled as well. The argument must
        // not be null.
        setFmAccount(fmAccountDTO);
    }

    /**
     * setFmAccount(FmAccountDTO )
     * 
     * @param fmAccountDTO
     */
    public void setFmAccount(FmAccountDTO fmAccountDTO) {
        // The field is assigned before the account id is copied into the base account. A null
        // argument therefore leaves fmAccount null and then throws NullPointerException at
        // getAcctid, so callers must pass a non-null account.
        fmAccount = fmAccountDTO;
        // 账户编号直接取自fmaccount的ID
        this.setAccount(fmAccountDTO.getAcctid());
    }

    /**
     * getFmAccount()
     * 
     * @return
     */
    public FmAccountDTO getFmAccount() {
        return fmAccount;
    }

    /**
     * public getActualAmt(FmAccountDTO )
     * 
     * @return
     */
    public BigDecimal getActualAmt(FmAccountDTO accountDTO) {
        // The sign follows the direction of the given account. If the record's dc differs from the
        // account's dc, amt is negated: an amt of 150.00 becomes -150.00. If they match, amt is
        // returned unchanged. A null accountDTO throws NullPointerException. A null amt is
        // returned as null when directions match, and throws when they differ.
        if (accountDTO.getDc() != dc) {
            return amt.negate();
        }
        return amt;
    }

    /**
     * getActualAmt()
     * 
     * @return
     */
    public BigDecimal getActualAmt() {
        // Without an attached account there is no direction to compare, so the stored amt is
        // returned as is. Otherwise this applies the same sign rule as the one-argument form,
        // using fmAccount.
        if (null == fmAccount) {
            return amt;
        }
        if (fmAccount.getDc() != dc) {
            return amt.negate();
        }
        return amt;
    }

    /**
     * cloneRecord()
     * 
     * @return
     */
    public GLRecordDTO cloneRecord() {
        GLRecordDTO cloneRecord = null;
        try {
            // The copy is made by the superclass clone, so field-by-field behaviour depends on it.
            // If cloning fails the trace is printed and null is returned, so callers must handle a
            // null result.
            cloneRecord = (GLRecordDTO) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneRecord;
    }

    /**
     * getRecid()
     * 
     * @return
     */
    public int getRecid() {
        return recid;
    }

    /**
     * getVoucher()
     * 
     * @return
     */
    public GLVoucherDTO getVoucher() {
        return voucher;
    }

    /**
     * setVoucher(GLVoucherDTO )
     * 
     * @param glVoucherDTO
     */
    public void setVoucher(GLVoucherDTO glVoucherDTO) {
        voucher = glVoucherDTO;
        // Passing null detaches the voucher but leaves vchid at its last value. A non-null voucher
        // overwrites vchid so the id and the linked object agree.
        if (null != glVoucherDTO) {
            vchid = glVoucherDTO.getVchid();
        }
    }

    /**
     * getCyamt() 返回 cyamt。
     * 
     * @return BigDecimal
     */
    public BigDecimal getCyamt() {
        return cyamt;
    }

    /**
     * getRate() 返回 rate。
     * 
     * @return BigDecimal
     */
    public BigDecimal getRate() {
        return rate;
    }

    /**
     * getAmt() 返回 amt。
     * 
     * @return BigDecimal
     */
    public BigDecimal getAmt() {
        return amt;
    }

    /**
     * getDc() 返回 dc。
     * 
     * @return int
     */
    public int getDc() {
        return dc;
    }

    /**
     * getCoaid() 返回 coaid。
     * 
     * @return int
     */
    public int getCoaid() {
        return coaid;
    }

    /**
     * getCtrlid() 返回 ctrlid。
     * 
     * @return int
     */
    public int getCtrlid() {
        return ctrlid;
    }

    /**
     * getCtrltypeid() 返回 ctrltypeid。
     * 
     * @return int
     */
    public int getCtrltypeid() {
        return ctrltypeid;
    }

    /**
     * getAcctseq() 返回 acctseq。
     * 
     * @return int
     */
    public int getAcctseq() {
        return acctseq;
    }

    /**
     * getAcctseqsub() 返回 acctseqsub。
     * 
     * @return int
     */
    public int getAcctseqsub() {
        return acctseqsub;
    }

    /**
     * getRemark() 返回 remark。
     * 
     * @return String
     */
    public String getRemark() {
        return remark;
    }

    /**
     * getDigest() 返回 digest。
     * 
     * @return String
     */
    public String getDigest() {
        return digest;
    }

    /**
     * getAcctyear() 返回 acctyear。
     * 
     * @return int
     */
    public int getAcctyear() {
        return acctyear;
    }

    /**
     * getTerm() 返回 term。
     * 
     * @return int
     */
    public int getTerm() {
        return term;
    }

    /**
     * getAcctdate() 返回 acctdate。
     * 
     * @return String
     */
    public String getAcctdate() {
        return acctdate;
    }

    public int getVchtypeid() {
        return vchtypeid;
    }

    /**
     * getBillid() 返回 billid。
     * 
     * @return int
     */
    public int getBillid() {
        return billid;
    }

    /**
     * getVchidsrc() 返回 vchidsrc。
     * 
     * @return int
     */
    public int getVchidsrc() {
        return vchidsrc;
    }

    /**
     * setAcctdate(String) 设置 acctdate。
     * 
     * @param acctdate
     *            The acctdate to set
     */
    public void setAcctdate(String acctdate) {
        this.acctdate = acctdate;
    }

    /**
     * setAcctyear(int) 设置 acctyear。
     * 
     * @param acctyear
     *            The acctyear to set
     */
    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }

    /**
     * setTerm(int) 设置 term。
     * 
     * @param term
     *            The term to set
     */
    public void setTerm(int term) {
        this.term = term;
    }

    /**
     * setCyamt(BigDecimal) 设置 cyamt。
     * 
     * @param cyamt
     *            The cyamt to set
     */
    public void setCyamt(BigDecimal cyamt) {
        this.cyamt = cyamt;
    }

    /**
     * setRate(BigDecimal) 设置 rate。
     * 
     * @param rate
     *            The rate to set
     */
    public void setRate(BigDecimal rate) {
        this.rate = rate;
        // Keeps ratestr in step with rate. A null rate gives an empty string rather than null, so
        // readers of ratestr never see null after this setter.
        if (null == rate) {
            ratestr = "";
        } else {
            ratestr = rate.toString();
        }
    }

    /**
     * setAmt(BigDecimal) 设置 amt。
     * 
     * @param amt
     *            The amt to set
     */
    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    /**
     * setDc(int) 设置 dc。
     * 
     * @param dc
     *            The dc to set
     */
    public void setDc(int dc) {
        this.dc = dc;
    }

    /**
     * setCoaid(int) 设置 coaid。
     * 
     * @param coaid
     *            The coaid to set
     */
    public void setCoaid(int coaid) {
        this.coaid = coaid;
    }

    public int getClearbank() {
        return clearbank;
    }

    public void setClearbank(int clearbank) {
        this.clearbank = clearbank;
    }

    public int getClearbankaccount() {
        return clearbankaccount;
    }

    public void setClearbankaccount(int clearbankaccount) {
        this.clearbankaccount = clearbankaccount;
    }

    /**
     * setCtrlid(int) 设置 ctrlid。
     * 
     * @param ctrlid
     *            The ctrlid to set
     */
    public void setCtrlid(int ctrlid) {
        this.ctrlid = ctrlid;
    }

    /**
     * setCtrltypeid(int) 设置 ctrltypeid。
     * 
     * @param ctrltypeid
     *            The ctrltypeid to set
     */
    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }

    public void setRecid(int recid) {
        this.recid = recid;
    }

    /**
     * setAcctseq(int) 设置 acctseq。
     * 
     * @param acctseq
     *            The acctseq to set
     */
    public void setAcctseq(int acctseq) {
        this.acctseq = acctseq;
    }

    /**
     * setAcctseqsub(int) 设置 acctseqsub。
     * 
     * @param acctseqsub
     *            The acctseqsub to set
     */
    public void setAcctseqsub(int acctseqsub) {
        this.acctseqsub = acctseqsub;
    }

    /**
     * setRemark(String) 设置 remark。
     * 
     * @param remark
     *            The remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * setDigest(String) 设置 digest。
     * 
     * @param digest
     *            The digest to set
     */
    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    /**
     * setBillid(int) 设置 billid。
     * 
     * @param billid
     *            The billid to set
     */
    public void setBillid(int billid) {
        this.billid = billid;
    }

    /**
     * setVchidsrc(int) 设置 vchidsrc。
     * 
     * @param vchidsrc
     *            The vchidsrc to set
     */
    public void setVchidsrc(int vchidsrc) {
        this.vchidsrc = vchidsrc;
    }

    /**
     * getNewctrl() private int newctrl;//新控制 0-老控制类型，1-新控制类型，2-联合控制类型
     * 
     * @return Returns the newctrl.
     */
    public int getNewctrl() {
        return newctrl;
    }

    /**
     * private int newctrl;//新控制 0-老控制类型，1-新控制类型，2-联合控制类型
     * 
     * @param newctrl
     *            The newctrl to set.
     */
    public void setNewctrl(int newctrl) {
        this.newctrl = newctrl;
    }

    /**
     * Exactly one of isCommonCtrl, isNewCtrl and isUniteCtrl is true for newctrl values 0, 1 and
     * 2. Any other value makes all three false.
     */
    public boolean isCommonCtrl() {
        return newctrl == 0;
    }

    public boolean isNewCtrl() {
        return newctrl == 1;
    }

    public boolean isUniteCtrl() {
        return newctrl == 2;
    }

    /**
     * getVchid() private int vchid;//分录-凭证标识
     * 
     * @return Returns the vchid.
     */
    public int getVchid() {
        return vchid;
    }

    /**
     * private int vchid;//分录-凭证标识
     * 
     * @param vchid
     *            The vchid to set.
     */
    public void setVchid(int vchid) {
        this.vchid = vchid;
    }

    /**
     * getObjectid() private int objectid;//业务横向联系的标识
     * 
     * @return Returns the objectid.
     */
    public int getObjectid() {
        return objectid;
    }

    /**
     * private int objectid;//业务横向联系的标识
     * 
     * @param objectid
     *            The objectid to set.
     */
    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    /**
     * getLinkctrlid() private int linkctrlid;//分录所记科目关联控制段的标识
     * 
     * @return Returns the linkctrlid.
     */
    public int getLinkctrlid() {
        return linkctrlid;
    }

    /**
     * private int linkctrlid;//分录所记科目关联控制段的标识
     * 
     * @param linkctrlid
     *            The linkctrlid to set.
     */
    public void setLinkctrlid(int linkctrlid) {
        this.linkctrlid = linkctrlid;
    }

    /**
     * getRatestr() private String ratestr;//汇率的字符表示
     * 
     * @return Returns the ratestr.
     */
    public String getRatestr() {
        return ratestr;
    }

    /**
     * private String ratestr;//汇率的字符表示
     * 
     * @param ratestr
     *            The ratestr to set.
     */
    public void setRatestr(String ratestr) {
        this.ratestr = ratestr;
        // The reverse of setRate keeps rate and ratestr consistent. The string must be a valid
        // decimal such as "6.8250". A null string throws NullPointerException and a non-numeric
        // one throws NumberFormatException; in both cases ratestr has already been overwritten
        // while rate keeps its old value.
        this.rate = new BigDecimal(ratestr);
    }

    /**
     * getLinkaccount() private int linkaccount;//分录所记科目关联科目的标识
     * 
     * @return Returns the linkaccount.
     */
    public int getLinkaccount() {
        return linkaccount;
    }

    /**
     * private int linkaccount;//分录所记科目关联科目的标识
     * 
     * @param linkaccount
     *            The linkaccount to set.
     */
    public void setLinkaccount(int linkaccount) {
        this.linkaccount = linkaccount;
    }

    /**
     * getBillids() private String billids;//票据标识串
     * 
     * @return Returns the billids.
     */
    public String getBillids() {
        return billids;
    }

    /**
     * private String billids;//票据标识串
     * 
     * @param billids
     *            The billids to set.
     */
    public void setBillids(String billids) {
        this.billids = billids;
    }

    /**
     * getObjectids() private String objectids;///对象横向联系数组
     * 
     * @return Returns the objectids.
     */
    public String getObjectids() {
        return objectids;
    }

    /**
     * private String objectids;///对象横向联系数组
     * 
     * @param objectids
     *            The objectids to set.
     */
    public void setObjectids(String objectids) {
        this.objectids = objectids;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Produces text of the form [GLRecordDTO][recid=5,acctseq=1,...,vchtypeid=3,], with a
        // comma after every entry including the last. account comes from the base class.
        StringBuffer buffer = new StringBuffer();
        buffer.append("recid=" + recid + ",");
        buffer.append("acctseq=" + acctseq + ",");
        buffer.append("amt=" + amt + ",");
        buffer.append("billid=" + billid + ",");
        buffer.append("billids=" + billids + ",");
        buffer.append("coaid=" + coaid + ",");
        buffer.append("ctrlid=" + ctrlid + ",");
        buffer.append("ctrltypeid=" + ctrltypeid + ",");
        buffer.append("dc=" + dc + ",");
        buffer.append("account=" + getAccount() + ",");
        buffer.append("linkaccount=" + linkaccount + ",");
        buffer.append("linkctrlid=" + linkctrlid + ",");
        buffer.append("objectid=" + objectid + ",");
        buffer.append("objectids=" + objectids + ",");
        buffer.append("vchid=" + vchid + ",");
        buffer.append("vchidsrc=" + vchidsrc + ",");
        buffer.append("vchtypeid=" + vchtypeid + ",");
        return "[GLRecordDTO][" + buffer.toString() + "]";
    }

    /**
     * 判断两个GLRecord之间是否存在关联(object id相同)但非是同一条记录
     * 
     * @param otherRec
     *            待比较的其他GLRecord
     * @return 判断结果
     */
    public boolean hasRelation(GLRecordDTO otherRec) {
        // A related record must be a different row with the same objectids string. Two records
        // that share a recid, such as two unsaved ones that both still hold 0, are never related
        // even when their objectids match. A null objectids on either side also gives false.
        boolean isNotRecSame = (otherRec != null) && (this.recid != otherRec.getRecid());
        boolean isObjEquals = false;
        if ((objectids != null) && (otherRec != null)
                && (otherRec.getObjectids() != null)) {
            isObjEquals = objectids.equals(otherRec.getObjectids());
        }
        return isNotRecSame && isObjEquals;
    }

    /**
     * getRefbdgagency()
     * 
     * @return Returns the refbdgagency.
     */
    public int getRefbdgagency() {
        return refbdgagency;
    }

    /**
     * private int refbdgagency;//参照预算单位
     * 
     * @param refbdgagency
     *            The refbdgagency to set.
     */
    public void setRefbdgagency(int refbdgagency) {
        this.refbdgagency = refbdgagency;
    }

    /**
     * getRefexpfunc()
     * 
     * @return Returns the refexpfunc.
     */
    public int getRefexpfunc() {
        return refexpfunc;
    }

    /**
     * private int refexpfunc;//参照资金用途
     * 
     * @param refexpfunc
     *            The refexpfunc to set.
     */
    public void setRefexpfunc(int refexpfunc) {
        this.refexpfunc = refexpfunc;
    }

    /**
     * getRefprogram()
     * 
     * @return Returns the refprogram.
     */
    public int getRefprogram() {
        return refprogram;
    }

    /**
     * private int refprogram;//参照项目
     * 
     * @param refprogram
     *            The refprogram to set.
     */
    public void setRefprogram(int refprogram) {
        this.refprogram = refprogram;
    }

    /**
     * getRefaccount()
     * 
     * @return Returns the refaccount.
     */
    public int getRefaccount() {
        return refaccount;
    }

    /**
     * private int refaccount;//参照非项目
     * 
     * @param refaccount
     *            The refaccount to set.
     */
    public void setRefaccount(int refaccount) {
        this.refaccount = refaccount;
    }

    /**
     * getRefelement()
     * 
     * @return Returns the refelement.
     */
    public int getRefelement() {
        return refelement;
    }

    /**
     * private int refelement;//参照要素
     * 
     * @param refelement
     *            The refelement to set.
     */
    public void setRefelement(int refelement) {
        this.refelement = refelement;
    }

    /**
     * getDetailaccount()
     * 
     * @return Returns the detailaccount.
     */
    public int getDetailaccount() {
        return detailaccount;
    }

    /**
     * private int detailaccount;//参照明细科目
     * 
     * @param detailaccount
     *            The detailaccount to set.
     */
    public void setDetailaccount(int detailaccount) {
        this.detailaccount = detailaccount;
    }

    /**
     * getPayno() 用款计划类型编码
     * 
     * @return Returns the payno.
     */
    public int getPayno() {
        return payno;
    }

    /**
     * 用款计划类型编码
     * 
     * @param payno
     *            The payno to set.
     */
    public void setPayno(int payno) {
        this.payno = payno;
    }

    /**
     * clearCtrlInfo()
     */
    public void clearCtrlInfo() {
        // Resets the control segment, its type and the control kind together. Afterwards
        // isCommonCtrl is true, because newctrl becomes 0.
        setCtrlid(0);
        setNewctrl(0);
        setCtrltypeid(0);
    }

    /**
     * getStatus()
     * 
     * @return Returns the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * setStatus(status)
     * 
     * @param status
     *            The status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
