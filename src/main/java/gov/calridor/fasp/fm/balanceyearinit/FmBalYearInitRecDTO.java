/*
 * One year-start balance record: base-currency start balance, debit and credit, their cy
 * counterparts, plus account, direction, sequence, year and term. It also holds a list of
 * FmBalYearInitRecDetailDTO children. Helpers attach details to a record, hand out details to many
 * records by matching acctseq, copy the scalar fields, and build a clone with cloned details. All
 * amounts start at zero, so arithmetic on a new object does not meet null.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 	
 * fmBalYearInitRec FmBalYearInitRecDTO
 */
@SuppressWarnings("unchecked")
public class FmBalYearInitRecDTO extends CommonDTO {

	private static final long serialVersionUID = 1981580762193271750L;
  
    /** 主键ID **/
    private int balrecid;
    /** 科目列ID **/
    private int account;
    /** 科目代码 **/
    private String accountcode;
    /** 借贷 **/
    private int dc;
    /** 辅助账序号 **/
    private int acctseq;

    /** 期初余额 **/
    private BigDecimal startbal = new BigDecimal(0.0); 

    /** 借方发生 **/
    private BigDecimal debit = new BigDecimal(0.0); 

    /** 贷方发生 **/
    private BigDecimal credit = new BigDecimal(0.0); 
    
    /**
     * Counterparts of debit, credit and startbal; setCyByRate fills all three from those base
     * amounts.
     */
    private BigDecimal cydebit = new BigDecimal(0.0);

	private BigDecimal cycredit = new BigDecimal(0.0);
    
	private BigDecimal cystartbal = new BigDecimal(0.0);
	
    /** 年度 **/
    private int acctyear;
   /** 科目体系 **/
    private int acctsystype;
    /** 期号 **/
    private int term;
    
    /**
     * Starts as an empty list, but setDetails(null) can make it null, as the DAO's
     * deleteFmBalYearInitRecDetails does.
     */
    List details=new ArrayList();
    

	public FmBalYearInitRecDTO() {
		super();
	}
	
    /**
     * get 科目列ID
     * @return  as account
     */
    public int getAccount() {
        return this.account;
    }

    /**
     * set 科目列ID
     * @param account
     */
    public void setAccount(int account) {
        this.account=account;
    }
    /**
     * get 账套
     * @return acctsystype
     */
    public int getAcctsystype() {
        return this.acctsystype;

    }

    /**
     * set 账套
     * @param acctsystype
     */
    public void setAcctsystype(int acctsystype) {
        this.acctsystype=acctsystype;
    }
    /**
     * get 年度
     * @return acctyear
     */
    public int getAcctyear() {
        return this.acctyear;
    }

    /**
     * set 年度
     * @param acctyear
     */
    public void setAcctyear(int acctyear) {
        this.acctyear=acctyear;
    }
    /**
     * get 主键ID
     * @return balrecid
     */
    public int getBalrecid() {
        return this.balrecid;
    }

    /**
     * set 主键ID
     * @param balrecid
     */
    public void setBalrecid(int balrecid) {
        this.balrecid=balrecid;
    }
    /**
     * get 贷方发生
     * @return credit
     */
    public BigDecimal getCredit() {
        return this.credit;
    }

    /**
     * set 贷方发生
     * @param credit
     */
    public void setCredit(BigDecimal credit) {
        this.credit=credit;
    }
    /**
     * get 借贷
     * @return dc
     */
    public int getDc() {
        return this.dc;
    }

    /**
     * set 借贷
     * @param dc
     */
    public void setDc(int dc) {
        this.dc=dc;
    }
    /**
     * get 借方发生
     * @return debit
     */
    public BigDecimal getDebit() {
        return this.debit;
    }

    /**
     * set 借方发生
     * @param debit
     */
    public void setDebit(BigDecimal debit) {
        this.debit=debit;
    }

    /**
     * get 期初余额
     * @return startbal
     */
    public BigDecimal getStartbal() {
        return this.startbal;
    }

    /**
     * set 期初余额
     * @param startbal
     */
    public void setStartbal(BigDecimal startbal) {
        this.startbal=startbal;
    }
    /**
     * get 期号
     * @return term
     */
    public int getTerm() {
        return this.term;
    }

    /**
     * set 期号
     * @param term
     */
    public void setTerm(int term) {
        this.term=term;
    }




	public BigDecimal getCycredit() {
		return cycredit;
	}

	public void setCycredit(BigDecimal cycredit) {
		this.cycredit = cycredit;
	}

	public BigDecimal getCydebit() {
		return cydebit;
	}

	public void setCydebit(BigDecimal cydebit) {
		this.cydebit = cydebit;
	}

	public BigDecimal getCystartbal() {
		return cystartbal;
	}

	public void setCystartbal(BigDecimal cystartbal) {
		this.cystartbal = cystartbal;
	}


