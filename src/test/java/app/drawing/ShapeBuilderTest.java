/*
 * Exercises ShapeBuilder's path building and ShapeConfig's JSON loading under Robolectric with
 * native graphics, so Path bounds and Region hit tests run on real geometry. Each shape test turns
 * a built Path into a bounding box or a Region and probes points just inside and outside its
 * edges. The loading test writes a JSON file into an activity's cache directory and passes only
 * its file name to loadShapes.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Clip shapes: the paths ShapeBuilder draws and the grid templates ShapeConfig reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeBuilderTest {

    /**
     * Returns the path's bounding box; the tests compare it with RectF equality, so any drift in
     * vertex positions fails them.
     */
    private static RectF bounds(Path path) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r;
    }

    /**
     * Rasterises the path into a Region clipped to a box 10 units wider on every side than the
     * largest 200 by 200 test shape, so contains() can probe both sides of each edge without the
     * clip cutting the shape.
     */
    private static Region region(Path path) {
        Region region = new Region();
        region.setPath(path, new Region(-10, -10, 210, 210));
        return region;
    }

    @Test
    public void buildShapeDrawsSharpRoundedOrCircularPolygons() {
        ShapeBuilder builder = new ShapeBuilder();
        // vertices on the circle of half the short side, the first one at 0 degrees
        assertEquals(new RectF(50, 0, 150, 100), bounds(builder.buildShape(new RectF(0, 0, 200, 100), 4, 0f)));
        // Zero sides gives the same bounds as four sharp sides here, even with a corner radius of
        // 5.
        assertEquals(new RectF(50, 0, 150, 100), bounds(builder.buildShape(new RectF(0, 0, 200, 100), 0, 5f)));
        // sides 98 is the rectangle, also with no corner radius
        assertEquals(new RectF(0, 0, 200, 100), bounds(builder.buildShape(new RectF(0, 0, 200, 100), 98, 0f)));

        // a square diamond with vertices (100,50), (50,100), (0,50), (50,0); rounded corners cut
        // the vertex tips; a corner radius above the apothem (50 * cos 45 = 35.4) gives a circle
        Region sharp = region(builder.buildShape(new RectF(0, 0, 100, 100), 4, 0f));
        // (97,50) lies inside the sharp tip at (100,50), while (85,85) is outside the edge from
        // (100,50) to (50,100), where x + y = 150, since 85 + 85 = 170.
        assertTrue(sharp.contains(97, 50) && !sharp.contains(85, 85));
        Region rounded = region(builder.buildShape(new RectF(0, 0, 100, 100), 4, 10f));
        // A radius of 10 rounds off the tip at (100,50), so (97,50) falls outside while (93,50)
        // and the centre stay inside.
        assertTrue(rounded.contains(50, 50) && rounded.contains(93, 50) && !rounded.contains(97, 50));
        Region circle = region(builder.buildShape(new RectF(0, 0, 100, 100), 4, 40f));
        // (84,84) is about 48 from the centre (50,50), inside the radius-50 circle, yet 84 + 84 =
        // 168 puts it outside the diamond, so only a circle contains it.
        assertTrue(circle.contains(97, 50) && circle.contains(84, 84));
    }

    @Test
    public void addSmoothPathRoundsTheVerticesByRatio() {
        // The first point is repeated as the last, so the outline is closed.
        List<PointF> square = Arrays.asList(new PointF(0, 0), new PointF(200, 0), new PointF(200, 200),
                new PointF(0, 200), new PointF(0, 0));
        ShapeBuilder builder = new ShapeBuilder();

        // A ratio of 0 keeps the corners sharp, so points 2 or 3 units in from each corner stay
        // inside.
        Region sharp = region(builder.addSmoothPath(square, 0f));
        assertTrue(sharp.contains(2, 2) && sharp.contains(197, 197) && sharp.contains(2, 197));

        // A ratio of 1 rounds the corners so far that points near each corner fall outside, while
        // the centre and the top-edge midpoint (100,2) remain inside.
        Region smooth = region(builder.addSmoothPath(square, 1f));
        assertTrue(smooth.contains(100, 100) && smooth.contains(100, 2));
        for (int[] corner : new int[][]{{2, 2}, {197, 2}, {197, 197}, {2, 197}}) {
            // The corner's coordinates are the assertion message, so a failure names the corner.
            assertFalse(Arrays.toString(corner), smooth.contains(corner[0], corner[1]));
        }
    }

    @Test
    public void loadShapesReadsPlainJsonFromTheCacheDir() throws Exception {
        // A real activity supplies the Context whose cache directory the file is written to.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        File file = new File(activity.getCacheDir(), "test_grid.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The first entry has a Rotation and no Type, and the second has Type 2 and no
            // Rotation.
            out.write(("[{\"Points\":[{\"x\":0,\"y\":0},{\"x\":0.5,\"y\":1}],\"Rotation\":15},"
                    + "{\"Points\":[{\"x\":0.5,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":1}],\"Type\":2}]").getBytes());
        }

        ArrayList<ShapeConfig> shapes = ShapeConfig.loadShapes(activity, "test_grid.json");

        assertEquals(2, shapes.size());
        assertEquals(0.5f, shapes.get(0).points.get(1).x, 0f);
        assertEquals(15f, shapes.get(0).rotation, 0f);
        // The first entry gives no Type, so 1 is the value loadShapes assigns when Type is
        // missing.
        assertEquals(1, shapes.get(0).type);
        assertEquals(3, shapes.get(1).points.size());
        assertEquals(2, shapes.get(1).type);
    }
}
