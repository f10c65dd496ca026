package numbers

// Handed in by the library's caller.
fun interface NumberSource {
    fun value(): Number
}
