/*
 * Appends StringDecryptor.decrypt(s1, s2) and then a separator, returning the builder so callers
 * can keep appending.
 */
package com.evlaLin.mediation;

public abstract class StringBuilderJoinUtils {

    public static StringBuilder appendJoined(String s1, String s2, StringBuilder sb, String separator) {
        return sb.append(StringDecryptor.decrypt(s1, s2)).append(separator);
    }
}
