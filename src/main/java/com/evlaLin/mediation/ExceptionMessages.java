/*
 * Appends the exception message to the given builder and returns the builder's whole text.
 */
package com.evlaLin.mediation;

public abstract class ExceptionMessages {

    public static String appendExceptionMessage(Exception exc, StringBuilder sb) {
        return sb.append(exc.getMessage()).toString();
    }
}
