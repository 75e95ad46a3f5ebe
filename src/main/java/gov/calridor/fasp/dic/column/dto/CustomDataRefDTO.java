/*
 * Holds one entry of a custom display code table: a sequence number, a code-table code, a name, a
 * check SQL with its parameters, and tip text with its parameters. Equality and hashing use only
 * refcode and seqno. Two entries with the same pair therefore match in hash-based collections even
 * when their other fields differ.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:自定义显示码表 CustomDataRefDTO</p>
 * <p>Description:自定义显示码表 CustomDataRefDTO</p>
 * <p>Funnction：定义自定义显示码表VO的属性</p>
 */
public class CustomDataRefDTO extends CommonDTO {

	private static final long serialVersionUID = 6511730415334029625L;
	private int seqno; //序号	
	private String refcode; //码表编码	
	private String name; //名称	
	private String checksql; //检查SQL 存放验证SQL语句，用“?代表可以用哪些参数，例如：[?seqno]。SQL语句返回类型为：Boolean
	private String sqlparams; //显示值
	private String tips; //提示
	private String tipparams; //辅助显示说明
		
	public String getChecksql() {
		return checksql;
	}
	
	public void setChecksql(String checksql) {
		this.checksql = checksql;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getRefcode() {
		return refcode;
	}
	
	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}
	
	public int getSeqno() {
		return seqno;
	}
	
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	
	public String getTips() {
		return tips;
	}
	
	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getSqlparams() {
		return sqlparams;
	}

	public void setSqlparams(String sqlparams) {
		this.sqlparams = sqlparams;
	}

	public String getTipparams() {
		return tipparams;
	}

	public void setTipparams(String tipparams) {
		this.tipparams = tipparams;
	}

	/**
	 * A null or non-CustomDataRefDTO argument fails the instanceof test and returns false. Two
	 * null refcodes count as equal, so entries that both lack a refcode are compared by seqno
	 * alone.
	 */
	public boolean equals(Object obj){		
	    if (!(obj instanceof CustomDataRefDTO)){
	    	return false;
	    }
	    CustomDataRefDTO value = (CustomDataRefDTO)obj;
	    boolean sameRefcode = (this.refcode == null) ? value.getRefcode() == null : this.refcode.equals(value.getRefcode());
	    return sameRefcode && (this.seqno == value.getSeqno());
	}
	
	public int hashCode(){
		// Built from the same two fields as equals, so equal objects give equal hashes. Example:
		// refcode "A" (hashCode 65) with seqno 3 gives 65*100+3 = 6503. A null refcode with seqno
		// 3 gives 3.
		return (getRefcode() == null ? 0 : getRefcode().hashCode()) * 100 + getSeqno();
	}
}
