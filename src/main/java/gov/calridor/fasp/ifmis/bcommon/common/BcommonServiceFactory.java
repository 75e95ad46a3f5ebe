/*
 * Static getters that hand callers the business objects for reports, plans, indicators, payment
 * vouchers, bank interfaces, export and signature checks. Every method works the same way: it asks
 * the ctx object inherited from ServiceFactory for a bean by a fixed name, then casts the result
 * to the declared type. Nothing is stored here, so each call repeats the lookup, and every getter
 * depends on ctx having been initialised by ServiceFactory. A bean registered under one of these
 * names with a different type makes the cast throw ClassCastException in the caller.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import gov.calridor.fasp.ifmis.bcommon.common.bo.CertificateSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.CommonWorkBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IfmisReportBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.InspectSystemSetBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.SrcAndTargetVouBo;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.bo.MatchRuleBo;
import gov.calridor.fasp.ifmis.bcommon.common.ruscope.RuScopeBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiWfBO;
import gov.calridor.fasp.ifmis.bcommon.indi.face.IndiFace;
import gov.calridor.fasp.ifmis.bcommon.indi.mofdeptindi.directdistribution.bo.DirectDistributionBO;
import gov.calridor.fasp.ifmis.bcommon.indi.totalindi.assign.bo.TotalIndiAssignBO;
import gov.calridor.fasp.ifmis.bcommon.indi.totalindi.load.bo.TotalIndiLoadBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.bo.BankBo;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo.BankQueryFaceBo;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.bo.RefundInformBO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.IPayVCH;
import gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.bo.ViewSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.bo.AccreditVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.bo.DirectVouBO;
import gov.calridor.fasp.ifmis.bcommon.pay.wage.bo.WageBO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.bo.PlanBO;
import gov.calridor.fasp.ifmis.bcommon.plan.noindiplan.bo.NoIndiPlanBo;
import gov.calridor.fasp.ifmis.bcommon.plan.wageplan.bo.WagePlanBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.ExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.MS3ForExportBO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.SortedExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.signaturecheck.bo.SignatureCheckBO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.epay.common.bo.EPayVoucherBO;

/**
 * 各模块对外的Service获得点
 * 
 */
public class BcommonServiceFactory extends ServiceFactory {
	/**
	 * 获得财政统一报表模板接口
	 * 
	 * @return IfmisReportBO 财政统一报表模板接口
	 */
	public static IfmisReportBO getIfmisReportBO() {
		// Bean names are plain strings that must match the registered names exactly as written;
		// renaming a bean in configuration means changing the string here as well.
		return (IfmisReportBO) ctx
				.getBean("gov.calridor.fasp.ifmis.common.bo.reportBOTx");
	}

	/**
	 * 额度与实拨源与目标单据对应接口
	 * 
	 * @return SrcAndTargetVouBo 额度与实拨源与目标单据对应业务层接口
	 */
	public static SrcAndTargetVouBo getSrcAndTargetVouBo() {
		return (SrcAndTargetVouBo) ctx
				.getBean("SrcAndTargetVouBoTx");
	}

    /**
     * 获得系统匹配规则管理业务层接口
     * 
     * @return MatchRuleBo 系统匹配规则管理业务层接口
     */
    public static MatchRuleBo getMatRuleBO() {
        return (MatchRuleBo) ctx
                .getBean("ifmis.pay.matchRuleBoTx");
    }
	
	/**
	 * 获得业务域数据范围规则服务管理接口
	 * 
	 * @return ruScopeBO 业务域数据范围规则服务管理接口
	 */
	public static RuScopeBO getRuScopeBO() {
		// The bean name ScopeRuleBOTx does not follow the RuScopeBO type name, so a search of
		// configuration by the type name will not find it.
		return (RuScopeBO) ctx.getBean("ScopeRuleBOTx");
	}
	
    /**
     * 获得需求计划管理业务层接口
     * 
     * @return PlanBO 需求计划管理业务层接口
     */
    public static PlanBO getPlanBo() {
        // Unlike most getters here, this bean name has no Tx suffix; the PayVoucherBO, IndiBO and
        // IndiFace lookups are the only others without it.
        return (PlanBO) ctx.getBean("ifmis.plan.common.bo.planBO");
    }
      
