/*
 * Writes one script element row to the database as a Callable, so the caller gets the row id back.
 * It picks one of the precompiled statements held by ScriptDatabase, depending on whether an id is
 * given and whether the icon is included. It binds the fields in that statement's column order and
 * runs an insert or an update. The element for a newly inserted row is also put in the database's
 * element cache under its new id.
 */
package app.elements;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;

import dialog.ObjectWrapper;

import java.util.concurrent.Callable;

public final class ElementSaveTask implements Callable<Long> {
    public final ScriptDatabase database;
    /**
     * Read only for updates; an insert always binds the icon.
     */
    public final boolean includeIcon;
    public final Bitmap icon;
    public final Element element;
    /**
     * Null means a new row is inserted; otherwise the row with this _id is updated.
     */
    public final Long elementId;
    public final String galleryId;
    public final String origin;
    public final String name;
    public final String author;
    public final String description;
    public final String version;
    public final String requires;
    public final String code;
    public final String latestVersion;
    public final String latestUrl;
    public final Boolean enabled;
    
    public ElementSaveTask(ScriptDatabase db,Long eid,boolean icon,String galleryId,String origin,String name,String author,
            String description,String version,String requires,Bitmap bitmap,String code,String latestVersion,String latestUrl,
            Boolean enabled,Element element){
        database=db;
        elementId=eid;
        includeIcon=icon;
        this.galleryId=galleryId;
        this.origin=origin;
        this.name=name;
        this.author=author;
        this.description=description;
        this.version=version;
        this.requires=requires;
        this.icon=bitmap;
        this.code=code;
        this.latestVersion=latestVersion;
        this.latestUrl=latestUrl;
        this.enabled=enabled;
        this.element=element;
    }
    
    @Override
    public final Long call(){
        SQLiteStatement s=null;
        if(elementId==null){
            s=database.insertElementStatement;
        }else{
            if(includeIcon){
                s=database.updateElementWithIconStatement;
            }else{
                s=database.updateElementNoIconStatement;
            }
        }
        // Values are bound in call order, which must match the chosen statement's placeholders:
        // the INSERT and the icon UPDATE have icon in eighth place, and the no-icon UPDATE has no
        // icon slot.
        ObjectWrapper b=new ObjectWrapper(s);
        b.bindString2(galleryId);
        b.bindString2(origin);
        b.bindString2(name);
        b.bindString2(author);
        b.bindString2(description);
        b.bindString2(version);
        b.bindString2(requires);
        // Skipping this for the no-icon update keeps code, latest_version, latest_url and enabled
        // on their own placeholders; binding it would shift every later value by one.
        if(elementId==null||includeIcon){
            b.bindBitmap(icon);
        }
        b.bindString2(code);
        b.bindString2(latestVersion);
        b.bindString2(latestUrl);
        b.bindBoolean(enabled);
        long rid=-1;
        try{
            if(elementId==null){
                rid=b.executeInsert2();
                // Caching under the fresh id means later reads through readElements return this
                // same Element object.
                database.elementCache.put2(rid,element);
                return rid;
            }
            // The id goes last because each UPDATE ends with WHERE _id=?, the 13th placeholder
            // with the icon and the 12th without it.
            b.bindLong2(elementId);
            b.execute2();
            return elementId;
        }catch(SQLiteException e){}
        return elementId;
    }
}
