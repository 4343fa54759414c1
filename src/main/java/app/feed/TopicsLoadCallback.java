/*
 * Receives the JSON from a topics load and clears topicsLoaded. With null JSON it schedules a
 * refresh and chains a mode 0 TopicsResponseHandler, which loads again. Otherwise it delivers the
 * enabled news sources, paired with the JSON, to the ActivityRegistry.
 */
package app.feed;

import com.google.gson.JsonObject;
import app.util2.TaskQueue;
import app.ui.compat.ActivityRegistry;
import app.util2.HandlerCallback;

import util.pair.Pair2;

import java.util.ArrayList;

public final class TopicsLoadCallback extends HandlerCallback {
    public final ActivityRegistry callback;
    public final FeedStore owner;

    public TopicsLoadCallback(FeedStore owner, TaskQueue queue, ActivityRegistry callback) {
        super(queue);
        this.owner = owner;
        this.callback = callback;
    }

    public final void handle(Object o) {
        JsonObject jsonObject = (JsonObject) o;
        owner.topicsLoaded = false;
        if (jsonObject == null) {
            owner.scheduleRefresh().then(new TopicsResponseHandler(this, owner.topicCache, 0));
        } else {
            // Only sources whose topics preference is on are delivered, in the order they have in
            // owner.topics.
            ArrayList arrayList = new ArrayList(owner.topics.size());
            for (NewsSource source : owner.topics) {
                if (source.topicsEnabledPref.getValue())
                    arrayList.add(source);
            }
            callback.deliver(new Pair2(arrayList, jsonObject));
        }
    }
}
