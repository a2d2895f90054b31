/*
 * Default edge style: a straight line to the end point, ignoring the start, centre and size.
 */
package app.drawing;

import android.graphics.Path;

public class SegmentEffect {

    protected void applySegment(Path path, float x1, float y1, float x2, float y2, float cx, float cy, float size){
        path.lineTo(x2, y2);
    }
}
