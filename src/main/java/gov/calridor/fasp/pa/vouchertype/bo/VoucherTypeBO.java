/*
 * Business rules for voucher types sit on top of IVoucherTypeDAO, and the collaborators are
 * injected through setters. Every write checks its input first: the trade type must exist, a
 * parent must share the application type, a type with flowtag 0 must have no workflow description,
 * and a deleted type must not be referenced. Only then does it write through the DAO, and it
 * clears the DAO's cached voucher types afterwards. The batch methods loop over the single-item
 * create, update and delete, so each item clears the cache, and they clear it once more at the
 * end.
 */
package gov.calridor.fasp.pa.vouchertype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.StringUtils;

import java.util.List;

/**
 * 预算交易凭证类型BO层
 */
public class VoucherTypeBO {

	/**
	 * Every method reaches persistence through this DAO, so it has to be injected before any call.
	 */
	public IVoucherTypeDAO theIVoucherTypeDAO;
	/** 工作流描述BPO类 */
	private IWfDescBPO wfDescBPO = null;
	public IMenuBPO menuBPO = null;
	
	private IDictionaryService theDictionaryService;

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	LogHelper log = new LogHelper(this.getClass().getName());

	public void setTheIVoucherTypeDAO(IVoucherTypeDAO theIVoucherTypeDAO) {
		this.theIVoucherTypeDAO = theIVoucherTypeDAO;
	}
   public void setWfDescBPO(IWfDescBPO wfDescBPO) {
      this.wfDescBPO = wfDescBPO;
   }
   public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}
	/**
	 * 获得所有的记录
	 * 
	 * @return_type:List:记录列表
	 * 
	 */
	public List findList(String plusSQL) {
		return theIVoucherTypeDAO.findList(plusSQL);
	}

	/**
	 * 创建一个新的记录
	 * 
	 * @return 新建的交易凭证类型
	 * 
	 */
	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException {
		// A new node under a parent flags the parent the DAO returns as having children. A root
		// node starts with havesub 0.
		if (voucherDTO.getParent() != null) {
			VoucherTypeDTO parent = theIVoucherTypeDAO.findVchType((voucherDTO.getParent()));
			parent.setHavesub(1);
		} else {
			voucherDTO.setHavesub(0);
		}
		// 交易代码的存在性校验
		BctypeDTO bcType = voucherDTO.getBctype();
		if (bcType != null) {
			// The check runs before the DAO create, so an unknown trade type throws 80028 and
			// nothing is written.
			checkBcTypeIsExit(bcType);
		}

		theIVoucherTypeDAO.create(voucherDTO);
		// The cache is cleared after the write, so later reads see the new type.
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		LogHelper.log("交易凭证类型", "新增交易凭证");
		return voucherDTO;

	}

	/**
	 * 获取交易凭证类型对应的凭证实体数量
	 * 
	 * @throws AppException
	 */
	private int voucherEntityNumber(VoucherTypeDTO voucherDTO)
			throws AppException {
		return theIVoucherTypeDAO.voucherEntityNumber(voucherDTO);
	}

	/**
	 * 删除指定ID的交易凭证类型
	 */
	public void delete(String id) throws AppException {
		// An unknown id returns quietly and does not throw.
		VoucherTypeDTO vchtype = findById(id);
		if (vchtype == null) {
			return;
		}
		
		String sMessage = theDictionaryService
				.checkCustomDataRefInTips(vchtype, "Vchtype");
		// The dictionary service returns a message when other data refers to this type. A
		// non-empty message aborts the delete before deleteVoucher runs and is used as the
		// exception text.
		if (StringUtils.isNotEmpty(sMessage)) {
			throw new AppException("0", sMessage, sMessage);
		}
		
		theIVoucherTypeDAO.deleteVoucher(id);
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		LogHelper.log("交易凭证类型", "删除交易凭证");
	}

	public VoucherTypeDTO findById(String id) {
		return theIVoucherTypeDAO.findById(id);
	}

	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException {
		if (voucherDTO.getParent() != null) {
			VoucherTypeDTO parent = theIVoucherTypeDAO.findVchType((voucherDTO
							.getParent()));
			parent.setHavesub(1);
			int i = voucherDTO.getApptypeid();
			// A child must keep its parent's application type. For example, a child with apptypeid
			// 2 under a parent with 3 throws 80004.
			if (i != parent.getApptypeid()) {
				throw new AppException("80004");
			}
		}
		
		// flowtag 0 is rejected with 80002 while any workflow description is still registered for
		// this type's id.
		if(voucherDTO.getFlowtag() == 0){
			List wfDesclist = wfDescBPO.findWfDescByBilltype(voucherDTO.getVchtypeid());
			if (wfDesclist.size()>0&&wfDesclist != null){
				throw new AppException("80002");
			}
		}
		
		// 交易代码的存在性校验
		BctypeDTO bcType = voucherDTO.getBctype();
		if (bcType != null) {
			checkBcTypeIsExit(bcType);
		}

		// 更新源业务表并处理其引用
		theIVoucherTypeDAO.updateTableCodeCheckIsRef(voucherDTO);

		LogHelper.log("交易凭证类型", "修改交易凭证");
		theIVoucherTypeDAO.update(voucherDTO);
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		return voucherDTO;
	}

	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) {
		return theIVoucherTypeDAO.findVchTypeByVchCode(vchCode);
	}

	public List createVchType(List voucherTypes) throws AppException {
		if (voucherTypes == null || voucherTypes.size() < 0) {
			return null;
		}
		// Each create does its own parent, trade-type and cache work. An AppException stops the
		// loop at that item and leaves the later items unprocessed.
		for (int i = 0; i < voucherTypes.size(); i++) {
			VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypes.get(i);
			create(vchType);
		}
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		return voucherTypes;
	}

	public List updateVchType(List voucherTypeDTOs) throws AppException {
		if (voucherTypeDTOs == null || voucherTypeDTOs.size() < 0) {
			return null;
		}
		for (int i = 0; i < voucherTypeDTOs.size(); i++) {
			VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypeDTOs.get(i);
			update(vchType);
		}
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		return voucherTypeDTOs;
	}

	public void deleteVchType(List voucherTypeDTOs) throws AppException {
		if (voucherTypeDTOs == null || voucherTypeDTOs.size() < 0) {
			return;
		}
		// Null entries are skipped. For each remaining type, the DAO reference check runs first,
		// then the parent bookkeeping, and then delete, which reruns the dictionary reference
		// check by id.
		for (int i = 0; i < voucherTypeDTOs.size(); i++) {
			VoucherTypeDTO voucherType = (VoucherTypeDTO) voucherTypeDTOs
					.get(i);
			if (voucherType == null) {
				continue;
			}
			VoucherTypeDTO parent = voucherType.getParent();
			theIVoucherTypeDAO.deleteCheckVoucherTypeIsRef(voucherType);
			// 父节点处理
			if (parent != null) {
				theIVoucherTypeDAO.findVchType(parent);
				// The DAO's answer decides whether the parent is reset to havesub 0 and saved
				// through update, which runs the parent's own checks again.
				String isExit = theIVoucherTypeDAO
						.checkVoucherTypeIsExitParent(voucherType);
				if (isExit.equalsIgnoreCase("")) {
					parent.setHavesub(0);
					update(parent);
				}
			}
			// The numeric id is turned into the string that delete and findById expect.
			delete(voucherType.getVchtypeid() + "");
		}
		theIVoucherTypeDAO.clearCachedVoucherTypes();
	}

	/**
	 * The trade type is looked up by its id alone, and no match throws 80028.
	 */
	private void checkBcTypeIsExit(BctypeDTO bcType) throws AppException {
		BctypeDTO bcTypeDTO = theIVoucherTypeDAO.findBcType(bcType
				.getBctypeid());
		if (bcTypeDTO == null) {
			throw new AppException("80028");
		}
	}
	public List findAllVchType() throws AppException{
		return theIVoucherTypeDAO.findAllVchType();
	}
	public List findVCHExisSerialRule() throws AppException{		
		return theIVoucherTypeDAO.findVCHExisSerialRule();
	}
}
