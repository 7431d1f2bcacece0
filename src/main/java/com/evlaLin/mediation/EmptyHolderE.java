package com.evlaLin.mediation;

/**
 * Final class with no fields or methods, carrying no state or behavior.
 */
public final class EmptyHolderE {
}
