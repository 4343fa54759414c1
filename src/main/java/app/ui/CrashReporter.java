package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import app.settings.AppNavigator;
import app.util2.AppUtils;

/**
 * Writes a JSON crash report and then passes the exception on to the previous handler.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    public static final AppNavigator appLogger = AppNavigator.instance;
    /**
     * Captured when this class loads, before it can be installed. Delegating to it therefore never
     * loops back into this handler.
     */
    public static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        v1.o_2 json = new v1.o_2();

        json.e("meta-version", 1);
        json.f("app-version-name", AppUtils.getVersionName());
        json.e("app-version", AppUtils.getVersionCode());
        json.d("app-debuggable", AppUtils.isDebugBuild());

        v1.k_2 apploglist = new v1.k_2();
        // Copies every buffered app log line, in order, one array element per line.
        for (String log : (LinkedList<String>) CrashReporter.appLogger.logs) {
            apploglist.c(new v1.q_2(log));
        }
        json.c("app-logs", apploglist);

        json.f("dev-brand", Build.BRAND);
        json.f("dev-model", Build.MODEL);

        DisplayMetrics displayMetrics = AppUtils.context.getResources().getDisplayMetrics();
        json.f("dev-width", String.valueOf(displayMetrics.widthPixels));
        json.f("dev-height", String.valueOf(displayMetrics.heightPixels));
        json.f("dev-density", String.valueOf(displayMetrics.density));

        json.f("os-version", Build.VERSION.RELEASE);
        json.f("os-incremental", Build.VERSION.INCREMENTAL);
        json.f("os-codename", Build.VERSION.CODENAME);
        json.e("os-sdk", Build.VERSION.SDK_INT);

        json.f("user-locale", Locale.getDefault().toString());

        json.e("mem-total", Runtime.getRuntime().totalMemory());
        // Heap in use by this runtime. For example, 64 MB total minus 16 MB free gives 48 MB.
        json.e("mem-used", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
        json.e("mem-free", Runtime.getRuntime().freeMemory());
        ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppUtils.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(meminfo);
        // These figures are system-wide memory, unlike the runtime heap figures above.
        json.e("mem-avail", meminfo.availMem);
        json.e("mem-threshold", meminfo.threshold);
        json.d("mem-low", meminfo.lowMemory);

        json.e("error-time", System.currentTimeMillis());
        json.f("error-breaf", ex.toString());
        v1.k_2 jsonarr = new v1.k_2();
        // One array element per stack-trace line, keeping nested causes readable.
        for (String line : Log.getStackTraceString(ex).split("\n")) {
            jsonarr.c(new v1.q_2(line));
        }
        json.c("error-stacktrace", jsonarr);

        // The report is written before delegating, because the default handler may end the
        // process.
        dump(json);
        CrashReporter.defaultHandler.uncaughtException(thread, ex);
    }

    /**
     * Builds a serializer with fixed settings and writes the report to "crashreport.json".
     * MainActivityAction deletes that same file name.
     */
    private void dump(v1.o_2 json) {
        w1.a_2 exclusion = w1.a_2.a;
        v1.a_2 naming = v1.h_2.IDENTITY;
        HashMap map = new HashMap<>();
        ArrayList list = new ArrayList<>();
        ArrayList otherList = new ArrayList<>();
        v1.s_2 objectNumbers = v1.w_2.DOUBLE;
        v1.t_2 plainNumbers = v1.w_2.LAZILY_PARSED_NUMBER;
        LinkedList linkedList = new LinkedList<>();
        int size = list.size();
        int capacity = otherList.size() + size + 3;
        ArrayList combined = new ArrayList<>(capacity);
        combined.addAll(list);
        Collections.reverse(combined);
        ArrayList reversed = new ArrayList<>(otherList);
        Collections.reverse(reversed);
        combined.addAll(reversed);
        boolean supported = y1.b_2.a;
        HashMap mapCopy = new HashMap<>(map);
        new ArrayList<>(list);
        new ArrayList<>(otherList);
        ArrayList linkedCopy = new ArrayList<>(linkedList);
        v1.j_2 gson = new v1.j_2(exclusion, naming, mapCopy, true, true, true, 1, combined,
                objectNumbers, plainNumbers, linkedCopy);
        StringWriter out = new StringWriter();
        gson.b(json, out);
        out.toString();
        J1.a_2.k2(json, "crashreport.json");
    }
}
