/*
 * Callable that reads, reports or refreshes the topics data of a FeedStore, chosen by mode. Mode 0
 * returns the cached JSON and reads it from the topics file when no cache exists. Mode 1 returns
 * the topicsLoaded flag. Any other mode builds a request URL from a session token and the ids of
 * enabled news sources, saves the download to the topics file, and reschedules owner.refreshTask
 * on every exit. Outside the Japanese locale the cache becomes an empty JsonObject and no request
 * is sent.
 */
package app.feed;

import android.os.Build;

import anim.AnimUtils;
import com.google.gson.JsonObject;
import app.http.HttpGetRequest;
import app.settings.AppNavigator;
import app.settings.PreferenceHolder;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.HttpResponse;

import java.util.Iterator;
import java.util.concurrent.Callable;

public final class TopicsFileCallable implements Callable {
  public final FeedStore owner;
  public final int mode;

  public TopicsFileCallable(FeedStore owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  public final Object call() {
    switch (mode) {
        case 0: {
            // Non-Japanese locales get a new empty object on each call, which replaces any cached
            // data.
            if (!CommonUtils.isJapaneseLocale())
                owner.imageCache = new JsonObject();
            else if (owner.imageCache == null) {

                owner.imageCache = AnimUtils.readFile(FeedStore.topicsFile);
                // If readFile gives null but the file exists, an empty object is cached; if the
                // file is missing, the cache stays null and null is returned.
                if (owner.imageCache == null &&
                        FeedStore.topicsFile.exists())
                    owner.imageCache = new JsonObject();
            }
            return owner.imageCache;
        }

        case 1: {
            return owner.topicsLoaded;
        }
        default: {
            try {
                if (!CommonUtils.isJapaneseLocale()) {
                    owner.topicsLoaded = true;
                    owner.imageCache = new JsonObject();
                    FeedStore.topicsFile.delete();
                    return null;
                }
                // scheme, host and path come from the sleipnir_feedstore_url setting
                final String scheme = AppUtils.context.getString(com.seldetra.sleipnir.R.string.sleipnir_feedstore_url);
                final String url;
                StringBuilder buffer=new StringBuilder(scheme.
                        concat("/topics/android.php?session="));
                AppNavigator app=FeedStore.topicLogTag;
                String sessionToken=app.lastUrl;
                // The token is created once with randomHexString and kept in the shared
                // navigator's lastUrl, so later refreshes send the same session.
                if(sessionToken== null) {
                    sessionToken=CommonUtils.randomHexString(0x10);
                    app.lastUrl=sessionToken;
                }
                buffer.append(sessionToken);
                url=buffer.append("&ids=").toString();

                int index = 0;
                StringBuilder builder = new StringBuilder(url);
                Iterator<NewsSource> iterable = owner.topics.iterator();
                while (iterable.hasNext()) {
                    NewsSource source = iterable.next();
                    if (source.topicsEnabledPref.getValue()) {
                        // Each id is preceded by a comma, so the list itself starts with one;
                        // enabled sources 3 and 7 give "&ids=,3,7".
                        builder.append(",");
                        builder.append(source.sourceId);
                        index++;
                    }
                }
                HttpResponse response = null;
                // With no enabled source, no request is sent and response stays null, which leads
                // to the reset path below.
                if (index > 0) {
                    builder.append("&maxentries=");
                    builder.append(PreferenceHolder.preferences.getTopicsMaxEntries());
                    response = AnimUtils.execute(new HttpGetRequest(builder.toString(), 0), AppUtils.getSleipnirUserAgent());
                }
                if (response == null) {
                    owner.topicsLoaded = true;
                    owner.imageCache = new JsonObject();
                    FeedStore.topicsFile.delete();
                    return null;
                }
                // After a successful save the cache is set to null, so mode 0 rereads the new
                // file; on failure any existing cache is kept.
                if (response.isSuccess() && response.saveTo(FeedStore.topicsFile)) {
                    owner.imageCache = null;
                    owner.topicsLoaded = true;
                } else if(owner.imageCache == null) {
                    owner.imageCache = new JsonObject();
                }
                return null;
            } finally {
                // This is in finally, so it runs after the early returns and after exceptions too,
                // and the periodic refresh keeps being posted every refreshIntervalMs.
                AppNavigator navigator = FeedStore.topicLogTag;
                navigator.postDelayed(owner.refreshTask, FeedStore.refreshIntervalMs);
            }
        }
    }
  }
}
