package app.schedulers

/**
 * Subscribes on the single scheduler and observes on the main thread.
 */
class SingleSchedulerTransformer<T> : SchedulerTransformer<T>(
    rl.b_2.g(),
    fl.a_2.c()
)
