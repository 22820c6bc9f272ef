/*
 * getInstance creates a single queue and starts its worker thread. The worker waits on the queue's
 * monitor until add notifies it, then takes tasks from the front.
 */
import java.util.Vector;

/**
 * Runs tasks one after another, in the order they were added, on its own thread.
 */
public final class TaskQueue implements Runnable {
	private static TaskQueue instance;
	private Vector tasks = new Vector();

	public static synchronized TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
			new Thread(instance).start();
		}
		return instance;
	}

	public synchronized void add(Runnable task) {
		tasks.addElement(task);
		notify();
	}

	public void run() {
		while (true) {
			Runnable task;
			synchronized (this) {
				while (tasks.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						// An interrupt ends the worker and leaves queued tasks unrun.
						return;
					}
				}
				task = (Runnable) tasks.elementAt(0);
				tasks.removeElementAt(0);
			}
			try {
				// The task runs outside the lock so that add is not blocked; a runtime exception
				// is printed and the loop goes on.
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
