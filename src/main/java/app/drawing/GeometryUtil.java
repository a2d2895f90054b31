/*
 * Finds where the infinite line through two points meets a circle by solving a quadratic in the
 * line parameter, returning zero, one or two points.
 */
package app.drawing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GeometryUtil {
    public static class DoublePoint {
        public double x;
        public double y;

        public DoublePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static List<DoublePoint> lineCircleIntersections(DoublePoint from, DoublePoint to, DoublePoint center, double radius) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double fx = center.x - from.x;
        double fy = center.y - from.y;

        double a = dx*dx + dy*dy;
        // With points at from + t*d the roots are t = pBy2 ± root; building them as from - d*t
        // with t1 = -pBy2 + root puts the smaller t first. from and to must differ, or a is zero
        // and the results are NaN.
        double pBy2 = (dx*fx + dy*fy) / a;
        double q = (fx*fx + fy*fy - radius*radius) / a;

        double discriminant = pBy2*pBy2 - q;
        if( discriminant < 0 ) {
            // no intersection
            return Collections.emptyList();
        }else {
            double root = Math.sqrt( discriminant );

            double t1 = -pBy2 + root;
            double t2 = -pBy2 - root;

            // Example: from (0,0), to (2,0), centre (2,0), radius 1 give a = 4, pBy2 = 1, q =
            // 0.75, root 0.5, so ip1 = (1,0) and then (3,0); points are not clipped to the
            // segment.
            DoublePoint ip1 =  new DoublePoint((from.x - dx*t1), (from.y - t1*dy));
            if(discriminant == 0.0){
                return Collections.singletonList(ip1);
            }else{
                return Arrays.asList(ip1, new DoublePoint(from.x - dx*t2, (from.y - dy*t2)));
            }
        }


    }
}
