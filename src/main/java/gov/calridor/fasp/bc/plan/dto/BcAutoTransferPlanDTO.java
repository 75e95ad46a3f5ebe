package gov.calridor.fasp.bc.plan.dto;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;

/**
 * 自动抛转计划记录：抛转生成的凭证
 */
public class BcAutoTransferPlanDTO extends VoucherDTO {

}
