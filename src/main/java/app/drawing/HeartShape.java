/*
 * Builds a closed, left-right symmetric heart Path of four cubic curves that start and end at a
 * dip on the top centre, inside the largest box of height/width ratio 1.3 that fits the bounds,
 * centred in them.
 */
package app.drawing;

import android.graphics.Path;
import android.graphics.RectF;

public class HeartShape {
    public HeartShape(){
    }
    public Path createHeartPath(RectF bounds) {
        final Path heart = new Path();
        float x,y,width,height;
        // Adjust rectangle size
        width = bounds.width();
        height = bounds.height();
        float r = 1.3f;
        // Example: bounds 100 wide and 200 high give height 130, so the heart sits 35 down; 200
        // wide and 100 high give width 130.
        if(width * r < height){
            height = width * r;
        } else if(height * r < width){
            width = height * r;
        }

        x = bounds.left + (bounds.width() - width)/2;
        y = bounds.top + (bounds.height() - height)/2;

        heart.reset();
        heart.moveTo(x + width/2, y + height/5);

        // top left
        heart.cubicTo(x + 5*width/14, y,
                x + 0, y + height/15,
                x + width/28, y + 2*height/5);
        // bottom left
        heart.cubicTo(x + width/14, y + 2*height/3,
                x + 3*width/7, y + 5*height/6,
                x + width/2, y + height);
        // bottom right
        heart.cubicTo(x + 4*width/7, y + 5*height/6,
                x + 13*width/14, y + 2*height/3,
                x + 27*width/28, y + 2*height/5);
        // top right
        heart.cubicTo(x + width, y + height/15,
                x + 9*width/14, y,
                x + width/2, y + height/5);
        heart.close();
        return heart;
    }
}
