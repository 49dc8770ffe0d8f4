// Stands in for the listener of the LDNetDiagnoService network diagnosis library (copied into the app
// by its makers, served by no registry): the diagnosis's log lines as they come, then the whole log.
package diagnose;

public interface NetDiagnoseListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
