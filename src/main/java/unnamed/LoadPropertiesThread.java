/*
 * Loads the properties of one remote item into the dialog, with a progress dialog whose title
 * names each step. One session is used for all steps: permissions, bucket location, CloudFront
 * origin-access grants for private distributions, logging settings, object metadata for a single
 * selection, and the requester-pays flag. Results are written straight into the dialog's fields
 * and table models, so the dialog must have created them before the thread starts. Any exception
 * skips the remaining steps and shows the error in the progress dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import resources.bundle.StringUtil;

/**
 * Retrieves the permissions, bucket location, logging settings, metadata
 * and requester-pays flag of a remote item.
 */
final class LoadPropertiesThread extends Thread {

    private FtpFile item = null;
    private PropertiesDialog panel;

    public LoadPropertiesThread(PropertiesDialog panel, FtpFile item) {
        super();
        this.panel = panel;
        this.item = item;
    }

    @Override
    public final void run() {
        // The progress dialog is shown before the session is opened, so connection time is covered
        // as well.
        ProgressDialog statusDialog = new ProgressDialog(panel, StringUtil.tran("Get Properties"), StringUtil.tran("Get Properties"));
        statusDialog.setDetailsVisible(false, true);
        DialogUtil.centerDialog(statusDialog);
        statusDialog.setVisible(true);

        FtpSession session;

        if ((session = FtpSession.openSession(item, panel.controller)) != null) {
            try {
                statusDialog.setTitle(StringUtil.tran("Get Permission"));
                AclProvider access;
                // A null result leaves the ACL table and the owner string unchanged.
                if ((access = session.retrievePermissions(item)) != null) {
                    // Only an AccessControlList permissions model receives the new grants, and the
                    // instanceof test also rejects null.
                    if (panel.permissions != null && panel.permissions instanceof AccessControlList) {
                        ((AccessControlList) panel.permissions).setAcl(((AccessControlList) access).getAcl());
                        panel.tableModel.fireTableDataChanged();
                    }
                    // The owner field gets a listing-style string: 'd' for a directory or '-' for
                    // a file, followed by the permission string.
                    String prm = access.toPermissionString();
                    if (item.isDirectory()) {
                        item.setOwner("d" + prm);
                    } else {
                        item.setOwner("-" + prm);
                    }
                }

                statusDialog.setTitle(StringUtil.tran("Get Log"));
                // The bucket list fills the combo box of the logging panel built below. path is
                // the bucket part of the item's path and may be null.
                String[] buckets = session.listBuckets(true);
                String path = S3Client.getBucketName(item.getCanonicalPath());

                Bucket bucket;
                if ((bucket = session.getBucket(item.getCanonicalPath())) != null && bucket.hasLocation()) {
                    String location = bucket.getLocation();
                    // A bucket that reports a location but returns null for it is shown as US
                    // Standard.
                    if (location == null) {
                        location = "US Standard";
                    }
                    panel.extraField.setText(location);
                }

                // For each private CloudFront distribution that uses this bucket, the
                // distribution's origin access identity is added as a grantee in the ACL table.
                if (bucket != null) {
                    FtpSite site = (FtpSite) item.getSite();
                    Hashtable originsMap = site.getListsByKey();
                    List oms = (List) originsMap.get(bucket.name);
                    if (oms != null && oms.size() > 0) {
                        CloudFrontService cfs = null;
                        // The site's identity cache is filled only when it is empty. Each id is
                        // stored with the origin-access-identity/cloudfront/ prefix so it matches
                        // the originAccessIdentity value of an S3 origin.
                        if (site.getOriginAccessIdentities().size() == 0) {
                            cfs = session.createCloudFrontService();
                            if (cfs != null) {
                                List ids;
                                if ((ids = cfs.getIdentities()) != null && ids.size() > 0) {
                                    for (int i = 0; i < ids.size(); i++) {
                                        OriginAccessIdentity oai = (OriginAccessIdentity) ids.get(i);

                                        String id = oai.id;
                                        // Example: an id ABC is stored as
                                        // origin-access-identity/cloudfront/ABC, and an id that
                                        // already has the prefix is kept as is.
                                        if (!id.startsWith("origin-access-identity/cloudfront/")) {
                                            id = "origin-access-identity/cloudfront/" + id;
                                        }
                                        site.getOriginAccessIdentities().put(id, oai);
                                    }
                                }
                            }
                        }

                        DistributionConfig dc;
                        Iterator it;
                        DistributionItem oi;
                        for (it = oms.iterator(); it.hasNext();) {
                            oi = (DistributionItem) it.next();
                            // A distribution config is fetched only once and then cached on its
                            // item. The service is created here when the cache-filling block above
                            // was skipped.
                            if (oi.config == null) {
                                if (cfs == null) {
                                    cfs = session.createCloudFrontService();
                                }

                                // Streaming and standard distributions are read with different
                                // config calls.
                                if (oi instanceof StreamingDistribution) {
                                    dc = cfs.getStreamingDistributionConfig(oi.id);
                                } else {
                                    dc = cfs.getDistributionConfig(oi.id);
                                }

                                oi.config = dc;

                            }
                            if (oi.config != null && oi.config.isPrivate()) {
                                DistributionOrigin o;
                                // Only an S3 origin carries an origin access identity. It is
                                // looked up by the prefixed key stored above.
                                if ((o = (dc = oi.config).origin) instanceof S3Origin) {
                                    S3Origin s3o;
                                    String identityId = (s3o = (S3Origin) o).originAccessIdentity;

                                    OriginAccessIdentity oai = null;
                                    if ((oai = (OriginAccessIdentity) site.getOriginAccessIdentities().get(identityId)) != null) {
                                        // The identity's canonical id becomes the grantee, and its
                                        // display name shows the identity id.
                                        NamedPrincipal grantee = new NamedPrincipal(oai.canonicalId);
                                        grantee.setDisplayName("CloudFront Origin Access ID " + oai.id);
                                        ((AccessControlList) panel.permissions).addPrincipal(grantee);
                                        panel.tableModel.fireTableDataChanged();
                                    }
                                }
                            }
                        }
                    }
                }

                // Logging is read for the bucket name, not for the full item path.
                BucketLogging log = session.getBucketLogging(path);

                // Each load creates a new logging panel in the dialog's field and adds it to
                // logsPanel at the end of this step.
                panel.loggingOptions = new S3LoggingPanel(StringUtil.tran("Enable Bucket Access Logging"), buckets, path);
                S3LoggingPanel opts = panel.loggingOptions;
                // When there is no logging data, or logging is off, the target controls are
                // hidden. An unset bucket falls back to the panel's default bucket, and an unset
                // prefix falls back to logs/.
                if (log != null) {
                    if (log.isEnabled()) {
                        opts.loggingCheckBox.setSelected(true);
                    } else {
                        opts.loggingCheckBox.setSelected(false);
                        opts.setControlsVisible(false);
                    }

                    if (log.bucket != null) {
                        opts.bucketCombo.setSelectedItem(log.bucket);
                    } else {
                        opts.bucketCombo.setSelectedItem(opts.defaultBucket);
                    }

                    if (log.prefix != null) {
                        opts.prefixField.setText(log.prefix);
                    } else {
                        opts.prefixField.setText("logs/");
                    }
                } else {
                    opts.loggingCheckBox.setSelected(false);
                    opts.bucketCombo.setSelectedItem(opts.defaultBucket);
                    opts.prefixField.setText("logs/");
                    opts.setControlsVisible(false);
                }

                panel.logsPanel.add(panel.loggingOptions, BorderLayout.CENTER);

                statusDialog.setTitle(StringUtil.tran("Get Metadata"));

                // panel.changes keeps this MetadataSource, because its store method works on the
                // object fetched here.
                panel.changes = new MetadataSource(panel);
                // Metadata is loaded only for a single selected item, and only when its path has
                // an object key.
                if (panel.items.size() == 1) {
                    //single object selected

                    if (S3Client.getObjectKey(this.item.getCanonicalPath()) != null) {
                        panel.changes.fetch(session, this.item);
                        MetadataSource source;
                        CloudObject srcMetadata;
                        // setMetadata receives a read-only view of the object's raw metadata map
                        // together with the object's getMetadata result.
                        if ((srcMetadata = (source = (MetadataSource) panel.changes).metadata) != null) {
                            panel.setMetadata(Collections.unmodifiableMap(srcMetadata.metadata), srcMetadata.getMetadata());
                            panel.headerTableModel.fireTableDataChanged();
                        }
                    }
                }

                // Tab index 2 is removed when the item has no bucket or lies in the site's
                // configured bucket. ApplyRequesterPayThread makes a similar bucket test before
                // writing the flag.
                if (path == null || path.equals(((FtpSite) panel.target).getBucketName())) {
                    panel.tabs.removeTabAt(2);
                } else {
                    statusDialog.setTitle(StringUtil.tran("Requester Pay"));
                    boolean requesterPays = false;

                    requesterPays = session.checkRequesterPays(path);
                    panel.requesterPayCheckBox.setSelected(requesterPays);
                }

                // On success the progress dialog closes. On error it stays open with its details
                // shown, so the message is visible.
                statusDialog.markFinished();
                statusDialog.close();
                statusDialog.dispose();

            } catch (Exception ex) {
                statusDialog.log(StringUtil.tran("Error") + " " + ex.getMessage());
                statusDialog.markFinished();
                statusDialog.setDetailsVisible(true, true);
            } finally {
                session.setOwnerPanel(null);
                session.unlock();
            }
        } else {
            //failed to open session
            statusDialog.log(StringUtil.tran("Error") + " " + StringUtil.tran("Failed to create connection session"));
            statusDialog.markFinished();
            statusDialog.setDetailsVisible(true, true);
        }
    }
}
