/*
 * Shows a full-height exit confirmation dialog and scales its layout to the screen. Yes dismisses
 * the dialog and hands the activity to AppRater.showRateDialogIfNeeded, which either finishes the
 * activity or shows the rating prompt. Rate passes a store query to AppUtils.openGooglePlayApp,
 * while No and cancel only dismiss. initCacheDir separately picks a cache folder, on external
 * storage when it is mounted and in the app's internal cache otherwise.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrira.artloveframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExitDialog {
    private Activity activity;

    public ExitDialog(Activity mContext) {
        activity = mContext;
    }

    public void showExitDialog() {
        final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_confirm_exit);

        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                di.dismiss();


            }
        });
        final Button btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppRater.showRateDialogIfNeeded(activity);
            }
        });

        final Button btnRateNow = dialog.findViewById(R.id.btnRateApp);
        btnRateNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppUtils.openGooglePlayApp(activity,"id=com.example.greetingapp");

            }
        });

        final Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        dialog.show();

        // Screen metrics must be loaded before the sizes below read AppUtils.screenWidth,
        // screenHeight and density.
        AppUtils.initScreenMetrics(activity);

        List<View> buttons = new ArrayList<>();
        buttons.add(btnYes);
        buttons.add(btnNo);
        buttons.add(btnRateNow);

        LinearLayout vContainer = dialog.findViewById(R.id.containerPr);
        ViewGroup.LayoutParams vparams = vContainer.getLayoutParams();

        // Rescales the container's layout size from a 640x1066 design to the screen: a width of
        // 600 on a 1080-wide screen at density 3 gives 600*1080/640/3 = 337. The layout must give
        // the container fixed sizes, since match or wrap constants do not survive this scaling.
        int w = (int)(vparams.width *AppUtils.screenWidth/640/AppUtils.density);
        int h =(int)(vparams.height*AppUtils.screenHeight/1066/AppUtils.density);

        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(w, h);
        // The new FrameLayout params carry only width and height, so they replace any margins or
        // gravity set in the layout.
        vContainer.setLayoutParams(mParams);

        AppUtils.resizeViews(buttons, activity);
    }

    public static String cacheDirName = "LovePhotoCache";
    private File cacheDir;

    /**
     * Any exception is swallowed, which leaves cacheDir as it stood when the failure happened.
     */
    public void initCacheDir() {
        try {
            // If there is an SD card mounted, try to store the file on the SD
            // Card
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
            } else {
                // If external memory not available use internal memory
                cacheDir = activity.getCacheDir();
            }
            if (!cacheDir.exists()) cacheDir.mkdirs();
        } catch (Exception ex) {
        }
    }
}
