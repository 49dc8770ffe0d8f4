package app.schedulers

/**
 * Subscribes on the computation scheduler and observes on the main thread.
 */
class ComputationSchedulerTransformer<T> : SchedulerTransformer<T>(
    rl.b_2.a(),
    fl.a_2.c()
)
