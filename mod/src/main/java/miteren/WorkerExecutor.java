package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public final class WorkerExecutor extends AbstractExecutorService {
   public static volatile byte state;
   public static int counter = 0;
   public static final List workers = new ArrayList();
   public static final RingQueue queue = new RingQueue();
   /**
    * Must stay after workers: its constructor adds one started thread per processor to it.
    */
   public static final WorkerExecutor INSTANCE = new WorkerExecutor();

   @Override
   public final boolean isShutdown() {
      // 0 means running; any positive state is shut down, and 2 is terminated.
      return state > 0;
   }

   @Override
   public final void shutdown() {
      BbcodeNode.stopThreads(false);
   }

   @Override
   public final boolean isTerminated() {
      return state == 2;
   }

   @Override
   public final List shutdownNow() {
      BbcodeNode.stopThreads(true);
      // Returns a new list of the tasks queued at this moment.
      return new ArrayList(queue);
   }

   @Override
   public final boolean awaitTermination(long timeout, TimeUnit unit) {
      if(state == 2) {
         return true;
      } else {
         long deadline = System.nanoTime() + unit.toNanos(timeout);

         // Polls each millisecond and parks at least once, so even a zero timeout waits about 1
         // ms.
         do {
            LockSupport.parkNanos(1000000L);
         } while(state != 2 && System.nanoTime() < deadline);

         return state == 2;
      }
   }

   public static Future scheduleTask(WorkerExecutor executor, Runnable runnable, int priority) {
      RunnableFuture task = executor.newTaskFor(runnable, null);
      queue.enqueue(task, priority);
      return task;
   }

   @Override
   public final void execute(Runnable runnable) {
      queue.add(runnable);
   }

   public WorkerExecutor() {
      int processors = Runtime.getRuntime().availableProcessors();

      for(int i = 0; i < processors; ++i) {
         WorkerThread worker = new WorkerThread(i);
         workers.add(worker);
         worker.start();
      }

   }
}
