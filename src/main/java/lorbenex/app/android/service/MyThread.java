/*
 * A plain Thread subclass whose only addition is the priority call in its constructor; run() is
 * inherited.
 */
package lorbenex.app.android.service;

/**
 * 创建Thread时,把调用线程的threadPriority设置为LOWEST级别 .
 */
public class MyThread extends Thread {
	public MyThread() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
	}
}
