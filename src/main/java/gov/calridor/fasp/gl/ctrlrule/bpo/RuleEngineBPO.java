/*
 * Handles asynchronous messages by passing each one to the injected RuleEngineBO.
 */
package gov.calridor.fasp.gl.ctrlrule.bpo;

import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;

/**
 * 处理异步消息的业务处理，交由规则引擎执行。
 */
public class RuleEngineBPO extends AsynchProcess {

    RuleEngineBO ruleEngineBO;

    /**
     * Synchronized, so a single instance processes messages one at a time.
     */
    public synchronized void asynchProcess(AsynchMessage msg) {
        ruleEngineBO.asynchProcess(msg);
    }

    public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
        this.ruleEngineBO = ruleEngineBO;
    }
}
