package soft.eac.appmvptemplate.common.rx

import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Receives a Single's result or error. Disposing it drops the subscription; a dispose before the
 * subscription arrives disposes it on arrival.
 */
open class SubRX<T : Any>(
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {}
) : SingleObserver<T>, Disposable {

    private val successCall = onSuccess
    private val errorCall = onError

    private var disposable: Disposable? = null
    private var disposed = false

    @Synchronized
    override fun onSubscribe(d: Disposable) {
        if (disposed) d.dispose() else disposable = d
    }

    override fun onSuccess(t: T) {
        successCall(t)
    }

    override fun onError(e: Throwable) {
        errorCall(e)
    }

    @Synchronized
    override fun dispose() {
        disposed = true
        disposable?.dispose()
        disposable = null
    }

    @Synchronized
    override fun isDisposed(): Boolean = disposed
}