	/**
	 * 获得工资计划补录管理业务层接口
	 * 
	 * @return WagePlanBo 工资计划补录管理业务层接口
	 */		
    public static WagePlanBo getWagePlanBo(){
        return (WagePlanBo) ctx.getBean("ifmis.plan.wagePlanBoTx");
    }
	  
	/**
	 * 获得无指标计划补录管理业务层接口
	 * 
	 * @return NoIndiPlanBo 无指标计划补录管理业务层接口
	 */	    
    public static NoIndiPlanBo getNoIndiPlanBo(){
		return (NoIndiPlanBo) ctx.getBean("ifmis.plan.noIndiPlanBoTx");
    }	  	  	
		
	/**
	 * 获得支付申请管理业务层接口
	 * 
	 * @return PayApplyBO 支付申请管理业务层接口
	 */	    	
    public static PayApplyBO getPayApplyBO() {
        return (PayApplyBO) ctx.getBean("payApplyBOTx");
    }
	/**
     * 获得支付凭证生成规则接口
     * 
     * @return PayVoucherBO 获得支付凭证生成规则接口
     */
    public static PayVoucherBO getPayVouBO() {
        return (PayVoucherBO) ctx
                .getBean("ifmis.pay.voucher.common.bo.PayVoucherBO");
    }
    
    /**
     * 获得凭证签章的bo
     * 
     * @return ViewSignatureBO
     */
    public static ViewSignatureBO getViewSignatureBO() {
        return (ViewSignatureBO) ctx.getBean("viewSignatureBOTx");
    }
    
    /**
     * 获得授权支付凭证接口
     * 
     * @return AccreditVouBO
     */
    public static AccreditVouBO getAccreditVouBO() {
        return (AccreditVouBO) ctx.getBean("accreditVouBOTx");
    }
    /**
     * 获得工资业务层接口
     * 
     * @return WageBO
     */
    public static WageBO getWageBo() {
        // The name WageBOTx starts with a capital letter, unlike payApplyBOTx or bankBoTx, and
        // must be kept in exactly that form.
        return (WageBO) ctx.getBean("WageBOTx");
    }

    /**
     * 获得查询平台Face的bo
     * 
     * @return BankQueryFaceBo
     */
    public static BankQueryFaceBo getBankQueryFaceBO() {
        return (BankQueryFaceBo) ctx
                .getBean("gov.calridor.fasp.ifmis.pay.bank.face.boTx");
    }

    /**
     * 获得银行对外的bo
     * 
     * @return IPayVCH
     */
    public static IPayVCH getIPayVCH() {
        return (IPayVCH) ctx.getBean("gov.calridor.fasp.ifmis.pay.ipay.payvchTx");
    }

    /**
     * 获得电子交换平台对外的bo
     * 
     * @return BankBo
     */
    public static BankBo getBankBO() {
        return (BankBo) ctx.getBean("bankBoTx");
    }
    
    /**
     * Returns the refund-notice object from the bank face refund package, registered as
     * refundInformBoTx; the lookup works the same way as the documented getters.
     */
    public static RefundInformBO getRefundInformBO() {
		return (RefundInformBO) ctx.getBean("refundInformBoTx");
	}
    /**
     * 获得指标管理业务层接口
     * 
     * @return IndiBO 指标管理业务层接口
     */
    public static IndiBO getIndiBO() {
    	IndiBO indiBO = (IndiBO) ctx.getBean("ifmis.indi.common.bo.indiBO");
        return indiBO;
    }
    
    /**
     * 获得总指标分配业务类
     * 
     * @return totalIndiAssignBO
     */
    public static TotalIndiAssignBO getTotalIndiAssignBO() {
    	// Total-indicator assignment and loading are separate beans, totalIndiAssignBOTx and
    	// totalIndiLoadBOTx, so each getter returns its own object.
    	return (TotalIndiAssignBO) ctx.getBean("totalIndiAssignBOTx");
    }

