/*
 * A transfer item that sets transfer type 11 and carries an optional modified date, read from and
 * written back to the option string under the key mfmt as epoch milliseconds.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;

public final class ModifiedItem extends TransferItem {

    Date modifiedDate = null;

    public ModifiedItem() {
        setTransferType((short) 11);
    }

    @Override
    protected final void applyOptions(Hashtable options) {
        super.applyOptions(options);

        // Without an mfmt entry, modifiedDate stays null and toOptionString adds nothing for it.
        if(options.containsKey("mfmt")) {
            final Date d = new Date();
            long time = DateParser.parseLong((String)options.get("mfmt"), d.getTime());
            this.modifiedDate = new Date(time);
        }
    }

    @Override
    public final String toOptionString() {
        String sopt = "" + super.toOptionString();

        if(this.modifiedDate!=null) {
            String dateString = Long.toString(this.modifiedDate.getTime());
            if(sopt.length()>0) {
                sopt += ",";
            }
            // For example, a parent string a=1 and a date of 1000 milliseconds give a=1,mfmt=1000.
            sopt += "mfmt=" + dateString;
        }

        return sopt;
    }
}
