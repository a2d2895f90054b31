/*
 * Fills a RecyclerView with font samples, one large TextView per font, each drawn in its own
 * typeface. Tapping a row creates that typeface again and hands it to MainActivity.setTypeface.
 * Asset rows take their label from the name stored inside the font file. System rows take theirs
 * from the FontFile entry and show an error toast instead when the file could not be loaded.
 */
package app.editor.pages;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter;
import app.drawing.FontBinder;
import app.drawing.TextBinder;
import app.fonts.FontNameReader;
import app.fonts.SystemFonts;
import app.fonts.SystemFonts.FontFile;
import app.util.FileUtils;

import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The font picker page: position 0 lists bundled asset fonts and position 1 lists the system fonts
 * loaded from file paths.
 */
public class FontFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Both positions inflate the same layout, whose root is cast to RecyclerView in
        // onViewCreated.
        return inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int pos = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(this.getArguments());
        // Captured once as final so the row listeners can call setTypeface; this cast requires the
        // host activity to be MainActivity.
        final MainActivity mainActivity = (MainActivity) getActivity();
        if (pos == 0) {
            // The entries are asset-relative paths, used directly by createFromAsset and by the
            // asset open call below.
            final ArrayList<String> values = FileUtils.listAssetImages(getActivity(), "Fonts");
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setAdapter(new ImageAdapter(values, new TextBinder() {
                @Override
                public void bindText(View textView, final String currentText) {
                    TextView actText = (TextView) textView;
                    Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), currentText);
                    try {
                        // The display name is parsed from the font file itself; on an IOException
                        // the row reads "Font" but still uses the typeface.
                        actText.setText(FontNameReader.read(getActivity().getAssets().open(currentText)).getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        actText.setText("Font");
                    }
                    actText.setTypeface(typeface);
                    actText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new Typeface is built on each tap rather than reusing the one
                            // created while binding.
                            Typeface typeface = Typeface.createFromAsset(mainActivity.getAssets(), currentText);
                            mainActivity.setTypeface(typeface);
                        }
                    });
                }

                @Override
                public View createView() {
                    TextView actText = new TextView(getActivity());
                    // Size 30 is in scaled pixels, the default unit of setTextSize.
                    actText.setTextSize(30);
                    actText.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.button_text_color));
                    return actText;
                }
            }));
        }else if(pos == 1){
            try {
                List<FontFile> values = SystemFonts.getFontFiles();
                RecyclerView recyclerView = (RecyclerView) view;
                recyclerView.setAdapter(new ImageAdapter(values, new FontBinder() {
                    @Override
                    public View createView() {
                        TextView actText = new TextView(getActivity());
                        actText.setTextSize(30);
                        actText.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.button_text_color));
                        return actText;
                    }

                    @Override
                    public void bindFont(View textView, final FontFile currentText) {
                        TextView actText = (TextView) textView;
                        Typeface tempfont = null;
                        try {
                            // A load failure is swallowed: the null typeface switches the row to
                            // the error toast below, while the name still shows in the default
                            // font.
                            tempfont = Typeface.createFromFile(currentText.path);
                        } catch (Exception ignored) {
                        }
                        actText.setText(currentText.name);
                        if (tempfont != null) {
                            actText.setTypeface(tempfont);
                            actText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mainActivity.setTypeface(Typeface.createFromFile(currentText.path));
                                }
                            });
                        } else {
                            actText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.select_font_error),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }));
            } catch (Exception ex) {
                // If the font list cannot be read, the exception is printed and the page is left
                // without an adapter, so it shows no rows.
                ex.printStackTrace();
            }
        }
    }
}
