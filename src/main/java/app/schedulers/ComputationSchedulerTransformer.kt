package app.schedulers

/**
 * Subscribes on the computation scheduler and observes on the main thread.
 */
class ComputationSchedulerTransformer<T> : SchedulerTransformer<T>(
    io.reactivex.schedulers.Schedulers.computation(),
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
)
