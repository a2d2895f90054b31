/*
 * Fills a RecyclerView page with the messages of one group, limited to how many the user has
 * unlocked. onViewCreated takes the group list stored as the parent ViewPager's tag and passes the
 * group at this page's position to setupMessageList. That method works out the visible count from
 * saved preferences and the activity's purchase flags, adds "download more" rows when the list is
 * cut, and binds rows through ImageAdapter. Taps on visible rows go to
 * MainActivity.onMessageStoreClick with the row text and the group.
 */
package app.editor.pages;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.drawing.MessageGroup;
import app.drawing.TextBinder;

import app.util.PrefsEditor;

import app.adapter.ImageAdapter;

import com.cyrira.artloveframe.BaseActivity;
import com.cyrira.artloveframe.MainActivity;
import com.cyrira.artloveframe.R;

import java.util.ArrayList;

public class MessageStoreFragment extends Fragment {
    public static void setupMessageList(View view, final MessageGroup messageGroup){
        PrefsEditor prefs = new PrefsEditor(view.getContext().getSharedPreferences("Settings", Activity.MODE_PRIVATE));
        // The unlocked count is the larger of the count saved under this group's title and the
        // group's own number.
        int value = Math.max(prefs.getIntOrZero("MessageStore" + messageGroup.title), messageGroup.number);
        // The full option shows the whole group. Remove-ads only raises a count of 0 to the first
        // 25 messages, or all of them if there are fewer.
        if (((BaseActivity)view.getContext()).isFullOption()) {
            value = messageGroup.messages.size();
        } else if (((BaseActivity)view.getContext()).isRemoveAds()) {
            if(value == 0) {
                value = Math.min(25, messageGroup.messages.size());
            }
        }
        // A saved count or number may exceed the group's size, so the list is cut at the size.
        ArrayList<String> array = new ArrayList<String>(messageGroup.messages.subList(0, Math.min(value, messageGroup.messages.size())));
        if(value == 0){
            array.clear();
        } else {
            // When the list is cut, the "download more" row goes at both the top and the bottom.
            // For example, 10 of 40 messages gives 12 rows.
            if(array.size() < messageGroup.messages.size()){
                array.add("Click here to download more ...");
                array.add(0, "Click here to download more ...");
            }
            ((BaseActivity)view.getContext()).isRemoveAds();
        }

        final RecyclerView recyclerView = (RecyclerView) view;
        ImageAdapter mImageAdapter=new ImageAdapter(array, new TextBinder() {
            @Override
            public View createView() {
                Activity activity = ((Activity) recyclerView.getContext());
                return activity.getLayoutInflater().inflate(R.layout.simple_store_message_item2, null, false);
            }
            @Override
            public void bindText(View view, final String text) {
                LinearLayout itemBlock = view.findViewById(R.id.message_store_item_linear);
                TextView textView = itemBlock.findViewById(R.id.store_messaage_text_view);
                // Colour and typeface are reset on every bind because rows are reused. Without
                // this, a row that once showed the bold marker would keep that style.
                textView.setTextColor(ContextCompat.getColor(recyclerView.getContext(), R.color.button_text_color));
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                // Entries equal to "NATIVE_ADS" get a hidden row and no click listener.
                if(text.equals("NATIVE_ADS")){
                    itemBlock.setVisibility(View.GONE);
                } else {
                    itemBlock.setVisibility(View.VISIBLE);
                    textView.setText(text);
                    // The text must match the marker string added above exactly to get the
                    // highlight colour and bold style.
                    if(text.equals("Click here to download more ...")){
                        textView.setTextColor(ContextCompat.getColor(recyclerView.getContext(), R.color.tab_child_text));
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainActivity)recyclerView.getContext()).onMessageStoreClick(text, messageGroup);
                        }
                    });
                }
            }
        });//单击事件就在这边处理了
        recyclerView.setAdapter(mImageAdapter);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position= com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem.getPosition(getArguments());
        // The list is set up only when this view's parent is a ViewPager whose tag holds the
        // groups in page order.
        if(view.getParent() != null && view.getParent() instanceof ViewPager){
            ViewPager pager = (ViewPager) view.getParent();
            ArrayList<MessageGroup> mGroups = (ArrayList<MessageGroup>) pager.getTag();
            setupMessageList(view, mGroups.get(position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, since setupMessageList casts the page view to
        // one.
        return inflater.inflate(R.layout.select_font_dialog_item, container, false);
    }
}
