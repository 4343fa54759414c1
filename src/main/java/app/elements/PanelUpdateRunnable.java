/*
 * Runs one UI job picked by the action code, casting payload and target to whatever types that job
 * needs. Action 0 shows an HTTP response's error message. Action 1 redraws the script toolbar
 * button for a page's selected injections, and action 2 adds one button per injection to the
 * script panel. Action 3 opens the thumbnail cache with a list, 4 activates a tab, and any other
 * code asks the user to confirm an update.
 */
package app.elements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.settings.BaseActivity;
import app.settings.OpenStubFragment;
import app.thumbnail.ThumbnailCache;
import app.urlrule.UrlRuleListFragment;
import app.ui.compat.ClickListener;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.HttpResponse;
import app.util2.ViewUtils;
import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.slex.SlexPanelActivity;
import com.seldetra.sleipnir.tab.Tab;
import app.listeners.SingleChoiceListener;

import java.util.ArrayList;

public final class PanelUpdateRunnable implements Runnable {
    public final Object payload;
    public final Object target;
    public final int action;
    
    /**
     * The casts in run are not checked against action, so a payload or target of the wrong type
     * for the given code throws ClassCastException when run is called.
     */
    public PanelUpdateRunnable(Object payload,int action,Object t){
        this.action=action;
        this.payload=payload;
        target=t;
    }
    
