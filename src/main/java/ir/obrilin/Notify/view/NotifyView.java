package ir.obrilin.Notify.view;

/**
 * Callbacks for a notify request: the reply, or null, then the outcome.
 */
public interface NotifyView {
    void parseResponse(String response);
    void processNegativeResult();
    void processPositiveResult();
}
