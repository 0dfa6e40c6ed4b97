/*
 * Lets one action forward itself to whichever component last held focus. It listens to the
 * keyboard focus manager, remembers the focused component and copies the enabled state of that
 * component's ActionMap entry for its own action command. When performed, it looks up the event's
 * command on the remembered component and runs that action with the component as source.
 */
package main.java.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The actions bound to the component that currently owns the focus
 * will be invoked
 *
 */
public class FocusDrivenAction extends AbstractAction implements PropertyChangeListener {

  private JComponent focusOwner;

  public FocusDrivenAction(String name, String actionCommand, KeyStroke key, Icon icon) {
    super();
    putValue(AbstractAction.NAME, name);
    putValue(AbstractAction.ACTION_COMMAND_KEY, actionCommand);
    putValue(AbstractAction.ACCELERATOR_KEY, key);
    putValue(AbstractAction.LARGE_ICON_KEY, icon);
    putValue(AbstractAction.SMALL_ICON, icon);
    // Stays disabled until the first focus change names a component that has a matching enabled
    // action.
    setEnabled(false);

    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
  }

  public void propertyChange(PropertyChangeEvent e) {
    Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    // Buttons are skipped so that clicking a button wired to this action does not steal the
    // target: focusOwner keeps the component focused before the click; null means no component in
    // this application has focus.
    if (comp == null || comp instanceof JButton) {
      return;
    }

    focusOwner = (JComponent) comp;
    Action a = getAction((String) getValue(AbstractAction.ACTION_COMMAND_KEY));
    setEnabled(a != null && a.isEnabled());
  }

  /**
   * returns null if focusOwner component has no action bound to <code>actionId</code>
   * 
   * @param actionId
   *
   */
  private Action getAction(String actionId) {
    if (focusOwner == null)
      return null;

    return focusOwner.getActionMap().get(actionId);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (focusOwner == null)
      return;

    // Looks up the command carried by the event rather than the stored one, and does nothing when
    // the component has no action under it.
    Action a = getAction(e.getActionCommand());
    if (a != null)
      a.actionPerformed(new ActionEvent(focusOwner, 0, e.getActionCommand()));
  }
}
