/*
 * Declares _StringChars as an open subclass of _StringJVM with no members.
 */
package kotlin.text

internal open class _StringChars: _StringJVM()
