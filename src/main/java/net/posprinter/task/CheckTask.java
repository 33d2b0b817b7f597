/*
 * Runs a Checker's check away from the main thread, then reports the boolean result to a
 * ResultListener by calling either onsucess or onfailed.
 */
package net.posprinter.task;

import android.os.AsyncTask;

import net.posprinter.callback.Checker;
import net.posprinter.callback.ResultListener;

/**
 * 在后台执行检查，并通过回调返回结果
 */
public class CheckTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * 回调接口
     */
    ResultListener listener;
    /**
     * 后台执行的检查
     */
    Checker checker;

    public CheckTask(ResultListener listener, Checker checker) {
        this.listener = listener;
        this.checker = checker;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a background thread, so check may block without freezing the interface.
        return checker.check();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread after the check ends; true goes to onsucess and false to
        // onfailed.
        if (aBoolean) {
            listener.onsucess();
        } else {
            listener.onfailed();
        }
        this.cancel(true);
    }
}
