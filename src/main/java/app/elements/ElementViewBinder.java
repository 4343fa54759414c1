/*
 * Callback that writes an asynchronous result into an element view, chosen by kind. Kind 1 fills
 * the include patterns and kind 2 the exclude patterns. Every other kind (0 from the detail
 * dialog, 3 from a list row) expects a Bitmap or null for the icon.
 */
package app.elements;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ThreadSafeCallback;
import com.seldetra.sleipnir.R;

import java.util.ArrayList;

public final class ElementViewBinder extends ThreadSafeCallback {
    public final int kind;
    public final Element element;
    public final View view;

    public ElementViewBinder(Element e, View v, int c) {
        this.kind = c;
        this.element = e;
        this.view = v;
    }

    @Override
    public final void handle(Object j) {
        switch (kind) {
            // The inner switch tests the same kind as the outer one, so outer case 0 always takes
            // inner case 0, and the outer default always takes the inner default. Every branch
            // sets the icon the same way.
            case 0:final Bitmap entry = (Bitmap) j;
                switch (kind) {
                    case 0:ImageView icon = (ImageView) view.findViewById(R.id.element_icon);
                        // A null bitmap, meaning no icon was found, shows the fallback drawable.
                        if (entry == null) {
                            icon.setImageResource(R.drawable.script_icon_fallback);
                            break;
                        }
                        icon.setImageBitmap(entry);
                        break;
                    default:ImageView icon2 = (ImageView) view.findViewById(R.id.element_icon);
                        if (entry == null) {
                            icon2.setImageResource(R.drawable.script_icon_fallback);
                            break;
                        }
                        icon2.setImageBitmap(entry);
                        break;
                }
                break;
            // j is the ArrayList returned by ElementLoadTask kind 0; kind 2 below receives the
            // kind 1 result.
            case 1:showLines((ArrayList) j);
                break;
            case 2:showLines((ArrayList) j);
                break;
            default:final Bitmap entry2 = (Bitmap) j;
                switch (kind) {
                    case 0:ImageView icon = (ImageView) view.findViewById(R.id.element_icon);
                        if (entry2 == null) {
                            icon.setImageResource(R.drawable.script_icon_fallback);
                            break;
                        }
                        icon.setImageBitmap(entry2);
                        break;
                    default:ImageView icon2 = (ImageView) view.findViewById(R.id.element_icon);
                        if (entry2 == null) {
                            icon2.setImageResource(R.drawable.script_icon_fallback);
                            break;
                        }
                        icon2.setImageBitmap(entry2);
                        break;
                }
                break;
        }
    }

    /**
     * Kind 1 writes to the includes view and every other kind to the excludes view. An empty list
     * leaves the "none" text that buildDetailView set.
     */
    public final void showLines(ArrayList v) {
        switch (kind) {
            case 1:if ( ! v.isEmpty()) {
                    ((TextView) view.findViewById(R.id.element_detail_includes)).setText(TextUtils.join("\n", v));
                }
                break;
            default:if ( ! v.isEmpty()) {
                    ((TextView) view.findViewById(R.id.element_detail_excludes)).setText(TextUtils.join("\n", v));
                }
                break;
        }
    }
}
