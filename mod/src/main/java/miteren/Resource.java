package miteren;

/**
 * A node in a singly linked list through next. data stays null until it is assigned.
 */
public final class Resource
{
	 public final String name;
	 
	 public byte[] data;
	 
	 public Resource next;
		
	  public Resource(String name)
	  {
	    this.name = name;
	  }
}
