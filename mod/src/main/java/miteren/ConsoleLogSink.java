package miteren;

public final class ConsoleLogSink implements LogSink 
{
	private LogLevel stdoutLevel;
	private LogLevel stderrLevel;
	
	 /**
	  * The stderr level must be strictly above the stdout level, or the constructor throws.
	  */
	 public ConsoleLogSink(LogLevel stdout, LogLevel stderr)
	    {
	        if (AsmUtil.isAtMost(stderr, stdout))
	            throw new IllegalArgumentException("stderr level needs to be higher than stdout");
	        stdoutLevel = stdout;
	        stderrLevel = stderr;
	    }
	 
	public final boolean isLoggable(LogLevel logLevel) 
	{
		// Levels at or below the stdout level are dropped.
		return !AsmUtil.isAtMost(logLevel, stdoutLevel);
	}
	
	public final void log(long timestamp, LogLevel logLevel, Category category,
		      CharSequence message, CharSequence details, Throwable t)
		    {
		        CharSequence formatted = LogFormatter.format(timestamp, logLevel, category, message, null, t);
		        // Levels up to the stderr level print to stdout. Anything higher goes to stderr.
		        if (AsmUtil.isAtMost(logLevel, stderrLevel))
		            System.out.print(formatted);
		        else
		            System.err.print(formatted);
		    }
	
}
