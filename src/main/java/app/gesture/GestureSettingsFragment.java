package app.gesture;

import android.os.Bundle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.settings.PreferenceHolder;

import actionable.MultiModeAdapter;

import app.util2.ViewUtils;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.settings.SettingsActivity;

import dialog.SingleChoiceClickListener;

import java.util.ArrayList;

/**
 * Settings screen listing every gesture as a switch row. Some rows also carry a selectable action.
 */
public class GestureSettingsFragment extends SettingsActivity.TitledPaneFragment {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final int getTitleResId() {
        return 2131820922;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of additions is the order the rows appear in the list.
        final var items = new ArrayList<SettingItem>();
        final var pref = PreferenceHolder.preferences;
        // The master switch: every gesture reads it when it is built or a restore is done.
        items.add(new SettingItem(0, R.string.gesture_all_enable, R.string.gesture_all_enable_summary, pref.allGesturesEnable));

        {
            // values and keys are parallel: values[i] labels keys[i]. The first entry is shown
            // when the stored key matches none of them.
            int[] values = new int[]{2131821363, 2131820914, 2131820631};
            String[] keys = new String[]{"GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(2131231084, 2131820972, pref.gestureEnableFlick, values, keys, pref.gestureSwipe));
        }

        {
            // Same actions as the swipe row, plus GESTURE_THUMBING in front. That makes it the
            // fallback for this row.
            int[] values = new int[]{2131821358, 2131821363, 2131820914, 2131820631};
            String[] keys = new String[]{"GESTURE_THUMBING", "GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(2131231081, 2131820973, pref.gestureEnableSwipeEdge, values, keys, pref.gestureSwipeFromEdge));
        }
        {
            // Only two actions here, so anything else stored falls back to GESTURE_FORWARD_BACK.
            int[] values = new int[]{2131820914, 2131820631};
            String[] keys = new String[]{"GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"};
            items.add(new ChoiceItem(2131231087, 2131821397, pref.gestureEnableUpRightOrLeft, values, keys, pref.gestureUpRightOrLeft));
        }
        // From here on, rows are plain switches with a fixed summary and no selectable value.
        items.add(new SettingItem(2131231080, 2131820961, 2131820718, pref.gestureEnableL));
        items.add(new SettingItem(2131231079, 2131820811, 2131820716, pref.gestureEnableL2));

        items.add(new SettingItem(2131231085, 2131821387, 2131821220, pref.gestureEnableU));

        items.add(new SettingItem(2131231082, 2131821232, 2131821113, pref.gestureEnableRevL));


        items.add(new SettingItem(2131231076, 2131820714, 2131821213, pref.gestureEnableRotate));
        items.add(new SettingItem(2131231078, 2131820810, 2131821214, pref.gestureEnableRotate2));
        items.add(new SettingItem(2131231086, 2131821396, 2131821140, pref.gestureEnableUpDownToEdge));


        items.add(new SettingItem(2131231083, 2131821445, 2131821247, pref.gestureEnableS));
        items.add(new SettingItem(2131231077, 2131820775, 2131820916, pref.gestureEnableDiagonal));
        final var context = getActivity();
        final var listView = new ListView(context);

        ViewUtils.setUpListView(listView);
        listView.setOnItemClickListener(new SingleChoiceClickListener(this, 2, listView));
        // MultiModeAdapter receives SettingItem and ChoiceItem rows in one list.
        listView.setAdapter(new MultiModeAdapter(items));
        return listView;
    }
}
