package anim;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AtomicFile;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.ObjectsCompat;
import androidx.core.util.Preconditions;
import androidx.core.view.ViewCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.settings.PreferenceHolder;
import app.ui.action.ActionBase;
import app.ui.compat.RunnableDispatcher;
import app.util2.AppUtils;
import app.util2.DataUrlInfo;
import app.util2.FileInputSource;
import app.util2.HttpResponse;
import app.util2.StreamSource;

/**
 * The app's static helpers: main-thread posting, layout params, null-safe reads of Gson trees,
 * JSON files in filesDir, theme colours, data URLs, Kotlin-style null checks and the download
 * directory and start.
 */
public final class AnimUtils {

    /**
     * The UI thread and a handler on it. Both are set up front, so posting works before the first
     * activity is created; BaseActivity only fills them when they are still null.
     */
    public static Thread mainThread = Looper.getMainLooper().getThread();
    public static Handler handler = new Handler(Looper.getMainLooper());

    private AnimUtils() {
    }

    // ---- main thread ----

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    // ---- layout params ----

    /**
     * LinearLayout params: match the parent's width, wrap the content's height.
     */
    public static LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * FrameLayout params filling the parent in both directions.
     */
    public static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * FrameLayout params wrapping the content and placed by gravity (for example 5 = right,
     * 17 = center, 53 = top|right).
     */
    public static FrameLayout.LayoutParams layoutParams(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * FrameLayout params for a card: the parent's width, the content's height, placed by gravity.
     */
    public static FrameLayout.LayoutParams frameLayoutParams(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /**
     * The four margins are given in dp.
     */
    public static void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        params.setMargins(AppUtils.dpToPx(left), AppUtils.dpToPx(top), AppUtils.dpToPx(right), AppUtils.dpToPx(bottom));
    }

    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    // ---- JSON (Gson) ----

    /**
     * Null for null or empty text, for text that is not JSON, and for JSON that is not an object.
     */
    public static JsonObject parseJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            final JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one JSON object from the source's stream; null when it cannot be opened or parsed.
     */
    public static JsonObject parseJson(StreamSource source) {
        InputStream in = null;
        try {
            in = source.open();
            final Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            final JsonElement element = JsonParser.parseReader(reader);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Null when the file is missing or holds no JSON object.
     */
    public static JsonObject readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return parseJson(new FileInputSource(file));
    }

    /**
     * Writes the object into a file of that name in filesDir.
     */
    public static boolean writeFile(JsonObject json, String fileName) {
        return writeFile(json, new File(AppUtils.context.getFilesDir(), fileName));
    }

    /**
     * Replaces the file atomically: a failed write leaves the old content in place.
     */
    public static boolean writeFile(JsonObject json, File file) {
        if (json == null) {
            return false;
        }
        final AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream out = null;
        try {
            out = atomicFile.startWrite();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            atomicFile.finishWrite(out);
            return true;
        } catch (Exception e) {
            if (out != null) {
                atomicFile.failWrite(out);
            }
            return false;
        }
    }

    private static JsonElement get(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        final JsonElement element = json.get(key);
        return (element == null || element.isJsonNull()) ? null : element;
    }

    private static JsonElement get(JsonArray array, int index) {
        if (array == null || index < 0 || index >= array.size()) {
            return null;
        }
        final JsonElement element = array.get(index);
        return (element == null || element.isJsonNull()) ? null : element;
    }

    /**
     * Every getter below returns the default (or null) for a null object, a missing key or a
     * value of another type.
     */
    public static String getString(JsonObject json, String key, String defaultValue) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonPrimitive()) ? element.getAsString() : defaultValue;
    }

    public static String getString(JsonArray array, int index) {
        final JsonElement element = get(array, index);
        return (element != null && element.isJsonPrimitive()) ? element.getAsString() : null;
    }

