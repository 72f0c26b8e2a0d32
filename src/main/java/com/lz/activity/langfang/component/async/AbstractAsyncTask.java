package com.lz.activity.langfang.component.async;

import android.os.AsyncTask;

/**
 * 异步任务: an AsyncTask that keeps the parameters it is queued with and tells its listener
 * when it starts and ends.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** Told on the main thread before doInBackground and after the result or a cancel. */
	public interface TaskListener {
		public void preExecute();

		public void postExecute();
	}

	private Params[] params;

	private TaskListener taskListener;

	public Params[] getParams() {
		return params;
	}

	/** Sets the parameters that AsyncTaskManager runs the task with. */
	public void setParams(Params... params) {
		this.params = params;
	}

	public void setTaskListener(TaskListener taskListener) {
		this.taskListener = taskListener;
	}

	/** Keeps the parameters the task runs with; subclasses do their work and may call this. */
	@Override
	protected Result doInBackground(Params... params) {
		this.params = params;
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (taskListener != null) {
			taskListener.preExecute();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (taskListener != null) {
			taskListener.postExecute();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (taskListener != null) {
			taskListener.postExecute();
		}
	}
}
