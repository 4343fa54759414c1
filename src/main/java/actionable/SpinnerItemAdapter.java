/*
 * Fills a spinner with script Elements loaded in the background. The constructor submits a
 * ScriptListCallable to the database task queue and passes its result to a TaskResultHandler that
 * is given this adapter, so items starts empty. Closed and drop-down rows share bindView and
 * differ only in layout. Each row shows the element's title and a fallback icon, and then asks the
 * element for its own bitmap.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;

import app.aboutblank.TaskResultHandler;
import app.elements.DatabaseHolder;
import app.elements.Element;
import app.elements.ScriptDatabase;
import app.elements.ScriptListCallable;
import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ResultHandler;

import java.util.ArrayList;

public final class SpinnerItemAdapter extends BaseAdapter {
    public static final int defaultType;

    static {
        defaultType = 0;
    }

    public final Spinner spinner;
    public final long spinnerId;
    public ArrayList items = new ArrayList<>();

    public SpinnerItemAdapter(Spinner spinner, long spinnerId) {
        this.spinner = spinner;
        this.spinnerId = spinnerId;
        AppNavigator navigator = ScriptDatabase.activityHolder;
        ScriptDatabase database = DatabaseHolder.database;
        database.taskQueue.submit(new ScriptListCallable(database, 0)).then(new TaskResultHandler(3, this));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // An empty list returns 0 instead of indexing; in a non-empty list the position must still
        // be in range.
        return items.size() > 0 ? ((Element) items.get(i)).elementId : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        return bindView(i, R.layout.spinner_item_closed, view, viewgroup);
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewgroup) {
        return bindView(i, R.layout.spinner_item_dropdown, view, viewgroup);
    }

    /**
     * A recycled view is assumed to come from the same layout. The icon is made visible again on
     * every bind.
     */
    public final View bindView(int position, int viewRes, View view, ViewGroup parent) {
        if (view == null)
            view = MainActivity2.inflater.inflateViewInGroup(viewRes, parent);
        TextView title = (TextView) view.findViewById(R.id.text);
        FilteredImageView icon = (FilteredImageView) view.findViewById(R.id.icon_image);
        icon.setVisibility(View.VISIBLE);
        Element item = (Element) items.get(position);
        title.setText(item.title);
        // The fallback is decoded and scaled to 48 on every bind. decodeResource returns null if
        // the resource can't be decoded as a bitmap, and the icon is then left unchanged.
        Bitmap bitmap = BitmapFactory.decodeResource(AppUtils.context.getResources(), R.drawable.script_icon_fallback);
        if (bitmap != null) {
            icon.setImageBitmap(CommonUtils.scaleBitmapToDimension(bitmap, 48));
            icon.clearColorFilter();
        }
        // The element's own image is requested last and goes to a ResultHandler that holds this
        // icon view.
        item.loadBitmap(new ResultHandler(this, 3, icon));
        return view;
    }

}
