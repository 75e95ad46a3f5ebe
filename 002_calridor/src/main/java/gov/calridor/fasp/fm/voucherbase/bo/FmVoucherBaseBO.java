/*
 * Maintains voucher classes and voucher digests as dictionary element codes through
 * IDictionaryService. The element codes and the reference table name are injected through setters.
 * Reads pass a filter condition string, where an empty string selects every row. Before a create,
 * each DTO gets a fresh GUID, and then the whole list goes to createElementCode. A voucher class
 * is rejected on create if its code already exists in the same account system type. On update it
 * is rejected if it has been deleted, and every class still referenced is reported together in one
 * message. Digest update and delete failures are rethrown as codes "60401" and "60402".
 */
package gov.calridor.fasp.fm.voucherbase.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmVoucherBaseBO {
	/**
	 * Dictionary element code under which digests are stored.
	 */
	private String mydigestElementCode;
	private String myVoucherTypeElementCode;
	//检查凭证类别是否被引用时使用的表名.
	private String strVchTableName;
	private IDictionaryService theIDictionaryService;

	/**
	 * Returns the first class matching the id, or null when none exists.
	 */
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid)
			throws AppException {
		FmVoucherClsDTO vchcls = null;
		List list = theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode,
				gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO.class,
				"vchclsid = " + vchclsid);
		if (list.size() > 0) {
			vchcls = (FmVoucherClsDTO) list.get(0);
		}
		return vchcls;
	}

	public List findAllVoucherCls() throws AppException {
		List vchClsList ;
		vchClsList = theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode,
				gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO.class, "");
		return vchClsList;
	}

	public List createVoucherCls(List list) throws AppException {
		
		/**
		 * 在保存账务凭证类别之前,判断该账务类型下的的凭证类别是否已经存在。 
		 * 如果存在,抛出异常：该凭证类别已存在，请刷新缓存或与管理员联系！
		 * 否则 执行保存工作。
		 */
		 for (int i=0;i<list.size();i++) {
			 FmVoucherClsDTO vchCls = (FmVoucherClsDTO)list.get(i);
			 boolean isExist = findFmVoucherClsIsExist(vchCls.getAcctsystypeid(),
					 vchCls.getVchclscode(),0);
			 if (isExist) {
				 throw new AppException("0","该凭证类别已存在，请刷新缓存或与管理员联系！","");
			 }			 
			 String guid = GUIDGenerator.generateGUID();
			 vchCls.setGuid(guid);
		 }
		return theIDictionaryService.createElementCode(
				myVoucherTypeElementCode, list);
	}

	public void updateVoucherCls(List list) throws AppException {
		boolean b = false;
		
		StringBuffer strReturnInfo = new StringBuffer();
		strReturnInfo
				.append("以下凭证类别信息由于被使用所以不允许被修改 : \n");
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmVoucherClsDTO element = (FmVoucherClsDTO) iter.next();
			// A non-empty result from existRefData means the class id is referenced in
			// strVchTableName, so its name is added to the error text.
			if (theIDictionaryService.existRefData(strVchTableName, element
					.getVchclsid()).size() > 0) {
				strReturnInfo.append("凭证类别名称: ");
				strReturnInfo.append(element.getVchclsname());
				strReturnInfo.append("\n");
				b = true;
			}
			/**
			 * 在修改账务凭证类别之前,判断该凭证类别是否仍然存在。 
			 * 如果不存在,抛出异常：该凭证类别已删除,请刷新缓存或与管理员联系！
			 */
			boolean isExist = findFmVoucherClsIsExist(element.getAcctsystypeid(),
					String.valueOf(element.getVchclsid()),1);
			// A deleted class throws at once, so this error wins over the referenced-class report,
			// which is only raised after the loop.
			if (!isExist) {
				throw new AppException("0",
						"该凭证类别已删除,请刷新缓存或与管理员联系！", "");
			}
		}
		strReturnInfo.append("已经被引用，不允许被修改");

		// The update runs only when no class in the list was found referenced.
		if (b) {
			HashMap hmErr = new HashMap();  
	        hmErr.put("<error>", strReturnInfo.toString());  
			throw new AppException("61022",hmErr,"");
		}
		theIDictionaryService.updateElementCode(myVoucherTypeElementCode, list);
	}

	public void deleteVoucherCls(List list) throws AppException {
		theIDictionaryService.deleteElementCode(
				myVoucherTypeElementCode, list);
	}

	public List findAllVoucherDigest() throws AppException {
		List vchDigestList;
		vchDigestList = theIDictionaryService.findElementCodeByElement(
				mydigestElementCode,
				gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO.class, "");
		return vchDigestList;
	}

	public List createVoucherDigest(List list) throws AppException {
		 for (int i=0;i<list.size();i++) {
			 FmDigestDTO digest = (FmDigestDTO)list.get(i);
			 String guid = GUIDGenerator.generateGUID();
			 digest.setGuid(guid);
			 
		 }
		return theIDictionaryService.createElementCode(mydigestElementCode,
				list);
	}

	public void updateVoucherDigest(List list) throws AppException {
		// Both AppException and NullPointerException become code "60401"; the original exception
		// is not kept.
		try {
			theIDictionaryService.updateElementCode(mydigestElementCode, list);
		} catch (AppException appEx) {
			throw new AppException("60401");
		} catch (NullPointerException nullPointEx) {
			throw new AppException("60401");
		}
	}

	public void deleteVoucherDigest(List list) throws AppException {
		try {
			theIDictionaryService.deleteElementCode(
					mydigestElementCode, list);
		} catch (AppException appException) {
			throw new AppException("60402");
		}
	}

	public List findVoucherDigestByAcctSysTypeID(int acctsystype)
			throws AppException {
		// The numeric id is concatenated into the filter condition, for example " acctsystypeid =
		// 3".
		List vchDigestList = theIDictionaryService.findElementCodeByElement(
				mydigestElementCode,
				gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO.class, " acctsystypeid = "
						+ acctsystype);
		return vchDigestList;
	}

	/**
	 * 查询此类别是否已经存在。
	 *@param  acctSysTypeId  账务类型
	 *@param  columnValue    唯一列的值
	 *@param  type 		0 按凭证类别编码查询, 否则按凭证类别ID查询
	 *@return boolean isExist 该凭证类别是否存在 存在true 否则false
	 */
	private boolean findFmVoucherClsIsExist(int acctSysTypeId,
			String columnValue,int type) 
	throws AppException {
		StringBuffer filter = new StringBuffer(200);
		filter.append("acctsystypeid="+acctSysTypeId);
		filter.append(" AND ");
		// With type 0 the code is quoted and single quotes are doubled, so O'B becomes
		// vchclscode='O''B'; any other type puts the value in unquoted as an id.
		if (type == 0) {
			String escapedValue = columnValue == null ? null : columnValue.replace("'", "''");
			filter.append(" vchclscode='"+escapedValue+"'");
		} else {
			filter.append(" vchclsid="+columnValue);
		}
		// This overload is called without a DTO class; only whether rows come back matters here.
		List fmVoucherDTOs = theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode,filter.toString());
		// Both a null and an empty result count as not existing.
		if (fmVoucherDTOs == null || fmVoucherDTOs.isEmpty()) {
			return false;
		} 
		
		return true;
	}

	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public String getMydigestElementCode() {
		return mydigestElementCode;
	}

	public void setMydigestElementCode(String mydigestElementCode) {
		this.mydigestElementCode = mydigestElementCode;
	}

	public String getMyVoucherTypeElementCode() {
		return myVoucherTypeElementCode;
	}

	public void setMyVoucherTypeElementCode(String myVoucherTypeElementCode) {
		this.myVoucherTypeElementCode = myVoucherTypeElementCode;
	}

	public String getStrVchTableName() {
		return strVchTableName;
	}

	public void setStrVchTableName(String strVchTableName) {
		this.strVchTableName = strVchTableName;
	}

}
