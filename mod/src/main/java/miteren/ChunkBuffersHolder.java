package miteren;

final class ChunkBuffersHolder {
	
	 /**
	  * One shared instance, but each thread still sees only its own value.
	  */
	 public static final ThreadLocal threadLocal = new ThreadLocalBufferFactory();
	
}
