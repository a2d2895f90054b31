/*
 * Runs the picker screen. It reads its options from the launching intent and asks for the
 * image-read permission, then has the presenter load images off the main thread. One RecyclerView
 * shows either the album grid or an image grid by swapping adapters. The presenter answers through
 * onLoaded or onError, and the image adapter calls onImageTap, onImageClick and
 * onSelectionChanged, which cap the selection and show or hide Done. The selection lives in the
 * image adapter and comes back as a parcelable list with RESULT_OK. The presenter gets this screen
 * in onCreate and drops it in onDestroy.
 */
package com.cyrira.imagepicker.ui.imagepicker;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.adapter.FolderAdapter;
import app.picker.adapter.ImageAdapter;

import com.cyrira.artloveframe.R;
import com.cyrira.imagepicker.model.Image;
import com.cyrira.imagepicker.model.ImageFolder;

import imagepicker.adapter.ViewContract;
import imagepicker.callback.ActionListener;
import imagepicker.callback.FolderSelectListener;
import imagepicker.callback.ImageClickListener;
import imagepicker.callback.ImagesListener;
import imagepicker.callback.LoadCallback;
import imagepicker.util.Logger;
import imagepicker.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen: the albums (folder mode), then an album's images. Multiple mode selects up to
 * the max size and Done returns the selection; single mode returns the first tap. Back from an album
 * goes back to the albums, else returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends AppCompatActivity implements ViewContract, LoadCallback,
        FolderSelectListener, ImageClickListener, ImagesListener {
    /**
     * Passed with the system permission request; onRequestPermissionsResult ignores answers
     * carrying any other code.
     */
    private static final int RC_PERMISSIONS = 23;

    private final ImagePickerPresenter presenter = new ImagePickerPresenter();
    private boolean folderMode;
    private boolean multipleMode;
    private boolean alwaysShowDoneButton;
    /**
     * Integer.MAX_VALUE when the extra is missing, so multiple mode then has no practical limit.
     */
    private int maxSize;
    /**
     * May be null if the extra is missing; it titles both the album grid and the flat image list.
     */
    private String folderTitle;

    private TextView titleView;
    private TextView emptyView;
    private View doneButton;
    private View progressBar;
    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    /**
     * Null until a load succeeds; onBackPressed checks it before going back to the albums.
     */
    private List<ImageFolder> folders;
    /**
     * Tracks which adapter is on the RecyclerView, so back knows whether an album is open.
     */
    private boolean showingFolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra(ImagePicker.EXTRA_FOLDER_MODE, false);
        multipleMode = intent.getBooleanExtra(ImagePicker.EXTRA_MULTIPLE_MODE, true);
        alwaysShowDoneButton = intent.getBooleanExtra(ImagePicker.EXTRA_ALWAYS_SHOW_DONE, false);
        maxSize = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        folderTitle = intent.getStringExtra(ImagePicker.EXTRA_FOLDER_TITLE);

        titleView = findViewById(R.id.picker_title);
        emptyView = findViewById(R.id.picker_empty);
        doneButton = findViewById(R.id.picker_done);
        progressBar = findViewById(R.id.picker_progress);
        recyclerView = findViewById(R.id.picker_recycler);
        folderAdapter = new FolderAdapter(this, presenter, this);
        imageAdapter = new ImageAdapter(this, presenter, null, this);
        // Every selection change calls onSelectionChanged, which refreshes the Done button.
        imageAdapter.setSelectionListener(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        // Sets the first state: in multiple mode with alwaysShowDoneButton, Done shows before
        // anything is picked.
        updateDoneButton();
        // Attaches this screen before any load starts, so the presenter's result has somewhere to
        // go.
        presenter.setView(this);

        // From Android 13 (TIRAMISU) images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE.
        final String[] permissions = {Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionUtils.requestPermissions(this, permissions, new PermissionUtils.PermissionCallback() {
            @Override
            public void onShowRationale() {
                // Asks again with RC_PERMISSIONS, so the user's answer arrives in
                // onRequestPermissionsResult.
                PermissionUtils.requestPermissionsIfNeeded(ImagePickerActivity.this, permissions, RC_PERMISSIONS);
            }

            @Override
            public void onPermissionGranted() {
                loadImages();
            }

            @Override
            public void onPermissionRequested() {
                PermissionUtils.requestPermissionsIfNeeded(ImagePickerActivity.this, permissions, RC_PERMISSIONS);
            }

            @Override
            public void onPermissionDenied() {
                // Denied for good: only the app settings can grant it now.
                Toast.makeText(ImagePickerActivity.this, R.string.picker_permission_denied, Toast.LENGTH_LONG).show();
                PermissionUtils.openAppSettings(ImagePickerActivity.this);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_PERMISSIONS) return;
        // An empty grantResults counts as a denial, so the toast shows and the screen closes.
        if (grantResults.length > 0 && PermissionUtils.allGranted(grantResults)) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.picker_permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void loadImages() {
        // The listener shows the progress bar before the worker starts and hides it when the
        // result is posted back, even after an error.
        presenter.loadImages(getContentResolver(), new ActionListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoaded(List<Image> images, List<ImageFolder> folders) {
        this.folders = folders;
        // Based on the full image list, so in folder mode no albums means the empty view shows
        // too.
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        if (folderMode) {
            showFolders();
        } else {
            showImages(folderTitle, images);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.getInstance().error("Could not load images: " + throwable);
        // The progress bar is hidden by the load listener, so only the empty view needs showing
        // here.
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showFolders() {
        showingFolders = true;
        titleView.setText(folderTitle);
        // Two columns for albums and three for images; the layout manager is replaced on every
        // switch.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(folderAdapter);
        folderAdapter.setFolders(folders);
    }

    private void showImages(String title, List<Image> images) {
        showingFolders = false;
        titleView.setText(title);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setImages(images);
    }

    @Override
    public void onFolderSelected(ImageFolder folder) {
        // Shows only that album's images, under the album's name.
        showImages(folder.getName(), folder.getImages());
    }

    /**
     * Asked by the image adapter whether a tap may add the image to the selection.
     */
    @Override
    public boolean onImageTap(View view, int position, boolean isSelected, Image image) {
        // Single mode always allows the tap. Multiple mode allows it only while the selection is
        // below maxSize: with maxSize 3 and 3 selected, the tap is refused and the toast names the
        // limit.
        if (!multipleMode || imageAdapter.getSelected().size() < maxSize) return true;
        Toast.makeText(this, getString(R.string.picker_max_reached, maxSize), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onImageClick(Image image) {
        // Single mode ends on the first click, but onDone returns only if the adapter's selection
        // already holds an image.
        if (!multipleMode) onDone();
    }

    /**
     * The image adapter's selection listener.
     */
    @Override
    public void onSelectionChanged(List<Image> selected) {
        updateDoneButton();
    }

    private void updateDoneButton() {
        // Hidden in single mode; in multiple mode it shows if alwaysShowDoneButton is set or
        // anything is selected.
        boolean visible = multipleMode && (alwaysShowDoneButton || !imageAdapter.getSelected().isEmpty());
        doneButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void onDone() {
        List<Image> selected = imageAdapter.getSelected();
        // With nothing selected, Done does nothing and the screen stays open.
        if (selected.isEmpty()) return;
        Intent data = new Intent();
        // Copied into an ArrayList because putParcelableArrayListExtra takes that type.
        data.putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In folder mode, back from an open album returns to the albums. If folders is still null
        // the load never finished, so back cancels instead.
        if (folderMode && !showingFolders && folders != null) {
            showFolders();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches before the activity is destroyed, so the presenter's hasView check drops a
        // result that arrives later.
        presenter.clearView();
        super.onDestroy();
    }
}
