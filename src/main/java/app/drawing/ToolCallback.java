package app.drawing;

/**
 * Taps on the sticker action bar's photo, rotate, to-front and crop tabs, and the value of its
 * opacity bar.
 */
public interface ToolCallback {
    public void onRotateClick();
    public void onToFrontClick();
    public void onPhotoClick();
    public void onCropClick();

    public void onOpacityChanged(int opacity);

}
