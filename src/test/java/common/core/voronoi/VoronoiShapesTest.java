/*
 * Checks VoronoiShapes.create for 1, 2, 5 and 9 photos. It must return one ShapeConfig per photo,
 * and each must be a polygon of at least three points inside the unit square. Two helpers test the
 * tiling: area sums the cells to 1, and inside counts how many cells hold each point of a sample
 * grid, which must be exactly one.
 */
package common.core.voronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import app.drawing.ShapeConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The generated "Grid/voronoi.jpg" layout: one polygon cell per photo, tiling the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoronoiShapesTest {

    /**
     * Even-odd ray test: each edge that straddles the horizontal line through y and crosses it
     * right of x flips the result. The straddle check also rules out horizontal edges, so the
     * division never has b.y equal to a.y.
     */
    private static boolean inside(List<PointF> polygon, float x, float y) {
        boolean in = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) in = !in;
        }
        return in;
    }

    /**
     * Shoelace formula; the absolute value gives the same result whichever way the points wind.
     */
    private static double area(List<PointF> polygon) {
        double sum = 0;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            sum += polygon.get(j).x * polygon.get(i).y - polygon.get(i).x * polygon.get(j).y;
        }
        return Math.abs(sum) / 2;
    }

    @Test
    public void cellsTileTheUnitSquareOnePolygonPerPhoto() {
        for (int count : new int[]{1, 2, 5, 9}) {
            List<ShapeConfig> cells = VoronoiShapes.create(count);
            assertEquals(count, cells.size());
            double total = 0;
            for (ShapeConfig cell : cells) {
                // more than two points: StickerView reads two points as a rectangle
                assertTrue(cell.points.size() >= 3);
                for (PointF p : cell.points) {
                    assertTrue(p.x >= 0 && p.x <= 1 && p.y >= 0 && p.y <= 1);
                }
                total += area(cell.points);
            }
            // Together with the sample check below, a total area of 1 shows that the cells cover
            // the square without overlapping.
            assertEquals(1.0, total, 1e-4);
            // every sample point of the square lies in exactly one cell
            for (float x = 0.013f; x < 1; x += 0.05f) {
                for (float y = 0.017f; y < 1; y += 0.05f) {
                    int hits = 0;
                    for (ShapeConfig cell : cells) if (inside(cell.points, x, y)) hits++;
                    assertEquals(x + "," + y, 1, hits);
                }
            }
        }
    }
}
