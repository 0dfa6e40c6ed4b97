/*
 * The setup puts host in Globals and port in new 1, then adds new 2, which becomes current. So
 * host is a current variable, port is only defined and any other key is undefined.
 */
package main.java.variables.parser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import main.java.TestSupport;
import main.java.variables.model.VariableModel;

public class VariableParserTest {

	private VariableModel model;

	@Before
	public void setUp() throws Exception {
		TestSupport.useTempHome();
		model = new VariableModel();
		model.updateVariable(-1, "host", "example.com");
		model.addItem();
		model.updateVariable(-1, "port", "80");
		model.addItem();
	}

	/** Tags of current variables become their values, the others stay as written. */
	@Test
	public void inlineVariablesReplacesCurrentOnly() {
		VariableParser parser = new VariableParser(model);
		assertEquals("http://example.com:<$port$>/<$nope$>",
				parser.inlineVariables("http://<$host$>:<$port$>/<$nope$>"));
		assertEquals("no tags", parser.inlineVariables("no tags"));
	}

	@Test
	public void tokensAreTypedAndPlaced() {
		List<VariableToken> tokens = new VariableParser(model).findVariables("a<$host$>b<$port$><$x$>");
		assertEquals(3, tokens.size());
		assertEquals(VariableToken.Type.current, tokens.get(0).getType());
		assertEquals(1, tokens.get(0).getStartOffset());
		// The host tag starts after the a at offset 1, and its length of 8 covers the delimiters.
		assertEquals(8, tokens.get(0).getLength());
		assertEquals(VariableToken.Type.defined, tokens.get(1).getType());
		assertEquals(VariableToken.Type.undefined, tokens.get(2).getType());
		assertEquals("x", tokens.get(2).getKey());
	}

	@Test
	public void nestedAndUnclosedTags() {
		VariableParser parser = new VariableParser(model);
		// An opener followed by another opener is dropped, and the tag starts at the later one,
		// offset 5.
		List<VariableToken> nested = parser.findVariables("<$ a <$host$>");
		assertEquals(1, nested.size());
		assertEquals("host", nested.get(0).getKey());
		assertEquals(5, nested.get(0).getStartOffset());
		assertEquals(0, parser.findVariables("<$host").size());
		assertEquals(0, parser.findVariables("ab<$").size());
		// <$> forms no tag, and matching goes on to find the host tag after it.
		assertEquals(Arrays.asList("host"), parser.findVariables("<$> <$host$>").stream()
				.map(VariableToken::getKey).toList());
		// With no model, no tag is reported.
		assertEquals(0, new VariableParser(null).findVariables("<$host$>").size());
	}
}
