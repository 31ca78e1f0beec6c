/*
 * Builds a modal dialog that turns a list of selected file entries into text: URLs in several
 * schemes, plain paths or an HTML snippet filled from a template. The first entry in the list
 * decides almost everything. Its site's protocol decides which URL types are offered. Its S3
 * bucket supplies the distribution list. It also decides whether a client session is opened for
 * signing. The constructor builds the widgets, then populateFields fills the host combos and ends
 * in updateVisibility, which shows the options for the selected type and calls generateOutput.
 * generateOutput writes one line per entry into the output area, and every type radio click
 * repeats that chain. Both templates are cached in fields, and the custom one is also stored in
 * the file returned by AppPaths.getHtmlTemplate.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import resources.bundle.StringUtil;

public
class UrlDialog
	extends JDialog	{
	/**
	 * Marks combo entries that hold a distribution domain name or the site description.
	 * generateOutput strips the whole prefix, trailing space included, so an entry of this prefix
	 * followed by "cdn.example" yields the host "cdn.example".
	 */
	private static String domainPlaceholder = "<Domain Name> ";
	/**
	 * Marks combo entries that hold an origin host. It is stripped the same way as
	 * domainPlaceholder before the text is used as a host.
	 */
	private static String originPlaceholder = "<Origin> ";
	/**
	 * List of FileEntry objects. Element 0 is read in the constructor, in populateFields, in
	 * updateVisibility and in generateOutput, so the list must hold at least one entry.
	 */
	private List files;
	/**
	 * Distributions of the first entry's bucket. It is set only when that entry is remote on an S3
	 * site and the site's lists map has the bucket as a key; otherwise it stays null and
	 * populateFields adds no distribution entries.
	 */
	private List distributions;

	/**
	 * Cached custom template text. It stays null until the template file is read or the template
	 * dialog stores an edit, and a null value makes the HTML case fall back to the default
	 * template.
	 */
	String customTemplate = null;
	/**
	 * Cached default template text. It is set to an empty string before reading starts, so a
	 * failed read is not retried and yields empty HTML.
	 */
	private String defaultTemplate = null;

	private ButtonGroup typeGroup;
	private JButton copyButton;
	private JButton generateButton;
	private JButton openLinkButton;
	private JButton configTemplateButton;
	private JCheckBox bittorrentCheck;
	JCheckBox passwordCheck;
	private JCheckBox signExpiryCheck;
	JCheckBox userNameCheck;
	private JComboBox domainCombo;
	private JComboBox hostCombo;
	private JComboBox streamCombo;
	private JLabel cnameLabel;
	private JLabel generatedLabel;
	private JLabel rootDirectoryLabel;
	private JLabel urlLabel;
	private JPanel outputHeaderPanel;
	private JPanel buttonPanel;
	private JPanel outputPanel;
	private JPanel optionsPanel;
	private JPanel typePanel;
	JPasswordField passwordField;
	private JRadioButton ftpRadio;
	private JRadioButton htmlRadio;
	private JRadioButton httpRadio;
	private JRadioButton httpsRadio;
	private JRadioButton pathRadio;
	private JRadioButton rtmpRadio;
	private JScrollPane outputScroll;
	private JSpinner expirySpinner;
	JTextArea outputArea;
	private JTextField rootDirField;

	/**
	 * The order of the steps matters. distributions must be set before populateFields reads it,
	 * and the widgets must exist before populateFields fills them. Because populateFields ends in
	 * generateOutput, building the dialog already produces output, and for an S3 entry that means
	 * opening a session.
	 */
	public UrlDialog(Frame owner, List files) {
		super(owner, StringUtil.tran("URL"), true);
		this.files = files;

		FileEntry fileEntry = (FileEntry) files.get(0);
		String bucketName = null;
		if(fileEntry.isRemote()) {
			FtpSite site = (FtpSite) fileEntry.getSite();
			if(site != null && site.isS3()) {
				bucketName = S3Client.getBucketName(fileEntry.getCanonicalPath());
				if(bucketName != null) {
					distributions = (List) site.getListsByKey().get(bucketName);
				}
			}
		}
		initComponents();
		populateFields();
		// Runs after the pack call in initComponents, so this fixed size replaces the packed size.
		setSize(560, 500);
	}

	private void initComponents() {
		typeGroup = new ButtonGroup();
		optionsPanel = new JPanel();
		passwordCheck = new JCheckBox();
		passwordField = new JPasswordField();
		userNameCheck = new JCheckBox();
		rootDirectoryLabel = new JLabel();
		rootDirField = new JTextField();
		expirySpinner = new JSpinner();
		signExpiryCheck = new JCheckBox();
		bittorrentCheck = new JCheckBox();
		cnameLabel = new JLabel();
		domainCombo = new JComboBox<>();
		typePanel = new JPanel();
		httpRadio = new JRadioButton();
		httpsRadio = new JRadioButton();
		rtmpRadio = new JRadioButton();
		htmlRadio = new JRadioButton();
		ftpRadio = new JRadioButton();
		pathRadio = new JRadioButton();
		urlLabel = new JLabel();
		streamCombo = new JComboBox<>();
		hostCombo = new JComboBox<>();
		generateButton = new JButton();
		outputPanel = new JPanel();
		outputScroll = new JScrollPane();
		outputArea = new JTextArea();
		outputHeaderPanel = new JPanel();
		generatedLabel = new JLabel();
		buttonPanel = new JPanel();
		copyButton = new JButton();
		openLinkButton = new JButton();
		configTemplateButton = new JButton();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		optionsPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		optionsPanel.setLayout(new GridBagLayout());

		ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
		passwordCheck.setText(bundle.getString("Password"));
		// Starts disabled. It is enabled only by checking the user name box or by choosing the FTP
		// type in updateVisibility.
		passwordCheck.setEnabled(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 6;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(passwordCheck, constraints);

		passwordField.setEnabled(false);
		passwordField.setPreferredSize(new Dimension(100, 22));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 6;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(passwordField, constraints);

		userNameCheck.setText(bundle.getString("User_Name"));
		userNameCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				userNameCheckActionPerformed(evt);
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(userNameCheck, constraints);

		rootDirectoryLabel.setText(bundle.getString("Root_directory"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(rootDirectoryLabel, constraints);

		rootDirField.setPreferredSize(new Dimension(100, 22));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 4;
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(rootDirField, constraints);

		// No lower or upper bound. Stepping by the day-of-week field moves the date one day per
		// arrow click, starting from now.
		expirySpinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_WEEK));
		constraints = new GridBagConstraints();
		constraints.gridx = 2;
		constraints.gridy = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(expirySpinner, constraints);

		signExpiryCheck.setText(bundle.getString("Sign_URL_with_expiration_date"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 3;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(signExpiryCheck, constraints);

		bittorrentCheck.setText(bundle.getString("Generate_BitTorrent_URL"));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(6, 3, 3, 3);
		optionsPanel.add(bittorrentCheck, constraints);

		cnameLabel.setText("CNAME");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(cnameLabel, constraints);

		// domainCombo, streamCombo and hostCombo all occupy grid cell (1,1). updateVisibility
		// shows only one of them per type, so they take turns in the same slot.
		domainCombo.setEditable(true);
		domainCombo.setPreferredSize(new Dimension(400, 22));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(domainCombo, constraints);

		// All URL types refresh the visible options
		ActionListener typeListener = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				typeRadioActionPerformed(evt);
			}
		};

		typePanel.setLayout(new FlowLayout(FlowLayout.LEADING));

		typeGroup.add(httpRadio);
		// HTTP is the default choice. populateFields switches to Path for local entries.
		httpRadio.setSelected(true);
		httpRadio.setText("HTTP");
		httpRadio.addActionListener(typeListener);
		typePanel.add(httpRadio);

		typeGroup.add(httpsRadio);
		httpsRadio.setText("HTTPS");
		httpsRadio.addActionListener(typeListener);
		typePanel.add(httpsRadio);

		typeGroup.add(rtmpRadio);
		rtmpRadio.setText("RTMP");
		rtmpRadio.addActionListener(typeListener);
		typePanel.add(rtmpRadio);

		typeGroup.add(htmlRadio);
		htmlRadio.setText("HTML");
		htmlRadio.addActionListener(typeListener);
		typePanel.add(htmlRadio);

		typeGroup.add(ftpRadio);
		ftpRadio.setText("FTP");
		ftpRadio.addActionListener(typeListener);
		typePanel.add(ftpRadio);

		typeGroup.add(pathRadio);
		pathRadio.setText(bundle.getString("Path"));
		pathRadio.addActionListener(typeListener);
		typePanel.add(pathRadio);

		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.anchor = GridBagConstraints.WEST;
		optionsPanel.add(typePanel, constraints);

		urlLabel.setText("URL");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(urlLabel, constraints);

		streamCombo.setEditable(true);
		streamCombo.setPreferredSize(new Dimension(400, 22));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(streamCombo, constraints);

		hostCombo.setEditable(true);
		hostCombo.setPreferredSize(new Dimension(400, 22));
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 4;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(hostCombo, constraints);

		generateButton.setText(bundle.getString("Generate"));
		generateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				generateButtonActionPerformed(evt);
			}
		});
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 7;
		constraints.anchor = GridBagConstraints.WEST;
		// The larger top inset sets the button apart from the option rows above it.
		constraints.insets = new Insets(20, 3, 3, 3);
		optionsPanel.add(generateButton, constraints);

		// Options go on top, the generated text in the centre and the action buttons at the
		// bottom.
		getContentPane().add(optionsPanel, BorderLayout.NORTH);

		outputPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));
		outputPanel.setLayout(new BorderLayout());

		outputScroll.setPreferredSize(new Dimension(500, 100));
		outputArea.setColumns(20);
		outputArea.setRows(5);
		outputScroll.setViewportView(outputArea);
		outputPanel.add(outputScroll, BorderLayout.CENTER);

		outputHeaderPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		outputHeaderPanel.setLayout(new BorderLayout());
		generatedLabel.setText(bundle.getString("Generated_content"));
		outputHeaderPanel.add(generatedLabel, BorderLayout.NORTH);
		outputPanel.add(outputHeaderPanel, BorderLayout.NORTH);

		getContentPane().add(outputPanel, BorderLayout.CENTER);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		copyButton.setText(bundle.getString("Copy_to_clipboard"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				copyButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(copyButton);

		openLinkButton.setText(bundle.getString("Open_link"));
		openLinkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				openLinkButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(openLinkButton);

		configTemplateButton.setText(bundle.getString("Config_HTML_Template"));
		configTemplateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				configTemplateButtonActionPerformed(evt);
			}
		});
		buttonPanel.add(configTemplateButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * Maps the selected radio to a type code, reads the expiry and builds one URL per entry,
	 * joining them with newlines. For the first entry on S3 it opens a session whose client signs
	 * URLs, and the finally block unlocks that session on every exit from the loop. The output
	 * area changes only when at least one line was produced.
	 */
	final void generateOutput() {
		Date expires = null;

		// The type codes are 0 FTP, 1 HTTP, 2 HTTPS, 3 RTMP, 4 HTML and 5 Path. If no radio is
		// selected, 0 stays.
		int type = 0;
		boolean returnTorrent = bittorrentCheck.isSelected();
		boolean useExpiration = signExpiryCheck.isSelected();

		StringBuffer buffer = new StringBuffer();
		if(ftpRadio.isSelected()) {
			type = 0;
		} else if(httpRadio.isSelected()) {
			type = 1;
		} else if(httpsRadio.isSelected()) {
			type = 2;
		} else if(rtmpRadio.isSelected()) {
			type = 3;
		} else if(htmlRadio.isSelected()) {
			type = 4;
		} else if(pathRadio.isSelected()) {
			type = 5;
		}

		if(signExpiryCheck.isSelected()) {
			// The expiry is read only when signing is checked. SpinnerDateModel values are Date
			// objects.
			expires = (Date) expirySpinner.getValue();
		}

		// Open a session for the first file when it lies on S3
		FileEntry firstFile = (FileEntry) files.get(0);
		FtpSession session = null;
		S3Client urlSigner = null;
		// Only the first entry decides whether a session is opened. If the session cannot be
		// opened, the method returns before the loop and leaves the previous output in place.
		if(firstFile.isRemote()) {
			FtpSite site = (FtpSite) firstFile.getSite();
			if(site.isS3()) {
				session = FtpSession.openSession((FtpFile) firstFile, null);
				if(session != null) {
					urlSigner = (S3Client) session.getClient();
				} else {
					return;
				}
			}
		}
		try {
			// Loop through each of the files
			for(int inx = 0; inx < files.size(); inx++) {
				FileEntry file = (FileEntry) files.get(inx);
				String url = null;

				// Remote file or folder
				if(file.isRemote()) {
					FtpSite site = (FtpSite) file.getSite();
					if(site.isS3()) {
						// S3 files
						switch(type) {
							case 0: // FTP
								url = buildUrl(site, file);
								break;
							case 1: // HTTP
							case 2: // HTTPS
								// Reads the editor text rather than the selected item, so a typed
								// host is used as well. The placeholder prefix is removed, turning
								// the origin prefix followed by "media.host" into "media.host".
								String host = domainCombo.getEditor().getItem().toString();
								if(host.startsWith(domainPlaceholder)) {
									host = host.substring(domainPlaceholder.length());
								} else if(host.startsWith(originPlaceholder)) {
									host = host.substring(originPlaceholder.length());
								}
								// Signing with an expiry takes priority over the torrent URL, and
								// both need the signing client. With signing checked but no date,
								// the spinner turns to the error colour and the method returns;
								// the finally block still unlocks the session, and the output is
								// left unchanged.
								if(useExpiration) {
									// The combo's normal background is borrowed to reset the
									// spinner after an earlier error.
									Color defaultColor = domainCombo.getBackground();
									if(expires == null) {
										expirySpinner.setBackground(AppContext.errorColor);
										return;
									} else {
										expirySpinner.setBackground(defaultColor);
										if(urlSigner != null) {
											url = urlSigner.signUrl((FtpFile) file, new Date(expires.getTime()));
										}
									}
								} else if(returnTorrent) {
									if(urlSigner != null) {
										url = urlSigner.signUrl((FtpFile) file);
									}
								} else {
									String path = file.getCanonicalPath();
									S3Client.getBucketName(path);
									String objectKey = S3Client.getObjectKey(path);
									if(objectKey == null) {
										url = "http://" + host;
									} else {
										url = "http://" + host + "/" + objectKey;
									}
								}
								if(type == 2
										&& url != null
										&& url.startsWith("http://")) {
									url = "https://" + url.substring("http://".length());
								}
								break;
							case 3: // RTMP
								host = streamCombo.getEditor().getItem().toString();
								if(host.startsWith(domainPlaceholder)) {
									host = host.substring(domainPlaceholder.length());
								} else if(host.startsWith(originPlaceholder)) {
									host = host.substring(originPlaceholder.length());
								}
								String path = file.getCanonicalPath();
								String objectKey = S3Client.getObjectKey(path);
								if(objectKey != null) {
									url = "rtmp://" + host + "/cfx/st/" + objectKey;
								} else {
									continue;
								}
								break;
							case 4: // HTML
								host = streamCombo.getEditor().getItem().toString();
								if(host.startsWith(domainPlaceholder)) {
									host = host.substring(domainPlaceholder.length());
								} else if(host.startsWith(originPlaceholder)) {
									host = host.substring(originPlaceholder.length());
								}
								// The custom template wins, with the default as the fallback.
								// Spaces are encoded here by hand because the later %20 pass skips
								// type 4. Each entry appends a whole filled template, separated
								// from the next by a newline.
								String html = loadCustomTemplate();
								if(html == null) {
									html = loadDefaultTemplate();
								}
								String name = file.getName2().replaceAll(" ", "%20");
								html = DialogUtil.replaceAll(html, "{$filename}", name);
								html = DialogUtil.replaceAll(html, "{$cname}", host.replaceAll(" ", "%20"));
								url = html;
								break;
							case 5: // Path
								url = file.getCanonicalPath();
								break;
						}
					} else {
						// Non-S3 files or folders
						switch(type) {
							case 0: // FTP
								url = buildUrl(site, file);
								break;
							case 1: // HTTP
							case 2: // HTTPS
								String scheme = "http://";
								if(type == 2) {
									scheme = "https://";
								}
								// A user name is placed before the host only for non-anonymous
								// sites with a non-blank name. A password is never added on HTTP.
								if(userNameCheck.isSelected()
										&& !site.isAnonymous()
										&& site.getUserName() != null
										&& !site.getUserName().trim().equals("")) {
									scheme += site.getUserName().trim() + "@";
								}
								String host = hostCombo.getEditor().getItem().toString();
								if(host.startsWith(domainPlaceholder)) {
									host = host.substring(domainPlaceholder.length());
								} else if(host.startsWith(originPlaceholder)) {
									host = host.substring(originPlaceholder.length());
								}
								url = scheme + host;
								// Strips the root directory and one separator from the path. With
								// root "/www", path "/www/img/a.png" and separator "/", the URL
								// becomes host + "/img/a.png". An empty root matches every path,
								// so only the leading separator is removed. A path outside the
								// root is kept whole.
								String root = rootDirField.getText().trim();
								String canonicalPath = file.getCanonicalPath();
								if(canonicalPath.startsWith(root)) {
									canonicalPath = canonicalPath.substring(root.length());
									if(canonicalPath.startsWith(site.getSeparator())) {
										canonicalPath = canonicalPath.substring(site.getSeparator().length());
									}
								}
								url = url + site.getSeparator() + canonicalPath;
								break;
							case 5: // Path
								url = file.getCanonicalPath();
								break;
						}
					}
				} else {
					// Local entries always yield their path, whatever type is selected.
					url = file.getCanonicalPath();
				}

				if(url != null) {
					if(buffer.length() > 0) {
						buffer.append("\n");
					}
					// Spaces become %20 only in remote URLs. HTML snippets and plain paths keep
					// their spaces.
					if(file.isRemote()
							&& type != 4
							&& type != 5) {
						url = url.replaceAll(" ", "%20");
					}
					buffer.append(url);
				}
			}
		} finally {
			// Free the session if it was opened
			if(session != null) {
				session.unlock();
			}
		}

		// Show the generated text
		if(buffer.length() > 0) {
			outputArea.setText(buffer.toString());
			outputArea.setCaretPosition(0);
		}
	}

	private String buildUrl(FtpSite site, FileEntry file) {
		String scheme;
		switch(site.getProtocol()) {
			case 1:
				scheme = "ftp://";
				break;
			case 2:
			case 3:
			case 4:
				scheme = "ftps://";
				break;
			case 5:
				scheme = "sftp://";
				break;
			case 6:
				scheme = "http://";
				break;
			case 7:
				scheme = "https://";
				break;
			case 8:
			case 9:
				scheme = "s3://";
				break;
			default:
				scheme = "ftp://";
		}
		String url = scheme;
		boolean includeUser = false;
		if(userNameCheck.isSelected()) {
			if(site.isAnonymous()) {
				url += "anonymous";
				includeUser = true;
			} else if(site.getUserName() != null && !site.getUserName().trim().equals("")) {
				url += site.getUserName().trim();
				includeUser = true;
			}
		}
		if(passwordCheck.isSelected()) {
			String password = new String(passwordField.getPassword());
			if(includeUser && !password.trim().equals("")) {
				url = url + ":" + password;
			}
		}

		if(includeUser) {
			url = url + "@";
		}
		url = url + site.getHost();
		url = url + file.getCanonicalPath();
		return url;
	}

	/**
	 * Reads the template file once and caches it. A line separator is appended after every line,
	 * so line endings are normalised and the text ends with a separator. It returns null when
	 * there is no template file or opening it fails. After a failure that happens once reading has
	 * started, the partly read text is cached. Closing the reader also closes the stream it wraps.
	 */
	final String loadCustomTemplate() {
		if(customTemplate == null) {
			FileEntry htmlFile = AppPaths.getHtmlTemplate();
			if(htmlFile != null) {
				BufferedReader reader = null;
				InputStream stream = null;
				try {
					stream = htmlFile.openInputStream();
					reader = new BufferedReader(new InputStreamReader(stream));
					customTemplate = "";
					String line;
					while((line = reader.readLine()) != null) {
						customTemplate += line;
						customTemplate += DesktopOpener.lineSeparator;
					}
				} catch(IOException e) {
					// Ignore
				} finally {
					if(reader != null) {
						try {
							reader.close();
						} catch(IOException e) {
							// Ignore
						}
					}
				}
			}
		}
		return customTemplate;
	}

	/**
	 * Loads the bundled template from the class path once, using the platform default charset,
	 * with the same per-line separator handling as the custom template.
	 */
	final String loadDefaultTemplate() {
		if(defaultTemplate == null) {
			InputStream stream = null;
			BufferedReader reader = null;
			defaultTemplate = "";
			try {
				String resource = "resources/html.template";
				stream = getClass().getClassLoader().getResourceAsStream(resource);
				reader = new BufferedReader(new InputStreamReader(stream));
				String line;
				while((line = reader.readLine()) != null) {
					defaultTemplate += line;
					defaultTemplate += DesktopOpener.lineSeparator;
				}
			} catch(IOException e) {
				// Ignore
			} finally {
				if(stream != null) {
					try {
						stream.close();
					} catch(IOException e) {
						// Ignore
					}
				}
			}
		}
		return defaultTemplate;
	}

	/**
	 * Hides every type radio except Path, then reveals those that suit the first entry's site
	 * protocol. It fills the three host combos, or selects Path for a local entry. It finishes by
	 * calling updateVisibility, which also produces the first output.
	 */
	private void populateFields() {
		// Hide the URL types until the site is known to support them
		httpRadio.setVisible(false);
		httpsRadio.setVisible(false);
		htmlRadio.setVisible(false);
		rtmpRadio.setVisible(false);
		ftpRadio.setVisible(false);

		// Get first file entry
		FileEntry file = (FileEntry) files.get(0);
		if(file.isRemote()) {
			// Remote
			FtpSite site = (FtpSite) file.getSite();

			// Useful for HTTP(s), FTP(s), and SFTP
			switch(site.getProtocol()) {
				// Codes 1 to 7 are the non-S3 protocols in the buildUrl mapping. They offer FTP,
				// HTTP and HTTPS and prefill the root directory from the site.
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					ftpRadio.setVisible(true);
					httpRadio.setVisible(true);
					httpsRadio.setVisible(true);
					// With root directory prefix
					if(site.getRootPath() != null
							&& !site.getRootPath().trim().equals("")) {
						rootDirField.setText(site.getRootPath().trim());
					}
					break;
				case 8:
				case 9:
					ftpRadio.setVisible(true);
					httpRadio.setVisible(true);
					httpsRadio.setVisible(true);
					// Origin host, prefixed with the bucket name
					String domain = site.getHost();
					String bucketName = S3Client.getBucketName(file.getCanonicalPath());
					if(bucketName != null
							&& !bucketName.equals(site.getSeparator())) {
						domain = bucketName + "." + domain;
					}
					domainCombo.addItem(originPlaceholder + domain);
					streamCombo.addItem(originPlaceholder + domain);

					// Distributions of the bucket
					if(distributions != null
							&& distributions.size() > 0) {
						// Streaming distributions unlock RTMP and HTML and feed the streaming
						// combo. All others feed the domain combo. The origin of every
						// distribution goes into the domain combo, and aliases are added without a
						// prefix.
						for(DistributionItem item : (List<DistributionItem>) distributions) {
							if(item instanceof StreamingDistribution) {
								// Streaming distribution item
								rtmpRadio.setVisible(true);
								htmlRadio.setVisible(true);
								// Target CNAME
								domainCombo.addItem(originPlaceholder + item.origin);
								streamCombo.addItem(domainPlaceholder + item.domainName);
								// Aliases
								for(String alias : item.aliases) {
									streamCombo.addItem(alias);
								}
							} else {
								// Target CNAME
								domainCombo.addItem(originPlaceholder + item.origin);
								domainCombo.addItem(domainPlaceholder + item.domainName);
								// Aliases
								for(String alias : item.aliases) {
									domainCombo.addItem(alias);
								}
							}
						}
					}
					break;
			}

			// With site domain name as prefix
			String domain = site.getHost();
			if(domain != null && !domain.equals("")) {
				domain = domain.toLowerCase();
				// Replace the FTP prefix
				if(domain.startsWith("ftp.")) {
					domain = "www." + domain.substring("ftp.".length());
				}
				int pos = domain.indexOf(site.getSeparator());
				if(pos >= 0) {
					domain = domain.substring(0, pos);
				}
				domain = originPlaceholder + domain;
				hostCombo.addItem(domain);
			}

			// Description
			if(site.getDescription() != null
					&& !site.getDescription().equals("")) {
				// The description is added to all three combos under the domain placeholder, so
				// stripping that prefix later yields the description text itself as the host.
				String desc = domainPlaceholder + site.getDescription();
				hostCombo.addItem(desc);
				domainCombo.addItem(desc);
				streamCombo.addItem(desc);
			}
		} else {
			// Local
			pathRadio.setSelected(true);
		}
		updateVisibility();
	}

	/**
	 * Shows, hides or disables the option widgets to match the selected type, then regenerates the
	 * output. It runs after populateFields and after every type radio click. Whether HTTP and
	 * HTTPS are treated as S3 depends on the first entry's site.
	 */
	final void updateVisibility() {
		FileEntry fileEntry = (FileEntry) files.get(0);
		FtpSite site = null;
		if(fileEntry.isRemote()) {
			site = (FtpSite) fileEntry.getSite();
		}
		if(pathRadio.isSelected()) {
			signExpiryCheck.setVisible(false);
			expirySpinner.setVisible(false);
			bittorrentCheck.setVisible(false);
			domainCombo.setVisible(false);
			streamCombo.setVisible(false);
			rootDirectoryLabel.setVisible(false);
			rootDirField.setVisible(false);
			cnameLabel.setVisible(true);
			hostCombo.setVisible(true);
			hostCombo.setEnabled(false);
			userNameCheck.setVisible(true);
			userNameCheck.setEnabled(false);
			passwordCheck.setVisible(true);
			passwordCheck.setEnabled(false);
			passwordField.setVisible(true);
			passwordField.setEnabled(false);
			openLinkButton.setEnabled(false);
		} else {
			// For FTP the host combo is shown but disabled, because buildUrl takes the host from
			// the site, not from the combo.
			if(ftpRadio.isSelected()) {
				signExpiryCheck.setVisible(false);
				expirySpinner.setVisible(false);
				bittorrentCheck.setVisible(false);
				domainCombo.setVisible(false);
				streamCombo.setVisible(false);
				rootDirectoryLabel.setVisible(false);
				rootDirField.setVisible(false);
				cnameLabel.setVisible(true);
				hostCombo.setVisible(true);
				hostCombo.setEnabled(false);
				userNameCheck.setVisible(true);
				userNameCheck.setEnabled(true);
				passwordCheck.setVisible(true);
				passwordCheck.setEnabled(true);
				passwordField.setVisible(true);
				passwordField.setEnabled(true);
				openLinkButton.setEnabled(false);
			} else if(httpRadio.isSelected()
					|| httpsRadio.isSelected()) {
				// Non-S3 HTTP offers a root directory and a user name. S3 HTTP offers signing and
				// the torrent option instead.
				if(site == null || !site.isS3()) {
					signExpiryCheck.setVisible(false);
					expirySpinner.setVisible(false);
					bittorrentCheck.setVisible(false);
					rootDirectoryLabel.setVisible(true);
					rootDirField.setVisible(true);
					userNameCheck.setVisible(true);
					userNameCheck.setEnabled(true);
				} else {
					signExpiryCheck.setVisible(true);
					signExpiryCheck.setEnabled(true);
					expirySpinner.setVisible(true);
					expirySpinner.setEnabled(true);
					bittorrentCheck.setVisible(true);
					bittorrentCheck.setEnabled(true);
					rootDirectoryLabel.setVisible(false);
					rootDirField.setVisible(false);
					userNameCheck.setVisible(false);
				}
				passwordCheck.setVisible(false);
				passwordField.setVisible(false);
				if(site == null || !site.isS3()) {
					// URL with root directory
					hostCombo.setVisible(true);
					hostCombo.setEnabled(true);
					streamCombo.setVisible(false);
					domainCombo.setVisible(false);
				} else {
					hostCombo.setVisible(false);
					streamCombo.setVisible(false);
					domainCombo.setVisible(true);
				}
				cnameLabel.setVisible(true);
				openLinkButton.setEnabled(true);
			} else if(rtmpRadio.isSelected()
					|| htmlRadio.isSelected()) {
				// For RTMP and HTML the signing widgets stay visible but disabled, so they cannot
				// be changed in these modes.
				signExpiryCheck.setVisible(true);
				signExpiryCheck.setEnabled(false);
				expirySpinner.setVisible(true);
				expirySpinner.setEnabled(false);
				bittorrentCheck.setVisible(true);
				bittorrentCheck.setEnabled(false);
				hostCombo.setVisible(false);
				domainCombo.setVisible(false);
				streamCombo.setVisible(true);
				cnameLabel.setVisible(true);
				rootDirectoryLabel.setVisible(false);
				rootDirField.setVisible(false);
				userNameCheck.setVisible(false);
				passwordCheck.setVisible(false);
				passwordField.setVisible(false);
				openLinkButton.setEnabled(false);
			}
		}
		generateOutput();
	}

	/**
	 * Changes only whether the password controls are enabled, not whether the password box is
	 * checked. buildUrl ignores the password anyway when no user was added.
	 */
	private void userNameCheckActionPerformed(ActionEvent evt) {
		if(userNameCheck.isSelected()) {
			passwordCheck.setEnabled(true);
			passwordField.setEnabled(true);
			return;
		}
		passwordCheck.setEnabled(false);
		passwordField.setEnabled(false);
	}

	private void typeRadioActionPerformed(ActionEvent evt) {
		updateVisibility();
	}

	private void generateButtonActionPerformed(ActionEvent evt) {
		generateOutput();
	}

	private void copyButtonActionPerformed(ActionEvent evt) {
		// Copies the whole output, every line of it.
		new ClipboardWriter().setClipboardText(outputArea.getText());
	}

	/**
	 * Only the first line is opened. updateVisibility enables this button only for HTTP and HTTPS.
	 */
	private void openLinkButtonActionPerformed(ActionEvent evt) {
		String text = outputArea.getText();
		BufferedReader reader = new BufferedReader(new StringReader(text));
		try {
			// Open the first generated line only
			String line = reader.readLine();
			if(line != null) {
				DialogUtil.openUrl(line);
			}
		} catch(IOException e) {
			// Ignore
		}
	}

	private void configTemplateButtonActionPerformed(ActionEvent evt) {
		// Passes the current custom template, which may be null, the default template and the
		// label for restoring the default.
		TextDialog dialog = new TextDialog(this, StringUtil.tran("Config HTML Template"),
				loadCustomTemplate(), loadDefaultTemplate(), StringUtil.tran("Restore Default (JW Player)"));
		dialog.setVisible(true);
		// A null result, or text equal to the current custom template, leaves everything
		// unchanged. Any other text is cached first and then written to the template file. Because
		// of that order, a failed write still changes this dialog's HTML output. The output is not
		// regenerated here.
		if(dialog.result != null
				&& !dialog.result.equals(loadCustomTemplate())) {
			String template = dialog.result;
			customTemplate = template;
			// Save the edited template
			FileEntry htmlFile = AppPaths.getHtmlTemplate();
			if(htmlFile != null) {
				BufferedWriter writer = null;
				try {
					// Writes with the platform default charset. Closing the writer in the finally
					// block flushes the text to the file.
					writer = new BufferedWriter(new OutputStreamWriter(htmlFile.openOutputStream()));
					writer.write(template);
				} catch(IOException e) {
					return;
				} finally {
					if(writer != null) {
						try {
							writer.close();
						} catch(IOException e) {
							// Ignore
						}
					}
				}
			}
		}
	}
}
