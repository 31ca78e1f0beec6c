/*
 * Modal dialog for choosing and maintaining the list of programs stored under one key in the
 * customizations. The constructor loads that key's list into programs and gathers the programs
 * known under every key into sortedPrograms, one per path and sorted by name, for the editable
 * name combo. It then builds the components and wires one listener per control. The list shows a
 * fixed New row followed by programs, so row n is programs element n-1. The listeners edit
 * programs and the form fields directly through package access. save adds the form as a new
 * program, and the OK listener writes programs back and sets selected as the result.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * For setting a program for certain purpose.
 * 
 */
public final class ProgramDialog extends JDialog
{
	/*
	 * The key under which the program list is stored
	 */
	String key = "";
	/**
	 * Programs stored under key, edited in place by the list model and the listeners; the OK
	 * listener stores this same vector back under key.
	 */
	Vector programs = null;
	
	//sorted list of existing applications
	Vector sortedPrograms = new Vector();
	/**
	 * Names of sortedPrograms in the same order, so combo index i is sortedPrograms element i.
	 */
	private String[] names = null;
	
	/** Result */
	public AssociatedProgram selected = null;
	
	/**
	 * The file chooser
	 */
	JFileChooser fileChooser = null;
	
	private ButtonGroup typeGroup;
	private JButton addButton;
	private JButton browseButton;
	private JButton cancelButton;
	private JButton hintButton;
	private JButton moveDownButton;
	private JButton moveUpButton;
	private JButton okButton;
	private JButton deleteButton;
	private JButton updateButton;
	/**
	 * Editable: picking an entry fills the form, and typed text becomes the program name on save
	 * or OK.
	 */
	JComboBox nameCombo;
	private JLabel pathLabel;
	private JLabel nameLabel;
	private JLabel paramsLabel;
	/**
	 * Row 0 is a fixed New entry; row n shows programs element n-1.
	 */
	JList programList;
	private JPanel buttonPanel;
	private JPanel okCancelPanel;
	private JPanel listButtonPanel;
	private JPanel detailsPanel;
	private JPanel contentPanel;
	/**
	 * The three radios encode the program mode: edit is 0, execute is 1 and native is 2.
	 */
	JRadioButton executeRadio;
	JRadioButton nativeRadio;
	JRadioButton editRadio;
	private JScrollPane listScroll;
	/**
	 * Path and parameters are read by save, OK and Update; the path field is editable only in edit
	 * mode.
	 */
	JTextField pathField;
	JTextField paramsField;
	
	/**
	 * Constructor
	 */
	@SuppressWarnings("unchecked")	
	public ProgramDialog(JFrame parentFrame, String key)
	{
		// Modal, so a caller's setVisible(true) blocks until OK or Cancel disposes the dialog; the
		// title carries the key.
		super(parentFrame, StringUtil.tran("Choose Program") + ": " + key, true);		
		
		//store the key
		this.key = key;
		
		//init
		programs = Customizations.getInstance().getEntries(key);
		// When nothing is stored under key, the list starts with one program whose name, path and
		// parameters are null and whose mode is 2, native.
		if(programs == null)
		{
			programs = new Vector();
			programs.add(new AssociatedProgram(null, null, null, 2));
		}
		
		//all known types
		Hashtable hashtable = new Hashtable();
		// Collects programs from every key's entries, not just this one, as suggestions for the
		// name combo.
		Iterator iterator = Customizations.getInstance().getExtensionEntries().keySet().iterator();
		String key2;
		Vector list;
		AssociatedProgram ff;
		while(iterator.hasNext())
		{
			key2 = (String) iterator.next();
			if((list = Customizations.getInstance().getEntries(key2)) != null)
			{
				for(int j=0;j<list.size();j++)
				{
					ff = (AssociatedProgram) list.get(j);
					// Skips null paths and keeps only the first program seen for each path, so two
					// keys using the same program yield one combo entry.
					if(ff.path != null && hashtable.get(ff.path) == null)
					{
						hashtable.put(ff.path, ff);
						sortedPrograms.add(ff);
					}
				}
			}
		}
		
		//do sort
		Collections.sort(sortedPrograms, new ProgramComparator(this));
		
		//get names
		names = new String[sortedPrograms.size()];
		// names must be filled before initComponents, because that method builds the combo from
		// it.
		Iterator iterator2 = sortedPrograms.iterator();
		int i = 0;
		while(iterator2.hasNext())
		{
			names[i++] = ((AssociatedProgram) iterator2.next()).name;
		}
		
		//init components
		initComponents();
		
		//init names
		nameCombo.getEditor().setItem("");
		
		//init list rendering
		programList.setCellRenderer(new ProgramCellRenderer(this));
		
		//add selection listener
		programList.addListSelectionListener(new ProgramListSelectionListener(this));
		
		//place window
		DialogUtil.centerDialogOn(parentFrame, this);
		
		//init file chooser
		fileChooser = new JFileChooser();
		// Shows hidden files and allows one selection only, since BrowseListener reads a single
		// selected file.
		fileChooser.setFileHidingEnabled(false);
		fileChooser.setMultiSelectionEnabled(false);
	}
	
