/*
 * Holds one ApiClient, taken from ApiClient.instance when the class loads, in a volatile field.
 */
package com.evlaLin.mediation;

public final class ServiceLocator {
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    public static volatile ApiClient service = (ApiClient) ApiClient.instance.getValue();
}
