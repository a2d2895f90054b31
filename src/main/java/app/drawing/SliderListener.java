package app.drawing;

/**
 * Reports slider value, selected index and enabled state changes.
 */
public interface SliderListener {


    public void onValueChanged(float value);

    public void onIndexChanged(int index);

    public void onEnabledChanged(boolean enabled);
}
