package app.tabui;

/**
 * Joins its parts' string forms in order, as string concatenation does.
 */
public final class StringUtils {
	public static String concat(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for(Object part: parts)
			sb.append(part);
		return sb.toString();
	}
}
