@file:OptIn(InternalCoroutinesApi::class)

package syratia

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts this coroutine with a cancellable dispatch. If starting fails, [completion] is
 * resumed with the exception.
 */
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        // The coroutine is created without a dispatcher, then intercepted so the first resume goes
        // through the context's dispatcher and checks for cancellation.
        createCoroutineUnintercepted(completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // Any failure while creating or dispatching is passed to completion instead of being
        // thrown to the caller.
        completion.resumeWith(Result.failure(e))
    }
}

/**
 * Starts this coroutine with the given [receiver] and a cancellable dispatch. If starting fails,
 * [completion] is resumed with the exception.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>
) {
    try {
        // Same as the receiver-less form, but the receiver becomes this inside the block.
        createCoroutineUnintercepted(receiver, completion)
            .intercepted()
            .resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
