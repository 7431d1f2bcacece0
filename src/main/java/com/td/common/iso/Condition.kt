package com.td.common.iso

/**
 * A WHERE clause with "?" placeholders and its arguments.
 */
open class Condition(val selection: String, vararg val args: String)
