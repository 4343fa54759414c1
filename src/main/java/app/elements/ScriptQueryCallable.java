/*
 * Returns the script elements whose latest_version is set or unset, read through the shared
 * element cache.
 */
package app.elements;

import dialog.ObjectWrapper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ScriptQueryCallable implements Callable<Object> {
    
    public final ScriptDatabase database;
    public final boolean withLatestVersion;

    public ScriptQueryCallable(ScriptDatabase db,boolean limitScripts){
        database=db;
        // true keeps rows where latest_version is NOT NULL, and false keeps those where it is
        // NULL.
        withLatestVersion=limitScripts;
    }
    
    @Override
    public final Object call(){
        ObjectWrapper cursor=new ObjectWrapper(database.database.query("elements",ScriptDatabase.elementColumns,
                "latest_version"+(withLatestVersion?" NOTNULL":" ISNULL")
                ,null,null,null,null));
        ArrayList list=database.readElements(cursor);
        // The cursor is closed only after readElements has read every row.
        cursor.close2();
        return list;
    }
}
