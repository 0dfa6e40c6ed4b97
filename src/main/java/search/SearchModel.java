package main.java.search;

import java.util.ArrayList;
import java.util.Observable;

/**
 * A model used to store the state of a search component
 *
 * the model acts as an <code>Observable</code> the event types are managed by
 * the <code>SearchEvent</code> class
 *
 */
public class SearchModel extends Observable {

  private String query;

  private boolean word;

  private boolean caseSensitive;

  private ArrayList<SearchResult> matches = new ArrayList<SearchResult>();

  /**
   * -1 means no match is current; setQuery, setMatches and reset put it back there.
   */
  private int currentMatchIndex = -1;

  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query;
    // A new query drops the old position, so the next step starts at the first match (next) or the
    // last (prev).
    currentMatchIndex = -1;
    fireEvent(SearchEvent.QUERY);
  }

  public boolean isWord() {
    return word;
  }

  public void setWord(boolean word) {
    this.word = word;
    fireEvent(SearchEvent.WORD);
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
    fireEvent(SearchEvent.CASE);
  }

  /**
   * sets an empty array by default so it can be considered harmless to invoke
   * <code>getMatches</code>
   *
   */
  public ArrayList getMatches() {
    return matches;
  }

  public void setMatches(ArrayList<SearchResult> matches) {
    this.matches = matches;
    // The old position may lie past the new list, so the next step starts over.
    currentMatchIndex = -1;
    fireEvent(SearchEvent.RESULTS);
  }

  /**
   * current match becomes the next one in <code>matches</code>
   *
   */
  public void nextResult() {
    if (matches.size() == 0) {
      return;
    }

    // Clear the old flag first so only one result is ever marked current.
    if (currentMatchIndex >= 0) {
      matches.get(currentMatchIndex).setCurrent(false);
    }

    // Wraps around: with 3 matches, index 2 goes back to 0, and -1 goes to 0.
    if (currentMatchIndex < matches.size() - 1) {
      currentMatchIndex++;
    } else {
      currentMatchIndex = 0;
    }

    matches.get(currentMatchIndex).setCurrent(true);
    fireEvent(SearchEvent.CURRENT_RESULT);
  }

  /**
   * current match becomes the previous one in <code>matches</code>
   *
   */
  public void prevResult() {
    if (matches.size() == 0) {
      return;
    }

    if (currentMatchIndex >= 0) {
      matches.get(currentMatchIndex).setCurrent(false);
    }

    // Wraps around: from 0 or -1 it jumps to the last match.
    if (currentMatchIndex > 0) {
      currentMatchIndex--;
    } else {
      currentMatchIndex = matches.size() - 1;
    }

    matches.get(currentMatchIndex).setCurrent(true);
    fireEvent(SearchEvent.CURRENT_RESULT);
  }

  public void reset() {
    query = "";
    word = false;
    caseSensitive = false;
    matches = new ArrayList<SearchResult>();
    currentMatchIndex = -1;
    fireEvent(SearchEvent.RESET);
  }

  /**
   * Precondition: a match must be current; at index -1 ArrayList.get throws
   * IndexOutOfBoundsException.
   */
  public SearchResult getCurrentMatch() {
    return matches.get(currentMatchIndex);
  }

  protected void fireEvent(String eventName) {
    // Without setChanged first, Observable.notifyObservers does nothing.
    setChanged();
    super.notifyObservers(new SearchEvent(eventName));
  }
}
