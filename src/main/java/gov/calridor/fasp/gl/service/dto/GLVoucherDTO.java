package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 总帐凭证表. 根据凭证定义规范，GLVoucherDTO在概念上是由headDTO和recordDTOs组成，此处headDTO的属性全部
 * 集中在GLVoucherDTO中。
 */
public class GLVoucherDTO extends CommonDTO implements Cloneable {
    private static final long serialVersionUID = -3766012705019005321L;

    // ---------------- Records ----------------
    private List records = null;

    // ---------------- Static DefinF ----------------
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_CONFIRM = 1;
    public static final int STATUS_AUDIT = 2;
    public static final int STATUS_KEEP_ACCOUNT = 3;
    public static final int STATUS_LOCK = 4;
    public static final int STATUS_PRINT = 5;

    public static final int VCH_ATTR_AUTO = 0;
    public static final int VCH_ATTR_HAND_WORK = 1;
    public static final int VCH_ATTR_YEAR_BEGIN = 2;
    public static final int VCH_ATTR_YEAR_SUM = 3;
    public static final int VCH_ATTR_UNITEVOUCHER = 4;
    public static final int VCH_ATTR_YEAR_FUNDACCT=5;
    public static final int VCH_ATTR_AUTOVCH = 6;
    /**
     * 年终转账凭证
     */
    public static final int VCH_ATTR_YEAR_END = 7;
    

    /**
     * These are the values for chargeoff that chargeOffIsNORMAL, chargeOffIsCHARGEOFF and
     * chargeOffIsBECHARGEOFF test.
     */
    public static final int NORMAL_VOUCHER = 0;
    public static final int CHARGE_OFF_VOUCHER = 1;
    public static final int BE_CHARGED_OFF_VOUCHER = 2;

    // ---------------- GLvoucher Definition ----------------
    private int vchid;// PRI 凭证ID
    private int vchtypeid;// FK 凭证类型ID (GLVoucherCfgDTO.vchtypeid)
    private int billid;// virtual单据ID
    private int groupno;// 凭证组号
    private int logid;// 操作日志ID
    private int acctsystype;// 账务处理类型(GLVoucherCfgDTO.acctsystype)
    private int vchclsid;// FK 凭证分类ID (AcctinVchClassDTO)
    
    public int getCreatevch() {
        return createvch;
    }

    public void setCreatevch(int createvch) {
        this.createvch = createvch;
    }

    private EnumItemDTO acctnode;// virtual基金统账制度;
    private int accountnode;// FK 基金统账制度 ENUM_GL_ACCOUNTNODE
    private int acctyear;// virtual记帐年度
    private int term;// virtual年度内期间
    private String acctdate;// virtual帐务日期
    private int vchno;// 凭证号
    private int appenum;// 附单据数
    private int creater;// virtual制单人
    private String createtime;// virtual制单系统时间
    private int auditor;// virtual 审核人
    private String audittime;// virtual 审核系统时间
    private int poster;// virtual 记帐人
    private String posttime;// virtual 记帐系统时间
    private int status;// virutal  记帐状态：
    private int vchattr;// 凭证属性
    private int newvchid;// 更正(原)凭证ID
    private int chargeoff;// 更正凭证状态：0：正常，1：更正单（红色），2：被更正单(被冲）。
    private long timestamp;
    private String remark;
    private int autovchno; //凭证号是否自动生成
    private boolean newrecord=false;//是否新增
    private String billids;//单据ID，支持批量勾对生成的单据ID，如“12,23,24”（格式：以逗号分隔）

    private boolean connect;
    
    private int bctypeid; //业务类型ID

    public int getBctypeid() {
        return bctypeid;
    }

    public void setBctypeid(int bctypeid) {
        this.bctypeid = bctypeid;
    }
    
    private VoucherDTO voucher; //取数凭证

