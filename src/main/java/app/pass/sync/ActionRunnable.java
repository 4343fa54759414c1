/*
 * Runs one of many small actions chosen by an integer type, and each case reads its own input from
 * target. The same class therefore serves as a queued or posted Runnable for sync pages, element
 * lists, databases, suggestion panels and text fields. Types 9 and 11 build a JSON-RPC 2.0 request
 * from the suggestion panel's query and send it. They store the strings collected from the reply
 * on the panel, then post type 8 or 10 with this runnable as target. Those follow-up types redraw
 * the panel only when its confirmed flag has the matching value.
 */
package app.pass.sync;

import android.text.TextUtils;

import actionable.DialogClickListener;

import app.bookmark.ActionClickListener;
import app.elements.Element;
import app.elements.ElementActionRunnable;
import app.elements.ElementListAdapter;
import app.elements.ScriptDatabase;
import app.search2.SuggestPanel;
import app.search2.SuggestRefresher;
import app.search2.SuggestionLoader;
import app.urlrule.UrlRuleDatabase;
import app.dalvatra.DalvaTraManager;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.UrlEncodedBody;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.main.MainActivity;
import com.seldetra.sleipnir.tab.TabManager;
import com.seldetra.sleipnir.websearch.WebSearchActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import anim.AnimUtils;
import app.http.HttpPostRequest;
import app.sync.SyncHolder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A type with no case of its own falls through to default, which casts target to TextInputLayout.
 * A target of the wrong class for its case ends in a ClassCastException when run.
 */
public final class ActionRunnable implements Runnable {
	public final int type;
	/**
	 * Its expected class depends on type. For example, 9 needs a SuggestRefresher, while 8 needs
	 * an ActionRunnable whose own target is a SuggestRefresher.
	 */
	public final Object target;

