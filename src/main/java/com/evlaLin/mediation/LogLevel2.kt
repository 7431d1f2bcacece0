/*
 * Two log levels, DEBUG and ERROR, with nothing in between.
 */
package com.evlaLin.mediation

enum class LogLevel2 {
    DEBUG, ERROR
}
