/*
 * Appends StringDecryptor.decrypt(s1, s2) and then an int, returning the builder for chaining.
 */
package com.evlaLin.mediation;

public abstract class StringBuilderIntUtils {

    public static StringBuilder appendJoinedInt(String s1, String s2, StringBuilder sb, int i) {
        return sb.append(StringDecryptor.decrypt(s1, s2)).append(i);
    }
}
