/*
 * Provides one transformer usable with compose on Flowable, Single, Observable, Completable and
 * Maybe, moving subscription work onto one scheduler and delivery of results onto another.
 * Subclasses only choose the two schedulers through the constructor, and every apply method chains
 * the same two operators in the same order.
 */
package app.schedulers

import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.CompletableSource
import io.reactivex.Scheduler
import io.reactivex.CompletableTransformer
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import org.reactivestreams.Publisher

/**
 * Applies subscribeOn with [subscribeOnScheduler] and observeOn with [observeOnScheduler] to each reactive type.
 */
abstract class SchedulerTransformer<T> (
    @JvmField val subscribeOnScheduler: Scheduler,
    @JvmField val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer, FlowableTransformer<T, T> {

    /**
     * subscribeOn sets where the upstream starts regardless of its position in the chain.
     * observeOn switches the thread for every signal emitted after it, so downstream callbacks run
     * on observeOnScheduler.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * A Single's one success or error is delivered on observeOnScheduler.
     */
    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * Completable has no type parameter, so this is the one conversion not tied to T, matching the untyped
     * CompletableTransformer.
     */
    override fun apply(upstream: Completable): CompletableSource {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * A Maybe that completes without a value also has that completion delivered on
     * observeOnScheduler.
     */
    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

}
