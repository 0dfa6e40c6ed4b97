/*
 * Persists items as pretty-printed UTF-8 JSON in a single file using Gson. The element type is
 * supplied as a reflective Type so that a generic list is read back as the right item class. With
 * no file set, saving does nothing and loading returns an empty list. Loading clears the changed
 * and selected flags of every item. When ids collide, every item is renumbered and the list is
 * written back at once.
 */
package main.java.list;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.util.UidGenerator;

public class ListStorage<E extends ListItem> {

	protected static Logger log = Logger.getLogger(ListStorage.class.getName());
	private File file;
	/**
	 * This is the full generic type Gson deserializes into, and loadItems relies on it to produce
	 * a List<E>.
	 */
	private Type listType;
	
	public ListStorage(Type listType) {
		this.listType = listType;
	}
	
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The whole file is overwritten. IOExceptions are logged rather than thrown, so a caller
	 * cannot tell that a save failed. The finally block closes the writer even when the write
	 * fails.
	 */
	public void saveItems(Collection<E> items) {
		if (file == null) {
			return;
		}
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(items);
		
		OutputStreamWriter ow = null;
		try {
			CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();
			ow = new OutputStreamWriter(new FileOutputStream(file), encoder);
			ow.write(json);
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to save items: ", e);
		}
		finally {
			closeWriter(ow);
		}
	}
	private void closeWriter(OutputStreamWriter ow) {
		if (ow != null) {
			try {
				ow.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Unable to close writer: ", e);
			}
		}
	}

	/**
	 * A missing file raises FileNotFoundException and malformed JSON raises JsonSyntaxException.
	 * The reader is closed in either case.
	 */
	public List<E> loadItems() throws JsonSyntaxException, FileNotFoundException {

		List<E> items = new ArrayList<E>();
		if (file != null) {
			InputStreamReader is = null;
			try {
				CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder();
				is = new InputStreamReader(new FileInputStream(file), decoder);
				Gson gson = new GsonBuilder().create();
				items = gson.fromJson(is, listType);
				// An empty file holds no items.
				if (items == null) {
					items = new ArrayList<E>();
				}
				// The flags are reset so that freshly loaded items start unselected and unchanged.
				for (ListItem i : items) {
					i.setChanged(false);
					i.setSelected(false);
				}
				// This may write the file back during the load itself.
				upgradeItemIds(items);
			} finally {
				closeReader(is);
			}
		}
		return items;
	}

	/**
	 * Assigns fresh ids to all items and saves them if any ids are duplicated.
	 */
	private void upgradeItemIds(List<E> items) {
		// A set smaller than the list means some id repeats. For example, ids a, b, a give a set
		// of 2 against 3 items, so all three items get new ids. Two null ids also count as a
		// repeat.
		Set<Object> ids = new LinkedHashSet<Object>();
		for (ListItem i : items) {
			ids.add(i.getId());
		}
		if (ids.size() != items.size()) {
			for (ListItem i : items) {
				i.setId(UidGenerator.nextId());
			}
			saveItems(items);
		}
	}
	
	private void closeReader(InputStreamReader is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Unable to close reader: ", e);
			}
		}
	}
}
