/*
 * Holds a file together with a loaded class, without any behaviour.
 */
package unnamed;

import java.io.File;

final class ClassFileHolder
{
	File holderFile;

	Class holderClass;
}
