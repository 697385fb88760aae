/*
 * Declares _StringJVM as an open subclass of _StringRegex with no members.
 */
package kotlin.text

internal open class _StringJVM: _StringRegex()