	/**
	 * This is called during loading
	 * 
	 */
	private void initComponents() {
		// Creates all components first, then fills the panels: the details form goes at the bottom
		// of contentPanel with the program list in its centre, and below that sit the list buttons
		// above OK and Cancel.
		typeGroup = new ButtonGroup();
		contentPanel = new JPanel();
		detailsPanel = new JPanel();
		nameLabel = new JLabel();
		nameCombo = new JComboBox(names);
		pathLabel = new JLabel();
		pathField = new JTextField();
		browseButton = new JButton();
		paramsLabel = new JLabel();
		paramsField = new JTextField();
		hintButton = new JButton();
		editRadio = new JRadioButton();
		executeRadio = new JRadioButton();
		nativeRadio = new JRadioButton();
		listScroll = new JScrollPane();
		programList = new JList();
		buttonPanel = new JPanel();
		listButtonPanel = new JPanel();
		addButton = new JButton();
		deleteButton = new JButton();
		updateButton = new JButton();
		moveUpButton = new JButton();
		moveDownButton = new JButton();
		okCancelPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		//======== this ========
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container contentPane = getContentPane();

		//======== contentPanel ========
		{
			contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			contentPanel.setLayout(new BorderLayout());

			//======== detailsPanel ========
			{
				// Titles and texts here are looked up by key in the resources/bundle/strings
				// bundle; a missing key makes getString throw MissingResourceException.
				detailsPanel.setBorder(BorderFactory.createTitledBorder(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Program_Details")));
				detailsPanel.setLayout(new GridBagLayout());

				//---- nameLabel ----
				nameLabel.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Name"));
				detailsPanel.add(nameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- nameCombo ----
				nameCombo.setEditable(true);
				// Fires both when an entry is picked and when typed text is committed;
				// ComboSelectListener ignores the latter through its index check.
				nameCombo.addActionListener(new ComboSelectListener(this));
				detailsPanel.add(nameCombo, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- pathLabel ----
				pathLabel.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Path"));
				detailsPanel.add(pathLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- pathField ----
				pathField.setPreferredSize(new Dimension(250, 22));
				detailsPanel.add(pathField, new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- browseButton ----
				browseButton.setText("...");
				browseButton.addActionListener(new BrowseListener(this));
				detailsPanel.add(browseButton, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- paramsLabel ----
				paramsLabel.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Parameters"));
				detailsPanel.add(paramsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- paramsField ----
				paramsField.setText("%file");
				// A fixed preferred size keeps the path and parameters fields 250 pixels wide when
				// pack sizes the dialog.
				paramsField.setPreferredSize(new Dimension(250, 22));
				detailsPanel.add(paramsField, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- hintButton ----
				hintButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Hint"));
				hintButton.addActionListener(new HintListener(this));
				detailsPanel.add(hintButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- editRadio ----
				typeGroup.add(editRadio);
				// Edit mode is the starting mode, matching the reset the selection listener
				// applies to the New row.
				editRadio.setSelected(true);
				editRadio.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Edit_Open_with"));
				editRadio.setMargin(new Insets(0, 0, 0, 0));
				detailsPanel.add(editRadio, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- executeRadio ----
				typeGroup.add(executeRadio);
				executeRadio.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Execute"));
				executeRadio.setMargin(new Insets(0, 0, 0, 0));
				detailsPanel.add(executeRadio, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(3, 3, 3, 3), 0, 0));

				//---- nativeRadio ----
				typeGroup.add(nativeRadio);
				nativeRadio.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Open_Natively"));
				nativeRadio.setMargin(new Insets(0, 0, 0, 0));
				detailsPanel.add(nativeRadio, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(3, 3, 3, 3), 0, 0));
			}
			contentPanel.add(detailsPanel, BorderLayout.SOUTH);

			//======== listScroll ========
			{

				//---- programList ----
				programList.setModel(new ProgramListModel(this));
				// Single selection, because every listener works from getSelectedIndex alone.
				programList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				listScroll.setViewportView(programList);
			}
			contentPanel.add(listScroll, BorderLayout.CENTER);
		}
		contentPane.add(contentPanel, BorderLayout.CENTER);

		//======== buttonPanel ========
		{
			buttonPanel.setLayout(new BorderLayout());

			//======== listButtonPanel ========
			{

				//---- addButton ----
				addButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Add"));
				addButton.addActionListener(new AddListener(this));
				listButtonPanel.add(addButton);

				//---- deleteButton ----
				deleteButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Delete"));
				deleteButton.addActionListener(new DeleteListener(this));
				listButtonPanel.add(deleteButton);

				//---- updateButton ----
				updateButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Update"));
				updateButton.addActionListener(new UpdateListener(this));
				listButtonPanel.add(updateButton);

				//---- moveUpButton ----
				moveUpButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Move_Up"));
				moveUpButton.addActionListener(new MoveUpListener(this));
				listButtonPanel.add(moveUpButton);

				//---- moveDownButton ----
				moveDownButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("Move_Down"));
				moveDownButton.addActionListener(new MoveDownListener(this));
				listButtonPanel.add(moveDownButton);
			}
			buttonPanel.add(listButtonPanel, BorderLayout.NORTH);

			//======== okCancelPanel ========
			{

				//---- okButton ----
				okButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("ok"));
				okButton.addActionListener(new ProgramOkListener(this));
				okCancelPanel.add(okButton);

				//---- cancelButton ----
				cancelButton.setText(((ResourceBundle)ResourceBundle.getBundle("resources/bundle/strings")).getString("cancel"));
				cancelButton.addActionListener(new CancelListener(this));
				okCancelPanel.add(cancelButton);
			}
			buttonPanel.add(okCancelPanel, BorderLayout.SOUTH);
		}
		contentPane.add(buttonPanel, BorderLayout.SOUTH);
		// pack sizes the dialog from the preferred sizes, so the centring in the constructor runs
		// after this, once the size is known.
		pack();
	}

	/**
	 * Process the File added, saved in pathField, paramsField, etc
	 * 
	 */
	void save()
	{
		// Builds a program from the form and inserts it at row 1, just after New. If the name is
		// blank, the name is taken from the FileEntry for the path. Selecting row 1 fires the
		// selection listener, which refills the form from the new program. Nothing is added when
		// FileEntry gives null for the path text.
		if((pathField.getText()) != null)
		{
			/*
			 * Add to temp file list
			 */
			FileEntry file = FileEntry.fromUserString(pathField.getText());
			if(file != null)
			{
				if(nameCombo.getEditor().getItem().toString().trim().equals(""))
				{
					nameCombo.getEditor().setItem(file.getName2());
				}
				
				//get type
				int type = 0;
				// The mode comes from the radios: execute gives 1, native gives 2 and otherwise
				// edit gives 0, the same mapping selectMode reads back.
				if(executeRadio.isSelected())
					type = 1;
				else if(nativeRadio.isSelected())
					type = 2;
				
				//create program
				AssociatedProgram program = new AssociatedProgram(nameCombo.getEditor().getItem().toString().trim(),
						pathField.getText().trim(), paramsField.getText().trim(), type);
				((ProgramListModel)programList.getModel()).insert(1, program);
				
				//select just added program now
				programList.setSelectedIndex(1);
				
				//set return program
				selected = program;
			}
		}
		else
		{
			selected = null;
		}
	}
	
	/**
	 * Select the correct users mode
	 * 
	 */
	protected final void selectMode(AssociatedProgram program)
	{
		//select the correct user mode
		switch(program.exec)
		{
			// Maps the stored mode to its radio: 2 is native, 1 is execute and 0 is edit; any
			// other value falls back to native.
			case 2:
				nativeRadio.setSelected(true);
				break;
				
			case 1:
				executeRadio.setSelected(true);
				break;
			
			case 0:
				editRadio.setSelected(true);
				break;
			
			default:
				nativeRadio.setSelected(true);
		}
		
		//local still editable
		if(program.exec != 0)
		{
			// Only edit-mode programs keep an editable path; mode 1, mode 2 or any unknown value
			// shows the path read-only.
			pathField.setEditable(false);
		}
		else
		{
			pathField.setEditable(true);
		}
	}
	
	
}
