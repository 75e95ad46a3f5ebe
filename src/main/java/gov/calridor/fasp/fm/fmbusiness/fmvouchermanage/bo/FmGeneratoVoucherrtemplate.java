/*
 * Picks a voucher generator by template type and runs it on a stored template for a given period.
 * Both public methods return an empty map when the template id is null or zero or the type is
 * below 1. Otherwise they load the template for the account-system type, which throws if it has no
 * entry lines. Types 9 and 6 go to the chart-of-accounts generator, 11 to the hardwork generator
 * and 3 to the year-end generator; generatorCOATmpByProcedure always uses the chart-of-accounts
 * procedure path.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;

import java.util.HashMap;
import java.util.Map;

public class FmGeneratoVoucherrtemplate {
	/**
	 * Loads templates for both public methods.
	 */
	private FmVoucherTemplateBO theFmVchTmpBO;

	/**
	 * Used only for type 3, through createYearendVoucher.
	 */
	private FmYearendVchtmpGenerator theFmYearendVoucherGenerator;

	/**
	 * Serves types 9 and 6 and the whole of generatorCOATmpByProcedure.
	 */
	private FmCoaVchTmpGeneratorBO theFmCoaVchtmpGenerator;

	/**
	 * Used only for type 11.
	 */
	private FmHardworkVoucherGenerator theFmHardworkVoucherGenerator;

	/**
	 * 根据模版，生成凭证,模板的分录类型根据模板的模板类型判断
	 * 
	 * @param acctSysType
	 *            账套统筹类型
	 * @param vchmoldId
	 *            模板档案id
	 * @param mouldType
	 *            模板类型id
	 * @param period
	 *            记账会计期
	 * @return Map,key是分户账核算科目id,value是凭证list
	 * @throws AppException 异常
	 */
	public Map generatorTemplate(int acctSysType, Integer vchmoldId,
			int mouldType, int period) throws AppException {
		Map glVoucherMap = new HashMap();
		// A null or zero id returns the empty map before any template lookup.
		if (ValidateFmVoucherUtil.isNullOrZero(vchmoldId)) {
			// 模板id不能为空
			return glVoucherMap;
		}
		if (mouldType < 1) {
			// 模板类型不能为空
			return glVoucherMap;
		}

		FmVoucherTemplateDTO theFmVoucherTemplateDTO = null;
		// 判断模板类型
		theFmVoucherTemplateDTO = findVchTmpByVchTmpId(acctSysType, vchmoldId,
				mouldType);

		// This check stands apart from the chain below; since 9 matches none of those branches,
		// its result is what gets returned.
		if (mouldType == 9) {
              glVoucherMap = this.theFmCoaVchtmpGenerator.generatorIrrTemplate(theFmVoucherTemplateDTO, period);
		}

		if (mouldType == 6) {
			// 科目分户账模板
			glVoucherMap = this.theFmCoaVchtmpGenerator
					.generatorCOATemplate(theFmVoucherTemplateDTO, period);
		}
		else if (mouldType == 11) {
			glVoucherMap = this.theFmHardworkVoucherGenerator
					.generatorTemplate(theFmVoucherTemplateDTO, period);
		}
		else if (mouldType == 3) {
			// 生成年末凭证
			glVoucherMap = createYearendVoucher(theFmVoucherTemplateDTO,period);
		}

		// Any other type, e.g. 5, returns the empty map, but only after the template was loaded,
		// so a template without entries still throws.
		return glVoucherMap;

	}

	/**
	 * 根据科目型模板生成凭证，该方法只生成科目分户账模板
	 * 
	 * @param acctSysType
	 *            账套统筹类型
	 * @param vchmoldId
	 *            模板id
	 * @param mouldType
	 *            模板类型
	 * @param period
	 *            凭证记账期间
	 * @return Map key是分户账核算科目id，value是GLVoucherTempletResultDTO对象
	 * @throws AppException
	 *             异常
	 */
	public Map generatorCOATmpByProcedure(int acctSysType, Integer vchmoldId,
			int mouldType, int period) throws AppException {
		Map templResultMap = new HashMap();

		// Same guards as generatorTemplate; beyond the below-1 check, mouldType is only passed on
		// to the template lookup.
		if (ValidateFmVoucherUtil.isNullOrZero(vchmoldId)) {
			// 模板id不能为空
			return templResultMap;
		}
		if (mouldType < 1) {
			// 模板类型不能为空
			return templResultMap;
		}
		// 判断模板类型
		FmVoucherTemplateDTO theVoucherTemplateDTO = findVchTmpByVchTmpId(
				acctSysType, vchmoldId, mouldType);

		// 生成科目分户账模板凭证
		templResultMap = this.theFmCoaVchtmpGenerator.generatorCOATmpByProcedure(theVoucherTemplateDTO,period);

		return templResultMap;
	}

	/**
	 * 根据模板id和账套统筹类型查找模板
	 * 
	 * @param acctSysType
	 *            账套统筹类型
	 * @param templateId
	 *            模板id
	 * @param mouldType
	 *            模板类型
	 * @return 打包后的模板数据
	 * @throws AppException
	 *             异常
	 */

	private FmVoucherTemplateDTO findVchTmpByVchTmpId(int acctSysType,
			Integer templateId, int mouldType) throws AppException {
		FmVoucherTemplateDTO theVoucherTemplateDTO = this.theFmVchTmpBO
				.findVoucherTemplate(acctSysType, templateId);

		// A template with no entry lines throws with code "0" and a message asking for a cache
		// refresh instead of returning an empty map.
		if (ValidateFmVoucherUtil.isNullOrEmpty(theVoucherTemplateDTO
				.getListmouldsubacct())) {
			// 模板对应的分录为空，请刷新模板缓存
			throw new AppException("0", "模板分录不存在，请刷新缓存或与管理员联系！",
					"");
		}

		return theVoucherTemplateDTO;
	}

	/**
	 * 生成年末凭证
	 * 
	 * @param theVoucherTemplateDTO
	 *            根据模板生成凭证
	 * @param period
	 *            规则期间
	 * @return Map，key是分户账核算科目id，value是GLVoucherTempletResultDTO对象
	 * @throws AppException 异常
	 * 
	 */
	private Map createYearendVoucher(
			FmVoucherTemplateDTO theVoucherTemplateDTO, int period)
			throws AppException {
		// The year-end generator's result is returned as is.
		Map templResultMap = null;
		// 生成年末凭证的模板
		templResultMap = this.theFmYearendVoucherGenerator.createYeaendVoucherByTemplate(theVoucherTemplateDTO, period);

		return templResultMap;
	}

	public void setTheFmVchTmpBO(FmVoucherTemplateBO theFmVchTmpBO) {
		this.theFmVchTmpBO = theFmVchTmpBO;
	}

	public void setTheFmYearendVoucherGenerator(
			FmYearendVchtmpGenerator theFmYearendVoucherGenerator) {
		this.theFmYearendVoucherGenerator = theFmYearendVoucherGenerator;
	}

	public void setTheFmCoaVchtmpGenerator(
			FmCoaVchTmpGeneratorBO theFmCoaVchtmpGenerator) {
		this.theFmCoaVchtmpGenerator = theFmCoaVchtmpGenerator;
	}

	public void setTheFmHardworkVoucherGenerator(
			FmHardworkVoucherGenerator theFmHardworkVoucherGenerator) {
		this.theFmHardworkVoucherGenerator = theFmHardworkVoucherGenerator;
	}

}
