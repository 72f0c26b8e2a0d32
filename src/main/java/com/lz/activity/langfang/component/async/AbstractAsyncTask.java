package com.lz.activity.langfang.component.async;

import android.os.AsyncTask;

/**
 * 异步任务: an AsyncTask that keeps the parameters it runs with.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** Told before a task that AsyncTaskManager runs starts and after it ends. */
	public interface TaskListener {
		public void preExecute();

		public void postExecute();
	}

	private Params[] params;

	public Params[] getParams() {
		return params;
	}

	/** Keeps the parameters the task runs with; subclasses do their work and may call this. */
	@Override
	protected Result doInBackground(Params... params) {
		this.params = params;
		return null;
	}
}
