package app.drawing;

/**
 * Reports slider value, selected colour and enabled state changes.
 */
public interface SliderListener {


    public void onValueChanged(float value);

    public void onColorSelected(int color);

    public void onEnabledChanged(boolean enabled);
}
