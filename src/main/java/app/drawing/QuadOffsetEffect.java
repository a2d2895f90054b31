/*
 * Draws each edge as a quadratic curve whose control point is the edge's end shifted by a fixed
 * offset.
 */
package app.drawing;

import android.graphics.Path;

public class QuadOffsetEffect extends SegmentEffect {
    private int offsetX;
    private int offsetY;
    public QuadOffsetEffect(int offsetX, int offsetY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    @Override
    protected void applySegment(Path path, float x1, float y1, float x2, float y2, float cx, float cy, float size){
        // Zero offsets put the control on the end point, giving a straight edge.
        path.quadTo(x2+offsetX, y2+offsetY, x2, y2);
    }
}
