/*
 * Receives a String array of options, or a signal to clear them.
 */
package app.drawing;

public interface StringArrayCallback {
    public void onOptions(String[] items);
    public void onClear();

}
