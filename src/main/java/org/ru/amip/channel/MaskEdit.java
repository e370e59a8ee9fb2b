/*
 * Modal dialog for editing one ban, exception or invite mask of a channel, opened through
 * showDialog with the list entry to edit. initDialog fills the field from the ModeItem. Only for
 * bans (mode b) does it show a checkbox and an editable minutes combo backed by the shared
 * TimedBansManager. On OK the old timed ban is dropped, and a new one is scheduled when the box is
 * ticked and the minutes are non-zero. editMask then sends a single /mode command that swaps or
 * removes the mask and asks the channel dialog to refresh. Cancel, the window close button and
 * Escape all just dispose of the dialog.
 */
package org.ru.amip.channel;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MaskEdit extends JDialog
  {
   
   private JPanel contentPane;
   private JButton buttonOK;
   private JButton buttonCancel;
   private JTextField fldmask;
   private JCheckBox cbremove;
   private JComboBox tcombo;
   private JPanel removePanel;
   private ModeItem item;
   /**
    * Preset minutes offered in the combo, starting at 0; initComboBox appends a stored time that
    * is not in this list.
    */
   private final static int[] CHOICES = {0,1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60}; 
   /**
    * Mode letter of the edited item, expected to be b, e or I.
    */
   private String ourMode;
   private TimedBansManager ourBanmanager;
   private String ourChannel;
   
   
   /**
    * setupUI must run before initDialog, because initDialog wires listeners onto the components
    * setupUI creates.
    */
   public MaskEdit(ChannelCentralDialog parent, ModeItem modeItem)
    {    
     super(parent);
     item = modeItem;
     setupUI();
     initDialog();
    }
   
/**
 * Listeners are attached first; then the mask and mode are taken from the ModeItem, and the
 * remove-ban controls are set up only for bans.
 */
private void initDialog()
 {
    
    setContentPane(contentPane);
    setModal(true);
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(buttonOK);
    buttonOK.addActionListener(new ActionListener() {
	  
	  public void actionPerformed(ActionEvent e) {
	    onOK();
	   }
        });
    
    buttonCancel.addActionListener(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    onCancel();
	   }
        });
    
    // Closing through the window frame is routed to onCancel instead of Swing's default close
    // handling.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
	  public void windowClosing(WindowEvent e) {
	    onCancel();
	   }
        });
    
    // Escape anywhere inside the dialog acts as Cancel.
    contentPane.registerKeyboardAction(new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	    onCancel();
	   }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    
    String mask = item.getMask();
    fldmask.setText(mask);
    
    // The channel comes from the shared ChannelCentralDialog instance, not from the parent passed
    // in.
    ourChannel = ChannelCentralDialog.getInstance().getChannel();
    ourMode = item.getMode();
    
    if ("b".compareTo(ourMode) == 0)
     {
       // The ban manager is fetched only on the ban path, and onOK uses it only on that same path.
       ourBanmanager = ChannelLoader.getInstance().getBanManager();
       
       // A mask that already has a timed removal starts with the checkbox ticked and the combo
       // enabled; otherwise the combo stays disabled, as setupUI left it.
       if (ourBanmanager.hasTimedBan(ourChannel, mask))
         {
          cbremove.setSelected(true);
          tcombo.setEnabled(true);
         }
       
       // Returns 0 when no timed ban exists, so the combo then preselects 0.
       int btime = ourBanmanager.getBanTime(ourChannel, mask);
       
       removePanel.setVisible(true);
    
       initComboBox(btime);
       
       // Keeps the combo enabled exactly while the checkbox is ticked.
       cbremove.addActionListener(new ActionListener()
       {
    	 public void actionPerformed(ActionEvent e)
    	  {
    	      if (cbremove.isSelected())
    	        {
    	         tcombo.setEnabled(true);
    	        }
    	      else
    	       {
    	          tcombo.setEnabled(false);
    	       }
    	  }
       });
       
     }
   else
     {
      // Exceptions and invites have no timed removal, so the panel is hidden.
      removePanel.setVisible(false);
     }
   
   PopUpMenu.addCopyPasteMenu(fldmask);
   
   String type = "unknown";
   if ("b".compareTo(ourMode) == 0)
    {
      type = "ban";
    }
   else if ("e".compareTo(ourMode) == 0)
    {
     type = "exception";
    }
   else if ("I".compareTo(ourMode) == 0)
    {
     type = "invite";
    }
   
   setTitle("Edit "+type+" mask");
 }
   
   
   /**
    * Fills the combo with CHOICES in order and selects btime. A btime that is not a preset, say
    * 12, is appended after 60 so setSelectedItem can find it by Integer equality; for 5 nothing is
    * appended and the existing 5 is selected.
    */
   private void initComboBox(int btime)
    {
      Integer temp = new Integer(btime);
      boolean added = false;
      
      for (int i = 0; i < CHOICES.length;i++)
        {
         int ctime = CHOICES[i];
         
         if (ctime == btime)
          {
            added = true;
          }
         
    	 tcombo.addItem(new Integer(ctime));
        }
      
      if (!added)
        tcombo.addItem(temp);
      
      tcombo.setSelectedItem(temp); 
    }
   
   /**
    * Channel and mode come from the fields set in initDialog, and the timed-ban bookkeeping runs
    * before the mode command is sent.
    */
   private void onOK() 
    {
      String oldmask = item.getMask();
      // The typed mask is trimmed, so a field holding only whitespace counts as empty and removes
      // the mask in editMask.
      String newmask = fldmask.getText().trim();
      String channel = ourChannel;
      String mode = ourMode;
      
      if ("b".compareTo(mode) == 0)
       {
         // remove the old mask, the new one will override it if one is set
         ourBanmanager.removeTimedBan(channel, oldmask);
         
         int btime = 0;
         
         try
          {
           // The combo is editable, so the selected item may be typed text rather than an Integer.
           // Text that is not a number falls back to 0, meaning no timed removal.
           btime = Integer.parseInt(String.valueOf(tcombo.getSelectedItem()).trim());
          }
         catch (Exception e)
          {
           btime = 0;
          }
       
         
         // A timed ban is stored under the new mask only when the box is ticked and the minutes
         // are non-zero; ticked with 0, the mask gets no timed removal.
         if (btime != 0 && cbremove.isSelected())
           {
            ourBanmanager.addTimedBan(channel, newmask, btime);	   
           }
       }
            
      // Runs for every mode, including e and I, which skip the timed-ban steps above.
      editMask(oldmask, newmask, channel, mode);
      dispose();
   }
   
   /**
    * Does nothing when the mask is unchanged. An empty new mask removes the old one; otherwise one
    * command removes the old mask and adds the new. For example, mode b on #chan from a!*@* to
    * b!*@* sends /mode #chan -b+b a!*@* b!*@*.
    */
   public static void editMask(String oldmask, String newmask, String channel, String mode)
    {
      if (oldmask.compareTo(newmask) != 0)
       {      
         ChannelLoader instance = ChannelLoader.getInstance();
         
         if (newmask.length() == 0)
           {    
            instance.execCommand("/mode "+channel+" -"+mode+" "+oldmask);
           }
         else
           {
            instance.execCommand("/mode "+channel+" -"+mode+"+"+mode+" "+oldmask+" "+newmask);
           }
         
        // Asks the shared channel dialog to refresh after the command is sent.
        ChannelCentralDialog.getInstance().refreshLast();
       }
    }
   
   
   private void onCancel() 
    {
   	  dispose();
   }
   
   /**
    * Packs before positioning so the size is known when centring on the parent; because the dialog
    * is modal, setVisible blocks until it is disposed.
    */
   public static void showDialog(ChannelCentralDialog parent, ModeItem modeItem)
    {
      MaskEdit dialog = new MaskEdit(parent, modeItem);
      dialog.pack();
      dialog.setLocationRelativeTo(parent);
      dialog.setVisible(true);
    }
   
      /**
       * Builds a two-row main grid with the fields panel above a bottom row that holds a growing
       * spacer and the OK/Cancel pair. The fields panel stacks the mask label, the mask field, the
       * remove-ban row and a filler spacer. Each component is also stored in the field the rest of
       * the class uses.
       */
      private void setupUI() {
        final JPanel mainPanel;
        mainPanel = new JPanel();
        contentPane = mainPanel;
        mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel bottomPanel;
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(bottomPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer bottomSpacer;
        bottomSpacer = new Spacer();
        bottomPanel.add(bottomSpacer, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, 1, null, null, null));
        final JPanel buttonsPanel;
        buttonsPanel = new JPanel();
        // The true flag makes the two button columns equal in width.
        buttonsPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        bottomPanel.add(buttonsPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JButton okButton;
        okButton = new JButton();
        buttonOK = okButton;
        okButton.setText("OK");
        okButton.setMnemonic('O');
        okButton.setDisplayedMnemonicIndex(0);
        buttonsPanel.add(okButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton cancelButton;
        cancelButton = new JButton();
        buttonCancel = cancelButton;
        cancelButton.setText("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.setDisplayedMnemonicIndex(0);
        buttonsPanel.add(cancelButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel fieldsPanel;
        fieldsPanel = new JPanel();
        fieldsPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mainPanel.add(fieldsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel maskLabel;
        maskLabel = new JLabel();
        maskLabel.setText("Mask:");
        maskLabel.setDisplayedMnemonic('M');
        maskLabel.setDisplayedMnemonicIndex(0);
        fieldsPanel.add(maskLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField maskField;
        maskField = new JTextField();
        fldmask = maskField;
        // Preferred width is 150 pixels, with the height left to the layout (-1).
        fieldsPanel.add(maskField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer fieldsSpacer;
        fieldsSpacer = new Spacer();
        fieldsPanel.add(fieldsSpacer, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel removeBanPanel;
        removeBanPanel = new JPanel();
        removePanel = removeBanPanel;
        removeBanPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        removeBanPanel.setVisible(true);
        fieldsPanel.add(removeBanPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JCheckBox removeCheckBox;
        removeCheckBox = new JCheckBox();
        cbremove = removeCheckBox;
        removeCheckBox.setText("Remove ban in:");
        removeCheckBox.setMnemonic('R');
        removeCheckBox.setDisplayedMnemonicIndex(0);
        removeCheckBox.setEnabled(true);
        // The checkbox and the combo are not focusable, so keyboard focus moves between the mask
        // field and the buttons.
        removeCheckBox.setFocusable(false);
        removeBanPanel.add(removeCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW|GridConstraints.SIZEPOLICY_CAN_SHRINK, 0, null, null, null));
        final JComboBox timeCombo;
        timeCombo = new JComboBox();
        tcombo = timeCombo;
        timeCombo.setEnabled(false);
        // Editable so a custom number of minutes can be typed; onOK parses whatever text results.
        timeCombo.setEditable(true);
        timeCombo.setFocusable(false);
        // Minimum width 40 and preferred width 50 pixels.
        removeBanPanel.add(timeCombo, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(40, -1), new Dimension(50, -1), null));
        final Spacer removeSpacer;
        removeSpacer = new Spacer();
        removeBanPanel.add(removeSpacer, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW|GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JLabel minsLabel;
        minsLabel = new JLabel();
        minsLabel.setText("mins");
        // Index 1 underlines the i of "mins" for mnemonic I, and setLabelFor below ties the label
        // to the combo.
        minsLabel.setDisplayedMnemonic('I');
        minsLabel.setDisplayedMnemonicIndex(1);
        removeBanPanel.add(minsLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        maskLabel.setLabelFor(maskField);
        minsLabel.setLabelFor(timeCombo);
    }

      public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }   
}
