package soft.eac.appmvptemplate.common.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Runs the single on the io scheduler and delivers its result to the subscriber on the main
 * thread.
 */
fun <T : Any> standardIO(single: Single<T>, subscriber: SubRX<T>) {
    single
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}
