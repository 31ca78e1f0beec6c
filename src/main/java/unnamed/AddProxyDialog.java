/*
 * Modal Swing form for entering or editing one proxy entry: name, type, host, port, user, password
 * and domain. Each constructor builds the components, copies any given entry into them, then
 * centers the window. That order matters because filling needs the built fields and centering
 * needs the packed size. The fields are package-visible so the OK listener can read and colour
 * them. That listener validates against proxyList and, on success, writes a new entry into proxy,
 * sets proxyAdded and disposes the dialog, while Cancel and the close button only dispose it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

public final class AddProxyDialog extends JDialog {
	/**
	 * Proxy instance actually added.
	 */
	ProxyEntry proxy = null;

	/**
	 * Default background color of the combo box. This variable is used for
	 * validation purposes.
	 */
	Color defaultComboBackground = null;

	/**
	 * A flag that indicates if a proxy is added.
	 */
	boolean proxyAdded = false;

	/**
	 * Existing proxy entries, each cast to ProxyEntry by the OK listener and compared by name to
	 * reject duplicates; the shown code only reads it.
	 */
	List proxyList = null;

	/**
	 * A dialog used for adding proxy. This constructor indicates the parent is
	 * dialog
	 */
	public AddProxyDialog(Dialog parent, boolean optional, List proxyList,
			ProxyEntry proxy) {
		// The third argument makes the dialog modal, so showing it blocks the caller until the
		// dialog is disposed.
		super(parent, StringUtil.tran("Add Proxy Server"), true);
		this.proxy = proxy;
		this.proxyList = proxyList;
		// buildUi must run before populateFields, which reads and writes the components it
		// creates; centering comes last so it can use the packed size.
		buildUi();
		populateFields();
		DialogUtil.centerDialog(this);
	}

	/**
	 * A dialog used for adding proxy. This constructor indicates the parent is
	 * frame
	 */
	public AddProxyDialog(Frame parent, boolean optional, List proxyList,
			ProxyEntry proxy) {
		// Same sequence as the Dialog-parent constructor; only the owner type differs.
		super(parent, StringUtil.tran("Add Proxy Server"), true);
		this.proxy = proxy;
		this.proxyList = proxyList;
		buildUi();
		populateFields();
		DialogUtil.centerDialog(this);
	}

	/**
	 * Saves the combo's normal background so the OK listener can restore it after an error
	 * highlight. When an entry was passed in, it then copies that entry's values into the form;
	 * with a null entry the form stays blank and no mouse listeners are added.
	 */
	private void populateFields() {
		defaultComboBackground = typeCombo.getBackground();
		if (proxy != null) {
			// Type and combo index differ by one, so type 3 selects index 2, "SOCK 4". Type 1
			// would select the blank first item, which OK rejects, so the dialog is disposed
			// instead of filled.
			if (proxy.getProxyType() == 1) {
				dispose();
				return;
			}
			typeCombo.setSelectedIndex(proxy.getProxyType() - 1);
			nameField.setText(proxy.getName());
			hostField.setText(proxy.getHost());
			portField.setText(String.valueOf(proxy.getPort()));
			// A null user, password or domain leaves its field empty, which is the same form the
			// OK listener turns back into null.
			if (proxy.getUser() != null) {
				userField.setText(proxy.getUser());
			}
			if (proxy.getPassword() != null) {
				passwordField.setText(proxy.getPassword());
			}
			if (proxy.getDomain() != null) {
				domainField.setText(proxy.getDomain());
			}

			// These mouse listeners are attached only when editing an existing entry, and the
			// domain field gets none.
			nameField.addMouseListener(new TextFieldMouseListener(nameField));
			hostField.addMouseListener(new TextFieldMouseListener(hostField));
			portField.addMouseListener(new TextFieldMouseListener(portField));
			userField.addMouseListener(new TextFieldMouseListener(userField));
			passwordField.addMouseListener(new TextFieldMouseListener(
					passwordField));
		}
	}

    /**
     * Creates every component and lays the form out on a GridBagLayout in five rows: name, type,
     * host and port, user and password, and domain. It then wires the OK and Cancel listeners and
     * packs the window. Label texts come from the resources/bundle/strings bundle, so each key
     * used here must exist there or getString throws MissingResourceException.
     */
    private void buildUi() {

        mainPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        hostLabel = new JLabel();
        hostField = new JTextField();
        portLabel = new JLabel();
        portField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        domainLabel = new JLabel();
        domainField = new JTextField();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes it just like Cancel, so proxy and proxyAdded keep their
        // unsubmitted values.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        mainPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        nameLabel.setText(bundle.getString("Name"));
        // The name label and field keep the default relative grid position, which places them in
        // the first row; the 13-pixel bottom inset adds extra space below that row.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 3, 13, 3);
        mainPanel.add(nameLabel, gridBagConstraints1);

        // The tiny preferred width does not matter, because HORIZONTAL fill across three columns
        // stretches the field to the combined width of the host and port columns.
        nameField.setPreferredSize(new java.awt.Dimension(6, 22));
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridwidth = 3;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new java.awt.Insets(3, 3, 13, 3);
        mainPanel.add(nameField, gridBagConstraints2);

        typeLabel.setText(bundle.getString("Type"));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints3.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(typeLabel, gridBagConstraints3);

        // Item order defines the stored type as the selected index plus one, so HTTP at index 1 is
        // type 2. The blank item at index 0 means no choice and fails validation.
        typeCombo.setModel(new DefaultComboBoxModel(new String[] {"", "HTTP",
                "SOCK 4", "SOCK 5", "FTP OPEN", "FTP SITE"}));
        typeCombo.setPreferredSize(new java.awt.Dimension(73, 22));
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(typeCombo, gridBagConstraints4);

        // Host and port share row 2, with columns 0 and 1 for host and 2 and 3 for port; user and
        // password follow the same pattern in row 3.
        hostLabel.setText(bundle.getString("Host"));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 2;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints5.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(hostLabel, gridBagConstraints5);

        hostField.setPreferredSize(new java.awt.Dimension(100, 22));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(hostField, gridBagConstraints6);

        portLabel.setText(bundle.getString("Port"));
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 2;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints7.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(portLabel, gridBagConstraints7);

        portField.setPreferredSize(new java.awt.Dimension(100, 22));
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 3;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(portField, gridBagConstraints8);

        userLabel.setText(bundle.getString("User"));
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints9.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(userLabel, gridBagConstraints9);

        userField.setPreferredSize(new java.awt.Dimension(100, 22));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(userField, gridBagConstraints10);

        passwordLabel.setText(bundle.getString("Password"));
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 3;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints11.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(passwordLabel, gridBagConstraints11);

        passwordField.setPreferredSize(new java.awt.Dimension(100, 22));
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 3;
        gridBagConstraints12.gridy = 3;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(passwordField, gridBagConstraints12);

        domainLabel.setText(bundle.getString("Domain"));
        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 4;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints13.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(domainLabel, gridBagConstraints13);

        // Like the name field, the domain field spans three columns, so its fill decides its width
        // rather than this preferred size.
        domainField.setPreferredSize(new java.awt.Dimension(6, 22));
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 1;
        gridBagConstraints14.gridy = 4;
        gridBagConstraints14.gridwidth = 3;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new java.awt.Insets(3, 3, 3, 3);
        mainPanel.add(domainField, gridBagConstraints14);

        // The form goes in the center and the buttons in the south of the content pane's default
        // BorderLayout.
        getContentPane().add(mainPanel, "Center");

        okButton.setText(bundle.getString("ok"));
        // Both listeners hold this dialog; the OK listener reads its package-visible fields
        // directly.
        okButton.addActionListener(new AddProxyOkListener(this));
        buttonPanel.add(okButton);
        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new AddProxyCancelListener(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, "South");

        // Packing after every component is added sizes the dialog to their preferred sizes, which
        // centerDialog then relies on.
        pack();
    }

    private JButton cancelButton;
    private JButton okButton;
    private JPanel buttonPanel;
    /**
     * The non-private components are read by AddProxyOkListener, which also recolours the host,
     * name and type controls to mark errors.
     */
    JPasswordField passwordField;
    private JLabel passwordLabel;
    JComboBox typeCombo;
    private JLabel typeLabel;
    JTextField domainField;
    private JLabel domainLabel;
    JTextField hostField;
    private JLabel hostLabel;
    private JPanel mainPanel;
    JTextField nameField;
    private JLabel nameLabel;
    JTextField portField;
    private JLabel portLabel;
    JTextField userField;
    private JLabel userLabel;

}
