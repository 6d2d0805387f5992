// Stand-in for the platform's key encoder: lower-case ASCII letters and digits only, umlauts written out, words kept apart by one space.
package com.dralelor.component.search.util;

public class LowerCaseLetterDigitOnlyEncoder
{
    public String encode(String phrase)
    {
        return GermanUmlautEncoder.encode(phrase).toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }
}
