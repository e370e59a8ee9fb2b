/*
 * Shares one static right-click menu of Cut, Copy, Paste, Delete and Select All among all text
 * components passed to addCopyPasteMenu. A single mouse listener shows the menu on the platform's
 * popup trigger and enables Cut, Copy and Delete only when text is selected. Delete and Select All
 * act on whichever component last opened the menu, found through the menu's invoker.
 */
package org.ru.amip.channel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class PopUpMenu
{

  /**
   * Built once when the class loads and reused for every registered component.
   */
  private static JPopupMenu pm = createPopUpMenu();
  private static MouseListener popupListener = new PopupListener();

  public static void addCopyPasteMenu(JTextComponent tc)
  {
    tc.addMouseListener(popupListener);
  }

  public static JPopupMenu getPm()
  {
    return pm;
  }

  private static JPopupMenu createPopUpMenu()
  {
    JPopupMenu pm = new JPopupMenu();
    JMenuItem mi;

    // These DefaultEditorKit actions find their target text component themselves, so no component
    // is bound to the items here.
    mi = new JMenuItem(new DefaultEditorKit.CutAction());
    mi.setText("Cut");
    pm.add(mi);

    mi = new JMenuItem(new DefaultEditorKit.CopyAction());
    mi.setText("Copy");
    pm.add(mi);

    mi = new JMenuItem(new DefaultEditorKit.PasteAction());
    mi.setText("Paste");
    pm.add(mi);

    mi = new JMenuItem("Delete");
    mi.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        deleteSelection((JTextComponent) pm.getInvoker());
      }
    });

    pm.add(mi);
    pm.addSeparator();

    // Select All
    mi = new JMenuItem("Select All");
    mi.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        ((JTextComponent) pm.getInvoker()).selectAll();
      }
    });
    pm.add(mi);
    return pm;
  }

  /**
   * Removes the selected range from the text without touching the clipboard, puts the caret where
   * the selection began, and returns the removed text. With "hello" and "he" selected (start 0,
   * end 2), the result is "llo" with the caret at 0.
   */
  private static String deleteSelection(JTextComponent tc)
  {
    int ss = tc.getSelectionStart();
    int se = tc.getSelectionEnd();
    String st = tc.getSelectedText();
    String text = tc.getText();
    int len = text.length();
    text = text.substring(0, ss) + text.substring(se, len);
    tc.setText(text);
    tc.setCaretPosition(ss);
    return st;
  }

  static class PopupListener extends MouseAdapter
  {
    @Override
    public void mousePressed(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      maybeShowPopup(e);
    }

    /**
     * Checked on both press and release because platforms differ in which of the two reports the
     * popup trigger.
     */
    private void maybeShowPopup(MouseEvent e)
    {
      if (e.isPopupTrigger())
      {
        // The cast relies on the listener having been attached through addCopyPasteMenu.
        JTextComponent tc = (JTextComponent) e.getComponent();
        if (tc.isEnabled())
        {
          // disable menu items that don't make sense in the current situation
          if (tc.getSelectedText() == null)
          {
            setEnabled(0, false); // cut
            setEnabled(1, false); // copy
            setEnabled(3, false); // delete
          } else
          {
            setEnabled(0, true); // cut
            setEnabled(1, true); // copy
            setEnabled(3, true); // delete
          }
          pm.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    }

    /**
     * Indexes the menu's sub-elements, where the separator does not count: 0 Cut, 1 Copy, 2 Paste,
     * 3 Delete, 4 Select All.
     */
    private void setEnabled(int item, boolean enabled)
    {
      MenuElement[] subElements = pm.getSubElements();
      subElements[item].getComponent().setEnabled(enabled);
    }
  }

}
