/*
 * Names the kinds of change a SearchModel reports to its observers; every event it fires carries
 * one of these string constants as its type.
 */
package main.java.search;

public class SearchEvent {

  public static final String QUERY = "query";

  public static final String WORD = "word";

  public static final String CASE = "case";

  public static final String RESULTS = "result-list";

  public static final String CURRENT_RESULT = "current-result";

  public static final String RESET = "reset";

  private String type;

  public SearchEvent(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

}