	public ActionRunnable(int type, Object target) {
		this.type = type;
		this.target = target;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		// Stays null unless case 9 gets through the request and parsing without throwing, so a
		// failed fetch stores null, which case 8 turns into an emptied container.
		ArrayList<String> suggestions = null;
		JsonObject response;
		String uuid;
		final Element element;
		switch (this.type) {
			// Logs out before opening the login page. PassLoginFragment.onResume jumps back to the
			// account page while still logged in.
			case 0:
				SyncHolder.client.logout();
				final PassAccountFragment fragment = ((SyncClickListener) this.target).owner;
				fragment.openLoginPage();
				return;
			case 1:
				final PassLoginFragment fragment2 = (PassLoginFragment) ((ActionClickListener) this.target).data;
				fragment2.openAccountPage();
				return;
			case 2:
				((ElementListAdapter) ((DialogClickListener) this.target).data).reload();
				return;
			case 3:
				((ElementActionRunnable) this.target).listener.reload();
				return;
			case 4:
				element = (Element) this.target;
				// The element path is concatenated between fixed segments without any encoding.
				final String location = "https://extensions.vendor.example/detail/" + element.path + "/";
				TabManager.instance.openUrlInNewTab(location).activate();
				Element.appContext.openActivity(MainActivity.class);
				return;
			case 5:
				ScriptDatabase.openDatabase((ScriptDatabase) this.target);
				return;
			case 6:
				// Runs each listener in list order on the calling thread; one that throws stops
				// the rest.
				for (final Runnable r : ((DalvaTraManager) this.target).listeners) {
					r.run();
				}
				return;
			case 7:
				UrlRuleDatabase.openDatabase((UrlRuleDatabase) this.target);
				return;
			case 8:
				// Here target is the type 9 runnable posted by that case, so the refresher sits
				// one level further in, at its target.
				final ActionRunnable actionRunner = (ActionRunnable) this.target;
				final SuggestRefresher refresher = (SuggestRefresher) actionRunner.target;
				final SuggestPanel suggestPanel = refresher.panel;
				final Boolean confirmed = suggestPanel.confirmed;
				// confirmed is a boxed Boolean; null and false both skip the redraw, so words
				// fetched by type 9 appear only while it is true.
				if ((confirmed != null) && confirmed) {
					final SuggestRefresher refresher2 = (SuggestRefresher) actionRunner.target;
					final ArrayList<String> pending = refresher2.panel.pendingWords;
					// A null list, left by a failed fetch, clears the container rather than
					// showing words.
					if (pending == null) {
						refresher2.panel.container.removeAllViews();
					} else {
						refresher2.panel.showSuggestions(pending, refresher2.input);
					}
				}
				return;
			case 9:
				final SuggestPanel panel2 = ((SuggestRefresher) this.target).panel;
				try {
					final JsonObject con = new JsonObject();
					// A fresh four-character id tags each request; nothing here checks the id in
					// the reply.
					con.addProperty("id", CommonUtils.randomAlphanumeric(4));
					con.addProperty("jsonrpc", "2.0");
					con.addProperty("method", "jlp.keyphraseservice.extract");
					final JsonObject params = new JsonObject();
					params.addProperty("q", panel2.query);
					con.add("params", params);
					uuid = "Yahoo AppID: " + SuggestPanel.encodedPrefix;
					final HttpPostRequest httpPost = new HttpPostRequest(AppUtils.context.getString(R.string.keyphrase_service_url));
					try {
						httpPost.body = new UrlEncodedBody(con);
					} catch (final UnsupportedEncodingException e) {
						// the request is sent without a body
					}
					// Any failure in sending or reading throws to the outer catch. A reply that
					// parses to null gives an empty list rather than null.
					response = AnimUtils.parseJson(AnimUtils.execute(httpPost, uuid).readBody());
					final ArrayList<String> phrases = new ArrayList<>();
					if (response != null) {
						final JsonObject obj = AnimUtils.getObject(response, "result");
						if (obj != null) {
							final JsonArray phraseArray = AnimUtils.getArray(obj, "phrases");
							if (phraseArray != null) {
								// Entries that are not objects, or whose text is missing or empty,
								// are skipped; e.g. phrases [{text:"a"},{},{text:""}] yield ["a"].
								for (int i = 0; i < phraseArray.size(); i++) {
									final JsonObject at = AnimUtils.getObject(phraseArray, i);
									if (at != null) {
										final String text = AnimUtils.getString(at, "text", null);
										if (!TextUtils.isEmpty(text)) {
											phrases.add(text);
										}
									}
								}
							}
						}
					}
					suggestions = phrases;
				} catch (final Exception ex) {
					// ignored, the suggestions stay null
				}
				// Written before posting type 8 so that the follow-up reads this result from the
				// panel.
				panel2.pendingWords = suggestions;
				// Passes this runnable rather than the refresher; case 8 unwraps it.
				AnimUtils.post(new ActionRunnable(8, this));
				return;
			case 10:
				final ActionRunnable actionRunner2 = (ActionRunnable) this.target;
				final SuggestRefresher refresher3 = (SuggestRefresher) actionRunner2.target;
				final Boolean confirmed2 = refresher3.panel.confirmed;
				// Same as type 8 with the opposite test: parsed words show only when confirmed is
				// false, and null skips both branches.
				if ((confirmed2 != null) && !confirmed2) {
					final SuggestRefresher refresher4 = (SuggestRefresher) actionRunner2.target;
					final ArrayList<String> loaded = refresher4.panel.loadedWords;
					if (loaded == null) {
						refresher4.panel.container.removeAllViews();
					} else {
						refresher4.panel.showSuggestions(loaded, refresher4.input);
					}
				}
				return;
			case 11:
				final SuggestPanel panel3 = ((SuggestRefresher) this.target).panel;
				ArrayList<String> words = null;
				try {
					final JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("id", CommonUtils.randomAlphanumeric(4));
					jsonObject.addProperty("jsonrpc", "2.0");
					jsonObject.addProperty("method", "jlp.maservice.parse");
					final JsonObject objectParam = new JsonObject();
					objectParam.addProperty("q", panel3.query);
					jsonObject.add("params", objectParam);
					uuid = "Yahoo AppID: " + SuggestPanel.encodedPrefix;
					final HttpPostRequest httpPost2 = new HttpPostRequest(AppUtils.context.getString(R.string.morph_parse_service_url));
					try {
						httpPost2.body = new UrlEncodedBody(jsonObject);
					} catch (final UnsupportedEncodingException e2) {
						// the request is sent without a body
					}
					response = AnimUtils.parseJson(AnimUtils.execute(httpPost2, uuid).readBody());
					final ArrayList<String> found = new ArrayList<>();
					if (response != null) {
						final JsonObject obj2 = AnimUtils.getObject(response, "result");
						if (obj2 != null) {
							final JsonArray tokenArray = AnimUtils.getArray(obj2, "tokens");
							if (tokenArray != null) {
								// Each pass reads element j from the array's list view; an element
								// that is not an array, or an empty array, adds nothing.
								for (int j = 0; j < tokenArray.size(); j++) {
									// a token is an array whose first entry is the word
									final List items = tokenArray.asList();
									final JsonElement item = items.size() <= j ? null : (JsonElement) items.get(j);
									final JsonArray token = item instanceof JsonArray ? (JsonArray) item : null;
									if (token != null && token.size() > 0) {
										String word = AnimUtils.getString(token, 0);
										if (word != null) {
											final String s = word.trim();
											word = s;
											// a lone full-width space counts as empty
											if (s.equals("\u3000")) {
												word = "";
											}
										}
										if (!TextUtils.isEmpty(word)) {
											found.add(word);
										}
									}
								}
							}
						}
					}
					words = found;
				} catch (final Exception ex2) {
					// ignored, the words stay null
				}
				// Stored before type 10 is posted, which reads it back from the panel.
				panel3.loadedWords = words;
				AnimUtils.post(new ActionRunnable(10, this));
				return;
			case 12:
				SuggestionLoader.fetchSuggestions((SuggestionLoader) this.target, "");
				return;
			case 13:
				((WebSearchActivity) this.target).finish();
				return;
			// 14 was BottomSheetBehavior's own settle step (private library state, no app caller);
			// the library posts it itself from setState.
			// Every other type treats target as a TextInputLayout. jumpDrawablesToCurrentState
			// skips the state-change animation after the click.
			default:
				// findViewById returns null when the layout has no end icon, and performClick then
				// throws a NullPointerException.
				final android.view.View endIcon = ((TextInputLayout) this.target).findViewById(com.google.android.material.R.id.text_input_end_icon);
				endIcon.performClick();
				endIcon.jumpDrawablesToCurrentState();
		}
	}
}
