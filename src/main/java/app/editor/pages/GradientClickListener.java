/*
 * Applies the gradient or color filter for a tapped gradient tile, or handles the none and more
 * tiles. The tapped path is looked up in the displayed list to get its position, and a fixed
 * switch maps that position to one handler call. Each image's position in the loaded asset list
 * must therefore line up with the case of the same number. The more tile offers the next eight
 * locked gradients with a GradientMoreAction, which raises the stored count and rebuilds the list.
 */
package app.editor.pages;

import android.graphics.Color;
import android.view.View;

import app.drawing.EditorListener;

import app.util.ViewUtils;

import com.cyrira.artloveframe.R;
import com.cyrira.components.SelectColorView;

import java.util.ArrayList;
import java.util.Random;

class GradientClickListener implements View.OnClickListener {
    /**
     * Shared binder that holds the grid view, the activity, the full image list, the unlocked
     * count and the displayed list.
     */
    final GradientItemBinder binder;
    /**
     * Asset path of the tile this listener was attached to.
     */
    final String path;

    GradientClickListener(GradientItemBinder binder, String path) {
        this.binder = binder;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // Looked up from the grid view kept in the binder, not from the tapped view; without a
        // SelectColorView the tap does nothing.
        SelectColorView colorView = (SelectColorView) ViewUtils.findParentOfClass(binder.view, SelectColorView.class);
        if (colorView != null) {
            EditorListener selectColorHandler = colorView.getSelectColorHandler();
            if (path.equals("file:///android_asset/ImageFilter/Filter00.png")) {
                // The none tile clears the current color or filter through onReset.
                selectColorHandler.onReset();
            } else if (path.equals("file:///android_asset/Shape/btn_addmore.png")) {
                String string = binder.activity.getResources().getString(R.string.gradient_download_more);
                // Example: count 16 with 20 images offers images 16 to 19; the min keeps the
                // subList end inside the list.
                ArrayList arrayList = new ArrayList(binder.list.subList(binder.count, Math.min(binder.count + 8, binder.list.size())));
                binder.activity.showStickerDownloadMore(string, arrayList, new GradientMoreAction(this));
            } else {
                // The path was bound from this displayed list, so it is found; indexOf returns the
                // first equal path.
                int index = binder.gradients.indexOf(this.path);
                // the "none" item shifts the displayed list by one
                if (colorView.isGradientEnabled()) {
                    // Example: with gradients enabled the list is none, g0, g1 and so on, so the
                    // tile at position 2 gives 1 and runs case 1.
                    index--;
                }
                // An index above 53 matches no case and applies nothing, but still reaches the ad
                // roll below.
                switch (index) {
                    case 0:
                        // Cases 0 to 6 call onColorsChanged with three colors at stops 0, 0.65 and
                        // 1.
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(255, 200, 166), Color.rgb(255, 128, 48), Color.rgb(222, 85, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 1:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(255, 166, 166), Color.rgb(255, 48, 48), Color.rgb(222, 0, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 2:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(253, 255, 133), Color.rgb(251, 255, 13), Color.rgb(213, 217, 11)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 3:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(157, 255, 133), Color.rgb(61, 255, 13), Color.rgb(43, 217, 0)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 4:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(140, 244, 255), Color.rgb(13, 231, 255), Color.rgb(2, 195, 217)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 5:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(232, 140, 255), Color.rgb(204, 0, 255), Color.rgb(163, 0, 204)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 6:
                        selectColorHandler.onColorsChanged(new int[]{Color.rgb(255, 166, 255), Color.rgb(255, 48, 255), Color.rgb(222, 0, 222)}, new float[]{0.0f, 0.65f, 1.0f});
                        break;
                    case 7:
                        // Cases 7 to 15 call onFilterChanged with false, true and a final argument
                        // of 0. In every case the colors array has as many entries as its stops
                        // array.
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 128, 128), Color.rgb(153, 0, 0)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 8:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 176, 128), Color.rgb(153, 59, 0)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 9:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 255, 128), Color.rgb(153, 153, 0)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 10:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(191, 255, 128), Color.rgb(77, 153, 0)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 11:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(128, 255, 255), Color.rgb(0, 153, 153)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 12:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(128, 191, 255), Color.rgb(0, 77, 153)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 13:
                        // Unlike its two-stop neighbours, case 13 has three colors with a middle
                        // stop at 0.5 and uses parsed hex strings.
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#d49afc"), Color.parseColor("#b31cf2"), Color.parseColor("#582e64")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 14:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 128, 255), Color.rgb(153, 0, 153)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 15:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 128, 191), Color.rgb(153, 0, 77)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 16:
                        // Cases 16 to 21 pass true, false and a final argument of 45 instead.
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(0, 128, 0), Color.rgb(255, 255, 0), Color.rgb(0, 128, 0)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                        break;
                    case 17:
                        // Five colors at stops 0, 0.3, 0.5, 0.7 and 1; the same color sits at 0,
                        // 0.3, 0.7 and 1, and only the 0.5 entry differs.
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(30, 0, 0), Color.rgb(30, 0, 0), Color.rgb(255, 0, 0), Color.rgb(30, 0, 0), Color.rgb(30, 0, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f}, 45);
                        break;
                    case 18:
                        // Same five-stop layout as case 17, with other color values.
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(0, 30, 0), Color.rgb(0, 30, 0), Color.rgb(0, 255, 0), Color.rgb(0, 30, 0), Color.rgb(0, 30, 0)}, new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f}, 45);
                        break;
                    case 19:
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(255, 0, 0), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 45);
                        break;
                    case 20:
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(0, 51, 51), Color.rgb(5, 193, 255), Color.rgb(0, 51, 51)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                        break;
                    case 21:
                        selectColorHandler.onFilterChanged(true, false, new int[]{Color.rgb(13, 255, 1), Color.rgb(255, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 0.5f, 1.0f}, 45);
                        break;
                    case 22:
                        // From case 22 to the end, the calls return to false, true and 0, with two
                        // or three stops.
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 0, 255), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 23:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(255, 255, 0), Color.rgb(0, 255, 255)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 24:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.rgb(0, 255, 0), Color.rgb(255, 0, 0)}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 25:
                        // Cases from 25 on build colors with Color.parseColor, which throws
                        // IllegalArgumentException at tap time if a string is malformed.
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ec91da"), Color.parseColor("#2c003e")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 26:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ff0030"), Color.parseColor("#880049"), Color.parseColor("#2e003d")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 27:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#e70575"), Color.parseColor("#f985d7"), Color.parseColor("#a7023c")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 28:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ec0048"), Color.parseColor("#fd1dfa"), Color.parseColor("#fcdafd")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 29:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#9d1c32"), Color.parseColor("#ff14a3")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 30:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#df263a"), Color.parseColor("#e6748b"), Color.parseColor("#df263a")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 31:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#c96f6f"), Color.parseColor("#810000"), Color.parseColor("#200000")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 32:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#c12236"), Color.parseColor("#e23024"), Color.parseColor("#731e19")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 33:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ff545b"), Color.parseColor("#9d1c32")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 34:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#b06102"), Color.parseColor("#fcf59c"), Color.parseColor("#da7c06")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 35:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#fbe600"), Color.parseColor("#ff6600"), Color.parseColor("#5b1800")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 36:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ffff00"), Color.parseColor("#ff6e02"), Color.parseColor("#ff4200")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 37:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ff7c00"), Color.parseColor("#8e3001")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 38:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ea2804"), Color.parseColor("#ff6600"), Color.parseColor("#c21b00")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 39:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#f9e348"), Color.parseColor("#cf8300"), Color.parseColor("#612202")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 40:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ffe528"), Color.parseColor("#bb8f04")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 41:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#deffc3"), Color.parseColor("#8bbc4f"), Color.parseColor("#315214")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 42:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#669a6b"), Color.parseColor("#2b472b")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 43:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#fdf8e2"), Color.parseColor("#a3eb08"), Color.parseColor("#183515")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 44:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#278bf0"), Color.parseColor("#033367")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 45:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#00b1c0"), Color.parseColor("#003050")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 46:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#b4f8fc"), Color.parseColor("#12c8f2"), Color.parseColor("#0472a2")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 47:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#979797"), Color.parseColor("#efefe6"), Color.parseColor("#c2c1be")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 48:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#fcfff4"), Color.parseColor("#b3bead")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 49:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#a81704"), Color.parseColor("#5f0d02")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 50:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#862600"), Color.parseColor("#632002"), Color.parseColor("#411003")}, new float[]{0.0f, 0.5f, 1.0f}, 0);
                        break;
                    case 51:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#5a2311"), Color.parseColor("#2b1108")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 52:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#ad7327"), Color.parseColor("#2c0200")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                    case 53:
                        selectColorHandler.onFilterChanged(false, true, new int[]{Color.parseColor("#843509"), Color.parseColor("#361700")}, new float[]{0.0f, 1.0f}, 0);
                        break;
                }
                // Rolled after any gradient tap that reaches the switch, one chance in 88.
                if (new Random().nextInt(88) == 2) {
                    binder.activity.startAdCountdownFromCallback(false);
                }
            }
        }
    }
}
