package app.drawing;

/**
 * Sets and reads transform state: mode, scale, angle, position and steps.
 */
public interface TransformControl {
    void setMode(int mode);
    void setScale(float value);
    void setAngle(float degree);
    void setPosition(float x, float y);
    void setSteps(int size);

    float getAngle();
    float getScale();
    float getBrightness();
    float getSaturation();
}
