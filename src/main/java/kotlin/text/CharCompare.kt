package kotlin.text

internal open class _CharJVM: _CharBase() {

    public companion object {

        /**
         * Performs a normal or case insensitive comparison of two characters.
         */
        @JvmStatic
        public fun equalsChar(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) return true
            if (!ignoreCase) return false

            // Uppercasing first matches most case pairs, for example 'a' and 'A' both become 'A'.
            val uc1 = Character.toUpperCase(first)
            val uc2 = Character.toUpperCase(second)
            if (uc1 == uc2)
                return true
            // Characters whose uppercase forms differ may still match in lowercase.
            return Character.toLowerCase(uc1) == Character.toLowerCase(uc2)
        }
    }
}
