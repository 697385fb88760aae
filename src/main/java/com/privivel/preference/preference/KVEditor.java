package com.privivel.preference.preference;

/**
 * Editor handle given to MissValueHandler.init; it has no members.
 */
public class KVEditor {
}
