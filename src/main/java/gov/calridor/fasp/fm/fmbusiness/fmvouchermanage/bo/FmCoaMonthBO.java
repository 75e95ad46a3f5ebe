/*
 * Posts GL voucher records into monthly per-account balance rows (FmCoaMonthDTO) identified by
 * system type, year, term, account and the account's element fields. saveToCoaMonth walks the
 * voucher's records: it loads the account with findFmAccount and gets a matching or fresh row from
 * findSameCoa. It then applies the amount with setAmtByType, which ends by recomputing the end
 * balance in setEndBal. For voucher attributes 2 and 3, setCoaMonthNextTermBal also applies the
 * record to each term row up to the current term. updateCoaMonth4Settle carries each current-term
 * row's balances into the following term, and the collaborators are injected through setters that
 * must run before any public method.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmCoaMonthDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.GLBaseDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmCoaMonthBO {
	private ISystemSetService theSysSetService;

	private FmAccountBO theFmAccountBO;

  private IDictionaryService theIDictionaryService;

  private IFM_GLService theFmGLService;
	
	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	
	/**
	 * The account year comes from the acctyear system setting and must parse as an integer.
	 * Vouchers with attribute 2 or 3 post to term 0 and all others to the voucher's own term. When
	 * isCon is true, amounts are negated and each record's coaid is reset to 0; otherwise it
	 * receives the row's coamonthid.
	 */
	public void saveToCoaMonth(GLVoucherDTO voucher,boolean isCon) 
  throws AppException {
		FmCoaMonthDTO theFmCoaMonthDTO = null;
		int systypeid = voucher.getAcctsystype();
		FmAccountSystemTypeDTO theSystemTypeDTO = theAccountSystemTypeBO.find(systypeid);
		int acctYear = Integer.valueOf(theSysSetService.findSystemSetByCode("acctyear").getParamdata()).intValue();
		int term = 0;
		if (voucher.getVchattr() == 2 || voucher.getVchattr() == 3) {
			term = 0;
		} else {
			term = voucher.getTerm();
		}
		List recordList = voucher.getRecords();
		for (int i = 0; i < recordList.size(); i++) {
			GLRecordDTO record = (GLRecordDTO) recordList.get(i);
			FmAccountDTO theAccountDTO = findFmAccount(systypeid, record.getAccount());
			theFmCoaMonthDTO=findSameCoa(theSystemTypeDTO.getAcctsystypeid(), acctYear, term, theAccountDTO, record);
			setAmtByType(theFmCoaMonthDTO, voucher.getVchattr(),record.getAmt(), record.getDc(), theAccountDTO.getDc(),isCon);
			setCoaMonthNextTermBal(record, voucher.getVchattr(), theSystemTypeDTO, acctYear, theAccountDTO,isCon);
			if(isCon){
				record.setCoaid(0);
			}else{
				record.setCoaid(theFmCoaMonthDTO.getCoamonthid());
			}
		}
		//清除冲抵后自动生成的货身分户账信息
		if(isCon){
		  clearZerodata();
		}
	}

	/**
	 * Each voucher is processed with the inverse of isCon, so a call with isCon false negates
	 * every amount and clears coaid, while isCon true posts amounts as they are.
	 */
	public void saveAllToCoaMonth(List list,boolean isCon) throws AppException {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			saveToCoaMonth((GLVoucherDTO) iter.next(),!isCon);
		}
	}

	
	private void clearZerodata() {
		StringBuffer hql=new StringBuffer();
		hql.append(" from FmCoaMonthDTO as coa  ");
    hql.append(" where coa.startbal=0 and coa.termdebit=0 and coa.termcredit=0 ")
    .append(" and coa.accdebit=0 and coa.acccredit=0 and coa.endbal=0  ");
		
	}
	
	/**
	 * Returns the balance row for the given system type, year, term and account whose element
	 * fields equal those of glBase. When none is found it returns a new unsaved row with
	 * coamonthid 0, the key fields set, currency copied from glBase and all six amounts zero.
	 */
	private FmCoaMonthDTO findSameCoa(int acctSysType, int acctYear, int acctTerm, 
      FmAccountDTO theAccountDTO, GLBaseDTO glBase)
  		throws AppException {

		BigDecimal bigZero=new BigDecimal(0);
		StringBuffer hql = new StringBuffer();

		hql.append("from FmCoaMonthDTO as coa ");
		hql.append("where coa.acctsystype = ? and coa.acctyear = ?");
		hql.append(" and coa.acctterm = ? and coa.account = ?");
    
    Set elementset = theAccountDTO.getElementset();
    
    // This must run before the loops below, because it overwrites each element's elementfield with
    // the GL column code that both the query text and the value copy read.
    setGLFields4AcctElement(elementset);

		for (Iterator it = elementset.iterator(); it.hasNext();) {
			FmAcctElementDTO fmAcctElement = (FmAcctElementDTO) it.next();
			String ele = fmAcctElement.getElementfield();
			if (ele != null && !"".equals(ele)) {
				ele = ele.toLowerCase();
				hql.append(" and ").append(ele).append(" = ").append(DTOUtil.getObject(glBase, ele));
			}
		}
    List list = new ArrayList();

		if (list != null && list.size() > 0) {
			return (FmCoaMonthDTO) list.get(0);
		}

		FmCoaMonthDTO theFmCoaMonthDTO = new FmCoaMonthDTO();
		theFmCoaMonthDTO.setCoamonthid(0);
		for (Iterator it = elementset.iterator(); it.hasNext();) {
			FmAcctElementDTO fmAcctElement = (FmAcctElementDTO) it.next();
			String ele = fmAcctElement.getElementfield();
      if (ele != null && !"".equals(ele)) {
        // The field name becomes a bean property name by upper-casing the first letter and
        // lower-casing the rest. For example, AGENCYID becomes Agencyid, giving getAgencyid on
        // glBase and setAgencyid on the new row.
        ele = new StringBuffer().append(ele.substring(0, 1).toUpperCase()).
            append(ele.substring(1).toLowerCase()).toString();
        String methodName = new StringBuffer().append("get").append(ele).
            toString();
        String methodName1 = new StringBuffer().append("set").append(ele).
            toString();
        Object obj = DTOUtil.getValue(methodName, glBase);
        DTOUtil.setValue(methodName1, obj, theFmCoaMonthDTO);
      }
		}
		theFmCoaMonthDTO.setAccount(theAccountDTO.getAcctid());
		theFmCoaMonthDTO.setAcctterm(acctTerm);
		theFmCoaMonthDTO.setAcctsystype(acctSysType);
		theFmCoaMonthDTO.setAcctyear(acctYear);
		theFmCoaMonthDTO.setCurrency(glBase.getCurrency());
		theFmCoaMonthDTO.setStartbal(bigZero);
		theFmCoaMonthDTO.setTermcredit(bigZero);
		theFmCoaMonthDTO.setTermdebit(bigZero);
		theFmCoaMonthDTO.setAcccredit(bigZero);
		theFmCoaMonthDTO.setAccdebit(bigZero);
		theFmCoaMonthDTO.setEndbal(bigZero);

		return theFmCoaMonthDTO;
	}
  
  /**
   * Looks up each element's code in the GL column map and stores that column's code as the
   * element's field name. An element code missing from the map yields null and a
   * NullPointerException. The elements are changed in place, so the account's element set keeps
   * the mapped names.
   */
  private void setGLFields4AcctElement(Set acctSet) throws AppException {
    Map GLCoaMap = theFmGLService.getGLCoa();
    for (Iterator iterator = acctSet.iterator(); iterator.hasNext(); ) {
      FmAcctElementDTO fmAcctElementDTO = (FmAcctElementDTO) iterator.next();
      String ctrolcode = fmAcctElementDTO.getElementcode();
      GLColumnDTO glColumnDTO = (GLColumnDTO) GLCoaMap.get(ctrolcode);
      fmAcctElementDTO.setElementfield(glColumnDTO.getColumncode());
    }
  }

	/**
	 * For attribute 0 or 1 the amount goes to both the term and accumulated totals: debit when dc
	 * is 1, credit for any other dc. Attribute 2 adds amt times dc times the account direction to
	 * the start balance, so 100 with dc -1 on a direction-1 account adds -100. Attribute 3 touches
	 * only the accumulated totals. Any other attribute changes no amount, but the end balance is
	 * still recomputed.
	 */
	private void setAmtByType(FmCoaMonthDTO theFmCoaMonthDTO, int vchtype,
      BigDecimal amt, int dc, int fmAccountDc, boolean isCon) {
		
		// Negating first makes every branch below subtract the amount instead of adding it.
		if(isCon){
			amt=amt.negate();
		}
		
		if (vchtype == 0 || vchtype == 1) {

			if (dc == 1) {
				theFmCoaMonthDTO.setTermdebit(theFmCoaMonthDTO.getTermdebit()
						.add(amt));
				theFmCoaMonthDTO.setAccdebit(theFmCoaMonthDTO.getAccdebit()
						.add(amt));
			} else {
				theFmCoaMonthDTO.setTermcredit(theFmCoaMonthDTO.getTermcredit()
						.add(amt));
				theFmCoaMonthDTO.setAcccredit(theFmCoaMonthDTO.getAcccredit()
						.add(amt));
			}

		}
		if (vchtype == 2) {
			amt = amt.multiply(new BigDecimal(dc)).multiply(
					new BigDecimal(fmAccountDc));
			theFmCoaMonthDTO.setStartbal(theFmCoaMonthDTO.getStartbal()
					.add(amt));
		}
		if (vchtype == 3) {
			if (dc == 1) {
				theFmCoaMonthDTO.setAccdebit(theFmCoaMonthDTO.getAccdebit()
						.add(amt));
			} else {
				theFmCoaMonthDTO.setAcccredit(theFmCoaMonthDTO.getAcccredit()
						.add(amt));
			}
		}
		setEndBal(theFmCoaMonthDTO, fmAccountDc);

	}

	/**
	 * A non-zero term uses the term amounts and term 0 uses the accumulated ones, each scaled by
	 * the account direction dc. For example, start 500, debit 200 and credit 50 give 650 with dc 1
	 * and 350 with dc -1.
	 */
	private void setEndBal(FmCoaMonthDTO theFmCoaMonthDTO, int dc) {

		if (theFmCoaMonthDTO.getAcctterm() != 0) {
			theFmCoaMonthDTO.setEndbal(theFmCoaMonthDTO.getStartbal().add(theFmCoaMonthDTO.getTermdebit().multiply(new BigDecimal(dc))).subtract(theFmCoaMonthDTO.getTermcredit().multiply(new BigDecimal(dc))));

		} else {
			theFmCoaMonthDTO.setEndbal(theFmCoaMonthDTO.getStartbal().add(theFmCoaMonthDTO.getAccdebit().multiply(new BigDecimal(dc))).subtract(theFmCoaMonthDTO.getAcccredit().multiply(new BigDecimal(dc))));
		}
	}

	/**
	 * Applies the record to every term row from the system type's start term to its current term
	 * inclusive, with no rows when start exceeds current. Each start balance gains amt times
	 * record dc times account direction; attribute 3 also adds to the accumulated debit or credit,
	 * and the end balance is recomputed.
	 */
	private void setCoaMonthNextTermBal(GLRecordDTO record,int vchtype, FmAccountSystemTypeDTO theSystemTypeDTO,
  		int acctYear, FmAccountDTO theAccountDTO,boolean isCon) throws AppException {
		FmCoaMonthDTO theFmCoaMonthDTO = null;
		int term = 0;
		if (vchtype == 2 || vchtype == 3) {
		  BigDecimal bigAmt = record.getAmt();
		  if(isCon){
				bigAmt=bigAmt.negate();
			}
		  for (int i = theSystemTypeDTO.getStarttermno(); i <= theSystemTypeDTO.getCurrenttermno(); i++) {
				theFmCoaMonthDTO = findSameCoa(theSystemTypeDTO.getAcctsystypeid(), acctYear, i, theAccountDTO, record);
				theFmCoaMonthDTO.setStartbal(theFmCoaMonthDTO.getStartbal().add(bigAmt.multiply(new BigDecimal(record.getDc())).multiply(new BigDecimal(theAccountDTO.getDc()))));
			  if (vchtype == 3) {
			    if (record.getDc() == 1) {
			      theFmCoaMonthDTO.setAccdebit(theFmCoaMonthDTO.getAccdebit().add(bigAmt));
			    } else {
			      theFmCoaMonthDTO.setAcccredit(theFmCoaMonthDTO.getAcccredit().add(bigAmt));
				  }
			  }
			  setEndBal(theFmCoaMonthDTO, theAccountDTO.getDc());
			}
		}
	}


	/**
	 * For each row of the current term, finds the matching row in term curTerm + 1. That row's
	 * start balance becomes this row's end balance, and its accumulated totals become this row's
	 * totals plus its own term amounts.
	 */
	public void updateCoaMonth4Settle(
		FmAccountSystemTypeDTO theSystemTypeDTO)
		throws AppException {
		int curTerm = theSystemTypeDTO.getCurrenttermno();
		int systemTypeId = theSystemTypeDTO.getAcctsystypeid();
		int acctYear = Integer.valueOf(
			this
				.theSysSetService
				.findSystemSetByCode(
					"acctyear").getParamdata()).intValue();
    StringBuffer hql = new StringBuffer();
    
    hql.append("from FmCoaMonthDTO as coa ");
    hql.append("where coa.acctsystype = ? and coa.acctyear = ? and coa.acctterm = ?");
    
    List list = new ArrayList();

    for(Iterator it = list.iterator(); it.hasNext();){
      FmCoaMonthDTO theCoaMonthDTO = (FmCoaMonthDTO)it.next();
      
			FmAccountDTO theAccountDTO = findFmAccount(systemTypeId, theCoaMonthDTO.getAccount());
			FmCoaMonthDTO nextFmCoa=findSameCoa(systemTypeId, acctYear, curTerm+ 1, theAccountDTO, theCoaMonthDTO);
			nextFmCoa.setStartbal(theCoaMonthDTO.getEndbal());
			nextFmCoa.setAcccredit(theCoaMonthDTO.getAcccredit()
  			.add(nextFmCoa.getTermcredit()));
			nextFmCoa.setAccdebit(theCoaMonthDTO.getAccdebit()
					.add(nextFmCoa.getTermdebit()));
			//得到发生额
      BigDecimal diff, cre;
      // The next end balance adds the term debits and subtracts the term credits, with both signs
      // flipped for direction -1. For example, end 1000, debit 200 and credit 50 give 1150 for
      // direction 1 and 850 for -1.
      if(theAccountDTO.getDc() == -1){
        diff = nextFmCoa.getTermdebit().negate();
        cre = nextFmCoa.getTermcredit().negate();
      }else{
        diff = nextFmCoa.getTermdebit();
        cre = nextFmCoa.getTermcredit();
      }
			nextFmCoa.setEndbal(theCoaMonthDTO.getEndbal().
			                    add(diff).subtract(cre));
			
		}
	}
	
	private FmAccountDTO findFmAccount(int acctSysTypeId, int acctId) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(
            acctSysTypeId, acctId);
	}


	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public ISystemSetService getTheSysSetService() {
		return theSysSetService;
	}

	public void setTheSysSetService(ISystemSetService theSysSetService) {
		this.theSysSetService = theSysSetService;
	}

  public IDictionaryService getTheIDictionaryService() {
    return theIDictionaryService;
  }

  public void setTheIDictionaryService(IDictionaryService
                                       theIDictionaryService) {
    this.theIDictionaryService = theIDictionaryService;
  }

  public IFM_GLService getTheFmGLService() {
    return theFmGLService;
  }

  public void setTheFmGLService(IFM_GLService theFmGLService) {
    this.theFmGLService = theFmGLService;
  }

}
