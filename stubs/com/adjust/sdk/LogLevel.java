// Stand-in for the Adjust SDK (com.adjust.sdk:adjust-android, v5); only the members the project calls exist.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, SUPPRESS
}
