/*
 * Keeps pay types in step with what a caller submits and guards their removal and edits against
 * existing bill detail data. saveFmPayTypeList loads a scheme's stored types through the DAO and
 * deletes those whose ID the caller left out. It then saves every submitted type through
 * saveFmPayType's checks. updateFmPayTypes uses checkPayAcctele to reject dropping any accounting
 * element that existing bill details still hold. It then rewrites the stored type's account rows
 * and updates it. Both collaborators are injected through setters and must be set before any call.
 */
package gov.calridor.fasp.fm.pay.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.pay.dao.IFmPayTypeDAO;
import gov.calridor.fasp.fm.pay.dto.FmPayBillDetailDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeAcctDTO;
import gov.calridor.fasp.fm.pay.dto.FmPayTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class FmPayTypeBO {
	private IFmPayTypeDAO theFmPayTypeDAO;
	
	/**
	 * Used only by findPayBillDetails, which feeds both the delete guard in removeFmPayTypes and
	 * the element check in checkPayAcctele.
	 */
	private FmPayBillDetailBO theFmPayBillDetailBO;
	
	

	public void setTheFmPayTypeDAO(IFmPayTypeDAO argFmPayTypeDAO){
		theFmPayTypeDAO = argFmPayTypeDAO;
	}
	public void setTheFmPayBillDetailBO(FmPayBillDetailBO theFmPayBillDetailBO) {
		this.theFmPayBillDetailBO = theFmPayBillDetailBO;
	}
	
	/**
	 * 根据方案ID查询拨款单类型集合
	 * @param acctSysID
	 * @return
	 * @throws AppException
	 */
	public List getFmPayTypeList(int acctSysID)throws AppException{
		return theFmPayTypeDAO.findPayTypesByAcctSysID(acctSysID);
	}
	
	/**
	 * 保存拨款单类型集合
	 * @param payTypes
	 * @param acctSysID
	 * @return
	 * @throws AppException
	 */
	public List saveFmPayTypeList(List payTypes,int acctSysID)throws AppException{
		// Stored types are indexed by paytypeid turned into a string, so submitted types can be
		// matched by ID.
		List fmPayTypeList = this.getFmPayTypeList(acctSysID);
		Map fmPayTypes = new HashMap();
		FmPayTypeDTO payType = null;
		for(Iterator it = fmPayTypeList.iterator(); it.hasNext();){
			payType = (FmPayTypeDTO)it.next();
			fmPayTypes.put(payType.getPaytypeid()+"",payType);
		}
		
		if(payTypes!= null && !payTypes.isEmpty()){
			FmPayTypeDTO tempPayType = null;
			for(Iterator it = payTypes.iterator(); it.hasNext();){
				payType = (FmPayTypeDTO)it.next();
				if(fmPayTypes.containsKey(payType.getPaytypeid()+"")){
					tempPayType = (FmPayTypeDTO)fmPayTypes.get(payType.getPaytypeid()+"");
					try {
						// Copies the submitted bean's properties onto the stored object found
						// under the same ID.
						BeanUtils.copyProperties(tempPayType, payType);
					} catch (IllegalAccessException e) {
						throw new AppException(e.getMessage());
					} catch (InvocationTargetException e) {
						throw new AppException(e.getMessage());
					}
				}
				
				// Every submitted ID is dropped from the map, matched or not, so afterwards it
				// holds only stored types absent from the submission. For example, stored 1,2,3
				// and submitted 2,4 leave 1 and 3 for the delete loop below.
				fmPayTypes.remove(payType.getPaytypeid()+"");
			}
		}
		
		for(Iterator it = fmPayTypes.values().iterator(); it.hasNext();){
			//证明内存中数据已经删除了，数据库中该数据也应该删除。
			payType = (FmPayTypeDTO)it.next();
			// This deletes through the DAO directly, so the bill detail check in removeFmPayTypes
			// does not run here.
			theFmPayTypeDAO.removeFmPayType(payType);
		}
		
		if(payTypes!=null && !payTypes.isEmpty()){
			for(Iterator it = payTypes.iterator();it.hasNext();){
			   payType = (FmPayTypeDTO)it.next();
			   // Every submitted type, new or existing, passes through saveFmPayType, so a zero
			   // acctid or acctsysid aborts the loop with an AppException.
			   FmPayTypeDTO payTypeDTO = saveFmPayType(payType);
			   int acctID = payTypeDTO.getAcctsysid();
			}
			
		}
		// Returns the caller's own list, not the stored objects.
		return payTypes;
	}
	
	
	public List saveFmPayTypes(List fmPayTypes) throws AppException{		
		for(Iterator it = fmPayTypes.iterator(); it.hasNext();){
			FmPayTypeDTO fmPayType = (FmPayTypeDTO)it.next();
			// Unlike saveFmPayType, this saves each element with no null or zero-ID checks.
			theFmPayTypeDAO.saveFmPayType(fmPayType);
		}
		return fmPayTypes;
	}
	
	public void removeFmPayTypes(FmPayTypeDTO fmPayType)throws AppException{
		//下面加入对删除拨款单类型操作校验，如果存在拨款单数据，则不允许删除
		List list=findPayBillDetails(fmPayType.getPaytypeid());
		// Any bill detail recorded under this pay type blocks the delete with an AppException.
		if(list != null && !list.isEmpty()){       //存根拨款单数据
			String errorCode ="0";
			String arguments ="已存在拨款单记录，不允许删除！";
			String detailInfo="";
			throw new AppException(errorCode,arguments,detailInfo);
		}
		theFmPayTypeDAO.removeFmPayType(fmPayType);
	}
	
	/**
	 * 根据拨款单类型ID查询拨款单明细。
	 * @param payTypeID
	 * @return
	 */
	private List findPayBillDetails(int payTypeID){
		return theFmPayBillDetailBO.findFmPayBillDetailsByType(payTypeID);
	}
	
	
	
	/**拨款单类型保存（修改）方法
	 * @param fmPayTypes
	 * @return
	 * @throws AppException
	 */
	public List updateFmPayTypes(List fmPayTypes) throws AppException{
		
		// A null or empty input returns a new empty list without touching the DAO.
		if (ValidateFmVoucherUtil.isNullOrEmpty(fmPayTypes)) {//空返回
			return new ArrayList();
		}
		
		FmPayTypeDTO fmPayType = null;
		FmPayTypeDTO fmPayTypeNew = null;
		Set acctsOld =  null;
		List<FmPayTypeDTO> fmPayTypeNews = new ArrayList();
		//循环返回数据保存
		for(Iterator it = fmPayTypes.iterator(); it.hasNext();){
			fmPayType = (FmPayTypeDTO)it.next();
			// The submitted account set is captured before copy2 runs, and it is the set
			// reattached to the stored entity afterwards.
			acctsOld=fmPayType.getPaytypeaccts();
			//校验核算要素是否可以被修改
			fmPayTypeNew=checkPayAcctele(fmPayType);//此处可以回顾以前的带值的拨款单关联字段数据
			
			//再保存数据修改的部分
			if (!ValidateFmVoucherUtil.isNullOrEmpty(fmPayTypeNew.getPaytypeaccts())) {
				// The stored entity's existing account rows are deleted and its in-memory set is
				// cleared before the submitted set replaces it.
				theFmPayTypeDAO.deleteAllFmPaytypeAcct(fmPayTypeNew.getPaytypeaccts());
				fmPayTypeNew.getPaytypeaccts().clear();
			}
			//将从界面中返回的部分数据复制给数据库中数据
			fmPayType.copy2(fmPayTypeNew);
			//重新设置核算要素
			fmPayTypeNew.setPaytypeaccts(acctsOld);
			fmPayTypeNew.initFmPaytypeAcct(fmPayTypeNew.getPaytypeaccts());
			
			theFmPayTypeDAO.updateFmPayType(fmPayTypeNew);
			
			// The returned list holds the updated stored entities, not the objects the caller
			// passed in.
			fmPayTypeNews.add(fmPayTypeNew);
		}
		
		return fmPayTypeNews;
	}
	
	/**
	 * 拨款单类型保存方法
	 */
	public FmPayTypeDTO saveFmPayType(FmPayTypeDTO payTypeDTO)throws AppException{
		// A null DTO returns null without saving. A zero acctid or acctsysid throws a coded
		// AppException before the DAO is reached.
		if(payTypeDTO == null)
			return null;
		if(payTypeDTO.getAcctid() == 0){
			throw new AppException("63002");
		}
		if(payTypeDTO.getAcctsysid() == 0){
			throw new AppException("63003");
		}
		
		theFmPayTypeDAO.saveFmPayType(payTypeDTO);
		
		return payTypeDTO;
	}
	
	
	/**
	 * 校验被取消的核算要素在已有拨款单中是否有数据，返回数据库中的拨款单类型
	 * @param fmPayTypeDTOO 页面提交的拨款单类型
	 * @return 数据库中的拨款单类型
	 * @throws AppException
	 */
	private FmPayTypeDTO checkPayAcctele(FmPayTypeDTO fmPayTypeDTOO)throws AppException{
		Set acctsOld = fmPayTypeDTOO.getPaytypeaccts();
		//增加校验，如果当前拨款单被删除。那么保存时候，存在问题。
		int paytypeid=fmPayTypeDTOO.getPaytypeid();
		FmPayTypeDTO fmPayTypeNews=findFmPayType(paytypeid);
		if(fmPayTypeNews == null){
			String errorCode ="0";
			String arguments ="当前拨款单类型已被删除！";
			String detailInfo="";
			throw new AppException(errorCode,arguments,detailInfo);
		}
		Set acctsNew = fmPayTypeNews.getPaytypeaccts();
		// A stored type with no accounting elements has nothing that could be dropped, so no bill
		// detail check is needed.
		if(acctsNew == null ||acctsNew.isEmpty()){
			return fmPayTypeNews;
		}
		List acctsOldCords = new ArrayList();//新数据中的核算项枚举
		FmPayTypeAcctDTO acctTemp = null;
		String acctCode="";
		for(Iterator itOld = acctsOld.iterator(); itOld.hasNext();){
			acctTemp = (FmPayTypeAcctDTO)itOld.next();
			acctCode=acctTemp.getColumncode();//核算项编号
			acctsOldCords.add(acctCode);
		}	
		List acctsNewCords = new ArrayList();//原数据中的核算项枚举
		for(Iterator itNew = acctsNew.iterator(); itNew.hasNext();){
			acctTemp = (FmPayTypeAcctDTO)itNew.next();
			acctCode=acctTemp.getColumncode();//核算项编号
			// Only codes present in the stored set but missing from the submitted set are kept,
			// since these are the elements being dropped. For example, stored {A,B,C} and
			// submitted {A,C} give [B].
			if(acctsOldCords.contains(acctCode))
				continue;
			acctsNewCords.add(acctCode);
		}	
		List payBills = findPayBillDetails(paytypeid);  
		
		if(payBills != null && !payBills.isEmpty()){       //存根拨款单数据设置查询條件
 
			FmPayBillDetailDTO fmPayBillTemp = null;
			String cord = "";
			
			for(Iterator it = payBills.iterator(); it.hasNext();){			
				fmPayBillTemp = (FmPayBillDetailDTO)it.next();			
				for(Iterator itCord = acctsNewCords.iterator(); itCord.hasNext();){
					
					cord = (String)itCord.next();
					// Each bill detail's property named by a dropped code is read. Null, "0" and
					// "" count as empty, while any other value, such as "15", rejects the whole
					// update.
					String fordata=FmUtil.getPropery(fmPayBillTemp, cord);
					if(fordata!=null
							&&!fordata.equals("0")
							&&!fordata.equals("")
						){
						String errorCode ="0";
						String arguments ="当前拨款单类型已存在拨款单数据，不能取消核算要素："+cord+"！";
						String detailInfo="";
						throw new AppException(errorCode,arguments,detailInfo);
					}
				}
			}
		}
		return fmPayTypeNews;
	}
	
	/**
	 * 查询拨款单类型
	 * @param payTypeId
	 * @return
	 */
	private FmPayTypeDTO findFmPayType(int payTypeId){
		
		return theFmPayTypeDAO.findFmPayType(payTypeId);
	}
	
	/**
	 * 查找方案设置中拨款单类型当前最大流水号
	 * @param acctSysId
	 * @return
	 */
	public int findMaxJobNo(int acctSysId)
	{		
		// Delegates to the DAO for the scheme's current highest job number.
		return theFmPayTypeDAO.findMaxJobNo(acctSysId);
	}
	
	/**
	 * 保存拨款单流水号
	 * @param workFlowId
	 */
	public void updateMaxJobNo(int workFlowId) {
		theFmPayTypeDAO.updateMaxJobNo(workFlowId);
	}
	

}
