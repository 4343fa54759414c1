/*
 * Checks how ScriptDatabase reads a parsed user-script header held in a ValueHolder: header()
 * builds a fresh map from header keys to value lists, and each test passes it to lookupValue or
 * lookupList with a locale and a key, plus a default for single values.
 */
package app.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.ValueHolder;

/** The user-script header table as the install task reads it. */
@RunWith(RobolectricTestRunner.class)
public class ScriptMetadataTest {

    private static ValueHolder header() {
        HashMap<String, ArrayList<String>> map = new HashMap<>();
        map.put("@name:ja", new ArrayList<>(Arrays.asList("Nihongo")));
        map.put("@name", new ArrayList<>(Arrays.asList("First", "Last")));
        map.put("@include", new ArrayList<>(Arrays.asList("http://a/*", "http://b/*")));
        return new ValueHolder(map);
    }

    @Test
    public void localeKeyWinsElseLastPlainValueElseDefault() {
        ValueHolder h = header();
        // With "ja" the "@name:ja" entry wins; with "en" there is no "@name:en", so of the plain
        // values First and Last the last is expected; the absent "@author" yields the default "x".
        assertEquals("Nihongo", ScriptDatabase.lookupValue("ja", h, "@name", "x"));
        assertEquals("Last", ScriptDatabase.lookupValue("en", h, "@name", "x"));
        assertEquals("x", ScriptDatabase.lookupValue("en", h, "@author", "x"));
    }

    @Test
    public void listsFallBackToPlainKeyThenEmpty() {
        ValueHolder h = header();
        assertEquals(Arrays.asList("http://a/*", "http://b/*"), ScriptDatabase.lookupList("ja", h, "@include"));
        // A key absent in every form gives an empty list rather than null, since isEmpty() is
        // called on the result directly.
        assertTrue(ScriptDatabase.lookupList("en", h, "@exclude").isEmpty());
    }
}
