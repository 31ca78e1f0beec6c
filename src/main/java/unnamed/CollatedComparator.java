/*
 * Orders CategoryXmlHandler objects by name with the default-locale Collator and puts nulls after
 * every non-null value. Any other non-null type fails its cast with a ClassCastException.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class CollatedComparator
    implements Comparator
{

    private Collator collator = Collator.getInstance();

    public final int compare( Object o1, Object o2 )
    {
        if ( o1 == null )
            if ( o2 == null )
                return 0;
            else
                return 1;
        else if ( o2 == null )
            return -1;

        CategoryXmlHandler a = (CategoryXmlHandler) o1;
        CategoryXmlHandler b = (CategoryXmlHandler) o2;
        return collator.compare( a.getName(), b.getName() );
    }

}
