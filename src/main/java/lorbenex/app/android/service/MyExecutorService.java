/*
 * Lazily creates a fixed pool of four threads on the first call and returns that same pool on
 * later calls, as long as _pool stays set.
 */
package lorbenex.app.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyExecutorService {
	public static ExecutorService _pool = null;

	public static ExecutorService getExecutorService() {
		if (_pool == null) {
			_pool = Executors.newFixedThreadPool(4);
		}
		return _pool;
	}

}
