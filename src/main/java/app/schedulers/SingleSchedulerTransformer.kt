package app.schedulers

/**
 * Subscribes on the single scheduler and observes on the main thread.
 */
class SingleSchedulerTransformer<T> : SchedulerTransformer<T>(
    io.reactivex.schedulers.Schedulers.single(),
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
)
