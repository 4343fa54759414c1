/*
 * Runs a background job whose kind chooses between exporting backups and fetching a user script
 * for installation. The script path reads the text from a content URI, a file URI or over HTTP,
 * and splits it into a metadata header block and the code around it. It then looks up name,
 * author, icon and other fields in the collected metadata, fetches the icon, and queries the
 * script database for an element before returning a ScriptInstallDialogRunnable. Failures yield
 * null when a content or file URI throws, PanelUpdateRunnable for a failed HTTP response, and
 * MessageRunnable with a code for unreadable text or a bad header.
 */
package app.backup;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.seldetra.sleipnir.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;

import actionable.WordLookupTask;
import anim.AnimUtils;
import app.elements.Element;
import app.elements.MessageRunnable;
import app.elements.PanelUpdateRunnable;
import app.elements.ScriptDatabase;
import app.elements.ScriptInstallDialogRunnable;
import app.settings.BaseActivity;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.HttpResponse;
import app.util2.ScriptCache;
import app.util2.ValueHolder;
import app.http.HttpGetRequest;
import app.ui.action.ActionBase;
import loader.ScriptLoadRunnable;
import base.BaseDialog;

/**
 * Kind 0 exports backups and expects payload to be a RunnableDispatcher. Any other kind loads a
 * user script and expects payload to be a ScriptLoadRunnable.
 */
public final class ScriptLoadTask extends BaseDialog {

    public final int kind;
    public final Runnable payload;

