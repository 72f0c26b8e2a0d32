package com.lz.activity.langfang.core.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lz.activity.langfang.app.service.DefaultApplicationServiceImpl;
import com.lz.activity.langfang.app.service.IApplicationService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 服务抽象父类: a service of the service manager, named and set up through initialize.
 */
public abstract class AbstractService {

	/** 一次请求: one call on the bound application service. */
	public interface Request {
		public Object send(IApplicationService service) throws RemoteException;
	}

	protected ServiceManager manager;

	public AbstractService(ServiceManager manager) {
		this.manager = manager;
	}

	public abstract String getName();

	public abstract String getDescription();

	public abstract void initialize();

	/**
	 * Binds the application service, sends the request and unbinds. The binding is delivered on
	 * the main thread, so this must run on a worker thread; it gives up after 30 seconds.
	 */
	public Object request(Context context, Request request) throws RemoteException {
		// The application context is used so the binding does not depend on the caller's activity.
		Context app = context.getApplicationContext();
		// The queue hands the binder from the main-thread callback to this waiting thread.
		final LinkedBlockingQueue<IApplicationService> bound = new LinkedBlockingQueue<IApplicationService>();
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound.offer(IApplicationService.Stub.asInterface(service));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		boolean binding = app.bindService(new Intent(app, DefaultApplicationServiceImpl.class), conn, Context.BIND_AUTO_CREATE);
		try {
			// When bindService returns false no callback will come, so there is nothing to wait
			// for.
			IApplicationService service = binding ? bound.poll(30, TimeUnit.SECONDS) : null;
			if (service == null) {
				throw new RemoteException("application service not bound");
			}
			return request.send(service);
		} catch (InterruptedException e) {
			// An interrupted wait is reported as a RemoteException, so callers handle one
			// exception type.
			throw new RemoteException("interrupted");
		} finally {
			// Unbinds on every path once binding started, including a timeout and a send that
			// throws.
			if (binding) {
				app.unbindService(conn);
			}
		}
	}
}