    public VoucherDTO getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherDTO voucher) {
        this.voucher = voucher;
    }
    
    private int createvch;//操作标识：取数阶段（1：取数；0:非取数）

    /**
     * 
     * <B>功能描述：</B> 获取凭证ID
     * @return int 凭证ID
     */
    public int getVchid() {
        return vchid;
    }

    /**
     * 
     * <B>功能描述：</B> 设置凭证ID
     * @param vchid 凭证ID
     */
    public void setVchid(int vchid) {
        this.vchid = vchid;
    }

    /**
     * <B>功能描述：</B> 拷贝当前GLVoucherDTO对象(不拷贝RECORD)
     * 
     * @return 凭证DTO对象
     */
    public GLVoucherDTO cloneVoucher() {
        GLVoucherDTO dto = null;
        try {
            // This makes a field-by-field copy through super.clone() and does not rebuild the
            // records list; cloneVoucherAll does that. On CloneNotSupportedException the stack
            // trace is printed and null is returned.
            dto = (GLVoucherDTO) super.clone();
        } 
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * <B>功能描述：</B> 拷贝当前GLVoucherDTO对象（拷贝RECORD）
     * 
     * @return 凭证DTO对象
     */
    public GLVoucherDTO cloneVoucherAll() {
        GLVoucherDTO newglv = cloneVoucher();
        // When records is null, the copy keeps whatever records cloneVoucher gave it. Otherwise
        // each record is copied with cloneRecord before it goes into the new list.
        if (records != null) {
            List newRecords = new ArrayList();
            Iterator it = records.iterator();
            while (it.hasNext()) {
                GLRecordDTO oldglRec = (GLRecordDTO) it.next();
                GLRecordDTO newRec = oldglRec.cloneRecord();
                newRec.setVoucher(this);
                newRecords.add(newRec);
            }
            // newRecords is an ArrayList, so setRecords accepts it and addRecords relinks every
            // record to newglv. This replaces the link set just above.
            newglv.setRecords(newRecords);
        }
        return newglv;
    }

    /**
     * 功能说明：把凭证头字段进行copy
     * @param target
     */
    public void copyTo(GLVoucherDTO target) {
        // Only header fields are copied; records, voucher, createvch, bctypeid and connect on
        // target are left as they were. acctnode is set before accountnode so the second setter
        // sees the item just copied. A zero accountnode then clears it, and a non-zero one with no
        // item creates one carrying that id. The acctnode item is shared by reference, not copied.
        target.setAcctnode(this.getAcctnode());
        target.setAccountnode(this.getAccountnode());
        target.acctdate = this.acctdate;
        target.acctsystype = this.acctsystype;
        target.acctyear = this.acctyear;
        target.appenum = this.appenum;
        target.auditor = this.auditor;
        target.audittime = this.audittime;
        target.billid = this.billid;
        target.chargeoff = this.chargeoff;
        target.creater = this.creater;
        target.createtime = this.createtime ;
        target.groupno = this.groupno;
        target.logid = this.logid;
        target.newvchid = this.newvchid;
        target.poster = this.poster;
        target.posttime = this.posttime;
        target.remark = this.remark;
        target.status = this.status;   
        target.term = this.term ;
        target.timestamp = this.timestamp;
        target.vchattr = this.vchattr;
        target.vchclsid = this.vchclsid;
        target.vchid = this.vchid;
        target.vchno = this.vchno;
        target.vchtypeid = this.vchtypeid;
        target.autovchno = this.autovchno;
        target.newrecord=this.newrecord;
        target.billids=this.billids;    
    }

    /**
     * check the借贷方是否平衡.
     * 
     * @return 
     */
    public boolean checkBalance() {
        // records must be non-null. Records with dc 1 add their amount and all others subtract it.
        // For example, a dc 1 line of 100.00 and another line of 100 sum to 0 and balance. Testing
        // signum rather than equals keeps differing scales such as 0 and 0.00 from counting as
        // unbalanced.
        BigDecimal sum = new BigDecimal(0.00);
        int size = records.size();
        for (int i = 0; i < size; i++) {
            GLRecordDTO record = (GLRecordDTO) records.get(i);
            if (record.getDc() == 1)
                sum = sum.add(record.getAmt());
            else
                sum = sum.subtract(record.getAmt());
        }
        return (0 == sum.signum());
    }

    // --------------- Voucher Head Operations ----------------------------
    /**
     * <B>功能描述:</B> 获取明细数据.
     * 
     * @return List
     */
    public List getRecords() {
        return records;
    }

    /**
     * append明细数据.
     * 
     * @param arrRecords List
     */
    public void setRecords(List arrRecords) {
        // A null argument clears records. Only an ArrayList is taken; any other List type leaves
        // the current records untouched.
        if (null == arrRecords) {
            this.records = null;
            return;
        }
        if (arrRecords instanceof ArrayList)
            this.addRecords(arrRecords);
    }

    /**
     * append明细数据.
     * 
     * @param arrRecords List
     */
    public void addRecords(List arrRecords) {
    	// This replaces the current list rather than extending it. After any call, records is a
    	// new list, and it is empty for null or empty input. Null entries are dropped, and each
    	// kept record is pointed back at this voucher.
    	records = new ArrayList();
        if (null == arrRecords || arrRecords.isEmpty())
            return;
        int size = arrRecords.size();
        for (int i = 0; i < size; i++) {
            GLRecordDTO record = (GLRecordDTO) arrRecords.get(i);
            if (null != record) {
                record.setVoucher(this);
                records.add(record);
            }
        }
    }

    /**
     * @return Returns the vchtypeid.
     */
    public int getVchtypeid() {
        return vchtypeid;
    }

    /**
     * @return Returns the billid.
     */
    public int getBillid() {
        return billid;
    }

    /**
     * @return Returns the groupno.
     */
    public int getGroupno() {
        return groupno;
    }

    /**
     * @return Returns the logid.
     */
    public int getLogid() {
        return logid;
    }

    /**
     * @return Returns the acctsystype.
     */
    public int getAcctsystype() {
        return acctsystype;
    }

    /**
     * @return Returns the vchclsid.
     */
    public int getVchclsid() {
        return vchclsid;
    }

    /**
     * @return Returns the accountnode.
     */
    public EnumItemDTO getAcctnode() {
        return acctnode;
    }

    /**
     * @return Returns the acctyear.
     */
    public int getAcctyear() {
        return acctyear;
    }

    /**
     * @return Returns the term.
     */
    public int getTerm() {
        return term;
    }

    /**
     * @return Returns the acctdate.
     */
    public String getAcctdate() {
        return acctdate;
    }

    /**
     * @return Returns the vchno.
     */
    public int getVchno() {
        return vchno;
    }

    /**
     * @return Returns the appenum.
     */
    public int getAppenum() {
        return appenum;
    }

    /**
     * @return Returns the creater.
     */
    public int getCreater() {
        return creater;
    }

    /**
     * @return Returns the createtime.
     */
    public String getCreatetime() {
        return createtime;
    }

    /**
     * @return Returns the auditor.
     */
    public int getAuditor() {
        return auditor;
    }

    /**
     * @return Returns the audittime.
     */
    public String getAudittime() {
        return audittime;
    }

    /**
     * @return Returns the poster.
     */
    public int getPoster() {
        return poster;
    }

    /**
     * @return Returns the posttime.
     */
    public String getPosttime() {
        return posttime;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return Returns the vchattr.
     */
    public int getVchattr() {
        return vchattr;
    }

    /**
     * @return Returns the newvchid.
     */
    public int getNewvchid() {
        return newvchid;
    }

    /**
     * @return Returns the chargeoff.
     */
    public int getChargeoff() {
        return chargeoff;
    }

    public boolean chargeOffIsNORMAL() {
        return (chargeoff == NORMAL_VOUCHER);
    }

    public boolean chargeOffIsCHARGEOFF() {
        return chargeoff == CHARGE_OFF_VOUCHER;
    }

    public boolean chargeOffIsBECHARGEOFF() {
        return chargeoff == BE_CHARGED_OFF_VOUCHER;
    }

    /**
     * @return Returns the timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return Returns the remark.
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param vchtypeid The vchtypeid to set.
     */
    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    /**
     * @param billid The billid to set.
     */
    public void setBillid(int billid) {
        this.billid = billid;
    }

    /**
     * @param groupno The groupno to set.
     */
    public void setGroupno(int groupno) {
        this.groupno = groupno;
    }

    /**
     * @param logid The logid to set.
     */
    public void setLogid(int logid) {
        this.logid = logid;
    }

    /**
     * @param acctsystype The acctsystype to set.
     */
    public void setAcctsystype(int acctsystype) {
        this.acctsystype = acctsystype;
    }

    /**
     * @param vchclsid The vchclsid to set.
     */
    public void setVchclsid(int vchclsid) {
        this.vchclsid = vchclsid;
    }

    /**
     * @param accountnode The accountnode to set.
     */
    public void setAcctnode(EnumItemDTO accountnode) {
        this.acctnode = accountnode;
        // A null item leaves accountnode at its previous value.
        if (null != acctnode)
            this.accountnode = acctnode.getItemid();
    }

    /**
     * @param acctyear The acctyear to set.
     */
    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }

    /**
     * @param term The term to set.
     */
    public void setTerm(int term) {
        this.term = term;
    }

    /**
     * @param acctdate The acctdate to set.
     */
    public void setAcctdate(String acctdate) {
        this.acctdate = acctdate;
    }

    /**
     * @param vchno The vchno to set.
     */
    public void setVchno(int vchno) {
        this.vchno = vchno;
        // A positive number marks the voucher number as manual (autovchno 0). Zero or a negative
        // value leaves autovchno as it was.
        if(vchno > 0){
            this.autovchno = 0;
        }
    }

    /**
     * @param appenum The appenum to set.
     */
    public void setAppenum(int appenum) {
        this.appenum = appenum;
    }

    /**
     * @param creater The creater to set.
     */
    public void setCreater(int creater) {
        this.creater = creater;
    }

    /**
     * @param createtime The createtime to set.
     */
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * @param auditor The auditor to set.
     */
    public void setAuditor(int auditor) {
        this.auditor = auditor;
    }

    /**
     * @param audittime The audittime to set.
     */
    public void setAudittime(String audittime) {
        this.audittime = audittime;
    }

    /**
     * @param poster The poster to set.
     */
    public void setPoster(int poster) {
        this.poster = poster;
    }

    /**
     * @param posttime The posttime to set.
     */
    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param vchattr The vchattr to set.
     */
    public void setVchattr(int vchattr) {
        this.vchattr = vchattr;
    }

    /**
     * @param newvchid The newvchid to set.
     */
    public void setNewvchid(int newvchid) {
        this.newvchid = newvchid;
    }

    /**
     * @param chargeoff The chargeoff to set.
     */
    public void setChargeoff(int chargeoff) {
        this.chargeoff = chargeoff;
    }

    /**
     * @param timestamp The timestamp to set.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @param remark The remark to set.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 重置分录ID，并以凭证头的帐务日期、年度、期间初始化分录
     */
    public void initRecords() {
        // records must be non-null. Resetting recid to 0 is what sets this apart from
        // initRecordsForFM, which copies the same header fields but keeps record ids.
        int size = records.size();
        for (int i = 0; i < size; i++) {
            GLRecordDTO record = (GLRecordDTO) records.get(i);
            record.setRecid(0);
            record.setAcctdate(this.getAcctdate());
            record.setAcctyear(this.getAcctyear());
            record.setTerm(this.getTerm());
        }
    }

    /**
     * <B>功能描述：</B> 初始化凭证明细等
     * <B>使用范围：</B> FM
     */
    public void initRecordsForFM() {
        int size = records.size();
        for (int i = 0; i < size; i++) {
            GLRecordDTO record = (GLRecordDTO) records.get(i);
            record.setAcctdate(this.getAcctdate());
            record.setAcctyear(this.getAcctyear());
            record.setTerm(this.getTerm());
        }
    }

    /**
     * <B>功能描述：</B> 判断记帐主体是否一致
     * @param glVoucher 待判断的GLvoucher
     * @return true:一致，false:不一致
     */
    public boolean compareAcctountNode(GLVoucherDTO glVoucher) {
        // Both vouchers must have acctnode set. Item ids are compared, not the item objects.
        return glVoucher.getAcctnode().getItemid() == acctnode.getItemid();       
    }

    /**
     * <B>功能描述：</B> 判断进出指标单位是否一致
     * @param voucher 待判断的VoucherDTO
     * @return true:一致，false:不一致
     */
    public boolean compareBdgAcctNode(VoucherDTO voucher) {
        boolean isMatching=false;
        // If either side is missing, the result counts as a match. The node code must be a decimal
        // integer string, otherwise Integer.parseInt throws NumberFormatException.
        if (acctnode!=null && voucher!= null){
            isMatching = Integer.parseInt(acctnode.getCode()) == voucher.findGLBdgAcctNode();
        }else{
            isMatching =true;
        }
        return isMatching;
    }

    /**
     * <B>功能描述：</B> 判断基金帐套是否一致
     * @param voucher 待判断的VoucherDTO
     * @return true:一致，false:不一致
     */
    public boolean compareFundAcctNode(VoucherDTO voucher) {
        // acctnode here and the accountnode of voucher must both be non-null.
        return acctnode.getItemid() == voucher.getAccountnode().getItemid();
    }

    /**
     * @return Returns the accountnode.
     */
    public int getAccountnode() {
        return accountnode;
    }

    /**
     * @param accountnode The accountnode to set.
     */
    public void setAccountnode(int accountnode) {
        this.accountnode = accountnode;
        // Zero means no node and drops the item. A non-zero id creates an item only when none
        // exists; an existing acctnode object is left as is.
        if(accountnode==0){
            this.acctnode=null;
        }else if(acctnode==null){
            acctnode = new EnumItemDTO();
            acctnode.setItemid(accountnode);
        }
    }

    /**
     * <B>功能描述：</B> 凭证号是否自动生成
     * @return 0:手动,1:自动
     */
    public int getAutovchno() {
        return autovchno;
    }

    /**
     * <B>功能描述：</B> 设置凭证号是否自动生成
     * @param autovchno 0:手动,1:自动
     */
    public void setAutovchno(int autovchno) {
        this.autovchno = autovchno;
    }

    /**
     * 判断凭证是否为新增
     * @return @see #newrecord
     */
    public boolean isNewrecord() {
        return newrecord;
    }

    /**
     * 设置凭证是否为新增
     * @param newrecord 如果为true，则为新增，否则不是
     * @see #newrecord
     */
    public void setNewrecord(boolean newrecord) {
        this.newrecord = newrecord;
    }

    /**
     * 返回多个逗号分隔的单据ID(例如：“12,23,4”)
     * @return @see #billids
     */
    public String getBillids() {
        return billids;
    }

    /**
     * 设置多个单据ID(例如：“12,23,4”)
     * @param billids 多个单据ID
     * @see #billids
     */
    public void setBillids(String billids) {
        this.billids = billids;
    }
    
    public boolean hasNewCtrl() {
        // A voucher without a records list has no new control records.
        if (this.records == null) {
            return false;
        }
        Iterator rit = this.records.iterator();
        GLRecordDTO glRecord;
        while (rit.hasNext()) {
            glRecord = (GLRecordDTO) rit.next();
            if (glRecord.isNewCtrl()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This builds the reversing voucher: the same header with vchid 0 and chargeoff
     * CHARGE_OFF_VOUCHER. Every record is copied with recid 0 and with amt and cyamt negated, so
     * 250.00 becomes -250.00. amt and cyamt must be non-null on each record.
     */
    public GLVoucherDTO createChargeOffVoucher() {
        GLVoucherDTO newglv = cloneVoucher();
        newglv.setVchid(0);
        
        List newRecords = new ArrayList();
        if (records != null) {
            int size = records.size();
            for (int i = 0; i < size; ++i) {
                GLRecordDTO glRecordDTO = (GLRecordDTO) records.get(i);
                GLRecordDTO newRecord = glRecordDTO.cloneRecord();
                newRecord.setRecid(0);
                // This null link is replaced when setRecords relinks each record to newglv below.
                newRecord.setVoucher(null);
                newRecord.setAmt(glRecordDTO.getAmt().negate());
                newRecord.setCyamt(glRecordDTO.getCyamt().negate());
                
                newRecords.add(newRecord);
            }
        }
        // newRecords is always an ArrayList, so setRecords accepts it even when empty. A voucher
        // without records therefore gets an empty list, not null.
        newglv.setRecords(newRecords);
        newglv.setChargeoff(GLVoucherDTO.CHARGE_OFF_VOUCHER);
        return newglv;
    }
    
    /**
     * 
     * <B>功能描述：</B> 根据单据ID查找新增或合并控制的分录
     * @param vchBillids 待查找的单据ID
     * @return 分录DTO
     */
    public GLRecordDTO findRecord4SetCtrlId(String vchBillids) {
        if (records != null) {
            int size = records.size();
            for (int i = 0; i < size; ++i) {
                GLRecordDTO glrec = (GLRecordDTO) records.get(i);
                // The first match wins. objectids is compared as an exact string, so "12,23" and
                // "23,12" do not match. objectids must be non-null on new or unite control
                // records.
                if ((glrec.isNewCtrl() || glrec.isUniteCtrl()) && glrec.getObjectids().equals(vchBillids)) {
                    return glrec;
                }
            }
        }
        return null;
    }

    /**
     * 
     * <B>功能描述：</B> 判断账务记录中是否存在此单据ID
     * @param vchBillids 待判断的单据ID
     * @return true:存在,false:不存在
     */
    public boolean hasNewGLRecord(String vchBillids) {
        return findRecord4SetCtrlId(vchBillids) != null;
        
    }
    

    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        // Only a subset of header fields is printed, and records are shown by count alone.
        buffer.append("acctnode=").append((acctnode != null) ? (acctnode.getItemid() + "/" + acctnode.getCode()) : "").append(",");
        buffer.append("acctsystype=").append(acctsystype).append(",");
        buffer.append("billid=").append(billid).append(",");
        buffer.append("billids=").append(billids).append(",");
        buffer.append("chargeoff=").append(chargeoff).append(",");
        buffer.append("connect=").append(connect).append(",");
        buffer.append("newrecord=").append(newrecord).append(",");
        buffer.append("records.size=").append((records != null) ? records.size() : 0).append(",");
        buffer.append("status=").append(status).append(",");
        buffer.append("vchid=").append(vchid).append(",");
        buffer.append("vchclsid=").append(vchclsid).append(",");
        buffer.append("vchno=").append(vchno).append(",");
        buffer.append("vchtypeid=").append(vchtypeid).append(",");
        
        return "[GLVoucherDTO][" + buffer.toString() + "]"; 
    }
}
