/*
 * Maps result-set rows into sub-rule records of an input rule: two ids, a name, a suggested value,
 * a column code, and the down-context, up-context, sign and salience integers. getListByRs walks
 * the rows and hands each one to getDtoByRs, which lets the superclass read its own columns first
 * and then reads the rest by column label.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InputRuleSubDTO extends CommonDTO {
	private static final long serialVersionUID = 1L;
	private int inputruleid;
    private int inputrulesubid;
    private String inputrulesubname;
    private int suggestvalue;
    
    private int downcontext;  
    private String columncode;
    private int upcontext;
    private int sign;
    private int salience;
    
    /**
     * Advances the cursor with next(), so the result set must be positioned before the rows
     * wanted. Each row gets a fresh instance and the object this is called on is left unfilled. An
     * empty result set yields an empty list, not null.
     */
    public List getListByRs(ResultSet rs) throws SQLException{
        List list=new ArrayList();
        while(rs.next()){
            InputRuleSubDTO dto = new InputRuleSubDTO();  
            getDtoByRs(dto,rs);
            list.add(dto);
        }
        return list;
    }
    /**
     * Writes into dto, not into this, from the row the cursor is on; a SQL NULL in an int column
     * reads as 0.
     */
    public void getDtoByRs(InputRuleSubDTO dto, ResultSet rs)
    throws SQLException {
		super.getDtoByRs(dto, rs);
        dto.setColumncode(rs.getString("columncode")); 
        dto.setDowncontext(rs.getInt("downcontext"));
        dto.setInputruleid(rs.getInt("inputruleid"));
        dto.setInputrulesubid(rs.getInt("inputrulesubid"));
        dto.setInputrulesubname(rs.getString("inputrulesubname"));
        dto.setSalience(rs.getInt("salience"));
        dto.setSign(rs.getInt("sign"));
        dto.setSuggestvalue(rs.getInt("suggestvalue"));
        dto.setUpcontext(rs.getInt("upcontext"));
    }
	public int getSalience() {
		return salience;
	}

	public void setSalience(int salience) {
		this.salience = salience;
	}

	public int getSign() {
		return sign;
	}

	public void setSign(int sign) {
		this.sign = sign;
	}

	public String getColumncode() {
		return columncode;
	}

	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public int getDowncontext() {
		return downcontext;
	}

	public void setDowncontext(int downcontext) {
		this.downcontext = downcontext;
	}

	public int getUpcontext() {
		return upcontext;
	}

	public void setUpcontext(int upcontext) {
		this.upcontext = upcontext;
	}

	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}

	public int getInputrulesubid() {
		return inputrulesubid;
	}

	public void setInputrulesubid(int inputrulesubid) {
		this.inputrulesubid = inputrulesubid;
	}

	public String getInputrulesubname() {
		return inputrulesubname;
	}

	public void setInputrulesubname(String inputrulesubname) {
		this.inputrulesubname = inputrulesubname;
	}

	public int getSuggestvalue() {
		return suggestvalue;
	}

	public void setSuggestvalue(int suggestvalue) {
		this.suggestvalue = suggestvalue;
	}
	
    /**
     * Name amount, column code C1 and id 7 give amount(C1),id=7; a null name or code prints as
     * null.
     */
    public String toString(){
    	return new StringBuffer().append(inputrulesubname).append("(").append(columncode)
			.append("),id=").append(inputrulesubid).toString();
    } 


}
