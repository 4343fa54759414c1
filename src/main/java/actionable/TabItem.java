/*
 * Pairs a MainActivity2 type with the JSON object that stores its settings. One constructor starts
 * new JSON with the type name under _TYPE and a new upper-case random UUID under _GUID. The other
 * adopts existing JSON, looks the type up by name and adds a _GUID only if none is present.
 * buildRow draws a vertical tile from the pair, and register queues an EventHandler for this item
 * on the shared ConfigState.
 */
package actionable;

import com.seldetra.sleipnir.R;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppNavigator;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.ResultHandler;
import com.google.gson.JsonObject;
import anim.AnimUtils;

import java.util.UUID;

public class TabItem {
    public static final AppNavigator DEFAULT_STYLE = AppNavigator.INSTANCE;

    public MainActivity2 activity;
    public JsonObject json;

    public TabItem(MainActivity2 tab) {
        // A null tab leaves both fields null, and isValid reports false.
        if (tab == null)
            return;

        this.activity = tab;
        json = new JsonObject();
        json.addProperty("_TYPE", tab.name());

        char[] chars = CommonUtils.ID_CHARS;
        String guid = UUID.randomUUID().toString().toUpperCase();
        json.addProperty("_GUID", guid);
    }

    /**
     * A null argument leaves both fields null.
     */
    public TabItem(JsonObject prefs) {
        if (prefs == null)
            return;

        String type = AnimUtils.getString(prefs, "_TYPE", "");
        try {
            // An empty or unknown _TYPE leaves activity null, because valueOf's exception is
            // swallowed, but json is still kept, so isValid returns false.
            this.activity = TextUtils.isEmpty(type) ? null : MainActivity2.valueOf(type);
        } catch (Exception e) {}

        this.json = prefs;
        // The passed object is changed in place, so the caller's JSON also gains the GUID.
        if (!prefs.has("_GUID")) {
            char[] chars = CommonUtils.ID_CHARS;
            String guid = UUID.randomUUID().toString().toUpperCase();
            prefs.addProperty("_GUID", guid);
        }
    }

    /**
     * Needs a valid item, because activity is dereferenced. The icon is created with WRAP_CONTENT
     * (-2) sizes, then added with height 0 and weight 1 so that it fills the space above the 16dp
     * label.
     */
    public final LinearLayout buildRow(int colorRes) {
        LinearLayout main_layout = new LinearLayout(AppUtils.context);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        main_layout.setGravity(Gravity.CENTER);
        main_layout.setBackgroundResource(colorRes);
        int pad = AppUtils.dpToPx(8);
        main_layout.setPadding(pad, pad, pad, pad);

        View icon = (View) activity.createView(json, null, -2, -2).first;
        main_layout.addView(icon, new LinearLayout.LayoutParams(-1, 0, 1.0F));

        TextView label = new TextView(AppUtils.context);
        label.setTextColor(AppUtils.getColor(R.color.label_text));
        label.setTextSize(8);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setGravity(Gravity.CENTER);
        // The label starts empty and gets its title later, through the handler attached to
        // loadTitle's result.
        activity.loadTitle(json, true).then(new ResultHandler(this, 4, label));
        main_layout.addView(label, -1, AppUtils.dpToPx(16));
        return main_layout;
    }

    public void refresh() {}

    public final boolean isValid() {
        return activity != null;
    }

    public final void register() {
        int i = ConfigState.DEFAULT_MODE;
        ConfigState appContext = ConfigHolder.CONFIG;
        EventHandler handler = new EventHandler(2, this);
        // The handler is added before the runnable is posted, so the list already holds it
        // whenever the posted work runs.
        appContext.items.add(handler);
        AnimUtils.post(new androidx.activity.PayloadRunnable(18, appContext));
    }
}
