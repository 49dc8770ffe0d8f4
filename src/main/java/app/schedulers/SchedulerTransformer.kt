package app.schedulers

import cl.b0_2
import cl.c_2
import cl.g0_2
import cl.h0_2
import cl.i_2
import cl.j0_2
import cl.j_2
import cl.k0_2
import cl.l_2
import cl.q0_2
import cl.r0_2
import cl.r_2
import cl.s_2
import cl.y_2
import cl.z_2
import lr.b_2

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
    override fun e(upstream: l_2<T>): b_2<T> {
        return upstream
            .h6(subscribeOnScheduler)
            .h4(observeOnScheduler)
    }

    override fun a(upstream: k0_2<T>): q0_2<T> {
        return upstream
            .c1(subscribeOnScheduler)
            .H0(observeOnScheduler)
    }

    override fun c(upstream: b0_2<T>): g0_2<T> {
        return upstream
            .G5(subscribeOnScheduler)
            .Y3(observeOnScheduler)
    }

    /**
     * c_2 has no type parameter, so this is the one conversion not tied to T, matching the untyped
     * j_2.
     */
    override fun d(upstream: c_2): i_2 {
        return upstream
            .J0(subscribeOnScheduler)
            .n0(observeOnScheduler)
    }

    override fun b(upstream: s_2<T>): y_2<T> {
        return upstream
            .r1(subscribeOnScheduler)
            .P0(observeOnScheduler)
    }

}
