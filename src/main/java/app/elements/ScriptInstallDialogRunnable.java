/*
 * Shows the confirmation dialog for a script loaded from source. With no existing element, it
 * builds a new enabled Element from the parsed fields and offers to install it through
 * InstallConfirmListener. With an existing element, it offers an update through
 * ElementUpdateListener, which receives the new field values. Both dialogs pass the include and
 * exclude pattern lists and the load's callback to their listener, and Cancel only closes the
 * dialog.
 */
package app.elements;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import app.settings.BaseActivity;
import app.ui.compat.InstallConfirmListener;
import com.seldetra.sleipnir.R;
import loader.ScriptLoadRunnable;

import java.util.ArrayList;

public final class ScriptInstallDialogRunnable implements Runnable {
    
    /**
     * host.payload must be a ScriptLoadRunnable; its callback is handed to whichever listener
     * confirms the dialog.
     */
    public final app.backup.ScriptLoadTask host;
    public final Element script;
    public final String galleryId;
    public final String origin;
    public final String name;
    public final String author;
    public final String description;
    public final String version;
    public final String requires;
    public final Bitmap icon;
    public final String code;
    public final ArrayList includePatterns;
    public final ArrayList excludePatterns;
    
    public ScriptInstallDialogRunnable(app.backup.ScriptLoadTask scriptInstaller,Element e,String galleryId,String origin,String name,String author,
            String description,String version,String requires,Bitmap bitmap,String code,ArrayList include,ArrayList exclude){
        host=scriptInstaller;
        script=e;
        this.galleryId=galleryId;
        this.origin=origin;
        this.name=name;
        this.author=author;
        this.description=description;
        this.version=version;
        this.requires=requires;
        this.icon=bitmap;
        this.code=code;
        includePatterns=include;
        excludePatterns=exclude;
    }
    
    @Override
    public final void run(){
        // A null script selects the new-install path; otherwise the dialog offers to update that
        // element.
        if(script==null){
            // The new Element has a null id and no latest version or URL, and it starts enabled;
            // it is only written if the user confirms.
            Element e=new Element(null,galleryId,origin,name,author,description,version,
                    requires,icon,code,null,null,true);
            final Runnable l=((ScriptLoadRunnable)host.payload).callback;
            
            String tags=TextUtils.join("\n",e.tags);
            // This branch fills the detail view from the built Element's own values, with its tags
            // joined one per line.
            View v=Element.buildDetailView(e.title,e.subtitle,e.footnote,e.author,tags,e.bitmap,
                    e.category,includePatterns,excludePatterns);
            BaseActivity a=Element.appContext.currentActivity();
            AlertDialog.Builder b=new AlertDialog.Builder(a);
            b.setTitle(R.string.create_script_dialog_title);
            b.setView(v);
            b.setPositiveButton(R.string.script_install_positive_button,new InstallConfirmListener(e,includePatterns,excludePatterns,l));
            b.setNegativeButton(android.R.string.cancel,null);
            b.show();
        }else{
            final Runnable l=((ScriptLoadRunnable)host.payload).callback;
            // The update branch fills the same view slots directly with the raw new field values
            // instead.
            View v=Element.buildDetailView(name,author,description,version,
                    requires,icon,code,includePatterns,excludePatterns);
            BaseActivity a=Element.appContext.currentActivity();
            AlertDialog.Builder b=new AlertDialog.Builder(a);
            b.setTitle(R.string.script_install_dialog_title);
            b.setView(v);
            b.setPositiveButton(R.string.script_update_positive_button,new ElementUpdateListener(script,name,author,description,version,
                    requires,icon,code,includePatterns,excludePatterns,l));
            b.setNegativeButton(android.R.string.cancel,null);
            b.show();
        }
    }
}
