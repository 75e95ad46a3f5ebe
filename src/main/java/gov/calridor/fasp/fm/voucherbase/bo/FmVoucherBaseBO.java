/*
 * Manages voucher classes and voucher digests as dictionary element codes through
 * IDictionaryService, using element codes and a voucher table name injected through setters.
 * Queries pass the element code, a DTO class resolved once and cached in a static field, and a
 * filter string. Creating voucher classes rejects any whose code already exists for the same
 * account-system type, and gives each new item a GUID. Updates first check that every class still
 * exists and refuse code changes on classes that are already referenced. Digest update and delete
 * failures are mapped to fixed error codes.
 */
package gov.calridor.fasp.fm.voucherbase.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmVoucherBaseBO {

	// 摘要基本项编码
	private String mydigestElementCode;

	// 凭证类型基本项编码
	private String myVoucherTypeElementCode;

	// 凭证表名称
	private String strVchTableName;

	/**
	 * Every dictionary call goes through this service, so it must be injected before any method
	 * runs.
	 */
	private IDictionaryService theIDictionaryService;

	/**
	 * 根据凭证类别id查询凭证类别信息
	 * 
	 * @param vchclsid
	 *            凭证类别id
	 * @return 一个凭证类别对象
	 * @throws AppException
	 */
	
	
	public FmVoucherClsDTO findVoucherClsByID(int vchclsid) throws AppException {
		FmVoucherClsDTO fvcDTO = null;
		// The filter is built from the numeric id, and only the first match is returned, or null
		// when none is found.
		List listFvcDTO = theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode, voucherClsDtoClass==null?(voucherClsDtoClass=loadClass("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")):voucherClsDtoClass,
				"vchclsid = " + vchclsid);
		if (listFvcDTO.size() > 0) {
			fvcDTO = (FmVoucherClsDTO) listFvcDTO.get(0);
		}
		return fvcDTO;
	}

	/**
	 * Filled on first use by the voucher-class queries and shared by all instances; a repeated
	 * load during concurrent first calls resolves the same Class object.
	 */
	static Class voucherClsDtoClass;
	
	static Class  loadClass(String name){
		try {
			return Class.forName(name); //发现类
		} catch (ClassNotFoundException ex) {
			// A missing class is rethrown as the unchecked NoClassDefFoundError, keeping the
			// ClassNotFoundException as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
		
	}//loadClass
	
	/**
	 * 查询凭证类别信息
	 * 
	 * @return 返回凭证类别列表
	 * @throws AppException
	 */
	public List findAllVoucherCls() throws AppException {
		// An empty filter string requests every voucher class of the element.
		return theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode, voucherClsDtoClass==null?(voucherClsDtoClass=loadClass("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")):voucherClsDtoClass, "");
	}

	/**
	 * 创建凭证类别
	 * 
	 * @param vcList
	 *            新增的凭证类别信息列表
	 * @return 创建后的凭证类别列表
	 * @throws AppException
	 */
	public List createVoucherCls(List vcList) throws AppException {
		for (int i = 0; i < vcList.size(); i++) {
			FmVoucherClsDTO fvcDTO = (FmVoucherClsDTO) vcList.get(i);
			// Query type 0 matches by code within the same account-system type. Any match aborts
			// the whole batch before anything is created, but GUIDs already set on earlier items
			// stay on those objects.
			if (findFmVoucherClsIsExist(fvcDTO.getAcctsystypeid(), fvcDTO
					.getVchclscode(), 0)) {
				throw new AppException("0","该凭证类别已存在，请刷新缓存或与管理员联系！","");
			}
			fvcDTO.setGuid(GUIDGenerator.generateGUID());
		}
		return theIDictionaryService
				.createElementCode(myVoucherTypeElementCode, vcList);
	}

	/**
	 * 更新凭证类别
	 * 
	 * @param vcList
	 *            更新后的凭证类别信息列表
	 * @throws AppException
	 */
	public void updateVoucherCls(List vcList) throws AppException {
		boolean isRef = false;
		StringBuffer refInfo = new StringBuffer();
		refInfo.append("以下凭证类别信息: \n");
		for (Iterator iter = vcList.iterator(); iter.hasNext();) {
			FmVoucherClsDTO fvcDTO = (FmVoucherClsDTO) iter.next();
			// The stored record is read so the submitted code can be compared with the saved one.
			FmVoucherClsDTO vcDTOFromDB = findVoucherClsByID(fvcDTO
					.getVchclsid());
			if (vcDTOFromDB == null) {
				throw new AppException("0","该凭证类别已删除,请刷新缓存或与管理员联系！","");
			}
			// The reference check runs only when the code changed. Referenced classes are
			// collected in refInfo rather than thrown one at a time, so a single error names every
			// affected class.
			if (!fvcDTO.getVchclscode().equals(vcDTOFromDB.getVchclscode())) {// 修改了编码
				List list = theIDictionaryService.existRefData(strVchTableName,
						fvcDTO.getVchclsid());
				if (list.size() > 0) {
					refInfo.append("凭证类别名称: ");
					refInfo.append(vcDTOFromDB.getVchclsname());
					refInfo.append("\n");
					isRef = true;
				}
			}
			// This is a second existence check, by id (query type 1), with the id passed as a
			// string.
			if (!findFmVoucherClsIsExist(fvcDTO.getAcctsystypeid(), String
					.valueOf(fvcDTO.getVchclsid()), 1)) {
				throw new AppException("0","该凭证类别已删除,请刷新缓存或与管理员联系！","");
			}
		}
		// The suffix is appended in every case, but the message is used only when isRef is true.
		refInfo.append("已经被引用，不允许被修改");
		if (isRef) {
			HashMap hm = new HashMap();
			hm.put("<error>", refInfo.toString());
			// Error "61022" carries the accumulated text under the "<error>" key.
			throw new AppException("61022", hm, "");
		}

		// This line is reached only when every item exists and no item with a changed code is
		// referenced.
		theIDictionaryService
				.updateElementCode(myVoucherTypeElementCode, vcList);
	}

	/**
	 * 删除凭证类别信息
	 * 
	 * @param vclList
	 *            需要删除的凭证类别列表
	 * @throws AppException
	 */
	public void deleteVoucherCls(List vclList) throws AppException {
		theIDictionaryService.deleteElementCode(myVoucherTypeElementCode,
				vclList);
	}

	/**
	 * 查询所有摘要
	 * 
	 * @return 摘要列表
	 * @throws AppException
	 */
	public List findAllVoucherDigest() throws AppException {
		return theIDictionaryService.findElementCodeByElement(
				mydigestElementCode,
				digestDtoClass==null?(digestDtoClass=loadClass("gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO")):digestDtoClass, "");
	}

	/**
	 * 插入摘要
	 * 
	 * @param vdList
	 *            新增的摘要列表
	 * @return 创建后的摘要列表
	 * @throws AppException
	 */
	public List createVoucherDigest(List vdList) throws AppException {
		for (int i = 0; i < vdList.size(); i++) {
			FmDigestDTO fdDTO = (FmDigestDTO)vdList.get(i);
			fdDTO.setGuid(GUIDGenerator.generateGUID());
		}
		return theIDictionaryService.createElementCode(mydigestElementCode,
				vdList);
	}

	/**
	 * 更新摘要
	 * 
	 * @param vdList
	 *            更新后的摘要列表
	 * @throws AppException
	 */
	public void updateVoucherDigest(List vdList) throws AppException {
		try {
			theIDictionaryService.updateElementCode(mydigestElementCode, vdList);
		} catch (AppException e) {

			// Both an AppException and a NullPointerException from the dictionary become "60401",
			// which drops the original detail.
			throw new AppException("60401");// 更新摘要基本项出错
		} catch (NullPointerException e) {
			throw new AppException("60401");

		}
	}

	/**
	 * 删除摘要
	 * 
	 * @param vdList
	 *            需要删除的摘要列表
	 * @throws AppException
	 */
	public void deleteVoucherDigest(List vdList) throws AppException {
		try {
			theIDictionaryService.deleteElementCode(mydigestElementCode, vdList);

		} catch (AppException e) {

			// Only AppException is translated, into "60402"; other exceptions pass through
			// unchanged.
			throw new AppException("60402");// 删除摘要基本项出错
		}
	}
	
	/**
	 * Holds the cached digest DTO class, filled lazily in the same way as voucherClsDtoClass.
	 */
	static Class digestDtoClass;
	
	/**
	 * 根据账套类别查询摘要
	 * 
	 * @param acctsystypeid
	 *            账套类别id
	 * @return 摘要列表
	 * @throws AppException
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystypeid) throws AppException {
		return theIDictionaryService.findElementCodeByElement(
				mydigestElementCode,
				digestDtoClass==null?(digestDtoClass=loadClass("gov.calridor.fasp.fm.voucherbase.dto.FmDigestDTO")):digestDtoClass, 
				" acctsystypeid = " + acctsystypeid);
	}

	/**
	 * 判断凭证类别是否存在
	 * 
	 * @param acctSysTypeID
	 *            账套类别信息id
	 * @param vchClsInfo
	 *            凭证类别信息
	 * @param queryType
	 *            0：表示根据编码查询 1：表示根据ID查询
	 * @return 存在时为true
	 * @throws AppException
	 */
	private boolean findFmVoucherClsIsExist(int acctSysTypeID,
			String vchClsInfo, int queryType) throws AppException {
		StringBuffer sbResSQLWhere = new StringBuffer(200);
		sbResSQLWhere.append("acctsystypeid=" + acctSysTypeID);
		sbResSQLWhere.append(" AND ");
		if (queryType == 0) {
			// 转义单引号，防止编码拼入条件时破坏语句
			String escapedInfo = vchClsInfo == null ? null : vchClsInfo.replace("'", "''");
			sbResSQLWhere.append(" vchclscode='" + escapedInfo + "'");
		} else {
			// The id is appended unquoted because it is numeric.
			sbResSQLWhere.append(" vchclsid=" + vchClsInfo);
		}
		// This overload takes no DTO class argument.
		List fvcList = theIDictionaryService.findElementCodeByElement(
				myVoucherTypeElementCode, sbResSQLWhere.toString());
		// A null result counts as not existing, the same as an empty one.
		if (fvcList == null || fvcList.isEmpty()) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 根据账套类别查询凭证类别信息
	 * 
	 * @param acctsystypeid
	 *            账套类别id
	 * @return 返回凭证类别列表
	 * @throws AppException
	 */
	public List findFmVoucherClss(int acctsystypeid) throws AppException {
		// All voucher classes are loaded and filtered in memory by the intValue of each
		// account-system type id. When the utility reports the full list null or empty, a new
		// empty list is returned.
		List fvcList = this.findAllVoucherCls();
		List fvcList2 = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(fvcList)) {
			return fvcList2;
		}

		FmVoucherClsDTO fvcDTO;
		for (Iterator itb = fvcList.iterator(); itb.hasNext();) {
			fvcDTO = (FmVoucherClsDTO) itb.next();

			if (fvcDTO.getAcctsystypeid().intValue() == acctsystypeid) {
				fvcList2.add(fvcDTO);
			}
		}
		return fvcList2;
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
