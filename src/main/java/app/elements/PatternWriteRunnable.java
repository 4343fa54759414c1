/*
 * Inserts one pattern row for a script element, into id_include for mode 0 or into id_exclude for
 * any other mode. It uses the shared precompiled statements of ScriptDatabase, so openDatabase
 * must have run first.
 */
package app.elements;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

public final class PatternWriteRunnable implements Runnable {
    
    public final int mode;
    public final ScriptDatabase database;
    public final Long elementId;
    public final String pattern;
    
    public PatternWriteRunnable(ScriptDatabase db,Long id,String pattern,int mode){
        this.mode=mode;
        database=db;
        elementId=id;
        this.pattern=pattern;
    }
    
    @Override
    public final void run(){
        switch(mode){
            case 0:
        SQLiteStatement s=database.insertIncludeStatement;
        // A null id or pattern is bound as SQL NULL. Both columns are NOT NULL, so such a row
        // fails, and the resulting SQLiteException is caught here.
        if(elementId==null){
            s.bindNull(1);
        }else{
            s.bindLong(1,elementId.longValue());
        }
        if(pattern==null){
            s.bindNull(2);
        }else{
            s.bindString(2,pattern);
        }
        try{
            // A duplicate (element_id, pattern) pair breaks the table's UNIQUE rule and lands in
            // the same catch, so adding a pattern twice leaves one row.
            s.execute();
            // clearBindings runs only after a successful execute.
            s.clearBindings();
        }catch(SQLiteException e){}
        break;
        default:
        // Every mode other than 0 writes to id_exclude, with the same null handling as above.
        s=database.insertExcludeStatement;
        if(elementId==null){
            s.bindNull(1);
        }else{
            s.bindLong(1,elementId.longValue());
        }
        if(pattern==null){
            s.bindNull(2);
        }else{
            s.bindString(2,pattern);
        }
        try{
            s.execute();
            s.clearBindings();
        }catch(SQLiteException e){}
    }
    }
}
