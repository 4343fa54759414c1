/*
 * Reads all script elements when called. Mode 0 returns the Element list; any other mode returns a
 * JSON string keyed by each element's path, with each entry holding "version" and "enabled".
 */
package app.elements;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class ScriptListCallable implements Callable<Object> {
    
    public final ScriptDatabase database;
    public final int mode;
    
    public ScriptListCallable(ScriptDatabase db,int mode){
        this.mode=mode;
        database=db;
    }
    
    @Override
    public final Object call(){
        switch(mode){
            case 0:
        return ScriptDatabase.queryAllElements(database);
        default:
        JsonObject j=new JsonObject();
        for(Object o:ScriptDatabase.queryAllElements(database)){
            Element e=(Element)o;
            String p=e.path;
            // Elements with no path are left out of the JSON, so the result can have fewer entries
            // than the table has rows.
            if(p==null){
                continue;
            }
            JsonObject e1=new JsonObject();
            e1.addProperty("version",e.author);
            e1.addProperty("enabled",e.enabled);
            j.add(p,e1);
        }
        return j.toString();
    }
}
}
