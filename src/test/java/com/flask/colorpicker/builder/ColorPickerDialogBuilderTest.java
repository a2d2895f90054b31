/*
 * Builds the colour dialog through ColorPickerDialogBuilder inside a Robolectric AppCompat
 * activity and shows it. One test sets a preset colour, the flower renderer and density 12, then
 * clicks the positive button. It checks that the listener gets the preset both as the selected
 * colour and in the first colour slot. The other test builds with only a title and reads it back
 * from the dialog's title view.
 */
package com.flask.colorpicker.builder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrira.artloveframe.R;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The colour dialog of the filter and shadow panels, built as they build it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorPickerDialogBuilderTest {

    @Test
    public void okHandsOnThePresetColourAndCancelIsTheNegativeButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // The theme is set before the dialog is built, because the dialog is created from this
        // activity.
        activity.setTheme(R.style.AppTheme);
        // One-element arrays let the lambda below record its arguments, since a lambda can only
        // capture effectively final locals.
        final int[] picked = {0};
        final Integer[][] all = {null};

        AlertDialog dialog = ColorPickerDialogBuilder.with(activity)
                .setTitle("Choose color")
                .setPresetColor(Color.GREEN)
                .setRenderer(ColorPickerView.WHEEL_TYPE.FLOWER)
                .setDensity(12)
                .setPositiveColorButton("ok", (d, selectedColor, allColors) -> {
                    picked[0] = selectedColor;
                    all[0] = allColors;
                })
                .setNegativeButton("cancel", (d, which) -> { })
                .build();
        dialog.show();

        assertEquals("cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so anything the click posted has finished before
        // picked and all are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.GREEN, picked[0]);
        // The preset fills slot 0 of the colour slots, so the listener must have set all and it
        // must hold green there.
        assertEquals(Integer.valueOf(Color.GREEN), all[0][0]);
    }

    @Test
    public void buildsWithoutAPresetColour() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);

        AlertDialog dialog = ColorPickerDialogBuilder.with(activity).setTitle("Choose color").build();
        dialog.show();

        assertEquals("Choose color", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
