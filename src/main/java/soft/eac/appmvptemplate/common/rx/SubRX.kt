/*
 * Turns two callbacks, which do nothing by default, into a SingleObserver; the Disposable passed
 * to onSubscribe is not kept.
 */
package soft.eac.appmvptemplate.common.rx

import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Receives a Single's result or its error.
 */
open class SubRX<T : Any>(
    private val onResult: (T) -> Unit = {},
    private val onFailure: (Throwable) -> Unit = {}
) : SingleObserver<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(t: T) = onResult(t)

    override fun onError(e: Throwable) = onFailure(e)
}
