/*
 * Wraps the response of the HttpURLConnection held in an ActionBase's target. The constructor
 * checks the status, picks a charset and unwraps gzip, recording any failure in errorMessage. The
 * body is then read as text by readBody or as bytes by saveTo, and both give up when an error is
 * recorded. Both consume the same stream, so only the first of them sees the body.
 */
package app.util2;

import android.text.TextUtils;

import app.ui.action.ActionBase;
import dialog.ObjectWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public final class HttpResponse {
    public InputStream stream;
    /**
     * Used when the Content-Type names no charset.
     */
    public String charset = "UTF-8";
    public ActionBase request;
    public String errorMessage;
    /**
     * Holds getContentLength's value, which is -1 when the length is unknown. readBody uses it
     * only to size its buffer.
     */
    public long contentLength;


    /**
     * Builds an already failed response; a null or empty exception message becomes "Unknown Error"
     * through setError.
     */
    public HttpResponse(Exception error) {
        setError(error.getLocalizedMessage());
    }

    public HttpResponse(ActionBase req, String _method) {
        // A null or empty method is treated as empty, so toUpperCase never sees null.
        final String method = TextUtils.isEmpty(_method) ? "" : _method;
        try {
            this.request = req;
            // getResponseCode sends the request if it has not been made yet.
            final int responseCode = ((HttpURLConnection) request.target).getResponseCode();
            // A HEAD request stops after the status, with stream left null and no status check or
            // error set.
            if (TextUtils.equals(method.toUpperCase(), "HEAD")) return;
            // For codes of 400 and up getInputStream throws. That exception's message is recorded
            // below, so the format line mainly covers other non-200 codes, such as "204: No
            // Content".
            stream = ((HttpURLConnection) request.target).getInputStream();
            if (responseCode != 200 || stream == null) {
                setError(String.format("%d: %s", responseCode, ((HttpURLConnection) request.target).getResponseMessage()));
                return;
            }
            contentLength = ((HttpURLConnection) request.target).getContentLength();
            final String contentType = CommonUtils.extractCharset(((HttpURLConnection) request.target).getContentType());
            if (!TextUtils.isEmpty(contentType)) {
                charset = contentType;
            }
            final String contentEncoding = ((HttpURLConnection) request.target).getContentEncoding();
            if (!TextUtils.isEmpty(contentEncoding)) {
                // Only gzip is unwrapped, matched case-insensitively; other encodings are read as
                // they arrive.
                if (contentEncoding.equalsIgnoreCase("gzip")) {
                    stream = new GZIPInputStream(stream);
                }
            }
        } catch (IllegalStateException | IOException e) {
            setError(e.getLocalizedMessage());
        }
    }

    public final String readBody() {
        if (errorMessage != null) {
            return null;
        }
        InputStreamReader resultReader;
        try {
            resultReader = new InputStreamReader(stream, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        String result;
        try {
            long length = contentLength;
            // An unknown length of -1 starts the buffer at 4096; otherwise it starts at the
            // reported length cast to int.
            final int initialCapacity = (int) ((length < 0L) ? 4096L : length);
            final ObjectWrapper buffer = new ObjectWrapper(initialCapacity, 0);
            int read;
            char[] array = new char[1024];
            // Reads 1024 chars at a time until end of stream and appends only the count actually
            // read.
            while ((read = resultReader.read(array)) != -1) {
                buffer.append(array, read);
            }
            result = buffer.toString();
            // Drop a leading byte order mark.
            if (result.length() > 0 && result.startsWith("\ufeff")) {
                result = result.substring(1);
            }
        } catch (IOException e) {
            // On a read error the reader is closed and null is returned, whether or not the close
            // succeeds.
            try {
                resultReader.close();
            } catch (IOException closeError) {
                return null;
            }
            return null;
        } catch (Throwable throwable) {
            // Other throwables still close the reader before they are rethrown.
            try {
                resultReader.close();
            } catch (IOException ignored) {
            }
            throw throwable;
        }

        try {
            resultReader.close();
        } catch (IOException ignored) {
        }
        return result;
    }

    public final String getHeader(String name) {
        // A missing header comes back as an empty string rather than null.
        String h = ((HttpURLConnection) request.target).getHeaderField(name);
        if (h == null) {
            h = "";
        }
        return h;
    }

    public final boolean isSuccess() {
        return errorMessage == null;
    }

    /**
     * Copies the body in 1024-byte chunks, truncating any existing file. It returns false on a
     * recorded error, when the file cannot be opened, or on an IOException while copying or
     * closing.
     */
    public final boolean saveTo(File file) {
        if (errorMessage != null) {
            return false;
        }
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return false;
        }
        try {
            byte[] bArr = new byte[0x400];
            while (true) {
                int read = stream.read(bArr);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, read);
            }
        } catch (IOException e) {
            try {
                fileOutputStream.close();
                return false;
            } catch (IOException closeError) {
                return false;
            }
        } catch (Throwable th) {
            try {
                fileOutputStream.close();
            } catch (IOException closeError) {
                return false;
            }
            throw th;
        }
        try {
            fileOutputStream.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public final void setError(String message) {
        // Keeps errorMessage non-empty whenever an error is recorded, since isSuccess, readBody
        // and saveTo only test it for null.
        errorMessage = TextUtils.isEmpty(message) ? "Unknown Error" : message;
    }
}
