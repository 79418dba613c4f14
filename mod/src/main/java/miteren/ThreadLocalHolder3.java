package miteren;

final class ThreadLocalHolder3 {
	
	 /**
	  * One shared instance, but each thread still sees only its own value.
	  */
	 public static final ThreadLocal threadLocal = new ThreadLocalBufferFactory();
	
}
