package app.bookmark;

import com.seldetra.sleipnir.FilteredImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import actionable.DbFileTask;

import app.bookmarks.Bookmark;
import app.bookmarks.CacheHolder;
import app.bookmarks.ElementStore;
import app.cache.BitmapSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Bookmark leaf node.
 */
public final class BookmarkItem extends BookmarkNode {
	
	public static final int DEFAULT_TYPE;
	
	static {
		DEFAULT_TYPE = 0;
	}
	
	public BookmarkItem(Long rowId, String guid, String name, String url, String comment, Integer color,
			Long addTime, Long lastUpdateTime, Boolean permanent, Long parentId,
			LinkedList children, String extraJson, Integer visitCount, Long visitTime) {
		super(rowId, guid, name, url, comment, color,
				addTime, lastUpdateTime, permanent, parentId,
				children, extraJson, visitCount, visitTime);
	}
	
	@Override
	public final boolean writeExtras(JsonObject json) {
		try {
			// Writes the URL under "uri" and the GUIDs of its linked labels under "label". A
			// JsonParseException makes it return false.
			json.addProperty("uri", url);
			JsonArray labels = new JsonArray();
			BookmarkDatabase database = BookmarkDatabaseHolder.database;
			
			DbFileTask fileTask = new DbFileTask(database, 5, this);
			Iterator it = ((HashMap) database.taskQueue.submit(fileTask).get()).values()
								  .iterator();
			while (it.hasNext()) {
				LabelElement label = (LabelElement) it.next();
				labels.add(new JsonPrimitive(label.guid));
			}
			json.add("label", labels);
			return true;
		}
		catch (JsonParseException e) {
			return false;
		}
	}
	
	@Override
	public final boolean readExtras(JsonArray labels) {
		// Appends this item's own GUID to the given array.
		labels.add(new JsonPrimitive(guid));
		return true;
	}
	
	@Override
	public final void bindView(FilteredImageView imageView, BitmapSource source) {
		ElementStore cacheHolder = CacheHolder.instance;
		Bookmark.showIcon(imageView, cacheHolder.loadFavicon(url), url, source);
	}
	
	@Override
	public final void deleteLocal() {
		delete();
	}
	
	@Override
	public final String typeName() {
		return "item";
	}
	
	public final void attachTo(Long rowId) {
		Long itemId = this.rowId;
		BookmarkDatabaseHolder.database.addLabelItem(rowId, itemId);
	}
	
	public final void moveTo(Long labelId) {
		BookmarkDatabase database = BookmarkDatabaseHolder.database;
		Long itemId = this.rowId;
		// Mode 1 deletes the label-item link: this detaches the bookmark from the label. Queued
		// without waiting for it to finish.
		RelationCommitTask task = new RelationCommitTask(database, labelId,
				itemId, 1);
		database.taskQueue.post(task);
	}
	
	public final boolean isPlaceholder() {
		// A placeholder has both name and URL set to "-".
		return this.name.equals("-") && this.url.equals("-") ? true : false;
	}
	
	/**
	 * visitCount counts uses, with null treated as 0, so the first use gives 1. visitTime gets the
	 * current time and the update is queued.
	 */
	public final void recordUsage() {
		int newCount;
		if (visitCount == null) {
			newCount = 0;
		}
		else {
			newCount = visitCount;
		}
		newCount++;
		visitCount = newCount;
		Long time = visitTime = System.currentTimeMillis();
		BookmarkDatabase database = BookmarkDatabaseHolder.database;
		UsageTask usageTask = new UsageTask(database, guid, visitCount, time, 3);
		database.taskQueue.post(usageTask);
	}
}
