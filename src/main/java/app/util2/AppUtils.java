/*
 * Static helpers that read app resources, settings and services through one shared application
 * context, which init must store before any other method here runs. It derives AES keys from a
 * persisted random string and uses them to encrypt or decrypt Base64 text. It builds and caches
 * three user-agent strings from the WebView default, and it classifies the build by its package
 * name suffix. Other helpers convert dp units, load drawables and colors, read assets, version
 * info and the clipboard, and write files through a temp file in the cache dir.
 */
package app.util2;

import com.seldetra.sleipnir.R;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.content.res.ResourcesCompat;

import anim.AnimUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AppUtils
{
  /**
   * アプリケーションContext.
   * <p>アクティビティ作成前にinit()を呼んで下さい.
   */
  public static Context context;

  /**
   * Captures the last underscore segment of the package name, ignoring a trailing ".debug". For
   * example, "com.example.app_ngp.debug" gives group 1 "_ngp". A name with no underscore does not
   * match at all.
   */
  public static final Pattern PACKAGE_SUFFIX_PATTERN = Pattern.compile(".+(_[^_.]+)(\\.debug)?$");

  /**
   * Builds a 32-character key by picking characters out of key. Starting at index 19, each pass
   * appends the characters at ix-6 and ix, reverses the whole buffer, and steps ix by 17 modulo
   * the key length. Two characters per pass means 16 passes. The first passes read indices 13 and
   * 19, then 30 and 36, then 47 and 53. The key must be longer than 19 characters or the first
   * read throws. A key of single-byte characters yields exactly 32 bytes, an AES-256 key.
   */
  public static byte[] deriveKey(String key)
  {
    StringBuilder buf = new StringBuilder();
    char a[] = key.toCharArray();
    for (int ix = 19, len = a.length; buf.length() < 32; ) {
      buf.append(a[ix - 6]);
      buf.append(a[ix]);
      buf.reverse();
      ix = (ix + 17) % len;
    }

    byte b[] = buf.toString().getBytes();
    return b;
  }

  /**
   * Encrypts the default-charset bytes of data with the derived key and returns them as unwrapped
   * Base64. A null key falls back to the stored app key. Any failure, including a key too short
   * for deriveKey, yields null rather than an exception.
   */
  public static String encryptAes(String data, String key)
  {
    if (key == null) {
      key = getAesKey();
    }

    try {
      SecretKeySpec skey = new SecretKeySpec(deriveKey(key), "AES");
      final Cipher cip = Cipher.getInstance("AES");
      cip.init(Cipher.ENCRYPT_MODE, skey);
      byte bin[] = cip.doFinal(data.getBytes());
      return Base64.encodeToString(bin, 0, bin.length, Base64.NO_WRAP);
    } catch (Exception y) {
      return null;
    }
  }

  /**
   * Reverses encryptAes, so it needs the same key string that was used to encrypt. A wrong key,
   * bad padding or malformed Base64 all end up as null.
   */
  public static String decryptAes(String data, String key)
  {
    if (key == null) {
      key = getAesKey();
    }

    try {
      SecretKeySpec skey = new SecretKeySpec(deriveKey(key), "AES");
      final Cipher cip = Cipher.getInstance("AES");
      cip.init(Cipher.DECRYPT_MODE, skey);
      byte bin[] = cip.doFinal(Base64.decode(data, Base64.NO_WRAP));
      return new String(bin);
    } catch (Exception y) {
      return null;
    }
  }

  /**
   * Queues a DeferredAction of type 0 instead of calling Toast directly, so the toast appears when
   * AnimUtils runs that action. isLongToast becomes the action's flag and picks the long duration.
   */
  public static void showToast(int resId, boolean isLongToast)
  {
    AnimUtils.post(new DeferredAction(0, context.getString(resId), isLongToast));
  }

  /**
   * Returns the whole asset as a string via CommonUtils, or null when the asset cannot be opened
   * or read.
   */
  public static String readAsset(String assetName)
  {
    try {
      AssetManager am = context.getResources().getAssets();
      InputStream in = am.open(assetName);
      return CommonUtils.readStreamAsString(in);
    } catch (Exception y) {
      return null;
    }
  }

  public static float dpToPxFloat(float dp)
  {
    float scale = context.getResources().getDisplayMetrics().density;
    return dp * scale;
  }

  /**
   * Convert a dp value to number of pixcels with the help of DisplayMetrics class.
   * @param dp a number of dps.
   * @return number of pixcels.
   */
  public static int dpToPx(int dp)
  {
    // The product is truncated, not rounded: 10 dp at density 2.625 gives 26.25 and returns 26.
    float dpf2 = (float)dp;
    float scale = context.getResources().getDisplayMetrics().density;
    return (int)(dpf2 * scale);
  }

  /**
   * ユーザエージェントを取得する.
   * @return User-Agent文字列
   */
  public static synchronized String getUserAgent()
  {
    // The result is computed once and cached in userAgent. Because the method is synchronized,
    // concurrent first callers do not both build it.
    if (userAgent == null) {
      String stmp;
      // Before API 17 there is no static default-agent call, so a throwaway WebView is created
      // just to read its settings and is then destroyed.
      if (CommonUtils.isJellyBeanMr1OrLater()) {
        try {
          stmp = WebSettings.getDefaultUserAgent(context);
        } catch (Exception y) {
          y.printStackTrace();
          // A failure leaves an empty string, which is cached like any other result, so later
          // calls do not retry.
          stmp = "";
        }
      } else {
        WebView wv = new WebView(context);
        stmp = wv.getSettings().getUserAgentString();
        wv.destroy();
      }

      // WebView固有の表記を取り除く
      if (!TextUtils.isEmpty(stmp)) {
        // The first pattern drops everything from " Build/" through "; wv", the second drops a
        // lone "; wv" before the closing parenthesis, and the third removes " Version/4.0". For
        // example, "(Linux; Android 10; X Build/Q; wv)" becomes "(Linux; Android 10; X)".
        stmp = stmp.replaceFirst(" Build\\/.*; wv\\)",")");
        stmp = stmp.replaceFirst("; wv\\)",")");
        stmp = stmp.replaceFirst(" Version/4.0","");
      }
      userAgent = stmp;
    }
    return userAgent;
  }

  /**
   * アプリケーションで使うUser-Agentを返す.
   * @return User-Agent
   */
  public static String getSleipnirUserAgent()
  {
    // Cached after the first success. Unlike getUserAgent, the WebView markers are kept here and
    // only the app's version token is appended.
    if (sleipnirUserAgent == null) {
      if (CommonUtils.isJellyBeanMr1OrLater()) {
        try {
          sleipnirUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception y) {
          y.printStackTrace();
          sleipnirUserAgent = null;
          // On failure nothing is cached and only the bare version token is returned, so the next
          // call tries again.
          return "Sleipnir/" + getVersionName().replaceAll(" .*", "");
        }
      } else {
        WebView wv = new WebView(context);
        sleipnirUserAgent = wv.getSettings().getUserAgentString();
        wv.destroy();
      }

      // replaceAll cuts the version name at its first space, so a name like "x.y extra"
      // contributes only "x.y".
      sleipnirUserAgent += " Sleipnir/" + getVersionName().replaceAll(" .*", "");
    }
    return sleipnirUserAgent;
  }

  /**
   * デスクトップ版Windowsを装ったUser-Agentを返す.
   * @return User-Agent, 変換できない場合はnull
   */
  public static synchronized String getSpoofedUserAgent()
  {
    // Computed once. When the default agent cannot be read or has an unexpected shape, the cache
    // stays null and the work is redone on the next call.
    if (spoofedUserAgent == null) {
      String spoofed = null;
      String stmp = null;
      if (CommonUtils.isJellyBeanMr1OrLater()) {
        try {
          stmp = WebSettings.getDefaultUserAgent(context);
        } catch (Exception y) {
          stmp = null;
        }
      } else {
        WebView wv = new WebView(context);
        stmp = wv.getSettings().getUserAgentString();
        wv.destroy();
      }

      if (stmp != null) {
        // Only agents that begin with "Mozilla/5.0 (" and contain ") AppleWebKit/" are rewritten.
        // The 13-character prefix is kept, the platform section up to ") AppleWebKit/" is replaced
        // by a fixed desktop token, and the rest is kept. The version marker and the mobile
        // browser token are then reduced to their desktop forms. So "Mozilla/5.0 (phone details)
        // AppleWebKit/..." becomes "Mozilla/5.0 (desktop token) AppleWebKit/...".
        int windows_ix = stmp.indexOf("Mozilla/5.0 (");
        int applewebkit_ix = stmp.indexOf(") AppleWebKit/");
        if (windows_ix == 0 && applewebkit_ix > 0) {
          String mid_str = stmp.substring(0, 13);
          mid_str = mid_str + "Windows NT 10.0; Win64; x64";
          String end_str = stmp.substring(applewebkit_ix);
          stmp = mid_str + end_str;
          stmp = stmp.replace(" Version/4.0", "");
          stmp = stmp.replace("Mobile Safari", "Safari");
          spoofed = stmp;
        }
      }
      spoofedUserAgent = spoofed;
    }
    return spoofedUserAgent;
  }

  /**
   * Caches for the three user-agent getters. Null means not yet computed, or for spoofedUserAgent,
   * not convertible.
   */
  public static String userAgent;
  public static String sleipnirUserAgent;
  public static String spoofedUserAgent;

  /**
   * Cache of the persisted key string, filled by getAesKey.
   */
  public static String aesKey;

  /**
   * Loads the key from the shared account store on first use. If none was ever saved, a random hex
   * string is generated and written back, so later runs derive the same AES key and can still
   * decrypt earlier data.
   */
  public static String getAesKey()
  {
    if (aesKey == null) {
      android.support.v4.media.AccountPrefs store = MediaTypeHolder.SHARED_INSTANCE;
      aesKey = store.aesKey.getValue();
      if (aesKey == null) {
        aesKey = CommonUtils.randomHexString(263);
        store.aesKey.setValue(aesKey);
      }
    }
    return aesKey;
  }

  public static Drawable getTintedDrawable(int id, int colorId)
  {
    Drawable drw = getDrawable(id);
    if (drw == null)
      return null;
    drw.setColorFilter(getColor(colorId), ViewUtils.filterMode);
    return drw;
  }

  public static Drawable getDrawable(int id)
  {
    // Resource id 0 is never valid, so it is treated as no drawable instead of being passed to the
    // lookup.
    if (id == 0)
      return null;
    Resources res = context.getResources();
    return ResourcesCompat.getDrawable(res, id, null);
  }

  public static boolean isDebugBuild() {
    return context.getPackageName().endsWith(".debug");
  }

  /**
   * Both checks use the suffix from getPackageSuffix, which ignores a trailing ".debug", so debug
   * builds of these variants match too.
   */
  public static boolean isSpecialBuild() {
    return "_black".equals(AppUtils.getPackageSuffix()) || "_ausp".equals(AppUtils.getPackageSuffix());
  }

  public static String getPackageSuffix()
  {
    Context cx = context;
    String nm = cx.getPackageName();
    Matcher ma = PACKAGE_SUFFIX_PATTERN.matcher(nm);
    if (ma.find()) {
      return ma.group(1);
    }
    // Reached when the package name has no underscore segment to capture.
    return "";
  }

  public static void hideKeyboard(View view)
  {
    // A null view is ignored. Otherwise the keyboard is hidden from whatever window the view is
    // attached to.
    if (view != null) {
      InputMethodManager imm =
        (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static boolean isLargeScreen()
  {
    return context.getResources().getBoolean(R.bool.is_large_screen);
  }

  /**
   * アプリのバージョンコードを取得する.
   * @return Version Code or 0 if failure
   */
  public static int getVersionCode()
  {
    long versionCode = 0L;
    Context context = AppUtils.context;
    try {
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // From API 28 the long version code is read and then cast to int on return, so any high bits
      // are dropped. Before that the int field is used directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = PackageInfoCompat.getLongVersionCode(pinfo);
      } else {
        versionCode = pinfo.versionCode;
      }
    } catch (PackageManager.NameNotFoundException y) {
      // ignore
      return 0;
    }
    return (int) versionCode;
  }

  /**
   * アプリのバージョン名を取得する.
   * @return Version String or "" if failure
   */
  public static String getVersionName()
  {
    try {
      Context context = AppUtils.context;
      PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return pinfo.versionName;
    } catch (PackageManager.NameNotFoundException y) {
      return "";
    }

  }

  public static boolean isLandscape()
  {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * 外部ストレージの状態を付けたメッセージを返す.
   */
  public static String getStorageStateMessage()
  {
    // Appends the raw Environment state string, for example "mounted" or "removed", to the
    // localized message on a second line.
    return context.getString(R.string.storage_unavailable) + "\n(Storage state = " + Environment.getExternalStorageState() + ")";
  }

  public static int getColor(int resId)
  {
    Resources res = context.getResources();
    return ResourcesCompat.getColor(res, resId, null);
  }

  public static int getDimensionPixelSize(int resId)
  {
    Resources res = context.getResources();
    return res.getDimensionPixelSize(resId);
  }

  public static void init(Context context)
  {
    // Only the first call takes effect. It stores the application context rather than the passed
    // one, so an activity handed in here is not held by the static field.
    if (AppUtils.context == null) {
      AppUtils.context = context.getApplicationContext();
    }
  }

  public static File createTempFile(String prefix)
  {
    try {
      // The name is "qwertemp_" plus the prefix and "_", then a unique part and the default ".tmp"
      // suffix, in the cache dir. Returns null if the file cannot be created.
      return File.createTempFile("qwertemp_" + prefix + "_", null, context.getCacheDir());
    } catch (Exception y) {
      return null;
    }
  }

  /**
   * Serializes data into a fresh temp file first and only then renames it onto target. If the
   * write fails, the partial temp file is deleted and target is left as it was.
   */
  public static void saveAtomically(File target, Serializable data)
  {
    final File f = createTempFile("wo");
    if (f == null)
      return;
    if (! CommonUtils.writeObjectToFile(f, data)) {
      f.delete();
      return;
    }
    f.renameTo(target);
  }

  public static boolean writeFile(File target, byte[] data)
  {
    return CommonUtils.writeStreamToFile(target, new ByteArrayInputStream(data));
  }

  public static boolean hasTextOnClipboard()
  {
    Context context = AppUtils.context;
    if (Build.VERSION.SDK_INT >= 31) {
      boolean b = false;
      final ClipboardManager mgr = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
      if (mgr != null) {
        ClipDescription desc = null;
        try {
          desc = mgr.getPrimaryClipDescription();
        } catch (Exception y) {
          // ignore
        }
        if (desc != null && desc.getMimeTypeCount() > 0) {
          String tp = desc.getMimeType(0);
          b = !TextUtils.isEmpty(tp);
          b = b && tp.toLowerCase().startsWith("text/");
        }
      }
      return b;
    } else
      return !TextUtils.isEmpty(getClipboardText());
  }

  /**
   * Returns the text of the first clip item. The result is "" when there is no clipboard service,
   * no clip, no items, no text on the item, or reading throws.
   */
  public static String getClipboardText()
  {
    Context context = AppUtils.context;
    ClipboardManager mgr = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    String txt = "";
    if (mgr != null) {
      ClipData clip = null;
      try {
        clip = mgr.getPrimaryClip();
      } catch (Exception y) {
        // ignore
      }
      if (clip != null) {
        if (clip.getItemCount() > 0) {
          ClipData.Item item = clip.getItemAt(0);
          CharSequence seq = item.getText();
          if (seq != null)
            txt = seq.toString();
        }
      }
    }
    return txt;
  }

  /**
   * Check the build is NGP.
   * @return true if the package suffix is NGP
   */
  public static boolean isNgpBuild() {
    return "_ngp".equals(getPackageSuffix());
  }
}
