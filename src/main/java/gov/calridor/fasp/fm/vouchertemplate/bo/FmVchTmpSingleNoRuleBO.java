/*
 * Manages the serial-number rules attached to voucher templates through IVchSerialRuleBPO. Create
 * and update first write the SerialRuleDTO through that service. They then mark the template
 * relation with datatype 1, point its dataid at the rule id and save the relation. Both return the
 * two objects in a map keyed by their fully qualified class names. The other methods read rules,
 * delete a rule by id, and build a voucher's number text from a rule.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 单号规则的BO
 */
public class FmVchTmpSingleNoRuleBO 
{
	private IVchSerialRuleBPO thePaSerialRuleService;
	
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;
	
	public FmVchTmpSingleNoRuleBO()
	{
		
	}

	public String makeSingleNo(VoucherDTO voucher,int serialruleid) throws AppException 
	{
		// The service result is appended as it is, and a null result becomes the text "null".
		StringBuffer singleno = new StringBuffer(500);
		singleno.append(this.thePaSerialRuleService.getVocherRemarkBySerialRuleID(voucher,serialruleid));
		return singleno.toString();
	}
	
	public Map createVchTemplateSingleRule(FmVchTemplateRelationDTO vchrelation,SerialRuleDTO serialdto) throws AppException
	{
		// The returned DTO replaces the argument, so the id read below is the one the service
		// assigned.
		serialdto = this.thePaSerialRuleService.createSerialRule(serialdto);
		vchrelation.setDatatype(new Integer(1));
		vchrelation.setDataid(new Integer(serialdto.getSerialruleid()));
		theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(vchrelation);
		Map map = new HashMap();
		// Callers read both results back with these two class-name strings as keys, so the keys
		// must match theirs exactly.
		map.put("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO",serialdto);
		map.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",vchrelation);
		return map;
	}

	public Map updateVchTemplateSingleRule(FmVchTemplateRelationDTO vchrelation,SerialRuleDTO serialdto) throws AppException
	{
		// Unlike create, the argument is kept as it is, so serialdto must already carry the id of
		// an existing rule.
		this.thePaSerialRuleService.updateSerialRule(serialdto);
		vchrelation.setDatatype(new Integer(1));
		vchrelation.setDataid(new Integer(serialdto.getSerialruleid()));
		theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(vchrelation);
		Map map = new HashMap();
		map.put("gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO",serialdto);
		map.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",vchrelation);
		return map;
	}

	public void deleteVchTemplateSingleRule(int dataid) throws AppException
	{
		// The rule is fetched by id first because deletion takes the DTO. No template relation is
		// changed here.
		SerialRuleDTO serialdto = this.thePaSerialRuleService.getSerialRule(dataid);
		this.thePaSerialRuleService.deleteSerialRule(serialdto);
	}
	
	public List findSingleNos() throws AppException
	{
		return thePaSerialRuleService.findSerialRuleByType(SerialRuleDTO.TYPE_FM_DIGEST);		
	}
	
	public SerialRuleDTO findSingleNo(int serialruleid) throws AppException
	{
		return thePaSerialRuleService.getSerialRule(serialruleid);		
	}

	/**
	 * @param theIFmVoucherTemplateDAO
	 *            The theIFmVoucherTemplateDAO to set.
	 */
	public void setTheIFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theIFmVoucherTemplateDAO)
	{
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}

	public void setThePaSerialRuleService(IVchSerialRuleBPO thePaSerialRuleService)
	{
		this.thePaSerialRuleService = thePaSerialRuleService;
	}
}
