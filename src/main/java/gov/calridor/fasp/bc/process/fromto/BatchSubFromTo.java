package gov.calridor.fasp.bc.process.fromto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.LinkBcTypeBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * [类型]BatchSubFromTo
 *
 * [描述] 关联性重分配
 * 子凭证from控制也是从大到小审核
 * [功能]
 */
public class BatchSubFromTo extends SubVoucherSetFromTo{
	/** The gl service. */
	private IGLService glService;
	
	/** The link bc type bo. */
	private LinkBcTypeBO linkBcTypeBO;
	
	/** The bctype bo. */
	private BctypeBO bctypeBO;

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bc.process.fromto.SubVoucherSetFromTo#onAction(gov.calridor.fasp.gl.service.dto.VoucherDTO, gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	public List onAction(VoucherDTO oldVo,VoucherDTO newVo) throws AppException {
		List result = null;
		boolean isMatched = false;
		// Reads the bctype of the new voucher so it can test whether the voucher matches a linked
		// bctype.
		BctypeDTO bcType = bctypeBO.findBcTypeDTO(newVo.getBctypeid());
		isMatched = bctypeBO.matchLinkBctype(bcType, newVo);
		// Batch audit runs only when the account node is auditing and the bctype matches. Every
		// other case goes through the inherited process.
		if(newVo.getAccountnodeEx().isAudit() && isMatched){
			// The main voucher is cleared and every detail gets both flags before the batch audit,
			// so control rests on the sub vouchers alone.
			newVo.setFrom(false);
			newVo.setTo(false);
			List<VoucherDTO> details = newVo.getDetails();
			int size = details.size();
			for(int i = 0 ; i < size ; i++){
				VoucherDTO sub = details.get(i);
				sub.setFrom(true);
				sub.setTo(true);
			}
			
			// The audit is done here, and the returned list is empty instead of null.
			glService.batchAudit(newVo);
			//审核流程不在过了,直接返回一个空集合
			result = new ArrayList(1);
		}else{
			//非关联性重分配,交给来源与目的相同的处理流程
			result = process(oldVo, newVo);
		}
		return result;
	}
	
	/**
	 * Gets the gl service.
	 *
	 * @return the glService
	 */
	public IGLService getGlService() {
		return glService;
	}

	/**
	 * Sets the gl service.
	 *
	 * @param glService the glService to set
	 */
	public void setGlService(IGLService glService) {
		this.glService = glService;
	}

	/**
	 * Gets the link bc type bo.
	 *
	 * @return the linkBcTypeBO
	 */
	public LinkBcTypeBO getLinkBcTypeBO() {
		return linkBcTypeBO;
	}

	/**
	 * Sets the link bc type bo.
	 *
	 * @param linkBcTypeBO the linkBcTypeBO to set
	 */
	public void setLinkBcTypeBO(LinkBcTypeBO linkBcTypeBO) {
		this.linkBcTypeBO = linkBcTypeBO;
	}

	/**
	 * Gets the bctype bo.
	 *
	 * @return the bctypeBO
	 */
	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	/**
	 * Sets the bctype bo.
	 *
	 * @param bctypeBO the bctypeBO to set
	 */
	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}
	
}
