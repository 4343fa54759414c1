/*
 * Static helpers for parsing CSS color strings, checking the Android API level, copying and
 * serializing files, reading streams, parsing Content-Type and Content-Disposition values,
 * choosing download file names, scaling and coloring bitmaps, and applying a theme color to an
 * activity. Most methods stand alone. parseCssColor relies on parseAlphaValue, extractCharset on
 * unquote and copyFile on writeStreamToFile, while deleteDirectoryContents and deleteRecursively
 * call each other to walk a tree depth-first. Failures are mostly turned into false, null, 0 or an
 * empty string rather than thrown. The shared RANDOM, seeded from uptime, is used only by
 * makeUniqueFileName; randomHexString and randomAlphanumeric each build their own Random per call.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.google.android.material.elevation.ElevationOverlayProvider;

import anim.AnimUtils;
import app.settings.BaseActivity;

import com.seldetra.sleipnir.R;
import com.seldetra.sleipnir.tab.TabEventSink;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonUtils {
    /**
     * Digits, upper and lower letters and '_', 63 characters in all; randomAlphanumeric picks
     * uniformly from them.
     */
    public static final char[] ID_CHARS="0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_".toCharArray();
    public static final char[] LOWER_CHARS="abcdefghijklmnopqrstuvwxyz".toCharArray();
    /**
     * Shared generator seeded from uptime when the class loads; makeUniqueFileName uses it to
     * space out its candidate numbers.
     */
    public static final Random RANDOM = new Random(SystemClock.uptimeMillis());

    /**
     * Parses an integer, or an integer percentage of 255, and clamps the result to 0..255. "50%"
     * gives round(127.5) = 128 and "300" gives 255. Decimal input such as "0.5" throws
     * NumberFormatException, which parseCssColor catches.
     */
    public static int parseAlphaValue(String s) {
        int alpha;
        if (s.endsWith("%")) {
            alpha = Math.round(255.0f * (((float) Integer.parseInt(s.substring(0, s.length() - 1))) / 100.0f));
        } else {
            alpha = Integer.parseInt(s);
        }
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            return 255;
        }
        return alpha;
    }

    /**
     * Returns the ARGB int for "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)" or
     * any other string Color.parseColor accepts, after removing spaces. Null, empty, malformed or
     * unknown input yields 0, which is the same value as fully transparent black.
     */
    public static int parseCssColor(String s) {
        try {
            if (!TextUtils.isEmpty(s)) {
                String str = s.replace(" ", "");

                if (str.startsWith("#")) {
                    // "#abc" doubles each digit to "#aabbcc", so the length check below then
                    // passes.
                    if (str.length() == 4) {
                        str = "#"
                                + str.substring(1, 2)
                                + str.substring(1, 2)
                                + str.substring(2, 3)
                                + str.substring(2, 3)
                                + str.substring(3, 4)
                                + str.substring(3, 4);
                    }
                    // A "#" string of any other length falls through and returns 0 without calling
                    // Color.parseColor.
                    if (str.length() == 7 || str.length() == 9) {
                        return Color.parseColor(str);
                    }
                } else if (str.startsWith("rgb(") && str.endsWith(")")) {
                    // Each channel goes through parseAlphaValue, so percentages work:
                    // "rgb(255,0,50%)" gives red 255, green 0 and blue 128. Fewer than three parts
                    // throw an index error and yield 0.
                    String[] strings = str.substring(4, str.length() - 1).split(",");
                    return Color.rgb(
                            parseAlphaValue(strings[0]),
                            parseAlphaValue(strings[1]),
                            parseAlphaValue(strings[2]));
                } else if (str.startsWith("rgba(") && str.endsWith(")")) {
                    String[] strings = str.substring(5, str.length() - 1).split(",");
                    // Alpha here is a fraction rather than a byte: "rgba(0,0,0,0.5)" gives alpha
                    // round(127.5) = 128.
                    return Color.argb(
                            Math.round(255.0f * Float.parseFloat(strings[3])),
                            parseAlphaValue(strings[0]),
                            parseAlphaValue(strings[1]),
                            parseAlphaValue(strings[2]));
                } else {
                    // Named colors and other forms go to Color.parseColor, and the
                    // IllegalArgumentException it throws for unknown names is caught below.
                    return Color.parseColor(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Each of these checks compares SDK_INT with one fixed API level and is true at that level and
     * above.
     */
    public static boolean isAndroid10OrLater() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isJellyBeanMr1OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isLollipopMr1OrLater() {
        return Build.VERSION.SDK_INT >= 22;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isPieOrLater() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * matches() must cover the whole string. The host must be one of these names or a subdomain
     * of one, and a '/' must follow, so an origin with no path does not
     * match.
     */
    public static boolean isOfficialSiteUrl(String str) {
        if (str.matches("^https?://([\\w-]+\\.)*vendor\\.example/.*")
                || str.matches("^https?://([\\w-]+\\.)*vendor-corp\\.example/.*")
                || str.matches("^https?://([\\w-]+\\.)*startpage\\.example/.*")
                || str.matches("^https?://([\\w-]+\\.)*connect\\.passport\\.example/.*")) {
            return true;
        }
        return false;
    }

    public static boolean isJapaneseLocale() {
        // Uses exact equality, so only "ja_JP" and bare "ja" count; a locale carrying a variant,
        // script or extension does not.
        if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
            return true;
        }
        return false;
    }

    public static String buildRelocateUrl(String id) {
        // The lang parameter takes one of two fixed codes, chosen by isJapaneseLocale; id is
        // appended as given.
        return new StringBuilder("https://go.vendor.example/relocate.php?id=").append(id).append("&lang=")
                .append(isJapaneseLocale() ? "1041" : "1033").toString();
    }

    /**
     * True when the file's modification time plus dayNum days is already in the past. False for
     * null, for missing files, and for a zero timestamp, which File reports when the time is
     * unknown.
     */
    public static boolean isFileOlderThan(File file, int dayNum) {
        if (file != null && file.exists() && file.lastModified() != 0) {
            // 86400000 ms is one day. With dayNum 2 and a file modified at time T, the result
            // turns true just after T + 172800000.
            return new Date().after(new Date(file.lastModified() + ((long) dayNum) * 86400000));
        }
        return false;
    }

    /**
     * Copies file into file2, replacing it. Returns false if file cannot be opened or if any read
     * or write fails.
     */
    public static boolean copyFile(File file, File file2) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                return writeStreamToFile(file2, fileInputStream);
            } finally {
                // The source is closed here because writeStreamToFile leaves its input stream
                // open.
                fileInputStream.close();
            }
        } catch (IOException unused) {
            return false;
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. The output is always flushed, synced to
     * disk when it is a FileOutputStream, and closed; the input is left open for the caller.
     */
    public static boolean copyStream(final FileInputStream inputStream, OutputStream outputStream) {
        try {
            try {
                byte[] bArr = new byte[4096];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read < 0) {
                        break;
                    }
                    outputStream.write(bArr, 0, read);
                }
                return true;
            } finally {
                outputStream.flush();
                // A failed sync is ignored, so the stream is still closed and a completed copy
                // still returns true.
                try {
                    if (outputStream instanceof FileOutputStream) {
                        ((FileOutputStream) outputStream).getFD().sync();
                    }
                } catch (IOException unused) {
                }
                outputStream.close();
            }
        } catch (IOException unused2) {
            return false;
        }
    }

    /**
     * Deletes any existing file first, then writes the whole stream and syncs it to disk. The
     * input stream is not closed here. Returns false if opening, reading, writing, flushing or
     * closing throws.
     */
    public static boolean writeStreamToFile(File file, InputStream inputStream) {
        try {
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                byte[] bArr = new byte[4096];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read < 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                return true;
            } finally {
                fileOutputStream.flush();
                try {
                    fileOutputStream.getFD().sync();
                } catch (IOException unused) {
                }
                fileOutputStream.close();
            }
        } catch (IOException unused2) {
            return false;
        }
    }

    /**
     * Writes obj with Java serialization; a non-Serializable object or any I/O error gives false.
     * Because the finally block can return, a failed close turns an otherwise successful write
     * into false.
     */
    public static boolean writeObjectToFile(File file, Object obj) {
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            try {
                objectOutputStream.writeObject(obj);
                return true;
            } catch (Exception unused) {
                return false;
            } finally {
                try {
                    objectOutputStream.close();
                } catch (IOException unused2) {
                    return false;
                }
            }
        } catch (Exception unused3) {
            return false;
        }
    }

    /**
     * Returns the deserialized object, or null on a missing file, corrupt data, unknown class or
     * close failure. A stored null also comes back as null, so that case cannot be told apart from
     * a failure.
     */
    public static Object readObjectFromFile(File file) {
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file));
            try {
                return objectInputStream.readObject();
            } catch (Exception unused) {
                return null;
            } finally {
                try {
                    objectInputStream.close();
                } catch (IOException unused2) {
                    return null;
                }
            }
        } catch (Exception unused3) {
            return null;
        }
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        // BitmapFactory returns null for data it cannot decode, so null here means either no input
        // or bytes that could not be decoded.
        return BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
    }

    /**
     * Reads all lines as UTF-8, without line terminators, and closes both the reader and the given
     * stream. An empty stream gives an empty list; a read error or a close failure gives null.
     */
    public static ArrayList<String> readLines(InputStream inputStream) {
        BufferedReader bufferedReader;
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (Exception unused) {
            return null;
        }
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
            }
        } catch (Exception unused2) {
            // The partial list is dropped, so a failed read never returns only some of the lines.
            arrayList = null;
        } finally {
            try {
                bufferedReader.close();
                inputStream.close();
            } catch (IOException unused3) {
                return null;
            }
        }
        return arrayList;
    }

    /**
     * Sizes the buffer from available(), makes one read call, closes the stream and decodes with
     * the platform default charset. Any exception gives null.
     */
    public static String readStreamAsString(InputStream inputStream) {
        try {
            int available = inputStream.available();
            byte[] bArr = new byte[available];
            inputStream.read(bArr);
            inputStream.close();
            return new String(bArr);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Empties dir by handing each child to deleteRecursively, which calls back here for
     * subdirectories; keepTarget is passed down unchanged.
     */
    public static void deleteDirectoryContents(File dir, TabEventSink keepTarget) {
        File[] files = dir.listFiles();
        for (File child : files) {
            deleteRecursively(child, keepTarget);
        }
    }

    // With a target given, only saved-page archives other than the target's file are deleted
    public static void deleteRecursively(File file, TabEventSink keepTarget) {
        // Children go first, because a directory can only be deleted once it is empty.
        if (file.isDirectory()) {
            deleteDirectoryContents(file, keepTarget);
        }
        if (keepTarget != null) {
            // sink is cast to File. The file equal to it is always kept.
            if (((File) keepTarget.sink).equals(file)) {
                return;
            }
            String path = file.getPath();
            // A file goes on to deletion only if it ends in the archive suffix for this API level:
            // ".mhtml" from API 19, ".webarchivexml" below that. Directories fail this test too,
            // so when a target is set the directory tree itself stays.
            if (!path.endsWith(isKitKatOrLater() ? ".mhtml" : ".webarchivexml")) {
                return;
            }
        }
        // Without a target, every file and directory is deleted depth-first, and a failed delete
        // is ignored.
        file.delete();
    }

    /**
     * Finds the charset parameter in a Content-Type value. "text/html; charset=\"UTF-8\"" splits
     * into "text/html" and "charset=\"UTF-8\""; the second part splits on '=' into two pieces, and
     * unquote returns UTF-8. Null input or no usable charset gives an empty string.
     */
    public static String extractCharset(String str) {
        if (str == null) {
            return "";
        }
        for (String str2 : str.split(";")) {
            String trim = str2.trim();
            if (!TextUtils.isEmpty(trim)) {
                String[] split = trim.split("=");
                // A part whose value itself contains '=' splits into more than two pieces and is
                // skipped. The name match ignores case.
                if (split != null && split.length == 2
                        && !TextUtils.isEmpty(split[0])
                        && split[0].equalsIgnoreCase("charset")
                        && !TextUtils.isEmpty(split[1])) {
                    return unquote(split[1]);
                }
            }
        }
        return "";
    }

    public static String unquote(String str) {
        Matcher m;
        String trim = str.trim();
        // Trims, then strips one pair of enclosing double quotes: "\"abc\"" gives abc. A lone
        // quote character stays as it is, because the pattern needs two quotes.
        return (TextUtils.isEmpty(trim) || !(m = Pattern.compile("^\"(.*)\"$").matcher(trim)).find()) ? trim : m.group(1);
    }

    public static String getFileExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // 46 is '.', so the text after the last dot is returned: "a.tar.gz" gives "gz", while
        // "name" and "name." both give an empty string.
        int lastIndexOf = str.lastIndexOf(46);
        return lastIndexOf >= 0 ? str.substring(lastIndexOf + 1) : "";
    }

    public static String extractMimeType(String str) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split(";");
            if (split != null && split.length > 0) {
                String str2 = split[0];
                if (!TextUtils.isEmpty(str2)) {
                    String trim = str2.trim();
                    // 47 is '/'. The first part must have a slash with text on both sides, so
                    // "text/html; charset=x" gives "text/html", while "text/" or "/html" gives an
                    // empty string.
                    int indexOf = trim.indexOf(47);
                    if (indexOf > 0 && indexOf < trim.length() - 1) {
                        return trim;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Produces length lowercase hex digits from a new Random on each call; length 0 gives an empty
     * string.
     */
    public static String randomHexString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * Picks length characters from ID_CHARS with a new Random on each call, so the result can
     * include '_'.
     */
    public static String randomAlphanumeric(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ID_CHARS[random.nextInt(ID_CHARS.length)]);
        }
        return sb.toString();
    }

    /**
     * Treats defaultPixelSize as a dp value, converts it with AppUtils.dpToPx, and scales the
     * bitmap to that pixel count.
     */
    public static Bitmap scaleBitmapToDimension(Bitmap originalBitmap, int defaultPixelSize) {
        return scaleBitmapToMax(originalBitmap, AppUtils.dpToPx(defaultPixelSize));
    }

    /**
     * Scales so the longer side equals maxPixelSize, keeping the aspect ratio and enlarging as
     * well as shrinking. 200x100 with max 50 gives factor 0.25 and a 50x25 result; 20x10 gives
     * factor 2.5 and also 50x25. Sizes are truncated by the int cast.
     */
    public static Bitmap scaleBitmapToMax(Bitmap originalBitmap, int maxPixelSize) {
        float scaleFactor;
        if (originalBitmap == null) {
            return null;
        }
        Bitmap bitmap = originalBitmap;
        try {
            // A zero width keeps the factor at 1, so the bitmap is returned as it is.
            if (bitmap.getWidth() != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                scaleFactor = ((float) maxPixelSize) / ((float) (w > h ? w : h));
            } else {
                scaleFactor = 1.0f;
            }
            // When no scaling is needed, or when createScaledBitmap throws, the caller gets back
            // the same Bitmap instance it passed in.
            if (scaleFactor !=1.0f) {
                int newW = (int) (((float)bitmap.getWidth()) * scaleFactor);
                int newH = (int) (((float)bitmap.getHeight()) * scaleFactor);
                bitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }
        } catch (Exception unused) {
        }
        return bitmap;
    }

    /**
     * Applies the theme color, blended with an elevation overlay at the tab height, to the status
     * bar, to the toolbar with id toolbarPlaceholder and to each view listed in otherViewIDs.
     * Missing views are skipped, and so is a null array.
     */
    public static void applyThemeColors(BaseActivity activity, int[] otherViewIDs) {
        float f = activity.getResources().getDimension(R.dimen.tab_height);
        ElevationOverlayProvider colorHelper = new ElevationOverlayProvider(activity);
        int themeColor = colorHelper.compositeOverlayIfNeeded(AnimUtils.resolveColor(activity, R.attr.morph_themeColor, 0), f);
        // setStatusBarColor exists only from API 21.
        if (CommonUtils.isLollipopOrLater()) {
            activity.getWindow().setStatusBarColor(themeColor);
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbarPlaceholder);
        if (toolbar != null) {
            // The toolbar is installed as the action bar first, so the following
            // getSupportActionBar call refers to this toolbar.
            activity.setSupportActionBar(toolbar);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(themeColor);
        }

        if (otherViewIDs != null) {
            for (int i : otherViewIDs) {
                View findViewById = activity.findViewById(i);
                if (findViewById != null) {
                    findViewById.setBackgroundColor(themeColor);
                }
            }
        }
    }

    /**
     * Null or empty values count as ""; since every string contains "", an empty needle always
     * gives true. Lowercasing uses the default locale.
     */
    public static boolean containsIgnoreCase(String str, String str2) {
        return (TextUtils.isEmpty(str) ? "" : str.toLowerCase()).contains(!TextUtils.isEmpty(str2) ? str2.toLowerCase() : "");
    }

    /**
     * Returns filePath if nothing exists there. Otherwise it inserts "-n" before the extension and
     * tries numbers until a free path turns up; for an existing "/d/a.txt" the first try is
     * "/d/a-1.txt".
     */
    public static String makeUniqueFileName(@NonNull String filePath) {
        String extension;
        File f = new File(filePath);
        if (!f.exists()) {
            return filePath;
        }
        int p = filePath.lastIndexOf('.');
        int s = filePath.lastIndexOf(File.separatorChar);
        // A dot at or before the last separator belongs to a directory name, so "/d.x/file" gets
        // no extension.
        if (p < 0 || p <= s) {
            extension = "";
        } else {
            extension = filePath.substring(p);
            filePath = filePath.substring(0, p);
        }
        String str = filePath + "-";
        int range = 1;
        // a runs 1, 10, ..., 100000000: nine rounds of nine tries, 81 candidates in all. Each step
        // adds a random 1..a, so the first round tries exactly 1 through 9 and later rounds jump
        // further apart.
        for (int a = 1; a < 1000000000; a *= 10) {
            for (int i = 0; i < 9; i++) {
                String path = str + range + extension;
                File nf = new File(path);
                if (!nf.exists()) {
                    return path;
                }
                range += RANDOM.nextInt(a) + 1;
            }
        }
        // After 81 taken names, a 10-character random suffix is used without checking whether that
        // path exists.
        return str + randomAlphanumeric(10) + extension;
    }

    /**
     * Chooses a download file name in this order: a data URL's MIME type, the Content-Disposition
     * filename* or filename parameter, the last URL path segment, and finally defFileName. A name
     * with no dot then gets an extension from mimeType, from a text/ type, or from a format query
     * parameter.
     */
    public static String guessFileName(@Nullable String url, @Nullable String contentDisposition, @Nullable String mimeType, @NonNull String defFileName) {
        DataUrlInfo info;
        String fileName = null;
        String tmpFileName = null;
        // For a data URL whose MIME type maps to an extension, the name is settled here.
        // "image/png" gives "image.png", while a non-image type gives defFileName plus the
        // extension.
        if (AnimUtils.isDataUrl(url)) {
            info = AnimUtils.parseDataUrl(url);
        } else {
            info = null;
        }
        String mimeTypeFromData = (info != null) ? info.mimeType : null;
        if (!TextUtils.isEmpty(mimeTypeFromData)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeTypeFromData);
            if (!TextUtils.isEmpty(ext)) {
                if (mimeTypeFromData.startsWith("image/")) {
                    tmpFileName = "image." + ext;
                } else {
                    tmpFileName = defFileName + "." + ext;
                }
            }
        }
        if (tmpFileName != null) {
            return tmpFileName;
        }

        if (contentDisposition != null) {
            androidx.lifecycle.ContentDispositionParser parser = new androidx.lifecycle.ContentDispositionParser();
            String contentDispositionValue = contentDisposition;
            if (!TextUtils.isEmpty(contentDispositionValue)) {
                contentDispositionValue = contentDispositionValue.trim();
            }
            if (!TextUtils.isEmpty(contentDispositionValue)) {
                boolean skipEscape = false;
                boolean inDoubleQuote = false;
                StringBuilder tmp = null;
                ArrayList<String> valueList = new ArrayList<>();
                // Split on ';' outside double quotes; a backslash escapes the next character
                for (int i = 0; i < contentDispositionValue.length(); ++i) {
                    // tmp is null at the start and after each separator, so a new section begins
                    // here and the ';' itself is never appended. For attachment;
                    // filename="a;b.txt" the sections are attachment and filename="a;b.txt", with
                    // the quotes kept.
                    if (tmp == null) {
                        tmp = new StringBuilder();
                    }
                    char c = contentDispositionValue.charAt(i);
                    if (skipEscape) {
                        tmp.append(c);
                        skipEscape = false;
                    } else if (c == '\\') {
                        skipEscape = true;
                    } else {
                        if (c == '"') {
                            inDoubleQuote = !inDoubleQuote;
                        }
                        if (c == ';' && !inDoubleQuote) {
                            valueList.add(tmp.toString());
                            tmp = null;
                        }
                        if (tmp != null) {
                            tmp.append(c);
                        }
                    }
                }
                // The last section has no trailing ';', so it is added here when it is non-empty.
                if (tmp != null) {
                    String section = tmp.toString();
                    if (!TextUtils.isEmpty(section)) {
                        valueList.add(section);
                    }
                }
                for (int j = 0; j < valueList.size(); ++j) {
                    String section = valueList.get(j);
                    if (!TextUtils.isEmpty(section)) {
                        section = section.trim();
                    }
                    if (!TextUtils.isEmpty(section)) {
                        // Each section is offered to the parser under both names; the parser
                        // gathers matches in params, which is read just below.
                        parser.readParam(section, "filename", new ParamCallback(parser, 0));
                        parser.readParam(section, "filename*", new ParamCallback(parser, 1));
                    }
                }
            }
            // A non-empty filename* takes precedence over filename.
            fileName = parser.params.get("filename*");
            if (TextUtils.isEmpty(fileName)) {
                fileName = parser.params.get("filename");
            }
        }

        if (fileName == null && url != null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int i = decodedUrl.indexOf('?');
                if (i > 0) {
                    decodedUrl = decodedUrl.substring(0, i);
                }
                if (!decodedUrl.endsWith("/")) {
                    int p = decodedUrl.lastIndexOf('/');
                    if ((p + 1) > 0) {
                        fileName = decodedUrl.substring(p + 1);
                    }
                }
            }
        }

        if (fileName != null) {
            fileName = fileName.replace('?', '-').replace('*', '-');
        } else {
            fileName = defFileName;
        }

        // An extension is added only when the name has no dot at all, so "report.v2" keeps its
        // name whatever mimeType says.
        if (fileName.indexOf('.') < 0) {
            String formatExtension = null;
            String ext = null;
            if (mimeType != null) {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (ext != null) {
                    ext = "." + ext;
                }
            }
            // Without a MimeTypeMap match, text/html becomes ".html" and any other text/ type
            // becomes ".txt". The URL's format parameter is consulted only for types that are not
            // text.
            if (ext == null) {
                if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        ext = ".html";
                    } else {
                        ext = ".txt";
                    }
                } else if (!TextUtils.isEmpty(url)) {
                    int qpos = url.indexOf('?');
                    if (qpos >= 0) {
                        String query = url.substring(qpos + 1);
                        String[] querys = query.split("\\&");
                        if (querys != null) {
                            for (String s : querys) {
                                if (!TextUtils.isEmpty(s)) {
                                    String[] values = s.split("=");
                                    if (values != null && values.length == 2 && TextUtils.equals(values[0], "format")) {
                                        formatExtension = values[1];
                                        if (formatExtension.startsWith(".")) {
                                            formatExtension = formatExtension.substring(1);
                                        }
                                        if (MimeTypeMap.getSingleton().hasExtension(formatExtension)) {
                                            break;
                                        } else {
                                            formatExtension = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (ext == null) {
                ext = "";
            }
            // formatExtension is set only when ext was null above, so it never overrides an
            // extension taken from mimeType.
            if (!TextUtils.isEmpty(formatExtension)) {
                ext = "." + formatExtension;
            }
            fileName = fileName + ext;
        }

        return fileName;
    }

    public static String extractHost(@NonNull String url) {
        String result = url;
        int index = result.indexOf("://");
        if (index >= 0) {
            result = result.substring(index + "://".length());
        }
        int slash = result.indexOf("/");
        if (slash >= 0) {
            result = result.substring(0, slash);
        }
        int at = result.indexOf("@");
        if (at >= 0) {
            result = result.substring(at + 1);
        }
        int colon = result.indexOf(":");
        if (colon >= 0) {
            result = result.substring(0, colon);
        }
        return result;
    }

    /**
     * Mixes the bitmap's muted swatch 60% of the way toward white and returns the result opaque.
     * Without a bitmap, or when there is no muted swatch, the fixed fallback in dominant is mixed
     * instead.
     */
    public static int lightenDominantColor(@Nullable Bitmap iconBitmap) {
        int dominant = -0x3F3F40;
        if (iconBitmap != null) {
            Palette palette = CommonUtils.isLollipopMr1OrLater() ? new Palette.Builder(iconBitmap).generate() : new Palette.Builder(iconBitmap).generate();
            Palette.Swatch swatch = palette.getSwatchForTarget(Target.MUTED);
            if (swatch != null) {
                dominant = swatch.getRgb();
            }
        }
        int mixColor = dominant;
        double mixRatio = 0.6;
        int r = Color.red(mixColor);
        int g = Color.green(mixColor);
        int b = Color.blue(mixColor);
        // Each channel c becomes c + (255 - c) * 0.6, truncated, so rgb(100, 50, 0) gives rgb(193,
        // 173, 153).
        return Color.rgb((int) (r + (255 - r) * mixRatio), (int) (g + (255 - g) * mixRatio), (int) (b + (255 - b) * mixRatio));
    }
}
