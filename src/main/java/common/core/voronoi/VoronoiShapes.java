package common.core.voronoi;

import android.graphics.PointF;

import app.drawing.ShapeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Voronoi layout of the unit square: one polygon cell per random seed point, in fractions 0..1.
 */
public class VoronoiShapes {

    /**
     * Each cell is the part of the unit square nearer to its seed than to any other seed: the
     * square clipped by the bisector of the seed and every other seed. The cells tile the square.
     */
    public static ArrayList<ShapeConfig> create(int count) {
        // Unseeded, so each call gives a different layout. A count of 0 returns an empty list.
        Random random = new Random();
        PointF[] seeds = new PointF[count];
        for (int i = 0; i < count; i++) {
            // best of ten random candidates: the one farthest from the seeds so far, so that no
            // cell is tiny
            float best = -1f;
            for (int k = 0; k < 10; k++) {
                PointF candidate = new PointF(random.nextFloat(), random.nextFloat());
                // For the first seed there is nothing to be near, so its first candidate wins.
                float nearest = Float.MAX_VALUE;
                for (int j = 0; j < i; j++) {
                    nearest = Math.min(nearest, (float) Math.hypot(candidate.x - seeds[j].x, candidate.y - seeds[j].y));
                }
                if (nearest > best) {
                    best = nearest;
                    seeds[i] = candidate;
                }
            }
        }

        ArrayList<ShapeConfig> shapes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            List<PointF> cell = new ArrayList<>();
            cell.add(new PointF(0f, 0f));
            cell.add(new PointF(1f, 0f));
            cell.add(new PointF(1f, 1f));
            cell.add(new PointF(0f, 1f));
            // Stops once the cell is empty, since clipping an empty polygon yields nothing.
            for (int j = 0; j < count && cell.size() > 0; j++) {
                if (j != i) cell = clip(cell, seeds[i], seeds[j]);
            }
            ShapeConfig shape = new ShapeConfig();
            shape.points = cell;
            shapes.add(shape);
        }
        return shapes;
    }

    /**
     * Keeps the part of the convex polygon nearer to a than to b (Sutherland-Hodgman against the
     * bisector of a and b).
     */
    private static List<PointF> clip(List<PointF> polygon, PointF a, PointF b) {
        float nx = b.x - a.x;
        float ny = b.y - a.y;
        // points p with n.p <= c are on a's side
        float c = (b.x * b.x + b.y * b.y - a.x * a.x - a.y * a.y) / 2f;
        // Clipping a convex polygon by one line adds at most one vertex, hence size + 1.
        List<PointF> out = new ArrayList<>(polygon.size() + 1);
        for (int k = 0; k < polygon.size(); k++) {
            PointF p = polygon.get(k);
            PointF q = polygon.get((k + 1) % polygon.size());
            float dp = nx * p.x + ny * p.y - c;
            float dq = nx * q.x + ny * q.y - c;
            // Points on the bisector are kept, so neighbouring cells share their edge.
            if (dp <= 0) out.add(p);
            if ((dp < 0 && dq > 0) || (dp > 0 && dq < 0)) {
                // dp and dq have opposite signs here, so the divisor is never zero and t lies
                // strictly between 0 and 1.
                float t = dp / (dp - dq);
                out.add(new PointF(p.x + t * (q.x - p.x), p.y + t * (q.y - p.y)));
            }
        }
        return out;
    }
}
