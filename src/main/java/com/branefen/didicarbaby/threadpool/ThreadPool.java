/*
 * Lazily created singleton around a fixed pool of three threads. execThread queues each Runnable,
 * so at most three run at once while the rest wait.
 */
package com.branefen.didicarbaby.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadPool {

	private static final int POOL_SIZE = 3;

	private static ThreadPool instance;

	private ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

	/**
	 * synchronized so concurrent first calls cannot create two pools.
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public void execThread(Runnable runnable) {
		executor.execute(runnable);
	}
}
