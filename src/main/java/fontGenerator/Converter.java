package fontGenerator;

/**
 * Text converter
 */
public interface Converter {

	/**
	 * 
	 * @param object an object to print.
	 * @return a text representing the object.
	 */
	public String toText(Object object);

}
