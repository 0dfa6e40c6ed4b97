/*
 * Holds one match as a start and end position plus an attached object, and a current flag that
 * SearchModel switches while stepping through matches.
 */
package main.java.search;

public class SearchResult {

  private boolean current = false;

  private int start;

  private int end;

  private Object obj;

  public SearchResult(int start, int end, Object obj) {
    this.start = start;
    this.end = end;
    this.obj = obj;
  }

  public boolean isCurrent() {
    return current;
  }

  public void setCurrent(boolean current) {
    this.current = current;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public Object getObj() {
    return obj;
  }
}
