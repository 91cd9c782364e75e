package app.helpers

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

/** Runs the write for its side effect only; an error is dropped. */
fun Completable.subscribeIgnore(): Disposable = RxHelper.subscribeCompletable(this)
