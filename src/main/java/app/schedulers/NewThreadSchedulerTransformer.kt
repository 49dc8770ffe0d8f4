package app.schedulers

/**
 * Subscribes on the new-thread scheduler and observes on the main thread.
 */
class NewThreadSchedulerTransformer<T> : SchedulerTransformer<T>(
    rl.b_2.e(),
    fl.a_2.c()
)
