/*
 * Queue item of transfer type 7 that carries a permission setting and round-trips it through the
 * comma-separated option string. applyOptions reads its keys after the base class has applied the
 * shared ones; toOptionString appends its keys after the base string.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A queued permission change (CHMOD or ACL) of an entry.
 */
public final class PermissionItem extends TransferItem {
    /**
     * Optional provider whose storage string is saved with the options, or null.
     */
    public AclProvider provider = null;
    /**
     * How the permission is set: 2 inherited from the parent, 3 copied from the other site, 5 the provider's.
     */
    short inheritance = 5;
    /**
     * True if this item applies recursively.
     */
    public boolean recursive = false;
    
    /**
     * Constructor initializes the correct type setting.
     */
    public PermissionItem() {
        super();
        // Set after super() so that this item is typed 7 whatever the base constructor assigns.
        setTransferType((short) 7);
    }

    @Override
    public final void applyOptions(Hashtable options) {
        super.applyOptions(options);
        
        if (options.containsKey("chp")) {
            provider = new PosixPermissions((String) options.get("chp"));
        }
        
        // When both chp and s3p are present, this block runs later, and its ACL replaces the POSIX
        // provider.
        if (options.containsKey("s3p")) {
            AccessControlList acl = new AccessControlList();
            if (options.containsKey("poi")) {
                String id = java.net.URLDecoder.decode((String) options.get("poi"), java.nio.charset.StandardCharsets.UTF_8);
                String name = options.containsKey("pod") ? java.net.URLDecoder.decode((String) options.get("pod"), java.nio.charset.StandardCharsets.UTF_8) : null;
                // The owner name falls back to the id when pod is absent; with only poi, the
                // owner's id and name are equal.
                acl.setOwner(new AclOwner(id, name != null ? name : id));
            }
            // The s3p text is parsed and the entries rebuilt only when an underlying ACL exists;
            // otherwise the stored string is not read.
            if (acl.getAcl() != null) {
                acl.parseStorageString((String) options.get("s3p"));
                acl.getAcl().clearEntries();
                acl.getAcl().setEntries(acl.toEntries());
            }
            provider = acl;
        }
        
        if (options.containsKey("rec")) {
            recursive = DateParser.parseBoolean((String) options.get("rec"), false);
        }
        
        if (options.containsKey("pi")) {
            // An unparsable pi value falls back to 2, not to the field default of 5.
            inheritance = DateParser.parseShort((String) options.get("pi"), (short) 2);
        }
    }
    
    @Override
    public final String toOptionString() {
        String options = "";
        
        options += super.toOptionString();
        
        if (provider != null) {
            String storage = provider.toStorageString();
            // The provider is written only when its storage string is non-empty and the base
            // options are non-empty, so an item with empty base options saves no provider.
            if (storage != null && storage.length() > 0 && options.length() > 0) {
                options += ",";
                if (provider instanceof AccessControlList) {
                    options += "s3p=\"" + storage + "\"";
                    AccessControlList acl = (AccessControlList) provider;
                    if (acl.getAcl() != null && acl.getAcl().getOwner() != null) {
                        String id = acl.getAcl().getOwner().id;
                        String name = acl.getAcl().getOwner().displayName;
                        if (id != null && id.length() > 0) {
                            if (options.length() > 0)
                                options += ",";
                            // poi and pod are URL-encoded to match the decoding in applyOptions,
                            // while the s3p value is wrapped in quotes instead.
                            options += "poi=" + DateParser.urlEncode(id);
                            if (name != null && name.length() > 0) {
                                if (options.length() > 0)
                                    options += ",";
                                options += "pod=" + DateParser.urlEncode(name);
                            }
                        }
                    }
                } else {
                    options += "chp=" + provider.toStorageString();
                }
            }
        }
        
        if (recursive) {
            if (options.length() > 0)
                options += ",";
            options += "rec=T";       
        }
        
        // 5 is the field default and is omitted. For example, base "a=1" with recursive true and
        // inheritance 2 gives "a=1,rec=T,pi=2".
        if (inheritance != 5) {
            if (options.length() > 0)
                options += ",";
            options += "pi=" + inheritance;       
        }
        
        return options;
    }
}
