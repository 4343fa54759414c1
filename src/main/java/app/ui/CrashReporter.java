/*
 * Uncaught-exception handler that builds one JSON crash report, writes it to crashreport.json,
 * then passes the same thread and exception on to the handler that was the default before it. The
 * report holds the app version and debug flag, the navigator's buffered log lines, device and OS
 * details, the locale, memory figures and the exception, with its stack trace stored one line per
 * array element.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Locale;

import app.settings.AppNavigator;
import anim.AnimUtils;
import app.util2.AppUtils;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final AppNavigator appLogger = AppNavigator.INSTANCE;
    /**
     * Read once when the class initializes, so it holds whichever handler was the default at that
     * moment.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        JsonObject json = new JsonObject();

        json.addProperty("meta-version", 1);
        json.addProperty("app-version-name", AppUtils.getVersionName());
        json.addProperty("app-version", AppUtils.getVersionCode());
        json.addProperty("app-debuggable", AppUtils.isDebugBuild());

        JsonArray apploglist = new JsonArray();
        // Log lines are copied in list order, each as one string element.
        for (String log : (LinkedList<String>) CrashReporter.appLogger.logs) {
            apploglist.add(new JsonPrimitive(log));
        }
        json.add("app-logs", apploglist);

        json.addProperty("dev-brand", Build.BRAND);
        json.addProperty("dev-model", Build.MODEL);

        DisplayMetrics displayMetrics = AppUtils.context.getResources().getDisplayMetrics();
        json.addProperty("dev-width", String.valueOf(displayMetrics.widthPixels));
        json.addProperty("dev-height", String.valueOf(displayMetrics.heightPixels));
        json.addProperty("dev-density", String.valueOf(displayMetrics.density));

        json.addProperty("os-version", Build.VERSION.RELEASE);
        json.addProperty("os-incremental", Build.VERSION.INCREMENTAL);
        json.addProperty("os-codename", Build.VERSION.CODENAME);
        json.addProperty("os-sdk", Build.VERSION.SDK_INT);

        json.addProperty("user-locale", Locale.getDefault().toString());

        json.addProperty("mem-total", Runtime.getRuntime().totalMemory());
        // Heap figures are in bytes and come from separate reads. For example, a total of 64 MB
        // with 16 MB free gives mem-used 48 MB. The three values may not add up exactly if the
        // heap changes between calls.
        json.addProperty("mem-used", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        json.addProperty("mem-free", Runtime.getRuntime().freeMemory());
        // These three values come from ActivityManager and describe the whole device, unlike the
        // heap figures above.
        ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppUtils.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(meminfo);
        json.addProperty("mem-avail", meminfo.availMem);
        json.addProperty("mem-threshold", meminfo.threshold);
        json.addProperty("mem-low", meminfo.lowMemory);

        json.addProperty("error-time", System.currentTimeMillis());
        json.addProperty("error-breaf", ex.toString());
        JsonArray jsonarr = new JsonArray();
        // Log.getStackTraceString returns an empty string when an UnknownHostException is in the
        // cause chain, which leaves a single empty element.
        for (String line : Log.getStackTraceString(ex).split("\n")) {
            jsonarr.add(new JsonPrimitive(line));
        }
        json.add("error-stacktrace", jsonarr);

        dump(json);
        // Runs only after the report is written, since the default handler may end the process.
        CrashReporter.defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Writes the JsonObject under crashreport.json, the same file name that kind 2 of
     * MainActivityAction deletes.
     */
    private void dump(JsonObject json) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setObjectToNumberStrategy(ToNumberPolicy.DOUBLE)
                .setNumberToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
        StringWriter out = new StringWriter();
        gson.toJson(json, out);
        out.toString();
        AnimUtils.writeFile(json, "crashreport.json");
    }
}
