/*
 * Holds the state an AppCompat AlertDialog needs to build its window: text, icons and click
 * messages for the positive, negative and neutral buttons, list and layout settings, and the views
 * once they exist. The constructor reads layout ids and flags from the AlertDialog style
 * attributes. It also creates a Handler on the main looper, which setButton uses to wrap each
 * button listener into a Message. The static helpers need no instance and work on view trees:
 * finding a text editor, toggling scroll indicators, and choosing between a custom and a default
 * panel.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.seldetra.sleipnir.R;

public final class DialogController {
    public ListAdapter adapter;
    public Drawable buttonNegativeIcon;
    public Message buttonNegativeMessage;
    public CharSequence buttonNegativeText;
    public Drawable buttonNeutralIcon;
    public Message buttonNeutralMessage;
    public CharSequence buttonNeutralText;
    public Drawable buttonPositiveIcon;
    public Message buttonPositiveMessage;
    public CharSequence buttonPositiveText;
    public final int buttonIconDimen;
    public int checkedItem;
    public final Context context;
    public final int customLayout;
    public View customView;
    public final AlertDialog dialog;
    public final Window window;
    public Drawable icon;
    public int iconId;
    public ImageView iconView;
    public final int listLayout;
    public final int listItemLayout;
    public ListView listView;
    public CharSequence message;
    public final int multiChoiceItemLayout;
    public Button buttonPositive;
    public NestedScrollView scrollView;
    public final int singleChoiceItemLayout;
    public TextView subtitleView;
    public final boolean showTitle;
    public CharSequence title;
    public TextView titleView;
    public View viewContent;
    public int viewSpacing;
    public boolean viewSpacingSpecified;
    public Button buttonNegative;
    public Button buttonNeutral;
    public final ButtonClickHandler buttonHandler;
    public final Handler handler;

    public DialogController(Context context, AlertDialog appDialog, Window window) {
        this.viewSpacingSpecified = false;
        this.iconId = 0;
        // -1 marks that no list item is checked yet.
        this.checkedItem = -1;
        this.buttonHandler = new ButtonClickHandler(0, this);
        this.context = context;
        this.dialog = appDialog;
        this.window = window;
        // Bound to the main looper, so messages obtained from it, including those setButton
        // stores, target the UI thread whichever thread constructs the controller.
        this.handler = new Handler(Looper.getMainLooper());
        // Attributes come from the theme's alertDialogStyle. Any layout id absent there reads as
        // 0, showTitle defaults to true and the button icon size defaults to 0 pixels.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        this.customLayout = obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_android_layout, 0);
        obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayout = obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_listLayout, 0);
        this.multiChoiceItemLayout = obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
        this.singleChoiceItemLayout = obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayout = obtainStyledAttributes.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
        this.showTitle = obtainStyledAttributes.getBoolean(R.styleable.AlertDialog_showTitle, true);
        this.buttonIconDimen = obtainStyledAttributes.getDimensionPixelSize(R.styleable.AlertDialog_buttonIconDimen, 0);
        // The TypedArray must be recycled once all values are read, so no attribute reads may
        // follow this line.
        obtainStyledAttributes.recycle();
        appDialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * Depth-first search that returns true as soon as the view itself or any descendant reports
     * onCheckIsTextEditor. Children are visited from last to first, and a ViewGroup without
     * children yields false.
     */
    public static boolean hasEditText(View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        while (childCount > 0) {
            childCount--;
            if (hasEditText(viewGroup.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The top indicator is shown only while the view can still scroll up (direction -1), and the
     * bottom one only while it can scroll down (direction 1). Otherwise each is INVISIBLE, which
     * keeps its space, and a null indicator is skipped.
     */
    public static void updateScrollIndicators(View view, View topIndicator, View bottomIndicator) {
        // 4 is View.INVISIBLE; it becomes 0, View.VISIBLE, when downward scrolling is possible.
        int i = 4;
        if (topIndicator != null) {
            topIndicator.setVisibility(view.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (bottomIndicator != null) {
            if (view.canScrollVertically(1)) {
                i = 0;
            }
            bottomIndicator.setVisibility(i);
        }
    }

    /**
     * With no custom panel the default is used, inflated first if it is still a ViewStub.
     * Otherwise the default is detached from its parent so only the custom panel stays in the
     * layout, and the custom one is inflated if it is a stub. If both are null the result is null,
     * and an inflated stub whose root is not a ViewGroup fails the cast.
     */
    public static ViewGroup resolveCustomPanel(View customPanel, View defaultPanel) {
        View panel;
        if (customPanel == null) {
            if (!(defaultPanel instanceof ViewStub)) {
                return (ViewGroup) defaultPanel;
            }
            ViewStub viewStub = (ViewStub) defaultPanel;
            return (ViewGroup) viewStub.inflate();
        }
        if (defaultPanel != null && (panel = defaultPanel) != null) {
            ViewParent parent = panel.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(panel);
            }
        }
        if (!(customPanel instanceof ViewStub)) {
            return (ViewGroup) customPanel;
        }
        ViewStub customStub = (ViewStub) customPanel;
        return (ViewGroup) customStub.inflate();
    }

    /**
     * whichButton follows DialogInterface: -3 is BUTTON_NEUTRAL, -2 is BUTTON_NEGATIVE and -1 is
     * BUTTON_POSITIVE, and any other value throws IllegalArgumentException. A null listener stores
     * a null Message, and each call clears any icon set earlier for that button.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener onClickListener) {
        Message message = null;
        if (onClickListener != null) {
            // The Message carries the button id as what and the listener as obj, and is bound to
            // the main-looper handler.
            message = this.handler.obtainMessage(whichButton, onClickListener);
        }
        if (whichButton == -3) {
            this.buttonNeutralText = text;
            this.buttonNeutralMessage = message;
            this.buttonNeutralIcon = null;
        } else if (whichButton == -2) {
            this.buttonNegativeText = text;
            this.buttonNegativeMessage = message;
            this.buttonNegativeIcon = null;
        } else {
            if (whichButton != -1) {
                throw new IllegalArgumentException("Button does not exist");
            }
            this.buttonPositiveText = text;
            this.buttonPositiveMessage = message;
            this.buttonPositiveIcon = null;
        }
    }
}
