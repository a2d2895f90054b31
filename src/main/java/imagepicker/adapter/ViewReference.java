/*
 * Holds at most one view; clearView drops it, and hasView lets subclasses check before use.
 */
package imagepicker.adapter;

public class ViewReference<T extends ViewContract> {
  private T view;

  public void setView(T view) {
    this.view = view;
  }

  public void clearView() {
    this.view = null;
  }

  public T getView() {
    return view;
  }

  protected boolean hasView() {
    return view != null;
  }
}
