/*
 * Wraps any failure to read or parse data in a single checked type for loader callers.
 */
package uy.lormera.meteorologia.inumet.model;

public class DataException extends Exception {
    public DataException(Throwable cause) {
        super(cause);
    }
}
