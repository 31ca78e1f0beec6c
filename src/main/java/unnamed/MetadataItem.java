/*
 * Queue item of transfer type 9 that carries metadata name/value pairs and a recursive flag for
 * its source. toOptionString appends them to the base class's options and applyOptions reads them
 * back, so the two must keep the same format. Each name and value is url-encoded, pairs are joined
 * with "&", and the joined text is encoded again as the "md" value. "rec=T" is written only when
 * recursive is set.
 */
package unnamed;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A queue item that changes the metadata of its source (S3 objects), kept in
 * the queue file as "md=" with the url-encoded name=value pairs.
 */
public final class MetadataItem extends TransferItem {

    public Map metadata = new LinkedHashMap();

    public boolean recursive = false;

    public MetadataItem() {
        super();
        setTransferType((short) 9);
    }

    @Override
    public final void applyOptions(Hashtable options) {
        super.applyOptions(options);
        if (options.containsKey("md")) {
            // Decoding the whole value first undoes the outer encoding before splitting on "&";
            // each half of a pair is then decoded again.
            String[] pairs = URLDecoder.decode((String) options.get("md")).split("&");
            for (int i = 0; i < pairs.length; i++) {
                int eq = pairs[i].indexOf('=');
                // A pair with no '=' or with an empty name (eq of 0) is skipped.
                if (eq > 0) {
                    metadata.put(URLDecoder.decode(pairs[i].substring(0, eq)), URLDecoder.decode(pairs[i].substring(eq + 1)));
                }
            }
        }
        if (options.containsKey("rec")) {
            recursive = DateParser.parseBoolean((String) options.get("rec"), false);
        }
    }

    @Override
    public final String toOptionString() {
        String options = super.toOptionString();
        String md = "";
        for (Iterator i = metadata.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            md += (md.length() > 0 ? "&" : "") + DateParser.urlEncode((String) e.getKey()) + "="
                    + DateParser.urlEncode((String) e.getValue());
        }
        if (md.length() > 0) {
            options += (options.length() > 0 ? "," : "") + "md=" + DateParser.urlEncode(md);
        }
        if (recursive) {
            options += (options.length() > 0 ? "," : "") + "rec=T";
        }
        return options;
    }
}
