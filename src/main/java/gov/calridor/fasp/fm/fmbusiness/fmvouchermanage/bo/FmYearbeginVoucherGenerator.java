/*
 * Builds opening vouchers from the stored year-end vouchers of one account system.
 * generatorYearbegin loads those vouchers through the DAO and copies each with cloneVoucherAll. It
 * then resets the copy's identity and period fields, reverses the sign of every record, saves the
 * copy through FmVoucherManageBO, and packs the voucher, its sorted entry list and its records
 * into one map per voucher. Both setters must be called first, because the method uses both
 * collaborators without null checks.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmYearbeginVoucherGenerator {
	public FmYearbeginVoucherGenerator() {
	}
	private IFMVchManaGLDAO theFmManaGLDAO;
	private FmVoucherManageBO theFmVoucherManageBO;

	/**
	 * 方法说明：将年结凭证转换成初始凭证<br>
	 * 计算公式：无<br>
	 * @param acctSysType
	 * @param vchAttr
	 * @param acctDate
	 * @return List
	 * @throws AppException
	 */
	public List generatorYearbegin(int acctSysType,int vchAttr,String acctDate)throws AppException{
		
		List resultList = new ArrayList();
		// Any vchAttr other than 2 or 3 returns an empty list before any lookup or save.
		if(2!= vchAttr && 3!= vchAttr){
			return resultList;
		}
		// Year-end vouchers are fetched with voucher type id 7. When isNullOrEmpty reports nothing
		// found, the empty list is returned and nothing is saved.
		List voucherList = findGLVoucherYearend(acctSysType, 7);
		if(ValidateFmVoucherUtil.isNullOrEmpty(voucherList)){
			return resultList;
		}
		// accSysType is used inside the loop without a null check, so the account system must
		// exist whenever there are vouchers to convert.
		FmAccountSystemTypeDTO accSysType = findAccountSysType(acctSysType);
		GLVoucherDTO tmpGLVoucherDTO =null;
	    GLVoucherDTO newGLVoucherDTO =null;
	    Map theMap = null;
	    Integer curracctyear=null;
	    for (Iterator it = voucherList.iterator(); it.hasNext();) {
	    	tmpGLVoucherDTO = (GLVoucherDTO) it.next();
	    	newGLVoucherDTO = tmpGLVoucherDTO.cloneVoucherAll();
	    	//VO设置
	    	newGLVoucherDTO.setVchid(0);
	    	newGLVoucherDTO.setVchattr(vchAttr);
	    	newGLVoucherDTO.setTerm(0);
	    	newGLVoucherDTO.setAcctdate(acctDate);
	    	newGLVoucherDTO.setStatus(1);
	    	newGLVoucherDTO.setVchno(0);
	    	curracctyear=accSysType.getCurracctyear();
	    	// When isNullOrZero rejects curracctyear, the acctyear copied from the year-end
	    	// voucher stays on the new voucher.
	    	if(!ValidateFmVoucherUtil.isNullOrZero(curracctyear)){
	    		newGLVoucherDTO.setAcctyear(curracctyear);
		    }
	    	
	    	
	    	for (Iterator itr = newGLVoucherDTO.getRecords().iterator(); itr.hasNext();) {
		    	GLRecordDTO record = (GLRecordDTO) itr.next();
		    	record.setRecid(0);
		    	// Reverses each record's side: -1 becomes 1 and any other value becomes -1, so 1
		    	// becomes -1 and so does 0. This runs before the save, so the stored voucher
		    	// already carries the reversed sides.
		    	if(record.getDc()==-1){
		    		record.setDc(1);
		    	}else{
		    		record.setDc(-1);
		    	}
		    	
		    }
	    	
	    	//保存
	    	this.createGLVoucher(newGLVoucherDTO);
	    	//生成分录
	    	theMap = new HashMap();
	    	// The voucher returned by createGLVoucher is not used, so the map holds
	    	// newGLVoucherDTO itself. The two string keys equal the fully qualified class names,
	    	// which matches the VoucherSubDTO key built with getName().
	    	theMap.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO",newGLVoucherDTO);
	    	theMap.put(VoucherSubDTO.class.getName(),this.setVoucherSubs(newGLVoucherDTO));
	    	theMap.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",newGLVoucherDTO.getRecords());
	    	//添加到resultList
	    	resultList.add(theMap);
	    }
	    return resultList;
		
	}
	/**
	 * 方法说明：根据账套和凭证分类查找年结过账凭证<br>
	 * 计算公式：无<br>
	 * @param acctSysType
	 * @param vchTypeID
	 * @return List
	 * @throws AppException
	 */
	private List findGLVoucherYearend(int acctSysType,int vchTypeID)throws AppException{		
		return this.theFmManaGLDAO.findGLVoucherYearend(acctSysType, vchTypeID);
	}
	/**
	 * 方法说明：创建一张凭证<br>
	 * 计算公式：无<br>
	 * @param aGLVoucherDTO
	 * @return GLVoucherDTO
	 * @throws AppException
	 */
	private GLVoucherDTO createGLVoucher(GLVoucherDTO aGLVoucherDTO)throws AppException {
		//保存GLVoucher
	    return this.theFmVoucherManageBO.saveGLVoucher(aGLVoucherDTO);		
	}
	/**
	 * 方法说明：组装凭证分录<br>
	 * 计算公式：无<br>
	 * @param vch
	 * @return List
	 * @throws AppException
	 */
	private List setVoucherSubs(GLVoucherDTO vch)throws AppException {
		// Entries are built from the voucher's records and then sorted, so the map's entry list
		// comes back in the order sortVoucherSub returns.
		List resultList=this.theFmVoucherManageBO.setVoucherSubDTOs(vch);
		resultList=this.theFmVoucherManageBO.sortVoucherSub(resultList);
		return resultList;
	}	
	/**
     * 方法说明：查询账套对象<br>
     * 计算公式：无<br>
     * @param aAccountSystemTypeId
     * @return FmAccountSystemTypeDTO
     */
    private FmAccountSystemTypeDTO findAccountSysType(int aAccountSystemTypeId) {
        return this.theFmVoucherManageBO.findFmAccountSystemType(aAccountSystemTypeId);
    }
	
	public void setTheFmManaGLDAO(IFMVchManaGLDAO theFmManaGLDAO) {
		this.theFmManaGLDAO = theFmManaGLDAO;
	}
	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

}
