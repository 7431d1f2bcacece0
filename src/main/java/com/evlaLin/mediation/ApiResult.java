/*
 * Generic base type for API results; it declares no members of its own.
 */
package com.evlaLin.mediation;

public abstract class ApiResult<T> {
}
