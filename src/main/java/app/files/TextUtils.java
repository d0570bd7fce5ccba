package app.files;

/**
 * True for a null or zero-length sequence; whitespace counts as content.
 */
public class TextUtils {
	public static boolean isEmpty(CharSequence cs) 
	{
		return cs == null || cs.length() == 0;
	}
}
