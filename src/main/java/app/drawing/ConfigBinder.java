package app.drawing;

import android.view.View;

import app.fonts.ViewOptions.OptionItem;

/**
 * Creates views and binds one OptionItem configuration into each.
 */
public interface ConfigBinder {

    public View createView();

    public void bindConfig(View root, final OptionItem item);
}
