package com.zenbetro.ui;

import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box which keeps the items selected in it: an item set while the box is editable
 * is added to the model, so it stays listed once the box is not editable again.
 * The model must be mutable, e.g. a DefaultComboBoxModel.
 */
public class CashingComboBox extends JComboBox {

  public CashingComboBox(ComboBoxModel model) {
    super(model);
  } // CashingComboBox()

  /**
   * Adds the selected item to the model if it does not hold it yet. The event may be null.
   */
  public void actionPerformed(ActionEvent e) {
    super.actionPerformed(e);
    Object item = getSelectedItem();
    if ( item == null ) return;
    for ( int i = 0; i < getItemCount(); i++ ) {
      if ( item.equals(getItemAt(i)) ) return;
    }
    addItem(item);
  } // actionPerformed()
} // class CashingComboBox
