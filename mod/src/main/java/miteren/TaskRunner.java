package miteren;

/**
 * Wraps one ChunkBuffer as a Runnable so it can be processed on another thread.
 */
final class TaskRunner implements Runnable 
{
	private ChunkBuffer task;

	  public final void run()
	  {
	    ChunkAccessHelper.process(task);
	  }
	  
	  public TaskRunner(ChunkBuffer task)
	  {
	    this.task = task;
	  }
}
