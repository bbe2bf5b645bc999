package com.zenbetro.export.fonts;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Component which lists font family names and shows the selected one
 * in a {@link FontsView}.
 */
public class FontsViewer extends JPanel {
  JList list = new JList();
  FontsView fontsView = new FontsView((String) null);

  /**
   * @param names The font family names, or null for none
   */
  public FontsViewer(List names) {
    setLayout(new BorderLayout());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        Object selected = list.getSelectedValue();
        fontsView.setFontFamily(selected != null ? selected.toString() : null);
      }
    });
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
      new JScrollPane(list), fontsView);
    splitPane.setResizeWeight(0.3);
    add(splitPane, BorderLayout.CENTER);
    initData(names);
  } // FontsViewer()

  /**
   * Replace the listed names. Null empties the list and the view.
   */
  public void initData(List names) {
    // Setting the data clears the selection, and with it the view.
    list.setListData(names != null ? new Vector(names) : new Vector());
  } // initData()

  public JList getList() {
    return list;
  } // getList()
} // class FontsViewer
