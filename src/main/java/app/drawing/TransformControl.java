package app.drawing;

/**
 * The shape panel's handler: sets and reads the line style, the ratio, the corner radius, the
 * width and height ratios and the shape.
 */
public interface TransformControl {
    void setLineStyle(int lineStyle);
    void setRatio(float ratio);
    void setCornerRadius(float cornerRadius);
    void setSizeRatios(float x, float y);
    void setShape(int shape);

    float getWidthRatio();
    float getHeightRatio();
    float getCornerRadius();
    float getRatio();
}
