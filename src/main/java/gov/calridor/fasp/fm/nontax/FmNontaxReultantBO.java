/*
 * Business layer for non-tax resultant records. It passes reads and deletes straight to the
 * injected IFmNontaxManageDAO, stamps version and date on records before saving them, and runs the
 * base-info export for the current user. The DAO is supplied through setTheFmNontaxManaDAO, which
 * must run before the other methods use it.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 非税基础信息减久
 *
 */
public class FmNontaxReultantBO {

	private IFmNontaxManageDAO theFmNontaxManaDAO;
	/**
	 * 获取非税基础信息数据
	 * @return List<FmNontaxResultantDTO>
	 * @throws AppException
	 */	
    public List findAllFmNontaxResultant() throws AppException
    {
    	return theFmNontaxManaDAO.findAllFmNontaxResultant();
    }   
    
		/**
		 * 保存报个或更新一组数据
		 * @param list
		 * @throws AppException
		 */
	    public void saveFmNontaxResultant(List list)throws AppException
	    {
	    	// A null or empty list returns without any DAO call.
	    	if(ValidateFmVoucherUtil.isNullOrEmpty(list))
	    		return;
	    	for(Iterator iter=list.iterator();iter.hasNext();)
	    	{
	    		FmNontaxResultantDTO resultant=(FmNontaxResultantDTO)iter.next();
	    		// A positive rid marks an existing record, whose version is bumped (3 becomes 4).
	    		// A rid of 0 or less counts as new and starts at version 1. Every record gets the
	    		// current date before the whole list is saved in one call.
	    		if(resultant.getRid()>0)
	    		{
	    			resultant.setVersion(resultant.getVersion()+1);
	    		}
	    		else
	    		{
	    			resultant.setVersion(1);
	    		}
	    		resultant.setDatetime(FmUtil.getCurrDate());
	    	}
	    	theFmNontaxManaDAO.saveFmNontaxResultant(list);
	    }
	    
	    /**
	     * 删除一组数据
	     * @param list
	     * @throws AppException
	     */
	    public void deleteFmNontaxResultant(List list)throws AppException
	    {
	    	theFmNontaxManaDAO.deleteFmNontaxResultant(list);
	    }
	    
	    /**
	     * 调用存储过程导出非税数据
	     * @throws AppException
	     */
	    public void exportNontaxBaseInfo()throws AppException
	    {
	    	// The user id comes from SecureUtil's current user. Any failure, in that lookup or in
	    	// the stored procedure call, is printed and replaced by a generic AppException.
	    	try {
	    		int userid=SecureUtil.getCurrentUser().getUserid();
	    		theFmNontaxManaDAO.exportNontaxBaseInfo(userid);
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0","非税导出数据失败，请与管理员联系！","");
			}
	    }

	public void setTheFmNontaxManaDAO(IFmNontaxManageDAO theFmNontaxManaDAO) {
		this.theFmNontaxManaDAO = theFmNontaxManaDAO;
	}
}
