/*
 * Builds the four pages of a grid-settings tab pager and ties their controls to the host
 * activity's sticker view. Each fragment reads its page position from its arguments. onCreateView
 * picks the page's view for that position. onViewCreated then wires listeners that write the grid
 * background, corner radius, spacing or stroke settings to the sticker view and redraw it. The
 * static applyGridPageSettings goes the other way, pushing the sticker view's current stroke width
 * back into the stroke page, and every path casts the context to MainActivity.
 */
package app.editor.pages;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.drawing.ValueCallback;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;
import com.cyrira.components.GridtBackgroundView;
import com.cyrira.components.StrokeSettingView;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GridSettingFragment extends Fragment {
    /**
     * Syncs a page's controls from the current grid state, and only position 3 has anything to
     * sync. The view is found by the id onCreateView gave it. It is null while the pager has not
     * created that page, and the update is then skipped.
     */
    public static void applyGridPageSettings(ViewPager pager, int position){
        MainActivity activity = (MainActivity) pager.getContext();
        if(position == 3){
            StrokeSettingView view = pager.findViewById(R.id.strokeSettingViewId);
            if(view != null){
                view.setValue(activity.getStickerView().getGridStrokeWidth());
            }
        }
    }
    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The position must match the branch onCreateView took, because the view below is cast or
        // searched by ids from that page's layout.
        int position= com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        MainActivity activity=(MainActivity) getContext();
        if (position==1){
            ViewGroup mFilterLinear=view.findViewById(R.id.filterLinear);
            // backgrounds, bgheaders and text are parallel lists of fourteen entries read with the
            // same index i. An entry added or moved in one must be added or moved at the same
            // place in the other two.
            List<Integer> backgrounds = Arrays.asList(R.drawable.photogrid_background_1_1, R.drawable.photogrid_background_1_2, R.drawable.photogrid_background_2_1,
                    R.drawable.photogrid_background_2_3, R.drawable.photogrid_background_3_2, R.drawable.photogrid_background_4_5, R.drawable.photogrid_background_5_4,
                    R.drawable.photogrid_background_3_4, R.drawable.photogrid_background_4_3,R.drawable.photogrid_background_9_16,R.drawable.photogrid_background_16_9,R.drawable.photogrid_background_9_21,
                    R.drawable.photogrid_background_21_9,R.drawable.photogrid_background_f);

            List<Integer> bgheaders=Arrays.asList(R.drawable.thumb_photogrid_background_1_1,R.drawable.thumb_photogrid_background_1_2,
                    R.drawable.thumb_photogrid_background_2_1,R.drawable.thumb_photogrid_background_2_3,R.drawable.thumb_photogrid_background_3_2
                    ,R.drawable.thumb_photogrid_background_4_5,R.drawable.thumb_photogrid_background_5_4,R.drawable.thumb_photogrid_background_3_4,
                    R.drawable.thumb_photogrid_background_4_3,R.drawable.thumb_photogrid_background_9_16,R.drawable.thumb_photogrid_background_16_9,
                    R.drawable.thumb_photogrid_background_9_21,R.drawable.thumb_photogrid_background_21_9,R.drawable.thumb_photogrid_background_f);
            final List<String> text= Arrays.asList("1:1","1:2","2:1","2:3","3:2","4:5","5:4","3:4","4:3","9:16","16:9","9:21","21:9","f");

            mFilterLinear.setBackgroundColor(Color.TRANSPARENT);
            // Each square tile's side is the screen width less 25 px, divided by 6. For example, a
            // 1080 px wide screen gives (1080 - 25) / 6 = 175 px per tile.
            int height=(getResources().getDisplayMetrics().widthPixels-25)/6;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height,height);
            // One LayoutParams instance is shared by every tile, so all tiles get the same size
            // and the same 5 px left and bottom margins.
            lp.setMargins(5,0,0,5);

            for (int i = 0; i < backgrounds.size(); i++) {
                View button = getLayoutInflater().inflate(R.layout.grid_layout_item, mFilterLinear, false);
                button.setLayoutParams(lp);
                ImageView headerImg=button.findViewById(R.id.button_image_id);
                // Only the small thumbnail is loaded into the tile; the full background drawable
                // is loaded when the tile is tapped. The memory cache is skipped, and a spinner
                // placeholder shows until the image arrives.
                com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest =
                        com.bumptech.glide.Glide.with(this).load(bgheaders.get(i));
                //设置loading
                thumbnailRequest.apply(new com.bumptech.glide.request.RequestOptions().fitCenter().skipMemoryCache(true)
                        .placeholder(R.drawable.loading_spinner));
                thumbnailRequest.into(headerImg);
                TextView nameView=button.findViewById(R.id.button_text_id);
                nameView.setIncludeFontPadding(false);
                nameView.setPadding(0,0,0,0);
                nameView.setText(text.get(i));

                mFilterLinear.addView(button);


                // Final copy of the loop index for the click listener, which runs after the loop
                // has ended.
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The analytics label is the ratio text with ':' swapped for '_', so
                        // "16:9" is logged as "16_9".
                        activity.logAnalyticsEvent("use_sticker", "grid_layout", text.get(index).replace(":", "_"));

                        // The full-size drawable at the same index as the tapped thumbnail becomes
                        // the new background.
                        Drawable drawable = ContextCompat.getDrawable(activity, backgrounds.get(index));
                        System.out.println("layout size:" + drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight());
                        activity.addBackgroundImage(drawable);
                        // nextInt(88) yields 0 to 87, so the ad countdown starts on about one tap
                        // in 88.
                        int randomPosition = new Random().nextInt( 88);
                        if (randomPosition == 2) {
                            ((BaseActivity) getContext()).startAdCountdownFromCallback(Boolean.FALSE);
                        }
                    }
                });

            }

        } else if(position == 2){
            SeekBar sb = view.findViewById(R.id.seekBarRoundedCorner);
            float cornerRadius = activity.getStickerView().getPhotoGridCornerRadius();
            // The stored value is a fraction scaled by the bar maximum. A radius of 0.25 with a
            // max of 100 gives progress 25, and onProgressChanged divides back: 25 / 100 = 0.25.
            sb.setProgress((int) (cornerRadius * sb.getMax()));
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser check ignores the setProgress call above and any other
                    // programmatic change, so only the user's drags write to the sticker view.
                    if (fromUser) {
                        activity.getStickerView().setPhotoGridRadius(1f * progress / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            // The same variable is reused for the spacing bar, which maps distance to progress the
            // same way the corner bar does.
            sb = view.findViewById(R.id.seekBarScale);
            float distance = activity.getStickerView().getPhotoGridDistance();
            sb.setProgress((int) (distance * sb.getMax()));
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser){
                        activity.getStickerView().setPhotoGridDistance(1f * progress / seekBar.getMax());
                        activity.getStickerView().invalidate();
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        } else if(position == 3){
            // On this page the root view is the StrokeSettingView built in onCreateView, so the
            // cast holds. Each callback writes one stroke property and then redraws.
            StrokeSettingView strokeView = (StrokeSettingView) view;
            strokeView.setHandler(new ValueCallback(){
                @Override
                public void onVisibilityChanged(boolean show) {
                    // A change in visibility zeroes the stroke width before the redraw.
                    activity.getStickerView().setGridStrokeWidth(0);
                    activity.getStickerView().invalidate();
                }
                @Override
                public void onSelected(int val) {
                    activity.getStickerView().setGridStrokeType(val);
                    activity.getStickerView().invalidate();
                }
                @Override
                public void onScaleChanged(float val) {
                    activity.getStickerView().setGridStrokeWidth(val);
                    activity.getStickerView().invalidate();
                }

                @Override
                public void onColorSelected(int val) {
                    activity.getStickerView().setGridStrokeColor(val);
                    activity.getStickerView().invalidate();
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pages 0 and 3 are built in code and given ids so the static sync method can find them.
        // Pages 1 and 2 come from layouts that must contain filterLinear and the two seek bars
        // that onViewCreated looks up.
        int position = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        if(position == 0){
            GridtBackgroundView gridtBackgroundView = new GridtBackgroundView(getContext());
            gridtBackgroundView.setId(R.id.gridBackgroundViewId);
            gridtBackgroundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return gridtBackgroundView;
        } else if(position == 1){
            return inflater.inflate(R.layout.filter_image_action_bar, container, false);
        } else if(position == 2){
            return inflater.inflate(R.layout.grid_fortmat_action_bar, container, false);
        } else if(position == 3){
            StrokeSettingView strokeSettingView = new StrokeSettingView(getContext());
            strokeSettingView.setId(R.id.strokeSettingViewId);
            strokeSettingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            return strokeSettingView;
        }
        // Any other position gets the same layout as page 1, but onViewCreated fills the button
        // row only for position 1.
        return inflater.inflate(R.layout.filter_image_action_bar, container, false);
    }
}
