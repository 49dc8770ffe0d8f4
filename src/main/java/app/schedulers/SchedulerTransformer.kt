package app.schedulers

import io.reactivex.Observable as b0_2
import io.reactivex.Completable as c_2
import io.reactivex.ObservableSource as g0_2
import io.reactivex.ObservableTransformer as h0_2
import io.reactivex.CompletableSource as i_2
import io.reactivex.Scheduler as j0_2
import io.reactivex.CompletableTransformer as j_2
import io.reactivex.Single as k0_2
import io.reactivex.Flowable as l_2
import io.reactivex.SingleSource as q0_2
import io.reactivex.SingleTransformer as r0_2
import io.reactivex.FlowableTransformer as r_2
import io.reactivex.Maybe as s_2
import io.reactivex.MaybeSource as y_2
import io.reactivex.MaybeTransformer as z_2
import org.reactivestreams.Publisher as b_2

/**
 * Applies subscribeOn with [subscribeOnScheduler] and observeOn with [observeOnScheduler] to each reactive type.
 */
abstract class SchedulerTransformer<T> (
    @JvmField val subscribeOnScheduler: j0_2,
    @JvmField val observeOnScheduler: j0_2
) : h0_2<T, T>, r0_2<T, T>, z_2<T, T>, j_2, r_2<T, T> {

    /**
     * One instance uses the same scheduler pair for all five upstream kinds, so it can serve any
     * of them.
     */
    override fun apply(upstream: l_2<T>): b_2<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: k0_2<T>): q0_2<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: b0_2<T>): g0_2<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    /**
     * c_2 has no type parameter, so this is the one conversion not tied to T, matching the untyped
     * j_2.
     */
    override fun apply(upstream: c_2): i_2 {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

    override fun apply(upstream: s_2<T>): y_2<T> {
        return upstream
            .subscribeOn(subscribeOnScheduler)
            .observeOn(observeOnScheduler)
    }

}
