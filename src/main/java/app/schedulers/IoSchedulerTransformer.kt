package app.schedulers

/**
 * Subscribes on the io scheduler and observes on the main thread.
 */
class IoSchedulerTransformer<T> : SchedulerTransformer<T>(
    io.reactivex.schedulers.Schedulers.io(),
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
)
