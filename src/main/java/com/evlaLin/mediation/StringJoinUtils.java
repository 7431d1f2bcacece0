/*
 * Appends StringDecryptor.decrypt(s1, s2) and a separator, then returns the builder's whole
 * accumulated text.
 */
package com.evlaLin.mediation;

public abstract class StringJoinUtils {

    public static String appendJoinedToString(String s1, String s2, StringBuilder sb, String separator) {
        return sb.append(StringDecryptor.decrypt(s1, s2)).append(separator).toString();
    }
}
