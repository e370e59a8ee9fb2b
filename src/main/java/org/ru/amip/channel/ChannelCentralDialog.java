/*
 * Shows a Swing dialog for one IRC channel, with an editable combo of its past topics, a selector
 * for the ban, exception and invite lists, and the masks of the chosen list. Construction records
 * the dialog in a static field, builds the components in setupUI, wires them in initDialog and
 * then shows it, so setupUI has to run first. Choosing a list or pressing Refresh clears the
 * model, registers a temporary chat listener on the ChannelLoader's session and sends "/mode
 * <chan> +<mode>", and the listener turns each reply numeric into a ModeItem. Set, Edit and Remove
 * send changes through ChannelLoader or MaskEdit, and they are enabled only when ChannelLoader
 * reports op status.
 */
package org.ru.amip.channel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

import rero.ircfw.interfaces.ChatListener;

/**
 * Channel Central: the topic of one channel with its topic history, and its ban, exception and
 * invite lists. Each construction becomes the shared instance that MaskEdit works with.
 */
public class ChannelCentralDialog extends JDialog
  {
   /**
    * The list modes by index, with the numerics the server answers a list request with: one item
    * event per mask, then the end event.
    */
   private final static String[] MODES = {"b", "e", "I"};
   /**
    * All four arrays are indexed by the list combo's selected index, so they must keep the same
    * order and length; index 1 pairs "Exceptions" with mode "e", item numeric 348 and end numeric
    * 349.
    */
   private final static String[] MODE_NAMES = {"Bans", "Exceptions", "Invites"};
   private final static String[] ITEM_EVENTS = {"367", "348", "346"};
   private final static String[] END_EVENTS = {"368", "349", "347"};

   /**
    * Replaced by each construction and not cleared when the dialog closes, so after dispose
    * getInstance still returns the closed dialog, and it returns null before the first one is
    * built.
    */
   private static ChannelCentralDialog instance;

   private JPanel contentPane;
   private JComboBox topicCombo;
   private JButton buttonSet;
   private JComboBox modeCombo;
   private JList maskList;
   /**
    * Created at declaration because setupUI builds the JList on this model; requestList clears and
    * refills it in place.
    */
   private DefaultListModel listModel = new DefaultListModel();
   private JButton buttonEdit;
   private JButton buttonRemove;
   private JButton buttonRefresh;
   /**
    * The channel name used in the title, the topic history lookup, the op check and every command
    * sent.
    */
   private String ourChannel;
   /**
    * Index into the mode arrays of the list last requested, which Refresh asks for again.
    */
   private int lastList;

   /**
    * The caller keeps no reference, so the dialog is laid out, filled and shown here.
    */
   public ChannelCentralDialog(String chan)
    {
     instance = this;
     ourChannel = chan;
     // initDialog sets contentPane and wires the combos and buttons that setupUI creates, so
     // reversing these two calls fails with a NullPointerException.
     setupUI();
     initDialog();
     // Sizes the window from the preferred sizes set in setupUI (topic combo 300 wide, list 350 by
     // 180) before it appears.
     pack();
     setVisible(true);
    }

   public static ChannelCentralDialog getInstance()
    {
      return instance;
    }

   public String getChannel()
    {
      return ourChannel;
    }

private void initDialog()
 {
    setContentPane(contentPane);
    setTitle("Channel Central: " + ourChannel);
    // Disposing releases the window on close, but the static instance keeps pointing to it.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    ChannelLoader loader = ChannelLoader.getInstance();

    // History is newest first, so the current topic is the one shown.
    ArrayList topics = loader.getHistory().getTopicHistory(ourChannel);
    for (int i = 0; i < topics.size(); i++)
      {
       topicCombo.addItem(IRCStringUtils.ircEscape((String) topics.get(i)));
      }
    // The combo's editor component is its text field, so the copy and paste popup attaches to the
    // text the user edits.
    PopUpMenu.addCopyPasteMenu((JTextComponent) topicCombo.getEditor().getEditorComponent());

    // The names are added before the selection listener below exists, so filling the combo sends
    // no request; the first list is requested explicitly at the end of this method.
    for (int i = 0; i < MODE_NAMES.length; i++)
      {
       modeCombo.addItem(MODE_NAMES[i]);
      }

    buttonSet.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Reads the editor's text rather than the selected item, so a newly typed topic is sent as
	    // well as one picked from the history.
	    String text = topicCombo.getEditor().getItem().toString();
	    // Unescaping restores the control codes, so "\bnew\b" goes out with bold codes around
	    // "new".
	    ChannelLoader.getInstance().execCommand("/topic " + ourChannel + " " + IRCStringUtils.ircUnescape(text));
	   }
        });

    modeCombo.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    requestList(modeCombo.getSelectedIndex());
	   }
        });

    buttonEdit.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    // Null when nothing is selected, and then the button does nothing.
	    ModeItem item = (ModeItem) maskList.getSelectedValue();
	    if (item != null)
	      MaskEdit.showDialog(ChannelCentralDialog.this, item);
	   }
        });

    buttonRemove.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    ModeItem item = (ModeItem) maskList.getSelectedValue();
	    if (item != null)
	      MaskEdit.editMask(item.getMask(), "", ourChannel, item.getMode());
	   }
        });

    buttonRefresh.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    refreshLast();
	   }
        });

    // Only channel operators and half-ops may change the topic or the lists.
    boolean op = loader.isOp(ourChannel);
    // Refresh and the list selector stay enabled for everyone, since reading the lists needs no
    // operator status.
    buttonSet.setEnabled(op);
    buttonEdit.setEnabled(op);
    buttonRemove.setEnabled(op);

    // Loads the ban list (index 0) on opening, matching the first entry of the list combo.
    requestList(0);
 }

   /**
    * Asks the session again for the list last requested.
    */
   public void refreshLast()
    {
      // Sends the request again with the saved index, so the same list reloads whichever list is
      // currently shown.
      requestList(lastList);
    }

   /**
    * Clears the list, then listens for the server's answer to "/mode <chan> +<mode>": each item
    * event becomes a ModeItem, and the end event removes the listener.
    */
   private void requestList(final int list)
    {
      lastList = list;
      // Cleared before the request so that masks from the previous list or the previous answer
      // never mix with the new reply, which only appends.
      listModel.clear();

      ChannelLoader loader = ChannelLoader.getInstance();
      // The listener is registered before the command is sent, so a reply delivered while
      // execCommand is still running is not missed.
      loader.getSessionCapabilities().addTemporaryListener(new ChatListener()
       {
        public boolean isChatEvent(String eventId, HashMap eventDescription)
         {
           // Matches only the two numerics of the requested list, through the captured index, so
           // replies for other lists do not reach this listener.
           return ITEM_EVENTS[list].equals(eventId) || END_EVENTS[list].equals(eventId);
         }

        public int fireChatEvent(HashMap eventDescription)
         {
           // The end numeric adds nothing and answers EVENT_DONE, which tells the session's
           // capabilities to drop this listener.
           if (END_EVENTS[list].equals(eventDescription.get("$event")))
             return EVENT_DONE;

           // ModeItem parses the raw parameters; for example "#test bad!*@* op 1700000000" shows
           // as the mask, the setter and the formatted time.
           listModel.addElement(new ModeItem((String) eventDescription.get("$parms"), MODES[list]));
           // Any answer other than EVENT_DONE keeps the listener registered for the rest of the
           // items.
           return EVENT_HALT;
         }
       });

      // For example, list 2 on "#test" sends "/mode #test +I".
      loader.execCommand("/mode " + ourChannel + " +" + MODES[list]);
    }

      /**
       * Lays out the topic row (label, editable history combo, Set), then the list selector, the
       * mask list and the Edit/Remove/Refresh column beside it.
       */
      private void setupUI() {
        final JPanel mainPanel;
        mainPanel = new JPanel();
        contentPane = mainPanel;
        // Two rows in one column with a 10-pixel margin: the topic row above and the list area
        // below.
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel topicPanel;
        topicPanel = new JPanel();
        topicPanel.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(topicPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel topicLabel;
        topicLabel = new JLabel();
        topicLabel.setText("Topic:");
        topicLabel.setDisplayedMnemonic('T');
        topicLabel.setDisplayedMnemonicIndex(0);
        topicPanel.add(topicLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JComboBox topicBox;
        topicBox = new JComboBox();
        topicCombo = topicBox;
        topicBox.setEditable(true);
        // Editable, so any topic can be typed; 300 is its preferred width, and it takes the row's
        // extra width.
        topicPanel.add(topicBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(300, -1), null));
        final JButton setButton;
        setButton = new JButton();
        buttonSet = setButton;
        setButton.setText("Set");
        setButton.setMnemonic('S');
        setButton.setDisplayedMnemonicIndex(0);
        topicPanel.add(setButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel listPanel;
        listPanel = new JPanel();
        listPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(listPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JComboBox modeBox;
        modeBox = new JComboBox();
        modeCombo = modeBox;
        listPanel.add(modeBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JList masks;
        masks = new JList(listModel);
        maskList = masks;
        final JScrollPane maskScroll;
        maskScroll = new JScrollPane(masks);
        // 350 by 180 is the list's preferred size, and it grows in both directions with the
        // window.
        listPanel.add(maskScroll, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(350, 180), null));
        final JPanel buttonsPanel;
        buttonsPanel = new JPanel();
        // The true flag gives all the buttons in this column the same width.
        buttonsPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, true, false));
        listPanel.add(buttonsPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JButton editButton;
        editButton = new JButton();
        buttonEdit = editButton;
        editButton.setText("Edit");
        editButton.setMnemonic('E');
        editButton.setDisplayedMnemonicIndex(0);
        buttonsPanel.add(editButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton removeButton;
        removeButton = new JButton();
        buttonRemove = removeButton;
        removeButton.setText("Remove");
        removeButton.setMnemonic('R');
        removeButton.setDisplayedMnemonicIndex(0);
        buttonsPanel.add(removeButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton refreshButton;
        refreshButton = new JButton();
        buttonRefresh = refreshButton;
        refreshButton.setText("Refresh");
        refreshButton.setMnemonic('F');
        // The mnemonic is F, so the underline goes on the "f" at index 2 of "Refresh" rather than
        // on the first letter.
        refreshButton.setDisplayedMnemonicIndex(2);
        buttonsPanel.add(refreshButton, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer buttonsSpacer;
        buttonsSpacer = new Spacer();
        // The spacer in the last row takes the extra height, which keeps the three buttons at the
        // top.
        buttonsPanel.add(buttonsSpacer, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // Pressing Alt+T on the label moves the focus to the topic combo.
        topicLabel.setLabelFor(topicBox);
    }
}
