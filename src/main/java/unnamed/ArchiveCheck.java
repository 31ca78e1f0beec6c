package unnamed;

/**
 * The archive suffixes that the archive support was set up with
 * (AppContext.initArchives); null while archives are not supported.
 */
public final class ArchiveCheck {

    public static String supportedArchives;
}
