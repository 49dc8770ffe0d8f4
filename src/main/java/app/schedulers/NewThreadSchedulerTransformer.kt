package app.schedulers

/**
 * Subscribes on the new-thread scheduler and observes on the main thread.
 */
class NewThreadSchedulerTransformer<T> : SchedulerTransformer<T>(
    io.reactivex.schedulers.Schedulers.newThread(),
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
)
