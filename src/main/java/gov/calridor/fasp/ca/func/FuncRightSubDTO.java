/*
 * Holds one detail entry of a function right: id, logic flag, rule and parent id.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 功能权限明细
 * 若编号已设置则按编号判断相等；哈希值缓存至重新设置编号
 */
public class FuncRightSubDTO extends CommonDTO {
	
	private static final long serialVersionUID = 5818455517830451447L;

	private int id;

	private byte logic;

	private Integer rule;
	
	private Integer parentid;
	
	/**
	 * Zero means the hash has not been computed yet, so a computed result of zero is worked out
	 * again on each call.
	 */
	private int hashValue = 0;	
	
	public int getId() {
		return id;
	}
	
	public byte getLogic() {
		return logic;
	}
	
	public Integer getRule() {
		return rule;
	}
	
	public void setId(int id) {
		this.hashValue = 0;
		this.id = id;
	}
	
	public void setLogic(byte logic) {
		this.logic = logic;
	}
	
	public void setRule(Integer rule) {
		this.rule = rule;
	}

	public Integer getParentid() {
		return parentid;
	}

	public void setParentid(Integer parentid) {
		this.parentid = parentid;
	}
	
	public boolean equals(Object rhs) {
		if (rhs == null) {
			return false;
		}
		
		if (!(rhs instanceof FuncRightSubDTO)) {
			return false;
		} 
		
		FuncRightSubDTO that = (FuncRightSubDTO) rhs;
		
		if (this.getId() != 0) {
			if (this.getId() == that.getId()) {
				return true;
			} else {
				return false;
			}
		}
			
		// An id of zero means the entry has no id yet, so equality falls back to CommonDTO.
		return super.equals(rhs);
	}
	
	public int hashCode() {
		if (this.hashValue == 0) {
			int result = 17;

			int funsubValue = this.rule == null ? 0 : this.rule.hashCode();
             
			// With rule 5 and id 3 the result is 17*37 + 5 + 3 = 637. A null rule adds 0.
			result = result * 37 + funsubValue + this.id;
			
			this.hashValue = result;
		}
		
		return this.hashValue;
	}
	
}
