/*
 * Singleton whose label field holds a string decrypted once when the class initializes.
 */
package com.evlaLin.mediation;

public final class ConfigStrings {

    public static final ConfigStrings INSTANCE = new ConfigStrings();

    public static final String label = StringDecryptor.decrypt("", "");
}
