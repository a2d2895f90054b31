/*
 * Builds shape outlines into the one Path held in the path field; every public path builder resets
 * and returns that same object, so a later build overwrites what an earlier caller holds.
 * buildShape chooses a sharp regular polygon, whose edges go through the current SegmentEffect, or
 * one with circular corner arcs; addSmoothPath rounds the corners of any point list with quadratic
 * curves; setEffect changes the edge style for later builds.
 */
package app.drawing;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ShapeBuilder {

    protected Path path = new Path();
    protected SegmentEffect effect = new SegmentEffect();


    /**
     * Only the top-left and bottom-right corners get quarter arcs of radius rx; the other two stay
     * square. Arc angles run clockwise from the right, so 0 to 90 turns the right edge into the
     * bottom.
     */
    private void addRoundRect(RectF r, float rx) {


        RectF brborder = new RectF();
        RectF tlborder = new RectF();
        brborder.set(r.right-2*rx, r.bottom-2*rx, r.right, r.bottom);
        tlborder.set(r.left, r.top, r.left+2*rx, r.top+2*rx);

        path.moveTo(r.left + rx, r.top);
        path.lineTo(r.right, r.top);
        path.lineTo(r.right, r.bottom - rx);
        path.arcTo(brborder, 0, 90);

        path.lineTo(r.left, r.bottom);
        path.lineTo(r.left, r.top + rx);
        path.arcTo(tlborder, 180, 90);
        path.close();

    }

    /**
     * Appends without resetting: moveTo at the first point, each later point through the effect
     * with zero centre and size, then a straight close.
     */
    private Path addPolygon(List<PointF> points){
        int size = points.size();
        float x1 = 0;
        float y1 = 0;
        for(int i=0;i<size;i++){
            if(i == 0)
                path.moveTo(points.get(i).x,  points.get(i).y);
            else
                effect.applySegment(path, x1, y1, points.get(i).x, points.get(i).y, 0, 0, 0);
            x1 = points.get(i).x;
            y1 = points.get(i).y;
        }
        path.close();
        return path;
    }

    /**
     * Corners are arcs of radius cornerRadius, joined by the straight lines arcTo adds between
     * them, which form the edges.
     */
    private Path addRoundedPolygon(RectF bound, int numSides, float cornerRadius) {
        float minxy = Math.min(bound.width(), bound.height());
        float cx = bound.centerX();
        float cy = bound.centerY();
        float radius = minxy/2f;
        path.reset();
        if (numSides == 0) {
            path.addCircle(cx, cy, radius, Path.Direction.CW);
            return path;
        }
        if(numSides == 98){
            addRoundRect(bound, cornerRadius);
            return path;
        }
        float aStepAngle = (float) ((Math.PI * 2) / numSides);
        double rlen = radius;

        double ctheta = Math.cos(aStepAngle/2f);
        // rlen*ctheta is the centre's distance to an edge midpoint; a hexagon of radius 50 has
        // 43.3, so a cornerRadius of 45 draws a circle.
        if((float)(rlen*ctheta) < cornerRadius){
            // quasi circle
            path.addCircle(cx, cy, radius, Path.Direction.CW);
            return path;
        }
        // distance from the center to the centers of the corner arcs
        float theta = 90 - 180/(float)numSides;
        // theta is half the interior angle, so each arc centre sits cornerRadius/sin(theta) inside
        // its vertex and the arc sweeps 2*beta, 360/numSides degrees; a square gets 90-degree arcs
        // starting 45 degrees before each vertex.
        float beta = 90f - theta;
        double diff = cornerRadius / Math.sin(theta*2*Math.PI/360);
        rlen -= diff;
        RectF rd = new RectF();
        float x,y;
        for (int i = 0; i < numSides; i++) {

            // Degrees for arcTo, while angle stays in radians for the vertex position.
            float start = 360f/numSides*i;
            double angle = i * aStepAngle;
            x = cx + (float) Math.cos(angle) * (float) rlen;
            y = cy + (float) Math.sin(angle) * (float) rlen;
            rd.set(x-cornerRadius, y-cornerRadius, x+cornerRadius, y+cornerRadius);
            path.arcTo(rd, start-beta, 2*beta);


        }
        path.close();
        return path;
    }


    /**
     * Vertices lie on a circle of half the smaller bound side, starting at angle 0, right of the
     * centre; the effect gets that centre and the smaller side as its size.
     */
    public Path addRegularPolygon(RectF bound, int numSides) {
        float minxy = Math.min(bound.width(), bound.height());
        float cx = bound.centerX();
        float cy = bound.centerY();
        float radius = minxy/2f;
        path.reset();
        if (numSides == 0) {
            path.addCircle(cx, cy, radius, Path.Direction.CW);
            return path;
        }
        float rotation = 0f;
        double rad = Math.toRadians(rotation);
        float cosx = (float) Math.cos(rad);
        float sinx = (float) Math.sin(rad);
        float aStepAngle = (float) ((Math.PI * 2) / numSides);

        float x, y;
        x= y = 0f;
        float x1 = x;
        float y1 = y;
        for (int i = 0; i >= 0; i++) {
            double angle = i * aStepAngle;
            x = cx + (float) Math.cos(angle) * radius;
            y = cy + (float) Math.sin(angle) * radius;
            if (rad != 0) {
                float rotX = x - cx;
                float rotY = y - cy;
                y = cy + (rotX*sinx+rotY*cosx);
                x = cx + (rotX*cosx-rotY*sinx);
            }
            if (i == 0) {  // 始点
                path.moveTo(x, y);
                System.out.println("First: "+x +","+y);
            } else {
                System.out.println(i+": "+x+","+y);
                effect.applySegment(path, x1, y1, x, y, cx, cy, minxy);
            }
            // The loop stops at i == numSides, whose angle 2π returns to the first vertex, so the
            // effect also draws the closing edge; 4 sides give one moveTo and four effect
            // segments.
            if(i >=  numSides) {
                path.close(); // 終端
                break;
            }
            x1 = x;
            y1 = y;
        }
        return path;
    }
    public Path buildShape(RectF bound, int numSides, float cornerRadius){
        // A corner radius near zero, or fewer than three sides, gives a sharp polygon; sides 0
        // still give a circle, and sides 98 the rectangle whatever the radius.
        if((Math.abs(cornerRadius) < 0.01 && numSides != 98) || numSides <=2)
            return addRegularPolygon(bound, numSides);
        else
            return addRoundedPolygon(bound, numSides, cornerRadius);

    }

    /**
     * Each edge keeps its straight middle from fraction a to 1-a, and each corner becomes a
     * quadratic curve with the original point as control; ratio 1 gives a = 0.3, so (0,0) to
     * (10,0) keeps (3,0) to (7,0). At least two points are needed for temp.get(0).
     */
    public Path addSmoothPath(final List<PointF> points, float ratio) {

        path.reset();
        final double a = 0.3f * ratio;
        final double b = 1 - a;

        if (a < 0.01) {
            // The round-corner effect needs a real centre and size, and addPolygon passes zeros,
            // so the plain effect replaces it for this call.
            SegmentEffect kept = effect;
            if(effect instanceof  RoundCornerEffect){
                effect = new SegmentEffect();
            }
            addPolygon(points);
            effect = kept;
            return path;
        }


        final List<PointF> temp = new ArrayList<>(points.size() * 2);

        for (int i = 0; i < points.size() - 1; i++) {
            final PointF p1 = points.get(i);
            final PointF p2 = points.get(i + 1);

            temp.add(interpolate(p1, p2, a));
            temp.add(interpolate(points.get(i), p2, b));
        }

        path.moveTo(temp.get(0).x, temp.get(0).y);

        for (int i = 0; i < points.size() - 1; i++) {

            // end of the straight part
            path.lineTo(temp.get(2 * i + 1).x, temp.get(2 * i + 1).y);

            // bezier point, wrapping to the first point after the last segment
            final int j = (i + 1 == points.size() - 1) ? 0 : i + 1;

            // The closing curve's control is points[0], the actual corner when the list ends with
            // a copy of its first point.
            path.quadTo(points.get(j).x, points.get(j).y, temp.get(2 * j).x, temp.get(2 * j).y);
        }

        path.close();
        return path;
    }

    /**
     * Rounds to whole pixels: (0,0) to (10,5) at 0.3 gives (3,2), as 1.5 rounds up.
     */
    public PointF interpolate(PointF a, PointF b, double fraction) {
        float x = (int) Math.round(a.x * (1 - fraction) + b.x * fraction);
        float y = (int) Math.round(a.y * (1 - fraction) + b.y * fraction);
        return new PointF(x, y);
    }

    /**
     * Applies to later builds; addSmoothPath sets a RoundCornerEffect aside only for its own call.
     */
    public void setEffect(SegmentEffect effect){
        this.effect = effect;
    }
}
