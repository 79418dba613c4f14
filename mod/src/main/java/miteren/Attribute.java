package miteren;

/**
 * A node in a singly linked list through next. data stays null until it is assigned.
 */
public final class Attribute
{
	 public final String name;
	 
	 public byte[] data;
	 
	 public Attribute next;
		
	  public Attribute(String name)
	  {
	    this.name = name;
	  }
}
