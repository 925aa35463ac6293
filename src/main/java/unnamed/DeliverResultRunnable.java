/*
 * Posted by AuthTask.postResult so deliverResult runs on the main looper.
 */
package unnamed;

class DeliverResultRunnable implements Runnable {
	final AuthTask task;

	DeliverResultRunnable(AuthTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.deliverResult();
	}
}
