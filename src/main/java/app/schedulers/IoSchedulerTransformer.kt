package app.schedulers

/**
 * Subscribes on the io scheduler and observes on the main thread.
 */
class IoSchedulerTransformer<T> : SchedulerTransformer<T>(
    rl.b_2.d(),
    fl.a_2.c()
)
