package com.evlaLin.mediation;

public abstract class DecryptAppender {
    /**
     * Appends the decrypted text to the given builder, changing it in place, and returns the
     * builder's whole contents.
     */
    public static String decryptAppend(String str, String str2, StringBuilder sb) {
        sb.append(StringDecryptor.decrypt(str, str2));
        return sb.toString();
    }
}
