/*
 * Interface with no methods; IdleTask stores an instance of it.
 */
package vn.zalvilix.util;

public interface ResultHandle {

}
