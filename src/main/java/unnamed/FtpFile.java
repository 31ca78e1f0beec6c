/*
 * Models one remote entry on an FTP site as a FileEntry. It keeps the entry's path, site, type
 * code and attributes, and an optional FtpSession through which it acts. Factory methods build
 * entries from a path, from a parent directory plus a name, or from listed attributes, and path
 * helpers derive parent and root entries using '/' as the separator. Type queries, listing,
 * rename, delete, directory creation, metadata and permission updates and search all go through
 * the session, often after changing its working directory. Recursive operations list a directory
 * fresh, give each child the session and monitor, call the same method on it, then drop the
 * directory's cached listing.
 */
package unnamed;

import java.util.NoSuchElementException;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import resources.bundle.StringUtil;

/**
 * Represents remote file or directory
 *
 *
 */
public final class FtpFile extends FileEntry implements Serializable{
    /**
     * Null until setSession. Each method that talks to the server checks it and fails, or returns
     * null, without it. Recursive methods copy it into the children they list.
     */
    private FtpSession session = null;
    /**
     * Copied between entries by copyAttributesFrom, create and getParentFile.
     */
    private int permissions;
    private String owner;
    private String description;
    private String group;
    /**
     * Returned by getUri and wrapped by getLinkInfo; set only through setLinkTarget.
     */
    private String linkTarget;
    private Date modifiedDate;
    static {
        new SimpleDateFormat("dd-MM-yyyy HH:mm");
    }
    /**
     * Written by normalizePath and read back by getRootPrefix; no other method here uses it.
     */
    private String displayName;
    private String groupName;

    private String ownerName;

    @Override
    public String getUri() {
        return linkTarget;
    }

    public final FtpLink getLinkInfo() {
        return new FtpLink(linkTarget);
    }

    public void normalizePath(String p) {
        displayName=p;
    }

    public String getRootPrefix() {
        return displayName;
    }

