/*
 * One translation language: its string resource id, display label and code.
 */
package actionable;

public final class LanguageEntry
{
	public LanguageEntry(int resId, String label, String code)
	{
		this.label = label;
		this.code = code;
		this.resId = resId;
	}

	public final String label;
	public final String code;
	public final int resId;
}
