package org.ru.amip.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.MenuElement;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChannelCentralDialogTest
{
  @BeforeClass
  public static void startHost()
  {
    Host.start();
  }

  @After
  public void close()
  {
    ChannelCentralDialog.getInstance().dispose();
  }

  private static ChannelCentralDialog open(String chan)
  {
    Host.call("&showChannelDialog", chan);
    return ChannelCentralDialog.getInstance();
  }

  private static String shown(ChannelCentralDialog dialog)
  {
    ListModel model = Host.find(dialog.getContentPane(), JList.class, 0).getModel();
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < model.getSize(); i++)
      text.append(model.getElementAt(i)).append('\n');
    return text.toString();
  }

  private static ModeItem item(ChannelCentralDialog dialog, String mask)
  {
    ListModel model = Host.find(dialog.getContentPane(), JList.class, 0).getModel();
    for (int i = 0; i < model.getSize(); i++)
      if (((ModeItem) model.getElementAt(i)).getMask().equals(mask))
        return (ModeItem) model.getElementAt(i);
    throw new AssertionError("not listed: " + mask);
  }

  @Test
  public void opensOnTheChannelWithItsBanList()
  {
    Host.sent();
    ChannelCentralDialog dialog = open("#test");
    assertTrue(dialog.isShowing());
    assertEquals("#test", dialog.getChannel());
    assertTrue(dialog.getTitle().contains("#test"));
    assertEquals("/mode #test +b", Host.sent().trim());
    assertTrue(shown(dialog).matches("(?s).*troll!\\*@\\* amip \\d\\d:\\d\\d \\d\\d/\\d\\d/\\d\\d\n.*"));
  }

  @Test
  public void eachListIsRequestedAndRefreshAsksForTheLastAgain()
  {
    Host.session().executeCommand("/mode #test +e pal!*@*");
    ChannelCentralDialog dialog = open("#test");
    JComboBox lists = Host.find(dialog.getContentPane(), JComboBox.class, 1);
    lists.setSelectedIndex(1);
    assertTrue(shown(dialog).contains("pal!*@* amip"));
    lists.setSelectedIndex(2);
    Host.session().executeCommand("/mode #test +I *!*@new.example.org");
    Host.sent();
    Host.button(dialog.getContentPane(), "Refresh").doClick();
    assertEquals("/mode #test +I", Host.sent().trim());
    assertTrue(shown(dialog).contains("*!*@new.example.org amip"));
    assertFalse(shown(dialog).contains("troll"));
  }

  @Test
  public void setSendsTheTopicWithItsControlCodes()
  {
    Host.call("&logTopic", "#test", "\u0002bold\u0002 topic");
    ChannelCentralDialog dialog = open("#test");
    JComboBox topics = Host.find(dialog.getContentPane(), JComboBox.class, 0);
    assertEquals("\\bbold\\b topic", topics.getItemAt(0));
    topics.getEditor().setItem("\\bnew\\b \\c04topic");
    Host.sent();
    Host.button(dialog.getContentPane(), "Set").doClick();
    assertEquals("/topic #test \u0002new\u0002 \u000304topic", Host.sent().trim());
  }

  @Test
  public void editingAMaskSwapsItOnlyWhenChanged()
  {
    Host.session().executeCommand("/mode #test +b old!*@*");
    ChannelCentralDialog dialog = open("#test");
    MaskEdit edit = new MaskEdit(dialog, item(dialog, "old!*@*"));
    Host.sent();
    Host.button(edit.getContentPane(), "OK").doClick();
    assertEquals("", Host.sent());

    edit = new MaskEdit(dialog, item(dialog, "old!*@*"));
    Host.find(edit.getContentPane(), JTextField.class, 0).setText("new!*@*");
    Host.button(edit.getContentPane(), "OK").doClick();
    assertEquals("/mode #test -b+b old!*@* new!*@*\n/mode #test +b", Host.sent().trim());
    assertTrue(shown(dialog).contains("new!*@* amip"));
    assertFalse(shown(dialog).contains("old!*@*"));
  }

  @Test
  public void aTickedBanIsRecordedForTimedRemovalAndUntickingDropsIt()
  {
    Host.session().executeCommand("/mode #test +b timed!*@*");
    ChannelCentralDialog dialog = open("#test");
    TimedBansManager bans = ChannelLoader.getInstance().getBanManager();

    MaskEdit edit = new MaskEdit(dialog, item(dialog, "timed!*@*"));
    Host.find(edit.getContentPane(), JCheckBox.class, 0).doClick();
    Host.find(edit.getContentPane(), JComboBox.class, 0).setSelectedItem(1);
    Host.button(edit.getContentPane(), "OK").doClick();
    assertEquals(1, bans.getBanTime("#TEST", "timed!*@*"));

    edit = new MaskEdit(dialog, item(dialog, "timed!*@*"));
    JCheckBox remove = Host.find(edit.getContentPane(), JCheckBox.class, 0);
    assertTrue(remove.isSelected());
    assertEquals(1, Host.find(edit.getContentPane(), JComboBox.class, 0).getSelectedItem());
    remove.doClick();
    Host.button(edit.getContentPane(), "OK").doClick();
    assertFalse(bans.hasTimedBan("#test", "timed!*@*"));
  }

  @Test
  public void removeTakesTheSelectedMaskOffTheList()
  {
    Host.session().executeCommand("/mode #test +e leaving!*@*");
    ChannelCentralDialog dialog = open("#test");
    Host.find(dialog.getContentPane(), JComboBox.class, 1).setSelectedIndex(1);
    Host.find(dialog.getContentPane(), JList.class, 0).setSelectedValue(item(dialog, "leaving!*@*"), false);
    Host.sent();
    Host.button(dialog.getContentPane(), "Remove").doClick();
    assertEquals("/mode #test -e leaving!*@*\n/mode #test +e", Host.sent().trim());
    assertFalse(shown(dialog).contains("leaving"));
  }

  @Test
  public void changesAreDisabledForPlainMembers()
  {
    Host.setMyModes("#plain", "v");
    ChannelCentralDialog dialog = open("#plain");
    assertFalse(Host.button(dialog.getContentPane(), "Set").isEnabled());
    assertFalse(Host.button(dialog.getContentPane(), "Edit").isEnabled());
    assertFalse(Host.button(dialog.getContentPane(), "Remove").isEnabled());
    assertTrue(Host.button(dialog.getContentPane(), "Refresh").isEnabled());
  }

  @Test
  public void copyPasteMenuFollowsTheSelectionAndDeletesIt()
  {
    ChannelCentralDialog dialog = open("#test");
    JTextField field = (JTextField) Host.find(dialog.getContentPane(), JComboBox.class, 0).getEditor().getEditorComponent();
    JPopupMenu menu = PopUpMenu.getPm();
    MenuElement[] items = menu.getSubElements();

    field.setText("hello world");
    field.setCaretPosition(0);
    field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true));
    assertFalse(items[0].getComponent().isEnabled() || items[1].getComponent().isEnabled() || items[3].getComponent().isEnabled());
    assertTrue(items[2].getComponent().isEnabled());

    field.select(0, 6);
    field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, true));
    assertTrue(items[0].getComponent().isEnabled() && items[1].getComponent().isEnabled());
    ((JMenuItem) items[3].getComponent()).doClick();
    menu.setVisible(false);
    assertEquals("world", field.getText());
  }
}
