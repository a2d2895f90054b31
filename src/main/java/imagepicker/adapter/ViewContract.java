/*
 * Marker type for views that a ViewReference can hold.
 */
package imagepicker.adapter;

public interface ViewContract {
}