    /**
     * 获得总指标下达业务类
     * 
     * @return TotalIndiLoadBO
     */    
    public static TotalIndiLoadBO getTotalIndiLoadBO(){
        return (TotalIndiLoadBO) ctx.getBean("totalIndiLoadBOTx");
    }
    
    /**
	 * 获得指标直接分配业务层接口
	 * 
	 * @return DirectDistributionBO 指标直接分配业务层接口
	 */
	public static DirectDistributionBO getDirectDistributionBO(){
		return (DirectDistributionBO) ctx.getBean("directdistributionBOTx");
	}
    
	/**
     * @return ExportBo 获得非结构化数据文件导出通用接口
     */
    public static ExportBo getExportBo(){
        // The plain, sorted and MS3 export beans all share the system. name prefix and are looked
        // up independently, so each can be configured separately.
        return (ExportBo) ctx.getBean("system.ExportBoTx");
    }

    /**
     * @return SortedExportBo 获得非结构化数据文件导出通用接口(已按凭证号排序)
     */
    public static SortedExportBo getSortedExportBo(){
        return (SortedExportBo) ctx.getBean("system.SortedExportBoTx");
    }
    
    /**
     * Returns the MS3ForExportBO bean registered as system.MS3ForExportBOTx, a third export bean
     * alongside the plain and sorted ones.
     */
    public static MS3ForExportBO getMS3ExportBo(){
    	return (MS3ForExportBO) ctx.getBean("system.MS3ForExportBOTx");
    }

    /**
     * 获得文件签章校验processbo
     * 
     * @return signatureCheckBO
     */
    public static SignatureCheckBO getSignatureCheckBO() {
        return (SignatureCheckBO) ctx.getBean("signatureCheckBOTx");
    }
    
    /**
     * 获得业务办理凭证接口
     * 
     * @return DirectVouBO
     */
    public static DirectVouBO getDirectVouBO() {
        return (DirectVouBO) ctx.getBean("directVouBOTx");
    }

    /**
     * 获得CA的证书验证签章bo
     * 
     * @return CertificateSignatureBO
     */
    public static CertificateSignatureBO getCertificateSignatureBO()
    {
        // The bean names for the certificate-signature, indicator-workflow, inspection-settings
        // and common-work objects all begin with ifmis.bcommon., which mirrors their package.
        return (CertificateSignatureBO) ctx
                .getBean("ifmis.bcommon.common.bo.CertificateSignatureBOTx");
    }
    
    /**
     * 获得指标工作流程业务层接口
     * 
     * @return indiWf 指标工作流程业务层接口
     */
	public static IndiWfBO getIndiWfBO() {
		return (IndiWfBO) ctx
				.getBean("ifmis.bcommon.indi.common.bo.IndiWfBOTx");
	}
	 
    /**
     * 获得公共检查业务层接口
     * 
     * @return InspectSystemSetBO 公共检查设置
     */
    public static InspectSystemSetBO getInspectSystemSetBO() {
        return (InspectSystemSetBO) ctx
                .getBean("ifmis.bcommon.common.bo.InspectSystemSetBOTx");
    }
    
    /**
     * 获得indi的外部Face
     * 
     * @return IndiFace indi的外部Face
     */
    public static IndiFace getIndiFace(){
        // IndiFace comes from the indi face package rather than a bo package, but it is fetched
        // the same way under ifmis.indi.IndiFace.
        return (IndiFace)ctx.getBean("ifmis.indi.IndiFace");
    }	
    
    /**
     * 获得公用业务处理类
     * 
     * @return CommonWorkBO 公用业务处理类
     */
    public static CommonWorkBO getCommonWorkBO() {
        return (CommonWorkBO) ctx
                .getBean("ifmis.bcommon.common.bo.CommonWorkBOTx");
    }
    
    public static EPayVoucherBO getEPayVoucherBO(){
        // Returns the EPayVoucherBO from the epay module, registered as
        // ifmis.epay.common.EPayVoucherBOTx. It is the only return type here that comes from
        // outside the bcommon packages.
        return (EPayVoucherBO) ctx.getBean("ifmis.epay.common.EPayVoucherBOTx");
    }
}
