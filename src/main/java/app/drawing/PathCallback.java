package app.drawing;

/**
 * Receives the local path of a file once it is available.
 */
public interface PathCallback {
    public void onPath(String path);
}
