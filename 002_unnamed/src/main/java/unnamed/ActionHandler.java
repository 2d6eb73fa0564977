package unnamed;

// The UI callback: a Button hands its action id and data to its handler when it fires.
public interface ActionHandler {
    void onAction(int actionId, Object data);
}
