package syratia

open class SuppressedExceptionHandler : kotlin.internal.a() {
    /**
     * The cause and the added exception are both dropped without being recorded.
     */
    override fun a(cause: Throwable, exception: Throwable) {
        // Suppressed exceptions are ignored.
    }
}