    public void setGroupName(String n) {
        groupName = n;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public Date getLastModified() {
        return modifiedDate;
    }

    @Override
    public String getUrl() {
        return group;
    }

    @Override
    public long getLength() {
        return size;
    }

    @Override
    public String getPermissions() {
        return owner;
    }

    public String getDescription() {
        // Drops one leading space per call and stores the result, so text starting with two spaces
        // loses one space on the first call and the other on the second.
        if (description != null && description.startsWith(" "))
            description = description.substring(1);
        return description;
    }

    public void setLinkTarget(String l) {
        linkTarget = l;
    }

    public void setLink(boolean isLink) {
        // Passing false leaves the current type code unchanged rather than resetting it.
        if (isLink)
            fileType = 3; // link
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setType(short type) {
        this.fileType = type;
    }

    public int getType() {
        return this.fileType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Every instance is marked remote; the other constructors and the factories reach this one.
     */
    private FtpFile (){
        super();
        remote = true;
    }

    private FtpFile(FtpSite site){
        this();
        this.site = site;
         // A null site is only logged; the entry is still built with it.
         if (site == null)
             log.error("#13 Site is null in FtpFilex's constructor!");
    }

    private FtpFile (FtpSite site, String path){
        this (site);
        this.site      = site;
        this.path      = path;
    }

	public static FtpFile fromPath (String path){
        FtpFile f = new FtpFile();
        FtpSite site = new FtpSite();
        f.setSite(site);
        boolean calculated = f.attachToSite (path, "ftp://");
        if (calculated)
            return f;
        return null;
    }

    /**
     * Copies type, permissions, owner name, size and modification date only; path, site, session,
     * group and description stay as they were.
     */
    public void copyAttributesFrom (FtpFile f) {
        fileType  = f.fileType;
        permissions = f.permissions;
        ownerName   = f.ownerName;
        size       = f.size;
        modifiedDate = f.modifiedDate;
    }

    /**
     * The new entry shares dir's site but gets no session and an unknown type, so it is resolved
     * lazily on first query.
     */
    public static FtpFile resolve (FtpFile dir, String newFileName) {
        FtpFile rfnew = new FtpFile((FtpSite)dir.site);
        // Backslashes become '/' before the absolute test, so a name like c\d is treated as the
        // relative c/d and joined onto dir's canonical path, for example /a/b.
        newFileName = newFileName.replace('\\', '/');
        if (DateParser.isAbsolutePath(newFileName))
            rfnew.path = FtpFile.normalize(newFileName, "/");
        else {
            rfnew.path = FtpFile.normalize(FtpFile.joinPath(dir.getCanonicalPath(),newFileName,'/'), "/");
        }

        // A null normalize result falls back to the root path.
        if (rfnew.path == null)
            rfnew.path = "/";
        return rfnew;
    }

    /**
     * Builds a site-less entry from listed attributes, storing the name as the path; rebase can
     * later place it under a directory.
     */
    public static FtpFile create (int perm, short type, 
                                  String owner, String name,
                                  long size, Date date) {
        FtpFile f = new FtpFile();
        f.fileType = type;
        f.path = name;
        f.permissions = perm;
        f.ownerName = owner;
        f.size = size;
        f.modifiedDate = date;
        return f;
    }

    /**
     * Only a site-less entry is changed: it takes dir's site and, if its path does not start with
     * that site's separator, gets dir's canonical path joined in front, so name x under /a is
     * joined from /a and x.
     */
    public void rebase (FtpFile dir) {
        // If we already have the site assigned -
        // do not touch
        if (site != null) {
            return;
        }

        if (dir != null) {
            setSite(dir.getSite());
            if (!path.startsWith(dir.getSite().getSeparator())) {
                path = FtpFile.joinPath(dir.getCanonicalPath(), path, '/');
            }
        }
        else {
            System.out.println("Null Directory");
        }
    }

    @Override
    public FileEntry getRoot() {
        // The root entry is typed as a directory and gets no session.
        FtpFile f = new FtpFile((FtpSite)site);
        f.path = "/";
        f.fileType = 2; // directory
        return f;
    }

    public static FtpFile forSite (FtpSite site, String path) {
        FtpFile f = new FtpFile(site);
        f.path = path;
        return f;
    }

    @Override
    public String getSeparator() {
        return "/";
    }

    @Override
    public char getSeparatorChar() {
        return '/';
    }

    @Override
    public FileEntry getParentFile() {
        // The root itself has no parent; a path with no slash also yields null below.
        if (getCanonicalPath() == null || path.equals("/"))
            return null;

        int i = this.path.lastIndexOf('/');
        if (i < 0)
            return null;
        String p = null;

        // A slash at index 0, as in /a, means the parent is the root; /a/b cuts to /a.
        if (i == 0)
            p = "/";
        else
            p = this.path.substring(0, i);
        if (site == null)
            ErrorLog.error("******* Site is null in getParentFile, current path: "+path);
        // The parent is typed as a directory and inherits permissions and owner name, but not the
        // session, which callers set when they need it.
        FtpFile f = new FtpFile((FtpSite)site, p);
        f.fileType = 2; // directory
        f.permissions = permissions;
        f.ownerName = ownerName;
        
        return f;
    }

    // File types: 0 unknown, 1 file, 2 directory, 3 link
    @Override
    public boolean isFile() {
        // Type 0 means not yet known. With a session the type is fetched once and cached in
        // fileType, so later calls make no server request; without a session an unknown entry
        // reports false.
        if (fileType == 0 && session != null)
            fileType = session.getFileType(getCanonicalPath());
        return fileType == 1;
    }

    @Override
    public boolean isDirectory() {
        // Same lazy type lookup as isFile.
        if (fileType == 0 && session != null)
            fileType = session.getFileType(getCanonicalPath());
        return fileType == 2;
    }

    @Override
    public boolean isNonCanonical() {
         // Same lazy type lookup, testing for the link code 3.
         if (fileType == 0 && session != null)
            fileType = session.getFileType(getCanonicalPath());
         return fileType == 3;
    }

    @Override
    public FileEntry[] listChildren() {
        // Uses the cache when it has this directory.
        return listTree(false, false);
    }

    @Override
    public FileEntry[] listTree(boolean refresh, boolean list) {

        // Returns null, not an empty array, when there is no session; callers treat null as
        // failure.
        if (session == null)
            return null;

        boolean curDir = false;
        // Tells the session whether this directory is already its working directory.
        if (getCanonicalPath().equals(session.getCurrentDirectory()))
            curDir = true;

        // Unless refresh is set, a cached listing is returned and announced to the status listener
        // as cached. Otherwise the session lists afresh. Returned children do not get this
        // session; callers assign it.
        if (!refresh) {
            FileEntry[] files = DirectoryCache.getInstance().getCachedFiles(this);
            if (files != null) {
                if (session.getStatusListener() != null) {
                    session.getStatusListener().reportInfo("---> LIST (cached)");
                }
                log.debug ("Get Cached info in getDirectoryListing for directory "
												+ getCanonicalPath());
                return files;
            }
        }
        FileEntry[] files = session.listFiles(this, curDir, list);
        return files;
    }

    /**
     * Accepts only FtpFile targets. When the site's isS3() is true, a directory is renamed child
     * by child before its own name, and failed children are retried with full paths. Any other
     * entry first needs the session in its parent directory. A monitor, if set, is given each
     * entry and an ok or error line.
     */
    @Override
    public boolean renameTo(FileEntry newFile) {

        boolean result = true;
        if (!(newFile instanceof FtpFile)) {
            log.error("New file name is not FtpFilex!");
            return false;
        }

        if (monitor != null)
            monitor.onEntry(this);

        FtpFile rfnew = (FtpFile)newFile;
        if (session != null) {
            List<FtpFile> deletedFiles = null;
            // Each listed child is resolved by name under the target and renamed recursively;
            // children whose rename fails are kept for a retry below, and the directory's cached
            // listing is then dropped.
            if (((FtpSite)getSite()).isS3() && this.isDirectory()) {
                deletedFiles = new ArrayList<FtpFile>();
                if (!changeDirectory(getCanonicalPath())) {
                    return false;
                }
                FileEntry[] files = listTree(true, true);
                if (files == null) {
                    return false;
                }
                for (int i = 0; i < files.length; i++) {
                    files[i].setMonitor(monitor);
                    ((FtpFile)files[i]).session = session; 
                    FtpFile temp = FtpFile.resolve(rfnew, files[i].getName2());
                    if (!files[i].renameTo(temp)) {
                        deletedFiles.add((FtpFile)files[i]);
                    }
                }
                DirectoryCache.getInstance().removeCachedFiles(this);
            } else {
                // Need to be in a proper directory to rename file
                FtpFile parent = (FtpFile)getParentFile();
                // A top-level entry has no parent; when the session is already at the root it
                // still changes into the root. With a parent, the session moves into it unless it
                // is already there.
                if (parent == null && session.getCurrentDirectory().equals(getSite().getSeparator())){
                    if (!changeDirectory(getSite().getSeparator())) {
                        return false;
                    }
                }else if (!parent.getCanonicalPath().equals(session.getCurrentDirectory()))
                    if (!changeDirectory(parent.getCanonicalPath())) {
                        return false;
                    }
            }

            try {
                // Failed children are retried from inside this directory by sending full canonical
                // source and target paths.
                if (deletedFiles != null && deletedFiles.size() > 0 && changeDirectory(getCanonicalPath())) {
                    for (int i = 0; i < deletedFiles.size(); i++) {
                        FtpFile f = deletedFiles.get(i);
                        if (monitor != null)
                            monitor.onEntry(f);
                        FtpFile temp = FtpFile.resolve(rfnew, f.getName2());
                        session.sendCommandBucket(f.getCanonicalPath(), temp.getCanonicalPath());
                    }
                }

                if (((FtpSite)getSite()).isS3()) {
                    if (this.isDirectory()) {
                        // The directory's own rename uses both paths with a trailing '/'.
                        session.sendCommandBucket(getCanonicalPath() + "/", rfnew.getCanonicalPath() + "/");
                    } else {
                        session.sendCommandBucket(getCanonicalPath(),rfnew.getCanonicalPath());
                    }
                } else {

                    FileEntry parent1 = getParentFile();

                    FileEntry parent2 = rfnew.getParentFile();

                    // When both entries share a parent, or neither has one, short names are sent,
                    // relying on the session being in that parent; otherwise full canonical paths
                    // are sent.
                    if ((parent1 == null && parent2 == null) ||
                        (parent1 != null && parent1.equals(parent2))) {
                        session.sendCommandBucket(getName2(),rfnew.getName2());
                    } else {
                        session.sendCommandBucket(getCanonicalPath(),rfnew.getCanonicalPath());

                    }
                }
            } catch (IOException e) {
                log.error(e);
                result = false;
            } catch (FtpException e) {
				log.error(e);
                result = false;
            }
        } else {
            log.error("Session is null!");
            result = false;
        }

        // A non-null monitor is cast to ProgressDialog here, so any other monitor type would throw
        // ClassCastException.
        if (getMonitor() != null) {
            if (result)
                ((ProgressDialog)monitor).log(StringUtil.tran("ok")+" "+newFile.getCanonicalPath());
            else
                ((ProgressDialog)monitor).log(StringUtil.tran("Error")+" "+getCanonicalPath());
        }
        return result;
    }

    @Override
    public String toUri(boolean omitLogin, boolean omitHost) {
        // The site always builds the base with the fixed arguments false and true, whatever the
        // two flags say; a non-null path is appended.
        String url = ((FtpSite)site).buildUrl(false, true);
        if (path!=null) {
			url+=path;
        }
        return url;
    }

    @Override
    @SneakyThrows
    public boolean transfer (Map map,
							 MetadataUpdater updater,
							 boolean overwrite, boolean recurse) {
		if (session == null) {
			log.error("Session is null!");
			return false;
		}
		if (!session.isLocked()) {
			throw new UserCanceledException("UPDATE Metadata canceled");
		}

		if (getMonitor() != null) {
			getMonitor().onEntry(this);
		}

		boolean result = true;
		boolean topFileUpdated = true;
		boolean attrUpdated = false;
		if (recurse && this.isDirectory()) {
			if (!changeDirectory(getCanonicalPath())) {
				// If the directory cannot be entered, its own metadata is updated first and entry
				// is retried. attrUpdated then stops a second update of the same entry at the end.
				Map localCase = resolveConflicts (map, updater, overwrite);
				result = topFileUpdated = (localCase != null);
				attrUpdated = true;
				if (result)
					result = changeDirectory(getCanonicalPath());
			}
			if (result) {
				// Update Metadata for all files under this directory
				FileEntry[] files = listTree(true, true);
				if (files == null)
					return false;
				for (int i = 0; i < files.length; i++) {
					((FtpFile)files[i]).session = session;
					files[i].setMonitor(getMonitor());
					// &= still runs every child after a failure, unlike &&, but any single failure
					// makes the overall result false.
					result&=files[i].transfer(map,updater, overwrite, recurse);
				}
			}
			DirectoryCache.getInstance().removeCachedFiles(this);
		}

		if (!attrUpdated) {
			// A null result from resolveConflicts, such as for an empty map, counts as failure.
			Map localCase = resolveConflicts (map, updater, overwrite);
			topFileUpdated = (localCase != null);
			result = result && topFileUpdated;
		}

		if (getMonitor() != null) {
			if (topFileUpdated)
				((ProgressDialog)getMonitor()).log(StringUtil.tran("ok")+" "+getCanonicalPath());
			else
				((ProgressDialog)getMonitor()).log(StringUtil.tran("Error")+" "+
												   getCanonicalPath());
		}
		return result;
    }

    /**
     * Returns null for a null or empty map. With overwrite, the map is stored as it is. Otherwise
     * the stored metadata is fetched, and null fetched metadata leaves the result null. If no key
     * clashes, the new map is merged in and stored. On a clash, the site's overwrite option
     * decides.
     */
    private Map resolveConflicts (Map map, MetadataUpdater updater, boolean overwrite) throws UserCanceledException {
        if (map == null || map.size() == 0)
            return null;

        String canPath = getCanonicalPath();

        Map localCase = null;
        if (isDirectory()) {
            canPath += "/";
        }

        if (!overwrite) {
            Map ei = updater.fetch(session, this);
            if (ei != null) {
                Object samePersistent = null;
                for (Object s : map.keySet()) {
                    if (ei.containsKey(s)) {
                        samePersistent = s;
                        break;
                    }
                }
                // Option 0 asks with a dialog, whose cancel throws UserCanceledException. Option 1
                // merges and stores, and option 2 skips.
                if (samePersistent != null) {
                    int option = getSite().getOverwriteOption();
                    if (option == 0) {
                        SiteOverwriteDialog dlg = new SiteOverwriteDialog(this,
                                                                          ei,
                                                                          map);
                        dlg.setVisible(true);
                        if (dlg.getResult() != 0) {
                            throw new UserCanceledException("Overwrite canceled");
                        }
                        option = dlg.getChoice();
                        // A dialog choice of -1 falls back to reading the site's option again.
                        if (option == -1) {
                            option = getSite().getOverwriteOption();
                            if (option == 0) {
                                ErrorLog.fail();
                            }
                        }
                    }
                    boolean overwriteAll = false;
                    if (option == 1)
                        overwriteAll = true;
                    else if (option == 2) { // Skip Existing
                        if (getMonitor() != null)
                            getMonitor().onSkipped(this);
                        // A skip returns the fetched map, so callers count the skipped entry as
                        // updated.
                        return ei;
                    }else
                        ErrorLog.fail();

                    if (overwriteAll) {
                        // putAll lets the new values replace existing ones under the same keys.
                        ei.putAll(map);
                        localCase = updater.store(session, this, ei);
                    }
                } else {
                    ei.putAll(map);
                    localCase = updater.store(session, this, ei);
                }
            }
        } else
            localCase = updater.store(session, this, map);
        return localCase;
    }

    /**
     * Applies the ACL through applyChmod to this entry and, with recurse, to each entry below a
     * directory. It has the same shape as transfer: it requires a locked session, applies an
     * unenterable directory's own permissions before retrying, lists children fresh, ANDs each
     * result in and drops the cached listing.
     */
    @Override
    @SneakyThrows
    public boolean download(AclProvider acl, boolean recurse) {
        if (session == null) {
            log.error("Session is null!");
            return false;
        }
        if (!session.isLocked()) {
            throw new UserCanceledException("CHMOD canceled");
        }

        if (getMonitor() != null)
            getMonitor().onEntry(this);

        boolean success = true;
        boolean topFileUpdated = true;
        boolean attrUpdated = false;
        if (recurse && this.isDirectory()) {
            if (!changeDirectory(getCanonicalPath())) {
                success = applyChmod(acl);
                topFileUpdated = success;
                attrUpdated = true;
                if (success)
                    success = changeDirectory(getCanonicalPath());
            }
            if (success) {
                // Apply to all files under this directory
                FileEntry[] files = listTree(true, true);
                if (files == null)
                    return false;
                for (int i = 0; i < files.length; i++) {
                    ((FtpFile)files[i]).session = session;
                    files[i].setMonitor(getMonitor());
                    success&=files[i].download(acl,recurse);
                }
            }

            DirectoryCache.getInstance().removeCachedFiles(this);
        }

        if (!attrUpdated) {
            topFileUpdated = applyChmod(acl);
            success = success && topFileUpdated;
        }

        if (getMonitor() != null) {
            if (topFileUpdated)
                ((ProgressDialog)getMonitor()).log(StringUtil.tran("ok")+" "+getCanonicalPath());
            else
                ((ProgressDialog)getMonitor()).log(StringUtil.tran("Error") + " "+getCanonicalPath());
        }
        return success;
    }

    /**
     * Reports true only if putPermissions returns normally; IOException and FtpException are both
     * swallowed without logging and give false.
     */
    private boolean applyChmod(AclProvider acl) {
        boolean success = false;
        try{
            session.putPermissions(this, acl);
            success = true;
        }catch(IOException ioe){

        }catch(FtpException fe){

        }
        return success;
    }

    /**
     * Depth-first search. currentDepth is incremented on entry, and children are visited only
     * while it stays below the listener's maximum. With a maximum of 2, a call at depth 0 becomes
     * 1 and visits children, which become 2 and stop. The results of the children are ignored.
     */
    @Override
    @SneakyThrows
    public boolean walk (FileSink sink, int currentDepth, SearchOptions listener) {
        if (session == null) {
            log.error("Session is null!");
            return false;
        }

        // getMonitor is used without a null check, so a monitor must be set before walking.
        getMonitor().onEntry(this);
        if (!session.isLocked()) {
            throw new UserCanceledException("Search aborted");
        }
        currentDepth++;

        if (currentDepth < listener.getMaxDepth() && isDirectory()) {
            // A cached listing is walked without changing directory. Otherwise the session must
            // enter the directory before listing.
            FileEntry[] files = DirectoryCache.getInstance().getCachedFiles(this);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    ((FtpFile)files[i]).session = session;
                    files[i].setMonitor(getMonitor());
                    files[i].walk(sink,currentDepth, listener);
                }
            } else if (changeDirectory(getCanonicalPath())) {
                files = listTree(false, true);
                if (files == null) {
                    if (session.getStatusListener() != null) {
                        session.getStatusListener().reportError("Failed to retrieve directory "+getCanonicalPath());
                    }
                    return false;
                }
                for (int i = 0; i < files.length; i++) {
                    ((FtpFile)files[i]).session = session;
                    files[i].setMonitor(getMonitor());
                    files[i].walk(sink, currentDepth, listener);
                }
            }
        }

        // The entry goes into the sink only if the listener accepts it, and the return says
        // whether it was added.
        if(listener.accept(this)){
            sink.add(this);
            return true;
        }else
            return false;
    }

    /**
     * Deletes children before the entry itself. Each listed child is deleted recursively, and any
     * failures are retried once with session.deleteFile from inside this directory. A file instead
     * needs the session in its parent directory. UserCanceledException is rethrown; FtpException
     * and IOException give false.
     */
    @Override
    @SneakyThrows
    public boolean delete() {
        if (session == null) {
            log.error("Session is null!");
            return false;
        }
        if (!session.isLocked()) {
            throw new UserCanceledException("Delete canceled");
        }

        if (monitor != null)
            monitor.onEntry(this);

        List<FtpFile> deletedFiles = new ArrayList<FtpFile>();
        if (this.isDirectory()) {
            if (!changeDirectory(getCanonicalPath())) {
                return false;
            }
            // List all files and delete them
            FileEntry[] files = listTree(true, true);
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                files[i].setMonitor(monitor);
                ((FtpFile)files[i]).session = session;
                if (!files[i].delete())
                    deletedFiles.add((FtpFile)files[i]);
            }
            DirectoryCache.getInstance().removeCachedFiles(this);
        } else {
           // Need to be in a proper directory to delete the file
            FtpFile parent = (FtpFile)getParentFile();
            if (parent == null && session.getCurrentDirectory().equals(getSite().getSeparator())){
                if (!changeDirectory(getSite().getSeparator()))
                    return false;
            }else if (!parent.getCanonicalPath().equals(session.getCurrentDirectory())) {
                if (!changeDirectory(parent.getCanonicalPath())) {
                    return false;
                }
            }

        }

        try {
            // The retry runs only if this directory can be re-entered; otherwise the failed
            // children are left and deletion of this entry is still attempted.
            if (deletedFiles.size() > 0 && changeDirectory(getCanonicalPath())) {
                for (int i = 0; i < deletedFiles.size(); i++) {
                    FtpFile f = deletedFiles.get(i);
                    if (monitor != null)
                        monitor.onEntry(f);
                    session.deleteFile(f);
                }
            }

            session.deleteFile(this);

            if (monitor instanceof ProgressDialog)
                ((ProgressDialog)monitor).log(StringUtil.tran("ok")+" "+getCanonicalPath());
            return true;

        } catch (UserCanceledException e) {
            throw e;
        } catch (FtpException e) {
            // Only FTP errors add an error line to a ProgressDialog; IO errors are only logged.
            log.error(e.getMessage());
            if (monitor instanceof ProgressDialog)
                 ((ProgressDialog)monitor).log(StringUtil.tran("Error")+" "+getCanonicalPath());
            return false;
        } catch (IOException e) {
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * Creates missing ancestors first. When the parent cannot be entered, makeDirectory recurses
     * on the parent up the path, and the parent must then be enterable or this fails. The session
     * is left in the parent, where session.makeDirectory creates this entry.
     */
    @Override
    public boolean makeDirectory (HashCodeHelper mc) {
        FtpFile parentFile = (FtpFile)getParentFile();
        if (parentFile != null) {
            parentFile.session = session;
            if (!parentFile.changeDirectory(parentFile.getCanonicalPath())) {
                parentFile.makeDirectory(mc);
                if (!parentFile.changeDirectory(parentFile.getCanonicalPath())) {
                    return false;
                }
            }
        }

        if (session != null) {
            return session.makeDirectory(this, mc);
        }
        log.error("Session is null!");
        return false;
    }

    public void setSession(FtpSession session) {
        this.session = session;
    }

    @Override
    public boolean setLastModified(Date date) {
        // Only the local value changes; nothing is sent to the server, and the result is always
        // true.
        modifiedDate = date;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the canonical path alone, so entries with equal paths on different sites hash
        // alike. An entry without a canonical path throws NoSuchElementException.
        String canPath = getCanonicalPath();
        if (canPath == null)
            throw new NoSuchElementException();
        return canPath.hashCode();
    }

    /**
     * Returns false without a session, or on FtpException or IOException, both logged as warnings.
     */
    public boolean changeDirectory(String workingDir) {
        // Need session to perform operation
        if (session == null)
            return false;

        // Skip the call if we reached the same directory...
		try {
			// An absolute path equal to the session's current directory needs no server call.
			if (workingDir.startsWith(getSite().getSeparator())
				&& workingDir.equals(session.getCurrentDirectory()))
				return true;
			boolean success = session.changeRemoteDirectory(workingDir);
			if (success) {
				// After an absolute change the session records the path itself; for a relative
				// path the session is left to record it.
				if (workingDir.startsWith(getSite().getSeparator())) {
					// this is absolute path
					session.setCurrentDirectory(workingDir);
				} // else changeRemoteDirectory has set it from PWD
			}
			return success;
		} catch (FtpException e) {
			log.warn (e);
		} catch (IOException e) {
			log.warn (e);
		}
		return false;
	}

    /**
     * Resolves an unknown type once and caches it. When isS3() is true, the object is looked up as
     * given, then with a trailing '/': the first hit means a file, the second a folder, neither
     * means absent, and lookup errors count as misses. Other sites ask the session for the type.
     * Link and unknown types report false.
     */
    @Override
    public boolean exists2() {
        // Directory exists?
        if (fileType == 0 && session!=null) {
            if ( ((FtpSite)getSite()).isS3() ) {
                CloudObject h = null;
                try{
                    h = session.getObject(getCanonicalPath());
                }catch(Exception e){
                }
                if (h == null) {
                    try{
                        h = session.getObject(getCanonicalPath()+"/");
                    }catch(Exception e){
                    }
                    if (h != null) { // Folder
                        fileType = 2;
                        return true;
                    }
                    return false; // Does not exist
                }
                fileType = 1;
                return true; // File

            } else
                fileType = session.getFileType(getCanonicalPath());
        }
        return fileType==2 || fileType == 1;
    }

    @Override
    public boolean canWrite() {
        // Always reports writable without asking the server.
        return true;
    }
}
