/*
 * Helpers that escape HTML and that attach or remove a share intent's clip data together with the
 * read-URI grant flag.
 */
package app.compat;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;

public abstract class ShareIntents {
	public static String escapeHtml(CharSequence charSequence) {
		return Html.escapeHtml(charSequence);
	}

	/**
	 * The list must hold at least one Uri, because get(0) throws on an empty list.
	 */
	public static void setShareClipData(Intent intent, ArrayList<Uri> arrayList) {
		CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
		String stringExtra = intent.getStringExtra("android.intent.extra.HTML_TEXT");
		String[] strArr = {intent.getType()};
		// The first item carries the intent's plain text, its HTML text and the first Uri, so the
		// receiver sees all three together.
		ClipData clipData = new ClipData(null, strArr, new ClipData.Item(charSequenceExtra, stringExtra, null, arrayList.get(0)));
		int size = arrayList.size();
		for (int i = 1; i < size; i++) {
			clipData.addItem(new ClipData.Item(arrayList.get(i)));
		}
		intent.setClipData(clipData);
		// Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which grants the receiver read access to every
		// Uri in the clip data.
		intent.addFlags(1);
	}

	public static void clearShareClipData(Intent intent) {
		intent.setClipData(null);
		// Masking with -2 (that is, ~1) clears only the read grant bit; for example, flags 3
		// become 2.
		intent.setFlags(intent.getFlags() & -2);
	}
}
