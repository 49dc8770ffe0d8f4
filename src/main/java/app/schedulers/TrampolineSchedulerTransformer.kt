package app.schedulers

/**
 * Subscribes on the trampoline scheduler and observes on the main thread.
 */
class TrampolineSchedulerTransformer<T> : SchedulerTransformer<T>(
    rl.b_2.i(),
    fl.a_2.c()
)