	public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}
	public int getAcctseq() {
		return acctseq;
	}

	public void setAcctseq(int acctseq) {
		this.acctseq = acctseq;
	}

	/**
	 * Copies every scalar field except accountcode, and leaves details alone. BigDecimal is
	 * immutable, so sharing the amount references does not link the two objects.
	 */
	public void copyTo(FmBalYearInitRecDTO copyDto) {
	    copyDto.balrecid=this.balrecid;
	    copyDto.account=this.account;
	    copyDto.dc=this.dc;
	    copyDto.acctseq=this.acctseq;
	    copyDto.startbal=this.startbal;
	    copyDto.debit=this.debit;
	    copyDto.credit=this.credit;
	    copyDto.cydebit=this.cydebit;
	    copyDto.cycredit=this.cycredit;
	    copyDto.cystartbal=this.cystartbal;
	    copyDto.acctyear=this.acctyear;
	    copyDto.acctsystype=this.acctsystype;
	    copyDto.term=this.term;
	}
	
	public void addDetails(List details){
		// The list is always replaced, so earlier details are dropped even when the argument is
		// null or empty.
		this.details = new ArrayList(); 
		if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
			return;
		}		
		Iterator it = details.iterator();
		FmBalYearInitRecDetailDTO detail;
		while(it.hasNext()){
			detail = (FmBalYearInitRecDetailDTO)   it.next();
			// Null entries are skipped. Each kept detail gets id 0 and a back-reference to this
			// record.
			if(detail == null) continue;
			detail.setBalrecdetailid(0);
			detail.setBalyearinitrec(this);
			this.details.add(detail);
		}
	}
	

	public void initDetails(List details){
		// Resets this record's list to empty. It zeroes the ids of the non-null entries in the
		// given list but does not add them.
		this.details = new ArrayList(); 
		if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
			return;
		}		
		Iterator it = details.iterator();
		FmBalYearInitRecDetailDTO detail;
		while(it.hasNext()){
			detail = (FmBalYearInitRecDetailDTO)   it.next();
			if(detail == null) continue;
			detail.setBalrecdetailid(0);
		}
	}	
	
	public static List addDetailsByAcctseq(List list,List details){
		if(ValidateFmVoucherUtil.isNullOrEmpty(details)){
			return list;
		}
		
		// Details are grouped by acctseq, using its string form as the map key. Example: details
		// with acctseq 3, 3 and 5 give "3" mapped to two details and "5" to one.
		Map m = new HashMap();
		Iterator i = details.iterator();
		FmBalYearInitRecDetailDTO detail;
		while(i.hasNext()){
			detail = (FmBalYearInitRecDetailDTO) i.next();
			int key = detail.getAcctseq();
			List detailValue = (List)m.get("" + key);
			if(ValidateFmVoucherUtil.isNullOrEmpty(detailValue)){
				detailValue = new ArrayList();
				detailValue.add(detail);
				m.put("" + key,detailValue);			
			}
			else{
				detailValue.add(detail);
			}					
		}
		
		Iterator it = list.iterator();
		FmBalYearInitRecDTO record;
		while(it.hasNext()){
			record = (FmBalYearInitRecDTO) it.next();
			int key = record.getAcctseq();
			// A record whose acctseq has no group keeps its existing details. Records sharing an
			// acctseq receive the same list instance.
			if(m.containsKey("" + key))
				record.setDetails((List) m.get("" + key));
			
		}
		// The input list is returned after its records are changed in place, not copied.
		return list;
	}
	
	public FmBalYearInitRecDTO getClone(){
		FmBalYearInitRecDTO target = null;
		try {
			// The clone's detail list is replaced below with a new list of cloned details, so the
			// clone does not share a details list with the original.
			target = (FmBalYearInitRecDTO)this.clone();	
			List children = target.getDetails();
			if(ValidateFmVoucherUtil.isNullOrEmpty(children)){
				target.setDetails(new ArrayList());
			}
			else{
				List targetChildren = new ArrayList(); 
				Iterator iterator = children.iterator();
				FmBalYearInitRecDetailDTO detail;	
				while(iterator.hasNext()){
					detail = (FmBalYearInitRecDetailDTO) iterator.next();
					targetChildren.add(detail.getClone());
				}
				target.setDetails(targetChildren);
			}
		} 
		catch (CloneNotSupportedException e) {
			// If cloning fails, the trace is printed and null is returned.
			e.printStackTrace();
		}
		return target;
	}	

	
	public String getAccountcode() {
		return accountcode;
	}

	public void setAccountcode(String accountcode) {
		this.accountcode = accountcode;
	}

	/**
	   * 根据本位币设置外币
	   */
	 public void setCyByRate(){
	 	// Multiplying by a scale-0 one keeps each value and scale, so the cy fields equal the base
	 	// amounts. Example: credit 12.50 gives cycredit 12.50.
	 	cycredit = this.credit.multiply(new BigDecimal(1.0));
	    cydebit =  debit.multiply(new BigDecimal(1.0));
	    cystartbal =  startbal.multiply(new BigDecimal(1.0));	 
	 }

    
}
