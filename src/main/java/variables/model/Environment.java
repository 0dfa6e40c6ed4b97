/*
 * A named list entry holding an ordered list of key/value Variables, plus an id and the selected,
 * changed and locked flags used by list code. Rows are edited by index: updateVariable changes or
 * appends a row, removeVariables drops rows, and indexOf and contains find the first row with a
 * given key. getCopy and getVariablesAsMap give other code a separate copy or a key-to-value map.
 */
package main.java.variables.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.list.ListItem;
import main.java.util.UidGenerator;

/**
 * Implements Environment entity.
 */
public class Environment implements ListItem {

    private static final Logger log = Logger.getLogger(Environment.class.getName());

    public static final String NEW_PREFIX = "Variable ";

    /**
     * Set from UidGenerator at construction; getCopy carries it over.
     */
    private int id;
    private String name;
    private boolean selected;
    private boolean changed;
    private List<Variable> variables;
    private boolean locked;

    public Environment() {
	init("");
    }

    public Environment(String name) {
	init(name);
    }

    private void init(String name) {
	id = UidGenerator.nextId();
	this.name = name;
	variables = new ArrayList<>();
    }

    @Override
    public int getId() {
	return id;
    }

    @Override
    public void setId(int id) {
	this.id = id;
    }

    @Override
    public String getName() {
	return name;
    }

    @Override
    public void setName(String name) {
	this.name = name;
    }

    @Override
    public boolean isSelected() {
	return selected;
    }

    @Override
    public void setSelected(boolean selected) {
	this.selected = selected;
    }

    @Override
    public boolean isChanged() {
	return changed;
    }

    @Override
    public ListItem getCopy() {
	// The copy keeps the id and gets separate Variable objects. It is not selected and is marked
	// changed.
	Environment copy = new Environment();
	copy.setId(getId());
	List<Variable> varsCopy = new ArrayList<>();
	for (Variable v : variables) {
	    varsCopy.add(new Variable(v));
	}
	copy.setVariables(varsCopy);
	copy.setName(getName());
	copy.setSelected(false);
	copy.setChanged(true);
	return copy;
    }

    @Override
    public void reset() {
	// The id is kept, so the emptied entry is still the same item.
	setName("");
	setVariables(new ArrayList<Variable>());
	setSelected(false);
	setChanged(true);
    }

    @Override
    public void setChanged(boolean changed) {
	this.changed = changed;
    }

    @Override
    public boolean isLocked() {
	return locked;
    }

    @Override
    public void setLocked(boolean locked) {
	this.locked = locked;
    }

    public List<Variable> getVariables() {
	return variables;
    }

    public void setVariables(List<Variable> variables) {
	this.variables = variables;
    }

    @Override
    public String toString() {
	return name;
    }

    public boolean contains(String key) {
	boolean found = false;
	if (variables != null) {
	    for (Variable variable : variables) {
		// A null key never matches, even a Variable whose key is null.
		if (key != null && key.equals(variable.getKey())) {
		    found = true;
		    break;
		}
	    }
	}
	return found;
    }

    public int indexOf(String key) {
	int index = -1;
	if (variables != null) {
	    for (int i = 0; i < variables.size(); i++) {
		Variable variable = variables.get(i);
		if (key != null && key.equals(variable.getKey())) {
		    index = i;
		    break;
		}
	    }
	}
	return index;
    }

    public void removeVariables(int[] selectedRows) {
	// Goes from the end of the array so that, with ascending rows, each removal leaves the lower
	// indices valid: {1, 3} removes 3 and then 1. Out-of-range rows are skipped.
	for (int i = selectedRows.length - 1; i >= 0; i--) {
	    if (selectedRows[i] >= 0 && selectedRows[i] < variables.size()) {
		variables.remove(selectedRows[i]);
	    }
	}
    }

    public void updateVariable(int index, String key, String value) {
	if (variables == null) {
	    return;
	}
	Variable variable;
	// An index outside the list, such as -1, appends a new row instead.
	if (index >= 0 && index < variables.size()) {
	    variable = variables.get(index);
	} else {
	    variable = new Variable();
	    variables.add(variable);
	}
	// An empty or null key gets a generated name and a null value becomes "", so this method
	// stores no null key or value.
	key = key == null || key.length() == 0 ? getDefaultVariableName() : key;
	variable.setKey(key);
	variable.setValue(value == null ? "" : value);
    }

    /**
     * Generates name for a new {@link Variable} according to default template
     * "Variable i", where i is one more than the maximum numeric ordinal of the
     * existing {@link Variable}s.
     * 
     * @return variable name
     */
    public String getDefaultVariableName() {
	int ordinal = 0;
	if (variables != null) {
	    for (Variable variable : variables) {
		String name = variable.getKey();
		// Any key containing the prefix counts, and the number is read after its last space. So
		// "Variable 2", "Variable 7" and "x" give "Variable 8", while "Variable x" is logged and
		// skipped.
		if (name != null && name.contains(NEW_PREFIX)) {
		    int lastSpaceIndex = name.lastIndexOf(' ');
		    if (lastSpaceIndex != -1) {
			String suffix = name.substring(lastSpaceIndex + 1);
			try {
			    int value = Integer.parseInt(suffix);
			    if (value > ordinal) {
				ordinal = value;
			    }
			} catch (NumberFormatException e) {
			    log.log(Level.SEVERE, "Unable to parse number " + suffix);
			}
		    }
		}
	    }
	}
	// With no numbered keys the ordinal stays 0 and the name is "Variable 1".
	return NEW_PREFIX + (++ordinal);
    }

    /**
     * Generates map of variables.
     * 
     * @return map of variables
     */
    public Map<String, String> getVariablesAsMap() {
	Map<String, String> res = new HashMap<>();
	if (variables != null) {
	    for (Variable v : variables) {
		// On duplicate keys the later row wins.
		res.put(v.getKey(), v.getValue());
	    }
	}
	return res;
    }
}
