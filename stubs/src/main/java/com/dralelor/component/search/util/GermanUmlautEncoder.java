// Stand-in for the platform's umlaut encoder: the German umlauts and their two-letter forms.
package com.dralelor.component.search.util;

public class GermanUmlautEncoder
{
    public static final String UMLAUTS = "äöüÄÖÜß";

    private static final String[] REPLACEMENTS = { "ae", "oe", "ue", "Ae", "Oe", "Ue", "ss" };

    /** The text with every umlaut written out in two letters. */
    public static String encode(String text)
    {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray())
        {
            int umlaut = UMLAUTS.indexOf(c);
            result.append(umlaut < 0 ? String.valueOf(c) : REPLACEMENTS[umlaut]);
        }
        return result.toString();
    }
}
