/*
 * Shows the files in the save directory as a three-column grid. Tapping a cell opens
 * DetailActivity with that path and finishes this screen. Back returns to HomeActivity with GoHome
 * set so the return is not counted as a launch. When ads are not removed, a random one-in-eight
 * check may start an ad countdown on create.
 */
package com.cyrira.artloveframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter.GalleryAdapter;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Random;

public class SavedPhotosActivity extends BaseActivity {
    private Activity activity;
    private ArrayList<String> savedPhotoPaths;

    private void setupGrid() {
        ViewUtils.applyDefaultFont((TextView) findViewById(R.id.txtTitle), this);
        // The list is read once per create, so files changed later appear only after the activity
        // is recreated.
        savedPhotoPaths = FileUtils.listFilePaths(AppUtils.getSaveDirectory(this));

        GridView galleryGridView = (GridView) this.findViewById(R.id.galleryGridView);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Cells are square: screen width minus 10 px on each side, divided by three. For example,
        // 1080 px gives (1080 - 20) / 3 = 353 px.
        int gridWidth = (displayMetrics.widthPixels - 10 * 2) / 3;
        galleryGridView.setAdapter(new GalleryAdapter(this, savedPhotoPaths, new AbsListView.LayoutParams(gridWidth, gridWidth), R.drawable.image_border, false));
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps when the list is null or empty.
                if (savedPhotoPaths == null || savedPhotoPaths.isEmpty()) {
                    return;
                }
                Intent options = new Intent(activity, DetailActivity.class);
                options.putExtra("ImagePath", savedPhotoPaths.get(position));
                activity.startActivity(options);
                activity.finish();
            }
        });

        Button btnFeatGames = (Button) this.findViewById(R.id.btnFeaturedGames);
        SharedPreferences sharedPref = this.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launch_count = sharedPref.getLong("launch_count", 0);
        // This screen shows featured games from three launches, while the home screen waits for
        // five.
        if (launch_count < 3) {
            btnFeatGames.setVisibility(View.GONE);
        } else {
            btnFeatGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFeaturedGamesDialog();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_photos);
        initAds();

        activity = this;

        setupGrid();

        // There is a 1 in 8 chance per create, checked only when ads are not removed.
        if (!isRemoveAds() && new Random().nextInt(8) == 2) {
            startAdCountdownDefault();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent options = new Intent(this, HomeActivity.class);
            // Tells HomeActivity not to increment the launch count for this return.
            options.putExtra("GoHome", true);
            startActivity(options);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
