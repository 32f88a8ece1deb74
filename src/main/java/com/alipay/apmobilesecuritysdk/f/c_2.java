package com.alipay.apmobilesecuritysdk.f;

/**
 * Drains the owner's queue on this thread and always hands control back to the owner when it
 * finishes.
 */
final class c_2 implements Runnable {
	final b_2 a;

	c_2(final b_2 owner) {
		this.a = owner;
	}

	@Override
	public final void run() {
		try {
			android.os.Process.setThreadPriority(0);
			// Run queued tasks one after another until the queue is empty
			while (!this.a.c.isEmpty()) {
				Runnable runnable = (Runnable) this.a.c.get(0);
				this.a.c.remove(0);
				if (runnable != null) {
					runnable.run();
				}
			}
		} catch (Exception cx) {
			return;
		} finally {
			// This runs on every exit, including when a task throws and the remaining tasks are
			// left queued.
			b_2.access$7200(this.a);
		}
	}
}
