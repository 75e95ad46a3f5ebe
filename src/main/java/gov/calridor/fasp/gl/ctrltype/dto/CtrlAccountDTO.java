package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Links a control type to an account. acctcode and acctname can be set directly or taken from the
 * account passed to setAccount.
 */
public class CtrlAccountDTO extends CommonDTO{
	private static final long serialVersionUID = 7233314555654420414L;
	private CtrlTypeDTO ctrltype;
	private FmAccountDTO account;
    private int ctrlaccountid;
    private String acctcode;
    private String acctname;
    private int iscom;
    private int isflexctrl;
    private int ctrltypeid;
    private int acctid;//与FmAccountDTO不同，此属性来源于Dao层。

    /**
     * Copies only the account, control type and the two flags. The ids (ctrlaccountid, ctrltypeid,
     * acctid) are not copied. Because setAccount is used, the target's acctcode and acctname also
     * take the account's non-null values.
     */
    public void copyTo(CtrlAccountDTO target) {
        target.setAccount(account);
        target.setCtrltype(ctrltype);
        target.setIscom(iscom);
        target.setIsflexctrl(isflexctrl);
    }
    
    /**
     * Reads from the cursor's current position to the end. An empty result gives an empty list.
     * This instance only acts as a factory and is not filled.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            CtrlAccountDTO ctrlAccountDTO = new CtrlAccountDTO();
            getDtoByRs(ctrlAccountDTO, rs);
            list.add(ctrlAccountDTO);
        }
        return list;
    }
    
    /**
     * Reads the current row without advancing. Only the ids and flags are filled, so code, name,
     * account and ctrltype stay unset. JDBC getInt returns 0 for SQL NULL.
     */
    public void getDtoByRs(CtrlAccountDTO ctrlAccountDTO, ResultSet rs) throws SQLException {
        ctrlAccountDTO.setCtrlaccountid(rs.getInt("ctrlaccountid"));
        ctrlAccountDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
        ctrlAccountDTO.setAcctid(rs.getInt("acctid"));

        ctrlAccountDTO.setIscom(rs.getInt("iscom"));
        ctrlAccountDTO.setIsflexctrl(rs.getInt("isflexctrl"));
    }
	/**
	 * @return Returns the iscom.
	 */
	public int getIscom() {
		return iscom;
	}
	/**
	 * @param iscom The iscom to set.
	 */
	public void setIscom(int iscom) {
		this.iscom = iscom;
	}
	/**
	 * @return Returns the isflexctrl.
	 */
	public int getIsflexctrl() {
		return isflexctrl;
	}
	/**
	 * @param isflexctrl The isflexctrl to set.
	 */
	public void setIsflexctrl(int isflexctrl) {
		this.isflexctrl = isflexctrl;
	}
	public CtrlAccountDTO(String acctcode, String acctname) {
		super();
		this.acctcode = acctcode;
		this.acctname = acctname;
	}
	public CtrlAccountDTO(){		
	}
	/**
	 * @return Returns the ctrltype.
	 */
	public CtrlTypeDTO getCtrltype() {
		return ctrltype;
	}
	/**
	 * @return Returns the account.
	 */
	public FmAccountDTO getAccount() {
		return account;
	}
	/**
	 * @param ctrlType The ctrltype to set.
	 */
	public void setCtrltype(CtrlTypeDTO ctrlType) {
		ctrltype = ctrlType;
	}
	/**
	 * @param account The account to set.
	 */
	public void setAccount(FmAccountDTO account) {
		this.account = account;
        // A null account, or a null code or name on it, leaves the previously held acctcode and
        // acctname unchanged.
        if (account != null) {
            if (account.getAcctcode() != null)
                acctcode = account.getAcctcode();
            if (account.getAcctname() != null)
                acctname = account.getAcctname();
        }
	}
	/**
	 * @return Returns the ctrlaccountid.
	 */
	public int getCtrlaccountid() {
		return ctrlaccountid;
	}
	/**
	 * @param ctrlaccountid The ctrlaccountid to set.
	 */
	public void setCtrlaccountid(int ctrlaccountid) {
		this.ctrlaccountid = ctrlaccountid;
	}
	/**
	 * @return Returns the acctcode.
	 */
	public String getAcctcode() {
		return acctcode;
	}
	/**
	 * @return Returns the acctname.
	 */
	public String getAcctname() {
		return acctname;
	}
	/**
	 * @param acctcode The acctcode to set.
	 */
	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}
	/**
	 * @param acctname The acctname to set.
	 */
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}
    /**
     * @return Returns the acctid.
     */
    public int getAcctid() {
        return acctid;
    }
    /**
     * @param acctid The acctid to set.
     */
    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }
    /**
     * @return Returns the ctrltypeid.
     */
    public int getCtrltypeid() {
        return ctrltypeid;
    }
    /**
     * @param ctrltypeid The ctrltypeid to set.
     */
    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }
}
