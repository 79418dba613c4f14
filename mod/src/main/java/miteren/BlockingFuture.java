package miteren;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Completed by hand through complete or completeExceptionally, at most once; it cannot be
 * cancelled.
 */
public class BlockingFuture implements Future {
   private ExecutionException failure;
   private Object value;
   private boolean done;

   @Override
   public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      if(!this.done) {
         long deadline = System.nanoTime() + unit.toNanos(timeout);

         // Ends when AsmUtil.waitUntil returns true or done is set. Done is rechecked afterwards,
         // so a completion at the deadline still returns.
         while(!AsmUtil.waitUntil(this, deadline) && !this.done) {
            ;
         }

         if(!this.done) {
            throw new TimeoutException();
         }
      }

      if(this.failure != null) {
         throw this.failure;
      } else {
         return this.value;
      }
   }

   public final synchronized void complete(Object value) {
      if(this.done) {
         throw new IllegalStateException();
      } else {
         this.value = value;
         this.done = true;
         this.notifyAll();
      }
   }

   @Override
   public boolean cancel(boolean mayInterrupt) {
      throw new UnsupportedOperationException();
   }

   @Override
   public synchronized boolean isDone() {
      return this.done;
   }

   public final synchronized void completeExceptionally(Throwable cause) {
      if(this.done) {
         throw new IllegalStateException();
      } else {
         this.failure = new ExecutionException(cause);
         this.done = true;
         this.notifyAll();
      }
   }

   @Override
   public boolean isCancelled() {
      return false;
   }

   @Override
   public synchronized Object get() throws InterruptedException, ExecutionException {
      // Looping guards against spurious wakeups.
      while(!this.done) {
         this.wait();
      }

      if(this.failure != null) {
         throw this.failure;
      } else {
         return this.value;
      }
   }
}
