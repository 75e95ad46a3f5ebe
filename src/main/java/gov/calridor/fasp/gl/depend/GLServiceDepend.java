/*
 * Bundles six general-ledger collaborators into one bean with a getter and setter for each:
 * control service, GL service, element matching, rule engine, statistics and control type. It does
 * no work of its own, and each field stays null until its setter is called.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;

/**
 * 总账服务依赖:集中注入其他模块使用的总账服务
 */
public class GLServiceDepend {
	private ICtrlService ctrlService;

	private IGLService glService;

	/**
	 * ElementMatchingBO, RuleEngineBO and ControlTypeBO are concrete classes, so only those
	 * classes or their subclasses can be injected here.
	 */
	private ElementMatchingBO elementMatchingBO;

	private RuleEngineBO ruleEngineBO;

	private IStatBPO statService;

	private ControlTypeBO ctrlTypeBO;

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public IGLService getGlService() {
		return glService;
	}

	public void setGlService(IGLService glService) {
		this.glService = glService;
	}

	public ElementMatchingBO getElementMatchingBO() {
		return elementMatchingBO;
	}

	public void setElementMatchingBO(ElementMatchingBO elementMatchingBO) {
		this.elementMatchingBO = elementMatchingBO;
	}

	public RuleEngineBO getRuleEngineBO() {
		return ruleEngineBO;
	}

	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}

	public IStatBPO getStatService() {
		return statService;
	}

	public void setStatService(IStatBPO statService) {
		this.statService = statService;
	}

	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}

	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
		this.ctrlTypeBO = ctrlTypeBO;
	}
}
