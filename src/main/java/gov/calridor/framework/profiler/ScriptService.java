/*
 * Contract for recording a script from client XML and returning the generated code.
 */
package gov.calridor.framework.profiler;

public interface ScriptService {
    public void startRec(String clientXmlFileString);

    public String stopRec();

}
