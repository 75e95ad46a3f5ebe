/*
 * Drives the shared ScriptGenerator. startRec stores the client XML and then enables recording;
 * stopRec disables it and returns the code it produced.
 */
package gov.calridor.framework.profiler;

import gov.calridor.framework.profiler.script.ScriptGenerator;

public class ScriptServiceImpl implements ScriptService {
    private ScriptGenerator gen = ScriptGenerator.getInstance();

    public void startRec(String clientXmlFileString) {
        gen.setClientXmlString(clientXmlFileString);
        gen.enable();
    }

    public String stopRec() {
        gen.disable();
        return gen.getCode();
    }

}
