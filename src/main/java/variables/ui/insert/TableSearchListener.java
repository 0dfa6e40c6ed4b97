/*
 * Adds type-to-find to a JTable. Each typed character is appended to a shared query, and every
 * keystroke calls schedule() on one ReschedulableTimer, created with a delay argument of 200. When
 * the timer's task runs, it selects and scrolls to the first row whose column-0 key starts with
 * the query, then empties the query. Only keyTyped does any work.
 */
package main.java.variables.ui.insert;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import main.java.util.ReschedulableTimer;

public class TableSearchListener implements KeyListener {

    private ReschedulableTimer timer;
    /**
     * Shared between keyTyped and the timer task; the task empties it after each search.
     */
    private StringBuilder searchQuery = new StringBuilder();

    @Override
    public void keyTyped(final KeyEvent e) {
        searchQuery.append(e.getKeyChar());

        // Created lazily on the first key. The task captures that first event's source table, so
        // each later search runs on that table; one listener serves one table.
        if (timer == null) {
            timer = new ReschedulableTimer(new Runnable() {
                @Override
                public void run() {
                    search((JTable) e.getSource(), searchQuery.toString());
                    searchQuery.delete(0, searchQuery.length());
                }
            }, 200);
        }

        timer.schedule();
    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {

    }

    /**
     * Scans rows in model order and stops at the first match, so under a sort the matched row is
     * not necessarily the top one on screen. For example, query "ab" against keys "xab" and "abc"
     * picks "abc"; the match is case-sensitive. An empty query does nothing.
     */
    private void search(JTable table, String query) {
        if (query.length() == 0) {
            return;
        }

        TableModel model = table.getModel();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String key = (String) model.getValueAt(i, 0);
            if (key.length() >= query.length() && key.startsWith(query)) {
                // The selection and the cells are in view rows, which differ after a sort.
                int row = table.convertRowIndexToView(i);
                ListSelectionModel selectionModel = table.getSelectionModel();
                selectionModel.clearSelection();
                selectionModel.addSelectionInterval(row, row);
                table.scrollRectToVisible(new Rectangle(table.getCellRect(row, 0, true)));
                table.repaint();
                break;
            }
        }
    }
}
