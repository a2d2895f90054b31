package app.drawing;

/**
 * Tool lifecycle events plus progress reported as a percentage.
 */
public interface ToolCallback {
    public void onApply();
    public void onCancel();
    public void onOpen();
    public void onClose();

    public void onProgress(int percent);

}
