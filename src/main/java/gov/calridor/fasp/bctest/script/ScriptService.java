/*
 * Exposes the script engine as a service: exec passes one script line to Eval.evalCommand and
 * returns its message text. The private batchExecute runs a parsed script file in three phases,
 * all init lines, then all exec lines, then all validate lines, so each phase runs after every
 * line of the earlier phases.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.Eval;
import gov.calridor.fasp.bctest.script.core.ScriptFileParser;

import java.util.Iterator;
import java.util.List;

/**
 * 执行引擎服务
 */
public class ScriptService implements IScriptService {

    public ScriptService() {
        super();
    }

    public String exec(String cmd) throws AppException {
        return Eval.evalCommand(cmd);
    }

    @SuppressWarnings("unused")
    private void batchExecute(ScriptFileParser parser) throws AppException {
        List inits = parser.getInitCommands();
        for (Iterator iter = inits.iterator(); iter.hasNext();) {
            String init = (String) iter.next();
            Eval.evalInit(init);
        }

        // Messages returned by Eval are dropped in this batch; only a thrown AppException stops it
        // partway.
        List execs = parser.getExeCommands();
        for (Iterator iter = execs.iterator(); iter.hasNext();) {
            String exec = (String) iter.next();
            Eval.evalExec(exec);
        }

        List validates = parser.getValidateCommands();
        for (Iterator iter = validates.iterator(); iter.hasNext();) {
            String validate = (String) iter.next();
            Eval.evalValidate(validate);

        }
    }
}
