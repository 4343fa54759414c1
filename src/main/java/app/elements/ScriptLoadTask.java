package app.elements;

import android.os.AsyncTask;

import app.pass.sync.ActionRunnable;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.settings.SettingsActivity;
import loader.ScriptLoadRunnable;

/**
 * Defers a script load until the main or settings screen is in front, then starts it from
 * onPostExecute on the UI thread.
 */
public final class ScriptLoadTask extends AsyncTask<Void,Void,Void> {
    public final ScriptDatabase database;
    public final String url;
    public final String fileName;
    public final Runnable callback;
    
public ScriptLoadTask(ScriptDatabase db,String url,String fn,ActionRunnable l){
    database=db;
    this.url=url;
    fileName=fn;
    callback=l;
}
    
// Waits until the main or the settings screen is in front.
@Override
public final Void doInBackground(Void... v){
    while(!(ScriptDatabase.activityHolder.currentActivity() instanceof MainActivity)&&!(ScriptDatabase.activityHolder.currentActivity() instanceof SettingsActivity)){
        try{
            // Polls every 100 ms; an interrupt is ignored and the wait goes on.
            Thread.sleep(100);
        }catch(InterruptedException e){}
    }
    return null;
}

@Override
public final void onPostExecute(Void v){
    final ScriptLoadRunnable runnable=new ScriptLoadRunnable(database,url,fileName,callback,4);
    if(url.startsWith("file://")){
        ScriptDatabase.activityHolder.currentActivity().requestPermission("android.permission.READ_EXTERNAL_STORAGE",new PermissionCallback(runnable));
    }else{
        runnable.run();
    }
}
}
