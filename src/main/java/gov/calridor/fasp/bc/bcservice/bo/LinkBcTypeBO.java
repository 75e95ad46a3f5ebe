/*
 * Wraps another IBCFront and repeats each save, delete or update for every linked business-control
 * type of the batch's type. Before it delegates a save or update, it applies BctypeBO's
 * control-level rules to the vouchers. For each linked type, the vouchers that pass
 * matchLinkBctype are copied by createVoucher4LinkBcType and handed back to the same delegate.
 * Only one voucher's bctypeid is used to look up the linked types. bctypeBO, bctypeDAO and bcFront
 * come in through setters and must be set before any of these methods is called.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkBcTypeBO implements IBCFront  {
	/**
	 * bctypeBO supplies control-level assignment and scope matching; bctypeDAO is used only by
	 * findLinkBcType.
	 */
	private BctypeBO bctypeBO;
    private IBctypeDAO bctypeDAO;
    //实际数据保存BO
    private IBCFront bcFront;

    /**
     * Builds the copy stored under a linked type. The clone gets the linked bctypeid and "_" plus
     * that id appended to billids, so billids "100" with linked type 7 becomes "100_7". Its billid
     * is set to 0. Detail vouchers are changed the same way.
     */
    @SuppressWarnings("unchecked")
	public VoucherDTO createVoucher4LinkBcType(BctypeDTO linkBcType, VoucherDTO originVoucher) 
			throws AppException {
    	
    	VoucherDTO objClone= (VoucherDTO)originVoucher.clone();
    	//替换为执行交易令ID
		objClone.setBctypeid(linkBcType.getBctypeid());
		// validBillids runs before getBillids is read, so the suffix is appended to whatever value
		// it leaves.
		objClone.validBillids();
		objClone.setBillids(objClone.getBillids() + "_" + linkBcType.getBctypeid());
		objClone.setBillid(0);
		
		List details = objClone.getDetails();
		
		// With null or empty details, only the header voucher is changed.
		if (null != details && details.size() > 0) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO detail = (VoucherDTO) details.get(i);
		    	detail.setBctypeid(linkBcType.getBctypeid());
		    	detail.validBillids();
		    	detail.setBillids(detail.getBillids() + "_" + linkBcType.getBctypeid());
		    	detail.setBillid(0);
				
			}
		}
		
		return objClone;
	}
	
	/**
	 * A null or empty result means the type has no linked types; the callers then skip all linked
	 * processing.
	 */
	public List findLinkBcType(int mainBcTypeId) throws AppException {
		return bctypeDAO.findLinkBcType(mainBcTypeId);
	}
	
	public IBctypeDAO getBctypeDAO() {
		return bctypeDAO;
	}

	public void setBctypeDAO(IBctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

	/**
	 * The returned list is the result of the primary save only; results of the linked saves are
	 * discarded.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List saveGLVoucher(List vouchers) throws AppException {
		
		@SuppressWarnings("unchecked")
		//保存前的凭证备份
		List arrBackup = new ArrayList();
		int bctypeid = 0;
		VoucherDTO voucher ;
		for( int i=0; i<vouchers.size(); i++) {
			voucher = (VoucherDTO) vouchers.get(i);
			// Only the first voucher's type drives the linked lookup. An empty list leaves
			// bctypeid at 0.
			if (i == 0) {
				bctypeid = voucher.getBctypeid();
			}
			voucher.validBillids();
	        if (Globals.DEBUG){ 
	        	DTOLogger.debug(voucher, BCFrontBO.class,"[oldVoucher]BCFrontBO.saveGLVoucher()");
	        }
			//========应用控制规则========
			bctypeBO.applyCtrlLevel(voucher);
			
			/**拷贝一次, 在后面生成关联交易令凭证时会用到.*/
			VoucherDTO bakupVch = (VoucherDTO)voucher.clone();
			
			arrBackup.add(bakupVch);
		}
		
		List result = bcFront.saveGLVoucher(vouchers);

		List arrLinkBcType = findLinkBcType(bctypeid);
		if (CollectionUtils.isEmpty(arrLinkBcType))
			return result;
		
		List arrCloneVch;
		for (int i = 0; i < arrLinkBcType.size(); i++) {
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			// Each linked type gets its own batch, and the delegate is called only when at least
			// one voucher matched.
			arrCloneVch = new ArrayList();
			for (int j = 0; j < arrBackup.size(); j++) {
				VoucherDTO backupVch = (VoucherDTO)arrBackup.get(j);
				
				/**
				 * 不匹配则不进行相关数据的操作.
				 * 根据关联交易令的范围规则来处理数据.
				 */
				if (!bctypeBO.matchLinkBctype(linkBcType, backupVch)) {
					continue;
				}

				//创建
				VoucherDTO objClone = createVoucher4LinkBcType(linkBcType, backupVch);
				
				arrCloneVch.add(objClone);
			}//end 2
			
			//保存
			if (!arrCloneVch.isEmpty()) {
				bcFront.saveGLVoucher(arrCloneVch);
			}
			
		}//end 1
		
		return result;
	}

	public IBCFront getBcFront() {
		return bcFront;
	}

	public void setBcFront(IBCFront bcFront) {
		this.bcFront = bcFront;
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}
	
	/**
	 * Unlike save, this builds linked copies from the passed vouchers themselves, after the
	 * delegate delete.
	 */
	public void deleteGLVoucher(List vouchers) throws AppException {
		VoucherDTO voucher = new VoucherDTO();
		for( int i=0; i<vouchers.size(); i++) {
			voucher = (VoucherDTO) vouchers.get(i);
			voucher.validBillids();
		}
		bcFront.deleteGLVoucher(vouchers);

		// After the loop, voucher is the last element, so the last voucher's type selects the
		// linked types. With an empty list it is the fresh VoucherDTO created above.
		List arrLinkBcType = findLinkBcType(voucher.getBctypeid());
		if (CollectionUtils.isEmpty(arrLinkBcType))
			return;
		
		@SuppressWarnings("unchecked")
		List linkVouchers;
		for (int i = 0; i < arrLinkBcType.size(); i++) {
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			linkVouchers = new ArrayList();
			for (int j = 0; j < vouchers.size(); j++) {
				voucher = (VoucherDTO)vouchers.get(j);
				
				if (!bctypeBO.matchLinkBctype(linkBcType, voucher)) {
					continue;
				}

				VoucherDTO objClone = createVoucher4LinkBcType(linkBcType, voucher);

				linkVouchers.add(objClone);
			}//end 2
			
			if (!linkVouchers.isEmpty()) {
				bcFront.deleteGLVoucher(linkVouchers);
			}
		}//end 1
	}

	/**
	 * oldVouchers and newVouchers are paired by index, so oldVouchers needs at least as many
	 * elements as newVouchers. The control level computed for each new voucher is copied, with its
	 * accountnode, onto the old one.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List doAction(List oldVouchers, List newVouchers) throws AppException {
		for( int i=0; i<newVouchers.size(); i++) {
			VoucherDTO newVoucher = (VoucherDTO) newVouchers.get(i);
			VoucherDTO oldVoucher = (VoucherDTO) oldVouchers.get(i);
			bctypeBO.applyCtrlLevel(newVoucher);
			oldVoucher.setAccountnode(newVoucher.getAccountnode());
			oldVoucher.setCtrlLevel(newVoucher.getCtrlLevel());
		}
		
		List result = bcFront.doAction(oldVouchers, newVouchers);
		
		// The lookup uses the first new voucher; an empty newVouchers list makes get(0) throw.
		VoucherDTO voucher = (VoucherDTO)newVouchers.get(0); 
		List arrLinkBcType = findLinkBcType(voucher.getBctypeid());
		if (CollectionUtils.isEmpty(arrLinkBcType))
			return result;
		
		List linkDoActionNew;
		List linkDoActionOld;
		List linkSave;
		List linkDelete;
		for (int i = 0; i < arrLinkBcType.size(); i++) {
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			linkDoActionNew = new ArrayList();
			linkDoActionOld = new ArrayList();
			linkSave = new ArrayList();
			linkDelete = new ArrayList();
						
			for (int j = 0; j < newVouchers.size(); j++) {
				VoucherDTO newVoucher = (VoucherDTO)newVouchers.get(j);
				VoucherDTO oldVoucher = (VoucherDTO)oldVouchers.get(j);

				// Both clones are built every time, even when neither voucher matches and both are
				// dropped.
				boolean oldVoucherMatched = bctypeBO.matchLinkBctype(linkBcType, oldVoucher);
				boolean newVoucherMatched = bctypeBO.matchLinkBctype(linkBcType, newVoucher);

				//create first, then compare
				VoucherDTO newVoucherClone = createVoucher4LinkBcType(linkBcType, newVoucher);
				VoucherDTO oldVoucherClone = createVoucher4LinkBcType(linkBcType, oldVoucher);

				//新旧凭证都匹配：执行动作
				if (newVoucherMatched && oldVoucherMatched) {
					linkDoActionNew.add(newVoucherClone);
					linkDoActionOld.add(oldVoucherClone);
				}

				//只有新凭证匹配：保存
				if (newVoucherMatched && !oldVoucherMatched) {
					linkSave.add(newVoucherClone);
				}

				//只有旧凭证匹配：删除
				if (oldVoucherMatched && !newVoucherMatched) {
					// The delete batch gets the new voucher's clone, marked with accountnodeEx
					// "1".
					newVoucherClone.setAccountnodeEx("1");
					linkDelete.add(newVoucherClone);
				}
				
			}//end 2
			
			// For each linked type, the order is action pairs first, then saves, then deletes.
			if (!linkDoActionNew.isEmpty()) {
				bcFront.doAction(linkDoActionOld, linkDoActionNew);			
			}
			if (!linkSave.isEmpty())
				bcFront.saveGLVoucher(linkSave);
			if (!linkDelete.isEmpty())
				bcFront.deleteGLVoucher(linkDelete);
			
		}//end 1
		
        return result;
	}

}