    public ScriptLoadTask(Runnable payload, BaseActivity activity, int title, int kind) {
        super(activity, title);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Runnable loadInBackground() {
        switch (kind) {
        case 0: {
            // res stays 0 on success; otherwise it holds the error string id, which also sets the
            // error flag of the ResultRunnable.
            int res = 0;
            try {
                BackupManager.exportAll((BackupManager) ((RunnableDispatcher) payload).host,
                        (Uri) ((RunnableDispatcher) payload).argument);
            }
            catch (IllegalArgumentException e) {
                // Only IllegalArgumentException is caught, with a message that differs by Android
                // version; other exceptions from exportAll propagate out of loadInBackground.
                res = CommonUtils.isAndroid10OrLater() ? R.string.msg_data_backup_error_android10 : R.string.msg_data_backup_error;
            }
            return new ResultRunnable(res == 0 ? R.string.msg_data_backup_success : res, res != 0);
        }

        default: {
            final ScriptLoadRunnable req = (ScriptLoadRunnable) payload;
            final String url = req.url;

            // Stays null when a file is missing, an HTTP body carries an errorMessage, or reading
            // the body fails, and each of these becomes MessageRunnable(0) below.
            ArrayList<String> lines = null;

            // Any failure opening or reading a content URI returns null instead of a result
            // runnable.
            if (url.startsWith("content://")) {
                try {
                    ContentResolver resolver = AppUtils.context.getContentResolver();
                    lines = CommonUtils.readLines(resolver.openInputStream(Uri.parse(url)));
                }
                catch (Exception e) {
                    return null;
                }
            }
            else if (url.startsWith("file://")) {
                try {
                    // A missing file only leaves lines null; any other failure, such as a
                    // malformed URI, returns null.
                    final File file = new File(new URI(url));
                    try {
                        lines = CommonUtils.readLines(new FileInputStream(file));
                    }
                    catch (FileNotFoundException ignored) {
                    }
                }
                catch (Exception e) {
                    return null;
                }
            }
            else {
                ActionBase httpReq = new HttpGetRequest(url, 0);
                // The request carries the app version code in a custom header.
                httpReq.setHeader("x-sleipnir-mobile-for-android", String.valueOf(AppUtils.getVersionCode()));
                HttpResponse res = AnimUtils.execute(httpReq, AppUtils.getSleipnirUserAgent());

                boolean success = res.isSuccess();
                // A failed response returns at once with the response, skipping all parsing.
                if (!success) {
                    return new PanelUpdateRunnable(this, 0, res);
                }
                else if (res.errorMessage == null) {
                    // Reads the body with the response charset; an unsupported charset or I/O
                    // error is recorded on the response and drops all lines read so far.
                    BufferedReader r = null;
                    try {
                        r = new BufferedReader(new InputStreamReader(res.stream, res.charset));
                        lines = new ArrayList<>();
                        for (String line; (line = r.readLine()) != null; ) {
                            lines.add(line);
                        }
                    }
                    catch (UnsupportedEncodingException e) {
                        res.setError(e.getLocalizedMessage());
                        lines = null;
                    }
                    catch (IOException e) {
                        res.setError(e.getLocalizedMessage());
                        lines = null;
                    }
                    finally {
                        // The reader is closed on every path, and a failure while closing is
                        // ignored.
                        try {
                            if (r != null) {
                                r.close();
                            }
                        }
                        catch (IOException ignored) {
                        }
                    }
                }
            }

            Runnable result;
            if (lines == null) {
                result = new MessageRunnable(0);
            }
            else {
                final StringBuilder buf = new StringBuilder();
                // Maps each metadata key to a list of its values in order, so a repeated key such
                // as several include lines keeps all of them.
                final ValueHolder metadata = new ValueHolder(new HashMap());

                // inHeader is true between the start and end lines, and headerEnd limits parsing
                // to the first header, so any later start line counts as code. Example: the lines
                // "", start, a metadata line, end, "", "x()" give buf = "x()\n", since blank lines
                // are dropped until buf has content.
                boolean inHeader = false;
                boolean headerEnd = false;
                for (String line : lines) {
                    if (inHeader) {
                        if (ScriptDatabase.headerEndPattern.matcher(line).matches()) {
                            inHeader = false;
                            headerEnd = true;
                        }
                        else {
                            Matcher m = ScriptDatabase.metadataPattern.matcher(line);
                            // Header lines that don't match metadataPattern are dropped.
                            if (m.matches()) {
                                String key = m.group(1);
                                String value = m.group(2);
                                ArrayList<String> list = (ArrayList<String>) ((HashMap) metadata.value).get(key);
                                if (list == null) {
                                    list = new ArrayList<>();
                                    ((HashMap) metadata.value).put(key, list);
                                }
                                list.add(value);
                            }
                        }
                    }
                    else {
                        if (!headerEnd && ScriptDatabase.headerStartPattern.matcher(line).matches()) {
                            inHeader = true;
                        }
                        else {
                            // Leading blank lines are skipped, but once the buffer has text, blank
                            // lines are kept; lines before the header also go into the code.
                            if (buf.length() > 0 || line.length() > 0) {
                                buf.append(line).append("\n");
                            }
                        }
                    }
                }

                // A header that never reaches its end line gives message code 1, and text with no
                // header at all gives code 2.
                if (inHeader) {
                    result = new MessageRunnable(1);
                }
                else if (!headerEnd) {
                    result = new MessageRunnable(2);
                }
                else {
                    final ScriptDatabase db = req.database;

                    // 選択されている言語.
                    final String localeSystem = CommonUtils.isJapaneseLocale() ? "ja" : "en";

                    final String host = Uri.parse(url).getHost();
                    // Only the two hosts compared here get a gallery id looked up; every other
                    // source gets an origin instead, with the script url passed to that lookup.
                    final boolean officialHost = "extensions.publisher.example".equals(host)
                            || "extensions.publisher-legacy.example".equals(host);

                    // @gallery-id.
                    final String galleryId;

                    if (officialHost) {
                        galleryId = ScriptDatabase.lookupValue(localeSystem, metadata, "@gallery-id", null);
                    }
                    else {
                        galleryId = null;
                    }

                    final String origin;
                    if (officialHost) {
                        origin = null;
                    }
                    else {
                        origin = ScriptDatabase.lookupValue(localeSystem, metadata, "@origin", url);
                    }

                    // name is looked up with the request's own name passed in, and author, version
                    // and icon with an empty string; description and requires join all their
                    // values with newlines.
                    final String name = ScriptDatabase.lookupValue(localeSystem, metadata, "@name", req.name);
                    final String author = ScriptDatabase.lookupValue(localeSystem, metadata, "@author", "");
                    final String description = TextUtils.join("\n", ScriptDatabase.lookupList(localeSystem, metadata, "@description"));
                    final String version = ScriptDatabase.lookupValue(localeSystem, metadata, "@version", "");
                    final String requires = TextUtils.join("\n", ScriptDatabase.lookupList(localeSystem, metadata, "@require"));
                    final String iconUri = ScriptDatabase.lookupValue(localeSystem, metadata, "@icon", "");

                    Bitmap icon = null;
                    // An http or https icon is downloaded and decoded, and any other value is
                    // loaded through ScriptCache; a failed download or an IOException leaves icon
                    // null and the install still proceeds.
                    if (!TextUtils.isEmpty(iconUri)) {
                        if (iconUri.startsWith("http://") || iconUri.startsWith("https://")) {
                            ActionBase httpReq = new HttpGetRequest(iconUri, 0);
                            HttpResponse res = AnimUtils.execute(httpReq, AppUtils.getSleipnirUserAgent());
                            boolean success = res.isSuccess();
                            if (success && res.errorMessage == null) {
                                icon = BitmapFactory.decodeStream(res.stream);
                            }
                        }
                        else {
                            try {
                                icon = CommonUtils.decodeBitmap(ScriptCache.load(iconUri));
                            }
                            catch (IOException ignored) {
                            }
                        }
                    }

                    final String code = buf.toString();
                    final ArrayList<String> includes = ScriptDatabase.lookupList(localeSystem, metadata, "@include");
                    final ArrayList<String> excludes = ScriptDatabase.lookupList(localeSystem, metadata, "@exclude");

                    // Blocks on get() until the WordLookupTask submitted to the database queue
                    // with the gallery id and origin finishes, and casts its result to Element.
                    final Element element = (Element) db.taskQueue.submit(
                            new WordLookupTask(db, galleryId, origin, 2)).get();
                    result = new ScriptInstallDialogRunnable(this,
                            element, galleryId, origin, name, author,
                            description, version, requires, icon, code, includes, excludes);
                }
            }
            return result;
        }}
    }
}
