/*
 * Singleton marker value with no state; its text form is "kotlin.Unit".
 */
package app.util;

public final class Unit {
	public static final Unit INSTANCE = new Unit();

	public final String toString() {
		return "kotlin.Unit";
	}
}
