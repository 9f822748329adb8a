package com.beltezo.os;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AsyncBackgroundTask of the outside "beltezo" helper library, an AsyncTask-like task:
 * execute() calls onPreExecute on the calling (main) thread, runs doInBackground on a new thread,
 * then onPostExecute with its result on the main thread through a Handler on the main Looper.
 * cancel() interrupts the background thread if asked and keeps onPostExecute from running.
 */
public abstract class AsyncBackgroundTask<Params, Progress, Result> {

    private volatile boolean mCancelled;
    private Thread mThread;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final void cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        if (mayInterruptIfRunning && mThread != null) {
            mThread.interrupt();
        }
    }

    @SafeVarargs
    public final AsyncBackgroundTask<Params, Progress, Result> execute(final Params... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        onPreExecute();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    return;
                }
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mCancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        }, getClass().getSimpleName());
        mThread.setDaemon(true);
        mThread.start();
        return this;
    }
}
