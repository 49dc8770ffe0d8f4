package app.schedulers

/**
 * Subscribes on the trampoline scheduler and observes on the main thread.
 */
class TrampolineSchedulerTransformer<T> : SchedulerTransformer<T>(
    io.reactivex.schedulers.Schedulers.trampoline(),
    io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
)
