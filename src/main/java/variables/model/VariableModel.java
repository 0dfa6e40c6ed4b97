/*
 * Keeps the list of environments, loaded from and saved to variables.json, and tracks which one is
 * current. On creation it loads the file, adds and saves a locked Globals environment if none
 * exists, and makes Globals current. Variable edits go to the first selected environment and fire
 * a "variable" event; changes of current environment fire "environment".
 */
package main.java.variables.model;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import main.java.list.ListModel;
import main.java.list.ListStorage;
import main.java.util.FileUtils;

public class VariableModel extends ListModel<Environment> {

    public static final String PREFIX = "<$";

    public static final String SUFFIX = "$>";

    public static final String VARIABLES_FILE_NAME = "variables.json";

    public static final String GLOBALS = "Globals";

    private Environment currentEnvironment;

    public VariableModel() {
	init();
    }

    private void init() {

	// The file name is appended directly, so the directory string must end with a separator.
	String path = FileUtils.getUserDataDirectory() + VARIABLES_FILE_NAME;
	File file = new File(path);
	try {
	    load(file);
	} catch (FileNotFoundException e) {
	    log.log(Level.SEVERE, "Unable to initialize variables: file not found.");
	    // A missing file leaves an empty list, which then gets Globals below.
	    items = new ArrayList<>();
	}

	Environment globals = getItem(GLOBALS);
	if (globals == null) {
	    globals = new Environment(GLOBALS);
	    globals.setLocked(true);
	    globals.setSelected(true);
	    items.add(globals);
	    save();
	}

	setCurrentEnvironment(globals);
    }

    @Override
    protected Environment createItem() {
	Environment env = new Environment();
	env.setName(getDefaultName());
	env.setChanged(true);
	return env;
    }

    @Override
    protected ListStorage<Environment> createStorage() {
	// The anonymous TypeToken subclass keeps the List<Environment> generic type for Gson.
	return new ListStorage<>(new TypeToken<List<Environment>>() {
	}.getType());
    }

    /**
     * @return the currentEnvironment
     */
    public Environment getCurrentEnvironment() {
	return currentEnvironment;
    }

    /**
     * @param currentEnvironment the currentEnvironment to set
     */
    public void setCurrentEnvironment(Environment currentEnvironment) {
	this.currentEnvironment = currentEnvironment;
	fireEvent("environment");
    }

    public void setCurrentEnvironment(String name) {
	setCurrentEnvironment(getItem(name));
    }

    public void updateVariable(int index, String key, String value) {
	// Edits the first selected environment, which need not be the current one.
	getFirstSelectedItem().updateVariable(index, key, value);
	fireEvent("variable");
    }

    public void deleteVariables(int[] selectedRows) {
	Environment item = getFirstSelectedItem();
	if (item == null) {
	    return;
	}
	item.removeVariables(selectedRows);
	fireEvent("variable");
    }

    public Map<String, String> getCurrentVariables() {
	Map<String, String> vars = new TreeMap<>();
	Environment globals = getItem(GLOBALS);
	if (globals != null) {
	    vars.putAll(globals.getVariablesAsMap());
	}
	Environment current = getCurrentEnvironment();
	// Current values override Globals on equal keys: Globals host=a with current host=b gives
	// host=b. The TreeMap sorts the result by key.
	if (current != null && !current.equals(globals)) {
	    vars.putAll(current.getVariablesAsMap());
	}
	return vars;
    }

    public Map<String, String> getAllVariables() {
	Map<String, String> vars = new TreeMap<>();
	// Environments later in the list override earlier ones on equal keys.
	for (Environment env : items) {
	    vars.putAll(env.getVariablesAsMap());
	}
	return vars;
    }
    
    @Override
    protected void deleteItems(Integer[] selectedItems) {
	super.deleteItems(selectedItems);
	// A removed current environment leaves Globals current.
	if (!items.contains(currentEnvironment)) {
	    setCurrentEnvironment(getItem(GLOBALS));
	}
    }

    @Override
	public Environment addItem() {
    	// A newly added environment becomes current at once.
    	Environment item = super.addItem();
    	setCurrentEnvironment(item);
    	return item;
	}
}
