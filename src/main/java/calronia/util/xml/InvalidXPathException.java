package calronia.util.xml;

import java.util.List;

import calronia.util.ParamException;

/**
 * An exception that is thrown whenever the document was valid but the xpath
 * could not be resolved to exactly one element
 * 
 */
public class InvalidXPathException extends ParamException {
    /**
         * UID for serialization
         */
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception that states that there is no element at a given
     * xpath
     * 
     * @param xpath
     *            The xpath that could not be resolved
     * @param result
     *            The object into which the xpath was resolved
     */
    public InvalidXPathException(String xpath, Object result) {
        // result must not be null. Its class name goes into the message because the xpath matched
        // something other than an element, such as a string or a number.
        super("No Element found at xpath {0}, result was of type {1}", xpath, result.getClass().getName());
    }

    /**
     * Creates an exception that states that the xpath resolved to no node or
     * was not unique
     * 
     * @param xpath
     *            The xpath that was not unique
     * @param resultList
     *            The nodes to which the xpath could be resolved
     */
    InvalidXPathException(String xpath, List resultList) {
        // An empty list means nothing matched. Otherwise the list size becomes the count in the
        // message, e.g. 3 matches gives a list of length 3.
        super(resultList.size() == 0 ? "No Element found at xpath {0}."
                : "More than one node found at xpath {0}, result was a list of length {1}", xpath, new Integer(
                resultList.size()));
    }

}
