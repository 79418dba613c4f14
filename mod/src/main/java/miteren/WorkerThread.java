package miteren;

/**
 * A daemon thread that runs tasks from WorkerExecutor.queue. The task field holds the running
 * task, or null while idle.
 */
final class WorkerThread extends Thread {

    public volatile Runnable task;

    public WorkerThread(int n) {
        super("FC worker #" + n);
        this.setDaemon(true);
        // Priority 2 (NORM_PRIORITY 5 minus 3), below normal threads.
        this.setPriority(NORM_PRIORITY - 3);
    }

    @Override
    public final void run() {
        long time = System.nanoTime();
        while (true) {
            try {
                var q = WorkerExecutor.queue;
                Runnable r;
                // The task field is set before the queue lock is released.
                synchronized (q) {
                    r = (Runnable) q.poll();
                    if (r == null) {
                        this.task = null;
                        // wait for next task
                        r = (Runnable) q.take();
                        time = System.nanoTime();
                    }
                    this.task = r;
                }
                r.run();
                // After 1 ms (1,000,000 ns) of work since the last wait or yield, queued tasks are
                // run without blocking and then the thread yields.
                if (System.nanoTime() - time >= 1_000_000L) {
                    // drain the queued tasks without blocking, then yield the thread
                    while (true) {
                        Runnable task;
                        synchronized (q) {
                            int head = q.highHead;
                            Object next;
                            if (head == q.highTail && !BbcodeNode.drainFirstQueue(q)) {
                                next = null;
                            } else {
                                next = q.highRing[head];
                                q.highRing[head] = null;
                                // The mask 0x3ff wraps head over a 1024-slot ring, indices 0 to
                                // 1023.
                                q.highHead = head + 1 & 0x3ff;
                            }
                            task = (Runnable) next;
                            if (task == null) {
                                break;
                            }
                            this.task = task;
                        }
                        task.run();
                    }
                    this.task = null;
                    Thread.yield();
                    time = System.nanoTime();
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the loop only when state is positive; otherwise the worker
                // keeps polling.
                if (WorkerExecutor.state > 0) {
                    break;
                }
            } catch (Throwable ex) {
                // Other failures are printed and the thread keeps serving the queue.
                ex.printStackTrace();
            }
        }
    }

}