    @Override
    public final void run(){
        switch(action){
            case 0:
                ViewUtils.showMessage(ScriptDatabase.activityHolder.currentActivity(),((HttpResponse)target).errorMessage);
                break;
            case 1:
                // One selected script: its icon is shown alone, either under a caption in a 34dp
                // square or with no caption at wrap width and full height.
                if(((ElementCollector)payload).selectedElements.size()==1){
                    ScriptInjection i=(ScriptInjection)((ElementCollector)payload).selectedElements.get(0);
                    Element e=i.script;
                    Bitmap b=e.bitmap;
                    // A script without an icon of its own uses the bundled default icon; the same
                    // fallback is used in every branch below.
                    if(b==null){
                        b=BitmapFactory.decodeResource(AppUtils.context.getResources(),R.drawable.script_icon_default);
                    }
                    // The scale value 18 matches the two-icon branch below, so the button's icons
                    // are scaled alike whether one or two scripts are selected.
                    b=CommonUtils.scaleBitmapToDimension(b,18);
                    final FrameLayout buttonFrame=(FrameLayout)target;
                    ImageView images=(ImageView)buttonFrame.findViewById(R.id.script_icon_none0);
                    ImageView images2=(ImageView)buttonFrame.findViewById(R.id.script_icon_none1);
                    ImageView images3=(ImageView)buttonFrame.findViewById(R.id.script_icon_one0);
                    ImageView images4=(ImageView)buttonFrame.findViewById(R.id.script_icon_many);
                    ViewGroup.LayoutParams params=buttonFrame.getLayoutParams();
                    TextView l=(TextView)buttonFrame.findViewById(R.id.script_icon_caption);
                    // With no caption, only script_icon_many shows the icon, and the frame wraps
                    // its width and fills its parent's height.
                    if(TextUtils.isEmpty(i.caption)){
                        l.setVisibility(View.GONE);
                        images.setVisibility(View.GONE);
                        images2.setVisibility(View.GONE);
                        images3.setVisibility(View.GONE);
                        images4.setImageBitmap(b);
                        images4.setVisibility(View.VISIBLE);
                        params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
                    }else{
                        l.setText(i.caption);
                        l.setVisibility(View.VISIBLE);
                        images.setVisibility(View.GONE);
                        images2.setVisibility(View.GONE);
                        images4.setVisibility(View.GONE);
                        images3.setImageBitmap(b);
                        images3.setVisibility(View.VISIBLE);
                        params.width=AppUtils.dpToPx(34);
                        params.height=AppUtils.dpToPx(34);
                    }
                    // The changed params are set back on the frame so it is measured again with
                    // the new size.
                    buttonFrame.setLayoutParams(params);
                }else if(((ElementCollector)payload).selectedElements.size()>=2){
                    ScriptInjection i1=(ScriptInjection)((ElementCollector)payload).selectedElements.get(0);
                    ScriptInjection i2=(ScriptInjection)((ElementCollector)payload).selectedElements.get(1);
                    Element e1=i1.script;
                    Element e2=i2.script;
                    final FrameLayout buttonFrame=(FrameLayout)target;
                    TextView l=(TextView)buttonFrame.findViewById(R.id.script_icon_caption);
                    l.setVisibility(View.GONE);
                    Bitmap b1=e1.bitmap;
                    Bitmap b2=e2.bitmap;
                    if(b1==null){
                        b1=BitmapFactory.decodeResource(AppUtils.context.getResources(),R.drawable.script_icon_default);
                    }
                    if(b2==null){
                        b2=BitmapFactory.decodeResource(AppUtils.context.getResources(),R.drawable.script_icon_default);
                    }
                    b1=CommonUtils.scaleBitmapToDimension(b1,18);
                    b2=CommonUtils.scaleBitmapToDimension(b2,18);
                    ImageView images=(ImageView)buttonFrame.findViewById(R.id.script_icon_none0);
                    ImageView images2=(ImageView)buttonFrame.findViewById(R.id.script_icon_none1);
                    ImageView images3=(ImageView)buttonFrame.findViewById(R.id.script_icon_one0);
                    ImageView images4=(ImageView)buttonFrame.findViewById(R.id.script_icon_many);
                    images.setImageBitmap(b1);
                    images2.setImageBitmap(b2);
                    images3.setVisibility(View.GONE);
                    images4.setVisibility(View.GONE);
                    images.setVisibility(View.VISIBLE);
                    images2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params=buttonFrame.getLayoutParams();
                    params.width=AppUtils.dpToPx(34);
                    params.height=AppUtils.dpToPx(34);
                    buttonFrame.setLayoutParams(params);
                }else{
                    ((FrameLayout)target).setVisibility(View.GONE);
                    // Breaking here skips the requestLayout and the VISIBLE call below, so with
                    // zero selections the frame stays hidden.
                    break;
                }
                // Both non-empty branches end here: the frame is laid out again and shown, which
                // also undoes any hiding left over from an earlier run with no selection.
                FrameLayout buttonFrame=((FrameLayout)target);
                buttonFrame.requestLayout();
                buttonFrame.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Adds one button per selected injection to the activity's panelLayout, in
                // selection order; earlier buttons are not removed here, so calling this twice
                // adds them twice.
                for(ScriptInjection i:(ArrayList<ScriptInjection>)((ElementCollector)payload).selectedElements){
                    Element e=i.script;
                    SlexPanelActivity panelActivity=(SlexPanelActivity)target;
                    Bitmap b=e.bitmap;
                    String capt=i.caption;
                    // A new listener is made for each injection, so each button keeps a reference
                    // to its own script.
                    ClickListener l=new ClickListener(this,13,i);
                    
                    if(b==null){
                        b=BitmapFactory.decodeResource(AppUtils.context.getResources(),R.drawable.script_icon_default);
                    }
                    // The panel icons use 36, twice the 18 used on the toolbar button.
                    b=CommonUtils.scaleBitmapToDimension(b,36);
                    // Rows hold at most four buttons; a full row starts a new one.
                    LinearLayout v=null;
                    // Only the panel's last child can take more buttons, and only if it is a
                    // LinearLayout. Any other last child forces a new row, so with six scripts the
                    // first row gets four buttons and the second row gets two.
                    if(panelActivity.panelLayout.getChildCount()>0){
                        View v1=panelActivity.panelLayout.getChildAt(panelActivity.panelLayout.getChildCount()-1);
                        if(v1 instanceof LinearLayout){
                            v=(LinearLayout)v1;
                        }
                    }
                    if(v!=null&&v.getChildCount()>=4){
                        v=null;
                    }
                    if(v==null){
                        v=new LinearLayout(AppUtils.context);
                        // Rows are right-aligned, so a short last row sits against the right edge.
                        v.setGravity(Gravity.RIGHT);
                        panelActivity.panelLayout.addView(v,new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    // Each button is inflated fresh from script_button_inner, so the id lookups
                    // below find views inside this frame only.
                    FrameLayout frame=(FrameLayout)(BaseActivity.app.inflateView(R.layout.script_button_inner));
                    ImageView imageView=(ImageView)frame.findViewById(R.id.script_button_icon);
                    imageView.setImageBitmap(b);
                    TextView caption=(TextView)frame.findViewById(R.id.script_button_caption);
                    // A null or empty caption hides the caption view; otherwise the caption is
                    // capped at 72dp wide, and longer text is fitted inside that width.
                    if(TextUtils.isEmpty(capt)){
                        caption.setVisibility(View.GONE);
                    }else{
                        caption.setMaxWidth(AppUtils.dpToPx(72));
                        caption.setText(capt);
                        caption.setVisibility(View.VISIBLE);
                    }
                    frame.setOnClickListener(l);
                    v.addView(frame,new LinearLayout.LayoutParams(
                                  LinearLayout.LayoutParams.WRAP_CONTENT,
                                  LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
            case 3:
                // The payload must be a ThumbnailCache and the target a list; both are handed on
                // as they are.
                ThumbnailCache.openDatabase((ThumbnailCache)payload,(ArrayList)target);
                break;
            case 4:
                ((Tab)target).activate();
                break;
            default:
        int idx=UrlRuleListFragment.DEFAULT_SORT_INDEX;
        BaseActivity appActivity=OpenStubFragment.app.currentActivity();
        
        // Any other action code asks for confirmation. OK goes to a SingleChoiceListener with code
        // 27 and this runnable, and Cancel has no listener, so it only closes the dialog.
        AlertDialog.Builder b=new AlertDialog.Builder(appActivity);
        b.setTitle(android.R.string.dialog_alert_title);
        b.setMessage(R.string.update_dialog_message);
        b.setPositiveButton(android.R.string.ok,new SingleChoiceListener(27,this));
        b.setNegativeButton(android.R.string.cancel,null);
        b.show();
        break;
    }
}
}
