/*
 * Each call builds a new executor; its unbounded queue holds extra tasks, so work runs on the
 * three core threads.
 */
package com.fm1031.app.shop;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程池.
 */
public class MyThreadPool {

	public static ThreadPoolExecutor createThreadPool() {
		return new ThreadPoolExecutor(3, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
}
