/*
 * Wraps an enum item whose code is read as an accounting node number. The predicates test that
 * code against fixed string values, or against its integer value where the sign and size of the
 * number matter. A null or empty code means no node: every predicate then returns false and
 * getIntCode returns 0.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.dic.element.dto.EnumItemDTO;

public class AccountNode extends EnumItemDTO
{
    private static final long serialVersionUID = -1487313288198711575L;
    public static final String ACCTNODE_ONWAY = "1";
    public static final String ACCTNODE_AUDIT = "2";
    public static final String ACCTNODE_THREE = "3";
	/**
	 * -1
	 */
	public static final String ACCTNODE_NGONE = "-1";
    public static final String ACCTNODE_UNDOAUDIT = "-2";
    public static final String ACCTNODE_NGTHREE = "-3";
    /**
     * A null item leaves every field unset, which gives a node with no code.
     */
    public AccountNode(EnumItemDTO item)
    {
        if (item != null)
        {
            setCode(item.getCode());
            setElementcode(item.getElementcode());
            setEnddate(item.getEnddate());
            setItemid(item.getItemid());
            setName(item.getName());
            setRemark(item.getRemark());
            setShortname(item.getShortname());
            setStartdate(item.getStartdate());
            setStatus(item.getStatus());
            setWholename(item.getWholename());
        }
    }
    public AccountNode()
	{
	}
    /**
     * 按代码创建一个节点项
     * @return
     */
    public static EnumItemDTO get(String strCode)
    {
		// This returns a plain EnumItemDTO rather than an AccountNode, so the node predicates
		// can't be called on the result without wrapping it.
		EnumItemDTO accountNode = new EnumItemDTO();
		accountNode.setCode(strCode);
        return accountNode;
    }

    public boolean hasAcctNode()
    {
       return getCode()!=null&&!"".equals(getCode());
    }
    public boolean isOnWay()
    {
        return hasAcctNode() && getCode().equals(ACCTNODE_ONWAY);
    }
    public boolean isAudit()
    {
        return hasAcctNode() && getCode().equals(ACCTNODE_AUDIT);
    }
    public boolean isUndoAudit(){
        return hasAcctNode() && getCode().equals(ACCTNODE_UNDOAUDIT);
    }
    public boolean isOnwayAuditUndo()
    {
        return hasAcctNode() &&
                (   getCode().equals(ACCTNODE_ONWAY)
                 || getCode().equals(ACCTNODE_AUDIT)
                 || getCode().equals(ACCTNODE_UNDOAUDIT)
                );
    }
    public boolean allowDoBdgAction(){
        boolean allowBdgAction = false;
        if (hasAcctNode())
        {
            String code = getCode();
            // Codes "3", "-1" and "-3" block budget actions; a missing code also yields false.
            allowBdgAction = ! (
                       code.equals(ACCTNODE_THREE) ||
                       code.equals(ACCTNODE_NGONE) ||
                       code.equals("-3"));
        }
        return allowBdgAction;
    }
    /**
     * 返回true如果节点代码大于3
     * @return
     */
    public boolean isBackBill(){
       // Uses the parsed number, so "10" counts as greater than 3; a code that isn't an integer
       // makes getIntCode throw NumberFormatException.
       return this.getIntCode() > 3;
    }
    public boolean isUndo(){
        return getIntCode() < 0;
    }
    public int getIntCode(){
          // Every numeric predicate below goes through this, so a missing code behaves as 0:
          // neither save nor delete, neither undo nor back bill.
          return hasAcctNode() ? Integer.parseInt(getCode()) : 0;
    }
    /**
     * 返回true如果功能指标需要保存
     * @return
     */
    public boolean isFundSave()
    {
        // True for codes 2, 3 and any larger number.
        return getIntCode()>=2;
    }
    /**
     * 返回true如果功能指标需要删除
     * @return
     */
    public boolean isFundDelete()
    {
        // True for -2, -3 and any smaller number; -1 gives false.
        return getIntCode()<=-2;
    }
}
