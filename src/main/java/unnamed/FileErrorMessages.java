/*
 * Registers uppercase phrases that report a missing or unopenable file as keywords of the
 * inherited filter.
 */
package unnamed;

public final class FileErrorMessages extends KeywordFilter
{
	
	public FileErrorMessages()
	{
		super.addKeyword("NOT FOUND");
		super.addKeyword("NO SUCH FILE");
		super.addKeyword("CANNOT FIND THE FILE");
		super.addKeyword("FAILED TO OPEN FILE");
		super.addKeyword("COULD NOT GET FILE");
		super.addKeyword("DOES NOT EXIST");
	}

}