    public static int getInt(JsonObject json, String key, int defaultValue) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber())
                ? element.getAsInt() : defaultValue;
    }

    public static boolean getBoolean(JsonObject json, String key, boolean defaultValue) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean())
                ? element.getAsBoolean() : defaultValue;
    }

    public static JsonPrimitive getPrimitive(JsonObject json, String key) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonPrimitive()) ? element.getAsJsonPrimitive() : null;
    }

    public static JsonObject getObject(JsonObject json, String key) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonObject()) ? element.getAsJsonObject() : null;
    }

    public static JsonObject getObject(JsonArray array, int index) {
        final JsonElement element = get(array, index);
        return (element != null && element.isJsonObject()) ? element.getAsJsonObject() : null;
    }

    public static JsonArray getArray(JsonObject json, String key) {
        final JsonElement element = get(json, key);
        return (element != null && element.isJsonArray()) ? element.getAsJsonArray() : null;
    }

    // ---- colours, drawables, equality ----

    /**
     * The colour of a theme attribute, or the fallback when the theme does not define it.
     */
    public static int resolveColor(Context context, int attr, int fallback) {
        return MaterialColors.getColor(context, attr, fallback);
    }

    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        return MaterialResources.getColorStateList(context, attributes, index);
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    public static boolean areEqual(Object a, Object b) {
        return ObjectsCompat.equals(a, b);
    }

    public static int hash(Object... values) {
        return ObjectsCompat.hash(values);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean supportsNotificationPermission() {
        return Build.VERSION.SDK_INT >= 33;
    }

    // ---- checks (Kotlin Intrinsics and Preconditions) ----

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkArgument(String message, boolean condition) {
        Preconditions.checkArgument(condition, message);
    }

    public static void checkNonNegative(int value) {
        Preconditions.checkArgumentNonnegative(value);
    }

    // ---- HTTP ----

    /**
     * Sends the request with the user agent (none when empty) and wraps the outcome. A request
     * whose connection could not be opened, or whose body fails to send, gives a response
     * carrying the error.
     */
    public static HttpResponse execute(ActionBase request, String userAgent) {
        try {
            if (!TextUtils.isEmpty(userAgent)) {
                request.setHeader("User-Agent", userAgent);
            }
            request.writeBody();
            return new HttpResponse(request, request.getRequestMethod());
        } catch (Exception e) {
            return new HttpResponse(e);
        }
    }

    // ---- data URLs ----

    public static boolean isDataUrl(String url) {
        return url != null && url.regionMatches(true, 0, "data:", 0, 5);
    }

    /**
     * Splits data:[mime][;param...][;base64],payload. The MIME type is empty when the URL names
     * none. Null when there is no comma or the base64 payload is bad.
     */
    public static DataUrlInfo parseDataUrl(String url) {
        if (!isDataUrl(url)) {
            return null;
        }
        final int comma = url.indexOf(',');
        if (comma < 0) {
            return null;
        }
        final String[] header = url.substring(5, comma).split(";");
        final String mimeType = header[0].trim().toLowerCase();
        final boolean base64 = header.length > 1 && header[header.length - 1].trim().equalsIgnoreCase("base64");
        final String payload = url.substring(comma + 1);
        try {
            final byte[] data = base64
                    ? Base64.decode(payload, Base64.DEFAULT)
                    : Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
            return new DataUrlInfo(mimeType, data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Writes the decoded payload to file; false for a bad URL or a failed write.
     */
    public static boolean saveDataUrl(File file, String url) {
        final DataUrlInfo info = parseDataUrl(url);
        if (info == null || file == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(info.data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // ---- downloads ----

    public static boolean isUsableDirectory(File directory) {
        return directory != null && directory.isDirectory() && directory.canWrite();
    }

    public static File getDefaultDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The folder last chosen in the download dialog, else the default Downloads folder (made if
     * missing); null when neither is usable.
     */
    public static File getDownloadDirectory() {
        final String path = PreferenceHolder.preferences.detailsLastDownloadDir.getValue();
        if (!TextUtils.isEmpty(path) && isUsableDirectory(new File(path))) {
            return new File(path);
        }
        final File directory = getDefaultDirectory();
        directory.mkdirs();
        return isUsableDirectory(directory) ? directory : null;
    }

    /**
     * A data URL is decoded straight into file. Any other URL is handed to the system download
     * manager with file as destination, sending the user agent, the referer and the page's
     * cookies; RunnableDispatcher kind 9 enqueues it and reports a failure.
     */
    public static void startDownload(Activity activity, File file, String url, String userAgent, String mimeType, String referer) {
        if (isDataUrl(url)) {
            saveDataUrl(file, url);
            return;
        }
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(file.getName());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            request.addRequestHeader("Referer", referer);
        }
        final String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        final DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        new RunnableDispatcher(request, 9, manager).run();
    }
}
