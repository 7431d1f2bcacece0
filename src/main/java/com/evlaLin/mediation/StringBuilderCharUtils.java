/*
 * Appends a string and then a character, returning the builder's full text.
 */
package com.evlaLin.mediation;

public abstract class StringBuilderCharUtils {

    public static String appendStringAndChar(StringBuilder sb, String str, char c) {
        return sb.append(str).append(c).toString();
    }
}
