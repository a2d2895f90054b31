/*
 * Each edge bends through the point where the line from its midpoint to the centre meets a circle
 * of radius size/2*ratio, the one nearer the midpoint, used as a quadratic control point or as a
 * corner between two lines.
 */
package app.drawing;

import android.graphics.Path;

import app.drawing.GeometryUtil.DoublePoint;

import java.util.List;

import static app.drawing.GeometryUtil.lineCircleIntersections;

public class RoundCornerEffect extends SegmentEffect {
    private float ratio;
    private boolean quadratic;
    public RoundCornerEffect(float ratio, boolean quadratic){
        this.ratio = ratio;
        this.quadratic = quadratic;
    }
    @Override
    protected void applySegment(Path path, float x1, float y1, float x2, float y2, float cx, float cy, float size){
        float radius = (size/2f)*ratio;
        // The line runs through the circle's centre, so get(0) finds a point whenever the midpoint
        // is not the centre.
        List<DoublePoint> points = lineCircleIntersections(new DoublePoint((x1+x2)/2f, (y1+y2)/2f), new DoublePoint(cx, cy), new DoublePoint(cx, cy), radius);
        if(quadratic)
            path.quadTo((float) points.get(0).x, (float) points.get(0).y, x2, y2);
        else{
            path.lineTo((float) points.get(0).x, (float) points.get(0).y);
            path.lineTo(x2, y2);
        }

    }
}
