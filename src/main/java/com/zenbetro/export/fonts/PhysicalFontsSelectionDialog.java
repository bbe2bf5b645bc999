/*
 * Shows a modal dialog where the user picks a directory and then one embeddable TrueType font
 * family found in it. Each change of the chooser's directory lists the files whose names end in
 * "ttf". A FontsDiscoverThread then parses them with NioTTFFile away from the event thread and
 * keeps the embeddable ones grouped by family name. The new FontFamilies map and the list contents
 * are replaced together on the event dispatch thread, and selecting a list entry enables OK. OK
 * saves the current directory to preferences and marks the result, which callers read through isOk
 * and the getSelected methods after show returns. On first display the saved directory is loaded,
 * and that starts the first scan.
 */
package com.zenbetro.export.fonts;

import com.zenbetro.prefs.PreferencesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PhysicalFontsSelectionDialog extends JDialog {
	
	/**
	 * Preference key for the last directory used, stored under the node named after this class.
	 */
	protected final String INITIAL_DIR = "initialDir";
	public final static int PREFERRED_WIDTH = 800;
	public final static int PREFERRED_HEIGHT = 600;
	
	BorderLayout borderLayout = new BorderLayout();
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    
    JPanel fileChooserPanel = new JPanel();
    BorderLayout fileChooserBorderLayout = new BorderLayout();
    JLabel selectFontsDirLabel = new JLabel(Messages.getString("PhysicalFontsSelectionDialog.Select_font__s_directory_2")); //$NON-NLS-1$
    JPanel fontsViewerPanel = new JPanel();
    BorderLayout fontsViewerBorderLayout = new BorderLayout();
    String selectAFont = Messages.getString("PhysicalFontsSelectionDialog.Select_a_font_3"); //$NON-NLS-1$
    JLabel selectFontLabel = new JLabel(selectAFont);
    
    JFileChooser fileChooser;
    
    /**
     * Its list is reset through initData after each directory scan and is read back by the
     * selection getters.
     */
    FontsViewer fontsViewer = new FontsViewer(null);
    
    JPanel buttonPanel = new JPanel();
    FlowLayout buttonFlowLayout = new FlowLayout(FlowLayout.TRAILING);
    JPanel gridPanel = new JPanel();
    GridLayout gridLayout = new GridLayout();
    JButton okButton = new JButton(Messages.getString("PhysicalFontsSelectionDialog.OK_4")); //$NON-NLS-1$
    JButton cancelButton = new JButton(Messages.getString("PhysicalFontsSelectionDialog.Cancel_5")); //$NON-NLS-1$
    
    private FontsDiscoverThread fontsDiscoverThread;
    
    /**
     * Replaced, not changed in place, and only on the event dispatch thread, so
     * getSelectedFontFamily looks names up in the map built by the same scan as the list.
     */
    protected FontFamilies fontFamilies = new FontFamilies();
    
    protected FileFilter ttfFileFilter = new FileFilter() {
        public boolean accept(File pathname) {
            // Matches by name only, case-insensitively after trimming, so "Arial.TTF" passes; the
            // name need not have a dot before "ttf".
            if (pathname.isFile() && pathname.getName().trim().toLowerCase().endsWith("ttf")) {
                return true;
            }
            return false;
        }
    };

    /**
     * Set only by OK and reset by show, so closing through Cancel or the window leaves it false.
     */
    private boolean isOk = false;

    /**
     * Creates a new <code>PhysicalFontsSelectionDialog</code>.
     *
     * @param owner The frame from which the dialog is displayed.
     * @param title The dialog box title.
     */
    public PhysicalFontsSelectionDialog(Frame owner, String title) {
	    // true makes the dialog modal, so show blocks until the dialog is disposed.
	    super(owner, title, true);
	    init();
    }

    /**
     * Creates a new <code>PhysicalFontsSelectionDialog</code>.
     *
     * @param owner The dialog box from which the dialog is displayed.
     * @param title The dialog box title.
     */
    public PhysicalFontsSelectionDialog(Dialog owner, String title) {
	    super(owner, title, true);
	    init();
    }

    PropertyChangeListener directoryChangedListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			File dir = fileChooser.getCurrentDirectory();
			// listFiles returns null when the path is not a readable directory, and that case gets
			// its own message apart from an empty result.
			final File[] ttfFiles = dir.listFiles(ttfFileFilter);

			if (ttfFiles == null) {
				selectFontLabel.setForeground(Color.red);
				selectFontLabel.setText(Messages.getString("PhysicalFontsSelectionDialog.An_error_occured_while_accessing_directory_7")); //$NON-NLS-1$
				fontsViewer.initData(null);
				return;
			}
			if (ttfFiles.length == 0) {
				selectFontLabel.setForeground(Color.red);
				selectFontLabel.setText(Messages.getString("PhysicalFontsSelectionDialog.No_True_Type_fonts_(*.ttf)_found_8")); //$NON-NLS-1$
				fontsViewer.initData(null);
				return;
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Parsing happens on the discover thread so that reading many font files does not
            // block the interface.
            fontsDiscoverThread.startRunnable(new Runnable() {
                public void run() {
                	// A new map is filled here, so that the one the list shows stays whole until
                	// both are replaced together on the event dispatch thread.
                	final FontFamilies families = new FontFamilies();
                    
                    for (int i=0; i<ttfFiles.length; i++) {
                        try {
                            // A fresh parser is used for each file; any exception, such as one
                            // from a damaged file, skips just that file.
                            NioTTFFile ttfFile = new NioTTFFile();
                        	ttfFile.readFont(new NioFontFileReader(ttfFiles[i].toString()));
                        	// Files that are not embeddable are left out, so a directory holding
                        	// only such fonts ends in the no-embeddable-fonts message.
                        	if (ttfFile.isEmbeddable()) {
                        		final String familyName = ttfFile.getFamilyName();
								families.put(familyName, ttfFiles[i]);
                        	}
                        } catch (Exception e) {
                        	// ignore
                        }
                    }
                    
                    // The results go back to the event dispatch thread before the label, the list
                    // and fontFamilies are touched.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fontFamilies = families;
                            if (fontFamilies.getFontFamiliesNumber() == 0) {
                                selectFontLabel.setForeground(Color.red);
                                selectFontLabel.setText(Messages.getString("PhysicalFontsSelectionDialog.No_embeddable_True_Type_fonts_found_9")); //$NON-NLS-1$
                                fontsViewer.initData(null);
                            } else {
                                selectFontLabel.setForeground(Color.black);
                                selectFontLabel.setText(selectAFont);
                            	ArrayList fontsList = 
                            	    new ArrayList(fontFamilies.getFontFamilyNames());
                            	fontsViewer.initData(fontsList);
                            }
                        }
                    });
                }
            });
		}
	};
	
    /**
     * Guards the hierarchy listener so that the default button and the saved directory are set up
     * on the first display only.
     */
    private boolean displayedForFirstTime = true;
	/** Initialize the dialog */
    private void init() {
    	// Started before the directory listener is registered, so the listener always finds a
    	// running thread.
    	initFontsDiscoverThread();
        getContentPane().setLayout(borderLayout);
        fileChooser = new JFileChooser();
        // Hides the chooser's own approve and cancel buttons; the dialog's OK and Cancel take
        // their place.
        fileChooser.setControlButtonsAreShown(false);

        fileChooser.setMultiSelectionEnabled(false);
        // Only directories can be picked here; fonts are chosen from the list below.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        fileChooserPanel.setLayout(fileChooserBorderLayout);
        fileChooserPanel.add(selectFontsDirLabel, BorderLayout.NORTH);
        fileChooserPanel.add(fileChooser, BorderLayout.CENTER);
        
        
        fontsViewerPanel.setLayout(fontsViewerBorderLayout);
        fontsViewerPanel.add(selectFontLabel, BorderLayout.NORTH);
        fontsViewerPanel.add(fontsViewer, BorderLayout.CENTER);
        
        splitPane.setTopComponent(fileChooserPanel);
        splitPane.setBottomComponent(fontsViewerPanel);
        splitPane.setResizeWeight(0.5);
        splitPane.setOneTouchExpandable(true);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        gridPanel.setLayout(gridLayout);
        gridPanel.add(okButton);
        gridPanel.add(cancelButton);
        buttonPanel.setLayout(buttonFlowLayout);
        buttonPanel.add(gridPanel);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // pack computes the natural size, which is then raised to at least 800 x 600; e.g. a
        // preferred 650 x 700 becomes 800 x 700.
        pack();
        Dimension preferredSize = getPreferredSize();
        if (preferredSize.width < PREFERRED_WIDTH) {
        	preferredSize.width = PREFERRED_WIDTH;
        }
        if (preferredSize.height < PREFERRED_HEIGHT) {
        	preferredSize.height = PREFERRED_HEIGHT;
        }
        setSize(preferredSize);
        
		// add buttons listeners
        okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only OK saves the directory, so a cancelled visit does not change where the next
				// dialog opens.
				storePreferences();
				isOk = true;
				dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
        
		// Fires on every directory change, including the one loadPreferences makes on first
		// display, and that change starts the first scan.
		fileChooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, directoryChangedListener);
		
        fontsViewer.getList().addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection gesture updates OK.
                if (e.getValueIsAdjusting()) {
                    // ignore the event
                    return;
                }
                
                okButton.setEnabled(fontsViewer.getList().getSelectedValue() != null);
			}
		});
        /* alla prima visualizzazione si imposta il bottone di default e si carica la directory iniziale */
        this.addHierarchyListener(new HierarchyListener() {

			public void hierarchyChanged(HierarchyEvent e) {
				// Only hierarchy changes count; the first one in which the dialog is displayable
				// triggers setup, and later ones return early.
				if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED) {
					if (!e.getChanged().isDisplayable())
						return;
					if (!displayedForFirstTime)
						return;
					displayedForFirstTime = false;
					getRootPane().setDefaultButton(okButton);
		    		// la directory iniziale viene caricata in un thread separato
		    		Thread t = new Thread(new Runnable() {
		    			public void run() {
		    				loadPreferences();
		    			}
		    		});
		    		t.start();
				}
			}
        });
    }
    
    protected void loadPreferences() {
    	PreferencesManager prefs = PreferencesManager.getPreferences("com.zenbetro.export.fonts.PhysicalFontsSelectionDialog");
    	final String dirName = prefs.get(INITIAL_DIR, null);
    	File initialDir = dirName != null ? new File(dirName) : null;
    	if (initialDir != null && !initialDir.exists())
    		initialDir = null;
    		
    	// A null directory, whether no value was saved or the saved path no longer exists, makes
    	// JFileChooser open the user's default directory.
    	fileChooser.setCurrentDirectory(initialDir);
	}

	protected void storePreferences() {
		PreferencesManager prefs = PreferencesManager.getPreferences("com.zenbetro.export.fonts.PhysicalFontsSelectionDialog");
		// Written only on OK; the chooser's current directory is the one whose fonts were listed.
		prefs.put(INITIAL_DIR, fileChooser.getCurrentDirectory().toString());
	}

	/**
     * Returns the selected <code>FontFamily</code> or <code>null</code>, if
     * none was selected.
     */
    public FontFamily getSelectedFontFamily() {
    	final Object selectedValue = fontsViewer.getList().getSelectedValue();
    	if (selectedValue == null)
    		return null;

    	final String fontFamilyName = selectedValue.toString();
    	// The list holds family names, so the selected name is looked up in the map filled by the
    	// same scan.
    	return fontFamilies.getFontFamily(fontFamilyName);
	}
    
    /**
     * Returns the selected font family name or <code>null</code>, if
     * none was selected.
     */
    public String getSelectedFontFamilyName() {
    	final Object selectedValue = fontsViewer.getList().getSelectedValue();
    	if (selectedValue == null)
    		return null;

    	return selectedValue.toString();
	}
    
    /* (non-Javadoc)
     * @see java.awt.Dialog#show()
     */
    public void show() {
        // Cleared before each showing so that a reused dialog does not report an earlier OK.
        isOk = false;
        super.show();
    }

    /**
     * @return <code>true</code>, if the <code>PhysicalFontsSelectionDialog</code>
     * was closed by pressing the <code>Ok</code> button, <code>false</code>,
     * otherwise.
     */
    public boolean isOk() {
        return isOk;
    }

    protected void initFontsDiscoverThread() {
        if (fontsDiscoverThread == null) {
            fontsDiscoverThread = new FontsDiscoverThread(this);
            fontsDiscoverThread.start();
            // Checks every 100 ms until the thread reports that it has started; an interrupt is
            // ignored and the wait goes on.
            while (!fontsDiscoverThread.isStarted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }
    
    public static void main(String[] args) {
        // Stand-alone run: opens the dialog with no owner and exits the JVM when the dialog
        // closes.
        PhysicalFontsSelectionDialog dialog = new PhysicalFontsSelectionDialog((Frame) null, "Physical Fonts Selection Dialog test");
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setLocationRelativeTo(null);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
		// Blocks, because the dialog is modal, until OK or Cancel disposes it.
		dialog.show();
        if (dialog.isOk()) {
			final FontFamily fontFamily = dialog.getSelectedFontFamily();
			// Prints each file of the chosen family, one per line.
			final Iterator iter = fontFamily.getFiles().iterator();
			while (iter.hasNext()) {
				System.out.println(iter.next());
			}
        }
    }
}
