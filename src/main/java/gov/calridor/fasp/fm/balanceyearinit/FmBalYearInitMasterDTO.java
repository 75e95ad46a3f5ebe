/*
 * Holds one year-start balance master row per accounting system type: period, date, kept flag,
 * poster and post time. The keep-account code sets the flag and passes the year on to the
 * year-start procedure.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public class FmBalYearInitMasterDTO extends CommonDTO {
    private static final long serialVersionUID = -5325879352610992981L;

    /**
     * Flag values stored in isbalance: 1 after keepAccount, 0 after undoKeepAccount.
     */
    public static final int BALANCE_YES = 1;

    public static final int BALANCE_NO = 0;

    private int masterrecid;

    private int acctsystypeid;

    /**
     * Kept as text. Callers parse it with Integer.parseInt, so it must hold digits only.
     */
    private String year; //年			

    private int term; //期

    private Date recdate; //日期			

    private int isbalance; //是否结存			

    private int poster;  //记账人

    /**
     * Stored as a string, unlike recdate.
     */
    private String posttime; //记账时间

    /**
     * Copies six fields into the target. Poster and posttime are not copied, so the target keeps
     * its own values. A null target throws NullPointerException.
     */
    public void copyTo(FmBalYearInitMasterDTO theFmYearIniBalMasterDTO) {
        theFmYearIniBalMasterDTO.acctsystypeid = this.acctsystypeid;
        theFmYearIniBalMasterDTO.isbalance = this.isbalance;
        theFmYearIniBalMasterDTO.masterrecid = this.masterrecid;
        theFmYearIniBalMasterDTO.recdate = this.recdate;
        theFmYearIniBalMasterDTO.term = this.term;
        theFmYearIniBalMasterDTO.year = this.year;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public int getIsbalance() {
        return isbalance;
    }

    public void setIsbalance(int isbalance) {
        this.isbalance = isbalance;
    }

    public int getMasterrecid() {
        return masterrecid;
    }

    public void setMasterrecid(int masterrecid) {
        this.masterrecid = masterrecid;
    }

    public Date getRecdate() {
        return recdate;
    }

    public void setRecdate(Date recdate) {
        this.recdate = recdate;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

	public int getPoster() {
		return poster;
	}

	public void setPoster(int poster) {
		this.poster = poster;
	}

	public String getPosttime() {
		return posttime;
	}

	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}


}
