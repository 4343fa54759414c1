/*
 * Streams a URL-encoded form body lazily. addParam queues name and value pairs, and read() polls
 * them one at a time, producing bytes from a small buffer. Each pair yields its encoded name with
 * "=", preceded by "&" for every pair after the first, then its value encoded in chunks. Pairs
 * added after reading has started are still emitted, as long as they are added before the queue
 * runs dry and read() has returned -1. The array reads go through InputStream's default loop over
 * read().
 */
package app.util2;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public final class FormEncodedStream extends InputStream {
    /**
     * Value of the current pair still being encoded; null when the next pair should be polled.
     */
    public String pendingValue;
    public byte[] buffer;

    public final LinkedList params = new LinkedList();
    public int paramIndex = 0;
    public int bufferPos = 0;
    /**
     * Index in pendingValue where the next chunk starts.
     */
    public int stringOffset = 0;

    public final void addParam(String str, String str2) {
        this.params.offer(Pair.create(str, str2));
    }

    @Override
    public final int read() throws UnsupportedEncodingException {
        Pair pair;
        byte[] bArr = this.buffer;
        // Once the buffer is used up it is dropped, so the code below refills it from the next
        // chunk or the next pair.
        if (bArr != null && this.bufferPos >= bArr.length) {
            this.buffer = null;
        }
        if (this.buffer == null) {
            String pendingValue = this.pendingValue;
            if (pendingValue == null) {
                if ((pair = (Pair) this.params.poll()) == null) {
                    return -1;
                }
                StringBuilder sb = new StringBuilder();
                int i = this.paramIndex;
                this.paramIndex = i + 1;
                // paramIndex counts the pairs emitted so far, so only the first pair has no "&" in
                // front.
                sb.append(i == 0 ? "" : "&");
                sb.append(URLEncoder.encode((String) pair.first, "UTF-8"));
                sb.append("=");
                // URL-encoded text is ASCII, so every byte returned is between 0 and 127 and never
                // collides with the -1 end marker.
                this.buffer = sb.toString().getBytes();
                this.bufferPos = 0;
                this.pendingValue = (String) pair.second;
                this.stringOffset = 0;
            } else {
                // The value is encoded in chunks to keep the buffer small
                int min = Math.min(this.stringOffset + 4092, pendingValue.length());
                // A surrogate pair is kept whole within one chunk.
                if (min < pendingValue.length() && Character.isHighSurrogate(pendingValue.charAt(min - 1))) {
                    // Splitting a surrogate pair across two encode calls would leave each half
                    // unpaired, so the chunk ends one character early.
                    min--;
                }
                int i2 = this.stringOffset;
                // Offset equal to the chunk end means the value is used up; an empty value reaches
                // this at once, producing just "name=". The recursive call then moves on to the
                // next pair.
                if (i2 == min) {
                    this.pendingValue = null;
                    return read();
                }
                // Example: a 10000-character value is encoded as the ranges 0 to 4092, 4092 to
                // 8184 and 8184 to 10000, and then a fourth call finds nothing left.
                this.buffer = URLEncoder.encode(this.pendingValue.substring(i2, min), "UTF-8").getBytes();
                this.bufferPos = 0;
                this.stringOffset = min;
            }
        }
        byte[] bArr2 = this.buffer;
        int i3 = this.bufferPos;
        this.bufferPos = i3 + 1;
        return bArr2[i3];
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr) throws IOException {
        return read(bArr, 0, bArr.length);
    }

    @Override // java.io.InputStream
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        bArr.getClass();
        // Applies the InputStream contract: an offset or length that falls outside the array
        // throws, and a zero length returns 0 without reading.
        if (i < 0 || i2 < 0 || i2 > bArr.length - i) {
            throw new IndexOutOfBoundsException();
        } else if (i2 == 0) {
            return 0;
        } else {
            // The inherited read stores bytes from read() until the length is filled or -1 comes
            // back.
            return super.read(bArr, i, i2);
        }
    }
}
