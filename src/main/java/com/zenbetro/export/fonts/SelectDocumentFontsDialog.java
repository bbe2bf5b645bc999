/*
 * Shows a modal dialog that collects a header font, a body font and a point size for each. The
 * constructors build everything through init: a grid of labels, two non-editable font combo boxes
 * that start with three generic family names, two "..." buttons and two editable size combo boxes.
 * A "..." button opens one shared PhysicalFontsSelectionDialog, and the chosen family goes only
 * into the box next to that button. Callers call show, which blocks because the dialog is modal,
 * then check isOk and read the four getters.
 */
package com.zenbetro.export.fonts;

import com.zenbetro.ui.CashingComboBox;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 Displays a modal dialog for font selection.
 */

public class SelectDocumentFontsDialog
        extends JDialog {
    /**
     * Lower bounds for the packed size, applied at the end of init; they only enlarge the dialog
     * and never shrink it.
     */
    public static final int PREFERRED_WIDTH = 400;
    public static final int PREFERRED_HEIGHT = 100;

  BorderLayout borderLayout = new BorderLayout();

  JPanel fontsPanel = new JPanel();
  GridBagLayout fontsGridBagLayout = new GridBagLayout();

  JLabel headerFontLabel = new JLabel(Messages.getString("SelectDocumentFontsDialog.Header_font_1")); //$NON-NLS-1$
  JLabel bodyFontLabel = new JLabel(Messages.getString("SelectDocumentFontsDialog.Body_font_2")); //$NON-NLS-1$
  JLabel headerFontSizeLabel = new JLabel(Messages.getString("SelectDocumentFontsDialog.Size_3")); //$NON-NLS-1$
  JLabel bodyFontSizeLabel = new JLabel(Messages.getString("SelectDocumentFontsDialog.Size_4")); //$NON-NLS-1$

  DefaultComboBoxModel headerFontComboBoxModel = new DefaultComboBoxModel();
  CashingComboBox headerFontComboBox;

  DefaultComboBoxModel bodyFontComboBoxModel = new DefaultComboBoxModel();
  CashingComboBox bodyFontComboBox;

  JButton chooseHeaderFontButton  = new JButton("..."); //$NON-NLS-1$
  JButton chooseBodyFontButton  = new JButton("..."); //$NON-NLS-1$

  DefaultComboBoxModel headerFontSizeComboBoxModel = new DefaultComboBoxModel();
  JComboBox headerFontSizeComboBox = new JComboBox(headerFontSizeComboBoxModel);

  DefaultComboBoxModel bodyFontSizeComboBoxModel = new DefaultComboBoxModel();
  JComboBox bodyFontSizeComboBox = new JComboBox(bodyFontSizeComboBoxModel);

  JPanel buttonPanel = new JPanel();
  FlowLayout buttonFlowLayout = new FlowLayout(FlowLayout.RIGHT);

  JPanel gridPanel = new JPanel();
  GridLayout gridLayout = new GridLayout();
  JButton okButton = new JButton(Messages.getString("SelectDocumentFontsDialog.OK_7")); //$NON-NLS-1$
  JButton cancelButton = new JButton(Messages.getString("SelectDocumentFontsDialog.Cancel_8")); //$NON-NLS-1$

  /**
   * Set to true only by the OK button, and cleared by show on every opening, so a reused dialog
   * does not keep an earlier OK.
   */
  private boolean isOk = false;
  /**
   * Created once in init and shared by both "..." buttons, so a second use reopens the same child
   * dialog instead of building a new one.
   */
  PhysicalFontsSelectionDialog dialog;

  public SelectDocumentFontsDialog(Frame frame, String title) {
    super(frame, title, true);
    init();
  }

  public SelectDocumentFontsDialog(Dialog dialog, String title) {
    super(dialog, title, true);
    init();
  }

  /**
   * Shared by all four combo boxes: after any selection, focus moves to OK, so the next Enter or
   * Space acts on OK and not on the box just changed.
   */
  ActionListener defaultButtonListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      okButton.requestFocus();
    }
  };

  private void init() {
    getContentPane().setLayout(borderLayout);

    headerFontComboBox = new CashingComboBox(headerFontComboBoxModel);
    headerFontComboBox.setEditable(false);

    bodyFontComboBox = new CashingComboBox(bodyFontComboBoxModel);
    bodyFontComboBox.setEditable(false);

    headerFontComboBox.addActionListener(defaultButtonListener);
    bodyFontComboBox.addActionListener(defaultButtonListener);

    headerFontSizeComboBox.addActionListener(defaultButtonListener);
    bodyFontSizeComboBox.addActionListener(defaultButtonListener);

    //choose custom font button
    chooseHeaderFontButton.setToolTipText(Messages.getString("SelectDocumentFontsDialog.Choose_custom_font_9")); //$NON-NLS-1$
    // Zero margin keeps the "..." button narrow. Its height is then set to the font box's
    // preferred height so the two line up in one grid row.
    chooseHeaderFontButton.setMargin(new Insets(0, 0, 0, 0));
    Dimension d = chooseHeaderFontButton.getPreferredSize();
    d.height = headerFontComboBox.getPreferredSize().height;
    chooseHeaderFontButton.setPreferredSize(d);

    chooseBodyFontButton.setToolTipText(Messages.getString("SelectDocumentFontsDialog.Choose_custom_font_10")); //$NON-NLS-1$
    chooseBodyFontButton.setMargin(new Insets(0, 0, 0, 0));
    d = chooseBodyFontButton.getPreferredSize();
    d.height = bodyFontComboBox.getPreferredSize().height;
    chooseBodyFontButton.setPreferredSize(d);

    fontsPanel.setLayout(fontsGridBagLayout);
    // Rows 0 and 2 hold labels, and the font labels span columns 0 and 1. Rows 1 and 3 hold font
    // box, button and size box. Only the font boxes have weightx 1.0 and HORIZONTAL fill, so they
    // take all extra width. The buttons have a left inset of 0 so they sit right against their
    // boxes.
    fontsPanel.add(headerFontLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(headerFontSizeLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(headerFontComboBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(chooseHeaderFontButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
    fontsPanel.add(headerFontSizeComboBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

    fontsPanel.add(bodyFontLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(bodyFontSizeLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(bodyFontComboBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 0, 0), 0, 0));
    fontsPanel.add(chooseBodyFontButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
    fontsPanel.add(bodyFontSizeComboBox, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));

    getContentPane().add(fontsPanel, BorderLayout.CENTER);

    gridPanel.setLayout(gridLayout);
    gridPanel.add(okButton);
    gridPanel.add(cancelButton);

    buttonPanel.setLayout(buttonFlowLayout);
    buttonPanel.add(gridPanel);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Packs to the preferred size, then raises each side to its minimum. For example, a packed
    // 320x140 becomes 400x140.
    pack();
    Dimension dimension = getPreferredSize();
    if (dimension.width < PREFERRED_WIDTH) dimension.width = PREFERRED_WIDTH;
    if (dimension.height < PREFERRED_HEIGHT) dimension.height = PREFERRED_HEIGHT;
    setSize(dimension);

    // isOk is set before dispose, so when the blocking show returns in the caller it already reads
    // true.
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        isOk = true;
        dispose();
      }
    });
    // Cancel only disposes and leaves isOk false. Closing the window also leaves it false, because
    // no other code sets it.
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    // Editable, so a size not in the list can be typed. The getters turn the text into an int.
    headerFontSizeComboBox.setEditable(true);
    headerFontSizeComboBox.setMaximumRowCount(5);

    bodyFontSizeComboBox.setEditable(true);
    bodyFontSizeComboBox.setMaximumRowCount(5);

    // DefaultComboBoxModel selects the first element added to an empty model, so each font box
    // starts on "sans-serif".
    headerFontComboBoxModel.addElement("sans-serif"); //$NON-NLS-1$
    headerFontComboBoxModel.addElement("serif"); //$NON-NLS-1$
    headerFontComboBoxModel.addElement("monospace"); //$NON-NLS-1$

    bodyFontComboBoxModel.addElement("sans-serif"); //$NON-NLS-1$
    bodyFontComboBoxModel.addElement("serif"); //$NON-NLS-1$
    bodyFontComboBoxModel.addElement("monospace"); //$NON-NLS-1$

    // Same rule as the font lists: "8" becomes the first selection. The list is the same for
    // header and body.
    headerFontSizeComboBoxModel.addElement("8"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("9"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("10"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("11"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("12"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("14"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("16"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("18"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("20"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("22"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("24"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("26"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("28"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("36"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("48"); //$NON-NLS-1$
    headerFontSizeComboBoxModel.addElement("72"); //$NON-NLS-1$

    bodyFontSizeComboBoxModel.addElement("8"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("9"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("10"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("11"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("12"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("14"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("16"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("18"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("20"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("22"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("24"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("26"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("28"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("36"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("48"); //$NON-NLS-1$
    bodyFontSizeComboBoxModel.addElement("72"); //$NON-NLS-1$


    // Owned by this dialog. It is positioned here, once, when init runs.
    dialog = new PhysicalFontsSelectionDialog(this, Messages.getString("SelectDocumentFontsDialog.Find_and_select_font_49")); //$NON-NLS-1$
    dialog.setLocationRelativeTo(this);

    chooseHeaderFontButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The result is used only when the child dialog reports OK and returns a non-null family.
        dialog.show();
        if (dialog.isOk() && dialog.getSelectedFontFamily() != null) {
          FontFamily fontFamily = dialog.getSelectedFontFamily();
          if (fontFamily != null) {

            // JComboBox.setSelectedItem ignores an item that is not in the model while the box is
            // non-editable. Briefly making the box editable lets the FontFamily object become the
            // selection. The box is then locked again.
            headerFontComboBox.setEditable(true);
            headerFontComboBox.setSelectedItem(fontFamily);
            headerFontComboBox.setEditable(false);
            // Passes the new selection to the box's own actionPerformed. The event is null because
            // none is used here.
            headerFontComboBox.actionPerformed(null);

            //setup body font
            Object selectedItem = bodyFontComboBox.getSelectedItem();
            // The body box first goes through the same select-and-act steps with the new family.
            // Its earlier selection, saved just above, is then put back, so only the header choice
            // visibly changes.
            bodyFontComboBox.setEditable(true);
            bodyFontComboBox.setSelectedItem(fontFamily);
            bodyFontComboBox.setEditable(false);
            bodyFontComboBox.actionPerformed(null);

            // Restores the body box to the item saved before the family was applied to it.
            bodyFontComboBox.setSelectedItem(selectedItem);
          }
        }
      }
    });

    // Same steps as the header button with the roles swapped: the body box keeps the new family,
    // and the header box gets it and is then returned to its saved selection.
    chooseBodyFontButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.show();
        if (dialog.isOk() && dialog.getSelectedFontFamily() != null) {
          FontFamily fontFamily = dialog.getSelectedFontFamily();
          if (fontFamily != null) {

            bodyFontComboBox.setEditable(true);
            bodyFontComboBox.setSelectedItem(fontFamily);
            bodyFontComboBox.setEditable(false);
            bodyFontComboBox.actionPerformed(null);

            Object selectedItem = headerFontComboBox.getSelectedItem();
            headerFontComboBox.setEditable(true);
            headerFontComboBox.setSelectedItem(fontFamily);
            headerFontComboBox.setEditable(false);
            headerFontComboBox.actionPerformed(null);

            headerFontComboBox.setSelectedItem(selectedItem);
          }
        }
      }
    });

    // Enter triggers OK through the root pane's default button once the window opens. Focus also
    // starts on OK.
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocus();
      }
    });
  }

  /**
   * Returns whatever the box has selected, which can be a generic name String or a FontFamily set
   * through a "..." button. That is why the return type is Object.
   */
  public Object getHeaderFont() {
    return headerFontComboBox.getSelectedItem();
  }

  /**
   * Falls back to 8 when the text does not parse. For example, "14" gives 14, "12.5" throws
   * NumberFormatException and gives 8, and a null selection throws NullPointerException, which the
   * catch also turns into 8. There is no range check, so "0" or "-3" come through as they are.
   */
  public int getHeaderFontSize() {
    int size = 8;
    try {
      size = Integer.parseInt(headerFontSizeComboBox.getSelectedItem().toString());
    } catch (Exception ex) {
    }
    return size;
  }

  public Object getBodyFont() {
    return bodyFontComboBox.getSelectedItem();
  }

  /**
   * Same parsing and fallback as the header size, read from the body size box.
   */
  public int getBodyFontSize() {
    int size = 8;
    try {
      size = Integer.parseInt(bodyFontSizeComboBox.getSelectedItem().toString());
    } catch (Exception ex) {
    }
    return size;
  }

  /**
   * Because the dialog is modal, super.show blocks until OK or Cancel disposes it or the window is
   * closed.
   */
  public void show() {
    //forget selection status
    isOk = false;
    super.show();
  }

  /**
   * Only meaningful after show has returned. Before that it is false, or false again once show
   * starts.
   */
  public boolean isOk() {
    return isOk;
  }

  /**
   * A stand-alone test harness. The null owner is cast to Frame to choose between the two
   * constructors, since a bare null matches both.
   */
  public static void main(String[] args) {
    SelectDocumentFontsDialog dialog = new SelectDocumentFontsDialog((Frame) null, "Select Document Dialog test"); //$NON-NLS-1$
    // DISPOSE_ON_CLOSE makes closing with the window button fire windowClosed, which ends the
    // process below. That exit also runs after OK or Cancel, since both dispose.
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    dialog.setLocationRelativeTo(null);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });
    dialog.show();
    // The result is read and then discarded, because the process exits when the dialog closes.
    dialog.isOk();
  }
}
