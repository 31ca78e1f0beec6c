/*
 * Shows a two-list cipher suite chooser: supported suites on the left, enabled suites on the
 * right, four move buttons between them and two radio buttons choosing between supported and
 * customized mode. Each list is shown through a SuiteListModel built over a list passed to the
 * constructor, and small listener classes reach into the panel's package-visible fields to act on
 * them. The customized flag starts from the caller, changes with the radios and is read back with
 * enabledSuites by the dialog's OK handler.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public final class CipherSuitePanel extends JPanel {

    /**
     * supported and enabled are kept by reference, not copied; enabledModel wraps the same list
     * later exposed as enabledSuites, which the OK handler saves. description is only shown as a
     * label.
     */
    public CipherSuitePanel(
        List supported,
        List enabled,
        boolean customized,
        String description) {

        super();

        this.supportedSuites = supported;
        this.enabledSuites = enabled;
        this.customized = customized;
        this.description = description;
        supportedModel = new SuiteListModel(this, supportedSuites);
        enabledModel = new SuiteListModel(this, enabledSuites);

        modeGroup = new ButtonGroup();
		supportedScroll = new JScrollPane();
		supportedList = new JList();
		addAllButton = new JButton();
		addButton = new JButton();
		removeButton = new JButton();
		removeAllButton = new JButton();
		enabledScroll = new JScrollPane();
		enabledList = new JList();
		useSupportedRadio = new JRadioButton();
		customizeRadio = new JRadioButton();
		supportedLabel = new JLabel();
		enabledLabel = new JLabel();
		descriptionLabel = new JLabel();
		setLayout(new GridBagLayout());

		// Both list scroll panes ask for 250 by 150 pixels so the two columns come out the same
		// size.
		supportedScroll.setPreferredSize(new Dimension(250, 150));
		supportedList.setModel(supportedModel);
		supportedScroll.setViewportView(supportedList);

		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		// gridheight 5 makes the supported list cover rows 4 through 8, beside the four buttons in
		// rows 4 through 7 of column 1.
		gridBagConstraints1.gridheight = 5;
		add(supportedScroll, gridBagConstraints1);

		addAllButton.setText(">>");
        addAllButton.addActionListener(new AddAllListener(this));
		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        // 3 pixels above and below and 5 at each side keep the stacked buttons apart and clear of
        // both lists; fill HORIZONTAL gives all four one width.
        gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
		add(addAllButton, gridBagConstraints2);

		addButton.setText(">");
        addButton.addActionListener(new AddSelectedListener(this));
		GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 5;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
		add(addButton, gridBagConstraints3);

		removeButton.setText("<");
        removeButton.addActionListener(new CipherRemoveListener(this));
		GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 6;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
		add(removeButton, gridBagConstraints4);

		removeAllButton.setText("<<");
        removeAllButton.addActionListener(new CipherRemoveAllListener(this));
		GridBagConstraints gridBagConstraints5;
		gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 7;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.insets = new Insets(3, 5, 3, 5);
		add(removeAllButton, gridBagConstraints5);

		enabledScroll.setPreferredSize(new Dimension(250, 150));
		enabledList.setModel(enabledModel);
		enabledScroll.setViewportView(enabledList);

		GridBagConstraints gridBagConstraints9;
		gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 2;
		gridBagConstraints9.gridy = 4;
		gridBagConstraints9.gridheight = 5;
		add(enabledScroll, gridBagConstraints9);

		modeGroup.add(useSupportedRadio);
		// Starts in supported mode; the constructor's last line switches to customize mode when
		// the caller asks for it.
		useSupportedRadio.setSelected(true);
		useSupportedRadio.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString("Use_the_supported_cipher_suites"));

		useSupportedRadio.setMargin(new Insets(0, 0, 0, 0));
        useSupportedRadio.addActionListener(new CipherUseSupportedListener(this));
		GridBagConstraints gridBagConstraints10;
		gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 1;
		// Each radio spans all three columns in its own row, 1 or 2, anchored left with a 9-pixel
		// left inset.
		gridBagConstraints10.gridwidth = 3;
		gridBagConstraints10.anchor = GridBagConstraints.WEST;
        gridBagConstraints10.insets = new Insets(3, 9, 3, 3);
		add(useSupportedRadio, gridBagConstraints10);

		modeGroup.add(customizeRadio);
		customizeRadio.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString("Customize_the_enabled_cipher_suites"));

		customizeRadio.setMargin(new Insets(0, 0, 0, 0));
        customizeRadio.addActionListener(new CipherCustomizeListener(this));
		GridBagConstraints gridBagConstraints11;
		gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.gridwidth = 3;
		gridBagConstraints11.anchor = GridBagConstraints.WEST;
        gridBagConstraints11.insets = new Insets(3, 9, 3, 3);
		add(customizeRadio, gridBagConstraints11);

		supportedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		supportedLabel.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString("Supported"));

		supportedLabel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints gridBagConstraints12;
		gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 3;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(7, 0, 0, 0);
		add(supportedLabel, gridBagConstraints12);

		enabledLabel.setHorizontalAlignment(SwingConstants.CENTER);
		enabledLabel.setText(
			ResourceBundle.getBundle("resources/bundle/strings").getString("Enabled"));

		enabledLabel.setBorder(BorderFactory.createEtchedBorder());
		GridBagConstraints gridBagConstraints13;
		gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 2;
		gridBagConstraints13.gridy = 3;
		gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(7, 0, 0, 0);
		add(enabledLabel, gridBagConstraints13);

		descriptionLabel.setText(this.description);
		GridBagConstraints gridBagConstraints14;
		gridBagConstraints14 = new GridBagConstraints();
		// No gridx or gridy is set, so the description keeps the default RELATIVE placement while
		// spanning three columns.
		gridBagConstraints14.gridwidth = 3;
		gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.insets = new Insets(9, 3, 3, 3);
		add(descriptionLabel, gridBagConstraints14);

        // Must come after every button and list is created, since setControlsEnabled touches each
        // of them.
        setControlsEnabled(this.customized);
        // Both radios share modeGroup, so with customized true selecting customize deselects
        // useSupportedRadio and the lists are already enabled; with false, customize is merely
        // left unselected and supported mode stays.
        customizeRadio.setSelected(this.customized);
    }

    /**
     * Toggles only the four move buttons and the two lists; the radio buttons stay enabled so the
     * mode can always be switched back.
     */
    final void setControlsEnabled(boolean value) {
        addAllButton.setEnabled(value);
        addButton.setEnabled(value);
        removeButton.setEnabled(value);
        removeAllButton.setEnabled(value);
        supportedList.setEnabled(value);
        enabledList.setEnabled(value);
    }

    // Called from the mode radio buttons: the lists are editable only in customize mode.
    static void modeChanged(CipherSuitePanel panel, ActionEvent e) {
        // Reads the customize radio rather than the event, so the result is the same whichever
        // radio fired; this flag is what CipherOkListener later saves.
        panel.customized = panel.customizeRadio.isSelected();
        panel.setControlsEnabled(panel.customized);
    }

    /**
     * Held by reference from the constructor: AddAllListener reads supportedSuites,
     * CipherOkListener reads enabledSuites.
     */
    List supportedSuites;
    List enabledSuites;

    boolean customized;
    private ButtonGroup modeGroup;
    private JScrollPane supportedScroll;
    /**
     * Package-visible so AddSelectedListener can read its selection.
     */
    JList supportedList;
    private JButton addAllButton;
    private JButton addButton;
    private JButton removeButton;
    private JButton removeAllButton;
    private JScrollPane enabledScroll;
    JList enabledList;
    private JRadioButton useSupportedRadio;
    JRadioButton customizeRadio;
    private JLabel supportedLabel;
    private JLabel enabledLabel;
    private JLabel descriptionLabel;
    private String description;
    private SuiteListModel supportedModel;
    /**
     * Target of both add listeners, which call addSuites and addAllSuites on it.
     */
    SuiteListModel enabledModel;
}
