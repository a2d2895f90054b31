/*
 * View helpers for show and hide animations, a looping pulse, color arrays from resources,
 * ancestor lookup, connectivity checks and a default font. fadeIn and fadeOut each act from only
 * one visibility state and change visibility inside the animation listener. As a result, a view
 * becomes visible as fading in starts and stays visible until fading out ends.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cyrira.artloveframe.R;

import java.util.ArrayList;

public class ViewUtils {

    private static final AlphaAnimation alphaIn = new AlphaAnimation(0.6f, 1.0f);
    private static final AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.6f);

    /**
     * Acts only when the view is INVISIBLE, so a GONE view is left alone. Visibility is set at
     * animation start so the fade is drawn.
     */
    public static void fadeIn(Activity cxt, final View view, int animationRid) {
        if (view.getVisibility() == View.INVISIBLE) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(cxt, animationRid);
            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {

                }
            });
            view.startAnimation(animationFadeIn);
        }
    }

    /**
     * Acts only when the view is VISIBLE. The view is hidden at animation end, so the whole fade
     * stays drawn.
     */
    public static void fadeOut(Context cxt, final View view, int animationRid) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(cxt, animationRid);
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }
            });
            view.startAnimation(animationFadeOut);
        }

    }

    /**
     * Alternates zoom-in and zoom-out on the same view, with each animation's end listener
     * starting the other. Nothing here stops the loop.
     */
    public static void pulseAnimation(final Activity activity, final View view) {
        final Animation zoomInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoomin);
        final Animation zoomOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zoomout);
        zoomInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomOutAnim);
            }
        });
        zoomOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomInAnim);
            }
        });
        view.startAnimation(zoomInAnim);
    }

    /**
     * Parses each string in the resource array with Color.parseColor, keeping resource order. A
     * string that parseColor rejects throws IllegalArgumentException, and no list is returned.
     */
    public static ArrayList<Integer> parseColorArray(Context context, int resId) {
        String[] colorCodes = context.getResources().getStringArray(resId);

        ArrayList<Integer> colors = new ArrayList<>(colorCodes.length);
        for (String colorCode : colorCodes) {
            int color = Color.parseColor(colorCode);
            colors.add(color);
        }
        return colors;

    }

    /**
     * Walks up from the direct parent and returns the first ancestor whose class is clazz or a
     * subclass of it. Returns null when the root is passed without a match; the view itself is
     * never tested.
     */
    public static ViewParent findParentOfClass(View view, Class clazz) {
        ViewParent parent = view.getParent();
        while (null != parent) {
            if (clazz.isAssignableFrom(parent.getClass())) {
                break;
            }
            parent = parent.getParent();
        }

        return parent;
    }

    /**
     * Requires both an active network and a connected state. AppUtils.loadCardImage uses it to
     * choose between downloading and the offline dialog.
     */
    public static boolean isNetworkAvailable(Context activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a new Typeface on each call from the asset path named by the default_font string.
     */
    public static void applyDefaultFont(TextView textView, Activity context){
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.default_font)));
    }

}
