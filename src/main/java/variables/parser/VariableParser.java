package main.java.variables.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import main.java.variables.model.VariableModel;

/**
 * Finds "<$key$>" tags in text and classifies each key against the model's current variables and
 * all its variables.
 */
public class VariableParser {
    private VariableModel model;

    public VariableParser(VariableModel model) {
        this.model = model;
    }


    // Replaces each variable with its value
    public String inlineVariables(String string) {
        StringBuilder result = new StringBuilder();
        Map<String, String> current = model.getCurrentVariables();

        // Tokens come back in ascending, non-overlapping order, so offset only moves forward and
        // each substring call is valid.
        List<VariableToken> tokens = findVariables(string);

        // current offset into string
        int offset = 0;

        for (VariableToken token : tokens) {
            int start = token.getStartOffset();
            int length = token.getLength();

            VariableToken.Type type = token.getType();

            switch (type) {
                // Only variables of the current environment are replaced. Defined and undefined
                // tags stay as literal text.
                case current:
                    // Add preceding text
                    result.append(string.substring(offset, start));

                    // Add value
                    String value = current.get(token.getKey());
                    result.append(value);
                    break;
                case defined:
                case undefined:
                    // Copy over original
                    result.append(string.substring(offset, start + length));
                    break;
            }

            // next offset
            offset = start + length;
        }

        // Append remainder
        result.append(string.substring(offset));
        return result.toString();
    }


    /**
     * Returns tags in order of position. The key is taken verbatim between the delimiters, spaces
     * included. Without a model the result is always empty.
     */
    public List<VariableToken> findVariables(String string) {
        // Without a model, we can't know if variables are defined or not
        if (model == null) {
            return Collections.emptyList();
        }

        final List<VariableToken> tokens = new ArrayList<>();

        // support only single depth variables
        Map<String, String> current = model.getCurrentVariables();
        Map<String, String> all = model.getAllVariables();

        int startPos = 0;
        int openPos = -1, closePos = -1;
        int end = string.length();

        // Loop through string, finding and replacing variables
        while (startPos < end && openPos < end && closePos < end) {
            // Find start of variable
            String open = VariableModel.PREFIX;
            openPos = string.indexOf(open, startPos);

            // The second test catches a "<$" in the last two characters, which leaves no room for
            // a closing tag. Example: "ab<$" has end 4 and openPos 2.
            if (openPos == -1 || openPos == end - open.length()) {
                break;
            }

            // Find end of variable tag after the opening one, so "<$>" shares no "$" with it
            String close = VariableModel.SUFFIX;
            closePos = string.indexOf(close, openPos + open.length());

            if (closePos == -1) {
                // Lone double < sign, skip
                break;
            }

            // Get name of variable, excluding <$$> tags
            String key = string.substring((openPos + open.length()), closePos);

            // Worked numbers for the example below: openPos 0, key " a <$ b " with the inner "<$"
            // at 3, so startPos becomes 0 + 2 + 3 = 5.
            if (key.contains(open)) {
                // We did not really find opening tag
                // Our "key" contains another opening nested inside
                // I.e.:
                // <$ a <$ b $>
                //   ^      ^
                // openPos  closePos
                // The "key" here is " a <$ b "
                // At this point we just skip this nested tag and continue
                // from the next <$ symbol
                startPos = openPos + open.length() + key.indexOf(open);
                continue;
            }

            // Determined the type of this variable, for markup
            VariableToken.Type type;

            // Current takes precedence, so a key present in both maps is classified as current.
            if (current.containsKey(key)) {
                type = VariableToken.Type.current;
            } else if (all.containsKey(key)) {
                type = VariableToken.Type.defined;
            } else {
                type = VariableToken.Type.undefined;
            }

            // The length spans both delimiters. Example: "<$x$>" has openPos 0 and closePos 3,
            // giving 3 + 2 - 0 = 5.
            int length = (closePos + close.length()) - openPos;

            assert (length > 0);

            VariableToken token = new VariableToken(key, openPos, length, type);

            tokens.add(token);

            // Resume after "$>", so a closing tag can never start the next search.
            startPos = closePos + close.length();
        }
        return tokens;
    }
}
